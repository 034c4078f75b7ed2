/*
 * Hosts a FormFragment in the form container screen and sets up the theme, toolbar and back
 * navigation from intent extras. onCreate returns early when the app is restarted from the splash
 * screen or no component is found. Otherwise it installs the fragment in fragment_place and, when
 * a session is being restored, restores the fragment's saved state. Back presses, the toolbar back
 * button, the home item and permission results go to that fragment when it is the one shown. State
 * restoration is offered only while isRestorationAllowed holds, and saving is skipped for subform
 * entries.
 */
package com.zoho.creator.ui.form

import android.app.Activity
import android.content.Intent
import android.content.res.Configuration
import android.os.Bundle
import android.os.Handler
import android.provider.Settings
import android.view.Menu
import android.view.MenuItem
import android.view.View
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.appcompat.widget.Toolbar
import com.zoho.creator.framework.model.components.ZCComponent
import com.zoho.creator.framework.utils.ZOHOCreator
import com.zoho.creator.ui.base.ZCBaseUtil
import com.zoho.creator.ui.base.staterestoration.interfaces.StateRestorationModuleHelper
import com.zoho.creator.ui.base.util.EdgeToEdgeUtil
import com.zoho.creator.ui.form.base.android.FormContainerActivity
import com.zoho.creator.ui.form.staterestoration.FormStateRestorationModuleHelperImpl

class FormActivity : FormContainerActivity(){

