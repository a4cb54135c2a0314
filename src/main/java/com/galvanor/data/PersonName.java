/*
 * Holds a person's name as seven optional parts, six strings and a list of nickname strings, and
 * converts it to and from Thrift protocols. A part counts as set exactly when its field is
 * non-null, so the isSet, unset and setXIsSet methods test or clear that reference instead of
 * keeping separate flags. The read and write methods pick one of two nested schemes by the
 * protocol's scheme class. The standard scheme emits tagged fields with ids 1 to 7, while the
 * tuple scheme emits a seven-bit presence mask followed by the set values in id order. Java
 * serialization goes through the same path using the compact protocol.
 */
package com.galvanor.data;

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
import org.apache.thrift.meta_data.FieldMetaData;
import org.apache.thrift.meta_data.FieldValueMetaData;
import org.apache.thrift.meta_data.ListMetaData;
import org.apache.thrift.protocol.TCompactProtocol;
import org.apache.thrift.protocol.TField;
import org.apache.thrift.protocol.TList;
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
 * Equality, ordering, toString and both wire formats walk the parts in the same fixed order,
 * salutation first and nicknames last.
 */
public class PersonName implements TBase<PersonName, PersonName._Fields>, Serializable, Cloneable {
  /**
   * The standard scheme passes this name to writeStructBegin when it opens the struct.
   */
  private static final TStruct STRUCT_DESC = new TStruct("PersonName");

  /**
   * Each descriptor pairs a field name with its wire type and id. The id must match the _Fields
   * constant and the case label in the standard scheme's read switch, or a written field would be
   * skipped when read back.
   */
  private static final TField SALUTATION_FIELD_DESC = new TField("salutation", TType.STRING, (short)1);
  private static final TField GIVEN_NAME_FIELD_DESC = new TField("given_name", TType.STRING, (short)2);
  private static final TField PREFERRED_NAME_FIELD_DESC = new TField("preferred_name", TType.STRING, (short)3);
  private static final TField MIDDLE_NAME_FIELD_DESC = new TField("middle_name", TType.STRING, (short)4);
  private static final TField FAMILY_NAME_FIELD_DESC = new TField("family_name", TType.STRING, (short)5);
  private static final TField GENERATION_SUFFIX_FIELD_DESC = new TField("generation_suffix", TType.STRING, (short)6);
  /**
   * Only the outer LIST type is recorded here; the STRING element type is supplied separately when
   * the list header is written.
   */
  private static final TField NICKNAMES_FIELD_DESC = new TField("nicknames", TType.LIST, (short)7);

  /**
   * Keyed by scheme class so that read and write can dispatch on the protocol's getScheme(). Only
   * the standard and tuple scheme classes are registered.
   */
  private static final Map<Class<? extends IScheme>, SchemeFactory> schemes = new HashMap<Class<? extends IScheme>, SchemeFactory>();
  static {
    // Filled once when the class loads. Each factory builds a fresh scheme object for every
    // getScheme call.
    schemes.put(StandardScheme.class, new PersonNameStandardSchemeFactory());
    schemes.put(TupleScheme.class, new PersonNameTupleSchemeFactory());
  }

  /**
   * Null means unset. Any non-null value, even an empty string, counts as set and is written out.
   */
  public String salutation; // optional
  public String given_name; // optional
  public String preferred_name; // optional
  public String middle_name; // optional
  public String family_name; // optional
  public String generation_suffix; // optional
  /**
   * Null means unset. An empty list counts as set and is written with a count of zero.
   */
  public List<String> nicknames; // optional

  /** The set of fields this struct contains, along with convenience methods for finding and manipulating them. */
  public enum _Fields implements TFieldIdEnum {
    /**
     * Ids and names mirror the field descriptors above, and the two lookup methods below depend on
     * them matching.
     */
    SALUTATION((short)1, "salutation"),
    GIVEN_NAME((short)2, "given_name"),
    PREFERRED_NAME((short)3, "preferred_name"),
    MIDDLE_NAME((short)4, "middle_name"),
    FAMILY_NAME((short)5, "family_name"),
    GENERATION_SUFFIX((short)6, "generation_suffix"),
    NICKNAMES((short)7, "nicknames");

    /**
     * Built once in the static block from each constant's field name, so lookups by name are exact
     * and case-sensitive.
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
      // Only ids 1 to 7 map to a constant. For example, an id of 8 or 0 falls to the default
      // branch.
      switch(fieldId) {
        case 1: // SALUTATION
          return SALUTATION;
        case 2: // GIVEN_NAME
          return GIVEN_NAME;
        case 3: // PREFERRED_NAME
          return PREFERRED_NAME;
        case 4: // MIDDLE_NAME
          return MIDDLE_NAME;
        case 5: // FAMILY_NAME
          return FAMILY_NAME;
        case 6: // GENERATION_SUFFIX
          return GENERATION_SUFFIX;
        case 7: // NICKNAMES
          return NICKNAMES;
        default:
          return null;
      }
    }

    /**
     * Find the _Fields constant that matches fieldId, throwing an exception
     * if it is not found.
     */
    public static _Fields findByThriftIdOrThrow(int fieldId) {
      // Delegates to findByThriftId and turns its null into an exception that names the id, for
      // example "Field 8 doesn't exist!" for 8.
      _Fields fields = findByThriftId(fieldId);
      if (fields == null) throw new IllegalArgumentException("Field " + fieldId + " doesn't exist!");
      return fields;
    }

