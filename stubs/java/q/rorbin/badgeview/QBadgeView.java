/*
 * Stand-in for the badge library q.rorbin:badgeview (not served): QBadgeView. Bound to a target, it
 * draws over the target's top right corner (in the target's overlay) a small filled circle with the
 * number (or the text set), a plain dot for a negative number, nothing for 0 without a text. It keeps the settings it was given and
 * whether it is shown (bound to a target and not hidden), so a test can read them.
 */
package q.rorbin.badgeview;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.drawable.Drawable;
import android.view.View;

public class QBadgeView extends View implements Badge {
    public int badgeGravity;
    /** 0 hides the number (unless a text is set), a negative number shows a plain dot (as the library does) */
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
    private final Drawable mark = new Mark();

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
        if (target != null) target.invalidate();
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
        if (target != null) target.getOverlay().remove(mark);
        target = view;
        shown = view != null;
        if (view != null) {
            view.getOverlay().remove(mark);
            view.getOverlay().add(mark);
            view.invalidate();
        }
        return this;
    }

    @Override
    public void hide(boolean animate) {
        shown = false;
        if (target != null) target.getOverlay().remove(mark);
    }

    /** The circle with the number, at the target's top right corner. */
    private class Mark extends Drawable {
        private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

        @Override
        public void draw(Canvas canvas) {
            if (!shown || (badgeNumber == 0 && (badgeText == null || badgeText.isEmpty())) || target == null) return;
            float density = getResources().getDisplayMetrics().density;
            String text = badgeText != null ? badgeText : badgeNumber < 0 ? "" : badgeNumber > 99 ? "99+" : String.valueOf(badgeNumber);
            paint.setTextSize((badgeTextSize > 0 ? badgeTextSize : 11) * density);
            float radius = text.isEmpty() ? 4 * density : Math.max(paint.getTextSize() * 0.75f, paint.measureText(text) / 2 + 3 * density);
            float cx = target.getWidth() - radius;
            float cy = radius;
            paint.setColor(badgeBackgroundColor != 0 ? badgeBackgroundColor : 0xFFE84E40);
            canvas.drawCircle(cx, cy, radius, paint);
            paint.setColor(Color.WHITE);
            paint.setTextAlign(Paint.Align.CENTER);
            canvas.drawText(text, cx, cy - (paint.descent() + paint.ascent()) / 2, paint);
        }

        @Override
        public void setAlpha(int alpha) {
        }

        @Override
        public void setColorFilter(ColorFilter colorFilter) {
        }

        @Override
        public int getOpacity() {
            return PixelFormat.TRANSLUCENT;
        }
    }
}
