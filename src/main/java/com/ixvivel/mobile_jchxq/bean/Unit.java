/*
 * Holds a unit's id, name and member list, and offers a helper that removes units with repeated
 * ids. It is Serializable along with its members, so a unit can be passed by Java serialization.
 */
package com.ixvivel.mobile_jchxq.bean;

import android.text.TextUtils;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * 单位实体类
 */
public class Unit implements Serializable {

	private String unitId;
	private String unitName;
	/**
	 * members has no setter and no default, so it stays null until it is filled.
	 */
	private List<MemberBean> members;

	public String getUnitId() {
		return unitId;
	}

	public void setUnitId(String unitId) {
		this.unitId = unitId;
	}

	public String getUnitName() {
		return unitName;
	}

	public void setUnitName(String unitName) {
		this.unitName = unitName;
	}

	public List<MemberBean> getMembers() {
		return members;
	}

	/**
	 * 按unitId去重，保留先出现的，返回新集合
	 */
	public static List<Unit> removeDuplicateUnit(List<Unit> list) {
		// Builds a new list and leaves the input unchanged; the check is quadratic in the list
		// size.
		List<Unit> result = new ArrayList<Unit>();
		for (Unit unit : list) {
			boolean same = false;
			for (Unit item : result) {
				// TextUtils.equals treats two null ids as equal, so several units with null ids
				// collapse into the first one.
				if (TextUtils.equals(unit.getUnitId(), item.getUnitId())) {
					same = true;
					break;
				}
			}
			// Keeps the first unit with each id, e.g. ids [1, 2, 1] give [1, 2].
			if (!same) {
				result.add(unit);
			}
		}
		return result;
	}

	@Override
	public String toString() {
		return "Unit{" + "unitId='" + unitId + '\'' + ", unitName='" + unitName + '\'' + '}';
	}

	/**
	 * 单位人员
	 */
	public static class MemberBean implements Serializable {

		private String userId;
		private String displayName;

		public String getUserId() {
			return userId;
		}

		public String getDisplayName() {
			return displayName;
		}
	}
}
