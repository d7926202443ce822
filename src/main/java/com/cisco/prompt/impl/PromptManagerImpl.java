package com.cisco.prompt.impl;

import com.cisco.app.subsystem.Constants;
import com.cisco.app.subsystem.SubsystemApp;
import com.cisco.log.Log;
import com.cisco.log.LogLevels;
import com.cisco.prompt.FilePrompt;
import com.cisco.prompt.Playable;
import com.cisco.prompt.PromptContext;
import com.cisco.prompt.PromptException;
import com.cisco.prompt.PromptGenerator;
import com.cisco.prompt.PromptManager;
import com.cisco.prompt.SystemPrompt;
import com.cisco.prompt.UndefinedPromptException;
import com.cisco.prompt.UserPrompt;
import com.cisco.repository.RepositoryException;
import com.cisco.services.Services;
import com.cisco.util.ConfigProperties;
import com.cisco.util.MonitoringNotSupportedException;
import com.cisco.util.ResourceBundle;
import com.cisco.wf.admin.LDAPConfig;
import com.cisco.wf.admin.system.SetSystemParamsCfg;
import com.cisco.wf.admin.system.SystemParamsConfig;
import com.cisco.wf.admin.system.SystemParamsNotifier;
import com.cisco.wfapi.WFException;
import com.cisco.wfapi.subsystem.WFSubsystem;
import com.cisco.wfapi.subsystem.WFSubsystemException;

import java.io.File;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;
import java.util.MissingResourceException;

import unnamed.MIVR_PROMPT_MGR;

/**
 * The prompt manager of the application subsystem. A system or user prompt is the file
 * <code>dir/locale/name</code> (or <code>name.wav</code>) of the system or user prompt directory
 * of the system parameters, tried from the most to the least specific locale of the context and
 * then in <code>default</code>. The generator of a prompt type for a locale is the class the
 * bundle <code>com.cisco.prompt.impl.Generators</code> of that locale names for the type.
 */
public final class PromptManagerImpl extends PromptManager implements Constants, LogLevels {

    private static final String GENERATORS = "com.cisco.prompt.impl.Generators";

    private final SubsystemApp subsystem;

    private final ConfigProperties config;

    private final Services services;

    private final Log log;

    private File user = null;

    private File system = null;

    private int state;

    private boolean constructing = true;

    /** The generators made, by class name. */
    private final Map generators = new HashMap();

    public PromptManagerImpl(SubsystemApp subsystem, LDAPConfig ldapCfg, ConfigProperties config,
        Services services) throws WFException, SecurityException {
        log = Log.getLog(new MIVR_PROMPT_MGR());
        this.subsystem = subsystem;
        try {
            resetState();
            this.config = config;
            this.services = services;
            initLDAPConfig();
            initConfig();
            PromptManager.setManager(this);
        } finally {
            constructing = false;
            resetState();
        }
    }

    public void initConfig() {
    }

    private synchronized void initLDAPConfig() throws WFSubsystemException {
        try {
            SystemParamsConfig spc = new SystemParamsConfig();
            SetSystemParamsCfg sysCfg = spc.getSystemParams();
            setDirs(sysCfg.getUserPromptDirectory(), sysCfg.getSystemPromptDirectory());
            spc.addNotifier(new SystemParamsNotifier() {
                public void updated(SystemParamsConfig spc) {
                    try {
                        SetSystemParamsCfg sysCfg = spc.getSystemParams();
                        setDirs(sysCfg.getUserPromptDirectory(), sysCfg.getSystemPromptDirectory());
                    } catch (Exception e) {
                        log.log("PROMPT_LDAP_CFG_ERROR", new Object[] { e });
                    }
                }

                public void failure() {
                    log.log("PROMPT_LDAP_CFG_MONITOR_FAIL");
                }
            });
        } catch (MonitoringNotSupportedException e) {
            log.log("PROMPT_LDAP_CFG_MONITOR_FAIL", new Object[] { e });
        } catch (RepositoryException e) {
            log.log("PROMPT_LDAP_CFG_ERROR", new Object[] { e });
            throw new WFSubsystemException("unable to load system parameters config table", e);
        }
    }

