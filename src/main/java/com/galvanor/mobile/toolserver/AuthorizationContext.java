/*
 * Holds a call's caller identity, nonce, time and optional secret, and moves them to and from a
 * Thrift TProtocol. read and write look up a scheme factory in the static schemes map by the
 * protocol's scheme class. The standard scheme registered there reads tagged fields until STOP and
 * writes them in id order. Six of the seven fields are Strings, present when non-null; the i64
 * time has no null, so its presence is bit 0 of __isset_bit_vector, kept by the six-argument
 * constructor, setFieldValue, clear and read. equals, compareTo and isSet all work through
 * _Fields, isSet and getFieldValue, so a new field needs an enum constant and a case in each
 * switch.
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
import org.apache.thrift.protocol.TProtocol;
import org.apache.thrift.protocol.TProtocolUtil;
import org.apache.thrift.protocol.TStruct;
import org.apache.thrift.protocol.TType;
import org.apache.thrift.scheme.IScheme;
import org.apache.thrift.scheme.SchemeFactory;
import org.apache.thrift.scheme.StandardScheme;

/**
 * A Thrift struct sent with every toolserver call: who calls (client, device, app version), a
 * per-call nonce and time, and the optional secret that signs them.
 */
public class AuthorizationContext implements TBase<AuthorizationContext, AuthorizationContext._Fields>, java.io.Serializable, Cloneable {
  private static final TStruct STRUCT_DESC = new TStruct("AuthorizationContext");

  /**
   * Descriptors used by write, each giving a field's name, wire type and id. These ids must match
   * the _Fields ids, because read resolves incoming ids through _Fields.findByThriftId while write
   * takes them from here.
   */
  private static final TField CLIENT_ID_FIELD_DESC = new TField("client_id", TType.STRING, (short)1);
  private static final TField DEVICE_ID_FIELD_DESC = new TField("device_id", TType.STRING, (short)2);
  private static final TField NONCE_FIELD_DESC = new TField("nonce", TType.STRING, (short)3);
  private static final TField USER_TOKEN_FIELD_DESC = new TField("user_token", TType.STRING, (short)4);
  private static final TField APP_VERSION_FIELD_DESC = new TField("app_version", TType.STRING, (short)5);
  private static final TField UTC_SECONDS_SINCE_EPOCH_FIELD_DESC = new TField("utc_seconds_since_epoch", TType.I64, (short)6);
  private static final TField SECRET_FIELD_DESC = new TField("secret", TType.STRING, (short)7);

  /**
   * Maps a protocol's scheme class to the factory that builds its reader and writer. Only
   * StandardScheme is put in, so for a protocol whose getScheme() returns any other class, get
   * returns null and read or write throws NullPointerException.
   */
  private static final Map<Class<? extends IScheme>, SchemeFactory> schemes = new HashMap<Class<? extends IScheme>, SchemeFactory>();
  static {
    schemes.put(StandardScheme.class, new AuthorizationContextStandardSchemeFactory());
  }

  /**
   * The String fields may be assigned directly, and that alone marks them present, since presence
   * is being non-null.
   */
  public String client_id; // required
  public String device_id; // required
  public String nonce; // required
  public String user_token; // required
  public String app_version; // required
  /**
   * Assigning this field directly does not set its isset bit, so isSet and compareTo treat it as
   * absent, although write still sends it.
   */
  public long utc_seconds_since_epoch; // required
  public String secret; // optional

  /** The set of fields this struct contains, along with convenience methods for finding and manipulating them. */
  public enum _Fields implements TFieldIdEnum {
    CLIENT_ID((short)1, "client_id"),
    DEVICE_ID((short)2, "device_id"),
    NONCE((short)3, "nonce"),
    USER_TOKEN((short)4, "user_token"),
    APP_VERSION((short)5, "app_version"),
    UTC_SECONDS_SINCE_EPOCH((short)6, "utc_seconds_since_epoch"),
    SECRET((short)7, "secret");

    /**
     * Filled by the static block below, which runs after every constant exists, so findByName can
     * return any of the seven.
     */
    private static final Map<String, _Fields> byName = new HashMap<String, _Fields>();

    static {
      for (_Fields field : EnumSet.allOf(_Fields.class)) {
        byName.put(field.getFieldName(), field);
      }
    }

