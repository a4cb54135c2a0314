/*
 * Carries a required string listing_id and an optional nested PersonInfo, and moves them across
 * Thrift protocols. Presence of each field is simply non-null, so the set/unset helpers, equals,
 * compareTo and the writers all key off null checks. read and write pick a scheme by the class the
 * protocol reports: the standard scheme writes tagged fields and reads them in any order, while
 * the tuple scheme writes them positionally with a one-bit presence mask. Java serialization is
 * routed through the compact protocol, so it uses the same read and write paths.
 */
package com.galvanor.data;

import java.util.BitSet;
import java.util.Collections;
import java.util.EnumMap;
import java.util.EnumSet;
import java.util.HashMap;
import java.util.Map;

import org.apache.thrift.TBase;
import org.apache.thrift.TBaseHelper;
import org.apache.thrift.TException;
import org.apache.thrift.TFieldIdEnum;
import org.apache.thrift.TFieldRequirementType;
import org.apache.thrift.meta_data.FieldMetaData;
import org.apache.thrift.meta_data.FieldValueMetaData;
import org.apache.thrift.meta_data.StructMetaData;
import org.apache.thrift.protocol.TCompactProtocol;
import org.apache.thrift.protocol.TField;
import org.apache.thrift.protocol.TProtocol;
import org.apache.thrift.protocol.TProtocolException;
import org.apache.thrift.protocol.TProtocolUtil;
import org.apache.thrift.protocol.TStruct;
import org.apache.thrift.protocol.TTupleProtocol;
import org.apache.thrift.protocol.TType;
import org.apache.thrift.scheme.IScheme;
import org.apache.thrift.scheme.SchemeFactory;
import org.apache.thrift.scheme.StandardScheme;
import org.apache.thrift.scheme.TupleScheme;
import org.apache.thrift.transport.TIOStreamTransport;

public class LocationMember implements TBase<LocationMember, LocationMember._Fields>, java.io.Serializable, Cloneable {
  private static final TStruct STRUCT_DESC = new TStruct("LocationMember");

  /**
   * Wire ids 1 and 2 with their types; the standard scheme writes these descriptors and its read
   * switch matches the same ids and types.
   */
  private static final TField LISTING_ID_FIELD_DESC = new TField("listing_id", TType.STRING, (short)1);
  private static final TField PERSON_INFO_FIELD_DESC = new TField("person_info", TType.STRUCT, (short)2);

  /**
   * Keyed by the IScheme class a protocol returns from getScheme(); a protocol reporting any other
   * class gets null here, and read or write then fail with a NullPointerException.
   */
  private static final Map<Class<? extends IScheme>, SchemeFactory> schemes = new HashMap<Class<? extends IScheme>, SchemeFactory>();
  static {
    schemes.put(StandardScheme.class, new LocationMemberStandardSchemeFactory());
    schemes.put(TupleScheme.class, new LocationMemberTupleSchemeFactory());
  }

  /**
   * There is no separate isset flag: null means absent, and validate rejects null before any
   * standard write.
   */
  public String listing_id; // required
  /**
   * Null means absent; absent values are left out of both wire forms.
   */
  public PersonInfo person_info; // optional

  /** The set of fields this struct contains, along with convenience methods for finding and manipulating them. */
  public enum _Fields implements TFieldIdEnum {
    LISTING_ID((short)1, "listing_id"),
    PERSON_INFO((short)2, "person_info");

    /**
     * Filled from every constant when the enum loads, so findByName is a single map lookup on the
     * wire field name.
     */
    private static final Map<String, _Fields> byName = new HashMap<String, _Fields>();

    static {
      for (_Fields field : EnumSet.allOf(_Fields.class)) {
        byName.put(field.getFieldName(), field);
      }
    }

    /**
     * Find the _Fields constant that matches fieldId, or null if its not found.
     */
    public static _Fields findByThriftId(int fieldId) {
      // Unknown ids give null rather than an exception; fieldForId passes that null on to callers.
      switch(fieldId) {
        case 1: // LISTING_ID
          return LISTING_ID;
        case 2: // PERSON_INFO
          return PERSON_INFO;
        default:
          return null;
      }
    }

    /**
     * Find the _Fields constant that matches fieldId, throwing an exception
     * if it is not found.
     */
    public static _Fields findByThriftIdOrThrow(int fieldId) {
      _Fields fields = findByThriftId(fieldId);
      if (fields == null) throw new IllegalArgumentException("Field " + fieldId + " doesn't exist!");
      return fields;
    }

