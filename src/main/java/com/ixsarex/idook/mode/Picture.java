/*
 * Holds a picture's id, key and url strings.
 */
package com.ixsarex.idook.mode;

import com.j256.ormlite.table.DatabaseTable;

@DatabaseTable
public class Picture implements BaseModel {
	private static final long serialVersionUID = 6079788363862247150L;

	public String id;
	public String key;
	public String url;
}
