/*
 * Receives editor events for a social campaign screen and turns them into view-model updates and
 * requests to the editor's JavaScript interface. The main path is addStream. It stores the
 * editor's HTML content on the SocialCampaignViewModel and starts the add-stream API when a share
 * is pending. It then cuts the content with the NATIVE_APP_LINK pattern into a JSONArray of plain
 * text, formatting markers, and link, image, file and audio embeds. On the UI thread, that array
 * is published to the view model and rendered into the description text view that sits next to the
 * WebViewEnterHandler.
 */
package com.zoho.zohopulse.socialcampaign

import android.app.Activity
import android.os.Bundle
import android.text.method.LinkMovementMethod
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import com.zoho.zohopulse.R
import com.zoho.zohopulse.audioRecord.models.AudioRecordListenerModel
import com.zoho.zohopulse.commonUtils.CommonUtils
import com.zoho.zohopulse.commonUtils.LoggerUtil
import com.zoho.zohopulse.commonUtils.PrintStackTrack
import com.zoho.zohopulse.commonUtils.RegexUtils
import com.zoho.zohopulse.commonUtils.StringUtils
import com.zoho.zohopulse.commonUtils.UtilityFunctions
import com.zoho.zohopulse.commonUtils.constants.PulseConstants
import com.zoho.zohopulse.connecteditor.EditorActionCallBack
import com.zoho.zohopulse.connecteditor.EditorJavascriptInterface
import com.zoho.zohopulse.viewutils.ConnectContentBuilder
import com.zoho.zohopulse.viewutils.CustomTextView
import com.zoho.zohopulse.viewutils.richtexteditor.WebViewEnterHandler
import kotlin.jvm.internal.Ref
import org.json.JSONArray
import org.json.JSONObject

/**
 * The interface is held in a Ref.ObjectRef and its element is read on every call, so each callback
 * uses whatever interface the ref holds at that moment. A null view model makes the `!!` accesses
 * below throw NullPointerException.
 */
