/*
 * Shows the rows of one subform field as a list and lets the user add, edit, reorder and delete
 * them, keeping the list, the empty-state layout, the secondary title and the toolbar menu in step
 * with the field's entries. onCreate reads the form and the field, hands the field to the view
 * model and builds the list. Adding or tapping a row opens FormActivity with request code 4, and
 * onActivityResult reloads the entries from the field when that screen returns RESULT_OK. A delete
 * passes through a confirmation dialog and then either removes the row at once or runs an
 * on-delete action or a formula through the view model, whose LiveData events lead to
 * updateUIAfterDelete. The isDeleteMode flag switches the adapter's delete icons, the toolbar done
 * button and the menu items together.
 */
package com.zoho.creator.ui.form.subform

import android.app.Activity
import android.content.DialogInterface
import android.content.Intent
import android.content.res.Configuration
import android.graphics.Color
import android.os.Bundle
import android.provider.Settings
import android.text.Html
import android.view.Menu
import android.view.View
import android.widget.FrameLayout
import android.widget.RelativeLayout
import androidx.appcompat.widget.Toolbar
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.ItemTouchHelper
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.zoho.creator.framework.model.components.ZCComponent
import com.zoho.creator.framework.model.components.form.ZCField
import com.zoho.creator.framework.model.components.form.ZCForm
import com.zoho.creator.framework.utils.JSONParserKt.replaceURLForCreatorImage
import com.zoho.creator.ui.base.FontIconDrawable
import com.zoho.creator.ui.base.ZCBaseUtil
import com.zoho.creator.ui.base.ZCCustomTextStyle
import com.zoho.creator.ui.base.ZCCustomTextView
import com.zoho.creator.ui.base.asyncProperties
import com.zoho.creator.ui.base.common.ResourceStatus
import com.zoho.creator.ui.base.ZCBaseUtilKt.getColorOnAppThemeColor
import com.zoho.creator.ui.base.ZCBaseUtilKt.getThemeColorForMenuIcon
import com.zoho.creator.ui.base.ZCBaseUtilKt.getZCScreenTrackingID
import com.zoho.creator.ui.base.theme.ui.ZCTheme
import com.zoho.creator.ui.base.util.EdgeToEdgeUtil
import com.zoho.creator.ui.form.FormActivity
import com.zoho.creator.ui.form.ItemTouchHelperAdapter
import com.zoho.creator.ui.form.ItemTouchHelperCallBack
import com.zoho.creator.ui.form.R
import com.zoho.creator.ui.form.base.android.FormSubScreenContainerActivity
import com.zoho.creator.ui.form.base.zcmodelsession.model.FormUIModelHolder
import com.zoho.creator.ui.form.subform.model.SubformRecordListingViewModel
import com.zoho.creator.ui.form.subform.util.SubFormUtil
import java.util.Locale

/**
 * The field is held twice, in baseSubFormField and in the view model's baseSubformField. Both are
 * set to the same object in initialiseUI, and some methods read one copy while others read the
 * other.
 */
class SUBFormRecordListingActivity : FormSubScreenContainerActivity() {
    private lateinit var viewModel: SubformRecordListingViewModel
    private var loadedForm: ZCForm? = null
    private var zcComponent: ZCComponent? = null
    /**
     * Stays null only when nothing was stored for the form, and in that case onCreate closes the
     * screen before any other method here uses it.
     */
    private var baseSubFormField: ZCField? = null
    private var subformRecordsRecyclerView: RecyclerView? = null
    /**
     * Stays null while the field has no entries, because buildRecordsListUI creates it only when
     * there is at least one row. onActivityResult then builds it when the first row comes back
     * from the editor.
     */
    private var subFormRecordsListAdapter: SubFormRecordsListAdapter? = null

    /**
     * Read from the system font-scale setting in onCreate, falling back to 1.0f when the setting
     * is absent.
     */
    private var activityFontScale = 0F
    /**
     * Changed only by enableDisableDeleteOptions. onPrepareOptionsMenu and both toolbar button
     * listeners read it to decide what to show and what a tap does.
     */
    private var isDeleteMode = false
    /**
     * Taken from the field's isDisabled in initialiseUI.
     */
    private var isBaseSubformFieldDisabled = false

