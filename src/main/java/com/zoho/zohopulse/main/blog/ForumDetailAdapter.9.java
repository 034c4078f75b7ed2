package com.zoho.zohopulse.main.blog;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.text.Html;
import android.text.method.LinkMovementMethod;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.LinearLayout;
import androidx.core.text.TextUtilsCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.flexbox.FlexboxLayout;
import com.zoho.zohopulse.R;
import com.zoho.zohopulse.apiUtils.ApiUtils;
import com.zoho.zohopulse.apiUtils.AttachmentUtils;
import com.zoho.zohopulse.apiUtils.EmptyCallback;
import com.zoho.zohopulse.commonUtils.CommonStringUtils;
import com.zoho.zohopulse.commonUtils.CommonUtilUI;
import com.zoho.zohopulse.commonUtils.CommonUtils;
import com.zoho.zohopulse.commonUtils.PrintStackTrack;
import com.zoho.zohopulse.commonUtils.StringUtils;
import com.zoho.zohopulse.commonUtils.Utils;
import com.zoho.zohopulse.main.mandatoryReadPost.MandatoryReadUsersList;
import com.zoho.zohopulse.viewutils.CustomTextView;
import com.zoho.zohopulse.volley.AppController;

import java.util.ArrayList;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONObject;

public class ForumDetailAdapter extends RecyclerView.Adapter<ForumDetailAdapter.ViewHolder>  implements CommonStringUtils {


    RecyclerView list;
    private JSONObject feedJsonObj;
    private Context mContext;

    public void setCategoriesInFlexBox(JSONObject forumObj, FlexboxLayout flexboxLayout) {
        try {
            // Visibility is set only inside the loop, so an empty categories array leaves the
            // layout as it was. Every later access reads the array again for each category.
            for (int categoryPos = 0; categoryPos < forumObj.getJSONArray("categories").length(); categoryPos++) {
                flexboxLayout.setVisibility(View.VISIBLE);
                CustomTextView valTxt = new CustomTextView(mContext);
                valTxt.setText(Html.fromHtml(forumObj.getJSONArray("categories").getJSONObject(categoryPos).getString("name"), Html.FROM_HTML_MODE_COMPACT).toString().toUpperCase());
                FlexboxLayout.LayoutParams params = new FlexboxLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                params.setMargins(0, Utils.int2dp(mContext, 8), Utils.int2dp(mContext, 8), 0);
                params.setMarginStart(0);
                params.setMarginEnd(Utils.int2dp(mContext, 8));
                valTxt.setLayoutParams(params);
                valTxt.setPaddingRelative(Utils.int2dp(mContext, 5), Utils.int2dp(mContext, 3), Utils.int2dp(mContext, 5), Utils.int2dp(mContext, 3));
                if (forumObj.getJSONArray("categories").getJSONObject(categoryPos).has("bgColor")) {
                    // bgColor is a hex string without the '#'; a bad value makes parseColor throw,
                    // which stops adding any remaining categories.
                    valTxt.setTextColor(Color.parseColor("#" + forumObj.getJSONArray("categories").getJSONObject(categoryPos).getString("bgColor")));
                    valTxt.setBackground(CommonUtils.customBackgroundDrawable("rectangle", 4, CommonUtils.getHtmlColorCodeFromColor(mContext, R.color.flex_bg), "#" + forumObj.getJSONArray("categories").getJSONObject(categoryPos).getString("bgColor"), 1));
                } else {
                    valTxt.setTextColor(mContext.getResources().getColor(R.color.colorAccent));
                    valTxt.setBackground(CommonUtils.customBackgroundDrawable("rectangle", 4, CommonUtils.getHtmlColorCodeFromColor(mContext, R.color.flex_bg), CommonUtils.getHtmlColorCodeFromColor(mContext, R.color.colorAccent), 1));
                }
                valTxt.setTextSize(TypedValue.COMPLEX_UNIT_PX, mContext.getResources().getDimensionPixelSize(R.dimen.flex_categories_size));
                flexboxLayout.addView(valTxt);
            }
        } catch (Exception e) {
            PrintStackTrack.printStackTrack(e);
        }
    }

    public void imageViewer(String contentType, ArrayList<String> imageUrls, int position, ArrayList<String> imageNames, View sharedView) {
        try {
            JSONArray images = new JSONArray();
            for (int i = 0; i < imageUrls.size(); i++) {
                JSONObject object = new JSONObject();
                object.put("url", imageUrls.get(i));
                // Items with no content type are given image/jpg. imageNames must be at least as
                // long as imageUrls, or get throws and the viewer never opens.
                object.put("contentType", !StringUtils.isEmpty(contentType) ? contentType : "image/jpg");
                object.put("name", imageNames.get(i));
                images.put(object);
            }
            // mContext must be an Activity, or the cast throws and is only logged.
            new AttachmentUtils((Activity) mContext).imageViewer(images, position, sharedView, false, false, false, null);
        } catch (Exception e) {
            PrintStackTrack.printStackTrack(e);
        }
    }

