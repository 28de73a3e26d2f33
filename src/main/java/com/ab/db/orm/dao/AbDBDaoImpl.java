/*
 * Maps rows of one entity table to objects and back through reflection on @Column fields, which
 * the constructor collects once along with the @Id column name. Callers open the connection held
 * in db with startWritableDatabase, run insert, delete, queryList or execSql on it, and then
 * release it with closeDatabase, optionally wrapping the whole batch in one transaction. insert
 * turns field values into ContentValues. queryList builds each object in readRow with the
 * no-argument constructor and fills only the fields whose column is present and non-null.
 */
package com.ab.db.orm.dao;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.ab.db.orm.AbDBHelper;
import com.ab.db.orm.annotation.Column;
import com.ab.db.orm.annotation.Id;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

/**
 * 描述：实体类的增删查，行与字段按@Column的列名对应(int、long、boolean、String).
 * 每次操作前调用startWritableDatabase，操作后调用closeDatabase.
 */
public class AbDBDaoImpl<T> {

    private final SQLiteOpenHelper dbHelper;
    private final Class<T> clazz;
    private final String tableName;
    /** @Column字段，只在构造时反射一次 */
    private final List<Field> columnFields = new ArrayList<Field>();
    private String idColumn = "_id";
    /**
     * Set only between startWritableDatabase and closeDatabase, and every data method uses it
     * directly.
     */
    private SQLiteDatabase db;

    public AbDBDaoImpl(SQLiteOpenHelper dbHelper, Class<T> clazz) {
        this.dbHelper = dbHelper;
        this.clazz = clazz;
        this.tableName = AbDBHelper.getTableName(clazz);
        for (Field field : clazz.getDeclaredFields()) {
            if (field.getAnnotation(Column.class) != null) {
                // Access is opened once here, so insert can read private fields and readRow can
                // write them.
                field.setAccessible(true);
                columnFields.add(field);
                if (field.getAnnotation(Id.class) != null) {
                    idColumn = field.getAnnotation(Column.class).name();
                }
            }
        }
    }

    /**
     * 功能描述：打开数据库.
     * @param transaction 是否开启事务
     */
    public void startWritableDatabase(boolean transaction) {
        db = dbHelper.getWritableDatabase();
        if (transaction) {
            // The transaction is committed only when closeDatabase is later called with true.
            db.beginTransaction();
        }
    }

    /**
     * 功能描述：关闭数据库，开启了事务时先提交.
     * @param transaction 是否提交事务
     */
    public void closeDatabase(boolean transaction) {
        if (db == null) {
            return;
        }
        // inTransaction prevents a commit when no transaction was begun, so closeDatabase(true)
        // after startWritableDatabase(false) just closes.
        if (transaction && db.inTransaction()) {
            db.setTransactionSuccessful();
            db.endTransaction();
        }
        if (db.isOpen()) {
            db.close();
        }
        // Clearing the field makes a repeated closeDatabase return early.
        db = null;
    }

    /**
     * 功能描述：插入一行，@Id列由数据库编号.
     * @return 新行的rowid，失败时为-1
     */
    public long insert(T entity) {
        ContentValues values = new ContentValues();
        try {
            for (Field field : columnFields) {
                // The @Id column is left out so that SQLite assigns the key.
                if (field.getAnnotation(Id.class) != null) {
                    continue;
                }
                Object value = field.get(entity);
                String name = field.getAnnotation(Column.class).name();
                if (value == null) {
                    values.putNull(name);
                } else if (value instanceof Boolean) {
                    values.put(name, ((Boolean) value) ? 1 : 0);
                } else if (value instanceof Number) {
                    values.put(name, ((Number) value).longValue());
                } else {
                    values.put(name, value.toString());
                }
            }
        } catch (IllegalAccessException e) {
            throw new IllegalStateException(e);
        }
        return db.insert(tableName, null, values);
    }

    public int delete(int id) {
        // Deletes by the @Id column, or by "_id" when no field has @Id, and returns the row count
        // that SQLiteDatabase.delete reports.
        return delete(idColumn + "=?", new String[] { String.valueOf(id) });
    }

    public int delete(String where, String[] args) {
        return db.delete(tableName, where, args);
    }

    public List<T> queryList() {
        return queryList(null, null);
    }

    public List<T> queryList(String where, String[] args) {
        List<T> list = new ArrayList<T>();
        // A null column list selects every column, so readRow can look up each field by its column
        // name.
        Cursor cursor = db.query(tableName, null, where, args, null, null, null);
        try {
            while (cursor.moveToNext()) {
                list.add(readRow(cursor));
            }
        } finally {
            // Closed in finally, so the cursor is released even if readRow throws.
            cursor.close();
        }
        return list;
    }

    public void execSql(String sql, Object[] args) {
        db.execSQL(sql, args);
    }

    private T readRow(Cursor cursor) {
        try {
            // The entity class needs a no-argument constructor; a missing one surfaces as
            // IllegalStateException.
            T entity = clazz.getDeclaredConstructor().newInstance();
            for (Field field : columnFields) {
                int index = cursor.getColumnIndex(field.getAnnotation(Column.class).name());
                // A column absent from the result, or one holding NULL, leaves the field at its
                // constructor value.
                if (index < 0 || cursor.isNull(index)) {
                    continue;
                }
                Class<?> type = field.getType();
                // Only int, long and boolean fields are read as numbers; every other field type is
                // set from getString, so it must accept a String.
                if (type == int.class) {
                    field.setInt(entity, cursor.getInt(index));
                } else if (type == long.class) {
                    field.setLong(entity, cursor.getLong(index));
                } else if (type == boolean.class) {
                    // A non-zero value reads back as true, matching the 1/0 that insert writes.
                    field.setBoolean(entity, cursor.getInt(index) != 0);
                } else {
                    field.set(entity, cursor.getString(index));
                }
            }
            return entity;
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }
}
