/*
 * Stand-in for the badge library q.rorbin:badgeview (not served): Badge, the chainable badge
 * settings that QBadgeView implements.
 */
package q.rorbin.badgeview;

import android.graphics.drawable.Drawable;
import android.view.View;

public interface Badge {
    Badge setBadgeGravity(int gravity);

    Badge setBadgeNumber(int number);

    int getBadgeNumber();

    Badge setGravityOffset(float offsetX, float offsetY, boolean isDpValue);

    Badge setBadgeBackground(Drawable drawable);

    Badge setBadgeText(String text);

    Badge setBadgeTextSize(float size, boolean isSpValue);

    Badge setBadgePadding(float padding, boolean isDpValue);

    Badge setBadgeBackgroundColor(int color);

    Badge setShowShadow(boolean showShadow);

    Badge bindTarget(View view);

    void hide(boolean animate);
}
