/*
 * Drives the main screen's three tabs and the category screen with taps, pulls and pager changes,
 * then checks what they show against DataCenter's lists and the app's copy of joke_db. The lists
 * read from DataCenter are live objects, so a reference taken once still shows later loads,
 * refreshes and clears. Every first page holds ten jokes, which the pull and refresh checks count
 * on.
 */
package com.miritix.whatsjoke;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.view.KeyEvent;
import android.view.View;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.miritix.whatsjoke.common.JokeApplication;
import com.miritix.whatsjoke.jokes.CategoryActivity;
import com.miritix.whatsjoke.jokes.MainActivity;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

/** Jobs 1 to 5: the start, the Random and Top Favor tabs, the category grid and screen. */
public class BrowseTest extends AppTestBase {

    @Test
    public void startShowsThreeTabsAdAndFavouriteCount() throws Exception {
        // Two jokes are marked as favourites before start, so the title count must read 2; the
        // favourites screen test finds none at start.
        setJoke(3, "fav", 1);
        setJoke(5, "fav", 1);
        Activity main = startApp();

        assertTrue(main instanceof MainActivity);
        assertTrue(main.getApplication() instanceof JokeApplication);
        ViewPager pager = (ViewPager) main.findViewById(R.id.pager);
        assertEquals(3, pager.getAdapter().getCount());
        assertEquals("Random", pager.getAdapter().getPageTitle(0));
        assertEquals("Top Favor", pager.getAdapter().getPageTitle(1));
        assertEquals("Category", pager.getAdapter().getPageTitle(2));
        TextView ad = (TextView) main.findViewById(R.id.adView);
        assertTrue(ad.isShown());
        assertEquals("Ad", ad.getText().toString());
        assertEquals("2", ((TextView) main.findViewById(R.id.title_like_num)).getText().toString());
    }

    @Test
    public void randomTabShowsJokesPullsMoreAndRefreshStartsNewRound() throws Exception {
        Activity main = startApp();
        List<View> rows = rows(main.getWindow().getDecorView());
        assertFalse(rows.isEmpty());
        String first = title(rows.get(0));
        assertTrue(jokeId(first) > 0);
        // The size before the pull, so the page the pull adds shows up as growth.
        int loaded = DataCenter.getInstance().getRadomJoke().size();

        pull((PullToRefreshListView) main.findViewById(R.id.joke_list_view));
        assertTrue(DataCenter.getInstance().getRadomJoke().size() > loaded);

        // The refresh button starts a new round: the list is reloaded from scratch with at most
        // one page of ten, and copyRadomJoke has that same size.
        tap(main.findViewById(R.id.radom_btn_layout));
        idle(500);
        int round = DataCenter.getInstance().getRadomJoke().size();
        assertTrue(round > 0 && round <= 10);
        assertEquals(round, DataCenter.getInstance().copyRadomJoke.size());
    }

    @Test
    public void topFavorTabListsByLikesPullsNextPageAndRefreshReloadsTop() throws Exception {
        Activity main = startApp();
        ((ViewPager) main.findViewById(R.id.pager)).setCurrentItem(1);
        idle(500);
        List<Integer> top = DataCenter.getInstance().getTopFavJoke();
        // A first page of ten, with the joke titled Ruler at its head and likes never rising
        // further down.
        assertEquals(10, top.size());
        assertEquals("Ruler", DataCenter.getInstance().getDetail(top.get(0)).getTitle());
        for (int i = 1; i < top.size(); i++) {
            assertTrue(DataCenter.getInstance().getDetail(top.get(i - 1)).getLike()
                    >= DataCenter.getInstance().getDetail(top.get(i)).getLike());
        }

        List<View> lists = new ArrayList<View>();
        // The pager holds more than one PullToRefreshListView, and findViewById would return the
        // first; the second one found in tree order is the Top Favor tab's list.
        collectLists(main.findViewById(R.id.pager), lists);
        pull((PullToRefreshListView) lists.get(1));
        // The pull adds the next ten, and the eleventh entry must be the joke at rank 10 in the
        // database, so paging carries on the same order.
        assertEquals(20, top.size());
        assertEquals(rankOf(10), (int) top.get(10));

        // The same button now reloads the selected tab: back to ten, with Ruler first.
        tap(main.findViewById(R.id.radom_btn_layout));
        idle(500);
        assertEquals(10, DataCenter.getInstance().getTopFavJoke().size());
        assertEquals("Ruler", DataCenter.getInstance().getDetail(DataCenter.getInstance().getTopFavJoke().get(0)).getTitle());
    }

