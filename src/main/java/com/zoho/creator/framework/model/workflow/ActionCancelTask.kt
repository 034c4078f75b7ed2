package com.zoho.creator.framework.model.workflow

/**
 * A workflow cancelled the submit (or delete); the message tells the user why, if any was given.
 */
class ActionCancelTask(val message: String?) : Task
