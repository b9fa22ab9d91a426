package com.torlero.fragment;

import android.os.Message;

import java.util.TimerTask;

class KtvFragment$8 extends TimerTask {
	final KtvFragment fragment;

	KtvFragment$8(KtvFragment fragment) {
		this.fragment = fragment;
	}


@Override
		public void run() {
			fragment.currentAdIndex++;

			fragment.currentAdIndex = fragment.currentAdIndex % fragment.ads.size();

			Message m = fragment.handler.obtainMessage();
			// 200: switch ad page
			m.what = 200;
			m.sendToTarget();
		}
	}
