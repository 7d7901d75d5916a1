/*
 * Pairs the album grid view, which gets its presenter through onSuccess2 and draws a flat list of
 * album items, with a presenter that loads one account's albums.
 */
package com.zalranor.detective.module.info.userinfo.userprofile.album;

import com.zalranor.detective.base.ResultCallback2;
import com.zalranor.detective.base.VoidCallback;
import com.zalranor.detective.model.source.response.UserAlbumResponse;

import java.util.List;

public interface AlbumContract {
    interface AlbumView extends ResultCallback2<AlbumPresenter> {
        void showAlbums(List<UserAlbumResponse.ItemResponse> data);

    }

    interface AlbumPresenter extends VoidCallback {
        void loadAlbums(String account);
    }
}
