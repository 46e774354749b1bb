/*
 * Holds the location text for the picker's top row, fixed when the item is made.
 */
package model;

/** The city picker's first row: where the user is now. */
public class CityHeaderItem {

    private final String locationText;

    public CityHeaderItem(String locationText) {
        this.locationText = locationText;
    }

    public String getLocationText() {
        return locationText;
    }
}
