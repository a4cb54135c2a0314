package com.galvanor.service;

import com.galvanor.provider.RetryActionData;

/**
 * Implementations receive the RetryActionData that was stored when the action was queued.
 */
public interface RetryableAction
{
    /**
     * Gives the Callback for the retry request back to where the request was made.
     * 
     * @param data the retry action data which was originally sent.
     */
    public void executeRetryAction(final RetryActionData data);
}
