// Stand-in for Geetest OneLogin (not served; com/geetest/onelogin/activity in the tree is the
// project's): the answer to a one-tap sign-in (JSON; status 200 carries the token).
package com.geetest.onelogin.listener;

import org.json.JSONObject;

public abstract class AbstractOneLoginListener {
    public abstract void onResult(JSONObject jsonObject);
}
