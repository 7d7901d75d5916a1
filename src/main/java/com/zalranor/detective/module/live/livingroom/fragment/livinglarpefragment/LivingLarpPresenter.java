/*
 * Presenter for the live LARP room screen: it turns view requests into calls on the
 * LiveRoomDataSource repository or on RPC stubs from StubFactory, and reports results back through
 * the LivingLarpView or toasts. Network calls share one shape: an Observable routed through
 * RxSchedulers.ioToMainThread(), whose Disposable is stored in the shared DisposableHolder; some
 * RPC calls also keep their SafeObserver in subscriptions. dispose() releases the MediaManager and
 * cancels both collections. Besides requests, it unpacks a playbook package into PlayBookManager
 * and the cache directory, runs a room countdown and a confirm-button countdown, and animates a
 * decision SeekBar.
 */
package com.zalranor.detective.module.live.livingroom.fragment.livinglarpefragment;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;

import com.velvivik.base.utils.ToastUtils;
import com.velvivik.base.utils.DisplayUtils;
import com.velvivik.base.utils.StringHelper;
import com.velvivik.base.utils.nethelper.DisposableHolder;
import com.velvivik.base.utils.nethelper.RxSchedulers;
import com.zalranor.detective.ApiRequests;
import com.zalranor.detective.CommonProto;
import com.zalranor.detective.DetectiveMessages;
import com.zalranor.detective.DetectiveProto;
import com.zalranor.detective.R;
import com.zalranor.detective.model.net.BaseObserver;
import com.zalranor.detective.model.rpc.ErrorObserver;
import com.zalranor.detective.model.rpc.SafeObserver;
import com.zalranor.detective.model.rpc.StubFactory;
import com.zalranor.detective.model.source.remote.LiveRoomRemoteSource;
import com.zalranor.detective.model.source.remote2.LiveRoomDataSource;
import com.zalranor.detective.model.source.bean.LiveUpdateRoomBean;
import com.zalranor.detective.model.source.response.BaseResponse;
import com.zalranor.detective.model.source.response.BroadcastersResponse;
import com.zalranor.detective.model.source.response.LarpRoomPlaybookResponse;
import com.zalranor.detective.model.source.response.LiveMsgResponse;
import com.zalranor.detective.model.source.response.LivePendingApplyItemResponse;
import com.zalranor.detective.model.source.response.LiveRankItemResponse;
import com.zalranor.detective.model.source.response.LiveRoomDetailResponse;
import com.zalranor.detective.module.game.gaming.GamingContract;
import com.zalranor.detective.module.live.livingroom.callbacks.ItemSelectListener;
import com.zalranor.detective.module.live.livingroom.fragment.livinglarpefragment.state.LarpRoomState;
import com.zalranor.detective.utils.audio2.MediaManager;
import com.zalranor.detective.utils.extract.PlayBookManager;
import com.zalranor.detective.utils.log.LogHelper;
import com.zalranor.zpack.Adapter;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.BiFunction;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.TimeUnit;

public class LivingLarpPresenter implements GamingContract.DecisionListener, LivingLarpContract.LivingLarpPresenter {
    /**
     * The view this presenter serves; it is set once in the constructor and is also handed to each
     * BaseObserver and ErrorObserver built below.
     */
    private LivingLarpContract.LivingLarpView view;
    /**
     * Holds the SafeObservers from sendMessageAck, handleSubmitFeedback and onDecisionSubmit so
     * dispose() can cancel them; entries are added, never removed. A CopyOnWriteArrayList lets
     * dispose() iterate a snapshot while a subscribe callback adds an entry, without a
     * ConcurrentModificationException.
     */
    private List<SafeObserver> subscriptions = new CopyOnWriteArrayList<>();
    private LiveRoomDataSource liveRepository;
    private String cachedText = "";
    /**
     * The interval behind the current startCountDown, kept apart from the holder so hideCountDown
     * can stop just this countdown without touching other requests.
     */
    private Disposable countDownDisposable;
    /**
     * Collects the Disposables of the network, extraction and timer subscriptions so dispose() can
     * cancel them in one call; getDisposables() shares it with the view.
     */
    private DisposableHolder disposables;

    /**
     * Uses the repository singleton built over a LiveRoomRemoteSource and registers itself with
     * the view last, after its fields are set, so a view that calls back from setPresenter finds
     * them ready.
     */
    public LivingLarpPresenter(LivingLarpContract.LivingLarpView view) {
        this.view = view;
        liveRepository = LiveRoomDataSource.getInstance(new LiveRoomRemoteSource());
        disposables = new DisposableHolder();
        view.setPresenter(this);
    }

