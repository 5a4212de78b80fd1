/*
 * Adds itself to the activity's content at the top left, as a row holding the ball image and a
 * hidden MenuView. Tapping the ball toggles the menu. Opening fades it in and reschedules
 * autoHide, which hides it again after autoHideDelay milliseconds. Items added with addMenuItem go
 * into MenuView and hide it before running the caller's listener.
 */
package com.fenrotec.floatview;

import android.app.Activity;
import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.fenrotec.util.UiUtils;

/**
 * The floating ball over the game. A tap opens its menu of items, which closes again after
 * autoHideDelay ms or when an item is tapped.
 */
public final class FloatView extends LinearLayout {
	public final MenuView menuView;
	/**
	 * Read on every opening, so a change applies to the next one; left at 0, the menu hides almost
	 * as soon as it opens.
	 */
	public int autoHideDelay;

	private final Runnable autoHide = new Runnable() {
		@Override
		public void run() {
			menuView.setVisibility(View.GONE);
		}
	};

	public FloatView(Activity activity) {
		super(activity);
		ImageView ball = new ImageView(activity);
		ball.setImageResource(UiUtils.getResourceId(activity, "R.drawable.qg_float_ball"));
		ball.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if (menuView.getVisibility() == View.VISIBLE) {
					menuView.setVisibility(View.GONE);
				} else {
					menuView.open();
					// Cancelling first means reopening restarts the full delay instead of firing
					// on an older timer.
					removeCallbacks(autoHide);
					postDelayed(autoHide, autoHideDelay);
				}
			}
		});
		// The ball's listener reads menuView only when tapped, and by then this line has set it.
		menuView = new MenuView(activity);
		menuView.setVisibility(View.GONE);
		addView(ball);
		addView(menuView);
		// The view adds itself to the activity, so constructing it is enough to show the ball.
		activity.addContentView(this, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT,
				FrameLayout.LayoutParams.WRAP_CONTENT, Gravity.TOP | Gravity.START));
	}

	public void addMenuItem(int iconId, final OnClickListener listener) {
		ImageView item = new ImageView(getContext());
		item.setImageResource(iconId);
		item.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// The menu hides before the listener runs, even if the listener then throws.
				menuView.setVisibility(View.GONE);
				listener.onClick(v);
			}
		});
		menuView.addView(item);
	}

	public static final class MenuView extends LinearLayout {
		private long animDuration = 300;

		MenuView(Context context) {
			super(context);
		}

		public void setAnimDuration(long animDuration) {
			this.animDuration = animDuration;
		}

		void open() {
			// Starting from alpha 0 makes every opening fade in over animDuration, which is 300 ms
			// unless changed.
			setAlpha(0f);
			setVisibility(View.VISIBLE);
			animate().alpha(1f).setDuration(animDuration);
		}
	}
}