    @Test
    public void categoryTabShowsGridAndTapOpensCategory() throws Exception {
        Activity main = startApp();
        GridView grid = openCategoryTab(main);
        // Five categories: position 0 is Animals with its icon, and position 4 is Sports.
        assertEquals(5, grid.getAdapter().getCount());
        View animals = grid.getChildAt(0);
        assertEquals("Animals", ((TextView) animals.findViewById(R.id.ItemText)).getText().toString());
        assertEquals(R.drawable.cato_animals, shadowOf(((ImageView) animals.findViewById(R.id.ItemImage)).getDrawable()).getCreatedFromResId());
        assertEquals("Sports", ((TextView) grid.getChildAt(4).findViewById(R.id.ItemText)).getText().toString());

        // A tap on position 0 starts CategoryActivity with catId 1 and the category's name.
        grid.performItemClick(animals, 0, 0);
        Intent opened = shadowOf(main).getNextStartedActivity();
        assertEquals(CategoryActivity.class.getName(), opened.getComponent().getClassName());
        assertEquals(1, opened.getIntExtra("catId", 0));
        assertEquals("Animals", opened.getStringExtra("catName"));
    }

    @Test
    public void categoryScreenListsItsJokesPullsRefreshesAndBackClears() throws Exception {
        Activity main = startApp();
        GridView grid = openCategoryTab(main);
        grid.performItemClick(grid.getChildAt(0), 0, 0);
        Intent opened = shadowOf(main).getNextStartedActivity();
        Activity category = Robolectric.buildActivity(CategoryActivity.class, opened).setup().get();
        idle(500);
        assertEquals("Animals", ((TextView) category.findViewById(R.id.title_name)).getText().toString());
        assertEquals(R.drawable.cato_animals, shadowOf(category.findViewById(R.id.title_icon).getBackground()).getCreatedFromResId());
        List<Integer> jokes = DataCenter.getInstance().getMyCategories();
        assertEquals(10, jokes.size());
        for (int id : jokes) {
            assertEquals(1, DataCenter.getInstance().getDetail(id).getCatId());
        }
        assertFalse(rows(category.getWindow().getDecorView()).isEmpty());

        pull((PullToRefreshListView) category.findViewById(R.id.joke_list_view));
        // A pull adds a second page, which the assertion bounds to one or two rows.
        assertTrue(jokes.size() > 10 && jokes.size() <= 12);

        tap(category.findViewById(R.id.title_refresh_btn_layout));
        idle(500);
        // Refresh shrinks the same list object back to one page and makes getCopyCategories equal
        // to it.
        assertEquals(10, jokes.size());
        assertEquals(jokes, DataCenter.getInstance().getCopyCategories());

        // Refresh tapped while a pulled page is on its way (held off the list by its lock): the
        // reload shows only its own page.
        synchronized (jokes) {
            // The tap comes while this thread still holds the list's monitor, so the refresh is
            // asked for before the pulled page can be added; after idle(1500) only the reload's
            // ten may remain.
            pageOnItsWay((PullToRefreshListView) category.findViewById(R.id.joke_list_view));
            tap(category.findViewById(R.id.title_refresh_btn_layout));
        }
        idle(1500);
        assertEquals(10, jokes.size());
        assertEquals(jokes, DataCenter.getInstance().getCopyCategories());

        // The title bar's back button empties the shared list before the screen finishes.
        tap(category.findViewById(R.id.back_btn_layout));
        assertTrue(jokes.isEmpty());
        assertTrue(category.isFinishing());

        // Building the screen again from the same intent fills the same list object again, and the
        // hardware back key clears it as the button did.
        Activity again = Robolectric.buildActivity(CategoryActivity.class, opened).setup().get();
        idle(500);
        assertEquals(10, jokes.size());
        again.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertTrue(jokes.isEmpty());
        assertTrue(again.isFinishing());
    }

    /**
     * Switches the pager to its third page and lets it build before the grid is looked up.
     */
    private static GridView openCategoryTab(Activity main) throws Exception {
        ((ViewPager) main.findViewById(R.id.pager)).setCurrentItem(2);
        idle(500);
        return (GridView) main.findViewById(R.id.gridview);
    }

    /** The id of the joke at that rank (from 0) by like count in joke_db. */
    private static int rankOf(int rank) {
        // Ranks by the read column, which a heart click raises by one (see the heart test); OFFSET
        // 0 gives the top row.
        return (int) queryLong("SELECT _id FROM jokes ORDER BY read DESC LIMIT 1 OFFSET ?", String.valueOf(rank));
    }

    /**
     * Depth-first in child order; it does not search inside a PullToRefreshListView once one is
     * found.
     */
    private static void collectLists(View view, List<View> lists) {
        if (view instanceof PullToRefreshListView) {
            lists.add(view);
        } else if (view instanceof android.view.ViewGroup) {
            android.view.ViewGroup group = (android.view.ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                collectLists(group.getChildAt(i), lists);
            }
        }
    }
}
