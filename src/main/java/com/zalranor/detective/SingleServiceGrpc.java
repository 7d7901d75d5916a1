/*
 * Defines the client side of a remote gRPC service: twelve lazily built method descriptors and an
 * asynchronous stub that places calls over a given channel. Each descriptor sits in a volatile
 * static field, and its public getter builds it once under the class lock and returns that same
 * instance on every later call. A stub method fetches its descriptor through the getter, opens a
 * call on the stub's channel with the stub's call options, and passes the request and the caller's
 * observer to gRPC's client call helpers. Eleven methods are unary, and only NewSession streams
 * several responses back for one request.
 */
package com.zalranor.detective;


public final class SingleServiceGrpc {

  /**
   * The class holds only static members and the nested stub, so the private constructor keeps it
   * from being instantiated.
   */
  private SingleServiceGrpc() {}

  /**
   * Null until getCheckPlaybookMethod first runs. Because the field is volatile, a thread that
   * reads it as non-null also sees the fully built descriptor it points to.
   */
  private static volatile io.grpc.MethodDescriptor<Single.CheckPlaybookRequest,
      DetectiveProtos.ResultInfo> checkPlaybookMethod;

  /**
   * Uses double-checked lazy building. Once the field is set, the first read returns it without
   * taking the lock. On a miss, the class lock is taken and the field is read again, so two
   * threads racing on the first call build one descriptor and both return it.
   */
  public static io.grpc.MethodDescriptor<Single.CheckPlaybookRequest,
      DetectiveProtos.ResultInfo> getCheckPlaybookMethod() {
    io.grpc.MethodDescriptor<Single.CheckPlaybookRequest, DetectiveProtos.ResultInfo> getCheckPlaybookMethod;
    if ((getCheckPlaybookMethod = SingleServiceGrpc.checkPlaybookMethod) == null) {
      synchronized (SingleServiceGrpc.class) {
        if ((getCheckPlaybookMethod = SingleServiceGrpc.checkPlaybookMethod) == null) {
          // The field and the local copy are assigned together, so the return needs no second
          // volatile read. The full name joins service and method with a slash
          // ("bbdzt.SingleService/CheckPlaybook"), and the server must register this same name for
          // calls to route. Each marshaller parses bytes through the message's default instance,
          // so both types must be protobuf-lite messages. The call is unary: one
          // CheckPlaybookRequest in, one ResultInfo out.
          SingleServiceGrpc.checkPlaybookMethod = getCheckPlaybookMethod =
              io.grpc.MethodDescriptor.<Single.CheckPlaybookRequest, DetectiveProtos.ResultInfo>newBuilder()
              .setType(io.grpc.MethodDescriptor.MethodType.UNARY)
              .setFullMethodName(io.grpc.MethodDescriptor.generateFullMethodName(
                  "bbdzt.SingleService", "CheckPlaybook"))
              .setSampledToLocalTracing(true)
              .setRequestMarshaller(io.grpc.protobuf.lite.ProtoLiteUtils.marshaller(
                  Single.CheckPlaybookRequest.getDefaultInstance()))
              .setResponseMarshaller(io.grpc.protobuf.lite.ProtoLiteUtils.marshaller(
                  DetectiveProtos.ResultInfo.getDefaultInstance()))
              .build();
        }
      }
    }
    return getCheckPlaybookMethod;
  }

  /**
   * Cached NewSession descriptor. It is built on first use under the same class lock as the
   * others.
   */
  private static volatile io.grpc.MethodDescriptor<Single.Invite,
      DetectiveMessages.RoomStateResponse> newSessionMethod;

  /**
   * This is the only server-streaming method. One Invite is sent, and the server may answer on the
   * same call with any number of RoomStateResponse messages. For this reason the stub calls the
   * streaming helper for it instead of the unary one.
   */
  public static io.grpc.MethodDescriptor<Single.Invite,
      DetectiveMessages.RoomStateResponse> getNewSessionMethod() {
    io.grpc.MethodDescriptor<Single.Invite, DetectiveMessages.RoomStateResponse> getNewSessionMethod;
    if ((getNewSessionMethod = SingleServiceGrpc.newSessionMethod) == null) {
      synchronized (SingleServiceGrpc.class) {
        if ((getNewSessionMethod = SingleServiceGrpc.newSessionMethod) == null) {
          SingleServiceGrpc.newSessionMethod = getNewSessionMethod =
              io.grpc.MethodDescriptor.<Single.Invite, DetectiveMessages.RoomStateResponse>newBuilder()
              .setType(io.grpc.MethodDescriptor.MethodType.SERVER_STREAMING)
              .setFullMethodName(io.grpc.MethodDescriptor.generateFullMethodName(
                  "bbdzt.SingleService", "NewSession"))
              .setSampledToLocalTracing(true)
              .setRequestMarshaller(io.grpc.protobuf.lite.ProtoLiteUtils.marshaller(
                  Single.Invite.getDefaultInstance()))
              .setResponseMarshaller(io.grpc.protobuf.lite.ProtoLiteUtils.marshaller(
                  DetectiveMessages.RoomStateResponse.getDefaultInstance()))
              .build();
        }
      }
    }
    return getNewSessionMethod;
  }

