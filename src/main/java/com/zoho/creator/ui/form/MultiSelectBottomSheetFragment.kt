package com.zoho.creator.ui.form

import android.app.Activity
import android.app.Dialog
import android.graphics.Color
import android.os.Bundle
import android.view.View
import android.view.ViewTreeObserver
import android.widget.AbsListView
import android.widget.CheckBox
import android.widget.FrameLayout
import android.widget.LinearLayout
import android.widget.PopupWindow
import android.widget.RelativeLayout
import androidx.lifecycle.ViewModelProvider

import com.google.android.material.bottomsheet.BottomSheetBehavior
import com.zoho.creator.framework.model.ZCApplication
import com.zoho.creator.framework.model.components.form.DisplayFieldForSearch
import com.zoho.creator.framework.model.components.form.ZCChoice
import com.zoho.creator.framework.model.components.form.ZCField
import com.zoho.creator.framework.model.components.form.ZCFieldType
import com.zoho.creator.framework.model.components.form.recordValue.choice.MultiChoiceRecordValue
import com.zoho.creator.framework.model.components.form.recordValueModels.ZCRecordForm
import com.zoho.creator.framework.model.connection.ZCConnection
import com.zoho.creator.framework.model.connection.ZCConnectionForm
import com.zoho.creator.ui.base.SoftKeyboardHandledLinearLayout
import com.zoho.creator.ui.base.ZCCustomEditText
import com.zoho.creator.ui.base.ZCCustomTextView
import com.zoho.creator.ui.base.ZCFragment
import com.zoho.creator.ui.base.zcmodelsession.android.zcapp.ZCComponentBasedUIContainerBottomSheetDialogFragment
import com.zoho.creator.ui.form.choice.BottomSheetCallBackListener
import com.zoho.creator.ui.form.field.layout.ZCFormFragmentHelper
import com.zoho.creator.ui.form.model.ZCChoiceViewModel
import com.zoho.creator.ui.form.view.BottomSheetChoiceListView

/**
 * The framework recreates a fragment through this no-argument constructor, so values passed to the
 * secondary constructors are not restored after recreation and those fields start out null, zero
 * or uninitialised.
 */
class MultiSelectBottomSheetFragment() : ZCComponentBasedUIContainerBottomSheetDialogFragment(), AbsListView.OnScrollListener {

    /**
     * Lateinit: reading it before the dialog is created throws.
     */
    lateinit var bottomSheetDialog: Dialog
    var recValue: MultiChoiceRecordValue? = null
    var callBackListener: BottomSheetCallBackListener? = null
    var bottomSheetCallbackListener: FormFragment.DialogListener? = null
    var fragmentHelper: ZCFormFragmentHelper? = null
    var fragment: ZCFragment? = null
    var fieldType: ZCFieldType? = null
    var zcField: ZCField? = null
    var formLayoutType = 0
    var dialogCancelled = false
    protected lateinit var viewModel: ZCChoiceViewModel
    /**
     * Lateinit with no default: set only by the connection-based constructor.
     */
    private lateinit var zcApplication: ZCApplication
    private lateinit var connection: ZCConnection
    private lateinit var zcConnectionForm: ZCConnectionForm
    var canShowSelectedCount: Boolean = true

    var multiChoiceAdapter: MultiChoiceAdapter? = null
    var bottomSheetListView: BottomSheetChoiceListView? = null
    private lateinit var subFormRecord: ZCRecordForm
    private lateinit var displayFieldsForSearch: List<DisplayFieldForSearch>
    var selChoiceList: List<ZCChoice>? = null
    private var currentListSelection: Int = 0
    private var searchString: String = ""
    private var footer: RelativeLayout? = null
    var noChoiceAvailableLayout: LinearLayout? = null
    var bottomSheet: FrameLayout? = null
    var behavior: BottomSheetBehavior<*>? = null

    /**
     * Marks text changes caused by showing the selected choices, so they can be told apart from
     * user typing.
     */
    private var textChangedForSelectedChoices: Boolean = false

    var mActivity: Activity? = null

    private lateinit var fragmentView: View
    private var globalLayoutListener: ViewTreeObserver.OnGlobalLayoutListener? = null
    private var softKeyboardHandledLinearLayout: SoftKeyboardHandledLinearLayout? = null
    private var progressBarId: Int = 0

    private var state: Int = 0

    var searchParentLayout: RelativeLayout? = null
    var cancelSheetTextView: ZCCustomTextView? = null
    var searchLayout: LinearLayout? = null
    var searchEditText: ZCCustomEditText? = null
    var searchIcon: ZCCustomTextView? = null
    var lookupAddIcon: ZCCustomTextView? = null
    var titleTextView: ZCCustomTextView? = null

    var advSearchDivider: View? = null
    var advSearchDropdownArrow: ZCCustomTextView? = null
    var advSearchResultTextView: ZCCustomTextView? = null

