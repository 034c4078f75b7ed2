/*
 * Pin screen that inflates its layout into the parent container and puts a PinViewModel on the
 * binding. It registers itself as that view model's ApiCallListener and
 * ViewVisibilitySwitchInterface, so the view model drives the screen back through these callbacks.
 * On success the activity returns RESULT_OK with the launching intent and closes. On failure it
 * shows a toast. The visibility and date callbacks show, hide and fill the date picker area.
 */
package com.zoho.zohopulse.pinpost

import android.app.Activity
import android.os.Bundle
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import android.widget.Toast
import androidx.databinding.DataBindingUtil
import androidx.lifecycle.ViewModelProviders
import com.zoho.zohopulse.ParentActivity
import com.zoho.zohopulse.R
import com.zoho.zohopulse.databinding.PinPostLayoutBinding

class PinPostActivity : ParentActivity(),ApiCallListener,ViewVisibilitySwitchInterface{

    lateinit var binding : PinPostLayoutBinding

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // attachToRoot is true, so the layout goes inside ParentActivity's parentContainer instead
        // of being set with setContentView.
        binding = DataBindingUtil.inflate(layoutInflater,R.layout.pin_post_layout,parentContainer as ViewGroup,true)

        toolbarInit(binding)

        var viewModel = ViewModelProviders.of(this).get(PinViewModel::class.java)

        binding.isComment = intent.getBooleanExtra("isComment",false)

        binding.pinViewModel = viewModel

        viewModel.apiCallListener = this
        viewModel.viewVisibilitySwitchInterface = this


        if(intent.hasExtra("id"))
            // With no "id" extra, streamId keeps the view model's own value. The !! throws if the
            // extra is present but null.
            viewModel.streamId = intent.getStringExtra("id")!!

        setDefaultSelect(binding)

        // Keeps the view model in step with the "all time" radio button checked just above, so
        // both start from the same choice.
        viewModel.isAllTimeSelected = true

    }

    fun setDefaultSelect(binding: PinPostLayoutBinding){
        binding.radioGrp.check(binding.allTime.id)
    }

    fun toolbarInit(binding: PinPostLayoutBinding){

        setSupportActionBar(binding.toolBar)

        var actionBar = supportActionBar

        if(actionBar!=null){
            actionBar.title = ""
            actionBar.subtitle = ""
            actionBar.setDisplayHomeAsUpEnabled(true)
            actionBar.setDisplayShowHomeEnabled(true)
        }

    }


    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        if(item.itemId == android.R.id.home){
            onBackPressed()
        }
        return super.onOptionsItemSelected(item)
    }

    override fun onApiCallSuccess() {
        setResult(Activity.RESULT_OK,intent)
        finish()
    }

    override fun onApiCallFailed(reason: String) {
        Toast.makeText(applicationContext,reason,Toast.LENGTH_SHORT).show()
    }

    override fun showDatePickerView() {
        binding.selectDateLayout.visibility = View.VISIBLE
    }

    override fun hideDatePickerView() {
        binding.selectDateLayout.visibility = View.GONE
    }

    override fun setDate(date: String) {
        binding.expiryDate.setText(date)
    }

}
