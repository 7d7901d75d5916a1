/*
 * Backs the reading screen: each method builds one RxJava chain composed with
 * RxSchedulers.ioToMainThread and ends in a single view callback. Story text comes either from
 * gRPC stub calls (rules, story sections) or from the scenario already held by PlayBookManager
 * (chapters by character, cached cases, character list, text search). Case tasks, marks, read
 * backgrounds and user info come from repository observables instead. Some calls chain into
 * others: loadLocalCase may trigger loadCaseTaskInfo, and background lists are cached through
 * ColorUtils before the view sees them.
 */
package com.zalranor.detective.module.game.gaming.playbook.gamingplaybook.gameread;

import android.text.TextUtils;

import com.velvivik.base.utils.nethelper.DisposableHolder;
import com.velvivik.base.utils.nethelper.RxSchedulers;
import com.zalranor.detective.DetectiveMessages;
import com.zalranor.detective.DetectiveProto;
import com.zalranor.detective.model.net.BaseObserver;
import com.zalranor.detective.model.net.ErrorHandler;
import com.zalranor.detective.model.rpc.ErrorObserver;
import com.zalranor.detective.model.rpc.SafeObserver;
import com.zalranor.detective.model.rpc.StubFactory;
import com.zalranor.detective.model.source.bean.CaseMarkBean;
import com.zalranor.detective.model.source.bean.PurchaseReadBgBean;
import com.zalranor.detective.model.source.bean.UpdateReadBackgroundBean;
import com.zalranor.detective.model.source.bean.game.PagerTargetIndexInfo;
import com.zalranor.detective.model.source.bean.game.ReadCharacterBean;
import com.zalranor.detective.model.source.remote.CaseRemoteSource;
import com.zalranor.detective.model.source.remote.CosplayRemoteDataSource;
import com.zalranor.detective.model.source.remote.UserRemoteDataSource;
import com.zalranor.detective.model.source.remote2.CosplayRemoteSource;
import com.zalranor.detective.model.source.remote2.UserDataSource;
import com.zalranor.detective.model.source.response.BaseResponse;
import com.zalranor.detective.model.source.response.CaseTaskInfoResponse;
import com.zalranor.detective.model.source.response.ReadBackgroundItem;
import com.zalranor.detective.model.source.response.ReadBackgroundRes;
import com.zalranor.detective.model.source.response.UserDetailInfoResponse;
import com.zalranor.detective.utils.ColorUtils;
import com.zalranor.detective.utils.extract.PlayBookManager;
import com.zalranor.detective.utils.extract.model.TextResponse;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;
import java.util.concurrent.TimeUnit;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Every subscription is added to disposables, and gRPC observers go into subscriptions, so
 * dispose can stop all pending work at once.
 */
public class ReadPresenter implements ReadContract.Presenter {
    /**
     * Receives every result and error; set once in the constructor and never replaced.
     */
    private ReadContract.View2 view;

    /**
     * Wrapped with Collections.synchronizedList because bridges are added inside Observable.create
     * callbacks while dispose iterates the list under its lock.
     */
    private List<SafeObserver> subscriptions = Collections.synchronizedList(new ArrayList<SafeObserver>());
    private UserDataSource userRepository;
    /**
     * Serves default read and live background lists, purchases and the selected background; built
     * at field initialisation, unlike userRepository.
     */
    private CosplayRemoteSource backgroundRepository = CosplayRemoteSource.getInstance(new CosplayRemoteDataSource());
    private Disposable pendingDisposable = null;
    /**
     * Latest guide timer, assigned in its observer's onSubscribe so the next startGuideTimer call
     * can cancel one that has not fired yet.
     */
    private Disposable timerDisposable;

    /**
     * Collects the Disposable of every chain started here so dispose can end them together.
     */
    private DisposableHolder disposables;

    /**
     * Built lazily by whichever of loadCaseTaskInfo or saveMark runs first; both check for null
     * before using it.
     */
    private com.zalranor.detective.model.source.remote2.CaseRepository caseRepository;

