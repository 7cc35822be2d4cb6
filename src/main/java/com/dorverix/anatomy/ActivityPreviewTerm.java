/*
 * Shows one term, looked up by the id in the launching intent: its titles, a collapsible panel of
 * extra fields, and an HTML description in a WebView whose links open further instances of this
 * same activity. The panel's open state is saved under "hidden" and rebuilt through
 * onClickSpoiler, which onCreate and loadTerm both call. A menu icon shows whether the term is a
 * favorite and toggles it, then notifies the static listeners that onResume fetches from
 * ListenerManager. Back and Up both go through leaveActivity, which reports the press to AdManager
 * before finishing.
 */
package com.dorverix.anatomy;

import android.content.Intent;
import android.content.res.AssetFileDescriptor;
import android.media.MediaPlayer;
import android.os.Build;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.WebView;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.appodeal.ads.BannerCallbacks;
import com.dorverix.anatomy.dao.Term;
import com.dorverix.anatomy.models.AdManager;
import com.dorverix.anatomy.models.AppPrefs;
import com.dorverix.anatomy.models.DbManager;
import com.dorverix.anatomy.models.ListenerManager;
import com.dorverix.anatomy.models.TermListListener;
import com.dorverix.anatomy.models.Utilities;
import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;

public class ActivityPreviewTerm extends AppCompatActivity implements
        WebViewClientManager.OnURLOverrideListener,
        BannerCallbacks {

    /**
     * Static, so they are shared by every instance; onResume reloads both from ListenerManager,
     * and each is null-checked before use.
     */
    private static TermListListener mTermListListener;
    private static TermListFragment.OnTermListFragmentListener mListener = null;

    private ImageButton imageButton;
    /**
     * True means the extra-fields panel is visible; only onClickSpoiler changes it.
     */
    boolean opened_hidden = false;
    private TextView tvTitle;
    private TextView tvSubTitle;
    private WebView wvDescription;
    private LinearLayout linearLayout;
    private TextView tvHidden1;
    private TextView tvHidden2;
    private TextView tvHidden3;
    /**
     * Holds -1 when the intent has no "id", in which case loadTerm fills nothing and the favorites
     * calls receive -1.
     */
    private int termId;
    private Menu menu;

    public static void setTermListListener(TermListListener termListListener) {
        mTermListListener = termListListener;
    }

    public static void setmListener(TermListFragment.OnTermListFragmentListener mListener) {
        ActivityPreviewTerm.mListener = mListener;
    }

    private AppPrefs mPreferences;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_preview_term);
        linearLayout = (LinearLayout) findViewById(R.id.llPreviewHidden);
        // The panel starts hidden to match opened_hidden being false; on a fresh start loadTerm's
        // flip then opens it.
        linearLayout.setVisibility(View.GONE);
        imageButton = (ImageButton) findViewById(R.id.ibPreviewToggle);
        tvTitle = (TextView) findViewById(R.id.tvPreviewTitle);
        tvSubTitle = (TextView) findViewById(R.id.tvPreviewSubTitle);
        wvDescription = (WebView) findViewById(R.id.wvPreviewDescription);
        tvHidden1 = (TextView) findViewById(R.id.tvPreviewHidden1);
        tvHidden2 = (TextView) findViewById(R.id.tvPreviewHidden2);
        tvHidden3 = (TextView) findViewById(R.id.tvPreviewHidden3);
        mPreferences = new AppPrefs(this);
        if (savedInstanceState != null) {
            // onClickSpoiler flips the state, and loadTerm below flips it once more. So a panel
            // that was saved closed is flipped here, and one that was saved open is not.
            if (!savedInstanceState.getBoolean("hidden", false)) {
                onClickSpoiler(imageButton);
            }
        }
        Intent intent = getIntent();
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setTitle(intent.getStringExtra("title"));
        }
        termId = intent.getIntExtra("id", -1);
        loadTerm(termId);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            Window window = getWindow();
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            window.setStatusBarColor(getResources().getColor(R.color.status_bar_color));
        }
    }


    @Override
    protected void onResume() {
        super.onResume();
        // Reassigned on every resume because the static fields are shared across instances of this
        // activity.
        setmListener(ListenerManager.getTermListFragmentListener());
        setTermListListener(ListenerManager.getTermListListener());
        AdManager.getInstance(this).initializeAdBannerForActivity(this, this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        // Saves whether the panel is open so onCreate can restore it after recreation.
        outState.putBoolean("hidden", opened_hidden);
        super.onSaveInstanceState(outState);
    }

    private void loadTerm(int id) {
        if (id >= 0) {
            DbManager dbManager = DbManager.getInstance();
            Term term = dbManager.getTermFromId(id);
            Tracker t = AdManager.getInstance(getApplicationContext()).getTracker();
            t.setScreenName(term.getTitleRu());
            t.send(new HitBuilders.AppViewBuilder().build());
            tvTitle.setText(term.getTitleRu());
            tvSubTitle.setText(term.getTitleEn());
            // An empty nom hides both its text view and the separator view2 instead of leaving a
            // blank row.
            if (term.getNom().length() == 0) {
                tvHidden1.setVisibility(View.GONE);
                findViewById(R.id.view2).setVisibility(View.GONE);
            } else {
                tvHidden1.setText(term.getNom());
            }
            // Both transcriptions are wrapped in square brackets, so "abc" is shown as "[abc]".
            tvHidden2.setText(String.format("[%s]", term.getTransRu()));
            tvHidden3.setText(String.format("[%s]", term.getTransEn()));
            String mime = "text/html; charset=utf-8";
            String encoding = "utf-8";
            wvDescription.getSettings().setDefaultTextEncodingName("utf-8");
            String data = Utilities.styledHTMLString(term.getDescription(), "#f8f8f8");
            // The HTML is loaded as it is, so a '#' or '%' in it is not read as part of a URL. The
            // MIME string carries the charset and the encoding argument repeats it, so the loaded
            // HTML is read as UTF-8.
            wvDescription.loadDataWithBaseURL(null, data, mime, encoding, null);
            // The description font size comes from the stored preference, so it follows the user's
            // setting.
            wvDescription.getSettings().setDefaultFontSize(mPreferences.fontSizeDesc().intValue());
            // The client is given this activity as its OnURLOverrideListener, so link taps inside
            // the description reach onURLOverridden.
            wvDescription.setWebViewClient(new WebViewClientManager(this));
            // Flips the panel state once the views are filled; with no saved state this opens the
            // panel.
            onClickSpoiler(imageButton);
        }
    }

    /**
     * An open panel leaves the toggle arrow unrotated, and a closed one turns it 180 degrees.
     */
    public void onClickSpoiler(View view) {
        opened_hidden = !opened_hidden;
        if (opened_hidden) {
            linearLayout.setVisibility(View.VISIBLE);
            imageButton.setRotation(0);
        } else {
            linearLayout.setVisibility(View.GONE);
            imageButton.setRotation(180);
        }
    }

    public void onPlay(View view) {
        try {
            // Plays the bundled asset "1_ru.aac" whatever term is shown.
            AssetFileDescriptor afd = getAssets().openFd("1_ru.aac");
            MediaPlayer player = new MediaPlayer();
            player.setDataSource(afd.getFileDescriptor(), afd.getStartOffset(), afd.getLength());
            // MediaPlayer keeps its own reference once setDataSource returns, so the descriptor
            // can be closed here.
            afd.close();
            player.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                @Override
                public void onCompletion(MediaPlayer mediaPlayer) {
                    // No field holds the player, so it is released when playback ends.
                    mediaPlayer.release();
                }
            });
            player.prepare();
            player.start();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.preview_term, menu);
        // Kept so updateIcoFav can find the favorites item; updateIcoFav is only called after this
        // assignment.
        this.menu = menu;
        updateIcoFav();
        return true;
    }

    private void updateIcoFav() {
        DbManager dbManager = DbManager.getInstance();
        MenuItem item = menu.findItem(R.id.preview_action_add_fav);
        if (dbManager.isTermInFavorites(termId)) {
            item.setIcon(R.drawable.button_favorites_selected);
        } else {
            item.setIcon(R.drawable.button_favorites);
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        switch (id) {
            case android.R.id.home:
                leaveActivity();
                break;
            case R.id.preview_action_add_fav:
                DbManager dbManager = DbManager.getInstance();
                // Toggles membership and swaps the icon to match, so the icon always reflects the
                // state just written.
                if (!dbManager.isTermInFavorites(termId)) {
                    dbManager.addTermToFavorites(termId);
                    item.setIcon(R.drawable.button_favorites_selected);
                } else {
                    dbManager.removeTermFromFavorites(termId);
                    item.setIcon(R.drawable.button_favorites);
                }
                if (mListener != null) {
                    mListener.onFavoritesChanged();
                }
                if (mTermListListener != null) {
                    mTermListListener.onRemoveFromFavorites(null);
                }
                break;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onBackPressed() {
        leaveActivity();
    }

    private void leaveActivity() {
        AdManager.getInstance(this).registerBackButtonPress();
        finish();
    }

    @Override
    public void onURLOverridden(String url) throws UnsupportedEncodingException {
        // Link URLs begin with the recognizer tag string; cutting off that many characters leaves
        // the encoded term title, which URLDecoder turns back into text, so "%20" or "+" becomes a
        // space.
        String tag = getResources().getString(R.string.link_recognizer_tag);
        url = url.substring(tag.length());
        url = URLDecoder.decode(url, "UTF-8");
        DbManager dbManager = DbManager.getInstance();
        Term term = dbManager.getTermByTitle(url);

        // A title with no matching term is ignored and nothing opens.
        if (term != null) {
            Intent intent = new Intent(this, ActivityPreviewTerm.class);
            intent.putExtra("id", term.getId().intValue());
            // The group name becomes the toolbar title of the new activity, which onCreate reads
            // from the "title" extra.
            intent.putExtra("title", dbManager.getGroupById(term.getGroupId()).getName());
            startActivity(intent);
        }
    }

    /**
     * The banner callbacks do nothing; the activity passes itself as the BannerCallbacks in
     * onResume.
     */
    @Override
    public void onBannerLoaded() {

    }

    @Override
    public void onBannerFailedToLoad() {

    }

    @Override
    public void onBannerShown() {

    }

    @Override
    public void onBannerClicked() {

    }
}
