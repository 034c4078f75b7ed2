/*
 * Builds the cards of a widgets screen from server JSON and appends them to one LinearLayout, and
 * can instead fill that same container with notification-preference switches. parseWidgetsArray
 * clears the container and passes each entry to checkWidgetType, which dispatches on widgetType,
 * and for custom widgets on wType, to builders that inflate a layout, bind its rows and append the
 * card. Afterwards checkAndShowWidgets toggles the host's blank state from the widgetsAvailable
 * flag that those builders set. Rows keep their position and JSON in view tags, which click
 * listeners read back to open task, event, poll or list screens, and which updateWidgetItemView
 * uses to re-bind one row in place. Notification settings are cached in fields so that each
 * switch's server callback can patch the cached JSON.
 */
package com.zoho.zohopulse.main;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextPaint;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.Switch;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.zoho.zohopulse.R;
import com.zoho.zohopulse.adapter.BdayBuddiesAdapter;
import com.zoho.zohopulse.apiUtils.ApiUtils;
import com.zoho.zohopulse.apiUtils.ConnectAPIHandler;
import com.zoho.zohopulse.callback.CallBackString;
import com.zoho.zohopulse.commonUtils.CommonUtilUI;
import com.zoho.zohopulse.commonUtils.CommonUtils;
import com.zoho.zohopulse.commonUtils.PrintStackTrack;
import com.zoho.zohopulse.commonUtils.StringUtils;
import com.zoho.zohopulse.commonUtils.Utils;
import com.zoho.zohopulse.main.event.ConnectEventSingleViewActivity;
import com.zoho.zohopulse.main.event.DateTimeFunctions;
import com.zoho.zohopulse.main.feedconversation.ConversationActivity;
import com.zoho.zohopulse.main.tasks.ConnectSingleTaskActivity;
import com.zoho.zohopulse.main.tasks.MyTaskActivity;
import com.zoho.zohopulse.viewutils.CustomCheckBox;
import com.zoho.zohopulse.viewutils.CustomRadioButton;
import com.zoho.zohopulse.viewutils.CustomTextView;
import com.zoho.zohopulse.volley.AppController;

import java.util.Calendar;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * An instance is tied to one Activity and one container, and its constructors are package-private,
 * so instances are created only from within this package.
 */
public class WidgetsUtils
{

    /**
     * Maps a priority colorType key to a hex color with no leading '#'; setTaskPriority adds the
     * '#' back before parsing it. The constructor replaces this initial empty object.
     */
    JSONObject colorCodes=new JSONObject();
    /**
     * Attached only to the birthday list's RecyclerView; it is null when the two-argument
     * constructor is used.
     */
    RecyclerView.OnScrollListener recViewScrollLis;
    /**
     * Month-name helper shared by the task-date and event-time formatting; setEventMonth replaces
     * it with a fresh instance on every call.
     */
    DateTimeFunctions dateTimeFunctions;
    /**
     * Receives every card or notification row. It is cleared by parseWidgetsArray, by
     * checkAndShowWidgets when nothing was added, and by checkAndSetNotification when options
     * exist.
     */
    LinearLayout widgetsList;
    LayoutInflater layoutInflater;
    Activity activity;
    /**
     * Within this class it is only ever set to true, by each builder just before it adds a card;
     * checkAndShowWidgets reads it to choose between the blank state and the list.
     */
    boolean widgetsAvailable;
    /**
     * The whole settings response last passed to checkAndSetNotification; switch callbacks write
     * updated options back into it under
     * mobileNotificationSettings.notifications.notification.notifOptions.
     */
    JSONObject  notificationObj;
    /**
     * Options array from that response; replaceJsonData changes its objects in place when a switch
     * update succeeds.
     */
    JSONArray notiListArray;
    public void setWidgetsAvailable(boolean widgetsAvailable) {
        this.widgetsAvailable = widgetsAvailable;
    }

    public boolean isWidgetsAvailable() {
        return widgetsAvailable;
    }

    /**
     * Delegates with a null scroll listener, so the birthday RecyclerView gets no extra scroll
     * callback.
     */
    WidgetsUtils(Activity activity, LinearLayout widgetsList)
    {
        this(activity,widgetsList,null);

    }