    /**
     * Find the _Fields constant that matches name, or null if its not found.
     */
    public static _Fields findByName(String name) {
      // Unknown names give null, and so does a null name, because HashMap allows looking up a null
      // key.
      return byName.get(name);
    }

    /**
     * The wire id and the schema name are fixed per constant when the enum is initialised.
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
  private _Fields optionals[] = {_Fields.SALUTATION,_Fields.GIVEN_NAME,_Fields.PREFERRED_NAME,_Fields.MIDDLE_NAME,_Fields.FAMILY_NAME,_Fields.GENERATION_SUFFIX,_Fields.NICKNAMES};
  /**
   * Maps each constant to its requirement level and value type. All seven entries are OPTIONAL,
   * and the nicknames entry describes a list of strings.
   */
  public static final Map<_Fields, FieldMetaData> metaDataMap;
  static {
    Map<_Fields, FieldMetaData> tmpMap = new EnumMap<_Fields, FieldMetaData>(_Fields.class);
    tmpMap.put(_Fields.SALUTATION, new FieldMetaData("salutation", TFieldRequirementType.OPTIONAL,
        new FieldValueMetaData(TType.STRING)));
    tmpMap.put(_Fields.GIVEN_NAME, new FieldMetaData("given_name", TFieldRequirementType.OPTIONAL,
        new FieldValueMetaData(TType.STRING)));
    tmpMap.put(_Fields.PREFERRED_NAME, new FieldMetaData("preferred_name", TFieldRequirementType.OPTIONAL,
        new FieldValueMetaData(TType.STRING)));
    tmpMap.put(_Fields.MIDDLE_NAME, new FieldMetaData("middle_name", TFieldRequirementType.OPTIONAL,
        new FieldValueMetaData(TType.STRING)));
    tmpMap.put(_Fields.FAMILY_NAME, new FieldMetaData("family_name", TFieldRequirementType.OPTIONAL,
        new FieldValueMetaData(TType.STRING)));
    tmpMap.put(_Fields.GENERATION_SUFFIX, new FieldMetaData("generation_suffix", TFieldRequirementType.OPTIONAL,
        new FieldValueMetaData(TType.STRING)));
    tmpMap.put(_Fields.NICKNAMES, new FieldMetaData("nicknames", TFieldRequirementType.OPTIONAL, 
        new ListMetaData(TType.LIST, 
            new FieldValueMetaData(TType.STRING))));
    // The map is wrapped as unmodifiable before it is published and registered with FieldMetaData
    // under PersonName.class, where generic Thrift code can look it up.
    metaDataMap = Collections.unmodifiableMap(tmpMap);
    FieldMetaData.addStructMetaDataMap(PersonName.class, metaDataMap);
  }

  /**
   * Leaves every part null, which means every part is unset.
   */
  public PersonName() {
    
  }

  /**
   * Performs a deep copy on <i>other</i>.
   */
  public PersonName(PersonName other) {
    // Strings are shared because they are immutable. Only the nicknames list is rebuilt as a new
    // ArrayList holding the same element references, so later adds to either object's list do not
    // show up in the other. A null other throws NullPointerException at the first isSet call.
    if (other.isSetSalutation()) {
      this.salutation = other.salutation;
    }
    if (other.isSetGiven_name()) {
      this.given_name = other.given_name;
    }
    if (other.isSetPreferred_name()) {
      this.preferred_name = other.preferred_name;
    }
    if (other.isSetMiddle_name()) {
      this.middle_name = other.middle_name;
    }
    if (other.isSetFamily_name()) {
      this.family_name = other.family_name;
    }
    if (other.isSetGeneration_suffix()) {
      this.generation_suffix = other.generation_suffix;
    }
    if (other.isSetNicknames()) {
      List<String> __this__nicknames = new ArrayList<String>();
      for (String other_element : other.nicknames) {
        __this__nicknames.add(other_element);
      }
      this.nicknames = __this__nicknames;
    }
  }

  /**
   * Delegates to the copy constructor, so it gets the same list-copying behaviour.
   */
  public PersonName deepCopy() {
    return new PersonName(this);
  }

  @Override
  public void clear() {
    // After this the object matches a freshly constructed one, with every part unset.
    this.salutation = null;
    this.given_name = null;
    this.preferred_name = null;
    this.middle_name = null;
    this.family_name = null;
    this.generation_suffix = null;
    this.nicknames = null;
  }

