/*
 * Selectable environments; AppConfig maps DEV37, which has no case, to ProductionConfig.
 */
package com.drararen.mall.application;

public enum ConfigTypes {
    PRODUCTION, PRODUCTION_TEST, QA, DEVELOPMENT, DEV37
}
