/*
 * Builds the greenDAO session that owns the FileInfoDao. The constructor prepares that DAO's
 * config and registers it for FileInfo, clear empties its cached entities, and getFileInfoDao
 * hands the DAO to callers.
 */
package com.Garmelix.EZhiXue.bean;

import java.util.Map;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.AbstractDaoSession;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.identityscope.IdentityScopeType;
import org.greenrobot.greendao.internal.DaoConfig;

public class DaoSession extends AbstractDaoSession {

    private final DaoConfig fileInfoDaoConfig;

    private final FileInfoDao fileInfoDao;

    public DaoSession(Database db, IdentityScopeType type, Map<Class<? extends AbstractDao<?, ?>>,
            DaoConfig>daoConfigMap){
        super(db);
        // Cloning gives this session its own config and identity scope rather than sharing the
        // map's. The map must hold an entry for FileInfoDao.class, or clone() throws
        // NullPointerException.
        fileInfoDaoConfig=daoConfigMap.get(FileInfoDao.class).clone();
        fileInfoDaoConfig.initIdentityScope(type);
        fileInfoDao=new FileInfoDao(fileInfoDaoConfig,this);
        registerDao(FileInfo.class,  fileInfoDao);
    }

   /**
    * Drops cached entity instances, so later loads read from the database again instead of
    * returning the same objects.
    */
   public void clear(){
        fileInfoDaoConfig.clearIdentityScope();
   }
    /*
   操作对象
    */
    public FileInfoDao getFileInfoDao(){
        return fileInfoDao;
    }
}
