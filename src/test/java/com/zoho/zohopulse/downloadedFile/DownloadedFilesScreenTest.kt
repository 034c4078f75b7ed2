/*
 * Robolectric tests of DownloadedFileListActivity. Each test may first write a file into the app's
 * external Downloads directory under Connect/105, then builds the activity and reads the result
 * from its DownloadedFilesViewModel, its adapter or its binding. setUp sets the scope id to 105,
 * the same number the tests use in the folder path, and moves RxJava's io and main schedulers onto
 * the trampoline. tearDown resets both plugins so that later test classes get the usual schedulers
 * back.
 */
package com.zoho.zohopulse.downloadedFile

import android.app.Application
import android.os.Environment
import androidx.lifecycle.ViewModelProvider
import androidx.test.core.app.ApplicationProvider
import com.zoho.zohopulse.PulseTestAuth
import com.zoho.zohopulse.R
import com.zoho.zohopulse.volley.AppController
import io.reactivex.android.plugins.RxAndroidPlugins
import io.reactivex.plugins.RxJavaPlugins
import io.reactivex.schedulers.Schedulers
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import java.io.File

/**
 * The downloads screen: it lists the files saved under the current scope's download folder, and
 * says so when the folder holds nothing.
 */
@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class, sdk = [35])
class DownloadedFilesScreenTest {

    private val app: Application = ApplicationProvider.getApplicationContext()

    @Before
    fun setUp() {
        // init comes first, because the next line sets currentScopeId on the instance that init
        // creates.
        AppController.init(app, PulseTestAuth("zoho.com"), R.style.ConnectTheme)
        AppController.getInstance().currentScopeId = "105"
        // The trampoline runs each task at once on the calling thread, so the list load,
        // subscribed on io and observed on main, finishes inside setup().
        RxJavaPlugins.setIoSchedulerHandler { Schedulers.trampoline() }
        RxAndroidPlugins.setMainThreadSchedulerHandler { Schedulers.trampoline() }
    }

    @After
    fun tearDown() {
        RxJavaPlugins.reset()
        RxAndroidPlugins.reset()
    }

    @Test
    fun listsTheFilesOfTheScopesDownloadFolder() {
        // mkdirs creates Connect/105 and any missing parents; if they already exist it returns
        // false and does nothing else.
        val folder = File(app.getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS), "Connect/105")
        folder.mkdirs()
        File(folder, "report.pdf").writeText("pdf")

        val activity = Robolectric.buildActivity(DownloadedFileListActivity::class.java).setup().get()

        // ViewModelProvider(activity) returns the instance the activity already holds, so this is
        // the list the activity loaded; !! fails the test if no value was ever posted.
        val files = ViewModelProvider(activity)[DownloadedFilesViewModel::class.java].downloadedFileModel.value!!
        assertEquals(listOf("report.pdf"), files.map { it.name })
    }

    @Test
    fun loadingTheListAgainShowsEachFileOnce() {
        val folder = File(app.getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS), "Connect/105")
        folder.mkdirs()
        File(folder, "report.pdf").writeText("pdf")
        val activity = Robolectric.buildActivity(DownloadedFileListActivity::class.java).setup().get()
        val viewModel = ViewModelProvider(activity)[DownloadedFilesViewModel::class.java]

        // the same screen loads its list a second time
        viewModel.getDownloadedFileList(activity.applicationContext)

        assertEquals(listOf("report.pdf"), viewModel.downloadedFileModel.value!!.map { it.name })
        // The adapter is checked on its own because it can hold more rows than the LiveData's
        // latest value.
        assertEquals(1, viewModel.adapter.itemCount)
    }

    @Test
    fun saysSoWhenNothingWasDownloaded() {
        // No file is written here, so the scope's folder is empty or missing when the activity
        // loads.
        val activity = Robolectric.buildActivity(DownloadedFileListActivity::class.java).setup().get()

        assertEquals(app.getString(R.string.no_downloaded_files),
            activity.binding.warningMsgTxt.text.toString())
    }
}
