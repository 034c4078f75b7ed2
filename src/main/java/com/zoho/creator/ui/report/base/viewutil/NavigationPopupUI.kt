/*
 * Shows a full-screen popup window that dims the screen, cuts a hole around a selected view, and
 * places a scaling, fading list of report actions next to an anchor view. The entry point reads
 * both views' screen positions into ViewData, wraps them in AnchorData, and hands that to a
 * ComposeView hosted in a ZCPopupWindow. One shared MutableTransitionState drives the animations:
 * a launched effect sets it true after the first composition, an outside tap sets it false, and
 * the window closes once the exit animation settles. Choosing an action calls the callback and
 * closes the window at once, with no exit animation.
 */
package com.zoho.creator.ui.report.base.viewutil

import android.content.Context
import android.graphics.Bitmap
import android.graphics.Color
import android.util.Log
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import androidx.compose.animation.core.MutableTransitionState
import androidx.compose.animation.core.animateFloat
import androidx.compose.animation.core.rememberTransition
import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.drawWithContent
import androidx.compose.ui.geometry.Rect
import androidx.compose.ui.geometry.RoundRect
import androidx.compose.ui.geometry.Size
import androidx.compose.ui.graphics.BlendMode
import androidx.compose.ui.graphics.Outline
import androidx.compose.ui.graphics.Path
import androidx.compose.ui.graphics.TransformOrigin
import androidx.compose.ui.graphics.addOutline
import androidx.compose.ui.graphics.asImageBitmap
import androidx.compose.ui.graphics.drawscope.clipPath
import androidx.compose.ui.graphics.graphicsLayer
import androidx.compose.ui.layout.layout
import androidx.compose.ui.platform.ComposeView
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.unit.dp
import androidx.core.view.WindowCompat
import androidx.lifecycle.findViewTreeLifecycleOwner
import androidx.lifecycle.setViewTreeLifecycleOwner
import androidx.savedstate.findViewTreeSavedStateRegistryOwner
import androidx.savedstate.setViewTreeSavedStateRegistryOwner
import com.zoho.creator.framework.model.components.report.ZCAction
import com.zoho.creator.framework.model.components.report.type.ZCReport
import com.zoho.creator.ui.base.compose.common.ZCThemeUtil
import com.zoho.creator.ui.base.compose.util.toComposeColor
import com.zoho.creator.ui.base.theme.requireZCNewThemeConfig
import com.zoho.creator.ui.base.views.ZCPopupWindow
import com.zoho.creator.ui.report.base.ZCReportUIUtil
import kotlin.math.roundToInt

object NavigationPopupUI {
  /**
   * Result of the placement math: the popup's top-left offset in whole pixels within the
   * full-screen layout, plus the point it scales from, as fractions of its own size.
   */
  private class PlotData (x: Int, y: Int, transformOrigin: TransformOrigin) {
        val x: Int = x
        val y: Int = y
        val transformOrigin: TransformOrigin = transformOrigin
    }

    /**
     * Describes how the hole around the selected view is shaped: clipShape should be RECTANGLE or
     * CIRCLE, and any other value falls back to a plain rectangle in ViewData.getOutline.
     */
    class SelectionUIInfo (clipShape: Int, cornerRadiusInDp: Int = 0) {
        companion object {
            const val RECTANGLE = 0
            const val CIRCLE = 1
        }
        val clipShape = clipShape
        /**
         * Used only for RECTANGLE; converted to pixels with the screen density in
         * ViewData.getRoundedRect.
         */
        val cornerRadiusInDp = cornerRadiusInDp
        /**
         * Settable after construction; when true, getViewData widens the hole to run from the
         * screen origin to the view's bottom-right corner.
         */
        var isToolbarClip : Boolean = false
    }

