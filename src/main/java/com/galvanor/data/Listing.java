/*
 * Holds one listing record as a set of optional fields and converts it to and from Thrift's binary
 * encodings. Each field has a wire descriptor, an entry in _Fields and a group of accessors.
 * Object fields count as present when they are non-null, while the six primitive fields keep their
 * presence in a shared bit vector. The setters, unsetters, equals, compareTo, toString and both
 * serializers all read that same presence state. read and write pick a scheme by the protocol's
 * scheme class: the standard scheme writes tagged fields and skips unknown or mistyped ones, and
 * the tuple scheme writes a 26-bit presence mask followed by the bare values in a fixed order.
 */
package com.galvanor.data;

import java.util.ArrayList;
import java.util.BitSet;
import java.util.Collections;
import java.util.EnumMap;
import java.util.EnumSet;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.thrift.TFieldRequirementType;
import org.apache.thrift.meta_data.EnumMetaData;
import org.apache.thrift.meta_data.FieldMetaData;
import org.apache.thrift.meta_data.FieldValueMetaData;
import org.apache.thrift.meta_data.ListMetaData;
import org.apache.thrift.meta_data.StructMetaData;
import org.apache.thrift.protocol.TTupleProtocol;
import org.apache.thrift.protocol.TType;
import org.apache.thrift.scheme.IScheme;
import org.apache.thrift.scheme.SchemeFactory;
import org.apache.thrift.scheme.StandardScheme;
import org.apache.thrift.scheme.TupleScheme;

/**
 * Represents a unique listing. A listing is a collection of
 * information related to an entity.
 */
@SuppressWarnings("all") public class Listing implements org.apache.thrift.TBase<Listing, Listing._Fields>, java.io.Serializable, Cloneable {
  /**
   * Struct name handed to writeStructBegin by the standard scheme; the tuple scheme never writes
   * it, so it carries no data of its own.
   */
  private static final org.apache.thrift.protocol.TStruct STRUCT_DESC = new org.apache.thrift.protocol.TStruct("Listing");

  /**
   * Each descriptor pairs a wire name, wire type and field id that the standard scheme writes
   * ahead of a value. The ids must match the case labels in _Fields.findByThriftId and in the
   * standard read switch, otherwise a written field would come back as an unknown id and be
   * skipped.
   */
  private static final org.apache.thrift.protocol.TField LISTING_ID_FIELD_DESC = new org.apache.thrift.protocol.TField("listing_id", org.apache.thrift.protocol.TType.STRING, (short)1);
  /**
   * Enum-typed fields go over the wire as I32, using the enum's getValue number rather than its
   * ordinal or name.
   */
  private static final org.apache.thrift.protocol.TField TYPE_FIELD_DESC = new org.apache.thrift.protocol.TField("type", org.apache.thrift.protocol.TType.I32, (short)2);
  /**
   * Boolean fields use the BOOL wire type and are written only when their presence bit is set, not
   * according to their value.
   */
  private static final org.apache.thrift.protocol.TField IS_USER_GENERATED_FIELD_DESC = new org.apache.thrift.protocol.TField("is_user_generated", org.apache.thrift.protocol.TType.BOOL, (short)3);
  /**
   * Id 4 still has a full read and write path, so data carrying it round-trips like any other
   * boolean field.
   */
  private static final org.apache.thrift.protocol.TField OBSOLETE_IS_PUBLISHED_FIELD_DESC = new org.apache.thrift.protocol.TField("OBSOLETE_is_published", org.apache.thrift.protocol.TType.BOOL, (short)4);
  /**
   * LIST fields carry their element type in a list header when written, here STRUCT for Location
   * elements.
   */
  private static final org.apache.thrift.protocol.TField ADDRESSES_FIELD_DESC = new org.apache.thrift.protocol.TField("addresses", org.apache.thrift.protocol.TType.LIST, (short)5);
  /**
   * Ids jump from 5 to 7 and from 7 to 10; the missing ids 6, 8 and 9 have no field, so the
   * standard reader meets them only as unknown ids and skips them.
   */
  private static final org.apache.thrift.protocol.TField EMAILS_FIELD_DESC = new org.apache.thrift.protocol.TField("emails", org.apache.thrift.protocol.TType.LIST, (short)7);
  private static final org.apache.thrift.protocol.TField PHONES_FIELD_DESC = new org.apache.thrift.protocol.TField("phones", org.apache.thrift.protocol.TType.LIST, (short)10);
  private static final org.apache.thrift.protocol.TField PHOTOS_FIELD_DESC = new org.apache.thrift.protocol.TField("photos", org.apache.thrift.protocol.TType.LIST, (short)11);
  private static final org.apache.thrift.protocol.TField URLS_FIELD_DESC = new org.apache.thrift.protocol.TField("urls", org.apache.thrift.protocol.TType.LIST, (short)12);
  private static final org.apache.thrift.protocol.TField PROVIDERS_FIELD_DESC = new org.apache.thrift.protocol.TField("providers", org.apache.thrift.protocol.TType.LIST, (short)13);
  private static final org.apache.thrift.protocol.TField WORK_INFO_FIELD_DESC = new org.apache.thrift.protocol.TField("work_info", org.apache.thrift.protocol.TType.LIST, (short)14);
  /**
   * STRUCT fields delegate their body to the nested object's own write and read methods.
   */
  private static final org.apache.thrift.protocol.TField BUSINESS_INFO_FIELD_DESC = new org.apache.thrift.protocol.TField("business_info", org.apache.thrift.protocol.TType.STRUCT, (short)15);
  private static final org.apache.thrift.protocol.TField SEO_ID_FIELD_DESC = new org.apache.thrift.protocol.TField("seo_id", org.apache.thrift.protocol.TType.STRING, (short)16);
  private static final org.apache.thrift.protocol.TField NEIGHBORHOODS_FIELD_DESC = new org.apache.thrift.protocol.TField("neighborhoods", org.apache.thrift.protocol.TType.LIST, (short)17);
  private static final org.apache.thrift.protocol.TField HEADER_FIELD_DESC = new org.apache.thrift.protocol.TField("header", org.apache.thrift.protocol.TType.STRUCT, (short)18);
  private static final org.apache.thrift.protocol.TField PERSON_INFO_FIELD_DESC = new org.apache.thrift.protocol.TField("person_info", org.apache.thrift.protocol.TType.STRUCT, (short)19);
  private static final org.apache.thrift.protocol.TField CONTACT_STATUS_FIELD_DESC = new org.apache.thrift.protocol.TField("contact_status", org.apache.thrift.protocol.TType.I32, (short)20);
  private static final org.apache.thrift.protocol.TField CURRENT_ID_FIELD_DESC = new org.apache.thrift.protocol.TField("current_id", org.apache.thrift.protocol.TType.STRING, (short)21);
  private static final org.apache.thrift.protocol.TField RECORD_VERSION_FIELD_DESC = new org.apache.thrift.protocol.TField("record_version", org.apache.thrift.protocol.TType.I32, (short)22);
  private static final org.apache.thrift.protocol.TField PREVIOUS_RECORD_VERSION_FIELD_DESC = new org.apache.thrift.protocol.TField("previous_record_version", org.apache.thrift.protocol.TType.I32, (short)23);
  /**
   * The one list of plain strings: its list header names STRING as the element type instead of
   * STRUCT.
   */
  private static final org.apache.thrift.protocol.TField SEO_IDS_FIELD_DESC = new org.apache.thrift.protocol.TField("seo_ids", org.apache.thrift.protocol.TType.LIST, (short)24);
  private static final org.apache.thrift.protocol.TField IS_CLAIMED_FIELD_DESC = new org.apache.thrift.protocol.TField("is_claimed", org.apache.thrift.protocol.TType.BOOL, (short)25);
  private static final org.apache.thrift.protocol.TField SOCIAL_LINKS_FIELD_DESC = new org.apache.thrift.protocol.TField("social_links", org.apache.thrift.protocol.TType.LIST, (short)26);
  private static final org.apache.thrift.protocol.TField SHARING_LEVEL_FIELD_DESC = new org.apache.thrift.protocol.TField("sharing_level", org.apache.thrift.protocol.TType.I32, (short)27);
  /**
   * The only I16 field, which is why the Java field is a short and the tuple scheme uses writeI16
   * and readI16 for it.
   */
  private static final org.apache.thrift.protocol.TField SENSITIVITY_LEVEL_FIELD_DESC = new org.apache.thrift.protocol.TField("sensitivity_level", org.apache.thrift.protocol.TType.I16, (short)28);
  /**
   * Id 201 sits far past the others; findByThriftId handles it with its own case, and every id
   * from 29 to 200 resolves to no field.
   */
  private static final org.apache.thrift.protocol.TField SOURCE_FIELD_DESC = new org.apache.thrift.protocol.TField("source", org.apache.thrift.protocol.TType.STRING, (short)201);

  /**
   * Keyed by the scheme class a protocol reports; read and write look up their scheme here. Only
   * two classes are registered, so a protocol that reports any other class gets null from get, and
   * the following getScheme call throws NullPointerException.
   */
  private static final Map<Class<? extends IScheme>, SchemeFactory> schemes = new HashMap<Class<? extends IScheme>, SchemeFactory>();
  static {
    // The factory hands out a fresh scheme object on every lookup, so the schemes keep no state
    // between calls.
    schemes.put(StandardScheme.class, new ListingStandardSchemeFactory());
    schemes.put(TupleScheme.class, new ListingTupleSchemeFactory());
  }

  /**
   * This is the unique ID given to this listing in the datastore.
   */
  public String listing_id; // optional
  /**
   * 
   * @see ListingType
   */
  public ListingType type; // optional
  /**
   * indicates whether a listing was user generated or from a data provider.
   */
  public boolean is_user_generated; // optional
  /**
   * Assigning this public field directly leaves its presence bit clear, so both writers omit it
   * and equals ignores it. Only setOBSOLETE_is_published, or setting the bit afterwards, makes the
   * value count.
   */
  public boolean OBSOLETE_is_published; // optional
  /**
   * A collection of addresses
   */
  public List<Location> addresses; // optional
  /**
   * A collection of email addresses
   */
  public List<Email> emails; // optional
  /**
   * A collection of phone numbers
   */
  public List<Phone> phones; // optional
  /**
   * A collection of photos
   */
  public List<Photo> photos; // optional
  /**
   * A collection of urls
   */
  public List<Url> urls; // optional
  /**
   * A list of providers who have provided data for this listing.
   */
  public List<Provider> providers; // optional
  /**
   * A list of work information indicating the employers of this person along with information about that employment relationship.
   */
  public List<WorkInfo> work_info; // optional
  /**
   * The business information.
   */
  public BusinessInfo business_info; // optional
  /**
   * The SEO ID for the listing.
   */
  public String seo_id; // optional
  /**
   * A list of neighborhoods the listing is in
   */
  public List<Location> neighborhoods; // optional
  /**
   * Listing header.
   */
  public ListingHeader header; // optional
  /**
   * Information that is specific only to person type listings
   */
  public PersonInfo person_info; // optional
  /**
   * Indicates whether this listing is part of a user's contact list.
   * 
   * @see ContactStatus
   */
  public ContactStatus contact_status; // optional
  /**
   * This field indicates the current record that this listing is now part of.
   */
  public String current_id; // optional
  /**
   * The version number of this record.
   */
  public int record_version; // optional
  /**
   * The previous record version number. This number represents the version number for
   * this record right before it was updated.
   */
  public int previous_record_version; // optional
  /**
   * List of SEO ids that point to this listing
   */
  public List<String> seo_ids; // optional
  /**
   * True if the claimed flag for this record is true
   */
  public boolean is_claimed; // optional
  /**
   * Holds SocialLink structs under id 26. A null list means absent, while an empty list is present
   * and is written with a size of 0.
   */
  public List<SocialLink> social_links; // optional
  /**
   * 
   * @see SharingLevel
   */
  public SharingLevel sharing_level; // optional
  /**
   * A primitive field, so a short 0 here looks the same whether it was assigned or never set.
   * isSetSensitivity_level, backed by presence bit 5, tells the two apart.
   */
  public short sensitivity_level; // optional
  /**
   * The name of the source where the data came from
   */
  public String source; // optional

  /** The set of fields this struct contains, along with convenience methods for finding and manipulating them. */
  public enum _Fields implements org.apache.thrift.TFieldIdEnum {
    /**
     * Each constant carries the field's wire id and wire name; findByThriftId maps ids to
     * constants and findByName maps names to constants.
     */
    LISTING_ID((short)1, "listing_id"),
    /**
     * 
     * @see ListingType
     */
    TYPE((short)2, "type"),
    /**
     * indicates whether a listing was user generated or from a data provider.
     */
    IS_USER_GENERATED((short)3, "is_user_generated"),
    /**
     * Like every constant here, this one has matching cases in findByThriftId, setFieldValue,
     * getFieldValue and isSet; a constant missing from one of those switches would throw
     * IllegalStateException in getFieldValue or isSet.
     */
    OBSOLETE_IS_PUBLISHED((short)4, "OBSOLETE_is_published"),
    /**
     * A collection of addresses
     */
    ADDRESSES((short)5, "addresses"),
    /**
     * A collection of email addresses
     */
    EMAILS((short)7, "emails"),
    /**
     * A collection of phone numbers
     */
    PHONES((short)10, "phones"),
    /**
     * A collection of photos
     */
    PHOTOS((short)11, "photos"),
    /**
     * A collection of urls
     */
    URLS((short)12, "urls"),
    /**
     * A list of providers who have provided data for this listing.
     */
    PROVIDERS((short)13, "providers"),
    /**
     * A list of work information indicating the employers of this person along with information about that employment relationship.
     */
    WORK_INFO((short)14, "work_info"),
    /**
     * The business information.
     */
    BUSINESS_INFO((short)15, "business_info"),
    /**
     * The SEO ID for the listing.
     */
    SEO_ID((short)16, "seo_id"),
    /**
     * A list of neighborhoods the listing is in
     */
    NEIGHBORHOODS((short)17, "neighborhoods"),
    /**
     * Listing header.
     */
    HEADER((short)18, "header"),
    /**
     * Information that is specific only to person type listings
     */
    PERSON_INFO((short)19, "person_info"),
    /**
     * Indicates whether this listing is part of a user's contact list.
     * 
     * @see ContactStatus
     */
    CONTACT_STATUS((short)20, "contact_status"),
    /**
     * This field indicates the current record that this listing is now part of.
     */
    CURRENT_ID((short)21, "current_id"),
    /**
     * The version number of this record.
     */
    RECORD_VERSION((short)22, "record_version"),
    /**
     * The previous record version number. This number represents the version number for
     * this record right before it was updated.
     */
    PREVIOUS_RECORD_VERSION((short)23, "previous_record_version"),
    /**
     * List of SEO ids that point to this listing
     */
    SEO_IDS((short)24, "seo_ids"),
    /**
     * True if the claimed flag for this record is true
     */
    IS_CLAIMED((short)25, "is_claimed"),
    /**
     * Maps id 26 to the social_links wire name, which is also the key findByName uses for it.
     */
    SOCIAL_LINKS((short)26, "social_links"),
    /**
     * 
     * @see SharingLevel
     */
    SHARING_LEVEL((short)27, "sharing_level"),
    /**
     * The wire name matches the Java field name, and the metadata records a separate type name for
     * this I16 value.
     */
    SENSITIVITY_LEVEL((short)28, "sensitivity_level"),
    /**
     * The name of the source where the data came from
     */
    SOURCE((short)201, "source");

    /**
     * Keyed by wire name and filled once during class initialization. Lookups are case-sensitive
     * because String keys compare with equals.
     */
    private static final Map<String, _Fields> byName = new HashMap<String, _Fields>();

    static {
      // EnumSet.allOf walks every constant in declaration order; since all wire names differ, no
      // entry overwrites another.
      for (_Fields field : EnumSet.allOf(_Fields.class)) {
        byName.put(field.getFieldName(), field);
      }
    }

    /**
     * Find the _Fields constant that matches fieldId, or null if its not found.
     */
    public static _Fields findByThriftId(int fieldId) {
      // Translates a raw wire id into its constant. Examples: 7 gives EMAILS, 201 gives SOURCE,
      // and 6 or 29 fall through to null.
      switch(fieldId) {
        case 1: // LISTING_ID
          return LISTING_ID;
        case 2: // TYPE
          return TYPE;
        case 3: // IS_USER_GENERATED
          return IS_USER_GENERATED;
        case 4: // OBSOLETE_IS_PUBLISHED
          return OBSOLETE_IS_PUBLISHED;
        case 5: // ADDRESSES
          return ADDRESSES;
        case 7: // EMAILS
          return EMAILS;
        case 10: // PHONES
          return PHONES;
        case 11: // PHOTOS
          return PHOTOS;
        case 12: // URLS
          return URLS;
        case 13: // PROVIDERS
          return PROVIDERS;
        case 14: // WORK_INFO
          return WORK_INFO;
        case 15: // BUSINESS_INFO
          return BUSINESS_INFO;
        case 16: // SEO_ID
          return SEO_ID;
        case 17: // NEIGHBORHOODS
          return NEIGHBORHOODS;
        case 18: // HEADER
          return HEADER;
        case 19: // PERSON_INFO
          return PERSON_INFO;
        case 20: // CONTACT_STATUS
          return CONTACT_STATUS;
        case 21: // CURRENT_ID
          return CURRENT_ID;
        case 22: // RECORD_VERSION
          return RECORD_VERSION;
        case 23: // PREVIOUS_RECORD_VERSION
          return PREVIOUS_RECORD_VERSION;
        case 24: // SEO_IDS
          return SEO_IDS;
        case 25: // IS_CLAIMED
          return IS_CLAIMED;
        case 26: // SOCIAL_LINKS
          return SOCIAL_LINKS;
        case 27: // SHARING_LEVEL
          return SHARING_LEVEL;
        case 28: // SENSITIVITY_LEVEL
          return SENSITIVITY_LEVEL;
        case 201: // SOURCE
          return SOURCE;
        default:
          // Returning null for an unknown id lets callers such as fieldForId report the id as
          // unmatched instead of failing.
          return null;
      }
    }

