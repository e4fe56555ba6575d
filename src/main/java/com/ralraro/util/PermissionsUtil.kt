/*
 * Reads the permissions this app's manifest requests and checks whether they, or a given set, are
 * all granted at runtime. The all-permissions check reads the requested list first, then checks
 * each entry with ContextCompat. Both checks stop at the first permission that is not granted.
 */
package com.ralraro.util

import android.content.Context
import android.content.pm.PackageManager
import android.support.v4.content.ContextCompat

object PermissionsUtil {

    @JvmStatic
    fun getAppDeclaredPermissions(context: Context): Array<String>? {
        val packageManager = context.packageManager
        try {
            val packageInfo = packageManager.getPackageInfo(context.packageName, PackageManager.GET_PERMISSIONS)
            return packageInfo.requestedPermissions
        } catch (e: PackageManager.NameNotFoundException) {
            // Looking up the app's own package is not expected to fail, so failure becomes an
            // unchecked exception.
            throw RuntimeException("cannot find current app?!")
        }
    }

    @JvmStatic
    fun isAllPermissionsGranted(context: Context): Boolean {
        // A null list gives false, while an empty list gives true.
        getAppDeclaredPermissions(context)?.let {
            for (permission in it) {
                if (ContextCompat.checkSelfPermission(context, permission) != PackageManager.PERMISSION_GRANTED) {
                    return false
                }
            }
            return true
        } ?: return false
    }

    @JvmStatic
    fun isPermissionsGranted(context: Context, permissions: Array<String>): Boolean {
        for (permission in permissions) {
            if (ContextCompat.checkSelfPermission(context, permission) != PackageManager.PERMISSION_GRANTED) {
                return false
            }
        }
        return true
    }

}
