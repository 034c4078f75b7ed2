/*
 * Backs a RecyclerView that shows one post followed by its comments and replies, all held as
 * JSONObjects in the shared pulseJsonArray, with row 0 treated as the post. onBindViewHolder asks
 * getItemViewType for the row's kind, then runs the bind helpers for that kind. getItemViewType
 * and setFeedJsonObj both write the feedJsonObj field, and helpers that aren't handed the row read
 * it, so the type lookup and setFeedJsonObj must run before those helpers. User actions such as
 * menu choices, likes, reactions, pins, moderation, deletes, renames and translation edit the row
 * JSON in place, send requests through JsonRequest or ApiUtils, and refresh rows through the
 * notify*WithHandler helpers, which post to the main looper. The post body is shown in a WebView
 * whose injected script calls back through JavasciptIf, while names and mentions in text become
 * InternalURLSpan ranges that open profiles, groups, tags, links or member lists.
 */
package com.zoho.zohopulse.main.blog;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;
import com.zoho.zohopulse.R;
import com.zoho.zohopulse.apiUtils.ApiUtils;
import com.zoho.zohopulse.apiUtils.JsonRequest;
import com.zoho.zohopulse.callback.ClickCallBack;
import com.zoho.zohopulse.callback.RestRequestCallback;
import com.zoho.zohopulse.commonUtils.CommonStringUtils;
import com.zoho.zohopulse.commonUtils.CustomMessageBuilder;
import com.zoho.zohopulse.commonUtils.PrintStackTrack;
import com.zoho.zohopulse.commonUtils.StringUtils;
import com.zoho.zohopulse.commonUtils.WrapContentLinearLayoutManager;
import com.zoho.zohopulse.main.ReactionLikedListActivity;
import com.zoho.zohopulse.main.search.SearchResultActivity;
import com.zoho.zohopulse.viewutils.ConnectContentBuilder;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import android.app.Activity;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.text.style.ImageSpan;
import android.text.style.URLSpan;
import com.zoho.zohopulse.apiUtils.AttachmentUtils;
import com.zoho.zohopulse.commonUtils.CommonUtils;
import com.zoho.zohopulse.viewutils.CustomTextView;
import com.zoho.zohopulse.viewutils.richtexteditor.RichEditorParser;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.ClickableSpan;
import android.text.style.StyleSpan;
import com.zoho.zohopulse.apiUtils.ConnectAPIHandler;
import com.zoho.zohopulse.commonUtils.NetworkUtil;
import com.zoho.zohopulse.commonUtils.UserPartition.UserPartitionActivity;
import com.zoho.zohopulse.main.UniqueViewedListActivity;
import com.zoho.zohopulse.main.profile.ProfileDetailActivity;
import com.zoho.zohopulse.volley.AppController;
import android.text.Spannable;
import android.util.Pair;
import android.view.MotionEvent;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import com.zoho.zohopulse.callback.CallBackLikeType;
import com.zoho.zohopulse.commonUtils.OnOneOffClickListener;
import com.zoho.zohopulse.commonUtils.Utils;
import com.zoho.zohopulse.viewutils.ReactionViewMenu;
import android.Manifest;
import android.content.pm.PackageManager;
import android.widget.Toast;
import com.zoho.zohopulse.apiUtils.DownloadManagerFile;
import com.zoho.zohopulse.audioRecord.renameAduioFile.RenameAudioFile;
import com.zoho.zohopulse.audioRecord.renameAduioFile.RenameCallBack;
import com.zoho.zohopulse.audioRecord.renameAduioFile.RenameDialogKt;
import com.zoho.zohopulse.commonUtils.CommonUtilUI;
import com.zoho.zohopulse.commonUtils.constants.PulseConstants;
import android.net.Uri;
import com.zoho.zohopulse.commonUtils.PopupHelper;
import com.zoho.zohopulse.files.components.ZohoSheetUtils;
import com.zoho.zohopulse.files.components.ZohoWriterUtils;
import java.util.List;
import android.text.method.LinkMovementMethod;
import android.widget.TextView;
import com.zoho.zohopulse.main.JanalyticsUtil;
import com.zoho.zohopulse.main.login.WebViewActivity;
import com.zoho.zohopulse.main.privatecomments.PrivateCommentsActivity;
import android.util.TypedValue;
import android.webkit.WebSettings;
import androidx.core.text.TextUtilsCompat;
import androidx.core.view.ViewCompat;
import com.zoho.zohopulse.main.translate.TranslateContent;
import com.zoho.zohopulse.main.translate.TranslateContentCallBack;
import java.util.Locale;
import android.graphics.Color;
import android.text.Html;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import com.google.android.flexbox.FlexboxLayout;
import com.zoho.zohopulse.apiUtils.EmptyCallback;
import com.zoho.zohopulse.main.mandatoryReadPost.MandatoryReadUsersList;
import com.zoho.zohopulse.callback.AlertDialogCallback;
import com.zoho.zohopulse.callback.CallBackString;
import android.content.ClipData;
import android.content.ClipboardManager;
import com.zoho.zohopulse.main.BaseActivity;
import com.zoho.zohopulse.main.FeedMainActivity;
import com.zoho.zohopulse.pinpost.PinPostActivity;
import com.zoho.zohopulse.reportPostAndUser.ReportUserOrPost;
import android.app.ActionBar;
import android.app.ProgressDialog;
import android.graphics.Point;
import android.view.animation.Animation;
import android.widget.AdapterView;
import android.widget.RelativeLayout;
import androidx.recyclerview.widget.LinearLayoutManager;
import com.zoho.zohopulse.adapter.OptionArrayAdapter;
import com.zoho.zohopulse.main.groups.GroupDetailTabActivity;
import android.widget.CompoundButton;
import android.widget.ImageButton;
import android.widget.ProgressBar;
import androidx.constraintlayout.widget.ConstraintLayout;
import com.google.android.material.imageview.ShapeableImageView;
import com.zoho.zohopulse.main.translate.DetectLanguageCallBack;
import com.zoho.zohopulse.viewutils.CircularImageView;
import com.zoho.zohopulse.viewutils.CustomCheckBox;
import android.content.res.Configuration;
import androidx.webkit.WebSettingsCompat;
import androidx.webkit.WebViewFeature;
import android.content.res.Resources;
import android.text.TextPaint;
import android.text.style.ReplacementSpan;
import android.webkit.JavascriptInterface;

/**
 * Row 0 is read as the main post by several helpers (setReplyAction, privateCommentViewLayout,
 * setAndHighlightComment, setPrivateComment and the comment-count update in deleteCommentOrRelpy),
 * so the array must keep the post at index 0, with comment and reply rows after it. Both the
 * adapter and its holders read the adapter's fields directly, because ViewHolder is an inner
 * class.
 */
public class ForumDetailAdapter extends RecyclerView.Adapter<ForumDetailAdapter.ViewHolder> implements CommonStringUtils {

    /**
     * The values 16 and 17 are also written as literals in many checks below (viewType == 16 ||
     * viewType == 17) and compared as strings in getItemViewType and
     * commonCodeForUserDetailAndBottomView. Changing these constants alone would not change those
     * checks.
     */
    public static final int TYPE_COMMENT = 16;
    public static final int TYPE_REPLY = 17;
    /**
     * Kept for the adapter's whole life. Many paths cast it to Activity or test for
     * ForumDetailActivity, so image viewers, permission requests and startActivityForResult only
     * work when the adapter is built with an Activity.
     */
    private Context mContext;

    /**
     * Adds one uppercase label per entry in the item's categories array. Callers clear the flexbox
     * with removeAllViews first, so a repeated bind does not duplicate labels. A missing
     * categories key throws; the catch logs it and leaves the flexbox as it was.
     */
    public void setCategoriesInFlexBox(JSONObject forumObj, FlexboxLayout flexboxLayout) {
        try {
            for (int categoryPos = 0; categoryPos < forumObj.getJSONArray("categories").length(); categoryPos++) {
                // Visibility is switched on only inside the loop, so an empty categories array
                // leaves the layout in whatever state the caller set.
                flexboxLayout.setVisibility(View.VISIBLE);
                CustomTextView valTxt = new CustomTextView(mContext);
                // Category names can carry HTML entities, and Html.fromHtml decodes them before
                // uppercasing, so 'R&amp;D' shows as 'R&D'. The array is looked up again on every
                // access, but each lookup returns the same array.
                valTxt.setText(Html.fromHtml(forumObj.getJSONArray("categories").getJSONObject(categoryPos).getString("name"), Html.FROM_HTML_MODE_COMPACT).toString().toUpperCase());
                FlexboxLayout.LayoutParams params = new FlexboxLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                // Gives 8dp top and end spacing between labels. The extra
                // setMarginStart/setMarginEnd calls make the end margin follow the layout
                // direction in right-to-left locales.
                params.setMargins(0, Utils.int2dp(mContext, 8), Utils.int2dp(mContext, 8), 0);
                params.setMarginStart(0);
                params.setMarginEnd(Utils.int2dp(mContext, 8));
                valTxt.setLayoutParams(params);
                valTxt.setPaddingRelative(Utils.int2dp(mContext, 5), Utils.int2dp(mContext, 3), Utils.int2dp(mContext, 5), Utils.int2dp(mContext, 3));
                // bgColor is a hex string without '#'. It becomes the text colour and is handed to
                // CommonUtils.customBackgroundDrawable together with the flex_bg fill. A malformed
                // value makes Color.parseColor throw, which the outer catch logs, so the remaining
                // categories are not added.
                if (forumObj.getJSONArray("categories").getJSONObject(categoryPos).has("bgColor")) {
                    valTxt.setTextColor(Color.parseColor("#" + forumObj.getJSONArray("categories").getJSONObject(categoryPos).getString("bgColor")));
                    valTxt.setBackground(CommonUtils.customBackgroundDrawable("rectangle", 4, CommonUtils.getHtmlColorCodeFromColor(mContext, R.color.flex_bg), "#" + forumObj.getJSONArray("categories").getJSONObject(categoryPos).getString("bgColor"), 1));
                } else {
                    // Without bgColor the accent colour is used both for the text and in the
                    // drawable, so uncoloured categories still match each other.
                    valTxt.setTextColor(mContext.getResources().getColor(R.color.colorAccent));
                    valTxt.setBackground(CommonUtils.customBackgroundDrawable("rectangle", 4, CommonUtils.getHtmlColorCodeFromColor(mContext, R.color.flex_bg), CommonUtils.getHtmlColorCodeFromColor(mContext, R.color.colorAccent), 1));
                }
                // getDimensionPixelSize already returns pixels. Passing COMPLEX_UNIT_PX keeps the
                // size from being scaled a second time by the display density.
                valTxt.setTextSize(TypedValue.COMPLEX_UNIT_PX, mContext.getResources().getDimensionPixelSize(R.dimen.flex_categories_size));
                flexboxLayout.addView(valTxt);
            }
        } catch (Exception e) {
            PrintStackTrack.printStackTrack(e);
        }
    }

    /**
     * Builds the JSON array that the shared AttachmentUtils viewer expects from two parallel
     * lists. imageNames must be at least as long as imageUrls, or get(i) throws and the viewer
     * never opens. One contentType applies to every image.
     */
    public void imageViewer(String contentType, ArrayList<String> imageUrls, int position, ArrayList<String> imageNames, View sharedView) {
        try {
            JSONArray images = new JSONArray();
            for (int i = 0; i < imageUrls.size(); i++) {
                JSONObject object = new JSONObject();
                object.put("url", imageUrls.get(i));
                // An empty or null contentType falls back to image/jpg, so the viewer always gets
                // a MIME type.
                object.put("contentType", !StringUtils.isEmpty(contentType) ? contentType : "image/jpg");
                object.put("name", imageNames.get(i));
                images.put(object);
            }
            // position picks the image shown first and sharedView is handed to the viewer
            // unchanged. The remaining flags are the same ones used for still images elsewhere in
            // this class.
            new AttachmentUtils((Activity) mContext).imageViewer(images, position, sharedView, false, false, false, null);
        } catch (Exception e) {
            PrintStackTrack.printStackTrack(e);
        }
    }

    /**
     * Unlike imageViewer, this changes the caller's image objects in place, adding a contentType
     * derived from each name through CommonUtils.getMimeType. isComment is passed on to
     * AttachmentUtils, the same way getAttachments passes it for comment files.
     */
    public void imageViewerEmbed(JSONArray images, int position, View sharedView, boolean isComment) {
        try {
            JSONArray imageArray = new JSONArray();
            for (int i = 0; i < images.length(); i++) {
                JSONObject jsonObject = images.getJSONObject(i);
                // A missing name becomes an empty string, so getMimeType still receives a value.
                jsonObject.put("contentType", CommonUtils.getMimeType(jsonObject.optString("name", ""), mContext));
                imageArray.put(jsonObject);
            }
            new AttachmentUtils((Activity) mContext, isComment).imageViewer(imageArray, position, sharedView, false, false, false, null);
        } catch (Exception e) {
            PrintStackTrack.printStackTrack(e);
        }
    }

    /**
     * Used in place of bindForumContentView when the post is marked translated. It loads
     * translatedContent into the same WebView with the same injected script, then shows
     * translatedTitle. webViewSettingsHandle runs whether or not translated content exists.
     */
    public void bindTranslateContentToView(ViewHolder holder, JSONObject object) {
        try {
            if (object.has("translatedContent")) {
                // Any locale whose layout direction is not left-to-right counts as RTL here.
                boolean isRTL = TextUtilsCompat.getLayoutDirectionFromLocale(Locale.getDefault()) != View.LAYOUT_DIRECTION_LTR;
                // The page head links a stylesheet placeholder and defines sendImgs, imgHeight,
                // sendVideo, copyCodeText, sendAttachments and getFileType. These call the page's
                // JSIf object, which is the JavasciptIf instance registered under that name in
                // bindForumContentView. The chained replaceFirst swaps the placeholder stylesheet
                // path for the item's cssURL.
                String htmlData = "<html><head><link type='text/css'  rel='stylesheet' href='file:///android_asset/style.css' /><script type='text/javascript'>                       function sendImgs(img)             {                 var imgs = document.getElementsByTagName(\"img\");                 var obj = {}; \n                 obj.currentImgUrl = img.getAttribute('src'); \n                 var imgArray = []; \n                 for(var i=0;i<imgs.length;i++){ \n                     var newImg = imgs[i];var imgObj = {}; \n                     imgObj.src = newImg.getAttribute('src'); \n                     if(newImg.getAttribute('alt')!=null&&newImg.getAttribute('alt').endsWith(\".gif\")){                     imgObj.contentType=\"gif\";}\n                     imgObj.name = newImg.getAttribute('alt'); \n                     imgObj.frame = \"{{\"+newImg.offsetLeft+\",\"+newImg.offsetTop+\"},{\"+newImg.width+\",\"+newImg.height+\"}}\";                     imgObj.top = newImg.offsetTop; \n                     imgObj.height = newImg.height; \n                     imgObj.width = newImg.width; \n                     imgArray.push(imgObj) \n                 }                 obj.imgArray = imgArray; JSIf.loadImg(JSON.stringify(obj));             }                      function imgHeight()                      {                 var imgs = document.getElementsByTagName(\"img\");                 for(var i=0;i<imgs.length;i++){ \n                 var newImg = imgs[i];                 if(newImg.getAttribute('height')!=null&&newImg.getAttribute('height')<24){                     newImg.style.height=newImg.getAttribute('height')+'px';                    }                 }}                      function sendVideo(video)             {                 var videoMainObj = {}; \n                 videoMainObj.currentVideoUrl = video.getAttribute('src'); \n                 videoMainObj.contentType = video.getAttribute('contentType'); \n                 var videoArray = []; \n                 var videoObj = {}; \n                 videoObj.src = video.getAttribute('src'); \n                 videoObj.contentType = video.getAttribute('contentType'); \n                 videoArray.push(videoObj) \n                 videoMainObj.videoArray = videoArray; JSIf.loadVideo(JSON.stringify(videoMainObj));             }function copyCodeText(copyEle){var codeCont=copyEle.nextSibling;var textToCopy=codeCont.textContent;console.log(textToCopy);JSIf.copyCodeText(textToCopy);}function sendAttachments(img){var imgs = document.querySelectorAll(\"div[purpose='fileEmbedAttachment'],[purpose='eachAudioAttachment']\");var obj = {current: {fileId: img.getAttribute('fileId'), fileName: img.querySelector(\"[purpose='fileName']\").innerText, type: getFileType(img)}};var fileDetails = [];for(var i=0;i<imgs.length;i++){var newImg = imgs[i];fileDetails.push({fileId: newImg.getAttribute('fileId'), fileName: newImg.querySelector(\"[purpose='fileName']\").innerText, type: getFileType(newImg)});}obj.fileDetails = fileDetails;JSIf.loadEmbedFileAndAudio(JSON.stringify(obj));}function getFileType(ele){return ele.getAttribute(\"purpose\") === \"eachAudioAttachment\"?'audio':'file';}   </script></head><body>"
                        .replaceFirst("file:///android_asset/style.css", object.getString("cssURL"));

                // For RTL locales the html tag gets dir='rtl', and every code container class
                // gains an extra zc-rtl class.
                if (isRTL) {
                    htmlData = htmlData.replaceFirst("<html>", "<html dir='rtl'>").replaceAll("zc-editorCodeCont", "zc-editorCodeCont zc-rtl");
                }
                // With copying disabled app-wide, the Copy buttons inside code blocks are stripped
                // from the stored translatedContent itself, so later binds of this row see the
                // stripped text too.
                if(!AppController.enableCopy && object.has("translatedContent")){
                    object.put("translatedContent",object.getString("translatedContent").replaceAll("<span class='zc-copyText ci-copy' purpose='copyCode'>Copy</span>",""));
                }
                // Wires the page to the bridge. Code-copy spans get an onClick calling
                // copyCodeText, images call sendImgs on click, and videos call sendVideo on click
                // and on play. Unlike bindForumContentView, images get no imgHeight onload and
                // attachment blocks get no click handler. Empty translatedContent leaves only the
                // head and an open body.
                htmlData = (htmlData + (object.optString("translatedContent").length() > 0 ? object.getString("translatedContent").replaceAll("purpose='copyCode'","purpose='copyCode' onClick='copyCodeText(this)'").replace("<img ", "<img  onclick='sendImgs(this)' ").replace("<video ", "<video  onclick='sendVideo(this)' " + "onplay='sendVideo(this)' ") + "</body></html>" : "")).toString();
                // A null base URL with inline data. The WebViewClient installed by
                // webViewSettingsHandle then sees each subresource request the page makes.
                holder.blogWebview.loadDataWithBaseURL(null, htmlData, "text/html", "UTF-8", null);
            }
            // Runs even when there was no translated content, so long-press and client settings
            // always match the current copy setting.
            webViewSettingsHandle(holder);
            // The translated title replaces the title text and forces the title visible.
            if (object.has("translatedTitle")) {
                holder.blogTitle.setText(object.getString("translatedTitle"));
                holder.blogTitle.setVisibility(View.VISIBLE);
            }
        } catch (Exception ex) {
            PrintStackTrack.printStackTrack(ex);
        }
    }

    /**
     * Installs long-press behaviour and a WebViewClient on the post WebView. The client sends link
     * taps to the app's deep-link handler instead of navigating, hides the progress bar when a
     * page finishes, fetches subresources through ApiUtils.getWebResourceResponse, and shows a
     * bundled error page on a load error.
     */
    public void webViewSettingsHandle(ViewHolder holder) {
        // The listener consumes the long press (returns true) when copying is disabled, so the
        // WebView's selection menu never starts. With copying enabled it returns false and
        // selection proceeds normally.
        holder.blogWebview.setOnLongClickListener(view -> AppController.enableCopy != true);
        holder.blogWebview.setLongClickable(AppController.enableCopy);


        // ApiUtils.setUserAgent receives both the view and its settings object, so the user agent
        // is set before any content loads through the client below.
        WebSettings ws = holder.blogWebview.getSettings();
        ApiUtils.setUserAgent(holder.blogWebview, ws);
        // A new client is created on every bind. It captures this holder, so its callbacks always
        // act on the holder that loaded the page.
        holder.blogWebview.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // Returning true after handing the URL to loadDeepLinking keeps the WebView on the
                // post. Every tapped link goes through that handler instead of loading in place.
                CommonUtilUI.loadDeepLinking(url, (Activity) mContext);
                return true;
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                try {
                    // Wrapped in its own try so a missing progress bar can't stop
                    // super.onPageFinished from running.
                    holder.blogProgressBar.setVisibility(View.GONE);
                } catch (Exception e) {
                    PrintStackTrack.printStackTrack(e);
                }
                super.onPageFinished(view, url);
            }

            @Override
            public WebResourceResponse shouldInterceptRequest(WebView view, WebResourceRequest request) {
                // A null response tells the WebView to load the resource itself. So a null
                // request, a URL that ApiUtils returns nothing for, or an exception during the
                // lookup all fall back to normal loading.
                WebResourceResponse response = null;

                try {
                    // The request URL string is the only input to ApiUtils.getWebResourceResponse;
                    // headers and method are not passed on.
                    if (request != null) {
                        String url = request.getUrl().toString();
                        response = ApiUtils.getWebResourceResponse(url);
                    }
                } catch (Exception e) {
                    try {
                        // The inner try guards only the logging call. If logging itself throws,
                        // the base implementation's response is returned instead.
                        PrintStackTrack.printStackTrack(e);
                    } catch (Exception ex) {
                        PrintStackTrack.printStackTrack(ex);
                        return super.shouldInterceptRequest(view, request);
                    }
                }

                return response;
            }


            //Display a page when an error occurs
            @Override
            public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {

                try {
                    // On a load error reported through this overload, the spinner is hidden and
                    // the bundled myerrorpage.html replaces the post content in the same WebView.
                    holder.blogProgressBar.setVisibility(View.GONE);
                    holder.blogWebview.loadUrl("file:///android_asset/myerrorpage.html");
                } catch (Exception e) {
                    PrintStackTrack.printStackTrack(e);
                }
            }

