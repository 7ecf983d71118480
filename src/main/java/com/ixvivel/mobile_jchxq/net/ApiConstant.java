/*
 * Builds the server endpoint URLs from one base host. The host comes from the jchxq.host system
 * property and falls back to the release address. Each endpoint constant is that host followed by
 * a relative path. All of these concatenations run once, during class initialization, so the host
 * has to be chosen before this class is first used.
 */
package com.ixvivel.mobile_jchxq.net;

public class ApiConstant {
    private static final String DEBUG_HOST = "http://192.168.2.231:899/";  //测试地址
    private static final String RELEASE_HOST = "https://api.example/"; // 正式地址

    /**
     * The system property is read only once, when the class initializes, so it must be set (for
     * example with -Djchxq.host=...) before anything touches ApiConstant or HttpRequestUrl. The
     * value must end with a slash because the paths below are appended without one: a host X/
     * gives X/api/JCHXQApp/userLogin, while X without the slash gives Xapi/JCHXQApp/userLogin. The
     * field is not final, but assigning it later leaves the endpoint constants below unchanged.
     */
    public static String HOST = System.getProperty("jchxq.host", RELEASE_HOST); // jchxq.host points runs and tests at the stub server

    /**
     * The other endpoints sit under api/JCHXQApp, but this one points at a static XML file under
     * DownLoad on the same host. HOST is not a compile-time constant, so this concatenation, and
     * each one below, is evaluated at class initialization rather than inlined by the compiler.
     */
    public static final String UPDATE_APP_VERSION = HOST + "DownLoad/Version/version.xml";//检查更新

    public static final String USER_LOGIN = HOST + "api/JCHXQApp/userLogin";//登录

    public static final String ALERT_PSD = HOST + "api/JCHXQApp/resetPassword";//修改密码

    public static final String GET_TOKEN = HOST + "api/JCHXQApp/getToken";  //获取Token

    public static final String TASK_LIST = HOST + "api/JCHXQApp/taskCout";//获取维保自查任务列表

    public static final String TASK_ITEM_LIST = HOST + "api/JCHXQApp/taskList"; // 获取维保自查子项列表

    public static final String TASK_PERFORM = HOST + "api/JCHXQApp/taskPerform";  //维保自查

    public static final String TASK_DETAIL = HOST + "api/JCHXQApp/taskPerformDetail"; // 维保自查详情

    public static final String CREATE_TASK = HOST + "api/JCHXQApp/createTask";  //创建维保自查任务

    public static final String GET_UNIT = HOST + "api/JCHXQApp/unitList";  // 获取住房城乡厅人员下属供热供气单位

    public static final String GET_FB_TASK_LIST = HOST + "api/JCHXQApp/taskListBySubUnit"; // 获取单位维保自查任务列表

    public static final String UPLOAD_FB_TASK_CHECK = HOST + "api/JCHXQApp/checkTaskBySubUnit";  // 派发维保自查任务

    /**
     * Only three paths here carry the v1 segment: this one, GET_HIDDEN_LIST_FB and
     * GET_HIDDEN_CHECK_DETAIL. Copying a neighbouring path when adding an endpoint therefore does
     * not settle whether v1 belongs in it.
     */
    public static final String GET_HIDDEN_LIST = HOST + "api/JCHXQApp/v1/checkList";  //获取隐患排查任务列表（针对供热供气单位）

    public static final String GET_HIDDEN_LIST_FB = HOST + "api/JCHXQApp/v1/checkListBySubUnit"; //获取隐患排查任务列表（针对住房城乡厅）

    public static final String GET_HIDDEN_LIST_FB_SELF = HOST + "api/JCHXQApp/checkSelfList"; // 获取市级隐患列表

    public static final String GET_HIDDEN_CHECK_DETAIL = HOST + "api/JCHXQApp/v1/checkDetail"; //隐患排查详情

    public static final String GET_HIDDEN_RECHECK_RECORD = HOST + "api/JCHXQApp/checkReviewRecords"; //隐患复查记录列表

    public static final String UPLOAD_HIDDEN_RECHECK_RESULT = HOST + "api/JCHXQApp/judgeCheckReview";  //隐患复查

    public static final String UPLOAD_NEW_HIDDEN_RECHECK = HOST + "api/JCHXQApp/createCheck"; // 新增隐患排查任务（针对供热供气）
    public static final String UPLOAD_NEW_HIDDEN_SELF = HOST + "api/JCHXQApp/createCheckSelf"; // 隐患排查（针对市级及其下属）

    public static final String UPLOAD_HIDDEN_RECHECK_FB = HOST + "api/JCHXQApp/checkReviewBySubUnit";  //下发隐患排查任务（针对住房城乡厅）

    public static final String GET_NEW_MESSAGE = HOST + "api/JCHXQApp/newMessage";  //获取新消息

    public static final String UPLOAD_USER_PHOTO = HOST + "api/JCHXQApp/resetHeaderPic";  //修改头像

    public static final String GET_BLACK_LIST = HOST + "api/JCHXQApp/blackList"; //获取隐患黑名单列表

    public static final String ADD_BLACK_LIST = HOST + "api/JCHXQApp/addBlacklist";  //添加黑名单

    public static final String GET_SHUT_DOWN_LIST = HOST + "api/JCHXQApp/stopWorkingRecords";  //获取停工申请记录列表

    public static final String ADD_SHUT_DOWN = HOST + "api/JCHXQApp/stopWorking"; //提交停工申请

    public static final String SET_REWORK = HOST + "api/JCHXQApp/rework"; //停工整改

    public static final String GET_ZB_SHUT_DOWN_LIST = HOST + "api/JCHXQApp/totalWorkRecords";  // 获取住建全总停工申请列表

    public static final String ZB_REVIEW_STOP_WORK = HOST + "api/JCHXQApp/reviewStopWork"; //住建全总停工申请处理

    public static final String GET_HOME_MANAGE_LIST = HOST + "api/JCHXQApp/manageList";  //获取首页展示的日常管理列表

    public static final String GET_MANAGE_CATEGORY_LIST = HOST + "api/JCHXQApp/manageCategoryList";  //获取日常管理列表

    public static final String GET_DAYLIS_BY_SUB_UNIT = HOST + "api/JCHXQApp/dayListBySubUnit"; //获取下属单位管理情况

    public static final String UPLOAD_DAILY_RECORD = HOST + "api/JCHXQApp/dayManageUpload";  //上传日常管理记录

    public static final String GET_DAILY_COUNT = HOST + "api/JCHXQApp/dayCount";  //获取日常管理月统计

    public static final String GET_DAILY_DAY_LIST = HOST + "api/JCHXQApp/dayList";

    public static final String GET_FIRE_APPROVAL_LIST = HOST + "api/JCHXQApp/fireApprovalList";  //获取消防验收审批列表

    public static final String UPLOAD_FIRE_APPROVAL = HOST + "api/JCHXQApp/createFireApproval";  //提交消防验收审批

    public static final String DELETE_DATA = HOST + "api/JCHXQApp/deleteData";  //验收、隐患管理记录删除

    public static final String CLOSE_CHECK = HOST + "api/JCHXQApp/closeCheck";  //验收管理单位关闭申请

    public static final String DAILY_RECORD_DETAIL = HOST + "api/JCHXQApp/dayRecordDetail";  //日常管理详情

    public static final String FIRE_APPROVAL_DETAIL = HOST + "api/JCHXQApp/fireApprovalDetail";  //消防验收审批详情
}
