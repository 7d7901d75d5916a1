package com.zalranor.detective;

import io.a.ap;

/**
 * Holds one lazily built call descriptor per method of "bbdzt.SingleService", plus a factory for
 * async stubs. The private constructor keeps the class from being instantiated.
 */
public final class SingleServiceGrpc {

  private SingleServiceGrpc() {}

  /**
   * The field is volatile so a thread reading it outside the lock sees a fully built descriptor
   * once the field is non-null.
   */
  private static volatile ap<DetectiveProtos.Contact,
      DetectiveProtos.UserInfo2> checkPlaybookMethod;

  public static ap<DetectiveProtos.Contact,
      DetectiveProtos.UserInfo2> getCheckPlaybookMethod() {
    ap<DetectiveProtos.Contact, DetectiveProtos.UserInfo2> getCheckPlaybookMethod;
    // Double-checked locking: the first read skips the lock once the descriptor is cached, and the
    // second read under the lock makes sure only the first caller builds it.
    if ((getCheckPlaybookMethod = SingleServiceGrpc.checkPlaybookMethod) == null) {
      synchronized (SingleServiceGrpc.class) {
        if ((getCheckPlaybookMethod = SingleServiceGrpc.checkPlaybookMethod) == null) {
          // The field and the local are assigned in one step so the value returned is the same
          // object that was stored. The service and method strings together form the full method
          // name, which must match the server exactly.
          SingleServiceGrpc.checkPlaybookMethod = getCheckPlaybookMethod =
              ap.<DetectiveProtos.Contact, DetectiveProtos.UserInfo2>h()
              .a(ap.c_2.UNARY)
              .a(ap.a(
                  "bbdzt.SingleService", "CheckPlaybook"))
              .c(true)
              .a(io.a.c.a.b_2.a(
                  DetectiveProtos.Contact.getDefaultInstance()))
              .b(io.a.c.a.b_2.a(
                  DetectiveProtos.UserInfo2.getDefaultInstance()))
              .a();
        }
      }
    }
    return getCheckPlaybookMethod;
  }

  private static volatile ap<DetectiveProtos.Invite,
      DetectiveMessages.RoomStateResponse> newSessionMethod;

  public static ap<DetectiveProtos.Invite,
      DetectiveMessages.RoomStateResponse> getNewSessionMethod() {
    ap<DetectiveProtos.Invite, DetectiveMessages.RoomStateResponse> getNewSessionMethod;
    // Same lazy, locked build as the other descriptors. This is the only descriptor typed
    // SERVER_STREAMING, so its stub call uses a different helper.
    if ((getNewSessionMethod = SingleServiceGrpc.newSessionMethod) == null) {
      synchronized (SingleServiceGrpc.class) {
        if ((getNewSessionMethod = SingleServiceGrpc.newSessionMethod) == null) {
          // Built once under the class lock. Renaming "NewSession" or its service string breaks
          // the call on the wire.
          SingleServiceGrpc.newSessionMethod = getNewSessionMethod =
              ap.<DetectiveProtos.Invite, DetectiveMessages.RoomStateResponse>h()
              .a(ap.c_2.SERVER_STREAMING)
              .a(ap.a(
                  "bbdzt.SingleService", "NewSession"))
              .c(true)
              .a(io.a.c.a.b_2.a(
                  DetectiveProtos.Invite.getDefaultInstance()))
              .b(io.a.c.a.b_2.a(
                  DetectiveMessages.RoomStateResponse.getDefaultInstance()))
              .a();
        }
      }
    }
    return getNewSessionMethod;
  }

  private static volatile ap<CommonProto.HeartbeatRequest,
      CommonProto.GeneralResponse> heartbeatMethod;

  public static ap<CommonProto.HeartbeatRequest,
      CommonProto.GeneralResponse> getHeartbeatMethod() {
    ap<CommonProto.HeartbeatRequest, CommonProto.GeneralResponse> getHeartbeatMethod;
    // Same double-checked build. Heartbeat is a unary call.
    if ((getHeartbeatMethod = SingleServiceGrpc.heartbeatMethod) == null) {
      synchronized (SingleServiceGrpc.class) {
        if ((getHeartbeatMethod = SingleServiceGrpc.heartbeatMethod) == null) {
          SingleServiceGrpc.heartbeatMethod = getHeartbeatMethod =
              ap.<CommonProto.HeartbeatRequest, CommonProto.GeneralResponse>h()
              .a(ap.c_2.UNARY)
              .a(ap.a(
                  "bbdzt.SingleService", "Heartbeat"))
              .c(true)
              .a(io.a.c.a.b_2.a(
                  CommonProto.HeartbeatRequest.getDefaultInstance()))
              .b(io.a.c.a.b_2.a(
                  CommonProto.GeneralResponse.getDefaultInstance()))
              .a();
        }
      }
    }
    return getHeartbeatMethod;
  }

