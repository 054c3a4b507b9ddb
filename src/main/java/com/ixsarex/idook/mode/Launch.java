/*
 * ORMLite-mapped launch entry keyed by an integer Id, storing an href, a file name and an image
 * URL.
 */
package com.ixsarex.idook.mode;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

@DatabaseTable
public class Launch implements BaseModel {
	private static final long serialVersionUID = 6079788363862247150L;
	
	/**
	 * The caller sets Id; it is not generated.
	 */
	@DatabaseField(id=true)
	public int Id;
	
	@DatabaseField
	public String href;
	
	@DatabaseField
	public String fileName;   //文件名称
	
	@DatabaseField
	public String imgUrl;   //图片地址

}
