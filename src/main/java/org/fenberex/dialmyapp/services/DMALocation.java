package org.fenberex.dialmyapp.services;

import android.location.Location;

/** Posted on EventBus with the device's location, or null when it can't be had. */
public class DMALocation {
    private final Location location;

    public DMALocation(Location location) {
        this.location = location;
    }

    public Location getLocation() {
        return location;
    }
}
