package com.torlero.fragment;

import android.graphics.drawable.AnimationDrawable;

class KtvFragment$7 implements Runnable {
	final KtvFragment fragment;
	private final AnimationDrawable animation;

	KtvFragment$7(KtvFragment fragment,AnimationDrawable animation) {
		this.fragment = fragment;
		this.animation = animation;
	}


@Override
			public void run() {
				animation.stop();
				animation.selectDrawable(0);
			}

		}