  /**
   * Cached Heartbeat descriptor, null until its getter first runs.
   */
  private static volatile io.grpc.MethodDescriptor<CommonProto.HeartbeatRequest,
      CommonProto.GeneralResponse> heartbeatMethod;

  /**
   * Unary call from HeartbeatRequest to GeneralResponse. SaveCheckpoint and LoadCheckpoint return
   * the same GeneralResponse type.
   */
  public static io.grpc.MethodDescriptor<CommonProto.HeartbeatRequest,
      CommonProto.GeneralResponse> getHeartbeatMethod() {
    io.grpc.MethodDescriptor<CommonProto.HeartbeatRequest, CommonProto.GeneralResponse> getHeartbeatMethod;
    if ((getHeartbeatMethod = SingleServiceGrpc.heartbeatMethod) == null) {
      synchronized (SingleServiceGrpc.class) {
        if ((getHeartbeatMethod = SingleServiceGrpc.heartbeatMethod) == null) {
          SingleServiceGrpc.heartbeatMethod = getHeartbeatMethod =
              io.grpc.MethodDescriptor.<CommonProto.HeartbeatRequest, CommonProto.GeneralResponse>newBuilder()
              .setType(io.grpc.MethodDescriptor.MethodType.UNARY)
              .setFullMethodName(io.grpc.MethodDescriptor.generateFullMethodName(
                  "bbdzt.SingleService", "Heartbeat"))
              .setSampledToLocalTracing(true)
              .setRequestMarshaller(io.grpc.protobuf.lite.ProtoLiteUtils.marshaller(
                  CommonProto.HeartbeatRequest.getDefaultInstance()))
              .setResponseMarshaller(io.grpc.protobuf.lite.ProtoLiteUtils.marshaller(
                  CommonProto.GeneralResponse.getDefaultInstance()))
              .build();
        }
      }
    }
    return getHeartbeatMethod;
  }

  /**
   * Cached ContinueStory descriptor, built on first use.
   */
  private static volatile io.grpc.MethodDescriptor<Single.LoginRequest,
      Single.Snapshot> continueStoryMethod;

  /**
   * Unary call that sends a LoginRequest and gets one Snapshot back. MakeChoice returns the same
   * Snapshot type.
   */
  public static io.grpc.MethodDescriptor<Single.LoginRequest,
      Single.Snapshot> getContinueStoryMethod() {
    io.grpc.MethodDescriptor<Single.LoginRequest, Single.Snapshot> getContinueStoryMethod;
    if ((getContinueStoryMethod = SingleServiceGrpc.continueStoryMethod) == null) {
      synchronized (SingleServiceGrpc.class) {
        if ((getContinueStoryMethod = SingleServiceGrpc.continueStoryMethod) == null) {
          SingleServiceGrpc.continueStoryMethod = getContinueStoryMethod =
              io.grpc.MethodDescriptor.<Single.LoginRequest, Single.Snapshot>newBuilder()
              .setType(io.grpc.MethodDescriptor.MethodType.UNARY)
              .setFullMethodName(io.grpc.MethodDescriptor.generateFullMethodName(
                  "bbdzt.SingleService", "ContinueStory"))
              .setSampledToLocalTracing(true)
              .setRequestMarshaller(io.grpc.protobuf.lite.ProtoLiteUtils.marshaller(
                  Single.LoginRequest.getDefaultInstance()))
              .setResponseMarshaller(io.grpc.protobuf.lite.ProtoLiteUtils.marshaller(
                  Single.Snapshot.getDefaultInstance()))
              .build();
        }
      }
    }
    return getContinueStoryMethod;
  }

