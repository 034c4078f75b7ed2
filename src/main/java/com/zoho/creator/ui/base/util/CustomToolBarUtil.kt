/*
 * Styles a custom app toolbar and the window status bar from the current theme's title-bar
 * configuration. setTitleBarFromTheme is the main entry: it decides whether to use the offline
 * look, sets status bar colours, builds the toolbar background drawable, places and styles the
 * title, lays out the back/cancel and done layouts for an integer mode, then colours them and
 * wires the back click. The toolbar must be a CustomSupportToolbar whose layout holds the ids
 * looked up here. The mode is stored on the toolbar, so changeToolbarDrawable can later re-run the
 * background, colour and status bar steps alone. Colours follow a precedence: theme primary first,
 * then #-prefixed config values, then offline black, then an explicit override.
 */
package com.zoho.creator.ui.base.util

import android.app.Activity
import android.content.Context
import android.graphics.Color
import android.graphics.PorterDuff
import android.graphics.drawable.GradientDrawable
import android.graphics.drawable.LayerDrawable
import android.graphics.drawable.StateListDrawable
import android.util.TypedValue
import android.view.View
import android.view.ViewGroup
import android.widget.RelativeLayout
import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.Toolbar
import androidx.core.content.ContextCompat
import androidx.core.graphics.drawable.DrawableCompat
import androidx.core.view.WindowCompat
import com.zoho.creator.framework.model.theme.ZCNewTheme
import com.zoho.creator.ui.base.CustomRelativeLayout
import com.zoho.creator.ui.base.CustomSupportToolbar
import com.zoho.creator.ui.base.R
import com.zoho.creator.ui.base.TypefaceManager
import com.zoho.creator.ui.base.ZCBaseActivity
import com.zoho.creator.ui.base.ZCBaseDelegate
import com.zoho.creator.ui.base.ZCBaseUtil
import com.zoho.creator.ui.base.ZCBaseUtilKt
import com.zoho.creator.ui.base.ZCCustomTextStyle
import com.zoho.creator.ui.base.ZCCustomTextView
import com.zoho.creator.ui.base.interfaces.UIProjectHelper
import com.zoho.creator.ui.base.theme.getZCAndroidTheme
import com.zoho.creator.ui.base.theme.getZCNewThemeConfig
import com.zoho.creator.ui.base.theme.ui.TitleBarThemeConfig
import com.zoho.creator.ui.base.views.ZCScreenContainer

/**
 * Holds no state of its own; the functions read the theme through getZCAndroidTheme and write
 * straight into the passed views. Most findViewById results are used without a null check, so the
 * toolbar must contain those ids.
 */
object CustomToolBarUtil {

	@JvmOverloads
	fun setTitleBarFromTheme(paramActivity : Activity,paramToolBar : Toolbar, modeOfToolbar : Int,
		titleText : String?, overrideColor: Int = -1) {

		// The offline look starts from network state. It is then cleared for a ZCBaseActivity that
		// cannot switch to offline mode, or when a new-theme config exists. Any other Activity
		// keeps the network-based value, so a plain Activity with no network gets the offline
		// colours.
		var isOfflineModeUI = !ZCBaseUtil.isNetworkAvailable(paramActivity)
		if(paramActivity is ZCBaseActivity) {
			if (!(paramActivity as ZCBaseActivity).isActivityCanChangeToOfflineMode || getZCNewThemeConfig(paramActivity) != null){
				isOfflineModeUI = false
			}
		}

		// Fetched once and handed to every helper below, so all steps read the same config. It
		// throws if the theme or its title-bar config is missing (see getThemeConfigFromContext).
		val titleBarConfig: TitleBarThemeConfig = getThemeConfigFromContext(paramActivity)

		/**
		 * Build customized title-bar UI Here
		 */
		val mToolbar: CustomSupportToolbar = paramToolBar as CustomSupportToolbar

		/**
		 * Support removing padding in ToolBar
		 */
		mToolbar.setContentInsetsAbsolute(0,0);
		// Stored on the toolbar so changeToolbarDrawable can later recolour the buttons with the
		// same mode, without the caller passing it again.
		mToolbar.toolbarMode = modeOfToolbar
		// The second argument passed is the inverse of the offline flag computed above.
		if(paramActivity is ZCBaseActivity) {
			(paramActivity as ZCBaseActivity).setIsOfflineMode(false, !isOfflineModeUI)
		}

		// This parent sits directly inside the Toolbar, so it gets Toolbar.LayoutParams that fill
		// the whole bar.
		val toolbarParentRelativeLayout : CustomRelativeLayout = mToolbar.findViewById(R.id.customToolbarParent)
		toolbarParentRelativeLayout.layoutParams = Toolbar.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT)


		/**
		 * Set the background for StatusBar layout
		 */
		setStatusBarFromTheme(paramActivity, mToolbar, isOfflineModeUI, overrideColor, titleBarConfig)
		setCustomToolbarDrawable(paramActivity, mToolbar, titleBarConfig.isLineDrawnAtBottom ,
			titleBarConfig.hideShadowInToolbar ,isOfflineModeUI, overrideColor, titleBarConfig)

		val titleTextParentRelativeLayout : CustomRelativeLayout = mToolbar.findViewById(R.id.customToolbarTitleParentLayout)
		val titleTextLayout : CustomRelativeLayout = mToolbar.findViewById(R.id.customToolbarTitleLayout)
		val relativeParamsForTitleText : RelativeLayout.LayoutParams = titleTextLayout.layoutParams as RelativeLayout.LayoutParams
		// Only position 0 flags the parent as the title parent layout. Every other value, unknown
		// ones included, clears the flag, so a later call with a changed position resets it.
		when(titleBarConfig.titleTextPosition) {
			0 -> {
				// Center is Default
				titleTextParentRelativeLayout.setIsThisLayoutIsToolbarTitleParentLayout(true)
			}
			else -> {
				titleTextParentRelativeLayout.setIsThisLayoutIsToolbarTitleParentLayout(false)
			}
		}

