/*
 * Extends MultiAutoCompleteTextViewCustom and registers itself as its own TextWatcher while it is
 * attached to a window, then unregisters when it is detached. This ties the listener's lifetime to
 * the view's attachment. Its watcher callbacks are empty, and its other overrides pass straight to
 * the superclass. The one-argument constructor stores the context and calls init(), but the
 * attribute-set constructor does neither.
 */
package com.zoho.zohopulse.viewutils;

import android.app.Activity;
import android.content.Context;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.widget.AdapterView;

import com.zoho.zohopulse.commonUtils.CommonStringUtils;
import com.zoho.zohopulse.commonUtils.PrintStackTrack;

public class RichTextEditor extends MultiAutoCompleteTextViewCustom implements TextWatcher , CommonStringUtils {
    /**
     * This is supplied by callers through setActivity and stays null until then.
     */
    Activity activity;

    public RichTextEditor(Context context) {super(context);
        try{
            // The context is assigned before init() is called.
            this.context = context;
            init();
        }catch (Exception e){          PrintStackTrack.printStackTrack(e);
        }

    }

    public RichTextEditor(Context context, AttributeSet attributeSet) {
        // This constructor is the one used for XML inflation; it sets no context and does not call
        // init().
        super(context, attributeSet);
    }
    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        try{
            // This is paired with removal in onDetachedFromWindow, so a view that is detached and
            // re-attached holds one registration, not two.
            addTextChangedListener(this);
        }catch (Exception e){PrintStackTrack.printStackTrack(e);
        }

    }
    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        try{
            removeTextChangedListener(this);
        }catch (Exception e){
           PrintStackTrack.printStackTrack(e);
        }
    }
    /**
     * All three watcher callbacks are empty, so registering the watcher currently has no effect on
     * edits.
     */
    @Override
    public void afterTextChanged(Editable editable) {}
    @Override
    public void beforeTextChanged(CharSequence charSequence, int start, int count, int after) {
    }
    @Override
    public void onTextChanged(CharSequence charSequence, int start, int before, int count) {
    }
    public void setActivity(Activity activity){
        this.activity = activity;
    }
    @Override
    public AdapterView.OnItemSelectedListener getItemSelectedListener() {
        return super.getItemSelectedListener();
    }
    @Override
    protected void onSelectionChanged(int selStart, int selEnd) {
        super.onSelectionChanged(selStart, selEnd);
    }
    @Override
    public boolean onKeyPreIme(int keyCode, KeyEvent event) {
        return super.onKeyPreIme(keyCode, event);

    }
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        return super.onTouchEvent(event);
    }

}
