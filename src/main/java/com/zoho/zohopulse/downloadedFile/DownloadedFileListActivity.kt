/*
 * Shows either downloaded files or log files, chosen by the "type" intent extra, and switches
 * between a list and one blank-slate message as the view model reports results. onCreate inflates
 * the bound layout into the parent container, sets up the toolbar, reads the intent and then wires
 * observers. The view model loads the chosen list and publishes results through LiveData fields,
 * each observed here to toggle the error layout, recycler and message. The search menu sends typed
 * text to the adapter's filter, and isSearchClosed tells the searchNoFilesFound observer whether
 * to show the plain empty message or the no-result one.
 */
package com.zoho.zohopulse.downloadedFile

import android.graphics.Color
import android.os.Bundle
import android.view.Menu
import android.view.MenuItem
import android.view.View
import android.widget.EditText
import android.widget.ImageView
import android.widget.SearchView
import androidx.appcompat.widget.Toolbar
import androidx.constraintlayout.widget.ConstraintSet
import androidx.databinding.DataBindingUtil
import androidx.lifecycle.ViewModelProvider
import com.zoho.zohopulse.ParentActivity
import com.zoho.zohopulse.R
import com.zoho.zohopulse.commonUtils.CommonUtils
import com.zoho.zohopulse.commonUtils.PrintStackTrack
import com.zoho.zohopulse.databinding.DownloadedFilesListBinding
import com.zoho.zohopulse.viewutils.CustomTextView

class DownloadedFileListActivity : ParentActivity() {
    lateinit var memberName: String
    lateinit var memberId: String
    lateinit var binding: DownloadedFilesListBinding
    private lateinit var downloadedFilesViewModel: DownloadedFilesViewModel
    var toolbarTitle: CustomTextView? = null
    var toolbar: Toolbar? = null
    /**
     * Set true by the search close listener and reset by the searchNoFilesFound observer on its
     * next true value, so one empty report after closing search shows the centred empty message
     * instead of the no-result message.
     */
    var isSearchClosed: Boolean = false
    /**
     * "download" selects the downloads title and list; any other value selects logs, but only the
     * exact value "logs" picks the log-specific empty messages.
     */
    var type:String = "download"

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Attaching to parentContainer places this layout inside the container provided by
        // ParentActivity rather than replacing the content view.
        binding = DataBindingUtil.inflate(layoutInflater, R.layout.downloaded_files_list, parentContainer, true)
        downloadedFilesViewModel = ViewModelProvider(this).get(DownloadedFilesViewModel::class.java)
        binding.viewModel = downloadedFilesViewModel
        // Needed so layout expressions bound to the view model's LiveData refresh while this
        // activity is active.
        binding.lifecycleOwner = this

