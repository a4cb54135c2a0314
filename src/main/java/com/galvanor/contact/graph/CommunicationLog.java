/*
 * Holds one communication log as a Thrift struct: an AggregateWindow enum plus two maps keyed by a
 * byte, one mapping to lists of CallEntry structs and the other to lists of MessageEntry structs.
 * read and write look up a serializer in the static schemes map by the protocol's scheme class.
 * The standard scheme writes tagged fields with ids 1 to 3 and skips unknown ones on read. The
 * tuple scheme writes bare values in a fixed order. validate requires all three fields; the
 * standard scheme calls it before writing and after reading. Java serialization is routed through
 * the compact protocol.
 */
package com.galvanor.contact.graph;

import java.util.ArrayList;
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

public class CommunicationLog implements TBase<CommunicationLog, CommunicationLog._Fields>, java.io.Serializable, Cloneable {
  /**
   * Passed to writeStructBegin by the standard scheme; protocols that record struct names emit
   * this one.
   */
  private static final TStruct STRUCT_DESC = new TStruct("CommunicationLog");

  /**
   * Each descriptor pairs a wire id with a wire type; ids 1, 2 and 3 must match findByThriftId and
   * the cases in the standard read switch, or the reader skips the field as unknown.
   */
  private static final TField AGGREGATE_WINDOW_FIELD_DESC = new TField("aggregate_window", TType.I32, (short)1);
  private static final TField CALLS_FIELD_DESC = new TField("calls", TType.MAP, (short)2);
  private static final TField MESSAGES_FIELD_DESC = new TField("messages", TType.MAP, (short)3);

  /**
   * Keyed by the class a protocol returns from getScheme; read and write index this map directly,
   * so only the standard and tuple scheme kinds are registered for this struct.
   */
  private static final Map<Class<? extends IScheme>, SchemeFactory> schemes = new HashMap<Class<? extends IScheme>, SchemeFactory>();
  static {
    schemes.put(StandardScheme.class, new CommunicationLogStandardSchemeFactory());
    schemes.put(TupleScheme.class, new CommunicationLogTupleSchemeFactory());
  }

  /**
   * 
   * @see AggregateWindow
   */
  public AggregateWindow aggregate_window; // required
  /**
   * Null means unset and fails validate; an empty map counts as set and passes.
   */
  public Map<Byte,List<CallEntry>> calls; // required
  /**
   * Same rules as calls: null is unset, empty is set, and keys are single bytes.
   */
  public Map<Byte,List<MessageEntry>> messages; // required

  /** The set of fields this struct contains, along with convenience methods for finding and manipulating them. */
  public enum _Fields implements TFieldIdEnum {
    /**
     * 
     * @see AggregateWindow
     */
    AGGREGATE_WINDOW((short)1, "aggregate_window"),
    CALLS((short)2, "calls"),
    MESSAGES((short)3, "messages");

    /**
     * Filled once from every constant in the static block below, so findByName resolves the wire
     * names "aggregate_window", "calls" and "messages".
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
      // Unknown ids give null rather than an exception, so callers such as fieldForId can treat
      // them as absent.
      switch(fieldId) {
        case 1: // AGGREGATE_WINDOW
          return AGGREGATE_WINDOW;
        case 2: // CALLS
          return CALLS;
        case 3: // MESSAGES
          return MESSAGES;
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
      // Wraps findByThriftId for callers that consider an unknown id a programming error.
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

  /**
   * Read-only after the static block; each entry records the requirement level and the nested wire
   * type of one field.
   */
  public static final Map<_Fields, FieldMetaData> metaDataMap;
  static {
    Map<_Fields, FieldMetaData> tmpMap = new EnumMap<_Fields, FieldMetaData>(_Fields.class);
    // All three fields are registered as REQUIRED, which matches the checks in validate.
    tmpMap.put(_Fields.AGGREGATE_WINDOW, new FieldMetaData("aggregate_window", TFieldRequirementType.REQUIRED, 
        new EnumMetaData(TType.ENUM, AggregateWindow.class)));
    // Describes calls as map<byte, list<CallEntry>>; messages below has the same shape with
    // MessageEntry.
    tmpMap.put(_Fields.CALLS, new FieldMetaData("calls", TFieldRequirementType.REQUIRED, 
        new MapMetaData(TType.MAP, 
            new FieldValueMetaData(TType.BYTE), 
            new ListMetaData(TType.LIST, 
                new StructMetaData(TType.STRUCT, CallEntry.class)))));
    tmpMap.put(_Fields.MESSAGES, new FieldMetaData("messages", TFieldRequirementType.REQUIRED, 
        new MapMetaData(TType.MAP, 
            new FieldValueMetaData(TType.BYTE), 
            new ListMetaData(TType.LIST, 
                new StructMetaData(TType.STRUCT, MessageEntry.class)))));
    metaDataMap = Collections.unmodifiableMap(tmpMap);
    // Registers the map under this class so Thrift's metadata lookup by class can find it.
    FieldMetaData.addStructMetaDataMap(CommunicationLog.class, metaDataMap);
  }

