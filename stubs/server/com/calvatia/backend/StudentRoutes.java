/*
 * Backend stand-in (not app code): the examinee binding, plug-in config, score/admission query
 * and ranking services. Data files: student_bindings (each user's bound students per exam type
 * and plug-in template; ID card, admission card and registration numbers kept encoded with
 * QEncodeUtil as the app sends them), student_examinees (the exam records, numbers in plain) and
 * student_pluginconfigs (the input fields of a plug-in).
 */
package com.calvatia.backend;

import static com.calvatia.backend.Backend.find;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.calvatia.utils.QEncodeUtil;

class StudentRoutes {

	static void register(Backend backend) {
		// bindlist/{userId}?examtype&templateid: the user's students bound for that template.
		Route bound = r -> bindings(backend, r.rest(0), r.param("examtype"), r.param("templateid"));
		backend.route("/userExamineeBindingService/bindlist/", bound);
		backend.route("/userExamineeBindingService/bindlistnew/", bound);
		// bindlist2/{userId}?examtype&templateid: the user's students bound for another template
		// of the exam type and not yet for this one (the ones to import).
		backend.route("/userExamineeBindingService/bindlist2/", r -> {
			JSONArray here = bindings(backend, r.rest(0), r.param("examtype"), r.param("templateid"));
			JSONArray rows = new JSONArray();
			for (Object o : bindings(backend, r.rest(0), r.param("examtype"), null)) {
				JSONObject row = (JSONObject) o;
				if (find(here, "idcard", row.getString("idcard")) == null && find(rows, "idcard", row.getString("idcard")) == null) {
					rows.add(row);
				}
			}
			return rows;
		});
		// bind (POST form): binds a student to the user; numbers are stored as sent.
		backend.route("/userExamineeBindingService/bind", r -> {
			if (r.param("userId").isEmpty() || r.param("userId").equals("0")) {
				return Backend.envelope("-1", "请先登录");
			}
			JSONArray here = bindings(backend, r.param("userId"), r.param("examtype"), r.param("templateid"));
			if (find(here, "idcard", r.param("idcard")) != null) {
				return Backend.envelope("1", "该考生已绑定");
			}
			JSONArray table = backend.table("student_bindings");
			JSONObject row = new JSONObject(true);
			row.put("id", String.valueOf(table.size() + 1));
			for (String key : new String[] { "userId", "pluginId", "examtype", "templateid", "name", "idcard", "admissioncardid", "registerno" }) {
				row.put(key, r.param(key));
			}
			table.add(row);
			return Backend.envelope("0", "绑定成功");
		});
		// rebind/{id} (POST form): replaces the numbers of a binding.
		backend.route("/userExamineeBindingService/rebind/", r -> {
			JSONObject row = find(backend.table("student_bindings"), "id", r.rest(0));
			if (row == null || !row.getString("userId").equals(r.param("userId"))) {
				return Backend.envelope("1", "没有该绑定");
			}
			for (String key : new String[] { "idcard", "admissioncardid", "registerno" }) {
				row.put(key, r.param(key));
			}
			return Backend.envelope("0", "修改成功");
		});
		// getPluginConfig/{pluginId}: the plug-in's input fields.
		backend.route("/pluginService/getPluginConfig/", r -> {
			JSONArray rows = new JSONArray();
			for (Object o : backend.table("student_pluginconfigs")) {
				if (((JSONObject) o).getString("pluginid").equals(r.rest(0))) {
					rows.add(o);
				}
			}
			return rows;
		});
		// getScore|getState/{examtype}/{sfz}/{zkzh}/{bmh}/{xm}: the student's score or admission
		// state as text in "result"; "" when the student is not found.
		backend.route("/queryService/getScore/", r -> text(examinee(backend, r), "score"));
		backend.route("/queryService/getState/", r -> text(examinee(backend, r), "state"));
		// getMainInfo/{examtype}/{sfzh}/{zkzh}/{bmh}/{xm}?pagetype: the student's rank as text.
		backend.route("/studentPrecedenceService/getMainInfo/", r -> {
			JSONObject e = examinee(backend, r);
			return e == null ? text(null, null) : Backend.envelope("第" + e.getString("mc") + "名，同分" + e.getString("xtrs") + "人", "查询成功");
		});
		// info/{examtype}/{sfzh}/{zkzh}/{bmh}/{xm}: the ranking detail, an object under "result".
		backend.route("/studentPrecedenceService/info/", r -> {
			JSONObject e = examinee(backend, r);
			if (e == null) {
				return text(null, null);
			}
			JSONObject detail = new JSONObject(true);
			for (String key : new String[] { "xm", "pc", "kl", "zsxz", "yxmc", "zy", "mc", "xtrs", "jhrs" }) {
				detail.put(key, e.getString(key));
			}
			JSONObject answer = Backend.envelope("", "查询成功");
			answer.put("result", detail);
			return answer;
		});
		// importInfo/{examtype}/{userId}?templateId: binds the user's score push students for
		// this template too; "1" when any was imported.
		backend.route("/studentPrecedenceService/importInfo/", r -> {
			String userId = r.rest(1);
			if (userId.isEmpty() || userId.equals("0")) {
				return Backend.envelope("-1", "请先登录");
			}
			JSONArray here = bindings(backend, userId, r.rest(0), r.param("templateId"));
			JSONArray table = backend.table("student_bindings");
			int count = 0;
			for (Object o : bindings(backend, userId, r.rest(0), "ScorePush")) {
				JSONObject from = (JSONObject) o;
				if (find(here, "idcard", from.getString("idcard")) == null) {
					JSONObject row = new JSONObject(true);
					row.putAll(from);
					row.put("id", String.valueOf(table.size() + 1));
					row.put("templateid", r.param("templateId"));
					table.add(row);
					count++;
				}
			}
			return count > 0 ? Backend.envelope("1", "已导入" + count + "名考生") : Backend.envelope("0", "没有可导入的考生");
		});
	}

	/** The user's bindings of the exam type, for the template (any template when null). */
	static JSONArray bindings(Backend backend, String userId, String examtype, String templateid) {
		JSONArray rows = new JSONArray();
		for (Object o : backend.table("student_bindings")) {
			JSONObject row = (JSONObject) o;
			if (row.getString("userId").equals(userId) && row.getString("examtype").equals(examtype)
					&& (templateid == null || row.getString("templateid").equals(templateid))) {
				rows.add(row);
			}
		}
		return rows;
	}

	/** The exam record whose numbers match the encoded ones in the path, or null. */
	static JSONObject examinee(Backend backend, Request r) {
		for (Object o : backend.table("student_examinees")) {
			JSONObject e = (JSONObject) o;
			if (e.getString("examtype").equals(r.rest(0)) && e.getString("sfz").equals(QEncodeUtil.decode(r.rest(1)))
					&& e.getString("zkzh").equals(QEncodeUtil.decode(r.rest(2))) && e.getString("bmh").equals(QEncodeUtil.decode(r.rest(3)))) {
				return e;
			}
		}
		return null;
	}

	static JSONObject text(JSONObject examinee, String key) {
		return examinee == null ? Backend.envelope("", "未查询到该考生") : Backend.envelope(examinee.getString(key), "查询成功");
	}
}
