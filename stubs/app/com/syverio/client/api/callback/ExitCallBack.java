// Stand-in for the sign-in/pay SDK's ExitCallBack (empty: XGDataMonitor only names it).
package com.syverio.client.api.callback;

public interface ExitCallBack {
}
