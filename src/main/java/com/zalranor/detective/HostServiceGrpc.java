package com.zalranor.detective;

/**
 * Holds the lazily built descriptors for the host-side RPCs of "bbdzt.HostService" and a factory
 * for its stub. Every call is unary.
 */
public final class HostServiceGrpc {

    private HostServiceGrpc() {
    }

    /**
     * Every descriptor name is built from this prefix, so changing it redirects all sixteen calls
     * at once and must match the server.
     */
    public static final String SERVICE_NAME = "bbdzt.HostService";

    // Static method descriptors that strictly reflect the proto.
    private static volatile io.a.ap<ApiRequests.GetScenesRequest,
            ApiRequests.GetScenesResponse> getGetScenesMethod;

    /**
     * The Java accessor name does not match the wire name. This one sends "HostGetScenes", and
     * only that quoted string has to agree with the server.
     */
    public static io.a.ap<ApiRequests.GetScenesRequest,
            ApiRequests.GetScenesResponse> getGetScenesMethod() {
        io.a.ap<ApiRequests.GetScenesRequest, ApiRequests.GetScenesResponse> getGetScenesMethod;
        // This is the fast path: once the field is set, no lock is taken.
        if ((getGetScenesMethod = HostServiceGrpc.getGetScenesMethod) == null) {
            // All descriptors in this class share the class lock, so first-time builds of
            // different methods serialize against each other. That is harmless because each runs
            // at most once per field.
            synchronized (HostServiceGrpc.class) {
                // The second check inside the lock means a thread that lost the race reuses the
                // winner's descriptor instead of building another one.
                if ((getGetScenesMethod = HostServiceGrpc.getGetScenesMethod) == null) {
                    // The field must stay volatile for this assignment to be seen fully
                    // constructed by threads that skip the lock.
                    HostServiceGrpc.getGetScenesMethod = getGetScenesMethod =
                            io.a.ap.<ApiRequests.GetScenesRequest, ApiRequests.GetScenesResponse>h()
                                    .a(io.a.ap.c_2.UNARY)
                                    .a(io.a.ap.a(SERVICE_NAME, "HostGetScenes"))
                                    .c(true)
                                    .a(io.a.c.a.b_2.a(
                                            ApiRequests.GetScenesRequest.getDefaultInstance()))
                                    .b(io.a.c.a.b_2.a(
                                            ApiRequests.GetScenesResponse.getDefaultInstance()))
                                    .a();
                }
            }
        }
        return getGetScenesMethod;
    }

    private static volatile io.a.ap<ApiRequests.ChangeSceneRequest,
            CommonProto.GeneralResponse> getChangeSceneMethod;

    /**
     * This builds "HostChangeScene" and answers with the shared GeneralResponse type used by most
     * mutating calls here.
     */
    public static io.a.ap<ApiRequests.ChangeSceneRequest,
            CommonProto.GeneralResponse> getChangeSceneMethod() {
        io.a.ap<ApiRequests.ChangeSceneRequest, CommonProto.GeneralResponse> getChangeSceneMethod;
        if ((getChangeSceneMethod = HostServiceGrpc.getChangeSceneMethod) == null) {
            synchronized (HostServiceGrpc.class) {
                if ((getChangeSceneMethod = HostServiceGrpc.getChangeSceneMethod) == null) {
                    HostServiceGrpc.getChangeSceneMethod = getChangeSceneMethod =
                            io.a.ap.<ApiRequests.ChangeSceneRequest, CommonProto.GeneralResponse>h()
                                    .a(io.a.ap.c_2.UNARY)
                                    .a(io.a.ap.a(SERVICE_NAME, "HostChangeScene"))
                                    .c(true)
                                    .a(io.a.c.a.b_2.a(
                                            ApiRequests.ChangeSceneRequest.getDefaultInstance()))
                                    .b(io.a.c.a.b_2.a(
                                            CommonProto.GeneralResponse.getDefaultInstance()))
                                    .a();
                }
            }
        }
        return getChangeSceneMethod;
    }

    private static volatile io.a.ap<ApiRequests.SetSceneTitleRequest,
            CommonProto.GeneralResponse> getSetSceneTitleMethod;

