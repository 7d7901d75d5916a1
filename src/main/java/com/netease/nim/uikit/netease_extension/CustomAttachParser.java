/*
 * Turns an attachment JSON string into an attachment object. It reads the integer "type", builds
 * the matching attachment class and passes it the "data" string to fill its own fields. Text that
 * is not a JSON object, an unmapped type, or data the attachment cannot parse all lead to a
 * DefaultCustomAttachment built from the whole raw string. MsgAdapter later picks item types by
 * these attachment classes.
 */
package com.netease.nim.uikit.netease_extension;

import com.alibaba.fastjson.JSONObject;
import com.netease.nim.uikit.netease_extension.imagetextmessage.ImageTextMessage;
import com.netease.nim.uikit.netease_extension.mailmessage.MailMessage;
import com.netease.nim.uikit.netease_extension.multiuri.MultiUriMsg;
import com.netease.nim.uikit.netease_extension.notification.NotificationMessage;
import com.netease.nim.uikit.netease_extension.operationmessage.OperationMessage;
import com.netease.nim.uikit.netease_extension.specifydisplaymessage.SpecifyDisplayMessage;
import com.netease.nim.uikit.netease_extension.spreadactionmessage.SpreadActionMessage;
import com.netease.nimlib.sdk.msg.attachment.MsgAttachment;
import com.netease.nimlib.sdk.msg.attachment.MsgAttachmentParser;

//自定义消息附件的解析（CustomAttachment.toJson 的反向）：按 type 建出附件，由它从 data 读出自己的字段；
//不认识的类型或读不出的内容原样保留
public class CustomAttachParser implements MsgAttachmentParser {

    @Override
    public MsgAttachment parse(String attach) {
        JSONObject object;
        try {
            // A parse error and a null result both fall through to the fallback with type 0.
            object = JSONObject.parseObject(attach);
        } catch (RuntimeException e) {
            object = null;
        }
        if (object == null) {
            return unknown(0, attach);
        }
        // getIntValue gives 0 when "type" is missing, so an object without a type is built as an
        // OperationMessage.
        int type = object.getIntValue("type");
        CustomAttachment attachment;
        switch (type) {
            case 0:
                attachment = new OperationMessage();
                break;
            case 1:
                attachment = new ImageTextMessage();
                break;
            case 2:
                attachment = new SpreadActionMessage();
                break;
            case 3:
                attachment = new SpecifyDisplayMessage();
                break;
            case 4:
                attachment = new MailMessage();
                break;
            case 5:
                attachment = new NotificationMessage();
                break;
            case 6:
                // MultiUriMsg is the only attachment here that takes its type number in the
                // constructor.
                attachment = new MultiUriMsg(6);
                break;
            default:
                // Unmapped types keep their own number in the fallback.
                return unknown(type, attach);
        }
        try {
            // The "data" value may be null when the key is absent, and parseData decides how to
            // handle that. A runtime exception here discards the partly filled attachment and
            // switches to the fallback.
            attachment.parseData(object.getString("data"));
        } catch (RuntimeException e) {
            return unknown(type, attach);
        }
        return attachment;
    }

    private static MsgAttachment unknown(int type, String attach) {
        // The fallback parses the whole original string, not only its data field.
        DefaultCustomAttachment attachment = new DefaultCustomAttachment(type);
        attachment.parseData(attach);
        return attachment;
    }
}