  private static volatile ap<DetectiveProtos.LoginRequest,
      DetectiveProtos.Snapshot> continueStoryMethod;

  public static ap<DetectiveProtos.LoginRequest,
      DetectiveProtos.Snapshot> getContinueStoryMethod() {
    ap<DetectiveProtos.LoginRequest, DetectiveProtos.Snapshot> getContinueStoryMethod;
    // Same double-checked build as the other descriptors.
    if ((getContinueStoryMethod = SingleServiceGrpc.continueStoryMethod) == null) {
      synchronized (SingleServiceGrpc.class) {
        if ((getContinueStoryMethod = SingleServiceGrpc.continueStoryMethod) == null) {
          SingleServiceGrpc.continueStoryMethod = getContinueStoryMethod =
              ap.<DetectiveProtos.LoginRequest, DetectiveProtos.Snapshot>h()
              .a(ap.c_2.UNARY)
              .a(ap.a(
                  "bbdzt.SingleService", "ContinueStory"))
              .c(true)
              .a(io.a.c.a.b_2.a(
                  DetectiveProtos.LoginRequest.getDefaultInstance()))
              .b(io.a.c.a.b_2.a(
                  DetectiveProtos.Snapshot.getDefaultInstance()))
              .a();
        }
      }
    }
    return getContinueStoryMethod;
  }

  private static volatile ap<DetectiveProtos.Profile,
      DetectiveProtos.Snapshot> makeChoiceMethod;

  public static ap<DetectiveProtos.Profile,
      DetectiveProtos.Snapshot> getMakeChoiceMethod() {
    ap<DetectiveProtos.Profile, DetectiveProtos.Snapshot> getMakeChoiceMethod;
    // Same double-checked build. MakeChoice answers with a Snapshot, the same response type as
    // ContinueStory.
    if ((getMakeChoiceMethod = SingleServiceGrpc.makeChoiceMethod) == null) {
      synchronized (SingleServiceGrpc.class) {
        if ((getMakeChoiceMethod = SingleServiceGrpc.makeChoiceMethod) == null) {
          SingleServiceGrpc.makeChoiceMethod = getMakeChoiceMethod =
              ap.<DetectiveProtos.Profile, DetectiveProtos.Snapshot>h()
              .a(ap.c_2.UNARY)
              .a(ap.a(
                  "bbdzt.SingleService", "MakeChoice"))
              .c(true)
              .a(io.a.c.a.b_2.a(
                  DetectiveProtos.Profile.getDefaultInstance()))
              .b(io.a.c.a.b_2.a(
                  DetectiveProtos.Snapshot.getDefaultInstance()))
              .a();
        }
      }
    }
    return getMakeChoiceMethod;
  }

  private static volatile ap<DetectiveProtos.Device,
      DetectiveProtos.StampWrapper> getLatestCheckpointMethod;

  public static ap<DetectiveProtos.Device,
      DetectiveProtos.StampWrapper> getGetLatestCheckpointMethod() {
    ap<DetectiveProtos.Device, DetectiveProtos.StampWrapper> getGetLatestCheckpointMethod;
    // Same double-checked build. The field name differs from the getter name by a leading "get".
    if ((getGetLatestCheckpointMethod = SingleServiceGrpc.getLatestCheckpointMethod) == null) {
      synchronized (SingleServiceGrpc.class) {
        if ((getGetLatestCheckpointMethod = SingleServiceGrpc.getLatestCheckpointMethod) == null) {
          SingleServiceGrpc.getLatestCheckpointMethod = getGetLatestCheckpointMethod =
              ap.<DetectiveProtos.Device, DetectiveProtos.StampWrapper>h()
              .a(ap.c_2.UNARY)
              .a(ap.a(
                  "bbdzt.SingleService", "GetLatestCheckpoint"))
              .c(true)
              .a(io.a.c.a.b_2.a(
                  DetectiveProtos.Device.getDefaultInstance()))
              .b(io.a.c.a.b_2.a(
                  DetectiveProtos.StampWrapper.getDefaultInstance()))
              .a();
        }
      }
    }
    return getGetLatestCheckpointMethod;
  }

