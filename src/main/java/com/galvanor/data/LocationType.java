package com.galvanor.data;

import org.apache.thrift.TEnum;

/**
 * Thrift enum whose numeric values are what goes on the wire; existing numbers must stay fixed and
 * new ones must get unused values.
 */
public enum LocationType implements TEnum {
    Address(1),
    State(2),
    City(3),
    County(4),
    Locale(5),
    MetroArea(6),
    Neighborhood(7),
    PostalCode(8),    
    LatLong(9),
    LocationId(10),
    Country(11);
  
  private final int value;

  private LocationType(int value) {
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
  public static LocationType findByValue(int value) { 
    // Returns null for unknown values, such as 0 or 12, rather than throwing.
    switch (value) {
      case 1:
        return Address;
      case 2:
        return State;
      case 3:
        return City;
      case 4:
        return County;
      case 5:
        return Locale;
      case 6:
        return MetroArea;
      case 7:
        return Neighborhood;
      case 8:
        return PostalCode;
      case 9:
        return LatLong;
      case 10:
        return LocationId;
      case 11:
        return Country;
      default:
        return null;
    }
  }
}
