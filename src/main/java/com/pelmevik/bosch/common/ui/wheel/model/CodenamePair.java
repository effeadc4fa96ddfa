/*
 * Immutable pair of a code string and its display name, both fixed at construction.
 */
package com.pelmevik.bosch.common.ui.wheel.model;

/**
 * 编码与名称的对应
 */
public class CodenamePair {

    private final String code;
    private final String name;

    public CodenamePair(String code, String name) {
        this.code = code;
        this.name = name;
    }

    public String getCode() {
        return code;
    }

    public String getName() {
        return name;
    }
}