    fun showPopupNavigationMenuForNewTheme(
        context: Context,
        fragmentView: View,
        zcReport: ZCReport,
        zcActions: List<ZCAction>,
        toShowView: View,
        anchorView: View,
        selectionUIInfo: SelectionUIInfo?,
        callback: ZCReportUIUtil.NavigationActionsPopupCallback
    ) {
        // Starts as not visible so that setting the target to true in ConstructUI plays the enter
        // animation from scale and alpha 0.
        val isMenuVisible = mutableStateOf(MutableTransitionState(false))
        // Positions are read once here, before the window shows, so later movement of either view
        // does not move the popup or the hole.
        val anchorData = getAnchorData(context, toShowView, anchorView, selectionUIInfo)

        val window = ZCPopupWindow(context)
        val viewForWindow = getViewForWindow(
            context,
            fragmentView,
            zcReport,
            zcActions,
            anchorData,
            isMenuVisible,
            callback,
            window
        )
        // The content is set before the decor flag and show(), so the window is built with the
        // full Compose tree already attached.
        window.setContentView(viewForWindow)
        // Lets the window's content run behind the system bars, so its full-screen layout covers
        // the same area the getLocationOnScreen coordinates are measured in.
        WindowCompat.setDecorFitsSystemWindows(window.window!!, false)
        window.show()
    }

    /**
     * Builds a full-screen FrameLayout holding a wrap-content ComposeView; the container catches
     * outside taps and the ComposeView draws the dim layer, hole and menu.
     */
    private fun getViewForWindow(
        context: Context,
        fragmentView: View,
        zcReport: ZCReport,
        zcActions: List<ZCAction>,
        anchorData: AnchorData,
        isMenuVisible: MutableState<MutableTransitionState<Boolean>>,
        callback: ZCReportUIUtil.NavigationActionsPopupCallback,
        dialogWindow: ZCPopupWindow
    ): View {

        val view = ComposeView(context)
        view.setContent {
            ConstructUI(
                zcReport = zcReport,
                zcActions = zcActions,
                anchorData,
                isMenuVisible,
                { reportAction ->
                    callback.onActionClick(reportAction)
                    dialogWindow.dismiss()
                },
                {
                    // Called by ConstructUI only after the exit animation finishes.
                    dialogWindow.dismiss()
                },
                )

        }
        view.layoutParams = FrameLayout.LayoutParams(
            FrameLayout.LayoutParams.WRAP_CONTENT,
            FrameLayout.LayoutParams.WRAP_CONTENT,
        )
        val layoutContainer = FrameLayout(context)
        layoutContainer.id = android.R.id.content
        // A ComposeView looks up a lifecycle owner and saved-state registry owner in its view
        // tree, and a popup window's views are outside the fragment's tree, so both are copied
        // from fragmentView.
        layoutContainer.setViewTreeLifecycleOwner(fragmentView.findViewTreeLifecycleOwner())
        layoutContainer.setViewTreeSavedStateRegistryOwner(fragmentView.findViewTreeSavedStateRegistryOwner())
        layoutContainer.layoutParams = ViewGroup.LayoutParams(
            FrameLayout.LayoutParams.MATCH_PARENT,
            FrameLayout.LayoutParams.MATCH_PARENT,
            )
        layoutContainer.addView(view)

        // Tapping outside the menu starts the exit animation
        layoutContainer.setOnClickListener {
            // Only changes the target; the dismiss happens later in ConstructUI's second
            // LaunchedEffect once the transition is idle at false.
            isMenuVisible.value.targetState = false
        }
        return layoutContainer
    }

    /**
     * Reads a view's on-screen position in pixels and pairs it with its size; selectionUIInfo is
     * kept only to shape the hole later.
     */
    private fun getViewData(view: View, selectionUIInfo: SelectionUIInfo? = null): ViewData {
        val location = IntArray(2)
        view.getLocationOnScreen(location)
        return if(selectionUIInfo != null && selectionUIInfo.isToolbarClip) {
            // Toolbar case: the rectangle starts at screen (0,0) and its width and height are the
            // view's right and bottom edges, e.g. a view at (20, 60) sized 300x56 gives a 320x116
            // rectangle from the origin.
            ViewData(intArrayOf(0,0),
                location[0]+view.width,location[1] +view.height, selectionUIInfo )
        } else {
            ViewData(location,view.width,view.height, selectionUIInfo )
            }

    }

