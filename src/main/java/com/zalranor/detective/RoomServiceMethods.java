/*
 * Client-side gRPC bindings for the bbdzt.RoomService service. Each static getter lazily builds
 * and caches one MethodDescriptor, which pairs a full method name and a call type with
 * protobuf-lite marshallers for the request and response messages. The nested RoomServiceStub is
 * created through newStub. Each stub method turns its call into a ClientCall on the stub's
 * Channel, using the matching descriptor and the stub's current CallOptions, then hands the
 * request and a StreamObserver to ClientCalls. The descriptors live in volatile static fields
 * shared by all threads and all stubs, and a lock on the class object guards their creation. Each
 * one is therefore built at most once per class load and reused afterwards. No call order is
 * required: the first use of any stub method builds the descriptor it needs.
 */
package com.zalranor.detective;

import static io.grpc.MethodDescriptor.generateFullMethodName;

import io.grpc.CallOptions;
import io.grpc.Channel;
import io.grpc.MethodDescriptor;
import io.grpc.protobuf.lite.ProtoLiteUtils;
import io.grpc.stub.AbstractStub;
import io.grpc.stub.ClientCalls;
import io.grpc.stub.StreamObserver;

/**
 * Holds the descriptor cache and the asynchronous stub. The stub reaches each descriptor only
 * through its public getter, never through the field, so the lazy build below runs the first time
 * any stub method or outside caller asks for that descriptor.
 */
public final class RoomServiceMethods {
  /**
   * Private and empty so the class cannot be instantiated; everything it offers is static or lives
   * in the nested stub.
   */
  private RoomServiceMethods() {}

  /**
   * Cache for the JoinRoom descriptor, null until the getter below first runs. It is volatile so
   * that a thread seeing a non-null reference also sees the descriptor fully built by the thread
   * that stored it. Without volatile, the double-checked build could hand out a partly built
   * object.
   */
  private static volatile MethodDescriptor<
          DetectiveMessages.JoinRoomRequest, DetectiveMessages.RoomStateResponse>
      getJoinRoomMethod;

  /**
   * Returns the server-streaming JoinRoom descriptor and builds it on first use with
   * double-checked locking. The fast path is one unlocked volatile read. A second read under the
   * class lock makes two threads racing on the first call still end up with one shared instance.
   */
  public static MethodDescriptor<DetectiveMessages.JoinRoomRequest, DetectiveMessages.RoomStateResponse>
      getJoinRoomMethod() {
    // The local has the same name as the field and shadows it, which is why the field is written
    // as RoomServiceMethods.getJoinRoomMethod. Copying into the local means the fast path reads
    // the volatile field only once.
    MethodDescriptor<DetectiveMessages.JoinRoomRequest, DetectiveMessages.RoomStateResponse> getJoinRoomMethod;
    // Fast path: once the descriptor exists, callers return it without taking the lock.
    if ((getJoinRoomMethod = RoomServiceMethods.getJoinRoomMethod) == null) {
      // The lock is the class object, shared by every getter in this class. A first-time build of
      // any descriptor therefore briefly blocks first-time builds of all the others. Once a field
      // is set, its getter never reaches this block again.
      synchronized (RoomServiceMethods.class) {
        // Re-read under the lock, because another thread may have built and stored the descriptor
        // between the first check and taking the lock. Skipping this check would let two
        // descriptors be built, and callers could hold different instances for the same method.
        if ((getJoinRoomMethod = RoomServiceMethods.getJoinRoomMethod) == null) {
          // The chained assignment stores the built descriptor in both the field and the local, so
          // the return needs no second volatile read. SERVER_STREAMING means one request goes out
          // and a stream of RoomStateResponse messages comes back. generateFullMethodName joins
          // service and method with a slash, giving bbdzt.RoomService/JoinRoom as the path sent on
          // the wire. Each marshaller is made from the message type's default instance, whose
          // parser decodes incoming bytes.
          RoomServiceMethods.getJoinRoomMethod =
              getJoinRoomMethod =
                  MethodDescriptor
                      .<DetectiveMessages.JoinRoomRequest, DetectiveMessages.RoomStateResponse>
                          newBuilder()
                      .setType(MethodDescriptor.MethodType.SERVER_STREAMING)
                      .setFullMethodName(generateFullMethodName("bbdzt.RoomService", "JoinRoom"))
                      .setSampledToLocalTracing(true)
                      .setRequestMarshaller(ProtoLiteUtils.marshaller(DetectiveMessages.JoinRoomRequest.getDefaultInstance()))
                      .setResponseMarshaller(
                          ProtoLiteUtils.marshaller(
                              DetectiveMessages.RoomStateResponse.getDefaultInstance()))
                      .build();
        }
      }
    }
    // Returns the local, which holds either the cached or the freshly built descriptor; on every
    // path it is non-null here.
    return getJoinRoomMethod;
  }

  /**
   * Cache for the ChoosePlaybook descriptor. It is null until its getter first runs and is never
   * set back to null afterwards.
   */
  private static volatile MethodDescriptor<DetectiveMessages.ChoosePlaybookRequest, CommonProto.GeneralResponse>
      getChoosePlaybookMethod;

  /**
   * Builds and caches the ChoosePlaybook descriptor by the same double-checked steps as
   * getJoinRoomMethod. Unlike JoinRoom it is UNARY: one ChoosePlaybookRequest goes out and exactly
   * one GeneralResponse, or an error status, comes back.
   */
  public static MethodDescriptor<
          DetectiveMessages.ChoosePlaybookRequest, CommonProto.GeneralResponse>
      getChoosePlaybookMethod() {
    MethodDescriptor<DetectiveMessages.ChoosePlaybookRequest, CommonProto.GeneralResponse>
        getChoosePlaybookMethod;
    if ((getChoosePlaybookMethod = RoomServiceMethods.getChoosePlaybookMethod) == null) {
      synchronized (RoomServiceMethods.class) {
        if ((getChoosePlaybookMethod = RoomServiceMethods.getChoosePlaybookMethod) == null) {
          // setSampledToLocalTracing(true) lets gRPC sample calls of this method into its local
          // tracing store. The response marshaller parses GeneralResponse, a reply type many
          // methods here share, yet each descriptor creates its own marshaller instance.
          RoomServiceMethods.getChoosePlaybookMethod =
              getChoosePlaybookMethod =
                  MethodDescriptor
                      .<DetectiveMessages.ChoosePlaybookRequest, CommonProto.GeneralResponse>
                          newBuilder()
                      .setType(MethodDescriptor.MethodType.UNARY)
                      .setFullMethodName(generateFullMethodName("bbdzt.RoomService", "ChoosePlaybook"))
                      .setSampledToLocalTracing(true)
                      .setRequestMarshaller(ProtoLiteUtils.marshaller(DetectiveMessages.ChoosePlaybookRequest.getDefaultInstance()))
                      .setResponseMarshaller(
                          ProtoLiteUtils.marshaller(
                              CommonProto.GeneralResponse.getDefaultInstance()))
                      .build();
        }
      }
    }
    // After the first call this returns the same instance every time, so code may compare
    // descriptors by reference, for example as map keys in an interceptor.
    return getChoosePlaybookMethod;
  }

  /**
   * Cache for the NonOwnerChoosePlaybook descriptor; written only inside the locked block of the
   * getter below.
   */
  private static volatile MethodDescriptor<DetectiveMessages.NonOwnerChoosePlaybookRequest, CommonProto.GeneralResponse>
      getNonOwnerChoosePlaybookMethod;

  /**
   * Lazily built unary descriptor for NonOwnerChoosePlaybook. Its request type differs from
   * ChoosePlaybook's, so the compiler rejects a ChoosePlaybookRequest sent on this method.
   */
  public static MethodDescriptor<
          DetectiveMessages.NonOwnerChoosePlaybookRequest, CommonProto.GeneralResponse>
      getNonOwnerChoosePlaybookMethod() {
    MethodDescriptor<DetectiveMessages.NonOwnerChoosePlaybookRequest, CommonProto.GeneralResponse>
        getNonOwnerChoosePlaybookMethod;
    if ((getNonOwnerChoosePlaybookMethod = RoomServiceMethods.getNonOwnerChoosePlaybookMethod) == null) {
      synchronized (RoomServiceMethods.class) {
        if ((getNonOwnerChoosePlaybookMethod = RoomServiceMethods.getNonOwnerChoosePlaybookMethod) == null) {
          // The full name becomes bbdzt.RoomService/NonOwnerChoosePlaybook. A server with no
          // method of exactly this name answers with an UNIMPLEMENTED status, which reaches the
          // caller's onError.
          RoomServiceMethods.getNonOwnerChoosePlaybookMethod =
                  getNonOwnerChoosePlaybookMethod =
                          MethodDescriptor
                                  .<DetectiveMessages.NonOwnerChoosePlaybookRequest, CommonProto.GeneralResponse>
                                          newBuilder()
                                  .setType(MethodDescriptor.MethodType.UNARY)
                                  .setFullMethodName(generateFullMethodName("bbdzt.RoomService", "NonOwnerChoosePlaybook"))
                                  .setSampledToLocalTracing(true)
                                  .setRequestMarshaller(ProtoLiteUtils.marshaller(DetectiveMessages.NonOwnerChoosePlaybookRequest.getDefaultInstance()))
                                  .setResponseMarshaller(
                                          ProtoLiteUtils.marshaller(
                                                  CommonProto.GeneralResponse.getDefaultInstance()))
                                  .build();
        }
      }
    }
    return getNonOwnerChoosePlaybookMethod;
  }

  /**
   * Cache for the UpgradePlaybook descriptor. Like every cache field here it is volatile, which
   * the double-checked build needs in order to publish the built object safely.
   */
  private static volatile MethodDescriptor<DetectiveMessages.UpgradePlaybookRequest, CommonProto.GeneralResponse>
      getUpgradePlaybookMethod;

  /**
   * Returns the unary UpgradePlaybook descriptor, which pairs UpgradePlaybookRequest with the
   * shared GeneralResponse reply. The first caller builds it under the class lock; later callers
   * read the cached copy.
   */
  public static MethodDescriptor<
          DetectiveMessages.UpgradePlaybookRequest, CommonProto.GeneralResponse>
      getUpgradePlaybookMethod() {
    MethodDescriptor<DetectiveMessages.UpgradePlaybookRequest, CommonProto.GeneralResponse>
        getUpgradePlaybookMethod;
    if ((getUpgradePlaybookMethod = RoomServiceMethods.getUpgradePlaybookMethod) == null) {
      synchronized (RoomServiceMethods.class) {
        if ((getUpgradePlaybookMethod = RoomServiceMethods.getUpgradePlaybookMethod) == null) {
          // The marshallers come from protobuf lite: the request is written by its own serializer
          // and the reply is parsed by the parser of the default GeneralResponse instance. Client
          // and server must therefore agree on both message schemas.
          RoomServiceMethods.getUpgradePlaybookMethod =
              getUpgradePlaybookMethod =
                  MethodDescriptor
                      .<DetectiveMessages.UpgradePlaybookRequest, CommonProto.GeneralResponse>
                          newBuilder()
                      .setType(MethodDescriptor.MethodType.UNARY)
                      .setFullMethodName(generateFullMethodName("bbdzt.RoomService", "UpgradePlaybook"))
                      .setSampledToLocalTracing(true)
                      .setRequestMarshaller(ProtoLiteUtils.marshaller(DetectiveMessages.UpgradePlaybookRequest.getDefaultInstance()))
                      .setResponseMarshaller(
                          ProtoLiteUtils.marshaller(
                              CommonProto.GeneralResponse.getDefaultInstance()))
                      .build();
        }
      }
    }
    return getUpgradePlaybookMethod;
  }

  /**
   * Cache for the JoinRoomWithCharacter descriptor, whose streaming reply type matches JoinRoom's.
   */
  private static volatile MethodDescriptor<
          DetectiveMessages.JoinRoomWithCharacterRequest, DetectiveMessages.RoomStateResponse>
      getJoinRoomWithCharacterMethod;

  /**
   * Second server-streaming descriptor: a JoinRoomWithCharacterRequest opens a stream of
   * RoomStateResponse messages. JoinRoom uses the same reply type, so one observer implementation
   * can serve both joins.
   */
  public static MethodDescriptor<
          DetectiveMessages.JoinRoomWithCharacterRequest, DetectiveMessages.RoomStateResponse>
      getJoinRoomWithCharacterMethod() {
    MethodDescriptor<DetectiveMessages.JoinRoomWithCharacterRequest, DetectiveMessages.RoomStateResponse>
        getJoinRoomWithCharacterMethod;
    // Same unlocked fast-path check as in the other getters; the comparison is only wrapped across
    // two lines.
    if ((getJoinRoomWithCharacterMethod = RoomServiceMethods.getJoinRoomWithCharacterMethod)
        == null) {
      synchronized (RoomServiceMethods.class) {
        if ((getJoinRoomWithCharacterMethod = RoomServiceMethods.getJoinRoomWithCharacterMethod)
            == null) {
          // The type must match the kind the server registered for this method. The stub pairs
          // this descriptor with asyncServerStreamingCall, which sends the one request and
          // half-closes, then keeps delivering replies until the server ends the stream.
          RoomServiceMethods.getJoinRoomWithCharacterMethod =
              getJoinRoomWithCharacterMethod =
                  MethodDescriptor
                      .<
                          DetectiveMessages.JoinRoomWithCharacterRequest,
                          DetectiveMessages.RoomStateResponse>
                      newBuilder()
                      .setType(MethodDescriptor.MethodType.SERVER_STREAMING)
                      .setFullMethodName(generateFullMethodName("bbdzt.RoomService", "JoinRoomWithCharacter"))
                      .setSampledToLocalTracing(true)
                      .setRequestMarshaller(ProtoLiteUtils.marshaller(DetectiveMessages.JoinRoomWithCharacterRequest.getDefaultInstance())
                      )
                      .setResponseMarshaller(
                          ProtoLiteUtils.marshaller(
                              DetectiveMessages.RoomStateResponse.getDefaultInstance()))
                      .build();
        }
      }
    }
    return getJoinRoomWithCharacterMethod;
  }

