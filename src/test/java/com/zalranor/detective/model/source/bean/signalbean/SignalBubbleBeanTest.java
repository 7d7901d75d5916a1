/*
 * Parses a bubble from JSON with Gson and checks what initParams derives from it: the corner
 * images and the three colours.
 */
package com.zalranor.detective.model.source.bean.signalbean;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.google.gson.Gson;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class SignalBubbleBeanTest {

    @Test
    public void signalBubbleFromJsonMapsCornersAndColours() {
        SignalBubbleBean bubble = new Gson().fromJson(
                "{\"mask\":[\"tl.png\",\"\",\"br.png\",\"bl.png\",\"extra.png\"],"
                        + "\"color\":[\"#11223344\",\"112233\",\"#AABBCCDD\"]}",
                SignalBubbleBean.class);
        // Runs after Gson has filled the arrays; the test then checks the derived values and the
        // initedParams flag.
        bubble.initParams();

        assertTrue(bubble.initedParams);
        // The mask entries map by position to top left, top right, bottom right and bottom left,
        // each a file name under the bubble image base; the empty second entry gives null and the
        // fifth entry is ignored.
        assertEquals("https://static.example/product/bubble/tl.png", bubble.getTopLeft());
        assertNull(bubble.getTopRight());
        assertEquals("https://static.example/product/bubble/br.png", bubble.getBottomRight());
        assertEquals("https://static.example/product/bubble/bl.png", bubble.getBottomLeft());
        // Colours move the last two hex digits to the front, so #11223344 becomes #44112233;
        // 112233, which has no hash and no alpha pair, gives null.
        assertEquals("#44112233", bubble.getBackgroundColor());
        assertNull(bubble.getStrokeColor());
        assertEquals("#DDAABBCC", bubble.getMsgColor());
    }
}
