package com.cisco.wfframework.steps;

/**
 * Maps the original output connections of a step to the ones it has after outputs were inserted
 * or deleted.
 */
public interface OutputMap
{
   /**
    * Returns the new index of an original connection, or -1 if it was deleted.
    */
   int getMappedConnectionFor( int orig );
}
