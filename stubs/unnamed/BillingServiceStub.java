// Stand-in for Google Play's in-app billing service (IInAppBillingService.Stub): it answers unpaid,
// no owned items and no buy intent. Only a test's own call to setOwnedItems makes it report an owned item.
package unnamed;

import android.os.Bundle;
import android.os.IBinder;

import java.util.ArrayList;
import java.util.Arrays;

public class BillingServiceStub implements BillingService {
    private static ArrayList<String> ownedItems = new ArrayList<String>();

    public static void setOwnedItems(String... skus) {
        ownedItems = new ArrayList<String>(Arrays.asList(skus));
    }

    public static BillingService asInterface(IBinder binder) {
        return new BillingServiceStub();
    }

    @Override
    public Bundle getPurchases(int apiVersion, String packageName, String type, String continuationToken) {
        Bundle bundle = new Bundle();
        bundle.putInt("RESPONSE_CODE", 0);
        ArrayList<String> data = new ArrayList<String>();
        for (String sku : ownedItems) {
            data.add("{\"productId\":\"" + sku + "\",\"packageName\":\"" + packageName + "\"}");
        }
        bundle.putStringArrayList("INAPP_PURCHASE_ITEM_LIST", new ArrayList<String>(ownedItems));
        bundle.putStringArrayList("INAPP_PURCHASE_DATA_LIST", data);
        return bundle;
    }

    @Override
    public Bundle getBuyIntent(int apiVersion, String packageName, String sku, String type, String developerPayload) {
        Bundle bundle = new Bundle();
        bundle.putInt("RESPONSE_CODE", 3);
        return bundle;
    }
}
