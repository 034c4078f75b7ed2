/*
 * Shows the application list held in a FeedbackViewModel shared with the host activity, and shows
 * a message in place of the list when that list is empty or missing. Views are bound in
 * onCreateView. The view model, adapter and observer are wired in onActivityCreated, which relies
 * on those views already existing.
 */
package com.zoho.creator.a

import android.os.Bundle
import android.view.LayoutInflater
import android.view.Menu
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.zoho.creator.a.feedback.FeedbackViewModel
import com.zoho.creator.framework.model.ZCApplication

class SelectFeedbackApplicationFragment : Fragment() {

    /**
     * Obtained from the activity's ViewModelProvider, so every fragment of the same activity gets
     * this same instance and its appList.
     */
    private lateinit var viewModel: FeedbackViewModel
    private lateinit var recyclerView: RecyclerView
    private lateinit var noAppsTextView: TextView

    override fun onCreateView(
            inflater: LayoutInflater,
            container: ViewGroup?,
            savedInstanceState: Bundle?
    ): View? {

        val view = inflater.inflate(R.layout.recycler_layout, container, false)
        // Without this call the fragment gets no menu callbacks, and onPrepareOptionsMenu below
        // would never run.
        setHasOptionsMenu(true)

        recyclerView = view.findViewById(R.id.fragment_recycler_view)
        recyclerView.layoutManager = LinearLayoutManager(view.context)
        noAppsTextView = view.findViewById(R.id.no_apps_textview)
        return view
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        val activity = requireActivity()
        // Scoped to the activity, not the fragment, so the list survives this fragment being
        // replaced and is shared with the adapter.
        viewModel = ViewModelProvider(activity).get(FeedbackViewModel::class.java)

        recyclerView.adapter = AppListRecyclerViewAdapter(activity,viewModel)

        // Show or hide the empty/error message depending on the loaded app list
        viewModel.appList.observe(viewLifecycleOwner,{ area: List<ZCApplication>? ->
            if(area != null && area.isNotEmpty()){
                noAppsTextView.visibility = View.GONE
            }else{
                noAppsTextView.visibility = View.VISIBLE
                // A null list is treated as a failed load and shows the generic error, while an
                // empty list shows the "no apps found" message.
                if(area == null){
                    noAppsTextView.text = getString(R.string.commonerror_erroroccured)
                }else{
                    noAppsTextView.text = getString(R.string.creatordashboard_message_noappsfound)
                }
            }
        })
        super.onActivityCreated(savedInstanceState)
    }

    override fun onPrepareOptionsMenu(menu: Menu) {
        // Hides the activity's done action while this selection list is on screen.
        menu.findItem(R.id.action_done).isVisible = false
        super.onPrepareOptionsMenu(menu)
    }

    companion object {
        fun newInstance(): SelectFeedbackApplicationFragment {
            return SelectFeedbackApplicationFragment()
        }
    }
}
