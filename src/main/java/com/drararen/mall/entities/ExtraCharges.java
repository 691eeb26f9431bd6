/*
 * A public, mutable string-to-string map of charges, empty when created.
 */
package com.drararen.mall.entities;

import java.util.HashMap;
import java.util.Map;

public class ExtraCharges {

    public Map<String, String> chargesMap = new HashMap<String, String>();
}
