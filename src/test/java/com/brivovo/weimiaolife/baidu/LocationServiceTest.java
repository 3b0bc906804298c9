/*
 * Feeds LocationService positions through the LocationClient.POSITION_SETTING system property,
 * given as latitude, longitude and an optional city. It then checks what lands in the static
 * CacheUtil fields after the main looper runs.
 */
package com.brivovo.weimiaolife.baidu;

import static org.junit.Assert.assertEquals;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.baidu.location.LocationClient;
import com.brivovo.weimiaolife.http.CacheUtil;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class LocationServiceTest {

	@After
	public void tearDown() {
		// Cleared so this position does not reach later tests.
		System.clearProperty(LocationClient.POSITION_SETTING);
	}

	@Test
	public void aFixFillsThePositionAndCity() {
		System.setProperty(LocationClient.POSITION_SETTING, "26.49,113.77,株洲市");
		Robolectric.buildService(LocationService.class).create().startCommand(0, 1);
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(26.49, CacheUtil.latitude, 1e-9);
		assertEquals(113.77, CacheUtil.lontitude, 1e-9);
		assertEquals("株洲市", CacheUtil.city);

		// A fix without a city clears the old one rather than leaving null.
		System.setProperty(LocationClient.POSITION_SETTING, "27.0,114.0");
		Robolectric.buildService(LocationService.class).create().startCommand(0, 2);
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(27.0, CacheUtil.latitude, 1e-9);
		assertEquals("", CacheUtil.city);
	}

	@Test
	public void aStoppedServiceAsksNoMore() {
		System.setProperty(LocationClient.POSITION_SETTING, "26.49,113.77,株洲市");
		org.robolectric.android.controller.ServiceController<LocationService> service = Robolectric
				.buildService(LocationService.class).create().startCommand(0, 1).startCommand(0, 2);
		shadowOf(Looper.getMainLooper()).idle();
		service.destroy();
		System.setProperty(LocationClient.POSITION_SETTING, "27.0,114.0,长沙市");
		shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(CacheUtil.loctime * 2));
		assertEquals("株洲市", CacheUtil.city);
	}
}
