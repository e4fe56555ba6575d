/*
 * Collects the helpers the Robolectric tests share. They provide the application context and the
 * database built by the app's own module, and run repository calls on a separate thread. They also
 * drain AsyncTask and main-looper work, shift the stored last-active time, fake an enrolled
 * fingerprint and click popup-menu items. Further helpers fetch laid-out list rows and the shown
 * fragment. Most UI helpers end with settle, so callers can assert straight after.
 */
package com.ralraro;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.os.AsyncTask;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.ralraro.repository.RepositoryModule;
import com.ralraro.room.DatabaseModule;
import com.ralraro.room.RalraroDatabase;
import com.ralraro.screens.main.MainActivity;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowFingerprintManager;
import org.robolectric.shadows.ShadowWindowManagerImpl;

import java.util.Calendar;
import java.util.List;
import java.util.TimeZone;
import java.util.concurrent.Callable;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicReference;

/**
 * What the tests share: the database as the app builds it, work off the main thread (Room refuses
 * the main thread), and waiting for the app's AsyncTask work and the main looper.
 */
public final class RalraroTestSupport {

    /**
     * Static helpers only, so the class has no instances.
     */
    private RalraroTestSupport() {
    }

    public static Context context() {
        return RuntimeEnvironment.getApplication();
    }

    public static RalraroDatabase database() {
        // Built through the app's own module, so the tests use the database as the app configures
        // it.
        return new DatabaseModule().providePapDatabase(context());
    }

    public static RepositoryModule repositories() {
        return new RepositoryModule();
    }

    /**
     * Runs the call on a thread of its own and waits for it.
     */
    public static <T> T inBackground(final Callable<T> callable) {
        // Atomic references carry the result, or the exception thrown, from the worker thread back
        // to the caller.
        final AtomicReference<T> result = new AtomicReference<>();
        final AtomicReference<Exception> failure = new AtomicReference<>();
        Thread thread = new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    result.set(callable.call());
                } catch (Exception e) {
                    failure.set(e);
                }
            }
        });
        thread.start();
        try {
            // Waits at most 10 s; if the call is still running then, the method goes on and
            // returns whatever result has been set, null if none.
            thread.join(10000);
        } catch (InterruptedException e) {
            throw new IllegalStateException(e);
        }
        if (failure.get() != null) {
            // An exception from the call is rethrown here on the caller's thread, wrapped in
            // IllegalStateException.
            throw new IllegalStateException(failure.get());
        }
        return result.get();
    }

    /**
     * Waits until the AsyncTask work the app started is done and the main looper has run what it
     * posted, a few rounds, since one may start the other.
     */
    public static void settle() {
        for (int round = 0; round < 4; round++) {
            final CountDownLatch latch = new CountDownLatch(1);
            // The serial executor runs tasks one at a time in order, so this empty task runs only
            // after the app's earlier tasks, and its count-down marks them done.
            AsyncTask.SERIAL_EXECUTOR.execute(new Runnable() {
                @Override
                public void run() {
                    latch.countDown();
                }
            });
            try {
                latch.await(10, TimeUnit.SECONDS);
            } catch (InterruptedException e) {
                throw new IllegalStateException(e);
            }
            // Runs what those tasks posted to the main thread; four rounds cover a posted callback
            // that starts yet another task.
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    /**
     * A time zone in which the wall clock, which the app reads and the host can't set, now reads
     * hour:minute. A minute's last seconds are waited out first, so that the minute holds a while.
     */
    public static TimeZone zoneAt(int hour, int minute) {
        Calendar utc = Calendar.getInstance(TimeZone.getTimeZone("UTC"));
        // From second 45 on, sleep into the next minute, so that the zone stays right for at least
        // 45 s.
        if (utc.get(Calendar.SECOND) >= 45) {
            try {
                Thread.sleep((60 - utc.get(Calendar.SECOND)) * 1000L);
            } catch (InterruptedException e) {
                throw new IllegalStateException(e);
            }
            utc = Calendar.getInstance(TimeZone.getTimeZone("UTC"));
        }
        // Offset in minutes is the wanted time minus the UTC time, brought into -720..719. For
        // 9:30 with UTC at 22:10: 570 - 1330 + 720 = -40, floorMod gives 1400, minus 720 is 680,
        // so GMT+11:20.
        int offset = Math.floorMod(hour * 60 + minute - utc.get(Calendar.HOUR_OF_DAY) * 60 - utc.get(Calendar.MINUTE) + 720, 1440) - 720;
        // Sign and absolute value are written separately because the custom id needs one sign
        // before both hours and minutes, as in GMT-05:30.
        return TimeZone.getTimeZone(String.format("GMT%s%02d:%02d", offset < 0 ? "-" : "+", Math.abs(offset) / 60, Math.abs(offset) % 60));
    }

    /**
     * Lets that much time pass for the pin lock, which reads the real clock: the last-active time
     * it keeps moves that far back.
     */
    public static void awayFor(long millis) {
        SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(context());
        // Subtracting from the stored value makes the last activity look that much older, and a
        // missing key counts as 0; commit writes synchronously, so the next read sees the change.
        preferences.edit().putLong("LAST_ACTIVE_MILLIS", preferences.getLong("LAST_ACTIVE_MILLIS", 0) - millis).commit();
    }

    /**
     * A fingerprint reader with one fingerprint enrolled.
     */
    public static ShadowFingerprintManager enrolledFingerprint() {
        // All three are set: the system feature, detected hardware, and one enrolled fingerprint.
        shadowOf(context().getPackageManager()).setSystemFeature(PackageManager.FEATURE_FINGERPRINT, true);
        ShadowFingerprintManager fingerprints = Shadow.extract(context().getSystemService(Context.FINGERPRINT_SERVICE));
        fingerprints.setIsHardwareDetected(true);
        fingerprints.setDefaultFingerprints(1);
        return fingerprints;
    }

    public static MainActivity startMain() {
        // setup takes the activity through create, start and resume; settle then lets its first
        // loading finish.
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        settle();
        return activity;
    }

    /**
     * Picks the item with this title in the popup menu shown last.
     */
    public static void choosePopupItem(Activity activity, String title) {
        ShadowWindowManagerImpl windowManager = Shadow.extract(activity.getSystemService(Context.WINDOW_SERVICE));
        List<View> windows = windowManager.getViews();
        // The popup is taken to be the window added last, and its list is found by a depth-first
        // search of that view tree.
        ListView menu = findListView(windows.get(windows.size() - 1));
        for (int i = 0; i < menu.getAdapter().getCount(); i++) {
            if (menu.getAdapter().getItem(i).toString().equals(title)) {
                // Every item whose title matches is clicked, with no item view passed.
                menu.performItemClick(null, i, i);
            }
        }
        settle();
    }

    private static ListView findListView(View view) {
        if (view instanceof ListView) {
            return (ListView) view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                ListView found = findListView(((ViewGroup) view).getChildAt(i));
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /**
     * The item view at that position of a list, laid out on a screen-sized area.
     */
    public static View row(RecyclerView list, int position) {
        // Measuring and laying out at 480 by 800 px makes the list create view holders; a position
        // outside that area has no holder, and the lookup then returns null.
        list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 480, 800);
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    public static Fragment shownFragment(MainActivity activity) {
        // Applies committed but pending fragment transactions, so the container holds the latest
        // fragment when it is looked up.
        activity.getSupportFragmentManager().executePendingTransactions();
        return activity.getSupportFragmentManager().findFragmentById(R.id.containerLayout);
    }
}
