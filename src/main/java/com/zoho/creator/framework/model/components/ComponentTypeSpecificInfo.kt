package com.zoho.creator.framework.model.components

/**
 * Details that only components of one type carry (see FormComponentInfo).
 */
interface ComponentTypeSpecificInfo