    /**
     * Find the _Fields constant that matches fieldId, throwing an exception
     * if it is not found.
     */
    public static _Fields findByThriftIdOrThrow(int fieldId) {
      // Example: 6 matches no field, so this throws IllegalArgumentException with the message
      // "Field 6 doesn't exist!".
      _Fields fields = findByThriftId(fieldId);
      if (fields == null) throw new IllegalArgumentException("Field " + fieldId + " doesn't exist!");
      return fields;
    }

    /**
     * Find the _Fields constant that matches name, or null if its not found.
     */
    public static _Fields findByName(String name) {
      // Example: "seo_id" gives SEO_ID, while "SEO_ID" gives null, because the map is keyed by
      // wire names and not by constant names.
      return byName.get(name);
    }

    /**
     * Kept as a short because Thrift field ids are 16-bit values on the wire.
     */
    private final short _thriftId;
    private final String _fieldName;

    _Fields(short thriftId, String fieldName) {
      _thriftId = thriftId;
      _fieldName = fieldName;
    }

    /**
     * Returns the same id that the field's descriptor writes, which keeps the enum and the
     * descriptors in step.
     */
    public short getThriftFieldId() {
      return _thriftId;
    }

    public String getFieldName() {
      return _fieldName;
    }
  }

  // isset id assignments
  private static final int __IS_USER_GENERATED_ISSET_ID = 0;
  /**
   * Bit 1 marks OBSOLETE_is_published as present. Each of the six primitive fields owns one
   * distinct index from 0 to 5, and object fields need none because null already marks them
   * absent.
   */
  private static final int __OBSOLETE_IS_PUBLISHED_ISSET_ID = 1;
  /**
   * record_version uses bit 2 and previous_record_version uses bit 3. The two are tracked
   * separately, so either can be present without the other.
   */
  private static final int __RECORD_VERSION_ISSET_ID = 2;
  private static final int __PREVIOUS_RECORD_VERSION_ISSET_ID = 3;
  private static final int __IS_CLAIMED_ISSET_ID = 4;
  private static final int __SENSITIVITY_LEVEL_ISSET_ID = 5;
  /**
   * Starts with every bit clear, so a new Listing reports each primitive field as unset even
   * though the field holds false or 0.
   */
  private BitSet __isset_bit_vector = new BitSet(6);
  /**
   * Lists all 26 fields in id order, the same order the tuple scheme uses for its presence bits 0
   * through 25.
   */
  private _Fields optionals[] = {_Fields.LISTING_ID,_Fields.TYPE,_Fields.IS_USER_GENERATED,_Fields.OBSOLETE_IS_PUBLISHED,_Fields.ADDRESSES,_Fields.EMAILS,_Fields.PHONES,_Fields.PHOTOS,_Fields.URLS,_Fields.PROVIDERS,_Fields.WORK_INFO,_Fields.BUSINESS_INFO,_Fields.SEO_ID,_Fields.NEIGHBORHOODS,_Fields.HEADER,_Fields.PERSON_INFO,_Fields.CONTACT_STATUS,_Fields.CURRENT_ID,_Fields.RECORD_VERSION,_Fields.PREVIOUS_RECORD_VERSION,_Fields.SEO_IDS,_Fields.IS_CLAIMED,_Fields.SOCIAL_LINKS,_Fields.SHARING_LEVEL,_Fields.SENSITIVITY_LEVEL,_Fields.SOURCE};
  /**
   * Read-only field metadata keyed by _Fields, giving each field's wire name, requirement and
   * value type.
   */
  public static final Map<_Fields, FieldMetaData> metaDataMap;
  static {
    // An EnumMap iterates in enum declaration order, which here is also id order, so code that
    // walks this map sees fields in the order they are written.
    Map<_Fields, FieldMetaData> tmpMap = new EnumMap<_Fields, FieldMetaData>(_Fields.class);
    // The "uuid" type name is recorded next to STRING; the wire type stays STRING, and readString
    // and writeString handle the value.
    tmpMap.put(_Fields.LISTING_ID, new FieldMetaData("listing_id", TFieldRequirementType.OPTIONAL, 
        new FieldValueMetaData(TType.STRING, "uuid")));
    // Enum metadata records TType.ENUM and the enum class, even though the value itself is written
    // as an I32.
    tmpMap.put(_Fields.TYPE, new FieldMetaData("type", TFieldRequirementType.OPTIONAL, 
        new EnumMetaData(TType.ENUM, ListingType.class)));
    tmpMap.put(_Fields.IS_USER_GENERATED, new FieldMetaData("is_user_generated", TFieldRequirementType.OPTIONAL, 
        new FieldValueMetaData(TType.BOOL)));
    tmpMap.put(_Fields.OBSOLETE_IS_PUBLISHED, new FieldMetaData("OBSOLETE_is_published", TFieldRequirementType.OPTIONAL, 
        new FieldValueMetaData(TType.BOOL)));
    // Nested ListMetaData and StructMetaData together describe a list whose elements are Location
    // structs.
    tmpMap.put(_Fields.ADDRESSES, new FieldMetaData("addresses", TFieldRequirementType.OPTIONAL, 
        new ListMetaData(TType.LIST, 
            new StructMetaData(TType.STRUCT, Location.class))));
    tmpMap.put(_Fields.EMAILS, new FieldMetaData("emails", TFieldRequirementType.OPTIONAL, 
        new ListMetaData(TType.LIST, 
            new StructMetaData(TType.STRUCT, Email.class))));
    tmpMap.put(_Fields.PHONES, new FieldMetaData("phones", TFieldRequirementType.OPTIONAL, 
        new ListMetaData(TType.LIST, 
            new StructMetaData(TType.STRUCT, Phone.class))));
    tmpMap.put(_Fields.PHOTOS, new FieldMetaData("photos", TFieldRequirementType.OPTIONAL, 
        new ListMetaData(TType.LIST, 
            new StructMetaData(TType.STRUCT, Photo.class))));
    tmpMap.put(_Fields.URLS, new FieldMetaData("urls", TFieldRequirementType.OPTIONAL, 
        new ListMetaData(TType.LIST, 
            new StructMetaData(TType.STRUCT, Url.class))));
    tmpMap.put(_Fields.PROVIDERS, new FieldMetaData("providers", TFieldRequirementType.OPTIONAL, 
        new ListMetaData(TType.LIST, 
            new StructMetaData(TType.STRUCT, Provider.class))));
    tmpMap.put(_Fields.WORK_INFO, new FieldMetaData("work_info", TFieldRequirementType.OPTIONAL, 
        new ListMetaData(TType.LIST, 
            new StructMetaData(TType.STRUCT, WorkInfo.class))));
    tmpMap.put(_Fields.BUSINESS_INFO, new FieldMetaData("business_info", TFieldRequirementType.OPTIONAL, 
        new StructMetaData(TType.STRUCT, BusinessInfo.class)));
    tmpMap.put(_Fields.SEO_ID, new FieldMetaData("seo_id", TFieldRequirementType.OPTIONAL, 
        new FieldValueMetaData(TType.STRING)));
    tmpMap.put(_Fields.NEIGHBORHOODS, new FieldMetaData("neighborhoods", TFieldRequirementType.OPTIONAL, 
        new ListMetaData(TType.LIST, 
            new StructMetaData(TType.STRUCT, Location.class))));
    tmpMap.put(_Fields.HEADER, new FieldMetaData("header", TFieldRequirementType.OPTIONAL, 
        new StructMetaData(TType.STRUCT, ListingHeader.class)));
    tmpMap.put(_Fields.PERSON_INFO, new FieldMetaData("person_info", TFieldRequirementType.OPTIONAL, 
        new StructMetaData(TType.STRUCT, PersonInfo.class)));
    tmpMap.put(_Fields.CONTACT_STATUS, new FieldMetaData("contact_status", TFieldRequirementType.OPTIONAL, 
        new EnumMetaData(TType.ENUM, ContactStatus.class)));
    tmpMap.put(_Fields.CURRENT_ID, new FieldMetaData("current_id", TFieldRequirementType.OPTIONAL, 
        new FieldValueMetaData(TType.STRING, "uuid")));
    tmpMap.put(_Fields.RECORD_VERSION, new FieldMetaData("record_version", TFieldRequirementType.OPTIONAL, 
        new FieldValueMetaData(TType.I32)));
    tmpMap.put(_Fields.PREVIOUS_RECORD_VERSION, new FieldMetaData("previous_record_version", TFieldRequirementType.OPTIONAL, 
        new FieldValueMetaData(TType.I32)));
    // seo_ids is described as a list of plain STRING values, matching its STRING list header on
    // the wire.
    tmpMap.put(_Fields.SEO_IDS, new FieldMetaData("seo_ids", TFieldRequirementType.OPTIONAL, 
        new ListMetaData(TType.LIST, 
            new FieldValueMetaData(TType.STRING))));
    tmpMap.put(_Fields.IS_CLAIMED, new FieldMetaData("is_claimed", TFieldRequirementType.OPTIONAL, 
        new FieldValueMetaData(TType.BOOL)));
    tmpMap.put(_Fields.SOCIAL_LINKS, new FieldMetaData("social_links", TFieldRequirementType.OPTIONAL, 
        new ListMetaData(TType.LIST, 
            new StructMetaData(TType.STRUCT, SocialLink.class))));
    tmpMap.put(_Fields.SHARING_LEVEL, new FieldMetaData("sharing_level", TFieldRequirementType.OPTIONAL, 
        new EnumMetaData(TType.ENUM, SharingLevel.class)));
    // The "SensitivityLevel" type name travels with the I16 type in the metadata only; the
    // encoding is unaffected.
    tmpMap.put(_Fields.SENSITIVITY_LEVEL, new FieldMetaData("sensitivity_level", TFieldRequirementType.OPTIONAL, 
        new FieldValueMetaData(TType.I16, "SensitivityLevel")));
    tmpMap.put(_Fields.SOURCE, new FieldMetaData("source", TFieldRequirementType.OPTIONAL, 
        new FieldValueMetaData(TType.STRING)));
    // Wrapped as unmodifiable, so callers holding metaDataMap cannot add or replace entries.
    metaDataMap = Collections.unmodifiableMap(tmpMap);
    // Registers this map with Thrift's FieldMetaData under Listing.class, so code that looks up
    // metadata by struct class finds these entries.
    FieldMetaData.addStructMetaDataMap(Listing.class, metaDataMap);
  }

  /**
   * Leaves every object field null and every presence bit clear, so each of the 26 fields starts
   * unset.
   */
  public Listing() {
  }

  /**
   * Performs a deep copy on <i>other</i>.
   */
  public Listing(Listing other) {
    // Clearing first and then OR-ing makes this object's presence bits an exact copy of other's,
    // including bits for primitive values that were never assigned.
    __isset_bit_vector.clear();
    __isset_bit_vector.or(other.__isset_bit_vector);
    // Strings are immutable, so sharing the same String object is as good as copying it.
    if (other.isSetListing_id()) {
      this.listing_id = other.listing_id;
    }
    if (other.isSetType()) {
      // Enum constants are singletons, so the reference is copied directly.
      this.type = other.type;
    }
    // Primitive values are copied whether or not their bit is set; presence came over with the bit
    // copy above, so an unset value is carried along but still reads as unset.
    this.is_user_generated = other.is_user_generated;
    this.OBSOLETE_is_published = other.OBSOLETE_is_published;
    if (other.isSetAddresses()) {
      // Each list is rebuilt as a new ArrayList, and each element is passed to its type's copy
      // constructor, so adding or removing elements in the copy leaves other's list unchanged.
      List<Location> __this__addresses = new ArrayList<Location>();
      for (Location other_element : other.addresses) {
        __this__addresses.add(new Location(other_element));
      }
      this.addresses = __this__addresses;
    }
    if (other.isSetEmails()) {
      List<Email> __this__emails = new ArrayList<Email>();
      for (Email other_element : other.emails) {
        __this__emails.add(new Email(other_element));
      }
      this.emails = __this__emails;
    }
    if (other.isSetPhones()) {
      List<Phone> __this__phones = new ArrayList<Phone>();
      for (Phone other_element : other.phones) {
        __this__phones.add(new Phone(other_element));
      }
      this.phones = __this__phones;
    }
    if (other.isSetPhotos()) {
      List<Photo> __this__photos = new ArrayList<Photo>();
      for (Photo other_element : other.photos) {
        __this__photos.add(new Photo(other_element));
      }
      this.photos = __this__photos;
    }
    if (other.isSetUrls()) {
      List<Url> __this__urls = new ArrayList<Url>();
      for (Url other_element : other.urls) {
        __this__urls.add(new Url(other_element));
      }
      this.urls = __this__urls;
    }
    if (other.isSetProviders()) {
      List<Provider> __this__providers = new ArrayList<Provider>();
      for (Provider other_element : other.providers) {
        __this__providers.add(new Provider(other_element));
      }
      this.providers = __this__providers;
    }
    if (other.isSetWork_info()) {
      List<WorkInfo> __this__work_info = new ArrayList<WorkInfo>();
      for (WorkInfo other_element : other.work_info) {
        __this__work_info.add(new WorkInfo(other_element));
      }
      this.work_info = __this__work_info;
    }
    if (other.isSetBusiness_info()) {
      // The nested struct goes through its own copy constructor instead of being shared by
      // reference.
      this.business_info = new BusinessInfo(other.business_info);
    }
    if (other.isSetSeo_id()) {
      this.seo_id = other.seo_id;
    }
    if (other.isSetNeighborhoods()) {
      List<Location> __this__neighborhoods = new ArrayList<Location>();
      for (Location other_element : other.neighborhoods) {
        __this__neighborhoods.add(new Location(other_element));
      }
      this.neighborhoods = __this__neighborhoods;
    }
    if (other.isSetHeader()) {
      this.header = new ListingHeader(other.header);
    }
    if (other.isSetPerson_info()) {
      this.person_info = new PersonInfo(other.person_info);
    }
    if (other.isSetContact_status()) {
      this.contact_status = other.contact_status;
    }
    if (other.isSetCurrent_id()) {
      this.current_id = other.current_id;
    }
    // Both version numbers are copied unconditionally, like every primitive here; their presence
    // bits 2 and 3 already came across with the bit copy.
    this.record_version = other.record_version;
    this.previous_record_version = other.previous_record_version;
    if (other.isSetSeo_ids()) {
      // A new list is built, but its String elements are shared, which is safe because strings are
      // immutable.
      List<String> __this__seo_ids = new ArrayList<String>();
      for (String other_element : other.seo_ids) {
        __this__seo_ids.add(other_element);
      }
      this.seo_ids = __this__seo_ids;
    }
    this.is_claimed = other.is_claimed;
    if (other.isSetSocial_links()) {
      List<SocialLink> __this__social_links = new ArrayList<SocialLink>();
      for (SocialLink other_element : other.social_links) {
        __this__social_links.add(new SocialLink(other_element));
      }
      this.social_links = __this__social_links;
    }
    if (other.isSetSharing_level()) {
      this.sharing_level = other.sharing_level;
    }
    // Copied without a presence check; bit 5 decides whether the copied value counts.
    this.sensitivity_level = other.sensitivity_level;
    if (other.isSetSource()) {
      this.source = other.source;
    }
  }

  /**
   * Delegates to the copy constructor, so the result shares no lists or nested structs with this
   * object.
   */
  public Listing deepCopy() {
    return new Listing(this);
  }

  /**
   * Puts every field back to the state of a new Listing: object fields become null, presence bits
   * are cleared and primitives return to false or 0. A cleared listing therefore equals new
   * Listing().
   */
  @Override
  public void clear() {
    this.listing_id = null;
    this.type = null;
    // Clearing the bit and also resetting the value keeps a later setIs_user_generatedIsSet(true)
    // from bringing back a stale value.
    setIs_user_generatedIsSet(false);
    this.is_user_generated = false;
    setOBSOLETE_is_publishedIsSet(false);
    this.OBSOLETE_is_published = false;
    this.addresses = null;
    this.emails = null;
    this.phones = null;
    this.photos = null;
    this.urls = null;
    this.providers = null;
    this.work_info = null;
    this.business_info = null;
    this.seo_id = null;
    this.neighborhoods = null;
    this.header = null;
    this.person_info = null;
    this.contact_status = null;
    this.current_id = null;
    setRecord_versionIsSet(false);
    this.record_version = 0;
    setPrevious_record_versionIsSet(false);
    this.previous_record_version = 0;
    this.seo_ids = null;
    setIs_claimedIsSet(false);
    this.is_claimed = false;
    this.social_links = null;
    this.sharing_level = null;
    setSensitivity_levelIsSet(false);
    this.sensitivity_level = 0;
    this.source = null;
  }

  /**
   * This is the unique ID given to this listing in the datastore.
   */
  public String getListing_id() {
    // Returns null when the field is absent, since null is the absence marker for every object
    // field.
    return this.listing_id;
  }

  /**
   * This is the unique ID given to this listing in the datastore.
   */
  public Listing setListing_id(String listing_id) {
    // Stores the given reference as is, and passing null makes the field absent. The method
    // returns this, so setters can be chained, as in new Listing().setListing_id(a).setSource(b).
    this.listing_id = listing_id;
    return this;
  }

