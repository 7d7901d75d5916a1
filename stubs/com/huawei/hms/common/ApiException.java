// Stand-in for Huawei HMS Core (not served): a failed HMS call.
package com.huawei.hms.common;

import com.huawei.hms.support.api.client.Status;

public class ApiException extends Exception {
    /** The status code when HMS Core is not on the device. */
    public static final int SERVICE_MISSING = 1;

    protected final Status status;

    public ApiException(Status status) {
        super(status.getStatusMessage());
        this.status = status;
    }

    public int getStatusCode() {
        return status.getStatusCode();
    }
}
