/*
 * Backend stand-in (not app code): the question service. Data file question_questions: every
 * question with its asker ("userId"), exam type ("t"), college ("collegeId", "0" for a general
 * exam question, with "schoolName") and, once answered (status "2"), its answer. Lists keep the
 * file's order (newest first; a new question goes first); pages start at 0.
 */
package com.calvatia.backend;

import static com.calvatia.backend.Backend.page;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.text.SimpleDateFormat;
import java.util.Date;

class QuestionRoutes {

	static void register(Backend backend) {
		// classicQuestions/{collegeId}/{examType}?pageSize&curPage: the answered questions of an
		// exam type, of one college or (collegeId "0") of all.
		backend.route("/qaService/user/classicQuestions/", r -> {
			JSONArray rows = new JSONArray();
			for (Object o : backend.table("question_questions")) {
				JSONObject q = (JSONObject) o;
				if (q.getString("status").equals("2") && q.getString("t").equals(r.rest(1))
						&& ofCollege(q, r.rest(0))) {
					rows.add(q);
				}
			}
			return page(rows, r);
		});
		// questions/{userId}/{collegeId}?pageSize&curPage&t: the user's questions of an exam type,
		// about one college or (collegeId "0") any.
		backend.route("/qaService/user/questions/", r -> {
			JSONArray rows = new JSONArray();
			for (Object o : backend.table("question_questions")) {
				JSONObject q = (JSONObject) o;
				if (q.getString("userId").equals(r.rest(0)) && q.getString("t").equals(r.param("t"))
						&& ofCollege(q, r.rest(1))) {
					rows.add(q);
				}
			}
			return page(rows, r);
		});
		// recruitmentquestions/{userId}: the user's general exam questions (collegeId "0").
		backend.route("/qaService/user/recruitmentquestions/", r -> mine(backend, r, false));
		// collegequestions/{userId}: the user's questions about colleges.
		backend.route("/qaService/user/collegequestions/", r -> mine(backend, r, true));
		// newQuestion (POST form userId, mobileNo, title, type, t, collegeId, content): a new,
		// unanswered question of the user.
		backend.route("/qaService/user/newQuestion", r -> {
			if (r.param("userId").isEmpty() || r.param("userId").equals("0")) {
				return Backend.envelope("-1", "请先登录");
			}
			if (r.param("title").trim().isEmpty() || r.param("content").trim().isEmpty()) {
				return Backend.envelope("1", "问题和内容不能为空");
			}
			JSONArray all = backend.table("question_questions");
			String collegeId = r.param("collegeId").isEmpty() ? "0" : r.param("collegeId");
			int id = 0;
			String schoolName = "";
			for (Object o : all) {
				JSONObject q = (JSONObject) o;
				id = Math.max(id, q.getIntValue("id"));
				if (q.getString("collegeId").equals(collegeId)) {
					schoolName = q.getString("schoolName");
				}
			}
			JSONObject q = new JSONObject(true);
			q.put("id", String.valueOf(id + 1));
			q.put("userId", r.param("userId"));
			q.put("t", r.param("t"));
			q.put("collegeId", collegeId);
			q.put("schoolName", schoolName);
			q.put("title", r.param("title"));
			q.put("content", r.param("content"));
			q.put("status", "1");
			q.put("answer", "");
			q.put("answerTime", "");
			q.put("addTime", new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date()));
			all.add(0, q);
			return Backend.envelope("0", "提问成功");
		});
		// question/{id}: the question itself, at the top level.
		backend.route("/qaService/user/question/", r -> {
			for (Object o : backend.table("question_questions")) {
				if (((JSONObject) o).getString("id").equals(r.rest(0))) {
					return o;
				}
			}
			return Backend.envelope("1", "没有该问题");
		});
	}

	private static JSONArray mine(Backend backend, Request r, boolean aboutCollege) {
		JSONArray rows = new JSONArray();
		for (Object o : backend.table("question_questions")) {
			JSONObject q = (JSONObject) o;
			if (q.getString("userId").equals(r.rest(0)) && aboutCollege != q.getString("collegeId").equals("0")) {
				rows.add(q);
			}
		}
		return page(rows, r);
	}

	private static boolean ofCollege(JSONObject q, String collegeId) {
		return collegeId.equals("0") || q.getString("collegeId").equals(collegeId);
	}
}
