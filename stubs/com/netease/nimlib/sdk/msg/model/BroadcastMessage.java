// Stand-in for the NetEase IM SDK (com.netease.nimlib.sdk): a message the server broadcasts to every user.
package com.netease.nimlib.sdk.msg.model;

public class BroadcastMessage {
}
