/*
 * Callbacks a recorder reports through: an error with code and message, or completion.
 */
package app.screen.recorder;

public interface RecordListener {
    void onError(int errorCode, String errorMessage);

    void onFinished();
}
