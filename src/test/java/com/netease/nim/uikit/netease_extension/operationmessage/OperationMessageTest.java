/*
 * Checks OperationMessage's attachment round trip through fastjson: toJson puts the type at the
 * top level and the fields under "data", and parseData reads them back. It also checks what a
 * second parseData keeps from the first.
 */
package com.netease.nim.uikit.netease_extension.operationmessage;

import static org.junit.Assert.assertEquals;

import com.alibaba.fastjson.JSONObject;

import org.junit.Test;

public class OperationMessageTest {

    @Test
    public void attachmentGoesOutAsTypeAndDataAndReadsBack() {
        // The first argument is the type expected under "type" in the JSON, 0 here.
        OperationMessage sent = new OperationMessage(0, 2);
        sent.setMsgContent("<a href=\"x\">hi</a>");
        sent.setMsgColor("#FF0000");
        sent.setShow_in_middle(1);
        sent.setHide_bubble(1);

        // The data part is read back as a string and handed to a fresh message, as a receiver
        // would see it.
        JSONObject wire = JSONObject.parseObject(sent.toJson(true));
        assertEquals(0, wire.getIntValue("type"));

        OperationMessage received = new OperationMessage();
        received.parseData(wire.getString("data"));
        assertEquals("<a href=\"x\">hi</a>", received.getMsgContent());
        assertEquals("#FF0000", received.getMsgColor());
        assertEquals(1, received.getShow_in_middle());
        assertEquals(1, received.getHide_bubble());
    }

    @Test
    public void missingExtraClearsOnlyTheColor() {
        OperationMessage message = new OperationMessage();
        message.parseData("{\"data\":\"a\",\"extra\":{\"color\":\"#000\",\"hide_bubble\":1,\"show_in_middle\":1}}");
        // With no extra object, the color becomes an empty string, while hide_bubble and
        // show_in_middle keep the values of the earlier parse.
        message.parseData("{\"data\":\"b\"}");
        assertEquals("b", message.getMsgContent());
        assertEquals("", message.getMsgColor());
        assertEquals(1, message.getHide_bubble());
        assertEquals(1, message.getShow_in_middle());
    }
}