    /**
     * Everything the popup needs about placement: the hole's geometry, the anchor's geometry, an
     * optional snapshot bitmap, and a dp nudge applied after the side is chosen.
     */
    private class AnchorData(
        toShowView: ViewData, anchorViewData: ViewData, captureContentBitmap: Bitmap?
    ) {
        val toShowViewData = toShowView
        val anchorViewData = anchorViewData
        val captureContentBitmap = captureContentBitmap
        /**
         * Offsets in dp, multiplied by the density in getXYLocationToShowForPopup before being
         * added to the popup position.
         */
        val offSetXInDp = 5
        val offSetYInDp = 10
    }

    private fun getAnchorData(context: Context, toShowView: View, anchorView: View, selectionUIInfo: SelectionUIInfo?): AnchorData {
        val toShowViewData = getViewData(toShowView ,selectionUIInfo)
        // No SelectionUIInfo here: the anchor is used only for its center, never for the hole
        // shape.
        val anchorViewData = getViewData(anchorView)
        // getAnchorData passes null for the bitmap, so ConstructUI skips the Image and draws the
        // cutout instead.
        return AnchorData(toShowViewData,anchorViewData, null)

    }

    @Composable
    private fun ConstructUI(zcReport: ZCReport, zcActions: List<ZCAction>, anchorData: AnchorData,
                            isMenuVisible: MutableState<MutableTransitionState<Boolean>>,
                            navigationActionClick: (ZCAction) -> Unit,
                            popupDismiss: () -> Unit
    ) {
        // Pixels per dp; used to turn pixel positions into dp for padding and dp offsets into
        // pixels for layout.
        val density = LocalContext.current.resources.displayMetrics.density
        val context = LocalContext.current
        val zcTheme = context.requireZCNewThemeConfig()
        val colorOfContrast = Color.parseColor("#66070B19")
        // Becomes true only after the enter target is set, so the dismiss effect ignores the
        // initial idle false state before the menu has appeared.
        val enterTransition = remember { mutableStateOf(false) }
        // Written during layout once the popup's position is known and read in graphicsLayer, so
        // the scale animation grows from the anchor's side.
        val transformOrigin = remember { mutableStateOf(TransformOrigin(0.5f, 0.5f)) }

        // Both animations follow this one transition, so scale and alpha always move between 0 and
        // 1 together.
        val transition = rememberTransition(isMenuVisible.value)

        val baseAnimation =
            transition.animateFloat(label = "FloatAnimation") { state ->
                if (state) {
                    1f
                } else {
                    0f
                }
            }

        val secondAnimation =
                transition.animateFloat(label = "FloatAnimation") {
                    if (it) {
                        1f

                    } else {
                        0f

                    }
        }

        ZCThemeUtil.ZCComposeTheme(zcApp = zcReport.zcApp, scaffold = {
            Box(
                modifier = Modifier
                    .fillMaxSize()
                    .background(colorOfContrast.toComposeColor())
            ) {
                // Pixel screen coordinates are divided by density to give dp padding, placing the
                // snapshot where the view sits on screen.
                if (anchorData.captureContentBitmap != null) {
                    Image(
                        bitmap = anchorData.captureContentBitmap.asImageBitmap(),
                        contentDescription = null,
                        modifier = Modifier.padding(
                            start = (anchorData.toShowViewData.location[0] / density).dp,
                            top = (anchorData.toShowViewData.location[1] / density).dp
                        )
                    )
                }
                Column(
                    modifier = Modifier
                        .fillMaxSize()
                        .drawWithContent {
                            // Dim color used both as the Box background and the Column's first
                            // draw.
                            drawRect(colorOfContrast.toComposeColor())
                            // Cut the selected view's outline out of the dimmed background
                            if (anchorData.captureContentBitmap == null) {
                                // The outline is in pixels; density scales only the corner radius
                                // for a RECTANGLE selection.
                                val path = Path()
                                path.addOutline(anchorData.toShowViewData.getOutline(density))
                                // BlendMode.Clear erases the already drawn pixels inside the
                                // outline; the menu is drawn afterward so it is never erased.
                                clipPath(path) {
                                    drawRect(
                                        color = androidx.compose.ui.graphics.Color.Transparent,
                                        blendMode = BlendMode.Clear
                                    )
                                }
                            }
                            drawContent()
                        }
                ) {
                    Column(
                        modifier = Modifier
                            .layout { measurable, constraints ->
                                val placeable = measurable.measure(constraints)
                                // Constraints hold the full-screen size because the parent Column
                                // fills the window; the popup is measured first so its real size
                                // drives the side choice.
                                val plotData = getXYLocationToShowForPopup(
                                    Size(constraints.maxWidth.toFloat(), constraints.maxHeight.toFloat()),
                                    Size(placeable.width.toFloat(), placeable.height.toFloat()),
                                    anchorData,
                                    density
                                )
                                transformOrigin.value = plotData.transformOrigin
                                // The layout reports the popup's own size but places it at the
                                // computed offset, so only the placement changes.
                                layout(placeable.width, placeable.height) {
                                    placeable.placeRelative(plotData.x, plotData.y)
                                }
                            }
                    ) {
                        PopupListComposeUI.ConstructUI(
                            zcReport,
                            zcActions,
                            Modifier
                                .graphicsLayer {
                                    scaleX = baseAnimation.value
                                    scaleY = baseAnimation.value
                                    alpha = secondAnimation.value
                                    this.transformOrigin = transformOrigin.value
                                }
                                .background(
                                    zcTheme.neutralColor.card.light.toComposeColor(),
                                    RoundedCornerShape(zcTheme.cornerRadiusTokens.xl_16.dp)
                                )
                                .border(
                                    1.dp,
                                    zcTheme.neutralColor.border.subtle.toComposeColor(),
                                    RoundedCornerShape(zcTheme.cornerRadiusTokens.xl_16.dp)
                                )
                        ) {
                            navigationActionClick(it)
                        }
                    }
                }
            }
        })

        //To trigger popup animation
        LaunchedEffect(Unit) {
            // Runs once after the first composition; changing the target starts the enter
            // transition from 0 to 1.
            isMenuVisible.value.targetState = true
            enterTransition.value = true
        }

        // Dismiss the popup once the exit animation has finished
        LaunchedEffect(enterTransition.value, isMenuVisible.value.currentState) {
            // All three checks are needed: the enter must have started, the transition must be
            // settled, and the settled state must be hidden; e.g. after an outside tap, this fires
            // only when scale and alpha reach 0.
            if (enterTransition.value && isMenuVisible.value.isIdle && !isMenuVisible.value.currentState) {
                popupDismiss()
            }
        }
    }

