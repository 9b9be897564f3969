package com.zalmefen.connect.models;

import java.io.Serializable;

/**
 * A product owned by a player. Serializable so ModelPlayer can write its product list into a
 * Parcel with writeList.
 */
public class ModelPlayerProduct implements Serializable {
}
