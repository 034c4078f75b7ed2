/*
 * Builds request descriptors (URLPair) for form-related server endpoints: form metadata, record
 * submit and edit, lookup options, field and subform event hooks, file uploads, AR assets,
 * payments, feedback mail, CRM lookups and drafts. Each builder starts a fresh parameter list,
 * usually seeded with ZCURL.getDefaultParams(), and appends request-specific pairs. Many also add
 * the device locale and, when the user picked one, a per-application language. It then joins
 * owner, app and component link names onto a server base URL. Headers come from ZCURLNew, either
 * form headers or an app's default headers. No builder keeps state between calls.
 */
package com.zoho.creator.framework.api

import com.zoho.creator.framework.configuration.app.IndividualCreatorAppConfig
import com.zoho.creator.framework.configuration.app.PortalAppConfig
import com.zoho.creator.framework.model.ZCApplication
import com.zoho.creator.framework.model.components.ZCComponentType
import com.zoho.creator.framework.utils.BasicNameValuePair
import com.zoho.creator.framework.utils.OfflineEntriesDBStats
import com.zoho.creator.framework.utils.URLPair
import com.zoho.creator.framework.utils.ZCAPI
import com.zoho.creator.framework.utils.ZCURL
import com.zoho.creator.framework.utils.ZCURLNew
import com.zoho.creator.framework.utils.ZOHOCreator
import com.zoho.creator.framework.utils.api.ApiLayerUtil

/**
 * Namespace with no state of its own; the nested V2 object holds the builders, so callers write
 * FormAPI.V2.someURL(...).
 */
object FormAPI {

    /**
     * Most builders here target /api/v2/ paths; the CRM lookups use /crm/v2/ or /mobileapi/v2/.
     * The URL pieces are joined with plain string concatenation, with no escaping, so link names
     * are expected to be path-safe already.
     */
    object V2 {
        /**
         * Metadata request for a form opened with a caller-chosen formAccessType. The parameter
         * order is defaults, access type, id_required, caller extras, offline flag, locale,
         * language, version. Example: appLinkName "orders", appOwner "acme", compLinkName "Order"
         * gives <server>/api/v2/acme/orders/form/Order/meta.
         */
        fun formMetaURL(
            appLinkName: String,
            compLinkName: String,
            appOwner: String,
            formAccessType: Int,
            additionalParams: List<BasicNameValuePair>?,
            isOfflineFetch: Boolean,
            zcApp: ZCApplication? = null
        ):URLPair {
            // A new list on every call, so no parameters carry over from a previous request.
            val params = ArrayList<BasicNameValuePair>()
            params.addAll(ZCURL.getDefaultParams())
            params.add(BasicNameValuePair("formAccessType", formAccessType.toString()))
            params.add(BasicNameValuePair("id_required", "true"))
            // Caller extras go after the fixed pairs and before the locale; a null list just adds
            // nothing.
            additionalParams?.let { params.addAll(it) }
            // isOffline is sent only when true; the server sees no isOffline pair at all for a
            // normal fetch.
            if (isOfflineFetch) {
                params.add(BasicNameValuePair("isOffline", "true"))
            }
            // Only the language part of the device locale is sent, so a locale such as en_US is
            // sent as "en".
            val deviceLocale = ZOHOCreator.getDeviceLocale()
            params.add(BasicNameValuePair("zc_locale", deviceLocale.language))
            // The language map is keyed by appLinkName + "_" + appOwner, e.g. "orders_acme".
            // zc_language is added only when that key has a non-null entry, so apps without a user
            // choice fall back to zc_locale alone.
            if(ZOHOCreator.getUserSelectedLanguageForApplicationHashMap()[appLinkName + "_" + appOwner] != null){
                params.add(BasicNameValuePair("zc_language",ZOHOCreator.getUserSelectedLanguageForApplicationHashMap()[appLinkName + "_" + appOwner]))
            }

            // The zcversion pair depends on the API layer version reported by ApiLayerUtil. Below
            // V2_4_0 the request carries no zcversion pair.
            if (ApiLayerUtil.sinceVersion(APILayerVersion.V2_4_0)) {
                params.add(BasicNameValuePair("zcversion", "2.1"))
            }
            // These headers may be null. The methods that add their own headers (submitRecordURL,
            // fileUploadURL) create a map first when they get null.
            val headers = ZCURLNew.getHeaderForForm(zcApp)
            return URLPair(
                ZCURL.getCreatorServerURL() + "/api/v2/" + appOwner + "/" + appLinkName + "/form/" + compLinkName + "/meta",
                params, null, headers
            )
        }

        /**
         * Metadata for editing an existing record: the access type is fixed to "3", and the record
         * is identified by viewLinkName and ID. The URL is the same form meta path as formMetaURL;
         * only the parameters differ.
         */
        fun editFormMetaURL(
            appOwner: String?, appLinkName: String?, viewLinkName: String?, formLinkName: String?,
            recordLinkId: String?, additionalParams: List<BasicNameValuePair>, zcApp: ZCApplication? = null
        ):URLPair {
            val params = ArrayList<BasicNameValuePair>()
            params.addAll(ZCURL.getDefaultParams())
            params.add(BasicNameValuePair("formAccessType", "3"))
            params.add(BasicNameValuePair("id_required", "true"))
            // Unlike formMetaURL, additionalParams is non-null here and is added unconditionally.
            params.addAll(additionalParams)
            params.add(BasicNameValuePair("viewLinkName", viewLinkName))
            // Kotlin's toString() on a null String? yields the text "null", so a null recordLinkId
            // is sent as ID=null rather than omitted.
            params.add(BasicNameValuePair("ID", recordLinkId.toString()))
            val deviceLocale = ZOHOCreator.getDeviceLocale()
            params.add(BasicNameValuePair("zc_locale", deviceLocale.language))
            if(ZOHOCreator.getUserSelectedLanguageForApplicationHashMap()[appLinkName + "_" + appOwner] != null){
                params.add(BasicNameValuePair("zc_language",ZOHOCreator.getUserSelectedLanguageForApplicationHashMap()[appLinkName + "_" + appOwner]))
            }

            if (ApiLayerUtil.sinceVersion(APILayerVersion.V2_4_0)) {
                params.add(BasicNameValuePair("zcversion", "2.1"))
            }
            val headers = ZCURLNew.getHeaderForForm(zcApp)
            return URLPair(
                ZCURL.getCreatorServerURL() + "/api/v2/" + appOwner + "/" + appLinkName + "/form/" + formLinkName + "/meta",
                params, null, headers
            )
        }

