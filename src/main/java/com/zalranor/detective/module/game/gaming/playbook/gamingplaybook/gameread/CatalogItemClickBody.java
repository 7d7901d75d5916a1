package com.zalranor.detective.module.game.gaming.playbook.gamingplaybook.gameread;

import android.view.View;

import com.chad.library.adapter.base.BaseQuickAdapter;

import org.aspectj.lang.JoinPoint;

/**
 * The catalog item click of MyPlayBookFragment in its woven form: ItemClickTask, the closure of
 * the click-sound advice, runs onItemClickAroundBody, which hands the click to the catalog
 * listener.
 */
class CatalogItemClickBody {

    final BaseQuickAdapter.OnItemClickListener listener;

    CatalogItemClickBody(BaseQuickAdapter.OnItemClickListener listener) {
        this.listener = listener;
    }

    static final void onItemClickAroundBody(CatalogItemClickBody self, BaseQuickAdapter<?, ?> adapter, View view, int position, JoinPoint joinPoint) {
        self.listener.onItemClick(adapter, view, position);
    }
}