  /**
   * Setting the field to null is the whole unset step, because no presence bit backs object
   * fields.
   */
  public void unsetListing_id() {
    this.listing_id = null;
  }

  /** Returns true if field listing_id is set (has been assigned a value) and false otherwise */
  public boolean isSetListing_id() {
    // Presence is simply non-null, so isSetListing_id and getListing_id() != null always agree.
    return this.listing_id != null;
  }

  /**
   * Calling this with true does nothing, since only a non-null value makes the field present. The
   * readers call it with true right after assigning a value that already does that.
   */
  public void setListing_idIsSet(boolean value) {
    if (!value) {
      this.listing_id = null;
    }
  }

  /**
   * 
   * @see ListingType
   */
  public ListingType getType() {
    return this.type;
  }

  /**
   * 
   * @see ListingType
   */
  public Listing setType(ListingType type) {
    // Passing null leaves the type absent, and the standard writer then writes nothing for id 2.
    this.type = type;
    return this;
  }

  public void unsetType() {
    this.type = null;
  }

  /** Returns true if field type is set (has been assigned a value) and false otherwise */
  public boolean isSetType() {
    // A null type means absent, and an absent type is neither written nor compared by value in
    // equals.
    return this.type != null;
  }

  /**
   * Only false has an effect, and it clears the enum; true cannot invent a value.
   */
  public void setTypeIsSet(boolean value) {
    if (!value) {
      this.type = null;
    }
  }

  /**
   * indicates whether a listing was user generated or from a data provider.
   */
  public boolean isIs_user_generated() {
    // Returns the raw boolean even when the field is unset, so false may mean either "false" or
    // "never assigned"; isSetIs_user_generated tells them apart.
    return this.is_user_generated;
  }

  /**
   * indicates whether a listing was user generated or from a data provider.
   */
  public Listing setIs_user_generated(boolean is_user_generated) {
    // Assigns the value first and then sets bit 0. Without the bit, the writers and equals would
    // ignore the value, and setting false this way still marks the field present.
    this.is_user_generated = is_user_generated;
    setIs_user_generatedIsSet(true);
    return this;
  }

  public void unsetIs_user_generated() {
    // Clears only the presence bit and leaves the stored value in place. After
    // setIs_user_generated(true) and then this call, isIs_user_generated() still returns true
    // while isSetIs_user_generated() returns false.
    __isset_bit_vector.clear(__IS_USER_GENERATED_ISSET_ID);
  }

  /** Returns true if field is_user_generated is set (has been assigned a value) and false otherwise */
  public boolean isSetIs_user_generated() {
    // Reads bit 0 of the shared presence vector; this bit alone decides whether the writers emit
    // the field.
    return __isset_bit_vector.get(__IS_USER_GENERATED_ISSET_ID);
  }

  /**
   * Flips the bit without touching the value, so calling it with true makes whatever value is
   * stored count, including a default false that was never assigned.
   */
  public void setIs_user_generatedIsSet(boolean value) {
    __isset_bit_vector.set(__IS_USER_GENERATED_ISSET_ID, value);
  }

  public boolean isOBSOLETE_is_published() {
    // Like the other boolean getters, it returns the stored value regardless of bit 1.
    return this.OBSOLETE_is_published;
  }

  public Listing setOBSOLETE_is_published(boolean OBSOLETE_is_published) {
    // Writes the value and then sets bit 1; both steps are needed for the standard writer to emit
    // id 4.
    this.OBSOLETE_is_published = OBSOLETE_is_published;
    setOBSOLETE_is_publishedIsSet(true);
    return this;
  }

  public void unsetOBSOLETE_is_published() {
    // Leaves the old boolean in place but hides it from write, equals, compareTo and toString.
    __isset_bit_vector.clear(__OBSOLETE_IS_PUBLISHED_ISSET_ID);
  }

  /** Returns true if field OBSOLETE_is_published is set (has been assigned a value) and false otherwise */
  public boolean isSetOBSOLETE_is_published() {
    return __isset_bit_vector.get(__OBSOLETE_IS_PUBLISHED_ISSET_ID);
  }

  /**
   * The standard and tuple readers call this with true after reading id 4 or tuple bit 3.
   */
  public void setOBSOLETE_is_publishedIsSet(boolean value) {
    __isset_bit_vector.set(__OBSOLETE_IS_PUBLISHED_ISSET_ID, value);
  }

  /**
   * Returns 0 both when the list is absent and when it is present but empty; isSetAddresses is the
   * only way to tell these apart.
   */
  public int getAddressesSize() {
    return (this.addresses == null) ? 0 : this.addresses.size();
  }

  /**
   * Returns null rather than an empty iterator when the list is absent, so callers must check
   * before looping.
   */
  public java.util.Iterator<Location> getAddressesIterator() {
    return (this.addresses == null) ? null : this.addresses.iterator();
  }

  /**
   * Creates an ArrayList the first time it is called, so adding one element also makes addresses
   * present. If the stored list came from setAddresses and is unmodifiable, add throws
   * UnsupportedOperationException.
   */
  public void addToAddresses(Location elem) {
    if (this.addresses == null) {
      this.addresses = new ArrayList<Location>();
    }
    this.addresses.add(elem);
  }

  /**
   * A collection of addresses
   */
  public List<Location> getAddresses() {
    // Returns the live list, so changes made through it change this listing and what it writes
    // next.
    return this.addresses;
  }

  /**
   * A collection of addresses
   */
  public Listing setAddresses(List<Location> addresses) {
    // Keeps the caller's list itself, not a copy; later changes the caller makes to that list show
    // up here.
    this.addresses = addresses;
    return this;
  }

  public void unsetAddresses() {
    // After this, getAddressesSize() returns 0 and getAddressesIterator() returns null.
    this.addresses = null;
  }

  /** Returns true if field addresses is set (has been assigned a value) and false otherwise */
  public boolean isSetAddresses() {
    // An empty list counts as present here and is written as a list of size 0.
    return this.addresses != null;
  }

  public void setAddressesIsSet(boolean value) {
    // Only false clears the list; true cannot create one, so addToAddresses or setAddresses is
    // needed to make the field present.
    if (!value) {
      this.addresses = null;
    }
  }

  /**
   * Emails use id 7 in the standard scheme and bit 5 in the tuple mask; this size is 0 both when
   * the list is absent and when it is empty.
   */
  public int getEmailsSize() {
    return (this.emails == null) ? 0 : this.emails.size();
  }

  public java.util.Iterator<Email> getEmailsIterator() {
    // A null result means no emails list exists, as opposed to an existing list with no elements.
    return (this.emails == null) ? null : this.emails.iterator();
  }

  /**
   * The first call allocates the ArrayList, which on its own turns the emails field from absent to
   * present.
   */
  public void addToEmails(Email elem) {
    if (this.emails == null) {
      this.emails = new ArrayList<Email>();
    }
    this.emails.add(elem);
  }

  /**
   * A collection of email addresses
   */
  public List<Email> getEmails() {
    return this.emails;
  }

  /**
   * A collection of email addresses
   */
  public Listing setEmails(List<Email> emails) {
    // Stores the reference with no element checks; null elements are not rejected here and only
    // surface when the list is written.
    this.emails = emails;
    return this;
  }

  public void unsetEmails() {
    this.emails = null;
  }

  /** Returns true if field emails is set (has been assigned a value) and false otherwise */
  public boolean isSetEmails() {
    // Presence follows the list reference alone, whatever the list holds.
    return this.emails != null;
  }

  public void setEmailsIsSet(boolean value) {
    if (!value) {
      this.emails = null;
    }
  }

  /**
   * Phones use id 10 on the standard wire and bit 6 in the tuple mask; the size reads 0 for an
   * absent list as well as an empty one.
   */
  public int getPhonesSize() {
    return (this.phones == null) ? 0 : this.phones.size();
  }

  public java.util.Iterator<Phone> getPhonesIterator() {
    // Returns null when phones is absent, so code that iterates must check for null first.
    return (this.phones == null) ? null : this.phones.iterator();
  }

  /**
   * Creating the ArrayList on first use means a single call is enough to make phones present.
   */
  public void addToPhones(Phone elem) {
    if (this.phones == null) {
      this.phones = new ArrayList<Phone>();
    }
    this.phones.add(elem);
  }

  /**
   * A collection of phone numbers
   */
  public List<Phone> getPhones() {
    return this.phones;
  }

  /**
   * A collection of phone numbers
   */
  public Listing setPhones(List<Phone> phones) {
    // No copy is made, so the caller and this listing share one list from here on.
    this.phones = phones;
    return this;
  }

  public void unsetPhones() {
    this.phones = null;
  }

  /** Returns true if field phones is set (has been assigned a value) and false otherwise */
  public boolean isSetPhones() {
    return this.phones != null;
  }

  public void setPhonesIsSet(boolean value) {
    if (!value) {
      this.phones = null;
    }
  }

  /**
   * Photos travel as id 11 or tuple bit 7; an absent list and an empty list both report 0 here.
   */
  public int getPhotosSize() {
    return (this.photos == null) ? 0 : this.photos.size();
  }

  public java.util.Iterator<Photo> getPhotosIterator() {
    return (this.photos == null) ? null : this.photos.iterator();
  }

  /**
   * Lazily allocates the list, which makes photos present on the first add.
   */
  public void addToPhotos(Photo elem) {
    if (this.photos == null) {
      this.photos = new ArrayList<Photo>();
    }
    this.photos.add(elem);
  }

  /**
   * A collection of photos
   */
  public List<Photo> getPhotos() {
    return this.photos;
  }

  /**
   * A collection of photos
   */
  public Listing setPhotos(List<Photo> photos) {
    // Passing null here has the same effect as unsetPhotos.
    this.photos = photos;
    return this;
  }

  public void unsetPhotos() {
    this.photos = null;
  }

  /** Returns true if field photos is set (has been assigned a value) and false otherwise */
  public boolean isSetPhotos() {
    return this.photos != null;
  }

  public void setPhotosIsSet(boolean value) {
    if (!value) {
      this.photos = null;
    }
  }

  /**
   * URLs travel as id 12 or tuple bit 8; the size is 0 whether the list is absent or empty.
   */
  public int getUrlsSize() {
    return (this.urls == null) ? 0 : this.urls.size();
  }

  public java.util.Iterator<Url> getUrlsIterator() {
    return (this.urls == null) ? null : this.urls.iterator();
  }

  /**
   * The first add allocates the list, so urls become present even for a single element.
   */
  public void addToUrls(Url elem) {
    if (this.urls == null) {
      this.urls = new ArrayList<Url>();
    }
    this.urls.add(elem);
  }

  /**
   * A collection of urls
   */
  public List<Url> getUrls() {
    return this.urls;
  }

  /**
   * A collection of urls
   */
  public Listing setUrls(List<Url> urls) {
    // Shares the caller's list, so the caller's later edits reach this listing's output.
    this.urls = urls;
    return this;
  }

  public void unsetUrls() {
    this.urls = null;
  }

  /** Returns true if field urls is set (has been assigned a value) and false otherwise */
  public boolean isSetUrls() {
    return this.urls != null;
  }

  public void setUrlsIsSet(boolean value) {
    if (!value) {
      this.urls = null;
    }
  }

  /**
   * Providers travel as id 13 or tuple bit 9; the size cannot show whether the list exists at all.
   */
  public int getProvidersSize() {
    return (this.providers == null) ? 0 : this.providers.size();
  }

  public java.util.Iterator<Provider> getProvidersIterator() {
    return (this.providers == null) ? null : this.providers.iterator();
  }

  /**
   * Allocation on first use makes providers present as soon as one element is added.
   */
  public void addToProviders(Provider elem) {
    if (this.providers == null) {
      this.providers = new ArrayList<Provider>();
    }
    this.providers.add(elem);
  }

  /**
   * A list of providers who have provided data for this listing.
   */
  public List<Provider> getProviders() {
    return this.providers;
  }

  /**
   * A list of providers who have provided data for this listing.
   */
  public Listing setProviders(List<Provider> providers) {
    // Stores the list as given, and a null argument leaves providers absent.
    this.providers = providers;
    return this;
  }

  public void unsetProviders() {
    this.providers = null;
  }

  /** Returns true if field providers is set (has been assigned a value) and false otherwise */
  public boolean isSetProviders() {
    return this.providers != null;
  }

  public void setProvidersIsSet(boolean value) {
    if (!value) {
      this.providers = null;
    }
  }

  /**
   * work_info travels as id 14 or tuple bit 10; the size is 0 for an absent list and for an empty
   * one.
   */
  public int getWork_infoSize() {
    return (this.work_info == null) ? 0 : this.work_info.size();
  }

  public java.util.Iterator<WorkInfo> getWork_infoIterator() {
    return (this.work_info == null) ? null : this.work_info.iterator();
  }

  /**
   * The lazy allocation marks work_info present with its first element.
   */
  public void addToWork_info(WorkInfo elem) {
    if (this.work_info == null) {
      this.work_info = new ArrayList<WorkInfo>();
    }
    this.work_info.add(elem);
  }

  /**
   * A list of work information indicating the employers of this person along with information about that employment relationship.
   */
  public List<WorkInfo> getWork_info() {
    return this.work_info;
  }

  /**
   * A list of work information indicating the employers of this person along with information about that employment relationship.
   */
  public Listing setWork_info(List<WorkInfo> work_info) {
    // Shares the given list and does no copying.
    this.work_info = work_info;
    return this;
  }

  public void unsetWork_info() {
    this.work_info = null;
  }

  /** Returns true if field work_info is set (has been assigned a value) and false otherwise */
  public boolean isSetWork_info() {
    return this.work_info != null;
  }

  public void setWork_infoIsSet(boolean value) {
    if (!value) {
      this.work_info = null;
    }
  }

  /**
   * The business information.
   */
  public BusinessInfo getBusiness_info() {
    return this.business_info;
  }

  /**
   * The business information.
   */
  public Listing setBusiness_info(BusinessInfo business_info) {
    // Stores the nested struct by reference, so changes made to it afterwards show up when this
    // listing is written; passing null makes it absent.
    this.business_info = business_info;
    return this;
  }

  public void unsetBusiness_info() {
    this.business_info = null;
  }

  /** Returns true if field business_info is set (has been assigned a value) and false otherwise */
  public boolean isSetBusiness_info() {
    // A present business_info is written as a nested STRUCT under id 15, or as tuple bit 11.
    return this.business_info != null;
  }

  public void setBusiness_infoIsSet(boolean value) {
    // Only false has an effect; the readers call it with true after they have already created the
    // struct.
    if (!value) {
      this.business_info = null;
    }
  }

  /**
   * The SEO ID for the listing.
   */
  public String getSeo_id() {
    return this.seo_id;
  }

  /**
   * The SEO ID for the listing.
   */
  public Listing setSeo_id(String seo_id) {
    // The SEO id is a single string under id 16, separate from the seo_ids list under id 24.
    this.seo_id = seo_id;
    return this;
  }

  public void unsetSeo_id() {
    this.seo_id = null;
  }

  /** Returns true if field seo_id is set (has been assigned a value) and false otherwise */
  public boolean isSetSeo_id() {
    // Presence is non-null, like every other string field here.
    return this.seo_id != null;
  }

  public void setSeo_idIsSet(boolean value) {
    if (!value) {
      this.seo_id = null;
    }
  }

  /**
   * Neighborhoods hold Location structs like addresses but use their own id 17 and tuple bit 13.
   */
  public int getNeighborhoodsSize() {
    return (this.neighborhoods == null) ? 0 : this.neighborhoods.size();
  }

  public java.util.Iterator<Location> getNeighborhoodsIterator() {
    return (this.neighborhoods == null) ? null : this.neighborhoods.iterator();
  }

  /**
   * The first add creates the list and makes neighborhoods present.
   */
  public void addToNeighborhoods(Location elem) {
    if (this.neighborhoods == null) {
      this.neighborhoods = new ArrayList<Location>();
    }
    this.neighborhoods.add(elem);
  }

  /**
   * A list of neighborhoods the listing is in
   */
  public List<Location> getNeighborhoods() {
    return this.neighborhoods;
  }

  /**
   * A list of neighborhoods the listing is in
   */
  public Listing setNeighborhoods(List<Location> neighborhoods) {
    // The list is kept by reference, so editing it later changes this listing.
    this.neighborhoods = neighborhoods;
    return this;
  }

  public void unsetNeighborhoods() {
    this.neighborhoods = null;
  }

  /** Returns true if field neighborhoods is set (has been assigned a value) and false otherwise */
  public boolean isSetNeighborhoods() {
    return this.neighborhoods != null;
  }

  public void setNeighborhoodsIsSet(boolean value) {
    if (!value) {
      this.neighborhoods = null;
    }
  }

  /**
   * Listing header.
   */
  public ListingHeader getHeader() {
    return this.header;
  }

  /**
   * Listing header.
   */
  public Listing setHeader(ListingHeader header) {
    // Keeps the header by reference; null clears it.
    this.header = header;
    return this;
  }

  public void unsetHeader() {
    this.header = null;
  }

  /** Returns true if field header is set (has been assigned a value) and false otherwise */
  public boolean isSetHeader() {
    // A present header is written as the nested STRUCT under id 18 or tuple bit 14.
    return this.header != null;
  }

  public void setHeaderIsSet(boolean value) {
    if (!value) {
      this.header = null;
    }
  }

  /**
   * Information that is specific only to person type listings
   */
  public PersonInfo getPerson_info() {
    return this.person_info;
  }

