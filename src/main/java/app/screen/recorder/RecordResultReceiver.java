/*
 * Turns a failure result into an error for the recorder's listener. A result code of -1 carrying
 * an "errorReason" string stops the recorder's file observer, reports error 100 with that reason
 * and stops ScreenRecordService; any other result is ignored.
 */
package app.screen.recorder;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.ResultReceiver;

import com.Pelvalix.Recorder.Audio.Video.Recorder.Lib_REC.ScreenRecordService;
import com.Pelvalix.Recorder.Audio.Video.Recorder.recorder.ScreenRecorder;

public class RecordResultReceiver extends ResultReceiver {
    public final ScreenRecorder recorder;
    public RecordResultReceiver(ScreenRecorder recorder, Handler handler) {
        super(handler);
        this.recorder = recorder;
    }

    @Override
    public void onReceiveResult(int resultCode, Bundle resultData) {
        super.onReceiveResult(resultCode, resultData);
        if (resultCode == -1) {
            String reason = resultData.getString("errorReason");
            if (reason != null) {
                // The observer is stopped first so that a file closing during shutdown does not
                // also report completion.
                this.recorder.fileObserver.stopWatching();
                this.recorder.recordListener.onError(100, reason);
                Intent stopService = new Intent(this.recorder.context, ScreenRecordService.class);
                this.recorder.context.stopService(stopService);
            }
        }
    }
}
