/*
 * Renders one text-style form field and keeps its on-screen value and its TextRecordValue in step.
 * It covers email, date, time, percentage, rich text, numeric, multi-line and read-only computed
 * types, all from one inflated layout. The init block inflates the layout and caches the field,
 * its record value and the fragment helper. applyFieldProperties then runs a fixed sequence:
 * styling, keyboard setup, icons, hint, length filter, initial value, click listeners, text
 * watcher, and focus and editor listeners. Typed text flows through the text watcher into
 * recValue.textValue, picked dates return from a bottom sheet, and rich text returns from a
 * separate editor activity; each path writes recValue and reports to the helper through
 * checkAndCallOnUserInput. Rule runs are bracketed by the helper's rules-running flag and skipped
 * while the UI rebuilds, so writes made by a rebuild do not start another run.
 */
package com.zoho.creator.ui.form.field.layout

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.graphics.text.LineBreaker
import android.os.Build
import android.os.Bundle
import android.text.Editable
import android.text.Html
import android.text.InputFilter
import android.text.InputType
import android.text.SpannableStringBuilder
import android.text.TextWatcher
import android.view.Gravity
import android.view.KeyEvent
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.View
import android.view.ViewConfiguration
import android.view.inputmethod.EditorInfo
import android.view.inputmethod.InputMethodManager
import android.webkit.WebResourceResponse
import android.webkit.WebSettings
import android.webkit.WebView
import android.webkit.WebViewClient
import android.widget.LinearLayout

import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.ContextCompat

import com.zoho.creator.framework.model.components.form.ZCField
import com.zoho.creator.framework.model.components.form.ZCFieldType
import com.zoho.creator.framework.model.components.form.recordValue.TextRecordValue
import com.zoho.creator.framework.utils.NumberFormattingUtil
import com.zoho.creator.framework.utils.ZOHOCreator
import com.zoho.creator.framework.utils.JSONParserKt.replaceURLForCreatorImage
import com.zoho.creator.ui.base.TypefaceManager
import com.zoho.creator.ui.base.ZCBaseDelegate
import com.zoho.creator.ui.base.ZCBaseUtil
import com.zoho.creator.ui.base.ZCCustomEditText
import com.zoho.creator.ui.base.ZCCustomTextStyle
import com.zoho.creator.ui.base.ZCCustomTextView
import com.zoho.creator.ui.base.interfaces.UIProjectHelper
import com.zoho.creator.ui.base.theme.getZCNewThemeConfig
import com.zoho.creator.ui.form.field.util.TextFieldUtil
import com.zoho.creator.ui.form.R
import com.zoho.creator.ui.form.RichTextEditorCallBack
import com.zoho.creator.ui.form.ZCFormUtil
import com.zoho.creator.ui.form.base.FormUtilBase
import com.zoho.creator.ui.form.datetime.DateTimeBottomSheetFragment
import com.zoho.creator.ui.form.field.ZCFieldLayoutNew
import com.zoho.creator.ui.form.field.util.FieldProperties

import kotlinx.coroutines.runBlocking

import org.jsoup.Jsoup
import org.jsoup.nodes.Document

import java.util.Locale

/**
 * All view lookups go through findViewById on this view, because init inflates the layout with
 * this view as its parent.
 */
class TextFieldLayout(context: Context, fieldProperties: FieldProperties) : ZCFieldLayoutNew(context, fieldProperties) {
    /**
     * Root returned by inflate; with a non-null parent and default attaching, this is this view
     * itself.
     */
    private val fieldLayout: View
    /**
     * Display density in pixels per dp, read once in init.
     */
    private val scale: Float
    /**
     * Field being rendered. It is set from fieldProperties in init before applyFieldProperties
     * runs, so every configure method below can read it.
     */
    private var zcField: ZCField
    /**
     * Record value of the field, cast in init. The cast throws ClassCastException if the field
     * carries another record value type. Text edits, picker results and rich text results are all
     * stored in its textValue.
     */
    private val recValue: TextRecordValue
    /**
     * Form-level helper shared by every field. It holds the rules-running and rebuilding flags,
     * the child fragment manager, the rich text result launcher and the user-input callback.
     */
    private val zcFormFragmentHelper: ZCFormFragmentHelper
    private var isRightLeftLayout = false

