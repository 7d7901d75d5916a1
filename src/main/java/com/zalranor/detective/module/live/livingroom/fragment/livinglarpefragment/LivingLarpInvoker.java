/*
 * AspectJ around-closure: the constructor stores the argument array as AroundClosure state, and
 * run ignores its own arguments, passing state[0], state[1] and state[2] as listener, View and
 * JoinPoint to LivingLarpAttrBoxClickListener.handleClick, then returns null.
 */
package com.zalranor.detective.module.live.livingroom.fragment.livinglarpefragment;

import android.view.View;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

public class LivingLarpInvoker extends AroundClosure
{

    public LivingLarpInvoker(Object aobj[])
    {
        super(aobj);
    }

    @Override
    public Object run(Object aobj[])
    {
        Object aobj1[] = state;
        LivingLarpAttrBoxClickListener.handleClick((LivingLarpAttrBoxClickListener)aobj1[0], (View)aobj1[1], (JoinPoint)aobj1[2]);
        return null;
    }
}
