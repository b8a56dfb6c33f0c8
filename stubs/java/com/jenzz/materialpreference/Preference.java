// Stand-in for the material preference library (com.jenzz.materialpreference), written from this project's calls.
package com.jenzz.materialpreference;

import android.content.Context;
import android.util.AttributeSet;

/** The framework's Preference; prefs.xml names it as an element. */
public class Preference extends android.preference.Preference {
    public Preference(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
