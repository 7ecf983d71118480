/*
 * Manages the app's storage folders and file copying. getRootPath resolves and caches the external
 * storage root, and falls back to the app's internal files directory when storage is not mounted.
 * setWorkPath must run first: it stores the Context that the fallback uses and sets the work path
 * that every folder getter prepends, and each getter creates its folder on demand. Other helpers
 * copy assets, files and streams, list and filter directory contents, delete recursively, check
 * free space and build Uris for sharing. Listing through filterFiles returns nothing unless
 * external storage is mounted and writable.
 */
package com.ixvivel.mobile_jchxq.util;

import android.content.Context;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.os.StatFs;
import android.support.v4.content.FileProvider;
import android.text.TextUtils;
import android.util.Log;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.FilenameFilter;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * 文件相关工具类 包括创建文件夹 创建文件复制文件 删除文件等
 */
public class FileUtil {
	private static final String FILE_PATH_DOCUMENT = "Document/";
	private static final String TMP_PATH_NAME = "tmp/";
	private static final String DB_PATH_NAME = "database/";
	private static final String PIC_PATH_NAME = "Mobile_XJC/photo/";
	private static final String DRAW_PATH_NAME = "Mobile_XJC/Picture/";
	private static final String AUDIO_PATH_NAME = "Mobile_XJC/audio/";

	/**
	 * Base folder for every sub-path. It ends in "/" once setWorkPath has run and is null until
	 * then.
	 */
	private static String mWorkPath;
	/**
	 * Set on the first resolve so the root is computed once. Later calls reuse mRootPath.
	 */
	private static Boolean mGetSDpath = false;

	private static String mRootPath;

	private static Context mContext;

	/**
	 * Evaluated once when the class loads. SDCardExist and isAvaiableSpace use this value, not
	 * getRootPath.
	 */
	public static String SDPATH = Environment.getExternalStorageDirectory()
			.getPath() + "/";

	

	/**
	 * 获取系统SD卡根目录，SD卡不可用时使用应用内部文件目录
	 * 
	 * @return
	 */
	public static String getRootPath() {

		if (!mGetSDpath || mRootPath == null) {
			mGetSDpath = true;
			if (Environment.getExternalStorageState().equals(
					Environment.MEDIA_MOUNTED)) {
				mRootPath = Environment.getExternalStorageDirectory()
						.toString();
			} else {
				// This fallback reads mContext, so setWorkPath must have stored a context before
				// the first call that reaches it.
				mRootPath = mContext.getFilesDir().toString();
			}

		}

		// Guarantees a trailing slash so callers can append names directly.
		if (!mRootPath.endsWith("/")) {
			mRootPath = mRootPath + "/";
		}
		return mRootPath;
	}

	/**
	 * 设置系统根目录
	 * 
	 * @param context
	 *            ** context:上下文 ***path:路径
	 */
	public static void setWorkPath(Context context, String path) {
		mContext = context;

		// Example: root "/sdcard/" and path "work" give "/sdcard/work/", and the folder is created
		// if absent.
		if (getRootPath() != null) {
			mWorkPath = getRootPath() + path;
		}

		if (!mWorkPath.endsWith("/")) {
			mWorkPath += "/";
		}
		File dir = new File(mWorkPath);
		if (!dir.exists())
			dir.mkdirs();
	}

	/**
	 * 获取系统根目录
	 */
	public static String getWorkPath() {
		return mWorkPath;
	}

	/**
	 * 获取临时文件路径
	 */
	public static String getTmpPath() {
		// Like each getter below, this appends a fixed relative folder to mWorkPath and creates it
		// if needed. The result ends in "/" so a file name can be appended.
		File dir = new File(mWorkPath + TMP_PATH_NAME);

		if (!dir.exists()) {
			dir.mkdirs();
		}
		return mWorkPath + TMP_PATH_NAME;
	}

	/**
	 * 获取数据库路径
	 */
	public static String getDBpath() {
		File dir = new File(mWorkPath + DB_PATH_NAME);
		if (!dir.exists()) {
			dir.mkdirs();
		}
		return mWorkPath + DB_PATH_NAME;
	}