    companion object {
        /**
         * Because it lives in the companion object, one value is shared by every instance of this
         * screen and by any code that reads it.
         */
        var subFormRecordListingStateModified = false
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // This is read before the splash check, so it is set even on the path where onCreate
        // returns early.
        activityFontScale = Settings.System.getFloat(contentResolver, Settings.System.FONT_SCALE, 1.0f);
        // When this returns true, onCreate stops before setContentView, so no layout, view model
        // or field is set up on that path.
        if (ZCBaseUtil.startAppFromSplashIfAppKilled(this)) return
        // The theme is applied before setContentView so that the inflated layout is styled with
        // it.
        ZCBaseUtil.setTheme(getZCApplication()?.themeColor ?: 1, this)
        setContentView(
            EdgeToEdgeUtil.wrapContentViewInZCScreenContainer(
                this,
                R.layout.activity_sub_form_record_listing_layout
            )
        )
        // ViewModelProvider scoped to this activity returns the same view model after a
        // configuration change, so subFormRecords and baseSubformField survive rotation.
        viewModel =
            ViewModelProvider(this).get(SubformRecordListingViewModel::class.java)

        // The lookup below uses loadedForm!!, so getZCForm must return a form here or onCreate
        // throws.
        loadedForm = getZCForm()

        zcComponent = getZCComponent()

        // The field is looked up by a key built from the form's link name, so the screen that
        // opens this one must have stored it under the same key. If nothing is stored, the
        // field is null and the check below closes the screen.
        baseSubFormField =
            ZCBaseUtil.getUserObject("BASESUBFORMFIELD" + loadedForm!!.componentLinkName)
                    as ZCField?

        // finish() does not stop onCreate, so onCreate returns here before configureToolbar and
        // initialiseUI can run with a null field.
        if (baseSubFormField == null) {
            // RESULT_CANCELED here differs from the RESULT_OK that onBackPressed always sets, so
            // the caller can tell this early exit apart from a normal close.
            setResult(Activity.RESULT_CANCELED)
            finish()
            return
        }
        configureToolbar()
        initialiseUI()
    }

    private fun configureToolbar() {
        val actionBarToolbar = findViewById<View>(R.id.toolBar) as Toolbar
        setSupportActionBar(actionBarToolbar)
        ZCBaseUtil.setTitleBarFromTheme(
            this,
            actionBarToolbar,
            3, ""
        )
        // This also hides the done button at start, because delete mode is off when the screen
        // opens.
        setListenerForToolbarButtons(actionBarToolbar)

        val actionBarToolTitle =
            findViewById<View>(R.id.actionBarTitle) as ZCCustomTextView
        actionBarToolTitle.setTextStyle(ZCCustomTextStyle.SEMI_BOLD)
        if (baseSubFormField != null) {
            actionBarToolTitle.text = baseSubFormField?.displayName
        }

        val actionBarSecondaryTitleTextView =
            findViewById<ZCCustomTextView>(R.id.actionBarSecondaryTitleView)
        actionBarSecondaryTitleTextView.setTextColor(getColorOnAppThemeColor(this))

        // The secondary title is refreshed again after every add, edit and delete, so it reflects
        // the current entry count of the field.
        SubFormUtil.updateSubFormSecondaryTitle(baseSubFormField!!, this)
    }

    private fun initialiseUI() {
        // The icon and text of the empty-state add button both take the theme color.
        findViewById<ZCCustomTextView>(R.id.addNewIcon).setTextColor(
            ZCBaseUtil.getThemeColor(this)
        )
        findViewById<ZCCustomTextView>(R.id.addNewTextView).setTextColor(
            ZCBaseUtil.getThemeColor(this)
        )

        // The observers use this activity as lifecycle owner, so delete and formula events reach
        // them only while the screen is at least started.
        registerObservers()

        if (baseSubFormField != null) {
            // showHideNoRecordsScreen reads the view model's field, so this assignment must come
            // first or the empty-state check does nothing.
            viewModel.baseSubformField = baseSubFormField!!
            isBaseSubformFieldDisabled = baseSubFormField!!.isDisabled()
            showHideNoRecordsScreen()

            SubFormUtil.updateSubFormSecondaryTitle(baseSubFormField!!, this)

            // Passing false means no row is marked for the background animation on first display.
            buildRecordsListUI(baseSubFormField!!, false)

            val addNewSubformRecord = findViewById<View>(R.id.addNewSubformRecord)
            // This is the add button inside the empty-state layout, and it follows the same path
            // as the toolbar add item.
            addNewSubformRecord.setOnClickListener {
                addSubFormRecord()
            }
        }
    }