    /**
     * Any exception here is only logged, which can leave later fields such as layoutInflater or
     * the fallback colors unset.
     */
    WidgetsUtils(Activity activity, LinearLayout widgetsList, RecyclerView.OnScrollListener recViewScrollLis)
    {
        try
        {
            this.widgetsList = widgetsList;
            this.activity = activity;
            dateTimeFunctions = new DateTimeFunctions();
            layoutInflater = (LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            this.recViewScrollLis = recViewScrollLis;
             // Scope-specific priority colors take precedence; the local fallback below is built
             // only when that object has no keys.
             colorCodes=CommonUtils.getUserScopeColorCodes();
            if(colorCodes.length()==0)
            {
                colorCodes=new JSONObject();
                try
                {
                    // Keys "0" to "3" map to the none, low, medium and high priority color
                    // resources. The '#' is stripped because setTaskPriority prepends one when it
                    // parses the value.
                    colorCodes.put("0", CommonUtils.getHtmlColorCodeFromColor(activity,R.color.none_priority).replace("#",""));
                    colorCodes.put("1",CommonUtils.getHtmlColorCodeFromColor(activity,R.color.low_priority).replace("#",""));
                    colorCodes.put("2",CommonUtils.getHtmlColorCodeFromColor(activity,R.color.medium_priority).replace("#",""));
                    colorCodes.put("3",CommonUtils.getHtmlColorCodeFromColor(activity,R.color.high_priority).replace("#",""));
                }catch (JSONException e)
                {
                    PrintStackTrack.printStackTrack(e);
                }
            }
        }
        catch (Exception e)
        {
            PrintStackTrack.printStackTrack(e);
        }
    }

    public LinearLayout getWidgetsList() {
        return widgetsList;
    }

    /**
     * Rebuilds the whole widget list. Old cards are removed first, so calling it again with a new
     * array replaces the cards rather than appending to them, and cards appear in array order. A
     * failure reading an entry stops the loop and also skips checkAndShowWidgets, because both
     * share one try block. A failure inside a single builder is caught there and drops only that
     * card.
     */
    public void parseWidgetsArray(JSONArray widgetsArray)
    {
        try
        {
            widgetsList.removeAllViews();
            for(int i=0;i<widgetsArray.length();i++)
            {
                checkWidgetType(widgetsArray.getJSONObject(i));
            }

            checkAndShowWidgets();

        }catch (Exception e)
        {
            PrintStackTrack.printStackTrack(e);
        }
    }


    /**
     * A missing widgetType makes getString throw, which is logged and skips the entry; unknown
     * types fall through the switch and add nothing. CUSTOM_WIDGET entries are routed again by
     * their numeric wType.
     */
    void checkWidgetType(JSONObject widgetDetails)
    {
        try
        {
            String type=widgetDetails.getString("widgetType");
            switch (type)
            {
                case "BIRTHDAY_BUDDIES" :
                    break ;
                case "UPCOMING_EVENTS" :
                    checkAndSetUpcomingEvents(widgetDetails);
                    break ;
                case "ANNOUNCEMENTS" :
                    checkAndSetAnnouncement(widgetDetails);
                    break ;
                case "OVERDUE_TASKS" :
                    checkAndSetOverDueTasks(widgetDetails);
                    break ;
                case "CUSTOM_WIDGET" :
                    setCustomWidgetByType(widgetDetails);
                    break ;
            }
        }catch (Exception e)
        {
            PrintStackTrack.printStackTrack(e);
        }
    }

    /**
     * Reuses the birthday card layout for the list found under "announcement". An empty array adds
     * no card and leaves widgetsAvailable untouched; a missing key throws and is logged by the
     * outer catch.
     */
    void checkAndSetAnnouncement(JSONObject widgetDetails)
    {
        try
        {
            JSONArray bDayArray=widgetDetails.getJSONArray("announcement");
            if(bDayArray.length()>0)
            {
                try
                {
                    setWidgetsAvailable(true);
                    RelativeLayout announCementLayout=(RelativeLayout)layoutInflater.inflate(R.layout.bday_buddies_layout,null);
                    initAnnouncementLayout(announCementLayout,bDayArray);
                    widgetsList.addView(announCementLayout);
                }catch (Exception e)
                {
                    PrintStackTrack.printStackTrack(e);
                }
            }
        }catch (Exception e)
        {
            PrintStackTrack.printStackTrack(e);
        }
    }

    /**
     * Adapts the birthday layout for announcements. The count label and view-all link are hidden,
     * the title comes from the announcement string, and the adapter is built with its flag set to
     * true. Unlike initBdayLayout, it attaches no external scroll listener.
     */
    void initAnnouncementLayout(RelativeLayout layout,JSONArray arr)
    {
        try
        {
            CustomTextView wishTitle=(CustomTextView)layout.findViewById(R.id.wish_title);
            CustomTextView bday_count=(CustomTextView)layout.findViewById(R.id.bday_count);
            CustomTextView bday_buddies_more=(CustomTextView)layout.findViewById(R.id.bday_buddies_more);
            bday_count.setVisibility(View.GONE);
            bday_buddies_more.setVisibility(View.GONE);
            wishTitle.setText(activity.getString(R.string.announcement));
            wishTitle.setAllCaps(true);
            LinearLayoutManager mLayoutManager = new LinearLayoutManager(activity);
            mLayoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
            RecyclerView bday_recview=(RecyclerView)layout.findViewById(R.id.bday_recview);
            bday_recview.setLayoutManager(mLayoutManager);
            bday_recview.setNestedScrollingEnabled(false);
            // The shared touch listener keeps the parent from taking the gesture while a finger is
            // down, so the horizontal list can scroll.
            bday_recview.setOnTouchListener(touchHoriRecView);
            BdayBuddiesAdapter adapter=new BdayBuddiesAdapter(activity,true,arr);
            bday_recview.setAdapter(adapter);
        }catch (Exception e)
        {
            PrintStackTrack.printStackTrack(e);
        }
    }
    /**
     * Birthday counterpart of checkAndSetAnnouncement, reading "usersDetails"; an empty array adds
     * no card and a missing key is logged.
     */
    void checkAndSetBirthdayBuddies(JSONObject widgetDetails)
    {
        try
        {
            JSONArray bDayArray=widgetDetails.getJSONArray("usersDetails");
            if(bDayArray.length()>0)
            {
                try
                {
                    setWidgetsAvailable(true);
                    RelativeLayout bDayLayout=(RelativeLayout)layoutInflater.inflate(R.layout.bday_buddies_layout,null);
                    initBdayLayout(bDayLayout,bDayArray);
                    widgetsList.addView(bDayLayout);
                }catch (Exception e)
                {
                    PrintStackTrack.printStackTrack(e);
                }
            }
        }catch (Exception e)
        {
            PrintStackTrack.printStackTrack(e);
        }
    }


    /**
     * The count label is the array length followed by the birthday_buddies string, so three users
     * show "3 " plus that string. The array itself is stored as the view-all link's tag, and
     * viewAllBdayBuddiesLis turns it back into a JSONArray from its text form.
     */
    void initBdayLayout(RelativeLayout layout,JSONArray arr)
    {
        try
        {
            CustomTextView bday_count=(CustomTextView)layout.findViewById(R.id.bday_count);
            bday_count.setText(arr.length()+" "+activity.getString(R.string.birthday_buddies));
            CustomTextView bday_buddies_more=(CustomTextView)layout.findViewById(R.id.bday_buddies_more);
            bday_buddies_more.setTag(arr);
            bday_buddies_more.setOnClickListener(viewAllBdayBuddiesLis);
            LinearLayoutManager mLayoutManager = new LinearLayoutManager(activity);
            mLayoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
            RecyclerView bday_recview=(RecyclerView)layout.findViewById(R.id.bday_recview);
            bday_recview.setLayoutManager(mLayoutManager);
            bday_recview.setNestedScrollingEnabled(false);
            bday_recview.setOnTouchListener(touchHoriRecView);
            // recViewScrollLis is null here when the two-argument constructor was used.
            bday_recview.setOnScrollListener(recViewScrollLis);
            BdayBuddiesAdapter adapter=new BdayBuddiesAdapter(activity,false,arr);
            bday_recview.setAdapter(adapter);
        }catch (Exception e)
        {
            PrintStackTrack.printStackTrack(e);
        }
    }
    /**
     * Returning true from an OnTouchListener stops the view from running its own onTouchEvent
     * during dispatch, which is why the event is forwarded to it explicitly below. True is
     * returned even after a logged exception, so the event is always consumed here.
     */
    View.OnTouchListener touchHoriRecView = (v, event) ->
    {
        try
        {
            switch (event.getAction())
            {
                case MotionEvent.ACTION_DOWN:
                    // Keep the parent from intercepting touch events.
                    v.getParent().requestDisallowInterceptTouchEvent(true);
                    break;

                case MotionEvent.ACTION_UP:
                    // Let the parent intercept touch events again.
                    v.getParent().requestDisallowInterceptTouchEvent(false);
                    break;
            }

            // Handle RecyclerView touch events.
            v.onTouchEvent(event);
            return true;
        }catch (Exception e)
        {
            PrintStackTrack.printStackTrack(e);
        }
        return true;
    };

    /**
     * Overdue tasks use the generic event card. The "OVERDUE_TASKS" tag is what
     * updateWidgetItemView matches to find this card later. An empty "tasks" array adds nothing.
     */
    void checkAndSetOverDueTasks(JSONObject widgetDetails)
    {
        try
        {
            JSONArray bDayArray = widgetDetails.getJSONArray("tasks");
            if (bDayArray.length() > 0)
            {
                try
                {
                    setWidgetsAvailable(true);
                    RelativeLayout taskLayout = (RelativeLayout) layoutInflater.inflate(R.layout.event_widgets_layout, null);;
                    taskLayout.setTag("OVERDUE_TASKS");
                    initTaskLayout(taskLayout, bDayArray);
                    widgetsList.addView(taskLayout);
                } catch (Exception e)
                {
                    PrintStackTrack.printStackTrack(e);
                }
            }
        } catch (Exception e)
        {
            PrintStackTrack.printStackTrack(e);
        }
    }

    /**
     * optInt falls back to -1, so a missing or non-numeric wType matches no case and the widget is
     * skipped without a card. 0 selects HTML, 1 quick links and 2 polls.
     */
    void setCustomWidgetByType(JSONObject widgetDetails)
    {
        try
        {
            int wType=widgetDetails.optInt("wType",-1);
            switch (wType)
            {
                case 0 :
                    checkAndSetHTML(widgetDetails);
                    break;
                case 1 :
                    checkAndSetQuickLinks(widgetDetails);
                    break;
                case 2 :
                    checkAndSetPolls(widgetDetails);
                    break;
            }

        }catch (Exception e)
        {
            PrintStackTrack.printStackTrack(e);
        }
    }
    /**
     * Requires stream.polls.options; any missing level throws and is logged, and an empty options
     * list adds no card. The whole stream object is kept under tag2 so that a tap on the card
     * reopens the poll through pollDetailLis. A missing allowmultiple reads as false, which
     * renders radio buttons.
     */
    void checkAndSetPolls(JSONObject widgetContent)
    {
        try
        {
            JSONObject stream=widgetContent.getJSONObject("stream");
            JSONObject pollObj=stream.getJSONObject("polls");
            JSONArray pollOptionsArr=pollObj.getJSONArray("options");
            if(pollOptionsArr.length()>0)
            {
                try
                {
                    setWidgetsAvailable(true);
                    RelativeLayout taskLayout = (RelativeLayout) layoutInflater.inflate(R.layout.event_widgets_layout, null);;
                    taskLayout.setTag(R.id.tag2,stream);
                    taskLayout.setOnClickListener(pollDetailLis);
                    initPollLayout(taskLayout, widgetContent.optString("widgetName",""),pollObj.optBoolean("allowmultiple"),pollOptionsArr);
                    widgetsList.addView(taskLayout);
                } catch (Exception e)
                {
                    PrintStackTrack.printStackTrack(e);
                }
            }
        }catch (Exception e)
        {
            PrintStackTrack.printStackTrack(e);
        }
    }

    /**
     * Builds one row per option in array order. Every row except the last gets a 16 dp bottom
     * padding, so with three options only the first two are padded. A row that comes back null
     * throws at the padding call, and the catch then drops it and every later option.
     */
    void initPollLayout(RelativeLayout layout,String widgetName,boolean isMultiAllowed,JSONArray pollOptionsArr)
    {
        try
        {
            LinearLayout eventLayout=layout.findViewById(R.id.event_widgets_list);
            eventLayout.removeAllViews();
            CustomTextView event_title=layout.findViewById(R.id.event_title);
            event_title.setText(widgetName);
            CustomTextView event_more=layout.findViewById(R.id.event_more);
            event_more.setVisibility(View.GONE);
            for(int i=0;i<pollOptionsArr.length();i++)
            {
                RelativeLayout singleEvent=setPollOptions(pollOptionsArr,isMultiAllowed,i) ;
                if(i!=pollOptionsArr.length()-1)
                    singleEvent.setPaddingRelative(0,0,0,Utils.dp2px(activity.getResources(),16.0f));
                eventLayout.addView(singleEvent);
            }
        }catch (Exception e)
        {
            PrintStackTrack.printStackTrack(e);
        }
    }

    /**
     * The option's "selected" flag drives a checkbox when multiple answers are allowed and a radio
     * button otherwise. Neither is clickable, so they only display the stored choice. The option
     * text and percentage label are set at once; the bar and its drawable are set in a posted
     * task.
     */
    RelativeLayout setPollOptions(JSONArray pollOptionsArr,boolean isMultiAllowed,int pos)
    {
        try
        {
            JSONObject singlePollOption=pollOptionsArr.getJSONObject(pos);
            boolean selected=singlePollOption.optBoolean("selected");
            RelativeLayout container=(RelativeLayout)layoutInflater.inflate(R.layout.feed_text_poll,null);
            container.setBackgroundColor(activity.getResources().getColor(R.color.white));

            CustomRadioButton radioButton=container.findViewById(R.id.poll_option_radio_icon);
            CustomCheckBox checkBox=container.findViewById(R.id.poll_option_check_icon);

            if(isMultiAllowed)
            {
                checkBox.setVisibility(View.VISIBLE);
                radioButton.setVisibility(View.GONE);
                checkBox.setChecked(selected);
                checkBox.setClickable(false);
            }
            else
            {
                checkBox.setVisibility(View.GONE);
                radioButton.setVisibility(View.VISIBLE);
                radioButton.setChecked(selected);
                radioButton.setClickable(false);
            }
            ImageView poll_option_image=container.findViewById(R.id.poll_option_image);
            poll_option_image.setVisibility(View.GONE);

            ProgressBar progressBar=container.findViewById(R.id.poll_progressbar);
            // new Handler() binds to the calling thread's Looper, so the update runs later on that
            // thread, and runOnUiThread then puts the view work on the UI thread. When called from
            // the UI thread, initPollLayout has already added the row before the bar is filled.
            Handler handler = new Handler();
            handler.post(new Runnable() {
                @Override
                public void run() {
                    try
                    {
                        activity.runOnUiThread(new Runnable() {
                            @Override
                            public void run()
                            {
                                // Max and progress are zeroed before the real values are applied.
                                // The percentage is cast to int, so 42.7 fills the bar to 42 of
                                // 100.
                                progressBar.setMax(0);
                                progressBar.setProgress(0);
                                progressBar.setMax(100);
                                progressBar.setProgress((int)singlePollOption.optDouble("percentage",0));
                                // mutate() gives this bar its own drawable state, so changes to
                                // one bar do not carry over to others that load the same resource.
                                // Selected options use max_poll_background.
                                Drawable drawable = activity.getResources().getDrawable( selected?  R.drawable.max_poll_background : R.drawable.poll_background, null );
                                progressBar.setProgressDrawable(drawable.mutate());
                            }
                        });
                    }catch (Exception e)
                    {
                        PrintStackTrack.printStackTrack(e);
                    }
                }
            });

            CustomTextView poll_option_text=container.findViewById(R.id.poll_option_text);
            poll_option_text.setText(singlePollOption.optString("option",""));

            CustomTextView poll_option_count=container.findViewById(R.id.poll_option_count);
            // The label uses the raw double, so a percentage of 40 renders as "40.0%" while the
            // bar shows 40.
            poll_option_count.setText(singlePollOption.optDouble("percentage",0)+"%");


            return container;
        }catch (Exception e)
        {
            PrintStackTrack.printStackTrack(e);
        }
        return null;
    }
    /**
     * Marks widgets as available even when the content is empty. The page is a fixed head, then
     * the widget's raw "content" HTML, then the closing tags. The head links a stylesheet and
     * defines script functions that gather image, video, code-copy and attachment details and pass
     * them as JSON strings to methods of a JSIf object. imgHeight pins the style height of images
     * whose height attribute is below 24.
     */
    void checkAndSetHTML(JSONObject widgetContent)
    {
        try
        {
            setWidgetsAvailable(true);
            LinearLayout layout=(LinearLayout) layoutInflater.inflate(R.layout.widget_html_layout,null);
            ((CustomTextView)layout.findViewById(R.id.html_title)).setText(widgetContent.optString("widgetName",""));
            WebView webView=(WebView)layout.findViewById(R.id.html_web_view);
            CommonUtilUI.customizeWebView(activity,webView);
            String content;
            // When cssUrl is present, the asset stylesheet address in the head is swapped for it.
            // replaceFirst treats its first argument as a regular expression and gives '$' and
            // backslash a special meaning in the replacement, so cssUrl is applied under those
            // rules.
            if(widgetContent.has("cssUrl"))
                content="<html><head><link type='text/css'  rel='stylesheet' href='file:///android_asset/style.css' /><script type='text/javascript'>                       function sendImgs(img)             {                 var imgs = document.getElementsByTagName(\"img\");                 var obj = {}; \n                 obj.currentImgUrl = img.getAttribute('src'); \n                 var imgArray = []; \n                 for(var i=0;i<imgs.length;i++){ \n                     var newImg = imgs[i];var imgObj = {}; \n                     imgObj.src = newImg.getAttribute('src'); \n                     if(newImg.getAttribute('alt')!=null&&newImg.getAttribute('alt').endsWith(\".gif\")){                     imgObj.contentType=\"gif\";}\n                     imgObj.name = newImg.getAttribute('alt'); \n                     imgObj.frame = \"{{\"+newImg.offsetLeft+\",\"+newImg.offsetTop+\"},{\"+newImg.width+\",\"+newImg.height+\"}}\";                     imgObj.top = newImg.offsetTop; \n                     imgObj.height = newImg.height; \n                     imgObj.width = newImg.width; \n                     imgArray.push(imgObj) \n                 }                 obj.imgArray = imgArray; JSIf.loadImg(JSON.stringify(obj));             }                      function imgHeight()                      {                 var imgs = document.getElementsByTagName(\"img\");                 for(var i=0;i<imgs.length;i++){ \n                 var newImg = imgs[i];                 if(newImg.getAttribute('height')!=null&&newImg.getAttribute('height')<24){                     newImg.style.height=newImg.getAttribute('height')+'px';                    }                 }}                      function sendVideo(video)             {                 var videoMainObj = {}; \n                 videoMainObj.currentVideoUrl = video.getAttribute('src'); \n                 videoMainObj.contentType = video.getAttribute('contentType'); \n                 var videoArray = []; \n                 var videoObj = {}; \n                 videoObj.src = video.getAttribute('src'); \n                 videoObj.contentType = video.getAttribute('contentType'); \n                 videoArray.push(videoObj) \n                 videoMainObj.videoArray = videoArray; JSIf.loadVideo(JSON.stringify(videoMainObj));             }function copyCodeText(copyEle){var codeCont=copyEle.nextSibling;var textToCopy=codeCont.textContent;console.log(textToCopy);JSIf.copyCodeText(textToCopy);}function sendAttachments(img){var imgs = document.querySelectorAll(\"div[purpose='fileEmbedAttachment'],[purpose='eachAudioAttachment']\");var obj = {current: {fileId: img.getAttribute('fileId'), fileName: img.querySelector(\"[purpose='fileName']\").innerText, type: getFileType(img)}};var fileDetails = [];for(var i=0;i<imgs.length;i++){var newImg = imgs[i];fileDetails.push({fileId: newImg.getAttribute('fileId'), fileName: newImg.querySelector(\"[purpose='fileName']\").innerText, type: getFileType(newImg)});}obj.fileDetails = fileDetails;JSIf.loadEmbedFileAndAudio(JSON.stringify(obj));}function getFileType(ele){return ele.getAttribute(\"purpose\") === \"eachAudioAttachment\"?'audio':'file';}   </script></head><body>".
                                replaceFirst("file:///android_asset/style.css",widgetContent.getString("cssUrl"));
            else
                content="<html><head><link type='text/css'  rel='stylesheet' href='file:///android_asset/style.css' /><script type='text/javascript'>                       function sendImgs(img)             {                 var imgs = document.getElementsByTagName(\"img\");                 var obj = {}; \n                 obj.currentImgUrl = img.getAttribute('src'); \n                 var imgArray = []; \n                 for(var i=0;i<imgs.length;i++){ \n                     var newImg = imgs[i];var imgObj = {}; \n                     imgObj.src = newImg.getAttribute('src'); \n                     if(newImg.getAttribute('alt')!=null&&newImg.getAttribute('alt').endsWith(\".gif\")){                     imgObj.contentType=\"gif\";}\n                     imgObj.name = newImg.getAttribute('alt'); \n                     imgObj.frame = \"{{\"+newImg.offsetLeft+\",\"+newImg.offsetTop+\"},{\"+newImg.width+\",\"+newImg.height+\"}}\";                     imgObj.top = newImg.offsetTop; \n                     imgObj.height = newImg.height; \n                     imgObj.width = newImg.width; \n                     imgArray.push(imgObj) \n                 }                 obj.imgArray = imgArray; JSIf.loadImg(JSON.stringify(obj));             }                      function imgHeight()                      {                 var imgs = document.getElementsByTagName(\"img\");                 for(var i=0;i<imgs.length;i++){ \n                 var newImg = imgs[i];                 if(newImg.getAttribute('height')!=null&&newImg.getAttribute('height')<24){                     newImg.style.height=newImg.getAttribute('height')+'px';                    }                 }}                      function sendVideo(video)             {                 var videoMainObj = {}; \n                 videoMainObj.currentVideoUrl = video.getAttribute('src'); \n                 videoMainObj.contentType = video.getAttribute('contentType'); \n                 var videoArray = []; \n                 var videoObj = {}; \n                 videoObj.src = video.getAttribute('src'); \n                 videoObj.contentType = video.getAttribute('contentType'); \n                 videoArray.push(videoObj) \n                 videoMainObj.videoArray = videoArray; JSIf.loadVideo(JSON.stringify(videoMainObj));             }function copyCodeText(copyEle){var codeCont=copyEle.nextSibling;var textToCopy=codeCont.textContent;console.log(textToCopy);JSIf.copyCodeText(textToCopy);}function sendAttachments(img){var imgs = document.querySelectorAll(\"div[purpose='fileEmbedAttachment'],[purpose='eachAudioAttachment']\");var obj = {current: {fileId: img.getAttribute('fileId'), fileName: img.querySelector(\"[purpose='fileName']\").innerText, type: getFileType(img)}};var fileDetails = [];for(var i=0;i<imgs.length;i++){var newImg = imgs[i];fileDetails.push({fileId: newImg.getAttribute('fileId'), fileName: newImg.querySelector(\"[purpose='fileName']\").innerText, type: getFileType(newImg)});}obj.fileDetails = fileDetails;JSIf.loadEmbedFileAndAudio(JSON.stringify(obj));}function getFileType(ele){return ele.getAttribute(\"purpose\") === \"eachAudioAttachment\"?'audio':'file';}   </script></head><body>";

            // A missing "content" key yields an empty body.
            content+= widgetContent.optString("content","")+"</body></html>";

            // The page is loaded from the string with no base URL, then reloaded and invalidated
            // before the layout joins the list.
            webView.loadDataWithBaseURL(null,content,"text/html","UTF-8",null);
            webView.reload();
            webView.invalidate();
            widgetsList.addView(layout);
        }catch (Exception e)
        {
            PrintStackTrack.printStackTrack(e);
        }
    }

    /**
     * The tag holds the stream JSONObject. Its text form is reparsed, so viewPollDetail works on a
     * copy and its put of viewType does not change the stored tag.
     */
    View.OnClickListener pollDetailLis=(v)->{
        try
        {
            viewPollDetail(new JSONObject(v.getTag(R.id.tag2).toString()));
        }catch (Exception e)
        {
            PrintStackTrack.printStackTrack(e);
        }
    };
    /**
     * Reads "quickLinks"; an empty array adds no card, and the title falls back to an empty string
     * when widgetName is missing.
     */
    void checkAndSetQuickLinks(JSONObject widgetDetails)
    {
        try
        {
            JSONArray quickLinksArr = widgetDetails.getJSONArray("quickLinks");
            if (quickLinksArr.length() > 0)
            {
                try
                {
                    setWidgetsAvailable(true);
                    RelativeLayout eventLayout= (RelativeLayout) layoutInflater.inflate(R.layout.event_widgets_layout, null);;
                    initQuickLinkLayout(eventLayout, widgetDetails.optString("widgetName",""), quickLinksArr);
                    widgetsList.addView(eventLayout);
                } catch (Exception e)
                {
                    PrintStackTrack.printStackTrack(e);
                }
            }
        } catch (Exception e)
        {
            PrintStackTrack.printStackTrack(e);
        }
    }

    /**
     * Unlike the task and event cards, every link is shown and the view-all link is hidden.
     */
    void initQuickLinkLayout(RelativeLayout layout,String widgetName,JSONArray quickLinksArr)
    {
        try
        {
            LinearLayout eventLayout=layout.findViewById(R.id.event_widgets_list);
            eventLayout.removeAllViews();
            CustomTextView event_title=layout.findViewById(R.id.event_title);
            event_title.setText(widgetName);
            CustomTextView event_more=layout.findViewById(R.id.event_more);
            event_more.setVisibility(View.GONE);
            for(int i=0;i<quickLinksArr.length();i++)
            {
                eventLayout.addView(setQuickLinkDetails(quickLinksArr,i) );
            }
        }catch (Exception e)
        {
            PrintStackTrack.printStackTrack(e);
        }
    }

    /**
     * The click handler captures this link's JSON directly, so the tag1 and tag2 values play no
     * part in the tap. A missing linkUrl passes an empty string to loadDeepLinking. The divider is
     * hidden only for the last entry: with four links, pos 3 has none.
     */
    LinearLayout setQuickLinkDetails(JSONArray quicklinks,int pos)
    {
        try
        {
            JSONObject singleQuicklink=quicklinks.getJSONObject(pos);
            LinearLayout container=(LinearLayout)layoutInflater.inflate(R.layout.quick_link_widget_item_layout,null);
            container.setOnClickListener(obj->{
               try
               {
                   CommonUtilUI.loadDeepLinking(singleQuicklink.optString("linkUrl"),activity);
               }catch (Exception e) {
                   PrintStackTrack.printStackTrack(e);
               }
            });
            container.setTag(R.id.tag1, pos);
            container.setTag(R.id.tag2, singleQuicklink);
            CustomTextView quick_link_title=container.findViewById(R.id.quick_link_title);
            quick_link_title.setText(singleQuicklink.optString("linkName",""));
           if(pos==quicklinks.length()-1)
               container.findViewById(R.id.quick_link_divider_line).setVisibility(View.GONE);
            return container;
        }catch (Exception e)
        {
            PrintStackTrack.printStackTrack(e);
        }
        return null;
    }

    /**
     * The card is tagged "UPCOMING_EVENTS" so that updateWidgetItemView can find it; an empty
     * "events" array adds nothing.
     */
    void checkAndSetUpcomingEvents(JSONObject widgetDetails)
    {
        try
        {
            JSONArray eventsArr=widgetDetails.getJSONArray("events");
            if(eventsArr.length()>0)
            {
                try
                {
                    setWidgetsAvailable(true);
                    RelativeLayout eventLayout=(RelativeLayout)layoutInflater.inflate(R.layout.event_widgets_layout,null);
                    eventLayout.setTag("UPCOMING_EVENTS");
                    initEventLayout(eventLayout,eventsArr);
                    widgetsList.addView(eventLayout);
                }catch (Exception e)
                {
                    PrintStackTrack.printStackTrack(e);
                }
            }
        }catch (Exception e)
        {
            PrintStackTrack.printStackTrack(e);
        }
    }

    /**
     * Shows at most three tasks: five overdue tasks give three rows and two give two. The title
     * comes from the over_due_task string, and the view-all link opens the full task list through
     * viewAllTasks.
     */
    void initTaskLayout(RelativeLayout layout,JSONArray arr)
    {
        try
        {
            LinearLayout eventLayout=layout.findViewById(R.id.event_widgets_list);
            eventLayout.removeAllViews();
            CustomTextView event_title=layout.findViewById(R.id.event_title);
            event_title.setText(activity.getString(R.string.over_due_task));
            CustomTextView event_more=layout.findViewById(R.id.event_more);
            event_more.setOnClickListener(viewAllTasks);
            int minCount=Math.min(arr.length(), 3);
            for(int i=0;i<minCount;i++)
            {
                eventLayout.addView(setSingleTaskDetails(arr,i) );
            }
        }catch (Exception e)
        {
            PrintStackTrack.printStackTrack(e);
        }
    }

    /**
     * Re-binds one row after its data has changed. The card is matched by its string tag, and the
     * row by its index in event_widgets_list, which equals the pos stored when the row was built.
     * Only OVERDUE_TASKS and UPCOMING_EVENTS cards carry such tags, so any other title changes
     * nothing. The existing row view is reused rather than replaced.
     */
    void updateWidgetItemView(String widget_title,int position,JSONObject object)
    {
        if(widgetsList!=null&&widgetsList.getChildCount()>0)
        {
            for(int i=0;i<widgetsList.getChildCount();i++)
            {
                if(widgetsList.getChildAt(i)!=null&&widgetsList.getChildAt(i).getTag()!=null&&widgetsList.getChildAt(i).getTag().toString().equals(widget_title))
                {
                    if(widget_title.equals("OVERDUE_TASKS"))
                    {
                        RelativeLayout taskLayout=(RelativeLayout) widgetsList.getChildAt(i);
                        LinearLayout taskListLayout=(LinearLayout) taskLayout.findViewById(R.id.event_widgets_list);
                        // position is checked against the child count of the card layout before
                        // the row at that index in event_widgets_list is fetched.
                        if(taskLayout!=null&&taskLayout.getChildCount()>0&&position>=0&&position<taskLayout.getChildCount()) {
                            getTaskLayout((RelativeLayout) taskListLayout.getChildAt(position),position,object);
                        }
                    }
                    else if(widget_title.equals("UPCOMING_EVENTS"))
                    {
                        RelativeLayout eventLayout=(RelativeLayout) widgetsList.getChildAt(i);
                        LinearLayout eventListLayout=(LinearLayout) eventLayout.findViewById(R.id.event_widgets_list);
                        if(eventLayout!=null&&eventLayout.getChildCount()>0&&position>=0&&position<eventLayout.getChildCount()) {
                            setEventDetails((LinearLayout) eventListLayout.getChildAt(position),position,object);
                        }
                    }
                }

            }
        }
    }

    /**
     * Returns null if the task JSON cannot be read at pos; otherwise it returns a freshly inflated
     * row bound by getTaskLayout.
     */
    private RelativeLayout setSingleTaskDetails(JSONArray events, int pos) {
        try {
            JSONObject object = events.getJSONObject(pos);
            RelativeLayout layout = (RelativeLayout)layoutInflater.inflate(R.layout.widgets_task_item, null);
            return getTaskLayout(layout,pos,object);
        } catch (Exception e) {
            PrintStackTrack.printStackTrack(e);
        }
        return null;
    }

    /**
     * Binds task JSON onto a row and is shared by new rows and by updateWidgetItemView. The group
     * label is "Private" unless the task has a partition, whose name is then used. A missing title
     * array throws after the tags and click listener are set, so the row is still returned, partly
     * bound. A missing due day or month falls back to "01" and 0.
     */
    private RelativeLayout getTaskLayout(RelativeLayout singleTaskLayout, int pos, JSONObject object)
    {
        try {
            String taskGroup="Private";
            if(object.has("partition"))
                taskGroup= object.getJSONObject("partition").getString("name");
            singleTaskLayout.setTag(R.id.tag1, pos);
            singleTaskLayout.setTag(R.id.tag2, object);
            singleTaskLayout.setOnClickListener(taskDetailLis);
            ImageView taskCircle=(ImageView) singleTaskLayout.findViewById(R.id.task_circle);
            CustomTextView task_title = (CustomTextView) singleTaskLayout.findViewById(R.id.task_title);
            CustomTextView task_group = (CustomTextView) singleTaskLayout.findViewById(R.id.task_group);
            CustomTextView task_date = (CustomTextView) singleTaskLayout.findViewById(R.id.task_date);
            task_title.setText(getTaskTextFromJSONArray(object.getJSONArray("title")));
            setTaskPriority(taskCircle,object.optJSONObject("taskPriority"));
            task_group.setText(taskGroup);
            setTaskDate(task_date,object.optString("dueDateDay","01"),object.optInt("dueDateMonth",0));
            return singleTaskLayout;
        }catch (Exception e)
        {
            PrintStackTrack.printStackTrack(e);
        }
        return singleTaskLayout;
    }

    /**
     * Opens the single-task screen in edit mode with request code 108, passing widget_title and
     * position, the same pair that updateWidgetItemView takes. Private tasks get isPrivateTask;
     * board tasks also get boardId and sectionId from partition.id and section.id. taskId and
     * tasksObj are put before streamId, so a missing streamId still lets them through but skips
     * every later extra. The activity is started either way.
     */
    public void viewTaskDetail(JSONObject itemObject, int pos) {
        try {

            Intent intent = new Intent(activity, ConnectSingleTaskActivity.class);
            intent.putExtra("widget_title", "OVERDUE_TASKS");
            intent.putExtra("createMode", false);
            intent.putExtra("viewType", 1);
            intent.putExtra("position", pos);
            intent.putExtra("from", "widgets");
            try
            {
                intent.putExtra("isEditMode", true);
                if (itemObject.optBoolean("isPrivate"))
                {
                    intent.putExtra("isBoardTask", false);
                    intent.putExtra("isPrivateTask", true);
                }
                else
                    intent.putExtra("isBoardTask", true);
                intent.putExtra("taskId", itemObject.optString("id",""));
                intent.putExtra("tasksObj", itemObject.toString());
                intent.putExtra("streamId", itemObject.getString("streamId"));

                if (itemObject.optBoolean("isPrivate"))
                {
                    intent.putExtra("isBoardTask", false);
                    intent.putExtra("isPrivateTask", true);
                }
                else
                {
                    intent.putExtra("isBoardTask", true);
                    intent.putExtra("boardId", itemObject.getJSONObject("partition").getString("id"));
                    intent.putExtra("sectionId", itemObject.getJSONObject("section").getString("id"));
                }

            }
            catch(Exception e)
            {
                PrintStackTrack.printStackTrack(e);
            }
            activity.startActivityForResult(intent, 108);
            activity.overridePendingTransition(R.anim.zoom_in, R.anim.zoom_in);
        } catch (Exception e)
        {
            PrintStackTrack.printStackTrack(e);
        }
    }

    /**
     * tag2 is reparsed from its text and tag1, an Integer, is parsed from its string form. A row
     * without tags throws and is logged, so nothing opens.
     */
    View.OnClickListener taskDetailLis=(v)->{
        try
        {
            viewTaskDetail(new JSONObject(v.getTag(R.id.tag2).toString()),Integer.parseInt(v.getTag(R.id.tag1).toString()));
        }catch (Exception e)
        {
            PrintStackTrack.printStackTrack(e);
        }
    };

    /**
     * Same tag handling as taskDetailLis, but it opens the event screen.
     */
    View.OnClickListener eventDetailLis=(v)->{
        try
        {
            viewEventDetail(new JSONObject(v.getTag(R.id.tag2).toString()),Integer.parseInt(v.getTag(R.id.tag1).toString()));
        }catch (Exception e)
        {
            PrintStackTrack.printStackTrack(e);
        }
    };

    /**
     * Shows up to three events. The title is left as the layout defines it, and the view-all link
     * opens the event list through viewAllEvents.
     */
    void initEventLayout(RelativeLayout layout,JSONArray arr)
    {
        try
        {
            LinearLayout eventLayout=layout.findViewById(R.id.event_widgets_list);
            eventLayout.removeAllViews();
            CustomTextView event_more=layout.findViewById(R.id.event_more);
            event_more.setOnClickListener(viewAllEvents);
            int minCount=Math.min(arr.length(), 3);
            for(int i=0;i<minCount;i++)
            {
                eventLayout.addView(setSingleEventDetails(arr,i) );
            }
        }catch (Exception e)
        {
            PrintStackTrack.printStackTrack(e);
        }
    }
    /**
     * Caches the settings object and its option array in fields before building rows, because each
     * switch callback later updates those same objects. The container is cleared only when
     * notifOptions is non-empty, so an empty or absent list leaves the existing views. Each option
     * is inflated and bound in its own try, so a bad option drops only its row.
     */
    void checkAndSetNotification(JSONObject notiSettingsObj)
    {
        try
        {
            notificationObj=notiSettingsObj;
            JSONObject widgetsObj=null;
            if(notiSettingsObj.has("mobileNotificationSettings"))
            {
                widgetsObj=notiSettingsObj.getJSONObject("mobileNotificationSettings").optJSONObject("notifications");
                if(notiSettingsObj!=null)
                {
                    JSONObject notifications=widgetsObj.optJSONObject("notification");
                    if(notifications!=null) {
                        notiListArray=notifications.getJSONArray("notifOptions");
                        if(notiListArray.length()>0)
                        {
                            widgetsList.removeAllViews();
                            for(int i=0;i<notiListArray.length();i++)
                            {
                                try{
                                    RelativeLayout layout=(RelativeLayout)layoutInflater.inflate(R.layout.notification_setting_toggle_button,null);
                                    initNotificationLayout(layout,notiListArray.getJSONObject(i));
                                }catch(Exception e){
                                    PrintStackTrack.printStackTrack(e);
                                }
                            }
                        }
                    }

                }
            }

        } catch (Exception e)
        {
            PrintStackTrack.printStackTrack(e);
        }
    }

    /**
     * Only options whose JSON holds one of the recognized keys get a row; the rest are inflated
     * but never added. The switch starts from that key's boolean value. Toggling it sends the key,
     * the new value and the current scope id to the server. Only a response whose
     * updateMobileNotificationSetting.result equals "success", ignoring case, updates the cached
     * settings.
     */
    void initNotificationLayout(RelativeLayout layout,JSONObject obj)
    {
        try
        {
            NotificationModel notificationModel=isNotiEnable(obj);
            if(notificationModel!=null&&notificationModel.isEnable()) {
                CustomTextView enable_notification_text = (CustomTextView) layout.findViewById(R.id.enable_notification_text);
                enable_notification_text.setText(obj.getString("msg"));
                Switch notification_switch = (Switch) layout.findViewById(R.id.notification_switch);
                notification_switch.setChecked(obj.getBoolean(notificationModel.getStreamType()));
                notification_switch.setOnCheckedChangeListener((buttonView, isChecked) -> {
                    Bundle bundle = new Bundle();
                    bundle.putString("scopeID",AppController.getInstance().getCurrentScopeId());
                    bundle.putString("preferenceType", notificationModel.getStreamType());
                    bundle.putBoolean("preferenceValue", isChecked);
                    String url=ConnectAPIHandler.INSTANCE.getUpdateMobileNotifSettingUrl(bundle);
                    ApiUtils.commonExecutionAPIMethod(activity, "updateMobileNotificationSetting", url, (CallBackString) response -> {
                        try
                        {
                            JSONObject responseObj = new JSONObject(response);
                            if(responseObj.has("updateMobileNotificationSetting")&&responseObj.getJSONObject("updateMobileNotificationSetting") .getString("result").equalsIgnoreCase("success"))
                            {
                                // The cached array is patched and written back under the same
                                // path, so notificationObj reflects the new value for later
                                // readers.
                                JSONArray notiExpand=replaceJsonData(notificationModel.getStreamType(),isChecked,notiListArray);
                                if(notiExpand!=null&&notiExpand.length()>0)
                                {
                                    notificationObj.getJSONObject("mobileNotificationSettings").getJSONObject("notifications").getJSONObject("notification").put("notifOptions",notiExpand);
                                }
                            }
                        }catch (Exception e)
                        {
                            PrintStackTrack.printStackTrack(e);
                        }
                    });

                });
                widgetsList.addView(layout);
            }
        }catch (Exception e)
        {
            PrintStackTrack.printStackTrack(e);
        }
    }

    /**
     * Sets streamType to checked in every object that has that key and returns a new array holding
     * the same objects, so the input array's objects change too. For example, with NEW_VOTE and
     * false, each option carrying NEW_VOTE becomes false and the rest pass through unchanged.
     * Returns null for a null input and an empty array for an empty one.
     */
    private JSONArray replaceJsonData(String streamType,boolean checked,JSONArray notiListArray)
    {
        JSONArray replacedJsonArr = null;
        try
        {
            if(notiListArray!=null)
            {
                replacedJsonArr=new JSONArray();
                for (int i = 0; i < notiListArray.length(); i++)
                {
                    JSONObject notiTObj = notiListArray.getJSONObject(i);
                    if(notiTObj.has(streamType)==true)
                    {
                        notiTObj.put(streamType,checked);
                        replacedJsonArr.put(notiTObj);
                    } else
                        replacedJsonArr.put(notiTObj);
                }
            }
        } catch (Exception e)
        {
            PrintStackTrack.printStackTrack(e);
        }
        return replacedJsonArr;
    }


    /**
     * Keys are tested in a fixed order and the first hit wins, so an object with both LIKE_STREAM
     * and NEW_VOTE yields LIKE_STREAM. No hit gives a model with an empty stream type and enable
     * false, which the caller skips. Null is returned only after an exception.
     */
    NotificationModel isNotiEnable(JSONObject obj)
    {
        try
        {
            if(obj.has("LIKE_STREAM"))
                return setNotificationModelValue("LIKE_STREAM",true);
            if(obj.has("MENTION_STREAM"))
                return setNotificationModelValue("MENTION_STREAM",true);
            if(obj.has("NEW_COMMENT"))
                return setNotificationModelValue("NEW_COMMENT",true);
            if(obj.has("COMMENT_AFTER_YOURS"))
                return setNotificationModelValue("COMMENT_AFTER_YOURS",true);
            if(obj.has("NEW_VOTE"))
                return setNotificationModelValue("NEW_VOTE",true);
            return setNotificationModelValue("",false);
        }catch (Exception e)
        {
            PrintStackTrack.printStackTrack(e);
        }
        return null;
    }
    private NotificationModel setNotificationModelValue(String streamType,boolean enable)
    {
        NotificationModel notificationModel=new NotificationModel();
        notificationModel.setEnable(enable);
        notificationModel.setStreamType(streamType);
        return notificationModel;
    }
    /**
     * Opens BaseActivity and names the event screen class in fragmentToOpen, marked as coming from
     * widgets.
     */
    View.OnClickListener viewAllEvents=(v)->{
        try
        {
            Intent intent = new Intent(activity, BaseActivity.class);
            intent.putExtra("from", "widgets");
            intent.putExtra("fragmentToOpen", EventActivity.class.getName());
            activity.startActivity(intent);
        }catch (Exception e)
        {
            PrintStackTrack.printStackTrack(e);
        }
    };
    /**
     * Opens the full task list screen, marked as coming from widgets.
     */
    View.OnClickListener viewAllTasks=(v)->{
        try
        {
            Intent intent = new Intent(activity, MyTaskActivity.class);
            intent.putExtra("from", "widgets");
            activity.startActivity(intent);
        }catch (Exception e)
        {
            PrintStackTrack.printStackTrack(e);
        }
    };
    /**
     * Returns null if the event JSON cannot be read at pos.
     */
    private LinearLayout setSingleEventDetails(JSONArray events,int pos) {
        try {
            JSONObject object = events.getJSONObject(pos);
            LinearLayout singleEventLayout = (LinearLayout)layoutInflater.inflate(R.layout.event_widgets_item_layout, null);
            setEventDetails(singleEventLayout,pos,object);
            return singleEventLayout;
        } catch (Exception e) {
            PrintStackTrack.printStackTrack(e);
        }
        return null;
    }

    /**
     * Stores pos and the event JSON in tags for eventDetailLis and updateWidgetItemView. "title"
     * is required: if it is missing, the date and month are already set but the time and location
     * are not, and the partly bound row is still returned.
     */
    private LinearLayout setEventDetails(LinearLayout singleEventLayout,int pos, JSONObject object) {
        try {

            singleEventLayout.setTag(R.id.tag1, pos);
            singleEventLayout.setTag(R.id.tag2, object);
            singleEventLayout.setOnClickListener(eventDetailLis);
            CustomTextView event_date = (CustomTextView) singleEventLayout.findViewById(R.id.event_date);
            CustomTextView event_month = (CustomTextView) singleEventLayout.findViewById(R.id.event_month);
            CustomTextView event_title = (CustomTextView) singleEventLayout.findViewById(R.id.event_title);
            CustomTextView event_time = (CustomTextView) singleEventLayout.findViewById(R.id.event_time);
            CustomTextView event_location = (CustomTextView) singleEventLayout.findViewById(R.id.event_location);
            LinearLayout event_location_layout = (LinearLayout) singleEventLayout.findViewById(R.id.event_location_layout);
            setEventDate(event_date,object.optString("startDate",""));
            setEventMonth(event_month,object.optInt("startMonth",0));
            event_title.setText(object.getString("title"));
            setEventTime(event_time,object);
            setEventLocation(event_location_layout,event_location,object);
            return singleEventLayout;
        } catch (Exception e) {
            PrintStackTrack.printStackTrack(e);
        }
        return singleEventLayout;
    }

    /**
     * Single-digit days are zero-padded: "7" with month m shows "07", a space, and the upper-cased
     * name that getMonthName gives for m.
     */
    void setTaskDate(CustomTextView taskDate,String date,int month)
    {
        try
        {
            taskDate.setText((date.length()==1?"0":"")+date+" "+dateTimeFunctions.getMonthName(month).toUpperCase());
        }catch (Exception e)
        {
            PrintStackTrack.printStackTrack(e);
        }
    }
    /**
     * Pads only a one-character value: "5" becomes "05", "12" is unchanged, and an empty string
     * stays empty.
     */
    void setEventDate(CustomTextView event_date,String event_date_str)
    {
        try
        {
            event_date.setText((event_date_str.length()==1?"0":"")+event_date_str);
        }catch (Exception e)
        {
            PrintStackTrack.printStackTrack(e);
        }
    }

    void setEventMonth(CustomTextView event_month,int month)
    {
        try
        {
            dateTimeFunctions = new DateTimeFunctions();
            event_month.setText(dateTimeFunctions.getMonthName(month).toUpperCase());
        }catch (Exception e)
        {
            PrintStackTrack.printStackTrack(e);
        }
    }
    /**
     * Chooses one of three formats. Showtime and meeting events use startTime. All-day events use
     * their date range. Other events use formatted start and end times. Only the first branch
     * changes the view's visibility.
     */
    private void setEventTime(CustomTextView event_time,JSONObject eventObj) {
        try
        {
            if(eventObj.has("type")&&(eventObj.getString("type").equalsIgnoreCase("SHOWTIME_EVENT")||eventObj.getString("type").equalsIgnoreCase("MEETING_EVENT"))) {
                // startTime may be the literal text "null", which is treated like a missing value
                // and hides the time view.
                if(eventObj.has("startTime")&&!eventObj.getString("startTime").equalsIgnoreCase("null"))
                {
                    Calendar calendar = Calendar.getInstance();
                    calendar.setTimeInMillis(eventObj.getLong("startTime"));

                    String time = "";
                    // CURRENT_YEAR is the year of the event's startTime and doc_year is the
                    // present year. Only when they differ is startYear printed. With startDate 9,
                    // the text is the month name, " 9, " and formattedStartTime, or the month
                    // name, " 9, ", the year, ", " and formattedStartTime.
                    int CURRENT_YEAR = calendar.get(Calendar.YEAR);
                    int doc_year = Calendar.getInstance().get(Calendar.YEAR);
                    if (CURRENT_YEAR == doc_year) {
                        time = dateTimeFunctions.getMonthName(eventObj.getInt("startMonth")).toUpperCase() +
                                " " + eventObj.getInt("startDate") + ", " + eventObj.getString("formattedStartTime");

                    } else
                    {
                        time = dateTimeFunctions.getMonthName(eventObj.getInt("startMonth")).toUpperCase() +
                                " " + eventObj.getInt("startDate") + ", " + eventObj.getInt("startYear") + ", " + eventObj.getString("formattedStartTime");
                    }
                    event_time.setVisibility(View.VISIBLE);
                    event_time.setText(time);
                }
                else
                    event_time.setVisibility(View.GONE);
            }
            else if(eventObj.has("isAllDay")&&eventObj.getBoolean("isAllDay")){
                String timeString="";
                // A start and end on the same day, month and year shows the all_day string.
                // Otherwise it shows a range such as "3 " month " - 5 " month, with the month
                // names not upper-cased. All six date fields are read, and a missing one throws
                // and is logged, leaving the previous text.
                if (eventObj.getInt("startDate") == eventObj.getInt("endDate") && eventObj.getInt("startMonth") == eventObj.getInt("endMonth") && eventObj.getInt("startYear") == eventObj.getInt("endYear"))
                    timeString = activity.getString(R.string.all_day);
                else
                    timeString = eventObj.getString("startDate") + " " + dateTimeFunctions.getMonthName(eventObj.getInt("startMonth")) + " - " + eventObj.getString("endDate") + " " + dateTimeFunctions.getMonthName(eventObj.getInt("endMonth"));
                event_time.setText(timeString);
            }
            else{
                // All six date fields must exist; otherwise the time_not_specified string is
                // shown.
                if(eventObj.has("startDate")&&eventObj.has("endDate")&&eventObj.has("startMonth")&&eventObj.has("endMonth")&&eventObj.has("startYear")&&eventObj.has("endYear"))
                {
                    String timeString = "";
                    // Same-day events show "start to end", such as "10:00 to 11:30". Multi-day
                    // events also append ", ", endDate and the end month name. A missing
                    // formattedEndTime drops the " to " part, and a missing formattedStartTime
                    // makes the text begin with " to ".
                    if ((eventObj.getInt("startDate") == eventObj.getInt("endDate")) && (eventObj.getInt("startMonth") == eventObj.getInt("endMonth")) && (eventObj.getInt("startYear") == eventObj.getInt("endYear"))) {
                        timeString = (eventObj.has("formattedStartTime") ? eventObj.getString("formattedStartTime") : "") + (eventObj.has("formattedEndTime") ? " to " + eventObj.getString("formattedEndTime") : "");
                    } else
                        timeString = (eventObj.has("formattedStartTime") ? eventObj.getString("formattedStartTime") : "") + (eventObj.has("formattedEndTime") ? " to " + eventObj.getString("formattedEndTime") : "") + ", " + eventObj.getInt("endDate") + " " + dateTimeFunctions.getMonthName(eventObj.getInt("endMonth"));
                    event_time.setText(timeString);
                }
                else
                {
                    event_time.setText(activity.getString(R.string.time_not_specified));
                }
            }
        }catch (Exception e) {

            PrintStackTrack.printStackTrack(e);
        }
    }


    /**
     * location may arrive as text or as a JSON array, and getString returns the text form of
     * either. An empty array reads as "[]", passes the emptiness check, fails the length test, and
     * is then hidden by the bracket check. A plain string that starts with "[" and ends with "]"
     * is hidden the same way. A non-empty array is rendered through getLocationSpan.
     */
    void setEventLocation(LinearLayout event_location_layout,CustomTextView event_location,JSONObject eventObj)
    {
        try
        {
            if(eventObj.has("location")&&!StringUtils.isEmpty(eventObj.getString("location")))
            {
                event_location_layout.setVisibility(View.VISIBLE);
                if(eventObj.get("location") instanceof JSONArray&&eventObj.getJSONArray("location").length()>0 )
                    event_location.setText(getLocationSpan(eventObj.getJSONArray("location")));
                else if(!(eventObj.getString("location").startsWith("[")&&eventObj.getString("location").endsWith("]")))
                    event_location.setText(eventObj.getString("location"));
                else
                    event_location_layout.setVisibility(View.GONE);
            }
            else
                event_location_layout.setVisibility(View.GONE);
        }catch (Exception e)
        {
            PrintStackTrack.printStackTrack(e);
        }

    }

    /**
     * Concatenates the pieces in order. "text" items become plain text, and "linkUrl" items become
     * accent-colored, non-underlined clickable text that opens through loadDeepLinking. Items with
     * neither key are skipped. For example, "Room " (5 chars) followed by a 10-char link gives a
     * span from 5 to 15. A failure partway through returns what was built so far.
     */
    SpannableStringBuilder getLocationSpan(JSONArray locationArr)
    {
        SpannableStringBuilder ssb = new SpannableStringBuilder();
        try
        {


            for(int j=0; j < locationArr.length();j++)
            {

                JSONObject jsonObject = locationArr.getJSONObject(j);
                if(jsonObject.has("text"))
                {
                    ssb.append(jsonObject.getString("text"));
                }
                else if (jsonObject.has("linkUrl"))
                {
                    int start= ssb.length();
                    int end= start+jsonObject.getString("linkUrl").length();
                    // An anonymous class can capture only effectively final locals, so the index
                    // is copied, and the click handler reads the link from the array again when
                    // tapped.
                    int finalJ = j;
                    ssb.append(jsonObject.getString("linkUrl"));
                    ClickableSpan clickableSpan = new ClickableSpan()
                    {
                        @Override
                        public void onClick(View view) {
                            try {
                                CommonUtilUI.loadDeepLinking(locationArr.getJSONObject(finalJ).getString("linkUrl"),activity);
                            } catch (JSONException e) {
                                PrintStackTrack.printStackTrack(e);
                            }
                        }
                        @Override
                        public void updateDrawState(@NonNull TextPaint ds) {
                            try
                            {
                                ds.setUnderlineText(false);
                                ds.setColor(ContextCompat.getColor(activity, R.color.colorAccent));
                            }catch (Exception e)
                            {
                                PrintStackTrack.printStackTrack(e);
                            }

                        }
                    };
                    // INCLUSIVE_EXCLUSIVE makes text inserted at the span's start join the link,
                    // while text appended after its end does not.
                    ssb.setSpan(clickableSpan,start,end,Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
                }

            }
        }catch (Exception e){
            PrintStackTrack.printStackTrack(e);
        }
        return ssb;
    }
    /**
     * Reparses the tag set by initBdayLayout from its text and forwards that text to the birthday
     * list screen.
     */
    View.OnClickListener viewAllBdayBuddiesLis=new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            try
            {
                JSONArray array=new JSONArray(v.getTag().toString());
                Intent intent = new Intent(activity, BdayPeopleListActivity.class);
                intent.putExtra("from", "widgets");
                intent.putExtra("userDetails", array.toString());
                activity.startActivity(intent);
            }catch (Exception e)
            {
                PrintStackTrack.printStackTrack(e);
            }
        }
    };

