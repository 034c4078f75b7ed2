/*
 * Provides the shared Compose building blocks of the AI app-creation screens, from the dark theme
 * wrapper and full-screen background to buttons, icons, loading texts, shimmers, menus and
 * dialogs. BuildScreenBg stacks a blurred painted background under a column whose first row is
 * BuildTopBar. BuildTopBar reads a ToolbarState whose fields live in mutableStateOf, so setting
 * them from any caller recomposes the bar. Each dialog helper is driven by a MutableState<Boolean>
 * that a back press or a newly failed resource sets to true and that the dialog buttons reset to
 * false.
 */
package com.zoho.creator.a.appcreation.ai.utils

import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.tooling.preview.Preview
import androidx.compose.ui.unit.sp
import com.zoho.creator.a.R
import androidx.compose.animation.core.LinearEasing
import androidx.compose.animation.core.RepeatMode
import androidx.compose.animation.core.StartOffset
import androidx.compose.animation.core.VectorConverter
import androidx.compose.animation.core.animateValue
import androidx.compose.animation.core.infiniteRepeatable
import androidx.compose.animation.core.rememberInfiniteTransition
import androidx.compose.animation.core.tween
import androidx.compose.foundation.LocalIndication
import androidx.compose.material3.ripple
import androidx.compose.runtime.CompositionLocalProvider
import androidx.compose.runtime.remember
import androidx.compose.ui.draw.drawWithContent
import androidx.compose.ui.geometry.Rect
import androidx.compose.ui.geometry.toRect
import androidx.compose.ui.graphics.BlendMode
import androidx.compose.ui.graphics.Paint
import androidx.compose.ui.graphics.PaintingStyle
import androidx.compose.ui.graphics.drawscope.ContentDrawScope
import androidx.compose.ui.graphics.toArgb
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp
import com.valentinilk.shimmer.ShimmerTheme
import com.valentinilk.shimmer.shimmerSpec
import com.zoho.creator.framework.model.ThemeOptions
import com.zoho.creator.framework.model.ZCAppTheme
import com.zoho.creator.framework.model.ZCAppUiModeConfig
import com.zoho.creator.ui.base.compose.common.ZCThemeUtil
import androidx.compose.foundation.Image
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.layout.widthIn
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.DropdownMenu
import androidx.compose.material3.DropdownMenuItem
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.mutableStateOf
import androidx.compose.ui.graphics.painter.Painter
import androidx.compose.ui.res.stringResource
import com.zoho.creator.a.appcreation.ai.AIAppCreationActivity
import com.zoho.creator.a.appcreation.ai.viewmodel.AIAppCreationViewModel
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.material3.TextFieldColors
import androidx.compose.material3.TextFieldDefaults
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.CompositingStrategy
import androidx.compose.ui.graphics.SolidColor
import androidx.compose.ui.graphics.graphicsLayer
import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.material3.Button
import androidx.compose.material3.ButtonDefaults
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.ColorFilter
import androidx.compose.ui.graphics.TileMode
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.ui.draw.blur
import androidx.compose.ui.draw.paint
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.IntrinsicSize
import androidx.compose.foundation.layout.sizeIn
import androidx.compose.ui.draw.alpha
import androidx.compose.ui.text.style.TextAlign
import com.valentinilk.shimmer.shimmer
import androidx.activity.compose.BackHandler
import androidx.compose.runtime.getValue
import androidx.compose.animation.AnimatedVisibility
import androidx.compose.animation.shrinkHorizontally
import com.airbnb.lottie.compose.LottieAnimation
import com.airbnb.lottie.compose.LottieCompositionSpec
import com.airbnb.lottie.compose.LottieConstants
import com.airbnb.lottie.compose.animateLottieCompositionAsState
import com.airbnb.lottie.compose.rememberLottieComposition
import androidx.compose.foundation.border
import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.foundation.isSystemInDarkTheme
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.ui.text.TextStyle
import androidx.compose.runtime.State

/**
 * Renders the icon view with its defaults: enabled tint, not selected, transparent background and
 * a 14 dp icon inside the 42 dp circle.
 */
@Preview
@Composable
private fun IconViewPreview() {
    AIAppCreationUIUtil.BuildIconView(painterResource(R.drawable.ai_app_creation_ai_icon))
}

/**
 * A call with no arguments resolves to the painter-and-text overload, because the other
 * BuildButton overload has no default for content.
 */
@Preview(heightDp = 100, widthDp = 200)
@Composable
private fun ButtonViewPreview() {
    AIAppCreationUIUtil.BuildButton()
}

/**
 * Modifier.align is usable inside lambda because BuildScreenBg runs it in a ColumnScope, so the
 * text centers horizontally just below the top bar.
 */
@Preview
@Composable
private fun ScreenBgPreview() {
    AIAppCreationUIUtil.BuildScreenBg(
        helper = AIAppCreationPreviewUtil.getScreenHelperForPreview(),
        lambda = {
            Text(
                text = "Hello World",
                fontSize = 12.sp,
                color = Color.White,
                modifier = Modifier.align(Alignment.CenterHorizontally)
            )
        }
    )
}

