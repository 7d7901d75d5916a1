package com.zalranor.detective.module.home;

import android.content.Context;
import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.blankj.utilcode.util.SPUtils;
import com.velvivik.base.utils.DeviceUtils;
import com.velvivik.base.utils.ExceptionReporter;
import com.velvivik.base.utils.FileUtils;
import com.velvivik.base.utils.GlobalRegistry;
import com.velvivik.base.utils.Md5Utils;
import com.velvivik.base.utils.device.PushChannel;
import com.velvivik.base.utils.nethelper.DisposableHolder;
import com.velvivik.base.utils.nethelper.RxSchedulers;
import com.heytap.msp.push.HeytapPushManager;
import com.huawei.hms.aaid.HmsInstanceId;
import com.huawei.hms.common.ApiException;
import com.zalranor.detective.application.App;
import com.zalranor.detective.model.net.BaseObserver;
import com.zalranor.detective.model.net.CallbackObserver;
import com.zalranor.detective.model.net.ErrorHandler;
import com.zalranor.detective.model.net.NetworkUtils;
import com.zalranor.detective.model.net.download.aria.DownloadTaskEntity;
import com.zalranor.detective.model.net.download.aria.MultiDownloadListener;
import com.zalranor.detective.model.net.download.aria.MultiDownloadModule;
import com.zalranor.detective.model.source.bean.AppDeviceBean;
import com.zalranor.detective.model.source.bean.AppStartBean;
import com.zalranor.detective.model.source.bean.HwPayBean;
import com.zalranor.detective.model.source.remote.AppRemoteDataSource;
import com.zalranor.detective.model.source.remote.AppVersionRemoteDataSource;
import com.zalranor.detective.model.source.remote.PayRemoteSource;
import com.zalranor.detective.model.source.remote.PropRemoteSource;
import com.zalranor.detective.model.source.remote.SysRemoteSource;
import com.zalranor.detective.model.source.remote.UserRemoteDataSource;
import com.zalranor.detective.model.source.remote2.AppDataSource;
import com.zalranor.detective.model.source.remote2.AppVersionDataSource;
import com.zalranor.detective.model.source.remote2.PannelRemoteSource;
import com.zalranor.detective.model.source.remote2.PayDataSource;
import com.zalranor.detective.model.source.remote2.PropRepository;
import com.zalranor.detective.model.source.remote2.SysRepository;
import com.zalranor.detective.model.source.remote2.UserDataSource;
import com.zalranor.detective.model.source.response.AppVersionResponse;
import com.zalranor.detective.model.source.response.BaseResponse;
import com.zalranor.detective.model.source.response.GiftData;
import com.zalranor.detective.model.source.response.GiftDateResponse;
import com.zalranor.detective.model.source.response.PannelPopAndTabRes;
import com.zalranor.detective.model.source.response.PannelPopItem;
import com.zalranor.detective.model.source.response.PannelPopRes;
import com.zalranor.detective.model.source.response.PannelTabV2Res;
import com.zalranor.detective.model.source.response.PannelV2TabGroup;
import com.zalranor.detective.model.source.response.PannelV2TabItem;
import com.zalranor.detective.model.source.response.RefreshIMTokenResponse;
import com.zalranor.detective.model.source.response.SysConfigResponse;
import com.zalranor.detective.model.source.response.UserDetailInfoResponse;
import com.zalranor.detective.model.source.response.UserSettingResponse;
import com.zalranor.detective.module.info.pannel.PannelTypes;
import com.zalranor.detective.module.info.playbookchat.teaminfo.TeamInfoActivity;
import com.zalranor.detective.module.neteaseimp.p2p.P2pMessageUI;
import com.zalranor.detective.utils.ChannelUtils;
import com.zalranor.detective.utils.log.LogHelper;
import com.zalranor.detective.utils.receiver.CommonHWPushService;
import com.netease.nim.uikit.business.session.activity.TeamMessageActivity;
import com.netease.nimlib.sdk.NIMClient;
import com.netease.nimlib.sdk.msg.MsgService;
import com.opensource.svgaplayer.SVGACache;
import com.opensource.svgaplayer.utils.log.SVGALogger;
import com.tencent.bugly.crashreport.CrashReport;
import com.uc.crashsdk.export.CrashApi;
import com.uc.crashsdk.export.CustomInfo;
import com.umeng.message.PushAgent;
import com.umeng.message.UTrack;
import com.vivo.push.IPushActionListener;
import com.vivo.push.PushClient;
import com.xiaomi.mipush.sdk.MiPushClient;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.BiFunction;

