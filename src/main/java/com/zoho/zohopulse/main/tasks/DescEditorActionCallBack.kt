/*
 * Takes callbacks from the rich-text editor used for a task's description: most editor events are
 * ignored, a "save" trigger asks the editor for its content, and addStream processes the HTML it
 * gets back. addStream works in three stages inside one try block. First, for an existing task
 * whose description has changed, it strips image size and file-embed attributes and sends the
 * cleaned HTML to the update-task API. Second, it walks the raw HTML tags to build a JSON array of
 * text, link, image, file, audio and formatting segments, and renders that array into the
 * description TextView on the UI thread. Third, when the result differs from what is stored, it
 * writes the segment list and the cleaned HTML into the view model's LiveData.
 */
package com.zoho.zohopulse.main.tasks

import android.app.Activity
import android.text.method.LinkMovementMethod
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.zoho.zohopulse.R
import com.zoho.zohopulse.audioRecord.models.AudioRecordListenerModel
import com.zoho.zohopulse.commonUtils.CommonUtils
import com.zoho.zohopulse.commonUtils.LoggerUtil
import com.zoho.zohopulse.commonUtils.PrintStackTrack
import com.zoho.zohopulse.commonUtils.StringUtils
import com.zoho.zohopulse.commonUtils.constants.PulseConstants
import com.zoho.zohopulse.connecteditor.EditorActionCallBack
import com.zoho.zohopulse.connecteditor.EditorJavascriptInterface
import com.zoho.zohopulse.main.model.ConnectSingleStreamModel
import com.zoho.zohopulse.viewutils.ConnectContentBuilder
import com.zoho.zohopulse.viewutils.CustomTextView
import com.zoho.zohopulse.viewutils.richtexteditor.WebViewEnterHandler
import com.zoho.zohopulse.volley.AppController
import java.util.ArrayList
import kotlin.jvm.internal.Ref
import org.json.JSONArray
import org.json.JSONObject

/**
 * Holds the editor interface through a Ref.ObjectRef whose element is only read when trigger runs,
 * so the interface can be assigned or replaced after this callback is built. singleTaskVM may be
 * null, and then the audio and description updates leave no view-model state behind.
 * webViewEnterHandler supplies the context and parent view that the description views are found
 * through.
 */
