/*
 * A node for levels one to three of the self-inspection hazard catalogue. Each node can hold child
 * nodes of the same type in childList and fourth-level HiddenFour items in contentList, which
 * together form a tree.
 */
package com.ixvivel.mobile_jchxq.bean;

import java.util.List;

/**
 * @description:隐患排查自查自纠第一层至第三层的类目
 */

public class HiddenOneTwoThree {
    private int ID;
    private int Level;
    private int PID;
    private String MC;
    private int IsValid;
    private int Sort;

    /**
     * Neither list is created by this class, so both are null until set, and callers must check
     * for null before they iterate.
     */
    private List<HiddenOneTwoThree> childList;//子层级数据
    private List<HiddenFour> contentList;//第四层级数据

    public int getID() {
        return ID;
    }

    public void setID(int ID) {
        this.ID = ID;
    }

    public int getLevel() {
        return Level;
    }

    public void setLevel(int level) {
        Level = level;
    }

    public int getPID() {
        return PID;
    }

    public void setPID(int PID) {
        this.PID = PID;
    }

    public String getMC() {
        return MC;
    }

    public void setMC(String MC) {
        this.MC = MC;
    }

    public int getIsValid() {
        return IsValid;
    }

    public void setIsValid(int isValid) {
        IsValid = isValid;
    }

    public int getSort() {
        return Sort;
    }

    public void setSort(int sort) {
        Sort = sort;
    }

    public List<HiddenOneTwoThree> getChildList() {
        return childList;
    }

    public void setChildList(List<HiddenOneTwoThree> childList) {
        this.childList = childList;
    }

    public List<HiddenFour> getContentList() {
        return contentList;
    }

    public void setContentList(List<HiddenFour> contentList) {
        this.contentList = contentList;
    }

    /**
     * Prints childList and contentList through their own toString, so the output covers the whole
     * subtree below this node.
     */
    @Override
    public String toString() {
        return "HiddenOneTwoThree{" +
                "ID=" + ID +
                ", Level=" + Level +
                ", PID=" + PID +
                ", MC='" + MC + '\'' +
                ", IsValid=" + IsValid +
                ", Sort=" + Sort +
                ", childList=" + childList +
                ", contentList=" + contentList +
                '}';
    }
}
