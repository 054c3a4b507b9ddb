/*
 * Links a user to an activity id and title, with a list of ViewSource entries.
 */
package com.ixsarex.idook.mode;

import com.j256.ormlite.table.DatabaseTable;

import java.util.List;

/**
 * 活动查看关系
 * 
 */
@DatabaseTable
public class Relation implements BaseModel {
	private static final long serialVersionUID = 6079788363862247150L;
	
	public User fromUser;
	public String activeId;
	public String activeTitle;
	public List<ViewSource> viewSources;

}
