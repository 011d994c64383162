package com.Garmelix.EZhiXue.utils;

import android.content.Context;

import com.Garmelix.EZhiXue.R;

import java.text.DecimalFormat;

/**
 * File sizes as text, and the kind of a file (picture, video, document...) told by its name's
 * extension, with the icon shown for that kind.
 */
public class FileUtil {

    private static final String[] IMAGE = {".jpg", ".jpeg", ".png", ".bmp", ".webp"};
    private static final String[] VIDEO = {".mp4", ".3gp", ".avi", ".rmvb", ".rm", ".mkv", ".mov", ".wmv", ".flv", ".mpg", ".mpeg"};
    private static final String[] MUSIC = {".mp3", ".wma", ".flac", ".ape", ".ogg"};
    private static final String[] GIF = {".gif"};
    private static final String[] SOUND = {".amr", ".wav", ".aac", ".m4a"};
    private static final String[] WORD = {".doc", ".docx"};
    private static final String[] EXCEL = {".xls", ".xlsx"};
    private static final String[] PDF = {".pdf"};
    private static final String[] PPT = {".ppt", ".pptx"};
    private static final String[] TXT = {".txt"};
    private static final String[] ZIP = {".zip", ".rar", ".7z"};
    private static final String[] APK = {".apk"};

    /**
     * Kind of a file by its extension: 1 picture, 2 video, 3 music, 4 gif, 5 sound recording,
     * 6 Word, 7 Excel, 8 PDF, 9 PowerPoint, 10 text, 11 archive, 12 apk; 0 anything else.
     */
    public static int getFileType(String path) {
        if (path == null) {
            return 0;
        }
        String p = path.toLowerCase();
        String[][] types = {IMAGE, VIDEO, MUSIC, GIF, SOUND, WORD, EXCEL, PDF, PPT, TXT, ZIP, APK};
        for (int i = 0; i < types.length; i++) {
            for (String ext : types[i]) {
                if (p.endsWith(ext)) {
                    return i + 1;
                }
            }
        }
        return 0;
    }

    /**
     * True for a still picture or a gif.
     */
    public static boolean isImageUrl(String url) {
        int type = getFileType(url);
        return type == 1 || type == 4;
    }

    /**
     * Icon of the file's kind, for lists of attachments and local files.
     */
    public static int getFileTypeImageId(Context context, String path) {
        switch (getFileType(path)) {
            case 1:
            case 4:
                return R.mipmap.file_icon_pic;
            case 2:
                return R.mipmap.file_icon_video;
            case 3:
                return R.mipmap.file_icon_music;
            case 5:
                return R.mipmap.file_icon_sound;
            case 6:
                return R.mipmap.file_icon_doc;
            case 7:
                return R.mipmap.file_icon_xls;
            case 8:
                return R.mipmap.file_icon_pdf;
            case 9:
                return R.mipmap.file_icon_ppt;
            case 10:
                return R.mipmap.file_icon_txt;
            case 11:
                return R.mipmap.file_icon_zip;
            case 12:
                return R.mipmap.file_icon_apk;
            default:
                return R.mipmap.diskfiletype;
        }
    }

    /**
     * Icon of the file's kind by its name; never 0, an unknown kind gets the plain file icon.
     */
    public static int getImageResourceId(Context context, String fileName) {
        return getFileTypeImageId(context, fileName);
    }

    /**
     * Size in bytes as text: "512B", "1.50KB", "2.00MB", "1.20GB".
     */
    public static String FormetFileSize(long fileS) {
        DecimalFormat df = new DecimalFormat("0.00");
        if (fileS < 1024) {
            return fileS + "B";
        } else if (fileS < 1048576) {
            return df.format((double) fileS / 1024) + "KB";
        } else if (fileS < 1073741824) {
            return df.format((double) fileS / 1048576) + "MB";
        } else {
            return df.format((double) fileS / 1073741824) + "GB";
        }
    }

    public static String getFileSize(long size) {
        return FormetFileSize(size);
    }
}