  private static volatile ap<DetectiveProtos.Account,
      CommonProto.GeneralResponse> saveCheckpointMethod;

  public static ap<DetectiveProtos.Account,
      CommonProto.GeneralResponse> getSaveCheckpointMethod() {
    ap<DetectiveProtos.Account, CommonProto.GeneralResponse> getSaveCheckpointMethod;
    // Same double-checked build. The answer is a GeneralResponse.
    if ((getSaveCheckpointMethod = SingleServiceGrpc.saveCheckpointMethod) == null) {
      synchronized (SingleServiceGrpc.class) {
        if ((getSaveCheckpointMethod = SingleServiceGrpc.saveCheckpointMethod) == null) {
          SingleServiceGrpc.saveCheckpointMethod = getSaveCheckpointMethod =
              ap.<DetectiveProtos.Account, CommonProto.GeneralResponse>h()
              .a(ap.c_2.UNARY)
              .a(ap.a(
                  "bbdzt.SingleService", "SaveCheckpoint"))
              .c(true)
              .a(io.a.c.a.b_2.a(
                  DetectiveProtos.Account.getDefaultInstance()))
              .b(io.a.c.a.b_2.a(
                  CommonProto.GeneralResponse.getDefaultInstance()))
              .a();
        }
      }
    }
    return getSaveCheckpointMethod;
  }

  private static volatile ap<DetectiveProtos.Credential,
      CommonProto.GeneralResponse> loadCheckpointMethod;

  public static ap<DetectiveProtos.Credential,
      CommonProto.GeneralResponse> getLoadCheckpointMethod() {
    ap<DetectiveProtos.Credential, CommonProto.GeneralResponse> getLoadCheckpointMethod;
    // Same double-checked build. It shares the GeneralResponse type with SaveCheckpoint.
    if ((getLoadCheckpointMethod = SingleServiceGrpc.loadCheckpointMethod) == null) {
      synchronized (SingleServiceGrpc.class) {
        if ((getLoadCheckpointMethod = SingleServiceGrpc.loadCheckpointMethod) == null) {
          SingleServiceGrpc.loadCheckpointMethod = getLoadCheckpointMethod =
              ap.<DetectiveProtos.Credential, CommonProto.GeneralResponse>h()
              .a(ap.c_2.UNARY)
              .a(ap.a(
                  "bbdzt.SingleService", "LoadCheckpoint"))
              .c(true)
              .a(io.a.c.a.b_2.a(
                  DetectiveProtos.Credential.getDefaultInstance()))
              .b(io.a.c.a.b_2.a(
                  CommonProto.GeneralResponse.getDefaultInstance()))
              .a();
        }
      }
    }
    return getLoadCheckpointMethod;
  }

  private static volatile ap<DetectiveProtos.Code,
      DetectiveProtos.GroupList> getMemoriesMethod;

  public static ap<DetectiveProtos.Code,
      DetectiveProtos.GroupList> getGetMemoriesMethod() {
    ap<DetectiveProtos.Code, DetectiveProtos.GroupList> getGetMemoriesMethod;
    // Same double-checked build.
    if ((getGetMemoriesMethod = SingleServiceGrpc.getMemoriesMethod) == null) {
      synchronized (SingleServiceGrpc.class) {
        if ((getGetMemoriesMethod = SingleServiceGrpc.getMemoriesMethod) == null) {
          SingleServiceGrpc.getMemoriesMethod = getGetMemoriesMethod =
              ap.<DetectiveProtos.Code, DetectiveProtos.GroupList>h()
              .a(ap.c_2.UNARY)
              .a(ap.a(
                  "bbdzt.SingleService", "GetMemories"))
              .c(true)
              .a(io.a.c.a.b_2.a(
                  DetectiveProtos.Code.getDefaultInstance()))
              .b(io.a.c.a.b_2.a(
                  DetectiveProtos.GroupList.getDefaultInstance()))
              .a();
        }
      }
    }
    return getGetMemoriesMethod;
  }

