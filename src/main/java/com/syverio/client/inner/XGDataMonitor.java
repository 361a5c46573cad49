/*
 * Declares the contract for a reporting hook that the client layer calls at game and app
 * milestones. It inherits the user, pay and exit callback contracts. It adds methods for login and
 * logout, payment start and finish, push messages, role events, free-form events, virtual-currency
 * purchase, consumption and reward, mission progress, and Activity and Application lifecycle
 * moments. Most game-event methods take the RoleInfo they concern, and many also take a session id
 * string, so an implementation can tie events to one login session. No state is defined here, so
 * an implementation keeps whatever it needs between calls.
 */
package com.syverio.client.inner;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.syverio.client.api.callback.ExitCallBack;
import com.syverio.client.api.callback.PayCallBack;
import com.syverio.client.api.callback.UserCallBack;
import com.syverio.client.api.entity.PayInfo;
import com.syverio.client.api.entity.PushInfo;
import com.syverio.client.api.entity.RoleInfo;

import org.json.JSONObject;

public interface XGDataMonitor extends UserCallBack, PayCallBack, ExitCallBack
{

    public void setPingServer(String addr);

    public abstract void login(Activity act, String mSessonId);

    public void onPay(Activity act, PayInfo payInfo, String MSessonId);

    public void onPayFinish(PayInfo payInfo);

    public abstract void onPushMessage(PushInfo pushinfo);

    public void onCreateRole(RoleInfo roleInfo, String mSessonId);

    public void onRoleLevelUp(RoleInfo roleInfo, String level);

    public void onEnterGame(RoleInfo roleInfo, String mSessonId);

    public abstract void onEvent(RoleInfo roleInfo, String str, String str1, int gold, JSONObject message);

    public abstract void logout(Activity act, String mSessonId);

    /**
     * Each lifecycle method receives the Activity it concerns, so an implementation can be driven
     * by a host Activity that forwards its own callbacks in order.
     */
    public abstract void onCreate(Activity act);
    public abstract void onStart(Activity act);
    public abstract void onResume(Activity act);
    public abstract void onPause(Activity act);
    public abstract void onDestroy(Activity act);
    public abstract void onRestart(Activity act);
    public abstract void onStop(Activity act);
    public abstract void onNewIntent(Activity act, Intent intent);
    public abstract void onActivityResult(Activity act, int requestCode, int resultCode, Intent data);

    public abstract void onVirtalCurrencyConsume(RoleInfo roleInfo, String virtualCurrency, int vcConsumed, String sessionId);

    /**
     * The currency overloads differ only by argument count and type, and several have adjacent int
     * and String slots. The compiler cannot tell those slots apart by meaning, so a caller must
     * match the parameter order of the overload it picks.
     */
    public void onVirtalCurrencyPurchase(RoleInfo roleInfo, int price,String virtualCurrency);

    public void onVirtalCurrencyPurchase(RoleInfo roleInfo, int price,String virtualCurrency, String sessionId);
    
    public void onVirtualCurrencyConsume(RoleInfo roleInfo, int ammount, String goodID,int vcConsumed, String source, int chargepointId,String sessionID);     
    public void onVirtualCurrencyReward(RoleInfo roleInfo, int ammount, String goodID,int vcReward, String source, String chargepointId,String sessionID);
    public void onVirtualCurrencyPurchase(RoleInfo roleInfo, int ammount, String itemName,int itemAmmount, String sessionId);


    public void onVirtualCurrencyReward(RoleInfo roleInfo, String virtualCurrency, int vcAmount, String reason, String sessionID);

    public void onVirtualCurrencyReward(RoleInfo roleInfo, String virtualCurrency, int vcAmount, String source);

    public void onMissionBegin(RoleInfo roleInfo, String missionID, String missionName, String sessionID);

    public void onMissionSuccess(RoleInfo roleInfo, String missionID, String missionName, String sessionID);
    
    public void onMissionFail(RoleInfo roleInfo, String missionID, String missionName, String sessionID);

    public void onApplicationAttachBaseContext(Context base);

    public void onApplicationCreate(Context app);

}
