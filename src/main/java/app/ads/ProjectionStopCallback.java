/*
 * When the MediaProjection it is registered on stops, releases the ScreenshotService's
 * virtualDisplay; the service must have created that display before the projection stops.
 */
package app.ads;

import android.media.projection.MediaProjection;

import com.Pelvalix.Recorder.Audio.Video.Recorder.ScreenshotService;

public class ProjectionStopCallback extends MediaProjection.Callback
{
    public final ScreenshotService service;

    public ProjectionStopCallback(ScreenshotService service) {
        super();
        this.service = service;
    }

    @Override
    public void onStop()
    {
        service.virtualDisplay.release();
    }
}
