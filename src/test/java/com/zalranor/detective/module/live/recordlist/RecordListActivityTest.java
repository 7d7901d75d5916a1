/*
 * Checks that the recording list is filled from the audio directory on disk. It shows files named
 * as a time, an underscore and a name with a recording extension, newest first and without the
 * time prefix, and leaves the other files out. Four files are made before the activity is built.
 * The test then waits for two entries and binds each row off screen to read the name it shows.
 */
package com.zalranor.detective.module.live.recordlist;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.velvivik.base.utils.FileUtils;
import com.zalranor.detective.MainLooper;
import com.zalranor.detective.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;

@RunWith(RobolectricTestRunner.class)
public class RecordListActivityTest {

    private final Application app = RuntimeEnvironment.getApplication();

    @Test
    public void listsTheRoomRecordingsOnDiskNewestFirst() throws Exception {
        // Both storage permissions are granted before launch, as the list comes from files in
        // external storage.
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE);
        File dir = new File(FileUtils.getAudioDir());
        dir.mkdirs();
        new File(dir, "1700000000000_room_7.aac").createNewFile();
        new File(dir, "1800000000000_room_8.wav").createNewFile();
        // neither a recording's extension nor its time_name form: left out
        new File(dir, "notes.txt").createNewFile();
        // This file has a recording extension but no time prefix; the expected count of two shows
        // it is left out too.
        new File(dir, "plain.aac").createNewFile();

        RecordListActivity activity = Robolectric.buildActivity(RecordListActivity.class,
                RecordListActivity.Launcher.createIntent(app)).setup().get();
        MainLooper.await(() -> activity.getAdapter() != null && activity.getAdapter().getData().size() == 2);

        RecyclerView list = activity.findViewById(R.id.rvRecordAudios);
        // 1800000000000 is larger than 1700000000000, so room_8 comes first, shown with its time
        // prefix and the underscore cut off.
        assertEquals("room_8.wav", name(list, 0));
        assertEquals("room_7.aac", name(list, 1));
    }

    /**
     * Creates and binds a holder for the row's view type, so the text is read whether or not the
     * list has laid that row out.
     */
    @SuppressWarnings({"rawtypes", "unchecked"})
    private static String name(RecyclerView list, int position) {
        RecyclerView.Adapter adapter = list.getAdapter();
        RecyclerView.ViewHolder holder = adapter.createViewHolder(list, adapter.getItemViewType(position));
        adapter.bindViewHolder(holder, position);
        return ((TextView) holder.itemView.findViewById(R.id.tvRecordFileName)).getText().toString();
    }
}
