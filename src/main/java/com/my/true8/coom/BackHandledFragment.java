package com.my.true8.coom;

/**
 * A fragment that takes Back before its host does. Each time it resumes it tells the host that
 * it is the one showing, so the host hands Back to it.
 */
public abstract class BackHandledFragment extends BaseFragment {

	public interface BackHandledInterface {
		void setSelectedFragment(BackHandledFragment selectedFragment);
	}

	/**
	 * @return true when Back was used here, false to leave it to the host
	 */
	public abstract boolean onBackPressed();

	@Override
	public void onResume() {
		super.onResume();
		if (getActivity() instanceof BackHandledInterface) {
			((BackHandledInterface) getActivity()).setSelectedFragment(this);
		}
	}
}
