/*
 * Holds one message-statistics record and converts it to and from Thrift protocols: two string
 * ids, an optional timestamp, required count, length, read and outgoing numbers, a string-to-long
 * tokens map and an optional blocked flag. A reference field counts as present when it is
 * non-null, while each primitive field has its presence tracked by one bit in __isset_bit_vector.
 * The read and write methods look up a factory in schemes using the protocol's scheme class, then
 * hand the object to either the tagged standard scheme or the positional tuple scheme. Java
 * serialization is routed through the same write and read using the compact protocol.
 */
package com.galvanor.contact.graph;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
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
import org.apache.thrift.meta_data.FieldMetaData;
import org.apache.thrift.meta_data.FieldValueMetaData;
import org.apache.thrift.meta_data.MapMetaData;
import org.apache.thrift.protocol.TCompactProtocol;
import org.apache.thrift.protocol.TField;
import org.apache.thrift.protocol.TMap;
import org.apache.thrift.protocol.TProtocol;
import org.apache.thrift.protocol.TProtocolException;
import org.apache.thrift.protocol.TProtocolUtil;
import org.apache.thrift.protocol.TStruct;
import org.apache.thrift.protocol.TTupleProtocol;
import org.apache.thrift.scheme.IScheme;
import org.apache.thrift.scheme.SchemeFactory;
import org.apache.thrift.scheme.StandardScheme;
import org.apache.thrift.scheme.TupleScheme;
import org.apache.thrift.transport.TIOStreamTransport;

public class MessageEntry implements TBase<MessageEntry, MessageEntry._Fields>, Serializable, Cloneable {
    /**
     * Bit positions in __isset_bit_vector, one for each primitive field. The accessors below use
     * the literal indexes 0 to 5 rather than these names, so renumbering a constant also means
     * changing the matching isSet, set and unset methods.
     */
    private final static int __BLOCKED_ISSET_ID = 5;

    private final static int __COUNT_ISSET_ID = 1;

    private final static int __LENGTH_ISSET_ID = 2;

    private final static int __OUTGOING_ISSET_ID = 4;

    private final static int __READ_ISSET_ID = 3;

    /**
     * Timestamp owns bit 0, which is also why the tuple scheme and the accessors treat index 0 as
     * the timestamp flag.
     */
    private final static int __TIMESTAMP_ISSET_ID = 0;

    /**
     * Left unassigned here and set in the static block at the end of the class; only the standard
     * scheme's write reads these descriptors.
     */
    private static final TStruct STRUCT_DESC;

    private static final TField ALTERNATE_ID_FIELD_DESC;

    private static final TField BLOCKED_FIELD_DESC;

    private static final TField CONTACT_ID_FIELD_DESC;

    private static final TField COUNT_FIELD_DESC;

    private static final TField LENGTH_FIELD_DESC;

    private static final TField OUTGOING_FIELD_DESC;

    private static final TField READ_FIELD_DESC;

    private static final TField TIMESTAMP_FIELD_DESC;

    private static final TField TOKENS_FIELD_DESC;

    /**
     * Keys are the scheme classes a protocol reports from getScheme(); read and write use this map
     * to choose between the standard and tuple factories registered in the static block.
     */
    private static final Map<Class<? extends IScheme>, SchemeFactory> schemes;


    /**
     * Maps each wire field id (1 to 9, in declaration order) and wire name to a constant, for the
     * generic field access methods and for id lookups.
     */
    public static enum _Fields implements TFieldIdEnum {
        CONTACT_ID((short) 1, "contact_id"),
        ALTERNATE_ID((short) 2, "alternate_id"),
        TIMESTAMP((short) 3, "timestamp"),
        COUNT((short) 4, "count"),
        LENGTH((short) 5, "length"),
        READ((short) 6, "read"),
        TOKENS((short) 7, "tokens"),
        OUTGOING((short) 8, "outgoing"),
        BLOCKED((short) 9, "blocked"),;

        /**
         * Filled once, when the enum is initialised, from every constant's wire name; lookups are
         * exact and case-sensitive, e.g. "contact_id" matches but "Contact_Id" does not.
         */
        private static final Map<String, MessageEntry._Fields> byName; private final short _thriftId;

        private final String _fieldName;

        static {
            byName = new HashMap();
            for (_Fields field : EnumSet.allOf(_Fields.class)) {
                byName.put(field.getFieldName(), field);
            }
        }

        /**
         * Any id outside 1..9, such as 0 or 10, falls to the default branch and returns null
         * instead of throwing.
         */
        public static _Fields findByThriftId(int fieldId) {
            _Fields fields;
            switch (fieldId) {
                case 1:
                    fields = CONTACT_ID;
                    break;
                case 2:
                    fields = ALTERNATE_ID;
                    break;
                case 3:
                    fields = TIMESTAMP;
                    break;
                case 4:
                    fields = COUNT;
                    break;
                case 5:
                    fields = LENGTH;
                    break;
                case 6:
                    fields = READ;
                    break;
                case 7:
                    fields = TOKENS;
                    break;
                case 8:
                    fields = OUTGOING;
                    break;
                case 9:
                    fields = BLOCKED;
                    break;
                default:
                    fields = null;
                    break;
            }
            return fields;
        }

        /**
         * Same lookup as findByThriftId, but an unknown id throws; for example 12 gives "Field 12
         * doesn't exist!".
         */
        public static _Fields findByThriftIdOrThrow(int fieldId) {
            _Fields fields = findByThriftId(fieldId);
            if (fields == null) {
                throw new IllegalArgumentException(new StringBuilder().append("Field ").append(fieldId).append(" doesn't exist!").toString());
            }
            return fields;
        }

        /**
         * Returns null for any name that is not one of the nine wire names.
         */
        public static _Fields findByName(String name) {
            return byName.get(name);
        }

