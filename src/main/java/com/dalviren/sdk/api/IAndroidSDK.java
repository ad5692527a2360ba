package com.dalviren.sdk.api;

import android.os.Bundle;

/**
 * A channel's calls: AndroidSDKManager initialises each channel through it, and the game's Unity
 * scripts call the rest on the channel that AndroidSDKManager.GetAndroidSDK returns.
 */
public interface IAndroidSDK {
    void Init(Bundle savedInstanceState);

    void Login(String gameName);

    void Pay(String gameName, String chyoAccount, String uid, String cpOrder, String currencyType, String price,
             String productId, String productName, String productDes, String productUnit,
             String roleId, String roleName, String roleLv, String logicId, String logicName, String extra);

    void Logout();

    void Exit();

    void UpdateRoleData(String sceneType, String accountId, String createRoleTime, String roleId, String roleName,
                        String level, String vip, String logicId, String logicName, String partyName, String extra);
}
