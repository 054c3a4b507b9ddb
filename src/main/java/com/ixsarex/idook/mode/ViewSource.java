/*
 * Holds a list of viewing users and a createTime string.
 */
package com.ixsarex.idook.mode;

import com.j256.ormlite.table.DatabaseTable;

import java.util.List;

/**
 * 查看者来源
 * 
 */
@DatabaseTable
public class ViewSource implements BaseModel {
	private static final long serialVersionUID = 6079788363862247150L;
	
	public List<User> viewUser;
	public String createTime;

}
