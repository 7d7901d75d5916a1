/*
 * Opens the profile editor as the user centre does, for user "1". The first test waits until the
 * nickname and both rename checks are filled and reads them. The second submits a new nickname
 * through the EditCheckFragment's listener and checks that it is stored in the preferences. The
 * third grants the camera permission, picks the photo choice from the avatar dialog, and follows
 * the started picker to its capture intent. Every test polls with MainLooper, because the profile
 * and the checks arrive asynchronously.
 */
package com.zalranor.detective.module.info.userinfo.personalCenter;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Intent;
import android.net.Uri;
import android.provider.MediaStore;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.huantansheng.easyphotos.ui.EasyPhotosActivity;

import com.velvivik.base.UserPreferences;
import com.zalranor.detective.MainLooper;
import com.zalranor.detective.R;
import com.zalranor.detective.module.info.inputlayout.EditCheckFragment;
import com.zalranor.detective.stubserver.AppServer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

/**
 * The profile editor, opened as the user centre opens it: the own profile from the server, and
 * whether nickname and gender may be changed for free or cost a rename card.
 */
@RunWith(RobolectricTestRunner.class)
public class UserInfoRedactActivityTest {

    private final Application app = RuntimeEnvironment.getApplication();

    @Before
    public void pointTheAppAtTheServer() throws Exception {
        // Called before each activity is built, so the profile and the check replies come from
        // AppServer.
        AppServer.pointTheApp();
        UserPreferences.getInstance().setLoggedIn(true);
        UserPreferences.getInstance().setUserId("1");
    }

    @Test
    public void showsTheOwnProfileAndTheRenameChecks() throws Exception {
        UserInfoRedactActivity activity = Robolectric.buildActivity(UserInfoRedactActivity.class,
                UserInfoRedactActivity.newIntent(app)).setup().get();
        TextView nickname = activity.findViewById(R.id.tv_nickname);
        TextView nicknameCheck = activity.findViewById(R.id.tv_alter_nickname);
        TextView genderCheck = activity.findViewById(R.id.tv_sex_alter);
        // The nickname and the two checks may arrive in separate replies, so the wait covers all
        // three.
        MainLooper.await(() -> nickname.getText().length() > 0 && nicknameCheck.getText().length() > 0
                && genderCheck.getText().length() > 0);

        assertEquals("Marlow", nickname.getText().toString());
        // One free rename is left, so the nickname check says so.
        assertEquals("One free rename left", nicknameCheck.getText().toString());
        // The gender check instead shows the string for spending a rename card.
        assertEquals(app.getString(R.string.expend_modify_credit_card), genderCheck.getText().toString());
    }

    @Test
    public void aNewNicknameIsStoredForTheRestOfTheApp() throws Exception {
        // The stored nickname starts as Marlow, so the later Ada can only come from the submit.
        UserPreferences.getInstance().setNickname("Marlow");
        UserInfoRedactActivity activity = Robolectric.buildActivity(UserInfoRedactActivity.class,
                UserInfoRedactActivity.newIntent(app)).setup().get();
        TextView nickname = activity.findViewById(R.id.tv_nickname);
        MainLooper.await(() -> nickname.getText().length() > 0);
        // The nickname row opens the edit fragment, which is then found by its tag.
        activity.findViewById(R.id.rl_nickname).performClick();
        MainLooper.await(() -> activity.getSupportFragmentManager().findFragmentByTag("EditCheckFragment") != null);

        ((EditCheckFragment) activity.getSupportFragmentManager().findFragmentByTag("EditCheckFragment"))
                .getListener().onInputSubmitted("Ada");
        // The stored value is read only after MainLooper.awaitAnswered has returned for what
        // pointTheApp returns.
        MainLooper.awaitAnswered(AppServer.pointTheApp());

        // The new nickname ends up under getNickname2, which is where this check reads it.
        assertEquals("Ada", UserPreferences.getInstance().getNickname2());
    }

    @Test
    public void theAvatarsCameraChoiceStartsTheCapture() throws Exception {
        // Granted up front so that choosing the camera is not held up by a permission request.
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA);
        UserInfoRedactActivity activity = Robolectric.buildActivity(UserInfoRedactActivity.class,
                UserInfoRedactActivity.newIntent(app)).setup().get();
        activity.findViewById(R.id.rl_avatar).performClick();
        MainLooper.await(() -> ShadowDialog.getLatestDialog() instanceof AlertDialog);
        AlertDialog choice = (AlertDialog) ShadowDialog.getLatestDialog();
        // Position 0 of the choice list is the photo choice.
        choice.getListView().performItemClick(null, 0, 0); // the first choice: take a photo

        // The picker is built from the very intent that was started and only created, because
        // creating it is enough for it to start the capture.
        ActivityController<EasyPhotosActivity> picker = Robolectric.buildActivity(EasyPhotosActivity.class,
                MainLooper.awaitStarted(EasyPhotosActivity.class)).create();
        // The picker's next started activity is the camera capture.
        Intent capture = shadowOf(picker.get()).getNextStartedActivity();
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, capture.getAction());
        Uri target = capture.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        // The output file is shared through the app's FileProvider authority.
        assertEquals("com.zalranor.detective.fileprovider", target.getAuthority());
        // The picker is destroyed and the pending reply is awaited before the editor finishes, so
        // nothing is left running for the next test.
        picker.destroy();
        MainLooper.awaitAnswered(AppServer.pointTheApp());
        activity.finish();
    }
}
