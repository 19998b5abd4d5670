package app.screen.recorder;

/**
 * This has no members. RecursiveFileObserver casts it to ScreenRecorder.
 */
public interface RecordHost {
}
