/*
 * Hosts the feedback form, where the user writes a message, picks an account from a spinner,
 * attaches up to five images or a screen recording, turns log and diagnostic sharing on or off,
 * and sends. onCreate binds the views, gets the view model, restores state saved while a recording
 * was running, and reads intent extras for a default message, a finished recording or a new
 * annotated image. The account list and attachments live in the view model, and both adapters read
 * them directly, so each change to those lists has to be followed by a refresh of its view.
 * Picker, annotation and sign-in results come back through onActivityResult into
 * handleOnActivityResult. Sending uploads any recorded video first and passes its link to the view
 * model's sendFeedback, whose callback either finishes the screen or reports the failure.
 */
package com.zoho.apptics.feedback.ui

import android.accounts.AccountManager
import android.app.Activity
import android.content.Context
import android.content.Intent
import android.content.res.ColorStateList
import android.content.res.Configuration
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.PorterDuff
import android.graphics.PorterDuffColorFilter
import android.graphics.Rect
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.os.Parcelable
import android.provider.MediaStore
import android.provider.OpenableColumns
import android.util.Patterns
import android.util.TypedValue
import android.view.LayoutInflater
import android.view.Menu
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import android.widget.ArrayAdapter
import android.widget.ImageView
import android.widget.ProgressBar
import android.widget.TextView
import android.widget.Toast

import androidx.activity.enableEdgeToEdge
import androidx.annotation.StringRes
import androidx.appcompat.app.AlertDialog
import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.AppCompatEditText
import androidx.appcompat.widget.AppCompatSpinner
import androidx.appcompat.widget.PopupMenu
import androidx.appcompat.widget.SwitchCompat
import androidx.appcompat.widget.Toolbar
import androidx.constraintlayout.widget.Group
import androidx.core.view.ViewCompat
import androidx.core.view.WindowCompat
import androidx.core.view.WindowInsetsCompat
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.coroutineScope
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.google.android.material.color.DynamicColors
import com.google.android.material.dialog.MaterialAlertDialogBuilder
import com.google.android.material.progressindicator.CircularProgressIndicator
import com.zoho.apptics.DebugLogger
import com.zoho.apptics.common.AppticsSettings
import com.zoho.apptics.core.AppticsModule
import com.zoho.apptics.core.LocaleContextWrapper
import com.zoho.apptics.core.getCurrentTime
import com.zoho.apptics.core.isDarkModeEnabled
import com.zoho.apptics.feedback.AppticsFeedback
import com.zoho.apptics.feedback.AppticsLogs
import com.zoho.apptics.feedback.R
import com.zoho.apptics.feedback.data.IZAFeedbackAttachment
import com.zoho.apptics.feedback.data.IZAFeedbackAttachment.ImageAttachment
import com.zoho.apptics.feedback.data.IZAFeedbackAttachment.VideoAttachment
import com.zoho.quartz.Quartz
import com.zoho.quartz.core.exception.ErrorCode
import com.zoho.quartz.core.model.RecordingResult
import com.zoho.quartz.ui.helper.QuartzVideoHelper

import java.io.File
import java.io.IOException
import java.io.InputStream

import kotlin.coroutines.resume

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.runBlocking
import kotlinx.coroutines.suspendCancellableCoroutine
import kotlinx.coroutines.withContext

/**
 * Upper bound on attachments in the list; handleOnActivityResult checks it against picker results
 * before any of them are added.
 */
private const val MAX_ATTACHMENTS_COUNT = 5
/**
 * Request codes passed to startActivityForResult so that handleOnActivityResult can tell the
 * picker, annotation and sign-in flows apart.
 */
private const val REQUEST_IMAGE_ATTACHMENT = 500
private const val REQUEST_IMAGE_ANNOTATOR = 501
private const val REQUEST_SIGN_IN = 502

class IZAFeedbackActivity : AppCompatActivity() {

    internal lateinit var viewModel: AppticsFeedbackViewModel

    /**
     * Null when Quartz is disabled. Every recording path goes through a null check or a safe call
     * on it, and a null helper makes the attachment button open the image picker directly instead
     * of the menu.
     */
    val videoHelper = if(AppticsModule.isQuartzEnabled()) {
        Quartz.getQuartzVideoHelper(this, null)
    } else {
        null
    }

    private val iZAFeedbackActionImpl = IZAFeedbackActionImpl()

    private lateinit var feedbackMessage: AppCompatEditText
    private lateinit var toolbar: Toolbar
    private lateinit var toolbarText: TextView
    private lateinit var toolbarBackAction: ImageView

    private lateinit var attachmentHeader: TextView
    private lateinit var attachmentsList: RecyclerView
    private lateinit var mailLayout: AppCompatSpinner
    private lateinit var systemLogsLayout: Group
    private lateinit var systemLogsViewButton: TextView
    private lateinit var systemLogsSwitch: SwitchCompat
    private lateinit var diagnosticInfoLayout: Group
    private lateinit var diagnosticViewButton: TextView
    private lateinit var diagnosticInfoSwitch: SwitchCompat

    /**
     * Resources are then looked up through the context returned by LocaleContextWrapper.wrap
     * rather than the plain base context.
     */
    override fun attachBaseContext(newBase: Context) {
        super.attachBaseContext(LocaleContextWrapper.wrap(newBase))
    }

    /**
     * The locale is replaced only when the module has one set; otherwise the configuration is
     * passed on unchanged.
     */
    override fun applyOverrideConfiguration(overrideConfiguration: Configuration) {
        if (AppticsModule.locale != null) {
            overrideConfiguration.locale = AppticsModule.locale
        }
        super.applyOverrideConfiguration(overrideConfiguration)
    }