    /**
     * Find the _Fields constant that matches name, or null if its not found.
     */
    public static _Fields findByName(String name) {
      return byName.get(name);
    }

    private final short _thriftId;
    private final String _fieldName;

    _Fields(short thriftId, String fieldName) {
      _thriftId = thriftId;
      _fieldName = fieldName;
    }

    public short getThriftFieldId() {
      return _thriftId;
    }

    public String getFieldName() {
      return _fieldName;
    }
  }

  private _Fields optionals[] = {_Fields.PERSON_INFO};
  public static final Map<_Fields, FieldMetaData> metaDataMap;

  static {
    // listing_id is marked REQUIRED with the type name "uuid", person_info OPTIONAL; the map is
    // made read-only and registered under this class so it can be looked up by class.
    Map<_Fields, FieldMetaData> tmpMap = new EnumMap<_Fields, FieldMetaData>(_Fields.class);
    tmpMap.put(_Fields.LISTING_ID, new FieldMetaData("listing_id", TFieldRequirementType.REQUIRED, 
        new FieldValueMetaData(TType.STRING , "uuid")));
    tmpMap.put(_Fields.PERSON_INFO, new FieldMetaData("person_info", TFieldRequirementType.OPTIONAL, 
        new StructMetaData(TType.STRUCT, PersonInfo.class)));
    metaDataMap = Collections.unmodifiableMap(tmpMap);
    FieldMetaData.addStructMetaDataMap(LocationMember.class, metaDataMap);
  }

  public LocationMember() {
  }

  /**
   * Sets only the required field; person_info stays null, which means absent.
   */
  public LocationMember(
    String listing_id)
  {
    this();
    this.listing_id = listing_id;
  }

  /**
   * Performs a deep copy on <i>other</i>.
   */
  public LocationMember(LocationMember other) {
    // Strings are immutable, so sharing listing_id is harmless; person_info goes through
    // PersonInfo's copy constructor rather than being shared by reference.
    if (other.isSetListing_id()) {
      this.listing_id = other.listing_id;
    }
    if (other.isSetPerson_info()) {
      this.person_info = new PersonInfo(other.person_info);
    }
  }

  public LocationMember deepCopy() {
    return new LocationMember(this);
  }

  @Override
  public void clear() {
    this.listing_id = null;
    this.person_info = null;
  }

  public String getListing_id() {
    return this.listing_id;
  }

  public LocationMember setListing_id(String listing_id) {
    this.listing_id = listing_id;
    return this;
  }

  public void unsetListing_id() {
    this.listing_id = null;
  }

  /** Returns true if field listing_id is set (has been assigned a value) and false otherwise */
  public boolean isSetListing_id() {
    return this.listing_id != null;
  }

  /**
   * Passing true does nothing, because presence comes from the value itself; only false clears the
   * field. The readers call it with true right after assigning.
   */
  public void setListing_idIsSet(boolean value) {
    if (!value) {
      this.listing_id = null;
    }
  }

  public PersonInfo getPerson_info() {
    return this.person_info;
  }

  public LocationMember setPerson_info(PersonInfo person_info) {
    this.person_info = person_info;
    return this;
  }

  public void unsetPerson_info() {
    this.person_info = null;
  }

  /** Returns true if field person_info is set (has been assigned a value) and false otherwise */
  public boolean isSetPerson_info() {
    return this.person_info != null;
  }

  public void setPerson_infoIsSet(boolean value) {
    if (!value) {
      this.person_info = null;
    }
  }

  /**
   * A null value unsets the field. A value of the wrong type throws ClassCastException from the
   * cast.
   */
  public void setFieldValue(_Fields field, Object value) {
    switch (field) {
    case LISTING_ID:
      if (value == null) {
        unsetListing_id();
      } else {
        setListing_id((String)value);
      }
      break;

    case PERSON_INFO:
      if (value == null) {
        unsetPerson_info();
      } else {
        setPerson_info((PersonInfo)value);
      }
      break;

    }
  }

  public Object getFieldValue(_Fields field) {
    switch (field) {
    case LISTING_ID:
      return getListing_id();

    case PERSON_INFO:
      return getPerson_info();

    }
    // The switch covers both constants, so this throw is reached by neither; a null field fails
    // earlier, in the switch itself, with a NullPointerException.
    throw new IllegalStateException();
  }

