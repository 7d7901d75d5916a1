/*
 * Pairs each presenter request with the view callback that receives its result. loadClubConfig
 * goes to showClubConfig, requestUploadToken to onUploadTokenLoaded, createClub to
 * onCreateClubSuccess, and loadClubDetail to showClubDetail. updateClub and updateClubName both go
 * to showUpdateClubSuccess, and checkRename goes to onRenameChecked.
 */
package com.zalranor.detective.module.info.club.editclub;

import com.zalranor.detective.base.ResultCallback2;
import com.zalranor.detective.base.VoidCallback;
import com.zalranor.detective.model.source.bean.CreateClubBean;
import com.zalranor.detective.model.source.bean.UpdateClubBean;
import com.zalranor.detective.model.source.bean.UpdateClubNameBean;
import com.zalranor.detective.model.source.bean.UploadTokenBean;
import com.zalranor.detective.model.source.response.BaseResponse;
import com.zalranor.detective.model.source.response.ClubConfigResponse;
import com.zalranor.detective.model.source.response.ClubDetailResponse;
import com.zalranor.detective.model.source.response.CreateClubResponse;
import com.zalranor.detective.model.source.response.RenameCheckResponse;
import com.zalranor.detective.model.source.response.UploadTokenResponse;

import java.util.HashMap;

/**
 * 编辑/创建茶会界面
 */

public interface EditClubContract {
    /**
     * Extends ResultCallback2 so the presenter can hand itself to the view through onSuccess2 as
     * it is constructed.
     */
    interface EditClubView extends ResultCallback2<EditClubPresenter> {
        void showClubConfig(ClubConfigResponse config);

        void onUploadTokenLoaded(UploadTokenResponse response);

        void onCreateClubSuccess(CreateClubResponse response);

        void showUpdateClubSuccess(BaseResponse response);

        void showClubDetail(ClubDetailResponse response);

        void onRenameChecked(RenameCheckResponse response);
    }

    /**
     * Extends VoidCallback, whose dispose method the implementation uses to cancel requests still
     * running.
     */
    interface EditClubPresenter extends VoidCallback {
        void loadClubConfig();

        void requestUploadToken(UploadTokenBean bean);

        void createClub(CreateClubBean bean);

        void updateClub(UpdateClubBean bean);

        void updateClubName(UpdateClubNameBean bean);

        void loadClubDetail(HashMap<String, String> map);

        void checkRename();
    }
}
