/*
 * Looks up the region of a phone number and manages user-defined regions. initTelLocationDatabase
 * copies a bundled SQLite file from assets into the app data directory once. searchTelLocation
 * turns the number into a table key and queries a mobile or landline table, and it also reads a
 * custom region. Every public operation except queryCustomLocation runs on a new thread, and its
 * callback fires on that thread. Lookups are serialized on locked and all custom-region DAO work
 * on customLocked, and a search takes customLocked while holding locked. Initialization must
 * finish before searches: a search opens or creates the file at that path, and after that the copy
 * step sees it as existing.
 */
package com.meltefen.xuanping.callxuanscreen.tellocation;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.ab.util.AbStrUtil;
import com.ab.util.LogUtil;
import com.meltefen.xuanping.R;
import com.meltefen.xuanping.bean.CustomLocation;
import com.meltefen.xuanping.dao.CustomLocationDao;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 *
 * 描述：来电归属地
 **/
public class TelLocationUtil {
    
    private static final String TAG = "TelLocationUtil";
    
    private static final boolean debug = true;
    
    /**
     * Zero-length arrays used only as monitor objects for synchronized blocks.
     */
    private static byte[] locked = new byte[0];
    private static byte[] customLocked = new byte[0];
    
    /**
     * 描述：归属地查询回调.
     */
    public interface OnTelLocationCallBack {
        
        /**
         * 描述：归属地查询回调.
         *
         * @param number 电话
         * @param location 归属地
         * @param customLocation 自定义归属地
         */
        void onSearchLocationResult(String number, String location, String customLocation);
        
        /**
         * 描述：数据库初始化成功后回调.
         *
         * @param success true表示成功，否则不成功
         */
        void onInitDatabase(boolean success);
    }
    
    /**
     * 描述：自定义归属地组一功能回调.
     */
    public interface OnCustomLocationCallBack {
        
        /**
         * 描述：添加自定义归属地回调.
         *
         * @param success true表示成功添加 false 表示添加失败，原因：已经存在此号码
         * @param location 添加的对象，自增长标示为最新
         */
        void onInsert(boolean success, CustomLocation location);
        
        /**
         * 描述：删除自定义归属地回调.
         *
         * @param location 要删除的数据对象
         */
        void onDelete(CustomLocation location);
        
        /**
         * 描述：查询所有自定义归属地回调.
         *
         * @param locations 所有自定义归属地集合
         */
        void onAllCustomLocation(List<CustomLocation> locations);
        
        /**
         * 描述：修改自定义归属地回调.
         *
         * @param success true表示成功修改 false 表示修改失败，原因：已经存在此号码
         * @param location 修改后的对象
         */
        void onModify(boolean success, CustomLocation location);
    }
    
    /**
     * 描述：初始化归属地数据库.
     *
     * @param context 上下文
     * @param callBack 回调
     */
    public static void initTelLocationDatabase(final Context context, final OnTelLocationCallBack callBack) {
        new Thread() {
            public void run() {
                
                File file = new File(context.getApplicationInfo().dataDir + "/tellocation.db");
                // The copy happens only when the file is missing. An existing file is kept as is.
                if (!file.exists()) {// 判断数据库文件是否存在，若不存在则执行导入
                    LogUtil.i(debug, TAG, "【TelLocationUtil.initTelLocationDatabase()】【 info=归属地数据库不存在，开始复制数据库！】");
                    try {
                        FileOutputStream out = new FileOutputStream(file);// 获得封装tellocation.db文件的FileOutputStream对象
                        InputStream in = context.getAssets().open("database/tellocation.db");// 获得代表tellocation.db文件的InputStream对象
                        
                        byte[] buffer = new byte[1024];// 准备好构建数据流用的buffer
                        int readBytes = 0;// 用于获取实际读取的字节数
                        while ((readBytes = in.read(buffer)) != -1)// 循环从输入流读取buffer字节
                        {
                            out.write(buffer, 0, readBytes);// 将读取的输入流写入到输出流
                        }
                        in.close();// 关闭输入流
                        out.close();// 关闭输出流
                        LogUtil.i(debug, TAG, "【TelLocationUtil.initTelLocationDatabase()】【 info=复制归属地数据库成功】");
                        callBack.onInitDatabase(true);
                    } catch (IOException e) {
                        e.printStackTrace();
                        LogUtil.i(debug, TAG, "【TelLocationUtil.initTelLocationDatabase()】【 info=复制归属地数据库失败】");
                        // Deleting the partly written file makes the next call try the copy again,
                        // instead of treating the file as present.
                        file.delete();
                        callBack.onInitDatabase(false);
                    }
                } else {
                    LogUtil.i(debug, TAG, "【TelLocationUtil.initTelLocationDatabase()】【 info=归属地数据库已存在】");
                    // onInitDatabase(true) here only means the file exists; its contents are not
                    // checked.
                    callBack.onInitDatabase(true);
                }
            }
        }.start();
    }
    
