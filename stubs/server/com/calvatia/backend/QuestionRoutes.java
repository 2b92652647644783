/*
 * Backend stand-in (not app code): the question service. Data file question_questions: every
 * question with its asker ("userId"), exam type ("t"), college ("collegeId", "0" for a general
 * exam question, with "schoolName") and, once answered (status "2"), its answer. Lists keep the
 * file's order (newest first); pages start at 0.
 */
package com.calvatia.backend;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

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

	/** Page curPage (from 0) of pageSize rows (10 when not given). */
	private static JSONArray page(JSONArray rows, Request r) {
		int size = r.param("pageSize").isEmpty() ? 10 : Integer.parseInt(r.param("pageSize"));
		int from = (r.param("curPage").isEmpty() ? 0 : Integer.parseInt(r.param("curPage"))) * size;
		JSONArray page = new JSONArray();
		for (int i = from; i < rows.size() && i < from + size; i++) {
			page.add(rows.get(i));
		}
		return page;
	}
}