        /**
         * Form metadata for a blueprint transition on a record, with the access type fixed to "7".
         * It adds the blueprint and transition link names to the edit-style parameters. Unlike
         * formMetaURL and editFormMetaURL, it never adds a zcversion pair.
         */
        fun blueprintAddFormMetaURL(
            appOwner: String?, appLinkName: String?, viewLinkName: String?, formLinkName: String?,
            recordLinkId: String?, blueprintLinkName: String?, blueprintTransitionLinkName: String?,
            additionalParams: List<BasicNameValuePair>, zcApp: ZCApplication? = null
        ):URLPair {
            val params = ArrayList<BasicNameValuePair>()
            params.addAll(ZCURL.getDefaultParams())
            params.add(BasicNameValuePair("formAccessType", "7"))
            params.add(BasicNameValuePair("id_required", "true"))
            params.addAll(additionalParams)
            params.add(BasicNameValuePair("viewLinkName", viewLinkName))
            params.add(BasicNameValuePair("ID", recordLinkId.toString()))
            // A null blueprintLinkName or blueprintTransitionLinkName is still added as a pair;
            // how a null value is encoded is up to BasicNameValuePair and the request layer.
            params.add(BasicNameValuePair("blueprint_link_name", blueprintLinkName))
            params.add(BasicNameValuePair("transition_link_name", blueprintTransitionLinkName))
            val deviceLocale = ZOHOCreator.getDeviceLocale()
            params.add(BasicNameValuePair("zc_locale", deviceLocale.language))
            if(ZOHOCreator.getUserSelectedLanguageForApplicationHashMap()[appLinkName + "_" + appOwner] != null){
                params.add(BasicNameValuePair("zc_language",ZOHOCreator.getUserSelectedLanguageForApplicationHashMap()[appLinkName + "_" + appOwner]))
            }

            val headers = ZCURLNew.getHeaderForForm(zcApp)
            return URLPair(
                ZCURL.getCreatorServerURL() + "/api/v2/" + appOwner + "/" + appLinkName + "/form/" + formLinkName + "/meta",
                params, null, headers
            )
        }

        /**
         * Same shape as blueprintAddFormMetaURL except the access type is fixed to "8"; it also
         * adds no zcversion pair.
         */
        fun blueprintEditFormMetaURL(
            appOwner: String?, appLinkName: String?, viewLinkName: String?, formLinkName: String?,
            recordLinkId: String?, blueprintLinkName: String?, blueprintTransitionLinkName: String?,
            additionalParams: List<BasicNameValuePair>, zcApp: ZCApplication? = null
        ):URLPair {
            val params = ArrayList<BasicNameValuePair>()
            params.addAll(ZCURL.getDefaultParams())
            params.add(BasicNameValuePair("formAccessType", "8"))
            params.add(BasicNameValuePair("id_required", "true"))
            params.addAll(additionalParams)
            params.add(BasicNameValuePair("viewLinkName", viewLinkName))
            params.add(BasicNameValuePair("ID", recordLinkId.toString()))
            params.add(BasicNameValuePair("blueprint_link_name", blueprintLinkName))
            params.add(BasicNameValuePair("transition_link_name", blueprintTransitionLinkName))
            val deviceLocale = ZOHOCreator.getDeviceLocale()
            params.add(BasicNameValuePair("zc_locale", deviceLocale.language))
            if(ZOHOCreator.getUserSelectedLanguageForApplicationHashMap()[appLinkName + "_" + appOwner] != null){
                params.add(BasicNameValuePair("zc_language",ZOHOCreator.getUserSelectedLanguageForApplicationHashMap()[appLinkName + "_" + appOwner]))
            }
            val headers = ZCURLNew.getHeaderForForm(zcApp)
            return URLPair(
                ZCURL.getCreatorServerURL() + "/api/v2/" + appOwner + "/" + appLinkName + "/form/" + formLinkName + "/meta",
                params, null, headers
            )
        }

        /**
         * Target for posting a new record to a form. It takes no locale or language parameters.
         * For offline submissions it marks the request through headers rather than query
         * parameters, so the body format is unaffected. isFeedBackForm is accepted but not read
         * here.
         */
        fun submitRecordURL(
            appOwner: String,
            appLinkName: String,
            compLinkName: String,
            isFeedBackForm: Boolean,
            additionalParams: List<BasicNameValuePair>?,
            zcApp: ZCApplication? = null,
            isOfflineSubmit: Boolean,
            offlineEntriesData: OfflineEntriesDBStats? = null
        ):URLPair {
            val params = ArrayList<BasicNameValuePair>()
            params.addAll(ZCURL.getDefaultParams())
            additionalParams?.let { params.addAll(it) }
            // The threshold here is V2_0_0, lower than the V2_4_0 used by the metadata builders.
            // Submissions therefore carry zcversion on more API layer versions than metadata
            // requests do.
            if (ApiLayerUtil.sinceVersion(APILayerVersion.V2_0_0)) {
                params.add(BasicNameValuePair("zcversion", "2.1"))
            }
            val url = ZCURL.getCreatorServerURL()
            // This is a var because the offline branch may have to replace a null result with a
            // new map before adding entries.
            var headers = ZCURLNew.getHeaderForForm(zcApp)
            // Both offline headers are written only when isOfflineSubmit is true. For online
            // submits the headers are passed through as ZCURLNew returned them, possibly null.
            if (isOfflineSubmit) {
                if (headers == null) {
                    headers = HashMap<String, String>()
                }
                headers["zc_mobile_offline_entry"] = "true"
                // With a null offlineEntriesData only the offline-entry header is sent. Otherwise
                // the counts are packed into one colon-separated value. Example: 10 total, 1
                // failed, 4 for this form, 2 pending, 0 failed gives
                // "totalEntries=10:totalFailedEntries=1:currentFormTotalEntries=4:currentFormPendingEntries=2:currentFormFailedEntries=0".
                offlineEntriesData?.let {
                    headers["zc_mobile_offline_db_state"] = "totalEntries=" + it.totalEntriesCount + ":totalFailedEntries=" +
                            it.totalFailedEntriesCount + ":currentFormTotalEntries=" + it.totalCurrentFormEntries +
                            ":currentFormPendingEntries=" + it.currentFormPendingEntriesCount + ":currentFormFailedEntries=" +
                            it.currentFormFailedEntriesCount
                }
            }
            // The submit URL has no /meta suffix: it is the form path itself, e.g.
            // <server>/api/v2/acme/orders/form/Order.
            return URLPair(url + "/api/v2/" + appOwner + "/" + appLinkName + "/form/" + compLinkName, params, null,
                headers)
        }

        /**
         * Targets a single record through the report path, not the form path:
         * .../report/<viewLinkName>/<recId>. A null viewLinkName or recId becomes the text "null"
         * in the path through string concatenation.
         */
        fun editRecordURL(
            appOwner: String,
            appLinkName: String,
            viewLinkName: String?,
            recId: String?,
            additionalParams: List<BasicNameValuePair>?,
            zcApp: ZCApplication? = null
        ):URLPair {
            val params = ArrayList<BasicNameValuePair>()
            params.addAll(ZCURL.getDefaultParams())
            additionalParams?.let { params.addAll(it) }

            // Same V2_0_0 threshold as submitRecordURL, so edit and submit stay consistent.
            if (ApiLayerUtil.sinceVersion(APILayerVersion.V2_0_0)) {
                params.add(BasicNameValuePair("zcversion", "2.1"))
            }
            val headers = ZCURLNew.getHeaderForForm(zcApp)
            return URLPair(
                ZCURL.getCreatorServerURL() + "/api/v2/" + appOwner + "/" + appLinkName + "/report/" + viewLinkName + "/" + recId,
                params,
                null,
                headers
            )
        }

