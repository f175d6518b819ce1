/*
 * Stores a single first-launch flag in a private SharedPreferences file. isFirstTimeLaunch reads
 * true until setFirstTimeLaunch has stored a value. The editor is created once in the constructor
 * and reused for every write.
 */
package com.norteren.backresttore.manaager.Adpater;

import android.content.Context;
import android.content.SharedPreferences;

public class Session {

    SharedPreferences pref;

    SharedPreferences.Editor editor;

    Context _context;

    int PRIVATE_MODE = Context.MODE_PRIVATE;

    private static final String PREF_NAME = "snow-intro-slider";

    private static final String IS_FIRST_TIME_LAUNCH = "IsFirstTimeLaunch";

    public Session (Context context)
    {
        this._context = context;

        pref = _context.getSharedPreferences(PREF_NAME, PRIVATE_MODE);

        editor = pref.edit();

    }

    public void setFirstTimeLaunch(boolean isFirstTime)
    {
        editor.putBoolean(IS_FIRST_TIME_LAUNCH, isFirstTime);

        // commit writes synchronously and returns whether it succeeded; that result is ignored
        // here.
        editor.commit();

    }

    public boolean isFirstTimeLaunch()
    {
        return pref.getBoolean(IS_FIRST_TIME_LAUNCH, true);
    }
}
