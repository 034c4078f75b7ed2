/*
 * Turns app menu sections into RecyclerView rows, where each row is a section header or up to
 * three components. NewThemeMoreComponentsAdapterUIBuilder creates and binds the views.
 * getItemCount builds a table of SectionItemInfo ranges once. getItemViewType, onBindViewHolder
 * and the fragment's decorator map a position back to its range through getItemInfoAtPosition, so
 * getItemCount must run before any lookup. Consecutive space-mapped sections merge into one
 * headerless block, while each ZCSection gets a header row followed by its component rows.
 */
package com.zoho.creator.a.sectionlist.layouts.newthemelayout.adapters

import android.view.ViewGroup

import androidx.recyclerview.widget.RecyclerView

import com.zoho.creator.a.sectionlist.layouts.newthemelayout.adapters.helper.NewThemeMoreComponentsAdapterUIBuilder
import com.zoho.creator.a.sectionlist.layouts.newthemelayout.adapters.helper.NewThemeSectionAdapterClientHelper
import com.zoho.creator.a.viewmodel.ApplicationDashboardViewModel
import com.zoho.creator.customviews.customrecyclerview.AbstractBaseAdapter
import com.zoho.creator.framework.model.ZCSection
import com.zoho.creator.framework.model.appmenu.AppMenuConfig
import com.zoho.creator.framework.model.appmenu.FavouriteListModel
import com.zoho.creator.framework.model.appmenu.sections.AppMenuSection
import com.zoho.creator.framework.model.appmenu.sections.types.SpaceMappedComponentSection
import com.zoho.creator.ui.base.ZCBaseActivity

