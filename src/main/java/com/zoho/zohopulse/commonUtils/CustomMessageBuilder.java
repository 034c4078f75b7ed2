/*
 * Renders a JSON-described custom message as Android views inside a feed item or comment.
 * BuildCustomMessage stores the context, message object and adapter in fields, finds the target
 * containers in the given view and clears them; startBinding then walks the "message" array, and
 * buildViewUsingType dispatches each entry by its "type". Cards, content, tables, labels, lists,
 * images, titles and slide buttons are appended to constrainView in array order, while top-level
 * "buttons" entries go to buttonView. Rich text goes through ConnectContentBuilder.updateContent,
 * and most steps log and swallow their own exceptions, so one bad entry often leaves the others
 * rendered.
 */
package com.zoho.zohopulse.commonUtils;

import android.app.Activity;
import android.content.Context;
import android.text.method.LinkMovementMethod;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.android.flexbox.FlexboxLayout;
import com.zoho.zohopulse.R;
import com.zoho.zohopulse.apiUtils.ApiUtils;
import com.zoho.zohopulse.apiUtils.AttachmentUtils;
import com.zoho.zohopulse.viewutils.ConnectContentBuilder;
import com.zoho.zohopulse.viewutils.CustomTextView;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Holds per-call state in fields, so one instance renders one message at a time, and each
 * BuildCustomMessage call overwrites what the previous call stored.
 */
public class CustomMessageBuilder {
    /**
     * constrainView receives every appended block; buttonView receives only top-level "buttons"
     * entries and is set only when the item layout has the custom message container.
     */
    public LinearLayout constrainView, buttonView;
    /**
     * Left border that is shown when the message has a "highlight" key or a "highlight" entry;
     * startBinding calls setVisibility on it without a null check, so it must be set before
     * binding.
     */
    View borderView;
    Context context;
    JSONObject customMessageObj;
    /**
     * Passed through to ConnectContentBuilder.updateContent for every rich-text block.
     */
    RecyclerView.Adapter feedListAdapter;
    /**
     * Forwarded to AttachmentUtils when image slides are built.
     */
    boolean isComment;
    int parentId;

    /**
     * Entry point: context is also cast to Activity for images and button clicks, so it must be an
     * Activity for those parts to work.
     */
    public void BuildCustomMessage(Context context, JSONObject customMessageObj, View view, RecyclerView.Adapter feedListAdapter, boolean isComment) {
        try {
            this.context = context;
            this.customMessageObj = customMessageObj;
            this.isComment = isComment;
            // Item layouts that contain custom_message_constrain also supply the button and border
            // containers; any other view is used directly as the content container.
            if (view.findViewById(R.id.custom_message_constrain) != null) {
                constrainView = view.findViewById(R.id.custom_message_constrain);
                buttonView = view.findViewById(R.id.custom_button_constrain);
                // Clears buttons from an earlier bind, which matters when the same row view is
                // reused for a different message.
                buttonView.removeAllViews();
                if (view.findViewById(R.id.left_border_view) != null) {
                    borderView = view.findViewById(R.id.left_border_view);
                }

            } else {
                // In this branch buttonView and borderView are not reassigned and keep whatever
                // this instance held before, null for a fresh instance.
                constrainView = (LinearLayout) view;
            }
            // Cleared on every call so that rebinding a reused view does not stack old blocks
            // under the new ones.
            constrainView.removeAllViews();
            this.feedListAdapter = feedListAdapter;
            startBinding();
        } catch (Exception e) {
            PrintStackTrack.printStackTrack(e);
        }
    }


    /**
     * Sets the border from a top-level "highlight" key, then builds one block per "message" entry
     * in order.
     */
    private void startBinding() {
        if (customMessageObj.has("highlight")) {
            borderView.setVisibility(View.VISIBLE);
        } else {
            borderView.setVisibility(View.GONE);
        }
        if (customMessageObj.has("message")) {
            try {
                JSONArray messageData = customMessageObj.getJSONArray("message");
                // The loop sits inside the try, so a non-object entry throws and skips every entry
                // after it.
                for (int i = 0; i < messageData.length(); i++) {
                    JSONObject dataObj = messageData.getJSONObject(i);
                    // optString yields "" for a missing type, which matches no case and adds
                    // nothing.
                    buildViewUsingType(dataObj.optString("type"), dataObj);
                }
            } catch (JSONException e) {
                PrintStackTrack.printStackTrack(e);
            }
        }
    }

