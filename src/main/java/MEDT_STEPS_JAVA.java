/*
 * A LogCatalog subclass bound to the identifiers "MEDT" and "STEPS_JAVA".
 */
import com.cisco.wfframework.steps.LogCatalog;

public class MEDT_STEPS_JAVA extends LogCatalog
{
    public MEDT_STEPS_JAVA()
    {
        super("MEDT", "STEPS_JAVA");
    }
}
