/*
 * Tests three parts of the app: the more-apps screen reached by pressing back on the main screen,
 * the rows of the app list, and the labelled image grid. For the screen, each of its four tabs
 * must carry its string label. Selecting a tab must lead to one failed request, logged under the
 * tag "e==>", and leave the list empty. Failures add up over the test, so the tabs are visited in
 * order and each wait targets the running total. The two adapter tests build their own list or
 * grid on a plain Activity and check the views that each position gets.
 */
package syrorel.rakshabandhangreetings;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TabHost;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

import java.util.ArrayList;

import syrorel.rakshabandhangreetings.activity.MainActivity;
import syrorel.rakshabandhangreetings.activity.MoreAppsActivity;
import unnamed.AppInfo;
import unnamed.AppListAdapter;
import unnamed.GridAdapter;
import unnamed.Label;

@RunWith(RobolectricTestRunner.class)
public class MoreAppsTest {

    /** Runs the looper until the fragments have logged this many failed requests. */
    static void awaitFailures(int count) {
        // The cap of 40 rounds ends the wait even if a request never logs, so a missing failure
        // shows up as a failed count assertion rather than a hung test.
        for (int i = 0; i < 40 && ShadowLog.getLogsForTag("e==>").size() < count; i++) {
            AppDriver.settle();
        }
    }

    @Test
    public void backOpensTheFourListsWhoseRequestsFailAndStayEmpty() {
        MainActivity main = AppDriver.start().get();
        // Pressing back on the main screen starts the next activity. The test reads that intent
        // and builds the activity from it, so the new screen receives whatever extras the main
        // screen set.
        main.onBackPressed();
        Intent next = shadowOf(main).getNextStartedActivity();
        MoreAppsActivity apps = Robolectric.buildActivity(MoreAppsActivity.class, next).setup().get();
        TabHost tabs = apps.findViewById(android.R.id.tabhost);
        String[] tags = {"new", "top", "tools", "other"};
        int[] labels = {R.string.new_apps, R.string.top_apps, R.string.tools, R.string.other};
        for (int tab = 0; tab < labels.length; tab++) {
            // The tags and the labels arrays line up by index: tag "tools" at index 2 must show
            // R.string.tools.
            TabHost.TabSpec spec = shadowOf(tabs).getSpecByTag(tags[tab]);
            assertEquals(apps.getString(labels[tab]), shadowOf(spec).getIndicatorLabel());
            tabs.setCurrentTab(tab);
            // The wait target is tab + 1 because each tab adds one failure to the running total:
            // the first tab waits for 1 entry and the fourth waits for 4.
            awaitFailures(tab + 1);
            assertEquals(tab + 1, ShadowLog.getLogsForTag("e==>").size());
            // Log entries are appended in order, so entry number tab belongs to the tab just
            // selected.
            assertTrue(ShadowLog.getLogsForTag("e==>").get(tab).msg.contains("--error--"));
            ListView list = apps.findViewById(R.id.recyclerview);
            // No request succeeds, so every tab's list must have no rows.
            assertEquals(0, list.getCount());
        }
    }

    @Test
    public void appRowsShowTheAppAndOpenItsStorePage() {
        // The bare Activity is the adapter's context, so the row click's startActivity is recorded
        // on this activity's shadow.
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        ArrayList<AppInfo> apps = new ArrayList<>();
        for (String name : new String[] {"Alpha", "Beta"}) {
            AppInfo app = new AppInfo();
            app.setAppName(name);
            app.setPackageName("com.example." + name.toLowerCase());
            app.setAppIcon("");
            app.setAppRate("4.5");
            app.setAppDownload("10K+");
            apps.add(app);
        }
        ListView list = new ListView(activity);
        list.setAdapter(new AppListAdapter(apps, activity));
        // Position 1 is used instead of 0 to prove the row is bound to its own item, "Beta", and
        // not just to the first one.
        View row = list.getAdapter().getView(1, null, list);
        assertEquals("Beta", ((TextView) row.findViewById(R.id.appName)).getText().toString());
        assertEquals("4.5", ((TextView) row.findViewById(R.id.appRate)).getText().toString());
        row.performClick();
        Intent store = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, store.getAction());
        // The package is built as "com.example." plus the lowercased name, so "Beta" gives
        // com.example.beta in the market link.
        assertEquals("market://details?id=com.example.beta", store.getDataString());
    }

    @Test
    public void readmeGridAdapterExampleShowsSixLabelledImages() {
        Activity context = Robolectric.buildActivity(Activity.class).setup().get();
        // README example, as written there
        GridView gridView = new GridView(context);
        gridView.setNumColumns(3);
        // The grid becomes the content view so that a layout pass creates child cells. A detached
        // grid would report no children.
        context.setContentView(gridView);
        ArrayList<Label> labels = new ArrayList<>();
        for (int i = 1; i <= 6; i++) {
            Label label = new Label();
            label.setName("Card " + i);
            // Every label points at the same drawable, so each cell is only checked for having
            // some image.
            label.setLabel("android.resource://syrorel.rakshabandhangreetings/drawable/card1_p1");
            labels.add(label);
        }
        gridView.setAdapter(new GridAdapter(context, labels, 0));
        // end of the example
        AppDriver.settle();
        // Three columns and six items give two rows, all on screen, so all six cells exist as
        // children.
        assertEquals(6, gridView.getChildCount());
        for (int i = 0; i < 6; i++) {
            View cell = gridView.getChildAt(i);
            assertEquals("Card " + (i + 1), ((TextView) cell.findViewById(R.id.grid_text)).getText().toString());
            assertNotNull(((ImageView) cell.findViewById(R.id.grid_image)).getDrawable());
        }
        // a cell handed back for another position shows that position's label
        View recycled = gridView.getAdapter().getView(4, gridView.getChildAt(0), gridView);
        assertEquals("Card 5", ((TextView) recycled.findViewById(R.id.grid_text)).getText().toString());
    }
}
