/*
 * gRPC call credentials that put the given token, unchanged, in the Authorization header of each
 * call. The header is built on the executor that gRPC supplies.
 */
package com.zalranor.detective.model.rpc;

import io.grpc.CallCredentials;
import io.grpc.Metadata;
import io.grpc.Status;

import java.util.concurrent.Executor;

public class TokenCredentials extends CallCredentials {

    private final String token;

    public TokenCredentials(String token) {
        this.token = token;
    }

    @Override
    public void applyRequestMetadata(CallCredentials.RequestInfo requestInfo, Executor appExecutor, CallCredentials.MetadataApplier applier) {
        appExecutor.execute(new Runnable() {
            @Override
            public void run() {
                try {
                    Metadata headers = new Metadata();
                    headers.put(Metadata.Key.of("Authorization", Metadata.ASCII_STRING_MARSHALLER), TokenCredentials.this.token);
                    applier.apply(headers);
                } catch (Throwable e) {
                    // Any failure, such as a null token rejected by Metadata.put, fails the call
                    // as UNAUTHENTICATED, which ErrorObserver turns into a login redirect.
                    applier.fail(Status.UNAUTHENTICATED.withCause(e));
                }
            }
        });
    }

    @Override
    public void thisUsesUnstableApi() {
    }
}
