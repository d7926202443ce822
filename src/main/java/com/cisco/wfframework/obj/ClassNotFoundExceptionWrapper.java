package com.cisco.wfframework.obj;

/**
 * Unchecked carrier of a ClassNotFoundException, for methods that cannot declare it.
 */
public class ClassNotFoundExceptionWrapper extends RuntimeException {

    /**
     * The original ClassNotFoundException stays reachable through getCause().
     */
    public ClassNotFoundExceptionWrapper(String msg, ClassNotFoundException cause) {
        super(msg, cause);
    }
}
