/*
 * Dispatches a new task built from a title, a part, voice-assisted content, receivers and a
 * completion time that defaults to TimeUtil's current date string. Receivers are chosen in
 * SelectUnitActivity and return under request and result code 102. They are turned into a short
 * label and a comma-separated id string stored on mNewTask. Confirming goes through a dialog to
 * saveData and uploadNewTask. On success the page notifies code 10013 and finishes.
 */
package com.ixvivel.mobile_jchxq.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.ixvivel.mobile_jchxq.R;
import com.ixvivel.mobile_jchxq.bean.NewTask;
import com.ixvivel.mobile_jchxq.bean.Unit;
import com.ixvivel.mobile_jchxq.dialog.LoadDialog;
import com.ixvivel.mobile_jchxq.dialog.SimpleDialog;
import com.ixvivel.mobile_jchxq.net.MobileEduService;
import com.ixvivel.mobile_jchxq.net.RequestCallBackModel;
import com.ixvivel.mobile_jchxq.net.RequestListener;
import com.ixvivel.mobile_jchxq.util.AppObserverUtils;
import com.ixvivel.mobile_jchxq.util.DateTimePickDialogUtil;
import com.ixvivel.mobile_jchxq.util.JsonTools;
import com.ixvivel.mobile_jchxq.util.NoDoubleClickListener;
import com.ixvivel.mobile_jchxq.util.PhoneUtil;
import com.ixvivel.mobile_jchxq.util.SingleToast;
import com.ixvivel.mobile_jchxq.util.TimeUtil;
import com.ixvivel.mobile_jchxq.util.VoiceToWord;
import com.ixvivel.mobile_jchxq.view.DialogUtil;
import com.android.volley.VolleyError;

import java.util.ArrayList;
import java.util.List;

/**
 * 任务派发页面
 */
public class NewTaskActivity extends BaseActivity {

    private EditText mTaskTitleEdt;


    private EditText mTaskContentEdt;

    private TextView mReceiveManTv, mCompleteTimeTv;

    private VoiceToWord mVoiceToWord;


    /**
     * Unit ids are set in onActivityResult; title, date, content and part are filled in only when
     * saveData runs.
     */
    private NewTask mNewTask = new NewTask();

    // 选择人员的list传送
    private List<Unit> mSelectUnitList = new ArrayList<Unit>();

