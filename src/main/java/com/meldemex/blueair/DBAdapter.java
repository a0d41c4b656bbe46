/*
 * Stores customer records in one SQLite table and exposes insert, filtered search, full listing
 * and delete-all over it. A nested SQLiteOpenHelper creates the table when the database file is
 * first made, and drops and recreates it when DATABASE_VERSION rises. Callers must call open()
 * before any data method, because the db field is assigned only there. Query methods hand back raw
 * Cursors straight from the database.
 */
package com.meldemex.blueair;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

import java.util.ArrayList;
import java.util.List;

public class DBAdapter
{	
	/**
	 * Named _id, the row-id column name that Android cursor adapters expect.
	 */
	public static final String KEY_ROWID = "_id";
	public static final String KEY_CUSTOMER_ID = "customer_id";
	public static final String KEY_CUSTOMER_CODE = "customer_code";
	public static final String KEY_NAME = "name";
	public static final String KEY_MOBILE = "mobile";
	public static final String KEY_CITY = "city";
	public static final String KEY_AREA = "area";
	public static final String KEY_ADDRESS = "address";
	public static final String KEY_STATE = "state";
	
	private static final String TAG = "DBAdapter";
	private static String DB_PATH = "/data/data/com.meldemex.blueair/databases/";
	
	private static final String DATABASE_NAME = "blueair.db";
	private static final String TABLE_CUSTOMER = "customer";
	/**
	 * Raising this value makes the helper run onUpgrade on the next open, which wipes every stored
	 * customer.
	 */
	private static final int DATABASE_VERSION = 1;

	/**
	 * Every data column is text, mobile included, so searches compare strings; _id is assigned by
	 * SQLite on insert.
	 */
	private static final String CREATE_TABLE_CUSTOMER =
			"create table " + TABLE_CUSTOMER + " (" + KEY_ROWID
					+ " integer primary key autoincrement, "
					+ KEY_CUSTOMER_ID + " text, " 
					+ KEY_CUSTOMER_CODE + " text, "
					+ KEY_NAME + " text, " 
					+ KEY_MOBILE + " text, "  
					+ KEY_CITY + " text, "
					+ KEY_AREA + " text, "
					+ KEY_ADDRESS + " text, "
					+ KEY_STATE + " text" 
					+ ");";
	
	private final Context context; 
	
	private DatabaseHelper DBHelper;
	private SQLiteDatabase db;

	private static class DatabaseHelper extends SQLiteOpenHelper 
	{
		DatabaseHelper(Context context) 
		{
			// A null cursor factory makes SQLite use its default cursors.
			super(context,DATABASE_NAME , null, DATABASE_VERSION);
		}

		@Override
		public void onCreate(SQLiteDatabase db) 
		{
			// Runs only when the database file does not exist yet, not on every open.
			db.execSQL(CREATE_TABLE_CUSTOMER);
		}
	
		@Override
		public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) 
		{
			Log.w(TAG, "Upgrading database from version " + oldVersion + " to "
					+ newVersion + ", which will destroy all old data");
			// Dropping and then recreating loses all rows; nothing is migrated.
			db.execSQL("DROP TABLE IF EXISTS " + TABLE_CUSTOMER);
			onCreate(db);
		}
		
	}  
	
	public DBAdapter(Context ctx) 
	{
		this.context = ctx;
		// Building the helper does not touch the file; it is created or opened lazily in open().
		DBHelper = new DatabaseHelper(context);
	}
	
	public DBAdapter open() throws SQLException 
	{
		// The first call creates the file or upgrades it, running onCreate or onUpgrade before
		// returning.
		db = DBHelper.getWritableDatabase();
		return this;
	}

	public void close() 
	{
		DBHelper.close();
	}
	
	public long addCustomer(String customer_id,String customer_code,String name, String mobile,String city,String area,String address,String state) 
	{
		ContentValues initialValues = new ContentValues();
		initialValues.put(KEY_CUSTOMER_ID, customer_id);
		initialValues.put(KEY_CUSTOMER_CODE, customer_code);
		initialValues.put(KEY_NAME, name);
		initialValues.put(KEY_MOBILE, mobile);
		initialValues.put(KEY_CITY, city);
		initialValues.put(KEY_AREA, area);
		initialValues.put(KEY_ADDRESS, address);
		initialValues.put(KEY_STATE, state);
		// Returns the new _id, or -1 if SQLite rejected the insert.
		return db.insert(TABLE_CUSTOMER, null, initialValues);
	}
	
	/**
	 * Each non-empty filter adds one substring LIKE clause, joined with AND, so a row must match
	 * all given filters. All filters empty returns every row, and a null filter throws on
	 * length(). Example: name "ram", area "east", the rest empty gives " where name like ? and
	 * area like ?" with args ["%ram%", "%east%"].
	 */
	public Cursor getCustomer(String name,String mobile,String city,String area,String address) throws SQLException 
	{
		String query_string = "";
        String andOperator = " and";
        String whereOperator = " where";
        // values are bound as query arguments instead of being concatenated into the SQL
        List<String> args = new ArrayList<String>();
        if(name.length() > 0){
        	query_string = query_string + " name like ?";
        	args.add("%"+name+"%");
        }
        if(mobile.length() > 0){
        	// The "and" is added only after an earlier clause, so the first clause never starts
        	// with one.
        	if(query_string.length() > 0){
        		query_string = query_string + andOperator;
        	}
        	query_string = query_string + " mobile like ?";
        	args.add("%"+mobile+"%");
        }
        if(city.length() > 0){
        	if(query_string.length() > 0){
        		query_string = query_string + andOperator;
        	}
        	query_string = query_string + " city like ?";
        	args.add("%"+city+"%");
        }
        if(area.length() > 0){
        	if(query_string.length() > 0){
        		query_string = query_string + andOperator;
        	}
        	query_string = query_string + " area like ?";
        	args.add("%"+area+"%");
        }
        if(address.length() > 0){
        	if(query_string.length() > 0){
        		query_string = query_string + andOperator;
        	}
        	query_string = query_string + " address like ?";
        	args.add("%"+address+"%");
        }
        String selection = "";
        // The where keyword is added only when some clause was built, leaving a plain select
        // otherwise.
        if(query_string.length() > 0){
        	selection = whereOperator + query_string;
        }
        // Each branch appends one placeholder and one argument in the same order, so the array
        // lines up with the ? marks.
        return db.rawQuery("select * from "+TABLE_CUSTOMER+selection, args.toArray(new String[args.size()]));
	}

	public Cursor getAllCustomer() throws SQLException 
	{
        return db.rawQuery("select * from "+TABLE_CUSTOMER, null);
	}

	public void deleteCustomer() 
	{
		// Removes all rows but keeps the table.
		db.execSQL("delete from "+TABLE_CUSTOMER);
	}
	
}