@Suppress("TooManyFunctions")
object AIAppCreationUIUtil {
    /**
     * Length in ms of one sweep of getShimmerEffectForText. With shimmerDelayMillis at zero, each
     * sweep starts right after the previous one ends.
     */
    private const val shimmerDurationMillis: Int = 1200
    private const val shimmerDelayMillis: Int = 0
    /**
     * Fraction of the content width that the first bar travels across; the second bar's travel
     * starts where this range ends.
     */
    private const val horizontalGradientWidthFraction: Float = 0.7f

    // Draws two moving vertical bars over the text content, clipped to the drawn glyphs via SrcIn.
    @Composable
    fun Modifier.getShimmerEffectForText() = let { 
        // Steps an Int linearly from -1 to 100 every 1200 ms and then restarts. The value is read
        // as a percentage of the travel distance, and -1 is a frame in which no bars are drawn.
        val translateAnimation = rememberInfiniteTransition("infile").animateValue(-1, 100,
            Int.VectorConverter, infiniteRepeatable(tween(shimmerDurationMillis, shimmerDelayMillis, LinearEasing),
                RepeatMode.Restart), "infile")
        // Only the full-alpha copy of this color, intermediateColor, reaches the bar paint below.
        val color = Color(0xFF8088A8)
        val intermediateColor = color.copy(alpha = 1f)

        // Paint for the offscreen layer; SrcOver composites the finished layer over the text
        // already drawn underneath it.
        val paint = Paint().apply {
            blendMode = BlendMode.SrcOver
        }
        val leadingVerticalGradientColors = listOf(
            color.copy(alpha = .5f),
            intermediateColor,
            color.copy(alpha = 0.5f)
        )
        val trailingVerticalGradientColors = leadingVerticalGradientColors
        val verticalGradientColorStops = listOf(0f, 0.5f, 1f)
        // Fill paint in intermediateColor for both bars. With SrcIn, a bar pixel survives only
        // where the layer already holds text and takes that text pixel's alpha, so glyph edges
        // keep their antialiasing.
        val verticalGradientPaint = Paint().apply {
            this.color = intermediateColor
            this.style = PaintingStyle.Fill
            isAntiAlias = true
            this.blendMode = BlendMode.SrcIn
        }
        
        // The draw lambda reads translateAnimation.value while drawing, so each animation frame
        // invalidates only the draw phase instead of recomposing the caller. The let block's last
        // expression, this chained with the drawing modifier, is what the function returns.
        this then Modifier.drawWithContent(remember<ContentDrawScope.() -> Unit>(translateAnimation, paint, verticalGradientPaint) {
            { 
                // Draws the text once directly so it stays fully visible. It is then drawn again
                // inside the layer, where it serves as the destination the SrcIn bars are cut
                // against; without that second draw the bars would have no pixels to keep.
                drawContent()
                val canvas = drawContext.canvas
                // Bar width is a fixed 10 dp converted to pixels, for example 30 px at density 3,
                // independent of the text width.
                val gradientWidth = 10f.dp.toPx()
                val horizontalGradientWidth =
                    (this.size.width * horizontalGradientWidthFraction)
                // Worked example for 200 px wide text: horizontalGradientWidth is 140, so at value
                // 50 the first bar starts at 70 px and the second at 140 + 70 = 210 px, past the
                // right edge. Over one sweep the first bar crosses roughly 0 to 140 px and the
                // second 140 to 280 px.
                val translateXStart = horizontalGradientWidth * translateAnimation.value / 100
                val translateXEnd = horizontalGradientWidth + (horizontalGradientWidth * translateAnimation.value / 100)
                val startOfflineRect = Rect(translateXStart, 0.0f, translateXStart + gradientWidth,
                    this.size.height)
                val endOfflineRect = Rect(translateXEnd, 0.0f, translateXEnd + gradientWidth, this.size.height)
                val path = this.size.toRect()
                // The finally block pairs restore with saveLayer even if a draw call throws,
                // keeping the canvas save stack balanced for the rest of the frame.
                try {
                    canvas.saveLayer(path, paint)
                    drawContent()
                    // The -1 frame draws only the plain text, giving a short pause between sweeps.
                    if (translateAnimation.value != -1) {
                        canvas.drawRect(startOfflineRect, verticalGradientPaint)
                        // The second bar is skipped once its left edge passes the width plus one
                        // bar width. With 200 px text and a 30 px bar the limit is 230 px: it is
                        // drawn at value 64 (229.6 px) and skipped from 65 onward (231 px).
                        if (endOfflineRect.left <= this.size.width + gradientWidth) {
                            canvas.drawRect(endOfflineRect, verticalGradientPaint)
                        }
                    }
                } finally {
                    canvas.restore()
                }
            }
        })
    }

