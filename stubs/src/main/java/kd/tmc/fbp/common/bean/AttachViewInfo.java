// Stand-in of the base library's attachment view row (kd.tmc.fbp), not the real one: one
// attachment of a bill as the attachment view lists it.
package kd.tmc.fbp.common.bean;

import java.io.Serializable;
import java.util.Date;

public class AttachViewInfo implements Serializable {
    private static final long serialVersionUID = 1L;
    private String bizBillNo;
    private String bizEntity;
    private String entityname;
    private String attachName;
    private String uploader;
    private Date uploadTime;
    private String remark;
    private String fileUrl;

    public String getBizBillNo() {
        return bizBillNo;
    }

    public void setBizBillNo(String bizBillNo) {
        this.bizBillNo = bizBillNo;
    }

    public String getBizEntity() {
        return bizEntity;
    }

    public void setBizEntity(String bizEntity) {
        this.bizEntity = bizEntity;
    }

    public String getEntityname() {
        return entityname;
    }

    public void setEntityname(String entityname) {
        this.entityname = entityname;
    }

    public String getAttachName() {
        return attachName;
    }

    public void setAttachName(String attachName) {
        this.attachName = attachName;
    }

    public String getUploader() {
        return uploader;
    }

    public void setUploader(String uploader) {
        this.uploader = uploader;
    }

    public Date getUploadTime() {
        return uploadTime;
    }

    public void setUploadTime(Date uploadTime) {
        this.uploadTime = uploadTime;
    }

    public String getRemark() {
        return remark;
    }

    public void setRemark(String remark) {
        this.remark = remark;
    }

    public String getFileUrl() {
        return fileUrl;
    }

    public void setFileUrl(String fileUrl) {
        this.fileUrl = fileUrl;
    }
}
