/*
 * Closure that runs the debounced item click body. Its state holds the listener, the adapter, the
 * view, the boxed position and the join point, in that order, and the position is unboxed to an
 * int before onItemClickBody is called.
 */
package com.zalranor.detective.view.click;

import android.view.View;

import com.chad.library.adapter.base.BaseQuickAdapter;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;
import org.aspectj.runtime.internal.Conversions;

public class OnNoDoubleItemClickInvoker extends AroundClosure {
    public OnNoDoubleItemClickInvoker(Object[] state) {
        super(state);
    }

    @Override
    public Object run(Object[] args) {
        Object[] state = this.state;
        OnNoDoubleItemClickListener.onItemClickBody((OnNoDoubleItemClickListener) state[0], (BaseQuickAdapter) state[1], (View) state[2], Conversions.intValue(state[3]), (JoinPoint) state[4]);
        return null;
    }
}
