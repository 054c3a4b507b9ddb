/*
 * Singleton data access for Launch rows keyed by an integer Id; it adds only getInstance to the
 * inherited DBManagerImpl operations.
 */
package com.ixsarex.idook.manager;

import com.ixsarex.idook.db.DBManagerImpl;
import com.ixsarex.idook.mode.Launch;

public class LaunchManager extends DBManagerImpl<Launch, Integer> {

	public static LaunchManager instance = new LaunchManager(Launch.class);
	
	private LaunchManager() {
		super();
	}

	private LaunchManager(Class<Launch> clazz) {
		super(clazz);
	}

	public static LaunchManager getInstance() {
		return instance;
	}
	
	
	

}
