package com.zoho.creator.ui.report.base;

import android.animation.Animator;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.LayerDrawable;
import android.graphics.drawable.ShapeDrawable;
import android.graphics.drawable.shapes.OvalShape;
import android.graphics.drawable.shapes.RectShape;
import android.os.AsyncTask;
import android.text.Html;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.util.Log;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.core.content.ContextCompat;
import androidx.core.view.ViewCompat;

import com.zoho.creator.framework.businessusecase.ZCReportBusinessUtil;
import com.zoho.creator.framework.exception.ZCException;
import com.zoho.creator.framework.model.ZCApplication;
import com.zoho.creator.framework.model.components.form.ZCFieldType;
import com.zoho.creator.framework.model.components.report.ZCActionType;
import com.zoho.creator.framework.model.components.report.ZCColumn;
import com.zoho.creator.framework.model.components.report.ZCCondition;
import com.zoho.creator.framework.model.components.report.ZCRecord;
import com.zoho.creator.framework.model.components.report.type.ZCReport;
import com.zoho.creator.framework.model.theme.ZCNewTheme;
import com.zoho.creator.ui.base.ImageDownloadUtil;
import com.zoho.creator.ui.base.TypefaceManager;
import com.zoho.creator.ui.base.ZCBaseActivity;
import com.zoho.creator.ui.base.ZCBaseUtil;
import com.zoho.creator.ui.base.ZCBaseUtilKt;
import com.zoho.creator.ui.base.ZCCustomTextStyle;
import com.zoho.creator.ui.base.ZCCustomTextView;
import com.zoho.creator.ui.base.ZCFragment;
import com.zoho.creator.ui.base.theme.ContextExtensionsKt;
import com.zoho.creator.ui.base.theme.ZCAndroidTheme;
import com.zoho.creator.ui.base.zcmodelsession.android.interfaces.ZCCompBasedContainerHelper;
import com.zoho.creator.ui.report.base.detailview.DetailViewListActivity;
import com.zoho.creator.zml.android.util.Tooltip;
import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Static helpers shared by report screens: search-operator labels, action icon glyphs, menu icons
 * with a count badge, bulk-selection slide animations, date reformatting, drawables and tooltips.
 */
public class ZCViewUtil {

