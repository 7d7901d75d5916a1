/*
 * Describes the seventeen unary RPCs of the bbdzt.HostService service and provides an asynchronous
 * stub that calls them. For each RPC, a public getter lazily builds a MethodDescriptor that pairs
 * a request message with a response message, fixes its wire name as the service name plus a
 * Host-prefixed method name, and attaches protobuf-lite marshallers. Each descriptor is cached in
 * a volatile static field that is written only under a lock on the class. HostServiceStub's
 * methods look up the matching descriptor, open a fresh call on the stub's channel with its call
 * options, and pass the request and a StreamObserver to ClientCalls.asyncUnaryCall.
 */
package com.zalranor.detective;

public final class HostServiceGrpc {

    /**
     * Private, so the class is never instantiated and serves only as a holder for static
     * descriptors and the stub factory.
     */
    private HostServiceGrpc() {
    }

    /**
     * Joined to each method name with a slash by generateFullMethodName; for example,
     * "HostGetScenes" becomes "bbdzt.HostService/HostGetScenes". Changing this value renames every
     * RPC below on the wire, and it must match what the server registers.
     */
    public static final String SERVICE_NAME = "bbdzt.HostService";

    // Static method descriptors that strictly reflect the proto.
    private static volatile io.grpc.MethodDescriptor<ApiRequests.GetScenesRequest,
            ApiRequests.GetScenesResponse> getGetScenesMethod;

    /**
     * Returns the descriptor for HostGetScenes, which takes a GetScenesRequest and yields a
     * GetScenesResponse. Every getScenes call on the stub goes through this getter.
     */
    public static io.grpc.MethodDescriptor<ApiRequests.GetScenesRequest,
            ApiRequests.GetScenesResponse> getGetScenesMethod() {
        io.grpc.MethodDescriptor<ApiRequests.GetScenesRequest, ApiRequests.GetScenesResponse> getGetScenesMethod;
        // A single volatile read into a local. Once the descriptor exists, callers return it from
        // here without touching the lock.
        if ((getGetScenesMethod = HostServiceGrpc.getGetScenesMethod) == null) {
            // The monitor is the class object itself, shared by all seventeen getters. First-time
            // builds of different descriptors therefore wait on one another, but after that no
            // getter takes the lock.
            synchronized (HostServiceGrpc.class) {
                // The second check under the lock catches a descriptor that another thread stored
                // while this one waited. This keeps the field from ever being replaced by a
                // second, separately built instance.
                if ((getGetScenesMethod = HostServiceGrpc.getGetScenesMethod) == null) {
                    // Assigns the field and the local together. The volatile write publishes the
                    // completed descriptor to threads that later read it without locking.
                    HostServiceGrpc.getGetScenesMethod = getGetScenesMethod =
                            io.grpc.MethodDescriptor.<ApiRequests.GetScenesRequest, ApiRequests.GetScenesResponse>newBuilder()
                                    .setType(io.grpc.MethodDescriptor.MethodType.UNARY)
                                    .setFullMethodName(io.grpc.MethodDescriptor.generateFullMethodName(SERVICE_NAME, "HostGetScenes"))
                                    .setSampledToLocalTracing(true)
                                    .setRequestMarshaller(io.grpc.protobuf.lite.ProtoLiteUtils.marshaller(
                                            ApiRequests.GetScenesRequest.getDefaultInstance()))
                                    .setResponseMarshaller(io.grpc.protobuf.lite.ProtoLiteUtils.marshaller(
                                            ApiRequests.GetScenesResponse.getDefaultInstance()))
                                    .build();
                }
            }
        }
        // Never null here: the value is either the cached descriptor or the one just built.
        return getGetScenesMethod;
    }

    /**
     * Cached descriptor for HostChangeScene. It stays null until getChangeSceneMethod first runs
     * and is written only while holding the class monitor.
     */
    private static volatile io.grpc.MethodDescriptor<ApiRequests.ChangeSceneRequest,
            CommonProto.GeneralResponse> getChangeSceneMethod;

    /**
     * HostChangeScene sends a ChangeSceneRequest and receives CommonProto.GeneralResponse, the
     * response type shared by eleven of the seventeen RPCs in this service.
     */
    public static io.grpc.MethodDescriptor<ApiRequests.ChangeSceneRequest,
            CommonProto.GeneralResponse> getChangeSceneMethod() {
        io.grpc.MethodDescriptor<ApiRequests.ChangeSceneRequest, CommonProto.GeneralResponse> getChangeSceneMethod;
        if ((getChangeSceneMethod = HostServiceGrpc.getChangeSceneMethod) == null) {
            synchronized (HostServiceGrpc.class) {
                if ((getChangeSceneMethod = HostServiceGrpc.getChangeSceneMethod) == null) {
                    HostServiceGrpc.getChangeSceneMethod = getChangeSceneMethod =
                            io.grpc.MethodDescriptor.<ApiRequests.ChangeSceneRequest, CommonProto.GeneralResponse>newBuilder()
                                    .setType(io.grpc.MethodDescriptor.MethodType.UNARY)
                                    .setFullMethodName(io.grpc.MethodDescriptor.generateFullMethodName(SERVICE_NAME, "HostChangeScene"))
                                    .setSampledToLocalTracing(true)
                                    .setRequestMarshaller(io.grpc.protobuf.lite.ProtoLiteUtils.marshaller(
                                            ApiRequests.ChangeSceneRequest.getDefaultInstance()))
                                    .setResponseMarshaller(io.grpc.protobuf.lite.ProtoLiteUtils.marshaller(
                                            CommonProto.GeneralResponse.getDefaultInstance()))
                                    .build();
                }
            }
        }
        return getChangeSceneMethod;
    }

