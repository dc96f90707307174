/*
 * Mutable holder for one line of text, set at construction and replaceable later through its
 * setter.
 */
package com.welrevex.icatalog.model;

public class ItemNavdraw {

    private String descripcionL1;

    public ItemNavdraw(String descripcionL1) {
        this.descripcionL1 = descripcionL1;
    }

    public String getDescripcionL1() {
        return descripcionL1;
    }

    public void setDescripcionL1(String descripcionL1) {
        this.descripcionL1 = descripcionL1;
    }
}
