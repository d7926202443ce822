package unnamed;

import com.cisco.wfframework.domain.WFVariable;
import com.cisco.wfframework.variables.GrammarVariable;

/**
 * This class represents a variable inside an application instance containing a Prompt,
 * or a generator of Prompts.
 */
public class PromptVariable extends WFVariable
{

    static final long serialVersionUID = -4417513599826763296L;

    /**
     * Kept apart from the name passed to the superclass, so getName returns this field, not the
     * name given at construction.
     */
    private String name = "";

    private String friendlyTypeName = "Prompt";

    /**
     * The type name for the Prompt variable type.
     */
    public static final String TYPENAME = "com.cisco.prompt.Playable";

    /**
     * This field is never read here; getValue always goes through the superclass value.
     */
    private Object value = com.cisco.prompt.EmptyPrompt.prompt;

    /**
     * Constructs a new PromptVariable.
     * 
     */
    public PromptVariable()
    {
        super("", TYPENAME, com.cisco.prompt.EmptyPrompt.prompt);
    }

    /**
     * Gets the name of the variable.
     * 
     * @return the name of the variable.
     */
    public String getName()
    {
        return name;
    }

    /**
     * Sets the name of the variable.
     * 
     * @param name the new name of the variable.
     */
    public void setName(String name)
    {
        this.name = name;
    }

    /**
     * Gets the type name of the variable.
     * 
     * @return the type name of the variable.
     */
    public String getTypeName()
    {
        return TYPENAME;
    }

    /**
     * Gets the user friendly type name of the variable.
     * 
     * @return the user friendly type name of the variable.
     */
    public String getFriendlyTypeName()
    {
        return friendlyTypeName;
    }

    /**
     * Gets the String to display in the app execution trace display.
     * 
     * @return the String to represent the variable in the Execution Trace.
     */
    public String getDisplayString()
    {
        // Each prefix written here is one that setValue parses, so a display string can be typed
        // back as an edit string.
        Object val = getValue();
        if (val == null) return "null";
        if (val instanceof com.cisco.prompt.EmptyPrompt)
        {
            return "";
        }
        if (val instanceof com.cisco.prompt.UserPrompt)
        {
            return "P[" + ((com.cisco.prompt.UserPrompt) val).getName() + "]";
        }
        if (val instanceof com.cisco.prompt.SystemPrompt)
        {
            return "SP[" + ((com.cisco.prompt.SystemPrompt) val).getName() + "]";
        }
        if (val instanceof com.cisco.prompt.TTSTextPrompt)
            return "TTS[" + GrammarVariable.encode(((com.cisco.prompt.TTSTextPrompt) val).getText()) + "]";
        if (val instanceof com.cisco.prompt.GeneratedOrdinal)
            return "#[" + ((com.cisco.prompt.GeneratedOrdinal) val).getArgs()[0] + "]";
        if (val instanceof com.cisco.prompt.GeneratedCurrency)
            return "$[" + ((com.cisco.prompt.GeneratedCurrency) val).getArgs()[0] + "]";
        if (val instanceof com.cisco.prompt.GeneratedSpelling)
            return "S[" + GrammarVariable.encode(String.valueOf(((com.cisco.prompt.GeneratedSpelling) val).getArgs()[0]))
                    + "]";
        if (val instanceof com.cisco.prompt.GeneratedNumber)
            return "N[" + ((com.cisco.prompt.GeneratedNumber) val).getArgs()[0] + "]";
        if (val instanceof com.cisco.prompt.SilencePrompt)
            return "DP[" + ((com.cisco.prompt.SilencePrompt) val).getDuration() + "]";
        // Unknown Playable types fall back to their own toString, which setValue cannot parse
        // back.
        return String.valueOf(val);
    }

    /**
     * Gets the value of the variable.
     * 
     * @return the value of the variable. An object inheriting
     *         from com.cisco.prompt.Playable.
     */
    public Object getValue()
    {
        return super.getValue();
    }

