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

import java.util.List;

import io.reactivex.schedulers.Schedulers;

@RunWith(RobolectricTestRunner.class)
public class CommonRepositoryTest {

    @Test
    public void taskMarkPostsTheMarkToTheGameServer() throws Exception {
        StubServer server = AppServer.pointTheApp();
        // the application is up: App has handed the kit its net helper
        RuntimeEnvironment.getApplication();

        BaseResponse reply = CommonRepository.getInstance()
                .taskMark(new UserTaskMarkBean(UserTaskMarkBean.FIRST_SHARE_INTER))
                .subscribeOn(Schedulers.io())
                .blockingFirst();

        assertEquals("marked", reply.getMsg());
        List<StubServer.Request> requests = server.getRequests();
        StubServer.Request last = requests.get(requests.size() - 1);
        assertEquals("POST", last.method);
        assertEquals("/usertask/mark/daily", last.path);
        assertTrue(last.body, last.body.contains("\"mark\":\"first_share_interactive_room\""));
    }
}