    @Override
    public void loadBroadcasters(String roomId, int roomType) {
        // Room type 0 needs only the broadcaster list; any other type also loads the LARP
        // playbook.
        if (roomType == 0) {
            liveRepository.getRoomBroadcasters(roomId)
                    .compose(RxSchedulers.ioToMainThread())
                    .subscribe(new BaseObserver<List<BroadcastersResponse>>(view) {
                        @Override
                        public void onNext(List<BroadcastersResponse> response) {
                            handleBroadcasters(response);
                        }

                        @Override
                        public void onSubscribe(Disposable disposable) {
                            super.onSubscribe(disposable, false);
                            // Storing the Disposable lets dispose() cancel the request if the
                            // screen closes first; each observer below repeats this step.
                            disposables.addDisposable(disposable);
                        }

                        void handleBroadcasters(List<BroadcastersResponse> response) {
                            view.showBroadcasters(response);
                        }
                    });
        } else {

            //加载上麦用户列表
            Observable.zip(liveRepository.getLarpPlaybook(roomId).compose(RxSchedulers.ioToMainThread()),
                    liveRepository.getRoomBroadcasters(roomId).compose(RxSchedulers.ioToMainThread()),
                    new BiFunction<LarpRoomPlaybookResponse, List<BroadcastersResponse>, LarpRoomState>() {
                        // zip emits once both the playbook and the broadcaster requests have
                        // produced a value, pairing them into one LarpRoomState; if either request
                        // fails, the combined stream fails and neither is shown.
                        @Override
                        public LarpRoomState apply(LarpRoomPlaybookResponse larpRoomPlaybookResponse, List<BroadcastersResponse> broadcastersResponses) throws Exception {
                            LarpRoomState larpRoomState = new LarpRoomState();
                            larpRoomState.setPlaybook(larpRoomPlaybookResponse);
                            larpRoomState.setBroadcasters(broadcastersResponses);
                            return larpRoomState;
                        }
                    }).subscribe(new BaseObserver<LarpRoomState>(view) {
                @Override
                public void onNext(LarpRoomState larpRoomState) {
                    handleLarpState(larpRoomState);
                }

                @Override
                public void onSubscribe(Disposable disposable) {
                    super.onSubscribe(disposable, false);
                    disposables.addDisposable(disposable);
                }

                void handleLarpState(LarpRoomState larpRoomState) {
                    view.showPlaybook(larpRoomState.getPlaybook());
                    view.showBroadcasters(larpRoomState.getBroadcasters());
                }
            });
        }

    }


    @Override
    public void fetchRoomDetail(String roomId, String playBookId) {
        // Asks the repository to select playBookId for the room; the response is not used here, so
        // only BaseObserver's own handling follows the call.
        liveRepository.selectLarpPlaybook(roomId, playBookId)
                .compose(RxSchedulers.ioToMainThread())
                .subscribe(new BaseObserver<LiveRoomDetailResponse>(view) {
                    @Override
                    public void onNext(LiveRoomDetailResponse response) {
                        handleRoomDetail(response);
                    }

                    @Override
                    public void onSubscribe(Disposable disposable) {
                        super.onSubscribe(disposable, false);
                        disposables.addDisposable(disposable);
                    }

                    void handleRoomDetail(LiveRoomDetailResponse response) {
                    }
                });
    }

    @Override
    public void sendLiveMessage(String roomId, int type, String contentString) {
        // The fourth repository argument is passed as null, and the returned message is not used.
        liveRepository.sendRoomMessage(roomId, type, contentString, null)
                .compose(RxSchedulers.ioToMainThread())
                .subscribe(new BaseObserver<LiveMsgResponse>(view) {
                    @Override
                    public void onNext(LiveMsgResponse response) {
                        handleMessage(response);
                    }

                    @Override
                    public void onSubscribe(Disposable disposable) {
                        super.onSubscribe(disposable, false);
                        disposables.addDisposable(disposable);
                    }

                    void handleMessage(LiveMsgResponse response) {
                    }
                });
    }