    /**
     * Hands itself to the view right away, so the view holds a presenter before any load method is
     * called.
     */
    public ReadPresenter(ReadContract.View2 view) {
        this.view = view;
        this.view.setPresenter(this);
        userRepository = UserDataSource.getInstance(new UserRemoteDataSource());
        disposables = new DisposableHolder();
    }


    @Override
    public void dispose() {
        // Iterating a synchronizedList is not atomic by itself, so the loop holds the list's lock;
        // gRPC bridges are cancelled before the Rx chains that would deliver their results are
        // disposed.
        synchronized (subscriptions) {
            for (SafeObserver subscription : subscriptions) {
                subscription.cancel();
            }
        }
        disposables.dispose();
    }

    /**
     * Builds a story from the cached scenario for one character, optionally followed by every clue
     * chapter, and shows it.
     */
    @Override
    public void loadChapterByTag(final String character, final boolean withClues) {
        Observable.create(new ObservableOnSubscribe<DetectiveMessages.StoryResponse>() {
            @Override
            public void subscribe(ObservableEmitter<DetectiveMessages.StoryResponse> emitter) throws Exception {
                List<DetectiveProto.ChapterInfo> content = new ArrayList<>();
                DetectiveProto.CaseScenario caseScenario = PlayBookManager.getInstance().getBookState();
                // With no scenario loaded, an empty StoryResponse is still emitted so the view
                // gets a result instead of waiting.
                if (caseScenario == null) {
                    emitter.onNext(DetectiveMessages.StoryResponse.newBuilder().build());
                    emitter.onComplete();
                    return;
                }
                boolean filtered = false;
                for (DetectiveProto.ItemGroup item : caseScenario.getCharactersList()) {
                    // Only the first group whose name equals character counts. For groups A, B, A
                    // with character "A" and withClues true, the result is the first A's items,
                    // then the clues, and the second A is skipped.
                    if (!filtered && item.getName().equals(character)) {
                        filtered = true;
                        content.addAll(item.getItemsList());
                        if (withClues) {
                            List<DetectiveProto.ChapterInfo> clues = caseScenario.getCluesList();
                            content.addAll(clues);
                        }
                    }
                }
                // When no group matches, this builds a response with no items rather than
                // signalling an error.
                DetectiveMessages.StoryResponse bean = DetectiveMessages.StoryResponse.newBuilder().addAllItems(content).build();
                emitter.onNext(bean);
                emitter.onComplete();
            }
        }).compose(RxSchedulers.<DetectiveMessages.StoryResponse>ioToMainThread())
                .subscribe(new BaseObserver<DetectiveMessages.StoryResponse>(view) {
                    @Override
                    public void onNext(DetectiveMessages.StoryResponse bean) {
                        showStory(bean);
                    }

                    @Override
                    public void onSubscribe(Disposable d) {
                        super.onSubscribe(d, false);
                        disposables.addDisposable(d);
                    }

                    public void showStory(DetectiveMessages.StoryResponse bean) {
                        view.showContent(bean);
                    }
                });

    }


    /**
     * Requests a story section over gRPC and shows it; unlike most observers here, this one
     * registers its Disposable without calling a super onSubscribe.
     */
    @Override
    public void loadSectionData(final DetectiveMessages.GetStoryRequest req) {


        ErrorObserver<DetectiveMessages.StoryResponse> observer = new ErrorObserver<DetectiveMessages.StoryResponse>(view) {
            @Override
            public void onNext(DetectiveMessages.StoryResponse bean) {
                showStory(bean);
            }


            @Override
            public void onSubscribe(Disposable d) {
                disposables.addDisposable(d);
            }

            public void showStory(DetectiveMessages.StoryResponse bean) {
                view.showContent(bean);
            }

            @Override
            public void onComplete() {
                super.onComplete();
            }
        };
        Observable.create(new ObservableOnSubscribe<DetectiveMessages.StoryResponse>() {
            @Override
            public void subscribe(ObservableEmitter<DetectiveMessages.StoryResponse> emitter) throws Exception {
                // SafeObserver bridges the gRPC callback to the Rx emitter and is kept so
                // dispose can cancel the call.
                SafeObserver<DetectiveMessages.StoryResponse> safeObserver = new SafeObserver<>(emitter);
                subscriptions.add(safeObserver);
                // The stub reports through safeObserver, which forwards into emitter, so the
                // response reaches onNext below on the main-thread side of the compose.
                StubFactory.createStub().getStory(req, safeObserver);
            }
        }).compose(RxSchedulers.<DetectiveMessages.StoryResponse>ioToMainThread())
                .subscribe(observer);
    }

