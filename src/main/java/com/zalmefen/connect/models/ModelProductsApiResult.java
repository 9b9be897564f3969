/*
 * Models a product-list response: status fields at the top, then Data holding a list of
 * ProductsInfo sections, each with a title and its own list of Product entries. A caller walks
 * getData().getProductsInfo(), then each section's getProducts(); neither list has an initial
 * value, so either can be null. Data, ProductsInfo and Product are non-static inner classes, so
 * each instance belongs to an enclosing ModelProductsApiResult. Getter names are camelCase while
 * the fields stay snake_case; for example, getHttpResponse returns http_response.
 */
package com.zalmefen.connect.models;

import java.io.Serializable;
import java.util.ArrayList;

public class ModelProductsApiResult {

    private String cmd;
    /**
     * A primitive boolean, so an unset value reads as false and cannot be told apart from an
     * explicit false.
     */
    private boolean success;
    private String message;
    /**
     * Like code, a primitive int that reads as 0 when never set.
     */
    private int http_response;
    private int code;
    private Data data;

    public String getCmd() {
        return cmd;
    }

    public void setCmd(String cmd) {
        this.cmd = cmd;
    }

    public boolean getSuccess() {
        return success;
    }

    public void setSuccess(boolean success) {
        this.success = success;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public int getHttpResponse() {
        return http_response;
    }

    public void setHttpResponse(int http_response) {
        this.http_response = http_response;
    }

    public int getCode() {
        return code;
    }

    public void setCode(int code) {
        this.code = code;
    }

    public Data getData() {
        return data;
    }

    public void setData(Data data) {
        this.data = data;
    }


    public class Data {
        /**
         * Has no initializer, unlike the list in ModelProductDetailResponce.Data, so it is null
         * until set and callers must check before iterating.
         */
        private ArrayList<ProductsInfo> products_info;


        public ArrayList<ProductsInfo> getProductsInfo() {
            return products_info;
        }

        public void setProductsInfo(ArrayList<ProductsInfo> products_info) {
            this.products_info = products_info;
        }
    }


    /**
     * One titled group of products. Sections keep the order of the products_info list, and
     * products keep the order of their own list.
     */
    public class ProductsInfo {
        private String section_title;
        private ArrayList<Product> products;

        public String getSectionTitle() {
            return section_title;
        }

        public void setSectionTitle(String section_title) {
            this.section_title = section_title;
        }

        public ArrayList<Product> getProducts() {
            return products;
        }

        public void setProducts(ArrayList<Product> products) {
            this.products = products;
        }
    }

    public class Product implements Serializable {
        private int id;
        private int location_id;
        private ArrayList<String> categories;
        private String sku;
        private String image;
        private String name;
        private String offer_summary;
        /**
         * giftId is the one camelCase field here; the others are snake_case, exposed through
         * camelCase getters such as getLocationId.
         */
        private int giftId;
        /**
         * Both prices are Strings, so any arithmetic needs parsing first, and currency is held
         * separately with no link enforced between them.
         */
        private String price_lsp;
        private String price_rrp;
        private String currency;
        /**
         * A boolean here, while ModelProductMerchantItem keeps is_cheers as a String; getIsCheers
         * returns false when it was never set.
         */
        private boolean is_cheers;
        /**
         * color_code and title_color are kept as raw Strings, and nothing here checks their
         * format.
         */
        private String color_code;
        private String title_color;
        /**
         * Typed as Object, so it can hold any value, and callers must check its runtime type
         * before casting.
         */
        private Object prices;
        private String magento_product_id;
        /**
         * A String, with no date parsing or checking here.
         */
        private String valid_to;
        private String language;

        public int getId() {
            return id;
        }

        public void setId(int id) {
            this.id = id;
        }

        public String getSku() {
            return sku;
        }

        public void setSku(String sku) {
            this.sku = sku;
        }

        public String getImage() {
            return image;
        }

        public void setImage(String image) {
            this.image = image;
        }

        public int getLocationId() {
            return location_id;
        }

        public void setLocationId(int location_id) {
            this.location_id = location_id;
        }

        public ArrayList<String> getCategories() {
            return categories;
        }

        public void setCategories(ArrayList<String> categories) {
            this.categories = categories;
        }

        public String getMagentoProductId() {
            return magento_product_id;
        }

        public void setMagentoProductId(String magento_product_id) {
            this.magento_product_id = magento_product_id;
        }

        public String getValidTo() {
            return valid_to;
        }

        public void setValidTo(String valid_to) {
            this.valid_to = valid_to;
        }


        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }

        public String getOfferSummary() {
            return offer_summary;
        }

        public void setOfferSummary(String offer_summary) {
            this.offer_summary = offer_summary;
        }

        public int getGiftId() {
            return giftId;
        }

        public void setGiftId(int giftId) {
            this.giftId = giftId;
        }

        public String getPriceLsp() {
            return price_lsp;
        }

        public void setPriceLsp(String price_lsp) {
            this.price_lsp = price_lsp;
        }

        public String getPriceRrp() {
            return price_rrp;
        }

        public void setPriceRrp(String price_rrp) {
            this.price_rrp = price_rrp;
        }

        public String getCurrency() {
            return currency;
        }

        public void setCurrency(String currency) {
            this.currency = currency;
        }


        public boolean getIsCheers() {
            return is_cheers;
        }

        public void setIsCheers(boolean is_cheers) {
            this.is_cheers = is_cheers;
        }

        public String getColorCode() {
            return color_code;
        }

        public void setColorCode(String color_code) {
            this.color_code = color_code;
        }

        public String getTitleColor() {
            return title_color;
        }

        public void setTitleColor(String title_color) {
            this.title_color = title_color;
        }

        public Object getPrices() {
            return prices;
        }

        public void setPrices(Object prices) {
            this.prices = prices;
        }

        public String getLanguage() {
            return language;
        }

        public void setLanguage(String language) {
            this.language = language;
        }


    }
}
