/*
 * Closure that carries the arguments of one room-type item click and, when run, makes the
 * selection change through RoomTypeItemClickListener.handleItemClick.
 */
package com.zalranor.detective.module.live.createroom;

import android.view.View;

import com.chad.library.adapter.base.BaseQuickAdapter;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;
import org.aspectj.runtime.internal.Conversions;

public class ItemClickJoinPoint extends AroundClosure {

    public ItemClickJoinPoint(Object[] methodArgs) {
        super(methodArgs);
    }

    @Override
    public Object run(Object[] methodArgs) {

        //取出通过AOP截获的方法（RoomTypeItemClickListener类的onItemClick）的参数，执行原方法体
        Object[] state = this.state;
        // The state array must keep the order built in onItemClick: listener, adapter, view, boxed
        // position, join point. The methodArgs parameter of run is not read.
        RoomTypeItemClickListener roomTypeItemClickListener = (RoomTypeItemClickListener)state[0];
        BaseQuickAdapter adapter =  (BaseQuickAdapter)state[1];
        View view = (View)state[2];
        int position = Conversions.intValue(state[3]) ;
        JoinPoint joinPoint = (JoinPoint)state[4];

        RoomTypeItemClickListener.handleItemClick(roomTypeItemClickListener,adapter, view ,position,joinPoint);
        // Null is returned because the click handler it stands for returns nothing.
        return null;
    }
}
