/*
 * Builds and drives the collapsible card views that show subform entries inside a form screen.
 * getSubFormEntrieLayout inflates one card and wires up its rearrange handle, its delete
 * confirmation and its tap handler. Tapping a collapsed card collapses every other expanded card,
 * builds field views for its entry and animates it open. Tapping an expanded card writes a
 * one-line summary through setRecordValue and animates it shut. Each card is matched to its record
 * by its child index in the containerSubformEntries layout, so the order of the views and the
 * field's entry list must stay aligned. The visibility helpers at the end decide whether the add
 * and delete icons may show.
 */
package com.zoho.creator.ui.form.subform.util

import android.graphics.Bitmap
import android.graphics.Point
import android.os.Handler
import android.text.Html
import android.view.Display
import android.view.View
import android.view.animation.Animation
import android.view.animation.Transformation
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import androidx.appcompat.app.AlertDialog
import com.zoho.creator.framework.model.components.form.ZCField
import com.zoho.creator.framework.model.components.form.ZCFieldType
import com.zoho.creator.framework.model.components.form.recordValue.FileRecordValue
import com.zoho.creator.framework.model.components.form.recordValue.MultiFileRecordValue
import com.zoho.creator.framework.model.components.form.recordValue.ZCRecordValueNew
import com.zoho.creator.framework.model.components.form.recordValue.choice.MultiChoiceRecordValue
import com.zoho.creator.framework.model.components.form.recordValue.choice.SingleChoiceRecordValue
import com.zoho.creator.framework.model.components.form.recordValueModels.ZCRecordForm
import com.zoho.creator.framework.utils.NumberFormattingUtil
import com.zoho.creator.ui.base.ZCBaseActivity
import com.zoho.creator.ui.base.ZCBaseUtil
import com.zoho.creator.ui.base.ZCCustomTextView
import com.zoho.creator.ui.form.FormFragment
import com.zoho.creator.ui.form.MandatoryCheckUtil
import com.zoho.creator.ui.form.R
import com.zoho.creator.ui.form.ZCFieldlLayoutAndroid
import com.zoho.creator.ui.form.ZCFormMethodsInterface

/**
 * Holds no state of its own: everything it reads or changes lives in the views passed in, the
 * FormFragment, or the ZCField's subform entries.
 */
object SubFormUtil {

   /**
    * Returns a new card that is not yet attached anywhere, so the caller must add it to
    * containerSubformEntries. The delete and tap listeners wired here find their entry by the
    * card's position in that container at the moment of the click, not at creation time.
    */
   fun getSubFormEntrieLayout(baseSubFormField: ZCField, layoutType : Int,formFragment: FormFragment):LinearLayout{
       // Inflating with a null root means the XML root's layout params are not applied until the
       // card is added to a parent.
       val subFormEntrieLayout = formFragment.activity!!.layoutInflater.inflate(R.layout.subform_entry_layout, null) as LinearLayout
       val fragmentView = formFragment.getFragmentView()!!
       val containerSubformEntriesLinearLayout = fragmentView.findViewById<LinearLayout>(R.id.containerSubformEntries)

       var recordLayoutLinearLayoutElevation = subFormEntrieLayout.findViewById<LinearLayout>(R.id.subformEntryContainer)

       // setElevation takes pixels, so the shadow depth does not scale with screen density.
       recordLayoutLinearLayoutElevation!!.setElevation(5f)

       // Only layout type 1 gets extra bottom padding on the fields area; every other type keeps
       // the padding from the XML.
       when (layoutType) {
           1 -> {
               // Display density is used to turn dp into pixels with rounding, e.g. 15 dp at
               // density 3.0 gives (45 + 0.5).toInt() = 45 px.
               val scale = formFragment.context!!.resources.displayMetrics.density

               val linLayout = subFormEntrieLayout.findViewById<LinearLayout>(R.id.subFormFieldsLinearLayout)
               linLayout!!.setPadding(0, 0, 0, (15 * scale + 0.5f).toInt())
           }
       }

       // With custom sorting on, the padding is removed from the summary row, and
       // configureSubformRearrangeOption below shows the rearrange handle.
       if(baseSubFormField.isCustomSortingEnabled){
           val recordLayoutContainer = subFormEntrieLayout.findViewById<View>(R.id.recordLayoutContainer)
           recordLayoutContainer!!.setPadding(0,0,0,0)
       }

       var rearrangeIconContainer = subFormEntrieLayout.findViewById<LinearLayout>(R.id.rearrangeIconContainer)
       configureSubformRearrangeOption(rearrangeIconContainer!!, baseSubFormField)

       // The delete handler keeps a reference to this card and to the shared container, so it can
       // find the card's current index when the user confirms.
       configureSubFormDeleteAction(baseSubFormField, containerSubformEntriesLinearLayout, subFormEntrieLayout, formFragment)

       val recordsValueLayout = subFormEntrieLayout.findViewById<LinearLayout>(R.id.recordsValueLayout)
       val subFormHeader = subFormEntrieLayout.findViewById<View>(R.id.subFormHeader)

       // OnClickListener to modify record
       val recordItemOnClickListener = getRecordItemOnClickListener(baseSubFormField, containerSubformEntriesLinearLayout, subFormEntrieLayout, formFragment)

       recordsValueLayout!!.setOnClickListener(recordItemOnClickListener)
       subFormHeader!!.setOnClickListener(recordItemOnClickListener)
       return subFormEntrieLayout
   }

