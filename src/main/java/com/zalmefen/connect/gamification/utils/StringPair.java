/*
 * Holds a mutable key string and value string, both null until assigned.
 */
package com.zalmefen.connect.gamification.utils;

public final class StringPair {
    public String key;
    public String value;
}
