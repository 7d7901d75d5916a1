// Stand-in for the China Mobile SSO part of Geetest OneLogin (not served; com/cmic/sso/sdk/codec in
// the tree is the project's): click on a view added to the sign-in page.
package com.cmic.sso.sdk.utils.rglistener;

import android.content.Context;

public interface CustomInterface {
    void onClick(Context context);
}
