package com.zalranor.detective.view;

import android.view.View;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

/**
 * Closure that runs the body of PBBottomViewFontClickListener's click handler; state holds the handler, the
 * clicked view and the join point, in that order.
 */
public class PBBottomViewClickInvoker extends AroundClosure {
    public PBBottomViewClickInvoker(Object[] state) {
        super(state);
    }

    @Override
    public Object run(Object[] args) {
        Object[] state = this.state;
        // The state order must match what the caller packs, or these casts fail.
        PBBottomViewFontClickListener.onClickBody((PBBottomViewFontClickListener) state[0], (View) state[1], (JoinPoint) state[2]);
        return null;
    }
}
