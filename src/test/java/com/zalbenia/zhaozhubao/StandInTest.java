/*
 * Gives Robolectric tests a live Backend for the whole class, plus a routine around each test.
 * Before each test it primes native bitmap buffers. After each test it waits until the shared
 * OkHttp client has no running or queued calls, then drains the main looper, so callbacks land in
 * the test that caused them. Helpers drive a pull gesture, put a user into AppApplication, and
 * poll a condition while real background threads run.
 */
package com.zalbenia.zhaozhubao;

import android.graphics.Bitmap;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import com.google.gson.Gson;
import com.squareup.okhttp.Dispatcher;
import com.zalbenia.zhaozhubao.bean.UserBean;
import com.zalbenia.zhaozhubao.http.OkHttpClientManager;
import com.zalbenia.zhaozhubao.standin.Backend;

import org.junit.After;
import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.nio.ByteBuffer;
import java.time.Duration;
import java.util.function.BooleanSupplier;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Base of the tests that run the app's own classes against the stand-in server. */
@RunWith(RobolectricTestRunner.class)
public abstract class StandInTest {
    /**
     * One server per test class, shared by its tests; subclasses seed and inspect its data
     * directly.
     */
    protected static Backend backend;

    @BeforeClass
    public static void startBackend() throws Exception {
        backend = new Backend();
        backend.start();
    }

    /**
     * Native graphics looks up its NIO buffer classes on first use; done here on the test's thread, it is
     * not first done on an image loader's thread, where the look-up can fail and abort the JVM.
     */
    @Before
    public void lookUpBufferClasses() {
        // One ARGB_8888 pixel takes 4 bytes, so the buffer is exactly large enough.
        Bitmap.createBitmap(1, 1, Bitmap.Config.ARGB_8888).copyPixelsToBuffer(ByteBuffer.allocate(4));
    }

    /** Lets the requests a test left running answer within it, not in the next test. */
    @After
    public void finishRequests() {
        Dispatcher dispatcher = OkHttpClientManager.getClient().getDispatcher();
        // Polls through waitFor, so a request that never ends fails the test after waitFor's 10 s
        // limit.
        waitFor(() -> dispatcher.getRunningCallCount() + dispatcher.getQueuedCallCount() == 0);
        // Then runs the main-thread callbacks that those replies posted.
        shadowOf(Looper.getMainLooper()).idle();
    }

    @AfterClass
    public static void stopBackend() {
        backend.stop();
    }

    /** Pulls the view's content down past its header and lets go, as a finger would. */
    protected static void pull(View frame) {
        long t = SystemClock.uptimeMillis();
        frame.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 100, 10, 0));
        // Thirty moves, 20 px apart from y 30 to 610, with event times rising in step. The view
        // sees a steady drag of 600 px in total from the down at y 10.
        for (int y = 30; y <= 610; y += 20) {
            frame.dispatchTouchEvent(MotionEvent.obtain(t, t + y, MotionEvent.ACTION_MOVE, 100, y, 0));
        }
        frame.dispatchTouchEvent(MotionEvent.obtain(t, t + 700, MotionEvent.ACTION_UP, 100, 610, 0));
    }

    /** Signs a user in as the log-in screen leaves it: the user kept by AppApplication. */
    protected static void signIn(String userId) {
        // The id is pasted into the JSON unescaped, so it must not contain quotes or backslashes.
        // The fixed fields give every signed-in test the same status values.
        AppApplication.getInstance().setUser(new Gson().fromJson(
                "{\"id\":\"" + userId + "\",\"user_type\":1,\"status\":1,\"verify_status\":4}", UserBean.class));
    }

    /**
     * Runs the main looper, its clock moving on with real time, until the condition holds, as replies
     * arrive from the server's threads.
     */
    protected static void waitFor(BooleanSupplier condition) {
        // Ten seconds of wall time. Each round moves the looper's clock 10 ms and sleeps 10 ms, so
        // network threads can deliver.
        long end = System.currentTimeMillis() + 10000;
        while (!condition.getAsBoolean()) {
            assertTrue("timed out", System.currentTimeMillis() < end);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10));
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }
}
