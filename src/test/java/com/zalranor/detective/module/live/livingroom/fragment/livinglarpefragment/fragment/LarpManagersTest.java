/*
 * Opens each larp host dialog on a bare FragmentActivity with the room id larp-7 and drives it
 * against a local gRPC game server. Replies are registered per method in the order the dialog will
 * call. A list method answered twice covers both the first load and the reload after a change. The
 * tests wait for the dialog's view and its loaded rows and read bound rows through Rows. They fire
 * the adapters' click listeners directly and confirm in a dialog where one appears. Then they
 * check the server's requests by index and the latest toast. In the load-and-change tests, request
 * 0 is the load, 1 the change and 2 the reload.
 */
package com.zalranor.detective.module.live.livingroom.fragment.livinglarpefragment.fragment;

import static com.zalranor.detective.MainLooper.await;
import static com.zalranor.detective.Rows.bind;
import static com.zalranor.detective.Rows.texts;
import static org.junit.Assert.assertEquals;

import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.zalranor.detective.ApiRequests;
import com.zalranor.detective.CommonProto;
import com.zalranor.detective.DetectiveProto;
import com.zalranor.detective.HostServiceGrpc;
import com.zalranor.detective.R;
import com.zalranor.detective.Rows;
import com.zalranor.detective.model.rpc.GrpcClient;
import com.zalranor.detective.module.live.livingroom.fragment.livinglarpefragment.fragment.attrmanage.AttrManageFragment;
import com.zalranor.detective.module.live.livingroom.fragment.livinglarpefragment.fragment.diapatchplaybook.DispatchPlaybookFragment;
import com.zalranor.detective.module.live.livingroom.fragment.livinglarpefragment.fragment.hostcontroller.ControllerListener;
import com.zalranor.detective.module.live.livingroom.fragment.livinglarpefragment.fragment.hostcontroller.HostControllerFragment;
import com.zalranor.detective.module.live.livingroom.fragment.livinglarpefragment.fragment.placemanage.PlaceManageFragment;
import com.zalranor.detective.module.live.livingroom.fragment.livinglarpefragment.fragment.scenelist.SceneListFragment;
import com.zalranor.detective.rpc.StandInGameServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

/**
 * The larp host's managers, each shown as the room's host panel shows it (newInstance with the larp
 * room's id): what they list from the game server and what a change sends it.
 */
@RunWith(RobolectricTestRunner.class)
public class LarpManagersTest {

    /**
     * Keeps every request in arrival order; the tests read them back by index.
     */
    private final StandInGameServer server = new StandInGameServer();
    private FragmentActivity room;

    @Before
    public void setUp() throws Exception {
        GrpcClient.connect("127.0.0.1", server.start(0));
        // A plain activity set up through to resumed gives the dialogs a fragment manager to show
        // in.
        room = Robolectric.buildActivity(FragmentActivity.class).setup().get();
    }

    @After
    public void tearDown() {
        GrpcClient.getChannel().shutdownNow();
        server.stop();
    }

