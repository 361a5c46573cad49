// Stand-in for the sign-in/pay SDK's feedback entry interface, which the SDK calls to open the plug-in.
package com.syverio.client.inner;

import android.app.Activity;

public interface XGFeedback {
	void showTakoFeedback(Activity activity, String xgappid, String appchannelid, String appuserid, String roleid, String rolename);
}
