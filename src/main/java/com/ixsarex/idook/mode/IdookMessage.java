/*
 * ORMLite-mapped message row keyed by a string id, with a title, body, md, mod kind, count, fm_id
 * and a createTime string.
 */
package com.ixsarex.idook.mode;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

@DatabaseTable
public class IdookMessage implements BaseModel {
	
	
	public IdookMessage(){
		
	}
	
	private static final long serialVersionUID = 6079788363862247150L;

	@DatabaseField(id=true)
	public String id;   
	@DatabaseField
	public String title;  
	@DatabaseField
	public String body; 
	@DatabaseField
	public int md;  
	/**
	 * IdookMessageManager deletes rows by the values 'contact' and 'new' in this column.
	 */
	@DatabaseField
	public String mod;  //"recomm ,new, msg , contact   推荐消息 ，新内容，评论消息，联系我们"
	
	@DatabaseField
	public int num;  //总数,条数
	
	@DatabaseField
	public String fm_id;    /** 'recomm时对应项目id'*/
	
	
	@DatabaseField
	public String createTime;  //创建时间
}
