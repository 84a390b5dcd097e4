package com.miritix.whatsjoke;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.AsyncTask;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.content.LocalBroadcastManager;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.miritix.whatsjoke.db.DBService;
import com.miritix.whatsjoke.db.OpenDB;
import com.miritix.whatsjoke.http.HttpConnect;
import com.miritix.whatsjoke.jokes.TopFavDataManager;

import java.io.File;
import java.lang.reflect.Field;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.ThreadPoolExecutor;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNetworkInfo;

/**
 * Starts the app as the phone does and drives it with touches and keys. The app keeps static
 * state from one test to the next; it is reset here, not in the app.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestBase {

    @Before
    public void resetApp() throws Exception {
        DataCenter.getInstance().clearAll();
        setStatic(DBService.class, "service", null);
        setStatic(TopFavDataManager.class, "manager", null);
        setStatic(HttpConnect.class, "selectedFlag", false);
        setStatic(LocalBroadcastManager.class, "mInstance", null);
        // No test reaches the app's real server: a closed local port unless a test starts the stand-in.
        System.setProperty("whatsjoke.api.host", "localhost:9");
    }

    static void setStatic(Class<?> type, String name, Object value) throws Exception {
        Field field = type.getDeclaredField(name);
        field.setAccessible(true);
        field.set(null, value);
    }

    /** The manifest's launcher activity, started with the launcher's intent, start-up run. */
    protected Activity startApp() throws Exception {
        Intent launch = RuntimeEnvironment.getApplication().getPackageManager()
                .getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName());
        Class<? extends Activity> launcher = Class.forName(launch.getComponent().getClassName()).asSubclass(Activity.class);
        Activity activity = Robolectric.buildActivity(launcher, launch).setup().get();
        idle(500);
        return activity;
    }

    /** Lets the app's clock run on by ms, waiting for its background tasks as it goes. */
    protected static void idle(long ms) throws InterruptedException {
        for (long t = 0; t < ms; t += 100) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            settle();
        }
    }

    /** Waits until no AsyncTask runs and the main thread has nothing left to do now. */
    protected static void settle() throws InterruptedException {
        ThreadPoolExecutor pool = (ThreadPoolExecutor) AsyncTask.THREAD_POOL_EXECUTOR;
        for (int quiet = 0; quiet < 3; ) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
            quiet = pool.getActiveCount() == 0 && pool.getQueue().isEmpty() ? quiet + 1 : 0;
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Waits, with the app's clock standing, until the condition holds (10 s at most). */
    protected static boolean await(Callable<Boolean> condition) throws Exception {
        for (int i = 0; i < 200; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.call()) {
                return true;
            }
            Thread.sleep(50);
        }
        return false;
    }

    /** A finger down and up on the view, as on its middle. */
    protected static void tap(View view) {
        long now = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 5, 5, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, 5, 5, 0));
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * A finger pulling the list down from its top and letting go; the list then loads. While the
     * page is on its way the list is laid out again one pixel shorter, as when the screen around
     * it changes size.
     */
    protected static void pull(PullToRefreshListView list) throws Exception {
        pageOnItsWay(list);
        ListView rows = list.getRefreshableView();
        rows.layout(rows.getLeft(), rows.getTop(), rows.getRight(), rows.getBottom() - 1);
        idle(1500);
    }

    /**
     * The pull's gesture; the app's clock then runs until the page load starts on a worker (the
     * database held busy till then), and the main thread waits (2 s at most) for that worker.
     */
    protected static void pageOnItsWay(PullToRefreshListView list) throws Exception {
        ThreadPoolExecutor pool = (ThreadPoolExecutor) AsyncTask.THREAD_POOL_EXECUTOR;
        long tasks = pool.getTaskCount();
        long now = SystemClock.uptimeMillis();
        synchronized (OpenDB.detail_writeLock) {
            list.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 10, 10, 0));
            for (int y = 30; y <= 600; y += 30) {
                list.dispatchTouchEvent(MotionEvent.obtain(now, now + y, MotionEvent.ACTION_MOVE, 10, y, 0));
            }
            list.dispatchTouchEvent(MotionEvent.obtain(now, now + 700, MotionEvent.ACTION_UP, 10, 600, 0));
            for (int i = 0; i < 200 && pool.getTaskCount() == tasks; i++) {
                shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10));
            }
        }
        for (int i = 0; i < 200 && pool.getCompletedTaskCount() < pool.getTaskCount(); i++) {
            Thread.sleep(10);
        }
    }

    /** The rows of joke_list_view that show a joke, top first. */
    protected static List<View> rows(View root) {
        ListView list = ((PullToRefreshListView) root.findViewById(R.id.joke_list_view)).getRefreshableView();
        List<View> rows = new ArrayList<View>();
        for (int i = 0; i < list.getChildCount(); i++) {
            if (list.getChildAt(i).findViewById(R.id.detail_title) != null) {
                rows.add(list.getChildAt(i));
            }
        }
        return rows;
    }

    protected static String title(View row) {
        return ((TextView) row.findViewById(R.id.detail_title)).getText().toString();
    }

    /** A column of one joke in the app's own copy of joke_db. */
    protected static long jokeColumn(int id, String column) {
        return queryLong("SELECT " + column + " FROM jokes WHERE _id = ?", String.valueOf(id));
    }

    /** The joke of that title in the app's copy of joke_db. */
    protected static int jokeId(String title) {
        return (int) queryLong("SELECT _id FROM jokes WHERE title = ?", title);
    }

    /** The first value of the query's first row in the app's copy of joke_db. */
    protected static long queryLong(String sql, String... args) {
        SQLiteDatabase db = openDb();
        try (Cursor c = db.rawQuery(sql, args)) {
            c.moveToFirst();
            return c.getLong(0);
        } finally {
            db.close();
        }
    }

    protected static void setJoke(int id, String column, long value) {
        SQLiteDatabase db = openDb();
        ContentValues values = new ContentValues();
        values.put(column, value);
        db.update("jokes", values, "_id = ?", new String[] {String.valueOf(id)});
        db.close();
    }

    private static SQLiteDatabase openDb() {
        DBService.getInstance();
        File file = new File(RuntimeEnvironment.getApplication().getApplicationInfo().dataDir, "joke_db");
        return SQLiteDatabase.openDatabase(file.getPath(), null, SQLiteDatabase.OPEN_READWRITE);
    }

    /** The phone joins a Wi-Fi network, which the app's server calls wait for. */
    static void wifiOn() {
        ConnectivityManager connectivity = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(connectivity).setNetworkInfo(ConnectivityManager.TYPE_WIFI, ShadowNetworkInfo.newInstance(
                NetworkInfo.DetailedState.CONNECTED, ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
    }

    protected static PopupWindow latestPopup() {
        return shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
    }
}
