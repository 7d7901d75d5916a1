/*
 * Defines the two sides of the home screen pairing: the presenter starts requests and local
 * checks, and the view receives each result through a matching show method. HomePresenter hands
 * itself to the view through onSuccess2 in its constructor, and VoidCallback supplies the
 * dispose() it uses to cancel pending work.
 */
package com.zalranor.detective.module.home;

import android.content.Context;

import com.zalranor.detective.base.ResultCallback2;
import com.zalranor.detective.base.VoidCallback;
import com.zalranor.detective.model.source.bean.AppStartBean;
import com.zalranor.detective.model.source.bean.HwPayBean;
import com.zalranor.detective.model.source.response.AppVersionResponse;
import com.zalranor.detective.model.source.response.PannelPopAndTabRes;
import com.zalranor.detective.model.source.response.PannelV2TabItem;
import com.zalranor.detective.model.source.response.RefreshIMTokenResponse;
import com.zalranor.detective.model.source.response.SysConfigResponse;
import com.zalranor.detective.model.source.response.UserDetailInfoResponse;
import com.zalranor.detective.model.source.response.UserSettingResponse;

import java.util.List;

public interface HomeContract {

    interface View2 extends ResultCallback2<Presenter> {

        /**
         * Called with true when the IM service reports at least one unread message, and false
         * otherwise.
         */
        void dismissLoading(boolean hasUnreadMessage);

        void showAppVersion(AppVersionResponse response);

        void showUserDetail(UserDetailInfoResponse response);

        void showHwPayResult(HwPayBean payBean);

        /**
         * isStartApp is passed through unchanged from the flag given to loadSysConfig.
         */
        void showSysConfig(SysConfigResponse response, boolean isStartApp);

        void showUserSetting(UserSettingResponse response);

        void showImToken(RefreshIMTokenResponse res);

        void showTabs(List<PannelV2TabItem> items);

        void showPannel(PannelPopAndTabRes pannelRes);
    }

    interface Presenter extends VoidCallback {

        void requestAppVersion(int currentVersionCode);

        void loadUserDetail();

        void checkUnreadMessages();

        void verifyHwPay(HwPayBean payBean);

        void setPushAlias(Context context, String alias);

        void registerPush();

        void loadSysConfig(boolean isStartApp);

        void reportAppStart(AppStartBean appStartBean);

        void loadUserSetting(String uid);

        void downloadFonts(Context context);

        void downloadGifts(Context context);

        void refreshImToken();

        void loadPannel();

        /**
         * Returns false and clears the stored viewed and panel ids when the given date differs
         * from the saved one; returns true when it matches.
         */
        boolean checkAndUpdateSignDate(int lastSignDate);

        boolean isTodoViewed(String uniqueId);

        /**
         * Returns true only when the id was newly recorded.
         */
        boolean markTodoViewed(String uniqueId);
    }
}