class NewThemeMoreComponentsAdapter(
    private val mActivity: ZCBaseActivity,
    private val viewModel: ApplicationDashboardViewModel,
    private val appMenuConfig: AppMenuConfig?,
    private val favouriteListModel: FavouriteListModel?,
    private val sectionList: List<AppMenuSection>,
    private val clientHelper: NewThemeSectionAdapterClientHelper
) : AbstractBaseAdapter<RecyclerView.ViewHolder>() {

    /**
     * -1 means the count and sectionItemInfoList are not built yet. Nothing here resets it, so the
     * table is computed only once.
     */
    private var countCache = -1
    private var sectionInfoHashMap = LinkedHashMap<AppMenuSection, Int>()
    private var sectionItemInfoList = mutableListOf<SectionItemInfo>()
    /**
     * Passed to uiBuilder as well, so row splitting here agrees with binding there.
     */
    private var perRowComponentSize = DEFAULT_COMPONENT_ITEMS_COUNT_PER_ROW
    private val uiBuilder = NewThemeMoreComponentsAdapterUIBuilder(
        activity = mActivity,
        appMenuConfig = appMenuConfig,
        perRowComponentSize = perRowComponentSize,
        clientHelper = clientHelper
    )

    /**
     * Walks the sections once and records each block's first position and row count. It then
     * caches the total.
     */
    override fun getItemCount() = if (countCache != -1) {
        countCache
    } else {
        var itemCount = 0
        val iterator = sectionList.listIterator()
        while (iterator.hasNext()) {
            val section = iterator.next()
            val sectionItemInfo: SectionItemInfo
            when (section) {
                is SpaceMappedComponentSection -> {
                    // Gathers this section and every directly following space-mapped section into
                    // one block. At the first other section, previous() steps back so the outer
                    // loop handles that section next.
                    val spaceMappedComponentsSectionList = mutableListOf<AppMenuSection>()
                    spaceMappedComponentsSectionList.add(section)
                    while (iterator.hasNext()) {
                        val nextSection = iterator.next()
                        if (nextSection is SpaceMappedComponentSection) {
                            spaceMappedComponentsSectionList.add(nextSection)
                        } else {
                            iterator.previous()
                            break
                        }
                    }
                    // Ceiling division: four space-mapped sections in rows of three give (4 + 2) /
                    // 3 = 2 rows.
                    val rowCount = (spaceMappedComponentsSectionList.size +
                        perRowComponentSize - 1) / perRowComponentSize
                    sectionItemInfo = MultiSectionItemInfo(
                        sectionList = spaceMappedComponentsSectionList,
                        startPosition = itemCount,
                        noOfRows = rowCount,
                        isSectionHeaderAvailable = false
                    )
                }
                is ZCSection -> {
                    // A section with 4 components takes 2 rows plus 1 header row, so 3 positions.
                    // An empty section still takes its header row.
                    val rowCount = (section.componentsWithSameInstance.size +
                        perRowComponentSize - 1) / perRowComponentSize
                    // Adding +1 to noOfRows for section header handling
                    sectionItemInfo = SingleSectionItemInfo(
                        section = section,
                        startPosition = itemCount,
                        noOfRows = rowCount + 1,
                        isSectionHeaderAvailable = true
                    )
                }
                else -> {
                    // Other section types add no rows and no table entry.
                    continue
                }
            }
            sectionItemInfoList.add(sectionItemInfo)
            itemCount += sectionItemInfo.noOfRows
        }
        countCache = itemCount
        countCache
    }

    override fun getItemViewType(position: Int): Int {
        val viewType: Int
        val itemInfo = getItemInfoAtPosition(position)
        // Only a block's first position can be a header. Space-mapped blocks have no header, so
        // all their rows are component rows.
        if (position == itemInfo.startPosition && itemInfo.isSectionHeaderAvailable) {
            viewType = 1 // section header row
        } else {
            viewType = 2 // component row
        }
        return viewType
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        return uiBuilder.onCreateViewHolder(parent, viewType)
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        val itemInfo = getItemInfoAtPosition(position)
        // Component rows are numbered from 1 and the header is 0. For a header section starting at
        // 0, position 1 gives 1 - 1 + 1 = 1. For a headerless block starting at 3, position 4
        // gives 4 - 3 + 1 = 2.
        val sectionStartPosition = itemInfo.startPosition +
            if (itemInfo.isSectionHeaderAvailable) 1 /*Section header row*/ else 0
        val rowNumber = if (itemInfo.startPosition == position && itemInfo.isSectionHeaderAvailable) {
            0
        } else {
            position - sectionStartPosition + 1
        }
        uiBuilder.onBindViewHolder(holder, itemInfo, rowNumber)
    }

    /**
     * Scans in order for the block whose range, from startPosition up to but not including
     * startPosition + noOfRows, contains the position. For example, positions 0 to 2 map to a
     * 3-row section that starts at 0. The method throws when no block matches, which includes any
     * call made before getItemCount has filled the table.
     */
    fun getItemInfoAtPosition(position: Int): SectionItemInfo {
        for (itemInfo in sectionItemInfoList) {
            if (position == itemInfo.startPosition ||
                (position > itemInfo.startPosition &&
                    position < (itemInfo.startPosition + itemInfo.noOfRows))) {
                return itemInfo
            }
        }
        throw IllegalStateException( "No item info found for position: $position")
    }

    companion object {
        const val DEFAULT_COMPONENT_ITEMS_COUNT_PER_ROW = 3
    }

    interface ItemInfo

    /**
     * Describes one run of consecutive adapter positions. noOfRows counts the header row when
     * isSectionHeaderAvailable is true.
     */
    open class SectionItemInfo(
        val startPosition: Int,
        val noOfRows: Int,
        val isSectionHeaderAvailable: Boolean
    ) : ItemInfo

    class MultiSectionItemInfo(
        val sectionList: List<AppMenuSection>,
        startPosition: Int,
        noOfRows: Int,
        isSectionHeaderAvailable: Boolean
    ) : SectionItemInfo(
        startPosition = startPosition,
        noOfRows = noOfRows,
        isSectionHeaderAvailable = isSectionHeaderAvailable
    )

    class SingleSectionItemInfo(
        val section: AppMenuSection,
        startPosition: Int,
        noOfRows: Int,
        isSectionHeaderAvailable: Boolean
    ) : SectionItemInfo(
        startPosition = startPosition,
        noOfRows = noOfRows,
        isSectionHeaderAvailable = isSectionHeaderAvailable
    )

    private class DividerItemInfo : ItemInfo
}
