/*
 * Fetches several kinds of ranking from remote sources and turns each response into a list of
 * RankListBean rows for one view. Each load method builds an RxJava chain: it calls the source,
 * applies the RxSchedulers.ioToMainThread transformer, maps the response items into beans, and
 * subscribes a BaseObserver bound to the view. That observer passes the finished list to
 * view.showRankList. Every subscription's Disposable is stored in the shared DisposableHolder, so
 * a single dispose() call cancels whatever requests are still running. Which ranking field fills
 * the bean's "changed" value differs per method, such as charm, exp, total, coins spent or rank
 * score.
 */
package com.zalranor.detective.module.game.ranklist.commonrank;

import com.velvivik.base.utils.nethelper.DisposableHolder;
import com.velvivik.base.utils.nethelper.RxSchedulers;
import com.zalranor.detective.model.net.BaseObserver;
import com.zalranor.detective.model.source.bean.RankListBean;
import com.zalranor.detective.model.source.remote.ClubRemoteDataSource;
import com.zalranor.detective.model.source.remote.FanClubRemoteDataSource;
import com.zalranor.detective.model.source.remote.RelationRemoteSource;
import com.zalranor.detective.model.source.remote.UserRemoteDataSource;
import com.zalranor.detective.model.source.remote2.ClubRemoteSource;
import com.zalranor.detective.model.source.remote2.FanClubRemoteSource;
import com.zalranor.detective.model.source.remote2.RelationRepository;
import com.zalranor.detective.model.source.remote2.UserDataSource;
import com.zalranor.detective.model.source.response.CharmRankResponse;
import com.zalranor.detective.model.source.response.ClubRankResponse;
import com.zalranor.detective.model.source.response.FanClubRankResponse;
import com.zalranor.detective.model.source.response.FansRankResponse;
import com.zalranor.detective.model.source.response.LevelRankResponse;
import com.zalranor.detective.model.source.response.MentorRankItem;
import com.zalranor.detective.model.source.response.MentorRankResponse;
import com.zalranor.detective.model.source.response.RichRankResponse;
import com.zalranor.detective.model.source.response.WolfRankItem;
import com.zalranor.detective.model.source.response.WolfRankResponse;

import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Function;

import java.util.ArrayList;
import java.util.List;

public class CommonRankPresenter implements RankListContract.Presenter {

  /**
   * The view that receives the converted lists; BaseObserver is also built with it in every load
   * method.
   */
  private RankListContract.RankListView view;

  /**
   * One user source serves five of the rankings: charm, level, exp, rich and wolf.
   */
  private UserDataSource rankDataSource;
  /**
   * Collects the Disposable of every subscription made by this presenter, so dispose() can cancel
   * all of them together.
   */
  private DisposableHolder disposables;
  private ClubRemoteSource clubRankSource;
  private FanClubRemoteSource fanRankSource;
  /**
   * Serves the mentor ranking, which is used by loadMonthRank.
   */
  private RelationRepository mentorRankSource;

  /**
   * The holder is created before view.setPresenter(this), so if the view starts a load from inside
   * setPresenter, onSubscribe already has a holder. Each source comes from its getInstance
   * factory, which is handed a new remote implementation.
   */
  public CommonRankPresenter(RankListContract.RankListView view) {
    this.view = view;
    disposables = new DisposableHolder();
    this.view.setPresenter(this);
    rankDataSource = UserDataSource.getInstance(new UserRemoteDataSource());
    clubRankSource = ClubRemoteSource.getInstance(new ClubRemoteDataSource());
    fanRankSource = FanClubRemoteSource.getInstance(new FanClubRemoteDataSource());
    mentorRankSource = RelationRepository.Companion.getInstance(new RelationRemoteSource());
  }

  @Override
  public void dispose() {
    // Cancels every request registered through onSubscribe; a response that arrives afterwards no
    // longer reaches the view.
    disposables.dispose();
  }

