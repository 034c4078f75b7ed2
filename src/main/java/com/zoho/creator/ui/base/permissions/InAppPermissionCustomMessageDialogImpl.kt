/*
 * Shows a non-cancelable alert dialog that explains runtime permissions before they are requested,
 * or when they must be turned on from settings. The public showDialog creates a client handler,
 * and that handler splits the permissions into custom-message entries and unsupported names. The
 * private overload then inflates the dialog view, binds the title and message, and pre-inflates
 * one hidden page for each supported entry. Each positive click slides to the next page, and after
 * the last page it calls onProceedBtnClick and dismisses. The negative button and the back key
 * call their own callbacks and dismiss, and every dismissal then reaches postScreenDismissed.
 */
package com.zoho.creator.ui.base.permissions

import android.app.Activity
import android.content.Context
import android.content.DialogInterface
import android.graphics.drawable.GradientDrawable
import android.view.KeyEvent
import android.view.LayoutInflater
import android.view.View
import android.widget.Button
import android.widget.FrameLayout
import android.widget.LinearLayout

import androidx.appcompat.app.AlertDialog
import androidx.core.content.ContextCompat

import com.zoho.creator.ui.base.R
import com.zoho.creator.ui.base.ZCBaseActivity
import com.zoho.creator.ui.base.ZCBaseUtil
import com.zoho.creator.ui.base.ZCBaseUtilKt
import com.zoho.creator.ui.base.ZCCustomTextView

/**
 * Holds no fields; each dialog's state lives in locals that its click listeners capture, so
 * several dialogs do not share anything here.
 */
internal object InAppPermissionCustomMessageDialogImpl {
    /**
     * Entry point: builds a custom-message handler bound to this activity and delegates, so
     * callers never construct the handler themselves.
     */
    fun showDialog(
        activity: Activity,
        permissionListInSettings: Set<String>,
        canRequestPermission: Boolean,
        requestCode: Int,
        genericMessageHandler: GenericAppPermissionClientHandler,
        callback: InAppPermissionDialogCallback,
    ) {
        val customMsgClientHandler = InAppPermissionCustomMessageClientHandlerImpl(activity)
        showDialog(
            activity,
            customMsgClientHandler,
            permissionListInSettings,
            canRequestPermission,
            requestCode,
            genericMessageHandler,
            callback,
        )
    }

