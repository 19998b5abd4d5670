/*
 * Binds a list of recorded video file paths to RecyclerView rows. Each row reads the file's
 * duration and resolution with MediaMetadataRetriever and loads its thumbnail with Glide. Each
 * bound row gets three handlers. Tapping the row opens FullScreen_Activity with the path. Share
 * sends the file through a FileProvider URI and a chooser. Delete asks for confirmation, removes
 * the file and then starts View_Files_Activity. The adapter reads the caller's list by index and
 * never changes it. Its duration, width and height fields are scratch values that every bind
 * overwrites.
 */
package app.ads;

import app.util.AdHelper;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.media.MediaMetadataRetriever;
import android.os.Bundle;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.content.FileProvider;
import androidx.recyclerview.widget.RecyclerView;

import com.Pelvalix.Recorder.Audio.Video.Recorder.AppOpenManager;
import com.Pelvalix.Recorder.Audio.Video.Recorder.FullScreen_Activity;
import com.Pelvalix.Recorder.Audio.Video.Recorder.R;
import com.Pelvalix.Recorder.Audio.Video.Recorder.View_Files_Activity;
import com.bumptech.glide.Glide;
import com.google.android.gms.ads.nativead.NativeAdView;
import com.google.firebase.analytics.FirebaseAnalytics;

import java.io.File;
import java.util.ArrayList;

