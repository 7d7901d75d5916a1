// Stand-in for Huawei HMS Core (not served): Huawei ID sign-in on a device without HMS Core. The sign-
// in intent names no screen (nothing answers it) and every sign-in result fails with ApiException
// SERVICE_MISSING, so the app takes its own fallback sign-in.
package com.huawei.hms.support.hwid;

import android.app.Activity;
import android.content.Intent;

import com.huawei.hmf.tasks.Task;
import com.huawei.hmf.tasks.Tasks;
import com.huawei.hms.common.ApiException;
import com.huawei.hms.support.api.client.Status;
import com.huawei.hms.support.hwid.request.HuaweiIdAuthParams;
import com.huawei.hms.support.hwid.result.AuthHuaweiId;
import com.huawei.hms.support.hwid.service.HuaweiIdAuthService;

public final class HuaweiIdAuthManager {
    private HuaweiIdAuthManager() {
    }

    public static HuaweiIdAuthService getService(Activity activity, HuaweiIdAuthParams params) {
        return () -> new Intent("com.huawei.hms.account.signIn");
    }

    public static Task<AuthHuaweiId> parseAuthResultFromIntent(Intent data) {
        return Tasks.fromException(new ApiException(new Status(ApiException.SERVICE_MISSING, "HMS Core is not installed")));
    }
}