  public String getSalutation() {
    return this.salutation;
  }

  /**
   * Returns this so calls can chain, as in new
   * PersonName().setGiven_name("Ann").setFamily_name("Lee"). Passing null has the same effect as
   * unsetSalutation.
   */
  public PersonName setSalutation(String salutation) {
    this.salutation = salutation;
    return this;
  }

  public void unsetSalutation() {
    this.salutation = null;
  }

  /** Returns true if field salutation is set (has been assigned a value) and false otherwise */
  public boolean isSetSalutation() {
    return this.salutation != null;
  }

  /**
   * Passing true changes nothing, because being set is derived from the value. Only false has an
   * effect, and it clears the value.
   */
  public void setSalutationIsSet(boolean value) {
    if (!value) {
      this.salutation = null;
    }
  }

  public String getGiven_name() {
    return this.given_name;
  }

  /**
   * Like the other setters, it stores the reference as given, and null unsets the part.
   */
  public PersonName setGiven_name(String given_name) {
    this.given_name = given_name;
    return this;
  }

  public void unsetGiven_name() {
    this.given_name = null;
  }

  /** Returns true if field given_name is set (has been assigned a value) and false otherwise */
  public boolean isSetGiven_name() {
    return this.given_name != null;
  }

  /**
   * Passing true has no effect here either; the read schemes call it with true right after
   * assigning a non-null value.
   */
  public void setGiven_nameIsSet(boolean value) {
    if (!value) {
      this.given_name = null;
    }
  }

  public String getPreferred_name() {
    return this.preferred_name;
  }

  public PersonName setPreferred_name(String preferred_name) {
    this.preferred_name = preferred_name;
    return this;
  }

  public void unsetPreferred_name() {
    this.preferred_name = null;
  }

  /** Returns true if field preferred_name is set (has been assigned a value) and false otherwise */
  public boolean isSetPreferred_name() {
    return this.preferred_name != null;
  }

  public void setPreferred_nameIsSet(boolean value) {
    if (!value) {
      this.preferred_name = null;
    }
  }

  public String getMiddle_name() {
    return this.middle_name;
  }

  public PersonName setMiddle_name(String middle_name) {
    this.middle_name = middle_name;
    return this;
  }

  public void unsetMiddle_name() {
    this.middle_name = null;
  }

  /** Returns true if field middle_name is set (has been assigned a value) and false otherwise */
  public boolean isSetMiddle_name() {
    return this.middle_name != null;
  }

  public void setMiddle_nameIsSet(boolean value) {
    if (!value) {
      this.middle_name = null;
    }
  }

  public String getFamily_name() {
    return this.family_name;
  }

  public PersonName setFamily_name(String family_name) {
    this.family_name = family_name;
    return this;
  }

  public void unsetFamily_name() {
    this.family_name = null;
  }

  /** Returns true if field family_name is set (has been assigned a value) and false otherwise */
  public boolean isSetFamily_name() {
    return this.family_name != null;
  }

  public void setFamily_nameIsSet(boolean value) {
    if (!value) {
      this.family_name = null;
    }
  }

  public String getGeneration_suffix() {
    return this.generation_suffix;
  }

  public PersonName setGeneration_suffix(String generation_suffix) {
    this.generation_suffix = generation_suffix;
    return this;
  }

  public void unsetGeneration_suffix() {
    this.generation_suffix = null;
  }

  /** Returns true if field generation_suffix is set (has been assigned a value) and false otherwise */
  public boolean isSetGeneration_suffix() {
    return this.generation_suffix != null;
  }

  public void setGeneration_suffixIsSet(boolean value) {
    if (!value) {
      this.generation_suffix = null;
    }
  }

  /**
   * Returns 0 both when the list is unset and when it is set but empty. Use isSetNicknames to tell
   * those two cases apart.
   */
  public int getNicknamesSize() {
    return (this.nicknames == null) ? 0 : this.nicknames.size();
  }

  /**
   * Returns null rather than an empty iterator when the list is unset, so callers must check
   * before looping.
   */
  public Iterator<String> getNicknamesIterator() {
    return (this.nicknames == null) ? null : this.nicknames.iterator();
  }

  /**
   * Creates the list on the first add, which also makes the part count as set. A null elem is
   * stored as given.
   */
  public void addToNicknames(String elem) {
    if (this.nicknames == null) {
      this.nicknames = new ArrayList<String>();
    }
    this.nicknames.add(elem);
  }

  /**
   * Returns the live list rather than a copy, so changes made through it change this object.
   */
  public List<String> getNicknames() {
    return this.nicknames;
  }

  /**
   * Stores the caller's list by reference without copying it, so the caller's later changes become
   * visible here.
   */
  public PersonName setNicknames(List<String> nicknames) {
    this.nicknames = nicknames;
    return this;
  }