import java.io.File;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;
import java.util.concurrent.TimeUnit;

public class HomePresenter implements HomeContract.Presenter {

    /**
     * Receives every result; it is also handed to each BaseObserver and CallbackObserver.
     */
    private HomeContract.View2 view;
    /**
     * Collects subscriptions so dispose() can cancel all pending requests at once.
     */
    private DisposableHolder disposables;
    private AppVersionDataSource appRepo;
    private AppDataSource deviceRepo;
    private UserDataSource userRepo;
    private PayDataSource payRepo;
    private SysRepository sysConfigRepo;
    private PannelRemoteSource pannelRepo;

    /**
     * Advances the queue after each finished task; a failure is logged and handled like a
     * completion, so one bad URL does not stall the tasks behind it.
     */
    private MultiDownloadModule downloadModule = new MultiDownloadModule(new MultiDownloadListener() {
        @Override
        public void onFailed(@NonNull String filePath) {
            LogHelper.logError("download onFailed" + filePath);
            downloading = false;
            processDownloadQueue();
        }

        @Override
        public void onComplete(@NonNull String filePath) {
            LogHelper.logError("download onComplete" + filePath);
            downloading = false;
            processDownloadQueue();
        }
    });

    /**
     * True from startDownload until the listener reports that task done; processDownloadQueue
     * starts nothing while it is set, so at most one download runs at a time.
     */
    private boolean downloading = false;

    /**
     * Guards downloadFonts so the font is queued only once per presenter instance.
     */
    private boolean fontDownloadStarted = false;
    /**
     * FIFO of pending tasks shared by gift and font downloads; tasks are taken from index 0.
     */
    private ArrayList<DownloadTaskEntity> downloadQueue = new ArrayList<>();

    public HomePresenter(HomeContract.View2 view) {
        this.view = view;
        disposables = new DisposableHolder();
        // The repositories are still null at this point, so any request made from within
        // onSuccess2 would fail.
        this.view.onSuccess2(this);
        // Each repository comes from its own getInstance or obtain factory wrapped around a new
        // remote source.
        appRepo = AppVersionDataSource.getInstance(new AppVersionRemoteDataSource());
        deviceRepo = AppDataSource.getInstance(new AppRemoteDataSource());
        userRepo = UserDataSource.getInstance(new UserRemoteDataSource());
        payRepo = PayDataSource.getInstance(new PayRemoteSource());
        sysConfigRepo = SysRepository.getInstance(new SysRemoteSource());
        pannelRepo = PannelRemoteSource.Companion.obtain(new com.zalranor.detective.model.source.remote.PannelRemoteSource());
        // Maps short keys to message and team screen classes and publishes the map through
        // GlobalRegistry, so code holding only a key such as "team" can resolve the class.
        HashMap<String, Class> classMap = new HashMap<>();
        classMap.put("p2p", P2pMessageUI.class);
        classMap.put("team", TeamMessageActivity.class);
        classMap.put("teaminfo", TeamInfoActivity.class);
        GlobalRegistry.setClassMap(classMap);
    }

