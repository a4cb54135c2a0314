/*
 * Holds one email contact record, with a required address and nine optional attributes, and
 * converts it to and from the Thrift wire format. Object-typed fields count as present when they
 * are non-null. The five primitive fields keep their presence in a bit vector, which the setters,
 * unsetters, copy constructor, equals, compareTo, toString and both codecs consult. read and write
 * look up a codec by the protocol's scheme class and hand off to either a tagged field-by-field
 * codec or a positional tuple codec. Both codecs must agree with the field ids and orderings
 * declared here. Java serialization is routed through the same codecs over the compact protocol.
 */
package com.galvanor.data;

import java.io.IOException;
import java.io.Serializable;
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
import org.apache.thrift.meta_data.EnumMetaData;
import org.apache.thrift.meta_data.FieldMetaData;
import org.apache.thrift.meta_data.FieldValueMetaData;
import org.apache.thrift.protocol.TCompactProtocol;
import org.apache.thrift.protocol.TProtocol;
import org.apache.thrift.protocol.TProtocolException;
import org.apache.thrift.protocol.TStruct;
import org.apache.thrift.protocol.TTupleProtocol;
import org.apache.thrift.protocol.TType;
import org.apache.thrift.scheme.IScheme;
import org.apache.thrift.scheme.SchemeFactory;
import org.apache.thrift.scheme.StandardScheme;
import org.apache.thrift.scheme.TupleScheme;
import org.apache.thrift.transport.TIOStreamTransport;

public class Email implements TBase<Email, Email._Fields>, Serializable, Cloneable {
  /**
   * Struct descriptor that the standard codec passes to writeStructBegin when it opens the struct.
   */
  private static final TStruct STRUCT_DESC = new TStruct("Email");
  /**
   * Each descriptor pairs a wire name, a type tag and a field id. The standard codec writes these
   * headers, and each id must match the cases in findByThriftId and in the standard reader's
   * switch.
   */
  private static final org.apache.thrift.protocol.TField EMAIL_ADDRESS_FIELD_DESC = new org.apache.thrift.protocol.TField("email_address", org.apache.thrift.protocol.TType.STRING, (short)1);
  private static final org.apache.thrift.protocol.TField CONTACT_TYPE_FIELD_DESC = new org.apache.thrift.protocol.TField("contact_type", org.apache.thrift.protocol.TType.I32, (short)2);
  private static final org.apache.thrift.protocol.TField IS_RELAY_ONLY_FIELD_DESC = new org.apache.thrift.protocol.TField("is_relay_only", org.apache.thrift.protocol.TType.BOOL, (short)3);
  private static final org.apache.thrift.protocol.TField SHARING_LEVEL_FIELD_DESC = new org.apache.thrift.protocol.TField("sharing_level", org.apache.thrift.protocol.TType.I32, (short)4);
  /**
   * Ids jump from 4 to 6. No field uses id 5, so an incoming field 5 falls to the reader's default
   * case and is skipped.
   */
  private static final org.apache.thrift.protocol.TField CONTACT_STATUS_FIELD_DESC = new org.apache.thrift.protocol.TField("contact_status", org.apache.thrift.protocol.TType.I32, (short)6);
  private static final org.apache.thrift.protocol.TField START_DATE_FIELD_DESC = new org.apache.thrift.protocol.TField("start_date", org.apache.thrift.protocol.TType.I64, (short)7);
  private static final org.apache.thrift.protocol.TField END_DATE_FIELD_DESC = new org.apache.thrift.protocol.TField("end_date", org.apache.thrift.protocol.TType.I64, (short)8);
  private static final org.apache.thrift.protocol.TField CONTACT_LABEL_FIELD_DESC = new org.apache.thrift.protocol.TField("contact_label", org.apache.thrift.protocol.TType.STRING, (short)9);
  private static final org.apache.thrift.protocol.TField USER_PREFERRED_FIELD_DESC = new org.apache.thrift.protocol.TField("user_preferred", org.apache.thrift.protocol.TType.BOOL, (short)10);
  private static final org.apache.thrift.protocol.TField SENSITIVITY_LEVEL_FIELD_DESC = new org.apache.thrift.protocol.TField("sensitivity_level", org.apache.thrift.protocol.TType.I16, (short)11);

  /**
   * Maps a scheme class to the factory that builds its codec. read and write index this map by the
   * protocol's getScheme() result. A protocol that reports any other scheme class gets null back
   * and fails with a NullPointerException.
   */
  private static final Map<Class<? extends IScheme>, SchemeFactory> schemes = new HashMap<Class<? extends IScheme>, SchemeFactory>();
  static {
    schemes.put(StandardScheme.class, new EmailStandardSchemeFactory());
    schemes.put(TupleScheme.class, new EmailTupleSchemeFactory());
  }

  /**
   * Object-typed fields here and below count as set exactly when non-null. The primitive ones
   * (is_relay_only, start_date, end_date, user_preferred, sensitivity_level) cannot signal absence
   * through their default values, so they rely on __isset_bit_vector instead.
   */
  public ContactType contact_type; // optional
  public boolean is_relay_only; // optional
  public SharingLevel sharing_level; // optional
  public ContactStatus contact_status; // optional
  public long start_date; // optional
  public long end_date; // optional
  public String contact_label; // optional
  public boolean user_preferred; // optional
  public short sensitivity_level; // optional
  /**
   * The only required field. validate throws when it is null, and the tuple codec writes it with
   * no presence bit.
   */
  public String email_address; // required

  /** The set of fields this struct contains, along with convenience methods for finding and manipulating them. */
  public enum _Fields implements TFieldIdEnum {
    EMAIL_ADDRESS((short)1, "email_address"),
    CONTACT_TYPE((short)2, "contact_type"),
    IS_RELAY_ONLY((short)3, "is_relay_only"),
    SHARING_LEVEL((short)4, "sharing_level"),
    CONTACT_STATUS((short)6, "contact_status"),
    START_DATE((short)7, "start_date"),
    END_DATE((short)8, "end_date"),
    CONTACT_LABEL((short)9, "contact_label"),
    USER_PREFERRED((short)10, "user_preferred"),
    SENSITIVITY_LEVEL((short)11, "sensitivity_level");

    /**
     * Name-to-constant index, filled once by the static block below; findByName depends on it
     * holding every constant.
     */
    private static final Map<String, _Fields> byName = new HashMap<String, _Fields>();

