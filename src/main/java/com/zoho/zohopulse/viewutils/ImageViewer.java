/*
 * Shows a list of files (still images, GIFs, and video or audio) full screen in a swipeable pager,
 * with a toolbar holding a back button, a "current/total" counter, the file name and a download or
 * options button. The list is a JSON array held in imgDetailList, either parsed from the
 * "imgDetailList" intent extra or built from a FileModel when the caller sends "from" = "docs".
 * Start-up must run in order: initValues, then fill the list and currentPosition, then initViews
 * (which builds the pager from that list), then setListeners, then showImageIndex. Page changes
 * update currentPosition, and the toolbar, the popup, rename and download all read the entry at
 * the pager's current item.
 */
package com.zoho.zohopulse.viewutils;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.graphics.Point;
import android.os.Bundle;
import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.zoho.zohopulse.ParentActivity;
import com.zoho.zohopulse.R;
import com.zoho.zohopulse.adapter.OptionArrayAdapter;
import com.zoho.zohopulse.apiUtils.ApiUtils;
import com.zoho.zohopulse.apiUtils.DownloadManagerFile;
import com.zoho.zohopulse.audioRecord.renameAduioFile.RenameAudioFile;
import com.zoho.zohopulse.audioRecord.renameAduioFile.RenameCallBack;
import com.zoho.zohopulse.audioRecord.renameAduioFile.RenameDialogKt;
import com.zoho.zohopulse.commonUtils.CommonUtilUI;
import com.zoho.zohopulse.commonUtils.CommonUtils;
import com.zoho.zohopulse.commonUtils.constants.StringConstants;
import com.zoho.zohopulse.commonUtils.sdk.SDKConfig;
import com.zoho.zohopulse.files.model.FileModel;
import com.zoho.zohopulse.volley.AppController;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import static com.zoho.zohopulse.commonUtils.PrintStackTrack.printStackTrack;
import static com.zoho.zohopulse.commonUtils.constants.PulseConstants.isTiramisuPlus;

/**
 * The layout is inflated into the parent activity's container, not set with setContentView.
 */
public class ImageViewer extends ParentActivity {
    ImageView backBtn, moreOption;
    ViewPagerFixed viewPager;
    Context context;
    String scopeId;
    PopupWindow popup;
    RecyclerView list;
    LinearLayout viewPagerRl;
    /**
     * Labels of the options popup, rebuilt on every popup open; listItemClick tells the options
     * apart by comparing against these same label strings.
     */
    ArrayList<String> listItem;
    TextView imageHeader, fileName;
    /**
     * One entry per page, normally a JSON object with keys such as fileId, contentType, name, url
     * or src; getImgDetAtPos also copes with bare string entries.
     */
    JSONArray imgDetailList = new JSONArray();
    /**
     * These are matched with contains() against a content type, so "image/" matches "image/png"
     * and "video" matches "video/mp4".
     */
    String typeImage = "image/", typeVideo = "video", fileURl, typeAudio = "audio", typeGif = "gif", typeSVG = "svg";
    ImagePagerAdapter adapter;
    boolean isFromDoc, isComment, isPlayVideo, isDashboard;
    FileModel fileModel;
    /**
     * currentPosition starts from the "positionclicked" extra and is then kept equal to the
     * selected page by PageListener.
     */
    int rotation, currentPosition;
    RelativeLayout toolBarRl, imageViewerMainLl;


