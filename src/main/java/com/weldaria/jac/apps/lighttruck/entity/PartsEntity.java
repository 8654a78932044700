/*
 * Holds one parts dictionary entry. It is filled in a single setParams call, and only the display
 * value can be read back.
 */
package com.weldaria.jac.apps.lighttruck.entity;

/**
 * 配件（字典项）
 */
public class PartsEntity {
    private String id;
    private int status;
    private String name;
    private String value;//配件名称
    private String orderNum;
    private String code;

    public String getValue() {
        return value;
    }

    /**
     * Overwrites all six fields in one call. Every string may be null, because none of them is
     * checked.
     */
    public void setParams(String id, int status, String name, String value, String orderNum, String code) {
        this.id = id;
        this.status = status;
        this.name = name;
        this.value = value;
        this.orderNum = orderNum;
        this.code = code;
    }
}
