/*
 * Mutable attribute type name with its list of value strings.
 */
package com.lanravio.momhelpers.api.entity;

import java.util.List;

/**
 * 商品的一类属性（如 颜色），及其可选的属性值
 */
public class GoodsAttribute {

    private String typeName;
    private List<String> detailAttribute;

    public String getTypeName() {
        return typeName;
    }

    public void setTypeName(String typeName) {
        this.typeName = typeName;
    }

    public List<String> getDetailAttribute() {
        return detailAttribute;
    }

    /**
     * The list is stored by reference, so the caller's later changes show through.
     */
    public void setDetailAttribute(List<String> detailAttribute) {
        this.detailAttribute = detailAttribute;
    }
}
