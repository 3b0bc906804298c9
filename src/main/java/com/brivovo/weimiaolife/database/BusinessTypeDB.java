/*
 * Keeps the local business_type table in SQLite: a bulk reload that replaces all rows in one
 * transaction, a delete-all, a paged lookup of child types by parent id and flag with an optional
 * city filter, and a lookup by area id and flag. Both lookups map the same ten columns by name
 * into BusinessType objects. They return an empty list when nothing matches or the query throws.
 * The shared handle is fetched from DBUtil once, when the class is loaded.
 */
package com.brivovo.weimiaolife.database;

import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;

import com.brivovo.weimiaolife.bean.BusinessType;

import java.util.ArrayList;

public class BusinessTypeDB
{
    private static SQLiteDatabase sdb = DBUtil.getDb();

    /**
     * 入参AllBusinessTypeList插入数据库中
     * 
     * @param AllBusinessTypeList
     * @return
     */
    public static boolean initAllBusinessType(ArrayList<BusinessType> AllBusinessTypeList)
    {
        boolean flag = true;
        // All writes between beginTransaction and endTransaction are committed only if
        // setTransactionSuccessful is called before the end.
        sdb.beginTransaction();

        if (AllBusinessTypeList.size() > 0)
        {
            // Deleting within the transaction means a failed insert rolls back the delete as well,
            // leaving the previous types in place. With an empty list nothing is deleted and true
            // is returned.
            delAllBusinessType();
        }
        for (int i = 0; i < AllBusinessTypeList.size(); i++)
        {
            BusinessType bt = AllBusinessTypeList.get(i);
            // 可以替换为 replace
            String sql = "insert INTO business_type(typeid,typename,typeflag,parentid,picaddress,sort,createtime,provinceid,cityid,areaid)"
                    + " VALUES(?,?,?,?,?,?,?,?,?,?)";
            try
            {
                sdb.execSQL(sql, new Object[] { bt.getTypeid(), bt.getTypename(), bt.getTypeflag(), bt.getParentid(),
                        bt.getPicaddress(), bt.getSort(), bt.getCreatetime(), bt.getProvinceid(), bt.getCityid(),
                        bt.getAreaid() });
            }
            catch (SQLException e)
            {
                // Later rows keep being inserted after a failure, but none are committed because
                // setTransactionSuccessful is skipped below.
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

    public static boolean delAllBusinessType()
    {
        boolean flag = true;
        String sql = "delete from business_type";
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
     * 根据父类Id获取父类下的类型列表
     * 
     * @param pid
     * @param typeflag
     * @param start 偏移量
     * @param num 条数
     * @param cityid 城市Id，大于0时按城市筛选
     * @return
     */
    public static ArrayList<BusinessType> queryTypeListById(int pid, int typeflag, int start, int num, int cityid)
    {
        ArrayList<BusinessType> subList = new ArrayList<BusinessType>();
        String sql ;
        // Only a positive cityid narrows by city; 0 or a negative value returns types from every
        // city. Paging follows: with start 20 and num 10, SQLite skips the first 20 matches and
        // returns at most the next 10.
        if (cityid>0)
        {
            sql = "select * from business_type where parentid='" + pid + "' and typeflag='" + typeflag + "' and cityid='"+cityid+"' Limit " + num + " Offset " + start;
        }
        else
        {
           
        sql = "select * from business_type where parentid='" + pid + "' and typeflag='" + typeflag + "' Limit " + num + " Offset "
                + start;
         }
        Cursor cursor = null;
        try
        {
            cursor = sdb.rawQuery(sql, null);
            // Columns are found by name through getColumnIndex, so their order in the table does
            // not matter. A missing column gives -1, the read on the first row throws, and the
            // catch leads to an empty list.
            if (cursor.getCount() > 0)
            {
                cursor.moveToFirst();
                for (int i = 0; i < cursor.getCount(); i++)
                {
                    BusinessType nt = new BusinessType();
                    nt.setTypeid(cursor.getInt(cursor.getColumnIndex("typeid")));
                    nt.setTypename(cursor.getString(cursor.getColumnIndex("typename")));
                    nt.setAreaid(cursor.getInt(cursor.getColumnIndex("areaid")));
                    nt.setCityid(cursor.getInt(cursor.getColumnIndex("cityid")));
                    nt.setCreatetime(cursor.getLong(cursor.getColumnIndex("createtime")));
                    nt.setParentid(cursor.getInt(cursor.getColumnIndex("parentid")));
                    nt.setPicaddress(cursor.getString(cursor.getColumnIndex("picaddress")));
                    nt.setProvinceid(cursor.getInt(cursor.getColumnIndex("provinceid")));
                    nt.setSort(cursor.getInt(cursor.getColumnIndex("sort")));
                    nt.setTypeflag(cursor.getInt(cursor.getColumnIndex("typeflag")));
                    subList.add(nt);
                    cursor.moveToNext();
                }
                // Returning here still runs the finally block, so the cursor is closed on this
                // path as on the others.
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
     * 根据区域Id获取数据列表
     * 
     * @param areaid
     * @param typeflag
     * @return
     */
    public static ArrayList<BusinessType> queryTypeListByAreaId(int areaid, int typeflag)
    {
        ArrayList<BusinessType> subList = new ArrayList<BusinessType>();
        // Unlike queryTypeListById, there is no parent, city or paging condition: every type in
        // the area with the given flag is returned.
        String sql = "select * from business_type where areaid='" + areaid + "' and typeflag='" + typeflag + "'";
        Cursor cursor = null;
        try
        {
            cursor = sdb.rawQuery(sql, null);
            if (cursor.getCount() > 0)
            {
                cursor.moveToFirst();
                for (int i = 0; i < cursor.getCount(); i++)
                {
                    BusinessType nt = new BusinessType();
                    nt.setTypeid(cursor.getInt(cursor.getColumnIndex("typeid")));
                    nt.setTypename(cursor.getString(cursor.getColumnIndex("typename")));
                    nt.setAreaid(cursor.getInt(cursor.getColumnIndex("areaid")));
                    nt.setCityid(cursor.getInt(cursor.getColumnIndex("cityid")));
                    nt.setCreatetime(cursor.getLong(cursor.getColumnIndex("createtime")));
                    nt.setParentid(cursor.getInt(cursor.getColumnIndex("parentid")));
                    nt.setPicaddress(cursor.getString(cursor.getColumnIndex("picaddress")));
                    nt.setProvinceid(cursor.getInt(cursor.getColumnIndex("provinceid")));
                    nt.setSort(cursor.getInt(cursor.getColumnIndex("sort")));
                    nt.setTypeflag(cursor.getInt(cursor.getColumnIndex("typeflag")));
                    subList.add(nt);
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
