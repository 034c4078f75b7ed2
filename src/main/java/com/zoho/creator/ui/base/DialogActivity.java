/*
 * Shows the details of a CRM-linked single-choice value in a dialog-style screen. onCreate puts
 * the SingleChoiceRecordValue stored under "choiceValue" into a CrmSummaryViewModel. It then picks
 * one of two modes from the ISFROMRECORDSUMMARY extra: a read-only summary, or a deselect mode
 * that can return DESELECT to the caller. A table of label and value rows is built either straight
 * from the view model's CRM values or, once a crmId is known, after the record fetch succeeds. The
 * observer set up in addObservers calls constructLayout on success, and a back press cancels any
 * running fetch.
 */
package com.zoho.creator.ui.base;

import android.content.Context;
import android.content.Intent;
import android.graphics.Point;
import android.os.Bundle;
import android.text.Html;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.Display;
import android.view.Gravity;
import android.view.Menu;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProvider;

import com.zoho.creator.framework.model.components.form.ZCFieldType;
import com.zoho.creator.framework.model.components.form.recordValue.TextRecordValue;
import com.zoho.creator.framework.model.components.form.recordValue.choice.SingleChoiceRecordValue;
import com.zoho.creator.ui.base.common.Resource;
import com.zoho.creator.ui.base.common.ResourceStatus;
import com.zoho.creator.ui.base.util.EdgeToEdgeUtil;

import java.util.List;
import java.util.regex.Pattern;

import org.jsoup.Jsoup;

/**
 * Acts as the dialog's only activity; its own onClick is empty, and clicks are handled by an
 * anonymous listener on the deselect text.
 */
public class DialogActivity extends ZCBaseActivity implements android.view.View.OnClickListener {

    private ZCCustomTextView crmvaluetextView;
    private ZCCustomTextView textView;
    private ViewGroup.LayoutParams tvFvalparams;
    private ViewGroup.LayoutParams tvFnamparams;
    private TableLayout table;
    /**
     * Holds the selected choice value, its CRM values, the fetch LiveData and the running task,
     * all shared by every method here.
     */
    CrmSummaryViewModel viewModel = null;

    /**
     * True only when the caller passes ISFROMRECORDSUMMARY as true; it switches the screen to the
     * read-only summary with no deselect.
     */
    private boolean isFromRecordSummary = false;
    private String crmId = null;
    /**
     * Default module; replaced when the link's query carries a module= parameter.
     */
    private String moduletype = "Leads";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(EdgeToEdgeUtil.INSTANCE.wrapContentViewInZCScreenContainer(this, R.layout.activity_dialog_summary));
        FrameLayout crm_summary_root_layout = findViewById(R.id.crm_summary_root_layout);
        Display display = getWindowManager().getDefaultDisplay();
        Point size = new Point();
        display.getSize(size);
        DisplayMetrics displayMetrics = new DisplayMetrics();
        display.getMetrics(displayMetrics);
        viewModel = new ViewModelProvider(this).get(CrmSummaryViewModel.class);
        // The choice value comes from a shared object store under the key "choiceValue", not from
        // the intent; the cast requires that object to be a SingleChoiceRecordValue.
        SingleChoiceRecordValue choiceRecordValue = (SingleChoiceRecordValue) ZCBaseUtil.getUserObject("choiceValue");
        viewModel.setRecordValue(choiceRecordValue);
        getSupportActionBar().hide();
        // CRM values are copied only when a value is selected; otherwise the view model keeps
        // whatever it already held.
        if (viewModel.getRecordValue() != null && viewModel.getRecordValue().getValue() != null) {
            viewModel.setZcRecValues(viewModel.getRecordValue().getChoice().getCrmRecordValues());
        }
        // Width 0 with weights 1 and 2 lets the weights split each row: the label takes one third
        // and the value two thirds.
        tvFnamparams = new TableRow.LayoutParams(
                0,
                TableRow.LayoutParams.MATCH_PARENT, 1f);
        tvFvalparams = new TableRow.LayoutParams(
                0,
                TableRow.LayoutParams.MATCH_PARENT, 2f);

        table = (TableLayout) findViewById(R.id.tablelayout);
        textView = (ZCCustomTextView) findViewById(R.id.deselecttextview);
        crmvaluetextView = (ZCCustomTextView) findViewById(R.id.crmvaluetextview);
        // Without the extra, the flag stays false and the deselect mode is used.
        if (getIntent().hasExtra("ISFROMRECORDSUMMARY")) {
            isFromRecordSummary = getIntent().getExtras().getBoolean("ISFROMRECORDSUMMARY", false);
        }


