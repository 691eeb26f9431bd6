/*
 * Holds live-TV channel names and per-channel deal lists, which Gson decodes from the channelsList
 * and channelsDeal keys. It also decides whether a freshly fetched copy carries the same deals.
 * compareTvDeals walks both deal trees in parallel, channel by channel and then deal by deal. It
 * reports a difference only when a paired variant's product id or the paired deals' end times
 * disagree.
 */
package com.drararen.mall.entities;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class TvChannelData extends BaseEntity {

	@SerializedName("channelsList")
	private List<String> channelsList = new ArrayList<String>();
	@SerializedName("channelsDeal")
	private List<ChannelsDeal> channelsDeal = new ArrayList<ChannelsDeal>();

	public List<String> getChannelsList() {
		return channelsList;
	}

	public List<ChannelsDeal> getChannelsDeal() {
		return channelsDeal;
	}

	/**
	 * Returns true when either deal list is null or empty, and ignores items past the shorter
	 * list: with 3 channels here and 2 in the refreshed copy, only the first 2 pairs are checked.
	 * The first mismatch returns false at once.
	 */
	public boolean compareTvDeals(TvChannelData refreshedTvChannelData) {
		boolean isSameTvDeal = true;
		if (refreshedTvChannelData.getChannelsDeal() != null && channelsDeal != null) {
			if (refreshedTvChannelData.getChannelsDeal().size() > 0 && channelsDeal.size() > 0) {
				Iterator<ChannelsDeal> tvIterator = channelsDeal.iterator();
				Iterator<ChannelsDeal> refreshedTvIterator = refreshedTvChannelData.channelsDeal.iterator();
				while (tvIterator.hasNext() && refreshedTvIterator.hasNext()) {
					ChannelsDeal channelDeal = tvIterator.next();
					ChannelsDeal refreshedChannelDeal = refreshedTvIterator.next();
					Iterator<Deal> dealIterator = channelDeal.getDeals().iterator();
					Iterator<Deal> refreshedDealIterator = refreshedChannelDeal.getDeals().iterator();
					while (dealIterator.hasNext() && refreshedDealIterator.hasNext()) {
						Deal deal = dealIterator.next();
						Deal refreshedDeal = refreshedDealIterator.next();
						List<DealVariants> dealVariants = deal.getVariants();
						List<DealVariants> refreshDealVariants = refreshedDeal.getVariants();
						// End times are compared only inside this loop, so a deal pair where
						// either side has no variants is never checked at all. Index i stops at
						// the shorter variant list.
						for (int i = 0; i < dealVariants.size() && i < refreshDealVariants.size(); i++) {
							if (!dealVariants.get(i).getProduct().getId().equals(refreshDealVariants.get(i).getProduct().getId())
									|| deal.getEndTime() != refreshedDeal.getEndTime()) {
								isSameTvDeal = false;
								return isSameTvDeal;
							}
						}
					}
				}
			} else {
				isSameTvDeal = true;
			}
		} else {
			isSameTvDeal = true;
		}
		return isSameTvDeal;
	}

}
