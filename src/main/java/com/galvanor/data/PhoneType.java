package com.galvanor.data;

import org.apache.thrift.TEnum;

/**
 * Thrift enum; each constant is encoded on the wire by its number, which must therefore never
 * change.
 */
public enum PhoneType implements TEnum {
    Primary(1),
    Secondary(2),
    Pager(3),
    Fax(4),
    Mobile(5),
    VOIP(6);

    private final int value;

    private PhoneType(int value) {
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
    public static PhoneType findByValue(int value) {
        // Returns null for values outside 1 to 6 instead of throwing an exception.
        switch (value) {
            case 1:
                return Primary;
            case 2:
                return Secondary;
            case 3:
                return Pager;
            case 4:
                return Fax;
            case 5:
                return Mobile;
            case 6:
                return VOIP;
            default:
                return null;
        }
    }
}
