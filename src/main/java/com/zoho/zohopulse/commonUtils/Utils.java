/*
 * Groups static helpers: a per-partition privilege cache in shared preferences, density-based unit
 * conversions, and several snackbar builders. The privilege pair stores a model as JSON with Gson
 * under the partition id and reads it back. The conversion and snackbar helpers catch every
 * exception and log it through PrintStackTrack. On failure a conversion returns -1 and a snackbar
 * is simply not shown. Each snackbar builder styles the text view found by the material library's
 * snackbar_text id, and most add a start icon tinted with the content text color.
 */
package com.zoho.zohopulse.commonUtils;

import android.content.Context;

import com.google.gson.Gson;
import com.zoho.zohopulse.main.model.PartitionPrivilegeOfUserModel;
import android.content.res.Resources;
import android.graphics.Color;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.ColorRes;
import androidx.annotation.DrawableRes;
import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;

import com.google.android.material.snackbar.Snackbar;
import com.zoho.zohopulse.R;
import com.zoho.zohopulse.callback.SnackBarCallBack;

import kotlin.jvm.functions.Function0;

public class Utils {

    /** The user's privileges in a group (partition), kept per partition id. */
    public static PartitionPrivilegeOfUserModel getPrivilegeModel(Context context, String partitionId) {
        // Returns null when nothing was stored for this partition. Otherwise the stored JSON is
        // parsed into a new model instance, so changes to the result are not kept until
        // setPrivilegeModel is called.
        String json = context.getSharedPreferences("PartitionPrivileges", Context.MODE_PRIVATE).getString(partitionId, null);
        return json == null ? null : new Gson().fromJson(json, PartitionPrivilegeOfUserModel.class);
    }

    public static void setPrivilegeModel(Context context, String partitionId, PartitionPrivilegeOfUserModel model) {
        // apply() writes to disk in the background but updates the in-memory preferences at once,
        // so an immediate getPrivilegeModel sees the new value. A later call for the same
        // partition id replaces the earlier entry.
        context.getSharedPreferences("PartitionPrivileges", Context.MODE_PRIVATE).edit().putString(partitionId, new Gson().toJson(model)).apply();
    }

    public static int dp2px(Resources resources, float dp) {
        // -1 is returned only if reading the display metrics throws.
        int result = -1;
        try {
            final float scale = resources.getDisplayMetrics().density ;
             // Adding 0.5 before the int cast rounds positive values to the nearest pixel: 5dp at
             // density 1.5 gives 7.5 + 0.5 = 8.0, returned as 8.
             result =  (int) (dp * scale + 0.5f);
        }catch (Exception e){PrintStackTrack.printStackTrack(e);}
        return  result;
    }

    public static float sp2px(Resources resources, float sp) {
        float result = -1;
        try {
            final float scale = resources.getDisplayMetrics().scaledDensity;
            // Unlike dp2px, the result stays a float with no rounding. scaledDensity includes the
            // user's font scale, so 14sp at density 2 with font scale 1.3 gives 36.4.
            result = sp * scale;
        }catch (Exception e){PrintStackTrack.printStackTrack(e);}
        return  result;
    }

    public static int int2dp(Context context, int value) {
        int result = -1;
        try {
            final float scale = context.getResources().getDisplayMetrics().density;
             // There is no +0.5 as in dp2px, so the value truncates: 10 at density 2.75 gives
             // 27.5, returned as 27.
             result =  (int) (value * scale);
        }catch (Exception e){PrintStackTrack.printStackTrack(e);}
        return  result;
    }


    public static int px2dp(Context context,int value){
        int result = -1;
        try {
            final float scale = context.getResources().getDisplayMetrics().density;
             // Divides by density and truncates: 100px at density 2.75 gives 36.36, returned as
             // 36.
             result =  (int) (value / scale);
        }catch (Exception e){PrintStackTrack.printStackTrack(e);}
        return  result;
    }



