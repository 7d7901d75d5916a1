package com.zalranor.detective.model.rpc;

import com.velvivik.base.AppConstants;

import io.a.ao;
import io.a.ap;
import io.a.d_2;
import io.a.e_2;
import io.a.g;
import io.a.h;
import io.a.w;
import io.a.x;

import java.util.Map;
import java.util.concurrent.atomic.AtomicReference;

public class HeaderInterceptor implements h {
    private static HeaderInterceptor instance;
    private Map<String, String> headers;
    public final static AtomicReference<ao> lastResponseMetadata = new AtomicReference<>();

    private HeaderInterceptor(Map<String, String> headers) {
        this.headers = headers;
    }

    /**
     * The first headers passed in are kept for good; later calls return the same instance and
     * ignore their argument.
     */
    public static HeaderInterceptor getInstance(Map<String, String> headers) {
        if (instance == null) {
            synchronized (HeaderInterceptor.class) {
                if (instance == null) {
                    instance = new HeaderInterceptor(headers);
                }
            }
        }
        return instance;
    }

    @Override
    public <ReqT, RespT> g<ReqT, RespT> a(ap<ReqT, RespT> method, d_2 callOptions, e_2 next) {
        return new w.a_2<ReqT, RespT>(next.a(method, callOptions)) {
            @Override
            public void a(g.a_2<RespT> responseListener, ao headers) {

                if (HeaderInterceptor.this.headers != null) {
                    for (String key : HeaderInterceptor.this.headers.keySet()) {
                        headers.a(ao.e_2.a(key, ao.b), HeaderInterceptor.this.headers.get(key));
                    }
                }

                // Cleared on every call, so the value only reflects the most recent response
                // carrying the key.
                lastResponseMetadata.set(null);

                super.a(new x.a_2<RespT>(responseListener) {
                    @Override
                    public void a(ao headers) {
                        super.a(headers);
                        // Only headers that contain AppConstants.responseHeaderKey are stored.
                        if (lastResponseMetadata != null &&
                                headers.b().contains(AppConstants.responseHeaderKey)) {
                            lastResponseMetadata.set(headers);
                        }
                    }

                }, headers);
            }
        };
    }

}
