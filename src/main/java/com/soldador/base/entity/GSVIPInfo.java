/*
 * Member (VIP) state of the student (ApiService.getVipStatus): level "0" bronze … "6" super VIP.
 */
package com.soldador.base.entity;

public class GSVIPInfo {
    private String level;

    public String getLevel() {
        return level;
    }

    public void setLevel(String level) {
        this.level = level;
    }

    @Override
    public String toString() {
        return "GSVIPInfo{level='" + level + "'}";
    }
}