     /**
      * Maps a numeric search operator to its localized label; any id outside 18..71 yields an
      * empty string rather than failing.
      */
     public static String getSearchOperatorString(Context context, int operationId, ZCFieldType zcfieldtype) {
        String str = "";
        switch (operationId) {
            default:
                return str;
            case 18:
                return context.getString(R.string.recordlisting_customsearch_label_is);
            case 19:
                return context.getString(R.string.recordlisting_customsearch_label_isnot);
            case 20:
                // For date and time fields "less than" reads as "before"; zcfieldtype is
                // dereferenced here, so it must not be null for operator 20 or 21.
                if (ZCFieldType.isDateField(zcfieldtype) || zcfieldtype.equals(ZCFieldType.TIME)) {
                    return context.getString(R.string.recordlisting_customsearch_label_before);
                }
                return context.getString(R.string.recordlisting_customsearch_label_lessthan);
            case 21:
                // Same rule as operator 20: date and time fields read "after" instead of "greater
                // than".
                if (ZCFieldType.isDateField(zcfieldtype) || zcfieldtype.equals(ZCFieldType.TIME)) {
                    return context.getString(R.string.recordlisting_customsearch_label_after);
                }
                return context.getString(R.string.recordlisting_customsearch_label_greaterthan);
            case 22:
                return context.getString(R.string.recordlisting_customsearch_label_lessthanorequal);
            case 23:
                return context.getString(R.string.recordlisting_customsearch_label_greaterthanorequal);
            case 24:
                return context.getString(R.string.recordlisting_customsearch_label_startswith);
            case 25:
                return context.getString(R.string.recordlisting_customsearch_label_endswith);
            case 26:
                return context.getString(R.string.recordlisting_customsearch_label_contains);
            case 27:
                return context.getString(R.string.recordlisting_customsearch_label_notcontains);
            case 28:
                return context.getString(R.string.recordlisting_customsearch_label_like);
            case 29:
                return context.getString(R.string.recordlisting_customsearch_label_isempty);
            case 30:
                return context.getString(R.string.recordlisting_customsearch_label_isnotempty);
            case 31:
                return context.getString(R.string.recordlisting_customsearch_label_yesterday);
            case 32:
                return context.getString(R.string.recordlisting_customsearch_label_today);
            case 33:
                return context.getString(R.string.recordlisting_customsearch_label_tomorrow);
            case 34:
                return context.getString(R.string.recordlisting_customsearch_label_last7days);
            case 35:
                return context.getString(R.string.recordlisting_customsearch_label_last30days);
            case 36:
                return context.getString(R.string.recordlisting_customsearch_label_last60days);
            case 37:
                return context.getString(R.string.recordlisting_customsearch_label_last90days);
            case 38:
                return context.getString(R.string.recordlisting_customsearch_label_last120days);
            case 39:
                return context.getString(R.string.recordlisting_customsearch_label_next7days);
            case 40:
                return context.getString(R.string.recordlisting_customsearch_label_next30days);
            case 41:
                return context.getString(R.string.recordlisting_customsearch_label_next60days);
            case 42:
                return context.getString(R.string.recordlisting_customsearch_label_next90days);
            case 43:
                return context.getString(R.string.recordlisting_customsearch_label_next120days);
            case 44:
                return context.getString(R.string.recordlisting_customsearch_label_lastmonth);
            case 45:
                return context.getString(R.string.recordlisting_customsearch_label_thismonth);
            case 46:
                return context.getString(R.string.recordlisting_customsearch_label_nextmonth);
            case 47:
                return context.getString(R.string.recordlisting_customsearch_label_currentandpreviousmonth);
            case 48:
                return context.getString(R.string.recordlisting_customsearch_label_currentandnextmonth);
            case 49:
                return context.getString(R.string.recordlisting_customsearch_label_true);
            case 50:
                return context.getString(R.string.recordlisting_customsearch_label_false);
            case 51:
                return context.getString(R.string.recordlisting_customsearch_label_lastyear);
            case 52:
                return context.getString(R.string.recordlisting_customsearch_label_thisyear);
            case 53:
                return context.getString(R.string.recordlisting_customsearch_label_nextyear);
            case 54:
                return context.getString(R.string.recordlisting_customsearch_label_last2years);
            case 55:
                return context.getString(R.string.recordlisting_customsearch_label_next2years);
            case 56:
                return context.getString(R.string.recordlisting_customsearch_label_currentandpreviousyear);
            case 57:
                return context.getString(R.string.recordlisting_customsearch_label_currentandnextyear);
            case 58:
                return context.getString(R.string.recordlisting_customsearch_label_between);
            case 59:
                return context.getString(R.string.recordlisting_customsearch_label_thisweek);
            case 60:
                return context.getString(R.string.recordlisting_customsearch_label_lastweek);
            case 61:
                return context.getString(R.string.recordlisting_customsearch_label_nextweek);
            case 62:
                return context.getString(R.string.recordlisting_customsearch_label_currentandpreviousweek);
            case 63:
                return context.getString(R.string.recordlisting_customsearch_label_currentandnextweek);
            case 64:
                return context.getString(R.string.recordlisting_customsearch_label_lastNdays);
            case 65:
                return context.getString(R.string.recordlisting_customsearch_label_nextNdays);
            case 66:
                return context.getString(R.string.recordlisting_customsearch_label_lastNweeks);
            case 67:
                return context.getString(R.string.recordlisting_customsearch_label_nextNweeks);
            case 68:
                return context.getString(R.string.recordlisting_customsearch_label_lastNmonth);
            case 69:
                return context.getString(R.string.recordlisting_customsearch_label_nextNmonth);
            case 70:
                return context.getString(R.string.recordlisting_customsearch_label_lastNyears);
            case 71:
                return context.getString(R.string.recordlisting_customsearch_label_nextNyears);
        }
    }

