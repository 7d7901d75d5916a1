/*
 * Checks how ErrorHandler.toApiException turns failures into ApiException2 values with a code, a
 * display message and a type. It covers Retrofit HTTP errors built from a status and a body, gRPC
 * statuses wrapped in ServerException, and socket failures, whose messages are the app's string
 * resources.
 */
package com.zalranor.detective.model.net;

import static org.junit.Assert.assertEquals;

import com.velvivik.base.utils.StringHelper;
import com.zalranor.detective.R;

import io.grpc.Status;

import java.net.ConnectException;
import java.net.SocketTimeoutException;

import okhttp3.MediaType;
import okhttp3.ResponseBody;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import retrofit2.HttpException;
import retrofit2.Response;

/** What the screens get from ErrorHandler for failed HTTP, server and network calls. */
@RunWith(RobolectricTestRunner.class)
public class ErrorHandlerTest {

    /**
     * Builds a Retrofit HttpException whose error response has the given status and a JSON body,
     * which is what a failed call hands to the handler.
     */
    private static HttpException http(int code, String body) {
        return new HttpException(Response.error(code, ResponseBody.create(MediaType.parse("application/json"), body)));
    }

    @Test
    public void httpErrorsCarryTheServerEnvelope() {
        // A well-formed envelope supplies the message from msg and the type from type, while the
        // code is the HTTP status itself: 402 stays 402.
        ErrorHandler.ApiException2 ex = ErrorHandler.toApiException(http(402, "{\"msg\": \"not enough diamonds\", \"type\": 3}"));
        assertEquals(402, ex.code);
        assertEquals("not enough diamonds", ex.message);
        assertEquals(3, ex.type);
        // server errors put the status in front of the text; a body that is no envelope gives the network text
        assertEquals("503busy", ErrorHandler.toApiException(http(503, "{\"msg\": \"busy\"}")).message);
        assertEquals(StringHelper.getResourceString(R.string.net_error), ErrorHandler.toApiException(http(404, "<html>")).message);
    }

    @Test
    public void serverStatusWithoutTextGetsTheTextOfItsCode() {
        // The status has no description, so the text is chosen by its code: UNAUTHENTICATED gives
        // login_info_invalid, and its numeric value, 16, becomes the code.
        ErrorHandler.ApiException2 ex = ErrorHandler.toApiException(
                new ErrorHandler.ServerException(Status.UNAUTHENTICATED.asRuntimeException()));
        assertEquals(Status.Code.UNAUTHENTICATED.value(), ex.code);
        assertEquals(StringHelper.getResourceString(R.string.login_info_invalid), ex.message);
    }

    @Test
    public void networkFailuresGetTheirOwnCodeAndText() {
        // A refused connection and a socket timeout each get a fixed code, 12 and 16, and a string
        // resource of their own; ex is reassigned, so the pass-through check below uses the
        // timeout error.
        ErrorHandler.ApiException2 ex = ErrorHandler.toApiException(new ConnectException("refused"));
        assertEquals(12, ex.code);
        assertEquals(StringHelper.getResourceString(R.string.connect_error), ex.message);
        ex = ErrorHandler.toApiException(new SocketTimeoutException());
        assertEquals(16, ex.code);
        assertEquals(StringHelper.getResourceString(R.string.socket_connect_timeout_error), ex.message);
        // an error already mapped passes through as it is
        assertEquals(ex, ErrorHandler.toApiException(ex));
    }
}
