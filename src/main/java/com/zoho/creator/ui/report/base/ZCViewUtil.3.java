package com.zoho.creator.ui.report.base;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.text.Html;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.BackgroundColorSpan;
import android.text.style.ForegroundColorSpan;
import android.text.style.StrikethroughSpan;
import android.text.style.URLSpan;
import android.text.style.UnderlineSpan;
import android.text.util.Linkify;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import com.zoho.creator.framework.model.components.form.ZCFieldType;
import com.zoho.creator.framework.model.components.report.ZCCell;
import com.zoho.creator.framework.model.components.report.ZCRecord;
import com.zoho.creator.framework.model.components.report.ZCRecordValue;
import com.zoho.creator.framework.model.components.report.type.ZCReport;
import com.zoho.creator.framework.utils.JSONParserKt;
import com.zoho.creator.framework.utils.ZCURL;
import com.zoho.creator.framework.utils.ZOHOCreator;
import com.zoho.creator.ui.base.GlideImageGetter;
import com.zoho.creator.ui.base.ImageDownloadUtil;
import com.zoho.creator.ui.base.TypefaceManager;
import com.zoho.creator.ui.base.ZCBaseUtil;
import com.zoho.creator.ui.base.ZCBaseUtilKt;
import com.zoho.creator.ui.base.ZCCustomTextStyle;
import com.zoho.creator.ui.report.base.actions.ReportActionHandler;
import com.zoho.creator.ui.report.base.utils.URLSpanNoUnderline;

import info.degois.damien.android.CustomFontHtml.CustomHtml;
import java.lang.ref.WeakReference;
import java.util.Map;
import java.util.Objects;

import net.nightwhistler.htmlspanner.HtmlSpanner;
import org.jsoup.Jsoup;
import org.jsoup.nodes.Document;
import org.jsoup.nodes.Element;
import org.jsoup.select.Elements;

public class ZCViewUtil {

    public static class AsyncDrawable extends BitmapDrawable {
        /**
         * The task is held weakly so the drawable does not keep a finished or abandoned download
         * alive.
         */
        private final WeakReference<ImageDownloadUtil.AsyncTaskInterface> bitmapWorkerTaskReference;

        public AsyncDrawable(Resources res, Bitmap bitmap, ImageDownloadUtil.AsyncTaskInterface bitmapWorkerTask) {
            super(res, bitmap);
            bitmapWorkerTaskReference =
                    new WeakReference<>(bitmapWorkerTask);
        }

        public ImageDownloadUtil.AsyncTaskInterface getBitmapWorkerTask() {
            return bitmapWorkerTaskReference.get();
        }
    }

    /**
     * Returns the download task tied to the view's drawable, or its background when the view is
     * not an ImageView; null when no AsyncDrawable is attached.
     */
    public static ImageDownloadUtil.AsyncTaskInterface getBitmapWorkerTask(View imageView) {
        if (imageView != null) {
            Drawable drawable;
            if (imageView instanceof ImageView) {
                drawable = ((ImageView) imageView).getDrawable();
            } else {
                drawable = imageView.getBackground();
            }
            if (drawable instanceof AsyncDrawable) {
                AsyncDrawable asyncDrawable = (AsyncDrawable) drawable;
                return asyncDrawable.getBitmapWorkerTask();
            }
        }
        return null;
    }

    public static void setElevation(int elevation, View view, Context context) {
        if (view == null || context == null) {
            return;
        }
        // The elevation is given in dp and converted to pixels for the current screen density.
        view.setElevation(ZCBaseUtil.dp2px(elevation,context));
    }

    public static void copyOpenUrlStatesToNewIntent(Activity activity, Intent intent) {
        Intent currentIntent = activity.getIntent();
        if (currentIntent == null) {
            return;
        }
        // These extras are copied so the new screen keeps the open-URL window state of the screen
        // that started it.
        intent.putExtra("isComponentOpenedFromOpenUrl",currentIntent.getBooleanExtra("isComponentOpenedFromOpenUrl",false));
        intent.putExtra("OpenUrl window type",currentIntent.getStringExtra("OpenUrl window type"));
        intent.putExtra("Was opened as new window",currentIntent.getBooleanExtra("Was opened as new window",false));
    }

