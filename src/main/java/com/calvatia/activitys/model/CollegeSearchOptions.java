/*
 * Describes the college search form: a title, a list of text fields, three lists of combo box
 * entries, and two bound fields named minbox and maxbox. Every entry shares TextField's shape of a
 * label, a menu id and the name of the search parameter it fills. Code that builds a query can
 * therefore treat any entry alike. The three ComboBox subclasses add no members; they only give
 * each list its own element type.
 */
package com.calvatia.activitys.model;

import java.util.List;

/**
 * 院校搜索条件
 */
public class CollegeSearchOptions {
	private String title;
	private List<TextField> textField;
	private List<ComboBox1> combobox1;
	private List<ComboBox2> combobox2;
	private List<ComboBox3> combobox3;
	private TextField minbox;
	private TextField maxbox;

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public List<TextField> getTextField() {
		return textField;
	}

	public void setTextField(List<TextField> textField) {
		this.textField = textField;
	}

	public List<ComboBox1> getCombobox1() {
		return combobox1;
	}

	public void setCombobox1(List<ComboBox1> combobox1) {
		this.combobox1 = combobox1;
	}

	public List<ComboBox2> getCombobox2() {
		return combobox2;
	}

	public void setCombobox2(List<ComboBox2> combobox2) {
		this.combobox2 = combobox2;
	}

	public List<ComboBox3> getCombobox3() {
		return combobox3;
	}

	public void setCombobox3(List<ComboBox3> combobox3) {
		this.combobox3 = combobox3;
	}

	public TextField getMinbox() {
		return minbox;
	}

	public void setMinbox(TextField minbox) {
		this.minbox = minbox;
	}

	public TextField getMaxbox() {
		return maxbox;
	}

	public void setMaxbox(TextField maxbox) {
		this.maxbox = maxbox;
	}

	/** 一个搜索项 */
	public static class TextField {
		private String txt;// 提示或名称
		private String listid;// 下级菜单id
		private String parameter;// 搜索参数名

		public String getTxt() {
			return txt;
		}

		public void setTxt(String txt) {
			this.txt = txt;
		}

		public String getListid() {
			return listid;
		}

		public void setListid(String listid) {
			this.listid = listid;
		}

		public String getParameter() {
			return parameter;
		}

		public void setParameter(String parameter) {
			this.parameter = parameter;
		}
	}

	/**
	 * An empty subclass whose instances behave exactly as TextField. It is told apart only by its
	 * type and the list that holds it.
	 */
	public static class ComboBox1 extends TextField {
	}

	public static class ComboBox2 extends TextField {
	}

	public static class ComboBox3 extends TextField {
	}
}