    /**
     * Builds a ShimmerTheme for the shimmer library's placeholder effect: a 3000 ms linear sweep
     * of a 15 dp band rotated 45 degrees, repeating forever. The caller's offset is passed both as
     * the shimmerSpec delay and as the initial start offset of the infinite repeat.
     */
    @Composable
    fun getShimmerForTextPlaceHolder(delayMillis : StartOffset = StartOffset(0)) : ShimmerTheme {
        val gradientBackgroundColor = androidx.compose.ui.graphics.Color.Unspecified
        val leadingGradientColor = Color.Unspecified.copy(alpha = 1f)

        val durationMs = 3000
        val widthDp: Dp = 15.dp
        val gradientColor = gradientBackgroundColor.copy(alpha = 0.25f)
        val rotationAngle = 45f
        val fraction = 0.4f
        val trailingGradientColor = gradientBackgroundColor.copy(alpha = 0.25f)
        // The four colors map in order onto stops 0, 0.4, 0.7 and 1. Under BlendMode.DstIn the
        // content's visibility follows the shader's alpha, which the copy calls set to 0.25 for
        // the first, third and last color and to 1 for the second.
        val bothSides = listOf(gradientColor, leadingGradientColor, trailingGradientColor, gradientColor)

        return ShimmerTheme(
            animationSpec = infiniteRepeatable(shimmerSpec(durationMs, delayMillis.offsetMillis, LinearEasing),
                RepeatMode.Restart, delayMillis), blendMode = BlendMode.DstIn, rotation = rotationAngle,
            shaderColors = bothSides, shaderColorStops = listOf(0f, fraction, 0.7f, 1f),
            shimmerWidth = widthDp)
    }
    
    @Composable
    fun AIAppCreationComposeTheme(content: @Composable () -> Unit) {
        // Wraps content in ZCThemeUtil's Compose theme with ThemeOptions.DARK. Both ZCAppTheme
        // arguments are built from the same pair of color resources, each converted to an ARGB
        // Int.
        ZCThemeUtil.ZCComposeTheme(
            ZCAppUiModeConfig(
                ZCAppTheme(
                    colorResource(R.color.ai_app_creation_theme_gradient_start_color).toArgb(),
                    colorResource(R.color.ai_app_creation_primary_text_color).toArgb()
                ),
                ZCAppTheme(
                    colorResource(R.color.ai_app_creation_theme_gradient_start_color).toArgb(),
                    colorResource(R.color.ai_app_creation_primary_text_color).toArgb()
                ),
                ThemeOptions.DARK
            )
        ) {
            // Provides a bounded ripple in ripple_effect_color as LocalIndication, so clickable
            // modifiers inside content that pass no indication of their own use this ripple.
            CompositionLocalProvider(LocalIndication provides ripple(true,
                color = colorResource(R.color.ripple_effect_color))) {
                content()
            }
        }
    }

    /**
     * Shows a one-button error dialog when resource carries an exception. Nothing is composed for
     * a null resource or for one without an exception.
     */
    @Composable
    fun ShowAPIExceptionErrorDialogIfRequired(
        resource: AIAppCreationViewModel.Resource<*>?,
        positiveBtnClick:() -> Unit
    ){
        if (resource?.exception != null) {

            // Remembered inside the if, so the flag is discarded once the exception goes away and
            // starts as false again on the next failure.
            val showDialog = remember { mutableStateOf(false) }
            // Keyed on the resource object, so the dialog opens once per new Resource instance.
            // After it is dismissed, recompositions with the same instance leave it closed.
            LaunchedEffect(resource) { showDialog.value = true }

            if (showDialog.value) {
                val errorMsg = resource.exception.message ?: ""

                // Clearing showDialog before positiveBtnClick runs means the dialog is already
                // hidden when the callback executes; it reopens only when a different Resource
                // instance arrives.
                AIAppCreationAlertDialogUtil.ShowAlertDialogWithOneButtonIfRequired(
                    showDialog, null, message = errorMsg,
                    buttonClickListener = {
                        showDialog.value = false
                        positiveBtnClick()
                    })
            }
        }
    }

    @Composable
    fun ConstructDropDownMenu(
        isExpanded: MutableState<Boolean>,
        helper: AIAppCreationActivity.AIAppCreationScreenHelper
    ) {

        // The caller owns isExpanded and decides where the menu is anchored; dismissing the menu
        // or choosing any item sets the flag to false.
        DropdownMenu(
            expanded = isExpanded.value,
            onDismissRequest = {
                isExpanded.value = false
            },
            modifier = Modifier.widthIn(min = 200.dp),
            shape = RoundedCornerShape(12.dp),
            containerColor = colorResource(id = R.color.ai_app_creation_popup_view_bg_color)
        ) {

            // Asks the screen helper's file handler for a gallery pick and then collapses the
            // menu; the camera item below works the same way with cameraRequest.
            DropdownMenuItem(
                text = {
                    BuildDropDownMenuItem(
                        painter = painterResource(id = R.drawable.ic_gallery_new),
                        "Upload from Gallery"
                    )
                },
                onClick = {
                    helper.getFileHandler().galleryRequest()
                    isExpanded.value =  false
                },
                contentPadding = PaddingValues(horizontal = 16.dp, vertical = 10.dp)
            )
            DropdownMenuItem(
                text = {
                    BuildDropDownMenuItem(
                        painter = painterResource(id = R.drawable.ic_camera_new),
                        "Take from Camera"
                    )
                },
                onClick = {
                    helper.getFileHandler().cameraRequest()
                    isExpanded.value =  false
                },
                contentPadding = PaddingValues(horizontal = 16.dp, vertical = 10.dp)
            )
            DropdownMenuItem(
                text = {
                    BuildDropDownMenuItem(
                        painter = painterResource(id = R.drawable.ic_delete),
                        stringResource(id = R.string.ai_app_creation_popup_delete_option)
                    )
                },
                onClick = {
                    isExpanded.value =  false
                },
                contentPadding = PaddingValues(horizontal = 16.dp, vertical = 10.dp)
            )
        }
    }

