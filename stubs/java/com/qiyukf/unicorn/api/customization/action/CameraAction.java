/*
 * Stand-in for the Qiyu (NetEase) customer-service SDK com.qiyukf (not served): CameraAction, the built-in
 * "camera" entry of the chat's more panel. Picking a picture is the SDK's own screen, so
 * onClick only records that it was pressed.
 */
package com.qiyukf.unicorn.api.customization.action;

public class CameraAction extends BaseAction {
    public int clicks;

    public CameraAction(int iconResId, int titleId) {
        super(iconResId, titleId);
    }

    @Override
    public void onClick() {
        clicks++;
    }
}
