/*
 * Checks ResultCallback2's defaults. A lambda that supplies only the error method ignores a
 * success and setPresenter. An implementation that overrides onSuccess2 receives what setPresenter
 * passes.
 */
package com.zalranor.detective.base;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.zalranor.detective.model.net.ErrorHandler;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;

public class ResultCallback2Test {

    @Test
    public void aSuccessToACallbackThatOverridesOnlyTheErrorMethodEndsQuietly() {
        List<Object> errors = new ArrayList<>();
        // The lambda supplies onError2, so onSuccess2 and setPresenter run their default bodies
        // and must not report an error.
        ResultCallback2<String> errorsOnly = errors::add;
        errorsOnly.onSuccess2("done");
        errorsOnly.setPresenter("done");
        assertTrue(errors.isEmpty());

        // a view that overrides onSuccess2 still gets what is handed over as setPresenter
        List<String> results = new ArrayList<>();
        ResultCallback2<String> view = new ResultCallback2<String>() {
            @Override
            public void onSuccess2(String result) {
                results.add(result);
            }

            @Override
            public void onError2(ErrorHandler.ApiException2 exception) {
            }
        };
        // setPresenter is expected to forward its argument to the overridden onSuccess2, giving
        // exactly one result.
        view.setPresenter("done");
        assertEquals(1, results.size());
    }
}
