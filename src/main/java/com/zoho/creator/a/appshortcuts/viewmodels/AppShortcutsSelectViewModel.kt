/*
 * Tracks which navigable component a launcher shortcut action is bound to, and applies a new
 * binding. init reads the saved mapping type and shortcut id for actionKey from two private
 * SharedPreferences files and looks up the stored shortcut row. setSelected records a choice and
 * notifies observers, isMappedComponent decides which entry shows as mapped, and
 * performFinalAction hands the choice to AppShortcutsUtil. init must run first, because
 * mappingType and actionKey are lateinit and reading either one earlier throws.
 */
package com.zoho.creator.a.appshortcuts.viewmodels

import android.app.Application
import android.content.Context

import androidx.lifecycle.MutableLiveData

import com.zoho.creator.a.AppShortcutsUtil
import com.zoho.creator.a.viewmodel.DashboardOptionBaseViewModel
import com.zoho.creator.framework.interfaces.ZCRecordsDBHelper
import com.zoho.creator.framework.model.appmenu.components.types.NavigableComponent
import com.zoho.creator.framework.utils.ZOHOCreator
import com.zoho.creator.ui.base.ViewModelEvent

class AppShortcutsSelectViewModel(application: Application) : DashboardOptionBaseViewModel(application) {

    private lateinit var mappingType: String

    private lateinit var actionKey: String

    var selectedMappingType: String? = null
        private set

    private var shortcutInfo: ZCRecordsDBHelper.ShortcutTableInfo? = null

    private var selectedComponent: NavigableComponent? = null

    /**
     * Posts an event for every new selection.
     */
    val selectedComponentChangeLiveData = MutableLiveData<ViewModelEvent<Boolean>>()

    fun init(mappingType: String, actionKey: String) {

        val app = getApplication<Application>()

        val mappingValuePrefs = app.getSharedPreferences("ShortcutsActionUserMappedPreferences", Context.MODE_PRIVATE)
        val idMappingPrefs = app.getSharedPreferences("ShortcutsIDMappingPreferences", Context.MODE_PRIVATE)

        val selectedMappingType = mappingValuePrefs.getString(actionKey, null)
        val selectedShortcutId = idMappingPrefs.getString(actionKey, null)
        val shortcutInfo = selectedShortcutId?.let {
            // The !! throws if no record DB helper is available. A missing stored id leaves
            // shortcutInfo null.
            ZOHOCreator.getRecordDBHelper()!!.getAppShortcutInfo(it)
        }

        this.mappingType = mappingType
        this.actionKey = actionKey
        this.selectedMappingType = selectedMappingType
        this.shortcutInfo = shortcutInfo
    }

    /**
     * A selection made through setSelected wins, and its id alone decides the answer. Otherwise
     * the stored shortcut matches only if this screen's mappingType equals the saved one and the
     * owner, app link name, environment and component link name all agree. With neither a
     * selection nor stored info, the result is false.
     */
    fun isMappedComponent(component: NavigableComponent): Boolean {

        return selectedComponent?.let {
            it.id == component.id
        } ?: shortcutInfo?.let { info ->
            if (mappingType == selectedMappingType) {
                info.appOwner == component.zcApp.appOwner &&
                        info.appLinkName == component.zcApp.appLinkName && info.environment == component.zcApp.currentEnvironment && info.compLinkName == component.linkName
            } else {
                false
            }
        } ?: false
    }

    fun setSelected(mappingType: String, selectedComponent: NavigableComponent?) {
        this.selectedMappingType = mappingType
        this.selectedComponent = selectedComponent
        selectedComponentChangeLiveData.postValue(ViewModelEvent(true))
    }

    fun performFinalAction() {

        val application = getApplication<Application>()

        AppShortcutsUtil.addAppShortcutsToAppLauncher(
            application,
            actionKey,
            selectedMappingType,
            selectedComponent
        )
    }
}