    /**
     * Returns the icon glyph string for an action; related actions share one glyph, and any action
     * not listed falls back to the add glyph.
     */
    public static String getStringForActionType(ZCActionType type, Context context) {
        switch (type) {
            case ADD :
                return context.getString(R.string.icon_add);
            case EDIT :
            case BULK_EDIT :
                return context.getString(R.string.icon_edit);
            case DELETE :
                return context.getString(R.string.icon_delete);
            case DUPLICATE :
            case COPY :
                return context.getString(R.string.icon_duplicate);
            case SEARCH :
                return context.getString(R.string.icon_search);
            case LOCATED_ON_A_MAP :
                return context.getString(R.string.icon_location);
            case SORT :
                return context.getString(R.string.icon_sort);
            case FILTER :
                return context.getString(R.string.icon_filter);
            case GROUP_BY :
                return context.getString(R.string.icon_groupby);
            case EXPORT :
            case EXPORT_SELECTED_RECORD :
                return context.getString(R.string.icon_export);
            case CUSTOM_ACTION :
                return context.getString(R.string.icon_customaction);
            case PRINT :
                return context.getString(R.string.icon_print);
            default :
                return context.getString(R.string.icon_add);
        }
    }
    /**
     * Picks the icon colour before building the view: in dark mode the application's theme colour
     * drives it, otherwise the fixed resource colour is kept.
     */
    public static View getMenuIconView(Context context, ZCApplication zcApplication, ViewGroup parent, String iconStr, int count){
        int defaultIconColor = ContextCompat.getColor(context, R.color.report_bottom_options_icon_text_color);
        int textColorOnPrimary;
        ZCAndroidTheme baseTheme = ContextExtensionsKt.getZCAndroidTheme(context);
        boolean isDarkApplied = ZCBaseUtilKt.INSTANCE.isDarkModeApplied(context);
        if(isDarkApplied) {
            defaultIconColor = ZCBaseUtilKt.INSTANCE.getThemeTextColor(zcApplication.getThemeColor(), context);
        }
        // baseTheme is used without a null check here, unlike in getAppThemeColor, so the context
        // must carry a ZCAndroidTheme.
        textColorOnPrimary = baseTheme.getTextColorOnPrimary();
        return getMenuIconView(context, parent, iconStr, count, defaultIconColor, textColorOnPrimary);
    }
    public static View getMenuIconView(Context context, ViewGroup parent, String iconStr, int count, int defaultIconColor, int textColorOnPrimary){
        // Inflated against parent for layout params but not attached; the caller adds the view.
        View view = LayoutInflater.from(context).inflate(R.layout.layout_for_menu_icon, parent, false);
        return configureMenuIcon(context, view, iconStr, count, defaultIconColor, textColorOnPrimary);
    }
    /**
     * Fills an already inflated menu icon view, so it can also rebind a recycled view; the count
     * badge shows only for a count above zero.
     */
    public static View configureMenuIcon(Context context, View view, String iconStr, int count, int defaultIconColor, int textColorOnPrimary){
        ZCCustomTextView textView = view.findViewById(R.id.actionbar_menu_image);
        ZCCustomTextView countTextView = view.findViewById(R.id.actionbar_notifcation_textview);
        countTextView.setIsFixedFontSize(true);
        textView.setGravity(Gravity.CENTER);
        textView.setText(iconStr);
        textView.setTextColor(defaultIconColor);
        countTextView.setTextColor(textColorOnPrimary);

        if(count > 0) {
            countTextView.setVisibility(View.VISIBLE);
            // The badge background is cast to GradientDrawable, so the layout must give it a shape
            // background or this throws ClassCastException.
            GradientDrawable drawable = (GradientDrawable) countTextView.getBackground();
            drawable.setColor(ZCBaseUtil.getThemeColor(context));
            countTextView.setText(String.valueOf(count));
        }
        else{
            countTextView.setVisibility(View.GONE);
        }
        return view;
    }
    public static View getMenuIconViewForNewTheme(Context context, ViewGroup parent, int iconRes, int count){
        ZCNewTheme zcNewTheme = ContextExtensionsKt.requireZCNewThemeConfig(context);
        int defaultIconColor = zcNewTheme.getNeutralColor().getBorder().getDefault();
        int textColorOnPrimary = Color.WHITE;
        View view = LayoutInflater.from(context).inflate(R.layout.new_theme_menu_icon_layout, parent, false);
        return configureMenuIconForNewTheme(context,view,iconRes,count,defaultIconColor,textColorOnPrimary);
    }
    /**
     * New-theme variant: the icon is an image resource tinted with SRC_ATOP, and the badge gets an
     * oval background only if it has no GradientDrawable yet.
     */
    public static View configureMenuIconForNewTheme(Context context, View view, int iconRes, int count,
                                                    int defaultIconColor, int textColorOnPrimary){
        ZCNewTheme zcNewTheme = ContextExtensionsKt.requireZCNewThemeConfig(context);
        AppCompatImageView iconView = view.findViewById(R.id.actionbar_menu_image);
        ZCCustomTextView countTextView = view.findViewById(R.id.actionbar_notifcation_textview);
        countTextView.setIsFixedFontSize(true);
        iconView.setImageResource(iconRes);
        iconView.setColorFilter(defaultIconColor, PorterDuff.Mode.SRC_ATOP);
        // The count text is set even when zero, because visibility below decides whether it shows.
        countTextView.setText(String.valueOf(count));
        countTextView.setTextColor(textColorOnPrimary);
        // Checking first keeps a background already set by the layout or an earlier call instead
        // of replacing it on every bind.
        if(!(countTextView.getBackground() instanceof  GradientDrawable)){
            GradientDrawable gradientDrawable = new GradientDrawable();
            gradientDrawable.setShape(GradientDrawable.OVAL);
            gradientDrawable.setColor(zcNewTheme.getWarningColor().getSurface().getDefaultLite());
            gradientDrawable.setStroke(ZCBaseUtil.dp2px(1, context),zcNewTheme.getNeutralColor().getBorder().getSubtleLite());
            countTextView.setBackground(gradientDrawable);
        }
        if(count > 0) {
            countTextView.setVisibility(View.VISIBLE);
        }
        else{
            countTextView.setVisibility(View.GONE);
        }
        return view;
    }

