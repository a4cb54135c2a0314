/*
 * Holds one record of work details and moves it to and from Apache Thrift protocols. Every field
 * is optional: ids, nested employer, department and job title structs, a contact status, start and
 * end timestamps, and a sharing level. A reference field counts as present when it is non-null,
 * while the two long dates keep presence in a two-bit BitSet, since 0 is a legal value. read and
 * write pick a scheme by the protocol's scheme class: the standard scheme sends tagged fields with
 * ids 1 to 10, and the tuple scheme sends a 10-bit presence mask followed by the present values
 * only. equals, compareTo, toString, the copy constructor and both schemes all decide presence
 * through the same isSet checks.
 */
package com.galvanor.data;

import java.util.BitSet;
import java.util.Collections;
import java.util.EnumMap;
import java.util.EnumSet;
import java.util.HashMap;
import java.util.Map;

import org.apache.thrift.protocol.TTupleProtocol;
import org.apache.thrift.scheme.IScheme;
import org.apache.thrift.scheme.SchemeFactory;
import org.apache.thrift.scheme.StandardScheme;
import org.apache.thrift.scheme.TupleScheme;

public class WorkInfo implements org.apache.thrift.TBase<WorkInfo, WorkInfo._Fields>, java.io.Serializable, Cloneable {
  /**
   * Struct descriptor the standard scheme passes to writeStructBegin before writing any field.
   */
  private static final org.apache.thrift.protocol.TStruct STRUCT_DESC = new org.apache.thrift.protocol.TStruct("WorkInfo");

  /**
   * Each descriptor pairs a wire name with its Thrift type and numeric id; the standard scheme
   * writes it as the header before a value, so the id must match the case labels in the standard
   * reader's switch and in _Fields.findByThriftId.
   */
  private static final org.apache.thrift.protocol.TField WORK_ID_FIELD_DESC = new org.apache.thrift.protocol.TField("work_id", org.apache.thrift.protocol.TType.STRING, (short)1);
  private static final org.apache.thrift.protocol.TField EMPLOYER_FIELD_DESC = new org.apache.thrift.protocol.TField("employer", org.apache.thrift.protocol.TType.STRUCT, (short)2);
  private static final org.apache.thrift.protocol.TField EMPLOYER_DEPARTMENT_FIELD_DESC = new org.apache.thrift.protocol.TField("employer_department", org.apache.thrift.protocol.TType.STRUCT, (short)3);
  private static final org.apache.thrift.protocol.TField JOB_TITLE_FIELD_DESC = new org.apache.thrift.protocol.TField("job_title", org.apache.thrift.protocol.TType.STRUCT, (short)4);
  private static final org.apache.thrift.protocol.TField LISTING_ID_FIELD_DESC = new org.apache.thrift.protocol.TField("listing_id", org.apache.thrift.protocol.TType.STRING, (short)5);
  private static final org.apache.thrift.protocol.TField LOCATION_ID_FIELD_DESC = new org.apache.thrift.protocol.TField("location_id", org.apache.thrift.protocol.TType.STRING, (short)6);
  /**
   * contact_status travels as a 32-bit integer even though the Java field is an enum: writers send
   * getValue() and readers map the number back with findByValue.
   */
  private static final org.apache.thrift.protocol.TField CONTACT_STATUS_FIELD_DESC = new org.apache.thrift.protocol.TField("contact_status", org.apache.thrift.protocol.TType.I32, (short)7);
  /**
   * Both date fields travel as 64-bit integers and are read back with readI64 into primitive
   * longs.
   */
  private static final org.apache.thrift.protocol.TField START_DATE_FIELD_DESC = new org.apache.thrift.protocol.TField("start_date", org.apache.thrift.protocol.TType.I64, (short)8);
  private static final org.apache.thrift.protocol.TField END_DATE_FIELD_DESC = new org.apache.thrift.protocol.TField("end_date", org.apache.thrift.protocol.TType.I64, (short)9);
  private static final org.apache.thrift.protocol.TField SHARING_LEVEL_FIELD_DESC = new org.apache.thrift.protocol.TField("sharing_level", org.apache.thrift.protocol.TType.I32, (short)10);

  /**
   * Scheme class to factory map, filled once in the static block below; read and write index it
   * with the protocol's getScheme() result, so get returns null for a scheme class that was not
   * put here.
   */
  private static final Map<Class<? extends IScheme>, SchemeFactory> schemes = new HashMap<Class<? extends IScheme>, SchemeFactory>();
  static {
    // The standard scheme writes self-describing tagged fields, which lets a reader skip ids or
    // types it does not expect.
    schemes.put(StandardScheme.class, new WorkInfoStandardSchemeFactory());
    // The tuple scheme writes no field headers, only a presence mask and values in a fixed order,
    // so both ends must share this exact field list.
    schemes.put(TupleScheme.class, new WorkInfoTupleSchemeFactory());
  }

  /** Identifier in uuid form. */
  public String work_id;
  /**
   * Nested struct fields count as present when non-null; the copy constructor copies them through
   * their own copy constructors instead of sharing the reference.
   */
  public Company employer;
  public Department employer_department;
  public JobTitle job_title;
  /** Identifier in uuid form. */
  public String listing_id;
  /**
   * Plain string id; unlike work_id and listing_id, its metadata below carries no "uuid" type
   * name.
   */
  public String location_id;
  /**
   * 
   * @see ContactStatus
   */
  public ContactStatus contact_status;
  /**
   * Starting date of this particular work arrangement (Timestamp).
   */
  public long start_date;
  /**
   * Ending date of this particular work arrangement (Timestamp).
   */
  public long end_date;
  /**
   * Sharing level of this information.
   * 
   * @see SharingLevel
   */
  public SharingLevel sharing_level;