    /**
     * Exposed as a static method so Java callers can use it without going through the object
     * instance.
     */
    @JvmStatic
    fun setRecordValue(record: ZCRecordForm, subFormFieldsAndRecordsLayout: LinearLayout):String {
        var recordsItemIdentifierText = ""

        val recordValue = record.getValues()
        val subFormImageView = subFormFieldsAndRecordsLayout.findViewById<ImageView>(R.id.subformImage)
        val subformImageIconTextView = subFormFieldsAndRecordsLayout.findViewById<ZCCustomTextView>(R.id.subformImageIcon)

        // The thumbnail and the placeholder icon are hidden first so that a card being
        // re-summarised does not keep a previous image. When the image view exists, the icon view
        // is expected to exist too.
        if(subFormImageView!=null) {
            subFormImageView.setClipToOutline(true)
            subFormImageView.visibility = View.GONE
            subformImageIconTextView!!.visibility = View.GONE
        }
        // Stays false until a bitmap is actually shown. An image field without a bitmap therefore
        // leaves a later image field free to supply the thumbnail. Once it is true, later image
        // fields no longer enter this block and fall through to the checks below.
        var isDynamicImageProcessFinished = false
        for (zcRecordNew in recordValue) {
            val field = zcRecordNew.field
            var isValueSet = false
            var fieldDisplayValue: String? = ""
            if(!field.isHidden) {

                // The first image field with a bitmap becomes the record's thumbnail instead of text
                if(((field.type == ZCFieldType.IMAGE || field.type == ZCFieldType.IMAGE_MULTI_FILE) ) && !isDynamicImageProcessFinished) {

                    if(field.type == ZCFieldType.IMAGE) {

                        // For a single image, a bitmap in fileValue is shown as the thumbnail. A
                        // null bitmap, or only a file id or string with no in-memory file, shows
                        // the placeholder icon instead.
                        val fileRecord = zcRecordNew as FileRecordValue
                        if(subFormImageView!=null) {
                            if (fileRecord.fileValue != null) {
                                val bitmap : Bitmap? = (fileRecord.fileValue as Bitmap?)
                                if(bitmap!=null) {
                                    subFormImageView.visibility = View.VISIBLE
                                    subFormImageView.setImageBitmap(bitmap)
                                    isDynamicImageProcessFinished = true
                                }
                                else{
                                    subformImageIconTextView!!.visibility = View.VISIBLE
                                 }
                            } else if (fileRecord.fileValueId.length != 0 || fileRecord.fileValueString.length > 0) {

                                subformImageIconTextView!!.visibility = View.VISIBLE
                            }
                        }
                    }
                    else{

                        // For a multi-file image field, only the first file's preview bitmap is
                        // considered. An empty or missing list changes nothing on screen.
                        val zcRecordValueNew = zcRecordNew as MultiFileRecordValue
                        val multiFileFieldValue = zcRecordValueNew.value
                        val filesList = multiFileFieldValue?.getFileValues()

                        if(filesList!=null){

                            if(filesList.isNotEmpty()) {

                                val zcFileFieldValueModel = filesList[0]

                                val bitMap = zcFileFieldValueModel.previewBitmap

                                if(bitMap!=null) {
                                      if(subFormImageView!=null) {
                                         subFormImageView.visibility = View.VISIBLE
                                         subFormImageView.setImageBitmap(bitMap)
                                         isDynamicImageProcessFinished = true
                                      }
                                    }
                                else {
                                    if (subformImageIconTextView != null) {
                                        subformImageIconTextView.visibility = View.VISIBLE
                                    }
                                }
                            }
                        }
                    }

                    // Image fields are marked as handled whether or not a thumbnail appeared, so
                    // their value never adds text to the summary.
                    isValueSet = true
                }

                // A single choice shows its display value. A multi choice joins its choices in
                // list order, e.g. A, B, C becomes "A, B, C". An empty list leaves "", which the
                // final check skips.
                if (ZCFieldType.isChoiceField(zcRecordNew.field.type) && !isValueSet) {
                    if (ZCFieldType.isSingleChoiceField(zcRecordNew.field.type)) {
                        val zcRecordValueNew = zcRecordNew as SingleChoiceRecordValue
                        if (zcRecordValueNew.choice != null) {
                            val choice = zcRecordValueNew.choice
                            fieldDisplayValue = choice!!.getDisplayValue()
                        }
                    } else {
                        val zcRecordValueNew = zcRecordNew as MultiChoiceRecordValue
                        val choiceList = zcRecordValueNew.getChoiceValuesAsNewList()
                        var i = 0
                        val size = choiceList.size
                        while (i < size) {
                            val choice = choiceList[i]
                            if (i == 0) {
                                fieldDisplayValue += choice.getDisplayValue()
                            } else {
                                fieldDisplayValue += ", " + choice.getDisplayValue()
                            }

                            i++
                        }
                    }

                    isValueSet = true
                }

                // A NAME value is trimmed of every character up to and including ' ' at both ends,
                // the same rule as String.trim. For example, "  Ann Lee " ends with startIndex 2
                // and endIndex 8, giving "Ann Lee". An all-blank or empty value ends with
                // startIndex past endIndex, giving "".
                if (zcRecordNew.field.type == ZCFieldType.NAME && !isValueSet) {
                    val nameValue = zcRecordNew.fieldValue

                    // Trim leading and trailing whitespace
                    var startIndex = 0
                    var endIndex = nameValue!!.length - 1
                    var startFound = false
                    while (startIndex <= endIndex) {
                        // Scans forward from the start until the first non-blank character, then
                        // switches to scanning backward from the end.
                        val currentChar = if (!startFound) nameValue[startIndex] else nameValue[endIndex]
                        val isWhitespace = currentChar <= ' '

                        if (!startFound) {
                            if (!isWhitespace) {
                                startFound = true
                            } else {
                                startIndex++
                            }
                        } else {
                            if (!isWhitespace) {
                                break
                            } else {
                                endIndex--
                            }
                        }
                    }

                    fieldDisplayValue = nameValue.subSequence(startIndex, endIndex + 1).toString()
                    isValueSet = true
                }

                if (zcRecordNew.field.type == ZCFieldType.ADDRESS && !isValueSet) {
                    fieldDisplayValue = zcRecordNew.fieldValue!!
                    isValueSet = true
                }

                // Html.fromHtml drops the markup and keeps only the text, so "<b>Hi</b>" shows as
                // "Hi".
                if (zcRecordNew.field.type == ZCFieldType.RICH_TEXT && !isValueSet) {

                    fieldDisplayValue = Html.fromHtml(zcRecordNew!!.fieldValue).toString()
                    isValueSet = true
                }

                if (ZCFieldType.isNumberFormattingSupported(zcRecordNew.field.type) && !isValueSet) {

                    // Number-like fields are reformatted using the field's own numberFormat rather
                    // than shown as raw stored text.
                    fieldDisplayValue = NumberFormattingUtil.rawDataToGivenFormat(zcRecordNew.fieldValue, zcRecordNew.field.numberFormat)
                    isValueSet = true
                }

                if (zcRecordNew.field.type == ZCFieldType.URL && !isValueSet) {

                    fieldDisplayValue = zcRecordNew.fieldValue!!
                    isValueSet = true
                }

                // Single-file media is labelled by the first non-empty source: file id, then file
                // string, then file name, then the last path segment. For example,
                // "/storage/x/photo.jpg" gives "photo.jpg". A signature held only in memory shows
                // "Signature.png", and anything else shows nothing.
                if (!isValueSet && (ZCFieldType.isPhotoFieldSingleFile(zcRecordNew.field.type) || ZCFieldType.VIDEO == zcRecordNew.field.type || ZCFieldType.AUDIO == zcRecordNew.field.type || ZCFieldType.SIGNATURE == zcRecordNew.field.type)) {
                    val zcRecordValueNew = zcRecordNew as FileRecordValue
                    if (zcRecordValueNew.fileValueId.length > 0) {
                        fieldDisplayValue = zcRecordValueNew.fileValueId
                    } else if (zcRecordValueNew.fileValueString.length > 0) {
                        fieldDisplayValue = zcRecordValueNew.fileValueString
                    } else {
                        val fileName = zcRecordValueNew.fileName
                        if (fileName != null && fileName.length > 0) {
                            fieldDisplayValue = fileName
                        } else {
                            val filePath = zcRecordValueNew.filePath
                            if (filePath != null && filePath.length > 0) {
                                if (filePath.contains("/")) {
                                    fieldDisplayValue = filePath.substring(filePath.lastIndexOf("/") + 1)
                                } else {
                                    fieldDisplayValue = filePath
                                }
                            } else if (zcRecordValueNew.fileValue != null && ZCFieldType.SIGNATURE == zcRecordNew.field.type) {
                                fieldDisplayValue = "Signature.png"
                            } else {
                                fieldDisplayValue = ""
                            }
                        }
                    }
                    isValueSet = true
                }
                // Each file uses the same order of sources as the single-file case. Files with all
                // four sources empty are skipped, and the rest are joined with ", ".
                if (ZCFieldType.isMediaFieldMultiFile(zcRecordNew.field.type) && !isValueSet) {
                    val zcRecordValueNew = zcRecordNew as MultiFileRecordValue
                    val fileValuesList = ArrayList<String?>()
                    val multiFileFieldValue = zcRecordValueNew.value
                    val fileValues = multiFileFieldValue?.getFileValues()
                    if (fileValues != null && fileValues.isNotEmpty()) {
                        for (zcFileFieldValueModel in fileValues) {

                            if (zcFileFieldValueModel.fileValueID.length > 0) {
                                fileValuesList.add(zcFileFieldValueModel.fileValueID)
                            } else if (zcFileFieldValueModel.fileValueString.length > 0) {
                                fileValuesList.add(zcFileFieldValueModel.fileValueString)
                            } else if (zcFileFieldValueModel.fileName.length > 0) {
                                fileValuesList.add(zcFileFieldValueModel.fileName)
                            } else if (zcFileFieldValueModel.filePath.length > 0) {
                                if (zcFileFieldValueModel.filePath.contains("/")) {
                                    fileValuesList.add(zcFileFieldValueModel.filePath.substring(zcFileFieldValueModel.filePath.lastIndexOf("/") + 1))
                                } else {
                                    fileValuesList.add(zcFileFieldValueModel.filePath)
                                }
                            }
                        }
                    }

                    fieldDisplayValue = fileValuesList.joinToString(", ")
                    isValueSet = true
                }
                // These three types are marked handled while their display text stays empty, so
                // they never appear in the summary and never reach the raw-value fallback.
                if (ZCFieldType.EXTERNAL_LINK == zcRecordNew.field.type || ZCFieldType.AUTO_NUMBER == zcRecordNew.field.type || ZCFieldType.NOTES == zcRecordNew.field.type) {
                    isValueSet = true
                }
                // Any type not matched above shows its raw fieldValue unchanged.
                if (!isValueSet) {
                    fieldDisplayValue = zcRecordNew.fieldValue!!
                    isValueSet = true
                }

                // Empty texts are skipped so the summary never contains ", , ". For example,
                // "Ann", "" and "5" give "Ann, 5".
                if(isValueSet && !fieldDisplayValue.isNullOrEmpty()){
                    if(recordsItemIdentifierText.isEmpty()){
                        recordsItemIdentifierText += fieldDisplayValue
                    }else{
                        recordsItemIdentifierText +=  ", $fieldDisplayValue"
                    }
                }
            }
        }
        val recordValuesTextView = subFormFieldsAndRecordsLayout.findViewById<ZCCustomTextView>(R.id.recordValuesTextView)

        // The same text that is returned is also what the collapsed card displays.
        recordValuesTextView!!.text = recordsItemIdentifierText
        return recordsItemIdentifierText
    }

