/*
 * A region name with its campus list and a selection flag that starts false.
 */
package com.soldador.base.entity;

import java.util.ArrayList;

/**
 * 一个区域和它的校区（调课筛选的地点）
 */
public class GSRegionalism2 {
    public String regionalism;
    public ArrayList<GSAreas2> areas;
    public boolean isSelected;
}