  /**
   * Cache for the QuitRoom descriptor, filled once by getQuitRoomMethod.
   */
  private static volatile MethodDescriptor<DetectiveMessages.QuitRoomRequest, CommonProto.GeneralResponse>
      getQuitRoomMethod;

  /**
   * Unary QuitRoom descriptor: QuitRoomRequest out, one GeneralResponse back. It is built on first
   * use and shared by every stub in the process.
   */
  public static MethodDescriptor<DetectiveMessages.QuitRoomRequest, CommonProto.GeneralResponse>
      getQuitRoomMethod() {
    MethodDescriptor<DetectiveMessages.QuitRoomRequest, CommonProto.GeneralResponse> getQuitRoomMethod;
    if ((getQuitRoomMethod = RoomServiceMethods.getQuitRoomMethod) == null) {
      synchronized (RoomServiceMethods.class) {
        if ((getQuitRoomMethod = RoomServiceMethods.getQuitRoomMethod) == null) {
          // The path on the wire is bbdzt.RoomService/QuitRoom. QuitRoom and LeaveRoom are
          // separate methods with separate request types, so each needs its own descriptor even
          // though both reply with GeneralResponse.
          RoomServiceMethods.getQuitRoomMethod =
              getQuitRoomMethod =
                  MethodDescriptor
                      .<DetectiveMessages.QuitRoomRequest, CommonProto.GeneralResponse>
                          newBuilder()
                      .setType(MethodDescriptor.MethodType.UNARY)
                      .setFullMethodName(generateFullMethodName("bbdzt.RoomService", "QuitRoom"))
                      .setSampledToLocalTracing(true)
                      .setRequestMarshaller(ProtoLiteUtils.marshaller(DetectiveMessages.QuitRoomRequest.getDefaultInstance()))
                      .setResponseMarshaller(
                          ProtoLiteUtils.marshaller(
                              CommonProto.GeneralResponse.getDefaultInstance()))
                      .build();
        }
      }
    }
    return getQuitRoomMethod;
  }

  /**
   * Cache for the LeaveRoom descriptor; like the others it stays null until first requested.
   */
  private static volatile MethodDescriptor<DetectiveMessages.LeaveRoomRequest, CommonProto.GeneralResponse>
      getLeaveRoomMethod;

  /**
   * Returns the unary LeaveRoom descriptor and builds it under the class lock if no thread has
   * done so yet. The second check inside the lock keeps the result unique.
   */
  public static MethodDescriptor<DetectiveMessages.LeaveRoomRequest, CommonProto.GeneralResponse>
      getLeaveRoomMethod() {
    MethodDescriptor<DetectiveMessages.LeaveRoomRequest, CommonProto.GeneralResponse> getLeaveRoomMethod;
    if ((getLeaveRoomMethod = RoomServiceMethods.getLeaveRoomMethod) == null) {
      synchronized (RoomServiceMethods.class) {
        if ((getLeaveRoomMethod = RoomServiceMethods.getLeaveRoomMethod) == null) {
          // Builds the descriptor for bbdzt.RoomService/LeaveRoom: one LeaveRoomRequest maps to
          // one GeneralResponse, and both are marshalled with protobuf lite.
          RoomServiceMethods.getLeaveRoomMethod =
              getLeaveRoomMethod =
                  MethodDescriptor
                      .<DetectiveMessages.LeaveRoomRequest, CommonProto.GeneralResponse>
                          newBuilder()
                      .setType(MethodDescriptor.MethodType.UNARY)
                      .setFullMethodName(generateFullMethodName("bbdzt.RoomService", "LeaveRoom"))
                      .setSampledToLocalTracing(true)
                      .setRequestMarshaller(ProtoLiteUtils.marshaller(DetectiveMessages.LeaveRoomRequest.getDefaultInstance()))
                      .setResponseMarshaller(
                          ProtoLiteUtils.marshaller(
                              CommonProto.GeneralResponse.getDefaultInstance()))
                      .build();
        }
      }
    }
    return getLeaveRoomMethod;
  }

  /**
   * Cache for the WatchRoom descriptor.
   */
  private static volatile MethodDescriptor<DetectiveMessages.WatchRoomRequest, DetectiveMessages.RoomStateResponse>
      getWatchRoomMethod;

  /**
   * Third and last server-streaming descriptor: a WatchRoomRequest opens a stream of
   * RoomStateResponse messages, the same type both join methods stream. The stub method that uses
   * it is marked deprecated, but this getter is not, so calling it directly raises no warning.
   */
  public static MethodDescriptor<DetectiveMessages.WatchRoomRequest, DetectiveMessages.RoomStateResponse>
      getWatchRoomMethod() {
    MethodDescriptor<DetectiveMessages.WatchRoomRequest, DetectiveMessages.RoomStateResponse>
        getWatchRoomMethod;
    if ((getWatchRoomMethod = RoomServiceMethods.getWatchRoomMethod) == null) {
      synchronized (RoomServiceMethods.class) {
        if ((getWatchRoomMethod = RoomServiceMethods.getWatchRoomMethod) == null) {
          // The method name sent is bbdzt.RoomService/WatchRoom; the request marshaller is built
          // from WatchRoomRequest and the response marshaller from RoomStateResponse.
          RoomServiceMethods.getWatchRoomMethod =
              getWatchRoomMethod =
                  MethodDescriptor
                      .<DetectiveMessages.WatchRoomRequest, DetectiveMessages.RoomStateResponse>
                          newBuilder()
                      .setType(MethodDescriptor.MethodType.SERVER_STREAMING)
                      .setFullMethodName(generateFullMethodName("bbdzt.RoomService", "WatchRoom"))
                      .setSampledToLocalTracing(true)
                      .setRequestMarshaller(ProtoLiteUtils.marshaller(DetectiveMessages.WatchRoomRequest.getDefaultInstance()))
                      .setResponseMarshaller(
                          ProtoLiteUtils.marshaller(
                              DetectiveMessages.RoomStateResponse.getDefaultInstance()))
                      .build();
        }
      }
    }
    return getWatchRoomMethod;
  }

  /**
   * Cache for the ChooseCharacter descriptor.
   */
  private static volatile MethodDescriptor<DetectiveMessages.ChooseCharacterRequest, CommonProto.GeneralResponse>
      getChooseCharacterMethod;

  /**
   * Unary ChooseCharacter descriptor, pairing ChooseCharacterRequest with GeneralResponse and
   * built by the shared double-checked steps.
   */
  public static MethodDescriptor<DetectiveMessages.ChooseCharacterRequest, CommonProto.GeneralResponse>
      getChooseCharacterMethod() {
    MethodDescriptor<DetectiveMessages.ChooseCharacterRequest, CommonProto.GeneralResponse> getChooseCharacterMethod;
    if ((getChooseCharacterMethod = RoomServiceMethods.getChooseCharacterMethod) == null) {
      synchronized (RoomServiceMethods.class) {
        if ((getChooseCharacterMethod = RoomServiceMethods.getChooseCharacterMethod) == null) {
          // The chained assignment publishes the descriptor through the volatile field before the
          // lock is released. Threads on the fast path then see the finished object, never a
          // partly set one.
          RoomServiceMethods.getChooseCharacterMethod =
              getChooseCharacterMethod =
                  MethodDescriptor
                      .<DetectiveMessages.ChooseCharacterRequest, CommonProto.GeneralResponse>
                          newBuilder()
                      .setType(MethodDescriptor.MethodType.UNARY)
                      .setFullMethodName(generateFullMethodName("bbdzt.RoomService", "ChooseCharacter"))
                      .setSampledToLocalTracing(true)
                      .setRequestMarshaller(ProtoLiteUtils.marshaller(DetectiveMessages.ChooseCharacterRequest.getDefaultInstance()))
                      .setResponseMarshaller(
                          ProtoLiteUtils.marshaller(
                              CommonProto.GeneralResponse.getDefaultInstance()))
                      .build();
        }
      }
    }
    return getChooseCharacterMethod;
  }

  /**
   * Cache for the CancelChooseCharacter descriptor.
   */
  private static volatile MethodDescriptor<DetectiveMessages.CancelChooseCharacterRequest, CommonProto.GeneralResponse>
      getCancelChooseCharacterMethod;

  /**
   * Unary descriptor for CancelChooseCharacter. It has a request type of its own, distinct from
   * ChooseCharacterRequest, and the same GeneralResponse reply.
   */
  public static MethodDescriptor<DetectiveMessages.CancelChooseCharacterRequest, CommonProto.GeneralResponse>
      getCancelChooseCharacterMethod() {
    MethodDescriptor<DetectiveMessages.CancelChooseCharacterRequest, CommonProto.GeneralResponse> getCancelChooseCharacterMethod;
    if ((getCancelChooseCharacterMethod = RoomServiceMethods.getCancelChooseCharacterMethod) == null) {
      synchronized (RoomServiceMethods.class) {
        if ((getCancelChooseCharacterMethod = RoomServiceMethods.getCancelChooseCharacterMethod) == null) {
          // Full name bbdzt.RoomService/CancelChooseCharacter. The two marshallers here only
          // serialize and parse; they do not validate message contents beyond what protobuf
          // parsing requires.
          RoomServiceMethods.getCancelChooseCharacterMethod =
                  getCancelChooseCharacterMethod =
                          MethodDescriptor
                                  .<DetectiveMessages.CancelChooseCharacterRequest, CommonProto.GeneralResponse>
                                          newBuilder()
                                  .setType(MethodDescriptor.MethodType.UNARY)
                                  .setFullMethodName(generateFullMethodName("bbdzt.RoomService", "CancelChooseCharacter"))
                                  .setSampledToLocalTracing(true)
                                  .setRequestMarshaller(ProtoLiteUtils.marshaller(DetectiveMessages.CancelChooseCharacterRequest.getDefaultInstance()))
                                  .setResponseMarshaller(
                                          ProtoLiteUtils.marshaller(
                                                  CommonProto.GeneralResponse.getDefaultInstance()))
                                  .build();
        }
      }
    }
    return getCancelChooseCharacterMethod;
  }

  /**
   * Cache for the ChangeReadyStatus descriptor.
   */
  private static volatile MethodDescriptor<DetectiveMessages.ChangeReadyStatusRequest, CommonProto.GeneralResponse>
      getChangeReadyStatusMethod;

  /**
   * Returns the unary ChangeReadyStatus descriptor; the first call builds it while holding the
   * class-wide lock, and every later call returns the cached instance.
   */
  public static MethodDescriptor<DetectiveMessages.ChangeReadyStatusRequest, CommonProto.GeneralResponse>
      getChangeReadyStatusMethod() {
    MethodDescriptor<DetectiveMessages.ChangeReadyStatusRequest, CommonProto.GeneralResponse>
        getChangeReadyStatusMethod;
    if ((getChangeReadyStatusMethod = RoomServiceMethods.getChangeReadyStatusMethod) == null) {
      synchronized (RoomServiceMethods.class) {
        if ((getChangeReadyStatusMethod = RoomServiceMethods.getChangeReadyStatusMethod) == null) {
          // Builds bbdzt.RoomService/ChangeReadyStatus with a ChangeReadyStatusRequest marshaller
          // for the single request and a GeneralResponse marshaller for the single reply.
          RoomServiceMethods.getChangeReadyStatusMethod =
              getChangeReadyStatusMethod =
                  MethodDescriptor
                      .<DetectiveMessages.ChangeReadyStatusRequest, CommonProto.GeneralResponse>
                          newBuilder()
                      .setType(MethodDescriptor.MethodType.UNARY)
                      .setFullMethodName(generateFullMethodName("bbdzt.RoomService", "ChangeReadyStatus"))
                      .setSampledToLocalTracing(true)
                      .setRequestMarshaller(ProtoLiteUtils.marshaller(DetectiveMessages.ChangeReadyStatusRequest.getDefaultInstance()))
                      .setResponseMarshaller(
                          ProtoLiteUtils.marshaller(
                              CommonProto.GeneralResponse.getDefaultInstance()))
                      .build();
        }
      }
    }
    return getChangeReadyStatusMethod;
  }

  /**
   * Cache for the KickPlayer descriptor.
   */
  private static volatile MethodDescriptor<DetectiveMessages.KickPlayerRequest, CommonProto.GeneralResponse>
      getKickPlayerMethod;

  /**
   * Unary KickPlayer descriptor: KickPlayerRequest out, GeneralResponse back, built lazily and
   * shared.
   */
  public static MethodDescriptor<DetectiveMessages.KickPlayerRequest, CommonProto.GeneralResponse>
      getKickPlayerMethod() {
    MethodDescriptor<DetectiveMessages.KickPlayerRequest, CommonProto.GeneralResponse> getKickPlayerMethod;
    if ((getKickPlayerMethod = RoomServiceMethods.getKickPlayerMethod) == null) {
      synchronized (RoomServiceMethods.class) {
        if ((getKickPlayerMethod = RoomServiceMethods.getKickPlayerMethod) == null) {
          // The method name is bbdzt.RoomService/KickPlayer. Renaming the string would change the
          // path the server routes on; renaming the Java getter would not.
          RoomServiceMethods.getKickPlayerMethod =
              getKickPlayerMethod =
                  MethodDescriptor
                      .<DetectiveMessages.KickPlayerRequest, CommonProto.GeneralResponse>
                          newBuilder()
                      .setType(MethodDescriptor.MethodType.UNARY)
                      .setFullMethodName(generateFullMethodName("bbdzt.RoomService", "KickPlayer"))
                      .setSampledToLocalTracing(true)
                      .setRequestMarshaller(ProtoLiteUtils.marshaller(DetectiveMessages.KickPlayerRequest.getDefaultInstance()))
                      .setResponseMarshaller(
                          ProtoLiteUtils.marshaller(
                              CommonProto.GeneralResponse.getDefaultInstance()))
                      .build();
        }
      }
    }
    return getKickPlayerMethod;
  }

