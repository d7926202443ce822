/* Stand-in for the speech recognition SDK (nuance.core.sc): plain Java, no recognition server. */
package nuance.core.sc;

import vcommerce.core.sc.CoreSpeechChannel;
import vcommerce.core.util.FatalException;

/** The channel to the recognition server, made from "name=value" arguments. */
public class NuanceSpeechChannel extends CoreSpeechChannel {
    public NuanceSpeechChannel(String[] args) throws FatalException {
        super(args);
    }
}
