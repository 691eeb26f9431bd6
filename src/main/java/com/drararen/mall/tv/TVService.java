/*
 * Singleton, created on first use, that sends TV requests through the shared HTTP service to URLs
 * from the current app configuration. uploadViewedDuration posts a viewing time in seconds and
 * reports whether the response status is OKAY; getTVSchedule fetches a schedule for a date and
 * channel and returns the parsed result.
 */
package com.drararen.mall.tv;

import com.drararen.mall.application.AppConfig;
import com.drararen.mall.application.IConfiguration;
import com.drararen.mall.entities.BaseEntity;
import com.drararen.mall.entities.TvSchedule;
import com.drararen.mall.services.http.HttpResponse;
import com.drararen.mall.services.http.HttpService;
import com.drararen.mall.services.parser.ParserService;

import java.util.HashMap;

public class TVService {
    private static TVService sInstance;
    private IConfiguration mConfiguration;
    private HttpService mHttpService;
    /**
     * Holds the most recent parsed schedule and is overwritten on each getTVSchedule call.
     */
    private TvSchedule mTVSchedule;
    private final ParserService mParserService;


    public static TVService getInstance() {
        if (sInstance == null) {
            sInstance = new TVService();
        }
        return sInstance;
    }

    private TVService() {
        mConfiguration = AppConfig.getCurrentConfiguration();
        mHttpService = HttpService.getInstance();
        mParserService = ParserService.getInstance();
    }

    public boolean uploadViewedDuration(long timeInSeconds) {
        HashMap<String, String> postKeyValueMap = new HashMap<String, String>();
        // Seconds are sent as a decimal string, together with a fixed "submit" field.
        postKeyValueMap.put("timeViewed", String.valueOf(timeInSeconds));
        postKeyValueMap.put("submit", "submit");

        HttpResponse response = mHttpService.post(mConfiguration.updateTVViewTime(), postKeyValueMap);
        // Any status other than OKAY yields false.
        return response.getStatus().equals(BaseEntity.Status.OKAY);
    }

    public TvSchedule getTVSchedule(String reqDate, String channelName) {
        HttpResponse response = mHttpService.get(mConfiguration.getTvScheduleUrl(reqDate, channelName));
        mTVSchedule = mParserService.parseTVProducts(response);
        return mTVSchedule;
    }

}
