package com.zalranor.detective.module.info.userinfo.userprofile.favoriteplaybook.addplaybook;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.zalranor.detective.R;
import com.zalranor.detective.Rows;
import com.zalranor.detective.model.source.response.PlaybookFilterResponse;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

/** The list of playbooks to pick a favourite from: each row shows the book's name and score. */
@RunWith(RobolectricTestRunner.class)
public class SelectBookAdapterTest {

    @Test
    public void aBookShowsInItsRow() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        RecyclerView list = new RecyclerView(activity);
        list.setLayoutManager(new LinearLayoutManager(activity));
        SelectBookAdapter adapter = new SelectBookAdapter();
        adapter.bindToRecyclerView(list);
        PlaybookFilterResponse.ItemsResponse book = new PlaybookFilterResponse.ItemsResponse();
        book.setName("Night Train");
        book.setMark("8.7");
        book.setMark_cnt(60);
        List<Object> books = new ArrayList<>();
        books.add(book);
        adapter.setNewData(books);

        View row = Rows.bind(list, 0);
        assertEquals("Night Train", ((TextView) row.findViewById(R.id.tv_playbook_name)).getText().toString());
        assertEquals("8.7", ((TextView) row.findViewById(R.id.tv_playbook_score)).getText().toString());
    }
}
