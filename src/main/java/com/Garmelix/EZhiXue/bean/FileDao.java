/*
 * Static helpers that run every FileInfo read and write through the greenDAO FileInfoDao taken
 * from the application-wide DAO session. They cover insert-or-replace, delete, update, load all,
 * clearing the table, and testing whether a file name is already stored.
 */
package com.Garmelix.EZhiXue.bean;

import com.Garmelix.EZhiXue.base.MyApplication;

import java.util.List;

import org.greenrobot.greendao.query.QueryBuilder;

public class FileDao {

    /**
     * 插入数据
     */
    public static void insertFile(FileInfo fileInfo) {
        // insertOrReplace overwrites any row that has the same KEY instead of failing on the
        // primary key.
        MyApplication.getDaoInstant().getFileInfoDao().insertOrReplace(fileInfo);
    }

    /**
     * 删除数据
     */
    public static void deleteFile(FileInfo fileInfo) {
        MyApplication.getDaoInstant().getFileInfoDao().delete(fileInfo);
    }

    /**
     * 更新数据
     */
    public static void updateFile(FileInfo fileInfo) {
        MyApplication.getDaoInstant().getFileInfoDao().update(fileInfo);
    }

    /**
     * 查询数据
     */
    public static List<FileInfo> queryAll() {
        return MyApplication.getDaoInstant().getFileInfoDao().loadAll();
    }

    /**
     * 删除全部数据
     */
    public static void deleteAll1() {
        MyApplication.getDaoInstant().getFileInfoDao().deleteAll();
    }


    /**
     * True when at least one FILE_INFO row has FILE_NAME exactly equal to fileName; the rows are
     * counted in SQL without loading any entities.
     */
    public static boolean isContain(String fileName) {
        QueryBuilder<FileInfo> builder = MyApplication.getDaoInstant().getFileInfoDao().queryBuilder();
        //按文件名设置查询条件
        builder.where(FileInfoDao.Properties.FileName.eq(fileName));

        //使用Query对象执行查询
        builder.buildCount().count();
        return builder.buildCount().count() > 0;
    }
}
