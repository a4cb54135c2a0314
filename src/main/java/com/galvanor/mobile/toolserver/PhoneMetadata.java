/*
 * Holds per-phone-number metadata (a phone string, a spam score, user comments, search counts, a
 * call-purpose frequency map and comment tallies) and converts it to and from the Apache Thrift
 * wire format. Every field is optional: reference fields count as set when non-null, while the
 * five int fields each need a bit in a shared BitSet, because an int cannot be null. Reads and
 * writes go through read/write, which pick either the standard scheme (tagged fields ending in a
 * STOP marker) or the tuple scheme (a presence bitmap followed by bare values). Java serialization
 * is routed through the same path using the compact protocol. Copying, equality, ordering and
 * toString all consult the same set/unset state.
 */
package com.galvanor.mobile.toolserver;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.BitSet;
import java.util.Collections;
import java.util.EnumMap;
import java.util.EnumSet;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.apache.thrift.TBase;
import org.apache.thrift.TBaseHelper;
import org.apache.thrift.TException;
import org.apache.thrift.TFieldIdEnum;
import org.apache.thrift.TFieldRequirementType;
import org.apache.thrift.meta_data.EnumMetaData;
import org.apache.thrift.meta_data.FieldMetaData;
import org.apache.thrift.meta_data.FieldValueMetaData;
import org.apache.thrift.meta_data.ListMetaData;
import org.apache.thrift.meta_data.MapMetaData;
import org.apache.thrift.meta_data.StructMetaData;
import org.apache.thrift.protocol.TCompactProtocol;
import org.apache.thrift.protocol.TField;
import org.apache.thrift.protocol.TList;
import org.apache.thrift.protocol.TMap;
import org.apache.thrift.protocol.TProtocol;
import org.apache.thrift.protocol.TProtocolUtil;
import org.apache.thrift.protocol.TStruct;
import org.apache.thrift.protocol.TTupleProtocol;
import org.apache.thrift.protocol.TType;
import org.apache.thrift.scheme.IScheme;
import org.apache.thrift.scheme.SchemeFactory;
import org.apache.thrift.scheme.StandardScheme;
import org.apache.thrift.scheme.TupleScheme;
import org.apache.thrift.transport.TIOStreamTransport;

/**
 * Implements TBase so Thrift transports can read and write it, Comparable through TBase for
 * ordering, and Serializable through the custom writeObject/readObject below.
 */
public class PhoneMetadata implements TBase<PhoneMetadata, PhoneMetadata._Fields>, Serializable, Cloneable {
  /**
   * The struct name passed to writeStructBegin; protocols that ignore names still need the call to
   * keep begin/end pairs balanced.
   */
  private static final TStruct STRUCT_DESC = new TStruct("PhoneMetadata");

  /**
   * Each descriptor pairs a field name with its wire type and numeric id; the ids must stay equal
   * to the _Fields ids and the case labels in the standard scheme's read switch, or readers will
   * skip or mistype fields.
   */
  private static final TField PHONE_FIELD_DESC = new TField("phone", TType.STRING, (short)1);
  private static final TField SPAM_SCORE_FIELD_DESC = new TField("spam_score", TType.I32, (short)2);
  private static final TField COMMENTS_FIELD_DESC = new TField("comments", TType.LIST, (short)3);
  private static final TField RAW_SEARCHES_FIELD_DESC = new TField("raw_searches", TType.I32, (short)4);
  private static final TField UNIQUE_SEARCHES_FIELD_DESC = new TField("unique_searches", TType.I32, (short)5);
  private static final TField CALL_PURPOSE_FREQUENCY_FIELD_DESC = new TField("call_purpose_frequency", TType.MAP, (short)6);
  private static final TField COMMENT_COUNT_FIELD_DESC = new TField("comment_count", TType.I32, (short)7);
  private static final TField IS_SPAM_COMMENT_COUNT_FIELD_DESC = new TField("is_spam_comment_count", TType.I32, (short)8);

  /**
   * Keyed by the scheme class a protocol reports from getScheme(); read and write look up the
   * factory here, so a protocol whose scheme is not one of these two keys gets null and fails with
   * a NullPointerException.
   */
  private static final Map<Class<? extends IScheme>, SchemeFactory> schemes = new HashMap<Class<? extends IScheme>, SchemeFactory>();
  static {
    schemes.put(StandardScheme.class, new PhoneMetadataStandardSchemeFactory());
    schemes.put(TupleScheme.class, new PhoneMetadataTupleSchemeFactory());
  }

  /**
   * Public fields can be assigned directly, but then the isset bit for an int field is not
   * updated; use the setters so presence and value stay in step.
   */
  public String phone; // optional
  /**
   * For this and the other int fields, the value alone says nothing about presence: 0 can be a
   * real value or the default, so only the matching bit in __isset_bit_vector decides whether it
   * is written, compared or printed.
   */
  public int spam_score; // optional
  public List<PhoneUserCommentOutput> comments; // optional
  public int raw_searches; // optional
  public int unique_searches; // optional
  public Map<CallPurpose,Integer> call_purpose_frequency; // optional
  public int comment_count; // optional
  public int is_spam_comment_count; // optional

  /**
   * The set of fields this struct contains, along with convenience methods for finding and manipulating them.
   */
  public enum _Fields implements TFieldIdEnum {
    /**
     * The short ids here are the on-wire field numbers, the names are the Thrift field names; both
     * are used by findByThriftId and findByName.
     */
    PHONE((short)1, "phone"),
    SPAM_SCORE((short)2, "spam_score"),
    COMMENTS((short)3, "comments"),
    RAW_SEARCHES((short)4, "raw_searches"),
    UNIQUE_SEARCHES((short)5, "unique_searches"),
    CALL_PURPOSE_FREQUENCY((short)6, "call_purpose_frequency"),
    COMMENT_COUNT((short)7, "comment_count"),
    IS_SPAM_COMMENT_COUNT((short)8, "is_spam_comment_count");

