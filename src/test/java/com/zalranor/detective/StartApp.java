package com.zalranor.detective;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Service;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.ServiceInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.tencent.mmkv.MMKV;
import com.velvivik.base.UserPreferences;
import com.zalranor.detective.stubserver.StubServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;

/**
 * The start command (README), not a test: surefire leaves it out unless it is named with -Dtest=StartApp.
 * It runs the app under Robolectric the way Android would: the Application that the manifest names, then
 * the launcher activity (with -Dstart.uri as its data), the main looper driven as time passes, and each
 * activity that is started followed, and bindService of the app's own services answered with their
 * binder. For each screen it prints the activity's class and the texts on
 * screen, and writes a PNG of it under target/start/. It starts the stand-in game server on loopback with
 * the reply folder of -Dstart.replies (by default the tests' cms replies; the app has no server address of
 * its own) and points the app's own setting at it (http debug mode and CUSTOM_BASE_WEB_URL) before the
 * first screen, and stops it at the end.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp {

    @Test
    public void start() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        String replies = System.getProperty("start.replies", "src/test/resources/stubserver/cms");
        StubServer server = null;
        if (!replies.isEmpty()) {
            server = new StubServer(new File(replies), new File("target/start-requests.txt"));
            server.start();
            UserPreferences.getInstance().setHttpDebugMode(true);
            MMKV.defaultMMKV().encode("CUSTOM_BASE_WEB_URL", server.getBaseUrl());
            System.out.println("stand-in game server at " + server.getBaseUrl() + " with replies from " + replies);
        }
        try {
            run(app);
        } finally {
            if (server != null) {
                server.stop();
            }
        }
    }

    private static void run(Application app) throws Exception {
        Intent intent = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        if (intent == null) {
            throw new IllegalStateException("the manifest has no launcher activity");
        }
        String uri = System.getProperty("start.uri", "");
        if (!uri.isEmpty()) {
            intent.setData(Uri.parse(uri));
        }
        long seconds = Long.getLong("start.seconds", 10);
        File out = new File(System.getProperty("start.out", "target/start"));
        out.mkdirs();
        int screen = 0;
        bindServices(app);
        Activity activity = launch(intent);
        show(activity, ++screen, out);
        for (long step = 0; step < seconds * 10; step++) {
            // the app's timers run on RxJava's threads, in real time, so real time passes too
            Thread.sleep(100);
            ShadowLooper.idleMainLooper(100, java.util.concurrent.TimeUnit.MILLISECONDS);
            Intent next = shadowOf(app).getNextStartedActivity();
            if (next == null) {
                next = shadowOf(activity).getNextStartedActivity();
            }
            if (next != null && next.getComponent() != null) {
                activity = launch(next);
                show(activity, ++screen, out);
            }
        }
        show(activity, ++screen, out);
    }

    /** As Android does, bindService of one of the app's own services hands over that service's binder. */
    private static void bindServices(Application app) throws Exception {
        PackageInfo info = app.getPackageManager().getPackageInfo(app.getPackageName(), PackageManager.GET_SERVICES);
        for (ServiceInfo service : info.services == null ? new ServiceInfo[0] : info.services) {
            try {
                @SuppressWarnings("unchecked")
                Class<? extends Service> type = (Class<? extends Service>) Class.forName(service.name);
                Intent intent = new Intent(app, type);
                Service created = Robolectric.buildService(type, intent).create().get();
                shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(intent, new ComponentName(app, type), created.onBind(intent));
            } catch (Exception e) {
                System.out.println("service " + service.name + " not bound: " + e);
            }
        }
    }

    private static Activity launch(Intent intent) throws ClassNotFoundException {
        ComponentName component = intent.getComponent();
        @SuppressWarnings("unchecked")
        Class<? extends Activity> type = (Class<? extends Activity>) Class.forName(component.getClassName());
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    private static void show(Activity activity, int screen, File out) throws Exception {
        View root = activity.getWindow().getDecorView();
        List<String> texts = new ArrayList<>();
        collectTexts(root, texts);
        System.out.println("screen " + screen + ": " + activity.getClass().getName()
                + (activity.isFinishing() ? " (finishing)" : ""));
        for (String text : texts) {
            System.out.println("  " + text);
        }
        int width = root.getWidth() > 0 ? root.getWidth() : 1080;
        int height = root.getHeight() > 0 ? root.getHeight() : 1920;
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        File png = new File(out, String.format("%02d-%s.png", screen, activity.getClass().getSimpleName()));
        try (FileOutputStream stream = new FileOutputStream(png)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, stream);
        }
        System.out.println("  -> " + png.getAbsolutePath());
    }

    private static void collectTexts(View view, List<String> texts) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView) {
            CharSequence text = ((TextView) view).getText();
            if (text != null && text.length() > 0) {
                texts.add(text.toString());
            }
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                collectTexts(group.getChildAt(i), texts);
            }
        }
    }
}
