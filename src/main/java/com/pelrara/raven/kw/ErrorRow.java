/*
 * Represents an error as a view row with one column holding only the message, no indentation,
 * twistie, document or menu id, and nothing to release on destroy.
 */
package com.pelrara.raven.kw;

/**
 * A KWRow representing an error.
 *
 */

public class ErrorRow implements KWRow {

    private static final String COPYRIGHT = "Licensed Materials - Property of Example Corp, " +
        "5724-B88, (C) Copyright Example Corp. 2001, 2002 - All Rights reserved.";

    private String errorMessage;

    /**
     * Package-private, so only classes in this package can create error rows.
     */
    ErrorRow(String inErrorMessage) {
        errorMessage = inErrorMessage;
    }

    public int getIndentLevel() {
        return 0;
    }

    public String[] getColumnValues() {
        String[] values = new String[1];
        values[0] = errorMessage;
        return values;
    }

    public boolean useTwistie() {
        return false;
    }

    public String getDocID() {
        return "";
    }

    public String getMenuId() {
        return "";
    }

    public void destroy() {
        return;
    }

}
