// Stand-in for the Herewhite/Netless whiteboard SDK (not served): the web view the board is drawn in.
package com.herewhite.sdk;

import android.content.Context;
import android.util.AttributeSet;
import android.webkit.WebView;

public class WhiteboardView extends WebView {
    public WhiteboardView(Context context) {
        super(context);
    }

    public WhiteboardView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