    private fun showDialog(
        activity: Activity,
        customMsgClientHandler: InAppPermissionCustomMessageClientHandlerImpl,
        permissionListInSettings: Set<String>,
        canRequestPermission: Boolean,
        requestCode: Int,
        genericMessageHandler: GenericAppPermissionClientHandler,
        callback: InAppPermissionDialogCallback,
    ) {
        // The model must be all supported entries or all unsupported names; a request mixing both
        // throws before any view is created. Both lists may be empty.
        val customPermissionRequestModel = customMsgClientHandler.getCustomPermissionRequestModel(permissionListInSettings)
        if (customPermissionRequestModel.supportedPermissionList.isNotEmpty() && customPermissionRequestModel.unsupportedPermissionList.isNotEmpty()) {
            throw IllegalStateException("Trying to request custom message supported permission along with unsupported one.")
        }
        val singlePermissionsCount = customPermissionRequestModel.supportedPermissionList.size
        // With no supported entries the dialog falls back to the generic title and message only,
        // and the per-permission pages are never shown.
        val isOldPermissionCustomDialog = singlePermissionsCount == 0
        var currentlyShowingMessageIndex = 0
        val dialogViewHolder = getAlertDialogView(activity)
        val titleString = genericMessageHandler.getTitleString()

        // The title is an immediately invoked lambda: the built-in default replaces a null or
        // empty title only in the page style, while the generic style keeps it empty so bind hides
        // the title view. The message gets the real canRequestPermission only in the generic
        // style; the page style passes true because each page appends its own settings hint.
        dialogViewHolder.bind(
            titleString = {
                if (titleString.isNullOrEmpty() && !isOldPermissionCustomDialog) activity.getString(R.string.permissions_custom_message_dialog_title) else titleString
            }(),
            messageString = genericMessageHandler.getMessageString(permissionListInSettings, if (isOldPermissionCustomDialog) canRequestPermission else true),
        )

        // Default label for the generic style; showSinglePermissionInfo overwrites it with Next,
        // Settings or Continue when pages exist.
        dialogViewHolder.positiveButton.text = activity.resources.getString(R.string.permissions_message_continue)
        dialogViewHolder.negativeButton.text = activity.resources.getString(R.string.permissions_message_notnow)

        // Pages must be inflated before the first showSinglePermissionInfo call, which finds them
        // by child index.
        dialogViewHolder.initializePermissionListContainer(customPermissionRequestModel, canRequestPermission, genericMessageHandler, customMsgClientHandler)

        // The index is still 0 here, so this just checks that at least one page exists.
        if (currentlyShowingMessageIndex < singlePermissionsCount) {
            dialogViewHolder.showSinglePermissionInfo(canRequestPermission, customPermissionRequestModel, currentlyShowingMessageIndex)
        }
        // Hidden explicitly because no page binding will make the container visible in the generic
        // style.
        if (isOldPermissionCustomDialog) {
            dialogViewHolder.permissionsInfoContainer.visibility = View.GONE
        }

        val alertBuilder = createAlertDialogBuilder(activity, callback)
        val customMessageDialog = alertBuilder.setView(dialogViewHolder.dialogView).create()

        // With 3 pages, clicks one and two move the index to 1 and 2 and slide those pages in.
        // Click three makes it 3, which is not below 3, so the proceed callback runs and the
        // dialog closes. With no pages, the first click proceeds at once.
        dialogViewHolder.positiveButton.setOnClickListener {
            currentlyShowingMessageIndex++
            if (currentlyShowingMessageIndex < singlePermissionsCount) {
                dialogViewHolder.showSinglePermissionInfo(canRequestPermission, customPermissionRequestModel, currentlyShowingMessageIndex)
            } else {
                callback.onProceedBtnClick()
                customMessageDialog.dismiss()
            }
        }

        // Declining closes the dialog regardless of which page is showing.
        dialogViewHolder.negativeButton.setOnClickListener {
            callback.onNegativeBtnClick()
            customMessageDialog.dismiss()
        }

        // Nothing is shown for a finishing activity, so in that case no callback fires. The
        // request code is recorded on ZCBaseActivity only after the dialog is shown.
        if (!activity.isFinishing) {
            customMessageDialog.show()
            if (activity is ZCBaseActivity) {
                activity.setCurrentCustomDialogPermissionRequestCode(requestCode)
            }
        }
    }

    /**
     * Chooses the label for the page at the given index. With 3 entries, indexes 0 and 1 give
     * Next; index 2 gives Settings when the permission cannot be requested, else Continue.
     */
    private fun getPositiveBtnText(
        context: Context,
        customMessageSupportedPermissionList: List<CustomPermissionHandlingInfo>,
        canRequestPermission: Boolean,
        currentlyShowingMessageIndex: Int,
    ): String {
        // Any index other than the last gets Next, including indexes past the end.
        return if (currentlyShowingMessageIndex != customMessageSupportedPermissionList.size - 1) {
            context.resources.getString(R.string.permissions_message_next)
        } else if (!canRequestPermission) {
            context.resources.getString(R.string.permissions_message_settings)
        } else {
            context.resources.getString(R.string.permissions_message_continue)
        }
    }

