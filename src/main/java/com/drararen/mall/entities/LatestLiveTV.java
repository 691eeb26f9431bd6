/*
 * Plain holder for one live TV item's codes, group names, flags, prices and discount values, each
 * with a default. It has no methods or annotations, so outside code can reach the private fields
 * only through reflection, such as a JSON mapper that matches keys to these exact field names.
 */
package com.drararen.mall.entities;

public class LatestLiveTV  {

    private String satiMeasure="";
    private String videoLnk="";
    private String itemCode="";
    private String itemName="";
    private String sItemCode="";
    private String lgroup="";
    private String mgroup="";
    private String sgroup="";
    private String dgroup="";
    private String wlgroup="";
    private String wmgroup="";
    private String wlgroupName="";
    private String wmgroupName="";


    private String setItemYn="";
    private String makecoName="";
    private String stockChkPlace="";
    private String saleGb="";
    /**
     * Defaults to one, not zero, when no value is supplied.
     */
    private int orderMinQty=1;
    private String insertDate="";
    private String internetYn="";
    private String brandName="";
    private String originName="";
    private double salePrice=0.0;
    private double mrp=0.0;
    private double rsalePrice=0.0;
    private double dcAmt=0.0;
    private double saveamt=0.0;
    private String couponDcDegree="";
    private String couponDcGb="";
    private double couponDcRate=0.0;
    private String discountPercentage="";
    private String giftYn="";
    private String imageLink="";
    private String youTube="";
    private String brandCode="";
    private double couponDcAmt=0.0;
    private String giftHasYn="";
    private String bestItemYn="";
    private String newItemYn="";
    private String vodItemYn="";
    private String keyword="";
    /**
     * Starts below zero, so it differs from any zero a payload may supply.
     */
    private int errCode=-1;

}
