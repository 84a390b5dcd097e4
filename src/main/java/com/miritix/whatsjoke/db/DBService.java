/*
 * Reads and writes the jokes database, which ships as a raw resource and is copied into the app's
 * data directory on first use. A single instance, built on the first getInstance call, copies or
 * replaces the file and then builds the OpenDB helper used by every query. Each public method
 * takes OpenDB.detail_writeLock, opens the database, runs one query or update and closes it again.
 * The loaders turn rows into JokeDetail objects, store each one in DataCenter and return only
 * their ids, filtering some against DataCenter's per-list sets.
 */
package com.miritix.whatsjoke.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.miritix.whatsjoke.DataCenter;
import com.miritix.whatsjoke.R;
import com.miritix.whatsjoke.common.JokeApplication;
import com.miritix.whatsjoke.common.Log;
import com.miritix.whatsjoke.common.TimeRecord;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class DBService {
	/**
	 * Helper used by every query; it is replaced when the file is swapped for a newer copy.
	 */
	private OpenDB helper;
	/**
	 * Handles used by getDBVersion; the other methods declare locals with the same names.
	 */
	SQLiteDatabase database = null;
	Cursor c = null;
	private static DBService service;

	/**
	 * Copy buffer of five million bytes, used when extracting the raw resource.
	 */
	private final int BUFFER_SIZE = 5000000;

	private Context mContext;

	private DBService() {
		mContext = JokeApplication.getApplication().getApplicationContext();

		String DB_PATH = mContext.getApplicationInfo().dataDir;

		// checkDB
		Boolean old_db = checkDBExist(DB_PATH + "/" + DBConstants.DB_NAME);
		// OpenDB's constructor reads this static path, so it is set before the helper is built.
		OpenDB.DB_PATH = DB_PATH;
		helper = new OpenDB(mContext);
		// A freshly copied file is taken as current; only a file that existed before is
		// version-checked. getDBVersion returns 0 on a missing row or a failed query, so with
		// db_version at 1 such a file is deleted, copied again and given a new helper.
		if (old_db) {
			if (getDBVersion("db") < OpenDB.db_version) {
				deleteDB(DB_PATH);
				// new db
				checkDBExist(DB_PATH + "/" + DBConstants.DB_NAME);
				helper = new OpenDB(mContext);
			}
		}
	}

	/**
	 * Builds the single instance on the first call and returns the same one afterwards.
	 */
	public static DBService getInstance() {
		if (service == null)
			service = new DBService();
		return service;
	}

	private void deleteDB(String DB_PATH) {
		File f = new File(DB_PATH + "/" + DBConstants.DB_NAME);
		if (f.exists()) {
			f.delete();
		}
	}

	/**
	 * Returns true when the file was already there; otherwise it copies R.raw.joke_db to that path
	 * and returns false, even if the copy failed with an exception, which is only logged.
	 */
	private Boolean checkDBExist(String sqlitepath) {
		Log.i(this, "checkDBExist begin " + TimeRecord.getInterval());
		Boolean old_db = true;
		try {
			File file = new File(sqlitepath);
			if (!file.exists()) {
				old_db = false;
				// read from raw
				InputStream myInput = mContext.getResources().openRawResource(
						R.raw.joke_db);

				// Open the empty db as the output stream
				FileOutputStream myOutput = new FileOutputStream(sqlitepath);

				// transfer bytes from the inputfile to the outputfile
				byte[] buffer = new byte[BUFFER_SIZE];
				int length;
				// read returns -1 at end of stream, which ends the loop; each chunk is written
				// with its real length, so the last partial buffer adds no padding.
				while ((length = myInput.read(buffer)) > 0) {
					myOutput.write(buffer, 0, length);
				}

				myOutput.close();
				myInput.close();
			}

		} catch (FileNotFoundException e) {
			Log.e("Database", "File not found");
			e.printStackTrace();
		} catch (IOException e) {
			Log.e("Database", "IO exception");
			e.printStackTrace();
		}
		Log.i(this, "checkDBExist end" + TimeRecord.getInterval());
		return old_db;

	}

	/**
	 * Looks up the version for the given row name and returns 0 when no row matches or the query
	 * throws. The database is closed again in finally, before the constructor may rebuild the
	 * helper.
	 */
	private int getDBVersion(String table_name) {
		int tv = 0;
		synchronized (OpenDB.detail_writeLock) {
			try {
				Log.i(this, "getDBVersion begin " + TimeRecord.getInterval());
				tv = 0;
				c = null;
				database = null;
				database = helper.getReadableDatabase();
				c = database.rawQuery(" SELECT "
						+ DBConstants.V_VERSION + " FROM " + DBConstants.G_VERSION
						+ " where " + DBConstants.V_NAME + " = '" + table_name + "'", null);
				if (c.moveToFirst()) {
					tv = c.getInt(c.getColumnIndex(DBConstants.V_VERSION));
				}
			} catch (Exception e) {
				e.printStackTrace();
			} finally {
				if (c != null) {
					c.close();
				}

				if (database != null) {
					database.close();
				}
			}
			Log.i(this, "getDBVersion end" + TimeRecord.getInterval());
			return tv;
		}
	}

	/**
	 * Returns the largest joke id, not a row count, or 0 for an empty table or on error;
	 * getRadomJokeList uses it as the top of its random range.
	 */
	public int getAllNum() {
		database = null;
		int mum = 0;
		synchronized (OpenDB.detail_writeLock) {
			SQLiteDatabase database = null;
			Cursor c = null;
			try {
				Log.i(this, "getAllNum begin " + TimeRecord.getInterval());
				database = helper.getReadableDatabase();
				c = database.rawQuery(" SELECT max(" + DBConstants.JOKE_ID
						+ ") as cnt FROM " + DBConstants.G_JOKES, null);
				if (c.moveToFirst()) {
					mum = c.getInt(c.getColumnIndex("cnt"));
				}
			} catch (Exception e) {
				e.printStackTrace();
			} finally {
				if (c != null) {
					c.close();
				}
				if (database != null) {
					database.close();
				}

			}
			Log.i(this, "getAllNum end" + TimeRecord.getInterval());
			return mum;
		}
	}

	/**
	 * Cached by getRadomJokeList on first use; while the table is empty it stays 0 and is fetched
	 * again on the next call.
	 */
	private int sum = 0;

	/**
	 * Makes limit independent random picks and returns the ids that are not already in
	 * DataCenter's random set, so the list can be shorter than limit.
	 */
	public List<Integer> getRadomJokeList(int limit, int offset) 
	{
		if (sum == 0)
			sum = getAllNum();		
		synchronized (OpenDB.detail_writeLock) {			
			SQLiteDatabase database = null;
			Cursor c = null;
			List<Integer> list = new ArrayList<Integer>();
			try {
				Log.i(this, "getRadomJokeList begin " + TimeRecord.getInterval());
				database = helper.getReadableDatabase();
				for (int i = 0; i < limit; i++) {
					// release the cursor of the previous pick
					if (c != null) {
						c.close();
					}
					// Example: sum 1000 and Math.random() 0.4567 give 456, and the query below
					// takes the first joke with an id above 456, so gaps in ids are skipped
					// instead of returning nothing.
					int offset_num = (int) (Math.random() * sum);					
					c = database.rawQuery(" SELECT * FROM "
							+ DBConstants.G_JOKES + " where " + DBConstants.JOKE_ID
							+ " > " + offset_num + " order by " + DBConstants.JOKE_ID
							+ " limit 1", null);
					// get single jokes
					while (c.moveToNext()) 
					{
						JokeDetail joke = getJoke(c);					
						if (joke == null) {
							continue;
						}

						// Every fetched joke is cached in DataCenter, even when its id is filtered
						// out of the returned list.
						DataCenter.getInstance().putJokes(joke);		
						if(!DataCenter.getInstance().radomContain(joke.get_id()))
						{
							list.add(joke.get_id());
						}
					}
				}
			} catch (Exception e) {
				e.printStackTrace();
			} finally {
				if (c != null) {
					c.close();
				}
				if (database != null) {
					database.close();
				}
			}
			Log.i(this, "getRadomJokeList end " + TimeRecord.getInterval());
			return list;
		}

	}

	/**
	 * Jokes ordered by like count, highest first. The caller passes the number of top favourites
	 * it already holds as the offset; with 20 of them and limit 10, this returns ranks 21-30.
	 * Ids already in that set are also dropped.
	 */
	public List<Integer> getFavJokeList(int limit, int offset) {
		synchronized (OpenDB.detail_writeLock) {	
			List<Integer> list = new ArrayList<Integer>();
			SQLiteDatabase database = null;
			Cursor c = null;
			try {
				Log.i(this, "getFavJokeList begin " + TimeRecord.getInterval());			
				database = helper.getReadableDatabase();
				c = database.rawQuery(" SELECT * FROM " + DBConstants.G_JOKES
						+ " order by " + DBConstants.JOKE_LIKE + " desc limit "
						+ limit + " offset " + offset, null);
				while (c.moveToNext()) {
					JokeDetail joke = getJoke(c);					
					if (joke == null) {
						continue;
					}
					DataCenter.getInstance().putJokes(joke);					
					if(!DataCenter.getInstance().topFavContain(joke.get_id()))
					{
						list.add(joke.get_id());
					}
				}
			} catch (Exception e) {
				e.printStackTrace();
			} finally {
				if (c != null) {
					c.close();
				}
				if (database != null) {
					database.close();
				}
			}
			Log.i(this, "getFavJokeList end " + TimeRecord.getInterval());	
			return list;
		}

	}

	/**
	 * Returns ids of jokes marked as favourite (fav above 0), most recent favourite time first,
	 * paged by limit and offset. Unlike the other loaders it applies no DataCenter filter, so
	 * every fetched id is returned.
	 */
	public List<Integer> getMyFavJokeList(int limit, int offset) {
		synchronized (OpenDB.detail_writeLock) {	
			List<Integer> list = new ArrayList<Integer>();
			SQLiteDatabase database = null;
			Cursor c = null;
			try {
				Log.i(this, "getMyFavJokeList begin " + TimeRecord.getInterval());	
				database = helper.getReadableDatabase();
				c = database.rawQuery(" SELECT * FROM " + DBConstants.G_JOKES
						+ " where " + DBConstants.JOKE_FAV + " > 0 " 
						+ " order by " + DBConstants.JOKE_FAV_TIME + " desc limit "
						+ limit + " offset " + offset, null);
				while (c.moveToNext()) {
					JokeDetail joke = getJoke(c);
					if (joke == null) {
						continue;
					}
					DataCenter.getInstance().putJokes(joke);
					list.add(joke.get_id());
				}
			} catch (Exception e) {
				e.printStackTrace();
			} finally {
				if (c != null) {
					c.close();
				}
				if (database != null) {
					database.close();
				}
			}
			Log.i(this, "getMyFavJokeList end " + TimeRecord.getInterval());	
			return list;
		}

	}
	public List<Integer> getJokeList(int catId,int limit, int offset) {
		int cat_num = getCategoryNum(catId);
		// Moves the start forward by a random amount below cat_num minus limit minus offset.
		// Example: 100 jokes, limit 10 and offset 0 give a start between 0 and 89, and the rows
		// are ordered by fav before the window is applied.
		offset += (int) (Math.random() * (cat_num - limit - offset));
		synchronized (OpenDB.detail_writeLock) {	
		
			List<Integer> list = new ArrayList<Integer>();
			SQLiteDatabase database = null;
			Cursor c = null;
			try {
				Log.i(this, "getJokeList begin " + TimeRecord.getInterval());	
				database = helper.getReadableDatabase();
				c = database.rawQuery(" SELECT * FROM " + DBConstants.G_JOKES
						+ " where " + DBConstants.JOKE_CID + " = " + catId 
						+ " order by " + DBConstants.JOKE_FAV + " limit "
						+ limit + " offset " + offset, null);
				while (c.moveToNext()) {
					JokeDetail joke = getJoke(c);				
					if (joke == null) {
						continue;
					}

					DataCenter.getInstance().putJokes(joke);
					
					// Ids already in DataCenter's category set are dropped, but their jokes stay
					// cached.
					if(!DataCenter.getInstance().categoryContain(joke.get_id()))
					{
						list.add(joke.get_id());
					}
				}
			} catch (Exception e) {
				e.printStackTrace();
			} finally {
				if (c != null) {
					c.close();
				}
				if (database != null) {
					database.close();
				}
			}
			Log.i(this, "getJokeList end " + TimeRecord.getInterval());	
			return list;
		}

	}
	
	
	/**
	 * Copies one cursor row into a JokeDetail; length and icon are not set here, so getIcon later
	 * picks a random image.
	 */
	private JokeDetail getJoke(Cursor c) {

		JokeDetail joke = new JokeDetail();
		joke.set_id(c.getInt(c.getColumnIndex(DBConstants.JOKE_ID)));
		joke.setCatId(c.getInt(c.getColumnIndex(DBConstants.JOKE_CID)));
		joke.setTitle(c.getString(c.getColumnIndex(DBConstants.JOKE_TITLE)));
		joke.setText(c.getString(c.getColumnIndex(DBConstants.JOKE_TEXT)));
		joke.setLike(c.getInt(c.getColumnIndex(DBConstants.JOKE_LIKE)));
		joke.setFav(c.getInt(c.getColumnIndex(DBConstants.JOKE_FAV)));
		joke.setFav_time(c.getLong(c.getColumnIndex(DBConstants.JOKE_FAV_TIME)));
		return joke;
	}

	/**
	 * Returns categories keyed by id, in the name order kept by the LinkedHashMap; a repeated id
	 * would overwrite the earlier entry but keep its first position.
	 */
	public Map<Integer, JokeCategories> getCategories() {
		synchronized (OpenDB.detail_writeLock) {	
			Map<Integer, JokeCategories> list = new LinkedHashMap<Integer, JokeCategories>();
			SQLiteDatabase database = null;
			Cursor c = null;
			try {
				Log.i(this, "getCategories begin " + TimeRecord.getInterval());	
				database = helper.getReadableDatabase();
				c = database.rawQuery(" SELECT * FROM "
						+ DBConstants.G_CATEGORIES + " order by "
						+ DBConstants.C_NAME, null);
				while (c.moveToNext()) {
					JokeCategories catagories = getCatagories(c);
					if (catagories == null) {
						continue;
					}
					list.put(catagories.get_id(), catagories);
				}

			} catch (Exception e) {
				e.printStackTrace();
			} finally {
				if (c != null) {
					c.close();
				}
				if (database != null) {
					database.close();
				}
			}
			Log.i(this, "getCategories end " + TimeRecord.getInterval());	
			return list;
		}
	}

	private JokeCategories getCatagories(Cursor c) {
		JokeCategories catagories = new JokeCategories();
		catagories.set_id(c.getInt(c.getColumnIndex(DBConstants.C_ID)));
		catagories.setName(c.getString(c.getColumnIndex(DBConstants.C_NAME)));
		catagories.setCount(c.getInt(c.getColumnIndex(DBConstants.C_COUNT)));		
		return catagories;
	}

	/**
	 * Reads the stored count column for one category rather than counting jokes; returns 0 when
	 * the id has no row or the query fails.
	 */
	public int getCategoryNum(int catid){
		int mum = 0;
		synchronized (OpenDB.detail_writeLock) {
			SQLiteDatabase database = null;
			Cursor c = null;
			try {
				Log.i(this, "getCategoryNum begin " + TimeRecord.getInterval());	
				database = helper.getReadableDatabase();
				c = database.rawQuery(" SELECT "+DBConstants.C_COUNT+" FROM " + DBConstants.G_CATEGORIES+
						" where " + DBConstants.C_ID + " = " + catid, null);
				if (c.moveToFirst()) {
					mum = c.getInt(c.getColumnIndex(DBConstants.C_COUNT));
				}
			} catch (Exception e) {
				e.printStackTrace();
			} finally {
				if (c != null) {
					c.close();
				}
				if (database != null) {
					database.close();
				}
			}	
			Log.i(this, "getCategoryNum end " + TimeRecord.getInterval());	
			return mum;
		}
	}

	/**
	 * Writes each map entry, joke id to like count, inside one transaction. Marking it successful
	 * before endTransaction is what commits all rows together; without that call every update
	 * would be rolled back.
	 */
	public void updateLike(Map<Integer, Integer> likemap) {
		synchronized (OpenDB.detail_writeLock) {
			try {
				Log.i(this, "updateLike begin " + TimeRecord.getInterval());	
				SQLiteDatabase db = helper.getWritableDatabase();
				db.beginTransaction();
				Set<Integer> keys = likemap.keySet();
				for (int key : keys) {
					ContentValues args = new ContentValues();
					args.put(DBConstants.JOKE_LIKE, likemap.get(key));					
					db.update(DBConstants.G_JOKES, args, DBConstants.JOKE_ID + "="
							+ key, null);
				}
				db.setTransactionSuccessful();				
				if (db != null) {
					try {
						db.endTransaction();
						db.close();						
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
				Log.i(this, "updateLike end " + TimeRecord.getInterval());	
			} finally {
				
			}
		}
	}

	/**
	 * Stores the new like count and marks the joke as a favourite with the current time in whole
	 * seconds, so 12,345 ms becomes 12.
	 */
	public void likeJoke(int id, int cnt) {
		synchronized (OpenDB.detail_writeLock) {	
			try {
				Log.i(this, "likeJoke begin " + TimeRecord.getInterval());	
				SQLiteDatabase db = helper.getWritableDatabase();
				ContentValues args = new ContentValues();			
				args.put(DBConstants.JOKE_LIKE, cnt);
				args.put(DBConstants.JOKE_FAV, 1);
				args.put(DBConstants.JOKE_FAV_TIME,System.currentTimeMillis()/1000);
				db.update(DBConstants.G_JOKES, args, DBConstants.JOKE_ID + "=" + id, null);
				if (db != null) {
					db.close();
				}
			} finally {
				
			}
		}
		Log.i(this, "likeJoke end " + TimeRecord.getInterval());	
	}
	
	/**
	 * Clears the favourite flag and time so that getMyFavJokeList and getFavNum stop seeing the
	 * joke; its like count is left unchanged.
	 */
	public void reduceFavJoke(int id) {
		synchronized (OpenDB.detail_writeLock) {	
			try {
				Log.i(this, "reduceFavJoke begin " + TimeRecord.getInterval());	
				SQLiteDatabase db = helper.getWritableDatabase();
				ContentValues args = new ContentValues();			
				args.put(DBConstants.JOKE_FAV, 0);
				args.put(DBConstants.JOKE_FAV_TIME, 0);
				db.update(DBConstants.G_JOKES, args, DBConstants.JOKE_ID + "=" + id, null);
				if (db != null) {
					db.close();
				}
			} finally {
				
			}
		}
		Log.i(this, "reduceFavJoke end " + TimeRecord.getInterval());	
	}
	
	/**
	 * Counts jokes with fav above 0, the same set getMyFavJokeList pages through; returns 0 on
	 * error.
	 */
	public int getFavNum() {
		synchronized (OpenDB.detail_writeLock) {
			int num = 0;
			SQLiteDatabase database = null;
			Cursor c = null;
			try {
				Log.i(this, "getFavNum begin " + TimeRecord.getInterval());	
				database = helper.getReadableDatabase();
				c = database.rawQuery(" SELECT count(*) as fav_num FROM "
						+ DBConstants.G_JOKES + " where " + DBConstants.JOKE_FAV + " > 0 ", null);
				if (c.moveToFirst()) {
					num = c.getInt(c.getColumnIndex("fav_num"));
				}
			} catch (Exception e) {
				e.printStackTrace();
			} finally {
				if (c != null) {
					c.close();
				}

				if (database != null) {
					database.close();
				}
			}
			Log.i(this, "getFavNum end " + TimeRecord.getInterval());	
			return num;
		}
	}
}
