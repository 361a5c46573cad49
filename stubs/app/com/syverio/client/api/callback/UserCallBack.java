// Stand-in for the sign-in/pay SDK's UserCallBack (empty: XGDataMonitor only names it).
package com.syverio.client.api.callback;

public interface UserCallBack {
}
