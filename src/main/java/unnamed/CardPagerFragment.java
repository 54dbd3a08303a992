/*
 * Hosts a horizontal RecyclerViewPager of CardFragment pages. The adapter reports 10 pages and
 * maps each page position to a card index modulo the card count, so with fewer than 10 cards the
 * cards repeat. On each page change, the raw new position goes into AppSettings.currentCard and
 * the adapter is notified, so pages are bound again against the new current card.
 */
package unnamed;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.widget.LinearLayoutManager;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.lsjwzh.widget.recyclerviewpager.FragmentStatePagerAdapter;
import com.lsjwzh.widget.recyclerviewpager.RecyclerViewPager;

import syrorel.rakshabandhangreetings.R;
import syrorel.rakshabandhangreetings.activity.MainActivity;
import syrorel.rakshabandhangreetings.customComponents.CustomGridLayoutManager;

public class CardPagerFragment extends Fragment {
	/**
	 * Kept across view recreations. onCreateView first detaches it from any old parent, because a
	 * view that has a parent cannot be added to another.
	 */
	private View rootView;
	CardPagerAdapter adapter;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {

		// Inflate the view as specified
		if (rootView == null) {
			rootView = inflater
					.inflate(R.layout.layout_horizontal, container, false);
		} else if (rootView.getParent() != null) {
			// remove the rootview if already existed, such that the old fragment
			// is removed from the UI and the new one is used
			((ViewGroup) rootView.getParent()).removeView(rootView);
		}

		return rootView;
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);

		RecyclerViewPager recyclerViewPager = view
				.findViewById(R.id.list);

		// horizontal orientation
		CustomGridLayoutManager layoutManager = new CustomGridLayoutManager(
				getActivity(), LinearLayoutManager.HORIZONTAL, false);

		recyclerViewPager.setLayoutManager(layoutManager);

		// init view pager with adapter
		adapter = new CardPagerAdapter(getChildFragmentManager());
		recyclerViewPager.setAdapter(adapter);

		// use this setting to improve performance
		recyclerViewPager.setHasFixedSize(true);
		// init position
		recyclerViewPager.scrollToPosition(AppSettings.currentCard);

		recyclerViewPager.setLongClickable(true);

		recyclerViewPager.addOnPageChangedListener(new RecyclerViewPager.OnPageChangedListener() {
			@Override
			public void onPageChanged(int oldPosition, int newPosition) {
				// Stored unreduced; readers apply the modulo themselves.
				AppSettings.currentCard = newPosition;
				Log.println(Log.ASSERT,
						"AppSettings.currentCard",
						AppSettings.currentCard + "");

				adapter.notifyDataSetChanged();
				((MainActivity) getActivity()).setTextLayoutShown(false);
			}
		});
	}

	class CardPagerAdapter extends FragmentStatePagerAdapter {

		public CardPagerAdapter(FragmentManager fragmentManager) {
			super(fragmentManager);
		}

		@Override
		public Fragment getItem(int position, SavedState savedState) {
			Bundle b = new Bundle();

			// With 4 cards, page 6 gives index 2, so that fragment looks for "card3_". An empty
			// card list makes the modulo throw ArithmeticException.
			int index = position
					% AppSettings.getInstance().cards.size();

			b.putInt("position", index);

			Fragment f = new CardFragment();
			f.setArguments(b);

			// Only a fragment with no saved state also gets "index" in its arguments;
			// setInitialSavedState passes any saved state to the new instance.
			if (savedState == null) {
				b.putInt("index", index);
				f.setArguments(b);
			}
			f.setInitialSavedState(savedState);

			return f;
		}

		@Override
		public void onDestroyItem(int index, Fragment fragment) {
			// Only positions at or past the reported count are removed from the fragment manager.
			if (index >= getItemCount()) {
				FragmentTransaction transaction = fragment.getFragmentManager().beginTransaction();
				transaction.remove(fragment);
				transaction.commit();
			}
		}

		@Override
		public int getItemCount() {
			// The page count is fixed, whatever the number of cards.
			return 10;
		}
	}
}
