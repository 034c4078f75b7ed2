/*
 * Bridges a native Android formatting toolbar and an HTML rich-text editor page that is read from
 * the app's assets into a WebView. loadEditor stores the session settings, binds the toolbar
 * buttons, fills the template's $...$ placeholders and loads the page. The page calls back through
 * the "JSIf" bridge object, and Java sends commands to the page by loading javascript: URLs.
 * Formatting state at the caret is mirrored in a RichEditorModel, and that model drives the button
 * tints. Attachments start at a chooser dialog that launches pickers under request codes; the
 * chosen Uri then goes to onUploadFile or uploadVideoEmbed, which fetch a token, show a spinner
 * keyed by a millisecond timestamp, upload on a worker thread and replace the spinner through the
 * page's script. Two maps keyed by that spinner id keep image sizes and file details, and callers
 * can later rekey them to the server's id.
 */
package com.zoho.zohopulse.connecteditor;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.webkit.JavascriptInterface;
import android.webkit.JsResult;
import android.webkit.MimeTypeMap;
import android.webkit.URLUtil;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.webkit.WebSettingsCompat;
import androidx.webkit.WebViewFeature;

import com.zoho.zohopulse.R;
import com.zoho.zohopulse.apiUtils.ApiUtils;
import com.zoho.zohopulse.apiUtils.AttachmentUtils;
import com.zoho.zohopulse.apiUtils.ConnectAPIHandler;
import com.zoho.zohopulse.apiUtils.JsonRequest;
import com.zoho.zohopulse.applock.AppLockUtils;
import com.zoho.zohopulse.audioRecord.AudioRecordBottomSheet;
import com.zoho.zohopulse.audioRecord.recorder.OndataReceived;
import com.zoho.zohopulse.callback.AlertDialogSingleActionCallback;
import com.zoho.zohopulse.callback.IAMSupportCallback;
import com.zoho.zohopulse.callback.RestRequestCallback;
import com.zoho.zohopulse.commonUtils.CommonUtilUI;
import com.zoho.zohopulse.commonUtils.CommonUtils;
import com.zoho.zohopulse.commonUtils.FilePolicyPref;
import com.zoho.zohopulse.commonUtils.NetworkUtil;
import com.zoho.zohopulse.commonUtils.OAuthCompatWebViewClient;
import com.zoho.zohopulse.commonUtils.PreferenceUtils;
import com.zoho.zohopulse.commonUtils.PrintStackTrack;
import com.zoho.zohopulse.commonUtils.RestrictionsManager.RestrictionsManagerUtils;
import com.zoho.zohopulse.commonUtils.StringUtils;
import com.zoho.zohopulse.commonUtils.constants.PulseConstants;
import com.zoho.zohopulse.flavourSpecific.IAMSDKUtils;
import com.zoho.zohopulse.main.JanalyticsUtil;
import com.zoho.zohopulse.moderation.FileDetailModel;
import com.zoho.zohopulse.viewutils.AttachmentHelperUtil;
import com.zoho.zohopulse.viewutils.CustomTextView;
import com.zoho.zohopulse.viewutils.richtexteditor.RichEditorModel;
import com.zoho.zohopulse.viewutils.richtexteditor.RichEditorParser;
import com.zoho.zohopulse.volley.AppController;

import java.io.BufferedReader;
import java.io.DataOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Arrays;
import java.util.Calendar;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import javax.net.ssl.HttpsURLConnection;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Holds one editor session. Until loadEditor runs, context, webViewEditor and every toolbar field
 * are null, and most methods use them without a null check, so loadEditor must be called first.
 * Only loadContent, getDraftText and getContentAndTitle guard against a missing WebView.
 */
public class EditorJavascriptInterface {

    /**
     * Must be an Activity, because it is cast to Activity throughout; openAudioRecord also casts
     * it to AppCompatActivity to reach the support fragment manager.
     */
    Context context;

    /**
     * The toolbar buttons. For most of them, initView stores the command name that
     * JavasciptIf.trigger passes to the page's triggerRichEdit, as the view's tag.
     */
    ImageView privateMemberInviteImg, italicImg, boldImg, underlineImg, blockQuoteImg, strikeImg, linkImg, codeImg, highLightImg, bulletImg, numberImg,
            embedFile, voiceRecordBtn;
    ImageView undoBtn, redoBtn;
    ImageView scrollBackOrFrontImg;
    WebView webViewEditor;
    /**
     * Mirrors which formats are active at the caret. Clicks in editorOptionClick flip single
     * flags, selectedViews overwrites all flags from the page's report, and updateRichEditorButton
     * reads the flags to repaint.
     */
    RichEditorModel richEditorModel = new RichEditorModel();
    ImageView attachmentBtn;
    /**
     * Forwarded to RichEditorParser when building the HTML and to AttachmentUtils when audio
     * embeds are opened.
     */
    boolean isComment;
    OnPageFinishCallback onPageFinishCallback;
    /**
     * False between onPageStarted and onPageFinished of ClientWebView, true afterwards; it is
     * public so callers can check whether the page has finished loading.
     */
    public boolean onPageLoaded;
    /**
     * Holds whichever dialog was shown last, either the attachment chooser from fileUpload or the
     * video-link dialog from embedUploadVideoLink, because the two methods assign the same field.
     */
    AlertDialog dialog;
    /**
     * Read by loadEditor, fileUpload and disableTags to hide options. setEditor must therefore be
     * called before loadEditor for the toolbar and template to reflect it.
     */
    private boolean isEditor;
    boolean isTitleMandatory;
    /**
     * MediaStore row created by openCamera for the camera to write into. onUploadFile uploads this
     * Uri instead of the passed one when the request code is the camera code.
     */
    private Uri mCapturedImageURI;
    /**
     * removePlusSymbol and removeTitle are not used on the Java side; they are passed as bare
     * booleans into every setContentInEditor call.
     */
    boolean removePlusSymbol;
    boolean removeTitle;
    /**
     * Set at the start of loadEditor, before anything that can fail, so it stays true even when
     * loading the page throws.
     */
    public boolean isInitialized;
    EditorActionCallBack editorActionCallBack;
    /**
     * A private copy of the content, made by re-parsing the caller's array. Later edits to the
     * caller's JSONArray do not reach what loaded() pushes into the page.
     */
    JSONArray contentArray;
    String title;
    /**
     * Source list for mentionCall. It is set only through loadMentionUsers; until then it is null
     * and is passed as null to the filter.
     */
    JSONArray mentionUsersArray;
    /**
     * optionVisibilityCheck calls equalsIgnoreCase on this value, so it must be non-null when
     * loadEditor runs. It is also escaped and sent to the page as the last argument of
     * setContentInEditor.
     */
    String activityType;
    AudioRecordBottomSheet audioRecordBottomSheet;

    /**
     * Call before loadEditor; the flag is only read when the toolbar, template or chooser is
     * built, so changing it later does not redo those steps.
     */
    public void setEditor(boolean editor) {
        isEditor = editor;
    }

    public boolean isEditor() {
        return isEditor;
    }

    /**
     * Binds the toolbar views from the supplied layout and tags them with the names the page
     * understands. highLightImg is tagged "code" and codeImg is tagged "snippet"; selectedViews
     * maps the page's names the same way. This runs inside loadEditor after activityType and
     * webViewEditor are set, because the two calls at its end read them.
     */
    private void initView(View view) {
        privateMemberInviteImg = view.findViewById(R.id.private_member_btn);
        attachmentBtn = view.findViewById(R.id.attachement_post);

        italicImg = view.findViewById(R.id.italic_img);
        italicImg.setTag("italic");
        boldImg = view.findViewById(R.id.bold_img);
        boldImg.setTag("bold");
        underlineImg = view.findViewById(R.id.underline_img);
        underlineImg.setTag("underline");
        blockQuoteImg = view.findViewById(R.id.quote_img);
        blockQuoteImg.setTag("blockquote");
        strikeImg = view.findViewById(R.id.strike_img);
        strikeImg.setTag("strike");
        linkImg = view.findViewById(R.id.link_img);
        linkImg.setTag("link");
        codeImg = view.findViewById(R.id.code_embed_img);
        codeImg.setTag("snippet");
        highLightImg = view.findViewById(R.id.highlight_img);
        highLightImg.setTag("code");
        bulletImg = view.findViewById(R.id.bullet_img);
        bulletImg.setTag("bullet");
        numberImg = view.findViewById(R.id.number_img);
        numberImg.setTag("number");
        voiceRecordBtn = view.findViewById(R.id.audio_record);
        voiceRecordBtn.setTag("voiceRecord");
        // embedFile gets no tag, because its click is handled by view id and never reaches
        // trigger.
        embedFile = view.findViewById(R.id.attachment_embed_img);
        optionVisibilityCheck();
        setDarkWebview();
    }

    /**
     * Shows the voice-note button only when CommonUtils allows voice notes and the activity type
     * is not "EVENT_NOTES" (compared case-insensitively); in every other case the button is GONE.
     */
    private void optionVisibilityCheck() {
        if (CommonUtils.canShowVoiceNote() && !activityType.equalsIgnoreCase("EVENT_NOTES")) {
            voiceRecordBtn.setVisibility(View.VISIBLE);
        } else {
            voiceRecordBtn.setVisibility(View.GONE);
        }
    }

    /**
     * Sets dark rendering on the editor's WebView according to the current configuration. Each
     * WebViewFeature check guards a call that the installed WebView may not support; when a
     * feature is missing, its setting is simply not applied.
     */
    private void setDarkWebview() {
        int nightModeFlags;
        // Static setting: it turns off remote debugging for every WebView in the process, not only
        // this one.
        WebView.setWebContentsDebuggingEnabled(false);
        if (WebViewFeature.isFeatureSupported(WebViewFeature.ALGORITHMIC_DARKENING)) {
            // Enables ALGORITHMIC Dark Mode for WebView
            WebSettingsCompat.setAlgorithmicDarkeningAllowed(webViewEditor.getSettings(), true);
        }
        // The night bits are isolated by masking uiMode. For example, uiMode 0x21 masked with
        // UI_MODE_NIGHT_MASK (0x30) gives 0x20, which is UI_MODE_NIGHT_YES.
        if(WebViewFeature.isFeatureSupported(WebViewFeature.FORCE_DARK)) {
            nightModeFlags = context.getResources().getConfiguration().uiMode & Configuration.UI_MODE_NIGHT_MASK;
            switch (nightModeFlags) {
                case Configuration.UI_MODE_NIGHT_YES:
                    WebSettingsCompat.setForceDark(webViewEditor.getSettings(), WebSettingsCompat.FORCE_DARK_ON);

                    // With this strategy, only the page's own dark theme styling is used, rather
                    // than the WebView inverting colours automatically.
                    if(WebViewFeature.isFeatureSupported(WebViewFeature.FORCE_DARK_STRATEGY)) {
                        WebSettingsCompat.setForceDarkStrategy(webViewEditor.getSettings(),
                                WebSettingsCompat.DARK_STRATEGY_WEB_THEME_DARKENING_ONLY);
                    }
                    break;

                // NO and UNDEFINED fall through to the same branch, so an unknown night state
                // renders light.
                case Configuration.UI_MODE_NIGHT_NO: // Night mode is not active, we're using the light theme
                case Configuration.UI_MODE_NIGHT_UNDEFINED:
                    WebSettingsCompat.setForceDark(webViewEditor.getSettings(), WebSettingsCompat.FORCE_DARK_OFF);
                    break;
            }
        }
    }



    /**
     * Every formatting button shares editorOptionClick, which dispatches on the view id.
     * privateMemberInviteImg and attachmentBtn get no listener here; loadEditor only shows or
     * hides them.
     */
    private void initClick() {
        italicImg.setOnClickListener(editorOptionClick);
        boldImg.setOnClickListener(editorOptionClick);
        underlineImg.setOnClickListener(editorOptionClick);
        blockQuoteImg.setOnClickListener(editorOptionClick);
        strikeImg.setOnClickListener(editorOptionClick);
        highLightImg.setOnClickListener(editorOptionClick);
        bulletImg.setOnClickListener(editorOptionClick);
        numberImg.setOnClickListener(editorOptionClick);
        embedFile.setOnClickListener(editorOptionClick);
        linkImg.setOnClickListener(editorOptionClick);
        codeImg.setOnClickListener(editorOptionClick);
        voiceRecordBtn.setOnClickListener(editorOptionClick);
    }


