/*
 * Empty marker interface that gives the alert, info, field-alert and URL tasks one common type.
 */
package com.zoho.creator.framework.model.workflow

interface Task
