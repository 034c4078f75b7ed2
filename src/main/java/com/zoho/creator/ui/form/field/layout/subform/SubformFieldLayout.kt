/*
 * Shows a subform field as a themed card holding a list of its rows, which can be dragged to
 * reorder, tapped to edit or deleted, with "add new" controls above or below the list and a
 * show-more toggle. The constructor inflates the layout first, then styles the views, wires the
 * RecyclerView and then the click listeners; the later steps look up views that only exist after
 * inflation. Adding or editing a row launches FormActivity for that entry through the fragment
 * helper's result handler, and the result callback rebuilds the UI and applies any reported
 * deletion. The ZCField owns the row list, and both this layout and the adapter read and change
 * it, so each model change is followed by the matching adapter notification. Every user edit also
 * marks the form so that leaving it raises an alert.
 */
package com.zoho.creator.ui.form.field.layout.subform

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.graphics.drawable.GradientDrawable
import android.os.Handler
import android.text.Html
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.PopupWindow

import androidx.activity.result.ActivityResult
import androidx.recyclerview.widget.ItemTouchHelper
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.zoho.creator.framework.model.components.form.ZCField
import com.zoho.creator.framework.model.components.form.recordValue.TextRecordValue
import com.zoho.creator.ui.base.CustomTooltipArrowView
import com.zoho.creator.ui.base.ZCBaseUtil
import com.zoho.creator.ui.base.ZCCustomTextView
import com.zoho.creator.ui.base.theme.getZCNewThemeConfig
import com.zoho.creator.ui.form.FormActivity
import com.zoho.creator.ui.form.R
import com.zoho.creator.ui.form.base.FormUtilBase
import com.zoho.creator.ui.form.choice.BaseBottomSheetFragment
import com.zoho.creator.ui.form.field.ZCFieldLayoutNew
import com.zoho.creator.ui.form.field.layout.ZCFormFragmentHelper
import com.zoho.creator.ui.form.field.util.FieldProperties

/**
 * Field layout for a subform. It reads its field, record value and fragment helper from the
 * FieldProperties passed in, and builds its views entirely in init.
 */
class SubformFieldLayout(context: Context, fieldProperties: FieldProperties) : ZCFieldLayoutNew(context, fieldProperties) {
    /**
     * The subform field whose entries back the list; every add, swap and remove goes through it
     * before the adapter is notified.
     */
    private var baseSubFormField: ZCField

    /**
     * Cast without a check, so construction throws if the field's record value is not a
     * TextRecordValue.
     */
    private val recValue: TextRecordValue

    private val zcFormFragmentHelper: ZCFormFragmentHelper

    /**
     * Inflation must come before the other steps, because each of them finds its views by id
     * inside this layout.
     */
    init {
        LayoutInflater.from(context).inflate(R.layout.subform_field_layout_new_theme, this)
        baseSubFormField = fieldProperties.zcField
        this.recValue = baseSubFormField.recordValueNew as TextRecordValue
        zcFormFragmentHelper = fieldProperties.zcFormFragmentHelper
        // Description type 2 shows the help text inline under the field; type 1 is handled in
        // configureClickListeners as a tap-triggered tooltip.
        if (this.recValue.field.getDescriptiontype() == 2) {
            configureHelpText(recValue.field.getDescriptionMessage())
        }
        applyFieldProperties()
        configureRecyclerView()
        configureClickListeners()
    }