  @Override
  public void loadRankList(int rankType) {
    // rankType is passed on to the charm request, and each row's charm value becomes "changed". An
    // empty rank list yields an empty list on screen. If getRank() returns null, the for-each
    // throws, and RxJava sends that exception to onError instead of onNext.
    rankDataSource.getCharmRank(rankType).compose(RxSchedulers.ioToMainThread()).map(new Function<CharmRankResponse, List<RankListBean>>() {
      @Override
      public List<RankListBean> apply(CharmRankResponse response) throws Exception {
        List<RankListBean> rankList = new ArrayList<>();
        for (LevelRankResponse.RankResponse item : response.getRank()) {
          RankListBean bean = new RankListBean();
          bean.setBg_img(item.getBg_img());
          bean.setAvatar(item.getAvatar());
          bean.setAvatar_mask(item.getAvatar_mask());
          bean.setChanged(item.getCharm());
          // The numeric id is turned into a String, because RankListBean takes a String id in
          // every mapping here.
          bean.setId(String.valueOf(item.getId()));
          bean.setLevel(item.getLevel());
          bean.setNickname(item.getNickname());
          rankList.add(bean);
        }
        return rankList;
      }
    }).subscribe(new BaseObserver<List<RankListBean>>(view) {
      @Override
      public void onNext(List<RankListBean> value) {
        view.showRankList(value);
      }

      @Override
      public void onSubscribe(Disposable d) {
        super.onSubscribe(d, false);
        // Registering the Disposable lets dispose() cut the chain. Without it, a reply that
        // arrives after the view is gone would still call view.showRankList.
        disposables.addDisposable(d);
      }
    });
  }

  @Override
  public void loadTopRank(int rankType) {
    // rankType is not used: getLevelRank takes no argument, and the experience value becomes
    // "changed".
    rankDataSource.getLevelRank().compose(RxSchedulers.ioToMainThread()).map(new Function<LevelRankResponse, List<RankListBean>>() {
      @Override
      public List<RankListBean> apply(LevelRankResponse response) throws Exception {
        List<RankListBean> rankList = new ArrayList<>();
        for (LevelRankResponse.RankResponse item : response.getRank()) {
          RankListBean bean = new RankListBean();
          bean.setBg_img(item.getBg_img());
          bean.setAvatar(item.getAvatar());
          bean.setAvatar_mask(item.getAvatar_mask());
          bean.setChanged(item.getExp());
          bean.setId(String.valueOf(item.getId()));
          bean.setLevel(item.getLevel());
          bean.setNickname(item.getNickname());
          rankList.add(bean);
        }
        return rankList;
      }
    }).subscribe(new BaseObserver<List<RankListBean>>(view) {
      @Override
      public void onNext(List<RankListBean> value) {
        view.showRankList(value);
      }

      @Override
      public void onSubscribe(Disposable d) {
        super.onSubscribe(d, false);
        disposables.addDisposable(d);
      }
    });
  }

  @Override
  public void loadSubRank(int rankType) {
    // Like loadTopRank, rankType is ignored and the mapping is identical. The only difference is
    // that the data comes from getExpRank instead of getLevelRank.
    rankDataSource.getExpRank().compose(RxSchedulers.ioToMainThread()).map(new Function<LevelRankResponse, List<RankListBean>>() {
      @Override
      public List<RankListBean> apply(LevelRankResponse response) throws Exception {
        List<RankListBean> rankList = new ArrayList<>();
        for (LevelRankResponse.RankResponse item : response.getRank()) {
          RankListBean bean = new RankListBean();
          bean.setBg_img(item.getBg_img());
          bean.setAvatar(item.getAvatar());
          bean.setAvatar_mask(item.getAvatar_mask());
          bean.setChanged(item.getExp());
          bean.setId(String.valueOf(item.getId()));
          bean.setLevel(item.getLevel());
          bean.setNickname(item.getNickname());
          rankList.add(bean);
        }
        return rankList;
      }
    }).subscribe(new BaseObserver<List<RankListBean>>(view) {
      @Override
      public void onNext(List<RankListBean> value) {
        view.showRankList(value);
      }

      @Override
      public void onSubscribe(Disposable d) {
        super.onSubscribe(d, false);
        disposables.addDisposable(d);
      }
    });
  }

