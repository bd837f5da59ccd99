/*
 * One day in the daily sign-in: score, sign-day count, a status code, time and week label.
 */
package com.data.datasdk.modle;

/**
 * 每日签到的一天
 */
public class SigninDetail {
    private int score;
    private int signDays;
    private int statu;//1已签到 3可领取
    private String time;
    private String week;

    public int getScore() { return score; }
    public void setScore(int score) { this.score = score; }
    /**
     * signDays and time have setters only; they are read back only through toString.
     */
    public void setSignDays(int signDays) { this.signDays = signDays; }
    public int getStatu() { return statu; }
    public void setStatu(int statu) { this.statu = statu; }
    public void setTime(String time) { this.time = time; }
    public String getWeek() { return week; }
    public void setWeek(String week) { this.week = week; }

    @Override
    public String toString() {
        return "SigninDetail{week=" + week + ", time=" + time + ", statu=" + statu + ", score=" + score + ", signDays=" + signDays + "}";
    }
}