    /**
     * Builds the adapter, layout manager, drag helper and row listener only when the field has at
     * least one entry; otherwise the list stays unset. The index is used only when the flag is
     * true. For example, onActivityResult passing true and 2 makes the adapter mark row 2 for its
     * background animation.
     */
    private fun buildRecordsListUI(
        baseSubFormField: ZCField,
        isSubmitAfterScanEnabledForSubform: Boolean = false,
        subformRecordIndexForBackgroundAnimation: Int = -1
    ) {
        if (baseSubFormField.subFormEntriesSize > 0) {
            viewModel.subFormRecords = baseSubFormField.getSubFormEntries()

            val subFormRecords = viewModel.subFormRecords
            if (subFormRecords != null) {
                subFormRecordsListAdapter = SubFormRecordsListAdapter(
                    this@SUBFormRecordListingActivity,
                    baseSubFormField,
                    subFormRecords
                )

                if(isSubmitAfterScanEnabledForSubform) {
                    subFormRecordsListAdapter!!.setAnimationRequiredStatusForRecord(
                        subformRecordIndexForBackgroundAnimation
                    )
                }

                // The view is kept in a field so that enableDisableDeleteOptions can reach the
                // adapter. It stays null if the field had no rows when the list was last built.
                val recordsRecyclerView = findViewById<RecyclerView>(R.id.recordsRecyclerView)
                subformRecordsRecyclerView = recordsRecyclerView

                recordsRecyclerView.setLayoutManager(
                    LinearLayoutManager(
                        this@SUBFormRecordListingActivity
                    )
                )
                recordsRecyclerView.setAdapter(subFormRecordsListAdapter)

                // The adapter must implement ItemTouchHelperAdapter for this cast to succeed. The
                // callback drives the drag gestures that end in onItemMove below.
                val callBack =
                    ItemTouchHelperCallBack(subFormRecordsListAdapter!! as ItemTouchHelperAdapter)
                val itemTouchHelper = ItemTouchHelper(callBack)
                itemTouchHelper.attachToRecyclerView(recordsRecyclerView)
                subFormRecordsListAdapter!!.onItemTouchListener = (object :
                    SubFormRecordsListAdapter.OnItemTouchListener {
                    // Positions here are indexes into the field's entries, because the adapter was
                    // built on the same entry list.
                    override fun onItemClick(position: Int, view: View) {

                        val subFormRecords = viewModel.subFormRecords
                        if(subFormRecords != null) {
                            // The row's error flag is cleared before the editor opens, so it is
                            // already off when the list is redrawn after the editor returns.
                            if(subFormRecords[position].isRecordError) {
                                subFormRecords[position].isRecordError = false
                            }
                        }

                        val editSubFormEntryIntent = Intent(
                            this@SUBFormRecordListingActivity,
                            FormActivity::class.java
                        )
                        editSubFormEntryIntent.putExtra("isSubFormEntry", true)
                        // This extra marks the row as an existing one; addSubFormRecord sends only
                        // isSubFormEntry, which marks a new row.
                        editSubFormEntryIntent.putExtra("isSubFormEditEntry", true)
                        editSubFormEntryIntent.putExtra("subformRecordIndex", position)
                        // The save-image flag is passed on from this screen's own intent,
                        // defaulting to false when that intent lacks it.
                        editSubFormEntryIntent.putExtra(
                            "zc_SaveImage",
                            this@SUBFormRecordListingActivity.intent.getBooleanExtra("zc_SaveImage", false)
                        )
                        editSubFormEntryIntent.putExtra(
                            "ZC_SCREEN_TRACKING_ID",
                            getZCScreenTrackingID(this@SUBFormRecordListingActivity, null)
                        );

                        addZCCompSessionId(editSubFormEntryIntent)
                        // Request code 4 is the one onActivityResult handles, so edited rows and
                        // new rows share one refresh path.
                        startActivityForResult(editSubFormEntryIntent, 4)
                    }

                    override fun onItemMove(fromPosition: Int, toPosition: Int) {
                        // The view is moved first and the field's entries are then swapped, so the
                        // stored order follows the drag. For example, dragging row 0 onto row 1
                        // swaps entries 0 and 1.
                        subFormRecordsListAdapter!!.notifyItemMoved(fromPosition, toPosition)
                        baseSubFormField.swapSubFormEntries(fromPosition, toPosition)
                    }

                    override fun onStartDrag(viewHolder: RecyclerView.ViewHolder) {
                        if (viewHolder != null) {
                            itemTouchHelper.startDrag(viewHolder)
                        }
                    }

                    // The delete icon is a per-row control of the adapter, which shows it while
                    // isDeleteOptionEnabled is true.
                    override fun onDeleteIconClick(position: Int) {
                        deleteAction(baseSubFormField, position)
                    }
                })
            }
        }
    }

