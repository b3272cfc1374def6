/*
 * Stand-in for the HN union ad SDK's listener of remote switches; the SDK is not rebuilt here.
 */
package com.hn.union.ad.sdk.platform;

public interface IHNCustomListener {

    void onSuccess(String data);

    void onFail(String msg);
}
