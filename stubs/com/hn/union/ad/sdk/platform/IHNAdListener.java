/*
 * Stand-in for the HN union ad SDK's ad listener; the SDK is not rebuilt here.
 */
package com.hn.union.ad.sdk.platform;

public interface IHNAdListener {

    void onAdClose();
}
