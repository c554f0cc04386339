/*
 * Holds one lazily built Room database named "Report_DB" with a single report table, reached
 * through getInstance and then reportDao. The builder plugs in a custom open-helper factory and
 * lets queries run on the main thread. It applies the two migrations below in order for versions 1
 * to 3, and drops and recreates the table for any other upgrade path.
 */
package com.tencent.ioa.main.report.db;

import android.content.Context;

import androidx.annotation.NonNull;
import androidx.room.Database;
import androidx.room.Room;
import androidx.room.RoomDatabase;
import androidx.room.migration.Migration;
import androidx.sqlite.db.SupportSQLiteDatabase;

import com.tencent.tmf.storage.wcdb.room.db.WCDBOpenHelperFactory;

import report.store.ReportDao;
import report.store.ReportEntity;

/**
 * 上报数据DB类
 */
@Database(entities = {ReportEntity.class}, version = 3, exportSchema = false)
public abstract class ReportDataBase extends RoomDatabase {

    public abstract ReportDao reportDao();

    public static ReportDataBase instance;

    // Builds the database on the first call from the application context, so the caller's own
    // context is not kept by the instance; later calls return the same object.
    public static ReportDataBase getInstance(Context context) {
        if (instance == null) {
            WCDBOpenHelperFactory factory = new WCDBOpenHelperFactory();
            factory.c = true;
            factory.d = true;

            instance = Room.databaseBuilder(context.getApplicationContext(), ReportDataBase.class, "Report_DB")
                    .openHelperFactory(factory)
                    .allowMainThreadQueries()                                   // 是否允许主线程访问
                    .addMigrations(MIGRATION_1_2, MIGRATION_2_3) // 数据库升级关联
                    .fallbackToDestructiveMigration()                           //升级为破坏性升级
                    .build();
        }
        return instance;
    }

    // 如果新增表的字段是不能为null的，需要给默认值
    /**
     * 数据库版本1 修改为版本2
     */
    public static final Migration MIGRATION_1_2 = new Migration(1, 2) {
        @Override
        public void migrate(@NonNull SupportSQLiteDatabase db) {
            //这里是实现数据库版本1和2的升级代码，也可以是new Migration(1,3)来跨过版本2
            db.execSQL("ALTER TABLE report_table " + " ADD COLUMN businessId TEXT");
        }
    };

    /**
     * 数据库版本2 修改为版本3
     */
    public static final Migration MIGRATION_2_3 = new Migration(2, 3) {
        @Override
        public void migrate(@NonNull SupportSQLiteDatabase db) {
            // DEFAULT 0 gives every row already present a timestamp of 0, since SQLite refuses to
            // add a NOT NULL column that has no non-null default.
            db.execSQL("ALTER TABLE report_table " + " ADD COLUMN timestamp INTEGER NOT NULL DEFAULT 0");
        }
    };
}
