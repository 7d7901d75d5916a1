package com.netease.nim.uikit.netease_extension.net.repository;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.netease.nim.uikit.netease_extension.net.bean.UserTaskMarkBean;
import com.zalranor.detective.model.source.response.BaseResponse;
import com.zalranor.detective.stubserver.AppServer;
import com.zalranor.detective.stubserver.StubServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import io.reactivex.schedulers.Schedulers;

@RunWith(RobolectricTestRunner.class)
public class CommonRepositoryTest {

    @Test
    public void taskMarkPostsTheMarkToTheGameServer() throws Exception {
        AppServer.pointTheApp();
        // the application is up: App has handed the kit its net helper
        RuntimeEnvironment.getApplication();

        // blockingFirst holds the test thread until the first reply arrives from the io scheduler.
        BaseResponse reply = CommonRepository.getInstance()
                .taskMark(new UserTaskMarkBean(UserTaskMarkBean.FIRST_SHARE_INTER))
                .subscribeOn(Schedulers.io())
                .blockingFirst();

        assertEquals("marked", reply.getMsg());
        StubServer.Request last = AppServer.lastRequest("/usertask/mark/daily");
        assertEquals("POST", last.method);
        // The body is passed as the assertion message, so a failure shows what was actually sent;
        // FIRST_SHARE_INTER is expected to go out as the mark "first_share_interactive_room".
        assertTrue(last.body, last.body.contains("\"mark\":\"first_share_interactive_room\""));
    }
}
