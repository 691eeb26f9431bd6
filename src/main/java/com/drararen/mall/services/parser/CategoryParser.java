/*
 * Deserializes a JSON array string into a list of Category entities using a new Gson instance.
 */
package com.drararen.mall.services.parser;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.drararen.mall.entities.Category;

import java.lang.reflect.Type;
import java.util.List;

public class CategoryParser {

    /**
     * @param responseJson JSON array of categories
     * @return List<Category>
     */
    public List<Category> parseCategoryItemsList(String responseJson) {

        // The anonymous TypeToken subclass keeps the List<Category> element type at runtime, which
        // Gson needs to build typed list elements.
        Type categoryType = new TypeToken<List<Category>>() {
        }
                        .getType();

        List<Category> categoryList = new Gson().fromJson(responseJson, categoryType);

        return categoryList;
    }

}