    /**
     * Shows the entry count under the action bar title. A count of 0 hides the view, 1 uses the
     * singular string with "1", and any other count uses the plural string with the number
     * formatted as text.
     */
    fun updateSubFormSecondaryTitle(baseSubFormField: ZCField, mActivity : ZCBaseActivity) {
        val actionBarSecondaryTitleView = mActivity.findViewById<ZCCustomTextView>(R.id.actionBarSecondaryTitleView)
        if(baseSubFormField.subFormEntriesSize == 0){
            actionBarSecondaryTitleView!!.visibility = View.GONE
        }else {
            var secondaryTitle = ""
            if (baseSubFormField.subFormEntriesSize == 1) {
                secondaryTitle = mActivity.resources.getString(R.string.subform_record_added,"1")
            } else {
                secondaryTitle = mActivity.resources.getString(R.string.subform_records_added, baseSubFormField.subFormEntriesSize.toString())
            }
            actionBarSecondaryTitleView!!.visibility = View.VISIBLE
            actionBarSecondaryTitleView.text = secondaryTitle
        }
    }
    /**
     * Shows the rearrange handle only when the field allows custom sorting; otherwise it takes no
     * space.
     */
    fun configureSubformRearrangeOption(rearrangeIconContainer: LinearLayout, baseSubFormField: ZCField) {
        if (baseSubFormField.isCustomSortingEnabled) {
            rearrangeIconContainer.visibility = View.VISIBLE
        } else {
            rearrangeIconContainer.visibility = View.GONE
        }
    }