  /**
   * Information that is specific only to person type listings
   */
  public Listing setPerson_info(PersonInfo person_info) {
    // Stored by reference; changes made to the PersonInfo object after this call affect what this
    // listing writes.
    this.person_info = person_info;
    return this;
  }

  public void unsetPerson_info() {
    this.person_info = null;
  }

  /** Returns true if field person_info is set (has been assigned a value) and false otherwise */
  public boolean isSetPerson_info() {
    // person_info maps to id 18's neighbour, id 19, and to tuple bit 15.
    return this.person_info != null;
  }

  public void setPerson_infoIsSet(boolean value) {
    if (!value) {
      this.person_info = null;
    }
  }

  /**
   * Indicates whether this listing is part of a user's contact list.
   * 
   * @see ContactStatus
   */
  public ContactStatus getContact_status() {
    return this.contact_status;
  }

  /**
   * Indicates whether this listing is part of a user's contact list.
   * 
   * @see ContactStatus
   */
  public Listing setContact_status(ContactStatus contact_status) {
    // Null makes the status absent; otherwise its getValue number is what both writers emit as an
    // I32.
    this.contact_status = contact_status;
    return this;
  }

  public void unsetContact_status() {
    this.contact_status = null;
  }

  /** Returns true if field contact_status is set (has been assigned a value) and false otherwise */
  public boolean isSetContact_status() {
    // An absent status is skipped by both writers and by equals.
    return this.contact_status != null;
  }

  public void setContact_statusIsSet(boolean value) {
    if (!value) {
      this.contact_status = null;
    }
  }

  /**
   * This field indicates the current record that this listing is now part of.
   */
  public String getCurrent_id() {
    return this.current_id;
  }

  /**
   * This field indicates the current record that this listing is now part of.
   */
  public Listing setCurrent_id(String current_id) {
    // current_id is a plain string under id 21, with "uuid" recorded only in the metadata.
    this.current_id = current_id;
    return this;
  }

  public void unsetCurrent_id() {
    this.current_id = null;
  }

  /** Returns true if field current_id is set (has been assigned a value) and false otherwise */
  public boolean isSetCurrent_id() {
    // Presence is the non-null check, so no bit is involved.
    return this.current_id != null;
  }

  public void setCurrent_idIsSet(boolean value) {
    if (!value) {
      this.current_id = null;
    }
  }

  /**
   * The version number of this record.
   */
  public int getRecord_version() {
    // Returns 0 when the version was never set; check isSetRecord_version before treating 0 as a
    // real version.
    return this.record_version;
  }

  /**
   * The version number of this record.
   */
  public Listing setRecord_version(int record_version) {
    // Stores the value and then sets bit 2, so the version is written even when it is 0.
    this.record_version = record_version;
    setRecord_versionIsSet(true);
    return this;
  }

  public void unsetRecord_version() {
    // Clears bit 2 but keeps the number. After setRecord_version(3) and then this call,
    // getRecord_version() still returns 3 while isSetRecord_version() returns false.
    __isset_bit_vector.clear(__RECORD_VERSION_ISSET_ID);
  }

  /** Returns true if field record_version is set (has been assigned a value) and false otherwise */
  public boolean isSetRecord_version() {
    // Bit 2 alone decides whether record_version is written, compared or printed.
    return __isset_bit_vector.get(__RECORD_VERSION_ISSET_ID);
  }

  public void setRecord_versionIsSet(boolean value) {
    // Setting true without assigning makes the current stored number count, which is 0 on a new
    // Listing.
    __isset_bit_vector.set(__RECORD_VERSION_ISSET_ID, value);
  }

  /**
   * The previous record version number. This number represents the version number for
   * this record right before it was updated.
   */
  public int getPrevious_record_version() {
    // Like record_version, an unset value reads as 0, so presence must be checked separately.
    return this.previous_record_version;
  }

  /**
   * The previous record version number. This number represents the version number for
   * this record right before it was updated.
   */
  public Listing setPrevious_record_version(int previous_record_version) {
    // Sets bit 3 together with the value, independently of record_version's bit 2.
    this.previous_record_version = previous_record_version;
    setPrevious_record_versionIsSet(true);
    return this;
  }

  public void unsetPrevious_record_version() {
    // Only the bit is cleared; the old number stays in the field.
    __isset_bit_vector.clear(__PREVIOUS_RECORD_VERSION_ISSET_ID);
  }

  /** Returns true if field previous_record_version is set (has been assigned a value) and false otherwise */
  public boolean isSetPrevious_record_version() {
    return __isset_bit_vector.get(__PREVIOUS_RECORD_VERSION_ISSET_ID);
  }

  /**
   * The readers call this with true after reading id 23 or tuple bit 19.
   */
  public void setPrevious_record_versionIsSet(boolean value) {
    __isset_bit_vector.set(__PREVIOUS_RECORD_VERSION_ISSET_ID, value);
  }

  /**
   * seo_ids travel as id 24 or tuple bit 20; this size is 0 for an absent list and an empty one.
   */
  public int getSeo_idsSize() {
    return (this.seo_ids == null) ? 0 : this.seo_ids.size();
  }

  public java.util.Iterator<String> getSeo_idsIterator() {
    return (this.seo_ids == null) ? null : this.seo_ids.iterator();
  }

  /**
   * Lazily creates the list of strings, so the first add makes seo_ids present.
   */
  public void addToSeo_ids(String elem) {
    if (this.seo_ids == null) {
      this.seo_ids = new ArrayList<String>();
    }
    this.seo_ids.add(elem);
  }

  /**
   * List of SEO ids that point to this listing
   */
  public List<String> getSeo_ids() {
    return this.seo_ids;
  }

  /**
   * List of SEO ids that point to this listing
   */
  public Listing setSeo_ids(List<String> seo_ids) {
    // Shares the caller's list; the standard writer later emits each element with writeString.
    this.seo_ids = seo_ids;
    return this;
  }

  public void unsetSeo_ids() {
    this.seo_ids = null;
  }

  /** Returns true if field seo_ids is set (has been assigned a value) and false otherwise */
  public boolean isSetSeo_ids() {
    return this.seo_ids != null;
  }

  public void setSeo_idsIsSet(boolean value) {
    if (!value) {
      this.seo_ids = null;
    }
  }

  /**
   * True if the claimed flag for this record is true
   */
  public boolean isIs_claimed() {
    // Returns false for an unset flag as well as for a flag explicitly set to false.
    return this.is_claimed;
  }

  /**
   * True if the claimed flag for this record is true
   */
  public Listing setIs_claimed(boolean is_claimed) {
    // Sets bit 4 after the value, so even a false claimed flag is then written.
    this.is_claimed = is_claimed;
    setIs_claimedIsSet(true);
    return this;
  }

  public void unsetIs_claimed() {
    // Hides the flag from writing and comparison while leaving the value in place.
    __isset_bit_vector.clear(__IS_CLAIMED_ISSET_ID);
  }

  /** Returns true if field is_claimed is set (has been assigned a value) and false otherwise */
  public boolean isSetIs_claimed() {
    return __isset_bit_vector.get(__IS_CLAIMED_ISSET_ID);
  }

  /**
   * Setting true here makes the stored value count even if it was never assigned.
   */
  public void setIs_claimedIsSet(boolean value) {
    __isset_bit_vector.set(__IS_CLAIMED_ISSET_ID, value);
  }

  /**
   * social_links travel as id 26 or tuple bit 22; the size is 0 for both absent and empty lists.
   */
  public int getSocial_linksSize() {
    return (this.social_links == null) ? 0 : this.social_links.size();
  }

  public java.util.Iterator<SocialLink> getSocial_linksIterator() {
    // Returns null when the list is absent, the same way the other list iterators do.
    return (this.social_links == null) ? null : this.social_links.iterator();
  }

  /**
   * The first add allocates the list and so makes social_links present.
   */
  public void addToSocial_links(SocialLink elem) {
    if (this.social_links == null) {
      this.social_links = new ArrayList<SocialLink>();
    }
    this.social_links.add(elem);
  }

  public List<SocialLink> getSocial_links() {
    return this.social_links;
  }

  public Listing setSocial_links(List<SocialLink> social_links) {
    // Stores the reference, and null makes social_links absent.
    this.social_links = social_links;
    return this;
  }

  public void unsetSocial_links() {
    this.social_links = null;
  }

  /** Returns true if field social_links is set (has been assigned a value) and false otherwise */
  public boolean isSetSocial_links() {
    return this.social_links != null;
  }

  public void setSocial_linksIsSet(boolean value) {
    if (!value) {
      this.social_links = null;
    }
  }

  /**
   * 
   * @see SharingLevel
   */
  public SharingLevel getSharing_level() {
    return this.sharing_level;
  }

  /**
   * 
   * @see SharingLevel
   */
  public Listing setSharing_level(SharingLevel sharing_level) {
    // Null makes sharing_level absent; otherwise its getValue number is written as an I32 under id
    // 27.
    this.sharing_level = sharing_level;
    return this;
  }

  public void unsetSharing_level() {
    this.sharing_level = null;
  }

  /** Returns true if field sharing_level is set (has been assigned a value) and false otherwise */
  public boolean isSetSharing_level() {
    // Non-null means present, with no bit involved.
    return this.sharing_level != null;
  }

  public void setSharing_levelIsSet(boolean value) {
    if (!value) {
      this.sharing_level = null;
    }
  }

  /**
   * Returns 0 when unset, so check isSetSensitivity_level before relying on the value.
   */
  public short getSensitivity_level() {
    return this.sensitivity_level;
  }

  public Listing setSensitivity_level(short sensitivity_level) {
    // Stores the short and sets bit 5, so the writers emit it as an I16.
    this.sensitivity_level = sensitivity_level;
    setSensitivity_levelIsSet(true);
    return this;
  }

  public void unsetSensitivity_level() {
    // Clears bit 5 and keeps the stored short unchanged.
    __isset_bit_vector.clear(__SENSITIVITY_LEVEL_ISSET_ID);
  }

  /** Returns true if field sensitivity_level is set (has been assigned a value) and false otherwise */
  public boolean isSetSensitivity_level() {
    return __isset_bit_vector.get(__SENSITIVITY_LEVEL_ISSET_ID);
  }

  /**
   * Setting true makes whatever short is stored count, which is 0 on a new Listing.
   */
  public void setSensitivity_levelIsSet(boolean value) {
    __isset_bit_vector.set(__SENSITIVITY_LEVEL_ISSET_ID, value);
  }

  /**
   * The name of the source where the data came from
   */
  public String getSource() {
    return this.source;
  }

  /**
   * The name of the source where the data came from
   */
  public Listing setSource(String source) {
    // Source is a plain string under id 201 and is the last field in both encodings.
    this.source = source;
    return this;
  }

  public void unsetSource() {
    this.source = null;
  }

  /** Returns true if field source is set (has been assigned a value) and false otherwise */
  public boolean isSetSource() {
    // Non-null means present; source is checked last in equals and compareTo.
    return this.source != null;
  }

  public void setSourceIsSet(boolean value) {
    if (!value) {
      this.source = null;
    }
  }

  /**
   * Sends a boxed value to the matching typed setter, while null always goes to the unsetter,
   * which for primitives clears only the presence bit. The casts follow the declared types, so an
   * Integer for sensitivity_level or a Long for record_version throws ClassCastException. A null
   * field throws NullPointerException at the switch.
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

    case TYPE:
      if (value == null) {
        unsetType();
      } else {
        setType((ListingType)value);
      }
      break;

    case IS_USER_GENERATED:
      if (value == null) {
        unsetIs_user_generated();
      } else {
        // The null check above runs before the cast, so a null Boolean never reaches unboxing,
        // which would throw NullPointerException.
        setIs_user_generated((Boolean)value);
      }
      break;

    case OBSOLETE_IS_PUBLISHED:
      if (value == null) {
        unsetOBSOLETE_is_published();
      } else {
        setOBSOLETE_is_published((Boolean)value);
      }
      break;

    case ADDRESSES:
      if (value == null) {
        unsetAddresses();
      } else {
        // The cast is unchecked because of type erasure: a list with the wrong element type is
        // accepted here and only fails later, when write loops over it as Location.
        setAddresses((List<Location>)value);
      }
      break;

    case EMAILS:
      if (value == null) {
        unsetEmails();
      } else {
        setEmails((List<Email>)value);
      }
      break;

    case PHONES:
      if (value == null) {
        unsetPhones();
      } else {
        setPhones((List<Phone>)value);
      }
      break;

    case PHOTOS:
      if (value == null) {
        unsetPhotos();
      } else {
        setPhotos((List<Photo>)value);
      }
      break;

    case URLS:
      if (value == null) {
        unsetUrls();
      } else {
        setUrls((List<Url>)value);
      }
      break;

    case PROVIDERS:
      if (value == null) {
        unsetProviders();
      } else {
        setProviders((List<Provider>)value);
      }
      break;

    case WORK_INFO:
      if (value == null) {
        unsetWork_info();
      } else {
        setWork_info((List<WorkInfo>)value);
      }
      break;

    case BUSINESS_INFO:
      if (value == null) {
        unsetBusiness_info();
      } else {
        setBusiness_info((BusinessInfo)value);
      }
      break;

    case SEO_ID:
      if (value == null) {
        unsetSeo_id();
      } else {
        setSeo_id((String)value);
      }
      break;

    case NEIGHBORHOODS:
      if (value == null) {
        unsetNeighborhoods();
      } else {
        setNeighborhoods((List<Location>)value);
      }
      break;

    case HEADER:
      if (value == null) {
        unsetHeader();
      } else {
        setHeader((ListingHeader)value);
      }
      break;

    case PERSON_INFO:
      if (value == null) {
        unsetPerson_info();
      } else {
        setPerson_info((PersonInfo)value);
      }
      break;

    case CONTACT_STATUS:
      if (value == null) {
        unsetContact_status();
      } else {
        setContact_status((ContactStatus)value);
      }
      break;

    case CURRENT_ID:
      if (value == null) {
        unsetCurrent_id();
      } else {
        setCurrent_id((String)value);
      }
      break;

    case RECORD_VERSION:
      if (value == null) {
        unsetRecord_version();
      } else {
        // The Integer is unboxed into setRecord_version, which also sets bit 2.
        setRecord_version((Integer)value);
      }
      break;

    case PREVIOUS_RECORD_VERSION:
      if (value == null) {
        unsetPrevious_record_version();
      } else {
        setPrevious_record_version((Integer)value);
      }
      break;

    case SEO_IDS:
      if (value == null) {
        unsetSeo_ids();
      } else {
        setSeo_ids((List<String>)value);
      }
      break;

    case IS_CLAIMED:
      if (value == null) {
        unsetIs_claimed();
      } else {
        setIs_claimed((Boolean)value);
      }
      break;

    case SOCIAL_LINKS:
      if (value == null) {
        unsetSocial_links();
      } else {
        setSocial_links((List<SocialLink>)value);
      }
      break;

    case SHARING_LEVEL:
      if (value == null) {
        unsetSharing_level();
      } else {
        setSharing_level((SharingLevel)value);
      }
      break;

    case SENSITIVITY_LEVEL:
      if (value == null) {
        unsetSensitivity_level();
      } else {
        // Only a Short passes this cast; a boxed int literal such as Integer 3 throws
        // ClassCastException.
        setSensitivity_level((Short)value);
      }
      break;

    case SOURCE:
      if (value == null) {
        unsetSource();
      } else {
        setSource((String)value);
      }
      break;

    }
  }

  /**
   * Returns the stored value without checking presence. Primitives are boxed even when unset, so
   * an unset record_version gives Integer 0 rather than null, while absent object fields give
   * null.
   */
  public Object getFieldValue(_Fields field) {
    switch (field) {
    case LISTING_ID:
      return getListing_id();

    case TYPE:
      return getType();

    case IS_USER_GENERATED:
      // Boolean.valueOf reuses the two shared Boolean instances instead of allocating a new
      // object.
      return Boolean.valueOf(isIs_user_generated());

    case OBSOLETE_IS_PUBLISHED:
      return Boolean.valueOf(isOBSOLETE_is_published());

    case ADDRESSES:
      return getAddresses();

    case EMAILS:
      return getEmails();

    case PHONES:
      return getPhones();

    case PHOTOS:
      return getPhotos();

    case URLS:
      return getUrls();

    case PROVIDERS:
      return getProviders();

    case WORK_INFO:
      return getWork_info();

    case BUSINESS_INFO:
      return getBusiness_info();

    case SEO_ID:
      return getSeo_id();

    case NEIGHBORHOODS:
      return getNeighborhoods();

    case HEADER:
      return getHeader();

    case PERSON_INFO:
      return getPerson_info();

    case CONTACT_STATUS:
      return getContact_status();

    case CURRENT_ID:
      return getCurrent_id();

    case RECORD_VERSION:
      return Integer.valueOf(getRecord_version());

    case PREVIOUS_RECORD_VERSION:
      return Integer.valueOf(getPrevious_record_version());

    case SEO_IDS:
      return getSeo_ids();

    case IS_CLAIMED:
      return Boolean.valueOf(isIs_claimed());

    case SOCIAL_LINKS:
      return getSocial_links();

    case SHARING_LEVEL:
      return getSharing_level();

    case SENSITIVITY_LEVEL:
      return Short.valueOf(getSensitivity_level());

    case SOURCE:
      return getSource();

    }
    // Reached only if a constant had no case above; all 26 constants have one. A null field has
    // already thrown NullPointerException at the switch.
    throw new IllegalStateException();
  }

