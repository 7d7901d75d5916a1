// Stand-in for the NetEase IM SDK (com.netease.nimlib.sdk): a user's gender.
package com.netease.nimlib.sdk.uinfo.constant;

public enum GenderEnum {
    UNKNOWN, MALE, FEMALE
}
