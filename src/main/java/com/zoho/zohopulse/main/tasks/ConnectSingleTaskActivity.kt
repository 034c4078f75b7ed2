package com.zoho.zohopulse.main.tasks

import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.os.Parcelable
import android.text.Editable
import android.text.TextWatcher
import android.widget.FrameLayout
import androidx.activity.result.ActivityResultLauncher
import androidx.databinding.DataBindingUtil
import androidx.lifecycle.MutableLiveData
import androidx.recyclerview.widget.RecyclerView
import com.zoho.zohopulse.ParentActivity
import com.zoho.zohopulse.R
import com.zoho.zohopulse.adapter.GalleryRecAdapter
import com.zoho.zohopulse.callback.GalleryMethodCallback
import com.zoho.zohopulse.commonUtils.PrintStackTrack
import com.zoho.zohopulse.commonUtils.RichEditorScroll
import com.zoho.zohopulse.commonUtils.StringUtils
import com.zoho.zohopulse.commonUtils.isNotNullorEmpty
import com.zoho.zohopulse.customdatetime.TimePickerDialogFragment
import com.zoho.zohopulse.databinding.ActivityConnectSingleTaskBinding
import com.zoho.zohopulse.fileupload.FileUploadAdapter
import com.zoho.zohopulse.fileupload.FileUploadService
import com.zoho.zohopulse.fragment.CommentListType
import com.zoho.zohopulse.fragment.OnCommentFragmentInteractionListener
import com.zoho.zohopulse.main.model.BoardModel
import com.zoho.zohopulse.main.model.CommentsModel
import com.zoho.zohopulse.main.model.tasks.BoardSectionsModel
import com.zoho.zohopulse.main.model.tasks.CheckListModel
import com.zoho.zohopulse.main.model.tasks.SectionMainModel
import com.zoho.zohopulse.main.tasks.timelog.ui.OnTimeLogAddListener
import com.zoho.zohopulse.retrofit.APIClient
import com.zoho.zohopulse.retrofit.ApiInterface
import com.zoho.zohopulse.volley.AppController
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.SharedFlow
import kotlinx.coroutines.flow.asSharedFlow

class ConnectSingleTaskActivity : ParentActivity(), GalleryMethodCallback, FileUploadService.OnFileUploadInProgress, FileUploadAdapter.onDeleteFileButtonClickListener, OnTimeLogAddListener {

    lateinit var binding: ActivityConnectSingleTaskBinding

    //region ViewModels
    lateinit var singleTaskViewModel: SingleTaskVM
    //endregion

    private var isTaskDeleted = false

    private var showComments = false
    private var checklistToTaskResultLauncher: ActivityResultLauncher<Intent>? = null
    private var galleryAttachmentView: RecyclerView? = null
    @get:JvmName("getTaskId_2")
    var taskId: String? = null
    private var isBackpressed = false
    var boardId: String? = null
    var checklistId: String? = null
    var checklistModel: CheckListModel? = null
    var sectionId: String? = null
    var onlyPrivateTask: Boolean? = null
    var onlyBoardTask: Boolean? = null
    var parentCommentIdPos: Int? = -1
    var boardDetails: BoardModel? = BoardModel()
    var sectionDetails = SectionMainModel()
    var createMode = MutableLiveData(true)
    var streamId = ""
    var singleCommentId=""
    var myBoardsModel = MyBoarsModel()
    private var boardSectionsModel = BoardSectionsModel()
    private val timePickerDialogFragment = TimePickerDialogFragment()
    var galleryAdapterList: ArrayList<GalleryRecAdapter>? = ArrayList()
    var sharedFilesList: ArrayList<Uri>? = null
    var isFromSharedContent = false
    var currentGalleryRecAdapter: GalleryRecAdapter? = null
    internal var inviteMembers = 4
    private var wasKeyBoardOpened = false
    var canChangeBoard = true
    private var scrollToTaskType = "COMMENT"
    private var baseStreamId = ""
    private var baseStreamUrl = ""