  private static volatile ap<DetectiveProtos.Tag,
      DetectiveProtos.StringList> getUnlockedCharactersMethod;

  public static ap<DetectiveProtos.Tag,
      DetectiveProtos.StringList> getGetUnlockedCharactersMethod() {
    ap<DetectiveProtos.Tag, DetectiveProtos.StringList> getGetUnlockedCharactersMethod;
    // Same double-checked build.
    if ((getGetUnlockedCharactersMethod = SingleServiceGrpc.getUnlockedCharactersMethod) == null) {
      synchronized (SingleServiceGrpc.class) {
        if ((getGetUnlockedCharactersMethod = SingleServiceGrpc.getUnlockedCharactersMethod) == null) {
          SingleServiceGrpc.getUnlockedCharactersMethod = getGetUnlockedCharactersMethod =
              ap.<DetectiveProtos.Tag, DetectiveProtos.StringList>h()
              .a(ap.c_2.UNARY)
              .a(ap.a(
                  "bbdzt.SingleService", "GetUnlockedCharacters"))
              .c(true)
              .a(io.a.c.a.b_2.a(
                  DetectiveProtos.Tag.getDefaultInstance()))
              .b(io.a.c.a.b_2.a(
                  DetectiveProtos.StringList.getDefaultInstance()))
              .a();
        }
      }
    }
    return getGetUnlockedCharactersMethod;
  }

  private static volatile ap<DetectiveProtos.Caption,
      DetectiveProtos.RecordList> getAchievementsMethod;

  public static ap<DetectiveProtos.Caption,
      DetectiveProtos.RecordList> getGetAchievementsMethod() {
    ap<DetectiveProtos.Caption, DetectiveProtos.RecordList> getGetAchievementsMethod;
    // Same double-checked build.
    if ((getGetAchievementsMethod = SingleServiceGrpc.getAchievementsMethod) == null) {
      synchronized (SingleServiceGrpc.class) {
        if ((getGetAchievementsMethod = SingleServiceGrpc.getAchievementsMethod) == null) {
          SingleServiceGrpc.getAchievementsMethod = getGetAchievementsMethod =
              ap.<DetectiveProtos.Caption, DetectiveProtos.RecordList>h()
              .a(ap.c_2.UNARY)
              .a(ap.a(
                  "bbdzt.SingleService", "GetAchievements"))
              .c(true)
              .a(io.a.c.a.b_2.a(
                  DetectiveProtos.Caption.getDefaultInstance()))
              .b(io.a.c.a.b_2.a(
                  DetectiveProtos.RecordList.getDefaultInstance()))
              .a();
        }
      }
    }
    return getGetAchievementsMethod;
  }

  private static volatile ap<DetectiveMessages.GetCluesRequest,
      DetectiveMessages.ClueListResponse> getCluesMethod;

  public static ap<DetectiveMessages.GetCluesRequest,
      DetectiveMessages.ClueListResponse> getGetCluesMethod() {
    ap<DetectiveMessages.GetCluesRequest, DetectiveMessages.ClueListResponse> getGetCluesMethod;
    // Same double-checked build. Request and response types come from DetectiveMessages rather
    // than DetectiveProtos.
    if ((getGetCluesMethod = SingleServiceGrpc.getCluesMethod) == null) {
      synchronized (SingleServiceGrpc.class) {
        if ((getGetCluesMethod = SingleServiceGrpc.getCluesMethod) == null) {
          SingleServiceGrpc.getCluesMethod = getGetCluesMethod =
              ap.<DetectiveMessages.GetCluesRequest, DetectiveMessages.ClueListResponse>h()
              .a(ap.c_2.UNARY)
              .a(ap.a(
                  "bbdzt.SingleService", "GetClues"))
              .c(true)
              .a(io.a.c.a.b_2.a(
                  DetectiveMessages.GetCluesRequest.getDefaultInstance()))
              .b(io.a.c.a.b_2.a(
                  DetectiveMessages.ClueListResponse.getDefaultInstance()))
              .a();
        }
      }
    }
    return getGetCluesMethod;
  }

