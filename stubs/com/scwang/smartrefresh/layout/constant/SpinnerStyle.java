// Replacement for SmartRefreshLayout 1.x (not served at the version the code uses): how a header moves.
package com.scwang.smartrefresh.layout.constant;

public enum SpinnerStyle {
    Translate
}
