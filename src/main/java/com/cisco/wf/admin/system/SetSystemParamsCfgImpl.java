/*
 * Mutable holder of the RTP port and the four prompt and grammar directories. Only the constructor
 * checks its input: it rejects null directories and non-positive ports, while the setters store
 * any value.
 */
package com.cisco.wf.admin.system;

public class SetSystemParamsCfgImpl implements SetSystemParamsCfg {
    private String systemPromptDir = null;
    private String userPromptDir = null;
    private String systemGrammarDir = null;
    private String userGrammarDir = null;
    /**
     * The initializer value is always replaced, because the only constructor either assigns portNo
     * or throws.
     */
    private int rtpPort = 16384; //default value

    public SetSystemParamsCfgImpl(String sysPromptDir, String upDir,
            String sysGrammar, String upGrammar, int portNo) {
        // All four directories must be non-null. For example, passing a null user grammar
        // directory throws before any field is set.
        if((sysPromptDir == null) || (upDir == null) || (sysGrammar == null)
                || (upGrammar == null))
            throw new IllegalArgumentException("Arguments to constructor can't be null");

        // Ports of zero or below are rejected. A port of 16384 passes, while 0 or -1 throw.
        if(portNo<=0)
            throw new IllegalArgumentException("rtpPort has to be greater than 0");

        systemPromptDir = sysPromptDir;
        userPromptDir = upDir;
        systemGrammarDir = sysGrammar;
        userGrammarDir = upGrammar;
        rtpPort = portNo;
    }

    public int getRTPPort() {
        return rtpPort;
    }

    /**
     * No range check here, so a port set after construction can be zero or negative.
     */
    public void setRTPPort(int port) {
        rtpPort = port;
    }

    public String getSystemPromptDirectory() {
        return systemPromptDir;
    }

    public String getSystemGrammarDirectory() {
        return systemGrammarDir;
    }

    /**
     * Setters accept null, so a getter can return null even though construction forbade it.
     */
    public void setSystemPromptDirectory(String dir) {
        systemPromptDir = dir;
    }

    public void setSystemGrammarDirectory(String dir) {
        systemGrammarDir = dir;
    }

    public String getUserPromptDirectory() {
        return userPromptDir;
    }

    public String getUserGrammarDirectory() {
        return userGrammarDir;
    }

    public void setUserPromptDirectory(String dir) {
        userPromptDir = dir;
    }

    public void setUserGrammarDirectory(String dir) {
        userGrammarDir = dir;
    }

}
