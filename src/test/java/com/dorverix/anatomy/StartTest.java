/*
 * Covers app start. The launcher activity either imports groups and terms into DbManager and
 * records the data version, or skips the import when the stored version already matches and moves
 * on to the main screen after a delay. Each later Application onCreate updates the first-run flag
 * and the run counter in AppPrefs. The XML parsers turn term and group documents into entities and
 * give null for malformed input.
 */
package com.dorverix.anatomy;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.ListView;

import com.dorverix.anatomy.adapters.SideMenuItem;
import com.dorverix.anatomy.adapters.TermListAdapter;
import com.dorverix.anatomy.dao.Term;
import com.dorverix.anatomy.models.AppPrefs;
import com.dorverix.anatomy.models.DataXMLParser;
import com.dorverix.anatomy.models.DbManager;
import com.dorverix.anatomy.models.TermsXMLHandler;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowLooper;

import java.io.ByteArrayInputStream;
import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.concurrent.TimeUnit;

/**
 * The launcher's activity imports the shipped data and opens the main screen. The first
 * test prints what the main screen shows; the README runs it as the app's start.
 */
@RunWith(RobolectricTestRunner.class)
public class StartTest extends AppTestSupport {

    @Test
    public void launcherImportsAssetsAndShowsMainScreen() throws Exception {
        // The launcher is resolved from the manifest's launch intent rather than named, so the
        // test follows whichever activity the manifest marks as the entry point.
        Intent launch = RuntimeEnvironment.getApplication().getPackageManager()
                .getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName());
        Class<? extends Activity> launcher = Class.forName(launch.getComponent().getClassName())
                .asSubclass(Activity.class);
        Activity splash = Robolectric.buildActivity(launcher, launch).setup().get();
        idle();

        // The Fabric stub logs one line per kit, so a single entry means the launcher started
        // exactly one kit, once.
        assertEquals("started SplashActivity's kits", 1, ShadowLog.getLogsForTag("Fabric").size());
        DbManager db = DbManager.getInstance();
        // The imported data holds 3 groups and 7 terms; the stored version must equal the
        // db_version string resource so that a later launch can skip the import.
        assertEquals(3, db.getAllGroups().size());
        assertEquals(7, db.getAllTerms().size());
        assertEquals(Integer.parseInt(splash.getString(R.string.db_version)), db.getDbVersion());
        Intent next = shadowOf(splash).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(splash.isFinishing());

