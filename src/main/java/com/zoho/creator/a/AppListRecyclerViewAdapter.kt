/*
 * Shows the applications from a FeedbackViewModel as a single-choice radio list. The row whose
 * link name and owner match the view model's editAccessApplication is shown as checked. The
 * adapter observes the view model's appList LiveData at construction, when attached to a
 * RecyclerView, and when that RecyclerView is attached to a window, and stops observing on the
 * matching detaches. Each emission replaces the list and rebinds every row. Tapping a row writes
 * that application back into editAccessApplication and pops the fragment back stack.
 */
package com.zoho.creator.a

import android.util.TypedValue
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.RadioButton
import androidx.fragment.app.FragmentActivity
import androidx.recyclerview.widget.RecyclerView
import com.zoho.creator.a.feedback.FeedbackViewModel
import com.zoho.creator.framework.model.ZCApplication

class AppListRecyclerViewAdapter(val activity: FragmentActivity, private val viewModel: FeedbackViewModel) : RecyclerView.Adapter<AppListRecyclerViewHolder>()
{
    private var appList: List<ZCApplication> = ArrayList<ZCApplication>()
    private val layoutInflater: LayoutInflater = LayoutInflater.from(activity)
    /**
     * The radio button last shown as checked, so that a tap can uncheck it. It is a recycled view,
     * so after scrolling it can belong to another row.
     */
    private var previousCheckedButton: RadioButton? = null
    private val appListObserver = androidx.lifecycle.Observer<List<ZCApplication>> {
        it?.let {  appList = it }
        notifyDataSetChanged()
    }
    private val windowAttachListener = object : View.OnAttachStateChangeListener {
        override fun onViewAttachedToWindow(v: View) {
            viewModel.appList.observe(activity, appListObserver)
        }

        override fun onViewDetachedFromWindow(v: View) {
            viewModel.appList.removeObserver(appListObserver)
        }
    }
    /**
     * Read once in init, so later changes to editAccessApplication do not change which row a bind
     * marks as checked.
     */
    private val selectedApplication: ZCApplication?

    init
    {
        appList = mutableListOf()
        selectedApplication = viewModel.editAccessApplication.value

        // The observer is bound to the activity's lifecycle and to the list being on screen. A
        // null emission keeps the current list but still triggers a full rebind.
        viewModel.appList.observe(activity, appListObserver)

        // Starts the fetch; its result reaches appListObserver through the LiveData.
        viewModel.loadAppList()
    }

    override fun onAttachedToRecyclerView(recyclerView: RecyclerView)
    {
        super.onAttachedToRecyclerView(recyclerView)
        recyclerView.addOnAttachStateChangeListener(windowAttachListener)
        // LiveData ignores a repeat registration of the same observer with the same owner, so this
        // call does not add a second observer.
        viewModel.appList.observe(activity, appListObserver)
    }

    override fun onDetachedFromRecyclerView(recyclerView: RecyclerView)
    {
        super.onDetachedFromRecyclerView(recyclerView)
        recyclerView.removeOnAttachStateChangeListener(windowAttachListener)
        viewModel.appList.removeObserver(appListObserver)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): AppListRecyclerViewHolder
    {
        val view: View = layoutInflater.inflate(R.layout.feedbackapp_single_select_layout, parent, false)
        val appListRecyclerViewHolder: AppListRecyclerViewHolder = AppListRecyclerViewHolder(view)
        appListRecyclerViewHolder.choiceButton.visibility=View.VISIBLE
        appListRecyclerViewHolder.appNameTextView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14F)

        return appListRecyclerViewHolder
    }

    override fun getItemCount(): Int
    {
        return appList.size
    }

    override fun onBindViewHolder(holder: AppListRecyclerViewHolder, position: Int)
    {
        val application=appList.get(position)
        // A row is checked only when both the link name and the owner match. A null selection
        // leaves every row unchecked.
        holder.choiceButton.isChecked=selectedApplication!=null && application.getAppLinkName()==selectedApplication.getAppLinkName() && application.getAppOwner()==selectedApplication.getAppOwner()

        if (holder.choiceButton.isChecked)
        {
            previousCheckedButton=holder.choiceButton
        }

        holder.appNameTextView.text=application.appName

        holder.itemView.setOnClickListener()
        {
            holder.choiceButton.isChecked=true

            if (previousCheckedButton != null)
            {
                previousCheckedButton?.isChecked=false
            }
            previousCheckedButton=holder.choiceButton
            // The position is the one captured at bind time, so the application stored is the one
            // that was at that index then.
            viewModel.editAccessApplication.setValue(appList.get(position))
            // Closes the list screen as soon as a choice is made.
            activity.supportFragmentManager.popBackStack()
        }

    }

}
