/*
 * Closure that the around advice uses to run the debounced click body. It unpacks the listener,
 * the clicked view and the join point from its state array, in that order, and passes them to
 * onClickBody.
 */
package com.zalranor.detective.view.click;

import android.view.View;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

public class OnNoDoubleClickInvoker extends AroundClosure {
    public OnNoDoubleClickInvoker(Object[] state) {
        super(state);
    }

    @Override
    public Object run(Object[] args) {
        Object[] state = this.state;
        OnNoDoubleClickListener2.onClickBody((OnNoDoubleClickListener2) state[0], (View) state[1], (JoinPoint) state[2]);
        return null;
    }
}