  public void unsetNicknames() {
    this.nicknames = null;
  }

  /** Returns true if field nicknames is set (has been assigned a value) and false otherwise */
  public boolean isSetNicknames() {
    return this.nicknames != null;
  }

  public void setNicknamesIsSet(boolean value) {
    if (!value) {
      this.nicknames = null;
    }
  }

  /**
   * A null value unsets the part. Otherwise the value is cast to the part's type, so a non-String
   * value for a string part, or a non-List for NICKNAMES, throws ClassCastException. The list cast
   * is unchecked, so the element types are not verified. A null field throws NullPointerException
   * from the switch.
   */
  public void setFieldValue(_Fields field, Object value) {
    switch (field) {
    case SALUTATION:
      if (value == null) {
        unsetSalutation();
      } else {
        setSalutation((String)value);
      }
      break;

    case GIVEN_NAME:
      if (value == null) {
        unsetGiven_name();
      } else {
        setGiven_name((String)value);
      }
      break;

    case PREFERRED_NAME:
      if (value == null) {
        unsetPreferred_name();
      } else {
        setPreferred_name((String)value);
      }
      break;

    case MIDDLE_NAME:
      if (value == null) {
        unsetMiddle_name();
      } else {
        setMiddle_name((String)value);
      }
      break;

    case FAMILY_NAME:
      if (value == null) {
        unsetFamily_name();
      } else {
        setFamily_name((String)value);
      }
      break;

    case GENERATION_SUFFIX:
      if (value == null) {
        unsetGeneration_suffix();
      } else {
        setGeneration_suffix((String)value);
      }
      break;

    case NICKNAMES:
      if (value == null) {
        unsetNicknames();
      } else {
        // The list is stored as given through setNicknames, with no copy.
        setNicknames((List<String>)value);
      }
      break;

    }
  }

  /**
   * Returns the raw stored value, which is null when the part is unset.
   */
  public Object getFieldValue(_Fields field) {
    switch (field) {
    case SALUTATION:
      return getSalutation();

    case GIVEN_NAME:
      return getGiven_name();

    case PREFERRED_NAME:
      return getPreferred_name();

    case MIDDLE_NAME:
      return getMiddle_name();

    case FAMILY_NAME:
      return getFamily_name();

    case GENERATION_SUFFIX:
      return getGeneration_suffix();

    case NICKNAMES:
      return getNicknames();

    }
    // Every constant returns above; Java still requires a terminating statement after the switch.
    throw new IllegalStateException();
  }

  /** Returns true if field corresponding to fieldID is set (has been assigned a value) and false otherwise */
  public boolean isSet(_Fields field) {
    // Rejects a null field with IllegalArgumentException before the switch could throw
    // NullPointerException.
    if (field == null) {
      throw new IllegalArgumentException();
    }

    switch (field) {
    case SALUTATION:
      return isSetSalutation();
    case GIVEN_NAME:
      return isSetGiven_name();
    case PREFERRED_NAME:
      return isSetPreferred_name();
    case MIDDLE_NAME:
      return isSetMiddle_name();
    case FAMILY_NAME:
      return isSetFamily_name();
    case GENERATION_SUFFIX:
      return isSetGeneration_suffix();
    case NICKNAMES:
      return isSetNicknames();
    }
    throw new IllegalStateException();
  }

  @Override
  public boolean equals(Object that) {
    // Any non-PersonName argument, including null, is unequal. Otherwise it delegates to the typed
    // overload.
    if (that == null)
      return false;
    if (that instanceof PersonName)
      return this.equals((PersonName)that);
    return false;
  }

