/*
 * Declares two callbacks that each pass a SwipeMenuLayout and a float swipe fraction.
 */
package com.zoho.zohopulse.main.peoplelist;

public interface SwipeFractionListener {
    void beginMenuSwipeFraction(SwipeMenuLayout smLayout, float swipeFraction);

    void endMenuSwipeFraction(SwipeMenuLayout smLayout, float swipeFraction);
}