    @Test
    public void attributeBoardListsTheCharactersAndRaisesOne() throws Exception {
        // Two characters: Butler with one attribute of type 0, and Maid with none.
        ApiRequests.CharacterList.Builder characters = ApiRequests.CharacterList.newBuilder()
                .addCharacters(ApiRequests.CharacterList.CharacterItem.newBuilder().setName("Butler")
                        .addAttrs(ApiRequests.CharacterList.AttrItem.newBuilder().setId("hp").setName("Health").setValue("3").setType(0)))
                .addCharacters(ApiRequests.CharacterList.CharacterItem.newBuilder().setName("Maid"));
        // Three replies in call order: the first load, the raise, and the reload the board makes
        // after the raise.
        server.reply(HostServiceGrpc.getGetAttributesMethod(), characters.build());
        server.reply(HostServiceGrpc.getAttributeIncrMethod(), CommonProto.GeneralResponse.getDefaultInstance());
        server.reply(HostServiceGrpc.getGetAttributesMethod(), characters.build());

        AttrManageFragment board = AttrManageFragment.newInstance("larp-7");
        board.show(room.getSupportFragmentManager(), "AttrManageFragment");
        // Both lists live in the dialog's view, which exists only once show's transaction has run;
        // list waits for it.
        RecyclerView names = list(board, R.id.rv_characters);
        RecyclerView attrs = list(board, R.id.rv_character_attrs);
        // The adapter may still be unset when the view first appears, hence the null check before
        // counting the two characters.
        await(() -> names.getAdapter() != null && names.getAdapter().getItemCount() == 2);
        assertEquals("larp-7", ((ApiRequests.CharacterListRequest) server.requests.get(0)).getRoomId());
        assertEquals("Butler", text(bind(names, 0), R.id.tv_group_name));
        // The attribute list shows Butler's attributes, whose only row is Health with the value 3.
        View health = bind(attrs, 0);
        assertEquals("Health", text(health, R.id.tv_name));
        assertEquals("3", text(health, R.id.tv_int_attr_value));

        BaseQuickAdapter<?, ?> rows = (BaseQuickAdapter<?, ?>) attrs.getAdapter();
        // Calls the row's child-click listener the way a tap on the add view would, for position
        // 0, which opens a confirm dialog.
        rows.getOnItemChildClickListener().onItemChildClick(rows, health.findViewById(R.id.v_attr_add), 0);
        // Confirming in the latest dialog is what sends the change.
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_confirm).performClick();
        // the raise is sent, then the board reloads
        Object shown = rows.getData();
        await(() -> server.requests.size() == 3 && rows.getData() != shown);
        // Index 1 is the raise, between the load and the reload; a raise of one goes as the text
        // +1.
        ApiRequests.AttrChangeRequest raise = (ApiRequests.AttrChangeRequest) server.requests.get(1);
        assertEquals("larp-7", raise.getRoomId());
        assertEquals("hp", raise.getAttrId());
        assertEquals("+1", raise.getDelta());
    }

    @Test
    public void roundPickerChangesTheSceneAndCloses() throws Exception {
        // Two scenes; the picker's second row, index 1, is The will with id s2.
        server.reply(HostServiceGrpc.getGetScenesMethod(), ApiRequests.GetScenesResponse.newBuilder()
                .addScenes(ApiRequests.GetScenesResponse.SceneItem.newBuilder().setId("s1").setTitle("Arrival"))
                .addScenes(ApiRequests.GetScenesResponse.SceneItem.newBuilder().setId("s2").setTitle("The will")).build());
        server.reply(HostServiceGrpc.getChangeSceneMethod(), CommonProto.GeneralResponse.getDefaultInstance());

        SceneListFragment picker = SceneListFragment.newInstance("larp-7");
        picker.show(room.getSupportFragmentManager(), "SceneListFragment");
        RecyclerView scenes = list(picker, R.id.rv_scenes);
        await(() -> scenes.getAdapter().getItemCount() == 2);
        // texts returns a row's texts in brackets, so a row holding one text reads [The will].
        assertEquals("[The will]", texts(bind(scenes, 1)));

        BaseQuickAdapter<?, ?> rows = (BaseQuickAdapter<?, ?>) scenes.getAdapter();
        // Clicking the second scene sends the change and dismisses the picker; the test waits
        // until it is no longer added, then finds the change at index 1 after the load.
        rows.getOnItemClickListener().onItemClick(rows, scenes, 1);
        await(() -> !picker.isAdded());
        ApiRequests.ChangeSceneRequest change = (ApiRequests.ChangeSceneRequest) server.requests.get(1);
        assertEquals("larp-7", change.getLarpRoomId());
        assertEquals("s2", change.getSceneId());
        // The success toast shows the change was answered, not just sent.
        assertEquals(room.getString(R.string.request_success), latestToast());
    }

    @Test
    public void placeBoardTogglesAPlacesVisibility() throws Exception {
        // A single hidden place, answered both for the first load and for the reload after the
        // toggle.
        ApiRequests.PlaceListResponse places = ApiRequests.PlaceListResponse.newBuilder()
                .addPlaces(ApiRequests.ManagedPlace.newBuilder().setId("p1").setName("Cellar").setSkill(true).setVisible(false))
                .build();
        server.reply(HostServiceGrpc.getGetPlacesMethod(), places);
        server.reply(HostServiceGrpc.getPlaceToggleVisibleMethod(), CommonProto.GeneralResponse.getDefaultInstance());
        server.reply(HostServiceGrpc.getGetPlacesMethod(), places);

        PlaceManageFragment board = PlaceManageFragment.newInstance("larp-7");
        board.show(room.getSupportFragmentManager(), "PlaceManageFragment");
        RecyclerView rows = list(board, R.id.rv_places);
        await(() -> rows.getAdapter().getItemCount() == 1);
        View cellar = bind(rows, 0);
        assertEquals("Cellar", text(cellar, R.id.tv_place_name));
        // one place is hidden, so the board offers to show them all
        assertEquals(room.getString(R.string.all_visible), text(board.getView(), R.id.tv_update_visable));

        BaseQuickAdapter<?, ?> adapter = (BaseQuickAdapter<?, ?>) rows.getAdapter();
        // Tapping the row's visibility view sends the toggle straight away, with no confirm
        // dialog.
        adapter.getOnItemChildClickListener().onItemChildClick(adapter, cellar.findViewById(R.id.ll_visable), 0);
        Object shown = adapter.getData();
        // Load, toggle and reload make three requests, and a new data list object shows that the
        // reload reached the adapter.
        await(() -> server.requests.size() == 3 && adapter.getData() != shown);
        ApiRequests.VisibleSwitchRequest toggle = (ApiRequests.VisibleSwitchRequest) server.requests.get(1);
        assertEquals("larp-7", toggle.getLarpRoomId());
        assertEquals("p1", toggle.getPlaceId());
        // The toggle's answer is reported with the update string.
        assertEquals(room.getString(R.string.update), latestToast());
    }

    @Test
    public void playbookDispatchSendsTheStoryToItsCharacter() throws Exception {
        // One story group, Butler with id g1, holding chapter c1; the dispatch request carries
        // both ids.
        ApiRequests.StoryListResponse stories = ApiRequests.StoryListResponse.newBuilder()
                .addGroup(ApiRequests.StoryListResponse.StoryGroupResponse.newBuilder().setGroupName("Butler").setGroupId("g1")
                        .addChapter(DetectiveProto.ChapterInfo.newBuilder().setName("c1").setDescription("The letter")))
                .build();
        server.reply(HostServiceGrpc.getGetStoriesMethod(), stories);
        server.reply(HostServiceGrpc.getStoryDispatchMethod(), CommonProto.GeneralResponse.getDefaultInstance());
        server.reply(HostServiceGrpc.getGetStoriesMethod(), stories);

        DispatchPlaybookFragment dispatch = DispatchPlaybookFragment.newInstance("larp-7");
        dispatch.show(room.getSupportFragmentManager(), "DispatchPlaybookFragment");
        RecyclerView groups = list(dispatch, R.id.rv_characters);
        RecyclerView chapters = list(dispatch, R.id.rv_character_stories);
        // Both lists are filled from the single stories reply, so the test waits for one row in
        // each.
        await(() -> groups.getAdapter().getItemCount() == 1 && chapters.getAdapter().getItemCount() == 1);
        assertEquals("Butler", text(bind(groups, 0), R.id.tv_group_name));
        View letter = bind(chapters, 0);
        // The chapter row's title view comes from the base module's resources, hence the other R
        // class.
        assertEquals("The letter", text(letter, com.velvivik.basemodule.R.id.tv_title));

        BaseQuickAdapter<?, ?> rows = (BaseQuickAdapter<?, ?>) chapters.getAdapter();
        // Tapping the row's dispatch view asks for confirmation before anything is sent.
        rows.getOnItemChildClickListener().onItemChildClick(rows, letter.findViewById(R.id.tv_dispatch), 0);
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_confirm).performClick();
        // the story is sent, then the list reloads
        Object shown = rows.getData();
        await(() -> server.requests.size() == 3 && rows.getData() != shown);
        ApiRequests.DispatchRequest sent = (ApiRequests.DispatchRequest) server.requests.get(1);
        assertEquals("larp-7", sent.getRoomId());
        assertEquals("g1", sent.getGroupId());
        // The chapter's name, c1, is what goes as the story id.
        assertEquals("c1", sent.getStoryId());
        assertEquals(room.getString(R.string.dispatch_success), latestToast());
    }

    @Test
    public void hostPanelTogglesPrivateChatAndClosesOnTheAnswer() throws Exception {
        // The panel makes only one call in this test, so only the toggle is answered.
        server.reply(HostServiceGrpc.getTogglePrivateChatMethod(), CommonProto.GeneralResponse.getDefaultInstance());
        List<String> told = new ArrayList<>();

        HostControllerFragment panel = HostControllerFragment.newInstance("larp-7");
        // Told plays the room's side of the panel and records each callback by name.
        panel.setControllerListener(new Told(told));
        panel.show(room.getSupportFragmentManager(), "HostControllerFragment");
        RecyclerView controls = list(panel, R.id.rv_controllers);
        // The eight controls are checked without waiting on the server; position 2 is private
        // chat.
        assertEquals(8, controls.getAdapter().getItemCount());
        assertEquals(room.getString(R.string.private_chat), text(bind(controls, 2), R.id.tv_controller));

        BaseQuickAdapter<?, ?> rows = (BaseQuickAdapter<?, ?>) controls.getAdapter();
        // Clicking private chat sends the toggle; the panel then tells the room and dismisses
        // itself.
        rows.getOnItemClickListener().onItemClick(rows, controls, 2);
        await(() -> !panel.isAdded());
        assertEquals("larp-7", ((ApiRequests.PrivateChatToggleRequest) server.requests.get(0)).getLarpRoomId());
        // Exactly one callback: the room is told of the success and asked for none of the other
        // actions.
        assertEquals("[onRequestSuccess]", told.toString());
    }

    /**
     * A missing id gives a NullPointerException here, and a view that isn't a TextView a
     * ClassCastException.
     */
    private static String text(View view, int id) {
        return ((TextView) view.findViewById(id)).getText().toString();
    }

    /**
     * Waits for the dialog's view to exist before looking up the list in it; findViewById returns
     * null if the id is absent.
     */
    private static RecyclerView list(DialogFragment fragment, int id) throws InterruptedException {
        await(() -> fragment.getView() != null);
        return fragment.getView().findViewById(id);
    }

    /** The text of the latest toast: the app's toasts carry their text in a view of their own. */
    private static String latestToast() {
        // Null when no toast has been shown.
        Toast toast = ShadowToast.getLatestToast();
        if (toast == null) return null;
        // A toast with a custom view has its texts read back in brackets, so the leading [ and
        // trailing ] are stripped, turning [X] into X; a plain toast's text is read as it is.
        return toast.getView() == null ? ShadowToast.getTextOfLatestToast() : Rows.texts(toast.getView()).replaceAll("^\\[|\\]$", "");
    }

    /** The room's side of the host panel, recording what the panel asks of it. */
    private static class Told implements ControllerListener {
        /**
         * The caller's list, appended to in call order.
         */
        private final List<String> told;

        Told(List<String> told) {
            this.told = told;
        }

        @Override
        public boolean isPrivateChatEnabled() {
            // Tells the panel that private chat is currently off.
            return false;
        }

        @Override
        public void changeRound() {
            told.add("changeRound");
        }

        @Override
        public void selectMode(int type) {
            told.add("selectMode " + type);
        }

        @Override
        public void resetRound() {
            told.add("resetRound");
        }

        @Override
        public void openPlaceManage() {
            told.add("openPlaceManage");
        }

        @Override
        public void dispatchPlaybook() {
            told.add("dispatchPlaybook");
        }

        @Override
        public void attrManage() {
            told.add("attrManage");
        }

        @Override
        public void endLarp() {
            told.add("endLarp");
        }

        @Override
        public void onRequestSuccess() {
            told.add("onRequestSuccess");
        }
    }
}