    @Composable
    private fun BuildDropDownMenuItem(painter: Painter,text : String){

        // Menu row: a 20 dp wide icon without a content description, then the label 15 dp to its
        // right at 17 sp.
        Row {
            Image(
                painter = painter,
                contentDescription = null,
                modifier = Modifier.width(20.dp)
            )
            Text(
                modifier = Modifier.padding(start = 15.dp),
                text = text,
                color = colorResource(id = R.color.ai_app_creation_popup_view_text_color),
                fontSize = 17.sp
            )
        }
    }

    //    --------- Common UI Related Functions ------------
    @Composable
    fun GetTextFieldColors(): TextFieldColors {
        // Makes all four container states and the focused and unfocused indicators transparent, so
        // only the text and the themed cursor draw over the screen background. Every other color
        // keeps the Material default.
        return TextFieldDefaults.colors(
            focusedContainerColor = Color.Transparent,
            unfocusedContainerColor = Color.Transparent,
            disabledContainerColor = Color.Transparent,
            errorContainerColor = Color.Transparent,
            cursorColor = colorResource(R.color.ai_app_creation_input_screen_edittext_cursor_color),
            focusedIndicatorColor = Color.Transparent,
            unfocusedIndicatorColor = Color.Transparent,
        )
    }

    //    ---------- Composable View Functions for AI App Creation Screens  ---------------
    //-------------------------------------------------------------------------------------
    @Composable
    fun BuildIconView(
        iconResource: Painter,
        modifier: Modifier = Modifier,
        isEnabled: Boolean = true,
        isSelected: Boolean = false,
        backgroundColor: Color = Color.Transparent,
        iconSize: Dp = 14.dp
    ) {

        // The enabled flag only changes the tint; any click handling comes from the caller's
        // modifier.
        val iconColor = if (isEnabled) {
            SolidColor(colorResource(R.color.ai_app_creation_icon_btn_icon_color))
        } else {
            SolidColor(colorResource(R.color.ai_app_creation_icon_btn_icon_disabled_color))
        }

        // A selected icon always gets the selected background resource, and backgroundColor is
        // ignored.
        val backGroundColor = if (isSelected) {
            SolidColor(colorResource(R.color.ai_app_creation_icon_btn_selected_bg_color))
        } else {
            SolidColor(backgroundColor)
        }

        // Order matters. The 42 dp size comes first, so a size in the caller's modifier cannot
        // enlarge the circle. The caller's modifier runs after clip, so a clickable passed in gets
        // its ripple clipped to the circle.
        val iconModifier = Modifier
            .size(42.dp)
            .background(
                brush = backGroundColor,
                shape = CircleShape
            )
            .clip(CircleShape)
            .then(modifier)

        // The column's Start alignment is overridden by the image's own CenterHorizontally
        // alignment, so the icon sits centered in the circle.
        Column(
            modifier = iconModifier,
            verticalArrangement = Arrangement.Center,
            horizontalAlignment = Alignment.Start,
        ) {

            Image(
                painter = iconResource,
                contentDescription = null,
                modifier = Modifier
                    .width(iconSize)
                    .align(Alignment.CenterHorizontally)
                    .graphicsLayer {
                        // Offscreen layer so the SrcAtop tint only covers the icon's own pixels
                        compositingStrategy = CompositingStrategy.Offscreen
                    }
                    .drawWithContent {
                        // Draws the icon, then fills its bounds with iconColor using SrcAtop,
                        // which paints only over the icon's opaque pixels; the result is the
                        // icon's shape in the tint color.
                        drawContent()
                        drawRect(brush = iconColor, blendMode = BlendMode.SrcAtop)
                    },
            )
        }
    }

    /**
     * Convenience overload that places a 16 dp tinted icon, an 8.72 dp gap and a 16 sp medium
     * label inside the gradient pill from the content overload. Its default modifier makes the
     * button full width and 56 dp tall.
     */
    @Composable
    fun BuildButton(
        painter: Painter = painterResource(id = R.drawable.ai_app_creation_ai_icon),
        text: String = stringResource(id = R.string.ai_app_creation_create_app_label),
        onClick: () -> Unit = {},
        modifier: Modifier = Modifier
            .fillMaxWidth()
            .height(56.dp),
        enabled: Boolean = true
    ) {
        BuildButton(
            modifier = modifier,
            onClick = onClick,
            enabled = enabled,
            content = {
                Image(
                    painter = painter,
                    contentDescription = null,
                    modifier = Modifier
                        .height(16.dp)
                        .align(Alignment.CenterVertically),
                    colorFilter = ColorFilter.tint(
                        color = colorResource(R.color.ai_app_creation_btn_icon_color),
                        blendMode = BlendMode.SrcAtop
                    )
                )
                Spacer(modifier = Modifier.width(8.72.dp))
                Text(
                    text = text,
                    modifier = Modifier.align(Alignment.CenterVertically),
                    color = colorResource(R.color.ai_app_creation_btn_text_color),
                    fontSize = 16.sp,
                    fontWeight = FontWeight.Medium
                )
            }
        )
    }

