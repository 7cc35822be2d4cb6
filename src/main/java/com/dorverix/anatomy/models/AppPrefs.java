/*
 * Reads and writes app settings in one private SharedPreferences file: a first-run flag, a run
 * counter, a size offset and three text sizes. Each text size is stored as its dimension resource
 * plus an integer offset. Each size getter falls back to the plain resource size when nothing is
 * stored. All writes use apply, so they are saved in the background.
 */
package com.dorverix.anatomy.models;

import android.content.Context;
import android.content.SharedPreferences;

import com.dorverix.anatomy.Constants;
import com.dorverix.anatomy.R;

public class AppPrefs {

    private static final String SP_KEY_IS_FIRST_RUN = "SP_KEY_IS_FIRST_RUN";

    private static final String SP_KEY_NUMBER_OF_RUNS = "SP_KEY_NUMBER_OF_RUNS";

    private static final String SP_KEY_TEXT_SIZE_COEF = "SP_KEY_TEXT_SIZE_COEF";

    private static final String SP_KEY_DESC_TEXT_SIZE = "SP_KEY_DESC_TEXT_SIZE";
    private static final String SP_KEY_SUBL_TEXT_SIZE = "SP_KEY_SUBL_TEXT_SIZE";
    private static final String SP_KEY_LIST_TEXT_SIZE = "SP_KEY_LIST_TEXT_SIZE";

    private static final String SP_KEY_ANATOMY = "SP_KEY_ANATOMY";

    private Context mContext;

    private SharedPreferences mPreferences;


    public AppPrefs(Context context) {
        mContext = context;
        mPreferences = mContext.getSharedPreferences(SP_KEY_ANATOMY, Context.MODE_PRIVATE);
    }

    public Boolean isFirstRun() {
        return firstRunFlag() == Constants.FIRST_RUN_FLAG_TRUE;
    }

    public Integer firstRunFlag() {
        // Returns Constants.FIRST_RUN_FLAG_NULL until setFirstRunFlag has been called.
        return mPreferences.getInt(SP_KEY_IS_FIRST_RUN, Constants.FIRST_RUN_FLAG_NULL);
    }

    public void setFirstRunFlag(Integer flag) {
        SharedPreferences.Editor editor = mPreferences.edit();
        editor.putInt(SP_KEY_IS_FIRST_RUN, flag);
        editor.apply();
    }

    public Integer numberOfRuns() {
        // Returns 0 when no count has been stored. AdManager compares this value with its ad
        // thresholds.
        return mPreferences.getInt(SP_KEY_NUMBER_OF_RUNS, 0);
    }

    public void setNumberOfRuns(Integer numberOfRuns) {

        // Values at or above Constants.MAX_NEEDED_COUNT_OF_RUNS are dropped and the earlier count
        // stays, so the stored number stops growing below that limit.
        if (numberOfRuns < Constants.MAX_NEEDED_COUNT_OF_RUNS) {
            SharedPreferences.Editor editor = mPreferences.edit();
            editor.putInt(SP_KEY_NUMBER_OF_RUNS, numberOfRuns);
            editor.apply();
        }
    }

    public Integer fontSizeCoef() {
        // Returns the offset itself, which is stored apart from the derived sizes. It is 0 when
        // never set.
        return mPreferences.getInt(SP_KEY_TEXT_SIZE_COEF, 0);
    }

    public void setFontSizeCoef(Integer value) {
        SharedPreferences.Editor editor = mPreferences.edit();
        editor.putInt(SP_KEY_TEXT_SIZE_COEF, value);
        editor.apply();
    }

    public Float fontSizeDesc() {
        // getDimension returns the size in pixels for the current display, and that is the
        // fallback when no size has been stored.
        Float baseSizeP = mContext.getResources().getDimension(R.dimen.desc_font_size);
        return mPreferences.getFloat(SP_KEY_DESC_TEXT_SIZE, baseSizeP);
    }

    public void setFontSizeSublWithCoef(Integer coef) {
        SharedPreferences.Editor editor = mPreferences.edit();
        // The offset is added to the resource size, not to the stored size, so it is absolute.
        // With a 14px base, coef 2 stores 16, and a later coef 3 stores 17, not 19.
        editor.putFloat(SP_KEY_SUBL_TEXT_SIZE,
                mContext.getResources().getDimension(R.dimen.list_subtitle) + coef);
        editor.apply();
    }


    public Float fontSizeSubl() {
        Float baseSizeP = mContext.getResources().getDimension(R.dimen.list_subtitle);
        return mPreferences.getFloat(SP_KEY_SUBL_TEXT_SIZE, baseSizeP);
    }

    public void setFontSizeDescWithCoef(Integer coef) {
        SharedPreferences.Editor editor = mPreferences.edit();
        // Same rule as the subtitle setter: the resource size plus the offset, replacing any
        // earlier value.
        editor.putFloat(SP_KEY_DESC_TEXT_SIZE, mContext.getResources().getDimension(R.dimen.desc_font_size) + coef);
        editor.apply();

    }

    public Float fontSizeList() {
        Float baseSize = mContext.getResources().getDimension(R.dimen.list_font_size);
        return mPreferences.getFloat(SP_KEY_LIST_TEXT_SIZE, baseSize);
    }

    public void setFontSizeListWithCoef(Integer coef) {
        SharedPreferences.Editor editor = mPreferences.edit();
        // Same rule again, for list text.
        editor.putFloat(SP_KEY_LIST_TEXT_SIZE, mContext.getResources().getDimension(R.dimen.list_font_size) + coef);
        editor.apply();
    }
}