    private fun addSubFormRecord() {
        if (baseSubFormField != null) {
            // For example, with maximumRows 5 and 5 entries, only the alert is shown and no row is
            // added.
            if (baseSubFormField!!.subFormEntriesSize >= baseSubFormField!!.maximumRows) {
                ZCBaseUtil.showAlertDialog(
                    this,
                    resources.getString(R.string.form_subform_maximumentries),
                    ""
                )
            } else {
                val intent = Intent(this, FormActivity::class.java)
                // The row is added to the field before the editor opens, and its position is
                // looked up from the record so that the editor gets the index where it actually
                // landed.
                val subFormRecord = baseSubFormField!!.addRowToSubform()
                val subFormRecordPosition =
                    baseSubFormField!!.getSubFormEntryPositionByRecord(subFormRecord)
                intent.putExtra("isSubFormEntry", true)
                intent.putExtra("subformRecordIndex", subFormRecordPosition)
                intent.putExtra("zc_SaveImage", this.intent.getBooleanExtra("zc_SaveImage", false))
                intent.putExtra(
                    "ZC_SCREEN_TRACKING_ID",
                    getZCScreenTrackingID(this, null)
                );
                addZCCompSessionId(intent)
                startActivityForResult(intent, 4)
            }
        }
    }

    private fun registerObservers() {
        // Delete events come from executeOnDeleteRowAction. On SUCCESS the list is refreshed and
        // the returned messages are shown before the loader is dismissed. On ERROR the list is
        // refreshed too, as the row may already be removed when the formula run fails.
        viewModel.getDeleteActionEvent().observe(this,
            Observer {
                // The progress bar id comes from the asyncProperties built in deleteAction, so
                // LOADING shows and the later states dismiss that same view.
                when (it.status) {
                    ResourceStatus.LOADING -> {
                        ZCBaseUtil.showProgressBar(
                            this,
                            findViewById(it.asyncProperties.progressbarId)
                        )
                    }

                    ResourceStatus.SUCCESS -> {
                        handleDeleteActionResponse()
                        ZCBaseUtil.dismissProgressBar(findViewById(it.asyncProperties.progressbarId))
                    }

                    ResourceStatus.ERROR -> {
                        updateUIAfterDelete()
                        ZCBaseUtil.dismissProgressBar(findViewById(it.asyncProperties.progressbarId))
                    }
                }
            })

        // Formula events come from executeSubformFormula after a row was already removed locally,
        // so SUCCESS and ERROR only have to redraw the list.
        viewModel.getFormulaActionEvent().observe(this,
            Observer {
                when (it.status) {
                    ResourceStatus.LOADING -> {
                        ZCBaseUtil.showProgressBar(
                            this,
                            findViewById(it.asyncProperties.progressbarId)
                        )
                    }

                    ResourceStatus.SUCCESS -> {
                        updateUIAfterDelete()
                        ZCBaseUtil.dismissProgressBar(findViewById(it.asyncProperties.progressbarId))
                    }

                    ResourceStatus.ERROR -> {
                        updateUIAfterDelete()
                        ZCBaseUtil.dismissProgressBar(findViewById(it.asyncProperties.progressbarId))
                    }
                }
            })
    }

