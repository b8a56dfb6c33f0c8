/*
 * Maps a theme index from 0 to 9 to a style resource id, so a stored integer choice, such as the
 * "theme" preference that Wizard reads, can be passed to setTheme.
 */
package com.sellevan.feminap;

public class Themes {


    static int getTheme(int position) {
        // An index outside 0 to 9 matches no case and returns 0.
        int theme=0;
        switch (position) {
            case 0:
                theme = R.style.AppTheme;
                break;
            case 1:
                theme = R.style.AppThemeIndigo;
                break;
            case 2:
                theme = R.style.AppThemeDeepPurple;
                break;
            case 3:
                theme = R.style.AppThemePink;
                break;
            case 4:
                theme = R.style.AppThemeGreen;
                break;
            case 5:
                theme = R.style.AppThemeCyan;
                break;
            case 6:
                theme = R.style.AppThemeLightBlue;
                break;
            case 7:
                theme = R.style.AppThemeTeal;
                break;
            case 8:
                theme = R.style.AppThemeGray;
                break;
            case 9:
                theme = R.style.AppThemeOrange;
                break;
        }
    return theme;
    }
}