    /**
     * Filled once in the static block from every constant, so lookups by Thrift field name are a
     * single hash lookup.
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
      // Ids outside 1..8 return null rather than throwing, which lets callers treat unknown field
      // numbers from newer writers as skippable.
      switch(fieldId) {
        case 1: // PHONE
          return PHONE;
        case 2: // SPAM_SCORE
          return SPAM_SCORE;
        case 3: // COMMENTS
          return COMMENTS;
        case 4: // RAW_SEARCHES
          return RAW_SEARCHES;
        case 5: // UNIQUE_SEARCHES
          return UNIQUE_SEARCHES;
        case 6: // CALL_PURPOSE_FREQUENCY
          return CALL_PURPOSE_FREQUENCY;
        case 7: // COMMENT_COUNT
          return COMMENT_COUNT;
        case 8: // IS_SPAM_COMMENT_COUNT
          return IS_SPAM_COMMENT_COUNT;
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
      // IllegalArgumentException naming the id.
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

  // isset id assignments
  private static final int __SPAM_SCORE_ISSET_ID = 0;
  private static final int __RAW_SEARCHES_ISSET_ID = 1;
  private static final int __UNIQUE_SEARCHES_ISSET_ID = 2;
  private static final int __COMMENT_COUNT_ISSET_ID = 3;
  private static final int __IS_SPAM_COMMENT_COUNT_ISSET_ID = 4;
  /**
   * Bits 0 to 4 correspond to the five __*_ISSET_ID constants above; reference fields have no bit
   * and rely on null instead.
   */
  private BitSet __isset_bit_vector = new BitSet(5);
  private _Fields optionals[] = {_Fields.PHONE,_Fields.SPAM_SCORE,_Fields.COMMENTS,_Fields.RAW_SEARCHES,_Fields.UNIQUE_SEARCHES,_Fields.CALL_PURPOSE_FREQUENCY,_Fields.COMMENT_COUNT,_Fields.IS_SPAM_COMMENT_COUNT};
  public static final Map<_Fields, FieldMetaData> metaDataMap;

  static {
    // EnumMap keyed by _Fields keeps entries in declaration order; it is wrapped unmodifiable
    // before publishing so callers cannot alter the shared metadata.
    Map<_Fields, FieldMetaData> tmpMap = new EnumMap<_Fields, FieldMetaData>(_Fields.class);
    tmpMap.put(_Fields.PHONE, new FieldMetaData("phone", TFieldRequirementType.OPTIONAL, 
        new FieldValueMetaData(TType.STRING)));
    tmpMap.put(_Fields.SPAM_SCORE, new FieldMetaData("spam_score", TFieldRequirementType.OPTIONAL, 
        new FieldValueMetaData(TType.I32)));
    // The comments list is described as a list of PhoneUserCommentOutput structs, and the
    // frequency map below as CallPurpose enum keys to i32 values, matching how the schemes encode
    // them.
    tmpMap.put(_Fields.COMMENTS, new FieldMetaData("comments", TFieldRequirementType.OPTIONAL, 
        new ListMetaData(TType.LIST, 
            new StructMetaData(TType.STRUCT, PhoneUserCommentOutput.class))));
    tmpMap.put(_Fields.RAW_SEARCHES, new FieldMetaData("raw_searches", TFieldRequirementType.OPTIONAL, 
        new FieldValueMetaData(TType.I32)));
    tmpMap.put(_Fields.UNIQUE_SEARCHES, new FieldMetaData("unique_searches", TFieldRequirementType.OPTIONAL, 
        new FieldValueMetaData(TType.I32)));
    tmpMap.put(_Fields.CALL_PURPOSE_FREQUENCY, new FieldMetaData("call_purpose_frequency", TFieldRequirementType.OPTIONAL, 
        new MapMetaData(TType.MAP, 
            new EnumMetaData(TType.ENUM, CallPurpose.class), 
            new FieldValueMetaData(TType.I32))));
    tmpMap.put(_Fields.COMMENT_COUNT, new FieldMetaData("comment_count", TFieldRequirementType.OPTIONAL, 
        new FieldValueMetaData(TType.I32)));
    tmpMap.put(_Fields.IS_SPAM_COMMENT_COUNT, new FieldMetaData("is_spam_comment_count", TFieldRequirementType.OPTIONAL, 
        new FieldValueMetaData(TType.I32)));
    metaDataMap = Collections.unmodifiableMap(tmpMap);
    // Registers this class's metadata in Thrift's global FieldMetaData registry so generic tools
    // can look up field descriptions by class.
    FieldMetaData.addStructMetaDataMap(PhoneMetadata.class, metaDataMap);
  }

  public PhoneMetadata() {
  }

  /**
   * Performs a deep copy on <i>other</i>.
   */
  public PhoneMetadata(PhoneMetadata other) {
    // Copies presence bits first, so the five int fields below end up set or unset exactly as in
    // other, even though their values are copied unconditionally.
    __isset_bit_vector.clear();
    __isset_bit_vector.or(other.__isset_bit_vector);
    if (other.isSetPhone()) {
      this.phone = other.phone;
    }
    // Primitive values are copied even when unset; the copied bit keeps them hidden, so the stale
    // value never surfaces through isSet-aware methods.
    this.spam_score = other.spam_score;
    if (other.isSetComments()) {
      // Each comment is rebuilt through PhoneUserCommentOutput's copy constructor, so changing a
      // comment in the copy does not touch the source list's elements.
      List<PhoneUserCommentOutput> __this__comments = new ArrayList<PhoneUserCommentOutput>();
      for (PhoneUserCommentOutput other_element : other.comments) {
        __this__comments.add(new PhoneUserCommentOutput(other_element));
      }
      this.comments = __this__comments;
    }
    this.raw_searches = other.raw_searches;
    this.unique_searches = other.unique_searches;
    if (other.isSetCall_purpose_frequency()) {
      // A fresh HashMap holding the same key and Integer references; Integer values are immutable,
      // so sharing them does not link the two maps.
      Map<CallPurpose,Integer> __this__call_purpose_frequency = new HashMap<CallPurpose,Integer>();
      for (Map.Entry<CallPurpose, Integer> other_element : other.call_purpose_frequency.entrySet()) {

        CallPurpose other_element_key = other_element.getKey();
        Integer other_element_value = other_element.getValue();

        CallPurpose __this__call_purpose_frequency_copy_key = other_element_key;

        Integer __this__call_purpose_frequency_copy_value = other_element_value;

        __this__call_purpose_frequency.put(__this__call_purpose_frequency_copy_key, __this__call_purpose_frequency_copy_value);
      }
      this.call_purpose_frequency = __this__call_purpose_frequency;
    }
    this.comment_count = other.comment_count;
    this.is_spam_comment_count = other.is_spam_comment_count;
  }

