/*
 * ORMLite-mapped search history entry keyed by name plus type, with an update time held in a long.
 */
package com.ixsarex.idook.mode;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

/**
 * 搜索历史记录
 */
@DatabaseTable
public class SearchHistory implements BaseModel {
	
	private static final long serialVersionUID = 1L;
	
	@DatabaseField(id=true)
	public String key;
	@DatabaseField
	public String name;
	@DatabaseField
	public long updateTime;
	
	public static final String TYPE_ACTIVE = "active";
	public static final String TYPE_WEIKE = "weike";
	
	@DatabaseField
	public String type;
	
	public SearchHistory() {
	}
	
	public SearchHistory(String name,long updateTime,String type) {
		this.name = name;
		this.updateTime = updateTime;
		this.type = type;
		// The key joins name and type. For example, "shoes" with type "active" gives
		// "shoesactive", so the same name and type always map to the same row.
		this.key = name+type;
	}
}
