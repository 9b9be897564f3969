package com.zalmefen.connect.common;

import android.text.TextUtils;

import com.google.gson.Gson;
import com.zalmefen.connect.models.ModelCategoryItem;
import com.zalmefen.connect.utils.AppPrefs;
import com.zalmefen.fmlentertainer.AppClass;

import java.util.HashMap;
import java.util.Map;
import java.util.regex.Pattern;

/**
 * Category lookups (display name, api name, analytics name, colour, icons, map pins). The
 * categories are the JSON array cached under the "categories" app preference; the maps stay null
 * until loadCategories finds one.
 */
public final class AnalyticsCategoryHelper {
    private static final String PREF_CATEGORIES = "categories";
    private static final Pattern HEX_COLOR = Pattern.compile("#?([0-9a-fA-F]{6}|[0-9a-fA-F]{8})");

    /** Categories keyed by api name and by display name. */
    public static Map<String, ModelCategoryItem> categoryMap;
    /** Categories keyed by their id as text. */
    public static Map<String, ModelCategoryItem> categoriesById;
    private static String loadedJson;

    /**
     * Parses the cached categories once; a changed cache is parsed again. Nothing is replaced
     * when the cache is empty or cannot be parsed.
     */
    public static synchronized void loadCategories() {
        try {
            String json = AppPrefs.getStringPref(AppClass.getAppContext(), PREF_CATEGORIES);
            if (TextUtils.isEmpty(json) || json.equals(loadedJson)) {
                return;
            }
            ModelCategoryItem[] items = new Gson().fromJson(json, ModelCategoryItem[].class);
            if (items == null) {
                return;
            }
            Map<String, ModelCategoryItem> byName = new HashMap<>();
            Map<String, ModelCategoryItem> byId = new HashMap<>();
            for (ModelCategoryItem item : items) {
                if (item == null) {
                    continue;
                }
                if (item.getApiName() != null) {
                    byName.put(item.getApiName(), item);
                }
                if (item.getDisplayName() != null && !byName.containsKey(item.getDisplayName())) {
                    byName.put(item.getDisplayName(), item);
                }
                byId.put(String.valueOf(item.getCategoryId()), item);
            }
            categoryMap = byName;
            categoriesById = byId;
            loadedJson = json;
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private static ModelCategoryItem find(String category) {
        if (category == null) {
            return null;
        }
        loadCategories();
        if (categoryMap == null) {
            return null;
        }
        ModelCategoryItem item = categoryMap.get(category);
        if (item == null) {
            for (ModelCategoryItem candidate : categoryMap.values()) {
                if (category.equalsIgnoreCase(candidate.getApiName())
                        || category.equalsIgnoreCase(candidate.getDisplayName())) {
                    return candidate;
                }
            }
        }
        return item;
    }

    /**
     * The analytics name of a category, or the term itself when no category matches.
     */
    public static String localizeText(String term) {
        ModelCategoryItem item = find(term);
        if (item != null && !TextUtils.isEmpty(item.getAnalyticsCategoryName())) {
            return item.getAnalyticsCategoryName();
        }
        return term;
    }

    public static String getLocalizedCategory(String category) {
        return localizeText(category);
    }

    public static String getAnalyticsCategory(String merchantCategory) {
        return localizeText(merchantCategory);
    }

    /**
     * Returns a "#RRGGBB"/"#AARRGGBB" string for a hex value (with or without "#") or for a
     * category name with a colour; null otherwise.
     */
    public static String normalizeColor(String color) {
        if (color == null) {
            return null;
        }
        String value = color.trim();
        if (!HEX_COLOR.matcher(value).matches()) {
            ModelCategoryItem item = find(value);
            if (item == null || item.getCategoryColor() == null) {
                return null;
            }
            value = item.getCategoryColor().trim();
            if (!HEX_COLOR.matcher(value).matches()) {
                return null;
            }
        }
        return value.startsWith("#") ? value : "#" + value;
    }

    public static String getColorCode(String colorKey) {
        return normalizeColor(colorKey);
    }

    public static String getCategoryPinUrl(String categoryId) {
        loadCategories();
        if (categoriesById == null || categoryId == null) {
            return null;
        }
        ModelCategoryItem item = categoriesById.get(categoryId);
        return item != null ? item.getMapPinUrl() : null;
    }

    public static String getCategoryIconUrl(String category) {
        ModelCategoryItem item = find(category);
        return item != null ? item.getFeaturedMerchantIconUrl() : null;
    }

    /**
     * The category's image, or its icon URL when no image is set; null for unknown categories.
     */
    public static String getCategoryImage(String category) {
        ModelCategoryItem item = find(category);
        if (item == null) {
            return null;
        }
        return item.getImage() != null ? item.getImage() : item.getFeaturedMerchantIconUrl();
    }
}
