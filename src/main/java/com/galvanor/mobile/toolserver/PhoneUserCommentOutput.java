/*
 * Carries one stored comment about a phone number (its id, time, purpose, caller name, text, spam
 * flag and user details) and converts it to and from a Thrift protocol through the standard scheme
 * registered in schemes. read fills fields as they arrive: strings go through setFieldValue, and
 * the time and spam flag go through their setters so their bits are set. write emits only the
 * fields that are present. isSet, compareTo and equals all share the same presence test, so a
 * field assigned without its setter can vanish from both output and comparisons.
 */
package com.galvanor.mobile.toolserver;

import java.util.BitSet;
import java.util.EnumSet;
import java.util.HashMap;
import java.util.Map;

import org.apache.thrift.TBase;
import org.apache.thrift.TBaseHelper;
import org.apache.thrift.TException;
import org.apache.thrift.TFieldIdEnum;
import org.apache.thrift.protocol.TField;
import org.apache.thrift.protocol.TMap;
import org.apache.thrift.protocol.TProtocol;
import org.apache.thrift.protocol.TProtocolUtil;
import org.apache.thrift.protocol.TStruct;
import org.apache.thrift.protocol.TType;
import org.apache.thrift.scheme.IScheme;
import org.apache.thrift.scheme.SchemeFactory;
import org.apache.thrift.scheme.StandardScheme;

/**
 * A Thrift struct holding one stored user comment about a phone number, as listed in
 * PhoneMetadata. timestamp (seconds since the epoch) and is_spam track presence in a bit vector,
 * the object fields by being non-null.
 */
public class PhoneUserCommentOutput implements TBase<PhoneUserCommentOutput, PhoneUserCommentOutput._Fields>, java.io.Serializable, Cloneable {
  private static final TStruct STRUCT_DESC = new TStruct("PhoneUserCommentOutput");

  /**
   * Descriptors used by write. Ids 1 to 7 must match _Fields, because read dispatches on the
   * numeric id. They differ from the input struct's ids for the same names: purpose, for example,
   * is 3 here and 2 in PhoneUserCommentInput.
   */
  private static final TField COMMENT_ID_FIELD_DESC = new TField("comment_id", TType.STRING, (short)1);
  private static final TField TIMESTAMP_FIELD_DESC = new TField("timestamp", TType.I64, (short)2);
  private static final TField PURPOSE_FIELD_DESC = new TField("purpose", TType.I32, (short)3);
  private static final TField CALLER_NAME_FIELD_DESC = new TField("caller_name", TType.STRING, (short)4);
  private static final TField CONTENT_FIELD_DESC = new TField("content", TType.STRING, (short)5);
  private static final TField IS_SPAM_FIELD_DESC = new TField("is_spam", TType.BOOL, (short)6);
  private static final TField USER_INFORMATION_FIELD_DESC = new TField("user_information", TType.MAP, (short)7);

  /**
   * Only StandardScheme is registered. A protocol reporting any other scheme class gets null here,
   * and read or write throws NullPointerException.
   */
  private static final Map<Class<? extends IScheme>, SchemeFactory> schemes = new HashMap<Class<? extends IScheme>, SchemeFactory>();
  static {
    schemes.put(StandardScheme.class, new PhoneUserCommentOutputStandardSchemeFactory());
  }

  /**
   * Marked required, yet write leaves it out when null and validate checks nothing.
   */
  public String comment_id; // required
  /**
   * Assigning this directly leaves its bit clear, so write omits it and isSet reports it absent;
   * setTimestamp sets both the value and the bit.
   */
  public long timestamp; // required
  public CallPurpose purpose; // optional
  public String caller_name; // optional
  public String content; // optional
  /**
   * Same as timestamp: only setIs_spam, setFieldValue or read mark it present.
   */
  public boolean is_spam; // optional
  public Map<UserInformationKind,String> user_information; // optional

  /** The set of fields this struct contains, along with convenience methods for finding and manipulating them. */
  public enum _Fields implements TFieldIdEnum {
    COMMENT_ID((short)1, "comment_id"),
    TIMESTAMP((short)2, "timestamp"),
    PURPOSE((short)3, "purpose"),
    CALLER_NAME((short)4, "caller_name"),
    CONTENT((short)5, "content"),
    IS_SPAM((short)6, "is_spam"),
    USER_INFORMATION((short)7, "user_information");

