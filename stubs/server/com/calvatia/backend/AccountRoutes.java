/*
 * Backend stand-in (not app code): the accounts. The main service's /userService/mobileUser
 * paths (login, change password, avatar, register details), the verification-code service
 * (/dxyzm-calvatia) and the account service (/zc-calvatia: register and reset the password as
 * commands that are polled). Data: account_users (password is the MD5 hex of the plain
 * password, "abc123" for the seeded users; token is the user's live session, "" for none) and
 * account_codes (the codes the code service sent, by phone).
 */
package com.calvatia.backend;

import com.alibaba.fastjson.JSONObject;

import java.math.BigInteger;
import java.security.MessageDigest;
import java.util.HashMap;
import java.util.Map;
import java.util.Random;
import java.util.UUID;

public class AccountRoutes {

	static void register(Backend backend) {
		Random random = new Random();
		// cmdId -> the command's answer; it shows "PROCESSING" on its first poll.
		Map<String, JSONObject> commands = new HashMap<>();
		backend.route("/userService/mobileUser/login", r -> {
			JSONObject u = user(backend, "mobileNo", r.param("mobileNo"));
			if (u == null || !u.getString("password").equals(r.param("password"))) {
				return Backend.envelope("1", u == null ? "用户不存在" : "密码错误");
			}
			u.put("token", UUID.randomUUID().toString().replace("-", ""));
			JSONObject content = new JSONObject(true);
			content.put("userId", u.getString("id"));
			content.put("mobileNo", u.getString("mobileNo"));
			content.put("headPortrait", u.getString("headPortrait"));
			JSONObject answer = Backend.envelope("0", content);
			answer.put("token", u.getString("token"));
			return answer;
		});
		backend.route("/userService/mobileUser/updatePasswd", r -> {
			JSONObject u = user(backend, "mobileNo", r.param("mobileNo"));
			if (u == null || !u.getString("password").equals(r.param("password"))) {
				return Backend.envelope("1", u == null ? "用户不存在" : "原密码错误");
			}
			u.put("password", r.param("newPassword"));
			return Backend.envelope("0", "修改成功");
		});
		// uploadheadPortrait/{mobileNo}: the picture becomes the user's photo (served as the
		// placeholder); the session must be that user's.
		backend.route("/userService/mobileUser/uploadheadPortrait/", r -> {
			JSONObject u = user(backend, "mobileNo", r.rest(0));
			if (u == null || u.getString("token").isEmpty() || !u.getString("token").equals(r.header("SECURITYKEY"))) {
				return Backend.envelope("-1", "登录已失效，请重新登录");
			}
			if (!r.files.containsKey("picture")) {
				return Backend.envelope("1", "请选择图片");
			}
			u.put("headPortrait", backend.url() + "/img/head" + u.getString("id") + "-" + r.files.get("picture").length + ".png");
			JSONObject answer = Backend.envelope("0", "头像修改成功");
			answer.put("imgUrl", u.getString("headPortrait"));
			return answer;
		});
		backend.route("/userService/mobileUser/registerDetail", r -> {
			if (user(backend, "mobileNo", r.param("mobileNo")) != null) {
				return Backend.envelope("1", "账号已存在");
			}
			JSONObject u = newUser(backend, r.param("mobileNo"), r.param("password"));
			u.put("token", UUID.randomUUID().toString().replace("-", ""));
			JSONObject answer = Backend.envelope("0", "注册成功");
			answer.put("token", u.getString("token"));
			return answer;
		});
		// Old push binding (channel of a user); logging out sends an empty user, which unbinds nothing.
		backend.route("/pushService/androidBind", r -> {
			JSONObject u = user(backend, "id", r.param("userId"));
			if (u != null) {
				u.put("channelId", r.param("channel_id"));
			}
			return Backend.envelope("0", "");
		});
		// The code service: {"telephone","type"} -> a new six-digit code for that phone and type.
		backend.route("/dxyzm-calvatia/cmd", r -> {
			JSONObject sent = new JSONObject(true);
			sent.put("telephone", r.json().getString("telephone"));
			sent.put("type", r.json().getString("type"));
			sent.put("code", String.format("%06d", random.nextInt(1000000)));
			backend.object("account_codes").put(sent.getString("telephone"), sent);
			JSONObject answer = new JSONObject(true);
			answer.put("telephone", sent.getString("telephone"));
			answer.put("status", "SENT");
			return answer;
		});
		// The account service. A command ({"account","secret","password"}, the password plain) is
		// run when posted; its cmdId is then polled. Register errors: 2 account taken, 6 wrong
		// code. Reset errors: 2 no such account, 5 wrong code.
		backend.route("/zc-calvatia/command", r -> {
			if (r.method.equals("GET")) {
				return poll(commands, r.rest(0), "AccountCommandDTO");
			}
			JSONObject cmd = r.json();
			int error = user(backend, "mobileNo", cmd.getString("account")) != null ? 2
					: !codeMatches(backend, cmd, "REGISTER") ? 6 : 0;
			if (error == 0) {
				newUser(backend, cmd.getString("account"), md5(cmd.getString("password")));
			}
			return command(commands, error, "AccountCommandDTO");
		});
		backend.route("/zc-calvatia/passwd/command", r -> {
			if (r.method.equals("GET")) {
				return poll(commands, r.rest(0), "PasswdCommandDTO");
			}
			JSONObject cmd = r.json();
			JSONObject u = user(backend, "mobileNo", cmd.getString("account"));
			int error = u == null ? 2 : !codeMatches(backend, cmd, "RESET") ? 5 : 0;
			if (error == 0) {
				u.put("password", md5(cmd.getString("password")));
			}
			return command(commands, error, "PasswdCommandDTO");
		});
	}

