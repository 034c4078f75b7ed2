/*
 * Caches font configuration and per-style download URLs, keyed by font name, with style rows kept
 * apart from the font row. Style rows are written either directly or through the
 * GenericDaoOperation methods, which check the object's runtime type and act only on
 * FontStylesTable. isFontStylesAvailableInCache lets a caller skip a download when styles for that
 * font version are already stored.
 */
package com.zoho.creator.a.localstorage.impl.db.user.dao

import androidx.room.Dao
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Query
import androidx.room.Transaction
import androidx.room.Update
import com.zoho.creator.a.localstorage.impl.db.user.entities.FontStylesTable
import com.zoho.creator.a.localstorage.impl.db.user.entities.FontsTable
import com.zoho.creator.a.localstorage.impl.db.utils.BaseDao
import com.zoho.creator.a.localstorage.impl.db.utils.GenericDaoOperation

@Dao
abstract class FontInfoDao : BaseDao<FontsTable>(), GenericDaoOperation {

    override fun <T> insertGeneric(obj: T) : Long {
        return when (obj) {
            is FontStylesTable -> insertFontStyles(obj)
            else -> {
                // Any type other than FontStylesTable is not inserted and reports -1 instead of a
                // row id.
                return -1L
            }
        }
    }

    @Transaction
    @Query("select * from fontstable where fontname = :fontName")
    abstract fun getFontConfigInfo(fontName : String) : FontsTable

    /**
     * Room builds the map from the two selected columns, with one entry per style row, keyed by
     * name, whose value is the download URL.
     */
    @Transaction
    @Query("select name, downloadurl from fontstylestable where fontstylestable.fontname = :fontName")
    abstract fun getFontStyleDownloadUrl(fontName : String) : Map<String, String>

    @Transaction
    @Query("select downloadurl from fontstylestable where fontname = :fontName and name = :style")
    abstract fun getFontStyleDownloadUrl(fontName : String, style : String) : String?

    @Transaction
    @Query("select exists(select 1 from fontstylestable where fontname = :fontName and version = :fontVersion)")
    abstract fun isFontStylesAvailableInCache(fontName: String, fontVersion: String): Boolean


    /**
     * REPLACE overwrites an existing row with the same key, so caching a style again updates it.
     */
    @Transaction
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    abstract fun insertFontStyles(fontStyles : FontStylesTable) : Long

    @Transaction
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    abstract fun insert(fontStyles : List<FontStylesTable>)

    override fun <T> updateGeneric(obj: T) {
        when (obj) {
            is FontStylesTable -> updateFontStyles(obj)
        }
    }

    override fun <T> updateAllGeneric(objList: List<T>) {
        if (objList.isEmpty()) {
            return
        }
        // The first element's type decides how the whole list is handled; any other type is
        // ignored.
        when (objList[0]) {
            is FontStylesTable -> updateFontStyles(objList as List<FontStylesTable>)
        }
    }

    @Transaction
    @Update(onConflict = OnConflictStrategy.IGNORE)
    abstract fun updateFontStyles(fontStyle: FontStylesTable)

    @Transaction
    @Update(onConflict = OnConflictStrategy.IGNORE)
    abstract fun updateFontStyles(fontStyles: List<FontStylesTable>)
}