    /**
     * Set only in onCreate, and only when getZCComponent returns non-null.
     */
    private var zcComponent:ZCComponent?= null
    private var mToolbar:Toolbar?=null
    private var isFeedbackForm:Boolean = false
    /**
     * Read at the end of onCreate; decides whether onSaveInstanceStateForStateRestoration saves
     * anything.
     */
    private var isSubformEntry:Boolean  = false
    /**
     * Evaluated on every access and re-reads the current intent and network state, so the result
     * can change between calls.
     */
    override val stateRestorationModuleHelper: StateRestorationModuleHelper? get() {
        return if(isRestorationAllowed()){
            FormStateRestorationModuleHelperImpl
        }else{
            null
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        val activity: Activity = this
        // When the app process was killed and is restarted from the splash screen, no UI is built
        // and every field keeps its null or false default.
        if (ZCBaseUtil.startAppFromSplashIfAppKilled(activity)) {
            return;
        }
        val component = getZCComponent()
        // With a null component nothing below runs, so there is no content view, toolbar or
        // fragment; setTitle and onBackPressed still tolerate that.
        component?.let {
            zcComponent = it
            // The offline-edit flag is only ever switched on here, never cleared.
            if(intent.hasExtra("IS_OFFLINE_ENTRIES_UNSYNCED")){
                if(intent.getExtras()!!.getBoolean("IS_OFFLINE_ENTRIES_UNSYNCED",false)){
                    ZCBaseUtil.setinOfflineRecordEdit(true)
                }
            }
            isFeedbackForm = intent.getBooleanExtra("IS_FEEDBACK_FORM", false)


            // Falls back to theme color 1 when there is no application or it has no theme color.
            ZCBaseUtil.setTheme(getZCApplication()?.themeColor ?: 1, this)
            // The content view must be set before the findViewById lookups further down.
            setContentView(EdgeToEdgeUtil.wrapContentViewInZCScreenContainer(this,R.layout.layout_live_form_fragment_container))

            val formFragmentArgs = Bundle()
            addZCCompSessionId(formFragmentArgs)
            val formFragment = FormFragment()

            // Saved state is applied under the key "FormFragment", the same key
            // onSaveInstanceStateForStateRestoration writes, before the fragment is committed.
            if (stateRestorationHandler.isRestoringSession()) {
                formFragment.apply {
                    stateRestorationHandler.restoreFragmentStateFromStateRestoration(this, "FormFragment")

                }
            }
            // Arguments are attached before the transaction so the fragment has the session id
            // when it is created.
            formFragment.arguments = formFragmentArgs
            supportFragmentManager.beginTransaction().replace(
                R.id.fragment_place,
                formFragment
            ).commit()

            mToolbar = findViewById(R.id.toolBar_activity)
            setSupportActionBar(mToolbar)
            // The built-in title is blanked because visible text goes into the custom
            // actionBarTitle view.
            mToolbar!!.title = ""

            ZCBaseUtil.setTitleBarFromTheme(
                activity,
                mToolbar,
                1,
                ""
            )
            setListenerForToolbarButtons(mToolbar)
            // Runs after setTitleBarFromTheme, which was given an empty title, so the feedback
            // label is the one that shows.
            if(isFeedbackForm){
                val titleView:TextView = mToolbar!!.findViewById(R.id.actionBarTitle)
                titleView.text = resources.getString(R.string.feedback_label_title)
            }
            supportActionBar!!.setDisplayShowTitleEnabled(false)
            isSubformEntry  = intent.getBooleanExtra("isSubFormEntry",false)
        }
    }

    override fun onSaveInstanceState(b: Bundle) {
        super.onSaveInstanceState(b)
    }

    override fun onRestoreInstanceStateFromStateRestoration(savedBundle: Bundle?) {
        super.onRestoreInstanceStateFromStateRestoration(savedBundle)
    }


    override fun onSaveInstanceStateForStateRestoration(outState: Bundle) {
        // Subform entries save nothing at all, not even the superclass state.
        if(!isSubformEntry) {
            super.onSaveInstanceStateForStateRestoration(outState)
            val formFragment = supportFragmentManager.findFragmentById(R.id.fragment_place)
            formFragment?.let {
                // Stored under "FormFragment" so onCreate can find it again when restoring.
                stateRestorationHandler.saveFragmentToBundleForStateRestoration(
                    "FormFragment",
                    formFragment,
                    outState
                )
            }
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
    }

    override fun onResume() {
        super.onResume()
    }


    override fun onBackPressed() {
        // Back is handled by a FormFragment in the container. With any other fragment, or
        // none, the default back handling runs.
        if(supportFragmentManager.findFragmentById(R.id.fragment_place) is FormFragment){
            val formFragment = supportFragmentManager.findFragmentById(R.id.fragment_place) as FormFragment
            formFragment.interceptBackPressed()
        } else {
            super.onBackPressed()
        }
    }

    override fun onNewIntent(intent: Intent) {
        super.onNewIntent(intent)
        // Later reads of intent, such as in isRestorationAllowed, then see the newest extras.
        setIntent(intent)
    }



    override fun onPause() {
        super.onPause()
    }


    override fun onWindowFocusChanged(hasFocus: Boolean) {
        super.onWindowFocusChanged(hasFocus)
    }


    override fun onCreateOptionsMenu(menu: Menu?): Boolean {
        menuInflater.inflate(R.menu.form_menu,menu)
        ZOHOCreator.getRecordDBHelper()
        return true
    }
    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        // The home arrow goes through onBackPressed so a FormFragment can intercept it; the item
        // is still passed on to super.
        if (item.itemId == android.R.id.home) {
            onBackPressed();
        }
        return super.onOptionsItemSelected(item)
    }


    override fun onConfigurationChanged(newConfig: Configuration) {
        super.onConfigurationChanged(newConfig)
        Settings.System.getFloat(
            contentResolver,
            Settings.System.FONT_SCALE,
            1f
        )

        // Re-open the showing popup after the configuration change by clicking its source view again
        if (ZCFormUtil.getCurrentPopupWindow() != null && ZCFormUtil.getCurrentPopupWindow()!!.isShowing) {
            ZCFormUtil.getCurrentPopupWindow()!!.dismiss()
            // Posting defers the re-click until after the dismiss and the configuration change
            // finish; if the tag is not a View, nothing is re-opened.
            Handler().post {
                val tag = ZCFormUtil.getCurrentPopupWindow()!!.contentView.getTag(R.id.fieldValueContainerLayout)
                val view: View? = tag as? View
                view?.callOnClick()
            }
        }
    }


    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<out String>, grantResults: IntArray) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        // Permission results are forwarded only when a FormFragment is showing; otherwise only
        // super handles them.
        if(supportFragmentManager.findFragmentById(R.id.fragment_place) is FormFragment){
            val formFragment = supportFragmentManager.findFragmentById(R.id.fragment_place) as FormFragment
            formFragment.onRequestPermissionsResult(requestCode, permissions as Array<String>, grantResults)
        }

    }

    /**
     * Does nothing before the toolbar is set up, or when onCreate returned early.
     */
    fun setTitle(title: String?) {
        mToolbar?.let {
            val titleView:TextView = it.findViewById(R.id.actionBarTitle)
            titleView.text = title

        }

    }

    /**
     * A click on the back/cancel layout takes the same path as the system back button; a null
     * toolbar is ignored.
     */
    fun setListenerForToolbarButtons(toolbar: Toolbar?) {
        if (toolbar != null) {
            val abBack: RelativeLayout = toolbar.findViewById(R.id.backCancelActionLayout);
            abBack.setOnClickListener(View.OnClickListener {
                onBackPressed()
            });
        }
    }


    /**
     * Switching between offline and online mode triggers nothing here.
     */
    override fun onToggleOfflineAndOnlineMode(isOfflineMode: Boolean, isNetworkAvailable: Boolean) {

    }


    private fun isRestorationAllowed():Boolean{
        // All three must hold: missing extras default to entry type 1 and not a subform, so
        // restoration then depends only on network availability.
        return intent.getIntExtra("FORM_ENTRY_TYPE",1) != 5 &&
                !intent.getBooleanExtra("isSubFormEntry",false)  &&
                ZCBaseUtil.isNetworkAvailable(this)
    }
    /**
     * Returns true unconditionally.
     */
    override fun canWorkWithoutCurrentObjects(): Boolean {
        return true
    }

}
