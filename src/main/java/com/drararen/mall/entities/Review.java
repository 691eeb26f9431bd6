package com.drararen.mall.entities;

/**
 * A user's own review; the first-review flag, modified time and product details it carries are
 * read through ReviewDetails, which maps them.
 */
public class Review extends ReviewDetails {
}