    @Override
    public void downloadGifts(Context context) {
        // Turns off SVGA logging; with no network, nothing is queued and the method returns
        // quietly.
        SVGALogger.INSTANCE.setLogEnabled(false);
        if (NetworkUtils.isNetworkAvailable(context)) {
            // The gift list request fails with a timeout after 10 seconds.
            PropRepository.getInstance(new PropRemoteSource()).getGiftData()
                    .timeout(10L, TimeUnit.SECONDS)
                    .compose(RxSchedulers.ioToMainThread())
                    .subscribe(new CallbackObserver(disposables, view) {
                        @Override
                        public void onNext(@NonNull Object o) {
                            handleGifts((GiftDateResponse) o);
                        }

                        // Queues only animations not yet on disk and ignores other anim types; the
                        // single processDownloadQueue call at the end starts the first task if
                        // none is running.
                        public void handleGifts(@NonNull GiftDateResponse response) {
                            List<GiftData> items = response.getItems();
                            for (GiftData item : items) {
                                String path = item.getAnimPath();
                                // Type 2 files go into the SVGA cache under the key built from
                                // their URL, so the SVGA player can find them later; an unparsable
                                // URL is skipped.
                                if (item.getAnimType() == 2) {
                                    //SVGA type is 2
                                    try {
                                        URL url = new URL(item.getAnimPath());
                                        String originName = SVGACache.INSTANCE.buildCacheKey(url);
                                        if (!SVGACache.INSTANCE.isCached(originName)) {
                                            File file = SVGACache.INSTANCE.buildSvgaFile(originName);
                                            DownloadTaskEntity entity = new DownloadTaskEntity(item.getAnimPath(), file.getAbsolutePath());
                                            downloadQueue.add(entity);
                                        }
                                    } catch (MalformedURLException ignored) {
                                        //ignore
                                    }
                                } else if (item.getAnimType() == 1) {
                                    // Type 1 files are named by the MD5 of their URL inside the
                                    // gift cache dir, so a URL is fetched again only if that file
                                    // is missing.
                                    File file = new File(FileUtils.getGiftCacheDir(), Md5Utils.md5(path));
                                    if (!file.exists()) {
                                        DownloadTaskEntity entity = new DownloadTaskEntity(path, file.getAbsolutePath());
                                        downloadQueue.add(entity);
                                    }
                                }
                            }
                            processDownloadQueue();
                        }
                    });
        }
    }

    @Override
    public void dispose() {
        // Unregisters the download module and cancels every subscription held in disposables;
        // queued tasks are left in the list.
        downloadModule.unregister();
        disposables.dispose();
    }

    @Override
    public void verifyHwPay(HwPayBean payBean) {
        payRepo.payHw(payBean)
                .compose(RxSchedulers.ioToMainThread())
                .subscribe(new BaseObserver(view) {
                    @Override
                    public void onNext(Object o) {
                        handleResponse((BaseResponse) o);
                    }

                    @Override
                    public void onSubscribe(Disposable d) {
                        // false is passed as BaseObserver's second argument for every request
                        // here, and the disposable is kept so dispose() can cancel it.
                        super.onSubscribe(d, false);
                        disposables.addDisposable(d);
                    }

                    public void handleResponse(BaseResponse response) {
                        // The response body is not inspected; reaching onNext counts as success,
                        // and the same payBean is handed back to the view.
                        view.showHwPayResult(payBean);
                    }
                });
    }

