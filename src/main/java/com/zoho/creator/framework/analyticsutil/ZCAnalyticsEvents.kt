/*
 * Defines integer codes for app events, grouped into nested singleton objects by the screen or
 * feature they belong to. Each object claims its own block of a thousand values, so the thousands
 * part of a code identifies its group: 15031 falls in ListReport's 15000 block, while 13020 falls
 * in KanbanReport's 13000 block. Several names repeat across objects, such as PrintRecord or
 * Search_Clicked, and only the object qualifier tells them apart. Every member is a compile-time
 * constant, so Kotlin inlines its value at each use site. No state is held and no call order
 * applies.
 */
package com.zoho.creator.framework.analyticsutil

/**
 * The outer class has no members of its own. Its nested objects are reached through the class
 * name, as in ZCAnalyticsEvents.Form.SubmitButton_Clicked, with no instance needed. A new group
 * should take an unused thousand block so that its codes cannot collide with another object's.
 */
class ZCAnalyticsEvents {

    /**
     * Map report codes, running from 1000 to 1015 in declaration order. The two Get_Direction
     * entries give separate codes for the two map services they name.
     */
    object MapReport {
        const val Accessed = 1000
        const val Load_Failed = 1001
        const val Search_Clicked = 1002
        const val Footer_Search_Clicked = 1003
        const val SearchLocation_Clicked = 1004
        const val Recent_Search_Location_Clicked = 1005
        const val MyLocation_Clicked = 1006
        const val MyLocation_Clicked_In_Search_Page = 1007
        const val SingleRecordMarker_Clicked = 1008
        const val MultiRecordMarker_Clicked = 1009
        const val Get_Direction_Clicked_For_Apple_Map = 1010
        const val Get_Direction_Clicked_For_GoogleMaps = 1011
        const val GoogleMap_CannotBeLoaded = 1012
        const val PrintRecord = 1013
        const val CustomAction_Executed = 1014
        const val CustomAction_SubformRecord_Executed = 1015
    }

    /**
     * Calendar report codes, running from 3000 to 3028 in declaration order. The search, filter
     * and composite-field names match entries in KanbanReport and ListReport, but here they carry
     * this block's values.
     */
    object CalendarReport {
        const val Accessed = 3000
        const val GroupedReport_Accessed = 3001
        const val Refreshed = 3002
        const val Load_Failed = 3003
        const val GroupedReport_Failed = 3004
        const val CustomFilter_Clicked = 3005
        const val Filter_Clicked = 3006
        const val Filter_Modified = 3007
        const val Filter_Performed = 3008
        const val Filter_Removed = 3009
        const val Search_Clicked = 3010
        const val Search_Performed = 3011
        const val Search_Modified = 3012
        const val Search_Removed = 3013
        const val Header_ArrowClicked = 3014
        const val Header_DateClicked = 3015
        const val Swiped = 3016
        const val Month_Date_Clicked = 3017
        const val Month_LongPressed = 3018
        const val Week_LongPressed = 3019
        const val Day_LongPressed = 3020
        const val Group_Day_Expanded = 3021
        const val Group_Day_Collapsed = 3022
        const val PrintRecord = 3023
        const val CustomAction_Executed = 3024
        const val CustomAction_SubformRecord_Executed = 3025
        const val CompositeField_RegularSearch = 3026
        const val CompositeField_SubFieldSearch = 3027
        const val SearchHistory_Applied = 3028
    }

    /**
     * Kanban board codes, running from 13000 to 13025. Record_Dropped has one code per device
     * name, so a caller picks the matching constant rather than passing the device separately.
     */
    object KanbanReport {
        const val Accessed = 13000
        const val Record_Dropped_iPad = 13001
        const val Record_Dropped_iPhone = 13002
        const val AddRecord= 13003
        const val Search_Clicked = 13004
        const val Search_Performed = 13005
        const val Search_Modified = 13006
        const val Search_Removed = 13007
        const val Group_Clicked = 13008
        const val Group_Performed = 13009
        const val Group_Modified = 13010
        const val Group_Removed = 13011
        const val Filter_Clicked = 13012
        const val Filter_Modified = 13013
        const val Filter_Performed = 13014
        const val Filter_Removed = 13015
        const val Sort_Clicked = 13016
        const val Sort_Performed = 13017
        const val Sort_Modified = 13018
        const val Sort_Removed = 13019
        const val PrintRecord = 13020
        const val CustomAction_Executed = 13021
        const val CustomAction_SubformRecord_Executed = 13022
        const val CompositeField_RegularSearch = 13023
        const val CompositeField_SubFieldSearch = 13024
        const val SearchHistory_Applied = 13025
    }

