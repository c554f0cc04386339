/*
 * Generic reflection-based table access: init creates the table for an entity class from its
 * declared fields, then insert, update and delete turn entities into ContentValues and call
 * SQLiteDatabase. init must run first, since it sets the database and class every other method
 * uses. Column names are field names, column types come from DBUtil.getColumnType, and fields
 * marked Ignore are skipped. The put-method cache and argument array are static, so every instance
 * shares them.
 */
package com.tencent.tmf.downloader.impl.db.dao;

import android.content.ContentValues;
import android.database.sqlite.SQLiteDatabase;
import android.util.ArrayMap;

import com.tencent.tmf.downloader.impl.db.annotation.Ignore;
import com.tencent.tmf.downloader.impl.db.util.DBUtil;

import framework.FrameworkHost;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class BaseDao<T>
{
    /**
     * Reused two-slot argument array for ContentValues.put, cleared after each field.
     */
    private static final Object[] mPutMethodArgs = new Object[2];
    // ContentValues.put overloads cached by field type name
    private static final Map<String, Method> mPutMethods = new ArrayMap();
    public static ExecutorService mWorkingThread = Executors.newSingleThreadExecutor();
    private Class<T> mClazz;
    private QuerySupport<T> mQuerySupport;
    private SQLiteDatabase mSqLiteDatabase;

    /**
     * Maps each non-ignored declared field to name and value through the ContentValues.put
     * overload found from the value's runtime class, cached under the field's declared type name.
     * For example a long field boxes to Long, so put(String, Long) is cached under "long". A null
     * value throws in getClass, and a type with no put overload throws in getDeclaredMethod; both
     * are caught and printed, so that column is just left out.
     */
    private ContentValues covert2ContentValues(T entity)
    {
        ContentValues values = new ContentValues();
        Field[] fields = this.mClazz.getDeclaredFields();
        int count = fields.length;
        int index = 0;
        while (index < count)
        {
            Field field = fields[index];
            if (field.getAnnotation(Ignore.class) != null)
            {
                index += 1;
                continue;
            }
            try
            {
                field.setAccessible(true);
                String name = field.getName();
                Object value = field.get(entity);
                mPutMethodArgs[0] = name;
                mPutMethodArgs[1] = value;
                String typeName = field.getType().getName();
                Method cachedMethod = mPutMethods.get(typeName);
                Method putMethod = cachedMethod;
                if (cachedMethod == null)
                {
                    putMethod = ContentValues.class.getDeclaredMethod("put", new Class[] { String.class, value.getClass() });
                    mPutMethods.put(typeName, putMethod);
                }
                putMethod.invoke(values, mPutMethodArgs);
            }
            catch (Throwable throwable)
            {
                throwable.printStackTrace();
            }
            finally
            {
                // Cleared even after a failure, so the shared array keeps no reference to the
                // entity.
                mPutMethodArgs[0] = null;
                mPutMethodArgs[1] = null;
            }
            index += 1;
        }
        return values;
    }

    public int delete(String whereClause, String... whereArgs)
    {
        return this.mSqLiteDatabase.delete(DBUtil.getTableName(this.mClazz), whereClause, whereArgs);
    }

    public void init(SQLiteDatabase sqLiteDatabase, Class<T> clazz)
    {
        this.mSqLiteDatabase = sqLiteDatabase;
        this.mClazz = clazz;
        System.nanoTime();
        StringBuffer buffer = new StringBuffer();
        buffer.append("create table if not exists ");
        buffer.append(DBUtil.getTableName(this.mClazz));
        // An autoincrement id column is put ahead of the entity's own fields.
        buffer.append("(id integer primary key autoincrement, ");
        Field[] fields = this.mClazz.getDeclaredFields();
        int count = fields.length;
        int i = 0;
        while (i < count)
        {
            Field field = fields[i];
            if (field != null)
            {
                field.setAccessible(true);
                Ignore ignore = (Ignore)field.getAnnotation(Ignore.class);
                if (ignore == null)
                {
                    String name = field.getName();
                    String simpleName = field.getType().getSimpleName();
                    buffer.append(name);
                    buffer.append(DBUtil.getColumnType(simpleName));
                    buffer.append(", ");
                }
            }
            i += 1;
        }
        // Swaps the trailing ", " for ")". If every field is ignored this trims the comma after
        // the id column instead, giving a table with only the id column.
        buffer.replace(buffer.length() - 2, buffer.length(), ")");
        String sql = buffer.toString();
        this.mSqLiteDatabase.execSQL(sql);
        FrameworkHost.FrameworkHostHolder.instance.info.isDebug();
    }

    public long insert(T entity)
    {
        ContentValues values = covert2ContentValues(entity);
        return this.mSqLiteDatabase.insert(DBUtil.getTableName(this.mClazz), null, values);
    }

    /**
     * Runs every insert inside one transaction, so the rows commit together. SQLiteDatabase.insert
     * returns -1 for a rejected row rather than throwing, so the remaining rows still commit.
     */
    public void insert(final List<T> list)
    {
        this.mSqLiteDatabase.beginTransaction();
        Iterator<T> iterator = list.iterator();
        while (iterator.hasNext()) {
            insert(iterator.next());
        }
        this.mSqLiteDatabase.setTransactionSuccessful();
        this.mSqLiteDatabase.endTransaction();
    }

    /**
     * Built once on first use from the database and class set by init, then reused.
     */
    public QuerySupport<T> querySupport()
    {
        if (this.mQuerySupport == null) {
            this.mQuerySupport = new QuerySupport(this.mSqLiteDatabase, this.mClazz);
        }
        return this.mQuerySupport;
    }

    /**
     * Writes every mapped field, not only changed ones, into all rows matching whereClause and
     * returns how many rows changed.
     */
    public int update(T entity, String whereClause, String... whereArgs)
    {
        ContentValues values = covert2ContentValues(entity);
        return this.mSqLiteDatabase.update(DBUtil.getTableName(this.mClazz), values, whereClause, whereArgs);
    }
}