    @Override
    public void extractLarpPackage(File file, String caseId, ItemSelectListener listener) {
        // Both the screen width and the cache directory need a context, so without one the
        // listener gets -1 at once, the same value it gets on failure.
        Context context = view.getContext();
        if (context == null) {
            listener.onIndexChanged(-1);
            return;
        }

        // A screen width below 1000 sets sample size 2, any other width 1; e.g. a width of 720
        // sets 2 and 1080 sets 1.
        if (DisplayUtils.getScreenWidth(context) < 1000.0F) {
            PlayBookManager.getInstance().setSampleSize(2);
        } else {
            PlayBookManager.getInstance().setSampleSize(1);
        }


        Observable.create(new ObservableOnSubscribe<Float>() {
            @Override
            public void subscribe(ObservableEmitter<Float> emitter) throws Exception {
                // extractPackage calls onExtract once per entry with its tag, bytes and a progress
                // value; each entry is stored through saveExtractedFile before its progress is
                // emitted, and progress 1.0 ends the stream. A false return becomes onError unless
                // the subscriber is gone.
                boolean ret = Adapter.extractPackage(context, file.getAbsolutePath(), caseId, new Adapter.ExtractHandler() {
                    @Override
                    public void onExtract(String tag, byte[] content, float progress) {
                        try {
                            saveExtractedFile(context.getCacheDir(), tag, content);
                        } catch (Exception e) {
                            // The isDisposed check keeps the error from being emitted into a
                            // disposed emitter, where RxJava would route it to RxJavaPlugins as
                            // undeliverable.
                            if (!emitter.isDisposed()) {
                                emitter.onError(new Exception(""));
                            }
                        }

                        emitter.onNext(progress);
                        // Completion depends on the handler reporting exactly 1.0f for the last
                        // entry; any other final value leaves the stream open.
                        if (progress == 1.0f) {
                            emitter.onComplete();
                        }

                    }
                });

                if (!ret && !emitter.isDisposed()) {
                    emitter.onError(new Exception(""));
                }
            }
        }).compose(RxSchedulers.ioToMainThread())
                .subscribe(new Observer<Float>() {
                    @Override
                    public void onSubscribe(Disposable d) {
                        disposables.addDisposable(d);
                    }

                    @Override
                    public void onNext(Float aFloat) {
                        handleProgress(aFloat);
                    }

                    @Override
                    public void onError(Throwable e) {
                        // Any failure, whether saving an entry or extractPackage itself, reports
                        // -1.
                        listener.onIndexChanged(-1);
                    }

                    @Override
                    public void onComplete() {

                    }

                    void handleProgress(float result) {
                        // Intermediate progress is ignored; only a value of exactly 1.0 reports
                        // success as index 1.
                        if (result == 1.0f) {
                            listener.onIndexChanged(1);
                        }
                    }
                });
    }

    /**
     * Routes one package entry by its tag prefix into PlayBookManager, keyed by the text after the
     * first '@'.
     */
    private void saveExtractedFile(File cacheDir, String tag, byte[] content) throws Exception {


        // indexOf returns -1 when there is no '@', so the key becomes the whole tag; e.g.
        // 'IMAGE@cover' yields 'cover'.
        String ref = tag.substring(tag.indexOf("@") + 1);

        if (tag.startsWith("TEXT")) {
            // new String(content) decodes the bytes with the platform default charset.
            PlayBookManager.getInstance().putHtmlContent(ref, new String(content));
        } else if (tag.startsWith("IMAGE")) {
            // WebP images are written to a cache file and registered by file with type 1; other
            // images stay in memory as raw bytes.
            if (PlayBookManager.getInstance().isWebp(content)) {
                // The appended millisecond timestamp gives each write its own file name, so the
                // same ref written at a later millisecond does not overwrite the earlier file.
                File outputFile = fileInDir(cacheDir, "WEBP-" + ref + System.currentTimeMillis());
                try (FileOutputStream fos = new FileOutputStream(outputFile)) {
                    fos.write(content);
                }

                PlayBookManager.getInstance().putImageFile(ref, outputFile, 1);

            } else {
                PlayBookManager.getInstance().putImageBytes(ref, content);
            }

        } else if (tag.startsWith("AUDIO")) {
            // Audio is always written to a file, prefixed BGM-, and registered through
            // putImageFile with type 2.
            File outputFile = fileInDir(cacheDir, "BGM-" + ref + System.currentTimeMillis());
            try (FileOutputStream fos = new FileOutputStream(outputFile)) {
                fos.write(content);
            }
            PlayBookManager.getInstance().putImageFile(ref, outputFile, 2);
        } else
            // The book state, ending with ".bin"
            if (tag.endsWith(".bin")) {
                // parseFrom throws on bytes that are not a valid CaseScenario, which reaches the
                // catch in onExtract and fails the extraction.
                DetectiveProto.CaseScenario state = DetectiveProto.CaseScenario.parseFrom(content);
                PlayBookManager.getInstance().setBookState(state);
            }
    }

