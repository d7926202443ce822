package com.cisco.wf.dialog;

import com.cisco.prompt.InvalidPromptArgumentException;
import com.cisco.prompt.NamePrompt;
import com.cisco.prompt.Playable;
import com.cisco.prompt.PromptContainer;
import com.cisco.prompt.PromptContext;
import com.cisco.prompt.PromptException;
import com.cisco.prompt.PromptQueue;
import com.cisco.prompt.SystemPrompt;
import com.cisco.util.ResourceBundle;

import java.io.File;
import java.util.Locale;
import java.util.MissingResourceException;
import java.util.StringTokenizer;

/**
 * A prompt built from a template string read from a resource bundle.
 * A template prompt string takes the following form :
 *
 *      template ::= token [separator template]
 *      token ::= substitution | string
 *      substitution ::= SUBSTITUTION [position]
 *      position ::= decimal
 *      separator ::= SEPARATOR
 *      string ::= prompt
 *
 * <p>A template is formed of tokens representing prompt elements and literal
 * prompt names separated by a SEPARATOR text string. Tokens represent prompt
 * components that are inserted into the resulting final prompt. A bare
 * &quot;%&quot; token represents the next parameter passed into the prompt
 * (starting with the first), while &quot;%1&quot; represents the second.
 * Token names are denoted by the SUBSTITUTION text string. A position beyond
 * the last parameter is replaced by the last parameter; a position that is
 * not a number causes an exception.</p>
 * <p>
 * Any other token is a prompt name. If the bundle contains a component
 * entry, the prompt name is prefixed with the component and the file
 * separator.
 * </p>
 */
public class TemplatePrompt extends PromptContainer
{
    /**
     * Separator in a template string.
     */
    static final String SEPARATOR = ",";


    /**
     * Substitution prefix in a template string.
     */
    static final String SUBSTITUTION = "%";


    /**
     * Default template string resource key value.
     */
    static final String DEFAULT_TEMPLATE_KEY = "Template";


    /**
     * Component string resource key value.
     */
    static final String COMPONENT_KEY = "Component";


    /**
     * Resource key for prompt template. The key is useful when a resource
     * bundle contains a number of prompt template instances. The templateKey
     * value is set before calling append.
     */
    private String templateKey = DEFAULT_TEMPLATE_KEY;

    /**
     * Resource bundle name.
     */
    String baseName = null;


    /**
     * Not for public use.
     */
    private TemplatePrompt() {
    }


    /**
     * Creates a template prompt with the given resource bundle name and parameters.
     * All params are added as a prompt to the TemplatePrompt
     *
     * @param baseName the resource bundle name.
     * @param prompts variable prompt parameters.
     */
    public TemplatePrompt(String baseName, Playable[] prompts)
    {
      // Without a locale, appendTo adds no locale override.
      this(baseName,prompts,null);
    }

    /**
     * Creates a template prompt with the given resource bundle name and parameters.
     * All params are added as a prompt to the TemplatePrompt
     *
     * @param baseName the resource bundle name.
     * @param prompts variable prompt parameters.
     * @param locale the locale override, or null.
     */
    public TemplatePrompt(String baseName, Playable[] prompts, Locale locale) {

        super(locale);

        // Checked here so that a missing bundle name fails at construction rather than at play
        // time.
        if (baseName == null) {
            throw new NullPointerException("TemplatePrompt: " +
                                           "invalid null resource bundle basename");
        }

        this.baseName = baseName;
        // A null array is not allowed. Parameters keep their order, which is what the "%n"
        // positions index.
        for (int i = 0; i < prompts.length; i++) {
          add(prompts[i]);
        }
    }


    /**
     * Sets the template key property. A template key can change for the
     * template, for be embedded in compound prompt templates.
     *
     * @param templateKey the template key
     */
    public void setTemplateKey(String templateKey) {
        // Switches which bundle entry supplies the template, so one bundle can hold several
        // templates.
        this.templateKey = templateKey;
    }


