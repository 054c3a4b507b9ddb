/*
 * Holder for a card with a background image name, a title, and integer view and share counts.
 */
package com.ixsarex.idook.mode;

import com.j256.ormlite.table.DatabaseTable;

@DatabaseTable
public class Club implements BaseModel {
	private static final long serialVersionUID = 6079788363862247150L;

	/**
	 * 背景图
	 */
	public String imgIdxName;
	
	/**
	 * 智客标题
	 */
	public String title;
	
	/**
	 * 阅读量
	 */
	public int viewCount;
	
	/**
	 * 分享量
	 */
	public int shareCount;
	
	
	
}
