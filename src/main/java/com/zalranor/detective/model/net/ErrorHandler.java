/*
 * Converts throwables from Retrofit HTTP calls, gRPC calls and local parse or network failures
 * into an ApiException2 carrying a numeric code, a user-facing message and an optional type.
 * toApiException is the single entry point, used by BaseObserver.onError and RxErrorHandler. HTTP
 * errors take their code from the status and their message from the JSON error body. A
 * ServerException passes its code and message through. Each other exception class maps to a fixed
 * local code with a localized string. The resulting codes are what BaseObserver.checkErrorCode
 * switches on.
 */
package com.zalranor.detective.model.net;

import android.net.ParseException;
import android.text.TextUtils;

import com.velvivik.base.AppConstants;
import com.velvivik.base.utils.StringHelper;
import com.velvivik.base.utils.nethelper.ErrorResponse;
import com.google.gson.Gson;
import com.google.gson.JsonParseException;
import com.zalranor.detective.R;
import com.zalranor.detective.model.rpc.HeaderInterceptor;

import io.grpc.Metadata;
import io.grpc.Status;
import io.grpc.StatusRuntimeException;

import java.net.ConnectException;
import java.net.SocketTimeoutException;
import java.net.UnknownHostException;

import javax.net.ssl.SSLHandshakeException;

import org.apache.http.conn.ConnectTimeoutException;
import org.json.JSONException;

import retrofit2.HttpException;

public class ErrorHandler {

    public static ApiException2 toApiException(Throwable e) {
        ApiException2 ex;
        if (e instanceof HttpException) {
            HttpException httpException = (HttpException) e;
            // The code is the HTTP status; message and type are then filled from the error body.
            ex = new ApiException2(e, httpException.code());
            try {
                // Any failure here lands in the catch and falls back to net_error with type left
                // at 0. That includes a missing body, an IO error, malformed JSON, or Gson
                // returning null for an empty body.
                String errorStr = httpException.response().errorBody().string();
                Gson gson = new Gson();
                ErrorResponse retBean = gson.fromJson(errorStr,
                        ErrorResponse.class);
                // If the body parses but has no msg, the generic network message is used.
                ex.message = retBean.getMsg() == null
                        ? StringHelper.getResourceString(R.string.net_error) : retBean.getMsg();
                ex.type = retBean.getType();
            } catch (Exception e1) {
                ex.message = StringHelper.getResourceString(R.string.net_error);
            }
            // For example, status 503 with body message "busy" becomes "503busy"; 4xx messages
            // stay unprefixed.
            if (ex.code >= 500) {
                ex.message = ex.code + ex.message;
            }
        } else if (e instanceof ServerException) {
            ServerException resultException = (ServerException) e;
            // ServerException passes no message to RuntimeException, so its own message field is
            // copied explicitly rather than relying on getMessage.
            ex = new ApiException2(resultException, resultException.code);
            ex.message = resultException.message;
        } else if (e instanceof ApiException2) {
            // Already converted exceptions pass through unchanged, so mapping twice
            // (RxErrorHandler, then BaseObserver.onError) yields the same object.
            ex = (ApiException2) e;
        } else if (e instanceof JsonParseException
                || e instanceof JSONException
                || e instanceof ParseException) {
            // Local failure codes 11 to 18 are set here and in ServerException; both timeout kinds
            // share 16 but carry different messages.
            ex = new ApiException2(e, 11);
            ex.message = StringHelper.getResourceString(R.string.parse_error);
        } else if (e instanceof ConnectException) {
            ex = new ApiException2(e, 12);
            ex.message = StringHelper.getResourceString(R.string.connect_error);
        } else if (e instanceof javax.net.ssl.SSLHandshakeException) {
            ex = new ApiException2(e, 15);
            ex.message = StringHelper.getResourceString(R.string.ssl_error);
        } else if (e instanceof ConnectTimeoutException) {
            ex = new ApiException2(e, 16);
            ex.message = StringHelper.getResourceString(R.string.connect_timeout_error);
        } else if (e instanceof java.net.SocketTimeoutException) {
            ex = new ApiException2(e, 16);
            ex.message = StringHelper.getResourceString(R.string.socket_connect_timeout_error);
        } else if (e instanceof UnknownHostException) {
            ex = new ApiException2(e, 17);
            ex.message = StringHelper.getResourceString(R.string.unknown_host_error);
        } else {
            // Fallback code 1000 keeps the exception's own message when it has one.
            ex = new ApiException2(e, 1000);
            ex.message = TextUtils.isEmpty(e.getMessage()) ? StringHelper.getResourceString(R.string.unknown_error) : e.getMessage();
        }
        return ex;
    }


