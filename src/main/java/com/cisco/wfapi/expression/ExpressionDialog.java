package com.cisco.wfapi.expression;

/**
 * What the expression editor shares with Expression: the test for a formula left blank.
 */
public class ExpressionDialog {

    /**
     * A formula holding only whitespace counts as blank, the same as null.
     */
    public static boolean empty(String formula) {
	return formula == null || formula.trim().length() == 0;
    }
}
