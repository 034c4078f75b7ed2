/*
 * Applies event types passed in as input data to the current screen: text under EVENT_TYPES_LIST
 * that starts with '{' and ends with '}' is parsed and given to setEventType on the current
 * activity when it is a BaseActivity.
 */
package com.zoho.zohopulse.workmanager;

import android.content.Context;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.work.Worker;
import androidx.work.WorkerParameters;

import com.zoho.zohopulse.commonUtils.PrintStackTrack;
import com.zoho.zohopulse.commonUtils.constants.PulseConstants;
import com.zoho.zohopulse.main.BaseActivity;
import com.zoho.zohopulse.volley.AppController;

import org.json.JSONException;
import org.json.JSONObject;

public class EventTypeParserWorker extends Worker
{
   	public EventTypeParserWorker(@NonNull Context context, @NonNull WorkerParameters params)
	   {
		   super(context, params);
	   }

	   @NonNull
	   @Override
	   public Result doWork()
	   {
		   try {
			   String resultString =  getInputData().getString(PulseConstants.EVENT_TYPES_LIST);
			   if(!TextUtils.isEmpty(resultString) && resultString.startsWith("{") && resultString.endsWith("}"))
			   {
				   // If the current activity is null or not a BaseActivity, the event types are
				   // dropped.
				   if(AppController.getInstance().getCurrentActivity() != null && AppController.getInstance().getCurrentActivity() instanceof BaseActivity) {
					   try {
						   ((BaseActivity)AppController.getInstance().getCurrentActivity()).setEventType( new JSONObject(resultString));
					   } catch (JSONException e) {
						   PrintStackTrack.printStackTrack(e);
					   }
				   }
			   }
		   }
		   catch (Exception e) {
			   PrintStackTrack.printStackTrack(e);
		   }
		   // Returns success on every path, so bad or missing input never fails the work.
		   return Result.success();
	   }

	   @Override
	   public void onStopped() {
		   super.onStopped();
	   }
}
