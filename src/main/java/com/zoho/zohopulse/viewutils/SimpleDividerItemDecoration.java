/*
 * A RecyclerView decoration that draws a divider drawable under each child that is laid out, with
 * optional inset margins and mirroring for right-to-left locales. The constructors load the
 * list_bottom_line drawable, store the margins and decide canApplyMargin. onDrawOver checks that
 * flag before using any margin. setMargin changes the four margins but not the flag, and the
 * setmDivider overloads recolour or replace the drawable. Drawing in onDrawOver puts the dividers
 * on top of the item content.
 */
package com.zoho.zohopulse.viewutils;

import android.content.res.Resources;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.view.View;

import androidx.core.text.TextUtilsCompat;
import androidx.core.view.ViewCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.zoho.zohopulse.R;
import com.zoho.zohopulse.commonUtils.PrintStackTrack;

import java.util.Locale;

public class SimpleDividerItemDecoration extends RecyclerView.ItemDecoration {
    private Drawable mDivider;
    private int marginLeft, marginRight, marginBottom, marginTop;

    /**
     * When canApplyMargin is false, all four margins are ignored at draw time. When removeLastLine
     * is true, the last laid-out child gets no divider.
     */
    private boolean canApplyMargin = false, removeLastLine = false;

    public SimpleDividerItemDecoration(Resources resources,int mrgRight) {
        mDivider = resources.getDrawable(R.drawable.list_bottom_line, null);

        this.marginRight = mrgRight;

        // Only a non-zero right margin turns margins on here.
        if (marginRight != 0) {
            canApplyMargin = true;
        }
    }

    public SimpleDividerItemDecoration(Resources resources,int mrgRight,int mrgLeft) {
        mDivider = resources.getDrawable(R.drawable.list_bottom_line, null);

        this.marginRight = mrgRight;
        this.marginLeft  = mrgLeft;

        // Only the right margin sets the flag here; with mrgRight 0 and mrgLeft 16, canApplyMargin
        // stays false and the 16 is not used when drawing.
        if (marginRight != 0) {
            canApplyMargin = true;
        }
    }


    public SimpleDividerItemDecoration(Resources resources,int margin,boolean isMarginFromleft, boolean removeLastLine) {
        try{
            mDivider = resources.getDrawable(R.drawable.list_bottom_line, null);
            this.removeLastLine = removeLastLine;

            // Zero or negative values leave margins off; a positive value goes to exactly one
            // side.
            if(margin>0){
                if(isMarginFromleft)
                    this.marginLeft = margin;
                else
                this.marginRight = margin;
                canApplyMargin = true;
            }
        }catch (Exception e){
            PrintStackTrack.printStackTrack(e);
        }

    }
    public SimpleDividerItemDecoration(Resources resources) {
        // Passing a margin of 0 leaves canApplyMargin false, so dividers span the full padded
        // width.
        this(resources,0);
    }

    public void setmDivider(int color){

        // mutate() gives this drawable its own state, so the colour change does not reach other
        // drawables loaded from the same resource. The cast requires a GradientDrawable.
        mDivider = mDivider.mutate();
        ((GradientDrawable)mDivider).setColor(color);
    }
    public void setmDivider(Drawable divider){

        mDivider = divider;
    }

    /**
     * This does not set canApplyMargin, so these values take effect only if a constructor already
     * enabled margins.
     */
    public void setMargin(int left,int top,int right,int bottom)
    {
        try{
            this.marginLeft = left;
            this.marginTop =  top;
            this.marginRight = right;
            this.marginBottom = bottom;
        }catch (Exception e){
            PrintStackTrack.printStackTrack(e);
        }

    }
    @Override
    public void onDrawOver(Canvas c, RecyclerView parent, RecyclerView.State state) {
        try{
            int dividerLeft, dividerRight;
            // The count covers only children currently attached to the RecyclerView, so
            // removeLastLine skips the last visible one, not necessarily the adapter's final item.
            int childCount = removeLastLine ?parent.getChildCount()-1 : parent.getChildCount();

            for (int i = 0; i < childCount; i++) {

                View child = parent.getChildAt(i);

                RecyclerView.LayoutParams params = (RecyclerView.LayoutParams) child.getLayoutParams();

                // The divider starts just below the child and its bottom margin, and is as tall as
                // the drawable's intrinsic height; a child bottom of 200, a margin of 8 and a 1 px
                // line give 208 to 209.
                int dividerTop = child.getBottom() + params.bottomMargin;
                int dividerBottom = dividerTop + mDivider.getIntrinsicHeight();
                // The direction comes from the default locale, not from the RecyclerView's own
                // layout direction.
                boolean isRtl = TextUtilsCompat.getLayoutDirectionFromLocale(Locale.getDefault()) == ViewCompat.LAYOUT_DIRECTION_RTL;

                dividerLeft = parent.getPaddingStart();
                dividerRight = parent.getWidth() - parent.getPaddingEnd();

                // In RTL the edges are swapped, so dividerLeft holds the larger x. With width 1000
                // and padding 16, dividerLeft is 984 and dividerRight is 16; a marginLeft of 20
                // then trims 984 to 964, so marginLeft insets the start side.
                if(isRtl){
                    dividerRight = parent.getPaddingStart();
                    dividerLeft = parent.getWidth() - parent.getPaddingEnd();
                }


                if(canApplyMargin) {
                    if(!isRtl) {
                        dividerLeft = dividerLeft + marginLeft;
                        dividerRight = dividerRight - marginRight;
                    }else{
                        dividerLeft = dividerLeft - marginLeft;
                        dividerRight = dividerRight + marginRight;
                    }
                    dividerTop = dividerTop + marginTop;
                    dividerBottom = dividerBottom - marginBottom;
                }
                // For RTL the edges are passed back in swapped order, so setBounds still gets left
                // ≤ right (16 to 964 in the example).
                if(!isRtl) {
                    mDivider.setBounds(dividerLeft, dividerTop, dividerRight, dividerBottom);
                }else {
                    mDivider.setBounds(dividerRight, dividerTop, dividerLeft, dividerBottom);
                }
                mDivider.draw(c);
            }
        }catch (Exception e){
            PrintStackTrack.printStackTrack(e);
        }
    }
}
