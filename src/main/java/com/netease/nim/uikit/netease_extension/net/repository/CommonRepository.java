/*
 * Gives one shared access point to the CommonSource requests. The lazily created singleton asks
 * the global net helper once for a CommonSource implementation. Each method passes its body
 * through unchanged and returns the Observable without subscribing, so no request goes out until
 * the caller subscribes.
 */
package com.netease.nim.uikit.netease_extension.net.repository;

import com.velvivik.base.utils.GlobalRegistry;
import com.zalranor.detective.model.source.response.BaseResponse;
import com.netease.nim.uikit.netease_extension.bean.FanClubExitBean;
import com.netease.nim.uikit.netease_extension.net.bean.PlaybookMatchExitBean;
import com.netease.nim.uikit.netease_extension.net.bean.UserTaskMarkBean;
import com.netease.nim.uikit.netease_extension.net.source.CommonSource;

import io.reactivex.Observable;

public class CommonRepository implements CommonSource {

    private CommonSource source;

    private static CommonRepository repository;

    /**
     * Double-checked locking: the outer check skips the lock once the instance exists, and the
     * inner check stops two threads that both passed the first check from each building a
     * repository.
     */
    public static CommonRepository getInstance() {
        if (repository == null) {
            synchronized (CommonRepository.class) {
                if (repository == null) {
                    repository = new CommonRepository();
                }
            }
        }
        return repository;
    }

    private CommonRepository() {
        // The service is created only here, on first getInstance, so GlobalRegistry's net helper
        // must be ready before that call.
        source = GlobalRegistry.getNetHelper().createService(CommonSource.class);
    }

    @Override
    public Observable<BaseResponse> exitPlaybookMatch(PlaybookMatchExitBean body) {
        return source.exitPlaybookMatch(body);
    }

    @Override
    public Observable<BaseResponse> fanClubExit(FanClubExitBean body) {
        return source.fanClubExit(body);
    }

    @Override
    public Observable<BaseResponse> taskMark(UserTaskMarkBean body) {
        return source.taskMark(body);
    }
}
