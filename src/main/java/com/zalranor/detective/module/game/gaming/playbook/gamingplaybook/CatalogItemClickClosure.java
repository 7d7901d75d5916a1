package com.zalranor.detective.module.game.gaming.playbook.gamingplaybook;

import android.view.View;

import com.chad.library.adapter.base.BaseQuickAdapter;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;
import org.aspectj.runtime.internal.Conversions;

/**
 * Around closure that runs the item click body of the catalog list listener.
 */
public class CatalogItemClickClosure extends AroundClosure {
    public CatalogItemClickClosure(Object[] state) {
        super(state);
    }

    @Override
    public Object run(Object[] args) {
        Object[] params = this.state;
        // The state array holds the listener, adapter, view, boxed position and join point.
        BasePlaybookFragment$3.handleItemClick((BasePlaybookFragment$3) params[0], (BaseQuickAdapter) params[1], (View) params[2], Conversions.intValue(params[3]), (JoinPoint) params[4]);
        return null;
    }
}
