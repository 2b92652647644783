/*
 * Holds a name and an age; an unset name is null and an unset age is 0.
 */
package com.cat.entity;

/**
 * 学生：姓名、年龄
 */
public class StudyEntity {
	private String name;
	private int age;

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public int getAge() {
		return age;
	}

	public void setAge(int age) {
		this.age = age;
	}
}
