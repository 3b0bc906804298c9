/*
 * Keeps the local area table in SQLite: a bulk reload that swaps the whole table inside one
 * transaction, a delete-all used by that reload, and a lookup of the areas belonging to one city.
 * All three share one database handle taken from DBUtil when the class is first loaded.
 */
package com.brivovo.weimiaolife.database;

import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;

import com.brivovo.weimiaolife.bean.Area;

import java.util.ArrayList;

public class AreaDB
{
    /**
     * Read once at class load and never refreshed, so the database must be openable before AreaDB
     * is first touched. If getDb returns null at that point, the reload and delete throw
     * NullPointerException and the query returns an empty list.
     */
    private static SQLiteDatabase sdb = DBUtil.getDb();

    /**
     * 入参AreaList插入数据库中
     * 
     * @param AreaList
     * @return
     */
    public static boolean initAllArea(ArrayList<Area> AreaList)
    {
        boolean flag = true;
        sdb.beginTransaction();

        if (AreaList.size() > 0)
        {
            // The delete runs inside the open transaction, so if any insert later fails, the
            // rollback restores the old rows too. An empty list skips the delete, keeps the table
            // unchanged and returns true.
            delAllArea();
        }
        for (int i = 0; i < AreaList.size(); i++)
        {
            Area a = AreaList.get(i);
            // 可以替换为 replace
            String sql = "insert INTO area(areaid,areaname,areacode,createtime,cityid) VALUES(?,?,?,?,?)";
            try
            {
                sdb.execSQL(sql, new Object[] { a.getAreaid(), a.getAreaname(), a.getAreacode(), a.getCreatetime(),
                        a.getCityid() });
            }
            catch (SQLException e)
            {
                // A failed row does not stop the loop. The remaining inserts still run but are
                // discarded, since the transaction is then never marked successful.
                flag = false;
                e.printStackTrace();
            }
        }
        if (flag)
        {
            sdb.setTransactionSuccessful();
        }
        sdb.endTransaction();

        return flag;
    }

    public static boolean delAllArea()
    {
        boolean flag = true;
        String sql = "delete from area";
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

    public static ArrayList<Area> queryAreaById(int cityid)
    {
        ArrayList<Area> subList = new ArrayList<Area>();
        String sql = "select * from area where cityid='" + cityid + "'";
        Cursor cursor = null;
        try
        {
            cursor = sdb.rawQuery(sql, null);
            if (cursor.getCount() > 0)
            {
                cursor.moveToFirst();
                for (int i = 0; i < cursor.getCount(); i++)
                {
                    Area a = new Area();
                    a.setAreacode(cursor.getString(cursor.getColumnIndex("areacode")));
                    a.setAreaid(cursor.getInt(cursor.getColumnIndex("areaid")));
                    a.setAreaname(cursor.getString(cursor.getColumnIndex("areaname")));
                    a.setCityid(cursor.getInt(cursor.getColumnIndex("cityid")));
                    a.setCreatetime(cursor.getLong(cursor.getColumnIndex("createtime")));

                    subList.add(a);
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

}
