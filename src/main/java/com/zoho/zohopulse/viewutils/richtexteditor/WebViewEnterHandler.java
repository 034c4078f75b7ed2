package com.zoho.zohopulse.viewutils.richtexteditor;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputConnection;
import android.webkit.WebView;

import com.zoho.zohopulse.connecteditor.EditorActionCallBack;
import com.zoho.zohopulse.connecteditor.EditorJavascriptInterface;

/**
 * The web view that hosts the rich text editor. It keeps the editor's script bridge, the callback
 * that gets the editor's content and the formatting menu that belongs to it, and makes the
 * keyboard's enter key insert a new line in the editor instead of acting on the form.
 */
public class WebViewEnterHandler extends WebView {

    private EditorJavascriptInterface editorJavascriptInterface;
    private EditorActionCallBack editorActionCallBack;
    private View editorMenu;

    public WebViewEnterHandler(Context context) {
        super(context);
    }

    public WebViewEnterHandler(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public WebViewEnterHandler(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public InputConnection onCreateInputConnection(EditorInfo outAttrs) {
        InputConnection connection = super.onCreateInputConnection(outAttrs);
        if (outAttrs != null) {
            outAttrs.imeOptions |= EditorInfo.IME_FLAG_NO_ENTER_ACTION;
        }
        return connection;
    }

    public EditorJavascriptInterface getEditorJavascriptInterface() {
        return editorJavascriptInterface;
    }

    public void setEditorJavascriptInterface(EditorJavascriptInterface editorJavascriptInterface) {
        this.editorJavascriptInterface = editorJavascriptInterface;
    }

    public EditorActionCallBack getEditorActionCallBack() {
        return editorActionCallBack;
    }

    public void setEditorActionCallBack(EditorActionCallBack editorActionCallBack) {
        this.editorActionCallBack = editorActionCallBack;
    }

    public View getEditorMenu() {
        return editorMenu;
    }

    public void setEditorMenu(View editorMenu) {
        this.editorMenu = editorMenu;
    }
}
