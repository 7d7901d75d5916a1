// Stand-in for vivo push (not served): result of a push call (0 = done).
package com.vivo.push;

public interface IPushActionListener {
    void onStateChanged(int state);
}
