package com.zoho.creator.ui.form

import android.app.Activity
import android.app.Dialog
import android.graphics.Color
import android.os.Bundle
import android.view.View
import android.view.ViewTreeObserver
import android.widget.AbsListView
import android.widget.FrameLayout
import android.widget.LinearLayout
import android.widget.PopupWindow
import android.widget.RadioButton
import android.widget.RelativeLayout
import androidx.fragment.app.DialogFragment
import androidx.lifecycle.ViewModelProvider

import com.google.android.material.bottomsheet.BottomSheetBehavior
import com.zoho.creator.framework.model.ZCApplication
import com.zoho.creator.framework.model.components.form.DisplayFieldForSearch
import com.zoho.creator.framework.model.components.form.ZCChoice
import com.zoho.creator.framework.model.components.form.ZCField
import com.zoho.creator.framework.model.components.form.ZCFieldType
import com.zoho.creator.framework.model.components.form.recordValue.choice.SingleChoiceRecordValue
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

// Bottom sheet for picking a single choice of a choice field.
class SingleSelectBottomSheetFragment : ZCComponentBasedUIContainerBottomSheetDialogFragment(), AbsListView.OnScrollListener {

    /**
     * The no-argument constructor lets the framework re-create the fragment after process death or
     * rotation; values set by the other constructors are not restored then, so recValue, zcField
     * and fieldType stay null.
     */
    constructor():super() {
    }

    /**
     * When recordValue is null, zcField and fieldType stay null; zcApplication, connection and
     * zcConnectionForm are only set through this constructor.
     */
    constructor(fragment: ZCFragment?, recordValue: SingleChoiceRecordValue?, formLayoutType: Int, zcApplication: ZCApplication, connection: ZCConnection, zcConnectionForm: ZCConnectionForm):super() {
        this.fragment = fragment
        this.recValue = recordValue
        if (recordValue != null) {
            this.zcField = recordValue.field
            this.fieldType = recordValue.field.type
        }
        this.formLayoutType = formLayoutType
        this.zcApplication = zcApplication
        this.connection = connection
        this.zcConnectionForm = zcConnectionForm
    }

