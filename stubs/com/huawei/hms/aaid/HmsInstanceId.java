// Stand-in for Huawei HMS Core (not served): push token on a device without HMS Core: asking for a
// token fails with ApiException SERVICE_MISSING.
package com.huawei.hms.aaid;

import android.content.Context;

import com.huawei.hms.common.ApiException;
import com.huawei.hms.support.api.client.Status;

public class HmsInstanceId {
    private HmsInstanceId() {
    }

    public static HmsInstanceId getInstance(Context context) {
        return new HmsInstanceId();
    }

    public String getToken(String appId, String scope) throws ApiException {
        throw new ApiException(new Status(ApiException.SERVICE_MISSING, "HMS Core is not installed"));
    }
}
