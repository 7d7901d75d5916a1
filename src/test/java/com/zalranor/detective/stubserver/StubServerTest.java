/*
 * Checks the StubServer with a Retrofit client built as the class comment describes. Each test
 * starts a fresh server on the team reply folder, so its request list starts empty, and stops it
 * afterwards. One test sends a create-team POST and reads back the reply and the recorded method,
 * path and JSON body. The other calls an endpoint with no reply and expects a 404 whose error body
 * names the request.
 */
package com.zalranor.detective.stubserver;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.google.gson.Gson;
import com.zalranor.detective.model.source.api.TeamApi;
import com.zalranor.detective.model.source.bean.TeamCreateBean;
import com.zalranor.detective.model.source.response.TeamCreateResponse;

import java.io.File;
import java.util.Collections;
import java.util.Map;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import retrofit2.HttpException;
import retrofit2.Retrofit;
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory;
import retrofit2.converter.gson.GsonConverterFactory;

/** The app's Retrofit API, built as RetrofitClient builds it, against the stand-in server. */
@RunWith(RobolectricTestRunner.class)
public class StubServerTest {

    private StubServer server;
    private TeamApi api;

    @Before
    public void setUp() throws Exception {
        server = new StubServer(new File(getClass().getResource("/stubserver/team").toURI()), null);
        server.start();
        // The RxJava2 call adapter makes API methods return observables, and the Gson converter
        // writes request bodies and parses replies.
        api = new Retrofit.Builder()
                .baseUrl(server.getBaseUrl())
                .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
                .addConverterFactory(GsonConverterFactory.create())
                .build()
                .create(TeamApi.class);
    }

    @After
    public void tearDown() {
        server.stop();
    }

    @Test
    public void requestIsRecordedAndAnsweredFromTheReplyFolder() {
        // blockingFirst waits on this thread for the reply.
        TeamCreateResponse reply = api.createTeam(
                new TeamCreateBean(null, "night owls", null, Collections.singletonList("u7"))).blockingFirst();

        assertEquals("t-81", reply.getTeam_id());
        // The server is new to this test, so index 0 is the call just made.
        StubServer.Request request = server.getRequests().get(0);
        assertEquals("POST", request.method);
        assertEquals("/team/create", request.path);
        // The body is parsed back from JSON, so the check sees field names exactly as sent, such
        // as invite_user.
        Map<?, ?> body = new Gson().fromJson(request.body, Map.class);
        assertEquals("night owls", body.get("name"));
        assertEquals(Collections.singletonList("u7"), body.get("invite_user"));
    }

    @Test
    public void requestWithoutReplyGets404AndTheErrorEnvelope() throws Exception {
        try {
            // No reply file exists for this call, so the server answers 404 and blockingFirst
            // throws Retrofit's HttpException; fail() runs only if the call returns.
            api.getTeamVolume().blockingFirst();
            fail();
        } catch (HttpException e) {
            assertEquals(404, e.code());
            Map<?, ?> envelope = new Gson().fromJson(e.response().errorBody().string(), Map.class);
            // The envelope's msg names the method and path that had no reply.
            assertTrue(((String) envelope.get("msg")).contains("GET /team/volume"));
        }
    }
}
