package com.zoho.zohopulse.main.model

//For editing
fun ConnectSingleStreamModel.getEditableContent() : ConnectSingleStreamModel.EditableContent = ConnectSingleStreamModel.EditableContent(this)

/**
 * Copies back only the fields that EditableContent carries, so editing never touches ids,
 * translation state or event data on this stream.
 */
fun ConnectSingleStreamModel.setEditedContent(editedContent : ConnectSingleStreamModel.EditableContent) {
    this.title = editedContent.title
    this.content = editedContent.content
    this.link = editedContent.link
    this.images = editedContent.images
    this.attachments = editedContent.attachments
    this.polls = editedContent.polls
    this.partition = editedContent.partition
    this.isPrivate = editedContent.isPrivate
    this.campaignDetails = editedContent.campaignDetails
}

//For translation
fun ConnectSingleStreamModel.getTranslateContent(): ConnectSingleStreamModel.TranslateContent = ConnectSingleStreamModel.TranslateContent(this)

/**
 * Overwrites id and type too, so applying a TranslateContent from another stream would retarget
 * this model to that stream.
 */
fun ConnectSingleStreamModel.setTranslateContent(translateContent : ConnectSingleStreamModel.TranslateContent) {
    this.id = translateContent.streamId
    this.type = translateContent.type
    this.canTranslate = translateContent.canTranslate
    this.isTranslated = translateContent.isTranslated
    this.translatedContent = translateContent.translatedContent
    this.translatedTitle = translateContent.translatedTitle
    this.translateLangCode = translateContent.translateLangCode
}

/**
 * Both id and streamId take the stream's streamId, not its id. When event is null every event
 * field stays null and only those two ids are set.
 */
fun ConnectSingleStreamModel.toNewEventListModel(): NewListEventModel {
    return NewListEventModel().apply {
        id = this@toNewEventListModel.streamId
        streamId = this@toNewEventListModel.streamId
        name = event?.name
        title = event?.title
        location = event?.location
        startTime = event?.startTime
        endTime = event?.endTime
        startDay = event?.startDay
        startDate = event?.startDate
        startMonth = event?.startMonth
        startYear = event?.startYear
        startMin = event?.startMin
        startHour = event?.startHour
        endDay = event?.endDay
        endDate = event?.endDate
        endMonth = event?.endMonth
        endYear = event?.endYear
        endMin = event?.endMin
        endHour = event?.endHour
        eventType  = event?.eventType
        type  = event?.type
        isStarted = event?.isStarted
        isExpired = event?.isExpired
        isToday = event?.isToday
        isTomorrow = event?.isTomorrow
        monthNumber  = event?.monthNumber
    }
}