    /**
     * Draws a gradient pill behind a Material Button whose container color is transparent, so the
     * gradient shows through; clip keeps the ripple inside the pill.
     */
    @Composable
    fun BuildButton(
        modifier: Modifier = Modifier
            .fillMaxWidth()
            .height(56.dp),
        onClick: () -> Unit = {},
        enabled: Boolean = true,
        content: @Composable RowScope.() -> Unit
    ) {
        // With no explicit start and end offsets, the gradient runs from the top-left to the
        // bottom-right of the area it fills, and Clamp extends the end colors past those points.
        val brush = Brush.linearGradient(
            colors = listOf(
                colorResource(R.color.ai_app_creation_theme_gradient_start_color_for_btn),
                colorResource(R.color.ai_app_creation_theme_gradient_end_color_for_btn)
            ), tileMode = TileMode.Clamp
        )
        // The caller's modifier comes first, so any size it sets also sizes the gradient
        // background.
        Button(
            onClick = onClick,
            modifier = modifier
                .background(brush = brush, shape = CircleShape)
                .clip(CircleShape),
            enabled = enabled,
            colors = ButtonDefaults.buttonColors().copy(containerColor = Color.Transparent),
            contentPadding = PaddingValues(horizontal = 15.dp, vertical = 9.dp),
            content = content
        )
    }

    /**
     * Builds the full-screen AI app creation chrome around [lambda]:
     * a top bar built from [toolbarState],
     * drawn on a dark background with blurred edge effects.
     */
    @Composable
    fun BuildScreenBg(
        toolbarState: ToolbarState = ToolbarState(),
        helper: AIAppCreationActivity.AIAppCreationScreenHelper,
        modifier: Modifier = Modifier,
        contentPadding: PaddingValues = PaddingValues(0.dp),
        onClickBack: (() -> Unit)? = null,
        onClickClose: (() -> Unit)? = null,
        lambda: @Composable ColumnScope.() -> Unit
    ) {
        // The caller's modifier follows fillMaxSize, so it can add padding or other modifiers
        // around both layers while starting from full size.
        Box(
            modifier = Modifier
                .fillMaxSize()
                .then(modifier)
        ) {
            // The background column draws these three decorative painters at center-start, top-end
            // and bottom-start over a fixed dark fill, and the whole layer is blurred.
            val bgLeftEffect = painterResource(R.drawable.ai_app_creation_screen_bg_left_effect)
            val bgRightEffect = painterResource(R.drawable.ai_app_creation_screen_bg_right_effect)
            val bgBottomLeftEffect = painterResource(R.drawable.ai_app_creation_screen_bg_bottom_left_effect)

            // Background layer
            Column(
                modifier = Modifier
                    .fillMaxSize()
                    .blur(294.dp, 294.dp)
                    .background(Color(0xFF0F1010))
                    .paint(bgLeftEffect,
                        alignment = Alignment.CenterStart)
                    .paint(bgRightEffect,
                        alignment = Alignment.TopEnd)
                    .paint(bgBottomLeftEffect,
                        alignment = Alignment.BottomStart)
            ) {
            }

            // Content layer
            Column(
                modifier = Modifier.fillMaxSize()
            ) {
                // The top value of contentPadding is added to the height and applied as inner top
                // padding, so the 56 dp bar sits below it. For example, a 24 dp top padding gives
                // an 80 dp row whose translucent background also covers the padded strip. Only the
                // top value of contentPadding is used.
                Row(
                    modifier = Modifier
                        .height(56.dp + contentPadding.calculateTopPadding())
                        .background(colorResource(R.color.three_percent_white))
                        .padding(top = contentPadding.calculateTopPadding()),
                    verticalAlignment = Alignment.CenterVertically,
                    horizontalArrangement = Arrangement.Start
                ) {
                    // The top bar receives the callbacks unchanged, so a null onClickBack or
                    // onClickClose leaves the matching icon without an action.
                    BuildTopBar(toolbarState, onClickBack, onClickClose, helper)
                }

                // Screen content follows the top bar in the same column, so it starts directly
                // below the bar.
                lambda()
            }
        }
    }

