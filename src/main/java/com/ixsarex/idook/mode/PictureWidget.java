/*
 * Pairs a wd_type string with a list of Picture values, kept in value.
 */
package com.ixsarex.idook.mode;

import com.j256.ormlite.table.DatabaseTable;

import java.util.List;

/**
 * 图片效果
 */
@DatabaseTable
public class PictureWidget implements  BaseModel{
	private static final long serialVersionUID = 6079788363862247150L;
	
	/**
     * 图片类型 多个图片 1,0   1表示背景图， 0 表示普通图片
     */
	public String wd_type;
	
	public List<Picture> value;
}