    /**
     * This builds "HostSetSceneTitle", following the same lazy, build-once pattern.
     */
    public static io.a.ap<ApiRequests.SetSceneTitleRequest,
            CommonProto.GeneralResponse> getSetSceneTitleMethod() {
        io.a.ap<ApiRequests.SetSceneTitleRequest, CommonProto.GeneralResponse> getSetSceneTitleMethod;
        if ((getSetSceneTitleMethod = HostServiceGrpc.getSetSceneTitleMethod) == null) {
            synchronized (HostServiceGrpc.class) {
                if ((getSetSceneTitleMethod = HostServiceGrpc.getSetSceneTitleMethod) == null) {
                    HostServiceGrpc.getSetSceneTitleMethod = getSetSceneTitleMethod =
                            io.a.ap.<ApiRequests.SetSceneTitleRequest, CommonProto.GeneralResponse>h()
                                    .a(io.a.ap.c_2.UNARY)
                                    .a(io.a.ap.a(SERVICE_NAME, "HostSetSceneTitle"))
                                    .c(true)
                                    .a(io.a.c.a.b_2.a(
                                            ApiRequests.SetSceneTitleRequest.getDefaultInstance()))
                                    .b(io.a.c.a.b_2.a(
                                            CommonProto.GeneralResponse.getDefaultInstance()))
                                    .a();
                }
            }
        }
        return getSetSceneTitleMethod;
    }

    private static volatile io.a.ap<ApiRequests.PrivateChatToggleRequest,
            CommonProto.GeneralResponse> getTogglePrivateChatMethod;

    /**
     * The wire name is "HostTogglePrivateChat", while the Java request type is named
     * PrivateChatToggleRequest. Keep the pairing of descriptor types with stub methods exact.
     */
    public static io.a.ap<ApiRequests.PrivateChatToggleRequest,
            CommonProto.GeneralResponse> getTogglePrivateChatMethod() {
        io.a.ap<ApiRequests.PrivateChatToggleRequest, CommonProto.GeneralResponse> getTogglePrivateChatMethod;
        if ((getTogglePrivateChatMethod = HostServiceGrpc.getTogglePrivateChatMethod) == null) {
            synchronized (HostServiceGrpc.class) {
                if ((getTogglePrivateChatMethod = HostServiceGrpc.getTogglePrivateChatMethod) == null) {
                    HostServiceGrpc.getTogglePrivateChatMethod = getTogglePrivateChatMethod =
                            io.a.ap.<ApiRequests.PrivateChatToggleRequest, CommonProto.GeneralResponse>h()
                                    .a(io.a.ap.c_2.UNARY)
                                    .a(io.a.ap.a(SERVICE_NAME, "HostTogglePrivateChat"))
                                    .c(true)
                                    .a(io.a.c.a.b_2.a(
                                            ApiRequests.PrivateChatToggleRequest.getDefaultInstance()))
                                    .b(io.a.c.a.b_2.a(
                                            CommonProto.GeneralResponse.getDefaultInstance()))
                                    .a();
                }
            }
        }
        return getTogglePrivateChatMethod;
    }

    private static volatile io.a.ap<ApiRequests.SetGlobalCountdownRequest,
            CommonProto.GeneralResponse> getSetGlobalCountdownMethod;

    /**
     * This builds "HostSetGlobalCountdown" and answers with GeneralResponse.
     */
    public static io.a.ap<ApiRequests.SetGlobalCountdownRequest,
            CommonProto.GeneralResponse> getSetGlobalCountdownMethod() {
        io.a.ap<ApiRequests.SetGlobalCountdownRequest, CommonProto.GeneralResponse> getSetGlobalCountdownMethod;
        if ((getSetGlobalCountdownMethod = HostServiceGrpc.getSetGlobalCountdownMethod) == null) {
            synchronized (HostServiceGrpc.class) {
                if ((getSetGlobalCountdownMethod = HostServiceGrpc.getSetGlobalCountdownMethod) == null) {
                    HostServiceGrpc.getSetGlobalCountdownMethod = getSetGlobalCountdownMethod =
                            io.a.ap.<ApiRequests.SetGlobalCountdownRequest, CommonProto.GeneralResponse>h()
                                    .a(io.a.ap.c_2.UNARY)
                                    .a(io.a.ap.a(SERVICE_NAME, "HostSetGlobalCountdown"))
                                    .c(true)
                                    .a(io.a.c.a.b_2.a(
                                            ApiRequests.SetGlobalCountdownRequest.getDefaultInstance()))
                                    .b(io.a.c.a.b_2.a(
                                            CommonProto.GeneralResponse.getDefaultInstance()))
                                    .a();
                }
            }
        }
        return getSetGlobalCountdownMethod;
    }

