/*
 * Adapts a PayFragment click into an AspectJ around-closure: run unpacks the fragment, view and
 * join point from the state array and calls PayFragment.handleClick.
 */
package com.zalranor.detective.module.game.product.pay;

import android.view.View;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

public class PayClickInvoker extends AroundClosure {

    public PayClickInvoker(Object[] data) {
        super(data);
    }

    @Override
    public Object run(Object[] objects) {
        PayFragment.handleClick((PayFragment) this.state[0], (View) this.state[1], (JoinPoint) this.state[2]);
        return null;
    }
}
