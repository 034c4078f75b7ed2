/*
 * Empty marker interface; SystemComponent and UserComponent implement it here.
 */
package com.zoho.creator.framework.model.appmenu.components.interfaces

interface FavouriteSupportedComponent {
}
