/*
 * Click handler for the room-type list that routes each tap through ClickSoundManager.aroundClick
 * before the selection changes. onItemClick wraps the tap in a JoinPoint built from a static part
 * that is created once when the class loads. It packs the arguments into an ItemClickJoinPoint
 * closure and passes that closure on. The selection changes only when the closure runs
 * handleItemClick, which writes the activity's mode and refreshes the adapter.
 */
package com.zalranor.detective.module.live.createroom;

import android.view.View;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.example.clicksoundlib.aspect.ClickSoundManager;
import com.zalranor.detective.model.source.response.LiveRoomMetaResponse;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.Conversions;
import org.aspectj.runtime.reflect.Factory;

class RoomTypeItemClickListener implements BaseQuickAdapter.OnItemClickListener {
    private static JoinPoint.StaticPart itemClickStaticPart;
    final CreateLivingRoomActivity activity;
    final RoomTypeAdapter roomTypeAdapter;

    static {
        initStaticParts();
    }

    // 织入点的静态信息
    private static void initStaticParts() {
        Factory factory;
        // The signature describes an onItemClick execution that takes adapter, view and position
        // and returns void. Every per-click join point reuses this one instance.
        itemClickStaticPart = (factory = new Factory("CreateLivingRoomActivity.java", RoomTypeItemClickListener.class))
                .makeSJP("method-execution",
                factory.makeMethodSig("1", "onItemClick", "com.zalranor.detective.module.live.createroom.CreateLivingRoomActivity$3",
                "com.chad.library.adapter.base.BaseQuickAdapter:android.view.View:int", "adapter:view:position", "",
                "void"), 99);
    }

    RoomTypeItemClickListener(CreateLivingRoomActivity activity, RoomTypeAdapter roomTypeAdapter) {
        this.activity = activity;
        this.roomTypeAdapter = roomTypeAdapter;
    }

    static final void handleItemClick(RoomTypeItemClickListener listener, BaseQuickAdapter adapter, View view, int position, JoinPoint joinPoint) {
        // The item is read from the listener's own adapter, not from the adapter argument. For
        // example, tapping position 1 of modes [2, 5] sets mode to 5 and then checks that item.
        listener.activity.mode = ((LiveRoomMetaResponse.ModeResponse) listener.roomTypeAdapter.getItem(position)).getMode();
        listener.roomTypeAdapter.setSelectedMode(listener.activity.mode);
    }

    @Override
    public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
        try {
            JoinPoint joinPoint = Factory.makeJP(itemClickStaticPart, this, this, new Object[]{adapter, view, Conversions.intObject(position)});
            ClickSoundManager clickSoundManager = ClickSoundManager.aspectOf();
            // The element order must match what ItemClickJoinPoint.run unpacks.
            Object[] closureArgs = {this, adapter, view, Conversions.intObject(position), joinPoint};
            clickSoundManager.aroundClick(new ItemClickJoinPoint(closureArgs).linkClosureAndJoinPoint(69648));
        } catch (Throwable throwable) {
            // rethrow never returns normally. The outer throw only gives the catch block an ending
            // Java accepts, and the original throwable, checked or not, propagates unchanged.
            throw rethrow(throwable);
        }
    }

    // 以非受检方式重新抛出异常
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        // Because T is erased, this cast does nothing at run time. The call site infers T as an
        // unchecked type, so checked throwables pass through without being declared.
        throw (T) thrown;
    }
}
