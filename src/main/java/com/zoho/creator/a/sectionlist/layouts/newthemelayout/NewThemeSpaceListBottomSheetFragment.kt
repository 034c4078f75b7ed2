/*
 * Shows a bottom sheet listing app spaces, drawn with Compose inside an inflated layout. The
 * secondary constructor stores the application, menu config, space list, current space and other
 * values in fields, and onViewCreated reads them to build the list. When the user picks a space,
 * the choice goes to the external callback together with a listener that can close the sheet. The
 * sheet wraps its content height, lets the behavior choose its peek height, and dismisses itself
 * once dragged to hidden.
 */
package com.zoho.creator.a.sectionlist.layouts.newthemelayout

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.ComposeView
import androidx.compose.ui.unit.dp
import androidx.lifecycle.LiveData
import com.google.android.material.bottomsheet.BottomSheetBehavior
import com.zoho.creator.a.R
import com.zoho.creator.a.utils.SpaceUIUtil
import com.zoho.creator.framework.model.ZCApplication
import com.zoho.creator.framework.model.appmenu.AppMenuConfig
import com.zoho.creator.framework.model.appmenu.AppSpace
import com.zoho.creator.ui.base.common.Resource
import com.zoho.creator.ui.base.compose.common.ZCThemeUtil
import com.zoho.creator.ui.base.compose.theme.ZCComposeTheme
import com.zoho.creator.ui.base.compose.util.toComposeColor
import com.zoho.creator.ui.base.views.ZCBottomSheetFragment

class NewThemeSpaceListBottomSheetFragment : ZCBottomSheetFragment() {

    private var zcApp: ZCApplication? = null
    private var appMenuConfig: AppMenuConfig? = null
    private var spaceList: List<AppSpace> = emptyList()
    private var currentSpace: AppSpace? = null
    private var notificationCountLiveData : LiveData<Resource<Int>>? = null
    /**
     * Set by the caller after construction; while it is null, picking a space has no effect.
     */
    var callback: SpaceUIUtil.SpacePopupWindowCallback? = null
    private var isFooterEnabled: Boolean = false

    /**
     * The fields are filled only here; an instance made with the no-argument constructor keeps
     * appMenuConfig null and zcApp null, so onViewCreated stops before setting any content.
     */
    constructor(
        zcApp: ZCApplication,
        appMenuConfig: AppMenuConfig?,
        spaceList: List<AppSpace>,
        currentSpace: AppSpace?,
        notificationCountLiveData: LiveData<Resource<Int>>?,
        isFooterEnabled: Boolean
    ) : this() {
        this.zcApp = zcApp
        this.appMenuConfig = appMenuConfig
        this.spaceList = spaceList
        this.currentSpace = currentSpace
        this.notificationCountLiveData = notificationCountLiveData
        this.isFooterEnabled = isFooterEnabled
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(
            R.layout.layout_for_space_list_bottom_sheet_for_new_theme,
            container,
            false
        )
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        val composeView = view.findViewById<ComposeView>(R.id.new_theme_space_list_bottom_sheet_compose_view)
        composeView.run {
            // Returns before setContent, so a null menu config leaves the ComposeView empty; this
            // check is what keeps the appMenuConfig!! in ConstructUI from throwing.
            if (this@NewThemeSpaceListBottomSheetFragment.appMenuConfig == null) return
            val listener = object : NewThemeSpaceListComposeUIBuilder.Listener {
                override fun onSpaceSelected(space: AppSpace) {
                    // Passing interactionListener lets the callback close this sheet through
                    // dismissSpaceWindow after it handles the selection.
                    callback?.onSpaceSelected(interactionListener, space)
                }
            }
            setContent {
                // The theme provided here is what ZCComposeTheme.requireZCTheme reads inside
                // ConstructUI, so ConstructUI must run within this block.
                ZCThemeUtil.ZCComposeTheme(this@NewThemeSpaceListBottomSheetFragment.zcApp!!) {
                    ConstructUI(listener)
                }
            }
        }
    }

    /**
     * Builds a 110 by 4 dp drag handle centered horizontally, a 13 dp gap, then a full-width panel
     * with 10 dp rounded top corners in which the space list builder draws the spaces, given the
     * current one and the selection listener.
     */
    @Composable
    fun ConstructUI(listener: NewThemeSpaceListComposeUIBuilder.Listener){
        val zcTheme = ZCComposeTheme.requireZCTheme()
        Column(
            modifier = Modifier
                .fillMaxWidth()
                .background(color = Color.Transparent),
            verticalArrangement = Arrangement.Top, horizontalAlignment = Alignment.Start
        ) {

            Column(
                modifier = Modifier.fillMaxWidth(),
                verticalArrangement = Arrangement.Top,
                horizontalAlignment = Alignment.Start
            ) {
                // Drag handle
                Column(modifier = Modifier
                    .size(width = 110.dp, height = 4.dp)
                    .background(
                        color = zcTheme.neutralColor.surface.light.toComposeColor(),
                        shape = RoundedCornerShape(20.dp)
                    )
                    .align(Alignment.CenterHorizontally),
                    verticalArrangement = Arrangement.Top,
                    horizontalAlignment = Alignment.Start){}

                Spacer(modifier = Modifier.height(13.dp))

                Column(modifier = Modifier.fillMaxWidth()
                    .background(color = zcTheme.neutralColor.surface.lowLite.toComposeColor(),
                        shape = RoundedCornerShape(topStart = 10.dp,
                        topEnd = 10.dp)),
                    verticalArrangement = Arrangement.Top,
                    horizontalAlignment = Alignment.Start)
                {
                    // The non-null assertion holds because content is only set after onViewCreated
                    // has checked appMenuConfig.
                    NewThemeSpaceListComposeUIBuilder.ConstructUI(appMenuConfig!!, spaceList, currentSpace, listener)
                }
            }
        }

    }


    /**
     * Created as a property initializer during construction, so it already exists when the
     * selection listener built in onViewCreated passes it on.
     */
    private val interactionListener: SpaceUIUtil.SpaceWindowInteractionListener =
        object : SpaceUIUtil.SpaceWindowInteractionListener {
            override fun dismissSpaceWindow() {
                this@NewThemeSpaceListBottomSheetFragment.dismiss()
            }
        }

    override fun getBottomSheetCallback(): BottomSheetBehavior.BottomSheetCallback {
        return object : BottomSheetBehavior.BottomSheetCallback() {
            override fun onStateChanged(bottomSheet: View, newState: Int) {
                // Dragging the sheet fully down reaches STATE_HIDDEN; calling dismiss then removes
                // the fragment rather than leaving it attached with its sheet hidden.
                if (newState == BottomSheetBehavior.STATE_HIDDEN) {
                    dismiss()
                }
            }

            override fun onSlide(bottomSheet: View, slideOffset: Float) {}
        }
    }

    override fun getBottomSheetClientHeight(): Int {
        // WRAP_CONTENT lets the sheet take the height of the drag handle plus the space list
        // instead of a fixed size.
        return ViewGroup.LayoutParams.WRAP_CONTENT
    }

    override fun getBottomSheetClientPeekHeight(): Int {
        // PEEK_HEIGHT_AUTO makes BottomSheetBehavior work out the collapsed height itself.
        return BottomSheetBehavior.PEEK_HEIGHT_AUTO
    }


}