    @Override
    public void registerPush() {
        // Each push vendor is checked in turn, and the first match supplies the token; an
        // unmatched vendor or an empty vendor token leaves the empty string, which
        // uploadDeviceToken then skips.
        Observable.create(new ObservableOnSubscribe<String>() {
            @Override
            public void subscribe(ObservableEmitter<String> emitter) throws Exception {
                try {
                    String token = "";
                    if (PushChannel.isHuawei()) {
                        //华为推送
                        CommonHWPushService.subscribeTopis();
                        String tk = HmsInstanceId.getInstance(App.getApplicationContext()).
                                getToken("YOUR_HMS_APP_ID", "HCM");
                        if (!TextUtils.isEmpty(tk)) {
                            token = tk;
                        }
                    } else if (PushChannel.isVivo()) {
                        // Sets the topic only when the device supports push, then reads the
                        // current registration id; the topic listener ignores the result.
                        PushClient pushClient = PushClient.getInstance(App.getAppContext());
                        boolean isSupport = pushClient.isSupport();
                        if (isSupport) {
                            pushClient.setTopic("所有用户", new IPushActionListener() {
                                @Override
                                public void onStateChanged(int stateCode) {

                                }
                            });
                            String tk = pushClient.getRegId();
                            if (!TextUtils.isEmpty(tk)) {
                                token = tk;
                            }
                        }
                    } else if (PushChannel.isOppo()) {
                        // The registration id is read only when push is supported on the device.
                        boolean isSupport = HeytapPushManager.isSupportPush();
                        if (isSupport) {
                            String tokens = HeytapPushManager.getRegisterID();
                            if (!TextUtils.isEmpty(tokens)) {
                                token = tokens;
                            }
                        }
                    } else if (PushChannel.isXiaomi()) {
                        // Subscribes to the same topic as the vivo path before reading the
                        // registration id.
                        MiPushClient.subscribe(App.getAppContext(), "所有用户", "");
                        String tk = MiPushClient.getRegId(App.getAppContext());
                        if (!TextUtils.isEmpty(tk)) {
                            token = tk;
                        }
                    }
                    emitter.onNext(token);
                    emitter.onComplete();
                } catch (ApiException e) {
                    emitter.onNext("");
                    emitter.onComplete();
                } catch (Exception e) {
                    // Other exceptions go to onError, which the observer below ignores.
                    emitter.onError(e.getCause());
                }
            }
        }).compose(RxSchedulers.ioToMainThread())
                .subscribe(new BaseObserver(view) {
                    @Override
                    public void onNext(Object o) {
                        uploadDeviceToken((String) o);
                    }

                    @Override
                    public void onSubscribe(Disposable d) {
                        super.onSubscribe(d, false);
                        disposables.addDisposable(d);
                    }

                    // Token errors are swallowed, so a push failure never reaches the view.
                    @Override
                    public void onError(Throwable e) {
                        //ignore this error
                    }

                    // Builds a signed device record for non-empty tokens: sign is the MD5 of
                    // "<androidId>-<ts>-" followed by a fixed suffix, e.g. id abc at ts 1000 signs
                    // abc-1000- plus that suffix.
                    public void uploadDeviceToken(String token) {
                        if (!TextUtils.isEmpty(token)) {
                            LogHelper.logError("onNext" + token);
                            AppDeviceBean deviceBean = new AppDeviceBean();
                            deviceBean.setChannel(ChannelUtils.getChannel(App.getApplicationContext()));
                            String deviceID = DeviceUtils.getAndroidId(App.getApplicationContext());
                            deviceBean.setDevice_id(deviceID);
                            // Integer division drops milliseconds, so 1234567 ms gives "1234".
                            String timestamp = System.currentTimeMillis() / 1000 + "";
                            deviceBean.setTs(timestamp);
                            deviceBean.setSign(Md5Utils.md5(deviceID + "-" + timestamp + "-YOUR_SIGN_SALT"));
                            deviceBean.setDevice_token(token);
                            reportDevice(deviceBean);
                        }
                    }
                });
    }

    @Override
    public void loadSysConfig(boolean showLoading) {
        sysConfigRepo.getSysConfig().compose(RxSchedulers.ioToMainThread())
                .subscribe(new BaseObserver(view) {
                    @Override
                    public void onNext(Object o) {
                        handleSysConfig((SysConfigResponse) o);
                    }

                    @Override
                    public void onSubscribe(Disposable d) {
                        super.onSubscribe(d, false);
                        disposables.addDisposable(d);
                    }

                    public void handleSysConfig(SysConfigResponse response) {
                        view.showSysConfig(response, showLoading);
                    }
                });
    }

    /**
     * Only called by processDownloadQueue after it has checked that no task is running.
     */
    private void startDownload(DownloadTaskEntity entity) {
        downloading = true;
        downloadModule.addDownloadTask(entity.getUrl(), entity.getFilePath());
    }

    @Override
    public void downloadFonts(Context context) {
        if (!fontDownloadStarted) {
            fontDownloadStarted = true;
            // The font goes into the app's internal files dir under a fixed local name, so it can
            // be read later from a known path.
            DownloadTaskEntity entity = new DownloadTaskEntity("https://static.app.example/upload/fonts/SourceHanSerifCN-Medium.otf", context.getFilesDir() + File.separator + "bold_song_type.otf");
            downloadQueue.add(entity);
            processDownloadQueue();
        }
    }

