/*
 * Builds absolute path strings for app folders on external storage, computed once when the class
 * loads from the external storage root. FILE_ROOT ends in a slash, so each subfolder constant is a
 * plain concatenation such as ROOT + "/EZhiXueTeacher/compressImage". Nothing here creates the
 * folders on disk.
 */
package com.Garmelix.EZhiXue.utils;

import android.os.Environment;

public class FileGlobalUtils {

    public static final String ROOT = Environment.getExternalStorageDirectory().getAbsolutePath();
    /**
     * The trailing slash is required because the constants below append folder names directly,
     * with no separator of their own.
     */
    public static final String FILE_ROOT = ROOT + "/EZhiXueTeacher/";

    public static final String FILE_IMAGE = FILE_ROOT + "compressImage";
    public static final String FILE_IMAGE_SAVE = FILE_ROOT + "saveImage";
    public static final String FILE_NOTIFY_ATTACHMENT = FILE_ROOT + "attachment";
    public static final String FILE_EMAIL_ATTACHMENT = FILE_ROOT + "emailAttachment";
    public static final String FILE_HDI_ATTACHMENT = FILE_ROOT + "hdiAttachment";
    public static final String FILE_QR_IMAGE_SAVE = FILE_ROOT + "saveQRImage";
    public static final String FILE_LUNCH_PROJECT_IMAGE_SAVE = FILE_ROOT + "lunchProjectImage";
    public static final String FILE_CAMPUS_CIVILIZATION_IMAGE_SAVE = FILE_ROOT + "campusCivilizationImage";
    public static final String FILE_MORNING_NOON_CHECH_IMAGE_SAVE = FILE_ROOT + "morningNoonCheckImage";
    public static final String FILE_MULTIFUNCTIONAL_CLASSROOM_MANAGEMENT_IMAGE_SAVE = FILE_ROOT + "multifunctionalClassroomManagement";

    /**
     * Private so the class serves only as a holder of constants.
     */
    private FileGlobalUtils() {

    }
}
