package com.zoho.creator.ui.report.base;
import android.app.Activity;
import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.RippleDrawable;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.URLSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.DialogFragment;
import androidx.recyclerview.widget.RecyclerView;
import com.zoho.creator.framework.interfaces.ZCRecordsDBHelper;
import com.zoho.creator.framework.model.components.form.ZCFieldType;
import com.zoho.creator.framework.model.components.form.ZCSubField;
import com.zoho.creator.framework.model.components.report.ZCColumn;
import com.zoho.creator.framework.model.components.report.ZCCondition;
import com.zoho.creator.framework.model.components.report.type.ZCReport;
import com.zoho.creator.framework.utils.ZOHOCreator;
import com.zoho.creator.ui.base.TypefaceManager;
import com.zoho.creator.ui.base.ZCBaseUtil;
import com.zoho.creator.ui.base.ZCCustomTextStyle;
import com.zoho.creator.ui.base.ZCCustomTextView;
import com.zoho.creator.ui.report.base.actions.ui.MultiSearchAdapter;
import com.zoho.creator.ui.report.base.utils.URLSpanNoUnderline;
import com.zoho.creator.zml.android.util.Tooltip;
import java.util.ArrayList;
import java.util.List;

public class ZCViewUtil {

    public static final boolean IS_ABOVE_LOLLIPOP;

    public interface CompositeFieldSearchOptionSelectionHelper {
        void onRegularSearchSelected(ZCColumn column);
        void onSubfieldSearchSelected(ZCColumn column);
    }

    public static void stripUnderlines(TextView textView) {
        // Works on a copy of the text. Each URLSpan is swapped for a non-underlined span over the
        // same range, and the result is then set back on the view.
        Spannable s = new SpannableString(textView.getText());
        URLSpan[] spans = s.getSpans(0, s.length(), URLSpan.class);
        for (URLSpan span : spans) {
            int start = s.getSpanStart(span);
            int end = s.getSpanEnd(span);
            s.removeSpan(span);
            span = new URLSpanNoUnderline(span.getURL(), false);
            s.setSpan(span, start, end, 0);
        }
        textView.setText(s);
    }

    //SubField

    public static boolean isSubfieldSearchEnabled(ZCColumn column) {
        return column !=null && column.isSubfieldSearchEnabled();
    }

