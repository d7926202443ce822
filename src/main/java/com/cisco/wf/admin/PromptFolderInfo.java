/*
 * Holds a prompt folder's backslash-separated path, a level and an enabled flag, and prints values
 * to standard output when built and when the display name is read; getDisplayName and
 * isLocaleFolder both split the path at its last backslash.
 */
package com.cisco.wf.admin;

public class PromptFolderInfo
{

    public PromptFolderInfo(String name, int lvl, boolean enabled)
    {
        foldername = null;
        level = 0;
        status = false;
        foldername = name;
        level = lvl;
        status = enabled;
        System.out.println((new StringBuffer("foldername:")).append(name).append(", level:").append(level).append(",status:").append(enabled).toString());
    }

    public void setFolderStatus(boolean enable)
    {
        status = enable;
    }

    public void setFolderName(String name)
    {
        foldername = name;
    }

    /**
     * Returns the text after the last backslash, or the whole name when it has none, because
     * lastIndexOf then gives -1.
     */
    public String getDisplayName()
    {
        String dName = foldername.substring(foldername.lastIndexOf("\\") + 1);
        System.out.println((new StringBuffer("Display Name is :")).append(dName).toString());
        return dName;
    }

    public String getFolderName()
    {
        return foldername;
    }

    public boolean getFolderStatus()
    {
        return status;
    }

    public void setFolderLevel(int folderLevel)
    {
        level = folderLevel;
    }

    public int getFolderLevel()
    {
        return level;
    }

    public String isLocaleFolder()
    {
        String baseDir = "c:\\program files\\wfavvid\\prompts\\user";
        String folderBase = foldername.substring(0, foldername.lastIndexOf("\\"));
        String folder = foldername.substring(foldername.lastIndexOf("\\") + 1, foldername.length());
        System.out.println((new StringBuffer("baseDir:")).append(baseDir).append("  folderBase:").append(folderBase).toString());
        if(folderBase.toUpperCase().compareTo(baseDir.toUpperCase()) == 0)
            return folder;
        else
            return "NULL";
    }

    String foldername;
    int level;
    boolean status;
}