        public String getFieldName() {
            return _fieldName;
        }

        public short getThriftFieldId() {
            return _thriftId;
        }

        private _Fields(short thriftId, String fieldName) {
            _thriftId = thriftId;
            _fieldName = fieldName;
        }
    }

    /**
     * Tagged encoding: each value is preceded by its field id and type code, so fields may arrive
     * in any order and unknown ones can be skipped.
     */
    private static class MessageEntryStandardScheme extends StandardScheme<MessageEntry> {
        public void read(TProtocol iprot, MessageEntry struct)
                throws TException {
            iprot.readStructBegin();
            // Reads fields one by one until the stop marker, whose type code is 0.
            while (true) {
                TField schemeField = iprot.readFieldBegin();
                // Count, length, read and outgoing are primitives whose default 0 cannot be told
                // apart from a real value, so their isset bits are checked here; validate() then
                // checks the required reference fields. Because of this order, a stream missing
                // both count and contact_id reports count first.
                if (schemeField.type == 0) {
                    iprot.readStructEnd();
                    if (!(struct.isSetCount())) {
                        throw new TProtocolException(new StringBuilder().append("Required field 'count' was not found in serialized data! Struct: ").append(toString()).toString());
                    }

                    if (!(struct.isSetLength())) {
                        throw new TProtocolException(new StringBuilder().append("Required field 'length' was not found in serialized data! Struct: ").append(toString()).toString());
                    }

                    if (!(struct.isSetRead())) {
                        throw new TProtocolException(new StringBuilder().append("Required field 'read' was not found in serialized data! Struct: ").append(toString()).toString());
                    }

                    if (!(struct.isSetOutgoing())) {
                        throw new TProtocolException(new StringBuilder().append("Required field 'outgoing' was not found in serialized data! Struct: ").append(toString()).toString());
                    }

                    struct.validate();
                    return;
                }
                // A field is accepted only when its wire type matches the declared one (11 string,
                // 10 i64, 8 i32, 6 i16, 13 map). A mismatched type or an unknown id is skipped,
                // which leaves the field unset; for a required primitive that then fails the check
                // at the stop marker.
                switch (schemeField.id) {
                    case 1:
                        if (schemeField.type == 11) {
                            struct.contact_id = iprot.readString();
                            // For a string field this call cannot clear anything, because presence
                            // is the non-null value assigned just above.
                            struct.setContact_idIsSet(true);
                        } else {
                            TProtocolUtil.skip(iprot, schemeField.type);
                        }
                        break;
                    case 2:
                        if (schemeField.type == 11) {
                            struct.alternate_id = iprot.readString();
                            struct.setAlternate_idIsSet(true);
                        } else {
                            TProtocolUtil.skip(iprot, schemeField.type);
                        }
                        break;
                    case 3:
                        if (schemeField.type == 10) {
                            struct.timestamp = iprot.readI64();
                            struct.setTimestampIsSet(true);
                        } else {
                            TProtocolUtil.skip(iprot, schemeField.type);
                        }
                        break;
                    case 4:
                        if (schemeField.type == 8) {
                            struct.count = iprot.readI32();
                            struct.setCountIsSet(true);
                        } else {
                            TProtocolUtil.skip(iprot, schemeField.type);
                        }
                        break;
                    case 5:
                        if (schemeField.type == 10) {
                            struct.length = iprot.readI64();
                            struct.setLengthIsSet(true);
                        } else {
                            TProtocolUtil.skip(iprot, schemeField.type);
                        }
                        break;
                    case 6:
                        if (schemeField.type == 8) {
                            struct.read = iprot.readI32();
                            struct.setReadIsSet(true);
                        } else {
                            TProtocolUtil.skip(iprot, schemeField.type);
                        }
                        break;
                    case 7:
                        if (schemeField.type == 13) {
                            TMap _map = iprot.readMapBegin();

                            // Capacity is twice the announced entry count. If a key repeats, put
                            // keeps the later value. A zero-size map still produces an empty,
                            // non-null map, so validate() accepts it.
                            struct.tokens = new HashMap(2 * _map.size);
                            for (int _i = 0; _i < _map.size; ++_i) {
                                String _key = iprot.readString();
                                long _val = iprot.readI64();
                                struct.tokens.put(_key, Long.valueOf(_val));
                            }

                            iprot.readMapEnd();
                            struct.setTokensIsSet(true);
                        } else {
                            TProtocolUtil.skip(iprot, schemeField.type);
                        }
                        break;
                    case 8:
                        if (schemeField.type == 6) {
                            struct.outgoing = iprot.readI16();
                            struct.setOutgoingIsSet(true);
                        } else {
                            TProtocolUtil.skip(iprot, schemeField.type);
                        }
                        break;
                    case 9:
                        if (schemeField.type == 6) {
                            struct.blocked = iprot.readI16();
                            struct.setBlockedIsSet(true);
                        } else {
                            TProtocolUtil.skip(iprot, schemeField.type);
                        }
                        break;
                    default:
                        TProtocolUtil.skip(iprot, schemeField.type);
                }

                // Runs after every field, skipped ones included, to keep the protocol's per-field
                // framing balanced.
                iprot.readFieldEnd();
            }
        }

