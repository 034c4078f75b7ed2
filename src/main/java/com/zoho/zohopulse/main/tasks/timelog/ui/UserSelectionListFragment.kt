/*
 * Shows a searchable list of users for picking one, and reports the pick back through the fragment
 * result API. The member list and the preselected id arrive either through newInstance, which sets
 * fields directly, or through arguments read in onCreate. Both paths mark the matching model as
 * selected by comparing against its id, falling back to zuid. onViewCreated builds the adapter
 * once, and setListeners wires the search text into the adapter's filter. A tap reaches
 * onUserSelected, which forwards to the optional listener and posts the chosen model under
 * EditTimeLogFragment.userListResult; cancel posts an empty bundle under the same key.
 */
package com.zoho.zohopulse.main.tasks.timelog.ui

import android.graphics.Color
import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.core.os.bundleOf
import androidx.databinding.DataBindingUtil
import androidx.fragment.app.Fragment
import androidx.fragment.app.setFragmentResult
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.zoho.zohopulse.R
import com.zoho.zohopulse.adapter.UserDetailsAdapter
import com.zoho.zohopulse.commonUtils.CommonUtils
import com.zoho.zohopulse.commonUtils.LoggerUtil
import com.zoho.zohopulse.commonUtils.StringUtils
import com.zoho.zohopulse.commonUtils.Utils
import com.zoho.zohopulse.commonUtils.WrapContentLinearLayoutManager
import com.zoho.zohopulse.databinding.FragmentUserSelectionListBinding
import com.zoho.zohopulse.main.model.tasks.UserDetailsMainModel
import com.zoho.zohopulse.viewutils.SimpleDividerItemDecoration

class UserSelectionListFragment : Fragment(), OnUserSelectedListener{
    var binding: FragmentUserSelectionListBinding? = null
    /**
     * Backing list handed to the adapter; newInstance or the arguments in onCreate replace it
     * wholesale.
     */
    var listValues: ArrayList<UserDetailsMainModel>  = ArrayList()
    var onUserSelectedListener : OnUserSelectedListener? = null
    var userDetailsAdapter: UserDetailsAdapter? = null

    companion object{
        @JvmStatic
        fun newInstance(membersList:ArrayList<UserDetailsMainModel>, selectedUserId: String?, onUserSelectedListener: OnUserSelectedListener?):UserSelectionListFragment{
            val fragment = UserSelectionListFragment()
            fragment.listValues = membersList
            fragment.onUserSelectedListener = onUserSelectedListener
            // Flags are rewritten only when a selected id is given; otherwise each model keeps the
            // isSelected value it came with.
            if (!StringUtils.isEmpty(selectedUserId)) {
                for (model in fragment.listValues) {
                    // id wins and zuid is used only when id is null; a model with id "a" and zuid
                    // "b" is compared against "a".
                    val currentUserId = model.id ?: model.zuid
                    model.isSelected = selectedUserId == currentUserId
                }
            }
            return fragment
        }
    }
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        if (arguments != null) {
            // When arguments exist, their list replaces any list newInstance assigned.
            listValues = requireArguments().getParcelableArrayList<UserDetailsMainModel>("membersList") as ArrayList<UserDetailsMainModel>
            if (requireArguments().containsKey("selectedUserId")) {
                val userId = requireArguments().getString("selectedUserId")
                for (model in listValues) {
                    val currentUserId = model.id ?: model.zuid
                    // A model whose id and zuid are both null is never marked selected.
                    model.isSelected = currentUserId != null && userId!! == currentUserId
                }
            }
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?, savedInstanceState: Bundle?
    ): View? {
        // Inflate the layout for this fragment
        binding = DataBindingUtil.inflate(inflater,
            R.layout.fragment_user_selection_list, container, false)
        return binding?.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        LoggerUtil.largeLogger("UserSelectionListFragment", "onViewCreated")
        binding?.userListView?.layoutManager = WrapContentLinearLayoutManager(requireContext(), LinearLayoutManager.VERTICAL, false, null)
        // The adapter and divider are created only the first time; later calls only push
        // listValues into the existing adapter.
        if(userDetailsAdapter == null) {
            userDetailsAdapter = UserDetailsAdapter(listValues, this)
            // The divider uses a 64dp value converted to pixels for the current screen density.
            val itemDecor: RecyclerView.ItemDecoration = SimpleDividerItemDecoration(
                resources,
                Utils.int2dp(requireContext(), 64), true, true
            )
            (itemDecor as SimpleDividerItemDecoration).setmDivider(Color.parseColor(CommonUtils.getHtmlColorCodeFromColor(requireContext(), R.color.list_divider_color)))
            binding?.userListView?.addItemDecoration(itemDecor)
            binding?.userListView?.adapter = userDetailsAdapter
        } else {
            userDetailsAdapter?.updateList(listValues)
        }
        setListeners()
    }

    fun setListeners() {
        binding?.cancelBtn?.setOnClickListener{
            onBackPressed()
        }
        binding?.searchView?.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(text: CharSequence?, start: Int, count: Int, after: Int) {
            }

            override fun onTextChanged(text: CharSequence?, start: Int, before: Int, count: Int) {
            }

            // Both null and empty text pass an empty string to the filter.
            override fun afterTextChanged(s: Editable?) {
                if(s != null && s.isNotEmpty()) {
                    userDetailsAdapter?.filter?.filter(s.toString())
                } else {
                    userDetailsAdapter?.filter?.filter("")
                }
            }
        })
    }

    override fun onUserSelected(userDetailsMainModel: UserDetailsMainModel) {
        onUserSelectedListener?.onUserSelected(userDetailsMainModel)
        // The key matches the one the hosting activity listens for, and the model travels under
        // "selectedUserDetail".
        setFragmentResult(
            EditTimeLogFragment.userListResult,
            bundleOf("selectedUserDetail" to userDetailsMainModel))
    }

    fun onBackPressed(){
        // An empty bundle under the same key signals cancel, so the receiver sees a result without
        // "selectedUserDetail".
        setFragmentResult(
            EditTimeLogFragment.userListResult,
            bundleOf())
    }

}
