/*
 * Three navigation modes: buttons, fling gestures, or both.
 */
package com.privaria.project.browser.ui.activities;

enum NavigationMode {
    BUTTONS,
    FLING,
    BOTH
}