        // In summary mode this listener does nothing, and the view is also disabled and hidden
        // below.
        textView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (!isFromRecordSummary) {
                    viewModel.getRecordValue().setValue(null);
                }
                if (!isFromRecordSummary) {
                    Intent data = new Intent();
                    // Tells the caller that the selected choice was cleared.
                    data.putExtra("DESELECT", true);
                    setResult(RESULT_OK, data);
                    finish();
                    // Passing zero for both animations closes the dialog without a transition.
                    overridePendingTransition(0, 0);
                }
            }
        });

        if (isFromRecordSummary) {
            textView.setEnabled(false);
            String value = viewModel.getRecordValue().getFieldValue();
            // The field value is HTML; fromHtml strips the markup so the plain text can be shown.
            String txtValue = Html.fromHtml(value).toString();
            textView.setVisibility(View.GONE);
            crmvaluetextView.setVisibility(View.VISIBLE);
            crmvaluetextView.setText(txtValue);

            // The link's query string carries the CRM record id and module.
            String urlLink = Jsoup.parse(value).select("a[href]").attr("href");

            // Pattern.quote is needed because "?" is a regex metacharacter. For example, a link
            // ending in "?id=42&module=Contacts" gives crmId "42" and module "Contacts". A value
            // with no link gives "", which has no "?", so the choice key is used instead.
            String[] split = urlLink.split(Pattern.quote("?"));
            if (split.length > 1) {
                String[] properties = split[1].split("&");
                for (int i = 0; i < properties.length; i++) {

                    if (properties[i].startsWith("id=")) {
                        crmId = properties[i].split("id=")[1];
                    }
                    if (properties[i].startsWith("module=")) {
                        moduletype = properties[i].split("module=")[1];
                        // Stores the module on the record's field as well as in moduletype.
                        viewModel.getRecordValue().getField().setModuleType(moduletype);
                    }
                }
            } else {
                crmId = viewModel.getRecordValue().getChoice().getKey();
            }
        } else {
            // Pins the deselect text to the right; the cast requires its parent to be a
            // RelativeLayout.
            RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) textView.getLayoutParams();
            params.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
            crmvaluetextView.setVisibility(View.GONE);
            textView.setVisibility(View.VISIBLE);
            textView.setLayoutParams(params);

            // Only an empty, non-null list leads to a fetch by the choice key. A null or non-empty
            // list builds rows at once; with null, only the table background is set.
            if (viewModel.getZcRecValues() != null && viewModel.getZcRecValues().isEmpty()) {
                crmId = viewModel.getRecordValue().getChoice().getKey();
            } else {
                constructLayout();
            }
        }

        // The observer is registered before the fetch below starts.
        addObservers(crm_summary_root_layout);

        // No fetch runs when crmId is null, which is the case whenever the deselect mode built
        // rows directly.
        if (crmId != null) {
            // Ties the fetch to the progress bar and network-error layouts, which the default
            // resource handling in the observer shows or hides.
            AsyncProperties asyncProperties = new AsyncProperties(viewModel);
            asyncProperties.setProgressbarId(R.id.relativelayout_progressbar);
            asyncProperties.setNetworkErrorId(R.id.networkerrorlayout);
            viewModel.getCrmRecord(crmId, asyncProperties);
        }

    }

    private void addObservers(View rootView) {
        viewModel.getCrmRecordLiveData().observe(this, new Observer<Resource<List<TextRecordValue>>>() {
            @Override
            public void onChanged(final Resource<List<TextRecordValue>> resource) {
                // The shared helper handles loading and error states on the root view; only
                // SUCCESS adds rows.
                ZCBaseUtilKt.INSTANCE.doDefaultScreenHandlingForResource((AppCompatActivity) getContext(), null, rootView, resource, null);
                if (resource.getStatus() == ResourceStatus.SUCCESS) {
                    constructLayout();
                }
            }
        });
    }

    /**
     * Index 0 and the last index are added outside the loop, the last only when it differs from 0;
     * insertRowIntoTable ignores out-of-range indexes, so an empty list adds nothing.
     */
    private void constructLayout() {
        // Uses a dark-mode variant of the table background.
        table.setBackground(ZCBaseUtilKt.INSTANCE.getDrawableWithDarkModeSupport(getContext(), R.drawable.crm_selected_summary_table_layout_bg, R.color.fifteen_percent_white));
        insertRowIntoTable(0);
        if (viewModel.getZcRecValues() != null) {
            // Covers the middle indexes. For example, size 4 adds 0, then 1 and 2 here, then 3
            // below; size 1 adds only 0.
            for (int i = 1; i < viewModel.getZcRecValues().size() - 1; i++) {
                insertRowIntoTable(i);
            }

            if (viewModel.getZcRecValues().size() > 1) {
                insertRowIntoTable(viewModel.getZcRecValues().size() - 1);
            }

        }
    }

    /**
     * No view registers the activity itself as a listener, so this is never reached through
     * setOnClickListener(this).
     */
    public void onClick(View v) {
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.subform, menu);
        return true;
    }

    /**
     * Adds one row: a label cell with the field's display name, and a value cell with its value.
     * The row's tag is set to its index.
     */
    private void insertRowIntoTable(int currentIndex) {
        TableRow tableRow = new TableRow(this);
        tableRow.setDividerDrawable(getResources().getDrawable(R.drawable.crm_summary_divider_for_tale));
        tableRow.setShowDividers(LinearLayout.SHOW_DIVIDER_MIDDLE);

        ZCCustomTextView fname = new ZCCustomTextView(this, null);
        fname.setTextColor(getResources().getColor(R.color.crm_summary_lft_col_txt_color));
        fname.setTextStyle(ZCCustomTextStyle.NORMAL);
        fname.setPadding(0, 0, 1, 1);
        fname.setLayoutParams(tvFnamparams);

        // The range check comes after the row and label views are created, so a bad index builds
        // views but adds nothing to the table.
        if (viewModel.getZcRecValues() == null || viewModel.getZcRecValues().size() <= currentIndex || currentIndex < 0) {
            return;
        }
        createView(tableRow, fname, viewModel.getZcRecValues().get(currentIndex).getField().getDisplayName(), viewModel.getZcRecValues().get(currentIndex).getField().getType(), true);
        ZCCustomTextView fval = new ZCCustomTextView(this, null);
        fval.setLayoutParams(tvFvalparams);
        fval.setTextStyle(ZCCustomTextStyle.NORMAL);
        fval.setTextColor(getResources().getColor(R.color.crm_summary_rgt_col_txt_color));


        String fieldValue = viewModel.getZcRecValues().get(currentIndex).getFieldValue();
        // Multi-line fields wrap instead of being cut to one line.
        if (viewModel.getZcRecValues().get(currentIndex).getField().getType().equals(ZCFieldType.MULTI_LINE)) {
            fval.setSingleLine(false);
        }
        if (viewModel.getZcRecValues().get(currentIndex).getField().getType().equals(ZCFieldType.EMAIL)) {
            // Wraps an email in a mailto anchor so that Html.fromHtml in createView renders it as
            // a link.
            fieldValue = "<a href  = \"mailto:" + fieldValue + "\">" + fieldValue + "</a>";
        }
        // emptyCheck turns a null value into "" before it reaches Html.fromHtml.
        createView(tableRow, fval, emptyCheck(fieldValue), viewModel.getZcRecValues().get(currentIndex).getField().getType(), false);
        tableRow.setTag(currentIndex);
        table.addView(tableRow);
    }

    /**
     * Renders the text as HTML into the cell and appends the cell to the row. Titles are 12sp and
     * right-aligned, values are 15sp, and padding is 35 raw pixels on every side.
     */
    public void createView(TableRow row, TextView value, String text, ZCFieldType zcFieldType, boolean isTitle) {
        value.setFocusable(true);
        value.setText(Html.fromHtml(text));
        if (isTitle) {
            value.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
            value.setGravity(Gravity.RIGHT);
        } else {
            value.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
        }
        value.setPadding(35, 35, 35, 35);
        row.addView(value);
    }

    /**
     * Returns the input only when it is non-null and non-empty; otherwise it returns "".
     */
    public String emptyCheck(String expression) {
        String result = "";
        if (expression != null && !expression.isEmpty()) {
            result = expression;
        }
        return result;
    }

    @Override
    protected void onToggleOfflineAndOnlineMode(boolean isOnlineMode, boolean isOfflineMode) {
    }

    @Override
    public void onBackPressed() {
        // Cancels a fetch that is still active so that it cannot deliver after the activity
        // finishes.
        if (viewModel.getTask() != null && viewModel.getTask().isActive()) {
            viewModel.getTask().cancel(null);
        }
        setResult(RESULT_CANCELED);
        finish();
        overridePendingTransition(0, 0);
    }

    /**
     * The observer casts this to AppCompatActivity for the shared resource handler.
     */
    public Context getContext() {
        return this;
    }


}
