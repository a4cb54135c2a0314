/*
 * Holds a tag record of four string fields (three required, tag_type optional) and converts it to
 * and from Thrift protocols. Whether a field is present depends only on whether it is null, so the
 * setters, unsetters, equals, compareTo and both wire formats all agree on that one rule. read and
 * write find a scheme in the static schemes map by the protocol's scheme class. The standard
 * scheme writes tagged fields and tolerates unknown ones, while the tuple scheme writes a fixed
 * positional layout. validate checks the required fields before every standard write and after
 * every standard read, and Java serialization goes through the compact protocol.
 */
package com.galvanor.contact.graph;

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
import org.apache.thrift.meta_data.FieldMetaData;
import org.apache.thrift.meta_data.FieldValueMetaData;
import org.apache.thrift.protocol.TCompactProtocol;
import org.apache.thrift.protocol.TField;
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

public class TagEntry implements TBase<TagEntry, TagEntry._Fields>, Serializable, Cloneable {
  private static final TStruct STRUCT_DESC = new TStruct("TagEntry");

  /**
   * Each descriptor pairs a wire name with type code 11 (TType.STRING) and the field id that the
   * standard reader switches on, so the ids here must stay in step with _Fields and the case
   * labels in TagEntryStandardScheme.read.
   */
  private static final TField SOURCE_ID_FIELD_DESC = new TField("source_id", (byte)11, (short)1);
  private static final TField SOURCE_NAME_FIELD_DESC = new TField("source_name", (byte)11, (short)2);
  private static final TField TAGGED_NAME_FIELD_DESC = new TField("tagged_name", (byte)11, (short)3);
  private static final TField TAG_TYPE_FIELD_DESC = new TField("tag_type", (byte)11, (short)4);

  /**
   * read and write look up protocol.getScheme() here; a protocol reporting any scheme class other
   * than these two gets null and fails with a NullPointerException before anything is read or
   * written.
   */
  private static final Map<Class<? extends IScheme>, SchemeFactory> schemes = new HashMap<Class<? extends IScheme>, SchemeFactory>();
  static {
    schemes.put(StandardScheme.class, new TagEntryStandardSchemeFactory());
    schemes.put(TupleScheme.class, new TagEntryTupleSchemeFactory());
  }

  /**
   * There is no separate isset bit vector: a null value means unset, so assigning null to any of
   * these public fields unsets it directly.
   */
  public String source_id; // required
  public String source_name; // required
  public String tagged_name; // required
  /**
   * Optional on the wire: the standard scheme writes it only when non-null, the tuple scheme flags
   * it in a one-bit set, and toString omits it when unset.
   */
  public String tag_type; // optional

  /** The set of fields this struct contains, along with convenience methods for finding and manipulating them. */
  public enum _Fields implements TFieldIdEnum {
    SOURCE_ID((short)1, "source_id"),
    SOURCE_NAME((short)2, "source_name"),
    TAGGED_NAME((short)3, "tagged_name"),
    TAG_TYPE((short)4, "tag_type");