    /**
     * Applies theme colours, typography and backgrounds. Every theme lookup uses !!, so a context
     * without the new theme config throws here.
     */
    private fun applyFieldProperties() {
        val containerLayout = findViewById<View>(R.id.subformContainerLayout)
        containerLayout.setBackground(FormUtilBase.getGradientDrawable(
            getContext().getZCNewThemeConfig()!!.neutralColor.card.light, 0, FormUtilBase.dpToPxInt(
                getContext().getZCNewThemeConfig()!!.cornerRadiusTokens.twoExtraLarge_20
            )))


        val displayNameTextView = findViewById<ZCCustomTextView>(R.id.fieldDispalyName)
        displayNameTextView.setTextColor(getContext().getZCNewThemeConfig()!!.neutralColor.text.bold)
        displayNameTextView.setTextStyleForNewTheme(getContext().getZCNewThemeConfig()!!.typography.bodySmall.medium)

        // The display name is parsed as HTML, so any markup in the name is rendered rather than
        // shown as text.
        displayNameTextView.text = Html.fromHtml(baseSubFormField.getDisplayName())

        val semicircleView = findViewById<View>(R.id.semicircleView)

        // The accent shape has rounded right corners only; createLeftFadeGradientDrawable rounds
        // the left corners with the same 10dp radius.
        semicircleView.background = createRightRoundedSolidDrawable(getContext().getZCNewThemeConfig()!!.primaryColor.surface.default)

        val gradientColorView = findViewById<View>(R.id.titleBackgroundView)
        gradientColorView.setBackground(createLeftFadeGradientDrawable(
            getContext().getZCNewThemeConfig()!!.primaryColor.surface.subtleLite,
            getContext().getZCNewThemeConfig()!!.neutralColor.card.light
        ))


        val addNewHeaderLayout = findViewById<View>(R.id.addNewHeaderLayout)
        val footerLayout = findViewById<View>(R.id.addNewFooterLayout)
        var gradientDrawable: GradientDrawable? = null
        // One drawable instance is set on both header and footer, so any later change to its state
        // shows on both views.
        gradientDrawable = FormUtilBase.getGradientDrawable(getContext().getZCNewThemeConfig()!!.neutralColor.card.light, 0,  FormUtilBase.dpToPxInt(
            getContext().getZCNewThemeConfig()!!.cornerRadiusTokens.md_8
        ),  FormUtilBase.dpToPxInt(1),
            getContext().getZCNewThemeConfig()!!.neutralColor.border.subtle
        )

        addNewHeaderLayout.setBackground(gradientDrawable)
        // Clipping to the outline keeps child content inside the rounded border of the background.
        addNewHeaderLayout.setClipToOutline(true)

        footerLayout.setBackground(gradientDrawable)
        footerLayout.setClipToOutline(true)

        val addNewTextView =  findViewById<ZCCustomTextView>(R.id.addNewTextView)
        val addNewTextViewFooter = findViewById<ZCCustomTextView>(R.id.addNewTextViewFooter)
        addNewTextView.setTextColor(getContext().getZCNewThemeConfig()!!.primaryColor.text.default)
        addNewTextView.setTextStyleForNewTheme(getContext().getZCNewThemeConfig()!!.typography.bodySmall.regular)

        addNewTextViewFooter.setTextColor(getContext().getZCNewThemeConfig()!!.primaryColor.text.default)
        addNewTextViewFooter.setTextStyleForNewTheme(getContext().getZCNewThemeConfig()!!.typography.bodySmall.regular)

        val showMoreTextView = findViewById<ZCCustomTextView>(R.id.showMoreTextView)


        showMoreTextView.setTextColor(getContext().getZCNewThemeConfig()!!.primaryColor.text.default)
        showMoreTextView.setTextStyleForNewTheme(getContext().getZCNewThemeConfig()!!.typography.bodySmall.medium)


    }

    /**
     * Shows the inline tooltip container, which is hidden until this runs, and fills it with the
     * description text.
     */
    private fun configureHelpText(descriptionMessage: String?) {
        val toolTipView = findViewById<LinearLayout>(R.id.ToolTipView)
        toolTipView.visibility = VISIBLE
        val toolTipTextView = findViewById<ZCCustomTextView>(R.id.ToolTipTextView)
        toolTipTextView.text = descriptionMessage
        toolTipTextView.setTextColor(context.resources.getColor(R.color.form_tooltip_message_newthemecolor))
    }