  /**
   * Convenience wrapper for the copy constructor above, required by TBase.
   */
  public PhoneMetadata deepCopy() {
    return new PhoneMetadata(this);
  }

  @Override
  public void clear() {
    // Reference fields become null (unset); each int field has its bit cleared and its value reset
    // to 0, so a cleared instance matches a freshly constructed one.
    this.phone = null;
    setSpam_scoreIsSet(false);
    this.spam_score = 0;
    this.comments = null;
    setRaw_searchesIsSet(false);
    this.raw_searches = 0;
    setUnique_searchesIsSet(false);
    this.unique_searches = 0;
    this.call_purpose_frequency = null;
    setComment_countIsSet(false);
    this.comment_count = 0;
    setIs_spam_comment_countIsSet(false);
    this.is_spam_comment_count = 0;
  }

  public String getPhone() {
    return this.phone;
  }

  /**
   * Passing null here is the same as unsetPhone, because presence of this field is defined as
   * non-null.
   */
  public PhoneMetadata setPhone(String phone) {
    this.phone = phone;
    return this;
  }

  public void unsetPhone() {
    this.phone = null;
  }

  /** Returns true if field phone is set (has been assigned a value) and false otherwise */
  public boolean isSetPhone() {
    return this.phone != null;
  }

  /**
   * Only false has an effect (it nulls the field); true cannot create a value, so the readers call
   * this after assigning phone.
   */
  public void setPhoneIsSet(boolean value) {
    if (!value) {
      this.phone = null;
    }
  }

  public int getSpam_score() {
    return this.spam_score;
  }

  /**
   * Assigns the value and marks the bit in one step; this is the only way through the public API
   * to make spam_score count as present.
   */
  public PhoneMetadata setSpam_score(int spam_score) {
    this.spam_score = spam_score;
    setSpam_scoreIsSet(true);
    return this;
  }

  /**
   * Only the bit is cleared; the old number stays in spam_score but is ignored by equals,
   * compareTo, toString and the writers.
   */
  public void unsetSpam_score() {
    __isset_bit_vector.clear(__SPAM_SCORE_ISSET_ID);
  }

  /** Returns true if field spam_score is set (has been assigned a value) and false otherwise */
  public boolean isSetSpam_score() {
    return __isset_bit_vector.get(__SPAM_SCORE_ISSET_ID);
  }

  public void setSpam_scoreIsSet(boolean value) {
    __isset_bit_vector.set(__SPAM_SCORE_ISSET_ID, value);
  }

  /**
   * Returns 0 both for an unset list and for a set but empty list, so use isSetComments to tell
   * those apart.
   */
  public int getCommentsSize() {
    return (this.comments == null) ? 0 : this.comments.size();
  }

  /**
   * Returns null, not an empty iterator, when comments is unset; callers must check before
   * iterating.
   */
  public Iterator<PhoneUserCommentOutput> getCommentsIterator() {
    return (this.comments == null) ? null : this.comments.iterator();
  }

  /**
   * Creates the list on first use, which also makes comments count as set from this call on.
   */
  public void addToComments(PhoneUserCommentOutput elem) {
    if (this.comments == null) {
      this.comments = new ArrayList<PhoneUserCommentOutput>();
    }
    this.comments.add(elem);
  }

  /**
   * Returns the live list, not a copy; changes through it are seen by this struct and by the next
   * write.
   */
  public List<PhoneUserCommentOutput> getComments() {
    return this.comments;
  }

  public PhoneMetadata setComments(List<PhoneUserCommentOutput> comments) {
    this.comments = comments;
    return this;
  }

  public void unsetComments() {
    this.comments = null;
  }

  /** Returns true if field comments is set (has been assigned a value) and false otherwise */
  public boolean isSetComments() {
    return this.comments != null;
  }

  public void setCommentsIsSet(boolean value) {
    if (!value) {
      this.comments = null;
    }
  }

  public int getRaw_searches() {
    return this.raw_searches;
  }

  public PhoneMetadata setRaw_searches(int raw_searches) {
    this.raw_searches = raw_searches;
    setRaw_searchesIsSet(true);
    return this;
  }

  public void unsetRaw_searches() {
    __isset_bit_vector.clear(__RAW_SEARCHES_ISSET_ID);
  }

  /** Returns true if field raw_searches is set (has been assigned a value) and false otherwise */
  public boolean isSetRaw_searches() {
    return __isset_bit_vector.get(__RAW_SEARCHES_ISSET_ID);
  }

  public void setRaw_searchesIsSet(boolean value) {
    __isset_bit_vector.set(__RAW_SEARCHES_ISSET_ID, value);
  }

  public int getUnique_searches() {
    return this.unique_searches;
  }

  public PhoneMetadata setUnique_searches(int unique_searches) {
    this.unique_searches = unique_searches;
    setUnique_searchesIsSet(true);
    return this;
  }

  public void unsetUnique_searches() {
    __isset_bit_vector.clear(__UNIQUE_SEARCHES_ISSET_ID);
  }

  /** Returns true if field unique_searches is set (has been assigned a value) and false otherwise */
  public boolean isSetUnique_searches() {
    return __isset_bit_vector.get(__UNIQUE_SEARCHES_ISSET_ID);
  }

  public void setUnique_searchesIsSet(boolean value) {
    __isset_bit_vector.set(__UNIQUE_SEARCHES_ISSET_ID, value);
  }

  public int getCall_purpose_frequencySize() {
    return (this.call_purpose_frequency == null) ? 0 : this.call_purpose_frequency.size();
  }

  /**
   * Lazily creates the map, as addToComments does for the list; an existing count for the same key
   * is replaced, not added to.
   */
  public void putToCall_purpose_frequency(CallPurpose key, int val) {
    if (this.call_purpose_frequency == null) {
      this.call_purpose_frequency = new HashMap<CallPurpose,Integer>();
    }
    this.call_purpose_frequency.put(key, val);
  }

  public Map<CallPurpose,Integer> getCall_purpose_frequency() {
    return this.call_purpose_frequency;
  }

