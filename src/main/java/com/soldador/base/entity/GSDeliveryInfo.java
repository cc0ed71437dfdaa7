package com.soldador.base.entity;

import java.util.List;

/**
 * 物流信息（api/userDeliveryAddress/QueryExpress）
 */
public class GSDeliveryInfo {
    // 快递公司
    public String com;
    // 快递单号
    public String nu;
    // 物流进度，最新的在前
    public List<LessonEntity> data;
}
