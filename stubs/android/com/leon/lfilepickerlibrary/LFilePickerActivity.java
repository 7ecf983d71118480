// Stand-in for the LFilePicker library's picker screen (outside code no registry serves): a plain list of the
// files under external storage that match the filter; returns the picked paths in Constant.RESULT_INFO.
package com.leon.lfilepickerlibrary;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Environment;
import android.util.SparseBooleanArray;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.leon.lfilepickerlibrary.utils.Constant;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;

public class LFilePickerActivity extends Activity {

    private ArrayList<String> mPaths = new ArrayList<>();
    private ListView mListView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent intent = getIntent();
        String[] filter = intent.getStringArrayExtra(LFilePicker.EXTRA_FILTER);
        boolean mutilyMode = intent.getBooleanExtra(LFilePicker.EXTRA_MUTILY_MODE, true);

        LinearLayout root = new LinearLayout(this);
        root.setOrientation(LinearLayout.VERTICAL);
        TextView titleTv = new TextView(this);
        titleTv.setText(intent.getStringExtra(LFilePicker.EXTRA_TITLE));
        titleTv.setTextSize(18);
        int pad = (int) (12 * getResources().getDisplayMetrics().density);
        titleTv.setPadding(pad, pad, pad, pad);
        String titleColor = intent.getStringExtra(LFilePicker.EXTRA_TITLE_COLOR);
        String bgColor = intent.getStringExtra(LFilePicker.EXTRA_BACKGROUND_COLOR);
        titleTv.setTextColor(titleColor != null ? Color.parseColor(titleColor) : Color.WHITE);
        titleTv.setBackgroundColor(bgColor != null ? Color.parseColor(bgColor) : Color.DKGRAY);
        root.addView(titleTv);

        // This walks the whole external storage tree at once and lists every matching file by its
        // absolute path, unlike the real picker, which browses one folder at a time.
        collect(Environment.getExternalStorageDirectory(), filter);
        Collections.sort(mPaths);
        mListView = new ListView(this);
        root.addView(mListView, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0, 1));
        if (mutilyMode) {
            mListView.setChoiceMode(ListView.CHOICE_MODE_MULTIPLE);
            mListView.setAdapter(new ArrayAdapter<>(this, android.R.layout.simple_list_item_multiple_choice, mPaths));
            Button sureBtn = new Button(this);
            sureBtn.setText("确定");
            sureBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    ArrayList<String> picked = new ArrayList<>();
                    SparseBooleanArray checked = mListView.getCheckedItemPositions();
                    for (int i = 0; i < mPaths.size(); i++) {
                        if (checked.get(i)) {
                            picked.add(mPaths.get(i));
                        }
                    }
                    finishWith(picked);
                }
            });
            root.addView(sureBtn);
        } else {
            mListView.setAdapter(new ArrayAdapter<>(this, android.R.layout.simple_list_item_1, mPaths));
            mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    ArrayList<String> picked = new ArrayList<>();
                    picked.add(mPaths.get(position));
                    finishWith(picked);
                }
            });
        }
        setContentView(root);
    }

    private void finishWith(ArrayList<String> picked) {
        Intent data = new Intent();
        data.putStringArrayListExtra(Constant.RESULT_INFO, picked);
        setResult(RESULT_OK, data);
        finish();
    }

    /** Files under dir whose names end with one of the filter suffixes (all files when there is no filter). */
    private void collect(File dir, String[] filter) {
        File[] files = dir.listFiles();
        if (files == null) {
            return;
        }
        for (File f : files) {
            if (f.isDirectory()) {
                collect(f, filter);
            } else if (matches(f.getName(), filter)) {
                mPaths.add(f.getAbsolutePath());
            }
        }
    }

    private boolean matches(String name, String[] filter) {
        if (filter == null || filter.length == 0) {
            return true;
        }
        for (String suffix : filter) {
            if (name.toLowerCase().endsWith(suffix.toLowerCase())) {
                return true;
            }
        }
        return false;
    }
}
