/*
 * Builds Material 3 top app bars for Compose screens from the theme's title bar settings, in three
 * modes: mode 1 shows a title with a navigation icon, mode 2 shows negative and positive text
 * buttons with no navigation icon, and mode 3 shows a navigation icon and only the positive
 * button. The String-title entry points wrap the text in ConstructTitle and pass it to the
 * composable-title versions. Those versions choose slots by mode and all end in the public
 * DefaultTopBar, which draws the TopAppBar. Config objects hold fixed texts and flags, state
 * objects hold MutableState enable flags that are read during composition so that changing them
 * recomposes the bar, and listeners receive the clicks. When the listener is null, clicks do
 * nothing.
 */
package com.zoho.creator.ui.base.compose.common

import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.IntrinsicSize
import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.material3.Text
import androidx.compose.material3.TopAppBar
import androidx.compose.material3.TopAppBarDefaults
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.mutableStateOf
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.shadow
import androidx.compose.ui.graphics.compositeOver
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.compose.ui.zIndex
import com.zoho.creator.ui.base.R
import com.zoho.creator.ui.base.compose.theme.ZCComposeTheme
import com.zoho.creator.ui.base.compose.typography.TypographyManager
import androidx.compose.foundation.isSystemInDarkTheme
import androidx.compose.material3.MaterialTheme
import androidx.compose.runtime.CompositionLocalProvider
import androidx.compose.ui.tooling.preview.Preview
import com.zoho.creator.ui.base.compose.theme.ZCPredefinedThemes
import com.zoho.creator.ui.base.compose.theme.localExtendedColors

/**
 * Renders ZCBackHandler under predefined theme 1, following the system dark setting, and takes
 * both the extended colors and the Material color scheme from that same theme.
 */
@Preview
@Composable
private fun ToolbarUtilPreview(){
    TypographyManager.Initialize()
    val theme = ZCPredefinedThemes.getTheme(1, isSystemInDarkTheme())
    CompositionLocalProvider(
        localExtendedColors provides theme,
    ) {
            MaterialTheme(
                colorScheme = theme.colorSchemeM3,
            ) {
                ZCBackHandler(onBackPressed = {})
            }
        }
    }


object ToolbarUtil {

    /**
     * The navigation icon is a string resource drawn with the icon font, not an image, and
     * drawShadow switches the 4 dp elevation in DefaultTopBar.
     */
    open class ToolbarConfig(
        val navigationIconFontTextResId : Int = R.string.icon_backarrow,
        val drawShadow : Boolean = true
    )
    
    /**
     * Only the icon resource goes to the superclass, so drawShadow is always true for action
     * toolbars.
     */
    class ToolbarWithActionsConfig(
        navigationIconFontTextResId : Int = R.string.icon_backarrow,
        val positiveBtnText : String,
        val negativeBtnText : String
    ) : ToolbarConfig(navigationIconFontTextResId)

    /**
     * Default arguments are evaluated on every call, so the default instance is new on each
     * recomposition. A caller that wants to toggle a button must pass an instance it keeps, for
     * example one held with remember.
     */
    open class ToolbarState {
        val navigationBtnEnabledState : MutableState<Boolean> = mutableStateOf(true)
    }
    
    open class ToolbarWithActionsState : ToolbarState() {
        val positiveBtnEnabledState : MutableState<Boolean> = mutableStateOf(true)
        val negativeBtnEnabledState : MutableState<Boolean> = mutableStateOf(true)
    }

    interface ToolbarListener {
        fun onNavigationIconClicked()
    }

    /**
     * onButtonClicked receives BUTTON_NEGATIVE (1) or BUTTON_POSITIVE (2), never any other value
     * from this file.
     */
    interface ToolbarWithActionsListener : ToolbarListener {
        fun onButtonClicked(button: Int)
        companion object {
            const val BUTTON_NEGATIVE = 1
            const val BUTTON_POSITIVE = 2
        }
    }

    /**
     * Only mode 1 gets a navigation icon here. Any other mode draws just the title and actions. A
     * null actions value is allowed and draws nothing.
     */
    @Composable
    fun DefaultTopBarWithNavigationButton(
        title: String,
        modeOfToolbar : Int = 1,
        config: ToolbarConfig = ToolbarConfig(),
        state: ToolbarState = ToolbarState(),
        listener: ToolbarListener? = null,
        actions: (@Composable RowScope.() -> Unit)? = {},
    ){
        //Use this function in all Composable screens which have the title bar with text and navigation icon
        var title:@Composable () -> Unit = { ConstructTitle(title = title) }
        // Inside the lambda above, title still refers to the String parameter because the local
        // variable is not yet in scope. From here on, title is the composable slot.
        DefaultTopBar(
            title = title,
            modeOfToolbar = modeOfToolbar,
            config = config,
            state = state,
            listener = listener,
            actions = actions
        )
    }

