// Stand-in for the Google Mobile Ads SDK (stubs/): the mediation adapters' states after initialization.
package com.google.android.gms.ads.initialization;

import java.util.Map;

public interface InitializationStatus {
    Map<String, AdapterStatus> getAdapterStatusMap();
}