        /**
         * Bulk edit targets the report path with no record ID; which records change is up to the
         * caller's additionalParams. Unlike editRecordURL it adds locale and language but no
         * zcversion.
         */
        fun bulkEditRecordURL(
            appOwner: String,
            appLinkName: String,
            viewLinkName: String?,
            additionalParams: List<BasicNameValuePair>?,
            zcApp: ZCApplication? = null
        ):URLPair {
            val params = ArrayList<BasicNameValuePair>()
            params.addAll(ZCURL.getDefaultParams())
            additionalParams?.let { params.addAll(it) }
            val deviceLocale = ZOHOCreator.getDeviceLocale()
            params.add(BasicNameValuePair("zc_locale", deviceLocale.language))
            if(ZOHOCreator.getUserSelectedLanguageForApplicationHashMap()[appLinkName + "_" + appOwner] != null){
                params.add(BasicNameValuePair("zc_language",ZOHOCreator.getUserSelectedLanguageForApplicationHashMap()[appLinkName + "_" + appOwner]))
            }
            val headers = ZCURLNew.getHeaderForForm(zcApp)
            return URLPair(
                ZCURL.getCreatorServerURL() + "/api/v2/" + appOwner + "/" + appLinkName + "/report/" + viewLinkName,
                params,
                null,
                headers
            )
        }

        /**
         * Metadata for the bulk-edit form reached from a report. Owner and link name are read from
         * the given app rather than passed in. The access type is fixed to "4". It adds no
         * id_required, locale or caller extras.
         */
        fun bulkEditFormMetaURL(
            zcApp: ZCApplication, viewLinkName: String?, formLinkName: String?
        ):URLPair {
            val appOwner = zcApp.getAppOwner()
            val appLinkName = zcApp.getAppLinkName()
            // The ZCAPI descriptor tags the call as a REPORT component keyed by viewLinkName,
            // although the URL targets the form meta path.
            val zcapi = ZCAPI(
                "Bulk Edit Form",
                appLinkName,
                appOwner,
                ZCComponentType.REPORT,
                viewLinkName,
                null
            )
            val params = ArrayList<BasicNameValuePair>()
            params.addAll(ZCURL.getDefaultParams())
            params.add(BasicNameValuePair("formAccessType", "4"))
            params.add(BasicNameValuePair("viewLinkName", viewLinkName))

            if (ApiLayerUtil.sinceVersion(APILayerVersion.V2_4_0)) {
                params.add(BasicNameValuePair("zcversion", "2.1"))
            }
            // Uses the app's default headers rather than form headers, and zcApp is non-null here,
            // so headers come straight from ZCURLNew.getDefaultHeaders.
            return URLPair(
                ZCURL.getCreatorServerURL() + "/api/v2/" + appOwner + "/" + appLinkName + "/form/" + formLinkName + "/meta",
                params, zcapi, ZCURLNew.getDefaultHeaders(zcApp)
            )
        }

        /**
         * Paged lookup options for a field. startIndex goes into "from". A non-empty searchString
         * adds "searchkey", and the advanced-search flag only when a search term is present. The
         * URL ends in /field/<lookupFieldName>/options.
         */
        fun lookupChoices(
            appLinkName: String, formLinkName: String, appOwner: String, lookupFieldName: String, startIndex: Int, searchString: String?, formAccessType: Int,
            additionalParams: List<BasicNameValuePair>?, zcApp: ZCApplication? = null, isAdvanceSearch: Boolean, isStaticPicklistField: Boolean): URLPair {
            val zcapi = ZCAPI("Lookup", appLinkName, appOwner, ZCComponentType.FORM, formLinkName, null)
            val parameters = ArrayList<BasicNameValuePair>()
            parameters.addAll(ZCURL.getDefaultParams())


            parameters.add(BasicNameValuePair("formAccessType", formAccessType.toString()))
            parameters.add(BasicNameValuePair("from", startIndex.toString()))
            // limit=200 is sent for every non-static field, and for static picklists only on the
            // first page. Example: static picklist, startIndex 0 gives from=0 and limit=200;
            // startIndex 200 gives from=200 with no limit. A non-static field at 200 gets from=200
            // and limit=200.
            if (!isStaticPicklistField || startIndex == 0) {
                parameters.add(BasicNameValuePair("limit", 200.toString()))
            }
            // A null or empty searchString sends no searchkey. isAdvanceSearch is then ignored
            // even when true, because the flag is nested inside this check.
            if (searchString != null && searchString.isNotEmpty()) {
                parameters.add(BasicNameValuePair("searchkey", searchString))

                if (isAdvanceSearch) {
                    parameters.add(BasicNameValuePair("advanced_lookup_search", "true"))
                }
            }
            // Caller extras come after the paging and search pairs but before locale and language.
            additionalParams?.let { parameters.addAll(it) }
            val deviceLocale = ZOHOCreator.getDeviceLocale()
            parameters.add(BasicNameValuePair("zc_locale", deviceLocale.language))
            if(ZOHOCreator.getUserSelectedLanguageForApplicationHashMap()[appLinkName + "_" + appOwner] != null){
                parameters.add(BasicNameValuePair("zc_language",ZOHOCreator.getUserSelectedLanguageForApplicationHashMap()[appLinkName + "_" + appOwner]))
            }
            val headers = ZCURLNew.getHeaderForForm(zcApp)

            return URLPair(ZCURL.getCreatorServerURL() + "/api/v2/" + appOwner + "/" + appLinkName + "/form/" + formLinkName + "/field/" + lookupFieldName + "/options", parameters, zcapi, headers)
        }

        /**
         * Variant of lookupChoices without paging: no from or limit. It sends an options_digest so
         * the server can compare against the caller's cached option set. An empty digest string
         * sends no options_digest pair; the rest follows lookupChoices.
         */
        fun lookupChoicesWithOptionsDigest(
            appLinkName: String, formLinkName: String, appOwner: String, lookupFieldName: String, searchString: String?, formAccessType: Int,
            additionalParams: List<BasicNameValuePair>?, zcApp: ZCApplication? = null, isAdvanceSearch: Boolean, optionsDigest: String): URLPair {
            val zcapi = ZCAPI("Lookup", appLinkName, appOwner, ZCComponentType.FORM, formLinkName, null)
            val parameters = ArrayList<BasicNameValuePair>()
            parameters.addAll(ZCURL.getDefaultParams())
            parameters.add(BasicNameValuePair("formAccessType", formAccessType.toString()))
            if (optionsDigest.length > 0) {
                parameters.add(BasicNameValuePair("options_digest", optionsDigest))
            }
            if (searchString != null && searchString.isNotEmpty()) {
                parameters.add(BasicNameValuePair("searchkey", searchString))

                if (isAdvanceSearch) {
                    parameters.add(BasicNameValuePair("advanced_lookup_search", "true"))
                }
            }
            additionalParams?.let { parameters.addAll(it) }
            val deviceLocale = ZOHOCreator.getDeviceLocale()
            parameters.add(BasicNameValuePair("zc_locale", deviceLocale.language))
            if(ZOHOCreator.getUserSelectedLanguageForApplicationHashMap()[appLinkName + "_" + appOwner] != null){
                parameters.add(BasicNameValuePair("zc_language",ZOHOCreator.getUserSelectedLanguageForApplicationHashMap()[appLinkName + "_" + appOwner]))
            }
            val headers = ZCURLNew.getHeaderForForm(zcApp)
            return URLPair(ZCURL.getCreatorServerURL() + "/api/v2/" + appOwner + "/" + appLinkName + "/form/" + formLinkName + "/field/" + lookupFieldName + "/options", parameters, zcapi, headers)
        }

