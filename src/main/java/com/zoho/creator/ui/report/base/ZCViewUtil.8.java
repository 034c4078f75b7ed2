package com.zoho.creator.ui.report.base;
import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Point;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.RippleDrawable;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import androidx.core.content.ContextCompat;
import androidx.core.view.MenuItemCompat;
import androidx.fragment.app.FragmentActivity;
import com.zoho.creator.framework.model.ZCTheme;
import com.zoho.creator.framework.model.components.report.ZCAction;
import com.zoho.creator.framework.model.components.report.ZCActionType;
import com.zoho.creator.framework.model.components.report.ZCColumn;
import com.zoho.creator.framework.model.components.report.ZCCondition;
import com.zoho.creator.framework.model.components.report.type.ZCCalendarReport;
import com.zoho.creator.framework.model.components.report.type.ZCReport;
import com.zoho.creator.framework.utils.ZCOfflineUtil;
import com.zoho.creator.ui.base.ImageDownloadUtil;
import com.zoho.creator.ui.base.ZCBaseUtil;
import com.zoho.creator.ui.base.ZCBaseUtilKt;
import com.zoho.creator.ui.base.ZCCustomTextView;
import com.zoho.creator.ui.base.ZCFragment;
import com.zoho.creator.ui.base.theme.ContextExtensionsKt;
import com.zoho.creator.ui.report.base.actions.ui.export.ExportSettingBottomSheetFragment;

