/*
 * Applies the reply to removing a post's must-read mark. A "success" result sets _isMustRead to
 * false and clears mustRead in place on the loaded Success data. Network failures are ignored.
 */
package com.zoho.zohopulse.viewmodel

import com.zoho.zohopulse.R
import com.zoho.zohopulse.volley.UnMarkAsMustReadParser

import kotlinx.coroutines.flow.update

import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

class MandatoryReadUnmarkCallback(
    private val viewModel: StreamViewModel
) : Callback<UnMarkAsMustReadParser> {

    override fun onResponse(
        call: Call<UnMarkAsMustReadParser>,
        response: Response<UnMarkAsMustReadParser>
    ) {
        if (response.isSuccessful && response.body() != null) {
            if (response.body()?.unMarkAsMustRead?.result?.equals(
                    "success",
                    ignoreCase = true
                ) == true
            ) {
                viewModel._isMustRead.update { false }
                if (viewModel._streamApiResult.value is StreamApiResult.Success) {
                    (viewModel._streamApiResult.value as StreamApiResult.Success).data.mustRead = null

                }
            }
            // This sits outside the result check, so the toast appears for any successful reply
            // with a body, whatever its result field says.
            viewModel.showToast?.invoke(null, R.string.un_read_mandatory_read)
        }
    }

    override fun onFailure(call: Call<UnMarkAsMustReadParser>, t: Throwable) {

    }
}
