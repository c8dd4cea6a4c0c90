/*
 * Presenter base that also holds a RequestViewModel of type E; the secondary constructor lets a
 * FragmentActivity serve as both context and lifecycle owner.
 */
package com.renrato.nova.sdk.ui.base

import android.content.Context
import android.view.View
import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.LifecycleOwner
import listener.RequestViewModel

abstract class NovaSdkBaseViewModelPresenter<E>(
    context: Context,
    rootView: View,
    owner: LifecycleOwner?,
    val viewModel: E
) : NovaSdkBasePresenter(context, rootView, owner) where E : RequestViewModel {

    constructor(
        activity: FragmentActivity,
        rootView: View,
        viewModel: E
    ) : this(activity, rootView, activity, viewModel)
}