class SocialCampaignEditorCallBack(private val editorJavascriptInterface: Ref.ObjectRef<EditorJavascriptInterface>,
                             private val socialCampaignVM: SocialCampaignViewModel?,private val webViewEnterHandler: WebViewEnterHandler) : EditorActionCallBack {


    /**
     * Only the exact value "save" acts; null or any other value is ignored.
     */
    override fun trigger(value: String?) {
        value?.let {
            if (it == "save") editorJavascriptInterface.element.getContentAndTitle()
        }
    }

    override fun onAudioRecordValueReceived(isAttachment: Boolean, path: String) {
        // Hands the recorded path and the attachment flag to the view model as an
        // AudioRecordListenerModel.
        socialCampaignVM?.onAudioRecordReceived!!.value = AudioRecordListenerModel(isAttachment, path)
    }

    override fun invokeDraft() {
        // Draft text is only requested when the campaign is not being updated.
        if (!socialCampaignVM?.isUpdate!!) {
            editorJavascriptInterface.element.getDraftText()
        }
    }

    override fun loaded() {
        // The flag lives on SocialCampaignViewModel rather than on an instance. So while it stays
        // true, only the first loaded call from any instance of this callback fetches content and
        // title.
        if (!SocialCampaignViewModel.isOneTimeLoaded) {
            SocialCampaignViewModel.isOneTimeLoaded = true
            editorJavascriptInterface.element.getContentAndTitle()
        }
    }

    override fun saveDraft(content: String?, title: String?) {
    }

    /**
     * Returns the first single-quoted value after the attribute name, matched lazily up to the
     * next quote. For example, href on "<a href='x' t='y'>" gives "x". Returns null when there is
     * no match. The name is matched as a plain substring.
     */
    fun extractAttributeValue(tag: String, attribute: String): String? {
        val pattern = "$attribute='(.*?)'".toRegex()
        val matchResult = pattern.find(tag)
        return matchResult?.groups?.get(1)?.value
    }

    override fun addStream(content: String?, title: String?) {
        LoggerUtil.Logger("addStream=", content)
        // The typed content is stored before the share check and before any parsing happens.
        socialCampaignVM?.descContentTyped = content!!
        if (socialCampaignVM?.isShareClicked!!){
            // The flag is cleared before the API call, so a later addStream does not submit again
            // unless share is clicked anew.
            socialCampaignVM!!.isShareClicked = false
            socialCampaignVM.callAddStreamApi(Bundle(),webViewEnterHandler.context)
        }

        /****** Split the content into text and embed segments start ******/

        var contentString: String? = content
        val contentArray = JSONArray()
        try {
            var endPos = 0
            var bootmatch = false
            var isUl = false
            if (null == contentString) {
                contentString = ""
            } else {
                // Each match of NATIVE_APP_LINK becomes one JSON object, and the text between
                // matches becomes separate text objects. The list and code-block state (bootmatch,
                // isUl) carries over from one match to the next.
                val m: java.util.regex.Matcher = PulseConstants.NATIVE_APP_LINK.matcher(contentString!!)

                while (m.find()) {
                    // A failure inside one match is logged and that match's object is dropped. The
                    // text before it has already been added and endPos has already moved past it.
                    try {
                        var fileName = ""
                        var extenssion = ""
                        var contentType = ""
                        var path = ""
                        var size = ""
                        var isNewFile = false
                        var isAudio = false
                        var imgHeight = 450
                        var imgWidth = 450
                        val jobj = JSONObject()
                        // This is the plain text between the previous match end and this match
                        // start. With endPos 0 and a match starting at 3, characters 0 to 2 become
                        // a text segment.
                        val normalString = contentString!!.substring(endPos, m.start())
                        if (normalString.isNotEmpty()) {
                            val textobj = JSONObject()
                            textobj.put("text", normalString)
                            contentArray.put(textobj)
                        }
                        // The next slice of plain text starts after this match.
                        endPos = m.end()
                        var linkUrlStr: String? = m.group(9)
                        var linkTextStr: String? = m.group(11)
                        var tag = m.group(20)
                        var imgUrlStr = m.group(25)
                        var fileUrlStr = m.group(34)
                        var audioUrlStr = m.group(36)
                        LoggerUtil.Logger("matcher.group()=", m.group())

                        val groupSingleSection = m.group()

                        // The image id is taken from fileId= when the image URL group is empty.
                        // The size comes from the interface's bitmap lookup, and the 450×450
                        // default stays when that lookup returns null.
                        if (groupSingleSection.startsWith("<img") && StringUtils.isEmpty(imgUrlStr)
                            && groupSingleSection.contains("fileId=")
                        ) {
                            imgUrlStr = RegexUtils.extractFileId(groupSingleSection)
                            val fileImgDetail = editorJavascriptInterface.element.getBitmapSize(imgUrlStr)
                            if (fileImgDetail != null) {
                               imgWidth = fileImgDetail[0]
                               imgHeight = fileImgDetail[1]
                            }
                            // The image counts as new unless its src starts with the viewFile.do
                            // path.
                            isNewFile = !groupSingleSection.startsWith("<img src='/connect/viewFile.do?")
                        } else if (groupSingleSection.startsWith("<fileEmbed") && groupSingleSection.contains("fileId=")) {
                            fileUrlStr = RegexUtils.extractFileFileId(groupSingleSection)
                            val fileDetailHashMap = editorJavascriptInterface.element.getFileDetail(fileUrlStr)
                            // Name and size come from the interface's file detail when it has one;
                            // otherwise they are parsed from the tag's own attributes.
                            fileName = fileDetailHashMap?.fileName ?: RegexUtils.extractName(groupSingleSection).toString()
                            size = fileDetailHashMap?.size ?: run {
                                // The offset 10 is the length of "fileSize='". For
                                // fileSize='2048', start lands on the 2, the next quote ends the
                                // slice, and the result is "2048".
                                val startPos = groupSingleSection.indexOf("fileSize='") + 10
                                val endPos = groupSingleSection.indexOf("'", startPos)
                                groupSingleSection.substring(startPos, endPos)
                            }

                            // The offsets 11 and 13 are the lengths of "extension='" and
                            // "contentType='". A missing attribute makes indexOf return -1, so the
                            // slice starts from a wrong position or throws, and the catch below
                            // drops the match.
                            val startExt = groupSingleSection.indexOf("extension='") + 11
                            val endExt = groupSingleSection.indexOf("'", startExt)
                            extenssion = groupSingleSection.substring(startExt, endExt)
                            val startCont = groupSingleSection.indexOf("contentType='") + 13
                            val endCont = groupSingleSection.indexOf("'", startCont)
                            contentType = groupSingleSection.substring(startCont, endCont)
                            isNewFile = false
                        } else if (groupSingleSection.startsWith("<audioembeded") && groupSingleSection.contains("id=")) {
                            // The id, file path and size are each read as the text between
                            // "attr='" and the next quote. The offsets 4 and 10 are the lengths of
                            // those prefixes.
                            var startPos = groupSingleSection.indexOf("id='") + 4
                            var endPos = groupSingleSection.indexOf("'", startPos)
                            audioUrlStr = groupSingleSection.substring(startPos, endPos)
                            LoggerUtil.largeLogger("audioEmbededId=", "$audioUrlStr")

                            startPos = groupSingleSection.indexOf("filepath='") + 10
                            endPos = groupSingleSection.indexOf("'", startPos)
                            path = groupSingleSection.substring(startPos, endPos)

                            startPos = groupSingleSection.indexOf("fileSize='") + 10
                            endPos = groupSingleSection.indexOf("'", startPos)
                            size = groupSingleSection.substring(startPos, endPos)
                            // Audio embeds always get a fixed file name, and their extension is
                            // left empty.
                            fileName = "Voice note.wav"
                            isAudio = true
                            isNewFile = false
                        }

                        // Only one kind is written per match, in this priority: audio, link,
                        // image, file, tag.
                        if(isAudio){
                            jobj.put("vfileId",audioUrlStr)
                            jobj.put("id",audioUrlStr)
                            jobj.put("title",fileName)
                            jobj.put("contentType","audio")
                            jobj.put("isEditor",true)
                            jobj.put("extension",extenssion)
                            jobj.put("type","audioEmbed")
                            jobj.put("filePath",path)
                            jobj.put("fileSize",size)
                            jobj.put("isNewFile",isNewFile)
                        }else if (!CommonUtils.isEmpty(linkUrlStr)) {
                            // Strips one trailing single quote from the link URL.
                            linkUrlStr = linkUrlStr!!.replaceFirst("'$".toRegex(), "")
                            jobj.put("linkUrl", linkUrlStr)
                            // Link text is kept only when it differs from the URL.
                            if (null != linkTextStr && linkTextStr != linkUrlStr)
                                jobj.put("linkText", linkTextStr)
                        } else if (!CommonUtils.isEmpty(imgUrlStr)) {
                            jobj.put("fileId", imgUrlStr)
                            jobj.put("width", imgWidth)
                            jobj.put("height", imgHeight)
                            jobj.put("name", "image.jpg")
                            jobj.put("type", "image")
                            jobj.put("isEditor", true)
                            jobj.put("isNewFile", isNewFile)

                        } else if (!CommonUtils.isEmpty(fileUrlStr)) {
                            jobj.put("vfileId",fileUrlStr)
                            jobj.put("id",fileUrlStr)
                            jobj.put("title",fileName)
                            jobj.put("fileSize",size)
                            jobj.put("contentType",contentType)
                            jobj.put("isEditor",true)
                            jobj.put("extension",extenssion)
                            jobj.put("type","fileEmbed")
                            jobj.put("isNewFile",isNewFile)
                        } else if (null != tag) {
                            when (tag) {
                                "i" -> jobj.put("i", "start")
                                "b" -> jobj.put("b", "start")
                                "u" -> jobj.put("u", "start")
                                "/i" -> jobj.put("i", "end")
                                "label class='cm-s-default'", "li" -> if (isUl) jobj.put("ul", "start") else if (bootmatch) jobj.put(
                                    "ol",
                                    "start"
                                )
                                "/label", "/li" -> if (isUl) jobj.put("ul", "end") else if (bootmatch) jobj.put(
                                    "ol",
                                    "end"
                                )
                                "/b" -> jobj.put("b", "end")
                                "/u" -> jobj.put("u", "end")
                                "blockquote" -> jobj.put("bq", "start")
                                "/blockquote" -> jobj.put("bq", "end")
                                "/code" -> jobj.put("c", "end")
                                "ol" -> bootmatch = true
                                "ul" -> isUl = true
                                "/ol" -> bootmatch = false
                                "/ul" -> isUl = false
                                "strike" -> jobj.put("s", "start")
                                "/strike" -> jobj.put("s", "end")
                                "code" -> jobj.put("c", "start")
                                "pre class='zc-editorCode'" -> {
                                    // Opening the code snippet also sets bootmatch, so lines
                                    // inside it are marked with ol start and end.
                                    jobj.put("snippet", "true")
                                    bootmatch = true
                                }
                                "/pre" -> {
                                    jobj.put("snippet", "end")
                                    bootmatch = false
                                }
                            }
                        }
                        // The object is added even when it is empty, for example for ol and ul
                        // tags that only change list state.
                        contentArray.put(jobj)
                    } catch (e: Exception) {
                        PrintStackTrack.printStackTrack(e)
                    }
                }
            }
            if (endPos >= 0) {
                // This is the text after the last match. With no matches endPos stays 0, so the
                // whole content becomes one text segment.
                val normalString = contentString!!.substring(endPos)
                if (normalString.isNotEmpty()) {
                    val textobj = JSONObject()
                    textobj.put("text", normalString)
                    contentArray.put(textobj)
                }
            } else if (endPos == 0 && contentString.isNotEmpty()) {
                val textobj = JSONObject()
                textobj.put("text", contentString)
                contentArray.put(textobj)
            }

            if (contentArray.length() > 0) {
                UtilityFunctions.convertJsonArrayToList<Any>(contentArray)
            }
            /****** Split the content into text and embed segments end ******/

            /****** Render the segments into the description view start ******/

            if (webViewEnterHandler?.context is Activity) {
                (webViewEnterHandler.context as Activity).runOnUiThread {
                    // The label and text view are looked up among the enter handler's siblings.
                    // When its parent is not a ConstraintLayout, nothing is rendered and the view
                    // model's array is not updated.
                    if (webViewEnterHandler!!.parent is ConstraintLayout) {
                        val taskDescLabel = (webViewEnterHandler.parent as ConstraintLayout).findViewById<CustomTextView>(R.id.task_desc_label)
                        val taskDescTextView = (webViewEnterHandler.parent as ConstraintLayout).findViewById<CustomTextView>(R.id.task_desc_text_view_view)
                        // The edit icon is shown at the end of the label only when there is
                        // content; otherwise all of the label's drawables are removed.
                        if (!StringUtils.isEmpty(contentString)) {
                            taskDescLabel.setCompoundDrawablesRelativeWithIntrinsicBounds( 0, 0,R.drawable.ic_tasknotes_edit, 0)
                        } else {
                            taskDescLabel.setCompoundDrawablesRelativeWithIntrinsicBounds(0, 0, 0, 0)
                        }
                        // This makes links in the rendered spans clickable.
                        taskDescTextView.setMovementMethod(LinkMovementMethod.getInstance())

                        if (contentArray.length() > 0) {
                            LoggerUtil.Logger("contentArray=",contentArray)
                            // The parsed array is published to the view model before the text view
                            // is rendered from it.
                            socialCampaignVM?.descArrayVal?.value = contentArray
                            taskDescTextView.setText(ConnectContentBuilder().updateContent(
                                contentArray, taskDescTextView, 0, false, taskDescTextView.context, taskDescTextView.context, "", null
                            ) as CharSequence?, TextView.BufferType.SPANNABLE)
                        } else {
                            // Empty content clears both the published array and the displayed
                            // text.
                            socialCampaignVM?.descArrayVal?.value = JSONArray()
                            taskDescTextView.text = ""
                        }
                    }
                }
            }

            /****** Render the segments into the description view end ******/
        } catch (e: Exception) {
            // Errors raised while splitting the content are logged here. The rendering block runs
            // inside runOnUiThread, so when it is posted rather than run at once, its errors are
            // not caught here.
            PrintStackTrack.printStackTrack(e)
        }
    }

    /**
     * This and the following overrides are empty, so these editor events have no effect on the
     * campaign screen.
     */
    override fun sendTitle() {

    }

    override fun hideTitle() {

    }

    override fun openKeyboard() {
    }

    override fun showMustRead() {
    }

    override fun showAddLinkPopup() {

    }

    /**
     * The editor's empty state is not tracked here.
     */
    override fun isEditorEmpty(isEmpty: Boolean) {
    }

    override fun scroll(posY: Int) {

    }

    override fun getTitle(title: String?) {
    }

    override fun changeLinkPopup(url: String?) {
    }

    /**
     * Link callbacks are ignored, and link popups are not shown by this callback.
     */
    override fun getLinkCallback(url: String?) {
    }

    override fun appFocused() {
    }

    /**
     * The must-read action is accepted and does nothing.
     */
    override fun mustRead() {
    }
}
