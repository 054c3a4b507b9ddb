/* Stand-in for the Baidu map search SDK (not served by any registry): a suggestion search result
 * (the suggested keywords). */
package com.baidu.mapapi.search.sug;

import com.baidu.mapapi.search.core.SearchResult;

import java.util.List;

public class SuggestionResult extends SearchResult {
	List<String> suggestions;

	public List<String> getAllSuggestions() {
		return suggestions;
	}
}
