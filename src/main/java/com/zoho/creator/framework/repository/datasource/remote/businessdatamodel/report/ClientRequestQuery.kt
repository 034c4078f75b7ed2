/*
 * A ReportRequestQuery carrying a deprecated client-side page size, which defaults to -1.
 */
package com.zoho.creator.framework.repository.datasource.remote.businessdatamodel.report

class ClientRequestQuery : ReportRequestQuery() {
    @Deprecated("Use proper flow")
    var pageSizeFromClient = -1
}
