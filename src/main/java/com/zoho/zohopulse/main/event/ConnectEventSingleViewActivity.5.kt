package com.zoho.zohopulse.main.event

import android.os.Handler
import android.os.Looper
import android.text.method.LinkMovementMethod
import android.view.View
import android.widget.TextView
import com.zoho.zohopulse.ParentActivity
import com.zoho.zohopulse.R
import com.zoho.zohopulse.callback.CallBackJSONObject
import com.zoho.zohopulse.commonUtils.CommonUtilUI
import com.zoho.zohopulse.commonUtils.CommonUtils
import com.zoho.zohopulse.commonUtils.PrintStackTrack
import com.zoho.zohopulse.commonUtils.StringUtils
import com.zoho.zohopulse.commonUtils.constants.PulseConstants
import com.zoho.zohopulse.connecteditor.EditorActionCallBack
import com.zoho.zohopulse.connecteditor.EditorJavascriptInterface
import com.zoho.zohopulse.customdatetime.DatePickerDialogFragment
import com.zoho.zohopulse.customdatetime.TimePickerDialogFragment
import com.zoho.zohopulse.main.model.EventStreamModel
import com.zoho.zohopulse.viewutils.ConnectContentBuilder
import com.zoho.zohopulse.viewutils.CustomTextView
import com.zoho.zohopulse.viewutils.richtexteditor.WebViewEnterHandler
import org.json.JSONArray
import org.json.JSONException
import org.json.JSONObject

