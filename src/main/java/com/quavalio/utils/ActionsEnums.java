package com.quavalio.utils;

/**
 * Kinds of event the app reports through EventTracker.
 */
public enum ActionsEnums {
    ACTION
}
