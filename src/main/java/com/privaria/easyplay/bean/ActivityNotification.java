package com.privaria.easyplay.bean;

import java.io.Serializable;

/**
 * Travels through the game-service transport by Java serialization. No member is read anywhere in
 * the app.
 */
public class ActivityNotification implements Serializable {
}