  /** The set of fields this struct contains, along with convenience methods for finding and manipulating them. */
  public enum _Fields implements org.apache.thrift.TFieldIdEnum {
    /**
     * Each constant carries the numeric wire id and the wire name used by the descriptors above,
     * in the same id order 1 to 10.
     */
    WORK_ID((short)1, "work_id"),
    EMPLOYER((short)2, "employer"),
    EMPLOYER_DEPARTMENT((short)3, "employer_department"),
    JOB_TITLE((short)4, "job_title"),
    LISTING_ID((short)5, "listing_id"),
    LOCATION_ID((short)6, "location_id"),
    /**
     * 
     * @see ContactStatus
     */
    CONTACT_STATUS((short)7, "contact_status"),
    /**
     * Starting date of this particular work arrangement (Timestamp).
     */
    START_DATE((short)8, "start_date"),
    /**
     * Ending date of this particular work arrangement (Timestamp).
     */
    END_DATE((short)9, "end_date"),
    /**
     * Sharing level of this information.
     * 
     * @see SharingLevel
     */
    SHARING_LEVEL((short)10, "sharing_level");

    /**
     * Name-to-constant index that the static block below fills from every constant; findByName
     * reads only this map.
     */
    private static final Map<String, _Fields> byName = new HashMap<String, _Fields>();

    static {
      // EnumSet.allOf visits every constant, so each wire name appears exactly once as a key.
      for (_Fields field : EnumSet.allOf(_Fields.class)) {
        byName.put(field.getFieldName(), field);
      }
    }