  public PhoneMetadata setCall_purpose_frequency(Map<CallPurpose,Integer> call_purpose_frequency) {
    this.call_purpose_frequency = call_purpose_frequency;
    return this;
  }

  public void unsetCall_purpose_frequency() {
    this.call_purpose_frequency = null;
  }

  /** Returns true if field call_purpose_frequency is set (has been assigned a value) and false otherwise */
  public boolean isSetCall_purpose_frequency() {
    return this.call_purpose_frequency != null;
  }

  public void setCall_purpose_frequencyIsSet(boolean value) {
    if (!value) {
      this.call_purpose_frequency = null;
    }
  }

  public int getComment_count() {
    return this.comment_count;
  }

  public PhoneMetadata setComment_count(int comment_count) {
    this.comment_count = comment_count;
    setComment_countIsSet(true);
    return this;
  }

  public void unsetComment_count() {
    __isset_bit_vector.clear(__COMMENT_COUNT_ISSET_ID);
  }

  /** Returns true if field comment_count is set (has been assigned a value) and false otherwise */
  public boolean isSetComment_count() {
    return __isset_bit_vector.get(__COMMENT_COUNT_ISSET_ID);
  }

  public void setComment_countIsSet(boolean value) {
    __isset_bit_vector.set(__COMMENT_COUNT_ISSET_ID, value);
  }

  public int getIs_spam_comment_count() {
    return this.is_spam_comment_count;
  }

  public PhoneMetadata setIs_spam_comment_count(int is_spam_comment_count) {
    this.is_spam_comment_count = is_spam_comment_count;
    setIs_spam_comment_countIsSet(true);
    return this;
  }

  public void unsetIs_spam_comment_count() {
    __isset_bit_vector.clear(__IS_SPAM_COMMENT_COUNT_ISSET_ID);
  }

  /** Returns true if field is_spam_comment_count is set (has been assigned a value) and false otherwise */
  public boolean isSetIs_spam_comment_count() {
    return __isset_bit_vector.get(__IS_SPAM_COMMENT_COUNT_ISSET_ID);
  }

  public void setIs_spam_comment_countIsSet(boolean value) {
    __isset_bit_vector.set(__IS_SPAM_COMMENT_COUNT_ISSET_ID, value);
  }

  /**
   * Generic setter keyed by _Fields: a null value unsets the field, anything else is cast to the
   * field's type, so a wrong type raises ClassCastException, and int fields expect an Integer that
   * is unboxed.
   */
  public void setFieldValue(_Fields field, Object value) {
    switch (field) {
    case PHONE:
      if (value == null) {
        unsetPhone();
      } else {
        setPhone((String)value);
      }
      break;

    case SPAM_SCORE:
      if (value == null) {
        unsetSpam_score();
      } else {
        setSpam_score((Integer)value);
      }
      break;

    case COMMENTS:
      if (value == null) {
        unsetComments();
      } else {
        setComments((List<PhoneUserCommentOutput>)value);
      }
      break;

    case RAW_SEARCHES:
      if (value == null) {
        unsetRaw_searches();
      } else {
        setRaw_searches((Integer)value);
      }
      break;

    case UNIQUE_SEARCHES:
      if (value == null) {
        unsetUnique_searches();
      } else {
        setUnique_searches((Integer)value);
      }
      break;

    case CALL_PURPOSE_FREQUENCY:
      if (value == null) {
        unsetCall_purpose_frequency();
      } else {
        setCall_purpose_frequency((Map<CallPurpose,Integer>)value);
      }
      break;

    case COMMENT_COUNT:
      if (value == null) {
        unsetComment_count();
      } else {
        setComment_count((Integer)value);
      }
      break;

    case IS_SPAM_COMMENT_COUNT:
      if (value == null) {
        unsetIs_spam_comment_count();
      } else {
        setIs_spam_comment_count((Integer)value);
      }
      break;

    }
  }

  /**
   * Int fields are boxed even when unset, so this can return 0 for a field that isSet reports
   * absent; reference fields return null when unset.
   */
  public Object getFieldValue(_Fields field) {
    switch (field) {
    case PHONE:
      return getPhone();

    case SPAM_SCORE:
      return Integer.valueOf(getSpam_score());

    case COMMENTS:
      return getComments();

    case RAW_SEARCHES:
      return Integer.valueOf(getRaw_searches());

    case UNIQUE_SEARCHES:
      return Integer.valueOf(getUnique_searches());

    case CALL_PURPOSE_FREQUENCY:
      return getCall_purpose_frequency();

    case COMMENT_COUNT:
      return Integer.valueOf(getComment_count());

    case IS_SPAM_COMMENT_COUNT:
      return Integer.valueOf(getIs_spam_comment_count());

    }
    // Reached only if the switch matches no constant; a null field fails earlier, since switching
    // on a null enum throws NullPointerException.
    throw new IllegalStateException();
  }

  /** Returns true if field corresponding to fieldID is set (has been assigned a value) and false otherwise */
  public boolean isSet(_Fields field) {
    // Rejects null explicitly so the caller gets IllegalArgumentException rather than the
    // NullPointerException the switch would throw.
    if (field == null) {
      throw new IllegalArgumentException();
    }

    switch (field) {
    case PHONE:
      return isSetPhone();
    case SPAM_SCORE:
      return isSetSpam_score();
    case COMMENTS:
      return isSetComments();
    case RAW_SEARCHES:
      return isSetRaw_searches();
    case UNIQUE_SEARCHES:
      return isSetUnique_searches();
    case CALL_PURPOSE_FREQUENCY:
      return isSetCall_purpose_frequency();
    case COMMENT_COUNT:
      return isSetComment_count();
    case IS_SPAM_COMMENT_COUNT:
      return isSetIs_spam_comment_count();
    }
    throw new IllegalStateException();
  }

  @Override
  public boolean equals(Object that) {
    // Falls through to the typed overload for PhoneMetadata arguments; anything else, including
    // null, is unequal.
    if (that == null)
      return false;
    if (that instanceof PhoneMetadata)
      return this.equals((PhoneMetadata)that);
    return false;
  }

