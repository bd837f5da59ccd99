/*
 * One way to earn points: name, description, icon, availability, score and a type id. It is
 * Serializable, so StartFragmentUtil can put it into an intent as the EARNPOINTS extra.
 */
package com.data.datasdk.modle;

import java.io.Serializable;

/**
 * 赚取积分条目
 */
public class EarnPoint implements Serializable {
    /**
     * A fixed value keeps the serialized form readable across builds as long as the fields stay
     * compatible.
     */
    private static final long serialVersionUID = 1L;
    private String name;
    private String desc;
    private String icon;
    private boolean can;
    private int score;
    private int typeId;//1签到 2分享 3视频 4玩游戏

    public String getName() { return name; }
    public void setName(String name) { this.name = name; }
    public String getDesc() { return desc; }
    public void setDesc(String desc) { this.desc = desc; }
    public String getIcon() { return icon; }
    public void setIcon(String icon) { this.icon = icon; }
    /**
     * can and score have setters but no getters; only toString reads them.
     */
    public void setCan(boolean can) { this.can = can; }
    public void setScore(int score) { this.score = score; }
    public int getTypeId() { return typeId; }
    public void setTypeId(int typeId) { this.typeId = typeId; }

    @Override
    public String toString() {
        return "EarnPoint{name=" + name + ", typeId=" + typeId + ", score=" + score + ", can=" + can + "}";
    }
}
