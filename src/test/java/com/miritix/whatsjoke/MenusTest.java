/*
 * Drives the More popup, the About screen, the back-key exit prompt, the timed rating prompt and
 * the shortcut request, checking the intents, popups and broadcasts that Robolectric records. The
 * exit and rating prompts share one layout and differ by the later_text label. The timing checks
 * move the main looper's clock forward and then settle the background work.
 */
package com.miritix.whatsjoke;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.miritix.whatsjoke.common.ShareData;
import com.miritix.whatsjoke.jokes.AboutActivity;
import com.miritix.whatsjoke.jokes.MainActivity;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowProcess;

/** Jobs 9 to 11 and 15: the More menu, the About screen, leaving, the home-screen shortcut. */
public class MenusTest extends AppTestBase {
    /**
     * The app's own store page, which every rate, update and store row must open.
     */
    static final String STORE = "https://play.google.com/store/apps/details?id=com.miritix.whatsjoke";

    @Test
    public void moreMenuSharesRatesUpdatesAndOpensAbout() throws Exception {
        Activity main = startApp();
        // Each menu row is tapped from a freshly opened popup; the share row's chooser carries
        // text that starts with the app name, and the popup closes afterwards.
        tap(openMore(main).findViewById(R.id.share_layout));
        Intent share = shadowOf(main).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, share.getAction());
        assertTrue(((Intent) share.getParcelableExtra(Intent.EXTRA_INTENT)).getStringExtra(Intent.EXTRA_TEXT).startsWith("WhatsJoke"));
        assertFalse(latestPopup().isShowing());

        tap(openMore(main).findViewById(R.id.good_layout));
        assertEquals(STORE, shadowOf(main).getNextStartedActivity().getDataString());
        tap(openMore(main).findViewById(R.id.update_layout));
        assertEquals(STORE, shadowOf(main).getNextStartedActivity().getDataString());
        tap(openMore(main).findViewById(R.id.about_layout));
        assertEquals(AboutActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
        assertFalse(latestPopup().isShowing());
    }

    @Test
    public void aboutScreenShowsVersionAndEachRowOpensItsPage() throws Exception {
        Activity about = Robolectric.buildActivity(AboutActivity.class).setup().get();
        assertEquals("WhatsJoke 1.0", ((TextView) about.findViewById(R.id.version_text)).getText().toString());

        tap(about.findViewById(R.id.to_friends_layout));
        Intent share = shadowOf(about).getNextStartedActivity();
        assertEquals("http://goo.gl/WNwYHf", ((Intent) share.getParcelableExtra(Intent.EXTRA_INTENT)).getStringExtra(Intent.EXTRA_TEXT));
        List<String> pages = new ArrayList<String>();
        // The rows are tapped in this order, so pages holds the store, developer and social pages
        // at indexes 0 to 2.
        for (int row : new int[] {R.id.to_google_play_layout, R.id.to_ok_boost_layout, R.id.to_facebook_layout}) {
            tap(about.findViewById(row));
            pages.add(shadowOf(about).getNextStartedActivity().getDataString());
        }
        assertEquals(STORE, pages.get(0));
        assertTrue(pages.get(1).startsWith("https://play.google.com/store/apps/developer?id="));
        assertTrue(pages.get(2).startsWith("https://www.facebook.com/"));

        tap(about.findViewById(R.id.back_btn_layout));
        assertTrue(about.isFinishing());
    }

    @Test
    public void backShowsExitPromptRateThenBackExits() throws Exception {
        Activity main = startApp();
        // The first back shows the prompt labelled Exit; its stars row opens the store page and
        // leaves the screen running.
        back(main);
        View prompt = latestPopup().getContentView();
        assertEquals("Exit", ((TextView) prompt.findViewById(R.id.later_text)).getText().toString());
        tap(prompt.findViewById(R.id.statrs_layout));
        assertEquals(STORE, shadowOf(main).getNextStartedActivity().getDataString());
        assertFalse(main.isFinishing());

        // A second back finishes the screen and kills the process, which ShadowProcess records.
        back(main);
        assertTrue(main.isFinishing());
        assertTrue(ShadowProcess.wasKilled(android.os.Process.myPid()));
    }

    @Test
    public void exitRowOfThePromptExits() throws Exception {
        Activity main = startApp();
        back(main);
        // The prompt's later row, labelled Exit here, leaves at once.
        tap(latestPopup().getContentView().findViewById(R.id.later_layout));
        assertTrue(main.isFinishing());
    }

    @Test
    public void ratingPromptShowsFiveMinutesAfterStart() throws Exception {
        Activity main = startApp();
        PopupWindow before = latestPopup();
        // Five minutes on the main clock bring the timed prompt: a new popup labelled Later, whose
        // stars row opens the store page.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMinutes(5));
        settle();
        PopupWindow later = latestPopup();
        assertTrue(later != before && later.isShowing());
        assertEquals("Later", ((TextView) later.getContentView().findViewById(R.id.later_text)).getText().toString());
        tap(later.getContentView().findViewById(R.id.statrs_layout));
        assertEquals(STORE, shadowOf(main).getNextStartedActivity().getDataString());
    }

    @Test
    public void rotatedMainScreenRefreshesItsTabAndAloneShowsTheRatingPrompt() throws Exception {
        ActivityController<MainActivity> app = Robolectric.buildActivity(MainActivity.class).setup();
        idle(500);
        // recreate rebuilds the screen as a rotation does; the refresh tap is checked without
        // idling, so the Random list is seen, empty, right after the tap.
        app.recreate();
        idle(500);
        tap(app.get().findViewById(R.id.radom_btn_layout));
        assertTrue(DataCenter.getInstance().getRadomJoke().isEmpty());

        PopupWindow before = latestPopup();
        // Timeline: setup at 0 ms, recreate at 500, tap at 1000. No new popup appears by 300200
        // ms, although that is past five minutes from setup; the next 1000 ms cross 300500, five
        // minutes after the recreate, and the popup that appears belongs to the recreated screen.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMinutes(5).minusMillis(800));
        settle();
        assertTrue(latestPopup() == before);
        idle(1000);
        assertTrue(latestPopup() != before && latestPopup().getContentView().getContext() == app.get());
    }

    @Test
    public void firstFocusAsksForShortcutOnce() throws Exception {
        Activity main = startApp();
        // Two focus gains must give exactly one INSTALL_SHORTCUT broadcast, named WhatsJoke, and
        // leave Has_SHORT_CUT at 1 in ShareData.
        main.onWindowFocusChanged(true);
        main.onWindowFocusChanged(true);
        int asked = 0;
        for (Intent sent : shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents()) {
            if ("com.android.launcher.action.INSTALL_SHORTCUT".equals(sent.getAction())) {
                asked++;
                assertEquals("WhatsJoke", sent.getStringExtra(Intent.EXTRA_SHORTCUT_NAME));
            }
        }
        assertEquals(1, asked);
        assertEquals(1, ShareData.getInstance().getIntValue("Has_SHORT_CUT", 0));
    }

    /**
     * Opens the More popup and returns its content view, failing at once if the popup did not
     * show.
     */
    private static View openMore(Activity main) {
        tap(main.findViewById(R.id.app_more_btn_layout));
        assertTrue(latestPopup().isShowing());
        return latestPopup().getContentView();
    }

    /**
     * Only a key-down is sent; the screens react to it without a matching key-up.
     */
    private static void back(Activity activity) {
        activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
    }
}