    //Get the x, y coordinate to place the popup window
    private fun getXYLocationToShowForPopup(
        parentSize: Size,
        viewSize: Size,
        anchorData: AnchorData,
        scaleFactor: Float
    ): PlotData {
        // The 16dp margin in pixels is used only to decide which side fits; the position itself is
        // shifted later by the AnchorData offsets.
        val offSetX = 16 * scaleFactor
        val offSetY = 16 * scaleFactor
        val anchorCenterX =
            anchorData.anchorViewData.location[0] + (anchorData.anchorViewData.width / 2f)
        val anchorCenterY =
            anchorData.anchorViewData.location[1] + (anchorData.anchorViewData.height / 2f)
        // Prefers opening to the right of the anchor center, then to the left; e.g. density 2,
        // center x 120, popup 400 wide, screen 1080: 120+400+32=552 fits, so x=120. With center
        // 900 it fails, and 900-400-32=468 is not negative, so x=500.
        var x = if (anchorCenterX + viewSize.width + offSetX <= parentSize.width)
            anchorCenterX
        else if ((anchorCenterX - viewSize.width - offSetX) >= 0)
            anchorCenterX - viewSize.width
        else
            parentSize.width - viewSize.width - (parentSize.width - viewSize.width) / 2f

        // Same rule vertically: below the anchor center if it fits with the margin, otherwise
        // above it, otherwise centered.
        var y = if (anchorCenterY + viewSize.height + offSetY <= parentSize.height)
            anchorCenterY
        else if ((anchorCenterY - viewSize.height - offSetY) >= 0)
            anchorCenterY - viewSize.height
        else
            parentSize.height - viewSize.height - (parentSize.height - viewSize.height) / 2f

        // Shift the popup by the anchor offset
        x += (anchorData.offSetXInDp * scaleFactor)
        // Example with density 2: x 120 becomes 130 and y 220 becomes 240, on whichever side was
        // chosen.
        y += (anchorData.offSetYInDp * scaleFactor)

        // Calculate x and y positions for the transform origin
        val transformOriginX = (anchorCenterX - x) / viewSize.width
        // The anchor center relative to the popup, as a fraction of its size; e.g. center x 900,
        // popup x 510, width 400 gives 0.975, near the right edge.
        val transformOriginY = (anchorCenterY - y) / viewSize.height

        // Ensure transform origin x and y are within the range [0, 1]
        val clampedTransformOriginX = transformOriginX.coerceIn(0f, 1f)
        // Coercion matters because the offset moves the popup past the anchor center: 120 and 130
        // give -0.025, which becomes 0.
        val clampedTransformOriginY = transformOriginY.coerceIn(0f, 1f)

        Log.e("NavigationPopupUI", "$anchorCenterX, $x, ${viewSize.width}, Transform Origin X: $clampedTransformOriginX, Y: $clampedTransformOriginY")


        // Rounds to whole pixels, since placeRelative takes integer offsets.
        return PlotData(x.roundToInt(), y.roundToInt(),
            TransformOrigin(clampedTransformOriginX, clampedTransformOriginY))
    }

