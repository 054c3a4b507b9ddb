/*
 * Generic base for table access over ORMLite. The constructor builds a proxy Dao; on each call,
 * the proxy looks up the real Dao for clazz through getHelper, so operations follow the current
 * application context's DatabaseHelper. The wrapper methods catch SQLException, print it and
 * return false, an empty list or 0 instead of throwing.
 */
package com.ixsarex.idook.db;

import android.content.Context;

import com.ixsarex.idook.base.BaseApplication;
import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.table.TableUtils;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Proxy;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

/**
 * 数据库操作基类. dao 总是落在当前应用上下文的数据库上: 每次调用时取该上下文的 DatabaseHelper
 * (应用重建时随之换新).
 */
public class DBManagerImpl<T, ID> {
	private static Context sContext;
	private static DatabaseHelper sHelper;

	protected Class<T> clazz;
	protected Dao<T, ID> dao;

	protected DBManagerImpl() {
	}

	@SuppressWarnings("unchecked")
	protected DBManagerImpl(Class<T> clazz) {
		this.clazz = clazz;
		dao = (Dao<T, ID>) Proxy.newProxyInstance(Dao.class.getClassLoader(),
				new Class<?>[] { Dao.class }, (proxy, method, args) -> {
					try {
						// InvocationTargetException wraps whatever the real Dao threw; rethrowing
						// its cause lets the wrappers' SQLException catches see it.
						return method.invoke(getHelper().getDao(this.clazz), args);
					} catch (InvocationTargetException e) {
						throw e.getCause();
					}
				});
	}

	public static synchronized DatabaseHelper getHelper() {
		// A new helper is made whenever BaseApplication.mContext is a different object from the
		// one the helper was built for; synchronized keeps two threads from creating two helpers
		// at once.
		if (sHelper == null || sContext != BaseApplication.mContext) {
			sContext = BaseApplication.mContext;
			sHelper = new DatabaseHelper(sContext);
		}
		return sHelper;
	}

	public boolean insert(T entity) {
		try {
			// create returns the number of rows written, so 0 reads as failure.
			return dao.create(entity) > 0;
		} catch (SQLException e) {
			e.printStackTrace();
			return false;
		}
	}

	public boolean insert(List<T> list) {
		try {
			return dao.create(list) > 0;
		} catch (SQLException e) {
			e.printStackTrace();
			return false;
		}
	}

	public boolean insertOrUpdate(T entity) {
		try {
			// The status from createOrUpdate is not inspected: any run without SQLException counts
			// as success.
			dao.createOrUpdate(entity);
			return true;
		} catch (SQLException e) {
			e.printStackTrace();
			return false;
		}
	}

	public boolean delete(T entity) {
		try {
			return dao.delete(entity) > 0;
		} catch (SQLException e) {
			e.printStackTrace();
			return false;
		}
	}

	public List<T> queryAll() {
		try {
			return dao.queryForAll();
		} catch (SQLException e) {
			e.printStackTrace();
			return new ArrayList<T>();
		}
	}

	public List<T> queryByField(String field, String value) {
		try {
			return dao.queryForEq(field, value);
		} catch (SQLException e) {
			e.printStackTrace();
			return new ArrayList<T>();
		}
	}

	public int getCount() {
		try {
			return (int) dao.countOf();
		} catch (SQLException e) {
			e.printStackTrace();
			return 0;
		}
	}

	/** 删除表中全部记录 */
	public void clear(Class<T> clazz) {
		try {
			dao.deleteBuilder().delete();
		} catch (SQLException e) {
			e.printStackTrace();
		}
	}

	/** 清空表 */
	public void clearTable(Class<T> clazz) {
		try {
			TableUtils.clearTable(getHelper().getConnectionSource(), clazz);
		} catch (SQLException e) {
			e.printStackTrace();
		}
	}
}
