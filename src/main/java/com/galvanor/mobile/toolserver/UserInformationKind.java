package com.galvanor.mobile.toolserver;

import org.apache.thrift.TEnum;

/**
 * Thrift enum naming what a user_information entry of a phone comment holds.
 */
public enum UserInformationKind implements TEnum {
    /**
     * These numbers are what is sent and stored. Renumbering one changes how existing data
     * decodes.
     */
    IPAddress(1),
    AccountSysID(2),
    MobileDeviceID(3),
    FullName(4);

    private final int value;

    private UserInformationKind(int value) {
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
    public static UserInformationKind findByValue(int value) {
        // An unknown number, e.g. from a peer with more kinds, gives null, so callers must check.
        switch (value) {
            case 1:
                return IPAddress;
            case 2:
                return AccountSysID;
            case 3:
                return MobileDeviceID;
            case 4:
                return FullName;
            default:
                return null;
        }
    }
}
