/*
 * Base for operations that need a parameter of a given type. execute finds a T of getTargetClass
 * among the operation's parameters, throws the package's IllegalArgumentException if there is
 * none, and then calls onExecute with it on the main thread. needsResultWait decides whether the
 * response is async and defaults to false. execute is final, so subclasses hook in only through
 * onExecute and the two overridable methods.
 */
package com.dornemex.xuntong.lightapp.runtime.sa.operation;

import android.app.Activity;

import androidx.annotation.MainThread;

import com.ten.cyzj.R;

import jsbridge.JsRequest;
import jsbridge.JsResponse;
import common.ResourceUtils;

public abstract class TypedOperation<T> extends ParamOperationBase {

	public TypedOperation(Activity activity, Object... args) {
		super(activity, args);
	}

	protected abstract Class<T> getTargetClass();

	@MainThread
	protected abstract void onExecute(final JsRequest request,
			final JsResponse response, T executor);

	protected boolean needsResultWait() {
		return false;
	}

	@Override
	public final void execute(final JsRequest request, final JsResponse response)
			throws Exception {
		super.execute(request, response);
		final T executor = (T) findParam(getTargetClass());
		if (executor == null) {
			throw new com.dornemex.xuntong.lightapp.runtime.sa.IllegalArgumentException(ResourceUtils.formatString(R.string.not_support_use,
					getTargetClass().getName()));
		}
		response.setAsync(needsResultWait());
		runOnMainThread(new Runnable() {

			@Override
			public void run() {
				onExecute(request, response, executor);
			}
		});
	}
}