    /**
     * Shows a type icon at the end of the box for email, date, date-time, time, percentage and
     * rich text, tinted with the theme's minimal border color; other types leave the icon as the
     * layout defines it. Each getZCNewThemeConfig()!! throws if the context carries no theme
     * config.
     */
    private fun configureFieldIcon() {
        val fieldInfoIcon: ZCCustomTextView = findViewById(R.id.fieldInfoIcon)
        when (zcField.type) {
            ZCFieldType.EMAIL -> {
                fieldInfoIcon.visibility = View.VISIBLE
                ZCFormUtil.setVectorDrawableAndColor(
                    fieldInfoIcon,
                    R.drawable.mail_icon,
                    context.getZCNewThemeConfig()!!.neutralColor.border.minimal
                )
            }

            ZCFieldType.DATE -> {
                fieldInfoIcon.visibility = View.VISIBLE
                ZCFormUtil.setVectorDrawableAndColor(
                    fieldInfoIcon,
                    R.drawable.date_icon,
                    context.getZCNewThemeConfig()!!.neutralColor.border.minimal
                )
            }

            ZCFieldType.DATE_TIME -> {
                fieldInfoIcon.visibility = View.VISIBLE
                ZCFormUtil.setVectorDrawableAndColor(
                    fieldInfoIcon,
                    R.drawable.date_time_icon,
                    context.getZCNewThemeConfig()!!.neutralColor.border.minimal
                )
            }

            ZCFieldType.TIME -> {
                fieldInfoIcon.visibility = View.VISIBLE
                ZCFormUtil.setVectorDrawableAndColor(
                    fieldInfoIcon,
                    R.drawable.time_icon,
                    context.getZCNewThemeConfig()!!.neutralColor.border.minimal
                )
            }

            ZCFieldType.PERCENTAGE -> {
                fieldInfoIcon?.visibility = View.VISIBLE
                ZCFormUtil.setVectorDrawableAndColor(
                    fieldInfoIcon,
                    R.drawable.percentage_icon,
                    context.getZCNewThemeConfig()!!.neutralColor.border.minimal
                )
            }

            ZCFieldType.RICH_TEXT -> {
                fieldInfoIcon.visibility = View.VISIBLE
                ZCFormUtil.setVectorDrawableAndColor(
                    fieldInfoIcon,
                    R.drawable.rich_text_icon,
                    context.getZCNewThemeConfig()!!.neutralColor.border.minimal
                )
            }

            else -> {}
        }
        // A null zcUserInput means no scanner setup, so the scanner icon and divider keep their
        // layout state.
        zcField.zcUserInput?.let {
            if (it.isQRCode || it.isBarCode) {
                val barCodeScannerIcon: ZCCustomTextView = findViewById(R.id.barCodeScannerIcon)
                ZCFormUtil.setVectorDrawableAndColor(
                    barCodeScannerIcon,
                    R.drawable.bar_code_scan_icon,
                    context.getZCNewThemeConfig()!!.primaryColor.border.default
                )
                barCodeScannerIcon.visibility = View.VISIBLE

                // The divider is shown only when both the type icon and the scanner icon are
                // visible, so a lone scanner icon has no separator beside it.
                if (fieldInfoIcon.visibility == View.VISIBLE) {
                    val iconsDivider: View = findViewById(R.id.iconsDivider)
                    iconsDivider.setBackgroundColor(context.getZCNewThemeConfig()!!.neutralColor.border.subtle)
                    iconsDivider.visibility = View.VISIBLE
                }
            }
        }
    }

    /**
     * Picks the placeholder per type. Date uses the helper's date format as is. Date-time appends
     * a time pattern chosen by get24hourFormat, so with 24-hour off the hint is the date format, a
     * space, then "hh:mm:ss A". The computed types show an empty hint while their dependant fields
     * are empty and "-NA-" otherwise. Other types keep the layout's hint.
     */
    private fun setHintText(fieldValueEditText: ZCCustomEditText) {
        when (zcField.type) {
            ZCFieldType.EMAIL -> {
                fieldValueEditText.hint =
                    context.resources.getString(R.string.form_field_newtheme_email_hint)
            }

            ZCFieldType.DATE -> {
                fieldValueEditText.hint = zcFormFragmentHelper.dateFormat
            }

            ZCFieldType.DATE_TIME -> {
                fieldValueEditText.hint =
                    "${zcFormFragmentHelper.dateFormat} " +
                            if (!zcFormFragmentHelper.get24hourFormat()) "hh:mm:ss A" else "HH:mm:ss"
            }

            ZCFieldType.TIME -> {
                fieldValueEditText.hint =
                    if (!zcFormFragmentHelper.get24hourFormat()) "hh:mm:ss A" else "HH:mm:ss"
            }

            ZCFieldType.RICH_TEXT -> {
                fieldValueEditText.hint =
                    context.resources.getString(R.string.form_field_newtheme_richtext_hint)
            }

            ZCFieldType.ZIA_OCR, ZCFieldType.ZIA_OBJECT_DETECTION, ZCFieldType.ZIA_KEY_WORD_EXTRACTOR, ZCFieldType.ZIA_SENTIMENT, ZCFieldType.ZIA_PREDICTION -> {
                if (recValue.isDependantFieldsEmpty) {
                    fieldValueEditText.hint = ""
                } else {
                    fieldValueEditText.hint = "-NA-"
                }
            }

            else -> {}
        }
    }

