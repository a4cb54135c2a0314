package com.galvanor.mobile.toolserver;

import org.apache.thrift.TEnum;

/**
 * Thrift enum of why a number called, as a user reports it; the values follow the call types of
 * the feedback dialog, whose first real choice is sent as 0.
 */
public enum CallPurpose implements TEnum {
    /**
     * These numbers are sent as the purpose i32. Changing one changes what the other side reads.
     */
    Telemarketer(0),
    DebtCollector(1),
    Scam(2),
    Other(3);

    private final int value;

    private CallPurpose(int value) {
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
    public static CallPurpose findByValue(int value) {
        switch (value) {
            case 0:
                return Telemarketer;
            case 1:
                return DebtCollector;
            case 2:
                return Scam;
            case 3:
                return Other;
            // Unknown values give null, which the readers store as a missing purpose.
            default:
                return null;
        }
    }
}
