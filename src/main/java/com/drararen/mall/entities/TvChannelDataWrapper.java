/*
 * Gson wrapper that maps the tvChannelsData key to a TvChannelData; the constructor pre-builds it,
 * so an omitted key leaves an empty object instead of null.
 */
package com.drararen.mall.entities;

import com.google.gson.annotations.SerializedName;

public class TvChannelDataWrapper extends BaseEntity {

	@SerializedName("tvChannelsData")
	private TvChannelData homeLiveTvData;

	public TvChannelDataWrapper() {
		homeLiveTvData = new TvChannelData();
	}

	public TvChannelData getHomeLiveTvData() {
		return homeLiveTvData;
	}

}