    /**
     * True only when sub-field search is enabled and at least one sub-column has a condition.
     */
    public static boolean isSubFieldsHasCondition(ZCColumn column) {
        if (isSubfieldSearchEnabled(column)) {
            for (ZCColumn zcColumn: column.getSubColumns()) {
                if (zcColumn.getCondition() != null) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * Builds the list of columns offered for search: only columns shown in quick or detail view,
     * minus text-typed formula and barcode columns, and minus latitude and longitude sub-columns.
     * Returns an empty list for a null report.
     */
    public static List<ZCColumn> getSearchColumns(ZCReport report) {
        if (report == null) {
            return new ArrayList<>();
        }
        // Works on the report's copied column list, so removing entries here leaves the report's
        // own column list untouched.
        List<ZCColumn> searchColumns = report.getCopiedColumnsList();
        for (int i = 0; i < searchColumns.size(); i++) {
            ZCColumn column = searchColumns.get(i);
            if (!column.isInQuickView() && !column.isInDetailView()) {
                // Removing at i shifts the next column into slot i, so i is decremented to keep
                // the loop from skipping it. Example: with columns [A, B, C] and A removed, B
                // moves to slot 0 and is checked next.
                searchColumns.remove(i);
                i--;
                continue;
            }
            // Formula and barcode columns whose expression type is "TEXT" are left out of the
            // search columns.
            if ((column.getType() == ZCFieldType.FORMULA || column.getType() == ZCFieldType.BARCODE) && "TEXT".equals(column.getFormulaExpressionType())) {
                searchColumns.remove(i);
                i--;
                continue;
            }

            if (column.getCondition() != null) {
                // Each condition is replaced by a copy so that edits made in the search UI do not
                // write through to the condition objects held elsewhere.
                column.setCondition(ZCViewUtil.getCopiedZCCondition(column.getCondition()));
            }

            if (ZCViewUtil.isSubfieldSearchEnabled(column)) {
                for (int j = 0; j < column.getSubColumns().size(); j++) {
                    ZCColumn subColumn = column.getSubColumns().get(j);
                    if ((ZCSubField.ZCSubFieldType.LATITUDE.equals(subColumn.getSubFieldType())) || (ZCSubField.ZCSubFieldType.LONGITUDE.equals(subColumn.getSubFieldType()))) {
                        // Removing the sub-column shifts the next one into slot j, so j is
                        // decremented to revisit that slot. The condition copy below still runs on
                        // the removed subColumn, which is harmless because it is no longer in the
                        // list.
                        column.getSubColumns().remove(j);
                        j--;
                    }
                    if (subColumn.getCondition() != null) {
                        subColumn.setCondition(ZCViewUtil.getCopiedZCCondition(subColumn.getCondition()));
                    }
                }
            }
        }
        return searchColumns;
    }

    public static boolean isSearchHistoryAvailable(ZCReport report) {
        ZCRecordsDBHelper dbHelper = ZOHOCreator.INSTANCE.getRecordDBHelper();
        // History counts as available only with a report, a database helper and at least one
        // stored search-filter entry for this app, owner and component.
        if (report == null || dbHelper == null || dbHelper.getSearchFilterHistoryInTable(report.getAppLinkName(), report.getAppOwner(), report.getComponentLinkName()).size() <= 0) {
            return false;
        }
        return true;
    }

    /**
     * Returns null, with no dialog shown, when the helper or the column is null. The dialog closes
     * after either choice.
     */
    public static AlertDialog showCompositeFieldSearchOption(Context context, ZCColumn zcColumn, CompositeFieldSearchOptionSelectionHelper mHelper, DialogFragment tabletActionsFragment) {

        if (mHelper == null || zcColumn == null) {
            return null;
        }
        View optionsView = LayoutInflater.from(context).inflate(R.layout.multisearch_listview_withheader, null);
        ListView optionsListView = optionsView.findViewById(R.id.alert_listview);
        optionsListView.setPadding(0, ZCBaseUtil.dp2px(5, context), 0, ZCBaseUtil.dp2px(15, context));
        optionsListView.setClipToPadding(false);
        // IS_ABOVE_LOLLIPOP is declared without a shown initializer. Treat its value as set
        // outside this view.
        if (IS_ABOVE_LOLLIPOP) {
            optionsListView.setSelector(ZCViewUtil.getSelectorDrawableForRecordListing(null));
        }
        ZCCustomTextView headerTextView = optionsView.findViewById(R.id.title_textview);
        headerTextView.setText(context.getResources().getString(R.string.recordlisting_customsearch_compositefield_searchoption_alertmsg, zcColumn.getDisplayName()));
        List<String> optinonsList = new ArrayList<>();
        optinonsList.add(context.getResources().getString(R.string.recordlisting_customsearch_compositefield_searchoption_regularsearch));
        optinonsList.add(context.getResources().getString(R.string.recordlisting_customsearch_compositefield_searchoption_subfieldsearch));
        ArrayAdapter<String> optionsArrayAdapter = new ArrayAdapter<String>(context, R.layout.dialog_textview, R.id.dialog_list_textview, optinonsList);
        final AlertDialog.Builder optionsAlertBuilder = new AlertDialog.Builder(context);
        optionsAlertBuilder.setView(optionsView);
        // The dialog is shown before the adapter and the click listener are attached. Both are set
        // on the live ListView afterwards.
        AlertDialog optionsAlertDialog = optionsAlertBuilder.show();
        ZCBaseUtil.customizeTextInAlertDialog(optionsAlertDialog, context);
        optionsListView.setAdapter(optionsArrayAdapter);
        AlertDialog finalOptionsAlertDialog = optionsAlertDialog;
        optionsListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Position 0 is regular search and position 1 is sub-field search, matching the
                // order in which the options are added above.
                if (position == 0) {
                    mHelper.onRegularSearchSelected(zcColumn);
                    ZOHOCreator.INSTANCE.addJAnalyticsEvent(18004);
                } else if (position == 1) {
                    mHelper.onSubfieldSearchSelected(zcColumn);
                    ZOHOCreator.INSTANCE.addJAnalyticsEvent(18005);
                }
                finalOptionsAlertDialog.dismiss();

            }
        });
        return optionsAlertDialog;
    }