	/** The last code the code service sent to phone, or null. */
	public static String code(Backend backend, String phone) {
		JSONObject sent = backend.object("account_codes").getJSONObject(phone);
		return sent == null ? null : sent.getString("code");
	}

	/** The user whose field key equals value, or null. */
	static JSONObject user(Backend backend, String key, String value) {
		for (Object o : backend.table("account_users")) {
			if (((JSONObject) o).getString(key).equals(value)) {
				return (JSONObject) o;
			}
		}
		return null;
	}

	private static JSONObject newUser(Backend backend, String mobileNo, String passwordMd5) {
		JSONObject u = new JSONObject(true);
		u.put("id", String.valueOf(backend.table("account_users").size() + 1));
		u.put("mobileNo", mobileNo);
		u.put("password", passwordMd5);
		u.put("headPortrait", "");
		u.put("token", "");
		u.put("registrationId", "");
		u.put("notify", "1");
		backend.table("account_users").add(u);
		return u;
	}

	private static boolean codeMatches(Backend backend, JSONObject cmd, String type) {
		JSONObject sent = backend.object("account_codes").getJSONObject(cmd.getString("account"));
		return sent != null && sent.getString("type").equals(type) && sent.getString("code").equals(cmd.getString("secret"));
	}

	private static String command(Map<String, JSONObject> commands, int error, String root) {
		JSONObject c = new JSONObject(true);
		c.put("cmdId", "cmd" + (commands.size() + 1));
		c.put("cmdStatus", error == 0 ? "SUCCESS" : "ERROR");
		c.put("errorCode", error);
		c.put("polled", false);
		commands.put(c.getString("cmdId"), c);
		return xml(root, c.getString("cmdId"), "PROCESSING", -1);
	}

	private static String poll(Map<String, JSONObject> commands, String cmdId, String root) {
		JSONObject c = commands.get(cmdId);
		if (c == null) {
			return xml(root, cmdId, "ERROR", 1);
		}
		boolean first = !c.getBooleanValue("polled");
		c.put("polled", true);
		return first ? xml(root, cmdId, "PROCESSING", -1)
				: xml(root, cmdId, c.getString("cmdStatus"), c.getIntValue("errorCode"));
	}

	private static String xml(String root, String cmdId, String status, int error) {
		return "<" + root + "><cmdId>" + cmdId + "</cmdId><cmdStatus>" + status + "</cmdStatus>"
				+ (error > 0 ? "<errorCode>" + error + "</errorCode>" : "") + "</" + root + ">";
	}

	static String md5(String text) throws Exception {
		byte[] digest = MessageDigest.getInstance("MD5").digest(text.getBytes("UTF-8"));
		return String.format("%032x", new BigInteger(1, digest));
	}
}
