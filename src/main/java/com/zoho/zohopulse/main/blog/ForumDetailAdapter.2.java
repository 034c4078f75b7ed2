package com.zoho.zohopulse.main.blog;

import android.app.Activity;
import android.content.Context;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.text.style.ImageSpan;
import android.text.style.URLSpan;
import android.view.View;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;
import com.zoho.zohopulse.R;
import com.zoho.zohopulse.apiUtils.AttachmentUtils;
import com.zoho.zohopulse.commonUtils.CommonStringUtils;
import com.zoho.zohopulse.commonUtils.CommonUtils;
import com.zoho.zohopulse.commonUtils.PrintStackTrack;
import com.zoho.zohopulse.viewutils.CustomTextView;
import com.zoho.zohopulse.viewutils.richtexteditor.RichEditorParser;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONArray;
import org.json.JSONObject;

public class ForumDetailAdapter extends RecyclerView.Adapter<ForumDetailAdapter.ViewHolder> implements CommonStringUtils {

    private Context mContext;
    RecyclerView list;
    public boolean enableListener =true;
    /**
     * Turns the HTML body into a SpannableString and makes each mention, tag, link and embedded
     * image clickable. Every clickable span records the item position it came from. Any exception
     * thrown while building it makes the method return null, so callers must handle a null result.
     */
    private SpannableString createClickableString(String mStringValue, int pos, JSONObject jsonObject, CustomTextView customTextView) {
        try {

            // The SpannableString below copies this text, so offsets found by matching on
            // stringFromHtml line up with offsets in spannableString.
            Spanned stringFromHtml = RichEditorParser.fromHtml(mStringValue,mContext, customTextView);
            SpannableString spannableString = new SpannableString(stringFromHtml);
            if (jsonObject.has("mentionedUsersMap") && jsonObject.get("mentionedUsersMap")!= null) {
                HashMap<String, String> mentionedUsersListMap;
                // The map may already be a HashMap object stored in the JSONObject, or a
                // serialized string that must be parsed back into a map.
                if (jsonObject.get("mentionedUsersMap") instanceof HashMap) {
                     mentionedUsersListMap = (HashMap<String, String>) jsonObject.get("mentionedUsersMap");
                } else {
                     mentionedUsersListMap = CommonUtils.StringToHashMap(jsonObject.get("mentionedUsersMap").toString());
                }

                for (Map.Entry<String, String> entry : mentionedUsersListMap.entrySet()) {

                    String mentionAtname = entry.getKey();

                    // Pattern.quote makes the key match literally. For example, a key "@a.b"
                    // matches only "@a.b" and not "@axb", so names with regex characters are safe
                    // to use.
                    Pattern patternMention = Pattern.compile(Pattern.quote(mentionAtname));

                    Matcher matcher1 = patternMention.matcher(spannableString);
                    // Every occurrence of the name gets its own span, not just the first.
                    while (matcher1.find()) {
                        int start = matcher1.start();
                        int end = matcher1.end();
                        InternalURLSpan URLSpan = new InternalURLSpan();
                        URLSpan.text = stringFromHtml.toString().substring(start,end);
                        // The match is a literal copy of the key, so this lookup finds the entry
                        // that produced the match.
                        URLSpan.mentionedUsersMap = (String) mentionedUsersListMap.get(stringFromHtml.toString().substring(start,end));
                        URLSpan.pos = pos;
                        URLSpan.mode = "mentionedUsersMap";
                        // With EXCLUSIVE_EXCLUSIVE, text inserted right at either edge does not
                        // widen the clickable range.
                        spannableString.setSpan(URLSpan, start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                        // The colour is a separate span from the click span, so the mention looks
                        // highlighted even apart from its click handling.
                        spannableString.setSpan(new ForegroundColorSpan(ContextCompat.getColor(mContext,R.color.mention_txt_color)), start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                    }

                }
            }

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
                    // Group mentions are tagged with mode "mentionedGroupsMap" so the click
                    // handler can tell them apart from user mentions.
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
            // Bot links use the same literal matching, and every occurrence is linked.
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
                        // URLSpan.text already holds the matched substring, so it serves directly
                        // as the map key.
                        URLSpan.mentionedTagsMap = (String) mentionedTagsListMap.get(URLSpan.text);
                        URLSpan.pos = pos;
                        URLSpan.mode = "mentionedTagsMap";
                        spannableString.setSpan(URLSpan, start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                        spannableString.setSpan(new ForegroundColorSpan(mContext.getResources().getColor(R.color.mention_txt_color,null)), start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                    }

                }

            }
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
                    ArrayList<String> imageList = new ArrayList<>();
                    for (int i = 0; i < jsonObject.getJSONArray("embedImgList").length(); i++) {
                        imageList.add(jsonObject.getJSONArray("embedImgList").getString(i));
                    }
                    // The index j assumes the ImageSpans are returned in the same order as the
                    // entries of embedImgList. For example, the third image span opens the viewer
                    // at index 2.
                    ImageSpan[] spannables = spannableString.getSpans(0, spannableString.length(), ImageSpan.class);
                    int j = 0;
                    for (ImageSpan span : spannables) {
                        // The original span's flags are reused, so the clickable span covers
                        // exactly the same range and behaves the same at its edges.
                        int flags = spannableString.getSpanFlags(span);
                        int start = spannableString.getSpanStart(span);
                        int end = spannableString.getSpanEnd(span);

                        // The anonymous class can only capture an effectively final value, so the
                        // current j is copied into finalJ for each image.
                        int finalJ = j;
                        spannableString.setSpan(new URLSpan(span.getSource()) {
                            @Override
                            public void onClick(View widget) {
                                // The flag starts true and is cleared when an embedded image is
                                // tapped.
                                enableListener = false;
                                if(imageList != null && imageList.size() > 0)
                                new AttachmentUtils((Activity)mContext).imageViewer(new JSONArray(imageList),finalJ,widget,false,false,false,null);
                            }
                        }, start, end, flags);
                        j++;
                    }
                }
           // Spans are only added, never removed, so any spans already produced by the HTML
           // parsing stay in place.
           return spannableString;
        } catch(Exception e) {
            PrintStackTrack.printStackTrack(e);
            return null;
        }
    }

}