    private static volatile io.a.ap<ApiRequests.PlaceListRequest,
            ApiRequests.PlaceListResponse> getGetPlacesMethod;

    /**
     * The wire name is "HostGetPlaces". It returns PlaceListResponse, not GeneralResponse.
     */
    public static io.a.ap<ApiRequests.PlaceListRequest,
            ApiRequests.PlaceListResponse> getGetPlacesMethod() {
        io.a.ap<ApiRequests.PlaceListRequest, ApiRequests.PlaceListResponse> getGetPlacesMethod;
        if ((getGetPlacesMethod = HostServiceGrpc.getGetPlacesMethod) == null) {
            synchronized (HostServiceGrpc.class) {
                if ((getGetPlacesMethod = HostServiceGrpc.getGetPlacesMethod) == null) {
                    HostServiceGrpc.getGetPlacesMethod = getGetPlacesMethod =
                            io.a.ap.<ApiRequests.PlaceListRequest, ApiRequests.PlaceListResponse>h()
                                    .a(io.a.ap.c_2.UNARY)
                                    .a(io.a.ap.a(SERVICE_NAME, "HostGetPlaces"))
                                    .c(true)
                                    .a(io.a.c.a.b_2.a(
                                            ApiRequests.PlaceListRequest.getDefaultInstance()))
                                    .b(io.a.c.a.b_2.a(
                                            ApiRequests.PlaceListResponse.getDefaultInstance()))
                                    .a();
                }
            }
        }
        return getGetPlacesMethod;
    }

    private static volatile io.a.ap<ApiRequests.VisibleSwitchRequest,
            ApiRequests.SwitchResponse> getPlaceToggleVisibleMethod;

    /**
     * Unlike the all-at-once variant, the per-place visibility toggle replies with SwitchResponse.
     * Swapping the response type breaks decoding of the reply.
     */
    public static io.a.ap<ApiRequests.VisibleSwitchRequest,
            ApiRequests.SwitchResponse> getPlaceToggleVisibleMethod() {
        io.a.ap<ApiRequests.VisibleSwitchRequest, ApiRequests.SwitchResponse> getPlaceToggleVisibleMethod;
        if ((getPlaceToggleVisibleMethod = HostServiceGrpc.getPlaceToggleVisibleMethod) == null) {
            synchronized (HostServiceGrpc.class) {
                if ((getPlaceToggleVisibleMethod = HostServiceGrpc.getPlaceToggleVisibleMethod) == null) {
                    HostServiceGrpc.getPlaceToggleVisibleMethod = getPlaceToggleVisibleMethod =
                            io.a.ap.<ApiRequests.VisibleSwitchRequest, ApiRequests.SwitchResponse>h()
                                    .a(io.a.ap.c_2.UNARY)
                                    .a(io.a.ap.a(SERVICE_NAME, "HostPlaceToggleVisible"))
                                    .c(true)
                                    .a(io.a.c.a.b_2.a(
                                            ApiRequests.VisibleSwitchRequest.getDefaultInstance()))
                                    .b(io.a.c.a.b_2.a(
                                            ApiRequests.SwitchResponse.getDefaultInstance()))
                                    .a();
                }
            }
        }
        return getPlaceToggleVisibleMethod;
    }

    private static volatile io.a.ap<ApiRequests.AllVisibleRequest,
            CommonProto.GeneralResponse> getPlaceChangeVisibleAllMethod;

