/*
 * Shows the comment list for one stream item by hosting a CommentFragment inside a scroll view
 * with pull-to-refresh and three sort toggles. The fragment reports back in two ways: through the
 * listener object, for scrolling, refresh completion and comment totals, and through shared flows
 * that the activity hands it. The activity emits on sort clicks, add-comment taps and scroll
 * changes, and it collects the comment count, private comment count and failure flows to drive the
 * blank state. onCreate must inflate the binding first, because every later step reads
 * dataBinding; the flow collectors start before the fragment is attached. On leaving, the private
 * comment count is returned to the caller as the activity result.
 */
package com.zoho.zohopulse.main.comment

import android.content.Intent
import android.graphics.Color
import android.os.Bundle
import android.view.View
import android.view.ViewGroup
import androidx.activity.OnBackPressedCallback
import androidx.core.content.ContextCompat
import androidx.core.widget.NestedScrollView
import androidx.databinding.DataBindingUtil
import androidx.fragment.app.Fragment
import androidx.lifecycle.lifecycleScope
import com.zoho.zohopulse.ParentActivity
import com.zoho.zohopulse.R
import com.zoho.zohopulse.commonUtils.CommonUtils
import com.zoho.zohopulse.commonUtils.PrintStackTrack
import com.zoho.zohopulse.commonUtils.isNotNullorEmpty
import com.zoho.zohopulse.databinding.CommentListActivityBinding
import com.zoho.zohopulse.fragment.CommentFragment
import com.zoho.zohopulse.fragment.CommentListType
import com.zoho.zohopulse.fragment.LikedMemberListFragment
import com.zoho.zohopulse.fragment.OnCommentFragmentInteractionListener
import com.zoho.zohopulse.main.model.CommentsModel
import com.zoho.zohopulse.volley.AppController
import kotlinx.coroutines.channels.BufferOverflow
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.launch

class CommentsListActivity : ParentActivity() {

    /**
     * Null until onCreate inflates the layout; every use goes through ?. so calls made earlier do
     * nothing.
     */
    var dataBinding: CommentListActivityBinding? = null

    /**
     * Updated from commentCountFlow; together with privateCommentCount it decides whether the
     * blank state shows.
     */
    var commentCount: Int = 0
    /**
     * Updated from privateCommentCountFlow and returned to the caller by goBack under the
     * "privateCommentCount" extra.
     */
    var privateCommentCount: Int = 0

    /**
     * Either the fragment already in R.id.fragment_container or a new one; swipe-to-refresh calls
     * callCommentsApi on whatever is stored here, including a fragment set through
     * setCommentFragment.
     */
    private var commentFragment: CommentFragment? = null