    /**
     * Resolves name inside dir and throws if the canonical result leaves dir, e.g. a ref
     * containing '../'. The separator is appended before the prefix test so a sibling such as
     * a/cache2 does not pass as inside a/cache.
     */
    private static File fileInDir(File dir, String name) throws IOException {
        File outputFile = new File(dir, name);
        String basePath = dir.getCanonicalPath();
        String outputPath = outputFile.getCanonicalPath();
        if (!outputPath.startsWith(basePath.endsWith(File.separator) ? basePath : basePath + File.separator)) {
            throw new IOException("Entry is outside of the target dir: " + name);
        }
        return outputFile;
    }


    @Override
    public void submitRoomAction(String roomId, int modId, int aim, int action) {
        // Sends modId, aim and action as a progress update for the room; the reply is not used
        // beyond BaseObserver.
        liveRepository.updateLarpProgress(roomId, modId, aim, action)
                .compose(RxSchedulers.ioToMainThread())
                .subscribe(new BaseObserver<BaseResponse>(view) {
                    @Override
                    public void onNext(BaseResponse baseResponse) {
                        handleResponse(baseResponse);
                    }

                    @Override
                    public void onSubscribe(Disposable disposable) {
                        super.onSubscribe(disposable, false);
                        disposables.addDisposable(disposable);
                    }

                    void handleResponse(BaseResponse baseResponse) {
                    }
                });
    }

    @Override
    public void fetchBroadcaster(String roomId, int index) {

        // Fetches the broadcaster at index; the returned broadcaster is not used here.
        liveRepository.fetchBroadcasters(roomId, index)
                .compose(RxSchedulers.ioToMainThread())
                .subscribe(new BaseObserver<BroadcastersResponse>(view) {
                    @Override
                    public void onNext(BroadcastersResponse baseResponse) {
                        handleBroadcaster(baseResponse);
                    }

                    @Override
                    public void onSubscribe(Disposable disposable) {
                        super.onSubscribe(disposable, false);
                        disposables.addDisposable(disposable);
                    }

                    void handleBroadcaster(BroadcastersResponse baseResponse) {
                    }
                });
    }

    @Override
    public void sendRoomRequest(String roomId) {

        // Calls removeBroadcasters for the room; the reply is ignored.
        liveRepository.removeBroadcasters(roomId)
                .compose(RxSchedulers.ioToMainThread())
                .subscribe(new BaseObserver<BaseResponse>(view) {
                    @Override
                    public void onNext(BaseResponse baseResponse) {
                        handleResponse(baseResponse);
                    }

                    @Override
                    public void onSubscribe(Disposable disposable) {
                        super.onSubscribe(disposable, false);
                        disposables.addDisposable(disposable);
                    }

                    void handleResponse(BaseResponse baseResponse) {
                    }
                });
    }

    @Override
    public void selectIndex(String roomId, int index) {
        //report unselect if index is -1, or report select
        HashMap<String, String> querys = new HashMap<>();
        // Any negative index, not only -1, leaves the query map empty, so the same endpoint is
        // called without idx.
        if (index >= 0) {
            querys.put("idx", String.valueOf(index));
        }

        liveRepository.applyAsBroadcaster(roomId, querys)
                .compose(RxSchedulers.ioToMainThread())
                .subscribe(new BaseObserver<BaseResponse>(view) {
                    @Override
                    public void onNext(BaseResponse baseResponse) {
                        handleResponse(baseResponse);
                    }

                    @Override
                    public void onSubscribe(Disposable disposable) {
                        super.onSubscribe(disposable, false);
                        disposables.addDisposable(disposable);
                    }

                    void handleResponse(BaseResponse baseResponse) {
                        // A successful reply makes the view run onLeaveRoom.
                        view.onLeaveRoom();
                    }
                });

    }

    @Override
    public void loadRankList(String roomId) {
        liveRepository.getDailyRewardRank(roomId)
                .compose(RxSchedulers.ioToMainThread())
                .subscribe(new BaseObserver<List<LiveRankItemResponse>>(view) {
                    @Override
                    public void onNext(List<LiveRankItemResponse> response) {
                        handleRankList(response);
                    }

                    @Override
                    public void onSubscribe(Disposable disposable) {
                        super.onSubscribe(disposable, false);
                        disposables.addDisposable(disposable);
                    }

                    void handleRankList(List<LiveRankItemResponse> response) {
                        view.showRankList(response);
                    }
                });
    }