  /**
   * Compares parts in id order and returns false at the first difference. For each part, both
   * unset counts as equal, one set and one unset is unequal, and both set compares with equals.
   * For example, salutation "Dr" against an unset salutation returns false before any other part
   * is looked at.
   */
  public boolean equals(PersonName that) {
    if (that == null)
      return false;

    boolean this_present_salutation = true && this.isSetSalutation();
    boolean that_present_salutation = true && that.isSetSalutation();
    if (this_present_salutation || that_present_salutation) {
      if (!(this_present_salutation && that_present_salutation))
        return false;
      if (!this.salutation.equals(that.salutation))
        return false;
    }

    boolean this_present_given_name = true && this.isSetGiven_name();
    boolean that_present_given_name = true && that.isSetGiven_name();
    if (this_present_given_name || that_present_given_name) {
      if (!(this_present_given_name && that_present_given_name))
        return false;
      if (!this.given_name.equals(that.given_name))
        return false;
    }

    boolean this_present_preferred_name = true && this.isSetPreferred_name();
    boolean that_present_preferred_name = true && that.isSetPreferred_name();
    if (this_present_preferred_name || that_present_preferred_name) {
      if (!(this_present_preferred_name && that_present_preferred_name))
        return false;
      if (!this.preferred_name.equals(that.preferred_name))
        return false;
    }

    boolean this_present_middle_name = true && this.isSetMiddle_name();
    boolean that_present_middle_name = true && that.isSetMiddle_name();
    if (this_present_middle_name || that_present_middle_name) {
      if (!(this_present_middle_name && that_present_middle_name))
        return false;
      if (!this.middle_name.equals(that.middle_name))
        return false;
    }

    boolean this_present_family_name = true && this.isSetFamily_name();
    boolean that_present_family_name = true && that.isSetFamily_name();
    if (this_present_family_name || that_present_family_name) {
      if (!(this_present_family_name && that_present_family_name))
        return false;
      if (!this.family_name.equals(that.family_name))
        return false;
    }

    boolean this_present_generation_suffix = true && this.isSetGeneration_suffix();
    boolean that_present_generation_suffix = true && that.isSetGeneration_suffix();
    if (this_present_generation_suffix || that_present_generation_suffix) {
      if (!(this_present_generation_suffix && that_present_generation_suffix))
        return false;
      if (!this.generation_suffix.equals(that.generation_suffix))
        return false;
    }

    boolean this_present_nicknames = true && this.isSetNicknames();
    boolean that_present_nicknames = true && that.isSetNicknames();
    if (this_present_nicknames || that_present_nicknames) {
      if (!(this_present_nicknames && that_present_nicknames))
        return false;
      // List.equals compares element by element in order, so ["Al","Bo"] and ["Bo","Al"] are
      // unequal.
      if (!this.nicknames.equals(that.nicknames))
        return false;
    }

    return true;
  }

  @Override
  public int hashCode() {
    // Every instance returns the same value, so equal objects always share a hash code.
    return 0;
  }

  /**
   * Orders by the parts in id order. For each part, an unset value sorts before a set one because
   * Boolean false compares below true, and two set values are ordered by TBaseHelper.compareTo.
   * For example, if this has no salutation and other has "Dr", the first step compares false with
   * true and returns a negative result at once. A null other throws NullPointerException.
   */
  public int compareTo(PersonName other) {
    // When other is a subclass, the two are ordered by fully qualified class name instead of by
    // content.
    if (!getClass().equals(other.getClass())) {
      return getClass().getName().compareTo(other.getClass().getName());
    }

    int lastComparison = 0;
    PersonName typedOther = (PersonName)other;

    // The set-ness comparison comes first, so the value comparison below only runs when both sides
    // are set.
    lastComparison = Boolean.valueOf(isSetSalutation()).compareTo(typedOther.isSetSalutation());
    if (lastComparison != 0) {
      return lastComparison;
    }
    if (isSetSalutation()) {
      lastComparison = TBaseHelper.compareTo(this.salutation, typedOther.salutation);
      if (lastComparison != 0) {
        return lastComparison;
      }
    }
    lastComparison = Boolean.valueOf(isSetGiven_name()).compareTo(typedOther.isSetGiven_name());
    if (lastComparison != 0) {
      return lastComparison;
    }
    if (isSetGiven_name()) {
      lastComparison = TBaseHelper.compareTo(this.given_name, typedOther.given_name);
      if (lastComparison != 0) {
        return lastComparison;
      }
    }
    lastComparison = Boolean.valueOf(isSetPreferred_name()).compareTo(typedOther.isSetPreferred_name());
    if (lastComparison != 0) {
      return lastComparison;
    }
    if (isSetPreferred_name()) {
      lastComparison = TBaseHelper.compareTo(this.preferred_name, typedOther.preferred_name);
      if (lastComparison != 0) {
        return lastComparison;
      }
    }
    lastComparison = Boolean.valueOf(isSetMiddle_name()).compareTo(typedOther.isSetMiddle_name());
    if (lastComparison != 0) {
      return lastComparison;
    }
    if (isSetMiddle_name()) {
      lastComparison = TBaseHelper.compareTo(this.middle_name, typedOther.middle_name);
      if (lastComparison != 0) {
        return lastComparison;
      }
    }
    lastComparison = Boolean.valueOf(isSetFamily_name()).compareTo(typedOther.isSetFamily_name());
    if (lastComparison != 0) {
      return lastComparison;
    }
    if (isSetFamily_name()) {
      lastComparison = TBaseHelper.compareTo(this.family_name, typedOther.family_name);
      if (lastComparison != 0) {
        return lastComparison;
      }
    }
    lastComparison = Boolean.valueOf(isSetGeneration_suffix()).compareTo(typedOther.isSetGeneration_suffix());
    if (lastComparison != 0) {
      return lastComparison;
    }
    if (isSetGeneration_suffix()) {
      lastComparison = TBaseHelper.compareTo(this.generation_suffix, typedOther.generation_suffix);
      if (lastComparison != 0) {
        return lastComparison;
      }
    }
    lastComparison = Boolean.valueOf(isSetNicknames()).compareTo(typedOther.isSetNicknames());
    if (lastComparison != 0) {
      return lastComparison;
    }
    if (isSetNicknames()) {
      // TBaseHelper decides the relative order of the two nickname lists.
      lastComparison = TBaseHelper.compareTo(this.nicknames, typedOther.nicknames);
      if (lastComparison != 0) {
        return lastComparison;
      }
    }
    return 0;
  }

