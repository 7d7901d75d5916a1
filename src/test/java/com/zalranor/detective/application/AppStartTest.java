/*
 * Checks that the application Robolectric builds is a DetectiveApp, and that App hands out that
 * same object both as its context and through its instance.
 */
package com.zalranor.detective.application;

import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class AppStartTest {

    @Test
    public void tinkerApplicationCreatesAppDelegate() {
        assertTrue(RuntimeEnvironment.getApplication() instanceof DetectiveApp);
        // assertSame checks identity, so a copy or a second application object would fail.
        assertSame(RuntimeEnvironment.getApplication(), App.getAppContext());
        assertSame(RuntimeEnvironment.getApplication(), App.getInstance().getApplication());
    }
}