  /**
   * Cache for the ForcePlayerToWaitingZone descriptor.
   */
  private static volatile MethodDescriptor<DetectiveMessages.ForcePlayerToWaitingZoneRequest, CommonProto.GeneralResponse>
      getForcePlayerToWaitingZoneMethod;

  /**
   * Unary descriptor for ForcePlayerToWaitingZone, pairing ForcePlayerToWaitingZoneRequest with
   * GeneralResponse and using the same lazy, double-checked build as the rest.
   */
  public static MethodDescriptor<DetectiveMessages.ForcePlayerToWaitingZoneRequest, CommonProto.GeneralResponse>
      getForcePlayerToWaitingZoneMethod() {
    MethodDescriptor<DetectiveMessages.ForcePlayerToWaitingZoneRequest, CommonProto.GeneralResponse> getForcePlayerToWaitingZoneMethod;
    if ((getForcePlayerToWaitingZoneMethod = RoomServiceMethods.getForcePlayerToWaitingZoneMethod) == null) {
      synchronized (RoomServiceMethods.class) {
        if ((getForcePlayerToWaitingZoneMethod = RoomServiceMethods.getForcePlayerToWaitingZoneMethod) == null) {
          // Full name bbdzt.RoomService/ForcePlayerToWaitingZone, sampled for local tracing like
          // every descriptor in this class.
          RoomServiceMethods.getForcePlayerToWaitingZoneMethod =
                  getForcePlayerToWaitingZoneMethod =
                          MethodDescriptor
                                  .<DetectiveMessages.ForcePlayerToWaitingZoneRequest, CommonProto.GeneralResponse>
                                          newBuilder()
                                  .setType(MethodDescriptor.MethodType.UNARY)
                                  .setFullMethodName(generateFullMethodName("bbdzt.RoomService", "ForcePlayerToWaitingZone"))
                                  .setSampledToLocalTracing(true)
                                  .setRequestMarshaller(ProtoLiteUtils.marshaller(DetectiveMessages.ForcePlayerToWaitingZoneRequest.getDefaultInstance()))
                                  .setResponseMarshaller(
                                          ProtoLiteUtils.marshaller(
                                                  CommonProto.GeneralResponse.getDefaultInstance()))
                                  .build();
        }
      }
    }
    return getForcePlayerToWaitingZoneMethod;
  }

  /**
   * Cache for the SwapCharacterReq descriptor; in this method the gRPC method name and the request
   * message name are the same.
   */
  private static volatile MethodDescriptor<DetectiveMessages.SwapCharacterReq, CommonProto.GeneralResponse>
      getSwapCharacterReqMethod;

  /**
   * Unary descriptor whose request message is SwapCharacterReq and whose reply is GeneralResponse,
   * built on first use.
   */
  public static MethodDescriptor<DetectiveMessages.SwapCharacterReq, CommonProto.GeneralResponse>
      getSwapCharacterReqMethod() {
    MethodDescriptor<DetectiveMessages.SwapCharacterReq, CommonProto.GeneralResponse>
        getSwapCharacterReqMethod;
    if ((getSwapCharacterReqMethod = RoomServiceMethods.getSwapCharacterReqMethod) == null) {
      synchronized (RoomServiceMethods.class) {
        if ((getSwapCharacterReqMethod = RoomServiceMethods.getSwapCharacterReqMethod) == null) {
          // generateFullMethodName yields bbdzt.RoomService/SwapCharacterReq. The request
          // marshaller is built from the SwapCharacterReq default instance.
          RoomServiceMethods.getSwapCharacterReqMethod =
              getSwapCharacterReqMethod =
                  MethodDescriptor
                      .<DetectiveMessages.SwapCharacterReq, CommonProto.GeneralResponse>
                          newBuilder()
                      .setType(MethodDescriptor.MethodType.UNARY)
                      .setFullMethodName(generateFullMethodName("bbdzt.RoomService", "SwapCharacterReq"))
                      .setSampledToLocalTracing(true)
                      .setRequestMarshaller(ProtoLiteUtils.marshaller(DetectiveMessages.SwapCharacterReq.getDefaultInstance()))
                      .setResponseMarshaller(
                          ProtoLiteUtils.marshaller(
                              CommonProto.GeneralResponse.getDefaultInstance()))
                      .build();
        }
      }
    }
    return getSwapCharacterReqMethod;
  }

  /**
   * Cache for the SwapCharacterResp descriptor.
   */
  private static volatile MethodDescriptor<DetectiveMessages.SwapCharacterResp, CommonProto.GeneralResponse>
      getSwapCharacterRespMethod;

  /**
   * Unary descriptor in which the message SwapCharacterResp is the request the client sends, while
   * the reply is GeneralResponse, as for the other room actions.
   */
  public static MethodDescriptor<DetectiveMessages.SwapCharacterResp, CommonProto.GeneralResponse>
      getSwapCharacterRespMethod() {
    MethodDescriptor<DetectiveMessages.SwapCharacterResp, CommonProto.GeneralResponse>
        getSwapCharacterRespMethod;
    if ((getSwapCharacterRespMethod = RoomServiceMethods.getSwapCharacterRespMethod) == null) {
      synchronized (RoomServiceMethods.class) {
        if ((getSwapCharacterRespMethod = RoomServiceMethods.getSwapCharacterRespMethod) == null) {
          // Full name bbdzt.RoomService/SwapCharacterResp. The request marshaller comes from
          // SwapCharacterResp and the response marshaller from GeneralResponse, matching the
          // generic types declared above.
          RoomServiceMethods.getSwapCharacterRespMethod =
              getSwapCharacterRespMethod =
                  MethodDescriptor
                      .<DetectiveMessages.SwapCharacterResp, CommonProto.GeneralResponse>
                          newBuilder()
                      .setType(MethodDescriptor.MethodType.UNARY)
                      .setFullMethodName(generateFullMethodName("bbdzt.RoomService", "SwapCharacterResp"))
                      .setSampledToLocalTracing(true)
                      .setRequestMarshaller(ProtoLiteUtils.marshaller(DetectiveMessages.SwapCharacterResp.getDefaultInstance()))
                      .setResponseMarshaller(
                          ProtoLiteUtils.marshaller(
                              CommonProto.GeneralResponse.getDefaultInstance()))
                      .build();
        }
      }
    }
    return getSwapCharacterRespMethod;
  }

  /**
   * Cache for the UpdateRoomSetting descriptor.
   */
  private static volatile MethodDescriptor<DetectiveMessages.UpdateRoomSettingRequest, CommonProto.GeneralResponse>
      getUpdateRoomSettingMethod;

  /**
   * Unary UpdateRoomSetting descriptor: UpdateRoomSettingRequest out, GeneralResponse back, built
   * lazily under the class lock.
   */
  public static MethodDescriptor<DetectiveMessages.UpdateRoomSettingRequest, CommonProto.GeneralResponse>
      getUpdateRoomSettingMethod() {
    MethodDescriptor<DetectiveMessages.UpdateRoomSettingRequest, CommonProto.GeneralResponse>
        getUpdateRoomSettingMethod;
    if ((getUpdateRoomSettingMethod = RoomServiceMethods.getUpdateRoomSettingMethod) == null) {
      synchronized (RoomServiceMethods.class) {
        if ((getUpdateRoomSettingMethod = RoomServiceMethods.getUpdateRoomSettingMethod) == null) {
          // Builds the descriptor for bbdzt.RoomService/UpdateRoomSetting with protobuf-lite
          // marshallers for both message types.
          RoomServiceMethods.getUpdateRoomSettingMethod =
              getUpdateRoomSettingMethod =
                  MethodDescriptor
                      .<DetectiveMessages.UpdateRoomSettingRequest, CommonProto.GeneralResponse>
                          newBuilder()
                      .setType(MethodDescriptor.MethodType.UNARY)
                      .setFullMethodName(generateFullMethodName("bbdzt.RoomService", "UpdateRoomSetting"))
                      .setSampledToLocalTracing(true)
                      .setRequestMarshaller(ProtoLiteUtils.marshaller(DetectiveMessages.UpdateRoomSettingRequest.getDefaultInstance()))
                      .setResponseMarshaller(
                          ProtoLiteUtils.marshaller(
                              CommonProto.GeneralResponse.getDefaultInstance()))
                      .build();
        }
      }
    }
    return getUpdateRoomSettingMethod;
  }

  /**
   * Cache for the CheckPlaybookVersion descriptor, whose generic types are split over several
   * lines only for width.
   */
  private static volatile MethodDescriptor<
          DetectiveMessages.CheckPlaybookVersionRequest,
          DetectiveMessages.CheckPlaybookVersionResponse>
      getCheckPlaybookVersionMethod;

  /**
   * Unary descriptor with a reply type of its own, CheckPlaybookVersionResponse, rather than the
   * shared GeneralResponse. It is built on first use.
   */
  public static MethodDescriptor<
          DetectiveMessages.CheckPlaybookVersionRequest,
          DetectiveMessages.CheckPlaybookVersionResponse>
      getCheckPlaybookVersionMethod() {
    MethodDescriptor<
            DetectiveMessages.CheckPlaybookVersionRequest,
            DetectiveMessages.CheckPlaybookVersionResponse>
        getCheckPlaybookVersionMethod;
    // Unlocked fast-path check, wrapped across two lines; it behaves like the single-line checks
    // elsewhere.
    if ((getCheckPlaybookVersionMethod = RoomServiceMethods.getCheckPlaybookVersionMethod)
        == null) {
      synchronized (RoomServiceMethods.class) {
        if ((getCheckPlaybookVersionMethod = RoomServiceMethods.getCheckPlaybookVersionMethod)
            == null) {
          // The response marshaller parses CheckPlaybookVersionResponse, so the server must send
          // that message for bbdzt.RoomService/CheckPlaybookVersion or parsing fails and the call
          // ends with an error.
          RoomServiceMethods.getCheckPlaybookVersionMethod =
              getCheckPlaybookVersionMethod =
                  MethodDescriptor
                      .<
                          DetectiveMessages.CheckPlaybookVersionRequest,
                          DetectiveMessages.CheckPlaybookVersionResponse>
                      newBuilder()
                      .setType(MethodDescriptor.MethodType.UNARY)
                      .setFullMethodName(generateFullMethodName("bbdzt.RoomService", "CheckPlaybookVersion"))
                      .setSampledToLocalTracing(true)
                      .setRequestMarshaller(ProtoLiteUtils.marshaller(DetectiveMessages.CheckPlaybookVersionRequest.getDefaultInstance())
                      )
                      .setResponseMarshaller(
                          ProtoLiteUtils.marshaller(
                              DetectiveMessages.CheckPlaybookVersionResponse.getDefaultInstance()))
                      .build();
        }
      }
    }
    return getCheckPlaybookVersionMethod;
  }

  /**
   * Cache for the GetPlaybookPassword descriptor. The field name has one "get" fewer than its
   * getter, getGetPlaybookPasswordMethod, and the local inside the getter reuses the field name.
   */
  private static volatile MethodDescriptor<
          DetectiveMessages.GetPlaybookPasswordRequest,
          DetectiveMessages.GetPlaybookPasswordResponse>
      getPlaybookPasswordMethod;

  /**
   * Unary descriptor pairing GetPlaybookPasswordRequest with GetPlaybookPasswordResponse, built by
   * the shared double-checked steps.
   */
  public static MethodDescriptor<
          DetectiveMessages.GetPlaybookPasswordRequest,
          DetectiveMessages.GetPlaybookPasswordResponse>
      getGetPlaybookPasswordMethod() {
    MethodDescriptor<
            DetectiveMessages.GetPlaybookPasswordRequest,
            DetectiveMessages.GetPlaybookPasswordResponse>
        getPlaybookPasswordMethod;
    // Reads the field through the class name because the local declared just above shadows it.
    if ((getPlaybookPasswordMethod = RoomServiceMethods.getPlaybookPasswordMethod) == null) {
      synchronized (RoomServiceMethods.class) {
        if ((getPlaybookPasswordMethod = RoomServiceMethods.getPlaybookPasswordMethod) == null) {
          // Full name bbdzt.RoomService/GetPlaybookPassword, with a request marshaller and a
          // response marshaller for this method's own message types.
          RoomServiceMethods.getPlaybookPasswordMethod =
              getPlaybookPasswordMethod =
                  MethodDescriptor
                      .<
                          DetectiveMessages.GetPlaybookPasswordRequest,
                          DetectiveMessages.GetPlaybookPasswordResponse>
                      newBuilder()
                      .setType(MethodDescriptor.MethodType.UNARY)
                      .setFullMethodName(generateFullMethodName("bbdzt.RoomService", "GetPlaybookPassword"))
                      .setSampledToLocalTracing(true)
                      .setRequestMarshaller(ProtoLiteUtils.marshaller(DetectiveMessages.GetPlaybookPasswordRequest.getDefaultInstance())
                      )
                      .setResponseMarshaller(
                          ProtoLiteUtils.marshaller(
                              DetectiveMessages.GetPlaybookPasswordResponse.getDefaultInstance()))
                      .build();
        }
      }
    }
    return getPlaybookPasswordMethod;
  }