    /**
     * The default config resolves its button texts with stringResource, which is why it can only
     * be built inside composition.
     */
    @Composable
    fun DefaultTopBarWithActionsButton(
        title: String,
        modeOfToolbar: Int,
        config : ToolbarWithActionsConfig = ToolbarWithActionsConfig(positiveBtnText = stringResource(id = R.string.ui_label_done), negativeBtnText = stringResource(id = R.string.ui_label_cancel)),
        state : ToolbarWithActionsState = ToolbarWithActionsState(),
        listener: ToolbarWithActionsListener? = null
    ){
        //Use this function in all Composable screens which have the title bar with text, positive and/or negative action buttons
        var title:@Composable () -> Unit = { ConstructTitle(title = title) }
        // Calls the overload that takes a composable title, which does all the mode handling.
        DefaultTopBarWithActionsButton(
            title = title,
            modeOfToolbar = modeOfToolbar,
            config = config,
            state = state,
            listener = listener
        )
    }

    /**
     * Only modes 2 and 3 draw anything. For any other mode, including 1, this function emits no
     * bar at all.
     */
    @Composable
    fun DefaultTopBarWithActionsButton(
        title: @Composable () -> Unit,
        modeOfToolbar: Int,
        config : ToolbarWithActionsConfig = ToolbarWithActionsConfig(positiveBtnText = stringResource(id = R.string.ui_label_done), negativeBtnText = stringResource(id = R.string.ui_label_cancel)),
        state : ToolbarWithActionsState = ToolbarWithActionsState(),
        listener: ToolbarWithActionsListener? = null
    ){
        //Use this function in all Composable screens which have the title bar with user defined composable title, positive and/or negative action buttons
        // Mode 2: positive and negative actions without navigation icon
        if (modeOfToolbar == 2) {
            // Mode 2 leaves navigationIcon at its empty default, so only the title and both
            // buttons appear.
            DefaultTopBar(
                drawShadow = config.drawShadow,
                title = title,
                actions = constructToolbarIcons(
                    modeOfToolbar = modeOfToolbar,
                    config = config,
                    state = state,
                    listener = listener,
                )
            )
        // Mode 3: navigation icon with positive action only
        } else if (modeOfToolbar == 3) {
            // Mode 3 reuses the same navigation icon as mode 1, and constructToolbarIcons adds
            // only the positive button.
            DefaultTopBar(
                drawShadow = config.drawShadow,
                title = title,
                navigationIcon = {
                    ConstructNavigationIcon(config = config, state = state, listener = listener)
                },
                actions = constructToolbarIcons(
                    modeOfToolbar = modeOfToolbar,
                    config = config,
                    state = state,
                    listener = listener,
                )
            )
        }
    }

    /**
     * Routes the navigation-button variant: mode 1 adds the icon and every other mode omits it.
     */
    @Composable
    private fun DefaultTopBar(
        title: @Composable () -> Unit,
        modeOfToolbar : Int,
        config: ToolbarConfig,
        state: ToolbarState,
        listener: ToolbarListener?,
        actions: (@Composable RowScope.() -> Unit)? = null,
    ){
        // Mode 1: title with navigation icon
        if (modeOfToolbar == 1) {
            DefaultTopBar(
                drawShadow = config.drawShadow,
                title = title,
                navigationIcon = {
                    ConstructNavigationIcon(config = config, state = state, listener = listener)
                },
                actions = { actions?.invoke(this) },
            )
        } else {
            DefaultTopBar(
                drawShadow = config.drawShadow,
                title = title,
                actions = { actions?.invoke(this) },
            )
        }
    }

