/*
 * Reads and writes currency settings kept in a properties file whose folder comes from a Windows
 * registry key, or from a fixed default folder if that key gives nothing. The first constructor
 * call that opens the file stores it in a static field shared by every instance, and later
 * instances reuse it. getProperty and setProperty send every read and write through that shared
 * object and throw NullPointerException if the file was never opened. Supported currencies are
 * stored as one comma-separated value that is parsed into a set.
 */
package com.cisco.wf.admin.currency;

import com.cisco.util.Currency;
import com.cisco.util.FileProperties;
import com.cisco.util.ObservableProperties;
import com.cisco.util.RegistryProperties;

import java.io.PrintWriter;
import java.util.HashSet;
import java.util.StringTokenizer;

public class AppCurrency
{
    private static final String DEFAULT_CURRENCY = "default.currency";
    private static final String SUPPORTED_CURRENCIES = "currencies.supported";
    private static final String CURRENCY_PROPFILE = "currency.properties";
    /**
     * Stays null until some constructor opens the file, so a failed open is retried by the next
     * constructor call.
     */
    private static FileProperties fileProperties = null;
    private static final String DEFAULT_PATH = "C:\\Program Files\\wfavvid";
    private String propertyFile = null;

    public void setDefaultCurrency(String defCurrency)
    {
        // A null currency is stored as an empty string.
        if(defCurrency == null)
            defCurrency = "";
        setProperty("default.currency", defCurrency);
    }

    public HashSet getSupportedCurrencies()
    {
        String strCurrency = getProperty("currencies.supported");
        return parseCurrencies(strCurrency);
    }

    private String getProperty(String name)
    {
        if(fileProperties != null)
            return fileProperties.getProperty(name);
        else
            throw new NullPointerException("AppCurrency.fileProperties is null");
    }

    private void setProperty(String name, String value)
    {
        if(fileProperties != null)
            ((ObservableProperties)fileProperties).setProperty(name, value);
        else
            throw new NullPointerException("AppCurrency.fileProperties is null");
    }

    public AppCurrency()
    {
        String appPath = null;
        RegistryProperties prop = null;
        try
        {
            prop = new RegistryProperties("HKEY_LOCAL_MACHINE\\Software\\Cisco Systems\\CRA\\CurrentVersion");
            appPath = prop.getProperty("InstallPath");
        }
        catch(Exception e)
        {
            appPath = null;
        }
        // A missing or all-blank value such as "  " yields "C:\Program
        // Files\wfavvid\currency.properties".
        if(appPath == null || appPath.trim().length() < 1)
            appPath = "C:\\Program Files\\wfavvid";
        propertyFile = (new StringBuffer()).append(appPath).append("\\").append("currency.properties").toString();
        try
        {
            // Once the file is open, later instances keep using it even if their computed path
            // differs.
            if(fileProperties != null)
                return;
            fileProperties = new FileProperties(propertyFile);
        }
        catch(Exception e)
        {
            e.printStackTrace(new PrintWriter(System.err, true));
        }
    }

    public static String getDisplayString(Currency currency)
    {
        return (new StringBuffer()).append(currency.getDisplayName()).append(" [").append(currency.getCurrency()).append("]").toString();
    }

    private HashSet parseCurrencies(String money)
    {
        HashSet currencies = new HashSet();
        if(money != null)
        {
            // Tokens are not trimmed, so "A, B" gives " B" with a leading space, and a null value
            // gives an empty set.
            for(StringTokenizer parser = new StringTokenizer(money, ","); parser.hasMoreTokens(); currencies.add(new Currency(parser.nextToken())));
            return currencies;
        } else
        {
            return currencies;
        }
    }

    public Currency getDefaultCurrency()
    {
        String strCurrency = getProperty("default.currency");
        return new Currency(strCurrency);
    }
}
