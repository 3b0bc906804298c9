/*
 * Runs a JDK HttpServer on a free loopback port, points HttpUrlConfig.BASE_URL at it, and sends
 * requests through YzyHttpClient. The server's handler records the path, content type and body of
 * the last request, and always replies with the same small JSON. The response handler records the
 * status and text, and awaitReply waits until either callback has run.
 */
package com.brivovo.weimiaolife.http;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.brivovo.weimiaolife.AppTestSupport;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import org.apache.http.entity.ByteArrayEntity;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.util.concurrent.Callable;

/** The app's requests as a server receives them, and the replies as the screens get them. */
@RunWith(RobolectricTestRunner.class)
public class YzyHttpClientTest {
	private HttpServer server;
	/**
	 * Written on the server's thread and read by the test after awaitReply.
	 */
	private String path, contentType, body;
	/**
	 * null until a callback runs; -1 marks a failure and is distinct from any HTTP status.
	 */
	private Integer status;
	private String reply;

	@Before
	public void setUp() throws Exception {
		// Port 0 lets the system pick a free port, which is read back for BASE_URL below.
		server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		server.createContext("/", new HttpHandler() {
			@Override
			public void handle(HttpExchange ex) throws java.io.IOException {
				path = ex.getRequestURI().getPath();
				contentType = ex.getRequestHeaders().getFirst("Content-Type");
				ByteArrayOutputStream in = new ByteArrayOutputStream();
				InputStream is = ex.getRequestBody();
				byte[] buf = new byte[4096];
				int n;
				// read returns -1 at the end of the body, which ends the loop.
				while ((n = is.read(buf)) > 0) {
					in.write(buf, 0, n);
				}
				// Decoded as UTF-8 so the Chinese text in the JSON test compares equal.
				body = in.toString("UTF-8");
				byte[] out = "{\"msgFlag\":1}".getBytes("UTF-8");
				// A path ending in missing.do gets 404 and every other path gets 200, with the
				// same body either way.
				ex.sendResponseHeaders(path.endsWith("missing.do") ? 404 : 200, out.length);
				OutputStream os = ex.getResponseBody();
				os.write(out);
				os.close();
			}
		});
		server.start();
		// The trailing slash makes an endpoint name resolve to "/" plus that name, as the path
		// checks expect.
		HttpUrlConfig.BASE_URL = "http://127.0.0.1:" + server.getAddress().getPort() + "/";
	}

	@After
	public void tearDown() {
		server.stop(0);
	}

	private AsyncHttpResponseHandler handler() {
		return new AsyncHttpResponseHandler() {
			@Override
			public void onSuccess(int statusCode, String content) {
				status = statusCode;
				reply = content;
			}

			@Override
			public void onFailure(Throwable error, String content) {
				status = -1;
			}
		};
	}

	private void awaitReply() throws Exception {
		AppTestSupport.idleUntil(new Callable<Boolean>() {
			@Override
			public Boolean call() {
				return status != null;
			}
		});
	}

	@Test
	public void jsonBodyGoesToTheEndpointUnderTheServerRoot() throws Exception {
		String json = "{\"phone\":\"13800000000\",\"name\":\"炎陵\"}";
		YzyHttpClient.post(RuntimeEnvironment.getApplication(), HttpUrlConfig.loginClient,
				new ByteArrayEntity(json.getBytes("utf-8")), handler());
		awaitReply();
		assertEquals("/" + HttpUrlConfig.loginClient, path);
		// startsWith allows a charset parameter after the type, and the message shows the actual
		// header if the check fails.
		assertTrue(contentType, contentType.startsWith("application/json"));
		assertEquals(json, body);
		assertEquals(200, status.intValue());
		assertEquals("{\"msgFlag\":1}", reply);
	}

	@Test
	public void formWithAFileGoesAsMultipart() throws Exception {
		RequestParams params = new RequestParams();
		params.put("clientid", "5");
		// An empty stream is still a file part, which makes the form multipart.
		params.put("uploads", new ByteArrayInputStream(new byte[0]));
		YzyHttpClient.postRequestParams(HttpUrlConfig.updateClient, params, handler());
		awaitReply();
		assertEquals("/" + HttpUrlConfig.updateClient, path);
		assertTrue(contentType, contentType.startsWith("multipart/form-data"));
		assertTrue(body, body.contains("name=\"clientid\"") && body.contains("name=\"uploads\""));
	}

	@Test
	public void anErrorStatusReachesOnFailure() throws Exception {
		YzyHttpClient.post(RuntimeEnvironment.getApplication(), "missing.do", new ByteArrayEntity(new byte[0]), handler());
		awaitReply();
		// The 404 goes to onFailure, not onSuccess.
		assertEquals(-1, status.intValue());
	}
}
