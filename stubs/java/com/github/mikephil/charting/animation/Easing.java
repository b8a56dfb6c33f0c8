// Stand-in for the chart library (com.github.mikephil.charting, version-2 API), written from this project's calls.
package com.github.mikephil.charting.animation;

public class Easing {
    public enum EasingOption { EaseInCubic, EaseInBounce }
}
