/*
 * Empty marker type with no methods; implementing it requires nothing.
 */
package com.jaltelix.qysdk.ad;

public interface ICustomAdManager {
}
