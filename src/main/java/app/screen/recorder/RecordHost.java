package app.screen.recorder;

/**
 * This has no members. RecursiveFileObserver casts it to InterstitialAdManager.
 */
public interface RecordHost {
}
