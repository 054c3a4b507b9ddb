/*
 * Statistics holder with int arrays for reads, shares, likes and replies, an int total for each, a
 * time-axis string lbl and a labels array.
 */
package com.ixsarex.idook.mode;

import com.j256.ormlite.table.DatabaseTable;

/**
 * 统计报表实体
 */
@DatabaseTable
public class Report implements BaseModel {
	private static final long serialVersionUID = 6079788363862247150L;

	/**
	 * 阅读量
	 */
	public int[] readCount;
	
	/**
	 * 阅读总量
	 */
	public int readTotalCount;
	
	
	/**
	 * 分享量
	 */
	public int[] shareCount;
	
	/**
	 * 分享总量
	 */
	public int shareTotalCount;
	
	
	/**
	 * 点赞量
	 */
	public int[] raiseCount;
	
	/**
	 * 点赞总量
	 */
	public int raiseTotalCount;
	
	
	/**
	 * 回复数量
	 */
	public int [] replyCount;
	
	/**
	 * 回复总量
	 */
	public int replyTotalCount;
	
	
	/**
	 *时间轴
	 */
	public String lbl;
	
	
	public String [] labels;
	
	
}