    /**
     * Filled once from every constant in the static block below, keyed by the wire name, so
     * findByName is a single map lookup.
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
      // Maps a wire field id to its constant; any id outside 1..4 gives null, which fieldForId
      // passes straight back to its caller.
      switch(fieldId) {
        case 1: // SOURCE_ID
          return SOURCE_ID;
        case 2: // SOURCE_NAME
          return SOURCE_NAME;
        case 3: // TAGGED_NAME
          return TAGGED_NAME;
        case 4: // TAG_TYPE
          return TAG_TYPE;
        default:
          return null;
      }
    }

    /**
     * Find the _Fields constant that matches fieldId, throwing an exception
     * if it is not found.
     */
    public static _Fields findByThriftIdOrThrow(int fieldId) {
      // Same lookup as findByThriftId, but turns the null for an unknown id into an
      // IllegalArgumentException that names the id.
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

  private _Fields optionals[] = {_Fields.TAG_TYPE};
  public static final Map<_Fields, FieldMetaData> metaDataMap;
  static {
    // Built in an EnumMap in declaration order, then wrapped read-only and registered with
    // FieldMetaData under TagEntry.class so metadata lookups by class can find the requirement
    // level and STRING type of each field.
    Map<_Fields, FieldMetaData> tmpMap = new EnumMap<_Fields, FieldMetaData>(_Fields.class);
    tmpMap.put(_Fields.SOURCE_ID, new FieldMetaData("source_id", TFieldRequirementType.REQUIRED, 
        new FieldValueMetaData(TType.STRING)));
    tmpMap.put(_Fields.SOURCE_NAME, new FieldMetaData("source_name", TFieldRequirementType.REQUIRED, 
        new FieldValueMetaData(TType.STRING)));
    tmpMap.put(_Fields.TAGGED_NAME, new FieldMetaData("tagged_name", TFieldRequirementType.REQUIRED, 
        new FieldValueMetaData(TType.STRING)));
    tmpMap.put(_Fields.TAG_TYPE, new FieldMetaData("tag_type", TFieldRequirementType.OPTIONAL, 
        new FieldValueMetaData(TType.STRING)));
    metaDataMap = Collections.unmodifiableMap(tmpMap);
    FieldMetaData.addStructMetaDataMap(TagEntry.class, metaDataMap);
  }

  public TagEntry() {
  }

  /**
   * Sets the three required fields and leaves tag_type null, so the new object counts as having
   * tag_type unset.
   */
  public TagEntry(
    String source_id,
    String source_name,
    String tagged_name)
  {
    this();
    this.source_id = source_id;
    this.source_name = source_name;
    this.tagged_name = tagged_name;
  }

  /**
   * Performs a deep copy on <i>other</i>.
   */
  public TagEntry(TagEntry other) {
    if (other.isSetSource_id()) {
      this.source_id = other.source_id;
    }
    if (other.isSetSource_name()) {
      this.source_name = other.source_name;
    }
    if (other.isSetTagged_name()) {
      this.tagged_name = other.tagged_name;
    }
    if (other.isSetTag_type()) {
      this.tag_type = other.tag_type;
    }
  }

  public TagEntry deepCopy() {
    return new TagEntry(this);
  }

  @Override
  public void clear() {
    this.source_id = null;
    this.source_name = null;
    this.tagged_name = null;
    this.tag_type = null;
  }

  public String getSource_id() {
    return this.source_id;
  }

  /**
   * Returns this so calls can be chained; passing null has the same effect as unsetSource_id.
   */
  public TagEntry setSource_id(String source_id) {
    this.source_id = source_id;
    return this;
  }

  public void unsetSource_id() {
    this.source_id = null;
  }

  /** Returns true if field source_id is set (has been assigned a value) and false otherwise */
  public boolean isSetSource_id() {
    return this.source_id != null;
  }

  /**
   * Only false has an effect, clearing the value; true changes nothing because presence is the
   * non-null value itself, which the readers assign just before calling this.
   */
  public void setSource_idIsSet(boolean value) {
    if (!value) {
      this.source_id = null;
    }
  }

  public String getSource_name() {
    return this.source_name;
  }

  public TagEntry setSource_name(String source_name) {
    this.source_name = source_name;
    return this;
  }

  public void unsetSource_name() {
    this.source_name = null;
  }

  /** Returns true if field source_name is set (has been assigned a value) and false otherwise */
  public boolean isSetSource_name() {
    return this.source_name != null;
  }

  public void setSource_nameIsSet(boolean value) {
    if (!value) {
      this.source_name = null;
    }
  }

  public String getTagged_name() {
    return this.tagged_name;
  }

  public TagEntry setTagged_name(String tagged_name) {
    this.tagged_name = tagged_name;
    return this;
  }

  public void unsetTagged_name() {
    this.tagged_name = null;
  }

  /** Returns true if field tagged_name is set (has been assigned a value) and false otherwise */
  public boolean isSetTagged_name() {
    return this.tagged_name != null;
  }

  public void setTagged_nameIsSet(boolean value) {
    if (!value) {
      this.tagged_name = null;
    }
  }

  public String getTag_type() {
    return this.tag_type;
  }

  public TagEntry setTag_type(String tag_type) {
    this.tag_type = tag_type;
    return this;
  }

  public void unsetTag_type() {
    this.tag_type = null;
  }

  /** Returns true if field tag_type is set (has been assigned a value) and false otherwise */
  public boolean isSetTag_type() {
    return this.tag_type != null;
  }

  public void setTag_typeIsSet(boolean value) {
    if (!value) {
      this.tag_type = null;
    }
  }

  /**
   * A null value unsets the chosen field; any other value is cast to String, so a non-String
   * argument throws ClassCastException.
   */
  public void setFieldValue(_Fields field, Object value) {
    switch (field) {
    case SOURCE_ID:
      if (value == null) {
        unsetSource_id();
      } else {
        setSource_id((String)value);
      }
      break;

    case SOURCE_NAME:
      if (value == null) {
        unsetSource_name();
      } else {
        setSource_name((String)value);
      }
      break;

    case TAGGED_NAME:
      if (value == null) {
        unsetTagged_name();
      } else {
        setTagged_name((String)value);
      }
      break;

    case TAG_TYPE:
      if (value == null) {
        unsetTag_type();
      } else {
        setTag_type((String)value);
      }
      break;

    }
  }

  /**
   * Returns the current value, or null when unset; a null field makes the switch throw
   * NullPointerException, and the trailing throw is reached only by a constant with no case.
   */
  public Object getFieldValue(_Fields field) {
    switch (field) {
    case SOURCE_ID:
      return getSource_id();

    case SOURCE_NAME:
      return getSource_name();

    case TAGGED_NAME:
      return getTagged_name();

    case TAG_TYPE:
      return getTag_type();

    }
    throw new IllegalStateException();
  }

  /** Returns true if field corresponding to fieldID is set (has been assigned a value) and false otherwise */
  public boolean isSet(_Fields field) {
    // A null field is rejected explicitly here, before the switch would dereference it.
    if (field == null) {
      throw new IllegalArgumentException();
    }

    switch (field) {
    case SOURCE_ID:
      return isSetSource_id();
    case SOURCE_NAME:
      return isSetSource_name();
    case TAGGED_NAME:
      return isSetTagged_name();
    case TAG_TYPE:
      return isSetTag_type();
    }
    throw new IllegalStateException();
  }

  @Override
  public boolean equals(Object that) {
    if (that == null)
      return false; else if (that instanceof TagEntry)
      return this.equals((TagEntry)that);
    return false;
  }

  /**
   * For each field in id order: both unset counts as equal, exactly one set returns false, and
   * both set compares by String.equals. Example: a has tag_type "x" and b has it unset, so a is
   * not equal to b even when the other three fields match.
   */
  public boolean equals(TagEntry that) {
    if (that == null)
      return false;

    boolean this_present_source_id = true && this.isSetSource_id();
    boolean that_present_source_id = true && that.isSetSource_id();
    if (this_present_source_id || that_present_source_id) {
      if (!(this_present_source_id && that_present_source_id))
        return false;
      if (!this.source_id.equals(that.source_id))
        return false;
    }

    boolean this_present_source_name = true && this.isSetSource_name();
    boolean that_present_source_name = true && that.isSetSource_name();
    if (this_present_source_name || that_present_source_name) {
      if (!(this_present_source_name && that_present_source_name))
        return false;
      if (!this.source_name.equals(that.source_name))
        return false;
    }

    boolean this_present_tagged_name = true && this.isSetTagged_name();
    boolean that_present_tagged_name = true && that.isSetTagged_name();
    if (this_present_tagged_name || that_present_tagged_name) {
      if (!(this_present_tagged_name && that_present_tagged_name))
        return false;
      if (!this.tagged_name.equals(that.tagged_name))
        return false;
    }

    boolean this_present_tag_type = true && this.isSetTag_type();
    boolean that_present_tag_type = true && that.isSetTag_type();
    if (this_present_tag_type || that_present_tag_type) {
      if (!(this_present_tag_type && that_present_tag_type))
        return false;
      if (!this.tag_type.equals(that.tag_type))
        return false;
    }

    return true;
  }

  @Override
  public int hashCode() {
    return 0;
  }

  /**
   * Orders by class name for foreign classes, then field by field in id order. For each field an
   * unset value sorts before a set one (Boolean false before true), then set values compare
   * through TBaseHelper.compareTo. Example: a with source_id unset against b with it set gives
   * Boolean.valueOf(false).compareTo(true) = -1, so a sorts first without the later fields being
   * looked at.
   */
  public int compareTo(TagEntry other) {
    if (!getClass().equals(other.getClass())) {
      return getClass().getName().compareTo(other.getClass().getName());
    }

    int lastComparison = 0;
    TagEntry typedOther = (TagEntry)other;

    lastComparison = Boolean.valueOf(isSetSource_id()).compareTo(typedOther.isSetSource_id());
    if (lastComparison != 0) {
      return lastComparison;
    }
    if (isSetSource_id()) {
      lastComparison = TBaseHelper.compareTo(this.source_id, typedOther.source_id);
      if (lastComparison != 0) {
        return lastComparison;
      }
    }
    lastComparison = Boolean.valueOf(isSetSource_name()).compareTo(typedOther.isSetSource_name());
    if (lastComparison != 0) {
      return lastComparison;
    }
    if (isSetSource_name()) {
      lastComparison = TBaseHelper.compareTo(this.source_name, typedOther.source_name);
      if (lastComparison != 0) {
        return lastComparison;
      }
    }
    lastComparison = Boolean.valueOf(isSetTagged_name()).compareTo(typedOther.isSetTagged_name());
    if (lastComparison != 0) {
      return lastComparison;
    }
    if (isSetTagged_name()) {
      lastComparison = TBaseHelper.compareTo(this.tagged_name, typedOther.tagged_name);
      if (lastComparison != 0) {
        return lastComparison;
      }
    }
    lastComparison = Boolean.valueOf(isSetTag_type()).compareTo(typedOther.isSetTag_type());
    if (lastComparison != 0) {
      return lastComparison;
    }
    if (isSetTag_type()) {
      lastComparison = TBaseHelper.compareTo(this.tag_type, typedOther.tag_type);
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
    // A new scheme object is obtained from the factory on every call, and it fills this instance
    // in place.
    schemes.get(iprot.getScheme()).getScheme().read(iprot, this);
  }

  public void write(TProtocol oprot) throws TException {
    schemes.get(oprot.getScheme()).getScheme().write(oprot, this);
  }

  @Override
  public String toString() {
    StringBuilder sb = new StringBuilder("TagEntry(");
    boolean first = true;

    sb.append("source_id:");
    if (this.source_id == null) {
      sb.append("null");
    } else {
      sb.append(this.source_id);
    }
    first = false;
    if (!first) sb.append(", ");
    sb.append("source_name:");
    if (this.source_name == null) {
      sb.append("null");
    } else {
      sb.append(this.source_name);
    }
    first = false;
    if (!first) sb.append(", ");
    sb.append("tagged_name:");
    if (this.tagged_name == null) {
      sb.append("null");
    } else {
      sb.append(this.tagged_name);
    }
    first = false;
    if (isSetTag_type()) {
      if (!first) sb.append(", ");
      sb.append("tag_type:");
      if (this.tag_type == null) {
        sb.append("null");
      } else {
        sb.append(this.tag_type);
      }
      first = false;
    }
    sb.append(")");
    return sb.toString();
  }

  /**
   * Only the three required fields are checked, in id order, so the first missing one is reported;
   * the message embeds toString to show the partial state.
   */
  public void validate() throws TException {
    // check for required fields
    if (source_id == null) {
      throw new TProtocolException("Required field 'source_id' was not present! Struct: " + toString());
    }
    if (source_name == null) {
      throw new TProtocolException("Required field 'source_name' was not present! Struct: " + toString());
    }
    if (tagged_name == null) {
      throw new TProtocolException("Required field 'tagged_name' was not present! Struct: " + toString());
    }
  }

  /**
   * Java serialization writes the compact Thrift encoding to the object stream; a TException
   * becomes an IOException that keeps only its message.
   */
  private void writeObject(java.io.ObjectOutputStream out) throws java.io.IOException {
    try {
      write(new TCompactProtocol(new TIOStreamTransport(out)));
    } catch (TException te) {
      throw new java.io.IOException(te.getMessage());
    }
  }

  /**
   * TCompactProtocol reports the standard scheme, so this goes through TagEntryStandardScheme.read
   * and its validate, and a stream missing a required field fails as an IOException.
   */
  private void readObject(java.io.ObjectInputStream in) throws java.io.IOException, ClassNotFoundException {
    try {
      read(new TCompactProtocol(new TIOStreamTransport(in)));
    } catch (TException te) {
      throw new java.io.IOException(te.getMessage());
    }
  }

  private static class TagEntryStandardSchemeFactory implements SchemeFactory {
    public TagEntryStandardScheme getScheme() {
      return new TagEntryStandardScheme();
    }
  }

  private static class TagEntryStandardScheme extends StandardScheme<TagEntry> {

    /**
     * Reads field headers until STOP. A known id with the wrong wire type is skipped rather than
     * rejected, and unknown ids are skipped too, so data carrying extra fields still parses. The
     * struct is not cleared first: a field absent from the input keeps whatever value the object
     * already held, and validate at the end sees that value.
     */
    public void read(org.apache.thrift.protocol.TProtocol iprot, TagEntry struct) throws TException {
      org.apache.thrift.protocol.TField schemeField;
      iprot.readStructBegin();
      while (true)
      {
        schemeField = iprot.readFieldBegin();
        if (schemeField.type == org.apache.thrift.protocol.TType.STOP) { 
          break;
        }
        switch (schemeField.id) {
          case 1: // SOURCE_ID
            if (schemeField.type == org.apache.thrift.protocol.TType.STRING) {
              struct.source_id = iprot.readString();
              struct.setSource_idIsSet(true);
            } else { 
              org.apache.thrift.protocol.TProtocolUtil.skip(iprot, schemeField.type);
            }
            break;
          case 2: // SOURCE_NAME
            if (schemeField.type == org.apache.thrift.protocol.TType.STRING) {
              struct.source_name = iprot.readString();
              struct.setSource_nameIsSet(true);
            } else { 
              org.apache.thrift.protocol.TProtocolUtil.skip(iprot, schemeField.type);
            }
            break;
          case 3: // TAGGED_NAME
            if (schemeField.type == org.apache.thrift.protocol.TType.STRING) {
              struct.tagged_name = iprot.readString();
              struct.setTagged_nameIsSet(true);
            } else { 
              org.apache.thrift.protocol.TProtocolUtil.skip(iprot, schemeField.type);
            }
            break;
          case 4: // TAG_TYPE
            if (schemeField.type == org.apache.thrift.protocol.TType.STRING) {
              struct.tag_type = iprot.readString();
              struct.setTag_typeIsSet(true);
            } else { 
              org.apache.thrift.protocol.TProtocolUtil.skip(iprot, schemeField.type);
            }
            break;
          default:
            org.apache.thrift.protocol.TProtocolUtil.skip(iprot, schemeField.type);
        }
        iprot.readFieldEnd();
      }
      iprot.readStructEnd();

      // Runs after the whole struct is consumed, so a missing required field is reported only
      // after all of its bytes have been read.
      struct.validate();
    }

    public void write(org.apache.thrift.protocol.TProtocol oprot, TagEntry struct) throws TException {
      // Validating before writeStructBegin means a struct missing a required field emits no bytes
      // at all.
      struct.validate();

      oprot.writeStructBegin(STRUCT_DESC);
      // After validate passes, the first three fields are non-null, so in practice only tag_type
      // can be left out.
      if (struct.source_id != null) {
        oprot.writeFieldBegin(SOURCE_ID_FIELD_DESC);
        oprot.writeString(struct.source_id);
        oprot.writeFieldEnd();
      }
      if (struct.source_name != null) {
        oprot.writeFieldBegin(SOURCE_NAME_FIELD_DESC);
        oprot.writeString(struct.source_name);
        oprot.writeFieldEnd();
      }
      if (struct.tagged_name != null) {
        oprot.writeFieldBegin(TAGGED_NAME_FIELD_DESC);
        oprot.writeString(struct.tagged_name);
        oprot.writeFieldEnd();
      }
      if (struct.tag_type != null) {
        if (struct.isSetTag_type()) {
          oprot.writeFieldBegin(TAG_TYPE_FIELD_DESC);
          oprot.writeString(struct.tag_type);
          oprot.writeFieldEnd();
        }
      }
      // The stop marker is what ends the reader's loop when it sees TType.STOP.
      oprot.writeFieldStop();
      oprot.writeStructEnd();
    }

  }

  private static class TagEntryTupleSchemeFactory implements SchemeFactory {
    public TagEntryTupleScheme getScheme() {
      return new TagEntryTupleScheme();
    }
  }

  private static class TagEntryTupleScheme extends TupleScheme<TagEntry> {

    @Override
    public void write(org.apache.thrift.protocol.TProtocol prot, TagEntry struct) throws TException {
      // Writes no field headers or ids: the three required strings go in fixed order, then a
      // one-bit set for tag_type, then its value only when that bit is set. Unlike the standard
      // write, validate is not called here. Example: with tag_type set, bit 0 is set,
      // writeBitSet(optionals, 1) sends that single bit, and the string follows.
      TTupleProtocol oprot = (TTupleProtocol) prot;
      oprot.writeString(struct.source_id);
      oprot.writeString(struct.source_name);
      oprot.writeString(struct.tagged_name);
      BitSet optionals = new BitSet();
      if (struct.isSetTag_type()) {
        optionals.set(0);
      }
      oprot.writeBitSet(optionals, 1);
      if (struct.isSetTag_type()) {
        oprot.writeString(struct.tag_type);
      }
    }

    @Override
    public void read(org.apache.thrift.protocol.TProtocol prot, TagEntry struct) throws TException {
      TTupleProtocol iprot = (TTupleProtocol) prot;
      // Must consume values in exactly the write order, since nothing on the wire says which field
      // a value belongs to; validate is not called afterwards.
      struct.source_id = iprot.readString();
      struct.setSource_idIsSet(true);
      struct.source_name = iprot.readString();
      struct.setSource_nameIsSet(true);
      struct.tagged_name = iprot.readString();
      struct.setTagged_nameIsSet(true);
      // The width 1 must match the writeBitSet call; when bit 0 is clear, tag_type keeps whatever
      // value the object already had.
      BitSet incoming = iprot.readBitSet(1);
      if (incoming.get(0)) {
        struct.tag_type = iprot.readString();
        struct.setTag_typeIsSet(true);
      }
    }
  }

}
