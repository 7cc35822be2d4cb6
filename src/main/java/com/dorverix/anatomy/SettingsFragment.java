/*
 * Lets the user pick one of three text-size steps with a seek bar, stores the matching coefficient
 * and derived sizes in AppPrefs, and previews the description size on a sample HTML page in a
 * WebView. onViewCreated sets up the seek bar first, then the preview, which reads the bar's
 * snapped position, then four share buttons. Each share button sends an analytics social hit and
 * opens a system share chooser. Dragging and the snap-back animation after release both go through
 * correctedValueForSeekBar and coefficientFromValue, so stored preferences follow a snapped band,
 * not the raw thumb position. The host activity must implement OnFragmentInteractionListener.
 */
package com.dorverix.anatomy;

import android.animation.ValueAnimator;
import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.SeekBar;

import com.dorverix.anatomy.models.AdManager;
import com.dorverix.anatomy.models.AppPrefs;
import com.dorverix.anatomy.models.Utilities;
import com.google.android.gms.analytics.HitBuilders;

/**
 * A simple {@link Fragment} subclass.
 * Activities that contain this fragment must implement the
 * {@link SettingsFragment.OnFragmentInteractionListener} interface
 * to handle interaction events.
 * Use the {@link SettingsFragment#newInstance} factory method to
 * create an instance of this fragment.
 *
 */
public class SettingsFragment extends Fragment {
    /**
     * Set in onAttach from the host activity and cleared in onDetach, so it is null whenever the
     * fragment is detached.
     */
    private OnFragmentInteractionListener mListener;
    private SeekBar mSeekBar;
    /**
     * Created in onViewCreated before any setup step, because both the seek bar's start position
     * and every size change read or write it.
     */
    private AppPrefs mPreferences;
    private WebView mWebView;

    /**
     * Use this factory method to create a new instance of
     * this fragment.
     *
     * @return A new instance of fragment SettingsFragment.
     */
    public static SettingsFragment newInstance() {
        SettingsFragment fragment = new SettingsFragment();
        return fragment;
    }
    public SettingsFragment() {
        // Required empty public constructor
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        return inflater.inflate(R.layout.fragment_settings, container, false);
    }


    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        mPreferences = new AppPrefs(getActivity());
        // Order matters: setupTextView reads mSeekBar to pick the starting preview size, so the
        // seek bar must exist first.
        setupSeekBar();
        setupTextView();
        setupButtons();

