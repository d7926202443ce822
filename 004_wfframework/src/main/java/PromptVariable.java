/*
 * Converts a workflow prompt variable's value between prompt objects and a bracketed text form.
 * getDisplayString picks a tag from the runtime class of the stored value and wraps that prompt's
 * name, text, first argument or duration in it. setValue reads the same tags back, builds the
 * matching prompt object and stores it through the parent's setValue. Text in the TTS and spelling
 * forms goes through GrammarVariable.encode on display and GrammarVariable.decode on parse, so a
 * displayed value can be fed back in. Input equal to the current edit string is ignored.
 */
import com.cisco.prompt.EmptyPrompt;
import com.cisco.prompt.GeneratedCurrency;
import com.cisco.prompt.GeneratedNumber;
import com.cisco.prompt.GeneratedOrdinal;
import com.cisco.prompt.GeneratedSpelling;
import com.cisco.prompt.SilencePrompt;
import com.cisco.prompt.SystemPrompt;
import com.cisco.prompt.TTSTextPrompt;
import com.cisco.prompt.UserPrompt;
import com.cisco.wfframework.domain.WFVariable;
import com.cisco.wfframework.variables.GrammarVariable;

/**
 * WFVariable for Prompt variable.
 * We have introduced a new uniform way of handling prompt variable field format:
 * 
 * P[user_prompt_name] - user prompt
 * SP[system_prompt_name] - system prompt
 * TTS[textual] - textual (TTS)
 * #[integer_literal] - ordinal
 * $[integer_literal] - currency
 * S[textual] - spelling
 * N[integer_literal] - number
 * DP[integer_literal] - delay (silence prompt)
 */

public class PromptVariable extends WFVariable {
    /**
     * Fixes the serialized form's version so stored instances stay readable while this value is
     * unchanged.
     */
    static final long serialVersionUID = -4417513599826763296L;

    private String name = "";
    private String friendlyTypeName = "Prompt";
    public static final String TYPENAME = "com.cisco.prompt.Playable";
    private Object value = EmptyPrompt.prompt;

    public PromptVariable(){
        // The parent starts with an empty name, the Playable type name and the shared empty prompt
        // as its value.
        super("", TYPENAME, EmptyPrompt.prompt);
    }

    public String getName() {
        return name;
    }
    public void setName(String name) {
        this.name = name;
    }
    public String getTypeName() {
        return TYPENAME;
    }
    public String getFriendlyTypeName() {
        return friendlyTypeName;
    }

    /**
     * Checks run in a fixed order and the first matching class wins, so a value matching none of
     * them falls through to its own toString; a null value gives the four-character text "null".
     */
    public String getDisplayString() {
        Object val = getValue();
        if (val == null) {
            return "null";
        }
        
        // P[]
        if (val instanceof EmptyPrompt) {
            // The empty prompt shows as an empty string, which setValue maps back to the empty
            // prompt through its length-zero case.
            return "";
        }
        
        // P[user_prompt_name]
        if(val instanceof UserPrompt) {
            return new StringBuffer().append("P[").
                    append(((UserPrompt)val).getName()).
                    append("]").toString();
        }
        
        // SP[system_prompt_name]
        if(val instanceof SystemPrompt) {
            return new StringBuffer().append("SP[").
                    append(((SystemPrompt)val).getName()).
                    append("]").toString();
        }
            
        // TTS[textual]
        if(val instanceof TTSTextPrompt) {
            // The text is encoded here so that the decode in setValue's TTS branch restores the
            // same text.
            return new StringBuffer().append("TTS[").
                    append(GrammarVariable.encode(((TTSTextPrompt)val).getText())).
                    append("]").toString();
        }
        
        // #[integer_literal]
        if(val instanceof GeneratedOrdinal) {
            // Only the first generated argument is shown, for example "#[103]"; any further
            // arguments are not part of the text.
            return new StringBuffer().append("#[").
                    append(((GeneratedOrdinal)val).getArgs()[0]).
                    append("]").toString();
        }
        
        // $[integer_literal]
        if(val instanceof GeneratedCurrency) {
            return new StringBuffer().append("$[").
                    append(((GeneratedCurrency)val).getArgs()[0]).
                    append("]").toString();
        }
        
        // S[textual]
        if(val instanceof GeneratedSpelling) {
            return new StringBuffer().append("S[").
                    append(GrammarVariable.encode(String.valueOf(
                    ((GeneratedSpelling)val).getArgs()[0]))).
                    append("]").toString();
        }        

        // N[integer_literal]
        if(val instanceof GeneratedNumber) {

            return new StringBuffer().append("N[").
                    append(((GeneratedNumber)val).getArgs()[0]).
                    append("]").toString();
        }        
        
        // DP[SilencePrompt_real_value]
        if (val instanceof SilencePrompt) {
            // The duration is shown as a plain number, which the DP branch of setValue reads back
            // first as a long.
            return new StringBuffer().append("DP[").
                    append(((SilencePrompt)val).getDuration()).
                    append("]").toString();            
        }
        
        // Fallback for any other Playable, whose text form usually matches none of the tags
        // setValue accepts.
        return String.valueOf(val);
    }

