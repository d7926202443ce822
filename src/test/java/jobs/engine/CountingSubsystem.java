package jobs.engine;

import com.cisco.wfapi.subsystem.WFGenericSubsystem;
import com.cisco.wfapi.subsystem.WFSubsystemException;

/**
 * A subsystem that counts its starts and stops.
 */
public class CountingSubsystem extends WFGenericSubsystem {

    /**
     * Static, so the counts add up over every instance and every test in the JVM. Nothing resets
     * them.
     */
    static int inits;

    static int destroys;

    public String getInfo() {
        return "CountingSubsystem";
    }

    public void init() throws WFSubsystemException {
        super.init();
        inits++;
        setState(STATE.IN_SERVICE);
    }

    public void destroy() {
        destroys++;
        super.destroy();
    }
}
