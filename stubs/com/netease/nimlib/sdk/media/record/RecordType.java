// Stand-in for the NetEase IM SDK (com.netease.nimlib.sdk): the format of a voice recording.
package com.netease.nimlib.sdk.media.record;

public enum RecordType {
    AAC
}
