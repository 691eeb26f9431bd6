/*
 * A SearchConfig subtype with no fields of its own; both constructors only defer to SearchConfig.
 */
package com.drararen.mall.entities;

import java.util.List;

public class AdvancedOptions extends SearchConfig {

    public AdvancedOptions() {
    }

    public AdvancedOptions(List<SortConfigs> sortConfig, List<Filter> filters) {
        super(sortConfig, filters);
    }
}
