/*
 * Holds one contact record as an Apache Thrift struct with eight numbered fields, and moves it to
 * and from Thrift protocols and Java serialization. A contact id and a last-updated timestamp are
 * required. A digest, three maps from string keys to lists of Listing, SocialStatus and
 * SocialCheckin structs, a resolution id and a resolution timestamp are optional. Object fields
 * count as set when non-null, while the two long fields keep their presence in a shared bit
 * vector, which setters, unset methods, equals, compareTo, toString and both wire schemes consult.
 * read and write pick either the tagged standard scheme or the compact tuple scheme from the
 * protocol, and Java serialization is routed through the compact protocol.
 */
package com.galvanor.contact.graph;

import com.galvanor.data.Listing;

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
import java.util.List;
import java.util.Map;

import org.apache.thrift.TBase;
import org.apache.thrift.TBaseHelper;
import org.apache.thrift.TException;
import org.apache.thrift.TFieldIdEnum;
import org.apache.thrift.TFieldRequirementType;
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

public class MaterializedContact implements TBase<MaterializedContact, MaterializedContact._Fields>, Serializable, Cloneable {
  /**
   * Struct name that the standard scheme passes to writeStructBegin; text protocols may show it,
   * while binary ones may not record it at all.
   */
  private static final TStruct STRUCT_DESC = new TStruct("MaterializedContact");

  /**
   * Each descriptor pairs a wire field id with its Thrift type for the standard scheme's field
   * headers. The reader switches on the same ids 1 to 8 and checks the same types, so changing an
   * id or type here makes already written data be skipped instead of read.
   */
  private static final TField CONTACT_ID_FIELD_DESC = new TField("contact_id", TType.STRING, (short)1);
  private static final TField LAST_UPDATED_FIELD_DESC = new TField("last_updated", TType.I64, (short)2);
  private static final TField DIGEST_FIELD_DESC = new TField("digest", TType.STRING, (short)3);
  private static final TField LISTINGS_FIELD_DESC = new TField("listings", TType.MAP, (short)4);
  private static final TField STATUSES_FIELD_DESC = new TField("statuses", TType.MAP, (short)5);
  private static final TField CHECKINS_FIELD_DESC = new TField("checkins", TType.MAP, (short)6);
  private static final TField RESOLUTION_ID_FIELD_DESC = new TField("resolution_id", TType.STRING, (short)7);
  private static final TField RESOLUTION_LAST_UPDATED_FIELD_DESC = new TField("resolution_last_updated", TType.I64, (short)8);

  /**
   * Maps the scheme class a protocol reports through getScheme to a factory for this struct's
   * matching reader and writer. read and write look up here, so a protocol reporting any other
   * scheme class gets null from the map and fails with a NullPointerException.
   */
  private static final Map<Class<? extends IScheme>, SchemeFactory> schemes = new HashMap<Class<? extends IScheme>, SchemeFactory>();
  static {
    schemes.put(StandardScheme.class, new MaterializedContactStandardSchemeFactory());
    schemes.put(TupleScheme.class, new MaterializedContactTupleSchemeFactory());
  }

  /**
   * Public fields can be assigned directly; that works for object fields, whose presence is their
   * non-null value, but direct assignment to a long field leaves its presence bit unchanged.
   */
  public String contact_id; // required
  /**
   * Presence is kept in bit 0 of the isset vector, because a long has no null to mark absence.
   */
  public long last_updated; // required
  public String digest; // optional
  /**
   * Each key maps to a list of Listing structs; null means the field is unset, while an empty map
   * still counts as set and is written with a size of zero.
   */
  public Map<String,List<Listing>> listings; // optional
  public Map<String,List<SocialStatus>> statuses; // optional
  public Map<String,List<SocialCheckin>> checkins; // optional
  public String resolution_id; // optional
  /**
   * Presence is kept in bit 1 of the isset vector; a value of 0 with the bit clear means unset,
   * not zero.
   */
  public long resolution_last_updated; // optional

  /** The set of fields this struct contains, along with convenience methods for finding and manipulating them. */
  public enum _Fields implements TFieldIdEnum {
    CONTACT_ID((short)1, "contact_id"),
    LAST_UPDATED((short)2, "last_updated"),
    DIGEST((short)3, "digest"),
    LISTINGS((short)4, "listings"),
    STATUSES((short)5, "statuses"),
    CHECKINS((short)6, "checkins"),
    RESOLUTION_ID((short)7, "resolution_id"),
    RESOLUTION_LAST_UPDATED((short)8, "resolution_last_updated");