    /**
     * Takes at most one task, and only when idle; the listener calls this again after each finish,
     * so three queued gifts A, B and C run as A, then B, then C.
     */
    private void processDownloadQueue() {
        try {
            if (!downloading && !downloadQueue.isEmpty()) {
                DownloadTaskEntity entity = downloadQueue.remove(0);
                startDownload(entity);
            }
        } catch (Exception e) {
            e.printStackTrace();
            ExceptionReporter.report(e);
        }
    }


    /**
     * The server's reply is not used.
     */
    private void reportDevice(AppDeviceBean deviceBean) {
        deviceRepo.reportDevice(deviceBean).compose(RxSchedulers.ioToMainThread())
                .subscribe(new BaseObserver(view) {
                    @Override
                    public void onNext(Object o) {
                        handleResponse((BaseResponse) o);
                    }

                    @Override
                    public void onSubscribe(Disposable d) {
                        super.onSubscribe(d, false);
                        disposables.addDisposable(d);
                    }

                    public void handleResponse(BaseResponse response) {

                    }
                });
    }

    @Override
    public void reportAppStart(AppStartBean appStartBean) {
        // onNext does nothing with the reply.
        deviceRepo.reportStart(appStartBean)
                .compose(RxSchedulers.ioToMainThread())
                .subscribe(new BaseObserver(view) {
                    @Override
                    public void onSubscribe(Disposable d) {
                        super.onSubscribe(d, false);
                        disposables.addDisposable(d);
                    }

                    @Override
                    public void onNext(Object o) {
                    }
                });
    }

    @Override
    public void requestAppVersion(int currentVersionCode) {
        appRepo.getAppVersion(currentVersionCode)
                .compose(RxSchedulers.ioToMainThread())
                .subscribe(new BaseObserver(view) {
                    @Override
                    public void onNext(Object o) {
                        handleAppVersion((AppVersionResponse) o);
                    }

                    // Unlike the other observers here, this one overrides the two-argument
                    // onSubscribe; it forces the flag to false and registers the disposable.
                    @Override
                    public void onSubscribe(Disposable d, boolean showLoading) {
                        super.onSubscribe(d, false);
                        disposables.addDisposable(d);
                    }

                    public void handleAppVersion(AppVersionResponse response) {
                        view.showAppVersion(response);
                    }

                    @Override
                    public void onError(Throwable e) {
                        // Code 402 is dropped silently; every other error goes to the view and
                        // then to checkErrorCode.
                        ErrorHandler.ApiException2 apiCode = ErrorHandler.toApiException(e);
                        if (apiCode.code != 402) {
                            view.onError2(apiCode);
                            checkErrorCode(apiCode);
                        }
                    }
                });
    }

    @Override
    public void loadUserDetail() {
        userRepo.getMyInfo().compose(RxSchedulers.ioToMainThread())
                .subscribe(new BaseObserver(view) {
                    @Override
                    public void onNext(Object o) {
                        handleUserDetail((UserDetailInfoResponse) o);
                    }

                    @Override
                    public void onSubscribe(Disposable d) {
                        super.onSubscribe(d, false);
                        disposables.addDisposable(d);
                    }

                    public void handleUserDetail(UserDetailInfoResponse response) {
                        view.showUserDetail(response);
                    }
                });
    }

    @Override
    public void checkUnreadMessages() {
        // Reads the IM service's total unread count inside the Observable and emits true when it
        // is above zero, so 3 gives true and 0 gives false.
        Observable.create(new ObservableOnSubscribe<Boolean>() {
            @Override
            public void subscribe(ObservableEmitter<Boolean> emitter) throws Exception {
                int unreadCount = NIMClient.getService(MsgService.class).getTotalUnreadCount();
                emitter.onNext(unreadCount > 0);
                emitter.onComplete();
            }
        }).compose(RxSchedulers.ioToMainThread())
                .subscribe(new Observer() {
                    @Override
                    public void onSubscribe(Disposable d) {
                        disposables.addDisposable(d);
                    }

                    @Override
                    public void onError(Throwable e) {

                    }

                    @Override
                    public void onComplete() {

                    }

                    @Override
                    public void onNext(Object o) {
                        handleUnread((Boolean) o);
                    }

                    public void handleUnread(Boolean hasUnreadMessage) {
                        view.dismissLoading(hasUnreadMessage);
                    }
                });
    }