    /**
     * Filled by the static block below once all seven constants exist.
     */
    private static final Map<String, _Fields> byName = new HashMap<String, _Fields>();

    static {
      for (_Fields field : EnumSet.allOf(_Fields.class)) {
        byName.put(field.getFieldName(), field);
      }
    }

    /** Find the _Fields constant that matches fieldId, or null if its not found. */
    public static _Fields findByThriftId(int fieldId) {
      // Linear scan over the seven constants. An unknown id such as 8 gives null.
      for (_Fields field : values()) {
        if (field._thriftId == fieldId) {
          return field;
        }
      }
      return null;
    }

    /** Find the _Fields constant that matches name, or null if its not found. */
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

  // isset id assignments
  private static final int __TIMESTAMP_ISSET_ID = 0;
  /**
   * Bit 0 is timestamp and bit 1 is is_spam; the 2 passed to BitSet is only a size hint.
   */
  private static final int __IS_SPAM_ISSET_ID = 1;
  private BitSet __isset_bit_vector = new BitSet(2);

  public PhoneUserCommentOutput() {
  }

  /** Performs a deep copy on <i>other</i>. */
  public PhoneUserCommentOutput(PhoneUserCommentOutput other) {
    // clear followed by or copies exactly the bits set in other, both of them.
    __isset_bit_vector.clear();
    __isset_bit_vector.or(other.__isset_bit_vector);
    this.comment_id = other.comment_id;
    this.timestamp = other.timestamp;
    this.purpose = other.purpose;
    this.caller_name = other.caller_name;
    this.content = other.content;
    this.is_spam = other.is_spam;
    // The map gets a fresh HashMap, so changing entries on the copy leaves the original unchanged.
    // Keys and values stay shared.
    if (other.user_information != null) {
      this.user_information = new HashMap<UserInformationKind,String>(other.user_information);
    }
  }

  public PhoneUserCommentOutput deepCopy() {
    return new PhoneUserCommentOutput(this);
  }

  @Override
  public void clear() {
    this.comment_id = null;
    // clear unsets both bits, so a cleared comment writes only the fields set again afterwards.
    setTimestampIsSet(false);
    this.timestamp = 0;
    this.purpose = null;
    this.caller_name = null;
    this.content = null;
    setIs_spamIsSet(false);
    this.is_spam = false;
    this.user_information = null;
  }

  /**
   * Records the time and marks it present; read uses this same path.
   */
  public PhoneUserCommentOutput setTimestamp(long timestamp) {
    this.timestamp = timestamp;
    setTimestampIsSet(true);
    return this;
  }

  /** Returns true if field timestamp is set (has been assigned a value) and false otherwise */
  public boolean isSetTimestamp() {
    return __isset_bit_vector.get(__TIMESTAMP_ISSET_ID);
  }

  public void setTimestampIsSet(boolean value) {
    __isset_bit_vector.set(__TIMESTAMP_ISSET_ID, value);
  }

  /**
   * Records the flag and marks it present; read uses this same path.
   */
  public PhoneUserCommentOutput setIs_spam(boolean is_spam) {
    this.is_spam = is_spam;
    setIs_spamIsSet(true);
    return this;
  }

  /** Returns true if field is_spam is set (has been assigned a value) and false otherwise */
  public boolean isSetIs_spam() {
    return __isset_bit_vector.get(__IS_SPAM_ISSET_ID);
  }

  public void setIs_spamIsSet(boolean value) {
    __isset_bit_vector.set(__IS_SPAM_ISSET_ID, value);
  }

  /**
   * A null Long or Boolean clears that field's bit and keeps the old primitive. A wrong box type,
   * for example an Integer for timestamp, throws ClassCastException.
   */
  @SuppressWarnings("unchecked")
  public void setFieldValue(_Fields field, Object value) {
    switch (field) {
    case COMMENT_ID:
      comment_id = (String)value;
      break;
    case TIMESTAMP:
      setTimestampIsSet(value != null);
      if (value != null) {
        timestamp = (Long)value;
      }
      break;
    case PURPOSE:
      purpose = (CallPurpose)value;
      break;
    case CALLER_NAME:
      caller_name = (String)value;
      break;
    case CONTENT:
      content = (String)value;
      break;
    case IS_SPAM:
      setIs_spamIsSet(value != null);
      if (value != null) {
        is_spam = (Boolean)value;
      }
      break;
    case USER_INFORMATION:
      user_information = (Map<UserInformationKind,String>)value;
      break;
    }
  }

