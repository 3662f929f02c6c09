/*
 * Lazily opens the database through DaoMaster on the first request and hands out one shared
 * DaoSession, which is created once and reused by every later call.
 */
package app.manager;

import com.evdatix.filesearch.SampleApplicationLike;
import com.evdatix.filesearch.logic.db.DaoMaster;
import com.evdatix.filesearch.logic.db.DaoSession;

public class DaoSessionProvider {
    private DaoMaster daoMaster;
    private DaoSession daoSession;

    /**
     * 打开数据表 文件表
     */
    private DaoMaster openDaoMaster() {
        if (daoMaster == null) {
            // Opens a writable database through the DaoMaster open helper, using the application
            // instance as the context.
            DaoMaster.OpenHelper helper = new DaoMaster.DevOpenHelper(SampleApplicationLike.getInstance());
            daoMaster = new DaoMaster(helper.getWritableDatabase());
            daoMaster.init();
        }
        return daoMaster;
    }

    public DaoSession getDaoSession() {
        if (daoSession == null) {
            if (daoMaster == null) {
                daoMaster = openDaoMaster();
            }
            daoSession = daoMaster.newSession();
        }
        return daoSession;
    }

}
