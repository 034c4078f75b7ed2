/*
 * Shows an embedded component after fetching its details: given an EmbedComponentDataHolder, it
 * looks up the held component by link name in the component repository and copies the fetched
 * properties onto it. It then replaces itself in the parent fragment manager with a page, report
 * or form fragment built by ZCPageUtil. componentData must be set before onCreateView runs; if it
 * is not, only an error message is shown.
 */
package com.zoho.creator.ui.page

import android.app.Activity
import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.fragment.app.Fragment
import androidx.lifecycle.lifecycleScope

import com.zoho.creator.framework.model.appmenu.components.types.NavigableComponent
import com.zoho.creator.framework.model.components.ZCComponent
import com.zoho.creator.framework.model.components.ZCComponentType
import com.zoho.creator.ui.base.ComponentCustomProperties
import com.zoho.creator.ui.base.CoroutineTaskInvoker
import com.zoho.creator.ui.base.ZCBaseActivity
import com.zoho.creator.ui.base.ZCBaseUtil
import com.zoho.creator.ui.base.ZCComponentBaseFragment
import com.zoho.creator.ui.base.ZCCustomTextView
import com.zoho.creator.ui.base.asyncProperties
import com.zoho.creator.ui.base.executeAsync
import com.zoho.creator.ui.base.getParentFragmentManagerIfAdded
import com.zoho.creator.ui.page.model.EmbedComponentDataHolder

import com.zoho.creator.framework.utils.ZOHOCreator

import kotlinx.coroutines.launch

class SectionFetchFragment : ZCComponentBaseFragment<ComponentCustomProperties>(),CoroutineTaskInvoker {
    private lateinit var fragmentView: View
    private lateinit var errorTextView: ZCCustomTextView
    
    /**
     * Must be assigned before the view is created; while null, onCreateView shows the error text
     * and loadComponentFragment returns without doing anything.
     */
    internal var componentData:EmbedComponentDataHolder? = null

    lateinit var mActivity: ZCBaseActivity

    override fun onAttach(context: Context) {
        super.onAttach(context)
        // The host activity must be a ZCBaseActivity, or this cast throws.
        mActivity = requireActivity() as ZCBaseActivity
    }
    
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // When the helper reports that the app must be restarted from the splash screen, the
        // current activity is finished.
        if(ZCBaseUtil.startAppFromSplashIfAppKilled(mActivity as Activity)){
            mActivity.finish()
        }
    }
    
    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        fragmentView = inflater.inflate(R.layout.section_fetch_layout, container, false)
        errorTextView = fragmentView.findViewById(R.id.error_textview)
        ZCPageUtil.configureEmbedPageFragmentContainerHeightIfUnavailable(mActivity,fragmentView,container)
        if(componentData == null){
            errorTextView.text = mActivity.resources.getString(R.string.commonerror_erroroccured)
            errorTextView.visibility = View.VISIBLE
        }else{
            findComponentToLoad(componentData!!.zcComponent)
        }
        return fragmentView
    }
    
    private fun findComponentToLoad(component:ZCComponent){
        // The first lambda calls this method again with the same component; the second sets the
        // progress bar and network error layout ids used while the fetch runs.
        val asyncProperties = asyncProperties(this,
            {
                findComponentToLoad(component)
            },
            {
                progressbarId = R.id.relativelayout_progressbar
                networkErrorId = R.id.networkerrorlayout
            }
        )
        // The coroutine is tied to the view lifecycle, so it is cancelled if the view is destroyed
        // before the fetch finishes.
        viewLifecycleOwner.lifecycleScope.launch {
            val sectionFetchedComponent = executeAsync(mActivity as Context,asyncProperties) {
                val componentLinkNames = arrayListOf<String>()
                componentLinkNames.add(component.componentLinkName)
                // Only one link name is requested and only the first result is kept; a null or
                // empty repository result gives null.
                val sectionFetchedComponent : NavigableComponent? = ZOHOCreator.getComponentRepository()
                    .getComponentInfoUsingLinkName(
                        component.getZCApp(),
                        componentLinkNames
                    )?.firstOrNull()
                sectionFetchedComponent
            }
            if(sectionFetchedComponent == null){
                errorTextView.visibility = View.VISIBLE
                errorTextView.text = mActivity.getString(R.string.commonerror_erroroccured)
            }else{
                // Properties from the fetched result are copied onto the held component, and the
                // held component, not the fetched one, is what gets loaded.
                ZCBaseUtil.setComponentProperties(sectionFetchedComponent, component as NavigableComponent)
                loadComponentFragment(component)
            }
        }
    }
    
    private fun loadComponentFragment(zcComponent:ZCComponent){
        if(componentData == null){
            return
        }
        // Checks run in order: page, then report, then form; any other component type gives null,
        // which leads to the error text. A report uses the holder's reportProperties or, if those
        // are null, the defaults.
        val componentFragment = if(ZCComponent.isPageComponent(zcComponent)){
            ZCPageUtil.getFragmentForEmbedPage(zcComponent,componentData!!.htmlTag,componentData!!.viewContainer, componentData!!.stateListener)
        }else if(ZCBaseUtil.isReportComponent(zcComponent)){
            ZCPageUtil.getFragmentForEmbedReport(zcComponent,componentData!!.htmlTag,componentData!!.reportProperties ?:ZCPageUtil.getEmbedReportDefaultProperties(),componentData!!.viewContainer, componentData!!.stateListener)
        }else if(zcComponent.type == ZCComponentType.FORM){
            ZCPageUtil.getFragmentForEmbedZCForm(zcComponent,componentData!!.htmlTag,componentData!!.viewContainer,componentData!!.stateListener)
        }else{
            null
        }
        
        if(componentFragment == null){
            errorTextView.visibility = View.VISIBLE
            errorTextView.text = mActivity.getString(R.string.commonerror_erroroccured)
        }else{
            // Skips the transaction once the fragment is detached or being removed.
            if(host == null || isRemoving){
                return
            }
            // Reuses this fragment's container id and tag, so the loaded fragment takes its exact
            // place; commitAllowingStateLoss allows the commit even after the state has been
            // saved.
            this@SectionFetchFragment.getParentFragmentManagerIfAdded()
                ?.beginTransaction()
                ?.replace(id,componentFragment,this@SectionFetchFragment.tag)
                ?.commitAllowingStateLoss()
        }
    }
    
    override fun reloadComponent() {
        // Intentionally empty
    }
    
    /**
     * fragmentView is lateinit, so calling this before onCreateView throws.
     */
    override fun getFragmentView(): View {
        return fragmentView
    }
    
    override fun getFragment(): Fragment {
        return this
    }
    
}
