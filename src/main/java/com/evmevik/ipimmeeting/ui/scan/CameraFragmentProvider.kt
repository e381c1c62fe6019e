/*
 * Function object that builds a new CameraScanFragment on every invocation.
 */
package com.evmevik.ipimmeeting.ui.scan

import camera.scan.CameraScanFragment

object CameraFragmentProvider : () -> CameraScanFragment {
    override fun invoke(): CameraScanFragment {
        return CameraScanFragment()
    }
}