    @Override
    public void sendConfig(DetectiveProto.Config config) {
        // Does nothing unless a view exists and reports the LARP as running.
        if (!isViewActive())
            return;
        // config.getText() is the key of a file stored during extraction; when found, the file
        // goes to MediaManager channel 10001, otherwise only an error is logged.
        File imageFile = PlayBookManager.getInstance().getImageFile(config.getText());
        if (imageFile == null)
            LogHelper.logError("not found_ media");
        else MediaManager.getInstance().getChannel(10001).accept(imageFile);
    }

    private boolean isViewActive() {
        if (view != null) {
            return view.isLarpRunning();
        }
        return false;
    }

    @Override
    public void sendMessageAck(DetectiveMessages.MsgAckRequest request) {
        Observable.create(new ObservableOnSubscribe<CommonProto.GeneralResponse>() {
            @Override
            public void subscribe(ObservableEmitter<CommonProto.GeneralResponse> emitter) throws Exception {
                // The SafeObserver wraps the emitter and is handed to the stub as its callback;
                // keeping it in subscriptions lets dispose() call its dispose as well as cancel
                // the Rx chain.
                SafeObserver<CommonProto.GeneralResponse> observer = new SafeObserver<>(emitter);
                subscriptions.add(observer);
                StubFactory.createStub().msgAck(request, observer);
            }
        })
                .compose(RxSchedulers.ioToMainThread())
                .subscribe(new ErrorObserver<CommonProto.GeneralResponse>(view) {
                    @Override
                    public void onNext(CommonProto.GeneralResponse response) {
                        handleAck(response);
                    }

                    @Override
                    public void onSubscribe(Disposable disposable) {
                        disposables.addDisposable(disposable);
                    }

                    void handleAck(CommonProto.GeneralResponse response) {
                        LogHelper.logError("msgAck - onNext");
                    }
                });
    }

    @Override
    public void handleSubmitFeedback(DetectiveMessages.CommentPlayerRequest request) {
        Observable.create(new ObservableOnSubscribe<CommonProto.GeneralResponse>() {
            @Override
            public void subscribe(ObservableEmitter<CommonProto.GeneralResponse> emitter) throws Exception {
                SafeObserver<CommonProto.GeneralResponse> observer = new SafeObserver<>(emitter);
                subscriptions.add(observer);
                StubFactory.createStub().commentPlayer(request, observer);
            }
        })
                .compose(RxSchedulers.ioToMainThread())
                .subscribe(new ErrorObserver<CommonProto.GeneralResponse>(view) {
                    @Override
                    public void onNext(CommonProto.GeneralResponse response) {
                        handleFeedback(response);
                    }

                    @Override
                    public void onSubscribe(Disposable disposable) {
                        disposables.addDisposable(disposable);
                    }

                    void handleFeedback(CommonProto.GeneralResponse response) {
                        // Success and failure each end in a toast; on failure ErrorObserver's own
                        // onError runs first.
                        ToastUtils.showToastResId(R.string.submit_success_and_thanks);
                    }

                    @Override
                    public void onError(Throwable e) {
                        super.onError(e);
                        ToastUtils.showToastResId(R.string.submit_failed);
                    }

                    @Override
                    public void onComplete() {
                        super.onComplete();
                    }
                });
    }