    /**
     * put returns the same object, so object and singleitem are one instance with viewType added.
     * The poll's "id" is used as streamId; if it is missing, the later extras are skipped but the
     * screen still opens with request code 6.
     */
    public void viewPollDetail(JSONObject singleitem) {
        try {
            JSONObject object=singleitem.put("viewType",1);
            Intent intent = new Intent(activity, ConversationActivity.class);
            intent.putExtra("viewType", "1");

            try
            {
                intent.putExtra("singleStreamType","POLL");
                intent.putExtra("streamId", object.getString("id"));
                intent.putExtra("activity_type","Comment");
                intent.putExtra("hintMessage", activity.getResources().getString(R.string.comment_section_hint));
                intent.putExtra("from","widgets");
            }
            catch(Exception e)
            {
                PrintStackTrack.printStackTrack(e);
            }

            activity.startActivityForResult(intent, 6);
            activity.overridePendingTransition(R.anim.zoom_in, R.anim.zoom_in);
        }
        catch(Exception e)
        {
            PrintStackTrack.printStackTrack(e);
        }
    }

    /**
     * Opens the single-event screen with request code 6 and the row position. If streamId is
     * missing, eventObject and singleStreamType are already set but the partition and createMode
     * extras are skipped. Partition extras are added only when the event has a partition.
     */
    public void viewEventDetail(JSONObject itemObject,int pos) {
        try {
            Intent intent = new Intent(activity, ConnectEventSingleViewActivity.class);
            intent.putExtra("viewType", 1);
            intent.putExtra("position", pos);
            intent.putExtra("from","widgets");
            try
            {
                intent.putExtra("eventObject", itemObject.toString());
                intent.putExtra("singleStreamType", "EVENT");
                intent.putExtra("streamId", itemObject.getString("streamId"));

                if(itemObject.has("partition"))
                {
                    intent.putExtra("partitionstreamId", itemObject.getJSONObject("partition").getString("id"));
                    intent.putExtra("partitionstream", itemObject.getJSONObject("partition").getString("name"));
                }
                intent.putExtra("createMode",false);
            }
            catch(Exception e)
            {
                PrintStackTrack.printStackTrack(e);
            }

            activity.startActivityForResult(intent, 6);
            activity.overridePendingTransition(R.anim.zoom_in, R.anim.zoom_in);
        } catch (Exception e) {
            PrintStackTrack.printStackTrack(e);
        }
    }

