/*
 * Mutable bean for one app-wall row: text fields for display and download, plus statu and the
 * onDownloading flag, which setOnDownloading keeps in step with each other.
 */
package com.data.datasdk.util.download;

/**
 * 积分墙的一行。statu: 0 下载, 1 下载中, 2 已下载(安装), 3 已安装(打开)
 */
public class TaskInfo {
    private String taskID;
    private String name;
    private String desc;
    private String downloadUrl;
    private String fileName;
    private String iconUrl;
    private String packageName;
    private String score;
    private String size;
    private String text;
    /**
     * Row state, 0 to 3 as listed on the class; setStatu sets it directly, and setOnDownloading
     * can reset it.
     */
    private int statu;
    private boolean onDownloading;

    public String getTaskID() {
        return taskID;
    }

    public void setTaskID(String taskID) {
        this.taskID = taskID;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getDesc() {
        return desc;
    }

    public void setDesc(String desc) {
        this.desc = desc;
    }

    public String getDownloadUrl() {
        return downloadUrl;
    }

    public void setDownloadUrl(String downloadUrl) {
        this.downloadUrl = downloadUrl;
    }

    public String getFileName() {
        return fileName;
    }

    public void setFileName(String fileName) {
        this.fileName = fileName;
    }

    public String getIconUrl() {
        return iconUrl;
    }

    public void setIconUrl(String iconUrl) {
        this.iconUrl = iconUrl;
    }

    public String getPackageName() {
        return packageName;
    }

    public void setPackageName(String packageName) {
        this.packageName = packageName;
    }

    public String getScore() {
        return score;
    }

    public void setScore(String score) {
        this.score = score;
    }

    public String getSize() {
        return size;
    }

    public void setSize(String size) {
        this.size = size;
    }

    /** 下载中按钮上的文字(百分比) */
    public String getText() {
        return text;
    }

    public void setText(String text) {
        this.text = text;
    }

    public int getStatu() {
        return statu;
    }

    public void setStatu(int statu) {
        this.statu = statu;
    }

    /** 下载失败时置 false: 下载中的行回到"下载" */
    public void setOnDownloading(boolean onDownloading) {
        this.onDownloading = onDownloading;
        // Only a row in state 1 is moved back. For example, statu 1 with false becomes 0, statu 2
        // or 3 with false stays as it is, and passing true never changes statu.
        if (!onDownloading && statu == 1) {
            statu = 0;
        }
    }

    @Override
    public String toString() {
        // Shows the download-related fields and state; desc, iconUrl, score and size are left out.
        return "TaskInfo{taskID='" + taskID + "', name='" + name + "', fileName='" + fileName + "', packageName='"
                + packageName + "', downloadUrl='" + downloadUrl + "', statu=" + statu + ", text='" + text
                + "', onDownloading=" + onDownloading + "}";
    }
}
