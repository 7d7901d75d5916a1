/*
 * Drives the vote screen against a StandInGameServer, from fetching the questions to sending the
 * player's answers. setUp logs in user "1", connects GrpcClient to the server's port and sets game
 * id "r1"; tearDown shuts both down. Each test registers the GetVote reply before adding the
 * fragment, because the fragment asks for the vote as soon as it is created. The pager of
 * questions only lays pages out as time passes, so awaitClock advances the looper's clock as well
 * as real time. The first test answers one typed question and checks the submit request and the
 * finish panel. The second test checks the button label after paging forward and back.
 */
package com.zalranor.detective.module.game.gaming.votefragment;

import static com.zalranor.detective.module.home.HomeTabsLayoutTest.layOut;
import static com.zalranor.detective.module.home.HomeTabsLayoutTest.shown;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;
import androidx.viewpager.widget.ViewPager;

import com.velvivik.base.UserPreferences;
import com.zalranor.detective.DetectiveMessages;
import com.zalranor.detective.DetectiveProto;
import com.zalranor.detective.R;
import com.zalranor.detective.RoomServiceMethods;
import com.zalranor.detective.model.rpc.GrpcClient;
import com.zalranor.detective.module.info.inputlayout.FloatEditorDialog;
import com.zalranor.detective.rpc.StandInGameServer;
import com.zalranor.detective.utils.extract.PlayBookManager;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;
import java.util.function.BooleanSupplier;

/** The vote, as the larp room opens it for the player's character: the game server's question, the player's answer sent back. */
@RunWith(RobolectricTestRunner.class)
public class VoteFragmentTest {

    /**
     * A new server per test instance, so the request list starts empty for each test.
     */
    private final StandInGameServer rpc = new StandInGameServer();

    @Before
    public void setUp() throws Exception {
        UserPreferences.getInstance().setLoggedIn(true);
        UserPreferences.getInstance().setUserId("1");
        GrpcClient.connect("127.0.0.1", rpc.start(0));
        // This game id is what the GetVote request must carry, checked below as "r1".
        PlayBookManager.getInstance().setGameId("r1");
    }

    @After
    public void tearDown() {
        GrpcClient.getChannel().shutdownNow();
        rpc.stop();
    }

    @Test
    public void anAnswerTypedForTheQuestionIsSubmittedAndTheVoteEnds() throws Exception {
        // One question of type Input, answered by typing text. The countdown of 600000 ms is ten
        // minutes, which the test never reaches.
        rpc.reply(RoomServiceMethods.getGetVoteMethod(), DetectiveMessages.VoteResponse.newBuilder()
                .setResult(DetectiveMessages.VoteResponse.Result.newBuilder().setVoteId("v1").setCountDownMs(600000)
                        .addItems(DetectiveMessages.ChoiceOption.newBuilder().setId("q1").setLabel("Who did it?")
                                .setAction(DetectiveProto.QuestionType.Input))).build());
        // The submit reply is an empty default message; the test only needs the call to succeed.
        rpc.reply(RoomServiceMethods.getSubmitVoteMethod(), DetectiveMessages.SubmitVoteResponse.getDefaultInstance());
        FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        // "list-1" is the vote list id the GetVote request has to carry.
        VoteFragment vote = VoteFragment.newInstance("Conductor", "list-1");
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, vote).commitNow();

        View view = vote.requireView();
        TextView title = view.findViewById(com.velvivik.basemodule.R.id.tv_title);
        // The finish panel starts hidden and only shows after a submission.
        assertEquals(View.GONE, view.findViewById(R.id.fl_finish).getVisibility());
        awaitClock(() -> "Who did it?".equals(title.getText().toString()));
        // The first recorded request is the GetVote call, sent before anything is submitted.
        DetectiveMessages.GetVoteRequest asked = (DetectiveMessages.GetVoteRequest) rpc.requests.get(0);
        assertEquals("list-1", asked.getVoteListId());
        assertEquals("r1", asked.getGameId());
        // the question over the pager, the next button under it, each with room
        layOut(host);
        // The title must end at or above the pager's top and the next button start at or below its
        // bottom, so neither overlaps the pager.
        assertTrue(shown(title).bottom <= shown(view.findViewById(R.id.vp_questions)).top
                && shown(view.findViewById(R.id.btn_next)).top >= shown(view.findViewById(R.id.vp_questions)).bottom);

