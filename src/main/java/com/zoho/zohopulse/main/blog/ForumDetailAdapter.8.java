package com.zoho.zohopulse.main.blog;

import android.content.Context;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebSettings;
import android.widget.LinearLayout;
import android.widget.TextView;
import androidx.core.text.TextUtilsCompat;
import androidx.core.view.ViewCompat;
import androidx.recyclerview.widget.RecyclerView;
import com.zoho.zohopulse.R;
import com.zoho.zohopulse.apiUtils.ApiUtils;
import com.zoho.zohopulse.commonUtils.CommonStringUtils;
import com.zoho.zohopulse.commonUtils.CommonUtilUI;
import com.zoho.zohopulse.commonUtils.CommonUtils;
import com.zoho.zohopulse.commonUtils.CustomMessageBuilder;
import com.zoho.zohopulse.commonUtils.NetworkUtil;
import com.zoho.zohopulse.commonUtils.PrintStackTrack;
import com.zoho.zohopulse.commonUtils.StringUtils;
import com.zoho.zohopulse.commonUtils.Utils;
import com.zoho.zohopulse.main.translate.TranslateContent;
import com.zoho.zohopulse.main.translate.TranslateContentCallBack;
import com.zoho.zohopulse.viewutils.ConnectContentBuilder;
import com.zoho.zohopulse.viewutils.CustomTextView;
import com.zoho.zohopulse.volley.AppController;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ForumDetailAdapter extends RecyclerView.Adapter<ForumDetailAdapter.ViewHolder> implements CommonStringUtils{

	 JSONArray pulseJsonArray;
	 private Context mContext;

	 ConnectContentBuilder connectContentBuilder;
	 CustomMessageBuilder customMessageBuilder;
	 boolean isTranslateLoadedFirstTime=false;
	 
	public void bindContentView(final ForumDetailAdapter.ViewHolder holder, final JSONObject object, final int i) {
	    try {
			if (object.has("htmlContent") && new JSONArray(object.getString("htmlContent").trim()).length() > 0) {
				holder.feedsText.setVisibility(View.VISIBLE);
				if (holder.customMessageLay != null) {
					holder.customMessageLay.setVisibility(View.GONE);
				}
				if (mContext instanceof ForumDetailActivity) {
					holder.seeMoreText.setVisibility(View.GONE);
					holder.feedsText.setMaxLines(Integer.MAX_VALUE);
				}
				holder.feedsText.setVisibility(View.VISIBLE);

				if (connectContentBuilder == null) {
					connectContentBuilder = new ConnectContentBuilder();
				}

				boolean isComment = false;
				try {
					if (pulseJsonArray.getJSONObject(holder.getBindingAdapterPosition()).optInt("viewType", -1) == 16 ||
							pulseJsonArray.getJSONObject(holder.getBindingAdapterPosition()).optInt("viewType", -1) == 17 ||
							(pulseJsonArray.getJSONObject(holder.getBindingAdapterPosition()).has("PROF_TYPE") && pulseJsonArray.getJSONObject(holder.getBindingAdapterPosition()).getString("PROF_TYPE").equalsIgnoreCase("NEW_COMMENT")) ||
							pulseJsonArray.getJSONObject(holder.getBindingAdapterPosition()).has("commentId")) {
						isComment = true;
					}
				} catch (Exception e) {
					PrintStackTrack.printStackTrack(e);
				}
				holder.feedsText.setOnLongClickListener(v -> !AppController.enableCopy);
				holder.feedsText.setText(connectContentBuilder.updateContent(object.getJSONArray("htmlContent"), holder.feedsText, getViewTypeDimen(holder.getBindingAdapterPosition()), isComment, mContext, this, "", object.optJSONObject("userDetails")), TextView.BufferType.SPANNABLE);

				holder.feedsText.invalidate();
				try {
					if ((mContext instanceof ForumDetailActivity) || (isComment(object))) {
						holder.seeMoreText.setVisibility(View.GONE);
						holder.feedsText.setMaxLines(Integer.MAX_VALUE);
					} else {
						int lineCount = holder.feedsText.getLineCount();
						if (lineCount == 0) {
							holder.feedsText.measure(0, 0);
							lineCount = holder.feedsText.getLineCount();
						}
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

				if (holder.feedsText.getText().toString().trim().length() == 0) {
					holder.feedsText.setVisibility(View.GONE);
					holder.seeMoreText.setVisibility(View.GONE);
					return;
				}
				holder.feedsText.setTag(i);
				holder.feedsText.setMovementMethod(LinkMovementMethod.getInstance());
				holder.seeMoreText.setTag(R.ViewIds.tag1, i);
				holder.seeMoreText.setTag(R.ViewIds.tag2, holder.feedsText);

				holder.seeMoreText.setOnClickListener(v -> {
					try {
						final int pos = Integer.parseInt(v.getTag(R.ViewIds.tag1).toString());
						((CustomTextView) v.getTag(R.ViewIds.tag2)).setMaxLines(Integer.MAX_VALUE);
						JSONObject object2 = pulseJsonArray.getJSONObject(pos);
						object2.put("seemorehide", "true");
						pulseJsonArray.put(pos, object2);
						v.setVisibility(View.GONE);
					} catch (Exception e) {
						PrintStackTrack.printStackTrack(e);
					}
				});
				if (object.has("viewType") && (object.getInt("viewType") == 16 || object.getInt("viewType") == 17)) {
					holder.feedsText.setTextSize(TypedValue.COMPLEX_UNIT_PX, mContext.getResources().getDimensionPixelSize(R.dimen.comment_content_size));
					holder.feedsText.setLineSpacing(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_PX, mContext.getResources().getDimensionPixelSize(R.dimen.comment_line_space), mContext.getResources().getDisplayMetrics()), 1.0f);
				} else {
					holder.feedsText.setTextSize(TypedValue.COMPLEX_UNIT_PX, mContext.getResources().getDimensionPixelSize(R.dimen.feed_content_size));
					holder.feedsText.setLineSpacing(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_PX, mContext.getResources().getDimensionPixelSize(R.dimen.feed_line_space), mContext.getResources().getDisplayMetrics()), 1.0f);
				}
			} else if (object.has("customMessageContent") && object.getJSONObject("customMessageContent").length() > 0) {
				holder.feedsText.setVisibility(View.GONE);
				holder.seeMoreText.setVisibility(View.GONE);
				holder.customMessageLay.setVisibility(View.VISIBLE);
				if (customMessageBuilder == null) {
					customMessageBuilder = new CustomMessageBuilder();
				}
				customMessageBuilder.BuildCustomMessage(mContext, object.getJSONObject("customMessageContent"), holder.customMessageLay, this, isComment(object));
				try {
					holder.customMessageLay.measure(0, 0);
					final int customMsgHeightInPx = holder.customMessageLay.getMeasuredHeight();
					if (Utils.px2dp(mContext, customMsgHeightInPx) > 300 && (!object.has("seemorehide") || !object.getBoolean("seemorehide"))) {
						setLayoutParamCustomMessage(holder.customMessageLay, ViewGroup.LayoutParams.MATCH_PARENT, Utils.int2dp(mContext, 300));
						holder.seeMoreTextCustomMsg.setVisibility(View.VISIBLE);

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
				holder.feedsText.setVisibility(View.GONE);
				holder.seeMoreText.setVisibility(View.GONE);
				holder.customMessageLay.setVisibility(View.GONE);
				holder.seeMoreTextCustomMsg.setVisibility(View.GONE);
			}
		} catch (Exception e) {
			PrintStackTrack.printStackTrack(e);
		}
	}

	private void bindViewIfIsTranslated(ViewHolder holder, JSONObject object, int position){
		 try{
			 if(object.has("isTranslated") && object.getBoolean("isTranslated")){
				 holder.translateView.setVisibility(View.VISIBLE);
				 addTranslateView(mContext, holder.translateView, object, holder.getAbsoluteAdapterPosition());
			 }else{
				 holder.translateView.setVisibility(View.GONE);
				 bindTranslateView(holder, object, position);
			 }
		 }catch (Exception e){
			 PrintStackTrack.printStackTrack(e);
		 }
	}

	private void bindTranslateView(ViewHolder holder, JSONObject object, int position){
		 try{
			 if(object.optBoolean("canTranslate")){
				 if(object.optBoolean("isTranslateDetected")) {
					 String streamLangCode = object.optString("translateLangCode", "");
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
				 if(!isTranslateLoadedFirstTime){
					 translateViewCallUsingPos(position);
				 }
				 holder.translateView.setVisibility(View.GONE);
			 }
		 }catch (Exception e){
			 PrintStackTrack.printStackTrack(e);
		 }
	}

	private void addTranslateView(Context mContext, ViewGroup viewGroup, JSONObject streamObj, int pos){
		 try{
			 new TranslateContent().translateViewAdding(viewGroup, mContext, streamObj, new TranslateContentCallBack() {
				 @Override
				 public void onCloseTranslate(String streamId) {
					 try{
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

	public int getPosUsingStreamId(String streamId){
		if(pulseJsonArray != null && pulseJsonArray.length() > 0){
			for(int j = 0; j<pulseJsonArray.length(); j++){
				try{
					JSONObject streamObject = pulseJsonArray.getJSONObject(j);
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

	private void setLayoutParamCustomMessage(ViewGroup v, int width, int height) {
		 LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) v.getLayoutParams();
		 params.height = height;
		 params.width = width;
		 v.setLayoutParams(params);
	 }
	 
	 public void bindForumContentView(final ForumDetailAdapter.ViewHolder holder, final JSONObject object, final int i) {
		 try {
			 holder.blogWebview.setVisibility(View.VISIBLE);
			 WebSettings webSettings = holder.blogWebview.getSettings();
			 webSettings.setJavaScriptEnabled(true);
			 holder.blogWebview.addJavascriptInterface(new JavasciptIf(), "JSIf");
			 webSettings.setDatabaseEnabled(true);
			 webSettings.setDomStorageEnabled(true);
			 ApiUtils.setUserAgent(holder.blogWebview, webSettings);
			 
			 holder.blogWebview.setOnTouchListener(new View.OnTouchListener() {
				@Override
				public boolean onTouch(View v, MotionEvent event) {
					try {
						if (!NetworkUtil.isInternetavailable(mContext)) {
							holder.blogWebview.reload();
							CommonUtilUI.showToast(mContext.getResources().getString(R.string.network_not_available));
						}
					} catch (Exception e) {
						PrintStackTrack.printStackTrack(e);
					}
					return false;
				}
			});

			 if (object.has("htmlContent")) {
				 final int layoutDirectionFromLocale = TextUtilsCompat.getLayoutDirectionFromLocale(Locale.getDefault());
				 int isLtr = layoutDirectionFromLocale == ViewCompat.LAYOUT_DIRECTION_LTR ? 1 : 0;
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

				 src = src.replaceFirst("file:///android_asset/style.css", object.getString("cssURL"));
				 if (isLtr != 1) {
					 src = src.replaceFirst("<html>", "<html dir='rtl'>").replaceAll("zc-editorCodeCont", "zc-editorCodeCont zc-rtl");
				 }
				 if (mContext.getResources().getBoolean(R.bool.is_night_mode))//For night mode
				 {
					 if (!StringUtils.isEmpty(CommonUtils.getHtmlColorCodeFromColor(mContext, R.color.white_reverse))) {
						 src = src.replace("<body", "<body class=\"nightMode\"");
					 }
				 }
				 
				 if(!AppController.enableCopy){
					 if(object.optJSONArray("htmlContent").length()>0){
						 String text = object.optJSONArray("htmlContent").getJSONObject(0).getString("text");
						 String updatedText = text.replaceAll("<span class='zc-copyText ci-copy' purpose='copyCode'>Copy</span>", "");
						 object.optJSONArray("htmlContent").getJSONObject(0).put("text", updatedText);
					 }
				 }
				 String finalContent = src + (object.optJSONArray("htmlContent").length() > 0 ? object.optJSONArray("htmlContent").getJSONObject(0).getString("text").replaceAll("purpose='copyCode'", "purpose='copyCode' onClick='copyCodeText(this)'").replaceAll("<img ", "<img onload=imgHeight() onclick='sendImgs(this)' ").replaceAll("<video ", "<video  onclick='sendVideo(this)' onplay='sendVideo(this)' ").replaceAll("purpose=\"eachAudioAttachment\" ", "purpose='eachAudioAttachment'  onclick='sendAttachments(this)' ").replaceAll("purpose='fileEmbedAttachment' ", "purpose='fileEmbedAttachment'  onclick='sendAttachments(this)' ").replaceAll("purpose='eachAudioAttachment' ", "purpose='eachAudioAttachment'  onclick='sendAttachments(this)' ").replaceAll("purpose=\"fileEmbedAttachment\" ", "purpose='fileEmbedAttachment'  onclick='sendAttachments(this)' ") + "</body></html>" : "");
				 
				 holder.blogWebview.loadDataWithBaseURL(null, finalContent, "text/html", "UTF-8", null);
			 }
			 
			 webViewSettingsHandle(holder);
			 
			 if (object.has("viewType") && object.getInt("viewType") != 16 && object.getInt("viewType") != 17) {
				 if (object.has("title")) {
					 holder.blogTitle.setText(object.getString("title"));
					 holder.blogTitle.setVisibility(View.VISIBLE);
				 } else {
					 holder.blogTitle.setVisibility(View.GONE);
				 }

				 holder.blogWebview.setBackgroundColor(mContext.getResources().getColor(R.color.white, null));
				 if (object.has("categories") && object.getJSONArray("categories").length() > 0) {
					 holder.blogCategories.setVisibility(View.VISIBLE);
					 holder.blogCategories.removeAllViews();
					 setCategoriesInFlexBox(object, holder.blogCategories);
				 } else {
					 holder.blogCategories.setVisibility(View.GONE);
				 }
			 } else {
				 holder.blogWebview.setBackgroundColor(mContext.getResources().getColor(R.color.comment_background, null));
			 }
		 } catch (Exception e) {
			 PrintStackTrack.printStackTrack(e);
		 }
	 }
}