    /**
     * 显示倒计时
     */
    @Override
    public void startCountDown(DetectiveMessages.Notice2 notice2, View layoutCountDown) {

        // A countdown already running is stopped and its view hidden first, so the old interval
        // stops before the new one starts writing to the same TextView.
        if (countDownDisposable != null && !countDownDisposable.isDisposed()) {
            hideCountDown(layoutCountDown);
        }
        if (layoutCountDown.getVisibility() != View.VISIBLE) {
            layoutCountDown.setVisibility(View.VISIBLE);
        }

        // The tag holds the remaining milliseconds, starting from notice2.getLevel(), and is
        // rewritten on each tick; it must be an Integer for the cast in handleTick.
        layoutCountDown.setTag(notice2.getLevel());


        TextView tvTitle = layoutCountDown.findViewById(R.id.tvCountDownTitle);
        ImageView iv = layoutCountDown.findViewById(R.id.ivCountDownLock);
        // With no description, the lock icon takes the title's place.
        if (TextUtils.isEmpty(notice2.getDescription())) {
            tvTitle.setVisibility(View.GONE);
            iv.setVisibility(View.VISIBLE);
        } else {
            tvTitle.setVisibility(View.VISIBLE);
            iv.setVisibility(View.GONE);
            tvTitle.setText(notice2.getDescription());
        }
        TextView tv = layoutCountDown.findViewById(R.id.tv_count_down_time);

        int stepMs = 200;

        // Ticks every 200 ms starting at once; interval never completes by itself, so in practice
        // hideCountDown ends it.
        Observable.interval(0, stepMs, TimeUnit.MILLISECONDS)
                .compose(RxSchedulers.ioToMainThread())
                .subscribe(new Observer<Long>() {
                    @Override
                    public void onSubscribe(Disposable d) {
                        disposables.addDisposable(d);
                        // Saving the Disposable here lets hideCountDown and the next
                        // startCountDown stop this interval.
                        countDownDisposable = d;
                    }

                    @Override
                    public void onNext(Long aLong) {
                        handleTick(aLong);
                    }

                    @Override
                    public void onError(Throwable e) {
                        hideCountDown(layoutCountDown);
                    }

                    @Override
                    public void onComplete() {
                        hideCountDown(layoutCountDown);
                    }

                    void handleTick(Long aLong) {
                        // the tag holds the remaining time in milliseconds
                        int remain = ((int) layoutCountDown.getTag()) - stepMs;
                        // Each tick subtracts 200 and shows (remain - 200) / 1000 in whole
                        // seconds; e.g. a tag of 5000 gives remain 4800 and shows 4s on the first
                        // tick. When remain reaches 1000, sec is 0 and the countdown hides without
                        // updating the tag.
                        int sec = (remain - stepMs) / 1000;
                        if (sec > 0) {
                            layoutCountDown.setTag(remain);
                            tv.setText(sec + "s");
                        } else {
                            hideCountDown(layoutCountDown);
                        }


                    }
                });


    }


    /**
     * 隐藏倒计时
     */
    @Override
    public void hideCountDown(View view) {
        // The parameter view shadows the presenter's view field. INVISIBLE keeps the layout's
        // space, so surrounding views do not shift.
        if (view != null && view.getVisibility() == View.VISIBLE) {
            view.setVisibility(View.INVISIBLE);
        }
        // Only the current countdown is stopped; its Disposable also stays in the holder, where
        // disposing it again has no effect.
        if (countDownDisposable != null && !countDownDisposable.isDisposed())
            countDownDisposable.dispose();
    }


    @Override
    public void notifyPlayerOut(String roomId, String roomCode, int reportType, int userId) {
        // roomCode, reportType and userId pass through unchanged; success shows the has_out toast.
        liveRepository.addToBlacklist(roomId, roomCode, reportType, userId)
                .compose(RxSchedulers.ioToMainThread())
                .subscribe(new BaseObserver<BaseResponse>(view) {
                    @Override
                    public void onNext(BaseResponse response) {
                        handleResponse(response);
                    }

                    @Override
                    public void onSubscribe(Disposable disposable) {
                        super.onSubscribe(disposable, false);
                        disposables.addDisposable(disposable);
                    }

                    void handleResponse(BaseResponse response) {
                        ToastUtils.showToastResId(R.string.has_out);
                    }
                });
    }


    @Override
    public void sendLarpAction(final ApiRequests.LarpActionRequest request) {
        ErrorObserver<CommonProto.GeneralResponse> observer = new ErrorObserver<CommonProto.GeneralResponse>(view) {
            @Override
            public void onNext(CommonProto.GeneralResponse response) {
                handleResult(response);
            }

            @Override
            public void onSubscribe(Disposable disposable) {
                disposables.addDisposable(disposable);
            }

            @Override
            public void onError(Throwable e) {
                super.onError(e);
            }

            @Override
            public void onComplete() {
                super.onComplete();
            }

            void handleResult(CommonProto.GeneralResponse response) {
            }
        };
        Observable.create(new ObservableOnSubscribe<CommonProto.GeneralResponse>() {
            @Override
            public void subscribe(ObservableEmitter<CommonProto.GeneralResponse> emitter) throws Exception {
                // Sends a SetSceneTitleRequest built from the request's room id and content
                // through the stream stub. Unlike sendMessageAck, this SafeObserver is not put in
                // subscriptions, so dispose() reaches the call only through the Rx Disposable.
                SafeObserver<CommonProto.GeneralResponse> safeObserver = new SafeObserver<>(emitter);
                StubFactory.createStreamStub().setSceneTitle(ApiRequests.SetSceneTitleRequest.newBuilder().setLarpRoomId(request.getLarpRoomId()).setContent(request.getContent()).build(), safeObserver);
            }
        }).compose(RxSchedulers.ioToMainThread())
                .subscribe(observer);
    }

