package com.zalranor.detective.module.game.gaming.playbook.gamingplaybook.gameread;

import android.view.View;

import com.chad.library.adapter.base.BaseQuickAdapter;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;
import org.aspectj.runtime.internal.Conversions;

// Closure that runs the original item click body when the woven advice proceeds.
public class ItemClickTask extends AroundClosure {

    /**
     * originTask holds, in order: the CatalogItemClickBody instance, the adapter, the clicked
     * view, the boxed position and the join point.
     */
    public ItemClickTask(Object[] originTask) {
        super(originTask);
    }

    @Override
    public Object run(Object[] objects) {
        // The casts and the index order must match the array passed in; state[3] is boxed, so it
        // is unboxed back to an int position.
        CatalogItemClickBody.onItemClickAroundBody((CatalogItemClickBody)this.state[0], (BaseQuickAdapter<?, ?>)this.state[1], (View)this.state[2], Conversions.intValue(this.state[3]), (JoinPoint)this.state[4]);
        return null;
    }
}
