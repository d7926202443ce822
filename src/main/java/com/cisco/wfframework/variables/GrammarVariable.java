/*
 * Holds a speech or DTMF grammar workflow variable and converts it to and from bracketed text.
 * setValue picks a grammar kind by prefix: G[ for a user grammar, SG[ for a system grammar, DG[
 * for a digit grammar and GG[ for GSL text. getDisplayString writes the same prefixes back out.
 * encode and decode escape the DG and GG contents so that control and non-ASCII characters travel
 * as backslash escapes. The static EMPTY_GRAMMAR instance is shared by every variable as its empty
 * value.
 */
package com.cisco.wfframework.variables;

import com.cisco.grammar.DigitGrammar;
import com.cisco.grammar.GSLTextGrammar;
import com.cisco.grammar.MultiDigitGrammar;
import com.cisco.grammar.MultiDigitWordGrammar;
import com.cisco.grammar.SystemGrammar;
import com.cisco.grammar.UserGrammar;
import com.cisco.wfframework.domain.WFExtendedVariable;
import com.cisco.wfframework.domain.WFVariable;

public class GrammarVariable extends WFExtendedVariable
{
    static final long serialVersionUID = -9102251495653264639L;

    private static final Object EMPTY_GRAMMAR = new MultiDigitGrammar();

    public static String encode(String s)
    {
	if (s == null || s.length() == 0)
	    return "";
	int n = s.length();
	StringBuffer sb = new StringBuffer(n*2);
	for (int i = 0; i < n;) {
	    char c = s.charAt(i++);
	    switch (c) {
	    case '\t':
		sb.append('\\').append('t');
		break;
	    case '\n':
		sb.append('\\').append('n');
		break;
	    case '\r':
		sb.append('\\').append('r');
		break;
	    case '\f':
		sb.append('\\').append('f');
		break;
	    case '\"':
		sb.append('\\').append('"');
		break;
	    case '\\':
		sb.append('\\').append('\\');
		break;
	    default:
		if (c >= ' ' && c <= '~') {
		    sb.append(c);
		} else {
		    sb.append('\\').append('u');
		    sb.append(StringVariable.toHex((c >> 12) & 0xf));
		    sb.append(StringVariable.toHex((c >> 8) & 0xf));
		    sb.append(StringVariable.toHex((c >> 4) & 0xf));
		    sb.append(StringVariable.toHex((c >> 0) & 0xf));
		}
		break;
	    }
	}
	return sb.toString();
    }


    public static String decode(String s) throws Exception
    {
	int n = s.length();
	StringBuffer sb = new StringBuffer(n);
	for (int i = 0; i < n;) {
	    char c = s.charAt(i++);
	    if (c == '\\') {
		c = s.charAt(i++);
		if (c == 'u') {
		    // do unicode
		    int value = 0;
		    for (int x = 0; x < 4; x++) {
			c = s.charAt(i++);
			switch (c) {
			case '0':
			case '1':
			case '2':
			case '3':
			case '4':
			case '5':
			case '6':
			case '7':
			case '8':
			case '9':
			    value = (value << 4) + (c - '0');
			    break;
			case 'A':
			case 'B':
			case 'C':
			case 'D':
			case 'E':
			case 'F':
			    value = (value << 4) + 10 + (c - 'A');
			    break;
			case 'a':
			case 'b':
			case 'c':
			case 'd':
			case 'e':
			case 'f':
			    value = (value << 4) + 10 + (c - 'a');
			    break;
			default:
			    throw new Exception("The entered value " + s
						+ " is not a valid string: malformed \\uxxxx encoding");
			}
		    }
		    sb.append((char) value);
		} else {
		    if (c == 't') {
			c = '\t';
		    } else if (c == '0') {
			c = (char) 0;
		    } else if (c == 'r') {
			c =  '\r';
		    } else if (c == 'n') {
			c = '\n';
		    } else if (c == 'f') {
			c = 0x0c;
		    }
		    sb.append(c);
		}
	    } else {
		sb.append(c);
	    }
	}
	return sb.toString();
    }

    private String name = "";
    private String typeName = "com.cisco.grammar.Recognizable";
    private String friendlyTypeName = "Grammar";
    private Object value = EMPTY_GRAMMAR;

    public GrammarVariable()
    {
	super("", "com.cisco.grammar.Recognizable", EMPTY_GRAMMAR);
    }

    public String getName()
    {
	return name;
    }

    public void setName(String n)
    {
	this.name = n;
    }

    public String getTypeName()
    {
	return typeName;
    }

