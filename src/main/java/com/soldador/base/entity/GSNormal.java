/*
 * Bare holder of a media address and its width, an int that is zero until set.
 */
package com.soldador.base.entity;

/**
 * 一张图片或一段视频（地址和宽度）
 */
public class GSNormal {
    public String url;
    public int width;
}