    /**
     * List report codes, the largest group, running from 15000 to 15053 without gaps. Every value
     * is written by hand, so an entry inserted in the middle shifts nothing, and an entry appended
     * at the end would take 15054 to keep the run unbroken.
     */
    object ListReport {
        const val Accessed = 15000
        const val GroupedReport_Accessed = 15001
        const val Pull_To_Refresh = 15002
        const val Load_More_Records = 15003
        const val Load_Failed = 15004
        const val CustomFilter_Applied = 15005
        const val Search_Clicked = 15006
        const val Search_Performed = 15007
        const val Search_Modified = 15008
        const val Search_Removed = 15009
        const val Group_Clicked = 15010
        const val Grouping_Performed = 15011
        const val Grouping_Modified = 15012
        const val Group_Removed = 15013
        const val Filter_Clicked = 15014
        const val Filter_Modified = 15015
        const val Filter_Performed = 15016
        const val Filter_Removed = 15017
        const val Sort_Clicked = 15018
        const val Sort_Performed = 15019
        const val Sort_Modified = 15020
        const val Sort_Removed = 15021
        const val Show_Clicked = 15022
        const val Hide_Clicked = 15023
        const val Query_Summary_Clicked = 15024
        const val AddRecord = 15025
        const val EditRecord = 15026
        const val EditRecord_Bulk = 15027
        const val DeleteRecords = 15028
        const val DuplicateRecords = 15029
        const val PrintRecord_Bulk = 15030
        const val PrintRecord = 15031
        const val CustomAction_Executed = 15032
        const val CustomAction_SubformRecord_Executed = 15033
        const val ExportRecord = 15034
        const val CopyLink = 15035
        const val SearchHistory_Applied = 15036
        const val Search_Condition_Removed = 15037
        const val Search_Value_Removed = 15038
        const val Search_Cleared = 15039
        const val GoOffline = 15040
        const val GoOnline = 15041
        const val RemoveOffline = 15042
        const val AccessedInOffline = 15043
        const val PushNotification_Enabled = 15044
        const val PushNotification_Disabled = 15045
        /**
         * Here the subfield search code comes before the regular search code. That is the reverse
         * of CalendarReport, where regular is 3026 and subfield is 3027, so these pairs cannot be
         * mapped between groups by a fixed offset.
         */
        const val CompositeField_SubFieldSearch = 15046
        const val CompositeField_RegularSearch = 15047
        const val SyncWithAppleWatch = 15048
        const val SaveOffline = 15049
        const val SaveOffline_Cancelled = 15050
        const val Onboarding_Shown = 15051
        const val Accessed_Aggregrate_Summary = 15052
        const val Cleared_All_Queries = 15053
    }

    /**
     * Record summary codes 14000 and 14001, one for each related-block action.
     */
    object RecordSummary {
        const val RelatedBlock_ViewAll_Clicked = 14000
        const val RelatedBlock_LoadMore_Clicked = 14001
    }

    /**
     * Offline form codes in the 9000 block, running from 9000 to 9002.
     */
    object OfflineForm {
        const val OfflineForm_WithLookup_Accessed = 9000
        const val Syncing = 9001
        const val Syncing_Error = 9002
    }

    /**
     * Form codes, running from 4000 to 4026. The Accessed_ entries give one code for each way a
     * form is opened. The button entries give one code for each button kind, with
     * Unknown_Button_Type as a separate code of its own.
     */
    object Form {
        const val Accessed_Alone = 4000
        const val Accessed_ViewAddForm = 4001
        const val Accessed_EditForm = 4002
        const val Accessed_BuilkEditForm = 4003
        const val Accessed_LookupForm = 4004
        const val Accessed_Subform = 4005
        const val Geo_Fencing_Form_Accessed = 4006
        const val Opened_Camera_Before_Form = 4007
        const val Opened_Scanner_Before_Form = 4008
        const val Submit_Triggered_After_Scan = 4009
        const val StateLess_Form_Button_Clicked = 4010
        const val SubmitButton_Clicked = 4011
        const val ResetButton_Clicked = 4012
        const val CancelButton_Clicked = 4013
        const val Unknown_Button_Type = 4014
        const val Image_Capture_Timer_Triggered = 4015
        const val Image_Cropping_Aspect_Ratio = 4016
        const val Image_Picked_From_Gallery = 4017
        const val Image_Picked_From_Camera = 4018
        const val PhoneField_OpenContacts = 4019
        const val FileUpload_SizeExceeded = 4020
        const val ImageAnnotationActivityCalled = 4021
        const val FormLayout_RightLeft = 4022
        const val Form_NewSubformEntry = 4023
        const val ImageAnnotation_Edit = 4024
        const val FormStateRestored = 4025
        const val FormStateRestorationError = 4026

    }

