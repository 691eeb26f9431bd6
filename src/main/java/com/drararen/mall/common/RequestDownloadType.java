package com.drararen.mall.common;

/**
 * Where list data is taken from: the network, the cache, or NA for cache first then network.
 */
public enum RequestDownloadType {
    NA, CACHE, NETWORK
}