    /**
     * Cached descriptor for HostSetSceneTitle, filled once by the getter below.
     */
    private static volatile io.grpc.MethodDescriptor<ApiRequests.SetSceneTitleRequest,
            CommonProto.GeneralResponse> getSetSceneTitleMethod;

    /**
     * Its wire name resolves to "bbdzt.HostService/HostSetSceneTitle". It sends a
     * SetSceneTitleRequest and receives a GeneralResponse.
     */
    public static io.grpc.MethodDescriptor<ApiRequests.SetSceneTitleRequest,
            CommonProto.GeneralResponse> getSetSceneTitleMethod() {
        io.grpc.MethodDescriptor<ApiRequests.SetSceneTitleRequest, CommonProto.GeneralResponse> getSetSceneTitleMethod;
        if ((getSetSceneTitleMethod = HostServiceGrpc.getSetSceneTitleMethod) == null) {
            synchronized (HostServiceGrpc.class) {
                if ((getSetSceneTitleMethod = HostServiceGrpc.getSetSceneTitleMethod) == null) {
                    HostServiceGrpc.getSetSceneTitleMethod = getSetSceneTitleMethod =
                            io.grpc.MethodDescriptor.<ApiRequests.SetSceneTitleRequest, CommonProto.GeneralResponse>newBuilder()
                                    .setType(io.grpc.MethodDescriptor.MethodType.UNARY)
                                    .setFullMethodName(io.grpc.MethodDescriptor.generateFullMethodName(SERVICE_NAME, "HostSetSceneTitle"))
                                    .setSampledToLocalTracing(true)
                                    .setRequestMarshaller(io.grpc.protobuf.lite.ProtoLiteUtils.marshaller(
                                            ApiRequests.SetSceneTitleRequest.getDefaultInstance()))
                                    .setResponseMarshaller(io.grpc.protobuf.lite.ProtoLiteUtils.marshaller(
                                            CommonProto.GeneralResponse.getDefaultInstance()))
                                    .build();
                }
            }
        }
        return getSetSceneTitleMethod;
    }

    /**
     * Cached descriptor for HostTogglePrivateChat. The request type name puts its words in a
     * different order from the getter and the wire name.
     */
    private static volatile io.grpc.MethodDescriptor<ApiRequests.PrivateChatToggleRequest,
            CommonProto.GeneralResponse> getTogglePrivateChatMethod;

    /**
     * The Java getter, the stub method togglePrivateChat and the wire name "HostTogglePrivateChat"
     * all start with Toggle, while the message they carry is PrivateChatToggleRequest. A
     * GeneralResponse comes back.
     */
    public static io.grpc.MethodDescriptor<ApiRequests.PrivateChatToggleRequest,
            CommonProto.GeneralResponse> getTogglePrivateChatMethod() {
        io.grpc.MethodDescriptor<ApiRequests.PrivateChatToggleRequest, CommonProto.GeneralResponse> getTogglePrivateChatMethod;
        if ((getTogglePrivateChatMethod = HostServiceGrpc.getTogglePrivateChatMethod) == null) {
            synchronized (HostServiceGrpc.class) {
                if ((getTogglePrivateChatMethod = HostServiceGrpc.getTogglePrivateChatMethod) == null) {
                    HostServiceGrpc.getTogglePrivateChatMethod = getTogglePrivateChatMethod =
                            io.grpc.MethodDescriptor.<ApiRequests.PrivateChatToggleRequest, CommonProto.GeneralResponse>newBuilder()
                                    .setType(io.grpc.MethodDescriptor.MethodType.UNARY)
                                    .setFullMethodName(io.grpc.MethodDescriptor.generateFullMethodName(SERVICE_NAME, "HostTogglePrivateChat"))
                                    .setSampledToLocalTracing(true)
                                    .setRequestMarshaller(io.grpc.protobuf.lite.ProtoLiteUtils.marshaller(
                                            ApiRequests.PrivateChatToggleRequest.getDefaultInstance()))
                                    .setResponseMarshaller(io.grpc.protobuf.lite.ProtoLiteUtils.marshaller(
                                            CommonProto.GeneralResponse.getDefaultInstance()))
                                    .build();
                }
            }
        }
        return getTogglePrivateChatMethod;
    }

    /**
     * Cached descriptor for HostSetGlobalCountdown.
     */
    private static volatile io.grpc.MethodDescriptor<ApiRequests.SetGlobalCountdownRequest,
            CommonProto.GeneralResponse> getSetGlobalCountdownMethod;

    /**
     * Pairs SetGlobalCountdownRequest with GeneralResponse. This request type is separate from the
     * CountDownRequest that HostNewVote sends.
     */
    public static io.grpc.MethodDescriptor<ApiRequests.SetGlobalCountdownRequest,
            CommonProto.GeneralResponse> getSetGlobalCountdownMethod() {
        io.grpc.MethodDescriptor<ApiRequests.SetGlobalCountdownRequest, CommonProto.GeneralResponse> getSetGlobalCountdownMethod;
        if ((getSetGlobalCountdownMethod = HostServiceGrpc.getSetGlobalCountdownMethod) == null) {
            synchronized (HostServiceGrpc.class) {
                if ((getSetGlobalCountdownMethod = HostServiceGrpc.getSetGlobalCountdownMethod) == null) {
                    HostServiceGrpc.getSetGlobalCountdownMethod = getSetGlobalCountdownMethod =
                            io.grpc.MethodDescriptor.<ApiRequests.SetGlobalCountdownRequest, CommonProto.GeneralResponse>newBuilder()
                                    .setType(io.grpc.MethodDescriptor.MethodType.UNARY)
                                    .setFullMethodName(io.grpc.MethodDescriptor.generateFullMethodName(SERVICE_NAME, "HostSetGlobalCountdown"))
                                    .setSampledToLocalTracing(true)
                                    .setRequestMarshaller(io.grpc.protobuf.lite.ProtoLiteUtils.marshaller(
                                            ApiRequests.SetGlobalCountdownRequest.getDefaultInstance()))
                                    .setResponseMarshaller(io.grpc.protobuf.lite.ProtoLiteUtils.marshaller(
                                            CommonProto.GeneralResponse.getDefaultInstance()))
                                    .build();
                }
            }
        }
        return getSetGlobalCountdownMethod;
    }