    /**
     * Builds the dialog shell shared by every request; the view and button listeners are attached
     * afterwards by the caller.
     */
    private fun createAlertDialogBuilder(
        paramActivity: Activity,
        callback: InAppPermissionDialogCallback,
    ): AlertDialog.Builder {
        val alertBuilder = AlertDialog.Builder(paramActivity)
        // Non-cancelable, so an outside touch cannot close the dialog. Back is still delivered to
        // the key listener below, which closes the dialog itself.
        alertBuilder.setCancelable(false)
        alertBuilder.setOnKeyListener(
            object : DialogInterface.OnKeyListener {
                override fun onKey(
                    dialog: DialogInterface?,
                    keyCode: Int,
                    event: KeyEvent?,
                ): Boolean {
                    // Back is consumed, handed to the callback and closes the dialog. Both
                    // key-down and key-up reach this method, so onBackPressed fires only on
                    // key-up, once per press.
                    if (keyCode == KeyEvent.KEYCODE_BACK) {
                        if (event?.action == KeyEvent.ACTION_UP) {
                            callback.onBackPressed()
                            dialog?.dismiss()
                        }
                        return true
                    }
                    // Other keys are left to the dialog's default handling.
                    return false
                }
            },
        )
        // Runs after every dismissal: proceed, negative button or back. It fires after the
        // matching specific callback.
        alertBuilder.setOnDismissListener { callback.postScreenDismissed() }
        return alertBuilder
    }

    /**
     * Inflates with no parent because the AlertDialog hosts the view through setView. It collects
     * every child view once so later steps never search the tree again.
     */
    private fun getAlertDialogView(activity: Activity): AlertDialogViewHolder {
        val context: Context = activity
        val dialogView = LayoutInflater.from(context).inflate(R.layout.layout_for_custom_permission_message_dialog, null, false)
        val titleTextView = dialogView.findViewById<ZCCustomTextView>(R.id.custom_permission_message_dialog_title_textview)
        val messageTextView = dialogView.findViewById<ZCCustomTextView>(R.id.custom_permission_message_dialog_message_textview)
        val permissionsInfoContainer = dialogView.findViewById<FrameLayout>(R.id.custom_permission_message_dialog_permission_info_container)
        val singlePermissionListContainer = dialogView.findViewById<FrameLayout>(R.id.custom_permission_message_dialog_single_permission_list_container)
        val countTextView = dialogView.findViewById<ZCCustomTextView>(R.id.custom_permission_message_dialog_single_permission_count_textview)
        val positiveButton = dialogView.findViewById<Button>(R.id.custom_permission_message_dialog_positive_btn)
        val negativeButton = dialogView.findViewById<Button>(R.id.custom_permission_message_dialog_negative_btn)

        // Both buttons take the theme text color, so they match the app theme rather than the
        // layout's own colors.
        positiveButton.setTextColor(ZCBaseUtilKt.getThemeTextColor(context))
        negativeButton.setTextColor(ZCBaseUtilKt.getThemeTextColor(context))

        // Gives the permission info area a filled background with 4 dp rounded corners, converted
        // to pixels for this context.
        val drawable =
            GradientDrawable().also {
                it.setColor(ContextCompat.getColor(context, R.color.permission_alert_dialog_single_permission_bg_color))
                it.cornerRadius = ZCBaseUtil.dp2pxFloat(4, context)
            }
        permissionsInfoContainer.background = drawable
        return AlertDialogViewHolder(
            dialogView,
            titleTextView,
            messageTextView,
            permissionsInfoContainer,
            singlePermissionListContainer,
            countTextView,
            positiveButton,
            negativeButton,
        )
    }

    /**
     * Result of splitting the requested permissions. Supported entries get their own page each;
     * unsupported names are only passed through.
     */
    class CustomPermissionRequestModel(
        val supportedPermissionList: List<CustomPermissionHandlingInfo>,
        val unsupportedPermissionList: List<String>,
    )

    /**
     * Either one permission or a group shown as one page. For a group, the first name supplies the
     * page text and the whole set drives the settings hint.
     */
    sealed interface CustomPermissionHandlingInfo

    class SinglePermission(
        val permission: String,
    ) : CustomPermissionHandlingInfo

    class PermissionList(
        val permissionList: List<String>,
    ) : CustomPermissionHandlingInfo