            @Override
            public void onLoadResource(WebView view, String url) {
                super.onLoadResource(view, url);
            }
        });

    }

    /**
     * Fills the post header: bookmark and must-read markers, read-users count, avatar, the reason
     * line with clickable names, private icon, time and the options button. Besides itemObj it
     * reads feedJsonObj, so feedJsonObj must already point at this row; onBindViewHolder calls
     * setFeedJsonObj first.
     */
    public void bindUserDetailView(final ViewHolder holder, final JSONObject itemObj, final int position) {

        try {
            // streamParentLay is non-null only when the holder found that view. The whole item
            // tree is then re-enabled, reversing the disable that setUserDetailView applies when a
            // holder is created while a fromShareFragment item is current.
            if (holder.streamParentLay != null) {
                holder.enableDisableView(holder.itemView, true);
                holder.itemView.setEnabled(true);
                holder.itemView.setClickable(true);
            }
            // The header block is always made visible here; the checks below only toggle its
            // parts.
            holder.userInfoRl.setVisibility(View.VISIBLE);
            // Both the key's presence and a true value are required. A post that isn't bookmarked
            // hides the marker rather than leaving the state from a recycled holder.
            if (itemObj.has("isBookmarked") && itemObj.getBoolean("isBookmarked")) {
                holder.bookMarkBtn.setVisibility(View.VISIBLE);

            } else {
                holder.bookMarkBtn.setVisibility(View.GONE);
            }

            // The must-read banner follows isMustRead the same way. Any missing key hides it.
            if (itemObj.has("isMustRead") && itemObj.getBoolean("isMustRead")) {
                holder.mandatoryReadTop.setVisibility(View.VISIBLE);

            } else {
                holder.mandatoryReadTop.setVisibility(View.GONE);
            }

            // Shown as 'label : N', using the raw value as a string. Tapping opens
            // MandatoryReadUsersList for this post's id. If the key is absent, the count is
            // hidden.
            if (itemObj.has("mustReadPostViewCount")) {
                holder.mandatoryReadUsers.setVisibility(View.VISIBLE);
                holder.mandatoryReadUsers.setText(mContext.getString(R.string.read_users) + " : " + itemObj.optString("mustReadPostViewCount"));

                // The listener captures itemObj, so the id used is the one bound most recently to
                // this holder.
                holder.mandatoryReadUsers.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

                        Intent intent = new Intent(mContext, MandatoryReadUsersList.class);
                        intent.putExtra("streamId", itemObj.optString("id"));
                        mContext.startActivity(intent);
                    }
                });
            } else {
                holder.mandatoryReadUsers.setVisibility(View.GONE);
            }

            // The placeholder is set before the load starts, so a recycled holder never shows the
            // previous row's avatar while the new one downloads. onError resets it again on
            // failure.
            holder.profileImg.setImageResource(R.drawable.no_img);
            // An absent imgstream is treated like an empty one and keeps the placeholder.
            String PROFILE = itemObj.has("imgstream") ? itemObj.getString("imgstream") : "";
            if (!StringUtils.isEmpty(PROFILE)) {
                // The third and fourth arguments give the placeholder and error images; the last
                // false is passed the same way as for comment avatars in
                // bindCommentSectionDetailView.
                ApiUtils.setBitmapImage(PROFILE, holder.profileImg, R.drawable.no_img, R.drawable.no_img, false, new EmptyCallback() {
                    @Override
                    public void onSuccess() {

                    }

                    @Override
                    public void onError() {

                        holder.profileImg.setImageResource(R.drawable.no_img);

                    }
                }, false);

            } else {
                holder.profileImg.setImageResource(R.drawable.no_img);
            }

            // postProfileReason is the reason text, such as the one addPrivateSharedList builds.
            // shareClickableSpan turns the names in it into links. INVISIBLE instead of GONE keeps
            // the row's layout space when there is no reason.
            if (itemObj.has("postProfileReason")) {
                holder.userNameText.setVisibility(View.VISIBLE);
                holder.userNameText.setText(shareClickableSpan(position, itemObj.getString("postProfileReason"), itemObj, false));
            } else {
                holder.userNameText.setVisibility(View.INVISIBLE);
            }

            // Private events get a different icon from private messages; type is compared
            // case-insensitively.
            if (itemObj.has("isPrivate") && itemObj.getBoolean("isPrivate")) {
                holder.privateMsgIcon.setVisibility(View.VISIBLE);
                if (itemObj.has("type") && itemObj.getString("type").equalsIgnoreCase("EVENT")) {
                    holder.privateMsgIcon.setImageResource(R.drawable.ic_feed_privateevent);
                } else {
                    holder.privateMsgIcon.setImageResource(R.drawable.ic_feed_privatemessage);
                }
            } else {
                holder.privateMsgIcon.setVisibility(View.GONE);
            }

            if (itemObj.has("isMustRead") && itemObj.getBoolean("isMustRead")) {
                holder.mandatoryReadTop.setVisibility(View.VISIBLE);

            } else {
                holder.mandatoryReadTop.setVisibility(View.GONE);
            }

            if (itemObj.has("mustReadPostViewCount")) {
                holder.mandatoryReadUsers.setVisibility(View.VISIBLE);
                holder.mandatoryReadUsers.setText(mContext.getString(R.string.read_users) + " : " + itemObj.optString("mustReadPostViewCount"));

                holder.mandatoryReadUsers.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

                        Intent intent = new Intent(mContext, MandatoryReadUsersList.class);
                        intent.putExtra("streamId", itemObj.optString("id"));
                        mContext.startActivity(intent);
                    }
                });
            } else {
                holder.mandatoryReadUsers.setVisibility(View.GONE);
            }

            // LinkMovementMethod is what makes the ClickableSpans in the reason line respond to
            // taps. Without it the names render styled but can't be tapped.
            holder.userNameText.setMovementMethod(LinkMovementMethod.getInstance());
            // A key that is present but empty hides the time, the same as a missing key.
            if (itemObj.has("datestream") && !StringUtils.isEmpty(itemObj.getString("datestream"))) {
                holder.postedTimeBeforeText.setVisibility(View.VISIBLE);
                holder.postedTimeBeforeText.setText(itemObj.getString("datestream"));
            } else {
                holder.postedTimeBeforeText.setVisibility(View.GONE);
            }

            // Opens the options popup. showPopup reads the row index from this view's R.id.tag1,
            // which is set further down only for approved posts; unapproved posts hide this button
            // anyway.
            holder.streamOption.setOnClickListener(view -> {
                try {
                    showPopup(view);
                } catch (Exception e) {
                    PrintStackTrack.printStackTrack(e);
                }
            });

            // Rows carrying mentionedType, or a NEW_COMMENT feed item, hide the options button and
            // give the name row 16dp end padding. Other rows show the button with no extra
            // padding.
            if (itemObj.has("mentionedType") || (feedJsonObj.has("PROF_TYPE") && feedJsonObj.getString("PROF_TYPE").equalsIgnoreCase("NEW_COMMENT"))) {
                holder.streamOption.setVisibility(View.GONE);
                holder.userNameLL.setPaddingRelative(0, 0, Utils.int2dp(mContext, 16), 0);
            } else {
                holder.streamOption.setVisibility(View.VISIBLE);
                holder.userNameLL.setPaddingRelative(0, 0, 0, 0);
            }

            // userProfileClick reads this tag to find the row whose authorId and namestream open
            // the profile.
            holder.profileImg.setTag(R.id.tag1, position);
            holder.profileImg.setOnClickListener(userProfileClick);

            // Unapproved posts never show the options button, which overrides the visibility
            // chosen just above.
            if (itemObj.has("isApproved") && !itemObj.getBoolean("isApproved")) {
                holder.streamOption.setVisibility(View.GONE);
            } else {
                holder.streamOption.setTag(R.id.tag1, position);
            }

        } catch (Exception e) {
            PrintStackTrack.printStackTrack(e);
        }
    }

    /**
     * Recursively sets the same listener on every descendant of ll, depth first, but not on ll
     * itself. A nested ViewGroup gets the listener and then so do its children.
     */
    public void setLisToChildren(ViewGroup ll, View.OnClickListener listener) {
        try {

            for (int i = 0; i < ll.getChildCount(); i++) {
                View v = ll.getChildAt(i);

                v.setOnClickListener(listener);
                if (v instanceof ViewGroup) {
                    setLisToChildren((ViewGroup) v, listener);
                }
            }
        } catch (Exception e) {
            PrintStackTrack.printStackTrack(e);
        }
    }

    /**
     * True for comment or reply rows (viewType 16 or 17), NEW_COMMENT items, or anything carrying
     * a commentId. A viewType that can't be read as a number makes getInt throw; that is caught
     * and reported as not a comment, even when commentId is present.
     */
    private boolean isComment(JSONObject object) {
        try {
            return (object.has("viewType") && (object.getInt("viewType") == 16 || object.getInt("viewType") == 17)) || (object.has("PROF_TYPE") && object.getString("PROF_TYPE").equalsIgnoreCase("NEW_COMMENT")) || object.has("commentId");
        } catch (Exception e) {
            PrintStackTrack.printStackTrack(e);
            return false;

        }
    }

    /**
     * Shows the image strip when streamImages or images holds a non-empty JSON array, and hides it
     * otherwise. The emptiness check reads the value as a string and parses it, so it accepts the
     * array or its JSON text; an empty string or '[]' hides the strip.
     */
    public void bindImageAttachments(ViewHolder holder, int position, JSONObject object, View includeMultipleImageLay) {
        try {
            if ((object.has("streamImages") && !object.getString("streamImages").equals("") && new JSONArray(object.getString("streamImages")).length() > 0) || (object.has("images") && !object.getString("images").equals("") && new JSONArray(object.getString("images")).length() > 0)) {
                includeMultipleImageLay.setVisibility(View.VISIBLE);

                // The comment flag is passed to AttachmentUtils so comment images are handled the
                // same way as in getAttachments.
                boolean isComment = isComment(object);
                try {
                    // The include's first child is the LinearLayout that receives the thumbnails.
                    // A different include structure throws ClassCastException, which is logged,
                    // leaving the strip visible but empty.
                    LinearLayout nestedListLayout = (LinearLayout) ((LinearLayout) includeMultipleImageLay).getChildAt(0);
                    // streamImages wins when both keys exist, so images is only used for items
                    // without streamImages.
                    if (object.has("streamImages")) {
                        new AttachmentUtils((Activity) mContext, isComment).showAttachedImages(object.getJSONArray("streamImages"), nestedListLayout);
                    } else if (object.has("images")) {
                        new AttachmentUtils((Activity) mContext, isComment).showAttachedImages(object.getJSONArray("images"), nestedListLayout);
                    }

                } catch (Exception e) {
                    PrintStackTrack.printStackTrack(e);
                }

            } else {
                includeMultipleImageLay.setVisibility(View.GONE);

            }
        } catch (Exception e) {
            PrintStackTrack.printStackTrack(e);
        }
    }
    /**
     * Static, so it is shared by every adapter instance. The comment and reply buttons store the
     * tapped row here just before calling ForumDetailActivity.replyAndCmntBtnClick.
     */
    public static JSONObject pulseItemObj;
    /**
     * One request helper for the adapter's fire-and-forget actions, used by apiCallMethod.
     * updateLikes and the file delete create their own instances.
     */
    private final JsonRequest jsonRequest = new JsonRequest();

    /**
     * Handles a menu choice by matching the chosen label against localized strings, so each label
     * must be exactly a string that streamActionsList added. Most branches change the row's JSON
     * and UI first, then set apiToCall and apiUrl for the shared apiCallMethod call at the end.
     * Copy, edit, pin, delete, report and other navigation branches leave apiUrl null, so nothing
     * is sent from there.
     */
    public void streamActions(String action, View v) {
        String streamId;
        try {
            String apiToCall = null;
            String apiUrl = null;
            // The row index comes from the anchor view's R.id.tag1. A missing tag makes the int
            // unboxing throw, which the outer handler catches, so nothing happens.
            final int position = (int) v.getTag(R.id.tag1);
            JSONObject dataObj = null;
            // If the row can't be read, streamId falls back to an empty string and dataObj stays
            // null. Branches that touch dataObj then throw inside their own try blocks.
            try {
                dataObj = (JSONObject) pulseJsonArray.get(position);
                streamId = dataObj.getString("id");
            } catch (Exception e) {
                streamId = "";
                PrintStackTrack.printStackTrack(e);
            }
            // Both the forum and plain copy-URL labels copy the row's copy_url, or an empty string
            // when it is missing, and keep it in copyUrl.
            if (action.equals(mContext.getResources().getString(R.string.copy_forum_url))
                    || action.equals(mContext.getResources().getString(R.string.copy_url))) {
                try {
                    copyUrl = dataObj.has("copy_url") ? dataObj.getString("copy_url") : "";
                    ClipboardManager clipboard = (ClipboardManager) mContext.getSystemService(Context.CLIPBOARD_SERVICE);
                    ClipData clip = ClipData.newPlainText("copy", copyUrl);
                    clipboard.setPrimaryClip(clip);
                    this.setToastMessage(mContext.getResources().getString(R.string.copied_msg));
                } catch (Exception e) {
                    PrintStackTrack.printStackTrack(e);
                }

            } else if (action.equals(mContext.getResources().getString(R.string.edit)) || action.equals(mContext.getResources().getString(R.string.edit_post))) {
                // editPost only acts on comment and reply rows inside ForumDetailActivity; for a
                // post this does nothing.
                editPost(dataObj, position);

            } else if (action.equals(mContext.getResources().getString(R.string.copy_text))) {
                try {
                    // The copied text is built from the htmlContent segments' text and linkUrl
                    // fields by copyText, not from what is rendered on screen.
                    String copyText = copyText(dataObj.getJSONArray("htmlContent"));
                    ClipboardManager clipboard = (ClipboardManager) mContext.getSystemService(Context.CLIPBOARD_SERVICE);
                    ClipData clip = ClipData.newPlainText("copy", copyText);
                    clipboard.setPrimaryClip(clip);
                    this.setToastMessage(mContext.getResources().getString(R.string.text_copied));
                } catch (Exception e) {
                    PrintStackTrack.printStackTrack(e);
                }
            } else if (action.equals(mContext.getResources().getString(R.string.turn_on_notification))) {
                // The flag is changed in the row and the row redrawn before the request goes out,
                // so the UI shows the new state at once. The shared callback below ignores both
                // success and error.
                try {
                    dataObj.put("isNotifDisabled", false);
                    pulseJsonArray.put(position, dataObj);
                } catch (Exception e) {
                    PrintStackTrack.printStackTrack(e);
                }
                // The redraw is posted to the main looper, so it runs after this method has
                // finished building the request.
                this.notifyItemChangedWithHandler(position);
                this.setToastMessage(mContext.getResources().getString(R.string.turned_on_notification));
                Bundle postBundle = new Bundle();
                postBundle.putString("scopeID", AppController.getInstance().getCurrentScopeId());
                postBundle.putString("streamId", streamId);
                apiUrl = ConnectAPIHandler.INSTANCE.enableStreamNotification(postBundle);
                apiToCall = "enableStreamNotification";

            } else if (action.equals(mContext.getResources().getString(R.string.turn_off_notification))) {
                // This branch updates the stored flag and shows the toast but does not redraw the
                // row. streamActionsList doesn't read isNotifDisabled, so the menu labels don't
                // depend on it.
                try {
                    Bundle postBundle = new Bundle();
                    postBundle.putString("scopeID", AppController.getInstance().getCurrentScopeId());
                    postBundle.putString("streamId", streamId);
                    apiUrl = ConnectAPIHandler.INSTANCE.disableStreamNotification(postBundle);
                    dataObj.put("isNotifDisabled", true);
                    pulseJsonArray.put(position, dataObj);
                    this.setToastMessage(mContext.getResources().getString(R.string.turned_off_notification));
                    apiToCall = "disableStreamNotification";
                } catch (Exception e) {
                    PrintStackTrack.printStackTrack(e);
                }

            } else if (action.equals(mContext.getResources().getString(R.string.unfollow_post))) {
                // isFollowing decides which of Follow and Unfollow streamActionsList offers next
                // time.
                try {
                    dataObj.put("isFollowing", false);
                    pulseJsonArray.put(position, dataObj);
                } catch (Exception e) {
                    PrintStackTrack.printStackTrack(e);
                }
                this.notifyItemChangedWithHandler(position);
                this.setToastMessage(mContext.getResources().getString(R.string.unfollow_post_msg));
                Bundle postBundle = new Bundle();
                postBundle.putString("scopeID", AppController.getInstance().getCurrentScopeId());
                postBundle.putString("streamId", streamId);
                apiUrl = ConnectAPIHandler.INSTANCE.unfollowStream(postBundle);
                apiToCall = "unfollowStream";
            } else if (action.equals(mContext.getResources().getString(R.string.follow_post))) {
                // Follow does its JSON change, URL and redraw inside one try, so an unreadable row
                // leaves apiUrl null and nothing is sent.
                try {
                    dataObj.put("isFollowing", true);
                    pulseJsonArray.put(position, dataObj);
                    Bundle postBundle = new Bundle();
                    postBundle.putString("scopeID", AppController.getInstance().getCurrentScopeId());
                    postBundle.putString("streamId", streamId);
                    apiUrl = ConnectAPIHandler.INSTANCE.followStream(postBundle);
                    this.notifyItemChangedWithHandler(position);
                    this.setToastMessage(mContext.getResources().getString(R.string.follow_post_msg));
                    apiToCall = "followStream";
                } catch (Exception e) {
                    PrintStackTrack.printStackTrack(e);
                }

            } else if (action.equals(mContext.getResources().getString(R.string.bookmark_post))) {
                // Sets the marker flag that bindUserDetailView shows as the bookmark icon, then
                // redraws the row.
                try {
                    Bundle postBundle = new Bundle();
                    postBundle.putString("scopeID", AppController.getInstance().getCurrentScopeId());
                    postBundle.putString("streamId", streamId);
                    apiUrl = ConnectAPIHandler.INSTANCE.bookmarkStream(postBundle);
                    dataObj.put("isBookmarked", true);
                    pulseJsonArray.put(position, dataObj);
                    this.notifyItemChangedWithHandler(position);
                    this.setToastMessage(mContext.getResources().getString(R.string.bookmarked_msg));
                    apiToCall = "bookmarkStream";
                } catch (Exception e) {
                    PrintStackTrack.printStackTrack(e);
                }
            } else if (action.equals(mContext.getResources().getString(R.string.remove_bookmark))) {
                try {
                    // The flag is cleared before deciding how to refresh, so the row's data is
                    // correct whichever branch below runs.
                    dataObj.put("isBookmarked", false);
                    pulseJsonArray.put(position, dataObj);
                    // When the hosting activity's main fragment is a FeedMainActivity showing the
                    // bookmarks list, the row is dropped from the array and its removal animated.
                    // In any other feed it is only redrawn, and a host that isn't a BaseActivity
                    // refreshes the whole list.
                    if (mContext instanceof BaseActivity && ((BaseActivity) mContext).getSupportFragmentManager().findFragmentById(R.id.fragment_container)
                            instanceof FeedMainActivity) {
                        FeedMainActivity feedFrag = (FeedMainActivity) ((BaseActivity) mContext).getSupportFragmentManager().findFragmentById(R.id.fragment_container);
                        if (feedFrag.getActivityType().equalsIgnoreCase(mContext.getResources().getString(R.string.bookmarks))) {
                            pulseJsonArray.remove(position);
                            this.notifyItemRemovedWithHandler(position);
                        } else {
                            this.notifyItemChangedWithHandler(position);
                        }
                    } else {
                        this.notifyDataSetChanged();
                    }
                } catch (Exception e) {
                    PrintStackTrack.printStackTrack(e);
                }
                Bundle postBundle = new Bundle();
                postBundle.putString("scopeID", AppController.getInstance().getCurrentScopeId());
                postBundle.putString("streamId", streamId);
                apiUrl = ConnectAPIHandler.INSTANCE.unbookmarkStream(postBundle);
                apiToCall = "unbookmarkStream";
                this.setToastMessage(mContext.getResources().getString(R.string.bookmark_removed_msg));

            } else if (action.equals(mContext.getResources().getString(R.string.pin_post))) {
                // Pinning is completed in PinPostActivity. Its result returns to the host
                // activity's onActivityResult under request code 39.
                try {
                    Intent intent = new Intent(mContext, PinPostActivity.class);
                    intent.putExtra("id", streamId);
                    ((Activity) mContext).startActivityForResult(intent, 39);
                } catch (Exception e) {
                    PrintStackTrack.printStackTrack(e);
                }

            } else if (action.equals(mContext.getResources().getString(R.string.pin_comment))) {
                // Comment pins also pass isComment and the row position so the result can refer
                // back to this row; request code 49 separates it from post pins.
                try {
                    Intent intent = new Intent(mContext, PinPostActivity.class);
                    intent.putExtra("id", streamId).putExtra("isComment", true).putExtra("position", position);
                    ((Activity) mContext).startActivityForResult(intent, 49);
                } catch (Exception e) {
                    PrintStackTrack.printStackTrack(e);
                }

            } else if (action.equals(mContext.getResources().getString(R.string.unpin_comment))) {
                // The bundle holds the comment id; unPinComment rearranges the local rows before
                // the request is sent.
                Bundle postBundle = new Bundle();
                try {
                    postBundle.putString("scopeID", AppController.getInstance().getCurrentScopeId());
                    postBundle.putString("commentId", dataObj.optString("id", ""));
                    // Runs before the toast and URL are built, so the list already shows the
                    // comment unpinned when the request goes out.
                    unPinComment(dataObj, position);
                    this.setToastMessage(mContext.getResources().getString(R.string.comment_unpinned));
                } catch (Exception e) {
                    PrintStackTrack.printStackTrack(e);
                }
                apiUrl = ConnectAPIHandler.INSTANCE.unPinComment(postBundle);
                apiToCall = "unPinComment";


            } else if (action.equals(mContext.getResources().getString(R.string.remove_pin_post))) {
                try {

                    ((Activity) mContext).getIntent().putExtra("isPinnedPost", false);
                    // The activity's launch intent also gets isPinnedPost false, so code that
                    // reads that extra later sees the post as unpinned.
                    dataObj.put("isPinnedPost", false);
                    pulseJsonArray.put(position, dataObj);
                    this.notifyItemChangedWithHandler(position);
                    if (mContext instanceof ForumDetailActivity) {
                        ((ForumDetailActivity) mContext).toastMsgSnackBar(mContext.getResources().getString(R.string.post_unpinned));
                    }
                } catch (Exception e) {
                    PrintStackTrack.printStackTrack(e);
                }
                Bundle postBundle = new Bundle();
                postBundle.putString("scopeID", AppController.getInstance().getCurrentScopeId());
                postBundle.putString("streamId", streamId);
                apiUrl = ConnectAPIHandler.INSTANCE.unPinPost(postBundle);
                apiToCall = "unPinPost";

            } else if (action.equals(mContext.getResources().getString(R.string.disable_activity)) || action.equals(mContext.getResources().getString(R.string.disable_comments))) {
                // Disabling comments sets isLocked and clears canComment together.
                // setCommentAction hides the comment button from canComment, and its click handler
                // also checks isLocked.
                try {
                    dataObj.put("isLocked", true);
                    dataObj.put("canComment", false);
                    pulseJsonArray.put(position, dataObj);
                    this.notifyItemChangedWithHandler(position);
                } catch (Exception e) {
                    PrintStackTrack.printStackTrack(e);
                }
                Bundle postBundle = new Bundle();
                postBundle.putString("scopeID", AppController.getInstance().getCurrentScopeId());
                postBundle.putString("streamId", streamId);
                apiUrl = ConnectAPIHandler.INSTANCE.lockStream(postBundle);
                apiToCall = "lockStream";
            } else if (action.equals(mContext.getResources().getString(R.string.enable_activity)) || action.equals(mContext.getResources().getString(R.string.enable_comments))) {
                // Re-enabling restores both flags, making the comment button visible again on the
                // redraw.
                try {
                    dataObj.put("isLocked", false);
                    dataObj.put("canComment", true);
                    pulseJsonArray.put(position, dataObj);
                    this.notifyItemChangedWithHandler(position);
                } catch (Exception e) {
                    PrintStackTrack.printStackTrack(e);
                }
                Bundle postBundle = new Bundle();
                postBundle.putString("scopeID", AppController.getInstance().getCurrentScopeId());
                postBundle.putString("streamId", streamId);
                apiUrl = ConnectAPIHandler.INSTANCE.unlockStream(postBundle);
                apiToCall = "unlockStream";
            } else if (action.equals(mContext.getResources().getString(R.string.disable_anonymous_comment))) {
                // Changes isAnonymousEnabled and canAnonymousComment without redrawing.
                // streamActionsList reads canAnonymousComment to decide which toggle to offer
                // next.
                Bundle postBundle = new Bundle();
                try {
                    postBundle.putString("scopeID", AppController.getInstance().getCurrentScopeId());
                    postBundle.putString("streamId", streamId);
                    dataObj.put("isAnonymousEnabled", false);
                    dataObj.put("canAnonymousComment", false);
                    pulseJsonArray.put(position, dataObj);
                    this.setToastMessage(mContext.getResources().getString(R.string.anonymous_comments_disabled));

                } catch (Exception e) {
                    PrintStackTrack.printStackTrack(e);
                }
                apiUrl = ConnectAPIHandler.INSTANCE.disableAnonymousComments(postBundle);
                apiToCall = "disableAnonymousComments";

            } else if (action.equals(mContext.getResources().getString(R.string.enable_anonymous_comment))) {
                Bundle postBundle = new Bundle();
                try {
                    postBundle.putString("scopeID", AppController.getInstance().getCurrentScopeId());
                    postBundle.putString("streamId", streamId);
                    dataObj.put("isAnonymousEnabled", true);
                    dataObj.put("canAnonymousComment", true);
                    pulseJsonArray.put(position, dataObj);
                    this.setToastMessage(mContext.getResources().getString(R.string.anonymous_comments_enabled));
                } catch (Exception e) {
                    PrintStackTrack.printStackTrack(e);
                }
                apiUrl = ConnectAPIHandler.INSTANCE.enableAnonymousComments(postBundle);
                apiToCall = "enableAnonymousComments";

            } else if (action.equalsIgnoreCase(mContext.getResources().getString(R.string.delete))) {
                try {
                    // Comment and reply rows go to deleteCommentOrRelpy, which confirms and
                    // removes rows locally. Posts go to openDialog, which deletes the whole stream
                    // and closes the detail screen. This branch matches its label ignoring case,
                    // unlike the others.
                    if (dataObj.has("viewType") && (dataObj.getInt("viewType") == 16 || dataObj.getInt("viewType") == 17)) {
                        deleteCommentOrRelpy(position, dataObj);
                    } else {
                        openDialog(action, position, streamId);
                    }
                } catch (Exception e) {
                    PrintStackTrack.printStackTrack(e);
                }
            } else if (action.equals(mContext.getResources().getString(R.string.report_post)) || action.equals(mContext.getResources().getString(R.string.report_comment))) {
                // Report opens the ReportUserOrPost flow with the row id and type COMMENT or POST.
                // The method returns right after, so the shared request at the end is never
                // reached.
                Bundle postBundle = new Bundle();
                postBundle.putString("scopeID", AppController.getInstance().getCurrentScopeId());
                String id;
                String type;
                postBundle.remove("streamId");
                if (dataObj.has("viewType") && (dataObj.getInt("viewType") == 16 || dataObj.getInt("viewType") == 17)) {
                    id = dataObj.getString("id");
                    type = "Comment".toUpperCase();
                } else {
                    id = dataObj.getString("id");
                    type = "post".toUpperCase();
                }
                // The early return also skips apiCallMethod, so no other request is sent for a
                // report.
                new ReportUserOrPost().reportUserOrPost(id, type, mContext);
                return;
            }
            // Sends the request prepared by the chosen action; nothing is sent when no URL was built.
            apiCallMethod(apiToCall, apiUrl, new RestRequestCallback() {
                @Override
                public void onSuccess(JSONObject response) {
                    response.toString();
                }

                @Override
                public void onError(String msg) {

                }
            });
        } catch (Exception e) {
            PrintStackTrack.printStackTrack(e);
        }
    }

    /**
     * A pinned comment appears twice in the array: the original (commentPosition) and a copy in
     * the pinned list near the top (replyPosition, flagged isPinnedList). Whichever row was
     * tapped, getCommentPosition finds the other by id. The original gets isPinnedComment false,
     * the listener hears both changes, and the copy is removed.
     */
    private void unPinComment(JSONObject dataObj, int position) {
        try {
            // For example, with the copy at 1 and the original at 5: tapping the original gives
            // replyPosition 1 and commentPosition 5. Tapping the copy gives the same pair, because
            // the roles swap with isPinnedList.
            int replyPosition = dataObj.optBoolean("isPinnedList", false) ? position : getCommentPosition(dataObj.optString("id", ""), position);
            int commentPosition = dataObj.optBoolean("isPinnedList", false) ? getCommentPosition(dataObj.optString("id", ""), position) : position;
            // Both indices must be in range and at least 1, since row 0 is the post. A twin that
            // isn't found (-1) makes the whole update a no-op.
            if (pulseJsonArray.length() > replyPosition && replyPosition >= 1 && pulseJsonArray.length() > commentPosition && commentPosition >= 1) {
                // The original is cleared before the listener call, so onCommentChange receives
                // the updated object.
                pulseJsonArray.getJSONObject(commentPosition).put("isPinnedComment", false);
                if (clickCallBack != null) {
                    clickCallBack.onPinCommentDeleted(replyPosition);
                    clickCallBack.onCommentChange(pulseJsonArray.getJSONObject(commentPosition), commentPosition);
                }
                // If the removed copy was the last pinned row, the pinned row just above it (when
                // also in the pinned list) takes over isLastPinComment.
                // commonCodeForUserDetailAndBottomView then draws the closing thread line under
                // it. The replyPosition - 1 > 0 test keeps the post row out of this.
                if (pulseJsonArray.getJSONObject(replyPosition).optBoolean("isLastPinComment", false) && (replyPosition - 1) > 0) {
                    if (pulseJsonArray.length() > (replyPosition - 1) && pulseJsonArray.getJSONObject(replyPosition - 1).optBoolean("isPinnedList", false)) {
                        pulseJsonArray.getJSONObject(replyPosition - 1).put("isLastPinComment", true);
                    }
                }
                // Removing a row shifts later indices down, so a full refresh follows instead of a
                // single item notify.
                pulseJsonArray.remove(replyPosition);
                this.notifyDataSetChangedWithHandler();
            }
        } catch (Exception e) {
            PrintStackTrack.printStackTrack(e);
        }

    }

    /**
     * Hands the row and its index to ForumDetailActivity.openStatusActivityFromList. Posts and
     * other hosts are ignored, so Edit on a post row does nothing here.
     */
    private void editPost(JSONObject dataObj, int position) {
        try {
            // Checks the stored viewType, not the holder's type, so an item is editable only if
            // its JSON says it is a comment or reply.
            if (dataObj.has("viewType") && (dataObj.getInt("viewType") == 16 || dataObj.getInt("viewType") == 17)) {
                if (mContext instanceof ForumDetailActivity) {

                    ((ForumDetailActivity) mContext).openStatusActivityFromList(dataObj, position);
                }
            }

        } catch (
                Exception e) {
            PrintStackTrack.printStackTrack(e);
        }
    }

    /**
     * Sends only when a URL was built and the device is online. Offline the request is dropped
     * silently, while the UI change the caller already made stays.
     */
    public void apiCallMethod(String apiMethod, String apiUrl, RestRequestCallback callback) {
        try {
            // A null apiUrl is how streamActions marks branches that have nothing to send.
            if (apiUrl != null) {
                if (NetworkUtil.isInternetavailable(mContext)) {
                    jsonRequest.requestPost(mContext, apiMethod, apiUrl, callback);
                }
            }

        } catch (Exception e) {
            PrintStackTrack.printStackTrack(e);
        }
    }
    /**
     * Supporting Objects and variable declaration and initialization.
     */
    public static boolean isFooterEnabled;
    /**
     * Value 1. The ViewHolder constructor compares against the literal 1 rather than this
     * constant.
     */
    private static final int TYPE_BLOG = 1;
    /**
     * Returned by getItemViewType for the extra footer slot when isFooterEnabled is set. That slot
     * is bound only by making its progress bar indeterminate.
     */
    private static final int VIEW_PROGRESS = 4;
    /**
     * The options list inside the popup; it is reassigned every time showPopup runs.
     */
    RecyclerView list;

    /**
     * Rebuilds the 'author has privately shared with …' reason for a post after its recipients
     * change. It stores users and partitions as sharedPeople, writes a template with placeholder
     * tokens into reason.msg, records each token's value in reason.items, then resolves the tokens
     * into postProfileReason and a postReasonMap of 'name$type' → id. shareClickableSpan later
     * uses that map to make the names clickable.
     */
    public void addPrivateSharedList(int position, JSONObject object) {
        try {
            // Only rows that already carry a reason object are updated; others are left unchanged.
            if (pulseJsonArray.getJSONObject(position).has("reason") && !StringUtils.isEmpty(object.toString())) {
                // shared is users plus groups, so userCount 2 and groupCount 1 give 3. A missing
                // count key counts as 0.
                int shared = 0;
                if (object.has("userCount")) {
                    shared = object.getInt("userCount");
                }
                if (object.has("groupCount")) {
                    shared += object.getInt("groupCount");
                }
                JSONArray jsonArray = new JSONArray();
                // userDetails and partitions must both be present. A missing array throws and the
                // whole update is abandoned, including the sharedPeople write.
                for (int i = 0; i < object.getJSONArray("userDetails").length(); i++) {
                    jsonArray.put(object.getJSONArray("userDetails").getJSONObject(i));
                }
                for (int i = 0; i < object.getJSONArray("partitions").length(); i++) {
                    jsonArray.put(object.getJSONArray("partitions").getJSONObject(i));
                }
                // sharedPeople holds users first, then partitions. shareClickableSpan splits it
                // back apart by each entry's isGroup flag.
                pulseJsonArray.getJSONObject(position).put("sharedPeople", jsonArray);
                // With non-negative counts this always holds. The cases below are exactly one
                // recipient, none, or several.
                if (shared >= 0) {
                    Map<String, String> map = new HashMap<>();
                    String reasonString = "";
                    // Exactly one recipient. A single user gives 'AUTHOR has privately shared with
                    // USER', with both as numbered username tokens, and the user object is stored
                    // under its token. A single group only stores the partition under the
                    // partition token, leaving reasonString empty.
                    if (shared == 1) {
                        if (object.getInt("userCount") == 1) {
                            reasonString = "*^$@_USERNAME_*^$@_" + pulseJsonArray.getJSONObject(position).getString("authorId") + " " + mContext.getString(R.string.has_privately_shared_with) + " *^$@_USERNAME_*^$@_" + object.getJSONArray("userDetails").getJSONObject(0).getString("zuid");
                            pulseJsonArray.getJSONObject(position).getJSONObject("reason").getJSONObject("items").put("*^$@_USERNAME_*^$@_" + object.getJSONArray("userDetails").getJSONObject(0).getString("zuid"), object.getJSONArray("userDetails").getJSONObject(0));
                        } else {
                            pulseJsonArray.getJSONObject(position).getJSONObject("reason").getJSONObject("items").put("*^$@_PARTITION_*^$@", object.getJSONArray("partitions").getJSONObject(0));
                        }
                    } else if (shared == 0) {
                        // No recipients: the message is only the author token followed by the
                        // 'privately shared post' text.
                        reasonString = "*^$@_USERNAME_*^$@_" + pulseJsonArray.getJSONObject(position).getString("authorId") + " " + mContext.getString(R.string.has_privately_shared_post);
                    } else {
                        // Several recipients: a count token whose stored value is the number
                        // directly followed by the R.string.people text, such as 3 followed by
                        // that text.
                        reasonString = "*^$@_USERNAME_*^$@_" + pulseJsonArray.getJSONObject(position).getString("authorId") + " " + mContext.getString(R.string.has_privately_shared_with) + " *^$@_USERCOUNT_*^$@";
                        pulseJsonArray.getJSONObject(position).getJSONObject("reason").getJSONObject("items").put("*^$@_USERCOUNT_*^$@", shared + mContext.getString(R.string.people));
                    }

                    // The raw template is saved as reason.msg before the tokens are resolved, so
                    // msg keeps the tokens.
                    pulseJsonArray.getJSONObject(position).getJSONObject("reason").put("msg", reasonString);

                    // If items is missing, no display text or map is produced and the row is not
                    // redrawn.
                    JSONObject itemsJSONObject = pulseJsonArray.getJSONObject(position).getJSONObject("reason").optJSONObject("items");
                    if (itemsJSONObject != null) {
                        String string = reasonString;

                        // Replace numbered username placeholders with the users' display names
                        Pattern pattern = Pattern.compile("(\\*\\^\\$\\@\\_USERNAME\\_\\*\\^\\$\\@\\_)[0-9]+");
                        // Matches the username token followed by one or more digits, such as the
                        // token plus an author id. Each match is looked up in items by its full
                        // text, replaced with that item's name, and recorded in the map as
                        // 'name$username' → id. Tokens ending in _0 or _1 also match this pattern.
                        Matcher matcher = pattern.matcher(reasonString);

                        StringBuffer stringBuffer = new StringBuffer();
                        // appendTail runs only after at least one match. With no matches, string
                        // keeps the unresolved template.
                        boolean isFind = false;
                        while (matcher.find()) {
                            matcher.appendReplacement(stringBuffer, itemsJSONObject.getJSONObject(matcher.group()).getString("name"));
                            map.put(itemsJSONObject.getJSONObject(matcher.group()).getString("name") + "$username", itemsJSONObject.getJSONObject(matcher.group()).getString("id"));
                            isFind = true;
                        }
                        if (isFind) {
                            matcher.appendTail(stringBuffer);
                            string = stringBuffer.toString();
                        }
                        // The _0, _1 and bare username tokens are resolved with plain
                        // String.replace. Their map entries fall back to zuid when the item has no
                        // id.
                        if (itemsJSONObject.has("*^$@_USERNAME_*^$@_0")) {
                            map.put(itemsJSONObject.getJSONObject("*^$@_USERNAME_*^$@_0").getString("name") + "$username", itemsJSONObject.getJSONObject("*^$@_USERNAME_*^$@_0").has("id") ? itemsJSONObject.getJSONObject("*^$@_USERNAME_*^$@_0").getString("id") : itemsJSONObject.getJSONObject("*^$@_USERNAME_*^$@_0").getString("zuid"));
                            string = string.replace("*^$@_USERNAME_*^$@_0", itemsJSONObject.getJSONObject("*^$@_USERNAME_*^$@_0").getString("name"));
                        }
                        if (itemsJSONObject.has("*^$@_USERNAME_*^$@_1")) {
                            map.put(itemsJSONObject.getJSONObject("*^$@_USERNAME_*^$@_1").getString("name") + "$username", itemsJSONObject.getJSONObject("*^$@_USERNAME_*^$@_1").has("id") ? itemsJSONObject.getJSONObject("*^$@_USERNAME_*^$@_1").getString("id") : itemsJSONObject.getJSONObject("*^$@_USERNAME_*^$@_1").getString("zuid"));
                            string = string.replace("*^$@_USERNAME_*^$@_1", itemsJSONObject.getJSONObject("*^$@_USERNAME_*^$@_1").getString("name"));
                        }

                        if (itemsJSONObject.has("*^$@_USERNAME_*^$@")) {
                            map.put(itemsJSONObject.getJSONObject("*^$@_USERNAME_*^$@").getString("name") + "$username", itemsJSONObject.getJSONObject("*^$@_USERNAME_*^$@").has("id") ? itemsJSONObject.getJSONObject("*^$@_USERNAME_*^$@").getString("id") : itemsJSONObject.getJSONObject("*^$@_USERNAME_*^$@").getString("zuid"));
                            string = string.replace("*^$@_USERNAME_*^$@", itemsJSONObject.getJSONObject("*^$@_USERNAME_*^$@").getString("name"));
                        }
                        // The count token is replaced by its text. For private posts the map gets
                        // 'count text$count' → post id, which shareClickableSpan turns into a link
                        // to the member list.
                        if (itemsJSONObject.has("*^$@_USERCOUNT_*^$@")) {
                            string = string.replace("*^$@_USERCOUNT_*^$@", itemsJSONObject.getString("*^$@_USERCOUNT_*^$@"));
                            if (pulseJsonArray.getJSONObject(position).has("isPrivate") && pulseJsonArray.getJSONObject(position).getBoolean("isPrivate")) {
                                map.put(itemsJSONObject.getString("*^$@_USERCOUNT_*^$@") + "$count", pulseJsonArray.getJSONObject(position).getString("id"));
                            }
                        }
                        // A group recipient is recorded as 'name$group' → id, so the span for it
                        // opens that group.
                        if (itemsJSONObject.has("*^$@_PARTITION_*^$@")) {
                            map.put(itemsJSONObject.getJSONObject("*^$@_PARTITION_*^$@").getString("name") + "$group", itemsJSONObject.getJSONObject("*^$@_PARTITION_*^$@").getString("id"));
                            string = string.replace("*^$@_PARTITION_*^$@", itemsJSONObject.getJSONObject("*^$@_PARTITION_*^$@").getString("name"));
                        }
                        // A Java HashMap is stored inside the JSON object. shareClickableSpan
                        // accepts postReasonMap either as a HashMap or as its string form.
                        pulseJsonArray.getJSONObject(position).put("postReasonMap", map);
                        pulseJsonArray.getJSONObject(position).put("postProfileReason", string);
                        // The redraw is posted to the main looper, so the header rebinds with the
                        // new reason after this method returns.
                        notifyItemChangedWithHandler(position);
                    }
                }

            }
        } catch (Exception e) {
            PrintStackTrack.printStackTrack(e);
        }
    }

    /**
     * Asks for confirmation before deleting an unapproved item. On confirm it deletes the row at
     * pos with the stream or comment endpoint, chosen by the row's viewType, and passes the
     * outcome to executeModerationActionAPI, which removes the row.
     */
    private void moderationPrivateAlert(String title, int pos, String message) {
        String deleteBtnString = mContext.getString(R.string.delete);
        String cancelBtnString = mContext.getString(R.string.dialog_button_cancel);
        CommonUtils.showAlertDialog(mContext, title, message, deleteBtnString, cancelBtnString, false, new AlertDialogCallback() {
            @Override
            public void positiveCallback() {
                try {
                    // The row is read again when the dialog is confirmed, so the position is the
                    // one passed when the dialog opened.
                    JSONObject jsonObject = pulseJsonArray.getJSONObject(pos);
                    int viewType = jsonObject.getInt("viewType");
                    // 16 and 17 are comment and reply rows; everything else is the stream itself
                    if (viewType != 16 && viewType != 17) {
                        Bundle bundle = new Bundle();
                        bundle.putString("scopeID", AppController.getInstance().getCurrentScopeId());
                        bundle.putString("streamId", jsonObject.getString("id"));
                        String url = ConnectAPIHandler.INSTANCE.deleteUnApprovedStream(bundle);
                        executeModerationActionAPI(pos, "deleteUnapprovedStream", url, jsonObject.getString("id"));
                    } else {
                        Bundle bundle = new Bundle();
                        bundle.putString("scopeID", AppController.getInstance().getCurrentScopeId());
                        bundle.putString("streamId", jsonObject.getString("id"));
                        String url = ConnectAPIHandler.INSTANCE.deleteUnApprovedComment(bundle);
                        executeModerationActionAPI(pos, "deleteUnapprovedComment", url, jsonObject.getString("id"));
                    }
                } catch (Exception e) {
                    PrintStackTrack.printStackTrack(e);
                }
            }

            @Override
            public void negativeCallback() {

            }

            @Override
            public void onCancelClickedCallback() {

            }
        });
    }

    /**
     * Confirms, then deletes a comment or reply on the server. On success it collects every row to
     * drop (the item, its pinned copy, and for a top-level comment its replies), lowers the post's
     * comment count and the parent's reply count, removes rows from the end backwards, and asks
     * the activity to refresh.
     */
    private void deleteCommentOrRelpy(int pos, JSONObject commentItem) {
        try {
            // The comment-type name is put into the general delete title in place of the APPTYPE
            // token.
            CommonUtils.showAlertDialog(mContext, mContext.getResources().getString(R.string.comment_delete_warning_msg), mContext.getResources().getString(R.string.delete_general_title).replace("*^$@_APPTYPE_*^$@", mContext.getResources().getString(R.string.comment)), mContext.getString(R.string.delete), mContext.getString(R.string.dialog_button_cancel), false, new AlertDialogCallback() {
                @Override
                public void positiveCallback() {
                    try {
                        Bundle bundle = new Bundle();
                        bundle.putString("scopeID", AppController.getInstance().getCurrentScopeId());
                        bundle.putString("commentId", commentItem.optString("id"));
                        String commentUrl = ConnectAPIHandler.INSTANCE.deleteComment(bundle);
                        ApiUtils.commonExecutionAPIMethod(mContext, "deleteComment", commentUrl, new CallBackString() {
                            @Override
                            public void getStringValue(String string) {
                                try {
                                    // The callback receives the raw response as a string and
                                    // parses it here. A parse failure is caught and shows no
                                    // toast.
                                    JSONObject requestResponse = new JSONObject(string);
                                    // Success requires deleteComment.result to equal 'success',
                                    // ignoring case; any other response shows the generic error
                                    // toast and removes nothing.
                                    if (requestResponse.has("deleteComment") && requestResponse.getJSONObject("deleteComment").has("result") && requestResponse.getJSONObject("deleteComment").getString("result").equalsIgnoreCase("success")) {
                                        // pos is the index captured when the dialog opened, so the
                                        // rows must not have moved while the request was in
                                        // flight.
                                        String mainCommentId = pulseJsonArray.getJSONObject(pos).optString("id");
                                        ArrayList<Integer> cList = new ArrayList<>();
                                        // For a comment (16), replies are gathered by
                                        // parentCommentId. For a reply (17), the parent comment's
                                        // index comes back as pinPosition so its repliesCount can
                                        // be lowered.
                                        Pair<ArrayList<Integer>, Pair<Integer, Integer>> pair = getChildAndPinCommentPosition(mainCommentId, pulseJsonArray.getJSONObject(pos).optString("parentCommentId"),
                                                pulseJsonArray.getJSONObject(pos).getInt("viewType") == 16,
                                                pulseJsonArray.getJSONObject(pos).getInt("viewType") == 17);
                                        int actualItemCount = 0, replyCount = 0;
                                        if (pair != null) {
                                            cList = pair.first;
                                            actualItemCount = pair.second.first;
                                            replyCount = pair.second.second;
                                        }
                                        // The post's count drops by the replies plus one: 10 for a
                                        // comment with 3 replies becomes 6. It is parsed from a
                                        // string, and a count already at 0 stays 0.
                                        pulseJsonArray.getJSONObject(0).put("commenttvNo", Integer.parseInt(pulseJsonArray.getJSONObject(0).getString("commenttvNo")) > 0 ? (Integer.parseInt(pulseJsonArray.getJSONObject(0).getString("commenttvNo")) - replyCount) - 1 : 0);

                                        // actualItemCount is the parent's index when deleting a
                                        // reply, or -1 for a comment, which skips this. For a
                                        // reply replyCount is 0, so the parent's repliesCount
                                        // drops by one, e.g. 4 becomes 3.
                                        if (actualItemCount >= 0 && pulseJsonArray.getJSONObject(actualItemCount).optInt("repliesCount", 0) > 0) {
                                            pulseJsonArray.getJSONObject(actualItemCount).put("repliesCount", pulseJsonArray.getJSONObject(actualItemCount).optInt("repliesCount") - (replyCount + 1));
                                        }
                                        if (cList != null) {
                                            // Removed from the end backwards, because cList is in
                                            // ascending order from the forward scan and removing a
                                            // lower index first would shift the indices still
                                            // waiting to be removed.
                                            for (int i = cList.size() - 1; i >= 0; i--) {
                                                deleteComment(cList.get(i));
                                            }
                                        }
                                        // The refresh is left to the activity; this path doesn't
                                        // notify the adapter itself.
                                        if (mContext instanceof ForumDetailActivity) {
                                            ((ForumDetailActivity) mContext).delayCallNotify();
                                        }
                                        CommonUtilUI.showToast(mContext.getResources().getString(R.string.comment_deleted_msg));
                                    } else {
                                        CommonUtilUI.showToast(mContext.getResources().getString(R.string.something_went_wrong));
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

                @Override
                public void negativeCallback() {

                }

                @Override
                public void onCancelClickedCallback() {

                }
            });
        } catch (Exception e) {
            PrintStackTrack.printStackTrack(e);
        }
    }
    /**
     * The last URL copied by the copy-URL action.
     */
    private String copyUrl;
    public boolean canClick = true;
    /**
     * Set to false whenever a link, tag, group or embedded-image span handles a tap. Nothing in
     * this class sets it back to true.
     */
    public boolean enableListener = true;

    /**
     * Renders HTML into a SpannableString through RichEditorParser. It then lays clickable,
     * coloured spans over every key of the mention maps (users, groups, bot links, tags, links,
     * org users) wherever that literal text appears, and makes embedded images open the image
     * viewer. Each map may be a HashMap or its string form. Returns null if anything throws.
     */
    private SpannableString createClickableString(String mStringValue, int pos, JSONObject jsonObject, CustomTextView customTextView) {
        try {

            // The parser also receives the target view; spans are then laid over the parsed text,
            // so offsets refer to the rendered text and not to the HTML source.
            Spanned stringFromHtml = RichEditorParser.fromHtml(mStringValue,mContext, customTextView);
            SpannableString spannableString = new SpannableString(stringFromHtml);
            // has() followed by get() reads the same value. A JSON null stored under the key
            // passes the != null test and then fails in StringToHashMap.
            if (jsonObject.has("mentionedUsersMap") && jsonObject.get("mentionedUsersMap")!= null) {
                HashMap<String, String> mentionedUsersListMap;
                // A map already stored as a Java HashMap is used directly; otherwise its string
                // form is parsed by CommonUtils.StringToHashMap.
                if (jsonObject.get("mentionedUsersMap") instanceof HashMap) {
                     mentionedUsersListMap = (HashMap<String, String>) jsonObject.get("mentionedUsersMap");
                } else {
                     mentionedUsersListMap = CommonUtils.StringToHashMap(jsonObject.get("mentionedUsersMap").toString());
                }

                for (Map.Entry<String, String> entry : mentionedUsersListMap.entrySet()) {

                    String mentionAtname = entry.getKey();

                    // Keys are quoted so they match literally; a key like '@J.Doe' matches only a
                    // real dot and never another character in that position.
                    Pattern patternMention = Pattern.compile(Pattern.quote(mentionAtname));

                    // Matching runs on the rendered text, so a key must appear exactly as
                    // displayed. Every occurrence gets its own span, so a user mentioned twice
                    // gets two spans that point to the same id.
                    Matcher matcher1 = patternMention.matcher(spannableString);
                    while (matcher1.find()) {
                        int start = matcher1.start();
                        int end = matcher1.end();
                        InternalURLSpan URLSpan = new InternalURLSpan();
                        URLSpan.text = stringFromHtml.toString().substring(start,end);
                        // The id is looked up by the matched text, which equals the key because
                        // the pattern is literal.
                        URLSpan.mentionedUsersMap = (String) mentionedUsersListMap.get(stringFromHtml.toString().substring(start,end));
                        URLSpan.pos = pos;
                        URLSpan.mode = "mentionedUsersMap";
                        // Exclusive bounds stop the span from growing when text is inserted right
                        // at its edges.
                        spannableString.setSpan(URLSpan, start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                        // The colour comes from this separate span, because
                        // InternalURLSpan.updateDrawState sets no colour.
                        spannableString.setSpan(new ForegroundColorSpan(ContextCompat.getColor(mContext,R.color.mention_txt_color)), start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                    }

                }
            }

            // Group mentions are matched the same way; a tap goes through
            // redirectingToSelectedGroup unless the id equals userId.
            if (jsonObject.has("mentionedGroupsMap") && jsonObject.get("mentionedGroupsMap") != null) {
                HashMap<String, String> mentionedGroupsListMap;
                if (jsonObject.get("mentionedGroupsMap") instanceof HashMap) {
                     mentionedGroupsListMap = (HashMap<String, String>) jsonObject.get("mentionedGroupsMap");
                } else {
                     mentionedGroupsListMap = CommonUtils.StringToHashMap(jsonObject.get("mentionedGroupsMap").toString());
                }

                for (Map.Entry<String, String> entry : mentionedGroupsListMap.entrySet()) {
                    String mentionAtname = entry.getKey();
                    Pattern patternMention = Pattern.compile(Pattern.quote(mentionAtname));
                    Matcher matcher1 = patternMention.matcher(stringFromHtml);
                    while (matcher1.find()) {
                        int start = matcher1.start();
                        int end = matcher1.end();
                        InternalURLSpan URLSpan = new InternalURLSpan();

                        URLSpan.text = stringFromHtml.toString().substring(start,end);
                        URLSpan.mentionedGroupsMap = (String) mentionedGroupsListMap.get(stringFromHtml.toString().substring(start,end));
                        URLSpan.pos = pos;
                        URLSpan.mode = "mentionedGroupsMap";
                        spannableString.setSpan(URLSpan, start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                        spannableString.setSpan(new ForegroundColorSpan(ContextCompat.getColor(mContext,R.color.mention_txt_color)), start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

                    }

                }
            }
            // botLinkUrl values are stored with mode botLinkUrl. InternalURLSpan.onClick has no
            // branch for that mode, so these ranges are coloured but a tap does nothing.
            if (jsonObject.has("botLinkUrl") && jsonObject.get("botLinkUrl")!= null) {
                HashMap<String, String> mentionedUsersListMap;
                if (jsonObject.get("botLinkUrl") instanceof HashMap) {
                     mentionedUsersListMap = (HashMap<String, String>) jsonObject.get("botLinkUrl");
                } else {
                     mentionedUsersListMap = CommonUtils.StringToHashMap(jsonObject.get("botLinkUrl").toString());
                }

                for (Map.Entry<String, String> entry : mentionedUsersListMap.entrySet()) {

                    String mentionAtname = entry.getKey();

                    Pattern patternMention = Pattern.compile(Pattern.quote(mentionAtname));
                    Matcher matcher1 = patternMention.matcher(stringFromHtml.toString());
                    while (matcher1.find()) {
                        int start = matcher1.start();
                        int end = matcher1.end();
                        InternalURLSpan URLSpan = new InternalURLSpan();
                        URLSpan.pos = pos;
                        URLSpan.text = stringFromHtml.toString().substring(start,end);
                        URLSpan.botLinkUrl = (String) mentionedUsersListMap.get(stringFromHtml.toString().substring(start,end));
                        URLSpan.mode = "botLinkUrl";
                        spannableString.setSpan(URLSpan, start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                        spannableString.setSpan(new ForegroundColorSpan(ContextCompat.getColor(mContext,R.color.mention_txt_color)), start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                    }

                }
            }
            // Tag mentions carry the tag value in mentionedTagsMap; a tap opens the tag feed
            // through redirectToTagStream.
            if (jsonObject.has("mentionedTagsMap") && jsonObject.get("mentionedTagsMap")!= null) {


                HashMap<String, String> mentionedTagsListMap;

                if (jsonObject.get("mentionedTagsMap") instanceof HashMap) {
                    mentionedTagsListMap = (HashMap<String, String>) jsonObject.get("mentionedTagsMap");
                } else {
                    mentionedTagsListMap = CommonUtils.StringToHashMap(jsonObject.get("mentionedTagsMap").toString());
                }


                for (Map.Entry<String, String> entry : mentionedTagsListMap.entrySet()) {

                    String mentionAtname = entry.getKey();

                    Pattern patternMention = Pattern.compile(Pattern.quote(mentionAtname));
                    Matcher matcher1 = patternMention.matcher(stringFromHtml.toString());

                    while (matcher1.find()) {
                        int start = matcher1.start();
                        int end = matcher1.end();
                        InternalURLSpan URLSpan = new InternalURLSpan();
                        URLSpan.text = stringFromHtml.toString().substring(start,end);
                        URLSpan.mentionedTagsMap = (String) mentionedTagsListMap.get(URLSpan.text);
                        URLSpan.pos = pos;
                        URLSpan.mode = "mentionedTagsMap";
                        spannableString.setSpan(URLSpan, start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                        spannableString.setSpan(new ForegroundColorSpan(mContext.getResources().getColor(R.color.mention_txt_color,null)), start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                    }

                }

            }
            // Link mentions open through the app's deep-link handler when tapped.
            if (jsonObject.has("mentionedLinkMap") && jsonObject.get("mentionedLinkMap")!= null) {
                HashMap<String, String> mentionedLinkListMap;

                if (jsonObject.get("mentionedLinkMap") instanceof HashMap) {
                     mentionedLinkListMap = (HashMap<String, String>) jsonObject.get("mentionedLinkMap");
                } else {
                     mentionedLinkListMap = CommonUtils.StringToHashMap(jsonObject.get("mentionedLinkMap").toString());
                }

                for (Map.Entry<String, String> entry : mentionedLinkListMap.entrySet()) {

                    String mentionAtname = entry.getKey();

                    Pattern patternMention = Pattern.compile(Pattern.quote(mentionAtname));

                    // Only the first occurrence of each link is made clickable
                    Matcher matcher1 = patternMention.matcher(stringFromHtml);
                    // Only the first occurrence of each link key is made clickable, unlike the
                    // other maps, which link every occurrence.
                    if(matcher1.find()) {
                        int start = matcher1.start();
                        int end = matcher1.end();
                        InternalURLSpan URLSpan = new InternalURLSpan();

                        URLSpan.mentionedLinkMap = (String) mentionedLinkListMap.get(stringFromHtml.toString().substring(start,end));
                        URLSpan.text = stringFromHtml.toString().substring(start,end);
                        URLSpan.pos = pos;
                        URLSpan.mode = "mentionedLinkMap";
                        spannableString.setSpan(URLSpan, start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                        spannableString.setSpan(new ForegroundColorSpan(mContext.getResources().getColor(R.color.mention_txt_color,null)), start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                    } else {
                        Matcher matcher = Pattern.compile(Pattern.quote(entry.getKey())).matcher(entry.getKey().toString());
                        if(matcher1.find()) {
                            int start = matcher.start();
                            int end = matcher.end();
                            InternalURLSpan URLSpan = new InternalURLSpan();
                            URLSpan.mentionedLinkMap = (String) mentionedLinkListMap.get(stringFromHtml.toString().substring(start,end));
                            URLSpan.text = stringFromHtml.toString().substring(start,end);
                            URLSpan.pos = pos;
                            URLSpan.mode = "mentionedLinkMap";
                            spannableString.setSpan(URLSpan, start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                            spannableString.setSpan(new ForegroundColorSpan(mContext.getResources().getColor(R.color.mention_txt_color,null)), start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

                        }
                    }

                }
            }
            // Org-user mentions are given mode botLinkUrl here, so InternalURLSpan.onClick treats
            // them like bot links.
            if (jsonObject.has("mentionedOrgUserMap") && jsonObject.get("mentionedOrgUserMap")!= null) {

                HashMap<String, String> orgUserMap;

                if (jsonObject.get("mentionedOrgUserMap") instanceof HashMap) {
                     orgUserMap = (HashMap<String, String>) jsonObject.get("mentionedOrgUserMap");
                } else {
                     orgUserMap = CommonUtils.StringToHashMap(jsonObject.get("mentionedOrgUserMap").toString());
                }

                for (Map.Entry<String, String> entry : orgUserMap.entrySet()) {
                    String mentionAtname = entry.getKey();
                    Pattern patternMention = Pattern.compile(Pattern.quote(mentionAtname));
                    Matcher matcher1 = patternMention.matcher(stringFromHtml.toString());
                    while (matcher1.find()) {
                        int start = matcher1.start();
                        int end = matcher1.end();
                        InternalURLSpan URLSpan = new InternalURLSpan();

                        URLSpan.mentionedOrgUserMap = (String) orgUserMap.get(stringFromHtml.toString().substring(start,end));
                        URLSpan.pos = pos;
                        URLSpan.text = stringFromHtml.toString().substring(start,end);
                        URLSpan.mode = "botLinkUrl";
                        spannableString.setSpan(URLSpan, start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                        spannableString.setSpan(new ForegroundColorSpan(mContext.getResources().getColor(R.color.mention_txt_color,null)), start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                    }
                }
            }

                // Embedded images open the image viewer at their own index
                if (jsonObject.has("embedImgList") && jsonObject.getJSONArray("embedImgList") != null && jsonObject.getJSONArray("embedImgList").length() > 0) {
                    // The list is copied so the click handler can build a fresh JSONArray from it
                    // on each tap.
                    ArrayList<String> imageList = new ArrayList<>();
                    for (int i = 0; i < jsonObject.getJSONArray("embedImgList").length(); i++) {
                        imageList.add(jsonObject.getJSONArray("embedImgList").getString(i));
                    }
                    // Every ImageSpan from the parser gets a URLSpan over the same range, in span
                    // order. The j-th image opens the viewer at index j of embedImgList, so that
                    // list must follow the order in which images appear in the text.
                    ImageSpan[] spannables = spannableString.getSpans(0, spannableString.length(), ImageSpan.class);
                    int j = 0;
                    for (ImageSpan span : spannables) {
                        int flags = spannableString.getSpanFlags(span);
                        int start = spannableString.getSpanStart(span);
                        int end = spannableString.getSpanEnd(span);

                        // Copied into a final local because the anonymous class needs an
                        // effectively final index.
                        int finalJ = j;
                        spannableString.setSpan(new URLSpan(span.getSource()) {
                            @Override
                            public void onClick(View widget) {
                                // Marks the tap as handled by a span before the viewer opens.
                                enableListener = false;
                                if(imageList != null && imageList.size() > 0)
                                new AttachmentUtils((Activity)mContext).imageViewer(new JSONArray(imageList),finalJ,widget,false,false,false,null);
                            }
                        }, start, end, flags);
                        j++;
                    }
                }
           // With no mention maps and no embedded images, the parsed text comes back without extra
           // spans.
           return spannableString;
        } catch(Exception e) {
            PrintStackTrack.printStackTrack(e);
            return null;
        }
    }
    /**
     * The type most recently computed by getItemViewType. It is also returned as the fallback when
     * a row matches no rule, so such a row takes whatever type was computed last.
     */
    private int currentViewType;
    /**
     * The row being bound. It is written by both getItemViewType and setFeedJsonObj and read by
     * helpers that aren't passed the row (bindUserDetailView, setLikeResult, setUserDetailView).
     * For shared streams setFeedJsonObj points it at the nested sharedStream.
     */
    private JSONObject feedJsonObj;
    /**
     * Created the first time a row with customMessageContent is bound, then reused for every later
     * row.
     */
    CustomMessageBuilder customMessageBuilder;
    /**
     * Optional listener for pin and comment changes. It may be null, so every use is guarded.
     */
    ClickCallBack clickCallBack;

    /**
     * Sends a like or unlike request and, on success, syncs the row from the response: like count,
     * reaction data, the pinned twin and the like controls. The first argument is the request's
     * method name (e.g. 'likeStream') and the second the URL, matching requestPost's order
     * elsewhere. The view disabled by likeStreamAction is re-enabled on success, error, offline or
     * exception.
     */
    public void updateLikes(String likeURL, final String payload, final ViewHolder holder, final JSONObject itemObj, final int itemPosition, final View view) {
        try {
            JsonRequest jsonRequest = new JsonRequest();
            // Offline, the view is simply re-enabled and the local like state set by the caller
            // remains.
            if (NetworkUtil.isInternetavailable(mContext)) {
                restRequestCallback = new RestRequestCallback() {
                    @Override
                    public void onSuccess(JSONObject response) {
                        try {
                            view.setEnabled(true);
                            boolean isStream = false;
                            JSONObject result = null;
                            // The response is keyed by action, likeStream/likeComment or
                            // unlikeStream/unlikeComment. isStream tells likeReactionResultUpdate
                            // whether to leave the comment like label alone.
                            if (response.has("likeStream") || response.has("likeComment")) {
                                if (response.has("likeStream")) {
                                    result = response.getJSONObject("likeStream");
                                    isStream = true;
                                } else {
                                    result = response.getJSONObject("likeComment");
                                }
                                if (result != null && result.has("result") && result.getString("result").equalsIgnoreCase("success")) {
                                    // liketv is normally already true, set by likeStreamAction, so
                                    // the count it raised locally stays. A reaction picked from
                                    // the long-press menu reaches here without it, and only then
                                    // is the count taken from the response: the likes array
                                    // length, or likeCount.
                                    if (!itemObj.optBoolean("liketv")) {
                                        itemObj.put("liketv", true);
                                        if (result.has("likes")) {
                                            int likeNo = result.getJSONArray("likes").length();
                                            itemObj.put("thumbtvNo", likeNo);
                                        } else if (result.has("likeCount")) {
                                            int likeNo = result.optInt("likeCount");
                                            itemObj.put("thumbtvNo", likeNo);
                                        }
                                    }
                                    likeReactionResultUpdate(result, itemObj, itemPosition, isStream, holder);
                                }
                            } else if (response.has("unlikeStream") || response.has("unlikeComment")) {
                                if (response.has("unlikeStream")) {
                                    result = response.getJSONObject("unlikeStream");
                                    isStream = true;
                                } else {
                                    result = response.getJSONObject("unlikeComment");
                                }
                                if (result != null && result.has("result") && result.getString("result").equalsIgnoreCase("success")) {
                                    // Unlike always takes the count from the response, falling
                                    // back to 0 when it has neither likes nor likeCount.
                                    if (result.has("likes")) {
                                        int likeNo = result.getJSONArray("likes").length();
                                        itemObj.put("thumbtvNo", likeNo);
                                    } else if (result.has("likeCount")) {
                                        int likeNo = result.optInt("likeCount");
                                        itemObj.put("thumbtvNo", likeNo);
                                    } else {
                                        itemObj.put("thumbtvNo", 0);
                                    }
                                    likeReactionResultUpdate(result, itemObj, itemPosition, isStream, holder);
                                }
                            }
                        } catch (Exception e) {
                            PrintStackTrack.printStackTrack(e);
                        }
                    }

                    @Override
                    public void onError(String error) {
                        // A failed request restores the view only; the local like state the caller
                        // changed is not rolled back.
                        view.setEnabled(true);
                    }
                };
                jsonRequest.requestPost(mContext, likeURL, payload, restRequestCallback);
            } else {
                view.setEnabled(true);
            }
        } catch (Exception e) {
            PrintStackTrack.printStackTrack(e);
            view.setEnabled(true);
        }
    }

    /**
     * Copies a reaction result into itemObj: reactionType and reactions are set when present and
     * removed otherwise, and the reaction strip is redrawn. The row is then written back into the
     * array, the comment label updated, the pinned twin mirrored, and setLikeResult re-binds the
     * like controls.
     */
    public void likeReactionResultUpdate(final JSONObject response, final JSONObject itemObj, int itemPosition, final boolean isStream, final RecyclerView.ViewHolder holder) {
        try {
            String reactionType = "";
            // Without reactionType in the response, the row loses any previous reaction, so the
            // label falls back to plain Like.
            if (response.has("reactionType")) {
                reactionType = response.getString("reactionType");
                itemObj.put("reactionType", reactionType);
            } else {
                if (itemObj.has("reactionType")) {
                    itemObj.remove("reactionType");
                }
            }
            if (response.has("reactions")) {
                // reactions is read as a string and parsed, so either an array or its JSON text is
                // accepted.
                JSONArray reaction = new JSONArray(response.getString("reactions"));
                if (reaction.length() > 0) {
                    ((ViewHolder) holder).reactionViewLay.setVisibility(View.VISIBLE);
                    ReactionViewMenu.addViewToLayLikeReaction(reaction, ((ViewHolder) holder).reactionViewLay, mContext);
                }
                itemObj.put("reactions", reaction);
            } else {
                if (itemObj.has("reactions")) {
                    itemObj.remove("reactions");
                    ((ViewHolder) holder).reactionViewLay.removeAllViews();
                    ((ViewHolder) holder).reactionViewLay.invalidate();
                }
            }
            // Out-of-range positions skip the write-back; itemObj is then updated only in memory
            // through the holder's reference.
            if (itemPosition >= 0 && itemPosition < pulseJsonArray.length())
                pulseJsonArray.put(itemPosition, itemObj);
            // Comment rows (isStream false) get their label set here: 'Liked' for LIKE, otherwise
            // the lowercased type passed through CommonUtils.capitalize, in that reaction's
            // colour. An empty reaction resets it to 'Like'.
            if (isStream == false) {
                if (!TextUtils.isEmpty(reactionType)) {
                    if (!StringUtils.isEmpty(reactionType) && !reactionType.equals("null")) {
                        ((ViewHolder) holder).commentLikeTxt.setText(reactionType.equalsIgnoreCase("like") ? mContext.getString(R.string.liked) : CommonUtils.capitalize(reactionType.toLowerCase()));
                        ((ViewHolder) holder).commentLikeTxt.setTextColor(ReactionViewMenu.getColorCodeUsingType(reactionType, mContext));
                    } else {
                        ((ViewHolder) holder).commentLikeTxt.setText(mContext.getString(R.string.liked));
                        ((ViewHolder) holder).commentLikeTxt.setTextColor(ReactionViewMenu.getColorCodeUsingType("LIKE", mContext));
                    }
                } else {
                    ((ViewHolder) holder).commentLikeTxt.setText(mContext.getString(R.string.like));
                    ((ViewHolder) holder).commentLikeTxt.setTextColor(CommonUtils.getColor(mContext, R.color.feed_bottom_footer_content_color));
                }
            }

            // A pinned comment exists twice. getCommentPosition finds the other copy, skipping
            // itemPosition, and that copy gets the same reaction, like flag, count and likes list
            // and is redrawn. The listener hears about both rows, with the pinned-list copy sent
            // through onPinCommentChange.
            if (itemObj.optBoolean("isPinnedComment", false)) {
                int commentPosition = getCommentPosition(itemObj.optString("id", ""),  itemPosition);
                if (commentPosition != -1) {
                    pulseJsonArray.getJSONObject(commentPosition).put("reactionType", itemObj.optString("reactionType", ""));
                    pulseJsonArray.getJSONObject(commentPosition).put("reactions", itemObj.optJSONArray("reactions"));
                    pulseJsonArray.getJSONObject(commentPosition).put("liketv", itemObj.optBoolean("liketv", false));
                    pulseJsonArray.getJSONObject(commentPosition).put("thumbtvNo", itemObj.optInt("thumbtvNo", 0));
                    pulseJsonArray.getJSONObject(commentPosition).put("likes", itemObj.optJSONArray("likes"));
                    notifyItemChangedWithHandler(commentPosition);
                }
                // Which row goes to onCommentChange and which to onPinCommentChange depends on
                // whether the tapped row is the pinned-list copy.
                if (clickCallBack != null) {
                    if (itemObj.optBoolean("isPinnedList", false)) {
                        clickCallBack.onCommentChange(pulseJsonArray.getJSONObject(commentPosition), commentPosition);

                        clickCallBack.onPinCommentChange(itemObj, itemPosition);

                    } else {
                        clickCallBack.onCommentChange(itemObj, itemPosition);

                        clickCallBack.onPinCommentChange(pulseJsonArray.getJSONObject(commentPosition), commentPosition);
                    }
                }
            }
            // Re-binds using the holder's current adapter position, which can differ from
            // itemPosition if rows moved while the request was in flight.
            setLikeResult((ViewHolder) holder, itemObj, ((ViewHolder) holder).getBindingAdapterPosition());
        } catch (Exception e) {
            PrintStackTrack.printStackTrack(e);
        }

    }

    /**
     * rootView must be a LinearLayout whose child 0 is the title and child 1 the list container
     * that getAttachments fills. A missing attachments key hides both; an empty array hides the
     * root.
     */
    public void bindFileAttachments(ViewHolder holder, JSONObject itemObj, int itemPos, View rootView) {
        LinearLayout fileRootLay = (LinearLayout) rootView;
        CustomTextView forumAttachTitle = (CustomTextView) fileRootLay.getChildAt(0);
        LinearLayout forumAttachLay = (LinearLayout) fileRootLay.getChildAt(1);
        // The container is cleared before getAttachments runs, and getAttachments clears it again,
        // so rebinding never stacks duplicate rows.
        if (itemObj.has("attachments")) {
            try {
                if (itemObj.getJSONArray("attachments").length() > 0) {
                    fileRootLay.setVisibility(View.VISIBLE);
                    forumAttachLay.setVisibility(View.VISIBLE);
                    forumAttachLay.removeAllViews();
                    forumAttachTitle.setVisibility(View.VISIBLE);
                    getAttachments(holder, itemObj, itemPos, forumAttachLay);
                } else {
                    fileRootLay.setVisibility(View.GONE);
                }
            } catch (Exception e) {
                PrintStackTrack.printStackTrack(e);
            }
        } else {
            fileRootLay.setVisibility(View.GONE);
            forumAttachLay.setVisibility(View.GONE);
        }
    }

    /**
     * Only voice notes uploaded by the current user get the more menu (download or rename) in
     * place of the plain download button.
     */
    boolean canShowMoreOption(JSONObject itemObj) {
        return itemObj.optBoolean("isVoiceNote", false) && itemObj.optString("uploadedBy", "").equalsIgnoreCase(CommonUtils.getUserId());
    }

    /**
     * Third-party files (tpUrl) download from their own downloadUrl with an empty fileId; other
     * files get a download URL built from fileId and isComment. On newer platforms
     * (isTiramisuPlus) it downloads directly. Older ones need both storage permissions and
     * otherwise request them with code 3 and stop, so the user has to tap again after granting.
     */
    public void downloadAttachmentFile(JSONObject itemObj, boolean isComment) {
        try {
            String fileName = itemObj.optString("name");
            String fileId = "", downloadUrl;
            // The presence of tpUrl decides the source, even though the URL actually used is
            // downloadUrl.
            if (itemObj.has("tpUrl"))
                downloadUrl = itemObj.optString("downloadUrl");
            else {
                fileId = itemObj.getString("fileId");
                Bundle bundle = new Bundle();
                bundle.putString("fileId", fileId);
                bundle.putString("scopeID", AppController.getInstance().getCurrentScopeId());
                bundle.putBoolean("isComment", isComment);
                downloadUrl = ConnectAPIHandler.INSTANCE.downloadFile(bundle);
            }
            if (PulseConstants.isTiramisuPlus()) {
                new DownloadManagerFile().downloadFile(fileId, downloadUrl, mContext, fileName, null, isComment, false, false);
            } else {
                if (mContext.checkSelfPermission(Manifest.permission.READ_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED || mContext.checkSelfPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
                    // The explanatory toast shows only when the system reports that a rationale is
                    // due for both permissions; the request is made either way.
                    if (((Activity) mContext).shouldShowRequestPermissionRationale(Manifest.permission.READ_EXTERNAL_STORAGE) && ((Activity) mContext).shouldShowRequestPermissionRationale(Manifest.permission.WRITE_EXTERNAL_STORAGE))
                        CommonUtilUI.showToast(mContext.getResources().getString(R.string.read_permission_download));
                    ((Activity) mContext).requestPermissions(new String[]{Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE}, 3);
                } else {
                    new DownloadManagerFile().downloadFile(fileId, downloadUrl, mContext, fileName, null, isComment, false, false);
                }
            }
        } catch (Exception e) {
            PrintStackTrack.printStackTrack(e);
        }
    }

    /**
     * Shows the rename dialog filled with the current name. A non-empty result goes to
     * RenameAudioFile with the file id, scope, temp flag and isComment, and renameCallBack hears
     * the outcome. An empty name only shows a toast.
     */
    public void openRenameDialogBox(JSONObject itemObj, boolean isComment, RenameCallBack renameCallBack) {
        try {
            RenameDialogKt.showRenameDialog(mContext, itemObj.optString("name"), fileName -> {
                if (!TextUtils.isEmpty(fileName)) {
                    new RenameAudioFile().renameAudioFile(renameCallBack, AppController.getInstance().currentScopeId, itemObj.optString("fileId"), fileName, itemObj.optBoolean("isTemp", false), isComment);
                } else {
                    Toast.makeText(mContext, mContext.getString(R.string.file_name_empty_msg), Toast.LENGTH_SHORT).show();
                }
            });
        } catch (Exception e) {
            PrintStackTrack.printStackTrack(e);
        }
    }
    /**
     * Supplied by the host. Reaction popups turn its scrolling off while open, and view-in-thread
     * scrolls it. It can be null, so every use is guarded.
     */
    WrapContentLinearLayoutManager linearLayoutManager;

    /**
     * Scans every row once and returns (indices to delete, (pinPosition, childCount)). Indices
     * include each row whose id equals selectedCommentId (the item and its pinned copy) and, when
     * markElseDefault is set, each row whose parentCommentId equals it (its replies, pinned copies
     * included). For post, comment A, two replies to A and a pinned copy of A, asking for A gives
     * ([1,2,3,4], (-1, 2)).
     */
    private Pair<ArrayList<Integer>, Pair<Integer, Integer>> getChildAndPinCommentPosition(String selectedCommentId, String pinCommentId, boolean markElseDefault, boolean pinCheckNeed) {
        int pinPosition = -1;
        int childCount = 0;
        ArrayList<Integer> arrayList = new ArrayList<>();
        for (int i = 0; i < pulseJsonArray.length(); i++) {
            try {
                // pinPosition stays -1 unless pinCheckNeed is true and pinCommentId is non-empty
                // and equals this row's id. Once set, the pinPosition == -1 guard keeps the
                // first value for the rest of the loop.
                if (pinCheckNeed && pinPosition == -1 && !StringUtils.isEmpty(pinCommentId) && pinCommentId.equalsIgnoreCase(pulseJsonArray.getJSONObject(i).optString("id", ""))) {
                    pinPosition = i;
                }
                // Ids are compared ignoring case. A row missing id or parentCommentId compares as
                // an empty string and is skipped unless selectedCommentId is empty too.
                if ((markElseDefault && pulseJsonArray.getJSONObject(i).optString("parentCommentId", "").equalsIgnoreCase(selectedCommentId)) ||
                        pulseJsonArray.getJSONObject(i).optString("id", "").equalsIgnoreCase(selectedCommentId)) {
                    // childCount counts only replies outside the pinned list, so a pinned copy of
                    // a reply is deleted but not subtracted from the counts twice.
                    if (markElseDefault && pulseJsonArray.getJSONObject(i).optString("parentCommentId", "").equalsIgnoreCase(selectedCommentId) &&
                            !pulseJsonArray.getJSONObject(i).optBoolean("isPinnedList", false)) {
                        childCount++;
                    }
                    arrayList.add(i);
                }
            } catch (JSONException e) {
                PrintStackTrack.printStackTrack(e);
            }
        }
        // pinPosition stays -1 for comments, which tells the caller to skip the parent reply-count
        // update.
        return Pair.create(arrayList, Pair.create(pinPosition, childCount));
    }

    /**
     * Removes one row by index. If it is the last row of the pinned list, the comment or reply row
     * just above it, when also in the pinned list, takes over isLastPinComment. Out-of-range
     * indices are ignored.
     */
    private void deleteComment(int position) {
        try {
            if (pulseJsonArray != null && pulseJsonArray.length() > 0 && position >= 0 && position < pulseJsonArray.length()) {
                JSONObject data = pulseJsonArray.getJSONObject(position);
                // Only the pinned list's last row needs this hand-over, because
                // commonCodeForUserDetailAndBottomView draws the closing thread line from that
                // flag.
                if (data.optBoolean("isPinnedList", false) && data.optBoolean("isLastPinComment", false)) {
                    int prevPosition = position - 1;
                    if (prevPosition >= 0 && prevPosition < pulseJsonArray.length()) {
                        JSONObject prevData = pulseJsonArray.getJSONObject(prevPosition);
                        if ((prevData.optInt("viewType") == 16 || prevData.optInt("viewType") == 17) && prevData.optBoolean("isPinnedList", false)) {
                            pulseJsonArray.getJSONObject(prevPosition).put("isLastPinComment", true);
                        }
                    }
                }
                // The removal is not announced here; deleteCommentOrRelpy leaves the refresh to
                // the activity.
                pulseJsonArray.remove(position);
            }
        } catch (Exception e) {
            PrintStackTrack.printStackTrack(e);
        }
    }

    /**
     * Binds the like controls. Comment and reply rows use the inline like text, count and reaction
     * strip, then return. The post uses the like button, reaction strip and the likes/comments
     * count line. The branch also depends on feedJsonObj: if the current feed item is NEW_COMMENT,
     * even a comment row takes the post branch.
     */
    private void setLikeResult(final ViewHolder holder, final JSONObject jsonstream, final int pos) {
        try {
            // thumbtvNo wins; likeCount is the fallback, then 0.
            final int COUNT = jsonstream.optInt("thumbtvNo", jsonstream.optInt("likeCount", 0));
            // liketv means the current user has liked the item; it drives the filled icons and the
            // like/unlike choice in likeStreamAction.
            final Boolean canUserLike = jsonstream.optBoolean("liketv", false);
            final int commentCnt = jsonstream.optInt("commenttvNo", 0);

            // The tag object on the like controls carries a name ('Comment' here, 'common' for the
            // post) and the position. likeStreamAction and likeReactionView read name to pick the
            // comment or stream endpoint.
            JSONObject common = new JSONObject();
            common.put("name", "Comment");
            common.put("position", pos);
            /**
             *  a new comment carries PROF_TYPE "NEW_COMMENT"; it is handled
             *  with the common like controls below
             */
            if (jsonstream.has("viewType") && (jsonstream.getInt("viewType") == 16 || jsonstream.getInt("viewType") == 17)
                    && (!feedJsonObj.has("PROF_TYPE") || !feedJsonObj.getString("PROF_TYPE").equalsIgnoreCase("NEW_COMMENT"))) {
                // The tag must be on the tapped view itself, because the click handlers read
                // view.getTag() to get the name.
                holder.commentLikeActionLayout.setTag(common);
                holder.commentLikeTxt.setTag(common);
                // These base labels are overwritten below when reactions are enabled and the item
                // has a reaction type.
                if (canUserLike) {
                    holder.commentLikeTxt.setText(mContext.getString(R.string.liked));
                    holder.commentLikeTxt.setTextColor(CommonUtils.getColor(mContext, R.color.colorAccent));
                    holder.commentLikeImg.setImageResource(R.drawable.ic_feed_like_small_filled);
                } else {
                    holder.commentLikeTxt.setText(mContext.getString(R.string.like));
                    holder.commentLikeTxt.setTextColor(CommonUtils.getColor(mContext, R.color.feed_bottom_footer_content_color));
                    holder.commentLikeImg.setImageResource(R.drawable.ic_feed_like_small);
                }
                // With reactions enabled the small like icon is hidden and the reaction strip
                // shows which reactions exist. Tapping the strip or the count opens the
                // liked-members list for this comment id.
                if (AppController.canShowReactions) {
                    holder.reactionViewLay.setVisibility(View.VISIBLE);
                    holder.commentLikeImg.setVisibility(View.GONE);
                    // A comment with no reactions key hides the strip; an empty reactions array
                    // also clears the strip's old views.
                    if (jsonstream.has("reactions")) {
                        holder.reactionViewLay.setVisibility(View.VISIBLE);
                        holder.commentLikeCount.setTag(jsonstream.optString("id", ""));
                        holder.commentLikeCount.setOnClickListener(likedMemberListClick);
                        holder.reactionViewLay.setTag(jsonstream.optString("id", ""));
                        holder.reactionViewLay.setOnClickListener(likedMemberListClick);
                        JSONArray arrayView = new JSONArray(jsonstream.getString("reactions"));
                        if (arrayView.length() > 0) {
                            holder.reactionViewLay.setVisibility(View.VISIBLE);
                            ReactionViewMenu.addViewToLayLikeReaction(arrayView, holder.reactionViewLay, mContext);
                        } else {
                            holder.reactionViewLay.setVisibility(View.GONE);
                            holder.reactionViewLay.removeAllViews();
                        }
                    } else {
                        holder.reactionViewLay.setVisibility(View.GONE);
                    }
                    // The reaction label applies only while the user still likes the item;
                    // otherwise the label is 'Like' in the default colour.
                    if (jsonstream.has("reactionType") && canUserLike) {
                        String reactionType = jsonstream.getString("reactionType");
                        if (StringUtils.isEmpty(reactionType) || reactionType.equals("null")) {
                            holder.commentLikeTxt.setText(mContext.getString(R.string.liked));
                            holder.commentLikeTxt.setTextColor(ReactionViewMenu.getColorCodeUsingType("LIKE", mContext));
                        } else {
                            holder.commentLikeTxt.setText(reactionType.equalsIgnoreCase("like") ? mContext.getString(R.string.liked) : CommonUtils.capitalize(reactionType.toLowerCase()));
                            holder.commentLikeTxt.setTextColor(ReactionViewMenu.getColorCodeUsingType(reactionType, mContext));
                        }
                    } else {
                        holder.commentLikeTxt.setText(mContext.getString(R.string.like));
                        holder.commentLikeTxt.setTextColor(ReactionViewMenu.getColorCodeUsingType("default", mContext));
                    }
                    // A long press opens the reaction picker anchored on the label. List scrolling
                    // is locked while the picker is open, and the picker gives it back through
                    // scrollEnableRecyclerView.
                    holder.commentLikeTxt.setOnLongClickListener(new View.OnLongClickListener() {
                        @Override
                        public boolean onLongClick(View view) {
                            try {

                                if (linearLayoutManager != null) {
                                    linearLayoutManager.setScrollEnabled(false);
                                }

                                // The second argument is false for comments and true for the post
                                // button, telling the shared ReactionViewMenu which kind of row it
                                // serves.
                                holder.reactionViewMenu.showPopup(view, false, holder, mContext, new CallBackLikeType() {
                                    @Override
                                    public void actionType(int reactionPos, RecyclerView.ViewHolder viewHolder) {
                                        try {
                                            likeReactionView(view, holder, jsonstream, pos, reactionPos);
                                        } catch (Exception e) {
                                            PrintStackTrack.printStackTrack(e);
                                        }
                                    }

                                    @Override
                                    public void scrollEnableRecyclerView(boolean swipeAble) {
                                        if (linearLayoutManager != null) {
                                            linearLayoutManager.setScrollEnabled(swipeAble);
                                        }
                                    }
                                });
                            } catch (Exception e) {
                                PrintStackTrack.printStackTrack(e);
                            }
                            // Returns false, so the long press is not marked as consumed.
                            return false;
                        }
                    });
                } else {
                    // Without reactions the small like icon shows, and a positive count opens the
                    // plain liked-members list through ForumDetailActivity for the comment at the
                    // holder's current position.
                    holder.reactionViewLay.setVisibility(View.GONE);
                    holder.commentLikeImg.setVisibility(View.VISIBLE);
                    // A zero count hides the count layout entirely instead of showing 0.
                    if (COUNT > 0) {
                        holder.commentLikeCountLayout.setVisibility(View.VISIBLE);
                        holder.commentLikeCount.setText("" + COUNT);
                        holder.commentLikeCountLayout.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                try {
                                    if (mContext instanceof ForumDetailActivity) {
                                        ((ForumDetailActivity) mContext).loadLikedListMembers(pulseJsonArray.getJSONObject(holder.getBindingAdapterPosition()).getString("id"), "commentLikedMembers");
                                    }
                                } catch (Exception e) {
                                    PrintStackTrack.printStackTrack(e);
                                }
                            }
                        });
                    } else {
                        holder.commentLikeCountLayout.setVisibility(View.GONE);
                    }
                    // Tapping anywhere in the like area toggles the like, the same as tapping the
                    // label.
                    holder.commentLikeActionLayout.setOnClickListener(view -> {
                        likeStreamAction(view, holder, jsonstream, pos, -1);
                    });
                }
                // The count is set again after both branches, so it shows whether or not reactions
                // are enabled.
                if (COUNT > 0) {
                    holder.commentLikeCountLayout.setVisibility(View.VISIBLE);
                    holder.commentLikeCount.setText("" + COUNT);
                } else {
                    holder.commentLikeCountLayout.setVisibility(View.GONE);
                }
                // Label taps always toggle with reaction index -1, which disables the label until
                // updateLikes finishes.
                holder.commentLikeTxt.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        likeStreamAction(view, holder, jsonstream, pos, -1);
                    }
                });

                // Returning here keeps the post-only controls below from touching comment holders,
                // whose post fields are null.
                return;
            }
            // Post branch: the like button is shown first; bindBottomView hides it afterwards when
            // canLike is false.
            holder.likeBtn.setVisibility(View.VISIBLE);
            common.put("name", "common");
            common.put("position", pos);
            // The 'common' name sends this button's likes to the stream endpoints.
            holder.likeBtn.setTag(common);
            if (canUserLike) {
                holder.likeBtn.setImageResource(R.drawable.ic_feed_like_filled);
            } else {
                holder.likeBtn.setImageResource(R.drawable.ic_feed_like);
            }
            // With reactions enabled, the button shows the user's reaction and the strip opens the
            // reaction list for the post at the holder's current position.
            if (AppController.canShowReactions) {
                // setReactionType receives the raw type, and the final 4 is passed the same way
                // for every call on the post button.
                if (jsonstream.has("reactionType")) {
                    String reactionType = jsonstream.getString("reactionType");
                    ReactionViewMenu.setReactionType(holder.likeBtn, reactionType, mContext, 4);
                }
                // Without a reactions key the strip is hidden; an empty array also clears its old
                // views.
                if (jsonstream.has("reactions")) {
                    holder.reactionViewLay.setVisibility(View.VISIBLE);
                    JSONArray arrayView = new JSONArray(jsonstream.getString("reactions"));
                    // The post id is read at tap time from the holder's position, so the list
                    // opens for the current row even after rows shift.
                    holder.reactionViewLay.setOnClickListener(view -> {
                        try {
                            Intent intent = new Intent(mContext, ReactionLikedListActivity.class);
                            intent.putExtra("streamId", pulseJsonArray.getJSONObject(holder.getBindingAdapterPosition()).getString("id"));
                            intent.putExtra("action_type", "streamLikedMembers");
                            mContext.startActivity(intent);
                        } catch (Exception e) {
                            PrintStackTrack.printStackTrack(e);
                        }
                    });
                    if (arrayView.length() > 0) {
                        holder.reactionViewLay.setVisibility(View.VISIBLE);
                        ReactionViewMenu.addViewToLayLikeReaction(arrayView, holder.reactionViewLay, mContext);
                    } else {
                        holder.reactionViewLay.setVisibility(View.GONE);
                        holder.reactionViewLay.removeAllViews();
                    }
                } else {
                    holder.reactionViewLay.setVisibility(View.GONE);
                }

                // The long press picks a reaction for the post, shows it on the button at once,
                // and sends it through likeReactionView. Returning true consumes the press, so it
                // doesn't also count as a tap.
                holder.likeBtn.setOnLongClickListener(view -> {
                    try {

                        if (linearLayoutManager != null) {
                            linearLayoutManager.setScrollEnabled(false);
                        }

                        // Scrolling stays locked until the menu calls scrollEnableRecyclerView.
                        holder.reactionViewMenu.showPopup(view, true, holder, mContext, new CallBackLikeType() {
                            @Override
                            public void actionType(int reactionPos, RecyclerView.ViewHolder viewholder) {
                                try {
                                    AnimationUtils.loadAnimation(mContext, R.anim.zoom_in);
                                    String reaction_Type = holder.reactionViewMenu.reactionTypeUsingPos(reactionPos, mContext);
                                    ReactionViewMenu.setReactionType((ImageView) view, reaction_Type.toUpperCase(), mContext, 4);
                                    likeReactionView(view, holder, jsonstream, pos, reactionPos);
                                } catch (Exception e) {
                                    PrintStackTrack.printStackTrack(e);
                                }
                            }

                            @Override
                            public void scrollEnableRecyclerView(boolean list_swipe_able) {
                                if (linearLayoutManager != null) {
                                    linearLayoutManager.setScrollEnabled(list_swipe_able);
                                }
                            }
                        });
                    } catch (Exception e) {
                        PrintStackTrack.printStackTrack(e);
                    }
                    // Consumed, so the click listener set below does not also fire after a long
                    // press.
                    return true;
                });
            }
            // Without reactions the count reads '1 Like' or 'N Likes' with 16dp start padding and
            // the strip hidden. With reactions only the number shows, with 5dp start padding.
            if (COUNT > 0) {
                holder.likesCountsText.setVisibility(View.VISIBLE);
                String likeText = COUNT + "";
                // The strip is hidden only in this no-reactions branch; with reactions its
                // visibility was already set above.
                if (!AppController.canShowReactions) {
                    holder.reactionViewLay.setVisibility(View.GONE);
                    if (COUNT == 1) {
                        likeText = likeText + " " + mContext.getString(R.string.like);
                    } else {
                        likeText = likeText + " " + mContext.getString(R.string.likes);
                    }
                    holder.likesCountsText.setPaddingRelative(Utils.int2dp(mContext, 16), holder.likesCountsText.getPaddingTop(), holder.likesCountsText.getPaddingEnd(), holder.likesCountsText.getPaddingBottom());
                } else {
                    holder.likesCountsText.setPaddingRelative(Utils.int2dp(mContext, 5), holder.likesCountsText.getPaddingTop(), holder.likesCountsText.getPaddingEnd(), holder.likesCountsText.getPaddingBottom());
                }
                SpannableString ss1 = new SpannableString(likeText);
                ss1.setSpan(new ForegroundColorSpan(mContext.getResources().getColor(R.color.feed_bottom_footer_count_color, null)), 0, likeText.length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
                holder.likesCountsText.setText(ss1);
            } else {
                holder.likesCountsText.setVisibility(View.GONE);
            }
            // The comment count reads '1 Comment' or 'N Comments' using the singular or plural
            // string.
            if (commentCnt > 0) {
                holder.commentCountsText.setVisibility(View.VISIBLE);
                String commentText = commentCnt + "";
                if (commentCnt == 1) {
                    commentText = commentText + " " + mContext.getString(R.string.comment);
                } else {
                    commentText = commentText + " " + mContext.getString(R.string.comments);
                }
                SpannableString ss1 = new SpannableString(commentText);
                ss1.setSpan(new ForegroundColorSpan(mContext.getResources().getColor(R.color.feed_bottom_footer_count_color, null)), 0, commentText.length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
                holder.commentCountsText.setText(ss1);
            } else {
                holder.commentCountsText.setVisibility(View.GONE);
            }
            // The count row and its divider show when either count is positive and hide when both
            // are 0.
            if (commentCnt > 0 || COUNT > 0) {
                holder.commentLikeMainLay.setVisibility(View.VISIBLE);
                holder.commentLikeDividerNew.setVisibility(View.VISIBLE);
            } else {
                holder.commentLikeMainLay.setVisibility(View.GONE);
                holder.commentLikeDividerNew.setVisibility(View.GONE);
            }
            // The icon switches to the active drawable at once, before the request. setLikeResult
            // sets the real icon on the next bind.
            holder.likeBtn.setOnClickListener(view -> {
                try {
                    ((ImageView) view).setImageResource(R.drawable.like_active);
                    likeStreamAction(view, holder, jsonstream, pos, -1);
                } catch (Exception e) {
                    PrintStackTrack.printStackTrack(e);
                }
            });
            // Opens the reaction list with reactions enabled, otherwise the plain liked-members
            // list in ForumDetailActivity, both for the row at the holder's current position.
            holder.likesCountsText.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    try {
                        AppController.getInstance();
                        if (AppController.canShowReactions) {
                            Intent intent = new Intent(mContext, ReactionLikedListActivity.class);
                            intent.putExtra("streamId", pulseJsonArray.getJSONObject(holder.getBindingAdapterPosition()).getString("id"));
                            intent.putExtra("action_type", "streamLikedMembers");
                            mContext.startActivity(intent);
                        } else {
                            if (mContext instanceof ForumDetailActivity) {
                                ((ForumDetailActivity) mContext).loadLikedListMembers(pulseJsonArray.getJSONObject(holder.getBindingAdapterPosition()).getString("id"), "streamLikedMembers");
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
     * Shows the comment button only when canComment is true. A tap reads the row at the holder's
     * current position, skips locked posts, and asks ForumDetailActivity to open the composer as a
     * 'Comment' on that id. reset() on the one-off listener runs after every tap, locked or not.
     */
    private void setCommentAction(final ViewHolder holder, final JSONObject jsonstream, final int position) {
        try {
            if (jsonstream.has("canComment") && jsonstream.getBoolean("canComment")) {
                holder.commentBtn.setVisibility(View.VISIBLE);
                holder.commentBtn.setTag(position);
                holder.commentBtn.setOnClickListener(new OnOneOffClickListener() {
                    @Override
                    public void onOneClick(View view) {
                        if (mContext instanceof ForumDetailActivity) {
                            try {
                                // The tapped row goes into the static pulseItemObj, where the
                                // activity-side flow can read it.
                                pulseItemObj = pulseJsonArray.getJSONObject(holder.getBindingAdapterPosition());
                                // isLocked is checked again at tap time, so a post locked after
                                // this bind still blocks commenting.
                                if (!pulseItemObj.has("isLocked") || !pulseItemObj.getBoolean("isLocked")) {

                                    ((ForumDetailActivity) mContext).replyAndCmntBtnClick("Comment", pulseItemObj.has("namestream") ? pulseItemObj.getString("namestream") : "", pulseJsonArray.getJSONObject(holder.getBindingAdapterPosition()).getString("id"), holder.getBindingAdapterPosition());
                                }
                            } catch (Exception e) {
                                PrintStackTrack.printStackTrack(e);
                            }
                        }
                        // Called even when the host isn't ForumDetailActivity, so the button is
                        // ready for the next tap.
                        reset();
                    }
                });
            } else {
                holder.commentBtn.setVisibility(View.GONE);
            }
        } catch (Exception e) {
            PrintStackTrack.printStackTrack(e);
        }
    }
    /**
     * Created in the constructor; the static ApiUtils helpers used throughout don't need it.
     */
    ApiUtils apiUtils;
    /**
     * Holds the callback of the most recent updateLikes call; each call replaces it.
     */
    private RestRequestCallback restRequestCallback = null;
    /**
     * Set through setModerationType. 'userModerationItems' lets unapproved items show Edit even
     * when canEdit is false, and a non-empty value changes the unapproved background in
     * commonCodeForUserDetailAndBottomView.
     */
    String moderationType;

    /**
     * Restores the normal comment controls: reply row visible, options button shown for deletable
     * comments or any item with htmlContent, moderation bars hidden. Errors are swallowed without
     * logging.
     */
    private void notModerationView(ViewHolder viewHolder) {
        try {
            viewHolder.replyCommentLl.setVisibility(View.VISIBLE);
            // The row is read at the holder's current position, not the bound one, so a holder not
            // yet attached (NO_POSITION) throws and keeps its previous state.
            if (pulseJsonArray.getJSONObject(viewHolder.getBindingAdapterPosition()).getInt("viewType") == 16 || pulseJsonArray.getJSONObject(viewHolder.getBindingAdapterPosition()).getInt("viewType") == 17) {
                if (pulseJsonArray.getJSONObject(viewHolder.getBindingAdapterPosition()).has("canDelete") && pulseJsonArray.getJSONObject(viewHolder.getBindingAdapterPosition()).getBoolean("canDelete")) {
                    viewHolder.commentStreamOption.setVisibility(View.VISIBLE);
                } else {
                    if (pulseJsonArray.getJSONObject(viewHolder.getBindingAdapterPosition()).has("htmlContent") &&
                            pulseJsonArray.getJSONObject(viewHolder.getBindingAdapterPosition()).getString("htmlContent").length() > 0) {
                        viewHolder.commentStreamOption.setVisibility(View.VISIBLE);
                    } else {
                        viewHolder.commentStreamOption.setVisibility(View.GONE);
                    }
                }
            } else {
                if (pulseJsonArray.getJSONObject(viewHolder.getBindingAdapterPosition()).has("htmlContent") &&
                        pulseJsonArray.getJSONObject(viewHolder.getBindingAdapterPosition()).getString("htmlContent").length() > 0) {
                    viewHolder.commentStreamOption.setVisibility(View.VISIBLE);
                } else {
                    viewHolder.commentStreamOption.setVisibility(View.GONE);
                }
            }
            // Both moderation layouts are hidden, since an approved item needs neither.
            viewHolder.moderationLay.setVisibility(View.GONE);
            viewHolder.moderationActionLay.setVisibility(View.GONE);
        } catch (Exception ignored) {

        }
    }

    /**
     * Shared by the post and comment moderation bars. Moderators (canModerate) get Approve, sent
     * to approveComment or approveStream depending on viewType. Others may get Edit when canEdit
     * holds or the screen is a moderation view. Delete always confirms through
     * moderationPrivateAlert, and positions are read from the holder at click time.
     */
    private void setModerationAction(View moderationLay, View approveLay, View deleteLay, View editLay, ViewHolder holder, JSONObject clickObj) {
        try {
            // The bar and Approve are shown and Edit hidden first, so the branches below only need
            // to switch on what differs.
            moderationLay.setVisibility(View.VISIBLE);
            approveLay.setVisibility(View.VISIBLE);
            editLay.setVisibility(View.GONE);
            // Approve and Edit exclude each other: a moderator never sees Edit here.
            if ((clickObj.has("canModerate") && clickObj.getBoolean("canModerate"))) {
                approveLay.setVisibility(View.VISIBLE);
                approveLay.setOnClickListener(view -> {
                    try {
                        // The row for the request comes from the holder's current position, while
                        // comment versus post is decided from the viewType of the object that was
                        // bound.
                        int adapterPosition = holder.getBindingAdapterPosition();
                        JSONObject streamObj = pulseJsonArray.getJSONObject(adapterPosition);
                        int viewType = clickObj.optInt("viewType");
                        if (viewType == 16 || viewType == 17) {
                            Bundle bundle = new Bundle();
                            bundle.putString("scopeID", AppController.getInstance().getCurrentScopeId());
                            bundle.putString("commentId", streamObj.getString("id"));
                            String finalReqJSON = ConnectAPIHandler.INSTANCE.approveComment(bundle);
                            executeModerationActionAPI(adapterPosition, "approveComment", finalReqJSON, streamObj.getString("id"));
                        } else {
                            Bundle bundle = new Bundle();
                            bundle.putString("scopeID", AppController.getInstance().getCurrentScopeId());
                            bundle.putString("streamId", streamObj.getString("id"));
                            String finalReqJSON = ConnectAPIHandler.INSTANCE.approveStream(bundle);
                            executeModerationActionAPI(adapterPosition, "approveStream", finalReqJSON, streamObj.getString("id"));
                        }
                    } catch (JSONException e) {
                        PrintStackTrack.printStackTrack(e);
                    }
                });
            } else {
                // Edit appears when the item allows editing or the screen lists moderation items:
                // either the adapter's own moderationType is 'userModerationItems', or
                // ForumDetailActivity reports a non-empty moderation type.
                if (((clickObj.has("canEdit") && clickObj.getBoolean("canEdit")) || (moderationType != null && moderationType.equalsIgnoreCase("userModerationItems") || isFromUpdateModeration()))) {
                    editLay.setVisibility(View.VISIBLE);
                    editLay.setOnClickListener(view -> {
                        editPost(clickObj, holder.getBindingAdapterPosition());
                    });
                } else {
                    editLay.setVisibility(View.GONE);
                }
                approveLay.setVisibility(View.GONE);
            }

            // Comment and post deletes use different warning and title strings; the comment title
            // has the comment-type name put into the general title.
            deleteLay.setOnClickListener(view -> {

                try {
                    int adapterPosition = holder.getBindingAdapterPosition();
                    JSONObject streamObj = pulseJsonArray.getJSONObject(adapterPosition);
                    int viewType = streamObj.getInt("viewType");
                    if (viewType == 16 || viewType == 17) {
                        String deleteCommentTitle = mContext.getResources().getString(R.string.delete_general_title).
                                replace("*^$@_APPTYPE_*^$@", mContext.getResources().getString(R.string.comment));
                        moderationPrivateAlert(mContext.getResources().getString(R.string.comment_delete_warning_msg), adapterPosition, deleteCommentTitle);
                    } else {
                        moderationPrivateAlert(mContext.getResources().getString(R.string.delete_warning_msg), adapterPosition,
                                mContext.getResources().getString(R.string.delete_post_title));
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
     * True only for a ForumDetailActivity opened with a moderation type.
     */
    boolean isFromUpdateModeration() {
        return mContext instanceof ForumDetailActivity && !TextUtils.isEmpty(((ForumDetailActivity) mContext).getModerationType());
    }

    /**
     * Marks this adapter as showing a moderation queue; executeModerationActionAPI then simply
     * removes any approved or deleted item from the list.
     */
    public void setIsFromModerationFeed() {
        isFromModeration = true;
    }

    /**
     * The type is stored as given; a null or empty value means an ordinary feed.
     */
    public void setModerationType(String type) {
        moderationType = type;
    }

    /**
     * Runs a moderation request and checks response[requestType].result for success. In a
     * moderation feed the row is then removed. Otherwise a delete removes the row and records the
     * id, an approve in ForumDetailActivity triggers pullRefresh, and an approve elsewhere marks
     * the row approved. requestType must equal the response key, e.g. 'approveComment'.
     */
    private void executeModerationActionAPI(int position, String requestType, String finalReqJSON, String id) {
        // An empty method name is passed; the URL alone selects the action, and requestType is
        // used only to read the response.
        ApiUtils.commonExecutionAPIMethod(mContext, "", finalReqJSON, new RestRequestCallback() {
            @Override
            public void onSuccess(JSONObject jsonObject) {
                try {
                    // A response without the requestType key, or with a non-success result,
                    // changes nothing and gives no feedback; onError is empty too.
                    if (jsonObject.has(requestType)) {
                        JSONObject responseObj = jsonObject.getJSONObject(requestType);
                        if (responseObj.has("result")) {
                            String result = responseObj.getString("result");
                            if (result.equalsIgnoreCase("success")) {
                                // Moderation feeds list only unapproved items, so any success
                                // removes the row.
                                if (isFromModeration) {
                                    removeItemUsingPos(position);
                                } else {
                                    // The isFromModeration test is always true in this else
                                    // branch; the outcome depends only on whether requestType is
                                    // one of the two delete actions.
                                    if (!isFromModeration && (requestType.equalsIgnoreCase("deleteUnapprovedComment") || requestType.equalsIgnoreCase("deleteUnapprovedStream"))) {
                                        if (mContext instanceof ForumDetailActivity) {
                                            removeItemUsingType(id);
                                        }
                                        removeItemUsingPos(position);
                                    } else if (mContext instanceof ForumDetailActivity) {
                                        ((ForumDetailActivity) mContext).pullRefresh();
                                    } else {
                                        // Outside ForumDetailActivity an approved row stays in
                                        // place, marked approved and no longer moderatable.
                                        pulseJsonArray.getJSONObject(position).put("isApproved", true);
                                        pulseJsonArray.getJSONObject(position).put("canModerate", false);
                                        notifyDataSetChanged();
                                    }
                                }
                                // For ForumDetailActivity hosts the id is recorded after every
                                // successful action, approvals included; for deletes this means it
                                // is recorded twice.
                                if (mContext instanceof ForumDetailActivity) {
                                    removeItemUsingType(id);
                                }
                            }
                        }
                    }
                } catch (Exception e) {
                    PrintStackTrack.printStackTrack(e);
                }
            }

            @Override
            public void onError(String errorMsg) {

            }
        });
    }

    /**
     * Adds the id to the AppController set matching the activity's moderation type; an empty or
     * other type records nothing. mContext is cast without a check, so callers test for
     * ForumDetailActivity first.
     */
    private void removeItemUsingType(String id) {
        String type = ((ForumDetailActivity) mContext).getModerationType();
        if (!TextUtils.isEmpty(type)) {
            if (type.equalsIgnoreCase("moderationItems")) {
                AppController.getInstance().addRemovedModerationId(id);
            } else if (type.equalsIgnoreCase("userModerationItems")) {
                AppController.getInstance().addUserRemovedModerationId(id);
            }
        }
    }

    /**
     * The array changes at once, but the removal is announced on the next main-loop turn.
     */
    private void removeItemUsingPos(int position) {
        pulseJsonArray.remove(position);
        notifyItemRemovedWithHandler(position);
    }

    /**
     * Builds the extra options for the post's more button: Add task, when tasks are enabled
     * app-wide and allowed on the item, then Share. An empty list hides the button in
     * bindBottomView, and null comes back only on an error.
     */
    public List<String> moreBottomOption(JSONObject commentObj, int position) {

        List<String> optionsList = new ArrayList<>();
        try {

            // Both the app-wide canShowTask switch and the item's canAddTask flag are required.
            if (AppController.canShowTask && commentObj.optBoolean("canAddTask", false)) {
                optionsList.add(mContext.getResources().getString(R.string.add_task));
            }
            if (commentObj.optBoolean("canShare", false)) {
                optionsList.add(mContext.getResources().getString(R.string.share_post));
            }
        } catch (Exception e) {
            PrintStackTrack.printStackTrack(e);
            return null;
        }
        return optionsList;

    }

    /**
     * Shows the comments header with the sort icons only when the post has comments and the list
     * holds more than the post row. Otherwise it hides them, with a white background when private
     * comments exist. privateCommentViewLayout can then show the header again for private
     * comments.
     */
    public void setCommentHeaderVisibility(ViewHolder viewHolder, JSONObject streamObject, int position) {
        try {
            // getItemCount() > 1 means at least one comment row has loaded, so a non-zero count
            // alone does not show the header.
            if (streamObject.has("commenttvNo") && streamObject.getInt("commenttvNo") > 0 && getItemCount() > 1) {
                viewHolder.commentHeaderLayout.setVisibility(View.VISIBLE);
                viewHolder.commentHeadingLayout.setVisibility(View.VISIBLE);
                viewHolder.commentHeaderLayout.setBackgroundColor(CommonUtils.getColor(mContext, R.color.comment_background));
            } else {
                viewHolder.commentHeaderLayout.setVisibility(View.GONE);
                viewHolder.commentHeadingLayout.setVisibility(View.GONE);
                // Private comments are always read from row 0, the post.
                if (pulseJsonArray.getJSONObject(0).optInt("privateCommentCount", 0) > 0) {
                    viewHolder.commentHeaderLayout.setBackgroundColor(CommonUtils.getColor(mContext, R.color.white));
                } else {
                    viewHolder.commentHeaderLayout.setBackgroundColor(CommonUtils.getColor(mContext, R.color.comment_background));
                }
            }
            // Called last so the private-comment check can override the visibility chosen above.
            privateCommentViewLayout(viewHolder);
        } catch (Exception e) {
            PrintStackTrack.printStackTrack(e);
        }
    }

    /**
     * Reads privateCommentCount from row 0. A positive count shows 'Private - N', which opens
     * PrivateCommentsActivity for the post with request code 48 and logs an analytics event.
     */
    private void privateCommentViewLayout(ViewHolder viewHolder) {
        try {
            if (pulseJsonArray != null && pulseJsonArray.getJSONObject(0) != null) {
                int privateCommentCount = pulseJsonArray.getJSONObject(0).optInt("privateCommentCount", 0);
                // For a count of 3 the label reads the private string, then ' - 3'.
                if (privateCommentCount > 0) {
                    viewHolder.commentHeaderLayout.setVisibility(View.VISIBLE);
                    viewHolder.commentHeaderBottomLine.setVisibility(View.VISIBLE);
                    viewHolder.privateCommentView.setVisibility(View.VISIBLE);
                    viewHolder.privateCommentView.setText(mContext.getString(R.string.private_txt) + " - " + privateCommentCount);
                    viewHolder.privateCommentView.setOnClickListener(view -> {
                        try {
                            // The activity receives the post's type and id, and userDetails as a
                            // JSON string when row 0 has it.
                            Intent intent = new Intent(mContext, PrivateCommentsActivity.class);
                            intent.putExtra("activity_type", "PRIVATE_COMMENT");
                            intent.putExtra("streamType", pulseJsonArray.getJSONObject(0).optString("type"));
                            intent.putExtra("streamId", pulseJsonArray.getJSONObject(0).optString("id"));
                            if (pulseJsonArray.getJSONObject(0).has("userDetails")) {
                                intent.putExtra("userDetails", pulseJsonArray.getJSONObject(0).optJSONObject("userDetails").toString());
                            }
                            ((Activity) mContext).startActivityForResult(intent, 48);
                        } catch (JSONException e) {
                            throw new RuntimeException(e);
                        }
                        // The analytics event is logged after the activity starts, under a fixed
                        // event name and category.
                        JanalyticsUtil.trackEvent("Private_comment_clicked", "PrivateComments");
                    });
                } else {
                    viewHolder.privateCommentView.setVisibility(View.GONE);
                    viewHolder.commentHeaderBottomLine.setVisibility(View.GONE);
                }
            } else {
                viewHolder.privateCommentView.setVisibility(View.GONE);
                viewHolder.commentHeaderBottomLine.setVisibility(View.GONE);
            }
        } catch (Exception e) {
            PrintStackTrack.printStackTrack(e);
        }
    }

    /**
     * Binds a join/leave bot row: a leave background for STATUS_FOR_MEMBER_LEFT and a join
     * background otherwise, the avatar, the clickable reason text and a shortened date.
     * postProfileReason is required; without it the text and date steps are skipped.
     */
    private void bindGroupBotView(ViewHolder viewHolder, JSONObject clickObj, int position) {
        try {
            if (clickObj.has("type")) {
                try {
                    // The type match ignores case; every other type uses the join background.
                    if (clickObj.getString("type").equalsIgnoreCase("STATUS_FOR_MEMBER_LEFT")) {
                        viewHolder.groupBotBgType.setImageResource(R.drawable.bg_leavebot);
                    } else {
                        viewHolder.groupBotBgType.setImageResource(R.drawable.bg_joinbot);
                    }
                } catch (Exception e) {
                    PrintStackTrack.printStackTrack(e);
                }

                // Errors fall back to the placeholder, and -1 is passed as the error image with no
                // callback.
                ApiUtils.setBitmapImage(clickObj.has("imgstream") ? clickObj.getString("imgstream") : "",
                        viewHolder.groupBotDp, R.drawable.no_img, -1, false, null);
                // The reason goes through shareClickableSpan so names in it are tappable, which
                // needs the movement method set on the next line.
                viewHolder.groupBotText.setText(shareClickableSpan(position, clickObj.getString("postProfileReason"), clickObj, false));
                viewHolder.groupBotText.setMovementMethod(LinkMovementMethod.getInstance());
                // splitDateFormat shortens the date string, keeping only its leading part.
                viewHolder.groupBotTimeTxt.setText(splitDateFormat(clickObj.has("datestream") ? clickObj.getString("datestream") : ""));
            }
        } catch (Exception e) {
            PrintStackTrack.printStackTrack(e);
        }
    }

    /**
     * Shows the title when it has non-blank text; a whitespace-only title hides the view. Holders
     * without a title view are skipped.
     */
    public void setTitle(ViewHolder viewHolder, JSONObject clickObj, int position) {
        try {
            if (viewHolder.titleFeedsText != null) {
                // trim() makes '   ' count as empty.
                if (clickObj.has("title") && clickObj.getString("title").trim().length() > 0) {
                    try {
                        viewHolder.titleFeedsText.setVisibility(View.VISIBLE);
                        viewHolder.titleFeedsText.setText(clickObj.getString("title"));
                    } catch (Exception e) {
                        PrintStackTrack.printStackTrack(e);
                    }
                } else {
                    viewHolder.titleFeedsText.setVisibility(View.GONE);
                }
            }
        } catch (Exception e) {
            PrintStackTrack.printStackTrack(e);
        }
    }

    /**
     * Lays out a row's outer container. For comments (16) and replies (17) it picks paddings and
     * which connector line to show (thread line or list line) from pinned-list, approval,
     * thread-mode and last-row state. It then sets the background for unapproved, highlighted or
     * normal rows, and hides footer and options in search results. viewType is compared as a
     * string here.
     */
    public void commonCodeForUserDetailAndBottomView(ViewHolder viewHolder, JSONObject clickObj, int position) {
        try {
            // Margins are cleared on the params object, which is applied again only after the
            // padding choices below.
            LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) viewHolder.streamParentLay.getLayoutParams();
            params.setMargins(0, 0, 0, 0);
            params.setMarginStart(0);
            params.setMarginEnd(0);
            // getString turns a numeric viewType into text, so 16 stored as a number or as '16'
            // both match.
            if (clickObj.has("viewType") && clickObj.getString("viewType").equalsIgnoreCase("16")) {
                // Only the last row gets 16dp bottom padding, so the list doesn't end flush
                // against the edge.
                if (position == getItemCount() - 1) {
                    viewHolder.streamParentLay.setPaddingRelative(Utils.int2dp(mContext, 16), Utils.int2dp(mContext, 16), 0, Utils.int2dp(mContext, 16));
                } else {
                    viewHolder.streamParentLay.setPaddingRelative(Utils.int2dp(mContext, 16), Utils.int2dp(mContext, 16), 0, 0);
                }
                // Pinned-list rows never get bottom padding, which overrides the last-row choice
                // above.
                if (clickObj.optBoolean("isPinnedList", false)) {
                    viewHolder.streamParentLay.setPaddingRelative(Utils.int2dp(mContext, 16), Utils.int2dp(mContext, 16), 0, 0);
                    // Only the pinned list's last row shows the thread line, closing the pinned
                    // group; the other pinned rows show the list line.
                    if (clickObj.optBoolean("isLastPinComment", false)) {
                        viewHolder.commentThreadViewLine.setVisibility(View.VISIBLE);
                        viewHolder.commentListViewLine.setVisibility(View.GONE);
                    } else {
                        viewHolder.commentThreadViewLine.setVisibility(View.GONE);
                        viewHolder.commentListViewLine.setVisibility(View.VISIBLE);
                    }
                } else {
                    viewHolder.commentThreadViewLine.setVisibility(View.GONE);
                    // Unapproved comments show no list line.
                    if (clickObj.has("isApproved") && !clickObj.getBoolean("isApproved")) {
                        viewHolder.commentListViewLine.setVisibility(View.GONE);
                    } else {
                        // In thread view a comment with no replies shows the thread line, and one
                        // with replies shows neither line, because its replies are drawn below it.
                        if (clickObj.has("isThread") && clickObj.getBoolean("isThread")) {
                            viewHolder.commentListViewLine.setVisibility(View.GONE);
                            if (clickObj.has("repliesCount") && clickObj.getInt("repliesCount") > 0) {
                                viewHolder.commentThreadViewLine.setVisibility(View.GONE);
                            } else {
                                viewHolder.commentThreadViewLine.setVisibility(View.VISIBLE);
                            }
                        } else {
                            // In WebViewActivity the last comment shows the thread line in place
                            // of the list line.
                            if (position == getItemCount() - 1 && mContext instanceof WebViewActivity) {
                                viewHolder.commentListViewLine.setVisibility(View.GONE);
                                viewHolder.commentThreadViewLine.setVisibility(View.VISIBLE);
                            } else {
                                viewHolder.commentThreadViewLine.setVisibility(View.GONE);
                                viewHolder.commentListViewLine.setVisibility(View.VISIBLE);
                            }
                        }
                    }
                }
            } else if (clickObj.has("viewType") && clickObj.getString("viewType").equalsIgnoreCase("17")) {
                // Pinned-list replies follow the same last-pin rule as pinned comments.
                if (clickObj.optBoolean("isPinnedList", false)) {
                    if (clickObj.optBoolean("isLastPinComment", false)) {
                        viewHolder.commentThreadViewLine.setVisibility(View.VISIBLE);
                        viewHolder.commentListViewLine.setVisibility(View.GONE);
                    } else {
                        viewHolder.commentThreadViewLine.setVisibility(View.GONE);
                        viewHolder.commentListViewLine.setVisibility(View.VISIBLE);
                    }
                } else {
                    if (clickObj.has("isApproved") && !clickObj.getBoolean("isApproved")) {
                        viewHolder.commentListViewLine.setVisibility(View.GONE);
                    } else {
                        if (clickObj.has("isThread") && clickObj.getBoolean("isThread")) {
                            viewHolder.commentListViewLine.setVisibility(View.GONE);
                            // Any isLastReply key, whatever its value, shows the closing thread
                            // line.
                            if (clickObj.has("isLastReply")) {
                                viewHolder.commentThreadViewLine.setVisibility(View.VISIBLE);
                            } else {
                                viewHolder.commentThreadViewLine.setVisibility(View.GONE);
                            }

                            // Thread replies are indented 56dp at the start and 24dp at the top;
                            // the last row also gets 16dp bottom padding.
                            if (position == getItemCount() - 1) {
                                viewHolder.streamParentLay.setPaddingRelative(Utils.int2dp(mContext, 56), Utils.int2dp(mContext, 24), 0, Utils.int2dp(mContext, 16));
                            } else {
                                viewHolder.streamParentLay.setPaddingRelative(Utils.int2dp(mContext, 56), Utils.int2dp(mContext, 24), 0, 0);
                            }
                        } else {
                            // Flat-view replies use the comment layout: list line (or thread line
                            // for the last row in WebViewActivity) and 16dp paddings.
                            if (position == getItemCount() - 1 && mContext instanceof WebViewActivity) {
                                viewHolder.commentListViewLine.setVisibility(View.GONE);
                                viewHolder.commentThreadViewLine.setVisibility(View.VISIBLE);
                            } else {
                                viewHolder.commentThreadViewLine.setVisibility(View.GONE);
                                viewHolder.commentListViewLine.setVisibility(View.VISIBLE);
                            }
                            if (position == getItemCount() - 1) {
                                viewHolder.streamParentLay.setPaddingRelative(Utils.int2dp(mContext, 16), Utils.int2dp(mContext, 16), 0, Utils.int2dp(mContext, 16));
                            } else {
                                viewHolder.streamParentLay.setPaddingRelative(Utils.int2dp(mContext, 16), Utils.int2dp(mContext, 16), 0, 0);
                            }
                        }
                    }
                }
            }

            // Applies the margins cleared above; the padding changes took effect directly on the
            // view.
            viewHolder.streamParentLay.setLayoutParams(params);
            viewHolder.streamParentLay.setTag(position);
            // Unapproved items: in a normal view the whole row uses the selected colour; in a
            // moderation view the content is white on the comment background.
            if (clickObj.has("isApproved") && !clickObj.getBoolean("isApproved")) {
                if (TextUtils.isEmpty(moderationType)) {
                    setColorToView(viewHolder.itemView, R.color.comment_selected_color);
                } else {
                    setColorToView(viewHolder.streamParentLay, R.color.feed_white_bg);
                    setColorToView(viewHolder.itemView, R.color.comment_background);
                }
            } else if (!clickObj.optBoolean("isPinnedList", false) && pulseJsonArray.getJSONObject(0).has("highlightCommentId")) {
                // Highlight the linked comment briefly, then restore the normal background.
                Handler handler = new Handler();
                // Row 0's highlightCommentId, set by setAndHighlightComment, marks one comment to
                // show in the selected colour. Every non-pinned row resets to the comment
                // background 2000 ms later. The id is not cleared here, so a later bind of that
                // row highlights it again.
                if (clickObj.has("id") && clickObj.getString("id").equalsIgnoreCase(pulseJsonArray.getJSONObject(0).getString("highlightCommentId"))) {
                    setColorToView(viewHolder.itemView, R.color.comment_selected_color);
                }
                // The reset is scheduled for every non-pinned row bound while an id is set, not
                // only for the highlighted one.
                handler.postDelayed(() -> setColorToView(viewHolder.itemView, R.color.comment_background), 2000);
            } else {
                if (clickObj.has("viewType") && (clickObj.getString("viewType").equalsIgnoreCase("16") || clickObj.getString("viewType").equalsIgnoreCase("17"))) {
                    setColorToView(viewHolder.streamParentLay, R.color.comment_background);
                    setColorToView(viewHolder.itemView, R.color.comment_background);
                } else {
                    setColorToView(viewHolder.itemView, R.color.comment_background);
                }

            }

            // Run last so search results hide the options and footer whatever the checks above
            // chose.
            hideFooterAndOptions(viewHolder);
        } catch (Exception e) {
            PrintStackTrack.printStackTrack(e);
        }
    }

    /**
     * color is a resource id, resolved against the current theme-less resources (null theme).
     */
    public void setColorToView(View view, int color) {
        view.setBackgroundColor(mContext.getResources().getColor(color, null));
    }

    /**
     * Hidden entirely in ForumDetailActivity. Elsewhere a qualifyReason shows qualifyingText with
     * names resolved from the item's qualifyingMap (isQualifyingMap true), and the divider stays
     * visible.
     */
    public void bindQualifyingLayout(ViewHolder viewHolder, JSONObject clickObj, int position) {
        try {
            viewHolder.qualifyingLay.setVisibility(View.VISIBLE);
            viewHolder.qualifyingLine.setVisibility(View.VISIBLE);
            // The visible state set just above is overridden here for the detail screen.
            if (mContext instanceof ForumDetailActivity) {
                viewHolder.qualifyingLay.setVisibility(View.GONE);
                viewHolder.qualifyingLine.setVisibility(View.GONE);
            } else {
                // Only the presence of qualifyReason is checked; the text shown comes from
                // qualifyingText, or empty.
                if (clickObj.has("qualifyReason")) {
                    viewHolder.qualifyingLay.setVisibility(View.VISIBLE);
                    String qualifyingText = clickObj.has("qualifyingText") ? clickObj.getString("qualifyingText") : "";
                    // The span is built against the row at the holder's current position, not
                    // against clickObj.
                    viewHolder.qualifyingTxt.setText(shareClickableSpan(position, qualifyingText, pulseJsonArray.getJSONObject(viewHolder.getBindingAdapterPosition()), true), TextView.BufferType.SPANNABLE);
                    viewHolder.qualifyingTxt.setTag(position);
                    viewHolder.qualifyingTxt.setMovementMethod(LinkMovementMethod.getInstance());
                } else {
                    viewHolder.qualifyingLay.setVisibility(View.GONE);
                    viewHolder.qualifyingLine.setVisibility(View.GONE);
                }
            }
        } catch (Exception e) {
            PrintStackTrack.printStackTrack(e);
        }
    }
    /**
     * Created the first time a row with htmlContent is bound, then reused across rows.
     */
    ConnectContentBuilder connectContentBuilder;
    /**
     * The currently open options popup; item clicks and backdrop taps dismiss it.
     */
    PopupWindow popup;
    /**
     * The adapter's backing list, shared by reference with whoever passed it in (constructor or
     * updateData), so changes made here are visible to the caller and the other way round. Row 0
     * is the post.
     */
    JSONArray pulseJsonArray;

    /**
     * Stable ids come from the numeric row id. A comment's pinned-list copy uses id minus 10000 so
     * it doesn't collide with the original, e.g. 123456789 becomes 123446789. Rows without an id
     * fall back to RecyclerView's default NO_ID.
     */
    @Override
    public long getItemId(int position) {
        try {
            // The guards cover a null array, an index past the end (the footer slot) and
            // non-object entries.
            if (pulseJsonArray != null && position < pulseJsonArray.length() && pulseJsonArray.get(position) instanceof JSONObject && pulseJsonArray.getJSONObject(position).has("id"))
            {
                // Needed because setHasStableIds(true) requires distinct ids, and the pinned copy
                // shares the original's id.
                if(pulseJsonArray.getJSONObject(position).optBoolean("isPinnedList",false)){
                    return Long.parseLong(pulseJsonArray.getJSONObject(position).getString("id")) - 10000;
                }
                return Long.parseLong(pulseJsonArray.getJSONObject(position).getString("id"));
            }
        } catch (JSONException e) {
            PrintStackTrack.printStackTrack(e);
        }

        // Reached for the footer and id-less rows, which then have no stable id.
        return super.getItemId(position);
    }

    /**
     * One holder class for every row type. The constructor taking viewType looks up only the views
     * its type uses, so fields for other types stay null and binders must touch only fields of
     * their own type.
     */
    public class ViewHolder extends RecyclerView.ViewHolder {

        // Pulse feed view
        LinearLayout feedBottomLayout
                ,replyCommentLl,streamBottomView,streamParentLay,contentLay,commentStreamParentLay
                ,feedUserDetailLayout,customMessageLay,moderationLay,moderationActionLay,userNameLL,followUserLayout,commentLikeActionLayout,commentReplyActionLayout
                ,likeReactionCount, contentLayout, commentHeaderLayout, deleteModeration, acceptModeration, editModeration,reactionViewLay,commentLikeCountLayout;
        ConstraintLayout likeCommentActionLayout;
        RelativeLayout qualifyingLay, commentHeadingLayout, touchRelative, commentLikeMainLay, userInfoRl, mandatoryReadSubmitLayout,mandatoryReadBackgroundLayout;
        CustomTextView feedsText,likesCountsText,commentCountsText,postViewCount,viewInThreadTag,mandatoryReadUsers,mandatoryReadTop,mandatoryDescText,submitMandatoryRead
                ,commentUserNameText,titleText,commentPostedTimeBeforeText,postedTimeBeforeText,commentLikeTxt,commentReplyTxt,seeMoreText,pinCommentTag,commentLikeCount, commentLabel,privateCommentView,deleteActionModeration,acceptActionModeration,editActionModeration,groupBotText,groupBotTimeTxt,seeMoreTextCustomMsg,mandatoryReadAcknowledgeMessage,qualifyingTxt,bestAnsMark,bestAnsActionText
                ,blogTitle,shortDescText,titleFeedsText,userNameText;
        ImageView likeBtn,streamOption,privateMsgIcon,streamTypeImg,commentOldestFirstViewIcon,commentThreadViewIcon,commentRecentFirstViewIcon,commentStreamOption,bookMarkBtn,commentLikeImg,privateCommentImg,pinCommentIcon,groupBotBgType;
        CircularImageView profileImg,groupBotDp,commentProfileImg;
        View imageAttachmentView,fileAttachmentView,commentListViewLine,fileFeedAttachmentView,cardTopShadow,cardBottomShadow,qualifyingLine,commentThreadViewLine,commentLikeDivider,commentLikeDividerNew,commentHeaderBottomLine,conversationCommentLine;
        ImageButton commentBtn, moreBtn;
        WebView blogWebview;

        ProgressBar blogProgressBar;


        ProgressBar progressBar;
        LinearLayout blogCardView;




        FlexboxLayout blogCategories;

        /**
         * Looks up no views, so every field stays null.
         */
        public ViewHolder(View itemView) {
            super(itemView);
        }

        /**
         * Finds the full moderation bar used in moderation feeds.
         */
        private void setModerationView(View itemView) {
            try {
                moderationLay = itemView.findViewById(R.id.moderation_layout);
                deleteModeration = itemView.findViewById(R.id.delete_moderation);
                acceptModeration = itemView.findViewById(R.id.accept_moderation);
                editModeration = itemView.findViewById(R.id.edit_moderation);
            }catch(Exception e) {
                PrintStackTrack.printStackTrack(e);
            }
        }

        /**
         * The inline moderation row shown under unapproved comments in ordinary feeds; it also
         * finds the reply row that setModerationCommentView hides for pending items.
         */
        private void setModerationActionView(View itemView) {
            try {
                moderationActionLay = itemView.findViewById(R.id.moderation_action_lay);
                acceptActionModeration = itemView.findViewById(R.id.approve_txt);
                deleteActionModeration = itemView.findViewById(R.id.delete_txt);
                editActionModeration = itemView.findViewById(R.id.edit_txt);
                // replyCommentLl is found here, so post rows also get it through this method.
                replyCommentLl = itemView.findViewById(R.id.reply_comment_rl);
            }catch(Exception e) {
                PrintStackTrack.printStackTrack(e);
            }
        }

        /**
         * The compact card used for posts outside ForumDetailActivity.
         */
        private void setForumView(View itemView) {
            try {
                blogCategories = itemView.findViewById(R.id.categories_flexbox);
                blogCardView = itemView.findViewById(R.id.blog_card_view);
                titleText = itemView.findViewById(R.id.title_text);
                shortDescText = itemView.findViewById(R.id.short_desc_text);
                streamTypeImg = itemView.findViewById(R.id.stream_type_img);
                contentLayout = itemView.findViewById(R.id.content_layout);

            }catch(Exception e) {
                PrintStackTrack.printStackTrack(e);
            }
        }

        /**
         * Looks up the follow layout only; this method isn't called from the constructor.
         */
        private void setFollowUser(View itemView) {
            try {
                followUserLayout = itemView.findViewById(R.id.follow_user_layout);
            }catch (Exception e) {
                PrintStackTrack.printStackTrack(e);
            }
        }
        /**
         * Shows the translate or close-translation control for a post or comment.
         */
        LinearLayout translateView;

        /**
         * Wires the post row's comment header: three sort icons tinted from the AppController
         * view-mode flags (thread, else recent-first, else oldest-first). Each icon tap asks
         * ForumDetailActivity to switch mode, then re-tints from the updated flags; the casts
         * assume a ForumDetailActivity host.
         */
        private void setCommentViewVisibility(View itemView) {
            try {
                commentHeaderLayout = itemView.findViewById(R.id.comment_header_layout);
                commentHeadingLayout = itemView.findViewById(R.id.comment_heading_layout);
                // The header starts visible; setCommentHeaderVisibility decides on each bind.
                commentHeaderLayout.setVisibility(View.VISIBLE);
                commentLabel = itemView.findViewById(R.id.comment_title);
                privateCommentView = itemView.findViewById(R.id.private_comment_view);
                commentHeaderBottomLine = itemView.findViewById(R.id.comment_header_bottom_line);
                commentThreadViewIcon = (ImageView) itemView.findViewById(R.id.thread_view_icon);
                commentRecentFirstViewIcon = (ImageView) itemView.findViewById(R.id.recent_first_icon);
                commentOldestFirstViewIcon = (ImageView) itemView.findViewById(R.id.old_first_icon);

                // Gives each icon the selectable background for touch feedback.
                CommonUtils.setItemSelectableBackground(mContext, commentThreadViewIcon);
                CommonUtils.setItemSelectableBackground(mContext, commentRecentFirstViewIcon);
                CommonUtils.setItemSelectableBackground(mContext, commentOldestFirstViewIcon);

                // The tint is only set up in ForumDetailActivity; elsewhere the icons keep their
                // default tint.
                if (mContext instanceof ForumDetailActivity) {

                    // Exactly one icon is accent-tinted: thread when isCommentDetailThreadView is
                    // set, else recent when isCommentDetailRecentView is set, else oldest.
                    if (AppController.isCommentDetailThreadView) {
                        CommonUtils.setTintColor(commentThreadViewIcon, CommonUtils.getHtmlColorCodeFromColor(mContext, R.color.colorAccent),null);
                        CommonUtils.setTintColor(commentRecentFirstViewIcon, CommonUtils.getHtmlColorCodeFromColor(mContext, R.color.feed_bottom_footer_content_color),null);
                        CommonUtils.setTintColor(commentOldestFirstViewIcon, CommonUtils.getHtmlColorCodeFromColor(mContext, R.color.feed_bottom_footer_content_color),null);
                    } else {
                        CommonUtils.setTintColor(commentThreadViewIcon, CommonUtils.getHtmlColorCodeFromColor(mContext, R.color.feed_bottom_footer_content_color),null);
                        if (AppController.isCommentDetailRecentView) {
                            CommonUtils.setTintColor(commentRecentFirstViewIcon, CommonUtils.getHtmlColorCodeFromColor(mContext, R.color.colorAccent),null);
                            CommonUtils.setTintColor(commentOldestFirstViewIcon, CommonUtils.getHtmlColorCodeFromColor(mContext, R.color.feed_bottom_footer_content_color),null);
                        } else {
                            CommonUtils.setTintColor(commentOldestFirstViewIcon, CommonUtils.getHtmlColorCodeFromColor(mContext, R.color.colorAccent),null);
                            CommonUtils.setTintColor(commentRecentFirstViewIcon, CommonUtils.getHtmlColorCodeFromColor(mContext, R.color.feed_bottom_footer_content_color),null);
                        }
                    }
                }

                // setThreadView must update the flags before returning, because the re-tint right
                // after reads them.
                commentThreadViewIcon.setOnClickListener(v -> {
                    ((ForumDetailActivity) mContext).setThreadView();
                    if (AppController.isCommentDetailThreadView) {
                        CommonUtils.setTintColor(commentThreadViewIcon, CommonUtils.getHtmlColorCodeFromColor(mContext, R.color.colorAccent),null);
                        CommonUtils.setTintColor(commentRecentFirstViewIcon, CommonUtils.getHtmlColorCodeFromColor(mContext, R.color.feed_bottom_footer_content_color),null);
                        CommonUtils.setTintColor(commentOldestFirstViewIcon, CommonUtils.getHtmlColorCodeFromColor(mContext, R.color.feed_bottom_footer_content_color),null);
                    } else {
                        CommonUtils.setTintColor(commentThreadViewIcon, CommonUtils.getHtmlColorCodeFromColor(mContext, R.color.feed_bottom_footer_content_color),null);
                        if (AppController.isCommentDetailRecentView) {
                            CommonUtils.setTintColor(commentRecentFirstViewIcon, CommonUtils.getHtmlColorCodeFromColor(mContext, R.color.colorAccent),null);
                            CommonUtils.setTintColor(commentOldestFirstViewIcon, CommonUtils.getHtmlColorCodeFromColor(mContext, R.color.feed_bottom_footer_content_color),null);
                        } else {
                            CommonUtils.setTintColor(commentOldestFirstViewIcon, CommonUtils.getHtmlColorCodeFromColor(mContext, R.color.colorAccent),null);
                            CommonUtils.setTintColor(commentRecentFirstViewIcon, CommonUtils.getHtmlColorCodeFromColor(mContext, R.color.feed_bottom_footer_content_color),null);
                        }
                    }
                });

                // The recent-first icon passes itself to setRecentCommentView so the activity
                // knows which icon was tapped.
                commentRecentFirstViewIcon.setOnClickListener(v -> {
                    ((ForumDetailActivity) mContext).setRecentCommentView(v);
                    if (AppController.isCommentDetailThreadView) {
                        CommonUtils.setTintColor(commentThreadViewIcon, CommonUtils.getHtmlColorCodeFromColor(mContext, R.color.colorAccent),null);
                        CommonUtils.setTintColor(commentRecentFirstViewIcon, CommonUtils.getHtmlColorCodeFromColor(mContext, R.color.feed_bottom_footer_content_color),null);
                        CommonUtils.setTintColor(commentOldestFirstViewIcon, CommonUtils.getHtmlColorCodeFromColor(mContext, R.color.feed_bottom_footer_content_color),null);
                    } else {
                        CommonUtils.setTintColor(commentThreadViewIcon, CommonUtils.getHtmlColorCodeFromColor(mContext, R.color.feed_bottom_footer_content_color),null);
                        if (AppController.isCommentDetailRecentView) {
                            CommonUtils.setTintColor(commentRecentFirstViewIcon, CommonUtils.getHtmlColorCodeFromColor(mContext, R.color.colorAccent),null);
                            CommonUtils.setTintColor(commentOldestFirstViewIcon, CommonUtils.getHtmlColorCodeFromColor(mContext, R.color.feed_bottom_footer_content_color),null);
                        } else {
                            CommonUtils.setTintColor(commentOldestFirstViewIcon, CommonUtils.getHtmlColorCodeFromColor(mContext, R.color.colorAccent),null);
                            CommonUtils.setTintColor(commentRecentFirstViewIcon, CommonUtils.getHtmlColorCodeFromColor(mContext, R.color.feed_bottom_footer_content_color),null);
                        }
                    }
                });

                // The oldest-first icon makes the same call as the recent icon, passing itself.
                commentOldestFirstViewIcon.setOnClickListener(v -> {
                    ((ForumDetailActivity) mContext).setRecentCommentView(v);
                    if (AppController.isCommentDetailThreadView) {
                        CommonUtils.setTintColor(commentThreadViewIcon, CommonUtils.getHtmlColorCodeFromColor(mContext, R.color.colorAccent),null);
                        CommonUtils.setTintColor(commentRecentFirstViewIcon, CommonUtils.getHtmlColorCodeFromColor(mContext, R.color.feed_bottom_footer_content_color),null);
                        CommonUtils.setTintColor(commentOldestFirstViewIcon, CommonUtils.getHtmlColorCodeFromColor(mContext, R.color.feed_bottom_footer_content_color),null);
                    } else {
                        CommonUtils.setTintColor(commentThreadViewIcon, CommonUtils.getHtmlColorCodeFromColor(mContext, R.color.feed_bottom_footer_content_color),null);
                        if (AppController.isCommentDetailRecentView) {
                            CommonUtils.setTintColor(commentRecentFirstViewIcon, CommonUtils.getHtmlColorCodeFromColor(mContext, R.color.colorAccent),null);
                            CommonUtils.setTintColor(commentOldestFirstViewIcon, CommonUtils.getHtmlColorCodeFromColor(mContext, R.color.feed_bottom_footer_content_color),null);
                        } else {
                            CommonUtils.setTintColor(commentOldestFirstViewIcon, CommonUtils.getHtmlColorCodeFromColor(mContext, R.color.colorAccent),null);
                            CommonUtils.setTintColor(commentRecentFirstViewIcon, CommonUtils.getHtmlColorCodeFromColor(mContext, R.color.feed_bottom_footer_content_color),null);
                        }
                    }
                });
            } catch (Exception e) {
                PrintStackTrack.printStackTrack(e);
            }
        }

        /**
         * The custom-message container and its own see-more link, separate from the one for plain
         * text.
         */
        private void setCustomMessageView(View itemView) {
            try {
                customMessageLay = itemView.findViewById(R.id.custom_message_lay);
                seeMoreTextCustomMsg = itemView.findViewById(R.id.more_text_custom_msg);

            } catch (Exception e) {
                PrintStackTrack.printStackTrack(e);
            }
        }

        /**
         * Looks up the comment text views; making them focusable in touch mode lets them take
         * focus when tapped.
         */
        private void setFeedContentView(View itemView) {
            try {
                titleFeedsText = itemView.findViewById(R.id.title_feed_text);
                // Both the title and the body get the same focus settings.
                titleFeedsText.setFocusable(true);
                titleFeedsText.setFocusableInTouchMode(true);

                seeMoreText = itemView.findViewById(R.id.more_text);
                feedsText = itemView.findViewById(R.id.feed_text);
                translateView = itemView.findViewById(R.id.translate_view_layout);
                feedsText.setFocusable(true);
                feedsText.setFocusableInTouchMode(true);

                setCustomMessageView(itemView);
            } catch (Exception e) {
                PrintStackTrack.printStackTrack(e);
            }
        }

        /**
         * Uses the holder's own itemView rather than the view parameter. Disables WebView remote
         * debugging, a static setting that applies to every WebView in the process, then applies
         * the dark-mode settings.
         */
        private void setForumContentView(View view) {
            try {
                // The post title shown above the WebView.
                blogTitle = itemView.findViewById(R.id.forum_title);
                blogWebview = itemView.findViewById(R.id.forum_content);
                blogProgressBar = itemView.findViewById(R.id.progress_bar);
                // This static call affects every WebView in the process, not just this one.
                WebView.setWebContentsDebuggingEnabled(false);
                // Needs blogWebview assigned, which is why it comes after the lookups.
                setDarkWebview();
            } catch (Exception e) {
                PrintStackTrack.printStackTrack(e);
            }
        }

        /**
         * Allows algorithmic darkening where supported. Where FORCE_DARK exists it follows the
         * system night mode: off for day or undefined, and on for night, with user-agent-only
         * darkening when that strategy is available.
         */
        private void setDarkWebview() {
            // Each feature is checked before use because support depends on the installed WebView.
            if (WebViewFeature.isFeatureSupported(WebViewFeature.ALGORITHMIC_DARKENING)) {
                WebSettingsCompat.setAlgorithmicDarkeningAllowed(blogWebview.getSettings(), true);
            }
            if (WebViewFeature.isFeatureSupported(WebViewFeature.FORCE_DARK)) {
                // Match the web content's forced dark mode to the current night mode
                int currentNightMode = mContext.getResources().getConfiguration().uiMode
                        & Configuration.UI_MODE_NIGHT_MASK;
                // The masked uiMode holds exactly one of the night-mode values, so one case
                // applies.
                switch (currentNightMode)
                {
                    case Configuration.UI_MODE_NIGHT_NO:
                    case Configuration.UI_MODE_NIGHT_UNDEFINED:
                        WebSettingsCompat.setForceDark(blogWebview.getSettings(),
                                WebSettingsCompat.FORCE_DARK_OFF);//0
                        break;
                    case Configuration.UI_MODE_NIGHT_YES:
                        WebSettingsCompat.setForceDark(blogWebview.getSettings(), WebSettingsCompat.FORCE_DARK_ON);//2
                        // Restricts darkening to the user agent's own algorithm, so page styles
                        // are not asked to switch themselves.
                        if (WebViewFeature.isFeatureSupported(WebViewFeature.FORCE_DARK_STRATEGY)) {
                            WebSettingsCompat.setForceDarkStrategy(blogWebview.getSettings(),
                                    WebSettingsCompat.DARK_STRATEGY_USER_AGENT_DARKENING_ONLY);
                        }
                        break;
                }
            }

        }

        /**
         * Looks up the comment and reply views, including the pin tags, connector lines, avatar,
         * guest image, best-answer controls, like controls and reaction strip.
         */
        private void setCommentSectionDetailView(View itemView) {
            try {
                pinCommentIcon = itemView.findViewById(R.id.pin_icon);
                pinCommentTag = itemView.findViewById(R.id.pin_comment_tag);
                viewInThreadTag = itemView.findViewById(R.id.view_in_thread_label);
                // Each comment holder gets its own reaction menu for the long-press picker.
                reactionViewMenu = new ReactionViewMenu();
                streamParentLay = itemView.findViewById(R.id.stream_parent_lay);
                commentStreamParentLay = itemView.findViewById(R.id.comment_stream_parent_lay);
                commentListViewLine = itemView.findViewById(R.id.comment_list_view);
                commentThreadViewLine = itemView.findViewById(R.id.comment_thread_view);

                commentProfileImg = itemView.findViewById(R.id.comment_profile_img);
                guestImage = itemView.findViewById(R.id.comment_guest_img);
                bestAnsActionText = itemView.findViewById(R.id.best_ans_option);
                bestAnsMark = itemView.findViewById(R.id.best_ans_mark);
                commentUserNameText = itemView.findViewById(R.id.comment_user_name_text);
                commentStreamOption = itemView.findViewById(R.id.comment_stream_option);
                // Gives the comment options button a selectable background for touch feedback.
                CommonUtils.setItemSelectableBackground(mContext, commentStreamOption);
                commentPostedTimeBeforeText = itemView.findViewById(R.id.comment_time_txt);

                commentLikeActionLayout = itemView.findViewById(R.id.comment_like_action_layout);
                commentLikeTxt = itemView.findViewById(R.id.comment_like_txt);

                commentReplyActionLayout = itemView.findViewById(R.id.comment_reply_action_layout);
                commentReplyTxt = itemView.findViewById(R.id.comment_reply_txt);

                commentLikeCount = itemView.findViewById(R.id.comment_like_count_txt);
                commentLikeCountLayout = itemView.findViewById(R.id.comment_like_count_layout);
                commentLikeImg = itemView.findViewById(R.id.comment_like_img);
                reactionViewLay = itemView.findViewById(R.id.reaction_view);
            } catch (Exception e) {
                PrintStackTrack.printStackTrack(e);
            }

        }

        /**
         * Looks up the post header views and hides the card shadows in ForumDetailActivity. It
         * also reads feedJsonObj, which onCreateViewHolder doesn't set, so it sees whatever row
         * getItemViewType last inspected; a fromShareFragment item disables the whole item tree.
         */
        private void setUserDetailView(View itemView) {
            try {
                feedUserDetailLayout = itemView.findViewById(R.id.feed_user_detail_layout);
                bookMarkBtn = itemView.findViewById(R.id.bookmark_img);
                mandatoryReadTop = itemView.findViewById(R.id.mandatory_read_top);
                mandatoryReadUsers = itemView.findViewById(R.id.mandatory_read_users);
                privateMsgIcon = itemView.findViewById(R.id.private_msg_icon);
                streamParentLay = itemView.findViewById(R.id.stream_parent_lay);
                cardTopShadow = itemView.findViewById(R.id.custom_cardview);
                cardBottomShadow = itemView.findViewById(R.id.bottom_line_view);
                // The detail screen has no card frame, so both shadows are hidden.
                if (mContext instanceof ForumDetailActivity) {
                    try {
                        cardTopShadow.setVisibility(View.GONE);
                        cardBottomShadow.setVisibility(View.GONE);
                    } catch (Exception e) {
                        PrintStackTrack.printStackTrack(e);
                    }
                }
                userInfoRl = itemView.findViewById(R.id.user_info_rl);
                profileImg = itemView.findViewById(R.id.profile_img);
                userNameText = itemView.findViewById(R.id.user_name_text);
                postedTimeBeforeText = itemView.findViewById(R.id.time_txt);

                streamOption = itemView.findViewById(R.id.stream_option);
                CommonUtils.setItemSelectableBackground(mContext, streamOption);
                userNameLL = itemView.findViewById(R.id.user_name_ll);

                qualifyingTxt = itemView.findViewById(R.id.qualifying_txt);
                qualifyingLay = itemView.findViewById(R.id.qualifying_lay);
                qualifyingLine = itemView.findViewById(R.id.qualifying_line);

                // The 'profile' transition name is given only in ProfileDetailActivity.
                if (mContext instanceof ProfileDetailActivity) {
                    profileImg.setTransitionName("profile");
                }

                try {
                    // A disabled tree is enabled again by bindUserDetailView when the holder is
                    // next bound to an ordinary row.
                    if (feedJsonObj.has("fromShareFragment") && feedJsonObj.getBoolean("fromShareFragment")) {
                        enableDisableView(itemView, false);
                    }
                } catch (Exception e) {
                    PrintStackTrack.printStackTrack(e);
                }

            } catch (Exception e) {
                PrintStackTrack.printStackTrack(e);
            }
        }

        /**
         * Image and file attachment containers, filled by bindImageAttachments and
         * bindFileAttachments.
         */
        private void setAttachmentsView(View itemView) {
            try{
                imageAttachmentView = itemView.findViewById(R.id.image_attachment_view);
                fileAttachmentView = itemView.findViewById(R.id.file_attachment_view);
            }catch (Exception e){
                PrintStackTrack.printStackTrack(e);
            }

        }

        /**
         * Looks up the feed file container; this method isn't called from the constructor.
         */
        private void setFileAttachmentsView(View itemView) {
            try{
                fileFeedAttachmentView = itemView.findViewById(R.id.file_feed_view);
            }catch (Exception e){
                PrintStackTrack.printStackTrack(e);
            }

        }
        /**
         * Shown instead of the avatar for guest comments, tinted with guest_bgcolor.
         */
        ShapeableImageView guestImage;



        /**
         * Created per holder in setCommentSectionDetailView or setBottomView, whichever the row
         * type runs.
         */
        ReactionViewMenu reactionViewMenu;


        /**
         * The must-read checkbox; its state is only kept in setMandatoryReadView's local array.
         */
        CustomCheckBox checkIconMandatoryRead;

        /**
         * Type 1 (post) gets header, footer and moderation-action views, plus, in
         * ForumDetailActivity, the WebView, attachments, categories, translate bar and comment
         * header; elsewhere it gets the compact card. Types 16 and 17 get the comment views. Other
         * types, including the progress footer, look up nothing.
         */
        public ViewHolder(View itemView, int viewType) {
            super(itemView);
            try {

                // The literal 1 matches TYPE_BLOG.
                if(viewType == 1){
                    setUserDetailView(itemView);
                    setBottomView(itemView);
                    setModerationActionView(itemView);
                    // The detail screen uses the forum_detail_layout, which holds the WebView and
                    // comment header.
                    if (mContext instanceof ForumDetailActivity) {
                        setForumContentView(itemView);
                        setAttachmentsView(itemView);
                        blogCategories = itemView.findViewById(R.id.forum_categories_flex_layout);
                        translateView = itemView.findViewById(R.id.translate_view_layout);
                        setCommentViewVisibility(itemView);
                    } else {
                        setForumView(itemView);
                    }
                }else if(viewType == 16 || viewType == 17){
                    setCommentSectionDetailView(itemView);
                    setFeedContentView(itemView);
                    setAttachmentsView(itemView);
                    setModerationView(itemView);
                    setModerationActionView(itemView);
                }
            }catch (Exception e){
                PrintStackTrack.printStackTrack(e);
            }
        }

        // --------------------------------------- setBottomView ----------------------------------------------
        private void setBottomView(View v){
            try{
                // Also finds the moderation and must-read views, so post rows get them here.
                // reactionViewMenu is created for the post's long-press picker.
                reactionViewMenu = new ReactionViewMenu();
                feedBottomLayout = v.findViewById(R.id.feed_bottom_layout);
                likeBtn = v.findViewById(R.id.like_img);
                privateCommentImg = v.findViewById(R.id.private_comment_img);
                touchRelative = v.findViewById(R.id.touch_relative);

                commentBtn =  v.findViewById(R.id.comment_img);
                moreBtn = v.findViewById(R.id.more_img);
                likeCommentActionLayout =  v.findViewById(R.id.like_cmnt_img_l);
                streamBottomView = v.findViewById(R.id.stream_bottom_view_layout);
                commentLikeDivider = v.findViewById(R.id.comment_like_divider);
                commentLikeDividerNew = v.findViewById(R.id.comment_like_divider_new);
                commentLikeMainLay = v.findViewById(R.id.comment_like_main_lay);

                reactionViewLay = v.findViewById(R.id.reaction_view);
                likeReactionCount = v.findViewById(R.id.like_reaction_count);
                postViewCount = v.findViewById(R.id.post_view_count);

                likesCountsText = v.findViewById(R.id.like_count_text);
                commentCountsText = v.findViewById(R.id.comment_text);
                conversationCommentLine = v.findViewById(R.id.conversation_comment_line);
                // getItemCount at the time the holder is created decides the line under the
                // footer. It isn't looked at again on bind, so a holder created when only the post
                // existed keeps the line hidden.
                if(mContext instanceof ForumDetailActivity) {
                    commentLikeDivider.setVisibility(View.GONE);
                    // More than one item means comments follow the post, so the separator is
                    // shown.
                    if(getItemCount() > 1)
                        conversationCommentLine.setVisibility(View.VISIBLE);
                    else
                        conversationCommentLine.setVisibility(View.GONE);
                } else {
                    commentLikeDivider.setVisibility(View.VISIBLE);
                    conversationCommentLine.setVisibility(View.GONE);
                }

                // The post row's moderation bar uses the same ids as the comment moderation bar.
                moderationLay = v.findViewById(R.id.moderation_layout);
                deleteModeration = v.findViewById(R.id.delete_moderation);
                acceptModeration = v.findViewById(R.id.accept_moderation);
                editModeration = v.findViewById(R.id.edit_moderation);

                CommonUtils.setItemSelectableBackground(mContext,likeBtn);
                CommonUtils.setItemSelectableBackground(mContext,commentBtn);
                CommonUtils.setItemSelectableBackground(mContext,moreBtn);
                CommonUtils.setItemSelectableBackground(mContext,privateCommentImg);

                // The must-read controls that setMandatoryReadView toggles.
                mandatoryReadSubmitLayout = v.findViewById(R.id.mandatory_read_submit_layout);
                mandatoryReadBackgroundLayout = v.findViewById(R.id.background_layout);
                checkIconMandatoryRead = v.findViewById(R.id.check_icon);
                mandatoryDescText = v.findViewById(R.id.mandatory_desc_text);
                submitMandatoryRead = v.findViewById(R.id.submit_mandatory_read);
                mandatoryReadAcknowledgeMessage = v.findViewById(R.id.mandatory_read_acknowledge_message);
            } catch (Exception e){
                PrintStackTrack.printStackTrack(e);
            }
        }

        /**
         * Recursively enables or disables the view and every descendant, depth first.
         */
        public void enableDisableView(View view, boolean enabled) {
            try{
                view.setEnabled(enabled);
                // Only ViewGroups recurse; leaf views are just set.
                if ( view instanceof ViewGroup ){
                    ViewGroup group = (ViewGroup)view;

                    for ( int idx = 0 ; idx < group.getChildCount() ; idx++ ){
                        enableDisableView(group.getChildAt(idx), enabled);
                    }
                }
            }catch (Exception e){
                PrintStackTrack.printStackTrack(e);
            }
        }

















    }

    /**
     * Bridge exposed to page script as JSIf. Its methods run on a WebView background thread, not
     * the main thread. Each takes a JSON string built by the injected script and ignores anything
     * that doesn't start with '{'.
     */
    public class JavasciptIf {
        @JavascriptInterface
        public void loadImg(String url) {
            // Receives {currentImgUrl, imgArray:[{src, name, contentType?, …}]}. When the first
            // image has no fileId, each src's fileId query parameter, if any, is copied in
            // together with the original-size URL from ApiUtils.getOriginalImageUrl. The viewer
            // opens at the index whose src equals currentImgUrl, or 0 if none matches.
            if (url.startsWith("{")) {
                try {
                    org.json.JSONObject json = new org.json.JSONObject(url);
                    String currentArraySrc = json.optString("currentImgUrl", "");
                    // Only the first entry is checked for fileId; if it already has one, no entry
                    // is enriched.
                    if(json.has("imgArray") && json.getJSONArray("imgArray").length() > 0
                            && !json.getJSONArray("imgArray").getJSONObject(0).has("fileId")) {
                        for (int ii = 0; ii < json.getJSONArray("imgArray").length(); ii++) {
                            JSONObject jsonObject = json.getJSONArray("imgArray").getJSONObject(ii);
                            if (!StringUtils.isEmpty(jsonObject.optString("src", ""))) {
                                String modifiedUrl = "";
                                Uri uri = Uri.parse(jsonObject.getString("src"));
                                // Images whose src has no fileId parameter keep only their src.
                                if (uri.getQueryParameter("fileId") != null) {
                                    String fileId = uri.getQueryParameter("fileId");
                                    modifiedUrl = ApiUtils.getOriginalImageUrl(fileId, false);
                                    json.getJSONArray("imgArray").getJSONObject(ii).put("fileId", fileId);
                                    json.getJSONArray("imgArray").getJSONObject(ii).put("downloadUrl", modifiedUrl);
                                }
                            }
                        }
                    }
                    JSONArray imgArray = json.optJSONArray("imgArray");
                    if (imgArray != null && imgArray.length() > 0) {
                        // No shared view is passed, so the viewer opens without a source view to
                        // animate from.
                        new AttachmentUtils((Activity) mContext).imageViewer(imgArray, getPostUsingString(currentArraySrc, imgArray), null, false, false, false, null);
                    }

                } catch (Exception e) {
                    PrintStackTrack.printStackTrack(e);
                }

            }
        }

        @JavascriptInterface
        public void loadVideo(String url) {
            // Opens the single tapped video in the viewer, with the fourth argument true as
            // getAttachments passes for video and audio.
            if (url.startsWith("{")) {
                try {
                    JSONObject json = new JSONObject(url);
                    String currentArraySrc = json.optString("currentVideoUrl", "");
                    JSONArray videoArray = json.optJSONArray("videoArray");
                    if (videoArray != null && videoArray.length() > 0) {
                        // getPostUsingString returns 0 for the single-entry array unless the src
                        // is missing.
                        new AttachmentUtils((Activity) mContext).imageViewer(videoArray, getPostUsingString(currentArraySrc, videoArray), null, true, false, false, null);
                    }
                } catch (Exception e) {
                    PrintStackTrack.printStackTrack(e);
                }
            }
        }

        @JavascriptInterface
        public void loadEmbedFileAndAudio(String fileUrl) {
            // Only the tapped entry (current: fileId, fileName, type) is used; it goes to
            // CommonUtils.downloadFile as a post file (isComment false). fileDetails is not read.
            if (fileUrl.startsWith("{")) {
                try {
                    JSONObject json = new JSONObject(fileUrl);
                    JSONObject fileObj = json.optJSONObject("current");
                    // A payload without current passes null to downloadFile.
                    CommonUtils.downloadFile(mContext, fileObj, false);
                } catch (Exception e) {
                    PrintStackTrack.printStackTrack(e);
                }
            }
        }

        @JavascriptInterface
        public void copyCodeText(String codeText) {
            // Blank code text is ignored; otherwise it goes to the clipboard under the label
            // 'copy' with a confirmation toast.
            if (!StringUtils.isEmpty(codeText)) {
                try {
                    ClipboardManager clipboard = (ClipboardManager) mContext.getSystemService(Context.CLIPBOARD_SERVICE);
                    ClipData clip = ClipData.newPlainText("copy", codeText);
                    clipboard.setPrimaryClip(clip);
                    CommonUtilUI.showToast(mContext.getString(R.string.code_copy_msg));
                }catch(Exception e) {
                    PrintStackTrack.printStackTrack(e);
                }
            }
        }
    }

    /**
     * A ClickableSpan that carries the target for one stretch of text. mode picks which field
     * holds the target and where a tap goes. Built by createClickableString and
     * shareClickableSpan.
     */
    class InternalURLSpan extends ClickableSpan {

        private String mentionedTagsMap;
        private String mentionedUsersMap;
        private String mentionedLinkMap;
        private String mentionedGroupsMap;
        private String shareMentionedGroupsMap;
        /**
         * Matched exactly in most branches and case-insensitively in others. Modes with no branch
         * (botLinkUrl, shareMentionedUserMap) end in the final return and do nothing.
         */
        private String mode;
        private String usersIdMap;
        private String mentionedOrgUserMap;
        /**
         * Set by the builders but not read by onClick.
         */
        private int pos;
        private String botLinkUrl;
        private String text;
        private String clickableType;

        @Override
        public void updateDrawState(TextPaint ds) {
            // Not calling super also skips the default link colour, so the colour comes only from
            // the ForegroundColorSpan set beside each span.
            ds.setUnderlineText(false); // set to false to remove underline
        }

        @Override
        public void onClick(View widget) {
            try {

                // Links and tags mark enableListener false and return right after navigating.
                if (this.mode != null && this.mode.equals("mentionedLinkMap")) {
                    enableListener = false;
                    CommonUtilUI.loadDeepLinking(mentionedLinkMap, (Activity) mContext);
                    return;
                } else if (this.mode != null && this.mode.equals("mentionedTagsMap")) {
                    enableListener = false;
                    redirectToTagStream(mentionedTagsMap);
                    return;
                } else if (this.mode != null && this.mode.equals("mentionedGroupsMap")) {
                    enableListener = false;
                    // A group whose id equals userId, the profile being shown, is not opened, and
                    // the tap falls through doing nothing.
                    if (!mentionedGroupsMap.equalsIgnoreCase(userId)) {
                        redirectingToSelectedGroup(clickableType,mentionedGroupsMap, text);
                        return;
                    }

                } else if (this.mode != null && this.mode.equals("shareMentionedGroupsMap")) {
                    if (!shareMentionedGroupsMap.equalsIgnoreCase(userId)) {
                        redirectingToSelectedGroup(clickableType,shareMentionedGroupsMap, text);
                        return;
                    }
                }  else if (this.mode != null && (this.mode.equalsIgnoreCase("poll") || this.mode.equalsIgnoreCase("status"))) {
                    Intent intent = new Intent(mContext,ForumDetailActivity.class);
                    intent.putExtra("viewType","Details");
                    intent.putExtra("streamId",usersIdMap);
                    intent.putExtra("singleStreamType","My feed");
                    mContext.startActivity(intent);
                    ((Activity)mContext).overridePendingTransition(R.anim.zoom_in, R.anim.zoom_in);
                    return;
                } else if (this.mode != null && this.mode.equalsIgnoreCase("username")) {
                    // The viewer's own id and '-1' don't open a profile.
                    if (usersIdMap.equalsIgnoreCase(userId) || usersIdMap.equalsIgnoreCase("-1")) {
                        return;
                    } else {
                        loadProfileActivity(usersIdMap,text,widget);
                    }

                } else if (this.mode != null && this.mode.equalsIgnoreCase("mentionedUsersMap")) {
                    // A mentioned user always opens, even the viewer; loadProfileActivity still
                    // skips '-1'.
                    loadProfileActivity(mentionedUsersMap,text,widget);
                    return;
                } else if (this.mode != null && this.mode.equalsIgnoreCase("group")) {
                    if (!usersIdMap.equalsIgnoreCase(userId)) {
                        redirectingToSelectedGroup(clickableType,usersIdMap, text);
                        return;
                    }
                } else if (this.mode != null && (this.mode.equalsIgnoreCase("count"))) {
                    if (mContext instanceof ForumDetailActivity) {
                        ((ForumDetailActivity) mContext).loadLikedListMembers(usersIdMap, clickableType);
                    }
                } else {
                    // Any other or null mode ignores the tap.
                    return;
                }
            } catch (Exception e) {
                PrintStackTrack.printStackTrack(e);
            }
        }
    }

    /**
     * A ReplacementSpan that draws its text inside a rounded outline in event_started_color at
     * comment_label_size.
     */
    public static class BorderedSpan extends ReplacementSpan {

        /**
         * Both paints use STROKE style, so the round rectangle is drawn as an outline only.
         */
        final Paint mPaintBorder = new Paint();
        final Paint mPaintBackground = new Paint();
        Resources resources;
        int mWidth;
        int mTextColor;

        /**
         * Colours are read once at construction; the resources are kept for the text size in draw.
         */
        public BorderedSpan(Context context) {
            super();
            try {
                // A 4px stroke for the outer border.
                mPaintBorder.setStyle(Paint.Style.STROKE);
                mPaintBorder.setStrokeWidth(4f);
                mPaintBorder.setAntiAlias(true);

                mPaintBackground.setStyle(Paint.Style.STROKE);
                mPaintBackground.setAntiAlias(true);

                resources = context.getResources();

                // Border, background and text all use the same colour resource.
                mPaintBackground.setColor(resources.getColor(R.color.event_started_color, null));
                mPaintBorder.setColor(resources.getColor(R.color.event_started_color, null));
                mTextColor = resources.getColor(R.color.event_started_color, null);

            }catch(Exception e) {
                PrintStackTrack.printStackTrack(e);
            }
        }

        @Override
        public int getSize(Paint paint, CharSequence text, int start, int end, Paint.FontMetricsInt fm) {
            try {
                // The width is measured with the paint passed in, before draw changes its size. fm
                // is left alone, so line height is unchanged.
                mWidth = (int) paint.measureText(text, start, end);
            }catch(Exception e) {
                PrintStackTrack.printStackTrack(e);
            }
            // If measuring throws, the width from the previous call is returned.
            return mWidth;
        }

        @Override
        public void draw(Canvas canvas, CharSequence text, int start, int end, float x, int top,
                         int y, int bottom, Paint paint) {
            try {
                // The outline starts 10px after x and spans to the measured width; the same
                // rectangle is stroked with both paints.
                canvas.drawRoundRect(x + 10, top, x + mWidth, bottom, 2f, 2f, mPaintBorder);
                canvas.drawRoundRect(x + 10, top, x + mWidth, bottom, 2f, 2f, mPaintBackground);

                // Changes the colour and size of the paint handed in by the layout, which the text
                // drawn next uses.
                paint.setColor(mTextColor);
                paint.setTextSize(resources.getDimensionPixelSize(R.dimen.comment_label_size));
                // The text starts 15px after x and its baseline is raised 2px.
                canvas.drawText(text, start, end, x + 15, y - 2, paint);
            }catch(Exception e) {
                PrintStackTrack.printStackTrack(e);
            }
        }
    }

    /**
     * Three states: canShowMustRead shows the checkbox and submit button, canShowMustReadSuccess
     * shows the acknowledgement, and anything else hides both. Submitting requires the box ticked,
     * then calls markStreamAsRead, and on success switches the row to the acknowledged state,
     * finding it by id.
     */
    private void setMandatoryReadView(ViewHolder holderReference, final JSONObject itemObj){
        try{
            // canShowMustRead takes priority over the success flag when both are true.
            if(itemObj.has("canShowMustRead") && itemObj.getBoolean("canShowMustRead")){
                // A one-element array lets the checkbox listener and submit click share a flag,
                // since the lambdas can't reassign a local. It starts false on each bind even if
                // the box shows as ticked.
                boolean[] isRadioButtonChecked = new boolean[1];
                holderReference.mandatoryReadAcknowledgeMessage.setVisibility(View.GONE);
                holderReference.mandatoryReadSubmitLayout.setVisibility(View.VISIBLE);
                // Button text, description and colour are optional; missing keys keep the layout's
                // defaults.
                if(itemObj.has("mustRead")){
                    JSONObject mustReadObj = itemObj.getJSONObject("mustRead");
                    if(mustReadObj.has("buttonText")){
                        holderReference.submitMandatoryRead.setText(mustReadObj.getString("buttonText"));
                    }
                    if(mustReadObj.has("description")){
                        holderReference.mandatoryDescText.setText(mustReadObj.getString("description"));
                    }
                    // CommonUtils.getMandatoryReadColorCodes returns a table keyed by index
                    // strings.
                    JSONObject mandatoryReadColorCodes = CommonUtils.getMandatoryReadColorCodes();
                    if(mustReadObj.has("color")){
                        try{
                            // color is 1-based, so color 3 reads the entry keyed '2'. The same
                            // code gets an E6 alpha prefix for the button and 30 for the
                            // background, both in Color.parseColor's #AARRGGBB form.
                            String colorCode = mandatoryReadColorCodes.getString("" + (mustReadObj.optInt("color", 0)-1));
                            int textColor = Color.parseColor("#E6" + colorCode);
                            int bgColor = Color.parseColor("#30" + colorCode);
                            holderReference.mandatoryReadBackgroundLayout.setBackgroundColor(bgColor);
                            holderReference.submitMandatoryRead.setBgColor(textColor);
                        }catch (Exception e){
                            PrintStackTrack.printStackTrack(e);
                        }
                    }
                }

                // Replaces any listener from a previous bind, so only the current bind's flag
                // changes.
                holderReference.checkIconMandatoryRead.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                    @Override
                    public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                        isRadioButtonChecked[0] = b;
                    }
                });

                holderReference.submitMandatoryRead.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // Nothing is sent until the box is ticked; otherwise a toast asks for it.
                        if(isRadioButtonChecked[0]){
                            Bundle bundle = new Bundle();
                            bundle.putString("scopeID", AppController.getInstance().getCurrentScopeId());
                            bundle.putString("streamId", itemObj.optString("id"));
                            String requestUrl = ConnectAPIHandler.INSTANCE.markStreamAsRead(bundle);

                            // The response comes back as a raw string and is parsed only when it
                            // looks like a JSON object.
                            ApiUtils.commonExecutionAPIMethod(mContext, "markStreamAsRead",requestUrl,(String success) -> {
                                try {
                                    // Any other text is ignored without feedback.
                                    if (success.startsWith("{") && success.endsWith("}")){
                                        JSONObject jsonObject = new JSONObject(success);
                                        try {
                                            if (jsonObject.has("markStreamAsRead") && jsonObject.getJSONObject("markStreamAsRead").optString("result","").equalsIgnoreCase("success")){
                                                // The row is found again by id, because its position
                                                // may have changed while the request ran.
                                                int pos = getPosUsingStreamId(itemObj.optString("id"));
                                                if(pos >= 0 && pulseJsonArray != null && pulseJsonArray.length() > 0){
                                                    pulseJsonArray.getJSONObject(pos).put("canShowMustReadSuccess", true);
                                                    pulseJsonArray.getJSONObject(pos).put("canShowMustRead", false);
                                                    notifyItemChangedWithHandler(pos);
                                                }
                                            }
                                        }catch (Exception e){
                                            PrintStackTrack.printStackTrack(e);
                                        }
                                    }
                                } catch (Exception e) {
                                    PrintStackTrack.printStackTrack(e);
                                }
                            });
                        } else {
                            // The request is never sent without the tick.
                            Toast.makeText(mContext, mContext.getString(R.string.please_select_check_box), Toast.LENGTH_SHORT).show();
                        }
                    }
                });
            } else if (itemObj.has("canShowMustReadSuccess") && itemObj.getBoolean("canShowMustReadSuccess")){
                // The acknowledgement replaces the submit layout once the post has been marked
                // read.
                holderReference.mandatoryReadAcknowledgeMessage.setVisibility(View.VISIBLE);
                holderReference.mandatoryReadSubmitLayout.setVisibility(View.GONE);
            } else {
                // Holders without the must-read views, where the lookups found nothing, are
                // skipped.
                if (holderReference.mandatoryReadAcknowledgeMessage != null) {
                    holderReference.mandatoryReadAcknowledgeMessage.setVisibility(View.GONE);
                    holderReference.mandatoryReadSubmitLayout.setVisibility(View.GONE);
                }
            }
        }
        catch (Exception e){
            PrintStackTrack.printStackTrack(e);
        }
    }

    /**
     * Stores the id on row 0 and redraws pos; commonCodeForUserDetailAndBottomView then highlights
     * the matching row.
     */
    public void setAndHighlightComment(String commentId, int pos){
        try {
            // Kept on the post row so every later bind can compare against it.
            pulseJsonArray.getJSONObject(0).put("highlightCommentId", commentId);
            notifyItemChangedWithHandler(pos);
        } catch (JSONException e) {
            PrintStackTrack.printStackTrack(e);
        }
    }

    //API calling for detecting post language  using position
    public void translateViewCallUsingPos(final int pos){
        try {
            // -1 is what the holder position getters return for a detached holder.
            if (pos == -1)
                return;
            //null check
            if(pulseJsonArray != null && pulseJsonArray.get(pos) instanceof JSONObject) {
                // Only rows not yet marked canTranslate are sent for detection. The callback sets
                // canTranslate to true whatever the result, so detection runs at most once per row
                // per data load. The row is redrawn only when the detected language differs from
                // the user's.
                if (!pulseJsonArray.getJSONObject(pos).optBoolean("canTranslate")){
                        TranslateContent content = new TranslateContent();
                        // TranslateContent.detectContentLanguageForPost receives the whole row
                        // object and reports back with the post id.
                        content.detectContentLanguageForPost(mContext, pulseJsonArray.getJSONObject(pos), new DetectLanguageCallBack() {
                            @Override
                            public void onLanguageDetected(String languageCode, String postId) {
                                try {
                                    // The row is found again by post id, because positions may
                                    // shift while detection runs.
                                    int pos = getPosUsingStreamId(postId);
                                    if (pos != -1) {
                                        pulseJsonArray.getJSONObject(pos).put("canTranslate", true);
                                        // An empty or 'null' language leaves isTranslateDetected
                                        // unset, so the translate bar never shows for the row.
                                        if (!TextUtils.isEmpty(languageCode) && !languageCode.equalsIgnoreCase("null")) {
                                            pulseJsonArray.getJSONObject(pos).put("isTranslateDetected", true);
                                            pulseJsonArray.getJSONObject(pos).put("translateLangCode", languageCode);
                                            //check user default language and then refresh list item if only the value not equal to  user default
                                            if (!languageCode.equalsIgnoreCase(CommonUtils.getUserLanguage())) {
                                                notifyItemChanged(pos);
                                            }
                                        }
                                    }
                                } catch (JSONException e) {
                                    PrintStackTrack.printStackTrack(e);
                                }
                            }

                            @Override
                            public void onTranslationNotNeeded(String postId) {
                            }
                        });
                    }

            }
        } catch (Exception e) {
            PrintStackTrack.printStackTrack(e);
        }
    }

    /**
     * Shows the private-comment icon when the item has private comments. A tap opens
     * PrivateCommentsActivity for this item's id, using row 0's type and userDetails, with request
     * code 48.
     */
    private void setPrivateComment(ViewHolder holderReference, JSONObject jsonObject, int position) {
        try {
            // Both the key and a positive count are needed.
            if (jsonObject.has("privateCommentCount") && jsonObject.optInt("privateCommentCount", 0) > 0) {
                holderReference.privateCommentImg.setVisibility(View.VISIBLE);
                holderReference.privateCommentImg.setOnClickListener(view -> {
                    try {
                        Intent intent = new Intent(mContext, PrivateCommentsActivity.class);
                        // The type always comes from row 0, the post.
                        intent.putExtra("streamType",pulseJsonArray.getJSONObject(0).optString("type"));
                        intent.putExtra("streamId", jsonObject.optString("id"));
                        if (pulseJsonArray.getJSONObject(0).has("userDetails")) {
                            intent.putExtra("userDetails", pulseJsonArray.getJSONObject(0).optJSONObject("userDetails").toString());
                        }
                        ((Activity) mContext).startActivityForResult(intent, 48);
                        JanalyticsUtil.trackEvent("Private_comment_clicked", "PrivateComments");
                    }catch (Exception e){
                        PrintStackTrack.printStackTrack(e);
                    }
                });

            } else {
                holderReference.privateCommentImg.setVisibility(View.GONE);
            }
        }catch (Exception e) {
            PrintStackTrack.printStackTrack(e);
        }
    }

    /**
     * Turns a reason or name text into a SpannableString with clickable, styled ranges. Editable
     * private posts and private events get a trailing add icon that opens UserPartitionActivity
     * loaded with the current recipients. Then either the share mention maps (when there is no
     * postReasonMap or qualifyingMap) or the reason map are applied. Returns null on any error,
     * which setText shows as empty.
     */
    private SpannableString shareClickableSpan(int position, String feed_text, JSONObject sharedPdcObj, boolean isQualifyingMap) {
        SpannableString span = null;
        try {

            String txt = feed_text;
            // && binds tighter than ||, so this reads: (not qualifying and editable and private)
            // or private event. A private event gets the icon even on the qualifying line.
            if (!isQualifyingMap && sharedPdcObj.has("canEdit") && sharedPdcObj.getBoolean("canEdit") && sharedPdcObj.has("isPrivate") && sharedPdcObj.getBoolean("isPrivate") ||
                    (sharedPdcObj.has("isPrivateEvent") && sharedPdcObj.getBoolean("isPrivateEvent"))) {
                // Two spaces are appended and the last one is covered by the icon, leaving one
                // space between text and icon. 'Ann shared' (10 characters) becomes 12, with the
                // icon over index 11.
                txt = feed_text + "  ";
                SpannableString ss = new SpannableString(txt);
                // An ImageSpan subclass, so the drawable can be repositioned in draw.
                ImageSpan imageSpan = new ImageSpan(mContext, R.drawable.ic_feed_add_circle_outline) {
                    @Override
                    public void draw(Canvas canvas, CharSequence text, int start, int end, float x, int top, int y, int bottom, Paint paint) {
                        Drawable drawable = getDrawable();
                        canvas.save();
                        // The icon is aligned to the line bottom, then lifted by half the font
                        // descent. With bottom 60, drawable bottom 40 and descent 8, the
                        // translation is 60 - 40 - 4 = 16.
                        int transY = bottom - drawable.getBounds().bottom - (paint.getFontMetricsInt().descent) / 2;
                        canvas.translate(x, transY);
                        drawable.draw(canvas);
                        canvas.restore();
                    }
                };
                // The icon and the click span below cover the same last character, so tapping the
                // icon triggers the click.
                ss.setSpan(imageSpan, txt.length() - 1, txt.length(), 0x01);

                // The click builds the recipient state UserPartitionActivity needs: list type
                // (event invitees or status), edit flags, row position, stream id, current counts
                // and ids to exclude.
                ss.setSpan(new ClickableSpan() {
                    @Override
                    public void onClick(View widget) {
                        try {
                            Intent users = new Intent(mContext, UserPartitionActivity.class);
                            users.putExtra("usersListType", sharedPdcObj.has("type") && sharedPdcObj.getString("type").equalsIgnoreCase("EVENT") ?
                                    UserPartitionActivity.Type.EVENT_INVITEES.toString() : UserPartitionActivity.Type.STATUS.toString());
                            users.putExtra("isCreateMode", true);
                            users.putExtra("isEditMode", true);
                            users.putExtra("isAdmin", true);
                            users.putExtra("position", position);
                            users.putExtra("streamId", sharedPdcObj.getString("id"));

                            JSONObject countObject = new JSONObject();
                            // sharedPeople is split back into users and partitions by each entry's
                            // isGroup flag; an entry without isGroup throws and the activity isn't
                            // opened.
                            if (sharedPdcObj.has("sharedPeople")) {
                                JSONArray userDetails = new JSONArray();
                                JSONArray partitions = new JSONArray();
                                for (int i = 0; i < sharedPdcObj.getJSONArray("sharedPeople").length(); i++) {
                                    // Groups go into partitions and everyone else into
                                    // userDetails, mirroring how addPrivateSharedList joined them.
                                    if (sharedPdcObj.getJSONArray("sharedPeople").getJSONObject(i).getBoolean("isGroup")) {
                                        partitions.put(sharedPdcObj.getJSONArray("sharedPeople").getJSONObject(i));
                                    } else {
                                        userDetails.put(sharedPdcObj.getJSONArray("sharedPeople").getJSONObject(i));
                                    }
                                }
                                countObject.put("userDetails", userDetails);
                                countObject.put("partitions", partitions);
                                countObject.put("userCount", userDetails.length());
                                countObject.put("groupCount", partitions.length());
                            }
                            users.putExtra("countObject", countObject.toString());
                            // sharedMembers and sharedGroups, when present, replace the lists in
                            // countObject before the ids are collected below.
                            if (sharedPdcObj.has("sharedMembers")) {
                                countObject.put("userDetails", sharedPdcObj.getJSONArray("sharedMembers"));
                                countObject.put("userCount", sharedPdcObj.getJSONArray("sharedMembers").length());
                            }

                            if (sharedPdcObj.has("sharedGroups")) {
                                countObject.put("partitions", sharedPdcObj.getJSONArray("sharedGroups"));
                                countObject.put("groupCount", sharedPdcObj.getJSONArray("sharedGroups").length());
                            }
                            // Everyone already included goes into outOfListIds, using id and
                            // falling back to zuid.
                            ArrayList<String> outOfListIds = new ArrayList<>();
                            if (countObject.has("userDetails")) {
                                for (int i = 0; i < countObject.getJSONArray("userDetails").length(); i++) {
                                    outOfListIds.add(countObject.getJSONArray("userDetails").getJSONObject(i).optString("id", countObject.getJSONArray("userDetails").getJSONObject(i).optString("zuid", "")));
                                }
                            }
                            if (countObject.has("partitions")) {
                                for (int i = 0; i < countObject.getJSONArray("partitions").length(); i++) {
                                    outOfListIds.add(countObject.getJSONArray("partitions").getJSONObject(i).optString("id", countObject.getJSONArray("partitions").getJSONObject(i).optString("zuid", "")));
                                }
                            }
                            users.putExtra("outOfListIds", outOfListIds);
                            // The result comes back to the activity with request code 4.
                            if (mContext instanceof ForumDetailActivity) {
                                ((ForumDetailActivity) mContext).startActivityForResult(users, 4);
                            }
                        } catch (Exception e) {
                            PrintStackTrack.printStackTrack(e);
                        }
                    }
                }, txt.length() - 1, txt.length(), 0x01);
                span = ss;
            } else {
                // Without the icon the text is wrapped as is.
                span = new SpannableString(feed_text);
            }


            // The share mention maps apply only when neither postReasonMap nor qualifyingMap is
            // set; otherwise the reason branch below runs.
            if ((!sharedPdcObj.has("postReasonMap") || sharedPdcObj.get("postReasonMap") == null) && (!sharedPdcObj.has("qualifyingMap") || sharedPdcObj.get("qualifyingMap") == null)) {
                // For shared stream
                HashMap<String, String> usersIdMap = new HashMap<String, String>();

                //================================= Mentioned status users =================================//
                if (sharedPdcObj.has("shareMentionedUserMap") && sharedPdcObj.get("shareMentionedUserMap") != null) {
                    // The map may be a HashMap or its string form; either way the same variable is
                    // reused for the group map below.
                    if (sharedPdcObj.get("shareMentionedUserMap") instanceof HashMap) {
                        usersIdMap = (HashMap<String, String>) sharedPdcObj.get("shareMentionedUserMap");
                    } else {
                        usersIdMap = CommonUtils.StringToHashMap(sharedPdcObj.get("shareMentionedUserMap").toString());
                    }
                    HashMap<String, String> finalUsersIdMap = usersIdMap;
                    for (Map.Entry<String, String> entry : usersIdMap.entrySet()) {


                        String mentionString = entry.getKey();

                        Pattern pattern = Pattern.compile(Pattern.quote(mentionString));
                        // Matching runs on txt, which may end with the two added spaces; the
                        // offsets line up with span because both hold the same characters.
                        Matcher matcher = pattern.matcher(txt);

                        // Every occurrence of a name is styled and linked.
                        while (matcher.find()) {
                            int matchStart = matcher.start();
                            int matchEnd = matcher.end();

                            InternalURLSpan urlSpan = new InternalURLSpan();
                            // The id is looked up by the matched text, which equals the key
                            // because the pattern is literal.
                            urlSpan.usersIdMap = (finalUsersIdMap.get(txt.substring(matchStart, matchEnd)));
                            urlSpan.text = txt.substring(matchStart, matchEnd);
                            urlSpan.mode = "shareMentionedUserMap";

                            // The bold font file is loaded again for each match, but only
                            // tf.getStyle() is used, so StyleSpan gets the style flag the font
                            // reports, not the font itself.
                            Typeface tf = Typeface.createFromAsset(mContext.getAssets(), "fonts/" + mContext.getResources().getString(R.string.bold_font));
                            StyleSpan boldSpan = new StyleSpan(tf.getStyle());
                            // 33 is Spanned.SPAN_EXCLUSIVE_EXCLUSIVE, so the styling doesn't
                            // spread to text typed at the edges.
                            span.setSpan(boldSpan, matchStart, matchEnd, 33);
                            span.setSpan(urlSpan, matchStart, matchEnd, 33);

                            span.setSpan(new ForegroundColorSpan(mContext.getResources().getColor(R.color.status_text_color, null)), matchStart, matchEnd, 33);
                        }

                    }
                }


                //================================= Mentioned groups =================================//
                if (sharedPdcObj.has("shareMentionedGroupsMap") && sharedPdcObj.get("shareMentionedGroupsMap") != null) {
                    // Group mentions use mode shareMentionedGroupsMap, which opens the group
                    // unless its id equals userId.
                    if (sharedPdcObj.get("shareMentionedGroupsMap") instanceof HashMap) {
                        usersIdMap = (HashMap<String, String>) sharedPdcObj.get("shareMentionedGroupsMap");
                    } else {
                        usersIdMap = CommonUtils.StringToHashMap(sharedPdcObj.get("shareMentionedGroupsMap").toString());
                    }


                    HashMap<String, String> finalUsersIdMap = usersIdMap;
                    for (Map.Entry<String, String> entry : usersIdMap.entrySet()) {

                        String mentionString = entry.getKey();

                        Pattern pattern = Pattern.compile(Pattern.quote(mentionString));
                        Matcher matcher = pattern.matcher(txt);

                        while (matcher.find()) {
                            int matchStart = matcher.start();
                            int matchEnd = matcher.end();

                            // The group id goes in shareMentionedGroupsMap, the field that mode
                            // reads.
                            InternalURLSpan urlSpan = new InternalURLSpan();
                            urlSpan.shareMentionedGroupsMap = (finalUsersIdMap.get(txt.substring(matchStart, matchEnd)));
                            urlSpan.text = txt.substring(matchStart, matchEnd);

                            Typeface tf = Typeface.createFromAsset(mContext.getAssets(), "fonts/" + mContext.getResources().getString(R.string.bold_font));
                            StyleSpan boldSpan = new StyleSpan(tf.getStyle());
                            span.setSpan(boldSpan, matchStart, matchEnd, 33);

                            urlSpan.mode = "shareMentionedGroupsMap";
                            span.setSpan(urlSpan, matchStart, matchEnd, 33);

                            span.setSpan(new ForegroundColorSpan(mContext.getResources().getColor(R.color.status_text_color, null)), matchStart, matchEnd, 33);
                        }

                    }

                }


            } else {
                // For reason type stream
                HashMap<String, String> usersIdMap = null;
                // The qualifying line uses qualifyingMap; the reason line uses postReasonMap.
                if (isQualifyingMap) {
                    if (sharedPdcObj.get("qualifyingMap") instanceof HashMap) {
                        usersIdMap = (HashMap<String, String>) sharedPdcObj.get("qualifyingMap");
                    } else {
                        usersIdMap = CommonUtils.StringToHashMap(sharedPdcObj.get("qualifyingMap").toString());
                    }
                } else {
                    if (sharedPdcObj.get("postReasonMap") instanceof HashMap) {
                        usersIdMap = (HashMap<String, String>) sharedPdcObj.get("postReasonMap");
                    } else {
                        usersIdMap = CommonUtils.StringToHashMap(sharedPdcObj.get("postReasonMap").toString());
                    }
                }


                HashMap<String, String> finalUsersIdMap = usersIdMap;
                // Each key has the form 'text$type', e.g. 'Ann$username'. A key without '$' makes
                // mentionString[1] throw and the whole span comes back null, and a name that
                // itself contains '$' splits too early.
                for (Map.Entry<String, String> entry : usersIdMap.entrySet()) {

                    // Keys have the form "<text>$<type>"
                    String[] mentionString = entry.getKey().split("\\$");
                    // Only the text part is matched against txt.
                    String key = mentionString[0];
                    String type = mentionString[1];

                    // Quoted so characters in names match literally.
                    Pattern pattern = Pattern.compile(Pattern.quote(key));
                    Matcher matcher = pattern.matcher(txt);

                    while (matcher.find()) {
                        int matchStart = matcher.start();
                        int matchEnd = matcher.end();


                        InternalURLSpan urlSpan = new InternalURLSpan();
                        // The id is looked up by the full 'text$type' key, so one display name can
                        // carry different targets for different types.
                        urlSpan.usersIdMap = (finalUsersIdMap.get(entry.getKey()));
                        urlSpan.text = key;
                        urlSpan.mode = type;

                        // User and bot names are bold in the username colour; the other types use
                        // the mention colour without bold.
                        if (type.equalsIgnoreCase("username") || type.equalsIgnoreCase("botname")) {
                            Typeface tf = Typeface.createFromAsset(mContext.getAssets(), "fonts/" + mContext.getResources().getString(R.string.bold_font));
                            StyleSpan boldSpan = new StyleSpan(tf.getStyle());
                            span.setSpan(boldSpan, matchStart, matchEnd, 33);
                            span.setSpan(urlSpan, matchStart, matchEnd, 33);
                            span.setSpan(new ForegroundColorSpan(mContext.getResources().getColor(R.color.feed_username, null)), matchStart, matchEnd, 33);

                        } else if (type.equalsIgnoreCase("group") || type.equalsIgnoreCase("manual")
                                || type.equalsIgnoreCase("comment") || type.equalsIgnoreCase("status") || type.equalsIgnoreCase("poll") || type.equalsIgnoreCase("count")) {
                            // For these types the span is linked first, so the overrides below
                            // only change its target.
                            span.setSpan(urlSpan, matchStart, matchEnd, 33);
                            span.setSpan(new ForegroundColorSpan(mContext.getResources().getColor(R.color.mention_txt_color, null)), matchStart, matchEnd, 33);
                            // A group link carries the item's groupType as clickableType, which
                            // redirectingToSelectedGroup passes on as the activity type.
                            if (type.equalsIgnoreCase("group") && sharedPdcObj.has("groupType") && !StringUtils.isEmpty(sharedPdcObj.getString("groupType"))) {
                                urlSpan.clickableType = sharedPdcObj.getString("groupType");
                            } else {
                                // A manual link's target is replaced by manualHashValue when that
                                // is non-empty.
                                if (type.equalsIgnoreCase("manual") && sharedPdcObj.has("manualHashValue") && (!sharedPdcObj.getString("manualHashValue").equalsIgnoreCase(""))) {
                                    urlSpan.usersIdMap = sharedPdcObj.getString("manualHashValue");
                                }
                            }

                        }
                        // A count link targets countHashValue when set. For private items the list
                        // is event invitees (EVENT) or stream members (when shared members or
                        // groups exist); otherwise the item's own type is used as the list kind.
                        if (type.equalsIgnoreCase("count")) {
                            if (sharedPdcObj.has("countHashValue") && (!sharedPdcObj.getString("countHashValue").equalsIgnoreCase(""))) {
                                urlSpan.usersIdMap = sharedPdcObj.getString("countHashValue");
                            }
                            // A private non-event item without sharedMembers or sharedGroups
                            // leaves clickableType unset.
                            if (sharedPdcObj.has("isPrivate") && sharedPdcObj.getBoolean("isPrivate")) {
                                if (sharedPdcObj.has("type") && sharedPdcObj.getString("type").equalsIgnoreCase("EVENT")) {
                                    urlSpan.clickableType = "eventInvitees";
                                } else if (sharedPdcObj.has("sharedMembers") || sharedPdcObj.has("sharedGroups")) {
                                    urlSpan.clickableType = "streamMembers";
                                }
                            } else {
                                // Public items use their type string as the list kind for
                                // loadLikedListMembers.
                                urlSpan.clickableType = sharedPdcObj.getString("type");
                            }
                        }
                    }


                }
                // Only the first '[BOT]' marker is shrunk to 12sp; 0x11 is
                // Spanned.SPAN_INCLUSIVE_EXCLUSIVE.
                if (txt != null && txt.contains("[BOT]")) {
                    try {
                        // Its own try keeps a failure here from discarding the spans already
                        // built.
                        span.setSpan(
                                new AbsoluteSizeSpan(mContext.getResources().getDimensionPixelSize(R.dimen.font_12sp)),
                                txt.indexOf("[BOT]"),
                                txt.indexOf("[BOT]") + "[BOT]".length(),
                                0x11
                        );
                    } catch (Exception e) {
                        PrintStackTrack.printStackTrack(e);
                    }
                }

            }

        } catch (Exception ex) {
            PrintStackTrack.printStackTrack(ex);
            // Callers pass the null straight to setText, which shows empty text.
            return null;
        }
        return span;

    }

    /**
     * Opens ProfileDetailActivity for user_id; '-1' ids are ignored. partitionId is sent as
     * selectedPartitionName, and callers pass a display name there.
     */
    public void loadProfileActivity(String user_id, String partitionId, View view) {
        try {
            // '-1' marks an author without a profile, as the avatar and name click handlers also
            // check.
            if (user_id.equals("-1"))
                return;
            Intent profileIntent = new Intent(mContext, ProfileDetailActivity.class);
            profileIntent.putExtra("user_id", user_id);
            // The view is not used for a shared-element transition; both branches start the
            // activity the same way.
            profileIntent.putExtra("selectedPartitionName", partitionId);
            if (view != null) {

                mContext.startActivity(profileIntent);
            } else {
                mContext.startActivity(profileIntent);
            }
        } catch (Exception exception) {
            PrintStackTrack.printStackTrack(exception);
        }
    }

    /**
     * Sends a like with a chosen reaction index (likeType) without toggling. name in the view's
     * tag object picks the stream ('common') or comment endpoint. Offline it does nothing.
     */
    private void likeReactionView(View view, ViewHolder holder, JSONObject streamObj, int position, int likedReaction) {
        try {
            // The tapped view must carry the tag object set by setLikeResult; a different tag
            // makes the cast or getString throw, and nothing is sent.
            JSONObject likeReactionObj = (JSONObject) view.getTag();
            if (NetworkUtil.isInternetavailable(mContext)) {
                String streamId = streamObj.getString("id");
                // Stream likes put the id under streamId; comment likes put it under commentId.
                if (likeReactionObj.getString("name").equalsIgnoreCase("common")) {
                    Bundle bundle = new Bundle();
                    bundle.putString("scopeID", AppController.getInstance().getCurrentScopeId());
                    bundle.putString("streamId", streamId);
                    // -1 means no specific reaction, so likeType is left out.
                    if (likedReaction != -1) {
                        bundle.putInt("likeType", likedReaction);
                    }
                    updateLikes("likeStream", ConnectAPIHandler.INSTANCE.getLikeStreamUrl(bundle), holder, streamObj, position, view);

                } else {
                    Bundle bundle = new Bundle();
                    bundle.putString("scopeID", AppController.getInstance().getCurrentScopeId());
                    bundle.putString("commentId", streamId);
                    if (likedReaction != -1) {
                        bundle.putInt("likeType", likedReaction);
                    }
                    updateLikes("likeComment", ConnectAPIHandler.INSTANCE.likeComment(bundle), holder, streamObj, position, view);
                }
            }
        } catch (Exception exception) {
            PrintStackTrack.printStackTrack(exception);

        }
    }

    /**
     * Toggles a like. If liketv is set it sends unlike; otherwise it sets liketv, adds one to
     * thumbtvNo and sends like, with likeType when a reaction index is given. With thumbtvNo 4 and
     * no like yet, the count becomes 5 and stays 5, because updateLikes only overwrites it when
     * liketv was false.
     */
    private void likeStreamAction(View view, ViewHolder holder, JSONObject streamObj, int position, int likedReaction) {
        try {
            if (likedReaction == -1) {
                // A plain like disables the button to block double taps. Re-enabling it is left to
                // updateLikes, or done below when offline.
                view.setEnabled(false);
            }
            // The tag object's name decides stream or comment; see setLikeResult.
            JSONObject likeReactionObj = (JSONObject) view.getTag();
            if (NetworkUtil.isInternetavailable(mContext)) {
                String streamId = streamObj.getString("id");
                // liketv reflects the state before this tap.
                if (streamObj.has("liketv") && streamObj.getBoolean("liketv")) {
                    String unlikeUrl;
                    String unlikeAction;
                    if (likeReactionObj.getString("name").equalsIgnoreCase("common")) {
                        Bundle bundle = new Bundle();
                        bundle.putString("scopeID", AppController.getInstance().getCurrentScopeId());
                        bundle.putString("streamId", streamId);

                        unlikeUrl = ConnectAPIHandler.INSTANCE.getUnLikeStreamUrl(bundle);
                        unlikeAction = "unlikeStream";

                    } else {
                        Bundle bundle = new Bundle();
                        bundle.putString("scopeID", AppController.getInstance().getCurrentScopeId());
                        bundle.putString("commentId", streamId);
                        unlikeUrl = ConnectAPIHandler.INSTANCE.unlikeComment(bundle);
                        unlikeAction = "unlikeComment";
                    }
                    // liketv is cleared before the request, and the count comes from the server
                    // response in updateLikes.
                    streamObj.put("liketv", false);
                    updateLikes(unlikeAction, unlikeUrl, holder, streamObj, position, view);
                } else {
                    // The like is shown at once; updateLikes re-enables the view when the request
                    // ends.
                    streamObj.put("liketv", true);
                    // optInt with default 0 means a missing count becomes 1.
                    streamObj.put("thumbtvNo", streamObj.optInt("thumbtvNo", 0) + 1);

                    if (likeReactionObj.getString("name").equalsIgnoreCase("common")) {
                        Bundle bundle = new Bundle();
                        bundle.putString("scopeID", AppController.getInstance().getCurrentScopeId());
                        bundle.putString("streamId", streamId);
                        if (likedReaction != -1) {
                            bundle.putInt("likeType", likedReaction);
                        }

                        updateLikes("likeStream", ConnectAPIHandler.INSTANCE.getLikeStreamUrl(bundle), holder, streamObj, position, view);

                    } else {
                        Bundle bundle = new Bundle();
                        bundle.putString("scopeID", AppController.getInstance().getCurrentScopeId());
                        bundle.putString("commentId", streamId);
                        if (likedReaction != -1) {
                            bundle.putInt("likeType", likedReaction);
                        }

                        updateLikes("likeComment", ConnectAPIHandler.INSTANCE.likeComment(bundle), holder, streamObj, position, view);
                    }
                }
            } else {
                // Offline the view is re-enabled straight away and no local state changes.
                setToastMessage(mContext.getResources().getString(R.string.network_not_available));
                view.setEnabled(true);
            }
        } catch (Exception exception) {
            PrintStackTrack.printStackTrack(exception);

        }
    }

    /**
     * Shows 'N views' when viewCount is above 0. A tap opens the unique-viewer list only if
     * uniqueViewCount is above 0. The holder is kept in the tag so the click reads the row at its
     * current position. Exceptions are swallowed silently.
     */
    private void setViewCount(ViewHolder holder, JSONObject streamObj) {
        try {
            // A zero or missing count hides the label.
            if (streamObj.optInt("viewCount", 0) > 0) {
                holder.postViewCount.setVisibility(View.VISIBLE);
                // The click handler reads the holder back from this tag to find the current row.
                holder.postViewCount.setTag(holder);
                int viewCount = streamObj.optInt("viewCount", 0);
                holder.postViewCount.setText(viewCount + " " + mContext.getString(R.string.views));
                holder.postViewCount.setOnClickListener(view -> {
                    try {
                        if (view.getTag() instanceof ViewHolder) {
                            ViewHolder viewHolder = (ViewHolder) view.getTag();
                            JSONObject streamObj1 = pulseJsonArray.getJSONObject(viewHolder.getBindingAdapterPosition());
                            // The list opens only when there are unique viewers to show.
                            if (streamObj1.optInt("uniqueViewCount", 0) > 0) {
                                Intent uniqueViewedList = new Intent(mContext, UniqueViewedListActivity.class);
                                uniqueViewedList.putExtra("streamId", streamObj1.getString("id"));
                                uniqueViewedList.putExtra("action_type", "streamViewUniqueUsers");
                                mContext.startActivity(uniqueViewedList);
                            }
                        }
                    } catch (JSONException e) {
                        PrintStackTrack.printStackTrack(e);
                    }
                });
            } else {
                holder.postViewCount.setVisibility(View.GONE);
            }
        } catch (Exception e) {
        }
    }

    /**
     * Pinned-list copies show the pinned tag and a 'view in thread' link; originals show only a
     * pin icon when pinned. Tapping 'view in thread' scrolls to the original, found by id while
     * skipping this row, and highlights it through setAndHighlightComment after a 100 ms delay.
     */
    private void setPinComment(ViewHolder holder, JSONObject object, int position) {
        // isPinnedList marks the copy shown at the top; the original keeps isPinnedComment.
        if (object.optBoolean("isPinnedList", false)) {
            holder.viewInThreadTag.setTag(position);
            holder.pinCommentTag.setVisibility(View.VISIBLE);
            holder.viewInThreadTag.setVisibility(View.VISIBLE);
            holder.pinCommentIcon.setVisibility(View.GONE);
        } else {
            // The original shows the pin icon only while isPinnedComment is true.
            if (object.optBoolean("isPinnedComment", false)) {
                holder.pinCommentIcon.setVisibility(View.VISIBLE);
            } else {
                holder.pinCommentIcon.setVisibility(View.GONE);
            }
            holder.pinCommentTag.setVisibility(View.GONE);
            holder.viewInThreadTag.setVisibility(View.GONE);
        }
        // Set on every bind; the tag set above is only defined for pinned-list rows.
        holder.viewInThreadTag.setOnClickListener(view -> {
            if (view.getTag() instanceof Integer) {
                int position1 = (int) view.getTag();
                if (linearLayoutManager != null) {
                    try {
                        JSONObject object1 = pulseJsonArray.getJSONObject(position1);
                        // getCommentPosition skips position1, so the copy never finds itself.
                        int otherPos = getCommentPosition(object1.optString("id", ""), position1);
                        if (otherPos >= 0 && otherPos < pulseJsonArray.length()) {
                            linearLayoutManager.scrollToPosition(otherPos);
                            // The highlight runs 100 ms after scrollToPosition, on the main
                            // looper.
                            new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    try {
                                        setAndHighlightComment(pulseJsonArray.getJSONObject(otherPos).getString("id"), otherPos);
                                    } catch (Exception e) {
                                        PrintStackTrack.printStackTrack(e);
                                    }
                                }
                            }, 100);
                        }
                    } catch (Exception exception) {
                        PrintStackTrack.printStackTrack(exception);
                    }
                }
            }
        });
    }

    /**
     * Returns the first row other than pos whose id equals commentId (ignoring case), or -1. Used
     * to find a pinned comment's twin. Rows without an id throw inside and are skipped.
     */
    private int getCommentPosition(String commentId, int pos) {
        if (!StringUtils.isEmpty(commentId)) {
            for (int position = 0; position < pulseJsonArray.length(); position++) {
                // Skipping pos is what lets the pinned copy and the original find each other.
                if (position != pos) {
                    try {
                        JSONObject streamObject = pulseJsonArray.getJSONObject(position);
                        if (streamObject.getString("id").equalsIgnoreCase(commentId)) {
                            return position;
                        }
                    } catch (JSONException e) {
                        PrintStackTrack.printStackTrack(e);
                    }
                }
            }
        }
        return -1;
    }
    /**
     * Set by setIsFromModerationFeed; it changes how moderation results and comment moderation
     * bars are handled.
     */
    boolean isFromModeration = false;

    /**
     * Builds one view per attachment into attachedLayout, clearing it first. Local videos (a video
     * type without tpUrl) get a thumbnail and a play button that opens the viewer. Everything else
     * gets a file row whose tap opens by kind (third-party link, image, video/audio, or download),
     * plus a download-or-more button and a delete button.
     */
    public void getAttachments(ViewHolder holder, JSONObject jb, int pos, View attachedLayout) {
        try {
            // Rows keep their index in view tags, so array order and child order must stay the
            // same.
            boolean isComment = isComment(jb);
            LinearLayout fileAttachedLayout = (LinearLayout) attachedLayout;
            try {
                JSONArray jsonarray = jb.getJSONArray("attachments");
                if (jsonarray.length() > 0) {
                    JSONArray attachmentArray = jsonarray;
                    fileAttachedLayout.setVisibility(View.VISIBLE);
                    // Clearing first makes rebinding and the rebuild after a delete start from an
                    // empty layout.
                    fileAttachedLayout.removeAllViews();
                    for (int i = 0; i < attachmentArray.length(); i++) {
                        JSONObject singleFileObject = attachmentArray.getJSONObject(i);
                        boolean isVideoFile = false;
                        // A third-party video (tpUrl) is shown as a file row, not a playable
                        // video.
                        if (singleFileObject.has("contentType") && singleFileObject.getString("contentType").contains("video") && !singleFileObject.has("tpUrl")) {
                            isVideoFile = true;
                        }
                        if (isVideoFile) {
                            // Inflated without a parent, so the layout params are set by hand
                            // below.
                            View view = ((LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.attached_video_view, null, false);
                            ImageView file_type_img = view.findViewById(R.id.file_type_img);
                            ImageView play_img = view.findViewById(R.id.play_file);
                            CustomTextView filename = view.findViewById(R.id.file_name);
                            CustomTextView fileSize = view.findViewById(R.id.file_size);
                            if (singleFileObject.has("name") && !StringUtils.isEmpty(singleFileObject.getString("name"))) {
                                filename.setVisibility(View.VISIBLE);
                                filename.setText(singleFileObject.getString("name"));
                            } else {
                                filename.setVisibility(View.GONE);
                            }
                            // A size that contains '-1' is treated as unknown and hidden.
                            if (singleFileObject.has("size") && !StringUtils.isEmpty(singleFileObject.getString("size")) && !singleFileObject.getString("size").contains("-1")) {
                                fileSize.setVisibility(View.VISIBLE);
                                fileSize.setText(singleFileObject.getString("size"));
                            } else {
                                fileSize.setVisibility(View.GONE);
                            }
                            try {
                                // The thumbnail URL comes from the fileId and whether the file
                                // belongs to a comment.
                                String allImagesList = ApiUtils.getFileUrl(singleFileObject.getString("fileId"), isComment);

                                LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                                params.setMargins(0, Utils.int2dp(mContext, 16), 0, 0);
                                params.setMarginStart(0);
                                params.setMarginEnd(0);
                                view.setLayoutParams(params);
                                fileAttachedLayout.addView(view);
                                try {
                                    // Both placeholder ids are 0, and true is passed where avatar
                                    // loads pass false.
                                    ApiUtils.setBitmapImage(allImagesList, file_type_img, 0, 0, true, null);

                                } catch (Exception ex) {
                                    PrintStackTrack.printStackTrack(ex);
                                }
                            } catch (Exception ex) {
                                PrintStackTrack.printStackTrack(ex);
                            }
                            boolean finalIsComment = isComment;
                            // put returns the same object, so the tag is the attachment itself
                            // with isComment added, and that flag is also written into the row's
                            // JSON.
                            play_img.setTag(singleFileObject.put("isComment", finalIsComment));
                            play_img.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    try {
                                        JSONObject obj = (JSONObject) v.getTag();
                                        // The viewer gets a one-item array, opened at index 0 with
                                        // the video flag set.
                                        new AttachmentUtils((Activity) mContext, obj.getBoolean("isComment")).imageViewer(new JSONArray().put((JSONObject) v.getTag()), 0, null, true, false, false, null);
                                    } catch (Exception ex) {
                                        PrintStackTrack.printStackTrack(ex);
                                    }
                                }
                            });
                        } else {
                            View view = ((LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.attached_file_view_details, null, false);
                            // The row's index tag is what the click handler uses to find its
                            // attachment.
                            view.setTag(i);
                            ImageView file_type_img = view.findViewById(R.id.file_type_img);
                            ImageView download_selected_file = view.findViewById(R.id.download_file);
                            ImageView delete_file = view.findViewById(R.id.delete_file);
                            CustomTextView filename = view.findViewById(R.id.file_name);
                            CustomTextView fileSize = view.findViewById(R.id.file_size);
                            if (singleFileObject.has("name") && !StringUtils.isEmpty(singleFileObject.getString("name"))) {
                                filename.setVisibility(View.VISIBLE);
                                filename.setText(singleFileObject.getString("name"));
                            } else {
                                filename.setVisibility(View.GONE);
                            }
                            if (singleFileObject.has("size") && !StringUtils.isEmpty(singleFileObject.getString("size")) && !singleFileObject.getString("size").contains("-1")) {
                                fileSize.setVisibility(View.VISIBLE);
                                fileSize.setText(singleFileObject.getString("size"));
                            } else {
                                fileSize.setVisibility(View.GONE);
                            }
                            // The file icon comes from the name and content type; name and
                            // contentType are both required here.
                            int attached_file_icon = CommonUtils.getFileExtensionIcon(singleFileObject.getString("name"), singleFileObject.getString("contentType"));
                            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                            params.setMargins(0, Utils.int2dp(mContext, 16), 0, 0);
                            params.setMarginStart(0);
                            params.setMarginEnd(0);

                            view.setLayoutParams(params);
                            boolean finalIsComment1 = isComment;
                            // Third-party files of the two tpService types that the code checks,
                            // when they have an id, open in the sheet or writer app if it is
                            // installed. Otherwise the tpUrl opens through ACTION_VIEW. Images and
                            // video/audio open in the viewer, and anything else downloads through
                            // openAttachment.
                            view.setOnClickListener(v -> {
                                try {
                                    JSONObject object = jsonarray.getJSONObject(Integer.parseInt(v.getTag().toString()));
                                    if (object.has("tpUrl")) {
                                        // tpService may be missing; then the URL is opened
                                        // directly.
                                        if (object.has("tpService")) {
                                            JSONObject obj = object.optJSONObject("tpService");
                                            // Only these two service types try an installed app
                                            // first.
                                            if (obj.has("type") && (obj.optString("type").equalsIgnoreCase("ZOHO_WORKDRIVE") || obj.optString("type").equalsIgnoreCase("FILES_TAB"))) {
                                                if (!TextUtils.isEmpty(object.optString("id", ""))) {
                                                    if (object.optString("contentType").equalsIgnoreCase("zohosheet")) {
                                                        if (ZohoSheetUtils.checkZohoSheet(mContext)) {
                                                            ZohoSheetUtils.openZohoSheet(((Activity) mContext), CommonUtils.isZohoSheetFile(object.optString("contentType"), object.optString("contentType")), object.optString("id"), "");
                                                            return;
                                                        }
                                                    } else if (object.optString("contentType").equalsIgnoreCase("writer")) {
                                                        if (ZohoWriterUtils.checkZohoWriter(mContext)) {
                                                            ZohoWriterUtils.openWriterDocument(mContext, object.optString("id"), "");
                                                            return;
                                                        }
                                                    }
                                                }
                                            }
                                        }
                                        // With no app to handle the URL, startActivity throws and
                                        // the tap does nothing.
                                        Uri uri = Uri.parse(object.optString("tpUrl"));
                                        Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                                        mContext.startActivity(intent);
                                    } else if (object.has("contentType") && object.optString("contentType").contains("image")) {
                                        try {
                                            object.put("fileId", object.optString("fileId"));
                                            object.put("name", object.optString("name"));
                                            new AttachmentUtils((Activity) mContext, finalIsComment1).imageViewer(new JSONArray().put(object), 0, null, false, false, false, null);
                                        } catch (JSONException ex) {
                                            PrintStackTrack.printStackTrack(ex);
                                        }

                                    } else if (object.has("contentType") && (object.optString("contentType").contains("video") || object.optString("contentType").contains("audio"))) {
                                        // Video and audio share the viewer with the video flag
                                        // set.
                                        try {
                                            object.put("fileId", object.optString("fileId"));
                                            object.put("name", object.optString("name"));
                                            new AttachmentUtils((Activity) mContext, finalIsComment1).imageViewer(new JSONArray().put(object), 0, null, true, false, false, null);

                                        } catch (JSONException ex) {
                                            PrintStackTrack.printStackTrack(ex);
                                        }
                                    } else {
                                        // All other content types go through openAttachment, which
                                        // handles storage permissions.
                                        openAttachment(object, finalIsComment1);
                                    }
                                } catch (Exception e) {
                                    PrintStackTrack.printStackTrack(e);
                                }
                            });
                            file_type_img.setImageResource(attached_file_icon);

                            fileAttachedLayout.addView(view);
                            // The delete button keeps the row index, which the delete handler uses
                            // for both the child view and the array entry.
                            delete_file.setTag(i);
                            // Folders can't be downloaded, so the button is hidden.
                            if (singleFileObject.optString("contentType", "").equalsIgnoreCase("folder")) {
                                download_selected_file.setVisibility(View.GONE);
                            } else {
                                download_selected_file.setVisibility(View.VISIBLE);
                            }
                            // The user's own voice notes show a more icon in place of the download
                            // icon.
                            if (canShowMoreOption(singleFileObject)) {
                                download_selected_file.setImageResource(R.drawable.ic_more_vertical);
                            } else {
                                download_selected_file.setImageResource(R.drawable.ic_events_download);
                            }

                            // Two tags: R.id.tag1 holds the index for rename, and the default tag
                            // holds the attachment as a JSON string.
                            download_selected_file.setTag(R.id.tag1, i);
                            // put returns the same object, so streamId is also written into the
                            // row's attachment.
                            download_selected_file.setTag(jsonarray.getJSONObject(i).put("streamId", jb.optString("id", "")).toString());

                            download_selected_file.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    try {
                                        // The click works on a parsed copy; a rename writes the
                                        // new name back through the index instead.
                                        JSONObject object = new JSONObject(v.getTag().toString());
                                        if (canShowMoreOption(singleFileObject)) {
                                            PopupHelper helper = new PopupHelper(mContext);
                                            List<String> listItems = new ArrayList<>();
                                            listItems.add(mContext.getString(R.string.download));
                                            listItems.add(mContext.getString(R.string.rename));
                                            helper.showPopupWithOptions(listItems, option -> {
                                                if (option.equalsIgnoreCase(mContext.getString(R.string.download))) {
                                                    downloadAttachmentFile(object, isComment);
                                                } else if (option.equalsIgnoreCase(mContext.getString(R.string.rename))) {
                                                    // On success the new name is written into the
                                                    // attachment at the tagged index, in both jb and the
                                                    // stored row, and the row is redrawn.
                                                    openRenameDialogBox(object, isComment, new RenameCallBack() {
                                                        @Override
                                                        public void onRenameSuccess(String newFileName) {
                                                            try {
                                                                // An empty new name leaves everything unchanged and
                                                                // shows no toast.
                                                                if (!TextUtils.isEmpty(newFileName)) {
                                                                    int index = Integer.parseInt(v.getTag(R.id.tag1).toString());
                                                                    attachmentArray.getJSONObject(index).put("name", newFileName);
                                                                    jb.put("attachments", attachmentArray);
                                                                    pulseJsonArray.getJSONObject(pos).put("attachments", attachmentArray);
                                                                    notifyItemChangedWithHandler(pos);
                                                                    CommonUtilUI.showToast(mContext.getString(R.string.rename_success));
                                                                }
                                                            } catch (Exception e) {
                                                                PrintStackTrack.printStackTrack(e);
                                                            }
                                                        }

                                                        @Override
                                                        public void onFailure() {
                                                            CommonUtilUI.showToast(mContext.getString(R.string.rename_failure));
                                                        }
                                                    });
                                                }
                                            });
                                        } else {
                                            downloadAttachmentFile(object, isComment);
                                        }

                                    } catch (Exception e) {
                                        PrintStackTrack.printStackTrack(e);
                                    }
                                }
                            });

                            // Deletes on the server. On success it removes the child view and
                            // array entry at the tagged index, then rebuilds the whole list
                            // through a recursive getAttachments call, which renumbers every index
                            // tag. Offline nothing happens and no message shows.
                            delete_file.setOnClickListener(view1 -> {
                                try {
                                    Bundle requestParam = new Bundle();
                                    requestParam.putString("scopeID", AppController.getInstance().getCurrentScopeId());
                                    requestParam.putString("fileId", attachmentArray.getJSONObject(Integer.parseInt(view1.getTag().toString())).getString("fileId"));
                                    String url = ConnectAPIHandler.INSTANCE.deleteStreamFile(requestParam);
                                    // The check happens after the URL is built, so an unreadable
                                    // fileId throws before this and nothing is sent.
                                    if (NetworkUtil.isInternetavailable(mContext)) {
                                        JsonRequest jsonRequest = new JsonRequest();
                                        RestRequestCallback requestResponseCallback = new RestRequestCallback() {
                                            @Override
                                            public void onSuccess(JSONObject object) {
                                                try {
                                                    // Success requires deleteStreamFile.result to equal
                                                    // 'success', ignoring case.
                                                    if (object.has("deleteStreamFile") && object.getJSONObject("deleteStreamFile").has("result") && object.getJSONObject("deleteStreamFile").getString("result").equalsIgnoreCase("success")) {
                                                        fileAttachedLayout.removeViewAt(Integer.parseInt(view1.getTag().toString()));
                                                        attachmentArray.remove(Integer.parseInt(view1.getTag().toString()));
                                                        jb.put("attachments", attachmentArray);
                                                        pulseJsonArray.getJSONObject(pos).put("attachments", attachmentArray);
                                                        // Rebuilding renumbers every row's tags; without it,
                                                        // the remaining rows would keep indices that no
                                                        // longer match the array.
                                                        getAttachments(holder, jb, pos, fileAttachedLayout);
                                                    }
                                                } catch (Exception e) {
                                                    PrintStackTrack.printStackTrack(e);
                                                }
                                            }

                                            @Override
                                            public void onError(String errorMsg) {
                                            }
                                        };
                                        jsonRequest.requestPost(mContext, "deleteStreamFile", url, requestResponseCallback);
                                    }

                                } catch (Exception e) {
                                    PrintStackTrack.printStackTrack(e);
                                }
                            });
                        }
                    }

                } else {
                    fileAttachedLayout.setVisibility(View.GONE);
                }
            } catch (Exception e) {
                PrintStackTrack.printStackTrack(e);
            }
        } catch (Exception e) {
            PrintStackTrack.printStackTrack(e);
        }
    }

    /**
     * Downloads or opens the attachment through CommonUtils.downloadFile. On older platforms both
     * storage permissions are needed first; without them a rationale toast may show, permissions
     * are requested with code 4, and nothing else happens.
     */
    public void openAttachment(JSONObject attachmentObject, boolean isComment) {
        // isTiramisuPlus hosts skip the storage permission check.
        if (!PulseConstants.isTiramisuPlus()) {
            if (mContext.checkSelfPermission(Manifest.permission.READ_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED && mContext.checkSelfPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED) {
                CommonUtils.downloadFile(mContext, attachmentObject, isComment);
            } else {
                // The toast shows only when a rationale is due for both permissions.
                if (((Activity) mContext).shouldShowRequestPermissionRationale(Manifest.permission.READ_EXTERNAL_STORAGE) && ((Activity) mContext).shouldShowRequestPermissionRationale(Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                    CommonUtilUI.showToast(mContext.getResources().getString(R.string.read_permission_download));
                }
                ((Activity) mContext).requestPermissions(new String[]{Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE}, 4);
            }
        } else {
            // Newer platforms download straight away.
            CommonUtils.downloadFile(mContext, attachmentObject, isComment);
        }
    }

    /**
     * Binds the post footer: likes, must-read, like button visibility (canLike defaults to true),
     * view count, private comments, comment button and moderation bar. It then decides whether the
     * footer shows and sets up the more button.
     */
    public void bindBottomView(ViewHolder holder, JSONObject jb, int pos) {
        try {
            // setLikeResult shows the like button itself; the canLike check below can hide it
            // again.
            setLikeResult(holder, jb, pos);
            setMandatoryReadView(holder, jb);
            // canLike defaults to true, so items without the key keep the button.
            if (jb.optBoolean("canLike", true)) {
                holder.likeBtn.setVisibility(View.VISIBLE);
            } else {
                holder.likeBtn.setVisibility(View.GONE);
            }
            setViewCount(holder, jb);
            setPrivateComment(holder, jb, pos);
            setCommentAction(holder, jb, pos);
            // The three-argument setModerationView for the post, not the comment version.
            setModerationView(holder, jb, pos);

            // The footer shows when allowFooter, canLike or canComment holds. onBindViewHolder
            // sets allowFooter false for drafts in ForumDetailActivity.
            if (jb.optBoolean("allowFooter", false) || jb.optBoolean("canLike") || jb.optBoolean("canComment")) {
                holder.streamBottomView.setVisibility(View.VISIBLE);
            } else if (jb.has("type") && jb.getString("type").equalsIgnoreCase("BLOG")) {
                if (jb.optInt("commenttvNo", 0) == 0 && jb.optInt("thumbtvNo", 0) == 0) {
                    holder.streamBottomView.setVisibility(View.GONE);
                } else {
                    holder.streamBottomView.setVisibility(View.VISIBLE);
                }
                // Only the counts remain in that case.
                holder.likeCommentActionLayout.setVisibility(View.GONE);
            } else {
                holder.streamBottomView.setVisibility(View.GONE);
            }
            // This list only decides the icon and tag; moreBottomOption decides the popup's actual
            // contents.
            List<String> listItems = new ArrayList<>();
            if (jb.optBoolean("canShare", false)) {
                listItems.add(mContext.getString(R.string.share_post));
            }
            if (jb.optBoolean("canAddTask", false)) {
                listItems.add(mContext.getString(R.string.add_task));
            }
            // Two options mark the button 'showpopup'. A single option shows its own icon with tag
            // 'addtask' or 'sharepost'. The click handler below acts only on 'showpopup'.
            if (listItems.size() > 1) {
                holder.moreBtn.setTag(R.id.tag3, "showpopup");
                holder.moreBtn.setVisibility(View.VISIBLE);
                holder.moreBtn.setImageResource(R.drawable.ic_more_horizontal);
            } else if (listItems.size() == 1) {
                holder.moreBtn.setVisibility(View.VISIBLE);
                if (jb.optBoolean("canAddTask", false)) {
                    holder.moreBtn.setTag(R.id.tag3, "addtask");
                    holder.moreBtn.setImageResource(R.drawable.ic_addtask);
                } else if (jb.optBoolean("canShare", false)) {
                    holder.moreBtn.setTag(R.id.tag3, "sharepost");
                    holder.moreBtn.setImageResource(R.drawable.ic_sharepost);
                } else {
                    holder.moreBtn.setVisibility(View.GONE);
                }
            } else {
                holder.moreBtn.setVisibility(View.GONE);
            }

            // Stores the options list and the row index; showPopup reads tag1 to find the row.
            holder.moreBtn.setTag(R.id.tag2, moreBottomOption(jb, pos));
            holder.moreBtn.setTag(R.id.tag1, pos);
            // This second check decides final visibility: a non-empty moreBottomOption list shows
            // the button even when the branches above hid it.
            if (moreBottomOption(jb, pos).size() == 0) {
                holder.moreBtn.setVisibility(View.GONE);
            } else {
                holder.moreBtn.setVisibility(View.VISIBLE);
            }
            holder.moreBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    try {
                        // Reads the index the same way showPopup does.
                        int pos = Integer.parseInt(v.getTag(R.id.tag1).toString());
                        if (v.getTag(R.id.tag3).toString().equalsIgnoreCase("showpopup")) {
                            showPopup(v);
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
     * Unapproved posts get the moderation bar through setModerationAction; approved posts and
     * posts without the key hide it.
     */
    private void setModerationView(ViewHolder holder, JSONObject jb, int pos) {
        try {
            if (jb.has("isApproved")) {
                if (!jb.getBoolean("isApproved")) {
                    setModerationAction(holder.moderationLay, holder.acceptModeration, holder.deleteModeration, holder.editModeration, holder, jb);
                } else {
                    holder.moderationLay.setVisibility(View.GONE);
                }
            } else {
                holder.moderationLay.setVisibility(View.GONE);
            }
        } catch (Exception ex) {
            PrintStackTrack.printStackTrack(ex);
        }
    }

    /**
     * Whenever isApproved is present, the comment's options and reply row are hidden. An
     * unapproved comment then shows the full moderation bar in a moderation feed, or the inline
     * action row elsewhere. Approved comments, or ones without the key, get their normal controls
     * back through notModerationView.
     */
    private void setModerationCommentView(ViewHolder holder, JSONObject jb, int pos) {
        try {
            // Clears any drawables on the name, so a recycled holder doesn't keep an icon from
            // another row.
            holder.commentUserNameText.setCompoundDrawablesRelativeWithIntrinsicBounds(0, 0, 0, 0);
            // Hiding first means the notModerationView call below restores the controls only for
            // approved comments.
            if (jb.has("isApproved")) {
                holder.commentStreamOption.setVisibility(View.GONE);
                holder.replyCommentLl.setVisibility(View.GONE);
                if (!jb.getBoolean("isApproved")) {
                    holder.commentThreadViewLine.setVisibility(View.GONE);
                    int viewType = jb.optInt("viewType");
                    // Comments in a moderation feed use the full bar; anywhere else they use the
                    // compact action row.
                    if (isFromModeration && (viewType == 16 || viewType == 17)) {
                        holder.moderationLay.setVisibility(View.VISIBLE);
                        holder.moderationActionLay.setVisibility(View.GONE);
                        setModerationAction(holder.moderationLay, holder.acceptModeration, holder.deleteModeration, holder.editModeration, holder, jb);
                    } else {
                        holder.moderationLay.setVisibility(View.GONE);
                        holder.moderationActionLay.setVisibility(View.VISIBLE);
                        setModerationAction(holder.moderationActionLay, holder.acceptActionModeration, holder.deleteActionModeration, holder.editActionModeration, holder, jb);
                    }

                } else {
                    // Approved comments get the normal controls back.
                    notModerationView(holder);
                }
            } else {
                notModerationView(holder);
            }
        } catch (Exception ex) {
            PrintStackTrack.printStackTrack(ex);
        }
    }
    /**
     * Id of the profile or group the list is shown for, set by setCurrentUserOrGroupIdProfile;
     * spans pointing at it don't navigate. Empty by default.
     */
    String userId = "";

    /**
     * Opens a full-screen PopupWindow listing actions for the row in the anchor's R.id.tag1: the
     * post's more options when the anchor is the more button, otherwise streamActionsList. Tapping
     * an entry hands its label and the anchor to streamActions; tapping the backdrop dismisses.
     * With an empty list the window is never shown.
     */
    public void showPopup(View view) throws Exception {
        try {
            LayoutInflater inflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            // A missing tag throws NullPointerException, caught below, so no popup opens.
            int rank = Integer.parseInt(view.getTag(R.id.tag1).toString());
            // The anchor's id decides which option builder runs.
            List<String> selectItemList = view.getId() == R.id.more_img ? moreBottomOption(pulseJsonArray.getJSONObject(rank), rank) : streamActionsList(pulseJsonArray.getJSONObject(rank), rank);
            // null comes back only when the builder failed.
            if (selectItemList != null) {
                View viewpop_more = inflater.inflate(R.layout.feed_more_option_recview, null, false);
                // Focusable and full-window, so touches outside the list reach the backdrop
                // listener.
                popup = new PopupWindow(viewpop_more, ActionBar.LayoutParams.MATCH_PARENT, ActionBar.LayoutParams.MATCH_PARENT, true);
                this.list = viewpop_more.findViewById(R.id.options_list);
                list.setLayoutManager(new LinearLayoutManager(mContext, LinearLayoutManager.VERTICAL, false));
                RelativeLayout mainLayout = viewpop_more.findViewById(R.id.main_layout);
                // showAtLocation is called only here, so an empty list leaves the window unshown.
                if (selectItemList.size() > 0) {
                    OptionArrayAdapter customAdapter = new OptionArrayAdapter(mContext, selectItemList, true);
                    customAdapter.setTagView(view);
                    // The listener receives the anchor view so streamActions can read the row
                    // index from it again.
                    customAdapter.setListItemClickListener(getItemClicklistener(view, selectItemList));
                    list.setAdapter(customAdapter);

                    int OFFSET_X = 0;
                    int OFFSET_Y = 0;
                    int[] location = new int[2];
                    view.getLocationInWindow(location);
                    Point point = new Point();
                    point.x = location[0];
                    point.y = location[1];
                    popup.setOutsideTouchable(true);
                    popup.setFocusable(true);
                    // Shown at 0,0 at full size, so the window covers the screen.
                    popup.showAtLocation(view, Gravity.NO_GRAVITY, OFFSET_X, OFFSET_Y);
                    Animation animation = AnimationUtils.loadAnimation(mContext, R.anim.fade_in);
                    animation.setDuration(200);
                    mainLayout.setAnimation(animation);
                }
                // The backdrop's click dismisses the popup.
                mainLayout.setVisibility(View.VISIBLE);
                mainLayout.setOnClickListener(view1 -> {
                    try {
                        popup.dismiss();
                    } catch (Exception e) {
                        PrintStackTrack.printStackTrack(e);
                    }
                });
            }
        } catch (Exception e) {
            PrintStackTrack.printStackTrack(e);
        }
    }

    /**
     * Expects each item view's tag to be the anchor view, put there by
     * OptionArrayAdapter.setTagView. Without it the click only dismisses.
     */
    AdapterView.OnItemClickListener getItemClicklistener(View view, List<String> selectItemList) {
        return (adapterView, view1, rank, l) -> {
            try {
                popup.dismiss();
                // rank is the index in selectItemList, so the list's order must match what the
                // adapter shows.
                if (view1 != null && view1.getTag() instanceof View) {
                    streamActions(selectItemList.get(rank), (View) view1.getTag());
                }
            } catch (Exception e) {
                PrintStackTrack.printStackTrack(e);
            }
        };
    }

    /**
     * Builds the labels that streamActions later matches. Comments: Edit, Copy URL, Copy text
     * (when copying is enabled), Pin/Unpin, Report, Delete. Posts: Copy URL, Follow/Unfollow,
     * Bookmark/Remove bookmark, Pin/Remove pin, Enable/Disable comments with the anonymous toggle,
     * Delete, Report. The order here is the display order.
     */
    public List streamActionsList(JSONObject streamObj, int rank) throws Exception {
        List<String> selectItemList = null;
        try {
            if (streamObj != null) {
                selectItemList = new ArrayList<>();
                // Comment and reply rows get the comment-specific labels; every other row is
                // treated as the post.
                if (streamObj.has("viewType") && (streamObj.getInt("viewType") == 16
                        || streamObj.getInt("viewType") == 17)) {

                    if (streamObj.optBoolean("canEdit")) {
                        selectItemList.add(mContext.getResources().getString(R.string.edit));
                    }
                    // Copy URL is always offered for comments.
                    selectItemList.add(mContext.getResources().getString(R.string.copy_url));
                    // Copy text needs non-empty htmlContent and copying enabled app-wide.
                    if (streamObj.has("htmlContent") && streamObj.getString("htmlContent").length() > 0 && AppController.enableCopy) {
                        selectItemList.add(mContext.getResources().getString(R.string.copy_text));
                    }

                    // The pin label flips with isPinnedComment.
                    if (streamObj.optBoolean("canPinComment", false)) {
                        if (streamObj.optBoolean("isPinnedComment", false)) {
                            selectItemList.add(mContext.getResources().getString(R.string.unpin_comment));
                        } else {
                            selectItemList.add(mContext.getResources().getString(R.string.pin_comment));
                        }
                    }
                    if (streamObj.has("canReportSpam") && streamObj.getBoolean("canReportSpam")) {
                        selectItemList.add(mContext.getResources().getString(R.string.report_comment));
                    }
                    if (streamObj.optBoolean("canDelete", false)) {
                        selectItemList.add(mContext.getResources().getString(R.string.delete));
                    }
                } else {

                    // The post always offers Copy URL first.
                    selectItemList.add(mContext.getString(R.string.copy_forum_url));
                    if (streamObj.optBoolean("canFollow", false)) {
                        if (streamObj.optBoolean("isFollowing", false)) {
                            selectItemList.add(mContext.getString(R.string.unfollow_post));
                        } else {
                            selectItemList.add(mContext.getString(R.string.follow_post));
                        }
                    }

                    // One of the two bookmark labels is always offered.
                    if (streamObj.optBoolean("isBookmarked", false)) {
                        selectItemList.add(mContext.getString(R.string.remove_bookmark));
                    } else {
                        selectItemList.add(mContext.getString(R.string.bookmark_post));
                    }

                    if (streamObj.has("canPinPost") && streamObj.getBoolean("canPinPost")) {
                        if (streamObj.has("isPinnedPost") && streamObj.getBoolean("isPinnedPost")) {
                            selectItemList.add(mContext.getResources().getString(R.string.remove_pin_post));
                        } else {
                            selectItemList.add(mContext.getResources().getString(R.string.pin_post));
                        }
                    }
                    // Only users who can lock get the comment and anonymous toggles.
                    if (streamObj.optBoolean("canLock", false)) {
                        if (streamObj.optBoolean("isLocked", false)) {
                            selectItemList.add(mContext.getString(R.string.enable_comments));
                        } else {
                            selectItemList.add(mContext.getString(R.string.disable_comments));
                        }
                        // hideDisableGuestComments removes the anonymous toggle even for users who
                        // can lock.
                        if (!streamObj.optBoolean("hideDisableGuestComments", false)) {
                            if (streamObj.optBoolean("canAnonymousComment", false)) {
                                selectItemList.add(mContext.getResources().getString(R.string.disable_anonymous_comment));
                            } else {
                                selectItemList.add(mContext.getResources().getString(R.string.enable_anonymous_comment));
                            }
                        }
                    }

                    // Delete and Report come last for posts.
                    if (streamObj.optBoolean("canDelete", false)) {
                        selectItemList.add(mContext.getString(R.string.delete));
                    }
                    if (streamObj.has("canReportSpam") && streamObj.getBoolean("canReportSpam")) {
                        selectItemList.add(mContext.getResources().getString(R.string.report_post));
                    }
                }
            }
        } catch (Exception e) {
            PrintStackTrack.printStackTrack(e);
            return null;
        }
        return selectItemList;
    }

    /**
     * Opens GroupDetailTabActivity with the group id, display name and activity type, using the
     * zoom transition.
     */
    public void redirectingToSelectedGroup(String activityType, String streamId, String streamName) {
        try {
            Intent intent = new Intent(mContext, GroupDetailTabActivity.class);
            intent.putExtra("partitionstreamId", streamId);
            intent.putExtra("partitionstream", streamName);
            intent.putExtra("activity_type", activityType);
            mContext.startActivity(intent);
            ((Activity) mContext).overridePendingTransition(R.anim.zoom_in, R.anim.zoom_in);
        } catch (Exception e) {
            PrintStackTrack.printStackTrack(e);
        }
    }

    /**
     * Opens the hashtag feed by starting BaseActivity with FeedMainActivity as the fragment to
     * show.
     */
    public void redirectToTagStream(String tagName) {
        try {
            // The feed is hosted in BaseActivity; fragmentToOpen names the fragment class.
            Intent intent = new Intent(mContext, BaseActivity.class);
            intent.putExtra("fragmentToOpen", FeedMainActivity.class.getName());
            intent.putExtra("tag_name", tagName);
            intent.putExtra("shouldHideFragment", true);
            intent.putExtra("activity_type", "hash_tag");
            intent.putExtra("isClickedFromStream", true);
            mContext.startActivity(intent);
            ((Activity) mContext).overridePendingTransition(R.anim.zoom_in, R.anim.zoom_in);
        } catch (Exception e) {
            PrintStackTrack.printStackTrack(e);
        }
    }

    /**
     * Spans whose target equals this id don't navigate.
     */
    public void setCurrentUserOrGroupIdProfile(String userId) {
        this.userId = userId;
    }

    /**
     * Shows a confirmation; only the delete label does anything when confirmed. For delete it
     * shows a progress dialog, deletes the comment or stream depending on the row's viewType, and
     * when the response contains a success result closes ForumDetailActivity with result code 11.
     */
    public void openDialog(String msg, int pos, String streamId) {
        try {
            String title = null, positiveButton = mContext.getString(R.string.yes), msgStr = msg, negativeButton = mContext.getString(R.string.no);

            // Any other label keeps Yes/No buttons and shows the label itself as the message.
            if (msg.equals(mContext.getResources().getString(R.string.delete))) {
                title = mContext.getString(R.string.delete_post_title);
                positiveButton = mContext.getString(R.string.delete);
                negativeButton = mContext.getString(R.string.dialog_button_cancel);
                msgStr = mContext.getResources().getString(R.string.delete_warning_msg);
            }
            CommonUtils.showAlertDialog(mContext, msgStr, title, positiveButton, negativeButton, false, new AlertDialogCallback() {
                @Override
                public void positiveCallback() {
                    try {
                        // Offline a toast shows and nothing is sent.
                        if (NetworkUtil.isInternetavailable(mContext)) {
                            ProgressDialog progressDialog = null;
                            // Only delete goes further; for other labels the confirmation does
                            // nothing.
                            if (msg.equals(mContext.getResources().getString(R.string.delete))) {
                                String dialogMsg = msg.equals(mContext.getResources().getString(R.string.delete)) ? mContext.getResources().getString(R.string.deleting) : null;
                                progressDialog = CommonUtilUI.showProgressDialog(mContext, true, null, dialogMsg);
                                String url = "";
                                String message = "";
                                /* delete the comment or the stream */
                                try {
                                    Bundle bundle = new Bundle();
                                    bundle.putString("scopeID", AppController.getInstance().getCurrentScopeId());
                                    // Comment rows send commentId to deleteComment; all others
                                    // send streamId to deleteStream.
                                    if (pulseJsonArray.getJSONObject(pos).has("viewType") && (pulseJsonArray.getJSONObject(pos).getInt("viewType") == 16 || pulseJsonArray.getJSONObject(pos).getInt("viewType") == 17)) {
                                        bundle.putString("commentId", streamId);
                                        url = ConnectAPIHandler.INSTANCE.deleteComment(bundle);
                                        message = "deleteComment";
                                    } else {
                                        bundle.putString("streamId", streamId);
                                        url = ConnectAPIHandler.INSTANCE.deleteStream(bundle);
                                        message = "deleteStream";
                                    }
                                } catch (Exception e) {
                                    PrintStackTrack.printStackTrack(e);
                                }
                                ProgressDialog finalProgressDialog = progressDialog;
                                apiCallMethod(message, url, new RestRequestCallback() {
                                    @Override
                                    public void onSuccess(JSONObject response) {
                                        // Success is detected by searching the serialized response
                                        // text for the result field, not by reading a key.
                                        if (response.toString().contains("\"result\":\"success\"")) {
                                            CommonUtilUI.hideProgressDialog(finalProgressDialog);
                                            // Only ForumDetailActivity closes; other hosts just
                                            // see the progress dialog disappear.
                                            if (mContext instanceof ForumDetailActivity) {
                                                Intent intent = new Intent();
                                                ((ForumDetailActivity) mContext).setResult(11, intent);
                                                ((ForumDetailActivity) mContext).finish();
                                            }
                                        } else {
                                            CommonUtilUI.showToast(mContext.getResources().getString(R.string.something_went_wrong));
                                            CommonUtilUI.hideProgressDialog(finalProgressDialog);
                                        }
                                    }

                                    @Override
                                    public void onError(String errorMessage) {
                                        CommonUtilUI.showToast(mContext.getResources().getString(R.string.something_went_wrong));
                                        CommonUtilUI.hideProgressDialog(finalProgressDialog);
                                    }
                                });
                            }
                        } else {
                            CommonUtilUI.showToast(mContext.getResources().getString(R.string.network_not_available));
                        }
                    } catch (Exception e) {
                        PrintStackTrack.printStackTrack(e);
                    }
                }

                @Override
                public void onCancelClickedCallback() {
                }

                @Override
                public void negativeCallback() {

                }
            });
        } catch (Exception e) {
            PrintStackTrack.printStackTrack(e);
        }
    }

    /**
     * Pinned-list copies and replies never show Reply. Top-level comments show it only when the
     * post allows comments.
     */
    private void setReplyAction(ViewHolder viewHolder, JSONObject streamObj, int rank) {
        try {
            // isReply hides it even for a reply stored with a comment viewType.
            if (streamObj.optBoolean("isPinnedList", false) || (streamObj.has("isReply") && streamObj.getBoolean("isReply"))) {

                viewHolder.commentReplyActionLayout.setVisibility(View.GONE);
            } else {
                // replying depends on whether the main post allows comments
                if (pulseJsonArray.getJSONObject(0).has("canComment") && pulseJsonArray.getJSONObject(0).getBoolean("canComment")) {
                    viewHolder.commentReplyActionLayout.setVisibility(View.VISIBLE);
                } else {

                    viewHolder.commentReplyActionLayout.setVisibility(View.GONE);
                }

            }

            // The holder is the tag, so replyCommentListener reads the current position at tap
            // time.
            viewHolder.commentReplyActionLayout.setTag(viewHolder);
            viewHolder.commentReplyTxt.setTag(viewHolder);
            viewHolder.commentReplyActionLayout.setOnClickListener(replyCommentListener);
            viewHolder.commentReplyTxt.setOnClickListener(replyCommentListener);
        } catch (Exception e) {
            PrintStackTrack.printStackTrack(e);
        }
    }

    /**
     * Binds a comment or reply header: avatar or guest image, name (reason spans when present),
     * time, like controls, reply action and options button. Rows that aren't comments hide the
     * block.
     */
    public void bindCommentSectionDetailView(ViewHolder viewHolder, JSONObject streamObj, int rank) {
        try {
            if (streamObj.has("viewType") && (streamObj.getInt("viewType") == 16
                    || streamObj.getInt("viewType") == 17)) {
                viewHolder.streamParentLay.setVisibility(View.VISIBLE);

                // An absent imgstream is treated as empty and keeps the placeholder avatar.
                String commentImage = streamObj.has("imgstream") ? streamObj.getString("imgstream") : "";


                // The click reads this rank back to find the author.
                viewHolder.commentProfileImg.setTag(R.id.tag1, rank);
                viewHolder.commentProfileImg.setImageResource(R.drawable.no_img);
                viewHolder.commentProfileImg.setOnClickListener(view -> {
                    try {
                        int rank1 = (int) view.getTag(R.id.tag1);
                        // A profile opens only for a real author (not '-1', not empty) who also
                        // has a name.
                        if (pulseJsonArray.getJSONObject(rank1).has("authorId") && !(pulseJsonArray.getJSONObject(rank1).getString("authorId").equalsIgnoreCase("-1")) && !StringUtils.isEmpty(pulseJsonArray.getJSONObject(rank1).getString("authorId")) && pulseJsonArray.getJSONObject(rank1).has("namestream") && !StringUtils.isEmpty(pulseJsonArray.getJSONObject(rank1).getString("namestream"))) {
                            String authorId = pulseJsonArray.getJSONObject(rank1).getString("authorId");
                            String streamName = pulseJsonArray.getJSONObject(rank1).getString("namestream");
                            loadProfileActivity(authorId, streamName, view);
                        }
                    } catch (Exception e) {
                        PrintStackTrack.printStackTrack(e);
                    }
                });


                // Guests show the guest image in place of the avatar.
                if (streamObj.optBoolean("isGuest", false)) {
                    viewHolder.commentProfileImg.setVisibility(View.GONE);
                    viewHolder.guestImage.setVisibility(View.VISIBLE);
                } else {
                    // The avatar loads only for a real author with an image; otherwise the
                    // placeholder shows.
                    if (!StringUtils.isEmpty(streamObj.optString("authorId", "")) && !(streamObj.optString("authorId", "").equalsIgnoreCase("-1")) && !StringUtils.isEmpty(commentImage)) {
                        viewHolder.commentProfileImg.setVisibility(View.VISIBLE);
                        viewHolder.guestImage.setVisibility(View.GONE);
                        ApiUtils.setBitmapImage(commentImage, viewHolder.commentProfileImg, R.drawable.no_img, R.drawable.no_img, false, new EmptyCallback() {
                            @Override
                            public void onSuccess() {

                            }

                            @Override
                            public void onError() {
                                viewHolder.commentProfileImg.setImageResource(R.drawable.no_img);
                            }
                        }, false);
                    } else {
                        viewHolder.commentProfileImg.setVisibility(View.VISIBLE);
                        viewHolder.guestImage.setVisibility(View.GONE);
                        viewHolder.commentProfileImg.setImageResource(R.drawable.no_img);
                    }
                }
                // The guest colour is a hex string without '#'; without it any colour filter is
                // cleared.
                if (streamObj.has("guest_bgcolor")) {
                    viewHolder.guestImage.setBackgroundColor(Color.parseColor("#" + streamObj.getString("guest_bgcolor")));
                } else {
                    viewHolder.guestImage.clearColorFilter();
                }
                // A reason text, when present, replaces the plain name and gets clickable names.
                if (streamObj.has("postProfileReason"))
                    viewHolder.commentUserNameText.setText(shareClickableSpan(rank, streamObj.has("postProfileReason") ? streamObj.getString("postProfileReason") : "", streamObj, false));
                else
                    viewHolder.commentUserNameText.setText(streamObj.has("namestream") ? streamObj.getString("namestream") : "");

                viewHolder.commentUserNameText.setMovementMethod(LinkMovementMethod.getInstance());
                String temStr = streamObj.has("datestream") ? streamObj.getString("datestream") : "";
                viewHolder.commentPostedTimeBeforeText.setText(temStr);

                // Binds the comment like controls before the reply action.
                setLikeResult(viewHolder, streamObj, rank);

                setReplyAction(viewHolder, streamObj, rank);

                // The options button shows here only for deletable comments. onBindViewHolder runs
                // setModerationCommentView afterwards, and its rules decide the final visibility.
                if ((streamObj.getInt("viewType") == 16 || streamObj.getInt("viewType") == 17) && streamObj.has("canDelete") && streamObj.getBoolean("canDelete")) {
                    viewHolder.commentStreamOption.setVisibility(View.VISIBLE);
                } else {

                    viewHolder.commentStreamOption.setVisibility(View.GONE);
                }
                // showPopup reads this index.
                viewHolder.commentStreamOption.setTag(R.id.tag1, rank);
                viewHolder.commentStreamOption.setOnClickListener(view -> {
                    try {
                        showPopup(view);
                    } catch (Exception e) {
                        PrintStackTrack.printStackTrack(e);
                    }
                });
                // commonCodeForUserDetailAndBottomView runs after this for comments and replies
                // and sets the lines again.
                if (rank == getItemCount() - 1) {
                    viewHolder.commentListViewLine.setVisibility(View.GONE);
                    viewHolder.commentThreadViewLine.setVisibility(View.GONE);
                }
            } else {
                viewHolder.streamParentLay.setVisibility(View.GONE);
            }
        } catch (Exception e) {
            PrintStackTrack.printStackTrack(e);
        }
    }

    /**
     * Joins each segment's text and then its linkUrl into one string. A non-object entry makes
     * optJSONObject return null; the exception is caught and the text built so far is returned.
     */
    private String copyText(JSONArray linkArray) {
        String htmlDetailText = "";
        try {
            for (int jj = 0; jj < linkArray.length(); jj++) {
                JSONObject jsonObject = linkArray.optJSONObject(jj);
                // A segment may have text, linkUrl, both or neither.
                if (jsonObject.has("text")) {
                    htmlDetailText = htmlDetailText + jsonObject.getString("text");

                }
                if (jsonObject.has("linkUrl")) {
                    htmlDetailText = htmlDetailText + jsonObject.getString("linkUrl");

                }
            }

        } catch (Exception e) {
            PrintStackTrack.printStackTrack(e);
        }
        return htmlDetailText;
    }

    /**
     * Replaces the post at row 0 and refreshes the whole list, because the post's state affects
     * comment rows too (reply visibility, highlight, counts).
     */
    public void updateFeedJsonObject(JSONObject jsonObject) {
        try {
            pulseJsonArray.put(0, jsonObject);
            notifyDataSetChangedWithHandler();
        } catch (Exception e) {
            PrintStackTrack.printStackTrack(e);
        }
    }

    /**
     * The unpinned-post message shows as a snackbar in ForumDetailActivity; every other message is
     * a toast.
     */
    private void setToastMessage(String msg) {
        try {
            // Matching is by message text.
            if (mContext instanceof ForumDetailActivity && msg.equalsIgnoreCase(mContext.getResources().getString(R.string.post_unpinned))) {
                ((ForumDetailActivity) mContext).toastMsgSnackBar(msg);
            } else {
                CommonUtilUI.showToast(msg);
            }
        } catch (Exception e) {
            PrintStackTrack.printStackTrack(e);
        }
    }

    /**
     * Returns 130 for replies, 90 for comments, and 50 otherwise or on error. bindContentView
     * passes it to ConnectContentBuilder.updateContent.
     */
    public int getViewTypeDimen(int position) {
        int value;
        try {
            value = getItemViewType(position);
        } catch (Exception e) {
            PrintStackTrack.printStackTrack(e);
            return 50;
        }
        // Other types fall through to the default.
        switch (value) {

            case 17:
                return 130;

            case 16:
                return 90;

        }
        return 50;
    }

    /**
     * Posting to the main looper delays the notify until the current call, often a bind or network
     * callback, has returned, so it never runs inside an ongoing bind or layout pass. If posting
     * throws, a full refresh runs at once.
     */
    void notifyDataSetChangedWithHandler() {
        try {
            // A new Handler per call; only the main looper matters.
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    notifyDataSetChanged();
                }
            });
        } catch (Exception e) {
            PrintStackTrack.printStackTrack(e);
            // The fallback refreshes everything, which is always a valid notify.
            notifyDataSetChanged();
        }
    }

    /**
     * position is captured when posted, so a row that moves before the post runs gets the wrong
     * index refreshed.
     */
    void notifyItemChangedWithHandler(int position) {
        try {
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    notifyItemChanged(position);
                }
            });
        } catch (Exception e) {
            PrintStackTrack.printStackTrack(e);
            notifyDataSetChanged();
        }
    }

    /**
     * The array must already have lost the row when this is called, as removeItemUsingPos and the
     * bookmark branch do.
     */
    void notifyItemRemovedWithHandler(int position) {
        try {
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    notifyItemRemoved(position);
                }
            });
        } catch (Exception e) {
            PrintStackTrack.printStackTrack(e);
            notifyDataSetChanged();
        }
    }

    /**
     * Returns the index of the first element whose src equals value ignoring case, or 0 when none
     * matches, so an unknown URL opens the viewer at the first item.
     */
    public int getPostUsingString(String value, JSONArray array) {
        int ranking = 0;
        for (int i = 0; i < array.length(); i++) {
            try {
                if (value.equalsIgnoreCase(array.getJSONObject(i).optString("src"))) {
                    return i;
                }
            } catch (Exception e) {
                PrintStackTrack.printStackTrack(e);
            }
        }
        // 0, not -1, so the viewer always has a valid start index.
        return ranking;
    }

    /**
     * Returns the row at rank, or null when rank is out of range.
     */
    public JSONObject getObjUsingPos(int rank) {
        try {
            if (pulseJsonArray.getJSONObject(rank) != null)
                return pulseJsonArray.getJSONObject(rank);

        } catch (Exception e) {
            PrintStackTrack.printStackTrack(e);
        }
        return null;
    }
    /**
     * Never changed within this class, so bindTranslateView always requests language detection for
     * rows not yet checked.
     */
    boolean isTranslateLoadedFirstTime = false;

	/**
	 * Renders a comment's body. htmlContent, a JSON array of segments stored as a string, goes
	 * through ConnectContentBuilder into feedsText; otherwise customMessageContent goes through
	 * CustomMessageBuilder; otherwise both are hidden. In ForumDetailActivity and for comments the
	 * text is never collapsed; elsewhere it collapses to 5 lines with 'see more' until tapped.
	 */
	public void bindContentView(final ForumDetailAdapter.ViewHolder holder, final JSONObject object, final int i) {
	    try {
			// htmlContent is trimmed and parsed; '[]' falls through to the custom-message branch.
			if (object.has("htmlContent") && new JSONArray(object.getString("htmlContent").trim()).length() > 0) {
				holder.feedsText.setVisibility(View.VISIBLE);
				if (holder.customMessageLay != null) {
					holder.customMessageLay.setVisibility(View.GONE);
				}
				// The detail screen never collapses text, so see-more is hidden before the content
				// is built.
				if (mContext instanceof ForumDetailActivity) {
					holder.seeMoreText.setVisibility(View.GONE);
					holder.feedsText.setMaxLines(Integer.MAX_VALUE);
				}
				holder.feedsText.setVisibility(View.VISIBLE);

				// Created the first time it is needed and shared by all later binds.
				if (connectContentBuilder == null) {
					connectContentBuilder = new ConnectContentBuilder();
				}

				boolean isComment = false;
				try {
					// The comment flag is worked out from the row at the holder's current
					// position, not from object.
					if (pulseJsonArray.getJSONObject(holder.getBindingAdapterPosition()).optInt("viewType", -1) == 16 ||
							pulseJsonArray.getJSONObject(holder.getBindingAdapterPosition()).optInt("viewType", -1) == 17 ||
							(pulseJsonArray.getJSONObject(holder.getBindingAdapterPosition()).has("PROF_TYPE") && pulseJsonArray.getJSONObject(holder.getBindingAdapterPosition()).getString("PROF_TYPE").equalsIgnoreCase("NEW_COMMENT")) ||
							pulseJsonArray.getJSONObject(holder.getBindingAdapterPosition()).has("commentId")) {
						isComment = true;
					}
				} catch (Exception e) {
					PrintStackTrack.printStackTrack(e);
				}
				// Consumes long presses when copying is disabled, so no text selection starts.
				holder.feedsText.setOnLongClickListener(v -> !AppController.enableCopy);
				// The builder receives the size value from getViewTypeDimen, the comment flag,
				// this adapter and the item's userDetails.
				holder.feedsText.setText(connectContentBuilder.updateContent(object.getJSONArray("htmlContent"), holder.feedsText, getViewTypeDimen(holder.getBindingAdapterPosition()), isComment, mContext, this, "", object.optJSONObject("userDetails")), TextView.BufferType.SPANNABLE);

				holder.feedsText.invalidate();
				try {
					// Detail screens and comments always show the full text.
					if ((mContext instanceof ForumDetailActivity) || (isComment(object))) {
						holder.seeMoreText.setVisibility(View.GONE);
						holder.feedsText.setMaxLines(Integer.MAX_VALUE);
					} else {
						// getLineCount returns 0 before the view has been laid out; measure(0, 0)
						// measures unconstrained so a count is available. For example, 7 lines
						// collapse to 5 with see-more shown.
						int lineCount = holder.feedsText.getLineCount();
						if (lineCount == 0) {
							holder.feedsText.measure(0, 0);
							lineCount = holder.feedsText.getLineCount();
						}
						// seemorehide, once set by a tap, keeps the text expanded on later binds.
						if (lineCount > 5 && (!object.has("seemorehide") || !object.getBoolean("seemorehide"))) {
							holder.seeMoreText.setVisibility(View.VISIBLE);
							holder.feedsText.setMaxLines(5);
						} else {
							holder.seeMoreText.setVisibility(View.GONE);
							holder.feedsText.setMaxLines(Integer.MAX_VALUE);
						}
					}
				} catch (Exception e) {
					PrintStackTrack.printStackTrack(e);
				}

				// Text that renders to only whitespace hides the body and returns early, skipping
				// tags and text size.
				if (holder.feedsText.getText().toString().trim().length() == 0) {
					holder.feedsText.setVisibility(View.GONE);
					holder.seeMoreText.setVisibility(View.GONE);
					return;
				}
				// The row index in the tag is read by other handlers.
				holder.feedsText.setTag(i);
				holder.feedsText.setMovementMethod(LinkMovementMethod.getInstance());
				holder.seeMoreText.setTag(R.id.tag1, i);
				holder.seeMoreText.setTag(R.id.tag2, holder.feedsText);

				// The see-more tag holds the index and the text view to expand.
				holder.seeMoreText.setOnClickListener(v -> {
					try {
						final int pos = Integer.parseInt(v.getTag(R.id.tag1).toString());
						((CustomTextView) v.getTag(R.id.tag2)).setMaxLines(Integer.MAX_VALUE);
						JSONObject object2 = pulseJsonArray.getJSONObject(pos);
						// Stored as the string 'true'; org.json's getBoolean accepts it, so the
						// check above reads it as true.
						object2.put("seemorehide", "true");
						pulseJsonArray.put(pos, object2);
						v.setVisibility(View.GONE);
					} catch (Exception e) {
						PrintStackTrack.printStackTrack(e);
					}
				});
				// Comments use the comment size and line spacing; other rows use the feed values.
				if (object.has("viewType") && (object.getInt("viewType") == 16 || object.getInt("viewType") == 17)) {
					holder.feedsText.setTextSize(TypedValue.COMPLEX_UNIT_PX, mContext.getResources().getDimensionPixelSize(R.dimen.comment_content_size));
					holder.feedsText.setLineSpacing(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_PX, mContext.getResources().getDimensionPixelSize(R.dimen.comment_line_space), mContext.getResources().getDisplayMetrics()), 1.0f);
				} else {
					holder.feedsText.setTextSize(TypedValue.COMPLEX_UNIT_PX, mContext.getResources().getDimensionPixelSize(R.dimen.feed_content_size));
					holder.feedsText.setLineSpacing(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_PX, mContext.getResources().getDimensionPixelSize(R.dimen.feed_line_space), mContext.getResources().getDisplayMetrics()), 1.0f);
				}
			} else if (object.has("customMessageContent") && object.getJSONObject("customMessageContent").length() > 0) {
				// Custom messages replace the text body.
				holder.feedsText.setVisibility(View.GONE);
				holder.seeMoreText.setVisibility(View.GONE);
				holder.customMessageLay.setVisibility(View.VISIBLE);
				// Created the first time and reused.
				if (customMessageBuilder == null) {
					customMessageBuilder = new CustomMessageBuilder();
				}
				// The builder fills customMessageLay and receives this adapter and the comment
				// flag.
				customMessageBuilder.BuildCustomMessage(mContext, object.getJSONObject("customMessageContent"), holder.customMessageLay, this, isComment(object));
				try {
					// Measured unconstrained to learn its full height before deciding to clip.
					holder.customMessageLay.measure(0, 0);
					final int customMsgHeightInPx = holder.customMessageLay.getMeasuredHeight();
					// Messages taller than 300dp are clipped to 300dp with their own see-more,
					// e.g. one measuring 450dp is clipped; seemorehide keeps them expanded.
					if (Utils.px2dp(mContext, customMsgHeightInPx) > 300 && (!object.has("seemorehide") || !object.getBoolean("seemorehide"))) {
						setLayoutParamCustomMessage(holder.customMessageLay, ViewGroup.LayoutParams.MATCH_PARENT, Utils.int2dp(mContext, 300));
						holder.seeMoreTextCustomMsg.setVisibility(View.VISIBLE);

						// Expanding restores wrap-content height and marks the row so later binds
						// stay expanded.
						holder.seeMoreTextCustomMsg.setOnClickListener(v -> {
							try {
								setLayoutParamCustomMessage(holder.customMessageLay, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
								holder.seeMoreTextCustomMsg.setVisibility(View.GONE);
								JSONObject object2 = pulseJsonArray.getJSONObject(holder.getBindingAdapterPosition());
								object2.put("seemorehide", "true");
								pulseJsonArray.put(holder.getBindingAdapterPosition(), object2);
								v.setVisibility(View.GONE);
							} catch (Exception e) {
								PrintStackTrack.printStackTrack(e);
							}
						});
					} else {
						setLayoutParamCustomMessage(holder.customMessageLay, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
						holder.seeMoreTextCustomMsg.setVisibility(View.GONE);
					}
				} catch (Exception e) {
					PrintStackTrack.printStackTrack(e);
				}
			} else {
				// With no content of either kind, every body view is hidden.
				holder.feedsText.setVisibility(View.GONE);
				holder.seeMoreText.setVisibility(View.GONE);
				holder.customMessageLay.setVisibility(View.GONE);
				holder.seeMoreTextCustomMsg.setVisibility(View.GONE);
			}
		} catch (Exception e) {
			PrintStackTrack.printStackTrack(e);
		}
	}

	/**
	 * Translated rows show the translate bar (to go back to the original); others go to
	 * bindTranslateView, which decides from language detection.
	 */
	private void bindViewIfIsTranslated(ViewHolder holder, JSONObject object, int position){
		 try{
			 // The key must be present and true.
			 if(object.has("isTranslated") && object.getBoolean("isTranslated")){
				 holder.translateView.setVisibility(View.VISIBLE);
				 // Uses the absolute adapter position, which TranslateContent receives.
				 addTranslateView(mContext, holder.translateView, object, holder.getAbsoluteAdapterPosition());
			 }else{
				 holder.translateView.setVisibility(View.GONE);
				 bindTranslateView(holder, object, position);
			 }
		 }catch (Exception e){
			 PrintStackTrack.printStackTrack(e);
		 }
	}

	/**
	 * Shows the translate bar only once detection has found a language other than the user's. Rows
	 * not yet checked trigger translateViewCallUsingPos and stay hidden until its callback redraws
	 * them.
	 */
	private void bindTranslateView(ViewHolder holder, JSONObject object, int position){
		 try{
			 // canTranslate means detection has finished, not that a translation is possible.
			 if(object.optBoolean("canTranslate")){
				 if(object.optBoolean("isTranslateDetected")) {
					 String streamLangCode = object.optString("translateLangCode", "");
					 // A detected language equal to the user's keeps the bar hidden.
					 if(!TextUtils.isEmpty(streamLangCode) && !streamLangCode.equalsIgnoreCase(CommonUtils.getUserLanguage())) {
						 holder.translateView.setVisibility(View.VISIBLE);
						 addTranslateView(mContext, holder.translateView, object, holder.getAbsoluteAdapterPosition());
					 }else {
						 holder.translateView.setVisibility(View.GONE);
					 }
				 }else{
					 holder.translateView.setVisibility(View.GONE);
				 }
			 }else{
				 // Always true here, so every unchecked row requests detection on bind.
				 if(!isTranslateLoadedFirstTime){
					 translateViewCallUsingPos(position);
				 }
				 holder.translateView.setVisibility(View.GONE);
			 }
		 }catch (Exception e){
			 PrintStackTrack.printStackTrack(e);
		 }
	}

	/**
	 * Lets TranslateContent add the bar. Its callbacks find the row by stream id, store or clear
	 * the translation, and redraw it.
	 */
	private void addTranslateView(Context mContext, ViewGroup viewGroup, JSONObject streamObj, int pos){
		 try{
			 // Closing clears the translated fields; a finished translation stores content and
			 // title and sets isTranslated.
			 new TranslateContent().translateViewAdding(viewGroup, mContext, streamObj, new TranslateContentCallBack() {
				 @Override
				 public void onCloseTranslate(String streamId) {
					 try{
						 // The row is found again by id, because positions may have shifted.
						 int pos = getPosUsingStreamId(streamId);
						 if(pos != -1){
							 pulseJsonArray.getJSONObject(pos).put("isTranslated", false);
							 pulseJsonArray.getJSONObject(pos).remove("translatedContent");
							 pulseJsonArray.getJSONObject(pos).remove("translatedTitle");
							 notifyItemChanged(pos);
						 }
					 }catch (JSONException e){
						 PrintStackTrack.printStackTrack(e);
					 }
				 }

				 @Override
				 public void onLanguageContentTranslated(String translatedContent, String translatedTitle, String streamId) {
					 try{
						 // After the redraw, onBindViewHolder uses bindTranslateContentToView for
						 // posts because isTranslated is now true.
						 int pos = getPosUsingStreamId(streamId);
						 if(pos != -1){
							 pulseJsonArray.getJSONObject(pos).put("isTranslated", true);
							 pulseJsonArray.getJSONObject(pos).put("translatedContent", translatedContent);
							 pulseJsonArray.getJSONObject(pos).put("translatedTitle", translatedTitle);
							 notifyItemChanged(pos);
						 }
					 }catch (JSONException e){
						 PrintStackTrack.printStackTrack(e);
					 }
				 }
			 }, pos, null, null, null);
		 }catch (Exception e){
			 PrintStackTrack.printStackTrack(e);
		 }
	}

	/**
	 * Returns the first row whose id equals streamId ignoring case, or -1. Rows without an id are
	 * skipped.
	 */
	public int getPosUsingStreamId(String streamId){
		if(pulseJsonArray != null && pulseJsonArray.length() > 0){
			for(int j = 0; j<pulseJsonArray.length(); j++){
				try{
					JSONObject streamObject = pulseJsonArray.getJSONObject(j);
					// has() guards rows that lack an id.
					if(streamObject.has("id") && streamObject.getString("id").equalsIgnoreCase(streamId)){
						return j;
					}
				}catch (JSONException e){
					PrintStackTrack.printStackTrack(e);
				}
			}
		}
		return -1;
	}

	/**
	 * The view's params must be LinearLayout.LayoutParams; any other parent type throws
	 * ClassCastException.
	 */
	private void setLayoutParamCustomMessage(ViewGroup v, int width, int height) {
		 LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) v.getLayoutParams();
		 params.height = height;
		 params.width = width;
		 v.setLayoutParams(params);
	 }

	 /**
	  * Loads the post HTML into the WebView. It enables JavaScript, DOM storage and database,
	  * registers JavasciptIf as JSIf, builds a page head with the stylesheet URL and bridge
	  * functions, and rewrites the first htmlContent segment so images, videos, code-copy spans
	  * and attachment blocks call those functions. Then it applies the client settings and binds
	  * the title and categories.
	  */
	 public void bindForumContentView(final ForumDetailAdapter.ViewHolder holder, final JSONObject object, final int i) {
		 try {
			 holder.blogWebview.setVisibility(View.VISIBLE);
			 WebSettings webSettings = holder.blogWebview.getSettings();
			 // JavaScript must be on for the injected functions and handlers to run.
			 webSettings.setJavaScriptEnabled(true);
			 // Registered on every bind. An interface takes effect for pages loaded after it is
			 // added, so it must come before loadDataWithBaseURL below.
			 holder.blogWebview.addJavascriptInterface(new JavasciptIf(), "JSIf");
			 // Storage settings are applied before the page loads.
			 webSettings.setDatabaseEnabled(true);
			 webSettings.setDomStorageEnabled(true);
			 ApiUtils.setUserAgent(holder.blogWebview, webSettings);
			 
			 // Each touch while offline reloads the WebView and shows a toast.
			 holder.blogWebview.setOnTouchListener(new View.OnTouchListener() {
				@Override
				public boolean onTouch(View v, MotionEvent event) {
					try {
						// When online, the touch is passed on without any action.
						if (!NetworkUtil.isInternetavailable(mContext)) {
							holder.blogWebview.reload();
							CommonUtilUI.showToast(mContext.getResources().getString(R.string.network_not_available));
						}
					} catch (Exception e) {
						PrintStackTrack.printStackTrack(e);
					}
					// Returns false so the WebView still handles the touch.
					return false;
				}
			});

			 // Without htmlContent the WebView keeps its previous content, but the client settings
			 // and title still update.
			 if (object.has("htmlContent")) {
				 // Any locale whose direction isn't left-to-right is treated as RTL below.
				 final int layoutDirectionFromLocale = TextUtilsCompat.getLayoutDirectionFromLocale(Locale.getDefault());
				 int isLtr = layoutDirectionFromLocale == ViewCompat.LAYOUT_DIRECTION_LTR ? 1 : 0;
				 // The same head as in bindTranslateContentToView, with one function per bridge
				 // call. imgHeight keeps images with a height attribute under 24 at that pixel
				 // height.
				 String src = "<html><head><link type='text/css'  rel='stylesheet' href='file:///android_asset/style.css' />" +
						 "<script type='text/javascript'> " +
						 "                       function sendImgs(img)             {" +
						 "                 var imgs = document.getElementsByTagName(\"img\");" +
						 "                 var obj = {}; \n" +
						 "                 obj.currentImgUrl = img.getAttribute('src'); \n" +
						 "                 var imgArray = []; \n" +
						 "                 for(var i=0;i<imgs.length;i++){ \n" +
						 "                     var newImg = imgs[i];" +
						 "var imgObj = {}; \n" +
						 "                     imgObj.src = newImg.getAttribute('src'); \n" +
						 "                     if(newImg.getAttribute('alt')!=null&&newImg.getAttribute('alt').endsWith(\".gif\")){" +
						 "                     imgObj.contentType=\"gif\";}\n" +
						 "                     imgObj.name = newImg.getAttribute('alt'); \n" +
						 "                     imgObj.frame = \"{{\"+newImg.offsetLeft+\",\"+newImg.offsetTop+\"},{\"+newImg.width+\",\"+newImg.height+\"}}\";" +
						 "                     imgObj.top = newImg.offsetTop; \n" +
						 "                     imgObj.height = newImg.height; \n" +
						 "                     imgObj.width = newImg.width; \n" +
						 "                     imgArray.push(imgObj) \n" +
						 "                 }" +
						 "                 obj.imgArray = imgArray; " +
						 "JSIf.loadImg(JSON.stringify(obj));" +
						 "             }" +
						 "                      function imgHeight()" +
						 "                      {" +
						 "                 var imgs = document.getElementsByTagName(\"img\");" +
						 "                 for(var i=0;i<imgs.length;i++){ \n" +
						 "                 var newImg = imgs[i];" +
						 "                 if(newImg.getAttribute('height')!=null&&newImg.getAttribute('height')<24){" +
						 "                     newImg.style.height=newImg.getAttribute('height')+'px';" +
						 "                    }" +
						 "                 }" +
						 "}" +
						 "                      function sendVideo(video)             {" +
						 "                 var videoMainObj = {}; \n" +
						 "                 videoMainObj.currentVideoUrl = video.getAttribute('src'); \n" +
						 "                 videoMainObj.contentType = video.getAttribute('contentType'); \n" +
						 "                 var videoArray = []; \n" +
						 "                 var videoObj = {}; \n" +
						 "                 videoObj.src = video.getAttribute('src'); \n" +
						 "                 videoObj.contentType = video.getAttribute('contentType'); \n" +
						 "                 videoArray.push(videoObj) \n" +
						 "                 videoMainObj.videoArray = videoArray; " +
						 "JSIf.loadVideo(JSON.stringify(videoMainObj));" +
						 "             }" +

                     "function copyCodeText(copyEle){" +
                     "var codeCont=copyEle.nextSibling;" +
                     "var textToCopy=codeCont.textContent;" +
                     "console.log(textToCopy);" +
                     "JSIf.copyCodeText(textToCopy);" +
                     "}" +

						 "function sendAttachments(img){" +
						 "var imgs = document.querySelectorAll(\"div[purpose='fileEmbedAttachment'],[purpose='eachAudioAttachment']\");" +
						 "var obj = {" +
						 "current: {fileId: img.getAttribute('fileId'), fileName: img.querySelector(\"[purpose='fileName']\").innerText, type: getFileType(img)}" +
						 "};" +
						 "var fileDetails = [];" +
						 "for(var i=0;i<imgs.length;i++){" +
						 "var newImg = imgs[i];" +
						 "fileDetails.push({fileId: newImg.getAttribute('fileId'), fileName: newImg.querySelector(\"[purpose='fileName']\").innerText, type: getFileType(newImg)});" +
						 "}" +
						 "obj.fileDetails = fileDetails;" +
						 "JSIf.loadEmbedFileAndAudio(JSON.stringify(obj));" +
						 "}" +

						 "function getFileType(ele){" +
						 "return ele.getAttribute(\"purpose\") === \"eachAudioAttachment\"?'audio':'file';" +
						 "}" +

						 "   </script>" +
						 "</head>" +
						 "<body>";

				 // The placeholder stylesheet path is swapped for the item's cssURL.
				 src = src.replaceFirst("file:///android_asset/style.css", object.getString("cssURL"));
				 // RTL pages get dir='rtl' and an extra zc-rtl class on code containers.
				 if (isLtr != 1) {
					 src = src.replaceFirst("<html>", "<html dir='rtl'>").replaceAll("zc-editorCodeCont", "zc-editorCodeCont zc-rtl");
				 }
				 // In night mode the body gets the nightMode class when the white_reverse colour
				 // resolves to a non-empty code.
				 if (mContext.getResources().getBoolean(R.bool.is_night_mode))//For night mode
				 {
					 if (!StringUtils.isEmpty(CommonUtils.getHtmlColorCodeFromColor(mContext, R.color.white_reverse))) {
						 src = src.replace("<body", "<body class=\"nightMode\"");
					 }
				 }
				 
				 // With copying disabled, the Copy buttons are stripped from segment 0's stored
				 // text, which changes the row's JSON.
				 if(!AppController.enableCopy){
					 if(object.optJSONArray("htmlContent").length()>0){
						 // Only the first segment is changed, as only it is rendered.
						 String text = object.optJSONArray("htmlContent").getJSONObject(0).getString("text");
						 String updatedText = text.replaceAll("<span class='zc-copyText ci-copy' purpose='copyCode'>Copy</span>", "");
						 object.optJSONArray("htmlContent").getJSONObject(0).put("text", updatedText);
					 }
				 }
				 // Only segment 0's text is used. Code-copy spans get onClick copyCodeText, each
				 // '<img ' gets onload imgHeight and onclick sendImgs, videos call sendVideo on
				 // click and play, and audio and file embed blocks in single- or double-quoted
				 // form get onclick sendAttachments. Each attachment rewrite needs a space right
				 // after the purpose attribute.
				 String finalContent = src + (object.optJSONArray("htmlContent").length() > 0 ? object.optJSONArray("htmlContent").getJSONObject(0).getString("text").replaceAll("purpose='copyCode'", "purpose='copyCode' onClick='copyCodeText(this)'").replaceAll("<img ", "<img onload=imgHeight() onclick='sendImgs(this)' ").replaceAll("<video ", "<video  onclick='sendVideo(this)' onplay='sendVideo(this)' ").replaceAll("purpose=\"eachAudioAttachment\" ", "purpose='eachAudioAttachment'  onclick='sendAttachments(this)' ").replaceAll("purpose='fileEmbedAttachment' ", "purpose='fileEmbedAttachment'  onclick='sendAttachments(this)' ").replaceAll("purpose='eachAudioAttachment' ", "purpose='eachAudioAttachment'  onclick='sendAttachments(this)' ").replaceAll("purpose=\"fileEmbedAttachment\" ", "purpose='fileEmbedAttachment'  onclick='sendAttachments(this)' ") + "</body></html>" : "");
				 
				 // A null base URL with inline HTML; subresources are fetched through the client's
				 // shouldInterceptRequest.
				 holder.blogWebview.loadDataWithBaseURL(null, finalContent, "text/html", "UTF-8", null);
			 }
			 
			 // Runs after loading starts, so the client and long-press settings follow the current
			 // copy setting.
			 webViewSettingsHandle(holder);
			 
			 // Post rows show the title and categories on white; comment rows use the comment
			 // background.
			 if (object.has("viewType") && object.getInt("viewType") != 16 && object.getInt("viewType") != 17) {
				 if (object.has("title")) {
					 holder.blogTitle.setText(object.getString("title"));
					 holder.blogTitle.setVisibility(View.VISIBLE);
				 } else {
					 holder.blogTitle.setVisibility(View.GONE);
				 }

				 // A white background for the post body.
				 holder.blogWebview.setBackgroundColor(mContext.getResources().getColor(R.color.white, null));
				 // Categories are cleared before being added again, so rebinding doesn't duplicate
				 // them.
				 if (object.has("categories") && object.getJSONArray("categories").length() > 0) {
					 holder.blogCategories.setVisibility(View.VISIBLE);
					 holder.blogCategories.removeAllViews();
					 setCategoriesInFlexBox(object, holder.blogCategories);
				 } else {
					 holder.blogCategories.setVisibility(View.GONE);
				 }
			 } else {
				 // Comment rows get the comment background to match the list.
				 holder.blogWebview.setBackgroundColor(mContext.getResources().getColor(R.color.comment_background, null));
			 }
		 } catch (Exception e) {
			 PrintStackTrack.printStackTrack(e);
		 }
	 }

    // Opens the list of members who liked the comment whose id is the view's tag
    View.OnClickListener likedMemberListClick = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            try {
                // An empty id tag opens nothing.
                String streamId = view.getTag().toString();
                if (!TextUtils.isEmpty(streamId)) {
                    Intent intent = new Intent(mContext, ReactionLikedListActivity.class);
                    intent.putExtra("streamId", streamId);
                    intent.putExtra("action_type", "commentLikedMembers");
                    mContext.startActivity(intent);
                }
            } catch (Exception e) {
                PrintStackTrack.printStackTrack(e);
            }
        }
    };

    /**
     * Opens the author's profile for the row in R.id.tag1, unless authorId is '-1'.
     */
    private View.OnClickListener userProfileClick = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            try {
                // The tag is set in bindUserDetailView.
                int position = (Integer) view.getTag(R.id.tag1);
                // namestream is required; without it the click is dropped.
                if (!pulseJsonArray.getJSONObject(position).getString("authorId").equals("-1")) {
                    loadProfileActivity(pulseJsonArray.getJSONObject(position).getString("authorId"),
                            pulseJsonArray.getJSONObject(position).getString("namestream"), view);
                }
            } catch (Exception e) {
                PrintStackTrack.printStackTrack(e);
            }
        }
    };

    /**
     * Reads the holder from the view's tag to get the current row and asks ForumDetailActivity to
     * open the composer as a 'Reply' to it.
     */
    private View.OnClickListener replyCommentListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            // setReplyAction stores the holder in this tag.
            ViewHolder holder = (ViewHolder) view.getTag();
            try {
                // The row also goes into the static pulseItemObj before the call.
                pulseItemObj = (JSONObject) pulseJsonArray.get(holder.getBindingAdapterPosition());
                if (mContext instanceof ForumDetailActivity) {
                    ((ForumDetailActivity) mContext).replyAndCmntBtnClick("Reply",
                            pulseItemObj.has("namestream") ? pulseItemObj.getString("namestream") : "",
                            pulseJsonArray.getJSONObject(holder.getBindingAdapterPosition()).getString("id"),
                            holder.getBindingAdapterPosition());
                }
            } catch (JSONException e) {
                PrintStackTrack.printStackTrack(e);
            }
        }
    };

    /**
     * setHasStableIds(true) makes RecyclerView rely on getItemId, so row ids must be unique;
     * pinned copies are offset there. The array is kept by reference.
     */
    public ForumDetailAdapter(JSONArray s, Context context, WrapContentLinearLayoutManager linearLayoutManager) {
        try {
            // Must be set before the adapter is attached to the RecyclerView.
            setHasStableIds(true);
            this.linearLayoutManager = linearLayoutManager;
            mContext = context;
            // No notify is needed, because the adapter isn't attached yet.
            pulseJsonArray = s;
            apiUtils = new ApiUtils();
        } catch (Exception e) {
            PrintStackTrack.printStackTrack(e);
        }
    }

    /**
     * Clears any animation left on the item so a recycled view starts clean.
     */
    @Override
    public void onViewDetachedFromWindow(final ViewHolder holder) {
        super.onViewDetachedFromWindow(holder);
        try {
            // Runs after super, so the base behaviour is unchanged.
            holder.itemView.clearAnimation();
        } catch (Exception e) {
            PrintStackTrack.printStackTrack(e);
        }
    }

    /**
     * Adds one for the progress footer when isFooterEnabled, a static shared by every instance. An
     * empty or null array without the footer gives 0.
     */
    @Override
    public int getItemCount() {
        try {
            // With the footer on and a null array, length() throws; the catch logs it and 0 is
            // returned.
            if (isFooterEnabled) {
                return pulseJsonArray.length() + 1;
            } else if (pulseJsonArray != null && pulseJsonArray.length() > 0) {
                return pulseJsonArray.length();
            }
        } catch (Exception e) {
            PrintStackTrack.printStackTrack(e);
        }
        // Reached for a null or empty array, or after an error.
        return 0;
    }

    /**
     * Picks the layout by type: the footer progress layout, forum_detail_layout for posts in
     * ForumDetailActivity, or adapter_feed_comment for comments and replies.
     */
    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        try {

            // The footer gets a holder whose constructor looks up no views.
            if (viewType == VIEW_PROGRESS) {
                View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.recyclerview_footer_progress, parent, false);
                return new ViewHolder(view, viewType);
            } else {
                // Posts are inflated only in ForumDetailActivity.
                if (viewType == TYPE_BLOG) {
                    View view = null;
                    if (mContext instanceof ForumDetailActivity)
                        view = LayoutInflater.from(parent.getContext()).inflate(R.layout.forum_detail_layout, parent, false);
                    return new ViewHolder(view, viewType);
                } else {
                    // Comments and replies share this layout.
                    View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.adapter_feed_comment, parent, false);
                    return new ViewHolder(view, viewType);
                }
            }
        } catch (Exception e) {
            PrintStackTrack.printStackTrack(e);
            return null;
        }
    }

    /**
     * Points feedJsonObj at the row, or at its nested sharedStream when getSharedStream is true.
     */
    public void setFeedJsonObj(int position) {

        try {
            // Only JSONObject rows qualify; a non-object entry throws in the else branch and
            // leaves feedJsonObj unchanged.
            if (pulseJsonArray.get(position) instanceof JSONObject && pulseJsonArray.getJSONObject(position).has("getSharedStream") && pulseJsonArray.getJSONObject(position).getBoolean("getSharedStream"))
                feedJsonObj = pulseJsonArray.getJSONObject(position).getJSONObject("sharedStream");
            else
                feedJsonObj = (JSONObject) pulseJsonArray.get(position);
        } catch (Exception e) {
            PrintStackTrack.printStackTrack(e);
        }
    }

    /**
     * Search results hide the options button and footer.
     */
    private void hideFooterAndOptions(ViewHolder holder) {
        // Null checks guard holders that never looked up these views.
        if (mContext instanceof SearchResultActivity) {
            if (holder.streamOption != null) holder.streamOption.setVisibility(View.GONE);
            if (holder.streamBottomView != null) holder.streamBottomView.setVisibility(View.GONE);
        }
    }

    /**
     * First notifies ForumDetailActivity through itemChangelistener. Post rows then bind title,
     * header, qualifying line, footer, layout and comment header, and in ForumDetailActivity the
     * WebView body (translated or original), translate bar and attachments; elsewhere the compact
     * card. Comments and replies bind the same pieces in slightly different orders, and later
     * calls override earlier visibility choices.
     */
    @Override
    public void onBindViewHolder(final ViewHolder holder, int position) {
        try {
            // Called for every bind, before any data is read.
            if (mContext instanceof ForumDetailActivity)
                ((ForumDetailActivity) mContext).itemChangelistener();
            if (holder != null) {
                if (pulseJsonArray != null && pulseJsonArray.length() > 0) {
                    // The item view's tag stores the current position.
                    holder.itemView.setTag(holder.getBindingAdapterPosition());
                    // Also sets feedJsonObj as a side effect; setFeedJsonObj below may then
                    // replace it with a sharedStream.
                    currentViewType = getItemViewType(position);
                    // Each branch calls setFeedJsonObj first, so the helpers that read feedJsonObj
                    // see this row.
                    if (currentViewType == TYPE_BLOG) {
                        setFeedJsonObj(position);
                        setTitle(holder, feedJsonObj, position);
                        holder.feedUserDetailLayout.setBackgroundColor(ContextCompat.getColor(mContext, R.color.white_reverse));
                        holder.feedBottomLayout.setBackgroundColor(ContextCompat.getColor(mContext, R.color.white_reverse));
                        // Drafts in the detail screen never show the footer, because
                        // bindBottomView reads allowFooter.
                        if (mContext instanceof ForumDetailActivity && feedJsonObj.optBoolean("isDraft", false))
                            feedJsonObj.put("allowFooter", false);
                        // Items flagged fromShareFragment skip every post binding.
                        if (feedJsonObj.has("fromShareFragment") && feedJsonObj.getBoolean("fromShareFragment")) {
                        } else {
                            bindUserDetailView(holder, feedJsonObj, position);
                            bindQualifyingLayout(holder, feedJsonObj, position);
                            bindBottomView(holder, feedJsonObj, position);
                            commonCodeForUserDetailAndBottomView(holder, feedJsonObj, position);
                            setCommentHeaderVisibility(holder, feedJsonObj, position);
                            if (mContext instanceof ForumDetailActivity) {
                                // Translated posts show the translated HTML; others the original.
                                if (feedJsonObj.has("isTranslated") && feedJsonObj.getBoolean("isTranslated"))
                                    bindTranslateContentToView(holder, feedJsonObj);
                                else bindForumContentView(holder, feedJsonObj, position);
                                bindTranslateView(holder, feedJsonObj, position);
                                bindImageAttachments(holder, position, feedJsonObj, holder.imageAttachmentView);
                                bindFileAttachments(holder, feedJsonObj, position, holder.fileAttachmentView);
                            } else bindBlogOrForumOrWikiView(holder, feedJsonObj);
                        }
                    } else if (currentViewType == TYPE_COMMENT) {
                        // Comments bind content before the header.
                        setFeedJsonObj(position);
                        bindContentView(holder, feedJsonObj, position);
                        bindViewIfIsTranslated(holder, feedJsonObj, position);
                        bindCommentSectionDetailView(holder, feedJsonObj, position);
                        bindImageAttachments(holder, position, feedJsonObj, holder.imageAttachmentView);
                        bindFileAttachments(holder, feedJsonObj, position, holder.fileAttachmentView);
                        commonCodeForUserDetailAndBottomView(holder, feedJsonObj, position);
                        setModerationCommentView(holder, feedJsonObj, position);
                        setPinComment(holder, feedJsonObj, position);
                    } else if (currentViewType == TYPE_REPLY) {
                        // Replies bind the header before the content and run the pin check before
                        // moderation.
                        setFeedJsonObj(position);
                        bindCommentSectionDetailView(holder, feedJsonObj, position);
                        bindContentView(holder, feedJsonObj, position);
                        bindViewIfIsTranslated(holder, feedJsonObj, position);
                        bindImageAttachments(holder, position, feedJsonObj, holder.imageAttachmentView);
                        bindFileAttachments(holder, feedJsonObj, position, holder.fileAttachmentView);
                        commonCodeForUserDetailAndBottomView(holder, feedJsonObj, position);
                        setPinComment(holder, feedJsonObj, position);
                        setModerationCommentView(holder, feedJsonObj, position);

                    } else if (currentViewType == VIEW_PROGRESS) {
                        // Only the footer uses this; the other holder fields aren't touched.
                        holder.progressBar.setIndeterminate(true);
                    }

                }
            }
        } catch (Exception e) {
            PrintStackTrack.printStackTrack(e);
        }
    }


    /**
     * The compact card used outside the detail screen. After layout, posted to titleText, the
     * content is vertically centred when the title fits on one line and no description shows, and
     * top-aligned otherwise. getLineCount is only valid after layout, hence the post.
     */
    private void bindBlogOrForumOrWikiView(ViewHolder holder, JSONObject item) {
        try {
            holder.blogCardView.setVisibility(View.VISIBLE);
            holder.titleText.setText(item.has("link_title") ? item.getString("link_title") : "");
            holder.blogCategories.setVisibility(View.GONE);
            if (item.has("desc") && !StringUtils.isEmpty(item.getString("desc"))) {
                holder.shortDescText.setText(item.getString("desc"));
                holder.shortDescText.setVisibility(View.VISIBLE);
            } else {
                holder.shortDescText.setVisibility(View.GONE);
            }
            // Runs after the text has been laid out, when getLineCount is reliable.
            holder.titleText.post(() -> {
                LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) holder.contentLayout.getLayoutParams();
                if (holder.titleText.getLineCount() == 1 && holder.shortDescText.getVisibility() == View.GONE) {
                    layoutParams.gravity = Gravity.CENTER_VERTICAL;
                } else {
                    layoutParams.gravity = Gravity.TOP;
                }
                holder.contentLayout.setLayoutParams(layoutParams);
            });
             // Blogs get the forum icon and, when present, their categories.
             if (item.has("type") && item.getString("type").equalsIgnoreCase("BLOG")) {
                 holder.streamTypeImg.setImageResource(R.drawable.ic_forum);
                if (item.has("categories") && item.getJSONArray("categories").length() > 0) {
                    holder.blogCategories.setVisibility(View.VISIBLE);
                    holder. blogCategories.removeAllViews();
                    setCategoriesInFlexBox(item, holder.blogCategories);
                } else {
                    holder.blogCategories.setVisibility(View.GONE);
                }
              }

        } catch (Exception e) {
            PrintStackTrack.printStackTrack(e);
        }
    }

    /**
     * Writes the static flag, so it changes every instance's item count.
     */
    public void setFooterEnabled(boolean isFooterEnabled) {
        ForumDetailAdapter.isFooterEnabled = isFooterEnabled;
    }

    /**
     * The footer slot returns VIEW_PROGRESS. viewType '16' or '17', compared as strings so numbers
     * and strings both match, returns comment or reply, and type BLOG returns TYPE_BLOG. Any other
     * row returns currentViewType from the previous call. Also overwrites feedJsonObj as a side
     * effect.
     */
    @Override
    public int getItemViewType(int position) {
        try {
            // Positions at or beyond the array length are the footer only when it is enabled.
            if (isFooterEnabled && position >= pulseJsonArray.length()) {
                return VIEW_PROGRESS;
            } else if (pulseJsonArray.get(position) != null) {
                feedJsonObj = (JSONObject) pulseJsonArray.get(position);
                if (feedJsonObj != null) {
                  String type = feedJsonObj.has("type") ? feedJsonObj.getString("type") : "";
                    // getString turns a numeric viewType into text, so 16 stored as a number still
                    // matches.
                    if (feedJsonObj.has("viewType") &&
                            feedJsonObj.getString("viewType").equalsIgnoreCase(String.valueOf(TYPE_COMMENT))) {
                        return currentViewType = TYPE_COMMENT;
                    } else if (feedJsonObj.has("viewType") &&
                            feedJsonObj.getString("viewType").equalsIgnoreCase(String.valueOf(TYPE_REPLY))) {
                        return currentViewType = TYPE_REPLY;
                    } else if ("BLOG".equals(type)) {
                        currentViewType = TYPE_BLOG;
                    }
                }
            }
        } catch (Exception e) {
            PrintStackTrack.printStackTrack(e);
        }
        // Unmatched rows, such as posts without type BLOG, keep the previous type.
        return currentViewType;

    }

    /**
     * Swaps the backing array without notifying; callers must call a notify method afterwards.
     */
    public void updateData(JSONArray s) {

        try {
            pulseJsonArray = s;
        } catch (Exception e) {
            PrintStackTrack.printStackTrack(e);
        }
    }


    /**
     * With a comma it keeps the part before it, so 'A B, C' becomes 'A B'. Without a comma it
     * keeps the first two space-separated words, so 'A B C' becomes 'A B'. A single word is
     * returned unchanged.
     */
    public String splitDateFormat(String str) {
        try {
            // The comma case takes precedence over the space case.
            if (str.contains(",")) {
                String[] splitDate = str.split(",");
                return splitDate[0];
            } else if (str.contains(" ")) {
                String[] splitDate = str.split(" ");
                str = splitDate[0] + " " + splitDate[1];
            }
        } catch (Exception e) {
            PrintStackTrack.printStackTrack(e);
        }
        return str;
    }

    /**
     * The listener may be replaced or set to null at any time; every use checks for null.
     */
    public void setClickCallback(ClickCallBack clickCallBack) {
        this.clickCallBack = clickCallBack;
    }

}