	/**
	 * 获取图片路径
	 */
	public static String getImgPath() {
		File dir = new File(mWorkPath + PIC_PATH_NAME);

		if (!dir.exists()) {
			dir.mkdirs();
		}
		return mWorkPath + PIC_PATH_NAME;
	}

	/**
	 * 获取涂鸦路径
	 */
	public static String getDrawingPath() {
		File dir = new File(mWorkPath + DRAW_PATH_NAME);
		if (!dir.exists()) {
			dir.mkdirs();
		}
		return mWorkPath + DRAW_PATH_NAME;
	}

	/**
	 * 获取语音路径
	 */
	public static String getAudioPath() {
		File dir = new File(mWorkPath + AUDIO_PATH_NAME);

		if (!dir.exists()) {
			dir.mkdirs();
		}
		return mWorkPath + AUDIO_PATH_NAME;
	}

	/**
	 * 获取文档路径
	 */
	public static String getDocumentPath() {
		File dir = new File(mWorkPath + FILE_PATH_DOCUMENT);

		if (!dir.exists()) {
			dir.mkdirs();
		}
		return mWorkPath + FILE_PATH_DOCUMENT;
	}

	/**
	 * 将assets下的数据库文件复制到数据库目录下（已存在则不复制）
	 * 
	 * @param sqlName
	 *            数据库文件名
	 * */
	public static void copySingleSystemdb(Context context, String sqlName)
			throws IOException {
		File fileDB = new File(getDBpath(), sqlName);
		// An existing file is left as is; only a missing database is copied from the asset of the
		// same name. A failed copy removes the file, so the next call copies again.
		if (!fileDB.exists()) {
			// The empty file is created before the asset is opened. A missing asset throws, and
			// the catch then removes the file again.
			fileDB.createNewFile();
			try (InputStream inputStream = context.getAssets().open(sqlName);
					BufferedInputStream bufferedInputStream = new BufferedInputStream(
							inputStream);
					BufferedOutputStream outputStream = new BufferedOutputStream(
							new FileOutputStream(fileDB))) {
				byte[] buf = new byte[4096];

				int len;
				while ((len = bufferedInputStream.read(buf)) != -1) {
					outputStream.write(buf, 0, len);
				}
			} catch (IOException e) {
				fileDB.delete();
				throw e;
			}
			Log.e("拷贝数据库", sqlName + "====成功");
		}
	}

	/**
	 * 将sourcePath文件copy到targerPath下
	 * 
	 * @param sourcePath
	 *            需要复制的文件
	 * @param targerPath
	 *            目标位置
	 * */
	public static void copyFile(File sourcePath, File targerPath) {
		try {
			// 源文件
			File fileFrom = sourcePath;
			// 目标文件
			File fileTo = targerPath;
			// A missing source is silently skipped. Any error is printed and swallowed, so the
			// caller cannot tell whether the copy happened.
			if (fileFrom.exists()) {
				try (BufferedInputStream bufferedInputStream = new BufferedInputStream(
						new FileInputStream(fileFrom));
						BufferedOutputStream outputStream = new BufferedOutputStream(
								new FileOutputStream(fileTo))) {
					// Uses an 8192-byte buffer and flushes the output after every chunk.
					byte[] buf = new byte[2 * 4 * 1024];
					int len;
					while ((len = bufferedInputStream.read(buf)) != -1) {
						outputStream.write(buf, 0, len);
						outputStream.flush();
					}
				}
			}
		} catch (Exception e) {
			System.out.println("复制单个文件操作出错");
			e.printStackTrace();

		}

	}
	