    // 日期时间选择
    private DateTimePickDialogUtil mDateTimePickUtil;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_new_task);
        initView();
        setListener();
    }


    private void initView() {
        setTitle("任务派发");
        mTaskTitleEdt = findViewById(R.id.edt_task_title);
        mReceiveManTv = findViewById(R.id.tv_receive_man);
        mCompleteTimeTv = findViewById(R.id.tv_complete_time);
        mTaskContentEdt = findViewById(R.id.et_task_content);
        mVoiceToWord = new VoiceToWord(context);
        // The time field starts filled, so the finish-date check fails only if the field is
        // cleared.
        mCompleteTimeTv.setText(TimeUtil.getStringDate1());
    }

    private void setListener() {
        findViewById(R.id.bt_check_voice).setOnClickListener(this);
        findViewById(R.id.btn_cancel).setOnClickListener(this);
        findViewById(R.id.tv_owmen_select).setOnClickListener(this);
        findViewById(R.id.tv_time_select).setOnClickListener(this);
        findViewById(R.id.btn_confirm).setOnClickListener(new NoDoubleClickListener() {
            @Override
            public void onNoDoubleClick(View v) {
                showConfirmDialog();
            }
        });
    }

    @SuppressWarnings("unchecked")
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Both the request and the result code must be 102, so other results from
        // SelectUnitActivity are ignored.
        if (requestCode == 102 && resultCode == 102) {

            mSelectUnitList = (List<Unit>) data
                    .getSerializableExtra("selectUnitList");
            // Every id is joined, but at most four names are shown. For units A–F (6 entries), i=0
            // gives "A", i=1–3 append ",B,C,D", and i=4 appends "...共6人" once (issomMore blocks
            // repeats). i=5 adds only its id, giving "A,B,C,D...共6人".
            if(mSelectUnitList != null && mSelectUnitList.size() > 0) {
                String unitsStr = "", unitsId = "";
                boolean issomMore = false;
                for(int i = 0; i < mSelectUnitList.size(); i++) {
                    if(i == 0) {
                        unitsStr = mSelectUnitList.get(i).getUnitName();
                        unitsId = mSelectUnitList.get(i).getUnitId();
                    } else {
                        unitsId  = unitsId + "," + mSelectUnitList.get(i).getUnitId();
                        if(i > 3) {
                            if(!issomMore) {
                                unitsStr += "..." + "共"+  mSelectUnitList.size() + "人";
                            }
                            issomMore = true;
                        } else {
                            unitsStr += "," + mSelectUnitList.get(i).getUnitName();
                        }
                    }
                }
                mReceiveManTv.setText(unitsStr);
                mNewTask.setUnitIds(unitsId);
            } else {
                // An empty selection clears both the label and the ids, so saveData then rejects
                // the form.
                mReceiveManTv.setText("");
                mNewTask.setUnitIds("");
            }

        }

    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {

            case R.id.bt_check_voice:
                mVoiceToWord.setEditView(mTaskContentEdt);
                break;

            case R.id.btn_cancel:
                finish();
                break;
            case R.id.tv_owmen_select:
                Intent intent = new Intent(context, SelectUnitActivity.class);
                startActivityForResult(intent, 102);
                break;
            case R.id.tv_time_select:
                if (mDateTimePickUtil == null) {
                    mDateTimePickUtil = new DateTimePickDialogUtil(this, true, null);
                }
                mDateTimePickUtil.dateTimePicKDialog(mCompleteTimeTv);
                break;
            default:
                break;
        }
    }

    private void showConfirmDialog() {
        new SimpleDialog(context, "提示", "确定保存记录？", "取消", "确定", false)
                .SetOnMySimpleDialogListener(new SimpleDialog.OnMySimpleDialogListener() {
                    @Override
                    public void onMySure() {
                        saveData();
                    }

                    @Override
                    public void onMyCancle() {

                    }
                });
    }

    /**
     * The loading dialog is shown before validation and hidden again when a required field is
     * empty; part is not required.
     */
    private void saveData() {
        if (!PhoneUtil.checkNetInfo(context)) {
            SingleToast.show(context, "请检查网络");
            return;
        }
        LoadDialog.showDialog(context, false, "正在上传数据");
        mNewTask.setTitle(mTaskTitleEdt.getText().toString());
        mNewTask.setFinishDate(mCompleteTimeTv.getText().toString());
        mNewTask.setContent(mTaskContentEdt.getText().toString());
        mNewTask.setPart(((TextView)findViewById(R.id.edt_task_part)).getText().toString());
        // Serialized before the check, so jsData is built even for a form that is then rejected.
        String jsData = JsonTools.toJsonString(mNewTask);
        Log.i("wtt", "mNewTask data is:  " + jsData);

        if(TextUtils.isEmpty(mNewTask.getTitle())
           || TextUtils.isEmpty(mNewTask.getUnitIds())
            || TextUtils.isEmpty(mNewTask.getFinishDate())
            || TextUtils.isEmpty(mNewTask.getContent())
                ) {
            LoadDialog.hideDialog();
            SingleToast.show(context, "请补全信息");
            return;
        }

        MobileEduService.getInstance(context).uploadNewTask(jsData, "uploadNewTaskNet", listener);
    }

    private RequestListener listener = new RequestCallBackModel() {

        @Override
        public void onSuccess(String result, String requestUrlTag) {
            super.onSuccess(result, requestUrlTag);
            LoadDialog.hideDialog();
            if ("uploadNewTaskNet".equals(requestUrlTag)) {
                // code and msg come from RequestCallBackModel after super.onSuccess; code 1 is the
                // only success value.
                if(code != 1) {
                    SingleToast.show(context, msg);
                } else {
                    //任务列表刷新
                    DialogUtil.showUploadSuccessDlg(context).SetOnMySimpleDialogListener(new SimpleDialog.OnMySimpleDialogListener() {
                        @Override
                        public void onMySure() {
                            // Code 10013 is notified only after the success dialog is confirmed,
                            // then the page closes.
                            AppObserverUtils.notifyDataChange(10013, null, null);
                            finish();
                        }
                        @Override
                        public void onMyCancle() {

                        }
                    });
                }
            }
        }

        @Override
        public void onFailed(VolleyError error) {
            super.onFailed(error);
            LoadDialog.hideDialog();
            SingleToast.show(context, "数据保存失败");
        }

        @Override
        public void re_request(String requestUrlTag) {
            super.re_request(requestUrlTag);
            // A retry reruns saveData, which re-reads every field and checks the network again.
            saveData();
        }
    };

}
