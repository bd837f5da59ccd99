/*
 * Plain holder for one download record: task id, source url, file name and path, and two byte
 * counts. The setters store values as given, with no checks.
 */
package com.data.datasdk.util.download.dbcontrol.bean;

public class SQLDownLoadInfo {
    private String taskID;
    private String url;
    private String fileName;
    private String filePath;
    /**
     * Both byte counts are long, so sizes past Integer.MAX_VALUE bytes still fit.
     */
    private long fileSize;
    private long downloadSize;

    public String getTaskID() {
        return taskID;
    }

    public void setTaskID(String taskID) {
        this.taskID = taskID;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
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

    public long getFileSize() {
        return fileSize;
    }

    public void setFileSize(long fileSize) {
        this.fileSize = fileSize;
    }

    public long getDownloadSize() {
        return downloadSize;
    }

    public void setDownloadSize(long downloadSize) {
        this.downloadSize = downloadSize;
    }

    @Override
    public String toString() {
        // Includes all six fields, so a logged record shows everything it holds.
        return "SQLDownLoadInfo{taskID='" + taskID + "', url='" + url + "', fileName='" + fileName
                + "', filePath='" + filePath + "', fileSize=" + fileSize + ", downloadSize=" + downloadSize + "}";
    }
}
