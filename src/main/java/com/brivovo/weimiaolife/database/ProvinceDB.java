/*
 * Writes a list of provinces into the local province table through one SQLite connection shared by
 * all calls. Callers pass the full list and get back whether the write went through.
 */
package com.brivovo.weimiaolife.database;

import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;

import com.brivovo.weimiaolife.bean.Provinc;

import java.util.ArrayList;

/**
 * Static helpers over the province table, sharing the one connection taken from DBUtil.
 */
public class ProvinceDB
{
    /**
     * Fetched once, when the class loads; every later call uses this same connection.
     */
    private static SQLiteDatabase sdb = DBUtil.getDb();

    /**
     * 入参ProvinceList插入数据库中: replaces the table in one transaction, so a failed insert keeps
     * the old rows. An empty list leaves the table as it was.
     */
    public static boolean initAllProvince(ArrayList<Provinc> ProvinceList)
    {
        boolean flag = true;
        sdb.beginTransaction();
        try
        {
            if (ProvinceList.size() > 0)
            {
                sdb.execSQL("delete from province");
            }
            for (Provinc p : ProvinceList)
            {
                // Values go in as bound arguments, so quotes in a name do not break the statement.
                // createtimeStr is not saved.
                sdb.execSQL("insert INTO province(provinceid,provincename,provincecode,createtime) VALUES(?,?,?,?)",
                        new Object[] { p.getProvinceid(), p.getProvincename(), p.getProvincecode(), p.getCreatetime() });
            }
            sdb.setTransactionSuccessful();
        }
        catch (SQLException e)
        {
            flag = false;
            e.printStackTrace();
        }
        // If setTransactionSuccessful has not run, ending the transaction rolls back both the
        // delete and the inserts. This is why a false result leaves the table untouched.
        sdb.endTransaction();
        return flag;
    }
}
