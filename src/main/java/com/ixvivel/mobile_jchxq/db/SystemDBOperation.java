/*
 * Runs queries against the local SQLite file at FileUtil.getDBpath()/jchxq.db through one lazily
 * created instance that keeps one shared SQLiteDatabase handle. Each query method calls openDB,
 * runs rawQuery, turns each cursor row into a bean with a cursor helper that reads columns by
 * name, and closes the cursor. Hazard types form a tree in T_SYS_YHLX linked by PID, with
 * top-level rows at PID 0. Fourth-level items in T_SYS_Item point to a type ID through YHLX, and
 * areas come from T_SYS_YHQY. getCatalogName climbs three PID levels to build a dash-separated
 * path.
 */
package com.ixvivel.mobile_jchxq.db;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Environment;
import android.text.TextUtils;

import com.ixvivel.mobile_jchxq.bean.HiddenFour;
import com.ixvivel.mobile_jchxq.bean.HiddenOneTwoThree;
import com.ixvivel.mobile_jchxq.bean.Level;
import com.ixvivel.mobile_jchxq.util.FileUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * 系统数据库，查表操作表
 */
public class SystemDBOperation {

	private SQLiteDatabase mDB;
	private static SystemDBOperation instance;

	private SystemDBOperation(){

	}

	/**
	 * All callers share one object, so its mDB is opened once and reused.
	 */
	public static SystemDBOperation getInstance(){
		if (instance == null) {
			instance = new SystemDBOperation();
		}
		return instance;
	}

	/**
	 * Looks the column up by name on every call, so the helpers work with select * no matter what
	 * order the columns come in.
	 */
	private String getString(Cursor cursor, String columnName) {
		return cursor.getString(cursor.getColumnIndex(columnName));
	}

	private int getInt(Cursor cursor, String columnName){
		return cursor.getInt(cursor.getColumnIndex(columnName));
	}

	/**
	 * Static, so the path is built once when the class loads and stays fixed for the life of the
	 * process.
	 */
	private static String dbPath = FileUtil.getDBpath() + "/jchxq.db";

	/**
	 * 打开数据库
	 */
	private void openDB() {
		// dbPath falls back to the app's own folder when external storage is not mounted
		// (FileUtil.getRootPath), so the handle is opened either way. An open handle is reused.
		if (mDB == null ||!mDB.isOpen()) {
			// Without CREATE_IF_NECESSARY the file must already exist; otherwise openDatabase
			// throws SQLiteException and no query runs.
			mDB = SQLiteDatabase.openDatabase(dbPath, null,
					SQLiteDatabase.OPEN_READWRITE);
		}
	}

	/**
	 * Hands out the shared handle itself; if a caller closes it, the next openDB call opens it
	 * again.
	 */
	public SQLiteDatabase getDB(){
		openDB();
		return mDB;
	}

	/**
	 * 判断SD卡是否存在
	 *
	 * @return
	 */
	private boolean isSDCard() {
		return Environment.getExternalStorageState().equals(
				Environment.MEDIA_MOUNTED);
	}

	/**
	 * 表名称
	 */
	public static final String T_SYS_YHLX = "T_SYS_YHLX"; // 隐患类型【1-3级】
	public static final String T_SYS_Item = "T_SYS_Item"; // 隐患类型（第四级）内容
	public static final String T_SYS_YHQY = "T_SYS_YHQY"; // 隐患区域


	/*********************************************** 隐患排查 ****************************************************/

	/**
	 * 获取隐患类型（1-3级）
	 * @return
     */
	public List<HiddenOneTwoThree> getHiddenOneTwoList(){
		// pid 0 selects the top level, and each top-level entry costs one more query to load its
		// children, so the tree is two levels deep; three roots, for example, mean four queries.
		List<HiddenOneTwoThree> threeList = getHiddenOneTwoThreeList(0);
		if(threeList != null && threeList.size() > 0){
			for (HiddenOneTwoThree three : threeList) {
				three.setChildList(getHiddenOneTwoThreeList(three.getID()));
			}
		}
		return threeList;
	}


