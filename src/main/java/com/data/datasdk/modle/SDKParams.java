/*
 * Init values that ParamsCheckUtil.checkInitParams checks; a null object or any empty aid, site or
 * key is rejected.
 */
package com.data.datasdk.modle;

/**
 * 初始化参数：aid、站点标识、签名key
 */
public class SDKParams {
    private String aid;
    private String site;
    private String key;

    public String getAid() { return aid; }
    public void setAid(String aid) { this.aid = aid; }
    public String getSite() { return site; }
    public void setSite(String site) { this.site = site; }
    public String getKey() { return key; }
    public void setKey(String key) { this.key = key; }
}