    /**
     * Waits 500 ms, then shows a story already cached in PlayBookManager and may follow up with
     * the case's task info.
     */
    @Override
    public void loadLocalCase(final boolean primary, final String caseId, final boolean skipTask) {
        Observable.timer(500, TimeUnit.MILLISECONDS)
                .compose(RxSchedulers.<Long>ioToMainThread())
                .subscribe(new BaseObserver<Long>(view) {
                    @Override
                    public void onNext(Long tick) {
                        loadCase(tick);
                    }

                    @Override
                    public void onSubscribe(Disposable d) {
                        super.onSubscribe(d, false);
                        disposables.addDisposable(d);
                    }

                    public void loadCase(Long tick) {
                        DetectiveMessages.StoryResponse storyResposne = null;
                        // primary=true reads getFgSecondary and primary=false reads getFgPrimary.
                        if (primary) {
                            storyResposne = PlayBookManager.getInstance().getFgSecondary();
                        } else {
                            storyResposne = PlayBookManager.getInstance().getFgPrimary();
                        }
                        if (storyResposne != null) {
                            view.showContent(storyResposne);
                        } else {
                            // A missing cached story is reported to the view as an error with code
                            // 400; the task-info check below still runs.
                            view.onError2(new ErrorHandler.ApiException2(new Throwable("获取案件信息失败了"), 400));
                        }
                        // Task info is fetched only when primary is true, skipTask is false and
                        // caseId is non-empty: for primary=true, skipTask=false, caseId "12" the
                        // call becomes loadCaseTaskInfo(12).
                        if (!primary || skipTask || TextUtils.isEmpty(caseId)) {
                            return;
                        }
                        // caseId must hold a decimal integer here, because Integer.parseInt throws
                        // NumberFormatException for any other text.
                        loadCaseTaskInfo(Integer.parseInt(caseId));
                    }
                });

    }

    /**
     * Same gRPC bridge pattern as loadSectionData but calls getRules; the response is shown
     * through the same showContent callback.
     */
    @Override
    public void loadPageData(final DetectiveMessages.GetRulesRequest req) {

        Observable.create(new ObservableOnSubscribe<DetectiveMessages.StoryResponse>() {
            @Override
            public void subscribe(ObservableEmitter<DetectiveMessages.StoryResponse> emitter) throws Exception {
                SafeObserver<DetectiveMessages.StoryResponse> safeObserver = new SafeObserver<>(emitter);
                subscriptions.add(safeObserver);
                StubFactory.createStub().getRules(req, safeObserver);
            }
        }).compose(RxSchedulers.<DetectiveMessages.StoryResponse>ioToMainThread())
                .subscribe(new ErrorObserver<DetectiveMessages.StoryResponse>(view) {
                    @Override
                    public void onNext(DetectiveMessages.StoryResponse bean) {
                        showStory(bean);
                    }

                    @Override
                    public void onSubscribe(Disposable d) {
                        disposables.addDisposable(d);
                    }

                    public void showStory(DetectiveMessages.StoryResponse bean) {
                        view.showContent(bean);
                    }
                });
    }