    private val apiInterface = APIClient.retrofit.create(ApiInterface::class.java)

    private val onCommentFragmentInteractionListener: OnCommentFragmentInteractionListener = object : OnCommentFragmentInteractionListener {
        override fun onScrollBy(y: Float) {
            binding.scrollview.scrollBy(0, y.toInt())
        }

        override fun onScrollVertical(y: Float, listType: CommentListType) {
            binding.scrollview.scrollTo(0, y.toInt())
        }

        override fun onListScroll(y: Float, listType: CommentListType) {
            // Converts a position inside the comment list into a scroll position of the whole page
            // by adding the container's top offset.
            onScrollVertical(binding.commentsContainer.y + y, listType)
        }

        // Scrolls so the point at y inside the comments container lines up with the top; for
        // example, with the container at 800, y at 50 and scrollY at 600, it scrolls by 250.
        override fun scrollRemaining(y: Float, listType: CommentListType) {
            val scrollY = binding.scrollview.scrollY
            val scrollview: RichEditorScroll = binding.scrollview
            val commentsContainer: FrameLayout? = binding.commentsContainer
            scrollview.scrollBy(0, (y + (commentsContainer?.y ?: 0f) - scrollY).toInt())
        }

        override fun onScrollEnabled(isEnabled: Boolean) {
            binding.scrollview.setScrollingEnabled(isEnabled)
        }

        override fun onCommentAddedOrDeleted(commentsModel: CommentsModel?, listType: CommentListType, totalCount: Int) {
        }

        override fun onCommentItemPositionVisible(position: Int) {
        }

        override fun onCommentItemUpdated(commentsModel: CommentsModel) {
        }

        override fun onListLayoutCompleted() {
        }
    }

    /**
     * The replay of 1 keeps the last click, so a collector that starts later still receives it.
     */
    private val _addDirectCommentClicked = MutableSharedFlow<Unit>(1)
    private val addDirectCommentClicked: SharedFlow<Unit> = _addDirectCommentClicked.asSharedFlow()
    private val anonymousCommentFlow = MutableSharedFlow<Boolean>(1)
    private val streamLockedFlow = MutableSharedFlow<Boolean>(1)
    private val privateCommentCountFlow = MutableSharedFlow<Int>(1)
    private val onScrollActive = MutableSharedFlow<Unit>(1)

