/*
 * Base for every SDK page. onCreateView builds a vertical root, adds a TitleBar with the title
 * text and a back icon, and inflates the page layout under it. Only then does it call initView, so
 * subclasses can find their views. Resources are looked up by name through UiUtils, so names like
 * "R.layout.x" work without the generated R class. open and navigateTo push a page on the
 * activity's FragmentStack and record this page as its source, and goBack pops. blocking, release,
 * sendCodeButton and ResendTimer are hooks that subclasses and the stack share.
 */
package com.fenrotec.fragment;

import android.app.Activity;
import android.app.Fragment;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.fenrotec.entity.QGUserInfo;
import com.fenrotec.internal.DataManager;
import com.fenrotec.internal.FragmentStack;
import com.fenrotec.util.UiUtils;

/**
 * A page of the SDK's screens: a title bar over the page's layout, both found by resource name.
 * Pages open each other on the activity's FragmentStack; source is the page that opened this one.
 */
public abstract class BaseFragment extends Fragment {
	public Activity activity;
	public View rootView;
	public TitleBar titleBar;
	public BaseFragment source;
	/**
	 * Read once per view creation, so a page built before login keeps null here until it is
	 * recreated.
	 */
	public QGUserInfo userInfo;
	/**
	 * canClose returns the opposite of this; a page sets it true while it must not be left.
	 */
	public boolean blocking = false;
	public Button sendCodeButton;
	public ResendTimer timer;

	/**
	 * One listener for all buttons: it hands the view id to onClick(int), where subclasses compare
	 * it with getResourceId.
	 */
	protected final View.OnClickListener clickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			BaseFragment.this.onClick(v.getId());
		}
	};

	protected abstract String getTitle();

	protected abstract String getLayoutId();

	protected abstract void initView(View root);

	public void onClick(int which) {
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// Must be set first, because getResourceId, used just below and by initView, resolves
		// through it.
		activity = getActivity();
		userInfo = (QGUserInfo) DataManager.getInstance().get("userInfo");
		LinearLayout root = new LinearLayout(activity);
		root.setOrientation(LinearLayout.VERTICAL);
		rootView = root;
		// With attachToRoot false the bar's own view comes back, and it is added explicitly so it
		// sits above the page layout.
		titleBar = new TitleBar(inflater.inflate(getResourceId("R.layout.qg_title_bar"), root, false));
		root.addView(titleBar.view);
		// With attachToRoot true the page layout is appended below the title bar in the same root.
		inflater.inflate(getResourceId(getLayoutId()), root, true);
		// rootView is already set, so findView works inside initView.
		initView(root);
		return root;
	}

	public final int getResourceId(String name) {
		return UiUtils.getResourceId(activity, name);
	}

	public final String getStringRes(String name) {
		return activity.getString(getResourceId(name));
	}

	public final View findView(String name) {
		return rootView.findViewById(getResourceId(name));
	}

	/** A string resource given as "R.string.name", or the text itself. */
	private String resolveText(String text) {
		// "R.string.qg_send_code" comes back as that resource's text, while "Saved" is returned
		// unchanged.
		return text.startsWith("R.string.") ? getStringRes(text) : text;
	}

	public final void showToast(String text) {
		UiUtils.showToast(activity, resolveText(text));
	}

	protected final void open(BaseFragment fragment) {
		fragment.source = this;
		FragmentStack.forActivity(activity).pushFragment(fragment);
	}

	protected final void navigateTo(Class<?> page) {
		try {
			// newInstance needs a public no-argument constructor; any failure is rethrown
			// unchecked, so a bad page class crashes instead of being skipped.
			open((BaseFragment) page.newInstance());
		} catch (Exception e) {
			throw new IllegalStateException(e);
		}
	}

	public final void goBack() {
		FragmentStack.forActivity(activity).popFragment(null);
	}

	/**
	 * Cancels a running countdown so onTick stops writing to the button; pages holding other
	 * resources can override this.
	 */
	public void release() {
		if (timer != null) {
			timer.cancel();
		}
	}

	public boolean canClose() {
		return !blocking;
	}

	public void onShow() {
	}

	public final class TitleBar {
		final View view;
		private final View backIcon;

		TitleBar(View view) {
			this.view = view;
			((TextView) view.findViewById(getResourceId("R.id.qg_title_text"))).setText(resolveText(getTitle()));
			backIcon = view.findViewById(getResourceId("R.id.qg_title_back"));
			backIcon.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					goBack();
				}
			});
		}

		public void hideBackIcon() {
			backIcon.setVisibility(View.INVISIBLE);
		}
	}

	/** Counts down until the code may be sent again, then gives the button back. */
	public final class ResendTimer extends CountDownTimer {

		/**
		 * Both values are milliseconds, as CountDownTimer takes them. sendCodeButton must be set
		 * before the timer starts, since every tick writes to it.
		 */
		public ResendTimer(long millisInFuture, long countDownInterval) {
			super(millisInFuture, countDownInterval);
		}

		@Override
		public void onTick(long millisUntilFinished) {
			// Shows whole seconds left: with 59500 ms remaining the format gets 59, because the
			// division truncates.
			sendCodeButton.setText(activity.getString(getResourceId("R.string.qg_resend_code_countdown"),
					millisUntilFinished / 1000));
		}

		@Override
		public void onFinish() {
			// Restores the button's normal background, white text and label, and makes it
			// clickable again.
			sendCodeButton.setBackgroundResource(getResourceId("R.drawable.qg_btn_get_identfying_code_background"));
			sendCodeButton.setTextColor(activity.getResources().getColor(getResourceId("R.color.qgColorWhite")));
			sendCodeButton.setText(getStringRes("R.string.qg_send_code"));
			sendCodeButton.setClickable(true);
		}
	}
}