  /**
   * Cache for the GetScene descriptor; here too the field drops the doubled "get" that the getter
   * name carries.
   */
  private static volatile MethodDescriptor<DetectiveMessages.GetSceneRequest, DetectiveMessages.GetSceneResponse>
      getSceneMethod;

  /**
   * Unary GetScene descriptor: GetSceneRequest out, one GetSceneResponse back, built once and
   * shared.
   */
  public static MethodDescriptor<DetectiveMessages.GetSceneRequest, DetectiveMessages.GetSceneResponse>
      getGetSceneMethod() {
    MethodDescriptor<DetectiveMessages.GetSceneRequest, DetectiveMessages.GetSceneResponse> getSceneMethod;
    if ((getSceneMethod = RoomServiceMethods.getSceneMethod) == null) {
      synchronized (RoomServiceMethods.class) {
        if ((getSceneMethod = RoomServiceMethods.getSceneMethod) == null) {
          // Builds bbdzt.RoomService/GetScene; the GetSceneResponse marshaller decodes the single
          // reply the server sends.
          RoomServiceMethods.getSceneMethod =
              getSceneMethod =
                  MethodDescriptor
                      .<DetectiveMessages.GetSceneRequest, DetectiveMessages.GetSceneResponse>
                          newBuilder()
                      .setType(MethodDescriptor.MethodType.UNARY)
                      .setFullMethodName(generateFullMethodName("bbdzt.RoomService", "GetScene"))
                      .setSampledToLocalTracing(true)
                      .setRequestMarshaller(ProtoLiteUtils.marshaller(DetectiveMessages.GetSceneRequest.getDefaultInstance()))
                      .setResponseMarshaller(
                          ProtoLiteUtils.marshaller(
                              DetectiveMessages.GetSceneResponse.getDefaultInstance()))
                      .build();
        }
      }
    }
    return getSceneMethod;
  }

  /**
   * Cache for the GetStory descriptor.
   */
  private static volatile MethodDescriptor<DetectiveMessages.GetStoryRequest, DetectiveMessages.StoryResponse>
      getStoryMethod;

  /**
   * Unary descriptor for GetStory, whose reply type StoryResponse is shared with GetRules, so one
   * observer type can receive either.
   */
  public static MethodDescriptor<DetectiveMessages.GetStoryRequest, DetectiveMessages.StoryResponse>
      getGetStoryMethod() {
    MethodDescriptor<DetectiveMessages.GetStoryRequest, DetectiveMessages.StoryResponse> getStoryMethod;
    if ((getStoryMethod = RoomServiceMethods.getStoryMethod) == null) {
      synchronized (RoomServiceMethods.class) {
        if ((getStoryMethod = RoomServiceMethods.getStoryMethod) == null) {
          // Full name bbdzt.RoomService/GetStory; the response marshaller is created from the
          // StoryResponse default instance.
          RoomServiceMethods.getStoryMethod =
              getStoryMethod =
                  MethodDescriptor
                      .<DetectiveMessages.GetStoryRequest, DetectiveMessages.StoryResponse>
                          newBuilder()
                      .setType(MethodDescriptor.MethodType.UNARY)
                      .setFullMethodName(generateFullMethodName("bbdzt.RoomService", "GetStory"))
                      .setSampledToLocalTracing(true)
                      .setRequestMarshaller(ProtoLiteUtils.marshaller(DetectiveMessages.GetStoryRequest.getDefaultInstance()))
                      .setResponseMarshaller(
                          ProtoLiteUtils.marshaller(
                              DetectiveMessages.StoryResponse.getDefaultInstance()))
                      .build();
        }
      }
    }
    return getStoryMethod;
  }

  /**
   * Cache for the GetRules descriptor.
   */
  private static volatile MethodDescriptor<DetectiveMessages.GetRulesRequest, DetectiveMessages.StoryResponse>
      getRulesMethod;

  /**
   * Unary descriptor for GetRules. The request type is GetRulesRequest, but the reply is the same
   * StoryResponse message GetStory returns.
   */
  public static MethodDescriptor<DetectiveMessages.GetRulesRequest, DetectiveMessages.StoryResponse>
      getGetRulesMethod() {
    MethodDescriptor<DetectiveMessages.GetRulesRequest, DetectiveMessages.StoryResponse> getRulesMethod;
    if ((getRulesMethod = RoomServiceMethods.getRulesMethod) == null) {
      synchronized (RoomServiceMethods.class) {
        if ((getRulesMethod = RoomServiceMethods.getRulesMethod) == null) {
          // Builds bbdzt.RoomService/GetRules. Although the reply type matches GetStory's, the
          // method name differs, so the server routes the two calls separately.
          RoomServiceMethods.getRulesMethod =
              getRulesMethod =
                  MethodDescriptor
                      .<DetectiveMessages.GetRulesRequest, DetectiveMessages.StoryResponse>
                          newBuilder()
                      .setType(MethodDescriptor.MethodType.UNARY)
                      .setFullMethodName(generateFullMethodName("bbdzt.RoomService", "GetRules"))
                      .setSampledToLocalTracing(true)
                      .setRequestMarshaller(ProtoLiteUtils.marshaller(DetectiveMessages.GetRulesRequest.getDefaultInstance()))
                      .setResponseMarshaller(
                          ProtoLiteUtils.marshaller(
                              DetectiveMessages.StoryResponse.getDefaultInstance()))
                      .build();
        }
      }
    }
    return getRulesMethod;
  }

  /**
   * Cache for the GetPlaceAbilityList descriptor.
   */
  private static volatile MethodDescriptor<
          DetectiveMessages.GetPlaceAbilityListRequest, DetectiveMessages.AbilityListResponse>
      getPlaceAbilityListMethod;

  /**
   * Unary descriptor returning AbilityListResponse. This reply type is shared by four methods
   * here: GetPlaceAbilityList, GetClueAbilityList, GetCharacterAbilityList and GetSkills.
   */
  public static MethodDescriptor<
          DetectiveMessages.GetPlaceAbilityListRequest, DetectiveMessages.AbilityListResponse>
      getGetPlaceAbilityListMethod() {
    MethodDescriptor<DetectiveMessages.GetPlaceAbilityListRequest, DetectiveMessages.AbilityListResponse>
        getPlaceAbilityListMethod;
    if ((getPlaceAbilityListMethod = RoomServiceMethods.getPlaceAbilityListMethod) == null) {
      synchronized (RoomServiceMethods.class) {
        if ((getPlaceAbilityListMethod = RoomServiceMethods.getPlaceAbilityListMethod) == null) {
          // Full name bbdzt.RoomService/GetPlaceAbilityList, with a GetPlaceAbilityListRequest
          // marshaller for the one outgoing message.
          RoomServiceMethods.getPlaceAbilityListMethod =
              getPlaceAbilityListMethod =
                  MethodDescriptor
                      .<DetectiveMessages.GetPlaceAbilityListRequest, DetectiveMessages.AbilityListResponse>
                          newBuilder()
                      .setType(MethodDescriptor.MethodType.UNARY)
                      .setFullMethodName(generateFullMethodName("bbdzt.RoomService", "GetPlaceAbilityList"))
                      .setSampledToLocalTracing(true)
                      .setRequestMarshaller(ProtoLiteUtils.marshaller(DetectiveMessages.GetPlaceAbilityListRequest.getDefaultInstance())
                      )
                      .setResponseMarshaller(
                          ProtoLiteUtils.marshaller(
                              DetectiveMessages.AbilityListResponse.getDefaultInstance()))
                      .build();
        }
      }
    }
    return getPlaceAbilityListMethod;
  }

  /**
   * Cache for the GetClueAbilityList descriptor.
   */
  private static volatile MethodDescriptor<
          DetectiveMessages.GetClueAbilityListRequest, DetectiveMessages.AbilityListResponse>
      getClueAbilityListMethod;

  /**
   * Unary GetClueAbilityList descriptor, GetClueAbilityListRequest to AbilityListResponse, built
   * on first request under the class lock.
   */
  public static MethodDescriptor<
          DetectiveMessages.GetClueAbilityListRequest, DetectiveMessages.AbilityListResponse>
      getGetClueAbilityListMethod() {
    MethodDescriptor<DetectiveMessages.GetClueAbilityListRequest, DetectiveMessages.AbilityListResponse>
        getClueAbilityListMethod;
    if ((getClueAbilityListMethod = RoomServiceMethods.getClueAbilityListMethod) == null) {
      synchronized (RoomServiceMethods.class) {
        if ((getClueAbilityListMethod = RoomServiceMethods.getClueAbilityListMethod) == null) {
          // Builds bbdzt.RoomService/GetClueAbilityList; its response marshaller is a separate
          // instance from the one in the place-ability descriptor, though both parse
          // AbilityListResponse.
          RoomServiceMethods.getClueAbilityListMethod =
              getClueAbilityListMethod =
                  MethodDescriptor
                      .<DetectiveMessages.GetClueAbilityListRequest, DetectiveMessages.AbilityListResponse>
                          newBuilder()
                      .setType(MethodDescriptor.MethodType.UNARY)
                      .setFullMethodName(generateFullMethodName("bbdzt.RoomService", "GetClueAbilityList"))
                      .setSampledToLocalTracing(true)
                      .setRequestMarshaller(ProtoLiteUtils.marshaller(DetectiveMessages.GetClueAbilityListRequest.getDefaultInstance())
                      )
                      .setResponseMarshaller(
                          ProtoLiteUtils.marshaller(
                              DetectiveMessages.AbilityListResponse.getDefaultInstance()))
                      .build();
        }
      }
    }
    return getClueAbilityListMethod;
  }

  /**
   * Cache for the GetCharacterAbilityList descriptor.
   */
  private static volatile MethodDescriptor<
          DetectiveMessages.GetCharacterAbilityListRequest, DetectiveMessages.AbilityListResponse>
      getCharacterAbilityListMethod;

  /**
   * Unary descriptor pairing GetCharacterAbilityListRequest with AbilityListResponse, using the
   * same lazy build as the other ability lists.
   */
  public static MethodDescriptor<
          DetectiveMessages.GetCharacterAbilityListRequest, DetectiveMessages.AbilityListResponse>
      getGetCharacterAbilityListMethod() {
    MethodDescriptor<DetectiveMessages.GetCharacterAbilityListRequest, DetectiveMessages.AbilityListResponse>
        getCharacterAbilityListMethod;
    if ((getCharacterAbilityListMethod = RoomServiceMethods.getCharacterAbilityListMethod) == null) {
      synchronized (RoomServiceMethods.class) {
        if ((getCharacterAbilityListMethod = RoomServiceMethods.getCharacterAbilityListMethod) == null) {
          // Full name bbdzt.RoomService/GetCharacterAbilityList, sampled to local tracing and
          // marshalled with protobuf lite.
          RoomServiceMethods.getCharacterAbilityListMethod =
              getCharacterAbilityListMethod =
                  MethodDescriptor
                      .<DetectiveMessages.GetCharacterAbilityListRequest, DetectiveMessages.AbilityListResponse>
                          newBuilder()
                      .setType(MethodDescriptor.MethodType.UNARY)
                      .setFullMethodName(generateFullMethodName("bbdzt.RoomService", "GetCharacterAbilityList"))
                      .setSampledToLocalTracing(true)
                      .setRequestMarshaller(ProtoLiteUtils.marshaller(DetectiveMessages.GetCharacterAbilityListRequest.getDefaultInstance())
                      )
                      .setResponseMarshaller(
                          ProtoLiteUtils.marshaller(
                              DetectiveMessages.AbilityListResponse.getDefaultInstance()))
                      .build();
        }
      }
    }
    return getCharacterAbilityListMethod;
  }

  /**
   * Cache for the GetSkills descriptor.
   */
  private static volatile MethodDescriptor<
          DetectiveMessages.GetSkillsRequest, DetectiveMessages.AbilityListResponse>
      getSkillsMethod;

  /**
   * Unary GetSkills descriptor: GetSkillsRequest out, AbilityListResponse back, the fourth method
   * sharing that reply type.
   */
  public static MethodDescriptor<
          DetectiveMessages.GetSkillsRequest, DetectiveMessages.AbilityListResponse>
      getGetSkillsMethod() {
    MethodDescriptor<DetectiveMessages.GetSkillsRequest, DetectiveMessages.AbilityListResponse> getSkillsMethod;
    if ((getSkillsMethod = RoomServiceMethods.getSkillsMethod) == null) {
      synchronized (RoomServiceMethods.class) {
        if ((getSkillsMethod = RoomServiceMethods.getSkillsMethod) == null) {
          // Builds bbdzt.RoomService/GetSkills; the chained assignment fills the field and the
          // local in one step before the lock is released.
          RoomServiceMethods.getSkillsMethod =
              getSkillsMethod =
                  MethodDescriptor
                      .<DetectiveMessages.GetSkillsRequest, DetectiveMessages.AbilityListResponse>
                          newBuilder()
                      .setType(MethodDescriptor.MethodType.UNARY)
                      .setFullMethodName(generateFullMethodName("bbdzt.RoomService", "GetSkills"))
                      .setSampledToLocalTracing(true)
                      .setRequestMarshaller(ProtoLiteUtils.marshaller(DetectiveMessages.GetSkillsRequest.getDefaultInstance()))
                      .setResponseMarshaller(
                          ProtoLiteUtils.marshaller(
                              DetectiveMessages.AbilityListResponse.getDefaultInstance()))
                      .build();
        }
      }
    }
    return getSkillsMethod;
  }