    /**
     * Cached descriptor for HostGetPlaces.
     */
    private static volatile io.grpc.MethodDescriptor<ApiRequests.PlaceListRequest,
            ApiRequests.PlaceListResponse> getGetPlacesMethod;

    /**
     * Sends a PlaceListRequest and receives a PlaceListResponse. This is one of four RPCs here
     * that return a type of their own rather than GeneralResponse or SwitchResponse.
     */
    public static io.grpc.MethodDescriptor<ApiRequests.PlaceListRequest,
            ApiRequests.PlaceListResponse> getGetPlacesMethod() {
        io.grpc.MethodDescriptor<ApiRequests.PlaceListRequest, ApiRequests.PlaceListResponse> getGetPlacesMethod;
        if ((getGetPlacesMethod = HostServiceGrpc.getGetPlacesMethod) == null) {
            synchronized (HostServiceGrpc.class) {
                if ((getGetPlacesMethod = HostServiceGrpc.getGetPlacesMethod) == null) {
                    HostServiceGrpc.getGetPlacesMethod = getGetPlacesMethod =
                            io.grpc.MethodDescriptor.<ApiRequests.PlaceListRequest, ApiRequests.PlaceListResponse>newBuilder()
                                    .setType(io.grpc.MethodDescriptor.MethodType.UNARY)
                                    .setFullMethodName(io.grpc.MethodDescriptor.generateFullMethodName(SERVICE_NAME, "HostGetPlaces"))
                                    .setSampledToLocalTracing(true)
                                    .setRequestMarshaller(io.grpc.protobuf.lite.ProtoLiteUtils.marshaller(
                                            ApiRequests.PlaceListRequest.getDefaultInstance()))
                                    .setResponseMarshaller(io.grpc.protobuf.lite.ProtoLiteUtils.marshaller(
                                            ApiRequests.PlaceListResponse.getDefaultInstance()))
                                    .build();
                }
            }
        }
        return getGetPlacesMethod;
    }

    /**
     * Cached descriptor for HostPlaceToggleVisible.
     */
    private static volatile io.grpc.MethodDescriptor<ApiRequests.VisibleSwitchRequest,
            ApiRequests.SwitchResponse> getPlaceToggleVisibleMethod;

    /**
     * Pairs VisibleSwitchRequest with SwitchResponse. SwitchResponse is returned only by this RPC
     * and HostPlaceToggleSkill, so the two single-place toggles share one result type.
     */
    public static io.grpc.MethodDescriptor<ApiRequests.VisibleSwitchRequest,
            ApiRequests.SwitchResponse> getPlaceToggleVisibleMethod() {
        io.grpc.MethodDescriptor<ApiRequests.VisibleSwitchRequest, ApiRequests.SwitchResponse> getPlaceToggleVisibleMethod;
        if ((getPlaceToggleVisibleMethod = HostServiceGrpc.getPlaceToggleVisibleMethod) == null) {
            synchronized (HostServiceGrpc.class) {
                if ((getPlaceToggleVisibleMethod = HostServiceGrpc.getPlaceToggleVisibleMethod) == null) {
                    HostServiceGrpc.getPlaceToggleVisibleMethod = getPlaceToggleVisibleMethod =
                            io.grpc.MethodDescriptor.<ApiRequests.VisibleSwitchRequest, ApiRequests.SwitchResponse>newBuilder()
                                    .setType(io.grpc.MethodDescriptor.MethodType.UNARY)
                                    .setFullMethodName(io.grpc.MethodDescriptor.generateFullMethodName(SERVICE_NAME, "HostPlaceToggleVisible"))
                                    .setSampledToLocalTracing(true)
                                    .setRequestMarshaller(io.grpc.protobuf.lite.ProtoLiteUtils.marshaller(
                                            ApiRequests.VisibleSwitchRequest.getDefaultInstance()))
                                    .setResponseMarshaller(io.grpc.protobuf.lite.ProtoLiteUtils.marshaller(
                                            ApiRequests.SwitchResponse.getDefaultInstance()))
                                    .build();
                }
            }
        }
        return getPlaceToggleVisibleMethod;
    }

    /**
     * Cached descriptor for HostPlaceChangeVisibleAll.
     */
    private static volatile io.grpc.MethodDescriptor<ApiRequests.AllVisibleRequest,
            CommonProto.GeneralResponse> getPlaceChangeVisibleAllMethod;

