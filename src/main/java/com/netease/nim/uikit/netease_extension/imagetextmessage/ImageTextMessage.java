/*
 * Attachment for image-and-text chat cards that wraps one of five payload beans, chosen by an
 * invite type. parseData reads the outer version and message type, then the invite type from the
 * "extra" object, and hands that whole object to the matching bean's parseData. packData reverses
 * this, writing the matching bean's packed object under "extra". Only the bean for the current
 * invite type is filled or written; the others stay as they were, null on a fresh instance. The
 * view holder reads presenteInviteType and the matching getter to render the card and route taps.
 */
package com.netease.nim.uikit.netease_extension.imagetextmessage;

import com.alibaba.fastjson.JSONObject;
import com.netease.nim.uikit.netease_extension.CustomAttachment;
import com.netease.nim.uikit.netease_extension.bean.CommonImageTxtBean;
import com.netease.nim.uikit.netease_extension.bean.DiamondCardBean;
import com.netease.nim.uikit.netease_extension.bean.InviteClubBean;
import com.netease.nim.uikit.netease_extension.bean.InviteInfoBean;
import com.netease.nim.uikit.netease_extension.bean.PresentedPlayBookBean;

public class ImageTextMessage extends CustomAttachment {
    private static final String MESSAGE_TYPE = "type";
    private static final String VERSION = "version";
    private static final String EXTRA = "extra";
    /**
     * Same key as MESSAGE_TYPE, but read from the nested "extra" object rather than the outer one.
     */
    private static final String TYPE = "type";

    private int messageType;
    private int version = 0;
    /**
     * Values 0, 1, 2, 3 and 5 select a bean; any other value leaves every bean untouched on parse
     * and writes no "extra" on pack.
     */
    private int presenteInviteType;
    private PresentedPlayBookBean presentedPlayBookBean;
    private InviteInfoBean inviteInfoBean;
    private InviteClubBean inviteClubBean;
    private DiamondCardBean diamondCardBean;
    private CommonImageTxtBean imageTxtBean;

    /**
     * Passes 1 to the base class and mirrors it in messageType; subclasses use the protected
     * constructor to supply another type.
     */
    public ImageTextMessage() {
        super(1);
        this.messageType = 1;
    }

    protected ImageTextMessage(int type) {
        super(type);
        messageType = type;
    }

    @Override
    protected void parseData(String data) {
        // version, type, extra and the extra's type must all be present. getInteger returns an
        // Integer that is unboxed into int fields, so a missing value throws NullPointerException,
        // as does a missing "extra" object.
        JSONObject jsonObject = JSONObject.parseObject(data);
        version = jsonObject.getInteger(VERSION);
        messageType = jsonObject.getInteger(MESSAGE_TYPE);
        JSONObject extra = jsonObject.getJSONObject(EXTRA);

        presenteInviteType = extra.getInteger(TYPE);

        // Example: {"version":0,"type":1,"extra":{"type":0,"data":{"token":"t1"}}} sets
        // presenteInviteType to 0 and parses a PresentedPlayBookBean whose token is "t1"; the bean
        // reads its fields from the extra's own "data" key.
        if (presenteInviteType == PresentedPlayBookBean.PRESENTEINVITETYPE) {
            presentedPlayBookBean = PresentedPlayBookBean.parseData(extra);
        } else if (1 == presenteInviteType) {
            inviteInfoBean = InviteInfoBean.parseData(extra);
        } else if (2 == presenteInviteType) {
            inviteClubBean = InviteClubBean.parseData(extra);
        } else if (3 == presenteInviteType) {
            diamondCardBean = DiamondCardBean.parseData(extra);
        } else if (5 == presenteInviteType) {
            imageTxtBean = CommonImageTxtBean.parseData(extra);
        }

    }

    @Override
    protected JSONObject packData() {
        JSONObject tObject = new JSONObject();

        tObject.put(MESSAGE_TYPE, messageType);
        tObject.put(VERSION, version);
        // An empty "data" string is always written; parseData never reads it.
        tObject.put("data", "");

        // The bean for the current type is passed as is, and each bean's packData calls its
        // getters, so that bean must have been set for the type.
        if (this.presenteInviteType == PresentedPlayBookBean.PRESENTEINVITETYPE) {
            tObject.put(EXTRA, PresentedPlayBookBean.packData(presentedPlayBookBean));
        } else if (presenteInviteType == 1) {
            tObject.put(EXTRA, InviteInfoBean.packData(inviteInfoBean));
        } else if (presenteInviteType == 2) {
            tObject.put(EXTRA, InviteClubBean.packData(inviteClubBean));
        } else if (presenteInviteType == 3) {
            tObject.put(EXTRA, DiamondCardBean.packData(diamondCardBean));
        } else if (5 == presenteInviteType) {
            tObject.put(EXTRA, CommonImageTxtBean.packData(imageTxtBean));
        }

        return tObject;
    }

    public int getMessageType() {
        return messageType;
    }

    public void setMessageType(int messageType) {
        this.messageType = messageType;
    }

    public int getVersion() {
        return version;
    }

    public void setVersion(int version) {
        this.version = version;
    }

    public int getPresenteInviteType() {
        return presenteInviteType;
    }

    public void setPresenteInviteType(int presenteInviteType) {
        this.presenteInviteType = presenteInviteType;
    }

    public PresentedPlayBookBean getPresentedPlayBookBean() {
        return presentedPlayBookBean;
    }

    public void setPresentedPlayBookBean(PresentedPlayBookBean presentedPlayBookBean) {
        this.presentedPlayBookBean = presentedPlayBookBean;
    }

    public InviteInfoBean getInviteInfoBean() {
        return inviteInfoBean;
    }

    public void setInviteInfoBean(InviteInfoBean inviteInfoBean) {
        this.inviteInfoBean = inviteInfoBean;
    }

    public InviteClubBean getInviteClubBean() {
        return inviteClubBean;
    }

    public void setInviteClubBean(InviteClubBean inviteClubBean) {
        this.inviteClubBean = inviteClubBean;
    }

    public DiamondCardBean getDiamondCardBean() {
        return diamondCardBean;
    }

    public void setDiamondCardBean(DiamondCardBean diamondCardBean) {
        this.diamondCardBean = diamondCardBean;
    }

    public CommonImageTxtBean getImageTxtBean() {
        return imageTxtBean;
    }

    public void setImageTxtBean(CommonImageTxtBean imageTxtBean) {
        this.imageTxtBean = imageTxtBean;
    }
}