  /**
   * Cache for the GetClues descriptor.
   */
  private static volatile MethodDescriptor<
          DetectiveMessages.GetCluesRequest, DetectiveMessages.ClueListResponse>
      getCluesMethod;

  /**
   * Unary descriptor pairing GetCluesRequest with ClueListResponse, built on the first call and
   * cached afterwards.
   */
  public static MethodDescriptor<
          DetectiveMessages.GetCluesRequest, DetectiveMessages.ClueListResponse>
      getGetCluesMethod() {
    MethodDescriptor<DetectiveMessages.GetCluesRequest, DetectiveMessages.ClueListResponse> getCluesMethod;
    if ((getCluesMethod = RoomServiceMethods.getCluesMethod) == null) {
      synchronized (RoomServiceMethods.class) {
        if ((getCluesMethod = RoomServiceMethods.getCluesMethod) == null) {
          // Full name bbdzt.RoomService/GetClues; the ClueListResponse marshaller decodes the
          // single reply.
          RoomServiceMethods.getCluesMethod =
              getCluesMethod =
                  MethodDescriptor
                      .<DetectiveMessages.GetCluesRequest, DetectiveMessages.ClueListResponse>
                          newBuilder()
                      .setType(MethodDescriptor.MethodType.UNARY)
                      .setFullMethodName(generateFullMethodName("bbdzt.RoomService", "GetClues"))
                      .setSampledToLocalTracing(true)
                      .setRequestMarshaller(ProtoLiteUtils.marshaller(DetectiveMessages.GetCluesRequest.getDefaultInstance()))
                      .setResponseMarshaller(
                          ProtoLiteUtils.marshaller(
                              DetectiveMessages.ClueListResponse.getDefaultInstance()))
                      .build();
        }
      }
    }
    return getCluesMethod;
  }

  /**
   * Cache for the UseAbility descriptor. Unlike most fields here its name has no "get" prefix, and
   * the getter's local reuses that name.
   */
  private static volatile MethodDescriptor<
          DetectiveMessages.UseAbilityRequest, DetectiveMessages.UseAbilityResponse>
      useAbilityMethod;

  /**
   * Unary descriptor pairing UseAbilityRequest with UseAbilityResponse, built with the same
   * double-checked locking as the rest.
   */
  public static MethodDescriptor<DetectiveMessages.UseAbilityRequest, DetectiveMessages.UseAbilityResponse>
      getUseAbilityMethod() {
    MethodDescriptor<DetectiveMessages.UseAbilityRequest, DetectiveMessages.UseAbilityResponse> useAbilityMethod;
    if ((useAbilityMethod = RoomServiceMethods.useAbilityMethod) == null) {
      synchronized (RoomServiceMethods.class) {
        if ((useAbilityMethod = RoomServiceMethods.useAbilityMethod) == null) {
          // Builds bbdzt.RoomService/UseAbility; the reply has a type of its own rather than
          // GeneralResponse.
          RoomServiceMethods.useAbilityMethod =
              useAbilityMethod =
                  MethodDescriptor
                      .<DetectiveMessages.UseAbilityRequest, DetectiveMessages.UseAbilityResponse>
                          newBuilder()
                      .setType(MethodDescriptor.MethodType.UNARY)
                      .setFullMethodName(generateFullMethodName("bbdzt.RoomService", "UseAbility"))
                      .setSampledToLocalTracing(true)
                      .setRequestMarshaller(ProtoLiteUtils.marshaller(DetectiveMessages.UseAbilityRequest.getDefaultInstance()))
                      .setResponseMarshaller(
                          ProtoLiteUtils.marshaller(
                              DetectiveMessages.UseAbilityResponse.getDefaultInstance()))
                      .build();
        }
      }
    }
    return useAbilityMethod;
  }

  /**
   * Cache for the ChangePlace descriptor, named without the "get" prefix like useAbilityMethod.
   */
  private static volatile MethodDescriptor<
          DetectiveMessages.ChangePlaceRequest, DetectiveMessages.ChangePlaceResponse>
      changePlaceMethod;

  /**
   * Unary ChangePlace descriptor: ChangePlaceRequest out, ChangePlaceResponse back.
   */
  public static MethodDescriptor<DetectiveMessages.ChangePlaceRequest, DetectiveMessages.ChangePlaceResponse>
      getChangePlaceMethod() {
    MethodDescriptor<DetectiveMessages.ChangePlaceRequest, DetectiveMessages.ChangePlaceResponse> changePlaceMethod;
    if ((changePlaceMethod = RoomServiceMethods.changePlaceMethod) == null) {
      synchronized (RoomServiceMethods.class) {
        if ((changePlaceMethod = RoomServiceMethods.changePlaceMethod) == null) {
          // Full name bbdzt.RoomService/ChangePlace, with protobuf-lite marshallers built from the
          // two messages' default instances.
          RoomServiceMethods.changePlaceMethod =
              changePlaceMethod =
                  MethodDescriptor
                      .<DetectiveMessages.ChangePlaceRequest, DetectiveMessages.ChangePlaceResponse>
                          newBuilder()
                      .setType(MethodDescriptor.MethodType.UNARY)
                      .setFullMethodName(generateFullMethodName("bbdzt.RoomService", "ChangePlace"))
                      .setSampledToLocalTracing(true)
                      .setRequestMarshaller(ProtoLiteUtils.marshaller(DetectiveMessages.ChangePlaceRequest.getDefaultInstance()))
                      .setResponseMarshaller(
                          ProtoLiteUtils.marshaller(
                              DetectiveMessages.ChangePlaceResponse.getDefaultInstance()))
                      .build();
        }
      }
    }
    return changePlaceMethod;
  }

  /**
   * Cache for the token-request descriptor returned by getGetAgoraTokenMethod.
   */
  private static volatile MethodDescriptor<
          DetectiveMessages.GetAgoraTokenRequest, DetectiveMessages.AgoraTokenResponse>
      getAgoraTokenMethod;

  /**
   * Unary descriptor pairing GetAgoraTokenRequest with AgoraTokenResponse, built lazily and shared
   * across stubs.
   */
  public static MethodDescriptor<DetectiveMessages.GetAgoraTokenRequest, DetectiveMessages.AgoraTokenResponse>
      getGetAgoraTokenMethod() {
    MethodDescriptor<DetectiveMessages.GetAgoraTokenRequest, DetectiveMessages.AgoraTokenResponse>
        getAgoraTokenMethod;
    if ((getAgoraTokenMethod = RoomServiceMethods.getAgoraTokenMethod) == null) {
      synchronized (RoomServiceMethods.class) {
        if ((getAgoraTokenMethod = RoomServiceMethods.getAgoraTokenMethod) == null) {
          // The method name string and both marshallers must match what the server defines for
          // this method; the descriptor carries no other per-method settings beyond tracing.
          RoomServiceMethods.getAgoraTokenMethod =
              getAgoraTokenMethod =
                  MethodDescriptor
                      .<DetectiveMessages.GetAgoraTokenRequest, DetectiveMessages.AgoraTokenResponse>
                          newBuilder()
                      .setType(MethodDescriptor.MethodType.UNARY)
                      .setFullMethodName(generateFullMethodName("bbdzt.RoomService", "GetAgoraToken"))
                      .setSampledToLocalTracing(true)
                      .setRequestMarshaller(ProtoLiteUtils.marshaller(DetectiveMessages.GetAgoraTokenRequest.getDefaultInstance()))
                      .setResponseMarshaller(
                          ProtoLiteUtils.marshaller(
                              DetectiveMessages.AgoraTokenResponse.getDefaultInstance()))
                      .build();
        }
      }
    }
    return getAgoraTokenMethod;
  }

  /**
   * Cache for the GetRtcConfig descriptor.
   */
  private static volatile MethodDescriptor<
          DetectiveMessages.GetRtcConfigRequest, DetectiveMessages.RtcConfigResponse>
      getRtcConfigMethod;

  /**
   * Unary descriptor pairing GetRtcConfigRequest with RtcConfigResponse, built once under the
   * class lock.
   */
  public static MethodDescriptor<DetectiveMessages.GetRtcConfigRequest, DetectiveMessages.RtcConfigResponse>
      getGetRtcConfigMethod() {
    MethodDescriptor<DetectiveMessages.GetRtcConfigRequest, DetectiveMessages.RtcConfigResponse>
        getRtcConfigMethod;
    if ((getRtcConfigMethod = RoomServiceMethods.getRtcConfigMethod) == null) {
      synchronized (RoomServiceMethods.class) {
        if ((getRtcConfigMethod = RoomServiceMethods.getRtcConfigMethod) == null) {
          // Builds bbdzt.RoomService/GetRtcConfig; the reply is parsed by the RtcConfigResponse
          // marshaller.
          RoomServiceMethods.getRtcConfigMethod =
              getRtcConfigMethod =
                  MethodDescriptor
                      .<DetectiveMessages.GetRtcConfigRequest, DetectiveMessages.RtcConfigResponse>
                          newBuilder()
                      .setType(MethodDescriptor.MethodType.UNARY)
                      .setFullMethodName(generateFullMethodName("bbdzt.RoomService", "GetRtcConfig"))
                      .setSampledToLocalTracing(true)
                      .setRequestMarshaller(ProtoLiteUtils.marshaller(DetectiveMessages.GetRtcConfigRequest.getDefaultInstance()))
                      .setResponseMarshaller(
                          ProtoLiteUtils.marshaller(
                              DetectiveMessages.RtcConfigResponse.getDefaultInstance()))
                      .build();
        }
      }
    }
    return getRtcConfigMethod;
  }

  /**
   * Cache for the GetVote descriptor.
   */
  private static volatile MethodDescriptor<DetectiveMessages.GetVoteRequest, DetectiveMessages.VoteResponse>
      getVoteMethod;

  /**
   * Unary GetVote descriptor: GetVoteRequest out, VoteResponse back, following the shared lazy
   * pattern.
   */
  public static MethodDescriptor<DetectiveMessages.GetVoteRequest, DetectiveMessages.VoteResponse>
      getGetVoteMethod() {
    MethodDescriptor<DetectiveMessages.GetVoteRequest, DetectiveMessages.VoteResponse> getVoteMethod;
    if ((getVoteMethod = RoomServiceMethods.getVoteMethod) == null) {
      synchronized (RoomServiceMethods.class) {
        if ((getVoteMethod = RoomServiceMethods.getVoteMethod) == null) {
          // Full name bbdzt.RoomService/GetVote; here the generic arguments and newBuilder happen
          // to sit on one line.
          RoomServiceMethods.getVoteMethod =
              getVoteMethod =
                  MethodDescriptor
                      .<DetectiveMessages.GetVoteRequest, DetectiveMessages.VoteResponse>newBuilder()
                      .setType(MethodDescriptor.MethodType.UNARY)
                      .setFullMethodName(generateFullMethodName("bbdzt.RoomService", "GetVote"))
                      .setSampledToLocalTracing(true)
                      .setRequestMarshaller(ProtoLiteUtils.marshaller(DetectiveMessages.GetVoteRequest.getDefaultInstance()))
                      .setResponseMarshaller(
                          ProtoLiteUtils.marshaller(
                              DetectiveMessages.VoteResponse.getDefaultInstance()))
                      .build();
        }
      }
    }
    return getVoteMethod;
  }

  /**
   * Cache for the SubmitVote descriptor.
   */
  private static volatile MethodDescriptor<
          DetectiveMessages.SubmitVoteRequest, DetectiveMessages.SubmitVoteResponse>
      submitVoteMethod;

  /**
   * Unary descriptor pairing SubmitVoteRequest with SubmitVoteResponse. GetVote reads votes with a
   * different request and reply pair, so the two are not interchangeable.
   */
  public static MethodDescriptor<DetectiveMessages.SubmitVoteRequest, DetectiveMessages.SubmitVoteResponse> getSubmitVoteMethod() {
    MethodDescriptor<DetectiveMessages.SubmitVoteRequest, DetectiveMessages.SubmitVoteResponse> submitVoteMethod;
    if ((submitVoteMethod = RoomServiceMethods.submitVoteMethod) == null) {
      synchronized (RoomServiceMethods.class) {
        if ((submitVoteMethod = RoomServiceMethods.submitVoteMethod) == null) {
          // Builds bbdzt.RoomService/SubmitVote, with a SubmitVoteResponse marshaller for the
          // reply.
          RoomServiceMethods.submitVoteMethod =
              submitVoteMethod =
                  MethodDescriptor
                      .<DetectiveMessages.SubmitVoteRequest, DetectiveMessages.SubmitVoteResponse>
                          newBuilder()
                      .setType(MethodDescriptor.MethodType.UNARY)
                      .setFullMethodName(generateFullMethodName("bbdzt.RoomService", "SubmitVote"))
                      .setSampledToLocalTracing(true)
                      .setRequestMarshaller(ProtoLiteUtils.marshaller(DetectiveMessages.SubmitVoteRequest.getDefaultInstance()))
                      .setResponseMarshaller(
                          ProtoLiteUtils.marshaller(
                              DetectiveMessages.SubmitVoteResponse.getDefaultInstance()))
                      .build();
        }
      }
    }
    return submitVoteMethod;
  }

  /**
   * Cache for the MakeDecision descriptor.
   */
  private static volatile MethodDescriptor<
          DetectiveMessages.MakeDecisionRequest, DetectiveMessages.MakeDecisionResponse>
      makeDecisionMethod;

