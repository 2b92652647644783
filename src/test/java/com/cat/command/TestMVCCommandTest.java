/*
 * Runs TestMVCCommand on a request whose JSON holds two students. It checks that the response is a
 * list of StudyEntity built in array order, reading the second entry's name and age.
 */
package com.cat.command;

import static org.junit.Assert.assertEquals;

import com.cat.entity.StudyEntity;
import com.ta.mvc.command.TARequest;

import java.util.List;

import org.junit.Test;

public class TestMVCCommandTest {

	@Test
	public void turnsTheStudentsIntoEntities() {
		TestMVCCommand command = new TestMVCCommand();
		command.setRequest(new TARequest("{\"students\":[{\"name\":\"张三\",\"age\":17},{\"name\":\"李四\",\"age\":18}]}"));
		command.execute();

		@SuppressWarnings("unchecked")
		List<StudyEntity> students = (List<StudyEntity>) command.getResponse();
		assertEquals(2, students.size());
		assertEquals("李四", students.get(1).getName());
		assertEquals(18, students.get(1).getAge());
	}
}