    /**
     * Tints the priority circle from colorCodes keyed by colorType: colorType "3" looks up key "3"
     * and parses "#" plus that value. A missing taskPriority or colorType leaves the current tint,
     * and an unknown key throws and is logged.
     */
    void setTaskPriority(ImageView task_circle, JSONObject taskPriority)
    {
        try {
            if(taskPriority!=null&&taskPriority.has("colorType"))
                task_circle.setColorFilter(Color.parseColor("#"+colorCodes.getString(taskPriority.getString("colorType"))));
        } catch (Exception e) {
            PrintStackTrack.printStackTrack(e);
        }
    }
    /**
     * Builds the title from segments. "text" items have literal backslash-n sequences turned into
     * real line breaks, and link or mailto items are drawn in the mention color, with linkUrl
     * preferred when both are present. For example, "Pay " followed by an 8-char link colors
     * characters 4 to 12. A null input gives an empty title.
     */
    SpannableStringBuilder getTaskTextFromJSONArray(JSONArray taskTitleArray) {

        SpannableStringBuilder ssb = new SpannableStringBuilder();
        try
        {
            if(taskTitleArray!=null) {
                for (int i = 0; i < taskTitleArray.length(); i++) {
                    JSONObject taskTitleObj = taskTitleArray.getJSONObject(i);
                    if (taskTitleObj.has("text"))
                        ssb.append(taskTitleObj.getString("text").replace("\\n", "\n"));
                    else if (taskTitleObj.has("linkUrl") || taskTitleObj.has("mailto")) {
                        int start = ssb.length();
                        ssb.append(taskTitleObj.has("linkUrl") ? taskTitleObj.getString("linkUrl") : taskTitleObj.getString("mailto"));
                        ssb.setSpan(new ForegroundColorSpan(activity.getResources().getColor(R.color.mention_txt_color)), start, ssb.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                    }
                }
            }
        }
        catch(Exception e) {
            PrintStackTrack.printStackTrack(e);
        }
        return ssb;
    }

    /**
     * The host must be a WidgetsActivity; any other activity makes the cast throw, and nothing
     * changes. When no card was marked available, the blank state is shown and the container is
     * emptied.
     */
    void checkAndShowWidgets()
    {
        try {
            if(!isWidgetsAvailable())
            {
                ((WidgetsActivity)activity).showBlankState(true);
                widgetsList.removeAllViews();
            }
            else
                ((WidgetsActivity)activity).showBlankState(false);
        }catch (Exception e)
        {
            PrintStackTrack.printStackTrack(e);
        }
    }

    /**
     * Result of isNotiEnable: the matched preference key, which is sent to the server as
     * preferenceType, and whether the option gets a row.
     */
    class NotificationModel
    {
        String streamType="";
        boolean isEnable;

        public String getStreamType() {
            return streamType;
        }

        public void setStreamType(String streamType) {
            this.streamType = streamType;
        }

        public boolean isEnable() {
            return isEnable;
        }

        public void setEnable(boolean enable) {
            isEnable = enable;
        }
    }

}
