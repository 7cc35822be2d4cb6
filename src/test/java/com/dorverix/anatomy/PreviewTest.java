/*
 * Drives ActivityPreviewTerm from the main screen. openTerm taps a row of the current term list,
 * checks that the intent targets the preview, and builds that activity so each test can inspect
 * its views, links and menu. Expected texts come from the imported data, where the first row of
 * the all-terms list is term 1. The favourite tests check that the database, the star icon, the
 * drawer's favourites count and an open favourites list change together, including removal of rows
 * marked in the favourites list, which is deferred until the list is left.
 */
package com.dorverix.anatomy;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;

import com.dorverix.anatomy.models.DbManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowMediaPlayer;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/** A term's preview, links between terms and favourites. */
@RunWith(RobolectricTestRunner.class)
public class PreviewTest extends AppTestSupport {

    @Test
    public void rowOpensPreviewWithTitlesPanelDescriptionAndSound() {
        MainActivity main = launchMain();
        // A one-element array lets the lambda hand back the shadow of the MediaPlayer that the
        // preview creates.
        final ShadowMediaPlayer[] player = new ShadowMediaPlayer[1];
        // Every data source reports a 500 ms duration and no preparation delay, so the player can
        // prepare and start under Robolectric.
        ShadowMediaPlayer.setMediaInfoProvider(dataSource -> new ShadowMediaPlayer.MediaInfo(500, 0));
        ShadowMediaPlayer.setCreateListener((mediaPlayer, shadow) -> player[0] = shadow);

        ActivityPreviewTerm preview = openTerm(main, 0);

        assertEquals("Кости", preview.getSupportActionBar().getTitle());
        assertEquals("Бедренная кость", text(preview, R.id.tvPreviewTitle));
        assertEquals("Femur", text(preview, R.id.tvPreviewSubTitle));
        assertEquals("os femoris", text(preview, R.id.tvPreviewHidden1));
        assertEquals("[бедренная кость]", text(preview, R.id.tvPreviewHidden2));
        assertEquals("[femur]", text(preview, R.id.tvPreviewHidden3));
        assertTrue(description(preview).contains("<body><font color=\"#787878\"><p>Самая длинная"));
        // The screen view is checked through the first log entry under the "Analytics" tag.
        assertTrue(ShadowLog.getLogsForTag("Analytics").get(0).msg.contains("screenName=Бедренная кость"));
        View panel = preview.findViewById(R.id.llPreviewHidden);
        assertEquals(View.VISIBLE, panel.getVisibility());
        // The toggle hides the extra titles panel, which starts visible.
        preview.findViewById(R.id.ibPreviewToggle).performClick();
        assertEquals(View.GONE, panel.getVisibility());

        preview.onPlay(null);
        assertEquals(ShadowMediaPlayer.State.STARTED, player[0].getState());

        preview.onBackPressed();
        assertTrue(preview.isFinishing());
    }

    @Test
    public void emptyNomHidesItsLine() {
        // The term in row 3 has an empty nom, so its line and the divider view2 are hidden.
        ActivityPreviewTerm preview = openTerm(launchMain(), 3);
        assertEquals(View.GONE, preview.findViewById(R.id.tvPreviewHidden1).getVisibility());
        assertEquals(View.GONE, preview.findViewById(R.id.view2).getVisibility());
    }

    @Test
    public void descriptionLinksOpenTermsByEnglishOrRussianTitle() {
        MainActivity main = launchMain();

        ActivityPreviewTerm femur = openTerm(main, 0);
        // The first link in the femur description leads to term 3, and the new preview is titled
        // with that term's group.
        Intent hipBone = followLink(femur, link(femur));
        assertEquals(3, hipBone.getIntExtra("id", -1));
        assertEquals("Кости", hipBone.getStringExtra("title"));

        ActivityPreviewTerm tibia = openTerm(main, 1);
        assertEquals(1, followLink(tibia, link(tibia)).getIntExtra("id", -1));

        // A link that has the recognizer tag but no matching title is still consumed, yet starts
        // nothing.
        String unknown = femur.getString(R.string.link_recognizer_tag) + "Nothing+here";
        assertNull(followLink(femur, unknown));
    }

