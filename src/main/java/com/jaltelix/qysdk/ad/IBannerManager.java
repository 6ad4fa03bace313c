/*
 * Empty marker type; it declares no methods, so implementing it requires nothing.
 */
package com.jaltelix.qysdk.ad;

public interface IBannerManager {
}
