package com.pelsazo.cti.m.dao;

import android.content.Context;

import com.j256.ormlite.android.AndroidConnectionSource;
import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.dao.DaoManager;

import java.sql.SQLException;

public class BaseDAO {

	/** An ORMLite Dao for the class on the app database dbName (opened, or created when new). */
	public static <T> Dao<T, Integer> instanceDao(Context c, Class<T> clazz, String dbName) {
		try {
			// Each call opens the database again and builds a new Dao; SQLException is rethrown
			// unchecked, so callers need no handling.
			return DaoManager.createDao(new AndroidConnectionSource(
					c.openOrCreateDatabase(dbName, Context.MODE_PRIVATE, null)), clazz);
		} catch (SQLException e) {
			throw new IllegalStateException(e);
		}
	}
}
