/*
 * Opens EmotionsFragment as a dialog with twelve emotions and an empty second list. It checks that
 * the ViewPager splits them into two pages and that the first page's grid holds ten items in
 * order. It also checks that an item click reaches the listener set on the panel.
 */
package com.zalranor.detective.module.live.livingroom.fragment.emotions;

import static com.zalranor.detective.MainLooper.await;
import static com.zalranor.detective.Rows.bind;
import static org.junit.Assert.assertEquals;

import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.zalranor.detective.R;
import com.zalranor.detective.model.source.response.LiveEmotionItemResponse;
import com.zalranor.detective.stubserver.AppServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;

/**
 * The room's emotion panel, shown as the room shows it (newInstance with the room's emotion lists):
 * pages of ten, and a tap on one handing it to the room.
 */
@RunWith(RobolectricTestRunner.class)
public class EmotionsFragmentTest {

    @Test
    public void panelPagesTheEmotionsAndATapSendsOne() throws Exception {
        AppServer.pointTheApp();
        FragmentActivity room = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        ArrayList<LiveEmotionItemResponse> emotions = new ArrayList<>();
        // Twelve emotions, ids e0 to e11, are two more than one page of ten holds. That gives two
        // pages, the second holding two.
        for (int i = 0; i < 12; i++) {
            LiveEmotionItemResponse emotion = new LiveEmotionItemResponse();
            emotion.setId("e" + i);
            emotion.setName("Emotion " + i);
            emotion.setIcon("");
            emotion.setType(1);
            emotions.add(emotion);
        }
        // A one-element array lets the lambda record the clicked item, because a lambda may only
        // capture effectively final locals.
        LiveEmotionItemResponse[] sent = {null};
        EmotionsFragment panel = EmotionsFragment.newInstance(emotions, new ArrayList<>());
        panel.setListener(item -> sent[0] = item);
        panel.show(room.getSupportFragmentManager(), "EmotionsFragment");
        await(panel::isAdded);

        ViewPager pages = panel.getDialog().findViewById(R.id.vp_fragment);
        assertEquals(2, pages.getAdapter().getCount());
        // The pages are child fragments of the panel, and index 0 of its child manager is taken as
        // the first page.
        Fragment first = panel.getChildFragmentManager().getFragments().get(0);
        // The page's view and its grid adapter appear only after the pager builds the page, so
        // both are awaited before the grid is read.
        await(() -> first.getView() != null
                && ((RecyclerView) first.getView().findViewById(R.id.rv_emotions)).getAdapter() != null);
        RecyclerView grid = first.getView().findViewById(R.id.rv_emotions);
        assertEquals(10, grid.getAdapter().getItemCount());
        // Binding position 3 must show "Emotion 3", so the grid keeps the order of the list it was
        // given.
        assertEquals("Emotion 3", ((TextView) bind(grid, 3).findViewById(R.id.tv_name)).getText().toString());

        BaseQuickAdapter<?, ?> faces = (BaseQuickAdapter<?, ?>) grid.getAdapter();
        // Calling the item-click listener at position 3 does what a tap on that cell would. The
        // panel must then pass the item with id e3 to its listener.
        faces.getOnItemClickListener().onItemClick(faces, grid, 3);
        assertEquals("e3", sent[0].getId());
    }
}
