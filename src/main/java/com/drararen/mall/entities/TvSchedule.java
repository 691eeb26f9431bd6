/*
 * Overall TV schedule decoded by Gson. It has the same onAir, upcoming, past-day and threshold
 * fields as a single channel's schedule, plus a list of per-channel TvChannelSchedule entries and
 * a list of channel names. The constructor sets every field to an empty string, list or day
 * schedule, so absent keys never read as null.
 */
package com.drararen.mall.entities;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

public class TvSchedule extends BaseEntity {

	@SerializedName("futureThresholdDays")
	private String futureThresholdDays;
	@SerializedName("pastThresholdDays")
	private String pastThresholdDays;
	@SerializedName("onAir")
	private List<Show> onAir;
	/**
	 * The upcoming key is exposed through getToday, matching TvChannelSchedule.
	 */
	@SerializedName("upcoming")
	private TVDaySchedule today;
	@SerializedName("pastShowSchedules")
	private List<TVDaySchedule> pastShowSchedules;
	@SerializedName("channelsDayScheduleList")
	private List<TvChannelSchedule> tvChannelScheduleList;
	@SerializedName("channelsList ")
	private List<String> channelList;

	public TvSchedule() {
		futureThresholdDays = "";
		pastThresholdDays = "";
		onAir = new ArrayList<Show>();
		today = new TVDaySchedule();
		pastShowSchedules = new ArrayList<TVDaySchedule>();
		tvChannelScheduleList = new ArrayList<TvChannelSchedule>();
		channelList = new ArrayList<String>();
	}

	public String getFutureThresholdDays() {
		return futureThresholdDays;
	}

	public String getPastThresholdDays() {
		return pastThresholdDays;
	}

	public List<Show> getOnAir() {
		return onAir;
	}

	public TVDaySchedule getToday() {
		return today;
	}

	public List<TVDaySchedule> getPastShowSchedules() {
		return pastShowSchedules;
	}

	public List<TvChannelSchedule> getTvChannelScheduleList() {
		return tvChannelScheduleList;
	}

	public List<String> getChannelList() {
		return channelList;
	}

}