    public Object getValue() {
        return super.getValue();
    }

    /**
     * Parses tagged text by prefix and throws a plain Exception naming the input when brackets or
     * required content are missing; on a throw the stored value is left as it was.
     */
    public void setValue(String val) throws Exception {
        if (val == null) {
            // Null clears the value to null rather than to the empty prompt, so getDisplayString
            // will then return "null".
            super.setValue((Object) null);
            return;
        }
        // Text equal to the current edit string is not parsed again, so re-entering an unchanged
        // value neither replaces the object nor throws.
        if (!val.equals(getEditString())) {
            if (val.length() == 0) {
                super.setValue(EmptyPrompt.prompt);
                return;
            }

            // form #1 : variable_name
            // We will not support 'variable_name' form since from parser 
            // point of view it is same as 'user_prompt_name'. It will be 
            // ambiguous for parser to decide whether user_prompt_name or 
            // name is entered.
            
            // form #2 : P[user_prompt_name]
            else if (val.startsWith("P[") || val.startsWith("p[")) {
                // Both cases of the P tag are accepted, as are all case mixes for SP and DP. S, N
                // and TTS are matched only in upper case, so "s[x]" reaches the final error.
                if (!val.endsWith("]")) {
                    throw new Exception(
                        "The entered value " + val + " is not a valid prompt: " +
                        "missing ending square bracket");
                }
                // A length of 3 can only be "P[]", which stores the empty prompt instead of a user
                // prompt with no name.
                if (val.length() == 3) {
                    super.setValue(EmptyPrompt.prompt);
                } 
                else {                
                    // The name lies between the opening bracket and the last character, so
                    // "P[greeting]" gives "greeting".
                    super.setValue(new UserPrompt(
                            val.substring(2, val.length() - 1)));                
                }
            }
            
            // form #3 : SP[system_prompt_name]
            else if (val.startsWith("SP[") || val.startsWith("sp[") 
                    || val.startsWith("sP[") || val.startsWith("Sp["))
            {
                if (!val.endsWith("]")) {
                    throw new Exception(
                        "The entered value " + val + " is not a valid system prompt: " +
                        "missing ending square bracket");
                }
                // "SP[]" is four characters, so an empty system prompt name also becomes the empty
                // prompt.
                if (val.length() == 4) {
                    super.setValue(EmptyPrompt.prompt);
                } 
                else {                
                    super.setValue(new SystemPrompt(
                            val.substring(3, val.length() - 1)));                
                }
            }            
            
            // form #4 : DP[numeric] - Delay Prompt
            else if (val.startsWith("DP[") || val.startsWith("dp[") 
                    || val.startsWith("dP[") || val.startsWith("Dp["))
            {
                if (!val.endsWith("]")) {
                    throw new Exception(
                        "The entered value " + val + " is not a valid delay prompt: " +
                        "missing ending square bracket");
                }
                // Unlike P and SP, an empty delay "DP[]" is rejected, because a silence prompt
                // needs a duration.
                if (val.length() == 4) {
                    throw new Exception(
                        "The entered value " + val + " is not a valid delay prompt: " +
                        "missing number literal");
                }
                
                // Integer input is parsed exactly, so "DP[500]" stores a duration of 500. Other
                // text raises NumberFormatException and moves on to the decimal attempt below.
                try {
                    super.setValue(new SilencePrompt(
                        Long.parseLong(
                            val.substring(3, val.length() - 1))));
                }
                catch(NumberFormatException e) {
                    try {
                        // A decimal is accepted but truncated toward zero, so "DP[1.9]" stores 1.
                        // Text such as "DP[abc]" fails here as well and becomes the invalid-number
                        // error.
                        super.setValue(new SilencePrompt(
                            new Double(val.
                                    substring(3, val.length() - 1)).longValue()));            
                    }
                    catch(NumberFormatException ee) {
                        throw new Exception(
                            "The entered value " + val + " is not a valid delay prompt: " +
                            "invalid number literal");
                    }
                }
            }  
                        
            // form #5 : #[integer_literal] - GeneratedOrdinal("integer_literal")
            // e.g #[103] 
            else if (val.startsWith("#[")) {
                if (!val.endsWith("]")) {
                    throw new Exception(
                        "The entered value " + val + " is not a valid prompt: " +
                        "missing ending square bracket");
                }
                // "#[]" is rejected. Any other content is passed unchecked to the ordinal, so
                // non-digits are not caught in this method.
                if (val.length() == 3) {
                    throw new Exception(
                        "The entered value " + val + " is not a valid ordinal prompt: " +
                        "missing number literal");
                }
                
                super.setValue(new GeneratedOrdinal(          
                        val.substring(2, val.length() - 1)));                                
            }            
            
            // form #6 : $[integer_literal] - GeneratedCurrency("integer_literal")
            // e.g $[100]
            else if (val.startsWith("$[")) {
                if (!val.endsWith("]")) {
                    throw new Exception(
                        "The entered value " + val + " is not a valid prompt: " +
                        "missing ending square bracket");
                }
                if (val.length() == 3) {
                    throw new Exception(
                        "The entered value " + val + " is not a valid currency prompt: " +
                        "missing number literal");
                }
                
                // The content between the brackets goes unchanged to the currency prompt along
                // with a fixed true flag, for example "$[100]" passes "100".
                super.setValue(new GeneratedCurrency(          
                        val.substring(2, val.length() - 1), true));                                
            }            
            
            // form #7 : S[string_literal] - GeneratedSpelling("string_literal")
            // e.g S["Smith"]
            else if (val.startsWith("S[")) {
                if (!val.endsWith("]")) {
                    throw new Exception(
                        "The entered value " + val + " is not a valid prompt: " +
                        "missing ending square bracket");
                }
                // Spelling needs at least one character, whereas "TTS[]" below is accepted and
                // yields empty text.
                if (val.length() == 3) {
                    throw new Exception(
                        "The entered value " + val + " is not a valid spelling prompt: " +
                        "missing string literal");
                }
                
                // Decoding reverses the encode applied in getDisplayString, so a spelled value
                // displayed earlier parses back to the same text.
                val = GrammarVariable.decode(val.substring(2, val.length() - 1));
                
                super.setValue(new GeneratedSpelling(val));                                
            }
            
            // form #8 : N[integer_literal]
            // e.g N[100]
            else if (val.startsWith("N[")) {
                if (!val.endsWith("]")) {
                    throw new Exception(
                        "The entered value " + val + " is not a valid prompt: " +
                        "missing ending square bracket");
                }
                if (val.length() == 3) {
                    throw new Exception(
                        "The entered value " + val + " is not a valid number prompt: " +
                        "missing number literal");
                }
                
                // Like the ordinal and currency forms, the number text is passed on without any
                // numeric check here.
                super.setValue(new GeneratedNumber(          
                        val.substring(2, val.length() - 1)));                                
            }

            // form #9 : TTS[textual]
            else if (val.startsWith("TTS[")) {
                if (!val.endsWith("]")) {
                    throw new Exception(
                        "The entered value " + val + " is not a valid prompt: " +
                        "missing ending square bracket");
                }

                // The four-character "TTS[" prefix is skipped before decoding; no length check
                // exists, so "TTS[]" decodes an empty string.
                val = GrammarVariable.decode(val.substring(4, val.length() - 1));

                // The decoded text is passed as both constructor arguments.
                super.setValue(new TTSTextPrompt(val, val));
            }
            else {
                // Any input whose prefix matches none of the branches above ends here, including
                // lower-case forms such as "n[5]".
                throw new Exception(
                    "The entered value " + val + " is not a valid prompt: " +
                    "missing starting 'P['");
            }
        }        
    }

    /**
     * Returns a new variable holding the empty prompt; this instance's name and value are not
     * carried over.
     */
    public WFVariable newInstance() {
        return new PromptVariable();
    }
}
