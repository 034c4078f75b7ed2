/*
 * Passes only the first click to onOneClick and ignores later ones until reset is called; the flag
 * clears before onOneClick runs, so a click arriving during it is dropped too.
 */
package com.zoho.zohopulse.commonUtils;

import android.view.View;

public abstract class OnOneOffClickListener implements View.OnClickListener {

    private boolean clickable = true;

    @Override
    public final void onClick(View v) {
        try {
            if (clickable) {
                clickable = false;
                onOneClick(v);
            }
        } catch (Exception e) {
            PrintStackTrack.printStackTrack(e);
        }

    }

    public abstract void onOneClick(View v);

    public void reset() {
        clickable = true;
    }
}
