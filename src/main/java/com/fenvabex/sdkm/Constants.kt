/*
 * Holds the shared log tag used by the SDK's logging calls.
 */
package com.fenvabex.sdkm

class Constants {
    companion object{
        const val TAG = "fenvabex-sdkm"
    }
}
