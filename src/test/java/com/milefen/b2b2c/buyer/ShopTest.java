/*
 * Base for every app test here: before each test the StubServer on port 8080 is reseeded, and
 * fragment statics and the click throttle are cleared. Activities open through helpers that record
 * them, so the @After step can close them newest first once no request is pending. All waiting
 * polls a condition while idling the main looper, and each tap first advances the looper clock a
 * second so the throttle lets it through. Higher-level helpers sign in, read SMS codes from the
 * server's console output, submit a cloud order, and type on the app's secure keyboard.
 */
package com.milefen.b2b2c.buyer;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import com.facebook.imagepipeline.core.NativeCodeSetup;
import com.lorvatix.mobile.keyboard.KeyButton;
import com.lorvatix.mobile.keyboard2.BaseKeyboard;
import com.milefen.b2b2c.buyer.network.RequestQueue;
import com.milefen.b2b2c.buyer.util.CacheManager;
import com.milefen.b2b2c.buyer.util.ClickThrottle;

import org.junit.After;
import org.junit.Before;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowWindowManagerImpl;

import java.io.File;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.ThreadPoolExecutor;

import stubserver.StubServer;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

/**
 * Runs the app as a phone would, against the stand-in shop server on 127.0.0.1:8080 (the app's
 * http_url), which is started once and reseeded before each test.
 */
public abstract class ShopTest {

    /**
     * Static so that one server outlives each test instance, since JUnit builds a new instance for
     * every test method.
     */
    protected static StubServer server;
    /**
     * Set only by launch(), not by open() or started(), so it holds the activity of the latest
     * launch.
     */
    protected ActivityController<? extends Activity> controller;
    /**
     * Every controller open() built, in order of opening, so closeActivity can tear them down in
     * reverse.
     */
    private final List<ActivityController<? extends Activity>> opened = new ArrayList<ActivityController<? extends Activity>>();

    @Before
    public void startServer() {
        // This host has no native libraries: Fresco resizes images with its Java transcoder.
        NativeCodeSetup.setUseNativeCode(false);
        // Started on first use only; later tests reuse the running server and just reset its data.
        if (server == null) {
            server = StubServer.start(8080);
        }
        server.reset();
    }

    /**
     * Each test starts as a new process would: the app's static screens (its getInstance()
     * fragments and their badges) and the tap throttle's last tap are left from no earlier test.
     */
    @Before
    public void freshProcess() throws Exception {
        // Lists the compiled fragment package as a directory, which needs the classes unpacked on
        // disk, because a File is built from the resource URI.
        File dir = new File(ShopTest.class.getResource("/com/milefen/b2b2c/buyer/fragment").toURI());
        for (String name : dir.list()) {
            // Strips the .class suffix to get the binary name, so nested classes such as Outer$1
            // load the same way.
            Class<?> type = Class.forName("com.milefen.b2b2c.buyer.fragment." + name.replace(".class", ""));
            for (Field field : type.getDeclaredFields()) {
                int modifiers = field.getModifiers();
                // Clears only non-final static fields that hold the fragment's own type, such as a
                // getInstance() singleton, or a view; other statics keep their values.
                if (Modifier.isStatic(modifiers) && !Modifier.isFinal(modifiers)
                        && (field.getType() == type || View.class.isAssignableFrom(field.getType()))) {
                    // setAccessible lets private fields be cleared; the null receiver is allowed
                    // because the field is static.
                    field.setAccessible(true);
                    field.set(null, null);
                }
            }
        }
        // Cleared so that the first tap of a test is judged as if no tap came before it.
        Field hasAllowed = ClickThrottle.class.getDeclaredField("hasAllowed");
        hasAllowed.setAccessible(true);
        hasAllowed.setBoolean(null, false);
    }

    /** Closes every activity the test opened, once no reply of the test is left to handle. */
    @After
    public void closeActivity() throws Exception {
        // Waits first so that no reply is handled by an activity that is already destroyed.
        idleUntilRequestsDone();
        // Newest first, so an activity started from another is closed before the one that started
        // it.
        for (int i = opened.size() - 1; i >= 0; i--) {
            opened.get(i).pause().stop().destroy();
        }
    }

    protected Context context() {
        return RuntimeEnvironment.getApplication();
    }

    /** Signs in as a user of the seed data, as registering would leave the preferences. */
    protected void signIn(String userId, String token) {
        // commit() writes at once, so the app sees the signed-in user as soon as it reads the
        // preferences.
        context().getSharedPreferences("user", Context.MODE_PRIVATE).edit()
                .putString("user_id", userId).putString("token", token).commit();
    }

