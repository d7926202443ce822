/*
 * Read and write contract for the system parameters: the RTP port plus four directories, one
 * prompt and one grammar directory each for system and user.
 */
package com.cisco.wf.admin.system;

public interface SetSystemParamsCfg {
    /**
     * Setters are paired with getters, so a caller can read, change and pass back one object.
     */
    public int getRTPPort();

    public void setRTPPort(int portNo);

    public String getSystemPromptDirectory();

    public String getSystemGrammarDirectory();

    public void setSystemPromptDirectory(String systemPrompts);

    public void setSystemGrammarDirectory(String systemGrammar);

    public String getUserPromptDirectory();

    public String getUserGrammarDirectory();

    public void setUserPromptDirectory(String userPrompts);

    public void setUserGrammarDirectory(String userGrammar);
}
