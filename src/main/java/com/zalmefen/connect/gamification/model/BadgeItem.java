package com.zalmefen.connect.gamification.model;

/**
 * One badge of the badges screen and its dialog: locked badges are shown but open nothing.
 */
public final class BadgeItem {
    public boolean isLocked;
    public String badgeName;
    public String badgeImage;
    public String badgeDescription;
}
