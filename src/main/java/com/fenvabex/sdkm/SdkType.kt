/*
 * Restricts annotated integers, at source level only, to the three SDK identifier constants.
 */
package com.fenvabex.sdkm

import androidx.annotation.IntDef

@IntDef(
    SDK_WX,
    SDK_QQ,
    SDK_ALI
)
@Retention(AnnotationRetention.SOURCE)
annotation class SdkType
