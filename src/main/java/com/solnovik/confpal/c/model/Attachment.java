/*
 * Holds one attached file's data, extending BaseModel; the getters and setters copy values in and
 * out with no checks. The upload time is a string, not a date. The size is an int, so a file of
 * 2^31 bytes or more cannot be represented.
 */
package com.solnovik.confpal.c.model;

public class Attachment extends BaseModel {
    private int id;
    private String description;
    private String fileName;
    private String filePath;
    private String uploadTime;
    private int fileSize;
    /**
     * Links the attachment to a list by id only; nothing here checks that such a list exists.
     */
    private int attachmentlistId;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public String getFileName() {
        return fileName;
    }

    public void setFileName(String fileName) {
        this.fileName = fileName;
    }

    public String getFilePath() {
        return filePath;
    }

    public void setFilePath(String filePath) {
        this.filePath = filePath;
    }

    public String getUploadTime() {
        return uploadTime;
    }

    public void setUploadTime(String uploadTime) {
        this.uploadTime = uploadTime;
    }

    public int getFileSize() {
        return fileSize;
    }

    public void setFileSize(int fileSize) {
        this.fileSize = fileSize;
    }

    public int getAttachmentlistId() {
        return attachmentlistId;
    }

    public void setAttachmentlistId(int attachmentlistId) {
        this.attachmentlistId = attachmentlistId;
    }
}