  /**
   * Leaves all three fields null, so the object fails validate until each one is assigned.
   */
  public CommunicationLog() {
  }

  /**
   * Stores the arguments by reference without copying, so later changes to the caller's maps or
   * lists show through this object.
   */
  public CommunicationLog(
    AggregateWindow aggregate_window,
    Map<Byte,List<CallEntry>> calls,
    Map<Byte,List<MessageEntry>> messages)
  {
    this();
    this.aggregate_window = aggregate_window;
    this.calls = calls;
    this.messages = messages;
  }

  /**
   * Performs a deep copy on <i>other</i>.
   */
  public CommunicationLog(CommunicationLog other) {
    if (other.isSetAggregate_window()) {
      // Enum constants are shared singletons, so the reference is copied as is.
      this.aggregate_window = other.aggregate_window;
    }
    if (other.isSetCalls()) {
      // Builds a fresh HashMap and, for each key, a fresh ArrayList holding copies made by the
      // CallEntry copy constructor, so the copy shares no container or entry with other; Byte keys
      // are immutable and reused.
      Map<Byte,List<CallEntry>> __this__calls = new HashMap<Byte,List<CallEntry>>();
      for (Map.Entry<Byte, List<CallEntry>> other_element : other.calls.entrySet()) {

        Byte other_element_key = other_element.getKey();
        List<CallEntry> other_element_value = other_element.getValue();

        Byte __this__calls_copy_key = other_element_key;

        List<CallEntry> __this__calls_copy_value = new ArrayList<CallEntry>();
        for (CallEntry other_element_value_element : other_element_value) {
          __this__calls_copy_value.add(new CallEntry(other_element_value_element));
        }

        __this__calls.put(__this__calls_copy_key, __this__calls_copy_value);
      }
      this.calls = __this__calls;
    }
    if (other.isSetMessages()) {
      // Same per-key rebuild as calls, copying each MessageEntry through its copy constructor.
      Map<Byte,List<MessageEntry>> __this__messages = new HashMap<Byte,List<MessageEntry>>();
      for (Map.Entry<Byte, List<MessageEntry>> other_element : other.messages.entrySet()) {

        Byte other_element_key = other_element.getKey();
        List<MessageEntry> other_element_value = other_element.getValue();

        Byte __this__messages_copy_key = other_element_key;

        List<MessageEntry> __this__messages_copy_value = new ArrayList<MessageEntry>();
        for (MessageEntry other_element_value_element : other_element_value) {
          __this__messages_copy_value.add(new MessageEntry(other_element_value_element));
        }

        __this__messages.put(__this__messages_copy_key, __this__messages_copy_value);
      }
      this.messages = __this__messages;
    }
  }

  public CommunicationLog deepCopy() {
    // Delegates to the copy constructor, so the result shares no mutable map, list or entry with
    // this object.
    return new CommunicationLog(this);
  }

  @Override
  public void clear() {
    // Returns the object to the unset state of the no-arg constructor; validate throws afterwards
    // until the fields are assigned again.
    this.aggregate_window = null;
    this.calls = null;
    this.messages = null;
  }

  /**
   * 
   * @see AggregateWindow
   */
  public AggregateWindow getAggregate_window() {
    return this.aggregate_window;
  }

  /**
   * 
   * @see AggregateWindow
   */
  public CommunicationLog setAggregate_window(AggregateWindow aggregate_window) {
    this.aggregate_window = aggregate_window;
    return this;
  }

