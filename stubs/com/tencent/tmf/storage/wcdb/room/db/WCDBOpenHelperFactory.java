package com.tencent.tmf.storage.wcdb.room.db;

import androidx.sqlite.db.SupportSQLiteOpenHelper;
import androidx.sqlite.db.framework.FrameworkSQLiteOpenHelperFactory;

/**
 * Stand-in for the WCDB Room open-helper factory (com.tencent.tmf.storage.wcdb.room.db): hands on to
 * androidx sqlite-framework's factory over android.database.sqlite. c = write-ahead logging;
 * d = asynchronous checkpoints, which the framework SQLite does on its own, so it is only kept.
 */
public class WCDBOpenHelperFactory implements SupportSQLiteOpenHelper.Factory {

    public boolean c;
    public boolean d;

    private final FrameworkSQLiteOpenHelperFactory framework = new FrameworkSQLiteOpenHelperFactory();

    @Override
    public SupportSQLiteOpenHelper create(SupportSQLiteOpenHelper.Configuration configuration) {
        SupportSQLiteOpenHelper helper = framework.create(configuration);
        helper.setWriteAheadLoggingEnabled(c);
        return helper;
    }
}