    /**
     * Fetches task info for a numeric case id and passes it to showCaseTaskInfo; called from
     * loadLocalCase.
     */
    public void loadCaseTaskInfo(int caseId) {
        if (caseRepository == null) {
            caseRepository = com.zalranor.detective.model.source.remote2.CaseRepository.Companion.getInstance(new CaseRemoteSource());
        }
        caseRepository.getCaseTaskInfo(caseId)
                .compose(RxSchedulers.<CaseTaskInfoResponse>ioToMainThread())
                .subscribe(new BaseObserver<CaseTaskInfoResponse>(view) {
                    @Override
                    public void onNext(CaseTaskInfoResponse bean) {
                        showTaskInfo(bean);
                    }

                    @Override
                    public void onSubscribe(Disposable d) {
                        super.onSubscribe(d, false);
                        disposables.addDisposable(d);
                    }

                    public void showTaskInfo(CaseTaskInfoResponse bean) {
                        view.showCaseTaskInfo(bean);
                    }
                });
    }

    /**
     * Sends the mark through rateCase; the response body is not inspected, and any delivered
     * response triggers onMarkSaved.
     */
    @Override
    public void saveMark(int caseId, CaseMarkBean bean) {
        if (caseRepository == null) {
            caseRepository = com.zalranor.detective.model.source.remote2.CaseRepository.Companion.getInstance(new CaseRemoteSource());
        }

        caseRepository.rateCase(caseId, bean)
                .compose(RxSchedulers.<BaseResponse>ioToMainThread())
                .subscribe(new BaseObserver<BaseResponse>(view) {
                    @Override
                    public void onNext(BaseResponse bean) {
                        onSaved(bean);
                    }

                    @Override
                    public void onSubscribe(Disposable d) {
                        super.onSubscribe(d, false);
                        disposables.addDisposable(d);
                    }

                    public void onSaved(BaseResponse bean) {
                        view.onMarkSaved();
                    }
                });
    }

    @Override
    public void loadBackgrounds() {
        // Loads default read backgrounds and passes them to handleBackgrounds.
        backgroundRepository.getDefaultReadBackground()
                .doOnNext(new Consumer<ReadBackgroundRes>() {
                    @Override
                    public void accept(ReadBackgroundRes bean) throws Exception {
                        cacheAll(bean);
                    }

                    public void cacheAll(ReadBackgroundRes bean) throws Exception {
                        for (ReadBackgroundItem item : bean.getItems()) {
                            cacheBackground(item);
                        }
                    }
                })
                .compose(RxSchedulers.<ReadBackgroundRes>ioToMainThread())
                .subscribe(new BaseObserver<ReadBackgroundRes>(view) {
                    @Override
                    public void onNext(ReadBackgroundRes bean) {
                        onBackgrounds(bean);
                    }

                    @Override
                    public void onSubscribe(Disposable d) {
                        super.onSubscribe(d, false);
                        disposables.addDisposable(d);
                    }

                    public void onBackgrounds(ReadBackgroundRes bean) {
                        view.handleBackgrounds(bean);
                    }
                });
    }

    /**
     * Buys a background; on a response, the view loads the page for the purchased bean's id rather
     * than anything read from the response.
     */
    @Override
    public void buyBackground(final PurchaseReadBgBean bean) {
        backgroundRepository.purchaseReadBackground(bean)
                .compose(RxSchedulers.<BaseResponse>ioToMainThread())
                .subscribe(new BaseObserver<BaseResponse>(view) {
                    @Override
                    public void onNext(BaseResponse response) {
                        onPurchased(response);
                    }

                    @Override
                    public void onSubscribe(Disposable d) {
                        super.onSubscribe(d, false);
                        disposables.addDisposable(d);
                    }

                    public void onPurchased(BaseResponse response) {
                        view.loadBackgroundPage(bean.getId());
                    }
                });
    }

    /**
     * Stores item as the chosen background by id, then passes the same item to
     * view.purchaseBackground.
     */
    @Override
    public void selectBackground(final ReadBackgroundItem item) {
        backgroundRepository.updateReadBackground(new UpdateReadBackgroundBean(item.getId()))
                .compose(RxSchedulers.<BaseResponse>ioToMainThread())
                .subscribe(new BaseObserver<BaseResponse>(view) {
                    @Override
                    public void onNext(BaseResponse bean) {
                        onUpdated(bean);
                    }

                    @Override
                    public void onSubscribe(Disposable d) {
                        super.onSubscribe(d, false);
                        disposables.addDisposable(d);
                    }

                    public void onUpdated(BaseResponse bean) {
                        view.purchaseBackground(item);
                    }
                });
    }

