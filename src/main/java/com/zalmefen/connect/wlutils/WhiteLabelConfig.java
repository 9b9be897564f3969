package com.zalmefen.connect.wlutils;

/**
 * Home screen switches of this white-label build.
 */
public final class WhiteLabelConfig {

    /**
     * Banners without their own image use the bundled home backgrounds instead of the location's
     * day or night picture.
     */
    public static final boolean staticHomeBackground = false;
    public static final boolean showHomeMessages = true;
    public static final boolean showWhiteLabelLogo = true;
    public static final boolean showHeaderNextArrow = false;
}