    /**
     * Delete asks for confirmation first. Focus is moved off any field inside the entries so no
     * edit is left pending. The positive button's listener is replaced, so the dialog stays open
     * until one of the branches calls dismiss.
     */
    private fun configureSubFormDeleteAction(baseSubFormField: ZCField, containerSubformEntries: LinearLayout, subFormEntrieLayout: LinearLayout?, formFragment: FormFragment){
        val fragmentView=formFragment.getFragmentView()
        subFormEntrieLayout!!.findViewById<LinearLayout>(R.id.deleteIconContainer)!!.setOnClickListener {
            val entriesContainer = fragmentView!!.findViewById<LinearLayout>(R.id.containerSubformEntries)
            val focusedChild = entriesContainer!!.focusedChild
            if (focusedChild != null) {
                formFragment.requestFocusToParent()
            }
            val alertDialog = ZCBaseUtil.showAlertDialogWithPositiveAndNegativeButtons(formFragment.context,"",formFragment.context!!.resources.getString(R.string.form_subform_deleteconformation),
                    formFragment.context!!.resources.getString(R.string.ui_label_delete))
            alertDialog.setCanceledOnTouchOutside(false)
            val positiveButton = ZCBaseUtil.getAlertDialogButton(alertDialog,AlertDialog.BUTTON_POSITIVE)
            positiveButton.setOnClickListener{
                // The index is read at confirm time because other cards may have been removed or
                // moved since this card was built. A card that is no longer in the container gives
                // -1, so the dialog just closes.
                val indexOf = containerSubformEntries.indexOfChild(subFormEntrieLayout)
                if (indexOf < 0) {
                    alertDialog.dismiss()
                    return@setOnClickListener
                }
                // The view is removed before the entry list is touched, so the empty-state check
                // below counts views, not entries.
                containerSubformEntries.removeViewAt(indexOf)

                // When the last card goes away, the empty-state layout appears, the add button
                // follows isAddRowIconVisibilityAllowed, and the fragment is asked to refresh its
                // delete actions.
                if (containerSubformEntries.childCount == 0) {
                    fragmentView!!.findViewById<View>(R.id.noRecordsAddNewLayout)!!.visibility = View.VISIBLE
                    val addNewSubformRecord = fragmentView.findViewById<View>(R.id.addNewSubformRecord)
                    if(isAddRowIconVisibilityAllowed(baseSubFormField)) {
                        addNewSubformRecord!!.visibility = View.VISIBLE
                    }else{
                        addNewSubformRecord!!.visibility = View.GONE
                    }
                    formFragment.enableDisableSubformDeleteAction()
                }
                // If the field defines on-delete-row handling, the index is stored on the field
                // and passed to the fragment. That branch does not remove the entry or update the
                // title here.
                if(baseSubFormField.isOnDeleteRowExists) {
                    baseSubFormField.subFormEntryPosition = indexOf
                    formFragment.checkAndDoSubformOnDeleteRow(baseSubFormField, indexOf)
                }else{
                    // Removes the entry at the same index as the view so that entries and cards
                    // stay aligned. It then refreshes the count in the action bar and notifies
                    // user-input handling for the subform field.
                    baseSubFormField.removeSubFormEntry(indexOf)
                    updateSubFormSecondaryTitle(baseSubFormField,formFragment.activity as ZCBaseActivity)
                    (formFragment as ZCFormMethodsInterface).checkAndCallOnUserInput(baseSubFormField)
                }
                alertDialog.dismiss()
            }
        }
    }