    /**
     * Despite its name, fetches the default live backgrounds, caches each one the same way as
     * loadBackgrounds, and delivers them to handleMoreBackgrounds.
     */
    @Override
    public void hideLoading() {
        backgroundRepository.getDefaultLiveBackground()
                .doOnNext(new Consumer<ReadBackgroundRes>() {
                    @Override
                    public void accept(ReadBackgroundRes bean) throws Exception {
                        cacheAll(bean);
                    }

                    public void cacheAll(ReadBackgroundRes bean) throws Exception {
                        for (ReadBackgroundItem item : bean.getItems()) {
                            cacheBackground(item);
                        }
                    }
                })
                .compose(RxSchedulers.<ReadBackgroundRes>ioToMainThread())
                .subscribe(new BaseObserver<ReadBackgroundRes>(view) {
                    @Override
                    public void onNext(ReadBackgroundRes bean) {
                        onMoreBackgrounds(bean);
                    }

                    @Override
                    public void onSubscribe(Disposable d) {
                        super.onSubscribe(d, false);
                        disposables.addDisposable(d);
                    }

                    public void onMoreBackgrounds(ReadBackgroundRes bean) {
                        view.handleMoreBackgrounds(bean);
                    }
                });
    }

    @Override
    public void requestUnlock(final ReadBackgroundItem item) {
        if (pendingDisposable != null && !pendingDisposable.isDisposed()) {
            pendingDisposable.dispose();
        }
        // Fetches the current user's details so the view can decide in checkUnlock whether item
        // can be unlocked.
        userRepository.getMyInfo()
                .compose(RxSchedulers.<UserDetailInfoResponse>ioToMainThread())
                .subscribe(new BaseObserver<UserDetailInfoResponse>(view) {
                    @Override
                    public void onNext(UserDetailInfoResponse bean) {
                        onUserInfo(bean);
                    }

                    @Override
                    public void onSubscribe(Disposable d) {
                        super.onSubscribe(d, false);
                        disposables.addDisposable(d);
                    }

                    public void onUserInfo(UserDetailInfoResponse bean) {
                        view.checkUnlock(item, bean);
                    }
                });
    }

    /**
     * Shared by loadBackgrounds and hideLoading so both lists are cached identically through
     * ColorUtils.
     */
    private void cacheBackground(ReadBackgroundItem item) {
        ColorUtils.Companion.cacheReadBackground(item);
    }

    /**
     * Turns the scenario's action list into character beans built only from PlayBookManager; an
     * unloaded scenario yields an empty list.
     */
    @Override
    public void loadCharacters(final ArrayList<TextResponse> characters) {
        Observable.create(new ObservableOnSubscribe<ArrayList<ReadCharacterBean>>() {
            @Override
            public void subscribe(ObservableEmitter<ArrayList<ReadCharacterBean>> emitter) throws Exception {
                ArrayList<ReadCharacterBean> characterBeans = new ArrayList<>();
                if (PlayBookManager.getInstance().getBookState() == null) {
                    emitter.onNext(characterBeans);
                    emitter.onComplete();
                    return;
                }
                List<DetectiveProto.Config2> actions = PlayBookManager.getInstance().getBookState().getActionsList();
                // Each bean's index is its position in the actions list, so three actions give
                // beans with indexes 0, 1 and 2.
                int index = 0;
                int count = actions.size();
                for (; index < count; index++) {
                    DetectiveProto.Config2 item = actions.get(index);
                    characterBeans.add(new ReadCharacterBean(
                            index, item.getSubtitle(), item.getSummary(), item.getBody()
                    ));
                }
                emitter.onNext(characterBeans);
                emitter.onComplete();
            }
        }).compose(RxSchedulers.<ArrayList<ReadCharacterBean>>ioToMainThread()).subscribe(new BaseObserver<ArrayList<ReadCharacterBean>>(view) {
            @Override
            public void onNext(ArrayList<ReadCharacterBean> bean) {
                onCharacters(bean);
            }

            @Override
            public void onSubscribe(Disposable d) {
                super.onSubscribe(d, false);
                disposables.addDisposable(d);
            }

            public void onCharacters(ArrayList<ReadCharacterBean> bean) {
                view.handleCharacters(bean);
            }
        });
    }

