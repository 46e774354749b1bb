package event;

/** The chosen city changed (LocationManager.selectCity); the city picker shows it. */
public class CityEvent {
}