        /**
         * Requests the display-field configuration of a lookup field: same parameter shape as
         * lookupChoices without paging or search, ending in /displayfields.
         */
        fun lookupDisplayFieldsURL(
            appLinkName: String, formLinkName: String, appOwner: String, lookupFieldName: String, formAccessType: Int,
            additionalParams: List<BasicNameValuePair>?, zcApp: ZCApplication? = null
        ):URLPair {
            val zcapi = ZCAPI("Lookup Display Fields", appLinkName, appOwner, ZCComponentType.FORM, formLinkName, null)
            val parameters = ArrayList<BasicNameValuePair>()
            parameters.addAll(ZCURL.getDefaultParams())
            parameters.add(BasicNameValuePair("formAccessType", formAccessType.toString()))

            additionalParams?.let { parameters.addAll(it) }
            val deviceLocale = ZOHOCreator.getDeviceLocale()
            parameters.add(BasicNameValuePair("zc_locale", deviceLocale.language))
            if(ZOHOCreator.getUserSelectedLanguageForApplicationHashMap()[appLinkName + "_" + appOwner] != null){
                parameters.add(BasicNameValuePair("zc_language",ZOHOCreator.getUserSelectedLanguageForApplicationHashMap()[appLinkName + "_" + appOwner]))
            }
            val headers = ZCURLNew.getHeaderForForm(zcApp)
            return URLPair(
                ZCURL.getCreatorServerURL() + "/api/v2/" + appOwner + "/" + appLinkName + "/form/" + formLinkName + "/field/" + lookupFieldName + "/displayfields",
                parameters,
                zcapi, headers
            )
        }

        /**
         * Pages through every option of a field for offline storage, with caller-chosen fromIndex
         * and limit. It adds no locale, language or headers, and builds the URL with getalloptions
         * instead of options.
         */
        fun offlineLookupChoiceDownloadURL(
            appLinkName: String, formLinkName: String, appOwner: String, fieldLinkName: String, formAccessType: Int, fromIndex: Int, limit: Int, isAdvanceSearch: Boolean): URLPair {
            val params = ArrayList<BasicNameValuePair>()
            params.addAll(ZCURL.getDefaultParams())
            params.add(BasicNameValuePair("formAccessType", formAccessType.toString()))
            params.add(BasicNameValuePair("from", fromIndex.toString()))
            params.add(BasicNameValuePair("limit", limit.toString()))

            // Here the advanced-search flag is sent whenever isAdvanceSearch is true, with no
            // search term check, because this request has no searchkey.
            if(isAdvanceSearch){
                params.add(BasicNameValuePair("advanced_lookup_search","true"))
            }


            return URLPair(
                ZCURL.getCreatorServerURL() + "/api/v2/" + appOwner + "/" + appLinkName + "/form/" + formLinkName + "/field/" + fieldLinkName + "/getalloptions",
                params,
                null
            )
        }

        /**
         * Event-hook request fired when a form loads. The parameter list starts from the access
         * type and the caller's extras, with locale and language appended. It always uses the
         * app's default headers.
         */
        internal fun formOnload(
            appLinkName: String,
            formLinkName: String,
            appOwner: String,
            additionalParams: ArrayList<BasicNameValuePair>,
            formAccessType: Int,
            zcApp: ZCApplication
        ):URLPair {
            // The ZCAPI descriptor names the action as "Action: Form On Load", which is how this
            // request is labelled wherever ZCAPI is consumed.
            val zcapi = ZCAPI("Deluge", appLinkName, appOwner, ZCComponentType.FORM, formLinkName, "Action: Form On Load")
            val params = ArrayList<BasicNameValuePair>()
            params.add(BasicNameValuePair("formAccessType", formAccessType.toString()))
            params.addAll(additionalParams)
            val deviceLocale = ZOHOCreator.getDeviceLocale()
            params.add(BasicNameValuePair("zc_locale", deviceLocale.language))
            if(ZOHOCreator.getUserSelectedLanguageForApplicationHashMap()[appLinkName + "_" + appOwner] != null){
                params.add(BasicNameValuePair("zc_language",ZOHOCreator.getUserSelectedLanguageForApplicationHashMap()[appLinkName + "_" + appOwner]))
            }
            return URLPair(
                ZCURL.getCreatorServerURL() + "/api/v2/" + appOwner + "/" + appLinkName + "/form/" + formLinkName + "/onload",
                params,
                zcapi, ZCURLNew.getDefaultHeaders(zcApp)
            )
        }

        /**
         * Event-hook request for a single field change. isFormula chooses between two endpoints
         * under the same field path: /calculateformula when true, /onuserinput otherwise. Both get
         * identical parameters and headers.
         */
        internal fun fieldOnUserInput(
            appLinkName: String,
            formLinkName: String,
            fieldLinkName: String,
            appOwner: String,
            addtionalParams: ArrayList<BasicNameValuePair>,
            isFormula: Boolean,
            formAccessType: Int,
            zcApp: ZCApplication? = null
        ):URLPair {
            val zcApi = ZCAPI("Deluge", appLinkName, appOwner, ZCComponentType.FORM, formLinkName, "Action: Field On User Input")
            // The caller's list is mutated in place and returned inside the URLPair. Reusing the
            // same list for a second call appends the defaults and formAccessType again.
            addtionalParams.addAll(ZCURL.getDefaultParams())
            addtionalParams.add(BasicNameValuePair("formAccessType", formAccessType.toString()))
            val headers = ZCURLNew.getHeaderForForm(zcApp)
            // Only the last path segment differs between the two branches. Example: fieldLinkName
            // "Amount" with isFormula true gives .../form/Order/field/Amount/calculateformula.
            if (isFormula) {
                return URLPair(
                    ZCURLNew.getCreatorServerURL() + "/api/v2/" + appOwner + "/" + appLinkName + "/form/" + formLinkName + "/field/" + fieldLinkName + "/calculateformula",
                    addtionalParams,
                    zcApi, headers
                )
            } else {
                return URLPair(
                    ZCURLNew.getCreatorServerURL() + "/api/v2/" + appOwner + "/" + appLinkName + "/form/" + formLinkName + "/field/" + fieldLinkName + "/onuserinput",
                    addtionalParams,
                    zcApi, headers
                )
            }
        }

