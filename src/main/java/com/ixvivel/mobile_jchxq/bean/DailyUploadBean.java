/*
 * Holds one daily-management upload: a management type, a record type and four photo lists. Every
 * field starts as an empty string or an empty list, so an unfilled bean has no null fields unless
 * a setter passes null.
 */
package com.ixvivel.mobile_jchxq.bean;

import java.util.ArrayList;
import java.util.List;

/**
 * @description:日常管理对外上传数据类
 */

public class DailyUploadBean {
    //管理类型
    private String manageType = "";
    //相关记录类型
    private String recordType = "";
    //入场教育
    private List<Photo> talkFile = new ArrayList<>();
    //安全技术交底
    private List<Photo> technologyFile = new ArrayList<>();
    //安全检查
    private List<Photo> checkFile = new ArrayList<>();
    //安全方案
    private List<Photo> approvalFile = new ArrayList<>();

    public String getManageType() {
        return manageType;
    }

    public void setManageType(String manageType) {
        this.manageType = manageType;
    }

    public String getRecordType() {
        return recordType;
    }

    public void setRecordType(String recordType) {
        this.recordType = recordType;
    }

    /**
     * Getters return the live list, so photos added through them go straight into the bean.
     */
    public List<Photo> getTalkFile() {
        return talkFile;
    }

    /**
     * The given list itself is stored, not copied, so later changes by the caller show through.
     */
    public void setTalkFile(List<Photo> talkFile) {
        this.talkFile = talkFile;
    }

    public List<Photo> getTechnologyFile() {
        return technologyFile;
    }

    public void setTechnologyFile(List<Photo> technologyFile) {
        this.technologyFile = technologyFile;
    }

    public List<Photo> getCheckFile() {
        return checkFile;
    }

    public void setCheckFile(List<Photo> checkFile) {
        this.checkFile = checkFile;
    }

    public List<Photo> getApprovalFile() {
        return approvalFile;
    }

    public void setApprovalFile(List<Photo> approvalFile) {
        this.approvalFile = approvalFile;
    }
}