    /**
     * Login codes in the 11000 block. Portal_LoginUrl is 11007, not the next value after 11005, so
     * codes in this object cannot be assumed contiguous.
     */
    object Login {
        const val Login_GoogleUser = 11000
        const val Login_ChinaUser = 11001
        const val Login_ChinaUser_GCM_Unavailable = 11002
        const val LoginError_OAuth = 11003
        const val AppInvite_InstallRefererApi = 11004
        const val AppInvite_BroadcastReceiver = 11005
        const val Portal_LoginUrl = 11007
    }

    /**
     * Dashboard codes, running from 6000 to 6018. The BottomTab entries give one code per tab, and
     * the Recents, Favorites and Notifications entries give codes for actions inside those tabs.
     */
    object Dashboard {
        const val AppAccess_FromShortcuts = 6000
        const val AppAccess_FromHomeScreen = 6001
        const val AppLaunch = 6002
        const val DashboardAccessed = 6003
        const val AppType_DropDown_Clicked = 6004
        const val Application_Search_Clicked = 6005
        const val AddGalleryApp_Clicked = 6006
        const val GalleryApp_InstallButtonClicked = 6007
        const val BottomTab_Applications_Accessed = 6008
        const val BottomTab_Recents_Accessed = 6009
        const val BottomTab_Favorites_Accessed = 6010
        const val BottomTab_Notifications_Accessed = 6011
        const val BottomTab_Settings_Accessed = 6012
        const val Recents_ItemAccessed = 6013
        const val Recents_ItemAccessedInApp = 6014
        const val Favorites_AddItem = 6015
        const val Favorites_RemoveItem = 6016
        const val Favorites_ItemClicked = 6017
        const val Notifications_ItemClicked = 6018
    }

    /**
     * Shortcut codes in the 2000 block. Declaration order differs from value order here: Recent is
     * 2002 and Favorites is 2001. The value, not the position, decides which code a name stands
     * for.
     */
    object AppShortcuts_Android {
        const val Shortcut_Added_AppList_Component = 2000
        const val Shortcut_Added_Recent_Component = 2002
        const val Shortcut_Added_Favorites_Component = 2001
    }

    /**
     * Approval codes, running from 7000 to 7007. Summary opening and approver actions each get one
     * code per device family, with the iPhone code always one below its iPad pair (7004 and 7005,
     * 7006 and 7007).
     */
    object Approvals {
        const val ApprovalsPending_Accessed = 7000
        const val ApprovalsCompleted_Accessed = 7001
        const val ApprovalAccessed_inIpad = 7002
        const val FilteredByForm = 7003
        const val OpenSummary_iPhone = 7004
        const val OpenSummary_iPad = 7005
        const val ApproverActionPerformed_iPhone = 7006
        const val ApproverActionPerformed_iPad = 7007
    }

    /**
     * Section list codes, running from 8000 to 8010. The five Accessed_ entries give one code per
     * layout, and the icon entries split section list access by whether icons are shown.
     */
    object SectionList {
        const val Accessed_OneColumnLayout = 8000
        const val Accessed_OneColumnCardLayout = 8001
        const val Accessed_SlidingPaneLayout = 8002
        const val Accessed_BottomBarLayout = 8003
        const val Accessed_SingleComponentLayout = 8004
        const val SectionList_SearchBar_Clicked = 8005
        const val SectionList_WithIcon_Accessed = 8006
        const val SectionList_WithoutIcon_Accessed = 8007
        const val AppSettings_Accessed = 8008
        const val Translation_Performed = 8009
        const val Translation_LanguageError = 8010
    }

    /**
     * Common codes in the 12000 block, declared out of value order. NightTimeUsage is 12000 even
     * though MultiWindowMode_UsageCount is listed first, and the feedback button codes 12002 and
     * 12003 come after 12004 and 12005. Each value from 12000 to 12008 is used exactly once.
     */
    object Common {
        const val MultiWindowMode_UsageCount = 12001
        const val NightTimeUsage = 12000
        const val OutOfMemoryError = 12004
        const val AppMemoryInfo = 12005
        const val FeedbackForm_PositiveButton_clicked = 12002
        const val FeedbackForm_NegativeButton_clicked = 12003
        const val ErrorReporting = 12006
        const val PlayServices_CheckFailed_Android = 12007
        const val FeedbackForm_Submit = 12008
    }

    /**
     * In-app rating codes, running from 20000 to 20013. The UserSignedOut entries give one code
     * for each rating state named in their suffixes. 20013 is declared last, after the remote
     * config failure code 20012.
     */
    object InAppRating {
        const val UsageFoundAndDialogShown = 20000
        const val RateUsBtnClicked = 20001
        const val LaterBtnClicked = 20002
        const val DoNotAskAgainBtnClicked = 20003
        const val RatingDialogShowingAfterLaterClicked = 20004
        const val NavigatedToStoreOnPlayCoreRequestFailed = 20005
        const val NavigatedToStoreOnPlayReviewFlowFailed = 20006
        const val PlayCoreReviewLaunchFlowSuccess = 20007
        const val PlayStoreNotFound = 20008
        const val UserSignedOutWhenInAppRatingEnabled = 20009
        const val UserSignedOutAfterRateUsClicked = 20010
        const val UserSignedOutAfterDontAskClicked = 20011
        const val InAppRatingRemoteConfigFetchFailed = 20012
        const val UserSignedOutAfterLaterClicked = 20013
    }