    private void setDirs(String user, String system) {
        File u = dir("INVALID_USER_DIR", user), s = dir("INVALID_SYSTEM_DIR", system);
        synchronized (this) {
            if (u != null)
                this.user = u;
            if (s != null)
                this.system = s;
        }
        resetState();
    }

    private File dir(String mnemonic, String name) {
        File file = name == null ? null : new File(name);
        if (file == null || !file.isDirectory()) {
            log.log(mnemonic, new Object[] { name, new IllegalArgumentException("not a prompt directory: " + name) });
            return null;
        }
        if (log.isEnabled(DEBUG))
            log.debug(DEBUG, "Prompt directory '" + file + "'");
        return file;
    }

    public Services getServices() {
        return services;
    }

    public final int getState() {
        return state;
    }

    /**
     * 1 while constructing, 2 with both directories, 3 otherwise; the subsystem hears of changes.
     */
    protected void resetState() {
        int old = state;
        state = constructing ? WFSubsystem.STATE.INITIALIZING : (user != null && system != null) ? WFSubsystem.STATE.IN_SERVICE : WFSubsystem.STATE.OUT_OF_SERVICE;
        if (old != state) {
            if (log.isEnabled(DEBUG))
                log.debug(DEBUG, "Prompt Manager: " + WFSubsystem.STATE.toString(old) + " -> "
                    + WFSubsystem.STATE.toString(state));
            subsystem.resetState();
        }
    }

    /**
     * Returns the file of the prompt in the directory for the first locale that has it, or null.
     */
    static File find(File dir, String name, Locale[] locales) {
        if (dir == null)
            return null;
        name = name.replace('\\', File.separatorChar).replace('/', File.separatorChar);
        for (int i = 0; i <= locales.length; i++) {
            for (String l = i < locales.length ? locales[i].toString() : DEFAULT_PROMPT_DIR; l.length() > 0;) {
                File file = new File(dir, l + File.separatorChar + name);
                if (file.isFile() || (file = new File(file.getPath() + ".wav")).isFile())
                    return file;
                int u = l.lastIndexOf('_');
                l = u < 0 ? "" : l.substring(0, u);
            }
        }
        return null;
    }

    private Playable resolve(File dir, String kind, String name, String transcription, PromptContext context)
        throws PromptException {
        File file = find(dir, name, context.getLocales());
        if (file == null)
            throw new UndefinedPromptException("undefined " + kind + " prompt '" + name + "' for " + context.getLocale());
        return new FilePrompt(file, transcription);
    }

    public Playable resolve(SystemPrompt prompt, PromptContext context) throws PromptException {
        return resolve(system, "system", prompt.getName(), prompt.getTranscription(), context);
    }

    public Playable resolve(UserPrompt prompt, PromptContext context) throws PromptException {
        return resolve(user, "user", prompt.getName(), prompt.getTranscription(), context);
    }

    public PromptGenerator getGenerator(String type, PromptContext context) throws PromptException {
        return generator(type, context.getLocales());
    }

    /**
     * Returns the generator the bundle of the first locale names for the type, or null.
     */
    PromptGenerator generator(String type, Locale[] locales) throws PromptException {
        String name;
        try {
            name = ResourceBundle.getBundle(GENERATORS, locales, "*").getString(type);
        } catch (MissingResourceException e) {
            return null;
        }
        synchronized (generators) {
            PromptGenerator g = (PromptGenerator) generators.get(name);
            if (g == null) {
                try {
                    g = (PromptGenerator) Class.forName(name).getDeclaredConstructor().newInstance();
                } catch (Exception e) {
                    log.log("UNABLE_CREATE_GENERATOR", new Object[] { type, name, e });
                    throw new UndefinedPromptException("unable to create generator " + name + " of " + type, e);
                }
                generators.put(name, g);
            }
            return g;
        }
    }
}
