/*
 * Builds CommentVM from the API interface, the optional private-comment flow and the partition
 * type given to the factory. The class passed in must be CommentVM or one of its supertypes. Any
 * other class throws IllegalArgumentException with no message.
 */
package com.zoho.zohopulse.viewmodel

import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import com.zoho.zohopulse.main.comment.CommentVM
import com.zoho.zohopulse.retrofit.ApiInterface
import kotlinx.coroutines.flow.MutableSharedFlow

class CommentViewModelProviderFactory(
    val apiInterface: ApiInterface,
    val privateCommentFlow: MutableSharedFlow<Int>?,
    val partitionType: String? = null
) : ViewModelProvider.Factory {
    override fun <T : ViewModel> create(modelClass: Class<T>): T {
        if (modelClass.isAssignableFrom(CommentVM::class.java)) {
            return CommentVM(apiInterface, privateCommentFlow, partitionType) as T
        }
        throw IllegalArgumentException()
    }
}
