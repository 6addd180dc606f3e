/*
 * Manages one SQLite dictionary file on external storage. createDataBase must run before any
 * query: it tries to open the file, and if that fails it builds the file by joining twenty bundled
 * asset parts into a temporary file that is then renamed into place. Queries go through a single
 * SQLiteDatabase kept in db, which openDatabase or getReadableDataBase must set first, because the
 * query wrappers use it as is. close releases that handle and then whatever the parent helper
 * manages.
 */
package com.cylafen.dict.common;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;
import android.database.sqlite.SQLiteOpenHelper;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;

public class DBHelper extends SQLiteOpenHelper{
 
    //Directory on the external storage that holds the database file.
    private static String DATABASE_PATH = "/sdcard/ruen/";
    
    private static final String DATABASE_NAME = "ruen.db";
    private static final int DATABASE_VERSION = 3;
    private SQLiteDatabase db;
    private final Context myContext;
    
    /**
     * The parts are joined in array order into one file, so the order must match how the file was
     * split. Adding or renaming a part means changing this list.
     */
    private static final String[] DB_ASSETS = {
    	"db0","db1","db2","db3","db4","db5","db6","db7","db8","db9",
    	"db10","db11","db12","db13","db14","db15","db16","db17","db18","db19"
    };
    private static String ASSETS_NAME = "xxg.db";  

    /**
     * All shorter constructors chain down to this one. The context-only form passes the full path
     * under DATABASE_PATH and DATABASE_VERSION 3.
     */
    public DBHelper(Context context ,String name, SQLiteDatabase.CursorFactory factory, int version) {
    	super(context, name, null, version);
    	this.myContext = context;
    }

    public DBHelper(Context context, String name, int version){
        this(context, name, null, version);
    }
 
    public DBHelper(Context context, String name){
        this(context, name, DATABASE_VERSION);
    }
    
    public DBHelper(Context context){
        this(context,DATABASE_PATH  + DATABASE_NAME);
    }
    
    /**
     * Creates the database file from the bundled asset parts if it does not exist yet.
     * */
    public void createDataBase() throws Exception{
         
        boolean dbExist = checkDataBase();
        
    	if(!dbExist){
        	File dir = new File(DATABASE_PATH);
        	// mkdir creates only the last directory level, so the parent directory must already
        	// exist or the copy below cannot open its output.
        	if(!dir.exists()){
        		dir.mkdir();
        	}
        	
        	File dbf = new File(DATABASE_PATH  + DATABASE_NAME);
        	// A file that exists here failed to open read-only, so it is removed before the fresh
        	// copy is renamed onto this name.
        	if(dbf.exists()){
        		dbf.delete();
        	}
        	 
        	copyDataBase();
           
        	SQLiteDatabase db = SQLiteDatabase.openOrCreateDatabase(dbf, null);
        	db.close();
        
        }
 
    }
 
    /**
     * Check if the database already exist to avoid re-copying the file each time you open the application.
     * @return true if it exists, false if it doesn't
     */
    public boolean checkDataBase(){
 
    	SQLiteDatabase checkDB = null;
 
    	String myPath = DATABASE_PATH + DATABASE_NAME;
    	// Any SQLiteException, such as one from a missing or unreadable file, is swallowed and
    	// reported as false.
    	try{
    		checkDB = SQLiteDatabase.openDatabase(myPath, null, SQLiteDatabase.OPEN_READONLY);
    	}catch(SQLiteException e){
    	}
 
    	if(checkDB != null){
    		checkDB.close();
    	}
 
    	return checkDB != null;
    }
    
    public SQLiteDatabase getReadableDataBase(){
   		// Reuses the open handle. Otherwise it opens the file read-write through
   		// openOrCreateDatabase, which creates an empty file if none exists, and keeps that handle
   		// in db.
   		if(this.db != null && this.db.isOpen()){
   			return this.db;
   		}else{
   			this.db =  SQLiteDatabase.openOrCreateDatabase(DATABASE_PATH + DATABASE_NAME, null);
   			return db;
   		}
    }
 
    private void copyDataBase() throws Exception{
    	String outFileName = DATABASE_PATH + DATABASE_NAME;
 
    	//Open the empty db as the output stream; it is a temporary file, renamed once complete, so
    	//that a screen opening the database meanwhile never finds it half copied
    	OutputStream myOutput = new FileOutputStream(outFileName + ".part");
 
    	//Concatenate all asset parts into the output file

    	for(String dbAsset:DB_ASSETS){
    		 InputStream myInput = myContext.getAssets().open(dbAsset);
    	    	 byte[] buffer = new byte[1024];
    	    	 int length;
    	    	 // read returns -1 at the end of a part, which ends the loop. Each chunk of up to
    	    	 // 1024 bytes is appended directly after the previous one.
    	    	 while ((length = myInput.read(buffer))>0){
    	    		 myOutput.write(buffer, 0, length);
    	   	 }
    	    	 
    	   	 //Close the streams
    	   	 myInput.close();
    	}
 
    	myOutput.flush();
    	myOutput.close();
    	// The file gets the final name that checkDataBase opens only after every part is written
    	// and the stream is closed.
    	new File(outFileName + ".part").renameTo(new File(outFileName));
 
    } 
    
    /**
     * These wrappers use db directly, so openDatabase or getReadableDataBase must have run first
     * or they throw NullPointerException.
     */
    public Cursor rawQuery(String query){
    	return db.rawQuery(query, null);
    }
    
    public long insert(String table, ContentValues values){
    	return db.insert(table, null, values);
    }
    
    public Cursor select(String table, String selections, String[] selectionArgs, String orderBy, String limit){
    	return db.query(table, new String[]{"*"}, selections, selectionArgs, null, null, orderBy, limit);
    }
 
    public void execute(String query){
    	db.execSQL(query);
    }
 
    public int update(String table, ContentValues values, String where, String[] whereArgs) {   
		// where is appended after "1=1 ", so it must start with a connective. For example "AND
		// id=?" gives "1=1 AND id=?", while an empty string matches and updates every row.
		String whereClause = "1=1 " + where;   	   
		return db.update(table, values, whereClause, whereArgs);   
	}   
    
    public int delete(String table,int id){
    	String[] args = {Integer.toString(id)};
    	// Matches the id column, not the _id column that WordService queries.
    	return db.delete(table, "id=?", args);
    }
    
    /**
     * Left empty because the schema and rows come from the copied file.
     */
    @Override
    public void onCreate(SQLiteDatabase db) {
 
    }
 
    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {

    }
    
    @Override
    public synchronized void close() {
    	// Closes the handle opened directly, then lets the parent close whatever it manages.
    	if(db != null)
    		db.close();
    	   super.close();
    }
    
	public void openDatabase(){
		try {
			// On failure the stack trace is printed and db keeps its previous value, which is null
			// if it was never opened.
			db = SQLiteDatabase.openOrCreateDatabase(DATABASE_PATH + DATABASE_NAME, null);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	
}
