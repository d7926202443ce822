/*
 * A LogCatalog subclass bound to "MEDT" and "STEPS_GENERAL", also inheriting Constants and
 * Mnemonics members.
 */
import com.cisco.wfframework.steps.Constants;
import com.cisco.wfframework.steps.LogCatalog;
import com.cisco.wfframework.steps.Mnemonics;

public class MEDT_STEPS_GENERAL extends LogCatalog
    implements Constants, Mnemonics
{
    public MEDT_STEPS_GENERAL()
    {
        super("MEDT", "STEPS_GENERAL");
    }
}
