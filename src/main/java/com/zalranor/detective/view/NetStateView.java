/*
 * An image view that shows a network-state icon chosen by a numeric level. The
 * `layer_net_work_state2` icon is for level 2 and above, and the state1 and state0 icons are for 1
 * and 0. `ic_network_state_none` is for -1. Any lower value keeps the current image. The initial
 * -2 matches no icon.
 */
package com.zalranor.detective.view;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;

import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;

import com.zalranor.detective.R;

public class NetStateView extends AppCompatImageView {
    private int level = -2;

    public NetStateView(Context context) {
        super(context);
    }

    public NetStateView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public NetStateView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        setLevel(this.level);
    }

    public void setLevel(int level) {
        // Repeating the same level skips `setImageResource`, so a redundant call triggers no new
        // image load or invalidate.
        if (this.level == level) return;
        this.level = level;
        if (level >= 2) {
            setImageResource(R.drawable.layer_net_work_state2);
        } else if (level >= 1) {
            setImageResource(R.drawable.layer_net_work_state1);
        } else if (level >= 0) {
            setImageResource(R.drawable.layer_net_work_state0);
        } else if (level == -1) {
            setImageResource(R.drawable.ic_network_state_none);
        }
    }
}
