// Stand-in for the Toaster library (not served by any registry): shows a short Toast on the main
// thread.
package com.hjq.toast

import android.app.Application
import android.os.Handler
import android.os.Looper
import android.widget.Toast

object Toaster {
    private lateinit var application: Application

    fun init(application: Application) {
        this.application = application
    }

    fun show(text: CharSequence?) {
        Handler(Looper.getMainLooper()).post { Toast.makeText(application, text, Toast.LENGTH_SHORT).show() }
    }
}
