/*
 * Shows the exam candidates already bound to the current user for one plugin, a collapsible list
 * of imported candidate records, and a form to bind a new candidate by ID card, admission ticket
 * and registration number. onCreate reads the plugin from the intent, which also starts loadData,
 * then finds views and wires listeners; findView reads plugin, so getExtra must run first.
 * loadData fires two independent requests whose responses replace the students and studentsimprot
 * fields, which StudentAdapter and ImportAdapter read on every call. Both lists sit inside a
 * ScrollView, so after each refresh getTotalHeightofListView fixes each list's height to the sum
 * of its rows.
 */
package com.calvatia.main.push;

import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.ScrollView;
import android.widget.TextView;

import com.telrolin.util.core.StringUtils;
import com.telrolin.widget.CustomToast;
import com.calvatia.activitys.model.HPPScoreBindStudent;
import com.calvatia.activitys.model.HomePagePlugin;
import com.calvatia.activitys.net.BaseNetInterface;
import com.calvatia.main.CommonActivity;
import com.calvatia.main.R;
import com.calvatia.utils.KeyboardUtil;
import com.calvatia.utils.LogUtil;
import com.calvatia.utils.QEncodeUtil;
import com.calvatia.utils.StringUtil;
import com.loopj.android.http.JsonHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.Header;
import org.json.JSONArray;
import org.json.JSONObject;