  /**
   * Unary descriptor pairing MakeDecisionRequest with MakeDecisionResponse, built on first use.
   */
  public static MethodDescriptor<DetectiveMessages.MakeDecisionRequest, DetectiveMessages.MakeDecisionResponse>
      getMakeDecisionMethod() {
    MethodDescriptor<DetectiveMessages.MakeDecisionRequest, DetectiveMessages.MakeDecisionResponse>
        makeDecisionMethod;
    if ((makeDecisionMethod = RoomServiceMethods.makeDecisionMethod) == null) {
      synchronized (RoomServiceMethods.class) {
        if ((makeDecisionMethod = RoomServiceMethods.makeDecisionMethod) == null) {
          // Full name bbdzt.RoomService/MakeDecision; the descriptor is published through the
          // volatile field inside the lock.
          RoomServiceMethods.makeDecisionMethod =
              makeDecisionMethod =
                  MethodDescriptor
                      .<DetectiveMessages.MakeDecisionRequest, DetectiveMessages.MakeDecisionResponse>
                          newBuilder()
                      .setType(MethodDescriptor.MethodType.UNARY)
                      .setFullMethodName(generateFullMethodName("bbdzt.RoomService", "MakeDecision"))
                      .setSampledToLocalTracing(true)
                      .setRequestMarshaller(ProtoLiteUtils.marshaller(DetectiveMessages.MakeDecisionRequest.getDefaultInstance()))
                      .setResponseMarshaller(
                          ProtoLiteUtils.marshaller(
                              DetectiveMessages.MakeDecisionResponse.getDefaultInstance()))
                      .build();
        }
      }
    }
    return makeDecisionMethod;
  }

  /**
   * Cache for the GetAttrs descriptor.
   */
  private static volatile MethodDescriptor<
          DetectiveMessages.GetAttrsRequest, DetectiveMessages.AttrsResponse>
      getAttrsMethod;

  /**
   * Unary GetAttrs descriptor: GetAttrsRequest out, AttrsResponse back, built lazily.
   */
  public static MethodDescriptor<DetectiveMessages.GetAttrsRequest, DetectiveMessages.AttrsResponse>
      getGetAttrsMethod() {
    MethodDescriptor<DetectiveMessages.GetAttrsRequest, DetectiveMessages.AttrsResponse> getAttrsMethod;
    if ((getAttrsMethod = RoomServiceMethods.getAttrsMethod) == null) {
      synchronized (RoomServiceMethods.class) {
        if ((getAttrsMethod = RoomServiceMethods.getAttrsMethod) == null) {
          // Builds bbdzt.RoomService/GetAttrs with marshallers built from GetAttrsRequest and
          // AttrsResponse.
          RoomServiceMethods.getAttrsMethod =
              getAttrsMethod =
                  MethodDescriptor
                      .<DetectiveMessages.GetAttrsRequest, DetectiveMessages.AttrsResponse>
                          newBuilder()
                      .setType(MethodDescriptor.MethodType.UNARY)
                      .setFullMethodName(generateFullMethodName("bbdzt.RoomService", "GetAttrs"))
                      .setSampledToLocalTracing(true)
                      .setRequestMarshaller(ProtoLiteUtils.marshaller(DetectiveMessages.GetAttrsRequest.getDefaultInstance()))
                      .setResponseMarshaller(
                          ProtoLiteUtils.marshaller(
                              DetectiveMessages.AttrsResponse.getDefaultInstance()))
                      .build();
        }
      }
    }
    return getAttrsMethod;
  }

  /**
   * Cache for the CommentPlayer descriptor.
   */
  private static volatile MethodDescriptor<
          DetectiveMessages.CommentPlayerRequest, CommonProto.GeneralResponse>
      commentPlayerMethod;

  /**
   * Unary descriptor pairing CommentPlayerRequest with the shared GeneralResponse, built by the
   * common double-checked steps.
   */
  public static MethodDescriptor<DetectiveMessages.CommentPlayerRequest, CommonProto.GeneralResponse>
      getCommentPlayerMethod() {
    MethodDescriptor<DetectiveMessages.CommentPlayerRequest, CommonProto.GeneralResponse> commentPlayerMethod;
    if ((commentPlayerMethod = RoomServiceMethods.commentPlayerMethod) == null) {
      synchronized (RoomServiceMethods.class) {
        if ((commentPlayerMethod = RoomServiceMethods.commentPlayerMethod) == null) {
          // Full name bbdzt.RoomService/CommentPlayer, sampled to local tracing like every
          // descriptor here.
          RoomServiceMethods.commentPlayerMethod =
              commentPlayerMethod =
                  MethodDescriptor
                      .<DetectiveMessages.CommentPlayerRequest, CommonProto.GeneralResponse>
                          newBuilder()
                      .setType(MethodDescriptor.MethodType.UNARY)
                      .setFullMethodName(generateFullMethodName("bbdzt.RoomService", "CommentPlayer"))
                      .setSampledToLocalTracing(true)
                      .setRequestMarshaller(ProtoLiteUtils.marshaller(DetectiveMessages.CommentPlayerRequest.getDefaultInstance()))
                      .setResponseMarshaller(
                          ProtoLiteUtils.marshaller(
                              CommonProto.GeneralResponse.getDefaultInstance()))
                      .build();
        }
      }
    }
    return commentPlayerMethod;
  }

  /**
   * Cache for the MsgAck descriptor.
   */
  private static volatile MethodDescriptor<DetectiveMessages.MsgAckRequest, CommonProto.GeneralResponse>
      msgAckMethod;

  /**
   * Unary MsgAck descriptor: MsgAckRequest out, GeneralResponse back, built on first request.
   */
  public static MethodDescriptor<DetectiveMessages.MsgAckRequest, CommonProto.GeneralResponse>
      getMsgAckMethod() {
    MethodDescriptor<DetectiveMessages.MsgAckRequest, CommonProto.GeneralResponse> msgAckMethod;
    if ((msgAckMethod = RoomServiceMethods.msgAckMethod) == null) {
      synchronized (RoomServiceMethods.class) {
        if ((msgAckMethod = RoomServiceMethods.msgAckMethod) == null) {
          // Builds bbdzt.RoomService/MsgAck; the generic arguments and newBuilder share one line
          // here.
          RoomServiceMethods.msgAckMethod =
              msgAckMethod =
                  MethodDescriptor
                      .<DetectiveMessages.MsgAckRequest, CommonProto.GeneralResponse>newBuilder()
                      .setType(MethodDescriptor.MethodType.UNARY)
                      .setFullMethodName(generateFullMethodName("bbdzt.RoomService", "MsgAck"))
                      .setSampledToLocalTracing(true)
                      .setRequestMarshaller(ProtoLiteUtils.marshaller(DetectiveMessages.MsgAckRequest.getDefaultInstance()))
                      .setResponseMarshaller(
                          ProtoLiteUtils.marshaller(
                              CommonProto.GeneralResponse.getDefaultInstance()))
                      .build();
        }
      }
    }
    return msgAckMethod;
  }

  /**
   * Cache for the SubmitCinematicSelection descriptor.
   */
  private static volatile MethodDescriptor<
          DetectiveMessages.SubmitCinematicSelectionRequest, CommonProto.GeneralResponse>
      submitCinematicSelectionMethod;

  /**
   * Unary descriptor pairing SubmitCinematicSelectionRequest with GeneralResponse, built once and
   * shared.
   */
  public static MethodDescriptor<DetectiveMessages.SubmitCinematicSelectionRequest, CommonProto.GeneralResponse>
      getSubmitCinematicSelectionMethod() {
    MethodDescriptor<DetectiveMessages.SubmitCinematicSelectionRequest, CommonProto.GeneralResponse>
        submitCinematicSelectionMethod;
    // Unlocked first check; the locked re-check below wraps its comparison across two lines but
    // tests the same field.
    if ((submitCinematicSelectionMethod = RoomServiceMethods.submitCinematicSelectionMethod) == null) {
      synchronized (RoomServiceMethods.class) {
        if ((submitCinematicSelectionMethod = RoomServiceMethods.submitCinematicSelectionMethod)
            == null) {
          // Full name bbdzt.RoomService/SubmitCinematicSelection, with a request marshaller built
          // from SubmitCinematicSelectionRequest.
          RoomServiceMethods.submitCinematicSelectionMethod =
              submitCinematicSelectionMethod =
                  MethodDescriptor
                      .<DetectiveMessages.SubmitCinematicSelectionRequest, CommonProto.GeneralResponse>
                          newBuilder()
                      .setType(MethodDescriptor.MethodType.UNARY)
                      .setFullMethodName(generateFullMethodName("bbdzt.RoomService", "SubmitCinematicSelection"))
                      .setSampledToLocalTracing(true)
                      .setRequestMarshaller(ProtoLiteUtils.marshaller(DetectiveMessages.SubmitCinematicSelectionRequest.getDefaultInstance())
                      )
                      .setResponseMarshaller(
                          ProtoLiteUtils.marshaller(
                              CommonProto.GeneralResponse.getDefaultInstance()))
                      .build();
        }
      }
    }
    return submitCinematicSelectionMethod;
  }

  /**
   * Cache for the GetFinalVoteResult descriptor.
   */
  private static volatile MethodDescriptor<
          DetectiveMessages.GetFinalVoteResultRequest,
          DetectiveMessages.FinalVoteResultResponse>
      getFinalVoteResultMethod;

  /**
   * Unary descriptor pairing GetFinalVoteResultRequest with FinalVoteResultResponse, a reply type
   * separate from GetVote's VoteResponse.
   */
  public static MethodDescriptor<
          DetectiveMessages.GetFinalVoteResultRequest,
          DetectiveMessages.FinalVoteResultResponse>
      getGetFinalVoteResultMethod() {
    MethodDescriptor<DetectiveMessages.GetFinalVoteResultRequest, DetectiveMessages.FinalVoteResultResponse>
        getFinalVoteResultMethod;
    if ((getFinalVoteResultMethod = RoomServiceMethods.getFinalVoteResultMethod) == null) {
      synchronized (RoomServiceMethods.class) {
        if ((getFinalVoteResultMethod = RoomServiceMethods.getFinalVoteResultMethod) == null) {
          // Builds bbdzt.RoomService/GetFinalVoteResult; the FinalVoteResultResponse marshaller
          // decodes the single reply.
          RoomServiceMethods.getFinalVoteResultMethod =
              getFinalVoteResultMethod =
                  MethodDescriptor
                      .<DetectiveMessages.GetFinalVoteResultRequest, DetectiveMessages.FinalVoteResultResponse>
                          newBuilder()
                      .setType(MethodDescriptor.MethodType.UNARY)
                      .setFullMethodName(generateFullMethodName("bbdzt.RoomService", "GetFinalVoteResult"))
                      .setSampledToLocalTracing(true)
                      .setRequestMarshaller(ProtoLiteUtils.marshaller(DetectiveMessages.GetFinalVoteResultRequest.getDefaultInstance())
                      )
                      .setResponseMarshaller(
                          ProtoLiteUtils.marshaller(
                              DetectiveMessages.FinalVoteResultResponse.getDefaultInstance()))
                      .build();
        }
      }
    }
    return getFinalVoteResultMethod;
  }

  /**
   * Cache for the UpdateDownloadProgress descriptor.
   */
  private static volatile MethodDescriptor<
          DetectiveMessages.UpdateDownloadProgressRequest, CommonProto.GeneralResponse>
      updateDownloadProgressMethod;

  /**
   * Unary descriptor pairing UpdateDownloadProgressRequest with GeneralResponse. Each progress
   * report is a separate unary call, not a stream.
   */
  public static MethodDescriptor<DetectiveMessages.UpdateDownloadProgressRequest, CommonProto.GeneralResponse>
      getUpdateDownloadProgressMethod() {
    MethodDescriptor<DetectiveMessages.UpdateDownloadProgressRequest, CommonProto.GeneralResponse>
        updateDownloadProgressMethod;
    if ((updateDownloadProgressMethod = RoomServiceMethods.updateDownloadProgressMethod) == null) {
      synchronized (RoomServiceMethods.class) {
        // Locked re-check, wrapped over two lines; it stops a second build if another thread
        // filled the field first.
        if ((updateDownloadProgressMethod = RoomServiceMethods.updateDownloadProgressMethod)
            == null) {
          // Full name bbdzt.RoomService/UpdateDownloadProgress; the chained assignment sets both
          // the field and the local.
          RoomServiceMethods.updateDownloadProgressMethod =
              updateDownloadProgressMethod =
                  MethodDescriptor
                      .<DetectiveMessages.UpdateDownloadProgressRequest, CommonProto.GeneralResponse>
                          newBuilder()
                      .setType(MethodDescriptor.MethodType.UNARY)
                      .setFullMethodName(generateFullMethodName("bbdzt.RoomService", "UpdateDownloadProgress"))
                      .setSampledToLocalTracing(true)
                      .setRequestMarshaller(ProtoLiteUtils.marshaller(DetectiveMessages.UpdateDownloadProgressRequest.getDefaultInstance())
                      )
                      .setResponseMarshaller(
                          ProtoLiteUtils.marshaller(
                              CommonProto.GeneralResponse.getDefaultInstance()))
                      .build();
        }
      }
    }
    return updateDownloadProgressMethod;
  }

  /**
   * Cache for the GetPlaybookBasicInfo descriptor.
   */
  private static volatile MethodDescriptor<
          DetectiveMessages.GetPlaybookBasicInfoRequest, DetectiveMessages.PlaybookBasicInfoResponse>
      getPlaybookBasicInfoMethod;