    /**
     * Sets up taps per type: date and time fields open a picker sheet and get a clear icon, and
     * rich text opens a separate editor activity. The scanner icon's listener is set for every
     * type, but that icon is only shown when configureFieldIcon finds a QR or bar code input.
     */
    private fun configureClickListeners(
        fieldValueEditText: ZCCustomEditText, fieldValueEditTextcontainer:
        ConstraintLayout
    ) {
        if (zcField.type == ZCFieldType.DATE || zcField.type == ZCFieldType.DATE_TIME || zcField.type == ZCFieldType.TIME) {
            // These lookups use the same ids that applyFieldProperties uses for the arguments, so
            // they resolve to the same two views.
            val fieldValueEditTextcontainer =
                findViewById<ConstraintLayout>(R.id.fieldValueEditTextContainer)
            val fieldValueEditText = findViewById<ZCCustomEditText>(R.id.fieldValueEditText)
            // configureKeyBoardInputType has already made the text box unfocusable for these
            // types, so the container is made clickable to catch taps around it.
            fieldValueEditTextcontainer.isClickable = true
            val listener = OnClickListener {
                // Focus is cleared and the keyboard hidden before the sheet opens, so no keyboard
                // from this or another field stays over the picker.
                clearFocusAndHideKeyboard()
                hideMandatoryAlertView()
                val bottomSheetFragment = DateTimeBottomSheetFragment()
                val dateFormat: String
                val timeZone: String
                // For a field inside a subform, the date format and time zone come from the form
                // that owns the subform field. Each !! in the chain throws if a link is missing.
                if (zcField.isSubformField) {
                    dateFormat =
                        zcField.baseForm!!.baseSubFormField!!.baseForm!!.dateFormat
                    timeZone =
                        zcField.baseForm!!.baseSubFormField!!.baseForm!!.timeZone
                } else {
                    dateFormat = zcField.baseForm!!.dateFormat
                    timeZone = zcField.baseForm!!.timeZone
                }
                // The else branch cannot be reached here, because the enclosing if admits only
                // these three types.
                val pickerType = when (zcField.type) {
                    ZCFieldType.DATE -> "DATE"
                    ZCFieldType.DATE_TIME -> "DATE_TIME"
                    ZCFieldType.TIME -> "TIME"
                    else -> throw IllegalArgumentException("Unsupported field type for date/time picker")
                }
                // The sheet reads these keys. initial_value is the stored textValue, so the picker
                // opens at the current value, and the session id is added first so the sheet can
                // find its component session.
                val args = Bundle()
                zcFormFragmentHelper.addZCCompSessionId(args)
                args.putString("picker_type", pickerType)
                args.putString("initial_value", recValue.textValue)
                args.putBoolean("is24HourFormat", zcFormFragmentHelper.get24hourFormat())
                args.putIntArray("allowedDays", zcField.allowedDays)
                args.putString("field_name", zcField.displayName)
                args.putString("date_format", dateFormat)
                args.putString("tooltipMsg", zcField.descriptionMessage)
                bottomSheetFragment.arguments = args
                // Stores the picked string as textValue for each of the three types, then mirrors
                // it into the box. That setText also fires the text watcher, which writes the same
                // string again and may run rules.
                bottomSheetFragment.setOnResult { result ->
                    if (zcField.type == ZCFieldType.DATE) {
                        recValue.textValue = result
                    } else if (zcField.type == ZCFieldType.TIME) {
                        recValue.textValue = result
                    } else if (zcField.type == ZCFieldType.DATE_TIME) {
                        recValue.textValue = result
                    }
                    fieldValueEditText.setText(result)
                    // An empty result leaves both icons as they were. A non-empty one swaps the
                    // type icon for the clear icon.
                    if (result.isNotEmpty()) {
                        findViewById<ZCCustomTextView>(R.id.fieldInfoIcon).visibility = View.GONE
                        findViewById<ZCCustomTextView>(R.id.clear_value_close_circle_icon).visibility =
                            View.VISIBLE
                    }
                    // The helper is notified only after both the record and the box hold the new
                    // value.
                    zcFormFragmentHelper.checkAndCallOnUserInput(zcField)
                }
                bottomSheetFragment.show(
                    zcFormFragmentHelper.childFragmentManager,
                    "BottomSheetTag"
                )
            }
            fieldValueEditTextcontainer.setOnClickListener(listener)
            fieldValueEditText.setOnClickListener(listener)

            val clearValueCloseCircleIcon =
                findViewById<ZCCustomTextView>(R.id.clear_value_close_circle_icon)
            // Reverses a pick: it empties the box and textValue, hides itself and brings back the
            // type icon before notifying the helper.
            clearValueCloseCircleIcon.setOnClickListener {
                fieldValueEditText.setText("")
                recValue.textValue = ""
                clearValueCloseCircleIcon.visibility = View.GONE
                findViewById<ZCCustomTextView>(R.id.fieldInfoIcon).visibility = View.VISIBLE
                zcFormFragmentHelper.checkAndCallOnUserInput(zcField)
            }
        }

        // For rich text, a tap on the container or a tap forwarded from the web view opens the
        // editor activity with the current HTML, the field name and the field's tools list.
        if (zcField.type == ZCFieldType.RICH_TEXT) {
            fieldValueEditTextcontainer.setOnClickListener {
                clearFocusAndHideKeyboard(false)
                val textValue = recValue.textValue
                val richTextEditorActivityClass =
                    isClassAvailable(RICH_TEXT_EDITOR_ACTIVITY_CLASS_NAME)
                richTextEditorActivityClass?.let {
                    val richTextEditorIntent =
                        Intent(getContext(), richTextEditorActivityClass).apply {
                            putExtra("initialContent", textValue)
                            putExtra("fieldName", zcField.displayName)
                            putStringArrayListExtra("toolsList", zcField.toolsList)
                        }
                    zcFormFragmentHelper.addZCCompSessionId(richTextEditorIntent)
                    // If the helper has no result handler, the ?. call is skipped and the editor
                    // does not open.
                    zcFormFragmentHelper.richTextEditorActivityResultHandler?.launchRichTextEditor(
                        richTextEditorIntent,
                        object : RichTextEditorCallBack {
                            override fun onRichTextEditorActivityResult(data: Intent?) {
                                // A null result or a missing content extra leaves the field
                                // untouched, for example when the editor is closed without saving.
                                data?.let {
                                    val content = it.getStringExtra("content")
                                    content?.let {
                                        // previousValue takes the value from before this edit, and
                                        // only when the change is not itself made by a rule run.
                                        if (!zcFormFragmentHelper.isRulesRunning()) {
                                            recValue.previousValue?.value = recValue.textValue
                                        }
                                        // Content whose parsed text is empty and that has no image
                                        // is stored as "", so the empty state and the placeholder
                                        // are shown. For example "<p><br></p>" has no text.
                                        if (isHtmlEmpty(content) && Jsoup.parse(content).select("img").isEmpty()) {
                                            recValue.textValue = ""
                                        } else {
                                            recValue.textValue = content
                                        }
                                        zcField.setRebuildRequired(false)
                                        val webViewForRichTextField =
                                            findViewById<WebView>(R.id.webViewForRichTextField)
                                        // Non-empty content hides the text box and icon and
                                        // renders the HTML in the web view. Empty content does the
                                        // reverse, so the placeholder and icon show again.
                                        if (recValue.textValue.length > 0) {
                                            fieldValueEditText.visibility = View.GONE
                                            findViewById<ZCCustomTextView>(R.id.fieldInfoIcon).visibility =
                                                View.GONE
                                            loadHtmlToWebview(recValue.textValue, fieldValueEditTextcontainer)
                                        } else {
                                            webViewForRichTextField.visibility = View.GONE
                                            fieldValueEditText.visibility = View.VISIBLE
                                            findViewById<ZCCustomTextView>(R.id.fieldInfoIcon).visibility =
                                                View.VISIBLE
                                        }
                                        // The rules-running flag is set around the rule run and UI
                                        // rebuild, so text changes made by reBuildUI do not start
                                        // a nested run through the text watcher. It is cleared
                                        // afterwards.
                                        if (zcField.isFieldActionsExists && zcField.isConditionField) {
                                            zcFormFragmentHelper.setRulesRunning(true)
                                            zcField.executeRuleActions()
                                            zcFormFragmentHelper.reBuildUI()
                                            zcFormFragmentHelper.setRulesRunning(false)
                                        }
                                        // The helper is told about the input after the view and
                                        // any rule effects are in place.
                                        zcFormFragmentHelper.checkAndCallOnUserInput(zcField)
                                    }
                                }
                            }
                        })
                }
            }

        }

        // The keyboard is hidden before the scanner opens. The helper receives the field so the
        // scan result can be written back to it.
        findViewById<ZCCustomTextView>(R.id.barCodeScannerIcon).setOnClickListener {
            clearFocusAndHideKeyboard()
            hideMandatoryAlertView()
            zcFormFragmentHelper.callQRCodeBarCodeScannerActivity(zcField)
        }
    }

