/*
 * Loads the app's startup data plus two home-screen feeds. getFreshData fetches startup data from
 * the network and, on OKAY, keeps it in memory and writes the raw response body to a file on a new
 * thread. getCachedData returns the in-memory copy if it is OKAY, else re-parses the saved file,
 * else returns a new empty wrapper. Home live TV and child promotion data are fetched on demand
 * and not kept; a non-OKAY HTTP status gives a new empty entity instead of a parse.
 */
package com.drararen.mall.services;

import com.drararen.mall.application.AppConfig;
import com.drararen.mall.application.SCJApplication;
import com.drararen.mall.entities.BaseEntity;
import com.drararen.mall.entities.RefreshedData;
import com.drararen.mall.entities.StartupDataWrapper;
import com.drararen.mall.entities.TvChannelData;
import com.drararen.mall.entities.TvChannelDataWrapper;
import com.drararen.mall.services.http.HttpResponse;
import com.drararen.mall.services.http.HttpService;
import com.drararen.mall.services.parser.ParserService;
import com.drararen.mall.storage.filesystem.FileSystem;

public class StartUpService {

    private static final String DATA_FILE_NAME = "SCJStartUpData";
    /**
     * Created on the first getInstance call; all callers share the held startup data.
     */
    private static StartUpService sInstance;
    private final HttpService mHttpService;
    private final ParserService mParser;
    private final FileSystem mFileSystem;
    /**
     * Starts as a new wrapper and is replaced only by OKAY parses from the network or the file.
     */
    private StartupDataWrapper mStartupData;

    public static StartUpService getInstance() {
        if (sInstance == null) {
            sInstance = new StartUpService();
        }
        return sInstance;
    }

    private StartUpService() {
        mHttpService = HttpService.getInstance();
        mParser = ParserService.getInstance();
        mFileSystem = SCJApplication.getFileSystem();
        mStartupData = new StartupDataWrapper();
    }

    /**
     * Saves the raw response body rather than a re-serialized object, so getCachedData can feed
     * the file back through the same parser.
     */
    public StartupDataWrapper getFreshData() {
        HttpResponse response = mHttpService.get(AppConfig.getCurrentConfiguration().getStartUpDataUrl());
        StartupDataWrapper data = mParser.parseStartupData(response);
        if (data.getStatus().equals(BaseEntity.Status.OKAY)) {
            mStartupData = data;
            storeInFile(response.getResponseBody());
        }
        return data;
    }

    /**
     * Parses only when the HTTP status is OKAY; any other status yields a new, empty
     * TvChannelData.
     */
    public TvChannelData getHomeLiveTvData() {
        TvChannelData tvChannelData;
        String url = AppConfig.getCurrentConfiguration().getHomeLiveTvUrl();
        HttpResponse response = mHttpService.get(url);
        if (response.getStatus().equals(BaseEntity.Status.OKAY)) {
            TvChannelDataWrapper tvChannelDataWrapper = mParser.parseHomeLiveTvData(response);
            tvChannelData = tvChannelDataWrapper.getHomeLiveTvData();
        } else {
            tvChannelData = new TvChannelData();
        }
        return tvChannelData;
    }

    /**
     * Same pattern as getHomeLiveTvData: parse on OKAY status, otherwise return a new empty
     * RefreshedData.
     */
    public RefreshedData getRefreshableData(String parentPromoCode) {
        RefreshedData refreshedData;
        String url = AppConfig.getCurrentConfiguration().getChildPromotions(parentPromoCode);
        HttpResponse response = mHttpService.get(url);

        if (response.getStatus().equals(BaseEntity.Status.OKAY)) {
            refreshedData = mParser.parseRefreshableData(response);
        } else {
            refreshedData = new RefreshedData();
        }
        return refreshedData;
    }

    /**
     * Order of fallbacks: in-memory OKAY copy, then the saved file, then a new empty wrapper; a
     * good file parse is also kept in memory for later calls.
     */
    public StartupDataWrapper getCachedData() {
        StartupDataWrapper tempData;
        if (mStartupData.getStatus().equals(BaseEntity.Status.OKAY)) {
            tempData = mStartupData;
        } else {
            String content = mFileSystem.readFile(DATA_FILE_NAME);
            // Blank or whitespace-only content skips parsing; readFile must return a non-null
            // string.
            if (content.trim().length() > 0) {
                // Wraps the file text as an OKAY response so it goes through the same parse path
                // as network data.
                HttpResponse response = new HttpResponse(content, BaseEntity.Status.OKAY);
                StartupDataWrapper data = mParser.parseStartupData(response);
                if (data.getStatus().equals(BaseEntity.Status.OKAY)) {
                    // Marks the inner startup details OKAY as well as the wrapper.
                    data.getStartUpDetails().setStatus(BaseEntity.Status.OKAY);
                    mStartupData = data;
                    tempData = mStartupData;
                } else {
                    tempData = new StartupDataWrapper();
                }
            } else {
                tempData = new StartupDataWrapper();
            }
        }
        return tempData;
    }

    /**
     * Writes on a new thread so the caller does not wait; each call starts its own thread.
     */
    public void storeInFile(final String startupData) {
        Thread thread = new Thread(new Runnable() {
            @Override
            public void run() {
                mFileSystem.saveFile(DATA_FILE_NAME, startupData);
            }
        });
        thread.start();
    }
}
