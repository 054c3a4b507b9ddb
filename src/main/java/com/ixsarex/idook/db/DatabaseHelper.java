/*
 * Opens the local SQLite database idook.db at version 1 through ORMLite and makes a table for each
 * of the five entity classes listed in TABLES.
 */
package com.ixsarex.idook.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import com.ixsarex.idook.mode.Dictionary;
import com.ixsarex.idook.mode.IdookMessage;
import com.ixsarex.idook.mode.Launch;
import com.ixsarex.idook.mode.SearchHistory;
import com.ixsarex.idook.mode.User;
import com.j256.ormlite.android.apptools.OrmLiteSqliteOpenHelper;
import com.j256.ormlite.support.ConnectionSource;
import com.j256.ormlite.table.TableUtils;

import java.sql.SQLException;

/**
 * 本地数据库: 建立五张表
 */
public class DatabaseHelper extends OrmLiteSqliteOpenHelper {
	private static final String DATABASE_NAME = "idook.db";
	private static final int DATABASE_VERSION = 1;
	private static final Class<?>[] TABLES = { User.class, IdookMessage.class,
			SearchHistory.class, Dictionary.class, Launch.class };

	public DatabaseHelper(Context context) {
		super(context, DATABASE_NAME, null, DATABASE_VERSION);
	}

	@Override
	public void onCreate(SQLiteDatabase database, ConnectionSource connectionSource) {
		try {
			for (Class<?> clazz : TABLES) {
				// createTableIfNotExists leaves existing tables alone, which lets onUpgrade reuse
				// this method. A failure becomes a RuntimeException because onCreate cannot throw
				// SQLException.
				TableUtils.createTableIfNotExists(connectionSource, clazz);
			}
		} catch (SQLException e) {
			throw new RuntimeException(e);
		}
	}

	@Override
	public void onUpgrade(SQLiteDatabase database, ConnectionSource connectionSource,
			int oldVersion, int newVersion) {
		// An upgrade only adds tables that are missing for the listed classes; existing tables and
		// their rows stay as they are.
		onCreate(database, connectionSource);
	}
}
