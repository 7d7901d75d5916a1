package com.zalranor.detective.model.source.remote2;

import static org.junit.Assert.assertEquals;

import com.tencent.mmkv.MMKV;
import com.velvivik.base.UserPreferences;
import com.zalranor.detective.model.net.ErrorHandler;
import com.zalranor.detective.model.net.RxErrorHandler;
import com.zalranor.detective.model.source.bean.TeenModeSwitcherBean;
import com.zalranor.detective.model.source.remote.CmsRemoteSource;
import com.zalranor.detective.model.source.remote.TeenRemoteSource;
import com.zalranor.detective.model.source.response.BaseResponse;
import com.zalranor.detective.model.source.response.CmsSlideResponse;
import com.zalranor.detective.stubserver.StubServer;

import io.reactivex.observers.TestObserver;

import java.io.File;

import org.junit.AfterClass;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * Repositories reaching the stand-in server through RetrofitClient, pointed there by the app's own
 * setting (http debug mode and CUSTOM_BASE_WEB_URL). RetrofitClient reads the address once, so one
 * server serves the class.
 */
@RunWith(RobolectricTestRunner.class)
public class RemoteRepositoryTest {

    private static StubServer server;

    @Before
    public void pointTheAppAtTheServer() throws Exception {
        if (server == null) {
            server = new StubServer(new File(getClass().getResource("/stubserver/cms").toURI()), null);
            server.start();
        }
        UserPreferences.getInstance().setHttpDebugMode(true);
        MMKV.defaultMMKV().encode("CUSTOM_BASE_WEB_URL", server.getBaseUrl());
    }

    @AfterClass
    public static void stopServer() {
        server.stop();
    }

    @Test
    public void slidesComeBackFromTheServer() {
        CmsSlideResponse reply = CmsSlideRepository.Companion.getInstance(new CmsRemoteSource()).getCmsSlides("home").blockingFirst();

        assertEquals("Spring case", reply.getItems().get(0).getTitle());
        StubServer.Request request = server.getRequests().get(server.getRequests().size() - 1);
        assertEquals("GET", request.method);
        assertEquals("/cms/slides", request.path);
        assertEquals("content_id=home", request.query);
    }

    @Test
    public void noReplyGivesTheServerEnvelopeAsApiException() {
        TestObserver<BaseResponse> observer = TeenModeRepositoryImpl.Companion.getInstance(new TeenRemoteSource())
                .enableTeenMode(new TeenModeSwitcherBean("1234"))
                .onErrorResumeNext(new RxErrorHandler.ErrorMapper<BaseResponse>())
                .test();
        observer.awaitTerminalEvent();

        ErrorHandler.ApiException2 error = (ErrorHandler.ApiException2) observer.errors().get(0);
        assertEquals(404, error.code);
        assertEquals("no reply for POST /teen/enable", error.message);
        StubServer.Request request = server.getRequests().get(server.getRequests().size() - 1);
        assertEquals("{\"password\":\"1234\"}", request.body);
    }
}