  public void unsetAggregate_window() {
    // Unset is represented only by null, so this is the same as setAggregate_window(null).
    this.aggregate_window = null;
  }

  /** Returns true if field aggregate_window is set (has been assigned a value) and false otherwise */
  public boolean isSetAggregate_window() {
    return this.aggregate_window != null;
  }

  /**
   * Set state is just a non-null field, so true has no effect and only false clears it; the
   * readers call it with true after assigning the field.
   */
  public void setAggregate_windowIsSet(boolean value) {
    if (!value) {
      this.aggregate_window = null;
    }
  }

  public int getCallsSize() {
    // Counts keys, not entries across the lists; null reports 0, the same as an empty map.
    // Example: {1:[a,b], 2:[c]} gives 2.
    return (this.calls == null) ? 0 : this.calls.size();
  }

  public void putToCalls(byte key, List<CallEntry> val) {
    // Creates the map on first use, so calling this on a fresh object also makes calls set.
    if (this.calls == null) {
      this.calls = new HashMap<Byte,List<CallEntry>>();
    }
    // Replaces any list already stored under the key rather than appending to it; the byte is
    // autoboxed to Byte.
    this.calls.put(key, val);
  }

  public Map<Byte,List<CallEntry>> getCalls() {
    // Returns the live map, not a copy, so edits by the caller change this struct.
    return this.calls;
  }

  public CommunicationLog setCalls(Map<Byte,List<CallEntry>> calls) {
    this.calls = calls;
    return this;
  }

  public void unsetCalls() {
    this.calls = null;
  }

  /** Returns true if field calls is set (has been assigned a value) and false otherwise */
  public boolean isSetCalls() {
    return this.calls != null;
  }

  public void setCallsIsSet(boolean value) {
    if (!value) {
      this.calls = null;
    }
  }

  public int getMessagesSize() {
    // Counts keys in messages, with null reported as 0.
    return (this.messages == null) ? 0 : this.messages.size();
  }

  public void putToMessages(byte key, List<MessageEntry> val) {
    // Creates the map on first use and replaces, never merges, the list stored under an existing
    // key.
    if (this.messages == null) {
      this.messages = new HashMap<Byte,List<MessageEntry>>();
    }
    this.messages.put(key, val);
  }

  public Map<Byte,List<MessageEntry>> getMessages() {
    return this.messages;
  }

  public CommunicationLog setMessages(Map<Byte,List<MessageEntry>> messages) {
    this.messages = messages;
    return this;
  }

  public void unsetMessages() {
    this.messages = null;
  }

  /** Returns true if field messages is set (has been assigned a value) and false otherwise */
  public boolean isSetMessages() {
    return this.messages != null;
  }

  public void setMessagesIsSet(boolean value) {
    if (!value) {
      this.messages = null;
    }
  }

  public void setFieldValue(_Fields field, Object value) {
    // A null value unsets the field; otherwise the value is cast to the field's type. The map
    // casts are unchecked generics, so only the Map type itself is verified at this point.
    switch (field) {
    case AGGREGATE_WINDOW:
      if (value == null) {
        unsetAggregate_window();
      } else {
        setAggregate_window((AggregateWindow)value);
      }
      break;

    case CALLS:
      if (value == null) {
        unsetCalls();
      } else {
        setCalls((Map<Byte,List<CallEntry>>)value);
      }
      break;

    case MESSAGES:
      if (value == null) {
        unsetMessages();
      } else {
        setMessages((Map<Byte,List<MessageEntry>>)value);
      }
      break;

    }
  }

  public Object getFieldValue(_Fields field) {
    // Returns the raw field, which is null when unset; no copy is made.
    switch (field) {
    case AGGREGATE_WINDOW:
      return getAggregate_window();

    case CALLS:
      return getCalls();

    case MESSAGES:
      return getMessages();

    }
    throw new IllegalStateException();
  }

  /** Returns true if field corresponding to fieldID is set (has been assigned a value) and false otherwise */
  public boolean isSet(_Fields field) {
    // Rejects null explicitly before the switch.
    if (field == null) {
      throw new IllegalArgumentException();
    }

    switch (field) {
    case AGGREGATE_WINDOW:
      return isSetAggregate_window();
    case CALLS:
      return isSetCalls();
    case MESSAGES:
      return isSetMessages();
    }
    throw new IllegalStateException();
  }

