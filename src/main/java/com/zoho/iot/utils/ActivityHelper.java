/*
 * Keeps three color palettes as packed ARGB ints and converts an int array to a boxed list.
 */
package com.zoho.iot.utils;

import android.graphics.Color;

import java.util.ArrayList;

public class ActivityHelper {

    /**
     * Eight opaque colors; the first packs to 0xFFBCE2F9.
     */
    public static int[] demoAppColors = new int[]{
        Color.rgb(188, 226, 249),
        Color.rgb(249, 209, 71),
        Color.rgb(240, 127, 87),
        Color.rgb(70, 166, 216),
        Color.rgb(42, 109, 130),
        Color.rgb(148, 212, 212),
        Color.parseColor("#b29259"),
        Color.parseColor("#626eb2"),
    };

    /**
     * Five light blues, lightest first; red drops about 20 per step.
     */
    public static int[] monoChromaticLightBlue = new int[] {
            Color.rgb(212, 241, 247),
            Color.rgb(191, 230, 244),
            Color.rgb(171, 220, 241),
            Color.rgb(150, 209, 238),
            Color.rgb(129, 198, 235)
    };

    /**
     * Four violets from darkest to lightest.
     */
    public static int[] monoChromaticViolet = new int[] {
            Color.parseColor("#6d79b6"),
            Color.parseColor("#858ec3"),
            Color.parseColor("#9ca4ce"),
            Color.parseColor("#b3badb")
    };

    /**
     * Keeps order; an empty array gives an empty list, and null throws NullPointerException.
     */
    public static ArrayList<Integer> createColors(int[] demoAppColors){
        ArrayList<Integer> colors= new ArrayList<Integer>();
        for (int c :demoAppColors){
            colors.add(c);
        }
        return colors;
    }

}