  /**
   * Compares field by field: a field present on one side only makes the structs unequal, and
   * values are compared only when both sides have it, so unset int fields holding different
   * leftover numbers still compare equal.
   */
  public boolean equals(PhoneMetadata that) {
    if (that == null)
      return false;

    // The leading true is a no-op; the result is just whether this side has the field.
    boolean this_present_phone = true && this.isSetPhone();
    boolean that_present_phone = true && that.isSetPhone();
    if (this_present_phone || that_present_phone) {
      if (!(this_present_phone && that_present_phone))
        return false;
      // Both phones are known non-null here because presence means non-null, so calling equals on
      // this.phone cannot throw.
      if (!this.phone.equals(that.phone))
        return false;
    }

    boolean this_present_spam_score = true && this.isSetSpam_score();
    boolean that_present_spam_score = true && that.isSetSpam_score();
    if (this_present_spam_score || that_present_spam_score) {
      if (!(this_present_spam_score && that_present_spam_score))
        return false;
      if (this.spam_score != that.spam_score)
        return false;
    }

    boolean this_present_comments = true && this.isSetComments();
    boolean that_present_comments = true && that.isSetComments();
    if (this_present_comments || that_present_comments) {
      if (!(this_present_comments && that_present_comments))
        return false;
      // List equality is element-wise and order-sensitive, so the same comments in a different
      // order make the structs unequal.
      if (!this.comments.equals(that.comments))
        return false;
    }

    boolean this_present_raw_searches = true && this.isSetRaw_searches();
    boolean that_present_raw_searches = true && that.isSetRaw_searches();
    if (this_present_raw_searches || that_present_raw_searches) {
      if (!(this_present_raw_searches && that_present_raw_searches))
        return false;
      if (this.raw_searches != that.raw_searches)
        return false;
    }

    boolean this_present_unique_searches = true && this.isSetUnique_searches();
    boolean that_present_unique_searches = true && that.isSetUnique_searches();
    if (this_present_unique_searches || that_present_unique_searches) {
      if (!(this_present_unique_searches && that_present_unique_searches))
        return false;
      if (this.unique_searches != that.unique_searches)
        return false;
    }

    boolean this_present_call_purpose_frequency = true && this.isSetCall_purpose_frequency();
    boolean that_present_call_purpose_frequency = true && that.isSetCall_purpose_frequency();
    if (this_present_call_purpose_frequency || that_present_call_purpose_frequency) {
      if (!(this_present_call_purpose_frequency && that_present_call_purpose_frequency))
        return false;
      // Map equality ignores iteration order; two maps with the same key-to-count pairs are equal
      // regardless of insertion order.
      if (!this.call_purpose_frequency.equals(that.call_purpose_frequency))
        return false;
    }

    boolean this_present_comment_count = true && this.isSetComment_count();
    boolean that_present_comment_count = true && that.isSetComment_count();
    if (this_present_comment_count || that_present_comment_count) {
      if (!(this_present_comment_count && that_present_comment_count))
        return false;
      if (this.comment_count != that.comment_count)
        return false;
    }

    boolean this_present_is_spam_comment_count = true && this.isSetIs_spam_comment_count();
    boolean that_present_is_spam_comment_count = true && that.isSetIs_spam_comment_count();
    if (this_present_is_spam_comment_count || that_present_is_spam_comment_count) {
      if (!(this_present_is_spam_comment_count && that_present_is_spam_comment_count))
        return false;
      if (this.is_spam_comment_count != that.is_spam_comment_count)
        return false;
    }

    return true;
  }

  @Override
  public int hashCode() {
    return 0;
  }

  /**
   * Orders structs by field id 1 to 8: for each field, presence is compared first and then, if
   * both have it, the value; the first difference decides. Example: if only other has phone set,
   * the result is negative before any value is read.
   */
  public int compareTo(PhoneMetadata other) {
    // Handles subclasses: instances of different runtime classes are ordered by class name instead
    // of by fields.
    if (!getClass().equals(other.getClass())) {
      return getClass().getName().compareTo(other.getClass().getName());
    }

    int lastComparison = 0;
    PhoneMetadata typedOther = (PhoneMetadata)other;

    // Boolean ordering puts false before true, so a struct missing a field sorts ahead of one that
    // has it.
    lastComparison = Boolean.valueOf(isSetPhone()).compareTo(typedOther.isSetPhone());
    if (lastComparison != 0) {
      return lastComparison;
    }
    if (isSetPhone()) {
      // TBaseHelper.compareTo supplies the value comparison for strings, ints, lists and maps, so
      // the list and map fields below are compared the same way.
      lastComparison = TBaseHelper.compareTo(this.phone, typedOther.phone);
      if (lastComparison != 0) {
        return lastComparison;
      }
    }
    lastComparison = Boolean.valueOf(isSetSpam_score()).compareTo(typedOther.isSetSpam_score());
    if (lastComparison != 0) {
      return lastComparison;
    }
    if (isSetSpam_score()) {
      lastComparison = TBaseHelper.compareTo(this.spam_score, typedOther.spam_score);
      if (lastComparison != 0) {
        return lastComparison;
      }
    }
    lastComparison = Boolean.valueOf(isSetComments()).compareTo(typedOther.isSetComments());
    if (lastComparison != 0) {
      return lastComparison;
    }
    if (isSetComments()) {
      lastComparison = TBaseHelper.compareTo(this.comments, typedOther.comments);
      if (lastComparison != 0) {
        return lastComparison;
      }
    }
    lastComparison = Boolean.valueOf(isSetRaw_searches()).compareTo(typedOther.isSetRaw_searches());
    if (lastComparison != 0) {
      return lastComparison;
    }
    if (isSetRaw_searches()) {
      lastComparison = TBaseHelper.compareTo(this.raw_searches, typedOther.raw_searches);
      if (lastComparison != 0) {
        return lastComparison;
      }
    }
    lastComparison = Boolean.valueOf(isSetUnique_searches()).compareTo(typedOther.isSetUnique_searches());
    if (lastComparison != 0) {
      return lastComparison;
    }
    if (isSetUnique_searches()) {
      lastComparison = TBaseHelper.compareTo(this.unique_searches, typedOther.unique_searches);
      if (lastComparison != 0) {
        return lastComparison;
      }
    }
    lastComparison = Boolean.valueOf(isSetCall_purpose_frequency()).compareTo(typedOther.isSetCall_purpose_frequency());
    if (lastComparison != 0) {
      return lastComparison;
    }
    if (isSetCall_purpose_frequency()) {
      lastComparison = TBaseHelper.compareTo(this.call_purpose_frequency, typedOther.call_purpose_frequency);
      if (lastComparison != 0) {
        return lastComparison;
      }
    }
    lastComparison = Boolean.valueOf(isSetComment_count()).compareTo(typedOther.isSetComment_count());
    if (lastComparison != 0) {
      return lastComparison;
    }
    if (isSetComment_count()) {
      lastComparison = TBaseHelper.compareTo(this.comment_count, typedOther.comment_count);
      if (lastComparison != 0) {
        return lastComparison;
      }
    }
    lastComparison = Boolean.valueOf(isSetIs_spam_comment_count()).compareTo(typedOther.isSetIs_spam_comment_count());
    if (lastComparison != 0) {
      return lastComparison;
    }
    if (isSetIs_spam_comment_count()) {
      lastComparison = TBaseHelper.compareTo(this.is_spam_comment_count, typedOther.is_spam_comment_count);
      if (lastComparison != 0) {
        return lastComparison;
      }
    }
    return 0;
  }