    public void imageViewerEmbed(JSONArray images, int position, View sharedView, boolean isComment) {
        try {
            JSONArray imageArray = new JSONArray();
            for (int i = 0; i < images.length(); i++) {
                JSONObject jsonObject = images.getJSONObject(i);
                // The content type of each image is derived from its file name, and the objects in
                // the caller's array are changed in place.
                jsonObject.put("contentType", CommonUtils.getMimeType(jsonObject.optString("name", ""), mContext));
                imageArray.put(jsonObject);
            }
            new AttachmentUtils((Activity) mContext, isComment).imageViewer(imageArray, position, sharedView, false, false, false, null);
        } catch (Exception e) {
            PrintStackTrack.printStackTrack(e);
        }
    }

    public void bindTranslateContentToView(ViewHolder holder, JSONObject object) {
        try {
            if (object.has("translatedContent")) {
                // The page direction follows the device locale, not the content's language; an RTL
                // locale adds dir='rtl' and tags code blocks with zc-rtl.
                boolean isRTL = TextUtilsCompat.getLayoutDirectionFromLocale(Locale.getDefault()) != View.LAYOUT_DIRECTION_LTR;
                // The script block defines the handlers that the injected onclick attributes call,
                // and reports back through the JSIf JavaScript interface, so each function name
                // here must match the attribute text added below. The placeholder stylesheet path
                // is replaced by the item's cssURL; getString throws when cssURL is absent, and
                // the catch then skips loading the page and the title.
                String htmlData = "<html><head><link type='text/css'  rel='stylesheet' href='file:///android_asset/style.css' /><script type='text/javascript'>                       function sendImgs(img)             {                 var imgs = document.getElementsByTagName(\"img\");                 var obj = {}; \n                 obj.currentImgUrl = img.getAttribute('src'); \n                 var imgArray = []; \n                 for(var i=0;i<imgs.length;i++){ \n                     var newImg = imgs[i];var imgObj = {}; \n                     imgObj.src = newImg.getAttribute('src'); \n                     if(newImg.getAttribute('alt')!=null&&newImg.getAttribute('alt').endsWith(\".gif\")){                     imgObj.contentType=\"gif\";}\n                     imgObj.name = newImg.getAttribute('alt'); \n                     imgObj.frame = \"{{\"+newImg.offsetLeft+\",\"+newImg.offsetTop+\"},{\"+newImg.width+\",\"+newImg.height+\"}}\";                     imgObj.top = newImg.offsetTop; \n                     imgObj.height = newImg.height; \n                     imgObj.width = newImg.width; \n                     imgArray.push(imgObj) \n                 }                 obj.imgArray = imgArray; JSIf.loadImg(JSON.stringify(obj));             }                      function imgHeight()                      {                 var imgs = document.getElementsByTagName(\"img\");                 for(var i=0;i<imgs.length;i++){ \n                 var newImg = imgs[i];                 if(newImg.getAttribute('height')!=null&&newImg.getAttribute('height')<24){                     newImg.style.height=newImg.getAttribute('height')+'px';                    }                 }}                      function sendVideo(video)             {                 var videoMainObj = {}; \n                 videoMainObj.currentVideoUrl = video.getAttribute('src'); \n                 videoMainObj.contentType = video.getAttribute('contentType'); \n                 var videoArray = []; \n                 var videoObj = {}; \n                 videoObj.src = video.getAttribute('src'); \n                 videoObj.contentType = video.getAttribute('contentType'); \n                 videoArray.push(videoObj) \n                 videoMainObj.videoArray = videoArray; JSIf.loadVideo(JSON.stringify(videoMainObj));             }function copyCodeText(copyEle){var codeCont=copyEle.nextSibling;var textToCopy=codeCont.textContent;console.log(textToCopy);JSIf.copyCodeText(textToCopy);}function sendAttachments(img){var imgs = document.querySelectorAll(\"div[purpose='fileEmbedAttachment'],[purpose='eachAudioAttachment']\");var obj = {current: {fileId: img.getAttribute('fileId'), fileName: img.querySelector(\"[purpose='fileName']\").innerText, type: getFileType(img)}};var fileDetails = [];for(var i=0;i<imgs.length;i++){var newImg = imgs[i];fileDetails.push({fileId: newImg.getAttribute('fileId'), fileName: newImg.querySelector(\"[purpose='fileName']\").innerText, type: getFileType(newImg)});}obj.fileDetails = fileDetails;JSIf.loadEmbedFileAndAudio(JSON.stringify(obj));}function getFileType(ele){return ele.getAttribute(\"purpose\") === \"eachAudioAttachment\"?'audio':'file';}   </script></head><body>"
                        .replaceFirst("file:///android_asset/style.css", object.getString("cssURL"));

                if (isRTL) {
                    htmlData = htmlData.replaceFirst("<html>", "<html dir='rtl'>").replaceAll("zc-editorCodeCont", "zc-editorCodeCont zc-rtl");
                }
                // With copying disabled, the Copy button markup is removed from translatedContent
                // before the page is built. The stored object is rewritten, so later binds of the
                // same item see the stripped text. Only an exact match of the span text is
                // removed.
                if(!AppController.enableCopy && object.has("translatedContent")){
                    object.put("translatedContent",object.getString("translatedContent").replaceAll("<span class='zc-copyText ci-copy' purpose='copyCode'>Copy</span>",""));
                }
                // Only markup that matches the literal "purpose='copyCode'", "<img " or "<video "
                // text gets click handlers; other spellings stay inert. An empty translatedContent
                // gives a page with no closing body or html tags.
                htmlData = (htmlData + (object.optString("translatedContent").length() > 0 ? object.getString("translatedContent").replaceAll("purpose='copyCode'","purpose='copyCode' onClick='copyCodeText(this)'").replace("<img ", "<img  onclick='sendImgs(this)' ").replace("<video ", "<video  onclick='sendVideo(this)' " + "onplay='sendVideo(this)' ") + "</body></html>" : "")).toString();
                // A null base URL loads the page without an origin of its own, so relative links
                // in the content do not resolve against any host.
                holder.blogWebview.loadDataWithBaseURL(null, htmlData, "text/html", "UTF-8", null);
            }
            // Settings and the client are applied even when no translated content exists, so the
            // holder's WebView is always configured after this call.
            webViewSettingsHandle(holder);
            if (object.has("translatedTitle")) {
                holder.blogTitle.setText(object.getString("translatedTitle"));
                holder.blogTitle.setVisibility(View.VISIBLE);
            }
        } catch (Exception ex) {
            PrintStackTrack.printStackTrack(ex);
        }
    }

