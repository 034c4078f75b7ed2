package com.zoho.accounts.zohoaccounts.constants

/**
 * Resource types looked up by name in the host app (PreferenceHelper.getResourseIdFromParentApp);
 * the names are the ones Resources.getIdentifier takes.
 */
enum class ResourceType {
    string, id, color, layout, drawable, array, bool
}
