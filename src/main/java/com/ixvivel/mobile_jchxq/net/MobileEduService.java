/*
 * Sends every server call as a form POST through one shared Volley queue and hands the raw reply
 * text to a RequestListener. Each public method names an endpoint from ApiConstant and lists its
 * form fields as alternating key and value arguments. post merges those over the common parameters
 * from BaseParams, builds the StringRequest and queues it. The object is a process-wide singleton
 * built on the application context, so callers reach it through getInstance and the queue lives as
 * long as the process.
 */
package com.ixvivel.mobile_jchxq.net;

import android.content.Context;

import com.android.volley.AuthFailureError;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.BasicNetwork;
import com.android.volley.toolbox.HurlStack;
import com.android.volley.toolbox.NoCache;
import com.android.volley.toolbox.StringRequest;
import com.ixvivel.mobile_jchxq.app.MyApplication;

import java.util.Map;

/**
 * 所有接口请求：POST 表单（公共参数 + 接口参数），结果交给 RequestListener
 */
public class MobileEduService {
    /**
     * Created lazily by getInstance and never cleared.
     */
    private static MobileEduService instance;
    /**
     * Either the application context or the Application itself, so the singleton does not hold on
     * to an activity.
     */
    private final Context mContext;
    private final RequestQueue mQueue;

    /**
     * The queue has no disk cache and sends through HttpURLConnection. start launches its
     * dispatcher threads, so requests added later are processed right away.
     */
    private MobileEduService(Context context) {
        mContext = context;
        // 请求都不缓存；HurlStack 即 HttpURLConnection
        mQueue = new RequestQueue(new NoCache(), new BasicNetwork(new HurlStack()));
        mQueue.start();
    }

    /**
     * Synchronized so that two threads cannot build two queues. Once the instance exists, the
     * context passed on later calls is ignored.
     */
    public static synchronized MobileEduService getInstance(Context context) {
        if (instance == null) {
            instance = new MobileEduService(context == null ? MyApplication.getInstance()
                    : context.getApplicationContext());
        }
        return instance;
    }

