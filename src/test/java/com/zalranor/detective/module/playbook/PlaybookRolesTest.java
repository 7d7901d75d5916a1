/*
 * Starts the roles pager with a role list built in the test, no server involved, and checks that
 * it opens at the tapped role and has a page for each role. The roles are passed through the
 * intent, the pager's pages are awaited, then the current item and the set of names on the pages
 * are compared.
 */
package com.zalranor.detective.module.playbook;

import static com.zalranor.detective.MainLooper.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import com.zalranor.detective.R;
import com.zalranor.detective.model.source.response.PlayBookDetailResponse;
import com.zalranor.detective.module.playbook.playbookdetail.PlaybookRoleActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/** The roles pager as a play book's role list opens it: one page per role, at the tapped role. */
@RunWith(RobolectricTestRunner.class)
public class PlaybookRolesTest {

    private final Application app = RuntimeEnvironment.getApplication();

    @Test
    public void theTappedRoleIsShownAmongAPagePerRole() throws Exception {
        // Roles are built locally and passed in the intent, so this screen needs no stub reply.
        List<PlayBookDetailResponse.CharactersBean> roles = new ArrayList<>();
        roles.add(role("Keeper", "A man of the lamp"));
        roles.add(role("Widow", "She saw the boat"));
        PlaybookRoleActivity screen = Robolectric.buildActivity(PlaybookRoleActivity.class,
                PlaybookRoleActivity.createIntent(app, roles, 1, false)).setup().get();
        ViewPager pages = screen.findViewById(R.id.vp_roles);
        // Waits until the pager has attached a page view for both roles.
        await(() -> pages.getChildCount() == 2);

        assertEquals(1, pages.getCurrentItem());
        // A set checks that both names appear without relying on the order of the pager's child
        // views.
        Set<String> names = new HashSet<>();
        for (int i = 0; i < pages.getChildCount(); i++) {
            names.add(((TextView) pages.getChildAt(i).findViewById(R.id.tv_name)).getText().toString());
        }
        assertTrue(names.contains("Keeper") && names.contains("Widow"));
    }

    /**
     * Fills only nickname, gender "F" and description; every other field is left at its default.
     */
    private static PlayBookDetailResponse.CharactersBean role(String name, String description) {
        PlayBookDetailResponse.CharactersBean role = new PlayBookDetailResponse.CharactersBean();
        role.setNickname(name);
        role.setGender("F");
        role.setDescription(description);
        return role;
    }
}
