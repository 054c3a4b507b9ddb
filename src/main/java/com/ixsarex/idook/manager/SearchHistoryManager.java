/*
 * Singleton data access for SearchHistory rows keyed by a string, with a delete of every row of
 * one type from a table named after a given class.
 */
package com.ixsarex.idook.manager;

import android.annotation.SuppressLint;

import com.ixsarex.idook.db.DBManagerImpl;
import com.ixsarex.idook.mode.SearchHistory;

import java.sql.SQLException;

public class SearchHistoryManager extends DBManagerImpl<SearchHistory, String> {

	public static SearchHistoryManager instance = new SearchHistoryManager(SearchHistory.class);
	
	private SearchHistoryManager() {
		super();
	}

	private SearchHistoryManager(Class<SearchHistory> clazz) {
		super(clazz);
	}

	public static SearchHistoryManager getInstance() {
		return instance;
	}

	@SuppressLint("DefaultLocale")
	public boolean clearByType(Class<?> clazz,String type) {
		boolean isSuccess = false;
		try {
			String tableName = clazz.getSimpleName();
			// For example, SearchHistory.class gives "delete from SearchHistory where type = ?",
			// with type bound as the parameter.
			String sqlStr = String.format("delete from %s where type = ?", tableName);
			int count = dao.executeRaw(sqlStr, type);
			// True only if at least one row was removed; no match or an SQLException gives false.
			if(count>0) {
				isSuccess = true;
			}else {
				isSuccess = false;
			}
		} catch (SQLException e) {
			e.printStackTrace();
		}
		return isSuccess;
	}
	
}
