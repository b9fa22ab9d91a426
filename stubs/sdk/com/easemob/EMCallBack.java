/*
 * Stand-in for the EaseMob chat SDK: the callback of its asynchronous calls (login, logout,
 * send, download).
 */
package com.easemob;

public interface EMCallBack {

	void onSuccess();

	void onError(int code, String message);

	void onProgress(int progress, String status);
}