    /**
     * The bulk visibility change takes AllVisibleRequest and replies with GeneralResponse.
     */
    public static io.a.ap<ApiRequests.AllVisibleRequest,
            CommonProto.GeneralResponse> getPlaceChangeVisibleAllMethod() {
        io.a.ap<ApiRequests.AllVisibleRequest, CommonProto.GeneralResponse> getPlaceChangeVisibleAllMethod;
        if ((getPlaceChangeVisibleAllMethod = HostServiceGrpc.getPlaceChangeVisibleAllMethod) == null) {
            synchronized (HostServiceGrpc.class) {
                if ((getPlaceChangeVisibleAllMethod = HostServiceGrpc.getPlaceChangeVisibleAllMethod) == null) {
                    HostServiceGrpc.getPlaceChangeVisibleAllMethod = getPlaceChangeVisibleAllMethod =
                            io.a.ap.<ApiRequests.AllVisibleRequest, CommonProto.GeneralResponse>h()
                                    .a(io.a.ap.c_2.UNARY)
                                    .a(io.a.ap.a(SERVICE_NAME, "HostPlaceChangeVisibleAll"))
                                    .c(true)
                                    .a(io.a.c.a.b_2.a(
                                            ApiRequests.AllVisibleRequest.getDefaultInstance()))
                                    .b(io.a.c.a.b_2.a(
                                            CommonProto.GeneralResponse.getDefaultInstance()))
                                    .a();
                }
            }
        }
        return getPlaceChangeVisibleAllMethod;
    }

    private static volatile io.a.ap<ApiRequests.SkillSwitchRequest,
            ApiRequests.SwitchResponse> getPlaceToggleSkillMethod;

    /**
     * The per-place skill toggle shares SwitchResponse with the visibility toggle.
     */
    public static io.a.ap<ApiRequests.SkillSwitchRequest,
            ApiRequests.SwitchResponse> getPlaceToggleSkillMethod() {
        io.a.ap<ApiRequests.SkillSwitchRequest, ApiRequests.SwitchResponse> getPlaceToggleSkillMethod;
        if ((getPlaceToggleSkillMethod = HostServiceGrpc.getPlaceToggleSkillMethod) == null) {
            synchronized (HostServiceGrpc.class) {
                if ((getPlaceToggleSkillMethod = HostServiceGrpc.getPlaceToggleSkillMethod) == null) {
                    HostServiceGrpc.getPlaceToggleSkillMethod = getPlaceToggleSkillMethod =
                            io.a.ap.<ApiRequests.SkillSwitchRequest, ApiRequests.SwitchResponse>h()
                                    .a(io.a.ap.c_2.UNARY)
                                    .a(io.a.ap.a(SERVICE_NAME, "HostPlaceToggleSkill"))
                                    .c(true)
                                    .a(io.a.c.a.b_2.a(
                                            ApiRequests.SkillSwitchRequest.getDefaultInstance()))
                                    .b(io.a.c.a.b_2.a(
                                            ApiRequests.SwitchResponse.getDefaultInstance()))
                                    .a();
                }
            }
        }
        return getPlaceToggleSkillMethod;
    }

    private static volatile io.a.ap<ApiRequests.AllSurveyRequest,
            CommonProto.GeneralResponse> getPlaceChangeSkillAllMethod;

    /**
     * The wire name is "HostPlaceChangeSkillAll", but its request type is AllSurveyRequest. The
     * types as written are what the serializers use, whatever the names suggest.
     */
    public static io.a.ap<ApiRequests.AllSurveyRequest,
            CommonProto.GeneralResponse> getPlaceChangeSkillAllMethod() {
        io.a.ap<ApiRequests.AllSurveyRequest, CommonProto.GeneralResponse> getPlaceChangeSkillAllMethod;
        if ((getPlaceChangeSkillAllMethod = HostServiceGrpc.getPlaceChangeSkillAllMethod) == null) {
            synchronized (HostServiceGrpc.class) {
                if ((getPlaceChangeSkillAllMethod = HostServiceGrpc.getPlaceChangeSkillAllMethod) == null) {
                    HostServiceGrpc.getPlaceChangeSkillAllMethod = getPlaceChangeSkillAllMethod =
                            io.a.ap.<ApiRequests.AllSurveyRequest, CommonProto.GeneralResponse>h()
                                    .a(io.a.ap.c_2.UNARY)
                                    .a(io.a.ap.a(SERVICE_NAME, "HostPlaceChangeSkillAll"))
                                    .c(true)
                                    .a(io.a.c.a.b_2.a(
                                            ApiRequests.AllSurveyRequest.getDefaultInstance()))
                                    .b(io.a.c.a.b_2.a(
                                            CommonProto.GeneralResponse.getDefaultInstance()))
                                    .a();
                }
            }
        }
        return getPlaceChangeSkillAllMethod;
    }

