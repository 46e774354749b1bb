/*
 * A single-method callback that receives each LocationInfo fix delivered for a request.
 */
package locating;

import model.LocationInfo;

/**
 * Gets each fix that LocationManager obtains for a LocationRequest.
 */
public interface LocationCallback {

    void onLocationReceived(LocationInfo locationInfo);
}