    /**
     * Sends the toolbar back button through onBackPressed so the zoom-out exit transition is
     * applied.
     */
    View.OnClickListener backPressLis = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            try {
                onBackPressed();
            } catch (Exception e) {
                printStackTrack(e);
            }
        }
    };

    /**
     * Chooses the same way showImageIndex chooses the icon: entries that can be renamed open the
     * popup, while any other entry starts a download at once.
     */
    View.OnClickListener moreOptionLis = view -> {
        try {
            if (canShowMoreOption(imgDetailList.getJSONObject(viewPager.getCurrentItem())))
                showPopup(view);
            else
                checkPermissionAndSaveImage();
        } catch (Exception e) {
            printStackTrack(e);
        }
    };

    View.OnClickListener dismissPopupLis = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            try {
                dismissPopup();
            } catch (Exception e) {
                printStackTrack(e);
            }
        }
    };

    /**
     * The popup is closed first, then the tapped label decides the action; a position can't be
     * used because the download row is present only when the SDK allows downloads.
     */
    AdapterView.OnItemClickListener listItemClick = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> a, View v, int position, long id) {
            try {
                dismissPopup();
                if (listItem.get(position).equalsIgnoreCase(getString(R.string.download))) {
                    checkPermissionAndSaveImage();
                } else if (listItem.get(position).equalsIgnoreCase(getString(R.string.rename))) {
                    // The entry is captured here so the callback updates the file that was
                    // renamed, even if the user swipes to another page before the rename finishes.
                    JSONObject renameObj = imgDetailList.getJSONObject(viewPager.getCurrentItem());
                    openRenameDialogBox(renameObj, new RenameCallBack() {
                        @Override
                        public void onRenameSuccess(@NonNull String fileName) {
                            try {
                                // Identity comparison: the visible name only changes if the
                                // renamed entry is still the one on screen.
                                if (renameObj == imgDetailList.optJSONObject(viewPager.getCurrentItem()))
                                    setFileName(fileName);
                                // The new name is written to the entry that was renamed, so the
                                // list, the header and any later download use it.
                                renameObj.put("name", fileName);
                                CommonUtilUI.showToast(getString(R.string.rename_success));
                            } catch (Exception e) {
                                printStackTrack(e);
                            }
                        }

                        @Override
                        public void onFailure() {
                            CommonUtilUI.showToast(getString(R.string.rename_failure));
                        }
                    });
                }
            } catch (Exception e) {
                printStackTrack(e);
            }
        }
    };

    /**
     * Keeps currentPosition and the header in step with swipes; rotation is reset to 0 for each
     * newly selected page.
     */
    private class PageListener extends ViewPager.SimpleOnPageChangeListener {
        public void onPageSelected(int position) {
            try {
                rotation = 0;
                currentPosition = position;
                showImageIndex();
            } catch (Exception e) {
                printStackTrack(e);
            }
        }
    }


    /**
     * getJSONObject throws JSONException when the entry is not an object, for example a bare file
     * id string, and that case is rebuilt by getImageDetailsFromUrl; an index out of range fails
     * there as well and gives null.
     */
    private JSONObject getImgDetAtPos(int img_position) {
        try {
            return imgDetailList.getJSONObject(img_position);
        } catch (JSONException e) {
            return getImageDetailsFromUrl(img_position);
        } catch (Exception e) {
            printStackTrack(e);
        }
        return null;
    }

    /**
     * Wraps a bare string entry as {"fileId": <string>, "contentType": "image/jpg"} so the pager
     * renders it as a still image.
     */
    public JSONObject getImageDetailsFromUrl(int img_position) {
        try {
            JSONObject imageObj = new JSONObject();
            imageObj.put("fileId", imgDetailList.getString(img_position));
            imageObj.put("contentType", "image/jpg");
            return imageObj;
        } catch (Exception e) {
            printStackTrack(e);
        }
        return null;
    }

    /**
     * Audio counts as video so both use the player view; a null type throws inside the try and
     * gives false.
     */
    private boolean isVideo(String typeName) {
        try {
            return typeName.contains(typeVideo) || typeName.contains(typeAudio);
        } catch (Exception e) {
            printStackTrack(e);
        }
        return false;
    }

    /**
     * GIFs are excluded even though they match "image/": "image/gif" gives false here, "image/png"
     * gives true.
     */
    private boolean isImage(String typeName) {
        try {
            return (typeName.contains(typeImage) && !isGif(typeName));
        } catch (Exception e) {
            printStackTrack(e);
        }
        return false;
    }

    private boolean isGif(String typeName) {
        try {
            return (typeName.contains(typeGif));
        } catch (Exception e) {
            printStackTrack(e);
        }
        return false;
    }

    /**
     * FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS lets the window paint the status bar, which
     * setStatusBarColor needs before the black color shows.
     */
    public void statusBarColor() {
        try {
            Window window = getWindow();

            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.setStatusBarColor(Color.BLACK);
        } catch (Exception e) {
            printStackTrack(e);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Records this activity as the current one on the app controller; onResume does it again
        // after the user returns from another screen.
        AppController.getInstance().setCurrentActivity(ImageViewer.this);
        getLayoutInflater().inflate(R.layout.imageviewer, parentContainer);

        try {
            if (getIntent().hasExtra("from") && "docs".equalsIgnoreCase(getIntent().getStringExtra("from"))) {
                isFromDoc = true;
                fileModel = getIntent().getParcelableExtra("fileModel");
                if (fileModel != null) {
                    // A video or audio document is handed to downloadFile instead of the pager, so
                    // on this path no views are looked up and no pager is built.
                    if (CommonUtils.isTypePresentInArray(StringConstants.VIDEO_SUPPORTED_FILES, fileModel.getExtension()) || CommonUtils.isTypePresentInArray(StringConstants.AUDIO_SUPPORTED_FILES, fileModel.getExtension())) {
                        new CommonUtils().downloadFile(ImageViewer.this, fileModel, null, null, true);
                    } else {
                        initValues();
                        // The docs path builds the page list from the single FileModel instead of
                        // reading intent extras, so currentPosition stays 0.
                        setImgDetailList(CommonUtils.getJsonArray(fileModel, false, true));
                        initViews();
                        setListeners();
                        showImageIndex();
                    }
                    // On the video or audio docs path the name TextView was never looked up, so
                    // setFileName's null check makes this call do nothing.
                    setFileName(!TextUtils.isEmpty(fileModel.getFileName()) ? fileModel.getFileName() : "");
                } else {
                    // Without a FileModel there is nothing to show, so the screen closes.
                    finish();
                }
            } else {
                // Order matters: getIntentDetails must fill the list and currentPosition before
                // initViews builds the pager from them.
                initValues();
                getIntentDetails();
                initViews();
                setListeners();
                showImageIndex();
                // The list starts as an empty array, so getJSONObject at currentPosition throws
                // for an empty list or a position past its end; the inner catch logs it and leaves
                // the name blank.
                if (imgDetailList != null) {
                    try {
                        String fileName = imgDetailList.getJSONObject(currentPosition).optString("name", "");
                        setFileName(fileName);
                    } catch (Exception e) {
                        printStackTrack(e);
                    }
                }
            }
        } catch (Exception e) {
            printStackTrack(e);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        AppController.getInstance().setCurrentActivity(ImageViewer.this);
    }

    /**
     * Posted to the UI thread so rename callbacks can call it safely; a null value, or a TextView
     * that was never looked up, is ignored.
     */
    public void setFileName(String fileNameVal) {
        runOnUiThread(() -> {
            if (fileNameVal != null && fileName != null) {
                fileName.setText(fileNameVal);
            }
        });
    }

    /**
     * The counter appears only for more than one entry: on position 2 of 5 it reads "3/5". The
     * button shows the options icon for renameable entries, the download icon when the SDK allows
     * downloads, and is hidden otherwise.
     */
    void showImageIndex() {
        try {
            if (imgDetailList != null && imgDetailList.length() > 1) {
                setImageHeaderText((currentPosition + 1) + "/" + imgDetailList.length());
            }
            JSONObject imgDetObj = imgDetailList.getJSONObject(viewPager.getCurrentItem());
            moreOption.setVisibility(View.VISIBLE);
            if (canShowMoreOption(imgDetObj))
                moreOption.setImageResource(R.drawable.ic_more_vertical);
            else if (SDKConfig.INSTANCE.getCanDownload()) {
                moreOption.setImageResource(R.drawable.ic_events_download);
            } else {
                moreOption.setVisibility(View.GONE);
            }
            // Entries held on the device (any of these flags, or a non-empty videoUri) hide the
            // button whatever was chosen above.
            if (imgDetObj.optString("isfrom", "").equals("locallySaved") || imgDetObj.optBoolean("isFromLocal", false) || imgDetObj.optBoolean("isLocal", false) || imgDetObj.optBoolean("isNewFile", false) || !TextUtils.isEmpty(imgDetObj.optString("videoUri", "")))
                moreOption.setVisibility(View.GONE);
            setFileName(imgDetObj.has("name") ? imgDetObj.getString("name") : "");
        } catch (Exception e) {
            printStackTrack(e);
        }
    }

    /**
     * Only "audioEmbed" entries that are temporary or editable qualify:
     * {"type":"audioEmbed","canEdit":true} gives true, while an image entry or an audioEmbed with
     * neither flag gives false.
     */
    boolean canShowMoreOption(JSONObject imgDetObj) {
        String type = imgDetObj.optString("type", "");
        return type.equalsIgnoreCase("audioEmbed") && (imgDetObj.optBoolean("isTemp", false) || imgDetObj.optBoolean("canEdit", false));
    }

    void initValues() {
        try {
            context = ImageViewer.this;
            // The scope id is read once here; openRenameDialogBox reads the controller's scope id
            // again at rename time.
            scopeId = AppController.getInstance().currentScopeId;
        } catch (Exception e) {
            printStackTrack(e);
        }
    }

    /**
     * The offscreen limit equals the item count, so every page stays built once created and is not
     * recreated on swipes; for 5 items up to 5 pages are kept on each side.
     */
    void initViewPager() {
        try {
            adapter = new ImagePagerAdapter();
            viewPager.setAdapter(adapter);
            viewPager.setOffscreenPageLimit(adapter.getCount());
            // Jumps to the entry the caller opened; currentPosition must already be set from the
            // intent.
            viewPager.setCurrentItem(currentPosition);
        } catch (Exception e) {
            printStackTrack(e);
        }
    }

    /**
     * Must run after initViews, because the views are null before that; a null view throws and the
     * error is only logged.
     */
    void setListeners() {
        try {
            backBtn.setOnClickListener(backPressLis);
            viewPager.addOnPageChangeListener(new PageListener());
            moreOption.setOnClickListener(moreOptionLis);
        } catch (Exception e) {
            printStackTrack(e);
        }
    }

    public void initViews() {
        try {
            backBtn = (ImageView) findViewById(R.id.back_press);
            toolBarRl = (RelativeLayout) findViewById(R.id.tool_bar_rl);
            imageHeader = (TextView) findViewById(R.id.imageHeader);
            fileName = (TextView) findViewById(R.id.file_name);
            moreOption = (ImageView) findViewById(R.id.more_option);
            viewPagerRl = findViewById(R.id.view_pager_rl);
            viewPager = findViewById(R.id.imageviewer);
            imageViewerMainLl = findViewById(R.id.image_viewer_main);
            // The toolbar is made visible and the pager is built before the status bar is
            // blackened; all three need the views found above.
            toolbarAnimateShow();
            initViewPager();
            statusBarColor();
        } catch (Exception e) {
            printStackTrack(e);
        }
    }

    public void getIntentDetails() {
        try {
            Intent intent = getIntent();
            // Defaults to the first entry when the caller gives no position.
            currentPosition = intent.getIntExtra("positionclicked", 0);
            isComment = intent.getBooleanExtra("isComment", false);
            isDashboard = intent.getBooleanExtra("isDashboard", false);
            isPlayVideo = intent.getBooleanExtra("isPlayVideo", false);
            // The list arrives as a JSON string; without this extra the empty array from the field
            // stays in place.
            if (intent.hasExtra("imgDetailList"))
                setImgDetailList(intent.getStringExtra("imgDetailList"));
        } catch (Exception e) {
            printStackTrack(e);
        }
    }

    public void setImgDetailList(JSONArray imgDetailList) {
        this.imgDetailList = imgDetailList;
    }

    /**
     * A malformed string is only logged, and the earlier list stays in place.
     */
    public void setImgDetailList(String imgDetailList) {
        try {
            this.setImgDetailList(new JSONArray(imgDetailList));
        } catch (Exception e) {
            printStackTrack(e);
        }
    }

    /**
     * Each page is built on demand from its JSON entry, and the view itself is the key object, so
     * isViewFromObject compares by identity.
     */
    private class ImagePagerAdapter extends PagerAdapter {

        @Override
        public int getCount() {
            try {
                return imgDetailList != null ? imgDetailList.length() : 0;
            } catch (Exception e) {
                printStackTrack(e);
            }
            return 0;
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view == object;
        }

        @NonNull
        @Override
        public Object instantiateItem(@NonNull ViewGroup container, int position) {
            try {
                int img_position = position;
                // Mirror the index for right-to-left languages
                if (CommonUtils.isRTLLanguage()) {
                    // Mirrors the index for right-to-left layouts: with 4 entries, pager position
                    // 0 shows entry 3 and position 3 shows entry 0.
                    img_position = adapter.getCount() - position - 1;
                }
                JSONObject object = getImgDetAtPos(img_position);
                String typeMy = "";
                if (object.has("contentType")) {
                    typeMy = object.getString("contentType");
                }
                // isFromLocalVal is true when the entry has no videoUri; together with the flags
                // below it decides whether the shared toolbar button may be shown.
                boolean isFromLocalVal = TextUtils.isEmpty(object.optString("videoUri", ""));
                if (!object.optString("isfrom", "").equals("locallySaved") && !object.optBoolean("isFromLocal", false) && !object.optBoolean("isLocal", false) && !object.optBoolean("isNewFile", false) && isFromLocalVal) {
                    try {
                        JSONObject imgDetObj = imgDetailList.getJSONObject(img_position);
                        // The toolbar button is shared by all pages, so building a neighbouring
                        // page also sets its visibility; showImageIndex sets it again for the
                        // selected page.
                        moreOption.setVisibility(View.VISIBLE);
                        if (canShowMoreOption(imgDetObj))
                            moreOption.setVisibility(View.VISIBLE);
                        else if (SDKConfig.INSTANCE.getCanDownload()) {
                            moreOption.setVisibility(View.VISIBLE);
                        } else {
                            moreOption.setVisibility(View.GONE);
                        }
                    } catch (Exception e) {
                        printStackTrack(e);
                    }
                } else {
                    moreOption.setVisibility(View.GONE);
                }

                // Video and audio are found either by substring of the content type or by a match
                // in the supported-extension lists, and they get a player view.
                if (isVideo(typeMy) || CommonUtils.isTypePresentInArray(StringConstants.VIDEO_SUPPORTED_FILES, typeMy) || CommonUtils.isTypePresentInArray(StringConstants.AUDIO_SUPPORTED_FILES, typeMy)) {
                    View videoView = CommonUtils.getInstance().playVideo(ImageViewer.this, object, img_position, isComment);
                    container.addView(videoView);
                    return videoView;
                } else if (isGif(typeMy)) {
                    View customGif = CommonUtils.getInstance().playGif(ImageViewer.this, object, img_position, isComment);
                    container.addView(customGif);
                    return customGif;
                } else {
                    // The memory cache is skipped only for entries whose url passes the
                    // custom-fields check; entries without a url always use the cache.
                    boolean isImageCacheSkipped = object.has("url") && CommonUtils.canSkipMemoryCacheForCustomFieldsFile(object.getString("url"));
                    View imageLayout = CommonUtils.getInstance().showImage(ImageViewer.this, object, img_position, isComment, isImageCacheSkipped);
                    container.addView(imageLayout);
                    return imageLayout;
                }
            } catch (Exception e) {
                printStackTrack(e);
            }
            // Reached only after an exception; the pager then receives null for this page.
            return null;
        }

        @Override
        public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
            try {
                container.removeView((View) object);
            } catch (Exception e) {
                printStackTrack(e);
            }
        }

        /**
         * POSITION_NONE makes every page count as changed, so notifyDataSetChanged rebuilds all
         * pages.
         */
        public int getItemPosition(@NonNull Object object) {
            return POSITION_NONE;
        }
    }

    /**
     * Only the first character is colored white: in "3/5" just "3" gets the span, and the rest
     * keeps the TextView's own color.
     */
    private void setImageHeaderText(@NonNull String text) {
        try {
            Spannable spanText = new SpannableString(text);
            spanText.setSpan(new ForegroundColorSpan(Color.WHITE), 0, 1, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            imageHeader.setText(spanText);
        } catch (Exception e) {
            printStackTrack(e);
        }
    }


    public String getFileURl() {
        return fileURl;
    }

    /**
     * Stores the URL as "downloadUrl" on the entry at pos; a pos past the end throws and is only
     * logged.
     */
    public void setFileURl(String fileURl, int pos) {
        try {
            if (imgDetailList != null && imgDetailList.length() > 0)
                imgDetailList.getJSONObject(pos).put("downloadUrl", fileURl);
        } catch (Exception e) {
            printStackTrack(e);
        }

    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        try {
            switch (item.getItemId()) {
                // The toolbar home action closes the screen with a slide-out animation in place of
                // the zoom-out used by back.
                case android.R.id.home:
                    finish();
                    overridePendingTransition(0, R.anim.push_right_out);
                    break;
            }
        } catch (Exception e) {
            printStackTrack(e);
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onBackPressed() {
        try {
            // The exit animation is set right after finishing so it replaces the default
            // transition.
            super.onBackPressed();
            overridePendingTransition(0, R.anim.zoom_out);
        } catch (Exception e) {
            printStackTrack(e);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }

    void dismissPopup() {
        try {
            // popup is null until the first showPopup; the exception that follows is only logged.
            popup.dismiss();
        } catch (Exception e) {
            printStackTrack(e);
        }
    }

    void initPopup() {
        try {
            // The popup is built fresh each time, so the option labels always reflect the current
            // SDK download setting.
            LayoutInflater inflater = (LayoutInflater) context.getSystemService(Activity.LAYOUT_INFLATER_SERVICE);
            View popupview = inflater.inflate(R.layout.feed_more_option_recview, null, false);
            // Tapping the popup's background layout closes it, since the popup covers the whole
            // window.
            popupview.findViewById(R.id.main_layout).setOnClickListener(dismissPopupLis);
            list = (RecyclerView) popupview.findViewById(R.id.options_list);
            listItem = new ArrayList<>();
            if (SDKConfig.INSTANCE.getCanDownload()) {
                listItem.add(getString(R.string.download));
            }
            // Rename is always listed, because the popup opens only for entries where
            // canShowMoreOption is true.
            listItem.add(getString(R.string.rename));

            OptionArrayAdapter optionArrayAdapter = new OptionArrayAdapter(context, listItem, true);
            optionArrayAdapter.setListItemClickListener(listItemClick);


            list.setLayoutManager(new LinearLayoutManager(ImageViewer.this, RecyclerView.VERTICAL, false));
            list.setAdapter(optionArrayAdapter);
            // Full-size and focusable, so it takes touches and back presses until dismissed.
            popup = new PopupWindow(popupview, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT, true);
            popup.setContentView(popupview);
        } catch (Exception e) {
            printStackTrack(e);
        }
    }

    void showPopUpAtLoc(View view) {
        try {
            int loc[] = new int[2];
            Point pt = new Point();
            pt.x = loc[0];
            pt.y = loc[1];
            // Anchored at the window's top-left corner; the popup is match-parent sized, so it
            // fills the screen.
            popup.showAtLocation(view, Gravity.NO_GRAVITY, 0, 0);
        } catch (Exception e) {
            printStackTrack(e);
        }
    }

    /**
     * An empty name shows a toast and sends no request; otherwise the rename call uses the entry's
     * fileId and isTemp flag, and its result reaches the given callback.
     */
    public void openRenameDialogBox(JSONObject object, RenameCallBack callBack) {
        try {
            RenameDialogKt.showRenameDialog(context, object.optString("name"), (fileName) -> {
                if (!TextUtils.isEmpty(fileName)) {
                    new RenameAudioFile().renameAudioFile(callBack, AppController.getInstance().currentScopeId, object.optString("fileId"), fileName, object.optBoolean("isTemp", false), isComment);
                } else {
                    Toast.makeText(context, context.getString(R.string.file_name_empty_msg), Toast.LENGTH_SHORT).show();
                }
            });
        } catch (Exception e) {
            printStackTrack(e);
        }
    }

    void checkPermissionAndSaveImage() {
        try {
            // Below Android 13 saving needs WRITE_EXTERNAL_STORAGE, so the download waits for it;
            // on Android 13 and later it starts directly.
            if (!isTiramisuPlus()) {
                if (checkSelfPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED) {
                    saveImages();
                } else {
                    checkAndAskPermission();
                }
            } else {
                saveImages();
            }
        } catch (Exception e) {
            printStackTrack(e);
        }
    }

    void checkAndAskPermission() {
        try {
            // The rationale toast is shown only after an earlier refusal, and the request is made
            // in either case.
            if (shouldShowRequestPermissionRationale(Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                CommonUtilUI.showToast(getResources().getString(R.string.camera_permission_preview));
            }
            // Request code 19 is what onRequestPermissionsResult checks for to resume the
            // download.
            requestPermissions(new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, 19);
        } catch (Exception e) {
            printStackTrack(e);
        }
    }

    public void showPopup(View view) {
        try {
            initPopup();
            showPopUpAtLoc(view);
        } catch (Exception e) {
            printStackTrack(e);
        }
    }

    void checkObtainedPermission(@NonNull int[] grantResults) {
        try {
            if (!isTiramisuPlus()) {
                // Only one permission is requested, so the first result is the one that counts; an
                // empty result array from a cancelled request throws and is only logged.
                if (grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    saveImages();
                } else {
                    CommonUtilUI.showToast(getResources().getString(R.string.permission_not_granted));
                }
            } else {
                saveImages();
            }
        } catch (Exception e) {
            printStackTrack(e);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        // Other request codes go straight to the parent handler.
        if (requestCode == 19) {
            try {
                checkObtainedPermission(grantResults);
            } catch (Exception e) {
                printStackTrack(e);
            }
        }
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    public void saveImages() {
        try {
            // The file id comes from "fileId", or else from the "fileId" query parameter of "src";
            // with neither it stays an empty string.
            String fileId = "";
            if (imgDetailList.getJSONObject(viewPager.getCurrentItem()).has("fileId"))
                fileId = imgDetailList.getJSONObject(viewPager.getCurrentItem()).getString("fileId");
            else if (imgDetailList.getJSONObject(viewPager.getCurrentItem()).has("src"))
                fileId = CommonUtils.getQueryParamValue(imgDetailList.getJSONObject(viewPager.getCurrentItem()).optString("src"), "fileId");
            DownloadManagerFile file = new DownloadManagerFile();
            String downloadServerUrl = ApiUtils.getDownloadServerUrl();
            // A document that carries its own download URL uses it in place of the default server
            // URL.
            if (isFromDoc && fileModel != null && fileModel.getDownloadUrl() != null) {
                downloadServerUrl = fileModel.getDownloadUrl();
            }
            // Files without a "name" are saved under a fixed default name.
            file.downloadFile(fileId, downloadServerUrl, ImageViewer.this, imgDetailList.getJSONObject(viewPager.getCurrentItem()).has("name") ? imgDetailList.getJSONObject(viewPager.getCurrentItem()).getString("name") : "Connect_Image", null, isComment, isDashboard, isFromDoc);
        } catch (Exception e) {
            printStackTrack(e);
        }
    }

    private Animation mSlideTopUpAnimation;

    public void toolbarAnimateShow() {
        try {
            toolBarRl.setVisibility(View.VISIBLE);
        } catch (Exception e) {
            printStackTrack(e);
        }

    }

    public void toolbarAnimateHide() {
        try {
            // The slide-up animation runs on the toolbar, and makeTopGone hides it once the
            // animation ends.
            mSlideTopUpAnimation = AnimationUtils.loadAnimation(ImageViewer.this, R.anim.slide_top_up);
            mSlideTopUpAnimation.setAnimationListener(makeTopGone);
            toolBarRl.startAnimation(mSlideTopUpAnimation);
        } catch (Exception e) {
            printStackTrack(e);
        }
    }

    final Animation.AnimationListener makeTopGone = new Animation.AnimationListener() {
        @Override
        public void onAnimationStart(Animation animation) {

        }

        @Override
        public void onAnimationEnd(Animation animation) {
            try {
                // Without GONE the toolbar would appear again when the animation ends, because the
                // animation does not keep its final state here.
                toolBarRl.setVisibility(View.GONE);
            } catch (Exception e) {
                printStackTrack(e);
            }
        }

        @Override
        public void onAnimationRepeat(Animation animation) {

        }
    };

    @Override
    protected void onDestroy() {
        // The media player and phone listener live on the CommonUtils singleton, so they are
        // released here or they would outlive this screen.
        super.onDestroy();
        try {
            if (CommonUtils.getInstance().exoplayer != null) {
                CommonUtils.getInstance().exoplayer.release();
            }
            if (CommonUtils.getInstance().phoneStateListener != null) {
                TelephonyManager telephonyManager = null;
                telephonyManager = (TelephonyManager) getSystemService(TELEPHONY_SERVICE);
                if (telephonyManager != null) {
                    // LISTEN_NONE unregisters the listener that the player code added for phone
                    // state changes.
                    telephonyManager.listen(CommonUtils.getInstance().phoneStateListener, PhoneStateListener.LISTEN_NONE);
                }
            }
        } catch (Exception e) {
            printStackTrack(e);
        }
    }

    /**
     * Runs the intent start-up steps again in the required order, reading the current intent's
     * extras afresh; the docs FileModel path is not repeated.
     */
    public void updateActivity() {
        initValues();
        getIntentDetails();
        initViews();
        setListeners();
        showImageIndex();
    }
}
