/*
 * Tests HttpClientBase's doGet and doPost against an echo page on the server at urlhead, and
 * against a missing page.
 */
package com.calderio.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.HashMap;
import java.util.Map;

import wh.cyht.socialsecurity.tool.CYEJUtils;

@RunWith(RobolectricTestRunner.class)
public class HttpClientBaseTest {

	/** A caller of the library: a request to a URL with parameters. */
	static class Request extends HttpClientBase {
		Request(String url, Map<String, String> params) {
			// Sets up the request through the base class's fields urlStr and pramas.
			urlStr = url;
			pramas = params;
		}
	}

	@Test
	public void getSendsTheParametersInTheUrlAndPostAsAForm() throws Exception {
		Map<String, String> params = new HashMap<String, String>();
		params.put("name", "doctor");
		params.put("page", "2");
		assertEquals("{name=doctor, page=2}", new Request(CYEJUtils.urlhead + "huixian.shtml", params).doGet());
		params.put("name", "张医生 & 李医生");
		// Chinese text, spaces and & come back intact, so the values must be encoded in the URL.
		assertEquals("{name=张医生 & 李医生, page=2}", new Request(CYEJUtils.urlhead + "huixian.shtml", params).doGet());
		params.put("name", "张医生");
		// For POST the echo also holds par=request-post.
		assertEquals("{name=张医生, page=2, par=request-post}", new Request(CYEJUtils.urlhead + "huixian.shtml", params).doPost());
	}

	@Test
	public void anotherStatusThan200GivesNull() throws Exception {
		Map<String, String> params = new HashMap<String, String>();
		params.put("name", "doctor");
		// A status other than 200 makes both methods return null instead of a body.
		assertNull(new Request(CYEJUtils.urlhead + "meiyou.shtml", params).doGet());
		assertNull(new Request(CYEJUtils.urlhead + "meiyou.shtml", params).doPost());
	}
}
