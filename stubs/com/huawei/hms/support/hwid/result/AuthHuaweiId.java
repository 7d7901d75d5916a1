// Stand-in for Huawei HMS Core (not served): a signed-in Huawei ID.
package com.huawei.hms.support.hwid.result;

/**
 * Keeps three fields; the HMS AuthHuaweiId also carries ids and tokens.
 */
public class AuthHuaweiId {
    private final String authorizationCode;
    private final String avatarUriString;
    private final String displayName;

    public AuthHuaweiId(String authorizationCode, String avatarUriString, String displayName) {
        this.authorizationCode = authorizationCode;
        this.avatarUriString = avatarUriString;
        this.displayName = displayName;
    }

    public String getAuthorizationCode() {
        return authorizationCode;
    }

    public String getAvatarUriString() {
        return avatarUriString;
    }

    public String getDisplayName() {
        return displayName;
    }
}
