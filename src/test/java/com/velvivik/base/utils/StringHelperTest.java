/*
 * Checks StringHelper's date parsing and display, truncation with a suffix, and background
 * highlight spans around matches.
 */
package com.velvivik.base.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.text.SpannableString;
import android.text.style.BackgroundColorSpan;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class StringHelperTest {

    @Test
    public void serverDatesShowAsDayAndBadDatesParseToNull() {
        assertEquals("2015/02/14", StringHelper.formatDate(StringHelper.parseDate("2015-02-14 23:59:59")));
        // A date in any other layout than the server's yyyy-MM-dd HH:mm:ss parses to null.
        assertNull(StringHelper.parseDate("14.02.2015"));
    }

    @Test
    public void truncateCutsAtMaxLengthWithoutSplittingEmoji() {
        assertEquals("abc...", StringHelper.truncate("abcdef", 0, 3, "..."));
        assertEquals("abc", StringHelper.truncate("abc", 0, 3, "..."));
        // Empty text comes back as a single space.
        assertEquals(" ", StringHelper.truncate("", 0, 3, "..."));
        // The emoji's surrogate pair counts as one of the three kept characters: a, the emoji, b,
        // then the suffix.
        assertEquals("a\uD83D\uDE00b...", StringHelper.truncate("a\uD83D\uDE00bcd", 0, 3, "..."));
        // The cut would leave one char: the text stays whole.
        assertEquals("a\uD83D\uDE00bc", StringHelper.truncate("a\uD83D\uDE00bc", 0, 3, "..."));
    }

    @Test
    public void highlightWidensEachMatchByStartAndEnd() {
        // "clue" spans indices 9 to 13; widening by 1 before and 2 after gives 8 to 15.
        SpannableString s = StringHelper.highlightMatches("find the clue here", "clue", 0xFFFF0000, 1, 2);
        BackgroundColorSpan[] spans = s.getSpans(0, s.length(), BackgroundColorSpan.class);
        assertEquals(1, spans.length);
        assertEquals(8, s.getSpanStart(spans[0]));
        assertEquals(15, s.getSpanEnd(spans[0]));
    }
}
