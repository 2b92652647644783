/*
 * Backend stand-in (not app code): stands in for the app's servers (the main service, the
 * college service, the verification-code and account services) on a free loopback port.
 * State lives in memory, seeded from the data files in stubs/server-data; every answer is
 * computed from the request and that state.
 */
package com.calvatia.backend;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;
import java.util.TreeMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class Backend {
	private final HttpServer server;
	private final ExecutorService executor = Executors.newCachedThreadPool();
	private final TreeMap<String, Route> routes = new TreeMap<>();
	private final Map<String, Object> data = new HashMap<>();

	private Backend() throws Exception {
		server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		server.createContext("/", this::serve);
		server.setExecutor(executor);
		AppRoutes.register(this);
		AccountRoutes.register(this);
		HomeRoutes.register(this);
		InfoRoutes.register(this);
		CollegeRoutes.register(this);
		CalendarRoutes.register(this);
		FlowRoutes.register(this);
		StudentRoutes.register(this);
		QuestionRoutes.register(this);
		MarketRoutes.register(this);
		LearnRoutes.register(this);
		BuyRoutes.register(this);
	}

	/** Starts a stand-in with fresh state on a free loopback port. */
	public static Backend start() throws Exception {
		Backend backend = new Backend();
		backend.server.start();
		return backend;
	}

	public void stop() {
		server.stop(0);
		executor.shutdownNow();
	}

	/** http://127.0.0.1:port */
	public String url() {
		return "http://127.0.0.1:" + server.getAddress().getPort();
	}

	/** Serves every path that starts with prefix; the longest matching prefix wins. */
	public void route(String prefix, Route route) {
		routes.put(prefix, route);
	}

	/** The state seeded from server-data/name.json ("{base}" stands for url()), loaded once. */
	public synchronized Object data(String name) {
		Object value = data.get(name);
		if (value == null) {
			try (InputStream in = Backend.class.getResourceAsStream("/server-data/" + name + ".json")) {
				value = JSON.parse(new String(in.readAllBytes(), StandardCharsets.UTF_8).replace("{base}", url()));
			} catch (Exception e) {
				throw new IllegalStateException("no data file " + name, e);
			}
			data.put(name, value);
		}
		return value;
	}

	public JSONArray table(String name) {
		return (JSONArray) data(name);
	}

	public JSONObject object(String name) {
		return (JSONObject) data(name);
	}

	/** The envelope most answers use: {"result":result,"content":content}. */
	public static JSONObject envelope(String result, Object content) {
		JSONObject answer = new JSONObject(true);
		answer.put("result", result);
		answer.put("content", content);
		return answer;
	}

	/** The first row whose key holds value, or null. */
	public static JSONObject find(JSONArray table, String key, String value) {
		JSONArray found = rows(table, key, value);
		return found.isEmpty() ? null : found.getJSONObject(0);
	}

	/** The rows whose key holds value, in the table's order. */
	public static JSONArray rows(JSONArray table, String key, String value) {
		JSONArray found = new JSONArray();
		for (Object o : table) {
			if (((JSONObject) o).getString(key).equals(value)) {
				found.add(o);
			}
		}
		return found;
	}

	/** Page curPage (from 0) of pageSize rows (10 when not given). */
	public static JSONArray page(JSONArray rows, Request r) {
		int size = r.param("pageSize").isEmpty() ? 10 : Integer.parseInt(r.param("pageSize"));
		int from = (r.param("curPage").isEmpty() ? 0 : Integer.parseInt(r.param("curPage"))) * size;
		JSONArray page = new JSONArray();
		for (int i = from; i < rows.size() && i < from + size; i++) {
			page.add(rows.get(i));
		}
		return page;
	}

	/** {"result":"0","content":"","body":body} */
	public static JSONObject ok(Object body) {
		JSONObject answer = envelope("0", "");
		answer.put("body", body);
		return answer;
	}

	private void serve(HttpExchange exchange) {
		try {
			Request request = new Request(exchange.getRequestMethod(), exchange.getRequestURI().getRawPath(),
					exchange.getRequestURI().getRawQuery(), exchange.getRequestHeaders(), exchange.getRequestBody());
			Map.Entry<String, Route> match = null;
			for (Map.Entry<String, Route> e : routes.entrySet()) {
				if (request.path.startsWith(e.getKey())
						&& (match == null || e.getKey().length() > match.getKey().length())) {
					match = e;
				}
			}
			if (match == null) {
				send(exchange, 404, "text/plain", "no route for " + request.path);
				return;
			}
			String rest = request.path.substring(match.getKey().length());
			request.rest = rest.isEmpty() ? new String[0]
					: rest.replaceAll("^/+", "").split("/+");
			Object answer;
			synchronized (this) {
				answer = match.getValue().handle(request);
			}
			if (answer instanceof byte[]) {
				send(exchange, 200, "image/png", (byte[]) answer);
			} else if (answer instanceof String && ((String) answer).startsWith("<")) {
				String type = ((String) answer).startsWith("<!DOCTYPE html") ? "text/html" : "text/xml";
				send(exchange, 200, type + "; charset=utf-8", (String) answer);
			} else if (answer instanceof String) {
				send(exchange, 200, "text/plain; charset=utf-8", (String) answer);
			} else {
				send(exchange, 200, "application/json; charset=utf-8", JSON.toJSONString(answer));
			}
		} catch (Throwable t) {
			t.printStackTrace();
			try {
				send(exchange, 500, "text/plain", String.valueOf(t));
			} catch (Exception ignored) {
			}
		}
	}

	private static void send(HttpExchange exchange, int status, String type, String body) throws Exception {
		send(exchange, status, type, body.getBytes(StandardCharsets.UTF_8));
	}

	private static void send(HttpExchange exchange, int status, String type, byte[] body) throws Exception {
		exchange.getResponseHeaders().set("Content-Type", type);
		exchange.sendResponseHeaders(status, body.length);
		try (OutputStream out = exchange.getResponseBody()) {
			out.write(body);
		}
	}
}