   /**
    * Pixel geometry of one view on screen, turned into the shapes used for the cutout.
    */
   private class ViewData(location: IntArray, width : Int, height: Int, selectionInfo: SelectionUIInfo?){
        val location = location
        val width = width
        val height = height
        val selectionUIInfo = selectionInfo

        fun getRoundedRect(scaleFactor: Float): RoundRect {
            // Radius is dp times density, e.g. 8dp at density 2.75 gives 22px, used for both
            // corner axes.
            val cornerRadius = (selectionUIInfo?.cornerRadiusInDp ?: 0) * scaleFactor
            return RoundRect(
                location[0].toFloat(),
                location[1].toFloat(),
                (location[0] + width).toFloat(),
                (location[1] + height).toFloat(),
                cornerRadius, cornerRadius)
        }

        /**
         * Axis-aligned bounds from the stored location and size, with no rounding.
         */
        fun getAnchorRect(): Rect {
            return Rect(location[0].toFloat(), location[1].toFloat(),
                (location[0] + width).toFloat(), (location[1] + height).toFloat())
        }

        /**
         * Chooses the hole shape: rounded rectangle for RECTANGLE, an oval inscribed in the bounds
         * for CIRCLE, and a plain rectangle for any other clipShape or when selectionUIInfo is
         * null.
         */
        fun getOutline(scaleFactor: Float): Outline {
            if (selectionUIInfo != null) {
                return when (selectionUIInfo.clipShape) {
                    SelectionUIInfo.RECTANGLE -> Outline.Rounded(getRoundedRect(scaleFactor))
                    SelectionUIInfo.CIRCLE -> Outline.Generic(Path().apply {
                        addOval(getAnchorRect())
                    })
                    else -> Outline.Rectangle(getAnchorRect())
                }
            }
            return Outline.Rectangle(getAnchorRect())
        }
    }
}
