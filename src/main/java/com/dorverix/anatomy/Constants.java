/*
 * Constants shared across the app: SharedPreferences key names, the first-run flag values read by
 * AnatomyApp, fixed group ids, a term count and the names of two XML files.
 */
package com.dorverix.anatomy;

public class Constants {

    // SharedPreferences keys
    public static final String SP_KEY_ANATOMY = "SP_KEY_ANATOMY";
    public static final String SP_KEY_LIST_TEXT_SIZE = "SP_KEY_LIST_TEXT_SIZE";
    public static final String SP_KEY_DESC_TEXT_SIZE = "SP_KEY_DESC_TEXT_SIZE";
    public static final String SP_KEY_TEXT_SIZE_COEF = "SP_KEY_TEXT_SIZE_COEF";
    public static final String SP_KEY_NUMBER_OF_RUNS = "SP_KEY_NUMBER_OF_RUNS";
    public static final String SP_KEY_SUBL_TEXT_SIZE = "SP_KEY_SUBL_TEXT_SIZE";
    public static final String SP_KEY_IS_FIRST_RUN = "SP_KEY_IS_FIRST_RUN";

    public static final Integer MAX_NEEDED_COUNT_OF_RUNS = 5;
    /**
     * NULL is 2 so it cannot be confused with the FALSE (0) and TRUE (1) states; AnatomyApp
     * compares the stored flag against it to detect a run with no flag saved.
     */
    public static final Integer FIRST_RUN_FLAG_NULL = 2;
    public static final Integer FIRST_RUN_FLAG_FALSE = 0;
    public static final Integer FIRST_RUN_FLAG_TRUE = 1;

    // Group ids
    public static final int GROUP_ID_ALL = 144;
    public static final int GROUP_ID_FAVORITES = 145;
    public static final int GROUP_ID_SETTINGS = 146;
    public static final int GROUP_ID_HELP = 147;
    public static final int GROUP_ID_FEEDBACK = 148;

    public static final Integer COUNT_OF_TERMS = 13370;

    public static final String GROUPS_XML_FILE = "groups.xml";
    public static final String TERMS_XML_FILE = "termins.xml";

}