        // The screen name is set on the tracker before the app-view hit is sent, so the hit is
        // recorded under this screen.
        AdManager.getInstance(getActivity().getApplicationContext())
                .getTracker().setScreenName("Настройки");
        AdManager.getInstance(getActivity().getApplicationContext())
                .getTracker().send(new HitBuilders.AppViewBuilder().build());
    }

    private void setupTextView() {
        mWebView = (WebView) getView().findViewById(R.id.webView);
        // The charset is given both in the MIME type and as the encoding, so non-ASCII text in the
        // sample string decodes as UTF-8.
        String mime = "text/html; charset=utf-8";
        String encoding = "utf-8";
        mWebView.getSettings().setDefaultTextEncodingName("utf-8");

        String data =  Utilities.styledHTMLString(getResources().getString(R.string.settings_text_example),
                "#ffffff");
        mWebView.loadData(data, mime, encoding);

        // Applies the size that the stored preference maps to, snapped the same way a drag would
        // snap it.
        int value = correctedValueForSeekBar(mSeekBar);
        setTextSizeWithCoefficient(coefficientFromValue(value));
    }

    private void setupSeekBar() {
        mSeekBar = (SeekBar) getView().findViewById(R.id.seekBar);
        // Maps the stored coefficient back to a thumb position as max times (coefficient + 1) / 2;
        // for example, a maximum of 200 and coefficient 0 gives 100, the middle band. This runs
        // before the change listener is attached, so it does not call setTextSizeWithCoefficient
        // while mWebView is still unset.
        mSeekBar.setProgress(mSeekBar.getMax() * (mPreferences.fontSizeCoef() + 1) / 2);
        mSeekBar.setProgressDrawable(getResources().getDrawable(R.drawable.progress_seekbar_fill));
        mSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // Runs for user drags and for every step of the snap animation; the size follows
                // the snapped band, not the raw progress.
                int value = correctedValueForSeekBar(seekBar);
                setTextSizeWithCoefficient(coefficientFromValue(value));
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                int value = correctedValueForSeekBar(seekBar);
                // Animates the thumb from where it was released to its band's target over 300 ms.
                // The target lies in the same band as every intermediate value, so the repeated
                // onProgressChanged calls keep writing the same coefficient.
                ValueAnimator anim = ValueAnimator.ofInt(seekBar.getProgress(), value);
                anim.setDuration(300);
                anim.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                    @Override
                    public void onAnimationUpdate(ValueAnimator animation) {
                        int animProgress = (Integer) animation.getAnimatedValue();
                        mSeekBar.setProgress(animProgress);
                    }
                });
                anim.start();

            }
        });
    }

    private void setupButtons(){
        // Buttons are looked up through the activity's view hierarchy rather than getView(). Each
        // button gets its own listener, and the clicked view's id picks the analytics labels.
        int[] ids = new int[]{R.id.button_share_fb, R.id.button_share_gp, R.id.button_share_tw, R.id.button_share_vk};
        for (final int id : ids) {
            Button button = (Button) getActivity().findViewById(id);
            button.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    String socialNetwork;
                    String socialAction;
                    switch (view.getId()){
                        case R.id.button_share_fb:
                            socialNetwork = "Facebook";
                            socialAction = "Like";
                            break;
                        case R.id.button_share_gp:
                            socialNetwork = "Google Plus";
                            socialAction = "+1";
                            break;
                        case R.id.button_share_tw:
                            socialNetwork = "Tweeter";
                            socialAction = "Tweet";
                            break;
                        case R.id.button_share_vk:
                            socialNetwork = "Vkontakte";
                            socialAction = "Like";
                            break;
                        default:
                            // Only reached for an id outside the four wired above.
                            socialNetwork = "Unrecognized social network";
                            socialAction = "Unrecognized social action";
                            break;
                    };
                    // The social hit is sent before the chooser opens, so it is counted even when
                    // the user then cancels sharing.
                    AdManager.getInstance(getActivity().getApplicationContext())
                            .getTracker().send(new HitBuilders.SocialBuilder()
                            .setNetwork(socialNetwork)
                            .setAction(socialAction)
                            .build());

                    Intent sendIntent = new Intent();
                    sendIntent.setAction(Intent.ACTION_SEND);
                    // The store link is appended directly after the share_text resource with no
                    // separator, so any spacing must come from the resource.
                    sendIntent.putExtra(Intent.EXTRA_TEXT, getResources().getText(R.string.share_text) + "https://play.google.com/store/apps/details?id=com.dorverix.anatomypro");
                    sendIntent.setType("text/plain");
                    startActivity(Intent.createChooser(sendIntent, getResources().getText(R.string.chooser_title)));
                }
            });
        }
    }

    /**
     * Snaps a raw progress into three bands using integer quarters of max. Below max/4 gives 0,
     * below max - max/4 gives max/2, and anything else gives max. With max 200: 49 gives 0, 50 and
     * 149 give 100, and 150 gives 200.
     */
    public  int correctedValueForSeekBar(SeekBar seekBar) {
        int progress = seekBar.getProgress();
        int max = seekBar.getMax();
        int value;
        if (progress >= 0 && progress < max / 4) {
            value = 0;
        } else if (progress >= max / 4 && progress < (max - max / 4)){
            value = max / 2;
        } else {
            value = max;
        }
        return value;
    }

    /**
     * Uses integer division. With a maximum of 200, the three snapped values 0, 100 and 200 give
     * coefficients -3, 0 and 3.
     */
    private Integer coefficientFromValue(int value) {
        return (value / 100 - 1) * 3;
    }

    /**
     * Writes the coefficient and the three sizes derived from it to AppPrefs, then sizes the
     * preview from the description size, so the sample shows the size term descriptions will use.
     * mWebView must already be set.
     */
    public void setTextSizeWithCoefficient(Integer coefficient) {
        mPreferences.setFontSizeCoef(coefficient);
        mPreferences.setFontSizeDescWithCoef(coefficient);
        mPreferences.setFontSizeListWithCoef(coefficient);
        mPreferences.setFontSizeSublWithCoef(coefficient);

        mWebView.getSettings().setDefaultFontSize(mPreferences.fontSizeDesc().intValue());
    }


    /**
     * Forwards to the host only while attached; does nothing after onDetach.
     */
    public void onButtonPressed(Uri uri) {
        if (mListener != null) {
            mListener.onFragmentInteraction(uri);
        }
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // Fails at attach time, with a message naming the host, if the host does not implement the
        // listener interface.
        try {
            mListener = (OnFragmentInteractionListener) activity;
        } catch (ClassCastException e) {
            throw new ClassCastException(activity.toString()
                    + " must implement OnFragmentInteractionListener");
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        mListener = null;
    }

    /**
     * This interface must be implemented by activities that contain this
     * fragment to allow an interaction in this fragment to be communicated
     * to the activity and potentially other fragments contained in that
     * activity.
     */
    public interface OnFragmentInteractionListener {
        public void onFragmentInteraction(Uri uri);
    }

}