        public void write(TProtocol oprot, MessageEntry struct)
                throws TException {
            // Validating first means a null contact_id, alternate_id or tokens throws before any
            // bytes are written.
            struct.validate();

            oprot.writeStructBegin(MessageEntry.STRUCT_DESC);
            // Reference fields are written when non-null, optional primitives only when their bit
            // is set, and required primitives always.
            if (struct.contact_id != null) {
                oprot.writeFieldBegin(MessageEntry.CONTACT_ID_FIELD_DESC);
                oprot.writeString(struct.contact_id);
                oprot.writeFieldEnd();
            }
            if (struct.alternate_id != null) {
                oprot.writeFieldBegin(MessageEntry.ALTERNATE_ID_FIELD_DESC);
                oprot.writeString(struct.alternate_id);
                oprot.writeFieldEnd();
            }
            if (struct.isSetTimestamp()) {
                oprot.writeFieldBegin(MessageEntry.TIMESTAMP_FIELD_DESC);
                oprot.writeI64(struct.timestamp);
                oprot.writeFieldEnd();
            }
            // Count, length and read are written without checking their bits, so an unset count
            // goes out as whatever value it holds, 0 by default.
            oprot.writeFieldBegin(MessageEntry.COUNT_FIELD_DESC);
            oprot.writeI32(struct.count);
            oprot.writeFieldEnd();
            oprot.writeFieldBegin(MessageEntry.LENGTH_FIELD_DESC);
            oprot.writeI64(struct.length);
            oprot.writeFieldEnd();
            oprot.writeFieldBegin(MessageEntry.READ_FIELD_DESC);
            oprot.writeI32(struct.read);
            oprot.writeFieldEnd();
            if (struct.tokens != null) {
                oprot.writeFieldBegin(MessageEntry.TOKENS_FIELD_DESC);
                // The map header carries the key type 11 (string), the value type 10 (i64) and the
                // entry count, and the reader relies on that count to know how many pairs follow.
                oprot.writeMapBegin(new TMap((byte) 11, (byte) 10, struct.tokens.size()));

                // Entries come out in HashMap iteration order, so two equal maps may be written
                // with their pairs in different orders; readers rebuild a map and ignore the
                // order.
                for (Map.Entry _iter3 : struct.tokens.entrySet()) {
                    oprot.writeString((String) _iter3.getKey());
                    oprot.writeI64(((Long) _iter3.getValue()).longValue());
                }

                oprot.writeMapEnd();
                oprot.writeFieldEnd();
            }
            oprot.writeFieldBegin(MessageEntry.OUTGOING_FIELD_DESC);
            oprot.writeI16(struct.outgoing);
            oprot.writeFieldEnd();
            // Blocked is optional and is left out entirely when its bit is clear, so a reader will
            // see it as unset.
            if (struct.isSetBlocked()) {
                oprot.writeFieldBegin(MessageEntry.BLOCKED_FIELD_DESC);
                oprot.writeI16(struct.blocked);
                oprot.writeFieldEnd();
            }
            // The stop marker is what ends the reading loop in the standard read above.
            oprot.writeFieldStop();
            oprot.writeStructEnd();
        }
    }

    private static class MessageEntryStandardSchemeFactory implements SchemeFactory {
        /**
         * Returns a new scheme instance for each lookup; the scheme keeps no state between calls.
         */
        public MessageEntry.MessageEntryStandardScheme getScheme() {
            return new MessageEntry.MessageEntryStandardScheme();
        }
    }

    /**
     * Positional encoding with no ids or type tags, so writer and reader must agree exactly on
     * order: contact_id, alternate_id, count, length, read, tokens size then pairs, outgoing, a
     * 2-bit presence mask, then timestamp and blocked if flagged.
     */
    private static class MessageEntryTupleScheme extends TupleScheme<MessageEntry> {
        public void write(TProtocol prot, MessageEntry struct)
                throws TException {
            TTupleProtocol oprot = (TTupleProtocol) prot;
            oprot.writeString(struct.contact_id);
            oprot.writeString(struct.alternate_id);
            oprot.writeI32(struct.count);
            oprot.writeI64(struct.length);
            oprot.writeI32(struct.read);
            // The map size is written as a plain i32 with no key or value type bytes, unlike the
            // standard scheme's map header.
            oprot.writeI32(struct.tokens.size());
            for (Map.Entry _iter5 : struct.tokens.entrySet()) {
                oprot.writeString((String) _iter5.getKey());
                oprot.writeI64(((Long) _iter5.getValue()).longValue());
            }
            oprot.writeI16(struct.outgoing);
            // Bit 0 marks timestamp and bit 1 marks blocked. For example, with only blocked set
            // the mask is {1}, and after it comes just the blocked i16, with no timestamp value.
            BitSet optionals = new BitSet();
            if (struct.isSetTimestamp()) {
                optionals.set(0);
            }
            if (struct.isSetBlocked()) {
                optionals.set(1);
            }
            oprot.writeBitSet(optionals, 2);
            if (struct.isSetTimestamp()) {
                oprot.writeI64(struct.timestamp);
            }
            // Optional values follow the mask in bit order; the reader decides whether to read
            // each one from the same mask.
            if (struct.isSetBlocked())
                oprot.writeI16(struct.blocked);
        }

        /**
         * Mirrors the write order step for step. The required fields are marked set
         * unconditionally, since a positional stream has no way to leave one out.
         */
        public void read(TProtocol prot, MessageEntry struct)
                throws TException {
            TTupleProtocol iprot = (TTupleProtocol) prot;
            struct.contact_id = iprot.readString();
            struct.setContact_idIsSet(true);
            struct.alternate_id = iprot.readString();
            struct.setAlternate_idIsSet(true);
            struct.count = iprot.readI32();
            struct.setCountIsSet(true);
            struct.length = iprot.readI64();
            struct.setLengthIsSet(true);
            struct.read = iprot.readI32();
            struct.setReadIsSet(true);
            // The TMap is built only to carry the entry count read as an i32; the key and value
            // types are fixed here instead of being read from the stream.
            TMap _map6 = new TMap((byte) 11, (byte) 10, iprot.readI32());
            struct.tokens = new HashMap(2 * _map6.size);
            for (int _i7 = 0; _i7 < _map6.size; ++_i7) {
                String _key8 = iprot.readString();
                long _val9 = iprot.readI64();
                struct.tokens.put(_key8, Long.valueOf(_val9));
            }
            struct.setTokensIsSet(true);
            struct.outgoing = iprot.readI16();
            struct.setOutgoingIsSet(true);
            // Reads the same 2-bit mask the writer emitted; each set bit means one more value
            // follows, timestamp before blocked.
            BitSet incoming = iprot.readBitSet(2);
            if (incoming.get(0)) {
                struct.timestamp = iprot.readI64();
                struct.setTimestampIsSet(true);
            }
            if (incoming.get(1)) {
                struct.blocked = iprot.readI16();
                struct.setBlockedIsSet(true);
            }
        }
    }

