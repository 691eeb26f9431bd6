/*
 * Plain Gson record holding 72 String fields, each copied verbatim from the JSON key of the same
 * name. Each field defaults to "", so an absent key reads as an empty string rather than null.
 * There are no setters and no logic: values change only through Gson reflection, and the class
 * does not extend BaseEntity. Every value stays text, including those whose names end in Cnt,
 * Count, Amt, Price or Yn, so parsing and validation belong to the callers.
 */
package com.drararen.mall.entities;

import com.google.gson.annotations.SerializedName;

public class TvInfo {

	/**
	 * communeGb and communeGbName are kept side by side, as are bbsGb/bbsGbName and
	 * bbsDiv/bbsDivName. Nothing here checks that a value and its name agree.
	 */
	@SerializedName("communeGb")
	private String communeGb = "";

	@SerializedName("communeGbName")
	private String communeGbName = "";

	@SerializedName("contentNo")
	private String contentNo = "";

	@SerializedName("articleGb")
	private String articleGb = "";

	@SerializedName("articleNo")
	private String articleNo = "";

	@SerializedName("commentNo")
	private String commentNo = "";

	@SerializedName("insertDateSort")
	private String insertDateSort = "";

	/**
	 * replyCnt is text: parse it before any arithmetic and treat the "" default as a separate
	 * case, since Integer.parseInt("") throws NumberFormatException.
	 */
	@SerializedName("replyCnt")
	private String replyCnt = "";

	/**
	 * rowno here and rownum further down come from separate JSON keys into separate fields;
	 * neither is derived from the other.
	 */
	@SerializedName("rowno")
	private String rowno = "";

	@SerializedName("bbsGb")
	private String bbsGb = "";

	@SerializedName("bbsGbName")
	private String bbsGbName = "";

	@SerializedName("bbsNo")
	private String bbsNo = "";

	@SerializedName("bbsDiv")
	private String bbsDiv = "";

	@SerializedName("bbsDivName")
	private String bbsDivName = "";

	@SerializedName("title")
	private String title = "";

	@SerializedName("content")
	private String content = "";

	@SerializedName("reply")
	private String reply = "";

	/**
	 * Fields ending in Yn are kept as raw strings with no boolean conversion, so callers compare
	 * the text themselves and must handle the "" default as its own case.
	 */
	@SerializedName("openYn")
	private String openYn = "";

	@SerializedName("internetId")
	private String internetId = "";

	@SerializedName("internetYn")
	private String internetYn = "";

	/**
	 * readCount and recommCount, like totalCnt below, are strings, so an empty default or
	 * non-digit text fails a numeric parse.
	 */
	@SerializedName("readCount")
	private String readCount = "";

	@SerializedName("recommCount")
	private String recommCount = "";

	@SerializedName("advNotiYn")
	private String advNotiYn = "";

	@SerializedName("procStatus")
	private String procStatus = "";

	@SerializedName("useYn")
	private String useYn = "";

	/**
	 * url, imgUrl, itemlink and videoLink are stored exactly as received. An absent key leaves "",
	 * so check for empty before loading or opening one.
	 */
	@SerializedName("url")
	private String url = "";

	/**
	 * insertDate, modifyDate and procDate are unparsed text, and insertDateSort is a separate key,
	 * so this class enforces no format or ordering.
	 */
	@SerializedName("insertDate")
	private String insertDate = "";

	@SerializedName("insertId")
	private String insertId = "";

	@SerializedName("modifyDate")
	private String modifyDate = "";

	@SerializedName("modifyId")
	private String modifyId = "";

	@SerializedName("procDate")
	private String procDate = "";

	@SerializedName("procId")
	private String procId = "";

	@SerializedName("rownum")
	private String rownum = "";

	@SerializedName("totalCnt")
	private String totalCnt = "";

	@SerializedName("searchCon")
	private String searchCon = "";

	@SerializedName("keyField")
	private String keyField = "";

	/**
	 * beforeRn and afterRn are independent strings; nothing here relates them to rowno or rownum.
	 */
	@SerializedName("beforeRn")
	private String beforeRn = "";

	@SerializedName("afterRn")
	private String afterRn = "";

	@SerializedName("itemCode")
	private String itemCode = "";

	@SerializedName("itemName")
	private String itemName = "";

	/**
	 * bdBtime/bdEtime and bdBtimeNum/bdEtimeNum come from four separate keys. This class never
	 * converts one pair into the other or checks that they agree.
	 */
	@SerializedName("bdBtime")
	private String bdBtime = "";

	@SerializedName("bdEtime")
	private String bdEtime = "";

	@SerializedName("sitemCode")
	private String sitemCode = "";

	/**
	 * estimateAmt, contributionAmt, rsalePrice and saveamt are strings; parse them before
	 * computing and handle the empty default first.
	 */
	@SerializedName("estimateAmt")
	private String estimateAmt = "";

	@SerializedName("contributionAmt")
	private String contributionAmt = "";

	@SerializedName("rsalePrice")
	private String rsalePrice = "";

	@SerializedName("saveamt")
	private String saveamt = "";

	@SerializedName("rank")
	private String rank = "";

	@SerializedName("sno")
	private String sno = "";

	@SerializedName("bestItemYn")
	private String bestItemYn = "";

	@SerializedName("newItemYn")
	private String newItemYn = "";

	@SerializedName("vodItemYn")
	private String vodItemYn = "";

	@SerializedName("giftHasYn")
	private String giftHasYn = "";

	@SerializedName("couponDcGb")
	private String couponDcGb = "";

	@SerializedName("progCode")
	private String progCode = "";

	@SerializedName("kname")
	private String kname = "";

	@SerializedName("bdDate")
	private String bdDate = "";