        /**
         * Field-change hook inside a subform row. The path joins fieldLinkName and
         * subFormFieldLinkName with a dot, e.g. "Items.Qty". The row is identified by rowNumber
         * and rowSeqID. Like fieldOnUserInput it mutates the caller's list and picks
         * calculateformula or onuserinput from isFormula.
         */
        internal fun subFormOnUser(
            appLinkName: String,
            formLinkName: String,
            subFormFieldLinkName: String,
            fieldLinkName: String,
            appOwner: String,
            addtionalParams: MutableList<BasicNameValuePair>,
            isFormula: Boolean,
            entryPosition: Int,
            id: String,
            formAccessType: Int,
            zcApp: ZCApplication? = null
        ):URLPair {
            val zcApi = ZCAPI("Deluge", appLinkName, appOwner, ZCComponentType.FORM, formLinkName, "Action: Subform Field On User Input")
            addtionalParams.addAll(ZCURL.getDefaultParams())
            addtionalParams.add(BasicNameValuePair("formAccessType", formAccessType.toString()))

            // rowNumber is always entryPosition as given; only rowSeqID depends on id.
            addtionalParams.add(BasicNameValuePair("rowNumber", entryPosition.toString()))
            // When id is exactly "-1", rowSeqID is built from a "t::row_" prefix, e.g. position 2
            // gives "t::row_2". Any other id is joined with the position, e.g. id "4821" at
            // position 2 gives "4821_2".
            if (id == "-1") {
                addtionalParams.add(BasicNameValuePair("rowSeqID", "t::row_" + entryPosition.toString()))
            } else {
                addtionalParams.add(BasicNameValuePair("rowSeqID", id + "_" + entryPosition.toString()))
            }
            val headers = ZCURLNew.getHeaderForForm(zcApp)
            if (isFormula) {
                return URLPair(
                    ZCURLNew.getCreatorServerURL() + "/api/v2/" + appOwner + "/" + appLinkName + "/form/" + formLinkName + "/field/" + fieldLinkName + "." + subFormFieldLinkName + "/calculateformula",
                    addtionalParams,
                    zcApi, headers
                )
            } else {
                return URLPair(
                    ZCURLNew.getCreatorServerURL() + "/api/v2/" + appOwner + "/" + appLinkName + "/form/" + formLinkName + "/field/" + fieldLinkName + "." + subFormFieldLinkName + "/onuserinput",
                    addtionalParams,
                    zcApi, headers
                )
            }
        }

        /**
         * Hook fired when a subform row is removed. It uses the same rowNumber and rowSeqID rules
         * as subFormOnUser: "t::row_<position>" when id is "-1", else "<id>_<position>". The path
         * ends in /deleterow under the subform field. The caller's list is mutated in place.
         */
        internal fun subFormDeleteRow(
            appLinkName: String,
            formLinkName: String,
            fieldLinkName: String,
            appOwner: String,
            addtionalParams: MutableList<BasicNameValuePair>,
            id: String,
            position: Int,
            formAccessType: Int,
            zcApp: ZCApplication? = null
        ):URLPair {
            val zcapi = ZCAPI("Deluge", appLinkName, appOwner, ZCComponentType.FORM, formLinkName, "Action: Subform On Delete Row")
            addtionalParams.addAll(ZCURL.getDefaultParams())
            addtionalParams.add(BasicNameValuePair("formAccessType", formAccessType.toString()))

            addtionalParams.add(BasicNameValuePair("rowNumber", position.toString()))
            if (id == "-1") {
                addtionalParams.add(BasicNameValuePair("rowSeqID", "t::row_" + position.toString()))
            } else {
                addtionalParams.add(BasicNameValuePair("rowSeqID", id + "_" + position.toString()))
            }
            val headers = ZCURLNew.getHeaderForForm(zcApp)
            return URLPair(
                ZCURLNew.getCreatorServerURL() + "/api/v2/" + appOwner + "/" + appLinkName + "/form/" + formLinkName + "/field/" + fieldLinkName + "/deleterow",
                addtionalParams,
                zcapi, headers
            )
        }

        /**
         * Hook fired when a subform row is added. A new row has no ID argument, so rowSeqID always
         * takes the "t::row_" form. Example: rowPosition 3 gives rowNumber=3 and
         * rowSeqID=t::row_3. The caller's list is mutated in place.
         */
        internal fun subFormAddRow(
            appLinkName: String,
            formLinkName: String,
            fieldLinkName: String,
            appOwner: String,
            addtionalParams: MutableList<BasicNameValuePair>,
            rowPosition: Int,
            formAccessType: Int,
            zcApp: ZCApplication? = null
        ):URLPair {
            val zcapi = ZCAPI("Deluge", appLinkName, appOwner, ZCComponentType.FORM, formLinkName, "Action: SubForm On Add Row")
            addtionalParams.addAll(ZCURL.getDefaultParams())
            addtionalParams.add(BasicNameValuePair("formAccessType", formAccessType.toString()))
            addtionalParams.add(BasicNameValuePair("rowNumber", rowPosition.toString()))
            addtionalParams.add(BasicNameValuePair("rowSeqID", "t::row_" + rowPosition.toString()))
            val headers = ZCURLNew.getHeaderForForm(zcApp)
            return URLPair(
                ZCURLNew.getCreatorServerURL() + "/api/v2/" + appOwner + "/" + appLinkName + "/form/" + formLinkName + "/field/" + fieldLinkName + "/addrow",
                addtionalParams,
                zcapi, headers
            )
        }

        /**
         * Request that runs a form button's action, at .../button/<buttonName>/execute. Unlike the
         * field hooks, it copies the caller's extras into a new list, so the caller's list is left
         * untouched.
         */
        internal fun buttonOnClickURL(
            appLinkName: String,
            formLinkName: String,
            buttonName: String,
            appOwner: String,
            formAccessType: Int,
            additionalParams: List<BasicNameValuePair>,
            zcApp: ZCApplication? = null
        ):URLPair {
            val parameters = ArrayList<BasicNameValuePair>()
            parameters.addAll(ZCURL.getDefaultParams())
            // The same formAccessType value is sent twice, under formAccessType and under recType.
            // Example: 3 yields formAccessType=3 and recType=3.
            parameters.add(BasicNameValuePair("formAccessType", "" + formAccessType))
            parameters.add(BasicNameValuePair("recType", "" + formAccessType))
            parameters.addAll(additionalParams)
            val headers = ZCURLNew.getHeaderForForm(zcApp)
            return URLPair(
                ZCURLNew.getCreatorServerURL() + "/api/v2/" + appOwner + "/" + appLinkName + "/form/" + formLinkName + "/button/" + buttonName + "/execute",
                parameters,
                null, headers
            )
        }