  @Override
  public boolean equals(Object that) {
    if (that == null)
      return false;
    if (that instanceof CommunicationLog)
      return this.equals((CommunicationLog)that);
    return false;
  }

  /**
   * Fields are compared in id order; both unset counts as equal, while one set and one unset
   * returns false. Maps use Map.equals, which compares each key's list element by element through
   * the entry types' equals. Example: both with calls {1:[]} and messages unset are equal when
   * their windows match.
   */
  public boolean equals(CommunicationLog that) {
    if (that == null)
      return false;

    boolean this_present_aggregate_window = true && this.isSetAggregate_window();
    boolean that_present_aggregate_window = true && that.isSetAggregate_window();
    if (this_present_aggregate_window || that_present_aggregate_window) {
      if (!(this_present_aggregate_window && that_present_aggregate_window))
        return false;
      if (!this.aggregate_window.equals(that.aggregate_window))
        return false;
    }

    boolean this_present_calls = true && this.isSetCalls();
    boolean that_present_calls = true && that.isSetCalls();
    if (this_present_calls || that_present_calls) {
      if (!(this_present_calls && that_present_calls))
        return false;
      if (!this.calls.equals(that.calls))
        return false;
    }

    boolean this_present_messages = true && this.isSetMessages();
    boolean that_present_messages = true && that.isSetMessages();
    if (this_present_messages || that_present_messages) {
      if (!(this_present_messages && that_present_messages))
        return false;
      if (!this.messages.equals(that.messages))
        return false;
    }

    return true;
  }

  @Override
  public int hashCode() {
    return 0;
  }

  public int compareTo(CommunicationLog other) {
    // Objects of different classes are ordered by class name before any field is examined.
    if (!getClass().equals(other.getClass())) {
      return getClass().getName().compareTo(other.getClass().getName());
    }

    int lastComparison = 0;
    CommunicationLog typedOther = (CommunicationLog)other;

    // Boolean false sorts before true, so an object with the field unset orders before one with it
    // set. Example: this unset and other set gives a negative result without comparing values.
    lastComparison = Boolean.valueOf(isSetAggregate_window()).compareTo(typedOther.isSetAggregate_window());
    if (lastComparison != 0) {
      return lastComparison;
    }
    if (isSetAggregate_window()) {
      // Enums implement Comparable, so windows order by their declaration order.
      lastComparison = TBaseHelper.compareTo(this.aggregate_window, typedOther.aggregate_window);
      if (lastComparison != 0) {
        return lastComparison;
      }
    }
    lastComparison = Boolean.valueOf(isSetCalls()).compareTo(typedOther.isSetCalls());
    if (lastComparison != 0) {
      return lastComparison;
    }
    if (isSetCalls()) {
      // Map ordering is delegated to TBaseHelper, reached only when both sides have calls set.
      lastComparison = TBaseHelper.compareTo(this.calls, typedOther.calls);
      if (lastComparison != 0) {
        return lastComparison;
      }
    }
    lastComparison = Boolean.valueOf(isSetMessages()).compareTo(typedOther.isSetMessages());
    if (lastComparison != 0) {
      return lastComparison;
    }
    if (isSetMessages()) {
      lastComparison = TBaseHelper.compareTo(this.messages, typedOther.messages);
      if (lastComparison != 0) {
        return lastComparison;
      }
    }
    return 0;
  }

  public _Fields fieldForId(int fieldId) {
    // Returns null for ids other than 1 to 3, like findByThriftId.
    return _Fields.findByThriftId(fieldId);
  }

  public void read(TProtocol iprot) throws TException {
    // A new scheme instance is obtained from the factory on every call; the protocol's scheme
    // class decides between the tagged and the tuple layout.
    schemes.get(iprot.getScheme()).getScheme().read(iprot, this);
  }

  public void write(TProtocol oprot) throws TException {
    schemes.get(oprot.getScheme()).getScheme().write(oprot, this);
  }

