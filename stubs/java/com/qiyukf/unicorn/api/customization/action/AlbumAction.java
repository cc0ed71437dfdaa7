/*
 * Stand-in for the Qiyu (NetEase) customer-service SDK com.qiyukf (not served): AlbumAction, the built-in
 * "album" entry of the chat's more panel. Picking a picture is the SDK's own screen, so
 * onClick only records that it was pressed.
 */
package com.qiyukf.unicorn.api.customization.action;

public class AlbumAction extends BaseAction {
    public int clicks;

    public AlbumAction(int iconResId, int titleId) {
        super(iconResId, titleId);
    }

    @Override
    public void onClick() {
        clicks++;
    }
}