    /**
     * Takes an AllVisibleRequest and answers with the shared GeneralResponse, not the
     * SwitchResponse used by the single-place visibility toggle.
     */
    public static io.grpc.MethodDescriptor<ApiRequests.AllVisibleRequest,
            CommonProto.GeneralResponse> getPlaceChangeVisibleAllMethod() {
        io.grpc.MethodDescriptor<ApiRequests.AllVisibleRequest, CommonProto.GeneralResponse> getPlaceChangeVisibleAllMethod;
        if ((getPlaceChangeVisibleAllMethod = HostServiceGrpc.getPlaceChangeVisibleAllMethod) == null) {
            synchronized (HostServiceGrpc.class) {
                if ((getPlaceChangeVisibleAllMethod = HostServiceGrpc.getPlaceChangeVisibleAllMethod) == null) {
                    HostServiceGrpc.getPlaceChangeVisibleAllMethod = getPlaceChangeVisibleAllMethod =
                            io.grpc.MethodDescriptor.<ApiRequests.AllVisibleRequest, CommonProto.GeneralResponse>newBuilder()
                                    .setType(io.grpc.MethodDescriptor.MethodType.UNARY)
                                    .setFullMethodName(io.grpc.MethodDescriptor.generateFullMethodName(SERVICE_NAME, "HostPlaceChangeVisibleAll"))
                                    .setSampledToLocalTracing(true)
                                    .setRequestMarshaller(io.grpc.protobuf.lite.ProtoLiteUtils.marshaller(
                                            ApiRequests.AllVisibleRequest.getDefaultInstance()))
                                    .setResponseMarshaller(io.grpc.protobuf.lite.ProtoLiteUtils.marshaller(
                                            CommonProto.GeneralResponse.getDefaultInstance()))
                                    .build();
                }
            }
        }
        return getPlaceChangeVisibleAllMethod;
    }

    /**
     * Cached descriptor for HostPlaceToggleSkill.
     */
    private static volatile io.grpc.MethodDescriptor<ApiRequests.SkillSwitchRequest,
            ApiRequests.SwitchResponse> getPlaceToggleSkillMethod;

    /**
     * Pairs SkillSwitchRequest with SwitchResponse, matching the shape of the visibility toggle
     * above. Its wire name is "bbdzt.HostService/HostPlaceToggleSkill".
     */
    public static io.grpc.MethodDescriptor<ApiRequests.SkillSwitchRequest,
            ApiRequests.SwitchResponse> getPlaceToggleSkillMethod() {
        io.grpc.MethodDescriptor<ApiRequests.SkillSwitchRequest, ApiRequests.SwitchResponse> getPlaceToggleSkillMethod;
        if ((getPlaceToggleSkillMethod = HostServiceGrpc.getPlaceToggleSkillMethod) == null) {
            synchronized (HostServiceGrpc.class) {
                if ((getPlaceToggleSkillMethod = HostServiceGrpc.getPlaceToggleSkillMethod) == null) {
                    HostServiceGrpc.getPlaceToggleSkillMethod = getPlaceToggleSkillMethod =
                            io.grpc.MethodDescriptor.<ApiRequests.SkillSwitchRequest, ApiRequests.SwitchResponse>newBuilder()
                                    .setType(io.grpc.MethodDescriptor.MethodType.UNARY)
                                    .setFullMethodName(io.grpc.MethodDescriptor.generateFullMethodName(SERVICE_NAME, "HostPlaceToggleSkill"))
                                    .setSampledToLocalTracing(true)
                                    .setRequestMarshaller(io.grpc.protobuf.lite.ProtoLiteUtils.marshaller(
                                            ApiRequests.SkillSwitchRequest.getDefaultInstance()))
                                    .setResponseMarshaller(io.grpc.protobuf.lite.ProtoLiteUtils.marshaller(
                                            ApiRequests.SwitchResponse.getDefaultInstance()))
                                    .build();
                }
            }
        }
        return getPlaceToggleSkillMethod;
    }

    /**
     * Cached descriptor for HostPlaceChangeSkillAll.
     */
    private static volatile io.grpc.MethodDescriptor<ApiRequests.AllSurveyRequest,
            CommonProto.GeneralResponse> getPlaceChangeSkillAllMethod;

    /**
     * The request message is AllSurveyRequest, whose name does not echo the RPC's, so look it up
     * by the type given here when changing the contract. The response is GeneralResponse.
     */
    public static io.grpc.MethodDescriptor<ApiRequests.AllSurveyRequest,
            CommonProto.GeneralResponse> getPlaceChangeSkillAllMethod() {
        io.grpc.MethodDescriptor<ApiRequests.AllSurveyRequest, CommonProto.GeneralResponse> getPlaceChangeSkillAllMethod;
        if ((getPlaceChangeSkillAllMethod = HostServiceGrpc.getPlaceChangeSkillAllMethod) == null) {
            synchronized (HostServiceGrpc.class) {
                if ((getPlaceChangeSkillAllMethod = HostServiceGrpc.getPlaceChangeSkillAllMethod) == null) {
                    HostServiceGrpc.getPlaceChangeSkillAllMethod = getPlaceChangeSkillAllMethod =
                            io.grpc.MethodDescriptor.<ApiRequests.AllSurveyRequest, CommonProto.GeneralResponse>newBuilder()
                                    .setType(io.grpc.MethodDescriptor.MethodType.UNARY)
                                    .setFullMethodName(io.grpc.MethodDescriptor.generateFullMethodName(SERVICE_NAME, "HostPlaceChangeSkillAll"))
                                    .setSampledToLocalTracing(true)
                                    .setRequestMarshaller(io.grpc.protobuf.lite.ProtoLiteUtils.marshaller(
                                            ApiRequests.AllSurveyRequest.getDefaultInstance()))
                                    .setResponseMarshaller(io.grpc.protobuf.lite.ProtoLiteUtils.marshaller(
                                            CommonProto.GeneralResponse.getDefaultInstance()))
                                    .build();
                }
            }
        }
        return getPlaceChangeSkillAllMethod;
    }