    /**
     * 描述：查询归属地.
     *
     * @param context 上下文
     * @param number 电话号码
     * @param callBack 回调
     */
    public static void searchTelLocation(final Context context, final String number,
            final OnTelLocationCallBack callBack) {
        new Thread() {
            public void run() {
                // One lookup at a time across all threads. The custom-region query inside also
                // waits on customLocked.
                synchronized (locked) {
                    // This default reaches the callback whenever no table row matches or the query
                    // fails.
                    String location = context.getString(R.string.unknow_location);
                    String customLocation = null;
                    // Strips the +86 prefix and spaces, then keeps only the digits 0 to 9. For
                    // example, "+86 138 1234 5678" becomes "13812345678", and "(010)-8888 6666"
                    // becomes "01088886666".
                    String telnumber = number.replace("+86", "").replace(" ", "");
                    StringBuilder sBuilder = new StringBuilder();
                    for (int i = 0; i < telnumber.length(); i++) {
                        if ((telnumber.charAt(i) <= '9' && telnumber.charAt(i) >= '0')) {
                            sBuilder.append(telnumber.charAt(i));
                        }
                    }
                    telnumber = sBuilder.toString();
                    if (AbStrUtil.isEmpty(telnumber)) {
                        telnumber = "";
                    }
                    
                    // The custom region is keyed on the first 7 digits of any number of 7 or more
                    // digits, mobile or not. A stored custom number therefore matches only if it
                    // equals that 7-digit prefix.
                    if (telnumber.length() >= 7) {
                        customLocation = queryCustomLocation(context, telnumber.substring(0, 7));
                    }
                    boolean isMobile = false;
                    // A mobile number here is exactly 11 digits starting with 13, 15 or 18.
                    // "13812345678" gives the key "1381234" in mob_location.
                    Pattern pattern = Pattern.compile("^1[358]\\d{9}$");// 拼装正则表达式
                    Matcher matcher = pattern.matcher(telnumber);// 创建匹配器
                    if (matcher.matches()) {// 前7位为手机号码
                        telnumber = telnumber.substring(0, 7);
                        isMobile = true;
                    } else {// 否则为固话
                        isMobile = false;
                        // Landline keys drop the leading digit: 2 digits after 01 or 02, otherwise
                        // 3. "01088886666" gives "10", and "07551234567" gives "755". Numbers
                        // shorter than 7 digits are used whole as the key.
                        if (telnumber.length() >= 7) {
                            if (telnumber.startsWith("01") || telnumber.startsWith("02")) {
                                telnumber = telnumber.substring(1, 3);
                            } else {
                                telnumber = telnumber.substring(1, 4);
                            }
                        }
                    }
                    try {
                        // The database is opened and closed on every lookup. Nothing is cached
                        // between calls.
                        SQLiteDatabase sqliteDB = SQLiteDatabase.openOrCreateDatabase(
                                context.getApplicationInfo().dataDir + "/tellocation.db",
                                null);
                        Cursor result = null;
                        if (isMobile) {
                            result = sqliteDB.rawQuery("SELECT * FROM mob_location WHERE _id=?",
                                    new String[] {
                                        telnumber
                                    });
                        } else {
                            result = sqliteDB.rawQuery("SELECT * FROM tel_location WHERE _id=?",
                                    new String[] {
                                        telnumber
                                    });
                        }
                        // Only the first row's location column is used, even if several rows share
                        // the key.
                        if (result != null && result.getCount() != 0) {
                            if (result.moveToFirst()) {
                                int columnIndex = result.getColumnIndex("location");
                                location = result.getString(columnIndex);
                            }
                        }
                        result.close();
                        sqliteDB.close();
                        callBack.onSearchLocationResult(number, location, customLocation);
                    } catch (Exception e) {
                        e.printStackTrace();
                        callBack.onSearchLocationResult(number, location, customLocation);
                    }
                }
            }
        }.start();
    }
    