  @Override
  public String toString() {
    // Prints each field name followed by its value or "null", with maps rendered by their own
    // toString. Example: CommunicationLog(aggregate_window:X, calls:{}, messages:null).
    StringBuilder sb = new StringBuilder("CommunicationLog(");
    boolean first = true;

    sb.append("aggregate_window:");
    if (this.aggregate_window == null) {
      sb.append("null");
    } else {
      sb.append(this.aggregate_window);
    }
    first = false;
    if (!first) sb.append(", ");
    sb.append("calls:");
    if (this.calls == null) {
      sb.append("null");
    } else {
      sb.append(this.calls);
    }
    first = false;
    if (!first) sb.append(", ");
    sb.append("messages:");
    if (this.messages == null) {
      sb.append("null");
    } else {
      sb.append(this.messages);
    }
    first = false;
    sb.append(")");
    return sb.toString();
  }

  public void validate() throws TException {
    // check for required fields
    if (aggregate_window == null) {
      throw new TProtocolException("Required field 'aggregate_window' was not present! Struct: " + toString());
    }
    if (calls == null) {
      throw new TProtocolException("Required field 'calls' was not present! Struct: " + toString());
    }
    if (messages == null) {
      throw new TProtocolException("Required field 'messages' was not present! Struct: " + toString());
    }
  }

  private void writeObject(java.io.ObjectOutputStream out) throws java.io.IOException {
    try {
      // Java serialization writes this object as Thrift compact bytes instead of its default field
      // form. The compact protocol reports the standard scheme, so validate runs and an unset
      // field fails serialization.
      write(new TCompactProtocol(new TIOStreamTransport(out)));
    } catch (TException te) {
      // Only the message of the TException is carried into the IOException.
      throw new java.io.IOException(te.getMessage());
    }
  }

  private void readObject(java.io.ObjectInputStream in) throws java.io.IOException, ClassNotFoundException {
    try {
      // Fills the fields through the standard scheme read, which ends with validate, so a stream
      // that lacks a required field fails here.
      read(new TCompactProtocol(new TIOStreamTransport(in)));
    } catch (TException te) {
      throw new java.io.IOException(te.getMessage());
    }
  }

  private static class CommunicationLogStandardSchemeFactory implements SchemeFactory {
    /**
     * Returns a new scheme per call; the scheme keeps no state between calls.
     */
    public CommunicationLogStandardScheme getScheme() {
      return new CommunicationLogStandardScheme();
    }
  }

  private static class CommunicationLogStandardScheme extends StandardScheme<CommunicationLog> {

    /**
     * Reads field headers until STOP. A known id with the expected type is decoded; an unknown id
     * or an unexpected type is skipped whole by TProtocolUtil.skip, which keeps the stream
     * aligned. If an id appears twice, the later value overwrites the earlier one.
     */
    public void read(TProtocol iprot, CommunicationLog struct) throws TException {
      TField schemeField;
      iprot.readStructBegin();
      while (true)
      {
        schemeField = iprot.readFieldBegin();
        if (schemeField.type == TType.STOP) { 
          break;
        }
        switch (schemeField.id) {
          case 1: // AGGREGATE_WINDOW
            if (schemeField.type == TType.I32) {
              // Decodes the window from its i32 wire value through AggregateWindow.findByValue.
              struct.aggregate_window = com.galvanor.contact.graph.AggregateWindow.findByValue(iprot.readI32());
              struct.setAggregate_windowIsSet(true);
            } else { 
              TProtocolUtil.skip(iprot, schemeField.type);
            }
            break;
          case 2: // CALLS
            if (schemeField.type == TType.MAP) {
              {
                TMap _map10 = iprot.readMapBegin();
                // Presizes to twice the entry count so the HashMap does not rehash at its default
                // load factor. Example: 10 entries give capacity 20, which rounds up to 32 with a
                // threshold of 24.
                struct.calls = new HashMap<Byte,List<CallEntry>>(2*_map10.size);
                for (int _i11 = 0; _i11 < _map10.size; ++_i11)
                {
                  byte _key12;
                  List<CallEntry> _val13;
                  // Each map entry is a key byte followed by a list header and its structs, in the
                  // same order write emits them.
                  _key12 = iprot.readByte();
                  {
                    TList _list14 = iprot.readListBegin();
                    _val13 = new ArrayList<CallEntry>(_list14.size);
                    for (int _i15 = 0; _i15 < _list14.size; ++_i15)
                    {
                      CallEntry _elem16;
                      _elem16 = new CallEntry();
                      // Each entry consumes its own nested struct from the same protocol,
                      // including its field stop.
                      _elem16.read(iprot);
                      _val13.add(_elem16);
                    }
                    iprot.readListEnd();
                  }
                  // A repeated key replaces the list read earlier for that key.
                  struct.calls.put(_key12, _val13);
                }
                iprot.readMapEnd();
              }
              struct.setCallsIsSet(true);
            } else { 
              TProtocolUtil.skip(iprot, schemeField.type);
            }
            break;
          case 3: // MESSAGES
            if (schemeField.type == TType.MAP) {
              {
                TMap _map17 = iprot.readMapBegin();
                // Same presizing and layout as calls, with MessageEntry elements.
                struct.messages = new HashMap<Byte,List<MessageEntry>>(2*_map17.size);
                for (int _i18 = 0; _i18 < _map17.size; ++_i18)
                {
                  byte _key19;
                  List<MessageEntry> _val20;
                  _key19 = iprot.readByte();
                  {
                    TList _list21 = iprot.readListBegin();
                    _val20 = new ArrayList<MessageEntry>(_list21.size);
                    for (int _i22 = 0; _i22 < _list21.size; ++_i22)
                    {
                      MessageEntry _elem23;
                      _elem23 = new MessageEntry();
                      _elem23.read(iprot);
                      _val20.add(_elem23);
                    }
                    iprot.readListEnd();
                  }
                  struct.messages.put(_key19, _val20);
                }
                iprot.readMapEnd();
              }
              struct.setMessagesIsSet(true);
            } else { 
              TProtocolUtil.skip(iprot, schemeField.type);
            }
            break;
          default:
            // Unknown ids are skipped so that data carrying extra fields still parses.
            TProtocolUtil.skip(iprot, schemeField.type);
        }
        // Called after every field, including skipped ones, to match the writer's writeFieldEnd.
        iprot.readFieldEnd();
      }
      iprot.readStructEnd();

      // Runs after the whole struct has been consumed, so the stream position is correct even when
      // this throws.
      struct.validate();
    }

