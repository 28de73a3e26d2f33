/*
 * Builds the SQLite schema from annotated entity classes. onCreate runs one CREATE TABLE per class
 * in modelClasses. onUpgrade drops each of those tables and then reruns onCreate, so any version
 * change discards all stored rows. getTableName is shared with the DAO, so both sides agree on
 * each table's name, and column definitions come from @Column fields found by reflection.
 */
package com.ab.db.orm;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteDatabase.CursorFactory;
import android.database.sqlite.SQLiteOpenHelper;

import com.ab.db.orm.annotation.Column;
import com.ab.db.orm.annotation.Id;
import com.ab.db.orm.annotation.Table;

import java.lang.reflect.Field;

/**
 * 描述：根据实体类注解建表的数据库帮助类，版本变化时重建所有表.
 */
public class AbDBHelper extends SQLiteOpenHelper {

    /** 映射到表的实体类 */
    private final Class<?>[] modelClasses;

    public AbDBHelper(Context context, String name, CursorFactory factory, int version,
            Class<?>[] modelClasses) {
        super(context, name, factory, version);
        this.modelClasses = modelClasses;
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        for (Class<?> clazz : modelClasses) {
            db.execSQL(createTableSql(clazz));
        }
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        for (Class<?> clazz : modelClasses) {
            db.execSQL("DROP TABLE IF EXISTS " + getTableName(clazz));
        }
        // Rebuilding through onCreate ignores oldVersion and newVersion, so every upgrade ends
        // with empty tables.
        onCreate(db);
    }

    /**
     * 功能描述：表名取@Table的name，没有注解时取类名.
     */
    public static String getTableName(Class<?> clazz) {
        Table table = clazz.getAnnotation(Table.class);
        return table == null ? clazz.getSimpleName() : table.name();
    }

    private static String createTableSql(Class<?> clazz) {
        StringBuilder sb = new StringBuilder("CREATE TABLE IF NOT EXISTS ");
        sb.append(getTableName(clazz)).append(" (");
        String sep = "";
        // Only fields declared on this class with @Column become columns, in getDeclaredFields
        // order; inherited fields are not scanned.
        for (Field field : clazz.getDeclaredFields()) {
            Column column = field.getAnnotation(Column.class);
            if (column == null) {
                continue;
            }
            sb.append(sep).append(column.name());
            // Type mapping: @Id gives an auto-numbered integer key, String gives TEXT, and every
            // other type gives INTEGER. For example, columns id (@Id int), name (String) and on
            // (boolean) give "id INTEGER PRIMARY KEY AUTOINCREMENT, name TEXT, on INTEGER".
            if (field.getAnnotation(Id.class) != null) {
                sb.append(" INTEGER PRIMARY KEY AUTOINCREMENT");
            } else if (field.getType() == String.class) {
                sb.append(" TEXT");
            } else {
                sb.append(" INTEGER");
            }
            // The separator is set only after the first column is written, so no leading comma
            // appears.
            sep = ", ";
        }
        return sb.append(")").toString();
    }
}