    /**
     * @param keyValues 接口参数，键值交替
     */
    private void post(String url, final String reqName, final RequestListener listener, Object... keyValues) {
        // The map from BaseParams is filled here and read later by getParams, when Volley writes
        // the request body.
        final Map<String, String> params = BaseParams.getBaseParameter(mContext);
        for (int i = 0; i < keyValues.length; i += 2) {
            params.put((String) keyValues[i], String.valueOf(keyValues[i + 1]));
        }
        // Volley delivers both callbacks on the main thread by default, so listeners can touch
        // views directly. Only onSuccess receives reqName; onFailed gets just the VolleyError.
        StringRequest request = new StringRequest(Request.Method.POST, url, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                listener.onSuccess(response, reqName);
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                listener.onFailed(error);
            }
        }) {
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                return params;
            }
        };
        // 上传不重发，避免重复提交
        request.setRetryPolicy(new DefaultRetryPolicy(30000, 0, 1f));
        request.setShouldCache(false);
        mQueue.add(request);
    }

    /**
     * The device id is sent along with both credentials, and the password goes out as given.
     */
    public void userLogin(String userName, String passWord, String deviceId, String reqName, RequestListener listener) {
        post(ApiConstant.USER_LOGIN, reqName, listener, "userName", userName, "passWord", passWord, "deviceId", deviceId);
    }

    public void alterPassword(String oldPassWord, String newPassWord, String reqName, RequestListener listener) {
        post(ApiConstant.ALERT_PSD, reqName, listener, "oldPassWord", oldPassWord, "newPassWord", newPassWord);
    }

    /**
     * Sends only the common parameters.
     */
    public void getHomeManageList(String reqName, RequestListener listener) {
        post(ApiConstant.GET_HOME_MANAGE_LIST, reqName, listener);
    }

    /**
     * Paging values are taken as strings here, while several other list calls take ints; both end
     * up as the same form text.
     */
    public void getManageCategoryList(String keyword, String pageIndex, String pageSize, String reqName, RequestListener listener) {
        post(ApiConstant.GET_MANAGE_CATEGORY_LIST, reqName, listener, "keyword", keyword, "pageIndex", pageIndex, "pageSize", pageSize);
    }

    public void getNewMessageHome(int pageIndex, int pageSize, int isHome, String reqName, RequestListener listener) {
        post(ApiConstant.GET_NEW_MESSAGE, reqName, listener, "pageIndex", pageIndex, "pageSize", pageSize, "isHome", isHome);
    }

    /**
     * type is sent under the form key dataType.
     */
    public void deleteData(String recordId, int type, String reqName, RequestListener listener) {
        post(ApiConstant.DELETE_DATA, reqName, listener, "recordId", recordId, "dataType", type);
    }

    /**
     * type is sent under the form key listType.
     */
    public void getUnitList(int type, String keyword, String reqName, RequestListener listener) {
        post(ApiConstant.GET_UNIT, reqName, listener, "listType", type, "keyword", keyword);
    }

    public void getDayListCount(String manageType, String pageIndex, String pageSize, String reqName, RequestListener listener) {
        post(ApiConstant.GET_DAILY_COUNT, reqName, listener, "manageType", manageType, "pageIndex", pageIndex, "pageSize", pageSize);
    }

    public void getDailyList(String manageType, String recordType, String date, String pageIndex, String pageSize, String reqName, RequestListener listener) {
        post(ApiConstant.GET_DAILY_DAY_LIST, reqName, listener, "manageType", manageType, "recordType", recordType, "date", date,
                "pageIndex", pageIndex, "pageSize", pageSize);
    }

    public void getDayListBySubUnit(String manageType, String recordType, String pageIndex, String pageSize, String reqName, RequestListener listener) {
        post(ApiConstant.GET_DAYLIS_BY_SUB_UNIT, reqName, listener, "manageType", manageType, "recordType", recordType,
                "pageIndex", pageIndex, "pageSize", pageSize);
    }

    /**
     * Upload calls like this one send the whole payload as one JSON string in the form field data;
     * the caller builds that JSON.
     */
    public void uploadDailyRecord(String json, String reqName, RequestListener listener) {
        post(ApiConstant.UPLOAD_DAILY_RECORD, reqName, listener, "data", json);
    }

    public void getDyRecordDetail(String recordId, String reqName, RequestListener listener) {
        post(ApiConstant.DAILY_RECORD_DETAIL, reqName, listener, "recordId", recordId);
    }

    public void getFireApprovalData(String date, int level, String pageIndex, String pageSize, String reqName, RequestListener listener) {
        post(ApiConstant.GET_FIRE_APPROVAL_LIST, reqName, listener, "date", date, "level", level, "pageIndex", pageIndex, "pageSize", pageSize);
    }

    public void uploadFireApprovalData(String json, String reqName, RequestListener listener) {
        post(ApiConstant.UPLOAD_FIRE_APPROVAL, reqName, listener, "data", json);
    }

    public void getFireApprovalDetail(String recordId, String reqName, RequestListener listener) {
        post(ApiConstant.FIRE_APPROVAL_DETAIL, reqName, listener, "recordId", recordId);
    }

    /**
     * All eight filter fields are always sent, including empty strings, so the server sees exactly
     * what the caller passes.
     */
    public void getHiddenRecordList(int state, String date, String keyword, String unitId, int level, int pageIndex, int pageSize,
                                    String reqName, RequestListener listener) {
        post(ApiConstant.GET_HIDDEN_LIST, reqName, listener, "state", state, "date", date, "keyword", keyword, "unitId", unitId,
                "level", level, "pageIndex", pageIndex, "pageSize", pageSize);
    }

    public void getHiddenRecordListFb(int state, String date, int level, int pageIndex, int pageSize, String reqName, RequestListener listener) {
        post(ApiConstant.GET_HIDDEN_LIST_FB, reqName, listener, "state", state, "date", date, "level", level,
                "pageIndex", pageIndex, "pageSize", pageSize);
    }

    public void getHiddenRecordListSelfFb(int pageIndex, int pageSize, String reqName, RequestListener listener) {
        post(ApiConstant.GET_HIDDEN_LIST_FB_SELF, reqName, listener, "pageIndex", pageIndex, "pageSize", pageSize);
    }

    public void getHiddenCheckDetail(String recordId, String reqName, RequestListener listener) {
        post(ApiConstant.GET_HIDDEN_CHECK_DETAIL, reqName, listener, "recordId", recordId);
    }

    public void getHiddenCheckRecheckRecord(String recordId, String reqName, RequestListener listener) {
        post(ApiConstant.GET_HIDDEN_RECHECK_RECORD, reqName, listener, "recordId", recordId);
    }

    /**
     * result is sent as a decimal number and reason as free text.
     */
    public void UploadHiddenCheckRecheckResult(String recordId, int result, String reason, String reqName, RequestListener listener) {
        post(ApiConstant.UPLOAD_HIDDEN_RECHECK_RESULT, reqName, listener, "recordId", recordId, "result", result, "reason", reason);
    }

    public void closeCheck(String recordId, String reqName, RequestListener listener) {
        post(ApiConstant.CLOSE_CHECK, reqName, listener, "recordId", recordId);
    }

    public void UploadHiddenRcCheckFb(String json, String reqName, RequestListener listener) {
        post(ApiConstant.UPLOAD_HIDDEN_RECHECK_FB, reqName, listener, "data", json);
    }

    public void UploadNewHiddenCheck(String json, String reqName, RequestListener listener) {
        post(ApiConstant.UPLOAD_NEW_HIDDEN_RECHECK, reqName, listener, "data", json);
    }

    public void UploadNewHiddenSelf(String json, String reqName, RequestListener listener) {
        post(ApiConstant.UPLOAD_NEW_HIDDEN_SELF, reqName, listener, "data", json);
    }

    public void getTaskList(String keyword, int pageIndex, int pageSize, String reqName, RequestListener listener) {
        post(ApiConstant.TASK_LIST, reqName, listener, "keyword", keyword, "pageIndex", pageIndex, "pageSize", pageSize);
    }

    public void getTaskItemList(String recordId, int pageIndex, int pageSize, String reqName, RequestListener listener) {
        post(ApiConstant.TASK_ITEM_LIST, reqName, listener, "recordId", recordId, "pageIndex", pageIndex, "pageSize", pageSize);
    }

    public void uploadNewTask(String json, String reqName, RequestListener listener) {
        post(ApiConstant.CREATE_TASK, reqName, listener, "data", json);
    }

    public void getFbTaskList(int state, String keyword, int pageIndex, int pageSize, String reqName, RequestListener listener) {
        post(ApiConstant.GET_FB_TASK_LIST, reqName, listener, "state", state, "keyword", keyword, "pageIndex", pageIndex, "pageSize", pageSize);
    }

    public void getTaskPerform(String recordId, String reqName, RequestListener listener) {
        post(ApiConstant.TASK_PERFORM, reqName, listener, "recordId", recordId);
    }

    /**
     * Needs both the task id and the unit id to pick one unit's item.
     */
    public void getTaskItemDetail(String recordId, String unitId, String reqName, RequestListener listener) {
        post(ApiConstant.TASK_DETAIL, reqName, listener, "recordId", recordId, "unitId", unitId);
    }

    public void uploadFbTaskCheck(String json, String reqName, RequestListener listener) {
        post(ApiConstant.UPLOAD_FB_TASK_CHECK, reqName, listener, "data", json);
    }

    public void getBlackList(String reqName, RequestListener listener) {
        post(ApiConstant.GET_BLACK_LIST, reqName, listener);
    }

    public void addBlackList(String displayName, String unitId, String des, String reqName, RequestListener listener) {
        post(ApiConstant.ADD_BLACK_LIST, reqName, listener, "displayName", displayName, "unitId", unitId, "des", des);
    }

    /**
     * reqName comes before the paging arguments here and in getZbShutDownList, unlike the order in
     * most other methods.
     */
    public void getShutDownList(String reqName, int pageIndex, int pageSize, RequestListener listener) {
        post(ApiConstant.GET_SHUT_DOWN_LIST, reqName, listener, "pageIndex", pageIndex, "pageSize", pageSize);
    }

    public void setShutDown(String json, String reqName, RequestListener listener) {
        post(ApiConstant.ADD_SHUT_DOWN, reqName, listener, "data", json);
    }

    /**
     * Sends only the common parameters, so the request carries no record id.
     */
    public void setRework(String reqName, RequestListener listener) {
        post(ApiConstant.SET_REWORK, reqName, listener);
    }

    public void getZbShutDownList(String reqName, int pageIndex, int pageSize, RequestListener listener) {
        post(ApiConstant.GET_ZB_SHUT_DOWN_LIST, reqName, listener, "pageIndex", pageIndex, "pageSize", pageSize);
    }

    /**
     * result is passed through as the caller's string, unchanged.
     */
    public void reviewStopWork(String recordId, String result, String reqName, RequestListener listener) {
        post(ApiConstant.ZB_REVIEW_STOP_WORK, reqName, listener, "recordId", recordId, "result", result);
    }
}
