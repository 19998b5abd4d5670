/*
 * Passes AudioTrack's marker callback on to RingtonePlayer: when the marker is reached, the player
 * is stopped and then its PlaybackListener, if one is set, is told.
 */
package app.ads2;

import android.media.AudioTrack;

public class PlaybackMarkerListener implements AudioTrack.OnPlaybackPositionUpdateListener {
    public PlaybackMarkerListener(RingtonePlayer player){
        this.player = player;
    }
    @Override
    public void onMarkerReached(AudioTrack track) {
        // Stopping comes first, so the track is already halted when the listener reacts.
        player.stop();
        if (player.mListener != null) {
            player.mListener.onPlaybackEnded();
        }
    }

    @Override
    public void onPeriodicNotification(AudioTrack track) {

    }

    public final RingtonePlayer player;
}
