/*
 * Stand-in for the badge library q.rorbin:badgeview (not served): QBadgeView. It draws nothing; it
 * keeps the settings it was given and whether it is shown (bound to a target and not hidden), so
 * a test can read them.
 */
package q.rorbin.badgeview;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.View;

public class QBadgeView extends View implements Badge {
    public int badgeGravity;
    /** 0 hides the number, a negative number shows a plain dot (as the library does) */
    public int badgeNumber;
    public float gravityOffsetX;
    public float gravityOffsetY;
    public Drawable badgeBackground;
    public String badgeText;
    public float badgeTextSize;
    public float badgePadding;
    public int badgeBackgroundColor;
    public boolean showShadow = true;
    public View target;
    public boolean shown;

    public QBadgeView(Context context) {
        super(context);
    }

    @Override
    public Badge setBadgeGravity(int gravity) {
        badgeGravity = gravity;
        return this;
    }

    @Override
    public Badge setBadgeNumber(int number) {
        badgeNumber = number;
        return this;
    }

    @Override
    public int getBadgeNumber() {
        return badgeNumber;
    }

    @Override
    public Badge setGravityOffset(float offsetX, float offsetY, boolean isDpValue) {
        gravityOffsetX = offsetX;
        gravityOffsetY = offsetY;
        return this;
    }

    @Override
    public Badge setBadgeBackground(Drawable drawable) {
        badgeBackground = drawable;
        return this;
    }

    @Override
    public Badge setBadgeText(String text) {
        badgeText = text;
        return this;
    }

    @Override
    public Badge setBadgeTextSize(float size, boolean isSpValue) {
        badgeTextSize = size;
        return this;
    }

    @Override
    public Badge setBadgePadding(float padding, boolean isDpValue) {
        badgePadding = padding;
        return this;
    }

    @Override
    public Badge setBadgeBackgroundColor(int color) {
        badgeBackgroundColor = color;
        return this;
    }

    @Override
    public Badge setShowShadow(boolean showShadow) {
        this.showShadow = showShadow;
        return this;
    }

    @Override
    public Badge bindTarget(View view) {
        target = view;
        shown = true;
        return this;
    }

    @Override
    public void hide(boolean animate) {
        shown = false;
    }
}
