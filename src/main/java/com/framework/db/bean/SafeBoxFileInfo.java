package com.framework.db.bean;

/**
 * A file kept in the secret chest (table SAFE_BOX_FILE_INFO). The field names are also the JSON
 * names of the server's safe-box list.
 */
public class SafeBoxFileInfo {
    private Long id;
    private String title;
    private String path;
    private long uploadUpdateTime;
    private long fileLength;
    private String fileMd5;
    private String thumbnail;
    private String updateTime;
    private byte[] img;

    public SafeBoxFileInfo() {
    }

    public SafeBoxFileInfo(Long id, String title, String path, long uploadUpdateTime, long fileLength, String fileMd5,
                           String thumbnail, String updateTime, byte[] img) {
        this.id = id;
        this.title = title;
        this.path = path;
        this.uploadUpdateTime = uploadUpdateTime;
        this.fileLength = fileLength;
        this.fileMd5 = fileMd5;
        this.thumbnail = thumbnail;
        this.updateTime = updateTime;
        this.img = img;
    }

    public Long getId() { return id; }
    public void setId(Long id) { this.id = id; }
    public String getTitle() { return title; }
    public void setTitle(String title) { this.title = title; }
    public String getPath() { return path; }
    public void setPath(String path) { this.path = path; }
    public long getUploadUpdateTime() { return uploadUpdateTime; }
    public void setUploadUpdateTime(long uploadUpdateTime) { this.uploadUpdateTime = uploadUpdateTime; }
    public long getFileLength() { return fileLength; }
    public void setFileLength(long fileLength) { this.fileLength = fileLength; }
    public String getFileMd5() { return fileMd5; }
    public void setFileMd5(String fileMd5) { this.fileMd5 = fileMd5; }
    public String getThumbnail() { return thumbnail; }
    public void setThumbnail(String thumbnail) { this.thumbnail = thumbnail; }
    public String getUpdateTime() { return updateTime; }
    public void setUpdateTime(String updateTime) { this.updateTime = updateTime; }
    public byte[] getImg() { return img; }
    public void setImg(byte[] img) { this.img = img; }

    @Override
    public String toString() {
        return "SafeBoxFileInfo{id=" + id + ", title=" + title + ", path=" + path + ", fileMd5=" + fileMd5
                + ", fileLength=" + fileLength + "}";
    }
}
