package com.cisco.script;

import java.io.File;

/**
 * A script of the script repository, named by its path in the repository.
 */
public class UserScript extends FileScript {

    private static final long serialVersionUID = 1L;

    private final String name;

    public UserScript(String name) {
        // Backslashes become the platform separator, so "a\b.aef" names the same file on any
        // system.
        super(new File(getRepository(), name.replace('\\', File.separatorChar)));
        this.name = name;
    }

    public String getDisplayName() {
        return name;
    }

    /**
     * Named scripts are looked up in the repository, not beside this file as FileScript does.
     */
    public Script get(String name) throws ScriptException {
        return getScript(name);
    }
}
