/*
 * Models one multiple-choice exercise with up to six option texts, an answer and a knowledge-point
 * id. The static factory reads every field from a JSON object. It also builds a display list in
 * which each non-empty option gets its letter prefix, kept in A to F order, and it stores the raw
 * option strings alongside that list. The answer is kept as received and is not checked against
 * the options.
 */
package com.calvatia.activitys.model;

import com.calvatia.utils.StringUtil;

import java.io.Serializable;
import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 选择题实体类
 */
public class ChoiceQuestion implements Serializable
{
	private static final long serialVersionUID = 8704063240037240302L;

	private int exercise_ID;// 练习题的id
	private String description;// 问题描述
	private String option_A;// 选项a
	private String option_B;// 选项b
	private String option_C;// 选项c
	private String option_D;// 选项d
	/**
	 * E and F are optional; the factory treats an empty value, or the text null, as absent.
	 */
	private String option_E;
	private String option_F;
	private String answer;// 问题答案
	private String knowledge_ID;// 所属知识点id
	/**
	 * Derived list, not read from JSON; for example A="3" and B="4" with C to F empty gives
	 * ["A.3", "B.4"].
	 */
	private ArrayList<String> options;// 问题选项
	
	public ChoiceQuestion()
	{
		
	}

	/**
	 * The options list is stored as passed and is not rebuilt from the option fields here, so only
	 * the JSON factory derives it.
	 */
	public ChoiceQuestion(int exercise_ID, String description, String option_A, String option_B, String option_C, String option_D, String option_E, String option_F
			, String answer, String knowledge_ID, ArrayList<String> options)
	{
		this.exercise_ID = exercise_ID;
		this.description = description;
		this.option_A = option_A;
		this.option_B = option_B;
		this.option_C = option_C;
		this.option_D = option_D;
		this.option_E = option_E;
		this.option_F = option_F;
		this.answer = answer;
		this.knowledge_ID = knowledge_ID;
		this.options = options;
	}

	/**
	 * 获取一个选择题对象
	 * @throws JSONException 
	 */
	public static ChoiceQuestion getChoiceQuestionFromJSON(JSONObject jo) throws JSONException
	{

		// Every key, including option_E and option_F, must be present, or getString throws
		// JSONException and no object is returned.
		int exercise_ID = jo.getInt("exercise_ID");
		String description = jo.getString("description");
		String option_A = jo.getString("option_A");
		String option_B = jo.getString("option_B");
		String option_C = jo.getString("option_C");
		String option_D = jo.getString("option_D");
		String option_E = jo.getString("option_E");
		String option_F = jo.getString("option_F");
		String answer = jo.getString("answer");
		String knowledge_ID = jo.getString("knowledge_ID");
		ArrayList<String> options = new ArrayList<String>();
		// An option is added only when StringUtil.isEmptyString says it is non-empty, and the
		// letter comes from this code, so list index and letter can differ: with B empty, C sits
		// at index 1 as "C.…".
		if (!StringUtil.isEmptyString(option_A))
		{
			options.add("A." + option_A);
		}
		if (!StringUtil.isEmptyString(option_B))
		{
			options.add("B." + option_B);
		}
		if (!StringUtil.isEmptyString(option_C))
		{
			options.add("C." + option_C);
		}
		if (!StringUtil.isEmptyString(option_D))
		{
			options.add("D." + option_D);
		}
		// E and F are also skipped when their trimmed text is exactly null, a check that A to D do
		// not get.
		if (!StringUtil.isEmptyString(option_E) && !option_E.trim().equals("null"))
		{
			options.add("E." + option_E);
		}
		if (!StringUtil.isEmptyString(option_F) && !option_F.trim().equals("null"))
		{
			options.add("F." + option_F);
		}
		System.out.println(options + "    " + option_E);
		// The raw option strings go into the object unchanged, even an E or F whose text is null
		// that the list left out.
		ChoiceQuestion choiceQuestion = new ChoiceQuestion(exercise_ID, description, option_A, option_B, option_C, option_D, option_E, option_F, answer, knowledge_ID, options);
		return choiceQuestion;
	}

	public int getExercise_ID()
	{
		return exercise_ID;
	}

	public void setExercise_ID(int exercise_ID)
	{
		this.exercise_ID = exercise_ID;
	}

	public String getDescription()
	{
		return description;
	}

	public void setDescription(String description)
	{
		this.description = description;
	}

	public String getOption_A()
	{
		return option_A;
	}

	public void setOption_A(String option_A)
	{
		this.option_A = option_A;
	}

	public String getOption_B()
	{
		return option_B;
	}

	public void setOption_B(String option_B)
	{
		this.option_B = option_B;
	}

	public String getOption_C()
	{
		return option_C;
	}

	public void setOption_C(String option_C)
	{
		this.option_C = option_C;
	}

	public String getOption_D()
	{
		return option_D;
	}

	public void setOption_D(String option_D)
	{
		this.option_D = option_D;
	}

	public String getOption_E()
	{
		return option_E;
	}

	public void setOption_E(String option_E)
	{
		this.option_E = option_E;
	}

	public String getOption_F()
	{
		return option_F;
	}

	public void setOption_F(String option_F)
	{
		this.option_F = option_F;
	}

	public String getAnswer()
	{
		return answer;
	}

	public void setAnswer(String answer)
	{
		this.answer = answer;
	}

	public String getKnowledge_ID()
	{
		return knowledge_ID;
	}

	public void setKnowledge_ID(String knowledge_ID)
	{
		this.knowledge_ID = knowledge_ID;
	}

	/**
	 * Returns the stored list itself, so a caller's changes to it show up in this object.
	 */
	public ArrayList<String> getOptions()
	{
		return options;
	}

	public void setOptions(ArrayList<String> options)
	{
		this.options = options;
	}

	@Override
	public String toString()
	{
		return "ChoiceQuestion [exercise_ID=" + exercise_ID + ", description=" + description + ", option_A=" + option_A + ", option_B=" + option_B + ", option_C=" + option_C
				+ ", option_D=" + option_D + ", option_E=" + option_E + ", option_F=" + option_F + ", answer=" + answer + ", knowledge_ID=" + knowledge_ID + ", options=" + options
				+ "]";
	}

}
