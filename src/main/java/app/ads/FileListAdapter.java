/*
 * Shows a list of image file paths in a RecyclerView, each row with a thumbnail, the file name,
 * the pixel size and the size in KB. A tap on the row opens Image_FullScreen_Activity for that
 * path, and the share button sends the file through a system chooser using a FileProvider URI. The
 * delete button goes through DeleteClickListener and DeleteConfirmListener, which read this
 * adapter's public paths and context. The size of paths is the item count.
 */
package app.ads;

import app.util.AdHelper;

import android.content.Context;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.net.Uri;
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
import com.Pelvalix.Recorder.Audio.Video.Recorder.Image_FullScreen_Activity;
import com.Pelvalix.Recorder.Audio.Video.Recorder.R;
import com.Pelvalix.Recorder.Audio.Video.Recorder.View_Files_Activity;
import com.google.android.gms.ads.nativead.NativeAdView;
import com.google.firebase.analytics.FirebaseAnalytics;

import java.io.File;
import java.util.ArrayList;

public class FileListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * Owned by the caller and stored by reference; rows index into it by adapter position.
     */
    public ArrayList<String> paths;
    public Context context;
    public Display display;
    public FirebaseAnalytics firebaseAnalytics;

    public FileListAdapter(ArrayList<String> paths, Context context, Display display) {

        this.paths = paths;
        this.context = context;
        this.display = display;
        // One analytics instance, used by each row tap to log Item_CLICK.
        firebaseAnalytics = FirebaseAnalytics.getInstance(context);
    }
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view;
        LayoutInflater layoutInflater = LayoutInflater.from(parent.getContext());
        // Type 1 inflates the native ad layout into an AdViewHolder; any other type gets a file
        // row.
        if (viewType == 1) {
            view = layoutInflater.inflate(R.layout.ad_unified, parent, false);
            return  new AdViewHolder(view);
        } else {
            view = layoutInflater.inflate(R.layout.list_items, parent, false);
            return new FileViewHolder(view);
        }

    }

    @Override
    public int getItemViewType(int position) {
        return 0;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        FileViewHolder itemHolder = (FileViewHolder) holder;
        try {
            int height = 0, width = 0;
            BitmapFactory.Options options = new BitmapFactory.Options();
            // With inJustDecodeBounds set, only the image header is read to fill outWidth and
            // outHeight, so no pixel memory is allocated. A file that cannot be decoded leaves
            // them at -1.
            options.inJustDecodeBounds = true;
            BitmapFactory.decodeFile(paths.get(position), options);
            width = options.outWidth;
            height = options.outHeight;

            itemHolder.thumbnail.setImageURI(Uri.parse(paths.get(position)));
            // The name is the text after the last '/', so "/x/Shots/a.png" gives "a.png". A path
            // with no slash is shown whole, because lastIndexOf returns -1.
            String name = paths.get(position).substring(paths.get(position).lastIndexOf("/") + 1);
            itemHolder.nameText.setText(name);
            // Height is printed before width: an image 1080 wide and 1920 tall reads "RES: 1920 X
            // 1080".
            itemHolder.resolutionText.setText("RES: " + height + " X " + width);
            File file = new File(paths.get(position));
            long size = file.length();
            // Integer division rounds down, so 1536 bytes shows "1KB". A missing file has length 0
            // and shows "0KB".
            itemHolder.durationText.setText(size / 1024 + "KB");
        } catch (Exception e) {
            e.printStackTrace();
        }
        // The listeners capture this bind's position and read paths only when clicked.
        itemHolder.itemLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Bundle eventBundle = AdHelper.createBundle("MainActivity", "MainActivity");
                firebaseAnalytics.logEvent("Item_CLICK", eventBundle);
                Intent intent = new Intent(context, Image_FullScreen_Activity.class);
                // The path travels under the "video_URL" extra key, so the viewer has to read it
                // by that same name.
                intent.putExtra("video_URL", paths.get(position));
                context.startActivity(intent);
            }
        });

        itemHolder.shareButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                try {
                    // Two static flags are set before the app is left for the chooser.
                    View_Files_Activity.fromMainScreen = true;
                    AppOpenManager.shouldShowAd = false;
                    Intent share = new Intent(Intent.ACTION_SEND);
                    share.setType("image/*");
                    share.putExtra(Intent.EXTRA_SUBJECT, "Screen Recorder");
                    share.putExtra(Intent.EXTRA_TEXT, "Download from Play Store : https://play.google.com/store/apps/details?id=" + context.getPackageName());
                    // The authority is the package name plus ".provider" and has to match a
                    // declared FileProvider. getUriForFile throws for an unknown authority or for
                    // a file outside the provider's configured paths, and that lands in the catch
                    // below.
                    Uri videoURI = FileProvider.getUriForFile(context, context.getApplicationContext().getPackageName() + ".provider", new File(paths.get(position)));
                    share.putExtra(Intent.EXTRA_STREAM, videoURI);
                    Intent chooserIntent = Intent.createChooser(share, "Share Image via");
                    context.startActivity(chooserIntent);
                } catch (Exception e) {
                    Toast.makeText(context, "Error in Sharing", Toast.LENGTH_SHORT).show();
                }
            }
        });
        // The delete flow gets this adapter and this position, and reads the path only when the
        // user confirms.
        itemHolder.deleteButton.setOnClickListener(new DeleteClickListener(this, position));
    }

    @Override
    public int getItemCount() {
        return paths.size();
    }

    /**
     * Looks up the row's views once so that binding does not repeat findViewById; durationText is
     * used to show the file size.
     */
    public static class FileViewHolder extends RecyclerView.ViewHolder {
        public ImageView thumbnail;
        public TextView nameText,resolutionText,durationText;
        public ImageView shareButton,deleteButton;
        public RelativeLayout itemLayout;
        public FileViewHolder(View view) {
            super(view);
            thumbnail = view.findViewById(R.id.imageView);
            shareButton = view.findViewById(R.id.share);
            deleteButton = view.findViewById(R.id.delete);
            nameText = view.findViewById(R.id.video_name);
            resolutionText = view.findViewById(R.id.video_res);
            durationText = view.findViewById(R.id.video_duration);
            itemLayout = view.findViewById(R.id.relativeLayout);
        }
    }
    /**
     * Holder for the native ad row layout; it forces the ad view to be visible.
     */
    public class AdViewHolder extends RecyclerView.ViewHolder {
        public NativeAdView adView;
        public AdViewHolder(View itemView) {
            super(itemView);
            adView = itemView.findViewById(R.id.ad_view);
            adView.setVisibility(View.VISIBLE);

        }
    }
}
