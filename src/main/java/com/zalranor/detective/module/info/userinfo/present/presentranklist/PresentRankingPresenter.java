/*
 * Loads ranking data for the ranking list screen from either the user repository or the fan club
 * repository and passes it to view.showRanking. Member results are converted into the
 * CharmResponse shape, so the view has a single display path for both modes. Each subscription is
 * added to a shared holder, so dispose() cancels any request still running.
 */
package com.zalranor.detective.module.info.userinfo.present.presentranklist;

import com.velvivik.base.utils.nethelper.DisposableHolder;
import com.velvivik.base.utils.nethelper.RxSchedulers;
import com.zalranor.detective.model.net.BaseObserver;
import com.zalranor.detective.model.source.remote.FanClubRemoteDataSource;
import com.zalranor.detective.model.source.remote.UserRemoteDataSource;
import com.zalranor.detective.model.source.remote2.FanClubRemoteSource;
import com.zalranor.detective.model.source.remote2.UserDataSource;
import com.zalranor.detective.model.source.response.CharmResponse;
import com.zalranor.detective.model.source.response.MemberResponse;

import java.util.ArrayList;
import java.util.List;

public class PresentRankingPresenter implements PresentRankingContract.Presenter {

    private PresentRankingContract.View2 view;
    private UserDataSource charmRepo;
    private FanClubRemoteSource memberRepo;
    private DisposableHolder disposables;


    public PresentRankingPresenter(PresentRankingContract.View2 view) {
        this.view = view;
        disposables = new DisposableHolder();
        charmRepo = UserDataSource.getInstance(new UserRemoteDataSource());
        memberRepo = FanClubRemoteSource.getInstance(new FanClubRemoteDataSource());
    }

    @Override
    public void dispose() {
        disposables.dispose();
    }


    @Override
    public void loadCharmRanking(String uid) {
        // The uid and a literal 0 are passed to getCharm. The response goes to the view without
        // any change.
        charmRepo.getCharm(uid, 0).compose(RxSchedulers.<CharmResponse>ioToMainThread()).subscribe(new BaseObserver(view) {
            @Override
            public void onNext(Object o) {
                onSuccess((CharmResponse) o);
            }

            public void onSuccess(CharmResponse data) {
                view.showRanking(data);
            }

            @Override
            public void onSubscribe(io.reactivex.disposables.Disposable d) {
                super.onSubscribe(d);
                disposables.addDisposable(d);
            }
        });

    }

    @Override
    public void loadMemberRanking(String fanClubId) {
        // The argument values are fixed here and are not taken from the caller. Only fanClubId
        // varies between calls.
        memberRepo.getFanClubMembers(fanClubId, 1, 0, 60, "exp")
                .compose(RxSchedulers.<MemberResponse>ioToMainThread()).subscribe(new BaseObserver(view) {
            @Override
            public void onNext(Object o) {
                onSuccess((MemberResponse) o);
            }

            public void onSuccess(MemberResponse data) {
                view.showRanking(convertToCharm(data));
            }

            @Override
            public void onSubscribe(io.reactivex.disposables.Disposable d) {
                super.onSubscribe(d);
                disposables.addDisposable(d);
            }
        });
    }

    /**
     * Copies each member into a charm item while keeping the original order. The uid is converted
     * to a string, and exp becomes the score, so every member with non-negative exp shows the up
     * arrow in the list. The mask is always set to an empty string, and the list is attached to
     * the response before it is filled.
     */
    private CharmResponse convertToCharm(MemberResponse data) {
        CharmResponse response = new CharmResponse();
        List<CharmResponse.ItemsBean> itemList = new ArrayList<>();
        response.setItems(itemList);
        for (MemberResponse.Itemsresponse itemsresponse : data.getItems()) {
            CharmResponse.ItemsBean item = new CharmResponse.ItemsBean();
            item.setAvatar(itemsresponse.getAvatar());
            item.setAvatar_mask("");
            item.setLevel(itemsresponse.getLevel());
            item.setNickname(itemsresponse.getNickname());
            item.setScore(itemsresponse.getExp());
            item.setUid(String.valueOf(itemsresponse.getUid()));
            itemList.add(item);
        }
        return response;
    }
}