    /**
     * Cached descriptor for HostGetStories.
     */
    private static volatile io.grpc.MethodDescriptor<ApiRequests.StoryListRequest,
            ApiRequests.StoryListResponse> getGetStoriesMethod;

    /**
     * Sends a StoryListRequest and receives a StoryListResponse. Its wire name resolves to
     * "bbdzt.HostService/HostGetStories".
     */
    public static io.grpc.MethodDescriptor<ApiRequests.StoryListRequest,
            ApiRequests.StoryListResponse> getGetStoriesMethod() {
        io.grpc.MethodDescriptor<ApiRequests.StoryListRequest, ApiRequests.StoryListResponse> getGetStoriesMethod;
        if ((getGetStoriesMethod = HostServiceGrpc.getGetStoriesMethod) == null) {
            synchronized (HostServiceGrpc.class) {
                if ((getGetStoriesMethod = HostServiceGrpc.getGetStoriesMethod) == null) {
                    HostServiceGrpc.getGetStoriesMethod = getGetStoriesMethod =
                            io.grpc.MethodDescriptor.<ApiRequests.StoryListRequest, ApiRequests.StoryListResponse>newBuilder()
                                    .setType(io.grpc.MethodDescriptor.MethodType.UNARY)
                                    .setFullMethodName(io.grpc.MethodDescriptor.generateFullMethodName(SERVICE_NAME, "HostGetStories"))
                                    .setSampledToLocalTracing(true)
                                    .setRequestMarshaller(io.grpc.protobuf.lite.ProtoLiteUtils.marshaller(
                                            ApiRequests.StoryListRequest.getDefaultInstance()))
                                    .setResponseMarshaller(io.grpc.protobuf.lite.ProtoLiteUtils.marshaller(
                                            ApiRequests.StoryListResponse.getDefaultInstance()))
                                    .build();
                }
            }
        }
        return getGetStoriesMethod;
    }

    /**
     * Cached descriptor for HostStoryDispatch.
     */
    private static volatile io.grpc.MethodDescriptor<ApiRequests.DispatchRequest,
            CommonProto.GeneralResponse> getStoryDispatchMethod;

    /**
     * Pairs DispatchRequest with GeneralResponse.
     */
    public static io.grpc.MethodDescriptor<ApiRequests.DispatchRequest,
            CommonProto.GeneralResponse> getStoryDispatchMethod() {
        io.grpc.MethodDescriptor<ApiRequests.DispatchRequest, CommonProto.GeneralResponse> getStoryDispatchMethod;
        if ((getStoryDispatchMethod = HostServiceGrpc.getStoryDispatchMethod) == null) {
            synchronized (HostServiceGrpc.class) {
                if ((getStoryDispatchMethod = HostServiceGrpc.getStoryDispatchMethod) == null) {
                    HostServiceGrpc.getStoryDispatchMethod = getStoryDispatchMethod =
                            io.grpc.MethodDescriptor.<ApiRequests.DispatchRequest, CommonProto.GeneralResponse>newBuilder()
                                    .setType(io.grpc.MethodDescriptor.MethodType.UNARY)
                                    .setFullMethodName(io.grpc.MethodDescriptor.generateFullMethodName(SERVICE_NAME, "HostStoryDispatch"))
                                    .setSampledToLocalTracing(true)
                                    .setRequestMarshaller(io.grpc.protobuf.lite.ProtoLiteUtils.marshaller(
                                            ApiRequests.DispatchRequest.getDefaultInstance()))
                                    .setResponseMarshaller(io.grpc.protobuf.lite.ProtoLiteUtils.marshaller(
                                            CommonProto.GeneralResponse.getDefaultInstance()))
                                    .build();
                }
            }
        }
        return getStoryDispatchMethod;
    }

    /**
     * Cached descriptor for HostGetAttributes. Its response type is CharacterList, whose name has
     * no Response suffix.
     */
    private static volatile io.grpc.MethodDescriptor<ApiRequests.CharacterListRequest,
            ApiRequests.CharacterList> getGetAttributesMethod;

    /**
     * Takes a CharacterListRequest and returns a CharacterList message directly. The stub method
     * getAttributes hands that message to its observer.
     */
    public static io.grpc.MethodDescriptor<ApiRequests.CharacterListRequest,
            ApiRequests.CharacterList> getGetAttributesMethod() {
        io.grpc.MethodDescriptor<ApiRequests.CharacterListRequest, ApiRequests.CharacterList> getGetAttributesMethod;
        if ((getGetAttributesMethod = HostServiceGrpc.getGetAttributesMethod) == null) {
            synchronized (HostServiceGrpc.class) {
                if ((getGetAttributesMethod = HostServiceGrpc.getGetAttributesMethod) == null) {
                    HostServiceGrpc.getGetAttributesMethod = getGetAttributesMethod =
                            io.grpc.MethodDescriptor.<ApiRequests.CharacterListRequest, ApiRequests.CharacterList>newBuilder()
                                    .setType(io.grpc.MethodDescriptor.MethodType.UNARY)
                                    .setFullMethodName(io.grpc.MethodDescriptor.generateFullMethodName(SERVICE_NAME, "HostGetAttributes"))
                                    .setSampledToLocalTracing(true)
                                    .setRequestMarshaller(io.grpc.protobuf.lite.ProtoLiteUtils.marshaller(
                                            ApiRequests.CharacterListRequest.getDefaultInstance()))
                                    .setResponseMarshaller(io.grpc.protobuf.lite.ProtoLiteUtils.marshaller(
                                            ApiRequests.CharacterList.getDefaultInstance()))
                                    .build();
                }
            }
        }
        return getGetAttributesMethod;
    }

