/*
 * Tests how SceneMapLayout places a scene. The scene names the map bitmap, and each place gets an
 * image view and a tappable hot view in the map container. These views are keyed name_1 and name_2
 * and positioned from the place's bounds divided by the map ratio. A later scene reuses and
 * repositions the views of places still present, updates the hot view's tag, and removes the views
 * of places that are gone.
 */
package com.zalranor.detective.view.scenemap;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.zalranor.detective.DetectiveMessages;
import com.zalranor.detective.DetectiveProto;
import com.zalranor.detective.MainLooper;
import com.zalranor.detective.R;
import com.zalranor.detective.view.click.OnNoDoubleClickListener2;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The map (1000x500, decoded at sample size 2) in a 250 px tall layout: mapRatio = 500 / 250 * 2 = 4. */
@RunWith(RobolectricTestRunner.class)
public class SceneMapLayoutTest {

    /**
     * Returned for uuid "map", so the main map view's bitmap can be checked by identity.
     */
    private final Bitmap map = Bitmap.createBitmap(1000, 500, Bitmap.Config.ARGB_8888);
    private final List<Object> tapped = new ArrayList<>();
    private SceneMapLayout layout;

    @Before
    public void openTheMap() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        layout = new SceneMapLayout(activity);
        // Bitmaps come only from loadBitmap, since hasImage reports no file and getImageFile fails
        // the test if called. Every uuid other than "map" gets a 40x20 bitmap, so place view sizes
        // come from their bounds, not their bitmaps.
        layout.setViewGetter(new ViewGetter() {
            public Bitmap loadBitmap(String uuid) {
                return uuid.equals("map") ? map : Bitmap.createBitmap(40, 20, Bitmap.Config.ARGB_8888);
            }
            public boolean hasImage(String uuid) {
                return false;
            }
            public int getScale() {
                return 2;
            }
            public File getImageFile(String uuid) {
                throw new AssertionError("the place images are decoded");
            }
        });
        layout.setHotViewClickListener(new OnNoDoubleClickListener2() {
            @Override
            public void onNoDoubleClick(View view) {
                tapped.add(view.getTag());
            }
        });
        activity.setContentView(layout, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 250));
        // Runs the pending layout pass, so the container height can be checked before any scene is
        // shown.
        MainLooper.idle();
        assertEquals(250, layout.findViewById(R.id.hs_map_container).getHeight());
    }

    @Test
    public void placeImageAndHotAreaSitWhereTheirBoundsSayReadCrosswiseOverTheMapRatio() {
        DetectiveProto.GameState hall = place("hall", 1, bounds(400, 200, 80, 40), bounds(160, 120, 100, 60));
        layout.showScene(scene(hall));
        MainLooper.idle();

        assertEquals(500f / 250 * 2, layout.getMapRatio(), 0f);
        ImageView mainMap = layout.getIvMainMap();
        assertSame(map, ((BitmapDrawable) mainMap.getDrawable()).getBitmap());
        // The map is drawn 500x250: it fills the 250 px height and keeps its 2:1 shape.
        assertEquals(500, mainMap.getWidth());
        assertEquals(250, mainMap.getHeight());
        // Bounds are read crosswise over ratio 4. Image bounds bottom 400, right 200, top 80, left
        // 40 give left 80/4 = 20, top 40/4 = 10, width 400/4 = 100 and height 200/4 = 50.
        assertAt(mapView("hall_1"), 20, 10, 100, 50);
        View hot = mapView("hall_2");
        assertAt(hot, 25, 15, 40, 30);
        // The hot view carries its place as its tag, which the click listener receives.
        assertSame(hall, hot.getTag());
        hot.performClick();
        assertEquals(List.of(hall), tapped);
    }

    @Test
    public void aMovedPlaceKeepsItsViewsAGonePlaceLosesThemAndAHigherCountIsDrawnAbove() {
        // Hall has count 2 and cellar count 1, so hall's views sit at higher child indexes, above
        // cellar's.
        layout.showScene(scene(place("hall", 2, bounds(400, 200, 80, 40), bounds(160, 120, 100, 60)),
                place("cellar", 1, bounds(40, 40, 0, 0), bounds(40, 40, 0, 0))));
        View hallImage = mapView("hall_1");
        View hallHot = mapView("hall_2");
        View cellarImage = mapView("cellar_1");
        FrameLayout container = layout.getFlMapContainer();
        assertTrue(container.indexOfChild(hallImage) > container.indexOfChild(mapView("cellar_2")));
        assertTrue(container.indexOfChild(hallHot) > container.indexOfChild(cellarImage));

        DetectiveProto.GameState moved = place("hall", 2, bounds(200, 100, 40, 20), bounds(80, 40, 8, 4));
        layout.showScene(scene(moved));
        MainLooper.idle();

        assertSame(hallImage, mapView("hall_1"));
        assertSame(hallHot, mapView("hall_2"));
        // New bounds over ratio 4: top 40 gives left 10, left 20 gives top 5, bottom 200 gives
        // width 50 and right 100 gives height 25.
        assertAt(hallImage, 10, 5, 50, 25);
        assertAt(hallHot, 2, 1, 20, 10);
        assertSame(moved, hallHot.getTag());
        // Cellar's views are detached, and three children remain: the two hall views and one more.
        assertNull(cellarImage.getParent());
        assertNull(mapView("cellar_2"));
        assertEquals(3, container.getChildCount());
    }

    /**
     * Arguments follow the builder order: bottom, right, top, left.
     */
    private static DetectiveProto.Bounds bounds(float bottom, float right, float top, float left) {
        return DetectiveProto.Bounds.newBuilder().setBottom(bottom).setRight(right).setTop(top).setLeft(left).build();
    }

    /**
     * The place image takes the end bounds and the hot area takes the start bounds.
     */
    private static DetectiveProto.GameState place(String name, int count, DetectiveProto.Bounds image, DetectiveProto.Bounds hot) {
        return DetectiveProto.GameState.newBuilder().setName(name).setCount(count).setEndBounds(image).setStartBounds(hot)
                .setFooter(DetectiveProto.GameState.Footer.newBuilder().setText(name + "-image")).build();
    }

    /**
     * The detail text "map" is the uuid the layout loads for the main map.
     */
    private static DetectiveMessages.MsgPayload scene(DetectiveProto.GameState... places) {
        return DetectiveMessages.MsgPayload.newBuilder().setExtra(DetectiveMessages.MsgPayload.Extra.newBuilder()
                .setDetail(DetectiveProto.TextDetail.newBuilder().setText("map"))).addAllPlayers(List.of(places)).build();
    }

    private View mapView(String key) {
        FrameLayout container = layout.getFlMapContainer();
        for (int i = 0; i < container.getChildCount(); i++) {
            // Views are found by the key stored under tag_gaming_map_view; the result is null when
            // no child has the key.
            if (key.equals(container.getChildAt(i).getTag(R.id.tag_gaming_map_view))) {
                return container.getChildAt(i);
            }
        }
        return null;
    }

    /** Laid out at (left, top) with the given size, as the user sees it. */
    private static void assertAt(View view, int left, int top, int width, int height) {
        // Comparing all four values as one list shows every mismatch in the failure message.
        assertEquals(List.of(left, top, width, height), List.of(view.getLeft(), view.getTop(), view.getWidth(), view.getHeight()));
    }
}
