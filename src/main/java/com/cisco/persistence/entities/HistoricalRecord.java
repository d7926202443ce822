package com.cisco.persistence.entities;

import java.io.Serializable;

/**
 * A row of a historical reporting table. Records are stored through the historical record DAO, or
 * serialized into the data files while the database cannot be reached.
 */
public interface HistoricalRecord extends Serializable {
}
