/*
 * Adds nothing to androidx FileProvider; all file sharing behavior comes from the superclass.
 */
package com.zoho.zohopulse.commonUtils;

import androidx.core.content.FileProvider;

public class GenericFileProvider extends FileProvider
{
}
