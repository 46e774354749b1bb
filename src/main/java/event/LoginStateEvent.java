package event;

/** The signed-in user changed (logged out, or the user's data reloaded) in the account settings. */
public class LoginStateEvent {
}
