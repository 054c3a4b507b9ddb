/*
 * Record of one view of an activity: ids, string timestamps, a list of viewer users, a mode, a
 * distance, a UserInfo and a uq flag.
 */
package com.ixsarex.idook.mode;

import com.j256.ormlite.table.DatabaseTable;

import java.util.List;

@DatabaseTable
public class Clue implements BaseModel {
	private static final long serialVersionUID = 6079788363862247150L;

	public String _id;
	public String uqId; 			/*查看记录ID*/
	public String activeCreateTime; /*活动创建时间*/
	public String createTime; 		/*查看时间*/
	public List<User> viewSource; 	/*查看者信息*/   								
	public int activeMd; 			/*活动模式*/
	public String fromId; 			/*活动ID*/
	public int distance;
	public UserInfo user;
	public boolean uq;}
