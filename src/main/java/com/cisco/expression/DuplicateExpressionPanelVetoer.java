package com.cisco.expression;

/**
 * Refuses a formula whose text another row of a table column already has.
 */
public class DuplicateExpressionPanelVetoer implements ExpressionVetoer {

    private final transient ExpressionTable.Column column;

    public DuplicateExpressionPanelVetoer(ExpressionTable.Column column) {
        this.column = column;
    }

    public void veto(Expression expression, Object result) throws ExpressionVetoException {
        TextExpression[] rows = column.getExpressions();
        // Rows and the new formula are compared by displayable text, not by parsed value.
        String text = new TextExpression(expression.toString()).getDisplayableText();
        for (int i = 0; i < rows.length; i++) {
            // The row being edited is skipped, so keeping its own formula is not a duplicate. Row
            // numbers in the message start at 1.
            if (i != column.editing && rows[i].getDisplayableText().equals(text)) {
                throw new ExpressionVetoException("\"" + expression + "\" is already used in row " + (i + 1));
            }
        }
    }
}