    /**
     * Open URL codes, running from 5000 to 5012. The UrlType_ entries give one code per target
     * kind, while Type_SameWindow and Type_NewWindow are separate codes for where the target
     * opens.
     */
    object OpenURL {
        const val UrlType_Application = 5000
        const val UrlType_Component = 5001
        const val UrlType_RecordEdit = 5002
        const val UrlType_RecordPdf = 5003
        const val UrlType_RecordPrint = 5004
        const val UrlType_RecordSummary = 5005
        const val UrlType_Script = 5006
        const val UrlType_PrintOrPdf = 5007
        const val UrlType_FileUpload = 5008
        const val UrlType_FileOrImageDownload = 5009
        const val DeepLink_FromOtherApp = 5010
        const val Type_SameWindow = 5011
        const val Type_NewWindow = 5012

    }

    /**
     * Page codes, running from 10000 to 10008. Print and Pdf each get one code for a click and
     * another for an OpenUrl trigger, and the Embed entries give one code per embedded kind.
     */
    object Page {
        const val ExternalDataUse = 10000
        const val PageEmbed = 10001
        const val ReportEmbed = 10002
        const val SummaryEmbed = 10003
        const val FormEmbed = 10004
        const val Print_Clicked = 10005
        const val Pdf_Clicked = 10006
        const val Print_OpenUrl = 10007
        const val Pdf_OpenUrl = 10008
    }

    /**
     * Offline report codes, running from 16000 to 16023. From Search_Clicked to
     * Query_Summary_Clicked, each entry equals ListReport's same-named entry plus 998 (for example
     * 15006 plus 998 is 16004). That offset holds only for this run: PrintRecord and
     * Cleared_All_Queries do not follow it.
     */
    object OfflineReport {
        const val Offline_Report_Accessed_From_SectionList = 16000
        const val PrintRecord = 16001
        const val PrintRecord_Bulk = 16002
        const val CopyLink = 16003
        const val Search_Clicked = 16004
        const val Search_Performed = 16005
        const val Search_Modified = 16006
        const val Search_Removed = 16007
        const val Group_Clicked = 16008
        const val Grouping_Performed= 16009
        const val Grouping_Modified = 16010
        const val Group_Removed = 16011
        const val Filter_Clicked = 16012
        const val Filter_Modified = 16013
        const val Filter_Performed = 16014
        const val Filter_Removed = 16015
        const val Sort_Clicked = 16016
        const val Sort_Performed = 16017
        const val Sort_Modified = 16018
        const val Sort_Removed = 16019
        const val Show_Clicked = 16020
        const val Hide_Clicked = 16021
        const val Query_Summary_Clicked = 16022
        const val Cleared_All_Queries = 16023
    }

    /**
     * Report codes, running from 18000 to 18005. These names carry no report type, unlike the
     * same-named entries in the typed report objects above, which have values of their own.
     */
    object Report {
        const val SearchHistory_Applied = 18000
        const val PrintRecord = 18001
        const val CustomAction_Executed = 18002
        const val CustomAction_SubformRecord_Executed = 18003
        const val CompositeField_RegularSearch = 18004
        const val CompositeField_SubFieldSearch = 18005
    }

    /**
     * Settings codes, running from 17000 to 17016. Passcode and state restoration each have
     * separate enabled and disabled codes, and state restoration has a further pair tied to app
     * launch.
     */
    object Settings{
        const val Passcode_SetPasscode = 17000
        const val Passcode_RemovePasscode = 17001
        const val RateUs_Clicked = 17002
        const val About_Clicked = 17003
        const val Feedback_Clicked = 17004
        const val PrivacyPolicy_Clicked = 17005
        const val Shake2Feedback_Enabled = 17006
        const val Shake2Feedback_Disabled = 17007
        const val Analytics_Screen_Accessed = 17008
        const val FeedBack_Before_SignIn = 17009
        const val StateRestoration_Clicked = 17010
        const val StateRestoration_Enabled = 17011
        const val StateRestoration_Disabled = 17012
        const val Passcode_Enabled = 17013
        const val Passcode_Disabled = 17014
        const val Enabled_StateRestoration_At_AppLaunch = 17015
        const val Disabled_StateRestoration_At_AppLaunch = 17016
    }


}
