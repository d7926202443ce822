/*
 * Holds one skill entry as a description name, a level and an ID, and converts it to and from the
 * text form "name(level)-ID". encode builds that form, and decode parses it back by finding the
 * last "(", ")" and "-". The string constructor only calls decode. All three fields stay null or
 * -1 until they are set or decoded.
 */
package com.cisco.wf.admin.iaq;

public class SkillListItem {
    private String descName = null;
    private int ID = -1;
    private int level = -1;

    public int getID() {
        return ID;
    }

    public void setID(int ID) {
        this.ID = ID;
    }

    public String toString() {
        StringBuffer sb = new StringBuffer();
        sb.append("descName=" + descName);
        sb.append(", ID=" + ID);
        sb.append(", level=" + level);

        return sb.toString();
    }

    public SkillListItem() {
    }

    public SkillListItem(String encodeString) {
        this.decode(encodeString);
    }

    public String encode() {
        return descName + "(" + level + ")-" + ID;
    }

    public String getDescName() {
        return descName;
    }

    public void setDescName(String descName) {
        this.descName = descName;
    }

    /**
     * Round-trips one encoded string given on the command line: decodes it, then prints the parsed
     * fields and the re-encoded text.
     */
    public static void main(String[] argv) throws Exception {
        if (argv.length == 0) {
            System.out.println("Usage: java classname encodedString");
            System.out.println("  eg: java classname Sales(9)-1112");
            System.exit( -1);
        }

        SkillListItem item = new SkillListItem(argv[0]);
        System.out.println("item: " + item);
        System.out.println("encode: " + item.encode());

        return;
    }

    /**
     * Example: "Sales(9)-1112" gives "(" at 5, ")" at 7 and "-" at 8, so descName is "Sales",
     * level is 9 and ID is 1112. Because the last "-" is used, a hyphen inside the name is
     * allowed.
     */
    public void decode(String encodeString) {
        int beginLevel = encodeString.lastIndexOf("(");
        int endLevel = encodeString.lastIndexOf(")");
        int dash = encodeString.lastIndexOf("-");

        if (beginLevel < 0 || endLevel < 0 || dash < 0) {
            throw new IllegalArgumentException(encodeString);
        }

        // The "-" must come after ")", and ")" must come after "(". Otherwise the substrings below
        // would cut out the wrong ranges.
        if (dash < endLevel || endLevel < beginLevel) {
            throw new IllegalArgumentException(encodeString);
        }

        this.descName = encodeString.substring(0, beginLevel);
        String sLevel = encodeString.substring(beginLevel + 1, endLevel);
        String sID = encodeString.substring(dash + 1);
        // ID is parsed and stored before level. A non-numeric level therefore throws
        // NumberFormatException after descName and ID have already been overwritten.
        this.ID = Integer.parseInt(sID);
        this.level = Integer.parseInt(sLevel);
    }

    public int getLevel() {
        return level;
    }

    public void setLevel(int i) {
        level = i;
    }

}
