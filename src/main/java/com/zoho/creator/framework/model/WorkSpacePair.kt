package com.zoho.creator.framework.model

/**
 * A workspace's id and name, as needed to fetch its company logo.
 */
class WorkSpacePair(val workSpaceId: String, val name: String)
