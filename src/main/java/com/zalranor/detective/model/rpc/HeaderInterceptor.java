/*
 * gRPC client interceptor that adds fixed headers to every outgoing call and records the most
 * recent response headers that carry the error-code key. One shared instance is kept. Its header
 * map comes from the first getInstance call, and lastResponseMetadata is static, so every call on
 * every channel writes to the same slot.
 */
package com.zalranor.detective.model.rpc;

import com.velvivik.base.AppConstants;

import io.grpc.CallOptions;
import io.grpc.Channel;
import io.grpc.ClientCall;
import io.grpc.ClientInterceptor;
import io.grpc.ForwardingClientCall;
import io.grpc.ForwardingClientCallListener;
import io.grpc.Metadata;
import io.grpc.MethodDescriptor;

import java.util.Map;
import java.util.concurrent.atomic.AtomicReference;

public class HeaderInterceptor implements ClientInterceptor {
    private static HeaderInterceptor instance;
    private Map<String, String> headers;
    public final static AtomicReference<Metadata> lastResponseMetadata = new AtomicReference<>();

    private HeaderInterceptor(Map<String, String> headers) {
        this.headers = headers;
    }

    public static HeaderInterceptor getInstance(Map<String, String> headers) {
        // Double-checked creation. Later calls return the existing instance and ignore their map,
        // so a rebuilt channel keeps the first user-agent.
        if (instance == null) {
            synchronized (HeaderInterceptor.class) {
                if (instance == null) {
                    instance = new HeaderInterceptor(headers);
                }
            }
        }
        return instance;
    }

    @Override
    public <ReqT, RespT> ClientCall<ReqT, RespT> interceptCall(MethodDescriptor<ReqT, RespT> method, CallOptions callOptions, Channel next) {
        return new ForwardingClientCall.SimpleForwardingClientCall<ReqT, RespT>(next.newCall(method, callOptions)) {
            @Override
            public void start(ClientCall.Listener<RespT> responseListener, Metadata headers) {

                if (HeaderInterceptor.this.headers != null) {
                    for (String key : HeaderInterceptor.this.headers.keySet()) {
                        // Values are sent as ASCII metadata; gRPC lower-cases the key, so "UA"
                        // goes out as "ua".
                        headers.put(Metadata.Key.of(key, Metadata.ASCII_STRING_MARSHALLER), HeaderInterceptor.this.headers.get(key));
                    }
                }

                // Cleared at each call start so that a later call without the error key does not
                // leave stale headers. With calls in flight at once, the last writer wins.
                lastResponseMetadata.set(null);

                super.start(new ForwardingClientCallListener.SimpleForwardingClientCallListener<RespT>(responseListener) {
                    @Override
                    public void onHeaders(Metadata headers) {
                        super.onHeaders(headers);
                        // Only headers that contain AppConstants.errorCodeKey are stored.
                        if (lastResponseMetadata != null &&
                                headers.keys().contains(AppConstants.errorCodeKey)) {
                            // Stored after delegating, so the wrapped listener sees the headers
                            // first.
                            lastResponseMetadata.set(headers);
                        }
                    }

                }, headers);
            }
        };
    }

}
