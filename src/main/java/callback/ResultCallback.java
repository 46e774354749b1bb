/*
 * Reports only whether a request succeeded or failed and carries no data.
 */
package callback;

/**
 * The outcome of a request that brings no data to the caller.
 */
public interface ResultCallback {

    void onSuccess();

    void onFailure();
}
