package com.zalranor.detective.module.game.gaming;

import android.view.View;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

/**
 * Around closure that runs the click body of the attribute box listener.
 */
public class GamingClickTask extends AroundClosure {
    public GamingClickTask(Object[] state) {
        super(state);

    }

    @Override
    public Object run(Object[] args) {
        Object[] params = this.state;
        // The state array must hold the listener, the clicked view and the join point, in that
        // order.
        GamingAttrBoxClickListener.onClick_aroundBody2((GamingAttrBoxClickListener) params[0], (View) params[1], (JoinPoint) params[2]);
        return null;
    }

}