class DescEditorActionCallBack(
    private val editorJavascriptInterface: Ref.ObjectRef<EditorJavascriptInterface>,
    private val singleTaskVM: SingleTaskVM?,
    private val webViewEnterHandler: WebViewEnterHandler
) : EditorActionCallBack {

    /**
     * This and the other empty overrides below satisfy EditorActionCallBack without reacting to
     * the event.
     */
    override fun openKeyboard() {

    }

    override fun sendTitle() {

    }

    override fun showAddLinkPopup() {

    }

    override fun showMustRead() {
    }

    /**
     * Only the exact string "save" has an effect: it asks the editor for its content and title,
     * and nothing is returned here. Null and every other value are ignored.
     */
    override fun trigger(value: String?) {
        value?.let {
            if (value == "save") {
                editorJavascriptInterface.element.getContentAndTitle()
            }
        }
    }

    override fun saveDraft(content: String?, title: String?) {

    }

    override fun loaded() {
    }

    override fun mustRead() {

    }

    override fun hideTitle() {

    }

    override fun getTitle(title: String?) {

    }

    override fun getLinkCallback(url: String?) {

    }

    override fun appFocused() {

    }

    /**
     * Wraps the attachment flag and file path in one model, so observers of onAudioRecordReceived
     * get both values in a single update.
     */
    override fun onAudioRecordValueReceived(isAttachment: Boolean, path: String) {
        // Ignored when singleTaskVM is null.
        singleTaskVM?.onAudioRecordReceived?.value = AudioRecordListenerModel(isAttachment, path)
    }

    override fun scroll(posY: Int) {

    }

    override fun isEditorEmpty(isEmpty: Boolean) {

    }

    override fun invokeDraft() {


    }

    override fun changeLinkPopup(url: String?) {

    }

    /**
     * Receives the editor's HTML in content; title is not used. The stages run in order: update
     * the server when the description changed, parse the raw HTML into segments and render them,
     * then store the segments and the cleaned HTML. Any exception anywhere is caught at the end
     * and only printed, so a failure in an earlier stage skips the later ones. A null content is
     * parsed as an empty string, which clears the label icon and empties the text view.
     */
    override fun addStream(content: String?, title: String?) {
        // string keeps the raw HTML through the parse and comparisons below; only the third stage
        // reassigns it to the cleaned form.
        var string = content ?: ""
        val contentArray = JSONArray();
        try {
            // The server update is skipped when there is no content, view model or stream model,
            // when the task is in create mode, or when the stored descHtml already equals the raw
            // HTML (ignoreCase is false, so the match is case-sensitive). createMode!! throws if
            // createMode is null, and the outer catch absorbs that.
            if (content == null || singleTaskVM == null || singleTaskVM.taskSingleStreamModel?.value == null
                || singleTaskVM.taskSingleStreamModel?.value?.createMode!!
                || (singleTaskVM.taskSingleStreamModel?.value?.task != null && singleTaskVM.taskSingleStreamModel?.value?.task?.descHtml != null
                        && singleTaskVM.taskSingleStreamModel?.value?.task?.descHtml.equals(string, false))
            ) {
            } else {
                // A working copy, so the cleaned HTML sent to the server does not change the raw
                // string that the second stage parses.
                var htmlTemp = string

                // Strips the width..height attributes from image tags and the fileName..contentType attributes from fileEmbed tags
                val nativeappLinkMatcher = PulseConstants.NATIVE_APP_LINK.matcher(htmlTemp)

                // The matcher keeps scanning the text it was created on, even though htmlTemp is
                // reassigned inside the loop. Each match is swapped for its trimmed form with
                // replace, which changes every identical copy of that tag.
                while (nativeappLinkMatcher.find()) {
                    var fullLinkTag = nativeappLinkMatcher.group()
                    if (nativeappLinkMatcher.group().startsWith("<img")) {
                        if (nativeappLinkMatcher.group().contains("width=")) {
                            // The cut runs from the space before width=' to the closing quote of
                            // the height value; the +8 skips the 8 characters of height=' so the
                            // search finds the quote that ends the value. For <img fileId='x'
                            // width='10' height='20'> it removes " width='10' height='20'". A tag
                            // that contains width= but not " width='" makes indexOf return -1,
                            // substring throws, and addStream ends in the outer catch.
                            val tobeRemovedText =
                                fullLinkTag!!.substring(
                                    nativeappLinkMatcher.group().indexOf(" width='"),
                                    nativeappLinkMatcher.group().indexOf(
                                        "'",
                                        nativeappLinkMatcher.group().indexOf("height='")+8
                                    ) + 1
                                );
                            // The cut is removed from fullLinkTag, not from the match, so
                            // fullLinkTag becomes the trimmed tag that then replaces the original
                            // in htmlTemp.
                            fullLinkTag = fullLinkTag.replace(tobeRemovedText, "")
                            htmlTemp = htmlTemp.replace(nativeappLinkMatcher.group(), fullLinkTag)
                        }
                    }
                     // Same trimming for file embeds: everything from " fileName='" to the quote
                     // that closes the contentType value is removed, whatever attributes lie
                     // between them. The +13 is the length of contentType='.
                     if (nativeappLinkMatcher.group().startsWith("<fileEmbed")) {
                         if (nativeappLinkMatcher.group().contains(" fileName=")) {
                             val tobeRemovedText =
                                 fullLinkTag!!.substring(
                                     nativeappLinkMatcher.group().indexOf(" fileName='"),
                                     nativeappLinkMatcher.group().indexOf(
                                         "'",
                                         nativeappLinkMatcher.group().indexOf("contentType='")+13
                                     ) + 1
                                 );
                             fullLinkTag = fullLinkTag.replace(tobeRemovedText, "")
                             htmlTemp = htmlTemp.replace(nativeappLinkMatcher.group(), fullLinkTag)
                         }
                     }
                }

                // Compares the cleaned HTML with the stored descHtml, so an edit that only changes
                // the stripped attributes sends no request.
                if (singleTaskVM.taskSingleStreamModel?.value?.task != null
                    && singleTaskVM.taskSingleStreamModel?.value?.task?.descHtml != null
                    && singleTaskVM.taskSingleStreamModel?.value?.task?.descHtml == htmlTemp
                ) {

                }
                else {
                    // createMode is checked again here, and id!! throws when the task or its id is
                    // null. Apart from the scope and task id, the cleaned HTML is the only
                    // non-null argument. The request is enqueued asynchronously with
                    // UpdateTaskFailureCallback, and addStream goes on without waiting for it.
                    if(!singleTaskVM.taskSingleStreamModel?.value?.createMode!!) {
                        singleTaskVM.apiInterface!!.updateTaskApi(
                            AppController.getInstance().currentScopeId,
                            singleTaskVM.taskSingleStreamModel?.value?.task?.id!!,
                            null,
                            null,
                            null,
                            null,
                            htmlTemp,
                            null,
                            null,
                            null,
                            null,
                            null,
                            null,
                            null,
                            null,
                            null,
                            null,
                            null,
                            null,
                            null,
                            null
                        ).enqueue(
                            UpdateTaskFailureCallback()
                        ) }
                }
            }

            // The second stage parses the raw string, not the cleaned copy, so image width and
            // height and the file metadata are still there for the extraction below.
            val nativeAppLinkMatchers = PulseConstants.NATIVE_APP_LINK.matcher(string)
            // typePos is the end of the previous match. The text between it and the next match
            // becomes a plain text segment.
            var typePos = 0

            // List state carries across matches. Opening ol or ul tags set these flags, and later
            // li and label tags emit start or end markers that depend on them. When both flags are
            // set, ul markers win.
            var isOrderedList: Boolean = false
            var isUnorderedList: Boolean = false

            while (nativeAppLinkMatchers.find()) {
                // Each tag gets its own try, so a failing tag is printed and skipped. By then
                // typePos has moved past it and the text before it is already added, so the
                // failing tag produces no segment at all.
                try {
                    val jsonObj = JSONObject()
                    val start = nativeAppLinkMatchers.start()
                    val text: String =
                        string.substring(startIndex = typePos, endIndex = start)
                    if (!text.isNullOrEmpty()) {
                        val textJSONObj =  JSONObject()
                        textJSONObj.put("text", text)
                        contentArray.put(textJSONObj)
                    }
                    typePos = nativeAppLinkMatchers.end()
                    // Capture groups are read by position from PulseConstants.NATIVE_APP_LINK, so
                    // changing that pattern's groups shifts these indices. A group that did not
                    // take part in the match returns null.
                    val url = nativeAppLinkMatchers.group(9)
                    val linkText: String? = nativeAppLinkMatchers.group(11)
                    val linkType: String? = nativeAppLinkMatchers.group(20)
                    var fileId: String? = nativeAppLinkMatchers.group(25)
                    var embedId: String? = nativeAppLinkMatchers.group(34)
                    var audioEmbedId: String? = nativeAppLinkMatchers.group(36)
                    val fileTag: String = nativeAppLinkMatchers.group()

                    // Defaults let every branch below put its keys without null checks. isNewFile
                    // is only changed for images.
                    var filePath = ""
                    var fileName = ""
                    var fileExtension = ""
                    var fileContentType = ""
                    var fileSize = ""
                    var isNewFile = false

                    var fileWidth = 0
                    var fileHeight = 0

                    var isAudioEmbed = false

                    val isImageTag = fileTag.startsWith("<img")
                    val isFileEmbededTag = fileTag.startsWith("<fileEmbed")
                    val isAudioEmbededTag = fileTag.startsWith("<audioembeded")

                    // Runs only for image tags whose captured fileId is empty; the id, width and
                    // height are then cut out of the quoted attribute values. The offsets 8 and 7
                    // are the lengths of fileId=' and width='. width='640' gives 640, and a value
                    // that is not an integer makes toInt throw, so the tag is skipped.
                    if (isImageTag && StringUtils.isEmpty(fileId) && nativeAppLinkMatchers.group().contains("fileId=")) {
                        fileId = nativeAppLinkMatchers.group().substring(
                            nativeAppLinkMatchers.group().indexOf("fileId='") + 8,
                            nativeAppLinkMatchers.group().indexOf("'", nativeAppLinkMatchers.group().indexOf("fileId='") + 8)
                        )
                        fileWidth = nativeAppLinkMatchers.group().substring(
                            nativeAppLinkMatchers.group().indexOf("width='") + 7,
                            nativeAppLinkMatchers.group().indexOf("'", nativeAppLinkMatchers.group().indexOf("width='") + 7)
                        ).toInt()
                        fileHeight = nativeAppLinkMatchers.group().substring(
                            nativeAppLinkMatchers.group().indexOf("height='") + 8,
                            nativeAppLinkMatchers.group().indexOf("'", nativeAppLinkMatchers.group().indexOf("height='") + 8)
                        ).toInt()
                        // An image counts as new unless the tag starts exactly with the
                        // viewFile.do source prefix.
                        isNewFile = !nativeAppLinkMatchers.group().startsWith("<img src='/connect/viewFile.do?")
                    } else if (isFileEmbededTag && nativeAppLinkMatchers.group().contains("fileId=")) {
                        // For a fileEmbed tag, its fileId attribute goes into embedId. These tags
                        // therefore take the embed branch below rather than the image branch. The
                        // offsets 10, 10, 11 and 13 are the lengths of fileName=', fileSize=',
                        // extension=' and contentType='.
                        embedId = nativeAppLinkMatchers.group().substring(
                            nativeAppLinkMatchers.group().indexOf("fileId='") + 8,
                            nativeAppLinkMatchers.group().indexOf("'", nativeAppLinkMatchers.group().indexOf("fileId='") + 8)
                        )
                        fileName = nativeAppLinkMatchers.group().substring(
                            nativeAppLinkMatchers.group().indexOf("fileName='") + 10,
                            nativeAppLinkMatchers.group().indexOf("'", nativeAppLinkMatchers.group().indexOf("fileName='") + 10)
                        )
                        fileSize = nativeAppLinkMatchers.group().substring(
                            nativeAppLinkMatchers.group().indexOf("fileSize='") + 10,
                            nativeAppLinkMatchers.group().indexOf("'", nativeAppLinkMatchers.group().indexOf("fileSize='") + 10)
                        )
                        fileExtension = nativeAppLinkMatchers.group().substring(
                            nativeAppLinkMatchers.group().indexOf("extension='") + 11,
                            nativeAppLinkMatchers.group().indexOf("'", nativeAppLinkMatchers.group().indexOf("extension='") + 11)
                        )
                        fileContentType = nativeAppLinkMatchers.group().substring(
                            nativeAppLinkMatchers.group().indexOf("contentType='") + 13,
                            nativeAppLinkMatchers.group().indexOf("'", nativeAppLinkMatchers.group().indexOf("contentType='") + 13)
                        )
                    } else if (isAudioEmbededTag && nativeAppLinkMatchers.group().contains("id=")) {
                        // The audio id and filepath are read from attributes, with offsets 4 and
                        // 10 being the lengths of id=' and filepath='. The title is fixed and no
                        // extension is read, so extension is stored as an empty string.
                        audioEmbedId = nativeAppLinkMatchers.group().substring(
                            nativeAppLinkMatchers.group().indexOf("id='") + 4,
                            nativeAppLinkMatchers.group().indexOf("'", nativeAppLinkMatchers.group().indexOf("id='") + 4)
                        )
                        LoggerUtil.largeLogger("audioEmbededId=", audioEmbedId)
                        filePath = nativeAppLinkMatchers.group().substring(
                            nativeAppLinkMatchers.group().indexOf("filepath='") + 10,
                            nativeAppLinkMatchers.group().indexOf("'", nativeAppLinkMatchers.group().indexOf("filepath='") + 10)
                        )
                        fileName = "Voice note.wav"
                        fileSize = nativeAppLinkMatchers.group().substring(
                            nativeAppLinkMatchers.group().indexOf("fileSize='") + 10,
                            nativeAppLinkMatchers.group().indexOf("'", nativeAppLinkMatchers.group().indexOf("fileSize='") + 10)
                        )
                        isAudioEmbed = true
                    }

                    // The order of the branches sets precedence: audio first, then link url, then
                    // image fileId, then embedId, then formatting tag. A match that fits none of
                    // them still adds an empty object.
                    if (isAudioEmbed) {
                        jsonObj.put("vfileId", audioEmbedId)
                        jsonObj.put("id", audioEmbedId)
                        jsonObj.put("title", fileName)
                        jsonObj.put("contentType", "audio")
                        jsonObj.put("isEditor", true)
                        jsonObj.put("extension", fileExtension)
                        jsonObj.put("type", "audioEmbed")
                        jsonObj.put("filePath", filePath)
                        jsonObj.put("fileSize", fileSize)
                        jsonObj.put("isNewFile", isNewFile)
                    } else if (!CommonUtils.isEmpty(url)) {
                        // Removes one trailing single quote left in the captured url, so "page'"
                        // becomes "page". linkText is stored only when it differs from the url, so
                        // a bare link keeps just linkUrl.
                        val link = url!!.replaceFirst(("'$").toRegex(), "")
                        jsonObj.put("linkUrl", link)
                        if (linkText != null && linkText != link) {
                            jsonObj.put("linkText", linkText)
                        }
                    } else if (!CommonUtils.isEmpty(fileId)) {
                        // The image segment always gets the fixed name image.jpg and the width and
                        // height parsed above, which are 0 when fileId came from its capture
                        // group.
                        jsonObj.put("fileId", fileId)
                        jsonObj.put("width", fileWidth)
                        jsonObj.put("height", fileHeight)
                        jsonObj.put("name", "image.jpg")
                        jsonObj.put("type", "image")
                        jsonObj.put("isEditor", true)
                        jsonObj.put("isNewFile" , isNewFile)
                    } else if (!CommonUtils.isEmpty(embedId)) {
                        jsonObj.put("vfileId", embedId)
                        jsonObj.put("id", embedId)
                        jsonObj.put("title", fileName)
                        jsonObj.put("fileSize", fileSize)
                        jsonObj.put("contentType", fileContentType)
                        jsonObj.put("isEditor", true)
                        jsonObj.put("extension", fileExtension)
                        jsonObj.put("type", "fileEmbed")
                        jsonObj.put("isNewFile" , isNewFile)
                    } else if (linkType != null) {
                        // Formatting tags become marker objects with a start or end value. ol, ul
                        // and their closing tags only change the list flags and add an empty
                        // object. li and label add ul or ol markers inside a list and an empty
                        // object outside one.
                        when (linkType) {
                            "label class='cm-s-default'" -> {
                                if (isUnorderedList) {
                                    jsonObj.put("ul", "start")
                                } else if (isOrderedList) {
                                    jsonObj.put("ol", "start")
                                }
                            }
                            "li" -> {
                                if (isUnorderedList) {
                                    jsonObj.put("ul", "start")
                                } else if (isOrderedList) {
                                    jsonObj.put("ol", "start")
                                }
                            }
                            "ol" -> {
                                isOrderedList = true
                            }
                            "ul" -> {
                                isUnorderedList = true
                            }
                            "/ol" -> {
                                isOrderedList = false
                            }
                            "/ul" -> {
                                isUnorderedList = false
                            }
                            "strike" -> {
                                jsonObj.put("s", "start")
                            }
                            "b" -> {
                                jsonObj.put("b", "start")
                            }
                            "i" -> {
                                jsonObj.put("i", "start")
                            }
                            "u" -> {
                                jsonObj.put("u", "start")
                            }
                            "/b" -> {
                                jsonObj.put("b", "end")
                            }
                            "/i" -> {
                                jsonObj.put("i", "end")
                            }
                            "/u" -> {
                                jsonObj.put("u", "end")
                            }
                            "/label" -> {
                                if (isUnorderedList) {
                                    jsonObj.put("ul", "end")
                                } else if (isOrderedList) {
                                    jsonObj.put("ol", "end")
                                }
                            }
                            "/li" -> {
                                if (isUnorderedList) {
                                    jsonObj.put("ul", "end")
                                } else if (isOrderedList) {
                                    jsonObj.put("ol", "end")
                                }
                            }
                            "pre class='zc-editorCode'" -> {
                                // Code blocks also set isOrderedList, so li or label tags inside a
                                // pre get ol markers unless an unordered list is open. /pre clears
                                // the flag, which also ends any ordered list that was opened
                                // before the block.
                                jsonObj.put("snippet", "true")
                                isOrderedList = true
                            }
                            "/pre" -> {
                                jsonObj.put("snippet", "end")
                                isOrderedList = false
                            }
                            "code" -> {
                                jsonObj.put("c", "start")
                            }
                            "/code" -> {
                                jsonObj.put("c", "end")
                            }
                            "blockquote" -> {
                                jsonObj.put("bq", "start")
                            }
                            "/blockquote" -> {
                                jsonObj.put("bq", "end")
                            }
                            "/strike" -> {
                                jsonObj.put("s", "end")
                            }
                        }
                    }
                    // Every match adds one object to the array, even an empty one.
                    contentArray.put(jsonObj)
                } catch (e: java.lang.Exception) {
                    PrintStackTrack.printStackTrack(e)
                }
            }
            // Appends the text after the last match. With no matches typePos is still 0 and the
            // whole string becomes one text segment; empty input adds nothing.
            if (typePos >= 0) {
                val str: String = string.substring(startIndex = typePos)
                if (!str.isNullOrEmpty()) {
                    val textJSONObj =  JSONObject()
                    textJSONObj.put("text", str)
                    contentArray.put(textJSONObj)
                }
            }
            else if(typePos == 0 && string.length > 0)   {
                val textJSONObj =  JSONObject()
                textJSONObj.put("text", string)
                contentArray.put(textJSONObj)
            }

            // Gson turns the segment objects into string maps, reading numbers and booleans such
            // as width or isEditor as their string forms. arrayList stays null when the array is
            // empty or parsing fails, and that null is what gets compared and stored later.
            var arrayList:ArrayList<HashMap<String, String>>? = null
            if (contentArray.length() > 0) {
                val listOfMyClassObject = object : TypeToken<ArrayList<HashMap<String, String>>?>() {}.type
                try {
                    arrayList = Gson().fromJson(
                        contentArray.toString(),
                        listOfMyClassObject
                    ) as ArrayList<HashMap<String, String>>
                } catch (e: java.lang.Exception) {
                    PrintStackTrack.printStackTrack(e)
                }
            }

            // Rendering only happens when the handler's context is an Activity; otherwise it is
            // skipped and the third stage still runs. This block and the view-model update below
            // both go through runOnUiThread, so when called from another thread they run in that
            // order.
            if(webViewEnterHandler?.context is Activity) {
                (webViewEnterHandler.context as Activity)
                    .runOnUiThread {
                        // Both views are looked up by id in the handler's parent, so nothing is
                        // rendered unless that parent is a ConstraintLayout.
                        if(webViewEnterHandler.parent is ConstraintLayout) {
                            val labelTextView = (webViewEnterHandler.parent as ConstraintLayout)
                                .findViewById<CustomTextView>(R.id.task_desc_label)
                            val descTextView = (webViewEnterHandler.parent as ConstraintLayout)
                                .findViewById<CustomTextView>(R.id.task_desc_text_view_view)

                            // The label shows the edit icon when there is content and either the
                            // task is in create mode or the existing task has canEdit true. In
                            // every other case, including empty content and no view model, the
                            // icon is cleared.
                            if (!StringUtils.isEmpty(string)) {
                                if (singleTaskVM != null && singleTaskVM?.taskSingleStreamModel?.value != null) {
                                    if (!singleTaskVM?.taskSingleStreamModel?.value?.createMode!!) {
                                        if(singleTaskVM?.taskSingleStreamModel?.value?.task != null) {
                                            if (singleTaskVM?.taskSingleStreamModel?.value?.task?.canEdit!! || singleTaskVM?.taskSingleStreamModel?.value?.task?.canEdit!!) {
                                                labelTextView.setCompoundDrawablesRelativeWithIntrinsicBounds(
                                                    0,
                                                    0,
                                                    R.drawable.ic_tasknotes_edit,
                                                    0
                                                )
                                            } else {
                                                labelTextView.setCompoundDrawablesRelativeWithIntrinsicBounds(
                                                    0,
                                                    0,
                                                    0,
                                                    0
                                                )
                                            }
                                        }
                                        else {
                                            labelTextView.setCompoundDrawablesRelativeWithIntrinsicBounds(
                                                0,
                                                0,
                                                0,
                                                0
                                            )
                                        }
                                    } else {
                                        labelTextView.setCompoundDrawablesRelativeWithIntrinsicBounds(
                                            0,
                                            0,
                                            R.drawable.ic_tasknotes_edit,
                                            0
                                        )
                                    }
                                } else {
                                    labelTextView.setCompoundDrawablesRelativeWithIntrinsicBounds(0, 0, 0, 0)
                                }
                            } else {
                                labelTextView.setCompoundDrawablesRelativeWithIntrinsicBounds(0, 0, 0, 0)
                            }

                            // LinkMovementMethod makes the clickable spans in the built text
                            // respond to taps.
                            descTextView.movementMethod = LinkMovementMethod.getInstance()
                            if (contentArray.length() > 0) {
                                // ConnectContentBuilder builds the displayed text from the segment
                                // array. The result is set as a SPANNABLE buffer so its spans are
                                // kept.
                                val contentBuilder = ConnectContentBuilder()
                                val charSequenceContent =
                                    contentBuilder.updateContent(
                                        contentArray,
                                        descTextView,
                                        0,
                                        false,
                                        descTextView.context,
                                        descTextView.context,"", null
                                    )
                                descTextView.setText(
                                    charSequenceContent,
                                    TextView.BufferType.SPANNABLE
                                )
                            } else {
                                // An empty segment array, from empty or null content, leaves the
                                // description text blank.
                                descTextView.setText("")
                            }
                        }
                    }
            }

            // Storing is skipped when there is no stream model or task, when the stored descHtml
            // equals the raw HTML, or when the stored desc list equals the new segment list. List
            // equality compares the maps key by key, so identical parsed content also counts as
            // unchanged.
            if(singleTaskVM?.taskSingleStreamModel == null || singleTaskVM?.taskSingleStreamModel?.value == null
                    || singleTaskVM?.taskSingleStreamModel?.value?.task == null
                    || (singleTaskVM?.taskSingleStreamModel?.value?.task?.descHtml != null
                    && singleTaskVM?.taskSingleStreamModel?.value?.task?.descHtml.equals(string, false))
                    || (singleTaskVM?.taskSingleStreamModel?.value?.task?.desc != null
                    && singleTaskVM?.taskSingleStreamModel?.value?.task?.desc == arrayList)) {

            }
            else {
                // The model and task are created if missing before writing, and desc receives the
                // Gson list, which may be null.
                singleTaskVM?.let { vm ->
                    if(vm?.taskSingleStreamModel?.value == null) {
                        vm!!.taskSingleStreamModel.value = ConnectSingleStreamModel()
                    }
                    if(vm!!.taskSingleStreamModel.value!!.task == null) {
                        vm!!.taskSingleStreamModel.value!!.task = TaskSingleStreamModel()
                    }
                    val streamModel = vm.taskSingleStreamModel.value!!
                    streamModel.task!!.desc = arrayList;

                    // Strips the width..height attributes from image tags and the fileName..contentType attributes from fileEmbed tags
                    val nativeappLinkMatcher = PulseConstants.NATIVE_APP_LINK.matcher(string)
                    // Applies the same stripping as the first stage, now to string itself, so the
                    // stored descHtml ends up equal to the htmlTemp built there from the same
                    // input.
                    while (nativeappLinkMatcher.find()) {
                        var fullLinkTag = nativeappLinkMatcher.group();
                        if (nativeappLinkMatcher.group().startsWith("<img")) {
                            if (nativeappLinkMatcher.group().contains("width=")) {
                                val tobeRemovedText =
                                    fullLinkTag!!.substring(
                                        nativeappLinkMatcher.group().indexOf(" width='"),
                                        nativeappLinkMatcher.group().indexOf(
                                            "'",
                                            nativeappLinkMatcher.group().indexOf("height='")+8
                                        ) + 1
                                    );
                                fullLinkTag = fullLinkTag.replace(tobeRemovedText, "")
                                string = string.replace(nativeappLinkMatcher.group(), fullLinkTag)
                            }
                        }
                         if (nativeappLinkMatcher.group().startsWith("<fileEmbed")) {
                             if (nativeappLinkMatcher.group().contains(" fileName=")) {
                                 val tobeRemovedText =
                                     fullLinkTag!!.substring(
                                         nativeappLinkMatcher.group().indexOf(" fileName='"),
                                         nativeappLinkMatcher.group().indexOf(
                                             "'",
                                             nativeappLinkMatcher.group().indexOf("contentType='")+13
                                         ) + 1
                                     );
                                 fullLinkTag = fullLinkTag.replace(tobeRemovedText, "")
                                 string = string.replace(nativeappLinkMatcher.group(), fullLinkTag)
                             }
                         }
                    }

                    // The cleaned HTML is written into the shared model object right away on the
                    // calling thread, before observers are notified below.
                    streamModel.task!!.descHtml = string;
                    if(webViewEnterHandler?.context is Activity) {
                        (webViewEnterHandler.context as Activity)
                            .runOnUiThread {
                                // LiveData setValue must run on the main thread. descArray is set
                                // first, then the model is reassigned so its observers fire even
                                // though the same object was changed in place.
                                vm.descArray.value = arrayList
                                vm.taskSingleStreamModel.value = streamModel
                            }
                    }
                }
           }
        } catch (e: java.lang.Exception) {
            // Catches anything thrown by the three stages and only prints it, so a failure leaves
            // whatever the earlier stages already changed.
            PrintStackTrack.printStackTrack(e)
        }
    }
}
