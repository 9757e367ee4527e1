// Stand-in for the RxPermissions library, which no registry serves: the calls the app makes, on
// RxJava 2. Permissions not granted yet are asked of the system through a headless fragment.
package com.tbruyelle.rxpermissions2

import android.content.pm.PackageManager
import androidx.core.content.ContextCompat
import androidx.fragment.app.Fragment
import io.reactivex.Observable

/**
 * Unlike the library's Permission, this class overrides neither equals nor toString, so two
 * results with the same fields are not equal.
 */
class Permission(val name: String, val granted: Boolean, val shouldShowRequestPermissionRationale: Boolean)

class RxPermissions(private val fragment: Fragment) {

    /**
     * One Permission for all names, once the user has answered: granted when all are, and asking
     * again is worth it when any refused one may still be asked.
     */
    @Suppress("DEPRECATION")
    fun requestEachCombined(vararg permissions: String): Observable<Permission> = Observable.create { emitter ->
        val context = fragment.requireContext()
        val ask = permissions.filter { ContextCompat.checkSelfPermission(context, it) != PackageManager.PERMISSION_GRANTED }
        if (ask.isEmpty()) {
            emitter.onNext(Permission(permissions.joinToString(), true, false))
            emitter.onComplete()
            return@create
        }
        val request = RequestFragment()
        request.onResult = { granted ->
            val refused = ask.filter { granted[it] != true }
            emitter.onNext(Permission(permissions.joinToString(), refused.isEmpty(), refused.any { fragment.shouldShowRequestPermissionRationale(it) }))
            fragment.childFragmentManager.beginTransaction().remove(request).commitAllowingStateLoss()
            emitter.onComplete()
        }
        fragment.childFragmentManager.beginTransaction().add(request, TAG).commitNow()
        request.requestPermissions(ask.toTypedArray(), REQUEST_CODE)
    }

    class RequestFragment : Fragment() {
        var onResult: ((Map<String, Boolean>) -> Unit)? = null

        @Deprecated("Deprecated in Java")
        override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<String>, grantResults: IntArray) {
            onResult?.invoke(permissions.indices.associate { permissions[it] to (grantResults[it] == PackageManager.PERMISSION_GRANTED) })
        }
    }

    private companion object {
        const val TAG = "RxPermissions"
        const val REQUEST_CODE = 42
    }
}