    /**
     * Builds a new condition from the parts of the given one; the constructor used depends on
     * whether the operator takes a range, a list, or a single value.
     */
    public static ZCCondition getCopiedZCCondition(ZCCondition condition){
        ZCCondition copiedCondition;
        // 58 is the "between" operator
        if (58 == condition.getOperator()) {
            copiedCondition = new ZCCondition(condition.getStartValueForBetweenOperator(),
                    condition.getEndValueForBetween(), 58);
        } else if (ZCCondition.Companion.isMultipleValueSupportedOperator(condition.getOperator())) {
            copiedCondition = new ZCCondition(condition.getValues(), condition.getOperator());
        } else {
            copiedCondition = new ZCCondition(condition.getValue(), condition.getOperator());
        }
        return copiedCondition;
    }

    public static void runAnimationForRecordListBulkSelection(Context context, View viewToAnimate) {
        runAnimationForRecordListBulkSelection(context, viewToAnimate, false);
    }

    public static void runAnimationForRecordListBulkSelection(Context context, View viewToAnimate, boolean isViewRight) {
        runAnimationForRecordListBulkSelection(context, viewToAnimate, isViewRight, null);
    }

    /**
     * Slides the view in from one side to its resting place over 400 ms; a view already visible is
     * left alone so the animation does not restart.
     */
    public static void runAnimationForRecordListBulkSelection(Context context, View viewToAnimate, boolean isViewRight, final Animator.AnimatorListener listener) {
        if(viewToAnimate.getVisibility() == View.VISIBLE) {
            return;
        }
        viewToAnimate.setVisibility(View.VISIBLE);
        // Width of the bulk selection checkbox.
        float width = context.getResources().getDimension(R.dimen.recordlisting_bulkselect_checkbox_width);
        float x;
        // The start offset is one checkbox width, and its sign flips for right-to-left layouts so
        // the view always enters from the side it sits on.
        if(isViewRight) {
            // For example with a width of 40 px and isViewRight in a left-to-right layout, the
            // view starts at -40 and moves to 0.
            x = ZCBaseUtil.isRTL(context) ? width : width * -1;
        }
        else{
            x = ZCBaseUtil.isRTL(context) ? width * -1 : width;
        }
        viewToAnimate.setTranslationX(x);
        viewToAnimate.animate().translationX(0f).setListener(listener)
                .setDuration(400L)
                .start();

    }

