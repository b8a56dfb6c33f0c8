// Stand-in for the material preference library (com.jenzz.materialpreference), written from this project's calls.
package com.jenzz.materialpreference;

import android.content.Context;
import android.util.AttributeSet;

/** The framework's SwitchPreference; prefs.xml names it as an element. */
public class SwitchPreference extends android.preference.SwitchPreference {
    public SwitchPreference(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
