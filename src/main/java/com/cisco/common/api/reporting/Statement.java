/*
 * Shared contract for report statements: matching against another statement and giving its
 * creation time.
 */
package com.cisco.common.api.reporting;

import java.util.Date;

public interface Statement {

    public boolean equals(Statement other);

    public Date getStatementTimeStamp();
}
