package com.zalranor.detective.model.rpc;

import io.a.ao;
import io.a.bb;
import io.a.c_2;

import java.util.concurrent.Executor;

public class TokenCredentials extends c_2 {

    private final String token;

    public TokenCredentials(String name) {
        this.token = name;
    }

    /**
     * The token runs on the app executor; any failure becomes an error status in place of headers.
     */
    @Override
    public void a(c_2.b_2 requestInfo, Executor appExecutor, c_2.a_2 applier) {
        appExecutor.execute(new Runnable() {
            @Override
            public void run() {
                try {
                    ao headers = new ao();
                    headers.a(ao.e_2.a("Authorization", ao.b), TokenCredentials.this.token);
                    applier.a(headers);
                } catch (Throwable e) {
                    applier.a(bb.i.b(e));
                }
            }
        });
    }
}