  /**
   * Returns null for any id outside 1 to 7.
   */
  public _Fields fieldForId(int fieldId) {
    return _Fields.findByThriftId(fieldId);
  }

  public void read(TProtocol iprot) throws TException {
    // Only the parts present in the input are assigned. Reading into an object that already holds
    // values leaves the absent parts as they were rather than clearing them.
    schemes.get(iprot.getScheme()).getScheme().read(iprot, this);
  }

  public void write(TProtocol oprot) throws TException {
    // Uses the same scheme lookup as read, so the same object can be written to any protocol that
    // reports the standard or tuple scheme.
    schemes.get(oprot.getScheme()).getScheme().write(oprot, this);
  }

  @Override
  public String toString() {
    // Lists only the set parts, in id order, separated by ", ", and first tracks whether a
    // separator is needed. For example, given "Ann" and family "Lee" produce
    // PersonName(given_name:Ann, family_name:Lee), and an object with nothing set produces
    // PersonName().
    StringBuilder sb = new StringBuilder("PersonName(");
    boolean first = true;

    if (isSetSalutation()) {
      sb.append("salutation:");
      if (this.salutation == null) {
        sb.append("null");
      } else {
        sb.append(this.salutation);
      }
      first = false;
    }
    if (isSetGiven_name()) {
      if (!first) sb.append(", ");
      sb.append("given_name:");
      if (this.given_name == null) {
        sb.append("null");
      } else {
        sb.append(this.given_name);
      }
      first = false;
    }
    if (isSetPreferred_name()) {
      if (!first) sb.append(", ");
      sb.append("preferred_name:");
      if (this.preferred_name == null) {
        sb.append("null");
      } else {
        sb.append(this.preferred_name);
      }
      first = false;
    }
    if (isSetMiddle_name()) {
      if (!first) sb.append(", ");
      sb.append("middle_name:");
      if (this.middle_name == null) {
        sb.append("null");
      } else {
        sb.append(this.middle_name);
      }
      first = false;
    }
    if (isSetFamily_name()) {
      if (!first) sb.append(", ");
      sb.append("family_name:");
      if (this.family_name == null) {
        sb.append("null");
      } else {
        sb.append(this.family_name);
      }
      first = false;
    }
    if (isSetGeneration_suffix()) {
      if (!first) sb.append(", ");
      sb.append("generation_suffix:");
      if (this.generation_suffix == null) {
        sb.append("null");
      } else {
        sb.append(this.generation_suffix);
      }
      first = false;
    }
    if (isSetNicknames()) {
      if (!first) sb.append(", ");
      sb.append("nicknames:");
      if (this.nicknames == null) {
        sb.append("null");
      } else {
        // The list is appended through its own toString, for example [Al, Bo].
        sb.append(this.nicknames);
      }
      first = false;
    }
    sb.append(")");
    return sb.toString();
  }

  /**
   * Checks nothing because every part is optional. Both schemes still call it, after reading and
   * before writing.
   */
  public void validate() throws TException {
  }

  /**
   * Replaces default Java serialization by writing the struct in the compact protocol onto the
   * object stream. A TException becomes an IOException that carries only the original message.
   */
  private void writeObject(ObjectOutputStream out) throws IOException {
    try {
      write(new TCompactProtocol(new TIOStreamTransport(out)));
    } catch (TException te) {
      throw new IOException(te.getMessage());
    }
  }

  /**
   * Must mirror writeObject, reading the same compact encoding back into the fields. The
   * TException cause is reduced to its message in the same way.
   */
  private void readObject(ObjectInputStream in) throws IOException, ClassNotFoundException {
    try {
      read(new TCompactProtocol(new TIOStreamTransport(in)));
    } catch (TException te) {
      throw new IOException(te.getMessage());
    }
  }

  /**
   * Returns a new scheme object on each call rather than sharing one.
   */
  private static class PersonNameStandardSchemeFactory implements SchemeFactory {
    public PersonNameStandardScheme getScheme() {
      return new PersonNameStandardScheme();
    }
  }

  private static class PersonNameStandardScheme extends StandardScheme<PersonName> {

