/*
 * Covers the store list for one play book and one store's detail, with the stub server answering
 * and user "u1" logged in before each test. Both screens are given a location directly through
 * onLocationReceived. The list test checks the request query, the count header and one bound row.
 * The detail test installs a map app package, clicks the address and confirms the dialog. It then
 * reads the route link of the activity started.
 */
package com.zalranor.detective.module.playbook;

import static com.zalranor.detective.MainLooper.await;
import static com.zalranor.detective.stubserver.AppServer.lastRequest;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.velvivik.base.UserPreferences;
import com.zalranor.detective.MainLooper;
import com.zalranor.detective.R;
import com.zalranor.detective.module.playbook.offline.offlinestoredetail.OfflineStoreDetailActivity;
import com.zalranor.detective.module.playbook.offline.offlinestores.OfflineStoreListActivity;
import com.zalranor.detective.stubserver.AppServer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The stores that run an offline play book, as its detail page's store entry opens them. */
@RunWith(RobolectricTestRunner.class)
public class OfflineStoresTest {

    @Before
    public void logIn() throws Exception {
        AppServer.pointTheApp();
        UserPreferences.getInstance().setLoggedIn(true);
        // The user id here is u1, not the 1 that the other screen tests use.
        UserPreferences.getInstance().setUserId("u1");
    }

    @Test
    @SuppressWarnings("unchecked")
    public void aLocationListsTheStoresNearItForThePlaybook() throws Exception {
        OfflineStoreListActivity stores = Robolectric.buildActivity(OfflineStoreListActivity.class,
                OfflineStoreListActivity.LAUNCHER.createIntent(RuntimeEnvironment.getApplication(), "p1")).setup().get();
        RecyclerView list = stores.findViewById(R.id.rvStores);
        // Unchecked cast so the rows can be created and bound as BaseViewHolder, whose getView
        // reads the row fields.
        BaseQuickAdapter<Object, BaseViewHolder> adapter = (BaseQuickAdapter<Object, BaseViewHolder>) list.getAdapter();

        // The location is handed in before the wait, and the store request then carries these
        // coordinates.
        stores.onLocationReceived(30.25, 120.16);
        await(() -> adapter.getData().size() == 2);
        String query = lastRequest("/offline/stores/by_playbook").query;
        // The query carries the play book id p1 and the coordinates as given; the query itself is
        // the failure message.
        assertTrue(query, query.contains("playbook_id=p1") && query.contains("lat=30.25") && query.contains("lng=120.16"));
        // The count header is built from the two stores returned.
        assertEquals("2家推理馆", ((TextView) stores.findViewById(R.id.tvStoreCount)).getText().toString());

        // the second store's row, bound as the list binds it when it scrolls to it
        BaseViewHolder row = adapter.createViewHolder(list, adapter.getItemViewType(1));
        adapter.bindViewHolder(row, 1);
        assertEquals("Fog Street Club", ((TextView) row.getView(R.id.tvStoreName)).getText().toString());
        // The row's distance shows with a km suffix, here 4.5km.
        assertEquals("4.5km", ((TextView) row.getView(R.id.tvDistance)).getText().toString());
    }

    @Test
    public void aStoresAddressOpensBaiduMapsRouteToIt() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // A package with the map app's name is installed in the shadow package manager, so the app
        // finds that map app present.
        PackageInfo baiduMap = new PackageInfo();
        baiduMap.packageName = "com.baidu.BaiduMap";
        // The package also gets an ApplicationInfo carrying the same package name.
        baiduMap.applicationInfo = new ApplicationInfo();
        baiduMap.applicationInfo.packageName = baiduMap.packageName;
        shadowOf(app.getPackageManager()).installPackage(baiduMap);
        OfflineStoreDetailActivity store = Robolectric.buildActivity(OfflineStoreDetailActivity.class,
                OfflineStoreDetailActivity.IntentFactory.createIntent(app, 1, "31")).setup().get();
        // The location is handed in before the detail is awaited.
        store.onLocationReceived(30.25, 120.16);
        // GET /offline/store/1/detail: 12 Harbour Road at 30.25, 120.16
        await(() -> store.getStoreDetail() != null);

        store.getHeadView().findViewById(R.id.tvStoreLocationDetail).performClick();
        // awaitDialog waits for a dialog holding tv_confirm; confirming it starts the map app.
        MainLooper.awaitDialog(R.id.tv_confirm).findViewById(R.id.tv_confirm).performClick();
        // The route link puts the store's address and its 30.25,120.16 position in destination,
        // joined by a bar. It also carries coord_type bd09ll and the app name as src.
        assertEquals("baidumap://map/direction?destination=name:12 Harbour Road|latlng:30.25,120.16&coord_type=bd09ll&src="
                + app.getString(R.string.app_name), shadowOf(store).getNextStartedActivity().getData().toString());
    }
}
