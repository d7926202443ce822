package com.cisco.wf.steps.ged125;

import java.awt.Dialog;
import java.util.Enumeration;

/**
 * Interface define function to process result from GED-125 call.
 * The ECV function is used to get all context variables for checking the 
 * variable name before adding it to the list of result variables.
 *  
 */

interface GED125ResultProcessor {

    /**
     * Call to process the result returned by PG. This is a synchronous call
     * which should finish in a reasonable short time. Also, The successful 
     * result should be studied to extract the returned data. 
     * 
     * @param parent                    Parent Dialog window.
     * @param scriptName                Script name of the VRU script
     * @param configParam               Configuration parameter 
     * @param cedThis                   Caller Entered Digit
     * @param encodeType                Data encoding type
     * @param sizeOfToken               Size of the data to be returned.
     * @param varBaseName               Name of variable
     * @param retCnt                    Counter used in building variable name.
     */
    public void                 processGED125Result(Dialog parent, 
                                    String scriptName,
                                    String configParam,
                                    String cedThis,
                                    int encodeType,
                                    int sizeOfToken,
                                    String varBaseName,
                                    int    retCnt);
    
    /**
     * Verify the name of a variable with all the variables (if existed) on
     * Process Context variable (All Context variables except the ones in  
     * Engine Context - which is not accessable in real-time). Since no ECV
     * should be added, therefore wWe need a way to get all existing variables
     * from PCV.
     *  
     * @return Enumeration of all variables.
     */
    public Enumeration getECVFromPrivateCtx();
    

    /**
     * Using while the same variable is chosen more than one time.
     * 
     * @param destVarName   new variable name.
     */
    public boolean variableInUse(String destVarName, boolean bProcessCtx, int iSegment);

}