    /**
     * Filled once from every constant in the static block below, so findByName needs no scan;
     * names must stay unique or a later constant would replace an earlier one.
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
      // The ids here must match the field descriptors and the cases in the standard reader;
      // unknown ids return null so callers can skip fields they do not know.
      switch(fieldId) {
        case 1: // CONTACT_ID
          return CONTACT_ID;
        case 2: // LAST_UPDATED
          return LAST_UPDATED;
        case 3: // DIGEST
          return DIGEST;
        case 4: // LISTINGS
          return LISTINGS;
        case 5: // STATUSES
          return STATUSES;
        case 6: // CHECKINS
          return CHECKINS;
        case 7: // RESOLUTION_ID
          return RESOLUTION_ID;
        case 8: // RESOLUTION_LAST_UPDATED
          return RESOLUTION_LAST_UPDATED;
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
      // For example, an id of 9 throws with the message "Field 9 doesn't exist!".
      if (fields == null) throw new IllegalArgumentException("Field " + fieldId + " doesn't exist!");
      return fields;
    }

    /**
     * Find the _Fields constant that matches name, or null if its not found.
     */
    public static _Fields findByName(String name) {
      // The lookup is an exact, case-sensitive match on the wire name, such as "last_updated", and
      // gives null for any other text.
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
  private static final int __LAST_UPDATED_ISSET_ID = 0;
  /**
   * Bit positions in the isset vector; only the two long fields need one, since every other field
   * uses null for absence.
   */
  private static final int __RESOLUTION_LAST_UPDATED_ISSET_ID = 1;
  /**
   * Shared by both long fields; the copy constructor copies it whole, and clear and the unset
   * methods clear single bits.
   */
  private BitSet __isset_bit_vector = new BitSet(2);
  private _Fields optionals[] = {_Fields.DIGEST,_Fields.LISTINGS,_Fields.STATUSES,_Fields.CHECKINS,_Fields.RESOLUTION_ID,_Fields.RESOLUTION_LAST_UPDATED};

  /**
   * Read-only table of each field's wire name, requirement level and value type, nested down to
   * list element struct classes; it is registered with FieldMetaData under this class so generic
   * Thrift code can look the fields up.
   */
  public static final Map<_Fields, FieldMetaData> metaDataMap;
  static {
    Map<_Fields, FieldMetaData> tmpMap = new EnumMap<_Fields, FieldMetaData>(_Fields.class);
    // The extra "uuid" and "Timestamp" strings are type-name labels carried in the metadata; the
    // wire types stay STRING and I64.
    tmpMap.put(_Fields.CONTACT_ID, new FieldMetaData("contact_id", TFieldRequirementType.REQUIRED, 
        new FieldValueMetaData(TType.STRING        , "uuid")));
    tmpMap.put(_Fields.LAST_UPDATED, new FieldMetaData("last_updated", TFieldRequirementType.REQUIRED, 
        new FieldValueMetaData(TType.I64, "Timestamp")));
    tmpMap.put(_Fields.DIGEST, new FieldMetaData("digest", TFieldRequirementType.OPTIONAL, 
        new FieldValueMetaData(TType.STRING)));
    tmpMap.put(_Fields.LISTINGS, new FieldMetaData("listings", TFieldRequirementType.OPTIONAL, 
        new MapMetaData(TType.MAP, 
            new FieldValueMetaData(TType.STRING), 
            new ListMetaData(TType.LIST, 
                new StructMetaData(TType.STRUCT, Listing.class)))));
    tmpMap.put(_Fields.STATUSES, new FieldMetaData("statuses", TFieldRequirementType.OPTIONAL, 
        new MapMetaData(TType.MAP, 
            new FieldValueMetaData(TType.STRING), 
            new ListMetaData(TType.LIST, 
                new StructMetaData(TType.STRUCT, SocialStatus.class)))));
    tmpMap.put(_Fields.CHECKINS, new FieldMetaData("checkins", TFieldRequirementType.OPTIONAL, 
        new MapMetaData(TType.MAP, 
            new FieldValueMetaData(TType.STRING), 
            new ListMetaData(TType.LIST, 
                new StructMetaData(TType.STRUCT, SocialCheckin.class)))));
    tmpMap.put(_Fields.RESOLUTION_ID, new FieldMetaData("resolution_id", TFieldRequirementType.OPTIONAL, 
        new FieldValueMetaData(TType.STRING        , "uuid")));
    tmpMap.put(_Fields.RESOLUTION_LAST_UPDATED, new FieldMetaData("resolution_last_updated", TFieldRequirementType.OPTIONAL, 
        new FieldValueMetaData(TType.I64, "Timestamp")));
    // Wrapping the EnumMap makes later put calls on the public map throw
    // UnsupportedOperationException.
    metaDataMap = Collections.unmodifiableMap(tmpMap);
    FieldMetaData.addStructMetaDataMap(MaterializedContact.class, metaDataMap);
  }

  /**
   * Leaves every object field null and both presence bits clear, so the only values are the zero
   * longs.
   */
  public MaterializedContact() {
  }

  /**
   * Sets the two required fields; last_updated's bit must be set by hand because assigning the
   * long alone would leave it counted as unset, while contact_id counts as set once it is
   * non-null.
   */
  public MaterializedContact(
    String contact_id,
    long last_updated)
  {
    this();
    this.contact_id = contact_id;
    this.last_updated = last_updated;
    setLast_updatedIsSet(true);
  }

  /**
   * Performs a deep copy on <i>other</i>.
   */
  public MaterializedContact(MaterializedContact other) {
    // Presence bits are copied first, so both long fields come out set or unset exactly as in
    // other, whatever their values.
    __isset_bit_vector.clear();
    __isset_bit_vector.or(other.__isset_bit_vector);
    if (other.isSetContact_id()) {
      this.contact_id = other.contact_id;
    }
    // Copied without a check, because a long has no null state; whether it counts as set comes
    // from the bits copied above.
    this.last_updated = other.last_updated;
    if (other.isSetDigest()) {
      this.digest = other.digest;
    }
    if (other.isSetListings()) {
      // A new map and new lists are built, so adding to or removing from the copy never changes
      // other; the string keys are shared. For example, key "a" with two listings gives a new list
      // with two newly built Listing objects.
      Map<String,List<Listing>> __this__listings = new HashMap<String,List<Listing>>();
      for (Map.Entry<String, List<Listing>> other_element : other.listings.entrySet()) {

        String other_element_key = other_element.getKey();
        List<Listing> other_element_value = other_element.getValue();

        String __this__listings_copy_key = other_element_key;

        List<Listing> __this__listings_copy_value = new ArrayList<Listing>();
        for (Listing other_element_value_element : other_element_value) {
          // Each element is rebuilt through its own class's constructor that takes an instance, so
          // the copied list holds no element object taken from other.
          __this__listings_copy_value.add(new Listing(other_element_value_element));
        }

        __this__listings.put(__this__listings_copy_key, __this__listings_copy_value);
      }
      this.listings = __this__listings;
    }
    if (other.isSetStatuses()) {
      Map<String,List<SocialStatus>> __this__statuses = new HashMap<String,List<SocialStatus>>();
      for (Map.Entry<String, List<SocialStatus>> other_element : other.statuses.entrySet()) {

        String other_element_key = other_element.getKey();
        List<SocialStatus> other_element_value = other_element.getValue();

        String __this__statuses_copy_key = other_element_key;

        List<SocialStatus> __this__statuses_copy_value = new ArrayList<SocialStatus>();
        for (SocialStatus other_element_value_element : other_element_value) {
          __this__statuses_copy_value.add(new SocialStatus(other_element_value_element));
        }

        __this__statuses.put(__this__statuses_copy_key, __this__statuses_copy_value);
      }
      this.statuses = __this__statuses;
    }
    if (other.isSetCheckins()) {
      Map<String,List<SocialCheckin>> __this__checkins = new HashMap<String,List<SocialCheckin>>();
      for (Map.Entry<String, List<SocialCheckin>> other_element : other.checkins.entrySet()) {

        String other_element_key = other_element.getKey();
        List<SocialCheckin> other_element_value = other_element.getValue();

        String __this__checkins_copy_key = other_element_key;

        List<SocialCheckin> __this__checkins_copy_value = new ArrayList<SocialCheckin>();
        for (SocialCheckin other_element_value_element : other_element_value) {
          __this__checkins_copy_value.add(new SocialCheckin(other_element_value_element));
        }

        __this__checkins.put(__this__checkins_copy_key, __this__checkins_copy_value);
      }
      this.checkins = __this__checkins;
    }
    if (other.isSetResolution_id()) {
      this.resolution_id = other.resolution_id;
    }
    this.resolution_last_updated = other.resolution_last_updated;
  }

  public MaterializedContact deepCopy() {
    // Same result as the copy constructor; the copy shares no map or list with this instance.
    return new MaterializedContact(this);
  }

  @Override
  public void clear() {
    // Returns the struct to the state of the no-argument constructor: object fields to null, both
    // presence bits cleared and both longs zeroed.
    this.contact_id = null;
    setLast_updatedIsSet(false);
    this.last_updated = 0;
    this.digest = null;
    this.listings = null;
    this.statuses = null;
    this.checkins = null;
    this.resolution_id = null;
    setResolution_last_updatedIsSet(false);
    this.resolution_last_updated = 0;
  }

  public String getContact_id() {
    return this.contact_id;
  }

  /**
   * Returns this so calls can be chained; passing null makes the field unset, as unsetContact_id
   * does.
   */
  public MaterializedContact setContact_id(String contact_id) {
    this.contact_id = contact_id;
    return this;
  }

  public void unsetContact_id() {
    this.contact_id = null;
  }

  /** Returns true if field contact_id is set (has been assigned a value) and false otherwise */
  public boolean isSetContact_id() {
    return this.contact_id != null;
  }

  /**
   * Passing true does nothing here, since an object field only counts as set when it holds a
   * value; false clears the value.
   */
  public void setContact_idIsSet(boolean value) {
    if (!value) {
      this.contact_id = null;
    }
  }

  public long getLast_updated() {
    return this.last_updated;
  }

  /**
   * Also sets bit 0, so a value of 0 passed here counts as set and is written by the tuple scheme.
   */
  public MaterializedContact setLast_updated(long last_updated) {
    this.last_updated = last_updated;
    setLast_updatedIsSet(true);
    return this;
  }

  /**
   * Only clears the bit; the old value stays and getLast_updated still returns it.
   */
  public void unsetLast_updated() {
    __isset_bit_vector.clear(__LAST_UPDATED_ISSET_ID);
  }

  /** Returns true if field last_updated is set (has been assigned a value) and false otherwise */
  public boolean isSetLast_updated() {
    return __isset_bit_vector.get(__LAST_UPDATED_ISSET_ID);
  }

  public void setLast_updatedIsSet(boolean value) {
    __isset_bit_vector.set(__LAST_UPDATED_ISSET_ID, value);
  }

  public String getDigest() {
    return this.digest;
  }

  public MaterializedContact setDigest(String digest) {
    this.digest = digest;
    return this;
  }

  public void unsetDigest() {
    this.digest = null;
  }

  /** Returns true if field digest is set (has been assigned a value) and false otherwise */
  public boolean isSetDigest() {
    return this.digest != null;
  }

  public void setDigestIsSet(boolean value) {
    if (!value) {
      this.digest = null;
    }
  }

  public int getListingsSize() {
    // Counts keys, not list elements, and gives 0 both when the map is null and when it is empty.
    return (this.listings == null) ? 0 : this.listings.size();
  }

  /**
   * Creates the map on first use; a key already present has its list replaced, not merged.
   */
  public void putToListings(String key, List<Listing> val) {
    if (this.listings == null) {
      this.listings = new HashMap<String,List<Listing>>();
    }
    this.listings.put(key, val);
  }

  /**
   * Returns the stored map itself, so changes made through it change this struct; null when unset.
   */
  public Map<String,List<Listing>> getListings() {
    return this.listings;
  }

  /**
   * Stores the given reference without copying, so the caller and this struct share one map
   * afterwards.
   */
  public MaterializedContact setListings(Map<String,List<Listing>> listings) {
    this.listings = listings;
    return this;
  }

  public void unsetListings() {
    this.listings = null;
  }

  /** Returns true if field listings is set (has been assigned a value) and false otherwise */
  public boolean isSetListings() {
    return this.listings != null;
  }

  public void setListingsIsSet(boolean value) {
    if (!value) {
      this.listings = null;
    }
  }

  public int getStatusesSize() {
    return (this.statuses == null) ? 0 : this.statuses.size();
  }

  public void putToStatuses(String key, List<SocialStatus> val) {
    if (this.statuses == null) {
      this.statuses = new HashMap<String,List<SocialStatus>>();
    }
    this.statuses.put(key, val);
  }

  public Map<String,List<SocialStatus>> getStatuses() {
    return this.statuses;
  }

  public MaterializedContact setStatuses(Map<String,List<SocialStatus>> statuses) {
    this.statuses = statuses;
    return this;
  }

  public void unsetStatuses() {
    this.statuses = null;
  }

  /** Returns true if field statuses is set (has been assigned a value) and false otherwise */
  public boolean isSetStatuses() {
    return this.statuses != null;
  }

  public void setStatusesIsSet(boolean value) {
    if (!value) {
      this.statuses = null;
    }
  }

  public int getCheckinsSize() {
    return (this.checkins == null) ? 0 : this.checkins.size();
  }

  public void putToCheckins(String key, List<SocialCheckin> val) {
    if (this.checkins == null) {
      this.checkins = new HashMap<String,List<SocialCheckin>>();
    }
    this.checkins.put(key, val);
  }

  public Map<String,List<SocialCheckin>> getCheckins() {
    return this.checkins;
  }

  public MaterializedContact setCheckins(Map<String,List<SocialCheckin>> checkins) {
    this.checkins = checkins;
    return this;
  }

  public void unsetCheckins() {
    this.checkins = null;
  }

  /** Returns true if field checkins is set (has been assigned a value) and false otherwise */
  public boolean isSetCheckins() {
    return this.checkins != null;
  }

  public void setCheckinsIsSet(boolean value) {
    if (!value) {
      this.checkins = null;
    }
  }

  public String getResolution_id() {
    return this.resolution_id;
  }

  public MaterializedContact setResolution_id(String resolution_id) {
    this.resolution_id = resolution_id;
    return this;
  }

  public void unsetResolution_id() {
    this.resolution_id = null;
  }

  /** Returns true if field resolution_id is set (has been assigned a value) and false otherwise */
  public boolean isSetResolution_id() {
    return this.resolution_id != null;
  }

  public void setResolution_idIsSet(boolean value) {
    if (!value) {
      this.resolution_id = null;
    }
  }

  public long getResolution_last_updated() {
    return this.resolution_last_updated;
  }

  public MaterializedContact setResolution_last_updated(long resolution_last_updated) {
    this.resolution_last_updated = resolution_last_updated;
    setResolution_last_updatedIsSet(true);
    return this;
  }

  public void unsetResolution_last_updated() {
    __isset_bit_vector.clear(__RESOLUTION_LAST_UPDATED_ISSET_ID);
  }

  /** Returns true if field resolution_last_updated is set (has been assigned a value) and false otherwise */
  public boolean isSetResolution_last_updated() {
    return __isset_bit_vector.get(__RESOLUTION_LAST_UPDATED_ISSET_ID);
  }

  public void setResolution_last_updatedIsSet(boolean value) {
    __isset_bit_vector.set(__RESOLUTION_LAST_UPDATED_ISSET_ID, value);
  }

  /**
   * Generic setter keyed by field constant: null unsets the field, otherwise the value is cast to
   * the field's type, so a value of the wrong type throws ClassCastException; long fields need a
   * Long, which also sets the presence bit.
   */
  public void setFieldValue(_Fields field, Object value) {
    switch (field) {
    case CONTACT_ID:
      if (value == null) {
        unsetContact_id();
      } else {
        setContact_id((String)value);
      }
      break;

    case LAST_UPDATED:
      if (value == null) {
        unsetLast_updated();
      } else {
        setLast_updated((Long)value);
      }
      break;

    case DIGEST:
      if (value == null) {
        unsetDigest();
      } else {
        setDigest((String)value);
      }
      break;

    case LISTINGS:
      if (value == null) {
        unsetListings();
      } else {
        setListings((Map<String,List<Listing>>)value);
      }
      break;

    case STATUSES:
      if (value == null) {
        unsetStatuses();
      } else {
        setStatuses((Map<String,List<SocialStatus>>)value);
      }
      break;

    case CHECKINS:
      if (value == null) {
        unsetCheckins();
      } else {
        setCheckins((Map<String,List<SocialCheckin>>)value);
      }
      break;

    case RESOLUTION_ID:
      if (value == null) {
        unsetResolution_id();
      } else {
        setResolution_id((String)value);
      }
      break;

    case RESOLUTION_LAST_UPDATED:
      if (value == null) {
        unsetResolution_last_updated();
      } else {
        setResolution_last_updated((Long)value);
      }
      break;

    }
  }

  /**
   * Long fields come back boxed even when unset, so an unset timestamp reads as its stored value,
   * 0 on a fresh struct; object fields give null when unset.
   */
  public Object getFieldValue(_Fields field) {
    switch (field) {
    case CONTACT_ID:
      return getContact_id();

    case LAST_UPDATED:
      return Long.valueOf(getLast_updated());

    case DIGEST:
      return getDigest();

    case LISTINGS:
      return getListings();

    case STATUSES:
      return getStatuses();

    case CHECKINS:
      return getCheckins();

    case RESOLUTION_ID:
      return getResolution_id();

    case RESOLUTION_LAST_UPDATED:
      return Long.valueOf(getResolution_last_updated());

    }
    throw new IllegalStateException();
  }

  /** Returns true if field corresponding to fieldID is set (has been asigned a value) and false otherwise */
  public boolean isSet(_Fields field) {
    // A null field is rejected up front rather than reaching the switch.
    if (field == null) {
      throw new IllegalArgumentException();
    }

    switch (field) {
    case CONTACT_ID:
      return isSetContact_id();
    case LAST_UPDATED:
      return isSetLast_updated();
    case DIGEST:
      return isSetDigest();
    case LISTINGS:
      return isSetListings();
    case STATUSES:
      return isSetStatuses();
    case CHECKINS:
      return isSetCheckins();
    case RESOLUTION_ID:
      return isSetResolution_id();
    case RESOLUTION_LAST_UPDATED:
      return isSetResolution_last_updated();
    }
    throw new IllegalStateException();
  }

  @Override
  public boolean equals(Object that) {
    // Any object that is not a MaterializedContact, including null, is unequal; otherwise the
    // typed overload below decides.
    if (that == null)
      return false;
    if (that instanceof MaterializedContact)
      return this.equals((MaterializedContact)that);
    return false;
  }

  /**
   * For each field in id order: absent on both sides matches, absent on one side only is unequal,
   * and present on both compares values. For example, two structs with equal ids and timestamps
   * where only one has a digest are unequal.
   */
  public boolean equals(MaterializedContact that) {
    if (that == null)
      return false;

    boolean this_present_contact_id = true && this.isSetContact_id();
    boolean that_present_contact_id = true && that.isSetContact_id();
    if (this_present_contact_id || that_present_contact_id) {
      if (!(this_present_contact_id && that_present_contact_id))
        return false;
      if (!this.contact_id.equals(that.contact_id))
        return false;
    }

    // last_updated is treated as always present, so its values are compared even when neither
    // presence bit is set.
    boolean this_present_last_updated = true;
    boolean that_present_last_updated = true;
    if (this_present_last_updated || that_present_last_updated) {
      if (!(this_present_last_updated && that_present_last_updated))
        return false;
      if (this.last_updated != that.last_updated)
        return false;
    }

    boolean this_present_digest = true && this.isSetDigest();
    boolean that_present_digest = true && that.isSetDigest();
    if (this_present_digest || that_present_digest) {
      if (!(this_present_digest && that_present_digest))
        return false;
      if (!this.digest.equals(that.digest))
        return false;
    }

    boolean this_present_listings = true && this.isSetListings();
    boolean that_present_listings = true && that.isSetListings();
    if (this_present_listings || that_present_listings) {
      if (!(this_present_listings && that_present_listings))
        return false;
      // Map equality compares keys and their lists, and list equality compares elements in order,
      // so the same listings in a different order make the structs unequal.
      if (!this.listings.equals(that.listings))
        return false;
    }

    boolean this_present_statuses = true && this.isSetStatuses();
    boolean that_present_statuses = true && that.isSetStatuses();
    if (this_present_statuses || that_present_statuses) {
      if (!(this_present_statuses && that_present_statuses))
        return false;
      if (!this.statuses.equals(that.statuses))
        return false;
    }

    boolean this_present_checkins = true && this.isSetCheckins();
    boolean that_present_checkins = true && that.isSetCheckins();
    if (this_present_checkins || that_present_checkins) {
      if (!(this_present_checkins && that_present_checkins))
        return false;
      if (!this.checkins.equals(that.checkins))
        return false;
    }

    boolean this_present_resolution_id = true && this.isSetResolution_id();
    boolean that_present_resolution_id = true && that.isSetResolution_id();
    if (this_present_resolution_id || that_present_resolution_id) {
      if (!(this_present_resolution_id && that_present_resolution_id))
        return false;
      if (!this.resolution_id.equals(that.resolution_id))
        return false;
    }

    boolean this_present_resolution_last_updated = true && this.isSetResolution_last_updated();
    boolean that_present_resolution_last_updated = true && that.isSetResolution_last_updated();
    if (this_present_resolution_last_updated || that_present_resolution_last_updated) {
      if (!(this_present_resolution_last_updated && that_present_resolution_last_updated))
        return false;
      // Presence is checked first, so two unset resolution timestamps are equal whatever values
      // they hold.
      if (this.resolution_last_updated != that.resolution_last_updated)
        return false;
    }

    return true;
  }

  @Override
  public int hashCode() {
    return 0;
  }

  @Override
  public int compareTo(MaterializedContact other) {
    // Different runtime classes are ordered by class name before any field is looked at.
    if (!getClass().equals(other.getClass())) {
      return getClass().getName().compareTo(other.getClass().getName());
    }

    int lastComparison = 0;
    MaterializedContact typedOther = (MaterializedContact)other;

    // For each field in id order, presence is compared first; Boolean ordering puts false first,
    // so a struct lacking a field sorts before one that has it, and values are compared only when
    // both have it.
    lastComparison = Boolean.valueOf(isSetContact_id()).compareTo(typedOther.isSetContact_id());
    if (lastComparison != 0) {
      return lastComparison;
    }
    if (isSetContact_id()) {
      lastComparison = TBaseHelper.compareTo(this.contact_id, typedOther.contact_id);
      if (lastComparison != 0) {
        return lastComparison;
      }
    }
    // Unlike equals, this comparison goes by the presence bit, so two structs with unset
    // timestamps but different values compare as 0 here.
    lastComparison = Boolean.valueOf(isSetLast_updated()).compareTo(typedOther.isSetLast_updated());
    if (lastComparison != 0) {
      return lastComparison;
    }
    if (isSetLast_updated()) {
      lastComparison = TBaseHelper.compareTo(this.last_updated, typedOther.last_updated);
      if (lastComparison != 0) {
        return lastComparison;
      }
    }
    lastComparison = Boolean.valueOf(isSetDigest()).compareTo(typedOther.isSetDigest());
    if (lastComparison != 0) {
      return lastComparison;
    }
    if (isSetDigest()) {
      lastComparison = TBaseHelper.compareTo(this.digest, typedOther.digest);
      if (lastComparison != 0) {
        return lastComparison;
      }
    }
    lastComparison = Boolean.valueOf(isSetListings()).compareTo(typedOther.isSetListings());
    if (lastComparison != 0) {
      return lastComparison;
    }
    if (isSetListings()) {
      // Maps are compared through TBaseHelper; the first field that differs decides the whole
      // result.
      lastComparison = TBaseHelper.compareTo(this.listings, typedOther.listings);
      if (lastComparison != 0) {
        return lastComparison;
      }
    }
    lastComparison = Boolean.valueOf(isSetStatuses()).compareTo(typedOther.isSetStatuses());
    if (lastComparison != 0) {
      return lastComparison;
    }
    if (isSetStatuses()) {
      lastComparison = TBaseHelper.compareTo(this.statuses, typedOther.statuses);
      if (lastComparison != 0) {
        return lastComparison;
      }
    }
    lastComparison = Boolean.valueOf(isSetCheckins()).compareTo(typedOther.isSetCheckins());
    if (lastComparison != 0) {
      return lastComparison;
    }
    if (isSetCheckins()) {
      lastComparison = TBaseHelper.compareTo(this.checkins, typedOther.checkins);
      if (lastComparison != 0) {
        return lastComparison;
      }
    }
    lastComparison = Boolean.valueOf(isSetResolution_id()).compareTo(typedOther.isSetResolution_id());
    if (lastComparison != 0) {
      return lastComparison;
    }
    if (isSetResolution_id()) {
      lastComparison = TBaseHelper.compareTo(this.resolution_id, typedOther.resolution_id);
      if (lastComparison != 0) {
        return lastComparison;
      }
    }
    lastComparison = Boolean.valueOf(isSetResolution_last_updated()).compareTo(typedOther.isSetResolution_last_updated());
    if (lastComparison != 0) {
      return lastComparison;
    }
    if (isSetResolution_last_updated()) {
      lastComparison = TBaseHelper.compareTo(this.resolution_last_updated, typedOther.resolution_last_updated);
      if (lastComparison != 0) {
        return lastComparison;
      }
    }
    return 0;
  }

  /**
   * Same lookup as _Fields.findByThriftId, so unknown ids give null.
   */
  public _Fields fieldForId(int fieldId) {
    return _Fields.findByThriftId(fieldId);
  }

  /**
   * The protocol decides which scheme reads this struct; the read fills this instance in place and
   * does not clear fields first, so fields absent from the input keep their earlier values.
   */
  public void read(TProtocol iprot) throws TException {
    schemes.get(iprot.getScheme()).getScheme().read(iprot, this);
  }

  /**
   * Writing goes through the scheme the protocol reports; both schemes run checks that throw
   * before or while writing if contact_id is missing.
   */
  public void write(TProtocol oprot) throws TException {
    schemes.get(oprot.getScheme()).getScheme().write(oprot, this);
  }

  @Override
  public String toString() {
    // The two required fields are always printed, a null id as "null"; each optional field appears
    // only when set. For example, id "c1" and timestamp 5 with nothing else set print as
    // "MaterializedContact(contact_id:c1, last_updated:5)".
    StringBuilder sb = new StringBuilder("MaterializedContact(");
    boolean first = true;

    sb.append("contact_id:");
    if (this.contact_id == null) {
      sb.append("null");
    } else {
      sb.append(this.contact_id);
    }
    // The required fields always come first, so every optional field after them gets a leading ",
    // ".
    first = false;
    if (!first) sb.append(", ");
    sb.append("last_updated:");
    sb.append(this.last_updated);
    first = false;
    if (isSetDigest()) {
      if (!first) sb.append(", ");
      sb.append("digest:");
      if (this.digest == null) {
        sb.append("null");
      } else {
        sb.append(this.digest);
      }
      first = false;
    }
    if (isSetListings()) {
      if (!first) sb.append(", ");
      sb.append("listings:");
      if (this.listings == null) {
        sb.append("null");
      } else {
        sb.append(this.listings);
      }
      first = false;
    }
    if (isSetStatuses()) {
      if (!first) sb.append(", ");
      sb.append("statuses:");
      if (this.statuses == null) {
        sb.append("null");
      } else {
        sb.append(this.statuses);
      }
      first = false;
    }
    if (isSetCheckins()) {
      if (!first) sb.append(", ");
      sb.append("checkins:");
      if (this.checkins == null) {
        sb.append("null");
      } else {
        sb.append(this.checkins);
      }
      first = false;
    }
    if (isSetResolution_id()) {
      if (!first) sb.append(", ");
      sb.append("resolution_id:");
      if (this.resolution_id == null) {
        sb.append("null");
      } else {
        sb.append(this.resolution_id);
      }
      first = false;
    }
    if (isSetResolution_last_updated()) {
      if (!first) sb.append(", ");
      sb.append("resolution_last_updated:");
      sb.append(this.resolution_last_updated);
      first = false;
    }
    sb.append(")");
    return sb.toString();
  }

  /**
   * Only contact_id can be checked here; a missing last_updated is caught by the standard reader
   * through its presence bit instead.
   */
  public void validate() throws TException {
    // check for required fields
    if (contact_id == null) {
      throw new TProtocolException("Required field 'contact_id' was not present! Struct: " + toString());
    }
    // 'last_updated' is a primitive, so it can't be checked here
  }

  /**
   * Java serialization stores this struct as compact Thrift bytes instead of its Java fields; a
   * TException becomes an IOException carrying only its message.
   */
  private void writeObject(ObjectOutputStream out) throws IOException {
    try {
      write(new TCompactProtocol(new TIOStreamTransport(out)));
    } catch (TException te) {
      throw new IOException(te.getMessage());
    }
  }

  /**
   * Restores the struct from the compact Thrift bytes written by writeObject; a TException becomes
   * an IOException carrying only its message.
   */
  private void readObject(ObjectInputStream in) throws IOException, ClassNotFoundException {
    try {
      // java serialization doesn't call the default constructor, so the isset vector has to be created here.
      __isset_bit_vector = new BitSet(1);
      read(new TCompactProtocol(new TIOStreamTransport(in)));
    } catch (TException te) {
      throw new IOException(te.getMessage());
    }
  }

  /**
   * Hands out a new standard scheme object on each call.
   */
  private static class MaterializedContactStandardSchemeFactory implements SchemeFactory {
    public MaterializedContactStandardScheme getScheme() {
      return new MaterializedContactStandardScheme();
    }
  }

  private static class MaterializedContactStandardScheme extends StandardScheme<MaterializedContact> {

    /**
     * Reads field headers until a STOP marker; a known id with the expected type is read into
     * struct, while a known id with another type or an unknown id is skipped, so input holding
     * extra fields still parses.
     */
    public void read(TProtocol iprot, MaterializedContact struct) throws TException {
      TField schemeField;
      iprot.readStructBegin();
      while (true)
      {
        schemeField = iprot.readFieldBegin();
        if (schemeField.type == TType.STOP) { 
          break;
        }
        switch (schemeField.id) {
          case 1: // CONTACT_ID
            if (schemeField.type == TType.STRING) {
              struct.contact_id = iprot.readString();
              struct.setContact_idIsSet(true);
            } else { 
              TProtocolUtil.skip(iprot, schemeField.type);
            }
            break;
          case 2: // LAST_UPDATED
            if (schemeField.type == TType.I64) {
              struct.last_updated = iprot.readI64();
              struct.setLast_updatedIsSet(true);
            } else { 
              TProtocolUtil.skip(iprot, schemeField.type);
            }
            break;
          case 3: // DIGEST
            if (schemeField.type == TType.STRING) {
              struct.digest = iprot.readString();
              struct.setDigestIsSet(true);
            } else { 
              TProtocolUtil.skip(iprot, schemeField.type);
            }
            break;
          case 4: // LISTINGS
            if (schemeField.type == TType.MAP) {
              {
                TMap _map0 = iprot.readMapBegin();
                // Capacity is twice the announced count, which keeps the map below its default
                // load factor while filling; for 3 entries the map starts with capacity 6.
                struct.listings = new HashMap<String,List<Listing>>(2*_map0.size);
                for (int _i1 = 0; _i1 < _map0.size; ++_i1)
                {
                  String _key2;
                  List<Listing> _val3;
                  _key2 = iprot.readString();
                  {
                    TList _list4 = iprot.readListBegin();
                    _val3 = new ArrayList<Listing>(_list4.size);
                    for (int _i5 = 0; _i5 < _list4.size; ++_i5)
                    {
                      Listing _elem6;
                      // Each element reads its own fields from the same protocol, so a malformed
                      // element aborts the whole read with its exception.
                      _elem6 = new Listing();
                      _elem6.read(iprot);
                      _val3.add(_elem6);
                    }
                    iprot.readListEnd();
                  }
                  struct.listings.put(_key2, _val3);
                }
                iprot.readMapEnd();
              }
              // For map fields, presence comes from the field now holding a non-null map, so this
              // call has no further effect.
              struct.setListingsIsSet(true);
            } else { 
              TProtocolUtil.skip(iprot, schemeField.type);
            }
            break;
          case 5: // STATUSES
            if (schemeField.type == TType.MAP) {
              {
                TMap _map7 = iprot.readMapBegin();
                struct.statuses = new HashMap<String,List<SocialStatus>>(2*_map7.size);
                for (int _i8 = 0; _i8 < _map7.size; ++_i8)
                {
                  String _key9;
                  List<SocialStatus> _val10;
                  _key9 = iprot.readString();
                  {
                    TList _list11 = iprot.readListBegin();
                    _val10 = new ArrayList<SocialStatus>(_list11.size);
                    for (int _i12 = 0; _i12 < _list11.size; ++_i12)
                    {
                      SocialStatus _elem13;
                      _elem13 = new SocialStatus();
                      _elem13.read(iprot);
                      _val10.add(_elem13);
                    }
                    iprot.readListEnd();
                  }
                  struct.statuses.put(_key9, _val10);
                }
                iprot.readMapEnd();
              }
              struct.setStatusesIsSet(true);
            } else { 
              TProtocolUtil.skip(iprot, schemeField.type);
            }
            break;
          case 6: // CHECKINS
            if (schemeField.type == TType.MAP) {
              {
                TMap _map14 = iprot.readMapBegin();
                struct.checkins = new HashMap<String,List<SocialCheckin>>(2*_map14.size);
                for (int _i15 = 0; _i15 < _map14.size; ++_i15)
                {
                  String _key16;
                  List<SocialCheckin> _val17;
                  _key16 = iprot.readString();
                  {
                    TList _list18 = iprot.readListBegin();
                    _val17 = new ArrayList<SocialCheckin>(_list18.size);
                    for (int _i19 = 0; _i19 < _list18.size; ++_i19)
                    {
                      SocialCheckin _elem20;
                      _elem20 = new SocialCheckin();
                      _elem20.read(iprot);
                      _val17.add(_elem20);
                    }
                    iprot.readListEnd();
                  }
                  struct.checkins.put(_key16, _val17);
                }
                iprot.readMapEnd();
              }
              struct.setCheckinsIsSet(true);
            } else { 
              TProtocolUtil.skip(iprot, schemeField.type);
            }
            break;
          case 7: // RESOLUTION_ID
            if (schemeField.type == TType.STRING) {
              struct.resolution_id = iprot.readString();
              struct.setResolution_idIsSet(true);
            } else { 
              TProtocolUtil.skip(iprot, schemeField.type);
            }
            break;
          case 8: // RESOLUTION_LAST_UPDATED
            if (schemeField.type == TType.I64) {
              struct.resolution_last_updated = iprot.readI64();
              struct.setResolution_last_updatedIsSet(true);
            } else { 
              TProtocolUtil.skip(iprot, schemeField.type);
            }
            break;
          default:
            // Unknown field ids are skipped by their declared type, which consumes nested values
            // so the next header lines up.
            TProtocolUtil.skip(iprot, schemeField.type);
        }
        iprot.readFieldEnd();
      }
      iprot.readStructEnd();

      // check for required fields of primitive type, which can't be checked in the validate method
      if (!struct.isSetLast_updated()) {
        throw new TProtocolException("Required field 'last_updated' was not found in serialized data! Struct: " + toString());
      }
      // Runs after the loop, so a struct read without contact_id throws only once the whole input
      // has been consumed.
      struct.validate();
    }

    /**
     * Validation comes first, so a missing contact_id throws before any bytes reach the protocol.
     */
    public void write(TProtocol oprot, MaterializedContact struct) throws TException {
      struct.validate();

      oprot.writeStructBegin(STRUCT_DESC);
      if (struct.contact_id != null) {
        oprot.writeFieldBegin(CONTACT_ID_FIELD_DESC);
        oprot.writeString(struct.contact_id);
        oprot.writeFieldEnd();
      }
      // Written with no presence check, so a struct whose timestamp was never set still writes its
      // stored value, 0 on a fresh struct.
      oprot.writeFieldBegin(LAST_UPDATED_FIELD_DESC);
      oprot.writeI64(struct.last_updated);
      oprot.writeFieldEnd();
      // Optional object fields are left out entirely when null; the reader then leaves them null
      // as well.
      if (struct.digest != null) {
        if (struct.isSetDigest()) {
          oprot.writeFieldBegin(DIGEST_FIELD_DESC);
          oprot.writeString(struct.digest);
          oprot.writeFieldEnd();
        }
      }
      if (struct.listings != null) {
        if (struct.isSetListings()) {
          oprot.writeFieldBegin(LISTINGS_FIELD_DESC);
          {
            // The map header gives STRING keys, LIST values and the entry count; each entry then
            // writes its key, a list header naming STRUCT elements with the element count, and
            // each element in list order.
            oprot.writeMapBegin(new TMap(TType.STRING, TType.LIST, struct.listings.size()));
            for (Map.Entry<String, List<Listing>> _iter21 : struct.listings.entrySet())
            {
              oprot.writeString(_iter21.getKey());
              {
                oprot.writeListBegin(new TList(TType.STRUCT, _iter21.getValue().size()));
                for (Listing _iter22 : _iter21.getValue())
                {
                  _iter22.write(oprot);
                }
                oprot.writeListEnd();
              }
            }
            oprot.writeMapEnd();
          }
          oprot.writeFieldEnd();
        }
      }
      if (struct.statuses != null) {
        if (struct.isSetStatuses()) {
          oprot.writeFieldBegin(STATUSES_FIELD_DESC);
          {
            oprot.writeMapBegin(new TMap(TType.STRING, TType.LIST, struct.statuses.size()));
            for (Map.Entry<String, List<SocialStatus>> _iter23 : struct.statuses.entrySet())
            {
              oprot.writeString(_iter23.getKey());
              {
                oprot.writeListBegin(new TList(TType.STRUCT, _iter23.getValue().size()));
                for (SocialStatus _iter24 : _iter23.getValue())
                {
                  _iter24.write(oprot);
                }
                oprot.writeListEnd();
              }
            }
            oprot.writeMapEnd();
          }
          oprot.writeFieldEnd();
        }
      }
      if (struct.checkins != null) {
        if (struct.isSetCheckins()) {
          oprot.writeFieldBegin(CHECKINS_FIELD_DESC);
          {
            oprot.writeMapBegin(new TMap(TType.STRING, TType.LIST, struct.checkins.size()));
            for (Map.Entry<String, List<SocialCheckin>> _iter25 : struct.checkins.entrySet())
            {
              oprot.writeString(_iter25.getKey());
              {
                oprot.writeListBegin(new TList(TType.STRUCT, _iter25.getValue().size()));
                for (SocialCheckin _iter26 : _iter25.getValue())
                {
                  _iter26.write(oprot);
                }
                oprot.writeListEnd();
              }
            }
            oprot.writeMapEnd();
          }
          oprot.writeFieldEnd();
        }
      }
      if (struct.resolution_id != null) {
        if (struct.isSetResolution_id()) {
          oprot.writeFieldBegin(RESOLUTION_ID_FIELD_DESC);
          oprot.writeString(struct.resolution_id);
          oprot.writeFieldEnd();
        }
      }
      // The optional long is written only when its bit is set, regardless of its value.
      if (struct.isSetResolution_last_updated()) {
        oprot.writeFieldBegin(RESOLUTION_LAST_UPDATED_FIELD_DESC);
        oprot.writeI64(struct.resolution_last_updated);
        oprot.writeFieldEnd();
      }
      // The stop marker ends the field sequence; the reader's loop depends on it to know the
      // struct is finished.
      oprot.writeFieldStop();
      oprot.writeStructEnd();
    }

  }

  private static class MaterializedContactTupleSchemeFactory implements SchemeFactory {
    public MaterializedContactTupleScheme getScheme() {
      return new MaterializedContactTupleScheme();
    }
  }

  /**
   * Writes no field ids or types, only values in a fixed order: both required fields, a six-bit
   * presence mask, then each present optional field in id order. Reader and writer must follow the
   * same order exactly, and both sides need the same field list.
   */
  private static class MaterializedContactTupleScheme extends TupleScheme<MaterializedContact> {

    @Override
    public void write(TProtocol prot, MaterializedContact struct) throws TException {
      TTupleProtocol oprot = (TTupleProtocol) prot;
      // The required fields go first with no presence information, and the reader always reads
      // them back unconditionally.
      oprot.writeString(struct.contact_id);
      oprot.writeI64(struct.last_updated);
      // Bits 0 to 5 stand for digest, listings, statuses, checkins, resolution_id and
      // resolution_last_updated; for example, only digest and resolution_id set gives bits 0 and
      // 4.
      BitSet optionals = new BitSet();
      if (struct.isSetDigest()) {
        optionals.set(0);
      }
      if (struct.isSetListings()) {
        optionals.set(1);
      }
      if (struct.isSetStatuses()) {
        optionals.set(2);
      }
      if (struct.isSetCheckins()) {
        optionals.set(3);
      }
      if (struct.isSetResolution_id()) {
        optionals.set(4);
      }
      if (struct.isSetResolution_last_updated()) {
        optionals.set(5);
      }
      // Exactly six bits are written, matching the readBitSet(6) call in read.
      oprot.writeBitSet(optionals, 6);
      if (struct.isSetDigest()) {
        oprot.writeString(struct.digest);
      }
      if (struct.isSetListings()) {
        {
          // Maps are written as a bare i32 entry count, then for each entry its key, the list's
          // i32 size and each element; key and element types are fixed and not written.
          oprot.writeI32(struct.listings.size());
          for (Map.Entry<String, List<Listing>> _iter27 : struct.listings.entrySet())
          {
            oprot.writeString(_iter27.getKey());
            {
              oprot.writeI32(_iter27.getValue().size());
              for (Listing _iter28 : _iter27.getValue())
              {
                _iter28.write(oprot);
              }
            }
          }
        }
      }
      if (struct.isSetStatuses()) {
        {
          oprot.writeI32(struct.statuses.size());
          for (Map.Entry<String, List<SocialStatus>> _iter29 : struct.statuses.entrySet())
          {
            oprot.writeString(_iter29.getKey());
            {
              oprot.writeI32(_iter29.getValue().size());
              for (SocialStatus _iter30 : _iter29.getValue())
              {
                _iter30.write(oprot);
              }
            }
          }
        }
      }
      if (struct.isSetCheckins()) {
        {
          oprot.writeI32(struct.checkins.size());
          for (Map.Entry<String, List<SocialCheckin>> _iter31 : struct.checkins.entrySet())
          {
            oprot.writeString(_iter31.getKey());
            {
              oprot.writeI32(_iter31.getValue().size());
              for (SocialCheckin _iter32 : _iter31.getValue())
              {
                _iter32.write(oprot);
              }
            }
          }
        }
      }
      if (struct.isSetResolution_id()) {
        oprot.writeString(struct.resolution_id);
      }
      if (struct.isSetResolution_last_updated()) {
        oprot.writeI64(struct.resolution_last_updated);
      }
    }

    @Override
    public void read(TProtocol prot, MaterializedContact struct) throws TException {
      // Mirrors write step by step; any change to the order or mask bits on one side must be made
      // on the other, or the input is misread.
      TTupleProtocol iprot = (TTupleProtocol) prot;
      // Both required fields are read unconditionally, and unlike the standard reader no validate
      // call follows.
      struct.contact_id = iprot.readString();
      struct.setContact_idIsSet(true);
      struct.last_updated = iprot.readI64();
      struct.setLast_updatedIsSet(true);
      // Each set bit means the matching value follows in the stream, in the same order the writer
      // used.
      BitSet incoming = iprot.readBitSet(6);
      if (incoming.get(0)) {
        struct.digest = iprot.readString();
        struct.setDigestIsSet(true);
      }
      if (incoming.get(1)) {
        {
          // The TMap is built locally just to hold the count read from the stream; its key and
          // value types are fixed, not read.
          TMap _map33 = new TMap(TType.STRING, TType.LIST, iprot.readI32());
          struct.listings = new HashMap<String,List<Listing>>(2*_map33.size);
          for (int _i34 = 0; _i34 < _map33.size; ++_i34)
          {
            String _key35;
            List<Listing> _val36;
            _key35 = iprot.readString();
            {
              // List lengths come from a bare i32 as well, and each element then reads itself from
              // the same protocol.
              TList _list37 = new TList(TType.STRUCT, iprot.readI32());
              _val36 = new ArrayList<Listing>(_list37.size);
              for (int _i38 = 0; _i38 < _list37.size; ++_i38)
              {
                Listing _elem39;
                _elem39 = new Listing();
                _elem39.read(iprot);
                _val36.add(_elem39);
              }
            }
            struct.listings.put(_key35, _val36);
          }
        }
        struct.setListingsIsSet(true);
      }
      if (incoming.get(2)) {
        {
          TMap _map40 = new TMap(TType.STRING, TType.LIST, iprot.readI32());
          struct.statuses = new HashMap<String,List<SocialStatus>>(2*_map40.size);
          for (int _i41 = 0; _i41 < _map40.size; ++_i41)
          {
            String _key42;
            List<SocialStatus> _val43;
            _key42 = iprot.readString();
            {
              TList _list44 = new TList(TType.STRUCT, iprot.readI32());
              _val43 = new ArrayList<SocialStatus>(_list44.size);
              for (int _i45 = 0; _i45 < _list44.size; ++_i45)
              {
                SocialStatus _elem46;
                _elem46 = new SocialStatus();
                _elem46.read(iprot);
                _val43.add(_elem46);
              }
            }
            struct.statuses.put(_key42, _val43);
          }
        }
        struct.setStatusesIsSet(true);
      }
      if (incoming.get(3)) {
        {
          TMap _map47 = new TMap(TType.STRING, TType.LIST, iprot.readI32());
          struct.checkins = new HashMap<String,List<SocialCheckin>>(2*_map47.size);
          for (int _i48 = 0; _i48 < _map47.size; ++_i48)
          {
            String _key49;
            List<SocialCheckin> _val50;
            _key49 = iprot.readString();
            {
              TList _list51 = new TList(TType.STRUCT, iprot.readI32());
              _val50 = new ArrayList<SocialCheckin>(_list51.size);
              for (int _i52 = 0; _i52 < _list51.size; ++_i52)
              {
                SocialCheckin _elem53;
                _elem53 = new SocialCheckin();
                _elem53.read(iprot);
                _val50.add(_elem53);
              }
            }
            struct.checkins.put(_key49, _val50);
          }
        }
        struct.setCheckinsIsSet(true);
      }
      if (incoming.get(4)) {
        struct.resolution_id = iprot.readString();
        struct.setResolution_idIsSet(true);
      }
      // The resolution timestamp is last in the stream, so the bits and values must all have been
      // read in order to reach it.
      if (incoming.get(5)) {
        struct.resolution_last_updated = iprot.readI64();
        struct.setResolution_last_updatedIsSet(true);
      }
    }
  }

}
