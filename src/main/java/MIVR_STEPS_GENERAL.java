/*
 * A LogCatalog subclass bound to "MIVR" and "STEPS_GENERAL", also inheriting Constants and
 * Mnemonics members.
 */
import com.cisco.wfframework.steps.Constants;
import com.cisco.wfframework.steps.LogCatalog;
import com.cisco.wfframework.steps.Mnemonics;

public class MIVR_STEPS_GENERAL extends LogCatalog
    implements Constants, Mnemonics
{
    public MIVR_STEPS_GENERAL()
    {
        super("MIVR", "STEPS_GENERAL");
    }
}
