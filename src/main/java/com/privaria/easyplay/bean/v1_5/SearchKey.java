package com.privaria.easyplay.bean.v1_5;

import java.io.Serializable;

/**
 * A search keyword of the game service. Only its status codes are used (by RecKey).
 */
public class SearchKey implements Serializable {

    public enum Status {
        NEW_WORD, NUM_UP, NUM_DOWN, NUM_NOCHANGE
    }
}