    public void webViewSettingsHandle(ViewHolder holder) {
        // The listener returns true, consuming the long press, when copying is disabled, which
        // blocks text selection. Together with setLongClickable this ties both paths to the same
        // flag.
        holder.blogWebview.setOnLongClickListener(view -> AppController.enableCopy != true);
        holder.blogWebview.setLongClickable(AppController.enableCopy);


        WebSettings ws = holder.blogWebview.getSettings();
        ApiUtils.setUserAgent(holder.blogWebview, ws);
        holder.blogWebview.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // Every navigation is handed to deep link handling and returns true, so the
                // WebView never follows a link itself.
                CommonUtilUI.loadDeepLinking(url, (Activity) mContext);
                return true;
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                try {
                    holder.blogProgressBar.setVisibility(View.GONE);
                } catch (Exception e) {
                    PrintStackTrack.printStackTrack(e);
                }
                super.onPageFinished(view, url);
            }

            @Override
            public WebResourceResponse shouldInterceptRequest(WebView view, WebResourceRequest request) {
                WebResourceResponse response = null;

                try {
                    if (request != null) {
                        String url = request.getUrl().toString();
                        // All subresource requests go through ApiUtils; a null result lets the
                        // WebView load the resource normally.
                        response = ApiUtils.getWebResourceResponse(url);
                    }
                } catch (Exception e) {
                    try {
                        PrintStackTrack.printStackTrack(e);
                    } catch (Exception ex) {
                        PrintStackTrack.printStackTrack(ex);
                        // The default response is used only when logging itself throws; otherwise
                        // a failed lookup returns null.
                        return super.shouldInterceptRequest(view, request);
                    }
                }

                return response;
            }


