package com.zalranor.detective.module.plaza;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.netease.nim.uikit.common.ui.widget.CommonToolBar;
import com.velvivik.base.UserPreferences;
import com.zalranor.detective.MainLooper;
import com.zalranor.detective.R;
import com.zalranor.detective.Rows;
import com.zalranor.detective.module.plaza.newsinit.NewsInitSetActivity;
import com.zalranor.detective.module.plaza.publishdynamic.DynamicPublishActivity;
import com.zalranor.detective.stubserver.AppServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The plaza's publish page, opened as the plaza list opens it, with its visibility setting. */
@RunWith(RobolectricTestRunner.class)
public class DynamicPublishTest {

    @Test
    public void aPostGoesToWhomTheVisibilityPageSets() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        AppServer.pointTheApp();
        UserPreferences.getInstance().setLoggedIn(true);
        UserPreferences.getInstance().setUserId("1");
        DynamicPublishActivity publish = Robolectric.buildActivity(DynamicPublishActivity.class,
                DynamicPublishActivity.Companion.createIntent(app, 0)).setup().get();
        TextView range = publish.findViewById(R.id.tvVisibleRange);
        MainLooper.await(() -> "Everyone".equals(range.getText().toString()));

        shadowOf(app).clearNextStartedActivities();
        publish.findViewById(R.id.llVisibleRange).performClick();
        Intent opened = MainLooper.awaitStarted(NewsInitSetActivity.class);
        NewsInitSetActivity setting = Robolectric.buildActivity(NewsInitSetActivity.class, opened).setup().get();
        RecyclerView ranges = setting.findViewById(R.id.recyclerViewSet);
        MainLooper.await(() -> ranges.getAdapter().getItemCount() == 3);
        assertEquals("[Only me][Nobody else can see it]", Rows.texts(Rows.bind(ranges, 2)));
        BaseQuickAdapter<?, ?> adapter = (BaseQuickAdapter<?, ?>) ranges.getAdapter();
        adapter.getOnItemClickListener().onItemClick(adapter, ranges, 2);
        ((CommonToolBar) setting.findViewById(R.id.ctbToolbardynamic)).getRightTvAction().performClick();
        shadowOf(publish).receiveResult(opened, shadowOf(setting).getResultCode(), shadowOf(setting).getResultIntent());
        assertEquals("Only me", range.getText().toString());

        ((EditText) publish.findViewById(R.id.etContent)).setText("Who locked the study?");
        ((CommonToolBar) publish.findViewById(R.id.ctbToolbar)).getRightTvAction().performClick();
        MainLooper.await(publish::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(publish).getResultCode());
        assertTrue(AppServer.lastRequest("/news/").body.contains("\"visible_range\":3"));
    }
}