    /**
     * Builds the list only when the field has an entries list. With null entries no adapter is
     * set, but the header and footer visibility is still updated at the end.
     */
    private fun configureRecyclerView() {
        val recyclerView = findViewById<RecyclerView>(R.id.recyclerView)
        val subformRecords = baseSubFormField.subFormEntries

        if (subformRecords != null) {
            val adapter = SubFormFieldRecordsAdapter(context, baseSubFormField, subformRecords)
            recyclerView.adapter = adapter
            recyclerView.layoutManager = LinearLayoutManager(context)


            // The callback receives the form's scroll view as well as the adapter, so drag
            // handling can take the surrounding scroll into account.
            val callback: ItemTouchHelper.Callback = ItemTouchHelperCallback(context,adapter,zcFormFragmentHelper.formScrollView)
            val touchHelper = ItemTouchHelper(callback)
            touchHelper.attachToRecyclerView(recyclerView)
            // The adapter keeps a reference to the touch helper so that its rows can start drags
            // themselves.
            adapter.itemTouchHelper = touchHelper


            adapter.onItemListener = object : SubFormFieldRecordsAdapter.OnItemListener {
                override fun onItemClick(position:Int,view: View) {
                    clearFocusAndHideKeyboard(false)
                    zcFormFragmentHelper.setExitFormWithAlert(true)
                    editSubformRecord(position)
                }

                override fun onItemRearranged(fromPosition: Int, toPosition: Int) {
                   clearFocusAndHideKeyboard(false)
                    // Both indices must fall in 0 until size. For example, with 3 rows a move from
                    // 2 to 0 is applied, but a move to 3 is ignored and leaves the model and the
                    // list untouched.
                    if (fromPosition >= 0 && fromPosition < subformRecords.size && toPosition >= 0
                        && toPosition < subformRecords.size
                    ) {
                        zcFormFragmentHelper.setExitFormWithAlert(true)
                        // The model is swapped before notifyItemMoved, so rows that rebind
                        // afterwards read the new order.
                        baseSubFormField.swapSubFormEntries(fromPosition, toPosition)
                        adapter.notifyItemMoved(fromPosition, toPosition)

                    }
                }

                override fun onItemDelete(position:Int) {
                    zcFormFragmentHelper.setExitFormWithAlert(true)
                    clearFocusAndHideKeyboard(false)
                    // When an on-delete-row action exists, removal is handed to the helper
                    // together with a callback. That callback refreshes the row in place rather
                    // than removing it, and then recomputes header and footer visibility.
                    if (baseSubFormField.isOnDeleteRowExists()) {
                            fun executeSubformOnDeleteRow() {
                                adapter.notifyItemChanged(position)
                                updateHeaderFooterVisibility()
                            }
                        zcFormFragmentHelper.executeSubFormOnDeleteRow(
                            baseSubFormField,
                            position,
                            ::executeSubformOnDeleteRow
                        )
                    } else {
                        // Without such an action the entry is removed at once, and the adapter is
                        // told so that it animates the removal.
                        baseSubFormField.removeSubFormEntry(position)
                        adapter.notifyItemRemoved(position)
                        updateHeaderFooterVisibility()
                    }
                }
            }

            // Add divider between items
            val leftMarginDp = resources.getDimension(R.dimen.top_bottom_field_padding_left_new_theme).toInt()
            val dividerDecoration = CustomDividerItemDecoration(context, leftMarginDp)

            val dividerDrawable = FormUtilBase.getGradientDrawable(getContext().getZCNewThemeConfig()!!.neutralColor.border.subtle, 0, 0)
            // The intrinsic height of 1dp, converted to pixels, sets the divider's thickness.
            dividerDrawable.setSize(0,  FormUtilBase.dpToPxInt(1))

            dividerDecoration.setDrawable(dividerDrawable)
            recyclerView.addItemDecoration(dividerDecoration)
        }

        // Runs whether or not an adapter was set, so the add controls are right even for a field
        // without entries.
        updateHeaderFooterVisibility()
    }

    private fun configureClickListeners() {
        val addNewHeaderLayout = findViewById<View>(R.id.addNewHeaderLayout)
        val addNewFooterLayout = findViewById<View>(R.id.addNewFooterLayout)
        val titleLayout = findViewById<View>(R.id.titleLayout)

        // For description type 1, tapping the title shows the tooltip popup after 200ms and
        // dismisses it 3000ms after the tap. The dismiss checks the popup field at the moment it
        // runs.
        if (baseSubFormField.getDescriptiontype() == 1) {
            titleLayout.setOnClickListener { v: View? ->
                Handler().postDelayed({ this . constructToolTipPopupWindowForNewtheme(titleLayout, false, baseSubFormField.getDescriptionMessage(), baseSubFormField.getType()) },
                    200
                )

                Handler().postDelayed({
                    if (toolTipPopUpWindow != null) {
                        toolTipPopUpWindow!!.dismiss()
                    }
                }, 3000)
            }
        }

        // Header and footer share the same add action; only one of them is visible at a time.
        addNewHeaderLayout.setOnClickListener { view ->
            clearFocusAndHideKeyboard()
            zcFormFragmentHelper.setExitFormWithAlert(true)
            this.addSubFormRecord()
        }
        addNewFooterLayout.setOnClickListener { view ->
            clearFocusAndHideKeyboard()
            zcFormFragmentHelper.setExitFormWithAlert(true)
            this.addSubFormRecord()
        }

        val showMoreTextView = findViewById<ZCCustomTextView>(R.id.showMoreTextView)
        // Toggles how many rows the adapter shows, then relabels the control from the adapter's
        // new state.
        showMoreTextView.setOnClickListener(OnClickListener { v: View? ->
            val recyclerView = findViewById<RecyclerView>(R.id.recyclerView)
            val adapter = recyclerView.adapter as? SubFormFieldRecordsAdapter
            if (adapter != null) {
                adapter.toggleShowMore()
                updateShowMoreShowLessText(showMoreTextView, adapter.isShowMoreEnabled)
            }
        })
    }

