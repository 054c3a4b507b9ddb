/*
 * Data holder for a pushed activity: text fields, the author's uId, pictures, cover, audio,
 * address, a URL, a string _id and integer counts of reads, likes, replies and shares.
 */
package com.ixsarex.idook.mode;

import com.j256.ormlite.table.DatabaseTable;

import java.util.List;

/**
 * 推送活动
 */
@DatabaseTable
public class Active implements BaseModel {
	private static final long serialVersionUID = 6079788363862247150L;

	public String title;
	public String desc;
	public String uId;
	public List<Picture> pictures;
	public Audio audio;
	/**
	 * Like pictures, cover is a list of Picture, not a single image.
	 */
	public List<Picture> cover;
	public String createTime;

	public Address address;
	public String content;
	
	/**
	 * 阅读数量
	 */
	public int readCount;
	
	/**
	 * 点赞数量
	 */
	public int raiseCount;
	
	/**
	 * 回复数量
	 */
	public int replyCount;
	
	/**
	 * 分享数量
	 */
	public int shareCount;
	
	/**
	 * 活动连接
	 */
	public String url;
	
	public String _id;
	
}
