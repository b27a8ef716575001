package com.tornerel.ads.mediation.networkconfig;

/**
 * Told about the app download a TikTok ad starts. Every callback is optional, so the app can make
 * one with nothing overridden.
 */
public abstract class TikTokAppDownloadListener {
}