    public void setOnPageFinishCallback(OnPageFinishCallback onPageFinishCallback) {
        this.onPageFinishCallback = onPageFinishCallback;
    }



    /**
     * Sets up the editor. It stores the settings and copies the content, binds the views and
     * clicks, configures the WebView and its bridge, then fills the HTML template and loads it.
     * Content is not injected here. The page's loaded() bridge call later pushes contentArray once
     * the script is ready. The outer catch covers the copy and view setup, and the inner one
     * covers WebView and template work; a failure in either is only logged.
     */
    public void loadEditor(boolean hasFocus, Context context, String titleHolder,String editorHolder, String PHColor, JSONArray contentArray, WebView webViewEditor,
                      boolean isComment, boolean isTitleMandatory, boolean removePlusSymbol, boolean removeTitle, String title, String activityType,
                      View view, EditorActionCallBack editorActionCallBack) {
        try {
            isInitialized = true;
            this.context = context;
            this.webViewEditor = webViewEditor;
            this.isComment = isComment;
            this.isTitleMandatory = isTitleMandatory;
            this.removePlusSymbol = removePlusSymbol;
            this.removeTitle = removeTitle;
            this.title = title;
            this.activityType = activityType;
            this.editorActionCallBack = editorActionCallBack;
            // A null array is kept as null; loaded() and loadContent then send an empty JSONArray
            // to the parser.
            if (contentArray != null) {
                this.contentArray = new JSONArray(contentArray.toString());
            } else {
                this.contentArray = null;
            }
            // Must come before initClick, because the listeners are attached to the fields that
            // initView fills in.
            this.initView(view);

            // Editor mode hides the private-member and attachment buttons; any other mode shows
            // them.
            if (isEditor) {
                this.privateMemberInviteImg.setVisibility(View.GONE);

                this.attachmentBtn.setVisibility(View.GONE);
            } else {
                this.privateMemberInviteImg.setVisibility(View.VISIBLE);
                this.attachmentBtn.setVisibility(View.VISIBLE);
            }
            this.initClick();
            String editorUrl = "";

            try {
                // JavaScript must be on for the bridge and for the javascript: commands this class
                // sends. File access is turned off. The page reaches the bridge as "JSIf", and
                // only methods annotated with @JavascriptInterface are visible to it.
                this.webViewEditor.getSettings().setJavaScriptEnabled(true);
                this.webViewEditor.getSettings().setAllowFileAccess(false);
                this.webViewEditor.addJavascriptInterface(new JavasciptIf(), "JSIf");
                // This override returns the default handling, so alerts behave as they would
                // without a custom client.
                this.webViewEditor.setWebChromeClient(new WebChromeClient() {
                    @Override
                    public boolean onJsAlert(WebView view, String url, String message,
                                             JsResult result) {

                        return super.onJsAlert(view, url, message, result);
                    }
                });

                // ClientWebView keeps onPageLoaded in step with page loads and fires
                // onPageFinishCallback.
                this.webViewEditor.setWebViewClient(new ClientWebView());

                StringBuffer readFileFromAssets = new StringBuffer();
                // The template is read line by line and each line gets a "\n" back, so the line
                // breaks in the asset are preserved.
                BufferedReader reader = new BufferedReader(new InputStreamReader(context.getAssets().open("js/editor.html")));


                String str;
                String richtext_task_event = "",direction, styleFile;
                // Picks the layout direction and stylesheet name that fill the $direction$ and
                // $styleFile$ placeholders.
                if (CommonUtils.isRTLLanguage()) {
                    direction = "rtl";
                    styleFile = "styles-rtl";
                } else {
                    direction = "ltr";
                    styleFile = "style";
                }
                // In editor mode, $embedclass$ becomes "richtext_task_event"; otherwise it becomes
                // an empty string.
                if (isEditor) {
                    richtext_task_event = "richtext_task_event";
                }
                // String.replace throws NullPointerException for a null replacement. This value,
                // PHColor, titleHolder, editorHolder and the other replacements must therefore be
                // non-null, or the inner catch logs the error and no page is loaded.
                String scopeID = AppController.getInstance().currentScopeId;
                while ((str = reader.readLine()) != null) {
                    readFileFromAssets.append(str + "\n");
                }
                // Each $name$ placeholder is replaced with its value. For $color$, a colour string
                // longer than seven characters has "#ff" collapsed to "#"; for example,
                // "#ff3366cc" becomes "#3366cc", while a seven-character "#3366cc" is used as is.
                editorUrl = readFileFromAssets.toString().replace("$userIAMImg$", CommonUtils.getContactUrl()).replace("$NIGHT_MODE_HTML$",String.valueOf(context.getResources().getBoolean(R.bool.is_night_mode))).replace("$color$", CommonUtils.getHtmlColorCodeFromColor(context, R.color.colorAccent).length() > 7 ? CommonUtils.getHtmlColorCodeFromColor(context, R.color.colorAccent).replace("#ff", "#") : CommonUtils.getHtmlColorCodeFromColor(context, R.color.colorAccent)).replace("$userConnectImg$", CommonUtils.getConnectUrl()).replace("$PHColor$", PHColor).replace("$direction$", direction).replace("$embedclass$", richtext_task_event).replace("$styleFile$", styleFile).replace("$scopeID$", scopeID).replace("$titleHolder$",titleHolder).replace("$editorHolder$",editorHolder).replace("$baseDomain$", PulseConstants.pULSE_API_URL);
                String mimeType = "text/html";
                String encoding = "UTF-8";
                // Loaded as inline HTML with an empty base URL and UTF-8 encoding, so the WebView
                // fetches nothing for the page itself.
                this.webViewEditor.loadDataWithBaseURL("", editorUrl, mimeType, encoding, null);
                reader.close();
                // Focus is requested after loading has started, only when the caller asked for it.
                if (hasFocus) {
                    this.webViewEditor.requestFocus();
                }
            } catch (Exception e) {
                PrintStackTrack.printStackTrack(e);
            }
        } catch (Exception e) {
            PrintStackTrack.printStackTrack(e);
        }
    }


    /**
     * Replaces the stored copy and, if the WebView exists, pushes it into the page right away.
     * Because the copy is stored, a call made before the page reports loaded is not lost: loaded()
     * sends the latest contentArray again.
     */
    public void loadContent(JSONArray contentArray) {
        try {
            if (contentArray != null) {
                this.contentArray = new JSONArray(contentArray.toString());
            } else {
                this.contentArray = null;
            }
        } catch (JSONException e) {
            PrintStackTrack.printStackTrack(e);
        }
        if (webViewEditor != null) {
            // The parsed HTML goes inside a double-quoted JS string, so only its double quotes are
            // escaped; title and activityType go inside single quotes through escapeJsString.
            // isTitleMandatory is sent quoted, as 'true' or 'false', while removePlusSymbol and
            // removeTitle are sent as bare true or false. A null content array is sent as an empty
            // JSONArray.
            webViewEditor.loadUrl("javascript:setContentInEditor(\"" +
                    RichEditorParser.getRichEditorHtmlContent(this.contentArray != null ? this.contentArray : new JSONArray(), isComment, isEditor).replace("\"", "\\\"") + "\",'" + escapeJsString(title) + "','" + isTitleMandatory
                    + "'," + removePlusSymbol + "," + removeTitle + ",'" + escapeJsString(activityType) + "')");
        }
    }

    /**
     * Runs the page's getDraftText. A javascript: URL discards its result, so nothing is returned
     * here.
     */
    public void getDraftText() {
        if (webViewEditor != null) {
            webViewEditor.loadUrl("javascript:ConnectEditor.getDraftText()");
        }
    }