  /**
   * timestamp and is_spam come back boxed and non-null even when unset.
   */
  public Object getFieldValue(_Fields field) {
    switch (field) {
    case COMMENT_ID:
      return comment_id;
    case TIMESTAMP:
      return Long.valueOf(timestamp);
    case PURPOSE:
      return purpose;
    case CALLER_NAME:
      return caller_name;
    case CONTENT:
      return content;
    case IS_SPAM:
      return Boolean.valueOf(is_spam);
    case USER_INFORMATION:
      return user_information;
    }
    throw new IllegalStateException();
  }

  /** Returns true if field corresponding to fieldID is set (has been assigned a value) and false otherwise */
  public boolean isSet(_Fields field) {
    if (field == null) {
      throw new IllegalArgumentException();
    }
    // The two primitive fields consult their bits. With timestamp holding 0 but unset, for
    // example, isSet is false even though getFieldValue returns 0.
    if (field == _Fields.TIMESTAMP) {
      return isSetTimestamp();
    }
    if (field == _Fields.IS_SPAM) {
      return isSetIs_spam();
    }
    return getFieldValue(field) != null;
  }

  @Override
  public boolean equals(Object that) {
    // Equality is compareTo == 0, so the numbers held by unset primitive fields do not affect it.
    return that instanceof PhoneUserCommentOutput && compareTo((PhoneUserCommentOutput)that) == 0;
  }

  @Override
  public int hashCode() {
    return 0;
  }