@Suppress("DEPRECATION", "RedundantOverride", "SpellCheckingInspection", "IncorrectFormatting")
class ConnectEventSingleViewActivity : ParentActivity(), CallBackJSONObject,
    DatePickerDialogFragment.DateDialogListener, TimePickerDialogFragment.TimeDialogListener {
    var eventStreamModel: EventStreamModel? = null

    var eventDescTextView: CustomTextView? = null
    var descLabel: CustomTextView? = null
    private var eventDescEditView: WebViewEnterHandler? = null
    private var richEditorMenu: View? = null
    var editorActionCallBack: EditorActionCallBack? = null
    var editorJavascriptInterface: EditorJavascriptInterface? = null

    var eventDescFrontEditView: WebViewEnterHandler? = null

    var createMode: Boolean = false

    @Throws(JSONException::class)
    fun receiveMessageFromWMS(msg: String) {
        // Only JSON payloads are processed
        if (msg.startsWith("{")) {
            val jsonObject = JSONObject(msg)
            // A toast is shown only when status is "failure" and the payload carries both "reason"
            // and "ismobile". Any other JSON message is ignored.
            if (jsonObject.has("status") && jsonObject.optString("status") == "failure"){
                if(jsonObject.has("reason") && jsonObject.has("ismobile")){
                    // The toast is posted to the main looper so it can be shown even when this
                    // method runs on a non-UI thread.
                    Handler(Looper.getMainLooper()).post(Runnable {
                        CommonUtilUI.showToast(
                            jsonObject.optString(
                                "reason"
                            )
                        )
                    })
                }
            }
        }
    }

    /**
     * Wires a JavaScript bridge, an action callback and a toolbar menu into the description
     * editor. In create mode it uses eventDescEditView; otherwise it uses eventDescFrontEditView.
     * If the chosen view is null, the wiring block is skipped.
     */
    internal fun setDescEditor() {
        if (createMode && eventDescEditView != null || !createMode && eventDescFrontEditView != null) {
            // A fresh interface is built on every call. It is replaced by the one already attached
            // to the view, so repeated calls keep a single bridge per editor.
            editorJavascriptInterface = EditorJavascriptInterface()
            if (createMode) {
                if (eventDescEditView!!.editorJavascriptInterface == null) {
                    eventDescEditView!!.editorJavascriptInterface = editorJavascriptInterface
                } else {
                    editorJavascriptInterface = eventDescEditView!!.editorJavascriptInterface
                }
                eventDescEditView!!.editorJavascriptInterface = editorJavascriptInterface
            } else {
                if (eventDescFrontEditView!!.editorJavascriptInterface == null) {
                    eventDescFrontEditView!!.editorJavascriptInterface = editorJavascriptInterface
                } else {
                    editorJavascriptInterface = eventDescFrontEditView!!.editorJavascriptInterface
                }
                eventDescFrontEditView!!.editorJavascriptInterface = editorJavascriptInterface
            }
            // The shared bridge is switched into editor mode whether it was newly created or
            // reused.
            editorJavascriptInterface!!.setEditor(true)
            editorActionCallBack = object : EditorActionCallBack {
                override fun showAddLinkPopup() {

                }

                override fun changeLinkPopup(url: String) {

                }

                override fun getLinkCallback(url: String) {

                }

                override fun openKeyboard() {

                }

                override fun invokeDraft() {

                }

                override fun showMustRead() {

                }

                override fun mustRead() {

                }

                override fun isEditorEmpty(isEmpty: Boolean) {

                }

                override fun saveDraft(content: String?, title: String?) {
                    TODO("Not yet implemented")
                }

                override fun appFocused() {

                }

                override fun onAudioRecordValueReceived(
                    isAttachment: Boolean,
                    path: String?
                ) {

                }

                override fun scroll(posY: Int) {

                }

                override fun hideTitle() {

                }

                override fun loaded() {

                }

                override fun getTitle(title: String) {
                }

                override fun sendTitle() {

                }

                // Receives the editor's HTML and updates the model. It converts the HTML into a
                // JSON token array and renders that array into the matching read-only TextView.
                override fun addStream(content: String, title: String) {
                    try {
                        var descHtml: String? = content
                        // This block runs only when a model exists and the content differs from
                        // the stored rawDescHTML. Otherwise the stored HTML is left unchanged.
                        if (eventStreamModel != null && !(eventStreamModel!!.rawDescHTML != null && eventStreamModel!!.rawDescHTML == content)) {
                            // Strip the width/height and file name attributes before comparing with the stored description
                            var strippedDescHtml: String = content
                            val matcher4 = PulseConstants.NATIVE_APP_LINK.matcher(content)
                            while (matcher4.find()) {
                                var fullString = matcher4.group()
                                if (matcher4.group().startsWith("<img")) {
                                    if (matcher4.group().contains("width=")) {
                                        // This assumes width precedes height in the tag.
                                        // Everything from " width='" through the closing quote of
                                        // the height value is cut out. For example, "<img src='a'
                                        // width='10' height='20'>" becomes "<img src='a'>". The +8
                                        // skips "height='", which is eight characters.
                                        val wStart = matcher4.group().indexOf(" width='")
                                        val wEnd =
                                            matcher4.group().indexOf("'", matcher4.group().indexOf("height='") + 8) + 1
                                        val widthString = fullString.substring(wStart, wEnd)
                                        fullString = fullString.replace(widthString, "")
                                        strippedDescHtml =
                                            strippedDescHtml.replace(matcher4.group(), fullString)
                                    }
                                }

                                if (matcher4.group().startsWith("<fileEmbed")) {
                                    if (matcher4.group().contains(" fileName=")) {
                                        // The same cut is applied to file embeds. It runs from "
                                        // fileName='" through the closing quote of the contentType
                                        // value. The +13 is the length of "contentType='".
                                        var fNameStart = matcher4.group().indexOf(" fileName='")
                                        var fNameEnd =
                                            matcher4.group().indexOf("'", matcher4.group().indexOf("contentType='") + 13) + 1
                                        var fileNameString = fullString.substring(fNameStart, fNameEnd)
                                        fullString = fullString.replace(fileNameString, "")
                                        strippedDescHtml =
                                            strippedDescHtml.replace(matcher4.group(), fullString)
                                    }
                                }
                            }

                            // A server update is triggered only outside create mode, and only when
                            // the stripped HTML differs from the stored version. It is also
                            // triggered when nothing was stored before and the new content is
                            // non-empty. Because size and name attributes are stripped first,
                            // changes to them alone do not cause an update.
                            if ((!createMode && eventStreamModel?.rawDescHTML != null && eventStreamModel?.rawDescHTML != strippedDescHtml)
                                || (eventStreamModel?.rawDescHTML == null && content.isNotEmpty())) {
                                updateId = eventDescFrontEditView!!.id
                                updateEvent()
                            }
                            // The stripped form is stored so the next comparison matches on the
                            // same normalised text.
                            eventStreamModel?.rawDescHTML = strippedDescHtml
                        }
                        // A second pass over the unmodified content builds the token array. Plain
                        // text between matches becomes {"text": ...} entries, and each match
                        // becomes one object.
                        val matcher = PulseConstants.NATIVE_APP_LINK.matcher(content)

                        var pos = 0
                        val descArray = JSONArray()
                        var listItem = false
                        var orderedList = false
                        // Each match is handled inside its own try. A bad token, such as a
                        // non-numeric width, is logged and skipped, and the rest of the
                        // description is still parsed.
                        while (matcher.find()) {
                            try {
                                val dataObj = JSONObject()
                                // Text data from Existing Stream
                                val textdata = content.substring(pos, matcher.start())
                                if (textdata.isNotEmpty()) {
                                    val textObject = JSONObject()
                                    textObject.put("text", textdata)
                                    descArray.put(textObject)
                                }
                                // pos always points just past the last match, so the next text
                                // slice starts there.
                                pos = matcher.end()
                                val srcUrl: String? = matcher.group(9)
                                val srcText: String? = matcher.group(11)
                                val tag: String? = matcher.group(20)
                                var fileId: String? = matcher.group(25)
                                var fileEmbedId: String? = matcher.group(34)
                                val dataString = matcher.group()
                                var width = 0
                                var height = 0
                                var isNewFileUpload = false
                                var fileEmbedTite = ""
                                var fileSize = ""
                                var fileEmbedExtension = ""
                                var contentType = ""
                                // When the pattern yields no fileId for an image, the id, width
                                // and height are read straight from the quoted attributes. The
                                // offsets are the lengths of "fileId='" (8), "width='" (7) and
                                // "height='" (8).
                                if (dataString.startsWith("<img") && StringUtils.isEmpty(fileId) && dataString.contains("fileId=")) {
                                    fileId = matcher.group()
                                        .substring(matcher.group().indexOf("fileId='") + 8, matcher.group().indexOf("'", matcher.group().indexOf("fileId='") + 8))
                                    width = matcher.group()
                                        .substring(matcher.group().indexOf("width='") + 7, matcher.group().indexOf("'", matcher.group().indexOf("width='") + 7)).toInt()
                                    height = matcher.group()
                                        .substring(matcher.group().indexOf("height='") + 8, matcher.group().indexOf("'", matcher.group().indexOf("height='") + 8)).toInt()
                                    // An image counts as a new upload unless its src starts with
                                    // the viewFile.do path.
                                    isNewFileUpload = !matcher.group()
                                        .startsWith("<img src='/connect/viewFile.do?")
                                } else if (dataString.startsWith("<fileEmbed") && dataString.contains("fileId=")) {
                                    // File-embed attributes are read the same way. The offsets are
                                    // the attribute name lengths: 8, 10, 10, 11 and 13.
                                    fileEmbedId = matcher.group()
                                        .substring(matcher.group().indexOf("fileId='") + 8, matcher.group().indexOf("'", matcher.group().indexOf("fileId='") + 8))
                                    fileEmbedTite = matcher.group()
                                        .substring(matcher.group().indexOf("fileName='") + 10, matcher.group().indexOf("'", matcher.group().indexOf("fileName='") + 10))
                                    fileSize = matcher.group()
                                        .substring(matcher.group().indexOf("fileSize='") + 10, matcher.group().indexOf("'", matcher.group().indexOf("fileSize='") + 10))
                                    fileEmbedExtension = matcher.group()
                                        .substring(matcher.group().indexOf("extension='") + 11, matcher.group().indexOf("'", matcher.group().indexOf("extension='") + 11))
                                    contentType = matcher.group()
                                        .substring(matcher.group().indexOf("contentType='") + 13, matcher.group().indexOf("'", matcher.group().indexOf("contentType='") + 13))
                                }

                                // The order of precedence is link, then image, then file embed,
                                // then formatting tag. Only the first non-empty match fills
                                // dataObj.
                                if (!CommonUtils.isEmpty(srcUrl)) {
                                    // A single trailing quote left on the captured URL is removed.
                                    val linkUrl: String =
                                        srcUrl!!.replaceFirst(
                                            "'$".toRegex(),
                                            ""
                                        )
                                    dataObj.put("linkUrl", linkUrl)
                                    if (srcText != null && srcText !== linkUrl) {
                                        dataObj.put("linkText", srcText)
                                    }
                                } else if (!CommonUtils.isEmpty(fileId)) {
                                    dataObj.put("fileId", fileId)
                                    dataObj.put("width", width)
                                    dataObj.put("height", height)
                                    dataObj.put("name", "image.jpg")
                                    dataObj.put("type", "image")
                                    dataObj.put("isEditor", true)
                                    dataObj.put("isNewFile", isNewFileUpload)
                                } else if (!CommonUtils.isEmpty(fileEmbedId)) {
                                    dataObj.put("vfileId", fileEmbedId)
                                    dataObj.put("id", fileEmbedId)
                                    dataObj.put("title", fileEmbedTite)
                                    dataObj.put("fileSize", fileSize)
                                    dataObj.put("contentType", contentType)
                                    dataObj.put("isEditor", true)
                                    dataObj.put("extension", fileEmbedExtension)
                                    dataObj.put("type", "fileEmbed")
                                    dataObj.put("isNewFile", isNewFileUpload)
                                } else if (tag != null) {
                                    // Each formatting tag maps to a start or end marker under a
                                    // short key. List tags only set the ul/ol state and add no
                                    // entry of their own.
                                    when (tag) {
                                        "strike" -> dataObj.put("s", "start")
                                        "/strike" -> dataObj.put("s", "end")
                                        "i" -> dataObj.put("i", "start")
                                        "/i" -> dataObj.put("i", "end")
                                        "b" -> dataObj.put("b", "start")
                                        "/b" -> dataObj.put("b", "end")
                                        "u" -> dataObj.put("u", "start")
                                        "/u" -> dataObj.put("u", "end")
                                        "code" -> dataObj.put("c", "start")
                                        "/code" -> dataObj.put("c", "end")
                                        "blockquote" -> dataObj.put("bq", "start")
                                        "/blockquote" -> dataObj.put("bq", "end")
                                        "pre class='zc-editorCode'" -> {
                                            dataObj.put("snippet", "true")
                                            orderedList = true
                                        }
                                        "/pre" -> {
                                            dataObj.put("snippet", "end")
                                            orderedList = false
                                        }
                                        "ul" -> listItem = true
                                        "/ul" -> listItem = false
                                        "ol" -> orderedList = true
                                        "/ol" -> orderedList = false
                                        "li" -> {
                                            // If both flags are set, ul takes precedence. Nested
                                            // ol inside ul is therefore rendered as ul items.
                                            if (listItem) {
                                                dataObj.put("ul", "start")
                                            } else if (orderedList) {
                                                dataObj.put("ol", "start")
                                            }
                                        }
                                        "/li" -> {
                                            if (listItem) {
                                                dataObj.put("ul", "end")
                                            } else if (orderedList) {
                                                dataObj.put("ol", "end")
                                            }
                                        }
                                        "label class='cm-s-default'" -> {
                                            if (listItem) {
                                                dataObj.put("ul", "start")
                                            } else if (orderedList) {
                                                dataObj.put("ol", "start")
                                            }
                                        }
                                        "/label" -> {
                                            if (listItem) {
                                                dataObj.put("ul", "end")
                                            } else if (orderedList) {
                                                dataObj.put("ol", "end")
                                            }
                                        }
                                    }
                                }
                                // Tags that match no branch still add an empty object to the
                                // array.
                                descArray.put(dataObj)
                            } catch (e: Exception) {
                                PrintStackTrack.printStackTrack(e)
                            }
                        }

                        // Remaining text after the last match
                        var textData: String
                        // Adds any text after the last match, or the whole content when nothing
                        // matched.
                        if (pos >= 0) {
                            try {
                                textData = content.substring(pos)
                                if (textData.isNotEmpty()) {
                                    val textObject = JSONObject()
                                    textObject.put("text", textData)
                                    descArray.put(textObject)
                                }
                            } catch (e: JSONException) {
                                PrintStackTrack.printStackTrack(e)
                            }
                        } else if (pos == 0) {
                            try {
                                if (content.isNotEmpty()) {
                                    val textObject = JSONObject()
                                    textObject.put("text", content)
                                    descArray.put(textObject)
                                }
                            } catch (e: JSONException) {
                                PrintStackTrack.printStackTrack(e)
                            }
                        }
                        // All view changes happen on the UI thread, because editor callbacks can
                        // arrive from the WebView bridge thread.
                        runOnUiThread {

                        val descLabel = if (createMode) { descLabel!! } else  descFrontLabel!!
                        val eventDescTextView = if (createMode) { eventDescTextView } else { eventDescFrontTextView }
                            if (!StringUtils.isEmpty(content)) {
                                // Change icon to edit
                                if (eventStreamModel != null) {
                                    // The edit icon is shown in create mode, or when the model
                                    // allows editing the stream. With no model or empty content,
                                    // the icon is cleared.
                                    if (!createMode && eventStreamModel?.isCanEditStream != true) {
                                        descLabel.setCompoundDrawablesRelativeWithIntrinsicBounds(0, 0, 0, 0)
                                    } else {
                                        descLabel.setCompoundDrawablesRelativeWithIntrinsicBounds(0, 0, R.drawable.ic_tasknotes_edit, 0)
                                    }
                                } else {
                                    descLabel.setCompoundDrawablesRelativeWithIntrinsicBounds(0, 0, 0, 0)
                                }
                            } else {
                                descLabel.setCompoundDrawablesRelativeWithIntrinsicBounds(0, 0, 0, 0)
                            }
                            eventDescTextView!!.movementMethod =
                                LinkMovementMethod.getInstance()
                            // An empty token array clears the text rather than passing nothing to
                            // the builder.
                            if (descArray.length() > 0) {
                                val contentBuilder = ConnectContentBuilder()
                                val spanned = contentBuilder.updateContent(
                                    descArray,
                                    eventDescTextView,
                                    0,
                                    false,
                                    this@ConnectEventSingleViewActivity,
                                    this@ConnectEventSingleViewActivity,
                                    "",
                                    null
                                )
                                eventDescTextView.setText(
                                    spanned,
                                    TextView.BufferType.SPANNABLE
                                )
                            } else {
                                eventDescTextView.text = ""
                            }
                        }

                        // The method stops here when there is no model, or when the stored HTML
                        // already differs from this content. It also stops when the array object
                        // is the same one already held by the model.
                        if (eventStreamModel == null || (eventStreamModel?.rawDescHTML != null && eventStreamModel?.rawDescHTML != content) ||
                           (eventStreamModel?.descArray != null && eventStreamModel?.descArray === descArray )
                        ) {
                            return
                        }
                        eventStreamModel?.descArray = descArray
                        // This repeats the attribute stripping above, this time on descHtml, so
                        // the model keeps the normalised HTML alongside the new array.
                        var matcher6 = PulseConstants.NATIVE_APP_LINK.matcher(content)
                        while (matcher6.find()) {
                            var fullString = matcher6.group()
                            if (matcher6.group().startsWith("<img")) {
                                if (matcher6.group().contains("width=")) {
                                    val wStart = matcher6.group().indexOf(" width='")
                                    val wEnd =
                                        matcher6.group().indexOf("'", matcher6.group().indexOf("height='") + 8) + 1
                                    val widthString = fullString.substring(wStart, wEnd)
                                    fullString = fullString.replace(widthString, "")
                                    descHtml = descHtml?.replace(matcher6.group(), fullString)
                                }
                            }

                            if (matcher6.group().startsWith("<fileEmbed")) {
                                if (matcher6.group().contains(" fileName=")) {
                                    var fNameStart = matcher6.group().indexOf(" fileName='")
                                    var fNameEnd =
                                        matcher6.group().indexOf("'", matcher6.group().indexOf("contentType='") + 13) + 1
                                    var fileNameString = fullString.substring(fNameStart, fNameEnd)
                                    fullString = fullString.replace(fileNameString, "")
                                    descHtml = descHtml?.replace(matcher6.group(), fullString)
                                }
                            }
                        }
                        eventStreamModel?.rawDescHTML = descHtml
                        val textView = if (createMode) {
                            eventDescTextView
                        } else {
                            eventDescFrontTextView
                        }
                        // Renders the array a second time with -1 offsets on the UI thread,
                        // overwriting the text set earlier.
                        runOnUiThread {
                            textView!!.text = ConnectContentBuilder()
                                .updateContent(
                                    descArray,
                                    textView,
                                    -1,
                                    -1,
                                    false,
                                    this@ConnectEventSingleViewActivity,
                                    this@ConnectEventSingleViewActivity,
                                    "",
                                    null
                                )
                        }
                    } catch (e: Exception) {
                        PrintStackTrack.printStackTrack(e)
                    }
                }

                override fun trigger(value: String) {

                }
            }
            // Any callback or menu already attached to the view is kept, and the local fields are
            // pointed at it. A view therefore never ends up with two competing handlers.
            if (createMode) {
                if (eventDescEditView!!.editorActionCallBack == null) {
                    eventDescEditView!!.editorActionCallBack = editorActionCallBack
                } else {
                    editorActionCallBack = eventDescEditView!!.editorActionCallBack
                }

                if (eventDescEditView!!.editorMenu == null) {
                    eventDescEditView!!.editorMenu = richEditorMenu
                } else {
                    richEditorMenu = eventDescEditView!!.editorMenu
                }
            } else {
                if (eventDescFrontEditView!!.editorActionCallBack == null) {
                    eventDescFrontEditView!!.editorActionCallBack = editorActionCallBack
                } else {
                    editorActionCallBack = eventDescFrontEditView!!.editorActionCallBack
                }

                if (eventDescFrontEditView!!.editorMenu == null) {
                    eventDescFrontEditView!!.editorMenu = richEditorMenu
                } else {
                    richEditorMenu = eventDescFrontEditView!!.editorMenu
                }
            }

            // Hides the toolbar actions that event descriptions do not offer.
            if (richEditorMenu != null) {
                richEditorMenu!!.findViewById<View>(R.id.highlight_img).visibility = View.GONE
                richEditorMenu!!.findViewById<View>(R.id.quote_img).visibility = View.GONE
                richEditorMenu!!.findViewById<View>(R.id.attachment_embed_img).visibility = View.GONE
                richEditorMenu!!.findViewById<View>(R.id.code_embed_img).visibility = View.GONE
                richEditorMenu!!.findViewById<View>(R.id.undo_img).visibility = View.GONE
                richEditorMenu!!.findViewById<View>(R.id.redo_img).visibility = View.GONE
            }

        }

        // The editor page is loaded only once per bridge. The hint colour takes the code returned
        // for feed_time, drops its first three characters, and prefixes "#". The content tag
        // passed in is "EVENT_NOTES".
        if (editorJavascriptInterface != null && !editorJavascriptInterface!!.isInitialized) {
            editorJavascriptInterface!!.loadEditor(
                false, this, "",
                eventDescEditView!!.context.getString(R.string.event_desc_hint)
                , "#"
                        + CommonUtils.getHtmlColorCodeFromColor(this, R.color.feed_time)
                    .substring(3)
                , null, (if (createMode) {
                    eventDescEditView
                } else {
                    eventDescFrontEditView
                }
                        ), false, false, true, true, "", "EVENT_NOTES", richEditorMenu, editorActionCallBack
            )
        }

        // The content can only be pushed after the page has finished loading. The model's array is
        // copied through its string form, so edits in the editor do not change the stored array.
        // An empty array is loaded when there is nothing stored or the copy fails.
        editorJavascriptInterface!!.setOnPageFinishCallback {
            // Loads the stored description once the editor page has finished loading
            var descArray = JSONArray()
            if (eventStreamModel != null && eventStreamModel!!.descArray != null && eventStreamModel!!.descArray!!.length() > 0) {
                try {
                    descArray = JSONArray(
                        eventStreamModel!!.descArray.toString()
                    )
                } catch (e: JSONException) {
                    PrintStackTrack.printStackTrack(e)
                }
            }
            editorJavascriptInterface!!.loadContent(descArray)
        }

        //Passing initial content directly
        setValuesToDescEditor()
    }
}
