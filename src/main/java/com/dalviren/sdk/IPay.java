package com.dalviren.sdk;

import java.util.Dictionary;

/**
 * Called once the game's server has created an order, with its order id and its whole answer.
 */
public interface IPay {
    void StartPay(String chyoOrder, Dictionary<String, String> extraJson);
}
