/*
 * Holds the available notification filters and the selected one, which may be null.
 */
package com.zoho.creator.a.notification.model

import com.zoho.creator.framework.model.notification.NotificationFilter

class NotificationFilterUiModel(val filterList: List<NotificationFilter>, val selectedFilter: NotificationFilter?)