    /**
     * Writes one "name operator value" line per sub-column that has a condition and returns how
     * many were shown. Returns 0 when the layout, the column or its sub-columns are null.
     */
    public static int setSubfieldConditionsInLayout(Context context, LinearLayout subFieldLayout, ZCColumn zcColumn, CustomTypefaceSpan semiBoldSpan) {
        if (subFieldLayout == null || zcColumn == null || zcColumn.getSubColumns() == null) {
            return 0;
        }
        int visibleSubcolumnCount = 0;
        for (int i = 0; i < zcColumn.getSubColumns().size(); i++) {
            ZCColumn zcSubColumn = zcColumn.getSubColumns().get(i);
            if (zcSubColumn.getCondition() != null) {
                TextView subFieldsConditionTV;
                // Reuses TextView children by position and creates a new one only when slot
                // visibleSubcolumnCount has no TextView, so repeated calls (for example on rebind)
                // do not stack up views.
                View existingTextView = subFieldLayout.getChildAt(visibleSubcolumnCount);
                if (existingTextView instanceof TextView) {
                    subFieldsConditionTV = (TextView) existingTextView;
                } else {
                    subFieldsConditionTV = new ZCCustomTextView(context, null);
                    subFieldsConditionTV.setTextColor(ContextCompat.getColor(context, R.color.search_condition_textcolor));
                    subFieldsConditionTV.setTextSize(14);
                    LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                    subFieldsConditionTV.setMaxLines(1);
                    subFieldsConditionTV.setEllipsize(TextUtils.TruncateAt.END);
                    params.topMargin = ZCBaseUtil.dp2px(2, context);
                    subFieldLayout.addView(subFieldsConditionTV, visibleSubcolumnCount, params);
                }
                subFieldsConditionTV.setVisibility(View.VISIBLE);
                SpannableStringBuilder strBuilder = new SpannableStringBuilder();
                strBuilder.append(zcSubColumn.getDisplayName());
                // Builds the span lazily once and shares it across rows. Its text colour comes
                // from the activity theme, or black when the context is not an Activity.
                if(semiBoldSpan == null) {
                    int textColor = Color.BLACK;
                    if (context instanceof Activity) {
                        textColor = ZCBaseUtil.getThemeColor((Activity) context);
                    }
                    semiBoldSpan = new CustomTypefaceSpan(ZCCustomTextStyle.SEMI_BOLD.getName(), TypefaceManager.getInstance().getTypeface(context, ZCCustomTextStyle.SEMI_BOLD), textColor);
                }
                strBuilder.setSpan(semiBoldSpan, 0, strBuilder.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                strBuilder.append(" ");
                strBuilder.append(ZCViewUtil.getSearchValueWithOperator(context, zcSubColumn, true));
                subFieldsConditionTV.setMaxLines(1);
                subFieldsConditionTV.setText(strBuilder);
                visibleSubcolumnCount++;
            }
        }

        // Children past the conditions shown in this pass are left over from earlier calls. They
        // are hidden, not removed, so they can be reused next time.
        for (int j = visibleSubcolumnCount; j < subFieldLayout.getChildCount(); j++) {
            if (subFieldLayout.getChildAt(j) != null) {
                subFieldLayout.getChildAt(j).setVisibility(View.GONE);
            }
        }
        return visibleSubcolumnCount;
    }

    public static int getSubFieldSearchCount(ZCColumn zcColumn) {
        int searchCount = 0;
        if (zcColumn != null && zcColumn.getSubColumns() != null) {
            for (ZCColumn zcColumn1 : zcColumn.getSubColumns()) {
                if (zcColumn1.getCondition() != null) {
                    searchCount++;
                }
            }
        }
        return searchCount;
    }
    public static void showWalkThroughInfoForSubfieldSearchIfNeeded(Context context, final RecyclerView recyclerView, final ZCColumn zcColumn, final int viewPosition, final DialogFragment tabletActionsFragment) {
        // The tooltip is shown only for a valid adapter position and only while the onboarding
        // flag is still set. The flag is cleared once the tooltip has been shown.
        if (viewPosition >= 0 && isNeedToShowOnBoarding(context, "SHOW_ADD_MORE_SUBFIELDS_IN_SEARCH")) {
            //delay for adapter view holder getting available
            recyclerView.postDelayed(new Runnable() {
                @Override
                public void run() {
                    //get viewholder view
                    //get subfield condition text view and attach the tool tip view to it

                    RecyclerView.ViewHolder selectedViewHolder = recyclerView.findViewHolderForAdapterPosition(viewPosition);
                    ViewGroup subFieldCondition = null;
                    View selectedView = null;

                    if (selectedViewHolder instanceof MultiSearchAdapter.MultiSearchItemViewHolder) {
                        subFieldCondition = ((MultiSearchAdapter.MultiSearchItemViewHolder) selectedViewHolder).getSubfieldConditionListContainer();
                        selectedView = selectedViewHolder.itemView;
                    }

                    if (subFieldCondition != null && selectedView != null) {
                        WindowManager windowManager = null;
                        // In a tablet dialog the tooltip has to use the dialog window's
                        // WindowManager. If that dialog or its window is gone, the tooltip is
                        // skipped.
                        if(tabletActionsFragment != null){
                            if(tabletActionsFragment.getDialog() == null || tabletActionsFragment.getDialog().getWindow() == null){
                                return;
                            }
                            windowManager = tabletActionsFragment.getDialog().getWindow().getWindowManager();
                        }
                        final Tooltip tooltip = Tooltip.Companion.create(context)
                                .withMessage(context.getResources().getString(R.string.recordlisting_customsearch_subfieldsearch_walkthroughinfo))
                                .setMessageTypeface(TypefaceManager.getInstance().getTypeface(context, ZCCustomTextStyle.NORMAL));
                        tooltip.setTooltipColor(context.getResources().getColor(R.color.tooltip_default_color));
                        tooltip.setTextPadding(ZCBaseUtil.dp2px(10, context), ZCBaseUtil.dp2px(8, context), ZCBaseUtil.dp2px(10, context), ZCBaseUtil.dp2px(9, context));
                        tooltip.setTextColor(Color.WHITE);
                        tooltip.setTooltipElevation(ZCBaseUtil.dp2px(2, context));
                        tooltip.setTooltipArrowParams(ZCBaseUtil.dp2px(17, context), ZCBaseUtil.dp2px(9, context));
                        tooltip.setArrowRadius(ZCBaseUtil.dp2px(2, context));
                        tooltip.setCornerRadius(ZCBaseUtil.dp2px(5, context));
                        tooltip.setBackgroundTouchable(true);
                        tooltip.setMaxXOffset(ZCBaseUtil.dp2px(12, context));
                        tooltip.setyOffset(ZCBaseUtil.dp2px(2, context));
                        tooltip.setWindowManager(windowManager);

                        float messageTVpadding = 0;
                        // The tooltip is anchored to the last condition line, and that line
                        // matches the last sub-column that has a condition, which the loop below
                        // searches backwards to find.
                        View lastChild = subFieldCondition.getChildAt(subFieldCondition.getChildCount()-1);
                        TextView textView;
                        if(lastChild instanceof TextView){
                            textView = (TextView)lastChild;
                        }else{
                            return;
                        }

                        for(int i = zcColumn.getSubColumns().size()-1;i >= 0; i--){
                            ZCColumn subColumn = zcColumn.getSubColumns().get(i);
                            if(subColumn.getCondition() != null){
                                Paint paint = textView.getPaint();
                                float textWidth = paint.measureText(subColumn.getDisplayName());
                                // Centres the arrow on the sub-column name. For example, with a
                                // name 100px wide on a view measured at 300px, the offset is
                                // (100-300)/2 = -100.
                                messageTVpadding = (textWidth - textView.getMeasuredWidth())/2;
                                tooltip.setXOffset((int) (textView.getPaddingLeft() + messageTVpadding));
                                break;
                            }
                        }
                        tooltip.show(textView);
                        tooltip.setTooltipClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                // Tapping the tooltip performs the row's own click, and the
                                // tooltip is dismissed 100 ms later.
                                selectedViewHolder.itemView.callOnClick();
                                tooltip.postDelayed(new Runnable() {
                                    @Override
                                    public void run() {
                                        tooltip.dismiss();
                                    }
                                },100);
                            }
                        });
                        ZCViewUtil.updateReportPreference(context, "SHOW_ADD_MORE_SUBFIELDS_IN_SEARCH", false);
                    }
                }
            }, 350);
        }
    }

    public static void resetSearchCondition(ZCColumn zcColumn) {
        if (zcColumn != null) {
            zcColumn.setCondition(null);
            if (zcColumn.getSubColumns() != null) {
                for (ZCColumn subColumn : zcColumn.getSubColumns()) {
                    subColumn.setCondition(null);
                }
            }
        }
    }


    /**
     * On phones this shows "selected of total" using a format resource. On tablets it shows
     * report-specific wording chosen by the selected count. zcReport is used without a null check
     * on the phone path.
     */
    public static void setBulkSelectionRecordsCountInTextview(Context context, ZCReport zcReport, TextView bulkCountTextView, int selectedCount) {
        if (!ZOHOCreator.INSTANCE.isTabletUser()) {
            if (bulkCountTextView != null) {
                String totalRecordsCountAsString = "###";
                // A total of -1 means the total is unknown, and "###" is shown in its place.
                if (zcReport.getTotalNoOfRecords() != -1) {
                    totalRecordsCountAsString = String.valueOf(zcReport.getTotalNoOfRecords());
                }
                String mobSearchResultMsg = context.getString(R.string.selection_count_message, selectedCount, totalRecordsCountAsString);
                bulkCountTextView.setText(mobSearchResultMsg);
            }
        } else {
            if (bulkCountTextView != null) {
                // A count of zero or less shows the "no records" message.
                if (selectedCount <= 0) {
                    bulkCountTextView.setText(getMessage(context, zcReport, R.string.recordlisting_bulkselection_norecords));
                } else if (selectedCount == 1) {
                    String recordSelectedMsg = getMessage(context, zcReport, R.string.recordlisting_bulkselection_recordselected, false);
                    // Null here means the report has custom messages but none for this key, so the
                    // text is built from the count plus the resource string.
                    if (recordSelectedMsg == null) {
                        recordSelectedMsg = 1 + " " + context.getResources().getString(R.string.recordlisting_bulkselection_recordselected);
                    }
                    bulkCountTextView.setText(recordSelectedMsg);
                } else {
                    String recordsSelectedMsg = getMessage(context, zcReport, R.string.recordlisting_bulkselection_recordsselected, false);
                    if (recordsSelectedMsg == null) {
                        recordsSelectedMsg = selectedCount + " " + context.getResources().getString(R.string.recordlisting_bulkselection_recordsselected);
                    }
                    bulkCountTextView.setText(recordsSelectedMsg);
                }
            }
        }
    }

    /**
     * Same as the full overload, with needToAppendDots set to true.
     */
    public static String getMessage(Context context, ZCReport zcReport, int resourseId, Object... objects) {
        return getMessage(context,zcReport, resourseId, true, objects);
    }

    /**
     * When the report carries a custom message for this resource, that message wins, with
     * placeholders filled. When a custom map exists but has no entry and needToAppendDots is
     * false, this returns null, and callers fall back to their own text. With no map at all, the
     * string resource is used, and "..." is added only for the deleting and duplicating labels.
     */
    public static String getMessage(Context context, ZCReport zcReport, int resourseId, Boolean needToAppendDots, Object... objects) {

        if (zcReport != null && zcReport.getCustomMesaagesMap() != null) {
            String key = getCustomMessageKey(resourseId);
            String message = (String) zcReport.getCustomMesaagesMap().get(key);

            if (message != null) {
                if (objects != null && objects.length > 0) {
                    int count = 0;
                    StringBuilder builder = new StringBuilder(message);
                    // Fills each "{...}" placeholder in order with the next argument. Filling
                    // stops when the arguments run out or a '{' has no closing '}'. Extra
                    // placeholders are left as they are.
                    for (int i = 0; i < builder.length() && count < objects.length; i++) {
                        if (builder.charAt(i) == '{') {
                            int end = builder.indexOf("}", i);
                            if (end == -1) {
                                break;
                            }

                            String replace = String.valueOf(objects[count++]);
                            // String.valueOf turns a null argument into "null"; that case is shown
                            // as an empty string instead.
                            if ("null".equals(replace)) {
                                replace = "";
                            }
                            builder.replace(i, end + 1, replace);
                            // Moves i to the last character of the inserted text, so the loop's
                            // i++ resumes right after it and never scans the replacement itself.
                            // Example: replacing "{0}" at i=5 with "12" sets i to 6, and the next
                            // check is at 7.
                            i = i + replace.length() - 1;
                        }
                    }
                    message = builder.toString();
                }
                return message;
            } else {
                // In this branch the resource string is returned without the "..." suffix, even
                // for the deleting and duplicating labels.
                if (needToAppendDots) {
                    return context.getResources().getString(resourseId, objects);
                }
            }
        } else if (needToAppendDots) {
            String message = context.getResources().getString(resourseId, objects);
            if (resourseId == R.string.recordsummary_label_deleting || resourseId == R.string.recordsummary_label_duplicating) {
                message += "...";
            }
            return message;
        }
        return null;
    }

    /**
     * Maps a string resource to its key in the report's custom message map. Resources that are not
     * listed return null, and the lookup then finds no custom message.
     */
    private static String getCustomMessageKey(int stringID) {
        String key = null;
        if (stringID == R.string.recordlisting_message_confirmation_duplicateselectedonerecord || stringID == R.string.recordsummary_duplicate_confirmation) {
            key = "zc.viewlive.dupselrecconf";
        } else if (stringID == R.string.recordlisting_message_confirmation_duplicateselectedrecords) {
            key = "zc.viewlive.dupselrecsconf";
        } else if ((stringID == R.string.recordlisting_message_confirmation_deleteselectedonerecord || stringID == R.string.recordsummary_deleteconfirmation)) {
            key = "zc.viewlive.deleteselrecconf";
        } else if (stringID == R.string.recordlisting_message_confirmation_deleteselectedrecords) {
            key = "zc.viewlive.deleteselrecsconf";
        } else if (stringID == R.string.recordsummary_label_deleting) {
            key = "zc.viewlive.deleteinfo";
        } else if (stringID == R.string.recordsummary_label_duplicating) {
            key = "zc.viewlive.duplicateinfomsg";
        } else if (stringID == R.string.recordlisting_bulkselection_norecords) {
            key = "zc.viewedit.norecordselect";
        } else if (stringID == R.string.recordlisting_bulkselection_recordsselected) {
            key = "zc.mobile.bulkaction.recordssel";
        } else if (stringID == R.string.recordlisting_bulkselection_recordselected) {
            key = "zc.mobile.bulkaction.recordsel";
        } else if (stringID == R.string.commonerror_norecords) {
            key = "zc.viewlive.norecords";
        } else if (stringID == R.string.recordsummary_delete_successmessage) {
            key = "zc.alertmsg.recdeleted";
        } else if (stringID == R.string.recordlisting_bulkdelete_successmessage) {
            key = "zc.alertmsg.recordsdeleted";
        } else if (stringID == R.string.recordsummary_duplicate_successmessage) {
            key = "zc.viewlive.duplicatemsg";
        } else if (stringID == R.string.recordlisting_bulkduplicate_successmessage) {
            key = "zc.viewlive.recsduplicated";
        } else if (stringID == R.string.recordlisting_action_export_label_exportallrecords) {
            key = "zc.viewlive.exportallrecords";
        } else if (stringID == R.string.ui_label_export) {
            key = "zc.viewlive.exportdata";
        } else if (stringID == R.string.recordlisting_action_export_label_exportselectedrecords) {
            key = "zc.mobile.export.selectedrecords";
        } else if (stringID == R.string.recordlisting_htmlinline_footer_label_loadmorerecords) {
            key = "zc.mobile.reportembed.loadmorerecords";
        } else if (stringID == R.string.kanban_drop_recordupdate_failed) {
            key = "zc.mobile.kanbanreport.updaterecordfailledondrag";
        } else if (stringID == R.string.downloadsoffline_message_saveofflineactiondialog) {
            key = "zc.mobile.offline.download.confirmmsg.singular";
        } else if (stringID == R.string.downloadsoffline_message_saveofflineactionmorethanonerecorddialog) {
            key = "zc.mobile.offline.download.confirmmsg";
        }
        return key;
    }

    //For Creating ripple selector for circular or oval shaped view. ex. FAB
    public static Drawable getCircleSelector(int rippleColor, boolean needToSetStroke, Drawable drawableFromActivity) {
        GradientDrawable border = null;
        // The white 1px stroke drawable is used as the ripple mask. Without it the mask is null
        // and the ripple is not bounded by the content's shape.
        if(needToSetStroke) {
            border = getGradientDrawable(Color.WHITE, 1, 0);
        }
        RippleDrawable rippleDrawable = new RippleDrawable(ColorStateList.valueOf(rippleColor), drawableFromActivity, border);
        return rippleDrawable;
    }

    public static Drawable getRoundedSelector(int rippleColor, int radius, Drawable drawableFromActivity) {
        // The black rounded drawable serves only as the ripple mask, which clips the ripple to the
        // given corner radius.
        GradientDrawable border = getGradientDrawable(Color.BLACK, 0, radius);
        RippleDrawable rippleDrawable = new RippleDrawable(ColorStateList.valueOf(rippleColor), drawableFromActivity, border);
        return rippleDrawable;
    }

    /**
     * Joins the search values of all value-based conditions with spaces and starts a Zia search
     * only when at least one value was found. For single-value operators, a null value is skipped.
     */
    public static void doZiaSearch(ZCReport zcReport) {
        if (ZCBaseUtil.assertZiaSearchAppInstallation() && zcReport != null) {
            List<ZCColumn> zcColumnList = zcReport.getColumns();
            StringBuilder builder = new StringBuilder();
            for (ZCColumn zcColumn : zcColumnList) {
                ZCCondition condition = zcColumn.getCondition();
                if (condition != null && ZCCondition.Companion.isSearchValueBasedCondition(condition.getOperator())) {
                    if (ZCCondition.Companion.isMultipleValueSupportedOperator(condition.getOperator())) {
                        List<String> addedValueList = condition.getValues();
                        for (String value : addedValueList) {
                            if (builder.length() > 0) {
                                builder.append(" ");
                            }
                            builder.append(value);
                        }
                    } else {
                        String conditionValue = condition.getValue();
                        if (conditionValue != null) {
                            if (builder.length() > 0) {
                                builder.append(" ");
                            }
                            builder.append(conditionValue);
                        }
                    }
                }
            }

            if (builder.length() > 0) {
                ZCBaseUtil.doZiaSearch(builder.toString());
            }
        }
    }

}