    /**
     * Sets keyboard type and editability per field type. It runs before setMaxCharInputFilter and
     * before the value is set, so later steps can override the filters set here.
     */
    private fun configureKeyBoardInputType(fieldValueEditText: ZCCustomEditText, fieldValueEditTextcontainer: ConstraintLayout) {
        when (zcField.type) {
            ZCFieldType.EMAIL -> {
                fieldValueEditText.inputType = InputType.TYPE_CLASS_TEXT or InputType.TYPE_TEXT_VARIATION_EMAIL_ADDRESS
            }

            // The box can take neither focus nor a cursor, so no keyboard appears and values for
            // these types only come from the picker sheet or the clear icon.
            ZCFieldType.DATE, ZCFieldType.DATE_TIME, ZCFieldType.TIME -> {
                fieldValueEditText.apply {
                    isCursorVisible = false
                    isFocusable = false
                    isClickable = false
                }
            }

            // Percentage allows a sign and a decimal point on the number pad.
            ZCFieldType.PERCENTAGE -> {
                fieldValueEditText.apply {
                    inputType = InputType.TYPE_CLASS_NUMBER or InputType.TYPE_NUMBER_FLAG_DECIMAL or InputType.TYPE_NUMBER_FLAG_SIGNED
                }
            }

            // The rich text value is never typed here: the box stays read-only and the container
            // takes the tap that opens the editor.
            ZCFieldType.RICH_TEXT -> {
                fieldValueEditText.apply {
                    // without a movement method the text box keeps no finger's touch (its movement
                    // method takes the down), so a tap reaches the container; set first, as it makes
                    // the box focusable and clickable again
                    movementMethod = null
                    isCursorVisible = false
                    isFocusable = false
                    isClickable = false
                }
                fieldValueEditTextcontainer.apply {
                    isClickable = true
                }
                fieldValueEditText.setEditable(false)
                fieldValueEditTextcontainer.apply {
                    // minHeight is given in pixels, not dp.
                    minHeight = 48
                }
            }

            // Multi-line and the two text-extracting types wrap text, grow downward from the top
            // and scroll vertically. The Int.MAX_VALUE length filter replaces any earlier filters,
            // and setMaxCharInputFilter, called after this in applyFieldProperties, decides the
            // final limit.
            ZCFieldType.ZIA_OCR, ZCFieldType.ZIA_OBJECT_DETECTION, ZCFieldType.MULTI_LINE -> {
                fieldValueEditText.apply {
                    isSingleLine = false
                    inputType = InputType.TYPE_CLASS_TEXT or
                            InputType.TYPE_TEXT_FLAG_CAP_SENTENCES or InputType.TYPE_TEXT_FLAG_MULTI_LINE
                    setHorizontallyScrolling(false)
                    overScrollMode = View.OVER_SCROLL_IF_CONTENT_SCROLLS
                    setLineSpacing(1f, 1f)
                    clearFocus()
                    gravity = Gravity.TOP
                    isVerticalScrollBarEnabled = true
                    breakStrategy = LineBreaker.BREAK_STRATEGY_HIGH_QUALITY
                    filters = arrayOf(InputFilter.LengthFilter(Int.MAX_VALUE))
                }
            }

            // These computed types are shown read-only by disabling the box.
            ZCFieldType.ZIA_KEY_WORD_EXTRACTOR, ZCFieldType.ZIA_SENTIMENT, ZCFieldType.ZIA_PREDICTION, ZCFieldType.FORMULA -> {
                fieldValueEditText.isEnabled = false
            }

            // setRawInputType changes the keyboard without swapping the box's key listener.
            // IME_ACTION_NEXT moves focus to the next field rather than closing the keyboard.
            ZCFieldType.SINGLE_LINE, ZCFieldType.EXTERNAL_LINK, ZCFieldType.URL -> {
                fieldValueEditText.apply {
                    setRawInputType(InputType.TYPE_CLASS_TEXT or InputType.TYPE_TEXT_FLAG_CAP_SENTENCES)
                    imeOptions = EditorInfo.IME_ACTION_NEXT
                }
            }

            // Whole numbers with an optional sign; the number pad offers no decimal point.
            ZCFieldType.NUMBER -> {
                fieldValueEditText.inputType =
                    InputType.TYPE_CLASS_NUMBER or InputType.TYPE_NUMBER_FLAG_SIGNED
            }

            ZCFieldType.DECIMAL -> {
                fieldValueEditText.inputType =
                    InputType.TYPE_NUMBER_FLAG_DECIMAL or InputType.TYPE_CLASS_NUMBER or InputType.TYPE_NUMBER_FLAG_SIGNED
            }

            ZCFieldType.CURRENCY -> {
                // if decimal separator is ".", we show decimal keyboard else we show a
                // regular number keyboard
                val date_separator =
                    NumberFormattingUtil.getDecimalSeparatorForFormat(fieldProperties.zcField.numberFormat)
                // A format whose decimal separator is "." gets the decimal number pad; any other
                // separator gets the else branch.
                if (date_separator == ".") {
                    fieldValueEditText.inputType =
                        InputType.TYPE_NUMBER_FLAG_DECIMAL or InputType.TYPE_CLASS_NUMBER or InputType.TYPE_NUMBER_FLAG_SIGNED
                } else {
                    fieldValueEditText.inputType =
                        InputType.TYPE_CLASS_NUMBER or InputType.TYPE_CLASS_PHONE
                }
            }

            else -> {}
        }
    }

