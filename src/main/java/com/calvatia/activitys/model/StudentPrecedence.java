/*
 * Holds one candidate's ranking record. Fields are named by the abbreviations glossed beside them,
 * and zsxz is carried as is. Every field is a String with no conversion, so the rank and the two
 * head counts must be parsed before any arithmetic or comparison. A null field means it was never
 * set.
 */
package com.calvatia.activitys.model;

/**
 * 考生位次
 */
public class StudentPrecedence {
	private String xm;// 姓名
	private String pc;// 批次
	private String kl;// 科类
	private String zsxz;
	private String yxmc;// 院校名称
	private String zy;// 专业
	private String mc;// 名次
	private String xtrs;// 同分人数
	private String jhrs;// 计划人数

	public String getXm() {
		return xm;
	}

	public void setXm(String xm) {
		this.xm = xm;
	}

	public String getPc() {
		return pc;
	}

	public void setPc(String pc) {
		this.pc = pc;
	}

	public String getKl() {
		return kl;
	}

	public void setKl(String kl) {
		this.kl = kl;
	}

	public String getZsxz() {
		return zsxz;
	}

	public void setZsxz(String zsxz) {
		this.zsxz = zsxz;
	}

	public String getYxmc() {
		return yxmc;
	}

	public void setYxmc(String yxmc) {
		this.yxmc = yxmc;
	}

	public String getZy() {
		return zy;
	}

	public void setZy(String zy) {
		this.zy = zy;
	}

	public String getMc() {
		return mc;
	}

	public void setMc(String mc) {
		this.mc = mc;
	}

	public String getXtrs() {
		return xtrs;
	}

	public void setXtrs(String xtrs) {
		this.xtrs = xtrs;
	}

	public String getJhrs() {
		return jhrs;
	}

	public void setJhrs(String jhrs) {
		this.jhrs = jhrs;
	}
}
