/*
 * Binds a list of gallery applications to list rows that show an icon glyph, a name, a short
 * description and an install-or-open label. getView reuses rows through a ViewHolder kept in each
 * view's tag. Child lookup, progress tint and the icon typeface are set up only when a row is
 * inflated, and item data is bound again on every call. Tapping the label of an app whose ID is
 * "-1" opens a confirmation dialog. Confirming it returns the app under TO_INSTALL_APP with
 * RESULT_OK and finishes the hosting activity, and the stop control puts its row back to the
 * install state.
 */
package com.zoho.creator.a;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.LayerDrawable;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.RelativeLayout;

import androidx.appcompat.app.AlertDialog;

import com.zoho.creator.framework.model.ZCApplication;
import com.zoho.creator.framework.model.ZCGalleryApplication;
import com.zoho.creator.framework.utils.ZOHOCreator;
import com.zoho.creator.ui.base.CustomProgressBar;
import com.zoho.creator.ui.base.ZCBaseUtil;
import com.zoho.creator.ui.base.ZCCustomTextView;

import java.util.ArrayList;
import java.util.List;

public class GalleryAppListArrayAdapter extends ArrayAdapter<ZCGalleryApplication> {

    private Activity activity;
    private List<ZCGalleryApplication> galleryApps;

    private Typeface appIconTypeFace;

    private LayoutInflater inflater;

    private String categoryName;
    private List<ZCGalleryApplication> galleryAppPublishedApps = new ArrayList<>();



    public GalleryAppListArrayAdapter(Activity activity, String categoryName, List<ZCGalleryApplication> galleryApps) {
        // The same list goes to ArrayAdapter and into galleryApps; getCount and getView read
        // galleryApps directly, not the adapter's own item methods.
        super(activity, 0, galleryApps);
        this.activity = activity;
        this.galleryApps = galleryApps;
        inflater = (LayoutInflater) this.activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // The icon font is loaded once per adapter, not once per row; every inflated row's icon
        // view uses this typeface.
        appIconTypeFace = Typeface.createFromAsset(this.activity.getAssets(), "zc-app-brand-icons.ttf");
        this.categoryName = categoryName;
    }

    @Override
    public int getCount() {
        return galleryApps.size();
    }

    @Override
    public View getView(final int position, View view, ViewGroup parent) {
        ViewHolder viewHolder = null;

        // A row is inflated and set up only when there is no view to reuse; passing a null root
        // means the list supplies no layout params at inflate time.
        if (view == null) {
            viewHolder = new ViewHolder();
            view = inflater.inflate(R.layout.layout_for_gallery_apps_list_view_item, null, false);

            viewHolder.appIconTextView = view.findViewById(R.id.gallery_Apps_App_Icon_TextView);
            viewHolder.appNameTextView = view.findViewById(R.id.gallery_Apps_App_Name_TextView);
            viewHolder.appDescriptionTextView = view.findViewById(R.id.gallery_Apps_App_Description_TextView);
            viewHolder.appInstallationInfoTextView = view.findViewById(R.id.gallery_Apps_App_Installation_Info_TextView);
            viewHolder.appInstallationInfoTextView = view.findViewById(R.id.gallery_Apps_App_Installation_Info_TextView);

            viewHolder.appInstallCustomProgressbar = view.findViewById(R.id.gallery_Apps_App_Installation_Custom_ProgressBar);
            viewHolder.appInstallStopImageView = view.findViewById(R.id.gallery_Apps_App_Installation_Stop_ImageView);

            viewHolder.appInstallStopLayout = view.findViewById(R.id.gallery_Apps_App_Installation_Stop_Layout);

            viewHolder.appInstallStopImageView.setTextColor(Color.parseColor("#868686"));

            //Progressbar tint changes
            Drawable progressDrawable = viewHolder.appInstallCustomProgressbar.getProgressDrawable();
            // Tint is applied only when the progress drawable is layered (the instanceof check
            // also rejects null); the primary and secondary layers are found by the platform IDs,
            // and each one is tinted only if it exists.
            if (progressDrawable != null && progressDrawable instanceof LayerDrawable) {
                LayerDrawable layerDrawable = (LayerDrawable) progressDrawable;
                Drawable progressDr = layerDrawable.findDrawableByLayerId(android.R.id.progress);
                Drawable secondProgressDr = layerDrawable.findDrawableByLayerId(android.R.id.secondaryProgress);

                if (progressDr != null) {
                    progressDr.setColorFilter(Color.parseColor("#0F9083"), PorterDuff.Mode.SRC_ATOP);
                }

                if (secondProgressDr != null) {
                    secondProgressDr.setColorFilter(Color.parseColor("#BDE4E1"), PorterDuff.Mode.SRC_ATOP);
                }
            }



            viewHolder.appIconTextView.setTypeface(appIconTypeFace);

            // Keeping the holder in the tag lets the else branch skip every findViewById call for
            // reused rows.
            view.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) view.getTag();
        }

        // A reused row may still show the progress bar or the stop control from an earlier item,
        // so both are hidden before binding.
        viewHolder.appInstallCustomProgressbar.setVisibility(View.GONE);
        viewHolder.appInstallStopLayout.setVisibility(View.GONE);

        ZCGalleryApplication currApp = galleryApps.get(position);
        viewHolder.appNameTextView.setText(currApp.getAppName());
        viewHolder.appDescriptionTextView.setText(currApp.getShortDescription());


		// An application ID of "-1" shows the install label and any other ID shows open; the ID
		// must not be null here.
		if(currApp.getApplicationID().equals("-1")) {
			viewHolder.appInstallationInfoTextView.setText(activity.getResources().getString(R.string.creatordashboard_galleryinstall_label_install));
		}
		else {
			viewHolder.appInstallationInfoTextView.setText(activity.getResources().getString(R.string.creatordashboard_galleryinstall_label_open));
		}