  /** Returns true if field corresponding to fieldID is set (has been assigned a value) and false otherwise */
  public boolean isSet(_Fields field) {
    // Unlike getFieldValue, a null field is rejected up front with IllegalArgumentException.
    if (field == null) {
      throw new IllegalArgumentException();
    }

    switch (field) {
    case LISTING_ID:
      return isSetListing_id();
    case PERSON_INFO:
      return isSetPerson_info();
    }
    throw new IllegalStateException();
  }

  @Override
  public boolean equals(Object that) {
    if (that == null)
      return false;
    if (that instanceof LocationMember)
      return this.equals((LocationMember)that);
    return false;
  }

  /**
   * Two values match on a field when both lack it, or both have it and the values are equal; if
   * only one side has it, they differ. Example: "a" with no person_info against "a" with a
   * person_info gives false.
   */
  public boolean equals(LocationMember that) {
    if (that == null)
      return false;

    boolean this_present_listing_id = true && this.isSetListing_id();
    boolean that_present_listing_id = true && that.isSetListing_id();
    if (this_present_listing_id || that_present_listing_id) {
      if (!(this_present_listing_id && that_present_listing_id))
        return false;
      if (!this.listing_id.equals(that.listing_id))
        return false;
    }

    boolean this_present_person_info = true && this.isSetPerson_info();
    boolean that_present_person_info = true && that.isSetPerson_info();
    if (this_present_person_info || that_present_person_info) {
      if (!(this_present_person_info && that_present_person_info))
        return false;
      if (!this.person_info.equals(that.person_info))
        return false;
    }

    return true;
  }

  @Override
  public int hashCode() {
    return 0;
  }

  /**
   * Orders by presence first, then by value, listing_id before person_info. Because false sorts
   * before true, unset comes first: with no person_info against one that has it, Boolean
   * false.compareTo(true) gives -1. A null other throws a NullPointerException at getClass.
   */
  public int compareTo(LocationMember other) {
    if (!getClass().equals(other.getClass())) {
      return getClass().getName().compareTo(other.getClass().getName());
    }

    int lastComparison = 0;
    LocationMember typedOther = (LocationMember)other;

    lastComparison = Boolean.valueOf(isSetListing_id()).compareTo(typedOther.isSetListing_id());
    if (lastComparison != 0) {
      return lastComparison;
    }
    if (isSetListing_id()) {
      lastComparison = TBaseHelper.compareTo(this.listing_id, typedOther.listing_id);
      if (lastComparison != 0) {
        return lastComparison;
      }
    }
    lastComparison = Boolean.valueOf(isSetPerson_info()).compareTo(typedOther.isSetPerson_info());
    if (lastComparison != 0) {
      return lastComparison;
    }
    if (isSetPerson_info()) {
      lastComparison = TBaseHelper.compareTo(this.person_info, typedOther.person_info);
      if (lastComparison != 0) {
        return lastComparison;
      }
    }
    return 0;
  }

  public _Fields fieldForId(int fieldId) {
    return _Fields.findByThriftId(fieldId);
  }

  public void read(TProtocol iprot) throws TException {
    // The scheme does all the work, including validate for the standard form.
    schemes.get(iprot.getScheme()).getScheme().read(iprot, this);
  }

  public void write(TProtocol oprot) throws TException {
    schemes.get(oprot.getScheme()).getScheme().write(oprot, this);
  }

  @Override
  public String toString() {
    StringBuilder sb = new StringBuilder("LocationMember(");
    boolean first = true;

    sb.append("listing_id:");
    if (this.listing_id == null) {
      sb.append("null");
    } else {
      sb.append(this.listing_id);
    }
    first = false;
    if (isSetPerson_info()) {
      if (!first) sb.append(", ");
      sb.append("person_info:");
      if (this.person_info == null) {
        sb.append("null");
      } else {
        sb.append(this.person_info);
      }
      first = false;
    }
    sb.append(")");
    return sb.toString();
  }

  public void validate() throws TException {
    // check for required fields
    if (listing_id == null) {
      throw new TProtocolException("Required field 'listing_id' was not present! Struct: " + toString());
    }
  }

  private void writeObject(java.io.ObjectOutputStream out) throws java.io.IOException {
    try {
      // Serialization writes the compact Thrift form to the object stream; a TException is
      // rethrown as an IOException that carries only its message.
      write(new TCompactProtocol(new TIOStreamTransport(out)));
    } catch (TException te) {
      throw new java.io.IOException(te.getMessage());
    }
  }