    public static void runCloseAnimationForRecordListBulkSelection(Context context, final View viewToAnimate) {
        runCloseAnimationForRecordListBulkSelection(context, viewToAnimate, false);
    }

    /**
     * Reverse of the open animation: slides the view out by one checkbox width over 225 ms, then
     * hides it; a view already gone is skipped.
     */
    public static void runCloseAnimationForRecordListBulkSelection(Context context, final View viewToAnimate, boolean isViewRight) {
        if(viewToAnimate.getVisibility() == View.GONE) {
            return;
        }
        float width = context.getResources().getDimension(R.dimen.recordlisting_bulkselect_checkbox_width);
        float x;
        if(isViewRight) {
            x = ZCBaseUtil.isRTL(context) ? width : width * -1;
        }
        else{
            x = ZCBaseUtil.isRTL(context) ? width * -1 : width;
        }
        ViewCompat.animate(viewToAnimate)
                .translationX(x)
                .withEndAction(new Runnable() {
                    @Override
                    public void run() {
                        viewToAnimate.setVisibility(View.GONE);
                    }
                }).setDuration(225).start();

    }

    /**
     * Opens the detail list for one linked subform record and waits for a result with request code
     * 29.
     */
    public static void openSubformSummaryActivity(AppCompatActivity activity,ZCFragment fragment,int linkedRecordsCount,ZCColumn column, ZCReport report, ZCRecord record, LinkedHashMap<String, String> linkedBaseRecordIdHash) throws ZCException {
        // The column is modified in place with the report and record id before the intent is
        // built.
        column.setBaseView(report);
        column.setBaseLookupRecID(record.getRecordId());
        // The key set is copied in insertion order, which LinkedHashMap keeps, so a position can
        // be picked from it.
        List<String> linkedreclist = new ArrayList<>(linkedBaseRecordIdHash.keySet());

        Intent intent = new Intent(activity, DetailViewListActivity.class);
        // linkedRecordsCount is used as a one-based position: 1 picks the first key; 0 or a value
        // past the map size throws IndexOutOfBoundsException.
        intent.putExtra("SUBFORM_REC_ID",linkedreclist.get(linkedRecordsCount-1));
        intent.putExtra("LINKED_VIEW_APP_LINKNAME",column.getSubformAppLinkName());
        intent.putExtra("LINKED_VIEW_LINK_NAME",column.getSubformViewLinkName());
        intent.putExtra("LINK_SUB_VIEW_COMPONENT_ID",column.getLinkSubViewCompId());
        intent.putExtra("IS_LINKED_SUBFORM",column.isLinkedSubform());
        intent.putExtra("IS_INLINE_SUBFORM",column.isInlineSubform());
        intent.putExtra("LINKED_BASE_VIEW_LINK_NAME",column.getLinkedBaseViewLinkName());
        intent.putExtra("IS_SUBFORM_RECORD_SUMMAR", true);
        intent.putExtra("BASE_SUBFORM_FIELD_LINK_NAME",column.getFieldName());
        intent.putExtra("BASEFORM_REC_ID",record.getRecordId());
        intent.putExtra("BASE_VIEW_LINK_NAME",report.getComponentLinkName());
        intent.putExtra("BASE_VIEW_APP_LINK_NAME",report.getAppLinkName());
        String linkingJson = ZCReportBusinessUtil.INSTANCE.getJsonForLinkingField(report,record.getRecordId());
        // The linking JSON is optional; the extra is added only when one exists.
        if (linkingJson != null) {
            intent.putExtra("LINKED_VIEW_JSON", linkingJson);
        }

        // The component session id is taken from the fragment first and from the activity only
        // when the fragment cannot supply it.
        if (fragment instanceof ZCCompBasedContainerHelper) {
            ((ZCCompBasedContainerHelper) fragment).addZCCompSessionId(intent);
        } else if (activity instanceof ZCCompBasedContainerHelper) {
            ((ZCCompBasedContainerHelper)activity).addZCCompSessionId(intent);
        }
        activity.startActivityForResult(intent,29);
    }
    /**
     * Re-formats a date-time string from one pattern to another using US locale; null input gives
     * an empty string.
     */
    public static String getDateFormatModifiedDateTime(String inputDatePatternWithTime, String dateFormatPattern24Hrs, String dateTimeStr) {
        DateFormat inputDf = new SimpleDateFormat(inputDatePatternWithTime, Locale.US);
        // Non-lenient parsing rejects out-of-range parts such as a 13th month instead of rolling
        // them over.
        inputDf.setLenient(false);
        DateFormat outputDf = new SimpleDateFormat(dateFormatPattern24Hrs, Locale.US);
        outputDf.setLenient(false);
        try {
            if (dateTimeStr != null) {
                Date date = inputDf.parse(dateTimeStr);
                return outputDf.format(date);
            } else {
                return "";
            }
        } catch (ParseException e) {
            Log.e("", e.toString());
            return dateTimeStr;
        }
    }

