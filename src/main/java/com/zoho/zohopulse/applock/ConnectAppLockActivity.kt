/*
 * Hosts the app lock settings screen inside the parent layout's R.id.content container. When a
 * lock is already set, onResume first sends the user through UserAppLockActivity, with the
 * "changePin" extra, via resultLauncher. An OK result adds ConnectAppLockSetFragment, and any
 * other result closes the activity. When no lock is set, the fragment is added directly. Back
 * navigation then depends on isFromRestriction and on which fragment currently occupies
 * R.id.content.
 */
package com.zoho.zohopulse.applock

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.view.MenuItem
import androidx.activity.result.contract.ActivityResultContracts
import androidx.databinding.DataBindingUtil
import com.zoho.zohopulse.ParentActivity
import com.zoho.zohopulse.R
import com.zoho.zohopulse.databinding.ActivityConnectAppLockBinding
import com.zoho.zohopulse.volley.AppController

class ConnectAppLockActivity : ParentActivity() {
    lateinit var binding: ActivityConnectAppLockBinding
    var isFromRestriction = false
    /**
     * Set only by resultLauncher on RESULT_OK, so onResume does not ask for verification again
     * after returning from UserAppLockActivity. In the restriction flow it also decides the result
     * code set by onBackPressed.
     */
    var isAppLockSuccess = false
    private val resultLauncher = registerForActivityResult(ActivityResultContracts.StartActivityForResult()) { result ->
        if (result.resultCode == Activity.RESULT_OK) {
            isAppLockSuccess = true
            openLockSetFragment()
        } else {
            finish()
        }
    }


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        AppController.getInstance().currentActivity = this
        binding = DataBindingUtil.inflate(layoutInflater, R.layout.activity_connect_app_lock, parentContainer, true)
        setInitialValues()
    }

    override fun onResume() {
        super.onResume()
        if (isFinishing) return
        // A lock that is enabled but not yet verified takes priority over showing the settings, so
        // the settings are never shown before verification succeeds.
        if (AppLockUtils.isAppLockEnabled() && !isAppLockSuccess) {
            val intent = Intent(this, UserAppLockActivity::class.java)
            intent.putExtra("changePin", true)
            resultLauncher.launch(intent)
        }
        else if (supportFragmentManager.findFragmentById(R.id.content) == null)
            openLockSetFragment()
    }

    private fun setInitialValues() {
        isFromRestriction = intent.getBooleanExtra("isFromRestriction", false)
        supportActionBar?.setDisplayShowHomeEnabled(true)
        supportActionBar?.setDisplayHomeAsUpEnabled(true)
    }

    private fun openLockSetFragment(){
        val fragment = ConnectAppLockSetFragment.newInstance(isFromRestriction)
        // The listener is tied to this activity's lifecycle. The fragment posts fragResult from
        // its back button, which turns into the same handling as the system back key.
        supportFragmentManager
                .setFragmentResultListener(ConnectAppLockSetFragment.fragResult,
                        this) { requestKey, _ ->
                    if (requestKey==ConnectAppLockSetFragment.fragResult) {
                        onBackPressed()
                    }
                }
        // Each call adds another settings fragment to R.id.content, so onResume only calls it while
        // the container is empty.
        supportFragmentManager.beginTransaction().add(R.id.content,fragment).addToBackStack(null).commit()
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        if (item.itemId == android.R.id.home) {
            onBackPressed()
        }
        return super.onOptionsItemSelected(item)
    }

    override fun onBackPressed() {
        // In the restriction flow only the result code is set here: RESULT_OK after a successful
        // verification, RESULT_CANCELED otherwise.
        if(isFromRestriction){
            if(isAppLockSuccess)
                setResult(Activity.RESULT_OK)
            else
                setResult(Activity.RESULT_CANCELED)
        }
        else if(supportFragmentManager.findFragmentById(R.id.content) is ConnectAppLockSetFragment)
            finish()
        else if (supportFragmentManager.findFragmentById(R.id.content) is LockScreenFragment) {
            val fragment = supportFragmentManager.findFragmentById(R.id.content) as LockScreenFragment
            fragment.fragmentLockScreenBinding.backBtn.performClick()
        }
        else {
            // Any other state pops through the default handling and then closes the activity as
            // well.
            super.onBackPressed()
            finish()
        }
    }
}
