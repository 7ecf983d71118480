/*
 * Builds Intents that open the screen for one of the app's four function modules, chosen by a
 * module number and by the shared Constants.UNIT_TYPE value. intentToList picks a list screen;
 * intentToDetail picks a detail screen and attaches the record and unit ids. For daily management
 * that is not a daily report, intentToDetail reuses intentToList. Both methods first pass the
 * context through ContextUtil.getContext and end by setting NEW_TASK | CLEAR_TOP, so the result
 * can be started from a non-Activity context.
 */
package com.ixvivel.mobile_jchxq.bean;

import android.content.Context;
import android.content.Intent;

import com.ixvivel.mobile_jchxq.activity.DailyManageActivity;
import com.ixvivel.mobile_jchxq.activity.DailyReportDetailActivity;
import com.ixvivel.mobile_jchxq.activity.DailySecondManagementActivity;
import com.ixvivel.mobile_jchxq.activity.FbFireApprovalActivity;
import com.ixvivel.mobile_jchxq.activity.FireApprovalActivity;
import com.ixvivel.mobile_jchxq.activity.FireApprovalDetailActivity;
import com.ixvivel.mobile_jchxq.activity.HiddenDetailActivity;
import com.ixvivel.mobile_jchxq.activity.HiddenListActivity;
import com.ixvivel.mobile_jchxq.activity.HiddenListFbTitleActivity;
import com.ixvivel.mobile_jchxq.activity.MainActivity;
import com.ixvivel.mobile_jchxq.activity.TaskItemDetailActivity;
import com.ixvivel.mobile_jchxq.activity.TaskItemDetailFbActivity;
import com.ixvivel.mobile_jchxq.activity.TaskListActivity;
import com.ixvivel.mobile_jchxq.activity.TaskListFbActivity;
import com.ixvivel.mobile_jchxq.util.Constants;
import com.ixvivel.mobile_jchxq.util.ContextUtil;

/**
 * Intent
 */
public class IntentTo {
	/**
	 * 跳转到列表页面（FLAG_ACTIVITY_NEW_TASK | FLAG_ACTIVITY_CLEAR_TOP）
	 * @param activity
	 * @param funFlag 功能模块（1:日常管理  2:消防审批 3:隐患排查 4:任务分配）
	 */
	public static Intent intentToList(Context activity, int funFlag){
		activity = ContextUtil.getContext(activity);
		// MainActivity is the fallback: a funFlag outside 1–4 (for example 0) leaves this Intent
		// unchanged, and it is returned with the flags below.
		Intent intent = new Intent(activity, MainActivity.class);
		if (funFlag == 1) {
			// UNIT_TYPE 0 or 1 selects the first screen of each pair, and any other value (for
			// example 2) selects the alternative screen; the branches for modules 2 to 4 follow
			// the same rule.
			if(Constants.UNIT_TYPE == 1 || Constants.UNIT_TYPE == 0){
				intent = new Intent(activity, DailyManageActivity.class); // 日常管理
			}else{
				intent = new Intent(activity, DailySecondManagementActivity.class);//日常管理
			}
		} else if (funFlag == 2) {
			if(Constants.UNIT_TYPE == 1 || Constants.UNIT_TYPE == 0){
				intent = new Intent(activity, FireApprovalActivity.class); // 消防审批列表
			}else{
				intent = new Intent(activity, FbFireApprovalActivity.class); // 消防审批列表
			}
		} else if (funFlag == 3) {
			if(Constants.UNIT_TYPE == 1 || Constants.UNIT_TYPE == 0){
				intent = new Intent(activity, HiddenListActivity.class); // 隐患排查
			}else{
				intent = new Intent(activity, HiddenListFbTitleActivity.class); // 隐患排查
			}
		} else if (funFlag == 4) {
			if(Constants.UNIT_TYPE == 1 || Constants.UNIT_TYPE == 0){
				intent = new Intent(activity, TaskListActivity.class); // 任务列表
			}else{
				intent = new Intent(activity, TaskListFbActivity.class); // 任务列表
			}
		}

		// setFlags replaces any earlier flags rather than adding to them; CLEAR_TOP finishes the
		// activities above an existing instance of the target in its task.
		intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
		return intent;
	}


	/**
	 * 跳转到详情页面（FLAG_ACTIVITY_NEW_TASK | FLAG_ACTIVITY_CLEAR_TOP）
	 * @param activity
	 * @param funFlag 功能模块（1:日常管理  2:消防审批 3:隐患排查 4:任务分配）
	 * @param subType 子类型(funFlag为1时，此字段有意义;subType为3时为跳转日报详情)
	 * @param recordId
	 * @param unitId
	 */
	public static Intent intentToDetail(Context activity, int funFlag, int subType, String recordId, String unitId){
		activity = ContextUtil.getContext(activity);
		// An unknown funFlag also falls back to MainActivity here, but that Intent still receives
		// the id extras below.
		Intent intent = new Intent(activity, MainActivity.class);
		if (funFlag == 1) {
			// Only subType 3 has its own detail screen. Every other subtype returns the module's
			// list Intent, which still depends on UNIT_TYPE; for example, funFlag 1, subType 2 and
			// UNIT_TYPE 2 give DailySecondManagementActivity.
			if (subType == 3) { //  日报
				intent = new Intent(activity, DailyReportDetailActivity.class); // 日报详情
			} else {
				intent = intentToList(activity, funFlag);
			}
		} else if (funFlag == 2) {
			// Unlike the list screens, the fire approval and hazard detail screens do not vary
			// with UNIT_TYPE.
			intent = new Intent(activity, FireApprovalDetailActivity.class); // 消防审批详情
		} else if (funFlag == 3) {
			intent = new Intent(activity, HiddenDetailActivity.class); // 隐患排查详情
		} else if (funFlag == 4) {
			if(Constants.UNIT_TYPE == 1 || Constants.UNIT_TYPE == 0){
				intent = new Intent(activity, TaskItemDetailActivity.class); // 任务详情
			}else{
				intent = new Intent(activity, TaskItemDetailFbActivity.class); // 任务详情
			}
		}

		// The extras go on whichever Intent was chosen, including a list Intent from intentToList;
		// null ids are stored as null extras.
		intent.putExtra("recordId", recordId);
		intent.putExtra("unitId", unitId);
		intent.putExtra("intentFlag", 1);//标识客户端跳转详情

		// For the intentToList case these flags are already set, so this call leaves them the
		// same.
		intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
		return intent;
	}

}
