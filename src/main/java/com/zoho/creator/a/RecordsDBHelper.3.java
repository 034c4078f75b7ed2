package com.zoho.creator.a;
import android.database.Cursor;
import android.database.SQLException;

import androidx.sqlite.db.SupportSQLiteDatabase;
import com.zoho.creator.a.localstorage.impl.db.ZCDatabaseKt;
import com.zoho.creator.framework.interfaces.ZCRecordsDBHelper;
import com.zoho.creator.framework.model.components.ZCComponentType;
import com.zoho.creator.framework.model.components.form.ZCFieldType;
import com.zoho.creator.framework.model.components.report.ZCColumn;
import com.zoho.creator.framework.model.components.report.ZCFilter;
import com.zoho.creator.framework.model.components.report.ZCFilterValue;
import com.zoho.creator.framework.model.components.report.ZCKanbanColumn;
import com.zoho.creator.framework.model.components.report.type.ZCKanbanReport;
import com.zoho.creator.framework.model.components.report.type.ZCReport;
import com.zoho.creator.ui.report.base.ZCViewUtil;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class RecordsDBHelper implements ZCRecordsDBHelper {

	private static final String SELECT_TABLE_QUERY = "select * from ";
	private static final String WHERE_QUERY = " WHERE ";
	private static final String PRAGMA_TABLE_INFO = "PRAGMA table_info(";
	private static final String REC_ID_KEY = "REC_ID";
	private RecordsDataBaseStorage db;

	@Override
	public HashMap<String, HashMap<Integer, String>> readValueFromTable(
			ZCReport zcReport, List<String> columnName,
			String parentTableName, String viewTableName,
			ZCKanbanColumn kanbanColumnToLoad, int offset, int limit) {
		HashMap<String, HashMap<Integer, String>> columnNameWithValueHashMap = new HashMap<String, HashMap<Integer, String>>();

		SupportSQLiteDatabase appRecordsDBHelper;
		Cursor cursor = null;
		HashMap<Integer, String> columnValueList;

		String orderByColumnsCSV = null;
		appRecordsDBHelper = db.getWritableDatabase();

		List<ZCColumn> zcColumns = zcReport.getColumns();
		StringBuffer whereClause = new StringBuffer();
		List<String> whereClauseConditionValue = new ArrayList<String>();
		List<ZCColumn> columnsWithConditions = new ArrayList<ZCColumn>();
		for (int i = 0; i < zcColumns.size(); i++) {
			ZCColumn zcColumn = zcColumns.get(i);
			if (zcColumn.getCondition() != null || ZCViewUtil.isSubFieldsHasCondition(zcColumn)) {
				columnsWithConditions.add(zcColumn);
			}
		}
		for (int i = 0; i < columnsWithConditions.size(); i++) {
			ZCColumn zcColumn = columnsWithConditions.get(i);
			if (ZCFieldType.isMultiChoiceField(zcColumn.getType())) {
				String[] hashColumns = { REC_ID_KEY };
				StringBuilder multiChoiceFieldCondition = new StringBuilder(
                        "MULTI_SEL_VAL LIKE ?");
				List<String> multiChoiceFieldConditionValue = getConditionValue(
						zcColumn, zcReport, parentTableName, viewTableName);
				List<String> recIDs = new ArrayList<String>();
				try {
					// Each extra condition value adds one more OR'd LIKE placeholder, so the
					// clause holds exactly as many "?" as the value list has entries; the loop
					// starts at 1 because the first LIKE is already in the builder.
					for (int j = 1; j < multiChoiceFieldConditionValue.size(); j++) {
						multiChoiceFieldCondition.append(" OR MULTI_SEL_VAL LIKE ?");
					}
					String multiChoiceTableName = "["
							+ viewTableName + "_"
                            + zcColumn.getFieldName() + "]";
					cursor = ZCDatabaseKt.query(appRecordsDBHelper,
									false,
									multiChoiceTableName,
									hashColumns,
									multiChoiceFieldCondition.toString(),
									multiChoiceFieldConditionValue.toArray(new String[multiChoiceFieldConditionValue.size()]),
									null, null, null, null);
					cursor.moveToFirst();
					while (!cursor.isAfterLast()) {
						recIDs.add(cursor.getString(0));
						cursor.moveToNext();
					}
					
					if(!whereClause.toString().isEmpty()){
						whereClause.append(" AND ");
					}
					
					// The REC_ID list built from the multi-choice side table is wrapped in
					// parentheses so its ORs stay grouped when later conditions are joined with
					// AND.
					whereClause.append("(");
					for (int k = 0; k < recIDs.size(); k++) {
						whereClause.append(REC_ID_KEY+" = ?");
						whereClauseConditionValue.add(recIDs.get(k));
						if (k != recIDs.size() - 1) {
							whereClause.append(" OR ");
						}
					}
					//With no matching ids, a REC_ID condition on an empty value keeps the result empty
					//instead of returning all the records.
					if(recIDs.size() == 0){
						whereClause.append(REC_ID_KEY+" = ?");
						whereClauseConditionValue.add("");
					}
					whereClause.append(")");
				} finally {
					closeCursor(cursor);
				}
			}
		}

		// Multi-choice columns were handled above through their side tables; this pass then adds
		// each condition column, and the sub-columns of any column whose sub-fields carry
		// conditions.
		for (int i = 0; i < columnsWithConditions.size(); i++) {
			ZCColumn zcColumn = columnsWithConditions.get(i);
			appendWhereClauseForColumn(zcColumn, whereClause, whereClauseConditionValue,
					zcReport, parentTableName, viewTableName);
			if(ZCViewUtil.isSubFieldsHasCondition(zcColumn)){
				List<ZCColumn> subColumns = zcColumn.getSubColumns();
				for(ZCColumn subColumn : subColumns){
					appendWhereClauseForColumn(subColumn, whereClause, whereClauseConditionValue,
							zcReport, parentTableName, viewTableName);
				}
			}
		}
		
		List<ZCFilter> reportFilters = zcReport.getFilters();
		
		if(reportFilters.size()>0){
			// Selected filter values are grouped by filter link name, so values of one filter are
			// OR'd together and different filters are AND'd.
			HashMap<String, List<String>> filterColumnNameWithValue = new HashMap<String, List<String>>();
			for (int i = 0; i < reportFilters.size(); i++) {
				ZCFilter zcFilter = reportFilters.get(i);
				List<ZCFilterValue> zcFilterValues = zcFilter.getValues();
				for (int j = 0; j < zcFilterValues.size(); j++) {
					ZCFilterValue zcFilterValue = zcFilterValues.get(j);
					if (zcFilterValue.isSelected()) {
						String fieldLinkName = zcFilter.getFilterLinkName();
						
						List<String> filterValues = filterColumnNameWithValue.get(fieldLinkName);
						
						if (filterValues == null) {
							filterValues = new ArrayList<String>(); 
							filterColumnNameWithValue.put(fieldLinkName, filterValues);
						}
						
						filterValues.add(zcFilterValue.getDisplayValue());
						
						filterColumnNameWithValue.put(fieldLinkName, filterValues);
					}
				}
			}
			
			// The joining AND is added only when both an earlier clause and at least one selected
			// filter value exist, so the clause never starts or ends with a bare AND.
			if(!whereClause.toString().isEmpty() && filterColumnNameWithValue.size()>0){
				whereClause.append(" AND ");
			}
			
			int count = 0;
			for (Map.Entry<String, List<String>> entry : filterColumnNameWithValue.entrySet()) {
				String fieldLinkName =  entry.getKey();
				boolean isDateField = false;
				boolean isCheckBoxField = false;
				// The matching column's type picks how a filter value is compared: a month range
				// for date fields, a substring LIKE for multi-choice fields, and IS otherwise,
				// which also matches NULL.
				for (int k = 0; k < zcColumns.size(); k++) {
					ZCColumn zcColumn = zcColumns.get(k);
					 if (zcColumn.getFieldName().equals(fieldLinkName) && 
							 (zcColumn.getType().equals(ZCFieldType.DATE) || zcColumn.getType().equals(ZCFieldType.DATE_TIME))) {
						isDateField = true;
						isCheckBoxField = false;
						break;
					} else if (zcColumn.getFieldName().equals(fieldLinkName) && 
							(
									ZCFieldType.isMultiChoiceField(zcColumn.getType())
							)){
						isCheckBoxField = true;
						isDateField = false;
						break;
					}
				}
				List<String> filterValues = entry.getValue();
				whereClause.append("(");
				for (int j = 0; j < filterValues.size(); j++) {
					if(isDateField){
						whereClause.append("(CAST(["+ fieldLinkName + "] as REAL) >= ? AND CAST([" + fieldLinkName + "] as REAL) <= ?)");
						
						String displayValue = filterValues.get(j);
						// A date filter's display value is split on " - " and read as month and
						// year, e.g. "Jan - 2024" is parsed as "Jan/2024" with pattern MMM/yyyy.
						String[] monthAndYear = displayValue.split(" - ");
						
						Calendar calendar = Calendar.getInstance();
						calendar.clear();
						SimpleDateFormat sdf = new SimpleDateFormat("MMM/yyyy");
						try {
							Date date = sdf.parse(monthAndYear[0] + "/"+ monthAndYear[1]);
							calendar.setTime(date);
							// The range runs from the month's first day at midnight to its last
							// day at 23:59:59 in local time, e.g. February of a leap year ends on
							// day 29, and both bounds are bound as epoch milliseconds.
							int minimumDay = calendar.getActualMinimum(Calendar.DAY_OF_MONTH);
							int maximumDay = calendar.getActualMaximum(Calendar.DAY_OF_MONTH);
							
							calendar.clear();
							calendar.setTime(date);
							calendar.set(Calendar.DAY_OF_MONTH, minimumDay);
							whereClauseConditionValue.add(calendar.getTimeInMillis() + "");
							
							calendar.clear();
							calendar.setTime(date);
							calendar.set(Calendar.DAY_OF_MONTH, maximumDay);
							calendar.set(Calendar.HOUR_OF_DAY, 23);
							calendar.set(Calendar.MINUTE, 59);
							calendar.set(Calendar.SECOND, 59);
							whereClauseConditionValue.add(calendar.getTimeInMillis() + "");
						} catch (ParseException e1) {
							e1.printStackTrace();
						}
					} else if (isCheckBoxField) {
						whereClause.append("["+fieldLinkName+"] LIKE ?");
						whereClauseConditionValue.add("%" + filterValues.get(j) + "%");
					} else {
						whereClause.append("["+fieldLinkName+"] IS ?");
						whereClauseConditionValue.add(filterValues.get(j));
					}
					if(j != (filterValues.size()-1)){
						whereClause.append(" OR ");
					}
				}
				whereClause.append(")");
				
				// AND goes between filter groups and not after the last one, counted over the map
				// entries.
				if(count != (filterColumnNameWithValue.size() - 1)){
					whereClause.append(" AND ");
				}
				count++;
			}
		}
		

		// Group-by columns are ordered first, with the offline group-by columns used only when the
		// report has none of its own; sort-by columns follow as lower-priority keys.
		List<ZCColumn> groupByColumns = zcReport.getGroupByColumns();
		if(groupByColumns.size() == 0 ) {
			if(zcReport.getOfflineGroupByColumns().size() > 0) {
				groupByColumns = zcReport.getOfflineGroupByColumns();
			}
		}
		StringBuffer orderByQuery = new StringBuffer();
		String orderCondition;
		if (groupByColumns.size() > 0) {
			for (int i = 0; i < groupByColumns.size(); i++) {
				
				if(!groupByColumns.get(i).isSortOrderForGroupByAscending()){
					orderCondition = "DESC";
				} else {
					orderCondition = "ASC";
				}
				
				if(ZCFieldType.isNumberField(groupByColumns.get(i).getType())){
					//CAST([] as REAL) sorts number fields by value instead of as strings.
					orderByQuery.append("CAST(["+groupByColumns.get(i).getFieldName()+"] as REAL) COLLATE NOCASE "+orderCondition);
				} else {
					orderByQuery.append("["+groupByColumns.get(i).getFieldName()+"] COLLATE NOCASE "+orderCondition);
				}
				
				if (i != groupByColumns.size() - 1) {
					orderByQuery.append(",");
				}
			}
		} 
		List<ZCColumn> sortByColumns = zcReport.getSortByColumns();
		if (sortByColumns.size() > 0) {
			if(!orderByQuery.toString().isEmpty()){
				orderByQuery.append(",");
			}
			for(int i=0;i<sortByColumns.size();i++){
				
				if(!sortByColumns.get(i).isSortOrderForSortByAscending()){
					orderCondition = "DESC";
				} else {
					orderCondition = "ASC";
				}
				
				if(ZCFieldType.isNumberField(sortByColumns.get(i).getType())){
					orderByQuery.append("CAST(["+sortByColumns.get(i).getFieldName()+"] as REAL) COLLATE NOCASE "+orderCondition);
				} else {
					orderByQuery.append("["+sortByColumns.get(i).getFieldName()+"] COLLATE NOCASE "+orderCondition);
				}
				
				if(i != sortByColumns.size()-1){
					orderByQuery.append(",");
				}
			}
		}
		if (!orderByQuery.toString().isEmpty()) {
			orderByColumnsCSV = orderByQuery.toString();
		}

		int noOfColumns = columnName.size();
		String[] columns = new String[noOfColumns];
		for (int i = 0; i < columnName.size(); i++) {
			columns[i] = "[" + columnName.get(i) + "]";
		}
		
		if(kanbanColumnToLoad != null && zcReport instanceof ZCKanbanReport){
			if(!whereClause.toString().isEmpty()){
				whereClause.append(" AND ");
			}
			whereClause.append("(");
			// "ZC_OTHER" stands for the catch-all kanban column: it loads records whose group
			// field differs from every other column's key.
			if(!kanbanColumnToLoad.getKanbanColumnKey().equals("ZC_OTHER")){
				whereClause.append("["+((ZCKanbanReport)zcReport).getKanbanGroupFieldLinkName()+"]");
				whereClause.append(" = ?");
				
				whereClauseConditionValue.add(kanbanColumnToLoad.getKanbanColumnKey());
				
			} else {
				ZCKanbanReport zcKanbanReport = (ZCKanbanReport) zcReport;
				// A copy is taken so removing the catch-all column does not change the report's
				// own list.
				List<ZCKanbanColumn> zcKanbanColumns = new ArrayList<ZCKanbanColumn>(zcKanbanReport.getKanbanColumns());
				zcKanbanColumns.remove(kanbanColumnToLoad);
				
				for(int i=0;i<zcKanbanColumns.size();i++){
					ZCKanbanColumn zcKanbanColumn = zcKanbanColumns.get(i);
					
					if(zcKanbanColumn != kanbanColumnToLoad){
						whereClause.append("["+zcKanbanReport.getKanbanGroupFieldLinkName()+"]");
						whereClause.append(" != ?");
						
						whereClauseConditionValue.add(zcKanbanColumn.getKanbanColumnKey());
						
						if(i != zcKanbanColumns.size()-1){
							whereClause.append(" AND ");
						}
					}
				}
			}
			whereClause.append(")");
		}
		
		// An offset of -1 continues after the records already loaded for the report.
		if (offset == -1) {
			offset = ZCViewUtil.getRecords(zcReport).size();
		}
		
		// A limit of -1 picks a default by context: the full row count for the auto cache table,
		// 5000 for calendar and timeline, 500 for map, and 50 otherwise.
		if(limit == -1){
			if(parentTableName.equals("auto_cache_view_details")){
				limit = getRowsCount(viewTableName);
			} else if(zcReport.getType() == ZCComponentType.CALENDAR || zcReport.getType() == ZCComponentType.TIMELINE){
				limit = 5000;
			} else if(zcReport.getType() == ZCComponentType.MAP){
				limit = 500;
			} else {
				limit = 50;
			}
		}
		
		try {
			// The same where clause and arguments are reused for the page query, the media count
			// query and the total count query, so every one of them filters the same rows.
			if (whereClause.toString().isEmpty()) {
				cursor = ZCDatabaseKt.query(appRecordsDBHelper, false,
						"[" + viewTableName + "]", columns, null, null, null,
						null, orderByColumnsCSV, offset + "," + limit);
			} else {
				String[] args = new String[whereClauseConditionValue.size()];
				args = whereClauseConditionValue.toArray(args);
				cursor = ZCDatabaseKt.query(appRecordsDBHelper,
								false, "[" + viewTableName + "]", columns,
								whereClause.toString(), args, null, null,
								orderByColumnsCSV, offset + "," + limit);
			}
			// The result is column-major: for each column, the cursor is rewound and row index is
			// mapped to value, with the map keyed by the cursor's column name.
			for (int i = 0; i < cursor.getColumnCount(); i++) {
				cursor.moveToFirst();
				columnValueList = new HashMap<Integer, String>();
				int j = 0;
				while (cursor.isAfterLast() == false) {
					columnValueList.put(j++, cursor.getString(i));
					cursor.moveToNext();
				}
				columnNameWithValueHashMap.put(cursor.getColumnName(i),
						columnValueList);
			}
		} finally {
			closeCursor(cursor);
		}
		
		// -2 marks that the media count still has to be computed; the count is stored in finally,
		// so a failed query leaves it at 0.
		if(zcReport.getTotalNoOfMediaFilesToDownloadForOffline() == -2){
			
			int totalNoOfMediaToDownload = 0;
			try {

				if(whereClause.toString().isEmpty()) {
					// No offset or limit is applied here, so media across all matching rows is
					// counted, not just the current page.
					cursor = ZCDatabaseKt.query(appRecordsDBHelper, false, "["+viewTableName+"]", columns, 
							null, null, null, null, orderByColumnsCSV, 
							null);
				} else {
					String[] args = new String[whereClauseConditionValue.size()];
					args = whereClauseConditionValue.toArray(args);
					cursor = ZCDatabaseKt.query(appRecordsDBHelper, false, "["+viewTableName+"]", columns, 
							whereClause.toString(), args, 
							null, null, orderByColumnsCSV, null);
				}

				cursor.moveToFirst();
				if (cursor.getColumnCount() == noOfColumns) {
					while (!cursor.isAfterLast()) {
						for (int j = 0; j < noOfColumns; j++) {
							// Every non-empty value outside the REC_ID column counts as one media
							// file.
							if(!(columns[j].equals("[" + REC_ID_KEY + "]") || columns[j].equals(REC_ID_KEY))){
								String value = cursor.getString(j);

								if (value != null && !value.isEmpty()) {
									totalNoOfMediaToDownload++;
								}
							}
							
						}
						cursor.moveToNext();
					}
				}
				
			} catch (SQLException e2) {
				e2.printStackTrace();
			} finally{
				zcReport.setTotalNoOfMediaFilesToDownloadForOffline(totalNoOfMediaToDownload);
				closeCursor(cursor);
			}
		}
		
		// Stays -1 when the count query fails or returns no row.
		int count = -1;
		try {
			if (whereClause.toString().isEmpty()) {
				cursor = ZCDatabaseKt.query(appRecordsDBHelper,
								false, "[" + viewTableName + "]",
								new String[] { "count(*)" }, null, null, null,
								null, orderByColumnsCSV, null);
			} else {
				String[] args = new String[whereClauseConditionValue.size()];
				args = whereClauseConditionValue.toArray(args);
				cursor = ZCDatabaseKt.query(appRecordsDBHelper,
								false, "["+viewTableName+"]", new String[] { "count(*)" },
								whereClause.toString(), args,
								null, null, orderByColumnsCSV, null);
			}
			
			if (cursor.moveToFirst()) {
				count = cursor.getInt(0);
			}
		} catch (SQLException e1) {
			e1.printStackTrace();
		} finally {
			closeCursor(cursor);
		}
		
		// The total record count is not updated for view cache tables.
		if(!viewTableName.startsWith("zcViewCache_")){
			zcReport.setTotalNoOfRecords(count);
		}
		
		
		return columnNameWithValueHashMap;
	}

	@Override
	public HashMap<String, HashMap<Integer, String>> readValueFromTable(
			ZCReport zcReport, List<String> columnName, String parentTableName, String viewTableName,
			int offset, int limit) {
		return readValueFromTable(zcReport, columnName, parentTableName, viewTableName, null, offset, limit);
	}

	@Override
	public HashMap<String, String> readValueFromTableWithRecId(
			String tablename, String recID) {
		HashMap<String, String> columnNameWithValue = new HashMap<String, String>();
		SupportSQLiteDatabase appRecordsDBHelper;
		Cursor cursor = null;
		Cursor columnNameCursor = null;

		appRecordsDBHelper = db.getWritableDatabase();
		try {
			// REC_ID is bound as a parameter, while the table name is bracketed and spliced into
			// the SQL.
			cursor = appRecordsDBHelper.query(SELECT_TABLE_QUERY + "["
					+ tablename + "]" + WHERE_QUERY + REC_ID_KEY + "=?", new Object[] { recID });
			
			columnNameCursor = appRecordsDBHelper.query(PRAGMA_TABLE_INFO + "[" + tablename
					+ "])");

			columnNameCursor.moveToFirst();
			
			//Skips the first column of the table info
			columnNameCursor.moveToNext();
			
			cursor.moveToFirst();
			// Nothing is filled in when no record has that REC_ID, and the map comes back empty;
			// columns missing from the record cursor map to an empty string.
			if (cursor.moveToFirst()) {
				while (columnNameCursor.isAfterLast() == false) {
					String columnName = columnNameCursor.getString(1);
					String columnValue = "";
					int index = cursor.getColumnIndex(columnName);
					if (index != -1) {
						columnValue = cursor.getString(index);
					}
					columnNameWithValue.put(columnName, columnValue);
					columnNameCursor.moveToNext();
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			closeCursor(cursor);
			closeCursor(columnNameCursor);
		}
		return columnNameWithValue;
	}

}