    public static void toastMsgSnackBar(String msg, View v) {
        try {
            Snackbar snackbar = Snackbar.make(v, msg, Snackbar.LENGTH_LONG);
            TextView textView = snackbar.getView().findViewById(com.google.android.material.R.id.snackbar_text);
            textView.setTextColor(ContextCompat.getColor(v.getContext(), R.color.logo_text_color));
            // With COMPLEX_UNIT_PX, applyDimension returns its input unchanged, so the extra line
            // spacing is just the dimen's pixel size, with a multiplier of 1.
            textView.setLineSpacing(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_PX, v.getContext().getResources().getDimensionPixelSize(R.dimen.comment_line_space),
                    v.getContext().getResources().getDisplayMetrics()), 1);
            snackbar.show();
        }catch (Exception e){PrintStackTrack.printStackTrack(e);}
    }

    public static void toastMsgSnackBarPinPost(Context context, String msg, View v, @ColorRes int SnackBarBackgroundColor,
                                               @ColorRes int ContentTextColor,@DrawableRes int drawableLeft) {
        try{
            Snackbar snackbar = Snackbar.make(v, msg, Snackbar.LENGTH_LONG);
            View snackbarView = snackbar.getView();
            snackbarView.setBackgroundColor(ContextCompat.getColor(context, SnackBarBackgroundColor));
            TextView textView = snackbarView.findViewById(com.google.android.material.R.id.snackbar_text);
            // Passing -1 as drawableLeft skips the icon. Any other value is loaded, tinted and
            // padded by 16dp converted through dp2px.
            if (drawableLeft != -1) {
                textView.setGravity(Gravity.CENTER_VERTICAL);
                // The content color resource is turned into an HTML color string and parsed back
                // to an int, so the icon gets the same color as the text.
                textView.setCompoundDrawablesRelativeWithIntrinsicBounds(CommonUtils.getTintedDrawable(CommonUtils.getDrawable(context, drawableLeft), Color.parseColor(CommonUtils.getHtmlColorCodeFromColor(context, ContentTextColor))), null, null, null);
                textView.setCompoundDrawablePadding(dp2px(context.getResources(), 16));
            }
            textView.setLineSpacing(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_PX, context.getResources().getDimensionPixelSize(R.dimen.comment_line_space),
                    context.getResources().getDisplayMetrics()), 1);
            textView.setTextColor(ContextCompat.getColor(context, ContentTextColor));
            snackbar.show();
        }catch (Exception e){PrintStackTrack.printStackTrack(e);}
    }

    public static void toastMsgSnackBarWithClick(Context context, String msg,String ActionName, SnackBarCallBack snackBarCallBack, View v, @ColorRes int SnackBarBackgroundColor,
                                               @ColorRes int ContentTextColor,@DrawableRes int drawableLeft) {
        try {
            int snackbarDuration = Snackbar.LENGTH_LONG;
            // A click on the action is ignored when no callback was given, and an exception thrown
            // by the callback is logged instead of escaping the click handler.
            Snackbar snackbar = Snackbar.make(v, msg, snackbarDuration).setAction(ActionName, actionView -> {
                if(snackBarCallBack !=null){
                    try
                    {
                        snackBarCallBack.onClick(actionView);
                    }catch (Exception e){PrintStackTrack.printStackTrack(e);}
                }
            });
            View snackbarView = snackbar.getView();
            snackbarView.setBackgroundColor(ContextCompat.getColor(context, SnackBarBackgroundColor));
            TextView textView = snackbarView.findViewById(com.google.android.material.R.id.snackbar_text);
            // Unlike toastMsgSnackBarPinPost, the icon is always set here, with padding 16 passed
            // as raw pixels and text size 16 in the TextView's default scaled-pixel unit.
            textView.setCompoundDrawablesRelativeWithIntrinsicBounds(CommonUtils.getTintedDrawable(CommonUtils.getDrawable(context, drawableLeft), Color.parseColor(CommonUtils.getHtmlColorCodeFromColor(context, ContentTextColor))), null, null, null);
            textView.setCompoundDrawablePadding(16);
            textView.setTextSize(16);
            textView.setLineSpacing(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_PX, context.getResources().getDimensionPixelSize(com.zoho.zohopulse.R.dimen.comment_line_space),
                    context.getResources().getDisplayMetrics()), 1);
            textView.setTextColor(ContextCompat.getColor(context, ContentTextColor));
            snackbar.show();
        }catch (Exception e){PrintStackTrack.printStackTrack(e);}
    }


    public static void toastMsgSnackBarWithClickOnSelectedText(Context context, String firstString,String secondString,String thirdString, SnackBarCallBack snackBarCallBack, View v, @ColorRes int SnackBarBackgroundColor,
                                                 @ColorRes int ContentTextColor,@DrawableRes int drawableLeft) {
        try {
            int snackbarDuration = Snackbar.LENGTH_LONG;
            // The snackbar is made with empty text because the message is replaced below with a
            // spannable built from three parts.
            Snackbar snackbar = Snackbar.make(v, "", snackbarDuration);
            View snackbarView = snackbar.getView();
            snackbarView.setBackgroundColor(ContextCompat.getColor(context, SnackBarBackgroundColor));

            String message = firstString + " " + secondString + " " + thirdString;
            SpannableString spannableString = new SpannableString(message);
            ClickableSpan clickableSpan = new ClickableSpan() {
                @Override
                public void onClick(@NonNull View v) {
                    snackBarCallBack.onClick(v);
                }
            };
            // The span starts at the space after firstString and ends after secondString. With
            // "Post", "Undo", "now" the message is "Post Undo now", start is 4 and end is 9, so
            // the span covers " Undo".
            int startIndex = firstString.length(); // Start index of the clickable text
            int endIndex = firstString.length()+secondString.length()+1; // End index of the clickable text inside the message

            //setting clickable span
            spannableString.setSpan(clickableSpan, startIndex, endIndex, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

            TextView textView = snackbarView.findViewById(com.google.android.material.R.id.snackbar_text);
            // A ClickableSpan only receives taps when its text view uses LinkMovementMethod.
            textView.setMovementMethod(LinkMovementMethod.getInstance());// for selection clickable
            textView.setText(spannableString);
            textView.setCompoundDrawablesRelativeWithIntrinsicBounds(CommonUtils.getTintedDrawable(CommonUtils.getDrawable(context, drawableLeft), Color.parseColor(CommonUtils.getHtmlColorCodeFromColor(context, ContentTextColor))), null, null, null);
            textView.setCompoundDrawablePadding(16);
            textView.setTextSize(14f);
            textView.setTextColor(ContextCompat.getColor(context, ContentTextColor));
            snackbar.show();
        }catch (Exception e){PrintStackTrack.printStackTrack(e);}
    }

    /**
     * Builds the same layout as the SnackBarCallBack version, but takes a Kotlin Function0 and
     * does nothing on tap when it is null.
     */
    public static void toastMsgSnackBarWithClickOnSelectedText(Context context, String firstString,String secondString,String thirdString, Function0 snackBarCallBack, View v, @ColorRes int SnackBarBackgroundColor,
                                                               @ColorRes int ContentTextColor,@DrawableRes int drawableLeft) {
        try {
            int snackbarDuration = Snackbar.LENGTH_LONG;
            Snackbar snackbar = Snackbar.make(v, "", snackbarDuration);
            View snackbarView = snackbar.getView();
            snackbarView.setBackgroundColor(ContextCompat.getColor(context, SnackBarBackgroundColor));

            String message = firstString + " " + secondString + " " + thirdString;
            SpannableString spannableString = new SpannableString(message);
            ClickableSpan clickableSpan = new ClickableSpan() {
                @Override
                public void onClick(@NonNull View v) {
                    if (snackBarCallBack != null)
                    {
                        snackBarCallBack.invoke();
                    }
                }
            };
            // Uses the same indices as the other version: "Saved", "View", "" gives "Saved View "
            // with a span from 5 to 10, covering " View".
            int startIndex = firstString.length(); // Start index of the clickable text
            int endIndex = firstString.length()+secondString.length()+1; // End index of the clickable text inside the message

            //setting clickable span
            spannableString.setSpan(clickableSpan, startIndex, endIndex, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

            TextView textView = snackbarView.findViewById(com.google.android.material.R.id.snackbar_text);
            textView.setMovementMethod(LinkMovementMethod.getInstance());// for selection clickable
            textView.setText(spannableString);
            textView.setCompoundDrawablesRelativeWithIntrinsicBounds(CommonUtils.getTintedDrawable(CommonUtils.getDrawable(context, drawableLeft), Color.parseColor(CommonUtils.getHtmlColorCodeFromColor(context, ContentTextColor))), null, null, null);
            textView.setCompoundDrawablePadding(16);
            textView.setTextSize(14f);
            textView.setTextColor(ContextCompat.getColor(context, ContentTextColor));
            snackbar.show();
        }catch (Exception e){PrintStackTrack.printStackTrack(e);}
    }

    public static void snackBarNoNetwork(String msg,String ActionName, SnackBarCallBack snackBarCallBack,View view){
        try {
            int snackbarDuration = Snackbar.LENGTH_LONG;
            // Action clicks follow the same null check and exception logging as
            // toastMsgSnackBarWithClick.
            Snackbar snackbar = Snackbar.make(view, msg, snackbarDuration).setAction(ActionName, v -> {
                if(snackBarCallBack !=null){
                    try
                    {
                        snackBarCallBack.onClick(v);
                    }catch (Exception e){PrintStackTrack.printStackTrack(e);}
                }
            });

            // The action and message colors are fixed ARGB ints rather than color resources, since
            // this method receives no Context to resolve them.
            snackbar.setActionTextColor(-65536);
            TextView textView = snackbar.getView().findViewById(com.google.android.material.R.id.snackbar_text);

            textView.setTextColor(-256);
            snackbar.show();
        }catch (Exception e){PrintStackTrack.printStackTrack(e);}
    }
}
