package com.zalranor.detective.utils;

import java.util.Map;

/**
 * The answer of an Alipay payment (PayTask.payV2): its status code ("9000" = paid) and the message
 * that comes with it.
 */
public class PayResult {

    private final String resultStatus;
    private final String message;

    public PayResult(Map<String, String> rawResult) {
        resultStatus = rawResult == null ? null : rawResult.get("resultStatus");
        message = rawResult == null ? null : rawResult.get("memo");
    }

    public String getResultStatus() {
        return resultStatus;
    }

    public String getMessage() {
        return message;
    }
}
