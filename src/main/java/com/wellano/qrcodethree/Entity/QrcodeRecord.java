/*
 * A greenDAO entity: @Entity maps each field of QrcodeRecord to a column of its table, and the two
 * Date fields are stored as millisecond values. A record is built either empty and then filled
 * through the setters, or in one call with every column. The id stays null until the database
 * assigns it on insert.
 */
package com.wellano.qrcodethree.Entity;

import org.greenrobot.greendao.annotation.Entity;
import org.greenrobot.greendao.annotation.Id;

import java.util.Date;

/**
 * A code the user made, kept in the local database: its content, type, dates, template image,
 * rich-text HTML, title, the backend's request number, a remark and three free parameters.
 */
@Entity
public class QrcodeRecord {
    /**
     * The row key. With autoincrement the database picks it when a record whose id is null is
     * inserted, and SQLite's AUTOINCREMENT does not hand a key out again after its row is deleted.
     */
    @Id(autoincrement = true)
    private Long id;
    private String content;
    /**
     * Boxed, like every column here, so null stands for an unset value rather than zero.
     */
    private Long type;
    private Date createDate;
    private Date update;
    private String templImg;
    private String htmlContent;
    private String title;
    private String requestNo;
    private String remark;
    private String param1;
    private String param2;
    private String param3;

    /**
     * Takes the columns in table order, id first. A null id gives a record that the database
     * numbers on insert, while a set id addresses an existing row.
     */
    public QrcodeRecord(Long id, String content, Long type, Date createDate, Date update,
            String templImg, String htmlContent, String title, String requestNo, String remark,
            String param1, String param2, String param3) {
        this.id = id;
        this.content = content;
        this.type = type;
        this.createDate = createDate;
        this.update = update;
        this.templImg = templImg;
        this.htmlContent = htmlContent;
        this.title = title;
        this.requestNo = requestNo;
        this.remark = remark;
        this.param1 = param1;
        this.param2 = param2;
        this.param3 = param3;
    }

    /**
     * Lets a record be created empty and then filled through the setters.
     */
    public QrcodeRecord() {
    }

    public Long getId() {
        return this.id;
    }
    /**
     * Changing the id of a loaded record makes a later update or delete act on the row with the
     * new key.
     */
    public void setId(Long id) {
        this.id = id;
    }
    public String getContent() {
        return this.content;
    }
    public void setContent(String content) {
        this.content = content;
    }
    public Long getType() {
        return this.type;
    }
    public void setType(Long type) {
        this.type = type;
    }
    public Date getCreateDate() {
        return this.createDate;
    }
    public void setCreateDate(Date createDate) {
        this.createDate = createDate;
    }
    public Date getUpdate() {
        return this.update;
    }
    public void setUpdate(Date update) {
        this.update = update;
    }
    public String getTemplImg() {
        return this.templImg;
    }
    public void setTemplImg(String templImg) {
        this.templImg = templImg;
    }
    public String getHtmlContent() {
        return this.htmlContent;
    }
    public void setHtmlContent(String htmlContent) {
        this.htmlContent = htmlContent;
    }
    public String getTitle() {
        return this.title;
    }
    public void setTitle(String title) {
        this.title = title;
    }
    public String getRequestNo() {
        return this.requestNo;
    }
    public void setRequestNo(String requestNo) {
        this.requestNo = requestNo;
    }
    public String getRemark() {
        return this.remark;
    }
    public void setRemark(String remark) {
        this.remark = remark;
    }
    public String getParam1() {
        return this.param1;
    }
    public void setParam1(String param1) {
        this.param1 = param1;
    }
    public String getParam2() {
        return this.param2;
    }
    public void setParam2(String param2) {
        this.param2 = param2;
    }
    public String getParam3() {
        return this.param3;
    }
    public void setParam3(String param3) {
        this.param3 = param3;
    }
}