    /**
     * Built from a failed gRPC call; code and message are public and read directly by
     * toApiException.
     */
    public static class ServerException extends RuntimeException {
        public int code;
        public String message;

        public ServerException(Throwable e) {
            if (e instanceof StatusRuntimeException) {
                Status s = ((StatusRuntimeException) e).getStatus();
                // Starts from the numeric gRPC status value, for example 16 for UNAUTHENTICATED.
                code = s.getCode().value();
                message = s.getDescription();
                // Metadata held by the rpc package's HeaderInterceptor, not the OkHttp interceptor
                // in this package.
                Metadata metadata = HeaderInterceptor.lastResponseMetadata.get();
                // With non-empty metadata the custom error code is read; the default texts below
                // still apply when the status has no description.
                if (metadata != null && metadata.keys() != null && !metadata.keys().isEmpty()) {
                    String customeCode = metadata.get(Metadata.Key.of(AppConstants.errorCodeKey, Metadata.ASCII_STRING_MARSHALLER));
                    if (customeCode != null) {
                        try {
                            // A numeric custom code, for example "401", replaces the status value
                            // so checkErrorCode can act on it; a non-numeric value is ignored and
                            // the status value stays.
                            code = Integer.parseInt(customeCode);
                        } catch (NumberFormatException e1) {
                            e1.printStackTrace();
                        }
                    }
                }
                {
                    // Each named status supplies a default text only when the server sent no
                    // description.
                    switch (s.getCode()) {
                        case CANCELLED:
                            if (message == null) {
                                message = StringHelper.getResourceString(R.string.cancel_request);
                            }
                            break;
                        // UNKNOWN keeps the server description, which may be null.
                        case UNKNOWN:
                            break;
                        case INVALID_ARGUMENT:
                            if (message == null) {
                                message = StringHelper.getResourceString(R.string.invalid_argument);
                            }
                            break;
                        case DEADLINE_EXCEEDED:
                            if (message == null) {
                                message = StringHelper.getResourceString(R.string.request_timeout);
                            }
                            break;
                        case ALREADY_EXISTS:
                            if (message == null) {
                                message = StringHelper.getResourceString(R.string.existed_request);
                            }
                            break;
                        case PERMISSION_DENIED:
                            if (message == null) {
                                message = StringHelper.getResourceString(R.string.without_net_permission);
                            }
                            break;
                        case NOT_FOUND:
                        case RESOURCE_EXHAUSTED:
                        case FAILED_PRECONDITION:
                        case ABORTED:
                        case OUT_OF_RANGE:
                        case UNIMPLEMENTED:
                        case INTERNAL:
                        case UNAVAILABLE:
                            if (message == null) {
                                message = StringHelper.getResourceString(R.string.request_fail);
                            }
                            break;
                        case DATA_LOSS:
                            if (message == null) {
                                message = StringHelper.getResourceString(R.string.data_loss);
                            }
                            break;
                        case UNAUTHENTICATED:
                            if (message == null) {
                                message = StringHelper.getResourceString(R.string.login_info_invalid);
                            }
                            break;
                        // Only OK reaches this branch, since every other status is listed, and it
                        // overwrites the message unconditionally.
                        default:
                            message = StringHelper.getResourceString(R.string.connect_exception);
                            break;
                    }
                }
            } else {
                // A non-gRPC cause gets local code 18 and its own message if it has one.
                code = 18;
                message = e.getMessage() == null ? StringHelper.getResourceString(R.string.connect_exception) : e.getMessage();
            }
        }
    }

    /**
     * Fields are public and mutable; toApiException and BaseObserver.onError overwrite message
     * after construction.
     */
    public static class ApiException2 extends Exception {
        public String message;
        public int type;
        public int code;

        public ApiException2(Throwable throwable, int code) {
            super(throwable);
            // The throwable must be non-null; an empty message falls back to the unknown_error
            // text.
            if (!TextUtils.isEmpty(throwable.getMessage())) {
                message = throwable.getMessage();
            } else {
                message = StringHelper.getResourceString(R.string.unknown_error);
            }
            this.code = code;
        }

        public ApiException2(String message, int code) {
            super(message);
            this.code = code;
            this.message = message;
        }

    }
}