  /** Returns true if field corresponding to fieldID is set (has been assigned a value) and false otherwise */
  public boolean isSet(_Fields field) {
    // Unlike getFieldValue, a null field is rejected with IllegalArgumentException before the
    // switch is reached.
    if (field == null) {
      throw new IllegalArgumentException();
    }

    switch (field) {
    case LISTING_ID:
      return isSetListing_id();
    case TYPE:
      return isSetType();
    case IS_USER_GENERATED:
      return isSetIs_user_generated();
    case OBSOLETE_IS_PUBLISHED:
      return isSetOBSOLETE_is_published();
    case ADDRESSES:
      return isSetAddresses();
    case EMAILS:
      return isSetEmails();
    case PHONES:
      return isSetPhones();
    case PHOTOS:
      return isSetPhotos();
    case URLS:
      return isSetUrls();
    case PROVIDERS:
      return isSetProviders();
    case WORK_INFO:
      return isSetWork_info();
    case BUSINESS_INFO:
      return isSetBusiness_info();
    case SEO_ID:
      return isSetSeo_id();
    case NEIGHBORHOODS:
      return isSetNeighborhoods();
    case HEADER:
      return isSetHeader();
    case PERSON_INFO:
      return isSetPerson_info();
    case CONTACT_STATUS:
      return isSetContact_status();
    case CURRENT_ID:
      return isSetCurrent_id();
    case RECORD_VERSION:
      return isSetRecord_version();
    case PREVIOUS_RECORD_VERSION:
      return isSetPrevious_record_version();
    case SEO_IDS:
      return isSetSeo_ids();
    case IS_CLAIMED:
      return isSetIs_claimed();
    case SOCIAL_LINKS:
      return isSetSocial_links();
    case SHARING_LEVEL:
      return isSetSharing_level();
    case SENSITIVITY_LEVEL:
      return isSetSensitivity_level();
    case SOURCE:
      return isSetSource();
    }
    // Unreachable while every constant has a case, because null is rejected above.
    throw new IllegalStateException();
  }

  /**
   * Accepts only Listing instances and sends them to the typed overload; any other type, or null,
   * gives false.
   */
  @Override
  public boolean equals(Object that) {
    if (that == null)
      return false;
    if (that instanceof Listing)
      return this.equals((Listing)that);
    return false;
  }