    /**
     * Builds a tooltip popup above titleLayout, centred on it horizontally, and stores it in
     * BaseBottomSheetFragment's shared popup field. The context must be an Activity for the
     * inflater cast to succeed.
     */
    private fun showToolTip(titleLayout: View?) {
        println(" showToolTip from bottomsheet ")

        BaseBottomSheetFragment.toolTipPopUpWindow = PopupWindow(context)
        val desnity = resources.displayMetrics.density
        val location = IntArray(2)
        titleLayout!!.getLocationOnScreen(location)
        val inflater = (context as Activity).layoutInflater
        val inflatedView = inflater.inflate(R.layout.tooltip_message_with_arrowup_popup, null)
        val toolTipTextMessageTextView = inflatedView.findViewById<ZCCustomTextView>(R.id.toolTip_Text_message)
        toolTipTextMessageTextView.setText(baseSubFormField.getDescriptionMessage())
        toolTipTextMessageTextView.setTextColor(-0x1)
        BaseBottomSheetFragment.toolTipPopUpWindow!!.setBackgroundDrawable(
            ColorDrawable(
                Color.TRANSPARENT
            )
        )


        toolTipTextMessageTextView.setBackgroundDrawable(
            context.resources.getDrawable(R.drawable.tooltip_popup_newtheme)
        )

        val upArrowView = inflatedView.findViewById<CustomTooltipArrowView>(R.id.TooltipArrow_Up)
        val downArrowView = inflatedView.findViewById<CustomTooltipArrowView>(R.id.TooltipArrow_Down)
        downArrowView.setFillColorArrow(Color.parseColor("#616161"))
        downArrowView.setStrokeWidth(0.0)
        downArrowView.setDisableArrowShadowLayer(true)
        BaseBottomSheetFragment.toolTipPopUpWindow!!.setContentView(inflatedView)
        BaseBottomSheetFragment.toolTipPopUpWindow!!.setOutsideTouchable(true)
        toolTipTextMessageTextView.setElevation(3 * desnity)

        // Measuring with UNSPECIFIED specs gives the popup's wrap-content size before it is shown,
        // which the position maths needs.
        inflatedView.measure(0, 0)
        inflatedView.measuredHeight
        val xLocation = location[1]
        inflatedView.measure(
            View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED),
            View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED)
        )
        inflatedView.measure(
            View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED),
            View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED)
        )
        val popupWidth = inflatedView.measuredWidth
        val popupHeight = inflatedView.measuredHeight

        // Example: the title is at x=100, y=500 and is 300 wide, and the popup measures 200x80.
        // Then xPos = 100+150-100 = 150 and yPos = 500-80 = 420, so the popup's bottom edge meets
        // the title's top.
        val xPos = location[0] + titleLayout.width / 2 - popupWidth / 2
        val yPos = location[1] - popupHeight

        // The popup sits above its anchor, so only the down-pointing arrow is shown.
        upArrowView.setVisibility(GONE)
        downArrowView.setVisibility(VISIBLE)

        BaseBottomSheetFragment.toolTipPopUpWindow!!.setWidth(ViewGroup.LayoutParams.WRAP_CONTENT)
        BaseBottomSheetFragment.toolTipPopUpWindow!!.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT)
        val padding_text = (10 * desnity).toInt()
        val padding_text_vert = (5 * desnity).toInt()
        toolTipTextMessageTextView.setPadding(
            padding_text,
            padding_text_vert,
            padding_text,
            padding_text_vert
        )
        BaseBottomSheetFragment.toolTipPopUpWindow!!.showAtLocation(titleLayout, Gravity.NO_GRAVITY, xPos, yPos)
    }

    /**
     * Adds a row and opens it for entry. With a maximum of 10 rows and 10 existing entries, only
     * the alert is shown and no row is created.
     */
    private fun addSubFormRecord() {
        if (baseSubFormField.getSubFormEntriesSize() >= baseSubFormField.getMaximumRows()) {
            ZCBaseUtil.showAlertDialog(
                context,
                resources.getString(R.string.form_subform_maximumentries), ""
            )
            return
        }

        // The row is added to the model before the child form opens. The child form finds it by
        // the index passed in the intent extras.
        val record = baseSubFormField.addRowToSubform()
        val position = baseSubFormField.getSubFormEntryPositionByRecord(record)

        val intent = Intent(context, FormActivity::class.java)
        intent.putExtra("isSubFormEntry", true)
        intent.putExtra("subformRecordIndex", position)
        intent.putExtra("zc_SaveImage", zcFormFragmentHelper.isSaveImage())
        intent.putExtra("BaseSubformFieldID", baseSubFormField.getFormComponentId())
        zcFormFragmentHelper.addZCCompSessionId(intent)
        val onActivityResultHandler = zcFormFragmentHelper.getSubformOnActivityResultHandler()
        if (onActivityResultHandler != null) {
            // The callback reference routes the child form's result back to this layout.
            onActivityResultHandler.launchSubFormActivity(intent,  ::handleSubformOnActivityResult)
        }
    }

    /**
     * Same launch as adding a row, plus the edit flag, so the child form opens the existing entry
     * at this index instead of a new one.
     */
    private fun editSubformRecord(position: Int) {
        val intent = Intent(context, FormActivity::class.java)
        intent.putExtra("isSubFormEntry", true)
        intent.putExtra("isSubFormEditEntry", true)
        intent.putExtra("subformRecordIndex", position)
        intent.putExtra("zc_SaveImage", zcFormFragmentHelper.isSaveImage())
        intent.putExtra("BaseSubformFieldID", baseSubFormField.getFormComponentId())
        zcFormFragmentHelper.addZCCompSessionId(intent)
        val onActivityResultHandler = zcFormFragmentHelper.getSubformOnActivityResultHandler()
        if (onActivityResultHandler != null) {
            onActivityResultHandler.launchSubFormActivity(intent,  ::handleSubformOnActivityResult)
        }
    }

    /**
     * reBuildUI runs for every result code, but the list is updated only on RESULT_OK.
     */
    private fun handleSubformOnActivityResult(result: ActivityResult) {
        zcFormFragmentHelper.reBuildUI()
        val deletedEntry: Int
        val recyclerView = findViewById<RecyclerView>(R.id.recyclerView)
        val adapter = recyclerView.adapter as? SubFormFieldRecordsAdapter

        if (result.resultCode == Activity.RESULT_OK) {
            val data = result.data

            // A DeletedEntry of -1, or no data at all, means the child form deleted nothing.
            deletedEntry =  if (data != null) {
                data.getIntExtra("DeletedEntry", -1)
            } else {
                -1
            }


            // When a deletion is reported, it follows the same two routes as a swipe delete: it is
            // deferred to the on-delete-row action if one exists, and applied directly otherwise.
            if (deletedEntry != -1) {
                if (this.baseSubFormField.isOnDeleteRowExists()) {
                    fun executeSubformOnDeleteRow() {
                        if (adapter != null) {
                            adapter.notifyItemChanged(deletedEntry)
                        }
                    }
                    zcFormFragmentHelper.executeSubFormOnDeleteRow(
                        this.baseSubFormField,
                        deletedEntry,
                        ::executeSubformOnDeleteRow
                    )
                } else {
                    this.baseSubFormField.removeSubFormEntry(deletedEntry)
                    if (adapter != null) {
                        adapter.notifyItemRemoved(deletedEntry)
                    }
                }
            } else {
                // With no deletion, the child form may have changed any row, so the whole list is
                // rebound.
                if (adapter != null) {
                    adapter.notifyDataSetChanged()
                }
            }

            updateHeaderFooterVisibility()
        }
    }

    /**
     * Keeps exactly one add control visible: the header when there are no entries, and the footer
     * once there is at least one. It also resets the show-more label.
     */
    private fun updateHeaderFooterVisibility() {
        val headerLayout = findViewById<View>(R.id.addNewHeaderLayout)
        val footerLayout = findViewById<View>(R.id.footerLayout)

        val subformRecords = baseSubFormField.getSubFormEntries()
        val isEmpty = baseSubFormField.getSubFormEntriesSize() == 0

        if (isEmpty) {
            headerLayout.visibility = VISIBLE
            footerLayout.visibility = GONE
        } else {
            headerLayout.visibility = GONE
            footerLayout.visibility = VISIBLE
        }

        // Update show more
        val showMoreTextView = findViewById<ZCCustomTextView>(R.id.showMoreTextView)
        if (subformRecords != null) {
            // Above subformRecordLimit rows the control shows the collapsed label; for example, 8
            // rows gives "+3 more". At or below the limit its text is cleared.
            if (subformRecords.size > subformRecordLimit) {
                showMoreTextView.visibility = VISIBLE
                updateShowMoreShowLessText(showMoreTextView, false)
            } else {
                showMoreTextView.text = ""
            }
        }
    }

    /**
     * When expanded, the label reads show-less. When collapsed, it shows the count of rows past
     * the limit, which is entries size minus subformRecordLimit.
     */
    private fun updateShowMoreShowLessText(view: ZCCustomTextView, isShowMore: Boolean) {
        if (isShowMore) {
            view.text = resources.getString(R.string.show_less)
        } else {
            val hiddenCount = if (baseSubFormField.getSubFormEntries() != null)
                baseSubFormField.getSubFormEntries()!!.size - subformRecordLimit
            else
                null
            val moreText = resources.getString(R.string.ui_label_more)
            view.text = "+${hiddenCount} $moreText"
        }
    }


    /**
     * Builds a radial gradient whose centre lies above the left edge, at x 0 and y -0.5 relative
     * to the bounds. startColor fades into endColor over a 200px radius across the title
     * background.
     */
    private fun createLeftFadeGradientDrawable(startColor: Int, endColor: Int): GradientDrawable {
        val drawable = GradientDrawable()

        drawable.shape = GradientDrawable.RECTANGLE
        drawable.gradientType = GradientDrawable.RADIAL_GRADIENT
        drawable.gradientRadius = 200f
        drawable.colors = intArrayOf(startColor, endColor)

        drawable.setGradientCenter(0f, -0.5f)

        // Apply corner radius only on top-left and bottom-left
        val radius = FormUtilBase.dpToPxFloat(10f)

        // The corner radii are x,y pairs in the order top-left, top-right, bottom-right,
        // bottom-left, so only the left side is rounded.
        drawable.cornerRadii = floatArrayOf(
            radius, radius, // top-left
            0f, 0f,         // top-right
            0f, 0f,         // bottom-right
            radius,radius          // bottom-left
        )

        return drawable
    }


    /**
     * Builds a solid shape with only the right corners rounded, using the same pair order as
     * above.
     */
    private fun createRightRoundedSolidDrawable(solidColor: Int): GradientDrawable {
        val drawable = GradientDrawable()

        drawable.shape = GradientDrawable.RECTANGLE
        drawable.setColor(solidColor)

        val radius = FormUtilBase.dpToPxFloat(10f)

        drawable.cornerRadii = floatArrayOf(
            0f, 0f,       // top-left
            radius, radius, // top-right
            radius, radius, // bottom-right
            0f, 0f        // bottom-left
        )

        return drawable
    }

    override fun setFieldVisibility(visibility: Boolean) {
    }

    override fun setFieldEnable(isEnabled: Boolean) {
    }

    /**
     * Public entry point for callers that changed the entries outside this layout. It rebinds
     * every row and then recomputes the add controls and the show-more label.
     */
    fun refreshSubformRecords() {
        val recyclerView = findViewById<RecyclerView>(R.id.recyclerView)
        val adapter = recyclerView.adapter as? SubFormFieldRecordsAdapter
        if (adapter != null) {
            adapter.notifyDataSetChanged()
        }
        updateHeaderFooterVisibility()
    }

    data class UserItem(
        val name: String,
        val address: String,
        val imageUrl: String
    )

    companion object {
        /**
         * Number of rows treated as the collapsed view. It sets the threshold for showing the
         * toggle and is subtracted from the size to give the hidden-row count.
         */
        const val subformRecordLimit = 5
    }
}