        setSupportActionBar(binding.toolBar)
        supportActionBar!!.setDisplayHomeAsUpEnabled(true)
        // The title is hidden because the layout's own toolbarTitle text view shows it.
        supportActionBar!!.setDisplayShowTitleEnabled(false)
        // Must run before bindViewModel, because the type read here decides which list is loaded
        // and which title is shown.
        getIntentValue()
        setIntentValue()
        bindViewModel()

    }



    private fun bindViewModel() {
        try {

            // The load is requested before the observers are attached; LiveData still hands each
            // new observer its latest value, so an early result is not lost.
            if(type == "download"){
                binding.toolbarTitle.text = getString(R.string.downloads)
                // get the list of file
                downloadedFilesViewModel.getDownloadedFileList(applicationContext)


            }else{
                binding.toolbarTitle.text = getString(R.string.logs)
                downloadedFilesViewModel.getLogFilesList(applicationContext)
            }

            // A non-empty list shows the recycler and hands the data to the adapter; a null or
            // empty list shows the type's empty message without moving the blank-slate image.
            downloadedFilesViewModel.downloadedFileModel.observe(this, { downloadedFilesList ->

                if (downloadedFilesList != null && downloadedFilesList.size > 0) {
                    binding.errorMsgLayout.visibility = View.GONE
                    binding.pointRecyclerView.visibility = View.VISIBLE
                    downloadedFilesViewModel.adapter.updateData(downloadedFilesList)
                } else {
                    binding.errorMsgLayout.visibility = View.VISIBLE
                    binding.pointRecyclerView.visibility = View.GONE
                    if (type.equals("logs"))
                        binding.warningMsgTxt.text = getString(R.string.no_log_files)
                    else
                        binding.warningMsgTxt.text = getString(R.string.no_downloaded_files)
                }
            })

            // A false value only restores the list views, so it can undo a message shown by
            // another observer.
            downloadedFilesViewModel.somethingWentWrongError.observe(this, { something_went_wrong ->

                if (something_went_wrong) {
                    setBlankSlateToCenter()
                    binding.errorMsgLayout.visibility = View.VISIBLE
                    binding.pointRecyclerView.visibility = View.GONE
                    binding.warningMsgTxt.text = getString(R.string.something_went_wrong)
                } else {
                    binding.errorMsgLayout.visibility = View.GONE
                    binding.pointRecyclerView.visibility = View.VISIBLE
                }
            })

            // Centres the blank-slate image before showing the empty message, unlike the list
            // observer above.
            downloadedFilesViewModel.noFilesFound.observe(this, {

                if (it) {
                    setBlankSlateToCenter()
                    binding.errorMsgLayout.visibility = View.VISIBLE
                    binding.pointRecyclerView.visibility = View.GONE
                    if (type.equals("logs"))
                        binding.warningMsgTxt.text = getString(R.string.no_log_files)
                    else
                        binding.warningMsgTxt.text = getString(R.string.no_downloaded_files)
                } else {
                    binding.errorMsgLayout.visibility = View.GONE
                    binding.pointRecyclerView.visibility = View.VISIBLE
                }
            })
            /***To observe whether Search value is not available***/
            downloadedFilesViewModel.searchNoFilesFound.observe(this, { isSearchValueAvailable ->
                if (isSearchValueAvailable) {
                    binding.errorMsgLayout.visibility = View.VISIBLE
                    binding.pointRecyclerView.visibility = View.GONE
                    if (isSearchClosed) {
                        isSearchClosed = false
                        setBlankSlateToCenter()
                        if (type.equals("logs"))
                            binding.warningMsgTxt.text = getString(R.string.no_log_files)
                        else
                            binding.warningMsgTxt.text = getString(R.string.no_downloaded_files)
                    } else {
                        setBlankSlateToTop()
                        binding.warningMsgTxt.text = getString(R.string.search_no_result)
                    }
                } else {
                    binding.errorMsgLayout.visibility = View.GONE
                    binding.pointRecyclerView.visibility = View.VISIBLE
                }
            })

            // The network message keeps whatever image position was applied last.
            downloadedFilesViewModel.isNetworkNotAvailable.observe(this, { isNetworkNotAvailable ->
                if (isNetworkNotAvailable) {
                    binding.errorMsgLayout.visibility = View.VISIBLE
                    binding.pointRecyclerView.visibility = View.GONE

                    binding.warningMsgTxt.text = getString(R.string.network_not_available)
                } else {
                    binding.errorMsgLayout.visibility = View.GONE
                    binding.pointRecyclerView.visibility = View.VISIBLE
                }
            })

            // Any emission closes the screen; the value itself is ignored.
            downloadedFilesViewModel.onBackButtonClicked.observe(this, {
                finish()
            })



        } catch (e: Exception) {
            PrintStackTrack.printStackTrack(e)
        }
    }

    /**
     * Copies the current constraints, drops both vertical anchors of blank_state_image and ties
     * only its top to the toolbar's bottom, so the image sits directly under the toolbar.
     */
    private fun setBlankSlateToTop() {
        val constraintSet = ConstraintSet()
        val mConstraint = binding.parentConstraintLayout
        constraintSet.clone(mConstraint)
        constraintSet.clear(R.id.blank_state_image, ConstraintSet.TOP)
        constraintSet.clear(R.id.blank_state_image, ConstraintSet.BOTTOM)
        constraintSet.connect(R.id.blank_state_image, ConstraintSet.TOP, R.id.tool_bar, ConstraintSet.BOTTOM, 0)
        constraintSet.applyTo(mConstraint)
    }

    /**
     * Anchoring both top and bottom to the parent centres the image vertically; both old anchors
     * are cleared first so no toolbar link remains.
     */
    private fun setBlankSlateToCenter() {
        val constraintSet = ConstraintSet()
        val mConstraint = binding.parentConstraintLayout
        constraintSet.clone(mConstraint)
        constraintSet.clear(R.id.blank_state_image, ConstraintSet.TOP)
        constraintSet.clear(R.id.blank_state_image, ConstraintSet.BOTTOM)
        constraintSet.connect(R.id.blank_state_image, ConstraintSet.TOP, ConstraintSet.PARENT_ID, ConstraintSet.TOP, 0)
        constraintSet.connect(R.id.blank_state_image, ConstraintSet.BOTTOM, ConstraintSet.PARENT_ID, ConstraintSet.BOTTOM, 0)
        constraintSet.applyTo(mConstraint)
    }

    private fun getIntentValue() {
        try {

            // toString turns a missing extra into the text "null", so these lateinit fields are
            // always assigned.
            memberId = this.intent?.getStringExtra("memberId").toString()
            memberName = this.intent?.getStringExtra("name").toString()
            // A missing extra keeps the default "download" type.
            type = this.intent?.getStringExtra("type") ?: "download"

        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    private fun setIntentValue() {

    }

    /**
     * The search item re-applies the search setup and home finishes; the superclass result is
     * returned in every case.
     */
    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        if (item.itemId == R.id.search) {
            setSearchMenu(item)
        } else if (item.itemId == android.R.id.home) {
            finish()
        }
        return super.onOptionsItemSelected(item)

    }

    /**
     * setSearchMenu runs at menu creation, so the query and close listeners exist before the user
     * first opens search.
     */
    override fun onCreateOptionsMenu(menu: Menu): Boolean {
        val inflater = menuInflater
        inflater.inflate(R.menu.people_list_menu, menu)
        val item: MenuItem = menu.findItem(R.id.search)
        setSearchMenu(item)
        return super.onCreateOptionsMenu(menu)
    }

    /**
     * Tints the icon white, then finds the framework's search button, close button, text field and
     * plate by resource name through getIdentifier.
     */
    fun setSearchMenu(menuItem: MenuItem) {
        menuItem.icon = CommonUtils.setTintMenuIcon(menuItem,
            CommonUtils.getHtmlColorCodeFromColor(this, R.color.white))

        val searchView = menuItem.actionView as SearchView

        val searchButtonId = resources.getIdentifier("android:id/search_button", null, null)
        val searchCloseId = resources.getIdentifier("android:id/search_close_btn", null, null)
        val searchBtn = searchView.findViewById<View>(searchButtonId) as ImageView
        val searchCloseBtn = searchView.findViewById<View>(searchCloseId) as ImageView
        // Returning false keeps SearchView's default close behaviour of clearing and collapsing
        // the field after this listener has reset the message.
        searchView.setOnCloseListener(SearchView.OnCloseListener {
            isSearchClosed = true
            setBlankSlateToCenter()
            if (type.equals("logs"))
                binding.warningMsgTxt.text = getString(R.string.no_log_files)
            else
                binding.warningMsgTxt.text = getString(R.string.no_downloaded_files)
            false
        })
        searchBtn.setImageResource(R.drawable.ic_appbar_search)
        searchCloseBtn.setImageResource(R.drawable.ic_searchbar_close)

        val searchEditId = resources.getIdentifier("android:id/search_src_text", null, null)
        val searchEditText = searchView.findViewById<View>(searchEditId) as EditText
        try {
            // The plate is null-checked and turned transparent to remove its background.
            val plate = searchView.findViewById<View>(searchView.context.resources.getIdentifier("android:id/search_plate", null, null))
            if (plate != null) {
                plate.setBackgroundColor(Color.TRANSPARENT)
            } // search layout

            // The hint is set on the inner EditText after the SearchView's own query hint is
            // emptied.
            searchView.queryHint = ""
            searchEditText.hint = getString(R.string.search)
        } catch (e: Exception) {
            PrintStackTrack.printStackTrack(e)
        }


        searchView.setOnQueryTextListener(object : SearchView.OnQueryTextListener {
            // Submitting does nothing extra; filtering already happens on every text change.
            override fun onQueryTextSubmit(query: String): Boolean {
                return false
            }

            override fun onQueryTextChange(newText: String): Boolean {
                try {
                    // Filters only when the recycler's adapter is a DownloadedFilesListAdapter,
                    // and only if that adapter supplies a filter.
                    if(binding.pointRecyclerView.adapter is DownloadedFilesListAdapter){
                        (binding.pointRecyclerView.adapter as DownloadedFilesListAdapter).filter?.filter(newText)
                    }
                } catch (e: Exception) {
                    PrintStackTrack.printStackTrack(e)
                }
                return false
            }
        })
    }


}