  /**
   * Creates a new async stub that supports all call types for the service
   */
  public static SingleServiceStub newStub(io.a.e_2 channel) {
    // Each call builds a new stub over the given channel. Stubs do not own the channel.
    return new SingleServiceStub(channel);
  }

  /**
   * Async stub for the bbdzt.SingleService service.
   */
  public static final class SingleServiceStub extends io.a.d.a_2 {
    /**
     * Lets the base class make a copy with different call options that keeps the same channel.
     */
    @Override
    protected io.a.d.a_2 b(io.a.e_2 channel, io.a.d_2 callOptions) {
      return createStub(channel, callOptions);
    }

    private SingleServiceStub(io.a.e_2 channel) {
      super(channel);
    }

    private SingleServiceStub(
        io.a.e_2 channel, io.a.d_2 callOptions) {
      super(channel, callOptions);
    }

    protected SingleServiceStub createStub(
        io.a.e_2 channel, io.a.d_2 callOptions) {
      return new SingleServiceStub(channel, callOptions);
    }

    public void checkPlaybook(DetectiveProtos.Contact request,
        io.a.d.f<DetectiveProtos.UserInfo2> responseObserver) {
      // Unary call: the observer receives a single response or an error.
      io.a.d.d_2.a(a().a(getCheckPlaybookMethod(), b()), request, responseObserver);
    }

    public void newSession(DetectiveProtos.Invite request,
        io.a.d.f<DetectiveMessages.RoomStateResponse> responseObserver) {
      // Streaming call through a different helper: the observer may receive many RoomStateResponse
      // messages before it completes.
      io.a.d.d_2.b(a().a(getNewSessionMethod(), b()), request, responseObserver);
    }

    public void heartbeat(CommonProto.HeartbeatRequest request,
        io.a.d.f<CommonProto.GeneralResponse> responseObserver) {
      io.a.d.d_2.a(a().a(getHeartbeatMethod(), b()), request, responseObserver);
    }

    public void continueStory(DetectiveProtos.LoginRequest request,
        io.a.d.f<DetectiveProtos.Snapshot> responseObserver) {
      io.a.d.d_2.a(a().a(getContinueStoryMethod(), b()), request, responseObserver);
    }

    public void makeChoice(DetectiveProtos.Profile request,
        io.a.d.f<DetectiveProtos.Snapshot> responseObserver) {
      io.a.d.d_2.a(a().a(getMakeChoiceMethod(), b()), request, responseObserver);
    }

    public void getLatestCheckpoint(DetectiveProtos.Device request,
        io.a.d.f<DetectiveProtos.StampWrapper> responseObserver) {
      io.a.d.d_2.a(a().a(getGetLatestCheckpointMethod(), b()), request, responseObserver);
    }

    public void saveCheckpoint(DetectiveProtos.Account request,
        io.a.d.f<CommonProto.GeneralResponse> responseObserver) {
      io.a.d.d_2.a(a().a(getSaveCheckpointMethod(), b()), request, responseObserver);
    }

    public void loadCheckpoint(DetectiveProtos.Credential request,
        io.a.d.f<CommonProto.GeneralResponse> responseObserver) {
      io.a.d.d_2.a(a().a(getLoadCheckpointMethod(), b()), request, responseObserver);
    }

    public void getMemories(DetectiveProtos.Code request,
        io.a.d.f<DetectiveProtos.GroupList> responseObserver) {
      io.a.d.d_2.a(a().a(getGetMemoriesMethod(), b()), request, responseObserver);
    }

    public void getUnlockedCharacters(DetectiveProtos.Tag request,
        io.a.d.f<DetectiveProtos.StringList> responseObserver) {
      io.a.d.d_2.a(a().a(getGetUnlockedCharactersMethod(), b()), request, responseObserver);
    }

    public void getAchievements(DetectiveProtos.Caption request,
        io.a.d.f<DetectiveProtos.RecordList> responseObserver) {
      io.a.d.d_2.a(a().a(getGetAchievementsMethod(), b()), request, responseObserver);
    }

    public void getClues(DetectiveMessages.GetCluesRequest request,
        io.a.d.f<DetectiveMessages.ClueListResponse> responseObserver) {
      // Every stub method fetches its descriptor through the lazy getter, so the first call also
      // pays for building it.
      io.a.d.d_2.a(a().a(getGetCluesMethod(), b()), request, responseObserver);
    }
  }
}