  /**
   * Unary descriptor pairing GetPlaybookBasicInfoRequest with PlaybookBasicInfoResponse, built on
   * first use.
   */
  public static MethodDescriptor<DetectiveMessages.GetPlaybookBasicInfoRequest, DetectiveMessages.PlaybookBasicInfoResponse>
      getGetPlaybookBasicInfoMethod() {
    MethodDescriptor<DetectiveMessages.GetPlaybookBasicInfoRequest, DetectiveMessages.PlaybookBasicInfoResponse>
        getPlaybookBasicInfoMethod;
    if ((getPlaybookBasicInfoMethod = RoomServiceMethods.getPlaybookBasicInfoMethod) == null) {
      synchronized (RoomServiceMethods.class) {
        if ((getPlaybookBasicInfoMethod = RoomServiceMethods.getPlaybookBasicInfoMethod) == null) {
          // Builds bbdzt.RoomService/GetPlaybookBasicInfo with marshallers for its own request and
          // reply types.
          RoomServiceMethods.getPlaybookBasicInfoMethod =
              getPlaybookBasicInfoMethod =
                  MethodDescriptor
                      .<DetectiveMessages.GetPlaybookBasicInfoRequest, DetectiveMessages.PlaybookBasicInfoResponse>
                          newBuilder()
                      .setType(MethodDescriptor.MethodType.UNARY)
                      .setFullMethodName(generateFullMethodName("bbdzt.RoomService", "GetPlaybookBasicInfo"))
                      .setSampledToLocalTracing(true)
                      .setRequestMarshaller(ProtoLiteUtils.marshaller(DetectiveMessages.GetPlaybookBasicInfoRequest.getDefaultInstance())
                      )
                      .setResponseMarshaller(
                          ProtoLiteUtils.marshaller(
                              DetectiveMessages.PlaybookBasicInfoResponse.getDefaultInstance()))
                      .build();
        }
      }
    }
    return getPlaybookBasicInfoMethod;
  }

  /**
   * Cache for the GetRoomWatchers descriptor.
   */
  private static volatile MethodDescriptor<
          DetectiveMessages.GetRoomWatchersRequest, DetectiveMessages.RoomWatchersResponse>
      getRoomWatchersMethod;

  /**
   * Unary GetRoomWatchers descriptor: one RoomWatchersResponse per request. Unlike WatchRoom it
   * opens no stream.
   */
  public static MethodDescriptor<DetectiveMessages.GetRoomWatchersRequest, DetectiveMessages.RoomWatchersResponse>
      getGetRoomWatchersMethod() {
    MethodDescriptor<DetectiveMessages.GetRoomWatchersRequest, DetectiveMessages.RoomWatchersResponse>
        getRoomWatchersMethod;
    if ((getRoomWatchersMethod = RoomServiceMethods.getRoomWatchersMethod) == null) {
      synchronized (RoomServiceMethods.class) {
        if ((getRoomWatchersMethod = RoomServiceMethods.getRoomWatchersMethod) == null) {
          // Full name bbdzt.RoomService/GetRoomWatchers, sampled to local tracing.
          RoomServiceMethods.getRoomWatchersMethod =
              getRoomWatchersMethod =
                  MethodDescriptor
                      .<DetectiveMessages.GetRoomWatchersRequest, DetectiveMessages.RoomWatchersResponse>
                          newBuilder()
                      .setType(MethodDescriptor.MethodType.UNARY)
                      .setFullMethodName(generateFullMethodName("bbdzt.RoomService", "GetRoomWatchers"))
                      .setSampledToLocalTracing(true)
                      .setRequestMarshaller(ProtoLiteUtils.marshaller(DetectiveMessages.GetRoomWatchersRequest.getDefaultInstance())
                      )
                      .setResponseMarshaller(
                          ProtoLiteUtils.marshaller(
                              DetectiveMessages.RoomWatchersResponse.getDefaultInstance()))
                      .build();
        }
      }
    }
    return getRoomWatchersMethod;
  }

  /**
   * Cache for the GetRoomGameResult descriptor, the last descriptor field in the class.
   */
  private static volatile MethodDescriptor<DetectiveMessages.GetRoomGameResultRequest, DetectiveMessages.RoomGameResultResponse>
      getRoomGameResultMethod;

  /**
   * Unary descriptor pairing GetRoomGameResultRequest with RoomGameResultResponse, built by the
   * same double-checked locking as every other getter.
   */
  public static MethodDescriptor<
          DetectiveMessages.GetRoomGameResultRequest, DetectiveMessages.RoomGameResultResponse>
      getGetRoomGameResultMethod() {
    MethodDescriptor<DetectiveMessages.GetRoomGameResultRequest, DetectiveMessages.RoomGameResultResponse>
        getRoomGameResultMethod;
    if ((getRoomGameResultMethod = RoomServiceMethods.getRoomGameResultMethod) == null) {
      synchronized (RoomServiceMethods.class) {
        if ((getRoomGameResultMethod = RoomServiceMethods.getRoomGameResultMethod) == null) {
          // Builds bbdzt.RoomService/GetRoomGameResult; the RoomGameResultResponse marshaller
          // parses the reply.
          RoomServiceMethods.getRoomGameResultMethod =
              getRoomGameResultMethod =
                  MethodDescriptor
                      .<
                          DetectiveMessages.GetRoomGameResultRequest,
                          DetectiveMessages.RoomGameResultResponse>
                      newBuilder()
                      .setType(MethodDescriptor.MethodType.UNARY)
                      .setFullMethodName(generateFullMethodName("bbdzt.RoomService", "GetRoomGameResult"))
                      .setSampledToLocalTracing(true)
                      .setRequestMarshaller(ProtoLiteUtils.marshaller(DetectiveMessages.GetRoomGameResultRequest.getDefaultInstance())
                      )
                      .setResponseMarshaller(
                          ProtoLiteUtils.marshaller(
                              DetectiveMessages.RoomGameResultResponse.getDefaultInstance()))
                      .build();
        }
      }
    }
    // Returns the cached or newly built descriptor, never null.
    return getRoomGameResultMethod;
  }

  /** Creates a new async stub that supports all call types for the service */
  public static RoomServiceMethods.RoomServiceStub newStub(Channel channel) {
    // Each call returns a new stub with default CallOptions over the given channel. Stubs do not
    // shut the channel down, so its lifetime stays with the caller, and many stubs may share one
    // channel.
    return new RoomServiceMethods.RoomServiceStub(channel);
  }

