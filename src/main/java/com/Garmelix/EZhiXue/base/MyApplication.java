package com.Garmelix.EZhiXue.base;

import android.app.Application;
import android.content.Context;

import com.Garmelix.EZhiXue.bean.DaoSession;
import com.Garmelix.EZhiXue.bean.FileInfoDao;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.StandardDatabase;
import org.greenrobot.greendao.identityscope.IdentityScopeType;
import org.greenrobot.greendao.internal.DaoConfig;
import org.xutils.DbManager;
import org.xutils.x;

import java.util.HashMap;
import java.util.Map;

/**
 * The application: sets up xUtils (HTTP and its database of accounts, menus and sign-ins), the
 * greenDAO session for picked files, and holds the login state.
 */
public class MyApplication extends Application {

    public static Context applicationContext;
    public static DbManager xdb;
    public static boolean isLogin;
    public static String currentUserNick = "";

    private static MyApplication instance;
    private static DaoSession daoSession;

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
        applicationContext = this;
        x.Ext.init(this);
        xdb = x.getDb(new DbManager.DaoConfig().setDbName("ezhixue.db").setDbVersion(1));
        // the image cache the settings screen clears
        ImageLoader.getInstance().init(ImageLoaderConfiguration.createDefault(this));
    }

    public static MyApplication getInstance() {
        return instance;
    }

    /**
     * The greenDAO session over the picked-files table, opened on first use.
     */
    public static DaoSession getDaoInstant() {
        if (daoSession == null) {
            Database db = new StandardDatabase(instance.openOrCreateDatabase("files.db", MODE_PRIVATE, null));
            FileInfoDao.createTable(db, true);
            Map<Class<? extends AbstractDao<?, ?>>, DaoConfig> configs = new HashMap<>();
            configs.put(FileInfoDao.class, new DaoConfig(db, FileInfoDao.class));
            daoSession = new DaoSession(db, IdentityScopeType.Session, configs);
        }
        return daoSession;
    }
}
