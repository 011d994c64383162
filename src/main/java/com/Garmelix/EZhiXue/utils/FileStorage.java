/*
 * Creates a fixed set of folders under the external storage root, but only when storage is
 * mounted, and hands out File objects inside them. Image files get names made from the current
 * time to the second plus ".png". If storage is not mounted, every directory field stays null
 * until a setter assigns one. Setters only swap the stored directory and create nothing on disk.
 */
package com.Garmelix.EZhiXue.utils;

import android.os.Environment;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * 文件存储器
 */
public class FileStorage {

	private File cropIconDir;
	private File iconDir;
	private File compressDir;
	private File saveDir;
	private File weClassVideoDir;			//视频截图文件夹
	private File mFCImgDir;					//移动课堂文件夹
	private File apkDir;					//安装包文件夹

	public FileStorage(){
		String state = Environment.getExternalStorageState();
		// On any other state the constructor does nothing, so every getter returns null and the
		// create methods build files against a null parent.
		if(Environment.MEDIA_MOUNTED.equals(state)){
			File sdCardDir = Environment.getExternalStorageDirectory();
			String parentPathString = "/EZhiXueTeacher" + File.separator + "camera";
			String parentPathStringSave = "/EZhiXueTeacher" + File.separator + "save";
			String parentPathStringWeClass = "/EZhiXueTeacher" + File.separator + "weClass";
			String parentPathStringMFC = "/EZhiXueTeacher"+ File.separator +"MFC";
			String apkDirString = "/EZhiXueTeacher" + File.separator +"wisdomCampusSafeApk";
			cropIconDir = new File(sdCardDir, parentPathString+"/crop");
			if(!cropIconDir.exists()){
				// The result of mkdirs is ignored, so if creation fails the field still holds a
				// path that may not exist.
				cropIconDir.mkdirs();
			}
			iconDir = new File(sdCardDir, parentPathString+"/icon");
			if(!iconDir.exists()){
				iconDir.mkdirs();
			}
			compressDir = new File(sdCardDir, parentPathString+"/compress");
			if(!compressDir.exists()){
				compressDir.mkdirs();
			}
			saveDir = new File(sdCardDir, parentPathStringSave);
			if(!saveDir.exists()){
				saveDir.mkdirs();
			}
			weClassVideoDir = new File(sdCardDir,parentPathStringWeClass+"/image");
			if(! weClassVideoDir.exists()){
				weClassVideoDir.mkdirs();
			}
			mFCImgDir = new File(sdCardDir,parentPathStringMFC+"/image");
			if(!mFCImgDir.exists()){
				mFCImgDir.mkdirs();
			}
			apkDir = new File(sdCardDir, apkDirString);
			if(!apkDir.exists()){
				apkDir.mkdirs();
			}
		}
	}
	/**
	 * Same result as getApkFile; with a null apkDir, the name is taken as a path relative to the
	 * working directory.
	 */
	public File createApkFile(String fileName){
		return new File(apkDir, fileName);
	}

	public File createCropFile(){
		String dateTime = "";
		if(cropIconDir != null){
			// The pattern gives 14 digits down to the second, so two calls within the same second
			// return the same path and a second write would overwrite the first. The default time
			// zone is used.
			dateTime = new SimpleDateFormat("yyyyMMddHHmmss").format(new Date());
			dateTime += ".png";
		}
		// If cropIconDir is null, the name stays empty and the File has an empty path rather than
		// a timestamped name.
		return new File(cropIconDir, dateTime);
	}

	public File createIconFile(){
		String dateTime = "";
		if(iconDir != null){
			dateTime = new SimpleDateFormat("yyyyMMddHHmmss").format(new Date());
			dateTime += ".png";
		}
		return new File(iconDir, dateTime);
	}

	public File createCompressFile(){
		String dateTime = "";
		if(compressDir != null){
			dateTime = new SimpleDateFormat("yyyyMMddHHmmss").format(new Date());
			dateTime += ".png";
		}
		return new File(compressDir, dateTime);
	}

	/**
	 * 创建缩略图文件(视频截图)
	 */
	public File createThumbnailFile(){
		String dateTime = "";
		if(null != weClassVideoDir){
			dateTime = new SimpleDateFormat("yyyyMMddHHmmss").format(new Date());
			dateTime += ".png";
		}
		// Thumbnails go to the weClass image folder, not the camera folders.
		return new File(weClassVideoDir, dateTime);
	}
	public File getSaveDir() {
		return saveDir;
	}

	/**
	 * The new directory is not created, so callers must make sure it exists before writing into
	 * it.
	 */
	public void setSaveDir(File saveDir) {
		this.saveDir = saveDir;
	}

	public File getCropIconDir() {
		return cropIconDir;
	}

	public void setCropIconDir(File cropIconDir) {
		this.cropIconDir = cropIconDir;
	}

	public File getIconDir() {
		return iconDir;
	}

	public void setIconDir(File iconDir) {
		this.iconDir = iconDir;
	}

	public File getCompressDir() {
		return compressDir;
	}

	public void setCompressDir(File compressDir) {
		this.compressDir = compressDir;
	}

	public void setWeClassVideoDir(File weClassVideoDir) {
		this.weClassVideoDir = weClassVideoDir;
	}

	public File getWeClassVideoDir() {
		return weClassVideoDir;
	}

	public File getmFCImgDir() {
		return mFCImgDir;
	}

	public void setmFCImgDir(File mFCImgDir) {
		this.mFCImgDir = mFCImgDir;
	}

	public File getApkDir() {
		return apkDir;
	}
	public File getApkFile(String fileName) {
		return new File(apkDir, fileName);
	}

	public void setApkDir(File apkDir) {
		this.apkDir = apkDir;
	}
}
