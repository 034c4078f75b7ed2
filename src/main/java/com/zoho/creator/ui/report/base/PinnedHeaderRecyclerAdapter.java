/*
 * Lays a data set out as one flat RecyclerView list: either plain items, or, when grouped, one run
 * per section made of a header, that section's items and, if aggregate footers are enabled, one
 * aggregate footer. Any added footer views come after all of these rows. Subclasses supply the
 * counts and create and bind each kind of row. The adapter maps a flat position to a view type, a
 * section index and a position within the section by walking the sections in order. Counts and
 * lookups stay cached in fields until notifyDataChanges clears them, so data changes must go
 * through that method and not through notifyDataSetChanged alone.
 */
package com.zoho.creator.ui.report.base;

import android.util.SparseArray;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.zoho.creator.customviews.customrecyclerview.BaseViewHolder;

import java.util.ArrayList;
import java.util.List;

/**
 * Row kinds are told apart by view type: the constants below for headers, items and aggregate
 * footers, and FOOTER_TYPE plus its index for each appended footer view.
 */
@Deprecated
public abstract class PinnedHeaderRecyclerAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> implements PinnedHeaderRecyclerView.PinnedHeaderAdapter {

	public static final int SECTION_HEADER = 1;
	public static final int ITEM_TYPE = 2;
	public static final int AGGREGATEDATA_SECTION_FOOTER = 4;
	private static final int FOOTER_TYPE = 9000;
	private static final String TAG = "PinnedHeaderRecyclerAdapter";
	/**
	 * Number of rows before the appended footers. A value of -1 means not yet computed, and
	 * getItemCount fills it in lazily.
	 */
	public int totalCount = -1;
	/**
	 * Result of getNumberOfSections, kept until notifyDataChanges resets it to -1.
	 */
	private int sectionCount = -1;
	// caches the results of repeated lookups such as getSectionIndexForPosition and getPositionOfItemInSection
	private SparseArray<Integer> sectionCountCache = new SparseArray<>();
	/**
	 * Keyed by flat position, holding the position within the section.
	 */
	private SparseArray<Integer> sectionPositionCache = new SparseArray<>();
	/**
	 * Keyed by flat position, holding the section index.
	 */
	private SparseArray<Integer> sectionCache = new SparseArray<>();
	/**
	 * Keyed by flat position, holding the record position that skips headers and aggregate
	 * footers.
	 */
	private SparseArray<Integer> groupPositionCache = new SparseArray<>();
	private List<BaseViewHolder> footerViewHolders;

	@Override
	public final int getItemCount() {
		int totalItemCount;
		// Each section adds its items plus one header row, and one more row when aggregate footers
		// are on. Sections of 2 and 3 items give 2+1+3+1 = 7 rows, or 9 with aggregate footers.
		if (isGroupByFlow()) {
			if (totalCount < 0) {
				int sectionCount = getNumberOfSections();
				totalItemCount = 0;
				for (int i = 0; i < sectionCount; i++) {
					totalItemCount += getNumberOfItemsInSection(i);
					totalItemCount += 1;// taking header as an item
				}
				if(isAggregateDataSectionFooterEnabled()){
					totalItemCount += sectionCount;
				}
				this.totalCount = totalItemCount;
			}
		} else {
			if (totalCount < 0) {
				totalCount = getNonGroupByItemCount();
			}
		}
		// Footer views are counted fresh on each call, so adding or removing one needs no reset.
		return totalCount + getFootersCount();
	}

	@Override
	public final int getItemViewType(int position) {
		// Called only so that totalCount is computed before the comparisons below use it.
		getItemCount();
		if (isGroupByFlow()) {
			// Any other row is the aggregate footer when the next row starts a section or when it
			// is the last row before the footer views.
			if (isHeader(position)) {
				return SECTION_HEADER;
			} else if(isAggregateDataSectionFooterEnabled() &&
					((position != totalCount -1 && isHeader(position + 1)) || position == totalCount -1)){
				return AGGREGATEDATA_SECTION_FOOTER;
			} else if(position < totalCount) {
				return ITEM_TYPE;
			}
		} else if(position < totalCount) {
			return ITEM_TYPE;
		}
		// each footer gets its own view type, starting at FOOTER_TYPE
		return FOOTER_TYPE + position - totalCount;
	}

	@Override
	public boolean isHeader(int listItemPosition) {
		// Steps from one section start to the next; the walk stops early once it passes the
		// position. Positions past the last section, such as footer views, return false.
		int count = 0;
		for (int sectionIndex = 0; sectionIndex < getInternalSectionCount(); sectionIndex++) {
			if (count == listItemPosition) {
				return true;
			} else if (count > listItemPosition) {
				return false;
			}
			count = count + getInternalItemCountInSection(sectionIndex) + 1;
		}
		return false;
	}

	/**
	 * Includes one extra row for the aggregate footer when that is enabled, so every position walk
	 * counts that footer.
	 */
	private int getInternalItemCountInSection(int sectionIndex) {
		Integer cachedValue = sectionCountCache.get(sectionIndex);
		if (cachedValue != null) {
			return cachedValue;
		}
		int count = getNumberOfItemsInSection(sectionIndex);
		if(isAggregateDataSectionFooterEnabled()){
			count = count+1;
		}
		sectionCountCache.put(sectionIndex, count);
		return count;
	}

