/*
 * Adapts a list of AppInfo to list rows. The count and the items come straight from the list
 * passed to the constructor. A row is inflated from item_app only when no recycled view is
 * offered. On each bind its texts are set, its icon is loaded by Glide from the icon value, and a
 * tap asks the system to open the store's details page for the app's package.
 */
package unnamed;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;

import java.util.ArrayList;

import syrorel.rakshabandhangreetings.R;

/**
 * A row per app with its icon, name, rate and download count; a tap opens the app's store page.
 */
public class AppListAdapter extends BaseAdapter {
    ArrayList<AppInfo> apps;
    Context context;

    public AppListAdapter(ArrayList<AppInfo> apps, Context context) {
        this.apps = apps;
        this.context = context;
    }

    @Override
    public int getCount() {
        return apps.size();
    }

    @Override
    public Object getItem(int position) {
        return apps.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position doubles as the id, so ids hold only while the list keeps its order.
        return position;
    }

    @Override
    public View getView(int position, View view, ViewGroup parent) {
        if (view == null) {
            // A recycled row is reused as it is; every field is rewritten below, so nothing from
            // its previous app remains.
            view = LayoutInflater.from(context).inflate(R.layout.item_app, parent, false);
        }
        final AppInfo app = apps.get(position);
        ((TextView) view.findViewById(R.id.appName)).setText(app.getAppName());
        ((TextView) view.findViewById(R.id.appRate)).setText(app.getAppRate());
        ((TextView) view.findViewById(R.id.appDownload)).setText(app.getAppDownload());
        // Glide loads the image in the background and sets it on the row's ImageView once it
        // arrives.
        Glide.with(context).load(app.getAppIcon()).into((ImageView) view.findViewById(R.id.appIcon));
        // A new listener is set on every bind, so a reused row opens the app at its current
        // position.
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                context.startActivity(new Intent(Intent.ACTION_VIEW,
                        Uri.parse("market://details?id=" + app.getPackageName())));
            }
        });
        return view;
    }
}
