/*
 * Reads dictionary entries from one table, named by the caller, in the database that DBHelper
 * manages. Each method opens its own DBHelper and runs a query for _id, lang_from and lang_to. It
 * maps each row to a WordModel in that column order, then closes the cursor and the helper, so no
 * connection outlives a call. List queries return at most MAX_RESULT_COUNT rows.
 */
package com.cylafen.dict.model;

import android.content.Context;
import android.database.Cursor;
import android.util.Log;

import com.cylafen.dict.common.DBHelper;

import java.util.ArrayList;

public class WordService {
 
	private Context context;
	
	private String tableName;
	
	/**
	 * Caps list results at 20 rows through the SQL LIMIT clause.
	 */
	private static int MAX_RESULT_COUNT = 20;
	
	public WordService(Context context, String tableName) {
		this.context = context;
		this.tableName = tableName;
	}
 
	
	public WordModel getById(int id){
		DBHelper dbHelper = new DBHelper(this.context);
		dbHelper.openDatabase();
		
		String sql = "SELECT _id,lang_from,lang_to FROM " + tableName + " WHERE _id=" + id; 
		Cursor cursor = dbHelper.rawQuery(sql);
		cursor.moveToFirst();
		WordModel word = null;
		// An id with no matching row leaves word null, and callers must handle that.
		if (!cursor.isAfterLast()) {
			word = new WordModel(cursor.getInt(0),cursor.getString(1),cursor.getString(2));
		}
		cursor.close();
		dbHelper.close();
		return word;
	}
	
	public ArrayList<WordModel> search(String keyword){
		DBHelper dbHelper = new DBHelper(this.context);
		dbHelper.openDatabase();
		
		ArrayList<WordModel> dataList = new ArrayList<WordModel>();
		// escape quotes so the keyword stays inside the SQL string literal
		String escapedKeyword = keyword == null ? null : keyword.replace("'", "''");
		String sql = "select _id,lang_from,lang_to from " + tableName + " where lang_from like '" + escapedKeyword
				+ "%' LIMIT " + MAX_RESULT_COUNT;
		Log.v("T",sql);
		Cursor cursor = dbHelper.rawQuery(sql); 
		cursor.moveToFirst();
		while (!cursor.isAfterLast()) {
			WordModel wordModel = new WordModel(cursor.getInt(0), cursor.getString(1),cursor.getString(2));
			dataList.add(wordModel);
			cursor.moveToNext();
		}
		cursor.close();
		dbHelper.close();
		return dataList;
	}
	
	public ArrayList<WordModel> searchRu(String keyword){
		DBHelper dbHelper = new DBHelper(this.context);
		dbHelper.openDatabase();
		
		ArrayList<WordModel> dataList = new ArrayList<WordModel>();
		// keyword must not be empty, because substring(0, 1) throws on an empty string.
		String firstChar = keyword.substring(0, 1);
		String otherChar = "";
		if(keyword.length() > 1){
			otherChar = keyword.substring(1,keyword.length());
		}
		// escape quotes so the search terms stay inside the SQL string literals
		String search1 = (firstChar.toLowerCase() + otherChar.toLowerCase()).replace("'", "''");
		String search2 = (firstChar.toUpperCase() + otherChar.toLowerCase()).replace("'", "''");
		String sql = "select _id,lang_from,lang_to from " + tableName + " where lang_from like '" + search1
				+ "%' or lang_from like '" + search2 + "%' LIMIT " + MAX_RESULT_COUNT;
		Log.v("T",sql);
		Cursor cursor = dbHelper.rawQuery(sql); 
		cursor.moveToFirst();
		while (!cursor.isAfterLast()) {
			WordModel wordModel = new WordModel(cursor.getInt(0), cursor.getString(1), cursor.getString(2));
			dataList.add(wordModel);
			cursor.moveToNext();
		}
		cursor.close();
		dbHelper.close();
		return dataList;
	}
	
	public ArrayList<WordModel> getAll() {
		DBHelper dbHelper = new DBHelper(this.context);
		dbHelper.openDatabase();
		
		ArrayList<WordModel> dataList = new ArrayList<WordModel>();
		// There is no ORDER BY, so SQLite decides which 20 rows come back.
		String sqlString = "select _id,lang_from,lang_to from " + tableName + " limit " + MAX_RESULT_COUNT;
		Cursor cursor = dbHelper.rawQuery(sqlString);
		cursor.moveToFirst();
		while (!cursor.isAfterLast()) {
			WordModel wordModel = new WordModel(cursor.getInt(0), cursor.getString(1), cursor.getString(2));
			dataList.add(wordModel);
			cursor.moveToNext();
		}
		cursor.close();
		dbHelper.close();
		return dataList;
	}

}
