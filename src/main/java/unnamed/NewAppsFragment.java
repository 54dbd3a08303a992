/*
 * Shows the apps of one category fetched from a server. Creating the view posts a JSON body naming
 * the category. A success status turns each result entry into an AppInfo and puts the list in the
 * ListView through an AppListAdapter. Any other status shows a toast, and network errors are only
 * logged.
 */
package unnamed;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.Toast;

import java.util.ArrayList;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.android.volley.toolbox.Volley;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import syrorel.rakshabandhangreetings.R;

public class NewAppsFragment extends Fragment {


    private ListView appList;
    ArrayList<AppInfo> apps = new ArrayList<AppInfo>();


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // The layout must hold a ListView with id recyclerview. Each view creation calls loadApps,
        // so a recreated view sends a fresh request.
        View rootView = inflater.inflate(R.layout.fragment_recyclerview_exit, container, false);

        appList = rootView.findViewById(R.id.recyclerview);

        loadApps();
        return rootView;
    }

    private void loadApps(){


        JSONObject obj = new JSONObject();
        // put declares a checked JSONException, so the catch is required. The body is {"Category":
        // text of the new_apps string resource}.
        try {
            obj.put("Category",  getResources().getString(R.string.new_apps));
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // The target address comes from StringDecoder.decode of a fixed constant.
        String url = StringDecoder.decode("AF3EBE3FF5531B586E725B81D711F19C59E191820C7CD4C14748DB357BB908F8A88823E266BCE6D0ABC1AFAB0D13F027");
        JsonObjectRequest jsonObjectRequest = new JsonObjectRequest(Request.Method.POST, url, obj,
                new Response.Listener<JSONObject>() {

                    @Override
                    public void onResponse(JSONObject response) {
                        // The answer can arrive after the user has left the screen, with no
                        // activity for the toast or the adapter.
                        if (getActivity() == null) {
                            return;
                        }

                        try {
                            // The status is compared with "success" ignoring case. A missing
                            // status or result key throws JSONException into the catch below, and
                            // the list stays as it was.
                            if (response.getString("status").equalsIgnoreCase("success")) {

                                JSONArray array = response.getJSONArray("result");

                                // Uses a fresh list per response, so an earlier result is not
                                // extended.
                                apps = new ArrayList<AppInfo>();
                                for (int i = 0; i < array.length(); i++) {

                                    JSONObject c = array.getJSONObject(i);

                                    AppInfo app = new AppInfo();
                                    // Every entry needs all six keys. One missing key aborts the
                                    // loop, and no adapter is set for any entry.
                                    app.setAppName(c.getString("app_name"));
                                    app.setPackageName(c.getString("package_name"));
                                    app.setAppIcon(c.getString("app_icon"));
                                    app.setAppBanner(c.getString("app_banner"));
                                    app.setAppRate(c.getString("app_rate"));
                                    app.setAppDownload(c.getString("app_download"));

                                    apps.add(app);
                                }
                                AppListAdapter adapter = new AppListAdapter(apps, getActivity());
                                appList.setAdapter(adapter);


                            } else {
                                Toast.makeText(getActivity(),
                                        "Threre is no records...", Toast.LENGTH_LONG)
                                        .show();
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                }, new Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError error) {
                Log.i("e==>", " --error-- " + error.getMessage());
            }
        });
        // The first try times out after 500000 ms (500 s), with Volley's default retry count and
        // backoff multiplier.
        jsonObjectRequest.setRetryPolicy(new DefaultRetryPolicy(500000,
                DefaultRetryPolicy.DEFAULT_MAX_RETRIES, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        // Builds a new request queue on every load, on the application context rather than the
        // activity.
        Volley.newRequestQueue(getActivity().getApplicationContext()).add(jsonObjectRequest);

    }

}