    /**
     * Updates the value of the variable given a string.
     * 
     * @param val - The string to be used as the new value.
     * @exception java.lang.Exception -
     *                Thrown if the string is not properly formatted to represent
     *                a prompt.
     */
    public void setValue(String val) throws Exception
    {
        // Null clears the value outright, unlike an empty string, which stores the empty prompt.
        if (val == null)
        {
            super.setValue((Object) null);
            return;
        }
        // Re-entering the unchanged edit string keeps the current value instead of rebuilding it,
        // which also keeps types setValue cannot parse.
        if (val.equals(getEditString())) return;
        if (val.length() == 0)
        {
            super.setValue(com.cisco.prompt.EmptyPrompt.prompt);
            return;
        }
        // The prefix test ignores case; for example, "p[hello]" gives a user prompt named "hello".
        if (val.startsWith("P[") || val.startsWith("p["))
        {
            if (!val.endsWith("]"))
            {
                throw new Exception("The entered value " + val + " is not a valid prompt: missing ending square bracket");
            }
            // Length 3 means just "P[]", which stands for the empty prompt instead of a user
            // prompt with an empty name.
            if (val.length() == 3)
            {
                super.setValue(com.cisco.prompt.EmptyPrompt.prompt);
                return;
            }
            super.setValue(new com.cisco.prompt.UserPrompt(val.substring(2, val.length() - 1)));
            return;
        }
        if (val.startsWith("SP[") || val.startsWith("sp[") || val.startsWith("sP[") || val.startsWith("Sp["))
        {
            if (!val.endsWith("]"))
            {
                throw new Exception("The entered value " + val
                        + " is not a valid system prompt: missing ending square bracket");
            }
            // Length 4 means just "SP[]", which again stands for the empty prompt.
            if (val.length() == 4)
            {
                super.setValue(com.cisco.prompt.EmptyPrompt.prompt);
            }
            else
            {
                super.setValue(new com.cisco.prompt.SystemPrompt(val.substring(3, val.length() - 1)));
            }
            return;
        }
        if (val.startsWith("DP[") || val.startsWith("dp[") || val.startsWith("dP[") || val.startsWith("Dp["))
        {
            if (!val.endsWith("]"))
            {
                throw new Exception(
                        "The entered value " + val + " is not a valid delay prompt: missing ending square bracket");
            }
            if (val.length() == 4)
            {
                throw new Exception(
                        "The entered value " + val + " is not a valid delay prompt: missing number literal");
            }
            try
            {
                // Whole milliseconds are tried first; for example, "DP[500]" gives a 500 delay.
                super.setValue(new com.cisco.prompt.SilencePrompt(Long.parseLong(val.substring(3, val.length() - 1))));
            }
            catch (NumberFormatException e)
            {
                try
                {
                    // A decimal literal falls back to Double and is truncated, so "DP[2.9]" gives
                    // a delay of 2.
                    super.setValue(new com.cisco.prompt.SilencePrompt(
                            new Double(val.substring(3, val.length() - 1)).longValue()));
                }
                catch (NumberFormatException ee)
                {
                    throw new Exception(
                            "The entered value " + val + " is not a valid delay prompt: invalid number literal");
                }
            }
            return;
        }
        // Unlike P[ and SP[, the #, $, N, S and TTS prefixes must match case exactly.
        if (val.startsWith("#["))
        {
            if (!val.endsWith("]"))
            {
                throw new Exception("The entered value " + val + " is not a valid prompt: missing ending square bracket");
            }
            // Generated prompts reject an empty body instead of treating it as the empty prompt.
            if (val.length() == 3)
            {
                throw new Exception(
                        "The entered value " + val + " is not a valid ordinal prompt: missing number literal");
            }
            super.setValue(new com.cisco.prompt.GeneratedOrdinal(val.substring(2, val.length() - 1)));
            return;
        }
        if (val.startsWith("$["))
        {
            if (!val.endsWith("]"))
            {
                throw new Exception("The entered value " + val + " is not a valid prompt: missing ending square bracket");
            }
            if (val.length() == 3)
            {
                throw new Exception(
                        "The entered value " + val + " is not a valid currency prompt: missing number literal");
            }
            super.setValue(new com.cisco.prompt.GeneratedCurrency(val.substring(2, val.length() - 1), true));
            return;
        }
        if (val.startsWith("N["))
        {
            if (!val.endsWith("]"))
            {
                throw new Exception("The entered value " + val + " is not a valid prompt: missing ending square bracket");
            }
            if (val.length() == 3)
            {
                throw new Exception(
                        "The entered value " + val + " is not a valid number prompt: missing number literal");
            }
            super.setValue(new com.cisco.prompt.GeneratedNumber(val.substring(2, val.length() - 1)));
            return;
        }
        if (val.startsWith("S["))
        {
            if (!val.endsWith("]"))
            {
                throw new Exception("The entered value " + val + " is not a valid prompt: missing ending square bracket");
            }
            if (val.length() == 3)
            {
                throw new Exception(
                        "The entered value " + val + " is not a valid spelling prompt: missing string literal");
            }
            // Decoding reverses the encoding that getDisplayString applies to spelling text.
            val = GrammarVariable.decode(val.substring(2, val.length() - 1));
            super.setValue(new com.cisco.prompt.GeneratedSpelling(val));
            return;
        }
        if (val.startsWith("TTS["))
        {
            if (!val.endsWith("]"))
            {
                throw new Exception("The entered value " + val + " is not a valid prompt: missing ending square bracket");
            }
            // Decoding reverses the encoding that getDisplayString applies to the spoken text.
            val = GrammarVariable.decode(val.substring(4, val.length() - 1));
            super.setValue(new com.cisco.prompt.TTSTextPrompt(val, val));
            return;
        }
        // Any other text fails, and the message names only the P[ form.
        throw new Exception("The entered value " + val + " is not a valid prompt: missing starting 'P['");
    }

    /**
     * Creates a new instance of PromptVariable.
     * Its value is initialized with the default value.
     * 
     * @return the new object that represents the variable.
     */
    public WFVariable newInstance()
    {
        return new PromptVariable();
    }
}
