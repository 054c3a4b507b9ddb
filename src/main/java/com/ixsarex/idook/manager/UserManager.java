/*
 * Singleton data access for User rows keyed by uId, which also drives the BaseApplication login
 * state. loginAction sets the current user, serializes its UserInfo into userInfoStr and saves the
 * row. getLoginUser reads the first stored row and rebuilds its UserInfo. logoutAction deletes the
 * stored row, then clears the current user and uid.
 */
package com.ixsarex.idook.manager;

import android.text.TextUtils;

import com.ixsarex.idook.base.BaseApplication;
import com.ixsarex.idook.db.DBManagerImpl;
import com.ixsarex.idook.mode.User;

import java.sql.SQLException;
import java.util.List;

public class UserManager extends DBManagerImpl<User, String> {

	public static UserManager instance = new UserManager(User.class);
	
	private UserManager() {
		super();
	}

	private UserManager(Class<User> clazz) {
		super(clazz);
	}

	public static UserManager getInstance() {
		return instance;
	}

	@Override
	public boolean insertOrUpdate(User entity) {
		if(entity !=null){
			// An empty uId is filled from _id so the row has a primary key before it is saved.
			if(TextUtils.isEmpty(entity.uId)) {
				entity.uId = entity._id;
			}
		}
		return super.insertOrUpdate(entity);
	}
	
	
	public void loginAction(User user) {
		try {
			BaseApplication.mCurrentUser = user;
			// Runs before the save, so the stored userInfoStr reflects the current entity.
			user.writeUserInfoStr();
			 insertOrUpdate(user);
		} catch (Exception e) {
			e.printStackTrace();
		}
		
	}
	
	public void logoutAction(String uid) {
		try {
			User user = dao.queryForId(uid);
			if(user != null) {
				delete(user);
			}
			// Login state is cleared only when the lookup does not throw.
			BaseApplication.mCurrentUser = null;
			BaseApplication.mUid = null;
		} catch (SQLException e) {
			e.printStackTrace();
		}
	}
	
	public User getLoginUser(){
		User user = null;
		try {
			List<User> list = dao.queryForAll();
			if(list != null && list.size()>0) {
				// Only the first row is used; any exception is swallowed and the result stays
				// null.
				user = list.get(0);
			}
			
		} catch (Exception e) {
		}
		if(user != null) {
			user.parseUserInfoStr();
		}
		return user;
	}

}
