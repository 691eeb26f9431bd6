/*
 * Schedule for one channel, decoded by Gson: the onAir show list, the upcoming day schedule,
 * earlier day schedules, and the channel name, display label and display order. The constructor
 * gives every field an empty value, so keys missing from the JSON read as empty strings, lists or
 * day schedules rather than null.
 */
package com.drararen.mall.entities;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

public class TvChannelSchedule extends BaseEntity {

	@SerializedName("futureThresholdDays")
	private String futureThresholdDays;
	@SerializedName("pastThresholdDays")
	private String pastThresholdDays;
	@SerializedName("onAir")
	private List<Show> onAir;
	/**
	 * The JSON key is upcoming, but the value is exposed through getToday.
	 */
	@SerializedName("upcoming")
	private TVDaySchedule today;
	@SerializedName("pastShowSchedules")
	private List<TVDaySchedule> pastShowSchedules;
	@SerializedName("channel")
	private String channelName;

	@SerializedName("displayLabel")
	private String displayLabel;

	@SerializedName("displayOrder")
	private String displayOrder;

	public TvChannelSchedule() {
		futureThresholdDays = "";
		pastThresholdDays = "";
		onAir = new ArrayList<Show>();
		today = new TVDaySchedule();
		pastShowSchedules = new ArrayList<TVDaySchedule>();
		channelName = "";
		displayLabel = "";
		// Display order defaults to "1", not "", and stays a String, so callers that sort
		// numerically must parse it.
		displayOrder = "1";
	}

	/**
	 * Both threshold values arrive as strings and default to "", so parse them only after checking
	 * for empty.
	 */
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

	public String getChannelName() {
		return channelName;
	}

	public String getDisplayLabel() {
		return displayLabel;
	}

	public String getDisplayOrder() {
		return displayOrder;
	}

}
