/*
 * Shows the blueprint panel for one record in a detail view, using the blueprint info fetched for
 * that record. `inflateView` creates the layout, and `configureView` binds it to the `lateinit`
 * fields, applies theme colours and hides every section. `configureView` must run before
 * `loadBluePrintInfo`. `loadBluePrintInfo` starts a fetch tied to the view lifecycle, then turns
 * each `Resource` status into visibility changes for the content, progress and error views. When
 * transitions exist, tapping the stage row opens or closes a list. Picking a transition from that
 * list is sent to the `ReportActionHandler` as a `BLUEPRINT_TRANSITION` action for the record.
 */
package com.zoho.creator.ui.report.base.blueprint

import android.content.Context
import android.graphics.PorterDuff
import android.graphics.drawable.Drawable
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.core.graphics.drawable.DrawableCompat
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.zoho.creator.framework.model.ZCTheme
import com.zoho.creator.framework.model.components.report.ZCBlueprintInfo
import com.zoho.creator.framework.model.components.report.ZCBlueprintTransition
import com.zoho.creator.framework.model.components.report.type.ZCReport
import com.zoho.creator.framework.utils.ZOHOCreatorNew
import com.zoho.creator.ui.base.AsyncProperties
import com.zoho.creator.ui.base.asyncProperties
import com.zoho.creator.ui.base.common.Resource
import com.zoho.creator.ui.base.common.ResourceStatus
import com.zoho.creator.ui.base.executeAsync
import com.zoho.creator.ui.base.theme.getZCAndroidTheme
import com.zoho.creator.ui.report.base.R
import com.zoho.creator.ui.report.base.actions.ReportActionHandler
import com.zoho.creator.ui.report.base.detailview.uibuilder.BaseRecordContextHolder
import com.zoho.creator.ui.report.base.detailview.uibuilder.DetailViewViewContainerInfo
import com.zoho.creator.ui.report.base.model.BluePrintTransitionInfo
import com.zoho.creator.ui.report.base.model.ReportUIAction
import kotlinx.coroutines.launch