    private static class MessageEntryTupleSchemeFactory implements SchemeFactory {
        public MessageEntry.MessageEntryTupleScheme getScheme() {
            return new MessageEntry.MessageEntryTupleScheme();
        }
    }

    /**
     * Presence flags for the six primitive fields, indexed by the __*_ISSET_ID constants;
     * reference fields do not use it.
     */
    private BitSet __isset_bit_vector = new BitSet(6);
    private MessageEntry._Fields optionals[] = {_Fields.TIMESTAMP, _Fields.BLOCKED};
    /**
     * Public fields can be assigned directly, which for primitives bypasses the setters and leaves
     * their isset bits unchanged.
     */
    public String contact_id;
    public String alternate_id;
    public long timestamp;
    public int count;
    public long length;
    public int read;
    public Map<String, Long> tokens;
    public short outgoing;
    public short blocked;

    /**
     * Per-field requirement and type metadata, built and made unmodifiable in the static block.
     */
    public static final Map<_Fields, FieldMetaData> metaDataMap;

    public MessageEntry() {
    }

    /**
     * Marks count, length, read and outgoing as set, but leaves timestamp and blocked unset. The
     * tokens map is stored as the same reference the caller passed, so later changes to that map
     * show up in this object.
     */
    public MessageEntry(String contact_id, String alternate_id, int count, long length, int read, Map<String, Long> tokens, short outgoing) {
        this();
        this.contact_id = contact_id;
        this.alternate_id = alternate_id;
        this.count = count;
        setCountIsSet(true);
        this.length = length;
        setLengthIsSet(true);
        this.read = read;
        setReadIsSet(true);
        this.tokens = tokens;
        this.outgoing = outgoing;
        setOutgoingIsSet(true);
    }

    /**
     * Copies the presence bits first, so every primitive's set state matches the source.
     */
    public MessageEntry(MessageEntry other) {
        this.__isset_bit_vector.clear();
        this.__isset_bit_vector.or(other.__isset_bit_vector);
        if (other.isSetContact_id()) {
            this.contact_id = other.contact_id;
        }
        if (other.isSetAlternate_id()) {
            this.alternate_id = other.alternate_id;
        }
        // Primitive values are copied whether or not their bits are set; the copied bit vector is
        // what decides whether they count as present.
        this.timestamp = other.timestamp;
        this.count = other.count;
        this.length = other.length;
        this.read = other.read;
        if (other.isSetTokens()) {
            // A new HashMap is built so that changing the copy's tokens does not affect the
            // source; the String keys and Long values are immutable and are shared.
            Map __this__tokens = new HashMap();
            for (Map.Entry other_element : other.tokens.entrySet()) {
                String other_element_key = (String) other_element.getKey();
                Long other_element_value = (Long) other_element.getValue();

                String __this__tokens_copy_key = other_element_key;

                Long __this__tokens_copy_value = other_element_value;

                __this__tokens.put(__this__tokens_copy_key, __this__tokens_copy_value);
            }
            this.tokens = __this__tokens;
        }
        this.outgoing = other.outgoing;
        this.blocked = other.blocked;
    }

    /**
     * Goes through the copy constructor, so tokens gets its own map and the presence bits are
     * copied.
     */
    public MessageEntry deepCopy() {
        return new MessageEntry(this);
    }

    /**
     * Returns every field to unset and zero; after this, write() fails in validate() until
     * contact_id, alternate_id and tokens are assigned again.
     */
    public void clear() {
        this.contact_id = null;
        this.alternate_id = null;
        setTimestampIsSet(false);
        this.timestamp = 0L;
        setCountIsSet(false);
        this.count = 0;
        setLengthIsSet(false);
        this.length = 0L;
        setReadIsSet(false);
        this.read = 0;
        this.tokens = null;
        setOutgoingIsSet(false);
        this.outgoing = 0;
        setBlockedIsSet(false);
        this.blocked = 0;
    }

    public String getContact_id() {
        return this.contact_id;
    }

    /**
     * Returns this so calls can be chained; presence follows from the value being non-null.
     */
    public MessageEntry setContact_id(String contact_id) {
        this.contact_id = contact_id;
        return this;
    }

    public void unsetContact_id() {
        this.contact_id = null;
    }

    /**
     * A reference field's presence is just its non-null state; there is no bit for it.
     */
    public boolean isSetContact_id() {
        return (this.contact_id != null);
    }

    /**
     * Passing true changes nothing, since presence comes from assigning a non-null value; false
     * clears the field.
     */
    public void setContact_idIsSet(boolean value) {
        if (!value)
            this.contact_id = null;
    }

    public String getAlternate_id() {
        return this.alternate_id;
    }

    public MessageEntry setAlternate_id(String alternate_id) {
        this.alternate_id = alternate_id;
        return this;
    }

    public void unsetAlternate_id() {
        this.alternate_id = null;
    }

    public boolean isSetAlternate_id() {
        return (this.alternate_id != null);
    }

    public void setAlternate_idIsSet(boolean value) {
        if (!value)
            this.alternate_id = null;
    }

    public long getTimestamp() {
        return this.timestamp;
    }

