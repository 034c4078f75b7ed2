package com.zoho.creator.framework.model.ai.appcreation

/**
 * What the user gives to have an app made: a description of the app and images (file paths) that
 * show it.
 */
class AIAppCreationInputModel(
    val description: String,
    val files: List<String>?
)
