package com.zalranor.detective.module.game.gaming.playbook;

import android.view.View;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

/**
 * Around closure that runs the click body of the catalog button listener.
 */
public class ClickInvocation extends AroundClosure {
    public ClickInvocation(Object[] state) {
        super(state);
    }

    @Override
    public Object run(Object[] args) {
        Object[] params = this.state;
        // The state array holds the listener, the clicked view and the join point, in that order.
        MyPlayBookFragment$2.onClickBody((MyPlayBookFragment$2) params[0], (View) params[1], (JoinPoint) params[2]);
        return null;
    }
}
