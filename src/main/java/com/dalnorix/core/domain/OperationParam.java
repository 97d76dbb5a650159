/*
 * Mutable record of one user operation for reporting: the page, area and element acted on, row and
 * column position, and user input, plus a timestamp. Callers fill fields through setters, and each
 * field stays null until set, except op_time, which the constructor fills. The operation and page
 * are stored as strings taken from enums, while every other value is a string the caller passes
 * in.
 */
package com.dalnorix.core.domain;

import com.dalnorix.core.report.enums.OperationEnum;
import com.dalnorix.core.report.enums.PageEnum;

import java.text.SimpleDateFormat;
import java.util.Date;

public class OperationParam {
    private String op_time = null;
    private String operation = null;
    private String page_id = null;
    private String page_name = null;
    private String area_id = null;
    private String aera_name = null;
    private String element_id = null;
    private String element_name = null;
    private String element_attr = null;
    private String pos_row = null;
    private String pos_col = null;
    private String user_input = null;

    /**
     * Stamps op_time once, at construction, with the current local time in the default time zone,
     * to whole seconds and with no zone suffix; the timestamp marks when the object was built, not
     * when it is sent.
     */
    public OperationParam() {
        SimpleDateFormat sDateFormat = new SimpleDateFormat(
                "yyyy-MM-dd'T'HH:mm:ss");
        op_time = sDateFormat.format(new Date());
    }

    public String getOperation() {
        return operation;
    }

    public String getPage_id() {
        return page_id;
    }

    public String getPage_name() {
        return page_name;
    }

    public String getArea_id() {
        return area_id;
    }

    public String getAera_name() {
        return aera_name;
    }

    public String getElement_id() {
        return element_id;
    }

    public String getElement_name() {
        return element_name;
    }

    public String getElement_attr() {
        return element_attr;
    }

    public String getPos_row() {
        return pos_row;
    }

    public String getPos_col() {
        return pos_col;
    }

    public String getUser_input() {
        return user_input;
    }

    public void setOperation(OperationEnum operation) {
        // Concatenation with an empty string stores the enum's toString text; a null argument
        // stores the four-letter text null instead of a null reference.
        this.operation = "" + operation;
    }

    /**
     * Sets page_id and page_name together from one enum so the two always match; a null pageEnum
     * throws NullPointerException.
     */
    public void setPage(PageEnum pageEnum) {
        this.page_id = pageEnum.getId();
        this.page_name = pageEnum.getName();
    }

    public void setArea_id(String area_id) {
        this.area_id = area_id;
    }

    public void setAera_name(String aera_name) {
        this.aera_name = aera_name;
    }

    public void setElement_id(String element_id) {
        this.element_id = element_id;
    }

    public void setElement_name(String element_name) {
        this.element_name = element_name;
    }

    public void setElement_attr(String element_attr) {
        this.element_attr = element_attr;
    }

    public void setPos_row(String pos_row) {
        this.pos_row = pos_row;
    }

    public void setPos_col(String pos_col) {
        this.pos_col = pos_col;
    }

    public void setUser_input(String user_input) {
        this.user_input = user_input;
    }

    public String getOp_time() {
        return op_time;
    }
}