  private void readObject(java.io.ObjectInputStream in) throws java.io.IOException, ClassNotFoundException {
    try {
      // Fills this instance from the stream through the same read path, so a standard-scheme
      // failure such as a missing listing_id comes out as an IOException.
      read(new TCompactProtocol(new TIOStreamTransport(in)));
    } catch (TException te) {
      throw new java.io.IOException(te.getMessage());
    }
  }

  private static class LocationMemberStandardSchemeFactory implements SchemeFactory {
    public LocationMemberStandardScheme getScheme() {
      return new LocationMemberStandardScheme();
    }
  }

  private static class LocationMemberStandardScheme extends StandardScheme<LocationMember> {

    /**
     * Loops until the STOP marker, so fields may arrive in any order. An unknown id, or a known id
     * with the wrong type, is skipped, and a repeated id overwrites the earlier value. validate
     * runs after the loop, so data without listing_id throws a TProtocolException.
     */
    public void read(TProtocol iprot, LocationMember struct) throws TException {
      TField schemeField;
      iprot.readStructBegin();
      while (true)
      {
        schemeField = iprot.readFieldBegin();
        if (schemeField.type == TType.STOP) { 
          break;
        }
        switch (schemeField.id) {
          case 1: // LISTING_ID
            if (schemeField.type == TType.STRING) {
              struct.listing_id = iprot.readString();
              struct.setListing_idIsSet(true);
            } else { 
              TProtocolUtil.skip(iprot, schemeField.type);
            }
            break;
          case 2: // PERSON_INFO
            if (schemeField.type == TType.STRUCT) {
              // A fresh PersonInfo is built for each occurrence rather than merging into an
              // existing one.
              struct.person_info = new PersonInfo();
              struct.person_info.read(iprot);
              struct.setPerson_infoIsSet(true);
            } else { 
              TProtocolUtil.skip(iprot, schemeField.type);
            }
            break;
          default:
            TProtocolUtil.skip(iprot, schemeField.type);
        }
        iprot.readFieldEnd();
      }
      iprot.readStructEnd();

      struct.validate();
    }

    public void write(TProtocol oprot, LocationMember struct) throws TException {
      // Validating before writing means a struct with a null listing_id throws before any bytes
      // are written.
      struct.validate();

      oprot.writeStructBegin(STRUCT_DESC);
      if (struct.listing_id != null) {
        oprot.writeFieldBegin(LISTING_ID_FIELD_DESC);
        oprot.writeString(struct.listing_id);
        oprot.writeFieldEnd();
      }
      // Both checks test the same null condition, so person_info is written exactly when it is
      // non-null.
      if (struct.person_info != null) {
        if (struct.isSetPerson_info()) {
          oprot.writeFieldBegin(PERSON_INFO_FIELD_DESC);
          struct.person_info.write(oprot);
          oprot.writeFieldEnd();
        }
      }
      // The stop marker ends the reader's field loop.
      oprot.writeFieldStop();
      oprot.writeStructEnd();
    }

  }

  private static class LocationMemberTupleSchemeFactory implements SchemeFactory {
    public LocationMemberTupleScheme getScheme() {
      return new LocationMemberTupleScheme();
    }
  }

  /**
   * Writes no field headers, so both sides must agree on the order: listing_id, then a one-bit
   * mask, then person_info only if bit 0 is set. Example: with person_info present the mask is {0}
   * and the nested struct follows; without it the mask is empty and nothing follows.
   */
  private static class LocationMemberTupleScheme extends TupleScheme<LocationMember> {

    @Override
    public void write(TProtocol prot, LocationMember struct) throws TException {
      TTupleProtocol oprot = (TTupleProtocol) prot;
      // listing_id is always written first, with no validate call on this path.
      oprot.writeString(struct.listing_id);
      BitSet optionals = new BitSet();
      if (struct.isSetPerson_info()) {
        optionals.set(0);
      }
      oprot.writeBitSet(optionals, 1);
      if (struct.isSetPerson_info()) {
        struct.person_info.write(oprot);
      }
    }

    @Override
    public void read(TProtocol prot, LocationMember struct) throws TException {
      TTupleProtocol iprot = (TTupleProtocol) prot;
      // listing_id is read unconditionally because the writer always puts it first; this path does
      // not call validate.
      struct.listing_id = iprot.readString();
      struct.setListing_idIsSet(true);
      // The width of 1 must match the writeBitSet width, or the positions of later fields shift.
      BitSet incoming = iprot.readBitSet(1);
      if (incoming.get(0)) {
        struct.person_info = new PersonInfo();
        struct.person_info.read(iprot);
        struct.setPerson_infoIsSet(true);
      }
    }
  }

}
