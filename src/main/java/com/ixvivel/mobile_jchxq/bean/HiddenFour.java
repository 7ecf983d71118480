/*
 * A Serializable record for one fourth-level item of the self-inspection hazard catalogue, with a
 * getter and setter per field and a toString that lists every field. HiddenOneTwoThree holds these
 * items in its content list.
 */
package com.ixvivel.mobile_jchxq.bean;

import java.io.Serializable;

/**
 * @description:隐患排查自查自纠的第四层类目实体类
 */

public class HiddenFour implements Serializable {
    /**
     * ID is a String here, while HiddenOneTwoThree uses an int ID.
     */
    private String ID;
    private int YHLX;
    private String MC;
    private int YHJB;
    private int ZGSX;
    private int IsValid;
    private int Sort;
    private String catalogName;

    public String getID() {
        return ID;
    }

    public void setID(String ID) {
        this.ID = ID;
    }

    public int getYHLX() {
        return YHLX;
    }

    public void setYHLX(int YHLX) {
        this.YHLX = YHLX;
    }

    public String getMC() {
        return MC;
    }

    public void setMC(String MC) {
        this.MC = MC;
    }

    public int getYHJB() {
        return YHJB;
    }

    public void setYHJB(int YHJB) {
        this.YHJB = YHJB;
    }

    public int getZGSX() {
        return ZGSX;
    }

    public void setZGSX(int ZGSX) {
        this.ZGSX = ZGSX;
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

    public String getCatalogName() {
        return catalogName;
    }

    public void setCatalogName(String catalogName) {
        this.catalogName = catalogName;
    }

    /**
     * String fields are printed in single quotes and ints bare; a null string prints as null
     * inside the quotes.
     */
    @Override
    public String toString() {
        return "HiddenFour{" +
                "ID='" + ID + '\'' +
                ", YHLX=" + YHLX +
                ", MC='" + MC + '\'' +
                ", YHJB=" + YHJB +
                ", ZGSX=" + ZGSX +
                ", IsValid=" + IsValid +
                ", Sort=" + Sort +
                ", catalogName='" + catalogName + '\'' +
                '}';
    }
}
