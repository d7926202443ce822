/*
 * Wraps a Vector of request keys with its creation time; a null vector throws
 * IllegalArgumentException. Two of these are equal under equals(Statement) when their key vectors
 * are equal element by element, whatever their timestamps.
 */
package com.cisco.common.api.reporting;

import java.util.Date;
import java.util.Vector;

public class ReportRequestStatement
        implements Statement {

    private final Vector request;
    private final Date requestTimeStamp;

    public ReportRequestStatement(Vector requestKeys)
            throws IllegalArgumentException {

        if (null == requestKeys) {
            throw new IllegalArgumentException();
        } else {
            // Stores the caller's vector reference; getRequest returns a shallow copy.
            this.request = requestKeys;
            this.requestTimeStamp = new Date();
        }
    }

    public boolean equals(Statement other) {
        if (null == other) {
            return false;
        } else {
            ReportRequestStatement rqs = null;
            if (other instanceof ReportRequestStatement) {
                rqs = (ReportRequestStatement) other;
                if (this.request.equals(rqs.getRequest())) {
                    return true;
                } else {
                    return false;
                }
            } else {
                return false;
            }
        }
    }

    public Vector getRequest() {
        return (Vector) this.request.clone();
    }

    public Date getStatementTimeStamp() {
        return this.requestTimeStamp;
    }
}
