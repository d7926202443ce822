package com.cisco.wf.admin.icd;

import java.sql.CallableStatement;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.SQLException;
import java.util.HashMap;
import java.util.Map;

/**
 * Prepared and callable statements kept per connection and SQL text, so each is prepared once.
 */
public class StmtCache {

    /**
     * Keyed by connection first, since a statement can only run on the connection that prepared
     * it.
     */
    private final Map<Connection, Map<String, PreparedStatement>> cache = new HashMap<Connection, Map<String, PreparedStatement>>();

    public synchronized PreparedStatement getPrepared(Connection conn, String sql) throws SQLException {
        PreparedStatement s = statements(conn).get(sql);
        if (s == null || s.isClosed())
            statements(conn).put(sql, s = conn.prepareStatement(sql));
        return s;
    }

    public synchronized CallableStatement getCallable(Connection conn, String sql) throws SQLException {
        PreparedStatement s = statements(conn).get(sql);
        // A non-callable or closed entry under the same SQL text is replaced, so the cast below
        // cannot fail.
        if (!(s instanceof CallableStatement) || s.isClosed())
            statements(conn).put(sql, s = conn.prepareCall(sql));
        return (CallableStatement) s;
    }

    /**
     * Per-connection maps are created on demand and never removed.
     */
    private Map<String, PreparedStatement> statements(Connection conn) {
        Map<String, PreparedStatement> m = cache.get(conn);
        if (m == null)
            cache.put(conn, m = new HashMap<String, PreparedStatement>());
        return m;
    }
}
