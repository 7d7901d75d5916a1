package com.zalranor.detective.module.neteaseimp;

import static com.zalranor.detective.MainLooper.await;
import static com.zalranor.detective.MainLooper.awaitStarted;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.netease.nim.uikit.api.NimUIKit;
import com.velvivik.base.UserPreferences;
import com.zalranor.detective.R;
import com.zalranor.detective.Rows;
import com.zalranor.detective.module.home.HomeContract;
import com.zalranor.detective.module.home.HomePresenter;
import com.zalranor.detective.module.neteaseimp.p2p.P2pMessageUI;
import com.zalranor.detective.stubserver.AppServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Proxy;
import java.util.ArrayList;

/** The one-to-one chat's emoji button, in a chat opened through the kit as the contact lists open it. */
@RunWith(RobolectricTestRunner.class)
public class P2PChatEmojiTest {

    @Test
    public void anEmojiChosenFromThePickerIsSent() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        AppServer.pointTheApp();
        UserPreferences.getInstance().setLoggedIn(true);
        UserPreferences.getInstance().setUserId("1");
        new HomePresenter((HomeContract.View2) Proxy.newProxyInstance(getClass().getClassLoader(),
                new Class[]{HomeContract.View2.class}, (proxy, method, args) -> null));
        shadowOf(app).clearNextStartedActivities();
        NimUIKit.startP2PSession(Robolectric.buildActivity(Activity.class).setup().get(), "u2");
        P2pMessageUI chat = Robolectric.buildActivity(P2pMessageUI.class, awaitStarted(P2pMessageUI.class)).setup().get();
        TextView follow = chat.findViewById(R.id.tvAddFriend);
        await(() -> chat.getString(R.string.has_followed).equals(follow.getText().toString()));

        chat.findViewById(R.id.emoji_button).performClick();
        View picker = chat.findViewById(R.id.emoticon_picker_view);
        assertEquals(View.VISIBLE, picker.getVisibility());
        ArrayList<View> cells = new ArrayList<>();
        picker.findViewsWithText(cells, "\uD83D\uDE00", View.FIND_VIEWS_WITH_CONTENT_DESCRIPTION);
        cells.get(0).performClick();
        EditText input = chat.findViewById(R.id.editTextMessage);
        assertEquals("\uD83D\uDE00", input.getText().toString());

        chat.findViewById(R.id.buttonSendMessage).performClick();
        RecyclerView messages = chat.findViewById(R.id.messageListView);
        await(() -> messages.getAdapter().getItemCount() > 0);
        assertTrue(Rows.texts(Rows.bind(messages, messages.getAdapter().getItemCount() - 1)).contains("\uD83D\uDE00"));
        assertEquals("", input.getText().toString());
    }
}
