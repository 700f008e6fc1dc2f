package com.privaria.easyplay.bean.v1_5;

import java.io.Serializable;
import java.util.List;

/**
 * A recommended list of games with its description. Travels through the game-service transport by Java serialization.
 */
public class Recommend implements Serializable {

    private String description;

    private List<Application> apps;

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public List<Application> getApps() {
        return apps;
    }

    public void setApps(List<Application> apps) {
        this.apps = apps;
    }
}
