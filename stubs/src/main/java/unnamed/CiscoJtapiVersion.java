package unnamed;

/**
 * Stands in for the version class of the telephony client library: its text is the library version.
 */
public class CiscoJtapiVersion {

    /**
     * This stub always gives this fixed text, not the version of an installed telephony library.
     */
    public String toString() {
        return "JTAPI stand-in 1.0";
    }
}
