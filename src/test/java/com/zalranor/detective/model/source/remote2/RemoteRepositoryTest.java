package com.zalranor.detective.model.source.remote2;

import static org.junit.Assert.assertEquals;

import com.zalranor.detective.model.net.ErrorHandler;
import com.zalranor.detective.model.net.RxErrorHandler;
import com.zalranor.detective.model.source.bean.TeenModeSwitcherBean;
import com.zalranor.detective.model.source.remote.CmsRemoteSource;
import com.zalranor.detective.model.source.remote.TeenRemoteSource;
import com.zalranor.detective.model.source.response.BaseResponse;
import com.zalranor.detective.model.source.response.CmsSlideResponse;
import com.zalranor.detective.stubserver.AppServer;
import com.zalranor.detective.stubserver.StubServer;

import io.reactivex.observers.TestObserver;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * Repositories reaching the stand-in server through RetrofitClient, pointed there by the app's own
 * setting (http debug mode and CUSTOM_BASE_WEB_URL), through AppServer.
 */
@RunWith(RobolectricTestRunner.class)
public class RemoteRepositoryTest {

    @Before
    public void pointTheAppAtTheServer() throws Exception {
        AppServer.pointTheApp();
    }

    @Test
    public void slidesComeBackFromTheServer() {
        // blockingFirst waits on the test thread for the first reply, so no looper idling is
        // needed here.
        CmsSlideResponse reply = CmsSlideRepository.Companion.getInstance(new CmsRemoteSource()).getCmsSlides("home").blockingFirst();

        assertEquals("Spring case", reply.getItems().get(0).getTitle());
        // lastRequest looks up the latest recorded request for a path; the query is the raw string
        // without the question mark.
        StubServer.Request request = AppServer.lastRequest("/cms/slides");
        assertEquals("GET", request.method);
        assertEquals("content_id=home", request.query);
    }

    @Test
    public void noReplyGivesTheServerEnvelopeAsApiException() {
        TestObserver<BaseResponse> observer = TeenModeRepositoryImpl.Companion.getInstance(new TeenRemoteSource())
                .disableTeenMode(new TeenModeSwitcherBean("1234"))
                .onErrorResumeNext(new RxErrorHandler.ErrorMapper<BaseResponse>())
                .test();
        observer.awaitTerminalEvent();

        ErrorHandler.ApiException2 error = (ErrorHandler.ApiException2) observer.errors().get(0);
        assertEquals(404, error.code);
        assertEquals("no reply for POST /teen/disable", error.message);
        StubServer.Request request = AppServer.lastRequest("/teen/disable");
        // The bean is sent as a JSON body containing its password field.
        assertEquals("{\"password\":\"1234\"}", request.body);
    }
}
