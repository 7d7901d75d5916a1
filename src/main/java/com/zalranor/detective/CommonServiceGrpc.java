package com.zalranor.detective;

/**
 * Holds the lazily built call descriptors for the "bbdzt.CommonService" RPCs and a factory for its
 * stub.
 */
public final class CommonServiceGrpc {

    private CommonServiceGrpc() {
    }

    /**
     * Every descriptor's full name is built from this prefix, so it must match the package and
     * service name the server registers.
     */
    public static final String SERVICE_NAME = "bbdzt.CommonService";

    // Static method descriptors that strictly reflect the proto.
    private static volatile io.a.ap<CommonProto.GetConfigRequest,
            CommonProto.ConfigResponse> getGetConfigMethod;

    /**
     * Builds the GetConfig descriptor once and reuses it. The volatile field plus a second null
     * check inside the class lock keeps two racing threads from publishing different instances,
     * and keeps readers from seeing a half-built one.
     */
    public static io.a.ap<CommonProto.GetConfigRequest,
            CommonProto.ConfigResponse> getGetConfigMethod() {
        io.a.ap<CommonProto.GetConfigRequest, CommonProto.ConfigResponse> getGetConfigMethod;
        // The field is copied into a local so the fast path reads the volatile only once when it
        // is already set.
        if ((getGetConfigMethod = CommonServiceGrpc.getGetConfigMethod) == null) {
            synchronized (CommonServiceGrpc.class) {
                if ((getGetConfigMethod = CommonServiceGrpc.getGetConfigMethod) == null) {
                    // The field and the local are assigned together, so the method returns the
                    // exact instance that was published. The string "GetConfig" is the wire name
                    // and cannot be renamed independently of the server.
                    CommonServiceGrpc.getGetConfigMethod = getGetConfigMethod =
                            io.a.ap.<CommonProto.GetConfigRequest, CommonProto.ConfigResponse>h()
                                    .a(io.a.ap.c_2.UNARY)
                                    .a(io.a.ap.a(SERVICE_NAME, "GetConfig"))
                                    .c(true)
                                    .a(io.a.c.a.b_2.a(
                                            CommonProto.GetConfigRequest.getDefaultInstance()))
                                    .b(io.a.c.a.b_2.a(
                                            CommonProto.ConfigResponse.getDefaultInstance()))
                                    .a();
                }
            }
        }
        return getGetConfigMethod;
    }

    private static volatile io.a.ap<CommonProto.HeartbeatRequest,
            CommonProto.GeneralResponse> getHeartbeatMethod;

    /**
     * Same double-checked lazy build as the GetConfig descriptor, for the unary Heartbeat call.
     */
    public static io.a.ap<CommonProto.HeartbeatRequest,
            CommonProto.GeneralResponse> getHeartbeatMethod() {
        io.a.ap<CommonProto.HeartbeatRequest, CommonProto.GeneralResponse> getHeartbeatMethod;
        if ((getHeartbeatMethod = CommonServiceGrpc.getHeartbeatMethod) == null) {
            synchronized (CommonServiceGrpc.class) {
                if ((getHeartbeatMethod = CommonServiceGrpc.getHeartbeatMethod) == null) {
                    CommonServiceGrpc.getHeartbeatMethod = getHeartbeatMethod =
                            io.a.ap.<CommonProto.HeartbeatRequest, CommonProto.GeneralResponse>h()
                                    .a(io.a.ap.c_2.UNARY)
                                    .a(io.a.ap.a(SERVICE_NAME, "Heartbeat"))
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

    /**
     * Creates a new async stub that supports all call types for the service
     */
    public static CommonServiceStub newStub(io.a.e_2 channel) {
        return new CommonServiceStub(channel);
    }

    /**
     * Each instance is bound to one channel and one set of call options. The b override below lets
     * derived copies keep the concrete stub type.
     */
    public static final class CommonServiceStub extends io.a.d.a_2 {
        private CommonServiceStub(
                io.a.e_2 channel) {
            super(channel);
        }

        private CommonServiceStub(
                io.a.e_2 channel,
                io.a.d_2 callOptions) {
            super(channel, callOptions);
        }

        @Override
        protected CommonServiceStub b(
                io.a.e_2 channel,
                io.a.d_2 callOptions) {
            return new CommonServiceStub(channel, callOptions);
        }

        /**
         * The request and the observer are handed over together. The reply or the error is
         * delivered to responseObserver, not returned from this method.
         */
        public void getConfig(CommonProto.GetConfigRequest request,
                              io.a.d.f<CommonProto.ConfigResponse> responseObserver) {
            io.a.d.d_2.a(
                    a().a(getGetConfigMethod(), b()), request, responseObserver);
        }

        public void heartbeat(CommonProto.HeartbeatRequest request,
                              io.a.d.f<CommonProto.GeneralResponse> responseObserver) {
            io.a.d.d_2.a(
                    a().a(getHeartbeatMethod(), b()), request, responseObserver);
        }
    }

}