    @Composable
    private fun BuildTopBar(
        toolbarState: ToolbarState,
        onBackPress: (() -> Unit)?,
        onClosePress: (() -> Unit)?,
        aiAppCreationScreenHelper: AIAppCreationActivity.AIAppCreationScreenHelper,
    ) {
        // Lays out a back-arrow slot, a weighted title area and a close icon. When a callback is
        // null, its icon, if shown, still reacts to taps but invokes nothing.
        Row(
            modifier = Modifier
                .height(56.dp)
                .fillMaxWidth(),
            horizontalArrangement = Arrangement.Start,
            verticalAlignment = Alignment.Top
        ) {
            // The back-arrow slot exists whenever the title is centered or the arrow is requested.
            // When the title is centered without an arrow, the slot is drawn at alpha 0, so the
            // left inset is the same whether or not the arrow shows.
            if (toolbarState.isCenterAligned || toolbarState.showBackArrow) {
                Image(
                    painter = painterResource(id = R.drawable.ai_app_creation_back_arrow_icon),
                    contentDescription = null,
                    modifier = Modifier
                        .width(IntrinsicSize.Max)
                        .height(IntrinsicSize.Max)
                        .align(Alignment.CenterVertically)
                        .padding(9.dp, 0.dp, 5.dp, 0.dp)
                        .clip(CircleShape)
                        .clickable { onBackPress?.invoke() }
                        .padding(horizontal = 11.dp, vertical = 10.dp)
                        .then(
                            if (toolbarState.showBackArrow)
                                Modifier
                            else
                                Modifier.alpha(0f) // Make it invisible but keep size
                        )
                )
            } else {
                // A left-aligned title without a back arrow gets only a 10 dp inset.
                Spacer(modifier = Modifier.width(10.dp))
            }

            // weight(1f) gives the title all the width between the left slot and the close icon.
            Column(
                modifier = Modifier
                    .fillMaxWidth()
                    .weight(1f)
                    .align(Alignment.CenterVertically)
                    .padding(10.dp, 0.dp),
                verticalArrangement = Arrangement.Center,
                horizontalAlignment = Alignment.Start
            ) {
                // While isTitleBarAnimation is set, the title text is replaced by a 12 dp tall
                // shimmering gradient bar at least 163 dp wide.
                if (toolbarState.isTitleBarAnimation) {
                    Box(
                        modifier = Modifier
                            .sizeIn(minWidth = 163.dp)
                            .align(Alignment.CenterHorizontally)
                            .height(12.dp)
                            .shimmer()
                            .background(
                                Brush.linearGradient(
                                    colors = listOf(
                                        colorResource(
                                            R.color.ai_app_creation_theme_gradient_start_color
                                        ),
                                        colorResource(
                                            R.color.ai_app_creation_theme_gradient_end_color
                                        )
                                    )
                                ),
                                shape = RoundedCornerShape(4.dp)
                            )
                            .alpha(0.32f)
                    )
                } else {
                    // Text alignment follows isCenterAligned: centered in the weighted area when
                    // it is true, start-aligned otherwise.
                    Text(
                        text = toolbarState.title,
                        modifier = Modifier.fillMaxWidth(),
                        color = colorResource(
                            R.color.ai_app_creation_primary_text_color
                        ),
                        fontSize = 18.sp,
                        fontWeight = androidx.compose.ui.text.font.FontWeight.SemiBold,
                        textAlign = if (toolbarState.isCenterAligned)
                            TextAlign.Center
                        else
                            TextAlign.Start,
                    )
                }
            }

            // The close icon is always shown, whatever the ToolbarState holds.
            Image(
                painter = painterResource(id = R.drawable.ai_app_creation_close_icon),
                contentDescription = null,
                modifier = Modifier
                    .align(Alignment.CenterVertically)
                    .padding(0.dp, 0.dp, 13.dp, 0.dp)
                    .clip(CircleShape)
                    .clickable { onClosePress?.invoke() }
                    .padding(10.dp)
            )
        }
    }

    @Composable
    fun AddBackHandler(helper: AIAppCreationActivity.AIAppCreationScreenHelper) {
        // The flag is remembered per call site, so each screen that adds this handler has its own
        // dialog state.
        val showCloseAlertDialog = remember {
            mutableStateOf(false)
        }
        // While this composable is in the composition, the system back press is intercepted and
        // asks for confirmation instead of leaving the screen.
        BackHandler {
            showCloseAlertDialog.value = true
        }
        // The dialog is composed only while the flag is true; both of its buttons clear the flag.
        if (showCloseAlertDialog.value) {
            ShowAlertDialogForCloseAction(showCloseAlertDialog, helper)
        }
    }

    @Composable
    fun ShowAlertDialogForCloseAction(
        showCloseAlertDialog: MutableState<Boolean>,
        helper: AIAppCreationActivity.AIAppCreationScreenHelper
    ) {
        val alertTitle =
            stringResource(id = R.string.ai_app_creation_close_confirmation_dialog_title)
        val alertMessage =
            stringResource(id = R.string.ai_app_creation_close_confirmation_dialog_message)
        val positiveButtonLabel =
            stringResource(id = R.string.ai_app_creation_close_confirmation_dialog_positive_btn_label)
        val negativeButtonLabel =
            stringResource(id = R.string.ai_app_creation_close_confirmation_dialog_negative_btn_label)


        // Remembering the click lambdas, keyed on the values they capture, gives the dialog the
        // same lambda instances across recompositions. The positive action calls closeScreen
        // before hiding the dialog.
        val onPositiveButtonClick = remember(showCloseAlertDialog, helper) {
            {
                helper.closeScreen()
                showCloseAlertDialog.value = false
            }
        }
        val onNegativeButtonClick = remember(showCloseAlertDialog) {
            {
                showCloseAlertDialog.value = false
            }
        }
        AIAppCreationAlertDialogUtil.ShowAlertDialogIfRequired(
            showCloseAlertDialog,
            alertTitle,
            alertMessage,
            positiveButtonLabel,
            negativeButtonLabel,
            positiveBtnClickListener = onPositiveButtonClick,
            negativeBtnClickListener = onNegativeButtonClick
        )
    }

