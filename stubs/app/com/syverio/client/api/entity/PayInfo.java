// Stand-in for the sign-in/pay SDK's PayInfo (empty: XGDataMonitor only names it).
package com.syverio.client.api.entity;

public class PayInfo {
}
