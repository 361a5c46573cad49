/*
 * Implements XGFeedback by passing each feedback request and its identifiers unchanged to the
 * shared XGTakoController instance.
 */
package com.velberia.xg.tako;

import android.app.Activity;

import com.syverio.client.inner.XGFeedback;

public class XGFeedBackFactory  implements XGFeedback{
	@Override
	public void showTakoFeedback(Activity activity, String xgappid,
			String appchannelid, String appuserid, String roleid,
			String rolename) {

		XGTakoController.getInstance().showTakoFeedback(activity, xgappid, appchannelid, appuserid, roleid, rolename);
	}

}