    var searchType: Int = 0
    /**
     * Holds the choices ticked in the full list; the list below keeps the ones ticked while a
     * search filter is active, so a search does not drop earlier picks.
     */
    private val selectedChoices: MutableList<ZCChoice> = ArrayList()
    private val selectedChoicesWithSearch: MutableList<ZCChoice> = ArrayList()
    var progressBarLayout: RelativeLayout? = null
    var selectAllLayout: LinearLayout? = null
    var selectAllChoicesFrameLayout: FrameLayout? = null
    var selectAllChoicesTextView: ZCCustomTextView? = null
    var selectAllCheckBox: CheckBox? = null
    var selectedChoicesCountTextView: ZCCustomTextView? = null
    var choiceCount: ZCCustomTextView? = null
    var contentLayout: RelativeLayout? = null

    private var previousSearchString: String = ""
    /**
     * Page size used when loading more choices; it starts at 500 and is public so callers can
     * change it.
     */
    var offset = 500

    /**
     * Zero until a display scale is read; code that divides by this value must run after it is
     * set.
     */
    private var scale: Float = 0.toFloat()
    private var activityFontScale: Float = 0.toFloat()

    /**
     * Marks text changes caused by clearing the search, so they can be told apart from user input.
     */
    private var isTextChangedFromCancelSearch: Boolean = false
    var isNewTheme: Boolean = false
    /**
     * Both theme colours default to white until a theme is applied.
     */
    var themeColor: Int = Color.WHITE
    var themeTextColor: Int = Color.WHITE
    var isSelectAllEnabled = false

    var selectedChoicesCountLayout: FrameLayout? = null

    var selectedChoicesHeader: ZCCustomTextView? = null

    var cancelSearchIcon: ZCCustomTextView? = null

    var extraView: View? = null

    private var isSearchInListViewFocused: Boolean = false

    private var isShowingSelectedChoices: Boolean = false

    constructor(
        fragmentHelper: ZCFormFragmentHelper?, recordValue: MultiChoiceRecordValue?,
        formLayoutType: Int, bottomSheetCallbackListener: FormFragment.DialogListener,
        callBackListener: BottomSheetCallBackListener
    ) : this() {
        this.fragmentHelper = fragmentHelper
        this.recValue = recordValue
        // With a null record value, zcField and fieldType stay null, so later code must handle a
        // sheet with no field.
        if (recordValue != null) {
            this.zcField = recordValue.field
            this.fieldType = recordValue.field.type
        }
        this.formLayoutType = formLayoutType
        this.bottomSheetCallbackListener = bottomSheetCallbackListener
        this.callBackListener = callBackListener
    }


    /**
     * This constructor leaves fragmentHelper and callBackListener null; callers that need the
     * helper must use the first constructor.
     */
    constructor(
        fragment: ZCFragment?, recordValue: MultiChoiceRecordValue?,
        formLayoutType: Int, bottomSheetCallbackListener: FormFragment.DialogListener
    ) : this() {
        this.fragment = fragment
        this.recValue = recordValue
        if (recordValue != null) {
            this.zcField = recordValue.field
            this.fieldType = recordValue.field.type
        }
        this.formLayoutType = formLayoutType
        this.bottomSheetCallbackListener = bottomSheetCallbackListener
    }

    /**
     * Only this constructor assigns zcApplication, connection and zcConnectionForm; reading them
     * on an instance built another way throws UninitializedPropertyAccessException.
     */
    constructor(
        fragment: ZCFragment?,
        recordValue: MultiChoiceRecordValue?,
        formLayoutType: Int,
        zcApplication: ZCApplication,
        connection: ZCConnection,
        zcConnectionForm: ZCConnectionForm
    ) : this() {
        this.fragment = fragment
        this.recValue = recordValue
        if (recordValue != null) {
            zcField = recordValue.field
            fieldType = recordValue.field.type
        }
        this.formLayoutType = formLayoutType
        this.zcApplication = zcApplication
        this.connection = connection
        this.zcConnectionForm = zcConnectionForm
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The style has to be set here, before the dialog is built, for the custom bottom sheet
        // theme to apply to it.
        setStyle(STYLE_NORMAL, R.style.CustomBottomSheetDialogTheme);
        // Scoped to this fragment, so the view model outlives configuration changes even though
        // constructor-supplied fields do not.
        viewModel = ViewModelProvider(this).get(ZCChoiceViewModel::class.java)
    }

    companion object {
        /**
         * These codes are all distinct, so each load, search or filter request can be told apart
         * by its code.
         */
        private const val CONNECTIONS_OPTIONS_LOAD = 993
        private const val LOAD = 997
        private const val LOADMORE = 999
        private const val LOAD_FILTER_CHOICES = 994
        private const val LOCAL_SEARCH = 996
        private const val SEARCH = 998
        private const val SEARCH_REQUEST_CODE = 992

        /**
         * Held in the companion object, so one popup reference is shared by every instance of this
         * sheet and outlives any single fragment.
         */
        var toolTipPopUpWindow: PopupWindow? = null
    }

}