        // MainActivity is built from the intent the splash started, so whatever the splash put in
        // that intent reaches the main screen.
        MainActivity main = Robolectric.buildActivity(MainActivity.class, next).setup().get();
        idle();
        System.out.println("Main screen: " + main.getSupportActionBar().getTitle());
        ListView drawer = drawerList(main);
        for (int i = 0; i < drawer.getAdapter().getCount(); i++) {
            SideMenuItem row = (SideMenuItem) drawer.getAdapter().getItem(i);
            // A negative count marks a row shown without a term count, and locked rows are tagged;
            // this output is only for reading, and only the two assertions below check anything.
            System.out.println("  drawer: " + row.title + (row.count >= 0 ? " (" + row.count + ")" : "")
                    + (row.isLocked ? " [locked]" : ""));
        }
        TermListAdapter terms = termAdapter(main);
        for (int i = 0; i < terms.getCount(); i++) {
            System.out.println("  term: " + terms.getItem(i).getTitleRu() + " / " + terms.getItem(i).getTitleEn());
        }
        assertEquals(main.getString(R.string.menu_all), main.getSupportActionBar().getTitle());
        assertEquals(7, terms.getCount());
    }

    @Test
    public void launchWithCurrentDataSkipsImportAndOpensMainAfterDelay() {
        DbManager.getInstance().saveDbVersion(
                Integer.parseInt(RuntimeEnvironment.getApplication().getString(R.string.db_version)));

        // The stored version already matches, so no import runs and the terms table stays empty;
        // the main screen starts only once the main looper is advanced, and 2500 ms covers the
        // delay.
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        idle();
        assertNull(shadowOf(splash).getNextStartedActivity());
        assertTrue(DbManager.getInstance().getAllTerms().isEmpty());

        ShadowLooper.idleMainLooper(2500, TimeUnit.MILLISECONDS);
        assertNotNull(shadowOf(splash).getNextStartedActivity());
        assertTrue(splash.isFinishing());
    }

    @Test
    public void eachLaterLaunchClearsFirstRunFlagAndCountsRunUpToCap() {
        AnatomyApp app = (AnatomyApp) RuntimeEnvironment.getApplication();
        AppPrefs prefs = new AppPrefs(app);
        assertTrue(prefs.isFirstRun());
        assertEquals(1, prefs.numberOfRuns().intValue());

        // Robolectric already created the application once, which gave run 1 with the first-run
        // flag set; each further onCreate counts one more run.
        app.onCreate();
        assertEquals(Constants.FIRST_RUN_FLAG_FALSE, prefs.firstRunFlag());
        assertEquals(2, prefs.numberOfRuns().intValue());
        for (int i = 0; i < 5; i++) {
            app.onCreate();
        }
        // Without a limit the six extra onCreate calls would reach 7, so this holds only when
        // MAX_NEEDED_COUNT_OF_RUNS - 1 is at most 7 and counting stops at that value.
        assertEquals(Constants.MAX_NEEDED_COUNT_OF_RUNS - 1, prefs.numberOfRuns().intValue());
    }

    @Test
    public void termImportSkipsTermsWithoutGroupAndFillsTitlesAndTranscriptions() {
        // Term 1 has no group element and term 2 has one, so only term 2 may be kept.
        String xml = "<termins>"
                + "<list id=\"1\"><title><en>Orphan</en><ru>Сирота</ru></title><nom></nom></list>"
                + "<list id=\"2\"><group id=\"5\"/><title><en>Femur</en><ru>Бедро</ru></title>"
                + "<translit><en>femur</en><ru>бедро</ru></translit><nom>os femoris</nom>"
                + "<description><![CDATA[<body>text</body>]]></description></list></termins>";
        final int[] added = {0};
        // For this document, with two list elements and one kept term, the listener must fire
        // exactly once.
        List<Term> terms = DataXMLParser.parseTerms(stream(xml), new TermsXMLHandler.TermXMLHandlerListener() {
            @Override
            public void onEndElement() {
                added[0]++;
            }
        });

        assertEquals(1, terms.size());
        assertEquals(1, added[0]);
        Term term = terms.get(0);
        assertEquals(2L, term.getId().longValue());
        assertEquals(5L, term.getGroupId().longValue());
        assertEquals("Femur", term.getTitleEn());
        assertEquals("Бедро", term.getTitleRu());
        assertEquals("femur", term.getTransEn());
        assertEquals("бедро", term.getTransRu());
        // The CDATA body comes back as raw markup rather than being parsed into elements.
        assertEquals("<body>text</body>", term.getDescription());
    }

    @Test
    public void brokenXmlGivesNullFromBothParsers() {
        // Each input is malformed in one way: an unclosed group list, a group without the paid
        // attribute, and a list element closed by the wrong end tag; both parsers return null for
        // these rather than throwing.
        assertNull(DataXMLParser.parseGroups(stream("<groups><group id=\"1\" paid=\"0\"><name>A</name>")));
        assertNull(DataXMLParser.parseGroups(stream("<groups><group id=\"1\"><name>A</name></group></groups>")));
        assertNull(DataXMLParser.parseTerms(stream("<termins><list id=\"1\"><group id=\"1\"/></termins>"),
                new TermsXMLHandler.TermXMLHandlerListener() {
                    @Override
                    public void onEndElement() {
                    }
                }));
    }

    private static ByteArrayInputStream stream(String xml) {
        // Encoding as UTF-8 keeps the Cyrillic text in the test XML intact, since a document with
        // no declaration is read as UTF-8.
        return new ByteArrayInputStream(xml.getBytes(StandardCharsets.UTF_8));
    }
}
