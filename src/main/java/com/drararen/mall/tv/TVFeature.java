/*
 * Turns TV schedules into per-channel product lists and measures how long the TV screen is viewed.
 * Every schedule request goes through getTvSchedule, which maps a date and channel to a cache key.
 * fetchTvSchedule then returns a cached OKAY schedule, unless DateUtils reports at least
 * MAX_BUFFER_TIME_MIN since the last successful network fetch; that fetch time is kept in the
 * key-value table and shared by all keys. Viewing time flows through the start, stop and publish
 * methods, which share the start-time and duration fields.
 */
package com.drararen.mall.tv;

import android.text.TextUtils;

import com.drararen.mall.analytics.TrackingFeature;
import com.drararen.mall.application.SCJApplication;
import com.drararen.mall.entities.BaseEntity;
import com.drararen.mall.entities.Product;
import com.drararen.mall.entities.Show;
import com.drararen.mall.entities.TVDaySchedule;
import com.drararen.mall.entities.TVProduct;
import com.drararen.mall.entities.TvChannelSchedule;
import com.drararen.mall.entities.TvSchedule;
import com.drararen.mall.entities.TvShowProperties;
import com.drararen.mall.storage.database.SqlKeyValueTable;
import com.drararen.mall.utils.DateUtils;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class TVFeature {

    /**
     * Created lazily by getInstance. The one instance carries the schedule cache, the last viewed
     * date and the viewing timers.
     */
    private static TVFeature sInstance;

    /**
     * Keyed by "today_date" (plus the channel) for today, or by "day-month-year" plus the channel
     * for a chosen date. Only OKAY schedules are stored, and entries are replaced, never removed,
     * here.
     */
    private Map<String, TvSchedule> mScheduleCache;

    private final String DEFAULT_CACHE_KEY = "today_date";
    /**
     * Passing this as the date asks for the date most recently requested, held in mLastViewedDate.
     */
    public final String LATEST_VIEWED_DATE = "latest_cache_key";
    private final String LAST_UPDATE_TIME_KEY = "last_tv_schedule_update_time_key";
    /**
     * Threshold compared with DateUtils' difference from the last successful fetch.
     */
    private final long MAX_BUFFER_TIME_MIN = 5;
    private final SqlKeyValueTable mKeyValueTable;
    /**
     * Zero means no recording is running. stop and publish test for a positive value.
     */
    private long mTVStartTimeInMillis = 0;
    private long mTVViewedDurationInMillis;
    /**
     * Last non-empty date passed to getTvSchedule. It starts empty, so the sentinel first resolves
     * to today.
     */
    private String mLastViewedDate = "";
    private final TrackingFeature mTrackingFeature;

    private TVFeature() {
        mKeyValueTable = SCJApplication.getKeyValueTable();
        mTrackingFeature = TrackingFeature.getInstance();
        mScheduleCache = new HashMap<>();
    }

    public static TVFeature getInstance() {
        if (sInstance == null) {
            sInstance = new TVFeature();
        }
        return sInstance;
    }

    /**
     * Uses today's schedule for all channels and maps each channel name to the products on air, in
     * show order, each tagged with its show's properties. A channel without a name is stored under
     * the channelName argument, so several unnamed channels replace one another. On a non-OKAY
     * schedule the map has one entry under channelName carrying only the errors.
     */
    public HashMap<String, TVProduct> getTvOnAirScheduleProductList(String channelName) {
        TvSchedule tvSchedule = getTvSchedule("","");

        List<TvChannelSchedule> tvscheduleList = new ArrayList<>();

        HashMap<String, TVProduct> mChannelMap = new HashMap<>();

        if (tvSchedule.getStatus().equals(BaseEntity.Status.OKAY)) {
            for (TvChannelSchedule lschedule : tvSchedule.getTvChannelScheduleList()) {

                List<Show> onAirList = lschedule.getOnAir();

                TVProduct tvProductList = new TVProduct();

                List<Product> categoryProduct = new ArrayList<>();

                if (onAirList != null) {
                    for (int i = 0; i < onAirList.size(); i++) {
                        TvShowProperties tempShowProperties = new TvShowProperties(onAirList.get(i).getDate(), onAirList.get(i).getStartTime(), onAirList.get(i).getEndTime(), onAirList.get(i).getShowType(), onAirList.get(i).getShowName());
                        for (int j = 0; j < onAirList.get(i).getProducts().size(); j++) {
                            Product tempProduct = (Product) onAirList.get(i).getProducts().get(j);

                            tempProduct.setTvShowProperties(tempShowProperties);
                            categoryProduct.add(tempProduct);
                        }
                    }
                }
                tvProductList.setStatus(BaseEntity.Status.OKAY);

                tvProductList.setProduct(categoryProduct);

                if (TextUtils.isEmpty(lschedule.getChannelName())) {
                    mChannelMap.put(channelName, tvProductList);
                } else {
                    mChannelMap.put(lschedule.getChannelName(), tvProductList);
                }
            }

        } else {
            TVProduct tvProductList = new TVProduct();
            tvProductList.setErrors(tvSchedule.getErrors());
            mChannelMap.put(channelName, tvProductList);
        }

        return mChannelMap;

    }

    /**
     * Returns today's channel schedules, or a new empty list when the status is not OKAY.
     */
    public List<TvChannelSchedule> getChannelScheduleList() {
        TvSchedule tvSchedule = getTvSchedule("","");
        List<TvChannelSchedule> tvscheduleList = new ArrayList<>();

        if (tvSchedule.getStatus().equals(BaseEntity.Status.OKAY)) {
            tvscheduleList = tvSchedule.getTvChannelScheduleList();
        }

        return tvscheduleList;

    }

    /**
     * Collects one display label per channel of today's schedule, in schedule order.
     */
    public List<String> getDisplayLabel() {
        List<String> displayLabelList = new ArrayList<>();
        TvSchedule tvSchedule = getTvSchedule("", "");
        List<TvChannelSchedule> mChannelSchedules = tvSchedule.getTvChannelScheduleList();
        for (TvChannelSchedule lChannelSchedules : mChannelSchedules) {
            displayLabelList.add(lChannelSchedules.getDisplayLabel());
        }

        return displayLabelList;
    }

    /**
     * Flattens past schedules day by day, show by show and product by product, tagging each
     * product with its show's properties. Channel naming and error handling match
     * getTvOnAirScheduleProductList.
     */
    public HashMap<String, TVProduct> getRecentlyAiredProductList(String mSelectedDate, String channelName) {
        TvSchedule tvSchedule = getTvSchedule(mSelectedDate, channelName);
        HashMap<String, TVProduct> mChannelMap = new HashMap<>();

        if (tvSchedule.getStatus().equals(BaseEntity.Status.OKAY)) {
            List<TvChannelSchedule> mChannelScheduleList = tvSchedule.getTvChannelScheduleList();
            for (TvChannelSchedule mChannelSchedule : mChannelScheduleList) {

                TVProduct tvProductList = new TVProduct();
                List<TVDaySchedule> pastSchedule = mChannelSchedule.getPastShowSchedules();
                List<Product> categoryProduct = new ArrayList<>();

                if (pastSchedule != null) {

                    for (int i = 0; i < pastSchedule.size(); i++) {
                        for (int j = 0; j < pastSchedule.get(i).getSchedules().size(); j++) {
                            TvShowProperties tempShowProperties = new TvShowProperties(((Show) pastSchedule.get(i).getSchedules().get(j)).getDate(), ((Show) pastSchedule.get(i).getSchedules().get(j)).getStartTime(), ((Show) pastSchedule.get(i).getSchedules().get(j)).getEndTime(), ((Show) pastSchedule.get(i).getSchedules().get(j)).getShowType(), ((Show) pastSchedule.get(i).getSchedules().get(j)).getShowName());
                            for (int k = 0; k < ((Show) pastSchedule.get(i).getSchedules().get(j)).getProducts().size(); k++) {
                                Product tempProduct = (Product) ((Show) pastSchedule.get(i).getSchedules().get(j)).getProducts().get(k);
                                tempProduct.setTvShowProperties(tempShowProperties);
                                categoryProduct.add(tempProduct);
                            }
                        }
                    }
                }

                tvProductList.setStatus(BaseEntity.Status.OKAY);
                // Reversing puts the latest aired first. For example, day 1 with show A [p1, p2]
                // and day 2 with show B [p3] collect as [p1, p2, p3] and are returned as [p3, p2,
                // p1].
                Collections.reverse(categoryProduct);
                tvProductList.setProduct(categoryProduct);

                if (TextUtils.isEmpty(mChannelSchedule.getChannelName())) {
                    mChannelMap.put(channelName, tvProductList);
                } else {
                    mChannelMap.put(mChannelSchedule.getChannelName(), tvProductList);
                }
            }

        } else {
            TVProduct tvErrorProductList = new TVProduct();
            tvErrorProductList.setErrors(tvSchedule.getErrors());
            mChannelMap.put(channelName, tvErrorProductList);
        }

        return mChannelMap;
    }

    /**
     * Both threshold getters read only today's all-channel entry and return "0" until such a
     * schedule has been cached.
     */
    public String getPastThrashHolds() {
        TvSchedule tvSchedule = mScheduleCache.get(DEFAULT_CACHE_KEY);
        return tvSchedule != null ? tvSchedule.getPastThresholdDays() : "0";
    }

    public String getUpComingThrashHolds() {
        TvSchedule tvSchedule = mScheduleCache.get(DEFAULT_CACHE_KEY);
        return tvSchedule != null ? tvSchedule.getFutureThresholdDays() : "0";
    }

    public void startRecordingTvViewedTime() {
        mTVStartTimeInMillis = Calendar.getInstance().getTimeInMillis();
    }

    /**
     * Does nothing unless a start was recorded. It replaces any earlier duration rather than
     * adding to it, and clears the start time.
     */
    public void stopRecordingTvViewedTime() {
        long endTime = Calendar.getInstance().getTimeInMillis();
        if( mTVStartTimeInMillis > 0 ) {
            mTVViewedDurationInMillis = endTime - mTVStartTimeInMillis;
            mTVStartTimeInMillis = 0;
        }
    }

    public void publishTvViewedTime() {

        // If a recording is still running and no duration exists yet, it is closed now so the
        // current session can be published.
        if (mTVViewedDurationInMillis == 0 && mTVStartTimeInMillis > 0) {
            stopRecordingTvViewedTime();

        }

        // Integer division truncates, so 65,400 ms becomes 65 s. Anything under 1000 ms gives 0:
        // nothing is sent and the duration is kept.
        long viewTimeInSeconds = mTVViewedDurationInMillis / 1000;
        if (viewTimeInSeconds > 0) {
            TVService.getInstance().uploadViewedDuration(viewTimeInSeconds);
            mTrackingFeature.publishEvent("TV", "SessionDuration", "", viewTimeInSeconds);
            // Both fields are cleared so the next session starts from zero.
            mTVViewedDurationInMillis = mTVStartTimeInMillis = 0;
        }
    }

    /**
     * An empty date means today's schedule. The sentinel date is swapped for the last viewed one
     * before the key is built.
     */
    private TvSchedule getTvSchedule(String mSelectedDate, String selectedChannel) {
        // With no channel the key is "today_date"; otherwise the channel name is appended to it.
        String cacheKey = TextUtils.isEmpty(selectedChannel) ? DEFAULT_CACHE_KEY : DEFAULT_CACHE_KEY + selectedChannel;

        // LATEST_VIEWED_DATE is a sentinel asking for the date viewed last; when none exists yet
        // it becomes "" and the default key, with any channel appended, is used.
        if (mSelectedDate.equals(LATEST_VIEWED_DATE)) {
            mSelectedDate = mLastViewedDate;
        }

        // Any non-empty date becomes the remembered date and must be a millisecond timestamp
        // string, or parsing throws. The key also names the channel, as the schedule fetched
        // holds only that channel.
        if (mSelectedDate.length() > 0) {
            mLastViewedDate = mSelectedDate;
            cacheKey = getCacheKeyForDate(mSelectedDate) + selectedChannel;
        }

        return fetchTvSchedule(mSelectedDate, cacheKey, selectedChannel);

    }

    /**
     * The last successful fetch time is stored as a millisecond string. A missing entry defaults
     * to "0", so the first check after install refreshes.
     */
    private boolean shouldRefresh() {
        boolean refreshFlag = false;
        long lastRefreshTime = Long.parseLong(mKeyValueTable.get(LAST_UPDATE_TIME_KEY, "0"));
        long diffTime = DateUtils.getDifferenceTimeInMinFromNow(lastRefreshTime);
        if (diffTime >= MAX_BUFFER_TIME_MIN) {
            refreshFlag = true;
        }
        return refreshFlag;
    }

    /**
     * When a refresh is due the cache is skipped entirely; a cache miss also falls through to the
     * network.
     */
    private TvSchedule fetchTvSchedule(String mSelectedDate, String cacheKey, String selectedChannel) {
        TvSchedule tvSchedule;
        boolean refresh = shouldRefresh();

        if (!refresh) {
            tvSchedule = mScheduleCache.get(cacheKey);
            if (tvSchedule != null) {
                if (tvSchedule.getStatus().equals(BaseEntity.Status.OKAY)) {
                    return tvSchedule;
                }
            }
        }

        tvSchedule = getSheduleFromNetwork(mSelectedDate, cacheKey, selectedChannel);
        return tvSchedule;
    }

    /**
     * Only OKAY results are cached and update the shared fetch time. A failed result is returned
     * without touching either, so the next call tries the network again.
     */
    private TvSchedule getSheduleFromNetwork(String mSelectedDate, String cacheKey, String selectedChannel) {
        TvSchedule tvSchedule = TVService.getInstance().getTVSchedule(mSelectedDate, selectedChannel);

        if (tvSchedule.getStatus().equals(BaseEntity.Status.OKAY)) {
            mScheduleCache.put(cacheKey, tvSchedule);
            mKeyValueTable.set(LAST_UPDATE_TIME_KEY, String.valueOf(System.currentTimeMillis()));
        }

        return tvSchedule;
    }

    // Builds a "day-month-year" cache key from a timestamp in milliseconds
    private String getCacheKeyForDate(String selectedDate) {
        long time = Long.parseLong(selectedDate);
        Date date = new Date(time);

        // Date's getters use the local time zone. The month is zero-based (January gives 0) and
        // the year counts from 1900, so the key does not read as a calendar date.
        return date.getDate() + "-" + date.getMonth() + "-" + date.getYear();
    }
}