    /**
     * Reads the layout type, density, display and status bar height once, then returns a listener
     * that toggles this card. The listener uses containerSubformEntries, which must be non-null
     * when it fires.
     */
    fun getRecordItemOnClickListener(baseSubFormField: ZCField, containerSubformEntries: LinearLayout?, subFormEntrieLayout: LinearLayout, formFragment: FormFragment): View.OnClickListener? {

        val recordsValueLayout = subFormEntrieLayout.findViewById<LinearLayout>(R.id.recordsValueLayout)!!
        val subFormFieldsLayout = subFormEntrieLayout.findViewById<LinearLayout>(R.id.subFormFieldsLinearLayout)!!
        val recordValuesTextView = subFormEntrieLayout.findViewById<ZCCustomTextView>(R.id.recordValuesTextView)!!
        // Defaults to 1 when the field has no base form.
        var layoutType : Int = 1
        val baseForm = baseSubFormField.baseForm
        if (baseForm != null) {
            layoutType = baseForm.formLayoutType
        }

        var statusBarHeight : Int = 0
        var displayIsClickedSoThrottleView : Int = 0;

        //density of screen
        val scale = formFragment.context!!.resources.displayMetrics.density
        //gets the size of the screen in points
        val mDisplay = formFragment.activity!!.windowManager.defaultDisplay

        //gets the status bar height
        val resourceId = formFragment.context!!.resources.getIdentifier("status_bar_height", "dimen", "android")

        if (resourceId > 0) {
            statusBarHeight = formFragment.context!!.resources.getDimensionPixelSize(resourceId)
        }
        return  View.OnClickListener {
            // Both views are disabled so that repeated taps are ignored until the runnable at the
            // end re-enables them.
            recordsValueLayout.setEnabled(false)
            recordValuesTextView.setEnabled(false)
            // The index is captured at tap time and used inside the delayed runnable to fetch the
            // matching entry.
            val indexOf = containerSubformEntries!!.indexOfChild(subFormEntrieLayout)

            // If a field inside the entries has focus, focus moves to the parent and the toggle
            // waits 50 ms before running.
            var delay : Int = 0
            val focusedChild = containerSubformEntries!!.focusedChild
            if (focusedChild != null) {
                formFragment.requestFocusToParent()
                delay = 50
            }
            Handler().postDelayed({

                val subFormLayoutContainer = subFormEntrieLayout.findViewById<LinearLayout>(R.id.subFormLayoutContainer)!!
                val zcRecordForm = baseSubFormField.getSubFormEntry(indexOf)
                if (zcRecordForm != null) {
                    val subFormNewFlow = baseSubFormField.getSubFormNewFlow(zcRecordForm)
                    // A visible field container means the card is open. The summary is rebuilt
                    // from the entry first, so the collapsed row shows the edited values.
                    if (subFormLayoutContainer.visibility == View.VISIBLE) {
                        val recordsValueLayout = subFormEntrieLayout.findViewById<LinearLayout>(R.id.recordsValueLayout)
                        val recordLayoutContainer = subFormEntrieLayout.findViewById<View>(R.id.recordLayoutContainer)
                        setRecordValue(zcRecordForm, recordsValueLayout!!)
                        collapesAnimationSubform(subFormEntrieLayout, recordLayoutContainer!!, scale, subFormLayoutContainer, layoutType)
                    } else {
                        // Opening an entry that was marked as an error restores the normal
                        // background and clears the flag, so the highlight does not come back on
                        // the next open.
                        if(zcRecordForm.isRecordError){
                            val subformEntryContainer = subFormEntrieLayout.findViewById<LinearLayout>(R.id.subformEntryContainer)
                            subformEntryContainer!!.setBackgroundResource(R.drawable.subform_entry_bg)
                            zcRecordForm.isRecordError = false
                        }
                        // Builds one field view per field of the entry's flow, each bound to this
                        // record. A field with a pending error shows its alert once, and then the
                        // error is cleared so reopening does not repeat it.
                        if (subFormNewFlow != null) {
                            val mutableFields = subFormNewFlow.fields
                            var index = 0
                            val size = mutableFields.size
                            val onLoadInputScanningList : ArrayList<ZCField> = ArrayList<ZCField>()
                            while (index < size) {
                                val mutableField = mutableFields[index]
                                val zcFieldlLayoutAndroid = ZCFieldlLayoutAndroid.getInstance(formFragment, mutableField, layoutType)
                                zcFieldlLayoutAndroid.isFocusable = true
                                zcFieldlLayoutAndroid.isFocusableInTouchMode = true
                                zcFieldlLayoutAndroid.isClickable = true
                                zcFieldlLayoutAndroid.setSubFormRecord(zcRecordForm)
                                val recordValueNew = mutableField.recordValueNew
                                if (recordValueNew != null && recordValueNew.isErrorOccured) {
                                    val errorMessage = recordValueNew.errorMessage

                                    if (errorMessage != null) {
                                        MandatoryCheckUtil.showErrorAlertForField(zcFieldlLayoutAndroid, errorMessage)
                                    }
                                    recordValueNew.isErrorOccured = false
                                    recordValueNew.errorMessage = ""
                                }
                                var zcUserInput = mutableField.zcUserInput
                                // Fields marked show-on-load are collected when they have no
                                // record value or a non-empty one. The list is handed to the
                                // fragment only after all views are added, and only if it is not
                                // empty.
                                if (zcUserInput != null && zcUserInput.isShowOnLoad) {
                                    if (recordValueNew == null || recordValueNew.fieldValue.isNotEmpty())
                                        onLoadInputScanningList.add(mutableField)
                                }
                                subFormFieldsLayout.addView(zcFieldlLayoutAndroid)
                                index++
                            }
                            if (onLoadInputScanningList.isNotEmpty()) {
                                formFragment.setSubFormOnLoadInputScanningList(onLoadInputScanningList)
                            }
                            // This card's container is still hidden at this point, so only the
                            // other open cards are collapsed and at most one card stays expanded.
                            collapseExpandedSubform(containerSubformEntries, baseSubFormField, scale, layoutType, true)
                            // The card's current, collapsed height is captured before the fields
                            // become visible and is used as the expand animation's starting
                            // height.
                            val measuredHeight = subFormEntrieLayout.height

                            subFormFieldsLayout.setVisibility(View.VISIBLE)
                            // Layout types 2 and 3 also show a bottom view that the collapse
                            // animation hides again.
                            if (layoutType == 2 || layoutType == 3) {
                                val rightLeftLayoutBottomView = subFormEntrieLayout.findViewById<LinearLayout>(R.id.rightLeftLayoutBottomView)
                                rightLeftLayoutBottomView!!.visibility = View.VISIBLE
                            }

                            expandAnimationSubform(subFormEntrieLayout, measuredHeight, mDisplay,true)


                            // Runs after the 500 ms expand animation has finished. If the card's
                            // top lies below 70% of the screen height (e.g. below 1400 on a 2000
                            // px screen), the card is remeasured. If it fits, the form scrolls to
                            // the very bottom; otherwise it scrolls the card up.
                            Handler().postDelayed({

                                val scrollViewPositions = IntArray(2)
                                subFormEntrieLayout.getLocationOnScreen(scrollViewPositions);

                                val topSpace = statusBarHeight + displayIsClickedSoThrottleView

                                val size = Point()
                                mDisplay.getSize(size)

                                val bottomSpace = statusBarHeight + size.y + displayIsClickedSoThrottleView


                                if (scrollViewPositions[1] > (size.y*0.70).toInt()) {

                                    val params = subFormEntrieLayout.layoutParams as LinearLayout.LayoutParams
                                    subFormEntrieLayout.measure(
                                        View.MeasureSpec.makeMeasureSpec(
                                            mDisplay.width - params.leftMargin - params.rightMargin,
                                            View.MeasureSpec.AT_MOST
                                        ),
                                        View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED)
                                    )

                                    val scrollView = formFragment.getFormScrollView()
                                    if (subFormEntrieLayout.measuredHeight < bottomSpace) {
                                        scrollView.fullScroll(View.FOCUS_DOWN)
                                    } else {
                                        // Scrolls so the card's top settles 67 dp below topSpace.
                                        // For example, with y = 1600, topSpace = 60 and density
                                        // 2.0, it scrolls by 1600 - 60 - 134 = 1406.
                                        scrollView.smoothScrollBy(0, scrollViewPositions[1] - (topSpace) - ((67 * scale + 0.5f).toInt()))
                                    }
                                }
                                // A card whose top sits more than 10 dp above topSpace is scrolled
                                // back down by the same formula. For example, y = -300 at density
                                // 2.0 gives a scroll of -494.
                                if (scrollViewPositions[1] <(topSpace-((10 * scale + 0.5f).toInt()))) {
                                    val scrollView = formFragment.getFormScrollView()
                                    scrollView.smoothScrollBy(0, scrollViewPositions[1] - (topSpace) - ((67 * scale + 0.5f).toInt()))
                                }
                            }, 520)

                        }
                    }
                }
            }, delay.toLong())

            // The visibility is read before the posted toggle has run, so it reflects the state
            // before this tap. Collapsing waits 300 ms longer and expanding 520 ms, on top of any
            // 50 ms focus delay, before the views accept taps again.
            if(subFormEntrieLayout.findViewById<LinearLayout>(R.id.subFormLayoutContainer)!!.visibility == View.VISIBLE){
                delay +=  300
            }else{
                delay += 520
            }
            Handler().postDelayed({
                recordsValueLayout.setEnabled(true)
                recordValuesTextView.setEnabled(true)
            }, delay.toLong())
        }
    }

    /**
     * Shrinks the card's height linearly from its current value over 300 ms, without going below
     * 67 dp. At the end it shows the summary row, hides the field container, removes all field
     * views and resets the height to WRAP_CONTENT, so the next expand rebuilds the fields from
     * scratch.
     */
    fun collapesAnimationSubform(targetView: LinearLayout, subformRecordLayout: View,scale : Float,subFormLayoutContainer: LinearLayout, formLayoutType : Int, isAnimationEnabled :Boolean = true) {

        val minHeight = (67 * scale + 0.5f).toInt()
        if(isAnimationEnabled){
            val initialHeight = targetView.height
            val collapseAnimation = object : Animation() {
                override fun willChangeBounds(): Boolean {
                    return true
                }

                override fun applyTransformation(interpolatedTime: Float, t: Transformation) {

                    if (interpolatedTime == 1f) {

                        subformRecordLayout.visibility = View.VISIBLE
                        subFormLayoutContainer.visibility = View.GONE

                        val subFormFieldsLinearLayout = targetView.findViewById<LinearLayout>(R.id.subFormFieldsLinearLayout)
                        subFormFieldsLinearLayout!!.removeAllViews()

                        if (formLayoutType == 2 || formLayoutType == 3) {
                            val rightLeftLayoutBottomView = targetView.findViewById<LinearLayout>(R.id.rightLeftLayoutBottomView)
                            rightLeftLayoutBottomView!!.visibility = View.GONE
                        }

                        targetView.layoutParams.height = LinearLayout.LayoutParams.WRAP_CONTENT

                    } else {

                        // For example, an initial height of 800 at density 2.0 has a minimum of
                        // 134. At time 0.5 the height is 400; at 0.9 it would be 80, so it is held
                        // at 134 and the fields are made invisible.
                        val setHeight = initialHeight-(initialHeight*interpolatedTime).toInt()

                        if(setHeight>=minHeight) {
                            targetView.layoutParams.height = setHeight
                            targetView.requestLayout()
                        }else {
                            subFormLayoutContainer.visibility = View.INVISIBLE
                            targetView.layoutParams.height = minHeight
                            targetView.requestLayout()
                        }
                    }
                }
            }
            collapseAnimation.duration = 300

            targetView.startAnimation(collapseAnimation)
        } else {
            // Without animation, only the visibility swap and the removal of field views are done.
            collapseWithouAnimation(subformRecordLayout,subFormLayoutContainer)
        }
    }

    /**
     * Walks every card and collapses each one whose field container is visible. Before collapsing,
     * it refreshes the summary from the entry at the same index. It returns true if at least one
     * card was collapsed, and relies on every child being a LinearLayout card whose index matches
     * its entry.
     */
    fun collapseExpandedSubform(containerSubformEntries: LinearLayout?, baseSubFormField: ZCField,  scale : Float, formLayoutType : Int, isAnimationEnabled :Boolean): Boolean {
        var isSubFormMinimised = false
        val childCount = containerSubformEntries!!.childCount
        if (childCount > 0) {
            var i = 0
            while (i < childCount) {
                val formEntryLayout = containerSubformEntries.getChildAt(i) as LinearLayout
                val subFormLayoutContainer = formEntryLayout.findViewById<LinearLayout>(R.id.subFormLayoutContainer)
                val recordsValueLayout = formEntryLayout.findViewById<LinearLayout>(R.id.recordsValueLayout)

                if (subFormLayoutContainer!!.visibility == View.VISIBLE) {

                    val zcRecordForm = baseSubFormField.getSubFormEntry(i)

                    if (zcRecordForm != null) {
                        setRecordValue(zcRecordForm, recordsValueLayout!!)
                    }
                    val recordLayoutContainer = formEntryLayout.findViewById<RelativeLayout?>(R.id.recordLayoutContainer)

                    collapesAnimationSubform(formEntryLayout, recordLayoutContainer!!, scale, subFormLayoutContainer,formLayoutType, isAnimationEnabled)
                    isSubFormMinimised = true
                }
                i = i + 1
            }

        }
        return isSubFormMinimised
    }

     /**
      * Shows the summary row, hides the field container and removes its field views immediately.
      */
     private fun collapseWithouAnimation(subformRecordLayout: View,subFormLayoutContainer: LinearLayout){
        subformRecordLayout.visibility = View.VISIBLE
        subFormLayoutContainer.visibility = View.GONE

        val subFormFieldsLinearLayout = subFormLayoutContainer.findViewById<LinearLayout>(R.id.subFormFieldsLinearLayout)
        subFormFieldsLinearLayout!!.removeAllViews()
    }

    /**
     * Swaps the summary row for the field container and measures the card's natural height at the
     * display width minus its margins. It then grows the height from initialHeight toward that
     * value over 500 ms. At the end the height is reset to WRAP_CONTENT.
     */
    fun expandAnimationSubform(targetView: View, initialHeight: Int, display: Display?,  isAnimationEnabled :Boolean){

        val collapseLayoutContainer = targetView.findViewById<RelativeLayout?>(R.id.recordLayoutContainer)
        collapseLayoutContainer!!.visibility = View.GONE

        val subFormLayoutContainerLayout = targetView.findViewById<View>(R.id.subFormLayoutContainer)
        subFormLayoutContainerLayout!!.visibility = View.VISIBLE

        if (isAnimationEnabled) {

            targetView.measure(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT)

            targetView.visibility = View.VISIBLE

            val params = targetView.layoutParams as LinearLayout.LayoutParams

            targetView.measure(
                View.MeasureSpec.makeMeasureSpec(
                    display!!.width - params.leftMargin - params.rightMargin,
                    View.MeasureSpec.AT_MOST
                ),
                View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED)
            )

            val targetHeight = targetView.measuredHeight

            val setHeight = initialHeight

            // The height is pinned to the starting value before the animation starts, so the newly
            // shown fields do not snap the card to full size first.
            targetView.layoutParams.height = setHeight
            val expandAnimation = object : Animation() {
                var count = 0

                override fun applyTransformation(interpolatedTime: Float, t: Transformation) {

                    if (interpolatedTime == 1f) {
                        targetView.layoutParams.height = targetHeight
                        targetView.layoutParams.height = LinearLayout.LayoutParams.WRAP_CONTENT
                    } else {

                        // Heights below the starting height are ignored, so the card never
                        // shrinks. For example, with a start of 134 and a target of 900, time 0.1
                        // gives 90 and the card stays at 134; time 0.5 gives 450.
                        val interpolation = (targetHeight * interpolatedTime).toInt()

                        if(interpolation>setHeight) {
                            targetView.layoutParams.height = interpolation
                        }
                    }
                    targetView.requestLayout()
                }

                override fun willChangeBounds(): Boolean {
                    return true
                }
            }
            expandAnimation.duration = 500
            targetView.startAnimation(expandAnimation)
        } else {
            expandWithoutAnimationSubForm(targetView)
        }
    }
    /**
     * Does the same visibility swap as the animated path, with no height changes.
     */
    private fun expandWithoutAnimationSubForm(targetView: View) {
        val collapseLayoutContainer = targetView.findViewById<RelativeLayout?>(R.id.recordLayoutContainer)
        collapseLayoutContainer!!.visibility = View.GONE
        val subFormLayoutContainerLayout = targetView.findViewById<View>(R.id.subFormLayoutContainer)
        subFormLayoutContainerLayout!!.visibility = View.VISIBLE
        targetView.visibility = View.VISIBLE
    }
    /**
     * Delete is allowed only for a non-null, enabled field that has at least one entry and whose
     * delete option is not hidden.
     */
    fun isDeleteRowIconVisibilityAllowed(baseSubFormField : ZCField?): Boolean {
        if(baseSubFormField == null){
            return false
        }
        if(baseSubFormField.isDisabled){
            return false
        }
        if(baseSubFormField.subFormEntriesSize > 0 && !baseSubFormField.isSubformDeleteEntryHidden){
            return true
        }
        return false
    }
    /**
     * Add is allowed for any non-null, enabled field whose add option is not hidden, whatever its
     * current entry count.
     */
    fun isAddRowIconVisibilityAllowed(baseSubFormField : ZCField?): Boolean {
        if(baseSubFormField == null){
            return false
        }
        if(baseSubFormField.isDisabled){
            return false
        }
        if(baseSubFormField.isSubformAddEntryHidden){
            return false
        }
        return true
    }


}