  /**
   * Cached MakeChoice descriptor, built on first use.
   */
  private static volatile io.grpc.MethodDescriptor<Single.Profile,
      Single.Snapshot> makeChoiceMethod;

  /**
   * Unary call that sends a Profile and receives one Snapshot, the same response type as
   * ContinueStory.
   */
  public static io.grpc.MethodDescriptor<Single.Profile,
      Single.Snapshot> getMakeChoiceMethod() {
    io.grpc.MethodDescriptor<Single.Profile, Single.Snapshot> getMakeChoiceMethod;
    if ((getMakeChoiceMethod = SingleServiceGrpc.makeChoiceMethod) == null) {
      synchronized (SingleServiceGrpc.class) {
        if ((getMakeChoiceMethod = SingleServiceGrpc.makeChoiceMethod) == null) {
          SingleServiceGrpc.makeChoiceMethod = getMakeChoiceMethod =
              io.grpc.MethodDescriptor.<Single.Profile, Single.Snapshot>newBuilder()
              .setType(io.grpc.MethodDescriptor.MethodType.UNARY)
              .setFullMethodName(io.grpc.MethodDescriptor.generateFullMethodName(
                  "bbdzt.SingleService", "MakeChoice"))
              .setSampledToLocalTracing(true)
              .setRequestMarshaller(io.grpc.protobuf.lite.ProtoLiteUtils.marshaller(
                  Single.Profile.getDefaultInstance()))
              .setResponseMarshaller(io.grpc.protobuf.lite.ProtoLiteUtils.marshaller(
                  Single.Snapshot.getDefaultInstance()))
              .build();
        }
      }
    }
    return getMakeChoiceMethod;
  }

  /**
   * The field name drops the leading "get" of the getter, while the getter prefixes "get" to the
   * method name "GetLatestCheckpoint". That is why the getter name has "Get" twice.
   */
  private static volatile io.grpc.MethodDescriptor<Single.GetCheckpointRequest,
      Single.GetCheckpointResponse> getLatestCheckpointMethod;

  /**
   * Unary call from GetCheckpointRequest to GetCheckpointResponse. It follows the same
   * lock-and-recheck build as every other getter here.
   */
  public static io.grpc.MethodDescriptor<Single.GetCheckpointRequest,
      Single.GetCheckpointResponse> getGetLatestCheckpointMethod() {
    io.grpc.MethodDescriptor<Single.GetCheckpointRequest, Single.GetCheckpointResponse> getGetLatestCheckpointMethod;
    if ((getGetLatestCheckpointMethod = SingleServiceGrpc.getLatestCheckpointMethod) == null) {
      synchronized (SingleServiceGrpc.class) {
        if ((getGetLatestCheckpointMethod = SingleServiceGrpc.getLatestCheckpointMethod) == null) {
          SingleServiceGrpc.getLatestCheckpointMethod = getGetLatestCheckpointMethod =
              io.grpc.MethodDescriptor.<Single.GetCheckpointRequest, Single.GetCheckpointResponse>newBuilder()
              .setType(io.grpc.MethodDescriptor.MethodType.UNARY)
              .setFullMethodName(io.grpc.MethodDescriptor.generateFullMethodName(
                  "bbdzt.SingleService", "GetLatestCheckpoint"))
              .setSampledToLocalTracing(true)
              .setRequestMarshaller(io.grpc.protobuf.lite.ProtoLiteUtils.marshaller(
                  Single.GetCheckpointRequest.getDefaultInstance()))
              .setResponseMarshaller(io.grpc.protobuf.lite.ProtoLiteUtils.marshaller(
                  Single.GetCheckpointResponse.getDefaultInstance()))
              .build();
        }
      }
    }
    return getGetLatestCheckpointMethod;
  }

  /**
   * Cached SaveCheckpoint descriptor, built on first use.
   */
  private static volatile io.grpc.MethodDescriptor<DetectiveProtos.SaveCheckpointReq,
      CommonProto.GeneralResponse> saveCheckpointMethod;

