/*
 * Carries two Thrift calls over a protocol. The Client puts a call's arguments into an args struct
 * and sends it under the call's name; for get_phone_data it then reads a result struct back. The
 * Processor maps each incoming call name to a ProcessFunction, which reads the args struct, calls
 * the Iface and returns a result struct, or nothing for the oneway feedback call. The three call
 * structs share CallStruct, which finds fields by wire id, reads them from a protocol, and
 * compares, copies and clears them through each struct's getFieldValue and setFieldValue switches.
 */
package com.galvanor.mobile.toolserver;

import java.util.EnumSet;
import java.util.HashMap;
import java.util.Map;

import org.apache.thrift.ProcessFunction;
import org.apache.thrift.TApplicationException;
import org.apache.thrift.TBase;
import org.apache.thrift.TBaseHelper;
import org.apache.thrift.TBaseProcessor;
import org.apache.thrift.TException;
import org.apache.thrift.TFieldIdEnum;
import org.apache.thrift.TProcessor;
import org.apache.thrift.TServiceClient;
import org.apache.thrift.protocol.TField;
import org.apache.thrift.protocol.TMap;
import org.apache.thrift.protocol.TProtocol;
import org.apache.thrift.protocol.TProtocolUtil;
import org.apache.thrift.protocol.TStruct;
import org.apache.thrift.protocol.TType;

/**
 * The toolserver's phone reputation service: get_phone_data returns a number's PhoneMetadata
 * (spam score, search counts, user comments), and the oneway put_phone_feedback stores a user's
 * comment about a number. The app uses the Client; a server hands its Iface to the Processor.
 */
public class ToolserverService {

  public interface Iface {

    /**
     * @param auth the caller and its signature
     * @param phone the number asked about
     * @param options comment paging: cm_page with cm_page_size, or comment_limit
     */
    public PhoneMetadata get_phone_data(AuthorizationContext auth, String phone, Map<String,String> options) throws TException;

    /**
     * Returns nothing, and the Processor writes no reply for this call, so the caller never learns
     * how it turned out.
     */
    public void put_phone_feedback(AuthorizationContext auth, PhoneUserCommentInput feedback) throws TException;

  }

  public static class Client extends TServiceClient implements Iface {

    public Client(TProtocol prot)
    {
      // One protocol serves as both input and output, so the request and its reply travel over the
      // same transport.
      super(prot, prot);
    }

    public PhoneMetadata get_phone_data(AuthorizationContext auth, String phone, Map<String,String> options) throws TException
    {
      // This is a blocking round trip: the reply that recv reads is the next message on the
      // stream. Two calls interleaved on one Client would therefore read each other's replies.
      send_get_phone_data(auth, phone, options);
      return recv_get_phone_data();
    }

    public void send_get_phone_data(AuthorizationContext auth, String phone, Map<String,String> options) throws TException
    {
      get_phone_data_args args = new get_phone_data_args();
      args.auth = auth;
      args.phone = phone;
      args.options = options;
      // sendBase writes a call message header with the name and a new sequence id, then the args
      // struct, then flushes.
      sendBase("get_phone_data", args);
    }

    public PhoneMetadata recv_get_phone_data() throws TException
    {
      get_phone_data_result result = new get_phone_data_result();
      // receiveBase raises a TApplicationException when the server answers with an exception
      // message or with a different sequence id, before the result is looked at.
      receiveBase(result, "get_phone_data");
      // success is the result struct's only field, so there is no declared exception to rethrow. A
      // reply without field 0 falls through to MISSING_RESULT.
      if (result.success != null) {
        return result.success;
      }
      throw new TApplicationException(TApplicationException.MISSING_RESULT, "get_phone_data failed: unknown result");
    }

    public void put_phone_feedback(AuthorizationContext auth, PhoneUserCommentInput feedback) throws TException
    {
      send_put_phone_feedback(auth, feedback);
    }

    /**
     * The call is oneway: the request is sent and flushed, and no reply is read.
     */
    public void send_put_phone_feedback(AuthorizationContext auth, PhoneUserCommentInput feedback) throws TException
    {
      put_phone_feedback_args args = new put_phone_feedback_args();
      args.auth = auth;
      args.feedback = feedback;
      // The message goes out with the ONEWAY type and flushes without waiting for a reply.
      sendBaseOneway("put_phone_feedback", args);
    }
  }

