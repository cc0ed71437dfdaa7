/* Stand-in for the AMap search SDK (com.amap.api.services; its searches go to the vendor's servers): route searches. It records the
 * route asked (lastQuery) and answers on the main looper with one path along the straight line
 * from the start to the end: walking at 1.2 m/s, driving at 8 m/s, by bus at 5 m/s with the line
 * "1路" from the start to the end; without a start or an end it answers CODE_AMAP_ROUTE_FAIL. */
package com.amap.api.services.route;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.amap.api.services.core.AMapException;
import com.amap.api.services.core.LatLonPoint;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;

/**
 * Each calculate call builds its result first and posts only the listener call, so the answer
 * arrives on a later pass of the main looper; its duration is the haversine metres over the fixed
 * speed, rounded, so 1200 m walking gives 1200 / 1.2 = 1000 s.
 */
public class RouteSearch {
    public static final int WalkDefault = 0;
    public static final int BusDefault = 0;
    public static final int DrivingDefault = 0;
    public static Object lastQuery;

    public interface OnRouteSearchListener {
        void onBusRouteSearched(BusRouteResult result, int errorCode);

        void onDriveRouteSearched(DriveRouteResult result, int errorCode);

        void onWalkRouteSearched(WalkRouteResult result, int errorCode);

        void onRideRouteSearched(RideRouteResult result, int errorCode);
    }

    public static class FromAndTo {
        private final LatLonPoint from;
        private final LatLonPoint to;

        public FromAndTo(LatLonPoint from, LatLonPoint to) {
            this.from = from;
            this.to = to;
        }

        public LatLonPoint getFrom() { return from; }
        public LatLonPoint getTo() { return to; }
    }

    public static class WalkRouteQuery {
        public final FromAndTo fromAndTo;

        public WalkRouteQuery(FromAndTo fromAndTo, int mode) {
            this.fromAndTo = fromAndTo;
        }
    }

    public static class BusRouteQuery {
        public final FromAndTo fromAndTo;
        public final String city;

        /**
         * mode and nightFlag are dropped and city is only stored, so none of them changes the
         * answer.
         */
        public BusRouteQuery(FromAndTo fromAndTo, int mode, String city, int nightFlag) {
            this.fromAndTo = fromAndTo;
            this.city = city;
        }
    }

    public static class DriveRouteQuery {
        public final FromAndTo fromAndTo;

        /**
         * mode, passedBy, avoidPolygons and avoidRoad are dropped, so the answer is always the
         * straight line between the two points.
         */
        public DriveRouteQuery(FromAndTo fromAndTo, int mode, List<LatLonPoint> passedBy, List<List<LatLonPoint>> avoidPolygons, String avoidRoad) {
            this.fromAndTo = fromAndTo;
        }
    }

    private final Handler handler = new Handler(Looper.getMainLooper());
    private OnRouteSearchListener listener;

    public RouteSearch(Context context) {
    }

    public void setRouteSearchListener(OnRouteSearchListener listener) {
        this.listener = listener;
    }

    public void calculateWalkRouteAsyn(WalkRouteQuery query) {
        lastQuery = query;
        FromAndTo ft = query.fromAndTo;
        WalkRouteResult result = new WalkRouteResult(ft);
        if (found(ft)) result.paths.add(new WalkPath(line(ft), distance(ft), Math.round(distance(ft) / 1.2)));
        handler.post(() -> listener.onWalkRouteSearched(result, code(ft)));
    }

    public void calculateDriveRouteAsyn(DriveRouteQuery query) {
        lastQuery = query;
        FromAndTo ft = query.fromAndTo;
        DriveRouteResult result = new DriveRouteResult(ft);
        if (found(ft)) result.paths.add(new DrivePath(line(ft), distance(ft), Math.round(distance(ft) / 8)));
        handler.post(() -> listener.onDriveRouteSearched(result, code(ft)));
    }

    public void calculateBusRouteAsyn(BusRouteQuery query) {
        lastQuery = query;
        FromAndTo ft = query.fromAndTo;
        BusRouteResult result = new BusRouteResult(ft);
        if (found(ft)) {
            RouteBusLineItem line = new RouteBusLineItem("1路", new BusStationItem("起点站"), new BusStationItem("终点站"), line(ft));
            result.paths.add(new BusPath(Collections.singletonList(new BusStep(line)), distance(ft), Math.round(distance(ft) / 5)));
        }
        handler.post(() -> listener.onBusRouteSearched(result, code(ft)));
    }

    private static boolean found(FromAndTo ft) {
        return ft.getFrom() != null && ft.getTo() != null;
    }

    private static int code(FromAndTo ft) {
        return found(ft) ? AMapException.CODE_AMAP_SUCCESS : AMapException.CODE_AMAP_ROUTE_FAIL;
    }

    private static List<LatLonPoint> line(FromAndTo ft) {
        return Arrays.asList(ft.getFrom(), ft.getTo());
    }

    /** Metres between the start and the end (haversine). */
    private static float distance(FromAndTo ft) {
        double la1 = Math.toRadians(ft.getFrom().getLatitude()), la2 = Math.toRadians(ft.getTo().getLatitude());
        double dla = la2 - la1, dlo = Math.toRadians(ft.getTo().getLongitude() - ft.getFrom().getLongitude());
        double a = Math.sin(dla / 2) * Math.sin(dla / 2) + Math.cos(la1) * Math.cos(la2) * Math.sin(dlo / 2) * Math.sin(dlo / 2);
        return (float) (6371000 * 2 * Math.asin(Math.sqrt(a)));
    }
}
