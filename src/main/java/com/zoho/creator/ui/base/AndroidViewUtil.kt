/*
 * Helpers that change a view's enabled state, padding and margins in place. The enabled helper
 * walks the whole view tree by recursion. The padding helpers either keep the sides they are not
 * given or set the same value on opposite sides. The dp overloads convert through ZCBaseUtil.dp2px
 * using the view's own context.
 */
package com.zoho.creator.ui.base

import android.view.View
import android.view.ViewGroup

object AndroidViewUtil {

    /**
     * A null view is ignored. A ViewGroup is updated itself first, then each child in index order,
     * so nested groups are reached down to every leaf.
     */
    fun setEnabledPropertyForView(view : View?, isEnabled : Boolean){
        if(view != null){
            if(view is ViewGroup){
                view.isEnabled = isEnabled;
                val childCount = view.childCount;
                for(index in 0 until childCount){
                    setEnabledPropertyForView(view.getChildAt(index), isEnabled);
                }
            }
            else{
                view.isEnabled = isEnabled;
            }
        }
    }

    /**
     * Only left and right change; the current top and bottom padding are read back and kept.
     */
    fun setPaddingHorizontal(view : View,padding : Int){
        view.setPadding(padding,view.paddingTop,padding,view.paddingBottom);
    }

    fun setPaddingVertical(view : View,padding : Int){
        view.setPadding(view.paddingLeft,padding,view.paddingRight,padding);
    }

    fun setPadding(view : View,horizontal : Int,vertical : Int){
        view.setPadding(horizontal,vertical,horizontal,vertical);
    }

    fun setPaddingInDp(view : View, horizontal : Int, vertical : Int){
        val context = view.context
        val paddingHorizontalInPx = ZCBaseUtil.dp2px(horizontal, context)

        val paddingVerticalInPx = ZCBaseUtil.dp2px(vertical, context)

        view.setPadding(paddingHorizontalInPx,paddingVerticalInPx,paddingHorizontalInPx,paddingVerticalInPx);
    }

    fun setPaddingInDp(view : View,horizontal : Float,vertical : Float){
        val context = view.context
        val paddingHorizontalInPx = ZCBaseUtil.dp2px(horizontal, context)

        val paddingVerticalInPx = ZCBaseUtil.dp2px(vertical, context)

        view.setPadding(paddingHorizontalInPx,paddingVerticalInPx,paddingHorizontalInPx,paddingVerticalInPx);
    }

    /**
     * The cast fails with an exception when the view has no layout params or they are not
     * MarginLayoutParams. Assigning layoutParams back makes the view take up the new margins.
     */
    fun setMargin(view : View, start : Int, top : Int, end : Int, bottom : Int){
        val layoutParams =
                view.layoutParams as ViewGroup.MarginLayoutParams
        layoutParams.setMargins(start,top,end,bottom);
        view.layoutParams = layoutParams;
    }

}
