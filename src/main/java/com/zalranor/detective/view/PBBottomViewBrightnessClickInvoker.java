package com.zalranor.detective.view;

import android.view.View;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

/**
 * Around-advice closure that passes the captured target, view and join point on to
 * PBBottomViewBrightnessClickListener.aroundBody.
 */
public class PBBottomViewBrightnessClickInvoker extends AroundClosure
{
    public PBBottomViewBrightnessClickInvoker(Object[] arrayOfObject)
    {
        super(arrayOfObject);
    }

    @Override
    public Object run(Object[] arrayOfObject)
    {
        // state must hold the target, the View and the JoinPoint in that order, or the casts fail.
        PBBottomViewBrightnessClickListener.aroundBody((PBBottomViewBrightnessClickListener) state[0], (View) state[1], (JoinPoint) state[2]);
        return null;
    }
}
