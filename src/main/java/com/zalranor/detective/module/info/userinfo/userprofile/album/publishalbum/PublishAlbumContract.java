/*
 * Pairs the publish screen with its presenter: the view receives the presenter through
 * ResultCallback2's onSuccess2, and each presenter request has a matching view callback,
 * requestUploadToken with showUploadToken and publish with showPublishSuccess.
 */
package com.zalranor.detective.module.info.userinfo.userprofile.album.publishalbum;

import com.zalranor.detective.base.ResultCallback2;
import com.zalranor.detective.base.VoidCallback;
import com.zalranor.detective.model.source.bean.PublishAlbumBean;
import com.zalranor.detective.model.source.bean.UploadTokenBean;
import com.zalranor.detective.model.source.response.BaseResponse;
import com.zalranor.detective.model.source.response.UploadTokenResponse;

/**
 * 作品发布接口
 */
public interface PublishAlbumContract {
    interface PublishAlbumView extends ResultCallback2<PublishAlbumPresenter> {

        void showPublishSuccess(BaseResponse baseResponse);

        void showUploadToken(UploadTokenResponse token);
    }

    interface PublishAlbumPresenter extends VoidCallback {
        void publish(PublishAlbumBean albumBean);

        void requestUploadToken(UploadTokenBean uploadTokenBean);
    }
}