    /**
     * 描述：添加自定义归属地.
     *
     * @param location 自定义电话和归属地对象
     * @param callBack 回调方法
     */
    public static void insertCustomLocation(final Context context, final CustomLocation location,
            final OnCustomLocationCallBack callBack) {
        new Thread() {
            public void run() {
                CustomLocationDao customLocationDao = new CustomLocationDao(context);
                LogUtil.i(debug, TAG,
                        "【TelLocationUtil.insertCustomLocation(...).new Thread() {...}.run()】【 info=info】");
                synchronized (customLocked) {
                    customLocationDao.startWritableDatabase(false);
                    List<CustomLocation> queryList = customLocationDao.queryList("number=?",
                            new String[] {
                                location.getNumber()
                            });
                    // The insert is refused only when exactly one row already has this number. The
                    // callback then gets false and the unchanged object.
                    if (queryList != null && queryList.size() == 1) {
                        customLocationDao.closeDatabase(false);
                        callBack.onInsert(false, location);
                    } else {
                        customLocationDao.insert(location);
                        queryList = customLocationDao.queryList("number=?", new String[] {
                            location.getNumber()
                        });
                        // Re-queries by number to learn the generated id and copies it into the
                        // caller's object. The callback then reports that same object.
                        location.setId(queryList.get(0).getId());
                        customLocationDao.closeDatabase(false);
                        callBack.onInsert(true, location);
                    }
                }
            }
        }.start();
    }
    
    /**
     * 描述：删除自定义归属地.
     *
     * @param context 上下文
     * @param location 待删除的数据对象
     * @param callBack 回调方法
     */
    public static void deleteCustomLocation(final Context context, final CustomLocation location,
            final OnCustomLocationCallBack callBack) {
        new Thread() {
            public void run() {
                CustomLocationDao customLocationDao = new CustomLocationDao(context);
                synchronized (customLocked) {
                    customLocationDao.startWritableDatabase(false);
                    // Deletes by number, not id, so every row with that number goes. The callback
                    // fires whether or not a row was removed.
                    customLocationDao.delete("number=?", new String[] {
                        location.getNumber()
                    });
                    customLocationDao.closeDatabase(false);
                    callBack.onDelete(location);
                }
            }
        }.start();
        
    }
    
    /**
     * 描述：查询所有自定义归属地.
     *
     * @param context 上下文
     * @param callBack 回调方法
     */
    public static void allCustomLocation(final Context context, final OnCustomLocationCallBack callBack) {
        new Thread() {
            public void run() {
                CustomLocationDao customLocationDao = new CustomLocationDao(context);
                synchronized (customLocked) {
                    customLocationDao.startWritableDatabase(false);
                    // The whole table is read under customLocked, so it cannot overlap an insert,
                    // modify or delete that is in progress.
                    List<CustomLocation> queryList = customLocationDao.queryList();
                    customLocationDao.closeDatabase(false);
                    callBack.onAllCustomLocation(queryList);
                }
            }
        }.start();
    }
    
    /**
     * 描述：修改自定义归属地
     *
     * @param context 上下文
     * @param location 修改的数据对象
     * @param callBack 回调方法
     */
    public static void modfyCustomLocation(final Context context, final CustomLocation location,
            final OnCustomLocationCallBack callBack) {
        new Thread() {
            public void run() {
                CustomLocationDao customLocationDao = new CustomLocationDao(context);
                synchronized (customLocked) {
                    customLocationDao.startWritableDatabase(false);
                    // The id exclusion lets a row keep its own number. Only another row holding
                    // the same number counts as a conflict.
                    List<CustomLocation> queryList = customLocationDao.queryList(
                            "number=? AND id<>?", new String[] {
                                location.getNumber(), String.valueOf(location.getId())
                            });
                    if (queryList != null && queryList.size() == 1) {
                        customLocationDao.closeDatabase(false);
                        callBack.onModify(false, location);
                    } else {
                        // The update is matched by id, writing both the number and the location
                        // from the given object.
                        customLocationDao.execSql("UPDATE CustomLocation SET number=?,location=? "
                                + "where id=?", new String[] {
                            location.getNumber(), location.getLocation(),
                            String.valueOf(location.getId())
                        });
                        customLocationDao.closeDatabase(false);
                        callBack.onModify(true, location);
                    }
                }
            }
        }.start();
    }
    
    /**
     * 描述：查询自定义归属地.
     *
     * @param context 上下文
     * @param number 电话号码
     * @return 自定义归属地，不存在时为null
     */
    public static String queryCustomLocation(Context context, String number) {
        CustomLocationDao customLocationDao = new CustomLocationDao(context);
        String location = null;
        synchronized (customLocked) {
            customLocationDao.startWritableDatabase(false);
            List<CustomLocation> queryList = customLocationDao
                    .queryList("number=?", new String[] {
                        number
                    });
            if (queryList != null && queryList.size() == 1) {
                location = queryList.get(0).getLocation();
            }
            customLocationDao.closeDatabase(false);
        }
        return location;
    }
}