    /**
     * Draws the selected-date background: the layered resource's oval takes the theme colour, and
     * the inner view gets a new oval in the colour meant to sit on that theme colour.
     */
    public static void setSelectionBackgroundForDateContainer(RelativeLayout selectedDateContainer, View selectedDateView, Context ctx) {
        selectedDateContainer.setBackgroundResource(R.drawable.bg_calender_selected_color_black_ovel);
        // Requires the resource to be a LayerDrawable with a GradientDrawable in the
        // selected_bg_oval layer, or the casts fail.
        LayerDrawable layerDrawable = (LayerDrawable) selectedDateContainer.getBackground();
        Drawable shape = layerDrawable.findDrawableByLayerId(R.id.selected_bg_oval);
        GradientDrawable gradientDrawable = (GradientDrawable) shape;
        gradientDrawable.setColor(ZCBaseUtil.getThemeColor(ctx));
        ShapeDrawable shapeDrawable = new ShapeDrawable(new OvalShape());
        shapeDrawable.getPaint().setColor(ZCBaseUtilKt.INSTANCE.getColorOnAppThemeColor(ctx));
        selectedDateView.setBackgroundDrawable(shapeDrawable);
    }

    public static Spanned stringFromHtml(String source) {
        return Html.fromHtml(source,Html.FROM_HTML_MODE_LEGACY);
    }

    /**
     * Replaces every match of the regex in the builder, in place, keeping spans outside the
     * replaced ranges.
     */
    public static void replaceRegex(SpannableStringBuilder builder, String toBeReplaced, String replacement) {
        Pattern specialChars = Pattern.compile(toBeReplaced);

        // The builder changes on every replacement, so a new matcher is taken each time.
        for (Matcher matcher = specialChars.matcher(builder); matcher.find(); matcher = specialChars.matcher(builder)) {
            builder.replace(matcher.start(), matcher.end(), replacement);
        }
    }

    public static GradientDrawable getGradientDrawable(int color, int shape, int cornerRadius) {
        GradientDrawable gradientDrawable = new GradientDrawable();
        gradientDrawable.setShape(shape);
        gradientDrawable.setCornerRadius(cornerRadius);
        gradientDrawable.setColor(color);
        // mutate() gives this drawable its own state so later colour changes do not leak to other
        // drawables sharing it.
        gradientDrawable.mutate();
        return gradientDrawable;
    }

    /**
     * A negative height means the default: 1 dp in pixels, capped at 2 px; any other value is used
     * directly as pixels despite the parameter name.
     */
    public static Drawable getDividerDrawable(int color, int heightInDP) {
        ShapeDrawable dividerDrawable = new ShapeDrawable(new RectShape());
        dividerDrawable.getPaint().setColor(color);
        if (heightInDP < 0) {
            dividerDrawable.setIntrinsicHeight(Math.min(2, ZCBaseUtil.dp2px(1, ZCBaseUtil.getApplicationContext())));
        } else {
            dividerDrawable.setIntrinsicHeight(heightInDP);
        }
        return dividerDrawable;
    }