    /**
     * Sets bit 0 together with the value, so a later write or toString includes the timestamp.
     */
    public MessageEntry setTimestamp(long timestamp) {
        this.timestamp = timestamp;
        setTimestampIsSet(true);
        return this;
    }

    /**
     * Only clears the bit. The stored number stays, so getTimestamp() still returns it, while
     * write and toString now leave it out.
     */
    public void unsetTimestamp() {
        this.__isset_bit_vector.clear(0);
    }

    public boolean isSetTimestamp() {
        return this.__isset_bit_vector.get(0);
    }

    public void setTimestampIsSet(boolean value) {
        this.__isset_bit_vector.set(0, value);
    }

    public int getCount() {
        return this.count;
    }

    /**
     * Keeping the bit in step with the value matters because the standard read rejects data with
     * an unset count.
     */
    public MessageEntry setCount(int count) {
        this.count = count;
        setCountIsSet(true);
        return this;
    }

    public void unsetCount() {
        this.__isset_bit_vector.clear(1);
    }

    public boolean isSetCount() {
        return this.__isset_bit_vector.get(1);
    }

    public void setCountIsSet(boolean value) {
        this.__isset_bit_vector.set(1, value);
    }

    public long getLength() {
        return this.length;
    }

    public MessageEntry setLength(long length) {
        this.length = length;
        setLengthIsSet(true);
        return this;
    }

    public void unsetLength() {
        this.__isset_bit_vector.clear(2);
    }

    public boolean isSetLength() {
        return this.__isset_bit_vector.get(2);
    }

    public void setLengthIsSet(boolean value) {
        this.__isset_bit_vector.set(2, value);
    }

    public int getRead() {
        return this.read;
    }

    public MessageEntry setRead(int read) {
        this.read = read;
        setReadIsSet(true);
        return this;
    }

    public void unsetRead() {
        this.__isset_bit_vector.clear(3);
    }

    public boolean isSetRead() {
        return this.__isset_bit_vector.get(3);
    }

    public void setReadIsSet(boolean value) {
        this.__isset_bit_vector.set(3, value);
    }

    /**
     * Treats a null map as empty, e.g. 0 after clear(), rather than throwing.
     */
    public int getTokensSize() {
        return (this.tokens == null) ? 0 : this.tokens.size();
    }

    /**
     * Creates the map the first time it is needed; a non-null map is what marks tokens as present,
     * so no bit needs updating.
     */
    public void putToTokens(String key, long val) {
        if (this.tokens == null) {
            this.tokens = new HashMap();
        }
        this.tokens.put(key, Long.valueOf(val));
    }

    public Map<String, Long> getTokens() {
        return this.tokens;
    }

    /**
     * Stores the reference as given; passing null unsets tokens and makes validate() fail.
     */
    public MessageEntry setTokens(Map<String, Long> tokens) {
        this.tokens = tokens;
        return this;
    }

    public void unsetTokens() {
        this.tokens = null;
    }

    public boolean isSetTokens() {
        return (this.tokens != null);
    }

    public void setTokensIsSet(boolean value) {
        if (!value)
            this.tokens = null;
    }

    public short getOutgoing() {
        return this.outgoing;
    }

    /**
     * The standard read requires outgoing, so its bit must be kept in step with the value.
     */
    public MessageEntry setOutgoing(short outgoing) {
        this.outgoing = outgoing;
        setOutgoingIsSet(true);
        return this;
    }

    public void unsetOutgoing() {
        this.__isset_bit_vector.clear(4);
    }

    public boolean isSetOutgoing() {
        return this.__isset_bit_vector.get(4);
    }

    public void setOutgoingIsSet(boolean value) {
        this.__isset_bit_vector.set(4, value);
    }

    public short getBlocked() {
        return this.blocked;
    }

    public MessageEntry setBlocked(short blocked) {
        this.blocked = blocked;
        setBlockedIsSet(true);
        return this;
    }

    /**
     * Clears bit 5 only; the old value stays stored but is no longer written or printed.
     */
    public void unsetBlocked() {
        this.__isset_bit_vector.clear(5);
    }

    public boolean isSetBlocked() {
        return this.__isset_bit_vector.get(5);
    }

    public void setBlockedIsSet(boolean value) {
        this.__isset_bit_vector.set(5, value);
    }

    /**
     * A null value unsets the field. Otherwise the value is cast to the boxed type of that field:
     * Long for timestamp and length, Integer for count and read, Short for outgoing and blocked,
     * and a Map for tokens. Passing an Integer for TIMESTAMP therefore throws ClassCastException.
     */
    public void setFieldValue(_Fields field, Object value) {
        switch (field) {
            case CONTACT_ID:
                if (value == null) {
                    unsetContact_id();
                } else
                    setContact_id((String) value);
                break;
            case ALTERNATE_ID:
                if (value == null) {
                    unsetAlternate_id();
                } else
                    setAlternate_id((String) value);
                break;
            case TIMESTAMP:
                if (value == null) {
                    unsetTimestamp();
                } else
                    setTimestamp(((Long) value).longValue());
                break;
            case COUNT:
                if (value == null) {
                    unsetCount();
                } else
                    setCount(((Integer) value).intValue());
                break;
            case LENGTH:
                if (value == null) {
                    unsetLength();
                } else
                    setLength(((Long) value).longValue());
                break;
            case READ:
                if (value == null) {
                    unsetRead();
                } else
                    setRead(((Integer) value).intValue());
                break;
            case TOKENS:
                if (value == null) {
                    unsetTokens();
                } else
                    setTokens((Map) value);
                break;
            case OUTGOING:
                if (value == null) {
                    unsetOutgoing();
                } else
                    setOutgoing(((Short) value).shortValue());
                break;
            case BLOCKED:
                if (value == null) {
                    unsetBlocked();
                } else
                    setBlocked(((Short) value).shortValue());
                break;
            default:
                break;
        }
    }