        // the player taps the question's page to answer
        awaitClock(() -> !vote.getChildFragmentManager().getFragments().isEmpty()
                && vote.getChildFragmentManager().getFragments().get(0).getView() != null);
        // Clicking the question page's root view is what opens the text editor.
        vote.getChildFragmentManager().getFragments().get(0).requireView().performClick();
        // The editor is a dialog, so the latest shown dialog is awaited until it is a
        // FloatEditorDialog.
        awaitClock(() -> ShadowDialog.getLatestDialog() instanceof FloatEditorDialog);
        Dialog editor = ShadowDialog.getLatestDialog();
        ((EditText) editor.findViewById(R.id.etContent)).setText("The butler");
        // tvSubmit stores the typed answer. With only one question, btn_next then acts as submit.
        editor.findViewById(R.id.tvSubmit).performClick();
        view.findViewById(R.id.btn_next).performClick();

        // The second request is the submit; the wait also requires the finish panel to be visible.
        awaitClock(() -> rpc.requests.size() == 2 && view.findViewById(R.id.fl_finish).getVisibility() == View.VISIBLE);
        DetectiveMessages.SubmitVoteRequest sent = (DetectiveMessages.SubmitVoteRequest) rpc.requests.get(1);
        assertEquals("v1", sent.getVoteId());
        // Answers are keyed by question id in the request's metadata map: "q1" maps to "The
        // butler".
        assertEquals("The butler", sent.getMetadataMap().get("q1"));
        // Once the vote ends, the next button is hidden.
        assertEquals(View.GONE, view.findViewById(R.id.btn_next).getVisibility());
    }

    @Test
    public void goingBackFromTheLastOfTwoQuestionsLabelsTheButtonNextAgain() throws Exception {
        rpc.reply(RoomServiceMethods.getGetVoteMethod(), DetectiveMessages.VoteResponse.newBuilder()
                .setResult(DetectiveMessages.VoteResponse.Result.newBuilder().setVoteId("v1").setCountDownMs(600000)
                        .addItems(DetectiveMessages.ChoiceOption.newBuilder().setId("q1").setLabel("Who did it?")
                                .setAction(DetectiveProto.QuestionType.Input))
                        .addItems(DetectiveMessages.ChoiceOption.newBuilder().setId("q2").setLabel("Why?")
                                .setAction(DetectiveProto.QuestionType.Input))).build());
        FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        VoteFragment vote = VoteFragment.newInstance("Conductor", "list-1");
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, vote).commitNow();

        View view = vote.requireView();
        TextView title = view.findViewById(com.velvivik.basemodule.R.id.tv_title);
        TextView next = view.findViewById(R.id.btn_next);
        awaitClock(() -> "Who did it?".equals(title.getText().toString()));
        // the player swipes on to the last question, whose button submits, then steps back
        ((ViewPager) view.findViewById(R.id.vp_questions)).setCurrentItem(1);
        awaitClock(() -> "Why?".equals(title.getText().toString()));
        // On the last of the two questions, the button shows the submit string.
        assertEquals(host.getString(R.string.submit), next.getText().toString());
        view.findViewById(R.id.btn_previous).performClick();

        awaitClock(() -> "Who did it?".equals(title.getText().toString()));
        // Stepping back to the first question restores the next_question label.
        assertEquals(host.getString(R.string.next_question), next.getText().toString());
    }

    /** The looper's clock moves too: the question pager lays its page out. */
    private static void awaitClock(BooleanSupplier condition) throws InterruptedException {
        for (int i = 0; i < 200; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            if (condition.getAsBoolean()) {
                return;
            }
            Thread.sleep(50);
        }
        throw new AssertionError("timed out");
    }
}