    override fun onCreate(savedInstanceState: Bundle?) {

        // setTheme has to run before super.onCreate and setContentView so that the inflated layout
        // uses the module theme, and dynamic colors are layered on top of that theme only. With
        // themeRes 0 the activity keeps its own theme, and the status bar appearance setting is
        // set to false.
        if (AppticsModule.themeRes != 0) {
            setTheme(AppticsModule.themeRes)
            if (AppticsModule.dynamicTheming) {
                DynamicColors.applyToActivityIfAvailable(this)
            }
        } else {
            AppticsSettings.setStatusBarAppearance(false)
        }

        super.onCreate(savedInstanceState)
        enableEdgeToEdge()
        setContentView(R.layout.activity_apptics_feedback_activity)

        // A ViewModelProvider-owned view model outlives configuration changes, so the account and
        // attachment lists survive a rotation without any explicit saving.
        val factory = FeedbackViewModelFactory(iZAFeedbackActionImpl)
        viewModel = ViewModelProvider(this, factory).get(AppticsFeedbackViewModel::class.java)
        // Runs in a coroutine that resolves the current user on the IO dispatcher, so the alert
        // can appear after the rest of onCreate has finished.
        verifyDefaultAnonymousAlert()

        val rootView = findViewById<View>(R.id.root_view)
        toolbar = findViewById(R.id.toolbar)!!
        toolbarText = findViewById(R.id.toolbar_title)!!
        toolbarBackAction = findViewById(R.id.toolbar_back_action)!!
        mailLayout = findViewById(R.id.mailLayout)!!
        feedbackMessage = findViewById(R.id.feedbackMessage)!!
        attachmentHeader = findViewById(R.id.attachmentHeader)!!
        attachmentsList = findViewById(R.id.attachments_list)!!
        diagnosticInfoLayout = findViewById(R.id.diagnosticInfoLayout)!!
        systemLogsViewButton = findViewById(R.id.systemLogsViewButton)!!
        diagnosticViewButton = findViewById(R.id.diagnosticViewButton)!!
        systemLogsSwitch = findViewById(R.id.systemLogsSwitch)!!
        diagnosticInfoSwitch = findViewById(R.id.diagnosticInfoSwitch)!!
        systemLogsLayout = findViewById(R.id.systemLogsLayout)!!

        AppticsSettings.themeDarkModeListener?.onDarkModeChanged(this.isDarkModeEnabled())

        // Once the window draws behind the system bars, the insets listeners below must add the
        // padding themselves.
        WindowCompat.setDecorFitsSystemWindows(window, false)
        val windowInsetsController = WindowCompat.getInsetsController(window, rootView!!)
        windowInsetsController.isAppearanceLightStatusBars = AppticsModule.statusBarAppearance
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            window.isNavigationBarContrastEnforced = false
        }
        // The root view's bottom padding is the navigation bar height plus the keyboard height,
        // which keeps the form above both. For example, 48 px of navigation bar with a 700 px
        // keyboard gives 748 px, and 48 px when the keyboard is hidden. The insets are returned
        // unchanged so that child views such as the toolbar still receive them.
        ViewCompat.setOnApplyWindowInsetsListener(rootView!!) { v, insets ->
            val navInsets = insets.getInsets(WindowInsetsCompat.Type.navigationBars())
            val imeInsets = insets.getInsets(WindowInsetsCompat.Type.ime())
            val bottomInset = navInsets.bottom + imeInsets.bottom
            v.setPadding(navInsets.left, v.paddingTop, navInsets.right, bottomInset)
            insets
        }
        // The top padding equals the status bar height, so the toolbar content sits below the
        // status bar while its background extends behind it.
        ViewCompat.setOnApplyWindowInsetsListener(toolbar) { v, insets ->
            val statusInsets = insets.getInsets(WindowInsetsCompat.Type.statusBars())
            v.setPadding(v.paddingLeft, statusInsets.top, v.paddingRight, v.paddingBottom)
            insets
        }

        // The session is ended only while shouldClearQuartzSession is set. Screens opened from
        // here clear that flag, and onResume sets it again.
        toolbarBackAction.setOnClickListener {
            if (viewModel.shouldClearQuartzSession) {
                viewModel.endSession()
            }
            finish()
        }

        setSupportActionBar(toolbar)
        supportActionBar!!.setDisplayShowTitleEnabled(false)