  /**
   * Unary call. Its request type comes from DetectiveProtos, and its reply is the shared
   * GeneralResponse.
   */
  public static io.grpc.MethodDescriptor<DetectiveProtos.SaveCheckpointReq,
      CommonProto.GeneralResponse> getSaveCheckpointMethod() {
    io.grpc.MethodDescriptor<DetectiveProtos.SaveCheckpointReq, CommonProto.GeneralResponse> getSaveCheckpointMethod;
    if ((getSaveCheckpointMethod = SingleServiceGrpc.saveCheckpointMethod) == null) {
      synchronized (SingleServiceGrpc.class) {
        if ((getSaveCheckpointMethod = SingleServiceGrpc.saveCheckpointMethod) == null) {
          SingleServiceGrpc.saveCheckpointMethod = getSaveCheckpointMethod =
              io.grpc.MethodDescriptor.<DetectiveProtos.SaveCheckpointReq, CommonProto.GeneralResponse>newBuilder()
              .setType(io.grpc.MethodDescriptor.MethodType.UNARY)
              .setFullMethodName(io.grpc.MethodDescriptor.generateFullMethodName(
                  "bbdzt.SingleService", "SaveCheckpoint"))
              .setSampledToLocalTracing(true)
              .setRequestMarshaller(io.grpc.protobuf.lite.ProtoLiteUtils.marshaller(
                  DetectiveProtos.SaveCheckpointReq.getDefaultInstance()))
              .setResponseMarshaller(io.grpc.protobuf.lite.ProtoLiteUtils.marshaller(
                  CommonProto.GeneralResponse.getDefaultInstance()))
              .build();
        }
      }
    }
    return getSaveCheckpointMethod;
  }

  /**
   * Cached LoadCheckpoint descriptor, built on first use.
   */
  private static volatile io.grpc.MethodDescriptor<Single.Credential,
      CommonProto.GeneralResponse> loadCheckpointMethod;

  /**
   * Unary call that sends a Credential and receives a GeneralResponse.
   */
  public static io.grpc.MethodDescriptor<Single.Credential,
      CommonProto.GeneralResponse> getLoadCheckpointMethod() {
    io.grpc.MethodDescriptor<Single.Credential, CommonProto.GeneralResponse> getLoadCheckpointMethod;
    if ((getLoadCheckpointMethod = SingleServiceGrpc.loadCheckpointMethod) == null) {
      synchronized (SingleServiceGrpc.class) {
        if ((getLoadCheckpointMethod = SingleServiceGrpc.loadCheckpointMethod) == null) {
          SingleServiceGrpc.loadCheckpointMethod = getLoadCheckpointMethod =
              io.grpc.MethodDescriptor.<Single.Credential, CommonProto.GeneralResponse>newBuilder()
              .setType(io.grpc.MethodDescriptor.MethodType.UNARY)
              .setFullMethodName(io.grpc.MethodDescriptor.generateFullMethodName(
                  "bbdzt.SingleService", "LoadCheckpoint"))
              .setSampledToLocalTracing(true)
              .setRequestMarshaller(io.grpc.protobuf.lite.ProtoLiteUtils.marshaller(
                  Single.Credential.getDefaultInstance()))
              .setResponseMarshaller(io.grpc.protobuf.lite.ProtoLiteUtils.marshaller(
                  CommonProto.GeneralResponse.getDefaultInstance()))
              .build();
        }
      }
    }
    return getLoadCheckpointMethod;
  }

  /**
   * Cached GetMemories descriptor, built on first use.
   */
  private static volatile io.grpc.MethodDescriptor<DetectiveProtos.GetMemoriesRequest,
      DetectiveProtos.GetMemoriesResponse> getMemoriesMethod;

  /**
   * Unary call whose request and response types both come from DetectiveProtos.
   */
  public static io.grpc.MethodDescriptor<DetectiveProtos.GetMemoriesRequest,
      DetectiveProtos.GetMemoriesResponse> getGetMemoriesMethod() {
    io.grpc.MethodDescriptor<DetectiveProtos.GetMemoriesRequest, DetectiveProtos.GetMemoriesResponse> getGetMemoriesMethod;
    if ((getGetMemoriesMethod = SingleServiceGrpc.getMemoriesMethod) == null) {
      synchronized (SingleServiceGrpc.class) {
        if ((getGetMemoriesMethod = SingleServiceGrpc.getMemoriesMethod) == null) {
          SingleServiceGrpc.getMemoriesMethod = getGetMemoriesMethod =
              io.grpc.MethodDescriptor.<DetectiveProtos.GetMemoriesRequest, DetectiveProtos.GetMemoriesResponse>newBuilder()
              .setType(io.grpc.MethodDescriptor.MethodType.UNARY)
              .setFullMethodName(io.grpc.MethodDescriptor.generateFullMethodName(
                  "bbdzt.SingleService", "GetMemories"))
              .setSampledToLocalTracing(true)
              .setRequestMarshaller(io.grpc.protobuf.lite.ProtoLiteUtils.marshaller(
                  DetectiveProtos.GetMemoriesRequest.getDefaultInstance()))
              .setResponseMarshaller(io.grpc.protobuf.lite.ProtoLiteUtils.marshaller(
                  DetectiveProtos.GetMemoriesResponse.getDefaultInstance()))
              .build();
        }
      }
    }
    return getGetMemoriesMethod;
  }

