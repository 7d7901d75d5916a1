/*
 * Builds the birthday picker's date lists and relays several user-profile requests to the view.
 * Every public method follows the same path: it gets an Observable from a repository (or builds
 * one locally in fetchAllDate), composes it with RxSchedulers.ioToMainThread(), and subscribes a
 * BaseObserver whose onNext casts the raw Object to the expected response type and hands it to one
 * view callback. The view and both repositories are fixed in the constructor. The holder is
 * created there too, so it exists before any request can register with it.
 */
package com.zalranor.detective.module.info.userinfo.personalCenter;

import com.velvivik.base.utils.StringHelper;
import com.velvivik.base.utils.nethelper.DisposableHolder;
import com.velvivik.base.utils.nethelper.RxSchedulers;
import com.google.gson.Gson;
import com.zalranor.detective.R;
import com.zalranor.detective.model.net.BaseObserver;
import com.zalranor.detective.model.source.bean.AllDateBean;
import com.zalranor.detective.model.source.bean.UploadTokenBean;
import com.zalranor.detective.model.source.bean.UserInfoBean;
import com.zalranor.detective.model.source.remote.UploadTokenRemoteSource;
import com.zalranor.detective.model.source.remote.UserRemoteDataSource;
import com.zalranor.detective.model.source.remote2.UploadRepository;
import com.zalranor.detective.model.source.remote2.UserDataSource;
import com.zalranor.detective.model.source.response.RenameCheckResponse;
import com.zalranor.detective.model.source.response.UploadTokenResponse;
import com.zalranor.detective.model.source.response.UserDetailInfoResponse;
import com.zalranor.detective.model.source.response.UserInfoResponse;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.MediaType;
import okhttp3.RequestBody;

/**
 * Presenter for the personal center screen; every subscription it starts is added to one holder so
 * dispose() can cancel them all together.
 */
public class PersonalCenterPresenter implements UserInfoRedactContract.Presenter {
    private UserInfoRedactContract.View2 view;
    private UploadRepository uploadRepo;
    private UserDataSource userRepo;

    private DisposableHolder disposables;

    public PersonalCenterPresenter(UserInfoRedactContract.View2 view) {
        this.view = view;
        disposables = new DisposableHolder();

        // Both repositories come from getInstance, and each call is given a newly built remote
        // source.
        uploadRepo = UploadRepository.getInstance(new UploadTokenRemoteSource());
        userRepo = UserDataSource.getInstance(new UserRemoteDataSource());
    }

    @Override
    public void dispose() {
        disposables.dispose();
    }

    @Override
    public void fetchAllDate() {

        // Produces three parallel lists that a picker can index together: yearList[y] is a year
        // label, monthList[y] holds that year's month labels, and dayList[y][m] holds the day
        // labels of that month. Building them happens inside the Observable, so the work runs on
        // whatever scheduler ioToMainThread applies.
        Observable.create(new ObservableOnSubscribe<AllDateBean>() {
            @Override
            public void subscribe(ObservableEmitter<AllDateBean> e) throws Exception {
                Calendar calendar = Calendar.getInstance();
                int currentYear = calendar.get(Calendar.YEAR);
                // Calendar.MONTH is zero-based, so adding 1 gives 1 to 12. For example, May
                // becomes 5.
                int currentMonth = calendar.get(Calendar.MONTH) + 1;


                List<String> yearList = new ArrayList<>();
                List<List<String>> monthList = new ArrayList<>();
                List<List<List<String>>> dayList = new ArrayList<>();

                // Years run from the current year down to year 1, so index 0 is the newest year.
                // This yields a couple of thousand entries, each with up to 366 day strings.
                for (int i = currentYear; i >= 1; i--) {
                    // Only months before the current one are offered, so January leaves the current year empty
                    if (i == currentYear && currentMonth == 1) {
                        continue;
                    }
                    yearList.add(i + StringHelper.getResourceString(R.string.year));
                    List<String> monthStrings = new ArrayList<>();
                    List<List<String>> allDays = new ArrayList<>();
                    // The current year stops one month short: in May, tMonth is 4, so only January
                    // to April are listed. Every earlier year gets all 12 months.
                    int tMonth = i == currentYear ? currentMonth - 1 : 12;
                    for (int j = 1; j <= tMonth; j++) {
                        // Each month's day count comes from the real calendar, so February 2024
                        // gets 29 labels and February 2023 gets 28.
                        int daysInMonth = getDaysInMonth(i, j);
                        List<String> dayStrings = new ArrayList<>();
                        for (int k = 1; k <= daysInMonth; k++) {
                            dayStrings.add(k + StringHelper.getResourceString(R.string.date));
                        }
                        allDays.add(dayStrings);
                        monthStrings.add(j + StringHelper.getResourceString(R.string.month));
                    }
                    monthList.add(monthStrings);
                    dayList.add(allDays);
                }

                // The whole structure is emitted once and the stream then completes; there is no
                // partial emission.
                e.onNext(new AllDateBean(yearList, monthList, dayList));
                e.onComplete();

            }
        }).compose(RxSchedulers.<AllDateBean>ioToMainThread()).subscribe(new BaseObserver(view) {
            @Override
            public void onNext(Object o) {
                onSuccess((AllDateBean) o);
            }

            // This is a plain helper called from onNext, not an override. Its parameter type must
            // match what the Observable emits, or the cast in onNext fails.
            public void onSuccess(AllDateBean data) {
                view.showBirthdayPicker(data);
            }

            @Override
            public void onSubscribe(io.reactivex.disposables.Disposable d) {
                super.onSubscribe(d);
                // Registering the Disposable here lets dispose() cancel this stream if the screen
                // goes away before it completes.
                disposables.addDisposable(d);
            }
        });
    }