    /**
     * Append a prompt representation to the prompt queue, using the locale
     * of this prompt as an override while building it.
     *
     * @param queue the prompt queue.
     * @param context the prompt context stack.
     * @throws PromptException for errors in prompts.
     */
    public void appendTo(PromptQueue queue, PromptContext context)
                      throws PromptException {
      Locale locale = getLocale();
      try{
        if(locale != null){
          // The override is pushed only when there is a locale, and the finally block pops it only
          // under the same condition, so the context stack stays balanced even when building
          // throws.
          context.addOverride(locale);
        }
        buildPrompt(queue, context);
      }finally{
        if(locale != null){
          context.removeOverride();
        }
      }
    }



    /**
     * Constructs and plays the prompt into the supplied queue using the
     * supplied context.
     *
     * @param queue the prompt queue.
     * @param context the prompt context stack.
     * @throws PromptException for errors in prompts.
     */
    private void buildPrompt(PromptQueue queue, PromptContext context)
                           throws PromptException {

        // check for a valid resource bundle name
        if (baseName == null) {
            throw new PromptException("Missing resource name");
        }

        // attempt to obtain a resource bundle and the required string keys
        ResourceBundle resource = null;
        String template = null;
        String component = null;
        try {
            // The bundle is resolved against the locales in the context, including the override
            // pushed in appendTo.
            resource = ResourceBundle.getBundle(baseName,
                                                context.getLocales());
        }
        catch (MissingResourceException ex) {
            throw new PromptException(
                "Resource bundle not found:" + baseName, ex);
        }

        // throw exceptions if resource is required
        try {
            // The template entry is required; its absence becomes a PromptException.
            template = resource.getString(templateKey);
        } catch (MissingResourceException ex) {
            throw new PromptException(
                "Resource not Found: " + templateKey, ex);
        }

        // consume exceptions if resource is optional
        try {
            // The component entry is optional; without it, prompt names are used as written.
            component = resource.getString(COMPONENT_KEY);
        }
        catch (MissingResourceException ex) {
            // optional resource!
        }

        // split template string into tokens separated by the separator
        StringTokenizer tokens = new StringTokenizer(template, SEPARATOR);

        // parse each token in the template strings
        int argIndex = 0;
        String token = null;
        // StringTokenizer skips empty tokens, so ",," and a leading or trailing separator add
        // nothing.
        while (tokens.hasMoreTokens()) {

            // parse and clean up each token
            token = tokens.nextToken().trim();

            // handle a SUBSTITUTION token
            if (token.startsWith(SUBSTITUTION)) {

                // if only the SUBSTITUTION token, then play the current
                // index (starting from 0) and bump the index
                if (token.length() == SUBSTITUTION.length()) {
                    // With no parameters a bare "%" adds nothing and the index stays at 0.
                    if (!isEmpty()) {
                        get(argIndex).appendTo(queue, context);
                        if (argIndex < size() - 1) {
                            argIndex++;
                        }
                    }
                }

                // otherwise, play the indexed prompt
                else {

                    // determine the required prompt index
                    String number = token.substring(SUBSTITUTION.length());
                    int index;
                    try {
                        // For "%1" the substring is "1", which selects the second parameter.
                        index = Integer.parseInt(number);
                    }
                    catch (NumberFormatException ex) {
                        // Any text after "%" that is not a number, such as "%a", fails the whole
                        // prompt.
                        throw new InvalidPromptArgumentException("AppendTo: Exception:", ex);
                    }

                    // clamp the token index to the last parameter
                    if (index >= size()) {
                        // With three parameters, "%7" plays the third (index 2).
                        index = size() - 1;
                    }

                    // play the indexed prompt
                    get(index).appendTo(queue, context);
                }
            }

            // handle a prompt token request - construct the resource prompt name
            else {
                String prompt = null;
                if (component == null) {
                    prompt = token;
                }
                else {
                    // For component "menu" and token "hello" the name becomes "menu" +
                    // File.separator + "hello", for example "menu/hello" on Unix.
                    prompt = component + File.separator + token;
                }

                // add the prompt to the queue
                new SystemPrompt(prompt).appendTo(queue, context);
            }
        }
    }


    /**
     * Returns the string representaion of this object.
     * @return the string representation of this object.
     */
    public String toString() {
        // For bundle "Greeting" this gives "Greeting(" + the container text + ")]".
        StringBuffer buf = new StringBuffer(baseName + "(");
        buf.append(super.toString()).append(")]");
        return buf.toString();
    }
}
