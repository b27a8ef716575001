package com.mintegral.msdk;

/**
 * Stand-in for the Mintegral ad SDK (not served by any registry): the user an app may describe in
 * MintegralGlobalConfig. Nothing of it is read.
 */
public class MIntegralUser {
}
