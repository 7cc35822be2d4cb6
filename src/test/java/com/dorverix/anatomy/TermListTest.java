/*
 * Exercises the search field in the main screen's toolbar. Text set on the SearchView filters the
 * term list adapter in the background, and the search helper waits for the result before reading
 * the Russian titles of the rows that remain. A single word matches the start of a title or of any
 * word in titles of the keyword's own language. A keyword with a space matches only the beginning
 * of a whole title. Opening the search also closes the side drawer.
 */
package com.dorverix.anatomy;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.support.v4.view.GravityCompat;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.widget.SearchView;
import android.support.v7.widget.Toolbar;

import com.dorverix.anatomy.adapters.TermListAdapter;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** The search field in the action bar filters the section's list. */
@RunWith(RobolectricTestRunner.class)
public class TermListTest extends AppTestSupport {

    @Test
    public void searchMatchesTitleOrWordPrefixInTheKeywordsLanguage() throws Exception {
        MainActivity main = launchMain();

        // Matching ignores case: capitalized Кость finds the lowercase word in three titles,
        // listed in adapter order.
        assertEquals(Arrays.asList("Тазовая кость"), search(main, "bone", 1));
        assertEquals(Arrays.asList("Бедренная кость", "Большеберцовая кость", "Тазовая кость"),
                search(main, "Кость", 3));
        assertEquals(Arrays.asList("Дельтовидная мышца"), search(main, "дельт", 1));
    }

    @Test
    public void searchRulesForSpacesShortKeywordsAndOtherLanguage() throws Exception {
        MainActivity main = launchMain();

        // with a space only a whole title's beginning counts, in either language
        assertEquals(Arrays.asList("Тазовая кость"), search(main, "hip b", 1));
        // Hip bone starts with hip b, but no title starts with bone h, so word order matters once
        // there is a space.
        assertEquals(0, search(main, "bone h", 0).size());
        assertEquals(Arrays.asList("Двуглавая мышца плеча"), search(main, "двуглавая м", 1));
        // a Latin keyword is not looked for in Russian titles
        assertEquals(0, search(main, "os", 0).size());
        // fewer than two letters keep every term
        assertEquals(7, search(main, "x", 7).size());
    }

    @Test
    public void openingSearchClosesDrawer() {
        MainActivity main = launchMain();
        DrawerLayout drawerLayout = (DrawerLayout) main.findViewById(R.id.drawer_layout);
        // The drawer is opened without animation, so it is fully open before the search button is
        // clicked.
        drawerLayout.openDrawer(GravityCompat.START, false);

        searchView(main).findViewById(R.id.search_button).performClick();
        settle(drawerLayout);

        assertFalse(drawerLayout.isDrawerOpen(GravityCompat.START));
    }

    static SearchView searchView(MainActivity main) {
        Toolbar toolbar = (Toolbar) main.findViewById(R.id.toolbar);
        // The SearchView is the action view of the toolbar menu's search item, so the menu must
        // already be inflated when this is called.
        return (SearchView) toolbar.getMenu().findItem(R.id.action_search).getActionView();
    }

    /** Types into the search field and waits for the filter thread to publish the expected count. */
    static List<String> search(MainActivity main, String text, int expected) throws InterruptedException {
        searchView(main).setQuery(text, false);
        TermListAdapter adapter = termAdapter(main);
        // Polls at most 200 rounds of 10 ms, about two seconds, until the count matches; on
        // time-out it goes on, and the caller's assertion then fails.
        for (int i = 0; i < 200 && adapter.getCount() != expected; i++) {
            Thread.sleep(10);
            idle();
        }
        // This extra wait matters when the expected count equals the count before filtering, as
        // with x and 7, where the loop exits at once.
        Thread.sleep(50);
        idle();
        List<String> titles = new ArrayList<>();
        for (int i = 0; i < adapter.getCount(); i++) {
            titles.add(adapter.getItem(i).getTitleRu());
        }
        return titles;
    }
}