  /**
   * Cached GetUnlockedCharacters descriptor, built on first use.
   */
  private static volatile io.grpc.MethodDescriptor<DetectiveProtos.GetUnlockedCharactersRequest,
      DetectiveProtos.GetUnlockedCharactersResponse> getUnlockedCharactersMethod;

  /**
   * Unary call that pairs GetUnlockedCharactersRequest with GetUnlockedCharactersResponse.
   */
  public static io.grpc.MethodDescriptor<DetectiveProtos.GetUnlockedCharactersRequest,
      DetectiveProtos.GetUnlockedCharactersResponse> getGetUnlockedCharactersMethod() {
    io.grpc.MethodDescriptor<DetectiveProtos.GetUnlockedCharactersRequest, DetectiveProtos.GetUnlockedCharactersResponse> getGetUnlockedCharactersMethod;
    if ((getGetUnlockedCharactersMethod = SingleServiceGrpc.getUnlockedCharactersMethod) == null) {
      synchronized (SingleServiceGrpc.class) {
        if ((getGetUnlockedCharactersMethod = SingleServiceGrpc.getUnlockedCharactersMethod) == null) {
          SingleServiceGrpc.getUnlockedCharactersMethod = getGetUnlockedCharactersMethod =
              io.grpc.MethodDescriptor.<DetectiveProtos.GetUnlockedCharactersRequest, DetectiveProtos.GetUnlockedCharactersResponse>newBuilder()
              .setType(io.grpc.MethodDescriptor.MethodType.UNARY)
              .setFullMethodName(io.grpc.MethodDescriptor.generateFullMethodName(
                  "bbdzt.SingleService", "GetUnlockedCharacters"))
              .setSampledToLocalTracing(true)
              .setRequestMarshaller(io.grpc.protobuf.lite.ProtoLiteUtils.marshaller(
                  DetectiveProtos.GetUnlockedCharactersRequest.getDefaultInstance()))
              .setResponseMarshaller(io.grpc.protobuf.lite.ProtoLiteUtils.marshaller(
                  DetectiveProtos.GetUnlockedCharactersResponse.getDefaultInstance()))
              .build();
        }
      }
    }
    return getGetUnlockedCharactersMethod;
  }

  /**
   * Cached GetAchievements descriptor, built on first use.
   */
  private static volatile io.grpc.MethodDescriptor<DetectiveProtos.GetAchievementsRequest,
      DetectiveProtos.GetAchievementsResponse> getAchievementsMethod;

  /**
   * Unary call that pairs GetAchievementsRequest with GetAchievementsResponse.
   */
  public static io.grpc.MethodDescriptor<DetectiveProtos.GetAchievementsRequest,
      DetectiveProtos.GetAchievementsResponse> getGetAchievementsMethod() {
    io.grpc.MethodDescriptor<DetectiveProtos.GetAchievementsRequest, DetectiveProtos.GetAchievementsResponse> getGetAchievementsMethod;
    if ((getGetAchievementsMethod = SingleServiceGrpc.getAchievementsMethod) == null) {
      synchronized (SingleServiceGrpc.class) {
        if ((getGetAchievementsMethod = SingleServiceGrpc.getAchievementsMethod) == null) {
          SingleServiceGrpc.getAchievementsMethod = getGetAchievementsMethod =
              io.grpc.MethodDescriptor.<DetectiveProtos.GetAchievementsRequest, DetectiveProtos.GetAchievementsResponse>newBuilder()
              .setType(io.grpc.MethodDescriptor.MethodType.UNARY)
              .setFullMethodName(io.grpc.MethodDescriptor.generateFullMethodName(
                  "bbdzt.SingleService", "GetAchievements"))
              .setSampledToLocalTracing(true)
              .setRequestMarshaller(io.grpc.protobuf.lite.ProtoLiteUtils.marshaller(
                  DetectiveProtos.GetAchievementsRequest.getDefaultInstance()))
              .setResponseMarshaller(io.grpc.protobuf.lite.ProtoLiteUtils.marshaller(
                  DetectiveProtos.GetAchievementsResponse.getDefaultInstance()))
              .build();
        }
      }
    }
    return getGetAchievementsMethod;
  }

