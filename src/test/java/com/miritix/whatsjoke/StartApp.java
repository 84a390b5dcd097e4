/*
 * Boots the manifest's launcher activity under Robolectric with Wi-Fi on and runs five seconds of
 * app time while letting AsyncTask work finish. It then prints the favourite count, tab titles,
 * visible joke titles and any showing prompt, and draws the decor view into a PNG.
 */
package com.miritix.whatsjoke;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;


import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

/**
 * Starts the app as the phone does (the manifest's application and launcher activity, the phone
 * on Wi-Fi), prints what the main screen shows and saves a picture of it as
 * target/main-screen.png. Not part of the plain test run: mvn test -Dtest=StartApp
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp {

    @Test
    public void start() throws Exception {
        android.content.Context context = RuntimeEnvironment.getApplication();
        AppTestBase.wifiOn();
        // The package manager supplies the launch intent, so the activity started is whichever one
        // the manifest marks as launcher.
        Intent launch = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        Class<? extends Activity> launcher = Class.forName(launch.getComponent().getClassName()).asSubclass(Activity.class);
        // setup() takes the activity through create, start and resume, so its views exist and are
        // laid out before the loop.
        Activity main = Robolectric.buildActivity(launcher, launch).setup().get();
        // Five seconds of the app's time, its background tasks done as they come.
        java.util.concurrent.ThreadPoolExecutor tasks = (java.util.concurrent.ThreadPoolExecutor) android.os.AsyncTask.THREAD_POOL_EXECUTOR;
        // Fifty steps of 100 ms of looper time make five seconds. After each step, the inner loop
        // sleeps 20 ms of real time and drains the main looper, at least once, until no AsyncTask
        // thread is active, so the results those tasks post back are handled.
        for (int i = 0; i < 50; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            do {
                Thread.sleep(20);
                shadowOf(Looper.getMainLooper()).idle();
            } while (tasks.getActiveCount() > 0);
        }
        System.out.println("Application: " + context.getClass().getName() + ", launcher: " + launcher.getName());
        System.out.println("Favourites in the title bar: " + ((TextView) main.findViewById(R.id.title_like_num)).getText());
        android.support.v4.view.ViewPager pager = (android.support.v4.view.ViewPager) main.findViewById(R.id.pager);
        for (int i = 0; i < pager.getAdapter().getCount(); i++) {
            System.out.println("Tab: " + pager.getAdapter().getPageTitle(i));
        }
        View root = main.getWindow().getDecorView();
        // findList returns the first shown ListView in a depth-first walk, or null, in which case
        // no joke is printed.
        ListView list = findList(root);
        for (int i = 0; list != null && i < list.getChildCount(); i++) {
            TextView title = (TextView) list.getChildAt(i).findViewById(R.id.detail_title);
            if (title != null) {
                System.out.println("Joke: " + title.getText());
            }
        }
        // The latest popup may already be dismissed, hence the isShowing check. A prompt without a
        // title view is reported as the exit or rating one.
        android.widget.PopupWindow prompt = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        if (prompt != null && prompt.isShowing()) {
            TextView title = (TextView) prompt.getContentView().findViewById(R.id.title);
            System.out.println("Prompt: " + (title != null ? title.getText() : "exit or rating"));
        }
        // The bitmap takes the decor view's laid-out size, and native graphics mode makes draw
        // produce real pixels.
        Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new android.graphics.Canvas(bitmap));
        File out = new File("target/main-screen.png");
        try (FileOutputStream stream = new FileOutputStream(out)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, stream);
        }
        System.out.println("Screen saved as " + out.getAbsolutePath());
    }

    private static ListView findList(View view) {
        if (view instanceof ListView && view.isShown()) {
            return (ListView) view;
        }
        if (view instanceof android.view.ViewGroup) {
            android.view.ViewGroup group = (android.view.ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                ListView found = findList(group.getChildAt(i));
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}