    /**
     * Takes a 1-based month and converts it to Calendar's zero-based MONTH. getDaysInMonth(2023,
     * 2) returns 28.
     */
    private int getDaysInMonth(int year, int month) {
        Calendar calendar = Calendar.getInstance();
        calendar.set(Calendar.YEAR, year);
        calendar.set(Calendar.MONTH, month - 1);
        // Forcing day 1 before the roll keeps a leftover day from today's date from spilling into
        // the next month. If today were the 31st and the month were set to February, lenient
        // resolution would move the date into March.
        calendar.set(Calendar.DAY_OF_MONTH, 1);
        // Rolling the first day back by one wraps to the last day of the same month
        calendar.roll(Calendar.DAY_OF_MONTH, -1);
        return calendar.get(Calendar.DAY_OF_MONTH);
    }

    @Override
    public void uploadImageToken(UploadTokenBean bean) {
        // The bean is passed to the upload repository unchanged, and the resulting token response
        // goes to view.onUploadTokenGot.
        uploadRepo.getUploadToken(bean)
                .compose(RxSchedulers.<UploadTokenResponse>ioToMainThread())
                .subscribe(new BaseObserver(view) {
                    @Override
                    public void onNext(Object o) {
                        onSuccess((UploadTokenResponse) o);
                    }

                    public void onSuccess(UploadTokenResponse data) {
                        view.onUploadTokenGot(data);
                    }

                    @Override
                    public void onSubscribe(io.reactivex.disposables.Disposable d) {
                        super.onSubscribe(d);
                        disposables.addDisposable(d);
                    }

                    // onComplete is overridden with an empty body, so BaseObserver's own
                    // completion handling is not run for this request.
                    @Override
                    public void onComplete() {
                    }
                });
    }

    @Override
    public void updateUserInfo(UserInfoBean mUserInfoBean, final boolean isNickNameChange) {
        // A nickname change sends only the nickname as a JSON body built with Gson. A nickname of
        // Ann becomes {"nickname":"Ann"}. Any other change sends the whole bean through
        // updateUserInfo. Both branches pass isNickNameChange back to the view so it can tell
        // which kind of update finished.
        if (isNickNameChange) {
            Map<String, Object> map = new HashMap<>();
            map.put("nickname", mUserInfoBean.getNickname());
            String jsonString = new Gson().toJson(map);
            // The body is tagged as UTF-8 JSON so the serialized map goes out as it is.
            userRepo.updateUserInfoBody(RequestBody.create(MediaType.parse("application/json; charset=utf-8"), jsonString))
                    .compose(RxSchedulers.<UserInfoResponse>ioToMainThread())
                    .subscribe(new BaseObserver(view) {
                        @Override
                        public void onNext(Object o) {
                            onSuccess((UserInfoResponse) o);
                        }

                        public void onSuccess(UserInfoResponse data) {
                            view.onUserInfoUpdated(data, isNickNameChange);
                        }

                        @Override
                        public void onSubscribe(io.reactivex.disposables.Disposable d) {
                            super.onSubscribe(d);
                            disposables.addDisposable(d);
                        }
                    });
        } else {
            userRepo.updateUserInfo(mUserInfoBean).compose(RxSchedulers.<UserInfoResponse>ioToMainThread())
                    .subscribe(new BaseObserver(view) {
                        @Override
                        public void onNext(Object o) {
                            onSuccess((UserInfoResponse) o);
                        }

                        public void onSuccess(UserInfoResponse data) {
                            view.onUserInfoUpdated(data, isNickNameChange);
                        }

                        @Override
                        public void onSubscribe(io.reactivex.disposables.Disposable d) {
                            super.onSubscribe(d);
                            disposables.addDisposable(d);
                        }
                    });
        }

    }

    @Override
    public void loadUserInfo() {
        // Fetches the signed-in user's details and passes them to view.showUserDetail.
        userRepo.getMyInfo().compose(RxSchedulers.<UserDetailInfoResponse>ioToMainThread())
                .subscribe(new BaseObserver(view) {
                    @Override
                    public void onNext(Object o) {
                        onSuccess((UserDetailInfoResponse) o);
                    }

                    public void onSuccess(UserDetailInfoResponse data) {
                        view.showUserDetail(data);
                    }

                    @Override
                    public void onSubscribe(io.reactivex.disposables.Disposable d) {
                        super.onSubscribe(d);
                        disposables.addDisposable(d);
                    }
                });
    }

    @Override
    public void requestRenameCheck() {
        // The rename check reports through onRenameChecked with 0.
        userRepo.checkRename().compose(RxSchedulers.<RenameCheckResponse>ioToMainThread()).subscribe(new BaseObserver(view) {
            @Override
            public void onNext(Object o) {
                onSuccess((RenameCheckResponse) o);
            }

            public void onSuccess(RenameCheckResponse data) {
                view.onRenameChecked(data, 0);
            }

            @Override
            public void onSubscribe(io.reactivex.disposables.Disposable d) {
                super.onSubscribe(d);
                disposables.addDisposable(d);
            }
        });
    }

    @Override
    public void requestPropCheck() {
        // The gender check reuses RenameCheckResponse and the same view callback, but passes 1.
        // The view distinguishes the two checks only by that second argument.
        userRepo.checkGender().compose(RxSchedulers.<RenameCheckResponse>ioToMainThread()).subscribe(new BaseObserver(view) {
            @Override
            public void onNext(Object o) {
                onSuccess((RenameCheckResponse) o);
            }

            public void onSuccess(RenameCheckResponse data) {
                view.onRenameChecked(data, 1);
            }

            @Override
            public void onSubscribe(io.reactivex.disposables.Disposable d) {
                super.onSubscribe(d);
                disposables.addDisposable(d);
            }
        });
    }
}
