package com.zoho.creator.ui.base.ondemandscopeenhancement

/**
 * Implemented by callers of the scope enhancement flow. Exactly one of the two methods is invoked
 * per completed attempt.
 */
interface OnDemandScopeEnhancementCallBack {

	/**
	 * Called when scope enhancement is completed successfully.
	 */
	fun onSuccessScopeEnhancement()

	/**
	 * Called when scope enhancement fails.
	 * @param showError whether the error should be shown
	 * @param errorMessage the error message to display
	 */
	fun onFailureScopeEnhancement(showError : Boolean, errorMessage : String)
}