		// Rules are added to the title layout's existing params, so rules set by an earlier call
		// stay in place. Positions 0 and 1 both pin the title to the left/start edge, and 2 pins
		// it to the right/end. Any other value adds nothing.
		when (titleBarConfig.titleTextPosition) {
			0 -> {
				relativeParamsForTitleText.addRule(RelativeLayout.ALIGN_PARENT_LEFT)
				relativeParamsForTitleText.addRule(RelativeLayout.ALIGN_PARENT_START)
			}
			1 -> {
				relativeParamsForTitleText.addRule(RelativeLayout.ALIGN_PARENT_LEFT)
				relativeParamsForTitleText.addRule(RelativeLayout.ALIGN_PARENT_START)
			}
			2 -> {
				relativeParamsForTitleText.addRule(RelativeLayout.ALIGN_PARENT_RIGHT)
				relativeParamsForTitleText.addRule(RelativeLayout.ALIGN_PARENT_END)
			}
		}
		// Reassigning the params object makes the view lay out again with the rules above.
		titleTextLayout.layoutParams = relativeParamsForTitleText


		/**
		 * Set custom appBaseTitle Text
		 */
		val actionBarTitleTextView : ZCCustomTextView = mToolbar.findViewById(R.id.actionBarTitle)
		actionBarTitleTextView.setIsFixedFontSize(true)
		actionBarTitleTextView.setText(titleText)
		// A null parent and false skip the positioning part of that helper, so here only colour,
		// style and the theme text size are applied to the title.
		setTitleTextViewPropertiesFromTheme (actionBarTitleTextView, true, null,
			false, isOfflineModeUI, titleBarConfig)



