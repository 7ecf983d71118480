// Stand-in for the LFilePicker library (outside code no registry serves): opens LFilePickerActivity for a result.
package com.leon.lfilepickerlibrary;

import android.app.Activity;
import android.content.Intent;

public class LFilePicker {

    static final String EXTRA_TITLE = "title";
    static final String EXTRA_TITLE_COLOR = "titleColor";
    static final String EXTRA_BACKGROUND_COLOR = "backgroundColor";
    static final String EXTRA_FILTER = "fileFilter";
    static final String EXTRA_MUTILY_MODE = "mutilyMode";

    private Activity mActivity;
    private int mRequestCode;
    private int mIconStyle;
    private String mTitle;
    private String mTitleColor;
    private String mBackgroundColor;
    private String[] mFileFilter;
    private boolean mMutilyMode = true;

    public LFilePicker withActivity(Activity activity) {
        mActivity = activity;
        return this;
    }

    public LFilePicker withRequestCode(int requestCode) {
        mRequestCode = requestCode;
        return this;
    }

    /** The stand-in list shows no icons. */
    public LFilePicker withIconStyle(int iconStyle) {
        mIconStyle = iconStyle;
        return this;
    }

    public LFilePicker withTitle(String title) {
        mTitle = title;
        return this;
    }

    public LFilePicker withTitleColor(String color) {
        mTitleColor = color;
        return this;
    }

    public LFilePicker withFileFilter(String[] fileFilter) {
        mFileFilter = fileFilter;
        return this;
    }

    public LFilePicker withBackgroundColor(String color) {
        mBackgroundColor = color;
        return this;
    }

    public LFilePicker withMutilyMode(boolean mutilyMode) {
        mMutilyMode = mutilyMode;
        return this;
    }

    public void start() {
        Intent intent = new Intent(mActivity, LFilePickerActivity.class);
        intent.putExtra(EXTRA_TITLE, mTitle);
        intent.putExtra(EXTRA_TITLE_COLOR, mTitleColor);
        intent.putExtra(EXTRA_BACKGROUND_COLOR, mBackgroundColor);
        intent.putExtra(EXTRA_FILTER, mFileFilter);
        intent.putExtra(EXTRA_MUTILY_MODE, mMutilyMode);
        mActivity.startActivityForResult(intent, mRequestCode);
    }
}