    private static volatile io.a.ap<ApiRequests.StoryListRequest,
            ApiRequests.StoryListResponse> getGetStoriesMethod;

    /**
     * This builds "HostGetStories", which returns StoryListResponse.
     */
    public static io.a.ap<ApiRequests.StoryListRequest,
            ApiRequests.StoryListResponse> getGetStoriesMethod() {
        io.a.ap<ApiRequests.StoryListRequest, ApiRequests.StoryListResponse> getGetStoriesMethod;
        if ((getGetStoriesMethod = HostServiceGrpc.getGetStoriesMethod) == null) {
            synchronized (HostServiceGrpc.class) {
                if ((getGetStoriesMethod = HostServiceGrpc.getGetStoriesMethod) == null) {
                    HostServiceGrpc.getGetStoriesMethod = getGetStoriesMethod =
                            io.a.ap.<ApiRequests.StoryListRequest, ApiRequests.StoryListResponse>h()
                                    .a(io.a.ap.c_2.UNARY)
                                    .a(io.a.ap.a(SERVICE_NAME, "HostGetStories"))
                                    .c(true)
                                    .a(io.a.c.a.b_2.a(
                                            ApiRequests.StoryListRequest.getDefaultInstance()))
                                    .b(io.a.c.a.b_2.a(
                                            ApiRequests.StoryListResponse.getDefaultInstance()))
                                    .a();
                }
            }
        }
        return getGetStoriesMethod;
    }

    private static volatile io.a.ap<ApiRequests.DispatchRequest,
            CommonProto.GeneralResponse> getStoryDispatchMethod;

    /**
     * This builds "HostStoryDispatch" with DispatchRequest and GeneralResponse.
     */
    public static io.a.ap<ApiRequests.DispatchRequest,
            CommonProto.GeneralResponse> getStoryDispatchMethod() {
        io.a.ap<ApiRequests.DispatchRequest, CommonProto.GeneralResponse> getStoryDispatchMethod;
        if ((getStoryDispatchMethod = HostServiceGrpc.getStoryDispatchMethod) == null) {
            synchronized (HostServiceGrpc.class) {
                if ((getStoryDispatchMethod = HostServiceGrpc.getStoryDispatchMethod) == null) {
                    HostServiceGrpc.getStoryDispatchMethod = getStoryDispatchMethod =
                            io.a.ap.<ApiRequests.DispatchRequest, CommonProto.GeneralResponse>h()
                                    .a(io.a.ap.c_2.UNARY)
                                    .a(io.a.ap.a(SERVICE_NAME, "HostStoryDispatch"))
                                    .c(true)
                                    .a(io.a.c.a.b_2.a(
                                            ApiRequests.DispatchRequest.getDefaultInstance()))
                                    .b(io.a.c.a.b_2.a(
                                            CommonProto.GeneralResponse.getDefaultInstance()))
                                    .a();
                }
            }
        }
        return getStoryDispatchMethod;
    }

    private static volatile io.a.ap<ApiRequests.CharacterListRequest,
            ApiRequests.CharacterList> getGetAttributesMethod;

    /**
     * "HostGetAttributes" takes CharacterListRequest and returns CharacterList directly, with no
     * wrapper response type.
     */
    public static io.a.ap<ApiRequests.CharacterListRequest,
            ApiRequests.CharacterList> getGetAttributesMethod() {
        io.a.ap<ApiRequests.CharacterListRequest, ApiRequests.CharacterList> getGetAttributesMethod;
        if ((getGetAttributesMethod = HostServiceGrpc.getGetAttributesMethod) == null) {
            synchronized (HostServiceGrpc.class) {
                if ((getGetAttributesMethod = HostServiceGrpc.getGetAttributesMethod) == null) {
                    HostServiceGrpc.getGetAttributesMethod = getGetAttributesMethod =
                            io.a.ap.<ApiRequests.CharacterListRequest, ApiRequests.CharacterList>h()
                                    .a(io.a.ap.c_2.UNARY)
                                    .a(io.a.ap.a(SERVICE_NAME, "HostGetAttributes"))
                                    .c(true)
                                    .a(io.a.c.a.b_2.a(
                                            ApiRequests.CharacterListRequest.getDefaultInstance()))
                                    .b(io.a.c.a.b_2.a(
                                            ApiRequests.CharacterList.getDefaultInstance()))
                                    .a();
                }
            }
        }
        return getGetAttributesMethod;
    }

