/*
 * Cash-out product delivered through CashWithdrawalCallBack: id, name, a price held as a string
 * and an integer score; toString prints all four.
 */
package com.data.datasdk.modle;

/**
 * 提现商品
 */
public class CashProduct {
    private String pid;
    private String pname;
    /**
     * Held as text, so any arithmetic on it needs parsing first.
     */
    private String price;
    private int score;

    public String getPid() { return pid; }
    public void setPid(String pid) { this.pid = pid; }
    public String getPname() { return pname; }
    public void setPname(String pname) { this.pname = pname; }
    public String getPrice() { return price; }
    public void setPrice(String price) { this.price = price; }
    public int getScore() { return score; }
    public void setScore(int score) { this.score = score; }

    @Override
    public String toString() {
        return "CashProduct{pid=" + pid + ", pname=" + pname + ", price=" + price + ", score=" + score + "}";
    }
}
