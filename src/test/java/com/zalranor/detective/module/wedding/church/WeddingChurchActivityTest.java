/*
 * Opens the wedding church screen against the stub server and waits until its list adapter holds
 * three rows. It then checks the order and labels of those rows, the time text of the first row as
 * a bound item view shows it, and the auction and proposal entries outside the list.
 */
package com.zalranor.detective.module.wedding.church;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.zalranor.detective.MainLooper;
import com.zalranor.detective.R;
import com.zalranor.detective.stubserver.AppServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class WeddingChurchActivityTest {

    private final Application app = RuntimeEnvironment.getApplication();

    @Test
    public void showsTheCenturyWeddingFirstAndLabelsOnlyTheFirstRecentOne() throws Exception {
        AppServer.pointTheApp();
        WeddingChurchActivity activity = Robolectric.buildActivity(WeddingChurchActivity.class,
                WeddingChurchActivity.Companion.createIntent(app)).setup().get();
        RecyclerView list = activity.findViewById(R.id.rvWeddings);
        WeddingAdapter adapter = (WeddingAdapter) list.getAdapter();
        // Rows arrive asynchronously from the server's replies, and the wait ends once exactly
        // three are present.
        MainLooper.await(() -> adapter.getData().size() == 3);

        // no wedding of mine: century, then the two recent ones
        assertEquals("Mira & Tobin", adapter.getData().get(0).getWedding().getTitle());
        assertEquals("世纪婚礼", adapter.getData().get(0).getLabel());
        assertEquals("Ana & Leo", adapter.getData().get(1).getWedding().getTitle());
        assertEquals("近期婚礼", adapter.getData().get(1).getLabel());
        // Only the first of the two recent rows carries the label; the last row has none.
        assertNull(adapter.getData().get(2).getLabel());
        // the century wedding is in progress
        assertEquals("20:00(进行中)", rowText(list, 0, R.id.tvWeddingTime));

        assertEquals("Ring auction", ((TextView) activity.findViewById(R.id.tvAuction)).getText().toString());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.llAuction).getVisibility());
        assertTrue("the toolbar offers the proposal", shows(activity.findViewById(R.id.ctbToolbar), "Propose"));
    }

    @SuppressWarnings({"rawtypes", "unchecked"})
    private String rowText(RecyclerView list, int position, int id) {
        RecyclerView.Adapter adapter = list.getAdapter();
        RecyclerView.ViewHolder holder = adapter.createViewHolder(list, adapter.getItemViewType(position));
        adapter.bindViewHolder(holder, position);
        return ((TextView) holder.itemView.findViewById(id)).getText().toString();
    }

    private boolean shows(View view, String text) {
        // Searches the view tree depth-first for a TextView whose text equals the string.
        // contentEquals compares against any CharSequence, styled text included, and the method
        // returns false when no view matches.
        if (view instanceof TextView && text.contentEquals(((TextView) view).getText())) {
            return true;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                if (shows(((ViewGroup) view).getChildAt(i), text)) {
                    return true;
                }
            }
        }
        return false;
    }
}
