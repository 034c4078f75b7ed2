/*
 * Describes a demo user's email, role, profile and admin flags, adding them to the inherited id
 * and name pair.
 */
package com.zoho.creator.framework.model

class ZCDemoUser(id : String, name : String, val emailId : String, val roleName : String, val roleId : String, val profileName : String, val profileId : String, val isAdmin : Boolean, val isDemoUser : Boolean, val userType : ZCDemoUserType) : ZCDemoUserIdNamePair(id, name)