  public static class Processor<I extends Iface> extends TBaseProcessor<I> implements TProcessor {

    public Processor(I iface) {
      super(iface, getProcessMap(new HashMap<String, ProcessFunction<I, ? extends TBase>>()));
    }

    /**
     * The keys must equal the names the Client sends. TBaseProcessor answers any other name with
     * an UNKNOWN_METHOD exception.
     */
    private static <I extends Iface> Map<String,  ProcessFunction<I, ? extends TBase>> getProcessMap(Map<String,  ProcessFunction<I, ? extends  TBase>> processMap) {
      processMap.put("get_phone_data", new get_phone_data<I>());
      processMap.put("put_phone_feedback", new put_phone_feedback<I>());
      return processMap;
    }

    public static class get_phone_data<I extends Iface> extends ProcessFunction<I, get_phone_data_args> {
      public get_phone_data() {
        super("get_phone_data");
      }

      public get_phone_data_args getEmptyArgsInstance() {
        return new get_phone_data_args();
      }

      protected boolean isOneway() {
        // false makes ProcessFunction write the result struct back as a reply.
        return false;
      }

      public get_phone_data_result getResult(I iface, get_phone_data_args args) throws TException {
        get_phone_data_result result = new get_phone_data_result();
        // The Iface's PhoneMetadata becomes field 0 of the reply. If it returns null, the field is
        // left out and the client raises MISSING_RESULT.
        result.success = iface.get_phone_data(args.auth, args.phone, args.options);
        return result;
      }
    }

    public static class put_phone_feedback<I extends Iface> extends ProcessFunction<I, put_phone_feedback_args> {
      public put_phone_feedback() {
        super("put_phone_feedback");
      }

      public put_phone_feedback_args getEmptyArgsInstance() {
        return new put_phone_feedback_args();
      }

      protected boolean isOneway() {
        // true tells ProcessFunction to write no reply, which is why getResult below can return
        // null.
        return true;
      }

      public TBase getResult(I iface, put_phone_feedback_args args) throws TException {
        iface.put_phone_feedback(args.auth, args.feedback);
        return null;
      }
    }
  }

  /**
   * The shared part of the call structs below: every field is an object that counts as set when it
   * is non-null, and each struct reads and writes its own fields.
   */
  private static abstract class CallStruct<T extends CallStruct<T, F>, F extends Enum<F> & TFieldIdEnum> implements TBase<T, F> {
    /**
     * The enum class that EnumSet.allOf walks in declaration order for lookup, clearing, comparing
     * and copying.
     */
    private final Class<F> fieldsClass;

    CallStruct(Class<F> fieldsClass) {
      this.fieldsClass = fieldsClass;
    }

    public F fieldForId(int fieldId) {
      // A linear scan; it returns null for an id that this struct does not declare.
      for (F field : EnumSet.allOf(fieldsClass)) {
        if (field.getThriftFieldId() == fieldId) {
          return field;
        }
      }
      return null;
    }

    public boolean isSet(F field) {
      // Every field is an object, so null is the only way a field counts as unset.
      return getFieldValue(field) != null;
    }

    public void clear() {
      for (F field : EnumSet.allOf(fieldsClass)) {
        // Clears through setFieldValue, so each struct's switch decides which member each constant
        // resets.
        setFieldValue(field, null);
      }
    }

