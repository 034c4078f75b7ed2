/*
 * Shows a detail screen for one gallery application taken from the launching intent under
 * ZC_GALLERY_APPLICATION, with a header image, short and long descriptions, a tag line, an install
 * button and one block per extra info entry. onCreate builds the whole screen.
 * getViewForAppExtraDescriptionInfo creates each info block in code, an icon glyph and title in a
 * row with the description beneath, and onCreate appends the blocks with margins to the scroll
 * view's top layout. For an app whose ID is "-1", the install button asks for confirmation and
 * then finishes with RESULT_OK and the app under TO_INSTALL_APP, the same result the gallery list
 * adapter returns.
 */
package com.zoho.creator.a;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.Toolbar;

import com.zoho.creator.framework.model.ZCGalleryApplication;
import com.zoho.creator.ui.base.ZCBaseActivity;
import com.zoho.creator.ui.base.ZCBaseUtil;
import com.zoho.creator.ui.base.ZCCustomTextView;
import com.zoho.creator.ui.base.theme.ContextExtensionsKt;
import com.zoho.creator.ui.base.util.EdgeToEdgeUtil;

import java.util.List;
import java.util.Locale;

public class GalleryAppMoreInfoActivity extends ZCBaseActivity {

    private ZCGalleryApplication galleryApplication;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout is wrapped in the shared screen container before it becomes the content view.
        setContentView(EdgeToEdgeUtil.INSTANCE.wrapContentViewInZCScreenContainer(this, R.layout.activity_gallery_app_more_info_layout));

        // Offline switching is turned off for this screen, and the toggle callback at the end does
        // nothing.
        setIsActivityCanChangeToOfflineMode(false);


        Intent intent = getIntent();
        // Precondition: the intent carries the app, because every later step reads
        // galleryApplication without a null check.
        galleryApplication = (ZCGalleryApplication) intent.getParcelableExtra("ZC_GALLERY_APPLICATION");

        Toolbar tbar = findViewById(R.id.activityToolBar);

        ContextExtensionsKt.setDashboardTheme(this);
        ZCBaseUtil.setTitleBarFromTheme(this, tbar, 1, galleryApplication.getAppName());

        setListenerForToolbarButtons(tbar);

        LinearLayout mainLayout = findViewById(R.id.gallery_app_more_info_scrollView_Top_Child_Layout);

        ImageView appTitleImageView = findViewById(R.id.gallery_app_more_info_title_imageview);
        ZCCustomTextView appShortDescriptionTextView = findViewById(R.id.gallery_app_more_info_app_title);
        ZCCustomTextView appLongDescriptionTextView = findViewById(R.id.gallery_app_more_info_app_description);
        ZCCustomTextView installButtonTextView = findViewById(R.id.gallery_app_more_info_install_button);
        ZCCustomTextView appTagLine = findViewById(R.id.gallery_app_more_info_tag_line);


        Drawable appTitleImageDrawable = null;
        try {
            // The header image is looked up by resource name; when getIdentifier returns 0 or
            // loading throws, the image view keeps whatever the layout set.
            int drawableId = getResources().getIdentifier("appointment_management", "drawable", getPackageName());
            if (drawableId != 0) appTitleImageDrawable = getResources().getDrawable(drawableId);
        } catch (Exception e) {
            e.printStackTrace();
        }

        if (appTitleImageDrawable != null) {
            appTitleImageView.setImageDrawable(appTitleImageDrawable);
        }
        appShortDescriptionTextView.setText(galleryApplication.getShortDescription());
        appLongDescriptionTextView.setText(galleryApplication.getLongDescription());
        appTagLine.setText(galleryApplication.getAppTagLine());

        GradientDrawable buttonShape = new GradientDrawable();
        buttonShape.setColor(Color.parseColor("#0F9D58"));
        // A 2dp corner radius converted to pixels, so it is 4px at density 2.0.
        buttonShape.setCornerRadius(2 * getResources().getDisplayMetrics().density);