    /** Starts the launcher activity through the launcher intent, as the home screen does. */
    @SuppressWarnings("unchecked")
    protected <T extends Activity> T launch() throws Exception {
        // The entry activity is read from the manifest's launcher intent rather than named, so the
        // test follows whatever activity the app declares.
        Intent intent = context().getPackageManager().getLaunchIntentForPackage(context().getPackageName());
        Class<T> type = (Class<T>) Class.forName(intent.getComponent().getClassName());
        controller = open(type, intent);
        return (T) controller.get();
    }

    /** Builds and shows the activity of type for the intent, as the system would. */
    protected <T extends Activity> ActivityController<T> open(Class<T> type, Intent intent) {
        ActivityController<T> c = Robolectric.buildActivity(type, intent);
        opened.add(c);
        // setup() runs create, start, post-create, resume and visible; idling afterwards runs
        // whatever those steps posted to the main thread.
        c.setup();
        shadowOf(Looper.getMainLooper()).idle();
        return c;
    }

    /** Lets the main thread run until the condition holds, such as a server reply handled. */
    protected void idleUntil(Callable<Boolean> condition) throws Exception {
        // Ten seconds of wall time, not looper time, because replies come from the server on real
        // threads.
        long deadline = System.currentTimeMillis() + 10000;
        while (!condition.call()) {
            if (System.currentTimeMillis() > deadline) {
                fail("timed out waiting");
            }
            // Sleeps 20 ms so background threads can deliver, then runs what they posted to the
            // main looper before checking the condition again.
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    /** A tap, a second after the last one, so the click throttle lets it through. */
    protected void tap(View view) {
        // Advances the looper clock one second without waiting in real time; work posted to run
        // within that second runs too.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        view.performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Builds the activity that from has just started, as the system would. */
    @SuppressWarnings("unchecked")
    protected <T extends Activity> T started(Activity from) throws Exception {
        // Takes the next started intent off the shadow's queue, so each started activity can be
        // opened only once.
        Intent intent = shadowOf(from).getNextStartedActivity();
        Class<T> type = (Class<T>) Class.forName(intent.getComponent().getClassName());
        return open(type, intent).get();
    }

    /**
     * Taps send, which asks the stand-in server for an SMS code to mobile, waits until the reply
     * has started the button's countdown, and returns the code from the server's log.
     */
    protected String smsCode(final View send, String mobile) throws Exception {
        return smsCode(mobile, () -> {
            tap(send);
            // The send button turns disabled once the reply has started its countdown, which marks
            // the code as sent.
            idleUntil(() -> !send.isEnabled());
            return null;
        });
    }

    /** Runs send, which has the stand-in server send an SMS code to mobile, and returns the code from its log. */
    protected String smsCode(String mobile, Callable<?> send) throws Exception {
        // Keeps the real stdout so it can be restored afterwards and can still receive every
        // echoed byte.
        final java.io.PrintStream out = System.out;
        final java.io.ByteArrayOutputStream log = new java.io.ByteArrayOutputStream();
        // Copies every byte both to the buffer and to the console, with autoflush on and UTF-8 so
        // the log decodes the way it was written.
        System.setOut(new java.io.PrintStream(new java.io.OutputStream() {
            @Override
            public void write(int b) {
                log.write(b);
                out.write(b);
            }
        }, true, "UTF-8"));
        try {
            // Captures the digit run after the colon; for example, 4821 from a line "[SMS] to
            // <mobile>: 4821".
            final java.util.regex.Pattern sms = java.util.regex.Pattern.compile("\\[SMS\\] to " + mobile + ": (\\d+)");
            send.call();
            java.util.regex.Matcher m = sms.matcher(log.toString("UTF-8"));
            // When no line matched, find() returns false and group(1) then throws
            // IllegalStateException, which fails the test.
            m.find();
            return m.group(1);
        } finally {
            // Restored in finally so that a failing send does not leave stdout captured for later
            // tests.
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
        // Only the construction matters; the bar itself is discarded.
        new android.widget.ProgressBar(context());
    }

    /**
     * Lets the main thread run until no request is queued or running and every reply has been
     * handled, for screens whose replies start further requests.
     */
    protected void idleUntilRequestsDone() throws Exception {
        // Reads the queue's private executor by reflection; CacheManager's store is that
        // RequestQueue.
        Field executor = RequestQueue.class.getDeclaredField("executor");
        executor.setAccessible(true);
        final ThreadPoolExecutor pool = (ThreadPoolExecutor) executor.get(CacheManager.getInstance(context()).getStore());
        // A worker that has just been handed or has taken a request counts as neither queued nor
        // active until it starts it, but it is running then: the pool is done when none of its
        // threads (the app names them request-N) runs, none is active and nothing is queued.
        idleUntil(() -> {
            for (Thread thread : Thread.getAllStackTraces().keySet()) {
                if (thread.getName().startsWith("request-") && thread.getState() == Thread.State.RUNNABLE) {
                    return false;
                }
            }
            // All must hold at once: no task running, none waiting, and no message due on the main
            // looper, since a handled reply can post more work or start another request.
            return pool.getActiveCount() == 0 && pool.getQueue().isEmpty()
                    && shadowOf(Looper.getMainLooper()).isIdle();
        });
    }

    /**
     * Signs in user 1 and, from the launcher, puts the whole cloud cart (15 shares, 15.00) into an
     * order and submits it: the order's payment choice shows.
     */
    protected com.milefen.b2b2c.buyer.activity.MainActivity submitCloudOrder() throws Exception {
        // User 1 with token t1 comes from the server's seed data.
        signIn("1", "t1");
        final com.milefen.b2b2c.buyer.activity.MainActivity activity = launch();
        tap(activity.findViewById(R.id.index_cloud_purchase));
        // Each tab change starts requests, so every step that loads waits for the queue before the
        // next tap.
        idleUntilRequestsDone();
        tap(activity.findViewById(R.id.go_login));
        idleUntilRequestsDone();
        tap(activity.findViewById(R.id.relativeLayout_edit));
        tap(activity.findViewById(R.id.btn_cloud_purchase_cart));
        tap(activity.findViewById(R.id.order_submit));
        // Submitting ends in a reply that switches the current fragment, so the wait is on the
        // fragment rather than on the queue.
        idleUntil(() -> activity.getCurrentFragment() instanceof com.milefen.b2b2c.buyer.fragment.PayChoiceFragment);
        return activity;
    }

    /** The secure keyboard's key ids: done, to the number pad, from the pad back to the letters. */
    private static final int DONE = 101, TO_PAD = 102, PAD_TO_LETTERS = 103;

    /**
     * Types a password of letters then digits on the secure keyboard of screen, as a person would:
     * a touch on the field opens it, the letters are on its first page, the digits on its pad, and
     * its done key on the letters closes it.
     */
    protected void typePassword(Activity screen, View field, String password) {
        // A touch at (10, 10) inside the field, not a click, is what opens the keyboard.
        tapAt(field, 10, 10);
        for (char c : password.toCharArray()) {
            // Switches to the pad before a digit only while the switch key is present, that is,
            // while the letters page shows; on the pad that key is absent, so no switch is tapped.
            if (Character.isDigit(c) && secureKeyboard(screen).findViewById(TO_PAD) != null) {
                tapKey(screen, secureKeyboard(screen).findViewById(TO_PAD));
            }
            // Looked up afresh for every character, because the visible keyboard can change after
            // a page switch.
            BaseKeyboard keyboard = secureKeyboard(screen);
            for (int i = 0; i < keyboard.getChildCount(); i++) {
                View key = keyboard.getChildAt(i);
                // A character with no key of that label is skipped without any error.
                if (key instanceof KeyButton && String.valueOf(c).equals(((KeyButton) key).label)) {
                    tapKey(screen, key);
                    break;
                }
            }
        }
        // Done is only on the letters page, so after a final digit the pad is switched back first.
        if (secureKeyboard(screen).findViewById(DONE) == null) {
            tapKey(screen, secureKeyboard(screen).findViewById(PAD_TO_LETTERS));
        }
        tapKey(screen, secureKeyboard(screen).findViewById(DONE));
    }

    /** The secure keyboard showing over the screen. */
    private static BaseKeyboard secureKeyboard(Activity screen) {
        // Searches the direct children of every window the screen's window manager holds; the
        // first visible keyboard found wins.
        for (View window : ((ShadowWindowManagerImpl) Shadow.extract(screen.getWindowManager())).getViews()) {
            for (int i = 0; window instanceof ViewGroup && i < ((ViewGroup) window).getChildCount(); i++) {
                View child = ((ViewGroup) window).getChildAt(i);
                if (child instanceof BaseKeyboard && child.getVisibility() == View.VISIBLE) {
                    return (BaseKeyboard) child;
                }
            }
        }
        // Thrown when no keyboard is visible, for example when the touch on the field did not open
        // one.
        throw new AssertionError("no keyboard showing");
    }

    private static void tapKey(Activity screen, View key) {
        // Taps the key's centre in keyboard coordinates; for example, a key 80 wide with its left
        // edge at 160 is tapped at x 200.
        tapAt(secureKeyboard(screen), key.getLeft() + key.getWidth() / 2f, key.getTop() + key.getHeight() / 2f);
    }

    private static void tapAt(View view, float x, float y) {
        // Down and up share one timestamp, so the gesture counts as an instant tap rather than a
        // long press.
        long now = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, x, y, 0));
        shadowOf(Looper.getMainLooper()).idle();
    }
}