    /**
     * Primitive values are boxed and returned whether or not their bit is set; an unset timestamp
     * comes back as its stored value, 0L by default.
     */
    public Object getFieldValue(_Fields field) {
        Object result;
        switch (field) {
            case CONTACT_ID:
                result = getContact_id();
                break;
            case ALTERNATE_ID:
                result = getAlternate_id();
                break;
            case TIMESTAMP:
                result = Long.valueOf(getTimestamp());
                break;
            case COUNT:
                result = Integer.valueOf(getCount());
                break;
            case LENGTH:
                result = Long.valueOf(getLength());
                break;
            case READ:
                result = Integer.valueOf(getRead());
                break;
            case TOKENS:
                result = getTokens();
                break;
            case OUTGOING:
                result = Short.valueOf(getOutgoing());
                break;
            case BLOCKED:
                result = Short.valueOf(getBlocked());
                break;
            default:
                throw new IllegalStateException();
        }
        return result;
    }

    /**
     * Reports presence through the per-field isSet methods: null checks for reference fields and
     * bits for primitives. A null field argument throws IllegalArgumentException.
     */
    public boolean isSet(_Fields field) {
        if (field == null) {
            throw new IllegalArgumentException();
        }
        boolean result;
        switch (field) {
            case CONTACT_ID:
                result = isSetContact_id();
                break;
            case ALTERNATE_ID:
                result = isSetAlternate_id();
                break;
            case TIMESTAMP:
                result = isSetTimestamp();
                break;
            case COUNT:
                result = isSetCount();
                break;
            case LENGTH:
                result = isSetLength();
                break;
            case READ:
                result = isSetRead();
                break;
            case TOKENS:
                result = isSetTokens();
                break;
            case OUTGOING:
                result = isSetOutgoing();
                break;
            case BLOCKED:
                result = isSetBlocked();
                break;
            default:
                throw new IllegalStateException();
        }
        return result;
    }

    /**
     * Accepts only MessageEntry instances; null or any other type is unequal.
     */
    public boolean equals(Object that) {
        if (that != null) if ((that instanceof MessageEntry))
            return equals((MessageEntry) that);
        return false;
    }

    /**
     * Each field is compared in two steps: first whether both sides have it present, then its
     * value. Fields that are absent on both sides are treated as equal whatever they hold.
     */
    public boolean equals(MessageEntry that) {
        if (that == null) return false;

        boolean this_present_contact_id = isSetContact_id();
        boolean that_present_contact_id = that.isSetContact_id();
        if ((this_present_contact_id || that_present_contact_id) && (
                (!this_present_contact_id) || (!that_present_contact_id)))
            return false;
        if ((this_present_contact_id) &&
                (!this.contact_id.equals(that.contact_id))) {
            return false;
        }
        boolean this_present_alternate_id = isSetAlternate_id();
        boolean that_present_alternate_id = that.isSetAlternate_id();
        if ((this_present_alternate_id || that_present_alternate_id) && (
                (!this_present_alternate_id) || (!that_present_alternate_id)))
            return false;
        if ((this_present_alternate_id) &&
                (!this.alternate_id.equals(that.alternate_id))) {
            return false;
        }
        boolean this_present_timestamp = isSetTimestamp();
        boolean that_present_timestamp = that.isSetTimestamp();
        if ((this_present_timestamp || that_present_timestamp) && (
                (!this_present_timestamp) || (!that_present_timestamp)))
            return false;
        if ((this_present_timestamp) &&
                (this.timestamp != that.timestamp)) {
            return false;
        }
        // Count, length, read and outgoing are always treated as present, so they are compared by
        // value even when unset: two entries that both hold count 0, one with the bit set and one
        // without, compare equal.
        boolean this_present_count = true;
        boolean that_present_count = true;
        if ((this_present_count || that_present_count) && (
                (!this_present_count) || (!that_present_count)))
            return false;
        if ((this_present_count) &&
                (this.count != that.count)) {
            return false;
        }
        boolean this_present_length = true;
        boolean that_present_length = true;
        if ((this_present_length || that_present_length) && (
                (!this_present_length) || (!that_present_length)))
            return false;
        if ((this_present_length) &&
                (this.length != that.length)) {
            return false;
        }
        boolean this_present_read = true;
        boolean that_present_read = true;
        if ((this_present_read || that_present_read) && (
                (!this_present_read) || (!that_present_read)))
            return false;
        if ((this_present_read) &&
                (this.read != that.read)) {
            return false;
        }
        boolean this_present_tokens = isSetTokens();
        boolean that_present_tokens = that.isSetTokens();
        if ((this_present_tokens || that_present_tokens) && (
                (!this_present_tokens) || (!that_present_tokens)))
            return false;
        if ((this_present_tokens) &&
                (!this.tokens.equals(that.tokens))) {
            return false;
        }
        boolean this_present_outgoing = true;
        boolean that_present_outgoing = true;
        if ((this_present_outgoing || that_present_outgoing) && (
                (!this_present_outgoing) || (!that_present_outgoing)))
            return false;
        if ((this_present_outgoing) &&
                (this.outgoing != that.outgoing)) {
            return false;
        }
        // Blocked is optional: when it is unset on both sides, the stored values are not compared
        // at all.
        boolean this_present_blocked = isSetBlocked();
        boolean that_present_blocked = that.isSetBlocked();
        if ((this_present_blocked || that_present_blocked) && (
                (!this_present_blocked) || (!that_present_blocked)))
            return false;
        if ((this_present_blocked) &&
                (this.blocked != that.blocked))
            return false;
        return true;
    }

    public int hashCode() {
        return 0;
    }

