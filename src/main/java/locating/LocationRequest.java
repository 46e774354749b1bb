/*
 * Ties a request to its LocationCallback, fixed at construction; LocationManager reads it to
 * deliver every fix.
 */
package locating;

/**
 * One request for location fixes: LocationManager hands each fix to its callback.
 */
public class LocationRequest {

    private final LocationCallback callback;

    public LocationRequest(LocationCallback callback) {
        this.callback = callback;
    }

    public LocationCallback getCallback() {
        return callback;
    }
}
