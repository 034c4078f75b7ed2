/*
 * Turns post and comment content into styled, clickable Android text. updateContent walks a JSON
 * array of fragments in order, remembering start offsets for formatting markers and appending
 * text, mentions, tags, links, code blocks, lists, quotes and embedded images, audio or files into
 * one SpannableStringBuilder. setSpannableReasonText instead replaces placeholder keys inside a
 * plain string with names taken from a mentions object and colours them. Images first show as
 * LayerDrawable placeholders; LoadImage fetches an access token, loads the real bitmap or GIF
 * through Glide and gives the text view its text again so it redraws. The instance fields
 * (context, feedAdapter, isComment, image list and counter) are overwritten on every build and
 * read later by click handlers, so reusing one instance for new content changes what earlier spans
 * do when clicked.
 */
package com.zoho.zohopulse.viewutils;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.LayerDrawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.Layout;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.AlignmentSpan;
import android.text.style.BackgroundColorSpan;
import android.text.style.ClickableSpan;
import android.text.style.DynamicDrawableSpan;
import android.text.style.ForegroundColorSpan;
import android.text.style.ImageSpan;
import android.text.style.LeadingMarginSpan;
import android.text.style.LineBackgroundSpan;
import android.text.style.StrikethroughSpan;
import android.text.style.StyleSpan;
import android.text.style.UnderlineSpan;
import android.util.DisplayMetrics;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;
import androidx.core.graphics.drawable.RoundedBitmapDrawable;
import androidx.core.graphics.drawable.RoundedBitmapDrawableFactory;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.load.model.GlideUrl;
import com.bumptech.glide.load.model.LazyHeaders;
import com.bumptech.glide.load.resource.bitmap.DownsampleStrategy;
import com.bumptech.glide.load.resource.gif.GifDrawable;
import com.bumptech.glide.request.Request;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.request.target.SizeReadyCallback;
import com.bumptech.glide.request.target.Target;
import com.bumptech.glide.request.transition.Transition;
import com.zoho.zohopulse.R;
import com.zoho.zohopulse.adapter.CommentListAdapter;
import com.zoho.zohopulse.adapter.FeedListAdapter;
import com.zoho.zohopulse.adapter.SectionTasksListAdapter;
import com.zoho.zohopulse.adapter.TownhallParentRecyclerViewAdapter;
import com.zoho.zohopulse.apiUtils.ApiUtils;
import com.zoho.zohopulse.apiUtils.AttachmentUtils;
import com.zoho.zohopulse.callback.IAMSupportCallback;
import com.zoho.zohopulse.commonUtils.CommonUtilUI;
import com.zoho.zohopulse.commonUtils.CommonUtils;
import com.zoho.zohopulse.commonUtils.PreferenceUtils;
import com.zoho.zohopulse.commonUtils.PrintStackTrack;
import com.zoho.zohopulse.commonUtils.StringUtils;
import com.zoho.zohopulse.commonUtils.Utils;
import com.zoho.zohopulse.commonUtils.constants.PulseConstants;
import com.zoho.zohopulse.files.components.ZohoSheetUtils;
import com.zoho.zohopulse.files.components.ZohoWriterUtils;
import com.zoho.zohopulse.flavourSpecific.IAMSDKUtils;
import com.zoho.zohopulse.main.BoardSectionsActivity;
import com.zoho.zohopulse.main.ManualDetailActivity;
import com.zoho.zohopulse.main.StreamDetailActivity;
import com.zoho.zohopulse.main.TownHallListingFragment;
import com.zoho.zohopulse.main.blog.ForumDetailAdapter;
import com.zoho.zohopulse.main.event.ConnectEventSingleViewActivity;
import com.zoho.zohopulse.main.event.ConnectMeetingEventActivity;
import com.zoho.zohopulse.main.event.ConnectShowtimeEventActivity;
import com.zoho.zohopulse.main.groups.GroupDetailTabActivity;
import com.zoho.zohopulse.main.login.WebViewActivity;
import com.zoho.zohopulse.main.privatecomments.AddParticipantCallBack;
import com.zoho.zohopulse.main.privatecomments.PrivateCommentsActivity;
import com.zoho.zohopulse.main.profile.ProfileDetailActivity;
import com.zoho.zohopulse.main.tasks.ConnectSingleTaskActivity;
import com.zoho.zohopulse.viewutils.richtexteditor.RectBgQuoteSpan;
import com.zoho.zohopulse.viewutils.richtexteditor.RichEditorQuoteSpan;
import com.zoho.zohopulse.volley.AppController;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ConnectContentBuilder {

    /**
     * Count of EmbedImgClick spans created since the last updateContent call; reset to 0 there and
     * incremented in the EmbedImgClick constructor, so it gives the position for video embeds.
     */
    int positionImg;
    /**
     * Image fragments (those with a fileId) collected during the current updateContent call, in
     * document order; EmbedImgClick receives this array so the viewer can page through every image
     * of the content.
     */
    JSONArray imageArrayList;
    /**
     * Context of the most recent build; click handlers and the image loaders read this field at
     * click or load time, not the value from when their span was made.
     */
    Context context;
    /**
     * Screen or adapter that owns the content; EmbedImgClick checks its runtime type to choose
     * which image viewer method to call.
     */
    Object feedAdapter;
    /**
     * Resources of the last context passed to updateContent; CustomQuoteSpan decodes its bitmap
     * from here.
     */
    Resources res ;
    /**
     * Whether the last build was for a comment; it selects comment or post URLs for images and is
     * passed to attachment viewers and downloads.
     */
    boolean isComment;

    /**
     * Builds a spannable from a plain string in which each key of mentionsArray stands for a
     * placeholder. Object values are replaced by their "name" and styled by kind (user, member,
     * group), string values are replaced by the string itself and made clickable. For a private
     * comment a lock-style icon is appended, plus a tappable add-participant icon when
     * canAddPrivateMembers is set. Returns an empty builder when either input is null, and the
     * partial result if parsing fails.
     */
    public SpannableStringBuilder setSpannableReasonText(Context context, String content, JSONObject mentionsArray, boolean isMembers, boolean isPrivateComment,final JSONArray privateUserCount, final AddParticipantCallBack addParticipantCallback, final Integer position,boolean canAddPrivateMembers) {
        String description = content;
        JSONObject descriptionObject = mentionsArray;
        SpannableStringBuilder mentionsSpannableString = new SpannableStringBuilder();
        try {
            this.context  = context;
            //Adding mentioned position based spans to the description
            if (description == null || descriptionObject == null)
                return mentionsSpannableString;

            // Values and keys are copied into two parallel lists so they can be reordered
            // together; index i in sortedArrayList always matches index i in sortedKeys.
            ArrayList<Object> sortedArrayList = new ArrayList<>();
            ArrayList<String> sortedKeys = new ArrayList<>();
            for (int j = 0; descriptionObject.names() != null && j < descriptionObject.names().length(); j++) {
                sortedArrayList.add(descriptionObject.get(descriptionObject.names().getString(j)));
                sortedKeys.add(descriptionObject.names().getString(j));
            }

            //Sorting mentioned array based on their index position
            for (int i = 0; i < sortedArrayList.size(); i++) {
                // Position of the i-th key's first occurrence in the text; the inner loop swaps
                // any later entry that occurs earlier, aiming to process placeholders from left to
                // right.
                int val = description.indexOf(descriptionObject.names().getString(i));
                for (int j = i + 1; j < sortedArrayList.size(); j++) {
                    int val2 = description.indexOf(descriptionObject.names().getString(j));
                    // A key absent from the text gives -1 from indexOf, so such keys compare as
                    // earliest.
                    if (val2 < val) {
                        Collections.swap(sortedArrayList, i, j);
                        Collections.swap(sortedKeys, i, j);
                    }
                }
            }

            // The reordered pairs are written into a fresh JSONObject so the iterator below walks
            // them in the new order.
            JSONObject mentionedArrays = new JSONObject();
            for (int val = 0; val < sortedArrayList.size(); val++) {
                mentionedArrays.put(sortedKeys.get(val), sortedArrayList.get(val));
            }

            // Keys are consumed one at a time; for each key every occurrence is replaced before
            // moving on.
            Iterator<String> myIterator = mentionedArrays.keys();
            // The builder starts as a copy of the raw text and is edited in lockstep with
            // description below, so an index found in description is also the right index in the
            // builder.
            mentionsSpannableString.append(description);
            // Lookup table read by setClickableSpan at click time, keyed by visible text plus a
            // suffix: "$username" maps to a user id, "$group" to a group id and "$count" to the
            // private member list. Because it is read on click, entries added after a span was
            // attached are still visible to it.
            HashMap<String, String> supportedPreviewInfo = new HashMap<>();

            if (myIterator != null) {
                while (myIterator.hasNext()) {
                    try {
                        String key = myIterator.next();

                        // Repeats while the key still appears, replacing one occurrence per pass.
                        // Example: "Hi $1, bye $1" with $1 = Ann becomes "Hi Ann, bye $1" and then
                        // "Hi Ann, bye Ann".
                        while (description.contains(key)) {
                            int startIndex = description.indexOf(key);
                            int endIndex = startIndex + key.length();
                            // Object values describe a named entity; their "name" is shown in
                            // place of the key.
                            if (mentionedArrays.get(key) instanceof JSONObject) {
                                // Unwraps a value that carries its fields under a nested
                                // "nameValuePairs" object, storing the inner object back under the
                                // same key so later reads see the flat form.
                                if (mentionedArrays.getJSONObject(key).has("nameValuePairs")) {
                                    mentionedArrays.put(key, mentionedArrays.getJSONObject(key).getJSONObject("nameValuePairs"));
                                }
                                // The key is quoted as a regex literal and the name quoted as a
                                // replacement so characters like "$" or "\" in either are taken
                                // literally.
                                description = description.replaceFirst(Pattern.quote(key), Matcher.quoteReplacement(mentionedArrays.getJSONObject(key).optString("name", "")));
                                // The styled span runs from the key's old start to start plus the
                                // name length. Example: key "$1" at 6 replaced by "Ann" gives the
                                // span [6, 9).
                                int nameEndPosition = startIndex + mentionedArrays.getJSONObject(key).optString("name", "").length();
                                //Adding username mentions in black color
                                mentionsSpannableString.replace(startIndex, endIndex, mentionedArrays.getJSONObject(key).optString("name", ""));
                                // A non-empty zuid marks a user mention: bold, username colour,
                                // and a "$username" entry so a matching clickable span can open
                                // the profile.
                                if (!StringUtils.isEmpty(mentionedArrays.getJSONObject(key).optString("zuid", ""))) {
                                    StyleSpan bss = new StyleSpan(Typeface.BOLD);
                                    mentionsSpannableString.setSpan(new ForegroundColorSpan(ContextCompat.getColor(context, R.color.feed_username)), startIndex, nameEndPosition, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                                    mentionsSpannableString.setSpan(bss, startIndex, nameEndPosition, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);

                                    // A zuid of "-1" is styled like a user but gets no lookup
                                    // entry, so it cannot lead to a profile.
                                    if(!mentionedArrays.getJSONObject(key).optString("zuid", "").equals("-1"))
                                    supportedPreviewInfo.put(mentionedArrays.getJSONObject(key).optString("name", "") + "$username",
                                            mentionedArrays.getJSONObject(key).optString("zuid", ""));
                                } else if (isMembers && (StringUtils.isEmpty(mentionedArrays.getJSONObject(key).optString("type", "")) || mentionedArrays.getJSONObject(key).optString("type", "").equals("C") || mentionedArrays.getJSONObject(key).optString("type", "").equals("RC") || mentionedArrays.getJSONObject(key).optString("type", "").equals("CL"))) {
                                    // Without a zuid, when member styling is requested and the
                                    // type is empty, C, RC or CL, the name is only bolded and
                                    // coloured, with no lookup entry.
                                    StyleSpan bss = new StyleSpan(Typeface.BOLD);
                                    mentionsSpannableString.setSpan(new ForegroundColorSpan(ContextCompat.getColor(context, R.color.feed_username)), startIndex, nameEndPosition, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                                    mentionsSpannableString.setSpan(bss, startIndex, nameEndPosition, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
                                } else {
                                    // Every other object is treated as a group: a "$group" entry
                                    // maps its name to its id and it gets the mention colour.
                                    supportedPreviewInfo.put(mentionedArrays.getJSONObject(key).optString("name", "") + "$group",
                                            mentionedArrays.getJSONObject(key).optString("id", ""));
                                    mentionsSpannableString.setSpan(new ForegroundColorSpan(ContextCompat.getColor(context, R.color.mention_txt_color)), startIndex, nameEndPosition, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                                }
                            } else if (mentionedArrays.get(key) instanceof String) {
                                // String values are plain replacement text; the same quoting and
                                // lockstep replace keeps description and builder aligned.
                                description = description.replaceFirst(Pattern.quote(key), Matcher.quoteReplacement(mentionedArrays.getString(key)));
                                int nameEndPosition = startIndex + mentionedArrays.getString(key).length();
                                //Adding normal text in grey color
                                mentionsSpannableString.replace(startIndex, endIndex, mentionedArrays.getString(key));
                                mentionsSpannableString.setSpan(new ForegroundColorSpan(ContextCompat.getColor(context, R.color.mention_txt_color)), startIndex, nameEndPosition, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                                // For private comments shown to members, the text stored under the
                                // user-count key is mapped with "$count" to the JSON list of
                                // private users, so clicking that text can open the member list.
                                if (isMembers && isPrivateComment && privateUserCount!=null&&privateUserCount.length()>0) {
                                    supportedPreviewInfo.put(mentionedArrays.getString("*^$@_USERCOUNT_*^$@") + "$count",
                                            privateUserCount.toString());
                                }
                                // Only string-valued entries get a clickable span; on click the
                                // span's own text plus a suffix is looked up in
                                // supportedPreviewInfo to decide what to open.
                                mentionsSpannableString.setSpan(setClickableSpan(context, mentionsSpannableString, startIndex, nameEndPosition, supportedPreviewInfo,null), startIndex, nameEndPosition, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
                            }
                        }
                    } catch (Exception ex) {
                        // A failure on one key is logged and the loop moves on to the next key,
                        // keeping what was already replaced.
                        PrintStackTrack.printStackTrack(ex);
                    }
                }
            }
        }catch(Exception ex){
            // A failure before or during the key loop returns whatever has been built so far,
            // skipping the private-comment icons.
            PrintStackTrack.printStackTrack(ex);
            return mentionsSpannableString;
        }

        try {
            //Append the content description after adding all the mentions
            mentionsSpannableString.append(description, mentionsSpannableString.length(), description.length());
            // Three spaces are appended and the last of them is replaced by the private-comment
            // icon, leaving two spaces of gap before it.
            if (isPrivateComment){
                mentionsSpannableString.append("   ");
                mentionsSpannableString.setSpan(new ImageSpan(context,R.drawable.ic_private_comment_sm),mentionsSpannableString.length()-1, mentionsSpannableString.length(), ImageSpan.ALIGN_BASELINE);

                // The add-participant icon follows the same three-space pattern and also carries a
                // click handler on that single character.
                if (canAddPrivateMembers) {
                        mentionsSpannableString.append("   ");
                        // imageStart and imageEnd cover exactly the last space, so the image span
                        // and the click span share the same one-character range.
                        final int imageStart = mentionsSpannableString.length() - 1;
                        final int imageEnd = mentionsSpannableString.length();
                        mentionsSpannableString.setSpan(new ImageSpan(context, R.drawable.ic_feed_add_circle_outline), imageStart, imageEnd, ImageSpan.ALIGN_BASELINE);

                        // The click reports the list position given by the caller through the
                        // callback, and does nothing when no callback was supplied; the draw state
                        // paints it in the accent colour.
                        ClickableSpan clickSpan = new ClickableSpan() {
                            @Override
                            public void onClick(@NonNull View view) {
                                if (addParticipantCallback != null) {
                                    addParticipantCallback.onParticipantAddClicked(position);
                                }
                            }

                            @Override
                            public void updateDrawState(@NonNull TextPaint ds) {
                                ds.setColor(ContextCompat.getColor(context, R.color.colorAccent));
                            }

                        };
                        // The ALIGN_BASELINE constant is passed here in the span-flags argument
                        // position.
                        mentionsSpannableString.setSpan(clickSpan, imageStart, imageEnd, ImageSpan.ALIGN_BASELINE);
                    }

            }
        }catch(Exception ex){
            PrintStackTrack.printStackTrack(ex);
        }

        return mentionsSpannableString;

    }


    /**
     * Overload without a width limit: passes -1 as maxWidth so the display width is used.
     */
    public SpannableStringBuilder updateContent(JSONArray osArchive, View view, int remains, boolean isComment, Context context, Object object,String description,JSONObject mentionsArray) {
        return updateContent( osArchive, view,-1, remains, isComment, context, object,description, mentionsArray);

    }
        /**
         * Update content builds a stylish string builder from the given json array
         * @param osArchive json array containing each partition of the content string
         * @param view current view
         * @param isComment whether this content is for a comment or a feed
         * @param context activity on which the content string builder to be updated
         * @param object current view's origin
         * @return SpannableStringBuilder of the given osArchive
         */
        public SpannableStringBuilder updateContent(JSONArray osArchive, View view, int maxWidth, int remains, boolean isComment, Context context, Object object,String description,JSONObject mentionsArray) {

            // The fragment array is read in one pass. Marker fragments ("b", "i", "u", "s", "bq",
            // "c", "ol", "ul", "snippet") record a start offset on "start" and apply a span from
            // it on "end"; content fragments append text, mentions, tags, links or embeds. Only
            // the first matching condition of the else-if chain acts per fragment, so one fragment
            // can open or close one marker. Any exception ends the loop and returns what was built
            // so far.
            SpannableStringBuilder ssb = new SpannableStringBuilder();
            this.context  = context;
            // Start offsets for each marker kind; -1 until the matching "start" fragment is seen.
            int boldStart = -1;
            int underlineStart = -1;
            int italicStart = -1;
            int quoteStart = -1;
            int codeStart = -1;
            int highlightStart = -1;
            int olStart = -1;
            int ulStart = -1;
            int textStart = -1;
            int start = -1;
            int strikeStart = -1;
            // Current fragment index; getCodeContent and the newline checks also use it to look at
            // neighbouring fragments.
            int index = 0;
            // Running number for ordered list items; it grows with each "ol" start and is reset to
            // 0 by the first fragment that is not a list item after a list ends.
            int initialOlCount = 0;
            // True between a snippet "true" marker and its "end", switching list numbering, list
            // margins and plain text to code styling.
            boolean isCodeSnippet = false;
            // Padding in pixels added to an image's width and height before scaling, leaving room
            // for the border and inset drawn around it.
            final int extraPad = 20;

            try {
                // Owner object and the comment flag are stored on the instance because
                // EmbedImgClick and the file-embed click handler read them when tapped.
                feedAdapter = object;
                this.isComment = isComment;
                res = context.getResources();
                // Per-build image state is reset so image positions start at 0 for this content.
                positionImg = 0;
                imageArrayList = new JSONArray();

                //Coneversion of content json array to spannable string builder starts from here
                int osArchiveCount = 0;
                if (osArchive != null) {
                    osArchiveCount= osArchive.length();
                }

                // Nothing is built when the array is missing, empty, or holds a single " "
                // element.
                if (osArchiveCount == 0 || (osArchiveCount == 1 && osArchive.optString(0).equals(" "))) {
                    return ssb;
                }

                DisplayMetrics displaymetrics = context.getResources().getDisplayMetrics();
                // Any composing text on a CustomTextView is cleared before new content is built
                // for it.
                if (view != null && view instanceof CustomTextView)
                    ((CustomTextView) view).clearComposingText();
                int screenHeight = displaymetrics.heightPixels;
                int screenWidth = displaymetrics.widthPixels;
                // A positive maxWidth replaces the display width as the layout width; the
                // "remains" inset is then subtracted from it. Example: 1080 px, density 3, remains
                // 40 gives 1080 - 120 = 960 px.
                if (maxWidth > 0)
                    screenWidth = maxWidth;
                // remains is given in dp and is taken off the available width
                if (remains > -1)
                    screenWidth -= (int) (remains * displaymetrics.density);

                // Fragments are expected to be JSON objects; a non-object element gives null from
                // optJSONObject, the next line throws, and the build stops at that point.
                while (index < osArchive.length()) {
                    final JSONObject osObject = osArchive.optJSONObject(index);
                    String linkUrl = osObject.optString("linkUrl");
                    String zgid = osObject.optString("zgid");
                    String b = osObject.optString("b");
                    String i = osObject.optString("i");
                    String u = osObject.optString("u");
                    String s = osObject.optString("s");
                    String snippet = osObject.optString("snippet");
                    String blockQuote = osObject.optString("bq");
                    String highlight = osObject.optString("c");
                    String ol = osObject.optString("ol");
                    String ul = osObject.optString("ul");
                    String mailto = osObject.optString("mailto");
                    String fileId = osObject.optString("fileId");
                    boolean isEditor = osObject.optBoolean("isEditor",false);
                    boolean isNewFile = osObject.optBoolean("isNewFile",false);
                    String vfileId = osObject.optString("vfileId");
                    String contentType = osObject.optString("contentType","");
                    String file;

                    // Display name for file fragments comes from "name" for fileId items and from
                    // "title" for vfileId items.
                    if (osObject.has("fileId")) {

                        file = osObject.optString("name");
                    } else if (osObject.has("vfileId"))
                        file = osObject.optString("title");
                    else
                        file = "";

                    String zuid = osObject.optString("zuid");
                    String tag = osObject.optString("tag");
                    String partitionId = osObject.optString("partitionId");
                    String type = osObject.optString("type");


                    // The first non-list fragment after an ordered list ends resets numbering, so
                    // the next list starts at 1. Example: [ol start, "a", ol end, ol start, "b",
                    // ol end, "x"] gives "1. a", "2. b" and then "x", with a later list starting
                    // again at 1.
                    if (olStart == -2 && TextUtils.isEmpty(ol)) {
                        initialOlCount = 0;
                        olStart = 0;
                    }
                    else if(ulStart == -2 && TextUtils.isEmpty(ul))
                    {
                        // Leaving a bulleted list also resets the ordered-list counter.
                        ulStart = 0;
                        initialOlCount = 0;
                    }

                    ///////////////////////////////Text part//////////////////////////////////

                    //Bold, Italic, Underline, Strikethrough
                    if (TextUtils.isEmpty(zgid)) {
                        // Bold, italic and strike are checked before underline and quote, so a
                        // fragment carrying several markers acts only on the first one found in
                        // this order.
                        if (b.equals("start")) {
                            boldStart = ssb.length();
                        } else if (b.equals("end")) {
                            // Bold runs from the recorded start to the current end; an "end" with
                            // no prior "start" leaves boldStart at -1 and setSpan throws, ending
                            // the build.
                            ssb.setSpan(new StyleSpan(Typeface.BOLD), boldStart, ssb.length(),
                                    Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                        } else if (i.equals("start")) {
                            italicStart = ssb.length();
                        } else if (i.equals("end")) {
                            ssb.setSpan(new StyleSpan(Typeface.ITALIC), italicStart,
                                    ssb.length(),
                                    Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                        } else if (s.equals("start")) {
                            strikeStart = ssb.length();
                        } else if (s.equals("end")) {
                            ssb.setSpan(new StrikethroughSpan(), strikeStart,
                                    ssb.length(),
                                    Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                        } else if (u.equals("end")) {
                            // Underline "end" is tested before "start", unlike the other markers;
                            // each fragment carries only one value per key, so this does not
                            // change the result.
                            ssb.setSpan(new UnderlineSpan(), underlineStart,
                                    ssb.length(),
                                    Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                        } else if (u.equals("start")) {

                            underlineStart = ssb.length();
                        }else if (blockQuote.equals("start")) {
                            // Opening a quote leaves a blank line after text that did not end with
                            // a newline, and one newline otherwise; a previous marker fragment has
                            // no "text", so it also gets two newlines.
                            if(index != 0 && index > 0 && !osArchive.optJSONObject(index-1).optString("text").endsWith("\n")) {
                                ssb.append("\n").append("\n");
                            }else
                                ssb.append("\n");
                            quoteStart = ssb.length();
                        } else if (blockQuote.equals("end")) {
                            // The closing newline is inside the quote span so its last line is
                            // included, and a second newline after it separates the quote from
                            // what follows.
                            ssb.append('\n');
                            ssb.setSpan(new RichEditorQuoteSpan(context),quoteStart, ssb.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                            ssb.append('\n');
                        }
                        else if (snippet.equals("true")) {
                            // A code block always starts on a new line; codeStart marks where its
                            // bordered background begins.
                            if(index != 0 && index > 0 && !osArchive.optJSONObject(index-1).optString("text").endsWith("\n")) {
                                ssb.append("\n");
                            }else
                            ssb.append("\n");
                            codeStart = ssb.length();
                            // When copying is enabled, a header line of copy icon plus "copy"
                            // label is placed at the top of the block, right-aligned, and tapping
                            // it copies the block's text.
                            if (AppController.enableCopy) {
                                ssb.append("  ");
                                final int imageEnd;
                                imageEnd = ssb.length();
                                // Custom draw to vertically centre the copy icon on the text line
                                // instead of sitting on the baseline.
                                ssb.setSpan(new ImageSpan(context, R.drawable.ic_copy_code) {
                                    @Override
                                    public void draw(@NonNull Canvas canvas, CharSequence text, int start, int end, float x, int top, int y, int bottom, @NonNull Paint paint) {
                                        Drawable b = getDrawable();
                                        canvas.save();
                                        int imgHeight = b.getIntrinsicHeight();
                                        int fontSize = paint.getFontMetricsInt().ascent;
                                        int fontDescent = paint.getFontMetricsInt().descent;
                                        // Ascent is negative, so (imgHeight - descent + ascent) /
                                        // 2 is half the gap between the icon and the text height.
                                        // Example: icon 36, ascent -30, descent 8 gives (36 - 8 -
                                        // 30) / 2 = -1, moving the icon up 1 px from bottom
                                        // alignment.
                                        int transY = bottom - b.getBounds().bottom +
                                                (imgHeight - fontDescent+fontSize) / 2;
                                        canvas.translate(x, transY);
                                        b.draw(canvas);
                                        canvas.restore();
                                    }
                                }, codeStart, imageEnd, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

                                // The label is the localised copy string plus two spaces, shown at
                                // 12sp, bold and in the mention colour.
                                final int copyStart = ssb.length();
                                ssb.append(context.getString(R.string.copy)+" ");
                                ssb.append(" ");
                                final int copyEnd = ssb.length();
                                int textSize = context.getResources().getDimensionPixelSize(R.dimen.font_12sp);
                                ssb.setSpan(new AbsoluteSizeSpan(textSize),copyStart,copyEnd, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
                                int linkColor = context.getResources().getColor(R.color.mention_txt_color);
                                ssb.setSpan(new ForegroundColorSpan(linkColor), copyStart, copyEnd,
                                        Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                                ssb.setSpan(new StyleSpan(Typeface.BOLD), copyStart, copyEnd,
                                        Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                                // ALIGN_OPPOSITE from codeStart to copyEnd pushes the icon and
                                // label to the far side of the block.
                                ssb.setSpan(new AlignmentSpan.Standard(Layout.Alignment.ALIGN_OPPOSITE), codeStart, copyEnd,
                                        Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                                CodeImgClick codeImgClick;
                                // The text to copy is gathered now from this fragment up to the
                                // snippet's "end" fragment, so later changes to the array do not
                                // affect it.
                                String code = getCodeContent(osArchive,index);
                                codeImgClick = new CodeImgClick(code, context, view);
                                ssb.setSpan(codeImgClick, copyStart, copyEnd,
                                        Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

                            }
                            // isCodeSnippet is set after the header so the header itself is not
                            // styled as code.
                            ssb.append('\n');
                            isCodeSnippet = true;
                        } else if (snippet.equals("end")) {
                            // The newline inside the bordered span closes the last code line
                            // before the background ends.
                            ssb.append('\n');
                            int[] colorOF = new int[0];
                            try {
                                // Colour resources are turned into hex strings and parsed back to
                                // ints for the background and border colours; a parse failure
                                // returns the content built so far at once.
                                colorOF = new int[]{Color.parseColor(CommonUtils.getHtmlColorCodeFromColor(context, R.color.code_snippet_bg)),
                                        Color.parseColor(CommonUtils.getHtmlColorCodeFromColor(context, R.color.card_view_bottom_shadow))};

                                ssb.setSpan(new BorderedSpan(context, colorOF[0], colorOF[1], 0f, 30), codeStart,
                                        ssb.length(),
                                        Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                            } catch (Exception ex) {
                                PrintStackTrack.printStackTrack(ex);
                                return ssb;
                            }
                            ssb.append('\n');
                            isCodeSnippet = false;
                        } else if (highlight.equals("start")) {
                            // Highlight applies both a background colour and a matching text
                            // colour over the same range when it ends.
                            highlightStart = ssb.length();
                        } else if (highlight.equals("end")) {
                            int bgcolor;
                            bgcolor = CommonUtils.getColor(context, R.color.highlight_color);
                            ssb.setSpan(new BackgroundColorSpan(bgcolor), highlightStart,
                                    ssb.length(),
                                    Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                            int txtColor;
                            txtColor = context.getResources().getColor(R.color.highlight_text_color);
                            ssb.setSpan(new ForegroundColorSpan(txtColor), highlightStart, ssb.length(),
                                    Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

                        } else if (ol.equals("start")) {

                            // The counter is incremented before use, so the first item is numbered
                            // 1.
                            initialOlCount++;
                            olStart = ssb.length();
                            // Inside code blocks the item number acts as a line number in a muted
                            // colour, followed by spaces. Example: "9" gets five spaces after it,
                            // "10" gets two.
                            if (isCodeSnippet && !CommonUtils.isRTLLanguage()) {
                                int numberStart = ssb.length();
                                ssb.append(String.valueOf(initialOlCount));
                                int numberEnd = ssb.length();
                                int textColor = context.getResources().getColor(R.color.auto_complete_textcolor);
                                ssb.setSpan(new ForegroundColorSpan(textColor), numberStart, numberEnd,
                                        Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                                ssb.append(" ");
                                if(initialOlCount >= 10){
                                    ssb.append(" ");
                                }else {
                                    ssb.append(" ");
                                    ssb.append(" ");
                                    ssb.append(" ");
                                    ssb.append(" ");
                                }
                            } else if (!CommonUtils.isRTLLanguage() && !isCodeSnippet) {
                                // Outside code and in left-to-right languages the item reads "1. "
                                // before its text; right-to-left languages get their number at the
                                // item's end instead.
                                ssb.append(String.valueOf(initialOlCount)).append(". ");
                            }
                        } else if (ol.equals("end")) {
                            // In right-to-left code blocks the line number is written after the
                            // text, padded with five spaces before and three after.
                            if (isCodeSnippet && CommonUtils.isRTLLanguage()) {
                                ssb.append(" ");
                                ssb.append(" ");
                                ssb.append(" ");
                                ssb.append(" ");
                                ssb.append(" ");
                                ssb.append(String.valueOf(initialOlCount));
                                ssb.append(" ");
                                ssb.append(" ");
                                ssb.append(" ");

                            }
                            else if (CommonUtils.isRTLLanguage() && !isCodeSnippet) {
                                // Right-to-left plain lists end each item with two spaces, a dot
                                // and the number.
                                ssb.append("  ").append(".").append(String.valueOf(initialOlCount));
                            }
                            ssb.append('\n');
                            if (isCodeSnippet) {
                                // Code lines use a 5 px first-line and 90 px rest-line indent so
                                // wrapped code aligns past the line number; other list items use
                                // 10 and 15 px.
                                ssb.setSpan(new LeadingMarginSpan.Standard(5, 90), olStart, ssb.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                            } else {
                                ssb.setSpan(new LeadingMarginSpan.Standard(10, 15), olStart, ssb.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                            }
                            // -2 marks a list that has just ended; the top of the loop uses it to
                            // reset numbering when a non-list fragment follows.
                            olStart = -2;
                        }  else if (ul.equals("start")) {
                            if (!CommonUtils.isRTLLanguage()) {
                                // Bullets go before the item in left-to-right languages and after
                                // it in right-to-left ones.
                                ssb.append("\u2022 ");
                            }
                            ulStart = ssb.length();
                        } else if (ul.equals("end")) {
                            if (CommonUtils.isRTLLanguage()) {
                                ssb.append(" ");
                                ssb.append("\u2022 ");
                            }

                            ssb.setSpan(new LeadingMarginSpan.Standard(10, 15), ulStart, ssb.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                            ssb.append('\n');
                            // -2 marks an ended bulleted list, handled like the ordered one at the
                            // top of the loop.
                            ulStart = -2;
                        } else if (!TextUtils.isEmpty(zuid)) {
                            // A user mention shows as "@name"; tapping it opens that user's
                            // profile, with a zuid of "-1" ignored by loadProfileActivity.
                            start = ssb.length();
                            ssb.append("@");
                            ssb.append(osObject.optString("name"));
                            int linkColor = context.getResources().getColor(R.color.mention_txt_color);
                            ssb.setSpan(new ForegroundColorSpan(linkColor), start, ssb.length(),
                                    Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                            // The updateDrawState override paints the mention in the accent colour
                            // when drawn.
                            ClickableSpan clickSpan = new ClickableSpan() {
                                @Override
                                public void onClick(@NonNull View view) {
                                    loadProfileActivity(osObject.optString("zuid"), osObject.optString("name"));
                                }

                                @Override
                                public void updateDrawState(@NonNull TextPaint ds) {
                                    ds.setColor(ContextCompat.getColor(context, R.color.colorAccent));
                                }

                            };
                            ssb.setSpan(clickSpan, start, ssb.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                        } else if (!TextUtils.isEmpty(tag)) {
                            // A hashtag shows as "#tag"; the click hands the tag to the owner
                            // object's redirectToTagStream.
                            start = ssb.length();
                            ssb.append("#");
                            ssb.append(tag);
                            ClickableSpan clickSpan = new ClickableSpan() {
                                @Override
                                public void onClick(@NonNull View view) {
                                    // The owner is checked against five known screen and adapter
                                    // types; any other type or a null owner makes the tag click do
                                    // nothing.
                                    if (object != null) {
                                        if (object instanceof FeedListAdapter) {
                                            ((FeedListAdapter) object).redirectToTagStream(tag);
                                        } else if (object instanceof StreamDetailActivity) {
                                            ((StreamDetailActivity) object).redirectToTagStream(tag);
                                        } else if (object instanceof CommentListAdapter) {
                                            ((CommentListAdapter) object).redirectToTagStream(context,tag);
                                        } else if (object instanceof TownhallParentRecyclerViewAdapter) {
                                            ((TownhallParentRecyclerViewAdapter) object).redirectToTagStream(tag);
                                        } else if (object instanceof ForumDetailAdapter) {
                                            ((ForumDetailAdapter) object).redirectToTagStream(tag);
                                        }
                                    }
                                }

                                @Override
                                public void updateDrawState(@NonNull TextPaint ds) {
                                    ds.setColor(ContextCompat.getColor(context, R.color.colorAccent));
                                }

                            };
                            // The range covers the "#" plus the tag, which is exactly what was
                            // just appended.
                            ssb.setSpan(clickSpan, start, (start + tag.length() + 1),
                                    Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                        } else if (!TextUtils.isEmpty(partitionId)) {
                            // A partition mention shows as "@name" and opens a board, manual or
                            // group screen depending on its "type".
                            start = ssb.length();
                            ssb.append("@");
                            ssb.append(osObject.optString("name"));
                            ClickableSpan clickSpan = new ClickableSpan() {
                                @Override
                                public void onClick(@NonNull View view) {
                                    // "PROJECT" opens the board screen, "PAGE" the manual screen,
                                    // and anything else, including an empty type, the group
                                    // screen.
                                    if (type != null && type.equals("PROJECT"))
                                        redirectingToSelectedBoard("", osObject.optString("partitionId"), osObject.optString("name"));
                                    else if (type != null && type.equals("PAGE"))
                                        redirectingToSelectedManual("", osObject.optString("partitionId"), osObject.optString("name"));
                                    else
                                        redirectingToSelectedGroup("", osObject.optString("partitionId"), osObject.optString("name"));


                                }

                                @Override
                                public void updateDrawState(@NonNull TextPaint ds) {
                                    ds.setColor(ContextCompat.getColor(context, R.color.colorAccent));
                                }

                            };
                            ssb.setSpan(clickSpan, start, ssb.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                        } else if (!TextUtils.isEmpty(mailto)) {
                            // The address itself is the visible text; tapping it opens it in a
                            // mail app.
                            start = ssb.length();
                            final String mailToFinal = mailto;
                            ssb.append(mailToFinal);
                            ClickableSpan cs = new ClickableSpan() {
                                @Override
                                public void onClick(@NonNull View widget) {
                                    CommonUtilUI.openInMailApp(mailToFinal, context);
                                }

                                @Override
                                public void updateDrawState(@NonNull TextPaint ds) {
                                    ds.setColor(ContextCompat.getColor(context, R.color.colorAccent));
                                }

                            };
                            ssb.setSpan(cs, start, start + mailToFinal.length(),
                                    Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                        }
                        else if(!CommonUtils.isEmpty(vfileId) && osObject.has("type") && osObject.optString("type").equalsIgnoreCase("fileEmbed")){
                            // A vfileId fragment of type "fileEmbed" (compared ignoring case)
                            // becomes a file card with an icon and name.
                            buildEmbedFile(osObject,ssb,file,contentType,view,Spanned.SPAN_EXCLUSIVE_EXCLUSIVE,maxWidth);

                        }
                        else if(!CommonUtils.isEmpty(vfileId) && osObject.has("type") && osObject.getString("type").equals("audioEmbed")){
                            // A vfileId fragment of type "audioEmbed" becomes a play and equalizer
                            // card; maxWidth and the mentions object are passed on.
                            buildEmbedAudioFile(osObject,ssb,file,contentType,view,Spanned.SPAN_EXCLUSIVE_EXCLUSIVE,maxWidth,description,mentionsArray);

                        }
                        else if (!CommonUtils.isEmpty(vfileId)) {
                            // Any other vfileId is an inline video or image. It starts on its own
                            // line unless it is the first thing in the content.
                            if (ssb.length() != 0) {
                                ssb.append("\n");
                            }
                            int imageStart = ssb.length();
                            String emptyStr = "0";
                            // A single "0" character is the anchor for the image span and click
                            // span; the drawable is shown in place of that character.
                            ssb.append(emptyStr);
                            LayerDrawable mDrawable = null;

                            // Layers are a white base, two border backgrounds and a centred play
                            // icon; layer id tag3 (index 2) is the slot LoadImage replaces with
                            // the fetched picture.
                            mDrawable = new LayerDrawable(new Drawable[]{ContextCompat.getDrawable(context, R.drawable.cursor_white), ContextCompat.getDrawable(context, R.drawable.border_background), ContextCompat.getDrawable(context, R.drawable.border_background),ContextCompat.getDrawable(context,R.drawable.play_icon_center)});
                            mDrawable.setId(0, R.id.tag1);
                            mDrawable.setId(1, R.id.tag2);
                            mDrawable.setId(2, R.id.tag3);
                            mDrawable.setId(3, R.id.tag4);
                            int imageW = osObject.optInt("imgWidth");
                            int imgHeight = osObject.optInt("imgHeight");
                            String embedUrl = null;
                            // Fragments with a "video" key load from the file URL, others from the
                            // image URL; both depend on the comment flag.
                            if(osObject.has("video"))
                                embedUrl = ApiUtils.getFileUrl(vfileId.trim(), this.isComment);
                            else
                                embedUrl = ApiUtils.getImageUrl(vfileId.trim(), this.isComment);

                            // Example: a 400x300 image becomes 420x320 before scaling.
                            imageW += extraPad;
                            imgHeight += extraPad;
                            // Scales the padded size to fit the layout width and screen height,
                            // keeping the aspect ratio.
                            List<Integer> dimensions = getAspectRatioBasedDimentions(imageW, imgHeight, screenWidth, screenHeight);
                            int scaledWidth = dimensions.get(0);
                            int scaledHeight = dimensions.get(1);
                            // Left edge that centres the image horizontally, never below 0.
                            // Example: width 960, image 420 gives left 270 and right 690.
                            int max = Math.max((screenWidth - scaledWidth) / 2, 0);
                            int min = max + scaledWidth;
                            osObject.put("url",embedUrl);
                            // The whole drawable takes the scaled bounds; the border layer stops
                            // 15 px short of the bottom.
                            mDrawable.setBounds(max, 0, min, scaledHeight);
                            mDrawable.getDrawable(1).setBounds(max, 0, min, scaledHeight - 15);
                            LoadImage loadImage = new LoadImage();
                            // Position is read before the EmbedImgClick constructor increments
                            // positionImg, so it equals the number of embed clicks already created
                            // in this build.
                            int position = positionImg;
                            EmbedImgClick embedImgClick;
                             // Video embeds get no image list, so their click goes by the
                             // fragment's "vfileId" and "type" rather than the owner's image
                             // viewer.
                             embedImgClick = new EmbedImgClick(osObject, false, isComment, position, null);
                            ssb.setSpan(embedImgClick, imageStart, imageStart+1, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                            ImageSpan imgSpan = new ImageSpan(mDrawable, DynamicDrawableSpan.ALIGN_BOTTOM);
                            ssb.setSpan(imgSpan, imageStart, imageStart+1, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                            // The loader is started with the placeholder, target view, size, URL,
                            // non-GIF flag, builder and anchor index; the real picture appears
                            // later when the load finishes.
                            loadImage.execute(mDrawable, view, scaledWidth, scaledHeight, embedUrl, false, ssb, imageStart, context, true);
                            // A newline follows the embed unless it is the last fragment.
                            if (index != (osArchive.length() - 1)) {
                                ssb.append("\n");
                            }

                        }
                        else if (!TextUtils.isEmpty(fileId)) {
                            // Attached image fragment: same layout as the video embed but with
                            // three layers and no play icon.
                            if (ssb.length() != 0) {
                                ssb.append("\n");
                            }
                            int imageStart = ssb.length();
                            String emptyStr = "0";
                            boolean isGif=false;
                            ssb.append(emptyStr);
                            // GIF is inferred from the text after the last dot. Example:
                            // "anim.gif" gives ".gif" and is a GIF, while "photo.jpg" is not; a
                            // name without a dot is never treated as a GIF.
                            if(file.lastIndexOf(".") != -1){
                                String ext = file.substring(file.lastIndexOf("."));
                                if(!ext.contains("jpg") && !ext.contains("jpeg") && ext.contains("gif")){
                                    isGif = true;
                                }
                            }
                            LayerDrawable mDrawable;
                             mDrawable = new LayerDrawable(new Drawable[]{ContextCompat.getDrawable(context, R.drawable.cursor_white), ContextCompat.getDrawable(context, R.drawable.border_background), ContextCompat.getDrawable(context, R.drawable.border_background)});
                            mDrawable.setId(0, R.id.tag1);
                            mDrawable.setId(1, R.id.tag2);
                            mDrawable.setId(2, R.id.tag3);
                            int imageW = osObject.optInt("width");
                            int imgHeight = osObject.optInt("height");
                            String embedUrl;
                            // GIFs load from the original-image URL so the animation is kept;
                            // other images use the regular image URL.
                            if(isGif)
                                embedUrl = ApiUtils.getOriginalImageUrl(fileId.trim(), this.isComment);
                            else
                                embedUrl = ApiUtils.getImageUrl(fileId.trim(), this.isComment);
                            // Images that are new in the editor use the editor preview URL
                            // instead, overriding the choice above.
                            if(isEditor && isNewFile)
                                embedUrl = CommonUtils.getEditorImagePreviewUrl(fileId.trim());

                            osObject.put("url",embedUrl);
                            // The fragment, now with its "url", is added to the shared image list
                            // so the viewer can show all images of this content.
                            imageArrayList.put(osObject);
                            imageW += extraPad;
                            imgHeight += extraPad;
                            List<Integer> dimensions = getAspectRatioBasedDimentions(imageW, imgHeight, screenWidth, screenHeight);
                            int scaledWidth = dimensions.get(0);
                            int scaledHeight = dimensions.get(1);
                            int max = Math.max((screenWidth - scaledWidth) / 2, 0);
                            int min = max + scaledWidth;
                            mDrawable.setBounds(max, 0, min, scaledHeight);
                            mDrawable.getDrawable(1).setBounds(max, 0, min, scaledHeight - 15);
                            // The click position is this image's index in imageArrayList, so the
                            // viewer opens at the tapped image.
                            int position = imageArrayList.length() - 1;
                            EmbedImgClick embedImgClick;
                                    if (isGif)
                                        embedImgClick = new EmbedImgClick(osObject, true, isComment, position, imageArrayList);
                                    else
                                        embedImgClick = new EmbedImgClick(osObject, false, isComment, position, imageArrayList);
                            ssb.setSpan(embedImgClick, imageStart, imageStart+1, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                            ImageSpan imgSpan = new ImageSpan(mDrawable, DynamicDrawableSpan.ALIGN_BOTTOM);
                            ssb.setSpan(imgSpan, imageStart, imageStart+1, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                            LoadImage loadImage = new LoadImage();

                            // The GIF flag decides whether LoadImage loads it as an animated
                            // drawable or a bitmap.
                            if(isGif){
                                loadImage.execute(mDrawable, view, scaledWidth, scaledHeight, embedUrl, true, ssb, imageStart,context,false);
                            }else{
                                loadImage.execute(mDrawable, view, scaledWidth, scaledHeight, embedUrl, false, ssb, imageStart,context,false);
                            }

                            if (index != (osArchive.length() - 1))
                                ssb.append("\n");

                        }

                        else if (!TextUtils.isEmpty(linkUrl)) {
                            start = ssb.length();
                            // The visible text is "linkText", falling back to the URL itself when
                            // that is empty.
                            String s1 = osObject.optString("linkText", "");
                            if (TextUtils.isEmpty(s1)) {
                                s1 = linkUrl;
                            }
                            ssb.append(s1);

                            ClickableSpan cs = new ClickableSpan() {
                                @Override
                                public void onClick(@NonNull View widget) {
                                    // The click casts the context to Activity for deep-link
                                    // handling.
                                    CommonUtilUI.loadDeepLinking(linkUrl, (Activity) context);
                                }

                                @Override
                                public void updateDrawState(@NonNull TextPaint ds) {
                                    ds.setColor(ContextCompat.getColor(context, R.color.colorAccent));
                                }

                            };
                            ssb.setSpan(cs, start, start + s1.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                        }

                        else if (isCodeSnippet) {
                            // Plain text inside a code block is indented by two spaces and drawn
                            // in the code text colour, after smileys are parsed.
                            textStart = ssb.length();
                            ssb.append(" ");
                            ssb.append(" ");
                            String text = ApiUtils.parseSmileys(osObject.optString("text"));
                            ssb.append(text);
                            int linkColor = context.getResources().getColor(R.color.task_add_assignee_color);
                            ssb.setSpan(new ForegroundColorSpan(linkColor), textStart, ssb.length(),
                                    Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                        } else {
                            // Ordinary text is appended after smiley parsing, with no span of its
                            // own; surrounding markers style it.
                            String text = ApiUtils.parseSmileys(osObject.optString("text"));
                            ssb.append(text);
                        }
                    }

                    else{
                        // Fragments with a zgid skip all other handling and show as "@name" with
                        // no style or click; a missing "name" throws and ends the build.
                        ssb.append("@");
                        ssb.append(osObject.getString("name"));
                    }

                    index++;
                }
            } catch (Exception e) {
                // Any failure stops the loop and the partly built content is returned below.
                PrintStackTrack.printStackTrack(e);
            }
            return ssb;

        }



    /**
     * Quote span that draws a coloured stripe in the leading margin and fills each line's
     * background, each drawn 5 px beyond the line's top and bottom.
     */
    class CustomQuoteSpan implements LeadingMarginSpan, LineBackgroundSpan {
        private final int stripeWidth = 10;
        private final int gap = 20;


        @Override
        public void drawLeadingMargin(Canvas canvas, Paint paint, int x, int dir, int top, int baseLine, int bottom, CharSequence text, int start, int end, boolean first, Layout layout){
            try{
                Paint.Style originalStyle = paint.getStyle();
                int originalColor = paint.getColor();


                paint.setStyle(Paint.Style.FILL);
                // The paint's style and colour are changed for drawing and put back below, because
                // the same paint also draws the text.
                paint.setColor((int) 0xFF9FCAC1);
                int fLeftMargin = x;
                // dir is +1 or -1 for left-to-right or right-to-left, so the stripe extends in the
                // writing direction from x.
                int fRightMargin = x+ dir * stripeWidth;
                canvas.drawRect(fLeftMargin,top-5,fRightMargin,bottom+5,paint);
                canvas.drawRect(fLeftMargin,top,fRightMargin,bottom,paint);

                // The icon is decoded from res on every draw call and drawn at the canvas origin.
                Bitmap bitmap = BitmapFactory.decodeResource(res, R.drawable.ic_file);
                canvas.drawBitmap(bitmap, 0, 0, paint);

                paint.setStyle(originalStyle);
                paint.setColor(originalColor);
            }catch (Exception ex){
                PrintStackTrack.printStackTrack(ex);
            }
        }
        @Override
        public void drawBackground(Canvas canvas, Paint paint, int left, int right, int top, int baseline, int bottom, CharSequence text, int start, int end, int lineNumber) {
            try{
                int color = paint.getColor();
                // The original paint colour is saved and restored around the fill so the text
                // colour is kept.
                paint.setColor((int) 0xFFF1FBF9);
                int fLeftMargin = (left);
                int fRightMargin = (right);
                canvas.drawRect(fLeftMargin,top-5,fRightMargin,bottom+5,paint);
                canvas.drawRect(fLeftMargin,top,fRightMargin,bottom,paint);
                paint.setColor(color);
            }catch (Exception ex){
                PrintStackTrack.printStackTrack(ex);
            }
        }

        @Override
        public int getLeadingMargin(boolean first) {

            // Every line, first or not, is indented by 30 px.
            return 30;

        }
    }

    /**
     * Loads one embedded image or GIF into a placeholder LayerDrawable. doInBackground only
     * requests an access token; once it arrives, the headers are built and the Glide request is
     * started on the UI thread, and the result is placed into the drawable from a Glide target.
     * The task's own return value is always null.
     */
    private class LoadImage extends AsyncTask<Object, Void, Drawable> {
        private LayerDrawable mDrawable;
        RequestBuilder<Bitmap>  bitmapRequestBuilder;
        RequestBuilder<GifDrawable> requestBuilder;
        Context mContext;
        View textView;

        boolean isVideo;
        @Override
        protected Drawable doInBackground(Object... params) {
            try {

                // Parameter order must match the execute calls in updateContent: 0 drawable, 1
                // view, 2 width, 3 height, 4 URL, 5 GIF flag, 6 builder, 7 anchor index, 8
                // context, 9 video flag.
                this.mDrawable = (LayerDrawable) params[0];
                this.textView = (View) params[1];
                // A wrong type at any index throws here, which is logged and nothing is loaded.
                int width = (int) params[2];
                int height = (int) params[3];
                boolean isGif = (Boolean) params[5];
                SpannableStringBuilder ssb = (SpannableStringBuilder) params[6];
                int pos = (int) params[7];
                mContext = (Context) params[8];
                this.isVideo = (Boolean) params[9];

                // The image request needs an access token, so all loading happens in this
                // callback; on failure nothing is loaded and the placeholder stays.
                IAMSDKUtils.getInstance().getAccessToken(mContext, new IAMSupportCallback() {
                    @Override
                    public void onTokenFetchInitiated() {

                    }

                    @Override
                    public void onTokenFetchCompleted(Bundle tokenBundle) {
                        LazyHeaders.Builder builder = new LazyHeaders.Builder();
                        // The token from the result bundle is sent as an OAuth-style Authorization
                        // header.
                        builder.addHeader("Authorization", "Zoho-oauthtoken " + tokenBundle.getString("authtoken"));
                        // In the client-portal build, the stored portal id and current scope id
                        // are added as headers when they are not empty.
                        if (CommonUtils.isClientPortalApp()) {
                            if (!StringUtils.isEmpty(PreferenceUtils.INSTANCE.getAppPreference().getString(PulseConstants.SHARED_PREFS_CLIENT_PORTALID, "")))
                                builder.addHeader("clientZaid", PreferenceUtils.INSTANCE.getAppPreference().getString(PulseConstants.SHARED_PREFS_CLIENT_PORTALID, ""));
                            if (!StringUtils.isEmpty(AppController.getInstance().currentScopeId))
                                builder.addHeader("scopeID", AppController.getInstance().currentScopeId);
                        }
                        // Any extra headers supplied by the auth helper are added last.
                        HashMap<String, String> customHeaders = IAMSDKUtils.getInstance().getCustomHeaders();
                        if (customHeaders != null && !customHeaders.isEmpty()) {
                            for (String key : customHeaders.keySet()) {
                                builder.addHeader(key, customHeaders.get(key));
                            }
                        }
                        // Wrapping the URL with the headers makes Glide send them with the image
                        // request.
                        GlideUrl glideUrl = new GlideUrl(params[4].toString(), builder.build());
                        // CENTER_INSIDE plus override keeps the aspect ratio and decodes no larger
                        // than the scaled size computed by the caller. With override set, Glide
                        // does not ask the target for its size.
                        RequestOptions requestOptions = new RequestOptions()
                                .downsample(DownsampleStrategy.CENTER_INSIDE)
                                .override(width, height);
                            ((Activity) context).runOnUiThread(() -> {
                                // Skips starting the request when the activity is finishing.
                                if(!((Activity) context).isFinishing()) {
                                    if (isGif) {
                                        // Target with no-op lifecycle methods; only
                                        // onResourceReady does work, so failed or cleared loads
                                        // leave the placeholder as it is.
                                        Target<GifDrawable> simpleTarget = new Target<GifDrawable>() {
                                            @Override
                                            public void onLoadStarted(@Nullable Drawable placeholder) {

                                            }

                                            @Override
                                            public void onLoadFailed(@Nullable Drawable errorDrawable) {

                                            }

                                            @Override
                                            public void onResourceReady(@NonNull GifDrawable resource, @Nullable Transition<? super GifDrawable> transition) {
                                                if (resource != null) {
                                                    try {
                                                        // Starts the animation before it is added to the
                                                        // drawable.
                                                        resource.start();
                                                        // Replaces the GIF's drawable callback with one
                                                        // whose invalidate and schedule methods do nothing.
                                                        resource.setCallback(new Drawable.Callback() {
                                                            @Override
                                                            public void invalidateDrawable(@NonNull Drawable who) {

                                                            }

                                                            @Override
                                                            public void scheduleDrawable(@NonNull Drawable who, @NonNull Runnable what, long when) {

                                                            }

                                                            @Override
                                                            public void unscheduleDrawable(@NonNull Drawable who, @NonNull Runnable what) {

                                                            }
                                                        });
                                                        // Inset 5 px on left, top and right and 20 px at the
                                                        // bottom, inside the placeholder's border.
                                                        resource.setBounds(mDrawable.getBounds().left + 5, mDrawable.getBounds().top + 5, mDrawable.getBounds().right - 5, mDrawable.getBounds().bottom - 20);
                                                        // The GIF is added as a new top layer over the
                                                        // placeholder.
                                                        mDrawable.addLayer(resource);

                                                        // A new ImageSpan over the anchor character makes
                                                        // the text use the drawable with the added layer.
                                                        ssb.setSpan(new ImageSpan(mDrawable), pos, pos + 1, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                                                        (((Activity) context)).runOnUiThread(() -> {
                                                            // Setting the text again makes the view lay out and
                                                            // draw the updated span.
                                                            if (textView instanceof CustomTextView)
                                                                ((CustomTextView) textView).setText(ssb, TextView.BufferType.SPANNABLE);
                                                        });
                                                    } catch (Exception ex) {
                                                        PrintStackTrack.printStackTrack(ex);
                                                    }
                                                }


                                            }

                                            @Override
                                            public void onLoadCleared(@Nullable Drawable placeholder) {

                                            }


                                            // Left empty because the override in requestOptions
                                            // already gives Glide the size.
                                            @Override
                                            public void getSize(@NonNull SizeReadyCallback cb) {

                                            }

                                            @Override
                                            public void removeCallback(@NonNull SizeReadyCallback cb) {

                                            }

                                            @Override
                                            public void setRequest(Request request) {

                                            }

                                            @Override
                                            public Request getRequest() {
                                                return null;
                                            }

                                            @Override
                                            public void onStart() {

                                            }

                                            @Override
                                            public void onStop() {

                                            }

                                            @Override
                                            public void onDestroy() {

                                            }
                                        };


                                        // Glide is not started for a destroyed activity.
                                        if (context != null && !((Activity) context).isDestroyed()) {
                                            // Glide is bound to the outer builder's current
                                            // context field.
                                            requestBuilder = Glide.with(LoadImage.this.getOuter().context).asGif().load(glideUrl).apply(requestOptions);
                                            requestBuilder.into(simpleTarget);
                                        }



                                    } else {

                                        // Non-GIF images are loaded as bitmaps into the same kind
                                        // of no-op target.
                                        Target<Bitmap> simpleTarget = new Target<Bitmap>() {
                                            @Override
                                            public void onLoadStarted(@Nullable Drawable placeholder) {

                                            }

                                            @Override
                                            public void onLoadFailed(@Nullable Drawable errorDrawable) {

                                            }

                                            @Override
                                            public void onResourceReady(@NonNull Bitmap resource, @Nullable Transition<? super Bitmap> transition) {
                                                if (resource != null) {
                                                    try {

                                                        // The bitmap is wrapped with the context's resources
                                                        // so density is taken into account.
                                                        BitmapDrawable vectorDrawable = new BitmapDrawable(context.getResources(), resource);
                                                        // The placeholder layer with id tag3 (index 2) is
                                                        // replaced, keeping the white base and border
                                                        // layers.
                                                        mDrawable.setDrawableByLayerId(R.id.tag3, vectorDrawable);
                                                        mDrawable.getDrawable(2).setBounds(mDrawable.getBounds().left + 5, mDrawable.getBounds().top + 5, mDrawable.getBounds().right - 5, mDrawable.getBounds().bottom - 20);
                                                        (((Activity) context)).runOnUiThread(() -> {
                                                            // Resetting the view's own text forces it to redraw
                                                            // with the new layer; the builder is not touched.
                                                            if (textView instanceof CustomTextView)
                                                                ((CustomTextView) textView).setText(((CustomTextView) textView).getText());
                                                        });
                                                    } catch (Exception ex) {
                                                        PrintStackTrack.printStackTrack(ex);
                                                    }

                                                }
                                            }


                                            @Override
                                            public void onLoadCleared(@Nullable Drawable placeholder) {

                                            }


                                            @Override
                                            public void getSize(@NonNull SizeReadyCallback cb) {

                                            }

                                            @Override
                                            public void removeCallback(@NonNull SizeReadyCallback cb) {

                                            }

                                            @Override
                                            public void setRequest(Request request) {

                                            }

                                            @Override
                                            public Request getRequest() {
                                                return null;
                                            }

                                            @Override
                                            public void onStart() {

                                            }

                                            @Override
                                            public void onStop() {

                                            }

                                            @Override
                                            public void onDestroy() {
                                            }

                                        };
                                       if (context != null && !((Activity) context).isDestroyed()) {
                                            bitmapRequestBuilder = Glide.with(LoadImage.this.getOuter().context).asBitmap().load(glideUrl).apply(requestOptions);
                                            bitmapRequestBuilder.into(simpleTarget);
                                        }
                                    }
                                }
                            });
                    }

                    // Token failure is ignored, leaving the placeholder in place.
                    @Override
                    public void onTokenFetchFailed(Exception exception, String eMessage, String exceptionType) {

                    }
                });

            } catch (Exception e) {
                PrintStackTrack.printStackTrack(e);
            }
            // The image arrives later through the Glide target, so the task's own result is always
            // null and onPostExecute does nothing.
            return null;
        }
        @Override
        protected void onPostExecute(Drawable result) {
        }


        /**
         * Gives the anonymous callbacks the outer builder, whose context field Glide is bound to.
         */
        final ConnectContentBuilder getOuter() {
            return ConnectContentBuilder.this;
        }
    }

    /**
     * Same flow as LoadImage but for a small round picture: the bitmap is requested at 45x45 and
     * wrapped as a rounded drawable, with no GIF path.
     */
    private class LoadUserImage extends AsyncTask<Object, Void, Drawable> {
        private LayerDrawable mDrawable;
        View textView;
        RequestBuilder<Bitmap> bitmapRequestBuilder;
        RequestBuilder<GifDrawable> requestBuilder;
        Context mContext;
        boolean isVideo;
        @Override
        protected Drawable doInBackground(Object... params) {
            try {


                // Uses the same parameter order as LoadImage; the size slots 2 and 3 are not read
                // because the size is fixed.
                this.mDrawable = (LayerDrawable) params[0];
                this.textView = (View) params[1];
                boolean isGif = (Boolean) params[5];
                SpannableStringBuilder ssb = (SpannableStringBuilder) params[6];
                int pos = (int) params[7];
                this.mContext = (Context) params[8];
                this.isVideo  =(Boolean) params[9];

                IAMSDKUtils.getInstance().getAccessToken(mContext, new IAMSupportCallback() {
                    @Override
                    public void onTokenFetchInitiated() {

                    }

                    @Override
                    public void onTokenFetchCompleted(Bundle tokenBundle) {
                        LazyHeaders.Builder builder = new LazyHeaders.Builder();
                        builder.addHeader("Authorization", "Zoho-oauthtoken "+tokenBundle.getString("authtoken"));
                        if(CommonUtils.isClientPortalApp()){
                            if(!StringUtils.isEmpty(PreferenceUtils.INSTANCE.getAppPreference().getString(PulseConstants.SHARED_PREFS_CLIENT_PORTALID,"")))
                                builder.addHeader("clientZaid", PreferenceUtils.INSTANCE.getAppPreference().getString(PulseConstants.SHARED_PREFS_CLIENT_PORTALID,""));
                            if(!StringUtils.isEmpty(AppController.getInstance().currentScopeId))
                                builder.addHeader("scopeID",AppController.getInstance().currentScopeId);
                        }
                        HashMap<String,String> customHeaders = IAMSDKUtils.getInstance().getCustomHeaders();
                        if(customHeaders != null && !customHeaders.isEmpty()) {
                            for (String key : customHeaders.keySet()) {
                                builder.addHeader(key, customHeaders.get(key));
                            }
                        }
                        GlideUrl glideUrl = new GlideUrl(params[4].toString(),builder.build());
                        // Decoded to at most 45x45 pixels regardless of the size passed in.
                        RequestOptions requestOptions = new RequestOptions()
                                .downsample(DownsampleStrategy.CENTER_INSIDE)
                                .override(45, 45);
                        ((Activity) context).runOnUiThread(() -> {
                            if(!((Activity) context).isFinishing()) {
                                    Target<Bitmap> simpleTarget = new Target<Bitmap>() {
                                        @Override
                                        public void onLoadStarted(@Nullable Drawable placeholder) {

                                        }

                                        @Override
                                        public void onLoadFailed(@Nullable Drawable errorDrawable) {

                                        }

                                        @Override
                                        public void onResourceReady(@NonNull Bitmap resource, @Nullable Transition<? super Bitmap> transition) {
                                            if (resource != null) {
                                                try{
                                                    // Wrapped as a RoundedBitmapDrawable before
                                                    // replacing the tag3 layer.
                                                    RoundedBitmapDrawable vectorDrawable = RoundedBitmapDrawableFactory.create(context.getResources(), resource);
                                                    mDrawable.setDrawableByLayerId(R.id.tag3, vectorDrawable);
                                                    mDrawable.getDrawable(2).setBounds(mDrawable.getBounds().left + 5, mDrawable.getBounds().top + 5, mDrawable.getBounds().right - 5, mDrawable.getBounds().bottom - 20);

                                                    (((Activity) context)).runOnUiThread(() -> {
                                                        if (textView instanceof CustomTextView)
                                                            ((CustomTextView) textView).setText(((CustomTextView) textView).getText());
                                                    });

                                                }catch (Exception ex){
                                                    PrintStackTrack.printStackTrack(ex);
                                                }

                                            }
                                        }


                                        @Override
                                        public void onLoadCleared(@Nullable Drawable placeholder) {

                                        }


                                        @Override
                                        public void getSize(@NonNull SizeReadyCallback cb) {

                                        }

                                        @Override
                                        public void removeCallback(@NonNull SizeReadyCallback cb) {

                                        }

                                        @Override
                                        public void setRequest(Request request) {

                                        }

                                        @Override
                                        public Request getRequest() {
                                            return null;
                                        }

                                        @Override
                                        public void onStart() {

                                        }

                                        @Override
                                        public void onStop() {

                                        }

                                        @Override
                                        public void onDestroy() {

                                        }
                                    };
                                    if (context != null && !((Activity) context).isDestroyed()) {
                                        bitmapRequestBuilder = Glide.with(LoadUserImage.this.getOuter().context).asBitmap().load(glideUrl).apply(requestOptions);
                                        bitmapRequestBuilder.into(simpleTarget);
                                    }
                            }
                        });

                    }

                    @Override
                    public void onTokenFetchFailed(Exception exception, String eMessage, String exceptionType) {

                    }
                });

            } catch (Exception e) {
                PrintStackTrack.printStackTrack(e);
            }
            return null;
        }

        @Override
        protected void onPostExecute(Drawable result) {
        }


        final ConnectContentBuilder getOuter() {
            return ConnectContentBuilder.this;
        }
    }


    /**
     * Cuts the text to maxLength characters and adds "...". Example: "report_final.pdf" with 10
     * gives "report_fin...".
     */
    public static String abbreviateString(String input, int maxLength) {
        if (input.length() <= maxLength) {
            return input;
        } else {
            return input.substring(0,  maxLength) + "...";
        }
    }
    /**
     * Finds the longest shortened form of input, starting from maxLength, that fits in the view
     * width after padding and an icon, by trying one character fewer each time. The returned
     * string starts with two spaces.
     */
    public static String checkTextWidth(int spannedIconWidth,int txtViewWidth, TextView textView, String input, int maxLength){
        if (textView instanceof TextView){
            // The measured text includes the two leading spaces, matching what is returned.
            int textWidth = ((int) textView.getPaint().measureText(("  " + abbreviateString(input, maxLength)), 0, ("  " + abbreviateString(input, maxLength)).length()));
            // Available width is the given width minus the view's total start and end padding and
            // the icon width.
            int res =  txtViewWidth - textView.getTotalPaddingStart() - textView.getTotalPaddingEnd() - spannedIconWidth;
            if (res < textWidth){
                // One character shorter is tried on each recursion until it fits.
                return checkTextWidth(spannedIconWidth,txtViewWidth,textView,input,(maxLength-1));
            }else {
                return "  " + abbreviateString(input, maxLength);
            }

        }
        // Without a TextView no measuring is done and the text is cut at maxLength.
        return "  " + abbreviateString(input, maxLength);
    }
    /**
     * Scales a size to fit the limits while keeping its ratio. Only one branch runs: width is
     * checked first, and height only when the width already fits. Returns [width, height], or null
     * if an exception occurs.
     */
    public static List<Integer> getAspectRatioBasedDimentions(int imgW, int imgH, int maxComposeImgW, int maxComposeImgH) {
        try {
            // Example: 1220x820 with width limit 960 gives 820 * 960 / 1220 = 645 (integer
            // division), so 960x645.
            if (imgW > maxComposeImgW) {
                imgH = imgH * maxComposeImgW / imgW;
                imgW = maxComposeImgW;

            } else if (imgH > maxComposeImgH) {
                // Example: 420x2000 with height limit 1600 gives 420 * 1600 / 2000 = 336, so
                // 336x1600.
                imgW = imgW * maxComposeImgH / imgH;
                imgH = maxComposeImgH;
            }
            List<Integer> widthHeight = new ArrayList<>();
            widthHeight.add(imgW);
            widthHeight.add(imgH);
            return widthHeight;

        } catch (Exception e) {
            PrintStackTrack.printStackTrack(e);
        }
        // Reached only after an exception, so callers get null in that case.
        return null;
    }

    /**
     * Appends an audio card: a play icon and an equalizer icon on a rounded background, tappable
     * to open the audio in the attachment viewer. The remains argument receives the caller's
     * maxWidth and userDetails the mentions object.
     */
    private void buildEmbedAudioFile(JSONObject o,SpannableStringBuilder ssb,String file,String type,View view,int span,int remains,String description, JSONObject userDetails){
        try {
            ssb.append('\n');
            int start = ssb.length();
            // Play icon is drawn bottom-aligned and moved up by half the font descent. Example:
            // descent 8 moves it up 4 px.
            ImageSpan playSpan = new ImageSpan(context, R.drawable.ic_normal_play) {
                @Override
                public void draw(@NonNull Canvas canvas, CharSequence text,
                                 int start, int end, float x, int top, int y, int bottom,
                                 @NonNull Paint paint) {
                    Drawable b = getDrawable();
                    canvas.save();
                    int fontDescent = paint.getFontMetricsInt().descent;
                    // Base position puts the icon's bottom at the line bottom before the
                    // half-descent shift.
                    int transY = (bottom - b.getBounds().bottom -  // align bottom to bottom
                            fontDescent/2); // align center to center
                    canvas.translate(x, transY);
                    b.draw(canvas);
                    canvas.restore();
                }
            };
            ImageSpan equalizerSpan = new ImageSpan(context, R.drawable.ic_equalizer_sm_feed) {
                @Override
                public void draw(@NonNull Canvas canvas, CharSequence text,
                                 int start, int end, float x, int top, int y, int bottom,
                                 @NonNull Paint paint) {
                    Drawable b = getDrawable();
                    canvas.save();
                    int fontDescent = paint.getFontMetricsInt().descent;
                    // Equalizer icon is moved 8 px down and then up by half the descent. Example:
                    // descent 8 gives a net 4 px down.
                    int transY = (bottom - b.getBounds().bottom +   // align bottom to bottom
                            8 - fontDescent / 2); // align center to center
                    canvas.translate(x, transY);
                    b.draw(canvas);
                    canvas.restore();
                }
            };
            // Each icon is anchored on "  0  ": the span starts two characters in and covers "0
            // ", so two spaces of gap come before each icon.
            ssb.append("  0  ");
            int offset = ssb.length();
            // offset marks the end of the first group; the equalizer span covers the same three
            // characters of the second group.
            ssb.setSpan(playSpan, start + 2, offset,ImageSpan.ALIGN_BASELINE);
            ssb.append("  0  ");
            ssb.setSpan(equalizerSpan, offset+2, ssb.length(),ImageSpan.ALIGN_BASELINE);
            ClickableSpan fileSpan = new ClickableSpan() {
                @Override
                public void onClick(@NonNull View view) {
                    try {
                        // When the mentions object's zuid matches the signed-in user, the item is
                        // marked editable before opening.
                        if(userDetails != null && userDetails.optString("zuid","").equalsIgnoreCase(CommonUtils.getUserId())) {
                            o.put("canEdit",true);
                        }
                        // The viewer expects "fileId" and "name", so they are copied from "id" and
                        // "title"; these writes change the fragment object itself.
                        o.put("fileId",o.optString("id"));
                        o.put("name",o.optString("title"));
                        // Items with a non-empty "filePath" are marked as locally saved for the
                        // viewer.
                        if(o.has("filePath") && !TextUtils.isEmpty(o.optString("filePath")))
                            o.put("isfrom","locallySaved");
                        // Opens the attachment viewer with just this one item, at index 0.
                        new AttachmentUtils((Activity) context,isComment).imageViewer(new JSONArray().put(o),0,null,true,false,false,null);

                    }catch (JSONException ex){
                        PrintStackTrack.printStackTrack(ex);
                    }

                }

                @Override
                public void updateDrawState(@NonNull TextPaint ds) {
                    ds.setColor(ContextCompat.getColor(context, R.color.group_text_color));
                }
            };
            // Background and click span cover the whole card from start to its end; the caller
            // passes SPAN_EXCLUSIVE_EXCLUSIVE as span.
            ssb.setSpan(new RectBgQuoteSpan(context),start,ssb.length(),span);
            ssb.setSpan(fileSpan, start, ssb.length(), span);
            // Two newlines leave a blank line after the card.
            ssb.append('\n');
            ssb.append('\n');
        }catch (Exception ex){
            PrintStackTrack.printStackTrack(ex);
        }
    }

    /**
     * Appends a file card: a blank line, a type icon, the shortened file name and a rounded
     * background, all tappable. The tap opens linked external files, images, video or audio in
     * viewers, and downloads anything else. remains receives the caller's maxWidth and sets the
     * width for name shortening.
     */
    private void buildEmbedFile(JSONObject o,SpannableStringBuilder ssb,String file,String type,View view,int span,int remains){
        try{
        // Two newlines put the card on its own line with a blank line before it.
        ssb.append('\n');
        ssb.append('\n');
        int start = ssb.length();
        // The icon is picked from the file name and content type and shifted down 8 px minus half
        // the font descent.
        ImageSpan imgSpan = new ImageSpan(context, CommonUtils.getFileExtensionIcon(file, type)) {
            @Override
            public void draw(@NonNull Canvas canvas, CharSequence text,
                             int start, int end, float x, int top, int y, int bottom,
                             @NonNull Paint paint) {
                Drawable b = getDrawable();
                canvas.save();
                int fontDescent = paint.getFontMetricsInt().descent;
                int transY = bottom - b.getBounds().bottom + 8 - fontDescent / 2;
                canvas.translate(x, transY);
                b.draw(canvas);
                canvas.restore();
            }
        };
        // In right-to-left layouts the name comes first, shortened to 30 characters with the
        // ellipsis on the left, and the icon after it.
        if (CommonUtils.isRTLLanguage()) {
            ssb.append("  " + CommonUtils.abbreviateStringElipseLeft(file, 30));
            int spanWidth = ssb.length();
            ssb.append("   ");
            // The icon sits on the last of the three spaces after the name.
            ssb.setSpan(imgSpan, spanWidth + 2, ssb.length(), ImageSpan.ALIGN_BASELINE);
            ssb.append("  ");
        } else {
            ssb.append("   ");
            ssb.setSpan(imgSpan, start + 2, ssb.length(), ImageSpan.ALIGN_BASELINE);
            // With a TextView target the name is shortened to fit the actual width; otherwise it
            // is cut at 30 characters.
            if(view instanceof TextView) {
                DisplayMetrics displaymetrics = context.getResources().getDisplayMetrics();
                int screenWidth = displaymetrics.widthPixels;
                // A positive remains gives the width, otherwise the display width is used.
                int finalWidth = remains<=0?screenWidth:remains;
                if (view != null && view instanceof CustomTextView)
                    ((CustomTextView) view).clearComposingText();
                // The width passed on is reduced by 16 dp and the icon's intrinsic width is
                // subtracted inside checkTextWidth. A TextView that is not a CustomTextView makes
                // this cast throw, and the card is left unfinished.
                ssb.append(checkTextWidth(imgSpan.getDrawable() != null ? imgSpan.getDrawable().getIntrinsicWidth() : 0,finalWidth - Utils.int2dp(context, 16), (CustomTextView) view, file, 30));
            }
            else
                ssb.append("  " + abbreviateString(file, 30));
        }
            // Checked in order: linked external service, image, video or audio, then download;
            // each opening path returns so only one action runs per tap.
            ClickableSpan fileSpan = new ClickableSpan() {
                @Override
                public void onClick(@NonNull View view) {
                            // Files with a "tpService" object open through their service or fall
                            // back to the "tpUrl" link.
                            if(o.has("tpService")){
                                JSONObject jsonObject = o.optJSONObject("tpService");
                                if(jsonObject.has("type")) {
                                    // For the two listed service types, sheet and writer documents
                                    // open in their matching app when that app is available;
                                    // otherwise control falls through to the link.
                                    if (jsonObject.optString("type").equalsIgnoreCase("ZOHO_WORKDRIVE") || jsonObject.optString("type").equalsIgnoreCase("FILES_TAB")) {
                                        if (!TextUtils.isEmpty(o.optString("id", "")) && o.optString("contentType").equalsIgnoreCase("zohosheet")) {
                                            if (ZohoSheetUtils.checkZohoSheet(context)) {
                                                ZohoSheetUtils.openZohoSheet((Activity) context, CommonUtils.isZohoSheetFile(o.optString("contentType"), o.optString("contentType")), o.optString("id"), "");
                                                // Returns only when the document was opened, so a
                                                // missing app falls back to the tpUrl link below.
                                                return;
                                            }
                                        } else if (!TextUtils.isEmpty(o.optString("id", "")) && o.optString("contentType").equalsIgnoreCase("writer")) {
                                            if (ZohoWriterUtils.checkZohoWriter(context)) {
                                                ZohoWriterUtils.openWriterDocument(context, o.optString("id"), "");
                                                return;
                                            }
                                        }
                                    } else if (jsonObject.optString("type").equalsIgnoreCase("ZOHO_QUARTZ")) {
                                        // For the third service type the item is shown in the
                                        // attachment viewer; a JSON error falls through to the
                                        // link.
                                        try {
                                            o.put("fileId", o.optString("id"));
                                            o.put("name", o.optString("title"));
                                            new AttachmentUtils((Activity) context,isComment).imageViewer(new JSONArray().put(o),0,null,true,false,false,null);
                                            return;
                                        }catch (JSONException ex){
                                            PrintStackTrack.printStackTrack(ex);
                                        }
                                    }
                                }
                                // Fallback for any service file not handled above: the "tpUrl" is
                                // opened with a generic view intent.
                                Uri link = Uri.parse(o.optString("tpUrl"));
                                context.startActivity(new Intent(Intent.ACTION_VIEW, link));
                                return;
                            }
                            // Images open in the viewer with the fourth argument false, while
                            // video and audio below pass true.
                            if (o.has("contentType") && o.optString("contentType").contains("image")){

                                try {
                                    o.put("fileId", o.optString("id"));
                                    o.put("name", o.optString("title"));
                                    new AttachmentUtils((Activity) context,isComment).imageViewer(new JSONArray().put(o),0,null,false,false,false,null);
                                }catch (JSONException ex){
                                    PrintStackTrack.printStackTrack(ex);
                                }

                                return;
                            } else if(o.has("contentType") && (o.optString("contentType").contains("video")||o.optString("contentType").contains("audio"))) {
                                // jsonObject is the same object as o, so these writes also change
                                // the fragment.
                                JSONObject jsonObject = o;
                                try {
                                    jsonObject.put("fileId", jsonObject.optString("id"));
                                    jsonObject.put("name", jsonObject.optString("title"));
                                    new AttachmentUtils((Activity) context,isComment).imageViewer(new JSONArray().put(jsonObject),0,null,true,false,false,null);

                                }catch (JSONException ex){
                                    PrintStackTrack.printStackTrack(ex);
                                }

                                return;
                            }

                            // On Android 13 and above the download starts with no storage
                            // permission check.
                            if (PulseConstants.isTiramisuPlus()) {
                                CommonUtils.downloadFile(context, o, isComment);
                            } else if (context.checkSelfPermission(
                                    Manifest.permission.READ_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED &&
                                    context.checkSelfPermission((Manifest.permission.WRITE_EXTERNAL_STORAGE)) == PackageManager.PERMISSION_GRANTED) {
                                // On older versions both read and write storage permissions must
                                // already be granted.
                                CommonUtils.downloadFile(context, o, isComment);
                            } else {
                                // When the system says a rationale is due for both permissions a
                                // toast explains why, and the permissions are then requested with
                                // request code 4; the download does not start from this tap.
                                if (((Activity) context).shouldShowRequestPermissionRationale(Manifest.permission.READ_EXTERNAL_STORAGE) &&
                                        ((Activity) context).shouldShowRequestPermissionRationale(Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                                    CommonUtilUI.showToast(context.getResources().getString(R.string.read_permission_download));
                                }
                                ((Activity) context).requestPermissions(
                                        new String[]{Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE},
                                        4);
                            }


                        }



                @Override
                public void updateDrawState(@NonNull TextPaint ds) {
                    ds.setColor(ContextCompat.getColor(context, R.color.group_text_color));
                }
            };
            // Background and click span are applied together over the whole card.
            ssb.setSpan(new RectBgQuoteSpan(context),start,ssb.length(),span);
            ssb.setSpan(fileSpan, start, ssb.length(), span);
            ssb.append('\n');
            ssb.append('\n');
        }catch (Exception ex){
            PrintStackTrack.printStackTrack(ex);
        }
    }

    /**
     * Click span for the "copy" label of a code block; it copies the block text captured when the
     * content was built.
     */
    class CodeImgClick extends ClickableSpan {
        String content;
        Context mContext;
        View view;
        public CodeImgClick(String code, Context mContext,View view) {
            this.content = code;
            this.mContext = mContext;
            this.view = view;
        }
        @Override
        public void onClick(@NonNull View view) {

            // When the view given at build time is a FeedsTextView, the clicked view is told to
            // ignore its next click so the tap only copies.
            if(this.view instanceof FeedsTextView){
                ((FeedsTextView) view).preventNextClick();
            }
            // Copies the stored text and shows the "copied" message.
            CommonUtils.copyText(mContext,content,mContext.getResources().getString(R.string.text_copied));
        }

        @Override
        public void updateDrawState(@NonNull TextPaint ds) {
            // Removes the default underline and keeps the colour set by the label's own colour
            // span.
            ds.setUnderlineText(false);
        }
    }

    /**
     * Click span for an embedded image or video. Attached images open in the owner's image viewer
     * at their position in the image list; vfile embeds open by their "type": video in the
     * attachment viewer, the YOUTUBE type by id, otherwise their "linkUrl".
     */
    class EmbedImgClick extends ClickableSpan{
        final JSONObject file;
        final boolean isCmt;
        boolean isGif;
        final int pos;
        JSONArray imageList;

        public EmbedImgClick(JSONObject file,boolean isGif, boolean isCmt,int pos,JSONArray imageList) {
            this.file = file;
            this.isCmt = isCmt;
            this.isGif = isGif;
            this.pos = pos;
            this.imageList = imageList;
            // Each new instance advances the outer counter, which updateContent reads for the next
            // video embed's position.
            positionImg++;

        }
        @Override
        public void onClick(@NonNull View view) {
            try {
                // Fragments without "vfileId" are attached images and need both an owner and an
                // image list; otherwise the click does nothing.
                if (file == null || !file.has("vfileId")) {
                    if (feedAdapter != null && imageList != null) {
                        // The owner's runtime type picks the viewer method; comment and task
                        // screens also get the clicked view, others get the comment flag.
                        if (feedAdapter instanceof FeedListAdapter)
                            ((FeedListAdapter) feedAdapter).imageViewerEmbed(imageList, pos, null, isCmt);
                        else if (feedAdapter instanceof TownhallParentRecyclerViewAdapter)
                            ((TownhallParentRecyclerViewAdapter) feedAdapter).imageViewer(imageList, pos, null, isCmt);
                        else if (feedAdapter instanceof ConnectEventSingleViewActivity)
                            ((ConnectEventSingleViewActivity) feedAdapter).imageViewer(imageList, pos, null, isCmt);
                        else if (feedAdapter instanceof ConnectShowtimeEventActivity)
                            ((ConnectShowtimeEventActivity) feedAdapter).imageViewer(imageList, pos, null, isCmt);
                        else if (feedAdapter instanceof ConnectMeetingEventActivity)
                            ((ConnectMeetingEventActivity) feedAdapter).imageViewer(imageList, pos, null, isCmt);
                        else if (feedAdapter instanceof TownHallListingFragment)
                            ((TownHallListingFragment) feedAdapter).imageViewer(imageList, pos, null, isCmt);
                        else if (feedAdapter instanceof ForumDetailAdapter)
                            ((ForumDetailAdapter) feedAdapter).imageViewerEmbed(imageList, pos, null, isCmt);
                        else if (feedAdapter instanceof CommentListAdapter)
                            ((CommentListAdapter) feedAdapter).imageViewer(imageList, pos,view);
                        else if (feedAdapter instanceof ConnectSingleTaskActivity)
                            ((ConnectSingleTaskActivity) feedAdapter).imageViewer(imageList, pos,view);
                        else if (feedAdapter instanceof SectionTasksListAdapter)
                            ((SectionTasksListAdapter) feedAdapter).imageViewerEmbed(imageList, pos, null, isCmt);
                        else if (feedAdapter instanceof StreamDetailActivity)
                            ((StreamDetailActivity) feedAdapter).onStreamImagePreview(imageList, pos, isCmt);
                    }
                } else if (!file.has("type")) {
                    // A vfile embed without "type" opens its "linkUrl" if present.
                    if (file.has("linkUrl")) {
                        openInBrowser(context, file.getString("linkUrl"));
                    }
                } else {
                    String type = file.getString("type");
                    // Video embeds go to the attachment viewer after copying "id" to "fileId" and
                    // "title" to "name"; a missing key throws and is logged.
                    if (type.equalsIgnoreCase("videoEmbed")) {
                        {
                            try {
                                file.put("fileId",file.getString("id"));
                                file.put("name",file.getString("title"));
                                new AttachmentUtils((Activity) context,isCmt).imageViewer(new JSONArray().put(file),0,null,true,false,false,null);



                            }catch (Exception ex){
                                PrintStackTrack.printStackTrack(ex);
                            }
                        }
                    }
                    else if(type.equalsIgnoreCase("YOUTUBE")){
                        // The YOUTUBE type is matched ignoring case and opened by its "id".
                        CommonUtils.openYoutubeLink(context,file.getString("id"));
                    }
                    else if (file.has("linkUrl")) {
                        // Other types open their "linkUrl" when present and otherwise do nothing.
                        openInBrowser(context, file.getString("linkUrl"));

                    }
                }
            }catch (Exception ex){
                PrintStackTrack.printStackTrack(ex);
            }
        }
    }




    /**
     * Opens the profile screen for a user id, passing the id and display name; uses the context
     * field from the last build.
     */
    public void loadProfileActivity(String zuid, String partitionname) {
        try {
            // "-1" is not a real user id and opens nothing.
            if(zuid.equals("-1"))
                return;

            Intent intent = new Intent(context, ProfileDetailActivity.class);
            intent.putExtra("user_id", zuid);
            intent.putExtra("selectedPartitionName", partitionname);
            // The transition override needs an Activity; with a non-Activity context the cast
            // throws after the screen was already started, and that is logged.
            context.startActivity(intent);

            ((Activity) context).overridePendingTransition(R.anim.zoom_in, R.anim.zoom_in);

        } catch (Exception e) {
            PrintStackTrack.printStackTrack(e);
        }
    }

    /**
     * Opens the group screen with the group id and name; entityid is passed as "activity_type".
     */
    public void redirectingToSelectedGroup(String entityid, String partitionstreamId, String partitionName) {
        try {
            Intent intent = new Intent(context, GroupDetailTabActivity.class);
            intent.putExtra("partitionstreamId", partitionstreamId);
            intent.putExtra("partitionstream", partitionName);
            intent.putExtra("activity_type", entityid);
            context.startActivity(intent);
            ((Activity) context).overridePendingTransition(R.anim.zoom_in, R.anim.zoom_in);
        } catch (Exception e) {
            PrintStackTrack.printStackTrack(e);
        }
    }

    /**
     * Opens the manual screen, passing id and name as one JSON string extra; entityid is not used.
     */
    public void redirectingToSelectedManual(String entityid, String partitionstreamId, String partitionName) {
        try {
            Intent intent = new Intent(context, ManualDetailActivity.class);
            JSONObject manualObjects = new JSONObject();
            manualObjects.put("id",partitionstreamId);
            manualObjects.put("name",partitionName);
            intent.putExtra("manualObject",manualObjects.toString());
            context.startActivity(intent);
            ((Activity) context).overridePendingTransition(R.anim.zoom_in, R.anim.zoom_in);
        } catch (Exception e) {
            PrintStackTrack.printStackTrack(e);
        }
    }


    /**
     * Opens the board screen with id and name extras; entityid is not used.
     */
    public void redirectingToSelectedBoard(String entityid, String id, String name) {
        try {
            Intent intent = new Intent(context, BoardSectionsActivity.class);
            intent.putExtra("id", id);
            intent.putExtra("name", name);

            context.startActivity(intent);
            ((Activity) context).overridePendingTransition(R.anim.zoom_in, R.anim.zoom_in);
        } catch (Exception e) {
            PrintStackTrack.printStackTrack(e);
        }
    }
    /**
     * Opens a URL in an installed app when one handles it, and otherwise in the in-app web view
     * with browser and deep-link flags set.
     */
    private static void openInBrowser(Context context, String url) {
        try {
            // checkForAppExistence already starts the external app when it returns true, so
            // nothing more is done in that case.
            boolean present = checkForAppExistence(context, url);
            if (!present) {
                Intent viewIntent = new Intent(context, WebViewActivity.class);
                viewIntent.putExtra("browser_url", url);
                viewIntent.putExtra("openBrowser", true);
                viewIntent.putExtra("fromDeepLink",true);
                context.startActivity(viewIntent);
            }


        } catch (Exception e) {
            PrintStackTrack.printStackTrack(e);
        }
    }
    /**
     * Returns true, and starts the app at once, when any activity can view the URL; returns false
     * with no side effect otherwise.
     */
    public static boolean checkForAppExistence(Context context, String url) {
        Uri uri = Uri.parse(url);
        Intent intent = new Intent(Intent.ACTION_VIEW, uri);
        if (context.getPackageManager().queryIntentActivities(intent, 0).size() > 0) {
            // Starts the handler in a new, cleared task, which also lets it start from a
            // non-Activity context.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
            context.startActivity(intent);
            return true;
        }
        return false;
    }

    /**
     * Attaches a click span to [start, end) that decides at click time what to open by looking up
     * the span's current text plus "$username", "$group" or "$count" in supportedPreviewinfo. Also
     * stores the context on the instance, as the profile and group openers read it.
     */
    public  SpannableStringBuilder setClickableSpan(Context context, SpannableStringBuilder spannableStringBuilder, int start , int end, HashMap<String, String> supportedPreviewinfo, JSONObject object){
        this.context = context;

        ClickableSpan clickSpan = new ClickableSpan() {
            @Override
            public void onClick(@NonNull View view) {
                // Example: visible text "Ann" with an entry "Ann$username" opens that user's
                // profile; the username check wins over group and count entries.
                if(supportedPreviewinfo.containsKey(spannableStringBuilder.subSequence(start,end)+"$username")) {
                    loadProfileActivity(supportedPreviewinfo.get(spannableStringBuilder.subSequence(start,end)+"$username"), spannableStringBuilder.subSequence(start,end).toString());
                } else if (supportedPreviewinfo.containsKey(spannableStringBuilder.subSequence(start, end) + "$group")) {
                    if (object != null) {
                        // With an entity object, GROUP and DEFAULT open a group, PAGE a manual,
                        // PROJECT a board using the object's own id and name, and any other type a
                        // group; the caller in this file passes null, which always opens a group.
                        if (object.optString("type", "").equals("GROUP") || object.optString("type", "").equals("DEFAULT"))
                            redirectingToSelectedGroup("", supportedPreviewinfo.get(spannableStringBuilder.subSequence(start, end) + "$group"), spannableStringBuilder.subSequence(start, end).toString());
                        else if(object.optString("type", "").equals("PAGE"))
                            redirectingToSelectedManual("", supportedPreviewinfo.get(spannableStringBuilder.subSequence(start, end) + "$group"), spannableStringBuilder.subSequence(start, end).toString());
                        else if(object.optString("type", "").equals("PROJECT"))
                            redirectingToSelectedBoard("", object.optString("partitionId"), object.optString("name"));
                        else
                            redirectingToSelectedGroup("", supportedPreviewinfo.get(spannableStringBuilder.subSequence(start, end) + "$group"), spannableStringBuilder.subSequence(start, end).toString());

                    } else
                    redirectingToSelectedGroup("", supportedPreviewinfo.get(spannableStringBuilder.subSequence(start, end) + "$group"), spannableStringBuilder.subSequence(start,end).toString());
                }
                else if(supportedPreviewinfo.containsKey(spannableStringBuilder.subSequence(start, end) + "$count")) {
                    // "$count" entries open the member list on the event screens (as event
                    // invitees) or on the private comments screen; other contexts ignore the
                    // click.
                    if(context instanceof ConnectEventSingleViewActivity){
                        ((ConnectEventSingleViewActivity) context).loadLikedListMembers(supportedPreviewinfo.get(spannableStringBuilder.subSequence(start, end) + "$count"),"eventInvitees");
                    } else if(context instanceof ConnectShowtimeEventActivity){
                        ((ConnectShowtimeEventActivity) context).loadLikedListMembers(supportedPreviewinfo.get(spannableStringBuilder.subSequence(start, end) + "$count"),"eventInvitees");
                    } else if(context instanceof ConnectMeetingEventActivity){
                        ((ConnectMeetingEventActivity) context).loadLikedListMembers(supportedPreviewinfo.get(spannableStringBuilder.subSequence(start, end) + "$count"),"eventInvitees");
                    }else if(context instanceof PrivateCommentsActivity){
                        ((PrivateCommentsActivity) context).loadPrivateMembersList(supportedPreviewinfo.get(spannableStringBuilder.subSequence(start, end) + "$count"));
                        }
                        }
            }
            @Override
            public void updateDrawState(@NonNull TextPaint ds) {
                // Removes the link underline without changing the colour already set by the
                // foreground colour span.
                ds.setUnderlineText(false);
            }
        };

        // SPAN_EXCLUSIVE_EXCLUSIVE so text typed at either edge does not join the clickable range.
        spannableStringBuilder.setSpan(clickSpan, start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        return spannableStringBuilder;
    }

    /**
     * Collects the text of a code block for copying, from startIndex up to and including the
     * fragment whose snippet is "end" (compared ignoring case), each text followed by a newline.
     * With no end marker the rest of the array is used.
     */
    public String getCodeContent(JSONArray osArchive, int startIndex){
        String content = "";
        for(int index=startIndex; index < osArchive.length(); index++){
            try {
                // Every fragment with a "text" key adds a line, including list or marker fragments
                // that carry one.
                if(osArchive.getJSONObject(index).has("text"))
                    content += osArchive.getJSONObject(index).getString("text")+"\n";
                if(osArchive.getJSONObject(index).has("snippet")){
                    // Text on the end fragment is added before returning, since the check comes
                    // after it.
                    if(osArchive.getJSONObject(index).getString("snippet").equalsIgnoreCase("end"))
                        return content;
                }
            }catch (JSONException ex){
                PrintStackTrack.printStackTrack(ex);
            }

        }
        return content;
    }
}
