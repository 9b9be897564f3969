/*
 * Plain value holder for one travel advertisement: its identity, target web URL, validity window,
 * per-platform banner URLs and a few flags, with no logic beyond getters and setters.
 */
package com.zalmefen.connect.models;

public class ModelGlobalTravelAds {
    private String id;
    private String client_name;
    private String web_url;
    /**
     * is_active, valid_from and valid_to are raw Strings; nothing here parses them or decides
     * whether the ad is currently live.
     */
    private String is_active;
    private String valid_from;
    private String valid_to;
    /**
     * There are separate banner URLs per platform and screen density; only banner_url_android
     * names this platform, and the two iOS fields are carried as received.
     */
    private String banner_url_ios_retina;
    private String banner_url_ios_non_retina;
    private String banner_url_android;
    private String is_kaligo;
    /**
     * is_deeplink is an int, unlike the String flags above, so it is compared as a number.
     */
    private int is_deeplink;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getClient_name() {
        return client_name;
    }

    public void setClient_name(String client_name) {
        this.client_name = client_name;
    }

    public String getWeb_url() {
        return web_url;
    }

    public void setWeb_url(String web_url) {
        this.web_url = web_url;
    }

    public String getIs_active() {
        return is_active;
    }

    public void setIs_active(String is_active) {
        this.is_active = is_active;
    }

    public String getValid_from() {
        return valid_from;
    }

    public void setValid_from(String valid_from) {
        this.valid_from = valid_from;
    }

    public String getValid_to() {
        return valid_to;
    }

    public void setValid_to(String valid_to) {
        this.valid_to = valid_to;
    }

    public String getBanner_url_ios_retina() {
        return banner_url_ios_retina;
    }

    public void setBanner_url_ios_retina(String banner_url_ios_retina) {
        this.banner_url_ios_retina = banner_url_ios_retina;
    }

    public String getBanner_url_ios_non_retina() {
        return banner_url_ios_non_retina;
    }

    public void setBanner_url_ios_non_retina(String banner_url_ios_non_retina) {
        this.banner_url_ios_non_retina = banner_url_ios_non_retina;
    }

    public String getBanner_url_android() {
        return banner_url_android;
    }

    public void setBanner_url_android(String banner_url_android) {
        this.banner_url_android = banner_url_android;
    }

    public int getIs_deeplink() {
        return is_deeplink;
    }

    public void setIs_deeplink(int is_deeplink) {
        this.is_deeplink = is_deeplink;
    }

    /**
     * These accessor names drop the underscore that the field keeps, unlike the other accessors in
     * this class.
     */
    public String getIsKaligo() {
        return is_kaligo;
    }

    public void setIsKaligo(String is_kaligo) {
        this.is_kaligo = is_kaligo;
    }
}
