/*
 * Covers the buttons on each row and the favourites screen. Heart clicks are checked against the
 * fav, read and fav_time columns and the title count. The favourites screen is checked against
 * DataCenter's list after jokes are marked directly in the database, and the share buttons against
 * the intents and toasts Robolectric records. Installed packages are faked through the shadow
 * package manager.
 */
package com.miritix.whatsjoke;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.support.v4.content.LocalBroadcastManager;
import android.view.KeyEvent;
import android.view.View;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.miritix.whatsjoke.jokes.MyFavActivity;

import java.util.List;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/** Jobs 6 to 8: like and unlike, my favourites, sharing a joke. */
public class JokeButtonsTest extends AppTestBase {

    @Test
    public void heartLikesThenUnlikesAndMovesTheTitleCount() throws Exception {
        Activity main = startApp();
        View row = rows(main.getWindow().getDecorView()).get(0);
        int id = jokeId(title(row));
        long likes = jokeColumn(id, "read");

        // settle waits for the background write, so the columns read next hold the update.
        row.findViewById(R.id.detail_like).performClick();
        settle();
        // A like sets fav, adds one to read and stamps fav_time; the count goes from 0 to 1 and
        // the heart shows the fav drawable.
        assertEquals(1, jokeColumn(id, "fav"));
        assertEquals(likes + 1, jokeColumn(id, "read"));
        assertTrue(jokeColumn(id, "fav_time") > 0);
        assertEquals("1", titleCount(main));
        assertEquals(R.drawable.fav, shadowOf(row.findViewById(R.id.detail_like).getBackground()).getCreatedFromResId());

        row.findViewById(R.id.detail_like).performClick();
        settle();
        // Unlike clears fav and fav_time, and the count returns to 0; read is not checked here.
        assertEquals(0, jokeColumn(id, "fav"));
        assertEquals(0, jokeColumn(id, "fav_time"));
        assertEquals("0", titleCount(main));
        assertEquals(R.drawable.like_btn, shadowOf(row.findViewById(R.id.detail_like).getBackground()).getCreatedFromResId());
    }

    @Test
    public void titleCountShowsNinetyNinePlusAboveNinetyNine() throws Exception {
        Activity main = startApp();
        LocalBroadcastManager broadcasts = LocalBroadcastManager.getInstance(main);
        // A hundred like broadcasts with no database change: the count climbs from 0 to 100 and
        // the title shows 99+ once past 99, then one unlike brings it back to 99 in digits.
        for (int i = 0; i < 100; i++) {
            broadcasts.sendBroadcast(new Intent("user_click_like"));
        }
        settle();
        assertEquals("99+", titleCount(main));
        broadcasts.sendBroadcast(new Intent("user_click_unlike"));
        settle();
        assertEquals("99", titleCount(main));
    }

    @Test
    public void myFavouritesShowsLikedNewestFirstOrNoJokesText() throws Exception {
        Activity main = startApp();
        tap(main.findViewById(R.id.like_btn_layout));
        Intent open = shadowOf(main).getNextStartedActivity();
        assertEquals(MyFavActivity.class.getName(), open.getComponent().getClassName());
        Activity empty = Robolectric.buildActivity(MyFavActivity.class, open).setup().get();
        idle(500);
        // With no favourites at start, the no-jokes text shows and the list is gone.
        assertTrue(empty.findViewById(R.id.heart_text).isShown());
        assertTrue(((TextView) empty.findViewById(R.id.heart_text)).getText().toString().startsWith("No jokes here"));
        assertEquals(View.GONE, empty.findViewById(R.id.joke_list_view).getVisibility());
        tap(empty.findViewById(R.id.back_btn_layout));
        assertTrue(empty.isFinishing());

        // Twelve favourites with fav_time set to id times 100, so joke 12 (1200) is the newest and
        // joke 1 (100) the oldest.
        for (int id = 1; id <= 12; id++) {
            setJoke(id, "fav", 1);
            setJoke(id, "fav_time", id * 100);
        }
        Activity favs = Robolectric.buildActivity(MyFavActivity.class, open).setup().get();
        idle(500);
        assertEquals(View.VISIBLE, favs.findViewById(R.id.joke_list_view).getVisibility());
        // Newest first, one page of ten: 12 down to 3; the pull then appends 2 and 1.
        assertEquals(java.util.Arrays.asList(12, 11, 10, 9, 8, 7, 6, 5, 4, 3), DataCenter.getInstance().getMyFavJoke());
        assertEquals(jokeId(title(rows(favs.getWindow().getDecorView()).get(0))), 12);
        pull((PullToRefreshListView) favs.findViewById(R.id.joke_list_view));
        List<Integer> shown = DataCenter.getInstance().getMyFavJoke();
        assertEquals(java.util.Arrays.asList(2, 1), shown.subList(10, shown.size()));
        // The back key empties the favourites list as the screen finishes.
        favs.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertTrue(DataCenter.getInstance().getMyFavJoke().isEmpty());
        assertTrue(favs.isFinishing());
    }

    @Test
    public void moreSharesTextAndAppButtonsShareOnlyWhenInstalled() throws Exception {
        Activity main = startApp();
        View row = rows(main.getWindow().getDecorView()).get(0);
        // The shared text is the title, a colon, a blank line and the content; startsWith leaves
        // room for anything appended after it.
        String text = title(row) + ":\n\n" + ((TextView) row.findViewById(R.id.detail_content)).getText();

        row.findViewById(R.id.detail_more).performClick();
        Intent chooser = shadowOf(main).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertTrue(send.getStringExtra(Intent.EXTRA_TEXT).startsWith(text));

        // Neither app is installed yet, so each click only shows a toast, and assertNull confirms
        // no activity was started.
        row.findViewById(R.id.whatsapp).performClick();
        assertEquals("Please install WhatsApp", ShadowToast.getTextOfLatestToast());
        row.findViewById(R.id.facebook).performClick();
        assertEquals("Please install Facebook", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(main).getNextStartedActivity());

        // With both packages registered, the same clicks start SEND intents aimed at those
        // packages; the second app gets the text in EXTRA_SUBJECT.
        install("com.whatsapp");
        install("com.facebook.katana");
        row.findViewById(R.id.whatsapp).performClick();
        Intent whatsapp = shadowOf(main).getNextStartedActivity();
        assertEquals("com.whatsapp", whatsapp.getPackage());
        assertTrue(whatsapp.getStringExtra(Intent.EXTRA_TEXT).startsWith(text));
        row.findViewById(R.id.facebook).performClick();
        Intent facebook = shadowOf(main).getNextStartedActivity();
        assertEquals("com.facebook.katana", facebook.getPackage());
        assertTrue(facebook.getStringExtra(Intent.EXTRA_SUBJECT).startsWith(text));
    }

    /**
     * A bare PackageInfo holding only the name is enough for lookups by that name to succeed.
     */
    private static void install(String packageName) {
        PackageInfo info = new PackageInfo();
        info.packageName = packageName;
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(info);
    }

    private static String titleCount(Activity main) {
        return ((TextView) main.findViewById(R.id.title_like_num)).getText().toString();
    }
}
