package com.torlero.fragment;

import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Toast;

class KtvFragment$4 extends Handler {
	final KtvFragment fragment;

	KtvFragment$4(KtvFragment fragment) {
		this.fragment = fragment;
	}


@Override
	public void handleMessage(Message msg) {
		switch (msg.what) {
		case 300: // ads loaded
			// setupAdViews must run before startAdTimer so the pager has pages when the first
			// switch message arrives.
			fragment.setupAdViews();
			fragment.startAdTimer();
			break;
		case 400: // loading ads failed
			Toast.makeText(fragment.getActivity(), "获取广告异常", 1500).show();
			break;
		case 500: // notices loaded

			fragment.updateMomentAnim(fragment.isFlash);
			if (fragment.noticeList != null && fragment.noticeList.size() > 0) {
				fragment.noticeLayout.setVisibility(View.VISIBLE);
				// A newly loaded list always restarts at its first notice.
				KtvFragment.noticeIndex = 0;
				fragment.showNotice(KtvFragment.noticeIndex);
			} else {
				fragment.noticeLayout.setVisibility(View.GONE);
			}
			break;
		case 600: // loading notices failed
			fragment.noticeLayout.setVisibility(View.GONE);
			fragment.updateMomentAnim(fragment.isFlash);
			break;
		case 200: // switch ad page
			fragment.adPager.setCurrentItem(fragment.currentAdIndex);
			break;
		case 700: // scroll notice
			fragment.showNotice(KtvFragment.noticeIndex);
			break;
		}
	}
}
