/*
 * Shows the logged-in user's name, unit and position from the global Constants fields, and opens
 * the stop-work, blacklist or settings screens from three rows. The three TextViews are looked up
 * once in onCreateView. setUserInfo then refills them on creation, on every resume and each time
 * the fragment is shown again, so the labels follow any change to Constants. All three rows report
 * clicks to onClick, which picks the target activity by view id.
 */
package com.ixvivel.mobile_jchxq.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.ixvivel.mobile_jchxq.R;
import com.ixvivel.mobile_jchxq.activity.BlackListActivity;
import com.ixvivel.mobile_jchxq.activity.SettingActivity;
import com.ixvivel.mobile_jchxq.activity.ShutDownManageActivity;
import com.ixvivel.mobile_jchxq.activity.ZbShutDownManageActivity;
import com.ixvivel.mobile_jchxq.util.Constants;

/**
 * 我的FM：当前用户信息，停工管理、黑名单管理、设置入口
 */
public class PersonalFragment extends Fragment implements View.OnClickListener {

    private TextView mDisplayNameTv;
    private TextView mUnitNameTv;
    private TextView mPositionTv;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_personal, container, false);
        mDisplayNameTv = view.findViewById(R.id.tv_display_name);
        mUnitNameTv = view.findViewById(R.id.tv_unit_name);
        mPositionTv = view.findViewById(R.id.tv_position);
        // This fragment is the single click listener for all three rows; onClick tells them apart
        // by view id.
        view.findViewById(R.id.rl_shut_down).setOnClickListener(this);
        view.findViewById(R.id.rl_black_list).setOnClickListener(this);
        view.findViewById(R.id.rl_setting).setOnClickListener(this);
        setUserInfo();
        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        setUserInfo();
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        // 切换回本页时刷新（重新登录后用户可能已变）
        if (!hidden) {
            setUserInfo();
        }
    }

    /**
     * Copies the current globals into the labels. It must run after onCreateView, since the
     * TextView fields are null before then.
     */
    private void setUserInfo() {
        mDisplayNameTv.setText(Constants.DISPLAY_NAME);
        mUnitNameTv.setText(Constants.UNIT_NAME);
        mPositionTv.setText(Constants.POSITION);
    }

    @Override
    public void onClick(View v) {
        // For the stop-work row, unit types 0 and 1 open the approval list and any other value
        // opens the application list.
        switch (v.getId()) {
            case R.id.rl_shut_down:
                // 总包、监理单位审批停工，其他单位申请停工
                if (Constants.UNIT_TYPE == 0 || Constants.UNIT_TYPE == 1) {
                    startActivity(new Intent(getActivity(), ZbShutDownManageActivity.class));
                } else {
                    startActivity(new Intent(getActivity(), ShutDownManageActivity.class));
                }
                break;
            case R.id.rl_black_list:
                startActivity(new Intent(getActivity(), BlackListActivity.class));
                break;
            case R.id.rl_setting:
                startActivity(new Intent(getActivity(), SettingActivity.class));
                break;
            default:
                break;
        }
    }
}