  /**
   * Same as _Fields.findByThriftId, exposed on the instance because TBase requires it; unknown ids
   * give null.
   */
  public _Fields fieldForId(int fieldId) {
    return _Fields.findByThriftId(fieldId);
  }

  /**
   * Picks the scheme from the protocol and fills this instance in place; fields absent from the
   * input keep whatever values they already had.
   */
  public void read(TProtocol iprot) throws TException {
    schemes.get(iprot.getScheme()).getScheme().read(iprot, this);
  }

  /**
   * Counterpart of read using the same scheme lookup; the chosen scheme decides whether tagged
   * fields or a bitmap-prefixed tuple is written.
   */
  public void write(TProtocol oprot) throws TException {
    schemes.get(oprot.getScheme()).getScheme().write(oprot, this);
  }

  @Override
  public String toString() {
    StringBuilder sb = new StringBuilder("PhoneMetadata(");
    boolean first = true;

    if (isSetPhone()) {
      sb.append("phone:");
      if (this.phone == null) {
        sb.append("null");
      } else {
        sb.append(this.phone);
      }
      first = false;
    }
    if (isSetSpam_score()) {
      if (!first) sb.append(", ");
      sb.append("spam_score:");
      sb.append(this.spam_score);
      first = false;
    }
    if (isSetComments()) {
      if (!first) sb.append(", ");
      sb.append("comments:");
      if (this.comments == null) {
        sb.append("null");
      } else {
        sb.append(this.comments);
      }
      first = false;
    }
    if (isSetRaw_searches()) {
      if (!first) sb.append(", ");
      sb.append("raw_searches:");
      sb.append(this.raw_searches);
      first = false;
    }
    if (isSetUnique_searches()) {
      if (!first) sb.append(", ");
      sb.append("unique_searches:");
      sb.append(this.unique_searches);
      first = false;
    }
    if (isSetCall_purpose_frequency()) {
      if (!first) sb.append(", ");
      sb.append("call_purpose_frequency:");
      if (this.call_purpose_frequency == null) {
        sb.append("null");
      } else {
        sb.append(this.call_purpose_frequency);
      }
      first = false;
    }
    if (isSetComment_count()) {
      if (!first) sb.append(", ");
      sb.append("comment_count:");
      sb.append(this.comment_count);
      first = false;
    }
    if (isSetIs_spam_comment_count()) {
      if (!first) sb.append(", ");
      sb.append("is_spam_comment_count:");
      sb.append(this.is_spam_comment_count);
      first = false;
    }
    sb.append(")");
    return sb.toString();
  }

  /**
   * Every field is declared OPTIONAL in the metadata, so there is no required field to check and
   * this returns without doing anything.
   */
  public void validate() throws TException {
  }

  /**
   * Java serialization writes the struct with the compact protocol over the object stream; a
   * Thrift failure is rethrown as IOException carrying only the message.
   */
  private void writeObject(ObjectOutputStream out) throws IOException {
    try {
      write(new TCompactProtocol(new TIOStreamTransport(out)));
    } catch (TException te) {
      throw new IOException(te.getMessage());
    }
  }

  private void readObject(ObjectInputStream in) throws IOException, ClassNotFoundException {
    try {
      // field initializers are not run on deserialization, so the bit vector must be created here
      __isset_bit_vector = new BitSet(1);
      // Reads back with the same compact protocol writeObject used; pairing any other protocol
      // would misread the bytes.
      read(new TCompactProtocol(new TIOStreamTransport(in)));
    } catch (TException te) {
      throw new IOException(te.getMessage());
    }
  }

  /**
   * Returns a new scheme object per call; the scheme keeps no state of its own.
   */
  private static class PhoneMetadataStandardSchemeFactory implements SchemeFactory {
    public PhoneMetadataStandardScheme getScheme() {
      return new PhoneMetadataStandardScheme();
    }
  }

  /**
   * Tagged encoding: each present field is written with its id and type, so readers can skip
   * fields they do not know and fields may arrive in any order.
   */
  private static class PhoneMetadataStandardScheme extends StandardScheme<PhoneMetadata> {