    public void write(TProtocol oprot, CommunicationLog struct) throws TException {
      // Validates first, so an incomplete struct throws before any bytes reach the protocol.
      struct.validate();

      oprot.writeStructBegin(STRUCT_DESC);
      if (struct.aggregate_window != null) {
        oprot.writeFieldBegin(AGGREGATE_WINDOW_FIELD_DESC);
        oprot.writeI32(struct.aggregate_window.getValue());
        oprot.writeFieldEnd();
      }
      if (struct.calls != null) {
        oprot.writeFieldBegin(CALLS_FIELD_DESC);
        {
          // The header carries key type BYTE, value type LIST and the entry count; the count must
          // equal the entries written below, so the map must not change during the write.
          oprot.writeMapBegin(new TMap(TType.BYTE, TType.LIST, struct.calls.size()));
          for (Map.Entry<Byte, List<CallEntry>> _iter24 : struct.calls.entrySet())
          {
            oprot.writeByte(_iter24.getKey());
            {
              // Each list header declares STRUCT elements and the list size, followed by each
              // entry writing itself.
              oprot.writeListBegin(new TList(TType.STRUCT, _iter24.getValue().size()));
              for (CallEntry _iter25 : _iter24.getValue())
              {
                _iter25.write(oprot);
              }
              oprot.writeListEnd();
            }
          }
          oprot.writeMapEnd();
        }
        oprot.writeFieldEnd();
      }
      if (struct.messages != null) {
        oprot.writeFieldBegin(MESSAGES_FIELD_DESC);
        {
          // Same map-of-lists layout as calls, with MessageEntry elements.
          oprot.writeMapBegin(new TMap(TType.BYTE, TType.LIST, struct.messages.size()));
          for (Map.Entry<Byte, List<MessageEntry>> _iter26 : struct.messages.entrySet())
          {
            oprot.writeByte(_iter26.getKey());
            {
              oprot.writeListBegin(new TList(TType.STRUCT, _iter26.getValue().size()));
              for (MessageEntry _iter27 : _iter26.getValue())
              {
                _iter27.write(oprot);
              }
              oprot.writeListEnd();
            }
          }
          oprot.writeMapEnd();
        }
        oprot.writeFieldEnd();
      }
      // The STOP marker ends the reader's field loop.
      oprot.writeFieldStop();
      oprot.writeStructEnd();
    }

  }

