package com.welreno.app.getset;

import java.util.Map;

/**
 * One friend entry as read from Firebase; the map is kept as given, so callers edit it in place.
 */
public class Frienditem {

    private Map<String, Object> map;
    private String name;

    public Frienditem() {

    }

    public Map<String, Object> getMap() {
        return map;
    }

    public void setMap(Map<String, Object> map) {
        this.map = map;
    }

    public void setName(String name) {
        this.name = name;
    }
}