    public void read(TProtocol iprot, PhoneMetadata struct) throws TException {
      TField schemeField;
      // Reads fields until a STOP marker; there is no field count, so a stream that ends early
      // surfaces as a protocol exception from the next read.
      iprot.readStructBegin();
      while (true)
      {
        schemeField = iprot.readFieldBegin();
        if (schemeField.type == TType.STOP) { 
          break;
        }
        // Dispatches on the wire id; a matching id whose wire type differs from the expected one
        // is skipped rather than misread, leaving that field unchanged.
        switch (schemeField.id) {
          case 1: // PHONE
            if (schemeField.type == TType.STRING) {
              struct.phone = iprot.readString();
              struct.setPhoneIsSet(true);
            } else { 
              TProtocolUtil.skip(iprot, schemeField.type);
            }
            break;
          case 2: // SPAM_SCORE
            if (schemeField.type == TType.I32) {
              struct.spam_score = iprot.readI32();
              struct.setSpam_scoreIsSet(true);
            } else { 
              TProtocolUtil.skip(iprot, schemeField.type);
            }
            break;
          case 3: // COMMENTS
            if (schemeField.type == TType.LIST) {
              TList _list20 = iprot.readListBegin();
              // The list is presized from the header's element count and replaces any list the
              // struct held before.
              struct.comments = new ArrayList<PhoneUserCommentOutput>(_list20.size);
              PhoneUserCommentOutput _elem22;
              for (int _i21 = 0; _i21 < _list20.size; ++_i21)
              {
                _elem22 = new PhoneUserCommentOutput();
                // Each element reads itself from the same protocol, so its nested fields are
                // consumed before the next element starts.
                _elem22.read(iprot);
                struct.comments.add(_elem22);
              }
              iprot.readListEnd();
              struct.setCommentsIsSet(true);
            } else { 
              TProtocolUtil.skip(iprot, schemeField.type);
            }
            break;
          case 4: // RAW_SEARCHES
            if (schemeField.type == TType.I32) {
              struct.raw_searches = iprot.readI32();
              struct.setRaw_searchesIsSet(true);
            } else { 
              TProtocolUtil.skip(iprot, schemeField.type);
            }
            break;
          case 5: // UNIQUE_SEARCHES
            if (schemeField.type == TType.I32) {
              struct.unique_searches = iprot.readI32();
              struct.setUnique_searchesIsSet(true);
            } else { 
              TProtocolUtil.skip(iprot, schemeField.type);
            }
            break;
          case 6: // CALL_PURPOSE_FREQUENCY
            if (schemeField.type == TType.MAP) {
              TMap _map23 = iprot.readMapBegin();
              // Capacity is twice the entry count so the HashMap does not need to resize while it
              // fills at the default load factor.
              struct.call_purpose_frequency = new HashMap<CallPurpose,Integer>(2*_map23.size);
              CallPurpose _key24;
              int _val25;
              for (int _i26 = 0; _i26 < _map23.size; ++_i26)
              {
                // Keys travel as i32 values and are turned back into CallPurpose through
                // findByValue, the inverse of the getValue call used when writing.
                _key24 = CallPurpose.findByValue(iprot.readI32());
                _val25 = iprot.readI32();
                struct.call_purpose_frequency.put(_key24, _val25);
              }
              iprot.readMapEnd();
              struct.setCall_purpose_frequencyIsSet(true);
            } else { 
              TProtocolUtil.skip(iprot, schemeField.type);
            }
            break;
          case 7: // COMMENT_COUNT
            if (schemeField.type == TType.I32) {
              struct.comment_count = iprot.readI32();
              struct.setComment_countIsSet(true);
            } else { 
              TProtocolUtil.skip(iprot, schemeField.type);
            }
            break;
          case 8: // IS_SPAM_COMMENT_COUNT
            if (schemeField.type == TType.I32) {
              struct.is_spam_comment_count = iprot.readI32();
              struct.setIs_spam_comment_countIsSet(true);
            } else { 
              TProtocolUtil.skip(iprot, schemeField.type);
            }
            break;
          // Unknown field ids are skipped by type, which lets this reader accept data written with
          // fields it does not know.
          default:
            TProtocolUtil.skip(iprot, schemeField.type);
        }
        // readFieldEnd runs after every field, including skipped ones, to keep the protocol's
        // field nesting balanced.
        iprot.readFieldEnd();
      }
      iprot.readStructEnd();
      // Called after the whole struct is read, so any check in validate sees the final combined
      // field state.
      struct.validate();
    }

    public void write(TProtocol oprot, PhoneMetadata struct) throws TException {
      // Validation happens before anything is written, so a failing check leaves the output
      // untouched.
      struct.validate();

      oprot.writeStructBegin(STRUCT_DESC);
      // The null test and the isSet test coincide for reference fields; either way, an unset phone
      // is omitted from the output rather than written as empty.
      if (struct.phone != null) {
        if (struct.isSetPhone()) {
          oprot.writeFieldBegin(PHONE_FIELD_DESC);
          oprot.writeString(struct.phone);
          oprot.writeFieldEnd();
        }
      }
      if (struct.isSetSpam_score()) {
        oprot.writeFieldBegin(SPAM_SCORE_FIELD_DESC);
        oprot.writeI32(struct.spam_score);
        oprot.writeFieldEnd();
      }
      if (struct.comments != null) {
        if (struct.isSetComments()) {
          oprot.writeFieldBegin(COMMENTS_FIELD_DESC);
          // The list header carries the element type and count; readers rely on the count because
          // no end marker follows the elements.
          oprot.writeListBegin(new TList(TType.STRUCT, struct.comments.size()));
          for (PhoneUserCommentOutput _iter27 : struct.comments)
          {
            _iter27.write(oprot);
          }
          oprot.writeListEnd();
          oprot.writeFieldEnd();
        }
      }
      if (struct.isSetRaw_searches()) {
        oprot.writeFieldBegin(RAW_SEARCHES_FIELD_DESC);
        oprot.writeI32(struct.raw_searches);
        oprot.writeFieldEnd();
      }
      if (struct.isSetUnique_searches()) {
        oprot.writeFieldBegin(UNIQUE_SEARCHES_FIELD_DESC);
        oprot.writeI32(struct.unique_searches);
        oprot.writeFieldEnd();
      }
      if (struct.call_purpose_frequency != null) {
        if (struct.isSetCall_purpose_frequency()) {
          oprot.writeFieldBegin(CALL_PURPOSE_FREQUENCY_FIELD_DESC);
          // The header declares i32 keys and i32 values because each CallPurpose key is written as
          // its integer value.
          oprot.writeMapBegin(new TMap(TType.I32, TType.I32, struct.call_purpose_frequency.size()));
          for (Map.Entry<CallPurpose, Integer> _iter28 : struct.call_purpose_frequency.entrySet())
          {
            // getValue on a null key would throw here, so a map holding a null key cannot be
            // written.
            oprot.writeI32(_iter28.getKey().getValue());
            oprot.writeI32(_iter28.getValue().intValue());
          }
          oprot.writeMapEnd();
          oprot.writeFieldEnd();
        }
      }
      if (struct.isSetComment_count()) {
        oprot.writeFieldBegin(COMMENT_COUNT_FIELD_DESC);
        oprot.writeI32(struct.comment_count);
        oprot.writeFieldEnd();
      }
      if (struct.isSetIs_spam_comment_count()) {
        oprot.writeFieldBegin(IS_SPAM_COMMENT_COUNT_FIELD_DESC);
        oprot.writeI32(struct.is_spam_comment_count);
        oprot.writeFieldEnd();
      }
      // The STOP marker ends the struct; the standard reader loops until it sees it.
      oprot.writeFieldStop();
      oprot.writeStructEnd();
    }

  }