    /**
     * Reads fields until a STOP marker and dispatches on the field id. A known id with an
     * unexpected wire type, or any unknown id, is skipped with TProtocolUtil.skip, so input
     * carrying extra or retyped fields still reads. If an id appears twice, the later value
     * replaces the earlier one.
     */
    public void read(TProtocol iprot, PersonName struct) throws TException {
      TField schemeField;
      iprot.readStructBegin();
      while (true)
      {
        schemeField = iprot.readFieldBegin();
        // STOP marks the end of the struct's fields; readStructEnd then closes it.
        if (schemeField.type == TType.STOP) { 
          break;
        }
        switch (schemeField.id) {
          case 1: // SALUTATION
            if (schemeField.type == TType.STRING) {
              struct.salutation = iprot.readString();
              struct.setSalutationIsSet(true);
            } else { 
              TProtocolUtil.skip(iprot, schemeField.type);
            }
            break;
          case 2: // GIVEN_NAME
            if (schemeField.type == TType.STRING) {
              struct.given_name = iprot.readString();
              struct.setGiven_nameIsSet(true);
            } else { 
              TProtocolUtil.skip(iprot, schemeField.type);
            }
            break;
          case 3: // PREFERRED_NAME
            if (schemeField.type == TType.STRING) {
              struct.preferred_name = iprot.readString();
              struct.setPreferred_nameIsSet(true);
            } else { 
              TProtocolUtil.skip(iprot, schemeField.type);
            }
            break;
          case 4: // MIDDLE_NAME
            if (schemeField.type == TType.STRING) {
              struct.middle_name = iprot.readString();
              struct.setMiddle_nameIsSet(true);
            } else { 
              TProtocolUtil.skip(iprot, schemeField.type);
            }
            break;
          case 5: // FAMILY_NAME
            if (schemeField.type == TType.STRING) {
              struct.family_name = iprot.readString();
              struct.setFamily_nameIsSet(true);
            } else { 
              TProtocolUtil.skip(iprot, schemeField.type);
            }
            break;
          case 6: // GENERATION_SUFFIX
            if (schemeField.type == TType.STRING) {
              struct.generation_suffix = iprot.readString();
              struct.setGeneration_suffixIsSet(true);
            } else { 
              TProtocolUtil.skip(iprot, schemeField.type);
            }
            break;
          case 7: // NICKNAMES
            // Sizes the new list from the count in the list header and then reads exactly that
            // many strings. A repeated nicknames field replaces the whole list rather than
            // appending to it.
            if (schemeField.type == TType.LIST) {
              {
                TList _list0 = iprot.readListBegin();
                struct.nicknames = new ArrayList<String>(_list0.size);
                for (int _i1 = 0; _i1 < _list0.size; ++_i1)
                {
                  String _elem2;
                  _elem2 = iprot.readString();
                  struct.nicknames.add(_elem2);
                }
                iprot.readListEnd();
              }
              struct.setNicknamesIsSet(true);
            } else { 
              TProtocolUtil.skip(iprot, schemeField.type);
            }
            break;
          default:
            TProtocolUtil.skip(iprot, schemeField.type);
        }
        // Called after every field, including skipped ones, so the protocol's field state stays in
        // step.
        iprot.readFieldEnd();
      }
      iprot.readStructEnd();

      // Runs only after the whole struct has been consumed.
      struct.validate();
    }

    /**
     * Writes the set parts in id order, each as a field header, value and end marker. Unset parts
     * are left out entirely rather than written as null.
     */
    public void write(TProtocol oprot, PersonName struct) throws TException {
      struct.validate();

      oprot.writeStructBegin(STRUCT_DESC);
      // The null check and the isSet test are the same condition, since being set means being
      // non-null.
      if (struct.salutation != null) {
        if (struct.isSetSalutation()) {
          oprot.writeFieldBegin(SALUTATION_FIELD_DESC);
          oprot.writeString(struct.salutation);
          oprot.writeFieldEnd();
        }
      }
      if (struct.given_name != null) {
        if (struct.isSetGiven_name()) {
          oprot.writeFieldBegin(GIVEN_NAME_FIELD_DESC);
          oprot.writeString(struct.given_name);
          oprot.writeFieldEnd();
        }
      }
      if (struct.preferred_name != null) {
        if (struct.isSetPreferred_name()) {
          oprot.writeFieldBegin(PREFERRED_NAME_FIELD_DESC);
          oprot.writeString(struct.preferred_name);
          oprot.writeFieldEnd();
        }
      }
      if (struct.middle_name != null) {
        if (struct.isSetMiddle_name()) {
          oprot.writeFieldBegin(MIDDLE_NAME_FIELD_DESC);
          oprot.writeString(struct.middle_name);
          oprot.writeFieldEnd();
        }
      }
      if (struct.family_name != null) {
        if (struct.isSetFamily_name()) {
          oprot.writeFieldBegin(FAMILY_NAME_FIELD_DESC);
          oprot.writeString(struct.family_name);
          oprot.writeFieldEnd();
        }
      }
      if (struct.generation_suffix != null) {
        if (struct.isSetGeneration_suffix()) {
          oprot.writeFieldBegin(GENERATION_SUFFIX_FIELD_DESC);
          oprot.writeString(struct.generation_suffix);
          oprot.writeFieldEnd();
        }
      }
      if (struct.nicknames != null) {
        if (struct.isSetNicknames()) {
          oprot.writeFieldBegin(NICKNAMES_FIELD_DESC);
          {
            // The list header records element type STRING and the count; for example, ["Al","Bo"]
            // writes a count of 2 followed by the two strings.
            oprot.writeListBegin(new TList(TType.STRING, struct.nicknames.size()));
            for (String _iter3 : struct.nicknames)
            {
              oprot.writeString(_iter3);
            }
            oprot.writeListEnd();
          }
          oprot.writeFieldEnd();
        }
      }
      // The stop marker is what ends the standard reader's loop.
      oprot.writeFieldStop();
      oprot.writeStructEnd();
    }

  }

