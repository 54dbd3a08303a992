/*
 * Shows the bitmap held in AppSettings.sharedBitmap. On the share button it writes that bitmap as
 * a PNG into the app's cache, turns the file into a FileProvider content URI and offers it to
 * other apps through a chooser. The preview and the share both read the same static field, so it
 * must be set before this activity starts.
 */
package syrorel.rakshabandhangreetings.activity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.content.FileProvider;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

import syrorel.rakshabandhangreetings.R;
import unnamed.AppSettings;

/**
 * Shows the card captured by the main screen (AppSettings.sharedBitmap) and shares it as a PNG.
 */
public class ShareActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_share);
        ((ImageView) findViewById(R.id.sharedImage)).setImageBitmap(AppSettings.sharedBitmap);
        findViewById(R.id.shareButton).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                shareCard();
            }
        });
    }

    /**
     * Every share writes over the same file, shared/card.png under the cache directory.
     */
    private void shareCard() {
        File file = new File(getCacheDir(), "shared/card.png");
        // On first use the shared folder may not exist yet. mkdirs creates it, and does nothing
        // when it is already there.
        file.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(file)) {
            // PNG is lossless, so the quality value 100 has no effect on the output.
            AppSettings.sharedBitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        } catch (IOException e) {
            Log.e("ShareActivity", "card not saved", e);
            // Without a written file there is nothing to send, so no intent is started.
            return;
        }
        // The authority is the package name plus ".fileprovider" and has to match the provider
        // this app declares. Receiving apps get a content URI rather than a raw file path.
        Uri uri = FileProvider.getUriForFile(this, getPackageName() + ".fileprovider", file);
        Intent send = new Intent(Intent.ACTION_SEND);
        send.setType("image/png");
        send.putExtra(Intent.EXTRA_STREAM, uri);
        // Lets the receiving app read that one URI without holding a storage permission of its
        // own.
        send.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        startActivity(Intent.createChooser(send, getString(R.string.share)));
    }
}
