/*
 * Keeps the browsing history in the local history table: adding an entry, reading entries back
 * newest first in pages, clearing the table, and compacting the database file. All methods work
 * through the handle taken from DBUtil when the class loads. They report failure as false or as an
 * empty list.
 */
package com.brivovo.weimiaolife.database;

import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;

import com.brivovo.weimiaolife.bean.ProductBusinessType;

import java.util.ArrayList;

public class HistoryDB
{
    private static SQLiteDatabase sdb = DBUtil.getDb();

    /***
     * 添加历史记录
     */
    public static boolean addHistory(ProductBusinessType pbt)
    {
        boolean flag = true;

        // REPLACE deletes any existing row that clashes with the new one on a unique or primary
        // key and then inserts. Whether revisiting an item updates its row or adds another
        // therefore depends on the table's keys.
        String sql = "REPLACE INTO history(relaId,type,relaName,relaImgUrl,createtime) VALUES(?,?,?,?,?)";
        try
        {
            sdb.execSQL(sql, new Object[] { pbt.getRelaId(), pbt.getType(), pbt.getRelaName(), pbt.getRelaImgUrl(),
                    pbt.getCreateTime() });
        }
        catch (SQLException e)
        {
            flag = false;
            e.printStackTrace();
        }
        return flag;
    }

    /**
     * 获取浏览历史记录列表
     */
    public static ArrayList<ProductBusinessType> queryTypeListById(int start, int num)
    {
        ArrayList<ProductBusinessType> subList = new ArrayList<ProductBusinessType>();
        // Sorted by createtime descending, so start 0 with num 20 gives the 20 newest entries and
        // start 20 gives the next 20.
        String sql = "select * from history order by createtime desc Limit " + num + " Offset "
                + start;
        Cursor cursor = null;
        try
        {
            cursor = sdb.rawQuery(sql, null);
            if (cursor.getCount() > 0)
            {
                cursor.moveToFirst();
                for (int i = 0; i < cursor.getCount(); i++)
                {
                    ProductBusinessType pbt = new ProductBusinessType();
                    pbt.setCreateTime(cursor.getLong(cursor.getColumnIndex("createtime")));
                    pbt.setRelaId(cursor.getInt(cursor.getColumnIndex("relaId")));
                    pbt.setRelaImgUrl(cursor.getString(cursor.getColumnIndex("relaImgUrl")));
                    pbt.setType(cursor.getInt(cursor.getColumnIndex("type")));
                    pbt.setRelaName(cursor.getString(cursor.getColumnIndex("relaName")));
                    subList.add(pbt);
                    cursor.moveToNext();
                }
                return subList;
            }
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
        finally
        {
            if (cursor != null)
            {
                cursor.close();
            }
        }
        return subList;
    }

    /**
     * 删除表history数据
     * 
     * @return
     */
    public static boolean delAllHistory()
    {
        boolean flag = true;
        String sql = "delete from history";
        try
        {
            sdb.execSQL(sql);
        }
        catch (SQLException e)
        {
            flag = false;
            e.printStackTrace();
        }
        return flag;
    }

    /**
     * 执行 VACUUM 回收残余空间
     */
    public static boolean VACUUMHistory()
    {
        boolean flag = true;
        try
        {
            // VACUUM rebuilds the whole database file, not just history, so space freed by
            // delAllHistory is given back. SQLite refuses it while a transaction is open, which
            // shows up here as false.
            sdb.execSQL("VACUUM");
        }
        catch (SQLException e)
        {
            flag = false;
            e.printStackTrace();
        }
        return flag;
    }

}