    @Composable
    fun ShowLoadingTextAnimation(
        animate: Boolean = true,
        loadingText: String,
        modifier: Modifier = Modifier
    ) {
        // The count cycles from 0 to 4 every 2000 ms. coerceAtMost(3) caps the dots at three, and
        // spaces pad the dots to three characters: 0 gives three spaces, 2 gives two dots and one
        // space, and 4 gives three dots, so the text width stays fixed.
        val loadingIndicatorText = if (animate) {
            val loadingAnimation = rememberInfiniteTransition(label = "loading")
            val loadingOffset by loadingAnimation.animateValue(
                initialValue = 0,
                targetValue = 4,
                typeConverter = Int.Companion.VectorConverter,
                animationSpec = infiniteRepeatable(
                    animation = tween(durationMillis = 2000, easing = LinearEasing)
                ),
                label = "loading"
            )
            // Pad with spaces so the text keeps the same width while the dots change
            ".".repeat(n = loadingOffset.coerceAtMost(3)) + " ".repeat(n = 3 - loadingOffset.coerceAtMost(3))
        } else {
            ""
        }
        // Shows loadingText followed by the animated dots when animate is true, or the plain text
        // otherwise, centered.
        Text(
            text = "$loadingText$loadingIndicatorText",
            modifier = modifier,
            color = colorResource(id = R.color.ai_app_creation_primary_text_color),
            fontSize = 16.sp,
            fontWeight = FontWeight.Medium,
            textAlign = TextAlign.Center
        )
    }

    @Composable
    fun ShowLoadingTextWithAIAnimation(isLoading: Boolean, loadingText: String, endOfAnimationSpacing: Dp = 10.43.dp, modifier: Modifier = Modifier)
    {
        // The Lottie composition is loaded from a raw resource and is null until loading
        // completes.
        val composition by rememberLottieComposition(LottieCompositionSpec.RawRes(R.raw.ai_app_creation_ai_icon_animation))
        // Progress advances only while isLoading is true and loops forever while it does; when
        // loading stops, the progress holds where it is.
        val animationState = animateLottieCompositionAsState(
            composition,
            isLoading,
            iterations = LottieConstants.IterateForever
        )
        // Unlike ShowLoadingTextAnimation, the dots are not padded, so the text width changes as
        // the count moves from 0 to 4 over each 2000 ms cycle.
        val endTextWithDot = if(isLoading){
            val infiniteTransition = rememberInfiniteTransition("loading")
            // Cycles through 0..3 trailing dots
            val textAnimation by infiniteTransition.animateValue(
                initialValue = 0,
                targetValue = 4,
                typeConverter = Int.VectorConverter,
                animationSpec = infiniteRepeatable(
                    animation = tween(2000, easing = LinearEasing),
                ), "loading"
            )
            loadingText + ".".repeat(textAnimation)
        }else{
            loadingText
        }
        Row(modifier =  modifier , horizontalArrangement = Arrangement.Start, verticalAlignment = Alignment.Top)
        {
            // When isLoading turns false, the icon slot shrinks out horizontally. During that exit
            // the inner row already sees isLoading as false and shows a blank 20 dp spacer instead
            // of the animation.
            AnimatedVisibility(visible = isLoading, exit =  shrinkHorizontally()){
                Row(horizontalArrangement = Arrangement.Start, verticalAlignment = Alignment.Top) {
                    if(isLoading)LottieAnimation(composition = composition, progress = { animationState.value }, modifier = Modifier.size(20.dp).align(Alignment.CenterVertically))
                    else Spacer(modifier = Modifier.size(20.dp))
                    Spacer(modifier = Modifier.width(endOfAnimationSpacing))
                }
            }
            // The label is drawn at 60% alpha and centered vertically against the 20 dp icon slot.
            androidx.compose.material3.Text(endTextWithDot, modifier = Modifier.alpha(0.6f).align(Alignment.CenterVertically), color = colorResource(id = R.color.ai_app_creation_primary_text_color),
                fontSize = 18.sp)

        }


    }

