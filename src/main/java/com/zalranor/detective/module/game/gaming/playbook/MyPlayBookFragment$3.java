/*
 * Handles clicks on entries in the catalog popup list, using the same AspectJ join-point hand-off
 * to ClickSoundPlayer as the catalog button listener, with the click logic in onItemClickBody.
 * That body moves the fragment's selection to the clicked chapter. It updates the read and
 * selected flags, records the title in AppInstance, turns the content pager to that page, shows
 * the title and refreshes the catalog list.
 */
package com.zalranor.detective.module.game.gaming.playbook;

import android.text.Html;
import android.view.View;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.example.clicksoundlib.sound.ClickSoundPlayer;
import com.velvivik.base.utils.ToastUtils;
import com.zalranor.detective.utils.playbook.AppInstance;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.Conversions;
import org.aspectj.runtime.reflect.Factory;

class MyPlayBookFragment$3 implements BaseQuickAdapter.OnItemClickListener {
    private static JoinPoint.StaticPart staticPart = null;
    final MyPlayBookFragment fragment;

    static {
        initStaticPart();
    }

    MyPlayBookFragment$3(MyPlayBookFragment myPlayBookFragment) {
        this.fragment = myPlayBookFragment;
    }

    @Override
    public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
        try {
            // The int position is boxed because join-point arguments and the argument array hold
            // objects.
            JoinPoint joinPoint = Factory.makeJP(staticPart, this, this, new Object[]{adapter, view, Conversions.intObject(position)});
            ClickSoundPlayer player = ClickSoundPlayer.getInstance();
            Object[] args = {this, adapter, view, Conversions.intObject(position), joinPoint};
            player.play(new ItemClickInvocation(args).linkClosureAndJoinPoint(69648));
        } catch (Throwable throwable) {
            throw sneakyThrow(throwable);
        }
    }

    static final void onItemClickBody(MyPlayBookFragment$3 listener, BaseQuickAdapter adapter, View view, int position, JoinPoint joinPoint) {
        // catalogItems must be non-null here; an empty list stops with a no-data toast before any
        // index is used.
        if (listener.fragment.catalogItems.size() == 0) {
            ToastUtils.showToast("暂无数据");
            return;
        }
        // The previous item keeps its read flag and loses its selection, so only one entry is
        // highlighted after the refresh.
        if (listener.fragment.currentItem != null) {
            listener.fragment.currentItem.setRead(true);
            listener.fragment.currentItem.setSelected(false);
        }
        // The position comes from the catalog adapter, which was built over catalogItems, so it
        // indexes the same list.
        listener.fragment.currentItem = listener.fragment.catalogItems.get(position);
        String currentTitle = listener.fragment.currentItem.getTitle();
        AppInstance.getInstance().setSelectedTitle(currentTitle);
        Html.fromHtml(listener.fragment.currentItem.getContent());
        listener.fragment.currentItem.setSelected(true);
        listener.fragment.currentItem.setRead(true);
        // Pages exist only after setupPages. Moving the pager also fires onPageSelected, which
        // repeats the flag update and stores the title as current.
        if (listener.fragment.pagerAdapter != null) {
            listener.fragment.contentPager.setCurrentItem(position);
        }
        listener.fragment.actionTitle.setText(listener.fragment.currentItem.getTitle());
        listener.fragment.catalogAdapter.notifyDataSetChanged();
        // Keeps the page index in step, so a later reselect, such as from tapping a page, reopens
        // at this chapter.
        listener.fragment.currentPage = position;
    }

    private static void initStaticPart() {
        Factory factory = new Factory("MyPlayBookFragment.java", MyPlayBookFragment$3.class);
        staticPart = factory.makeSJP("method-execution", factory.makeMethodSig("1", "onItemClick", "com.zalranor.detective.module.game.gaming.playbook.MyPlayBookFragment$3", "com.chad.library.adapter.base.BaseQuickAdapter:android.view.View:int", "adapter:view:position", "", "void"), 249);
    }

    // Rethrows any throwable from the click handler without declaring it
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
