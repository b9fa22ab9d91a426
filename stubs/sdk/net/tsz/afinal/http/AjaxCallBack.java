/*
 * Stand-in for the afinal library: the callback of a FinalHttp request, called on the main
 * thread.
 */
package net.tsz.afinal.http;

/**
 * Lacks afinal's onStart and onLoading.
 */
public abstract class AjaxCallBack<T> {

	public void onSuccess(T t) {
	}

	public void onFailure(Throwable t, int errorNo, String strMsg) {
	}
}
