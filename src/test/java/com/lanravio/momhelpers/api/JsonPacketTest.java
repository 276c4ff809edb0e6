package com.lanravio.momhelpers.api;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.google.gson.reflect.TypeToken;
import com.lanravio.momhelpers.api.request.PostListRequest;
import com.lanravio.momhelpers.api.response.PostList;
import com.lanravio.momhelpers.api.response.Response;

import org.junit.Test;
import org.lanravio.http.frame.packet.ApiResponse;

public class JsonPacketTest {

	@Test
	public void numbersAreWrittenAsStringsAndReadBack() {
		PostListRequest body = new PostListRequest();
		body.setChannel_id("7");
		body.setQuery_type(PostListRequest.ESSENCE);
		body.setCurrentPage(2);
		// Numbers go out as JSON strings: query type ESSENCE as "3", page 2 as "2", and the page
		// size, never set, as "10".
		String json = JsonSerializer.DEFAULT.serialize(new Packet(body));

		assertTrue(json, json.contains("\"query_type\":\"3\""));
		assertTrue(json, json.contains("\"current_page\":\"2\""));
		assertTrue(json, json.contains("\"page_size\":\"10\""));
		// @Name maps the field to the packet's own key
		assertTrue(json, json.startsWith("{\"svccont\":{"));

		// Reading takes both forms: query_type as the string "3" and current_page as the bare
		// number 2.
		PostListRequest read = (PostListRequest) JsonSerializer.DEFAULT.deserialize(
				"{\"channel_id\":\"7\",\"query_type\":\"3\",\"current_page\":2}", PostListRequest.class);
		assertEquals(PostListRequest.ESSENCE, read.getQuery_type());
		assertEquals(2, read.getCurrentPage());
	}

	@Test
	public void responseHeaderGivesResultCodeAndMessage() {
		// counts arrives as the string "12" and is read as total count 12; head.user_id is what
		// getUserId returns.
		ApiResponse<PostList> ok = parse("{\"head\":{\"code\":\"0\",\"msg\":\"ok\",\"user_id\":\"100002\"},"
				+ "\"data\":{\"counts\":\"12\",\"channel_title\":\"孕期\",\"items\":[{\"post_id\":\"5\",\"post_top\":\"1\"}]}}");
		assertTrue(ok.isSuccess());
		assertEquals(0, ok.getResultCode());
		assertEquals("100002", ((Response<PostList>) ok).getUserId());
		assertEquals(12, ((com.lanravio.momhelpers.api.response.PageableResponse<PostList>) ok).getTotalCount());
		assertEquals("孕期", ok.getData().getChannel_title());
		assertEquals(1, ok.getData().getItems().get(0).getPost_top());

		ApiResponse<PostList> refused = parse("{\"head\":{\"code\":\"3\",\"msg\":\"密码错误\"}}");
		assertFalse(refused.isSuccess());
		assertEquals(3, refused.getResultCode());
		assertEquals("密码错误", refused.getMessage());

		// With no head at all the code is -1 and the response counts as failed, so a missing
		// header never passes as success.
		ApiResponse<PostList> noHeader = parse("{}");
		assertFalse(noHeader.isSuccess());
		assertEquals(-1, noHeader.getResultCode());
	}

	/**
	 * Parsed as PageableResponse of PostList through a TypeToken so the generic type survives; the
	 * casts above rely on this concrete type.
	 */
	private static ApiResponse<PostList> parse(String json) {
		return (ApiResponse<PostList>) JsonSerializer.DEFAULT.deserialize(json,
				new TypeToken<com.lanravio.momhelpers.api.response.PageableResponse<PostList>>() {}.getType());
	}

	// a request packet's body under its @Name key, as Request sends it
	static class Packet implements org.lanravio.http.frame.packet.ApiPacket {
		@org.lanravio.http.frame.packet.Name("svccont")
		private Object requestBody;

		Packet(Object body) {
			requestBody = body;
		}
	}
}
