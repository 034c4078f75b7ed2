/*
 * Shows one WebtabFragment inside the parent activity's container, driven by a WebtabModel taken
 * from the launching intent. onCreate inflates the layout into parentContainer, sets up the
 * toolbar, reads the model, puts the model's name in the title, and then adds the fragment.
 * setToolbar must run before setViewModel, because it assigns toolbarTitle.
 */
package com.zoho.zohopulse.main.webtab

import android.os.Bundle
import android.os.Parcelable
import android.view.MenuItem
import android.view.ViewGroup
import androidx.databinding.DataBindingUtil
import com.zoho.zohopulse.ParentActivity
import com.zoho.zohopulse.R
import com.zoho.zohopulse.databinding.WebtabActivityBinding
import com.zoho.zohopulse.main.model.WebtabModel
import com.zoho.zohopulse.main.webtab.ui.main.WebtabFragment
import com.zoho.zohopulse.main.webtab.ui.main.WebtabViewModel
import com.zoho.zohopulse.viewutils.CustomTextView

class WebtabActivity : ParentActivity() {

    private lateinit var webtabActivityBinding: WebtabActivityBinding
    private var webtabViewModel: WebtabViewModel? = null
    /**
     * Starts as a default WebtabModel and is replaced only when the intent has a "webtabModel"
     * extra, so the fragment always gets a model.
     */
    var webtabModel: WebtabModel = WebtabModel()
    lateinit var toolbarTitle : CustomTextView

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        webtabActivityBinding = DataBindingUtil.inflate(layoutInflater, R.layout.webtab_activity, parentContainer as ViewGroup?, true)
        setToolbar()
        getIntentValues()
        setViewModel()
        val fragment = WebtabFragment.newInstance(webtabModel)
        // The fragment is added only on first creation. After recreation the fragment manager
        // restores the fragment it already has, so adding it again would create a duplicate.
        if (savedInstanceState == null) {
            supportFragmentManager.beginTransaction()
                .setReorderingAllowed(true)
                .add(webtabActivityBinding.webtabContainer.id, fragment)
                .commit()
        }
    }

    private fun setToolbar() {
        setSupportActionBar(webtabActivityBinding.webtabToolbar.toolBar)
        toolbarTitle = webtabActivityBinding.webtabToolbar.toolbarTitle
        supportActionBar!!.setDisplayShowHomeEnabled(true)
        supportActionBar!!.setDisplayHomeAsUpEnabled(true)
    }

    private fun getIntentValues() {
        if (intent != null && intent.extras != null) {
            if (intent.hasExtra("webtabModel")) {
                // If the extra's value is null, the !! throws.
                webtabModel = (intent.getParcelableExtra<Parcelable>("webtabModel")!!
                        as WebtabModel?)!!
            }
        }
    }

    private fun setViewModel(){
        if(webtabModel != null){
            toolbarTitle.text = webtabModel.name
        }
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        // A tap on the toolbar's up arrow is handled as a back press.
        if (item.itemId == android.R.id.home) {
            super@WebtabActivity.onBackPressed()
        }
        return super.onOptionsItemSelected(item)
    }
}
