package com.torlero.fragment;

class KtvFragment$1 implements Runnable {
	final KtvFragment fragment;

	KtvFragment$1(KtvFragment fragment) {
		this.fragment = fragment;
	}


@Override
	public void run() {
		// Advances the notice index, wrapping after the last entry: with 3 notices it goes 2 to 0.
		KtvFragment.noticeIndex++;
		if (KtvFragment.noticeIndex >= Integer.MAX_VALUE) {
			KtvFragment.noticeIndex = fragment.noticeList.size();
		}
		KtvFragment.noticeIndex = KtvFragment.noticeIndex % fragment.noticeList.size();
		// 700: scroll to the next notice, 800 ms later
		if (fragment.noticeList.size() > 1 && fragment.isResumed)
			fragment.handler.sendEmptyMessageDelayed(700,
					800L);
	}
}
