// Stand-in for Google Play's in-app billing service interface (IInAppBillingService).
package unnamed;

import android.os.Bundle;
import android.os.RemoteException;

public interface BillingService {

    Bundle getPurchases(int apiVersion, String packageName, String type, String continuationToken) throws RemoteException;

    Bundle getBuyIntent(int apiVersion, String packageName, String sku, String type, String developerPayload) throws RemoteException;
}