    private fun enableDisableDeleteOptions() {

        // Both branches make the same steps in reverse: they switch the adapter's delete icons and
        // rebind every row, show or hide the done button, flip the flag, and invalidate the menu
        // so that onPrepareOptionsMenu runs again.
        if(isDeleteMode) {
            if (subformRecordsRecyclerView != null) {
                // The cast assumes the adapter set by buildRecordsListUI; the null check on the
                // view covers a list that was never built.
                val adapter = subformRecordsRecyclerView!!.adapter as SubFormRecordsListAdapter
                adapter.isDeleteOptionEnabled = false
                adapter.notifyDataSetChanged()
            }

            val toolbar = findViewById<View>(R.id.toolBar) as Toolbar
            val doneActionLayout =
                toolbar.findViewById<RelativeLayout>(R.id.doneActionLayout)
            doneActionLayout.visibility = View.GONE

            isDeleteMode = false
            invalidateOptionsMenu()
        } else {
            if (subformRecordsRecyclerView != null) {
                val adapter = subformRecordsRecyclerView!!.adapter as SubFormRecordsListAdapter
                adapter.isDeleteOptionEnabled = true
                adapter.notifyDataSetChanged()
            }

            val toolbar = findViewById<View>(R.id.toolBar) as Toolbar
            val doneActionLayout =
                toolbar.findViewById<RelativeLayout>(R.id.doneActionLayout)
            doneActionLayout.visibility = View.VISIBLE

            isDeleteMode = true
            invalidateOptionsMenu()
        }
    }

    override fun onCreateOptionsMenu(menu: Menu): Boolean {
        val menuInflater = menuInflater
        menuInflater.inflate(R.menu.add_and_delete_menu, menu)
        val themeColor = ZCTheme.getMenuIconColor(this)
        // A theme string such as "#FF0000" is parsed directly; any value without a leading "#"
        // falls back to the app's menu icon color.
        val colorToUse = if (themeColor.startsWith("#")) {
            Color.parseColor(themeColor)
        } else {
            getThemeColorForMenuIcon(this)
        }

        var item = menu.findItem(R.id.action_add_record)

        // Both icons are drawn as font glyphs in the same color, so they match the toolbar theme.
        var drawable = FontIconDrawable(
            this,
            getString(R.string.icon_add),
            17,
            colorToUse
        )

        item.setIcon(drawable)
        item.setOnMenuItemClickListener {
            addSubFormRecord()
            // Returning true marks the click as handled, so no other menu handling runs for it.
            return@setOnMenuItemClickListener true
        }
        item = menu.findItem(R.id.action_delete_choices)

        drawable = FontIconDrawable(
            this,
            getString(R.string.icon_delete),
            17,
            colorToUse
        )

        item.setIcon(drawable)
        item.setOnMenuItemClickListener {
            enableDisableDeleteOptions()
            return@setOnMenuItemClickListener true
        }

        return true
    }

    override fun onPrepareOptionsMenu(menu: Menu): Boolean {
        val addItem = menu.findItem(R.id.action_add_record)
        val deleteItem = menu.findItem(R.id.action_delete_choices)
        // In delete mode both items are hidden, leaving only the done button. Otherwise
        // SubFormUtil decides per field, and this check runs again after every
        // invalidateOptionsMenu, for example after a row is added.
        if (isDeleteMode) {
            addItem.setVisible(false)
            deleteItem.setVisible(false)
        } else {
            deleteItem.setVisible(SubFormUtil.isDeleteRowIconVisibilityAllowed(baseSubFormField))
            addItem.setVisible(SubFormUtil.isAddRowIconVisibilityAllowed(baseSubFormField))
        }
        return super.onPrepareOptionsMenu(menu)
    }