  @Override
  public void loadClubRank(int type) {
    // Clubs have no avatar or nickname, so the club image and club name fill those slots in the
    // row.
    clubRankSource.getClubRank(type).compose(RxSchedulers.ioToMainThread()).map(new Function<ClubRankResponse, List<RankListBean>>() {
      @Override
      public List<RankListBean> apply(ClubRankResponse response) throws Exception {
        List<RankListBean> rankList = new ArrayList<>();
        for (ClubRankResponse.RankResponse item : response.getRank()) {
          RankListBean bean = new RankListBean();
          bean.setBg_img(item.getBg_img());
          bean.setAvatar(item.getImage());
          // The club item provides no mask, so an empty string is set here rather than leaving the
          // bean's default.
          bean.setAvatar_mask("");
          bean.setChanged(item.getExp());
          bean.setId(String.valueOf(item.getId()));
          bean.setLevel(item.getLevel());
          bean.setNickname(item.getName());
          rankList.add(bean);
        }
        return rankList;
      }
    }).subscribe(new BaseObserver<List<RankListBean>>(view) {
      @Override
      public void onNext(List<RankListBean> value) {
        view.showRankList(value);
      }

      @Override
      public void onSubscribe(Disposable d) {
        super.onSubscribe(d, false);
        disposables.addDisposable(d);
      }
    });
  }

  @Override
  public void refreshRank() {
    fanRankSource.getFanClubRank().compose(RxSchedulers.ioToMainThread()).map(new Function<FanClubRankResponse, List<RankListBean>>() {
      @Override
      public List<RankListBean> apply(FanClubRankResponse response) throws Exception {
        // The title and description go to the view inside map, before the rows are built. For one
        // response, this call therefore comes before showRankList, and it runs on the thread the
        // map step runs on.
        view.onRankClicked(response.getTitle(), response.getDescription());
        List<RankListBean> rankList = new ArrayList<>();
        for (FanClubRankResponse.RankResponse item : response.getRank()) {
          RankListBean bean = new RankListBean();
          bean.setBg_img(item.getBg_img());
          bean.setNickname(item.getName());
          bean.setLevel(item.getLevel());
          bean.setChanged(item.getExp());
          // The uid is passed as-is, without String.valueOf, unlike the club and level mappings.
          bean.setId(item.getUid());
          bean.setAvatar(item.getAvatar());
          // A null mask becomes an empty string here. The fans, rich, mentor and wolf mappings
          // pass the mask through unchanged, null included.
          bean.setAvatar_mask(item.getAvatar_mask() != null ? item.getAvatar_mask() : "");
          rankList.add(bean);
        }
        return rankList;
      }
    }).subscribe(new BaseObserver<List<RankListBean>>(view) {
      @Override
      public void onNext(List<RankListBean> value) {
        view.showRankList(value);
      }

      @Override
      public void onSubscribe(Disposable d) {
        super.onSubscribe(d, false);
        disposables.addDisposable(d);
      }
    });
  }

  @Override
  public void loadRank() {
    // Fans ranking items come from getItems, and the item's total becomes "changed". No argument
    // is sent to the source.
    fanRankSource.getFansRank().compose(RxSchedulers.ioToMainThread()).map(new Function<FansRankResponse, List<RankListBean>>() {
      @Override
      public List<RankListBean> apply(FansRankResponse response) throws Exception {
        List<RankListBean> rankList = new ArrayList<>();
        for (FansRankResponse.ItemsBean item : response.getItems()) {
          RankListBean bean = new RankListBean();
          bean.setBg_img(item.getBg_img());
          bean.setNickname(item.getNickname());
          bean.setLevel(item.getLevel());
          bean.setId(item.getUid());
          bean.setAvatar(item.getAvatar());
          bean.setAvatar_mask(item.getAvatar_mask());
          bean.setChanged(item.getTotal());
          rankList.add(bean);
        }
        return rankList;
      }
    }).subscribe(new BaseObserver<List<RankListBean>>(view) {
      @Override
      public void onNext(List<RankListBean> value) {
        view.showRankList(value);
      }

      @Override
      public void onSubscribe(Disposable d) {
        super.onSubscribe(d, false);
        disposables.addDisposable(d);
      }
    });
  }

