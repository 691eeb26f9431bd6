/*
 * Holds a single day's list of shows, read from the JSON key schedule.
 */
package com.drararen.mall.entities;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

// Schedule of the whole day
public class TVDaySchedule {
    @SerializedName("schedule")
    private List<Show> shows = new ArrayList<>();

    public List<Show> getSchedules() {
        return shows;
    }
}