    /**
     * Compares field by field in enum order; the first difference decides. An unset field sorts
     * before a set one: if this.phone is null and other.phone is "555", Boolean false compared
     * with true gives -1. Only when both fields are set are their values compared.
     */
    public int compareTo(T other) {
      for (F field : EnumSet.allOf(fieldsClass)) {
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

    @Override
    @SuppressWarnings("unchecked")
    public boolean equals(Object that) {
      // Requires the exact same class, so args of different calls never compare equal even though
      // they share CallStruct.
      return that != null && that.getClass() == getClass() && compareTo((T)that) == 0;
    }

    @Override
    public int hashCode() {
      // A constant hash stays consistent with equals, which rests on compareTo: any two equal
      // structs hash alike.
      return 0;
    }

    public void read(TProtocol iprot) throws TException {
      iprot.readStructBegin();
      while (true)
      {
        TField schemeField = iprot.readFieldBegin();
        // The STOP marker written by write ends the field loop.
        if (schemeField.type == TType.STOP) { 
          break;
        }
        F field = fieldForId(schemeField.id);
        if (field == null || !readField(iprot, field, schemeField.type)) {
          // Unknown ids and wrong types are skipped.
          TProtocolUtil.skip(iprot, schemeField.type);
        }
        // Whether the value was read or skipped, it is fully consumed before the field end is
        // read.
        iprot.readFieldEnd();
      }
      iprot.readStructEnd();
    }

    /** Reads the value of field and returns true, or returns false when type is not its type. */
    abstract boolean readField(TProtocol iprot, F field, byte type) throws TException;

    /** Copies each field value; the values themselves are shared with this struct. */
    @SuppressWarnings("unchecked")
    public T deepCopy() {
      try {
        // Needs a public no-argument constructor; each concrete struct below declares one.
        T copy = (T)getClass().getDeclaredConstructor().newInstance();
        for (F field : EnumSet.allOf(fieldsClass)) {
          // Copies references only, so a nested struct or map ends up shared between the two
          // copies.
          copy.setFieldValue(field, getFieldValue(field));
        }
        return copy;
      } catch (ReflectiveOperationException e) {
        // Wrapped unchecked because deepCopy declares no checked exceptions.
        throw new IllegalStateException(e);
      }
    }
  }

  public static class get_phone_data_args extends CallStruct<get_phone_data_args, get_phone_data_args._Fields> {
    private static final TStruct STRUCT_DESC = new TStruct("get_phone_data_args");

    /**
     * The ids 1 to 3 here must match the _Fields ids and the peer's ids, or the peer skips the
     * fields as unknown.
     */
    private static final TField AUTH_FIELD_DESC = new TField("auth", TType.STRUCT, (short)1);
    private static final TField PHONE_FIELD_DESC = new TField("phone", TType.STRING, (short)2);
    private static final TField OPTIONS_FIELD_DESC = new TField("options", TType.MAP, (short)3);

    /**
     * write leaves out a null field, and read leaves it null when it is absent. Nothing in this
     * class enforces presence.
     */
    public AuthorizationContext auth; // required
    public String phone; // required
    public Map<String,String> options; // required

    public enum _Fields implements TFieldIdEnum {
      AUTH((short)1, "auth"),
      PHONE((short)2, "phone"),
      OPTIONS((short)3, "options");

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

    public get_phone_data_args() {
      super(_Fields.class);
    }

    @SuppressWarnings("unchecked")
    public void setFieldValue(_Fields field, Object value) {
      switch (field) {
      case AUTH:
        auth = (AuthorizationContext)value;
        break;
      case PHONE:
        phone = (String)value;
        break;
      case OPTIONS:
        options = (Map<String,String>)value;
        break;
      }
    }

    public Object getFieldValue(_Fields field) {
      switch (field) {
      case AUTH:
        return auth;
      case PHONE:
        return phone;
      case OPTIONS:
        return options;
      }
      // Reached by no declared constant; it lets the method end without a return after the switch.
      throw new IllegalStateException();
    }

    boolean readField(TProtocol iprot, _Fields field, byte type) throws TException {
      // The id and the wire type must both match; any other pairing returns false and read skips
      // the value.
      if (field == _Fields.AUTH && type == TType.STRUCT) {
        auth = new AuthorizationContext();
        auth.read(iprot);
      } else if (field == _Fields.PHONE && type == TType.STRING) {
        phone = iprot.readString();
      } else if (field == _Fields.OPTIONS && type == TType.MAP) {
        TMap _map0 = iprot.readMapBegin();
        // A capacity of twice the entry count keeps the map from resizing while it fills: 3
        // entries ask for 6, which HashMap rounds up to 8, and 8 at load factor 0.75 holds 6
        // before resizing.
        options = new HashMap<String,String>(2*_map0.size);
        for (int _i1 = 0; _i1 < _map0.size; ++_i1)
        {
          String _key2 = iprot.readString();
          // The key is read before its value, the same order write uses.
          options.put(_key2, iprot.readString());
        }
        iprot.readMapEnd();
      } else {
        return false;
      }
      return true;
    }

    public void write(TProtocol oprot) throws TException {
      oprot.writeStructBegin(STRUCT_DESC);
      if (auth != null) {
        oprot.writeFieldBegin(AUTH_FIELD_DESC);
        auth.write(oprot);
        oprot.writeFieldEnd();
      }
      if (phone != null) {
        oprot.writeFieldBegin(PHONE_FIELD_DESC);
        oprot.writeString(phone);
        oprot.writeFieldEnd();
      }
      if (options != null) {
        oprot.writeFieldBegin(OPTIONS_FIELD_DESC);
        // The header carries the key and value types and the entry count, so the reader's loop
        // knows how many pairs follow. A map of 2 options writes size 2 and then 4 strings.
        oprot.writeMapBegin(new TMap(TType.STRING, TType.STRING, options.size()));
        for (Map.Entry<String, String> _iter3 : options.entrySet())
        {
          oprot.writeString(_iter3.getKey());
          oprot.writeString(_iter3.getValue());
        }
        oprot.writeMapEnd();
        oprot.writeFieldEnd();
      }
      // Writes the STOP marker that ends read's loop.
      oprot.writeFieldStop();
      oprot.writeStructEnd();
    }
  }

  public static class get_phone_data_result extends CallStruct<get_phone_data_result, get_phone_data_result._Fields> {
    private static final TStruct STRUCT_DESC = new TStruct("get_phone_data_result");

    /**
     * Id 0 holds the return value of a Thrift call.
     */
    private static final TField SUCCESS_FIELD_DESC = new TField("success", TType.STRUCT, (short)0);

    public PhoneMetadata success;

    public enum _Fields implements TFieldIdEnum {
      SUCCESS((short)0, "success");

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

    public get_phone_data_result() {
      super(_Fields.class);
    }

    public void setFieldValue(_Fields field, Object value) {
      // With only one constant, the field argument needs no check.
      success = (PhoneMetadata)value;
    }

    public Object getFieldValue(_Fields field) {
      return success;
    }

    boolean readField(TProtocol iprot, _Fields field, byte type) throws TException {
      // fieldForId passes only id 0 here, so the type check alone decides whether the value is
      // read.
      if (type != TType.STRUCT) {
        return false;
      }
      success = new PhoneMetadata();
      success.read(iprot);
      return true;
    }

    public void write(TProtocol oprot) throws TException {
      oprot.writeStructBegin(STRUCT_DESC);
      if (success != null) {
        oprot.writeFieldBegin(SUCCESS_FIELD_DESC);
        success.write(oprot);
        oprot.writeFieldEnd();
      }
      oprot.writeFieldStop();
      oprot.writeStructEnd();
    }
  }

  public static class put_phone_feedback_args extends CallStruct<put_phone_feedback_args, put_phone_feedback_args._Fields> {
    private static final TStruct STRUCT_DESC = new TStruct("put_phone_feedback_args");

    private static final TField AUTH_FIELD_DESC = new TField("auth", TType.STRUCT, (short)1);
    private static final TField FEEDBACK_FIELD_DESC = new TField("feedback", TType.STRUCT, (short)2);

    public AuthorizationContext auth; // required
    public PhoneUserCommentInput feedback; // required

    public enum _Fields implements TFieldIdEnum {
      AUTH((short)1, "auth"),
      FEEDBACK((short)2, "feedback");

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

    public put_phone_feedback_args() {
      super(_Fields.class);
    }

    public void setFieldValue(_Fields field, Object value) {
      // Any constant other than AUTH is FEEDBACK, since the enum has only these two.
      if (field == _Fields.AUTH) {
        auth = (AuthorizationContext)value;
      } else {
        feedback = (PhoneUserCommentInput)value;
      }
    }

    public Object getFieldValue(_Fields field) {
      return field == _Fields.AUTH ? auth : feedback;
    }

    boolean readField(TProtocol iprot, _Fields field, byte type) throws TException {
      // Both fields are structs, so one type check covers either id.
      if (type != TType.STRUCT) {
        return false;
      }
      if (field == _Fields.AUTH) {
        auth = new AuthorizationContext();
        auth.read(iprot);
      } else {
        feedback = new PhoneUserCommentInput();
        feedback.read(iprot);
      }
      return true;
    }

    public void write(TProtocol oprot) throws TException {
      oprot.writeStructBegin(STRUCT_DESC);
      if (auth != null) {
        oprot.writeFieldBegin(AUTH_FIELD_DESC);
        auth.write(oprot);
        oprot.writeFieldEnd();
      }
      if (feedback != null) {
        oprot.writeFieldBegin(FEEDBACK_FIELD_DESC);
        feedback.write(oprot);
        oprot.writeFieldEnd();
      }
      oprot.writeFieldStop();
      oprot.writeStructEnd();
    }
  }

}