        /**
         * Upload target for a file field, at .../form/<form>/<field>/uploadfile with no "field"
         * segment in the path. The caller's params list is passed through as given. Extra headers
         * are attached for image annotation on access type 3 and for a non-empty fileMetaInfo,
         * creating the header map if ZCURLNew returned null.
         */
        fun fileUploadURL(
            sharedBy: String,
            appLinkName: String,
            formLinkName: String,
            fieldLinkname: String,
            formAccessType: Int,
            params: List<BasicNameValuePair>,
            zcApp: ZCApplication? = null,
            isImageAnnotation: Boolean,
            fileMetaInfo: String
        ):URLPair {
            val zcAPI = ZCAPI(
                "File Upload",
                appLinkName,
                sharedBy,
                ZCComponentType.FORM,
                formLinkName,
                null
            )
            ZCURL.getDefaultParams()
            // This is a var because the special-case branch below replaces the base URL.
            var url = ZCURL.getCreatorServerURL()

            // The support app's feedback form is posted to the main server without the auth token
            if (!(sharedBy == "zoho1" && appLinkName == "support" && formLinkName == "Feedback")) {
            } else {
                // removeAuthToken receives the caller's own params list, so any change it makes is
                // visible to the caller after this returns.
                ZCURL.removeAuthToken(params)
                url = "https://creator.zoho.com"
            }

            var headers = ZCURLNew.getHeaderForForm(zcApp)
            // Both conditions must hold: isImageAnnotation with any other formAccessType adds
            // nothing.
            if (isImageAnnotation && formAccessType == 3) {
                if (headers == null) {
                    headers = HashMap<String, String>()
                }
                headers["zc_mobile_image_edit_annotation"] = "true"
            }
            // An empty fileMetaInfo adds no header; any non-empty value is sent unchanged as the
            // header value.
            if (fileMetaInfo.length > 0) {
                if (headers == null) {
                    headers = HashMap<String, String>()
                }
                headers["zc_mobile_video_file_meta_info"] = fileMetaInfo
            }
            return URLPair(
                url + "/api/v2/" + sharedBy + "/" + appLinkName + "/form/" + formLinkName + "/" + fieldLinkname + "/uploadfile",
                params,
                zcAPI, headers
            )
        }

        /**
         * Request to the ziacalculate endpoint of a field. It sends no default parameters: only
         * locale, optional language and the caller's extras, in that order. No ZCAPI descriptor or
         * header is derived unless an app is given.
         */
        fun ziaFieldCalculate(
            appLinkName: String,
            appOwnerName: String,
            formLinkName: String,
            fieldLinkName: String,
            additionalParams: List<BasicNameValuePair>,
            zcApp: ZCApplication? = null
        ):URLPair {
            val zcApi = ZCAPI(
                "Zia field API",
                appLinkName,
                appOwnerName,
                ZCComponentType.FORM,
                formLinkName,
                "Action: Zia field calculate api"
            )
            val parameters = ArrayList<BasicNameValuePair>()
            val deviceLocale = ZOHOCreator.getDeviceLocale()
            parameters.add(BasicNameValuePair("zc_locale", deviceLocale.language))
            if(ZOHOCreator.getUserSelectedLanguageForApplicationHashMap()[appLinkName + "_" + appOwnerName] != null){
                parameters.add(BasicNameValuePair("zc_language",ZOHOCreator.getUserSelectedLanguageForApplicationHashMap()[appLinkName + "_" + appOwnerName]))
            }
            parameters.addAll(additionalParams)
            var headers: HashMap<String, String>? = null

            // Without a zcApp the URLPair carries null headers; with one, the app's default
            // headers are used, not form headers.
            if (zcApp != null) {
                headers = ZCURLNew.getDefaultHeaders(zcApp)
            }
            return URLPair(
                ZCURL.getCreatorServerURL() + "/api/v2/" + appOwnerName + "/" + appLinkName + "/form/" + formLinkName + "/field/" + fieldLinkName + "/ziacalculate",
                parameters,
                zcApi,
                headers
            )
        }

        /**
         * Same endpoint and header rule as ziaFieldCalculate. The difference is a leading model_id
         * pair naming the custom OCR model, placed before locale and extras.
         */
        fun ziaFieldCustomOCRURL(
            appLinkName: String,
            appOwnerName: String,
            formLinkName: String,
            fieldLinkName: String,
            modelID: String,
            additionalParams: List<BasicNameValuePair>,
            zcApp: ZCApplication? = null
        ):URLPair {
            val zcApi = ZCAPI(
                "Zia field API",
                appLinkName,
                appOwnerName,
                ZCComponentType.FORM,
                formLinkName,
                "Action: Zia field Custom OCR calculate api"
            )
            val parameters = ArrayList<BasicNameValuePair>()
            parameters.add(BasicNameValuePair("model_id",modelID))
            val deviceLocale = ZOHOCreator.getDeviceLocale()
            parameters.add(BasicNameValuePair("zc_locale", deviceLocale.language))
            if(ZOHOCreator.getUserSelectedLanguageForApplicationHashMap()[appLinkName + "_" + appOwnerName] != null){
                parameters.add(BasicNameValuePair("zc_language",ZOHOCreator.getUserSelectedLanguageForApplicationHashMap()[appLinkName + "_" + appOwnerName]))
            }
            parameters.addAll(additionalParams)
            var headers: HashMap<String, String>? = null

            if (zcApp != null) {
                headers = ZCURLNew.getDefaultHeaders(zcApp)
            }
            return URLPair(
                ZCURL.getCreatorServerURL() + "/api/v2/" + appOwnerName + "/" + appLinkName + "/form/" + formLinkName + "/field/" + fieldLinkName + "/ziacalculate",
                parameters,
                zcApi,
                headers
            )
        }

        /**
         * Callback request after a hosted payment page, under the /api/v2/temp/ prefix. It carries
         * the hosted page and session IDs with the default parameters, and no headers.
         */
        fun getPaymentCallbackURL(
            appOwner: String,
            appLinkName: String,
            hostedPageId: String,
            sessionId: String
        ):URLPair {
            val parameters = ArrayList<BasicNameValuePair>()
            parameters.addAll(ZCURL.getDefaultParams())
            parameters.add(BasicNameValuePair("hostedpageid", hostedPageId))
            parameters.add(BasicNameValuePair("sessionid", sessionId))
            return URLPair(
                ZCURL.getCreatorServerURL() + "/api/v2/temp/" + appOwner + "/" + appLinkName + "/handlePaymentCallBack",
                parameters,
                null
            )
        }