    @Override
    public void setPushAlias(Context context, String uid) {
        // Before setting the alias, this decides whether the crash SDK should omit native crashes.
        CustomInfo customInfo = new CustomInfo();
        try {
            // 0 on even days of the month and 1 on odd ones.
            int date = Calendar.getInstance().get(Calendar.DAY_OF_MONTH) % 2;
            // && binds before ||, so this reads (empty uid and emulator) or (uid parity differs
            // from day parity); e.g. uid "7" on day 14 gives 1 != 0, so native crashes are
            // omitted, while uid "8" on that day leaves them on.
            if (TextUtils.isEmpty(uid) && App.getInstance().isEmulator || Integer.parseInt(uid) % 2 != date) {
                customInfo.mOmitNativeCrash = true;
                CrashApi.getInstance().updateCustomInfo(customInfo);
            }
        } catch (NumberFormatException e) {
            ExceptionReporter.report(e);
            e.printStackTrace();
        }
        PushAgent mPushAgent = PushAgent.getInstance(context);
        // The alias is the uid under the type "uid"; the callback only logs the outcome.
        mPushAgent.setAlias(uid, "uid", new UTrack.ICallBack() {
            @Override
            public void onMessage(boolean isSuccess, String message) {
                LogHelper.logError("setAlias" + isSuccess + "_" + message);
            }
        });
    }

    @Override
    public void loadUserSetting(String uid) {
        userRepo.getUserSettings(uid).compose(RxSchedulers.ioToMainThread())
                .subscribe(new BaseObserver(view) {
                    @Override
                    public void onNext(Object o) {
                        handleUserSetting((UserSettingResponse) o);
                    }

                    @Override
                    public void onSubscribe(Disposable d) {
                        super.onSubscribe(d, false);
                        disposables.addDisposable(d);
                    }

                    public void handleUserSetting(UserSettingResponse response) {
                        view.showUserSetting(response);
                    }
                });
    }

    @Override
    public void loadPannel() {
        // Both requests run, and the merge waits for one result from each; if either fails, the
        // whole load fails and nothing is shown.
        Observable.zip(
                pannelRepo.getPanelPops().compose(RxSchedulers.ioToMainThread()),
                pannelRepo.getPanelTabs().compose(RxSchedulers.ioToMainThread()),
                new BiFunction<PannelPopRes, PannelTabV2Res, PannelPopAndTabRes>() {
                    @Override
                    public PannelPopAndTabRes apply(PannelPopRes pops, PannelTabV2Res tabs) throws Exception {
                        ArrayList<PannelV2TabItem> items = new ArrayList<>();
                        // A null pop list becomes an empty one, so neither the filter nor the
                        // result ever holds null.
                        if (pops.getItems() == null) {
                            pops.setItems(new ArrayList<>());
                        }
                        Iterator<PannelPopItem> iterator = pops.getItems().iterator();
                        while (iterator.hasNext()) {
                            PannelPopItem item = iterator.next();
                            // Only pop types 0 to 2 are kept, e.g. types [0, 3, 2, -1] leave [0,
                            // 2].
                            if (item.getPop_type() < 0 || item.getPop_type() > 2) {
                                iterator.remove();
                            }
                        }
                        // Flattens every tab group's items in order and skips null or empty
                        // groups, e.g. groups [a, b], [], [c] give [a, b, c].
                        for (PannelV2TabGroup group : tabs.getTabs()) {
                            if (group.getItems() != null && !group.getItems().isEmpty()) {
                                for (PannelV2TabItem item : group.getItems()) {
                                    items.add(item);
                                }
                            }
                        }
                        // The filtered pop list is changed in place and passed on as is.
                        return new PannelPopAndTabRes(pops.getItems(), items);
                    }
                })
                .compose(RxSchedulers.ioToMainThread())
                .subscribe(new CallbackObserver(disposables, view) {
                    @Override
                    public void onNext(Object o) {
                        handlePannel((PannelPopAndTabRes) o);
                    }

                    public void handlePannel(PannelPopAndTabRes res) {
                        Iterator<PannelV2TabItem> iterator = res.getAllTabs().iterator();
                        HashSet<String> todoMap = new HashSet<>();
                        while (iterator.hasNext()) {
                            PannelV2TabItem item = iterator.next();
                            if (PannelTypes.Companion.isValidType(item.getType()) && item.hasTodo()) {
                                todoMap.add(item.getUnique_id());
                            }
                        }
                        // Saved before showTabs and showPannel, so the stored panel ids already
                        // include this load when the view reacts.
                        savePannelActivities(todoMap);
                        view.showTabs(res.getAllTabs());
                        view.showPannel(res);
                    }
                });
    }

