/*
 * Builds a search bar view for a PageSearch element and reports submitted queries. At construction
 * the element's style type picks one of four inflated layouts. Each layout fills the EditText, and
 * a button where it has one, from the element's placeholder, default value and text styles, draws
 * backgrounds with a radius chosen by the shape value, and applies the element's padding. Clicking
 * the button and pressing the keyboard's search or done action both lead to one method, which
 * reads the EditText by id and passes a non-blank query to searchQueryListener. The listener can
 * be set any time after construction, because it is read only when a query is submitted.
 */
package com.zoho.creator.zml.android.ui

import android.content.Context
import android.graphics.Color
import android.util.TypedValue
import android.view.KeyEvent
import android.view.LayoutInflater
import android.view.View
import android.view.inputmethod.EditorInfo
import android.widget.Button
import android.widget.EditText
import android.widget.ImageView
import android.widget.TextView

import androidx.core.content.ContextCompat
import androidx.core.view.ViewCompat

import com.zoho.creator.zml.android.R
import com.zoho.creator.zml.android.interfaces.TypefaceProvider
import com.zoho.creator.zml.android.model.PageSearch
import com.zoho.creator.zml.android.model.TextStyle
import com.zoho.creator.zml.android.util.IView
import com.zoho.creator.zml.android.util.ZMLUtil

