/*
 * Loads step templates from properties files instead of XML. Each key names a category and its
 * value lists bean info class names. A category is reused from the inherited map or created and
 * added under the palette root. The names for each category collect in a set in catList, so
 * duplicates merge even across files. After all files are read, insertStepTemplate creates a
 * WFBeanStepTemplate for each collected name in the inherited single library, logging and skipping
 * the ones that fail.
 */
package com.cisco.wfframework.editor.config;

import com.cisco.config.Config;
import com.cisco.config.ConfigNotFoundException;
import com.cisco.log.LogLevels;
import com.cisco.util.Properties;
import com.cisco.wfframework.domain.WFBeanStepTemplate;
import com.cisco.wfframework.domain.WFCategory;
import com.cisco.wfframework.domain.WFStepTemplate;
import com.cisco.wfframework.editor.Mnemonics;
import com.cisco.wfframework.editor.palette.EditorPaletteTreeModel;

import java.util.Enumeration;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Set;
import java.util.StringTokenizer;

public class WFEditorCustomDomain extends WFEditorConfigurableDomain
    implements Mnemonics {

    /**
     * Keyed by the WFCategory object taken from categories, with a set of bean info class names
     * for each.
     */
    HashMap catList = new HashMap();

    public WFEditorCustomDomain(ClassLoader loader) {
        super(loader);
    }

    /**
     * The parent's XML parsing is not used here. A null entry is skipped rather than ending the
     * loop. A missing config is logged and reading goes on, while any other exception propagates
     * and skips insertStepTemplate.
     */
    public void read(String[] configFiles) throws Exception {
        Properties prop = null;
        for (int i = 0; i < configFiles.length; i++) {
            try {
                if (configFiles[i] == null) {
                    log.debug("*** Custom config file is null!");
                    continue;
                }

                if (log.isEnabled(LogLevels.DEBUG)) {
                    log.debug("*** Reading custom properties file: " +
                        configFiles[i]);
                }

                prop = Config.getProperties(configFiles[i]);
                getStepInfo(prop);
            } catch (ConfigNotFoundException e) {
                log.log("ERROR_IN_CUSTOMCONFIG", new Object[] {configFiles[i], e});
            }
        }

        insertStepTemplate();
    }

    // store step beans into hash
    private void getStepInfo(Properties prop) {

        WFCategory cat = null;
        for (Enumeration e = prop.propertyNames(); e.hasMoreElements();) {

            String key = (String) e.nextElement();

            String value = prop.getProperty(key);

            // see if category is there already. If not, instantiate it.

            if (categories.containsKey(key)) {
                // A category already known, from XML or an earlier key, is reused, and it gets a
                // new set only if it has none yet.
                cat = (WFCategory) categories.get(key);
                if (catList.containsKey(cat) == false) {
                    catList.put(cat, new HashSet());
                }
            } else {
                cat = new WFCategory(key);
                EditorPaletteTreeModel.PALETTE_ROOT.addSubCategory(cat);
                categories.put(key, cat);
                catList.put(cat, new HashSet());
            }

            Set mySet = (Set) catList.get(cat);

            // Space is not a delimiter, so trim removes the spaces around names; "a.BInfo,
            // c.DInfo" yields "a.BInfo" and "c.DInfo".
            StringTokenizer tok = new StringTokenizer(value, ",\t\n\r\f");
            while (tok.hasMoreTokens()) {
                mySet.add(tok.nextToken().trim());
            }
        }
    }

    // instantiate step from bean info and add the instance to the
    // step template library.
    private void insertStepTemplate() {

        // HashMap and HashSet iteration order is unspecified, so templates are not added in file
        // order.
        for (Iterator i = catList.keySet().iterator(); i.hasNext();) {

            WFCategory cat = (WFCategory) i.next();
            Set mySet = (Set) catList.get(cat);

            for (Iterator j = mySet.iterator(); j.hasNext();) {

                String stepInfo = (String) j.next();

                try {
                    if (log.isEnabled(LogLevels.DEBUG)) {
                        log.debug("*** Creating step template for bean step info: " +
                            stepInfo +
                            " in category: " +
                            cat.getName());
                    }

                    WFStepTemplate step =
                        new WFBeanStepTemplate(loader, stepInfo, null, cat);

                    lib.addStepTemplate(step);
                } catch (Exception e) {
                    // A failure is logged under STEP_CREATION_ERROR and only that name is skipped.
                    log.log("STEP_CREATION_ERROR", new Object[] {stepInfo, e});
                }
            }
        }
    }
}
