/*
 * Checked exception that carries a resource id alongside its log message for callers to map.
 */
package com.galvanor.search;

public class InputValidationException extends Exception {
	private static final long serialVersionUID = 5587055339270016563L;
	public int resourceId;
    public InputValidationException(final int resourceId, final String logMsg) {
        super(logMsg);
        this.resourceId = resourceId;
    }
}
