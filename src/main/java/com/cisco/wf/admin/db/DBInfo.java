package com.cisco.wf.admin.db;

/**
 * One database source of the directory: DSN, user, password and maximum connections.
 */
public class DBInfo {

    /**
     * All four values are fixed by the constructor and have no setters.
     */
    private final String dsn, username, password;
    private final int maxConnection;

    public DBInfo(String dsn, String username, String password, int maxConnection) {
        this.dsn = dsn;
        this.username = username;
        this.password = password;
        this.maxConnection = maxConnection;
    }

    public String getDSN() { return dsn; }
    public String getUsername() { return username; }
    public String getPassword() { return password; }
    public int getMaxConnection() { return maxConnection; }

    /**
     * Leaves out the password, so the line can go to the console.
     */
    public void selfPrint() {
        System.out.println("DSN=" + dsn + " user=" + username + " maxconn=" + maxConnection);
    }
}
