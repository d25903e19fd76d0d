/*
 * Reads and writes ORMLite rows of a bean's class in a named database. SQL errors are printed and
 * swallowed, so callers see no failure.
 */
package com.pelsazo.cti.o.test;

import android.content.Context;

import com.j256.ormlite.dao.Dao;
import com.pelsazo.cti.m.bean.Contact;
import com.pelsazo.cti.m.dao.BaseDAO;

import java.sql.SQLException;
import java.util.List;

public class TestService {
	
	public static void fieldSave(Context c,Object vo,String DBName){
		Dao dao=BaseDAO.instanceDao(c, vo.getClass(),DBName);
		try {
			dao.update(vo);
		} catch (SQLException e) {
			e.printStackTrace();
		}
	}
	
	
	public static Contact selectContact(Context c,Object vo,String DBName){
		Contact con = null;
		Dao<?, Integer> dao=BaseDAO.instanceDao(c, vo.getClass(),DBName);
		try {
			// Each row is cast to Contact and the last one wins. An empty table or an SQLException
			// leaves null.
			List l = dao.queryForAll();
			for (Object object : l) {
				con = (Contact) object;
			}
		} catch (SQLException e) {
			e.printStackTrace();
		}
		return con;
	} 
}
