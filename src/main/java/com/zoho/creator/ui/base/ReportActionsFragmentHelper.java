/*
 * Extends ReportActionsHelper with fragment navigation, a finish call that takes a result code,
 * and access to the title bar's title, back-or-cancel and positive-button text views. Nested
 * interfaces let a fragment react to title-bar buttons and receive a selected value back.
 */
package com.zoho.creator.ui.base;

import android.util.SparseArray;

import androidx.fragment.app.Fragment;

public interface ReportActionsFragmentHelper extends ReportActionsHelper
{
	public void finishAction(int resultCode);
	public void startFragment(Fragment fragment,String loggerTag);
	public void navigateToBack();
	public ZCCustomTextView getTitleTextView();
	public ZCCustomTextView getBackOrCancelTextview();
	public ZCCustomTextView getPositiveBtnTextview();
	
	public interface TitleBarListener
	{
		int onPositiveBtnPressed();
		void onNegativeBtnPressed();
		void updateTitleBar();
	}
	
	public interface OnFragmentResultListener
	{
		/**
		 * Values for resultType in onFragmentResult.
		 */
		public static final int SELECTED_STRING = 1100;
		public static final int ZC_COLUMN = 1101;
		
		public void onFragmentResult(String strSelectedValue,int resultType,SparseArray<Object> additionalDatas);
	}
}
