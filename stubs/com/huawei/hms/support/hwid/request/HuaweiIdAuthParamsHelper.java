// Stand-in for Huawei HMS Core (not served): builds HuaweiIdAuthParams.
package com.huawei.hms.support.hwid.request;

/**
 * Keeps only the authorization-code flag; the HMS helper sets more.
 */
public class HuaweiIdAuthParamsHelper {
    private boolean authorizationCode;

    public HuaweiIdAuthParamsHelper(HuaweiIdAuthParams params) {
        authorizationCode = params.isAuthorizationCode();
    }

    public HuaweiIdAuthParamsHelper setAuthorizationCode() {
        authorizationCode = true;
        return this;
    }

    public HuaweiIdAuthParams createParams() {
        return new HuaweiIdAuthParams(authorizationCode);
    }
}
