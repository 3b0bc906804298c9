/*
 * Records, removes and checks favourites in the local collect table, each keyed by the triple of
 * type, id and user id, with every value written straight into the SQL text. The two writers
 * return true when execSQL did not throw. isCollected is true when at least one matching row
 * exists.
 */
package com.brivovo.weimiaolife.database;

import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;

public class CollectDB
{
    private static SQLiteDatabase sdb = DBUtil.getDb();

    /***
     * 收藏
     */
    public static boolean addCollect(int type,int id,int userid)
    {
        boolean flag = false;
        String sql = "insert INTO collect(type,id,userid) VALUES ('" + type + "'," + "'" + id + "'," + "'" + userid + "'" + ")";
        try
        {
            sdb.execSQL(sql);
            flag = true;
        }
        catch (SQLException e)
        {
            e.printStackTrace();
        }
        return flag;
    }

    /**
     * 取消收藏
     */
    public static boolean delCollect(int type,int id,int userid)
    {
        boolean flag = false;
        
        // True is returned even when no row matched, since execSQL reports no row count.
        String sql = "delete FROM collect WHERE type=" + type +" and id="+id+" and userid="+userid ;
        try
        {
            sdb.execSQL(sql);
            flag = true;
        }
        catch (SQLException e)
        {
            e.printStackTrace();
        }
        return flag;
    }
    /**
     * 查询是否已经收藏
     * @param id
     * @return true为已收藏，false为未收藏
     */
    public static boolean isCollected(int type,int id,int userid)
    {
        String sql = "select *from collect where type='"+ type +"' and id='" + id + "' and userid='"+userid+"'";
        Cursor cursor = sdb.rawQuery(sql,null);
        boolean flag = false;
        if (cursor.getCount() > 0)
        {
            flag = true;
        }
        cursor.close();
        return flag;
    }

   
}