    private static volatile io.a.ap<ApiRequests.AttrChangeRequest,
            CommonProto.GeneralResponse> getAttributeIncrMethod;

    /**
     * "HostAttributeIncr" takes AttrChangeRequest. Keep it distinct from the AttrSetRequest call
     * below, because the two must not be confused.
     */
    public static io.a.ap<ApiRequests.AttrChangeRequest,
            CommonProto.GeneralResponse> getAttributeIncrMethod() {
        io.a.ap<ApiRequests.AttrChangeRequest, CommonProto.GeneralResponse> getAttributeIncrMethod;
        if ((getAttributeIncrMethod = HostServiceGrpc.getAttributeIncrMethod) == null) {
            synchronized (HostServiceGrpc.class) {
                if ((getAttributeIncrMethod = HostServiceGrpc.getAttributeIncrMethod) == null) {
                    HostServiceGrpc.getAttributeIncrMethod = getAttributeIncrMethod =
                            io.a.ap.<ApiRequests.AttrChangeRequest, CommonProto.GeneralResponse>h()
                                    .a(io.a.ap.c_2.UNARY)
                                    .a(io.a.ap.a(SERVICE_NAME, "HostAttributeIncr"))
                                    .c(true)
                                    .a(io.a.c.a.b_2.a(
                                            ApiRequests.AttrChangeRequest.getDefaultInstance()))
                                    .b(io.a.c.a.b_2.a(
                                            CommonProto.GeneralResponse.getDefaultInstance()))
                                    .a();
                }
            }
        }
        return getAttributeIncrMethod;
    }

    private static volatile io.a.ap<ApiRequests.AttrSetRequest,
            CommonProto.GeneralResponse> getAttributeSetMethod;

    /**
     * "HostAttributeSet" takes AttrSetRequest and replies with GeneralResponse.
     */
    public static io.a.ap<ApiRequests.AttrSetRequest,
            CommonProto.GeneralResponse> getAttributeSetMethod() {
        io.a.ap<ApiRequests.AttrSetRequest, CommonProto.GeneralResponse> getAttributeSetMethod;
        if ((getAttributeSetMethod = HostServiceGrpc.getAttributeSetMethod) == null) {
            synchronized (HostServiceGrpc.class) {
                if ((getAttributeSetMethod = HostServiceGrpc.getAttributeSetMethod) == null) {
                    HostServiceGrpc.getAttributeSetMethod = getAttributeSetMethod =
                            io.a.ap.<ApiRequests.AttrSetRequest, CommonProto.GeneralResponse>h()
                                    .a(io.a.ap.c_2.UNARY)
                                    .a(io.a.ap.a(SERVICE_NAME, "HostAttributeSet"))
                                    .c(true)
                                    .a(io.a.c.a.b_2.a(
                                            ApiRequests.AttrSetRequest.getDefaultInstance()))
                                    .b(io.a.c.a.b_2.a(
                                            CommonProto.GeneralResponse.getDefaultInstance()))
                                    .a();
                }
            }
        }
        return getAttributeSetMethod;
    }

    private static volatile io.a.ap<ApiRequests.CountDownRequest,
            CommonProto.GeneralResponse> getNewVoteMethod;

