/*
 * Loads one account's album and reshapes it into the flat list the grid draws. Each picture gets
 * type 0 or 1 by its place within its month, a month's first picture carries the month label and,
 * outside the current year, the year, and a type 2 placeholder follows any month with an odd count
 * so the next month starts in the left column. The constructor hands the presenter to the view
 * through onSuccess2, and each subscription goes into a DisposableHolder that dispose clears.
 */
package com.zalranor.detective.module.info.userinfo.userprofile.album;

import com.velvivik.base.utils.nethelper.DisposableHolder;
import com.velvivik.base.utils.nethelper.RxSchedulers;
import com.zalranor.detective.model.net.BaseObserver;
import com.zalranor.detective.model.source.remote.AlbumRemoteSource;
import com.zalranor.detective.model.source.remote2.AlbumRepository;
import com.zalranor.detective.model.source.response.UserAlbumResponse;

import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Function;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.List;

public class AlbumPresenterImpl implements AlbumContract.AlbumPresenter {

    private AlbumContract.AlbumView view;
    private DisposableHolder        rxManager;
    private AlbumRepository         repository;

    public AlbumPresenterImpl(AlbumContract.AlbumView view) {
        this.view = view;
        rxManager = new DisposableHolder();
        this.repository = AlbumRepository.getInstance(new AlbumRemoteSource());
        view.onSuccess2(this);
    }

    @Override
    public void dispose() {
        rxManager.dispose();
    }

    /**
     * 创建标记item
     */
    private UserAlbumResponse.ItemResponse createDateHeader(String date) {
        UserAlbumResponse.ItemResponse responseData = new UserAlbumResponse.ItemResponse();
        responseData.setContent("");
        responseData.setImage("");
        responseData.setCreated_at(date);
        responseData.setItemType(2);
        return responseData;
    }

    @Override
    public void loadAlbums(String account) {
        repository.getUserAlbum(account)
                .map(new Function<UserAlbumResponse, List<UserAlbumResponse.ItemResponse>>() {
                    @Override
                    public List<UserAlbumResponse.ItemResponse> apply(UserAlbumResponse userAlbumResponse) throws Exception {
                        List<UserAlbumResponse.ItemResponse> res         = new ArrayList<>();
                        /**
                         * 标记上个item
                         */
                        int lastYear = -1;
                        /**
                         * 标记上一个item的月份
                         */
                        int lastMonth = -1;
                        int countInMonth = 0;
                        int currentYear = Calendar.getInstance().get(Calendar.YEAR);
                        // created_at must match this pattern; a string that doesn't throws
                        // ParseException, which fails the stream instead of reaching showAlbums.
                        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
                        for (UserAlbumResponse.ItemResponse itemResponse : userAlbumResponse.getItems()) {
                            Date currentData = simpleDateFormat.parse(itemResponse.getCreated_at());
                            Calendar calendar1          = new GregorianCalendar();
                            calendar1.setTime(currentData);
                            int currentYearStr = calendar1.get(Calendar.YEAR);
                            // A new year resets lastMonth so the same month in another year still
                            // counts as new, e.g. May of one year followed by May of the year
                            // before.
                            if (currentYearStr!=lastYear) {
                                lastYear = currentYearStr;
                                lastMonth = -1;
                            }
                            int currentMonthStr = calendar1.get(Calendar.MONTH) + 1;
                            if (currentMonthStr!= lastMonth) {
                                /*新的月份需要显示左右摆放形式*/
                                if (countInMonth % 2 == 1) {
                                    res.add(createDateHeader(itemResponse.getCreated_at()));
                                }//其他时候不响应
                                if (currentYear!= currentYearStr) {
                                    itemResponse.setYear(String.valueOf(lastYear));
                                }
                                // Date.getMonth is zero-based like Calendar.MONTH, so this equals
                                // currentMonthStr.
                                lastMonth = currentData.getMonth() + 1;
                                // Zero-padded to two digits: 3 becomes "03", 11 stays "11".
                                itemResponse.setMonth(lastMonth < 10 ? "0" + lastMonth : String.valueOf(lastMonth));
                                countInMonth = 0;
                            }
                            countInMonth++;
                            // Odd counts take type 0 (left) and even counts type 1 (right), so
                            // pictures within a month pair up left then right.
                            if (countInMonth % 2 == 1) {
                                //月份第一个放左边
                                itemResponse.setItemType(0);
                            } else {
                                itemResponse.setItemType(1);
                            }
                            res.add(itemResponse);
                        }
                        return res;
                    }
                })
                .compose(RxSchedulers.ioToMainThread())
                .subscribe(new BaseObserver<List<UserAlbumResponse.ItemResponse>>(view) {
                    @Override
                    public void onSubscribe(Disposable d) {
                        // The subscription is kept so that dispose can cancel it.
                        super.onSubscribe(d, false);
                        rxManager.addDisposable(d);
                    }

                    @Override
                    public void onNext(List<UserAlbumResponse.ItemResponse> value) {
                        // Hands the reshaped list to the view, which rebuilds its id list and
                        // replaces the grid data.
                        dispatchAlbums(value);
                    }

                    private void dispatchAlbums(List<UserAlbumResponse.ItemResponse> data) {
                        AlbumPresenterImpl.this.view.showAlbums(data);
                    }
                });
    }
}
