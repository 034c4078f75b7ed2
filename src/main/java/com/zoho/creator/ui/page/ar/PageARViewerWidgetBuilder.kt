/*
 * Builds an AR viewer widget for a page's viewer element and also acts as that widget's client
 * helper and state listener. build() turns the element's direct-input model and its marker set ids
 * into markerless and marker input data, and sizes the view. It then hands itself to ARUtil in
 * both callback roles. The widget calls back for the page-specific helper, the default config and
 * an error layout, and its init and camera-start events are passed on to the parent fragment when
 * there is one.
 */
package com.zoho.creator.ui.page.ar

import android.content.Context
import android.text.Spannable
import android.text.SpannableString
import android.text.SpannableStringBuilder
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView

import androidx.appcompat.app.AppCompatActivity
import androidx.core.content.ContextCompat

import com.zoho.creator.framework.model.ar.ARModel
import com.zoho.creator.framework.model.ar.Vector3D
import com.zoho.creator.framework.model.components.ZCComponent
import com.zoho.creator.ui.base.CustomClickableSpan
import com.zoho.creator.ui.base.TypefaceManager
import com.zoho.creator.ui.base.ZCBaseUtil
import com.zoho.creator.ui.base.ZCCustomTextStyle
import com.zoho.creator.ui.base.ar.ARUtil
import com.zoho.creator.ui.base.ar.interfaces.ARClientHelper
import com.zoho.creator.ui.base.ar.interfaces.ARViewerWidgetClientHelper
import com.zoho.creator.ui.base.ar.interfaces.ARViewerWidgetInterface
import com.zoho.creator.ui.base.ar.interfaces.ARViewerWidgetStateListener
import com.zoho.creator.ui.base.ar.model.ARViewerConfig
import com.zoho.creator.ui.base.ar.model.ARViewerError
import com.zoho.creator.ui.base.ar.model.ARViewerInputData
import com.zoho.creator.ui.base.ar.model.ARViewerType
import com.zoho.creator.ui.base.ar.model.ARViewerWidgetConfigData
import com.zoho.creator.ui.page.PageBaseFragment
import com.zoho.creator.ui.page.R
import com.zoho.creator.ui.page.ZCPageUtil
import com.zoho.creator.ui.page.ZMLPageFragment
import com.zoho.creator.zml.android.model.ARDirectInput
import com.zoho.creator.zml.android.model.Viewer
import com.zoho.creator.zml.android.util.Tooltip

