// Replacement for LoadSir (com.kingja.loadsir, not served): a state page (loading, error, ...) made
// from a layout; a tap on it asks for a reload unless onReloadEvent handles it.
package com.kingja.loadsir.callback;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;

import java.io.Serializable;

public abstract class Callback implements Serializable {
    private transient View rootView;
    private transient OnReloadListener onReloadListener;

    public Callback setCallback(View view, Context context, OnReloadListener listener) {
        rootView = view;
        onReloadListener = listener;
        return this;
    }

    /** The page's view, inflated from onCreateView() the first time. */
    public View getRootView(final Context context) {
        if (rootView == null) {
            rootView = LayoutInflater.from(context).inflate(onCreateView(), null);
        }
        rootView.setOnClickListener(v -> {
            if (!onReloadEvent(context, rootView) && onReloadListener != null) {
                onReloadListener.onReload(v);
            }
        });
        onViewCreate(context, rootView);
        return rootView;
    }

    protected abstract int onCreateView();

    /** Called each time getRootView hands out the page's view. */
    protected void onViewCreate(Context context, View view) {
    }

    protected boolean onReloadEvent(Context context, View view) {
        return false;
    }

    public interface OnReloadListener extends Serializable {
        void onReload(View v);
    }
}