        installButtonTextView.setBackgroundDrawable(buttonShape);
        // The label is upper-cased using the default locale.
        installButtonTextView.setText(getResources().getString(R.string.creatordashboard_galleryinstall_label_install).toUpperCase(Locale.getDefault()));
        installButtonTextView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only apps with ID "-1" get the install dialog; for any other ID the button does
                // nothing.
                if (galleryApplication.getApplicationID().equals("-1")) {
                    final AlertDialog installAlertDialog = ZCBaseUtil.showAlertDialogWithPositiveAndNegativeButtons(GalleryAppMoreInfoActivity.this, "", getResources().getString(R.string.creatordashboard_galleryinstall_message_doyouwanttoinstallthisapp), getResources().getString(R.string.creatordashboard_galleryinstall_label_install));
                    Button positiveButton = (Button) ZCBaseUtil.getAlertDialogButton(installAlertDialog, DialogInterface.BUTTON_POSITIVE);
                    positiveButton.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            Intent intent = new Intent();
                            // Returns the app under TO_INSTALL_APP with RESULT_OK; the dialog is
                            // dismissed before finish, and the zero transition removes the exit
                            // animation.
                            intent.putExtra("TO_INSTALL_APP", galleryApplication);
                            setResult(Activity.RESULT_OK, intent);

                            installAlertDialog.dismiss();

                            finish();
                            overridePendingTransition(0, 0);

                        }
                    });
                    Button negativeButton = (Button) ZCBaseUtil.getAlertDialogButton(installAlertDialog, DialogInterface.BUTTON_NEGATIVE);
                    negativeButton.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            installAlertDialog.dismiss();
                        }
                    });
                }
            }
        });


        //Add extra description details in the ScrollView of this activity's main view layout
        List<ZCGalleryApplication.AppInfo> infoList = galleryApplication.getInfoList();
        // No info list means no extra blocks; otherwise each block gets 15dp side margins and 22dp
        // below, so 45px and 66px at density 3.0, with results cut down to int.
        if (infoList != null) {
            float densityFactor = getResources().getDisplayMetrics().density;
            for (int i = 0; i < infoList.size(); i++) {
                ZCGalleryApplication.AppInfo applicationInfo = infoList.get(i);
                View view = getViewForAppExtraDescriptionInfo(applicationInfo.getIconName(), applicationInfo.getTitle(), applicationInfo.getDescription());
                LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                int marginLeftRightValue = (int) (15 * densityFactor);
                int marginBottomValue = (int) (22 * densityFactor);
                params.setMargins(marginLeftRightValue, 0, marginLeftRightValue, marginBottomValue);
                view.setLayoutParams(params);
                mainLayout.addView(view);
            }
        }
    }


    private View getViewForAppExtraDescriptionInfo(String unicodeValueForIcon, String titleString, String descriptionString) {

        float densityFactor = getResources().getDisplayMetrics().density;
        ZCCustomTextView mainIconTextView = new ZCCustomTextView(this, null);
        mainIconTextView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 20);
        mainIconTextView.setTextColor(Color.BLACK);
        // A new typeface is created from the icon font for every block.
        mainIconTextView.setTypeface(Typeface.createFromAsset(getAssets(), "zc-app-brand-icons.ttf"));
        // Uses the item's own icon resource name (hyphens as underscores), or this fixed one when
        // none is given or no resource has that name.
        String oldUnicodeConvertedStringValue = unicodeValueForIcon != null ? unicodeValueForIcon.replace("-", "_") : "zc_ab_approval1";
        int resId = getResources().getIdentifier(oldUnicodeConvertedStringValue, "string", getPackageName());
        if (resId == 0) {
            resId = getResources().getIdentifier("zc_ab_approval1", "string", getPackageName());
        }
        // If even the fixed name has no resource, the icon view stays empty at 20dip; if reading
        // the resource throws, an empty string is shown instead.
        if (resId != 0) {
            String iconStr = null;
            try {
                iconStr = getResources().getString(resId);
            } catch (Exception e) {
                iconStr = "";
                e.printStackTrace();
            }

            // The one-argument setTextSize uses scaled pixels, so the glyph ends up at 30sp and
            // replaces the 20dip set above.
            mainIconTextView.setTextSize(30);
            mainIconTextView.setText(iconStr);

        }


        ZCCustomTextView itemTitleTextView = new ZCCustomTextView(GalleryAppMoreInfoActivity.this, null);
        itemTitleTextView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
        itemTitleTextView.setTextColor(Color.BLACK);
        // Applied after the size and color calls, so the style's own text size and color override
        // the values set just before.
        itemTitleTextView.setTextAppearance(this, android.R.style.TextAppearance_Medium);
        itemTitleTextView.setText(titleString);

        ZCCustomTextView itemDescriptionTextView = new ZCCustomTextView(GalleryAppMoreInfoActivity.this, null);
        // 13sp, because the one-argument setTextSize uses scaled pixels.
        itemDescriptionTextView.setTextSize(13);
        itemDescriptionTextView.setTextColor(getResources().getColor(R.color.eightyseven_percent_black));
        itemDescriptionTextView.setText(descriptionString);
        LinearLayout.LayoutParams descriptionParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        // A 12dp gap above the description, so 36px at density 3.0.
        int paddingValue = (int) (12 * densityFactor);
        descriptionParams.topMargin = paddingValue;
        itemDescriptionTextView.setLayoutParams(descriptionParams);

        // Horizontal row: the icon glyph, with the title beside it and both centred vertically.
        LinearLayout iconAndTitleLayout = new LinearLayout(this);
        iconAndTitleLayout.setGravity(android.view.Gravity.CENTER_VERTICAL);
        iconAndTitleLayout.setOrientation(LinearLayout.HORIZONTAL);
        iconAndTitleLayout.addView(mainIconTextView);
        iconAndTitleLayout.addView(itemTitleTextView);

        // Vertical block: the icon-and-title row, with the description below it.
        LinearLayout mainLayout = new LinearLayout(this);
        mainLayout.setOrientation(LinearLayout.VERTICAL);
        mainLayout.addView(iconAndTitleLayout);
        mainLayout.addView(itemDescriptionTextView);

        return mainLayout;
    }


    /**
     * Expects the toolbar to contain the back/cancel layout and its text view; the text shows the
     * close icon glyph, and a tap runs onBackPressed.
     */
    public void setListenerForToolbarButtons(Toolbar mToolbar) {
        RelativeLayout backCancelButton = mToolbar.findViewById(R.id.backCancelActionLayout);
        ZCCustomTextView backCancelTextView = mToolbar.findViewById(R.id.backCancelActionTextView);
        backCancelTextView.setText(getResources().getString(R.string.icon_close));
        backCancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackPressed();
            }
        });
    }

    @Override
    protected void onToggleOfflineAndOnlineMode(boolean isOfflineMode, boolean isNetworkAvailable) {

    }
}