	/**
	 * 将sourcePath文件copy到targetPath下
	 *
	 * @param sourcePath
	 *            需要复制的文件
	 * @param targetPath
	 *            目标位置
	 * */
	public static void copyFile(String sourcePath,String targetPath){
		// Empty paths or a missing source only log and return. Later I/O errors are printed, not
		// thrown.
		if(TextUtils.isEmpty(sourcePath)||TextUtils.isEmpty(targetPath)
				){
			Log.e("copyFile","文件路径不能为空");
			return;
		}

		FileOutputStream outputStream=null;
		FileInputStream inputStream=null;
		File fileFrom = new File(sourcePath);
		if(!fileFrom.exists()){
			Log.e("copyFile","源文件不存在");
			return;
		}
		File fileTo=new File(targetPath);
		try {
			// Creates the target if absent. FileOutputStream then truncates any existing content.
			fileTo.createNewFile();
			inputStream=new FileInputStream(fileFrom);
			outputStream=new FileOutputStream(fileTo);
			byte[] buf = new byte[2048];
			int len;
			while ((len = inputStream.read(buf)) != -1) {
				outputStream.write(buf, 0, len);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}finally {
			// The output is closed before the input, and each is closed only if it was opened.
			try {
				if(null!=outputStream){
					outputStream.close();
				}

				if(null!=inputStream){
					inputStream.close();
				}
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
	}
	/**
	 * 将sourcePath文件copy到targerPath下
	 * 
	 * @param sourcePath
	 *            需要复制的文件
	 * @param targerPath
	 *            目标位置
	 * */
	public static void copyNewSystemdb(File sourcePath, File targerPath)
			throws IOException {

		// Overwrites targerPath. Unlike copyFile, failures are printed and then rethrown to the
		// caller.
		try (FileInputStream in = new FileInputStream(sourcePath);
				FileOutputStream out = new FileOutputStream(targerPath)) {
			byte[] buffer = new byte[1024];
			int len;
			// read returns 0 only for a zero-length buffer, so "> 0" stops at end of stream just
			// as "!= -1" would.
			while ((len = in.read(buffer)) > 0) {
				out.write(buffer, 0, len);
			}
		} catch (Exception e) {
			e.printStackTrace();
			throw e;
		}
	}

	/**
	 * 根据inputstream 创建新文件到targerPath下
	 * 
	 * @param ins
	 *            输入流
	 * @param targerPath
	 *            目标位置
	 * */
	public static void inputstreamToFile(InputStream ins, File targerPath) {
		// ins is closed in every case; callers must not reuse it. A failed copy leaves no target
		// file behind.
		try (InputStream in = ins; OutputStream os = new FileOutputStream(targerPath)) {
			// 每次读8kb
			int bytesRead = 0;

			// 当前缓存的字节将全部读取到此byte数组中
			byte[] buffer = new byte[8192];
			while ((bytesRead = in.read(buffer, 0, buffer.length)) != -1) {
				os.write(buffer, 0, bytesRead);
			}
		} catch (Exception e) {
			e.printStackTrace();
			targerPath.delete();
		}
	}

	public static void findFiles(String dir, List<File> items,
			String... filterExts) {
		// Clears items, then adds the visible subdirectories (names not starting with ".") sorted,
		// then the matching files sorted separately, so folders always come before files. dir must
		// be an existing directory, because list() returns null otherwise.
		items.clear();
		// 目录
		File dirFiles = new File(dir);
		String[] fileDir = dirFiles.list();

		// 排序
		List<File> dirItems = new ArrayList<File>();
		for (int i = 0; i < fileDir.length; i++) {
			File f = new File(dirFiles.getAbsoluteFile() + "/" + fileDir[i]);
			if (f.exists() && f.isDirectory()) {
				if (!f.getName().startsWith(".")) {
					dirItems.add(f);
				}
			}
		}

		// 对文件夹排序
		Collections.sort(dirItems);
		items.addAll(dirItems);

		List<File> fileItems = new ArrayList<File>();
		// Files come from filterFiles. They appear only when external storage is mounted and
		// writable and the file is non-empty, and a file matching several extensions appears once
		// per match.
		String[] fileName = filterFiles(dirFiles.getAbsolutePath(), filterExts);

		for (int i = 0; i < fileName.length; i++) {
			File f = new File(fileName[i]);
			fileItems.add(f);

		}

		// 对文件排序
		Collections.sort(fileItems);

		items.addAll(fileItems);

	}

	public static List<File> findFiles(String path) throws Exception {
		// Returns every non-empty regular file directly inside path, sorted, without descending
		// into subfolders. I/O errors from fileAvailable propagate to the caller.
		List<File> fileItems = new ArrayList<File>();
		List<String> fileName = new ArrayList<String>();

		File file = new File(path);
		String[] files = file.list();
		for (int i = 0; i < files.length; i++) {
			File fileTemp = new File(file.getAbsoluteFile() + "/" + files[i]);
			if (fileTemp.exists() && fileTemp.isFile()) {
				if (fileAvailable(fileTemp)) {
					fileName.add(fileTemp.getAbsolutePath());
				}

			}
		}

		for (int i = 0; i < fileName.size(); i++) {
			File f = new File(fileName.get(i));
			fileItems.add(f);
		}

		Collections.sort(fileItems);

		return fileItems;
	}

	public static String[] filterFiles(String dir, String... filterExts) {
		List<String> fileList = new ArrayList<String>();

		try {
			// hasFolder creates dir if it is missing, so this check can create a folder as a side
			// effect.
			if (detectAvailable()
					&& !TextUtils.isEmpty(dir) && hasFolder(dir)) {
				for (String filterExt : filterExts) {
					File file = new File(dir);
					File[] files = file
							.listFiles(getFileExtensionFilter(filterExt));

					// The extension test is a plain, case-sensitive suffix match: ".jpg" accepts
					// "a.jpg" but not "a.JPG".
					for (int i = 0; i < files.length; i++) {
						File fileTemp = files[i];
						if (fileAvailable(fileTemp)) {
							fileList.add(fileTemp.getAbsolutePath());
						}
					}
				}
			}
		} catch (Exception e) {
			// An exception is only logged, and the paths gathered before it are still returned.
			Log.i("FileUtil", "filterFiles has exception and the e.message is "
					+ e.getMessage());
		}

		String[] returnArray = new String[fileList.size()];

		for (int i = 0; i < fileList.size(); i++) {
			returnArray[i] = fileList.get(i);
		}

		return returnArray;
	}

	/**
	 * 检测手机SD卡是否可用
	 */
	public static boolean detectAvailable() {

		// Both conditions are needed: storage must be mounted and its root must be writable.
		return Environment.getExternalStorageState().equals(
				Environment.MEDIA_MOUNTED) && Environment.getExternalStorageDirectory().canWrite();

	}

	/**
	 * 判断是否有相关文件夹
	 */
	public static boolean hasFolder(String path) {
		boolean result = false;
		if (!TextUtils.isEmpty(path)) {
			File file = new File(path);
			result = file.exists();
			if (!result) {
				// The result is true when the folder exists or mkdirs created it. An empty path
				// gives false.
				result = file.mkdirs();
			}
		}
		return result;
	}

	public static FilenameFilter getFileExtensionFilter(String filterExt) {
		final String filterExt2 = filterExt;
		return new FilenameFilter() {

			public boolean accept(File dir, String name) {

				// No dot is added, so "db" also accepts "xdb".
				return name.endsWith(filterExt2);
			}

		};
	}

	/**
	 * 创建文件，仅在新建成功时返回true
	 */
	public static boolean createFile(String path) throws IOException {
		if (!TextUtils.isEmpty(path)) {
			File file = new File(path);
			if (!file.exists()) {
				return file.createNewFile();
			}
		}

		return false;
	}

	/**
	 * 删除文件
	 * 
	 * @pramm ** path:路径
	 */
	public static void delete(String path) {
		File file = new File(path);
		if (file.exists()) {
			if (file.isFile()) {
				file.delete();
			} else if (file.isDirectory()) {
				// Children are deleted first so the directory is empty when its own delete runs.
				// Delete results are not checked, and a missing path does nothing.
				File files[] = file.listFiles();
				for (int i = 0; i < files.length; i++) {
					delete(files[i].getAbsolutePath());
				}
				file.delete();
			}
		}
	}

	public static boolean SDCardExist() {
		boolean result = false;
		File path = new File(SDPATH);
		// Only checks that SDPATH exists. Mount state and write access are not checked.
		if (path.exists())
			result = true;
		return result;
	}

	/**
	 * @param spare
	 *            需要多少M
	 * @return
	 */

	public static boolean isAvaiableSpace(int spare) {
		boolean result = SDCardExist();
		if (result) {
			StatFs fs = new StatFs(SDPATH);
			// spare is in decimal megabytes. Example: 4096-byte blocks times 20000 free blocks is
			// 81,920,000 bytes, so spare 50 (50,000,000) gives true and spare 100 gives false. The
			// product is int arithmetic, so spare must stay at or below 2147 to avoid overflow.
			long blockSize = fs.getBlockSize();
			long availableSpare = blockSize * fs.getAvailableBlocks();
			Log.d("剩余空间", "availableSpare = " + availableSpare);
			if (availableSpare > spare * 1000 * 1000) {
				result = true;
			} else {
				result = false;
			}
		}
		return result;
	}

	public static boolean checkHasZip(String filePath) {
		boolean result = false;
		if (filePath != null) {
			// Creates filePath if it is missing, then returns true when at least one entry's name
			// ends with "xx".
			if (hasFolder(filePath)) {
				File path = new File(filePath);
				if (path.listFiles(getFileExtensionFilter("xx")).length > 0) {
					result = true;
				}
			}
		}
		return result;
	}

	/**
	 * 根据路径获取文件名
	 * 
	 * @return
	 */
	public static String getFileName(String path) {
		String result = "";
		if (!TextUtils.isEmpty(path)) {
			int i = path.lastIndexOf("/");
			// With no slash the whole string is returned; "/a.txt" and "dir/a.txt" give "a.txt".
			if (i < 0) {
				result = path;
			} else {
				// A trailing slash, as in "dir/", gives an empty name.
				result = path.substring(i + 1);
			}
		}

		return result;
	}

	/**
	 * 收集目录下所有.db文件的文件名
	 * 
	 * @param path
	 */
	public static List<String> CheckHasDB(List<String> list, String path) {
		// Appends to the list passed in, returns that same list, and descends into every
		// subfolder. A name counts if it contains ".db" anywhere, so "a.db-journal" is collected
		// too. path must name a directory; a null path returns the list unchanged.
		if (path != null) {
			File f = new File(path); // 文件夹
			File[] files = f.listFiles(); // 列出所有文件

			// 将所有文件存入list中
			int count = files.length;// 文件个数

			for (int i = 0; i < count; i++) {
				File file = files[i];
				if (file.isFile()) {
					String name = file.getName();
					if (name.contains(".db")) {
						list.add(name);
					}
				} else {
					// 递归调用方法找下级子文件
					CheckHasDB(list, file.getAbsolutePath());
				}
			}
		}
		return list;

	}

	/**
	 * 判断某文件是否可用
	 * 
	 * @throws Exception
	 * */
	public static boolean fileAvailable(File file) throws Exception {
		long size = 0;
		if (file.exists()) {
			// A file counts as available when it exists and a fresh stream reports a non-zero
			// available() count. Empty and missing files give false, and errors from opening the
			// file propagate.
			try (FileInputStream in = new FileInputStream(file)) {
				size = in.available();
			}

		}
		return size != 0;
	}

	/**
	 * 由于7.0以上权限管理的收紧，不能在使用file:// 开头的uri了，需要使用 FileProvider
	 * @param file
	 * @return
	 */
	public static Uri getUri(Context context, File file){
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
			return FileProvider.getUriForFile(context ,"com.ixvivel.mobile_jchxq.fileProvider", file);
		} else {
			return Uri.fromFile(file);
		}
	}

	public static void copyAccessDB(Context context){
		try {
			// Copies each asset under "db/" into the database folder and skips names that already
			// exist there.
			String[] fileNames=context.getAssets().list("db");
			for (String fileName: fileNames){
				long time=System.currentTimeMillis();
				String path=FileUtil.getDBpath() + fileName;
				File file=new File(path);
				if(file.exists())continue;

				file.createNewFile();
				try (InputStream is=context.getAssets().open("db/"+fileName);
						FileOutputStream fos=new FileOutputStream(file)) {
					byte[] buf = new byte[2048];
					int len;
					while ((len = is.read(buf)) != -1) {
						fos.write(buf, 0, len);
					}
				} catch (IOException e) {
					// A partial file would be skipped as existing on the next start.
					file.delete();
					// Rethrowing leaves the loop. The outer catch prints the error, and the
					// remaining assets wait for the next call.
					throw e;
				}
				long period=System.currentTimeMillis()-time;
				// Adds each copy's duration to Constants.copyTime, which keeps a running total
				// across calls for the log line.
				Constants.copyTime+=period;
				Log.i("wtt", "copy db success:   "+fileName + "   耗时："+period+"    总耗时："+Constants.copyTime);
			}
		} catch (IOException e) {
			e.printStackTrace();
		}
	}
}
