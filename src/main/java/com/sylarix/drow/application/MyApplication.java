/*
 * Sets up process-wide state when the app starts: a default uncaught-exception handler, a greenDAO
 * database file claim.db under YZDrow/db on external storage, and a Tencent SDK instance. Before
 * the session is created, upgradeDB adds columns that older database files lack. The resulting
 * DaoSession is kept in a static field, and getSession hands it to other code such as the Cordova
 * activity's user lookup.
 */
package com.sylarix.drow.application;

import android.app.Application;
import android.database.sqlite.SQLiteException;
import android.os.Environment;

import com.sylarix.drow.db.model.DaoMaster;
import com.sylarix.drow.db.model.DaoSession;
import com.sylarix.platform.utils.ExceptionHandlerUtils;
import com.tencent.tauth.Tencent;

import java.io.File;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;

/**
 * 表示我的APP。
 **/
public class MyApplication extends Application {

    private static DaoSession daoSession;
    private Tencent mTencent;
    private DaoMaster daoMaster;

    @Override
    public void onCreate() {
        super.onCreate();
        Thread.setDefaultUncaughtExceptionHandler(ExceptionHandlerUtils.getInstance());

        String dbPath = Environment.getExternalStorageDirectory().getAbsolutePath() + "/YZDrow/db";
        File file = new File(dbPath);
        // The directory has to exist before the helper opens a database file at the full path
        // below.
        if(!file.exists())
            file.mkdirs();
        dbPath = dbPath + "/claim.db";
        DaoMaster.DevOpenHelper helper = new DaoMaster.DevOpenHelper(this.getApplicationContext(), dbPath, null);
        daoMaster = new DaoMaster(helper.getReadableDb());
        // The schema patch runs before the session is created.
        upgradeDB(daoMaster);
        daoSession = daoMaster.newSession();

        mTencent = Tencent.createInstance("YOUR_QQ_APP_ID", this);
    }

    /**
     * 升级数据库
     */
    private void upgradeDB(DaoMaster daoMaster){
        //实现数据库升级逻辑
        Map<String, String> upgradeSqlMap = new HashMap<String, String>();
        upgradeSqlMap.put("select IDENTIFY_NUMBER from LOGIN_USER;", "alter table LOGIN_USER add column IDENTIFY_NUMBER TEXT;");
        upgradeSqlMap.put("select START_TIME from LOGIN_USER;", "alter table LOGIN_USER add column START_TIME TEXT;");
        Set<String> sqlSet = upgradeSqlMap.keySet();
        // Each probe select fails with SQLiteException when its column is missing, and only then
        // is the matching ALTER run; a database that already has both columns is left as it is.
        // HashMap gives no fixed order, so no entry may depend on another.
        for (String sql : sqlSet) {
            try {
                daoMaster.getDatabase().rawQuery(sql, null).close();
            } catch (SQLiteException e) {
                e.printStackTrace();
                daoMaster.getDatabase().execSQL(upgradeSqlMap.get(sql));
            }
        }

    }

    /**
     * Static, so it stays null until onCreate has run.
     */
    public static DaoSession getSession(){
        return MyApplication.daoSession;
    }

    public Tencent getTencentInstance() {
        return mTencent;
    }
}