        String appIconForegroundColor = currApp.requireAppIconForegroundColor(activity);
        viewHolder.appIconTextView.setTextColor(Color.parseColor(appIconForegroundColor));

        // The icon value is used as a string resource name after hyphens become underscores, so a
        // value "ab-cd" is looked up as "ab_cd"; getIdentifier returns 0 when no such resource
        // exists.
        String oldUnicodeConvertedStringValue = currApp.getAppIconValue();
        String iconStr = oldUnicodeConvertedStringValue.replace("-", "_");
        int resId = activity.getResources().getIdentifier(iconStr, "string", activity.getPackageName());
        boolean isResTextNull = false;
        // If the resource is found and read, its text is shown as the glyph at 50dip; if it is
        // missing or reading it throws, isResTextNull sends the row to the fallback below.
        if (resId != 0) {
            String iconStrMain = null;
            try {
                iconStrMain = activity.getResources().getString(resId);
            } catch (Exception e) {
                isResTextNull = true;
                e.printStackTrace();
            }
            if (!isResTextNull) {
                try {
                    viewHolder.appIconTextView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 50);
                    viewHolder.appIconTextView.setText(iconStrMain);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        } else {
            isResTextNull = true;
        }

        // Fallback: the underscore form of the icon value itself is shown as plain text at the
        // smaller 18dip size.
        if (isResTextNull) {
            viewHolder.appIconTextView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 18);
            viewHolder.appIconTextView.setText(iconStr);

        }

        // Mutates a private copy of the drawable loaded from resources and uses that copy as the
        // background, so other rows keep their own color.
        LayerDrawable layerDrawable = (LayerDrawable) activity.getResources().getDrawable(R.drawable.round_corner_app_icon).mutate();
        // The cast expects the layer with id shape_app_icon to be a GradientDrawable.
        GradientDrawable gradientDrawable = (GradientDrawable) layerDrawable.findDrawableByLayerId(R.id.shape_app_icon);

        int intThemeColor = currApp.getThemeColor();
        int appIconThemeColor = ZCBaseUtil.getThemeColor(intThemeColor, activity, true);
        // Theme value 1 uses a fixed flat color resource; appIconThemeColor is computed for every
        // row but used only when the value isn't 1.
        if (intThemeColor == 1) {
            gradientDrawable.setColor(activity.getResources().getColor(R.color.theme_color_one_flat_layout));
        } else {

            gradientDrawable.setColor(appIconThemeColor);
        }
        viewHolder.appIconTextView.setBackground(layerDrawable);

        viewHolder.appInstallCustomProgressbar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                //DO-NOTHING-HERE
            }
        });

        // A final copy lets the anonymous click listeners reach this row's views.
        final ViewHolder rowViewHolder = viewHolder;

        // The listener is replaced on every bind, so it reads the current position and not the
        // item the row showed before it was reused.
        viewHolder.appInstallationInfoTextView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // The cast relies on each gallery item also being a ZCApplication.
                final ZCApplication zcApplication = (ZCApplication) galleryApps.get(position);
                if (zcApplication == null || rowViewHolder == null) {
                    return;
                }
				// Only apps with ID "-1" respond; for any other ID the tap does nothing.
				if(zcApplication.getApplicationID().equals("-1")){
					final AlertDialog installAlertDialog = ZCBaseUtil.showAlertDialogWithPositiveAndNegativeButtons(activity, "", activity.getResources().getString(R.string.creatordashboard_galleryinstall_message_doyouwanttoinstallthisapp), activity.getResources().getString(R.string.creatordashboard_galleryinstall_label_install));
					Button positiveButton = (Button) ZCBaseUtil.getAlertDialogButton(installAlertDialog, DialogInterface.BUTTON_POSITIVE);
					positiveButton.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							// Logs an analytics event when the install is confirmed.
							ZOHOCreator.INSTANCE.addJAnalyticsEvent(6007);

							Intent intent = new Intent();
							// The selected app goes back under TO_INSTALL_APP; the dialog is
							// dismissed before finish so its window isn't left on a finishing
							// activity, and the zero transition removes the exit animation.
							intent.putExtra("TO_INSTALL_APP", zcApplication);
							activity.setResult(Activity.RESULT_OK, intent);

							installAlertDialog.dismiss();

							activity.finish();
							activity.overridePendingTransition(0, 0);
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

        // Resets only this row's views to the install state; the data isn't touched, so the next
        // bind shows whatever the item holds.
        viewHolder.appInstallStopImageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                rowViewHolder.appInstallationInfoTextView.setText(activity.getResources().getString(R.string.creatordashboard_galleryinstall_label_install));
                rowViewHolder.appInstallCustomProgressbar.setVisibility(View.GONE);
                rowViewHolder.appInstallStopLayout.setVisibility(View.GONE);
            }
        });

        return view;
    }


    /**
     * Holds one row's child views; created when the row is inflated and read back from the tag
     * when the row is reused.
     */
    class ViewHolder {

        private ZCCustomTextView appIconTextView;
        private ZCCustomTextView appNameTextView;
        private ZCCustomTextView appDescriptionTextView;

        private ZCCustomTextView appInstallationInfoTextView;

        private CustomProgressBar appInstallCustomProgressbar;
        public ZCCustomTextView appInstallStopImageView;


        private RelativeLayout appInstallStopLayout;
    }

    /**
     * Returns the category given to the constructor; nothing else in the adapter reads it.
     */
    public String getCategoryName() {
        return this.categoryName;
    }

}