        /**
         * Builds the feedback-mail request for the app the whole client is configured for, not for
         * a passed-in app. Owner and link name are taken from the current ZOHOCreator app
         * configuration.
         */
        fun getSendFeedbackMailURL(title: String, message: String): URLPair {
            val appOwner: String
            val appLinkName: String

            val appConfig = ZOHOCreator.getAppConfig()

            // Only portal and individual app configurations are supported; any other configuration
            // type throws UnsupportedOperationException before a URL is built.
            when (appConfig) {
                is PortalAppConfig -> {
                    // The !! operators throw a NullPointerException when the portal has no
                    // sharedBy or appLinkName set.
                    appOwner = appConfig.portal.sharedBy!!
                    appLinkName = appConfig.portal.appLinkName!!
                }

                is IndividualCreatorAppConfig -> {
                    appOwner = appConfig.workspaceName
                    appLinkName = appConfig.appLinkName
                }

                else -> throw UnsupportedOperationException()
            }

            val zcApi = ZCAPI("Send feedback mail api", appLinkName, appOwner, null, null, null)
            val params = ArrayList<BasicNameValuePair>()
            params.addAll(ZCURL.getDefaultParams())
            // The owner goes out as adminUserName. Title and message travel as plain parameters on
            // a fixed path with no owner or app segment.
            params.add(BasicNameValuePair("adminUserName", appOwner))
            params.add(BasicNameValuePair("appLinkName", appLinkName))
            params.add(BasicNameValuePair("title", title))
            params.add(BasicNameValuePair("message", message))
            return URLPair(
                ZCURL.getCreatorServerURL() + "/api/v2/temp/mobile/sendfeedbackmail",
                params, null
            )
        }

        /**
         * Fetches a single CRM record directly from the server given by ZCURL.getCRMServerURL(),
         * at /crm/v2/<module>/<recordId>. No default parameters or headers are added.
         */
        fun crmLookupChoicesByRecordIdURLForNewAPI(crmModuleType: String, recordId: String): URLPair {
            val zcapi = ZCAPI(
                "CRM V2 Lookup",
                null,
                null,
                ZCComponentType.FORM,
                null,
                "CRM Module Type: $crmModuleType"
            )
            // Four module names are rewritten to the spelling used in the path; any other name is
            // used unchanged. Example: "SalesOrders" becomes "Sales_Orders", "Users" becomes
            // "users", "Leads" stays "Leads".
            var module = crmModuleType
            when (crmModuleType) {
                "SalesOrders" -> {
                    module = "Sales_Orders"
                }

                "Users" -> {
                    module = "users"
                }

                "PurchaseOrders" -> {
                    module = "Purchase_Orders"
                }

                "PriceBooks" -> {
                    module = "Price_Books"
                }
            }

            val params = ArrayList<BasicNameValuePair>()


            // The check uses the original crmModuleType, not the rewritten module, so it matches
            // "Users" even though the path uses "users".
            if (crmModuleType == "Users") {
                params.add(BasicNameValuePair("type", "ActiveUsers"))
            }

            return URLPair(ZCURL.getCRMServerURL() + "/crm/v2/" + module + "/" + recordId, params, zcapi)
        }

        /**
         * CRM lookup routed through the form's getcrmvalues endpoint under /mobileapi/v2/. A
         * non-null recordId asks for that one record and suppresses search and paging. Without
         * one, an optional search word and 50-per-page paging are sent.
         */
        fun crmLookChoicesURLForCreatorNewAPI(
            crmModuleType: String,
            appOwner: String,
            appLinkName: String,
            formLinkName: String,
            formComponentId: Long,
            recordId: String?,
            startIndex: Int,
            searchString: String?
        ):URLPair {
            val zcapi = ZCAPI(
                "CRM Creator V2 Lookup",
                null,
                null,
                ZCComponentType.FORM,
                null,
                "CRM Module Type: $crmModuleType"
            )
            val parameters = ArrayList<BasicNameValuePair>()
            parameters.addAll(ZCURL.getDefaultParams())
            parameters.add(BasicNameValuePair("id", formComponentId.toString()))

            if (crmModuleType == "Users") {
                parameters.add(BasicNameValuePair("type", "ActiveUsers"))
            }

            // recordId takes precedence: when it is set, searchString and startIndex are ignored
            // entirely.
            if (recordId != null) {
                parameters.add(BasicNameValuePair("crmRecId", recordId))
            } else {
                // Both null and empty search strings send no "word" pair.
                if (searchString != null && searchString != "") {
                    parameters.add(BasicNameValuePair("word", searchString))
                }

                // A startIndex of -1 sends no paging pairs at all.
                if (startIndex != -1) {
                    // The item offset becomes a 1-based page of 50 through integer division.
                    // Example: startIndex 0 gives page 1, 49 gives page 1, 50 gives page 2, 120
                    // gives page 3.
                    val pageNo = startIndex / 50 + 1
                    parameters.add(BasicNameValuePair("page", pageNo.toString()))
                    parameters.add(BasicNameValuePair("per_page", "50"))
                    parameters.add(BasicNameValuePair("isParam", "true"))
                }
            }

            return URLPair(
               ZCURL.getCreatorServerURL() + "/mobileapi/v2/" + appOwner + "/" + appLinkName + "/form/" + formLinkName + "/getcrmvalues", parameters, zcapi
            )
        }

        /**
         * Fetches AR sets for a field, at .../field/<field>/ARsets. The access type comes first,
         * then the caller's related params, then the IDs joined into one comma-separated
         * ar_set_ids value. No default parameters are added.
         */
        fun arSetApi(
            appLinkName: String,
            appOwner: String,
            formLinkName: String,
            fieldLinkName: String,
            accessType: Int,
            arSetIDs:ArrayList<Long>,
            relatedParams: List<BasicNameValuePair>?,
            zcApp: ZCApplication? = null): URLPair
        {
            val zcApi = ZCAPI(
                "AR field API",
                appLinkName,
                appOwner,
                ZCComponentType.FORM,
                formLinkName,
                "Action: Fetch ARSet"
            )
            val parameters = ArrayList<BasicNameValuePair>()
            parameters.add(BasicNameValuePair("formAccessType",accessType.toString()))
            relatedParams?.let { parameters.addAll(it) }
            // The join puts the first ID alone and prefixes each later one with a comma. Example:
            // [5, 9, 12] gives "5,9,12". An empty list gives an empty range for the loop, so
            // ar_set_ids is sent as an empty string.
            var ids = ""
            for(i in 0 ..(arSetIDs.size-1)){
                if(i == 0){
                    ids = arSetIDs[i].toString()
                }
                else {
                    ids += "," + arSetIDs[i].toString()
                }
            }
            parameters.add(BasicNameValuePair("ar_set_ids", ids))

            return URLPair(
                ZCURLNew.getCreatorServerURL() + "/api/v2/" + appOwner + "/" + appLinkName + "/form/" + formLinkName + "/field/" + fieldLinkName + "/ARsets",
                parameters,
                zcApi, ZCURLNew.getHeaderForForm(zcApp)
            )
        }

        /**
         * Downloads one AR asset file for a field, addressed by filePath, at
         * .../field/<field>/ARdownload. Form headers are used, and the caller's related params
         * follow formAccessType and filepath.
         */
        fun arAssetFileDownloadApi(
            appLinkName: String,
            appOwner: String,
            formLinkName: String,
            fieldLinkName: String,
            accessType: Int,
            filePath: String,
            relatedParams: List<BasicNameValuePair>?,
            zcApp:ZCApplication? = null): URLPair
        {
            val zcApi = ZCAPI(
                "AR field API",
                appLinkName,
                appOwner,
                ZCComponentType.FORM,
                formLinkName,
                "Action: ARModel thumbnail"
            )
            val parameters = ArrayList<BasicNameValuePair>()
            parameters.add(BasicNameValuePair("formAccessType",accessType.toString()))
            parameters.add(BasicNameValuePair("filepath",filePath))
            relatedParams?.let { parameters.addAll(it) }

            return URLPair(
                ZCURLNew.getCreatorServerURL() + "/api/v2/" + appOwner + "/" + appLinkName + "/form/" + formLinkName + "/field/" + fieldLinkName + "/ARdownload",
                parameters,
                zcApi, ZCURLNew.getHeaderForForm(zcApp)
            )
        }

