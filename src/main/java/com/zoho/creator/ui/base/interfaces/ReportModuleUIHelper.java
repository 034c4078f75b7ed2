/*
 * Extends ComponentUIHelper with report-specific operations. It turns a ZCComponentUIModelHolder
 * into a ZCReport and a report into its records. It builds intents for the detail and
 * record-summary screens. It returns fragments for SDK use or for embedding a report or record
 * summary in a page container that reports state through an EmbeddableComponentStateListener.
 * Print or PDF export of one record gives its result through PrintOrPDFCallback, not through a
 * return value.
 */
package com.zoho.creator.ui.base.interfaces;

import android.content.Context;
import android.content.Intent;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;

import com.zoho.creator.framework.model.ZCApplication;
import com.zoho.creator.framework.model.components.ZCComponent;
import com.zoho.creator.framework.model.components.page.ZCHtmlTag;
import com.zoho.creator.framework.model.components.report.ReportProperties;
import com.zoho.creator.framework.model.components.report.ZCRecord;
import com.zoho.creator.framework.model.components.report.type.ZCReport;
import com.zoho.creator.ui.base.ZCComponentViewContainer;
import com.zoho.creator.ui.base.zcmodelsession.model.components.interfaces.ZCComponentUIModelHolder;

import java.util.List;

public interface ReportModuleUIHelper extends ComponentUIHelper {

    ZCReport getZCReportFromUIHolder(ZCComponentUIModelHolder zcComponentUIModelHolder);
    void onOpenUrlInPopupSameWindowHandled(AppCompatActivity appCompatActivity, Intent intentContext);
    Intent getDetailViewActivityIntent(AppCompatActivity appCompatActivity);
    Fragment getFragmentForEmbedReport(ZCComponent zcReport, ZCHtmlTag zcHtmlTag, ReportProperties reportProperties, ZCComponentViewContainer zcComponentViewContainer, EmbeddableComponentStateListener embeddableReportStateListener);
    /**
     * recordAdditionalId is a String that picks the record, unlike the report embed above, which
     * takes ReportProperties.
     */
    Fragment getFragmentForEmbedRecordSummary(ZCComponent zcComponent, ZCHtmlTag zcHtmlTag, String recordAdditionalId, ZCComponentViewContainer zcComponentViewContainer, EmbeddableComponentStateListener embeddableRecordSummaryStateChangeListener);
    /**
     * isPrintAction picks between the print and PDF paths, and the callback carries the outcome.
     */
    void doPrintOrPDFActionForRecord(AppCompatActivity appCompatActivity,ZCComponent zcComponent, String recordID, boolean isPrintAction, PrintOrPDFCallback printOrPDFCallback );
    List<ZCRecord> getRecords(ZCReport zcReport);
    void createSearchOperatorMap(Context context);
    /**
     * Takes only a flag, with no activity or fragment argument.
     */
    void showHideFloatingButton(boolean isShow);
    Intent getIntentToOpenRecordSummary(AppCompatActivity baseActivity, ZCComponent zcComponent);
    Fragment getFragmentForSDK(ZCApplication zcApplication, ZCComponent zcComponent, ReportProperties reportProperties);

    /**
     * Single-method callback whose flag tells whether print or PDF generation started, not whether
     * it finished.
     */
    interface PrintOrPDFCallback{
        void onActionCompleted(boolean isPrintOrPDFGenerationStarted);
    }
}
