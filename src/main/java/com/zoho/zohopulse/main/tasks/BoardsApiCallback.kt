/*
 * Handles the boards reply for the single-task screen. A "failure" result goes to the shared error
 * handler. Otherwise the boards model is stored on the activity, and the boards array and the
 * other "myBoards" fields are saved to preferences separately. After a short delay, the view model
 * receives the model and a priority flag.
 */
package com.zoho.zohopulse.main.tasks

import androidx.lifecycle.lifecycleScope
import com.zoho.zohopulse.apiUtils.APIErrorHandler
import com.zoho.zohopulse.commonUtils.CommonUtils
import com.zoho.zohopulse.commonUtils.UtilityFunctions
import com.zoho.zohopulse.volley.AppController
import com.zoho.zohopulse.volley.MyBoardsParser
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

internal class BoardsApiCallback(private val activity: ConnectSingleTaskActivity) :
    Callback<MyBoardsParser> {
    override fun onResponse(call: Call<MyBoardsParser>, response: Response<MyBoardsParser>) {
         // A null body changes nothing here, not even the view model.
         if (response.body() != null) {
             val boardsParser = response.body()!!
             // A "failure" result skips the prefs writes and view model update below.
             if (boardsParser.myBoards?.result == "failure") {
                 // Only the "myBoards" object, not the whole parser, is converted for the error
                 // handler.
                 val jsonObject = UtilityFunctions.convertModelJsonObject(boardsParser.myBoards)
                 val errorHandler = APIErrorHandler(AppController.getInstance().applicationContext)
                 errorHandler.handleErrorAndShowMessage(jsonObject)
                 return
             }
             activity.myBoardsModel = boardsParser.myBoards
             // The whole parser is converted so that the boards array can be split off from the
             // other fields.
             val immutableJsonObj = UtilityFunctions.convertModelJsonObject(boardsParser)
             if (immutableJsonObj != null) {
                 if (immutableJsonObj.has("myBoards")) {
                     if (immutableJsonObj.getJSONObject("myBoards").has("boards")) {
                         CommonUtils.putBoardsListInPrefs(immutableJsonObj.getJSONObject("myBoards").getJSONArray("boards"))
                         // Removing "boards" after saving it means the task items stored next hold
                         // only the other "myBoards" fields, without the list.
                         immutableJsonObj.getJSONObject("myBoards").remove("boards")
                     }
                     // The task items are stored only when "myBoards" is present.
                     CommonUtils.putTaskItemsInPrefs(immutableJsonObj.getJSONObject("myBoards"))
                 }
             }
             // The lambda reads activity.myBoardsModel when it runs, about 100 ms later, not when
             // it is created here.
             UtilityFunctions.handleInIOAfterDelay(
                 lifecycleScope = activity.lifecycleScope,
                 doInMainAfterDelay = {
                     activity.singleTaskViewModel?.myBoardsModel?.value = activity.myBoardsModel
                     activity.singleTaskViewModel?.assignPriority?.value = true
                 }, delayMillis = 100)
         }
    }
    override fun onFailure(call: Call<MyBoardsParser>, t: Throwable) {

    }
}
