/*
 * Backend stand-in (not app code): one HTTP request as the routes see it.
 */
package com.calvatia.backend;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class Request {
	public final String method;
	/** Decoded path without the query. */
	public final String path;
	/** The part of the path after the route's prefix, split on '/' (empty parts dropped). */
	public String[] rest = new String[0];
	/** Query and form fields; multipart text fields too. */
	public final Map<String, String> params = new HashMap<>();
	/** Multipart file fields: name to bytes. */
	public final Map<String, byte[]> files = new HashMap<>();
	public final Map<String, List<String>> headers;
	public final String body;

	Request(String method, String rawPath, String rawQuery, Map<String, List<String>> headers, InputStream in)
			throws Exception {
		this.method = method;
		this.path = URLDecoder.decode(rawPath.replace("+", "%2B"), "UTF-8");
		this.headers = headers;
		ByteArrayOutputStream buf = new ByteArrayOutputStream();
		in.transferTo(buf);
		byte[] bytes = buf.toByteArray();
		parseForm(rawQuery);
		String type = header("Content-Type");
		if (type.startsWith("multipart/form-data")) {
			parseMultipart(bytes, type.substring(type.indexOf("boundary=") + 9));
			body = "";
		} else {
			body = new String(bytes, StandardCharsets.UTF_8);
			if (type.startsWith("application/x-www-form-urlencoded")) {
				parseForm(body);
			}
		}
	}

	public String header(String name) {
		for (Map.Entry<String, List<String>> e : headers.entrySet()) {
			if (e.getKey().equalsIgnoreCase(name) && !e.getValue().isEmpty()) {
				return e.getValue().get(0);
			}
		}
		return "";
	}

	/** Path part i after the prefix, or "" when there is none. */
	public String rest(int i) {
		return i < rest.length ? rest[i] : "";
	}

	public String param(String name) {
		String v = params.get(name);
		return v == null ? "" : v;
	}

	/** The body as a JSON object (an empty one when the body is empty). */
	public JSONObject json() {
		return body.trim().isEmpty() ? new JSONObject() : JSON.parseObject(body);
	}

	private void parseForm(String form) throws Exception {
		if (form == null || form.isEmpty()) {
			return;
		}
		for (String pair : form.split("&")) {
			int eq = pair.indexOf('=');
			String k = eq < 0 ? pair : pair.substring(0, eq);
			String v = eq < 0 ? "" : pair.substring(eq + 1);
			params.put(URLDecoder.decode(k, "UTF-8"), URLDecoder.decode(v, "UTF-8"));
		}
	}

	private void parseMultipart(byte[] bytes, String boundary) {
		String all = new String(bytes, StandardCharsets.ISO_8859_1);
		for (String part : all.split("--" + boundary)) {
			int split = part.indexOf("\r\n\r\n");
			if (split < 0) {
				continue;
			}
			String head = part.substring(0, split);
			String data = part.substring(split + 4);
			if (data.endsWith("\r\n")) {
				data = data.substring(0, data.length() - 2);
			}
			int n = head.indexOf("name=\"");
			if (n < 0) {
				continue;
			}
			String name = head.substring(n + 6, head.indexOf('"', n + 6));
			if (head.contains("filename=")) {
				files.put(name, data.getBytes(StandardCharsets.ISO_8859_1));
			} else {
				params.put(name, new String(data.getBytes(StandardCharsets.ISO_8859_1), StandardCharsets.UTF_8));
			}
		}
	}
}
