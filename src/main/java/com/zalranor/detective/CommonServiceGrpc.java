/*
 * Describes the two unary RPCs of the bbdzt.CommonService service, GetConfig and Heartbeat, and
 * provides an asynchronous client stub that issues them. Each descriptor getter builds its
 * MethodDescriptor on first use, under a lock on the class, and caches it in a volatile static
 * field. The stub's methods fetch that descriptor, open a new call on the stub's channel with its
 * call options, and hand the request and a StreamObserver to gRPC. Messages are encoded with
 * protobuf-lite marshallers made from each type's default instance.
 */
package com.zalranor.detective;

public final class CommonServiceGrpc {

    private CommonServiceGrpc() {
    }

    /**
     * Prefix of every full method name here. generateFullMethodName joins it to the method name
     * with a slash, so GetConfig goes out as "bbdzt.CommonService/GetConfig", and the server must
     * register the same string.
     */
    public static final String SERVICE_NAME = "bbdzt.CommonService";

    // Static method descriptors that strictly reflect the proto.
    private static volatile io.grpc.MethodDescriptor<CommonProto.RequestHeader,
            CommonProto.ConfigResponse> getGetConfigMethod;

    public static io.grpc.MethodDescriptor<CommonProto.RequestHeader,
            CommonProto.ConfigResponse> getGetConfigMethod() {
        io.grpc.MethodDescriptor<CommonProto.RequestHeader, CommonProto.ConfigResponse> getGetConfigMethod;
        // Reads the volatile field once into a local. After the first build, the common path costs
        // one volatile read and takes no lock.
        if ((getGetConfigMethod = CommonServiceGrpc.getGetConfigMethod) == null) {
            synchronized (CommonServiceGrpc.class) {
                // Checked again under the lock because another thread may have built and stored
                // the descriptor while this one waited for the monitor. Without this check, two
                // distinct descriptors could be created.
                if ((getGetConfigMethod = CommonServiceGrpc.getGetConfigMethod) == null) {
                    // Stores the field and the local in one statement. The volatile write makes
                    // the fully built descriptor visible to threads that later pass the unlocked
                    // check.
                    CommonServiceGrpc.getGetConfigMethod = getGetConfigMethod =
                            io.grpc.MethodDescriptor.<CommonProto.RequestHeader, CommonProto.ConfigResponse>newBuilder()
                                    .setType(io.grpc.MethodDescriptor.MethodType.UNARY)
                                    .setFullMethodName(io.grpc.MethodDescriptor.generateFullMethodName(SERVICE_NAME, "GetConfig"))
                                    .setSampledToLocalTracing(true)
                                    .setRequestMarshaller(io.grpc.protobuf.lite.ProtoLiteUtils.marshaller(
                                            CommonProto.RequestHeader.getDefaultInstance()))
                                    .setResponseMarshaller(io.grpc.protobuf.lite.ProtoLiteUtils.marshaller(
                                            CommonProto.ConfigResponse.getDefaultInstance()))
                                    .build();
                }
            }
        }
        return getGetConfigMethod;
    }

    private static volatile io.grpc.MethodDescriptor<CommonProto.Heartbeat,
            CommonProto.GeneralResponse> getHeartbeatMethod;

    /**
     * Uses the same lazy pattern and the same class monitor as the GetConfig getter. Heartbeat
     * goes out as "bbdzt.CommonService/Heartbeat" and is answered with a GeneralResponse.
     */
    public static io.grpc.MethodDescriptor<CommonProto.Heartbeat,
            CommonProto.GeneralResponse> getHeartbeatMethod() {
        io.grpc.MethodDescriptor<CommonProto.Heartbeat, CommonProto.GeneralResponse> getHeartbeatMethod;
        if ((getHeartbeatMethod = CommonServiceGrpc.getHeartbeatMethod) == null) {
            synchronized (CommonServiceGrpc.class) {
                if ((getHeartbeatMethod = CommonServiceGrpc.getHeartbeatMethod) == null) {
                    CommonServiceGrpc.getHeartbeatMethod = getHeartbeatMethod =
                            io.grpc.MethodDescriptor.<CommonProto.Heartbeat, CommonProto.GeneralResponse>newBuilder()
                                    .setType(io.grpc.MethodDescriptor.MethodType.UNARY)
                                    .setFullMethodName(io.grpc.MethodDescriptor.generateFullMethodName(SERVICE_NAME, "Heartbeat"))
                                    .setSampledToLocalTracing(true)
                                    .setRequestMarshaller(io.grpc.protobuf.lite.ProtoLiteUtils.marshaller(
                                            CommonProto.Heartbeat.getDefaultInstance()))
                                    .setResponseMarshaller(io.grpc.protobuf.lite.ProtoLiteUtils.marshaller(
                                            CommonProto.GeneralResponse.getDefaultInstance()))
                                    .build();
                }
            }
        }
        return getHeartbeatMethod;
    }

    /**
     * Creates a new async stub that supports all call types for the service
     */
    public static CommonServiceStub newStub(io.grpc.Channel channel) {
        return new CommonServiceStub(channel);
    }

    public static final class CommonServiceStub extends io.grpc.stub.AbstractStub<CommonServiceStub> {
        private CommonServiceStub(
                io.grpc.Channel channel) {
            super(channel);
        }

        private CommonServiceStub(
                io.grpc.Channel channel,
                io.grpc.CallOptions callOptions) {
            super(channel, callOptions);
        }

        /**
         * AbstractStub calls this when a method such as withDeadline derives a copy of the stub.
         * The copy keeps the same channel and carries the new call options.
         */
        @Override
        protected CommonServiceStub build(io.grpc.Channel channel,
                io.grpc.CallOptions callOptions) {
            return new CommonServiceStub(channel, callOptions);
        }

        public void getConfig(CommonProto.RequestHeader request,
                              io.grpc.stub.StreamObserver<CommonProto.ConfigResponse> responseObserver) {
            // Returns at once. The ConfigResponse arrives later on responseObserver through onNext
            // followed by onCompleted, or a failure arrives through onError.
            io.grpc.stub.ClientCalls.asyncUnaryCall(getChannel().newCall(getGetConfigMethod(), getCallOptions()), request, responseObserver);
        }

        public void heartbeat(CommonProto.Heartbeat request,
                              io.grpc.stub.StreamObserver<CommonProto.GeneralResponse> responseObserver) {
            io.grpc.stub.ClientCalls.asyncUnaryCall(getChannel().newCall(getHeartbeatMethod(), getCallOptions()), request, responseObserver);
        }
    }

}
