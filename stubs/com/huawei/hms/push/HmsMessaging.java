// Stand-in for Huawei HMS Core (not served): push topics on a device without HMS Core: subscribing
// fails with ApiException SERVICE_MISSING.
package com.huawei.hms.push;

import android.content.Context;

import com.huawei.hmf.tasks.Task;
import com.huawei.hmf.tasks.Tasks;
import com.huawei.hms.common.ApiException;
import com.huawei.hms.support.api.client.Status;

public class HmsMessaging {
    private HmsMessaging() {
    }

    public static HmsMessaging getInstance(Context context) {
        return new HmsMessaging();
    }

    public Task<Void> subscribe(String topic) {
        return Tasks.fromException(new ApiException(new Status(ApiException.SERVICE_MISSING, "HMS Core is not installed")));
    }
}
