/*
 * Placeholder definition for a mnemonic the catalog does not know. It is fixed at ERROR level with
 * the description "Undefined mnemonic 'X'", invents a String parameter for any name requested, and
 * formats messages by appending numbered arguments.
 */
package com.cisco.log.impl;

import com.cisco.log.LogDefinition;
import com.cisco.log.LogLevels;
import com.cisco.log.LogParameter;

class LogDefinitionImpl extends LogDefinition {

    protected LogDefinitionImpl() {
    }

    public LogDefinitionImpl(String mnemonic) {
        super(mnemonic, LogLevels.ERROR, 
        			new StringBuffer().append("Undefined mnemonic '").append(mnemonic).append("'").toString());
    }

    /**
     * Maps a numeric id to the name Param_<id>, matching the names that formatMessage prints.
     */
    public LogParameter getParameter(int id) {
        return this.getParameter("Param_" + id);
    }

    public LogParameter getParameter(String name) {
        return new LogParameter(name, name, "String", name);
    }

    public String formatMessage(Object[] parms) {
        StringBuffer buf = new StringBuffer(this.getDescription());
        if (parms != null) {
            buf.append(": ");
            for (int i = 0; i < parms.length; ++i) {
                if (i > 0)
                    buf.append(',');
                buf.append("Param_").append(i).append("=").append(parms[i]);
            }
        }
        return buf.toString();
    }
}

// End of file
