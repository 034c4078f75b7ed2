package com.zoho.zohopulse.viewutils;

import android.content.Context;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatMultiAutoCompleteTextView;

/**
 * The input field with suggestions under RichTextEditor. A subclass keeps its context in
 * context and calls init() to take the SDK's text face (Lato) like CustomTextView.
 */
public class MultiAutoCompleteTextViewCustom extends AppCompatMultiAutoCompleteTextView {

    protected Context context;

    public MultiAutoCompleteTextViewCustom(Context context) {
        super(context);
    }

    public MultiAutoCompleteTextViewCustom(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    protected void init() {
        SdkTypefaceKt.useSdkTypeface(this);
    }
}