import java.io.File;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class ZCViewUtil  {

    public interface CompositeFieldSearchOptionSelectionHelper{
        void onRegularSearchSelected(ZCColumn column);
        void onSubfieldSearchSelected(ZCColumn column);
    }

    public interface PrintNetworkCallback
    {

	    public void showOrHideLoader(boolean show);
    }

    public interface OnPostSummaryFileDownloadActionsHelper
    {
	    boolean canExecuteOpenActionForMediaFileOnDownloadCompletion(String fieldName);
    }

    public static class ActionsListViewAdapter extends BaseAdapter
    {
        List<String> items = new ArrayList<>();
        List<ZCAction> actions = null;
        Context context;
    
        static class ViewHolder 
        {
	        ZCCustomTextView label;
            ZCCustomTextView notificationTextView;
        }

        ZCReport zcReport;

        float opacityHigh = 1f;
        
        private LayoutInflater mInflater;
        
        public ActionsListViewAdapter(Context context,List<String> items,boolean isMenu, ZCReport zcReport, List<ZCAction> actions)
        {
            // Cache the LayoutInflate to avoid asking for a new one each time.
            mInflater = LayoutInflater.from(context);
            this.items = items;
            this.context = context;
	        this.isMenu = isMenu;
            this.zcReport = zcReport;
            this.actions = actions;
	        // With layout type 1, opacityHigh is lowered to 0.5.
	        if(ZCTheme.INSTANCE.getLayoutType()==1) {
            	opacityHigh = 0.5f;
	        }
        }
        
        @Override
        public int getCount()
        {
            return items.size();
        }
        
        @Override
        public String getItem(int position)
        {
            return items.get(position);
        }

        @Override
        public long getItemId(int position)
        {
            return position;
        }
        
        boolean isMenu;
        @Override
        public View getView(int position, View convertView, ViewGroup parent) 
        {
            // A ViewHolder keeps references to children views to avoid unneccessary calls
            // to findViewById() on each row.
            
            String item = getItem(position);
            
            ViewHolder holder;
            
            // When convertView is not null, we can reuse it directly, there is no need
            // to re-inflate it. We only inflate a new View when the convertView supplied
            // by ListView is null.
            if (convertView == null) 
            {
                // Inflating with a null parent means the root's layout params from XML are
                // dropped. The row uses the ListView's default params.
                convertView = mInflater.inflate(R.layout.action_more_popup_row, null);
		
                // The ripple is set only when the row is first inflated. Recycled rows keep the
                // background they already had.
                convertView.setBackground(ZCBaseUtil.getRippleDrawableWithThemeColor(context, null, 0.3f));

                // Creates a ViewHolder and store references to the two children views
                // we want to bind data to.
                holder = new ViewHolder();
                holder.label = (ZCCustomTextView) convertView.findViewById(R.id.action_more_textview);
                holder.notificationTextView = (ZCCustomTextView) convertView.findViewById(R.id.textview_notification);
                // The badge keeps a fixed font size while the label follows font scaling.
                holder.notificationTextView.setIsFixedFontSize(true);
                holder.label.setIsFixedFontSize(false);

                convertView.setTag(holder);
            } 
            else 
            {
                // Get the ViewHolder back to get fast access to the TextViews.
                holder = (ViewHolder) convertView.getTag();
            }
            
            // Bind the data efficiently with the holder.
            holder.label.setText(item);
            
            if (actions != null)
            {
                // Each branch reads actions.get(position), so actions must be at least as long as
                // items. For these types the label ignores the item text passed in. The NOTIFY
                // label shows the opposite of the current state: "disable" while notifications are
                // on.
                if(actions.get(position).getType() == ZCActionType.NOTIFY)
                {
                    // zcReport is dereferenced here and in the branches below without a null
                    // check, yet it is null-checked before updateNotification. With a non-null
                    // actions list, a null report would already have failed at this point.
                    if(zcReport.isNotificationEnabled())
                    {
                        holder.label.setText(context.getResources().getString(R.string.recordlisting_pushnotification_label_disablepushnotification));
                    }
                    else
                        holder.label.setText(context.getResources().getString(R.string.recordlisting_pushnotification_label_enablepushnotification));
                }
                
	            else if(actions.get(position).getType() == ZCActionType.SEARCH && !zcReport.isLayoutsTagFound())
                {
                    holder.label.setText(context.getResources().getString(R.string.ui_label_search));
                }
	            
	            else if(actions.get(position).getType() == ZCActionType.GROUP_BY && !zcReport.isLayoutsTagFound())
	            {
		            holder.label.setText(context.getResources().getString(R.string.recordlisting_label_group));
	            }
	            
	            else if(actions.get(position).getType() == ZCActionType.FILTER && !zcReport.isLayoutsTagFound())
	            {
		            holder.label.setText(context.getResources().getString(R.string.recordlisting_label_filter));
	            }
	            
                else if(actions.get(position).getType() == ZCActionType.ADD && !zcReport.isLayoutsTagFound())
                {
                    holder.label.setText(context.getResources().getString(R.string.ui_label_addrecord));
                }
                
                else if((actions.get(position).getType() == ZCActionType.BULK_EDIT || actions.get(position).getType() == ZCActionType.EDIT) && !zcReport.isLayoutsTagFound())
                {
                    holder.label.setText(context.getResources().getString(R.string.ui_label_edit));
                }
                
                else if(actions.get(position).getType() == ZCActionType.DELETE && !zcReport.isLayoutsTagFound())
                {
                    holder.label.setText(context.getResources().getString(R.string.ui_label_delete));
                }
                
                else if(actions.get(position).getType() == ZCActionType.DUPLICATE && !zcReport.isLayoutsTagFound())
                {
                    holder.label.setText(context.getResources().getString(R.string.ui_label_duplicate));
                }

                else if(actions.get(position).getType() == ZCActionType.SAVE_OFFLINE)
                {
                    holder.label.setText(context.getResources().getString(R.string.downloadsoffline_label_saveoffline));
                }

                else if(actions.get(position).getType() == ZCActionType.GO_OFFLINE)
                {
                    holder.label.setText(context.getResources().getString(R.string.downloadsoffline_label_gooffline));
                }

                else if(actions.get(position).getType() == ZCActionType.REMOVE_OFFLINE)
                {
                    holder.label.setText(context.getResources().getString(R.string.downloadsoffline_label_removeoffline));
                }

                else if(actions.get(position).getType() == ZCActionType.GO_ONLINE)
                {
                    holder.label.setText(context.getResources().getString(R.string.downloadsoffline_label_goonline));
                }

                else if(actions.get(position).getType() == ZCActionType.PRINT)
                {
                    holder.label.setText(context.getResources().getString(R.string.ui_label_print));
                }
                else if(actions.get(position).getType() == ZCActionType.ENABLE_PUSH_NOTIFICATION)
                {
                    holder.label.setText(context.getResources().getString(R.string.recordlisting_pushnotification_label_enablepushnotification));
                }
                else if(actions.get(position).getType() == ZCActionType.DISABLE_PUSH_NOTIFICATION)
                {
                    holder.label.setText(context.getResources().getString(R.string.recordlisting_pushnotification_label_disablepushnotification));
                }
                else if(actions.get(position).getType() == ZCActionType.EXPORT)
                {
                    holder.label.setText(ZCViewUtil.getMessage(context, zcReport, R.string.ui_label_export));
                }
                else if(actions.get(position).getType() == ZCActionType.SEND_AS_LINK)
                {
                    holder.label.setText(context.getResources().getString(R.string.ui_label_copylink));
                }
                // The action type is stored as the tag so updateNotification can tell which row
                // the count belongs to. The count view is hidden first, so a recycled row never
                // shows a stale badge.
                holder.notificationTextView.setTag(actions.get(position).getType());
                holder.notificationTextView.setVisibility(View.GONE);
                if(zcReport!=null) {
                    ZCViewUtil.updateNotification(holder.notificationTextView, zcReport);
                }
            }
            else {
                holder.label.setTextColor(ContextCompat.getColor(context, R.color.report_popup_window_text_color));

                // This applies to calendar view rows only, where actions is null. The row whose
                // index matches the current calendar type's position in the allowed-views list
                // gets the theme text color. Every other row keeps the popup text color. The list
                // order must therefore match the order of items.
                if(zcReport instanceof ZCCalendarReport && position == ((ZCCalendarReport) zcReport).getAllowedCalendarViewsList().indexOf(((ZCCalendarReport) zcReport).getCalendarReportType())) {
                    holder.label.setTextColor(ZCBaseUtilKt.INSTANCE.getThemeTextColor(context));
                }
            }
            // Menu rows override the text size and padding on every bind, so recycled views stay
            // consistent. The padding is 15dp start, 12dp top, 5dp end and 12dp bottom.
            if(isMenu)
            {
                holder.label.setBackground(null);
                holder.label.setTextSize(TypedValue.COMPLEX_UNIT_PX, context.getResources().getDimension(R.dimen.record_navigation_menu_text_size));
                holder.label.setPaddingRelative(ZCBaseUtil.dp2px(15, context), ZCBaseUtil.dp2px(12, context), ZCBaseUtil.dp2px(5, context), ZCBaseUtil.dp2px(12, context));
            }
            
            return convertView;
        }
    }

    public static class AsyncDrawable extends BitmapDrawable {
        /**
         * The task is held weakly so the drawable does not keep a finished or abandoned download
         * alive. getBitmapWorkerTask may return null once the task has been collected.
         */
        private final WeakReference<ImageDownloadUtil.AsyncTaskInterface> bitmapWorkerTaskReference;

        public AsyncDrawable(Resources res, Bitmap bitmap,
                             ImageDownloadUtil.AsyncTaskInterface bitmapWorkerTask) {
            super(res, bitmap);
            bitmapWorkerTaskReference =
                    new WeakReference<ImageDownloadUtil.AsyncTaskInterface>(bitmapWorkerTask);
        }

        public ImageDownloadUtil.AsyncTaskInterface getBitmapWorkerTask() {
            return bitmapWorkerTaskReference.get();
        }
    }

    public static void setNavMenuLayoutForReportAction(Context context, ZCActionType type, MenuItem actionMenuItem, int notificationCount, View.OnClickListener onClickListener)
    {
        // The action view is replaced on every call, so earlier listeners and badge state on this
        // item are discarded.
        MenuItemCompat.setActionView(actionMenuItem, R.layout.layout_for_menu_icon);
        RelativeLayout navDrawerLayout = (RelativeLayout) MenuItemCompat.getActionView(actionMenuItem);
        Resources resources = context.getResources();
        // The clickable area is one toolbar height wide and fills the height of the toolbar.
        navDrawerLayout.setLayoutParams(new ViewGroup.LayoutParams((int) resources.getDimension(R.dimen.toolbar_height), ViewGroup.LayoutParams.MATCH_PARENT));
        navDrawerLayout.setOnClickListener(onClickListener);

        Drawable drawable = getCircleSelector(ContextCompat.getColor(context, R.color.white_ripple_color),false,null);
        // A ripple radius is set only when the selector is a RippleDrawable. Any other drawable is
        // used as is.
        if (drawable instanceof RippleDrawable) {
            ((RippleDrawable) drawable).setRadius(ZCBaseUtil.dp2px(24, context));
        }
        navDrawerLayout.setBackground(drawable);

        ZCCustomTextView iconTextView = (ZCCustomTextView) navDrawerLayout.findViewById(R.id.actionbar_menu_image);
        iconTextView.setText(getStringForActionType(type,context));
        iconTextView.setTextColor(Color.WHITE);
        iconTextView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 18f);
        ZCCustomTextView notificationTextView = (ZCCustomTextView) navDrawerLayout.findViewById(R.id.actionbar_notifcation_textview);
        // Counts of zero or below hide the badge entirely.
        if (notificationCount > 0){
            notificationTextView.setIsFixedFontSize(true);
            notificationTextView.setTextColor(getAppThemeColor(context));
            notificationTextView.setText(String.valueOf(notificationCount));
            ((GradientDrawable) notificationTextView.getBackground()).setColor(Color.WHITE);
            RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) notificationTextView.getLayoutParams();
            layoutParams.topMargin = ZCBaseUtil.dp2px(7,context);
            layoutParams.rightMargin = ZCBaseUtil.dp2px(9,context);
            notificationTextView.setLayoutParams(layoutParams);
            notificationTextView.setVisibility(View.VISIBLE);
        }
        else {
            notificationTextView.setVisibility(View.GONE);
        }
    }

    public static void showEmailOnClickOptions(Context context, View emailView, String field_name) {
        final Resources resources = context.getResources();
        final View view_to_click = emailView;

        final List<String> menuOptions = new ArrayList<>();
        menuOptions.add(resources.getString(R.string.recordlisting_action_chooserdialog_label_sendmail));
        menuOptions.add(resources.getString(R.string.ui_label_copy));
        menuOptions.add(resources.getString(R.string.mapview_label_share));
        menuOptions.add(resources.getString(R.string.ui_label_addtocontacts));

        if (ZCBaseUtil.isZiaSearchEnabled()) {
            menuOptions.add(resources.getString(R.string.ziasearch_searchacrossapps));
        }

        final Context popup_context = context;

        ListPopUpWindow.Builder builder = new ListPopUpWindow.Builder();
        builder.setBackgroundColor(ContextCompat.getColor(context, R.color.comment_action_popup_background_color));

        final ListPopUpWindow popupWindow = new ListPopUpWindow(context,menuOptions,builder);

        popupWindow.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int index, long id) {
                // The popup is dismissed before the action runs, so the chosen intent or toast is
                // not covered by it.
                popupWindow.dismiss();

                String item = menuOptions.get(index);

                // Items are matched by their localized label text, so two options with the same
                // translation would resolve to the first branch.
                if (item.equals(resources.getString(R.string.recordlisting_action_chooserdialog_label_sendmail)))
                {
                    ZCBaseUtil.startSendMailIntent(popup_context,"", field_name,"");

                }
                else if(item.equals(resources.getString(R.string.ui_label_copy)))
                {
                    ZCBaseUtil.copyContentToClipboard(popup_context, field_name, resources.getString(R.string.common_clipboardcopy_toastmsg));
                }
                else if(item.equals(resources.getString(R.string.mapview_label_share)))
                {
                    ZCBaseUtil.shareText(popup_context, field_name);
                }
                else if(item.equals(resources.getString(R.string.ui_label_addtocontacts)))
                {
                    ZCBaseUtil.startAddToContactsIntent(popup_context, field_name, "");
                }
                else if(item.equals(resources.getString(R.string.ziasearch_searchacrossapps))) {
                    if(ZCBaseUtil.assertZiaSearchAppInstallation()){
                        ZCBaseUtil.doZiaSearch(field_name);
                    }
                }
            }
        });

        int[] location= new int[2];
        view_to_click.getLocationInWindow(location);

        Point point = ZCBaseUtil.getDeviceSize(popup_context);

        int popup_height = popupWindow.getPopupHeight();
        int vertical_offset = 0;
        // If the popup would extend below the navigation bar, it opens above the view. Its top is
        // clamped at the status bar height so it never goes under it.
        if(location[1] + popup_height > point.y - ZCBaseUtil.getNavigationBarHeight(popup_context))
        {
            // Show the popup window at top
            vertical_offset = ZCBaseUtil.dp2px(8, context) - view_to_click.getPaddingTop();
            popupWindow.showAtLocation(view_to_click, Gravity.NO_GRAVITY, location[0], Math.max(ZCBaseUtil.getStatusBarHeight(popup_context), location[1] - popup_height - vertical_offset));
        }
        else
        {
            vertical_offset = ZCBaseUtil.dp2px(8, context) - view_to_click.getPaddingBottom();
            popupWindow.showAtLocation(view_to_click, Gravity.NO_GRAVITY, location[0], location[1] + view_to_click.getHeight() + vertical_offset);
        }

    }

    public static boolean canShowZiaSearchInReport(ZCReport zcReport){
        // Zia search is offered only when it is allowed for the report, at least one search is
        // counted, and a column holds a value-based search condition.
        if (zcReport!=null && ZCReportUIUtil.INSTANCE.isZiaSearchAllowed(zcReport) && getSearchCount(zcReport)>0)
        {
            List<ZCColumn> columns_list = zcReport.getColumns();
            for(ZCColumn column : columns_list)
            {
                ZCCondition condition = column.getCondition();
                if(condition!=null && ZCCondition.Companion.isSearchValueBasedCondition(condition.getOperator()))
                    return true;
            }
        }

        return false;
    }

    public static Drawable getZiaSearchButtonRipple(Context extensionContext, View ziaSearchView){
        Drawable buttonBackgroundWithRipple = null;
        // In dark mode a mutated copy of the button background is tinted with the primary color.
        // mutate keeps the tint from affecting other users of the shared drawable.
        if (ZCBaseUtilKt.INSTANCE.isDarkModeApplied(extensionContext)) {
            GradientDrawable zia_button_drawable = (GradientDrawable) ContextCompat.getDrawable(extensionContext, R.drawable.zia_search_button_bg).mutate();
            zia_button_drawable.setTint(ContextExtensionsKt.getZCAndroidTheme(extensionContext).getColorPrimary());
            buttonBackgroundWithRipple = zia_button_drawable;
        } else {
            buttonBackgroundWithRipple = ziaSearchView.getBackground();
        }
        return getRoundedSelector(extensionContext.getResources().getColor(R.color.zia_search_button_ripple), (int) extensionContext.getResources().getDimension(R.dimen.zia_search_button_corner_radius), buttonBackgroundWithRipple);
    }

    public static View getZiaSearchFooterView(Context extensionContext, final ZCReport zcReport) {
        FrameLayout footerContainer = new FrameLayout(extensionContext);
        // Setting a null listener leaves the container not clickable.
        footerContainer.setOnClickListener(null);
        View ziaFooterView = LayoutInflater.from(extensionContext).inflate(R.layout.zia_search_button_layout, footerContainer, false);
        if (ziaFooterView instanceof TextView) {
            ((TextView) ziaFooterView).setTextColor(ZCBaseUtilKt.INSTANCE.getThemeTextColor(extensionContext));
        }
        ziaFooterView.setBackground(getZiaSearchButtonRipple(extensionContext, ziaFooterView));
        ziaFooterView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                doZiaSearch(zcReport);
            }
        });
        footerContainer.addView(ziaFooterView);

        // The cast is valid because the view was inflated against a FrameLayout parent and then
        // added to it.
        FrameLayout.LayoutParams ziaFooterLayoutParams = (FrameLayout.LayoutParams) ziaFooterView.getLayoutParams();
        ziaFooterLayoutParams.gravity = Gravity.CENTER;

        return footerContainer;
    }

    public static void updateUserSpecificReportPreference(Context context, String key, int value)
    {
        // This file is shared by all user report preferences. commit writes synchronously and
        // blocks the calling thread until the write finishes.
        SharedPreferences sharedPreferences = context.getSharedPreferences("COMPONENT_USER_PREFERENCES",Activity.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putInt(key, value);
        editor.commit();
    }

    public static int getMapTypePreference(Context context, int defaultValue)
    {
        // This reads the same preferences file that updateUserSpecificReportPreference writes,
        // under the key "MapType".
        int value=context.getSharedPreferences("COMPONENT_USER_PREFERENCES",Activity.MODE_PRIVATE).getInt("MapType",defaultValue);
        return value;
    }


    public static List<String> getFileUploadUrlForSubFormImageValueForOfflineFlow(String subFormString)
    {
        // A null or empty input returns null, not an empty list. A parsed string with no image
        // tags returns an empty list. Callers must handle both results.
        if(subFormString == null || subFormString.isEmpty())
            return null;
        // Only the map values are read; keys are ignored. Every value is used as a String, so a
        // null row value would throw on contains.
        Map<?,String> rowValuesMap = ZCOfflineUtil.INSTANCE.parseSubFormValueFromDBForReport(subFormString);

        List<String> finalImgList = new ArrayList<>();

        for(String rowValue:rowValuesMap.values()) {
            if(rowValue.contains("<img src = \"") || rowValue.contains("<img src=\"")) {
                int start = rowValue.indexOf("<img src");
                while (start != -1 && start < rowValue.length()) {
                    // The scan starts at the first "<img src" and takes the text between the next
                    // pair of double quotes as the URL. The condition above accepts only "<img src
                    // = \"" or "<img src=\"", but each later match of "<img src" is assumed to be
                    // followed by a quoted value. If a closing quote is absent, endInd is -1 and
                    // substring throws.
                    int startInd = rowValue.indexOf("\"", start) + 1;
                    int endInd = rowValue.indexOf("\"", startInd);
                    finalImgList.add(rowValue.substring(startInd, endInd));
                    // The search resumes from the closing quote of the URL just taken, so each tag
                    // is read once. The loop ends when indexOf returns -1.
                    start = rowValue.indexOf("<img src", endInd);
                }
            }
        }
        return finalImgList;
    }

    public static File getExternalStorageDirForStoringFiles(Context context)
    {
        // This can return null when external storage is unavailable.
        File publicAppDirectory = context.getExternalFilesDir(null);
        return publicAppDirectory;
    }

    public static boolean isFromBulkSubmissionListView() {
        return false;
    }

    private static void openExportBottomSheet(List<String> selectedFieldsList, Activity activity, ZCFragment zcFragment, ZCReport mReport) {
        ExportSettingBottomSheetFragment exportSettingBottomSheetFragment = new ExportSettingBottomSheetFragment(mReport, selectedFieldsList);
        exportSettingBottomSheetFragment.setZcFragment(zcFragment);
        Bundle bundle=new Bundle();
        bundle.putInt("screen",1001);
        bundle.putBoolean("isInit",true);
        exportSettingBottomSheetFragment.setArguments(bundle);
        // The cast requires that the activity is a FragmentActivity.
        exportSettingBottomSheetFragment.show(((FragmentActivity) activity).getSupportFragmentManager(), "exportBottomSheet");
    }

}