    /**
     * Find the _Fields constant that matches fieldId, or null if its not found.
     */
    public static _Fields findByThriftId(int fieldId) {
      // Ids 1 to 10 map to their constants and any other int, such as 0 or 11, falls to default
      // and returns null; the standard reader does not call this but switches on the id itself.
      switch(fieldId) {
        case 1: // WORK_ID
          return WORK_ID;
        case 2: // EMPLOYER
          return EMPLOYER;
        case 3: // EMPLOYER_DEPARTMENT
          return EMPLOYER_DEPARTMENT;
        case 4: // JOB_TITLE
          return JOB_TITLE;
        case 5: // LISTING_ID
          return LISTING_ID;
        case 6: // LOCATION_ID
          return LOCATION_ID;
        case 7: // CONTACT_STATUS
          return CONTACT_STATUS;
        case 8: // START_DATE
          return START_DATE;
        case 9: // END_DATE
          return END_DATE;
        case 10: // SHARING_LEVEL
          return SHARING_LEVEL;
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
      // Turns the null from findByThriftId into an exception; for example fieldId 11 gives the
      // message "Field 11 doesn't exist!".
      if (fields == null) throw new IllegalArgumentException("Field " + fieldId + " doesn't exist!");
      return fields;
    }

    /**
     * Find the _Fields constant that matches name, or null if its not found.
     */
    public static _Fields findByName(String name) {
      // Exact, case-sensitive match on the wire name: "job_title" returns JOB_TITLE, while
      // "JOB_TITLE" or an unknown name returns null.
      return byName.get(name);
    }

    /**
     * Wire id and wire name, fixed per constant by the enum constructor and exposed through the
     * two getters below.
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
  private static final int __START_DATE_ISSET_ID = 0;
  /**
   * Bit positions inside __isset_bit_vector: start_date uses bit 0, declared just above, and
   * end_date uses bit 1.
   */
  private static final int __END_DATE_ISSET_ID = 1;
  /**
   * Presence flags for the two primitive longs; set by setStart_date, setEnd_date and both
   * readers, cleared by clear and the unset methods, and copied whole by the copy constructor.
   */
  private BitSet __isset_bit_vector = new BitSet(2);
  /**
   * Lists all ten fields, matching the OPTIONAL requirement that each field gets in metaDataMap
   * below.
   */
  private _Fields optionals[] = {_Fields.WORK_ID,_Fields.EMPLOYER,_Fields.EMPLOYER_DEPARTMENT,_Fields.JOB_TITLE,_Fields.LISTING_ID,_Fields.LOCATION_ID,_Fields.CONTACT_STATUS,_Fields.START_DATE,_Fields.END_DATE,_Fields.SHARING_LEVEL};
  /**
   * Public field metadata keyed by _Fields, exposed read-only after the static block wraps it.
   */
  public static final Map<_Fields, org.apache.thrift.meta_data.FieldMetaData> metaDataMap;
  static {
    // An EnumMap keeps entries in the enum's declaration order, which is wire id order.
    Map<_Fields, org.apache.thrift.meta_data.FieldMetaData> tmpMap = new EnumMap<_Fields, org.apache.thrift.meta_data.FieldMetaData>(_Fields.class);
    // "uuid" and "Timestamp" are type names carried as metadata only; the wire type stays STRING
    // or I64 and reading and writing do not look at them.
    tmpMap.put(_Fields.WORK_ID, new org.apache.thrift.meta_data.FieldMetaData("work_id", org.apache.thrift.TFieldRequirementType.OPTIONAL, 
        new org.apache.thrift.meta_data.FieldValueMetaData(org.apache.thrift.protocol.TType.STRING , "uuid")));
    tmpMap.put(_Fields.EMPLOYER, new org.apache.thrift.meta_data.FieldMetaData("employer", org.apache.thrift.TFieldRequirementType.OPTIONAL, 
        new org.apache.thrift.meta_data.StructMetaData(org.apache.thrift.protocol.TType.STRUCT, Company.class)));
    tmpMap.put(_Fields.EMPLOYER_DEPARTMENT, new org.apache.thrift.meta_data.FieldMetaData("employer_department", org.apache.thrift.TFieldRequirementType.OPTIONAL, 
        new org.apache.thrift.meta_data.StructMetaData(org.apache.thrift.protocol.TType.STRUCT, Department.class)));
    tmpMap.put(_Fields.JOB_TITLE, new org.apache.thrift.meta_data.FieldMetaData("job_title", org.apache.thrift.TFieldRequirementType.OPTIONAL, 
        new org.apache.thrift.meta_data.StructMetaData(org.apache.thrift.protocol.TType.STRUCT, JobTitle.class)));
    tmpMap.put(_Fields.LISTING_ID, new org.apache.thrift.meta_data.FieldMetaData("listing_id", org.apache.thrift.TFieldRequirementType.OPTIONAL, 
        new org.apache.thrift.meta_data.FieldValueMetaData(org.apache.thrift.protocol.TType.STRING , "uuid")));
    tmpMap.put(_Fields.LOCATION_ID, new org.apache.thrift.meta_data.FieldMetaData("location_id", org.apache.thrift.TFieldRequirementType.OPTIONAL, 
        new org.apache.thrift.meta_data.FieldValueMetaData(org.apache.thrift.protocol.TType.STRING)));
    tmpMap.put(_Fields.CONTACT_STATUS, new org.apache.thrift.meta_data.FieldMetaData("contact_status", org.apache.thrift.TFieldRequirementType.OPTIONAL, 
        new org.apache.thrift.meta_data.EnumMetaData(org.apache.thrift.protocol.TType.ENUM, ContactStatus.class)));
    tmpMap.put(_Fields.START_DATE, new org.apache.thrift.meta_data.FieldMetaData("start_date", org.apache.thrift.TFieldRequirementType.OPTIONAL, 
        new org.apache.thrift.meta_data.FieldValueMetaData(org.apache.thrift.protocol.TType.I64 , "Timestamp")));
    tmpMap.put(_Fields.END_DATE, new org.apache.thrift.meta_data.FieldMetaData("end_date", org.apache.thrift.TFieldRequirementType.OPTIONAL, 
        new org.apache.thrift.meta_data.FieldValueMetaData(org.apache.thrift.protocol.TType.I64 , "Timestamp")));
    tmpMap.put(_Fields.SHARING_LEVEL, new org.apache.thrift.meta_data.FieldMetaData("sharing_level", org.apache.thrift.TFieldRequirementType.OPTIONAL, 
        new org.apache.thrift.meta_data.EnumMetaData(org.apache.thrift.protocol.TType.ENUM, SharingLevel.class)));
    // Wrapped unmodifiable so callers of the public field cannot add or replace entries.
    metaDataMap = Collections.unmodifiableMap(tmpMap);
    // Registers this map with Thrift's metadata registry under WorkInfo.class, where lookups by
    // struct class find it.
    org.apache.thrift.meta_data.FieldMetaData.addStructMetaDataMap(WorkInfo.class, metaDataMap);
  }

  /**
   * Leaves every field unset: references null and both date bits clear; both readers fill an
   * instance created this way.
   */
  public WorkInfo() {
  }

  /**
   * Performs a deep copy on <i>other</i>.
   */
  public WorkInfo(WorkInfo other) {
    // Presence bits are copied before the fields, so the copy reports start_date and end_date as
    // set exactly when other does.
    __isset_bit_vector.clear();
    __isset_bit_vector.or(other.__isset_bit_vector);
    // Strings and enum constants are immutable, so sharing the reference is enough for the id,
    // status and level fields.
    if (other.isSetWork_id()) {
      this.work_id = other.work_id;
    }
    if (other.isSetEmployer()) {
      // Nested structs get their own copies, so later changes to this employer do not reach
      // other's employer.
      this.employer = new Company(other.employer);
    }
    if (other.isSetEmployer_department()) {
      this.employer_department = new Department(other.employer_department);
    }
    if (other.isSetJob_title()) {
      this.job_title = new JobTitle(other.job_title);
    }
    if (other.isSetListing_id()) {
      this.listing_id = other.listing_id;
    }
    if (other.isSetLocation_id()) {
      this.location_id = other.location_id;
    }
    if (other.isSetContact_status()) {
      this.contact_status = other.contact_status;
    }
    // Dates are copied whether set or not; the bits copied above decide whether the copied numbers
    // count.
    this.start_date = other.start_date;
    this.end_date = other.end_date;
    if (other.isSetSharing_level()) {
      this.sharing_level = other.sharing_level;
    }
  }

  /**
   * Same result as the copy constructor; present references are copied and unset ones stay null.
   */
  public WorkInfo deepCopy() {
    return new WorkInfo(this);
  }

  @Override
  public void clear() {
    // Nulling each reference is what unsets it, since presence for these fields is a non-null
    // check.
    this.work_id = null;
    this.employer = null;
    this.employer_department = null;
    this.job_title = null;
    this.listing_id = null;
    this.location_id = null;
    this.contact_status = null;
    // The bit is cleared and the value zeroed, so afterwards isSetStart_date() is false and
    // getStart_date() returns 0.
    setStart_dateIsSet(false);
    this.start_date = 0;
    setEnd_dateIsSet(false);
    this.end_date = 0;
    this.sharing_level = null;
  }

  /** Identifier in uuid form. */
  public String getWork_id() {
    return this.work_id;
  }

  /** Identifier in uuid form. */
  public WorkInfo setWork_id(String work_id) {
    this.work_id = work_id;
    return this;
  }

  public void unsetWork_id() {
    this.work_id = null;
  }

  /** Returns true if field work_id is set (has been assigned a value) and false otherwise */
  public boolean isSetWork_id() {
    return this.work_id != null;
  }

  /**
   * Only false has an effect; true changes nothing because a reference field is present exactly
   * when it is non-null, which is why readers assign the value before calling this.
   */
  public void setWork_idIsSet(boolean value) {
    if (!value) {
      this.work_id = null;
    }
  }

  public Company getEmployer() {
    return this.employer;
  }

  public WorkInfo setEmployer(Company employer) {
    this.employer = employer;
    return this;
  }

  public void unsetEmployer() {
    this.employer = null;
  }

  /** Returns true if field employer is set (has been assigned a value) and false otherwise */
  public boolean isSetEmployer() {
    return this.employer != null;
  }

  /**
   * Same rule as the other reference fields: false nulls the employer, true is a no-op.
   */
  public void setEmployerIsSet(boolean value) {
    if (!value) {
      this.employer = null;
    }
  }

  public Department getEmployer_department() {
    return this.employer_department;
  }

  public WorkInfo setEmployer_department(Department employer_department) {
    this.employer_department = employer_department;
    return this;
  }

  public void unsetEmployer_department() {
    this.employer_department = null;
  }

  /** Returns true if field employer_department is set (has been assigned a value) and false otherwise */
  public boolean isSetEmployer_department() {
    return this.employer_department != null;
  }

  public void setEmployer_departmentIsSet(boolean value) {
    if (!value) {
      this.employer_department = null;
    }
  }

  public JobTitle getJob_title() {
    return this.job_title;
  }

  public WorkInfo setJob_title(JobTitle job_title) {
    this.job_title = job_title;
    return this;
  }

  public void unsetJob_title() {
    this.job_title = null;
  }

  /** Returns true if field job_title is set (has been assigned a value) and false otherwise */
  public boolean isSetJob_title() {
    return this.job_title != null;
  }

  public void setJob_titleIsSet(boolean value) {
    if (!value) {
      this.job_title = null;
    }
  }

  /** Identifier in uuid form. */
  public String getListing_id() {
    return this.listing_id;
  }

  /** Identifier in uuid form. */
  public WorkInfo setListing_id(String listing_id) {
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

  public void setListing_idIsSet(boolean value) {
    if (!value) {
      this.listing_id = null;
    }
  }

  public String getLocation_id() {
    return this.location_id;
  }

  public WorkInfo setLocation_id(String location_id) {
    this.location_id = location_id;
    return this;
  }

  public void unsetLocation_id() {
    this.location_id = null;
  }

  /** Returns true if field location_id is set (has been assigned a value) and false otherwise */
  public boolean isSetLocation_id() {
    return this.location_id != null;
  }

  public void setLocation_idIsSet(boolean value) {
    if (!value) {
      this.location_id = null;
    }
  }

  /**
   * 
   * @see ContactStatus
   */
  public ContactStatus getContact_status() {
    return this.contact_status;
  }

  /**
   * 
   * @see ContactStatus
   */
  public WorkInfo setContact_status(ContactStatus contact_status) {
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

  /**
   * Starting date of this particular work arrangement (Timestamp).
   */
  public long getStart_date() {
    // Returns the stored number even when unset: 0 after construction or clear, or the previous
    // value after unsetStart_date, which clears only the bit.
    return this.start_date;
  }

  /**
   * Starting date of this particular work arrangement (Timestamp).
   */
  public WorkInfo setStart_date(long start_date) {
    // Storing any value, including 0, marks the field present because presence lives in the bit,
    // not in the number.
    this.start_date = start_date;
    setStart_dateIsSet(true);
    return this;
  }

  public void unsetStart_date() {
    // Clears only the bit; the old number stays in the field, but equals, compareTo, toString and
    // both writers skip it.
    __isset_bit_vector.clear(__START_DATE_ISSET_ID);
  }

  /** Returns true if field start_date is set (has been assigned a value) and false otherwise */
  public boolean isSetStart_date() {
    return __isset_bit_vector.get(__START_DATE_ISSET_ID);
  }

  /**
   * Calling this with true marks whatever number the field holds as present without changing it.
   */
  public void setStart_dateIsSet(boolean value) {
    __isset_bit_vector.set(__START_DATE_ISSET_ID, value);
  }

  /**
   * Ending date of this particular work arrangement (Timestamp).
   */
  public long getEnd_date() {
    return this.end_date;
  }

  /**
   * Ending date of this particular work arrangement (Timestamp).
   */
  public WorkInfo setEnd_date(long end_date) {
    // Same as setStart_date but for bit 1: end_date counts as present from here on, even with
    // value 0.
    this.end_date = end_date;
    setEnd_dateIsSet(true);
    return this;
  }

  public void unsetEnd_date() {
    // Clears only bit 1; getEnd_date still returns the old value afterwards.
    __isset_bit_vector.clear(__END_DATE_ISSET_ID);
  }

  /** Returns true if field end_date is set (has been assigned a value) and false otherwise */
  public boolean isSetEnd_date() {
    return __isset_bit_vector.get(__END_DATE_ISSET_ID);
  }

  public void setEnd_dateIsSet(boolean value) {
    __isset_bit_vector.set(__END_DATE_ISSET_ID, value);
  }

  /**
   * Sharing level of this information.
   * 
   * @see SharingLevel
   */
  public SharingLevel getSharing_level() {
    return this.sharing_level;
  }

  /**
   * Sharing level of this information.
   * 
   * @see SharingLevel
   */
  public WorkInfo setSharing_level(SharingLevel sharing_level) {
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

  /**
   * Generic setter keyed by _Fields: a null value unsets the field, and any other value is cast to
   * the field's type, so passing a value of the wrong class throws ClassCastException.
   */
  public void setFieldValue(_Fields field, Object value) {
    switch (field) {
    case WORK_ID:
      if (value == null) {
        unsetWork_id();
      } else {
        setWork_id((String)value);
      }
      break;

    case EMPLOYER:
      if (value == null) {
        unsetEmployer();
      } else {
        setEmployer((Company)value);
      }
      break;

    case EMPLOYER_DEPARTMENT:
      if (value == null) {
        unsetEmployer_department();
      } else {
        setEmployer_department((Department)value);
      }
      break;

    case JOB_TITLE:
      if (value == null) {
        unsetJob_title();
      } else {
        setJob_title((JobTitle)value);
      }
      break;

    case LISTING_ID:
      if (value == null) {
        unsetListing_id();
      } else {
        setListing_id((String)value);
      }
      break;

    case LOCATION_ID:
      if (value == null) {
        unsetLocation_id();
      } else {
        setLocation_id((String)value);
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
        // The cast to Long then unboxes; an Integer value fails the cast rather than widening, and
        // a Long of 0 marks the date present.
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

    case SHARING_LEVEL:
      if (value == null) {
        unsetSharing_level();
      } else {
        setSharing_level((SharingLevel)value);
      }
      break;

    }
  }

  /**
   * Returns the getter's value; dates come back boxed as Long even when unset, so a caller needs
   * isSet to tell a stored 0 from an absent date.
   */
  public Object getFieldValue(_Fields field) {
    switch (field) {
    case WORK_ID:
      return getWork_id();

    case EMPLOYER:
      return getEmployer();

    case EMPLOYER_DEPARTMENT:
      return getEmployer_department();

    case JOB_TITLE:
      return getJob_title();

    case LISTING_ID:
      return getListing_id();

    case LOCATION_ID:
      return getLocation_id();

    case CONTACT_STATUS:
      return getContact_status();

    case START_DATE:
      return Long.valueOf(getStart_date());

    case END_DATE:
      return Long.valueOf(getEnd_date());

    case SHARING_LEVEL:
      return getSharing_level();

    }
    // Reached only if a constant has no case above; a null field already fails in the switch
    // itself with NullPointerException.
    throw new IllegalStateException();
  }

  /** Returns true if field corresponding to fieldID is set (has been assigned a value) and false otherwise */
  public boolean isSet(_Fields field) {
    // Unlike getFieldValue and setFieldValue, a null field is rejected here with
    // IllegalArgumentException before the switch.
    if (field == null) {
      throw new IllegalArgumentException();
    }

    switch (field) {
    case WORK_ID:
      return isSetWork_id();
    case EMPLOYER:
      return isSetEmployer();
    case EMPLOYER_DEPARTMENT:
      return isSetEmployer_department();
    case JOB_TITLE:
      return isSetJob_title();
    case LISTING_ID:
      return isSetListing_id();
    case LOCATION_ID:
      return isSetLocation_id();
    case CONTACT_STATUS:
      return isSetContact_status();
    case START_DATE:
      return isSetStart_date();
    case END_DATE:
      return isSetEnd_date();
    case SHARING_LEVEL:
      return isSetSharing_level();
    }
    throw new IllegalStateException();
  }

  @Override
  public boolean equals(Object that) {
    if (that == null)
      return false;
    // Any non-WorkInfo argument, including a subclass-unrelated object, returns false; WorkInfo
    // arguments go to the typed overload.
    if (that instanceof WorkInfo)
      return this.equals((WorkInfo)that);
    return false;
  }

  /**
   * Compares field by field in id order: a field must be present on both sides or absent on both,
   * and values are compared only when both are present; e.g. work_id "a" against an unset work_id
   * returns false at the first check.
   */
  public boolean equals(WorkInfo that) {
    if (that == null)
      return false;

    boolean this_present_work_id = true && this.isSetWork_id();
    boolean that_present_work_id = true && that.isSetWork_id();
    if (this_present_work_id || that_present_work_id) {
      if (!(this_present_work_id && that_present_work_id))
        return false;
      if (!this.work_id.equals(that.work_id))
        return false;
    }

    boolean this_present_employer = true && this.isSetEmployer();
    boolean that_present_employer = true && that.isSetEmployer();
    if (this_present_employer || that_present_employer) {
      if (!(this_present_employer && that_present_employer))
        return false;
      if (!this.employer.equals(that.employer))
        return false;
    }

    boolean this_present_employer_department = true && this.isSetEmployer_department();
    boolean that_present_employer_department = true && that.isSetEmployer_department();
    if (this_present_employer_department || that_present_employer_department) {
      if (!(this_present_employer_department && that_present_employer_department))
        return false;
      if (!this.employer_department.equals(that.employer_department))
        return false;
    }

    boolean this_present_job_title = true && this.isSetJob_title();
    boolean that_present_job_title = true && that.isSetJob_title();
    if (this_present_job_title || that_present_job_title) {
      if (!(this_present_job_title && that_present_job_title))
        return false;
      if (!this.job_title.equals(that.job_title))
        return false;
    }

    boolean this_present_listing_id = true && this.isSetListing_id();
    boolean that_present_listing_id = true && that.isSetListing_id();
    if (this_present_listing_id || that_present_listing_id) {
      if (!(this_present_listing_id && that_present_listing_id))
        return false;
      if (!this.listing_id.equals(that.listing_id))
        return false;
    }

    boolean this_present_location_id = true && this.isSetLocation_id();
    boolean that_present_location_id = true && that.isSetLocation_id();
    if (this_present_location_id || that_present_location_id) {
      if (!(this_present_location_id && that_present_location_id))
        return false;
      if (!this.location_id.equals(that.location_id))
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
      // Dates compare as primitives with !=, and only when both bits are set, so two instances
      // whose unset end_date fields hold different stale numbers still compare equal.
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

    boolean this_present_sharing_level = true && this.isSetSharing_level();
    boolean that_present_sharing_level = true && that.isSetSharing_level();
    if (this_present_sharing_level || that_present_sharing_level) {
      if (!(this_present_sharing_level && that_present_sharing_level))
        return false;
      if (!this.sharing_level.equals(that.sharing_level))
        return false;
    }

    return true;
  }

  @Override
  public int hashCode() {
    return 0;
  }

  /**
   * A different runtime class orders by class name; otherwise fields are compared in id order and
   * the first nonzero result wins.
   */
  public int compareTo(WorkInfo other) {
    if (!getClass().equals(other.getClass())) {
      return getClass().getName().compareTo(other.getClass().getName());
    }

    int lastComparison = 0;
    WorkInfo typedOther = (WorkInfo)other;

    // Presence is compared first: Boolean false sorts before true, so an instance without work_id
    // sorts ahead of one that has it, whatever the values.
    lastComparison = Boolean.valueOf(isSetWork_id()).compareTo(typedOther.isSetWork_id());
    if (lastComparison != 0) {
      return lastComparison;
    }
    // Values are compared only when both are set, since the presence check above returned for a
    // mismatch; e.g. if only start_date is set, 5 against 9, earlier fields tie as unset and the
    // result is negative.
    if (isSetWork_id()) {
      lastComparison = org.apache.thrift.TBaseHelper.compareTo(this.work_id, typedOther.work_id);
      if (lastComparison != 0) {
        return lastComparison;
      }
    }
    lastComparison = Boolean.valueOf(isSetEmployer()).compareTo(typedOther.isSetEmployer());
    if (lastComparison != 0) {
      return lastComparison;
    }
    if (isSetEmployer()) {
      // Nested structs are compared through TBaseHelper, which defers to their own compareTo
      // ordering.
      lastComparison = org.apache.thrift.TBaseHelper.compareTo(this.employer, typedOther.employer);
      if (lastComparison != 0) {
        return lastComparison;
      }
    }
    lastComparison = Boolean.valueOf(isSetEmployer_department()).compareTo(typedOther.isSetEmployer_department());
    if (lastComparison != 0) {
      return lastComparison;
    }
    if (isSetEmployer_department()) {
      lastComparison = org.apache.thrift.TBaseHelper.compareTo(this.employer_department, typedOther.employer_department);
      if (lastComparison != 0) {
        return lastComparison;
      }
    }
    lastComparison = Boolean.valueOf(isSetJob_title()).compareTo(typedOther.isSetJob_title());
    if (lastComparison != 0) {
      return lastComparison;
    }
    if (isSetJob_title()) {
      lastComparison = org.apache.thrift.TBaseHelper.compareTo(this.job_title, typedOther.job_title);
      if (lastComparison != 0) {
        return lastComparison;
      }
    }
    lastComparison = Boolean.valueOf(isSetListing_id()).compareTo(typedOther.isSetListing_id());
    if (lastComparison != 0) {
      return lastComparison;
    }
    if (isSetListing_id()) {
      lastComparison = org.apache.thrift.TBaseHelper.compareTo(this.listing_id, typedOther.listing_id);
      if (lastComparison != 0) {
        return lastComparison;
      }
    }
    lastComparison = Boolean.valueOf(isSetLocation_id()).compareTo(typedOther.isSetLocation_id());
    if (lastComparison != 0) {
      return lastComparison;
    }
    if (isSetLocation_id()) {
      lastComparison = org.apache.thrift.TBaseHelper.compareTo(this.location_id, typedOther.location_id);
      if (lastComparison != 0) {
        return lastComparison;
      }
    }
    lastComparison = Boolean.valueOf(isSetContact_status()).compareTo(typedOther.isSetContact_status());
    if (lastComparison != 0) {
      return lastComparison;
    }
    if (isSetContact_status()) {
      // Enum values compare in the enum's declaration order, not by their wire numbers.
      lastComparison = org.apache.thrift.TBaseHelper.compareTo(this.contact_status, typedOther.contact_status);
      if (lastComparison != 0) {
        return lastComparison;
      }
    }
    lastComparison = Boolean.valueOf(isSetStart_date()).compareTo(typedOther.isSetStart_date());
    if (lastComparison != 0) {
      return lastComparison;
    }
    if (isSetStart_date()) {
      lastComparison = org.apache.thrift.TBaseHelper.compareTo(this.start_date, typedOther.start_date);
      if (lastComparison != 0) {
        return lastComparison;
      }
    }
    lastComparison = Boolean.valueOf(isSetEnd_date()).compareTo(typedOther.isSetEnd_date());
    if (lastComparison != 0) {
      return lastComparison;
    }
    if (isSetEnd_date()) {
      // Longs compare numerically, so a start or end date of -1 sorts before 0 when both are set.
      lastComparison = org.apache.thrift.TBaseHelper.compareTo(this.end_date, typedOther.end_date);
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
    return 0;
  }

  /**
   * Delegates to findByThriftId, so ids outside 1 to 10 return null.
   */
  public _Fields fieldForId(int fieldId) {
    return _Fields.findByThriftId(fieldId);
  }

  public void read(org.apache.thrift.protocol.TProtocol iprot) throws org.apache.thrift.TException {
    // The scheme class comes from the protocol, so the same struct can be read from standard or
    // tuple protocols; each call gets a new scheme object from its factory.
    schemes.get(iprot.getScheme()).getScheme().read(iprot, this);
  }

  public void write(org.apache.thrift.protocol.TProtocol oprot) throws org.apache.thrift.TException {
    // Same dispatch as read; the chosen scheme decides whether field headers are written.
    schemes.get(oprot.getScheme()).getScheme().write(oprot, this);
  }

  @Override
  public String toString() {
    // Only present fields are listed, separated by ", "; e.g. work_id "a" and end_date 7 give
    // "WorkInfo(work_id:a, end_date:7)", and an empty instance gives "WorkInfo()".
    StringBuilder sb = new StringBuilder("WorkInfo(");
    // Tracks whether a field was already appended so the separator goes only between entries.
    boolean first = true;

    if (isSetWork_id()) {
      sb.append("work_id:");
      if (this.work_id == null) {
        sb.append("null");
      } else {
        sb.append(this.work_id);
      }
      first = false;
    }
    if (isSetEmployer()) {
      if (!first) sb.append(", ");
      sb.append("employer:");
      if (this.employer == null) {
        sb.append("null");
      } else {
        sb.append(this.employer);
      }
      first = false;
    }
    if (isSetEmployer_department()) {
      if (!first) sb.append(", ");
      sb.append("employer_department:");
      if (this.employer_department == null) {
        sb.append("null");
      } else {
        sb.append(this.employer_department);
      }
      first = false;
    }
    if (isSetJob_title()) {
      if (!first) sb.append(", ");
      sb.append("job_title:");
      if (this.job_title == null) {
        sb.append("null");
      } else {
        sb.append(this.job_title);
      }
      first = false;
    }
    if (isSetListing_id()) {
      if (!first) sb.append(", ");
      sb.append("listing_id:");
      if (this.listing_id == null) {
        sb.append("null");
      } else {
        sb.append(this.listing_id);
      }
      first = false;
    }
    if (isSetLocation_id()) {
      if (!first) sb.append(", ");
      sb.append("location_id:");
      if (this.location_id == null) {
        sb.append("null");
      } else {
        sb.append(this.location_id);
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
    if (isSetSharing_level()) {
      if (!first) sb.append(", ");
      // The last field leaves first unchanged since nothing is appended after it but the closing
      // parenthesis.
      sb.append("sharing_level:");
      if (this.sharing_level == null) {
        sb.append("null");
      } else {
        sb.append(this.sharing_level);
      }
    }
    sb.append(")");
    return sb.toString();
  }

  /**
   * Has no checks because every field is OPTIONAL; the standard scheme calls it at the end of read
   * and the start of write.
   */
  public void validate() throws org.apache.thrift.TException {
  }

  /**
   * Java serialization is routed through Thrift's compact protocol over the object stream; a
   * TException becomes an IOException carrying only its message.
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
      // deserialization skips field initializers, so the bit vector has to be created here
      __isset_bit_vector = new BitSet(1);
      // Reads with the compact protocol, matching writeObject; a stream written any other way will
      // not parse.
      read(new org.apache.thrift.protocol.TCompactProtocol(new org.apache.thrift.transport.TIOStreamTransport(in)));
    } catch (org.apache.thrift.TException te) {
      throw new java.io.IOException(te.getMessage());
    }
  }

  private static class WorkInfoStandardSchemeFactory implements SchemeFactory {
    /**
     * Returns a new scheme object on each call, so no state carries between reads or writes.
     */
    public WorkInfoStandardScheme getScheme() {
      return new WorkInfoStandardScheme();
    }
  }

  private static class WorkInfoStandardScheme extends StandardScheme<WorkInfo> {

    /**
     * Reads field headers until STOP, dispatching on the id; an unknown id or a known id with an
     * unexpected type is skipped with TProtocolUtil.skip so the rest of the stream still parses.
     * Fields absent from the stream keep the value the struct already held.
     */
    public void read(org.apache.thrift.protocol.TProtocol iprot, WorkInfo struct) throws org.apache.thrift.TException {
      org.apache.thrift.protocol.TField schemeField;
      iprot.readStructBegin();
      while (true)
      {
        schemeField = iprot.readFieldBegin();
        // The STOP marker written by the standard writer ends the field list; nothing after it
        // belongs to this struct.
        if (schemeField.type == org.apache.thrift.protocol.TType.STOP) { 
          break;
        }
        switch (schemeField.id) {
          case 1: // WORK_ID
            if (schemeField.type == org.apache.thrift.protocol.TType.STRING) {
              struct.work_id = iprot.readString();
              // Presence already follows from the non-null assignment above, so this call leaves
              // the field as is.
              struct.setWork_idIsSet(true);
            } else { 
              org.apache.thrift.protocol.TProtocolUtil.skip(iprot, schemeField.type);
            }
            break;
          case 2: // EMPLOYER
            if (schemeField.type == org.apache.thrift.protocol.TType.STRUCT) {
              // A fresh Company is built for each incoming employer field, so a struct read into
              // twice does not mix nested data.
              struct.employer = new Company();
              struct.employer.read(iprot);
              struct.setEmployerIsSet(true);
            } else { 
              org.apache.thrift.protocol.TProtocolUtil.skip(iprot, schemeField.type);
            }
            break;
          case 3: // EMPLOYER_DEPARTMENT
            if (schemeField.type == org.apache.thrift.protocol.TType.STRUCT) {
              struct.employer_department = new Department();
              struct.employer_department.read(iprot);
              struct.setEmployer_departmentIsSet(true);
            } else { 
              org.apache.thrift.protocol.TProtocolUtil.skip(iprot, schemeField.type);
            }
            break;
          case 4: // JOB_TITLE
            if (schemeField.type == org.apache.thrift.protocol.TType.STRUCT) {
              struct.job_title = new JobTitle();
              struct.job_title.read(iprot);
              struct.setJob_titleIsSet(true);
            } else { 
              org.apache.thrift.protocol.TProtocolUtil.skip(iprot, schemeField.type);
            }
            break;
          case 5: // LISTING_ID
            if (schemeField.type == org.apache.thrift.protocol.TType.STRING) {
              struct.listing_id = iprot.readString();
              struct.setListing_idIsSet(true);
            } else { 
              org.apache.thrift.protocol.TProtocolUtil.skip(iprot, schemeField.type);
            }
            break;
          case 6: // LOCATION_ID
            if (schemeField.type == org.apache.thrift.protocol.TType.STRING) {
              struct.location_id = iprot.readString();
              struct.setLocation_idIsSet(true);
            } else { 
              org.apache.thrift.protocol.TProtocolUtil.skip(iprot, schemeField.type);
            }
            break;
          case 7: // CONTACT_STATUS
            if (schemeField.type == org.apache.thrift.protocol.TType.I32) {
              // The 32-bit number is mapped back to a ContactStatus constant by value.
              struct.contact_status = ContactStatus.findByValue(iprot.readI32());
              struct.setContact_statusIsSet(true);
            } else { 
              org.apache.thrift.protocol.TProtocolUtil.skip(iprot, schemeField.type);
            }
            break;
          case 8: // START_DATE
            if (schemeField.type == org.apache.thrift.protocol.TType.I64) {
              struct.start_date = iprot.readI64();
              // Setting the bit is what marks the date present; without it the read value would be
              // ignored by equals and writers.
              struct.setStart_dateIsSet(true);
            } else { 
              org.apache.thrift.protocol.TProtocolUtil.skip(iprot, schemeField.type);
            }
            break;
          case 9: // END_DATE
            if (schemeField.type == org.apache.thrift.protocol.TType.I64) {
              struct.end_date = iprot.readI64();
              struct.setEnd_dateIsSet(true);
            } else { 
              org.apache.thrift.protocol.TProtocolUtil.skip(iprot, schemeField.type);
            }
            break;
          case 10: // SHARING_LEVEL
            if (schemeField.type == org.apache.thrift.protocol.TType.I32) {
              struct.sharing_level = SharingLevel.findByValue(iprot.readI32());
              struct.setSharing_levelIsSet(true);
            } else { 
              org.apache.thrift.protocol.TProtocolUtil.skip(iprot, schemeField.type);
            }
            break;
          default:
            // Ids outside 1 to 10 are skipped by type, so data from a peer with extra fields still
            // parses.
            org.apache.thrift.protocol.TProtocolUtil.skip(iprot, schemeField.type);
        }
        // readFieldEnd is called for every field, including skipped ones, to keep the protocol in
        // step.
        iprot.readFieldEnd();
      }
      iprot.readStructEnd();

      // Runs after every field has been read.
      struct.validate();
    }

    /**
     * Writes each present field with its header in id order, then the STOP marker the reader's
     * loop waits for.
     */
    public void write(org.apache.thrift.protocol.TProtocol oprot, WorkInfo struct) throws org.apache.thrift.TException {
      struct.validate();

      oprot.writeStructBegin(STRUCT_DESC);
      // For reference fields the null check and isSet test the same thing, so a null field is left
      // out of the output.
      if (struct.work_id != null) {
        if (struct.isSetWork_id()) {
          oprot.writeFieldBegin(WORK_ID_FIELD_DESC);
          oprot.writeString(struct.work_id);
          oprot.writeFieldEnd();
        }
      }
      if (struct.employer != null) {
        if (struct.isSetEmployer()) {
          oprot.writeFieldBegin(EMPLOYER_FIELD_DESC);
          struct.employer.write(oprot);
          oprot.writeFieldEnd();
        }
      }
      if (struct.employer_department != null) {
        if (struct.isSetEmployer_department()) {
          oprot.writeFieldBegin(EMPLOYER_DEPARTMENT_FIELD_DESC);
          struct.employer_department.write(oprot);
          oprot.writeFieldEnd();
        }
      }
      if (struct.job_title != null) {
        if (struct.isSetJob_title()) {
          oprot.writeFieldBegin(JOB_TITLE_FIELD_DESC);
          struct.job_title.write(oprot);
          oprot.writeFieldEnd();
        }
      }
      if (struct.listing_id != null) {
        if (struct.isSetListing_id()) {
          oprot.writeFieldBegin(LISTING_ID_FIELD_DESC);
          oprot.writeString(struct.listing_id);
          oprot.writeFieldEnd();
        }
      }
      if (struct.location_id != null) {
        if (struct.isSetLocation_id()) {
          oprot.writeFieldBegin(LOCATION_ID_FIELD_DESC);
          oprot.writeString(struct.location_id);
          oprot.writeFieldEnd();
        }
      }
      if (struct.contact_status != null) {
        if (struct.isSetContact_status()) {
          oprot.writeFieldBegin(CONTACT_STATUS_FIELD_DESC);
          // The enum goes out as its getValue number, the value the reader passes to findByValue.
          oprot.writeI32(struct.contact_status.getValue());
          oprot.writeFieldEnd();
        }
      }
      // Dates are written according to the bit alone, so an unset date with a leftover number is
      // not sent.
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
      if (struct.sharing_level != null) {
        if (struct.isSetSharing_level()) {
          oprot.writeFieldBegin(SHARING_LEVEL_FIELD_DESC);
          oprot.writeI32(struct.sharing_level.getValue());
          oprot.writeFieldEnd();
        }
      }
      // Ends the field list; without it the standard reader would keep reading past this struct.
      oprot.writeFieldStop();
      oprot.writeStructEnd();
    }

  }

  private static class WorkInfoTupleSchemeFactory implements SchemeFactory {
    public WorkInfoTupleScheme getScheme() {
      return new WorkInfoTupleScheme();
    }
  }

  /**
   * Writes no field headers or STOP marker, only a presence mask and then values; reader and
   * writer must list fields in the same order and change together.
   */
  private static class WorkInfoTupleScheme extends TupleScheme<WorkInfo> {

    @Override
    public void write(org.apache.thrift.protocol.TProtocol prot, WorkInfo struct) throws org.apache.thrift.TException {
      // The cast means this scheme works only with a TTupleProtocol, which is the protocol that
      // reports TupleScheme and routes here.
      TTupleProtocol oprot = (TTupleProtocol) prot;
      // Bit i stands for the field with id i+1; e.g. only work_id and end_date set gives bits 0
      // and 8.
      BitSet optionals = new BitSet();
      if (struct.isSetWork_id()) {
        optionals.set(0);
      }
      if (struct.isSetEmployer()) {
        optionals.set(1);
      }
      if (struct.isSetEmployer_department()) {
        optionals.set(2);
      }
      if (struct.isSetJob_title()) {
        optionals.set(3);
      }
      if (struct.isSetListing_id()) {
        optionals.set(4);
      }
      if (struct.isSetLocation_id()) {
        optionals.set(5);
      }
      if (struct.isSetContact_status()) {
        optionals.set(6);
      }
      if (struct.isSetStart_date()) {
        optionals.set(7);
      }
      if (struct.isSetEnd_date()) {
        optionals.set(8);
      }
      if (struct.isSetSharing_level()) {
        optionals.set(9);
      }
      // Ten bits are written, one per field, matching the readBitSet(10) call on the read side.
      oprot.writeBitSet(optionals, 10);
      // Values follow in the same order as the mask bits, with no type or id markers.
      if (struct.isSetWork_id()) {
        oprot.writeString(struct.work_id);
      }
      if (struct.isSetEmployer()) {
        struct.employer.write(oprot);
      }
      if (struct.isSetEmployer_department()) {
        struct.employer_department.write(oprot);
      }
      if (struct.isSetJob_title()) {
        struct.job_title.write(oprot);
      }
      if (struct.isSetListing_id()) {
        oprot.writeString(struct.listing_id);
      }
      if (struct.isSetLocation_id()) {
        oprot.writeString(struct.location_id);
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
      if (struct.isSetSharing_level()) {
        oprot.writeI32(struct.sharing_level.getValue());
      }
    }

    @Override
    public void read(org.apache.thrift.protocol.TProtocol prot, WorkInfo struct) throws org.apache.thrift.TException {
      TTupleProtocol iprot = (TTupleProtocol) prot;
      // Reads the ten presence bits first; each set bit means one value follows in field order.
      BitSet incoming = iprot.readBitSet(10);
      // A clear bit reads nothing and leaves the struct's existing value in place.
      if (incoming.get(0)) {
        struct.work_id = iprot.readString();
        struct.setWork_idIsSet(true);
      }
      if (incoming.get(1)) {
        struct.employer = new Company();
        struct.employer.read(iprot);
        struct.setEmployerIsSet(true);
      }
      if (incoming.get(2)) {
        struct.employer_department = new Department();
        struct.employer_department.read(iprot);
        struct.setEmployer_departmentIsSet(true);
      }
      if (incoming.get(3)) {
        struct.job_title = new JobTitle();
        struct.job_title.read(iprot);
        struct.setJob_titleIsSet(true);
      }
      if (incoming.get(4)) {
        struct.listing_id = iprot.readString();
        struct.setListing_idIsSet(true);
      }
      if (incoming.get(5)) {
        struct.location_id = iprot.readString();
        struct.setLocation_idIsSet(true);
      }
      if (incoming.get(6)) {
        // Maps the 32-bit number back to a ContactStatus constant, as the standard reader does.
        struct.contact_status = ContactStatus.findByValue(iprot.readI32());
        struct.setContact_statusIsSet(true);
      }
      if (incoming.get(7)) {
        // Reading the date also sets its bit, so the value counts as present even when it is 0.
        struct.start_date = iprot.readI64();
        struct.setStart_dateIsSet(true);
      }
      if (incoming.get(8)) {
        struct.end_date = iprot.readI64();
        struct.setEnd_dateIsSet(true);
      }
      if (incoming.get(9)) {
        struct.sharing_level = SharingLevel.findByValue(iprot.readI32());
        struct.setSharing_levelIsSet(true);
      }
    }
  }

}
