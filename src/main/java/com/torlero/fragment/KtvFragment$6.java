package com.torlero.fragment;

import android.graphics.drawable.AnimationDrawable;

class KtvFragment$6 implements Runnable {
	final KtvFragment fragment;
	private final AnimationDrawable animation;

	KtvFragment$6(KtvFragment fragment,AnimationDrawable animation) {
		this.fragment = fragment;
		this.animation = animation;
	}


@Override
			public void run() {
				animation.start();
			}
		}
