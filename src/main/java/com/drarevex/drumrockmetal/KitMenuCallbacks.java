package com.drarevex.drumrockmetal;

/**
 * The kit menu's four buttons, each handled separately by the kit: back to the main screen, the
 * other hand's kit, the loops menu and the options window.
 */
public interface KitMenuCallbacks {
    void goToMainMenu();

    void switchKit();

    void showLoopsMenu();

    void showOptions();
}