    /**
     * Builds the styled text for one record value and may also wire click handling onto the view;
     * the returned builder is still to be set on the view by the caller.
     */
    public static SpannableStringBuilder setTextProperty(final ZCReport linkName, ZCRecord record, final ZCRecordValue zcRecValue, final ZCCell cell, final Context context, final View view, boolean showDecryptedViewIfPossible, boolean isRecordOpenedInDetailsOrEditPage, final ReportActionHandler actionHandler, String completeSubformCriteria) {
        // The display value is the starting point; the steps below may prefix it, rebuild it from
        // subform entries or wrap it in a link.
        String value = zcRecValue.getDisplayValue();
        boolean isHtml = false;
        if (zcRecValue.getField() != null && zcRecValue.getField().getType() != null) {
            if (zcRecValue.getField().getType().equals(ZCFieldType.EXTERNAL_FIELD)) {
                // External field values are reduced to plain text here but still flagged as HTML,
                // so they are parsed a second time in getFormattedText.
                value = Html.fromHtml(value).toString();
                isHtml = true;
            } else if (zcRecValue.getField().getType().equals(ZCFieldType.RICH_TEXT)) {
                isHtml = true;
            } else if (zcRecValue.getField().getType().equals(ZCFieldType.PHONE_NUMBER)) {
                isHtml = true;
            } else if (zcRecValue.getField().getType().equals(ZCFieldType.EMAIL)) {
                isHtml = true;
            } else if (zcRecValue.getField().getType().equals(ZCFieldType.URL)) {
                isHtml = true;
            } else if (zcRecValue.getField().getType().equals(ZCFieldType.ADDRESS)) {
                isHtml = true;
            } else if (zcRecValue.getField().getType().equals(ZCFieldType.NAME)) {
                isHtml = true;
            } else if (zcRecValue.getField().getType().equals(ZCFieldType.FORMULA)) {
                if ("html".equals(zcRecValue.getField().getFormulaDisplayType())) {
                    isHtml = true;
                }
            } else if (zcRecValue.getField().getType().equals(ZCFieldType.CURRENCY)) {
                String symbol = zcRecValue.getField().getCurrencySymbol();
                // The currency symbol is added only when both the symbol and the value are
                // non-empty, giving for example "$ 25.00" for symbol "$" and value "25.00".
                if (symbol != null && !symbol.isEmpty() && value != null
                        && !value.isEmpty()) {
                    // encrypted values may already contain the symbol, so it is not added twice
                    if (!zcRecValue.getField().isEncryptedField()
                            || !value.contains(symbol)) {
                        value = symbol + " " + value;
                    }
                }
            } else if (zcRecValue.getField().isLinkedLookup() || zcRecValue.getField().getType().equals(ZCFieldType.SUB_FORM)) {
                StringBuilder completeSubfromValue = new StringBuilder();
                Map<String,String> completeSubFormMap = zcRecValue.getSubformEntriesKeyValueList();
                // The display value is dropped and rebuilt from the subform entries, so with no
                // matching entries the value ends up empty.
                value = "";
                for (Map.Entry<String, String> currentSubformEntry : zcRecValue.getSubformEntriesKeyValueList().entrySet()) {
                    // With a criteria key set, only the entry whose key equals it is rendered;
                    // with null criteria every entry is joined.
                    if (completeSubformCriteria != null && !Objects.equals(currentSubformEntry.getKey(), completeSubformCriteria)) {
                        continue;
                    }
                    String currentSubformValue = currentSubformEntry.getValue();
                    currentSubformValue = JSONParserKt.INSTANCE.replaceURLForCreatorImage(currentSubformValue);
                    Document doc = Jsoup.parse(currentSubformValue);
                    final Document.OutputSettings outSetting = new Document.OutputSettings();
                    // Pretty printing is turned off so the output keeps the original spacing and
                    // no line breaks appear between inline tags.
                    outSetting.prettyPrint(false);
                    doc.outputSettings(outSetting);
                    Elements images = null;

                    if (showDecryptedViewIfPossible) {
                        images = doc.select("img");
                        int ellipsizeLength = 24;
                        for (Element img: images) {
                            String imageAttributes = img.attr("src");
                            String fileName = null;
                            if (ZOHOCreator.isCreatorExportUrl(imageAttributes) || ZOHOCreator.isCreatorLiveUrl(imageAttributes)) {
                                // When there is no "?" or it is the last character, the whole URL
                                // is passed on. Unlike the link branch, this one keeps the "?"
                                // itself in the substring.
                                int fileNameStartIndex = imageAttributes.indexOf("?");
                                if (fileNameStartIndex == -1 || fileNameStartIndex == (imageAttributes.length()-1)) {
                                    fileNameStartIndex = 0;
                                }
                                fileName = ZCBaseUtil.getFileNameFromCreatorUrl(imageAttributes.substring(fileNameStartIndex),"");
                            } else if (imageAttributes.startsWith("/")) {
                                // For a relative path the file name is the last path segment;
                                // "/files/a/photo.png" gives "photo.png", and the src gets the
                                // server URL in front so the image can load.
                                String[] splittedImgAttributes = imageAttributes.split("/");
                                fileName = splittedImgAttributes[splittedImgAttributes.length - 1];
                                img.attr("src",ZCURL.INSTANCE.getCreatorServerURL()+imageAttributes);
                            }
                            if (img.hasAttr("alt")) {
                                // Alt text is cut to 24 characters in the decrypted view, falling
                                // back to the file name and then the raw src when no alt is
                                // present.
                                img.attr("alt",ZCBaseUtilKt.INSTANCE.ellipsize(img.attr("alt"),ellipsizeLength, TextUtils.TruncateAt.END));
                            } else {
                                if (fileName != null) {
                                    img.attr("alt",ZCBaseUtilKt.INSTANCE.ellipsize(fileName,ellipsizeLength, TextUtils.TruncateAt.END));
                                } else {
                                    img.attr("alt",ZCBaseUtilKt.INSTANCE.ellipsize(imageAttributes,ellipsizeLength, TextUtils.TruncateAt.END));
                                }
                            }
                        }
                    } else {
                        // Outside the decrypted view, every image is turned into a link whose text
                        // is the file name, cut to 16 characters, so no image is loaded inline.
                        images = doc.select("img").tagName("a");
                        int ellipsizeLength = 16;
                        for (Element img: images) {
                            String imageAttributes = img.attr("src");
                            String anchorText = img.attr("alt");
                            String fileName = null;
                            if (ZOHOCreator.isCreatorExportUrl(imageAttributes) || ZOHOCreator.isCreatorLiveUrl(imageAttributes)) {
                                int fileNameStartIndex = imageAttributes.indexOf("?");
                                // The index moves past the "?" so only the query part is read; for
                                // "x?file=a.png" the substring starts at "file=a.png".
                                if (fileNameStartIndex != -1 && fileNameStartIndex != (imageAttributes.length()-1)) {
                                    fileNameStartIndex = fileNameStartIndex+1;
                                } else {
                                    fileNameStartIndex = 0;
                                }
                                fileName = ZCBaseUtil.getFileNameFromCreatorUrl(imageAttributes.substring(fileNameStartIndex),"");
                                anchorText = fileName;
                                img.attr("href",imageAttributes);
                            } else if (imageAttributes.startsWith("/")) {
                                String[] splittedImgAttributes = imageAttributes.split("/");
                                fileName = splittedImgAttributes[splittedImgAttributes.length - 1];
                                anchorText = fileName;
                                img.attr("href",ZCURL.INSTANCE.getCreatorServerURL()+imageAttributes);
                            } else {
                                img.attr("href",imageAttributes);
                            }
                            if (anchorText != null && !anchorText.isEmpty()) {
                                img.text(ZCBaseUtilKt.INSTANCE.ellipsize(anchorText,ellipsizeLength, TextUtils.TruncateAt.END));
                            } else {
                                img.text(ZCBaseUtilKt.INSTANCE.ellipsize(imageAttributes,ellipsizeLength, TextUtils.TruncateAt.END));
                            }
                        }
                        // src and border are dropped because these elements are now anchors, and
                        // leaving src would let the HTML parser still treat them as images.
                        images.removeAttr("border");
                        images.removeAttr("src");
                    }

                    // A separator is added only between entries, never before the first one; a
                    // newline delimiter becomes a <br/> so it survives HTML parsing.
                    if (completeSubfromValue.length() != 0) {
                        String choiceDelimiter = zcRecValue.getField().getChoiceDelimiter();
                        if ("\n".equals(choiceDelimiter)) {
                            completeSubfromValue.append("<br/>");
                        } else if (", ".equals(choiceDelimiter)){
                            completeSubfromValue.append(", ");
                        } else {
                            completeSubfromValue.append(" ");
                        }
                    }
                    completeSubfromValue.append(doc.body().html());
                    value = completeSubfromValue.toString();
                    isHtml = true;
                }
            }
        }
        boolean isUrlApplicable = false;

        if(view != null && view instanceof TextView) {
            // Link handling is set up unless this is the encrypted decrypted-view case outside the
            // details or edit page; that case only makes existing links clickable.
            if (!showDecryptedViewIfPossible || isRecordOpenedInDetailsOrEditPage || !zcRecValue.getField().isEncryptedField()) {
                if (zcRecValue.getField().getType().equals(ZCFieldType.PHONE_NUMBER)) {
                    // Phone links are enabled only when the value already contains an anchor.
                    if (value.contains("<a href=")) {//No I18N
                        isUrlApplicable = true;
                        Linkify.addLinks(((TextView) view), Linkify.PHONE_NUMBERS);
                        ((TextView) view).setLinksClickable(true);
                        ((TextView) view).setMovementMethod(LinkMovementMethod.getInstance());
                    }
                } else if (zcRecValue.getField().getType().equals(ZCFieldType.ADDRESS)) {
                    if (!value.isEmpty()) {
                        // A map tap is added only when map linking is enabled and both coordinates
                        // pass validation.
                        if (view != null && view instanceof TextView && zcRecValue.getField().isLinkToMapEnabled() && ZCBaseUtil.isValidCoordinate(zcRecValue.getLatitude()) && ZCBaseUtil.isValidCoordinate(zcRecValue.getLongitude())) {
                            isUrlApplicable = true;
                            view.setOnClickListener(new View.OnClickListener() {
                                public void onClick(View v) {
                                    ZCViewUtil.openAddressInGoogleMap(context, "" + zcRecValue.getLatitude(), "" + zcRecValue.getLongitude(), zcRecValue.getDisplayValue());
                                }
                            });
                        }
                    }
                } else if (showDecryptedViewIfPossible && zcRecValue.getField().getType().equals(ZCFieldType.EMAIL)) {
                    if (value != null && !value.contains("<a href")) {
                        // A plain email value is wrapped in a mailto anchor so the span handling
                        // below can turn it into an EmailSpan.
                        value = "<a href=\"mailto:" + value + "\">" + value + "</a>";//No I18N
                        isUrlApplicable = true;
                        Linkify.addLinks(((TextView) view), Linkify.EMAIL_ADDRESSES);
                        ((TextView) view).setLinksClickable(true);
                        ((TextView) view).setMovementMethod(LinkMovementMethod.getInstance());
                    }
                } else if (showDecryptedViewIfPossible && zcRecValue.getField().getType().equals(ZCFieldType.EXTERNAL_FIELD)) {
                    if (!value.isEmpty()) {
                        isUrlApplicable = true;
                        view.setOnClickListener(new View.OnClickListener() {
                            public void onClick(View v) {
                                ZCReportUIUtil.INSTANCE.openDialogActivity(context, zcRecValue);
                            }
                        });
                    }
                } else {
                    if (showDecryptedViewIfPossible && zcRecValue.getField().getType().equals(ZCFieldType.URL)) {
                        if (value.contains("href")) { //No I18N
                            Document doc = Jsoup.parse(value);
                            // Only the first anchor's href is used; the whole view opens that
                            // single URL when tapped.
                            Element anchorElement = doc.select("a").first();
                            String hrefValue = "";
                            if (anchorElement != null) {
                                hrefValue = anchorElement.attr("href");
                            }
                            if (hrefValue != null && !hrefValue.isEmpty()) {
                                isUrlApplicable = true;
                                final String finalHrefValue = hrefValue;
                                view.setOnClickListener(new View.OnClickListener() {
                                    public void onClick(View v) {
                                        ZCViewUtil.loadUrl(actionHandler, finalHrefValue);
                                    }
                                });
                            }
                        }
                    }
                }
            } else {
                TextView textView = ((TextView) view);
                if (!(textView.getMovementMethod() instanceof LinkMovementMethod)) {
                    textView.setMovementMethod(LinkMovementMethod.getInstance());
                }
                textView.setLinksClickable(true);
            }

            try {
                ((TextView) view).setLinkTextColor(ZCBaseUtil.getThemeColor(context));
                // A URL field's own text colour overrides the theme link colour set just above.
                if(zcRecValue.getField().getType().equals(ZCFieldType.URL)&&zcRecValue.isTextColorApplied()){
                    ((TextView) view).setLinkTextColor(zcRecValue.getTextColor());
                }
            } catch (ClassCastException e) {
            }

        }
        SpannableStringBuilder modifiedUrlData = getFormattedText(linkName,view, value, zcRecValue, cell, context, isUrlApplicable,ZCBaseUtil.getThemeColor(context),isHtml,showDecryptedViewIfPossible);
        if(showDecryptedViewIfPossible && zcRecValue.getField() != null && view instanceof TextView) {
            if(zcRecValue.getField().isShowDecryptedValueOnClick() && !isRecordOpenedInDetailsOrEditPage){
                // The reveal-on-click span covers the whole text, so a tap anywhere on the value
                // asks for the decrypted value.
                modifiedUrlData.setSpan(new EncryptedFieldValueSpan(context,linkName,zcRecValue.getField(),record, (TextView) view,showDecryptedViewIfPossible,actionHandler),0, modifiedUrlData.length(),Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            } else if (ZCFieldType.FORMULA.equals(zcRecValue.getField().getType())) {
                setURLSpansForField(actionHandler,(TextView) view,modifiedUrlData,zcRecValue.isUnderLine(),getURLLinkColor(context));
            }
        }
        return modifiedUrlData;
    }

    public static int getURLLinkColor(Context context) {
        int currentThemeColor = ZCBaseUtil.getThemeColor(context);
        // The link colour is swapped for the material link colour when the current theme colour
        // matches theme_color_two; every other theme uses its own colour for links.
        if(currentThemeColor == context.getResources().getColor(R.color.theme_color_two)){
            return context.getResources().getColor(R.color.material_text_link_color);
        }
        return currentThemeColor;
    }

    public static SpannableStringBuilder getFormattedText(ZCReport linkName,final View view, String data,final ZCRecordValue zcRecValue, ZCCell cell, Context context, boolean isUrl, int themeColor, boolean isHtml, boolean showDecryptedViewIfPossible) {
        // Null or empty data returns an empty builder at once, so callers can always append or set
        // spans on the result.
        if (data == null || data.isEmpty()) {
            return new SpannableStringBuilder("");//No I18N
        }
        // The trimmed text is only used for plain values; HTML values are parsed from the
        // untrimmed data, so span lengths below always follow modifiedData rather than data.
        CharSequence modifiedData = data.trim();
        if (isHtml) {
            // Subform and linked-lookup values are built as joined HTML fragments and go through
            // CustomHtml or Html; every other HTML type uses HtmlSpanner instead.
            if (zcRecValue.getField().getType() == ZCFieldType.SUB_FORM) {
                if (view instanceof TextView) {
                    GlideImageGetter imgGetter = new GlideImageGetter(context,(TextView) view,linkName != null?linkName.getZCApp():null);
                    // Inline images are capped at 200 so a large picture cannot blow up the row
                    // height.
                    imgGetter.setMaxSize(200);
                    modifiedData = CustomHtml.fromHtml(data,63, null, imgGetter, null);
                } else {
                    modifiedData = Html.fromHtml(data);
                }
            } else {
                // This cast assumes the view is a TextView or null; any other View type throws
                // ClassCastException here.
                GlideImageGetter imgGetter = new GlideImageGetter(context,(TextView) view,linkName != null?linkName.getZCApp():null);
                imgGetter.setMaxSize(200);
                modifiedData = new HtmlSpanner(imgGetter).fromHtml(data);
            }
        }
        final SpannableStringBuilder methodListWithUnderLineItem = new SpannableStringBuilder(modifiedData);
        // An explicit font size on the record value wins over the cell's size; only "16px" and
        // "14px" are recognised and any other value falls back to the twelve-point dimension.
        if (zcRecValue.getFontSize() != null && !zcRecValue.getFontSize().equals("")) {
            if (zcRecValue.getFontSize().equals("16px")) {
                methodListWithUnderLineItem.setSpan(new AbsoluteSizeSpan((int)context.getResources().getDimension(R.dimen.sixteen_font_size)), 0, modifiedData.length(),
                        Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            } else if (zcRecValue.getFontSize().equals("14px")) {
                methodListWithUnderLineItem.setSpan(new AbsoluteSizeSpan((int)context.getResources().getDimension(R.dimen.fourteen_font_size)), 0, modifiedData.length(),
                        Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            } else {
                methodListWithUnderLineItem.setSpan(new AbsoluteSizeSpan((int)context.getResources().getDimension(R.dimen.twelve_font_size)), 0, modifiedData.length(),
                        Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            }
        } else if (cell != null) {
            // Cell font size 1 maps to seventeen, 2 to fifteen, and anything else to thirteen.
            if (cell.getFontSize() == 1) {
                methodListWithUnderLineItem.setSpan(new AbsoluteSizeSpan((int)context.getResources().getDimension(R.dimen.seventeen_font_size)), 0, modifiedData.length(),
                        Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            } else if (cell.getFontSize() == 2) {
                methodListWithUnderLineItem.setSpan(new AbsoluteSizeSpan((int)context.getResources().getDimension(R.dimen.fifteen_font_size)), 0, modifiedData.length(),
                        Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            } else {
                methodListWithUnderLineItem.setSpan(new AbsoluteSizeSpan((int)context.getResources().getDimension(R.dimen.thirteen_font_size)), 0, modifiedData.length(),
                        Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            }
        }

        //Support bold and italic
        if(zcRecValue.isBold() && zcRecValue.isItalic()) {
            methodListWithUnderLineItem.setSpan(new CustomTypefaceSpan(ZCCustomTextStyle.BOLD_ITALIC.getName(), TypefaceManager.getInstance().getTypeface(context,ZCCustomTextStyle.BOLD_ITALIC)), 0, modifiedData.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        } else if(zcRecValue.isBold()){
            methodListWithUnderLineItem.setSpan(new CustomTypefaceSpan(ZCCustomTextStyle.BOLD.getName(), TypefaceManager.getInstance().getTypeface(context,ZCCustomTextStyle.BOLD)), 0, modifiedData.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        } else if(zcRecValue.isItalic()){
            methodListWithUnderLineItem.setSpan(new CustomTypefaceSpan(ZCCustomTextStyle.ITALIC.getName(), TypefaceManager.getInstance().getTypeface(context,ZCCustomTextStyle.ITALIC)), 0, modifiedData.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        } else if (cell != null) {
            // This calls equals on the cell's font style directly, so a cell reaching this branch
            // must have a non-null font style.
            if (cell.getFontStyle().equals("regular")) {
                methodListWithUnderLineItem.setSpan(new CustomTypefaceSpan(ZCCustomTextStyle.NORMAL.getName(), TypefaceManager.getInstance().getTypeface(context,ZCCustomTextStyle.NORMAL)), 0, modifiedData.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            } else if(cell.getFontStyle().equals("bold")) {
                methodListWithUnderLineItem.setSpan(new CustomTypefaceSpan(ZCCustomTextStyle.BOLD.getName(), TypefaceManager.getInstance().getTypeface(context,ZCCustomTextStyle.BOLD)), 0, modifiedData.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            } else {
                methodListWithUnderLineItem.setSpan(new CustomTypefaceSpan(ZCCustomTextStyle.NORMAL.getName(), TypefaceManager.getInstance().getTypeface(context,ZCCustomTextStyle.NORMAL)), 0, modifiedData.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            }
        }


        //Support underline and linethrough
        if(zcRecValue.isUnderLine() && zcRecValue.isLineThrough()){
            methodListWithUnderLineItem.setSpan(new StrikethroughSpan(), 0, modifiedData.length(),Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            methodListWithUnderLineItem.setSpan(new UnderlineSpan(), 0, modifiedData.length(),Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        } else if(zcRecValue.isUnderLine()){
            methodListWithUnderLineItem.setSpan(new UnderlineSpan(), 0, modifiedData.length(),Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        } else if (zcRecValue.isLineThrough()){
            methodListWithUnderLineItem.setSpan(new StrikethroughSpan(), 0, modifiedData.length(),Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        }

        boolean isEmailField = false;
        if(zcRecValue.getField() != null && ZCFieldType.EMAIL == (zcRecValue.getField().getType())){
            isEmailField = true;
        }

        //Adding spans for mail view defaulting underline and forecolor when underline off
        if(!zcRecValue.isUnderLine() || zcRecValue.isTextColorApplied()){

            for (URLSpan urlSpan : methodListWithUnderLineItem.getSpans(0, methodListWithUnderLineItem.length(), URLSpan.class)) {
                int start = methodListWithUnderLineItem.getSpanStart(urlSpan);
                int end = methodListWithUnderLineItem.getSpanEnd(urlSpan);
                methodListWithUnderLineItem.removeSpan(urlSpan);
                // For an email field in decrypted view, tapping the link opens the email options
                // instead of following the mailto URL.
                if (showDecryptedViewIfPossible && isEmailField) {
                    EmailSpan newUrlSpan = (EmailSpan) new EmailSpan(urlSpan.getURL(),zcRecValue.isUnderLine());
                    newUrlSpan.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            showEmailOnClickOptions(context,view,zcRecValue.getDisplayValue());
                        }
                    });
                    // The span is re-added at the start and end read before removal so the link
                    // still covers exactly the same characters.
                    methodListWithUnderLineItem.setSpan(newUrlSpan, start, end,0);
                } else {
                    methodListWithUnderLineItem.setSpan(new URLSpanNoUnderline(urlSpan.getURL(),zcRecValue.isUnderLine()), start, end, 0);
                }
            }
        }

        // Links without a custom colour, and encrypted values that must be tapped to reveal, are
        // painted in the theme colour so they read as clickable.
        if((isUrl && !zcRecValue.isTextColorApplied()) || (!showDecryptedViewIfPossible && zcRecValue.getField() != null && zcRecValue.getField().isShowDecryptedValueOnClick())){
            methodListWithUnderLineItem.setSpan(new ForegroundColorSpan(themeColor), 0, modifiedData.length(),Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        } else if (zcRecValue.isTextColorApplied()){
            methodListWithUnderLineItem.setSpan(new ForegroundColorSpan(zcRecValue.getTextColor()), 0, modifiedData.length(),Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        } else if (cell != null) {
            // This grey is the fallback when the cell has no opacity; any opacity other than
            // "dark" or "medium" is treated as light.
            int color = Color.parseColor("#717984");
            if (cell.getOpacity() != null) {
                if (cell.getOpacity().equals("dark")) {
                    color = context.getResources().getColor(R.color.opacity_dark);
                } else if(cell.getOpacity().equals("medium")) {
                    color = context.getResources().getColor(R.color.opacity_medium);
                } else {
                    color = context.getResources().getColor(R.color.opacity_light);
                }
            }
            methodListWithUnderLineItem.setSpan(new ForegroundColorSpan(color), 0, modifiedData.length(),Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        }

        //Background color is applied only when the text has no background span yet

        BackgroundColorSpan[] backgroundColorSpans = methodListWithUnderLineItem.getSpans(0,methodListWithUnderLineItem.length(), BackgroundColorSpan.class);
        // If the parsed HTML already carries its own background spans, those are kept and no
        // field-level background is laid over them.
        if(backgroundColorSpans.length == 0){
            if ((zcRecValue.getBgColor()!= Color.parseColor("#00000000"))){
                // A non-transparent background gets one space of padding on each side so the
                // colour does not sit flush against the first and last characters.
                methodListWithUnderLineItem.insert(0," ");
                methodListWithUnderLineItem.append(" ");
                // The background span covers the text plus the two padding spaces just added, so
                // its end is the original length plus 2; for a 5-character value the span runs
                // from 0 to 7.
                methodListWithUnderLineItem.setSpan(new BackgroundColorSpan(zcRecValue.getBgColor()), 0, modifiedData.length() + 2,Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            }else{

                // With a fully transparent background colour no padding is added and the span only
                // covers the original text.
                methodListWithUnderLineItem.setSpan(new BackgroundColorSpan(zcRecValue.getBgColor()), 0, modifiedData.length(),Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

            }
        }


        return methodListWithUnderLineItem;
    }

}
