/*
 * Holder for one case-closing reason entry; its six fields are set here, but only value can be
 * read back, through getValue.
 */
package com.weldaria.jac.apps.lighttruck.entity;

/**
 * 结案原因（字典项）
 */
public class CloseFileConclusion {
    private String id;
    private int status;
    private String name;
    private String value;//结案原因文字
    private String orderNum;
    private String code;

    public void setId(String id) {
        this.id = id;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getValue() {
        return value;
    }

    public void setValue(String value) {
        this.value = value;
    }

    public void setOrderNum(String orderNum) {
        this.orderNum = orderNum;
    }

    public void setCode(String code) {
        this.code = code;
    }

    /**
     * Fills all six fields in one call, in declaration order; orderNum is kept as a String, not a
     * number.
     */
    public void setParams(String id, int status, String name, String value, String orderNum, String code) {
        setId(id);
        setStatus(status);
        setName(name);
        setValue(value);
        setOrderNum(orderNum);
        setCode(code);
    }
}
