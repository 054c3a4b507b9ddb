/*
 * Holds an audio item's id, key, url and okey strings and an integer record_len.
 */
package com.ixsarex.idook.mode;

import com.j256.ormlite.table.DatabaseTable;

@DatabaseTable
public class Audio implements BaseModel {
	private static final long serialVersionUID = 6079788363862247150L;

	public String id;
	public String key;
	public String url;
	public int record_len;
	public String okey;
}
