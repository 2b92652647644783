/*
 * Backend stand-in (not app code): the college paths of the main service (/collegeService_new)
 * and of the college service (/service/college). Data: college_colleges (a college with its
 * province code, introduction and contact), college_tabs (the detail tabs of an exam type),
 * college_lines (admission lines by batch and year), college_subjects, college_news,
 * college_follows (who follows which college under which exam type), college_categories (the
 * search categories: an item id, its path, the colleges in it, the options of its search panel),
 * college_dicts (the menu items a search panel's combo box opens, under their parent listid). A
 * college's "answerers" counts who answers its questions.
 */
package com.calvatia.backend;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.util.ArrayList;
import java.util.List;

class CollegeRoutes {

	static void register(Backend backend) {
		// The tabs of the college detail page for an exam type, in order.
		backend.route("/collegeService_new/collegeTab/", r -> {
			JSONArray tabs = new JSONArray();
			for (Object o : backend.table("college_tabs")) {
				JSONObject t = (JSONObject) o;
				if (t.getString("examtype").equals(r.rest(0))) {
					JSONObject tab = new JSONObject(true);
					tab.put("tag", t.getString("tag"));
					tab.put("tabname", t.getString("tabname"));
					tabs.add(tab);
				}
			}
			return tabs;
		});
		// The colleges a user follows, one page (curPage from 0, pageSize); collegetype keeps one
		// exam type.
		backend.route("/collegeService_new/myfavors/", r -> {
			List<Object> rows = new ArrayList<>();
			for (Object o : backend.table("college_follows")) {
				JSONObject f = (JSONObject) o;
				if (f.getString("userId").equals(r.rest(0))
						&& (r.param("collegetype").isEmpty() || f.getString("examtype").equals(r.param("collegetype")))) {
					rows.add(row(backend, college(backend, f.getString("cid")), f.getString("examtype"), "1"));
				}
			}
			return page(rows, r.param("curPage"), r.param("pageSize"));
		});
		// The recommended colleges of an exam type, one page; isfaver tells whether userId follows it.
		backend.route("/collegeService_new/recommend/", r -> {
			List<Object> rows = new ArrayList<>();
			for (Object o : backend.table("college_colleges")) {
				JSONObject c = (JSONObject) o;
				if (c.getBooleanValue("recommend") && c.getString("examtype").equals(r.rest(0))) {
					String isfaver = follows(backend, r.param("userId"), c.getString("cid")) ? "1" : "0";
					rows.add(row(backend, c, r.rest(0), isfaver));
				}
			}
			return page(rows, r.param("curPage"), r.param("pageSize"));
		});
		// A college's name, phone and introduction (HTML, in content).
		backend.route("/collegeService_new/detail/", r -> {
			JSONObject c = college(backend, r.rest(0));
			if (c == null) {
				return Backend.envelope("1", "没有这所院校");
			}
			JSONObject answer = Backend.envelope("0", c.getString("introduction"));
			answer.put("cid", c.getString("cid"));
			answer.put("schoolname", c.getString("schoolname"));
			answer.put("tel", c.getString("tel"));
			return answer;
		});
		// A college's contact details.
		backend.route("/collegeService_new/contact/", r -> {
			JSONObject c = college(backend, r.rest(0));
			if (c == null) {
				return Backend.envelope("1", "没有这所院校");
			}
			JSONObject answer = Backend.envelope("0", "");
			for (String key : new String[] { "schoolname", "address", "postcode", "tel", "email", "website" }) {
				answer.put(key, c.getString(key));
			}
			return answer;
		});
		// The batches (批次) a college has admission lines for, in data order.
		backend.route("/service/college/toudang/", r -> {
			JSONArray batches = new JSONArray();
			for (Object o : backend.table("college_lines")) {
				JSONObject l = (JSONObject) o;
				if (l.getString("cid").equals(r.rest(0)) && !batches.contains(l.getString("batch"))) {
					batches.add(l.getString("batch"));
				}
			}
			return batches;
		});
		// One batch's admission lines of a college, a row a year.
		backend.route("/service/college/toudang/score/", r -> {
			JSONArray lines = new JSONArray();
			for (Object o : backend.table("college_lines")) {
				JSONObject l = (JSONObject) o;
				if (l.getString("cid").equals(r.rest(0)) && l.getString("batch").equals(r.rest(1))) {
					JSONObject line = new JSONObject(true);
					for (String key : new String[] { "years", "pcx", "pcxRemark", "tdx" }) {
						line.put(key, l.getString(key));
					}
					lines.add(line);
				}
			}
			return lines;
		});
		// A college's news, newest first: JSON body {cid, examType, page (from 1), rows}.
		backend.route("/service/college/news/list", r -> {
			JSONObject query = r.json();
			List<JSONObject> news = new ArrayList<>();
			for (Object o : backend.table("college_news")) {
				JSONObject n = (JSONObject) o;
				if (n.getString("cid").equals(query.getString("cid"))
						&& (query.getString("examType") == null || n.getString("examtype").equals(query.getString("examType")))) {
					news.add(n);
				}
			}
			news.sort((a, b) -> b.getString("addtime").compareTo(a.getString("addtime")));
			List<Object> rows = new ArrayList<>();
			for (JSONObject n : news) {
				JSONObject row = new JSONObject(true);
				for (String key : new String[] { "nid", "title", "addtime" }) {
					row.put(key, n.getString(key));
				}
				rows.add(row);
			}
			int size = query.getIntValue("rows") > 0 ? query.getIntValue("rows") : 10;
			JSONObject answer = Backend.envelope("0", "");
			answer.put("total", rows.size());
			answer.put("rows", page(rows, String.valueOf(query.getIntValue("page") - 1), String.valueOf(size)));
			return answer;
		});
		// College search (POST JSON): the colleges in a category whose item matches every EQ_item.x
		// (equal) and LIKE_item.x (contains) the body names, and that match every EQ_college.x and
		// LIKE_college.x themselves (the search panel's fields), empty values ignored; page (from 1)
		// of rows. isfaver is for the user the MOBILE header names (the user id after login).
		backend.route("/service/college/type/list", r -> {
			JSONObject query = r.json();
			List<Object> rows = new ArrayList<>();
			for (Object o : backend.table("college_colleges")) {
				JSONObject c = (JSONObject) o;
				if (inCategory(backend, c.getString("cid"), query) && matches(c, "college.", query)) {
					JSONObject row = new JSONObject(true);
					row.put("collegeId", c.getString("cid"));
					row.put("collegeName", c.getString("schoolname"));
					row.put("isfaver", follows(backend, r.header("MOBILE"), c.getString("cid")) ? "1" : "0");
					rows.add(row);
				}
			}
			JSONObject answer = Backend.envelope("0", "");
			answer.put("total", rows.size());
			int size = query.getIntValue("rows") > 0 ? query.getIntValue("rows") : 10;
			answer.put("rows", page(rows, String.valueOf(query.getIntValue("page") - 1), String.valueOf(size)));
			return answer;
		});
		// The search panel's options of the category whose path is the listId (none for the others).
		backend.route("/collegeService_new/searchContent/", r -> {
			JSONObject category = Backend.find(backend.table("college_categories"), "path", r.rest(0));
			JSONObject answer = Backend.envelope("0", "");
			answer.put("list", category == null || category.get("options") == null ? new JSONArray() : category.get("options"));
			return answer;
		});
		// The menu items under a listId, the ones a search panel's combo box opens.
		backend.route("/collegeService_new/listTab/list/", r -> {
			JSONObject answer = Backend.envelope("0", "");
			answer.put("list", Backend.rows(backend.table("college_dicts"), "parent", r.rest(0)));
			return answer;
		});
		// Whether a user follows a college: [{"flag":"1"}] or [{"flag":"0"}].
		backend.route("/collegeFavorService/isfavor/", r -> {
			JSONObject favor = new JSONObject();
			favor.put("flag", follows(backend, r.rest(0), r.rest(1)) ? "1" : "0");
			JSONArray answer = new JSONArray();
			answer.add(favor);
			return answer;
		});
		// favor/{userId}/{cid}/{examType}: the user follows the college under the exam type.
		backend.route("/collegeFavorService/favor/", r -> {
			if (!follows(backend, r.rest(0), r.rest(1))) {
				JSONObject f = new JSONObject(true);
				f.put("userId", r.rest(0));
				f.put("cid", r.rest(1));
				f.put("examtype", r.rest(2));
				backend.table("college_follows").add(f);
			}
			return Backend.envelope("0", "关注成功");
		});
		// unfavor/{userId}/{cid}/{examType}: the user stops following the college (under any exam type).
		backend.route("/collegeFavorService/unfavor/", r -> {
			backend.table("college_follows").removeIf(o -> ((JSONObject) o).getString("userId").equals(r.rest(0))
					&& ((JSONObject) o).getString("cid").equals(r.rest(1)));
			return Backend.envelope("0", "取消关注成功");
		});
		// How many answer the questions about a college ({cid}/answererCount).
		backend.route("/collegeService/", r -> {
			JSONObject c = college(backend, r.rest(0));
			JSONObject answer = Backend.envelope("0", "");
			answer.put("count", c == null ? 0 : c.getIntValue("answerers"));
			return answer;
		});
		// One college news article: its title, HTML body (content) and whether it may be shared.
		backend.route("/service/college/news/detail/", r -> {
			for (Object o : backend.table("college_news")) {
				JSONObject n = (JSONObject) o;
				if (n.getString("nid").equals(r.rest(0))) {
					JSONObject answer = Backend.envelope("0", n.getString("content"));
					for (String key : new String[] { "nid", "title", "addtime", "isCustomPush" }) {
						answer.put(key, n.getString(key));
					}
					return answer;
				}
			}
			return Backend.envelope("1", "没有这条资讯");
		});
		// The subjects a college offers under an exam type, pages of 5 (curPage from 0).
		backend.route("/collegeService_new/collegeSubject/", r -> {
			List<Object> rows = new ArrayList<>();
			for (Object o : backend.table("college_subjects")) {
				JSONObject s = (JSONObject) o;
				if (s.getString("cid").equals(r.rest(0)) && s.getString("examtype").equals(r.rest(1))) {
					JSONObject row = new JSONObject(true);
					for (String key : new String[] { "dictName", "sort", "remark" }) {
						row.put(key, s.getString(key));
					}
					rows.add(row);
				}
			}
			JSONObject answer = Backend.envelope("0", "");
			answer.put("list", page(rows, r.param("curPage"), "5"));
			return answer;
		});
	}

