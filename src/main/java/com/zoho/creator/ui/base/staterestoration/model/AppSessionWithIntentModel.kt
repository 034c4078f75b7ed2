/*
 * Pairs a session with its intent models; the list may be null.
 */
package com.zoho.creator.ui.base.staterestoration.model

class AppSessionWithIntentModel(val session: AppSession, val intentList: List<IntentModel>?)
