/*
 * Converts workspaces between the framework ZCWorkSpace and several Room shapes. WorkSpaceTable
 * and WorkSpaceMinimal rows are read back into ZCWorkSpace and WorkSpacePair. ZCWorkSpace is
 * written out as a full WorkSpaceTable row, an AppListWorkSpaceInfo projection or an ordered
 * WorkSpaceDetail, and company logo rows pair a workspace id with a file name.
 */
package com.zoho.creator.a.localstorage.impl.db.utils.mapper

import com.zoho.creator.a.localstorage.impl.db.user.entities.CompanyLogosTable
import com.zoho.creator.a.localstorage.impl.db.user.entities.WorkSpaceTable
import com.zoho.creator.a.localstorage.impl.db.user.model.AppListWorkSpaceInfo
import com.zoho.creator.a.localstorage.impl.db.user.model.WorkSpaceDetail
import com.zoho.creator.a.localstorage.impl.db.user.model.WorkSpaceMinimal
import com.zoho.creator.framework.model.WorkSpacePair
import com.zoho.creator.framework.model.ZCWorkSpace

object WorkSpaceTableMapper {

    fun convertWorkSpaceTable(myWorkSpaceId: String?, workSpaceTable: WorkSpaceTable): ZCWorkSpace {
        // The "my workspace" flag is not read from the row; it is derived by comparing the row id
        // with myWorkSpaceId, so a null myWorkSpaceId marks no workspace as the user's own.
        val workSpace = ZCWorkSpace(workSpaceTable.id, workSpaceTable.name,
            myWorkSpaceId == workSpaceTable.id, workSpaceTable.isInstallApp,
            workSpaceTable.isC6Workspace)
        workSpace.isAIAppCreationEnabled = workSpaceTable.isAIAppCreationEnabled
        workSpace.isMultiModalSupported = workSpaceTable.isMultiModalSupported
        return workSpace
    }

    fun  convertZCWorkSpace(workspace: ZCWorkSpace, rowDataUpdatedTime: Long): WorkSpaceTable {
        // Install permission and the AI and multi-modal flags are not set here;
        // convertZCWorkSpaceForAppList is the method that carries them.
        val workSpaceTable = WorkSpaceTable(workspace.workSpaceId, workspace.name)
        workSpaceTable.isC6Workspace = workspace.isC6WorkSpace
        workSpaceTable.rowDataUpdatedTime = rowDataUpdatedTime
        return workSpaceTable
    }

    fun  convertZCWorkSpaceForAppList(workspace: ZCWorkSpace, rowDataUpdatedTime: Long)
            : AppListWorkSpaceInfo {
        return AppListWorkSpaceInfo(workspace.workSpaceId, workspace.name,
            workspace.haveInstallAppPermission, workspace.isC6WorkSpace,
            workspace.isAIAppCreationEnabled, workspace.isMultiModalSupported)
    }


    fun  convertCompanyLogoTable(workspaceId: String, fileName: String): CompanyLogosTable {
        return CompanyLogosTable(workspaceId, fileName)
    }

    fun convertWorkSpaceMinimalTable(workspace: WorkSpaceMinimal): WorkSpacePair {
        return WorkSpacePair(workspace.id, workspace.name)
    }

    fun convertZCWorkSpaceDetail(workspace: ZCWorkSpace, sequenceNumber: Int, rowDataUpdatedTime: Long):
            WorkSpaceDetail {
        // sequenceNumber stores the caller-supplied position of the workspace so the list order
        // can be restored.
        return WorkSpaceDetail(workspace.workSpaceId, workspace.name, workspace.isC6WorkSpace,
            sequenceNumber, rowDataUpdatedTime)
    }
}