public class BindUserActivity extends CommonActivity {
    private TextView topTitle;
    private TextView importButton;
    private TextView alertInfo;
    private Button bind;
    private boolean isModify = false;
    /**
     * True while the import list is expanded; the import button flips it on each click and swaps
     * the arrow icon to match.
     */
    private boolean isChecked = false;
    private ListView listView;
    private ListView importlistView;
    private ScrollView scrollView;
    private StudentAdapter adapter;
    private ImportAdapter impadapter;
    //绑定过的考生信息
    private List<HPPScoreBindStudent> students = new ArrayList<>();
    /**
     * Records returned by getBindingStudent2 and shown by ImportAdapter; replaced wholesale on
     * each load, never appended to.
     */
    private List<HPPScoreBindStudent> studentsimprot = new ArrayList<>();
    private EditText edtID, edtZKZ, edtBMH;
    private String bindUserID;
    /**
     * Taken from the "plugin" intent extra; its id, exam type and template id go into every
     * request this screen sends.
     */
    private HomePagePlugin plugin;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_push_binduser);
        getExtra();
        findView();
        addListener();
    }

    /**
     * Without extras, plugin stays null and no load is started, yet findView dereferences plugin
     * right after.
     */
    private void getExtra() {
        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            plugin = (HomePagePlugin) bundle.getSerializable("plugin");
            // The requests are asynchronous, so their callbacks use listView and importlistView
            // only after findView has assigned them.
            loadData();
        }
    }

    private void findView() {
        findTitle();
        topTitle = (TextView) findViewById(R.id.top_text);
        importButton = (TextView) findViewById(R.id.importButton);
        alertInfo = (TextView) findViewById(R.id.alterInfo);
        scrollView = (ScrollView) findViewById(R.id.scrollView);
        listView = (ListView) findViewById(R.id.list);
        importlistView = (ListView) findViewById(R.id.importlist);
        bind = (Button) findViewById(R.id.bind);
        edtID = (EditText) findViewById(R.id.edtID); //身份证
        edtZKZ = (EditText) findViewById(R.id.edtZKS);// 准考证
        edtBMH = (EditText) findViewById(R.id.edtBMH); //报名号

        topTitle.setText("绑定考生");
        // The ScorePush template never shows the import toggle, so its import list can only be
        // seen if made visible elsewhere.
        if ("ScorePush".equals(plugin.getTemplateId())) {
            importButton.setVisibility(View.GONE);
        }
    }

    /**
     * The first call creates and attaches the adapter; later calls only notify it, because the
     * adapter reads the students field directly. Either way the list height is recomputed so the
     * ScrollView lays it out in full.
     */
    private void initView() {
        if (this.adapter != null) {
            adapter.notifyDataSetChanged();
            getTotalHeightofListView(listView);
        } else {
            adapter = new StudentAdapter();
            listView.setAdapter(adapter);
            getTotalHeightofListView(listView);
        }
    }
    /**
     * Same create-or-notify pattern as initView, for the imported list and its own adapter field.
     */
    private void initImportView() {
        if (this.impadapter != null) {
            impadapter.notifyDataSetChanged();
            getTotalHeightofListView(importlistView);
        } else {
            impadapter = new ImportAdapter();
            importlistView.setAdapter(impadapter);
            getTotalHeightofListView(importlistView);
        }
    }

    @Override
    public void onBackPressed() {
        // Setting RESULT_OK before leaving tells the caller to refresh, whether or not anything
        // was bound.
        setResult(RESULT_OK);
        super.onBackPressed();
        finish();
    }

    private void addListener() {
        top_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setResult(RESULT_OK);
                finish();
            }
        });
        importButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Expanding shows the list and, when there are no imported records, the alert text
                // instead of an empty area; collapsing hides both.
                if (!isChecked) {
                    isChecked = true;
                    Drawable nav_up = getResources().getDrawable(R.drawable.ic_collapse_large_holo_light);
                    nav_up.setBounds(0, 0, nav_up.getMinimumWidth(), nav_up.getMinimumHeight());
                    importButton.setCompoundDrawables(null, null, nav_up, null);
                    importlistView.setVisibility(View.VISIBLE);
                    if(studentsimprot==null || studentsimprot.size()==0){
                        alertInfo.setVisibility(View.VISIBLE);
                    }else {
                        alertInfo.setVisibility(View.GONE);
                    }
                    // The scroll is posted rather than run at once so it executes after the queued
                    // layout pass that sizes the newly visible list; run now, it would stop short
                    // of the new content.
                    Handler mHandler = new Handler();
                    mHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            scrollView.fullScroll(ScrollView.FOCUS_DOWN);
                        }
                    });

                } else {
                    isChecked = false;
                    Drawable nav_up = getResources().getDrawable(R.drawable.ic_expand_large_holo_light);
                    nav_up.setBounds(0, 0, nav_up.getMinimumWidth(), nav_up.getMinimumHeight());
                    importButton.setCompoundDrawables(null, null, nav_up, null);
                    importlistView.setVisibility(View.GONE);
                    alertInfo.setVisibility(View.GONE);
                }
            }

        });
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Tapping a bound candidate opens AddUserActivity for that record with request
                // code 101; onActivityResult reloads both lists whatever the result.
                isModify = true;

                HPPScoreBindStudent student = students.get(position);
                Intent intent = new Intent(BindUserActivity.this, AddUserActivity.class);

                intent.putExtra("student", student);
                intent.putExtra("plugin", plugin);
                startActivityForResult(intent, 101);
            }
        });
        bind.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String idCard = edtID.getText().toString().trim();
                String ZKZ = edtZKZ.getText().toString().trim();
                String BMH = edtBMH.getText().toString().trim();

                // All three numbers are required; one blank field stops the bind with a toast
                // before any request is built.
                if (StringUtil.isEmptyString(idCard)|| StringUtil.isEmptyString(ZKZ) || StringUtil.isEmptyString(BMH)) {
                    CustomToast.showToast(BindUserActivity.this, "身份证、准考证、报名号都不能为空!");
                    return;
                }
                String userId = getCoreApplication().getPreferenceConfig().getString("user_id", "");
                RequestParams params = new RequestParams();
                params.put("userId", userId);
                params.put("pluginId", plugin.getId());
                params.put("name", "1");
                // The three identifiers are sent through QEncodeUtil.encode, never as typed text.
                params.put("idcard", QEncodeUtil.encode(idCard));
                params.put("admissioncardid", QEncodeUtil.encode(ZKZ));
                params.put("registerno", QEncodeUtil.encode(BMH));
                params.put("examtype", plugin.getExamtype());
                params.put("templateid", plugin.getTemplateId());
                //判断身份证、准考证重复
                for(final HPPScoreBindStudent student : students){

                    // Duplicates are found by comparing the encoded input with the stored fields,
                    // so a match needs the server to hold idcard and admissioncardid in that same
                    // encoded form; the registration number is not checked.
                    if(QEncodeUtil.encode(idCard).equals(student.getIdcard()) || QEncodeUtil.encode(ZKZ).equals(student.getAdmissioncardid())){
                        CustomToast.showToast(BindUserActivity.this,"身份证或准考证重复!");
                        return;
                    }
                }
                BaseNetInterface.bindUser(BindUserActivity.this, params, new JsonHttpResponseHandler() {

                    @Override
                    public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                        try {
                            LogUtil.getLogger().d(response.toString());
                            // A result of 0 means the bind succeeded: the form is cleared,
                            // RESULT_OK is set, a "userloginsuccess" broadcast goes out and the
                            // screen closes. The server's content text is toasted in every case,
                            // as an empty string when content is null.
                            int result = response.getInt("result");
                            String content = response.isNull("content") ? "" : response.getString("content");

                            if (result == 0) {
                                clearEdt();
                                setResult(RESULT_OK);
                                sendBroadcast(new Intent("userloginsuccess"));
                                finish();
                            }
                            CustomToast.showToast(BindUserActivity.this, content);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        super.onSuccess(statusCode, headers, response);
                    }
                });
                // The keyboard is closed as soon as the request is sent, not when the response
                // arrives.
                closeKeyBoard();
            }
        });
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        loadData();
    }

    /**
     * Issues both lookups for the stored user_id, exam type and template id; their callbacks run
     * independently and in either order. A parse failure is only printed, leaving the previous
     * list and rows on screen.
     */
    private void loadData() {
        final String userId = getCoreApplication().getPreferenceConfig().getString("user_id", "");

        // Bound candidates come from getBindingStudent and feed the students list.
        BaseNetInterface.getBindingStudent(BindUserActivity.this, userId,plugin.getExamtype(), plugin.getTemplateId(), new JsonHttpResponseHandler() {

            @Override
            public void onSuccess(int statusCode, Header[] headers, JSONArray response) {
                try {
                    LogUtil.getLogger().d(response.toString());

                    // The adapters read the students and studentsimprot fields on every call, so
                    // swapping in a newly parsed list and calling initView or initImportView is enough
                    // to refresh the rows.
                    students = com.alibaba.fastjson.JSONArray.parseArray(response.toString(), HPPScoreBindStudent.class);

                    initView();
                } catch (Exception e) {
                    e.printStackTrace();
                }
                super.onSuccess(statusCode, headers, response);
            }
        });
        //检索导入的成绩
        BaseNetInterface.getBindingStudent2(BindUserActivity.this, userId,plugin.getExamtype(), plugin.getTemplateId(), new JsonHttpResponseHandler() {

            @Override
            public void onSuccess(int statusCode, Header[] headers, JSONArray response) {
                try {
                    LogUtil.getLogger().d(response.toString());

                    // fastjson maps each array element onto HPPScoreBindStudent; the imported list
                    // is then refreshed through initImportView.
                    studentsimprot = com.alibaba.fastjson.JSONArray.parseArray(response.toString(), HPPScoreBindStudent.class);
                    initImportView();
                } catch (Exception e) {
                    e.printStackTrace();
                }
                super.onSuccess(statusCode, headers, response);
            }
        });
    }

    /**
     * Renders one bound candidate per row from the students field, recycling rows through Holder.
     */
    class StudentAdapter extends BaseAdapter {
        private LayoutInflater inflater = LayoutInflater.from(BindUserActivity.this);

        public StudentAdapter() {

        }

        @Override
        public int getCount() {
            // Reads the field on every call, so replacing students in loadData changes the row
            // count without a new adapter.
            return students.size();
        }

        @Override
        public Object getItem(int position) {
            return null;
        }

        @Override
        public long getItemId(int position) {
            return 0;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            Holder holder = null;
            // A fresh row is inflated once and its child views cached in a Holder tag; recycled
            // rows reuse that tag.
            if (convertView == null) {
                convertView = inflater.inflate(R.layout.activity_push_binduser_item, parent, false);
                holder = new Holder();
                holder.name = (TextView) convertView.findViewById(R.id.name);
                holder.ksh = (TextView) convertView.findViewById(R.id.kh);
                holder.sfz = (TextView) convertView.findViewById(R.id.sfz);
                holder.zkz = (TextView) convertView.findViewById(R.id.zkz);

                holder.nameLayout = (LinearLayout) convertView.findViewById(R.id.name_layout);
                holder.idcardLayout = (LinearLayout) convertView.findViewById(R.id.idcard_layout);
                holder.zkzLayout = (LinearLayout) convertView.findViewById(R.id.zkz_layout);
                holder.kshLayout = (LinearLayout) convertView.findViewById(R.id.ksh_layout);
                convertView.setTag(holder);
            } else {
                holder = (Holder) convertView.getTag();
            }
            //学生姓名
            if (StringUtils.isEmpty(students.get(position).getName())) {
                holder.nameLayout.setVisibility(View.GONE);
            } else {
                holder.nameLayout.setVisibility(View.GONE);
                holder.name.setText(students.get(position).getName());
            }
            //准考证号
            if (StringUtils.isEmpty(students.get(position).getAdmissioncardid())) {
                holder.zkzLayout.setVisibility(View.GONE);
            } else {
                String admission = students.get(position).getAdmissioncardid();
                // Admission values longer than 9 characters go through QEncodeUtil.decode; shorter
                // ones are shown as stored. A 9-character value is displayed unchanged, a
                // 10-character one is decoded first. The result then passes through
                // StringUtil.replaceStr2Star with 3 and 6.
                if (admission.length() > 9) {
                    admission = QEncodeUtil.decode(admission);
                }
                holder.zkzLayout.setVisibility(View.VISIBLE);
                holder.zkz.setText(StringUtil.replaceStr2Star(admission, 3, 6));
            }
            //身份证号
            if (StringUtils.isEmpty(students.get(position).getIdcard())) {
                holder.idcardLayout.setVisibility(View.GONE);
            } else {
                String idcard = students.get(position).getIdcard();
                // Same rule for the ID card, with 18 as the limit and 10 and 14 given to
                // replaceStr2Star.
                if (idcard.length() > 18) {
                    idcard = QEncodeUtil.decode(idcard);
                }
                holder.idcardLayout.setVisibility(View.VISIBLE);
                holder.sfz.setText(StringUtil.replaceStr2Star(idcard, 10, 14));
            }
            //考号
            if (StringUtils.isEmpty(students.get(position).getRegisterno())) {
                holder.kshLayout.setVisibility(View.GONE);
            } else {
                String regid = students.get(position).getRegisterno();
                // Same rule for the registration number, with 14 as the limit and 5 and 9 given to
                // replaceStr2Star.
                if (regid.length() > 14) {
                    regid = QEncodeUtil.decode(regid);
                }
                holder.kshLayout.setVisibility(View.VISIBLE);
                holder.ksh.setText(StringUtil.replaceStr2Star(regid, 5, 9));
            }
            return convertView;
        }
    }
    /**
     * Renders imported records from studentsimprot, each with a button that binds that record to
     * the user in one tap.
     */
    class ImportAdapter extends BaseAdapter {
        private LayoutInflater inflater = LayoutInflater.from(BindUserActivity.this);

        public ImportAdapter() {

        }

        @Override
        public int getCount() {
            return studentsimprot.size();
        }

        @Override
        public Object getItem(int position) {
            return null;
        }

        @Override
        public long getItemId(int position) {
            return 0;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            final ImportHodler holder;

            if (convertView == null) {
                convertView = inflater.inflate(R.layout.activity_push_binduser_import_item, parent, false);
                holder = new ImportHodler();
                holder.name = (TextView) convertView.findViewById(R.id.name);
                holder.ksh = (TextView) convertView.findViewById(R.id.kh);
                holder.sfz = (TextView) convertView.findViewById(R.id.sfz);
                holder.zkz = (TextView) convertView.findViewById(R.id.zkz);

                // the button's id carries the row position for the click handler
                holder.importadd = (ImageButton) convertView.findViewById(R.id.importadd);
                // Set when the row is first inflated; the recycled branch below resets it, so the
                // id always matches the row being shown.
                holder.importadd.setId(position);

                holder.nameLayout = (LinearLayout) convertView.findViewById(R.id.name_layout);
                holder.idcardLayout = (LinearLayout) convertView.findViewById(R.id.idcard_layout);
                holder.zkzLayout = (LinearLayout) convertView.findViewById(R.id.zkz_layout);
                holder.kshLayout = (LinearLayout) convertView.findViewById(R.id.ksh_layout);
                holder.importadd.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

                        // The row position comes back from the view id, so the record bound is the
                        // one at that index in the current studentsimprot.
                        int index = v.getId();
                        studentsimprot.get(index).getId();
                        // Null or empty fields become empty strings and the rest are trimmed;
                        // these stored values are sent without QEncodeUtil.encode, unlike the
                        // manual form.
                        String idCard = StringUtils.isEmpty(studentsimprot.get(index).getIdcard()) ? "" : studentsimprot.get(index).getIdcard().trim();
                        String ZKZ = StringUtils.isEmpty(studentsimprot.get(index).getAdmissioncardid()) ? "" : studentsimprot.get(index).getAdmissioncardid().trim();
                        String BMH = StringUtils.isEmpty(studentsimprot.get(index).getRegisterno()) ? "" : studentsimprot.get(index).getRegisterno().trim();
                        String userId = getCoreApplication().getPreferenceConfig().getString("user_id", "");
                        RequestParams params = new RequestParams();
                        params.put("userId", userId);
                        params.put("pluginId", plugin.getId());
                        params.put("name", "1");
                        params.put("idcard", idCard);
                        params.put("admissioncardid", ZKZ);
                        params.put("registerno", BMH);
                        params.put("examtype", plugin.getExamtype());
                        params.put("templateid", plugin.getTemplateId());
                        BaseNetInterface.bindUser(BindUserActivity.this, params, new JsonHttpResponseHandler() {

                            @Override
                            public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                                try {
                                    LogUtil.getLogger().d(response.toString());
                                    int result = response.getInt("result");
                                    String content = response.isNull("content") ? "" : response.getString("content");

                                    // On success this screen stays open and reloads both lists, so
                                    // the new binding shows up among the bound candidates.
                                    if (result == 0) {
                                        setResult(RESULT_OK);
                                        sendBroadcast(new Intent("userloginsuccess"));
                                        loadData();
                                    }

                                    CustomToast.showToast(BindUserActivity.this, content);
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                                super.onSuccess(statusCode, headers, response);
                            }
                        });
                    }
                });
                convertView.setTag(holder);
            } else {
                holder = (ImportHodler) convertView.getTag();
                // Recycled rows keep their original click listener, so updating the id here is
                // what points that listener at the new position.
                holder.importadd.setId(position);
            }
            //准考证号
            if (StringUtils.isEmpty(studentsimprot.get(position).getAdmissioncardid())) {
                holder.zkzLayout.setVisibility(View.GONE);
            } else {
                String admission = studentsimprot.get(position).getAdmissioncardid();
                if (admission.length() > 9) {
                    admission = QEncodeUtil.decode(admission);
                }
                holder.zkzLayout.setVisibility(View.VISIBLE);
                holder.zkz.setText(StringUtil.replaceStr2Star(admission, 3, 6));
            }
            //身份证号
            if (StringUtils.isEmpty(studentsimprot.get(position).getIdcard())) {
                holder.idcardLayout.setVisibility(View.GONE);
            } else {
                String idcard = studentsimprot.get(position).getIdcard();
                if (idcard.length() > 18) {
                    idcard = QEncodeUtil.decode(idcard);
                }
                holder.idcardLayout.setVisibility(View.VISIBLE);
                holder.sfz.setText(StringUtil.replaceStr2Star(idcard, 10, 14));
            }
            //考号
            if (StringUtils.isEmpty(studentsimprot.get(position).getRegisterno())) {
                holder.kshLayout.setVisibility(View.GONE);
            } else {
                String regid = studentsimprot.get(position).getRegisterno();
                if (regid.length() > 14) {
                    regid = QEncodeUtil.decode(regid);
                }
                holder.kshLayout.setVisibility(View.VISIBLE);
                holder.ksh.setText(StringUtil.replaceStr2Star(regid, 5, 9));
            }

            return convertView;
        }
    }
    /**
     * 设置ListView的高度
     * @param listView
     */
    public static void getTotalHeightofListView(ListView listView) {
        ListAdapter mAdapter = listView.getAdapter();
        if (mAdapter == null) {
            return;
        }
        int totalHeight = 0;
        for (int i = 0; i < mAdapter.getCount(); i++) {
            View mView = mAdapter.getView(i, null, listView);
            // UNSPECIFIED lets each row report its natural height with no parent limit.
            mView.measure(
                    View.MeasureSpec.makeMeasureSpec(0,
                            View.MeasureSpec.UNSPECIFIED),
                    View.MeasureSpec.makeMeasureSpec(0,
                            View.MeasureSpec.UNSPECIFIED));
            totalHeight += mView.getMeasuredHeight();
        }
        ViewGroup.LayoutParams params = listView.getLayoutParams();
        //设置view之间边框的高度，避免最后一个view高度的丢失
        params.height = totalHeight + (listView.getDividerHeight() * (mAdapter.getCount() - 1)+10);
        listView.setLayoutParams(params);
        listView.requestLayout();
    }

    /**
     * Resets the form after a successful bind: button text, modify flag and the three input
     * fields.
     */
    private void clearEdt() {
        bind.setText("绑定考生");
        isModify = false;
        edtID.setText("");
        edtZKZ.setText("");
        edtBMH.setText("");
    }

    /**
     * Passes "close" to KeyboardUtil for each input so the keyboard goes away whichever field had
     * focus.
     */
    private void closeKeyBoard() {
        KeyboardUtil.KeyBoard(edtID, "close");
        KeyboardUtil.KeyBoard(edtZKZ, "close");
        KeyboardUtil.KeyBoard(edtBMH, "close");
    }

    /**
     * Cached child views of a bound-candidate row, stored as the row's tag.
     */
    class Holder {
        TextView name;
        TextView ksh;
        TextView sfz;
        TextView zkz;
        public LinearLayout nameLayout;
        LinearLayout kshLayout;
        LinearLayout idcardLayout;
        LinearLayout zkzLayout;

    }
    /**
     * Cached child views of an imported row; importadd also carries the row position as its view
     * id.
     */
    class ImportHodler {
        TextView name;
        TextView ksh;
        TextView sfz;
        TextView zkz;
        public LinearLayout nameLayout;
        LinearLayout kshLayout;
        LinearLayout idcardLayout;
        LinearLayout zkzLayout;
        ImageButton importadd;

    }
}
