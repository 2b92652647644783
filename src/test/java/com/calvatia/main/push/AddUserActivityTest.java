/*
 * Checks AddUserActivity as BindUserActivity opens it for an existing binding. The ID card and
 * admission card numbers show in clear text, the button reads as an edit, and saving writes the
 * edited number, encoded with QEncodeUtil, back into the backend's student_bindings row. Each test
 * reuses BindUserActivityTest.start() and hands the intent started by the bound-list click
 * straight to Robolectric, so the editor gets exactly the extras the list sends.
 */
package com.calvatia.main.push;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.calvatia.BackendRule;
import com.calvatia.main.R;
import com.calvatia.utils.QEncodeUtil;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class AddUserActivityTest {
	@Rule
	public BackendRule server = new BackendRule();

	/** A tap on a bound student opens it with its numbers decoded; the change is stored encoded. */
	@Test
	public void editsABindingShownWithDecodedNumbers() {
		BindUserActivity bind = BindUserActivityTest.start();
		((ListView) bind.findViewById(R.id.list)).performItemClick(null, 0, 0);
		// The editor's intent is the one the list click started; no extras are built here.
		AddUserActivity activity = Robolectric.buildActivity(AddUserActivity.class, shadowOf(bind).getNextStartedActivity()).setup().get();
		EditText zkz = (EditText) activity.findViewById(R.id.edtZKS);
		assertEquals("110101200001011234", ((EditText) activity.findViewById(R.id.edtID)).getText().toString());
		// The number is shown decoded, although the row stores it encoded, as the check on the
		// saved value below shows.
		assertEquals("170101001", zkz.getText().toString());
		assertEquals("修改绑定信息", ((TextView) activity.findViewById(R.id.bind)).getText().toString());

		zkz.setText("170101009");
		activity.findViewById(R.id.bind).performClick();
		// Saving finishes the activity after the request, so the test waits for finishing before
		// it reads the table.
		BackendRule.await(activity::isFinishing);
		// Index 2 of student_bindings is the binding opened here; the edit updates that row in
		// place rather than adding a new one.
		com.alibaba.fastjson.JSONObject row = (com.alibaba.fastjson.JSONObject) server.backend.table("student_bindings").get(2);
		assertEquals(QEncodeUtil.encode("170101009"), row.getString("admissioncardid"));
	}

	/** A binding stored without a registration number shows that field empty, so it can be given and the change saved. */
	@Test
	public void editsABindingWithoutARegistrationNumber() {
		com.alibaba.fastjson.JSONObject row = (com.alibaba.fastjson.JSONObject) server.backend.table("student_bindings").get(2);
		// The registration number is emptied before start(), so the list loads the row already
		// changed.
		row.put("registerno", "");
		BindUserActivity bind = BindUserActivityTest.start();
		((ListView) bind.findViewById(R.id.list)).performItemClick(null, 0, 0);
		AddUserActivity activity = Robolectric.buildActivity(AddUserActivity.class, shadowOf(bind).getNextStartedActivity()).setup().get();
		EditText bmh = (EditText) activity.findViewById(R.id.edtBMH);
		// With an empty stored value, the field must be shown so the number can be entered.
		assertTrue(bmh.isShown());
		bmh.setText("17110101001234");
		activity.findViewById(R.id.bind).performClick();
		BackendRule.await(activity::isFinishing);
		// The same row object is read after saving, which proves the update reached that row.
		assertEquals(QEncodeUtil.encode("17110101001234"), row.getString("registerno"));
	}
}