		/**
		 * Set appropriate Icons in backCancel layout and Done Layout from
		 * current UI-Theme
		 */
		setCustomToolbarLayout(paramActivity, mToolbar, modeOfToolbar, isOfflineModeUI, titleBarConfig)
		// Attached after the layout step for every mode: in mode 0 the back/cancel layout is
		// hidden, and in mode 2 it holds the cancel label. A tap calls onBackPressed.
		setToolbarLayoutListeners(paramActivity, mToolbar)

	}

	/**
	 * Convenience overload that looks up the title-bar config from the activity's theme.
	 */
	fun setStatusBarFromTheme(paramActivity : Activity, toolBar: View, isOfflineModeUI: Boolean, overrideColor: Int) {
		setStatusBarFromTheme(paramActivity, toolBar, isOfflineModeUI, overrideColor, getThemeConfigFromContext(paramActivity))
	}

	/**
	 * Resolves the status bar colour by precedence, each later step overriding the earlier:
	 * darkened theme primary, darkened titleBarColor, statusBarBGColor, offline black, then
	 * overrideColor. headerColor follows the same steps but is not darkened, until
	 * statusBarBGColor sets both to one value.
	 */
	fun setStatusBarFromTheme(paramActivity: Activity, toolBar: View, isOfflineModeUI: Boolean, overrideColor: Int, themeConfig: TitleBarThemeConfig) {
		val rootView = toolBar.rootView
		var color = 0

		// Edge-to-edge themes only choose the status bar icon appearance and return early. No
		// colour, offline look or overrideColor is applied, and the screen container is not
		// touched.
		if (themeConfig.isEdgeToEdgeSupportedTheme) {
			val window = paramActivity.window
			val wic = WindowCompat.getInsetsController(window, window.decorView)
			// statusBarStyle 4 sets light status bar appearance; every other value sets it to
			// false.
			when(themeConfig.statusBarStyle) {
				4 -> wic.isAppearanceLightStatusBars = true
				else -> wic.isAppearanceLightStatusBars = false
			}
			return
		}

		// The screen container gets the header colour, the window's status bar its darkened variant
		var headerColor = getZCAndroidTheme(paramActivity)!!.colorPrimary
		// Each channel is scaled to 70% and truncated. For example, primary #3366CC gives
		// 51*0.7=35, 102*0.7=71 and 204*0.7=142, so the bar becomes #23478E. Color.rgb makes the
		// result opaque whatever the source alpha.
		color = Color.rgb((Color.red(headerColor) * 0.7).toInt(), (Color.green(headerColor) * 0.7).toInt(),
			(Color.blue(headerColor) * 0.7).toInt())

		// Only values starting with # are parsed; anything else keeps the colours from the theme
		// primary. A #-prefixed value that is not a valid colour makes Color.parseColor throw
		// IllegalArgumentException.
		if (themeConfig.titleBarColor.startsWith("#")) {
			val c: Int = Color.parseColor(themeConfig.titleBarColor)
			headerColor = c
			val r: Int = Color.red(c)
			val g: Int = Color.green(c)
			val b: Int = Color.blue(c)
			color = Color.rgb((r * 0.7).toInt(), (g * 0.7).toInt(), (b * 0.7).toInt())
		}

		// A status bar background colour is used as given, without darkening, and also becomes the
		// container's header colour.
		if (themeConfig.statusBarBGColor.startsWith("#")) {
			color = Color.parseColor(themeConfig.statusBarBGColor)
			headerColor = color
		}

		// Darkening black leaves it black, since 0*0.7 is 0, so offline mode sets both colours to
		// opaque black.
		if (isOfflineModeUI) {
			val c: Int = Color.parseColor("#000000")
			val r: Int = Color.red(c)
			val g: Int = Color.green(c)
			val b: Int = Color.blue(c)
			color = Color.rgb((r * 0.7).toInt(), (g * 0.7).toInt(), (b * 0.7).toInt())
			headerColor = color
		}
		// -1 is the no-override marker. Opaque white is also -1 as an Int, so passing Color.WHITE
		// has the same effect as passing no override.
		if (overrideColor != -1) {
			color = overrideColor
			headerColor = color
		}
		paramActivity.window.statusBarColor = color
		// The light status bar flag is set only for style 4 outside offline mode, where the bar is
		// black. Assigning systemUiVisibility replaces every other flag on the root view with this
		// single value or with 0.
		if (themeConfig.statusBarStyle == 4 && !isOfflineModeUI) {
			rootView.systemUiVisibility = View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR
		} else {
			rootView.systemUiVisibility = 0
		}

		// Nullable lookup: screens without this container skip the header colour.
		val zcScreenContainerView = paramActivity.findViewById<ZCScreenContainer?>(R.id.zc_screen_container)
		zcScreenContainerView?.setStatusBarColour(headerColor)
	}

	/**
	 * Builds the title's layout params from scratch, then places and fills the back/cancel and
	 * done layouts for the given mode. It applies the title params last and then calls the colour
	 * step. Mode 0 hides both buttons, 1 shows back, 2 shows cancel and done, and 3 to 5 show an
	 * optional back plus done. Other modes change no buttons.
	 */
	fun setCustomToolbarLayout(
		paramActivity: Activity,
		mToolbar: Toolbar,
		modeOfToolbar: Int,
		isOfflineModeUI: Boolean,
		themeConfig: TitleBarThemeConfig
	) {
		// Density converts dp to px below; at 2.0, a 16dp margin is 32px and 15dp padding is 30px.
		val scale = paramActivity.resources.displayMetrics.density

		/**
		 * Get all the paramters of Title TextView and Back/Cancel/Done Button
		 */
		val titleTextParentRelativeLayout = mToolbar.findViewById<RelativeLayout>(R.id.customToolbarTitleParentLayout)

		// Fresh params on each call, so unlike the title layout in setTitleBarFromTheme, no rules
		// carry over from earlier calls.
		val relativeParamsForTitleText = RelativeLayout.LayoutParams(
			RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT
		)
		relativeParamsForTitleText.addRule(RelativeLayout.CENTER_VERTICAL)
		val titleTextPosition =  themeConfig.titleTextPosition
		// The title fills the space between the button layouts this mode shows. In mode 1 it
		// starts after back. In modes 3-5, and in mode 2 with cancel at 1 and done at 2, it sits
		// between back/cancel and done. The next two mode-2 branches start it at the left/start
		// edge and stop it before done, or before back/cancel when cancel sits at 6. Everything
		// else, including modes 3-5 without the default back button, starts after
		// navigationLayout.
		if (modeOfToolbar == 1 && themeConfig.isDefaultBackButton) {
			relativeParamsForTitleText.addRule(RelativeLayout.RIGHT_OF, R.id.backCancelActionLayout)
			relativeParamsForTitleText.addRule(RelativeLayout.END_OF, R.id.backCancelActionLayout)
		} else if ((modeOfToolbar == 3 || modeOfToolbar == 4 || modeOfToolbar == 5) && themeConfig.isDefaultBackButton) {
			relativeParamsForTitleText.addRule(RelativeLayout.RIGHT_OF, R.id.backCancelActionLayout)
			relativeParamsForTitleText.addRule(RelativeLayout.LEFT_OF, R.id.doneActionLayout)
			relativeParamsForTitleText.addRule(RelativeLayout.END_OF, R.id.backCancelActionLayout)
			relativeParamsForTitleText.addRule(RelativeLayout.START_OF, R.id.doneActionLayout)
		} else if (modeOfToolbar == 2 && themeConfig.cancelButtonPosition == 1 && themeConfig.doneButtonPosition == 2) {
			relativeParamsForTitleText.addRule(RelativeLayout.RIGHT_OF, R.id.backCancelActionLayout)
			relativeParamsForTitleText.addRule(RelativeLayout.LEFT_OF, R.id.doneActionLayout)
			relativeParamsForTitleText.addRule(RelativeLayout.END_OF, R.id.backCancelActionLayout)
			relativeParamsForTitleText.addRule(RelativeLayout.START_OF, R.id.doneActionLayout)
		} else if (modeOfToolbar == 2 && themeConfig.cancelButtonPosition == 2 && themeConfig.doneButtonPosition == 3) {
			relativeParamsForTitleText.addRule(RelativeLayout.ALIGN_PARENT_LEFT)
			relativeParamsForTitleText.addRule(RelativeLayout.LEFT_OF, R.id.doneActionLayout)
			relativeParamsForTitleText.addRule(RelativeLayout.ALIGN_PARENT_START)
			relativeParamsForTitleText.addRule(RelativeLayout.START_OF, R.id.doneActionLayout)
		} else if (modeOfToolbar == 2 && themeConfig.doneButtonPosition == 2 && themeConfig.cancelButtonPosition == 6) {
			relativeParamsForTitleText.addRule(RelativeLayout.ALIGN_PARENT_LEFT)
			relativeParamsForTitleText.addRule(RelativeLayout.LEFT_OF, R.id.backCancelActionLayout)
			relativeParamsForTitleText.addRule(RelativeLayout.ALIGN_PARENT_START)
			relativeParamsForTitleText.addRule(RelativeLayout.START_OF, R.id.backCancelActionLayout)
		} else {
			relativeParamsForTitleText.addRule(RelativeLayout.RIGHT_OF, R.id.navigationLayout)
			relativeParamsForTitleText.addRule(RelativeLayout.END_OF, R.id.navigationLayout)
		}
		// A start margin is applied only for titles not at position 0. It uses the project
		// helper's value when positive, else 16dp. The activity must be an AppCompatActivity for
		// this cast. leftMargin and marginStart are both set, so the gap holds in LTR and RTL
		// layouts.
		if (titleTextPosition != 0) {
			val leftMarginForTitle = ZCBaseDelegate.getHelper(UIProjectHelper::class.java).getLeftMarginForToolbarTitle(paramActivity as AppCompatActivity)
			if (leftMarginForTitle > 0) {
				relativeParamsForTitleText.leftMargin = leftMarginForTitle
				relativeParamsForTitleText.marginStart = leftMarginForTitle
			} else {
				relativeParamsForTitleText.leftMargin = (16 * scale).toInt()
				relativeParamsForTitleText.marginStart = relativeParamsForTitleText.leftMargin
			}
		}

		/**
		 * Set back/cancel and done
		 * button imageview(selector)
		 */
		when (modeOfToolbar) {
			// Mode 0 hides both button layouts; the title then follows the navigationLayout rule
			// above.
			0 -> {
				val backCancelActionLayout : RelativeLayout = mToolbar.findViewById(R.id.backCancelActionLayout)
				val doneActionLayout: RelativeLayout = mToolbar.findViewById(R.id.doneActionLayout)
				backCancelActionLayout.visibility = View.GONE
				doneActionLayout.visibility = View.GONE
			}
			// Mode 1 shows the back button whether or not isDefaultBackButton is set.
			1 -> {
				if (themeConfig.isDefaultBackButton || modeOfToolbar == 1) {
					val backCancelActionLayout: RelativeLayout = mToolbar.findViewById(R.id.backCancelActionLayout)
					val backCancelActionLayoutParams = RelativeLayout.LayoutParams(
						RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.MATCH_PARENT
					)
					backCancelActionLayoutParams.addRule(RelativeLayout.CENTER_VERTICAL)

					val backCancelActionImageView: ZCCustomTextView = backCancelActionLayout.findViewById(R.id.backCancelActionIcon)
					val backCancelActionTextView: ZCCustomTextView = backCancelActionLayout.findViewById(R.id.backCancelActionTextView)
					backCancelActionTextView.setIsFixedFontSize(true)
					val backText = paramActivity.resources.getString(R.string.ui_label_back)

					ZCBaseUtil.setTextAllCaps(backCancelActionTextView, backText, ZCBaseUtil.isToolbarButtonTextCaps())
					// This theme-based size is replaced by the fixed 14sp applied after
					// setTextAppearance, so the label ends at 14sp.
					backCancelActionTextView.setTextSize(TypedValue.COMPLEX_UNIT_SP, (themeConfig.titleTextSize.toFloat()))

					// 15dp of padding on both sides, e.g. 30px at density 2.0.
					val paddingHorizontal = (15 * scale).toInt()
					backCancelActionLayout.setPadding(paddingHorizontal, 0, paddingHorizontal, 0)

					// The icon is a string glyph set as text: close for modes 4 and 5, otherwise
					// the back arrow, with a mirrored glyph when the view is RTL.
					if (modeOfToolbar == 4 || modeOfToolbar == 5) {
						backCancelActionImageView.setText(paramActivity.resources.getString(R.string.icon_close))
					} else {
						if (ZCBaseUtil.isRTL(backCancelActionImageView)) {
							backCancelActionImageView.setText(paramActivity.resources.getString(R.string.icon_backarrow_rtl))
						} else {
							backCancelActionImageView.setText(paramActivity.resources.getString(R.string.icon_backarrow))
						}
					}
					backCancelActionImageView.visibility = View.VISIBLE
					// Appearance first, then 14sp, then the bold typeface. That order leaves the
					// size and typeface set here on the label.
					backCancelActionTextView.setTextAppearance(paramActivity, android.R.attr.textAppearanceMedium)
					backCancelActionTextView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14.0f)
					backCancelActionTextView.typeface = TypefaceManager.getInstance().getTypeface(paramActivity, ZCCustomTextStyle.BOLD)
					backCancelActionLayout.visibility = View.VISIBLE

					// Back sits at the left/start edge, centred vertically; the title rules above
					// refer to its id.
					backCancelActionLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT)
					backCancelActionLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_START)
					backCancelActionLayout.setLayoutParams(backCancelActionLayoutParams)
				}
			}
			// Mode 2 shows a cancel label and a done layout, each placed by its own position value
			// from the theme.
			2 -> {
				/**
				 * Set cancel button
				 */
				val backCancelActionLayout : RelativeLayout = mToolbar.findViewById(R.id.backCancelActionLayout)
				val backCancelActionLayoutParams = RelativeLayout.LayoutParams(
					RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.MATCH_PARENT
				)
				backCancelActionLayoutParams.addRule(RelativeLayout.CENTER_VERTICAL)

				val backCancelActionImageView : ZCCustomTextView = backCancelActionLayout.findViewById(R.id.backCancelActionIcon)
				val backCancelActionTextView : ZCCustomTextView = backCancelActionLayout.findViewById(R.id.backCancelActionTextView)
				backCancelActionTextView.setIsFixedFontSize(true)
				val cancelText: String = paramActivity.resources.getString(R.string.ui_label_cancel)
				backCancelActionTextView.text = cancelText

				// Like the back label, this theme size is later replaced by 14sp.
				backCancelActionTextView.setTextSize(TypedValue.COMPLEX_UNIT_SP, (themeConfig.cancelAndDoneButtonSize.toFloat()))
				backCancelActionTextView.visibility = View.VISIBLE

				// Cancel positions: 1 puts it at the left/start edge with 16dp, and 2 at the
				// right/end edge with 16dp. Position 6 puts it just before the done layout with
				// 24dp rounded to the nearest px, e.g. 24*1.5+0.5=36.5 gives 36. Any other value
				// leaves no horizontal rule. Both setMargins and marginStart/marginEnd are set for
				// LTR and RTL.
				when(themeConfig.cancelButtonPosition) {
					1 -> {
						backCancelActionLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT)
						backCancelActionLayoutParams.setMargins((16 * scale).toInt(), 0, 0 ,0)
						backCancelActionLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_START)
						backCancelActionLayoutParams.marginStart = (16 * scale).toInt()
					}
					2 -> {
						backCancelActionLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT)
						backCancelActionLayoutParams.setMargins(0, 0, (16 * scale).toInt() ,0)
						backCancelActionLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_END)
						backCancelActionLayoutParams.marginEnd = (16 * scale).toInt()
					}
					6 -> {
						backCancelActionLayoutParams.addRule(RelativeLayout.LEFT_OF, R.id.doneActionLayout)
						backCancelActionLayoutParams.setMargins(0, 0, (24*scale+0.5f).toInt(), 0)
						backCancelActionLayoutParams.addRule(RelativeLayout.START_OF, R.id.doneActionLayout)
						backCancelActionLayoutParams.marginEnd =(24*scale+0.5f).toInt()
					}

				}

				backCancelActionLayout.layoutParams = backCancelActionLayoutParams
				backCancelActionLayout.visibility = View.VISIBLE

				/**
				 * Set done button
				 */
				val doneActionLayout: RelativeLayout = mToolbar.findViewById(R.id.doneActionLayout)
				val doneActionLayoutParams = RelativeLayout.LayoutParams(
					RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.MATCH_PARENT
				)
				doneActionLayoutParams.addRule(RelativeLayout.CENTER_VERTICAL)

				val doneActionTextView: ZCCustomTextView = doneActionLayout.findViewById(R.id.doneActionTextView)
				doneActionTextView.setIsFixedFontSize(true)
				doneActionTextView.setTextSize(TypedValue.COMPLEX_UNIT_SP, (themeConfig.cancelAndDoneButtonSize.toFloat()))
				doneActionTextView.visibility = View.VISIBLE
				// Done positions 1 and 2 match cancel's. Position 3 puts done just before the
				// back/cancel layout with a 24dp gap. Done at 3 and cancel at 6 each refer to the
				// other, and RelativeLayout rejects circular dependencies, so those two values
				// must not be combined.
				when(themeConfig.doneButtonPosition) {
					1 -> {
						doneActionLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT)
						doneActionLayoutParams.setMargins((16 * scale).toInt(), 0, 0 ,0)
						doneActionLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_START)
						doneActionLayoutParams.marginStart = (16 * scale).toInt()
					}
					2 -> {
						doneActionLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT)
						doneActionLayoutParams.setMargins(0, 0, (16 * scale).toInt(), 0)
						doneActionLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_END)
						doneActionLayoutParams.marginEnd =(16 * scale).toInt()
					}
					3 -> {
						doneActionLayoutParams.addRule(RelativeLayout.LEFT_OF, backCancelActionLayout.id)
						doneActionLayoutParams.setMargins(0, 0, (24 * scale+0.5f).toInt(), 0)
						doneActionLayoutParams.addRule(RelativeLayout.START_OF, backCancelActionLayout.id)
						doneActionLayoutParams.marginEnd = (24*scale+0.5f).toInt()
					}
				}

				doneActionLayout.layoutParams = doneActionLayoutParams
				doneActionLayout.visibility = View.VISIBLE
				// The done label's text is not set here. Whatever text the layout already holds is
				// run through the caps setting again, as is the cancel text set above.
				ZCBaseUtil.setTextAllCaps(backCancelActionTextView, backCancelActionTextView.text.toString(),
					ZCBaseUtil.isToolbarButtonTextCaps())
				ZCBaseUtil.setTextAllCaps(doneActionTextView, doneActionTextView.text.toString(),
					ZCBaseUtil.isToolbarButtonTextCaps())
				backCancelActionTextView.setTextAppearance(paramActivity, android.R.attr.textAppearanceMedium)
				backCancelActionTextView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14.0f)
				backCancelActionTextView.typeface = TypefaceManager.getInstance().getTypeface(paramActivity, ZCCustomTextStyle.BOLD)
				doneActionTextView.setTextAppearance(paramActivity, android.R.attr.textAppearanceMedium)
				doneActionTextView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14.0f)
				doneActionTextView.typeface = TypefaceManager.getInstance().getTypeface(paramActivity, ZCCustomTextStyle.BOLD)
			}

			// Modes 3 to 5 show back only with the default back button, using the close glyph in
			// modes 4 and 5. They always show done.
			3, 4, 5 -> {
				if (themeConfig.isDefaultBackButton) {
					val backCancelActionLayout: RelativeLayout = mToolbar.findViewById(R.id.backCancelActionLayout)
					val backCancelActionLayoutParams = RelativeLayout.LayoutParams(
						RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.MATCH_PARENT
					)
					backCancelActionLayoutParams.addRule(RelativeLayout.CENTER_VERTICAL)

					val backCancelActionImageView: ZCCustomTextView = backCancelActionLayout.findViewById(R.id.backCancelActionIcon)
					val backCancelActionTextView: ZCCustomTextView = backCancelActionLayout.findViewById(R.id.backCancelActionTextView)
					backCancelActionTextView.setIsFixedFontSize(true)
					val backText = paramActivity.resources.getString(R.string.ui_label_back)

					ZCBaseUtil.setTextAllCaps(backCancelActionTextView, backText, ZCBaseUtil.isToolbarButtonTextCaps())
					backCancelActionTextView.setTextSize(TypedValue.COMPLEX_UNIT_SP, (themeConfig.titleTextSize.toFloat()))

					val paddingHorizontal = (15 * scale).toInt()
					backCancelActionLayout.setPadding(paddingHorizontal, 0, paddingHorizontal, 0)

					if (modeOfToolbar == 4 || modeOfToolbar == 5) {
						backCancelActionImageView.text = paramActivity.resources.getString(R.string.icon_close)
					} else {
						if (ZCBaseUtil.isRTL(backCancelActionImageView)) {
							backCancelActionImageView.text = paramActivity.resources.getString(R.string.icon_backarrow_rtl)
						} else {
							backCancelActionImageView.text = paramActivity.resources.getString(R.string.icon_backarrow)
						}
					}
					backCancelActionImageView.visibility = View.VISIBLE
					backCancelActionTextView.setTextAppearance(paramActivity, android.R.attr.textAppearanceMedium)
					backCancelActionTextView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14.0f)
					backCancelActionTextView.typeface = TypefaceManager.getInstance().getTypeface(paramActivity, ZCCustomTextStyle.BOLD)
					backCancelActionLayout.visibility = View.VISIBLE

					backCancelActionLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT)
					backCancelActionLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_START)
					backCancelActionLayout.setLayoutParams(backCancelActionLayoutParams)
				}

				val doneActionLayout: RelativeLayout = mToolbar.findViewById(R.id.doneActionLayout)
				val doneActionLayoutParams = RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.MATCH_PARENT)
				doneActionLayoutParams.addRule(RelativeLayout.CENTER_VERTICAL)

				val doneActionTextView: ZCCustomTextView = doneActionLayout.findViewById(R.id.doneActionTextView)
				doneActionTextView.setIsFixedFontSize(true)
				ZCBaseUtil.setTextAllCaps(doneActionTextView, doneActionTextView.text.toString(),
					ZCBaseUtil.isToolbarButtonTextCaps())

				// Mode 5 turns done into the icon_done glyph at 16sp and flags it as a font icon;
				// the check further down reads that flag.
				if (modeOfToolbar == 5) {
					doneActionTextView.text = paramActivity.resources.getString(R.string.icon_done)
					doneActionTextView.isFontIcon = true
					doneActionTextView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16.0f)
				} else {
					doneActionTextView.setTextSize(TypedValue.COMPLEX_UNIT_SP, (themeConfig.cancelAndDoneButtonSize.toFloat()))
				}
				doneActionTextView.visibility = View.VISIBLE

				// Only positions 1 and 2 are handled here; any other value leaves done with
				// vertical centring only.
				when(themeConfig.doneButtonPosition) {
					1 -> {
						doneActionLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT)
						doneActionLayoutParams.setMargins((16 * scale).toInt(), 0, 0 ,0)
						doneActionLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_START)
						doneActionLayoutParams.marginStart = (16 * scale).toInt()
					}
					2 -> {
						doneActionLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT)
						doneActionLayoutParams.setMargins(0, 0, (16 * scale).toInt(), 0)
						doneActionLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_END)
						doneActionLayoutParams.marginEnd =(16 * scale).toInt()
					}
				}

				// Font icons skip the appearance, 14sp and bold reset, so the 16sp glyph stays as
				// set; text labels end at 14sp bold.
				if (!doneActionTextView.isFontIcon) {
					doneActionTextView.setTextAppearance(paramActivity, android.R.attr.textAppearanceMedium)
					doneActionTextView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14.0f)
					doneActionTextView.typeface = TypefaceManager.getInstance().getTypeface(paramActivity, ZCCustomTextStyle.BOLD)
				}
				doneActionLayout.layoutParams = doneActionLayoutParams
				doneActionLayout.visibility = View.VISIBLE
			}
		}
		// Applied after both button layouts have their params, since the title rules refer to
		// their ids.
		titleTextParentRelativeLayout.layoutParams = relativeParamsForTitleText

		/**
		 * Set all the color for Cancel, Back, Done, Title-text Buttons based on
		 * Platform-Based on Current UI-Theme
		 */
		setCustomToolbarViewColorsFromTheme(paramActivity, mToolbar, modeOfToolbar, isOfflineModeUI, themeConfig)
	}

	/**
	 * Set ToolBar Default Button And foreground color From Theme
	 */
	fun setCustomToolbarViewColorsFromTheme(
		paramActivity: Activity, mToolbar: Toolbar, modeOfToolbar: Int,
		isOfflineModeUI: Boolean, themeConfig: TitleBarThemeConfig
	) {
		// Colour precedence: theme text colour, then #-prefixed config values, then offline
		// colours. The offline colours are parsed without a # check, so they must be valid colour
		// strings. Dashboard themes take the text colour from ZCBaseUtilKt.getThemeTextColor
		// instead of the primary text colour.
		var themeTextColor = getZCAndroidTheme(paramActivity)!!.colorPrimaryForText
		val themeColor = getZCAndroidTheme(paramActivity)!!.colorPrimary
		// Dashboard themes use their own text color
		if (themeConfig.isDashBoardTheme) {
			ZCBaseUtil.getThemeColor(1, paramActivity)
			themeTextColor = ZCBaseUtilKt.getThemeTextColor(1, paramActivity)
		}

		/**
		 * Get all the paramters of Title TextView and Back/Cancel/Done Button
		 */
		val backCancelActionImageView = mToolbar.findViewById<ZCCustomTextView>(R.id.backCancelActionIcon)

		val backCancelActionTextView = mToolbar.findViewById<ZCCustomTextView>(R.id.backCancelActionTextView)


		val doneActionTextView = mToolbar.findViewById<ZCCustomTextView>(R.id.doneActionTextView)


		var cancelActionColor = themeTextColor

		var doneActionColor = themeTextColor

		var titleTextColor = themeTextColor
		// Modes 1, 3, 4 and 5 colour back with defaultBackButtonColor when it is a # value;
		// outside mode 1 this also needs the default back button. Mode 2 uses cancelButtonColor.
		// Mode 0 and other modes keep the theme text colour.
		when (modeOfToolbar) {
			1, 3, 4, 5 -> {
				cancelActionColor = if (themeConfig.isDefaultBackButton || modeOfToolbar == 1) {
					if (themeConfig.defaultBackButtonColor.startsWith("#")) {
						Color.parseColor(themeConfig.defaultBackButtonColor)
					} else {
						themeTextColor
					}
				} else {
					themeTextColor
				}
			}
			2 -> {
				cancelActionColor = if (themeConfig.cancelButtonColor.startsWith("#")) {
					Color.parseColor(themeConfig.cancelButtonColor)
				} else {
					themeTextColor
				}
			}
		}
		// The done colour is chosen the same way in every mode, even mode 0 where done is hidden.
		doneActionColor = if (themeConfig.doneButtonColor.startsWith("#")) {
			Color.parseColor(themeConfig.doneButtonColor)
		} else {
			themeTextColor
		}
		if (themeConfig.titleTextColor.startsWith("#")) {
			titleTextColor = Color.parseColor(themeConfig.titleTextColor)
		}
		// Offline replaces all three colours, whatever the mode or the # checks above chose.
		if (isOfflineModeUI) {
			cancelActionColor = Color.parseColor(themeConfig.offlineModeCancelButtonColor)
			doneActionColor = Color.parseColor(themeConfig.offlineModeDoneButtonColor)
			titleTextColor = Color.parseColor(themeConfig.offlineModeTitleTextColor)
		}

		/**
		 * Set all the color for Cancel, Back, Done, Title-text Buttons based on
		 * Platform-Based on Current UI-Theme
		 */
		backCancelActionTextView.setTextColor(cancelActionColor)
		// The back/cancel icon and label share one colour; the title and dropdown use
		// titleTextColor.
		backCancelActionImageView.setTextColor(cancelActionColor)
		doneActionTextView.setTextColor(doneActionColor)


		/**
		 * Set all the colors for Dropdown View in ToolBar
		 */
		val dropDownView = mToolbar.findViewById<View>(R.id.dropdown)
		// The dropdown may be missing or of another view type; the is-check covers both cases and
		// smart-casts for setTextColor.
		if (dropDownView is ZCCustomTextView) {
			dropDownView.setTextColor(titleTextColor)
		}

		/**
		 * Set all the colors for select-text View in ToolBar
		 */
		val selectTextView = mToolbar.findViewById<View>(R.id.actionBarTitle)
		// The title is coloured only when found; the cast requires it to be a ZCCustomTextView.
		if (selectTextView != null) {
			(selectTextView as ZCCustomTextView).setTextColor(titleTextColor)
		}
	}

	/**
	 * Overload that reads the config from the context's theme before delegating.
	 */
	fun setTitleTextViewPropertiesFromTheme(context: Context, titleTextView: ZCCustomTextView?,
		isTextSizeShouldApplied: Boolean, titleTextViewParentRelativeLayout: RelativeLayout?,
		isParentIsRelativeLayout: Boolean , isOfflineModeUI : Boolean) {
		setTitleTextViewPropertiesFromTheme(titleTextView, isTextSizeShouldApplied, titleTextViewParentRelativeLayout,
			isParentIsRelativeLayout, isOfflineModeUI, getThemeConfigFromContext(context))
	}

	/**
	 * Applies colour, style and optionally size to the title view, then, when asked, positions the
	 * title's parent layout. Each part is skipped when its view is null. Here titleTextColor is
	 * parsed without a # check, so it must be a valid colour string.
	 */
	fun setTitleTextViewPropertiesFromTheme(titleTextView: ZCCustomTextView?,
		isTextSizeShouldApplied: Boolean, titleTextViewParentRelativeLayout: RelativeLayout?,
		isParentIsRelativeLayout: Boolean , isOfflineModeUI : Boolean,
		themeConfig: TitleBarThemeConfig) {

		if (titleTextView != null) {
			if(isOfflineModeUI) {
				titleTextView.setTextColor(Color.parseColor(themeConfig.offlineModeTitleTextColor))
			} else {
				titleTextView.setTextColor(Color.parseColor(themeConfig.titleTextColor))
			}

			// Styles 0, 1, 2, 5 and 6 map to a text style, with 5 and 6 both giving semi-bold.
			// Other values leave the current style.
			when (themeConfig.titleTextStyle) {
				0 -> titleTextView.setTextStyle(ZCCustomTextStyle.NORMAL)
				1 -> titleTextView.setTextStyle(ZCCustomTextStyle.BOLD)
				2 -> titleTextView.setTextStyle(ZCCustomTextStyle.ITALIC)
				5,6 -> titleTextView.setTextStyle(ZCCustomTextStyle.SEMI_BOLD)
			}

			if (isTextSizeShouldApplied) {
				titleTextView.setTextSize(
					TypedValue.COMPLEX_UNIT_SP,
					themeConfig.titleTextSize.toFloat()
				)
			}
		}

		// Rules are added to the parent's existing params, so rules from earlier calls remain.
		// Position 0 centres it horizontally, 1 pins it left/start and 2 pins it right/end.
		if (titleTextViewParentRelativeLayout != null && isParentIsRelativeLayout) {
			val relativeParamsForTitleText = titleTextViewParentRelativeLayout.layoutParams as RelativeLayout.LayoutParams
			when (themeConfig.titleTextPosition) {
				0 -> {
					relativeParamsForTitleText.addRule(RelativeLayout.CENTER_HORIZONTAL)
				}
				1 -> {
					relativeParamsForTitleText.addRule(RelativeLayout.ALIGN_PARENT_LEFT)
					relativeParamsForTitleText.addRule(RelativeLayout.ALIGN_PARENT_START)
				}
				2 -> {
					relativeParamsForTitleText.addRule(RelativeLayout.ALIGN_PARENT_RIGHT)
					relativeParamsForTitleText.addRule(RelativeLayout.ALIGN_PARENT_END)
				}
			}
			titleTextViewParentRelativeLayout.layoutParams = relativeParamsForTitleText
		}
	}

	/**
	 * Overload with no override colour (-1), so the background follows the theme and the offline
	 * state.
	 */
	fun setCustomToolbarDrawable(paramActivity : Activity, paramToolBar : Toolbar?,
	       isLineDrawnAtBottom : Boolean, isHideShadowIfAvailable : Boolean,
	       isOfflineModeUI : Boolean,
	       themeConfig: TitleBarThemeConfig) {
		setCustomToolbarDrawable(paramActivity, paramToolBar, isLineDrawnAtBottom,
			isHideShadowIfAvailable, isOfflineModeUI, -1, themeConfig)
	}

	/**
	 * Builds the toolbar background from a mutated layered drawable. It colours the background
	 * layer and optionally tints it. It then draws a bottom line with no elevation, hides the
	 * shadow, or keeps the default 4dp elevation. The height grows by the line width, and bottom
	 * padding keeps content off the line. Returns without changes for a null toolbar.
	 */
	fun setCustomToolbarDrawable(paramActivity : Activity, paramToolBar : Toolbar?, isLineDrawnAtBottom : Boolean,
	                             isHideShadowIfAvailable : Boolean, isOfflineModeUI : Boolean, overrideColor: Int, themeConfig: TitleBarThemeConfig) {
		val scale = paramActivity.resources.displayMetrics.density
		if (paramToolBar == null) return
		var overrideColor = overrideColor
		val context : Context = paramActivity
		val themeColor = getZCAndroidTheme(context)!!.colorPrimary
		var headerColor = themeColor
		// Header colour comes from the theme primary, then a # titleBarColor, then black when
		// offline. isThemeIsOceanOrBlack is set offline or when the header equals theme_color_two,
		// and only picks the bottom line colour below.
		if (themeConfig.titleBarColor.startsWith("#")) {
			headerColor = Color.parseColor(themeConfig.titleBarColor)
		}
		var isThemeIsOceanOrBlack = false
		if (isOfflineModeUI) {
			headerColor = Color.BLACK
			isThemeIsOceanOrBlack = true
		}
		else if (headerColor == ContextCompat.getColor(
				context,
				R.color.theme_color_two
			)
		) {
			isThemeIsOceanOrBlack = true
		}
		// -1 means use the header colour. Any other value replaces the background, even offline,
		// though the line colour still follows isThemeIsOceanOrBlack.
		if (overrideColor == -1) {
			overrideColor = headerColor
		}

		val backgroundColor = overrideColor

		val mToolbar = paramToolBar as CustomSupportToolbar
		mToolbar.setIsBottomLineShouldDrawn(isLineDrawnAtBottom)
		mToolbar.setIsHideShadowIfAvailable(isHideShadowIfAvailable)
		// mutate() gives this toolbar its own drawable state, so the colours and insets set below
		// do not change other drawables loaded from the same resource. The cast and !! require the
		// resource to be a layer list.
		val drawable = ContextCompat.getDrawable(
			context,
			R.drawable.custom_toolbar_drawable
		) as LayerDrawable?
		drawable!!.mutate()

		//Set the Background Color
		val actionBarBGDrawable =
			(drawable.findDrawableByLayerId(R.id.customToolBar_Background) as GradientDrawable).apply {
				setColor(backgroundColor)
			}
		// The tint is drawn over the background colour with SRC_OVER. The wrapped drawable is put
		// back into its layer so the tint shows. A non-null value must be a valid colour string.
		if (themeConfig.titleBarTintColor != null) {
			var wrappedDrawable = DrawableCompat.wrap(actionBarBGDrawable)
			DrawableCompat.setTint(wrappedDrawable, Color.parseColor(themeConfig.titleBarTintColor))
			DrawableCompat.setTintMode(wrappedDrawable!!, PorterDuff.Mode.SRC_OVER)
			drawable.setDrawableByLayerId(R.id.customToolBar_Background, wrappedDrawable)
		}
		// The selection layer is a state list; setting its state below picks which child drawable
		// is current.
		val selectionDrawable = drawable
			.findDrawableByLayerId(R.id.customToolBar_Layout_Selection) as StateListDrawable

		var lineHeight = 0
		// Three outcomes: line drawn (state 1, no elevation, bottom inset), shadow hidden without
		// line (state 2, no elevation, no inset), and default (state 2, 4dp elevation). When both
		// flags are set, the line case wins.
		if (isLineDrawnAtBottom || isHideShadowIfAvailable) {
			if (isLineDrawnAtBottom) {
				mToolbar.setElevation(0f)
				mToolbar.setState(1)
				lineHeight = themeConfig.recordListingHeaderItemBorderWidth;
				// Layer index 1 is inset at its bottom by the border width, given as raw pixels.
				drawable.setLayerInset(1, 0, 0, 0, lineHeight);
				// Selecting the bottom_line state makes current return that state's layer list,
				// whose background and line layers are coloured next.
				selectionDrawable.state = intArrayOf(R.attr.bottom_line)
				val current: LayerDrawable = selectionDrawable.current as LayerDrawable
				val bottomLineBackGroundDrawable =
					(current.findDrawableByLayerId(R.id.ios_Layout_ToolBar_Bottom_Line_bg) as GradientDrawable)
				bottomLineBackGroundDrawable.setColor(backgroundColor)
				val line = current
					.findDrawableByLayerId(R.id.ios_Layout_ToolBar_Bottom_Line) as GradientDrawable

				// Dashboard themes and headers that are not black or theme_color_two use the
				// normal border colour; the others use the variant for black.
				if (themeConfig.isDashBoardTheme || !isThemeIsOceanOrBlack) {
					line.setColor(Color.parseColor(themeConfig.recordListingHeaderItemBorderColor))
				} else {
					line.setColor(
						Color.parseColor(themeConfig.recordListingHeaderItemBorderColorForBlack)
					)
				}
				lineHeight = themeConfig.recordListingHeaderItemBorderWidth
			} else {
				mToolbar.setElevation(0f)
				mToolbar.setState(2)
				drawable.setLayerInset(1, 0, 0, 0, 0)
			}
		} else { //Here Its Default
			mToolbar.setState(2)
			drawable.setLayerInset(1, 0, 0, 0, 0)
			// 4dp of elevation in px, e.g. 8px at density 2.0.
			mToolbar.setElevation(4 * scale)
		}
		// The toolbar's parent must give MarginLayoutParams, or this cast throws.
		val layoutParams = mToolbar.layoutParams as ViewGroup.MarginLayoutParams
		// The line width is added to the theme's bar height in dp, and the sum is rounded to the
		// nearest px. With a 56dp bar, a 1 line and density 2.0: 57*2+0.5=114.5, giving 114. The
		// matching bottom padding is 1*2+0.5=2.5, giving 2px. Both add nothing when no line is
		// drawn.
		layoutParams.height =
			((themeConfig.titleBarHeight + lineHeight) * scale + 0.5f).toInt()
		mToolbar.layoutParams = layoutParams
		mToolbar.background = drawable
		mToolbar.setPadding(0, 0, 0, (lineHeight * scale + 0.5f).toInt())
		// Re-applies the view's drawable state to the new background.
		mToolbar.refreshDrawableState()
	}

	/**
	 * Redraws the background, button colours and status bar for the current theme, without laying
	 * out the toolbar again. The activity must be a ZCBaseActivity and the toolbar a
	 * CustomSupportToolbar. The mode comes from toolbarMode, which setTitleBarFromTheme sets
	 * first.
	 */
	fun changeToolbarDrawable(paramActivity: Activity, paramToolbar: Toolbar, isLineDrawnAtBottom: Boolean,
		isHideShadowIfAvailable: Boolean) {

		// Reuses the activity's stored offline flag instead of checking the network again.
		val isOfflineModeUI = (paramActivity as ZCBaseActivity).isOfflineModeUI
		var lineAtBottom = isLineDrawnAtBottom
		var hideShadow = isHideShadowIfAvailable
		val zcNewThemeConfig: ZCNewTheme? = getZCNewThemeConfig(paramActivity)
		val themeConfig: TitleBarThemeConfig  = getThemeConfigFromContext(paramActivity)

		// With a new-theme config, a requested bottom line becomes a hidden shadow, so such themes
		// never get the line here. A call without the line passes through unchanged.
		if (zcNewThemeConfig != null && lineAtBottom) {
			lineAtBottom = false
			hideShadow = true
		}
		setCustomToolbarDrawable(paramActivity, paramToolbar, lineAtBottom, hideShadow,
			isOfflineModeUI, themeConfig)
		setCustomToolbarViewColorsFromTheme(paramActivity, paramToolbar,
			(paramToolbar as CustomSupportToolbar).toolbarMode, isOfflineModeUI, themeConfig)

		// No override colour is passed, so any overrideColor given earlier to setTitleBarFromTheme
		// is not kept.
		setStatusBarFromTheme(paramActivity, paramToolbar, isOfflineModeUI,-1,themeConfig)
	}

	/**
	 * Both safe calls feed into !!, so a missing theme, UI config or title-bar config throws
	 * NullPointerException instead of returning null.
	 */
	private fun getThemeConfigFromContext(context: Context): TitleBarThemeConfig {
		return getZCAndroidTheme(context)?.uiThemeConfig?.titleBarThemeConfig!!
	}

	private fun setToolbarLayoutListeners(context: Activity, mToolbar: Toolbar) {
		val backCancelActionLayout = mToolbar.findViewById<RelativeLayout>(R.id.backCancelActionLayout)
		// Each tap goes to the activity's back handling; the listener is replaced on every
		// setTitleBarFromTheme call.
		backCancelActionLayout.setOnClickListener { context.onBackPressed() }
	}

	/**
	 * Changes only the text; the colour, style and size from the last theme application stay on
	 * the view.
	 */
	fun changeTitleInToolbar(toolbar: Toolbar, titleText: String?) {
		val actionBarTitle = toolbar.findViewById<ZCCustomTextView>(R.id.actionBarTitle)
		actionBarTitle.text = titleText
	}
}