    /**
     * Searches every page text for a regular expression and reports each match as a page index
     * plus a character range.
     */
    @Override
    public void findCharacterTargets(final String pattern, final ArrayList<TextResponse> texts) {
        Observable.create(new ObservableOnSubscribe<List<PagerTargetIndexInfo>>() {
            @Override
            public void subscribe(ObservableEmitter<List<PagerTargetIndexInfo>> emitter) throws Exception {
                List<PagerTargetIndexInfo> info = new ArrayList<>();
                // The iterator and counter advance together, so i is always the position of item
                // within texts.
                Iterator<TextResponse> iterator = texts.iterator();
                final int length = texts.size();

                for (int i = 0; i < length; i++) {
                    TextResponse item = iterator.next();
                    String content = PlayBookManager.getInstance().getHtmlContent(item.getClueId());
                    // Matching runs on the text produced by Html.fromHtml, so start and end are
                    // offsets into that plain text, not into the HTML markup.
                    content = com.zzhoujay.html.Html.fromHtml(content).toString();
                    // pattern is compiled as a regex; an invalid one throws inside subscribe, and
                    // Observable.create routes that exception to the observer's onError instead of
                    // emitting results.
                    Pattern p = Pattern.compile(pattern);
                    Matcher matcher = p.matcher(content);
                    while (matcher.find()) {
                        int offset = i;
                        int start = matcher.start();
                        int end = matcher.end();
                        // Each match adds one entry; for plain text "Lin met Lin" on page 2 with
                        // pattern "Lin", entries are (Lin, 2, 0, 3) and (Lin, 2, 8, 11).
                        info.add(new PagerTargetIndexInfo(
                                pattern, offset, start, end
                        ));
                    }
                }
                emitter.onNext(info);
                emitter.onComplete();
            }
        }).compose(RxSchedulers.<List<PagerTargetIndexInfo>>ioToMainThread())
                .subscribe(new BaseObserver<List<PagerTargetIndexInfo>>(view) {
                    @Override
                    public void onNext(List<PagerTargetIndexInfo> bean) {
                        onTargets(bean);
                    }

                    @Override
                    public void onSubscribe(Disposable d) {
                        super.onSubscribe(d, false);
                        disposables.addDisposable(d);
                    }

                    public void onTargets(List<PagerTargetIndexInfo> bean) {
                        view.handleTargets(bean);
                    }
                });
    }

    /**
     * Restarts a single one-shot timer that calls view.loadMore after delayMillis; a call before
     * it fires cancels the earlier one.
     */
    @Override
    public void startGuideTimer(long delayMillis) {
        if (timerDisposable != null && !timerDisposable.isDisposed()) {
            timerDisposable.dispose();
        }
        Observable.timer(delayMillis, TimeUnit.MILLISECONDS).compose(RxSchedulers.<Long>ioToMainThread())
                .subscribe(new BaseObserver<Long>(view) {
                    @Override
                    public void onNext(Long tick) {
                        onTick(tick);
                    }

                    @Override
                    public void onSubscribe(Disposable d) {
                        // Assigned before anything else so a following startGuideTimer call can
                        // see and cancel this timer even before it fires.
                        timerDisposable = d;
                        super.onSubscribe(d, false);
                        disposables.addDisposable(d);
                    }

                    public void onTick(Long tick) {
                        view.loadMore();
                    }
                });
    }
}
