/*
 * Checks that RxErrorHandler.transformer maps a raw network error to ApiException2 and hands it to
 * the subscriber on the main looper's thread.
 */
package com.zalranor.detective.model.net;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import io.reactivex.Observable;
import io.reactivex.observers.TestObserver;

import java.net.ConnectException;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The transformer the presenters compose their requests with. */
@RunWith(RobolectricTestRunner.class)
public class RxErrorHandlerTest {

    @Test
    public void aFailedRequestReachesTheMainThreadAsApiException() throws Exception {
        // A one-slot array lets the lambda record the thread that the error was delivered on.
        Thread[] deliveredOn = new Thread[1];
        TestObserver<Object> observer = Observable.error(new ConnectException("refused"))
                .compose(RxErrorHandler.transformer())
                .doOnError(e -> deliveredOn[0] = Thread.currentThread())
                .test();
        // Polls for up to 250 rounds of 20 ms, about 5 seconds, idling the main looper each round
        // so that an error posted to it is delivered; the loop stops as soon as one error arrives.
        for (int i = 0; i < 250 && observer.errorCount() == 0; i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }

        ErrorHandler.ApiException2 error = (ErrorHandler.ApiException2) observer.errors().get(0);
        // 12 is the code a ConnectException gets, as ErrorHandlerTest also shows.
        assertEquals(12, error.code);
        assertEquals(Looper.getMainLooper().getThread(), deliveredOn[0]);
    }
}