    public String getFriendlyTypeName()
    {
	return friendlyTypeName;
    }

    public String getDisplayString()
    {
	Object val = getValue();
	if (val == null)
	    return "null";

	// Digit grammars come out as, for example, "DG[word=true|dtmf-1=yes|dtmf-star]": an optional
	// word flag, then one dtmf token per digit with its tag if it has one, separated by '|'. The
	// whole string is then escaped.
	if (val instanceof MultiDigitGrammar) {
	    MultiDigitGrammar mdg = (MultiDigitGrammar) val;
	    if (mdg.isEmpty())
		return "";

	    StringBuffer sb = new StringBuffer("DG[");

	    boolean first = true;

	    if (mdg instanceof MultiDigitWordGrammar) {
		sb.append("word=true");
		first = false;
	    }

	    char[] cc = mdg.getDigits().toCharArray();
	    for (int i = 0; i < cc.length; i++) {
		char c = cc[i];
		String tag = mdg.getTag(c);
		if (!first) {
		    sb.append('|');
		} else {
		    first = false;
		}

		String token ;
		if (c == '*') {
		    token = "dtmf-star";
		} else if (c == '#') {
		    token = "dtmf-pound";
		} else {
		    token = "dtmf-" + String.valueOf(c);
		}

		sb.append(tag == null ? token : (token + "=" + tag));
	    }
	    sb.append("]");

	    return encode(sb.toString());
	}

	if (val instanceof GSLTextGrammar) {
	    return "GG[" + encode(((GSLTextGrammar) val).getText()) + "]";
	}

	// User and system grammar names are shown without escaping, which matches setValue decoding
	// only DG and GG contents.
	if (val instanceof UserGrammar)
		return "G[" + ((UserGrammar) val).getName() + "]";

	if (val instanceof SystemGrammar)
	    return "SG[" + ((SystemGrammar) val).getName() + "]";

	return String.valueOf(val);
    }

    public Object getValue()
    {
	return super.getValue();
    }

    public void setValue(String val) throws Exception
    {
	if (val == null) {
	    super.setValue((Object) null);
	} else if (!val.equals(getEditString())) {
	    if (val.length() == 0)
		super.setValue(EMPTY_GRAMMAR);
	    else if (val.startsWith("G[") || val.startsWith("g[")) {
		if (!val.endsWith("]"))
		    throw new Exception("The entered value " + val
					+ " is not a valid grammar: missing ending square bracket");
		// "G[]" has length 3 and "SG[]" length 4, so an empty name selects EMPTY_GRAMMAR;
		// "G[main]" yields a UserGrammar named main.
		if (val.length() == 3)
		    super.setValue(EMPTY_GRAMMAR);
		else
		    super.setValue(new UserGrammar(val.substring(2, val.length()-1)));
	    } else if (val.startsWith("SG[") || val.startsWith("sg[") || val.startsWith("sG[") || val.startsWith("Sg[")) {
		if (!val.endsWith("]"))
		    throw new Exception("The entered value " + val
                                        + " is not a valid system grammar: missing ending square bracket");
		if (val.length() == 4)
		    super.setValue(EMPTY_GRAMMAR);
		else
		    super.setValue(new SystemGrammar(val.substring(3, val.length()-1)));
	    } else if (val.startsWith("DG[") || val.startsWith("dg[") || val.startsWith("dG[") || val.startsWith("Dg[")) {
		if (!val.endsWith("]"))
		    throw new Exception("The entered value " + val
                                        + " is not a valid digit grammar: missing ending square bracket");
		val = decode(val.substring(3, val.length()-1));
		super.setValue(DigitGrammar.create(val));
	    } else if (val.startsWith("GG[") || val.startsWith("gg[") || val.startsWith("gG[") || val.startsWith("Gg[")) {
		if (!val.endsWith("]"))
		    throw new Exception("The entered value " + val
                                        + " is not a valid gsl grammar: missing ending square bracket");
		val = decode(val.substring(3, val.length()-1));
		super.setValue(new GSLTextGrammar("tag", val));
	    } else {
		throw new Exception("The entered value " + val
                                    + " is not a valid grammar: missing starting 'G['");
	    }
	}
    }

    public WFVariable newInstance()
    {
        return new GrammarVariable();
    }

    /**
     * needsType returns false while canEditValue returns true, so the value is typed in the
     * bracket forms that setValue accepts.
     */
    public boolean needsType()
    {
        return false;
    }

    public void setTypeName(String tn) throws Exception
    {
        this.typeName = tn;
    }

    public boolean canEditValue() { return true; }

} /*CLASS*/