	/**
	 * 查询4级目录
	 * @param parentId
	 * @return
     */
	public List<HiddenOneTwoThree> getHiddenThreeForeList(int parentId){
		// Loads the direct children of parentId, each with its fourth-level items; deeper children
		// are not loaded.
		List<HiddenOneTwoThree> threeList = getHiddenOneTwoThreeList(parentId);
		if(threeList != null && threeList.size() > 0){
			for (HiddenOneTwoThree three : threeList) {
				three.setContentList(getHiddenFourList(three.getID()));
			}
		}
		return threeList;
	}


	/**
	 * 获取隐患类型（1-3级）的集合
	 * @param pid
	 * @return
     */
	private List<HiddenOneTwoThree> getHiddenOneTwoThreeList(int pid){
		List<HiddenOneTwoThree> threeList = new ArrayList<HiddenOneTwoThree>();
		openDB();
		// Rows come back in Sort order, which is the order the screens receive.
		String sql = " select * from " + T_SYS_YHLX + " where PID = " + pid + " order by Sort ";
		Cursor cursor = mDB.rawQuery(sql, null);
		// An empty result leaves the list empty rather than null, so a leaf node yields an empty
		// list.
		if(cursor != null && cursor.getCount() > 0 && cursor.moveToFirst()){
			do{
				threeList.add(cursorHiddenOneTwoThree(cursor));
			}while (cursor.moveToNext());
		}
		cursor.close();
		return threeList;
	}

	/**
	 * 转换【HiddenOneTwoThree】
	 */
	private HiddenOneTwoThree cursorHiddenOneTwoThree(Cursor cursor){
		HiddenOneTwoThree three = new HiddenOneTwoThree();
		three.setID(getInt(cursor, "ID"));
		three.setLevel(getInt(cursor, "Level"));
		three.setPID(getInt(cursor, "PID"));
		three.setMC(getString(cursor, "MC"));
		three.setIsValid(getInt(cursor, "IsValid"));
		three.setSort(getInt(cursor, "Sort"));
		return three;
	}


	/**
	 * 隐患类型（第四级）的内容集合
	 */
	private List<HiddenFour> getHiddenFourList(int yhlx){
		List<HiddenFour> contentList = new ArrayList<HiddenFour>();
		openDB();
		// yhlx matches the ID of a type row, so this loads the items attached to that one type.
		String sql = " select * from " + T_SYS_Item + " where YHLX = " + yhlx + " order by Sort ";
		Cursor cursor = mDB.rawQuery(sql, null);
		if(cursor != null && cursor.getCount() > 0 && cursor.moveToFirst()){
			do{
				contentList.add(cursorHiddenFour(cursor));
			}while (cursor.moveToNext());
		}
		cursor.close();
		return contentList;
	}


	/**
	 * 转换【HiddenFour】
	 */
	private HiddenFour cursorHiddenFour(Cursor cursor){
		HiddenFour content = new HiddenFour();
		// Item IDs are read as strings, while type IDs and the YHLX link are read as ints.
		content.setID(getString(cursor, "ID"));
		content.setYHLX(getInt(cursor, "YHLX"));
		content.setMC(getString(cursor, "MC"));
		content.setYHJB(getInt(cursor, "YHJB"));
		content.setZGSX(getInt(cursor, "ZGSX"));
		content.setIsValid(getInt(cursor, "IsValid"));
		content.setSort(getInt(cursor, "Sort"));
		return content;
	}


	/**
	 * 查询隐患排查（第四级）列表
	 * @param keyword
	 * @return
     */
	public List<HiddenFour> searchHiddenFourList(String keyword){
		List<HiddenFour> contentList = new ArrayList<HiddenFour>();
		openDB();
		String sql = " select * from " + T_SYS_Item + " where ID != '00000000-0000-0000-0000-000000000000' " + " and "
				+ "MC like ? "
				+ " order by Sort ";
		// The keyword is bound as an argument and wrapped in %, so it matches anywhere in MC; for
		// example, "fire" becomes "%fire%".
		Cursor cursor = mDB.rawQuery(sql, new String[]{"%" + keyword + "%"});
		if(cursor != null && cursor.getCount() > 0 && cursor.moveToFirst()){
			do{
				HiddenFour content = cursorHiddenFour(cursor);
				// Each match triggers up to three more single-row lookups to build its catalog
				// path.
				content.setCatalogName(getCatalogName(content));
				contentList.add(content);
			}while (cursor.moveToNext());
		}
		cursor.close();
		return contentList;
	}