    /**
     * "HostNewVote" uses CountDownRequest as its request type. That type differs from the one used
     * by setGlobalCountdown.
     */
    public static io.a.ap<ApiRequests.CountDownRequest,
            CommonProto.GeneralResponse> getNewVoteMethod() {
        io.a.ap<ApiRequests.CountDownRequest, CommonProto.GeneralResponse> getNewVoteMethod;
        if ((getNewVoteMethod = HostServiceGrpc.getNewVoteMethod) == null) {
            synchronized (HostServiceGrpc.class) {
                if ((getNewVoteMethod = HostServiceGrpc.getNewVoteMethod) == null) {
                    HostServiceGrpc.getNewVoteMethod = getNewVoteMethod =
                            io.a.ap.<ApiRequests.CountDownRequest, CommonProto.GeneralResponse>h()
                                    .a(io.a.ap.c_2.UNARY)
                                    .a(io.a.ap.a(SERVICE_NAME, "HostNewVote"))
                                    .c(true)
                                    .a(io.a.c.a.b_2.a(
                                            ApiRequests.CountDownRequest.getDefaultInstance()))
                                    .b(io.a.c.a.b_2.a(
                                            CommonProto.GeneralResponse.getDefaultInstance()))
                                    .a();
                }
            }
        }
        return getNewVoteMethod;
    }

    private static volatile io.a.ap<ApiRequests.GameRequest,
            CommonProto.GeneralResponse> getEndGameMethod;

    /**
     * "HostEndGame" takes GameRequest and replies with GeneralResponse.
     */
    public static io.a.ap<ApiRequests.GameRequest,
            CommonProto.GeneralResponse> getEndGameMethod() {
        io.a.ap<ApiRequests.GameRequest, CommonProto.GeneralResponse> getEndGameMethod;
        if ((getEndGameMethod = HostServiceGrpc.getEndGameMethod) == null) {
            synchronized (HostServiceGrpc.class) {
                if ((getEndGameMethod = HostServiceGrpc.getEndGameMethod) == null) {
                    HostServiceGrpc.getEndGameMethod = getEndGameMethod =
                            io.a.ap.<ApiRequests.GameRequest, CommonProto.GeneralResponse>h()
                                    .a(io.a.ap.c_2.UNARY)
                                    .a(io.a.ap.a(SERVICE_NAME, "HostEndGame"))
                                    .c(true)
                                    .a(io.a.c.a.b_2.a(
                                            ApiRequests.GameRequest.getDefaultInstance()))
                                    .b(io.a.c.a.b_2.a(
                                            CommonProto.GeneralResponse.getDefaultInstance()))
                                    .a();
                }
            }
        }
        return getEndGameMethod;
    }

    /**
     * Creates a new async stub that supports all call types for the service
     */
    public static HostServiceStub newStub(io.a.e_2 channel) {
        return new HostServiceStub(channel);
    }

    /**
     * Each instance is tied to one channel and one set of call options. Copies made through b keep
     * the HostServiceStub type, so the call methods stay available.
     */
    public static final class HostServiceStub extends io.a.d.a_2 {
        private HostServiceStub(
                io.a.e_2 channel) {
            super(channel);
        }

        private HostServiceStub(
                io.a.e_2 channel,
                io.a.d_2 callOptions) {
            super(channel, callOptions);
        }

        /**
         * This must return the concrete type. Otherwise option-derived copies would lose the host
         * call methods.
         */
        @Override
        protected HostServiceStub b(
                io.a.e_2 channel,
                io.a.d_2 callOptions) {
            return new HostServiceStub(channel, callOptions);
        }

        /**
         * Every call method below follows the same shape. It fetches the lazily built descriptor,
         * opens a call with this stub's options, and routes the reply or error to the observer.
         * None of them returns a result.
         */
        public void getScenes(ApiRequests.GetScenesRequest request,
                              io.a.d.f<ApiRequests.GetScenesResponse> responseObserver) {
            io.a.d.d_2.a(
                    a().a(getGetScenesMethod(), b()), request, responseObserver);
        }

        public void changeScene(ApiRequests.ChangeSceneRequest request,
                                io.a.d.f<CommonProto.GeneralResponse> responseObserver) {
            io.a.d.d_2.a(
                    a().a(getChangeSceneMethod(), b()), request, responseObserver);
        }

        public void setSceneTitle(ApiRequests.SetSceneTitleRequest request,
                                  io.a.d.f<CommonProto.GeneralResponse> responseObserver) {
            io.a.d.d_2.a(
                    a().a(getSetSceneTitleMethod(), b()), request, responseObserver);
        }