	/** Whether a category holding the college matches the query's EQ_item.x and LIKE_item.x. */
	static boolean inCategory(Backend backend, String cid, JSONObject query) {
		for (Object o : backend.table("college_categories")) {
			JSONObject item = (JSONObject) o;
			if (item.getJSONArray("cids").contains(cid) && matches(item, "item.", query)) {
				return true;
			}
		}
		return false;
	}

	/** Whether row matches every EQ_{prefix}x (equal) and LIKE_{prefix}x (contains) of the query, empty values ignored. */
	static boolean matches(JSONObject row, String prefix, JSONObject query) {
		boolean match = true;
		for (String key : query.keySet()) {
			String value = query.getString(key);
			if (value != null && !value.isEmpty() && key.startsWith("EQ_" + prefix)) {
				match &= value.equals(row.getString(key.substring(3 + prefix.length())));
			} else if (value != null && !value.isEmpty() && key.startsWith("LIKE_" + prefix)) {
				String field = row.getString(key.substring(5 + prefix.length()));
				match &= field != null && field.contains(value);
			}
		}
		return match;
	}

	static JSONObject college(Backend backend, String cid) {
		for (Object o : backend.table("college_colleges")) {
			if (((JSONObject) o).getString("cid").equals(cid)) {
				return (JSONObject) o;
			}
		}
		return null;
	}

