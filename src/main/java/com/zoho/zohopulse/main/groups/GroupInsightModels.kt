package com.zoho.zohopulse.main.groups

import com.google.gson.Gson

/*
 * The group screen's insight and page models, written from GroupDetailTabActivity (its insight
 * observer and its page fields): only what the screen reads.
 */

/**
 * A count update for the group screen: type 1 carries the like, view and comment counts, type 2
 * the join and last-modified data, each as JSON text.
 */
class InsightGroupCountModel(
    val responseType: Int? = null,
    val likesViewsCommentsCountValues: String? = null
)

/** The like, view and comment counts of an insight update (type 1), as shown text. */
class LikesViewsCommentsCountValues(
    val likesvalue: String? = null,
    val viewsvalue: String? = null,
    val commentsvalue: String? = null
)

/** The join date and last-modified data of an insight update (type 2). */
class GroupCount(
    val lastModifiedCount: String? = null,
    val lastModifiedInDate: String? = null,
    val joinDate: String? = null
)

/** The group as a successful group lookup returns it. */
class GetGroupSuccessModel

/** A post type the group allows. */
class PostTypeModel

/** The advanced filter of the group's task page. */
class AdvFilModel

/** The type of the page shown in a group tab. */
class PageTypeValueModel

/** The list of the group's tab items. */
class GroupDetailTabItemListAdapter

/** One shared Gson for parsing the JSON texts of insight updates. */
object GsonUtils {
    private val gson = Gson()

    @JvmStatic
    fun getGsonInstance(): Gson = gson
}

/** A count the group screen keeps from insight updates: its text and whether it is shown. */
class InsightCountHolder {
    var count: String = "0"
    var isShown = false

    val isLikeLay: Boolean
        get() = isShown

    fun setLikeCount(value: String, show: Boolean) {
        count = value
        isShown = show
    }

    fun setViewCount(value: String, show: Boolean) = setLikeCount(value, show)

    fun setCommentCount(value: String, show: Boolean) = setLikeCount(value, show)
}
