/*
 * Gives the swipe geometry for a row whose menu opens from the left, testing open state against
 * the menu width, clamping scroll positions and starting open and close scrolls on a given
 * OverScroller.
 */
package com.zoho.zohopulse.main.peoplelist;

import android.view.View;
import android.widget.OverScroller;

public class LeftHorizontalSwiper extends Swiper {

    public LeftHorizontalSwiper(View contentView) {
        super(1, contentView);
    }

    @Override
    public boolean isMenuOpen(int xScroll) {
        return xScroll <= -getMenuView().getWidth() * getDirection();
    }

    @Override
    public boolean isMenuOpenNotEqual(int xScroll) {
        return xScroll < -getMenuView().getWidth() * getDirection();
    }

    @Override
    public void autoOpenMenu(OverScroller overScroller, int xVelocity, int duration) {
        // Starts at |xVelocity| and moves by the width minus that, ending at the menu width; with
        // width 200 and velocity 50 it runs from 50 to 200.
        overScroller.startScroll(Math.abs(xVelocity), 0,
                getMenuView().getWidth() - Math.abs(xVelocity), 0, duration);
    }

    @Override
    public void autoCloseMenu(OverScroller overScroller, int xVelocity, int duration) {
        overScroller.startScroll(-Math.abs(xVelocity), 0,
                Math.abs(xVelocity), 0, duration);
    }

    @Override
    public Checker checkXY(int xScroll, int yScroll) {
        mChecker.x = xScroll;
        mChecker.y = yScroll;
        mChecker.shouldResetSwiper = false;
        // Only an exact raw 0 sets the flag, so 30 is clamped to 0 without it; with width 200,
        // -250 becomes -200.
        if (mChecker.x == 0) {
            mChecker.shouldResetSwiper = true;
        }
        if (mChecker.x >= 0) {
            mChecker.x = 0;
        }
        if (mChecker.x <= -getMenuView().getWidth()) {
            mChecker.x = -getMenuView().getWidth();
        }
        return mChecker;
    }

    @Override
    public boolean isClickOnContentView(View contentView, float x) {
        return x > getMenuView().getWidth();
    }
}