    /**
     * Cached descriptor for HostAttributeIncr.
     */
    private static volatile io.grpc.MethodDescriptor<ApiRequests.AttrChangeRequest,
            CommonProto.GeneralResponse> getAttributeIncrMethod;

    /**
     * Pairs AttrChangeRequest with GeneralResponse. Its sibling, HostAttributeSet, uses the
     * distinct AttrSetRequest.
     */
    public static io.grpc.MethodDescriptor<ApiRequests.AttrChangeRequest,
            CommonProto.GeneralResponse> getAttributeIncrMethod() {
        io.grpc.MethodDescriptor<ApiRequests.AttrChangeRequest, CommonProto.GeneralResponse> getAttributeIncrMethod;
        if ((getAttributeIncrMethod = HostServiceGrpc.getAttributeIncrMethod) == null) {
            synchronized (HostServiceGrpc.class) {
                if ((getAttributeIncrMethod = HostServiceGrpc.getAttributeIncrMethod) == null) {
                    HostServiceGrpc.getAttributeIncrMethod = getAttributeIncrMethod =
                            io.grpc.MethodDescriptor.<ApiRequests.AttrChangeRequest, CommonProto.GeneralResponse>newBuilder()
                                    .setType(io.grpc.MethodDescriptor.MethodType.UNARY)
                                    .setFullMethodName(io.grpc.MethodDescriptor.generateFullMethodName(SERVICE_NAME, "HostAttributeIncr"))
                                    .setSampledToLocalTracing(true)
                                    .setRequestMarshaller(io.grpc.protobuf.lite.ProtoLiteUtils.marshaller(
                                            ApiRequests.AttrChangeRequest.getDefaultInstance()))
                                    .setResponseMarshaller(io.grpc.protobuf.lite.ProtoLiteUtils.marshaller(
                                            CommonProto.GeneralResponse.getDefaultInstance()))
                                    .build();
                }
            }
        }
        return getAttributeIncrMethod;
    }

    /**
     * Cached descriptor for HostAttributeSet.
     */
    private static volatile io.grpc.MethodDescriptor<ApiRequests.AttrSetRequest,
            CommonProto.GeneralResponse> getAttributeSetMethod;

    /**
     * Sends an AttrSetRequest and receives a GeneralResponse, under the wire name
     * "bbdzt.HostService/HostAttributeSet".
     */
    public static io.grpc.MethodDescriptor<ApiRequests.AttrSetRequest,
            CommonProto.GeneralResponse> getAttributeSetMethod() {
        io.grpc.MethodDescriptor<ApiRequests.AttrSetRequest, CommonProto.GeneralResponse> getAttributeSetMethod;
        if ((getAttributeSetMethod = HostServiceGrpc.getAttributeSetMethod) == null) {
            synchronized (HostServiceGrpc.class) {
                if ((getAttributeSetMethod = HostServiceGrpc.getAttributeSetMethod) == null) {
                    HostServiceGrpc.getAttributeSetMethod = getAttributeSetMethod =
                            io.grpc.MethodDescriptor.<ApiRequests.AttrSetRequest, CommonProto.GeneralResponse>newBuilder()
                                    .setType(io.grpc.MethodDescriptor.MethodType.UNARY)
                                    .setFullMethodName(io.grpc.MethodDescriptor.generateFullMethodName(SERVICE_NAME, "HostAttributeSet"))
                                    .setSampledToLocalTracing(true)
                                    .setRequestMarshaller(io.grpc.protobuf.lite.ProtoLiteUtils.marshaller(
                                            ApiRequests.AttrSetRequest.getDefaultInstance()))
                                    .setResponseMarshaller(io.grpc.protobuf.lite.ProtoLiteUtils.marshaller(
                                            CommonProto.GeneralResponse.getDefaultInstance()))
                                    .build();
                }
            }
        }
        return getAttributeSetMethod;
    }

    /**
     * Cached descriptor for HostNewVote.
     */
    private static volatile io.grpc.MethodDescriptor<ApiRequests.CountDownRequest,
            CommonProto.GeneralResponse> getNewVoteMethod;

    /**
     * The request type is CountDownRequest, so the message name does not follow the RPC name. The
     * response is GeneralResponse.
     */
    public static io.grpc.MethodDescriptor<ApiRequests.CountDownRequest,
            CommonProto.GeneralResponse> getNewVoteMethod() {
        io.grpc.MethodDescriptor<ApiRequests.CountDownRequest, CommonProto.GeneralResponse> getNewVoteMethod;
        if ((getNewVoteMethod = HostServiceGrpc.getNewVoteMethod) == null) {
            synchronized (HostServiceGrpc.class) {
                if ((getNewVoteMethod = HostServiceGrpc.getNewVoteMethod) == null) {
                    HostServiceGrpc.getNewVoteMethod = getNewVoteMethod =
                            io.grpc.MethodDescriptor.<ApiRequests.CountDownRequest, CommonProto.GeneralResponse>newBuilder()
                                    .setType(io.grpc.MethodDescriptor.MethodType.UNARY)
                                    .setFullMethodName(io.grpc.MethodDescriptor.generateFullMethodName(SERVICE_NAME, "HostNewVote"))
                                    .setSampledToLocalTracing(true)
                                    .setRequestMarshaller(io.grpc.protobuf.lite.ProtoLiteUtils.marshaller(
                                            ApiRequests.CountDownRequest.getDefaultInstance()))
                                    .setResponseMarshaller(io.grpc.protobuf.lite.ProtoLiteUtils.marshaller(
                                            CommonProto.GeneralResponse.getDefaultInstance()))
                                    .build();
                }
            }
        }
        return getNewVoteMethod;
    }