    @Override
    public void sendLarpVote(final ApiRequests.LarpVoteRequest request) {
        ErrorObserver<CommonProto.GeneralResponse> observer = new ErrorObserver<CommonProto.GeneralResponse>(view) {
            @Override
            public void onNext(CommonProto.GeneralResponse response) {
                handleResult(response);
            }

            @Override
            public void onSubscribe(Disposable disposable) {
                disposables.addDisposable(disposable);
            }

            @Override
            public void onError(Throwable e) {
                super.onError(e);
            }

            @Override
            public void onComplete() {
                super.onComplete();
            }

            void handleResult(CommonProto.GeneralResponse response) {
            }
        };
        Observable.create(new ObservableOnSubscribe<CommonProto.GeneralResponse>() {
            @Override
            public void subscribe(ObservableEmitter<CommonProto.GeneralResponse> emitter) throws Exception {
                // Sends a SetGlobalCountdownRequest built from the vote request's room id and
                // countdown through the stream stub; as in sendLarpAction, the SafeObserver is not
                // kept in subscriptions.
                SafeObserver<CommonProto.GeneralResponse> safeObserver = new SafeObserver<>(emitter);
                StubFactory.createStreamStub().setGlobalCountdown(ApiRequests.SetGlobalCountdownRequest.newBuilder().setLarpRoomId(request.getLarpRoomId()).setCountDown(request.getCountDown()).build(), safeObserver);
            }
        }).compose(RxSchedulers.ioToMainThread())
                .subscribe(observer);
    }

    @Override
    public void updateRoom(String roomId, LiveUpdateRoomBean body) {
        liveRepository.updateRoom(roomId, body)
                .compose(RxSchedulers.ioToMainThread())
                .subscribe(new BaseObserver<LiveRoomDetailResponse>(view) {
                    @Override
                    public void onNext(LiveRoomDetailResponse response) {
                        handleRoomDetail(response);
                    }

                    @Override
                    public void onSubscribe(Disposable disposable) {
                        super.onSubscribe(disposable, false);
                        disposables.addDisposable(disposable);
                    }

                    void handleRoomDetail(LiveRoomDetailResponse response) {
                    }
                });
    }

    @Override
    public void changeRoomStatus(String roomId, int pushType) {
        // pushType is passed to playNextMusic; the reply is unused.
        liveRepository.playNextMusic(roomId, pushType)
                .compose(RxSchedulers.ioToMainThread())
                .subscribe(new BaseObserver<BaseResponse>(view) {
                    @Override
                    public void onNext(BaseResponse response) {
                        handleResponse(response);
                    }

                    @Override
                    public void onSubscribe(Disposable disposable) {
                        super.onSubscribe(disposable, false);
                        disposables.addDisposable(disposable);
                    }

                    void handleResponse(BaseResponse response) {
                    }
                });
    }

    @Override
    public void loadPendingApplies(String roomId) {
        liveRepository.getPendingBroadcasters(roomId)
                .compose(RxSchedulers.ioToMainThread())
                .subscribe(new BaseObserver<List<LivePendingApplyItemResponse>>(view) {
                    @Override
                    public void onNext(List<LivePendingApplyItemResponse> response) {
                        handlePendingApplies(response);
                    }

                    @Override
                    public void onSubscribe(Disposable disposable) {
                        super.onSubscribe(disposable, false);
                        disposables.addDisposable(disposable);
                    }

                    void handlePendingApplies(List<LivePendingApplyItemResponse> response) {
                        // The pending applications go straight to the view.
                        view.showPendingApplies(response);
                    }
                });
    }

    @Override
    public void stopPlayer() {
        // Resets the shared MediaManager; dispose() releases it instead.
        MediaManager.getInstance().reset();
    }

    @Override
    public void sendLarpBroadcast(final DetectiveMessages.QuitRoomRequest request) {
        ErrorObserver<CommonProto.GeneralResponse> observer = new ErrorObserver<CommonProto.GeneralResponse>(view) {
            @Override
            public void onNext(CommonProto.GeneralResponse response) {
                handleResult(response);
            }

            @Override
            public void onSubscribe(Disposable disposable) {
                disposables.addDisposable(disposable);
            }

            @Override
            public void onError(Throwable e) {
                super.onError(e);
            }

            @Override
            public void onComplete() {
                super.onComplete();
            }

            void handleResult(CommonProto.GeneralResponse response) {
            }
        };
        Observable.create(new ObservableOnSubscribe<CommonProto.GeneralResponse>() {
            @Override
            public void subscribe(ObservableEmitter<CommonProto.GeneralResponse> emitter) throws Exception {
                SafeObserver<CommonProto.GeneralResponse> safeObserver = new SafeObserver<>(emitter);
                // Uses createStubWithTimeout(500) instead of createStub; the reply is not used.
                StubFactory.createStubWithTimeout(500).quitRoom(request, safeObserver);
            }
        }).compose(RxSchedulers.ioToMainThread())
                .subscribe(observer);
    }

