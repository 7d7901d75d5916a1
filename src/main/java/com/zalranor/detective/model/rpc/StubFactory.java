/*
 * Builds gRPC stubs for the four services on GrpcClient's shared channel. Each stub carries the
 * token that UserPreferences holds at creation time, so a stub made before a token change keeps
 * sending the old token. Deadlines are also fixed at creation, counted from that moment rather
 * than from the call.
 */
package com.zalranor.detective.model.rpc;

import com.velvivik.base.UserPreferences;
import com.zalranor.detective.CommonServiceGrpc;
import com.zalranor.detective.HostServiceGrpc;
import com.zalranor.detective.RoomServiceMethods;
import com.zalranor.detective.SingleServiceGrpc;

import java.util.concurrent.TimeUnit;

public class StubFactory {

    public static RoomServiceMethods.RoomServiceStub createStub() {
        return createStubWithTimeout(6000);
    }

    public static RoomServiceMethods.RoomServiceStub createStubWithTimeout(int mills) {

        RoomServiceMethods.RoomServiceStub newStub = RoomServiceMethods.newStub(GrpcClient.getChannel())
                .withCallCredentials(new TokenCredentials(UserPreferences.getInstance().getToken()));
        // Only -1 means no deadline. Zero or another negative value gives a deadline that has
        // already passed, so calls fail at once.
        if (mills != -1)
            newStub = newStub.withDeadlineAfter(mills, TimeUnit.MILLISECONDS);
        return newStub;
    }

    public static CommonServiceGrpc.CommonServiceStub createBlockingStub(int mills) {
        CommonServiceGrpc.CommonServiceStub newStub = CommonServiceGrpc.newStub(GrpcClient.getChannel())
                .withCallCredentials(new TokenCredentials(UserPreferences.getInstance().getToken()));
        if (mills != -1)
            newStub = newStub.withDeadlineAfter(mills, TimeUnit.MILLISECONDS);
        return newStub;
    }

    public static SingleServiceGrpc.SingleServiceStub createFutureStub() {
        return createFutureStubWithTimeout(6000);
    }

    public static SingleServiceGrpc.SingleServiceStub createFutureStubWithTimeout(int mills) {
        SingleServiceGrpc.SingleServiceStub newStub = SingleServiceGrpc.newStub(GrpcClient.getChannel())
                .withCallCredentials(new TokenCredentials(UserPreferences.getInstance().getToken()));
        // Here any value of zero or below means no deadline. That differs from the other
        // factories, which treat only -1 that way.
        if (mills > 0)
            newStub = newStub.withDeadlineAfter(mills, TimeUnit.MILLISECONDS);
        return newStub;
    }

    public static HostServiceGrpc.HostServiceStub createStreamStub() {
        HostServiceGrpc.HostServiceStub stub = HostServiceGrpc.newStub(GrpcClient.getChannel())
                .withCallCredentials(new TokenCredentials(UserPreferences.getInstance().getToken()));
        // The deadline always applies, starting 6000 ms from stub creation; a streaming call
        // opened later has less time.
        stub = stub.withDeadlineAfter(6000L, TimeUnit.MILLISECONDS);
        return stub;
    }
}