    /**
     * Cached descriptor for HostEndGame, the last of the seventeen descriptors in this class.
     */
    private static volatile io.grpc.MethodDescriptor<ApiRequests.GameRequest,
            CommonProto.GeneralResponse> getEndGameMethod;

    /**
     * Sends a GameRequest and receives a GeneralResponse under the wire name
     * "bbdzt.HostService/HostEndGame".
     */
    public static io.grpc.MethodDescriptor<ApiRequests.GameRequest,
            CommonProto.GeneralResponse> getEndGameMethod() {
        io.grpc.MethodDescriptor<ApiRequests.GameRequest, CommonProto.GeneralResponse> getEndGameMethod;
        if ((getEndGameMethod = HostServiceGrpc.getEndGameMethod) == null) {
            synchronized (HostServiceGrpc.class) {
                if ((getEndGameMethod = HostServiceGrpc.getEndGameMethod) == null) {
                    HostServiceGrpc.getEndGameMethod = getEndGameMethod =
                            io.grpc.MethodDescriptor.<ApiRequests.GameRequest, CommonProto.GeneralResponse>newBuilder()
                                    .setType(io.grpc.MethodDescriptor.MethodType.UNARY)
                                    .setFullMethodName(io.grpc.MethodDescriptor.generateFullMethodName(SERVICE_NAME, "HostEndGame"))
                                    .setSampledToLocalTracing(true)
                                    .setRequestMarshaller(io.grpc.protobuf.lite.ProtoLiteUtils.marshaller(
                                            ApiRequests.GameRequest.getDefaultInstance()))
                                    .setResponseMarshaller(io.grpc.protobuf.lite.ProtoLiteUtils.marshaller(
                                            CommonProto.GeneralResponse.getDefaultInstance()))
                                    .build();
                }
            }
        }
        return getEndGameMethod;
    }

    /**
     * Creates a new async stub that supports all call types for the service
     */
    public static HostServiceStub newStub(io.grpc.Channel channel) {
        // Each call wraps the given channel with default CallOptions. The stub holds only the
        // channel and its options, so one instance can be reused for many calls.
        return new HostServiceStub(channel);
    }

    /**
     * To change settings, use AbstractStub's with-methods, which return a new HostServiceStub
     * through build and leave this instance as it was.
     */
    public static final class HostServiceStub extends io.grpc.stub.AbstractStub<HostServiceStub> {
        private HostServiceStub(
                io.grpc.Channel channel) {
            super(channel);
        }

        private HostServiceStub(
                io.grpc.Channel channel,
                io.grpc.CallOptions callOptions) {
            super(channel, callOptions);
        }

        @Override
        protected HostServiceStub build(io.grpc.Channel channel,
                io.grpc.CallOptions callOptions) {
            // Called by AbstractStub when deriving a configured copy. It must return this same
            // stub type so that with-methods keep exposing the host RPCs.
            return new HostServiceStub(channel, callOptions);
        }

        public void getScenes(ApiRequests.GetScenesRequest request,
                              io.grpc.stub.StreamObserver<ApiRequests.GetScenesResponse> responseObserver) {
            // Non-blocking: starts HostGetScenes and returns. The GetScenesResponse reaches
            // responseObserver through onNext followed by onCompleted, or a failure reaches it
            // through onError.
            io.grpc.stub.ClientCalls.asyncUnaryCall(getChannel().newCall(getGetScenesMethod(), getCallOptions()), request, responseObserver);
        }

        public void changeScene(ApiRequests.ChangeSceneRequest request,
                                io.grpc.stub.StreamObserver<CommonProto.GeneralResponse> responseObserver) {
            // Creates a new ClientCall on every invocation, so several changeScene calls can be in
            // flight on one stub at once. Each call uses the stub's current CallOptions, such as a
            // deadline.
            io.grpc.stub.ClientCalls.asyncUnaryCall(getChannel().newCall(getChangeSceneMethod(), getCallOptions()), request, responseObserver);
        }

        public void setSceneTitle(ApiRequests.SetSceneTitleRequest request,
                                  io.grpc.stub.StreamObserver<CommonProto.GeneralResponse> responseObserver) {
            // Sends under "bbdzt.HostService/HostSetSceneTitle", and the observer receives a
            // GeneralResponse.
            io.grpc.stub.ClientCalls.asyncUnaryCall(getChannel().newCall(getSetSceneTitleMethod(), getCallOptions()), request, responseObserver);
        }

        public void togglePrivateChat(ApiRequests.PrivateChatToggleRequest request,
                                      io.grpc.stub.StreamObserver<CommonProto.GeneralResponse> responseObserver) {
            // The observer type is GeneralResponse, the same type most host RPCs return, so
            // callers tell replies apart by which call they made.
            io.grpc.stub.ClientCalls.asyncUnaryCall(getChannel().newCall(getTogglePrivateChatMethod(), getCallOptions()), request, responseObserver);
        }

        public void setGlobalCountdown(ApiRequests.SetGlobalCountdownRequest request,
                                       io.grpc.stub.StreamObserver<CommonProto.GeneralResponse> responseObserver) {
            // Fetches its descriptor lazily through getSetGlobalCountdownMethod, so the first call
            // may briefly take the class monitor.
            io.grpc.stub.ClientCalls.asyncUnaryCall(getChannel().newCall(getSetGlobalCountdownMethod(), getCallOptions()), request, responseObserver);
        }

