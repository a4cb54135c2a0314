/*
 * Wraps a non-null exception with an expiry value and a Long validator for ProtectionException.
 */
package com.welrorel.protection.model;

import com.welrorel.protection.functional.Function;

import java.util.Objects;

public final class InternalFailureException extends ProtectionException {

    public InternalFailureException(Exception e, long expired, Function<Long> validator) {
        super(Objects.requireNonNull(e), expired, validator);
    }
}