    override fun onBackPressed() {
        // Leaving by back, or by the toolbar back button outside delete mode, always reports
        // RESULT_OK.
        setResult(Activity.RESULT_OK)
        finish()
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Only a RESULT_OK from the editor with request code 4 refreshes the list; any other
        // result leaves it as it is.
        if (requestCode == 4) {
            if (resultCode == Activity.RESULT_OK) {
                var isSubmitAfterScanForSubform = false
                var subformRecordPositionForBackgroundAnimation = -1
                // The extras default to false and -1, so a result without them animates no row.
                if (data != null) {
                    isSubmitAfterScanForSubform =
                        data.getBooleanExtra(
                            "IS_SUBMIT_AFTER_SCAN_FOR_SUBFORM",
                            false
                        )
                    subformRecordPositionForBackgroundAnimation =
                        data.getIntExtra("SUBMIT_AFTER_SCAN_SUBFORMRECORD_POSITION", -1)
                }

                val baseSubformField = viewModel.baseSubformField
                if (baseSubformField != null) {
                    viewModel.subFormRecords = baseSubformField.getSubFormEntries()
                    val subFormRecords = viewModel.subFormRecords
                    if (subFormRecords != null) {
                        if (subFormRecords.size > 0) {
                            // An adapter that is still null means the field was empty when the
                            // list was last built, so the list is built now. For example, the
                            // first row added to an empty field arrives here with one entry and no
                            // adapter.
                            if (subFormRecordsListAdapter == null) {
                                buildRecordsListUI(
                                    baseSubformField,
                                    isSubmitAfterScanForSubform,
                                    subformRecordPositionForBackgroundAnimation
                                )
                            } else {
                                if(isSubmitAfterScanForSubform) {
                                    subFormRecordsListAdapter?.setAnimationRequiredStatusForRecord(
                                        subformRecordPositionForBackgroundAnimation
                                    )
                                }
                                subFormRecordsListAdapter?.notifyDataSetChanged()
                            }
                        }

                        // This runs even when no entries remain, so the empty-state layout, title
                        // and menu are refreshed in every RESULT_OK case.
                        showHideNoRecordsScreen()
                        SubFormUtil.updateSubFormSecondaryTitle(baseSubformField, this)

                        invalidateOptionsMenu()
                    }
                }
            }
        }
    }

    override fun onResume() {
        super.onResume()
    }

    override fun onConfigurationChanged(newConfig: Configuration) {
        super.onConfigurationChanged(newConfig)
    }

    /**
     * Does nothing for a null toolbar. The back button first leaves delete mode if it is on, and
     * only otherwise closes the screen. The done button is hidden here and is shown only by
     * enableDisableDeleteOptions, and it acts only in delete mode.
     */
    fun setListenerForToolbarButtons(mToolbar: Toolbar?) {
        if (mToolbar != null) {
            val backCancelActionLayout =
                mToolbar.findViewById<View>(R.id.backCancelActionLayout) as RelativeLayout
            backCancelActionLayout.setOnClickListener(View.OnClickListener {
                if(isDeleteMode) {
                    enableDisableDeleteOptions()
                } else {
                    onBackPressed()
                }
            })

            val doneActionLayout =
                mToolbar.findViewById<View>(R.id.doneActionLayout) as RelativeLayout
            val doneActionTextView =
                mToolbar.findViewById<View>(R.id.doneActionTextView) as ZCCustomTextView

            doneActionLayout.visibility = View.GONE
            doneActionLayout.setOnClickListener(View.OnClickListener {
                if(isDeleteMode) {
                    enableDisableDeleteOptions()
                }
            })
        }
    }

    /**
     * Asks for confirmation, then takes one of three paths. With an on-delete action, the view
     * model runs it. With a formula on user input, the row is removed and the view model runs the
     * formula. Otherwise the row is removed and the list is redrawn at once.
     */
    private fun deleteAction(
        baseSubFormField: ZCField,
        position: Int
    ) {
        val buildAlertDialog = ZCBaseUtil.showAlertDialogWithPositiveAndNegativeButtons(
            this,
            "",
            resources.getString(R.string.form_subform_deleteconformation),
            resources.getString(R.string.ui_label_delete)
        )
        // A touch outside the dialog does not close it, so the user must choose a button.
        buildAlertDialog.setCanceledOnTouchOutside(false)
        val yesDialogButton =
            ZCBaseUtil.getAlertDialogButton(buildAlertDialog, DialogInterface.BUTTON_POSITIVE)
        yesDialogButton.setOnClickListener { v ->
            if (baseSubFormField.isOnDeleteRowExists) {
                // This branch does not remove the row; it only records the position on the field
                // before the view model runs the on-delete action.
                baseSubFormField.setSubFormEntryPosition(position)
                val properties = viewModel.asyncProperties {
                    progressbarId = R.id.relativelayout_progressbar
                    loaderType = ZCBaseUtil.ACTION_LOADER
                    loaderText = resources.getString(R.string.ui_label_loading) + "..."
                }
                // The loader type and text are also set globally through ZCBaseUtil, besides being
                // set in the properties passed to the view model.
                ZCBaseUtil.setLoaderType(ZCBaseUtil.ACTION_LOADER)
                ZCBaseUtil.setLoaderText(resources.getString(R.string.ui_label_loading) + "...")
                viewModel.executeOnDeleteRowAction(properties)
            } else {
                if (baseSubFormField.isHasOnUserInputForFormula) {
                    // The row is removed locally before the formula runs, and the position is then
                    // recorded for the formula; the formula observer only redraws the list.
                    baseSubFormField.removeSubFormEntry(position)
                    baseSubFormField.setSubFormEntryPosition(position)
                    viewModel.executeSubformFormula(
                        viewModel.asyncProperties {
                            progressbarId = R.id.relativelayout_progressbar
                            loaderType = ZCBaseUtil.ACTION_LOADER
                            loaderText = resources.getString(R.string.ui_label_loading) + "..."
                        }
                    )
                } else {
                    baseSubFormField.removeSubFormEntry(position)
                    // This path needs no view model, so the list is redrawn right after the
                    // removal.
                    updateUIAfterDelete()
                }
            }
            // The confirmation dialog closes right after the chosen path starts, without waiting
            // for any async result.
            buildAlertDialog.dismiss()
        }
    }

