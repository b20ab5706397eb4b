/*
 * Lists the signed-in user's notes and opens a note dialog for the tapped entry. The list is
 * rebuilt from the content loader when the view is created and on every resume, but only while
 * signed in. When nobody is signed in the list stays empty. populateList replaces the adapter each
 * time and keeps it in noteAdapter for the click listener. updateList lets other code ask for the
 * same rebuild. The view reuses the messages list layout.
 */
package se.zaltero.android.nativemint.fragments;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import com.zalribex.ez.debug.EzLog;

import java.util.concurrent.CopyOnWriteArrayList;

import se.zaltero.android.nativemint.adapters.AdapterContentLoader;
import se.zaltero.android.nativemint.adapters.Adapter_Note;
import se.zaltero.android.nativemint.adapters.Note;
import se.zaltero.android.nativemint.connection.RESTManager;
import se.zaltero.android.nativemint.database.ProfileManager;
import se.zaltero.android.nativemint.dialogs.Dialog_Note;
import se.zaltero.android.nativemint.expofinca2018.R;

public class Fragment_List_Notes extends FragmentMother implements
		View.OnClickListener {
	public static final String TAG = "Fragment_List_Messages";

	private ListView listView;
	private Adapter_Note noteAdapter;
	private RESTManager restManager;
	private ProfileManager profileMgr;
	CopyOnWriteArrayList<Note> noteArray;
	CopyOnWriteArrayList<Note> checkNoteArray;

	public static Fragment newInstance() {
		Fragment_List_Notes f = new Fragment_List_Notes();
		Bundle args = new Bundle();
		f.setArguments(args);
		return f;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		super.onCreateView(inflater, container, savedInstanceState);

		ViewGroup root = (ViewGroup) inflater.inflate(
				R.layout.fragment_list_messages, null);

		listView = (ListView) root.findViewById(R.id.listView);
		restManager = new RESTManager(getActivity());
		profileMgr = new ProfileManager(getActivity());

		// These lists start empty, and populateList replaces noteArray with the loader's result.
		// checkNoteArray is only set here.
		noteArray = (new CopyOnWriteArrayList<Note>());
		checkNoteArray = (new CopyOnWriteArrayList<Note>());

		if (profileMgr.isSignedIn()) {
			populateList();
		}
		return root;
	}

	@Override
	public void onStart() {
		super.onStart();
	}

	@Override
	public void onResume() {
		super.onResume();
		if (profileMgr.isSignedIn()) {
			populateList();
		}
	}

	@Override
	public void onPause() {
		super.onPause();
		EzLog.d(TAG, "Fragment Messages onPause()!");
	}

	@Override
	public void onStop() {
		super.onStop();
	}

	@Override
	public void exeButtonPress() {

	}

	private void populateList() {
		profileMgr.getID();
		AdapterContentLoader contentLoader = new AdapterContentLoader(
				getActivity());
		// Each call makes a new adapter from a fresh load instead of changing the old one. The
		// list then shows exactly what the loader returns.
		noteArray = contentLoader.getNotes();
		final Adapter_Note adapter = new Adapter_Note(getActivity(), noteArray);
		adapter.notifyDataSetChanged();
		this.noteAdapter = adapter;
		listView.setAdapter(adapter);

		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// The tapped note's text and parent id come from the current adapter. They go to
				// Dialog_Note, whose title is set to the name at that position.
				String origNote = noteAdapter.getItem(position).toString();
				String idParent = noteAdapter.getParentID(position).toString();
				Dialog_Note note = new Dialog_Note(getActivity(), "", idParent, "2", null, false, false, origNote);
				// The dialog is given the adapter that is showing now. A later rebuild replaces
				// that adapter in the list.
				note.setNoteAdapter(adapter);
				note.setTitle(noteAdapter.getName(position));
				note.show();
				
			}
		});

	}

	@Override
	public void onClick(View v) {
		
	}
	
	/**
	 * Public entry point for a full reload. Unlike onCreateView and onResume, it does not check
	 * whether a user is signed in.
	 */
	public void updateList() {
		populateList();
	}


}
