/*
 * Shows a splash screen and, when the bundled data version is newer than the stored one or none is
 * stored, rebuilds the database from XML assets before opening MainActivity. The rebuild runs as a
 * chain of three AsyncTasks: the groups parse's onPostExecute starts the terms parse, and that
 * task's onPostExecute starts the save. The parsed lists are handed along through the mGroups and
 * mTerms fields. Progress is counted in mProgress on the UI thread through onEndElement and drawn
 * as a fraction of Constants.COUNT_OF_TERMS. Without a rebuild it waits briefly and moves on.
 */
package com.dorverix.anatomy;

import android.app.Activity;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.view.Menu;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.ProgressBar;

import com.dorverix.anatomy.dao.Term;
import com.dorverix.anatomy.dao.TermGroup;
import com.dorverix.anatomy.models.DataXMLParser;
import com.dorverix.anatomy.models.DbManager;
import com.dorverix.anatomy.models.TermsXMLHandler;
import com.crashlytics.android.Crashlytics;

import io.fabric.sdk.android.Fabric;

import java.io.InputStream;
import java.util.List;

public class SplashActivity extends Activity implements TermsXMLHandler.TermXMLHandlerListener {
    /**
     * Container made visible only while the database is rebuilt.
     */
    private LinearLayout mProgressBar;
    private ProgressBar mRealProgressBar;
    private List<Term> mTerms;
    private List<TermGroup> mGroups;
    /**
     * Read from the db_version string resource; written to DbManager only after the save
     * completes.
     */
    private int mNewDbVersion;
    /**
     * Count of onEndElement calls, changed only inside the posted UI-thread runnable.
     */
    private Integer mProgress;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Crash reporting is started before the layout and database work that follow.
        Fabric.with(this, new Crashlytics());
        setContentView(R.layout.activity_splash);
        mProgressBar = (LinearLayout) findViewById(R.id.progress_bar);
        mRealProgressBar = (ProgressBar) findViewById(R.id.progressBar);
        mProgress = 0;

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            Window window = getWindow();
            // Drawing system bar backgrounds must be enabled and translucency cleared for
            // setStatusBarColor to take effect; these calls exist only from Lollipop on.
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            window.setStatusBarColor(getResources().getColor(R.color.status_bar_color));
        }

        initDatabase();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Returns true without inflating anything, so no menu items are shown.
        return true;
    }

    /**
     * Rebuilds the database from the bundled XML assets when the stored version is missing or outdated,
     * otherwise opens the main screen after a short delay.
     */
    private void initDatabase (){
        mNewDbVersion = Integer.valueOf(getString(R.string.db_version));
        int currentDbVersion = DbManager.getInstance().getDbVersion();
        DbManager dbm = DbManager.getInstance();
        // A stored version of 0 counts as no database yet; clearAll runs before parsing starts.
        if (currentDbVersion == 0 || mNewDbVersion > currentDbVersion) {
            mProgressBar.setVisibility(View.VISIBLE);
            dbm.clearAll();
            ParseGroupsTask task = new ParseGroupsTask(this);
            task.execute();
        } else {
            // After 2500 ms MainActivity is started, and finish() removes the splash so Back does
            // not return to it.
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    Intent intent = new Intent(SplashActivity.this, MainActivity.class);
                    intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    startActivity(intent);
                    finish();
                }
            }, 2500);
        }
    }

    private void onDbInit() {
        SaveParsedDataTask task = new SaveParsedDataTask(this);
        task.execute();
    }

    private void onParsedDataSaved() {
        // The new version is stored only after the save has finished, so a run cut short before
        // this point does not record it.
        if (mNewDbVersion > 0) {
            DbManager.getInstance().saveDbVersion(mNewDbVersion);
        }

        Intent intent = new Intent(this, MainActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(intent);
        finish();
    }


    private class ParseGroupsTask extends AsyncTask<String, Void, List<TermGroup>> {
        private Activity context;

        public ParseGroupsTask(Activity context) {
            this.context = context;
        }

        @Override
        protected List<TermGroup> doInBackground(String... params) {
            List<TermGroup> groups = null;
            // Any exception, including a missing asset, is only logged and yields null, which
            // onPostExecute still stores and passes along the chain.
            try {
                InputStream is = context.getAssets().open(Constants.GROUPS_XML_FILE);
                groups = DataXMLParser.parseGroups(is);
                is.close();
            } catch (Exception e) {
                e.printStackTrace();
            }
            return groups;
        }

        @Override
        protected void onPostExecute(List<TermGroup> groups) {
            mGroups = groups;
            parseTerms();
        }
    }

    private void parseTerms() {
        ParseTermsTask task = new ParseTermsTask(this);
        task.execute();
    }

    private class ParseTermsTask extends AsyncTask<String, Void, List<Term>> {
        private Activity context;

        public ParseTermsTask(Activity context) {
            this.context = context;
        }

        @Override
        protected List<Term> doInBackground(String... params) {
            List<Term> terms = null;
            try {
                InputStream is = context.getAssets().open(Constants.TERMS_XML_FILE);
                // The activity is handed to the terms parser; it implements
                // TermXMLHandlerListener, whose onEndElement advances the progress bar.
                terms = DataXMLParser.parseTerms(is, SplashActivity.this);
                is.close();
            } catch (Exception e) {
                e.printStackTrace();
            }
            return terms;
        }

        @Override
        protected void onPostExecute(List<Term> terms) {
            mTerms = terms;
            onDbInit();
        }
    }

    private class SaveParsedDataTask extends AsyncTask<String, Void, Void> implements OnSaveTermListener {
        private Activity context;

        public SaveParsedDataTask(Activity context) {
            this.context = context;
        }

        @Override
        protected Void doInBackground(String... params) {
            // Runs off the UI thread, saving groups before terms; onEndElement posts its work with
            // runOnUiThread, so it can be called back from here.
            DbManager.getInstance().saveGroupsToDb(mGroups);
            DbManager.getInstance().saveTermsToDb(mTerms, this);
            return null;
        }

        @Override
        protected void onProgressUpdate(Void... values) {
        }

        @Override
        protected void onPostExecute(Void aVoid) {
            super.onPostExecute(aVoid);
            // Fills the bar completely whatever the counted progress reached, then hands over to
            // onParsedDataSaved.
            mRealProgressBar.setProgress(mRealProgressBar.getMax());
            onParsedDataSaved();
        }

        @Override
        public void onTermSaved() {
            onEndElement();
        }
    }

    public interface OnSaveTermListener {
        public void onTermSaved();
    }

    @Override
    public void onEndElement() {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                mProgress++;
                // Float division keeps the fraction from truncating to 0; for example, with
                // COUNT_OF_TERMS at 1000 and a bar max of 100, the 250th call sets 25.
                mRealProgressBar.setProgress(Math.round(mProgress.floatValue() / Constants.COUNT_OF_TERMS * mRealProgressBar.getMax()));
            }
        });
    }
}
