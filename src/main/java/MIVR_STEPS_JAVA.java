/*
 * A LogCatalog subclass bound to the identifiers "MIVR" and "STEPS_JAVA".
 */
import com.cisco.wfframework.steps.LogCatalog;

public class MIVR_STEPS_JAVA extends LogCatalog
{
    public MIVR_STEPS_JAVA()
    {
        super("MIVR", "STEPS_JAVA");
    }
}
