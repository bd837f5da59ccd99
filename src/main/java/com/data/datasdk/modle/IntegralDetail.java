/*
 * One line of the points history, with score, time and type all held as strings; url has only a
 * setter, so nothing here reads it back.
 */
package com.data.datasdk.modle;

/**
 * 积分明细条目
 */
public class IntegralDetail {
    private String score;
    private String time;
    private String type;
    private String url;

    public String getScore() { return score; }
    public void setScore(String score) { this.score = score; }
    public String getTime() { return time; }
    public void setTime(String time) { this.time = time; }
    public String getType() { return type; }
    public void setType(String type) { this.type = type; }
    public void setUrl(String url) { this.url = url; }
}