    @Override
    public void startButtonCountdown(Button confirm, int seconds) {
        // seconds is divided by 1000, so callers pass milliseconds; e.g. 5000 gives sec 5 and the
        // label starts at 5.
        final int sec = seconds / 1000;
        confirm.setText(String.format(StringHelper.getResourceString(R.string.confirm_dynamic), sec));
        // take(sec + 1) lets ticks 0 to sec through one second apart. For sec 5, ticks 0 to 3 show
        // 4, 3, 2 and 1, tick 4 gives remain 0 and enables the button with the affirm text, and
        // tick 5 gives -1, changes nothing, and completes.
        Observable.interval(1, TimeUnit.SECONDS)
                .compose(RxSchedulers.ioToMainThread())
                .take(sec + 1)
                .subscribe(new BaseObserver<Long>(view) {
                    @Override
                    public void onNext(Long aLong) {
                        handleTick(aLong);
                    }

                    @Override
                    public void onSubscribe(Disposable disposable) {
                        super.onSubscribe(disposable, false);
                        disposables.addDisposable(disposable);
                    }

                    void handleTick(Long aLong) {
                        long remain = sec - aLong - 1;
                        if (remain > 0)
                            confirm.setText(String.format(StringHelper.getResourceString(R.string.confirm_dynamic), remain));
                        else if (remain == 0) {
                            // The button is only enabled here; disabling it beforehand is left to
                            // the caller.
                            confirm.setEnabled(true);
                            confirm.setText(StringHelper.getResourceString(R.string.affirm));
                        }
                    }
                });
    }

    @Override
    public DisposableHolder getDisposables() {
        // Exposes the shared holder so other code can add Disposables that dispose() will cancel.
        return disposables;
    }

    @Override
    public void dispose() {
        // Releases media first, then cancels the tracked RPC observers, then disposes the holder.
        MediaManager.getInstance().release();

        for (SafeObserver o : subscriptions) {
            o.dispose();
        }
        disposables.dispose();
    }


    @Override
    public void onDecisionTick(final SeekBar seekBar, final int duration, String action) {
        // Animates 0 to 1 over duration ms only as a clock: each frame sets progress to duration
        // minus elapsed play time, e.g. duration 3000 at 1200 ms sets 1800, and the end sets 0.
        // The bar counts down over its full range only if its max equals duration.
        final ValueAnimator animator = ValueAnimator.ofFloat(0, 1);
        animator.setDuration(duration);
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                seekBar.setProgress(duration - (int) animation.getCurrentPlayTime());
            }
        });
        animator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
                seekBar.setProgress(0);
            }
        });
        // The animator is stored in the SeekBar's tag, so code holding the bar can fetch it later,
        // for example to cancel it.
        seekBar.setTag(animator);
        animator.start();
    }

    @Override
    public void onDecisionSubmit(final DetectiveMessages.MakeDecisionRequest request) {
        Observable.create(new ObservableOnSubscribe<DetectiveMessages.MakeDecisionResponse>() {
            @Override
            public void subscribe(ObservableEmitter<DetectiveMessages.MakeDecisionResponse> emitter) throws Exception {
                SafeObserver<DetectiveMessages.MakeDecisionResponse> observer = new SafeObserver<>(emitter);
                // Kept in subscriptions so dispose() can cancel an outstanding decision call.
                subscriptions.add(observer);
                StubFactory.createStub().makeDecision(request, observer);
            }
        })
                .compose(RxSchedulers.ioToMainThread())
                .subscribe(new ErrorObserver<DetectiveMessages.MakeDecisionResponse>(view) {
                    @Override
                    public void onNext(DetectiveMessages.MakeDecisionResponse response) {
                        handleDecision(response);
                    }

                    @Override
                    public void onSubscribe(Disposable disposable) {
                        disposables.addDisposable(disposable);
                    }

                    void handleDecision(DetectiveMessages.MakeDecisionResponse response) {
                        // Only the response's data is handed to the view.
                        view.showDecisionData(response.getData());
                    }

                    @Override
                    public void onError(Throwable e) {
                        super.onError(e);
                    }

                    @Override
                    public void onComplete() {
                        super.onComplete();
                    }
                });
    }
}