    /**
     * Unknown types are ignored. A "highlight" entry only turns the border on, so it can show even
     * when the top-level key is absent.
     */
    private void buildViewUsingType(String type, JSONObject dataObj) {
        switch (type) {
            case "card":
                addCardView(dataObj);
                break;
            case "content":
                addContentView(dataObj);
                break;
            // Top-level buttons share one inflated flexbox that wraps them across lines; it is
            // added to buttonView, not to constrainView.
            case "buttons":
                if (dataObj.has("data")) {
                    try {
                        JSONArray buttonsData = dataObj.getJSONArray("data");
                        View view = ((LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.flex_box_button, null, false);
                        FlexboxLayout flexboxLayout = view.findViewById(R.id.flexbox_layout);
                        for (int i = 0; i < buttonsData.length(); i++) {
                            addButtonView(buttonsData.getJSONObject(i), flexboxLayout);
                        }
                        // Added only after every button parsed; a bad button throws first, so the
                        // whole row is dropped.
                        buttonView.addView(view);
                    } catch (JSONException e) {
                        PrintStackTrack.printStackTrack(e);
                    }
                }
                break;
            case "slides":
                startSlideView(dataObj);
                break;
            case "highlight":
                borderView.setVisibility(View.VISIBLE);
                break;

        }

    }

    /**
     * Each object in "data" is one slide, rendered in order; a missing "data" array or a
     * non-object entry logs and stops the remaining slides.
     */
    private void startSlideView(JSONObject dataObj) {
        try {
            JSONArray dataArray = dataObj.getJSONArray("data");
            for (int i = 0; i < dataArray.length(); i++) {
                slidesSeparateType(dataArray.getJSONObject(i));
            }
        } catch (JSONException e) {
            PrintStackTrack.printStackTrack(e);
        }
    }

    /**
     * Renders a slide as title, then text, then the typed body, then buttons, each in its own try
     * so a failure in one part does not stop the next.
     */
    private void slidesSeparateType(JSONObject object) {
        if (object.has("title")) {
            try {
                addTitleView(object.getString("title"));
            } catch (JSONException e) {
                PrintStackTrack.printStackTrack(e);
            }
        }
        if (object.has("text")) {
            try {
                // "text" must be a rich-content array for ConnectContentBuilder; a plain string
                // throws and only the text is skipped.
                addContent(object.getJSONArray("text"));
            } catch (JSONException e) {
                PrintStackTrack.printStackTrack(e);
            }
        }

        if (object.has("type")) {
            buildSlideType(object);
        }

        // Unlike top-level buttons, slide buttons are appended to constrainView, so they appear
        // directly under their slide.
        if (object.has("buttons")) {
            try {
                JSONArray buttonsData = object.getJSONArray("buttons");
                View view = ((LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.flex_box_button, null, false);
                FlexboxLayout flexboxLayout = view.findViewById(R.id.flexbox_layout);
                for (int i = 0; i < buttonsData.length(); i++) {
                    addButtonView(buttonsData.getJSONObject(i), flexboxLayout);
                }
                constrainView.addView(view);
            } catch (JSONException e) {
                PrintStackTrack.printStackTrack(e);
            }
        }
    }


    /**
     * Picks the slide body from "type"; bodies other than the table are read from "data" as an
     * array, while the table reads "data" as an object.
     */
    private void buildSlideType(JSONObject object) {

        try {
            String type = object.getString("type");
            switch (type) {
                case "images":
                    if (object.has("data")) {
                        addImageView(object.getJSONArray("data"));
                    }
                    break;
                case "list":
                    if (object.has("data")) {
                        addListView(object.getJSONArray("data"));
                    }
                    break;
                // Adds nothing here, because slide text is already built from the "text" key in
                // slidesSeparateType.
                case "text":
                    break;

                case "table":
                    if (object.has("data")) {
                        buildTable(object.getJSONObject("data"));
                    }
                    break;
                case "label":
                    if (object.has("data")) {
                        buildLabelView(object.getJSONArray("data"));
                    }
                    break;
            }

        } catch (JSONException e) {
            PrintStackTrack.printStackTrack(e);

        }
    }

    /**
     * Builds a horizontally scrollable table: headers fix the column count, and each row supplies
     * cells keyed by column index as a string. For example, headers ["Name","Qty"] with the row
     * {"0":[...]} give a filled first cell and an empty second cell.
     */
    private void buildTable(JSONObject object) {
        try {
            HorizontalScrollView horizontalScrollView = new HorizontalScrollView(context);
            horizontalScrollView.setBackground(CommonUtils.getDrawable(context, R.drawable.rounded_corner_table_white_bg));
            int padding = Utils.int2dp(context, 2);
            horizontalScrollView.setPaddingRelative(padding, padding, padding, padding);
            LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(-1, -2);
            // setMargins sets left/right, then setMarginStart/End set the same 16 as start/end so
            // the margins stay correct in right-to-left layouts.
            layoutParams.setMargins(Utils.int2dp(context, 16), Utils.int2dp(context, 8), Utils.int2dp(context, 16), Utils.int2dp(context, 16));
            layoutParams.setMarginStart(Utils.int2dp(context, 16));
            layoutParams.setMarginEnd(Utils.int2dp(context, 16));
            horizontalScrollView.setLayoutParams(layoutParams);

            TableLayout tableLayout = new TableLayout(context);
            tableLayout.setGravity(Gravity.CENTER);
            tableLayout.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
            // The TableLayout is the scroll view's single child, so wide tables scroll sideways
            // instead of squeezing columns.
            horizontalScrollView.addView(tableLayout);
            horizontalScrollView.setId(View.generateViewId());

            JSONArray headers = null;
            if (object.has("headers")) {
                try {
                    // Stretching and the table_bg background are applied only when headers exist.
                    tableLayout.setStretchAllColumns(true);
                    // Kept outside the try so the row loop below can use the header count; it
                    // stays null if "headers" is missing or not an array.
                    headers = object.getJSONArray("headers");
                    TableRow headerTableRow = new TableRow(context);
                    tableLayout.setBackgroundResource(R.color.table_bg);
                    headerTableRow.setLayoutParams(new TableRow.LayoutParams(android.widget.TableRow.LayoutParams.MATCH_PARENT, android.widget.TableRow.LayoutParams.WRAP_CONTENT));
                    for (int i = 0; i < headers.length(); i++) {
                        CustomTextView headerView = new CustomTextView(context);
                        headerView.setLayoutParams(new TableRow.LayoutParams(-1, -2));
                        headerView.setId(View.generateViewId());
                        int paddingx = Utils.int2dp(context, 16);
                        headerView.setPaddingRelative(paddingx, paddingx, paddingx, paddingx);
                        headerView.setText(headers.getString(i));
                        headerView.setTextColor(CommonUtils.getColor(context, R.color.feed_username));
                        headerView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
                        headerView.setTypeface(TypeFaceUtil.getFontFromAssets(context, context.getString(R.string.bold_font)));
                        headerTableRow.addView(headerView);
                    }
                    tableLayout.addView(headerTableRow);
                } catch (JSONException e) {
                    PrintStackTrack.printStackTrack(e);
                }
            }

            if (object.has("rows")) {
                try {
                    JSONArray rowArray = object.getJSONArray("rows");
                    for (int row = 0; row < rowArray.length(); row++) {
                        JSONObject rowData = rowArray.getJSONObject(row);
                        TableRow rowTableRow = new TableRow(context);
                        rowTableRow.setLayoutParams(new TableRow.LayoutParams(android.widget.TableRow.LayoutParams.MATCH_PARENT, android.widget.TableRow.LayoutParams.WRAP_CONTENT));
                        // Stripes rows by zero-based index: row 0 is white, row 1 table_bg, row 2
                        // white, and so on.
                        if (row % 2 == 0) {
                            //Must be EVEN Number
                            rowTableRow.setBackgroundColor(CommonUtils.getColor(context, R.color.white));
                        } else {
                            //Must be ODD Number
                            rowTableRow.setBackgroundColor(CommonUtils.getColor(context, R.color.table_bg));
                        }
                        // rows are only added when headers define the columns
                        if (headers != null) {
                            // Iterates over header columns, not row keys, so a row key such as "5"
                            // in a two-column table is never read.
                            for (int col = 0; col < headers.length(); col++) {
                                CustomTextView data = new CustomTextView(context);
                                data.setLayoutParams(new TableRow.LayoutParams(-1, -2));
                                data.setId(View.generateViewId());
                                int paddingx = Utils.int2dp(context, 16);
                                data.setPaddingRelative(paddingx, paddingx, paddingx, paddingx);
                                data.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
                                data.setTypeface(TypeFaceUtil.getFontFromAssets(context, context.getString(R.string.regular_font)));
                                data.setLineSpacing(TypedValue.applyDimension(android.util.TypedValue.COMPLEX_UNIT_PX, context.getResources().getDimensionPixelSize(R.dimen.feed_line_space), context.getResources().getDisplayMetrics()), 1.0f);
                                data.setTextColor(CommonUtils.getColor(context, R.color.feed_content));
                                // A missing key still adds an empty, styled cell so the columns
                                // stay aligned.
                                if (rowData.has("" + col)) {
                                    JSONArray cellData = rowData.getJSONArray("" + col);
                                    try {
                                        data.setText(new ConnectContentBuilder().updateContent(cellData, data, 2, false, context, feedListAdapter, "", null), TextView.BufferType.SPANNABLE);
                                        data.setMovementMethod(LinkMovementMethod.getInstance());
                                    } catch (Exception e) {
                                        PrintStackTrack.printStackTrack(e);
                                    }
                                }
                                rowTableRow.addView(data);
                            }
                            tableLayout.addView(rowTableRow);
                        }
                    }
                } catch (JSONException e) {
                    PrintStackTrack.printStackTrack(e);
                }
            }
            // Added even when neither headers nor rows exist, giving an empty scroll view.
            addViewToBottom(horizontalScrollView);
        } catch (Exception e) {
            PrintStackTrack.printStackTrack(e);

        }
    }

    /**
     * Each label is built on its own, so a non-object entry is skipped without affecting the
     * others.
     */
    private void buildLabelView(JSONArray array) {
        for (int i = 0; i < array.length(); i++) {
            try {
                addLabelData(array.getJSONObject(i));
            } catch (JSONException e) {
                PrintStackTrack.printStackTrack(e);
            }
        }
    }

    /**
     * Single append point for most blocks; appending keeps the on-screen order equal to the JSON
     * order. Exceptions from addView, such as a view that already has a parent, are logged and
     * swallowed.
     */
    private void addViewToBottom(View view) {
        // insert all view at the end
        try {
            constrainView.addView(view);
        } catch (Exception e) {
            PrintStackTrack.printStackTrack(e);

        }
    }

    /**
     * Renders a key/value row: "key" is plain text and "value" must be a rich-content array. If
     * either is missing the exception is logged and nothing is added.
     */
    private void addLabelData(JSONObject obj) {
        try {
            View label_view = ((LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.label_view, null, false);
            LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(-1, -2);
            layoutParams.setMargins(Utils.int2dp(context, 8), Utils.int2dp(context, 8), Utils.int2dp(context, 16), Utils.int2dp(context, 8));
            layoutParams.setMarginStart(Utils.int2dp(context, 8));
            layoutParams.setMarginEnd(Utils.int2dp(context, 16));
            label_view.setLayoutParams(layoutParams);
            label_view.setId(View.generateViewId());
            CustomTextView key = label_view.findViewById(R.id.key_text);
            CustomTextView value = label_view.findViewById(R.id.value_text);

            key.setText(obj.getString("key"));
            value.setText(new ConnectContentBuilder().updateContent(obj.getJSONArray("value"), value, 2, false, context, feedListAdapter, "", null), TextView.BufferType.SPANNABLE);
            value.setMovementMethod(LinkMovementMethod.getInstance());

            addViewToBottom(label_view);
        } catch (JSONException e) {
            PrintStackTrack.printStackTrack(e);
        }
    }

    /**
     * Requires "data" with a "title"; without them the card is dropped. Content and thumbnail are
     * optional and each is hidden when absent.
     */
    private void addCardView(JSONObject object) {
        try {
            View card_view = ((LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.card_view_custom_message_item, null, false);
            LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(-1, -2);
            layoutParams.setMargins(Utils.int2dp(context, 8), Utils.int2dp(context, 8), Utils.int2dp(context, 16), Utils.int2dp(context, 16));
            layoutParams.setMarginStart(Utils.int2dp(context, 8));
            layoutParams.setMarginEnd(Utils.int2dp(context, 16));

            card_view.setLayoutParams(layoutParams);
            card_view.setId(View.generateViewId());
            CustomTextView title = card_view.findViewById(R.id.card_title);
            CustomTextView card_content = card_view.findViewById(R.id.card_content);
            ImageView card_image = card_view.findViewById(R.id.card_image);
            JSONObject obj = object.getJSONObject("data");

            title.setText(obj.getString("title"));
            try {
                // The content is shown only for a non-empty array; an empty array or a non-array
                // value hides it, so no blank gap is left.
                if (obj.optJSONArray("content") != null && obj.optJSONArray("content").length() > 0) {
                    card_content.setVisibility(View.VISIBLE);
                    card_content.setText(new ConnectContentBuilder().updateContent(obj.getJSONArray("content"), card_content, 2, false, context, feedListAdapter, "", null), TextView.BufferType.SPANNABLE);
                    card_content.setMovementMethod(LinkMovementMethod.getInstance());
                } else {
                    card_content.setVisibility(View.GONE);
                }
            } catch (JSONException e) {
                PrintStackTrack.printStackTrack(e);
            }
            try {
                // An empty or missing thumbnail hides the image; otherwise it is loaded with
                // no_img as both placeholder and error image.
                if (!StringUtils.isEmpty(obj.optString("thumbnail"))) {
                    card_image.setVisibility(View.VISIBLE);
                    ApiUtils.setBitmapImage(obj.getString("thumbnail"), card_image, R.drawable.no_img, R.drawable.no_img, 1024, 768, false, null, false);
                } else {
                    card_image.setVisibility(View.GONE);
                }
            } catch (Exception e) {
                PrintStackTrack.printStackTrack(e);
            }
            addViewToBottom(card_view);
        } catch (JSONException e) {
            PrintStackTrack.printStackTrack(e);
        }
    }

    /**
     * Marks each image object as contentType "image", inflates the image grid and fills its first
     * child with the images through AttachmentUtils.
     */
    private void addImageView(JSONArray array) {
        try {
            JSONArray imageData = new JSONArray();
            for (int i = 0; i < array.length(); i++) {
                try {
                    JSONObject object = array.getJSONObject(i);
                    // put changes the object stored inside array itself, since org.json
                    // getJSONObject returns the held object, so the array passed to
                    // showAttachedImages also carries the tag.
                    object.put("contentType", "image");
                    imageData.put(object);
                } catch (JSONException e) {
                    PrintStackTrack.printStackTrack(e);
                }
            }
            View image_view = ((LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.feed_grid_different_img, null, false);
            LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(-2, -2);
            layoutParams.setMargins(0, 0, 0, Utils.int2dp(context, 8));
            layoutParams.setMarginStart(0);
            layoutParams.setMarginEnd(0);
            image_view.setLayoutParams(layoutParams);
            // Casting context to Activity throws for other context types; the catch below then
            // drops the whole image block.
            AttachmentUtils attachmentUtils = new AttachmentUtils(((Activity) context), isComment);
            // The inflated grid's root and its first child must both be LinearLayouts, otherwise
            // the casts fail and nothing is added.
            attachmentUtils.showAttachedImages(array, (LinearLayout) ((LinearLayout) image_view).getChildAt(0));
            addViewToBottom(image_view);
        } catch (Exception e) {
            PrintStackTrack.printStackTrack(e);
        }
    }

    /**
     * Creates one pill-shaped text button: its label comes from "label" ("" if missing), and the
     * whole JSON object is stored as its tag for the click handler.
     */
    private void addButtonView(JSONObject object, FlexboxLayout flexboxLayout) {
        try {
            CustomTextView custom_button = new CustomTextView(context);
            int padding = Utils.int2dp(context, 6);
            int paddingRight = Utils.int2dp(context, 12);
            custom_button.setPaddingRelative(paddingRight, padding, paddingRight, padding);
            custom_button.setBackground(CommonUtils.getDrawable(context, R.drawable.rounded_corner_app_color));
            custom_button.setId(View.generateViewId());
            custom_button.setText(object.optString("label"));
            custom_button.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
            custom_button.setTextColor(CommonUtils.getColor(context, R.color.colorAccent));
            custom_button.setTypeface(TypeFaceUtil.getFontFromAssets(context, context.getString(R.string.semibold_font)));
            custom_button.setTag(object);
            custom_button.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    try {
                        // the button's JSON object is kept as its tag
                        JSONObject tag = (JSONObject) view.getTag();
                        // optString gives "" when "openURL" is missing, and that empty link is
                        // still passed to loadDeepLinking.
                        String link_url = tag.optString("openURL");
                        CommonUtilUI.loadDeepLinking(link_url, (Activity) context);
                    } catch (Exception e) {
                        PrintStackTrack.printStackTrack(e);
                    }
                }
            });

            flexboxLayout.addView(custom_button);
            // Posts the invalidate to the UI thread queue, so the redraw runs after the current
            // pass, once the button has been added to the flexbox.
            custom_button.post(new Runnable() {
                @Override
                public void run() {
                    custom_button.invalidate();
                }
            });

        } catch (Exception e) {
            PrintStackTrack.printStackTrack(e);
        }
    }

    /**
     * Renders the whole list array as one rich-text view; how items are formatted is left to
     * ConnectContentBuilder. The width wraps its content.
     */
    private void addListView(JSONArray dataArray) {
        try {
            LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(-2, -2);
            layoutParams.setMargins(Utils.int2dp(context, 16), Utils.int2dp(context, 8), Utils.int2dp(context, 16), Utils.int2dp(context, 8));
            layoutParams.setMarginStart(Utils.int2dp(context, 16));
            layoutParams.setMarginEnd(Utils.int2dp(context, 16));
            CustomTextView listTextView = new CustomTextView(context);
            listTextView.setLayoutParams(layoutParams);
            listTextView.setId(View.generateViewId());
            listTextView.setTypeface(TypeFaceUtil.getFontFromAssets(context, context.getString(R.string.regular_font)));
            // getDimensionPixelSize already resolves the dimension to pixels, so the size is
            // applied in PX to avoid scaling it twice.
            listTextView.setTextSize(TypedValue.COMPLEX_UNIT_PX, context.getResources().getDimensionPixelSize(R.dimen.feed_content_size));
            // applyDimension with COMPLEX_UNIT_PX returns the value unchanged, so the extra line
            // spacing equals the feed_line_space pixel size, with a multiplier of 1.0.
            listTextView.setLineSpacing(TypedValue.applyDimension(android.util.TypedValue.COMPLEX_UNIT_PX, context.getResources().getDimensionPixelSize(R.dimen.feed_line_space), context.getResources().getDisplayMetrics()), 1.0f);
            listTextView.setTextColor(CommonUtils.getColor(context, R.color.feed_content));
            listTextView.setText(new ConnectContentBuilder().updateContent(dataArray, listTextView, 2, false, context, feedListAdapter, "", null), TextView.BufferType.SPANNABLE);
            listTextView.setMovementMethod(LinkMovementMethod.getInstance());
            addViewToBottom(listTextView);
        } catch (Exception e) {
            PrintStackTrack.printStackTrack(e);
        }

    }

    /**
     * Title text is set as a plain string with fixed left gravity, unlike the other text blocks,
     * which go through ConnectContentBuilder.
     */
    private void addTitleView(String title) {
        try {
            LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(-2, -2);
            layoutParams.setMargins(Utils.int2dp(context, 8), Utils.int2dp(context, 8), Utils.int2dp(context, 16), Utils.int2dp(context, 4));
            layoutParams.setMarginStart(Utils.int2dp(context, 8));
            layoutParams.setMarginEnd(Utils.int2dp(context, 16));

            CustomTextView titleTextView = new CustomTextView(context);
            int sidePadding = Utils.int2dp(context, 8);
            titleTextView.setPaddingRelative(sidePadding, 0, sidePadding, 0);
            titleTextView.setLayoutParams(layoutParams);
            titleTextView.setId(View.generateViewId());
            titleTextView.setGravity(Gravity.LEFT);
            titleTextView.setTypeface(TypeFaceUtil.getFontFromAssets(context, context.getString(R.string.bold_font)));
            titleTextView.setTextSize(TypedValue.COMPLEX_UNIT_PX, context.getResources().getDimensionPixelSize(R.dimen.test_size_17sp));
            titleTextView.setLineSpacing(TypedValue.applyDimension(android.util.TypedValue.COMPLEX_UNIT_PX, context.getResources().getDimensionPixelSize(R.dimen.feed_line_space), context.getResources().getDisplayMetrics()), 1.0f);
            titleTextView.setTextColor(CommonUtils.getColor(context, R.color.feed_content));
            titleTextView.setText(title);
            titleTextView.setMovementMethod(LinkMovementMethod.getInstance());
            // Added directly rather than through addViewToBottom, so an addView failure falls to
            // this method's own catch.
            constrainView.addView(titleTextView);
        } catch (Exception e) {
            PrintStackTrack.printStackTrack(e);

        }
    }

    /**
     * Slide text block: the same styling as addContentView, but it takes the array directly and
     * appends through addViewToBottom.
     */
    private void addContent(JSONArray dataArray) {
        try {
            LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(-1, -2);
            layoutParams.setMargins(Utils.int2dp(context, 8), Utils.int2dp(context, 4), Utils.int2dp(context, 16), Utils.int2dp(context, 8));
            layoutParams.setMarginStart(Utils.int2dp(context, 8));
            layoutParams.setMarginEnd(Utils.int2dp(context, 16));
            CustomTextView contentTextView = new CustomTextView(context);
            contentTextView.setLayoutParams(layoutParams);
            int sidePadding = Utils.int2dp(context, 8);
            contentTextView.setPaddingRelative(sidePadding, 0, sidePadding, 0);
            contentTextView.setLayoutParams(layoutParams);
            contentTextView.setId(View.generateViewId());
            contentTextView.setTypeface(TypeFaceUtil.getFontFromAssets(context, context.getString(R.string.regular_font)));
            contentTextView.setTextSize(TypedValue.COMPLEX_UNIT_PX, context.getResources().getDimensionPixelSize(R.dimen.feed_content_size));
            contentTextView.setLineSpacing(TypedValue.applyDimension(android.util.TypedValue.COMPLEX_UNIT_PX, context.getResources().getDimensionPixelSize(R.dimen.feed_line_space), context.getResources().getDisplayMetrics()), 1.0f);
            contentTextView.setTextColor(CommonUtils.getColor(context, R.color.feed_content));
            contentTextView.setText(new ConnectContentBuilder().updateContent(dataArray, contentTextView, 2, false, context, feedListAdapter, "", null), TextView.BufferType.SPANNABLE);
            contentTextView.setMovementMethod(LinkMovementMethod.getInstance());
            addViewToBottom(contentTextView);
        } catch (Exception e) {
            PrintStackTrack.printStackTrack(e);

        }
    }

    /**
     * Top-level "content" entry: reads "data" as a rich-content array and adds it straight to
     * constrainView. Only JSONException is caught here, so any other failure propagates through
     * startBinding to BuildCustomMessage and stops the remaining entries.
     */
    private void addContentView(JSONObject object) {
        try {
            LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(-1, -2);
            layoutParams.setMargins(Utils.int2dp(context, 8), Utils.int2dp(context, 4), Utils.int2dp(context, 16), Utils.int2dp(context, 8));
            layoutParams.setMarginStart(Utils.int2dp(context, 8));
            layoutParams.setMarginEnd(Utils.int2dp(context, 16));
            CustomTextView contentTextView = new CustomTextView(context);
            contentTextView.setLayoutParams(layoutParams);
            int sidePadding = Utils.int2dp(context, 8);
            contentTextView.setPaddingRelative(sidePadding, 0, sidePadding, 0);
            contentTextView.setLayoutParams(layoutParams);
            contentTextView.setId(View.generateViewId());
            contentTextView.setTypeface(TypeFaceUtil.getFontFromAssets(context, context.getString(R.string.regular_font)));
            contentTextView.setTextSize(TypedValue.COMPLEX_UNIT_PX, context.getResources().getDimensionPixelSize(R.dimen.feed_content_size));
            contentTextView.setLineSpacing(TypedValue.applyDimension(android.util.TypedValue.COMPLEX_UNIT_PX, context.getResources().getDimensionPixelSize(R.dimen.feed_line_space), context.getResources().getDisplayMetrics()), 1.0f);
            contentTextView.setTextColor(CommonUtils.getColor(context, R.color.feed_content));
            contentTextView.setText(new ConnectContentBuilder().updateContent(object.getJSONArray("data"), contentTextView, 2, false, context, feedListAdapter, "", null), TextView.BufferType.SPANNABLE);
            contentTextView.setMovementMethod(LinkMovementMethod.getInstance());
            constrainView.addView(contentTextView);
        } catch (JSONException e) {
            PrintStackTrack.printStackTrack(e);

        }
    }

}
