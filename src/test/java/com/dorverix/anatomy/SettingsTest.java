/*
 * Drives the settings section of the main screen through Robolectric. A seek bar with three stops
 * sets a font-size coefficient, which is stored in AppPrefs and read by the main WebView, the term
 * list rows and the term preview. A share button sends an analytics social hit and then opens a
 * share chooser. Each test launches the main activity and opens the settings section before it
 * looks up the seek bar or the buttons.
 */
package com.dorverix.anatomy;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.webkit.WebView;
import android.widget.SeekBar;
import android.widget.TextView;

import com.dorverix.anatomy.models.AppPrefs;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.TimeUnit;

/** The font-size setting and the share buttons. */
@RunWith(RobolectricTestRunner.class)
public class SettingsTest extends AppTestSupport {

    @Test
    public void seekBarSnapsToStopAndStoredSizesReachListAndPreview() {
        // The coefficient is stored before launch, so the check below shows that -3 is read back
        // as progress 0, the lowest stop.
        new AppPrefs(RuntimeEnvironment.getApplication()).setFontSizeCoef(-3);
        MainActivity main = launchMain();
        openSection(main, Constants.GROUP_ID_SETTINGS);
        SeekBar seekBar = (SeekBar) main.findViewById(R.id.seekBar);
        assertEquals(0, seekBar.getProgress());

        seekBar.setProgress(170);
        // Setting the progress is not a touch; calling the listener's onStopTrackingTouch is what
        // makes the screen snap the bar, and the 400 ms idle runs the queued main-looper work
        // before the checks.
        shadowOf(seekBar).getOnSeekBarChangeListener().onStopTrackingTouch(seekBar);
        ShadowLooper.idleMainLooper(400, TimeUnit.MILLISECONDS);

        // 170 is in the top band (150 and up), so it snaps to 200, which stores coefficient 3;
        // with that coefficient the WebView default font is 19 and the row title and subtitle
        // sizes are 21 and 17.
        assertEquals(200, seekBar.getProgress());
        AppPrefs prefs = new AppPrefs(main);
        assertEquals(3, prefs.fontSizeCoef().intValue());
        assertEquals(19, ((WebView) main.findViewById(R.id.webView)).getSettings().getDefaultFontSize());
        // The list row and the preview are built after the change, so these checks show that the
        // stored coefficient reaches screens outside settings.
        openSection(main, Constants.GROUP_ID_ALL);
        View row = termAdapter(main).getView(0, null, termList(main));
        TextView title = (TextView) row.findViewById(R.id.term_title);
        assertEquals(21f, title.getTextSize(), 0.01f);
        TextView subtitle = (TextView) row.findViewById(R.id.term_subtitle);
        assertEquals(17f, subtitle.getTextSize(), 0.01f);
        ActivityPreviewTerm preview = PreviewTest.openTerm(main, 0);
        assertEquals(19, ((WebView) preview.findViewById(R.id.wvPreviewDescription)).getSettings().getDefaultFontSize());
    }

    @Test
    public void seekBarBandsSnapToThreeStops() {
        MainActivity main = launchMain();
        openSection(main, Constants.GROUP_ID_SETTINGS);
        SettingsFragment settings = (SettingsFragment) section(main);
        SeekBar seekBar = (SeekBar) main.findViewById(R.id.seekBar);
        // With no stored coefficient the bar starts at the middle stop.
        assertEquals(100, seekBar.getProgress());
        AppPrefs prefs = new AppPrefs(main);
        // Each pair is a raw progress and the stop it must snap to: below 50 gives 0, 50 to 149
        // gives 100, and 150 and up gives 200.
        int[][] progressToStop = {{0, 0}, {49, 0}, {50, 100}, {149, 100}, {150, 200}, {200, 200}};
        for (int[] pair : progressToStop) {
            seekBar.setProgress(pair[0]);
            assertEquals("progress " + pair[0], pair[1], settings.correctedValueForSeekBar(seekBar));
            // The stored coefficient follows the stop as (stop / 100 - 1) * 3, so stop 0 gives -3
            // and stop 200 gives 3; it is read right after correctedValueForSeekBar, with no
            // looper idle between them.
            assertEquals("progress " + pair[0], (pair[1] / 100 - 1) * 3, prefs.fontSizeCoef().intValue());
        }
    }

    @Test
    public void shareButtonSendsSocialHitAndOpensChooser() {
        MainActivity main = launchMain();
        openSection(main, Constants.GROUP_ID_SETTINGS);

        main.findViewById(R.id.button_share_vk).performClick();

        // The hit is read back from the log because the test tracker writes each hit there under
        // the tag Analytics; the last entry is the one this click sent.
        String hit = ShadowLog.getLogsForTag("Analytics").get(ShadowLog.getLogsForTag("Analytics").size() - 1).msg;
        assertTrue(hit, hit.contains("network=Vkontakte") && hit.contains("action=Like"));
        // The click starts a chooser that wraps an ACTION_SEND intent, and the shared text is the
        // app's title followed by its store link.
        Intent chooser = shadowOf(main).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertEquals("Словарь анатомических терминов: "
                        + "https://play.google.com/store/apps/details?id=com.dorverix.anatomypro",
                send.getStringExtra(Intent.EXTRA_TEXT));
    }
}