	private int getInternalSectionCount() {
		if (sectionCount < 0) {
			sectionCount = getNumberOfSections();
		}

		return sectionCount;
	}

	public abstract boolean isAggregateDataSectionFooterEnabled();

	@Override
	public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
		int viewType = getItemViewType(position);
		if (isGroupByFlow()) {
			if (viewType == SECTION_HEADER) {
				onBindHeaderViewHolder(holder, getSectionIndexForPosition(position));
			} else if(viewType == ITEM_TYPE){
				onBindItemViewHolder(holder, position, getSectionIndexForPosition(position), getPositionOfItemInSection(position));
			} else if(viewType == AGGREGATEDATA_SECTION_FOOTER){
				onBindAggregatedataFooterViewHolder(holder, getSectionIndexForPosition(position));
			} else if(viewType >= FOOTER_TYPE){
				if (holder == null) {
					return;
				}
				onBindFooterViewHolder(holder);
			}
		} else if(viewType == ITEM_TYPE){
			onBindNonGroupByItemViewHolder(holder, position);
		} else if(viewType >= FOOTER_TYPE){
			if (holder == null) {
				return;
			}
			onBindFooterViewHolder(holder);
		}
	}

	/**
	 * Works out position minus the section's header position minus one. With sections of 2 and 3
	 * items and no aggregate footers, position 5 is in section 1, whose header is at 3, so the
	 * result is 5 - 3 - 1 = 1. A header position gives -1. Positions past all sections give 0 and
	 * are not cached.
	 */
	public int getPositionOfItemInSection(int position) {
		Integer cachedValue = sectionPositionCache.get(position);
		if (cachedValue != null) {
			return cachedValue;
		}
		int count = 0;
		for (int sectionIndex = 0; sectionIndex < getInternalSectionCount(); sectionIndex++) {
			int itemCount = getInternalItemCountInSection(sectionIndex);
			int positionOfItemInSection = position - count - 1;
			count = count + itemCount + 1;
			if (position >= count - itemCount - 1 && position < count) {
				sectionPositionCache.put(position, positionOfItemInSection);
				return positionOfItemInSection;
			}
		}
		return 0;
	}

	@Override
	public int getTotalCount() {
		return totalCount;
	}

	@Override
	public int getSectionHeaderViewType(int sectionIndex) {
		return SECTION_HEADER;
	}

	@Override
	public RecyclerView.ViewHolder getSectionHeaderViewHolder(int viewType, ViewGroup parent) {
		return onCreateHeaderViewHolder(parent, SECTION_HEADER);
	}

	@Override
	public int getSectionIndexForPosition(int position) {
		Integer cachedValue = sectionCache.get(position);
		if (cachedValue != null) {
			return cachedValue;
		}
		int count = 0;
		for (int sectionIndex = 0; sectionIndex < getInternalSectionCount(); sectionIndex++) {
			int itemCount = getInternalItemCountInSection(sectionIndex);
			count = count + itemCount + 1;
			if (position >= count - itemCount - 1 && position < count) {
				sectionCache.put(position, sectionIndex);
				return sectionIndex;
			}
		}
		return 0;
	}

	/**
	 * Works the opposite way to the lookups above and starts at 1 to skip the first header. For
	 * section 1, item 0, with sections of 2 and 3 items and no aggregate footers, the result is 1
	 * + 3 + 0 = 4. Returns -1 outside group-by flow.
	 */
	public int getOverAllPositionForGroupByFlow(int sectionPosition, int itemPosition) {
		if (isGroupByFlow()) {
			int position = 1;
			for (int i = 0; i < sectionPosition; i++) {
				position += getInternalItemCountInSection(i) + 1;
			}

			return position + itemPosition;
		}
		return -1;
	}

	@Override
	public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
		if (isGroupByFlow()) {
			if (viewType == SECTION_HEADER) {
				return onCreateHeaderViewHolder(parent, viewType);
			} else if(viewType == ITEM_TYPE){
				return onCreateItemViewHolder(parent, viewType);
			} else if(viewType == AGGREGATEDATA_SECTION_FOOTER){
				return onCreateAggregatedataFooterViewHolder(parent, viewType);
			} else if(viewType >= FOOTER_TYPE){
				return getFooterViewHolder(parent, viewType);
			}
		} else if(viewType == ITEM_TYPE){
			return onCreateItemViewHolder(parent, viewType);
		} else if(viewType >= FOOTER_TYPE){
			return getFooterViewHolder(parent, viewType);
		}
		return null;
	}

	/**
	 * Returns the single holder stored for that footer view instead of creating a new one.
	 */
	private RecyclerView.ViewHolder getFooterViewHolder(ViewGroup parent, int viewType) {
		if (viewType < FOOTER_TYPE) {
			return null;
		}

		int footerIndex = viewType - FOOTER_TYPE;
		int footersCount = getFootersCount();
		if (footerIndex >= 0 && footerIndex < footersCount) {
			return footerViewHolders.get(footerIndex);
		}

		return null;
	}

	/**
	 * After the reset, the next getItemCount and lookups query the subclass again before the whole
	 * list redraws.
	 */
	public void notifyDataChanges() {
		sectionCache.clear();
		sectionCountCache.clear();
		sectionPositionCache.clear();
		groupPositionCache.clear();
		sectionCount = -1;
		totalCount = -1;
		notifyDataSetChanged();
	}

	public int getPositionOfRecordExcludingSection(int position) {
		Integer cachedValue = groupPositionCache.get(position);
		if (cachedValue != null) {
			return cachedValue;
		}

		if (isHeader(position)) {
			return -1;
		}

		// Flat position of the first section's first item.
		int count = 1;
		for (int sectionIndex = 0; sectionIndex < getInternalSectionCount(); sectionIndex++) {
			if (position < count + getInternalItemCountInSection(sectionIndex)) {
				// Removes one header per section up to this one, plus each earlier section's
				// aggregate footer when enabled. With sizes 2 and 3 and no
				// footers, position 4 gives 4 - 1 - 1 = 2.
				int groupPosition = position - sectionIndex - 1 - (isAggregateDataSectionFooterEnabled() ? sectionIndex : 0);
				groupPositionCache.put(position, groupPosition);
				return groupPosition;
			} else{
				count += getInternalItemCountInSection(sectionIndex) + 1;
			}
		}
		return -1;
	}

	/**
	 * Does nothing for null arguments, for a view that already has a parent or for one already
	 * added. The insert is posted to the RecyclerView's queue, so it runs later rather than during
	 * this call.
	 */
	public void addFooterView(final View footerView,final RecyclerView  recyclerView){
		if(recyclerView == null || footerView == null || footerView.getParent() != null)
			return;
		if(isFooterAdded(footerView)) {
			return;
		}
		recyclerView.post(new Runnable() {
			@Override
			public void run() {
				addFooterViewInternal(footerView, recyclerView);
			}
		});

	}

	private void addFooterViewInternal(View footerView, RecyclerView recyclerView){
		if(footerViewHolders == null){
			footerViewHolders = new ArrayList<>(1);
		}
		// Read before the add, so it is the position the new footer takes. The pool for its view
		// type is capped at one, matching the single stored holder.
		int position = getItemCount();
		footerViewHolders.add(new BaseViewHolder(footerView));
		recyclerView.getRecycledViewPool().setMaxRecycledViews(getItemViewType(position), 1);
		notifyItemInserted(position);
	}

	public void removeFooterView(View footerView, RecyclerView recyclerView){
		if(footerViewHolders == null || recyclerView == null)
			return;
		for(int i =0; i < footerViewHolders.size(); i++){
			if(footerViewHolders.get(i).itemView.equals(footerView)){
				// Footer i sits at the item count minus the footer count plus i. Its view type is
				// taken before removal, because afterwards that position maps to a different
				// footer or to none.
				int position = getItemCount() - footerViewHolders.size() + i;
				int viewType = getItemViewType(position);
				footerViewHolders.remove(i);
				recyclerView.getRecycledViewPool().setMaxRecycledViews(viewType, 0);
				notifyItemRemoved(position);
				recyclerView.getRecycledViewPool().setMaxRecycledViews(viewType, 0);
				return;
			}
		}
	}

	/**
	 * Compares each stored holder's itemView with equals.
	 */
	public boolean isFooterAdded(View footerView) {
		if (footerViewHolders == null)
			return false;
		for(BaseViewHolder footerViewHolder : footerViewHolders){
			if(footerViewHolder.itemView.equals(footerView))
				return true;
		}
		return false;
	}

	public int getFootersCount(){
		return footerViewHolders != null ? footerViewHolders.size() : 0;
	}

	public abstract RecyclerView.ViewHolder onCreateAggregatedataFooterViewHolder(ViewGroup parent, int viewType);

	public abstract int getNumberOfSections();

	public abstract int getNumberOfItemsInSection(int sectionPosition);

	public abstract int getNonGroupByItemCount();

	public abstract void onBindHeaderViewHolder(RecyclerView.ViewHolder vh,int sectionIndex);

	/**
	 * position is the flat adapter position, and the other two values come from the section
	 * lookups above.
	 */
	public abstract void onBindItemViewHolder(RecyclerView.ViewHolder holder, int position, int sectionPosition, int sectionItemPosition);

	public abstract void onBindNonGroupByItemViewHolder(RecyclerView.ViewHolder holder, int position);

	public abstract void onBindFooterViewHolder(RecyclerView.ViewHolder holder);

	public abstract void onBindAggregatedataFooterViewHolder(RecyclerView.ViewHolder holder, int sectionPosition);

	public abstract RecyclerView.ViewHolder onCreateHeaderViewHolder(ViewGroup parent, int viewType);

	public abstract RecyclerView.ViewHolder onCreateItemViewHolder(ViewGroup parent, int viewType);

	public abstract RecyclerView.ViewHolder onCreateFooterViewHolder(ViewGroup parent, int viewType);
}