  private static class CommunicationLogTupleSchemeFactory implements SchemeFactory {
    /**
     * Returns a new tuple scheme per call, used when the protocol reports the tuple scheme class.
     */
    public CommunicationLogTupleScheme getScheme() {
      return new CommunicationLogTupleScheme();
    }
  }

  /**
   * Writes no field ids or type tags, only values in a fixed order: the window as i32, then the
   * calls key count and for each key its byte, list size and entries, then messages in the same
   * form. Both sides must share the same schema, since nothing on the wire identifies the fields.
   */
  private static class CommunicationLogTupleScheme extends TupleScheme<CommunicationLog> {

    @Override
    public void write(TProtocol prot, CommunicationLog struct) throws TException {
      TTupleProtocol oprot = (TTupleProtocol) prot;
      // All three fields are dereferenced without a null check, so each must be set before this
      // write.
      oprot.writeI32(struct.aggregate_window.getValue());
      {
        oprot.writeI32(struct.calls.size());
        for (Map.Entry<Byte, List<CallEntry>> _iter28 : struct.calls.entrySet())
        {
          oprot.writeByte(_iter28.getKey());
          {
            oprot.writeI32(_iter28.getValue().size());
            for (CallEntry _iter29 : _iter28.getValue())
            {
              _iter29.write(oprot);
            }
          }
        }
      }
      {
        oprot.writeI32(struct.messages.size());
        for (Map.Entry<Byte, List<MessageEntry>> _iter30 : struct.messages.entrySet())
        {
          oprot.writeByte(_iter30.getKey());
          {
            oprot.writeI32(_iter30.getValue().size());
            for (MessageEntry _iter31 : _iter30.getValue())
            {
              _iter31.write(oprot);
            }
          }
        }
      }
    }

    @Override
    public void read(TProtocol prot, CommunicationLog struct) throws TException {
      TTupleProtocol iprot = (TTupleProtocol) prot;
      // Reads in exactly the order write emits; no presence bits are read because every field is
      // always written.
      struct.aggregate_window = com.galvanor.contact.graph.AggregateWindow.findByValue(iprot.readI32());
      struct.setAggregate_windowIsSet(true);
      {
        // The TMap is built locally only to hold the count read from the stream; the tuple layout
        // has no map header carrying types.
        TMap _map32 = new TMap(TType.BYTE, TType.LIST, iprot.readI32());
        struct.calls = new HashMap<Byte,List<CallEntry>>(2*_map32.size);
        for (int _i33 = 0; _i33 < _map32.size; ++_i33)
        {
          byte _key34;
          List<CallEntry> _val35;
          _key34 = iprot.readByte();
          {
            // The list count is likewise a bare i32 with no element type on the wire.
            TList _list36 = new TList(TType.STRUCT, iprot.readI32());
            _val35 = new ArrayList<CallEntry>(_list36.size);
            for (int _i37 = 0; _i37 < _list36.size; ++_i37)
            {
              CallEntry _elem38;
              _elem38 = new CallEntry();
              _elem38.read(iprot);
              _val35.add(_elem38);
            }
          }
          // A repeated key replaces the list read earlier for that key.
          struct.calls.put(_key34, _val35);
        }
      }
      struct.setCallsIsSet(true);
      {
        // Messages follow calls with the same count, key, size and entry layout.
        TMap _map39 = new TMap(TType.BYTE, TType.LIST, iprot.readI32());
        struct.messages = new HashMap<Byte,List<MessageEntry>>(2*_map39.size);
        for (int _i40 = 0; _i40 < _map39.size; ++_i40)
        {
          byte _key41;
          List<MessageEntry> _val42;
          _key41 = iprot.readByte();
          {
            TList _list43 = new TList(TType.STRUCT, iprot.readI32());
            _val42 = new ArrayList<MessageEntry>(_list43.size);
            for (int _i44 = 0; _i44 < _list43.size; ++_i44)
            {
              MessageEntry _elem45;
              _elem45 = new MessageEntry();
              _elem45.read(iprot);
              _val42.add(_elem45);
            }
          }
          struct.messages.put(_key41, _val42);
        }
      }
      struct.setMessagesIsSet(true);
    }
  }

}
