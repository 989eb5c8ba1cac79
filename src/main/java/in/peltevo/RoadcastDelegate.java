/*
 * Callback that tells the caller how a start attempt ended.
 */
package in.peltevo;

/**
 * Told how a request to start location updates ended.
 */
public interface RoadcastDelegate {
    void success();

    void failure(String message);
}