        // A non-null result carries the form as saved in onStop during a recording. Each list is
        // cleared before refilling, so the restored entries replace what the view model holds
        // instead of being appended to it.
        viewModel.restoreState()?.let {
            setDefaultFeedbackMessage(it.feedbackMessage)
            systemLogsSwitch.isChecked = it.isLogsEnabled
            diagnosticInfoSwitch.isChecked = it.isDiagnosticsEnabled
            viewModel.currentSelectedAccountPosition = it.selectedIndex
            with(viewModel) {
                accountsList.clear()
                guestMamsList.clear()
                accountsList.addAll(it.accounts)
                guestMamsList.addAll(it.guestAccounts)
                attachments.clear()
                attachments.addAll(it.attachments)
            }
        }
        // Builds the account list only when it is empty, so restored accounts and the restored
        // selection are kept.
        prepareAccountsList()
        notifyAttachmentChanges(attachmentHeader, attachmentsList)
        // Runs after the restore, so a non-blank default message from the intent replaces any
        // restored text.
        intent.getStringExtra("defaultFeedbackMessage")?.let {
            setDefaultFeedbackMessage(it)
        }
        // The extra is removed once it has been handled, so a recreated activity reading the same
        // intent does not attach the recording a second time.
        if (intent.getParcelableExtra<Parcelable>("recordingResult") != null) {
            val recordingResult = intent.getParcelableExtra<Parcelable>("recordingResult") as RecordingResult
            onRecordingFinished(recordingResult)
            intent.removeExtra("recordingResult")
        }
        // The default of -2 means the extra is absent. A value of -1 marks an image delivered as a
        // new attachment rather than an edit at an existing position.
        val attachmentPosition = intent.getIntExtra("attachmentPosition", -2)
        if (attachmentPosition == -1) {
            updateAttachments(intent, attachmentHeader, attachmentsList)
            intent.removeExtra("attachmentPosition")
        }
        // Each sharing section is shown only when AppticsLogs reports data of that kind.
        systemLogsLayout.visibility = if (AppticsLogs.isLogsAvailable) View.VISIBLE else View.GONE
        diagnosticInfoLayout.visibility = if (AppticsLogs.isDiagnosticsAvailable) View.VISIBLE else View.GONE
        // Clearing the flag keeps the recording session alive through the onStop that follows when
        // the diagnostics screen opens.
        systemLogsViewButton.setOnClickListener {
            viewModel.shouldClearQuartzSession = false
            val intent = Intent(this@IZAFeedbackActivity, IZAFeedbackDiagnosticsActivity::class.java)
            intent.putExtra("isLogs", true)
            startActivity(intent)
        }
        diagnosticViewButton.setOnClickListener {
            viewModel.shouldClearQuartzSession = false
            val intent = Intent(this@IZAFeedbackActivity, IZAFeedbackDiagnosticsActivity::class.java)
            intent.putExtra("isLogs", false)
            startActivity(intent)
        }

    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        handleOnActivityResult(requestCode, resultCode, data, attachmentHeader, attachmentsList, mailLayout)
    }

    /**
     * Re-arms session clearing each time the screen comes back, except while a recording is in
     * progress.
     */
    override fun onResume() {
        super.onResume()
        if (!viewModel.isScreenRecordInProgress) {
            viewModel.shouldClearQuartzSession = true
        }
    }

    /**
     * Either ends the session or, while a recording runs, saves the message and both switch states
     * for the next onCreate to restore; in any other case it does nothing.
     */
    override fun onStop() {
        super.onStop()
        if (viewModel.shouldClearQuartzSession) {
            viewModel.endSession()
        } else if (viewModel.isScreenRecordInProgress) {
            val feedbackMessageInput = feedbackMessage.text.toString()
            val isLogsEnabled = systemLogsSwitch.isChecked
            val isDiagnosticsEnabled = diagnosticInfoSwitch.isChecked
            viewModel.saveState(feedbackMessageInput, isLogsEnabled, isDiagnosticsEnabled)
        }
    }

    /**
     * Both toolbar icons are tinted with the theme's appticsToolbarIconColor. SRC_ATOP paints that
     * color only where the icon is opaque, so the icon keeps its shape.
     */
    override fun onCreateOptionsMenu(menu: Menu?): Boolean {
        menuInflater.inflate(R.menu.apptics_feedback_menu, menu)
        val themeTypedValue = TypedValue()
        theme.resolveAttribute(com.zoho.apptics.core.R.attr.appticsToolbarIconColor, themeTypedValue, true)
        menu?.findItem(R.id.attachmentItem)?.icon?.colorFilter =
            PorterDuffColorFilter(themeTypedValue.data, PorterDuff.Mode.SRC_ATOP)
        menu?.findItem(R.id.sendItem)?.icon?.colorFilter =
            PorterDuffColorFilter(themeTypedValue.data, PorterDuff.Mode.SRC_ATOP)
        return super.onCreateOptionsMenu(menu)
    }

    /**
     * handleOptionsItemSelected returns true when it has consumed the item; otherwise the default
     * handling runs.
     */
    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        if (!handleOptionsItemSelected(
                item,
                mailLayout,
                feedbackMessage,
                systemLogsSwitch,
                diagnosticInfoSwitch
            )
        ) {
            return super.onOptionsItemSelected(item)
        }
        return true
    }

    /**
     * Resolves the signed-in user on the IO dispatcher, then, only if the list is empty, adds
     * entries in a fixed order: the anonymous label, the current account, and the choose-account
     * label. When allowOnlyValidEmailAddresses is set, an account that does not match the email
     * pattern is left out. When neither the anonymous nor the choose option is enabled and no
     * account was added, there is nothing to send as, and the screen finishes.
     */
    private fun prepareAccountsList() {
        lifecycleScope.launch {
            val currentAccount: String? =
                withContext(Dispatchers.IO) { currentUser(this@IZAFeedbackActivity) }
            if (viewModel.accountsList.isEmpty()) {
                if (AppticsFeedback.isAnonymousOptionNeeded) {
                    viewModel.accountsList.add(getString(R.string.apptics_feedback_label_title_anonymous))
                }
                if (!currentAccount.isNullOrBlank()) {
                    if (AppticsFeedback.allowOnlyValidEmailAddresses) {
                        if (Patterns.EMAIL_ADDRESS.matcher(currentAccount).matches()) {
                            viewModel.accountsList.add(currentAccount)
                        }
                    } else {
                        viewModel.accountsList.add(currentAccount)
                    }
                }
                if (!AppticsFeedback.isAnonymousOptionNeeded && !AppticsFeedback.isChooseAccountEnabled) {
                    if (viewModel.accountsList.isEmpty()) {
                        finish()
                    }
                }
                if (AppticsFeedback.isChooseAccountEnabled) {
                    viewModel.accountsList.add(getString(R.string.apptics_choose_account_name))
                }
            }
            mailLayout.adapter = AccountsAdapter()
            mailLayout.onItemSelectedListener = accountSelectionListener(this@IZAFeedbackActivity)
            if (viewModel.currentSelectedAccountPosition == -1) {
                viewModel.currentSelectedAccountPosition = 0
                if (!AppticsFeedback.isAnonymousOptionNeeded) {
                    viewModel.currentSelectedAccountPosition = 0
                } else {
                    // With the anonymous entry first, preselect the signed-in account when one was added
                    val size = viewModel.accountsList.size
                    val chooseAccountAvailable = viewModel.accountsList.contains(getString(R.string.apptics_choose_account_name))
                    if (size == 3 || (size == 2 && !chooseAccountAvailable)) {
                        viewModel.currentSelectedAccountPosition = 1
                    } else {
                        viewModel.currentSelectedAccountPosition = 0
                    }
                }
                mailLayout.setSelection(viewModel.currentSelectedAccountPosition)
            } else {
                mailLayout.setSelection(viewModel.currentSelectedAccountPosition)
            }
        }
    }

    /**
     * Handles results for the three request codes. Every picker result, whether accepted or
     * cancelled, reports onExternalAppOpened(false) to match the true sent when the picker opened.
     */
    private fun handleOnActivityResult(
        requestCode: Int, resultCode: Int, data: Intent?,
        attachmentHeader: TextView?, attachmentsList: RecyclerView?,
        mailLayout: AppCompatSpinner
    ) {
        when {
            resultCode == Activity.RESULT_OK -> {
                when (requestCode) {
                    REQUEST_IMAGE_ATTACHMENT -> {
                        AppticsFeedback.onExternalAppOpened?.invoke(false)
                        data?.let { intent ->
                            if (viewModel.attachments.size >= MAX_ATTACHMENTS_COUNT) {
                                val maxAttachmentsExceededMessage = getString(R.string.apptics_attachment_limit_exceeded)
                                showSnackBar(maxAttachmentsExceededMessage)
                                return
                            }
                            // A multi-selection arrives as ClipData and a single pick as the
                            // intent's data Uri. Items without a Uri are skipped, and attachFiles
                            // reports failures item by item, so part of a batch can be added while
                            // the rest fails.
                            if (intent.getClipData() != null) {
                                val totalAttachments: Int = intent.getClipData()!!.itemCount
                                if (totalAttachments + viewModel.attachments.size > MAX_ATTACHMENTS_COUNT) {
                                    val maxAttachmentsExceededMessage = getString(R.string.apptics_attachment_limit_exceeded)
                                    showSnackBar(maxAttachmentsExceededMessage)
                                    return
                                }
                                for (i in 0 until intent.getClipData()!!.itemCount) {
                                    val clipUri = intent.getClipData()!!.getItemAt(i).uri
                                    if (clipUri != null) {
                                        attachFiles(clipUri)
                                    }
                                }
                                notifyAttachmentChanges(attachmentHeader, attachmentsList)
                            } else {
                                if (viewModel.attachments.size + 1 > MAX_ATTACHMENTS_COUNT) {
                                    val maxAttachmentsExceededMessage = getString(R.string.apptics_attachment_limit_exceeded)
                                    showSnackBar(maxAttachmentsExceededMessage)
                                    return
                                }
                                val uri = intent.getData()
                                if (uri != null) {
                                    attachFiles(uri)
                                }
                                notifyAttachmentChanges(attachmentHeader, attachmentsList)
                            }
                        }
                    }
                    // Uses the same path as the onCreate extra: updateAttachments either appends a
                    // new image or refreshes the one at the returned position.
                    REQUEST_IMAGE_ANNOTATOR -> {
                        data?.let {
                            updateAttachments(it, attachmentHeader, attachmentsList)
                        }
                    }
                    // The sign-in result carries the account name under
                    // AccountManager.KEY_ACCOUNT_NAME. When no name comes back, the anonymous
                    // option is off and the list holds at most one entry, there is no account to
                    // send as, and the screen finishes.
                    REQUEST_SIGN_IN -> {
                        val currentAccount = data!!.getStringExtra(AccountManager.KEY_ACCOUNT_NAME)
                        if (currentAccount == null) {
                            if (!AppticsFeedback.isAnonymousOptionNeeded && viewModel.accountsList.size <= 1) {
                                finish()
                            }
                        } else {
                            val index = viewModel.accountsList.lastIndexOf(currentAccount)
                            if (index != -1) {
                                viewModel.currentSelectedAccountPosition = index
                                mailLayout.setSelection(viewModel.currentSelectedAccountPosition)
                            } else {
                                // New account goes right before the trailing "choose account" entry
                                viewModel.accountsList.add(viewModel.accountsList.size - 1, currentAccount)
                                val adapter = mailLayout.adapter
                                if (adapter is AccountsAdapter) {
                                    adapter.notifyDataSetChanged()
                                    mailLayout.post {
                                        viewModel.currentSelectedAccountPosition = viewModel.accountsList.size - 2
                                        mailLayout.setSelection(viewModel.currentSelectedAccountPosition)
                                    }
                                }
                                viewModel.guestMamsList.add(currentAccount)
                            }
                        }
                    }
                }
            }
            else -> {
                // A cancelled sign-in applies the same finish rule. It then puts the spinner back
                // on the stored position, since the selection was not updated.
                if (requestCode == REQUEST_SIGN_IN) {
                    if (!AppticsFeedback.isAnonymousOptionNeeded && viewModel.accountsList.size <= 1) {
                        finish()
                    }
                    mailLayout.setSelection(viewModel.currentSelectedAccountPosition)
                }
                if (requestCode == REQUEST_IMAGE_ATTACHMENT) {
                    AppticsFeedback.onExternalAppOpened?.invoke(false)
                }
            }
        }
    }

    /**
     * With a non-empty list, the header and list are shown and the header is formatted with the
     * count. The adapter and layout manager are created on the first non-empty call, and later
     * calls redraw the whole list. With an empty list, both views are hidden.
     */
    private fun notifyAttachmentChanges(attachmentHeader: TextView?, attachmentsList: RecyclerView?) {
        if (viewModel.attachments.size > 0) {
            attachmentHeader?.visibility = View.VISIBLE
            attachmentsList?.visibility = View.VISIBLE
            attachmentHeader?.text = String.format(getString(R.string.apptics_attachments), viewModel.attachments.size)
            val adapter = attachmentsList?.adapter
            if (adapter != null) {
                (adapter as AttachmentAdapter).notifyDataSetChanged()
            } else {
                attachmentsList?.layoutManager = LinearLayoutManager(this)
                attachmentsList?.adapter = AttachmentAdapter()
            }
        } else {
            attachmentHeader?.visibility = View.GONE
            attachmentsList?.visibility = View.GONE
        }
    }

    /**
     * Nothing happens if the data Uri is missing or no thumbnail can be decoded. Position -1
     * appends a new ImageAttachment that uses the returned Uri both as its file and as its source.
     * Any other position updates the thumbnail and size of the existing image at that index, and a
     * non-image item there is left untouched. A missing fileSize extra reaches getMeaningfulSize
     * as the string "-1".
     */
    private fun updateAttachments(intent: Intent, attachmentHeader: TextView?, attachmentsList: RecyclerView?) {
        val uri = intent.getData()
        if (uri != null) {
            val thumbnail = getBitmap(uri)
            if (thumbnail != null) {
                val position = intent.getIntExtra("attachmentPosition", -1)
                if (position == -1) {
                    val attachment = IZAFeedbackAttachment.ImageAttachment(
                        intent.getData()!!,
                        intent.getStringExtra("fileName")!!,
                        viewModel.getMeaningfulSize(intent.getLongExtra("fileSize", -1).toString()),
                        thumbnail,
                        intent.getData()!!
                    )
                    viewModel.attachments.add(attachment)
                    notifyAttachmentChanges(attachmentHeader, attachmentsList)
                } else {
                    val attachment = viewModel.attachments[position]
                    if (attachment is IZAFeedbackAttachment.ImageAttachment) {
                        attachment.thumbnail = thumbnail
                        attachment.size = viewModel.getMeaningfulSize(intent.getLongExtra("fileSize", -1).toString())
                        notifyAttachmentChanges(attachmentHeader, attachmentsList)
                    }
                }
            }
        }
    }

    /**
     * The attachment is added only when it was prepared without error. Catch order matters: the
     * specific exceptions map to their own messages, and anything else, including the
     * IllegalStateException for a missing size, shows the generic error.
     */
    private fun attachFiles(uri: Uri) {
        try {
            val attachmentToAdd: IZAFeedbackAttachment = prepareAttachmentFromUri(uri)
            viewModel.attachments.add(attachmentToAdd)
        } catch (exception: NotAnImageException) {
            DebugLogger.error("AppticsFeedback", exception)
            val message = getString(R.string.apptics_invalid_file_format)
            showSnackBar(message)
        } catch (exception: FileTooBigException) {
            DebugLogger.error("AppticsFeedback", exception)
            val message = getString(R.string.apptics_max_file_size)
            showSnackBar(message)
        } catch (exception: IOException) {
            DebugLogger.error("AppticsFeedback", exception)
            val message = getString(R.string.apptics_invalid_file)
            showSnackBar(message)
        } catch (exception: Exception) {
            DebugLogger.error("AppticsFeedback", exception)
            val message = getString(R.string.apptics_something_went_wrong)
            showSnackBar(message)
        }
    }

    /**
     * Decodes a thumbnail first, so content that does not decode as a bitmap is rejected with
     * NotAnImageException. The stored name is built from the current time with a fixed suffix, and
     * only the size column of the query is used.
     */
    private fun prepareAttachmentFromUri(uri: Uri): IZAFeedbackAttachment {
        val bitmap = getBitmap(uri) ?: throw NotAnImageException()

        var (name, size) =
            contentResolver.query(uri, arrayOf(OpenableColumns.DISPLAY_NAME, OpenableColumns.SIZE), null, null, null, null)!!
            .use { cursor ->
                var name: String
                var size: String
                cursor.moveToNext()
                name = "${getCurrentTime()}-apptics-attachment.png"
                val sizeIndex = cursor.getColumnIndex(OpenableColumns.SIZE)
                size = if (!cursor.isNull(sizeIndex)) cursor.getString(sizeIndex) else ""
                cursor.close()
                name to size
            }

        // A null size column gives an empty string here, and the attachment is abandoned.
        if (size.isBlank()) {
            throw IllegalStateException()
        }

        // Copy the picked content into the cache directory in the background
        val file = File(cacheDir, name)
        val stream = contentResolver.openInputStream(uri)!!
        // Copies in 1024-byte chunks. read returns -1 at end of stream, and each write covers only
        // the bytes actually read, so a short final chunk is not padded.
        val buffer = ByteArray(1024)
        lifecycle.coroutineScope.launch(Dispatchers.IO) {
            stream.use { inputStream: InputStream ->
                file.outputStream().use {
                    var bytes = inputStream.read(buffer)
                    while (bytes >= 0) {
                        it.write(buffer, 0, bytes)
                        bytes = inputStream.read(buffer)
                    }
                }
            }
        }
        return ImageAttachment(
            Uri.fromFile(file),
            name,
            viewModel.getMeaningfulSize(size),
            bitmap,
            uri
        )
    }

    /**
     * Decodes in two passes. The first reads only the bounds, calculateInSampleSize picks a
     * downsampling factor against the square thumbnail size, and the second pass decodes the
     * reduced bitmap. decodeFileDescriptor leaves the descriptor's position unchanged, so the same
     * descriptor can be decoded twice. Any exception gives null after logging, and the descriptor
     * is closed on both paths.
     */
    private fun getBitmap(uri: Uri): Bitmap? {
        val parcelFileDescriptor = contentResolver.openFileDescriptor(uri, "r")!!
        val myFileDescriptor = parcelFileDescriptor.fileDescriptor
        val thumbnailSize = resources.getDimensionPixelSize(R.dimen.apptics_attachment_thumb_size)
        try {
            val padding = Rect(-1, -1, -1, -1)
            val options = BitmapFactory.Options().apply {
                inJustDecodeBounds = true
            }
            BitmapFactory.decodeFileDescriptor(myFileDescriptor, padding, options)
            options.inSampleSize = viewModel.calculateInSampleSize(options, thumbnailSize, thumbnailSize)
            options.inJustDecodeBounds = false
            val thumbnail = BitmapFactory.decodeFileDescriptor(myFileDescriptor, padding, options)
            parcelFileDescriptor.close()
            return thumbnail
        } catch (exception: Exception) {
            DebugLogger.error("AppticsFeedback:\n ${exception.stackTraceToString()}")
            parcelFileDescriptor.close()
            return null
        }
    }

    /**
     * Opens an image-only content picker that allows multiple selection. onExternalAppOpened(true)
     * fires before leaving, and handleOnActivityResult sends the matching false.
     */
    private fun imageAttachmentSegue() {
        val intent = Intent(Intent.ACTION_GET_CONTENT)
        intent.setDataAndType(MediaStore.Images.Media.INTERNAL_CONTENT_URI, "image/*")
        intent.putExtra(Intent.EXTRA_ALLOW_MULTIPLE, true)
        Intent.createChooser(intent, "Select Picture")
        AppticsFeedback.onExternalAppOpened?.invoke(true)
        startActivityForResult(intent, REQUEST_IMAGE_ATTACHMENT)
    }

    /**
     * The popup is anchored to the toolbar's attachment icon and offers two choices: picking image
     * files, or starting a screen recording through Quartz.
     */
    private fun showAttachmentMenu() {
        val attachmentIcon = findViewById<View>(R.id.attachmentItem)
        val popupMenu = PopupMenu(this@IZAFeedbackActivity, attachmentIcon!!)
        popupMenu.getMenuInflater().inflate(R.menu.attachment_menu, popupMenu.getMenu())
        popupMenu.setOnMenuItemClickListener { item ->
            when (item.itemId) {
                R.id.file_attachment -> {
                    imageAttachmentSegue()
                    return@setOnMenuItemClickListener true
                }
                R.id.screen_record -> {
                    Quartz.navigateToQuartzActivity(this)
                    return@setOnMenuItemClickListener true
                }
            }
            false
        }
        popupMenu.show()
    }

    /**
     * Loads the recording's thumbnail on the IO dispatcher. The video is listed only when the
     * helper accepts the result, with the fixed name "screen record" and "-" in place of a size.
     */
    fun onRecordingFinished(recordingResult: RecordingResult) {
        lifecycleScope.launch {
            val bitmap = withContext(Dispatchers.IO) {
                recordingResult.getRecordingBitmap(this@IZAFeedbackActivity)
            }
            if (videoHelper?.attachRecordingResult(recordingResult) == true) {
                val recordMetaInfo = IZAFeedbackAttachment.VideoAttachment(
                    recordingResult, "screen record", "-", bitmap
                )
                viewModel.attachments.add(recordMetaInfo)
                notifyAttachmentChanges(attachmentHeader, attachmentsList)
            }
        }
    }

    /**
     * Reads counts and items from viewModel.accountsList instead of ArrayAdapter's own storage.
     * Changes to that list therefore appear after notifyDataSetChanged, with no add calls on the
     * adapter.
     */
    inner class AccountsAdapter() : ArrayAdapter<String?>(this@IZAFeedbackActivity, R.layout.za_mail_spinner_layout) {
        /**
         * Horizontal padding for drop-down rows, converted from 16dp; for example, 40 px at a
         * density of 2.5.
         */
        private val dp16 = TypedValue.applyDimension(
            TypedValue.COMPLEX_UNIT_DIP,
            16f,
            resources.displayMetrics).toInt()

        override fun getItem(position: Int): String {
            return viewModel.accountsList[position]
        }

        override fun getItemId(position: Int): Long {
            return position.hashCode().toLong()
        }

        override fun hasStableIds(): Boolean {
            return true
        }

        override fun getCount(): Int {
            return viewModel.accountsList.size
        }

        override fun getView(position: Int, convertView: View?, parent: ViewGroup): View {
            return getConvertView(position, convertView, parent)
        }

        /**
         * Only the drop-down rows get the extra horizontal padding; the collapsed spinner uses the
         * layout as inflated.
         */
        override fun getDropDownView(position: Int, convertView: View?, parent: ViewGroup): View {
            val view = getConvertView(position, convertView, parent)
            view.setPadding(dp16, view.paddingTop, dp16, view.paddingBottom)
            return view
        }

        /**
         * Reuses the recycled view when there is one and inflates a new row otherwise; either way
         * the text is reset to the entry at this position.
         */
        private fun getConvertView(position: Int, convertView: View?, parent: ViewGroup): View {
            val view = convertView ?: LayoutInflater.from(this@IZAFeedbackActivity).inflate(R.layout.za_mail_spinner_layout, parent, false)
            val mailLayoutItem = view.findViewById<TextView>(R.id.mailLayoutItemView)
            mailLayoutItem!!.text = viewModel.accountsList[position]
            return view
        }
    }

    /**
     * Binds rows straight from viewModel.attachments by index, so the list and its count always
     * come from the view model.
     */
    inner class AttachmentAdapter() : RecyclerView.Adapter<AttachmentViewHolder>() {
        override fun onCreateViewHolder(viewGroup: ViewGroup, position: Int): AttachmentViewHolder {
            val view = LayoutInflater.from(viewGroup.context).inflate(R.layout.za_attachment_item, viewGroup, false)
            return AttachmentViewHolder(view)
        }

        override fun onBindViewHolder(holder: AttachmentViewHolder, position: Int) {
            holder.attachItem(viewModel.attachments[position], position)
        }

        override fun getItemCount(): Int {
            return viewModel.attachments.size
        }
    }

    /**
     * The edit icon is shown only for items that are not images. For videos it opens the video
     * editor. Tapping the row opens the annotation screen for an image, along with its index and
     * name, or the player for a video. Each of these clears shouldClearQuartzSession so that the
     * session outlives the screen change.
     */
    inner class AttachmentViewHolder(private val attachmentView: View): RecyclerView.ViewHolder(attachmentView) {
        fun attachItem(attachment: IZAFeedbackAttachment, position: Int) {
            attachmentView.findViewById<ImageView>(R.id.attachmentIcon)!!.setImageBitmap(attachment.thumbnail)
            attachmentView.findViewById<TextView>(R.id.attachmentMainTitle)!!.setText(attachment.name)
            attachmentView.findViewById<TextView>(R.id.attachmentSubTitle)!!.setText(attachment.size)
            val editIcon = attachmentView.findViewById<View>(R.id.editIcon)
            editIcon!!.visibility = if (attachment is ImageAttachment) View.GONE else View.VISIBLE
            if (attachment is VideoAttachment) {
                editIcon!!.setOnClickListener {
                    viewModel.shouldClearQuartzSession = false
                    videoHelper?.startVideoEditorActivity(attachment.recordingResult)
                }
            }

            attachmentView.setOnClickListener {
                viewModel.shouldClearQuartzSession = false
                if (attachment is ImageAttachment) {
                    val intent = Intent(this@IZAFeedbackActivity, IZAImageAnnotationActivity::class.java)
                    intent.data = attachment.uri
                    intent.putExtra("attachmentPosition", position)
                    intent.putExtra("fileName", attachment.name)
                    startActivityForResult(intent, REQUEST_IMAGE_ANNOTATOR)
                } else if (attachment is VideoAttachment) {
                    videoHelper?.startVideoPlayerActivity(attachment.recordingResult)
                }
            }

            // Removes the item by equality and redraws the whole list, so the positions captured
            // by the remaining rows are bound again.
            attachmentView.findViewById<ImageView>(R.id.closeIcon)!!.setOnClickListener {
                viewModel.attachments.remove(attachment)
                notifyAttachmentChanges(attachmentHeader, attachmentsList)
            }
        }
    }

    inner class FileTooBigException: Exception()

    inner class NotAnImageException: Exception()

    /**
     * Shows the message as a long Toast.
     */
    private fun showSnackBar(message: String) {
        Toast.makeText(this@IZAFeedbackActivity, message, Toast.LENGTH_LONG).show()
    }

    /**
     * Tries the Material dialog first. If Material classes are missing at runtime, the
     * NoClassDefFoundError is logged and the same message is shown with an AppCompat AlertDialog.
     * The button only closes the dialog.
     */
    fun showAnonymousAlert() {
        try {
            MaterialAlertDialogBuilder(this@IZAFeedbackActivity)
                .setMessage(getString(R.string.apptics_anonymous_alert))
                .setPositiveButton(getString(R.string.apptics_no_txt_warning_action)) { dialog, _ ->
                }.create().also(AlertDialog::show)
        } catch (exception: NoClassDefFoundError) {
            DebugLogger.error("AppticsFeedback:\n ${exception.stackTraceToString()}")
            AlertDialog.Builder(this@IZAFeedbackActivity)
                .setMessage(getString(R.string.apptics_anonymous_alert))
                .setPositiveButton(getString(R.string.apptics_no_txt_warning_action)) { dialog, _ ->
                }.create().also(AlertDialog::show)
        }
    }

    /**
     * The alert appears only when showing it by default is enabled and no signed-in account is
     * found.
     */
    private fun verifyDefaultAnonymousAlert() {
        lifecycleScope.launch {
            val currentAccount = withContext(Dispatchers.IO) { currentUser(this@IZAFeedbackActivity) }
            if (AppticsFeedback.isAnonymousAlertByDefault && currentAccount == null) {
                showAnonymousAlert()
            }
        }
    }


    /**
     * Blank or null messages are ignored. Otherwise the field gets focus with the cursor after the
     * last character.
     */
    private fun setDefaultFeedbackMessage(defaultFeedbackMessage: String?) {
        if (!defaultFeedbackMessage.isNullOrBlank()) {
            feedbackMessage.setText(defaultFeedbackMessage)
            feedbackMessage.requestFocus()
            feedbackMessage.setSelection(defaultFeedbackMessage.length)
        }
    }

    /**
     * Builds a dialog that cannot be cancelled, showing a spinner and the given message with the
     * theme's track color. Any failure falls back to an AppCompat dialog with a tinted
     * ProgressBar. The caller must show and dismiss it.
     */
    private fun getProgressDialog(@StringRes message: Int): AlertDialog {
        return try {
            val view = layoutInflater.inflate(R.layout.progress_loader, null)
            view.findViewById<TextView>(R.id.progress_title)!!.setText(message)
            val materialIndicator = view.findViewById<CircularProgressIndicator>(R.id.loader)
            val themeTypedValue = TypedValue()
            theme.resolveAttribute(R.attr.feedbackProgressTrackColor, themeTypedValue, true)
            materialIndicator!!.trackColor = themeTypedValue.data
            MaterialAlertDialogBuilder(this@IZAFeedbackActivity)
                .setView(view)
                .setCancelable(false)
                .create()
        } catch (exception: Exception) {
            DebugLogger.error("AppticsFeedback:\n ${exception.stackTraceToString()}")
            val appCompatView = layoutInflater.inflate(R.layout.appcompat_progress_loader, null)
            appCompatView.findViewById<TextView>(R.id.progress_title)!!.setText(message)
            val progressIndicator = appCompatView.findViewById<ProgressBar>(R.id.loader)
            val themeTypedValue = TypedValue()
            theme.resolveAttribute(R.attr.feedbackProgressTrackColor, themeTypedValue, true)
            progressIndicator!!.progressTintList = ColorStateList.valueOf(themeTypedValue.data)
            AlertDialog.Builder(this@IZAFeedbackActivity)
                .setView(appCompatView)
                .setCancelable(false)
                .create()
        }
    }

    /**
     * Outcome of a video upload: either a link to send with the feedback, or the Quartz error
     * code.
     */
    sealed interface QuartzResult {
        data class Success(val feedbackLink: String): QuartzResult
        data class Failed(val error: ErrorCode): QuartzResult
    }

    /**
     * Handles the toolbar actions. The attachment action opens the picker directly when there is
     * no video helper, a video is already attached or a recording is running; otherwise it shows
     * the menu. Sending needs a network connection and a non-blank message. A blank message shows
     * a warning dialog with the same Material and AppCompat fallback as the anonymous alert.
     */
    private fun handleOptionsItemSelected(
        item: MenuItem,
        mailLayout: AppCompatSpinner,
        feedbackMessage: AppCompatEditText,
        systemLogsSwitch: SwitchCompat,
        diagnosticInfoSwitch: SwitchCompat
    ): Boolean {
        when (item.itemId) {
            android.R.id.home -> {
                finish()
                return false
            }
            R.id.attachmentItem -> {
                if (videoHelper == null || viewModel.isVideoAttached() || viewModel.isScreenRecordInProgress) {
                    imageAttachmentSegue()
                } else {
                    showAttachmentMenu()
                    return true
                }
            }
            R.id.sendItem -> {
                if (!AppticsModule.isConnected) {
                    showSnackBar(getString(R.string.apptics_network_error))
                    return true
                } else {
                    val feedbackMessageInput = feedbackMessage.text.toString()
                    if (feedbackMessageInput.isBlank()) {
                        try {
                            MaterialAlertDialogBuilder(this@IZAFeedbackActivity)
                                .setMessage(getString(R.string.apptics_no_txt_warning))
                                .setPositiveButton(getString(R.string.apptics_no_txt_warning_action)) { dialog, _ ->
                                }.create().also(AlertDialog::show)
                        } catch (exception: NoClassDefFoundError) {
                            DebugLogger.error("AppticsFeedback:\n ${exception.stackTraceToString()}")
                            AlertDialog.Builder(this@IZAFeedbackActivity)
                                .setMessage(getString(R.string.apptics_no_txt_warning))
                                .setPositiveButton(getString(R.string.apptics_no_txt_warning_action)) { dialog, _ ->
                                }.create().also(AlertDialog::show)
                        }
                        return true
                    } else {
                        // Only the first video attachment is uploaded, with the image-processing
                        // text on the progress dialog. A failed upload dismisses the dialog, shows
                        // a toast and stops before any feedback is sent. A successful upload ends
                        // the session and keeps the link.
                        lifecycleScope.launch {
                            var progressDialog = getProgressDialog(R.string.apptics_image_processing_progress)
                            var isVideoProcessingStarted = false
                            var feedbackLink: String? = null
                            val videoAttachment: VideoAttachment? = viewModel.attachments.firstOrNull {
                                it is VideoAttachment
                            } as? VideoAttachment
                            if (videoAttachment != null) {
                                // A recorded video is uploaded first; its link is sent along with the feedback
                                isVideoProcessingStarted = true
                                progressDialog.show()
                                videoHelper?.let { videoHelper ->
                                    val quartzResult = withContext(Dispatchers.IO) {
                                        quartzResult(this@IZAFeedbackActivity, videoHelper, videoAttachment, mailLayout)
                                    }
                                    if (quartzResult is QuartzResult.Success) {
                                        viewModel.endSession()
                                        feedbackLink = quartzResult.feedbackLink
                                    } else {
                                        progressDialog.dismiss()
                                        Toast.makeText(
                                            this@IZAFeedbackActivity,
                                            R.string.apptics_something_went_wrong,
                                            Toast.LENGTH_SHORT
                                        ).show()
                                        return@launch
                                    }
                                }
                            }

                            // Without a video upload, a dialog with the feedback text is created
                            // and shown. After an upload, the dialog that is already showing stays
                            // up.
                            if (!isVideoProcessingStarted) {
                                progressDialog = getProgressDialog(R.string.apptics_feedback_progress)
                                progressDialog.show()
                            }

                            // Device details come from intent extras, defaulting to "0", "", "0"
                            // and "1". The send result is turned into a FeedbackSentEvent on the
                            // main thread. onFeedbackSent fires once sendFeedback returns,
                            // whatever the callback later reports; type "0" maps to BUG and
                            // anything else to FEEDBACK.
                            viewModel.sendFeedback(DeviceMeta(
                                intent.getStringExtra("orientation") ?: "0",
                                intent.getStringExtra("previousScreenName") ?: "",
                                intent.getStringExtra("type") ?: "0",
                                intent.getStringExtra("source") ?: "1"
                            ), feedbackMessageInput, mailLayout, systemLogsSwitch, diagnosticInfoSwitch, feedbackLink) { success ->
                                runOnUiThread { feedbackSentCallback(progressDialog)(if (success) FeedbackSentEvent.Success else FeedbackSentEvent.Failure(null)) }
                            }
                            AppticsFeedback.onFeedbackSent?.invoke(
                                feedbackMessageInput, if (intent.getStringExtra("type") == "0") AppticsFeedback.Type.BUG else AppticsFeedback.Type.FEEDBACK
                            )
                        }
                    }
                }
            }
        }
        return false
    }

    /**
     * Built per send so that the callback can dismiss the right dialog. On success, an
     * onSuccessHandler, if set, gets the user input and the dismiss function, and the screen is
     * left open. Otherwise a result Intent is set and the screen finishes. A failure shows a
     * toast, dismisses the dialog and keeps the form for another try.
     */
    private fun feedbackSentCallback(progressDialog: AlertDialog): (type: FeedbackSentEvent) -> Unit = { type ->
        if (type is FeedbackSentEvent.Success) {
            viewModel.shouldClearQuartzSession = false
            val velocityCallback = AppticsFeedback.onSuccessHandler
            if (velocityCallback != null) {
                velocityCallback(UserInput(viewModel.currentSelectedAccountPosition, viewModel.selectedLogOption, viewModel.accountsList.getOrNull(viewModel.currentSelectedAccountPosition).orEmpty(), viewModel.guestMamsList), progressDialog::dismiss)
            } else {
                setResult(
                    RESULT_OK,
                    Intent().apply {
                        // The user input extras are written only when a non-first entry is
                        // selected or the anonymous option exists. With the option off, position 0
                        // adds no extras, while position 1 does.
                        if (viewModel.currentSelectedAccountPosition != 0 || AppticsFeedback.isAnonymousOptionNeeded) {
                            val key = "user_input"
                            val value = UserInput(
                                viewModel.currentSelectedAccountPosition,
                                viewModel.selectedLogOption,
                                viewModel.accountsList.getOrNull(viewModel.currentSelectedAccountPosition).orEmpty(),
                                viewModel.guestMamsList
                            )
                            val userInputExtras = Bundle()
                            UserInput.fillExtra(
                                extras = userInputExtras,
                                key = key,
                                currentSelectedAccountPosition = value.currentSelectedAccountPosition,
                                options = value.options,
                                selectedMail = value.selectedMail,
                                guestMamsList = value.guestMamsList
                            )
                            putExtras(userInputExtras)
                        }
                        putExtra("apptics_feedback_exception", type.exceptionName)
                    }
                )
                finish()
            }
        } else {
            showSnackBar(getString(R.string.apptics_feedback_send_failed))
            progressDialog.dismiss()
        }
    }

    /**
     * Called on the IO dispatcher. runBlocking turns the callback-based upload into a direct
     * return value. The upload uses the account currently shown in the spinner. An error code
     * gives Failed, and a non-blank recording id gives Success with a link built from that id.
     */
    private fun quartzResult(
        context: Context,
        videoHelper: QuartzVideoHelper,
        videoAttachment: VideoAttachment,
        mailLayout: AppCompatSpinner,
    ) = runBlocking {
        suspendCancellableCoroutine { continuation ->
            videoHelper.uploadVideo(
                context = context,
                recordingResult = videoAttachment.recordingResult,
                uploadMailId = viewModel.accountsList[mailLayout.selectedItemPosition],
                extra = mapOf("source" to "appticsSDK")
            ) { recordingId, errorCode ->
                if (errorCode != null) {
                    continuation.resume(QuartzResult.Failed(errorCode))
                } else if (!recordingId.isNullOrBlank()) {
                    continuation.resume(
                        QuartzResult.Success(feedbackLink = "https://quartz.example/quartz/api/video/$recordingId")
                    )
                }
            }
        }
    }

}
