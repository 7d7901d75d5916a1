/*
 * Opens one chapter page of the play book reader and checks two behaviours: tapping a character's
 * name shows their card, and a second font choice changes the shown typeface. open stores the
 * chapter's HTML under its clue id, registers one character, and adds the page. It then waits
 * until the text view shows the character's name. textOf lays the activity's window out at 1080 by
 * 1920 before each lookup, so the text view is measured at a fixed size.
 */
package com.zalranor.detective.module.game.gaming.playbook.pager;

import static com.zalranor.detective.MainLooper.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.graphics.Typeface;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;

import com.blankj.utilcode.util.Utils;
import com.zalranor.detective.MainLooper;
import com.zalranor.detective.R;
import com.zalranor.detective.model.source.bean.game.ReadCharacterBean;
import com.zalranor.detective.utils.extract.PlayBookManager;
import com.zalranor.detective.utils.extract.model.TextResponse;

import java.io.File;
import java.util.ArrayList;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** A chapter's page of the play book reader, made as the reader makes it, laid out at a phone's size. */
@RunWith(RobolectricTestRunner.class)
public class PlaybookPagerTest {

    private final Application app = RuntimeEnvironment.getApplication();

    @Test
    public void tappingACharactersNameShowsTheirCard() throws Exception {
        // "Butler" appears in the text because it is in the HTML stored in open, and it is also
        // the registered character's name.
        TextView text = textOf(open());
        Spanned shown = (Spanned) text.getText();
        int at = shown.toString().indexOf("Butler");
        // The first clickable span over the name's first character is the name's link; calling
        // onClick with the text view acts as a tap on it.
        shown.getSpans(at, at + 1, ClickableSpan.class)[0].onClick(text);
        MainLooper.idle();
        // The card is shown in a popup window, so the latest popup's content view is where its
        // fields are looked up.
        View card = shadowOf(app).getLatestPopupWindow().getContentView();
        assertEquals("Butler", ((TextView) card.findViewById(R.id.tvCharacterName)).getText().toString());
    }

    @Test
    public void anotherFontChosenAfterTheFirstIsTheOneShown() throws Exception {
        PlaybookPager pager = open();
        // A relative File resolves against the test's working directory, so these paths point at
        // the module's font assets only when tests run from the module directory.
        pager.setFontPath(new File("src/main/assets/fonts/album_date.ttf").getAbsolutePath());
        Typeface first = textOf(pager).getTypeface();
        pager.setFontPath(new File("src/main/assets/fonts/wolf_title.ttf").getAbsolutePath());
        // Both calls go to the same page, so a typeface object that stays the same means the
        // second font did not take effect.
        assertNotSame(first, textOf(pager).getTypeface());
    }

    private PlaybookPager open() throws InterruptedException {
        // as utilcode's file provider does when the app starts; the page reads its settings off the main thread
        Utils.init(app);
        // The chapter's clueId below is "pager-clue", so the page reads its text from this stored
        // HTML.
        PlayBookManager.getInstance().putHtmlContent("pager-clue", "<p>Ask the Butler where he was.</p>");
        TextResponse chapter = new TextResponse();
        chapter.setId("pager-story");
        chapter.setClueId("pager-clue");
        ArrayList<ReadCharacterBean> characters = new ArrayList<>();
        // The name "Butler" matches the word in the HTML, which is what makes that word tappable.
        characters.add(new ReadCharacterBean(0, "Butler", "", "Kept the keys"));
        FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        // as MyPlayBookFragment makes a chapter's page
        PlaybookPager pager = PlaybookPager.newInstance("pager-book", chapter, 0, 0, characters, 0);
        // commitNow adds the page at once, but its text still loads later, hence the wait below.
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, pager).commitNow();
        // textOf can return null before the view holds the text view, so null is checked before
        // reading the text.
        await(() -> textOf(pager) != null && textOf(pager).getText().toString().contains("Butler"));
        return pager;
    }

    private static TextView textOf(PlaybookPager pager) {
        // Measured and laid out again on each call at 1080 by 1920, so any view added since the
        // last call also has a size.
        View root = pager.requireActivity().getWindow().getDecorView();
        root.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, 1080, 1920);
        return pager.requireView().findViewById(R.id.content_read_tv);
    }
}