    /**
     * Wraps the inflated dialog views. The container's tag records which page is on screen between
     * calls.
     */
    private class AlertDialogViewHolder(
        val dialogView: View,
        val titleTextView: ZCCustomTextView,
        val messageTextView: ZCCustomTextView,
        val permissionsInfoContainer: FrameLayout,
        val singlePermissionListContainer: FrameLayout,
        val countTextView: ZCCustomTextView,
        val positiveButton: Button,
        val negativeButton: Button,
    ) {
        private val context: Context = dialogView.context

        /**
         * A visible title shrinks the message to 14sp; without one the title is removed from
         * layout and the message uses 15sp.
         */
        fun bind(
            titleString: String?,
            messageString: String,
        ) {
            titleTextView.text = titleString
            messageTextView.text = messageString
            if (!titleString.isNullOrEmpty()) {
                titleTextView.visibility = View.VISIBLE
                messageTextView.textSize = 14f
            } else {
                titleTextView.visibility = View.GONE
                messageTextView.textSize = 15f
            }
        }

        /**
         * Adds one hidden page per supported entry, in list order. Child index i therefore always
         * matches supportedPermissionList[i], which showSinglePermissionInfo relies on.
         */
        fun initializePermissionListContainer(
            requestModel: CustomPermissionRequestModel,
            canRequestPermission: Boolean,
            genericMessageHandler: GenericAppPermissionClientHandler,
            customMsgClientHandler: InAppPermissionCustomMessageClientHandlerImpl,
        ) {
            for ((currentlyShowingMessageIndex, it) in requestModel.supportedPermissionList.withIndex()) {
                val singlePermissionContainer =
                    LayoutInflater.from(context).inflate(R.layout.custom_permission_message_dialog_single_permission_layout, singlePermissionListContainer, false) as LinearLayout
                singlePermissionContainer.visibility = View.GONE
                singlePermissionListContainer.addView(singlePermissionContainer)
                bindPermissionInfo(requestModel, canRequestPermission, genericMessageHandler, customMsgClientHandler, currentlyShowingMessageIndex, singlePermissionContainer)
            }
        }

        /**
         * Besides filling the page text, this makes the shared info container visible, so binding
         * any page reveals the area.
         */
        private fun bindSinglePermission(
            singlePermissionDataContainer: LinearLayout,
            title: String?,
            message: String,
        ) {
            val singlePermissionTitleTextView = singlePermissionDataContainer.findViewById<ZCCustomTextView>(R.id.custom_permission_message_dialog_single_permission_title_textview)
            val singlePermissionMessageTextView = singlePermissionDataContainer.findViewById<ZCCustomTextView>(R.id.custom_permission_message_dialog_single_permission_message_textview)
            singlePermissionTitleTextView.text = title
            singlePermissionMessageTextView.text = message
            permissionsInfoContainer.visibility = View.VISIBLE
        }

        /**
         * jumpToCurrentState ends any running state animation on the background, so the button
         * does not carry a pressed effect over to the next page.
         */
        fun setPositiveBtnText(text: String) {
            positiveButton.text = text
            val background = positiveButton.background
            background?.jumpToCurrentState()
        }

        fun setCountAndPositiveBtnText(
            count: String,
            positiveBtnText: String,
        ) {
            countTextView.text = count
            setPositiveBtnText(positiveBtnText)
        }

        /**
         * Updates the counter and button label first, then swaps pages. The tag holds the visible
         * page index, or nothing before the first call.
         */
        fun showSinglePermissionInfo(
            canRequestPermission: Boolean,
            requestModel: CustomPermissionRequestModel,
            toShowIndex: Int,
        ) {
            setPropertiesForToShowView(canRequestPermission, requestModel, toShowIndex)
            // The container's tag holds the index of the child view currently shown
            val currentShownViewIndex = singlePermissionListContainer.tag as? Int ?: -1
            // On the first call there is no visible page, so the target page appears without
            // animation.
            val toHideView =
                if (currentShownViewIndex != -1) {
                    singlePermissionListContainer.getChildAt(currentShownViewIndex)
                } else {
                    null
                }
            val toShowView = singlePermissionListContainer.getChildAt(toShowIndex)
            // Stored before the animations start, so a quick next click reads the new index even
            // while the slide is still running.
            singlePermissionListContainer.tag = toShowIndex

            if (toHideView != null) {
                animateVisibility(toHideView, false, toHideView.width)
                // The outgoing page's width is used as the start offset because the incoming page
                // was GONE, and its own width may still be 0.
                animateVisibility(toShowView, true, toHideView.width)
            } else {
                toShowView.visibility = View.VISIBLE
            }
        }

        private fun animateVisibility(
            view: View,
            isVisible: Boolean,
            width: Int,
        ) {
            if (isVisible) {
                animateShowingFromRight(view, width)
            } else {
                animateHidingToLeft(view)
            }
        }

        /**
         * Resets translation and alpha each time, since a page that slid out earlier keeps its
         * off-screen values.
         */
        private fun animateShowingFromRight(
            view: View,
            width: Int,
        ) {
            view.visibility = View.VISIBLE
            view.translationX = width.toFloat()
            view.alpha = 0f
            view.animate().translationX(0f).alpha(1f).setDuration(150).start()
        }

        private fun animateHidingToLeft(view: View) {
            // Slides the page left by its own width while fading it over 150 ms. It becomes GONE
            // only at the end, so the page stays visible during the animation.
            view.animate().translationX(-view.width.toFloat()).alpha(0f).setDuration(150).withEndAction {
                view.visibility = View.GONE
            }.start()
        }

        /**
         * The counter shows a 1-based position: index 1 of 3 entries formats the string with 2 and
         * 3.
         */
        private fun setPropertiesForToShowView(
            canRequestPermission: Boolean,
            requestModel: CustomPermissionRequestModel,
            currentlyShowingMessageIndex: Int,
        ) {
            setCountAndPositiveBtnText(
                count = context.resources.getString(R.string.permission_custom_message_alert_no_of_permissions, currentlyShowingMessageIndex + 1, requestModel.supportedPermissionList.size),
                positiveBtnText =
                    getPositiveBtnText(
                        context,
                        requestModel.supportedPermissionList,
                        canRequestPermission,
                        currentlyShowingMessageIndex,
                    ),
            )
        }

        /**
         * Builds the text for the page at the given index from the client handler and writes it
         * into that page's views.
         */
        private fun bindPermissionInfo(
            requestModel: CustomPermissionRequestModel,
            canRequestPermission: Boolean,
            genericMessageHandler: GenericAppPermissionClientHandler,
            customMsgClientHandler: InAppPermissionCustomMessageClientHandlerImpl,
            currentlyShowingMessageIndex: Int,
            singlePermissionContainer: LinearLayout,
        ) {
            val singlePermissionHandlingInfo = requestModel.supportedPermissionList[currentlyShowingMessageIndex]
            val permissionNameSet: Set<String>
            val firstPermissionName =
                when (singlePermissionHandlingInfo) {
                    is SinglePermission -> {
                        permissionNameSet = setOf(singlePermissionHandlingInfo.permission)
                        singlePermissionHandlingInfo.permission
                    }

                    is PermissionList -> {
                        permissionNameSet = singlePermissionHandlingInfo.permissionList.toSet()
                        // A PermissionList needs at least one name, since first() throws
                        // NoSuchElementException on an empty list.
                        singlePermissionHandlingInfo.permissionList.first()
                    }
                }
            val singlePermissionTitle: String = customMsgClientHandler.getTitleString(firstPermissionName)
            // A missing message becomes empty text so the settings hint can still be appended.
            var singlePermissionMessage: String = customMsgClientHandler.getMessageString(firstPermissionName) ?: ""
            // When the permission can no longer be requested, the hint for enabling it from
            // settings is appended after a period. "Needed for scans." and "Needed for scans" both
            // become "Needed for scans. " followed by the hint.
            if (!canRequestPermission) {
                val permissionEnableMessage = customMsgClientHandler.getMessageToEnableFromSettings(permissionNameSet)
                singlePermissionMessage =
                    if (singlePermissionMessage.endsWith(".")) {
                        "$singlePermissionMessage $permissionEnableMessage"
                    } else {
                        "$singlePermissionMessage. $permissionEnableMessage"
                    }
            }
            bindSinglePermission(singlePermissionContainer, singlePermissionTitle, singlePermissionMessage)
        }
    }
}