        public void togglePrivateChat(ApiRequests.PrivateChatToggleRequest request,
                                      io.a.d.f<CommonProto.GeneralResponse> responseObserver) {
            io.a.d.d_2.a(
                    a().a(getTogglePrivateChatMethod(), b()), request, responseObserver);
        }

        public void setGlobalCountdown(ApiRequests.SetGlobalCountdownRequest request,
                                       io.a.d.f<CommonProto.GeneralResponse> responseObserver) {
            io.a.d.d_2.a(
                    a().a(getSetGlobalCountdownMethod(), b()), request, responseObserver);
        }

        public void getPlaces(ApiRequests.PlaceListRequest request,
                              io.a.d.f<ApiRequests.PlaceListResponse> responseObserver) {
            io.a.d.d_2.a(
                    a().a(getGetPlacesMethod(), b()), request, responseObserver);
        }

        /**
         * The observer here receives SwitchResponse, matching the descriptor. A GeneralResponse
         * observer would not compile.
         */
        public void placeToggleVisible(ApiRequests.VisibleSwitchRequest request,
                                       io.a.d.f<ApiRequests.SwitchResponse> responseObserver) {
            io.a.d.d_2.a(
                    a().a(getPlaceToggleVisibleMethod(), b()), request, responseObserver);
        }

        public void placeChangeVisibleAll(ApiRequests.AllVisibleRequest request,
                                          io.a.d.f<CommonProto.GeneralResponse> responseObserver) {
            io.a.d.d_2.a(
                    a().a(getPlaceChangeVisibleAllMethod(), b()), request, responseObserver);
        }

        public void placeToggleSkill(ApiRequests.SkillSwitchRequest request,
                                     io.a.d.f<ApiRequests.SwitchResponse> responseObserver) {
            io.a.d.d_2.a(
                    a().a(getPlaceToggleSkillMethod(), b()), request, responseObserver);
        }

        public void placeChangeSkillAll(ApiRequests.AllSurveyRequest request,
                                        io.a.d.f<CommonProto.GeneralResponse> responseObserver) {
            io.a.d.d_2.a(
                    a().a(getPlaceChangeSkillAllMethod(), b()), request, responseObserver);
        }

        public void getStories(ApiRequests.StoryListRequest request,
                               io.a.d.f<ApiRequests.StoryListResponse> responseObserver) {
            io.a.d.d_2.a(
                    a().a(getGetStoriesMethod(), b()), request, responseObserver);
        }

        public void storyDispatch(ApiRequests.DispatchRequest request,
                                  io.a.d.f<CommonProto.GeneralResponse> responseObserver) {
            io.a.d.d_2.a(
                    a().a(getStoryDispatchMethod(), b()), request, responseObserver);
        }

        /**
         * The observer receives CharacterList itself, as declared in the descriptor above.
         */
        public void getAttributes(ApiRequests.CharacterListRequest request,
                                  io.a.d.f<ApiRequests.CharacterList> responseObserver) {
            io.a.d.d_2.a(
                    a().a(getGetAttributesMethod(), b()), request, responseObserver);
        }

        public void attributeIncr(ApiRequests.AttrChangeRequest request,
                                  io.a.d.f<CommonProto.GeneralResponse> responseObserver) {
            io.a.d.d_2.a(
                    a().a(getAttributeIncrMethod(), b()), request, responseObserver);
        }

        public void attributeSet(ApiRequests.AttrSetRequest request,
                                 io.a.d.f<CommonProto.GeneralResponse> responseObserver) {
            io.a.d.d_2.a(
                    a().a(getAttributeSetMethod(), b()), request, responseObserver);
        }

        public void newVote(ApiRequests.CountDownRequest request,
                            io.a.d.f<CommonProto.GeneralResponse> responseObserver) {
            io.a.d.d_2.a(
                    a().a(getNewVoteMethod(), b()), request, responseObserver);
        }

        public void endGame(ApiRequests.GameRequest request,
                            io.a.d.f<CommonProto.GeneralResponse> responseObserver) {
            io.a.d.d_2.a(
                    a().a(getEndGameMethod(), b()), request, responseObserver);
        }
    }

}
