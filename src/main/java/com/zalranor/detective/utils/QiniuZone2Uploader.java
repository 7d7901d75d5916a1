package com.zalranor.detective.utils;

import android.os.Handler;
import android.os.Looper;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.File;
import java.io.IOException;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

/**
 * Uploads a file to the Qiniu storage of zone 2 by form upload (the upload token from the app
 * server authorises it). The response body is the JSON the token's return body asks for; the app's
 * tokens return the file's address under "url". Callbacks arrive on the main thread.
 */
public class QiniuZone2Uploader {

    /**
     * Upload host of zone 2; a run on this machine points it at its stand-in.
     */
    public static String uploadUrl = "https://upload-z2.qiniup.com";

    private static final OkHttpClient client = new OkHttpClient();
    private static final Handler mainHandler = new Handler(Looper.getMainLooper());

    public interface Callback2 {
        default void onSuccess(String url) {
        }

        default void onSuccessWithIndex(String url, String index) {
        }

        void onFailure(String error);
    }

    /**
     * Outcome of one upload: the parsed response body when the server accepted the file, the error
     * text otherwise.
     */
    public static class Result {
        private final JSONObject response;
        private final String error;

        Result(JSONObject response, String error) {
            this.response = response;
            this.error = error;
        }

        public boolean isOK() {
            return response != null;
        }

        public JSONObject getResponse() {
            return response;
        }

        public String getError() {
            return error;
        }
    }

    public static void upload(File file, String token, final Callback2 callback) {
        enqueue(file, token, new Callback2() {
            @Override
            public void onSuccessWithIndex(String url, String index) {
                callback.onSuccess(url);
            }

            @Override
            public void onFailure(String error) {
                callback.onFailure(error);
            }
        }, null);
    }

    /**
     * Like upload, but hands the index given here back with the address, so that uploads finishing
     * in any order can be put back in place.
     */
    public static void uploadWithIndex(File file, String token, Callback2 callback, String index) {
        enqueue(file, token, callback, index);
    }

    /**
     * Uploads on the calling thread (not the main thread) and returns the outcome.
     */
    public static Result uploadSync(File file, String token) {
        try (Response response = client.newCall(request(file, token)).execute()) {
            return toResult(response);
        } catch (IOException e) {
            return new Result(null, e.toString());
        }
    }

    public static Result syncUpload(File file, String token) {
        return uploadSync(file, token);
    }

    private static void enqueue(File file, String token, final Callback2 callback, final String index) {
        client.newCall(request(file, token)).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                deliver(new Result(null, e.toString()), callback, index);
            }

            @Override
            public void onResponse(Call call, Response response) {
                try {
                    deliver(toResult(response), callback, index);
                } finally {
                    response.close();
                }
            }
        });
    }

    private static void deliver(final Result result, final Callback2 callback, final String index) {
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                if (!result.isOK()) {
                    callback.onFailure(result.getError());
                } else {
                    callback.onSuccessWithIndex(result.getResponse().optString("url", null), index);
                }
            }
        });
    }

    private static Request request(File file, String token) {
        RequestBody body = new MultipartBody.Builder()
                .setType(MultipartBody.FORM)
                .addFormDataPart("token", token)
                .addFormDataPart("file", file.getName(),
                        RequestBody.create(MediaType.parse("application/octet-stream"), file))
                .build();
        return new Request.Builder().url(uploadUrl).post(body).build();
    }

    private static Result toResult(Response response) {
        String body;
        try {
            body = response.body() == null ? "" : response.body().string();
        } catch (IOException e) {
            return new Result(null, e.toString());
        }
        if (!response.isSuccessful()) {
            return new Result(null, response.code() + " " + body);
        }
        try {
            return new Result(new JSONObject(body), null);
        } catch (JSONException e) {
            return new Result(null, e.toString());
        }
    }
}
