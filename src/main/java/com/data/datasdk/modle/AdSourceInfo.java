/*
 * Three string ids of an ad (third id, third unique, source ad id) that the game fills and passes
 * to the SDK's read and click calls.
 */
package com.data.datasdk.modle;

/**
 * 广告来源信息（上报用）
 */
public class AdSourceInfo {
    private String thirdId;
    private String thirdUnique;
    private String souceAdsId;

    public String getThirdId() { return thirdId; }
    public void setThirdId(String thirdId) { this.thirdId = thirdId; }
    public String getThirdUnique() { return thirdUnique; }
    public void setThirdUnique(String thirdUnique) { this.thirdUnique = thirdUnique; }
    public String getSouceAdsId() { return souceAdsId; }
    public void setSouceAdsId(String souceAdsId) { this.souceAdsId = souceAdsId; }
}