  /**
   * Fields are compared in id order; an unset field sorts before a set one, and values are
   * compared only when both are set.
   */
  public int compareTo(PhoneUserCommentOutput other) {
    if (!getClass().equals(other.getClass())) {
      return getClass().getName().compareTo(other.getClass().getName());
    }
    for (_Fields field : _Fields.values()) {
      // Fields are compared in id order, so comment_id decides first. Only when both ids are equal
      // or both absent does timestamp count: equal ids with timestamps 100 and 200 give a negative
      // result.
      int lastComparison = Boolean.valueOf(isSet(field)).compareTo(other.isSet(field));
      if (lastComparison == 0 && isSet(field)) {
        lastComparison = TBaseHelper.compareTo(getFieldValue(field), other.getFieldValue(field));
      }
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
    schemes.get(iprot.getScheme()).getScheme().read(iprot, this);
  }

  public void write(TProtocol oprot) throws TException {
    schemes.get(oprot.getScheme()).getScheme().write(oprot, this);
  }

  @Override
  public String toString() {
    // timestamp and is_spam print their current primitive values even when unset.
    return "PhoneUserCommentOutput(comment_id:" + comment_id + ", timestamp:" + timestamp + ", purpose:" + purpose
        + ", caller_name:" + caller_name + ", content:" + content + ", is_spam:" + is_spam
        + ", user_information:" + user_information + ")";
  }

  /**
   * Checks nothing, so read and write both accept a comment without comment_id or timestamp.
   */
  public void validate() throws TException {
  }

  private static class PhoneUserCommentOutputStandardSchemeFactory implements SchemeFactory {
    public PhoneUserCommentOutputStandardScheme getScheme() {
      return new PhoneUserCommentOutputStandardScheme();
    }
  }

  private static class PhoneUserCommentOutputStandardScheme extends StandardScheme<PhoneUserCommentOutput> {

    /**
     * Fields arrive in any order, until STOP. Fields absent from the input keep the values this
     * object already held.
     */
    public void read(TProtocol iprot, PhoneUserCommentOutput struct) throws TException {
      TField schemeField;
      iprot.readStructBegin();
      while (true)
      {
        schemeField = iprot.readFieldBegin();
        if (schemeField.type == TType.STOP) { 
          break;
        }
        switch (schemeField.id) {
          // Ids 1, 4 and 5 are all strings, so one branch reads them and setFieldValue routes each
          // one by its id.
          case 1: // COMMENT_ID
          case 4: // CALLER_NAME
          case 5: // CONTENT
            if (schemeField.type == TType.STRING) {
              struct.setFieldValue(_Fields.findByThriftId(schemeField.id), iprot.readString());
            } else { 
              TProtocolUtil.skip(iprot, schemeField.type);
            }
            break;
          case 2: // TIMESTAMP
            if (schemeField.type == TType.I64) {
              // setTimestamp also marks the field present, so a later write sends it back.
              struct.setTimestamp(iprot.readI64());
            } else { 
              TProtocolUtil.skip(iprot, schemeField.type);
            }
            break;
          case 3: // PURPOSE
            if (schemeField.type == TType.I32) {
              // An i32 with no CallPurpose, such as 7, gives null and leaves purpose absent.
              struct.purpose = CallPurpose.findByValue(iprot.readI32());
            } else { 
              TProtocolUtil.skip(iprot, schemeField.type);
            }
            break;
          case 6: // IS_SPAM
            if (schemeField.type == TType.BOOL) {
              struct.setIs_spam(iprot.readBool());
            } else { 
              TProtocolUtil.skip(iprot, schemeField.type);
            }
            break;
          case 7: // USER_INFORMATION
            if (schemeField.type == TType.MAP) {
              TMap _map0 = iprot.readMapBegin();
              // Sized at twice the announced entry count, so filling it never resizes.
              struct.user_information = new HashMap<UserInformationKind,String>(2*_map0.size);
              for (int _i1 = 0; _i1 < _map0.size; ++_i1)
              {
                // The key is read before its value. An unknown kind value gives a null key, and
                // all such entries collapse into one null key holding the last string.
                UserInformationKind _key2 = UserInformationKind.findByValue(iprot.readI32());
                struct.user_information.put(_key2, iprot.readString());
              }
              iprot.readMapEnd();
            } else { 
              TProtocolUtil.skip(iprot, schemeField.type);
            }
            break;
          default:
            // Any other id is skipped whole according to its wire type.
            TProtocolUtil.skip(iprot, schemeField.type);
        }
        iprot.readFieldEnd();
      }
      iprot.readStructEnd();
      struct.validate();
    }

    /**
     * Writes present fields in id order: object fields when non-null, and timestamp and is_spam
     * only when their bits are set.
     */
    public void write(TProtocol oprot, PhoneUserCommentOutput struct) throws TException {
      struct.validate();
      oprot.writeStructBegin(STRUCT_DESC);
      if (struct.comment_id != null) {
        oprot.writeFieldBegin(COMMENT_ID_FIELD_DESC);
        oprot.writeString(struct.comment_id);
        oprot.writeFieldEnd();
      }
      // Only a set timestamp is sent, whereas AuthorizationContext's writer sends its time in
      // every case.
      if (struct.isSetTimestamp()) {
        oprot.writeFieldBegin(TIMESTAMP_FIELD_DESC);
        oprot.writeI64(struct.timestamp);
        oprot.writeFieldEnd();
      }
      if (struct.purpose != null) {
        oprot.writeFieldBegin(PURPOSE_FIELD_DESC);
        oprot.writeI32(struct.purpose.getValue());
        oprot.writeFieldEnd();
      }
      if (struct.caller_name != null) {
        oprot.writeFieldBegin(CALLER_NAME_FIELD_DESC);
        oprot.writeString(struct.caller_name);
        oprot.writeFieldEnd();
      }
      if (struct.content != null) {
        oprot.writeFieldBegin(CONTENT_FIELD_DESC);
        oprot.writeString(struct.content);
        oprot.writeFieldEnd();
      }
      if (struct.isSetIs_spam()) {
        oprot.writeFieldBegin(IS_SPAM_FIELD_DESC);
        oprot.writeBool(struct.is_spam);
        oprot.writeFieldEnd();
      }
      if (struct.user_information != null) {
        oprot.writeFieldBegin(USER_INFORMATION_FIELD_DESC);
        // The map header gives key type i32, value type string and the entry count, which matches
        // the pairs written below.
        oprot.writeMapBegin(new TMap(TType.I32, TType.STRING, struct.user_information.size()));
        for (Map.Entry<UserInformationKind, String> _iter3 : struct.user_information.entrySet())
        {
          // Entries go out in HashMap iteration order, and each key is written as its getValue()
          // number.
          oprot.writeI32(_iter3.getKey().getValue());
          oprot.writeString(_iter3.getValue());
        }
        oprot.writeMapEnd();
        oprot.writeFieldEnd();
      }
      // STOP ends the struct; read loops until it sees this marker.
      oprot.writeFieldStop();
      oprot.writeStructEnd();
    }
  }

}
