/*
 * Tests BindUserActivity for the ranking plug-in with user 1. It covers binding a typed student,
 * importing a student already bound for another plug-in, and importing from a recycled row view.
 * start() is shared with AddUserActivityTest and returns only after the bound list holds its one
 * seeded student, so callers can click that student or count from there. Validation messages are
 * read from the latest toast. Successful binds are checked in the backend's student_bindings
 * table, where numbers are stored encoded with QEncodeUtil.
 */
package com.calvatia.main.push;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.calvatia.BackendRule;
import com.calvatia.activitys.model.HomePagePlugin;
import com.calvatia.main.R;
import com.calvatia.utils.QEncodeUtil;
import com.telrolin.application.BaseApplication;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class BindUserActivityTest {
	@Rule
	public BackendRule server = new BackendRule();

	/** BindUserActivity as PushActivity opens it for the ranking plug-in, user 1 logged in. */
	static BindUserActivity start() {
		((BaseApplication) RuntimeEnvironment.getApplication()).getPreferenceConfig().setString("user_id", "1");
		// StudentPrecedence is the template id a new binding must carry, checked in the stored row
		// later.
		HomePagePlugin plugin = new HomePagePlugin();
		plugin.setId("23");
		plugin.setName("考生位次");
		plugin.setExamtype("101");
		plugin.setTemplateId("StudentPrecedence");
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), BindUserActivity.class).putExtra("plugin", plugin);
		BindUserActivity activity = Robolectric.buildActivity(BindUserActivity.class, intent).setup().get();
		ListView bound = (ListView) activity.findViewById(R.id.list);
		// Waits for the adapter and its single bound student; the import list loads separately and
		// is awaited by the tests that use it.
		BackendRule.await(() -> bound.getAdapter() != null && bound.getCount() == 1);
		return activity;
	}

	private static void type(Activity activity, int id, String text) {
		((EditText) activity.findViewById(id)).setText(text);
	}

	private static String toast() {
		// The toast's view is a group whose first child is the message text.
		return ((TextView) ((ViewGroup) ShadowToast.getLatestToast().getView()).getChildAt(0)).getText().toString();
	}

	/**
	 * A typed student is bound with its numbers encoded; all three numbers are required, and the ID
	 * card of a student bound already is refused before any request.
	 */
	@Test
	public void bindsATypedStudentWhenAllNumbersAreGiven() {
		BindUserActivity activity = start();
		type(activity, R.id.edtID, "110101200001011234");
		type(activity, R.id.edtZKS, "170101003");
		// The registration number is still empty, so the click stops at the empty-fields check.
		activity.findViewById(R.id.bind).performClick();
		assertEquals("身份证、准考证、报名号都不能为空!", toast());
		type(activity, R.id.edtBMH, "17110103003456");
		activity.findViewById(R.id.bind).performClick();
		// This ID card is already bound, so the bind is refused before any request and the
		// activity stays open.
		assertEquals("身份证或准考证重复!", toast());
		assertFalse(activity.isFinishing());

		// A new ID card passes the duplicate check; the admission card typed earlier stays.
		type(activity, R.id.edtID, "110103200203034567");
		activity.findViewById(R.id.bind).performClick();
		BackendRule.await(activity::isFinishing);
		// A successful bind finishes with RESULT_OK for the caller.
		assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
		// Index 3 is the row this bind appended after the three seeded rows.
		JSONObject row = (JSONObject) server.backend.table("student_bindings").get(3);
		assertEquals("StudentPrecedence", row.getString("templateid"));
		// Stored values are encoded, so the expected values encode the typed text the same way.
		assertEquals(QEncodeUtil.encode("110103200203034567"), row.getString("idcard"));
		assertEquals(QEncodeUtil.encode("17110103003456"), row.getString("registerno"));
	}

	/** The import list offers the student bound for score push; importing it binds it here. */
	@Test
	public void importsAStudentBoundForAnotherPlugin() {
		BindUserActivity activity = start();
		ListView bound = (ListView) activity.findViewById(R.id.list);
		ListView imports = (ListView) activity.findViewById(R.id.importlist);
		// The import list loads with the student bound for score push.
		BackendRule.await(() -> imports.getAdapter() != null && imports.getCount() == 1);
		activity.findViewById(R.id.importButton).performClick();
		// The import button makes the import list visible.
		assertEquals(View.VISIBLE, imports.getVisibility());

		View row = imports.getAdapter().getView(0, null, imports);
		// The ID card shows masked: the first ten and last four characters are kept and four
		// asterisks stand between them.
		assertEquals("1101022001****3456", ((TextView) row.findViewById(R.id.sfz)).getText().toString());
		((BindUserActivity.ImportHodler) row.getTag()).importadd.performClick();
		// Importing moves the student from the import list to the bound list, one row each way,
		// without leaving the screen.
		BackendRule.await(() -> bound.getCount() == 2 && imports.getCount() == 0);
		assertFalse(activity.isFinishing());
	}

	/** A row view recycled for the second import row binds that row's student, one stored without a registration number. */
	@Test
	public void aRecycledImportRowBindsTheStudentItShows() {
		// Clones seeded row 1 with the new id 4, a new encoded ID card and no registerno, so the
		// import list offers two students.
		JSONArray table = server.backend.table("student_bindings");
		JSONObject other = (JSONObject) table.getJSONObject(1).clone();
		other.put("id", "4");
		other.put("idcard", QEncodeUtil.encode("110104200404045678"));
		other.remove("registerno");
		table.add(other);
		ListView imports = (ListView) start().findViewById(R.id.importlist);
		BackendRule.await(() -> imports.getAdapter() != null && imports.getCount() == 2);

		// Builds row 1 with the view made for row 0 as its convertView, so the reused holder in
		// the tag must now point at row 1's student.
		View row = imports.getAdapter().getView(1, imports.getAdapter().getView(0, null, imports), imports);
		((BindUserActivity.ImportHodler) row.getTag()).importadd.performClick();
		// One row is added to the table, making five, and it must carry the second student's ID
		// card.
		BackendRule.await(() -> table.size() == 5);
		assertEquals(QEncodeUtil.encode("110104200404045678"), table.getJSONObject(4).getString("idcard"));
	}
}
