/*
 * Parses the JSON string held as the command's request data. It reads the "students" array and
 * turns each element into a StudyEntity with a name and an age, printing each one as it goes, then
 * passes the resulting list on through sendSuccessMessage.
 */
package com.cat.command;

import com.cat.entity.StudyEntity;
import com.ta.mvc.command.TACommand;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * <p>
 * 测试MVC的Command创建
 *
 */
public class TestMVCCommand extends TACommand {

	@Override
	protected void executeCommand() {
		String json = (String) getRequest().getData();
		
		ArrayList<StudyEntity> entityList = new ArrayList<StudyEntity>();
		
		try {
			JSONObject object;
			// The cast expects "students" to be a JSON array; a missing key throws JSONException,
			// which is caught below.
			JSONArray jsons = (JSONArray) new JSONObject(json).get("students");
			for(int i = 0; i < jsons.length(); i++){
				object = (JSONObject) jsons.get(i);
				StudyEntity entity = new StudyEntity();
				entity.setName(object.getString("name"));
				entity.setAge(object.getInt("age"));
				entityList.add(entity);
				System.out.println("name:" + object.getString("name") + ",age:" + object.getInt("age"));
			}
		} catch (JSONException e) {
			e.printStackTrace();
		} finally{
			sendSuccessMessage(entityList);
		}
	}

}