  /**
   * Cached GetClues descriptor, built on first use.
   */
  private static volatile io.grpc.MethodDescriptor<DetectiveMessages.GetCluesRequest,
      DetectiveMessages.ClueListResponse> getCluesMethod;

  /**
   * Unary call whose request and response types both come from DetectiveMessages.
   */
  public static io.grpc.MethodDescriptor<DetectiveMessages.GetCluesRequest,
      DetectiveMessages.ClueListResponse> getGetCluesMethod() {
    io.grpc.MethodDescriptor<DetectiveMessages.GetCluesRequest, DetectiveMessages.ClueListResponse> getGetCluesMethod;
    if ((getGetCluesMethod = SingleServiceGrpc.getCluesMethod) == null) {
      synchronized (SingleServiceGrpc.class) {
        if ((getGetCluesMethod = SingleServiceGrpc.getCluesMethod) == null) {
          SingleServiceGrpc.getCluesMethod = getGetCluesMethod =
              io.grpc.MethodDescriptor.<DetectiveMessages.GetCluesRequest, DetectiveMessages.ClueListResponse>newBuilder()
              .setType(io.grpc.MethodDescriptor.MethodType.UNARY)
              .setFullMethodName(io.grpc.MethodDescriptor.generateFullMethodName(
                  "bbdzt.SingleService", "GetClues"))
              .setSampledToLocalTracing(true)
              .setRequestMarshaller(io.grpc.protobuf.lite.ProtoLiteUtils.marshaller(
                  DetectiveMessages.GetCluesRequest.getDefaultInstance()))
              .setResponseMarshaller(io.grpc.protobuf.lite.ProtoLiteUtils.marshaller(
                  DetectiveMessages.ClueListResponse.getDefaultInstance()))
              .build();
        }
      }
    }
    return getGetCluesMethod;
  }

  /**
   * Creates a new async stub that supports all call types for the service
   */
  public static SingleServiceStub newStub(io.grpc.Channel channel) {
    // Each call returns a new stub bound to the given channel with default call options. The stub
    // never shuts the channel down, and several stubs can share one channel.
    return new SingleServiceStub(channel);
  }

  /**
   * Async stub for the bbdzt.SingleService service.
   */
  public static final class SingleServiceStub extends io.grpc.stub.AbstractStub<SingleServiceStub> {
    /**
     * AbstractStub calls build whenever one of its with-methods, such as a deadline or executor
     * change, derives a new stub. Delegating to createStub gives a copy on the same channel with
     * the changed CallOptions, and the original stub stays as it was.
     */
    @Override
    protected SingleServiceStub build(io.grpc.Channel channel, io.grpc.CallOptions callOptions) {
      return createStub(channel, callOptions);
    }

    /**
     * Used by newStub. The superclass supplies the default call options.
     */
    private SingleServiceStub(io.grpc.Channel channel) {
      super(channel);
    }

    /**
     * Used through createStub when a derived stub needs changed call options.
     */
    private SingleServiceStub(
        io.grpc.Channel channel, io.grpc.CallOptions callOptions) {
      super(channel, callOptions);
    }

    /**
     * Builds the copy that build hands back to AbstractStub.
     */
    protected SingleServiceStub createStub(
        io.grpc.Channel channel, io.grpc.CallOptions callOptions) {
      return new SingleServiceStub(channel, callOptions);
    }

    /**
     * Returns at once. Later the observer gets one ResultInfo through onNext followed by
     * onCompleted, or a single onError if the call fails. Fetching the descriptor through its
     * getter means the first call also builds it.
     */
    public void checkPlaybook(Single.CheckPlaybookRequest request,
        io.grpc.stub.StreamObserver<DetectiveProtos.ResultInfo> responseObserver) {
      io.grpc.stub.ClientCalls.asyncUnaryCall(getChannel().newCall(getCheckPlaybookMethod(), getCallOptions()), request, responseObserver);
    }

