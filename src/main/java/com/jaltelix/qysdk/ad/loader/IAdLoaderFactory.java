/*
 * Maps a loader type string to an IAdLoader instance for the hubs.
 */
package com.jaltelix.qysdk.ad.loader;

public interface IAdLoaderFactory {
    IAdLoader getLoader(String type);
}
