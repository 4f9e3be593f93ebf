package com.milefen.b2b2c.buyer;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.View;

import com.facebook.imagepipeline.core.NativeCodeSetup;

import org.junit.After;
import org.junit.Before;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.time.Duration;
import java.util.concurrent.Callable;

import stubserver.StubServer;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

/**
 * Runs the app as a phone would, against the stand-in shop server on 127.0.0.1:8080 (the app's
 * http_url), which is started once and reseeded before each test.
 */
public abstract class ShopTest {

    protected static StubServer server;
    protected ActivityController<? extends Activity> controller;

    @Before
    public void startServer() {
        // This host has no native libraries: Fresco resizes images with its Java transcoder.
        NativeCodeSetup.setUseNativeCode(false);
        if (server == null) {
            server = StubServer.start(8080);
        }
        server.reset();
    }

    @After
    public void closeActivity() {
        if (controller != null) {
            controller.pause().stop().destroy();
        }
    }

    protected Context context() {
        return RuntimeEnvironment.getApplication();
    }

    /** Signs in as a user of the seed data, as registering would leave the preferences. */
    protected void signIn(String userId, String token) {
        context().getSharedPreferences("user", Context.MODE_PRIVATE).edit()
                .putString("user_id", userId).putString("token", token).commit();
    }

    /** Starts the launcher activity through the launcher intent, as the home screen does. */
    @SuppressWarnings("unchecked")
    protected <T extends Activity> T launch() throws Exception {
        Intent intent = context().getPackageManager().getLaunchIntentForPackage(context().getPackageName());
        Class<T> type = (Class<T>) Class.forName(intent.getComponent().getClassName());
        ActivityController<T> c = Robolectric.buildActivity(type, intent);
        controller = c;
        T activity = c.setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        return activity;
    }

    /** Lets the main thread run until the condition holds, such as a server reply handled. */
    protected void idleUntil(Callable<Boolean> condition) throws Exception {
        long deadline = System.currentTimeMillis() + 10000;
        while (!condition.call()) {
            if (System.currentTimeMillis() > deadline) {
                fail("timed out waiting");
            }
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    /** A tap, a second after the last one, so the click throttle lets it through. */
    protected void tap(View view) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        view.performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Builds the activity that from has just started, as the system would. */
    @SuppressWarnings("unchecked")
    protected <T extends Activity> T started(Activity from) throws Exception {
        Intent intent = shadowOf(from).getNextStartedActivity();
        Class<T> type = (Class<T>) Class.forName(intent.getComponent().getClassName());
        T activity = Robolectric.buildActivity(type, intent).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        return activity;
    }

    /**
     * Taps send, which asks the stand-in server for an SMS code to mobile, waits until the reply
     * has started the button's countdown, and returns the code from the server's log.
     */
    protected String smsCode(final View send, String mobile) throws Exception {
        final java.io.PrintStream out = System.out;
        final java.io.ByteArrayOutputStream log = new java.io.ByteArrayOutputStream();
        System.setOut(new java.io.PrintStream(new java.io.OutputStream() {
            @Override
            public void write(int b) {
                log.write(b);
                out.write(b);
            }
        }, true, "UTF-8"));
        try {
            final java.util.regex.Pattern sms = java.util.regex.Pattern.compile("\\[SMS\\] to " + mobile + ": (\\d+)");
            tap(send);
            idleUntil(() -> sms.matcher(log.toString("UTF-8")).find() && !send.isEnabled());
            java.util.regex.Matcher m = sms.matcher(log.toString("UTF-8"));
            m.find();
            return m.group(1);
        } finally {
            System.setOut(out);
        }
    }

    /**
     * AppCompat 23's TintResources comes from Resources' deprecated constructor, which gives it the
     * JVM's system class loader. Under Robolectric that loader's framework classes are not the
     * sandbox's, so a framework drawable named by its class (the loading dialog's spinner) fails to
     * inflate through it; on a phone both loaders hold the same framework classes. Inflating the
     * spinner once through the application's resources caches the sandbox's class for it.
     */
    @Before
    public void cacheSpinnerDrawable() {
        new android.widget.ProgressBar(context());
    }

    /**
     * Waits until every request sent has been answered and its reply handled, so that no reply
     * reaches the screens of the next test.
     */
    protected void awaitReplies() throws Exception {
        java.lang.reflect.Field field = com.milefen.b2b2c.buyer.network.RequestQueue.class.getDeclaredField("executor");
        field.setAccessible(true);
        final java.util.concurrent.ThreadPoolExecutor pool = (java.util.concurrent.ThreadPoolExecutor)
                field.get(com.milefen.b2b2c.buyer.util.CacheManager.getInstance(context()).getStore());
        idleUntil(() -> {
            boolean sent = pool.getActiveCount() == 0 && pool.getQueue().isEmpty();
            shadowOf(Looper.getMainLooper()).idle();
            return sent && pool.getActiveCount() == 0 && pool.getQueue().isEmpty();
        });
    }
}