    static {
      for (_Fields field : EnumSet.allOf(_Fields.class)) {
        // Keys are the wire names, not the constant names, so lookups use "email_address" rather
        // than "EMAIL_ADDRESS".
        byName.put(field.getFieldName(), field);
      }
    }

    /**
     * Find the _Fields constant that matches fieldId, or null if its not found.
     */
    public static _Fields findByThriftId(int fieldId) {
      // The switch resolves ids without consulting byName. Any id not listed, including 5, 0 and
      // negatives, yields null.
      switch(fieldId) {
        case 1: // EMAIL_ADDRESS
          return EMAIL_ADDRESS;
        case 2: // CONTACT_TYPE
          return CONTACT_TYPE;
        case 3: // IS_RELAY_ONLY
          return IS_RELAY_ONLY;
        case 4: // SHARING_LEVEL
          return SHARING_LEVEL;
        case 6: // CONTACT_STATUS
          return CONTACT_STATUS;
        case 7: // START_DATE
          return START_DATE;
        case 8: // END_DATE
          return END_DATE;
        case 9: // CONTACT_LABEL
          return CONTACT_LABEL;
        case 10: // USER_PREFERRED
          return USER_PREFERRED;
        case 11: // SENSITIVITY_LEVEL
          return SENSITIVITY_LEVEL;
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
      // For example, findByThriftIdOrThrow(5) throws IllegalArgumentException with the message
      // "Field 5 doesn't exist!".
      if (fields == null) throw new IllegalArgumentException("Field " + fieldId + " doesn't exist!");
      return fields;
    }

    /**
     * Find the _Fields constant that matches name, or null if its not found.
     */
    public static _Fields findByName(String name) {
      // Exact, case-sensitive match on the wire name. A null or unknown name returns null, as
      // HashMap.get does for a missing key.
      return byName.get(name);
    }

    /**
     * Thrift field id, the same number that appears in the matching TField descriptor and in the
     * reader's switch.
     */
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

  // isset id assignments
  private static final int __IS_RELAY_ONLY_ISSET_ID = 0;
  /**
   * Bit positions in __isset_bit_vector for the five primitive optionals. Each index belongs to
   * exactly one field's set, unset and isSet methods, so a new primitive field needs the next free
   * index.
   */
  private static final int __START_DATE_ISSET_ID = 1;
  private static final int __END_DATE_ISSET_ID = 2;
  private static final int __USER_PREFERRED_ISSET_ID = 3;
  private static final int __SENSITIVITY_LEVEL_ISSET_ID = 4;
  /**
   * The initial size 5 matches the number of indices above. BitSet grows on demand, so the size is
   * only a hint.
   */
  private BitSet __isset_bit_vector = new BitSet(5);
  private _Fields optionals[] = {_Fields.CONTACT_TYPE, _Fields.IS_RELAY_ONLY, _Fields.SHARING_LEVEL, _Fields.CONTACT_STATUS, _Fields.START_DATE, _Fields.END_DATE, _Fields.CONTACT_LABEL, _Fields.USER_PREFERRED, _Fields.SENSITIVITY_LEVEL};

  public static final Map<_Fields, FieldMetaData> metaDataMap;
  static {
    // An EnumMap iterates in _Fields declaration order. The map is wrapped as unmodifiable before
    // it is published.
    Map<_Fields, FieldMetaData> tmpMap = new EnumMap<_Fields, FieldMetaData>(_Fields.class);
    tmpMap.put(_Fields.EMAIL_ADDRESS, new FieldMetaData("email_address", TFieldRequirementType.REQUIRED, 
        new FieldValueMetaData(TType.STRING)));
    tmpMap.put(_Fields.CONTACT_TYPE, new FieldMetaData("contact_type", TFieldRequirementType.OPTIONAL, 
        new EnumMetaData(TType.ENUM, ContactType.class)));
    tmpMap.put(_Fields.IS_RELAY_ONLY, new FieldMetaData("is_relay_only", TFieldRequirementType.OPTIONAL, 
        new FieldValueMetaData(TType.BOOL)));
    tmpMap.put(_Fields.SHARING_LEVEL, new FieldMetaData("sharing_level", TFieldRequirementType.OPTIONAL, 
        new EnumMetaData(TType.ENUM, SharingLevel.class)));
    tmpMap.put(_Fields.CONTACT_STATUS, new FieldMetaData("contact_status", TFieldRequirementType.OPTIONAL, 
        new EnumMetaData(TType.ENUM, ContactStatus.class)));
    tmpMap.put(_Fields.START_DATE, new FieldMetaData("start_date", TFieldRequirementType.OPTIONAL, 
        new FieldValueMetaData(TType.I64 , "Timestamp")));
    tmpMap.put(_Fields.END_DATE, new FieldMetaData("end_date", TFieldRequirementType.OPTIONAL, 
        new FieldValueMetaData(TType.I64 , "Timestamp")));
    tmpMap.put(_Fields.CONTACT_LABEL, new FieldMetaData("contact_label", TFieldRequirementType.OPTIONAL, 
        new FieldValueMetaData(TType.STRING)));
    tmpMap.put(_Fields.USER_PREFERRED, new FieldMetaData("user_preferred", TFieldRequirementType.OPTIONAL, 
        new FieldValueMetaData(TType.BOOL)));
    tmpMap.put(_Fields.SENSITIVITY_LEVEL, new FieldMetaData("sensitivity_level", TFieldRequirementType.OPTIONAL, 
        new FieldValueMetaData(TType.I16 , "SensitivityLevel")));
    metaDataMap = Collections.unmodifiableMap(tmpMap);
    // Registers the metadata with the Thrift library under Email.class, so lookups by struct class
    // can find it. This happens once, during class initialization.
    FieldMetaData.addStructMetaDataMap(Email.class, metaDataMap);
  }

  /**
   * Leaves every field unset: object fields are null and every presence bit is clear. validate
   * fails until an address is assigned.
   */
  public Email() {
  }

  public Email(
    String email_address)
  {
    this();
    // Sets only the required field; every optional stays unset.
    this.email_address = email_address;
  }

  /**
   * Performs a deep copy on <i>other</i>.
   */
  public Email(Email other) {
    // Copying the presence bits first keeps primitive presence identical to the source. clear()
    // followed by or() fills this instance's own BitSet instead of sharing the other instance's.
    __isset_bit_vector.clear();
    __isset_bit_vector.or(other.__isset_bit_vector);
    if (other.isSetEmail_address()) {
      // Strings and enum constants are assigned by reference. Both are immutable, so the copy and
      // the source share no mutable state.
      this.email_address = other.email_address;
    }
    if (other.isSetContact_type()) {
      this.contact_type = other.contact_type;
    }
    // Primitive values are copied unconditionally. Whether they count as set was already decided
    // by the copied bits.
    this.is_relay_only = other.is_relay_only;
    if (other.isSetSharing_level()) {
      this.sharing_level = other.sharing_level;
    }
    if (other.isSetContact_status()) {
      this.contact_status = other.contact_status;
    }
    this.start_date = other.start_date;
    this.end_date = other.end_date;
    if (other.isSetContact_label()) {
      this.contact_label = other.contact_label;
    }
    this.user_preferred = other.user_preferred;
    this.sensitivity_level = other.sensitivity_level;
  }

  public Email deepCopy() {
    return new Email(this);
  }

  @Override
  public void clear() {
    // Each primitive has its presence bit cleared and its value reset to the Java default. After
    // clear(), the instance equals one built with the no-arg constructor, and getters no longer
    // return old values.
    this.email_address = null;
    this.contact_type = null;
    setIs_relay_onlyIsSet(false);
    this.is_relay_only = false;
    this.sharing_level = null;
    this.contact_status = null;
    setStart_dateIsSet(false);
    this.start_date = 0;
    setEnd_dateIsSet(false);
    this.end_date = 0;
    this.contact_label = null;
    setUser_preferredIsSet(false);
    this.user_preferred = false;
    setSensitivity_levelIsSet(false);
    this.sensitivity_level = 0;
  }

  public String getEmail_address() {
    return this.email_address;
  }

  public Email setEmail_address(String email_address) {
    this.email_address = email_address;
    return this;
  }

  public void unsetEmail_address() {
    this.email_address = null;
  }

  /** Returns true if field email_address is set (has been assigned a value) and false otherwise */
  public boolean isSetEmail_address() {
    return this.email_address != null;
  }

  /**
   * Passing true does nothing, because presence for object fields comes only from assigning a
   * non-null value. The readers call this after assigning, but a null result still leaves the
   * field unset.
   */
  public void setEmail_addressIsSet(boolean value) {
    if (!value) {
      this.email_address = null;
    }
  }

  public ContactType getContact_type() {
    return this.contact_type;
  }

  public Email setContact_type(ContactType contact_type) {
    this.contact_type = contact_type;
    return this;
  }

  public void unsetContact_type() {
    this.contact_type = null;
  }

  /** Returns true if field contact_type is set (has been assigned a value) and false otherwise */
  public boolean isSetContact_type() {
    return this.contact_type != null;
  }

  public void setContact_typeIsSet(boolean value) {
    if (!value) {
      this.contact_type = null;
    }
  }

  public boolean isIs_relay_only() {
    return this.is_relay_only;
  }

  /**
   * Assigning the value and raising the presence bit together keeps the getter and isSet
   * consistent. Writing the public field directly skips the bit, and equals, toString and both
   * codecs then ignore the value.
   */
  public Email setIs_relay_only(boolean is_relay_only) {
    this.is_relay_only = is_relay_only;
    setIs_relay_onlyIsSet(true);
    return this;
  }

  public void unsetIs_relay_only() {
    // Only the bit is cleared; is_relay_only keeps its old value. The getter still returns that
    // value, but equals, compareTo, toString and the codecs treat the field as absent.
    __isset_bit_vector.clear(__IS_RELAY_ONLY_ISSET_ID);
  }

  /** Returns true if field is_relay_only is set (has been assigned a value) and false otherwise */
  public boolean isSetIs_relay_only() {
    return __isset_bit_vector.get(__IS_RELAY_ONLY_ISSET_ID);
  }

  public void setIs_relay_onlyIsSet(boolean value) {
    __isset_bit_vector.set(__IS_RELAY_ONLY_ISSET_ID, value);
  }

  public SharingLevel getSharing_level() {
    return this.sharing_level;
  }

  public Email setSharing_level(SharingLevel sharing_level) {
    this.sharing_level = sharing_level;
    return this;
  }

  public void unsetSharing_level() {
    this.sharing_level = null;
  }

  /** Returns true if field sharing_level is set (has been assigned a value) and false otherwise */
  public boolean isSetSharing_level() {
    return this.sharing_level != null;
  }

  public void setSharing_levelIsSet(boolean value) {
    if (!value) {
      this.sharing_level = null;
    }
  }

  public ContactStatus getContact_status() {
    return this.contact_status;
  }

  public Email setContact_status(ContactStatus contact_status) {
    this.contact_status = contact_status;
    return this;
  }

  public void unsetContact_status() {
    this.contact_status = null;
  }

  /** Returns true if field contact_status is set (has been assigned a value) and false otherwise */
  public boolean isSetContact_status() {
    return this.contact_status != null;
  }

  public void setContact_statusIsSet(boolean value) {
    if (!value) {
      this.contact_status = null;
    }
  }

  public long getStart_date() {
    return this.start_date;
  }

  public Email setStart_date(long start_date) {
    // Any long is accepted, including 0 and negatives; setting the presence bit is what marks the
    // field as given.
    this.start_date = start_date;
    setStart_dateIsSet(true);
    return this;
  }

  public void unsetStart_date() {
    // The stored long survives the unset. getStart_date keeps returning it even though
    // isSetStart_date is now false.
    __isset_bit_vector.clear(__START_DATE_ISSET_ID);
  }

  /** Returns true if field start_date is set (has been assigned a value) and false otherwise */
  public boolean isSetStart_date() {
    return __isset_bit_vector.get(__START_DATE_ISSET_ID);
  }

  public void setStart_dateIsSet(boolean value) {
    __isset_bit_vector.set(__START_DATE_ISSET_ID, value);
  }

  public long getEnd_date() {
    return this.end_date;
  }

  public Email setEnd_date(long end_date) {
    // Same pattern as start_date. No ordering between start_date and end_date is checked anywhere
    // in this class.
    this.end_date = end_date;
    setEnd_dateIsSet(true);
    return this;
  }

  public void unsetEnd_date() {
    __isset_bit_vector.clear(__END_DATE_ISSET_ID);
  }

  /** Returns true if field end_date is set (has been assigned a value) and false otherwise */
  public boolean isSetEnd_date() {
    return __isset_bit_vector.get(__END_DATE_ISSET_ID);
  }

  public void setEnd_dateIsSet(boolean value) {
    __isset_bit_vector.set(__END_DATE_ISSET_ID, value);
  }

  public String getContact_label() {
    return this.contact_label;
  }

  public Email setContact_label(String contact_label) {
    this.contact_label = contact_label;
    return this;
  }

  public void unsetContact_label() {
    this.contact_label = null;
  }

  /** Returns true if field contact_label is set (has been assigned a value) and false otherwise */
  public boolean isSetContact_label() {
    return this.contact_label != null;
  }

  public void setContact_labelIsSet(boolean value) {
    if (!value) {
      this.contact_label = null;
    }
  }

  public boolean isUser_preferred() {
    return this.user_preferred;
  }

  public Email setUser_preferred(boolean user_preferred) {
    this.user_preferred = user_preferred;
    setUser_preferredIsSet(true);
    return this;
  }

  public void unsetUser_preferred() {
    __isset_bit_vector.clear(__USER_PREFERRED_ISSET_ID);
  }

  /** Returns true if field user_preferred is set (has been assigned a value) and false otherwise */
  public boolean isSetUser_preferred() {
    return __isset_bit_vector.get(__USER_PREFERRED_ISSET_ID);
  }

  public void setUser_preferredIsSet(boolean value) {
    __isset_bit_vector.set(__USER_PREFERRED_ISSET_ID, value);
  }

  public short getSensitivity_level() {
    return this.sensitivity_level;
  }

  public Email setSensitivity_level(short sensitivity_level) {
    // Any short is accepted as is; no range is checked here or in validate.
    this.sensitivity_level = sensitivity_level;
    setSensitivity_levelIsSet(true);
    return this;
  }

  public void unsetSensitivity_level() {
    __isset_bit_vector.clear(__SENSITIVITY_LEVEL_ISSET_ID);
  }

  /** Returns true if field sensitivity_level is set (has been assigned a value) and false otherwise */
  public boolean isSetSensitivity_level() {
    return __isset_bit_vector.get(__SENSITIVITY_LEVEL_ISSET_ID);
  }

  public void setSensitivity_levelIsSet(boolean value) {
    __isset_bit_vector.set(__SENSITIVITY_LEVEL_ISSET_ID, value);
  }

  /**
   * Generic setter keyed by _Fields. A null value unsets the field. Any other value is cast to the
   * field's boxed type and passed to the typed setter, which for primitive fields also raises the
   * presence bit.
   */
  public void setFieldValue(_Fields field, Object value) {
    // A null field makes the switch itself throw a NullPointerException.
    switch (field) {
    case EMAIL_ADDRESS:
      if (value == null) {
        unsetEmail_address();
      } else {
        setEmail_address((String)value);
      }
      break;

    case CONTACT_TYPE:
      if (value == null) {
        unsetContact_type();
      } else {
        setContact_type((ContactType)value);
      }
      break;

    case IS_RELAY_ONLY:
      if (value == null) {
        unsetIs_relay_only();
      } else {
        setIs_relay_only((Boolean)value);
      }
      break;

    case SHARING_LEVEL:
      if (value == null) {
        unsetSharing_level();
      } else {
        setSharing_level((SharingLevel)value);
      }
      break;

    case CONTACT_STATUS:
      if (value == null) {
        unsetContact_status();
      } else {
        setContact_status((ContactStatus)value);
      }
      break;

    case START_DATE:
      if (value == null) {
        unsetStart_date();
      } else {
        // The cast requires a Long exactly. An Integer 5 fails with ClassCastException even though
        // 5 fits in a long, and the same holds for Short and Boolean below.
        setStart_date((Long)value);
      }
      break;

    case END_DATE:
      if (value == null) {
        unsetEnd_date();
      } else {
        setEnd_date((Long)value);
      }
      break;

    case CONTACT_LABEL:
      if (value == null) {
        unsetContact_label();
      } else {
        setContact_label((String)value);
      }
      break;

    case USER_PREFERRED:
      if (value == null) {
        unsetUser_preferred();
      } else {
        setUser_preferred((Boolean)value);
      }
      break;

    case SENSITIVITY_LEVEL:
      if (value == null) {
        unsetSensitivity_level();
      } else {
        setSensitivity_level((Short)value);
      }
      break;

    }
  }

  /**
   * Primitive values come back boxed whether or not they are set. An unset start_date reads back
   * as 0L, or as whatever value was last stored, so callers must use isSet to detect absence.
   * Object fields return null when unset.
   */
  public Object getFieldValue(_Fields field) {
    switch (field) {
    case EMAIL_ADDRESS:
      return getEmail_address();

    case CONTACT_TYPE:
      return getContact_type();

    case IS_RELAY_ONLY:
      return Boolean.valueOf(isIs_relay_only());

    case SHARING_LEVEL:
      return getSharing_level();

    case CONTACT_STATUS:
      return getContact_status();

    case START_DATE:
      return Long.valueOf(getStart_date());

    case END_DATE:
      return Long.valueOf(getEnd_date());

    case CONTACT_LABEL:
      return getContact_label();

    case USER_PREFERRED:
      return Boolean.valueOf(isUser_preferred());

    case SENSITIVITY_LEVEL:
      return Short.valueOf(getSensitivity_level());

    }
    // Reached only if _Fields gains a constant that has no case in the switch above.
    throw new IllegalStateException();
  }

  /** Returns true if field corresponding to fieldID is set (has been assigned a value) and false otherwise */
  public boolean isSet(_Fields field) {
    // Unlike getFieldValue, a null field is rejected explicitly with IllegalArgumentException
    // before the switch runs.
    if (field == null) {
      throw new IllegalArgumentException();
    }

    switch (field) {
    case EMAIL_ADDRESS:
      return isSetEmail_address();
    case CONTACT_TYPE:
      return isSetContact_type();
    case IS_RELAY_ONLY:
      return isSetIs_relay_only();
    case SHARING_LEVEL:
      return isSetSharing_level();
    case CONTACT_STATUS:
      return isSetContact_status();
    case START_DATE:
      return isSetStart_date();
    case END_DATE:
      return isSetEnd_date();
    case CONTACT_LABEL:
      return isSetContact_label();
    case USER_PREFERRED:
      return isSetUser_preferred();
    case SENSITIVITY_LEVEL:
      return isSetSensitivity_level();
    }
    throw new IllegalStateException();
  }

  @Override
  public boolean equals(Object that) {
    if (that == null)
      return false;
    // Any non-Email argument, including a different class with the same fields, compares unequal.
    if (that instanceof Email)
      return this.equals((Email)that);
    return false;
  }

  /**
   * Compares fields one by one in id order. A field set on one side but not the other makes the
   * instances unequal. A field unset on both sides is skipped, and only fields set on both sides
   * are compared by value. So two instances with start_date unset are equal even if one stored 5
   * and the other 7.
   */
  public boolean equals(Email that) {
    if (that == null)
      return false;

    // The true && prefix has no effect on the result.
    boolean this_present_email_address = true && this.isSetEmail_address();
    boolean that_present_email_address = true && that.isSetEmail_address();
    if (this_present_email_address || that_present_email_address) {
      if (!(this_present_email_address && that_present_email_address))
        return false;
      // Both sides passed isSet, which for object fields means non-null, so this dereference
      // cannot hit null.
      if (!this.email_address.equals(that.email_address))
        return false;
    }

    boolean this_present_contact_type = true && this.isSetContact_type();
    boolean that_present_contact_type = true && that.isSetContact_type();
    if (this_present_contact_type || that_present_contact_type) {
      if (!(this_present_contact_type && that_present_contact_type))
        return false;
      if (!this.contact_type.equals(that.contact_type))
        return false;
    }

    boolean this_present_is_relay_only = true && this.isSetIs_relay_only();
    boolean that_present_is_relay_only = true && that.isSetIs_relay_only();
    if (this_present_is_relay_only || that_present_is_relay_only) {
      if (!(this_present_is_relay_only && that_present_is_relay_only))
        return false;
      // Primitives are compared with != only after both presence bits are known to be set.
      if (this.is_relay_only != that.is_relay_only)
        return false;
    }

    boolean this_present_sharing_level = true && this.isSetSharing_level();
    boolean that_present_sharing_level = true && that.isSetSharing_level();
    if (this_present_sharing_level || that_present_sharing_level) {
      if (!(this_present_sharing_level && that_present_sharing_level))
        return false;
      if (!this.sharing_level.equals(that.sharing_level))
        return false;
    }

    boolean this_present_contact_status = true && this.isSetContact_status();
    boolean that_present_contact_status = true && that.isSetContact_status();
    if (this_present_contact_status || that_present_contact_status) {
      if (!(this_present_contact_status && that_present_contact_status))
        return false;
      if (!this.contact_status.equals(that.contact_status))
        return false;
    }

    boolean this_present_start_date = true && this.isSetStart_date();
    boolean that_present_start_date = true && that.isSetStart_date();
    if (this_present_start_date || that_present_start_date) {
      if (!(this_present_start_date && that_present_start_date))
        return false;
      if (this.start_date != that.start_date)
        return false;
    }

    boolean this_present_end_date = true && this.isSetEnd_date();
    boolean that_present_end_date = true && that.isSetEnd_date();
    if (this_present_end_date || that_present_end_date) {
      if (!(this_present_end_date && that_present_end_date))
        return false;
      if (this.end_date != that.end_date)
        return false;
    }

    boolean this_present_contact_label = true && this.isSetContact_label();
    boolean that_present_contact_label = true && that.isSetContact_label();
    if (this_present_contact_label || that_present_contact_label) {
      if (!(this_present_contact_label && that_present_contact_label))
        return false;
      if (!this.contact_label.equals(that.contact_label))
        return false;
    }

    boolean this_present_user_preferred = true && this.isSetUser_preferred();
    boolean that_present_user_preferred = true && that.isSetUser_preferred();
    if (this_present_user_preferred || that_present_user_preferred) {
      if (!(this_present_user_preferred && that_present_user_preferred))
        return false;
      if (this.user_preferred != that.user_preferred)
        return false;
    }

    boolean this_present_sensitivity_level = true && this.isSetSensitivity_level();
    boolean that_present_sensitivity_level = true && that.isSetSensitivity_level();
    if (this_present_sensitivity_level || that_present_sensitivity_level) {
      if (!(this_present_sensitivity_level && that_present_sensitivity_level))
        return false;
      if (this.sensitivity_level != that.sensitivity_level)
        return false;
    }

    return true;
  }

  @Override
  public int hashCode() {
    return 0;
  }

  /**
   * Orders by each field in declaration order, first by presence and then by value when both sides
   * are set; the first difference decides. Unset sorts before set, because Boolean false sorts
   * below true. For example, an instance without contact_type sorts before one that has it,
   * whatever the later fields hold. A null argument throws a NullPointerException at getClass.
   */
  @Override
  public int compareTo(Email other) {
    // Matters only when the runtime classes differ; such instances are ordered by class name.
    if (!getClass().equals(other.getClass())) {
      return getClass().getName().compareTo(other.getClass().getName());
    }

    int lastComparison = 0;
    Email typedOther = (Email)other;

    lastComparison = Boolean.valueOf(isSetEmail_address()).compareTo(typedOther.isSetEmail_address());
    if (lastComparison != 0) {
      return lastComparison;
    }
    // Only this side is checked, because the presence comparison above has already returned unless
    // both sides agree.
    if (isSetEmail_address()) {
      lastComparison = TBaseHelper.compareTo(this.email_address, typedOther.email_address);
      if (lastComparison != 0) {
        return lastComparison;
      }
    }
    lastComparison = Boolean.valueOf(isSetContact_type()).compareTo(typedOther.isSetContact_type());
    if (lastComparison != 0) {
      return lastComparison;
    }
    if (isSetContact_type()) {
      lastComparison = TBaseHelper.compareTo(this.contact_type, typedOther.contact_type);
      if (lastComparison != 0) {
        return lastComparison;
      }
    }
    lastComparison = Boolean.valueOf(isSetIs_relay_only()).compareTo(typedOther.isSetIs_relay_only());
    if (lastComparison != 0) {
      return lastComparison;
    }
    if (isSetIs_relay_only()) {
      lastComparison = TBaseHelper.compareTo(this.is_relay_only, typedOther.is_relay_only);
      if (lastComparison != 0) {
        return lastComparison;
      }
    }
    lastComparison = Boolean.valueOf(isSetSharing_level()).compareTo(typedOther.isSetSharing_level());
    if (lastComparison != 0) {
      return lastComparison;
    }
    if (isSetSharing_level()) {
      lastComparison = TBaseHelper.compareTo(this.sharing_level, typedOther.sharing_level);
      if (lastComparison != 0) {
        return lastComparison;
      }
    }
    lastComparison = Boolean.valueOf(isSetContact_status()).compareTo(typedOther.isSetContact_status());
    if (lastComparison != 0) {
      return lastComparison;
    }
    if (isSetContact_status()) {
      lastComparison = TBaseHelper.compareTo(this.contact_status, typedOther.contact_status);
      if (lastComparison != 0) {
        return lastComparison;
      }
    }
    lastComparison = Boolean.valueOf(isSetStart_date()).compareTo(typedOther.isSetStart_date());
    if (lastComparison != 0) {
      return lastComparison;
    }
    if (isSetStart_date()) {
      lastComparison = TBaseHelper.compareTo(this.start_date, typedOther.start_date);
      if (lastComparison != 0) {
        return lastComparison;
      }
    }
    lastComparison = Boolean.valueOf(isSetEnd_date()).compareTo(typedOther.isSetEnd_date());
    if (lastComparison != 0) {
      return lastComparison;
    }
    if (isSetEnd_date()) {
      lastComparison = TBaseHelper.compareTo(this.end_date, typedOther.end_date);
      if (lastComparison != 0) {
        return lastComparison;
      }
    }
    lastComparison = Boolean.valueOf(isSetContact_label()).compareTo(typedOther.isSetContact_label());
    if (lastComparison != 0) {
      return lastComparison;
    }
    if (isSetContact_label()) {
      lastComparison = TBaseHelper.compareTo(this.contact_label, typedOther.contact_label);
      if (lastComparison != 0) {
        return lastComparison;
      }
    }
    lastComparison = Boolean.valueOf(isSetUser_preferred()).compareTo(typedOther.isSetUser_preferred());
    if (lastComparison != 0) {
      return lastComparison;
    }
    if (isSetUser_preferred()) {
      lastComparison = TBaseHelper.compareTo(this.user_preferred, typedOther.user_preferred);
      if (lastComparison != 0) {
        return lastComparison;
      }
    }
    lastComparison = Boolean.valueOf(isSetSensitivity_level()).compareTo(typedOther.isSetSensitivity_level());
    if (lastComparison != 0) {
      return lastComparison;
    }
    if (isSetSensitivity_level()) {
      lastComparison = TBaseHelper.compareTo(this.sensitivity_level, typedOther.sensitivity_level);
      if (lastComparison != 0) {
        return lastComparison;
      }
    }
    return 0;
  }

  public _Fields fieldForId(int fieldId) {
    // Delegates to the id switch, so unknown ids such as 5 return null rather than throwing.
    return _Fields.findByThriftId(fieldId);
  }

  /**
   * Picks the codec from the protocol's scheme class and builds a fresh codec instance on each
   * call. The codec fills this instance in place without clearing it first, so fields absent from
   * the input keep their previous values.
   */
  public void read(TProtocol iprot) throws TException {
    schemes.get(iprot.getScheme()).getScheme().read(iprot, this);
  }

  public void write(TProtocol oprot) throws TException {
    // Dispatches the same way as read. For the standard scheme, validation runs before anything is
    // written.
    schemes.get(oprot.getScheme()).getScheme().write(oprot, this);
  }

  @Override
  public String toString() {
    // email_address is always printed, shown as "null" when missing; each optional field appears
    // only when set. Because first is false once the address is printed, every later field gets a
    // ", " prefix. For example, address x with only start_date 5 set gives Email(email_address:x,
    // start_date:5).
    StringBuilder sb = new StringBuilder("Email(");
    boolean first = true;

    sb.append("email_address:");
    if (this.email_address == null) {
      sb.append("null");
    } else {
      sb.append(this.email_address);
    }
    first = false;
    if (isSetContact_type()) {
      if (!first) sb.append(", ");
      sb.append("contact_type:");
      if (this.contact_type == null) {
        sb.append("null");
      } else {
        sb.append(this.contact_type);
      }
      first = false;
    }
    if (isSetIs_relay_only()) {
      if (!first) sb.append(", ");
      sb.append("is_relay_only:");
      sb.append(this.is_relay_only);
      first = false;
    }
    if (isSetSharing_level()) {
      if (!first) sb.append(", ");
      sb.append("sharing_level:");
      if (this.sharing_level == null) {
        sb.append("null");
      } else {
        sb.append(this.sharing_level);
      }
      first = false;
    }
    if (isSetContact_status()) {
      if (!first) sb.append(", ");
      sb.append("contact_status:");
      if (this.contact_status == null) {
        sb.append("null");
      } else {
        sb.append(this.contact_status);
      }
      first = false;
    }
    if (isSetStart_date()) {
      if (!first) sb.append(", ");
      sb.append("start_date:");
      sb.append(this.start_date);
      first = false;
    }
    if (isSetEnd_date()) {
      if (!first) sb.append(", ");
      sb.append("end_date:");
      sb.append(this.end_date);
      first = false;
    }
    if (isSetContact_label()) {
      if (!first) sb.append(", ");
      sb.append("contact_label:");
      if (this.contact_label == null) {
        sb.append("null");
      } else {
        sb.append(this.contact_label);
      }
      first = false;
    }
    if (isSetUser_preferred()) {
      if (!first) sb.append(", ");
      sb.append("user_preferred:");
      sb.append(this.user_preferred);
      first = false;
    }
    if (isSetSensitivity_level()) {
      if (!first) sb.append(", ");
      sb.append("sensitivity_level:");
      sb.append(this.sensitivity_level);
      first = false;
    }
    sb.append(")");
    return sb.toString();
  }

  /**
   * Checks only email_address; optional fields are never checked. The standard codec calls this
   * before writing and after reading, and the exception message embeds toString() of the struct as
   * it stands.
   */
  public void validate() throws TException {
    // check for required fields
    if (email_address == null) {
      throw new TProtocolException("Required field 'email_address' was not present! Struct: " + toString());
    }
  }

  /**
   * Java serialization writes the struct with the Thrift compact protocol over the object stream,
   * so the stream content follows Thrift field ids rather than the Java field layout. A TException
   * is rethrown as an IOException carrying only its message, not the exception as cause.
   */
  private void writeObject(java.io.ObjectOutputStream out) throws IOException {
    try {
      write(new TCompactProtocol(new TIOStreamTransport(out)));
    } catch (TException te) {
      throw new IOException(te.getMessage());
    }
  }

  /**
   * Mirrors writeObject. The compact protocol reports the standard scheme, so the tagged reader
   * runs and its validate call makes a missing address fail deserialization.
   */
  private void readObject(java.io.ObjectInputStream in) throws IOException, ClassNotFoundException {
    try {
      // deserialization skips field initializers, so the bit vector is recreated here
      __isset_bit_vector = new BitSet(1);
      read(new TCompactProtocol(new TIOStreamTransport(in)));
    } catch (TException te) {
      throw new IOException(te.getMessage());
    }
  }

  /**
   * Returns a new codec on each call. The codec holds no fields, so every instance behaves the
   * same.
   */
  private static class EmailStandardSchemeFactory implements SchemeFactory {
    public EmailStandardScheme getScheme() {
      return new EmailStandardScheme();
    }
  }

  private static class EmailStandardScheme extends StandardScheme<Email> {

    /**
     * Reads tagged fields in any order until the STOP marker. A known id is accepted only with its
     * expected type. A mismatched type or an unknown id is skipped with TProtocolUtil.skip, and
     * the corresponding field keeps its previous value. If an id repeats, the later value
     * overwrites the earlier one.
     */
    public void read(TProtocol iprot, Email struct) throws TException {
      org.apache.thrift.protocol.TField schemeField;
      iprot.readStructBegin();
      while (true)
      {
        schemeField = iprot.readFieldBegin();
        // STOP is the only exit from the loop, so a stream without it keeps reading until the
        // protocol throws.
        if (schemeField.type == org.apache.thrift.protocol.TType.STOP) { 
          break;
        }
        switch (schemeField.id) {
          case 1: // EMAIL_ADDRESS
            if (schemeField.type == org.apache.thrift.protocol.TType.STRING) {
              struct.email_address = iprot.readString();
              struct.setEmail_addressIsSet(true);
            } else { 
              org.apache.thrift.protocol.TProtocolUtil.skip(iprot, schemeField.type);
            }
            break;
          case 2: // CONTACT_TYPE
            if (schemeField.type == org.apache.thrift.protocol.TType.I32) {
              // The I32 is mapped through ContactType.findByValue. Presence then depends only on
              // whether that result is non-null, because setContact_typeIsSet(true) changes
              // nothing.
              struct.contact_type = ContactType.findByValue(iprot.readI32());
              struct.setContact_typeIsSet(true);
            } else { 
              org.apache.thrift.protocol.TProtocolUtil.skip(iprot, schemeField.type);
            }
            break;
          case 3: // IS_RELAY_ONLY
            if (schemeField.type == org.apache.thrift.protocol.TType.BOOL) {
              struct.is_relay_only = iprot.readBool();
              struct.setIs_relay_onlyIsSet(true);
            } else { 
              org.apache.thrift.protocol.TProtocolUtil.skip(iprot, schemeField.type);
            }
            break;
          case 4: // SHARING_LEVEL
            if (schemeField.type == org.apache.thrift.protocol.TType.I32) {
              struct.sharing_level = SharingLevel.findByValue(iprot.readI32());
              struct.setSharing_levelIsSet(true);
            } else { 
              org.apache.thrift.protocol.TProtocolUtil.skip(iprot, schemeField.type);
            }
            break;
          case 6: // CONTACT_STATUS
            if (schemeField.type == org.apache.thrift.protocol.TType.I32) {
              struct.contact_status = ContactStatus.findByValue(iprot.readI32());
              struct.setContact_statusIsSet(true);
            } else { 
              org.apache.thrift.protocol.TProtocolUtil.skip(iprot, schemeField.type);
            }
            break;
          case 7: // START_DATE
            if (schemeField.type == org.apache.thrift.protocol.TType.I64) {
              struct.start_date = iprot.readI64();
              struct.setStart_dateIsSet(true);
            } else { 
              org.apache.thrift.protocol.TProtocolUtil.skip(iprot, schemeField.type);
            }
            break;
          case 8: // END_DATE
            if (schemeField.type == org.apache.thrift.protocol.TType.I64) {
              struct.end_date = iprot.readI64();
              struct.setEnd_dateIsSet(true);
            } else { 
              org.apache.thrift.protocol.TProtocolUtil.skip(iprot, schemeField.type);
            }
            break;
          case 9: // CONTACT_LABEL
            if (schemeField.type == org.apache.thrift.protocol.TType.STRING) {
              struct.contact_label = iprot.readString();
              struct.setContact_labelIsSet(true);
            } else { 
              org.apache.thrift.protocol.TProtocolUtil.skip(iprot, schemeField.type);
            }
            break;
          case 10: // USER_PREFERRED
            if (schemeField.type == org.apache.thrift.protocol.TType.BOOL) {
              struct.user_preferred = iprot.readBool();
              struct.setUser_preferredIsSet(true);
            } else { 
              org.apache.thrift.protocol.TProtocolUtil.skip(iprot, schemeField.type);
            }
            break;
          case 11: // SENSITIVITY_LEVEL
            if (schemeField.type == org.apache.thrift.protocol.TType.I16) {
              struct.sensitivity_level = iprot.readI16();
              struct.setSensitivity_levelIsSet(true);
            } else { 
              org.apache.thrift.protocol.TProtocolUtil.skip(iprot, schemeField.type);
            }
            break;
          default:
            org.apache.thrift.protocol.TProtocolUtil.skip(iprot, schemeField.type);
        }
        // Closes each field, whether it was read or skipped, before the next header is read.
        iprot.readFieldEnd();
      }
      iprot.readStructEnd();
      // Runs only after the whole struct has been consumed, so a missing email_address is reported
      // after the other fields have already been assigned into struct.
      struct.validate();
    }

    public void write(TProtocol oprot, Email struct) throws TException {
      // Validation comes first, so a null address throws before any bytes are written.
      struct.validate();
      oprot.writeStructBegin(STRUCT_DESC);
      if (struct.email_address != null) {
        oprot.writeFieldBegin(EMAIL_ADDRESS_FIELD_DESC);
        oprot.writeString(struct.email_address);
        oprot.writeFieldEnd();
      }
      // Object fields are written only when non-null. For these fields the nested isSet check
      // tests the same condition.
      if (struct.contact_type != null) {
        if (struct.isSetContact_type()) {
          oprot.writeFieldBegin(CONTACT_TYPE_FIELD_DESC);
          oprot.writeI32(struct.contact_type.getValue());
          oprot.writeFieldEnd();
        }
      }
      // Primitives are written according to their presence bit, so an explicitly set false or 0 is
      // still sent and read back as set.
      if (struct.isSetIs_relay_only()) {
        oprot.writeFieldBegin(IS_RELAY_ONLY_FIELD_DESC);
        oprot.writeBool(struct.is_relay_only);
        oprot.writeFieldEnd();
      }
      if (struct.sharing_level != null) {
        if (struct.isSetSharing_level()) {
          oprot.writeFieldBegin(SHARING_LEVEL_FIELD_DESC);
          oprot.writeI32(struct.sharing_level.getValue());
          oprot.writeFieldEnd();
        }
      }
      if (struct.contact_status != null) {
        if (struct.isSetContact_status()) {
          oprot.writeFieldBegin(CONTACT_STATUS_FIELD_DESC);
          oprot.writeI32(struct.contact_status.getValue());
          oprot.writeFieldEnd();
        }
      }
      if (struct.isSetStart_date()) {
        oprot.writeFieldBegin(START_DATE_FIELD_DESC);
        oprot.writeI64(struct.start_date);
        oprot.writeFieldEnd();
      }
      if (struct.isSetEnd_date()) {
        oprot.writeFieldBegin(END_DATE_FIELD_DESC);
        oprot.writeI64(struct.end_date);
        oprot.writeFieldEnd();
      }
      if (struct.contact_label != null) {
        if (struct.isSetContact_label()) {
          oprot.writeFieldBegin(CONTACT_LABEL_FIELD_DESC);
          oprot.writeString(struct.contact_label);
          oprot.writeFieldEnd();
        }
      }
      if (struct.isSetUser_preferred()) {
        oprot.writeFieldBegin(USER_PREFERRED_FIELD_DESC);
        oprot.writeBool(struct.user_preferred);
        oprot.writeFieldEnd();
      }
      if (struct.isSetSensitivity_level()) {
        oprot.writeFieldBegin(SENSITIVITY_LEVEL_FIELD_DESC);
        oprot.writeI16(struct.sensitivity_level);
        oprot.writeFieldEnd();
      }
      // The STOP marker ends the struct; the standard reader's loop exits only when it reaches it.
      oprot.writeFieldStop();
      oprot.writeStructEnd();
    }

  }

  private static class EmailTupleSchemeFactory implements SchemeFactory {
    public EmailTupleScheme getScheme() {
      return new EmailTupleScheme();
    }
  }

  /**
   * Positional encoding with no field ids or type tags: the address first, then a 9-bit presence
   * mask, then only the present optional values in fixed order. Reader and writer must use the
   * same bit positions and ordering. Adding a field means appending a new bit and value at the end
   * and raising the 9 in both writeBitSet and readBitSet.
   */
  private static class EmailTupleScheme extends TupleScheme<Email> {

    @Override
    public void write(TProtocol prot, Email struct) throws TException {
      // The cast throws ClassCastException unless the protocol is a TTupleProtocol.
      TTupleProtocol oprot = (TTupleProtocol) prot;
      // Written unconditionally with no presence marker because the field is required; this method
      // does not call validate.
      oprot.writeString(struct.email_address);
      // Bit positions follow the order of the optional fields, not their Thrift ids. For example,
      // contact_status has id 6 but uses bit 3.
      BitSet optionals = new BitSet();
      if (struct.isSetContact_type()) {
        optionals.set(0);
      }
      if (struct.isSetIs_relay_only()) {
        optionals.set(1);
      }
      if (struct.isSetSharing_level()) {
        optionals.set(2);
      }
      if (struct.isSetContact_status()) {
        optionals.set(3);
      }
      if (struct.isSetStart_date()) {
        optionals.set(4);
      }
      if (struct.isSetEnd_date()) {
        optionals.set(5);
      }
      if (struct.isSetContact_label()) {
        optionals.set(6);
      }
      if (struct.isSetUser_preferred()) {
        optionals.set(7);
      }
      if (struct.isSetSensitivity_level()) {
        optionals.set(8);
      }
      // Example: with only start_date and contact_label set, bits 4 and 6 are on, and the values
      // that follow are the I64 and then the string.
      oprot.writeBitSet(optionals, 9);
      // Values are emitted in the same order as the bits, which is the order the reader consumes
      // them.
      if (struct.isSetContact_type()) {
        oprot.writeI32(struct.contact_type.getValue());
      }
      if (struct.isSetIs_relay_only()) {
        oprot.writeBool(struct.is_relay_only);
      }
      if (struct.isSetSharing_level()) {
        oprot.writeI32(struct.sharing_level.getValue());
      }
      if (struct.isSetContact_status()) {
        oprot.writeI32(struct.contact_status.getValue());
      }
      if (struct.isSetStart_date()) {
        oprot.writeI64(struct.start_date);
      }
      if (struct.isSetEnd_date()) {
        oprot.writeI64(struct.end_date);
      }
      if (struct.isSetContact_label()) {
        oprot.writeString(struct.contact_label);
      }
      if (struct.isSetUser_preferred()) {
        oprot.writeBool(struct.user_preferred);
      }
      if (struct.isSetSensitivity_level()) {
        oprot.writeI16(struct.sensitivity_level);
      }
    }

    @Override
    public void read(TProtocol prot, Email struct) throws TException {
      TTupleProtocol iprot = (TTupleProtocol) prot;
      // Read unconditionally, matching the writer. The setEmail_addressIsSet(true) call below has
      // no effect.
      struct.email_address = iprot.readString();
      struct.setEmail_addressIsSet(true);
      // Must read exactly as many bits as the writer wrote; a different count would misalign every
      // value that follows.
      BitSet incoming = iprot.readBitSet(9);
      if (incoming.get(0)) {
        // As in the standard reader, the field counts as set only if findByValue returns a
        // non-null constant.
        struct.contact_type = ContactType.findByValue(iprot.readI32());
        struct.setContact_typeIsSet(true);
      }
      if (incoming.get(1)) {
        struct.is_relay_only = iprot.readBool();
        struct.setIs_relay_onlyIsSet(true);
      }
      if (incoming.get(2)) {
        struct.sharing_level = SharingLevel.findByValue(iprot.readI32());
        struct.setSharing_levelIsSet(true);
      }
      if (incoming.get(3)) {
        struct.contact_status = ContactStatus.findByValue(iprot.readI32());
        struct.setContact_statusIsSet(true);
      }
      if (incoming.get(4)) {
        struct.start_date = iprot.readI64();
        struct.setStart_dateIsSet(true);
      }
      if (incoming.get(5)) {
        struct.end_date = iprot.readI64();
        struct.setEnd_dateIsSet(true);
      }
      if (incoming.get(6)) {
        struct.contact_label = iprot.readString();
        struct.setContact_labelIsSet(true);
      }
      if (incoming.get(7)) {
        struct.user_preferred = iprot.readBool();
        struct.setUser_preferredIsSet(true);
      }
      // The last optional value. Unlike the standard reader, no validate call follows, and unset
      // optionals keep whatever values struct held before.
      if (incoming.get(8)) {
        struct.sensitivity_level = iprot.readI16();
        struct.setSensitivity_levelIsSet(true);
      }
    }
  }

}
