/*
 * Builds a fixed catalogue of apps from pipe-delimited strings, turns each into an AppItem with an
 * icon resource looked up by name, and shows them in a ListView through AppListAdapter. The list
 * is built in onActivityCreated because loadApps reads getView(), which onCreateView must already
 * have supplied. Tapping a row sends a local broadcast with the app's title and package, then
 * opens the store details page for that package. The adapter field links loading and click
 * handling, so clicks only resolve after loadApps has run.
 */
package com.drameria.core.fragments;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import com.drameria.core.MipmapIds;
import com.drameria.core.Id;
import com.drameria.core.Layout;
import com.drameria.core.adapter.AppListAdapter;
import com.drameria.core.store.AppItem;

import java.util.ArrayList;
import java.util.List;

public class AppListFragment extends BaseFragment implements AdapterView.OnItemClickListener {

    /**
     * Created in loadApps and read in onItemClick to map a clicked position back to its AppItem.
     */
    private AppListAdapter adapter;

    private void loadApps() {
        // getView() returns the view from onCreateView, so this must run after that callback or it
        // throws a NullPointerException.
        ListView listView = (ListView) getView().findViewById(Id.listView);

        // Each entry: icon name|title|rating|rating count|package name
        List<String> apps = new ArrayList<String>();
        apps.add("ic_launcher_adzkar|Adzkar|4.70|1274|com.example.adzkar");
        apps.add("ic_launcher_almanhaj|Archive.example|4.69|737|com.example.almanhaj");
        apps.add("ic_launcher_badaronline|Bahasa Arab Dasar|4.67|438|com.example.badaronline");
        apps.add("ic_launcher_lectures|Lectures.example|4.64|135|com.example.lectures");
        apps.add("ic_launcher_kajian|Studies.example Explorer|4.55|449|com.example.talim");
        apps.add("ic_launcher_kisahmuslim|Kisah Muslim|4.62|563|com.example.kisahmuslim");
        apps.add("ic_launcher_klikuk|Klik UK|4.62|29|com.example.klikuk");
        apps.add("ic_launcher_konsultasisyariah|Konsultasi Syariah|4.84|95|com.example.konsultasisyariah");
        apps.add("ic_launcher_murottal|Murottal - Quran Audio|4.76|38|com.example.murottal");
        apps.add("ic_launcher_muslimafiyah|Muslim Afiyah|4.78|101|com.example.muslimafiyah");
        apps.add("ic_launcher_muslim|Articles.example|4.74|543|com.example.muslim");
        apps.add("ic_launcher_muslimah|Sisters.example|4.61|306|com.example.muslimah");
        apps.add("ic_launcher_rumaysho|Notes.example|4.69|687|com.example.rumayso");
        apps.add("ic_launcher_yufidtv|Yufid TV|4.65|298|com.example.yufidtv");

        List<AppItem> data = new ArrayList<AppItem>();
        for (String app : apps) {
            // split takes a regular expression, so the pipe is escaped. For example,
            // "icon|Title|4.70|1274|pkg" yields five parts.
            String[] items = app.split("\\|");
            // Entries without exactly five parts are skipped. A malformed rating or count in a
            // five-part entry still throws NumberFormatException.
            if (items.length == 5) {
                // Names missing from getIconResId give an icon id of 0.
                int iconId = getIconResId(items[0]);
                String title = items[1];
                float rating = Float.parseFloat(items[2]);
                int ratingCount = Integer.parseInt(items[3]);
                String packageName = items[4];

                AppItem item = new AppItem();
                item.iconId = iconId;
                item.title = title;
                item.rating = rating;
                item.ratingCount = ratingCount;
                item.packageName = packageName;

                data.add(item);
            }
        }
        // A new adapter replaces any earlier one each time the list is loaded.
        adapter = new AppListAdapter(getActivity(), data);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(this);
    }

    /**
     * Compares against string literals, so a null or unknown name falls through every branch and
     * returns 0 rather than throwing.
     */
    public int getIconResId(String name) {
        if ("ic_launcher_adzkar".equals(name)) {
            return MipmapIds.ic_launcher_adzkar;
        } else if ("ic_launcher_almanhaj".equals(name)) {
            return MipmapIds.ic_launcher_almanhaj;
        } else if ("ic_launcher_badaronline".equals(name)) {
            return MipmapIds.ic_launcher_badaronline;
        } else if ("ic_launcher_lectures".equals(name)) {
            return MipmapIds.ic_launcher_firanda;
        } else if ("ic_launcher_kajian".equals(name)) {
            return MipmapIds.ic_launcher_kajian;
        } else if ("ic_launcher_kisahmuslim".equals(name)) {
            return MipmapIds.ic_launcher_kisahmuslim;
        } else if ("ic_launcher_klikuk".equals(name)) {
            return MipmapIds.ic_launcher_klikuk;
        } else if ("ic_launcher_konsultasisyariah".equals(name)) {
            return MipmapIds.ic_launcher_konsultasisyariah;
        } else if ("ic_launcher_murottal".equals(name)) {
            return MipmapIds.ic_launcher_murottal;
        } else if ("ic_launcher_muslimafiyah".equals(name)) {
            return MipmapIds.ic_launcher_muslimafiyah;
        } else if ("ic_launcher_muslim".equals(name)) {
            return MipmapIds.ic_launcher_muslim;
        } else if ("ic_launcher_muslimah".equals(name)) {
            return MipmapIds.ic_launcher_muslimah;
        } else if ("ic_launcher_rumaysho".equals(name)) {
            return MipmapIds.ic_launcher_rumaysho;
        } else if ("ic_launcher_yufidtv".equals(name)) {
            return MipmapIds.ic_launcher_yufidtv;
        }

        return 0;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // The view hierarchy exists by now, so loadApps can find the ListView.
        loadApps();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // attachToRoot is false because the fragment framework adds the returned view to the
        // container itself.
        return inflater.inflate(Layout.fragment_list_app, container, false);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The position indexes the adapter's data list, and the cast relies on the adapter
        // returning AppItem objects.
        AppItem selectedApp = (AppItem) adapter.getItem(position);

        // Receivers registered for this action with LocalBroadcastManager get the title and
        // package under these two extra keys. The broadcast is sent before the store page opens.
        Intent localIntent = new Intent("action_app_clicked");
        localIntent.putExtra("extra_app_title", selectedApp.title);
        localIntent.putExtra("extra_app_package", selectedApp.packageName);
        LocalBroadcastManager.getInstance(getActivity()).sendBroadcast(localIntent);

        // The package name is appended directly to the store URL. If no installed app handles
        // ACTION_VIEW for it, startActivity throws ActivityNotFoundException.
        Intent marketIntent = new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=" + selectedApp.packageName));
        startActivity(marketIntent);
    }

}
