package sun.jdbc.odbc;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.sql.Connection;
import java.sql.Driver;
import java.sql.DriverManager;
import java.sql.DriverPropertyInfo;
import java.sql.SQLException;
import java.sql.SQLFeatureNotSupportedException;
import java.util.Properties;
import java.util.logging.Logger;

/**
 * Stands in for the JDBC-ODBC bridge of the old JDKs and the ODBC driver manager behind it:
 * "jdbc:odbc:DSN" names a data source of an odbc.ini file (the one named by the ODBCINI system
 * property or environment variable, else /etc/odbc.ini), a [DSN] section with the PostgreSQL ODBC
 * driver's keys Servername (default localhost), Port (default 5432) and Database (default the
 * DSN). The connection is made with the PostgreSQL JDBC driver, with the user and password given.
 */
public class JdbcOdbcDriver implements Driver {

    private static final String PREFIX = "jdbc:odbc:";

    static {
        try {
            DriverManager.registerDriver(new JdbcOdbcDriver());
        } catch (SQLException e) {
            throw new ExceptionInInitializerError(e);
        }
    }

    public Connection connect(String url, Properties info) throws SQLException {
        if (!acceptsURL(url)) return null;
        String dsn = url.substring(PREFIX.length());
        Properties ds = dataSource(dsn);
        if (ds == null) {
            throw new SQLException("[ODBC Driver Manager] Data source name not found: " + dsn, "IM002");
        }
        return DriverManager.getConnection("jdbc:postgresql://" + ds.getProperty("Servername", "localhost")
                + ":" + ds.getProperty("Port", "5432") + "/" + ds.getProperty("Database", dsn), info);
    }

    /** The keys of the DSN's section in odbc.ini, or null when there is none. */
    private static Properties dataSource(String dsn) throws SQLException {
        String file = System.getProperty("ODBCINI", System.getenv("ODBCINI"));
        Properties keys = null;
        try {
            for (String line : Files.readAllLines(Paths.get(file == null ? "/etc/odbc.ini" : file))) {
                line = line.trim();
                if (line.startsWith("[")) {
                    if (keys != null) break;
                    if (line.equals("[" + dsn + "]")) keys = new Properties();
                } else if (keys != null && line.indexOf('=') > 0 && !line.startsWith(";") && !line.startsWith("#")) {
                    keys.setProperty(line.substring(0, line.indexOf('=')).trim(), line.substring(line.indexOf('=') + 1).trim());
                }
            }
        } catch (IOException e) {
            throw new SQLException("[ODBC Driver Manager] cannot read odbc.ini: " + e, "IM002");
        }
        return keys;
    }

    public boolean acceptsURL(String url) {
        return url != null && url.startsWith(PREFIX);
    }

    public DriverPropertyInfo[] getPropertyInfo(String url, Properties info) {
        return new DriverPropertyInfo[0];
    }

    public int getMajorVersion() {
        return 2;
    }

    public int getMinorVersion() {
        return 1;
    }

    public boolean jdbcCompliant() {
        return false;
    }

    public Logger getParentLogger() throws SQLFeatureNotSupportedException {
        throw new SQLFeatureNotSupportedException();
    }
}
