/*
 * Shows a progress bar while a file is downloaded through FileDownloader, then closes itself. The
 * URL pair, target file name and cache directory arrive as intent extras under the companion keys,
 * and the file is written as fileName inside cacheDir. The download is marked as a Creator service
 * download and starts after a fixed delay. On success the activity just finishes; on failure it
 * finishes and shows the error as a toast.
 */
package com.zoho.creator.ui.base

import android.os.Bundle
import android.os.Handler
import android.view.View
import android.widget.ProgressBar
import android.widget.Toast

import androidx.appcompat.app.AppCompatActivity

import com.zoho.creator.framework.exception.ZCException
import com.zoho.creator.framework.utils.URLPair

import java.io.File

class SheetLoaderActivity:AppCompatActivity() {

    /**
     * Intent extra keys a starting Intent must fill; a missing extra reaches FileDownloader as
     * null.
     */
    companion object{
        const val FD_URL = "FD_URL"
        const val FD_FILENAME = "FD_FILENAME"
        const val FD_CACHE_DIR_PATH = "FD_CACHE_DIR_PATH"
    }

    private val handler = Handler()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_sheet_loader)
        window.statusBarColor = 0xDFDFDF
        val urlPair:URLPair? = intent.getParcelableExtra<URLPair>(FD_URL)
        val fileName:String? = intent.getStringExtra(FD_FILENAME)
        val cacheDir:String?=intent.getStringExtra(FD_CACHE_DIR_PATH)
        val progressBar:ProgressBar = findViewById(R.id.progressbar)
        val uiCallback:FilePreviewUtil.UICallback = object :FilePreviewUtil.UICallback{
            override fun showHideLoader(isShow: Boolean) {
                // INVISIBLE keeps the bar's space in the layout while it is hidden.
                progressBar.visibility = if(isShow) View.VISIBLE else View.INVISIBLE
            }

            // Uses the application context because the activity has already called finish by the
            // time an error is shown.
            override fun onError(exception: ZCException) {
                Toast.makeText(applicationContext, exception.message, Toast.LENGTH_LONG).show()
            }
        }

        val fileDownloader:FileDownloader = FileDownloader(
                urlPair,
                cacheDir, fileName
        )
        fileDownloader.setCreatorServiceDownload(true)
        fileDownloader.setFileDownloadStatusListener(object :FileDownloader.FileDownloadStatusListener{
            override fun onDownloadComplete() {
                uiCallback.showHideLoader(false)
                finish()
                val file:File = File(cacheDir,fileName)
            }

            override fun onError(type: Int, msg: String?) {
                val error:String = resources.getString(R.string.commonerror_erroroccured)
                // Wraps the downloader message under a generic localized error; onError in the
                // callback shows it to the user after finishing.
                val exception: ZCException = ZCException(error, 2, msg)
                finish()
                uiCallback.showHideLoader(false)
                uiCallback.onError(exception)
            }
        })
        uiCallback.showHideLoader(true)
        // Download starts 2000 ms later on the main looper, with the loader already visible. The
        // pending post is cancelled if the activity is destroyed sooner.
        handler.postDelayed(
                {
                    fileDownloader.startDownload()
                },
                2000
        ) // 2000 is the delayed time in milliseconds.
    }

    override fun onDestroy() {
        // A null token removes every pending callback and message on this handler, not only the
        // download post.
        handler.removeCallbacksAndMessages(null)
        super.onDestroy()
    }
}
