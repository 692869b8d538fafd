/*
 * Single callback through which a registered handler receives back presses.
 */
package com.braratra.helper;

public interface BackHandler {
    void onBackPressed();
}
