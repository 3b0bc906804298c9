/*
 * Checks the static classes CityDB, BusinessTypeDB, AreaDB, ProvinceDB, HistoryDB and CollectDB
 * against the database that AppTestSupport.installDatabase puts in place before each test. Results
 * are read back through their own queries or through DBUtil.getDb directly.
 */
package com.brivovo.weimiaolife.database;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.database.Cursor;

import com.brivovo.weimiaolife.AppTestSupport;
import com.brivovo.weimiaolife.bean.Area;
import com.brivovo.weimiaolife.bean.BusinessType;
import com.brivovo.weimiaolife.bean.ProductBusinessType;
import com.brivovo.weimiaolife.bean.Provinc;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;

/** The local database as the app ships it and as its screens read and write it. */
@RunWith(RobolectricTestRunner.class)
public class LocalDatabaseTest {

	@Before
	public void setUp() {
		AppTestSupport.installDatabase();
	}

	@Test
	public void shippedCitiesAndTypesAreFound() {
		assertEquals(3, CityDB.queryAllCityList().size());
		// The located city carries its suffix; the prefix search and the exact lookup agree on it.
		assertTrue(CityDB.isLocationInDB("株洲市"));
		assertEquals(2, CityDB.getIdByCityName("株洲市"));
		assertFalse(CityDB.isLocationInDB("北京市"));
		// Without its suffix, the exact lookup finds nothing and returns 0.
		assertEquals(0, CityDB.getIdByCityName("株洲"));

		// Parent 0 selects the top-level types; parent 1 below gives that category's three
		// sub-types.
		ArrayList<BusinessType> top = BusinessTypeDB.queryTypeListById(0, 1, 0, 10000, 0);
		assertEquals(5, top.size());
		ArrayList<BusinessType> food = BusinessTypeDB.queryTypeListById(1, 1, 0, 10000, 0);
		assertEquals(3, food.size());
		assertEquals(1, food.get(0).getParentid());
		// The last two arguments page the result: with the same filter, (2, 2) returns two rows
		// and (10000, 3) returns none.
		assertEquals(2, BusinessTypeDB.queryTypeListById(0, 1, 0, 2, 2).size());
		assertEquals(0, BusinessTypeDB.queryTypeListById(0, 1, 0, 10000, 3).size());
		assertEquals(2, BusinessTypeDB.queryTypeListByAreaId(1, 2).size());
	}

	@Test
	public void downloadedAreasAndProvincesReplaceTheOldRows() {
		ArrayList<Area> areas = new ArrayList<Area>();
		areas.add(area(1, 2, "炎陵县"));
		areas.add(area(2, 2, "天元区"));
		assertTrue(AreaDB.initAllArea(areas));
		// The second download holds only the first area, and the query shows the old second row is
		// gone rather than kept alongside.
		areas.remove(1);
		assertTrue(AreaDB.initAllArea(areas));
		assertEquals(1, AreaDB.queryAreaById(2).size());
		assertEquals("炎陵县", AreaDB.queryAreaById(2).get(0).getAreaname());
		// An empty download keeps what is there.
		assertTrue(AreaDB.initAllArea(new ArrayList<Area>()));
		assertEquals(1, AreaDB.queryAreaById(2).size());

		ArrayList<Provinc> provinces = new ArrayList<Provinc>();
		Provinc p = new Provinc();
		p.setProvinceid(1);
		p.setProvincename("湖南省");
		provinces.add(p);
		assertTrue(ProvinceDB.initAllProvince(provinces));
		// Loading the same list twice still leaves one row, so the table is replaced, not appended
		// to.
		assertTrue(ProvinceDB.initAllProvince(provinces));
		Cursor c = DBUtil.getDb().rawQuery("select provincename from province", null);
		assertEquals(1, c.getCount());
		c.moveToFirst();
		assertEquals("湖南省", c.getString(0));
		c.close();
	}

	@Test
	public void historyKeepsOneRowPerItemNewestFirst() {
		// Cleared first so rows from the installed database do not affect the counts.
		HistoryDB.delAllHistory();
		for (int i = 1; i <= 12; i++) {
			HistoryDB.addHistory(seen(i, 2, i));
		}
		// Seeing product 1 again moves it to the top instead of adding a row.
		HistoryDB.addHistory(seen(1, 2, 100));
		// The same id with another type counts as a separate item. The 12 type-2 rows plus this
		// one make 13, so the page from offset 10 holds 3. Its time of 50 puts it second, after
		// the re-seen item at 100.
		HistoryDB.addHistory(seen(1, 1, 50));
		ArrayList<ProductBusinessType> first = HistoryDB.queryTypeListById(0, 10);
		assertEquals(10, first.size());
		assertEquals(1, first.get(0).getRelaId());
		assertEquals(2, first.get(0).getType());
		assertEquals(1, first.get(1).getType());
		assertEquals(3, HistoryDB.queryTypeListById(10, 10).size());
	}

	@Test
	public void collectionsAreKeptPerUser() {
		// Changing either the first or the last argument finds nothing, so a collection is matched
		// on all three.
		assertFalse(CollectDB.isCollected(2, 7, 1));
		CollectDB.addCollect(2, 7, 1);
		assertTrue(CollectDB.isCollected(2, 7, 1));
		assertFalse(CollectDB.isCollected(2, 7, 2));
		assertFalse(CollectDB.isCollected(1, 7, 1));
		CollectDB.delCollect(2, 7, 1);
		assertFalse(CollectDB.isCollected(2, 7, 1));
	}

	private static Area area(int id, int cityid, String name) {
		Area a = new Area();
		a.setAreaid(id);
		a.setCityid(cityid);
		a.setAreaname(name);
		return a;
	}

	/**
	 * The creation time is what orders the history, newest first.
	 */
	private static ProductBusinessType seen(int id, int type, long time) {
		ProductBusinessType pbt = new ProductBusinessType();
		pbt.setRelaId(id);
		pbt.setType(type);
		pbt.setRelaName("item" + id);
		pbt.setCreateTime(time);
		return pbt;
	}
}
