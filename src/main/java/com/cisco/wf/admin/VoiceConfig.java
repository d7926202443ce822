/*
 * Wraps an AspConfig holder with typed getters and setters for one voice configuration entry,
 * covering a system prompt directory, a user prompt directory and a UDP port, each mapped to a
 * fixed attribute name. Callers run loadConfiguration to fill the holder from the repository, read
 * or change values through the accessors, then call saveConfiguration to write them back. All
 * values live in the shared AspConfig, not in this class.
 */
package com.cisco.wf.admin;

import com.cisco.wfframework.repository.NoSuchObjectException;
import com.cisco.wfframework.repository.RepositoryException;

public class VoiceConfig {
    /**
     * Object class filter and entry name handed to AspConfig.loadConfiguration to locate the voice
     * entry.
     */
    private static final String FILTER = "ciscoccnobwfvoice";
    private static final String CONFIGNAME = "wfvoice";

    /* Attribute Names */
    private static final String attCONFIGNAME       = "ciscoccnatconfigname";
    private static final String attSYSPROMPTDIR     = "ciscoccnatsyspromptdir";
    private static final String attUSERPROMPTDIR    = "ciscoccnatuserpromptdir";
    private static final String attUDPPORT          = "ciscoccnatudpport";
   
    // The list of attribs passed to the config obj constructor
    private static final String[] attribList = {
            attCONFIGNAME,
            attSYSPROMPTDIR,
            attUSERPROMPTDIR,
            attUDPPORT,            
    };

    /**
     * Holder supplied by the caller; every accessor reads or writes it, and saveConfiguration
     * writes its contents back.
     */
    private AspConfig ac;
    
    public VoiceConfig(AspConfig ac)
    {
        this.ac = ac;
    }
    
    public String getSysPromptDir() 
    {
        return ac.getString(attSYSPROMPTDIR);
    }
    
    public void setSysPromptDir(String value)
    {
        ac.setString(attSYSPROMPTDIR, value);
    }
    
    public String getUserPromptDir()
    {
        return ac.getString(attUSERPROMPTDIR);
    }

    public void setUserPromptDir(String value)
    {
        ac.setString(attUSERPROMPTDIR, value);
    }
    
    public int getUdpPort()
    {
        return ac.getInteger(attUDPPORT);
    }
    
    public void setUdpPort(int value)
    {
        ac.setInteger(attUDPPORT, value);
    }
    
    public void loadConfiguration () throws RepositoryException
    {
        try
        {
            ac.loadConfiguration(FILTER, CONFIGNAME, attribList);
        }
        catch (NoSuchObjectException nsoe)
        {
            // A missing entry is not an error: the holder is seeded with empty directories and
            // port 0, and the method returns normally.
            setSysPromptDir("");
            setUserPromptDir("");
            setUdpPort(0);
        }
        catch (RepositoryException e) 
        {
            // Other repository failures are printed and rethrown unchanged.
            e.printStackTrace();
            throw e;
        }
        catch (Exception e)
        {
            e.printStackTrace();
            // Any other failure is printed and wrapped in AspException.
            throw new AspException(e);
        }        
    }

    public void saveConfiguration () throws RepositoryException
    {
        try
        {
            ac.saveConfiguration();
        }
        catch (RepositoryException e) 
        {
            e.printStackTrace();
            throw e;
        }
        catch (Exception e)
        {
            e.printStackTrace();
            throw new AspException(e);
        }        
    }
}