	@SerializedName("deptCode")
	private String deptCode = "";

	@SerializedName("cdItem")
	private String cdItem = "";

	@SerializedName("primaryYn")
	private String primaryYn = "";

	@SerializedName("brandName")
	private String brandName = "";

	@SerializedName("subTitle")
	private String subTitle = "";

	@SerializedName("flvName")
	private String flvName = "";

	@SerializedName("nowPlay")
	private String nowPlay = "";

	@SerializedName("bdBtimeNum")
	private String bdBtimeNum = "";

	@SerializedName("bdEtimeNum")
	private String bdEtimeNum = "";

	@SerializedName("setItemYn")
	private String setItemYn = "";

	@SerializedName("wlGroup")
	private String wlGroup = "";

	/**
	 * fullEndTime is a separate key from bdEtime and bdEtimeNum, and the three are not kept in
	 * step here.
	 */
	@SerializedName("fullEndTime")
	private String fullEndTime = "";

	@SerializedName("imgUrl")
	private String imgUrl = "";

	@SerializedName("itemlink")
	private String itemlink = "";

	@SerializedName("videoLink")
	private String videoLink = "";

	/**
	 * Getters return the stored references directly. Every field starts as "" and there are no
	 * setters, so a getter returns null only if the JSON gives that key an explicit null, which
	 * Gson writes over the default.
	 */
	public String getCommuneGb() {
		return communeGb;
	}

	public String getCommuneGbName() {
		return communeGbName;
	}

	public String getContentNo() {
		return contentNo;
	}

	public String getArticleGb() {
		return articleGb;
	}

	public String getArticleNo() {
		return articleNo;
	}

	public String getCommentNo() {
		return commentNo;
	}

	public String getInsertDateSort() {
		return insertDateSort;
	}

	public String getReplyCnt() {
		return replyCnt;
	}

	public String getRowno() {
		return rowno;
	}

	public String getBbsGb() {
		return bbsGb;
	}

	public String getBbsGbName() {
		return bbsGbName;
	}

	public String getBbsNo() {
		return bbsNo;
	}

	public String getBbsDiv() {
		return bbsDiv;
	}

	public String getBbsDivName() {
		return bbsDivName;
	}

	public String getTitle() {
		return title;
	}

	public String getContent() {
		return content;
	}

	public String getReply() {
		return reply;
	}

	public String getOpenYn() {
		return openYn;
	}

	public String getInternetId() {
		return internetId;
	}

	public String getInternetYn() {
		return internetYn;
	}

	public String getReadCount() {
		return readCount;
	}

	public String getRecommCount() {
		return recommCount;
	}

	public String getAdvNotiYn() {
		return advNotiYn;
	}

	public String getProcStatus() {
		return procStatus;
	}

	public String getUseYn() {
		return useYn;
	}

	public String getUrl() {
		return url;
	}

	public String getInsertDate() {
		return insertDate;
	}

	public String getInsertId() {
		return insertId;
	}

	public String getModifyDate() {
		return modifyDate;
	}

	public String getModifyId() {
		return modifyId;
	}

	public String getProcDate() {
		return procDate;
	}

	public String getProcId() {
		return procId;
	}

	public String getRownum() {
		return rownum;
	}

	public String getTotalCnt() {
		return totalCnt;
	}

	public String getSearchCon() {
		return searchCon;
	}

	public String getKeyField() {
		return keyField;
	}

	public String getBeforeRn() {
		return beforeRn;
	}

	public String getAfterRn() {
		return afterRn;
	}

	public String getItemCode() {
		return itemCode;
	}

	public String getItemName() {
		return itemName;
	}

	public String getBdBtime() {
		return bdBtime;
	}

	public String getBdEtime() {
		return bdEtime;
	}

	public String getSitemCode() {
		return sitemCode;
	}

	public String getEstimateAmt() {
		return estimateAmt;
	}

	public String getContributionAmt() {
		return contributionAmt;
	}

	public String getRsalePrice() {
		return rsalePrice;
	}

	public String getSaveamt() {
		return saveamt;
	}

	public String getRank() {
		return rank;
	}

	public String getSno() {
		return sno;
	}

	public String getBestItemYn() {
		return bestItemYn;
	}

	public String getNewItemYn() {
		return newItemYn;
	}

	public String getVodItemYn() {
		return vodItemYn;
	}

	public String getGiftHasYn() {
		return giftHasYn;
	}

	public String getCouponDcGb() {
		return couponDcGb;
	}

	public String getProgCode() {
		return progCode;
	}

	public String getKname() {
		return kname;
	}

	public String getBdDate() {
		return bdDate;
	}

	public String getDeptCode() {
		return deptCode;
	}

	public String getCdItem() {
		return cdItem;
	}

	public String getPrimaryYn() {
		return primaryYn;
	}

	public String getBrandName() {
		return brandName;
	}

	public String getSubTitle() {
		return subTitle;
	}

	public String getFlvName() {
		return flvName;
	}

	public String getNowPlay() {
		return nowPlay;
	}

	/**
	 * Like the fields, bdBtimeNum and bdEtimeNum return text; check for "" before a numeric parse
	 * such as Long.parseLong.
	 */
	public String getBdBtimeNum() {
		return bdBtimeNum;
	}

	public String getBdEtimeNum() {
		return bdEtimeNum;
	}

	public String getSetItemYn() {
		return setItemYn;
	}

	public String getWlGroup() {
		return wlGroup;
	}

	public String getFullEndTime() {
		return fullEndTime;
	}

	public String getImgUrl() {
		return imgUrl;
	}

	public String getItemlink() {
		return itemlink;
	}

	public String getVideoLink() {
		return videoLink;
	}

}