  /**
   * Walks the fields in id order, and a field takes part only when at least one side has it.
   * Presence must match first, then values. For example, two listings whose record_version is
   * unset on both sides are equal even if one holds 5 and the other 7.
   */
  public boolean equals(Listing that) {
    if (that == null)
      return false;

    // The leading true && leaves the result of isSetListing_id unchanged.
    boolean this_present_listing_id = true && this.isSetListing_id();
    boolean that_present_listing_id = true && that.isSetListing_id();
    if (this_present_listing_id || that_present_listing_id) {
      if (!(this_present_listing_id && that_present_listing_id))
        return false;
      // Both sides are present at this point, so this.listing_id is non-null and the equals call
      // cannot throw.
      if (!this.listing_id.equals(that.listing_id))
        return false;
    }

    boolean this_present_type = true && this.isSetType();
    boolean that_present_type = true && that.isSetType();
    if (this_present_type || that_present_type) {
      if (!(this_present_type && that_present_type))
        return false;
      if (!this.type.equals(that.type))
        return false;
    }

    boolean this_present_is_user_generated = true && this.isSetIs_user_generated();
    boolean that_present_is_user_generated = true && that.isSetIs_user_generated();
    if (this_present_is_user_generated || that_present_is_user_generated) {
      if (!(this_present_is_user_generated && that_present_is_user_generated))
        return false;
      // Primitive values are compared with != only after both presence bits have matched.
      if (this.is_user_generated != that.is_user_generated)
        return false;
    }

    boolean this_present_OBSOLETE_is_published = true && this.isSetOBSOLETE_is_published();
    boolean that_present_OBSOLETE_is_published = true && that.isSetOBSOLETE_is_published();
    if (this_present_OBSOLETE_is_published || that_present_OBSOLETE_is_published) {
      if (!(this_present_OBSOLETE_is_published && that_present_OBSOLETE_is_published))
        return false;
      if (this.OBSOLETE_is_published != that.OBSOLETE_is_published)
        return false;
    }

    boolean this_present_addresses = true && this.isSetAddresses();
    boolean that_present_addresses = true && that.isSetAddresses();
    if (this_present_addresses || that_present_addresses) {
      if (!(this_present_addresses && that_present_addresses))
        return false;
      // List.equals needs the same size and pairwise-equal elements in the same order, so [a, b]
      // and [b, a] are different.
      if (!this.addresses.equals(that.addresses))
        return false;
    }

    boolean this_present_emails = true && this.isSetEmails();
    boolean that_present_emails = true && that.isSetEmails();
    if (this_present_emails || that_present_emails) {
      if (!(this_present_emails && that_present_emails))
        return false;
      if (!this.emails.equals(that.emails))
        return false;
    }

    boolean this_present_phones = true && this.isSetPhones();
    boolean that_present_phones = true && that.isSetPhones();
    if (this_present_phones || that_present_phones) {
      if (!(this_present_phones && that_present_phones))
        return false;
      if (!this.phones.equals(that.phones))
        return false;
    }

    boolean this_present_photos = true && this.isSetPhotos();
    boolean that_present_photos = true && that.isSetPhotos();
    if (this_present_photos || that_present_photos) {
      if (!(this_present_photos && that_present_photos))
        return false;
      if (!this.photos.equals(that.photos))
        return false;
    }

    boolean this_present_urls = true && this.isSetUrls();
    boolean that_present_urls = true && that.isSetUrls();
    if (this_present_urls || that_present_urls) {
      if (!(this_present_urls && that_present_urls))
        return false;
      if (!this.urls.equals(that.urls))
        return false;
    }

    boolean this_present_providers = true && this.isSetProviders();
    boolean that_present_providers = true && that.isSetProviders();
    if (this_present_providers || that_present_providers) {
      if (!(this_present_providers && that_present_providers))
        return false;
      if (!this.providers.equals(that.providers))
        return false;
    }

    boolean this_present_work_info = true && this.isSetWork_info();
    boolean that_present_work_info = true && that.isSetWork_info();
    if (this_present_work_info || that_present_work_info) {
      if (!(this_present_work_info && that_present_work_info))
        return false;
      if (!this.work_info.equals(that.work_info))
        return false;
    }

    boolean this_present_business_info = true && this.isSetBusiness_info();
    boolean that_present_business_info = true && that.isSetBusiness_info();
    if (this_present_business_info || that_present_business_info) {
      if (!(this_present_business_info && that_present_business_info))
        return false;
      if (!this.business_info.equals(that.business_info))
        return false;
    }

    boolean this_present_seo_id = true && this.isSetSeo_id();
    boolean that_present_seo_id = true && that.isSetSeo_id();
    if (this_present_seo_id || that_present_seo_id) {
      if (!(this_present_seo_id && that_present_seo_id))
        return false;
      if (!this.seo_id.equals(that.seo_id))
        return false;
    }

    boolean this_present_neighborhoods = true && this.isSetNeighborhoods();
    boolean that_present_neighborhoods = true && that.isSetNeighborhoods();
    if (this_present_neighborhoods || that_present_neighborhoods) {
      if (!(this_present_neighborhoods && that_present_neighborhoods))
        return false;
      if (!this.neighborhoods.equals(that.neighborhoods))
        return false;
    }

    boolean this_present_header = true && this.isSetHeader();
    boolean that_present_header = true && that.isSetHeader();
    if (this_present_header || that_present_header) {
      if (!(this_present_header && that_present_header))
        return false;
      if (!this.header.equals(that.header))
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

    boolean this_present_contact_status = true && this.isSetContact_status();
    boolean that_present_contact_status = true && that.isSetContact_status();
    if (this_present_contact_status || that_present_contact_status) {
      if (!(this_present_contact_status && that_present_contact_status))
        return false;
      if (!this.contact_status.equals(that.contact_status))
        return false;
    }

    boolean this_present_current_id = true && this.isSetCurrent_id();
    boolean that_present_current_id = true && that.isSetCurrent_id();
    if (this_present_current_id || that_present_current_id) {
      if (!(this_present_current_id && that_present_current_id))
        return false;
      if (!this.current_id.equals(that.current_id))
        return false;
    }

    boolean this_present_record_version = true && this.isSetRecord_version();
    boolean that_present_record_version = true && that.isSetRecord_version();
    if (this_present_record_version || that_present_record_version) {
      if (!(this_present_record_version && that_present_record_version))
        return false;
      // Compares the raw ints once both bit 2 flags are set; a present 0 differs from a present 1.
      if (this.record_version != that.record_version)
        return false;
    }

    boolean this_present_previous_record_version = true && this.isSetPrevious_record_version();
    boolean that_present_previous_record_version = true && that.isSetPrevious_record_version();
    if (this_present_previous_record_version || that_present_previous_record_version) {
      if (!(this_present_previous_record_version && that_present_previous_record_version))
        return false;
      if (this.previous_record_version != that.previous_record_version)
        return false;
    }

    boolean this_present_seo_ids = true && this.isSetSeo_ids();
    boolean that_present_seo_ids = true && that.isSetSeo_ids();
    if (this_present_seo_ids || that_present_seo_ids) {
      if (!(this_present_seo_ids && that_present_seo_ids))
        return false;
      if (!this.seo_ids.equals(that.seo_ids))
        return false;
    }

    boolean this_present_is_claimed = true && this.isSetIs_claimed();
    boolean that_present_is_claimed = true && that.isSetIs_claimed();
    if (this_present_is_claimed || that_present_is_claimed) {
      if (!(this_present_is_claimed && that_present_is_claimed))
        return false;
      if (this.is_claimed != that.is_claimed)
        return false;
    }

    boolean this_present_social_links = true && this.isSetSocial_links();
    boolean that_present_social_links = true && that.isSetSocial_links();
    if (this_present_social_links || that_present_social_links) {
      if (!(this_present_social_links && that_present_social_links))
        return false;
      if (!this.social_links.equals(that.social_links))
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

    boolean this_present_sensitivity_level = true && this.isSetSensitivity_level();
    boolean that_present_sensitivity_level = true && that.isSetSensitivity_level();
    if (this_present_sensitivity_level || that_present_sensitivity_level) {
      if (!(this_present_sensitivity_level && that_present_sensitivity_level))
        return false;
      // The short values are compared only when bit 5 is set on both sides.
      if (this.sensitivity_level != that.sensitivity_level)
        return false;
    }

    boolean this_present_source = true && this.isSetSource();
    boolean that_present_source = true && that.isSetSource();
    if (this_present_source || that_present_source) {
      if (!(this_present_source && that_present_source))
        return false;
      if (!this.source.equals(that.source))
        return false;
    }

    // Reached only when all 26 fields agree in presence and, where present, in value.
    return true;
  }

  @Override
  public int hashCode() {
    return 0;
  }

  /**
   * Orders first by class name when the classes differ, then field by field in id order. For each
   * field, presence is compared first: Boolean true sorts after false, so a listing that has
   * listing_id sorts after one that lacks it. The first field that differs decides, and a null
   * other throws NullPointerException at getClass.
   */
  public int compareTo(Listing other) {
    if (!getClass().equals(other.getClass())) {
      return getClass().getName().compareTo(other.getClass().getName());
    }

    int lastComparison = 0;
    // other is already typed as Listing, so this cast only gives it a second name.
    Listing typedOther = (Listing)other;

    // Returns 1 when only this side has the field, -1 when only the other does, and 0 when both
    // agree.
    lastComparison = Boolean.valueOf(isSetListing_id()).compareTo(typedOther.isSetListing_id());
    if (lastComparison != 0) {
      return lastComparison;
    }
    if (isSetListing_id()) {
      // Values are compared only when both sides have the field, because presence was equal above.
      lastComparison = org.apache.thrift.TBaseHelper.compareTo(this.listing_id, typedOther.listing_id);
      if (lastComparison != 0) {
        return lastComparison;
      }
    }
    lastComparison = Boolean.valueOf(isSetType()).compareTo(typedOther.isSetType());
    if (lastComparison != 0) {
      return lastComparison;
    }
    if (isSetType()) {
      lastComparison = org.apache.thrift.TBaseHelper.compareTo(this.type, typedOther.type);
      if (lastComparison != 0) {
        return lastComparison;
      }
    }
    lastComparison = Boolean.valueOf(isSetIs_user_generated()).compareTo(typedOther.isSetIs_user_generated());
    if (lastComparison != 0) {
      return lastComparison;
    }
    if (isSetIs_user_generated()) {
      lastComparison = org.apache.thrift.TBaseHelper.compareTo(this.is_user_generated, typedOther.is_user_generated);
      if (lastComparison != 0) {
        return lastComparison;
      }
    }
    lastComparison = Boolean.valueOf(isSetOBSOLETE_is_published()).compareTo(typedOther.isSetOBSOLETE_is_published());
    if (lastComparison != 0) {
      return lastComparison;
    }
    if (isSetOBSOLETE_is_published()) {
      lastComparison = org.apache.thrift.TBaseHelper.compareTo(this.OBSOLETE_is_published, typedOther.OBSOLETE_is_published);
      if (lastComparison != 0) {
        return lastComparison;
      }
    }
    lastComparison = Boolean.valueOf(isSetAddresses()).compareTo(typedOther.isSetAddresses());
    if (lastComparison != 0) {
      return lastComparison;
    }
    if (isSetAddresses()) {
      // List comparison is handed to TBaseHelper, which here receives two non-null lists.
      lastComparison = org.apache.thrift.TBaseHelper.compareTo(this.addresses, typedOther.addresses);
      if (lastComparison != 0) {
        return lastComparison;
      }
    }
    lastComparison = Boolean.valueOf(isSetEmails()).compareTo(typedOther.isSetEmails());
    if (lastComparison != 0) {
      return lastComparison;
    }
    if (isSetEmails()) {
      lastComparison = org.apache.thrift.TBaseHelper.compareTo(this.emails, typedOther.emails);
      if (lastComparison != 0) {
        return lastComparison;
      }
    }
    lastComparison = Boolean.valueOf(isSetPhones()).compareTo(typedOther.isSetPhones());
    if (lastComparison != 0) {
      return lastComparison;
    }
    if (isSetPhones()) {
      lastComparison = org.apache.thrift.TBaseHelper.compareTo(this.phones, typedOther.phones);
      if (lastComparison != 0) {
        return lastComparison;
      }
    }
    lastComparison = Boolean.valueOf(isSetPhotos()).compareTo(typedOther.isSetPhotos());
    if (lastComparison != 0) {
      return lastComparison;
    }
    if (isSetPhotos()) {
      lastComparison = org.apache.thrift.TBaseHelper.compareTo(this.photos, typedOther.photos);
      if (lastComparison != 0) {
        return lastComparison;
      }
    }
    lastComparison = Boolean.valueOf(isSetUrls()).compareTo(typedOther.isSetUrls());
    if (lastComparison != 0) {
      return lastComparison;
    }
    if (isSetUrls()) {
      lastComparison = org.apache.thrift.TBaseHelper.compareTo(this.urls, typedOther.urls);
      if (lastComparison != 0) {
        return lastComparison;
      }
    }
    lastComparison = Boolean.valueOf(isSetProviders()).compareTo(typedOther.isSetProviders());
    if (lastComparison != 0) {
      return lastComparison;
    }
    if (isSetProviders()) {
      lastComparison = org.apache.thrift.TBaseHelper.compareTo(this.providers, typedOther.providers);
      if (lastComparison != 0) {
        return lastComparison;
      }
    }
    lastComparison = Boolean.valueOf(isSetWork_info()).compareTo(typedOther.isSetWork_info());
    if (lastComparison != 0) {
      return lastComparison;
    }
    if (isSetWork_info()) {
      lastComparison = org.apache.thrift.TBaseHelper.compareTo(this.work_info, typedOther.work_info);
      if (lastComparison != 0) {
        return lastComparison;
      }
    }
    lastComparison = Boolean.valueOf(isSetBusiness_info()).compareTo(typedOther.isSetBusiness_info());
    if (lastComparison != 0) {
      return lastComparison;
    }
    if (isSetBusiness_info()) {
      lastComparison = org.apache.thrift.TBaseHelper.compareTo(this.business_info, typedOther.business_info);
      if (lastComparison != 0) {
        return lastComparison;
      }
    }
    lastComparison = Boolean.valueOf(isSetSeo_id()).compareTo(typedOther.isSetSeo_id());
    if (lastComparison != 0) {
      return lastComparison;
    }
    if (isSetSeo_id()) {
      lastComparison = org.apache.thrift.TBaseHelper.compareTo(this.seo_id, typedOther.seo_id);
      if (lastComparison != 0) {
        return lastComparison;
      }
    }
    lastComparison = Boolean.valueOf(isSetNeighborhoods()).compareTo(typedOther.isSetNeighborhoods());
    if (lastComparison != 0) {
      return lastComparison;
    }
    if (isSetNeighborhoods()) {
      lastComparison = org.apache.thrift.TBaseHelper.compareTo(this.neighborhoods, typedOther.neighborhoods);
      if (lastComparison != 0) {
        return lastComparison;
      }
    }
    lastComparison = Boolean.valueOf(isSetHeader()).compareTo(typedOther.isSetHeader());
    if (lastComparison != 0) {
      return lastComparison;
    }
    if (isSetHeader()) {
      lastComparison = org.apache.thrift.TBaseHelper.compareTo(this.header, typedOther.header);
      if (lastComparison != 0) {
        return lastComparison;
      }
    }
    lastComparison = Boolean.valueOf(isSetPerson_info()).compareTo(typedOther.isSetPerson_info());
    if (lastComparison != 0) {
      return lastComparison;
    }
    if (isSetPerson_info()) {
      lastComparison = org.apache.thrift.TBaseHelper.compareTo(this.person_info, typedOther.person_info);
      if (lastComparison != 0) {
        return lastComparison;
      }
    }
    lastComparison = Boolean.valueOf(isSetContact_status()).compareTo(typedOther.isSetContact_status());
    if (lastComparison != 0) {
      return lastComparison;
    }
    if (isSetContact_status()) {
      lastComparison = org.apache.thrift.TBaseHelper.compareTo(this.contact_status, typedOther.contact_status);
      if (lastComparison != 0) {
        return lastComparison;
      }
    }
    lastComparison = Boolean.valueOf(isSetCurrent_id()).compareTo(typedOther.isSetCurrent_id());
    if (lastComparison != 0) {
      return lastComparison;
    }
    if (isSetCurrent_id()) {
      lastComparison = org.apache.thrift.TBaseHelper.compareTo(this.current_id, typedOther.current_id);
      if (lastComparison != 0) {
        return lastComparison;
      }
    }
    lastComparison = Boolean.valueOf(isSetRecord_version()).compareTo(typedOther.isSetRecord_version());
    if (lastComparison != 0) {
      return lastComparison;
    }
    if (isSetRecord_version()) {
      // Both versions are present here, and the ints are compared through TBaseHelper.
      lastComparison = org.apache.thrift.TBaseHelper.compareTo(this.record_version, typedOther.record_version);
      if (lastComparison != 0) {
        return lastComparison;
      }
    }
    lastComparison = Boolean.valueOf(isSetPrevious_record_version()).compareTo(typedOther.isSetPrevious_record_version());
    if (lastComparison != 0) {
      return lastComparison;
    }
    if (isSetPrevious_record_version()) {
      lastComparison = org.apache.thrift.TBaseHelper.compareTo(this.previous_record_version, typedOther.previous_record_version);
      if (lastComparison != 0) {
        return lastComparison;
      }
    }
    lastComparison = Boolean.valueOf(isSetSeo_ids()).compareTo(typedOther.isSetSeo_ids());
    if (lastComparison != 0) {
      return lastComparison;
    }
    if (isSetSeo_ids()) {
      lastComparison = org.apache.thrift.TBaseHelper.compareTo(this.seo_ids, typedOther.seo_ids);
      if (lastComparison != 0) {
        return lastComparison;
      }
    }
    lastComparison = Boolean.valueOf(isSetIs_claimed()).compareTo(typedOther.isSetIs_claimed());
    if (lastComparison != 0) {
      return lastComparison;
    }
    if (isSetIs_claimed()) {
      lastComparison = org.apache.thrift.TBaseHelper.compareTo(this.is_claimed, typedOther.is_claimed);
      if (lastComparison != 0) {
        return lastComparison;
      }
    }
    lastComparison = Boolean.valueOf(isSetSocial_links()).compareTo(typedOther.isSetSocial_links());
    if (lastComparison != 0) {
      return lastComparison;
    }
    if (isSetSocial_links()) {
      lastComparison = org.apache.thrift.TBaseHelper.compareTo(this.social_links, typedOther.social_links);
      if (lastComparison != 0) {
        return lastComparison;
      }
    }
    lastComparison = Boolean.valueOf(isSetSharing_level()).compareTo(typedOther.isSetSharing_level());
    if (lastComparison != 0) {
      return lastComparison;
    }
    if (isSetSharing_level()) {
      lastComparison = org.apache.thrift.TBaseHelper.compareTo(this.sharing_level, typedOther.sharing_level);
      if (lastComparison != 0) {
        return lastComparison;
      }
    }
    lastComparison = Boolean.valueOf(isSetSensitivity_level()).compareTo(typedOther.isSetSensitivity_level());
    if (lastComparison != 0) {
      return lastComparison;
    }
    if (isSetSensitivity_level()) {
      lastComparison = org.apache.thrift.TBaseHelper.compareTo(this.sensitivity_level, typedOther.sensitivity_level);
      if (lastComparison != 0) {
        return lastComparison;
      }
    }
    lastComparison = Boolean.valueOf(isSetSource()).compareTo(typedOther.isSetSource());
    if (lastComparison != 0) {
      return lastComparison;
    }
    if (isSetSource()) {
      lastComparison = org.apache.thrift.TBaseHelper.compareTo(this.source, typedOther.source);
      if (lastComparison != 0) {
        return lastComparison;
      }
    }
    // Zero only when every field matches in presence and compares equal in value.
    return 0;
  }

  /**
   * Returns null for ids with no field, such as 6 or 29, as findByThriftId does.
   */
  public _Fields fieldForId(int fieldId) {
    return _Fields.findByThriftId(fieldId);
  }

  /**
   * Looks up the scheme by the protocol's scheme class and fills this object in place. Fields
   * missing from the input keep the values they had before the call.
   */
  public void read(org.apache.thrift.protocol.TProtocol iprot) throws org.apache.thrift.TException {
    schemes.get(iprot.getScheme()).getScheme().read(iprot, this);
  }

  /**
   * Uses the same lookup as read, so the encoding chosen depends only on the protocol passed in.
   */
  public void write(org.apache.thrift.protocol.TProtocol oprot) throws org.apache.thrift.TException {
    schemes.get(oprot.getScheme()).getScheme().write(oprot, this);
  }

  /**
   * Prints only present fields, in id order, as name:value pairs joined by ", ". For example, a
   * listing with only seo_id "x" and record_version 3 prints as Listing(seo_id:x,
   * record_version:3); lists print through their own toString.
   */
  @Override
  public String toString() {
    StringBuilder sb = new StringBuilder("Listing(");
    // Stays true until the first present field has been printed, so no separator comes before it.
    boolean first = true;

    if (isSetListing_id()) {
      sb.append("listing_id:");
      if (this.listing_id == null) {
        sb.append("null");
      } else {
        sb.append(this.listing_id);
      }
      first = false;
    }
    if (isSetType()) {
      if (!first) sb.append(", ");
      sb.append("type:");
      if (this.type == null) {
        sb.append("null");
      } else {
        sb.append(this.type);
      }
      first = false;
    }
    // Primitive fields print only when their bit is set, whatever value they hold.
    if (isSetIs_user_generated()) {
      if (!first) sb.append(", ");
      sb.append("is_user_generated:");
      sb.append(this.is_user_generated);
      first = false;
    }
    if (isSetOBSOLETE_is_published()) {
      if (!first) sb.append(", ");
      sb.append("OBSOLETE_is_published:");
      sb.append(this.OBSOLETE_is_published);
      first = false;
    }
    if (isSetAddresses()) {
      if (!first) sb.append(", ");
      sb.append("addresses:");
      if (this.addresses == null) {
        sb.append("null");
      } else {
        sb.append(this.addresses);
      }
      first = false;
    }
    if (isSetEmails()) {
      if (!first) sb.append(", ");
      sb.append("emails:");
      if (this.emails == null) {
        sb.append("null");
      } else {
        sb.append(this.emails);
      }
      first = false;
    }
    if (isSetPhones()) {
      if (!first) sb.append(", ");
      sb.append("phones:");
      if (this.phones == null) {
        sb.append("null");
      } else {
        sb.append(this.phones);
      }
      first = false;
    }
    if (isSetPhotos()) {
      if (!first) sb.append(", ");
      sb.append("photos:");
      if (this.photos == null) {
        sb.append("null");
      } else {
        sb.append(this.photos);
      }
      first = false;
    }
    if (isSetUrls()) {
      if (!first) sb.append(", ");
      sb.append("urls:");
      if (this.urls == null) {
        sb.append("null");
      } else {
        sb.append(this.urls);
      }
      first = false;
    }
    if (isSetProviders()) {
      if (!first) sb.append(", ");
      sb.append("providers:");
      if (this.providers == null) {
        sb.append("null");
      } else {
        sb.append(this.providers);
      }
      first = false;
    }
    if (isSetWork_info()) {
      if (!first) sb.append(", ");
      sb.append("work_info:");
      if (this.work_info == null) {
        sb.append("null");
      } else {
        sb.append(this.work_info);
      }
      first = false;
    }
    if (isSetBusiness_info()) {
      if (!first) sb.append(", ");
      sb.append("business_info:");
      if (this.business_info == null) {
        sb.append("null");
      } else {
        sb.append(this.business_info);
      }
      first = false;
    }
    if (isSetSeo_id()) {
      if (!first) sb.append(", ");
      sb.append("seo_id:");
      if (this.seo_id == null) {
        sb.append("null");
      } else {
        sb.append(this.seo_id);
      }
      first = false;
    }
    if (isSetNeighborhoods()) {
      if (!first) sb.append(", ");
      sb.append("neighborhoods:");
      if (this.neighborhoods == null) {
        sb.append("null");
      } else {
        sb.append(this.neighborhoods);
      }
      first = false;
    }
    if (isSetHeader()) {
      if (!first) sb.append(", ");
      sb.append("header:");
      if (this.header == null) {
        sb.append("null");
      } else {
        sb.append(this.header);
      }
      first = false;
    }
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
    if (isSetCurrent_id()) {
      if (!first) sb.append(", ");
      sb.append("current_id:");
      if (this.current_id == null) {
        sb.append("null");
      } else {
        sb.append(this.current_id);
      }
      first = false;
    }
    if (isSetRecord_version()) {
      if (!first) sb.append(", ");
      sb.append("record_version:");
      sb.append(this.record_version);
      first = false;
    }
    if (isSetPrevious_record_version()) {
      if (!first) sb.append(", ");
      sb.append("previous_record_version:");
      sb.append(this.previous_record_version);
      first = false;
    }
    if (isSetSeo_ids()) {
      if (!first) sb.append(", ");
      sb.append("seo_ids:");
      if (this.seo_ids == null) {
        sb.append("null");
      } else {
        sb.append(this.seo_ids);
      }
      first = false;
    }
    if (isSetIs_claimed()) {
      if (!first) sb.append(", ");
      sb.append("is_claimed:");
      sb.append(this.is_claimed);
      first = false;
    }
    if (isSetSocial_links()) {
      if (!first) sb.append(", ");
      sb.append("social_links:");
      if (this.social_links == null) {
        sb.append("null");
      } else {
        sb.append(this.social_links);
      }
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
    if (isSetSensitivity_level()) {
      if (!first) sb.append(", ");
      sb.append("sensitivity_level:");
      sb.append(this.sensitivity_level);
      first = false;
    }
    // The last field does not reset first, since nothing comes after it.
    if (isSetSource()) {
      if (!first) sb.append(", ");
      sb.append("source:");
      if (this.source == null) {
        sb.append("null");
      } else {
        sb.append(this.source);
      }
    }
    // The closing parenthesis is appended even when no field is present, giving Listing().
    sb.append(")");
    return sb.toString();
  }

  /**
   * Every field is optional, so there is nothing to enforce; the standard scheme calls this before
   * writing and after reading.
   */
  public void validate() throws org.apache.thrift.TException {
    // check for required fields
  }

  /**
   * Java serialization writes this object as Thrift compact encoding on the object stream. A
   * TException is rethrown as an IOException carrying its message.
   */
  private void writeObject(java.io.ObjectOutputStream out) throws java.io.IOException {
    try {
      write(new org.apache.thrift.protocol.TCompactProtocol(new org.apache.thrift.transport.TIOStreamTransport(out)));
    } catch (org.apache.thrift.TException te) {
      throw new java.io.IOException(te.getMessage());
    }
  }

  private void readObject(java.io.ObjectInputStream in) throws java.io.IOException, ClassNotFoundException {
    try {
      // it doesn't seem like you should have to do this, but java serialization is wacky, and doesn't call the default constructor.
      __isset_bit_vector = new BitSet(1);
      // A java.util.BitSet grows on demand, so the size-1 vector created above still holds bits 0
      // to 5. The compact protocol is not a tuple protocol, so the standard tagged scheme reads
      // the data that writeObject wrote.
      read(new org.apache.thrift.protocol.TCompactProtocol(new org.apache.thrift.transport.TIOStreamTransport(in)));
    } catch (org.apache.thrift.TException te) {
      throw new java.io.IOException(te.getMessage());
    }
  }

  /**
   * Stateless factory that returns a new standard scheme each time the schemes map is consulted.
   */
  private static class ListingStandardSchemeFactory implements SchemeFactory {
    public ListingStandardScheme getScheme() {
      return new ListingStandardScheme();
    }
  }

  /**
   * Tagged encoding: each present field is written as a header holding its type and id, then its
   * value, and a STOP marker ends the struct.
   */
  private static class ListingStandardScheme extends StandardScheme<Listing> {

    /**
     * Reads field headers until STOP. A known id with the expected type is decoded into struct,
     * while a mismatched type or an unknown id is skipped with TProtocolUtil.skip so the stream
     * stays aligned. Fields not found in the input keep their earlier values, so reading into a
     * reused Listing can mix old and new data.
     */
    public void read(org.apache.thrift.protocol.TProtocol iprot, Listing struct) throws org.apache.thrift.TException {
      org.apache.thrift.protocol.TField schemeField;
      iprot.readStructBegin();
      while (true)
      {
        schemeField = iprot.readFieldBegin();
        // STOP is the only way out of the loop; without it the reader would keep reading headers.
        if (schemeField.type == org.apache.thrift.protocol.TType.STOP) { 
          break;
        }
        // Switches on the raw wire id rather than on _Fields, so field order on the wire does not
        // matter.
        switch (schemeField.id) {
          case 1: // LISTING_ID
            if (schemeField.type == org.apache.thrift.protocol.TType.STRING) {
              struct.listing_id = iprot.readString();
              // For object fields this call changes nothing; the non-null value just assigned
              // already makes the field present.
              struct.setListing_idIsSet(true);
            } else { 
              // A value under a known id but with an unexpected wire type is skipped, leaving the
              // field as it was.
              org.apache.thrift.protocol.TProtocolUtil.skip(iprot, schemeField.type);
            }
            break;
          case 2: // TYPE
            if (schemeField.type == org.apache.thrift.protocol.TType.I32) {
              // The I32 is turned back into a constant by ListingType.findByValue; the field
              // counts as present only if that lookup returns non-null.
              struct.type = com.galvanor.data.ListingType.findByValue(iprot.readI32());
              struct.setTypeIsSet(true);
            } else { 
              org.apache.thrift.protocol.TProtocolUtil.skip(iprot, schemeField.type);
            }
            break;
          case 3: // IS_USER_GENERATED
            if (schemeField.type == org.apache.thrift.protocol.TType.BOOL) {
              struct.is_user_generated = iprot.readBool();
              // Setting bit 0 here is what makes a value that was read count, even when that value
              // is false.
              struct.setIs_user_generatedIsSet(true);
            } else { 
              org.apache.thrift.protocol.TProtocolUtil.skip(iprot, schemeField.type);
            }
            break;
          case 4: // OBSOLETE_IS_PUBLISHED
            if (schemeField.type == org.apache.thrift.protocol.TType.BOOL) {
              struct.OBSOLETE_is_published = iprot.readBool();
              struct.setOBSOLETE_is_publishedIsSet(true);
            } else { 
              org.apache.thrift.protocol.TProtocolUtil.skip(iprot, schemeField.type);
            }
            break;
          case 5: // ADDRESSES
            if (schemeField.type == org.apache.thrift.protocol.TType.LIST) {
              {
                org.apache.thrift.protocol.TList _list0 = iprot.readListBegin();
                // The list is sized from the count in the list header, and each element decodes
                // itself through its own read method.
                struct.addresses = new ArrayList<Location>(_list0.size);
                for (int _i1 = 0; _i1 < _list0.size; ++_i1)
                {
                  Location _elem2;
                  _elem2 = new Location();
                  _elem2.read(iprot);
                  struct.addresses.add(_elem2);
                }
                // readListEnd closes the list before the field ends, keeping the protocol's
                // framing in balance.
                iprot.readListEnd();
              }
              struct.setAddressesIsSet(true);
            } else { 
              org.apache.thrift.protocol.TProtocolUtil.skip(iprot, schemeField.type);
            }
            break;
          case 7: // EMAILS
            if (schemeField.type == org.apache.thrift.protocol.TType.LIST) {
              {
                org.apache.thrift.protocol.TList _list3 = iprot.readListBegin();
                struct.emails = new ArrayList<Email>(_list3.size);
                for (int _i4 = 0; _i4 < _list3.size; ++_i4)
                {
                  Email _elem5;
                  _elem5 = new Email();
                  _elem5.read(iprot);
                  struct.emails.add(_elem5);
                }
                iprot.readListEnd();
              }
              struct.setEmailsIsSet(true);
            } else { 
              org.apache.thrift.protocol.TProtocolUtil.skip(iprot, schemeField.type);
            }
            break;
          case 10: // PHONES
            if (schemeField.type == org.apache.thrift.protocol.TType.LIST) {
              {
                org.apache.thrift.protocol.TList _list6 = iprot.readListBegin();
                struct.phones = new ArrayList<Phone>(_list6.size);
                for (int _i7 = 0; _i7 < _list6.size; ++_i7)
                {
                  Phone _elem8;
                  _elem8 = new Phone();
                  _elem8.read(iprot);
                  struct.phones.add(_elem8);
                }
                iprot.readListEnd();
              }
              struct.setPhonesIsSet(true);
            } else { 
              org.apache.thrift.protocol.TProtocolUtil.skip(iprot, schemeField.type);
            }
            break;
          case 11: // PHOTOS
            if (schemeField.type == org.apache.thrift.protocol.TType.LIST) {
              {
                org.apache.thrift.protocol.TList _list9 = iprot.readListBegin();
                struct.photos = new ArrayList<Photo>(_list9.size);
                for (int _i10 = 0; _i10 < _list9.size; ++_i10)
                {
                  Photo _elem11;
                  _elem11 = new Photo();
                  _elem11.read(iprot);
                  struct.photos.add(_elem11);
                }
                iprot.readListEnd();
              }
              struct.setPhotosIsSet(true);
            } else { 
              org.apache.thrift.protocol.TProtocolUtil.skip(iprot, schemeField.type);
            }
            break;
          case 12: // URLS
            if (schemeField.type == org.apache.thrift.protocol.TType.LIST) {
              {
                org.apache.thrift.protocol.TList _list12 = iprot.readListBegin();
                struct.urls = new ArrayList<Url>(_list12.size);
                for (int _i13 = 0; _i13 < _list12.size; ++_i13)
                {
                  Url _elem14;
                  _elem14 = new Url();
                  _elem14.read(iprot);
                  struct.urls.add(_elem14);
                }
                iprot.readListEnd();
              }
              struct.setUrlsIsSet(true);
            } else { 
              org.apache.thrift.protocol.TProtocolUtil.skip(iprot, schemeField.type);
            }
            break;
          case 13: // PROVIDERS
            if (schemeField.type == org.apache.thrift.protocol.TType.LIST) {
              {
                org.apache.thrift.protocol.TList _list15 = iprot.readListBegin();
                struct.providers = new ArrayList<Provider>(_list15.size);
                for (int _i16 = 0; _i16 < _list15.size; ++_i16)
                {
                  Provider _elem17;
                  _elem17 = new Provider();
                  _elem17.read(iprot);
                  struct.providers.add(_elem17);
                }
                iprot.readListEnd();
              }
              struct.setProvidersIsSet(true);
            } else { 
              org.apache.thrift.protocol.TProtocolUtil.skip(iprot, schemeField.type);
            }
            break;
          case 14: // WORK_INFO
            if (schemeField.type == org.apache.thrift.protocol.TType.LIST) {
              {
                org.apache.thrift.protocol.TList _list18 = iprot.readListBegin();
                struct.work_info = new ArrayList<WorkInfo>(_list18.size);
                for (int _i19 = 0; _i19 < _list18.size; ++_i19)
                {
                  WorkInfo _elem20;
                  _elem20 = new WorkInfo();
                  _elem20.read(iprot);
                  struct.work_info.add(_elem20);
                }
                iprot.readListEnd();
              }
              struct.setWork_infoIsSet(true);
            } else { 
              org.apache.thrift.protocol.TProtocolUtil.skip(iprot, schemeField.type);
            }
            break;
          case 15: // BUSINESS_INFO
            if (schemeField.type == org.apache.thrift.protocol.TType.STRUCT) {
              // A new BusinessInfo replaces any earlier one, so nothing from a previous value
              // survives.
              struct.business_info = new BusinessInfo();
              struct.business_info.read(iprot);
              struct.setBusiness_infoIsSet(true);
            } else { 
              org.apache.thrift.protocol.TProtocolUtil.skip(iprot, schemeField.type);
            }
            break;
          case 16: // SEO_ID
            if (schemeField.type == org.apache.thrift.protocol.TType.STRING) {
              struct.seo_id = iprot.readString();
              struct.setSeo_idIsSet(true);
            } else { 
              org.apache.thrift.protocol.TProtocolUtil.skip(iprot, schemeField.type);
            }
            break;
          case 17: // NEIGHBORHOODS
            if (schemeField.type == org.apache.thrift.protocol.TType.LIST) {
              {
                org.apache.thrift.protocol.TList _list21 = iprot.readListBegin();
                struct.neighborhoods = new ArrayList<Location>(_list21.size);
                for (int _i22 = 0; _i22 < _list21.size; ++_i22)
                {
                  Location _elem23;
                  _elem23 = new Location();
                  _elem23.read(iprot);
                  struct.neighborhoods.add(_elem23);
                }
                iprot.readListEnd();
              }
              struct.setNeighborhoodsIsSet(true);
            } else { 
              org.apache.thrift.protocol.TProtocolUtil.skip(iprot, schemeField.type);
            }
            break;
          case 18: // HEADER
            if (schemeField.type == org.apache.thrift.protocol.TType.STRUCT) {
              struct.header = new ListingHeader();
              struct.header.read(iprot);
              struct.setHeaderIsSet(true);
            } else { 
              org.apache.thrift.protocol.TProtocolUtil.skip(iprot, schemeField.type);
            }
            break;
          case 19: // PERSON_INFO
            if (schemeField.type == org.apache.thrift.protocol.TType.STRUCT) {
              struct.person_info = new PersonInfo();
              struct.person_info.read(iprot);
              struct.setPerson_infoIsSet(true);
            } else { 
              org.apache.thrift.protocol.TProtocolUtil.skip(iprot, schemeField.type);
            }
            break;
          case 20: // CONTACT_STATUS
            if (schemeField.type == org.apache.thrift.protocol.TType.I32) {
              struct.contact_status = com.galvanor.data.ContactStatus.findByValue(iprot.readI32());
              struct.setContact_statusIsSet(true);
            } else { 
              org.apache.thrift.protocol.TProtocolUtil.skip(iprot, schemeField.type);
            }
            break;
          case 21: // CURRENT_ID
            if (schemeField.type == org.apache.thrift.protocol.TType.STRING) {
              struct.current_id = iprot.readString();
              struct.setCurrent_idIsSet(true);
            } else { 
              org.apache.thrift.protocol.TProtocolUtil.skip(iprot, schemeField.type);
            }
            break;
          case 22: // RECORD_VERSION
            if (schemeField.type == org.apache.thrift.protocol.TType.I32) {
              struct.record_version = iprot.readI32();
              struct.setRecord_versionIsSet(true);
            } else { 
              org.apache.thrift.protocol.TProtocolUtil.skip(iprot, schemeField.type);
            }
            break;
          case 23: // PREVIOUS_RECORD_VERSION
            if (schemeField.type == org.apache.thrift.protocol.TType.I32) {
              struct.previous_record_version = iprot.readI32();
              struct.setPrevious_record_versionIsSet(true);
            } else { 
              org.apache.thrift.protocol.TProtocolUtil.skip(iprot, schemeField.type);
            }
            break;
          case 24: // SEO_IDS
            if (schemeField.type == org.apache.thrift.protocol.TType.LIST) {
              {
                org.apache.thrift.protocol.TList _list24 = iprot.readListBegin();
                struct.seo_ids = new ArrayList<String>(_list24.size);
                for (int _i25 = 0; _i25 < _list24.size; ++_i25)
                {
                  String _elem26;
                  // seo_ids elements are read as plain strings, matching the STRING list header
                  // the writer emits.
                  _elem26 = iprot.readString();
                  struct.seo_ids.add(_elem26);
                }
                iprot.readListEnd();
              }
              struct.setSeo_idsIsSet(true);
            } else { 
              org.apache.thrift.protocol.TProtocolUtil.skip(iprot, schemeField.type);
            }
            break;
          case 25: // IS_CLAIMED
            if (schemeField.type == org.apache.thrift.protocol.TType.BOOL) {
              struct.is_claimed = iprot.readBool();
              struct.setIs_claimedIsSet(true);
            } else { 
              org.apache.thrift.protocol.TProtocolUtil.skip(iprot, schemeField.type);
            }
            break;
          case 26: // SOCIAL_LINKS
            if (schemeField.type == org.apache.thrift.protocol.TType.LIST) {
              {
                org.apache.thrift.protocol.TList _list27 = iprot.readListBegin();
                struct.social_links = new ArrayList<SocialLink>(_list27.size);
                for (int _i28 = 0; _i28 < _list27.size; ++_i28)
                {
                  SocialLink _elem29;
                  _elem29 = new SocialLink();
                  _elem29.read(iprot);
                  struct.social_links.add(_elem29);
                }
                iprot.readListEnd();
              }
              struct.setSocial_linksIsSet(true);
            } else { 
              org.apache.thrift.protocol.TProtocolUtil.skip(iprot, schemeField.type);
            }
            break;
          case 27: // SHARING_LEVEL
            if (schemeField.type == org.apache.thrift.protocol.TType.I32) {
              struct.sharing_level = com.galvanor.data.SharingLevel.findByValue(iprot.readI32());
              struct.setSharing_levelIsSet(true);
            } else { 
              org.apache.thrift.protocol.TProtocolUtil.skip(iprot, schemeField.type);
            }
            break;
          case 28: // SENSITIVITY_LEVEL
            if (schemeField.type == org.apache.thrift.protocol.TType.I16) {
              // Read with readI16, matching the I16 type this field is written with.
              struct.sensitivity_level = iprot.readI16();
              struct.setSensitivity_levelIsSet(true);
            } else { 
              org.apache.thrift.protocol.TProtocolUtil.skip(iprot, schemeField.type);
            }
            break;
          case 201: // SOURCE
            if (schemeField.type == org.apache.thrift.protocol.TType.STRING) {
              struct.source = iprot.readString();
              struct.setSourceIsSet(true);
            } else { 
              org.apache.thrift.protocol.TProtocolUtil.skip(iprot, schemeField.type);
            }
            break;
          default:
            // Unknown ids, such as 6 or anything from 29 to 200, are skipped whole, which lets
            // older readers accept data that carries extra fields.
            org.apache.thrift.protocol.TProtocolUtil.skip(iprot, schemeField.type);
        }
        // Called after every field, known or skipped, to close that field's framing.
        iprot.readFieldEnd();
      }
      iprot.readStructEnd();
      // Runs after the whole struct has been read; since every field is optional, it always
      // passes.
      struct.validate();
    }

    /**
     * Writes the present fields in id order, each as header, value and field end, then writes
     * STOP. validate runs first.
     */
    public void write(org.apache.thrift.protocol.TProtocol oprot, Listing struct) throws org.apache.thrift.TException {
      struct.validate();

      oprot.writeStructBegin(STRUCT_DESC);
      // For object fields the null test and the isSet test are the same condition; both guard the
      // dereference below.
      if (struct.listing_id != null) {
        if (struct.isSetListing_id()) {
          oprot.writeFieldBegin(LISTING_ID_FIELD_DESC);
          oprot.writeString(struct.listing_id);
          oprot.writeFieldEnd();
        }
      }
      if (struct.type != null) {
        if (struct.isSetType()) {
          oprot.writeFieldBegin(TYPE_FIELD_DESC);
          // The enum is written as its getValue number, and the reader maps that number back with
          // findByValue.
          oprot.writeI32(struct.type.getValue());
          oprot.writeFieldEnd();
        }
      }
      // Primitive fields are written only when their bit is set, so a nonzero value whose bit is
      // clear is dropped.
      if (struct.isSetIs_user_generated()) {
        oprot.writeFieldBegin(IS_USER_GENERATED_FIELD_DESC);
        oprot.writeBool(struct.is_user_generated);
        oprot.writeFieldEnd();
      }
      if (struct.isSetOBSOLETE_is_published()) {
        oprot.writeFieldBegin(OBSOLETE_IS_PUBLISHED_FIELD_DESC);
        oprot.writeBool(struct.OBSOLETE_is_published);
        oprot.writeFieldEnd();
      }
      if (struct.addresses != null) {
        if (struct.isSetAddresses()) {
          oprot.writeFieldBegin(ADDRESSES_FIELD_DESC);
          {
            // The list header gives the element type STRUCT and the element count, and then each
            // element writes itself.
            oprot.writeListBegin(new org.apache.thrift.protocol.TList(org.apache.thrift.protocol.TType.STRUCT, struct.addresses.size()));
            for (Location _iter30 : struct.addresses)
            {
              _iter30.write(oprot);
            }
            oprot.writeListEnd();
          }
          oprot.writeFieldEnd();
        }
      }
      if (struct.emails != null) {
        if (struct.isSetEmails()) {
          oprot.writeFieldBegin(EMAILS_FIELD_DESC);
          {
            oprot.writeListBegin(new org.apache.thrift.protocol.TList(org.apache.thrift.protocol.TType.STRUCT, struct.emails.size()));
            for (Email _iter31 : struct.emails)
            {
              _iter31.write(oprot);
            }
            oprot.writeListEnd();
          }
          oprot.writeFieldEnd();
        }
      }
      if (struct.phones != null) {
        if (struct.isSetPhones()) {
          oprot.writeFieldBegin(PHONES_FIELD_DESC);
          {
            oprot.writeListBegin(new org.apache.thrift.protocol.TList(org.apache.thrift.protocol.TType.STRUCT, struct.phones.size()));
            for (Phone _iter32 : struct.phones)
            {
              _iter32.write(oprot);
            }
            oprot.writeListEnd();
          }
          oprot.writeFieldEnd();
        }
      }
      if (struct.photos != null) {
        if (struct.isSetPhotos()) {
          oprot.writeFieldBegin(PHOTOS_FIELD_DESC);
          {
            oprot.writeListBegin(new org.apache.thrift.protocol.TList(org.apache.thrift.protocol.TType.STRUCT, struct.photos.size()));
            for (Photo _iter33 : struct.photos)
            {
              _iter33.write(oprot);
            }
            oprot.writeListEnd();
          }
          oprot.writeFieldEnd();
        }
      }
      if (struct.urls != null) {
        if (struct.isSetUrls()) {
          oprot.writeFieldBegin(URLS_FIELD_DESC);
          {
            oprot.writeListBegin(new org.apache.thrift.protocol.TList(org.apache.thrift.protocol.TType.STRUCT, struct.urls.size()));
            for (Url _iter34 : struct.urls)
            {
              _iter34.write(oprot);
            }
            oprot.writeListEnd();
          }
          oprot.writeFieldEnd();
        }
      }
      if (struct.providers != null) {
        if (struct.isSetProviders()) {
          oprot.writeFieldBegin(PROVIDERS_FIELD_DESC);
          {
            oprot.writeListBegin(new org.apache.thrift.protocol.TList(org.apache.thrift.protocol.TType.STRUCT, struct.providers.size()));
            for (Provider _iter35 : struct.providers)
            {
              _iter35.write(oprot);
            }
            oprot.writeListEnd();
          }
          oprot.writeFieldEnd();
        }
      }
      if (struct.work_info != null) {
        if (struct.isSetWork_info()) {
          oprot.writeFieldBegin(WORK_INFO_FIELD_DESC);
          {
            oprot.writeListBegin(new org.apache.thrift.protocol.TList(org.apache.thrift.protocol.TType.STRUCT, struct.work_info.size()));
            for (WorkInfo _iter36 : struct.work_info)
            {
              _iter36.write(oprot);
            }
            oprot.writeListEnd();
          }
          oprot.writeFieldEnd();
        }
      }
      if (struct.business_info != null) {
        if (struct.isSetBusiness_info()) {
          oprot.writeFieldBegin(BUSINESS_INFO_FIELD_DESC);
          // The nested struct writes its own fields and STOP inside this field's framing.
          struct.business_info.write(oprot);
          oprot.writeFieldEnd();
        }
      }
      if (struct.seo_id != null) {
        if (struct.isSetSeo_id()) {
          oprot.writeFieldBegin(SEO_ID_FIELD_DESC);
          oprot.writeString(struct.seo_id);
          oprot.writeFieldEnd();
        }
      }
      if (struct.neighborhoods != null) {
        if (struct.isSetNeighborhoods()) {
          oprot.writeFieldBegin(NEIGHBORHOODS_FIELD_DESC);
          {
            oprot.writeListBegin(new org.apache.thrift.protocol.TList(org.apache.thrift.protocol.TType.STRUCT, struct.neighborhoods.size()));
            for (Location _iter37 : struct.neighborhoods)
            {
              _iter37.write(oprot);
            }
            oprot.writeListEnd();
          }
          oprot.writeFieldEnd();
        }
      }
      if (struct.header != null) {
        if (struct.isSetHeader()) {
          oprot.writeFieldBegin(HEADER_FIELD_DESC);
          struct.header.write(oprot);
          oprot.writeFieldEnd();
        }
      }
      if (struct.person_info != null) {
        if (struct.isSetPerson_info()) {
          oprot.writeFieldBegin(PERSON_INFO_FIELD_DESC);
          struct.person_info.write(oprot);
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
      if (struct.current_id != null) {
        if (struct.isSetCurrent_id()) {
          oprot.writeFieldBegin(CURRENT_ID_FIELD_DESC);
          oprot.writeString(struct.current_id);
          oprot.writeFieldEnd();
        }
      }
      if (struct.isSetRecord_version()) {
        oprot.writeFieldBegin(RECORD_VERSION_FIELD_DESC);
        oprot.writeI32(struct.record_version);
        oprot.writeFieldEnd();
      }
      if (struct.isSetPrevious_record_version()) {
        oprot.writeFieldBegin(PREVIOUS_RECORD_VERSION_FIELD_DESC);
        oprot.writeI32(struct.previous_record_version);
        oprot.writeFieldEnd();
      }
      if (struct.seo_ids != null) {
        if (struct.isSetSeo_ids()) {
          oprot.writeFieldBegin(SEO_IDS_FIELD_DESC);
          {
            // The header for seo_ids names STRING, so the reader expects bare strings rather than
            // structs.
            oprot.writeListBegin(new org.apache.thrift.protocol.TList(org.apache.thrift.protocol.TType.STRING, struct.seo_ids.size()));
            for (String _iter38 : struct.seo_ids)
            {
              oprot.writeString(_iter38);
            }
            oprot.writeListEnd();
          }
          oprot.writeFieldEnd();
        }
      }
      if (struct.isSetIs_claimed()) {
        oprot.writeFieldBegin(IS_CLAIMED_FIELD_DESC);
        oprot.writeBool(struct.is_claimed);
        oprot.writeFieldEnd();
      }
      if (struct.social_links != null) {
        if (struct.isSetSocial_links()) {
          oprot.writeFieldBegin(SOCIAL_LINKS_FIELD_DESC);
          {
            oprot.writeListBegin(new org.apache.thrift.protocol.TList(org.apache.thrift.protocol.TType.STRUCT, struct.social_links.size()));
            for (SocialLink _iter39 : struct.social_links)
            {
              _iter39.write(oprot);
            }
            oprot.writeListEnd();
          }
          oprot.writeFieldEnd();
        }
      }
      if (struct.sharing_level != null) {
        if (struct.isSetSharing_level()) {
          oprot.writeFieldBegin(SHARING_LEVEL_FIELD_DESC);
          oprot.writeI32(struct.sharing_level.getValue());
          oprot.writeFieldEnd();
        }
      }
      if (struct.isSetSensitivity_level()) {
        oprot.writeFieldBegin(SENSITIVITY_LEVEL_FIELD_DESC);
        // Written as I16 to match the field's descriptor and the short Java type.
        oprot.writeI16(struct.sensitivity_level);
        oprot.writeFieldEnd();
      }
      if (struct.source != null) {
        if (struct.isSetSource()) {
          oprot.writeFieldBegin(SOURCE_FIELD_DESC);
          oprot.writeString(struct.source);
          oprot.writeFieldEnd();
        }
      }
      // STOP tells the reader's loop that no more fields follow.
      oprot.writeFieldStop();
      oprot.writeStructEnd();
    }

  }

  /**
   * Stateless factory that returns a new tuple scheme for each lookup.
   */
  private static class ListingTupleSchemeFactory implements SchemeFactory {
    public ListingTupleScheme getScheme() {
      return new ListingTupleScheme();
    }
  }

  /**
   * Compact tuple form with no field ids or wire types: a presence mask comes first, then the
   * present values in a fixed order. Reader and writer must agree on that order exactly, because
   * nothing on the wire marks field boundaries.
   */
  private static class ListingTupleScheme extends TupleScheme<Listing> {

    @Override
    public void write(org.apache.thrift.protocol.TProtocol prot, Listing struct) throws org.apache.thrift.TException {
      // The cast throws ClassCastException unless the protocol really is a TTupleProtocol, which
      // is the only kind the tuple scheme can use.
      TTupleProtocol oprot = (TTupleProtocol) prot;
      // Bits 0 to 25 follow id order. For example, a listing with only listing_id and source sets
      // bits 0 and 25.
      BitSet optionals = new BitSet();
      if (struct.isSetListing_id()) {
        optionals.set(0);
      }
      if (struct.isSetType()) {
        optionals.set(1);
      }
      if (struct.isSetIs_user_generated()) {
        optionals.set(2);
      }
      if (struct.isSetOBSOLETE_is_published()) {
        optionals.set(3);
      }
      if (struct.isSetAddresses()) {
        optionals.set(4);
      }
      if (struct.isSetEmails()) {
        optionals.set(5);
      }
      if (struct.isSetPhones()) {
        optionals.set(6);
      }
      if (struct.isSetPhotos()) {
        optionals.set(7);
      }
      if (struct.isSetUrls()) {
        optionals.set(8);
      }
      if (struct.isSetProviders()) {
        optionals.set(9);
      }
      if (struct.isSetWork_info()) {
        optionals.set(10);
      }
      if (struct.isSetBusiness_info()) {
        optionals.set(11);
      }
      if (struct.isSetSeo_id()) {
        optionals.set(12);
      }
      if (struct.isSetNeighborhoods()) {
        optionals.set(13);
      }
      if (struct.isSetHeader()) {
        optionals.set(14);
      }
      if (struct.isSetPerson_info()) {
        optionals.set(15);
      }
      if (struct.isSetContact_status()) {
        optionals.set(16);
      }
      if (struct.isSetCurrent_id()) {
        optionals.set(17);
      }
      if (struct.isSetRecord_version()) {
        optionals.set(18);
      }
      if (struct.isSetPrevious_record_version()) {
        optionals.set(19);
      }
      if (struct.isSetSeo_ids()) {
        optionals.set(20);
      }
      if (struct.isSetIs_claimed()) {
        optionals.set(21);
      }
      if (struct.isSetSocial_links()) {
        optionals.set(22);
      }
      if (struct.isSetSharing_level()) {
        optionals.set(23);
      }
      if (struct.isSetSensitivity_level()) {
        optionals.set(24);
      }
      if (struct.isSetSource()) {
        optionals.set(25);
      }
      // The mask is written with a fixed width of 26, and the reader must ask for the same width.
      oprot.writeBitSet(optionals, 26);
      // Values follow in the same order as the bits, and only for the bits that are set.
      if (struct.isSetListing_id()) {
        oprot.writeString(struct.listing_id);
      }
      if (struct.isSetType()) {
        oprot.writeI32(struct.type.getValue());
      }
      if (struct.isSetIs_user_generated()) {
        oprot.writeBool(struct.is_user_generated);
      }
      if (struct.isSetOBSOLETE_is_published()) {
        oprot.writeBool(struct.OBSOLETE_is_published);
      }
      if (struct.isSetAddresses()) {
        {
          // A list is written as a bare I32 count followed by its elements, with no element-type
          // header; the reader assumes the type.
          oprot.writeI32(struct.addresses.size());
          for (Location _iter40 : struct.addresses)
          {
            _iter40.write(oprot);
          }
        }
      }
      if (struct.isSetEmails()) {
        {
          oprot.writeI32(struct.emails.size());
          for (Email _iter41 : struct.emails)
          {
            _iter41.write(oprot);
          }
        }
      }
      if (struct.isSetPhones()) {
        {
          oprot.writeI32(struct.phones.size());
          for (Phone _iter42 : struct.phones)
          {
            _iter42.write(oprot);
          }
        }
      }
      if (struct.isSetPhotos()) {
        {
          oprot.writeI32(struct.photos.size());
          for (Photo _iter43 : struct.photos)
          {
            _iter43.write(oprot);
          }
        }
      }
      if (struct.isSetUrls()) {
        {
          oprot.writeI32(struct.urls.size());
          for (Url _iter44 : struct.urls)
          {
            _iter44.write(oprot);
          }
        }
      }
      if (struct.isSetProviders()) {
        {
          oprot.writeI32(struct.providers.size());
          for (Provider _iter45 : struct.providers)
          {
            _iter45.write(oprot);
          }
        }
      }
      if (struct.isSetWork_info()) {
        {
          oprot.writeI32(struct.work_info.size());
          for (WorkInfo _iter46 : struct.work_info)
          {
            _iter46.write(oprot);
          }
        }
      }
      if (struct.isSetBusiness_info()) {
        // The nested struct is written inline, with no field header, right after the preceding
        // value.
        struct.business_info.write(oprot);
      }
      if (struct.isSetSeo_id()) {
        oprot.writeString(struct.seo_id);
      }
      if (struct.isSetNeighborhoods()) {
        {
          oprot.writeI32(struct.neighborhoods.size());
          for (Location _iter47 : struct.neighborhoods)
          {
            _iter47.write(oprot);
          }
        }
      }
      if (struct.isSetHeader()) {
        struct.header.write(oprot);
      }
      if (struct.isSetPerson_info()) {
        struct.person_info.write(oprot);
      }
      if (struct.isSetContact_status()) {
        oprot.writeI32(struct.contact_status.getValue());
      }
      if (struct.isSetCurrent_id()) {
        oprot.writeString(struct.current_id);
      }
      if (struct.isSetRecord_version()) {
        oprot.writeI32(struct.record_version);
      }
      if (struct.isSetPrevious_record_version()) {
        oprot.writeI32(struct.previous_record_version);
      }
      if (struct.isSetSeo_ids()) {
        {
          oprot.writeI32(struct.seo_ids.size());
          // Each seo_id is written as a bare string after the count.
          for (String _iter48 : struct.seo_ids)
          {
            oprot.writeString(_iter48);
          }
        }
      }
      if (struct.isSetIs_claimed()) {
        oprot.writeBool(struct.is_claimed);
      }
      if (struct.isSetSocial_links()) {
        {
          oprot.writeI32(struct.social_links.size());
          for (SocialLink _iter49 : struct.social_links)
          {
            _iter49.write(oprot);
          }
        }
      }
      if (struct.isSetSharing_level()) {
        oprot.writeI32(struct.sharing_level.getValue());
      }
      if (struct.isSetSensitivity_level()) {
        oprot.writeI16(struct.sensitivity_level);
      }
      if (struct.isSetSource()) {
        // source is the last value, matching its final mask bit 25.
        oprot.writeString(struct.source);
      }
    }

    /**
     * Mirrors write step for step; reading values in any other order would misinterpret the bytes.
     */
    @Override
    public void read(org.apache.thrift.protocol.TProtocol prot, Listing struct) throws org.apache.thrift.TException {
      TTupleProtocol iprot = (TTupleProtocol) prot;
      // A clear bit skips that field and leaves the struct's current value untouched.
      BitSet incoming = iprot.readBitSet(26);
      if (incoming.get(0)) {
        struct.listing_id = iprot.readString();
        struct.setListing_idIsSet(true);
      }
      if (incoming.get(1)) {
        struct.type = com.galvanor.data.ListingType.findByValue(iprot.readI32());
        struct.setTypeIsSet(true);
      }
      if (incoming.get(2)) {
        struct.is_user_generated = iprot.readBool();
        struct.setIs_user_generatedIsSet(true);
      }
      if (incoming.get(3)) {
        struct.OBSOLETE_is_published = iprot.readBool();
        struct.setOBSOLETE_is_publishedIsSet(true);
      }
      if (incoming.get(4)) {
        {
          // The TList is built locally from the count read as an I32; STRUCT only fills in the
          // record, since the wire carries no element type.
          org.apache.thrift.protocol.TList _list50 = new org.apache.thrift.protocol.TList(org.apache.thrift.protocol.TType.STRUCT, iprot.readI32());
          struct.addresses = new ArrayList<Location>(_list50.size);
          for (int _i51 = 0; _i51 < _list50.size; ++_i51)
          {
            Location _elem52;
            _elem52 = new Location();
            _elem52.read(iprot);
            struct.addresses.add(_elem52);
          }
        }
        // Marking the field set is a no-op for lists; presence already comes from the non-null
        // list assigned above.
        struct.setAddressesIsSet(true);
      }
      if (incoming.get(5)) {
        {
          org.apache.thrift.protocol.TList _list53 = new org.apache.thrift.protocol.TList(org.apache.thrift.protocol.TType.STRUCT, iprot.readI32());
          struct.emails = new ArrayList<Email>(_list53.size);
          for (int _i54 = 0; _i54 < _list53.size; ++_i54)
          {
            Email _elem55;
            _elem55 = new Email();
            _elem55.read(iprot);
            struct.emails.add(_elem55);
          }
        }
        struct.setEmailsIsSet(true);
      }
      if (incoming.get(6)) {
        {
          org.apache.thrift.protocol.TList _list56 = new org.apache.thrift.protocol.TList(org.apache.thrift.protocol.TType.STRUCT, iprot.readI32());
          struct.phones = new ArrayList<Phone>(_list56.size);
          for (int _i57 = 0; _i57 < _list56.size; ++_i57)
          {
            Phone _elem58;
            _elem58 = new Phone();
            _elem58.read(iprot);
            struct.phones.add(_elem58);
          }
        }
        struct.setPhonesIsSet(true);
      }
      if (incoming.get(7)) {
        {
          org.apache.thrift.protocol.TList _list59 = new org.apache.thrift.protocol.TList(org.apache.thrift.protocol.TType.STRUCT, iprot.readI32());
          struct.photos = new ArrayList<Photo>(_list59.size);
          for (int _i60 = 0; _i60 < _list59.size; ++_i60)
          {
            Photo _elem61;
            _elem61 = new Photo();
            _elem61.read(iprot);
            struct.photos.add(_elem61);
          }
        }
        struct.setPhotosIsSet(true);
      }
      if (incoming.get(8)) {
        {
          org.apache.thrift.protocol.TList _list62 = new org.apache.thrift.protocol.TList(org.apache.thrift.protocol.TType.STRUCT, iprot.readI32());
          struct.urls = new ArrayList<Url>(_list62.size);
          for (int _i63 = 0; _i63 < _list62.size; ++_i63)
          {
            Url _elem64;
            _elem64 = new Url();
            _elem64.read(iprot);
            struct.urls.add(_elem64);
          }
        }
        struct.setUrlsIsSet(true);
      }
      if (incoming.get(9)) {
        {
          org.apache.thrift.protocol.TList _list65 = new org.apache.thrift.protocol.TList(org.apache.thrift.protocol.TType.STRUCT, iprot.readI32());
          struct.providers = new ArrayList<Provider>(_list65.size);
          for (int _i66 = 0; _i66 < _list65.size; ++_i66)
          {
            Provider _elem67;
            _elem67 = new Provider();
            _elem67.read(iprot);
            struct.providers.add(_elem67);
          }
        }
        struct.setProvidersIsSet(true);
      }
      if (incoming.get(10)) {
        {
          org.apache.thrift.protocol.TList _list68 = new org.apache.thrift.protocol.TList(org.apache.thrift.protocol.TType.STRUCT, iprot.readI32());
          struct.work_info = new ArrayList<WorkInfo>(_list68.size);
          for (int _i69 = 0; _i69 < _list68.size; ++_i69)
          {
            WorkInfo _elem70;
            _elem70 = new WorkInfo();
            _elem70.read(iprot);
            struct.work_info.add(_elem70);
          }
        }
        struct.setWork_infoIsSet(true);
      }
      if (incoming.get(11)) {
        // A new struct is created and decoded inline, with no field header in front of it.
        struct.business_info = new BusinessInfo();
        struct.business_info.read(iprot);
        struct.setBusiness_infoIsSet(true);
      }
      if (incoming.get(12)) {
        struct.seo_id = iprot.readString();
        struct.setSeo_idIsSet(true);
      }
      if (incoming.get(13)) {
        {
          org.apache.thrift.protocol.TList _list71 = new org.apache.thrift.protocol.TList(org.apache.thrift.protocol.TType.STRUCT, iprot.readI32());
          struct.neighborhoods = new ArrayList<Location>(_list71.size);
          for (int _i72 = 0; _i72 < _list71.size; ++_i72)
          {
            Location _elem73;
            _elem73 = new Location();
            _elem73.read(iprot);
            struct.neighborhoods.add(_elem73);
          }
        }
        struct.setNeighborhoodsIsSet(true);
      }
      if (incoming.get(14)) {
        struct.header = new ListingHeader();
        struct.header.read(iprot);
        struct.setHeaderIsSet(true);
      }
      if (incoming.get(15)) {
        struct.person_info = new PersonInfo();
        struct.person_info.read(iprot);
        struct.setPerson_infoIsSet(true);
      }
      if (incoming.get(16)) {
        // The enum is rebuilt from its I32 number, exactly as in the standard scheme.
        struct.contact_status = com.galvanor.data.ContactStatus.findByValue(iprot.readI32());
        struct.setContact_statusIsSet(true);
      }
      if (incoming.get(17)) {
        struct.current_id = iprot.readString();
        struct.setCurrent_idIsSet(true);
      }
      if (incoming.get(18)) {
        struct.record_version = iprot.readI32();
        // Setting bit 2 makes the version that was read count in write, equals and toString.
        struct.setRecord_versionIsSet(true);
      }
      if (incoming.get(19)) {
        struct.previous_record_version = iprot.readI32();
        struct.setPrevious_record_versionIsSet(true);
      }
      if (incoming.get(20)) {
        {
          // Only the count comes from the stream; STRING fills in the element type, which the wire
          // does not carry.
          org.apache.thrift.protocol.TList _list74 = new org.apache.thrift.protocol.TList(org.apache.thrift.protocol.TType.STRING, iprot.readI32());
          struct.seo_ids = new ArrayList<String>(_list74.size);
          for (int _i75 = 0; _i75 < _list74.size; ++_i75)
          {
            String _elem76;
            _elem76 = iprot.readString();
            struct.seo_ids.add(_elem76);
          }
        }
        struct.setSeo_idsIsSet(true);
      }
      if (incoming.get(21)) {
        struct.is_claimed = iprot.readBool();
        struct.setIs_claimedIsSet(true);
      }
      if (incoming.get(22)) {
        {
          org.apache.thrift.protocol.TList _list77 = new org.apache.thrift.protocol.TList(org.apache.thrift.protocol.TType.STRUCT, iprot.readI32());
          struct.social_links = new ArrayList<SocialLink>(_list77.size);
          for (int _i78 = 0; _i78 < _list77.size; ++_i78)
          {
            SocialLink _elem79;
            _elem79 = new SocialLink();
            _elem79.read(iprot);
            struct.social_links.add(_elem79);
          }
        }
        struct.setSocial_linksIsSet(true);
      }
      if (incoming.get(23)) {
        struct.sharing_level = com.galvanor.data.SharingLevel.findByValue(iprot.readI32());
        struct.setSharing_levelIsSet(true);
      }
      if (incoming.get(24)) {
        // Read as I16 to match writeI16 on the writing side.
        struct.sensitivity_level = iprot.readI16();
        struct.setSensitivity_levelIsSet(true);
      }
      if (incoming.get(25)) {
        // source is the last value in the tuple stream, so nothing follows it.
        struct.source = iprot.readString();
        struct.setSourceIsSet(true);
      }
    }
  }

}
