/*
 * Groups portal workspace items under one sticky name; both fields default to empty.
 */
package com.zoho.iot.portalPageUI

import java.util.ArrayList

data class customView(var StickyName:String="",var ItemList:ArrayList<PortalModel.Workspace.Item> = ArrayList())
