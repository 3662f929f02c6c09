package com.framework.db.bean;

/**
 * A file or folder in the recycle bin (table RECYCLER_BIN_FILE_INFO). typeTitle, iconTitle and
 * isSelect only serve the list on screen and are not stored.
 */
public class RecyclerBinFileInfo {
    private Long id;
    private String fileName;
    private String originPath;
    private String newPath;
    private long deleteTime;
    private long fileLength;
    private boolean isDir;
    private boolean fromDir;

    private int typeTitle;
    private int iconTitle;
    private boolean isSelect;

    public RecyclerBinFileInfo() {
    }

    public RecyclerBinFileInfo(Long id, String fileName, String originPath, String newPath, long deleteTime,
                               long fileLength, boolean isDir, boolean fromDir) {
        this.id = id;
        this.fileName = fileName;
        this.originPath = originPath;
        this.newPath = newPath;
        this.deleteTime = deleteTime;
        this.fileLength = fileLength;
        this.isDir = isDir;
        this.fromDir = fromDir;
    }

    public Long getId() { return id; }
    public void setId(Long id) { this.id = id; }
    public String getFileName() { return fileName; }
    public void setFileName(String fileName) { this.fileName = fileName; }
    public String getOriginPath() { return originPath; }
    public void setOriginPath(String originPath) { this.originPath = originPath; }
    public String getNewPath() { return newPath; }
    public void setNewPath(String newPath) { this.newPath = newPath; }
    public long getDeleteTime() { return deleteTime; }
    public void setDeleteTime(long deleteTime) { this.deleteTime = deleteTime; }
    public long getFileLength() { return fileLength; }
    public void setFileLength(long fileLength) { this.fileLength = fileLength; }
    public boolean getIsDir() { return isDir; }
    public void setIsDir(boolean isDir) { this.isDir = isDir; }
    public boolean getFromDir() { return fromDir; }
    public void setFromDir(boolean fromDir) { this.fromDir = fromDir; }
    public int getTypeTitle() { return typeTitle; }
    public void setTypeTitle(int typeTitle) { this.typeTitle = typeTitle; }
    public int getIconTitle() { return iconTitle; }
    public void setIconTitle(int iconTitle) { this.iconTitle = iconTitle; }
    public boolean getIsSelect() { return isSelect; }
    public void setIsSelect(boolean isSelect) { this.isSelect = isSelect; }

    @Override
    public String toString() {
        return "RecyclerBinFileInfo{id=" + id + ", fileName=" + fileName + ", originPath=" + originPath
                + ", newPath=" + newPath + ", isDir=" + isDir + ", fromDir=" + fromDir + "}";
    }
}