    /**
     * Prefers the app's ZCAndroidTheme primary colour and falls back to the platform colorPrimary
     * attribute when no such theme is set.
     */
    public static int getAppThemeColor(Context context) {
        ZCAndroidTheme baseTheme = ContextExtensionsKt.getZCAndroidTheme(context);
        if (baseTheme != null) {
            return baseTheme.getColorPrimary();
        }
        TypedValue typedValue = new TypedValue();
        context.getTheme().resolveAttribute(R.attr.colorPrimary, typedValue, true);
        return typedValue.data;
    }

    /**
     * Builds a styled tooltip that also dismisses itself when a ZCBaseActivity host is destroyed,
     * so it does not outlive its window.
     */
    public static Tooltip getTooltipInstance(final Context context, String message, View.OnClickListener onClickListener) {
        final Tooltip tooltip = Tooltip.Companion.create(context)
                .withMessage(message)
                .setMessageTypeface(TypefaceManager.getInstance().getTypeface(context, ZCCustomTextStyle.NORMAL));
        tooltip.setTooltipColor(ContextCompat.getColor(context, R.color.tooltip_default_color));
        tooltip.setTextPadding(ZCBaseUtil.dp2px(10, context), ZCBaseUtil.dp2px(8, context), ZCBaseUtil.dp2px(10, context), ZCBaseUtil.dp2px(9, context));
        tooltip.setTextColor(Color.WHITE);
        tooltip.setTooltipElevation(ZCBaseUtil.dp2px(2, context));
        tooltip.setTooltipArrowParams(ZCBaseUtil.dp2px(19, context), ZCBaseUtil.dp2px(10, context));
        tooltip.setArrowRadius(ZCBaseUtil.dp2px(2, context));
        tooltip.setCornerRadius(ZCBaseUtil.dp2px(5, context));
        tooltip.setBackgroundTouchable(true);
        final ZCBaseActivity.ActivityLifecycleListener lifecycleListener = new ZCBaseActivity.ActivityLifecycleListener() {
            @Override
            public void onDestroy() {
                tooltip.dismiss();
            }
        };
        // When a listener is passed, it replaces the default and the lifecycle listener is not
        // removed on click.
        tooltip.setTooltipClickListener(onClickListener == null ? new View.OnClickListener() { // Without a given listener, a click dismisses the tooltip.

            @Override
            public void onClick(View v) {
                // The 100 ms delay lets the touch finish before the tooltip goes away.
                tooltip.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        // The lifecycle listener is removed before dismissing so the activity no
                        // longer holds the dismissed tooltip.
                        if (context instanceof ZCBaseActivity) {
                            ((ZCBaseActivity) context).removeActivityLifecycleListener(lifecycleListener);
                        }
                        tooltip.dismiss();
                    }
                }, 100);

            }
        } : onClickListener);
        if (context instanceof ZCBaseActivity) {
            ((ZCBaseActivity) context).addActivityLifecycleListener(lifecycleListener);
        }
        return tooltip;
    }

    /**
     * Returns true if the current task has been canceled or if there
     * was no task in progress for this view.
     *
     * Returns false if the task in progress deals with the same data.
     * The task is not stopped in that case.
     */
    public static boolean cancelPotentialWork(String data, View view) {
        final ImageDownloadUtil.AsyncTaskInterface bitmapWorkerTask = getBitmapWorkerTask(view);

        if (bitmapWorkerTask != null) {
            final String bitmapData = bitmapWorkerTask.getData();
            // Null or empty data on the running task counts as different, so that task is
            // cancelled too.
            if (bitmapData == null || bitmapData.isEmpty() || !bitmapData.equals(data)) {
                ((AsyncTask) bitmapWorkerTask).cancel(true);
            } else {
                // The same data is already being loaded.
                return false;
            }
        }
        return true;
    }


}
