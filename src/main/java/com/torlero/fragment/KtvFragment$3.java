package com.torlero.fragment;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

import com.torlero.activity.KtvListActivity;
import com.torlero.adapter.MeetTypeAdapter;

class KtvFragment$3 implements AdapterView.OnItemClickListener {
	final KtvFragment fragment;

	KtvFragment$3(KtvFragment fragment) {
		this.fragment = fragment;
	}


@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// The party type comes from the tapped item's id. It goes to KtvListActivity under the
		// same key the sing and moment buttons use with 7 and 8.
		int partyType = ((MeetTypeAdapter.MeetType) fragment.meetTypeAdapter
				.getItem(position)).getId();
		Intent intent = new Intent(fragment.getActivity(), KtvListActivity.class);
		intent.putExtra("ktv_party_type_key", partyType);
		fragment.getActivity().startActivity(intent);

	}
}
