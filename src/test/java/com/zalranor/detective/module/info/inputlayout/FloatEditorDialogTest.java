/*
 * Opens FloatEditorDialog over a plain Robolectric activity with configs from
 * FloatEditorConfig.Builder, and the callback passed to start adds each submitted text to the
 * submitted list. The tests cover cutting the initial text to the max length, submitting and
 * closing, refusing empty text, and submitting on cancel.
 */
package com.zalranor.detective.module.info.inputlayout;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.widget.EditText;
import android.widget.TextView;

import com.zalranor.detective.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class FloatEditorDialogTest {
    private Activity activity;
    /**
     * Shared by all dialogs opened in one test, so the count and order of submissions can be
     * asserted; JUnit builds a fresh instance for each test.
     */
    private final List<String> submitted = new ArrayList<>();

    @Before
    public void setUp() {
        activity = Robolectric.buildActivity(Activity.class).setup().get();
    }

    private FloatEditorDialog open(FloatEditorConfig.Builder builder) {
        return FloatEditorDialog.start(activity, builder.build(), submitted::add);
    }

    @Test
    public void submitHandsTheTextOnAndCloses() {
        FloatEditorDialog dialog = open(new FloatEditorConfig.Builder().setTitle("Remark").setMaxLength(4).setInitialText("abcdef"));
        assertEquals("Remark", ((TextView) dialog.findViewById(R.id.tvTitle)).getText().toString());
        // The initial text abcdef is cut to the max length 4, giving abcd.
        assertEquals("abcd", ((EditText) dialog.findViewById(R.id.etContent)).getText().toString());
        dialog.findViewById(R.id.tvSubmit).performClick();
        assertEquals("abcd", submitted.get(0));
        assertFalse(dialog.isShowing());
    }

    @Test
    public void emptyTextStaysOpenWhenNotAllowed() {
        FloatEditorDialog dialog = open(new FloatEditorConfig.Builder().setAllowEmptySubmit(false));
        dialog.findViewById(R.id.tvSubmit).performClick();
        assertTrue(submitted.isEmpty());
        assertTrue(dialog.isShowing());
    }

    @Test
    public void closingSubmitsTypedTextUnlessTurnedOff() {
        open(new FloatEditorConfig.Builder().setInitialText("kept")).cancel();
        open(new FloatEditorConfig.Builder().setInitialText("search").setConfirmOnClose(false)).cancel();
        // Idling the main looper runs anything the cancels posted before counting; only the first
        // dialog, whose confirm-on-close is left unchanged, submits.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, submitted.size());
        assertEquals("kept", submitted.get(0));
    }
}
