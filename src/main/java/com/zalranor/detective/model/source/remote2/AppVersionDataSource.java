/*
 * Forwards app version lookups to an AppVersionRemoteDataSource behind one lazily created
 * instance. The remote is a public static field that getInstance overwrites on each call and that
 * other code can also assign directly, so getAppVersion uses whichever source was stored last.
 */
package com.zalranor.detective.model.source.remote2;

import com.zalranor.detective.model.source.api.AppVersionApi;
import com.zalranor.detective.model.source.remote.AppVersionRemoteDataSource;
import com.zalranor.detective.model.source.response.AppVersionResponse;

import io.reactivex.Observable;

public class AppVersionDataSource implements AppVersionApi {
    public static AppVersionRemoteDataSource remote;

    /**
     * Being volatile, a write to this field is visible to threads that read it in the
     * unsynchronized first check of getInstance.
     */
    private volatile static AppVersionDataSource instance;

    private AppVersionDataSource() {
    }

    public static AppVersionDataSource getInstance(AppVersionRemoteDataSource remoteSource) {
        if (instance == null) {
            synchronized (AppVersionDataSource.class) {
                if (instance == null) {
                    instance = new AppVersionDataSource();
                }
            }
        }
        remote = remoteSource;
        return instance;
    }

    /**
     * 获取app版本信息
     *
     * @param versionName
     * @return
     */
    @Override
    public Observable<AppVersionResponse> getAppVersion(int versionName) {
        return remote.getAppVersion(versionName);
    }
}