public class VideoListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * Held by reference as passed in. Row count and every lookup use it by index, so a handler's
     * captured position means whatever path sits there when the tap happens.
     */
    public ArrayList<String> videoPaths;
    /**
     * Shared by all rows: each bind overwrites it before formatting, so it holds only the last
     * file read.
     */
    public long duration;
    /**
     * Obtained once in the constructor and used by row taps to log Item_CLICK.
     */
    public FirebaseAnalytics analytics;

    /**
     * Overwritten from each file's metadata before the resolution text is set, and cleared text
     * replaces them on failure, so these starting values never appear on screen.
     */
    public int videoWidth = 1980;
    public int videoHeight = 1080;

    public Display display;

    /**
     * Starts the player, the chooser and View_Files_Activity, and hosts the toasts and the delete
     * dialog. The dialog needs an activity context, which the fragment supplies.
     */
    public Context context;


    /**
     * Captures the row position at bind time; the path is looked up at that index only when share
     * is tapped.
     */
    class ShareClickListener implements View.OnClickListener {
        final int position;


        ShareClickListener(int i) {
            this.position = i;
        }

        @Override
        public void onClick(View v) {
            try {
                // Both static flags are set before the chooser opens, and they stay set even if
                // building the share intent then fails.
                View_Files_Activity.fromMainScreen = true;
                AppOpenManager.shouldShowAd = false;
                Intent share = new Intent(Intent.ACTION_SEND);
                share.setType("video/*");
                share.putExtra(Intent.EXTRA_SUBJECT, "Screen Recorder");
                share.putExtra(Intent.EXTRA_TEXT, "Download from Play Store : https://play.google.com/store/apps/details?id=" + context.getPackageName());
                // getUriForFile needs a provider declared with the authority <package>.provider
                // that covers this path; otherwise it throws and the catch shows the error toast.
                share.putExtra(Intent.EXTRA_STREAM, FileProvider.getUriForFile(context, context.getApplicationContext().getPackageName() + ".provider", new File(VideoListAdapter.this.videoPaths.get(this.position))));
                context.startActivity(Intent.createChooser(share, "Share Image via"));
            } catch (Exception e) {
                Toast.makeText(context, "Error in Sharing", Toast.LENGTH_SHORT).show();
            }
        }
    }

    /**
     * Handler for the delete dialog's NO button; it only cancels the dialog.
     */
    class DialogCancelListener implements DialogInterface.OnClickListener {


        DialogCancelListener() {
        }

        @Override
        public void onClick(DialogInterface dialog, int which) {
            dialog.cancel();
        }
    }

    /**
     * Looks up the row's views once from the list_items layout, so rebinding a recycled row does
     * not search the view tree again.
     */
    public static class VideoViewHolder extends RecyclerView.ViewHolder {
        public RelativeLayout container;
        public ImageView deleteButton;
        public TextView durationText;
        public TextView nameText;
        public TextView resText;
        public ImageView shareButton;
        public ImageView thumbnail;

        public VideoViewHolder(View itemView) {
            super(itemView);
            this.thumbnail = itemView.findViewById(R.id.imageView);
            this.shareButton = itemView.findViewById(R.id.share);
            this.deleteButton = itemView.findViewById(R.id.delete);
            this.nameText = itemView.findViewById(R.id.video_name);
            this.resText = itemView.findViewById(R.id.video_res);
            this.durationText = itemView.findViewById(R.id.video_duration);
            this.container = itemView.findViewById(R.id.relativeLayout);
        }
    }

    /**
     * Built only for view type 1 from the ad_unified layout, and makes its native ad view visible
     * as soon as it is created.
     */
    public class AdViewHolder extends RecyclerView.ViewHolder {
        public NativeAdView adView;

        public AdViewHolder(View itemView) {
            super(itemView);
            this.adView = itemView.findViewById(R.id.ad_view);
            this.adView.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public int getItemCount() {
        return this.videoPaths.size();
    }


    /**
     * Converts milliseconds to whole seconds and drops any remainder under a second. It adds an
     * hours field only when that field is nonzero. For 65,400 ms: 65 s gives "01:05". For
     * 3,725,000 ms: 3,725 s gives 1 h, 2 min and 5 s, which is "01:02:05".
     */
    public static String formatDuration(long durationMs) {
        long totalSecs = durationMs / 1000;
        long seconds = totalSecs % 60;
        long minutes = (totalSecs / 60) % 60;
        long hours = (totalSecs / 3600) % 24;
        if (hours > 0) {
            return String.format("%02d:%02d:%02d", hours, minutes, seconds);
        }
        return String.format("%02d:%02d", minutes, seconds);
    }

    /**
     * Stores the caller's list without copying it and takes the shared FirebaseAnalytics instance
     * for the given context.
     */
    public VideoListAdapter(ArrayList<String> list, Context context, Display display) {
        this.videoPaths = list;
        this.context = context;
        this.display = display;
        this.analytics = FirebaseAnalytics.getInstance(context);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
        // The cast relies on getItemViewType returning 0, which makes onCreateViewHolder build
        // only VideoViewHolder rows.
        final VideoViewHolder viewHolder = (VideoViewHolder) holder;
        // The name is the part of the path after the last slash. It is shown before the metadata
        // is read, so a row whose metadata fails still names its own file.
        String fileName = this.videoPaths.get(position).substring(this.videoPaths.get(position).lastIndexOf("/") + 1);
        // A path with no slash gives lastIndexOf -1, so the whole path becomes the name.
        viewHolder.nameText.setText(fileName);
        // A new retriever is created for each bind; the finally block below releases it.
        MediaMetadataRetriever metaRetriever = new MediaMetadataRetriever();
        try {
            metaRetriever.setDataSource(this.videoPaths.get(position));
            // Missing or unparsable metadata throws here. The catch then clears the resolution
            // and duration that a recycled holder last showed.
            this.duration = Long.parseLong(metaRetriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION));
            this.videoWidth = Integer.parseInt(metaRetriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_WIDTH));
            this.videoHeight = Integer.parseInt(metaRetriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_HEIGHT));
            // Loads the video thumbnail into the image view
            Glide.with(this.context).load(this.videoPaths.get(position)).into(viewHolder.thumbnail);
            // Height is printed before width: a video 1920 wide and 1080 high reads "RES: 1080 X
            // 1920".
            viewHolder.resText.setText("RES: " + this.videoHeight + " X " + this.videoWidth);
            // For example, a duration of 125,000 ms shows as "02:05".
            viewHolder.durationText.setText(formatDuration(this.duration));
        } catch (Exception e) {
            e.printStackTrace();
            viewHolder.resText.setText("");
            viewHolder.durationText.setText("");
        } finally {
            // Released whether or not the metadata could be read.
            try {
                // Any exception from release is swallowed, so the click handlers below are still
                // attached.
                metaRetriever.release();
            } catch (Exception e) {
            }
        }

        // New handlers are set on every bind and replace those from the holder's earlier use, so a
        // recycled row acts on its current position.
        viewHolder.container.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Every tap on a row is logged before the player starts.
                Bundle eventBundle = AdHelper.createBundle("MainActivity", "MainActivity");
                VideoListAdapter.this.analytics.logEvent("Item_CLICK", eventBundle);
                Intent player = new Intent(VideoListAdapter.this.context, FullScreen_Activity.class);
                // The player receives the file path under the key video_URL.
                player.putExtra("video_URL", VideoListAdapter.this.videoPaths.get(position));
                VideoListAdapter.this.context.startActivity(player);
            }
        });
        viewHolder.shareButton.setOnClickListener(new ShareClickListener(position));
        // The delete listener takes the adapter explicitly and passes itself to the confirm
        // handler, which reads the adapter and position back from it.
        viewHolder.deleteButton.setOnClickListener(new DeleteClickListener(this, position));
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        LayoutInflater layoutInflater = LayoutInflater.from(parent.getContext());
        // Type 1 builds an ad row. Any other type, including the 0 that getItemViewType returns,
        // builds a video row.
        if (viewType == 1) {
            return new AdViewHolder(layoutInflater.inflate(R.layout.ad_unified, parent, false));
        }
        return new VideoViewHolder(layoutInflater.inflate(R.layout.list_items, parent, false));
    }

    @Override
    public int getItemViewType(int position) {
        return 0;
    }

    public class DeleteClickListener implements View.OnClickListener {
        public final VideoListAdapter adapter;
        public final int position;

        public DeleteClickListener(VideoListAdapter adapter, int position) {
            this.adapter = adapter;
            this.position = position;
        }

        @Override
        public void onClick(View v) {
            try {
                // An exception while building or showing the dialog is caught and ignored, and the
                // tap then does nothing.
                AlertDialog.Builder builder = new AlertDialog.Builder(adapter.context);
                builder.setTitle("Delete Image");
                builder.setMessage("Do you want to Delete permanently");
                builder.setPositiveButton("YES", new DeleteConfirmListener(this));
                builder.setNegativeButton("NO", new DialogCancelListener());
                AlertDialog alertDialog = builder.create();
                alertDialog.show();
            } catch (Exception e) {

            }
        }

        public class DeleteConfirmListener implements DialogInterface.OnClickListener {
            public final DeleteClickListener listener;

            public DeleteConfirmListener(DeleteClickListener listener) {
                this.listener = listener;
            }

            @Override
            public void onClick(DialogInterface dialog, int which) {
                // Uses the position captured when the row was bound.
                File file = new File(listener.adapter.videoPaths.get(listener.position));
                // A file that is already missing counts as an error, because delete is tried only
                // when exists() returns true.
                if (file.exists() && file.delete()) {
                    Toast.makeText(listener.adapter.context, "Deleted Successfully", Toast.LENGTH_SHORT).show();
                } else {
                    Toast.makeText(listener.adapter.context, "Error in deleting", Toast.LENGTH_SHORT).show();
                }
                // View_Files_Activity is started after either outcome; this adapter's list and
                // rows are not updated.
                listener.adapter.context.startActivity(new Intent(listener.adapter.context, View_Files_Activity.class));
            }
        }
    }
}
