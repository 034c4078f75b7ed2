package com.zoho.creator.framework.model.workflow

/**
 * A workflow set the message shown when the action succeeds.
 */
class SuccessMessageTask(val successMessage: String?) : Task
