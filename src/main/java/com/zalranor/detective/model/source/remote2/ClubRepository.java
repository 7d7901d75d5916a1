/*
 * Implements ClubApi as a process-wide singleton that forwards each call unchanged to a
 * PlaybookClubRemoteSource and returns that source's Observable.
 */
package com.zalranor.detective.model.source.remote2;

import com.zalranor.detective.model.source.api.ClubApi;
import com.zalranor.detective.model.source.bean.PlaybookClubExitBean;
import com.zalranor.detective.model.source.remote.PlaybookClubRemoteSource;
import com.zalranor.detective.model.source.response.BaseResponse;
import com.zalranor.detective.model.source.response.MemberResponse;
import com.zalranor.detective.model.source.response.PlaybookClubDetailResponse;

import io.reactivex.Observable;

public class ClubRepository implements ClubApi {

    /**
     * Created lazily by getInstance. Because the constructor is private, this is the only
     * instance.
     */
    private static ClubRepository instance;
    /**
     * Replaced on every getInstance call, so every holder of the singleton uses the source passed
     * most recently.
     */
    private PlaybookClubRemoteSource remoteSource;

    private ClubRepository() {
    }

    public static ClubRepository getInstance(PlaybookClubRemoteSource remoteSource) {
        if (instance == null) {
            synchronized (ClubRepository.class) {
                if (instance == null) {
                    instance = new ClubRepository();
                }
            }
        }
        // Runs on every call, not only on creation. A later call with a different source redirects
        // calls made through references obtained earlier.
        instance.remoteSource = remoteSource;
        return instance;
    }

    @Override
    public Observable<PlaybookClubDetailResponse> getClubDetail(String club_id) {
        return remoteSource.getClubDetail(club_id);
    }

    @Override
    public Observable<MemberResponse> getClubMembers(String club_id, int cate, int page_index, int num) {
        return remoteSource.getClubMembers(club_id, cate, page_index, num);
    }

    @Override
    public Observable<BaseResponse> exitClub(PlaybookClubExitBean bean) {
        return remoteSource.exitClub(bean);
    }
}