    /**
     * Objects of different classes are ordered by class name. Otherwise the fields are compared in
     * id order, first by presence (unset sorts before set, as false is less than true) and then by
     * value, and the first difference decides. For example, with equal ids, an entry without a
     * timestamp sorts before one with a timestamp.
     */
    public int compareTo(MessageEntry other) {
        if (!(getClass().equals(other.getClass())))
            return getClass().getName().compareTo(other.getClass().getName());
        int lastComparison = 0;
        MessageEntry typedOther = other;

        lastComparison = Boolean.valueOf(isSetContact_id()).compareTo(Boolean.valueOf(typedOther.isSetContact_id()));
        if (lastComparison != 0) {
            return lastComparison;
        }
        if (isSetContact_id()) {
            lastComparison = TBaseHelper.compareTo(this.contact_id, typedOther.contact_id);
            if (lastComparison != 0) {
                return lastComparison;
            }
        }
        lastComparison = Boolean.valueOf(isSetAlternate_id()).compareTo(Boolean.valueOf(typedOther.isSetAlternate_id()));
        if (lastComparison != 0) {
            return lastComparison;
        }
        if (isSetAlternate_id()) {
            lastComparison = TBaseHelper.compareTo(this.alternate_id, typedOther.alternate_id);
            if (lastComparison != 0) {
                return lastComparison;
            }
        }
        lastComparison = Boolean.valueOf(isSetTimestamp()).compareTo(Boolean.valueOf(typedOther.isSetTimestamp()));
        if (lastComparison != 0) {
            return lastComparison;
        }
        if (isSetTimestamp()) {
            lastComparison = TBaseHelper.compareTo(this.timestamp, typedOther.timestamp);
            if (lastComparison != 0) {
                return lastComparison;
            }
        }
        // Unlike equals, this uses the count bit, so an unset count sorts before a set one even
        // when both values are 0.
        lastComparison = Boolean.valueOf(isSetCount()).compareTo(Boolean.valueOf(typedOther.isSetCount()));
        if (lastComparison != 0) {
            return lastComparison;
        }
        if (isSetCount()) {
            lastComparison = TBaseHelper.compareTo(this.count, typedOther.count);
            if (lastComparison != 0) {
                return lastComparison;
            }
        }
        lastComparison = Boolean.valueOf(isSetLength()).compareTo(Boolean.valueOf(typedOther.isSetLength()));
        if (lastComparison != 0) {
            return lastComparison;
        }
        if (isSetLength()) {
            lastComparison = TBaseHelper.compareTo(this.length, typedOther.length);
            if (lastComparison != 0) {
                return lastComparison;
            }
        }
        lastComparison = Boolean.valueOf(isSetRead()).compareTo(Boolean.valueOf(typedOther.isSetRead()));
        if (lastComparison != 0) {
            return lastComparison;
        }
        if (isSetRead()) {
            lastComparison = TBaseHelper.compareTo(this.read, typedOther.read);
            if (lastComparison != 0) {
                return lastComparison;
            }
        }
        lastComparison = Boolean.valueOf(isSetTokens()).compareTo(Boolean.valueOf(typedOther.isSetTokens()));
        if (lastComparison != 0) {
            return lastComparison;
        }
        if (isSetTokens()) {
            lastComparison = TBaseHelper.compareTo(this.tokens, typedOther.tokens);
            if (lastComparison != 0) {
                return lastComparison;
            }
        }
        lastComparison = Boolean.valueOf(isSetOutgoing()).compareTo(Boolean.valueOf(typedOther.isSetOutgoing()));
        if (lastComparison != 0) {
            return lastComparison;
        }
        if (isSetOutgoing()) {
            lastComparison = TBaseHelper.compareTo(this.outgoing, typedOther.outgoing);
            if (lastComparison != 0) {
                return lastComparison;
            }
        }
        lastComparison = Boolean.valueOf(isSetBlocked()).compareTo(Boolean.valueOf(typedOther.isSetBlocked()));
        if (lastComparison != 0) {
            return lastComparison;
        }
        if (isSetBlocked()) {
            lastComparison = TBaseHelper.compareTo(this.blocked, typedOther.blocked);
            if (lastComparison != 0) {
                return lastComparison;
            }
        }
        return 0;
    }

    /**
     * Returns null for an unknown id, as findByThriftId does.
     */
    public MessageEntry._Fields fieldForId(int fieldId) {
        return MessageEntry._Fields.findByThriftId(fieldId);
    }

    public void read(TProtocol iprot)
            throws TException {
        // The scheme is chosen by the protocol's getScheme() class and a fresh scheme instance
        // from the factory does the decoding into this object.
        schemes.get(iprot.getScheme()).getScheme().read(iprot, this);
    }

    public void write(TProtocol oprot)
            throws TException {
        // Goes through the same lookup as read, so the standard scheme validates before writing.
        schemes.get(oprot.getScheme()).getScheme().write(oprot, this);
    }

    /**
     * Contact_id, alternate_id, count, length, read, tokens and outgoing are always printed;
     * timestamp and blocked appear only when their bits are set. Example:
     * MessageEntry(contact_id:a, alternate_id:b, count:1, length:10, read:0, tokens:{},
     * outgoing:1).
     */
    public String toString() {
        StringBuilder sb = new StringBuilder("MessageEntry(");
        boolean first = true;

        sb.append("contact_id:");
        if (this.contact_id == null)
            sb.append("null");
        else {
            sb.append(this.contact_id);
        }
        // Once the first field has been printed the flag stays false, so every later field is
        // preceded by ", ".
        first = false;
        if (!(first)) sb.append(", ");
        sb.append("alternate_id:");
        if (this.alternate_id == null)
            sb.append("null");
        else {
            sb.append(this.alternate_id);
        }
        first = false;
        if (isSetTimestamp()) {
            if (!(first)) sb.append(", ");
            sb.append("timestamp:");
            sb.append(this.timestamp);
            first = false;
        }
        if (!(first)) sb.append(", ");
        sb.append("count:");
        sb.append(this.count);
        first = false;
        if (!(first)) sb.append(", ");
        sb.append("length:");
        sb.append(this.length);
        first = false;
        if (!(first)) sb.append(", ");
        sb.append("read:");
        sb.append(this.read);
        first = false;
        if (!(first)) sb.append(", ");
        sb.append("tokens:");
        if (this.tokens == null)
            sb.append("null");
        else
            sb.append(this.tokens);
        first = false;
        if (!(first)) sb.append(", ");
        sb.append("outgoing:");
        sb.append(this.outgoing);
        first = false;
        if (isSetBlocked()) {
            if (!(first)) sb.append(", ");
            sb.append("blocked:");
            sb.append(this.blocked);
        }
        sb.append(")");
        return sb.toString();
    }

