/*
 * Static lookup tables for pickers and labels. The builders return fresh lists of state, hazard
 * level, hot-work level and result choices, and the getters turn integer codes into display names
 * or colour values. initStateBeanList and getHiddenStateName read Constants.UNIT_TYPE, so their
 * output depends on the logged-in unit type. Unmatched codes fall back to an empty name or a
 * default colour instead of failing. getPhotoList splits a comma-separated url string into Photo
 * objects.
 */
package com.ixvivel.mobile_jchxq.bean;

import android.content.Context;
import android.text.TextUtils;

import com.ixvivel.mobile_jchxq.R;
import com.ixvivel.mobile_jchxq.db.SystemDBOperation;
import com.ixvivel.mobile_jchxq.util.Constants;

import java.util.ArrayList;
import java.util.List;

/**
 * @description: 初始化数据
 * 
 */
public class DataInit {

	// 状态数据过滤条件，不同单位类型能看到的状态不一样
	public static List<StateBean> initStateBeanList() {
		// Code 0, "全部状态", is always first and acts as the no-filter choice.
		List<StateBean> list = new ArrayList<StateBean>();
		StateBean stateBean = new StateBean();
		stateBean.setState(0);
		stateBean.setStateName("全部状态");
		list.add(stateBean);

		// Code 1 is offered only for unit type 0 or 1, giving ten entries (codes 0 to 9). Other
		// unit types get nine entries (0 and 2 to 9). This matches getHiddenStateName.
		if (Constants.UNIT_TYPE == 1 || Constants.UNIT_TYPE == 0) {
			StateBean stateBean1 = new StateBean();
			stateBean1.setState(1);
			stateBean1.setStateName("新建");
			list.add(stateBean1);
		}

		StateBean stateBean2 = new StateBean();
		stateBean2.setState(2);
		stateBean2.setStateName("不合格");
		list.add(stateBean2);

		StateBean stateBean3 = new StateBean();
		stateBean3.setState(3);
		stateBean3.setStateName("未完成");
		list.add(stateBean3);

		StateBean stateBean4 = new StateBean();
		stateBean4.setState(4);
		stateBean4.setStateName("超时不合格");
		list.add(stateBean4);

		StateBean stateBean5 = new StateBean();
		stateBean5.setState(5);
		stateBean5.setStateName("超时完成");
		list.add(stateBean5);

		StateBean stateBean6 = new StateBean();
		stateBean6.setState(6);
		stateBean6.setStateName("完成");
		list.add(stateBean6);

		StateBean stateBean7 = new StateBean();
		stateBean7.setState(7);
		stateBean7.setStateName("有整改");
		list.add(stateBean7);

		StateBean stateBean8 = new StateBean();
		stateBean8.setState(8);
		stateBean8.setStateName("一次不合格");
		list.add(stateBean8);

		StateBean stateBean9 = new StateBean();
		stateBean9.setState(9);
		stateBean9.setStateName("已关闭");
		list.add(stateBean9);

		return list;
	}

	/**
	 * Codes 1 to 3 here match the names that getLevelName returns for the same codes.
	 */
	public static List<Level> initLevelList() {
		List<Level> levelList = new ArrayList<Level>();
		Level level1 = new Level();
		level1.setLevelValue(1);
		level1.setLevelName("一级重大危险源");
		levelList.add(level1);

		Level level2 = new Level();
		level2.setLevelValue(2);
		level2.setLevelName("二级重大危险源");
		levelList.add(level2);

		Level level3 = new Level();
		level3.setLevelValue(3);
		level3.setLevelName("一般隐患");
		levelList.add(level3);

		return levelList;
	}

	/**
	 * A short-name variant for filtering, with 0 "全部" put first as the no-filter choice.
	 */
	public static List<Level> initSelectLevelList() {
		List<Level> levelList = new ArrayList<Level>();
		Level level0 = new Level();
		level0.setLevelValue(0);
		level0.setLevelName("全部");
		levelList.add(level0);

		Level level1 = new Level();
		level1.setLevelValue(1);
		level1.setLevelName("一级");
		levelList.add(level1);

		Level level2 = new Level();
		level2.setLevelValue(2);
		level2.setLevelName("二级");
		levelList.add(level2);

		Level level3 = new Level();
		level3.setLevelValue(3);
		level3.setLevelName("一般");
		levelList.add(level3);

		return levelList;
	}

	/**
	 * Any code other than 1 to 4, including 0, gives "".
	 */
	public static String getModuleName(int module) {
		String moduleName = "";
		if (1 == module) {
			moduleName = "日常管理";
		} else if (2 == module) {
			moduleName = "动火审批";
		} else if (3 == module) {
			moduleName = "隐患排查";
		} else if (4 == module) {
			moduleName = "任务派发";
		}

		return moduleName;
	}

	/**
	 * Starts from blue, so code 1 and any unlisted code such as 2 both end up blue; only codes 3
	 * and 4 change it.
	 */
	public static int getModuleColor(Context context, int module) {
		int color = context.getResources().getColor(R.color.daily_blue);
		if (1 == module) {
			color = context.getResources().getColor(R.color.daily_blue);
		} else if (3 == module) {
			color = context.getResources().getColor(R.color.daily_orange);
		} else if (4 == module) {
			color = context.getResources().getColor(R.color.daily_add_aqjsjd);
		}
		return color;
	}

	/**
	 * Only codes 1 to 3 have names; any other code gives "".
	 */
	public static String getTaskStateName(int taskState) {
		String taskStateName = "";
		if (1 == taskState) {
			taskStateName = "未完成";
		} else if (2 == taskState) {
			taskStateName = "已完成";
		} else if (3 == taskState) {
			taskStateName = "超时完成";
		}
		return taskStateName;
	}

