package com.ixsarex.idook.mode;

import com.j256.ormlite.table.DatabaseTable;

/**
 * 活动发生的历史数据 history
 * 
 */
@DatabaseTable
public class History implements BaseModel {
	private static final long serialVersionUID = 6079788363862247150L;

	public String activeId;
	public int md;
	
	public String activeTitle;
	
	/**
	 * 历史信息 格式如下 提示底部可以显示为
	 * ~~~~~~~你查看了智客 
	 * ~~~~~~~你标记了智客
	 * ~~~~~~~你点赞了智客
	 * ~~~~~~~张先生查看了你的智客
	 * ~~~~~~~张先生标记了你的智客
	 * ~~~~~~~张先生点赞了你的智客
	 * ......
	 */
	public String content;
	
	/**
	 * 产生该记录的用户
	 */
	public User fromUser;
	
	
	/**
	 * Kept as a string, so any ordering by it is textual.
	 */
	public String createTime;

}
