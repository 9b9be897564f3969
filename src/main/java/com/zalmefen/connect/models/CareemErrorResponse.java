package com.zalmefen.connect.models;

/**
 * Error body of a failed Careem ride time estimate. Only its arrival matters to the merchant
 * screen, which then reports that no car is free.
 */
public class CareemErrorResponse {
}
