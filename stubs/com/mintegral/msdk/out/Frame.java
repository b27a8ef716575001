package com.mintegral.msdk.out;

/**
 * Stand-in for the Mintegral ad SDK (not served by any registry): a frame of campaigns. The
 * stand-in loads no frames.
 */
public class Frame {
}
