package com.zalranor.detective;

import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;

import com.zalranor.detective.stubserver.StubServer;

import java.util.function.BooleanSupplier;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

/**
 * Waits in tests for what the app does on its main looper after replies that arrive on other threads:
 * the looper is idled and real time passes, up to ten seconds.
 */
public final class MainLooper {

    private MainLooper() {
    }

    public static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    public static void await(BooleanSupplier condition) throws InterruptedException {
        for (int i = 0; i < 200; i++) {
            idle();
            if (condition.getAsBoolean()) {
                return;
            }
            Thread.sleep(50);
        }
        throw new AssertionError("timed out");
    }

    /** The latest dialog, once it holds a view of id, with the looper idled so that it is laid out. */
    public static Dialog awaitDialog(int id) throws InterruptedException {
        await(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().findViewById(id) != null);
        idle();
        return ShadowDialog.getLatestDialog();
    }

    /**
     * Waits until server has had no new request for 300 ms and the looper has taken the replies: a screen's
     * loads (their error toasts too) end in the test that opened it, not in the next one.
     */
    public static void awaitAnswered(StubServer server) throws InterruptedException {
        int seen;
        do {
            seen = server.getRequests().size();
            Thread.sleep(300);
            idle();
        } while (seen != server.getRequests().size());
    }

    /** The intent that started screen, skipping other screens started on the way. */
    public static Intent awaitStarted(Class<?> screen) throws InterruptedException {
        for (int i = 0; i < 200; i++) {
            idle();
            Intent next;
            while ((next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null) {
                if (next.getComponent() != null && screen.getName().equals(next.getComponent().getClassName())) {
                    return next;
                }
            }
            Thread.sleep(50);
        }
        throw new AssertionError(screen.getSimpleName() + " was not started");
    }
}
