/*
 * Provides the one shared SQLite handle for the database classes and copies a bundled news.sqlite
 * asset into the app's databases folder. initDB has to run before any of those classes is first
 * loaded, because getDb creates an empty file when none exists and the handle cached then is never
 * reopened after the copy.
 */
package com.brivovo.weimiaolife.database;

import android.app.Activity;
import android.database.sqlite.SQLiteDatabase;

import com.brivovo.weimiaolife.MyApplication;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;

public class DBUtil
{
	
    final static String dbPath = "/data/data/com.brivovo.zmyl/databases/news.sqlite";
    private static SQLiteDatabase database = null;
    //连接数据库
    public synchronized static SQLiteDatabase getDb()
    {
    	try
    	{
		   // Synchronized and cached, so concurrent first callers share one handle. If opening
		   // fails, null is returned and the next call tries again.
		   if (database != null)
		   {
			  return database;
		   }
		   database = SQLiteDatabase.openOrCreateDatabase(dbPath, null);
    	}catch(Exception e)
    	{
    		e.printStackTrace();
    	}
         return database;
    }
    //导入数据库文件
    public static boolean initDB(Activity c)
    {
        String DB_PATH = "/data/data/com.brivovo.zmyl/databases/";
        String DB_NAME = "news.sqlite";
        boolean falg = true;
        // A missing sqliteState counts as 0, so the asset is copied. This method reads the flag
        // but never sets it, and the copy overwrites any existing file.
        if (MyApplication.yzy_setting_config.getInt("sqliteState", 0) == 0)
        {
            File f = new File(DB_PATH);
            if (!f.exists())
            {
                f.mkdir();
            }
            try
            {
                InputStream is = c.getBaseContext().getAssets().open(DB_NAME);
                OutputStream os = new FileOutputStream(DB_PATH + DB_NAME);
                byte[] buffer = new byte[1024];
                int length;
                while ((length = is.read(buffer)) > 0)
                {
                    os.write(buffer, 0, length);
                }
                os.flush();
                os.close();
                is.close();
            }
            catch (Exception e)
            {
                falg = false;
                e.printStackTrace();
            }
        }
        return falg;
    }
}
