/*
 * Keeps the local city table in SQLite and answers lookups against it. It offers a transactional
 * bulk reload with its delete-all helper, lists of cities by province or in full, a prefix check
 * for whether a located city name is present, and a name-to-id lookup. Every method uses the one
 * handle taken from DBUtil when the class loads. The list queries return an empty list when
 * nothing matches or an exception is caught.
 */
package com.brivovo.weimiaolife.database;

import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;

import com.brivovo.weimiaolife.bean.City;

import java.util.ArrayList;

public class CityDB
{
    private static SQLiteDatabase sdb = DBUtil.getDb();

    /**
     * 入参CityList插入数据库中
     * 
     * @param CityList
     * @return
     */
    public static boolean initAllCity(ArrayList<City> CityList)
    {
        boolean flag = true;
        sdb.beginTransaction();

        if (CityList.size() > 0)
        {
            // Because the delete happens inside the transaction, a failed insert rolls it back
            // together with the inserts, so the old cities survive. An empty list deletes nothing
            // and returns true.
            delAllCity();
        }
        for (int i = 0; i < CityList.size(); i++)
        {
            City c = CityList.get(i);
            // 可以替换为 replace
            String sql = "insert INTO city(cityid,cityname,citycode,createtime,provinceid) VALUES(?,?,?,?,?)";
            try
            {
                sdb.execSQL(sql, new Object[] { c.getCityid(), c.getCityname(), c.getCitycode(), c.getCreatetime(),
                        c.getProvinceid() });
            }
            catch (SQLException e)
            {
                // The loop goes on after a failure, but flag stays false, so the transaction ends
                // without being marked successful and nothing is written.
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

    public static boolean delAllCity()
    {
        boolean flag = true;
        String sql = "delete from city";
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
     * 根据省份Id获取市列表
     * 
     * @param pid 省Id
     * @return
     */
    public static ArrayList<City> queryCityListById(int pid)
    {
        ArrayList<City> subList = new ArrayList<City>();
        // Reads every city whose provinceid matches. The result is empty, not null, when the
        // province has none.
        String sql = "select * from city where provinceid='" + pid + "'";
        Cursor cursor = null;
        try
        {
            cursor = sdb.rawQuery(sql, null);
            if (cursor.getCount() > 0)
            {
                cursor.moveToFirst();
                for (int i = 0; i < cursor.getCount(); i++)
                {
                    City c = new City();
                    c.setCitycode(cursor.getString(cursor.getColumnIndex("citycode")));
                    c.setCityid(cursor.getInt(cursor.getColumnIndex("cityid")));
                    c.setCityname(cursor.getString(cursor.getColumnIndex("cityname")));
                    c.setCreatetime(cursor.getLong(cursor.getColumnIndex("createtime")));
                    c.setProvinceid(cursor.getInt(cursor.getColumnIndex("provinceid")));
                    subList.add(c);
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
     * 查询全部城市列表
     * @return
     */
    public static ArrayList<City> queryAllCityList()
    {
        ArrayList<City> subList = new ArrayList<City>();
        // Same column mapping as queryCityListById, but with no filter.
        String sql = "select * from city";
        Cursor cursor = null;
        try
        {
            cursor = sdb.rawQuery(sql, null);
            if (cursor.getCount() > 0)
            {
                cursor.moveToFirst();
                for (int i = 0; i < cursor.getCount(); i++)
                {
                    City c = new City();
                    c.setCitycode(cursor.getString(cursor.getColumnIndex("citycode")));
                    c.setCityid(cursor.getInt(cursor.getColumnIndex("cityid")));
                    c.setCityname(cursor.getString(cursor.getColumnIndex("cityname")));
                    c.setCreatetime(cursor.getLong(cursor.getColumnIndex("createtime")));
                    c.setProvinceid(cursor.getInt(cursor.getColumnIndex("provinceid")));
                    subList.add(c);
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
     * 遍历本地数据库检查定位城市存不存在 true存在 false不存在
     * @param city 无后缀市
     * @return
     */
    public static boolean isLocationInDB(String city)
    {
        boolean isCityInDB = false;
        // The argument is bound and followed by %, so this is a prefix match: "Foo" matches a
        // stored "Foo" as well as "Foo City". Any % or _ inside the argument also acts as a
        // wildcard, and SQLite's LIKE ignores case for ASCII letters.
        String sql = "select * from city where cityname like ?";
        Cursor cursor = sdb.rawQuery(sql,new String[] { city + "%" });
        System.out.println("cursor----"+cursor.getCount());
        if (cursor.getCount() > 0)
        {
            isCityInDB = true;
        }
        cursor.close();
        return isCityInDB;
    }
    
    /**
     * 根据城市名字获取Id
     * @param city
     * @return
     */
    public static int getIdByCityName(String city)
    {
        int cityId = 0;
        // This is an exact match on cityname, unlike the prefix match above. When several rows
        // share the name, only the first returned row's id is used, and 0 means no match.
        String sql = "select * from city where cityname=?";
        // String.valueOf turns a null name into the text "null", so a null argument searches for a
        // city literally called null instead of throwing.
        Cursor cursor = sdb.rawQuery(sql,new String[] { String.valueOf(city) });
        if (cursor.getCount() > 0)
        {
           cursor.moveToFirst();
           cityId = cursor.getInt(cursor.getColumnIndex("cityid"));
           System.out.println("cityid-----"+cityId);
        }
        cursor.close();
        return cityId;
    }

}