    @Override
    public void refreshImToken() {
        userRepo.refreshImToken().compose(RxSchedulers.ioToMainThread())
                .subscribe(new BaseObserver(view) {
                    @Override
                    public void onNext(Object o) {
                        handleImToken((RefreshIMTokenResponse) o);
                    }

                    @Override
                    public void onSubscribe(Disposable d) {
                        super.onSubscribe(d, false);
                        disposables.addDisposable(d);
                    }

                    public void handleImToken(RefreshIMTokenResponse response) {
                        view.showImToken(response);
                    }
                });
    }

    @Override
    public boolean checkAndUpdateSignDate(int lastSignDate) {
        // -1 is the default when no date has been saved, so the first call with any other date
        // counts as a change.
        int lastSaveDate = SPUtils.getInstance().getInt("last_show_sign_date", -1);
        if (lastSignDate != lastSaveDate) {
            SPUtils.getInstance().put("last_show_sign_date", lastSignDate);
            SPUtils.getInstance().remove("VIEWED_TODO_ACTIVITY");
            SPUtils.getInstance().remove("PANNEL_ACTIVITY");
            return false;
        }
        return true;
    }

    @Override
    public boolean isTodoViewed(String uniqueId) {
        try {
            Set<String> set = SPUtils.getInstance().getStringSet("VIEWED_TODO_ACTIVITY", new HashSet<>());
            return set.contains(uniqueId);
        } catch (Exception e) {
            CrashReport.postCatchedException(e);
            e.printStackTrace();
        }
        return false;
    }

    @Override
    public boolean markTodoViewed(String uniqueId) {
        // Works on a copy rather than the set read from preferences, then writes the whole set
        // back.
        Set<String> set = SPUtils.getInstance().getStringSet("VIEWED_TODO_ACTIVITY", new HashSet<>());
        // Returns false for an id already recorded, so repeated marks do not rewrite preferences.
        if (set != null && !set.contains(uniqueId)) {
            HashSet<String> copy = new HashSet<>(set);
            copy.add(uniqueId);
            SPUtils.getInstance().put("VIEWED_TODO_ACTIVITY", copy);
            return true;
        }
        return false;
    }

    /**
     * 保存获取到的所有活动到本地持久文件
     **/
    public void savePannelActivities(HashSet<String> todoMap) {
        // The null default tells a never-saved set apart from a saved empty one.
        Set<String> set = SPUtils.getInstance().getStringSet("PANNEL_ACTIVITY", null);
        if (set == null) {
            // The first save stores the given ids as they are, even when the set is empty.
            SPUtils.getInstance().put("PANNEL_ACTIVITY", todoMap);
        } else {
            // Merges new ids into the stored set; ids are removed only by checkAndUpdateSignDate,
            // so stored {a} with new {a, b} writes {a, b}, while new {a} writes nothing.
            boolean shouldSave = false;
            set = new HashSet<>(set);
            for (String uniqueId : todoMap) {
                if (!set.contains(uniqueId)) {
                    // A local copy of the returned set is changed, then a fresh copy is written only
                    // when something new was added.
                    set.add(uniqueId);
                    shouldSave = true;
                }
            }
            if (shouldSave) {
                HashSet<String> copy = new HashSet<>();
                copy.addAll(set);
                SPUtils.getInstance().put("PANNEL_ACTIVITY", copy);
            }
        }
    }

}