class PageARViewerWidgetBuilder(
    private val activity: AppCompatActivity,
    private val parentFragment: ZMLPageFragment?,
    private val id: Int,
    private val parent: ViewGroup,
    private val pageComponent: ZCComponent,
    private val viewerElement: Viewer
) : ARViewerWidgetClientHelper, ARViewerWidgetStateListener {

    /**
     * The context is resolved once, at construction: the fragment's context when it is present,
     * otherwise the activity.
     */
    private val context: Context = parentFragment?.context ?: activity

    fun build(): View {
        val directInput = viewerElement.directInput
        // Markerless input exists only when the direct input has a non-blank model file key. A
        // null directInput also yields null here, so the assertion on the next line only runs when
        // directInput is non-null.
        val inputARModel = if (!directInput?.modelFileKey.isNullOrBlank()) {
            ARViewerInputData(pageComponent).apply {
                this.inputARModel = createARModelInstance(viewerElement.directInput!!)
            }
        } else null

        // Marker input exists only for a non-empty list of marker ids. Either input, both or
        // neither may be set.
        val markerSetInputData = if (!viewerElement.markerInputs.isNullOrEmpty()) {
            ARViewerInputData(pageComponent).apply {
                inputMarkerSetIds = viewerElement.markerInputs
            }
        } else null

        // An id of -1 means no id was supplied, so a fresh view id is generated.
        val widgetId = if (id == -1) View.generateViewId() else id

        val configData = ARViewerWidgetConfigData(
            id = widgetId,
            parent = parent,
            heightInPx = getViewerHeight(),
            markerlessInputData = inputARModel,
            markerInputData = markerSetInputData
        )

        return ARUtil.getARViewerWidget(
            activity,
            parentFragment,
            configData,
            this,
            this
        ).apply {
            // The resolved widget id is stored on the returned view as a tag under
            // R.id.fragment_id.
            setTag(R.id.fragment_id, widgetId)
        }
    }

    /**
     * A positive custom height is used in dp but never below 200 dp: for example, 150 gives 200 dp
     * and 300 gives 300 dp. A zero or negative height falls back to 450 dp.
     */
    private fun getViewerHeight(): Int {
        if (viewerElement.customHeight > 0) {
            return ZCBaseUtil.dp2px(viewerElement.customHeight, context)
                .coerceAtLeast(ZCBaseUtil.dp2px(200, context))
        }
        return ZCBaseUtil.dp2px(450, context)
    }

    /**
     * The model is built field by field from the direct input. The camera position is set only
     * when the input has one; otherwise the model keeps its own value.
     */
    private fun createARModelInstance(directInput: ARDirectInput): ARModel {
        return ARModel(
            directInput.modelName,
            directInput.modelId,
            directInput.modelFileKey,
            directInput.modelFileUrl,
            directInput.thumbnailFileKey,
            false
        ).apply {
            directInput.cameraPosition?.let {
                cameraPosition = Vector3D(it.x, it.y, it.z)
            }
        }
    }

    /**
     * The same stateless singleton is returned for every widget.
     */
    override fun getARClientHelper(): ARClientHelper {
        return ARClientHelperForPage
    }

    override fun getARViewerDefaultConfig(viewerType: ARViewerType): ARViewerConfig {
        return ZCPageUtil.getARViewerDefaultConfig(viewerType)
    }

    /**
     * The error view fills the width at the height the widget asks for and shows a centered
     * broken-element icon. Tapping the icon opens a tooltip that explains the error.
     */
    override fun getARViewerErrorLayout(error: ARViewerError, heightInPx: Int): View {
        return FrameLayout(context).apply {
            layoutParams = ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, heightInPx)
            addView(ImageView(context).apply {
                layoutParams = FrameLayout.LayoutParams(
                    ViewGroup.LayoutParams.WRAP_CONTENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT
                ).apply { gravity = Gravity.CENTER }
                setImageDrawable(ContextCompat.getDrawable(context, com.zoho.creator.zml.android.R.drawable.ic_broken_element))
                setOnClickListener {
                    val tooltip = Tooltip.create(context)
                    // An unsupported device gets the unsupported message followed by a clickable
                    // "learn more" label. Every other error shows a generic error message.
                    val messageSpan = if (error == ARViewerError.AR_NOT_SUPPORTED) {
                        SpannableStringBuilder(context.resources.getString(R.string.ar_message_unsupported))
                            .append(
                                SpannableString(
                                    " ${
                                        context.resources.getString(R.string.ui_label_learnmore)
                                    }"
                                ).apply {
                                    // The span starts at index 1 to skip the leading space, so
                                    // only the label text is clickable.
                                    setSpan(CustomClickableSpan(ZCBaseUtil.getThemeColor(context),
                                        false, object: CustomClickableSpan.SpanClickListener{
                                            override fun onSpanClicked(view: View) {
                                                // The tooltip is closed before the help page opens
                                                // in a Chrome tab, so it does not stay on screen
                                                // behind the tab.
                                                tooltip.dismiss()
                                                ZCBaseUtil.loadURLInChromeTab(activity, null,
                                                    "https://help.example/microservices/" +
                                                            "understand-augmented-reality.html#ar_requirements",
                                                    null, false, -1)
                                            }
                                        }),1,length, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
                                }
                            )
                    } else {
                        context.resources.getString(R.string.commonerror_erroroccured)
                    }
                    tooltip
                        .withMessage(messageSpan)
                        .setMessageTypeface(
                            TypefaceManager.getInstance()
                                .getTypeface(context, ZCCustomTextStyle.NORMAL)
                        )
                    // Elevation and offsets are given in dp and converted to pixels so the tooltip
                    // looks the same across screen densities.
                    tooltip.setTooltipElevation(ZCBaseUtil.dp2px(2.0f, context))
                    tooltip.maxXOffset = ZCBaseUtil.dp2px(10, context)
                    tooltip.setTooltipArrowMinOffsets(ZCBaseUtil.dp2px(8, context),
                        ZCBaseUtil.dp2px(8, context))
                    // Inside the click lambda, this is the ImageView from the enclosing apply, so
                    // the tooltip is anchored to the icon.
                    tooltip.show(this)
                }
            })
        }
    }

    /**
     * Registers the widget with the fragment. Without a fragment, the widget is not registered
     * anywhere.
     */
    override fun onARViewWidgetInit(arViewerWidgetInterface: ARViewerWidgetInterface) {
        parentFragment?.addARViewerWidget(arViewerWidgetInterface)
    }

    override fun onARCameraStarted(arViewerWidgetInterface: ARViewerWidgetInterface) {
        // The camera start is reported to the root page that the fragment resolves; it is dropped
        // when there is no fragment or no root page.
        parentFragment?.getRootPage(parentFragment)?.onARCameraStarted(arViewerWidgetInterface)
    }
}