    private fun openUrl(currentForm: ZCForm) {
        // Passes the subform's open-url settings and url list to the shared opener.
        // handleDeleteActionResponse decides when it runs.
        ZCBaseUtil.openUrl(
            currentForm.openUrl, this, null, currentForm.openUrlWindowType, currentForm.openUrlIframeName, 28,
            false,
            null,
            false,
            null,
            currentForm.openUrlList,
            false
        )
    }

    /**
     * Redraws the list, then shows each alert message of the subform in its own dialog: HTML
     * messages in a web view, and plain text converted from HTML. Only the OK button of the first
     * alert opens the URL. If there were no alerts, the error dialog's OK opens it. If there is
     * neither an alert nor an error, the URL opens at once. For example, two alerts and an error
     * give three dialogs, and only the first alert's OK opens the URL.
     */
    private fun handleDeleteActionResponse() {
        val baseSubformField: ZCField? = viewModel.baseSubformField
        if (baseSubformField != null) {
            updateUIAfterDelete()

            val subForm = baseSubformField.subForm
            if (subForm != null)  {
                val errorMessage = subForm.errorMessage
                var isAlertMessageLastMessage = false
                val alertMessages = subForm.alertMessages
                val messagesCount = alertMessages.size
                for (i in 0 until messagesCount) {
                    var alertMessage = alertMessages[i]
                    if (ZCBaseUtil.isHTMLString(alertMessage)) {
                        val modifiedLogTextWithReplacedImageSrc =
                            replaceURLForCreatorImage(alertMessage)
                        val messageText = ZCBaseUtil.setImageSizeForImageTag(
                            modifiedLogTextWithReplacedImageSrc
                        )
                        // Spaces are removed and the text lowercased, so a tag written
                        // "ZC_MobileViewport = true" still matches the check below.
                        val lowerCaseString =
                            Regex(" ").replace(messageText.lowercase(Locale.getDefault()), "")
                        val webViewToUse = ZCBaseUtil.getWebviewForDialog(
                            this,
                            messageText,
                            null,
                            lowerCaseString.contains("zc_mobileviewport=true")
                        )
                        val alertDialog = ZCBaseUtil.getCustomViewDialogWithOneButton(
                            this,
                            webViewToUse,
                            ""
                        )
                        alertDialog.setCanceledOnTouchOutside(false)
                        val okButton = alertDialog.getButton(DialogInterface.BUTTON_POSITIVE)
                        // The loop index is captured so that only the first message's OK button
                        // opens the URL.
                        val currentLooperCount = i
                        okButton.setOnClickListener(View.OnClickListener {
                            if (currentLooperCount == 0) {
                                openUrl(subForm)
                            }
                            alertDialog.dismiss()
                        })
                        // Messages that contain an image get a fixed height of 350 dp, and others
                        // wrap their content.
                        if (lowerCaseString.contains("<img")) {
                            val layoutParams =
                                FrameLayout.LayoutParams(
                                    FrameLayout.LayoutParams.MATCH_PARENT,
                                    ZCBaseUtil.dp2px(350, this)
                                )
                            webViewToUse.setLayoutParams(layoutParams)
                        } else {
                            val layoutParams = FrameLayout.LayoutParams(
                                FrameLayout.LayoutParams.MATCH_PARENT,
                                FrameLayout.LayoutParams.WRAP_CONTENT
                            )
                            webViewToUse.setLayoutParams(layoutParams)
                        }
                    } else {
                        try {
                            // Newlines become <br/> before parsing, because Html.fromHtml treats
                            // raw line breaks as plain whitespace.
                            alertMessage = alertMessage.replace("\n", "<br/>")
                            alertMessage = Html.fromHtml(alertMessage).toString()
                        } catch (e: Exception) {
                            // keep the message as far as it was converted
                        }
                        val buildAlertDialog = ZCBaseUtil.showAlertDialogWithOneButton(
                            this,
                            alertMessage,
                            ""
                        )
                        val okBuilder = buildAlertDialog.getButton(DialogInterface.BUTTON_POSITIVE)
                        val currentLooperCount = i
                        okBuilder.setOnClickListener {
                            if (currentLooperCount == 0) {
                                openUrl(subForm)
                            }
                            buildAlertDialog.dismiss()
                        }
                    }
                    // Once any alert has been shown, the error dialog and the direct call below do
                    // not open the URL.
                    isAlertMessageLastMessage = true
                }
                // The alert list and the error message are cleared after being shown, so the next
                // response does not show them again.
                subForm.clearAlertMessagesList()
                if (errorMessage != null) {
                    val buildAlertDialog =
                        ZCBaseUtil.showAlertDialog(
                            this,
                            errorMessage,
                            "",
                            true
                        )
                    subForm.setErrorMessage(null)
                    if (!isAlertMessageLastMessage) {
                        val errorDialogOkBuilder =
                            buildAlertDialog.getButton(DialogInterface.BUTTON_POSITIVE)
                        errorDialogOkBuilder.setOnClickListener {
                            openUrl(subForm)
                            buildAlertDialog.dismiss()
                        }
                        isAlertMessageLastMessage = true
                    }
                }
                if (!isAlertMessageLastMessage) {
                    openUrl(subForm)
                }
            }
        }
    }

