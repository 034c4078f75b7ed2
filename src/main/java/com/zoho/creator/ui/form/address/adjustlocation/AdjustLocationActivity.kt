package com.zoho.creator.ui.form.address.adjustlocation

import android.os.Bundle
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import com.zoho.creator.ui.base.util.EdgeToEdgeUtil
import com.zoho.creator.ui.form.base.android.FormContainerActivity

class AdjustLocationActivity : FormContainerActivity(){

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        var fragmentContainerId = View.generateViewId()
        val container = FrameLayout(this).apply {
            id = fragmentContainerId
            layoutParams = FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
        }
        setContentView(EdgeToEdgeUtil.wrapContentViewInZCScreenContainer(this, container))

        // The fragment is added only on first creation; after recreation the fragment manager
        // restores it into the same container.
        if (savedInstanceState == null) {
            val arguments = Bundle()
            // The session id is put into the arguments so the fragment can resolve its component
            // session.
            addZCCompSessionId(arguments)

            val fragment = MapFragment().apply {
                this.arguments = arguments
            }

            supportFragmentManager.beginTransaction()
                .replace(fragmentContainerId, fragment)
                .commit()
        }
    }
}