  @Override
  public void loadSeasonRank(int type) {
    // type goes to getRichRank, and the coins the user spent (use_coin) are the ranked value shown
    // as "changed".
    rankDataSource.getRichRank(type).compose(RxSchedulers.ioToMainThread()).map(new Function<RichRankResponse, List<RankListBean>>() {
      @Override
      public List<RankListBean> apply(RichRankResponse response) throws Exception {
        List<RankListBean> rankList = new ArrayList<>();
        for (RichRankResponse.ItemsResponse item : response.getItems()) {
          RankListBean bean = new RankListBean();
          bean.setNickname(item.getNickname());
          bean.setBg_img(item.getBg_img());
          bean.setLevel(item.getLevel());
          bean.setId(item.getUid());
          bean.setAvatar(item.getAvatar());
          bean.setAvatar_mask(item.getAvatar_mask());
          bean.setChanged(item.getUse_coin());
          rankList.add(bean);
        }
        return rankList;
      }
    }).subscribe(new BaseObserver<List<RankListBean>>(view) {
      @Override
      public void onNext(List<RankListBean> value) {
        view.showRankList(value);
      }

      @Override
      public void onSubscribe(Disposable d) {
        super.onSubscribe(d, false);
        disposables.addDisposable(d);
      }
    });
  }

  @Override
  public void loadMonthRank(int type) {
    // The user fields of a mentor item sit in a nested user object, so every field except rank
    // score is read through getUser(). A null user makes map throw, and the error goes to onError.
    mentorRankSource.getMentorRank(type).compose(RxSchedulers.ioToMainThread()).map(new Function<MentorRankResponse, List<RankListBean>>() {
      @Override
      public List<RankListBean> apply(MentorRankResponse response) throws Exception {
        List<RankListBean> rankList = new ArrayList<>();
        for (MentorRankItem item : response.getItems()) {
          RankListBean bean = new RankListBean();
          bean.setNickname(item.getUser().getNickname());
          bean.setLevel(item.getUser().getLevel());
          bean.setBg_img(item.getUser().getBg_img());
          bean.setId(item.getUser().getId());
          bean.setAvatar(item.getUser().getAvatar());
          bean.setAvatar_mask(item.getUser().getAvatar_mask());
          // The rank score, not a level or exp value, is what this ranking shows as "changed".
          bean.setChanged(item.getRank_score());
          rankList.add(bean);
        }
        return rankList;
      }
    }).compose(RxSchedulers.ioToMainThread()).subscribe(new BaseObserver<List<RankListBean>>(view) {
      @Override
      public void onNext(List<RankListBean> value) {
        view.showRankList(value);
      }

      @Override
      public void onSubscribe(Disposable d) {
        super.onSubscribe(d, false);
        disposables.addDisposable(d);
      }
    });
  }

  @Override
  public void loadWeekRank(int type) {
    // type goes to getWolfRank, and the row is built from the nested user plus the item's own
    // values.
    rankDataSource.getWolfRank(type).compose(RxSchedulers.ioToMainThread()).map(new Function<WolfRankResponse, List<RankListBean>>() {
      @Override
      public List<RankListBean> apply(WolfRankResponse response) throws Exception {
        List<RankListBean> rankList = new ArrayList<>();
        for (WolfRankItem item : response.getItems()) {
          RankListBean bean = new RankListBean();
          bean.setNickname(item.getUser().getNickname());
          // Level is read from the item itself, while nickname, image, id, avatar and mask come
          // from the nested user.
          bean.setLevel(item.getLevel());
          bean.setBg_img(item.getUser().getBg_img());
          bean.setId(item.getUser().getId());
          bean.setAvatar(item.getUser().getAvatar());
          bean.setAvatar_mask(item.getUser().getAvatar_mask());
          // As in the mentor ranking, rank_score fills "changed". For example, an item with rank
          // score 120 appears as a row whose changed value is 120.
          bean.setChanged(item.getRank_score());
          rankList.add(bean);
        }
        return rankList;
      }
    }).subscribe(new BaseObserver<List<RankListBean>>(view) {
      @Override
      public void onNext(List<RankListBean> value) {
        view.showRankList(value);
      }

      @Override
      public void onSubscribe(Disposable d) {
        super.onSubscribe(d, false);
        disposables.addDisposable(d);
      }
    });
  }
}
