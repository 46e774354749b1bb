package event;

/** A licence was sent (the user's data is reloaded): the account settings show the new state. */
public class RefreshEvent {
}
