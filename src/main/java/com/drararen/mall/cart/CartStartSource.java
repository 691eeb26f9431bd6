/*
 * Named sources a cart action can start from, sent as dataSource.
 */
package com.drararen.mall.cart;

public enum CartStartSource {
    LIST, PDP, TVLIST, TVPDP, FLIST, FPDP
}
