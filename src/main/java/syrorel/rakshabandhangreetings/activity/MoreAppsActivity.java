/*
 * Builds a four-tab screen on a FragmentTabHost. The host is first bound to this activity's
 * support fragment manager and to the layout's tab content frame. Then one tab is added per list,
 * each with its own tag, a label read from string resources and the fragment class the host
 * creates when that tab is picked.
 */
package syrorel.rakshabandhangreetings.activity;

import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentTabHost;

import syrorel.rakshabandhangreetings.R;
import unnamed.NewAppsFragment;
import unnamed.OtherAppsFragment;
import unnamed.ToolsAppsFragment;
import unnamed.TopAppsFragment;

/**
 * Shown on leaving the main screen: the four more-apps lists as tabs.
 */
public class MoreAppsActivity extends FragmentActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_more_apps);
        FragmentTabHost tabHost = findViewById(android.R.id.tabhost);
        // setup has to run before any addTab, because the host needs the fragment manager and the
        // container to place its tab fragments.
        tabHost.setup(this, getSupportFragmentManager(), android.R.id.tabcontent);
        // The arguments bundle is null, so each list fragment starts without extras. The tags
        // "new", "top", "tools" and "other" differ, since the host tells tabs apart by tag.
        tabHost.addTab(tabHost.newTabSpec("new").setIndicator(getString(R.string.new_apps)),
                NewAppsFragment.class, null);
        tabHost.addTab(tabHost.newTabSpec("top").setIndicator(getString(R.string.top_apps)),
                TopAppsFragment.class, null);
        tabHost.addTab(tabHost.newTabSpec("tools").setIndicator(getString(R.string.tools)),
                ToolsAppsFragment.class, null);
        tabHost.addTab(tabHost.newTabSpec("other").setIndicator(getString(R.string.other)),
                OtherAppsFragment.class, null);
    }
}
