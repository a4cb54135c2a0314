package com.galvanor.data;

import org.apache.thrift.TEnum;

/**
 * Thrift enum; a constant's meaning on the wire is its number, not its position in this list.
 */
public enum PhoneStatus implements TEnum {
    Current(1),
    Inactive(2),
    Merged(3),
    Invalid(4);

    private final int value;

    private PhoneStatus(int value) {
        this.value = value;
    }

    /**
     * Get the integer value of this enum value, as defined in the Thrift IDL.
     */
    public int getValue() {
        return value;
    }

    /**
     * Find a the enum type by its integer value, as defined in the Thrift IDL.
     * @return null if the value is not found.
     */
    public static PhoneStatus findByValue(int value) {
        // Returns null for unrecognized values, so a lookup on external input must be
        // null-checked.
        switch (value) {
            case 1:
                return Current;
            case 2:
                return Inactive;
            case 3:
                return Merged;
            case 4:
                return Invalid;
            default:
                return null;
        }
    }
}