	/**
	 * Uses the same codes as getTaskStateName; any unmatched code stays black.
	 */
	public static int getTaskStatelColor(Context context, int taskState) {
		int color = context.getResources().getColor(R.color.black);
		if (taskState == 1) {
			color = context.getResources().getColor(R.color.red_text_color);
		} else if (taskState == 2) {
			color = context.getResources().getColor(R.color.common_blue);
		} else if (taskState == 3) {
			color = context.getResources().getColor(
					R.color.daily_add_aqtjjcqrb);
		}

		return color;
	}

	/**
	 * For example, 7 gives daily_add_aqjsjd, 6 gives common_blue, and 2 to 5 give red. Codes 1, 8,
	 * 9 and any others stay black.
	 */
	public static int getHiddenStatelColor(Context context, int hiddenState) {
		int color = context.getResources().getColor(R.color.black);
		if (7 == hiddenState) {
			color = context.getResources().getColor(
					R.color.daily_add_aqjsjd);
		} else if (6 == hiddenState) {
			color = context.getResources().getColor(R.color.common_blue);
		} else if (2 == hiddenState
				|| 3 == hiddenState
				|| 4 == hiddenState
				|| 5 == hiddenState) {
			color = context.getResources().getColor(R.color.red_text_color);
		}
		return color;
	}

	/**
	 * Codes 1 to 9 match initStateBeanList. Code 1 gives "新建" only for unit type 0 or 1 and ""
	 * otherwise, the same rule that list uses to leave that state out.
	 */
	public static String getHiddenStateName(int hiddenState) {
		String hiddenStateName = "";
		if (1 == hiddenState) {
			if(Constants.UNIT_TYPE == 0
					|| Constants.UNIT_TYPE == 1){
				hiddenStateName = "新建";
			} else {
				hiddenStateName = "";
			}
		} else if (2 == hiddenState) {
			hiddenStateName = "不合格";
		} else if (3 == hiddenState) {
			hiddenStateName = "未完成";
		} else if (4 == hiddenState) {
			hiddenStateName = "超时不合格";
		} else if (5 == hiddenState) {
			hiddenStateName = "超时完成";
		} else if (6 == hiddenState) {
			hiddenStateName = "完成";
		} else if (7 == hiddenState) {
			hiddenStateName = "有整改";
		} else if (8 == hiddenState) {
			hiddenStateName = "一次不合格";
		} else if (9 == hiddenState) {
			hiddenStateName = "已关闭";
		}

		return hiddenStateName;
	}

	/**
	 * Hot-work levels 1 and 2. The filter variant below adds 0 "全部" in front of the same two.
	 */
	public static List<Level> initFireLevelList() {
		List<Level> levelList = new ArrayList<Level>();
		Level level1 = new Level();
		level1.setLevelValue(1);
		level1.setLevelName("一级动火");
		levelList.add(level1);

		Level level2 = new Level();
		level2.setLevelValue(2);
		level2.setLevelName("二级动火");
		levelList.add(level2);
		return levelList;
	}

	public static List<Level> initFireSelectLevelList() {
		List<Level> levelList = new ArrayList<Level>();
		Level level0 = new Level();
		level0.setLevelValue(0);
		level0.setLevelName("全部");
		levelList.add(level0);

		Level level1 = new Level();
		level1.setLevelValue(1);
		level1.setLevelName("一级动火");
		levelList.add(level1);

		Level level2 = new Level();
		level2.setLevelValue(2);
		level2.setLevelName("二级动火");
		levelList.add(level2);

		return levelList;
	}

	/**
	 * Codes 1 and 2 here are the ones getHiddenResultName turns back into the same names.
	 */
	public static List<Result> initResultList() {
		List<Result> resultList = new ArrayList<Result>();
		Result result1 = new Result();
		result1.setValue(1);
		result1.setName("符合");
		resultList.add(result1);

		Result result2 = new Result();
		result2.setValue(2);
		result2.setName("不符合");
		resultList.add(result2);

		return resultList;
	}

	/**
	 * Unlike the other builders, this reads the list from the database through SystemDBOperation
	 * rather than building it in code.
	 */
	public static List<Level> initPlaceList() {
		return SystemDBOperation.getInstance().getPlaceList();
	}

	public static String getHiddenResultName(int hiddenResult) {
		String hiddenResultName = "";

		if (1 == hiddenResult) {
			hiddenResultName = "符合";
		} else if (2 == hiddenResult) {
			hiddenResultName = "不符合";
		}
		return hiddenResultName;
	}

	public static String getLevelName(int levelValue) {
		String levelName = "";
		if (1 == levelValue) {
			levelName = "一级重大危险源";
		} else if (2 == levelValue) {
			levelName = "二级重大危险源";
		} else if (3 == levelValue) {
			levelName = "一般隐患";
		}

		return levelName;
	}

	/**
	 * For example, "a.jpg,b.jpg" gives two Photos, and null or "" gives an empty list.
	 * String.split drops trailing empty parts, so "a.jpg," gives one Photo, but ",a.jpg" gives a
	 * first Photo with an empty url.
	 */
	public static List<Photo> getPhotoList(String url) {
		List<Photo> list = new ArrayList<Photo>();
		if (!TextUtils.isEmpty(url)) {
			String[] urls = url.split(",");
			if (urls != null && urls.length > 0) {
				list.clear();
				for (String item : urls) {
					Photo photo = new Photo();
					photo.setUrl(item);
					list.add(photo);
				}
			}
		}
		return list;
	}
}