	/**
	 * 获取名称及其父ID
	 * @return
	 */
	private String[] getItemNameAndID(String id){
		// Returns [PID, MC] by position, matching the select order; when the id is empty or no row
		// matches, both entries stay null.
		String[] name = new String[2];
		// The emptiness check ends the upward walk: once a level has no parent, the next call gets
		// null and returns two nulls without querying.
		if(!TextUtils.isEmpty(id)){
			String sql = " select PID , MC  from " + T_SYS_YHLX + " where ID = ? ";
			Cursor cursor = mDB.rawQuery(sql, new String[]{id});
			if(cursor != null && cursor.getCount() > 0 && cursor.moveToFirst()){
				name[0] = cursor.getString(0);
				name[1] = cursor.getString(1);
			}
			cursor.close();
		}
		return name;
	}


	/**
	 * 获取该隐患的全目录
	 * @param hiddenFour
	 * @return
     */
	public String getCatalogName(HiddenFour hiddenFour){
		if(TextUtils.equals("00000000-0000-0000-0000-000000000000", hiddenFour.getID())){
			return "其他";
		}
		// Needed because getItemNameAndID uses mDB without opening it itself.
		openDB();
		String yhlx = hiddenFour.getYHLX() + "";
		// Walks up from YHLX. For example, YHLX 12 gives row 12 (PID 5, MC "C"), row 5 (PID 1, MC
		// "B") and row 1 (MC "A"), which together form "A-B-C".
		String[] yhlxId = getItemNameAndID(yhlx);
		String yhlxPID = yhlxId[0];
		String yhlxName = yhlxId[1];
		String[] pid = getItemNameAndID(yhlxPID);
		String yhlxPPID = pid[0];
		String yhlxPIDName = pid[1];
		String[] ppid = getItemNameAndID(yhlxPPID);
		String yhlxPPIDName = ppid[1];
		// Missing names are dropped together with their dash; when only the lowest name "C" is
		// found, the result is "-C".
		return (TextUtils.isEmpty(yhlxPPIDName) ? "" : yhlxPPIDName)
				+ (TextUtils.isEmpty(yhlxPIDName) ? "" : "-" + yhlxPIDName)
				+ (TextUtils.isEmpty(yhlxName) ? "" : "-" + yhlxName);
	}

	/**
	 * 查询一条隐患排查
	 * @param id
	 * @return
     */
	public HiddenFour getHiddenFour(String id){
		// Returns a new empty HiddenFour, never null, when no row matches.
		HiddenFour content = new HiddenFour();
		openDB();
		String sql = " select * from " + T_SYS_Item
				+ " where ID = ? ";
		Cursor cursor = mDB.rawQuery(sql, new String[]{id});
		if(cursor != null && cursor.getCount() > 0 && cursor.moveToFirst()){
			// Only the first row is used if several rows share the ID.
			content = cursorHiddenFour(cursor);
		}
		cursor.close();
		return content;
	}

	/**
	 * 隐患区域
	 * @return
     */
	public List<Level> getPlaceList() {
		List<Level> placeList = new ArrayList<Level>();
		openDB();
		// Only rows whose IsValid is '1' are returned, in Sort order.
		String sql = " select * from " + T_SYS_YHQY + " where IsValid = '1' order by Sort ";
		Cursor cursor = mDB.rawQuery(sql, null);
		if(cursor != null && cursor.getCount() > 0 && cursor.moveToFirst()){
			do{
				placeList.add(cursorPlace(cursor));
			}while (cursor.moveToNext());
		}
		cursor.close();

		return placeList;
	}


	/**
	 * 隐患区域
	 * @param cursor
	 * @return
	 */
	private Level cursorPlace(Cursor cursor) {
		Level place = new Level();
		// The level value comes from the ID column and the name from NM, not from MC as in the
		// hazard tables.
		place.setLevelValue(getInt(cursor, "ID"));
		place.setLevelName(getString(cursor, "NM"));
		return place;
	}



}
