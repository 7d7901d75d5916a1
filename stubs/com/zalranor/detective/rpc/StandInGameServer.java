// Stand-in for the game server's RPC side: a gRPC server over TLS on a loopback port (setting
// detective.rpc.port, 0 = any free port) with the key of res/raw/server (stubs/rpc/server.p12). It
// serves every method of bbdzt.CommonService, HostService, RoomService and SingleService with the client's own
// descriptors and answers each call with the replies the run queued for that method (and the
// response headers queued with them).
package com.zalranor.detective.rpc;

import com.zalranor.detective.CommonServiceGrpc;
import com.zalranor.detective.HostServiceGrpc;
import com.zalranor.detective.RoomServiceMethods;
import com.zalranor.detective.SingleServiceGrpc;

import io.grpc.ForwardingServerCall;
import io.grpc.Metadata;
import io.grpc.MethodDescriptor;
import io.grpc.Server;
import io.grpc.ServerCall;
import io.grpc.ServerCallHandler;
import io.grpc.ServerInterceptor;
import io.grpc.ServerInterceptors;
import io.grpc.ServerServiceDefinition;
import io.grpc.Status;
import io.grpc.netty.shaded.io.grpc.netty.GrpcSslContexts;
import io.grpc.netty.shaded.io.grpc.netty.NettyServerBuilder;
import io.grpc.netty.shaded.io.netty.handler.ssl.SslContextBuilder;
import io.grpc.netty.shaded.io.netty.handler.ssl.SslProvider;
import io.grpc.stub.ServerCalls;
import io.grpc.stub.StreamObserver;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.lang.reflect.Method;
import java.net.InetSocketAddress;
import java.security.KeyStore;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Deque;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ConcurrentLinkedDeque;
import java.util.concurrent.CopyOnWriteArrayList;

import javax.net.ssl.KeyManagerFactory;

public class StandInGameServer {

    public static final String PORT_SETTING = "detective.rpc.port";
    private static final Class<?>[] SERVICES = {CommonServiceGrpc.class, HostServiceGrpc.class, RoomServiceMethods.class, SingleServiceGrpc.class};
    private static final char[] KEY_PASSWORD = "stand-in".toCharArray();

    /** Per full method name, the replies of its next calls: one list per call. */
    private final Map<String, Deque<List<Object>>> replies = new ConcurrentHashMap<>();
    /** Every request received, and the headers of every call, in arrival order. */
    public final List<Object> requests = new CopyOnWriteArrayList<>();
    public final List<Metadata> headers = new CopyOnWriteArrayList<>();
    private Server server;

    /** The response headers the answer being sent carries (answers run on the call's thread). */
    private final ThreadLocal<Metadata> responseHeaders = new ThreadLocal<>();

    /**
     * Queues the answer of the method's next call: optionally Metadata sent as its response headers,
     * the messages it sends, then optionally a Status that ends the call with that error. A unary
     * method sends the first message only.
     */
    public void reply(MethodDescriptor<?, ?> method, Object... messagesThenStatus) {
        replies.computeIfAbsent(method.getFullMethodName(), k -> new ConcurrentLinkedDeque<>())
                .add(Arrays.asList(messagesThenStatus));
    }

    public int start(int port) throws Exception {
        KeyStore keyStore = KeyStore.getInstance("PKCS12");
        try (InputStream in = new FileInputStream("stubs/rpc/server.p12")) {
            keyStore.load(in, KEY_PASSWORD);
        }
        KeyManagerFactory keys = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
        keys.init(keyStore, KEY_PASSWORD);
        NettyServerBuilder builder = NettyServerBuilder.forAddress(new InetSocketAddress("127.0.0.1", port))
                .sslContext(GrpcSslContexts.configure(SslContextBuilder.forServer(keys), SslProvider.JDK).build());
        ServerInterceptor recordHeaders = new ServerInterceptor() {
            @Override
            public <ReqT, RespT> ServerCall.Listener<ReqT> interceptCall(ServerCall<ReqT, RespT> call, Metadata metadata,
                                                                         ServerCallHandler<ReqT, RespT> next) {
                headers.add(metadata);
                return next.startCall(new ForwardingServerCall.SimpleForwardingServerCall<ReqT, RespT>(call) {
                    @Override
                    public void sendHeaders(Metadata sent) {
                        if (responseHeaders.get() != null) sent.merge(responseHeaders.get());
                        super.sendHeaders(sent);
                    }
                }, metadata);
            }
        };
        for (ServerServiceDefinition service : services()) {
            builder.addService(ServerInterceptors.intercept(service, recordHeaders));
        }
        server = builder.build().start();
        return server.getPort();
    }

    public void stop() {
        if (server != null) server.shutdownNow();
    }

    private List<ServerServiceDefinition> services() throws Exception {
        Map<String, ServerServiceDefinition.Builder> byService = new LinkedHashMap<>();
        for (Class<?> grpc : SERVICES) {
            for (Method m : grpc.getMethods()) {
                if (m.getReturnType() == MethodDescriptor.class && m.getParameterCount() == 0) {
                    MethodDescriptor<Object, Object> method = (MethodDescriptor<Object, Object>) m.invoke(null);
                    String service = MethodDescriptor.extractFullServiceName(method.getFullMethodName());
                    byService.computeIfAbsent(service, ServerServiceDefinition::builder).addMethod(method, handler(method));
                }
            }
        }
        List<ServerServiceDefinition> list = new ArrayList<>();
        for (ServerServiceDefinition.Builder b : byService.values()) list.add(b.build());
        return list;
    }

    private ServerCallHandler<Object, Object> handler(MethodDescriptor<Object, Object> method) {
        if (method.getType() == MethodDescriptor.MethodType.UNARY) {
            return ServerCalls.asyncUnaryCall((request, observer) -> answer(method, request, observer, true));
        }
        return ServerCalls.asyncServerStreamingCall((request, observer) -> answer(method, request, observer, false));
    }

    private void answer(MethodDescriptor<?, ?> method, Object request, StreamObserver<Object> observer, boolean unary) {
        requests.add(request);
        responseHeaders.remove();
        Deque<List<Object>> queued = replies.get(method.getFullMethodName());
        List<Object> answer = queued == null ? null : queued.poll();
        if (answer == null) {
            observer.onError(Status.UNIMPLEMENTED.withDescription("no reply given for " + method.getFullMethodName()).asRuntimeException());
            return;
        }
        for (Object item : answer) {
            if (item instanceof Metadata) {
                responseHeaders.set((Metadata) item);
                continue;
            }
            if (item instanceof Status) {
                observer.onError(((Status) item).asRuntimeException());
                return;
            }
            observer.onNext(item);
            if (unary) break;
        }
        observer.onCompleted();
    }

    public static void main(String[] args) throws Exception {
        StandInGameServer standIn = new StandInGameServer();
        System.out.println("stand-in game server on 127.0.0.1:" + standIn.start(Integer.getInteger(PORT_SETTING, 0)));
        standIn.server.awaitTermination();
    }
}
