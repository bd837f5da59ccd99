/*
 * Purchase request the game fills and passes to pay. It carries product id and name, the game's
 * own order id, price and quantity, role and zone details, and a free-form ext string.
 */
package com.data.datasdk.modle;

/**
 * 支付参数
 */
public class DGPayParams {
    private String pname;//商品名称
    private String cp_order_id;//订单ID
    /**
     * unitprice and count are plain ints; the example game sends 6 and 1.
     */
    private int unitprice;//需要支付的游戏币数量
    /**
     * Role id, name and level are all strings, so a numeric level is passed as text, as in "3".
     */
    private String roleid;
    private String rolename;
    private String zoneid;//区服id
    private int count;//购买的游戏币数量
    private String rolelevel;
    private String pid;//商品id
    private String ext;//额外信息

    public String getPname() { return pname; }
    public void setPname(String pname) { this.pname = pname; }
    public String getCp_order_id() { return cp_order_id; }
    public void setCp_order_id(String cp_order_id) { this.cp_order_id = cp_order_id; }
    public int getUnitprice() { return unitprice; }
    public void setUnitprice(int unitprice) { this.unitprice = unitprice; }
    public String getRoleid() { return roleid; }
    public void setRoleid(String roleid) { this.roleid = roleid; }
    public String getRolename() { return rolename; }
    public void setRolename(String rolename) { this.rolename = rolename; }
    public String getZoneid() { return zoneid; }
    public void setZoneid(String zoneid) { this.zoneid = zoneid; }
    public int getCount() { return count; }
    public void setCount(int count) { this.count = count; }
    public String getRolelevel() { return rolelevel; }
    public void setRolelevel(String rolelevel) { this.rolelevel = rolelevel; }
    public String getPid() { return pid; }
    public void setPid(String pid) { this.pid = pid; }
    public String getExt() { return ext; }
    public void setExt(String ext) { this.ext = ext; }
}
