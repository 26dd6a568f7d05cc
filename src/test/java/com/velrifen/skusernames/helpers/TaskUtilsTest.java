/*
 * Checks that UNTaskUtils and UNOfflineTaskUtils run the listener's work away from the main thread
 * and hand its result back on the main looper's thread with the loading dialog closed. It also
 * checks that each task cancels itself, closes the dialog and toasts its own message once its
 * TIMEOUT passes on the main looper. One Listener class serves both task kinds. Its latch count
 * decides whether the work returns at once (0) or blocks (1), which is how the timeout path is
 * reached.
 */
package com.velrifen.skusernames.helpers;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.os.Looper;
import android.view.View;

import com.velrifen.skusernames.R;
import com.velrifen.skusernames.TestSupport;

import java.time.Duration;
import java.util.Collections;
import java.util.Map;
import java.util.concurrent.CountDownLatch;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class TaskUtilsTest {

    /** Both task kinds share one listener shape; this one records where its calls ran. */
    static class Listener implements UNAsyncTaskListener, UNOfflineAsyncTaskListener {
        /**
         * Counted from hold, and nothing in these tests counts it down, so a hold of 0 lets doing
         * return at once and a hold of 1 keeps it waiting until the task is ended from outside.
         */
        final CountDownLatch release;
        Thread doingThread;
        Thread completedThread;
        Object result;

        Listener(int hold) {
            release = new CountDownLatch(hold);
        }

        Object doing(Object params) {
            doingThread = Thread.currentThread();
            try {
                release.await();
            } catch (InterruptedException e) {
                // An interrupted wait ends the work with null, which assertHandedBack's wait for a
                // non-null result would never accept.
                return null;
            }
            // The returned text encodes its input, so params "a" gives "done a", the value the
            // tests expect back.
            return "done " + params;
        }

        @Override
        public Object onTaskDoing(Map<String, String> params) {
            // The map form reads only key "k", so the online test's singleton map {k=a} also
            // yields "done a".
            return doing(params.get("k"));
        }

        @Override
        public Object onTaskDoing(Object params) {
            return doing(params);
        }

        @Override
        public void onTaskCompleted(Object result) {
            // Recorded so assertHandedBack can compare it with the main looper's thread and with
            // the thread that ran doing.
            completedThread = Thread.currentThread();
            this.result = result;
        }

        @Override
        public void onTaskCompletedWithView(Object result, View pView) { }
    }

    /** The loading dialog shows until the listener has its result, handed back on the UI thread. */
    static void assertHandedBack(Listener listener, String expected) throws Exception {
        // Taken before waiting, while the task is still running, so it is the dialog the task
        // opened.
        Dialog loading = ShadowDialog.getLatestDialog();
        assertTrue(loading.isShowing());
        TestSupport.awaitUi(() -> listener.result != null);
        assertEquals(expected, listener.result);
        // The result must arrive on the main looper's thread, and on a different thread from the
        // one that did the work.
        assertSame(Looper.getMainLooper().getThread(), listener.completedThread);
        assertNotSame(listener.completedThread, listener.doingThread);
        // By the time the result is delivered, the dialog must already be dismissed.
        assertFalse(loading.isShowing());
    }

    @Test
    public void handsTheResultBackOnTheUiThreadAndClosesTheLoadingDialog() throws Exception {
        Activity activity = Robolectric.setupActivity(Activity.class);
        Listener online = new Listener(0);
        UNTaskUtils task = new UNTaskUtils(activity, online);
        task.setShowProgressDialog(true);
        task.execute(Collections.singletonMap("k", "a"));
        assertHandedBack(online, "done a");

        Listener offline = new Listener(0);
        new UNOfflineTaskUtils(activity, offline).execute("b");
        assertHandedBack(offline, "done b");
    }

    @Test
    public void toastsItsTimeoutMessageWhenTheTimeRunsOut() throws Exception {
        Activity activity = Robolectric.setupActivity(Activity.class);
        UNTaskUtils task = new UNTaskUtils(activity, new Listener(1));
        task.setShowProgressDialog(true);
        task.execute(Collections.singletonMap("k", "a"));
        // Moves the main looper's clock forward by the full TIMEOUT in milliseconds while the
        // blocked listener still holds the work open, so only the timeout can end the task.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(UNTaskUtils.TIMEOUT));
        assertTrue(task.isCancelled());
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        // The online task uses connection_timeout_message, while the offline one further down uses
        // timeout_message_task, so each toast is checked against its own string.
        assertEquals(activity.getString(R.string.connection_timeout_message), ShadowToast.getTextOfLatestToast());

        UNOfflineTaskUtils offline = new UNOfflineTaskUtils(activity, new Listener(1));
        offline.execute("b");
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(UNOfflineTaskUtils.TIMEOUT));
        assertTrue(offline.isCancelled());
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        assertEquals(activity.getString(R.string.timeout_message_task), ShadowToast.getTextOfLatestToast());
    }
}