    /**
     * Takes a fragment but no helper, so fragmentHelper stays null on this path.
     */
    constructor(fragment: ZCFragment?, recordValue: SingleChoiceRecordValue?, formLayoutType: Int, bottomSheetCallbackListener: FormFragment.DialogListener):super() {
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
     * Takes a helper instead of a fragment, so fragment stays null on this path; it is also the
     * only constructor that sets callBackListener.
     */
    constructor(fragmentHelper: ZCFormFragmentHelper?, recordValue: SingleChoiceRecordValue?, formLayoutType: Int, bottomSheetCallbackListener: FormFragment.DialogListener, callBackListener: BottomSheetCallBackListener):super() {
        this.fragmentHelper = fragmentHelper
        this.recValue = recordValue
        if (recordValue != null) {
            this.zcField = recordValue.field
            this.fieldType = recordValue.field.type
        }
        this.formLayoutType = formLayoutType
        this.bottomSheetCallbackListener = bottomSheetCallbackListener
        this.callBackListener = callBackListener
    }

    var mActivity: Activity? = null
    var fragment: ZCFragment? = null
    var fragmentHelper: ZCFormFragmentHelper? = null
    var recValue: SingleChoiceRecordValue? = null
    var zcField: ZCField? = null
    var fieldType: ZCFieldType? = null

    var formLayoutType: Int = 0

    private var zcApplication: ZCApplication? = null
    private var connection: ZCConnection? = null
    private var zcConnectionForm: ZCConnectionForm? = null
    private var subFormRecord: ZCRecordForm? = null


    /**
     * lateinit, so reading it before it is assigned throws UninitializedPropertyAccessException.
     */
    lateinit var bottomSheetDialog: Dialog
    var behavior: BottomSheetBehavior<*>? = null
    private var scale = 0f
    private var state: Int = 0
    var bottomSheet: FrameLayout? = null
    var cancelSearchIcon: ZCCustomTextView? = null
    var searchIcon: ZCCustomTextView? = null
    var searchEditText: ZCCustomEditText? = null
    var lookupAddIcon: ZCCustomTextView? = null
    var bottomSheetListView: BottomSheetChoiceListView? = null
    var otherChoiceLayout: LinearLayout? = null
    var networkErrorLayout: RelativeLayout? = null
    var otherChoiceFooterLayout: LinearLayout? = null
    var noChoiceAvailableLayout: LinearLayout? = null
    var progressBarLayout: RelativeLayout? = null
    var searchLayout: LinearLayout? = null
    var searchParentLayout: RelativeLayout? = null
    var searchCountBadge: ZCCustomTextView? = null
    var cancelOtherIcon: ZCCustomTextView? = null
    var extraView: View? = null
    var otherRadioButton: RadioButton? = null
    var otherChoiceValueEditText: ZCCustomEditText? = null
    var cancelSheetTextView: ZCCustomTextView? = null
    var titleTextView: ZCCustomTextView? = null
    var contentLayout: RelativeLayout? = null
    private var softKeyboardHandledLinearLayout: SoftKeyboardHandledLinearLayout? = null
    var advSearchDivider: View? = null
    var advSearchResultTextView: ZCCustomTextView? = null
    var advSearchDropdownArrow: ZCCustomTextView? = null
    private var footer: RelativeLayout? = null
    var integSearchLayout: RelativeLayout? = null
    private var fragmentView: View? = null
    private var reloadPageId: Int = 0
    private var progressBarId: Int = 0
    private var globalLayoutListener: ViewTreeObserver.OnGlobalLayoutListener? = null

    /**
     * Starts at zero until display fields for search are known.
     */
    private var searchableDisplayFieldsCount = 0
    private var activityFontScale = 0f
    private var firstSearchableDisplayField: DisplayFieldForSearch? = null
    private var displayFieldsForSearch: List<DisplayFieldForSearch>? = null

    /**
     * Index into the choice list; zero until a selection is recorded.
     */
    private var currentListSelection = 0
    var selChoice: ZCChoice? = null
    var searchType = 0
    /**
     * Empty until text is searched.
     */
    private var searchString = ""
    /**
     * Starts at 500.
     */
    var offset = 500

    var singleSelectAdapter:SingleSelectAdapter? = null

    /**
     * Defaults to white until a theme color is assigned.
     */
    var themeColor: Int = Color.WHITE

    var isNewTheme = false
    private var isAllowChoice = false
    private var isCRM = false
    private var isSearchInListViewFocused = false

    /**
     * lateinit; assigned in onCreate, so any use before onCreate throws.
     */
    protected lateinit var viewModel: ZCChoiceViewModel

    var bottomSheetCallbackListener: FormFragment.DialogListener? = null

    var callBackListener: BottomSheetCallBackListener? = null

    /**
     * Applies the bottom-sheet theme before the dialog is built, so it must stay ahead of any
     * dialog creation; the view model is scoped to this fragment and survives configuration
     * changes.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setStyle(DialogFragment.STYLE_NORMAL, R.style.DefaultCustomBottomSheetDialogTheme)
        viewModel = ViewModelProvider(this).get(ZCChoiceViewModel::class.java)
    }

    /**
     * Each load or search kind has a distinct code, so the values must stay unique.
     */
    companion object {
        private const val CONNECTIONS_OPTIONS_LOAD = 993
        private const val LOAD = 997
        private const val LOADMORE = 999
        private const val LOAD_FILTER_CHOICES = 994
        private const val LOCAL_SEARCH = 996
        const val LOOK_UP_PASS_PARAM_BUNDLE = "LookUpPassParamBundle"
        private const val SEARCH = 998
        private const val SEARCH_REQUEST_CODE = 992

        /**
         * Kept in the companion object, so one popup is shared by all instances and can outlive
         * the fragment that showed it.
         */
        var toolTipPopUpWindow: PopupWindow? = null
    }

}
