// Stand-in for AMap search (com.amap.api.services.poisearch.PoiSearch): the search service can't be had, so the
// keyword search runs over the small local list below (gcj02, around the location stand-in's default fix).
// A POI matches when its title or address contains the keyword, its type starts with the query's type (if
// any) and it lies within the bound (if set). Pages count from 0; results come on the main thread.
package com.amap.api.services.poisearch;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.amap.api.services.core.AMapException;
import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.core.PoiItem;

import java.util.ArrayList;

public class PoiSearch {

    public interface OnPoiSearchListener {
        void onPoiSearched(PoiResult result, int code);

        void onPoiItemSearched(PoiItem item, int code);
    }

    public static class Query {
        private final String keyword;
        private final String type;
        private int pageSize = 20;
        private int pageNum;

        /** The city is not used: the local list lies in one city. */
        public Query(String keyword, String type, String city) {
            this.keyword = keyword;
            this.type = type;
        }

        public void setPageSize(int pageSize) {
            this.pageSize = pageSize;
        }

        public void setPageNum(int pageNum) {
            this.pageNum = pageNum;
        }
    }

    public static class SearchBound {
        private final LatLonPoint center;
        private final int radiusInMeters;

        public SearchBound(LatLonPoint center, int radiusInMeters) {
            this.center = center;
            this.radiusInMeters = radiusInMeters;
        }
    }

    /** Title, address, type, latitude, longitude; the campus server's reverse geocoder names the same places. */
    public static final String[][] PLACES = {
            {"市民中心", "广东省深圳市福田区福中三路", "政府机构及社会团体", "22.543650", "114.057500"},
            {"第一实验学校", "广东省深圳市福田区福华路1号", "科教文化服务;学校", "22.543200", "114.058100"},
            {"福华路公交站", "广东省深圳市福田区福华路", "交通设施服务;公交车站", "22.542300", "114.058600"},
            {"中心书城", "广东省深圳市福田区福中一路2014号", "购物服务;书店", "22.544900", "114.057200"},
            {"福田人民医院", "广东省深圳市福田区福华路3号", "医疗保健服务;综合医院", "22.541900", "114.056900"},
            {"社区健康服务中心", "广东省深圳市福田区益田路5号", "医疗保健服务;诊所", "22.544200", "114.059300"},
            {"会展中心", "广东省深圳市福田区福华三路111号", "商务住宅;会展中心", "22.536600", "114.057300"},
            {"儿童医院", "广东省深圳市福田区益田路7019号", "医疗保健服务;专科医院", "22.552700", "114.052600"},
    };

    private final Query query;
    private SearchBound bound;
    private OnPoiSearchListener listener;

    public PoiSearch(Context context, Query query) {
        this.query = query;
    }

    public void setOnPoiSearchListener(OnPoiSearchListener listener) {
        this.listener = listener;
    }

    public void setBound(SearchBound bound) {
        this.bound = bound;
    }

    public void searchPOIAsyn() {
        final OnPoiSearchListener l = listener;
        final PoiResult result = new PoiResult(query, search());
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (l != null) l.onPoiSearched(result, AMapException.CODE_AMAP_SUCCESS);
            }
        });
    }

    private ArrayList<PoiItem> search() {
        ArrayList<PoiItem> found = new ArrayList<>();
        for (String[] p : PLACES) {
            if (!p[0].contains(query.keyword) && !p[1].contains(query.keyword)) continue;
            if (!TextUtils.isEmpty(query.type) && !p[2].startsWith(query.type)) continue;
            LatLonPoint point = new LatLonPoint(Double.parseDouble(p[3]), Double.parseDouble(p[4]));
            if (bound != null && distance(bound.center, point) > bound.radiusInMeters) continue;
            found.add(new PoiItem(point, p[0], p[1]));
        }
        int from = Math.min(query.pageNum * query.pageSize, found.size());
        int to = Math.min(from + query.pageSize, found.size());
        return new ArrayList<>(found.subList(from, to));
    }

    /** Great-circle (haversine) distance in metres. */
    private static double distance(LatLonPoint a, LatLonPoint b) {
        double lat1 = Math.toRadians(a.getLatitude()), lat2 = Math.toRadians(b.getLatitude());
        double dLat = lat2 - lat1, dLng = Math.toRadians(b.getLongitude() - a.getLongitude());
        double h = Math.sin(dLat / 2) * Math.sin(dLat / 2)
                + Math.cos(lat1) * Math.cos(lat2) * Math.sin(dLng / 2) * Math.sin(dLng / 2);
        return 2 * 6371000 * Math.asin(Math.sqrt(h));
    }
}
