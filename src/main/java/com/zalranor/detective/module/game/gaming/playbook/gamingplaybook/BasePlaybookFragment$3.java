/*
 * Handles taps on rows of the outer fragment's catalog popup. Each tap is packaged as an AspectJ
 * join point and handed to ClickSoundAspect's around advice instead of being handled directly. The
 * real state change is the static handleItemClick, which reads and writes the outer fragment's
 * package-private fields: catalogList, currentCatalogItem, contentPager, titleView and
 * catalogAdapter. It moves the selection to the tapped row, reports the chapter to ExtractManager
 * and turns the pager to the same position.
 */
package com.zalranor.detective.module.game.gaming.playbook.gamingplaybook;

import android.view.View;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.velvivik.base.utils.ToastUtils;
import com.example.clicksoundlib.aspect.ClickSoundAspect;
import com.zalranor.detective.utils.extract.ExtractManager;
import com.zalranor.detective.utils.extract.model.TextResponse;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.Conversions;
import org.aspectj.runtime.reflect.Factory;

class BasePlaybookFragment$3 implements BaseQuickAdapter.OnItemClickListener {

    /**
     * Built once in the static initializer and shared by every click; only the per-call JoinPoint
     * is created in onItemClick.
     */
    private static JoinPoint.StaticPart joinPointCache;

    /**
     * The fragment whose catalog fields handleItemClick reads and changes.
     */
    final BasePlaybookFragment outer;

    static {
        initJoinPoints();
    }

    private static void initJoinPoints() {
        Factory makeJP = new Factory("BasePlaybookFragment.java", BasePlaybookFragment$3.class);
        joinPointCache = makeJP.makeSJP("method-execution", makeJP.makeMethodSig("1", "onItemClick", "com.zalranor.detective.module.game.gaming.playbook.gamingplaybook.BasePlaybookFragment$11", "com.chad.library.adapter.base.BaseQuickAdapter:android.view.View:int", "adapter:view:position", "", "void"), 565);
    }

    BasePlaybookFragment$3(BasePlaybookFragment outer) {
        this.outer = outer;
    }

    @Override
    public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
        try {
            // The int position is boxed with Conversions.intObject because join point arguments
            // travel as an Object array.
            JoinPoint makeJP = Factory.makeJP(joinPointCache, this, this, new Object[]{adapter, view, Conversions.intObject(position)});
            ClickSoundAspect clickSoundAspect = ClickSoundAspect.aspectOf();
            // Holds the receiver first and the join point last, with the three click arguments
            // between them in call order.
            Object[] closureState = {this, adapter, view, Conversions.intObject(position), makeJP};
            // 点击经由点击音效切面执行，最终调用 handleItemClick
            clickSoundAspect.aroundClick(new CatalogItemClickClosure(closureState).linkClosureAndJoinPoint(69648));
        } catch (Throwable throwable) {
            // The original Throwable is rethrown as it is, without being wrapped.
            throw rethrow(throwable);
        }
    }

    /**
     * position indexes catalogList directly. A null or empty list only shows a toast, so nothing
     * is selected.
     */
    static final void handleItemClick(BasePlaybookFragment$3 objectUncast, BaseQuickAdapter adapter, View view, int position, JoinPoint makeJP) {
        if (objectUncast.outer.catalogList == null || objectUncast.outer.catalogList.size() == 0) {
            ToastUtils.showToast("暂无数据");
            return;
        }

        // The old row stays marked read but loses its selection, so only the tapped row gets the
        // selected style.
        if (objectUncast.outer.currentCatalogItem != null) {
            objectUncast.outer.currentCatalogItem.setRead(true);
            objectUncast.outer.currentCatalogItem.setSelected(false);
        }
        objectUncast.outer.currentCatalogItem = (TextResponse) objectUncast.outer.catalogList.get(position);
        // The chapter is identified by its title, the same key the fragment compares with
        // ExtractManager's current chapter.
        String chapterId = objectUncast.outer.currentCatalogItem.getTitle();
        ExtractManager.getInstance().selectChapter(chapterId);
        objectUncast.outer.currentCatalogItem.setSelected(true);
        objectUncast.outer.currentCatalogItem.setRead(true);

        // Catalog positions equal pager pages because pagers are built in catalogList order. If
        // the page changes, the fragment's page listener also runs.
        objectUncast.outer.contentPager.setCurrentItem(position);
        objectUncast.outer.titleView.setText(objectUncast.outer.currentCatalogItem.getTitle());
        // A full refresh repaints both changed rows, the old one and the new one.
        objectUncast.outer.catalogAdapter.notifyDataSetChanged();
    }

    private static <T extends Throwable> RuntimeException rethrow(Throwable ex) throws T {
        throw (T) ex;
    }
}