    @Test
    public void starTogglesFavouriteAndDrawerCount() {
        MainActivity main = launchMain();
        ActivityPreviewTerm preview = openTerm(main, 0);
        MenuItem star = star(preview);

        preview.onOptionsItemSelected(star);
        // One tap stores term 1 as a favourite, swaps the star icon and updates the drawer count
        // on the main screen at once.
        assertTrue(DbManager.getInstance().isTermInFavorites(1));
        assertEquals(R.drawable.button_favorites_selected, shadowOf(star.getIcon()).getCreatedFromResId());
        assertEquals(1, drawerRow(main, Constants.GROUP_ID_FAVORITES).count);

        preview.onOptionsItemSelected(star);
        assertFalse(DbManager.getInstance().isTermInFavorites(1));
        assertEquals(R.drawable.button_favorites, shadowOf(star.getIcon()).getCreatedFromResId());
        assertEquals(0, drawerRow(main, Constants.GROUP_ID_FAVORITES).count);
    }

    @Test
    public void favouritesListRefreshesWhenPreviewRemovesTerm() {
        // Added before launch, so the favourites row and list already include term 2.
        DbManager.getInstance().addTermToFavorites(2);
        MainActivity main = launchMain();
        openSection(main, Constants.GROUP_ID_FAVORITES);
        assertEquals(1, termAdapter(main).getCount());

        ActivityPreviewTerm preview = openTerm(main, 0);
        preview.onOptionsItemSelected(star(preview));

        // Removing the favourite in the preview also empties the list still open behind it.
        assertEquals(0, termAdapter(main).getCount());
        assertEquals(0, drawerRow(main, Constants.GROUP_ID_FAVORITES).count);
    }

    @Test
    public void markedRowsLeaveFavouritesWhenListIsLeft() {
        DbManager.getInstance().addTermToFavorites(1);
        DbManager.getInstance().addTermToFavorites(2);
        MainActivity main = launchMain();
        openSection(main, Constants.GROUP_ID_FAVORITES);

        // Row views are built straight from the adapter; in favourites mode each row shows its
        // favourite button.
        View first = termAdapter(main).getView(0, null, termList(main)).findViewById(R.id.favorite_button);
        View second = termAdapter(main).getView(1, null, termList(main)).findViewById(R.id.favorite_button);
        assertEquals(View.VISIBLE, first.getVisibility());
        first.performClick();
        // A second tap on the second button unmarks it again, which leaves only the first row
        // marked.
        second.performClick();
        second.performClick();
        assertTrue(first.isSelected());
        assertFalse(second.isSelected());
        assertTrue("marked terms stay until the list is left", DbManager.getInstance().isTermInFavorites(1));

        // Leaving the list applies the marks: term 1 is removed and term 2 stays.
        openSection(main, Constants.GROUP_ID_ALL);

        assertFalse(DbManager.getInstance().isTermInFavorites(1));
        assertTrue(DbManager.getInstance().isTermInFavorites(2));
        assertEquals(1, drawerRow(main, Constants.GROUP_ID_FAVORITES).count);
    }

    /** Taps a row of the current list and builds the preview it starts. */
    static ActivityPreviewTerm openTerm(MainActivity main, int position) {
        shadowOf(termList(main)).performItemClick(position);
        Intent intent = shadowOf(main).getNextStartedActivity();
        assertEquals(ActivityPreviewTerm.class.getName(), intent.getComponent().getClassName());
        // Robolectric records started intents without starting them, so the preview is built from
        // the recorded intent.
        ActivityPreviewTerm preview = Robolectric.buildActivity(ActivityPreviewTerm.class, intent).setup().get();
        idle();
        return preview;
    }

    private static MenuItem star(ActivityPreviewTerm preview) {
        return ((Toolbar) preview.findViewById(R.id.toolbar)).getMenu().findItem(R.id.preview_action_add_fav);
    }

    private static String text(ActivityPreviewTerm preview, int id) {
        return ((TextView) preview.findViewById(id)).getText().toString();
    }

    private static String description(ActivityPreviewTerm preview) {
        return shadowOf((WebView) preview.findViewById(R.id.wvPreviewDescription)).getLastLoadDataWithBaseURL().data;
    }

    private static String link(ActivityPreviewTerm preview) {
        // Takes the first href attribute in the loaded HTML.
        Matcher href = Pattern.compile("href=\"([^\"]+)\"").matcher(description(preview));
        assertTrue(href.find());
        return href.group(1);
    }

    private static Intent followLink(ActivityPreviewTerm preview, String url) {
        WebView webView = (WebView) preview.findViewById(R.id.wvPreviewDescription);
        // The WebViewClient must consume the link; the next started activity is the preview it
        // opened, or null if it opened none.
        assertTrue(shadowOf(webView).getWebViewClient().shouldOverrideUrlLoading(webView, url));
        return shadowOf(preview).getNextStartedActivity();
    }
}