    companion object {
        private val timeLogFragmentResult = "TimeLogResult"
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        AppController.getInstance().setCurrentActivity(this)
        // Inflates into the parent container of ParentActivity; every later binding access depends
        // on this line.
        binding = DataBindingUtil.inflate(layoutInflater,R.layout.activity_connect_single_task,parentContainer,true)
        binding.lifecycleOwner = this
        getIntentValues()
        // getIntentValues must run first so the binding sees the createMode from the intent; the
        // value starts as true, so !! cannot fail.
        binding.createMode = createMode.value!!

        //region API Calls
        callBoardsApi()
        //endregion

        //region Private Functions
        setViewModel()
        setIntentValuesToViewModel()
        initViews()
        setToolbar()
        setListeners()
        //endregion

        setKeyBoardListener()

        // Runs after the view model and views are set up, with an empty argument.
        callBoardSectionsApi("")
    }
    private var titleTextWatcher: TextWatcher = object : TextWatcher {
        override fun beforeTextChanged(charSequence: CharSequence, i: Int, i1: Int, i2: Int) {

        }

        override fun onTextChanged(charSequence: CharSequence, i: Int, i1: Int, i2: Int) {

        }

        // Copies the typed title into taskTitleTextView and then checks again whether creating is
        // allowed; exceptions are only logged, so typing never crashes the screen.
        override fun afterTextChanged(editable: Editable) {
            try {
                binding.taskTitleTextView.setText(editable.toString())
                checkToEnableCreate(false)
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }
    }

    // Scrolls to the checklist passed in the intent once the checklist layout is done
    fun onChecklistLayoutCompleted() {
        // Only an id taken from the intent triggers the scroll; an empty or null id leaves the
        // page in place.
        if (isNotNullorEmpty(checklistId)) {
            scrollToSelectedChecklist()
        }
    }

    fun getIntentValues() {
        if (intent != null) {
            createMode.value = intent.getBooleanExtra("createMode", true)
            isFromSharedContent = intent.getBooleanExtra("isFromShareContent", false)
            sharedFilesList = loadSharedContentFileList()
            // An extra that is present but null or empty still yields "", so streamId is never
            // null.
            streamId = if (intent.hasExtra("streamId") && !StringUtils.isEmpty(intent.getStringExtra("streamId"))) intent.getStringExtra("streamId")!! else ""
            singleCommentId = if (intent.hasExtra("singleStreamId") && !StringUtils.isEmpty(intent.getStringExtra("singleStreamId"))) intent.getStringExtra("singleStreamId")!! else ""
            taskId = if (intent.hasExtra("taskId")) intent.getStringExtra("taskId") else ""
            onlyPrivateTask = if (intent.hasExtra("onlyPrivate")) intent.getBooleanExtra("onlyPrivate", false) else false
            onlyBoardTask = if (intent.hasExtra("onlyBoard")) intent.getBooleanExtra("onlyBoard", false) else false
            // The value of "shouldNotChangeBoard" is stored as canChangeBoard without inversion;
            // when the extra is absent, board changes stay allowed.
            canChangeBoard = if (intent.hasExtra("shouldNotChangeBoard")) intent.getBooleanExtra("shouldNotChangeBoard", true) else true
            boardId = if (intent.hasExtra("boardId")) intent.getStringExtra("boardId") else ""
            sectionId = if (intent.hasExtra("sectionId")) intent.getStringExtra("sectionId") else ""
            // A present extra with a null value throws on !!, unlike streamId, which falls back to
            // "".
            baseStreamId = if (intent.hasExtra("streamBaseId")) intent.getStringExtra("streamBaseId")!! else ""
            baseStreamUrl = if (intent.hasExtra("streamBaseUrl")) intent.getStringExtra("streamBaseUrl")!! else ""
            // When the key is present the parcelable must be a non-null CheckListModel, otherwise
            // the !! or the cast throws.
            checklistModel = if (intent.hasExtra("checklistModel")) intent.getParcelableExtra<Parcelable>("checklistModel")!! as CheckListModel else null
            scrollToTaskType = if (intent.hasExtra("taskType")) intent.getStringExtra("taskType")!! else "COMMENT"
            // The checklist id is read only when "taskType" is present, not when "checklist" is;
            // without "taskType" it is "", so onChecklistLayoutCompleted never scrolls.
            checklistId = if (intent.hasExtra("taskType")) intent.getStringExtra("checklist") else ""

        }
    }

    /**
     * Returns the URIs shared through ACTION_SEND or ACTION_SEND_MULTIPLE, or null for any other
     * action, a missing MIME type or a missing stream extra.
     */
    private fun loadSharedContentFileList(): ArrayList<Uri>? {
        var sharedFileList: ArrayList<Uri>? = null
        try {
            val intent = intent
            val type = intent.type
            val action = intent.action
            if (Intent.ACTION_SEND == action && type != null) {
                return if (intent.getParcelableExtra<Parcelable>(Intent.EXTRA_STREAM) != null) {
                    sharedFileList = ArrayList()
                    val uri = intent.getParcelableExtra<Parcelable>(Intent.EXTRA_STREAM) as Uri
                    sharedFileList.add(uri)
                    sharedFileList
                } else {
                    null
                }
            } else if (Intent.ACTION_SEND_MULTIPLE == action && type != null) {
                sharedFileList = ArrayList()
                // The list created above is discarded; the result is whatever list the intent
                // carries, which may be null.
                return intent.getParcelableArrayListExtra(Intent.EXTRA_STREAM)
            }
        } catch (e: Exception) {
            PrintStackTrack.printStackTrack(e)
            // Any exception yields the list built so far: null, or empty for a multiple share.
            return sharedFileList
        }
        return null
    }

}
