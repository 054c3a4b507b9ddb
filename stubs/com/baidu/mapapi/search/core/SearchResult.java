/* Stand-in for the Baidu map search SDK (not served by any registry): base of the search results. */
package com.baidu.mapapi.search.core;

public class SearchResult {
	public enum ERRORNO {
		NO_ERROR, RESULT_NOT_FOUND, AMBIGUOUS_KEYWORD
	}

	public ERRORNO error;
}