    public void newSession(Single.Invite request,
        io.grpc.stub.StreamObserver<DetectiveMessages.RoomStateResponse> responseObserver) {
      // The request is sent once when the call starts. The observer's onNext can then fire once
      // for each RoomStateResponse the server sends, until onCompleted or onError ends the stream.
      io.grpc.stub.ClientCalls.asyncServerStreamingCall(getChannel().newCall(getNewSessionMethod(), getCallOptions()), request, responseObserver);
    }

    public void heartbeat(CommonProto.HeartbeatRequest request,
        io.grpc.stub.StreamObserver<CommonProto.GeneralResponse> responseObserver) {
      // Same unary pattern as checkPlaybook: one GeneralResponse then completion, or one error.
      io.grpc.stub.ClientCalls.asyncUnaryCall(getChannel().newCall(getHeartbeatMethod(), getCallOptions()), request, responseObserver);
    }

    public void continueStory(Single.LoginRequest request,
        io.grpc.stub.StreamObserver<Single.Snapshot> responseObserver) {
      // The observer receives a single Snapshot or an error.
      io.grpc.stub.ClientCalls.asyncUnaryCall(getChannel().newCall(getContinueStoryMethod(), getCallOptions()), request, responseObserver);
    }

    public void makeChoice(Single.Profile request,
        io.grpc.stub.StreamObserver<Single.Snapshot> responseObserver) {
      // Also answered with one Snapshot, delivered the same way as continueStory.
      io.grpc.stub.ClientCalls.asyncUnaryCall(getChannel().newCall(getMakeChoiceMethod(), getCallOptions()), request, responseObserver);
    }

    public void getLatestCheckpoint(Single.GetCheckpointRequest request,
        io.grpc.stub.StreamObserver<Single.GetCheckpointResponse> responseObserver) {
      // One GetCheckpointResponse or an error reaches the observer.
      io.grpc.stub.ClientCalls.asyncUnaryCall(getChannel().newCall(getGetLatestCheckpointMethod(), getCallOptions()), request, responseObserver);
    }

    public void saveCheckpoint(DetectiveProtos.SaveCheckpointReq request,
        io.grpc.stub.StreamObserver<CommonProto.GeneralResponse> responseObserver) {
      // The reply is a single GeneralResponse, as with heartbeat and loadCheckpoint.
      io.grpc.stub.ClientCalls.asyncUnaryCall(getChannel().newCall(getSaveCheckpointMethod(), getCallOptions()), request, responseObserver);
    }

    public void loadCheckpoint(Single.Credential request,
        io.grpc.stub.StreamObserver<CommonProto.GeneralResponse> responseObserver) {
      // One GeneralResponse or an error, delivered asynchronously.
      io.grpc.stub.ClientCalls.asyncUnaryCall(getChannel().newCall(getLoadCheckpointMethod(), getCallOptions()), request, responseObserver);
    }

    public void getMemories(DetectiveProtos.GetMemoriesRequest request,
        io.grpc.stub.StreamObserver<DetectiveProtos.GetMemoriesResponse> responseObserver) {
      // One GetMemoriesResponse is delivered to the observer.
      io.grpc.stub.ClientCalls.asyncUnaryCall(getChannel().newCall(getGetMemoriesMethod(), getCallOptions()), request, responseObserver);
    }

    public void getUnlockedCharacters(DetectiveProtos.GetUnlockedCharactersRequest request,
        io.grpc.stub.StreamObserver<DetectiveProtos.GetUnlockedCharactersResponse> responseObserver) {
      // One GetUnlockedCharactersResponse or an error.
      io.grpc.stub.ClientCalls.asyncUnaryCall(getChannel().newCall(getGetUnlockedCharactersMethod(), getCallOptions()), request, responseObserver);
    }

    public void getAchievements(DetectiveProtos.GetAchievementsRequest request,
        io.grpc.stub.StreamObserver<DetectiveProtos.GetAchievementsResponse> responseObserver) {
      // One GetAchievementsResponse or an error.
      io.grpc.stub.ClientCalls.asyncUnaryCall(getChannel().newCall(getGetAchievementsMethod(), getCallOptions()), request, responseObserver);
    }

    public void getClues(DetectiveMessages.GetCluesRequest request,
        io.grpc.stub.StreamObserver<DetectiveMessages.ClueListResponse> responseObserver) {
      // One ClueListResponse or an error, on the same asynchronous unary path.
      io.grpc.stub.ClientCalls.asyncUnaryCall(getChannel().newCall(getGetCluesMethod(), getCallOptions()), request, responseObserver);
    }
  }
}