class BluePrintUIBuilder(
    private val context: Context,
    val zcReport: ZCReport,
    private val actionHandler: ReportActionHandler,
    private val viewContainerInfo: DetailViewViewContainerInfo
) {
    /**
     * Set only in `configureView`; reading any of these before it runs throws
     * `UninitializedPropertyAccessException`.
     */
    private lateinit var blueprintLayout: View
    private lateinit var blueprintContainerLayout: View
    private lateinit var blueprintStageLayout: View
    private lateinit var progressBarLayout: View
    private lateinit var errorTextView: TextView
    private lateinit var blueprintTransitionsRecycler: RecyclerView
    private lateinit var divider: View
    private lateinit var blueprintTitleText: TextView
    private lateinit var blueprintStageText: TextView
    private lateinit var dropDownIcon: TextView

    /**
     * The returned view is what the caller later hands to `configureView`.
     */
    fun inflateView(inflater: LayoutInflater, container: ViewGroup?, attachToRoot: Boolean): View {
        return inflater.inflate(R.layout.blueprint_fragment_layout, container, attachToRoot)
    }

    fun configureView(view: View) {
        // Throws `NullPointerException` when the context yields no theme.
        val zcAndroidTheme = context.getZCAndroidTheme()!!

        blueprintLayout = view.findViewById<View>(R.id.blueprint_layout)
        blueprintContainerLayout = view.findViewById<View>(R.id.blueprint_container_layout)
        blueprintStageLayout = view.findViewById<View>(R.id.blueprint_stage_panel_layout)
        // These casts throw `ClassCastException` if the ids in the inflated layout refer to other
        // widget types.
        blueprintTransitionsRecycler = view.findViewById<View>(R.id.transitions_list) as RecyclerView
        divider = view.findViewById<View>(R.id.divider)
        blueprintTitleText = view.findViewById(R.id.blueprint_title_textview) as TextView
        blueprintStageText = view.findViewById(R.id.blueprint_stage_textview) as TextView
        dropDownIcon = view.findViewById(R.id.dropdown_icon) as TextView
        progressBarLayout = view.findViewById<View>(R.id.relativelayout_progressbar)
        errorTextView = view.findViewById<View>(R.id.blueprint_error_textview) as TextView
        blueprintContainerLayout.setBackground(getBgDrawable())
        // A vertical, non-reversed list, so transitions appear in the adapter's order from top to
        // bottom.
        blueprintTransitionsRecycler.setLayoutManager(LinearLayoutManager(context, LinearLayoutManager.VERTICAL, false))
        blueprintStageText.setTextColor(zcAndroidTheme.colorPrimary)
        dropDownIcon.setTextColor(zcAndroidTheme.colorPrimary)
        // Everything starts hidden; the first `Resource` delivered by `loadBluePrintInfo` decides
        // what becomes visible.
        blueprintLayout.setVisibility(View.GONE)
        progressBarLayout.setVisibility(View.GONE)
        errorTextView.setVisibility(View.GONE)
    }

    fun loadBluePrintInfo(recordContextHolder: BaseRecordContextHolder) {
        // Each call builds a fresh `LiveData` and adds a new observer on the view lifecycle owner,
        // so calling it twice leaves two observers, each updating the same views.
        getBluePrintInfoLiveData(asyncProperties {
            setFallbackToScreenResource(false)
        }, recordContextHolder).observe(viewContainerInfo.viewLifecycleOwner) { resource ->
            blueprintContainerLayout.setVisibility(View.VISIBLE)
            when (resource.status) {
                ResourceStatus.SUCCESS -> {
                    blueprintLayout.setVisibility(View.VISIBLE)
                    progressBarLayout.setVisibility(View.GONE)
                    errorTextView.setVisibility(View.GONE)
                    val blueprintInfo = resource.data
                    // A success with null data changes nothing here, so the title, stage and list
                    // from an earlier result stay on screen.
                    if (blueprintInfo != null) {
                        blueprintTitleText.setText(blueprintInfo.displayName)
                        blueprintStageText.setText(blueprintInfo.currentStage)
                        if (blueprintInfo.transitions.isEmpty()) {
                            dropDownIcon.setVisibility(View.INVISIBLE)
                            // Clears the toggle set below on blueprintStageLayout by an earlier
                            // result with transitions.
                            blueprintStageLayout.setOnClickListener(null)
                        } else {

                            dropDownIcon.setVisibility(View.VISIBLE)
                            // Each tap flips the list and the divider together. The icon rotates
                            // to 180 degrees while open and back to 0 when closed. Setting a
                            // listener replaces any earlier one.
                            blueprintStageLayout.setOnClickListener {
                                if (blueprintTransitionsRecycler.getVisibility() == View.VISIBLE) {
                                    blueprintTransitionsRecycler.setVisibility(View.GONE)
                                    divider.setVisibility(View.GONE)
                                    dropDownIcon.setRotation(0f)
                                } else {
                                    blueprintTransitionsRecycler.setVisibility(View.VISIBLE)
                                    divider.setVisibility(View.VISIBLE)
                                    dropDownIcon.setRotation(180f)
                                }
                            }
                        }
                        // Runs even when transitions are empty, so a stale list from an earlier
                        // result is replaced.
                        setAdapterForRecord(recordContextHolder, blueprintInfo)
                    }
                }

                // On error the container, content and progress are all hidden, and only the error
                // text is made visible.
                ResourceStatus.ERROR -> {
                    blueprintContainerLayout.setVisibility(View.GONE)
                    blueprintLayout.setVisibility(View.GONE)
                    progressBarLayout.setVisibility(View.GONE)
                    errorTextView.setVisibility(View.VISIBLE)
                }

                // While loading, the container stays visible with only the progress layout shown
                // inside the blueprint area.
                ResourceStatus.LOADING -> {
                    blueprintLayout.setVisibility(View.GONE)
                    progressBarLayout.setVisibility(View.VISIBLE)
                    errorTextView.setVisibility(View.GONE)
                }
            }
        }
    }

    /**
     * Wrapping the drawable allows `DrawableCompat` tinting. In dark theme, `SRC_OVER` paints the
     * tint colour over the drawable's pixels; in light theme the wrapped drawable is returned
     * untinted.
     */
    private fun getBgDrawable(): Drawable {
        val bgDrawable = ContextCompat.getDrawable(context, R.drawable.blueprint_container_bg)!!
        val wrappedDrawable = DrawableCompat.wrap(bgDrawable)
        if (ZCTheme.isDarkThemeApplied) {
            DrawableCompat.setTintMode(wrappedDrawable, PorterDuff.Mode.SRC_OVER);
            DrawableCompat.setTint(wrappedDrawable, ContextCompat.getColor(context, R.color.twelve_percent_white))
        }
        return wrappedDrawable
    }

    private fun setAdapterForRecord(
        recordContextHolder: BaseRecordContextHolder,
        blueprintInfo: ZCBlueprintInfo
    ) {
        // The record is read once here, so every transition picked from this list uses this
        // record's id even if the holder later points elsewhere.
        val mappedRecord = recordContextHolder.mappedRecord!!
        // The adapter is created once, starting with an empty list, and is reused on later calls;
        // only its data and listener are swapped.
        var adapter = blueprintTransitionsRecycler.getAdapter() as BlueprintTransitionsAdapter?
        if (adapter == null) {
            adapter = BlueprintTransitionsAdapter(context, ArrayList())
            blueprintTransitionsRecycler.setAdapter(adapter)
        }
        adapter.transitionList = blueprintInfo.transitions
        // Replaced on every call, so taps always act on the `blueprintInfo` passed most recently.
        adapter.onTransitionListener = (object : BlueprintTransitionsAdapter.TransitionListener {
            override fun executeTransition(zcTransition: ZCBlueprintTransition) {
                // A transition with an empty id is ignored and no action is sent.
                if (zcTransition.transitionID.isEmpty()) {
                    return
                }
                val transitionInfo = BluePrintTransitionInfo(
                    blueprintInfo,
                    zcTransition,
                    mappedRecord.recordId
                )
                actionHandler.executeAction(ReportUIAction.BLUEPRINT_TRANSITION, transitionInfo)
            }
        })
        // Rebinds every row, because both the list and the listener may have changed.
        adapter.notifyDataSetChanged()
    }


    private fun getBluePrintInfoLiveData(
        asyncProperties: AsyncProperties,
        recordContextHolder: BaseRecordContextHolder
    ): MutableLiveData<Resource<ZCBlueprintInfo>> {
        // Returned before the coroutine finishes, so the observer receives values asynchronously.
        val liveData = MutableLiveData<Resource<ZCBlueprintInfo>>()
        val mappedRecord = recordContextHolder.mappedRecord!!
        // Launched in the view lifecycle scope, so the fetch is cancelled when that lifecycle is
        // destroyed.
        viewContainerInfo.viewLifecycleOwner.lifecycleScope.launch {
            // The `LiveData` is passed to `executeAsync` along with the async properties; this
            // method itself posts only the success value.
            val blueprintInfo = executeAsync(context.applicationContext, asyncProperties, liveData) {
                ZOHOCreatorNew.getBlueprintInfo(zcReport, mappedRecord.recordId)
            }
            /*
             * Returning if the mapped record has changed
             */
            if (mappedRecord != recordContextHolder.mappedRecord) return@launch
            // The check above uses `!=` (equals) against the holder's current record, so a result
            // for a record that has since been replaced is dropped. A null result posts nothing
            // here.
            if (blueprintInfo != null) {
                liveData.postValue(Resource.success(blueprintInfo, asyncProperties))
            }
        }
        // Callers must observe this to see any state; nothing is posted synchronously.
        return liveData
    }

}