        /**
         * Downloads AR markers for a set of AR set IDs, at .../field/<field>/ARmarkers. It uses
         * the app's default headers.
         */
        fun getARMarkersDownloadUrl(
            zcApp: ZCApplication,
            appOwner: String,
            appLinkName: String,
            formLinkName: String,
            fieldLinkName: String,
            accessType: Int,
            arSetIds: List<String>,
            relatedParams: List<BasicNameValuePair>?
        ): URLPair {
            val zcApi = ZCAPI(
                "AR field API",
                appOwner,
                appLinkName,
                ZCComponentType.FORM,
                formLinkName,
                "Action: Form ARmarkers download"
            )
            val parameters = ArrayList<BasicNameValuePair>()
            parameters.add(BasicNameValuePair("formAccessType", accessType.toString()))
            // joinToString gives the same comma-separated form as arSetApi, e.g. ["5","9"] gives
            // "5,9"; an empty list gives an empty string.
            parameters.add(BasicNameValuePair("ar_set_ids", arSetIds.joinToString(separator = ",")))
            relatedParams?.let { parameters.addAll(it) }
            return URLPair(
                ZCURLNew.getCreatorServerURL() + "/api/v2/" + appOwner + "/" + appLinkName + "/form/" + formLinkName + "/field/" + fieldLinkName + "/ARmarkers",
                parameters,
                zcApi,
                ZCURLNew.getDefaultHeaders(zcApp)
            )
        }

        /**
         * Lists a form's drafts at .../form/<form>/drafts with only default parameters and no
         * headers. getSaveDraftUrl and getDeleteAllDraftsUrl build the identical URL, so the HTTP
         * method chosen by the caller is what tells these requests apart.
         */
        fun getPreviewDraftsUrl(
            appOwner:String, appLinkName: String, formLinkName: String): URLPair
        {
            val params = ArrayList<BasicNameValuePair>()
            params.addAll(ZCURL.getDefaultParams())
            val zcApi = ZCAPI(
                "Preview Drafts API",
                appOwner,
                appLinkName,
                ZCComponentType.FORM,
                formLinkName,
                "Action: Preview Drafts Api"
            )
            return URLPair(
                ZCURLNew.getCreatorServerURL() + "/api/v2/" + appOwner + "/" + appLinkName + "/form/" + formLinkName + "/drafts",
                params,
                zcApi
            )
        }

        /**
         * Targets one draft at .../drafts/<draftID>, the same URL getUpdateDraftUrl and
         * getDeleteDraftUrl return; only the ZCAPI descriptor and the caller's HTTP method differ.
         */
        fun getSingleDraftUrl(
            appOwner: String, appLinkName: String, formLinkName: String, draftID: String): URLPair
        {
            val params = ArrayList<BasicNameValuePair>()
            params.addAll(ZCURL.getDefaultParams())
            val zcApi = ZCAPI(
                "Get Draft API",
                appOwner,
                appLinkName,
                ZCComponentType.FORM,
                formLinkName,
                "Action: Preview Drafts Api"
            )
            return URLPair(
                ZCURLNew.getCreatorServerURL() + "/api/v2/" + appOwner + "/" + appLinkName + "/form/" + formLinkName + "/drafts/" + draftID,
                params,
                zcApi
            )
        }

        /**
         * Same URL as getPreviewDraftsUrl; the descriptor labels it as the save action.
         */
        fun getSaveDraftUrl(
            appOwner: String, appLinkName: String, formLinkName: String): URLPair
        {
            val params = ArrayList<BasicNameValuePair>()
            params.addAll(ZCURL.getDefaultParams())
            val zcApi = ZCAPI(
                "Save Draft API",
                appOwner,
                appLinkName,
                ZCComponentType.FORM,
                formLinkName,
                "Action: Save Draft Api"
            )
            return URLPair(
                ZCURLNew.getCreatorServerURL() + "/api/v2/" + appOwner + "/" + appLinkName + "/form/" + formLinkName + "/drafts",
                params,
                zcApi
            )
        }

        /**
         * Same URL as getSingleDraftUrl for the given draftID; the descriptor labels it as an
         * update.
         */
        fun getUpdateDraftUrl(
            appOwner: String, appLinkName: String, formLinkName: String, draftID: String): URLPair
        {
            val params = ArrayList<BasicNameValuePair>()
            params.addAll(ZCURL.getDefaultParams())
            val zcApi = ZCAPI(
                "Update Draft API",
                appOwner,
                appLinkName,
                ZCComponentType.FORM,
                formLinkName,
                "Action: Update Draft Api"
            )
            return URLPair(
                ZCURLNew.getCreatorServerURL() + "/api/v2/" + appOwner + "/" + appLinkName + "/form/" + formLinkName + "/drafts/" + draftID,
                params,
                zcApi
            )
        }

        /**
         * Same URL as getSingleDraftUrl for the given draftID; the descriptor labels it as
         * deleting one draft.
         */
        fun getDeleteDraftUrl(
            appOwner: String, appLinkName: String, formLinkName: String, draftID: String): URLPair
        {
            val params = ArrayList<BasicNameValuePair>()
            params.addAll(ZCURL.getDefaultParams())
            val zcApi = ZCAPI(
                "Delete Draft API",
                appOwner,
                appLinkName,
                ZCComponentType.FORM,
                formLinkName,
                "Action: Delete Draft Api"
            )
            return URLPair(
                ZCURLNew.getCreatorServerURL() + "/api/v2/" + appOwner + "/" + appLinkName + "/form/" + formLinkName + "/drafts/" + draftID,
                params,
                zcApi
            )
        }

        /**
         * Same URL as getPreviewDraftsUrl, with no draft ID in the path; the descriptor labels it
         * as deleting every draft of the form.
         */
        fun getDeleteAllDraftsUrl(
            appOwner: String, appLinkName: String, formLinkName: String): URLPair
        {
            val params = ArrayList<BasicNameValuePair>()
            params.addAll(ZCURL.getDefaultParams())
            val zcApi = ZCAPI(
                "Delete All Drafts API",
                appOwner,
                appLinkName,
                ZCComponentType.FORM,
                formLinkName,
                "Action: Delete All Drafts Api"
            )
            return URLPair(
                ZCURLNew.getCreatorServerURL() + "/api/v2/" + appOwner + "/" + appLinkName + "/form/" + formLinkName + "/drafts",
                params,
                zcApi
            )
        }
    }

}