  private static class PersonNameTupleSchemeFactory implements SchemeFactory {
    public PersonNameTupleScheme getScheme() {
      return new PersonNameTupleScheme();
    }
  }

  /**
   * Works only with TTupleProtocol, which the casts require. It writes no field ids or types, so
   * the reader and writer must share this exact layout.
   */
  private static class PersonNameTupleScheme extends TupleScheme<PersonName> {

    @Override
    public void write(TProtocol prot, PersonName struct) throws TException {
      TTupleProtocol oprot = (TTupleProtocol) prot;
      // Bit i is set when the part with id i+1 is set. For example, with only given_name and
      // nicknames set, bits 1 and 6 are on: the seven-bit mask is written, then the given_name
      // string, then the nickname count and strings.
      BitSet optionals = new BitSet();
      if (struct.isSetSalutation()) {
        optionals.set(0);
      }
      if (struct.isSetGiven_name()) {
        optionals.set(1);
      }
      if (struct.isSetPreferred_name()) {
        optionals.set(2);
      }
      if (struct.isSetMiddle_name()) {
        optionals.set(3);
      }
      if (struct.isSetFamily_name()) {
        optionals.set(4);
      }
      if (struct.isSetGeneration_suffix()) {
        optionals.set(5);
      }
      if (struct.isSetNicknames()) {
        optionals.set(6);
      }
      // The width of 7 must match readBitSet(7) on the reading side.
      oprot.writeBitSet(optionals, 7);
      // Values follow in the same order as the bits, with nothing between them to mark boundaries.
      // The reader depends on that order to tell which string belongs to which part.
      if (struct.isSetSalutation()) {
        oprot.writeString(struct.salutation);
      }
      if (struct.isSetGiven_name()) {
        oprot.writeString(struct.given_name);
      }
      if (struct.isSetPreferred_name()) {
        oprot.writeString(struct.preferred_name);
      }
      if (struct.isSetMiddle_name()) {
        oprot.writeString(struct.middle_name);
      }
      if (struct.isSetFamily_name()) {
        oprot.writeString(struct.family_name);
      }
      if (struct.isSetGeneration_suffix()) {
        oprot.writeString(struct.generation_suffix);
      }
      if (struct.isSetNicknames()) {
        {
          // A list is written as a bare i32 count followed by its strings. Unlike the standard
          // scheme, no element type goes on the wire.
          oprot.writeI32(struct.nicknames.size());
          for (String _iter4 : struct.nicknames)
          {
            oprot.writeString(_iter4);
          }
        }
      }
    }

    @Override
    public void read(TProtocol prot, PersonName struct) throws TException {
      TTupleProtocol iprot = (TTupleProtocol) prot;
      // The presence mask comes first; each set bit then means one value follows, in bit order.
      BitSet incoming = iprot.readBitSet(7);
      if (incoming.get(0)) {
        struct.salutation = iprot.readString();
        struct.setSalutationIsSet(true);
      }
      if (incoming.get(1)) {
        struct.given_name = iprot.readString();
        struct.setGiven_nameIsSet(true);
      }
      if (incoming.get(2)) {
        struct.preferred_name = iprot.readString();
        struct.setPreferred_nameIsSet(true);
      }
      if (incoming.get(3)) {
        struct.middle_name = iprot.readString();
        struct.setMiddle_nameIsSet(true);
      }
      if (incoming.get(4)) {
        struct.family_name = iprot.readString();
        struct.setFamily_nameIsSet(true);
      }
      if (incoming.get(5)) {
        struct.generation_suffix = iprot.readString();
        struct.setGeneration_suffixIsSet(true);
      }
      if (incoming.get(6)) {
        {
          // The TList only carries the count read as an i32. The element type is taken to be
          // STRING because the wire does not record one.
          TList _list5 = new TList(TType.STRING, iprot.readI32());
          struct.nicknames = new ArrayList<String>(_list5.size);
          for (int _i6 = 0; _i6 < _list5.size; ++_i6)
          {
            String _elem7;
            _elem7 = iprot.readString();
            struct.nicknames.add(_elem7);
          }
        }
        struct.setNicknamesIsSet(true);
      }
    }
  }

}
