package sun.jdbc.odbc;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.sql.Connection;
import java.sql.Driver;
import java.sql.DriverManager;
import java.sql.DriverPropertyInfo;
import java.sql.SQLException;
import java.sql.SQLFeatureNotSupportedException;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.logging.Logger;

/**
 * Stands in for the JDBC-ODBC bridge of the old JDKs and the ODBC driver manager behind it:
 * "jdbc:odbc:DSN" names a data source of an odbc.ini file (the one named by the ODBCINI system
 * property or environment variable, else /etc/odbc.ini), a [DSN] section whose keys (matched
 * ignoring case) say where it is. A section whose Driver names MariaDB (or MySQL) is a MariaDB
 * database: Server (default localhost), Port (default 3306), Database (default the DSN), reached
 * with the MariaDB JDBC driver; any other is a PostgreSQL database, with the PostgreSQL ODBC
 * driver's keys Servername (default localhost), Port (default 5432) and Database (default the DSN),
 * reached with the PostgreSQL JDBC driver. A section's UID and PWD, when it has them, sign in in
 * place of the user and password given (the data source's own login); else those given do.
 */
public class JdbcOdbcDriver implements Driver {

    /**
     * The bridge's URLs may carry ";name=value" attributes after the data source name, as in
     * "jdbc:odbc:DSN;UID=x". This stub takes everything after the prefix as the name, so such a
     * URL looks up a data source called "DSN;UID=x" and fails with IM002.
     */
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
        Properties ds;
        try {
            ds = dataSources().get(dsn);
        } catch (IOException e) {
            throw new SQLException("[ODBC Driver Manager] cannot read odbc.ini: " + e, "IM002");
        }
        if (ds == null) {
            throw new SQLException("[ODBC Driver Manager] Data source name not found: " + dsn, "IM002");
        }
        Properties login = new Properties();
        login.putAll(info);
        if (value(ds, "UID", null) != null) {
            login.setProperty("user", value(ds, "UID", null));
            login.setProperty("password", value(ds, "PWD", ""));
        }
        if (value(ds, "Driver", "").toLowerCase().matches(".*(maria|mysql).*")) {
            return DriverManager.getConnection("jdbc:mariadb://" + value(ds, "Server", "localhost") + ":"
                    + value(ds, "Port", "3306") + "/" + value(ds, "Database", dsn), login);
        }
        return DriverManager.getConnection("jdbc:postgresql://" + value(ds, "Servername", "localhost")
                + ":" + value(ds, "Port", "5432") + "/" + value(ds, "Database", dsn), login);
    }

    /** The value of the key, matched ignoring case, or the default. */
    private static String value(Properties ds, String key, String defaultValue) {
        for (String k : ds.stringPropertyNames()) {
            if (k.equalsIgnoreCase(key)) return ds.getProperty(k);
        }
        return defaultValue;
    }

    private static Path odbcIni() {
        String file = System.getProperty("ODBCINI", System.getenv("ODBCINI"));
        return Paths.get(file == null ? "/etc/odbc.ini" : file);
    }

    /**
     * The data sources of odbc.ini, in file order: each section's name and keys (an empty map
     * when there is no such file).
     */
    public static Map<String, Properties> dataSources() throws IOException {
        Map<String, Properties> sections = new LinkedHashMap<String, Properties>();
        Properties keys = null;
        if (!Files.exists(odbcIni())) return sections;
        for (String line : Files.readAllLines(odbcIni())) {
            line = line.trim();
            if (line.startsWith("[") && line.endsWith("]")) {
                sections.put(line.substring(1, line.length() - 1), keys = new Properties());
            } else if (keys != null && line.indexOf('=') > 0 && !line.startsWith(";") && !line.startsWith("#")) {
                keys.setProperty(line.substring(0, line.indexOf('=')).trim(), line.substring(line.indexOf('=') + 1).trim());
            }
        }
        return sections;
    }

    /** Sets a key of a data source in odbc.ini (the key's line, else a new line under the section). */
    public static synchronized void setDataSourceKey(String dsn, String key, String value) throws IOException {
        List<String> lines = Files.readAllLines(odbcIni());
        int at = lines.indexOf("[" + dsn + "]");
        if (at < 0) throw new IOException("no data source " + dsn + " in " + odbcIni());
        int i = at + 1;
        for (; i < lines.size() && !lines.get(i).trim().startsWith("["); i++) {
            String line = lines.get(i).trim();
            if (line.indexOf('=') > 0 && line.substring(0, line.indexOf('=')).trim().equalsIgnoreCase(key)) {
                lines.set(i, key + "=" + value);
                break;
            }
        }
        if (i == lines.size() || lines.get(i).trim().startsWith("[")) lines.add(at + 1, key + "=" + value);
        Files.write(odbcIni(), lines);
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