    /** Find the _Fields constant that matches fieldId, or null if its not found. */
    public static _Fields findByThriftId(int fieldId) {
      // Linear scan over the seven constants. An id outside 1 to 7, such as 9, returns null, and
      // read then skips that field.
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
  private static final int __UTC_SECONDS_SINCE_EPOCH_ISSET_ID = 0;
  /**
   * Bit 0 records whether utc_seconds_since_epoch is set; the 1 passed to BitSet is only a size
   * hint.
   */
  private BitSet __isset_bit_vector = new BitSet(1);

  public AuthorizationContext() {
  }

  /**
   * Marks the time present as well, since a long has no null to show it. The secret stays null and
   * is therefore left out by write.
   */
  public AuthorizationContext(String client_id, String device_id, String nonce, String user_token, String app_version, long utc_seconds_since_epoch) {
    this();
    this.client_id = client_id;
    this.device_id = device_id;
    this.nonce = nonce;
    this.user_token = user_token;
    this.app_version = app_version;
    this.utc_seconds_since_epoch = utc_seconds_since_epoch;
    setUtc_seconds_since_epochIsSet(true);
  }

  /** Performs a deep copy on <i>other</i>. */
  public AuthorizationContext(AuthorizationContext other) {
    // clear followed by or copies exactly the bits set in other.
    __isset_bit_vector.clear();
    __isset_bit_vector.or(other.__isset_bit_vector);
    // Strings are immutable, so sharing the references gives the same result as copying them.
    this.client_id = other.client_id;
    this.device_id = other.device_id;
    this.nonce = other.nonce;
    this.user_token = other.user_token;
    this.app_version = other.app_version;
    this.utc_seconds_since_epoch = other.utc_seconds_since_epoch;
    this.secret = other.secret;
  }

  public AuthorizationContext deepCopy() {
    return new AuthorizationContext(this);
  }

  @Override
  public void clear() {
    this.client_id = null;
    this.device_id = null;
    this.nonce = null;
    this.user_token = null;
    this.app_version = null;
    // After clear the time counts as unset for isSet and compareTo, yet write still sends it, as
    // 0.
    setUtc_seconds_since_epochIsSet(false);
    this.utc_seconds_since_epoch = 0;
    this.secret = null;
  }

  public boolean isSetUtc_seconds_since_epoch() {
    return __isset_bit_vector.get(__UTC_SECONDS_SINCE_EPOCH_ISSET_ID);
  }

  public void setUtc_seconds_since_epochIsSet(boolean value) {
    __isset_bit_vector.set(__UTC_SECONDS_SINCE_EPOCH_ISSET_ID, value);
  }

  /**
   * Sets one field chosen by its enum constant. The value must be a String, or a Long for the
   * time, else the cast throws ClassCastException; a null field makes the switch throw
   * NullPointerException.
   */
  public void setFieldValue(_Fields field, Object value) {
    switch (field) {
    case CLIENT_ID:
      client_id = (String)value;
      break;
    case DEVICE_ID:
      device_id = (String)value;
      break;
    case NONCE:
      nonce = (String)value;
      break;
    case USER_TOKEN:
      user_token = (String)value;
      break;
    case APP_VERSION:
      app_version = (String)value;
      break;
    case UTC_SECONDS_SINCE_EPOCH:
      // A null value unsets the field; the old number stays but no longer counts.
      setUtc_seconds_since_epochIsSet(value != null);
      if (value != null) {
        utc_seconds_since_epoch = (Long)value;
      }
      break;
    case SECRET:
      secret = (String)value;
      break;
    }
  }

  /**
   * Returns the field boxed. For the time this is a non-null Long in every case, set or not.
   */
  public Object getFieldValue(_Fields field) {
    switch (field) {
    case CLIENT_ID:
      return client_id;
    case DEVICE_ID:
      return device_id;
    case NONCE:
      return nonce;
    case USER_TOKEN:
      return user_token;
    case APP_VERSION:
      return app_version;
    case UTC_SECONDS_SINCE_EPOCH:
      return Long.valueOf(utc_seconds_since_epoch);
    case SECRET:
      return secret;
    }
    // Reached only by a constant with no case above; every current constant returns earlier.
    throw new IllegalStateException();
  }

  /** Returns true if field corresponding to fieldID is set (has been assigned a value) and false otherwise */
  public boolean isSet(_Fields field) {
    if (field == null) {
      throw new IllegalArgumentException();
    }
    // getFieldValue never returns null for the time, so its presence has to come from the bit.
    // Every String field is present exactly when non-null.
    if (field == _Fields.UTC_SECONDS_SINCE_EPOCH) {
      return isSetUtc_seconds_since_epoch();
    }
    return getFieldValue(field) != null;
  }

  @Override
  public boolean equals(Object that) {
    // Equality is compareTo == 0, so it follows the presence rules: two contexts that differ only
    // in the number held by an unset time are equal. A null argument fails instanceof and gives
    // false.
    return that instanceof AuthorizationContext && compareTo((AuthorizationContext)that) == 0;
  }

  @Override
  public int hashCode() {
    // A constant hash agrees with equals for any pair of contexts.
    return 0;
  }

  /**
   * Fields are compared in id order; an unset field sorts before a set one, and values are
   * compared only when both are set.
   */
  public int compareTo(AuthorizationContext other) {
    // Classes can differ only through a subclass; their names then decide the order.
    if (!getClass().equals(other.getClass())) {
      return getClass().getName().compareTo(other.getClass().getName());
    }
    for (_Fields field : _Fields.values()) {
      // Boolean order puts false before true. If this lacks client_id and other has it,
      // false.compareTo(true) gives -1 and this sorts first.
      int lastComparison = Boolean.valueOf(isSet(field)).compareTo(other.isSet(field));
      if (lastComparison == 0 && isSet(field)) {
        // Both present: Strings compare lexically and the time as a Long, so the first field in id
        // order whose values differ decides.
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
    // The secret is left out so that a logged context does not give it away.
    return "AuthorizationContext(client_id:" + client_id + ", device_id:" + device_id + ", nonce:" + nonce
        + ", user_token:" + user_token + ", app_version:" + app_version
        + ", utc_seconds_since_epoch:" + utc_seconds_since_epoch + ")";
  }

  /**
   * Checks nothing, so read and write both accept a context with any required field missing.
   */
  public void validate() throws TException {
  }

  private static class AuthorizationContextStandardSchemeFactory implements SchemeFactory {
    public AuthorizationContextStandardScheme getScheme() {
      return new AuthorizationContextStandardScheme();
    }
  }

  private static class AuthorizationContextStandardScheme extends StandardScheme<AuthorizationContext> {

    /**
     * Reads fields in whatever order they arrive, until STOP. Fields absent from the input keep
     * the values this object already held, so reading into a reused context mixes old and new
     * values unless clear is called first.
     */
    public void read(TProtocol iprot, AuthorizationContext struct) throws TException {
      TField schemeField;
      iprot.readStructBegin();
      while (true)
      {
        schemeField = iprot.readFieldBegin();
        if (schemeField.type == TType.STOP) { 
          break;
        }
        // Resolves the wire id to a constant. An unknown id gives null, which falls through to the
        // skip branch.
        _Fields field = _Fields.findByThriftId(schemeField.id);
        if (field == _Fields.UTC_SECONDS_SINCE_EPOCH && schemeField.type == TType.I64) {
          struct.utc_seconds_since_epoch = iprot.readI64();
          struct.setUtc_seconds_since_epochIsSet(true);
        } else if (field != null && field != _Fields.UTC_SECONDS_SINCE_EPOCH && schemeField.type == TType.STRING) {
          // every other field is a string
          struct.setFieldValue(field, iprot.readString());
        } else {
          // Unknown ids and wrong types are skipped.
          TProtocolUtil.skip(iprot, schemeField.type);
        }
        iprot.readFieldEnd();
      }
      iprot.readStructEnd();
      struct.validate();
    }

    /**
     * Writes fields in id order. Null Strings, the secret among them, are left out, but the time
     * is written whether or not its bit is set, for example as 0 after clear.
     */
    public void write(TProtocol oprot, AuthorizationContext struct) throws TException {
      struct.validate();
      oprot.writeStructBegin(STRUCT_DESC);
      writeString(oprot, CLIENT_ID_FIELD_DESC, struct.client_id);
      writeString(oprot, DEVICE_ID_FIELD_DESC, struct.device_id);
      writeString(oprot, NONCE_FIELD_DESC, struct.nonce);
      writeString(oprot, USER_TOKEN_FIELD_DESC, struct.user_token);
      writeString(oprot, APP_VERSION_FIELD_DESC, struct.app_version);
      oprot.writeFieldBegin(UTC_SECONDS_SINCE_EPOCH_FIELD_DESC);
      oprot.writeI64(struct.utc_seconds_since_epoch);
      oprot.writeFieldEnd();
      writeString(oprot, SECRET_FIELD_DESC, struct.secret);
      oprot.writeFieldStop();
      oprot.writeStructEnd();
    }

    /** A null string is left out of the output. */
    private void writeString(TProtocol oprot, TField desc, String value) throws TException {
      if (value != null) {
        oprot.writeFieldBegin(desc);
        oprot.writeString(value);
        oprot.writeFieldEnd();
      }
    }
  }

}
