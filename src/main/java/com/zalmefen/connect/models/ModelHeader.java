package com.zalmefen.connect.models;

/**
 * Marks the header row in mixed adapter lists; it carries no data.
 */
public class ModelHeader {
}
