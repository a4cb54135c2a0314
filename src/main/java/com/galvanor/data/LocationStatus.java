package com.galvanor.data;

import org.apache.thrift.TEnum;

/**
 * Thrift enum; the integer values are the wire encoding, so they must not be renumbered.
 */
public enum LocationStatus implements TEnum {
    Current(1),
    Merged(2),
  Invalid(3),
  Historical(4);

  private final int value;

  private LocationStatus(int value) {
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
  public static LocationStatus findByValue(int value) { 
    // Returns null for values with no constant, so callers must handle data from newer writers.
    switch (value) {
      case 1:
        return Current;
      case 2:
        return Merged;
      case 3:
        return Invalid;
      case 4:
        return Historical;
      default:
        return null;
    }
  }
}