    val onCommentFragmentInteractionListener = object : OnCommentFragmentInteractionListener {
        override fun onScrollBy(scrollDiff: Float) {
            // toInt truncates toward zero, so a diff of 2.7 scrolls by 2 pixels and -0.4 does not
            // scroll.
            dataBinding?.scrollview?.scrollBy(0, scrollDiff.toInt())
        }

        override fun onScrollVertical(scrollY: Float, type: CommentListType) {
            dataBinding?.scrollview?.scrollTo(0, scrollY.toInt())
        }

        override fun onListScroll(y: Float, type: CommentListType) {
            // Uses plain let, not ?.let, so the lambda also runs when the scroll view is missing
            // and yields 0f. With y = 300 and the scroll view's y = 56, the target becomes 356.
            val scrollY = dataBinding?.scrollview?.y.let {
                if (it != null) y + it else 0f
            }
            onScrollVertical(scrollY, type)
        }

        override fun scrollRemaining(remainingHeight: Float, type: CommentListType) {
            // Scrolling by the remaining height minus the current offset lands at remainingHeight
            // as an absolute position: remaining 800 and scrollY 500 give scrollBy(0, 300).
            dataBinding?.scrollview?.scrollY?.let {
                dataBinding?.scrollview?.scrollBy(0, (remainingHeight - it).toInt())
            }
        }

        override fun onScrollEnabled(isEnabled: Boolean) {
            dataBinding?.scrollview?.setScrollingEnabled(isEnabled)
        }

        override fun onListLayoutCompleted() {
            // Ends the spinner that the swipe-refresh listener turned on.
            dataBinding?.swipeRefreshLayout?.isRefreshing = false
        }

        override fun onCommentAddedOrDeleted(comment: CommentsModel?, type: CommentListType, totalCount: Int) {
            // The value reaches the collector in loadCommentFragment, which stores it and updates
            // the blank state.
            commentCountFlow.tryEmit(totalCount)
        }

        // No-op: the activity does not react to item visibility or item updates.
        override fun onCommentItemPositionVisible(position: Int) {
        }

        override fun onCommentItemUpdated(comment: CommentsModel?) {
        }
    }


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Inflates into ParentActivity's parentContainer with attach set to true, so the layout is
        // added there instead of through setContentView.
        dataBinding = DataBindingUtil.inflate(layoutInflater,
                R.layout.comment_list_activity, this.parentContainer as ViewGroup?, true)
        assignSortingOptions()
        setToolbar()
        setListeners()
        loadCommentFragment()
        initSwipeRefresh()
    }

    // Assign Sorting options for comments
    private fun assignSortingOptions() {
        // Two global flags encode three modes: thread (thread flag true), recent first (thread
        // false, recent true) and oldest first (both false). The thread check comes first, so it
        // wins if both flags are true. The selected icon gets the highlight background and accent
        // tint; the other two get a transparent background and logo_text_color.
        dataBinding?.isThread = AppController.isCommentDetailThreadView
        dataBinding?.isRecent = AppController.isCommentDetailRecentView
        if (AppController.isCommentDetailThreadView) {
            dataBinding?.threadView?.setBackgroundColor(ContextCompat.getColor(this@CommentsListActivity, R.color.selected_type_bg_color))
            dataBinding?.recentFirstIcon?.setBackgroundColor(ContextCompat.getColor(this@CommentsListActivity, R.color.transparent))
            dataBinding?.oldFirstIcon?.setBackgroundColor(ContextCompat.getColor(this@CommentsListActivity, R.color.transparent))

            dataBinding?.threadView?.setColorFilter(Color.parseColor(CommonUtils.getHtmlColorCodeFromColor(this, R.color.colorAccent)))
            dataBinding?.recentFirstIcon?.setColorFilter(Color.parseColor(CommonUtils.getHtmlColorCodeFromColor(this, R.color.logo_text_color)))
            dataBinding?.oldFirstIcon?.setColorFilter(Color.parseColor(CommonUtils.getHtmlColorCodeFromColor(this, R.color.logo_text_color)))

        } else if (AppController.isCommentDetailRecentView) {
            dataBinding?.threadView?.setBackgroundColor(ContextCompat.getColor(this@CommentsListActivity, R.color.transparent))
            dataBinding?.recentFirstIcon?.setBackgroundColor(ContextCompat.getColor(this@CommentsListActivity, R.color.selected_type_bg_color))
            dataBinding?.oldFirstIcon?.setBackgroundColor(ContextCompat.getColor(this@CommentsListActivity, R.color.transparent))

            dataBinding?.threadView?.setColorFilter(Color.parseColor(CommonUtils.getHtmlColorCodeFromColor(this, R.color.logo_text_color)))
            dataBinding?.recentFirstIcon?.setColorFilter(Color.parseColor(CommonUtils.getHtmlColorCodeFromColor(this, R.color.colorAccent)))
            dataBinding?.oldFirstIcon?.setColorFilter(Color.parseColor(CommonUtils.getHtmlColorCodeFromColor(this, R.color.logo_text_color)))

        } else if (!AppController.isCommentDetailRecentView) {
            dataBinding?.threadView?.setBackgroundColor(ContextCompat.getColor(this@CommentsListActivity, R.color.transparent))
            dataBinding?.recentFirstIcon?.setBackgroundColor(ContextCompat.getColor(this@CommentsListActivity, R.color.transparent))
            dataBinding?.oldFirstIcon?.setBackgroundColor(ContextCompat.getColor(this@CommentsListActivity, R.color.selected_type_bg_color))

            dataBinding?.threadView?.setColorFilter(Color.parseColor(CommonUtils.getHtmlColorCodeFromColor(this, R.color.logo_text_color)))
            dataBinding?.recentFirstIcon?.setColorFilter(Color.parseColor(CommonUtils.getHtmlColorCodeFromColor(this, R.color.logo_text_color)))
            dataBinding?.oldFirstIcon?.setColorFilter(Color.parseColor(CommonUtils.getHtmlColorCodeFromColor(this, R.color.colorAccent)))

        }
    }

    /**
     * replay = 1 lets a collector that subscribes late, such as the fragment, still see the latest
     * emission. These flows use the default SUSPEND overflow, so tryEmit can return false and drop
     * the value while a collector has not taken the previous one.
     */
    private val onSortOptionClick = MutableSharedFlow<Unit>(replay = 1)

    private val addCommentFlow = MutableSharedFlow<Unit>(replay = 1)

    private val privateCommentCountFlow = MutableSharedFlow<Int>(replay = 1)

    private val commentCountFlow = MutableSharedFlow<Int>(replay = 1)

    /**
     * DROP_OLDEST means tryEmit here never fails; a newer error message replaces an unconsumed
     * older one.
     */
    private val failureResultFlow =
            MutableSharedFlow<String>(replay = 1, onBufferOverflow = BufferOverflow.DROP_OLDEST)

    private val onScrollActive = MutableSharedFlow<Unit>(replay = 1)

    private fun setListeners() {
        try {
            // Pull-to-refresh is enabled only at scrollY 0, so pulling down mid-list scrolls the
            // content instead of refreshing. Every scroll change is also signalled to the fragment
            // through onScrollActive.
            dataBinding?.scrollview?.setOnScrollChangeListener(NestedScrollView.OnScrollChangeListener { v, _, scrollY, _, _ ->
                dataBinding?.swipeRefreshLayout?.isEnabled = when (scrollY) {
                    0 -> {
                        true
                    }
                    else -> {
                        false
                    }
                }
                onScrollActive.tryEmit(Unit)
            })

            dataBinding?.addCommentLayout?.commentLayout?.setOnClickListener {
                // The tap is only forwarded; the fragment is what acts on addCommentFlow.
                addCommentFlow.tryEmit(Unit)
            }

            // Sort options click listeners
            dataBinding?.threadView?.setOnClickListener {
                // Each sort click writes the global flags first, because assignSortingOptions and
                // the fragment construction read them; it then repaints the toggles and notifies
                // the fragment.
                AppController.isCommentDetailThreadView = true
                AppController.isCommentDetailRecentView = false
                assignSortingOptions()
                onSortOptionClick.tryEmit(Unit)
            }

            dataBinding?.recentFirstIcon?.setOnClickListener {
                AppController.isCommentDetailThreadView = false
                AppController.isCommentDetailRecentView = true
                assignSortingOptions()
                onSortOptionClick.tryEmit(Unit)
            }

            dataBinding?.oldFirstIcon?.setOnClickListener {
                AppController.isCommentDetailThreadView = false
                AppController.isCommentDetailRecentView = false
                assignSortingOptions()
                onSortOptionClick.tryEmit(Unit)
            }

        } catch (ex: Exception) {
            PrintStackTrack.printStackTrack(ex)
        }
    }

    // Swipe to Refresh the comment list
    private fun initSwipeRefresh() {
        dataBinding?.swipeRefreshLayout?.setColorSchemeColors(this@CommentsListActivity.resources.getColor(R.color.colorAccent))
        dataBinding?.swipeRefreshLayout?.setOnRefreshListener {
            // Stays on until onListLayoutCompleted or the failure collector turns it off.
            dataBinding?.swipeRefreshLayout?.isRefreshing = true
            commentFragment?.callCommentsApi()
        }
    }

    /**
     * A null text keeps the previously shown message; visibility is set independently of the text.
     */
    internal fun setBlankState(text: String? = null, isVisible: Boolean) {
        if (text != null) {
            dataBinding?.blankStateText?.text = text
        }
        dataBinding?.blankSlateLayout?.visibility = if (isVisible) View.VISIBLE else View.GONE
    }

    private fun setToolbar() {
        dataBinding?.toolBar?.let { setSupportActionBar(it) }
        supportActionBar?.setDisplayHomeAsUpEnabled(true)
        supportActionBar?.setDisplayShowHomeEnabled(true)
        dataBinding?.toolBar?.setNavigationOnClickListener {
            goBack()
        }
        // Registered as enabled, so back pops any back stack entry first and is otherwise routed
        // through goBack, so the result is set before the activity finishes.
        onBackPressedDispatcher.addCallback(object : OnBackPressedCallback(true) {
            // Pops a pushed fragment, such as the private members list, before leaving the
            // activity.
            override fun handleOnBackPressed() {
                if (supportFragmentManager.backStackEntryCount > 0) {
                    supportFragmentManager.popBackStack()
                } else {
                    goBack()
                }
            }
        })
    }

    fun goBack() {
        try {
            // Only the private comment count is returned; commentCount is not included in the
            // result.
            val resultIntent = Intent()
            resultIntent.putExtra("privateCommentCount", privateCommentCount)
            setResult(RESULT_OK, resultIntent)
            this@CommentsListActivity.finish()
        } catch (ex: Exception) {
            PrintStackTrack.printStackTrack(ex)
        }
    }

    // Pass the Comment fragment Instance
    fun getCommentFragment(): CommentFragment? {
        return commentFragment
    }

    // Set the Comment fragment Instance
    fun setCommentFragment(mFragment: CommentFragment?) {
        commentFragment = mFragment
    }


    private fun loadCommentFragment() {
        // Blank state is shown only when there are no comments of either kind
        lifecycleScope.launch {
            commentCountFlow.collect {
                commentCount = it
                // Compares the new value with > 0 but the other count with != 0.
                dataBinding?.blankSlateLayout?.visibility = if (it > 0 || privateCommentCount != 0) View.GONE else View.VISIBLE
            }
        }

        lifecycleScope.launch {
            privateCommentCountFlow.collect {
                privateCommentCount = it
                dataBinding?.blankSlateLayout?.visibility = if (it > 0 || commentCount != 0) View.GONE else View.VISIBLE
            }
        }

        lifecycleScope.launch {
            failureResultFlow.collect { errorMsg ->
                dataBinding?.swipeRefreshLayout?.isRefreshing = false
                // The message's isNotNullorEmpty result decides visibility, so an empty message
                // hides the blank state.
                setBlankState(errorMsg, errorMsg.isNotNullorEmpty())
            }
        }

        // Reuses a CommentFragment that is already in the container; otherwise it builds one from
        // the intent extras, with streamType defaulting to "status" and the sort flags read from
        // AppController.
        commentFragment = if (supportFragmentManager.findFragmentById(R.id.fragment_container) is CommentFragment) {
            val commentFragment: Fragment? = supportFragmentManager.findFragmentById(R.id.fragment_container)
            commentFragment as CommentFragment
        } else {
            CommentFragment(CommentListType.COMMENT, false, onCommentFragmentInteractionListener,
                    addComment = addCommentFlow, privateCommentCountFlow = privateCommentCountFlow,
                    streamId = intent?.extras?.getString("streamId", null),
                    streamType = intent?.extras?.getString("streamType", "status"),
                    selectedCommentId = intent?.extras?.getString("singleStreamId", null),
                    onScrollActive = onScrollActive,
                    manualId = intent?.extras?.getString("manualId", null),
                    isThread = AppController.isCommentDetailThreadView,
                    isRecent = AppController.isCommentDetailRecentView,
                    sortingOptionClick = onSortOptionClick,
                    commentCountFlow = commentCountFlow,
                    failureReasonFlow = failureResultFlow
            )
        }

        commentFragment?.let {
            // An already added fragment is replaced in the container; a new one is added.
            if (it.isAdded) {
                supportFragmentManager.beginTransaction()
                        .replace(R.id.fragment_container, commentFragment!!).commit()
            } else {
                supportFragmentManager.beginTransaction()
                        .add(R.id.fragment_container, commentFragment!!).commit()
            }
        }

    }

    /**
     * Pushes the private members list onto the back stack as "likedList", over R.id.content, so
     * the back callback pops it before leaving.
     */
    fun loadPrivateMembersList(members: String?) {
        try {
            val bundle = Bundle()
            bundle.putString("commentPrivateMembers", members)
            bundle.putString("action_type", "commentPrivateMembers")
            supportFragmentManager.beginTransaction().addToBackStack("likedList").run {
                val likedListFragment = LikedMemberListFragment()
                add(R.id.content, likedListFragment)
                // Arguments are set before commit, so the fragment has them when it attaches.
                likedListFragment.arguments = bundle
                commit()
            }
        } catch (e: java.lang.Exception) {
            PrintStackTrack.printStackTrack(e)
        }
    }

}