    // Dashboard top bar that invites the user to create an app using AI.
    @Composable
    fun DashboardCreateAppUsingAITopBar(isDarkModeEnabled: Boolean = isSystemInDarkTheme(),
        onClickListener: () -> Unit) {

        // Applies the AI theme itself, so this bar renders with that theme and ripple wherever it
        // is placed.
        AIAppCreationComposeTheme {
            val interactionSource = remember {
                MutableInteractionSource()
            }
            // The gradient background and gradient border use the same 9 dp rounded shape, then
            // clip keeps the ripple inside it. The explicit black ripple passed to clickable
            // replaces the LocalIndication set by the theme.
            Row(
                modifier = Modifier
                    .height(44.dp)
                    .background(Brush.linearGradient(
                        colors = listOf(
                            colorResource(R.color.ai_app_creation_theme_gradient_start_color_for_dashboard_top_bar),
                            colorResource(R.color.ai_app_creation_theme_gradient_end_color_for_dashboard_top_bar)
                        ),
                        tileMode = TileMode.Clamp
                    ), shape = RoundedCornerShape(9.dp))
                    .border(
                        width = 1.dp,
                        brush = Brush.linearGradient(
                            listOf(
                                colorResource(R.color.ai_app_creation_theme_gradient_start_color_for_dashboard_top_bar_border),
                                colorResource(R.color.ai_app_creation_theme_gradient_end_color_for_dashboard_top_bar_border)
                            ),
                            tileMode = TileMode.Clamp
                        ), shape = RoundedCornerShape(9.dp)
                    )
                    .clip(RoundedCornerShape(9.dp))
                    .clickable(
                        interactionSource = interactionSource,
                        indication = ripple(bounded = true,
                            color = colorResource(R.color.black_ripple_color)),
                        onClick = { onClickListener() }
                    ),
                verticalAlignment = Alignment.CenterVertically) {
                Spacer(modifier = Modifier.width(12.dp))
                Image(painter = painterResource(id = R.drawable.ai_app_creation_zia_logo),
                    colorFilter = ColorFilter.tint(color = colorResource(R.color.ai_app_creation_dashboard_top_bar_icon_color)),
                    contentDescription = null,
                    modifier = Modifier
                        .height(16.dp)
                )
                Spacer(modifier = Modifier.width(12.dp))
                // A 1 dp wide, full-height column acts as a vertical divider. Its padding comes
                // before the background, so the line is inset 8 dp from top and bottom, and both
                // gradient colors are the same resource, giving a flat line.
                Column(
                    modifier = Modifier
                        .width(1.dp)
                        .fillMaxHeight()
                        .padding(horizontal = 0.dp, vertical = 8.dp)
                        .background(brush = Brush.linearGradient(
                            listOf(
                                colorResource(R.color.ai_app_creation_theme_gradient_start_color_for_dashboard_top_bar_divider),
                                colorResource(R.color.ai_app_creation_theme_gradient_start_color_for_dashboard_top_bar_divider)
                            ),
                            tileMode = TileMode.Clamp
                        ), shape = RoundedCornerShape(30.dp)),
                    content = {
                    }
                )
                Spacer(modifier = Modifier.width(12.dp))
                // The label is filled with a gradient through TextStyle.brush rather than a solid
                // color.
                Text(text = stringResource(R.string.ai_app_creation_message_create_app_using_ai),
                    style = TextStyle.Default.copy(
                        brush = Brush.linearGradient(
                            listOf(
                                colorResource(R.color.ai_app_creation_theme_gradient_start_color_for_dashboard_top_bar_text_color),
                                colorResource(R.color.ai_app_creation_theme_gradient_end_color_for_dashboard_top_bar_text_color)
                            ),
                            tileMode = TileMode.Clamp
                        )
                    ),
                    fontSize = 16.sp,
                    fontWeight = FontWeight.Medium,
                    lineHeight = 25.sp
                )
                // Takes the remaining width so the arrow sits at the end of the bar.
                Spacer(modifier = Modifier.weight(1.0F))
                Image(painter = painterResource(id = R.drawable.ai_app_creation_right_arrow),
                    colorFilter = ColorFilter.tint(color = colorResource(R.color.ai_app_creation_dashboard_top_bar_icon_color)),
                    contentDescription = null,
                    modifier = Modifier
                        .height(14.dp)
                )
                Spacer(modifier = Modifier.width(16.dp))
            }
        }
    }

    // Observable state of the top bar; changes trigger recomposition.
    class ToolbarState {
        /**
         * Each field is backed by mutableStateOf, so reading it during composition subscribes that
         * composition, and setting it through the property schedules a recomposition. The defaults
         * are: no back arrow, an empty title, centered alignment and no title animation.
         */
        private val showBackArrowState = mutableStateOf(false)
        private val titleState = mutableStateOf("")
        private val isCenterAlignedState = mutableStateOf(true)
        private val isTitleBarAnimationState = mutableStateOf(false)

        var showBackArrow: Boolean
            get() = showBackArrowState.value
            set(value) {
                showBackArrowState.value = value;
            }

        var title: String
            get() = titleState.value
            set(value) {
                titleState.value = value
            }

        var isCenterAligned: Boolean
            get() = isCenterAlignedState.value
            set(value) {
                isCenterAlignedState.value = value
            }

        var isTitleBarAnimation: Boolean
            get() = isTitleBarAnimationState.value
            set(value) {
                isTitleBarAnimationState.value = value
            }
    }

    private fun showLoadingTextAnimationValue(noOfTextShowing: State<Int>): Int {
        return noOfTextShowing.value
    }

    private fun showLoadingTextWithAIAnimationValue(noOfCharactersShowing: State<Int>): Int {
        return noOfCharactersShowing.value

    }
}