  /** A stub to allow clients to do asynchronous rpc calls to service RoomService. */
  public static final class RoomServiceStub
      extends AbstractStub<RoomServiceMethods.RoomServiceStub> {
    /**
     * Private, so callers get stubs only from newStub, or from AbstractStub's with-methods, which
     * go through build.
     */
    private RoomServiceStub(Channel channel) {
      super(channel);
    }

    /**
     * Used by build so that a copy carries changed options, such as a deadline or compression,
     * into a new instance.
     */
    private RoomServiceStub(Channel channel, CallOptions callOptions) {
      super(channel, callOptions);
    }

    /**
     * AbstractStub calls this whenever an option changes, for example through withDeadlineAfter.
     * It returns a new stub instead of changing this one, so a stub already shared between threads
     * keeps its original options.
     */
    @Override
    protected RoomServiceMethods.RoomServiceStub build(Channel channel, CallOptions callOptions) {
      return new RoomServiceMethods.RoomServiceStub(channel, callOptions);
    }

    /**
     * Starts a server-streaming JoinRoom call and returns at once. Each RoomStateResponse the
     * server pushes reaches responseObserver.onNext, and the stream ends with onCompleted or
     * onError. A deadline in the stub's CallOptions covers the whole stream, so a short one ends
     * it with DEADLINE_EXCEEDED.
     */
    public void joinRoom(
        DetectiveMessages.JoinRoomRequest request,
        StreamObserver<DetectiveMessages.RoomStateResponse> responseObserver) {
      // Each invocation creates a fresh ClientCall from the cached descriptor and this stub's
      // current options. The observer's callbacks run on the channel's executor, not on the
      // calling thread.
      ClientCalls.asyncServerStreamingCall(
          getChannel().newCall(RoomServiceMethods.getJoinRoomMethod(), getCallOptions()),
          request,
          responseObserver);
    }

    /**
     * Sends one ChoosePlaybookRequest without blocking. The single GeneralResponse arrives through
     * onNext followed by onCompleted; a failure arrives only through onError.
     */
    public void choosePlaybook(
        DetectiveMessages.ChoosePlaybookRequest request,
        StreamObserver<CommonProto.GeneralResponse>
            responseObserver) {
      // asyncUnaryCall starts the call, sends the request, half-closes and requests one reply. The
      // first call also triggers the lazy build of the ChoosePlaybook descriptor.
      ClientCalls.asyncUnaryCall(
          getChannel().newCall(RoomServiceMethods.getChoosePlaybookMethod(), getCallOptions()),
          request,
          responseObserver);
    }

    /**
     * Unary NonOwnerChoosePlaybook call; like every stub method here it returns before any reply
     * and reports the result only through the observer.
     */
    public void nonOwnerChoosePlaybook(
            DetectiveMessages.NonOwnerChoosePlaybookRequest request,
            StreamObserver<CommonProto.GeneralResponse>
                    responseObserver) {
      ClientCalls.asyncUnaryCall(
              getChannel().newCall(RoomServiceMethods.getNonOwnerChoosePlaybookMethod(), getCallOptions()),
              request,
              responseObserver);
    }

    /**
     * Unary UpgradePlaybook call that reports its GeneralResponse or error status to
     * responseObserver.
     */
    public void upgradePlaybook(
        DetectiveMessages.UpgradePlaybookRequest request,
        StreamObserver<CommonProto.GeneralResponse>
            responseObserver) {
      ClientCalls.asyncUnaryCall(
          getChannel().newCall(RoomServiceMethods.getUpgradePlaybookMethod(), getCallOptions()),
          request,
          responseObserver);
    }

    /**
     * Server-streaming call that joins with a JoinRoomWithCharacterRequest and delivers the same
     * RoomStateResponse stream as joinRoom to responseObserver until the server closes it or an
     * error ends it.
     */
    public void joinRoomWithCharacter(
        DetectiveMessages.JoinRoomWithCharacterRequest request,
        StreamObserver<DetectiveMessages.RoomStateResponse>
            responseObserver) {
      ClientCalls.asyncServerStreamingCall(
          getChannel()
              .newCall(RoomServiceMethods.getJoinRoomWithCharacterMethod(), getCallOptions()),
          request,
          responseObserver);
    }

    /**
     * Unary QuitRoom call; the observer receives one GeneralResponse and then completion, or an
     * error.
     */
    public void quitRoom(
        DetectiveMessages.QuitRoomRequest request,
        StreamObserver<CommonProto.GeneralResponse>
            responseObserver) {
      ClientCalls.asyncUnaryCall(
          getChannel().newCall(RoomServiceMethods.getQuitRoomMethod(), getCallOptions()),
          request,
          responseObserver);
    }

    /**
     * Unary LeaveRoom call, using the same unary helper and observer contract as quitRoom.
     */
    public void leaveRoom(
        DetectiveMessages.LeaveRoomRequest request,
        StreamObserver<CommonProto.GeneralResponse>
            responseObserver) {
      ClientCalls.asyncUnaryCall(
          getChannel().newCall(RoomServiceMethods.getLeaveRoomMethod(), getCallOptions()),
          request,
          responseObserver);
    }

    /**
     * Marked deprecated, so callers get a compiler warning. It still opens a server-streaming
     * WatchRoom call and delivers each RoomStateResponse to the observer.
     */
    @Deprecated
    public void watchRoom(
        DetectiveMessages.WatchRoomRequest request,
        StreamObserver<DetectiveMessages.RoomStateResponse> responseObserver) {
      ClientCalls.asyncServerStreamingCall(
          getChannel().newCall(RoomServiceMethods.getWatchRoomMethod(), getCallOptions()),
          request,
          responseObserver);
    }

    /**
     * Unary ChooseCharacter call that reports its GeneralResponse through responseObserver.
     */
    public void chooseCharacter(
        DetectiveMessages.ChooseCharacterRequest request,
        StreamObserver<CommonProto.GeneralResponse>
            responseObserver) {
      ClientCalls.asyncUnaryCall(
          getChannel().newCall(RoomServiceMethods.getChooseCharacterMethod(), getCallOptions()),
          request,
          responseObserver);
    }

    /**
     * Unary CancelChooseCharacter call, sent over the channel with this stub's current
     * CallOptions.
     */
    public void cancelChooseCharacter(
        DetectiveMessages.CancelChooseCharacterRequest request,
        StreamObserver<CommonProto.GeneralResponse>
            responseObserver) {
      ClientCalls.asyncUnaryCall(
          getChannel().newCall(RoomServiceMethods.getCancelChooseCharacterMethod(), getCallOptions()),
          request,
          responseObserver);
    }

    /**
     * Unary ChangeReadyStatus call; the reply, or an error status, goes to responseObserver on a
     * gRPC thread.
     */
    public void changeReadyStatus(
        DetectiveMessages.ChangeReadyStatusRequest request,
        StreamObserver<CommonProto.GeneralResponse>
            responseObserver) {
      ClientCalls.asyncUnaryCall(
          getChannel().newCall(RoomServiceMethods.getChangeReadyStatusMethod(), getCallOptions()),
          request,
          responseObserver);
    }

    /**
     * Unary KickPlayer call returning one GeneralResponse through the observer.
     */
    public void kickPlayer(
        DetectiveMessages.KickPlayerRequest request,
        StreamObserver<CommonProto.GeneralResponse>
            responseObserver) {
      ClientCalls.asyncUnaryCall(
          getChannel().newCall(RoomServiceMethods.getKickPlayerMethod(), getCallOptions()),
          request,
          responseObserver);
    }

    /**
     * Unary ForcePlayerToWaitingZone call, using the lazily built descriptor of the same name.
     */
    public void forcePlayerToWaitingZone(
            DetectiveMessages.ForcePlayerToWaitingZoneRequest request,
            StreamObserver<CommonProto.GeneralResponse>
                    responseObserver) {
      ClientCalls.asyncUnaryCall(
              getChannel().newCall(RoomServiceMethods.getForcePlayerToWaitingZoneMethod(), getCallOptions()),
              request,
              responseObserver);
    }

    /**
     * Unary call that sends a SwapCharacterReq message and receives a GeneralResponse.
     */
    public void swapCharacterReq(
        DetectiveMessages.SwapCharacterReq request,
        StreamObserver<CommonProto.GeneralResponse>
            responseObserver) {
      ClientCalls.asyncUnaryCall(
          getChannel().newCall(RoomServiceMethods.getSwapCharacterReqMethod(), getCallOptions()),
          request,
          responseObserver);
    }

    /**
     * Unary call that sends a SwapCharacterResp message as its request; the server answers with a
     * GeneralResponse.
     */
    public void swapCharacterResp(
        DetectiveMessages.SwapCharacterResp request,
        StreamObserver<CommonProto.GeneralResponse>
            responseObserver) {
      ClientCalls.asyncUnaryCall(
          getChannel().newCall(RoomServiceMethods.getSwapCharacterRespMethod(), getCallOptions()),
          request,
          responseObserver);
    }

    /**
     * Unary UpdateRoomSetting call reporting its GeneralResponse or error to the observer.
     */
    public void updateRoomSetting(
        DetectiveMessages.UpdateRoomSettingRequest request,
        StreamObserver<CommonProto.GeneralResponse>
            responseObserver) {
      ClientCalls.asyncUnaryCall(
          getChannel().newCall(RoomServiceMethods.getUpdateRoomSettingMethod(), getCallOptions()),
          request,
          responseObserver);
    }

    /**
     * Unary call whose observer receives a CheckPlaybookVersionResponse rather than the shared
     * GeneralResponse.
     */
    public void checkPlaybookVersion(
        DetectiveMessages.CheckPlaybookVersionRequest request,
        StreamObserver<DetectiveMessages.CheckPlaybookVersionResponse> responseObserver) {
      ClientCalls.asyncUnaryCall(
          getChannel().newCall(RoomServiceMethods.getCheckPlaybookVersionMethod(), getCallOptions()),
          request,
          responseObserver);
    }

    /**
     * Unary call that delivers one GetPlaybookPasswordResponse to responseObserver.
     */
    public void getPlaybookPassword(
        DetectiveMessages.GetPlaybookPasswordRequest request,
        StreamObserver<DetectiveMessages.GetPlaybookPasswordResponse> responseObserver) {
      ClientCalls.asyncUnaryCall(
          getChannel().newCall(RoomServiceMethods.getGetPlaybookPasswordMethod(), getCallOptions()),
          request,
          responseObserver);
    }

    /**
     * Unary GetScene call; the observer's onNext receives the single GetSceneResponse.
     */
    public void getScene(
        DetectiveMessages.GetSceneRequest request,
        StreamObserver<DetectiveMessages.GetSceneResponse> responseObserver) {
      ClientCalls.asyncUnaryCall(
          getChannel().newCall(RoomServiceMethods.getGetSceneMethod(), getCallOptions()),
          request,
          responseObserver);
    }

    /**
     * Unary GetStory call, delivering a StoryResponse through the observer.
     */
    public void getStory(
        DetectiveMessages.GetStoryRequest request,
        StreamObserver<DetectiveMessages.StoryResponse> responseObserver) {
      ClientCalls.asyncUnaryCall(
          getChannel().newCall(RoomServiceMethods.getGetStoryMethod(), getCallOptions()),
          request,
          responseObserver);
    }

    /**
     * Unary GetRules call; the observer receives a StoryResponse, the same type getStory delivers.
     */
    public void getRules(
        DetectiveMessages.GetRulesRequest request,
        StreamObserver<DetectiveMessages.StoryResponse> responseObserver) {
      ClientCalls.asyncUnaryCall(
          getChannel().newCall(RoomServiceMethods.getGetRulesMethod(), getCallOptions()),
          request,
          responseObserver);
    }

    /**
     * Unary call delivering an AbilityListResponse for a GetPlaceAbilityListRequest.
     */
    public void getPlaceAbilityList(
        DetectiveMessages.GetPlaceAbilityListRequest request,
        StreamObserver<DetectiveMessages.AbilityListResponse> responseObserver) {
      ClientCalls.asyncUnaryCall(
          getChannel().newCall(RoomServiceMethods.getGetPlaceAbilityListMethod(), getCallOptions()),
          request,
          responseObserver);
    }

    /**
     * Unary call delivering an AbilityListResponse for a GetClueAbilityListRequest.
     */
    public void getClueAbilityList(
        DetectiveMessages.GetClueAbilityListRequest request,
        StreamObserver<DetectiveMessages.AbilityListResponse> responseObserver) {
      ClientCalls.asyncUnaryCall(
          getChannel().newCall(RoomServiceMethods.getGetClueAbilityListMethod(), getCallOptions()),
          request,
          responseObserver);
    }

    /**
     * Unary call delivering an AbilityListResponse for a GetCharacterAbilityListRequest.
     */
    public void getCharacterAbilityList(
        DetectiveMessages.GetCharacterAbilityListRequest request,
        StreamObserver<DetectiveMessages.AbilityListResponse> responseObserver) {
      ClientCalls.asyncUnaryCall(
          getChannel().newCall(RoomServiceMethods.getGetCharacterAbilityListMethod(), getCallOptions()),
          request,
          responseObserver);
    }

    /**
     * Unary GetSkills call, whose reply is also an AbilityListResponse.
     */
    public void getSkills(
        DetectiveMessages.GetSkillsRequest request,
        StreamObserver<DetectiveMessages.AbilityListResponse> responseObserver) {
      ClientCalls.asyncUnaryCall(
          getChannel().newCall(RoomServiceMethods.getGetSkillsMethod(), getCallOptions()),
          request,
          responseObserver);
    }

    /**
     * Unary GetClues call; responseObserver gets a single ClueListResponse.
     */
    public void getClues(
        DetectiveMessages.GetCluesRequest request,
        StreamObserver<DetectiveMessages.ClueListResponse> responseObserver) {
      ClientCalls.asyncUnaryCall(
          getChannel().newCall(RoomServiceMethods.getGetCluesMethod(), getCallOptions()),
          request,
          responseObserver);
    }

    /**
     * Unary UseAbility call that reports a UseAbilityResponse or an error status.
     */
    public void useAbility(
        DetectiveMessages.UseAbilityRequest request,
        StreamObserver<DetectiveMessages.UseAbilityResponse> responseObserver) {
      ClientCalls.asyncUnaryCall(
          getChannel().newCall(RoomServiceMethods.getUseAbilityMethod(), getCallOptions()),
          request,
          responseObserver);
    }

    /**
     * Unary ChangePlace call returning a ChangePlaceResponse through the observer.
     */
    public void changePlace(
        DetectiveMessages.ChangePlaceRequest request,
        StreamObserver<DetectiveMessages.ChangePlaceResponse> responseObserver) {
      ClientCalls.asyncUnaryCall(
          getChannel().newCall(RoomServiceMethods.getChangePlaceMethod(), getCallOptions()),
          request,
          responseObserver);
    }

    /**
     * Unary call whose observer receives the AgoraTokenResponse built from the server's reply.
     */
    public void getAgoraToken(
        DetectiveMessages.GetAgoraTokenRequest request,
        StreamObserver<DetectiveMessages.AgoraTokenResponse> responseObserver) {
      ClientCalls.asyncUnaryCall(
          getChannel().newCall(RoomServiceMethods.getGetAgoraTokenMethod(), getCallOptions()),
          request,
          responseObserver);
    }

    /**
     * Unary GetRtcConfig call delivering a RtcConfigResponse.
     */
    public void getRtcConfig(
            DetectiveMessages.GetRtcConfigRequest request,
            StreamObserver<DetectiveMessages.RtcConfigResponse> responseObserver) {
      ClientCalls.asyncUnaryCall(
              getChannel().newCall(RoomServiceMethods.getGetRtcConfigMethod(), getCallOptions()),
              request,
              responseObserver);
    }

    /**
     * Unary GetVote call; the observer receives one VoteResponse.
     */
    public void getVote(
        DetectiveMessages.GetVoteRequest request,
        StreamObserver<DetectiveMessages.VoteResponse> responseObserver) {
      ClientCalls.asyncUnaryCall(
          getChannel().newCall(RoomServiceMethods.getGetVoteMethod(), getCallOptions()),
          request,
          responseObserver);
    }

    /**
     * Unary SubmitVote call; the observer receives one SubmitVoteResponse.
     */
    public void submitVote(
        DetectiveMessages.SubmitVoteRequest request,
        StreamObserver<DetectiveMessages.SubmitVoteResponse> responseObserver) {
      ClientCalls.asyncUnaryCall(
          getChannel().newCall(RoomServiceMethods.getSubmitVoteMethod(), getCallOptions()),
          request,
          responseObserver);
    }

    /**
     * Unary MakeDecision call reporting a MakeDecisionResponse to responseObserver.
     */
    public void makeDecision(
        DetectiveMessages.MakeDecisionRequest request,
        StreamObserver<DetectiveMessages.MakeDecisionResponse>
            responseObserver) {
      ClientCalls.asyncUnaryCall(
          getChannel().newCall(RoomServiceMethods.getMakeDecisionMethod(), getCallOptions()),
          request,
          responseObserver);
    }

    /**
     * Unary GetAttrs call delivering an AttrsResponse.
     */
    public void getAttrs(
        DetectiveMessages.GetAttrsRequest request,
        StreamObserver<DetectiveMessages.AttrsResponse> responseObserver) {
      ClientCalls.asyncUnaryCall(
          getChannel().newCall(RoomServiceMethods.getGetAttrsMethod(), getCallOptions()),
          request,
          responseObserver);
    }

    /**
     * Unary CommentPlayer call whose result is a GeneralResponse or an error.
     */
    public void commentPlayer(
        DetectiveMessages.CommentPlayerRequest request,
        StreamObserver<CommonProto.GeneralResponse>
            responseObserver) {
      ClientCalls.asyncUnaryCall(
          getChannel().newCall(RoomServiceMethods.getCommentPlayerMethod(), getCallOptions()),
          request,
          responseObserver);
    }

    /**
     * Unary MsgAck call; each acknowledgement is a separate call with its own GeneralResponse.
     */
    public void msgAck(
        DetectiveMessages.MsgAckRequest request,
        StreamObserver<CommonProto.GeneralResponse>
            responseObserver) {
      ClientCalls.asyncUnaryCall(
          getChannel().newCall(RoomServiceMethods.getMsgAckMethod(), getCallOptions()),
          request,
          responseObserver);
    }

    /**
     * Unary SubmitCinematicSelection call reporting a GeneralResponse through the observer.
     */
    public void submitCinematicSelection(
        DetectiveMessages.SubmitCinematicSelectionRequest request,
        StreamObserver<CommonProto.GeneralResponse>
            responseObserver) {
      ClientCalls.asyncUnaryCall(
          getChannel().newCall(RoomServiceMethods.getSubmitCinematicSelectionMethod(), getCallOptions()),
          request,
          responseObserver);
    }

    /**
     * Unary GetFinalVoteResult call delivering a FinalVoteResultResponse.
     */
    public void getFinalVoteResult(
        DetectiveMessages.GetFinalVoteResultRequest request,
        StreamObserver<DetectiveMessages.FinalVoteResultResponse> responseObserver) {
      ClientCalls.asyncUnaryCall(
          getChannel().newCall(RoomServiceMethods.getGetFinalVoteResultMethod(), getCallOptions()),
          request,
          responseObserver);
    }

    /**
     * Unary UpdateDownloadProgress call. Repeated reports each open a new ClientCall from the one
     * shared descriptor.
     */
    public void updateDownloadProgress(
        DetectiveMessages.UpdateDownloadProgressRequest request,
        StreamObserver<CommonProto.GeneralResponse>
            responseObserver) {
      ClientCalls.asyncUnaryCall(
          getChannel().newCall(RoomServiceMethods.getUpdateDownloadProgressMethod(), getCallOptions()),
          request,
          responseObserver);
    }

    /**
     * Unary GetPlaybookBasicInfo call delivering a PlaybookBasicInfoResponse.
     */
    public void getPlaybookBasicInfo(
        DetectiveMessages.GetPlaybookBasicInfoRequest request,
        StreamObserver<DetectiveMessages.PlaybookBasicInfoResponse> responseObserver) {
      ClientCalls.asyncUnaryCall(
          getChannel().newCall(RoomServiceMethods.getGetPlaybookBasicInfoMethod(), getCallOptions()),
          request,
          responseObserver);
    }

    /**
     * Unary GetRoomWatchers call; the observer gets a single RoomWatchersResponse, with no ongoing
     * stream.
     */
    public void getRoomWatchers(
        DetectiveMessages.GetRoomWatchersRequest request,
        StreamObserver<DetectiveMessages.RoomWatchersResponse> responseObserver) {
      ClientCalls.asyncUnaryCall(
          getChannel().newCall(RoomServiceMethods.getGetRoomWatchersMethod(), getCallOptions()),
          request,
          responseObserver);
    }

    /**
     * Unary GetRoomGameResult call, the last stub method, delivering a RoomGameResultResponse or
     * an error to responseObserver.
     */
    public void getRoomGameResult(
        DetectiveMessages.GetRoomGameResultRequest request,
        StreamObserver<DetectiveMessages.RoomGameResultResponse> responseObserver) {
      ClientCalls.asyncUnaryCall(
          getChannel().newCall(RoomServiceMethods.getGetRoomGameResultMethod(), getCallOptions()),
          request,
          responseObserver);
    }
  }
}