class SearchElementLayout(
    context: Context,
    private val searchElement: PageSearch,
    private val typefaceProvider: TypefaceProvider,
    private val defaultFallbackColor: Int? = null
) : ZMLElementLayout(context), View.OnClickListener, TextView.OnEditorActionListener {
    private val mContext = context

    /**
     * A shape value of 100 selects rounded corners; any other value gives flat-card corners.
     */
    private val isRoundedCorners: Boolean
        get() = searchElement.shape == 100

    private val buttonName: String
        get() = searchElement.buttonName.takeIf { it.isNotBlank() } ?: mContext.resources.getString(R.string.ui_label_search)

    /**
     * Rounded shapes use Int.MAX_VALUE as the radius, far larger than any view, which asks for the
     * largest rounding. Flat shapes use a fixed dimension resource.
     */
    private val searchButtonRadius: Float
        get() {
            return if (isRoundedCorners) {
                Int.MAX_VALUE.toFloat()
            } else {
                resources.getDimension(R.dimen.search_layout_flat_card_radius)
            }
        }

    /**
     * The check passes if either this view's resolved direction or the configuration's direction
     * is right-to-left, so it can be true before this view has resolved its own direction.
     */
    private val isRTL: Boolean
        get() {
            return layoutDirection == LAYOUT_DIRECTION_RTL || resources.configuration.layoutDirection == LAYOUT_DIRECTION_RTL
        }

    init {
        // Children, and with them their elevation shadows, may draw into this layout's padding
        // area.
        clipToPadding = false
        // The search view is built and added only once, here; the style type is not read again
        // afterwards.
        prepareAndAddView()
    }

    private fun prepareAndAddView() {
        // Style types 2, 3 and 4 have their own layouts; any other value falls back to the default
        // layout.
        val view = when(searchElement.styleType) {
            2 -> getSearchLayout2()
            3 -> getSearchLayout3()
            4 -> getSearchLayout4()
            else -> getSearchLayoutDefault()
        }
        addView(view)
    }

    /**
     * The element's own color wins unless it is 0, which is fully transparent and so counts as
     * unset. Otherwise the constructor's default is used, and then transparent. Example: an
     * element color of 0 with a null default gives Color.TRANSPARENT.
     */
    private fun getSearchBarFallbackColor(): Int {
        return searchElement.searchBarFallbackColor.takeIf {
            it != 0
        } ?: defaultFallbackColor ?: Color.TRANSPARENT
    }

    private fun getSearchLayout2(): IView {
        val radius = searchButtonRadius
        // Eight values give an x/y pair for each corner, in the order top-left, top-right,
        // bottom-right, bottom-left. Only the trailing side is rounded: the right side in LTR and
        // the left side in RTL. Example: LTR with radius 8 gives 0,0,8,8,8,8,0,0.
        val radii =
            if (isRTL) {
                floatArrayOf(radius, radius, 0f, 0f, 0f, 0f, radius, radius)
            }
            else {
                floatArrayOf(0f, 0f, radius, radius, radius, radius, 0f, 0f)
            }
        val rootView = LayoutInflater.from(mContext).inflate(R.layout.search_layout_2, this, false)
        // The !! assertions and the final cast to IView require search_layout_2 to contain these
        // ids and to have a root that implements IView; otherwise construction throws.
        val editText = rootView.findViewById<EditText>(R.id.searchEditText)!!
        val button = rootView.findViewById<Button>(R.id.search_button)!!
        applyStyleToElementTexts(editText, button)
        button.setOnClickListener(this)
        // The ripple selector is built with the same radii as the fill, so the pressed state keeps
        // the button's shape.
        button.background =  ZMLUtil.getRoundedSelector(ContextCompat.getColor(mContext, R.color.white_ripple_color), ZMLUtil.getGradientDrawable(searchElement.searchButtonStyle.backgroundColor, 0, *radii), *radii)

        setColorAndElevation(rootView, searchElement.searchBarStyle.backgroundColor, getSearchBarFallbackColor(), resources.getDimension(R.dimen.search_layout_card_elevation), radius)
        // Padding goes on this layout here, whereas style 3 pads the inflated root instead.
        setElementPadding(this)
        return rootView as IView
    }

    private fun getSearchLayout3(): IView {
        val rootView = LayoutInflater.from(mContext).inflate(R.layout.search_layout_3, this, false)
        val radius = searchButtonRadius
        val editText = rootView.findViewById<EditText>(R.id.searchEditText)!!
        val button = rootView.findViewById<TextView>(R.id.search_button_text)!!
        applyStyleToElementTexts(editText, button)

        val editTextContainer = rootView.findViewById<View>(R.id.search_edit_text_container)!!
        // The text field and the button sit in separate containers, and each gets its own
        // background, elevation and radius.
        setColorAndElevation(editTextContainer, searchElement.searchBarStyle.backgroundColor,  getSearchBarFallbackColor(), resources.getDimension(R.dimen.search_layout_card_elevation), radius)

        val buttonContainer = rootView.findViewById<View>(R.id.search_button_container)!!
        buttonContainer.setOnClickListener(this)
        // The button color is also passed as its own fallback, so a transparent button color
        // leaves the container with no background and no elevation.
        setColorAndElevation(buttonContainer, searchElement.searchButtonStyle.backgroundColor, searchElement.searchButtonStyle.backgroundColor, resources.getDimension(R.dimen.search_layout_card_elevation), radius)
        // This must run after setColorAndElevation, because it wraps the background that call just
        // set inside a ripple selector.
        buttonContainer.background = ZMLUtil.getRoundedSelector(
            ContextCompat.getColor(mContext, R.color.white_ripple_color), buttonContainer.background, radius)
        setElementPadding(rootView)
        return rootView as IView
    }

    private fun getSearchLayout4(): IView {
        val rootView = LayoutInflater.from(mContext).inflate(R.layout.search_layout_4, this, false)
        val radius = searchButtonRadius
        val editText = rootView.findViewById<EditText>(R.id.searchEditText)!!
        val button = rootView.findViewById<Button>(R.id.search_button)!!

        applyStyleToElementTexts(editText, button)

        button.setOnClickListener(this)
        // Unlike style 2, all four corners of the button are rounded with the same radius.
        button.background =  ZMLUtil.getRoundedSelector(ContextCompat.getColor(mContext, R.color.white_ripple_color), ZMLUtil.getGradientDrawable(searchElement.searchButtonStyle.backgroundColor, 0, radius), radius)
        setColorAndElevation(rootView, searchElement.searchBarStyle.backgroundColor,  getSearchBarFallbackColor(), resources.getDimension(R.dimen.search_layout_card_elevation), radius)
        setElementPadding(this)
        return rootView as IView
    }

    private fun getSearchLayoutDefault(): IView {
        val rootView = LayoutInflater.from(mContext).inflate(R.layout.search_layout_1, this, false)
        val editText = rootView.findViewById<EditText>(R.id.searchEditText)!!
        val imageView = rootView.findViewById<ImageView>(R.id.search_button)!!

        // The default layout's search button is an image, so there is no button text to style.
        applyStyleToElementTexts(editText, null)

        imageView.setOnClickListener(this)
        // A circular ripple for the image button, built from the black_ripple_color resource.
        imageView.background = ZMLUtil.getCircleSelector(ContextCompat.getColor(mContext, R.color.black_ripple_color), true, null)
        setColorAndElevation(rootView, searchElement.searchBarStyle.backgroundColor,  getSearchBarFallbackColor(), resources.getDimension(R.dimen.search_layout_card_elevation), searchButtonRadius)
        setElementPadding(this)
        return rootView as IView
    }

    /**
     * Shared by every style. The hint comes from placeholderValue and the initial text from
     * defaultValue. This class becomes the editor-action listener, so keyboard submission reaches
     * onSearchButtonClicked.
     */
    private fun applyStyleToElementTexts(editText: EditText, button: TextView?) {
        editText.hint = searchElement.placeholderValue
        editText.setHintTextColor(Color.GRAY)
        editText.setText(searchElement.defaultValue)
        editText.setOnEditorActionListener(this)
        setTextStyleToTextView(searchElement.searchBarStyle, editText)

        // The button is null only for the default style. buttonName falls back to the localized
        // search label when the element's name is blank.
        if (button != null) {
            button.text = buttonName
            setTextStyleToTextView(searchElement.searchButtonStyle, button)
        }
    }

    /**
     * The element's paddings are given in dp and converted to pixels. When the view is a
     * ZMLElementLayout, setPadding stores them in its virtual layout.
     */
    private fun setElementPadding(view: View) {
        val leftPadding = ZMLUtil.dpToPx(searchElement.paddingLeft)
        val rightPadding = ZMLUtil.dpToPx(searchElement.paddingRight)
        val topPadding = ZMLUtil.dpToPx(searchElement.paddingTop)
        val bottomPadding = ZMLUtil.dpToPx(searchElement.paddingBottom)
        view.setPadding(leftPadding, topPadding, rightPadding, bottomPadding)
    }

    private fun setColorAndElevation(view: View, color: Int, fallbackColor: Int, elevation: Float, radius: Float) {
        // Both colors transparent: no background and no shadow
        val backgroundColor = if (ZMLUtil.isTransparentColor(color).let { it && ZMLUtil.isTransparentColor(fallbackColor) }) {
            view.background = null
            ViewCompat.setElevation(view, 0f)
            return
        }
        else {
            if (ZMLUtil.isTransparentColor(color)) fallbackColor else color
        }
        view.background = ZMLUtil.getGradientDrawable(backgroundColor, 0, radius)
        ViewCompat.setElevation(view, elevation)
    }

    private fun setTextStyleToTextView(textStyle: TextStyle, textView: TextView) {
        textView.setTextColor(textStyle.textColor)
        // Sizes are applied in dp units, so the text does not follow the user's font-scale setting
        // the way sp would.
        textView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, textStyle.textSize.toFloat())
        textView.typeface = typefaceProvider.getTextTypeface(mContext, textStyle.fontInfo)
    }

    /**
     * Looks the EditText up by id instead of keeping a reference, so it works for every style.
     * Blank or whitespace-only text returns false and leaves focus alone. Otherwise focus is
     * cleared, the untrimmed text goes to the listener if one is set, and true is returned. Both
     * callers ignore the result.
     */
    private fun onSearchButtonClicked(): Boolean {
        findViewById<EditText>(R.id.searchEditText)?.let { editText ->
            editText.text.toString().takeIf { it.isNotBlank() }?.let {
                editText.clearFocus()
                if(searchQueryListener != null) {
                    searchQueryListener?.onSearchQueryEntered(it)
                }
                return true
            }
        }
        return false
    }

    override fun onClick(v: View) {
        onSearchButtonClicked()
    }

    override fun onEditorAction(v: TextView, actionId: Int, event: KeyEvent?): Boolean {
        when(actionId) {
            // Search and done are consumed even when the query is blank, so the keyboard does not
            // run its default action for them. Other actions return false and keep their default
            // handling.
            EditorInfo.IME_ACTION_SEARCH,EditorInfo.IME_ACTION_DONE -> {
                onSearchButtonClicked()
                return true
            }
            else -> {}
        }
        return false
    }

    /**
     * Keeps the EditText's text direction in step with the layout direction, writing it only when
     * it differs. An inherited or other text direction counts as different and is replaced. Layout
     * directions other than LTR and RTL leave it untouched.
     */
    override fun onRtlPropertiesChanged(layoutDirection: Int) {
        val editTextView = findViewById<EditText>(R.id.searchEditText)
        editTextView?.let {
            if(layoutDirection == View.LAYOUT_DIRECTION_LTR && it.textDirection != TEXT_DIRECTION_LTR) {
                it.textDirection = TEXT_DIRECTION_LTR
            } else if(layoutDirection == View.LAYOUT_DIRECTION_RTL && it.textDirection != TEXT_DIRECTION_RTL) {
                it.textDirection = TEXT_DIRECTION_RTL
            }
        }
        super.onRtlPropertiesChanged(layoutDirection)
    }

    /**
     * Read only when a non-blank query is submitted. While it is null, submission still clears
     * focus but the query goes nowhere.
     */
    var searchQueryListener: SearchQueryListener? = null

    interface SearchQueryListener {
        /**
         * Implement this method to do something with the entered Search query
         */
        fun onSearchQueryEntered(query: String)
    }
}