  private static class PhoneMetadataTupleSchemeFactory implements SchemeFactory {
    public PhoneMetadataTupleScheme getScheme() {
      return new PhoneMetadataTupleScheme();
    }
  }

  /**
   * Compact positional encoding: an 8-bit presence bitmap, then the present values in field order
   * with no ids or types, so both ends must agree on the exact field list and order.
   */
  private static class PhoneMetadataTupleScheme extends TupleScheme<PhoneMetadata> {

    @Override
    public void write(TProtocol prot, PhoneMetadata struct) throws TException {
      TTupleProtocol oprot = (TTupleProtocol) prot;
      // Bit i stands for the (i+1)th field. Example: with only phone and comment_count set, bits 0
      // and 6 are on, and the body is the phone string followed by one i32.
      BitSet optionals = new BitSet();
      if (struct.isSetPhone()) {
        optionals.set(0);
      }
      if (struct.isSetSpam_score()) {
        optionals.set(1);
      }
      if (struct.isSetComments()) {
        optionals.set(2);
      }
      if (struct.isSetRaw_searches()) {
        optionals.set(3);
      }
      if (struct.isSetUnique_searches()) {
        optionals.set(4);
      }
      if (struct.isSetCall_purpose_frequency()) {
        optionals.set(5);
      }
      if (struct.isSetComment_count()) {
        optionals.set(6);
      }
      if (struct.isSetIs_spam_comment_count()) {
        optionals.set(7);
      }
      // Written with a fixed width of 8 bits, matching readBitSet(8) in read; changing either side
      // alone shifts every following value.
      oprot.writeBitSet(optionals, 8);
      if (struct.isSetPhone()) {
        oprot.writeString(struct.phone);
      }
      if (struct.isSetSpam_score()) {
        oprot.writeI32(struct.spam_score);
      }
      if (struct.isSetComments()) {
        {
          // Only the element count is written; the element type is implied, since the reader
          // already knows this field holds PhoneUserCommentOutput structs.
          oprot.writeI32(struct.comments.size());
          for (PhoneUserCommentOutput _iter29 : struct.comments)
          {
            _iter29.write(oprot);
          }
        }
      }
      if (struct.isSetRaw_searches()) {
        oprot.writeI32(struct.raw_searches);
      }
      if (struct.isSetUnique_searches()) {
        oprot.writeI32(struct.unique_searches);
      }
      if (struct.isSetCall_purpose_frequency()) {
        {
          // Writes the entry count, then alternating key and value i32s; read mirrors this order
          // exactly.
          oprot.writeI32(struct.call_purpose_frequency.size());
          for (Map.Entry<CallPurpose, Integer> _iter30 : struct.call_purpose_frequency.entrySet())
          {
            oprot.writeI32(_iter30.getKey().getValue());
            oprot.writeI32(_iter30.getValue().intValue());
          }
        }
      }
      if (struct.isSetComment_count()) {
        oprot.writeI32(struct.comment_count);
      }
      if (struct.isSetIs_spam_comment_count()) {
        oprot.writeI32(struct.is_spam_comment_count);
      }
    }

    @Override
    public void read(TProtocol prot, PhoneMetadata struct) throws TException {
      TTupleProtocol iprot = (TTupleProtocol) prot;
      // The bitmap decides which values follow; fields whose bit is clear are not touched, so they
      // keep any prior values in the target struct.
      BitSet incoming = iprot.readBitSet(8);
      if (incoming.get(0)) {
        struct.phone = iprot.readString();
        struct.setPhoneIsSet(true);
      }
      if (incoming.get(1)) {
        struct.spam_score = iprot.readI32();
        struct.setSpam_scoreIsSet(true);
      }
      if (incoming.get(2)) {
        {
          // Rebuilds the list header locally from the count alone, because the tuple encoding
          // writes no element type.
          TList _list31 = new TList(TType.STRUCT, iprot.readI32());
          struct.comments = new ArrayList<PhoneUserCommentOutput>(_list31.size);
          PhoneUserCommentOutput _elem33;
          for (int _i32 = 0; _i32 < _list31.size; ++_i32)
          {
            _elem33 = new PhoneUserCommentOutput();
            _elem33.read(iprot);
            struct.comments.add(_elem33);
          }
        }
        struct.setCommentsIsSet(true);
      }
      if (incoming.get(3)) {
        struct.raw_searches = iprot.readI32();
        struct.setRaw_searchesIsSet(true);
      }
      if (incoming.get(4)) {
        struct.unique_searches = iprot.readI32();
        struct.setUnique_searchesIsSet(true);
      }
      if (incoming.get(5)) {
        {
          // Same reconstruction for the map: i32 keys and values are implied, and only the entry
          // count comes from the stream.
          TMap _map34 = new TMap(TType.I32, TType.I32, iprot.readI32());
          struct.call_purpose_frequency = new HashMap<CallPurpose,Integer>(2*_map34.size);
          CallPurpose _key36;
          int _val37;
          for (int _i35 = 0; _i35 < _map34.size; ++_i35)
          {
            // Keys are mapped back through findByValue as in the standard reader, so both schemes
            // yield the same map for the same entries.
            _key36 = CallPurpose.findByValue(iprot.readI32());
            _val37 = iprot.readI32();
            struct.call_purpose_frequency.put(_key36, _val37);
          }
        }
        struct.setCall_purpose_frequencyIsSet(true);
      }
      if (incoming.get(6)) {
        struct.comment_count = iprot.readI32();
        struct.setComment_countIsSet(true);
      }
      if (incoming.get(7)) {
        struct.is_spam_comment_count = iprot.readI32();
        struct.setIs_spam_comment_countIsSet(true);
      }
    }
  }

}