    @Composable
    fun DefaultTopBar(
        drawShadow: Boolean,
        title: @Composable () -> Unit,
        navigationIcon: @Composable () -> Unit = { },
        actions: @Composable RowScope.() -> Unit = {}
    ){

        // Every color, the height and the tint below come from the current theme, so a theme
        // change recomposes the bar.
        val titleBarConfig = ZCComposeTheme.colors.titleBarConfig
        var modifier: Modifier = Modifier

        if(drawShadow) {
            // zIndex draws the bar above sibling layouts in the same parent, so content drawn
            // after it does not cover its shadow.
            modifier = modifier.zIndex(4f).shadow(elevation = 4.dp)
        }

        // The tint is blended over the base color into one color. For example, 50% black over
        // white gives mid grey. With no tint, the base color is used unchanged.
        val containerColor = if (titleBarConfig.titleBarTintColor != null) {
            titleBarConfig.titleBarTintColor.compositeOver(titleBarConfig.titleBarColor)
        } else {
            titleBarConfig.titleBarColor
        }

        // scrolledContainerColor is the same as containerColor, so the bar keeps one color when
        // content scrolls under it.
        TopAppBar(
            title = title,
            modifier = modifier,
            navigationIcon = navigationIcon,
            actions = actions,

            expandedHeight =  titleBarConfig.titleBarHeight.dp,
            colors = TopAppBarDefaults.topAppBarColors(
                containerColor = containerColor,
                scrolledContainerColor = containerColor,
                navigationIconContentColor = titleBarConfig.navigationIconColor,
                titleContentColor = titleBarConfig.titleContentColor,
                actionIconContentColor = titleBarConfig.actionIconColor
            )
        )
    }

    //region Toolbar Icons
    @Composable
    private fun ConstructNavigationIcon(config: ToolbarConfig, state: ToolbarState, listener: ToolbarListener?){
        // The clickable flag is read from MutableState, so setting navigationBtnEnabledState to
        // false recomposes the icon as disabled. Because padding comes after clickable, the padded
        // area is also part of the touch target.
        Text(
            text = LocalContext.current.getString(config.navigationIconFontTextResId),
            modifier = Modifier
                .clickable(enabled = state.navigationBtnEnabledState.value, onClick = {
                    listener?.onNavigationIconClicked()
                })
                .width(IntrinsicSize.Max)
                .height(IntrinsicSize.Max)
                .padding(horizontal = 16.dp, vertical = 10.dp),
            fontFamily = TypographyManager.fontIconFamily,
            textAlign = TextAlign.Center
        )
    }

    @Composable
    private fun ConstructTitle(title: String){
        val titleBarConfig = ZCComposeTheme.colors.titleBarConfig
        // The font size comes from the theme as a plain number read as sp, and the 15 dp start
        // padding separates the title from the navigation icon.
        Text(
            text = title,
            modifier = Modifier.padding(start = 15.dp),
            fontSize = titleBarConfig.titleTextSize.sp,
            fontWeight = FontWeight.SemiBold
        )
    }

    /**
     * This is not a composable itself. It returns a RowScope lambda that TopAppBar runs in its
     * action row, and the mode is checked when that lambda runs. The texts come from config, the
     * enable flags from state, and the clicks go to listener.
     */
    private fun constructToolbarIcons(
        modeOfToolbar : Int,
        config: ToolbarWithActionsConfig,
        state: ToolbarWithActionsState,
        listener: ToolbarWithActionsListener?
    ) : @Composable RowScope.() -> Unit = {
        if (modeOfToolbar == 2) {
            // The negative button is drawn first so that the positive button sits at the end of
            // the row.
            Text(
                text = config.negativeBtnText,
                modifier = Modifier
                    .width(IntrinsicSize.Max)
                    .height(IntrinsicSize.Max)
                    .clickable(enabled = state.negativeBtnEnabledState.value, onClick = {
                        listener?.onButtonClicked(ToolbarWithActionsListener.BUTTON_NEGATIVE)
                    })
                    .padding(horizontal = 16.dp, vertical = 10.dp),
            )

            Text(
                text = config.positiveBtnText,
                modifier = Modifier
                    .width(IntrinsicSize.Max)
                    .height(IntrinsicSize.Max)
                    .clickable(enabled = state.positiveBtnEnabledState.value, onClick = {
                        listener?.onButtonClicked(ToolbarWithActionsListener.BUTTON_POSITIVE)
                    })
                    .padding(horizontal = 16.dp, vertical = 10.dp),
            )
        } else if (modeOfToolbar == 3) {
            // Mode 3 shows only the positive button, and it reports BUTTON_POSITIVE just as in
            // mode 2.
            Text(
                text = config.positiveBtnText,
                modifier = Modifier
                    .width(IntrinsicSize.Max)
                    .height(IntrinsicSize.Max)
                    .clickable(enabled = state.positiveBtnEnabledState.value, onClick = {
                        listener?.onButtonClicked(ToolbarWithActionsListener.BUTTON_POSITIVE)
                    })
                    .padding(horizontal = 16.dp, vertical = 10.dp),
            )
        }
    }
    //endregion
}
