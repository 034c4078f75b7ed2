package com.zoho.zohopulse.main.peoplelist;

import android.view.View;
import android.widget.OverScroller;

/**
 * Base of the horizontal swipe-menu swipers (written from its subclass LeftHorizontalSwiper): the
 * side the menu opens on (1 for a menu on the left), the menu view, and the scroll checks each
 * side answers for itself.
 */
public abstract class Swiper {

    private final int direction;
    private final View menuView;
    /** One checker reused for every checkXY call. */
    protected final Checker mChecker = new Checker();

    public Swiper(int direction, View menuView) {
        this.direction = direction;
        this.menuView = menuView;
    }

    public int getDirection() {
        return direction;
    }

    public View getMenuView() {
        return menuView;
    }

    public abstract boolean isMenuOpen(int xScroll);

    public abstract boolean isMenuOpenNotEqual(int xScroll);

    public abstract void autoOpenMenu(OverScroller overScroller, int xVelocity, int duration);

    public abstract void autoCloseMenu(OverScroller overScroller, int xVelocity, int duration);

    public abstract Checker checkXY(int xScroll, int yScroll);

    public abstract boolean isClickOnContentView(View contentView, float x);

    /** The scroll position a swiper allows, and whether the swipe state should be reset. */
    public static final class Checker {
        public int x;
        public int y;
        public boolean shouldResetSwiper;
    }
}