        public void getPlaces(ApiRequests.PlaceListRequest request,
                              io.grpc.stub.StreamObserver<ApiRequests.PlaceListResponse> responseObserver) {
            // Delivers the PlaceListResponse to the observer asynchronously. This method itself
            // returns nothing and does not wait.
            io.grpc.stub.ClientCalls.asyncUnaryCall(getChannel().newCall(getGetPlacesMethod(), getCallOptions()), request, responseObserver);
        }

        public void placeToggleVisible(ApiRequests.VisibleSwitchRequest request,
                                       io.grpc.stub.StreamObserver<ApiRequests.SwitchResponse> responseObserver) {
            // The observer receives a SwitchResponse rather than a GeneralResponse.
            io.grpc.stub.ClientCalls.asyncUnaryCall(getChannel().newCall(getPlaceToggleVisibleMethod(), getCallOptions()), request, responseObserver);
        }

        public void placeChangeVisibleAll(ApiRequests.AllVisibleRequest request,
                                          io.grpc.stub.StreamObserver<CommonProto.GeneralResponse> responseObserver) {
            // Unlike placeToggleVisible, this reports back with a GeneralResponse.
            io.grpc.stub.ClientCalls.asyncUnaryCall(getChannel().newCall(getPlaceChangeVisibleAllMethod(), getCallOptions()), request, responseObserver);
        }

        public void placeToggleSkill(ApiRequests.SkillSwitchRequest request,
                                     io.grpc.stub.StreamObserver<ApiRequests.SwitchResponse> responseObserver) {
            // Shares SwitchResponse with placeToggleVisible, so one observer implementation can
            // serve both toggles.
            io.grpc.stub.ClientCalls.asyncUnaryCall(getChannel().newCall(getPlaceToggleSkillMethod(), getCallOptions()), request, responseObserver);
        }

        public void placeChangeSkillAll(ApiRequests.AllSurveyRequest request,
                                        io.grpc.stub.StreamObserver<CommonProto.GeneralResponse> responseObserver) {
            // Sends an AllSurveyRequest as the request for HostPlaceChangeSkillAll.
            io.grpc.stub.ClientCalls.asyncUnaryCall(getChannel().newCall(getPlaceChangeSkillAllMethod(), getCallOptions()), request, responseObserver);
        }

        public void getStories(ApiRequests.StoryListRequest request,
                               io.grpc.stub.StreamObserver<ApiRequests.StoryListResponse> responseObserver) {
            // The StoryListResponse arrives through onNext followed by onCompleted. A failed call
            // produces only onError.
            io.grpc.stub.ClientCalls.asyncUnaryCall(getChannel().newCall(getGetStoriesMethod(), getCallOptions()), request, responseObserver);
        }

        public void storyDispatch(ApiRequests.DispatchRequest request,
                                  io.grpc.stub.StreamObserver<CommonProto.GeneralResponse> responseObserver) {
            // Carries a DispatchRequest for HostStoryDispatch, and the reply is a GeneralResponse.
            io.grpc.stub.ClientCalls.asyncUnaryCall(getChannel().newCall(getStoryDispatchMethod(), getCallOptions()), request, responseObserver);
        }

        public void getAttributes(ApiRequests.CharacterListRequest request,
                                  io.grpc.stub.StreamObserver<ApiRequests.CharacterList> responseObserver) {
            // Hands the CharacterList message itself to the observer, since the RPC has no
            // separate response wrapper.
            io.grpc.stub.ClientCalls.asyncUnaryCall(getChannel().newCall(getGetAttributesMethod(), getCallOptions()), request, responseObserver);
        }

        public void attributeIncr(ApiRequests.AttrChangeRequest request,
                                  io.grpc.stub.StreamObserver<CommonProto.GeneralResponse> responseObserver) {
            // Uses AttrChangeRequest, whereas attributeSet below uses AttrSetRequest. Both RPCs
            // reply with GeneralResponse.
            io.grpc.stub.ClientCalls.asyncUnaryCall(getChannel().newCall(getAttributeIncrMethod(), getCallOptions()), request, responseObserver);
        }

        public void attributeSet(ApiRequests.AttrSetRequest request,
                                 io.grpc.stub.StreamObserver<CommonProto.GeneralResponse> responseObserver) {
            // Sends under "bbdzt.HostService/HostAttributeSet" with the stub's current call
            // options.
            io.grpc.stub.ClientCalls.asyncUnaryCall(getChannel().newCall(getAttributeSetMethod(), getCallOptions()), request, responseObserver);
        }

        public void newVote(ApiRequests.CountDownRequest request,
                            io.grpc.stub.StreamObserver<CommonProto.GeneralResponse> responseObserver) {
            // Sends a CountDownRequest for HostNewVote, and the observer gets a GeneralResponse.
            io.grpc.stub.ClientCalls.asyncUnaryCall(getChannel().newCall(getNewVoteMethod(), getCallOptions()), request, responseObserver);
        }

        public void endGame(ApiRequests.GameRequest request,
                            io.grpc.stub.StreamObserver<CommonProto.GeneralResponse> responseObserver) {
            // Starts HostEndGame with a GameRequest and returns immediately. Any failure reaches
            // the observer through onError.
            io.grpc.stub.ClientCalls.asyncUnaryCall(getChannel().newCall(getEndGameMethod(), getCallOptions()), request, responseObserver);
        }
    }

}
