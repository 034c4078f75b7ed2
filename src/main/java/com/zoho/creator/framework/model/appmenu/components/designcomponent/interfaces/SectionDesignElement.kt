/*
 * Empty marker interface; implementing it adds no members or behavior.
 */
package com.zoho.creator.framework.model.appmenu.components.designcomponent.interfaces

interface SectionDesignElement {
}
