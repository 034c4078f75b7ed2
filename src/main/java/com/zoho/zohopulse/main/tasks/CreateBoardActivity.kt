package com.zoho.zohopulse.main.tasks

import android.content.Intent
import android.os.Bundle
import android.view.MenuItem
import android.view.View
import com.zoho.zohopulse.ParentActivity
import com.zoho.zohopulse.R
import com.zoho.zohopulse.apiUtils.ConnectAPIHandler
import com.zoho.zohopulse.apiUtils.JsonRequest
import com.zoho.zohopulse.callback.RestRequestCallback
import com.zoho.zohopulse.commonUtils.CommonUtilUI
import com.zoho.zohopulse.commonUtils.NetworkUtil
import com.zoho.zohopulse.commonUtils.PrintStackTrack
import com.zoho.zohopulse.commonUtils.UserPartition.UserPartitionActivity
import com.zoho.zohopulse.databinding.CreateBoardLayoutBinding
import com.zoho.zohopulse.main.BoardSectionsActivity
import com.zoho.zohopulse.viewutils.CustomTextView
import com.zoho.zohopulse.volley.AppController
import org.json.JSONArray
import org.json.JSONObject
import java.net.URLEncoder

/**
 * Board editor, opened from the boards organizer for a new board ("isEditMode" false) and from a
 * board's sections screen to edit it ("isEditMode" true, with the sections response as
 * "boardObj"). The name, description and (for a new board) the picked members go to addBoard or
 * updateBoards. A new board opens its sections screen, which hands the board back to the
 * organizer (code 121, "addBoard") when left; an edited board returns RESULT_OK, so the sections
 * screen reloads.
 */
class CreateBoardActivity : ParentActivity() {

    lateinit var binding: CreateBoardLayoutBinding
    private var isEditMode = false
    private var boardId: String? = null
    private var userIds = ArrayList<String>()
    private var countObject: String? = null
    private val addMembersCode = 8

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = CreateBoardLayoutBinding.inflate(layoutInflater, parentContainer, true)
        isEditMode = intent.getBooleanExtra("isEditMode", false)
        setSupportActionBar(binding.toolBar.toolBar)
        supportActionBar?.setDisplayHomeAsUpEnabled(true)
        binding.toolBar.toolbarTitle.text = getString(if (isEditMode) R.string.edit_board else R.string.new_board)
        binding.toolBar.createActionText.visibility = View.VISIBLE
        binding.toolBar.createActionText.text = getString(if (isEditMode) R.string.update else R.string.create)
        binding.toolBar.createActionText.setOnClickListener { saveBoard() }
        binding.createEditPartitionLayout.partitionNameLayout.hint = getString(R.string.board_name)
        binding.createEditPartitionLayout.partitionDescLayout.hint = getString(R.string.board_description)
        if (isEditMode) {
            // The board's members are managed from its settings, so only its name and description are edited here.
            binding.boardMembersView.visibility = View.GONE
            binding.boardMembersLayout.visibility = View.GONE
            try {
                val board = JSONObject(intent.getStringExtra("boardObj") ?: "{}").optJSONObject("board") ?: JSONObject()
                boardId = board.optString("id")
                binding.createEditPartitionLayout.partitionName.setText(board.optString("name"))
                binding.createEditPartitionLayout.partitionDesc.setText(board.optString("desc"))
            } catch (e: Exception) {
                PrintStackTrack.printStackTrack(e)
            }
        }
        binding.boardAddMemView.setOnClickListener { addMembers() }
    }

    /** Opens the people picker as the group editor does; the picked members come back to onActivityResult. */
    private fun addMembers() {
        val intent = Intent(this, UserPartitionActivity::class.java)
        intent.putExtra("usersListType", UserPartitionActivity.Type.BOARD.toString())
        intent.putExtra("isCreateMode", true)
        intent.putExtra("isEditMode", false)
        intent.putExtra("isAdmin", true)
        intent.putStringArrayListExtra("userIds", userIds)
        countObject?.let { intent.putExtra("countObject", it) }
        startActivityForResult(intent, addMembersCode)
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (requestCode == addMembersCode && resultCode == RESULT_OK && data != null) {
            userIds = data.getStringArrayListExtra("userIds") ?: ArrayList()
            countObject = data.getStringExtra("countObject")
            showMembers(JSONObject(countObject ?: "{}").optJSONArray("userDetails") ?: JSONArray())
        }
    }

    /** Lists the picked members by name under the members label. */
    private fun showMembers(members: JSONArray) {
        binding.boardMemLl.removeAllViews()
        for (i in 0 until members.length()) {
            val name = CustomTextView(this)
            name.text = members.optJSONObject(i)?.optString("name")
            binding.boardMemLl.addView(name)
        }
    }

    fun saveBoard() {
        CommonUtilUI.hideKeyboard(this)
        val name = binding.createEditPartitionLayout.partitionName.text?.toString()?.trim() ?: ""
        if (name.isEmpty()) {
            CommonUtilUI.showToast(getString(R.string.title_needed))
            return
        }
        if (!NetworkUtil.isInternetavailable(this)) {
            CommonUtilUI.showToast(getString(R.string.network_not_available))
            return
        }
        val desc = binding.createEditPartitionLayout.partitionDesc.text?.toString()?.trim() ?: ""
        val params = Bundle()
        params.putString("scopeID", AppController.getInstance().currentScopeId)
        params.putString("name", URLEncoder.encode(name, "UTF-8"))
        params.putString("desc", URLEncoder.encode(desc, "UTF-8"))
        val requestTag: String
        val url: String
        if (isEditMode) {
            params.putString("boardId", boardId)
            requestTag = "updateBoards"
            url = ConnectAPIHandler.getUpdateBoardsUrl(params)
        } else {
            if (userIds.isNotEmpty()) {
                params.putString("userIds", userIds.joinToString(","))
            }
            requestTag = "addBoard"
            url = ConnectAPIHandler.getAddBoardUrl(params)
        }
        binding.progressLayout.visibility = View.VISIBLE
        JsonRequest().requestPost(this, requestTag, url, object : RestRequestCallback {
            override fun onSuccess(response: JSONObject) {
                binding.progressLayout.visibility = View.GONE
                // A failure answer has been shown by the request already; the form stays.
                val result = response.optJSONObject(requestTag) ?: return
                if (result.optString("result") != "success") {
                    return
                }
                if (isEditMode) {
                    setResult(RESULT_OK)
                    finish()
                } else {
                    openNewBoard(result.optJSONObject("board") ?: JSONObject())
                }
            }

            override fun onError(message: String?) {
                binding.progressLayout.visibility = View.GONE
                CommonUtilUI.showToast(getString(R.string.something_went_wrong))
            }
        })
    }

    /**
     * The new board's sections screen takes this screen's place; the organizer's result
     * (code 121 with the board) is forwarded to it.
     */
    private fun openNewBoard(board: JSONObject) {
        val intent = Intent(this, BoardSectionsActivity::class.java)
        intent.putExtra("id", board.optString("id"))
        intent.putExtra("name", board.optString("name"))
        intent.putExtra("from", "CreateBoardActivity")
        intent.putExtra("boardObj", board.toString())
        intent.addFlags(Intent.FLAG_ACTIVITY_FORWARD_RESULT)
        startActivity(intent)
        finish()
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        if (item.itemId == android.R.id.home) {
            onBackPressed()
            return true
        }
        return super.onOptionsItemSelected(item)
    }
}