    /**
     * All delete paths and both observers end here. It reloads the entries from the field, rebinds
     * the adapter if there is one, updates the empty-state layout and the title, and toggles
     * delete mode once no rows remain.
     */
    private fun updateUIAfterDelete() {
        if (baseSubFormField != null) {
            viewModel.subFormRecords = baseSubFormField!!.getSubFormEntries()

            if (subFormRecordsListAdapter != null) {
                subFormRecordsListAdapter!!.notifyDataSetChanged()
            }
            showHideNoRecordsScreen()

            SubFormUtil.updateSubFormSecondaryTitle(baseSubFormField!!, this)

            // enableDisableDeleteOptions flips the mode, so when delete mode was on it turns off
            // here with the last row, which brings the add and delete menu items back.
            if (baseSubFormField!!.subFormEntriesSize
                == 0
            ) {
                enableDisableDeleteOptions()
            }
        }
    }

    private fun showHideNoRecordsScreen() {
        // This does nothing until initialiseUI has set the view model's field.
        val baseSubformField: ZCField? = viewModel.baseSubformField
        if (baseSubformField != null) {
            val noRecordsLayout = findViewById<View>(R.id.noRecordsAddNewLayout)
            val recordsContainerLayout = findViewById<View>(R.id.recordsContainer)

            // For example, with zero entries the list container is hidden and the empty layout is
            // shown, with its add button visible only when SubFormUtil allows adding rows for this
            // field.
            if (baseSubformField.subFormEntriesSize == 0) {
                noRecordsLayout.visibility = View.VISIBLE
                recordsContainerLayout.visibility = View.GONE

                val noRecordsAddNewLayoutAddIcon = findViewById<View>(R.id.addNewSubformRecord)

                if (SubFormUtil.isAddRowIconVisibilityAllowed(baseSubformField) ==
                    true) {
                    noRecordsAddNewLayoutAddIcon.visibility = View.VISIBLE
                } else {
                    noRecordsAddNewLayoutAddIcon.visibility = View.GONE
                }
            } else {
                noRecordsLayout.visibility = View.GONE
                recordsContainerLayout.visibility = View.VISIBLE
            }
        }
    }

    override fun onFormObjectAvailableFromIntent(uiModelHolder: FormUIModelHolder?) {
        TODO("Not yet implemented")
    }

    override fun onToggleOfflineAndOnlineMode(
        isOfflineMode: Boolean,
        isNetworkAvailable: Boolean
    ) {
    }
}