	static boolean follows(Backend backend, String userId, String cid) {
		for (Object o : backend.table("college_follows")) {
			JSONObject f = (JSONObject) o;
			if (f.getString("userId").equals(userId) && f.getString("cid").equals(cid)) {
				return true;
			}
		}
		return false;
	}

	/** A college as the lists show it (HPPCollege); infotitle is its newest news title. */
	static JSONObject row(Backend backend, JSONObject c, String examtype, String isfaver) {
		JSONObject row = new JSONObject(true);
		row.put("cid", c.getString("cid"));
		row.put("schoolname", c.getString("schoolname"));
		row.put("examtype", examtype);
		row.put("isfaver", isfaver);
		String latest = "";
		for (Object o : backend.table("college_news")) {
			JSONObject n = (JSONObject) o;
			if (n.getString("cid").equals(c.getString("cid")) && (latest.isEmpty() || n.getString("addtime").compareTo(latest) > 0)) {
				latest = n.getString("addtime");
				row.put("infotitle", n.getString("title"));
			}
		}
		return row;
	}

	/** Page curPage (from 0) of pageSize rows (10 when not given). */
	static JSONArray page(List<Object> rows, String curPage, String pageSize) {
		int size = pageSize.isEmpty() ? 10 : Integer.parseInt(pageSize);
		int from = Math.max(0, (curPage.isEmpty() ? 0 : Integer.parseInt(curPage)) * size);
		JSONArray page = new JSONArray();
		for (int i = from; i < rows.size() && i < from + size; i++) {
			page.add(rows.get(i));
		}
		return page;
	}
}
