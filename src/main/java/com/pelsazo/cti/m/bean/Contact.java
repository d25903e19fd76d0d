package com.pelsazo.cti.m.bean;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

/** A customer's contact person, a row of the table Contact. */
@DatabaseTable(tableName = "Contact")
public class Contact {
	@DatabaseField(id = true)
	public int con_id;
	@DatabaseField
	public String name;
	/**
	 * Column names differ from field names; the database columns keep this spelling, so leave them
	 * as they are.
	 */
	@DatabaseField(columnName = "applellation")
	public String appellation;
	@DatabaseField
	public String department;
	@DatabaseField(columnName = "preside")
	public String headship;
}
