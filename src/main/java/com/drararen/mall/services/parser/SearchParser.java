package com.drararen.mall.services.parser;

import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.google.gson.reflect.TypeToken;
import com.drararen.mall.entities.BaseEntity;
import com.drararen.mall.entities.SearchResultByAutoComp;
import com.drararen.mall.entities.SearchResultItemByAutoComp;
import com.drararen.mall.services.http.HttpResponse;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;

/**
 * SearchParser class is responsible for converting the HttpCustomResponse recieved
 * from the server to {@link SearchResultByAutoComp}
 */
public class SearchParser {

    /**
     * Constructor is left empty
     */
    public SearchParser(){}

    /**
     * Takes the httpResponse recieved from the server and extracts the string
     * from the httpResponse and converts the extracted string into SearchResultByAutoComp
     * the converted SearchResultByAutoComp object is returned as output.
     *
     * @param httpCustomResponse : This is the response from server
     * @return : the converted online response is returned as SearchResultByAutoComp object
     */
    public SearchResultByAutoComp getSearchResultByAutoComp(HttpResponse httpCustomResponse){
        SearchResultByAutoComp searchResult;
        // Any status other than OKAY skips parsing and copies that status onto an empty result.
        if(httpCustomResponse.getStatus().equals(BaseEntity.Status.OKAY)){
            try {
                // A list type is used because a successful body is a JSON array of items.
                Type type = new TypeToken<List<SearchResultItemByAutoComp>>(){}.getType();
                List<SearchResultItemByAutoComp> searchResultList = new Gson().fromJson(httpCustomResponse.getResponseBody(), type);
                if(searchResultList == null){
                    searchResultList = new ArrayList<SearchResultItemByAutoComp>();
                }
                searchResult = new SearchResultByAutoComp(getSearchItemList(searchResultList));
                searchResult.setStatus(BaseEntity.Status.OKAY);
            } catch (JsonSyntaxException e) {

                // If the body is not an array, it is read as a single object, which can carry the
                // server's error details; a body that is neither gives an empty result.
                try {
                    searchResult = new Gson().fromJson(httpCustomResponse.getResponseBody(), SearchResultByAutoComp.class);
                } catch (JsonSyntaxException ex) {
                    searchResult = null;
                }
                if(searchResult == null){
                    searchResult = new SearchResultByAutoComp();
                }
                searchResult.setStatus(BaseEntity.Status.SERVER_ERROR);
            }
        }
        else{
            searchResult = new SearchResultByAutoComp();
            searchResult.setStatus(httpCustomResponse.getStatus());
        }
        return searchResult;
    }

    /**
     * Returns the unique list of category ids present in the list
     * passed as argument.
     *
     * @param list : List of autocomplete search items
     * @return : Returns the unique list of category ids present in the list
     */
    private LinkedHashSet<String> getUniqueSubCategories(List<SearchResultItemByAutoComp> list) {
        LinkedHashSet<String> unqiueCategories = new LinkedHashSet<String>();
        for(SearchResultItemByAutoComp item:list){
            unqiueCategories.add(item.getCategoryId());
        }
        return unqiueCategories;
    }

    /**
     * Takes a list of search autocomplete list and sorts the list
     * displaying it based on categories and returns the sorted list.
     *
     * @param list : List of autocomplete search items
     * @return : the sorted list of autocomplete items based on categories
     */
    private List<SearchResultItemByAutoComp> getSearchItemList(List<SearchResultItemByAutoComp> list) {
        // True until the first item of the current category is seen, so each category gets exactly
        // one header row.
        boolean flag = true;
        List<SearchResultItemByAutoComp> sortItemList = new ArrayList<SearchResultItemByAutoComp>();
        LinkedHashSet<String> uniqueCategoryList = getUniqueSubCategories(list);
        // Categories are visited in first-appearance order, and the LinkedHashSet keeps that
        // order.
        for(String categoryId:uniqueCategoryList){
            for(SearchResultItemByAutoComp item:list){
                if(item.getCategoryId().equals(categoryId)){
                    if(flag){
                        // The header row has only the category name and id, with true marking it
                        // as the category root.
                        SearchResultItemByAutoComp rootItem = new SearchResultItemByAutoComp(
                                item.getCategoryName(),item.getCategoryId(),"", "", "","","","", true);
                        sortItemList.add(rootItem);
                        flag = false;
                    }
                    // For "Brand" items, the "Brand - " prefix is stripped from the name, so
                    // "Brand - Acme" becomes "Acme".
                    if(item.getType().equals("Brand") && item.getItemName().contains("Brand - ")){
                        SearchResultItemByAutoComp searchItem = new SearchResultItemByAutoComp(
                                item.getCategoryName(), item.getCategoryId(), item.getItemName().replace("Brand - ", ""),
                                item.getSubCategory(), item.getSubCategoryId(), item.getSuggest(),
                                item.getThumbnail(), item.getType(), false);
                        sortItemList.add(searchItem);
                    }else {
                        sortItemList.add(item);
                    }
                }
            }
            // Reset so the next category also gets a header.
            flag = true;
        }
        return sortItemList;
    }
}
