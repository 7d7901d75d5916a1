package com.zalranor.detective.model.callback;

import android.view.View;

public interface OnWechatShareListener {
    void onWechatShare(View view);

    void onFriendShare(View view);
}
