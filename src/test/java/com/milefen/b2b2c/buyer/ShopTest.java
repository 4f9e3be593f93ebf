package com.milefen.b2b2c.buyer;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.os.Looper;
import android.view.View;

import com.facebook.imagepipeline.core.NativeCodeSetup;
import com.milefen.b2b2c.buyer.util.ClickThrottle;

import org.junit.After;
import org.junit.Before;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.lang.reflect.Field;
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

    /**
     * AppCompat's resources of an activity take the system class loader, which here is the JVM's:
     * it loads framework drawables such as the loading dialog's spinner apart from the Android
     * classes, and they fail. This gives them the app's class loader, whose classes they are.
     */
    protected void useAppClassLoader(Activity activity) throws Exception {
        Resources resources = activity.getResources();
        Field classLoader = Resources.class.getDeclaredField("mClassLoader");
        classLoader.setAccessible(true);
        classLoader.set(resources, context().getClassLoader());
        Field inflater = Resources.class.getDeclaredField("mDrawableInflater");
        inflater.setAccessible(true);
        inflater.set(resources, null);
    }

    /**
     * Every test's clock starts at the same time, so the tap throttle forgets the last tap of the
     * test before (else a first tap at the same clock time as that one is dropped).
     */
    @Before
    public void forgetLastTap() throws Exception {
        Field hasAllowed = ClickThrottle.class.getDeclaredField("hasAllowed");
        hasAllowed.setAccessible(true);
        hasAllowed.setBoolean(null, false);
    }
}