    /**
     * Renders rich text HTML read-only in the field's web view and forwards taps on it to the
     * container. Any exception is caught, printed and reported as a non-fatal event that includes
     * the field value, leaving the web view as it was when the exception was thrown.
     */
    fun loadHtmlToWebview(htmlContent: String, fieldValueEditTextContainer: ConstraintLayout) {
        val webViewForRichTextField = findViewById<WebView>(R.id.webViewForRichTextField)
        try {
            // Loading about:blank first clears the page from an earlier render before the new
            // content is loaded.
            webViewForRichTextField.loadUrl("about:blank")
            webViewForRichTextField.settings.apply {
                loadsImagesAutomatically = true
                setSupportZoom(true)
                setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN)
            }
            webViewForRichTextField.isHorizontalScrollBarEnabled = false
            webViewForRichTextField.isVerticalScrollBarEnabled = false
            webViewForRichTextField.visibility = View.VISIBLE

            var downX = 0f
            var downY = 0f
            val touchSlop = ViewConfiguration.get(webViewForRichTextField.context).scaledTouchSlop

            // Tells a tap from a scroll. The down event records its position and returns false so
            // the web view can still scroll and zoom. On up, a move below the slop on both axes
            // counts as a tap and clicks the container, which opens the editor. With a slop of 8
            // px, a 3 px by 5 px move is a tap and a 12 px move is not.
            webViewForRichTextField.setOnTouchListener { _, event ->
                when (event.action) {
                    MotionEvent.ACTION_DOWN -> {
                        downX = event.x
                        downY = event.y
                        false
                    }

                    MotionEvent.ACTION_UP -> {
                        val upX = event.x
                        val upY = event.y
                        val deltaX = Math.abs(upX - downX)
                        val deltaY = Math.abs(upY - downY)

                        // A tap without movement opens the editor like a tap on the container
                        if (deltaX < touchSlop && deltaY < touchSlop) {
                            fieldValueEditTextContainer.performClick()
                            true
                        } else {
                            false
                        }
                    }

                    else -> false
                }
            }

            // Requests whose URL starts with the server domain or the export server domain are
            // answered by ZCBaseUtil.shouldInterceptRequestMethod. All other URLs use the default
            // loading. WebView calls this off the UI thread.
            webViewForRichTextField.setWebViewClient(object :
                WebViewClient() {
                override fun shouldInterceptRequest(view: WebView?, url: String?): WebResourceResponse? {
                    if (url != null && (url.startsWith(ZCBaseUtil.getCreatorServerDomainWithPrefix()) || url.startsWith(
                            ZCBaseUtil.getCreatorExportServerDomainWithPrefix()
                        ))
                    ) {
                        return ZCBaseUtil.shouldInterceptRequestMethod(view, url)
                    }
                    return super.shouldInterceptRequest(view, url)
                }
            })

            val textAlign = if (ZCBaseUtil.isRTL(context)) "right" else "left"
            var htmlContentAfterReplace = replaceURLForCreatorImage(htmlContent)
            // A transparent web view lets the container's rounded, bordered background show
            // through.
            webViewForRichTextField.setBackgroundColor(Color.TRANSPARENT)

            // The field value color is converted to a CSS rgba string so the HTML text matches the
            // color of the other fields.
            val textColor = getCssRgbaColor(ContextCompat.getColor(getContext(), R.color.form_field_value_text_color))
            // runBlocking runs the block to the end on the calling thread before this method
            // returns.
            runBlocking {
                // Wraps the content in a page that declares a font face named puvi from
                // TypefaceManager's URL. The body uses that font and the value color, has no
                // margin and 10px right padding, and breaks long words instead of scrolling
                // sideways.
                val htmlWithCSS =
                    " <html><head><style>"+
                        "@font-face {" +
                        "font-family: 'puvi';" +
                        "src: url('"+ TypefaceManager.getInstance().getFontStyleDownloadUrl(getContext(), ZCCustomTextStyle.NORMAL)+"')\n" +
                        "   format('truetype');}" +
                        "</style></head><body  style=\"font-family: puvi; color: $textColor; \n" +
                        "   margin : 0; padding : 0 10px 0 0; white-space: normal; word-wrap: break-word;\">\n" +
                        "$htmlContentAfterReplace" +
                        "</body></html>"
                // With a null base URL the page is treated as about:blank, so only absolute URLs
                // in the content can load.
                webViewForRichTextField.loadDataWithBaseURL(null, htmlWithCSS, "text/html", "utf-8", null)
            }
        } catch (e: Exception) {
            e.printStackTrace()
            ZOHOCreator.addJAnalyticsNonFatelException("Exception occured in replacing Rich Text Field :" + recValue.fieldValue, e)
        }
    }

    /**
     * Shows the description inline in the tooltip view under the field, in the tooltip color.
     * applyFieldProperties calls it only when descriptiontype is 2.
     */
    private fun configureHelpText(fieldValueEditText: ZCCustomEditText, descriptionMessage: String) {
        val toolTipView = findViewById<LinearLayout>(R.id.ToolTipView)
        toolTipView.visibility = View.VISIBLE
        val toolTipMessage = findViewById<ZCCustomTextView>(R.id.ToolTipTextView)
        toolTipMessage.text = descriptionMessage
        toolTipMessage.setTextColor(
            context.resources.getColor(R.color.form_tooltip_message_newthemecolor)
        )
    }

    /**
     * A tap on the tooltip view moves focus to the text box and asks for the keyboard implicitly.
     */
    private fun gainFocusOnTapOfToolTipMessage(fieldValueEditText: ZCCustomEditText, toolTipView: LinearLayout) {
        toolTipView.setOnClickListener {
            fieldValueEditText.requestFocus()
            val imm = context.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
            imm.showSoftInput(fieldValueEditText, InputMethodManager.SHOW_IMPLICIT)
        }
    }

    /**
     * Only acts when the alert is showing, and empties its text so a stale message is not shown
     * when it reappears.
     */
    private fun hideMandatoryAlertView() {
        val mandatoryAlertView = findViewById<View>(R.id.mandatoryAlertView)
        if (mandatoryAlertView.visibility == View.VISIBLE) {
            val mandatoryAlertTextView =
                findViewById<ZCCustomTextView>(R.id.mandatoryAlertTextView)
            mandatoryAlertTextView.text = ""
            mandatoryAlertView.visibility = View.GONE
        }
    }

    /**
     * Puts the message under the field and shows the alert. The email check in the focus listener
     * uses it.
     */
    private fun showMandatoryAlertView(errorMessage: String) {
        val mandatoryAlertView = findViewById<View>(R.id.mandatoryAlertView)
        val mandatoryAlertTextView =
            findViewById<ZCCustomTextView>(R.id.mandatoryAlertTextView)
        mandatoryAlertTextView.text = errorMessage
        mandatoryAlertView.visibility = View.VISIBLE
    }

    /**
     * Copies each text change into the record and runs rules for condition fields. It is added
     * after setValueInField, so setting the initial value does not fire it.
     */
    private fun configureTextChangeListener(fieldValueEditText: ZCCustomEditText) {
        val baseFieldtype = zcField.type
        fieldValueEditText.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {}

            override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {
                // Any change, typed or set in code, marks the form as needing a confirmation
                // before exit.
                zcFormFragmentHelper.setExitFormWithAlert(true)
                SpannableStringBuilder(s)
                // At this point the box already holds the new text, so previousValue receives the
                // value after this change. It is skipped while rules are running.
                if (!zcFormFragmentHelper.isRulesRunning()) {
                    recValue.previousValue?.value = fieldValueEditText.text.toString()
                }
                // While the UI rebuilds, the record is not written, so text the rebuild sets does
                // not overwrite the stored value.
                if (!zcFormFragmentHelper.isRebuildingUI()) {
                    // For number-formatted types the displayed text is converted back to raw data
                    // with the field's number format before storing. The !! throws if the
                    // conversion returns null.
                    if (ZCFieldType.isNumberFormattingSupported(baseFieldtype)) {
                        recValue.textValue =
                            NumberFormattingUtil.givenFormatToRawData(
                                s.toString(),
                                zcField.getNumberFormat()
                            )!!
                    } else {
                        recValue.textValue = s.toString()
                    }
                }
                // Rules run only for condition fields with actions, and never during a rebuild or
                // another rule run, because reBuildUI can set text that would call back here.
                if (zcField.isFieldActionsExists && zcField.isConditionField && (!zcFormFragmentHelper.isRebuildingUI()) && !zcFormFragmentHelper.isRulesRunning()) {
                    zcFormFragmentHelper.setRulesRunning(true)
                    zcField.executeRuleActions()
                    zcFormFragmentHelper.reBuildUI()
                    zcFormFragmentHelper.setRulesRunning(false)
                }
            }

            // Single-line types drop a trailing newline. Changing the Editable here fires this
            // method again, so "a\n\n" becomes "a\n" and then "a". A newline in the middle is
            // kept.
            override fun afterTextChanged(s: Editable) {
                if ((baseFieldtype != ZCFieldType.MULTI_LINE) && (baseFieldtype != ZCFieldType.RICH_TEXT) && s.isNotEmpty()) {
                    if (s[s.length - 1] == '\n') {
                        s.replace(s.length - 1, s.length, "")
                    }
                }
            }
        })
    }

    /**
     * Puts the stored value on screen once, at setup. Rich text with a value hides the box and
     * icon and renders textValue in the web view, while an empty value leaves the box and its
     * placeholder. Other types show fieldValue, formatted with the field's number format when the
     * type supports formatting. An empty value leaves the box as it is.
     */
    private fun setValueInField(
        fieldValueEditText: ZCCustomEditText,
        fieldValueEditTextcontainer: ConstraintLayout
    ) {
        if (zcField.type == ZCFieldType.RICH_TEXT) {
            if (recValue.fieldValue.isNotEmpty()) {
                fieldValueEditText.visibility = View.GONE
                val fieldValueEditTextInfoIcon =
                    findViewById<ZCCustomTextView>(R.id.fieldInfoIcon)
                fieldValueEditTextInfoIcon.visibility = View.GONE
                loadHtmlToWebview(recValue.textValue, fieldValueEditTextcontainer)
            }
        } else {
            if (recValue.fieldValue.isNotEmpty()) {
                if (ZCFieldType.isNumberFormattingSupported(zcField.type)) {
                    fieldValueEditText.setText(
                        NumberFormattingUtil.rawDataToGivenFormat(
                            recValue.fieldValue,
                            zcField.numberFormat
                        )
                    )
                } else {
                    fieldValueEditText.setText(recValue.fieldValue)
                }
            }
        }


    }

    /**
     * Sets up the whole field. The order matters: keyboard setup comes before the length filter,
     * and the initial value is set before the listeners, so that value does not count as a user
     * change.
     */
    private fun applyFieldProperties() {
        val fieldDispalyName: ZCCustomTextView = findViewById(R.id.fieldDispalyName)
        val fieldValueEditText: ZCCustomEditText = findViewById(R.id.fieldValueEditText)
        // This local refers to the same object as the zcField property, since init copies it from
        // fieldProperties.
        val zcField = fieldProperties.zcField
        // Apply theme properties for new components
        fieldDispalyName.apply {
            setTextColor(context.getZCNewThemeConfig()!!.neutralColor.text.bold)
            setTextStyleForNewTheme(context.getZCNewThemeConfig()!!.typography.bodySmall.medium)
            // Html.fromHtml renders any markup in the display name in the label.
            text = Html.fromHtml(zcField.displayName)
        }
        fieldValueEditText.apply {
            setTextColor(context.getZCNewThemeConfig()!!.neutralColor.text.extraBold)
            setHintTextColor(context.getZCNewThemeConfig()!!.neutralColor.text.minimal)
            setTextStyleForNewTheme(context.getZCNewThemeConfig()!!.typography.bodyMedium.regular)
            setBackgroundColor(Color.TRANSPARENT)
        }
        // Builds the container's rounded, bordered background from theme color and corner tokens,
        // with dp values converted to pixels.
        val fieldBackground = FormUtilBase.getGradientDrawable(
            context.getZCNewThemeConfig()!!.neutralColor.surface.light,
            Color.TRANSPARENT,
            FormUtilBase.dpToPxInt(context.getZCNewThemeConfig()!!.cornerRadiusTokens.lg_12),
            FormUtilBase.dpToPxInt(1),
            context.getZCNewThemeConfig()!!.neutralColor.border.subtle
        )
        val fieldLayoutView =
            findViewById<ConstraintLayout>(R.id.fieldValueEditTextContainer).apply {
                background = fieldBackground
            }
        // descriptiontype 2 shows the description inline. descriptiontype 1 is handled as a popup
        // in the focus listener of setFieldProperties.
        if (zcField.descriptiontype == 2) {
            configureHelpText(fieldValueEditText, zcField.descriptionMessage)
        }
        configureKeyBoardInputType(fieldValueEditText, fieldLayoutView)
        configureFieldIcon()
        setHintText(fieldValueEditText)
        TextFieldUtil.setMaxCharInputFilter(fieldValueEditText, zcField)
        setValueInField(fieldValueEditText, fieldLayoutView)
        configureClickListeners(fieldValueEditText, fieldLayoutView)
        configureTextChangeListener(fieldValueEditText)
        setFieldProperties(fieldValueEditText)
        // The field is still built as usual and then marked hidden.
        if (zcField.type == ZCFieldType.EXTERNAL_LINK) {
            // External link component will not support in New theme.
            zcField.setHidden(true)
        }
    }

    /**
     * Turns an ARGB color int into a CSS rgba string. For 0x80FF0000: red 255, green 0, blue 0,
     * alpha 128, and 128/255 gives "0.50", so the result is "rgba(255, 0, 0, 0.50)". The 0xFF
     * masks drop the sign bits that shr copies in for colors with a high alpha.
     */
    fun getCssRgbaColor(colorInt: Int): String {
        val red = (colorInt shr 16) and 0xFF
        val green = (colorInt shr 8) and 0xFF
        val blue = colorInt and 0xFF
        val alpha = (colorInt shr 24) and 0xFF
        val alphaFloat = alpha / 255.0f
        // String.format uses Locale.US, so the decimal separator is always ".", as CSS requires.
        val formattedAlpha = String.format(Locale.US, "%.2f", alphaFloat)

        return "rgba($red, $green, $blue, $formattedAlpha)"
    }

    /**
     * Reports true when the HTML has no visible text. Jsoup's text() trims and collapses
     * whitespace, so "<p> </p>" counts as empty too. Images add no text, so a caller that wants to
     * keep images must check for them separately, as the rich text result handler does.
     */
    fun isHtmlEmpty(html: String): Boolean {
        val doc: Document = Jsoup.parse(html.trimIndent())
        val text: String = doc.text()
        return text.isEmpty()
    }

    /**
     * Adds the focus listener, which handles tooltips, the keyboard, validation and number
     * formatting, and the editor action listener, which closes single-line fields on Done or
     * Enter. The type checks use baseFieldType.
     */
    fun setFieldProperties(editText: ZCCustomEditText) {
        val type = zcField.baseFieldType
        editText.setOnFocusChangeListener { view, hasFocus ->
            if(zcField.descriptiontype == 1){
                if (hasFocus) {
                    if (ZCFieldLayoutNew.toolTipPopUpWindow != null && ZCFieldLayoutNew.toolTipPopUpWindow!!.isShowing) {
                        ZCFieldLayoutNew.toolTipPopUpWindow!!.dismiss()
                    }
                    constructToolTipPopupWindowForNewtheme(
                        view,
                        false,
                        zcField.descriptionMessage,
                        zcField.type
                    )
                } else {
                    if (ZCFieldLayoutNew.toolTipPopUpWindow != null && ZCFieldLayoutNew.toolTipPopUpWindow!!.isShowing) {
                        ZCFieldLayoutNew.toolTipPopUpWindow!!.dismiss()
                    }
                }
            }
            val activity = context as? Activity
            // This is true when the activity's current focus is any custom text box, which after a
            // focus loss means focus moved to another field.
            val isEditTextFocused = activity?.currentFocus is ZCCustomEditText

            // The helper's extra view is hidden when focus is not on any custom text box.
            if (!isEditTextFocused && zcFormFragmentHelper.extraView != null) {
                zcFormFragmentHelper.extraView!!.visibility = View.GONE
            }

            // On focus loss not caused by the back button, the keyboard is hidden only if no other
            // text box took focus. The helper is first told to ignore its handling of the
            // keyboard-hide event. The back-button flag is reset on every focus change.
            if (!hasFocus) {
                if (!zcFormFragmentHelper.isBackButtonPressed()) {
                    if (!isEditTextFocused) {
                        zcFormFragmentHelper.setIgnoreOnSoftKeyBoardHideFocusHandling(true)
                        activity?.let {
                            val imm = it.application.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
                            imm.hideSoftInputFromWindow(view.windowToken, 0)
                        }
                    }
                } else {
                    zcFormFragmentHelper.setBackButtonPressed(false)
                }
            } else {
                zcFormFragmentHelper.setBackButtonPressed(false)
                // Below API 30 the ignore flag is cleared again whenever a box gains focus.
                if (Build.VERSION.SDK_INT < Build.VERSION_CODES.R) {
                    zcFormFragmentHelper.setIgnoreOnSoftKeyBoardHideFocusHandling(false)
                }
            }

            // On focus loss outside a rebuild, email is checked for a valid address and number
            // types are normalized with validateCurrencyValue. The setText here fires the text
            // watcher, so the record takes the normalized value. The helper is notified
            // afterwards.
            if (!hasFocus && (!zcFormFragmentHelper.isRebuildingUI())) {
                if (type == ZCFieldType.EMAIL) {
                    val isEmailEntered = editText.text.toString()
                    if (isEmailEntered.isNotEmpty() && !ZCFormUtil.validateEmail(isEmailEntered)) {
                        val errorMsg =
                            context
                                .resources
                                .getString(R.string.form_field_email_enteravalidemail)
                        showMandatoryAlertView(errorMsg)
                        // The error flag is set here and cleared in the else branch, so it tracks
                        // the last check.
                        recValue.isErrorOccured = true
                    } else {
                        hideMandatoryAlertView()
                        recValue.isErrorOccured = false
                    }
                } else {
                    if (ZCFieldType.isNumberFormattingSupported(type)) {
                        val finalValue =
                            NumberFormattingUtil.validateCurrencyValue(
                                editText.text.toString(),
                                zcField.numberFormat
                            )
                        if (finalValue != null) {
                            editText.setText(finalValue)
                        }
                    }
                }
                zcFormFragmentHelper.checkAndCallOnUserInput(zcField)
            } else {
                zcFormFragmentHelper.dismissSnackbarIfShowing()
                hideMandatoryAlertView()
                if (ZCFieldType.isNumberFormattingSupported(type)) {
                    if (zcField.numberFormat != 0 && editText.text.toString().isNotEmpty()) {
                        editText.setText(
                            editText.text.toString().replace(
                                NumberFormattingUtil.getThousandSeparatorForFormat(zcField.numberFormat),
                                ""
                            )
                        )
                        editText.setTyping(false)
                    }
                }
            }
        }

        // Done, or an Enter key-down, on a single-line type clears focus and hides the keyboard.
        // On the app dashboard it also brings back the bottom bar. Returning false lets the
        // default editor action still run.
        editText.setOnEditorActionListener { v, actionId, event ->
            if ((actionId == EditorInfo.IME_ACTION_DONE || event != null && event.keyCode == KeyEvent.KEYCODE_ENTER && event.action == KeyEvent.ACTION_DOWN)) {
                if (type != ZCFieldType.MULTI_LINE && type != ZCFieldType.RICH_TEXT) {
                    val uiProjectHelper =
                        ZCBaseDelegate.getHelper(UIProjectHelper::class.java)
                    val tempContext = context
                    val activity = if (tempContext is Activity) tempContext else null
                    if (activity != null && uiProjectHelper.isApplicationDashBoardActivity(
                            activity
                        )
                    ) {
                        uiProjectHelper
                            .makeBottomBarVisibileForApplicationDashBoard(activity)
                    }
                    clearFocusAndHideKeyboard()
                }
            }
            false
        }
    }

    /**
     * Loads a class by fully qualified name and returns null instead of throwing when it cannot be
     * found.
     */
    private fun isClassAvailable(className: String): Class<*>? {
        return try {
            Class.forName(className)
        } catch (e: ClassNotFoundException) {
            null
        }
    }

    /**
     * Order matters: the layout must be inflated before any findViewById, and the fields must be
     * assigned before applyFieldProperties reads them.
     */
    init {
        fieldLayout = LayoutInflater.from(context).inflate(R.layout.singleline_new_theme, this)
        scale = context.resources.displayMetrics.density
        zcField = fieldProperties.zcField
        recValue = fieldProperties.zcField.recordValueNew as TextRecordValue
        zcFormFragmentHelper = fieldProperties.zcFormFragmentHelper
        applyFieldProperties()
    }

    override fun setFieldVisibility(visibility: Boolean) {
    }
    override fun setFieldEnable(isEnabled: Boolean) {
    }

    companion object {
        /**
         * Loaded by reflection when a rich text field is tapped, so this string must match the
         * editor activity's fully qualified class name exactly.
         */
        const val RICH_TEXT_EDITOR_ACTIVITY_CLASS_NAME = "com.zoho.creator.ui.richtexteditor.richtext.RichTextEditorActivity"
    }
}
