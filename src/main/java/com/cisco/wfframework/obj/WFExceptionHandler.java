package com.cisco.wfframework.obj;

import com.cisco.wfapi.WFExecutionException;
import com.cisco.wfapi.WFNonCatchableException;

import java.io.Serializable;

/**
 * Class to store a little more than a string
 * for an exception handler.
 * This class holds the class of the exception and
 * the link to the step to which we go in case
 * this exception has been thrown.
 *
 */
public class WFExceptionHandler implements Serializable
{
	private static final long serialVersionUID = 7299334221810141632L;
    /** The exception class. */
    protected String strExceptionClass;
    /** The step which is associated to this exception. */
    protected WFStep stepException;
    /** The context variable holding exception data, can be null */
    protected String exceptionHolder;

    public WFExceptionHandler(String strExceptionClass, WFStep stepException, String exceptionHolder)
    {
        this.strExceptionClass = strExceptionClass;
        this.stepException = stepException;
        this.exceptionHolder = exceptionHolder;
    }

    /**
     * Method to access the exception class.
     * @return returns the exception class.
     */
    public String getExceptionClass()
    {
        return strExceptionClass;
    }

    /**
     * get the step value.
     * This function also filters the <CODE>WFNonCatchableException</CODE>.
     * <p>
     *
     * @return returns the <CODE>WFStep</CODE> which corresponds to handling this
     * exception.
     */
    public WFStep getExceptionStep(WFExecutionException ex)
    {
        // Non-catchable exceptions never reach a handler step: null tells the caller there is no
        // step for them.
        if ( ! (ex instanceof WFNonCatchableException) )
        {
            return stepException;
        }
        return null;
    }

    /**
     * Get the context variable name holding the exception data, if any
     * @return the context variable name holding exception data, can be null
     */
    public String getExceptionHolder()
    {
        return exceptionHolder;
    }


    /**
     * Equality uses only the exception class name, so two handlers for the same class with
     * different steps or holders are equal; hashCode is not overridden to match.
     */
    public boolean equals(Object anObject)
    {
        if ( this == anObject )
        {
            return true;
        }
        if ( ( anObject != null) && ( anObject instanceof WFExceptionHandler) )
        {
            WFExceptionHandler anotherHandler = (WFExceptionHandler) anObject;
            // Throws NullPointerException if this handler was built with a null exception class.
            return this.getExceptionClass().equals(anotherHandler.getExceptionClass());
        }
        return false;
    }

}
