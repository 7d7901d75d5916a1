/*
 * Opens SoupEditActivity for a new soup and fills the three fields one at a time, to check that
 * submit enables only once all three hold text. It then submits, checks the body AppServer
 * received, and checks that the activity finishes with RESULT_OK.
 */
package com.zalranor.detective.module.live.livingroom.fragment.turtlesoup.soupcreate;

import static com.zalranor.detective.MainLooper.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.widget.EditText;
import android.widget.TextView;

import com.zalranor.detective.R;
import com.zalranor.detective.stubserver.AppServer;
import com.zalranor.detective.stubserver.StubServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static org.robolectric.Shadows.shadowOf;

/**
 * Writing a soup, opened as "my soups" opens it (createIntent with no soup): submit waits for the
 * name, top and bottom, and sends them.
 */
@RunWith(RobolectricTestRunner.class)
public class SoupEditActivityTest {

    @Test
    public void newSoupIsSentOnceItsThreeFieldsAreFilled() throws Exception {
        AppServer.pointTheApp();
        SoupEditActivity editor = Robolectric.buildActivity(SoupEditActivity.class,
                SoupEditActivity.Companion.createIntent(RuntimeEnvironment.getApplication(), null, null, 1)).setup().get();
        TextView submit = editor.findViewById(R.id.tvSubmit);

        ((EditText) editor.findViewById(R.id.etSoupName)).setText("Dry Well");
        ((EditText) editor.findViewById(R.id.etSoupTop)).setText("The bucket came up full.");
        // With only the name and the top filled, submit stays disabled.
        assertFalse(submit.isEnabled());
        ((EditText) editor.findViewById(R.id.etSoupBottom)).setText("It was full of sand.");
        assertTrue(submit.isEnabled());
        // The counter shows the name's length against 10: "Dry Well" is 8 characters, so it reads
        // 8/10.
        assertEquals("8/10", ((TextView) editor.findViewById(R.id.tvNameLength)).getText().toString());

        submit.performClick();
        // The activity finishes after the submit, so the request is read only once it is
        // finishing.
        await(editor::isFinishing);
        StubServer.Request sent = AppServer.lastRequest("/turtle_soup/noodles/create");
        // The body doubles as the failure message.
        assertTrue(sent.body, sent.body.contains("\"name\":\"Dry Well\"") && sent.body.contains("\"bottom_content\":\"It was full of sand.\""));
        assertEquals(Activity.RESULT_OK, shadowOf(editor).getResultCode());
    }
}
