/*
 * Declares string constants naming invalid-object, encoding-format and encode/decode-type log
 * messages, in addition to those inherited from LogMnemonics.
 */
package com.cisco.wf.steps.ged125;

import com.cisco.log.LogMnemonics;

public interface Mnemonics extends LogMnemonics
{  
            String INVALID_INCALLOBS = "INVALID_INCALLOBS";
            String INVALID_CALLOBJ = "INVALID_CALLOBJ";
            String INVALID_ENCODE_FORMAT = "INVALID_ENCODE_FORMAT";
            String INVALID_ENCODETYPE = "INVALID_ENCODETYPE";
            String INVALID_DECODETYPE = "INVALID_DECODETYPE";
          
}
