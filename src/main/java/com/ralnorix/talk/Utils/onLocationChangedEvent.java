/*
 * Callback contract for location updates, with one method for repeated updates and one for a
 * single update.
 */
package com.ralnorix.talk.Utils;

import android.location.Location;

public interface onLocationChangedEvent {

    /**
     * @param location - return location object
     */
    public void onLocationUpdate(Location location);

    public void onSingleLocationUpdate(Location location);
}