    /**
     * Only the reference fields are checked here; the required primitives are checked for presence
     * by the standard read at its stop marker.
     */
    public void validate()
            throws TException {
        if (this.contact_id == null) {
            throw new TProtocolException(new StringBuilder().append("Required field 'contact_id' was not present! Struct: ").append(toString()).toString());
        }

        if (this.alternate_id == null) {
            throw new TProtocolException(new StringBuilder().append("Required field 'alternate_id' was not present! Struct: ").append(toString()).toString());
        }

        if (this.tokens == null)
            throw new TProtocolException(new StringBuilder().append("Required field 'tokens' was not present! Struct: ").append(toString()).toString());
    }

    /**
     * Java serialization writes the compact Thrift encoding straight to the object stream; a
     * TException is turned into an IOException that carries only its message.
     */
    private void writeObject(ObjectOutputStream out)
            throws IOException {
        try {
            write(new TCompactProtocol(new TIOStreamTransport(out)));
        } catch (TException te) {
            throw new IOException(te.getMessage());
        }
    }

    /**
     * The bit vector is recreated first because field initialisers do not run when Java
     * deserializes a Serializable class, so it would otherwise be null when read() sets bits; the
     * BitSet grows as needed.
     */
    private void readObject(ObjectInputStream in)
            throws IOException, ClassNotFoundException {
        try {
            this.__isset_bit_vector = new BitSet(1);
            read(new TCompactProtocol(new TIOStreamTransport(in)));
        } catch (TException te) {
            throw new IOException(te.getMessage());
        }
    }

    static {
        // Assigns the descriptors declared at the top; each pairs a wire name with the type code
        // and id that the standard scheme checks on read.
        STRUCT_DESC = new TStruct("MessageEntry");

        CONTACT_ID_FIELD_DESC = new TField("contact_id", (byte) 11, (short) 1);

        ALTERNATE_ID_FIELD_DESC = new TField("alternate_id", (byte) 11, (short) 2);

        TIMESTAMP_FIELD_DESC = new TField("timestamp", (byte) 10, (short) 3);

        COUNT_FIELD_DESC = new TField("count", (byte) 8, (short) 4);

        LENGTH_FIELD_DESC = new TField("length", (byte) 10, (short) 5);

        READ_FIELD_DESC = new TField("read", (byte) 8, (short) 6);

        TOKENS_FIELD_DESC = new TField("tokens", (byte) 13, (short) 7);

        OUTGOING_FIELD_DESC = new TField("outgoing", (byte) 6, (short) 8);

        BLOCKED_FIELD_DESC = new TField("blocked", (byte) 6, (short) 9);

        // Registers the two scheme factories under the keys that read and write look up.
        schemes = new HashMap();

        schemes.put(StandardScheme.class, new MessageEntryStandardSchemeFactory());
        schemes.put(TupleScheme.class, new MessageEntryTupleSchemeFactory());

        // In each FieldMetaData the requirement byte 1 marks a field as required and 2 as
        // optional, so timestamp and blocked are the only optional ones; contact_id and timestamp
        // also carry a typedef name.
        Map tmpMap = new EnumMap(_Fields.class);
        tmpMap.put(_Fields.CONTACT_ID, new FieldMetaData("contact_id", (byte) 1, new FieldValueMetaData((byte) 11, "uuid")));

        tmpMap.put(_Fields.ALTERNATE_ID, new FieldMetaData("alternate_id", (byte) 1, new FieldValueMetaData((byte) 11)));

        tmpMap.put(_Fields.TIMESTAMP, new FieldMetaData("timestamp", (byte) 2, new FieldValueMetaData((byte) 10, "Timestamp")));

        tmpMap.put(_Fields.COUNT, new FieldMetaData("count", (byte) 1, new FieldValueMetaData((byte) 8)));

        tmpMap.put(_Fields.LENGTH, new FieldMetaData("length", (byte) 1, new FieldValueMetaData((byte) 10)));

        tmpMap.put(_Fields.READ, new FieldMetaData("read", (byte) 1, new FieldValueMetaData((byte) 8)));

        tmpMap.put(_Fields.TOKENS, new FieldMetaData("tokens", (byte) 1, new MapMetaData((byte) 13, new FieldValueMetaData((byte) 11), new FieldValueMetaData((byte) 10))));

        tmpMap.put(_Fields.OUTGOING, new FieldMetaData("outgoing", (byte) 1, new FieldValueMetaData((byte) 6)));

        tmpMap.put(_Fields.BLOCKED, new FieldMetaData("blocked", (byte) 2, new FieldValueMetaData((byte) 6)));

        metaDataMap = Collections.unmodifiableMap(tmpMap);
        // Registers the unmodifiable map in FieldMetaData's global registry, where it can be
        // looked up by this class.
        FieldMetaData.addStructMetaDataMap(MessageEntry.class, metaDataMap);
    }
}