            //Display a page when an error occurs
            @Override
            public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {

                try {
                    holder.blogProgressBar.setVisibility(View.GONE);
                    // Any load error replaces the page with a bundled error page and hides the
                    // progress bar.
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

    public void bindUserDetailView(final ViewHolder holder, final JSONObject itemObj, final int position) {

        try {
            if (holder.streamParentLay != null) {
                // Re-enables the whole item view, because a recycled holder may have been disabled
                // by an earlier bind.
                holder.enableDisableView(holder.itemView, true);
                holder.itemView.setEnabled(true);
                holder.itemView.setClickable(true);
            }
            holder.userInfoRl.setVisibility(View.VISIBLE);
            if (itemObj.has("isBookmarked") && itemObj.getBoolean("isBookmarked")) {
                holder.bookMarkBtn.setVisibility(View.VISIBLE);

            } else {
                holder.bookMarkBtn.setVisibility(View.GONE);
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

            // The placeholder is set before loading, so a recycled view never briefly shows
            // another user's picture.
            holder.profileImg.setImageResource(R.drawable.no_img);
            String PROFILE = itemObj.has("imgstream") ? itemObj.getString("imgstream") : "";
            if (!StringUtils.isEmpty(PROFILE)) {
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

            if (itemObj.has("postProfileReason")) {
                holder.userNameText.setVisibility(View.VISIBLE);
                // A LinkMovementMethod is set later in this method so the clickable spans in this
                // text respond to taps.
                holder.userNameText.setText(shareClickableSpan(position, itemObj.getString("postProfileReason"), itemObj, false));
            } else {
                // INVISIBLE rather than GONE keeps the row height stable when there is no profile
                // reason.
                holder.userNameText.setVisibility(View.INVISIBLE);
            }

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

            // The must-read flag and reader count are evaluated again here with the same result as
            // above, so editing only one of the two blocks has no visible effect.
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

            holder.userNameText.setMovementMethod(LinkMovementMethod.getInstance());
            if (itemObj.has("datestream") && !StringUtils.isEmpty(itemObj.getString("datestream"))) {
                holder.postedTimeBeforeText.setVisibility(View.VISIBLE);
                holder.postedTimeBeforeText.setText(itemObj.getString("datestream"));
            } else {
                holder.postedTimeBeforeText.setVisibility(View.GONE);
            }

            holder.streamOption.setOnClickListener(view -> {
                try {
                    showPopup(view);
                } catch (Exception e) {
                    PrintStackTrack.printStackTrack(e);
                }
            });

            // The options menu is hidden for mentions and for new-comment feeds, and end padding
            // is added in its place. feedJsonObj must not be null, or the catch skips the rest of
            // this bind.
            if (itemObj.has("mentionedType") || (feedJsonObj.has("PROF_TYPE") && feedJsonObj.getString("PROF_TYPE").equalsIgnoreCase("NEW_COMMENT"))) {
                holder.streamOption.setVisibility(View.GONE);
                holder.userNameLL.setPaddingRelative(0, 0, Utils.int2dp(mContext, 16), 0);
            } else {
                holder.streamOption.setVisibility(View.VISIBLE);
                holder.userNameLL.setPaddingRelative(0, 0, 0, 0);
            }

            // The position tag lets the shared userProfileClick listener find which item was
            // tapped.
            holder.profileImg.setTag(R.id.tag1, position);
            holder.profileImg.setOnClickListener(userProfileClick);

            // Unapproved items always hide the options, overriding the visibility set just above;
            // approved ones get a position tag for the popup.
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
     * Recursively applies the listener to every descendant, so taps anywhere inside the group
     * behave the same. The group itself is not given the listener.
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
     * An item counts as a comment when its viewType is 16 or 17, when PROF_TYPE is NEW_COMMENT, or
     * when it has a commentId. A non-numeric viewType throws, and the item is then treated as not
     * a comment.
     */
    private boolean isComment(JSONObject object) {
        try {
            // The result decides which AttachmentUtils mode is used for comment images.
            return (object.has("viewType") && (object.getInt("viewType") == 16 || object.getInt("viewType") == 17)) || (object.has("PROF_TYPE") && object.getString("PROF_TYPE").equalsIgnoreCase("NEW_COMMENT")) || object.has("commentId");
        } catch (Exception e) {
            PrintStackTrack.printStackTrack(e);
            return false;

        }
    }

    public void bindImageAttachments(ViewHolder holder, int position, JSONObject object, View includeMultipleImageLay) {
        try {
            // Either key must hold a non-empty JSON array string. An empty string or unparsable
            // text throws, the catch skips the rest, and the layout keeps its previous visibility.
            if ((object.has("streamImages") && !object.getString("streamImages").equals("") && new JSONArray(object.getString("streamImages")).length() > 0) || (object.has("images") && !object.getString("images").equals("") && new JSONArray(object.getString("images")).length() > 0)) {
                includeMultipleImageLay.setVisibility(View.VISIBLE);

                boolean isComment = isComment(object);
                try {
                    // The include is expected to be a LinearLayout whose first child is the
                    // LinearLayout the images go into; any other structure is caught and logged.
                    LinearLayout nestedListLayout = (LinearLayout) ((LinearLayout) includeMultipleImageLay).getChildAt(0);
                    // streamImages wins when both keys exist, even if it is empty and only images
                    // has entries.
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
}
