/*
 * Dynamic grid that detects touches landing outside any item. It notifies an optional listener
 * and, when hosted by ZohoCreatorDashBoardActivity, that activity too. Every event is still
 * handled normally by the grid.
 */
package com.zoho.creator.a;

import android.content.Context;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.widget.GridView;

import org.askerov.dynamicgrid.DynamicGridView;

public class TouchyGridView extends DynamicGridView {
    private Context context;
    public TouchyGridView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context=context;
    }



    public interface OnNoItemClickListener {
        void onNoItemClick();
    }

    private OnNoItemClickListener listener;

    public void setOnNoItemClickListener(OnNoItemClickListener l) {

        this.listener = l;
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // Fires only on the initial press (KeyEvent.ACTION_DOWN has the same value as
        // MotionEvent.ACTION_DOWN) where pointToPosition finds no item; moves and releases are
        // ignored.
        if(pointToPosition((int)ev.getX(), (int)ev.getY()) == GridView.INVALID_POSITION && ev.getAction() == KeyEvent.ACTION_DOWN) {
            if(listener != null)
                listener.onNoItemClick();
            if(context instanceof ZohoCreatorDashBoardActivity)
            {
                ((ZohoCreatorDashBoardActivity) context).touchEventEmptyOnSpaceGridView();
            }
        }
        // The event always continues to the grid, so item clicks and dragging behave normally.
        return super.dispatchTouchEvent(ev);
    }
}