    /**
     * For the seven toggle buttons (bold, italic, underline, quote, strike, highlight, list
     * types), each click flips the model flag and sends the button's tag through trigger. It then
     * tints the button accent when the flag is on and grey when it is off. Bold tints before
     * triggering and the others tint after; the two steps do not depend on each other. Any
     * exception is logged and the click is dropped.
     */
    public View.OnClickListener editorOptionClick = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            try {
                if (view.getId() == R.id.bold_img) {
                    richEditorModel.setBold(!richEditorModel.isBold());

                    if (!richEditorModel.isBold()) {
                        CommonUtils.setTintColor((ImageView) view, CommonUtils.getHtmlColorCodeFromColor(context, R.color.editor_icon_grey_color), null);
                    } else {
                        CommonUtils.setTintColor((ImageView) view, CommonUtils.getHtmlColorCodeFromColor(context, R.color.colorAccent), null);
                    }
                    // Turns the tag into its String form, for example "bold", which trigger sends
                    // to triggerRichEdit as is.
                    new JavasciptIf().trigger(view.getTag() + "");
                } else if (view.getId() == R.id.italic_img) {
                    richEditorModel.setItalic(!richEditorModel.isItalic());
                    new JavasciptIf().trigger(view.getTag() + "");
                    if (!richEditorModel.isItalic()) {
                        CommonUtils.setTintColor((ImageView) view, CommonUtils.getHtmlColorCodeFromColor(context, R.color.editor_icon_grey_color), null);
                    } else {
                        CommonUtils.setTintColor((ImageView) view, CommonUtils.getHtmlColorCodeFromColor(context, R.color.colorAccent), null);
                    }
                } else if (view.getId() == R.id.underline_img) {
                    richEditorModel.setUnderline(!richEditorModel.isUnderline());
                    new JavasciptIf().trigger(view.getTag() + "");
                    if (!richEditorModel.isUnderline()) {
                        CommonUtils.setTintColor((ImageView) view, CommonUtils.getHtmlColorCodeFromColor(context, R.color.editor_icon_grey_color), null);
                    } else {
                        CommonUtils.setTintColor((ImageView) view, CommonUtils.getHtmlColorCodeFromColor(context, R.color.colorAccent), null);
                    }
                } else if (view.getId() == R.id.quote_img) {
                    richEditorModel.setBlockQuote(!richEditorModel.isBlockQuote());
                    new JavasciptIf().trigger(view.getTag() + "");
                    if (!richEditorModel.isBlockQuote()) {
                        CommonUtils.setTintColor((ImageView) view, CommonUtils.getHtmlColorCodeFromColor(context, R.color.editor_icon_grey_color), null);
                    } else {
                        CommonUtils.setTintColor((ImageView) view, CommonUtils.getHtmlColorCodeFromColor(context, R.color.colorAccent), null);
                    }
                } else if (view.getId() == R.id.link_img) {
                    // The link button changes no model flag; it opens the add-link dialog with an
                    // empty prefill.
                    showLinkDialog(false, "");
                } else if (view.getId() == R.id.strike_img) {
                    richEditorModel.setStrike(!richEditorModel.isStrike());
                    new JavasciptIf().trigger(view.getTag() + "");
                    if (!richEditorModel.isStrike()) {
                        CommonUtils.setTintColor((ImageView) view, CommonUtils.getHtmlColorCodeFromColor(context, R.color.editor_icon_grey_color), null);
                    } else {
                        CommonUtils.setTintColor((ImageView) view, CommonUtils.getHtmlColorCodeFromColor(context, R.color.colorAccent), null);
                    }
                } else if (view.getId() == R.id.code_embed_img) {
                    // The snippet toggle is sent to the page without retinting. Only
                    // updateRichEditorButton and disableTags set codeImg's tint.
                    richEditorModel.setCode(!richEditorModel.isCode());
                    new JavasciptIf().trigger(view.getTag() + "");
                } else if (view.getId() == R.id.highlight_img) {
                    richEditorModel.setHighlight(!richEditorModel.isHighlight());
                    new JavasciptIf().trigger(view.getTag() + "");
                    if (!richEditorModel.isHighlight()) {
                        CommonUtils.setTintColor((ImageView) view, CommonUtils.getHtmlColorCodeFromColor(context, R.color.editor_icon_grey_color), null);
                    } else {
                        CommonUtils.setTintColor((ImageView) view, CommonUtils.getHtmlColorCodeFromColor(context, R.color.colorAccent), null);
                    }
                } else if (view.getId() == R.id.bullet_img) {
                    richEditorModel.setBullet(!richEditorModel.isBullet());
                    new JavasciptIf().trigger(view.getTag() + "");
                    if (!richEditorModel.isBullet()) {
                        CommonUtils.setTintColor((ImageView) view, CommonUtils.getHtmlColorCodeFromColor(context, R.color.editor_icon_grey_color), null);
                    } else {
                        CommonUtils.setTintColor((ImageView) view, CommonUtils.getHtmlColorCodeFromColor(context, R.color.colorAccent), null);
                    }
                } else if (view.getId() == R.id.number_img) {
                    richEditorModel.setNumber(!richEditorModel.isNumber());
                    new JavasciptIf().trigger(view.getTag() + "");
                    if (!richEditorModel.isNumber()) {
                        CommonUtils.setTintColor((ImageView) view, CommonUtils.getHtmlColorCodeFromColor(context, R.color.editor_icon_grey_color), null);
                    } else {
                        CommonUtils.setTintColor((ImageView) view, CommonUtils.getHtmlColorCodeFromColor(context, R.color.colorAccent), null);
                    }
                } else if (view.getId() == R.id.attachment_embed_img) {
                    // The callback is asked to save a draft before the chooser dialog opens, and
                    // the same happens for the recorder below.
                    if (editorActionCallBack != null) {
                        editorActionCallBack.invokeDraft();
                    }
                    fileUpload();
                } else if (view.getId() == R.id.audio_record) {
                    if (editorActionCallBack != null) {
                        editorActionCallBack.invokeDraft();
                    }
                    // The analytics event is recorded even if opening the recorder fails, because
                    // any exception from openAudioRecord is caught by the outer handler before
                    // this line.
                    openAudioRecord(context);
                    JanalyticsUtil.trackEvent("Voice_notes_click", "VoiceNotes");
                }
            } catch (Exception e) {
                PrintStackTrack.printStackTrack(e);
            }
        }
    };



    /**
     * The add-link dialog. It is assigned on the UI thread inside showLinkDialog, and the keyboard
     * Done handler dismisses it.
     */
    AlertDialog optionDialog= null;
    /**
     * Image width and height as {width, height}. The key starts as the spinner id string and can
     * be moved to the server id through replaceSpinnerIdWithFieldId.
     */
    private final Map<String, int[]> sizeMap = new HashMap<>();
    /**
     * Name and size of embedded files, keyed the same way as sizeMap;
     * replaceSpinnerIdWithFieldIdForFiles moves a key.
     */
    private final Map<String, FileDetailModel> fileDetailMap = new HashMap<>();

    /**
     * Shows the recorder as a non-cancelable bottom sheet, so it can be closed only by its own
     * controls. Its result, a path and a success flag, is forwarded to the callback. The "as
     * embed" analytics event is recorded only when a callback is present.
     */
    private void openAudioRecord(Context context) {
        audioRecordBottomSheet = new AudioRecordBottomSheet(new OndataReceived() {
            @Override
            public void filePath(String path, boolean isSuccess) {
                if (editorActionCallBack != null) {
                    editorActionCallBack.onAudioRecordValueReceived(isSuccess, path);
                    JanalyticsUtil.trackEvent("Voice_notes_as_embed", "VoiceNotes");
                }
            }
        }, false);
        audioRecordBottomSheet.setCancelable(false);
        audioRecordBottomSheet.show(((AppCompatActivity) context).getSupportFragmentManager(), "MyBottomSheetDialogFragment");
    }

    /**
     * Builds the link dialog. When isChangeLink is true, it is prefilled with newLink and
     * confirming calls changeLinkUrl; otherwise confirming calls addLink with an empty title. The
     * dialog can be confirmed by the keyboard Done action or by the OK button, and both ignore a
     * URL that is empty after trimming.
     */
    private void showLinkDialog(boolean isChangeLink, String newLink) {
        try {
            AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(context, R.style.AlertDialogStyle);

            LayoutInflater inflater = ((Activity) context).getLayoutInflater();
            View dialogView = inflater.inflate(R.layout.dialog_link, null, false);

            final EditText edit = dialogView.findViewById(R.id.edit);
            edit.setOnEditorActionListener(new TextView.OnEditorActionListener()
            {
                @Override
                public boolean onEditorAction(TextView v, int actionId, KeyEvent event)
                {
                    // The Done path must dismiss the dialog itself, because it bypasses the dialog
                    // buttons. It dismisses even when the URL is empty.
                    if (actionId == EditorInfo.IME_ACTION_DONE)
                    {
                        try {
                            CommonUtilUI.hideKeyboard(((Activity) context));
                            String linkUrl = edit.getText().toString().trim();
                            if (!TextUtils.isEmpty(linkUrl)) {
                                if (isChangeLink) {
                                    changeLinkUrl(linkUrl);
                                } else {
                                    addLink("", linkUrl);
                                }
                            }
                            optionDialog.dismiss();

                        } catch (Exception e) {
                            PrintStackTrack.printStackTrack(e);
                        }

                    }
                    // Returning false lets the IME also run its default handling of the action.
                    return false;
                }
            });

            // Places the cursor after the existing URL, so the user can edit or extend it.
            if (isChangeLink) {
                edit.setText(newLink);
                edit.setSelection(newLink.length());
                edit.requestFocus();
            }

            alertDialogBuilder.setView(dialogView);

            alertDialogBuilder.setTitle(R.string.dialog_title);

            alertDialogBuilder.setPositiveButton(R.string.dialog_button_ok, (dialog, which) -> {
                try {
                    String linkUrl = edit.getText().toString().trim();
                    // An empty entry returns early; AlertDialog still dismisses after a button
                    // click, so the dialog simply closes without changes.
                    if (TextUtils.isEmpty(linkUrl)) {
                        return;
                    }
                    if (isChangeLink) {
                        changeLinkUrl(linkUrl);
                    } else {
                        addLink("", linkUrl);
                    }
                } catch (Exception e) {
                    PrintStackTrack.printStackTrack(e);
                }
            });
            alertDialogBuilder.setNegativeButton(R.string.dialog_button_cancel, (dialog, which) -> {
                try {
                    dialog.dismiss();

                }catch (Exception e){
                    PrintStackTrack.printStackTrack(e);
                }

            });

            ((Activity) context).runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    try {
                        // The dialog is created and shown on the UI thread because showLinkDialog
                        // is also reached from changeLinkPopup, which the WebView calls on a
                        // background thread.
                        optionDialog = alertDialogBuilder.create();
                        optionDialog.setCanceledOnTouchOutside(false);
                        // The back key closes the dialog, but a tap outside it does not.
                        optionDialog.setCancelable(true);
                        optionDialog.show();
                        CommonUtilUI.showOnlyKeyboard(((Activity) context), edit);
                    } catch (Exception e) {
                        PrintStackTrack.printStackTrack(e);
                    }
                }
            });
        } catch (Exception e) {
            PrintStackTrack.printStackTrack(e);
        }
    }

    // Escapes a value for use inside a single-quoted JavaScript string literal
    private static String escapeJsString(String value) {
        // A null value returns null, and string concatenation then writes the four letters "null"
        // into the script. For example, "it's" becomes "it\'s".
        if (value == null) {
            return null;
        }
        // Backslashes are doubled first; otherwise, the backslash added before each quote would
        // itself be doubled on the second pass.
        return value.replace("\\", "\\\\").replace("'", "\\'");
    }


    /**
     * Both values are single-quote escaped before going to the page's addLink. The dialog always
     * sends an empty title.
     */
    public void addLink(String title, String url) {
        try{
            webViewEditor.loadUrl("javascript:addLink('"+escapeJsString(title)+"','"+ escapeJsString(url) + "')");
        }catch (Exception e){
            PrintStackTrack.printStackTrack(e);
        }
    }

    /**
     * Sends the edited URL to the page, which applies it to the link currently being changed.
     */
    public void changeLinkUrl(String url) {
        try{
            webViewEditor.loadUrl("javascript:changeLinkUrl('"+ escapeJsString(url) + "')");
        }catch (Exception e){
            PrintStackTrack.printStackTrack(e);
        }
    }


    /**
     * Runs the page's getText. As with getDraftText, any result has to come back from the page
     * through the bridge.
     */
    public void getContentAndTitle() {
        if (webViewEditor != null) {
            webViewEditor.loadUrl("javascript:ConnectEditor.getText()");
        }
    }

    /**
     * Repaints nine buttons from the model: accent when a flag is on, grey when it is off. linkImg
     * is not included. It touches views, so it must run on the UI thread; selectedViews posts it
     * there.
     */
    public void updateRichEditorButton() {
        try {
            if (richEditorModel != null) {
                if (richEditorModel.isBold()) {
                    CommonUtils.setTintColor(boldImg, CommonUtils.getHtmlColorCodeFromColor(context, R.color.colorAccent), null);
                } else {
                    CommonUtils.setTintColor(boldImg, CommonUtils.getHtmlColorCodeFromColor(context, R.color.editor_icon_grey_color), null);
                }
                if (richEditorModel.isItalic()) {
                    CommonUtils.setTintColor(italicImg, CommonUtils.getHtmlColorCodeFromColor(context, R.color.colorAccent), null);
                } else {
                    CommonUtils.setTintColor(italicImg, CommonUtils.getHtmlColorCodeFromColor(context, R.color.editor_icon_grey_color), null);
                }
                if (richEditorModel.isUnderline()) {
                    CommonUtils.setTintColor(underlineImg, CommonUtils.getHtmlColorCodeFromColor(context, R.color.colorAccent), null);
                } else {
                    CommonUtils.setTintColor(underlineImg, CommonUtils.getHtmlColorCodeFromColor(context, R.color.editor_icon_grey_color), null);
                }
                if (richEditorModel.isStrike()) {
                    CommonUtils.setTintColor(strikeImg, CommonUtils.getHtmlColorCodeFromColor(context, R.color.colorAccent), null);
                } else {
                    CommonUtils.setTintColor(strikeImg, CommonUtils.getHtmlColorCodeFromColor(context, R.color.editor_icon_grey_color), null);
                }
                if (richEditorModel.isBullet()) {
                    CommonUtils.setTintColor(bulletImg, CommonUtils.getHtmlColorCodeFromColor(context, R.color.colorAccent), null);
                } else {
                    CommonUtils.setTintColor(bulletImg, CommonUtils.getHtmlColorCodeFromColor(context, R.color.editor_icon_grey_color), null);
                }
                if (richEditorModel.isNumber()) {
                    CommonUtils.setTintColor(numberImg, CommonUtils.getHtmlColorCodeFromColor(context, R.color.colorAccent), null);
                } else {
                    CommonUtils.setTintColor(numberImg, CommonUtils.getHtmlColorCodeFromColor(context, R.color.editor_icon_grey_color), null);
                }
                if (richEditorModel.isBlockQuote()) {
                    CommonUtils.setTintColor(blockQuoteImg, CommonUtils.getHtmlColorCodeFromColor(context, R.color.colorAccent), null);
                } else {
                    CommonUtils.setTintColor(blockQuoteImg, CommonUtils.getHtmlColorCodeFromColor(context, R.color.editor_icon_grey_color), null);
                }
                if (richEditorModel.isHighlight()) {
                    CommonUtils.setTintColor(highLightImg, CommonUtils.getHtmlColorCodeFromColor(context, R.color.colorAccent), null);
                } else {
                    CommonUtils.setTintColor(highLightImg, CommonUtils.getHtmlColorCodeFromColor(context, R.color.editor_icon_grey_color), null);
                }
                if (richEditorModel.isCode()) {
                    CommonUtils.setTintColor(codeImg, CommonUtils.getHtmlColorCodeFromColor(context, R.color.colorAccent), null);
                } else {
                    CommonUtils.setTintColor(codeImg, CommonUtils.getHtmlColorCodeFromColor(context, R.color.editor_icon_grey_color), null);
                }

            }
        }catch (Exception e){
            PrintStackTrack.printStackTrack(e);
        }
    }

    /**
     * Shows the attachment chooser with five entries. Each entry hides the keyboard, closes the
     * chooser, then starts its picker: directly on newer APIs, or after storage or camera
     * permission checks on older ones. Permission results are reported to the activity under the
     * request code passed here, not to this class.
     */
    public void fileUpload() {
        try {

            AlertDialog.Builder builder = new AlertDialog.Builder(context, R.style.AlertDialogStyle);
            LayoutInflater inflater = ((Activity) context).getLayoutInflater();
            View convertView = inflater.inflate(R.layout.open_image_gallery_dialog, null, false);
            builder.setView(convertView);
            // builder.show() returns the shown dialog. Keeping it in the shared field lets each
            // entry's click dismiss it.
            dialog = builder.show();


            LinearLayout linkVideo = convertView.findViewById(R.id.embed_video_url_layout);
            LinearLayout videoGallery = convertView.findViewById(R.id.embed_video_gallery_layout);

            CustomTextView openCamera = convertView.findViewById(R.id.open_camera);
            CustomTextView openGallery = convertView.findViewById(R.id.open_gallery);
            CustomTextView openFolder = convertView.findViewById(R.id.open_folder);
            CustomTextView openEmbedLinkVideo = convertView.findViewById(R.id.open_link_video);
            CustomTextView openEmbedVideo = convertView.findViewById(R.id.open_video_embed);

            // Editor mode removes the video-link and video-gallery rows, leaving camera, gallery
            // and files.
            if (isEditor) {
                linkVideo.setVisibility(View.GONE);
                videoGallery.setVisibility(View.GONE);
            }

            openEmbedLinkVideo.setOnClickListener(view -> {
                if (context instanceof Activity) {
                    CommonUtilUI.hideKeyboard(((Activity) context));
                }
                // These two entries dismiss without checking isShowing, unlike the three below.
                dialog.dismiss();
                embedUploadVideoLink();
            });
            openEmbedVideo.setOnClickListener(view -> {
                if (context instanceof Activity) {
                    CommonUtilUI.hideKeyboard(((Activity) context));
                }
                dialog.dismiss();
                videoEmbedUpload();
            });

            openFolder.setOnClickListener(view -> {
                try {
                    if (context instanceof Activity) {
                        CommonUtilUI.hideKeyboard(((Activity) context));
                    }
                    if (dialog != null && dialog.isShowing()) {
                        dialog.dismiss();
                    }
                    // On newer APIs the document picker is opened without any runtime storage
                    // permission check.
                    if (PulseConstants.isTiramisuPlus()) {
                        requestForFolderGallery();
                    } else {
                        // On older APIs, both read and write storage must already be granted. If
                        // not, both are requested under code 13. When a rationale should be shown
                        // for both, a toast appears first; either way, the same request is made.
                        if (ContextCompat.checkSelfPermission(context, Manifest.permission.READ_EXTERNAL_STORAGE)
                                == PackageManager.PERMISSION_GRANTED
                                && ContextCompat.checkSelfPermission(context, Manifest.permission.WRITE_EXTERNAL_STORAGE)
                                == PackageManager.PERMISSION_GRANTED) {
                            openFolder();

                        } else {
                            if (ActivityCompat.shouldShowRequestPermissionRationale((Activity) context, Manifest.permission.READ_EXTERNAL_STORAGE)
                                    && ActivityCompat.shouldShowRequestPermissionRationale((Activity) context, Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                                CommonUtilUI.showToast(context.getResources().getString(R.string.read_permission_preview));
                                ActivityCompat.requestPermissions((Activity) context,
                                        new String[]{Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE},
                                        13);
                            } else {
                                ActivityCompat.requestPermissions((Activity) context,
                                        new String[]{Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE},
                                        13);
                            }
                        }
                    }
                } catch (Exception e) {
                    PrintStackTrack.printStackTrack(e);
                }
            });

            openCamera.setOnClickListener(view -> {
                try {
                    if (context instanceof Activity) {
                        CommonUtilUI.hideKeyboard(((Activity) context));
                    }
                    if (dialog != null && dialog.isShowing()) {
                        dialog.dismiss();
                    }
                    // A managed-configuration restriction on the camera is checked before anything
                    // else; when it applies, only a toast is shown.
                    if (!(RestrictionsManagerUtils.INSTANCE.isActionRestricted(context,
                            "restrict.camera"))) {
                        if (PulseConstants.isTiramisuPlus()){
                            requestForCamera();
                        }else {
                            // On older APIs, camera, write and read storage must all be granted.
                            // Otherwise all three are requested under the camera request code,
                            // with a toast first when a rationale is due for all three.
                            if (ContextCompat.checkSelfPermission(context, Manifest.permission.CAMERA)
                                    == PackageManager.PERMISSION_GRANTED
                                    && ContextCompat.checkSelfPermission(context, Manifest.permission.WRITE_EXTERNAL_STORAGE)
                                    == PackageManager.PERMISSION_GRANTED &&
                                    ContextCompat.checkSelfPermission(context, Manifest.permission.READ_EXTERNAL_STORAGE)
                                            == PackageManager.PERMISSION_GRANTED) {
                                openCamera();

                            } else {
                                if (ActivityCompat.shouldShowRequestPermissionRationale((Activity) context, Manifest.permission.CAMERA)
                                        && ActivityCompat.shouldShowRequestPermissionRationale((Activity) context, Manifest.permission.WRITE_EXTERNAL_STORAGE)
                                        && ActivityCompat.shouldShowRequestPermissionRationale((Activity) context, Manifest.permission.READ_EXTERNAL_STORAGE)) {
                                    CommonUtilUI.showToast(context.getResources().getString(R.string.camera_permission_capture));
                                    ActivityCompat.requestPermissions((Activity) context,
                                            new String[]{Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE},
                                            PulseConstants.EMBED_CAMERA_REQUEST_CODE);
                                } else {
                                    ActivityCompat.requestPermissions((Activity) context,
                                            new String[]{Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE},
                                            PulseConstants.EMBED_CAMERA_REQUEST_CODE);
                                }
                            }
                        }
                    } else {
                        CommonUtilUI.showToast(context.getResources().getString(R.string.restrict_camera_toast));
                    }
                } catch (Exception e) {
                    PrintStackTrack.printStackTrack(e);
                }
            });
            openGallery.setOnClickListener(view -> {
                try {
                    if (context instanceof Activity) {
                        CommonUtilUI.hideKeyboard(((Activity) context));
                    }
                    if (dialog != null && dialog.isShowing()) {
                        dialog.dismiss();
                    }
                    // On newer APIs, requestImagePermission goes straight to the picker; older
                    // APIs check read and write storage and request them under the gallery request
                    // code.
                    if (PulseConstants.isTiramisuPlus()) {
                        requestImagePermission();
                    } else {
                        if (ContextCompat.checkSelfPermission(context, Manifest.permission.READ_EXTERNAL_STORAGE)
                                == PackageManager.PERMISSION_GRANTED
                                && ContextCompat.checkSelfPermission(context, Manifest.permission.WRITE_EXTERNAL_STORAGE)
                                == PackageManager.PERMISSION_GRANTED) {
                            openGalleryEmbed();

                        } else {
                            if (ActivityCompat.shouldShowRequestPermissionRationale((Activity) context, Manifest.permission.READ_EXTERNAL_STORAGE)
                                    && ActivityCompat.shouldShowRequestPermissionRationale((Activity) context, Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                                CommonUtilUI.showToast(context.getResources().getString(R.string.read_permission_preview));
                                ActivityCompat.requestPermissions((Activity) context,
                                        new String[]{Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE},
                                        PulseConstants.EMBED_GALLERY_REQUEST_CODE);
                            } else {
                                ActivityCompat.requestPermissions((Activity) context,
                                        new String[]{Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE},
                                        PulseConstants.EMBED_GALLERY_REQUEST_CODE);
                            }
                        }
                    }
                } catch (Exception e) {
                    PrintStackTrack.printStackTrack(e);
                }

            });

        } catch (Exception e) {
            PrintStackTrack.printStackTrack(e);
        }
    }

    /**
     * Opens the file picker directly; any exception is logged.
     */
    private void requestForFolderGallery() {
        try {
            openFolder();
        } catch (Exception e) {
            PrintStackTrack.printStackTrack(e);
        }
    }

    /**
     * On newer APIs, only the camera permission is needed. If it is missing, it is requested under
     * the camera request code, and the camera is not opened in this call.
     */
    private void requestForCamera() {
        try {
            if (ContextCompat.checkSelfPermission(context, Manifest.permission.CAMERA) == PackageManager.PERMISSION_GRANTED) {
                openCamera();
            } else {
                ActivityCompat.requestPermissions(((Activity) context), new String[]{Manifest.permission.CAMERA},
                        PulseConstants.EMBED_CAMERA_REQUEST_CODE);
            }
        } catch (Exception e) {
            PrintStackTrack.printStackTrack(e);
        }
    }

    /**
     * Opens the image picker directly, without a permission check.
     */
    private void requestImagePermission() {
        try {
            openGalleryEmbed();
        } catch (Exception e) {
            PrintStackTrack.printStackTrack(e);
        }
    }

    /**
     * Opens the video picker directly, without a permission check.
     */
    private void requestVideoPermission() {
        try {
            openEmbedVideoFolder(false);
        } catch (Exception e) {
            PrintStackTrack.printStackTrack(e);
        }
    }

    /**
     * Newer APIs go straight to the video picker. Older APIs need write and read storage, and
     * request them under the video request code when either is missing.
     */
    private void videoEmbedUpload() {
        if (PulseConstants.isTiramisuPlus()) {
            requestVideoPermission();
        } else {
            if (ContextCompat.checkSelfPermission(context, Manifest.permission.WRITE_EXTERNAL_STORAGE)
                    == PackageManager.PERMISSION_GRANTED
                    && ContextCompat.checkSelfPermission(context, Manifest.permission.READ_EXTERNAL_STORAGE)
                    == PackageManager.PERMISSION_GRANTED) {
                openEmbedVideoFolder(false);

            } else {
                if (ActivityCompat.shouldShowRequestPermissionRationale((Activity) context, Manifest.permission.WRITE_EXTERNAL_STORAGE)
                        && ActivityCompat.shouldShowRequestPermissionRationale((Activity) context, Manifest.permission.READ_EXTERNAL_STORAGE)) {
                    CommonUtilUI.showToast(context.getResources().getString(R.string.read_permission_files));
                    ActivityCompat.requestPermissions((Activity) context,
                            new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE},
                            PulseConstants.EMBED_VIDEO_REQUEST_CODE);
                } else {
                    ActivityCompat.requestPermissions((Activity) context,
                            new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE},
                            PulseConstants.EMBED_VIDEO_REQUEST_CODE);
                }
            }
        }
    }

    public Uri getmCapturedImageURI() {
        return mCapturedImageURI;
    }

    /**
     * Opens a chooser for openable video content under the video request code. isPrivatePost only
     * adds EXTRA_ALLOW_MULTIPLE set to false; every call in this class passes false. A device with
     * no picker gets a toast instead.
     */
    public void openEmbedVideoFolder(boolean isPrivatePost) {
        try {
            if (context instanceof Activity) {
                CommonUtilUI.hideKeyboard(((Activity) context));
            }
            Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
            intent.setType("video/*");
            intent.addCategory(Intent.CATEGORY_OPENABLE);
            if (isPrivatePost) {
                intent.putExtra(Intent.EXTRA_ALLOW_MULTIPLE, false);
            }
            try {
                ((Activity) context).startActivityForResult(Intent.createChooser(intent, context.getString(R.string.select_a_file_upload)), PulseConstants.EMBED_VIDEO_REQUEST_CODE);

            } catch (ActivityNotFoundException ex) {
                CommonUtilUI.showToast(context.getResources().getString(R.string.install_file_manager));
            }
        } catch (Exception e) {
            PrintStackTrack.printStackTrack(e);
        }
    }

    /**
     * Creates an empty MediaStore image row titled with the current millisecond count plus ".jpg"
     * and asks the camera to write into it. Keeping the Uri in mCapturedImageURI lets onUploadFile
     * find the photo afterwards. AppLockUtils.isFromAttachment is set before the camera screen
     * opens.
     */
    public void openCamera() {
        try {
            AppLockUtils.isFromAttachment = true;
            if (context instanceof Activity) {
                CommonUtilUI.hideKeyboard(((Activity) context));
            }
            Intent cameraIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
            ContentValues values = new ContentValues();
            values.put(MediaStore.Images.Media.TITLE, Long.toString(System.currentTimeMillis()) + ".jpg");
            mCapturedImageURI = context.getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
            cameraIntent.putExtra(MediaStore.EXTRA_OUTPUT, mCapturedImageURI);
            ((Activity) context).startActivityForResult(cameraIntent, PulseConstants.EMBED_CAMERA_REQUEST_CODE);
        } catch (Exception e) {
            PrintStackTrack.printStackTrack(e);
        }
    }

    /**
     * Opens a chooser for any openable single file under EMBED_FOLDER_CODE; one device
     * manufacturer gets a different type string. The picker is launched only when context is an
     * Activity.
     */
    public void openFolder() {
        try {
            Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
            if (Build.MANUFACTURER.equalsIgnoreCase("Xiaomi")) {
                intent.setType("*//*");
            } else {
                intent.setType("*/*");
            }
            intent.addCategory(Intent.CATEGORY_OPENABLE);
            intent.putExtra(Intent.EXTRA_ALLOW_MULTIPLE, false);
            try {
                if (context instanceof Activity) {
                    CommonUtilUI.hideKeyboard(((Activity) context));
                    ((Activity) context).startActivityForResult(Intent.createChooser(intent, context.getString(R.string.select_a_file_upload)), PulseConstants.EMBED_FOLDER_CODE);
                }
            } catch (ActivityNotFoundException ex) {
                CommonUtilUI.showToast(context.getResources().getString(R.string.install_file_manager));
            }
        } catch (Exception e) {
            PrintStackTrack.printStackTrack(e);
        }
    }

    /**
     * On API 33 and above, the system photo picker is used; below that, a GET_CONTENT chooser for
     * images is shown. Both report under EMBED_GALLERY_REQUEST_CODE.
     */
    public void openGalleryEmbed() {
        try {
            AppLockUtils.isFromAttachment = true;
            if (context instanceof Activity) {
                CommonUtilUI.hideKeyboard(((Activity) context));
            }
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                Intent intent = new Intent(MediaStore.ACTION_PICK_IMAGES);
                intent.setType("image/*");
                ((Activity) context).startActivityForResult(intent, PulseConstants.EMBED_GALLERY_REQUEST_CODE);
            } else {
                Intent getContentIntent = new Intent(Intent.ACTION_GET_CONTENT);
                getContentIntent.setType("image/*");
                getContentIntent.addCategory(Intent.CATEGORY_OPENABLE);

                // Launching the Intent
                ((Activity) context).startActivityForResult(Intent.createChooser(getContentIntent, context.getString(R.string.select_image)),
                        PulseConstants.EMBED_GALLERY_REQUEST_CODE);
            }
        } catch (Exception e) {
            PrintStackTrack.printStackTrack(e);
        }
    }

    public void embedUploadVideoLink() {
        try {
            if (context instanceof Activity) {
                CommonUtilUI.hideKeyboard(((Activity) context));
            }
            AlertDialog.Builder builder = new AlertDialog.Builder(context, R.style.AlertDialogStyle);
            LayoutInflater inflater = ((Activity) context).getLayoutInflater();
            View embedlay = inflater.inflate(R.layout.dialog_link_video, null, false);
            EditText link = embedlay.findViewById(R.id.edit);
            builder.setView(embedlay);
            builder.setTitle(context.getString(R.string.dialog_title));
            dialog = builder.show();

            TextView submit = embedlay.findViewById(R.id.ok_btn);
            submit.setOnClickListener(view -> {
                if (context instanceof Activity) {
                    CommonUtilUI.hideKeyboard(((Activity) context));
                }
                String linkUrl = link.getText().toString().trim();
                if (StringUtils.isEmpty(linkUrl)) {
                    Toast.makeText(context, context.getString(R.string.enter_link_address), Toast.LENGTH_LONG).show();
                } else {
                    if (URLUtil.isValidUrl(linkUrl)) {
                        if ((linkUrl.startsWith("https://") && linkUrl.length() > 8) || (linkUrl.startsWith("http://") && linkUrl.length() > 7)) {
                            loadLinkPreviewDetails(linkUrl);
                            if (dialog != null && dialog.isShowing()) {
                                dialog.dismiss();
                            }
                        } else {
                            Toast.makeText(context, context.getString(R.string.enter_link_address), Toast.LENGTH_LONG).show();
                        }
                    } else {
                        Toast.makeText(context, context.getString(R.string.enter_link_address), Toast.LENGTH_LONG).show();
                    }
                }
            });
            TextView cancel = embedlay.findViewById(R.id.cancel_btn);
            cancel.setOnClickListener(view -> {
                try {
                    dialog.dismiss();
                } catch (Exception e) {
                    PrintStackTrack.printStackTrack(e);
                }
            });

        } catch (Exception e) {
            PrintStackTrack.printStackTrack(e);
        }
    }

    /**
     * Inserts a spinner named by the current millisecond timestamp, then posts a linkInfo request.
     * When the response carries linkInfo.linkContainer with a videoId, the spinner is replaced by
     * a video embed. When the videoId is empty, or the container is missing, the spinner is
     * removed and a toast is shown.
     */
    public void loadLinkPreviewDetails(String linkUrl) {
        try {
            Long spinnerId = Calendar.getInstance().getTimeInMillis();
            webViewEditor.loadUrl("javascript:loadSpinner('" + spinnerId + "');");
            Bundle bundle = new Bundle();
            bundle.putString("scopeID", AppController.getInstance().getCurrentScopeId());
            bundle.putString("linkUrl", linkUrl);
            String postdatas = ConnectAPIHandler.INSTANCE.linkInfo(bundle);
            if (NetworkUtil.isInternetavailable(context)) {
                JsonRequest jsObjRequest = new JsonRequest();
                jsObjRequest.requestPost(context, "linkInfo", postdatas, new RestRequestCallback() {
                    @Override
                    public void onError(String status) {

                    }

                    @Override
                    public void onSuccess(JSONObject object) {
                        // Only a response whose text starts with "{" is parsed.
                        if (object != null && object.toString().startsWith("{")) {
                            try {
                                if (object.has("linkInfo")) {
                                    if (object.getJSONObject("linkInfo").has("linkContainer")) {
                                        JSONObject jsObject = object.getJSONObject("linkInfo").getJSONObject("linkContainer");
                                        ((Activity) context).runOnUiThread(new Runnable() {
                                            @Override
                                            public void run() {
                                                try {
                                                    String url = jsObject.optString("videoUrl");
                                                    String type = jsObject.optString("videoType");
                                                    String id = jsObject.optString("videoId");
                                                    String title = jsObject.optString("title");
                                                    String thumbUrl = jsObject.optString("imgUrl");

                                                    // The same spinnerId passed to loadSpinner tells the
                                                    // page which placeholder to replace or remove; the
                                                    // page-supplied strings are single-quote escaped.
                                                    if (!StringUtils.isEmpty(id)) {
                                                        webViewEditor.loadUrl("javascript:addEmbedLinkVideo('" + spinnerId + "','" + escapeJsString(type) + "','" + escapeJsString(id)
                                                                + "','" + escapeJsString(title) + "','" + escapeJsString(thumbUrl) + "')");
                                                    } else {
                                                        webViewEditor.loadUrl("javascript:removeEmbedLinkVideo('" + spinnerId + "')");
                                                        Toast.makeText(context, context.getString(R.string.video_not_available), Toast.LENGTH_SHORT).show();
                                                    }
                                                } catch (Exception e) {
                                                    PrintStackTrack.printStackTrack(e);
                                                }
                                            }
                                        });

                                    } else {
                                        webViewEditor.loadUrl("javascript:removeEmbedLinkVideo('" + spinnerId + "')");
                                        Toast.makeText(context, context.getString(R.string.video_not_available), Toast.LENGTH_SHORT).show();
                                    }
                                }
                            } catch (Exception e) {
                                PrintStackTrack.printStackTrack(e);
                            }
                        }
                    }
                });
            } else {
                CommonUtilUI.showToast(context.getResources().getString(R.string.network_not_available));
            }

        } catch (Exception e) {
            PrintStackTrack.printStackTrack(e);
        }
    }

    /**
     * Streams one file as a raw request body to the upload server. The connection is opened first,
     * but its headers are set only after the token arrives, and the body is sent on a new thread.
     * The from code picks the headers and the bookkeeping: folder uploads record name and size,
     * and camera or gallery uploads record pixel size, both under the spinner id.
     */
    public void uploadVideoEmbed(AppCompatActivity context, Uri fileUri, int from, boolean isAudioRecord, boolean isDraftPost, String externalEntityId, boolean fromRoundTwo) {
        try {
            // This timestamp is the spinner id in the page, the key in sizeMap or fileDetailMap,
            // and the fileindex and upload-id headers in connectionUpload. Two uploads started in
            // the same millisecond would share it.
            Long spinnerId = Calendar.getInstance().getTimeInMillis();
            webViewEditor.loadUrl("javascript:loadSpinner('" + spinnerId + "');");
            String filePath = ApiUtils.getUploadServerUrl();
            URL url = new URL(filePath);
            // The cast requires the URL from ApiUtils to be https; otherwise the
            // ClassCastException is caught by the outer handler and only the spinner has been
            // added.
            HttpsURLConnection connection = (HttpsURLConnection) url.openConnection();
            IAMSDKUtils.getInstance().getAccessToken(context, new IAMSupportCallback() {
                @Override
                public void onTokenFetchCompleted(Bundle bundle) {
                    try {
                        // The header value is the bundle's "authtoken" string prefixed with the
                        // token scheme name.
                        String authToken = "Zoho-oauthtoken " + bundle.getString("authtoken");
                        connection.setRequestProperty("Authorization", authToken);
                        // Client-portal builds add the portal id and scope id headers, each only
                        // when non-empty.
                        if (CommonUtils.isClientPortalApp()) {
                            if (!StringUtils.isEmpty(PreferenceUtils.INSTANCE.getAppPreference().getString(PulseConstants.SHARED_PREFS_CLIENT_PORTALID, ""))) {
                                connection.setRequestProperty("clientZaid", PreferenceUtils.INSTANCE.getAppPreference().getString(PulseConstants.SHARED_PREFS_CLIENT_PORTALID, ""));
                            }
                            if (!StringUtils.isEmpty(AppController.getInstance().currentScopeId)) {
                                connection.setRequestProperty("scopeID", AppController.getInstance().currentScopeId);
                            }
                        }
                        if (isDraftPost && !TextUtils.isEmpty(externalEntityId)) {
                            connection.setRequestProperty("itemid", externalEntityId);
                        }

                        // The size string is later parsed with Integer.parseInt for fixed-length
                        // streaming, so it must be a plain decimal byte count that fits in an int.
                        String fileSize = CommonUtils.getFileSizeAsString(fileUri.toString());
                        String fileName = CommonUtils.getFileName(context, fileUri);
                        if (from == PulseConstants.EMBED_FOLDER_CODE) {
                            connection.setRequestProperty("type", "FILE_EMBED");
                            saveFileDetail(spinnerId.toString(), fileName, fileSize);
                        } else if (from == PulseConstants.EMBED_VIDEO_REQUEST_CODE) {
                            connection.setRequestProperty("isembed", "true");
                            connection.setRequestProperty("isFeedEmbed", "true");
                        } else if (from == PulseConstants.EMBED_CAMERA_REQUEST_CODE || from == PulseConstants.EMBED_GALLERY_REQUEST_CODE) {
                            connection.setRequestProperty("type", "FILE_IMAGE_EMBED");
                            saveBitmapSize(spinnerId.toString(), fileUri);
                        }
                        if (isAudioRecord) {
                            connection.setRequestProperty("isVoiceNote", "true");
                        }

                        // Extra headers supplied by the identity SDK are copied onto the request,
                        // each key replacing any earlier value set under the same name.
                        HashMap<String, String> customHeaders = IAMSDKUtils.getInstance().getCustomHeaders();
                        if (customHeaders != null && !customHeaders.isEmpty()) {
                            for (String key : customHeaders.keySet()) {
                                connection.setRequestProperty(key, customHeaders.get(key));
                            }
                        }
                        // The upload runs off the main thread, because Android throws
                        // NetworkOnMainThreadException for network I/O on the UI thread.
                        new Thread(() -> connectionUpload(context, connection, fileUri, spinnerId, fileName, fileSize)).start();
                    } catch (Exception e) {
                        PrintStackTrack.printStackTrack(e);
                    }
                }

                @Override
                public void onTokenFetchInitiated() {
                }

                @Override
                public void onTokenFetchFailed(Exception e, String error, String desc) {
                    CommonUtilUI.showToast(context.getResources().getString(R.string.something_went_wrong));
                }
            });

        } catch (Exception e) {
            PrintStackTrack.printStackTrack(e);
        }
    }

    /**
     * Decodes the image through getBitmapFromUri and records its width and height. Nothing is
     * stored when no bitmap can be decoded, so getBitmapSize then returns null for that id.
     */
    public void saveBitmapSize(String id, Uri fileUri) {
        try {
            Bitmap bitmap = getBitmapFromUri(fileUri);
            if(bitmap != null) {
                sizeMap.put(id, new int[]{bitmap.getWidth(), bitmap.getHeight()});
            }
        }catch (Exception e){
            PrintStackTrack.printStackTrack(e);
        }
    }

    /**
     * Returns {width, height} for the id, or null when no entry exists.
     */
    public int[] getBitmapSize(String id) {
        try {
            return sizeMap.get(id);
        }catch (Exception e){
            PrintStackTrack.printStackTrack(e);
        }
        return null;
    }

    /**
     * Stores a known size directly, without decoding, overwriting any earlier entry for the id.
     */
    public void saveSizeWithWidthAndHeight(String id, int width, int height) {
        try {
            sizeMap.put(id, new int[]{width, height});
        }catch (Exception e){
            PrintStackTrack.printStackTrack(e);
        }
    }

    /**
     * Moves an entry to the server-assigned id; for example, a size stored under "1234" becomes
     * reachable only under the new id. An unknown id is a no-op.
     */
    public void replaceSpinnerIdWithFieldId(String id, String uploadId) {
        if(sizeMap.containsKey(id)) {
            int[] remove = sizeMap.remove(id);
            sizeMap.put(uploadId, remove);
        }

    }

    /**
     * Records name and size for a file embed under the given id, replacing any earlier entry with
     * that id.
     */
    public void saveFileDetail(String id, String fileName, String fileSize) {
        try {
            FileDetailModel model = new FileDetailModel();
            model.setId(id);
            model.setFileName(fileName);
            model.setSize(fileSize);
            fileDetailMap.put(id, model);
        }catch (Exception e){
            PrintStackTrack.printStackTrack(e);
        }
    }


    /**
     * Returns the stored model, or null when the id is unknown.
     */
    public FileDetailModel getFileDetail(String id) {
        FileDetailModel model = null;
        try {
            model= fileDetailMap.get(id);
        }catch (Exception e){
            PrintStackTrack.printStackTrack(e);
        }
        return model;
    }

    /**
     * Same rekeying as replaceSpinnerIdWithFieldId, but for fileDetailMap; an unknown id leaves
     * the map unchanged.
     */
    public void replaceSpinnerIdWithFieldIdForFiles(String id, String uploadId) {
        if(fileDetailMap.containsKey(id)) {
            FileDetailModel remove = fileDetailMap.remove(id);
            fileDetailMap.put(uploadId, remove);
        }
    }


    /**
     * Runs on a worker thread. It sets the streaming headers, connects, copies the file into the
     * request in 2048-byte chunks, then closes both streams. Reading the response code completes
     * the exchange; a 200 response body is read and the connection is closed. Any failure is only
     * logged, so the page's spinner is not updated from here.
     */
    public void connectionUpload(AppCompatActivity context, HttpsURLConnection connection, Uri uri, long id, String fileName, String fileSize) {
        try {
            connection.setRequestProperty("User-Agent", ApiUtils.getUserAgent());
            connection.setDoInput(true);
            connection.setDoOutput(true);
            connection.setUseCaches(false);
            // Redirects are not followed, so a redirect response is taken as the final status
            // code.
            connection.setInstanceFollowRedirects(false);
            connection.setReadTimeout(30 * 1000);
            // For example, a fileSize of "20480" fixes the body at exactly 20480 bytes; the bytes
            // written must match that count.
            connection.setFixedLengthStreamingMode(Integer.parseInt(String.valueOf(fileSize)));
            connection.setRequestMethod("POST");
            connection.setRequestProperty("Connection", "Keep-Alive");
            connection.setRequestProperty("x-content-length", fileSize);
            connection.setRequestProperty("charset", "UTF-8");
            // The reported content type is the file's MIME type passed through
            // CommonUtils.checkAndReturnMediaType.
            connection.setRequestProperty("x-content_type", CommonUtils.checkAndReturnMediaType(CommonUtils.getMimeType(context, uri)));
            connection.setRequestProperty("content_type", "application/x-www-form-urlencoded");
            connection.setRequestProperty("x-streammode", "1");
            connection.setRequestProperty("x-service", "CNT");
            connection.setRequestProperty("scopeid", AppController.getInstance().currentScopeId);
            connection.setRequestProperty("content-length", fileSize);
            connection.setRequestProperty("ismobile", "true");
            connection.setRequestProperty("acsAccessFrom", "AND");
            connection.setRequestProperty("x-path", uri.getPath());
            // The millisecond spinner id, sent as text, lets the server response be matched back
            // to the placeholder in the page.
            connection.setRequestProperty("fileindex", id + "");
            connection.setRequestProperty("x-filename", fileName);
            connection.setRequestProperty("upload-id", id + "");
            connection.setRequestProperty("computer-id", "5840000000045001");
            connection.setRequestProperty("oauth-service", "ZohoPulse");
            connection.setRequestProperty("oauth-scope", "attachments");
            String mimetype = CommonUtils.getMimeType(context, uri);
            connection.setRequestProperty("file-extn", mimetype);
            // Headers must all be set before connect(); after it, setRequestProperty throws.
            connection.connect();

            OutputStream outputStream = connection.getOutputStream();
            InputStream inputStream = CommonUtils.getInputStream(uri);
            byte[] buffer = new byte[2048];
            int length;
            try {
                while ((length = inputStream.read(buffer)) != -1) {
                    outputStream.write(buffer, 0, length);
                }
                outputStream.flush(); // Important: flush the stream to ensure all data is written
            } catch (Exception e) {
                PrintStackTrack.printStackTrack(e);
            } finally {
                try {
                    outputStream.close();
                    inputStream.close();
                    // getResponseCode blocks until the server answers the streamed body.
                    if (connection.getResponseCode() == 200) {
                        CommonUtils.readInputStream(connection.getInputStream());
                    }
                    connection.disconnect();
                } catch (Exception e) {
                    PrintStackTrack.printStackTrack(e);
                }
            }

        } catch (Exception e) {
            PrintStackTrack.printStackTrack(e);
        }
    }


    /**
     * Entry point for a chosen file. The MIME type must pass the file policy, or a toast is shown
     * and nothing uploads. Only the gallery, camera, folder and voice-record request codes
     * continue. Both branches of the canAllowBiggerAttachment check fetch a token and call
     * uploadFile with the same arguments.
     */
    public void onUploadFile(Context context,Uri fileUri,int requestCode,boolean isAudioRecord) {
        FilePolicyPref filePolicyPref = new FilePolicyPref(context);
        String mimeType = CommonUtils.getMimeType(context,fileUri);

        if (!filePolicyPref.canUploadFile(mimeType)) {
            Toast.makeText(context,context.getString(R.string.unsupported_format),Toast.LENGTH_SHORT).show();
            return;
        }
        if (requestCode == PulseConstants.EMBED_GALLERY_REQUEST_CODE || requestCode == PulseConstants.EMBED_CAMERA_REQUEST_CODE
                || requestCode == PulseConstants.EMBED_FOLDER_CODE || requestCode == PulseConstants.VOICE_RECORD_CODE) {
            if (CommonUtils.canAllowBiggerAttachment()) {
                IAMSDKUtils.getInstance().getAccessToken(context, new IAMSupportCallback() {
                    @Override
                    public void onTokenFetchInitiated() {
                    }

                    @Override
                    public void onTokenFetchCompleted(Bundle tokens) {
                        try {
                            String authToken = "Zoho-oauthtoken " + tokens.getString("authtoken");
                            // Camera results use mCapturedImageURI, the row that openCamera
                            // created, instead of the passed Uri.
                            uploadFile(requestCode == PulseConstants.EMBED_CAMERA_REQUEST_CODE ? mCapturedImageURI : fileUri,
                                    CommonUtils.getConnectAPIURL("uploadFiles?scopeID=$scopeID$")
                                    , webViewEditor, authToken, requestCode, isAudioRecord);
                        } catch (Exception e) {
                            PrintStackTrack.printStackTrack(e);
                        }
                    }

                    @Override
                    public void onTokenFetchFailed(Exception e, String error, String desc) {
                        CommonUtilUI.showToast(context.getResources().getString(R.string.something_went_wrong));
                    }
                });

            } else {
                IAMSDKUtils.getInstance().getAccessToken(context, new IAMSupportCallback() {
                    @Override
                    public void onTokenFetchInitiated() {
                    }

                    @Override
                    public void onTokenFetchCompleted(Bundle tokens) {
                        try {
                            String authToken = "Zoho-oauthtoken " + tokens.getString("authtoken");
                            uploadFile(requestCode == PulseConstants.EMBED_CAMERA_REQUEST_CODE ? mCapturedImageURI : fileUri,
                                    CommonUtils.getConnectAPIURL("uploadFiles?scopeID=$scopeID$")
                                    , webViewEditor, authToken, requestCode, isAudioRecord);
                        } catch (Exception e) {
                            PrintStackTrack.printStackTrack(e);
                        }
                    }

                    @Override
                    public void onTokenFetchFailed(Exception e, String error, String desc) {
                        CommonUtilUI.showToast(context.getResources().getString(R.string.something_went_wrong));
                    }
                });
            }
        }
    }


    /**
     * Inserts a spinner keyed by the current millisecond timestamp on the calling thread, then
     * runs the multipart upload on a new thread. webViewEditor is used here on the calling thread,
     * so this method is expected to be called on the UI thread.
     */
    public void uploadFile(Uri fileUri, String uploadUrl, WebView view, String authToken, int requestCode, boolean isAudioRecord) throws IOException {
        try {
            Long spinnerId = Calendar.getInstance().getTimeInMillis();
            webViewEditor.loadUrl("javascript:loadSpinner('"+spinnerId+"');");
            new Thread(() -> setHttpsURLConnection(fileUri, uploadUrl, view, spinnerId, authToken, requestCode, isAudioRecord)).start();

        }catch (Exception e){
            PrintStackTrack.printStackTrack(e);
        }
    }


    /**
     * Runs on a worker thread. It sends the file as one multipart/form-data part named
     * "previewFile", using boundary "*****". Image dimensions are read before upload and sent to
     * the page afterwards. On a 200 response, the returned URL goes into the page on the UI
     * thread; otherwise the error JSON is checked for PATTERN_NOT_MATCHED.
     */
    public void setHttpsURLConnection(Uri fileUri,String uploadUrl,WebView view,long spinnerId,String authToken,int requestCode,boolean isAudioRecord){

        InputStream inputStream = null;
        DataOutputStream outputStream = null;
        String lineEnd = "\r\n";
        String twoHyphens = "--";
        String boundary = "*****";
        int bytesRead, bytesAvailable, bufferSize;
        byte[] buffer;
        int maxBufferSize = 1024 * 1024;
        URL url;
        int bitmapWidth =0;
        int bitmapHeight =0;
        HttpsURLConnection connection;
        try{
            inputStream = CommonUtils.getInputStream(fileUri);
            String fileName = CommonUtils.getFileName(AppController.getInstance().applicationContext, fileUri);

            // Non-image files usually yield no bitmap; both dimensions then stay 0 and are sent as
            // '0' for image embeds.
            Bitmap bitmap = getBitmapFromUri(fileUri);
            if (bitmap != null) {
                bitmapWidth = bitmap.getWidth();
                bitmapHeight = bitmap.getHeight();
            }
            url = new URL(uploadUrl);
            connection = (HttpsURLConnection) url.openConnection();
            connection.setDoInput(true);
            connection.setDoOutput(true);
            connection.setUseCaches(false);
            connection.setRequestMethod("POST");
            connection.setRequestProperty("Connection", "Keep-Alive");
            // The boundary here must match the separator lines written below; the closing line
            // adds "--" after it.
            connection.setRequestProperty("Content-Type", "multipart/form-data;boundary=" + boundary);
            connection.setRequestProperty("Authorization",authToken);
            if (CommonUtils.isClientPortalApp()) {
                if (!StringUtils.isEmpty(PreferenceUtils.INSTANCE.getAppPreference().getString(PulseConstants.SHARED_PREFS_CLIENT_PORTALID, ""))) {
                    connection.setRequestProperty("clientZaid", PreferenceUtils.INSTANCE.getAppPreference().getString(PulseConstants.SHARED_PREFS_CLIENT_PORTALID, ""));
                }
                if (!StringUtils.isEmpty(AppController.getInstance().currentScopeId)) {
                    connection.setRequestProperty("scopeID", AppController.getInstance().currentScopeId);
                }
            }
            if(isAudioRecord){
                connection.setRequestProperty("isVoiceNote", "true");
            }

            HashMap<String, String> customHeaders = IAMSDKUtils.getInstance().getCustomHeaders();
            if (customHeaders != null && !customHeaders.isEmpty()) {
                for (String key : customHeaders.keySet()) {
                    connection.setRequestProperty(key, customHeaders.get(key));
                }
            }

            connection.setRequestProperty("User-Agent", ApiUtils.getUserAgent());
            outputStream = new DataOutputStream(connection.getOutputStream());
            outputStream.writeBytes(twoHyphens + boundary + lineEnd);
            outputStream.writeBytes("Content-Disposition: form-data; name=\"previewFile\";filename=\"" + fileName + "\"" + lineEnd);
            outputStream.writeBytes(lineEnd);
            bytesAvailable = inputStream.available();

            // Chunk size follows what the stream reports as available, capped at 1 MiB; for
            // example, 300000 available bytes gives a 300000-byte buffer, and 5000000 gives
            // 1048576.
            bufferSize = Math.min(bytesAvailable, maxBufferSize);
            buffer = new byte[bufferSize];

            // read file and write it into form...
            bytesRead = inputStream.read(buffer, 0, bufferSize);

            while (bytesRead > 0) {
                outputStream.write(buffer, 0, bytesRead);
                bytesAvailable = inputStream.available();
                bufferSize = Math.min(bytesAvailable, maxBufferSize);
                bytesRead = inputStream.read(buffer, 0, bufferSize);
            }

            // send multipart form data necesssary after file data...
            outputStream.writeBytes(lineEnd);
            outputStream.writeBytes(twoHyphens + boundary + twoHyphens + lineEnd);
            // Reading the response code finishes the request. The response text is captured here,
            // and its parsing then runs on the UI thread, which is where the WebView must be
            // touched.
            if (connection.getResponseCode()==200) {

                StringBuffer responseValue = CommonUtils.readInputStream(connection.getInputStream());
                int finalBitmapWidth = bitmapWidth;
                int finalBitmapHeight = bitmapHeight;
                ((Activity) context).runOnUiThread(new Runnable() {
                    public void run() {
                        try {
                            JSONObject jsonRootObject = new JSONObject(responseValue.toString());
                            JSONObject inlineImages = jsonRootObject.getJSONObject("uploadFiles");
                            // The first entry of uploadFiles.uploadedFiles is the URL placed into
                            // the page; optString returns "" when it is missing.
                            String imageUrl = inlineImages.optJSONArray("uploadedFiles").optString(0);
                            // The MIME type is guessed from the file name's extension; for
                            // example, "report.pdf" gives "pdf" and "application/pdf". When no
                            // guess exists, a wildcard type is used instead.
                            String extension = MimeTypeMap.getFileExtensionFromUrl(fileName);
                            String mimeType = MimeTypeMap.getSingleton().getMimeTypeFromExtension(extension);
                            if (mimeType == null) {
                                if (Build.MANUFACTURER.equalsIgnoreCase("Xiaomi")) {
                                    mimeType = "*//*";
                                } else {
                                    mimeType = "*/*";
                                }
                            }


                            String audioFileSize = "";
                            // Voice notes call addAudioRecordFileAtPos with a readable size, the
                            // user id and the local Uri. Other files use addEmbFileAtPos with an
                            // icon chosen from the name and type; images use addEmbImgAtPos with
                            // scope, base URL and the decoded dimensions.
                            if (isAudioRecord) {
                                audioFileSize = AttachmentHelperUtil.readableFileSize(CommonUtils.getFileSize(fileUri.toString()));
                                webViewEditor.loadUrl("javascript: addAudioRecordFileAtPos('" + spinnerId + "','" + escapeJsString(imageUrl)
                                        + "','" + escapeJsString(fileName) + "','" + audioFileSize + "','" + mimeType + "','" + extension + "','" + CommonUtils.getUserId() + "','" + fileUri.toString() + "')");
                                JanalyticsUtil.trackEvent("Voice_notes_uploaded", "VoiceNotes");
                            } else {

                                if (requestCode == PulseConstants.EMBED_FOLDER_CODE) {
                                    webViewEditor.loadUrl("javascript: addEmbFileAtPos('" + spinnerId + "','" + escapeJsString(imageUrl)
                                            + "','" + escapeJsString(fileName) + "','" + AttachmentHelperUtil.readableFileSize(CommonUtils.getFileSize(fileUri.toString())) + "'," + "'" + mimeType + "','" + extension + "','" + CommonUtils.getAssertFileIconUsingExtension(fileName, mimeType) + "',true)");
                                } else {
                                    webViewEditor.loadUrl("javascript:addEmbImgAtPos('" + spinnerId + "','" + escapeJsString(imageUrl) + "'," + "'" + AppController.getInstance().currentScopeId + "'," + "'" + PulseConstants.pULSE_API_URL + "','true','" + finalBitmapWidth + "','" + finalBitmapHeight + "')");
                                }
                            }
                        } catch (Exception e) {
                            PrintStackTrack.printStackTrack(e);
                        }
                    }
                });
            }else {
                // A non-200 body is read from the error stream, or from the input stream when
                // there is none. A PATTERN_NOT_MATCHED error code shows a dialog naming the file;
                // other errors are parsed and left without any visible result.
                InputStream errorStream = connection.getErrorStream();
                StringBuffer responseValue = CommonUtils.readInputStream(errorStream != null ? errorStream : connection.getInputStream());
                JSONObject jsonRootObject = new JSONObject(responseValue.toString());
                JSONObject inlineImages = jsonRootObject.getJSONObject("uploadFiles");
                if (inlineImages.optString("errorCode").equalsIgnoreCase("PATTERN_NOT_MATCHED")) {
                    CommonUtils.showAlertSingleDialog(context, fileName, context.getString(R.string.error_unsupported_char),
                            context.getString(R.string.dialog_button_ok), true, new AlertDialogSingleActionCallback() {
                                @Override
                                public void positiveCallback() {

                                }
                            });
                }

            }
            inputStream.close();

            // you should again flush the stream
            outputStream.flush();
            outputStream.close();

        }
        catch (Exception ex) {
            PrintStackTrack.printStackTrack(ex);
        }finally {
            if (outputStream != null) {
                try {
                    outputStream.close();
                } catch (IOException e) {
                    PrintStackTrack.printStackTrack(e);
                }
            }
            if (inputStream != null) {
                try {
                    inputStream.close();
                } catch (IOException e) {
                    PrintStackTrack.printStackTrack(e);
                }
            }
        }
    }


    private String checkAndReturnVideoType(String typeName){
        String type ="video";
        if(typeName.equalsIgnoreCase("ogv")){
            type = "video/ogg";
        }else if(typeName.equalsIgnoreCase("mp4") || typeName.equalsIgnoreCase("m4v")){
            type = "video/mp4";
        }else if(typeName.equalsIgnoreCase("webm")){
            type = "video/webm";
        }else if(typeName.equalsIgnoreCase("mov")){
            type = "video/quicktime";
        }
        return type;
    }

    /**
     * Asks the content resolver for the file-path column of the Uri and decodes that file. It
     * returns null when the path is empty or when any step throws, for example when the Uri has no
     * such column.
     */
    private Bitmap getBitmapFromUri(Uri uri) {
        try {
            Bitmap bitmap = null;
            String[] filePath = {MediaStore.Images.Media.DATA};
            Cursor c = (context.getApplicationContext()).getContentResolver().query(uri, filePath, null, null, null);
            int columnIndex = c.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
            c.moveToFirst();
            String imagePath = c.getString(columnIndex);
            if (!StringUtils.isEmpty(imagePath)) {
                bitmap = CommonUtils.decodeFile(new File(imagePath), 0);
                c.close();
                return bitmap;
            }
        } catch (Exception e) {
            PrintStackTrack.printStackTrack(e);
        }
        return null;
    }

    /**
     * Scans the response headers for x-uploadid, case-insensitively. A List's toString gives
     * "[abc]", which becomes "abc" after the first "[" and "]" are removed. When the header is
     * absent, the method returns "".
     */
    public String responsePrint(HttpURLConnection connection) {
        StringBuilder result = new StringBuilder();
        for (Map.Entry<String, List<String>> entry : connection.getHeaderFields().entrySet()) {
            if (entry.getKey() == null)
                continue;
            if (entry.getKey().equalsIgnoreCase("x-uploadid")) {
                try {
                    JSONObject mainjobj = new JSONObject();
                    mainjobj.put("x-uploadid", entry.getValue().toString());

                    return entry.getValue().toString().replace("[", "").replaceFirst("]", "");
                } catch (Exception e) {
                    PrintStackTrack.printStackTrack(e);
                }
            }

            result.append(entry.getKey())
                    .append(": ");
            Iterator<String> it = entry.getValue().iterator();
            if (it.hasNext()) {
                result.append(it.next());
                while (it.hasNext()) {
                    result.append(", ")
                            .append(it.next());
                }
            }
            result.append("\n");
        }
        return "";
    }

    /**
     * Stores the caller's array itself, not a copy; mentionCall reads whatever it holds at the
     * time of the call.
     */
    public void loadMentionUsers(JSONArray mentionUsersArray) {
        try {
            this.mentionUsersArray = mentionUsersArray;
        } catch (Exception e) {
            PrintStackTrack.printStackTrack(e);
        }
    }


    public class JavasciptIf {

        /**
         * Tells the callback first, then runs triggerRichEdit in the page. The tag string is not
         * escaped; it comes from the fixed tags set in initView.
         */
        public void trigger(String string) {
            try {
                if (editorActionCallBack != null) {
                    editorActionCallBack.trigger(string);
                }
                webViewEditor.loadUrl("javascript:triggerRichEdit('" + string + "')");
            } catch (Exception e) {
                PrintStackTrack.printStackTrack(e);
            }
        }

        /**
         * Notifies the callback, then runs the page's sendTitle.
         */
        public void sendTitle() {
            try {
                if (editorActionCallBack != null) {
                    editorActionCallBack.sendTitle();
                }
                webViewEditor.loadUrl("javascript:sendTitle()");
            } catch (Exception e) {
                PrintStackTrack.printStackTrack(e);
            }
        }

        /**
         * Notifies the callback, then runs the page's showMustRead with false.
         */
        public void showMustRead() {
            try {
                if (editorActionCallBack != null) {
                    editorActionCallBack.showMustRead();
                }
                webViewEditor.loadUrl("javascript:showMustRead(false)");
            } catch (Exception e) {
                PrintStackTrack.printStackTrack(e);
            }
        }

        /**
         * Notifies the callback, then runs the page's hideTitle.
         */
        public void hideTitle() {
            try {
                if (editorActionCallBack != null) {
                    editorActionCallBack.hideTitle();
                }
                webViewEditor.loadUrl("javascript:hideTitle()");
            } catch (Exception e) {
                PrintStackTrack.printStackTrack(e);
            }
        }

        /**
         * Called by the page while the user types a mention. It filters mentionUsersArray by the
         * search text and returns the result as JSON text, with &, < and > replaced by HTML
         * entities. The & replacement runs first so the entities it creates are not escaped again;
         * for example, "a<b" becomes "a&lt;b".
         */
        @JavascriptInterface
        public String mentionCall(String searchtext) {
            EditorCommonUtils layerCommonUtils;
            JSONArray userResult;
            String userArray = "";
            layerCommonUtils = new EditorCommonUtils();
            userResult = layerCommonUtils.getFilteredResults(mentionUsersArray, searchtext);
            userArray = userResult.toString().replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;");

            return userArray;
        }


        /**
         * Passes the page's title text to the callback, when one is set.
         */
        @JavascriptInterface
        public void getTitle(String title) {
            if (editorActionCallBack != null) {
                editorActionCallBack.getTitle(title);
            }
        }

        /**
         * Notifies the callback, then hides the soft keyboard.
         */
        @JavascriptInterface
        public void mustRead() {
            if (editorActionCallBack != null) {
                editorActionCallBack.mustRead();
            }
            CommonUtilUI.hideKeyboard((Activity) context);
        }

        @JavascriptInterface
        public void appFocused() {
            if (editorActionCallBack != null) {
                editorActionCallBack.appFocused();
            }
        }

        /**
         * Passes the scroll value reported by the page to the callback unchanged.
         */
        @JavascriptInterface
        public void scroll(int scrolls) {
            if (editorActionCallBack != null) {
                editorActionCallBack.scroll(scrolls);
            }
        }

        /**
         * The page calls this once its script is ready. It posts to the UI thread, since loadUrl
         * must run there, then runs the same setContentInEditor call as loadContent using the
         * stored copy. Nothing happens if context is not an Activity.
         */
        @JavascriptInterface
        public void loaded() {
            try {
                if (context instanceof Activity) {
                    ((Activity) context).runOnUiThread(() -> {
                        if (editorActionCallBack != null) {
                            editorActionCallBack.loaded();
                        }
                        webViewEditor.loadUrl("javascript:setContentInEditor(\"" +
                                RichEditorParser.getRichEditorHtmlContent(contentArray != null ? contentArray : new JSONArray(), isComment, isEditor).replace("\"", "\\\"") + "\",'" + escapeJsString(title) + "','" + isTitleMandatory
                                + "'," + removePlusSymbol + "," + removeTitle + ",'" + escapeJsString(activityType) + "')");
                    });
                }

            } catch (Exception e) {
                PrintStackTrack.printStackTrack(e);
            }
        }

        /**
         * Forwards the page's request to open the keyboard to the callback.
         */
        @JavascriptInterface
        public void openKeyboard() {
            if (editorActionCallBack != null) {
                editorActionCallBack.openKeyboard();
            }
        }

        /**
         * Receives the format names active at the caret. The names are joined with Arrays.toString
         * and each flag is set by a substring test, so any name containing "em" sets italic. For
         * example, ["strong","bullet"] becomes "[strong, bullet]", which sets bold and bullet and
         * clears all other flags. A null array changes nothing.
         */
        @JavascriptInterface
        public void selectedViews(String views[]) {
            if (views != null) {
                try {
                    String viewsText = Arrays.toString(views);
                    boolean strikethrough = viewsText.contains("strike");
                    boolean strong = viewsText.contains("strong");
                    boolean em = viewsText.contains("em");
                    boolean number = viewsText.contains("number");
                    boolean bullet = viewsText.contains("bullet");
                    boolean code = viewsText.contains("code");
                    boolean underline = viewsText.contains("underline");
                    boolean blockquote = viewsText.contains("blockquote");
                    boolean snippet = viewsText.contains("snippet");

                    richEditorModel.setStrike(strikethrough);
                    richEditorModel.setBold(strong);
                    richEditorModel.setItalic(em);
                    richEditorModel.setNumber(number);
                    richEditorModel.setBullet(bullet);
                    // "code" drives the highlight flag and "snippet" the code flag, matching the
                    // tags that initView gave to highLightImg and codeImg.
                    richEditorModel.setHighlight(code);
                    richEditorModel.setUnderline(underline);
                    richEditorModel.setBlockQuote(blockquote);
                    richEditorModel.setCode(snippet);
                    ((Activity) context).runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            try {
                                updateRichEditorButton();
                            }catch (Exception r_e){
                                PrintStackTrack.printStackTrack(r_e);
                            }
                        }
                    });
                } catch (Exception e) {
                    PrintStackTrack.printStackTrack(e);
                }
            }
        }


        /**
         * Acts only when key equals "enable" (ignoring case) and the array is non-null. Every
         * listed button is enabled and every unlisted one is disabled and tinted with the disabled
         * colour. codeImg is always hidden; blockquote and highlight are hidden in editor mode and
         * shown otherwise.
         */
        @JavascriptInterface
        public void disableTags(String key, String[] array) {
            try {
                ((Activity) context).runOnUiThread(new Runnable() {

                    @Override
                    public void run() {
                        try {
                            if (key.equalsIgnoreCase("enable")) {
                                if (array != null) {
                                    String viewsText = Arrays.toString(array);
                                    boolean strikethrough = viewsText.contains("strike");
                                    boolean strong = viewsText.contains("strong");
                                    boolean em = viewsText.contains("em");
                                    boolean number = viewsText.contains("number");
                                    boolean bullet = viewsText.contains("bullet");
                                    boolean code = viewsText.contains("code");
                                    boolean underline = viewsText.contains("underline");
                                    boolean blockquote = viewsText.contains("blockquote");
                                    boolean link = viewsText.contains("link");
                                    boolean snippet = viewsText.contains("snippet");
                                    boolean embedImageIcon = viewsText.contains("embedImageIcon");
                                    strikeImg.setEnabled(strikethrough);
                                    blockQuoteImg.setEnabled(blockquote);
                                    numberImg.setEnabled(number);
                                    bulletImg.setEnabled(bullet);
                                    boldImg.setEnabled(strong);
                                    highLightImg.setEnabled(code);
                                    italicImg.setEnabled(em);
                                    underlineImg.setEnabled(underline);
                                    linkImg.setEnabled(link);
                                    codeImg.setEnabled(snippet);


                                    if (isEditor) {
                                        blockQuoteImg.setVisibility(View.GONE);
                                        highLightImg.setVisibility(View.GONE);
                                        codeImg.setVisibility(View.GONE);
                                    } else {
                                        blockQuoteImg.setVisibility(View.VISIBLE);
                                        highLightImg.setVisibility(View.VISIBLE);
                                        codeImg.setVisibility(View.GONE);
                                    }

                                    if (!strikethrough) {
                                        CommonUtils.setTintColor(strikeImg, CommonUtils.getHtmlColorCodeFromColor(context, R.color.editor_icon_grey_disable_color), null);
                                    }
                                    if (!strong) {
                                        CommonUtils.setTintColor(boldImg, CommonUtils.getHtmlColorCodeFromColor(context, R.color.editor_icon_grey_disable_color), null);
                                    }
                                    if (!em) {
                                        CommonUtils.setTintColor(italicImg, CommonUtils.getHtmlColorCodeFromColor(context, R.color.editor_icon_grey_disable_color), null);
                                    }
                                    if (!number) {
                                        CommonUtils.setTintColor(numberImg, CommonUtils.getHtmlColorCodeFromColor(context, R.color.editor_icon_grey_disable_color), null);
                                    }
                                    if (!bullet) {
                                        CommonUtils.setTintColor(bulletImg, CommonUtils.getHtmlColorCodeFromColor(context, R.color.editor_icon_grey_disable_color), null);
                                    }
                                    if (!code) {
                                        CommonUtils.setTintColor(highLightImg, CommonUtils.getHtmlColorCodeFromColor(context, R.color.editor_icon_grey_disable_color), null);
                                    }
                                    if (!underline) {
                                        CommonUtils.setTintColor(underlineImg, CommonUtils.getHtmlColorCodeFromColor(context, R.color.editor_icon_grey_disable_color), null);
                                    }
                                    if (!blockquote) {
                                        CommonUtils.setTintColor(blockQuoteImg, CommonUtils.getHtmlColorCodeFromColor(context, R.color.editor_icon_grey_disable_color), null);
                                    }
                                    // linkImg is the only button reset to the normal grey when
                                    // enabled, because updateRichEditorButton never tints it.
                                    if (!link) {
                                        CommonUtils.setTintColor(linkImg, CommonUtils.getHtmlColorCodeFromColor(context, R.color.editor_icon_grey_disable_color), null);
                                    }else {
                                        CommonUtils.setTintColor(linkImg, CommonUtils.getHtmlColorCodeFromColor(context, R.color.editor_icon_grey_color), null);
                                    }
                                    // Unlike the other buttons, a missing snippet gives codeImg
                                    // the normal grey tint, not the disabled one.
                                    if (!snippet) {
                                        CommonUtils.setTintColor(codeImg, CommonUtils.getHtmlColorCodeFromColor(context, R.color.editor_icon_grey_color), null);
                                    }
                                }
                            }
                        } catch (Exception e) {
                            PrintStackTrack.printStackTrack(e);
                        }
                    }
                });
            } catch (Exception e) {
                PrintStackTrack.printStackTrack(e);
            }
        }


        /**
         * Forwards to the callback without a null check; when no callback is set, the
         * NullPointerException is caught and logged.
         */
        @JavascriptInterface
        public void addStream(String streamId, String streamName) {
            try {
                editorActionCallBack.addStream(streamId, streamName);
            } catch (Exception e) {
                PrintStackTrack.printStackTrack(e);
            }
        }

        /**
         * Passes the page's stream name and message text to the callback's saveDraft; failures are
         * logged.
         */
        @JavascriptInterface
        public void saveDraft(String streamName, String message) {
            try {
                editorActionCallBack.saveDraft(streamName, message);
            } catch (Exception e) {
                PrintStackTrack.printStackTrack(e);
            }
        }

        /**
         * Passes the page's link data string to the callback; failures are logged.
         */
        @JavascriptInterface
        public void getLinkCallback(String linkData) {
            try {
                editorActionCallBack.getLinkCallback(linkData);
            } catch (Exception e) {
                PrintStackTrack.printStackTrack(e);
            }
        }

        /**
         * Forwards to the callback with no catch, so a missing callback throws on the WebView's
         * bridge thread.
         */
        @JavascriptInterface
        public void showAddLinkPopup() {
            editorActionCallBack.showAddLinkPopup();
        }

        /**
         * Notifies the callback, then opens the link dialog in change mode prefilled with the
         * current URL, so confirming calls changeLinkUrl.
         */
        @JavascriptInterface
        public void changeLinkPopup(String linkUrl) {
            editorActionCallBack.changeLinkPopup(linkUrl);
            showLinkDialog(true, linkUrl);
        }


        /**
         * Wraps the uploaded audio in a one-item attachment array and opens the viewer at index 0.
         */
        @JavascriptInterface
        public void openEmbedAudioFile(String fileUrl, String fileName) {
            JSONObject attachment = new JSONObject();
            try {
                attachment.put("fileId", fileUrl);
                attachment.put("name", fileName);
                attachment.put("contentType", "audio");
                attachment.put("type", "audioEmbed");
                new AttachmentUtils(context, isComment).imageViewer(new JSONArray().put(attachment), 0, null, true, false, false, null);
            } catch (JSONException e) {
                PrintStackTrack.printStackTrack(e);
            }
        }


        /**
         * Same as openEmbedAudioFile, but points the viewer at a local file path marked as locally
         * saved, under a fixed display name.
         */
        @JavascriptInterface
        public void openEmbedTempAudioFile(String audioFilePath) {
            JSONObject attachment = new JSONObject();
            try {
                attachment.put("filePath", audioFilePath);
                attachment.put("name", "Voice note.mp3");
                attachment.put("isfrom", "locallySaved");
                attachment.put("contentType", "audio");
                attachment.put("type", "audioEmbed");
                new AttachmentUtils(context, isComment).imageViewer(new JSONArray().put(attachment), 0, null, true, false, false, null);
            } catch (JSONException e) {
                PrintStackTrack.printStackTrack(e);
            }
        }

        /**
         * Returns the argument unchanged to the calling script.
         */
        @JavascriptInterface
        public String getEditorData(String data) {
            return data;
        }

        /**
         * Returns the argument unchanged to the calling script.
         */
        @JavascriptInterface
        public boolean isEditorEmpty(boolean isEmpty) {
            return isEmpty;
        }

    }

    /**
     * Keeps onPageLoaded false while a page loads and true afterwards, and calls
     * onPageFinishCallback when a load completes.
     */
    class ClientWebView extends OAuthCompatWebViewClient {

        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            super.onPageStarted(view, url, favicon);
            onPageLoaded = false;
        }

        @Override
        public void onPageFinished(WebView view, String url) {
            super.onPageFinished(view, url);
            onPageLoaded = true;

            if (onPageFinishCallback != null) {
                onPageFinishCallback.onLoadCompleted();
            }
        }
    }
}
