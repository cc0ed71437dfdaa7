/*
 * Stand-in for the PolyV player SDK com.easefun.polyvsdk (vendor repository, not served):
 * PolyvPlayerPlayRouteView, the route picker: one button a route (routeViews), the video's route
 * marked selected; a tap hands the route to the listener and closes the picker.
 */
package com.easefun.polyvsdk.player;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.easefun.polyvsdk.video.PolyvVideoView;

public class PolyvPlayerPlayRouteView extends LinearLayout {
    public final TextView[] routeViews = new TextView[2];
    private IChangeRouteListener listener;

    public PolyvPlayerPlayRouteView(Context context, AttributeSet attrs) {
        super(context, attrs);
        for (int i = 0; i < routeViews.length; i++) {
            final int route = i + 1;
            routeViews[i] = new TextView(context);
            routeViews[i].setText("线路" + route);
            routeViews[i].setOnClickListener(v -> {
                setVisibility(GONE);
                if (listener != null) listener.onChange(route);
            });
            addView(routeViews[i]);
        }
        setVisibility(GONE);
    }

    public void show(PolyvVideoView video) {
        for (int i = 0; i < routeViews.length; i++) routeViews[i].setSelected(video.route == i + 1);
        setVisibility(VISIBLE);
    }

    public void setChangeRouteListener(IChangeRouteListener l) {
        listener = l;
    }

    public interface IChangeRouteListener {
        void onChange(int route);
    }
}
