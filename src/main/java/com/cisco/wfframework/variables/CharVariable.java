package com.cisco.wfframework.variables;

import com.cisco.wfframework.domain.WFVariable;

/**
 * CharVariable provides the way to pick up "char" type of data.
 *
 */
public class CharVariable extends WFVariable {

    static final long serialVersionUID = -5443350445598619307L;

    private String name = "";
    private String typeName = "java.lang.Character";
    private String friendlyTypeName = "Character";
    private String value = "";

    /**
     * Creates a variable with the null character as default value.
     */
    public CharVariable() {
        super("", "java.lang.Character", new Character('\0'));
    }

    /**
     * @return java.lang.String
     */
    public String getName() {
        return name;
    }

    /**
     * @param name java.lang.String
     */
    public void setName(String name) {
        this.name = name;
    }

    /**
     * @return java.lang.String
     */
    public String getTypeName() {
        return typeName;
    }

    /**
     * @return java.lang.String
     */
    public String getFriendlyTypeName() {
        return friendlyTypeName;
    }

    /**
     * @return java.lang.Object
     */
    public Object getValue() {
        return super.getValue();
    }

    /**
     * Parses a quoted character literal, supporting simple escapes and \\uxxxx.
     * @param val java.lang.String
     * @exception java.lang.Exception If the value is not a valid character.
     */
    public void setValue(String val) throws Exception {

        if (val == null) {
            // if null, clear the value
            super.setValue((Object) null);
            return;
        } else if (val.length() == 0) {
            // empty
            super.setValue(new Character('\u0000'));
            return;
        } else if (!val.startsWith("'")) {
            // must start with a '
            throw new Exception("The entered value " + val + " is not a valid character");
        } else if (val.length() < 2 || !val.endsWith("'")) {
            throw new Exception("The entered value " + val + " is not a valid character: missing ending single quote");
        }

        // strip off enclosing ticks
        val = val.substring(1, val.length()-1);

        // if empty, it's the null character
        if (val.length() == 0) {
            super.setValue(new Character('\u0000'));
            return;
        }

        // if single character, use it as is
        if (val.length() == 1) {
            super.setValue(new Character(val.charAt(0)));
            return;
        }

        // look for escape sequence
        int len = val.length();
        int i = 0;
        char c = val.charAt(i++);
        if (c == '\\') {
            // read next character
            c = val.charAt(i++);
            if (c != 'u' && c != 'U') {
                if (len == 2) {

                    // handled escaped values
                    if (c == 't') {
                        super.setValue(new Character((char)0x9));
                        return;
                    } else if (c == 'r') {
                        super.setValue(new Character((char)0xD));
                        return;
                    } else if (c == '0') {
                        super.setValue(new Character((char)0x0));
                        return;
                    } else if (c == 'n') {
                        super.setValue(new Character((char)0xA));
                        return;
                    } else if (c == 'f') {
                        super.setValue(new Character((char)0xC));
                        return;
                    }

                    // just return the escaped character
                    super.setValue(new Character(c));
                    return;
                }
                throw new Exception("The entered value " + val + " is not a valid character: malformed \\x encoding");
            }
            // read trailing xxxx
            else if (len == 6) {
                int value = 0;
                for (int x = 0; x < 4; x++) {
                    c = val.charAt(i++);
                    switch (c) {
                        case '0' :
                        case '1' :
                        case '2' :
                        case '3' :
                        case '4' :
                        case '5' :
                        case '6' :
                        case '7' :
                        case '8' :
                        case '9' :
                            value = (value << 4) + c - '0';
                            break;
                        case 'a' :
                        case 'b' :
                        case 'c' :
                        case 'd' :
                        case 'e' :
                        case 'f' :
                            value = (value << 4) + 10 + c - 'a';
                            break;
                        case 'A' :
                        case 'B' :
                        case 'C' :
                        case 'D' :
                        case 'E' :
                        case 'F' :
                            value = (value << 4) + 10 + c - 'A';
                            break;
                        default :
                            throw new Exception("The entered value " + val + " is not a valid character: malformed \\uxxxx encoding");
                    }
                }
                super.setValue(new Character((char)value));
                return;
            }
            throw new Exception("The entered value " + val + " is not a valid character: malformed \\uxxxx encoding");
        }

        // throw exception
        throw new Exception("The entered value " + val + " is not a valid character");
    }

    /**
     * @return java.lang.String
     */
    public String getEditString() {
        Object val = getDisplayString();
        return val == null ? null : val.equals("'\0'") ? "''" : val.toString();
    }

    /**
     * @return java.lang.String
     */
    public String getDisplayString() {
        Object val = getValue();
        if (val == null) {
            return null;
        }
        char c = ((Character)val).charValue();
        switch (c) {
            case '\0' : // nul char 
                return "'\\0'";
            case '\n' : // newline
                return "'\\n'";
            case '\t' : // tab
                return "'\\t'";
            case '\r' : // return
                return "'\\r'";
            case '\f' : // formfeed
                return "'\\f'";
            case '\\' : // backslash
                return "'\\\\'";
        }
        if (c >= ' ' && c <= '~') {
            return "'" + c + "'";
        }
        StringBuffer buf = new StringBuffer();
        buf.append('\'');
        buf.append('\\');
        buf.append('u');
        buf.append(toHex((c >> 12) & 0xF));
        buf.append(toHex((c >> 8) & 0xF));
        buf.append(toHex((c >> 4) & 0xF));
        buf.append(toHex((c >> 0) & 0xF));
        buf.append('\'');
        return buf.toString();
    }

    /**
     * @return a new CharVariable
     */
    public WFVariable newInstance() {
        return new CharVariable();
    }

    /**
     * Hexadecimal digits used by toHex.
     */
    protected final static char[] hexDigit = { '0', '1', '2', '3', '4', '5', '6', '7', '8', '9', 'A', 'B', 'C', 'D', 'E', 'F' };

    /**
     * @return char
     * @param nibble int
     */
    protected static char toHex(int nibble) {
        return hexDigit[nibble & 0xF];
    }
}
