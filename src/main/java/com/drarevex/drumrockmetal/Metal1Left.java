/*
 * Runs one drum-kit screen: each touch pad plays a sample preloaded into a Recorder, and the pads
 * for snare, bass, toms and rimshot pick a dry, room or hall sample from reverbMode. Per-sound
 * volumes are read from SettingsStore under keys built by soundPrefKey, first in onCreate and then
 * in onSharedPreferenceChanged once showOptions has registered the listener. Samples load on a
 * background AsyncTask that writes the ID fields directly, so those fields stay 0 until their load
 * returns. Opening the menu may first show an interstitial ad, with popupPending carrying the
 * dialog over to onPostResume. Leaving through switchKit or goToMainMenu clears one preference
 * file and finishes the activity, while onPause and onDestroy stop recording, media and looped
 * playback.
 */
package com.drarevex.drumrockmetal;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.SharedPreferences.OnSharedPreferenceChangeListener;
import android.media.AudioManager;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.provider.MediaStore;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupMenu;
import android.widget.PopupMenu.OnMenuItemClickListener;
import android.widget.PopupWindow;
import android.widget.SeekBar;
import android.widget.SeekBar.OnSeekBarChangeListener;
import android.widget.Toast;

import com.google.ads.mediation.admob.AdMobAdapter;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;
import com.drarevex.drumrockmetal.adapter.VolumeListAdapter;
import com.drarevex.drumrockmetal.model.DrumSetRecord;
import com.drarevex.drumrockmetal.settings.SettingsStore;
import com.drarevex.drumrockmetal.settings.SoundNames;

import java.util.ArrayList;

public class Metal1Left extends Activity implements OnSharedPreferenceChangeListener,
		OnTouchListener, OnMenuItemClickListener, KitMenuCallbacks, PlayingListener {
	/**
	 * Loads, plays, records and plays back the kit's samples; created in onCreate and released in
	 * onDestroy, so every handler here assumes onCreate has run.
	 */
	Recorder soundEngine;
	/**
	 * 1 selects dry samples, 2 room samples and 3 hall samples, but only on the snare, bass, tom
	 * and rimshot pads; the other pads ignore it.
	 */
	int reverbMode = 1;
	/**
	 * 1 makes the rimshot pads play the rimshot sample at rimshotVolume, 2 makes them play the
	 * snare sample at snareVolume instead.
	 */
	int rimshotMode = 1;
	AudioManager audioManager;
	/**
	 * Passed to MediaAdapter when pausing and destroying; this class only ever assigns it false.
	 */
	boolean mediaActive;
	/**
	 * Top of the STREAM_MUSIC range; it bounds the volume bar and is also the default for every
	 * per-sound volume that has no saved value.
	 */
	private int maxVolume;
	/**
	 * IDs returned by soundEngine.loadSound; as int fields they are 0 until SoundLoadTask assigns
	 * them, and the reverb-aware pads test for 0 before playing.
	 */
	private int snareSoundId;
	private int bassSoundId;
	private int tom1SoundId;
	private int tom2SoundId;
	private int tom3SoundId;
	private int tom4SoundId;
	private int tom5SoundId;
	private int hihatSoundId;
	private int cymbal1SoundId;
	private int cymbal2SoundId;
	private int chineseSoundId;
	private int hiopenSoundId;
	private int sidestickSoundId;
	private int chokeSoundId;
	private int bellSoundId;
	private int rimshotSoundId;
	private int crash2SoundId;
	private int crash3SoundId;
	/**
	 * Per-sound volumes passed as the second argument of playSound; each maps to one soundPrefKey
	 * index in onCreate and onSharedPreferenceChanged.
	 */
	private int hiopenVolume;
	private int snareVolume;
	private int bassVolume;
	private int tom1Volume;
	private int tom2Volume;
	private int tom3Volume;
	private int tom4Volume;
	private int tom5Volume;
	private int hihatVolume;
	private int cymbal1Volume;
	private int cymbal2Volume;
	private int chineseVolume;
	private int sidestickVolume;
	private int chokeVolume;
	private int bellVolume;
	private int rimshotVolume;
	private int crash2Volume;
	private int crash3Volume;
	/**
	 * Room-reverb variants, played when reverbMode is 2.
	 */
	private int snareRoomSoundId;
	private int bassRoomSoundId;
	private int tom1RoomSoundId;
	private int tom2RoomSoundId;
	private int tom3RoomSoundId;
	private int tom4RoomSoundId;
	private int tom5RoomSoundId;
	private int rimshotRoomSoundId;
	/**
	 * Hall-reverb variants, played when reverbMode is 3.
	 */
	private int snareHallSoundId;
	private int bassHallSoundId;
	private int tom1HallSoundId;
	private int tom2HallSoundId;
	private int tom3HallSoundId;
	private int tom4HallSoundId;
	private int tom5HallSoundId;
	private int rimshotHallSoundId;
	private int noSoundId;
	/**
	 * Kept as a field so the records popup's own buttons and onDestroy can dismiss it; it is
	 * replaced each time Load is pressed.
	 */
	PopupWindow recordsPopup;
	/**
	 * Position tapped in the records list; it indexes the list fetched when that popup opened and
	 * keeps its last value between popups.
	 */
	int selectedRecordIndex = 0;
	/**
	 * Defaults to false, so volume changes play no preview until onPlayingChanged(false) has been
	 * called.
	 */
	private boolean soundUpdatesEnabled;

	/**
	 * Joins the activity's local class name, "_SeekBar_" and SoundNames.names[index]; for index 6
	 * that is "Metal1Left_SeekBar_" followed by names[6]. Indexes 1 to 18 are used, so names must
	 * hold at least 19 entries.
	 */
	private String soundPrefKey(int index) {
		return this.getLocalClassName() + "_SeekBar_" + SoundNames.names[index];
	}

	/**
	 * Created in onCreate with the unit ID from resources; loaded by loadInterstitialAd and shown
	 * by showPopUp.
	 */
	private InterstitialAd interstitialAd;
	/**
	 * True only while an interstitial is showing in place of the menu dialog; showMenuPopup clears
	 * it.
	 */
	private boolean popupPending;
	/**
	 * Width of the view last passed to showPopUp, handed to the menu dialog.
	 */
	private int anchorWidth;

	/**
	 * Clearing the flag before showing means a later onPostResume won't open the dialog a second
	 * time.
	 */
	private void showMenuPopup() {
		popupPending = false;
		MenuDialogFragment.showDialog(this, anchorWidth);
	}

	/**
	 * Builds an ad request, adding the "npa" extra when MainActivity.nonPersonalized is set.
	 * Setting this listener replaces any listener set earlier, including the onAdClosed one from
	 * showPopUp. Only a no-fill error schedules a retry, 20 seconds later, and the retry is
	 * skipped once the activity is destroyed; other errors leave the ad unloaded.
	 */
	private void loadInterstitialAd() {
		Bundle extras = new Bundle();
		if (MainActivity.nonPersonalized)
			extras.putString("npa", "1");
		AdRequest request = new AdRequest.Builder()
				.addNetworkExtrasBundle(AdMobAdapter.class, extras).build();
		interstitialAd.setAdListener(new AdListener() {
			@Override
			public final void onAdFailedToLoad(int errorCode) {
				if (errorCode == AdRequest.ERROR_CODE_NO_FILL)
					new Handler().postDelayed(new Runnable() {
						@Override
						public final void run() {
							if (!isDestroyed()) loadInterstitialAd();
						}
					}, 20000L);
			}
		});
		interstitialAd.loadAd(request);
	}

	/**
	 * Anchors to anchorView, which only showPopUp sets, so that call must come first; chosen items
	 * arrive in onMenuItemClick.
	 */
	@Override
	public final void showLoopsMenu() {
		PopupMenu popupMenu = new PopupMenu(this, anchorView);
		popupMenu.setOnMenuItemClickListener(this);
		popupMenu.getMenuInflater().inflate(R.menu.popup_metal, popupMenu.getMenu());
		popupMenu.show();
	}

	@Override
	public final void onPlayingChanged(boolean playing) {
		// soundUpdatesEnabled is true while not playing, and only then do volume changes play a
		// preview sample.
		soundUpdatesEnabled = !playing;
	}

	private View anchorView;

	@Override
	public final void switchKit() {
		startActivityForResult(
				new Intent(this.getApplicationContext(), Metal1.class), 0);
		// The same preference file is also cleared in goToMainMenu before leaving for
		// MainActivity. apply() writes asynchronously, so finish() doesn't wait for the write.
		SharedPreferences.Editor ed = getBaseContext().getSharedPreferences(
				"mySharedPrefsFilename4", MODE_PRIVATE).edit();
		ed.clear();
		ed.apply();
		finish();
	}

	@Override
	public final void showOptions() {
		LayoutInflater inflater = (LayoutInflater) getBaseContext()
				.getSystemService(LAYOUT_INFLATER_SERVICE);
		View layout = inflater.inflate(
				R.layout.options_menu, null);

		final PopupWindow popup = new PopupWindow(layout, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		final Button noReverbButton = layout.findViewById(R.id.button1);
		noReverbButton.setOnClickListener(new OnClickListener() {
			@Override
			public final void onClick(View v) {
				// Dry samples from now on; the setting lives only in this field, so it returns to
				// 1 when the activity is recreated.
				reverbMode = 1;
				if (reverbMode == 1) {
					Toast.makeText(getApplicationContext(), "No Reverb",
							Toast.LENGTH_SHORT).show();
					popup.dismiss();
				}
			}
		});
		final Button roomReverbButton = layout.findViewById(R.id.button2);
		roomReverbButton.setOnClickListener(new OnClickListener() {
			@Override
			public final void onClick(View v) {
				// Room samples for the reverb-aware pads.
				reverbMode = 2;
				if (reverbMode == 2) {
					Toast.makeText(getApplicationContext(), "Room Reverb",
							Toast.LENGTH_SHORT).show();
					popup.dismiss();
				}
			}
		});
		final Button hallReverbButton = layout.findViewById(R.id.button3);
		hallReverbButton.setOnClickListener(new OnClickListener() {
			@Override
			public final void onClick(View v) {
				// Hall samples for the reverb-aware pads.
				reverbMode = 3;
				if (reverbMode == 3) {
					Toast.makeText(getApplicationContext(), "Hall Reverb",
							Toast.LENGTH_SHORT).show();
					popup.dismiss();
				}
			}
		});
		final Button rimshotOnButton = layout.findViewById(R.id.button4);
		rimshotOnButton.setOnClickListener(new OnClickListener() {
			@Override
			public final void onClick(View v) {
				// Rimshot pads play the rimshot sample again.
				rimshotMode = 1;
				if (rimshotMode == 1) {
					Toast.makeText(getApplicationContext(),
							"RimShot On", Toast.LENGTH_SHORT).show();
					popup.dismiss();
				}
			}
		});

		final Button rimshotOffButton = layout.findViewById(R.id.button5);
		rimshotOffButton.setOnClickListener(new OnClickListener() {
			@Override
			public final void onClick(View v) {
				// Rimshot pads now play the snare sample through the reverb mode in force.
				rimshotMode = 2;
				if (rimshotMode == 2) {
					Toast.makeText(getApplicationContext(),
							"RimShot Off", Toast.LENGTH_SHORT).show();
					popup.dismiss();
				}
			}
		});

		final Button recordButton = layout
				.findViewById(R.id.button120);
		recordButton.setOnClickListener(new OnClickListener() {
			@Override
			public final void onClick(View v) {
				// If startRecording throws, the trace is printed and dismiss is skipped, so the
				// popup stays open.
				try {
					soundEngine.startRecording();
					popup.dismiss();
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		});
		final Button stopButton = layout
				.findViewById(R.id.button121);
		stopButton.setOnClickListener(new OnClickListener() {
			@Override
			public final void onClick(View v) {
				// Stops sounds, then recorded playback, then releases the loop player; an
				// exception at any step skips the steps after it, including the dismiss.
				try {
					soundEngine.stopAll();
					soundEngine.stopPlayback();
					popup.dismiss();
					LoopingPlayer.release();
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		});
		final Button loadButton = layout
				.findViewById(R.id.button122);
		loadButton.setOnClickListener(new OnClickListener() {
			@Override
			public final void onClick(View v) {
				// The options popup closes first, and the records popup is built on its own in its
				// place.
				popup.dismiss();
				LayoutInflater inflater = (LayoutInflater) getBaseContext()
						.getSystemService(LAYOUT_INFLATER_SERVICE);
				// inflate your layout and pass it to a new instance of
				// PopupWindow
				final View layout = inflater.inflate(
						R.layout.loadinput, null);
				recordsPopup = new PopupWindow(layout, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
				// Records come from the Recorder, which was built with this activity's simple
				// class name, so only this kit's records are listed.
				final ArrayList<DrumSetRecord> list = soundEngine.listRecords();
				// With no records the popup is never shown; a toast explains and the handler
				// returns.
				if (list.size() == 0) {
					recordsPopup.dismiss();
					Toast.makeText(Metal1Left.this,
							"No Records For This Drum Set", Toast.LENGTH_LONG).show();
					return;
				} else {
					RecordListAdapter adapter = new RecordListAdapter(Metal1Left.this, list);

					ListView listContent = layout
							.findViewById(R.id.listViewload1);
					// Load and delete act on selectedRecordIndex, and item taps make both buttons
					// visible.
					final Button loadButton = layout
							.findViewById(R.id.buttonloaded2);
					final Button dismissButton = layout
							.findViewById(R.id.buttonloaded1);
					final Button deleteButton = layout
							.findViewById(R.id.buttonloaded3);

					dismissButton.setOnClickListener(new View.OnClickListener() {
						@Override
						public final void onClick(View v) {
							recordsPopup.dismiss();
						}
					});
					deleteButton.setOnClickListener(new View.OnClickListener() {
						@Override
						public final void onClick(View v) {
							// Deletes by the name held in the list captured when the popup opened;
							// the popup then closes, so the next Load fetches a fresh list.
							soundEngine.deleteRecord(list.get(selectedRecordIndex).name);
							recordsPopup.dismiss();
						}
					});

					loadButton.setOnClickListener(new View.OnClickListener() {
						@Override
						public final void onClick(View v) {
							try {
								// Any failure to start playback is ignored and the popup still
								// closes.
								soundEngine.startPlayback(list.get(selectedRecordIndex).name);
							} catch (Exception e) {
							}
							recordsPopup.dismiss();
						}
					});
					listContent.setAdapter(adapter);
					listContent.setOnItemClickListener(new OnItemClickListener() {
						@Override
						public final void onItemClick(AdapterView<?> parent, View view,
								int position, long id) {
							selectedRecordIndex = position;
							deleteButton.setVisibility(View.VISIBLE);
							loadButton.setVisibility(View.VISIBLE);
						}
					});
					// Outside-touchable together with focusable lets a tap outside the popup close
					// it.
					recordsPopup.setOutsideTouchable(true);
					recordsPopup.setFocusable(true);
					recordsPopup.showAtLocation(layout, Gravity.CENTER, 0, 0);
				}
			}
		});
		// Fetched again here because the bar reads the current media volume each time the popup
		// opens.
		audioManager = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
		// The bar spans 0 to maxVolume and starts at the current system
		// media volume.
		maxVolume = audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
		int curVolume = audioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
		SeekBar volumeBar = layout.findViewById(R.id.VolBar0);
		volumeBar.setMax(maxVolume);
		volumeBar.setProgress(curVolume);
		// The listener is attached after setProgress, so setting the starting position doesn't
		// write the volume back.
		volumeBar.setOnSeekBarChangeListener(new OnSeekBarChangeListener() {
			@Override
			public final void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
				// Flags of 0 change the music stream volume without showing the system volume UI.
				audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, progress, 0);
			}

			@Override
			public final void onStartTrackingTouch(SeekBar seekBar) {
			}

			@Override
			public final void onStopTrackingTouch(SeekBar seekBar) {
			}
		});
		Button buttonDismiss = layout.findViewById(R.id.dismiss);
		buttonDismiss.setOnClickListener(new OnClickListener() {
			@Override
			public final void onClick(View v) {
				popup.dismiss();
			}
		});

		// The list sits in a popup that doesn't scroll it as a nested child; the adapter receives
		// maxVolume as its range.
		RecyclerView recyclerView = layout.findViewById(R.id.recyclerView);
		recyclerView.setHasFixedSize(true);
		recyclerView.setNestedScrollingEnabled(false);
		recyclerView.setLayoutManager(new LinearLayoutManager(this));
		VolumeListAdapter adapter = new VolumeListAdapter(this, maxVolume, this);
		recyclerView.setAdapter(adapter);

		// This is the only place the listener is registered, so preference changes made before the
		// options popup first opens don't reach onSharedPreferenceChanged.
		SettingsStore.init(this);
		SettingsStore.registerListener(this);
		popup.showAtLocation(layout, Gravity.CENTER, 0, 0);
	}

	/**
	 * Same exit as switchKit, but to MainActivity. overridePendingTransition has to follow
	 * startActivityForResult for the custom animation to apply.
	 */
	@Override
	public final void goToMainMenu() {
		startActivityForResult(new Intent(this, MainActivity.class), 0);
		overridePendingTransition(R.anim.animation1, R.anim.animation2);
		// Clears the same preference file as switchKit.
		SharedPreferences.Editor ed = getBaseContext().getSharedPreferences(
				"mySharedPrefsFilename4", MODE_PRIVATE).edit();
		ed.clear();
		ed.apply();
		finish();
	}

	/**
	 * Loads every sample off the UI thread and stores each ID straight into the activity's fields;
	 * the pre- and post-execute hooks do nothing and the returned string is not used.
	 */
	private final class SoundLoadTask extends AsyncTask {

		private SoundLoadTask() {
		}

		protected final void onPreExecute() {
		}

		protected final Object doInBackground(Object[] params) {
			return loadSounds();
		}

		/**
		 * Loads run in a fixed order under one try, so an exception stops the loads after it and
		 * those IDs stay 0; a pad tapped before its load finishes sees the same 0.
		 */
		private String loadSounds() {
			try {
				snareSoundId = soundEngine.loadSound(R.raw.snare_1m);
				bassSoundId = soundEngine.loadSound(R.raw.bassmetal_1);
				tom1SoundId = soundEngine.loadSound(R.raw.tom_1m);
				tom2SoundId = soundEngine.loadSound(R.raw.tom_2m);
				tom3SoundId = soundEngine.loadSound(R.raw.tom_3m);
				tom4SoundId = soundEngine.loadSound(R.raw.tom_4m);
				tom5SoundId = soundEngine.loadSound(R.raw.tom_5m);
				chineseSoundId = soundEngine.loadSound(R.raw.chinese_1);
				cymbal1SoundId = soundEngine.loadSound(R.raw.cymbal_1j);
				cymbal2SoundId = soundEngine.loadSound(R.raw.cymbal_2j);
				sidestickSoundId = soundEngine.loadSound(R.raw.sidestick_1);
				chokeSoundId = soundEngine.loadSound(R.raw.choke_1j);
				bellSoundId = soundEngine.loadSound(R.raw.bell_1j);
				rimshotSoundId = soundEngine.loadSound(R.raw.rimshot_1);
				crash2SoundId = soundEngine.loadSound(R.raw.crash_2);
				crash3SoundId = soundEngine.loadSound(R.raw.crash_3);
				hiopenSoundId = soundEngine.loadSound(R.raw.hiopen_1r);
				hihatSoundId = soundEngine.loadSound(R.raw.hihat_1r);
				snareRoomSoundId = soundEngine.loadSound(R.raw.snare_1_room);
				bassRoomSoundId = soundEngine.loadSound(R.raw.bassdrum_1m_room);
				tom1RoomSoundId = soundEngine.loadSound(R.raw.tom_1_room);
				tom2RoomSoundId = soundEngine.loadSound(R.raw.tom_2_room);
				tom3RoomSoundId = soundEngine.loadSound(R.raw.tom_3_room);
				tom4RoomSoundId = soundEngine.loadSound(R.raw.tom_4_room);
				tom5RoomSoundId = soundEngine.loadSound(R.raw.tom_5_room);
				rimshotRoomSoundId = soundEngine.loadSound(R.raw.rimshot_1_room);
				snareHallSoundId = soundEngine.loadSound(R.raw.snare_1_hall);
				bassHallSoundId = soundEngine
						.loadSound(R.raw.bassdrum_1m_hall);
				tom1HallSoundId = soundEngine.loadSound(R.raw.tom_1_hall);
				tom2HallSoundId = soundEngine.loadSound(R.raw.tom_2_hall);
				tom3HallSoundId = soundEngine.loadSound(R.raw.tom_3_hall);
				tom4HallSoundId = soundEngine.loadSound(R.raw.tom_4_hall);
				tom5HallSoundId = soundEngine.loadSound(R.raw.tom_5_hall);
				rimshotHallSoundId = soundEngine
						.loadSound(R.raw.rimshot_1_hall);
				noSoundId = soundEngine.loadSound(R.raw.nosound);
			} catch (Exception e) {
				e.printStackTrace();
			}
			return "Executed";
		}

		protected final void onPostExecute(Object arg) {
		}

	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The feature request must
		// come before setContentView.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
		setContentView(R.layout.drumleft_2);
		audioManager = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
		maxVolume = audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
		// Each read falls back to maxVolume, so if the stream maximum is 15 and nothing is saved,
		// every sound starts at 15. The index per sound must match onSharedPreferenceChanged; note
		// that 14 is cymbal2 and 15 is cymbal1.
		SettingsStore.init(this);
		hiopenVolume = SettingsStore.getInt(soundPrefKey(1),
				maxVolume);
		SettingsStore.init(this);
		hihatVolume = SettingsStore.getInt(soundPrefKey(2),
				maxVolume);
		SettingsStore.init(this);
		snareVolume = SettingsStore.getInt(soundPrefKey(3),
				maxVolume);
		SettingsStore.init(this);
		rimshotVolume = SettingsStore.getInt(soundPrefKey(4),
				maxVolume);
		SettingsStore.init(this);
		sidestickVolume = SettingsStore.getInt(soundPrefKey(5),
				maxVolume);
		SettingsStore.init(this);
		bassVolume = SettingsStore.getInt(soundPrefKey(6),
				maxVolume);
		SettingsStore.init(this);
		tom1Volume = SettingsStore.getInt(soundPrefKey(7),
				maxVolume);
		SettingsStore.init(this);
		tom2Volume = SettingsStore.getInt(soundPrefKey(8),
				maxVolume);
		SettingsStore.init(this);
		tom3Volume = SettingsStore.getInt(soundPrefKey(9),
				maxVolume);
		SettingsStore.init(this);
		tom4Volume = SettingsStore.getInt(soundPrefKey(10),
				maxVolume);
		SettingsStore.init(this);
		tom5Volume = SettingsStore.getInt(soundPrefKey(11),
				maxVolume);
		SettingsStore.init(this);
		chokeVolume = SettingsStore.getInt(soundPrefKey(12),
				maxVolume);
		SettingsStore.init(this);
		bellVolume = SettingsStore.getInt(soundPrefKey(13),
				maxVolume);
		SettingsStore.init(this);
		cymbal2Volume = SettingsStore.getInt(soundPrefKey(14),
				maxVolume);
		SettingsStore.init(this);
		cymbal1Volume = SettingsStore.getInt(soundPrefKey(15),
				maxVolume);
		SettingsStore.init(this);
		crash2Volume = SettingsStore.getInt(soundPrefKey(16),
				maxVolume);
		SettingsStore.init(this);
		crash3Volume = SettingsStore.getInt(soundPrefKey(17),
				maxVolume);
		SettingsStore.init(this);
		chineseVolume = SettingsStore.getInt(soundPrefKey(18),
				maxVolume);
		mediaActive = false;
		// Hardware volume keys then adjust the music stream that the volume bar also controls.
		setVolumeControlStream(AudioManager.STREAM_MUSIC);
		// The name passed is the class's simple name, which listRecords uses to scope records to
		// this kit.
		soundEngine = new Recorder(getApplicationContext(), getClass().getSimpleName());
		// Loading runs in the background while the pads below are wired, so early taps can find
		// IDs still at 0.
		new SoundLoadTask().execute();
		interstitialAd = new InterstitialAd(this);
		interstitialAd.setAdUnitId(getString(R.string.interstitial_ad_unit_id));
		loadInterstitialAd();
		ImageView snarePad = findViewById(R.id.imageView11);
		// The sound fires on ACTION_DOWN only; a view with another ID returns true without
		// playing.
		snarePad.setOnTouchListener(new OnTouchListener() {
			@Override
			public final boolean onTouch(View v, MotionEvent motionEvent) {
				int action = motionEvent.getAction();
				// The sound fires on finger down, and returning true
				// keeps the rest of the gesture with this listener. Other actions return false.
				if (action == MotionEvent.ACTION_DOWN) {
					int id = v.getId();
					if (id != R.id.imageView11)
						return true;
					// At most one of these three ifs matches, since reverbMode holds a single
					// value; for example, reverbMode 2 plays snareRoomSoundId at snareVolume, or
					// nothing while that ID is still 0.
					if (reverbMode == 1 && snareSoundId != 0)
						soundEngine.playSound(snareSoundId,
								snareVolume);
					if (reverbMode == 2 && snareRoomSoundId != 0)
						soundEngine.playSound(snareRoomSoundId,
								snareVolume);
					if (reverbMode == 3 && snareHallSoundId != 0)
						soundEngine.playSound(snareHallSoundId,
								snareVolume);
					return true;
				}
				return false;
			}
		});
		ImageView bassPad = findViewById(R.id.imageView16);
		// Same three-way choice as the snare, with the bass samples and bassVolume.
		bassPad.setOnTouchListener(new OnTouchListener() {
			@Override
			public final boolean onTouch(View v, MotionEvent motionEvent) {
				int action = motionEvent.getAction();
				if (action == MotionEvent.ACTION_DOWN) {
					int id = v.getId();
					if (id != R.id.imageView16)
						return true;
					if (reverbMode == 1 && bassSoundId != 0)
						soundEngine.playSound(bassSoundId, bassVolume);
					if (reverbMode == 2 && bassRoomSoundId != 0)
						soundEngine.playSound(bassRoomSoundId,
								bassVolume);
					if (reverbMode == 3 && bassHallSoundId != 0)
						soundEngine.playSound(bassHallSoundId,
								bassVolume);
					return true;
				}
				return false;
			}
		});
		ImageView tom2Pad = findViewById(R.id.imageView3);
		// Second tom; the tom pads differ only in samples, volume and view ID.
		tom2Pad.setOnTouchListener(new OnTouchListener() {
			@Override
			public final boolean onTouch(View v, MotionEvent motionEvent) {
				int action = motionEvent.getAction();
				if (action == MotionEvent.ACTION_DOWN) {
					int id = v.getId();
					if (id != R.id.imageView3)
						return true;
					if (reverbMode == 1 && tom2SoundId != 0)
						soundEngine.playSound(tom2SoundId, tom2Volume);
					if (reverbMode == 2 && tom2RoomSoundId != 0)
						soundEngine.playSound(tom2RoomSoundId,
								tom2Volume);
					if (reverbMode == 3 && tom2HallSoundId != 0)
						soundEngine.playSound(tom2HallSoundId,
								tom2Volume);
					return true;
				}
				return false;
			}
		});
		ImageView tom3Pad = findViewById(R.id.imageView4);
		tom3Pad.setOnTouchListener(new OnTouchListener() {
			@Override
			public final boolean onTouch(View v, MotionEvent motionEvent) {
				int action = motionEvent.getAction();
				if (action == MotionEvent.ACTION_DOWN) {
					int id = v.getId();
					if (id != R.id.imageView4)
						return true;
					if (reverbMode == 1 && tom3SoundId != 0)
						soundEngine.playSound(tom3SoundId, tom3Volume);
					if (reverbMode == 2 && tom3RoomSoundId != 0)
						soundEngine.playSound(tom3RoomSoundId,
								tom3Volume);
					if (reverbMode == 3 && tom3HallSoundId != 0)
						soundEngine.playSound(tom3HallSoundId,
								tom3Volume);
					return true;
				}
				return false;
			}
		});
		ImageView tom5Pad = findViewById(R.id.imageView19);
		tom5Pad.setOnTouchListener(new OnTouchListener() {
			@Override
			public final boolean onTouch(View v, MotionEvent motionEvent) {
				int action = motionEvent.getAction();
				if (action == MotionEvent.ACTION_DOWN) {
					int id = v.getId();
					if (id != R.id.imageView19)
						return true;
					if (reverbMode == 1 && tom5SoundId != 0)
						soundEngine.playSound(tom5SoundId, tom5Volume);
					if (reverbMode == 2 && tom5RoomSoundId != 0)
						soundEngine.playSound(tom5RoomSoundId,
								tom5Volume);
					if (reverbMode == 3 && tom5HallSoundId != 0)
						soundEngine.playSound(tom5HallSoundId,
								tom5Volume);
					return true;
				}
				return false;
			}
		});
		ImageView hihatPad = findViewById(R.id.imageView20);
		// The hi-hat has no reverb variants and no zero-ID check, so playSound is called with
		// whatever hihatSoundId holds.
		hihatPad.setOnTouchListener(new OnTouchListener() {
			@Override
			public final boolean onTouch(View v, MotionEvent motionEvent) {
				int action = motionEvent.getAction();
				if (action == MotionEvent.ACTION_DOWN) {
					soundEngine.playSound(hihatSoundId,
							hihatVolume);
					return true;
				}
				return false;
			}
		});
		ImageView cymbal1Pad = findViewById(R.id.imageView2);
		// The cymbals, crashes, china, open hi-hat, choke, bell and sidestick pads all follow this
		// plain pattern.
		cymbal1Pad.setOnTouchListener(new OnTouchListener() {
			@Override
			public final boolean onTouch(View v, MotionEvent motionEvent) {
				int action = motionEvent.getAction();
				if (action == MotionEvent.ACTION_DOWN) {
					soundEngine.playSound(cymbal1SoundId,
							cymbal1Volume);
					return true;
				}
				return false;
			}
		});
		ImageView cymbal2Pad = findViewById(R.id.imageView6);
		cymbal2Pad.setOnTouchListener(new OnTouchListener() {
			@Override
			public final boolean onTouch(View v, MotionEvent motionEvent) {
				int action = motionEvent.getAction();
				if (action == MotionEvent.ACTION_DOWN) {
					soundEngine.playSound(cymbal2SoundId,
							cymbal2Volume);
					return true;
				}
				return false;
			}
		});
		ImageView crash3Pad = findViewById(R.id.imageView14);
		crash3Pad.setOnTouchListener(new OnTouchListener() {
			@Override
			public final boolean onTouch(View v, MotionEvent motionEvent) {
				int action = motionEvent.getAction();
				if (action == MotionEvent.ACTION_DOWN) {
					soundEngine.playSound(crash3SoundId,
							crash3Volume);
					return true;
				}
				return false;
			}
		});
		ImageView bassPad2 = findViewById(R.id.imageView18);
		// A second bass pad that plays the same bass samples and volume as the first.
		bassPad2.setOnTouchListener(new OnTouchListener() {
			@Override
			public final boolean onTouch(View v, MotionEvent motionEvent) {
				int action = motionEvent.getAction();
				if (action == MotionEvent.ACTION_DOWN) {
					int id = v.getId();
					if (id != R.id.imageView18)
						return true;
					if (reverbMode == 1 && bassSoundId != 0)
						soundEngine.playSound(bassSoundId, bassVolume);
					if (reverbMode == 2 && bassRoomSoundId != 0)
						soundEngine.playSound(bassRoomSoundId,
								bassVolume);
					if (reverbMode == 3 && bassHallSoundId != 0)
						soundEngine.playSound(bassHallSoundId,
								bassVolume);
					return true;
				}
				return false;
			}
		});
		ImageView tom4Pad = findViewById(R.id.imageView13);
		tom4Pad.setOnTouchListener(new OnTouchListener() {
			@Override
			public final boolean onTouch(View v, MotionEvent motionEvent) {
				int action = motionEvent.getAction();
				if (action == MotionEvent.ACTION_DOWN) {
					int id = v.getId();
					if (id != R.id.imageView13)
						return true;
					if (reverbMode == 1 && tom4SoundId != 0)
						soundEngine.playSound(tom4SoundId, tom4Volume);
					if (reverbMode == 2 && tom4RoomSoundId != 0)
						soundEngine.playSound(tom4RoomSoundId,
								tom4Volume);
					if (reverbMode == 3 && tom4HallSoundId != 0)
						soundEngine.playSound(tom4HallSoundId,
								tom4Volume);
					return true;
				}
				return false;
			}
		});
		ImageView crash2Pad = findViewById(R.id.imageView5);
		crash2Pad.setOnTouchListener(new OnTouchListener() {
			@Override
			public final boolean onTouch(View v, MotionEvent motionEvent) {
				int action = motionEvent.getAction();
				if (action == MotionEvent.ACTION_DOWN) {
					soundEngine.playSound(crash2SoundId,
							crash2Volume);
					return true;
				}
				return false;
			}
		});
		ImageView tom1Pad = findViewById(R.id.imageView9);
		tom1Pad.setOnTouchListener(new OnTouchListener() {
			@Override
			public final boolean onTouch(View v, MotionEvent motionEvent) {
				int action = motionEvent.getAction();
				if (action == MotionEvent.ACTION_DOWN) {
					int id = v.getId();
					if (id != R.id.imageView9)
						return true;
					if (reverbMode == 1 && tom1SoundId != 0)
						soundEngine.playSound(tom1SoundId, tom1Volume);
					if (reverbMode == 2 && tom1RoomSoundId != 0)
						soundEngine.playSound(tom1RoomSoundId,
								tom1Volume);
					if (reverbMode == 3 && tom1HallSoundId != 0)
						soundEngine.playSound(tom1HallSoundId,
								tom1Volume);
					return true;
				}
				return false;
			}
		});
		ImageView chinesePad = findViewById(R.id.imageView8);
		chinesePad.setOnTouchListener(new OnTouchListener() {
			@Override
			public final boolean onTouch(View v, MotionEvent motionEvent) {
				int action = motionEvent.getAction();
				if (action == MotionEvent.ACTION_DOWN) {
					soundEngine.playSound(chineseSoundId,
							chineseVolume);
					return true;
				}
				return false;
			}
		});
		ImageView hiopenPad = findViewById(R.id.imageView15);
		hiopenPad.setOnTouchListener(new OnTouchListener() {
			@Override
			public final boolean onTouch(View v, MotionEvent motionEvent) {
				int action = motionEvent.getAction();
				if (action == MotionEvent.ACTION_DOWN) {
					soundEngine.playSound(hiopenSoundId, hiopenVolume);
					return true;
				}
				return false;
			}
		});
		ImageView chokePad = findViewById(R.id.imageView1);
		chokePad.setOnTouchListener(new OnTouchListener() {
			@Override
			public final boolean onTouch(View v, MotionEvent motionEvent) {
				int action = motionEvent.getAction();
				if (action == MotionEvent.ACTION_DOWN) {
					soundEngine
							.playSound(chokeSoundId, chokeVolume);
					return true;
				}
				return false;
			}
		});
		ImageView bellPad = findViewById(R.id.imageView7);
		bellPad.setOnTouchListener(new OnTouchListener() {
			@Override
			public final boolean onTouch(View v, MotionEvent motionEvent) {
				int action = motionEvent.getAction();
				if (action == MotionEvent.ACTION_DOWN) {
					soundEngine.playSound(bellSoundId, bellVolume);
					return true;
				}
				return false;
			}
		});
		ImageView rimshotPad = findViewById(R.id.imageView10);
		// Each reverb level has its own rimshotMode test. For example, rimshotMode 2 with
		// reverbMode 3 plays snareHallSoundId at snareVolume, while rimshotMode 1 with reverbMode
		// 3 plays rimshotHallSoundId at rimshotVolume.
		rimshotPad.setOnTouchListener(new OnTouchListener() {
			@Override
			public final boolean onTouch(View v, MotionEvent motionEvent) {
				int action = motionEvent.getAction();
				if (action == MotionEvent.ACTION_DOWN) {
					int id = v.getId();
					if (id != R.id.imageView10)
						return true;
					if (rimshotMode == 2) {
						if (reverbMode == 1 && snareSoundId != 0)
							soundEngine.playSound(snareSoundId,
									snareVolume);
					} else if (reverbMode == 1 && rimshotSoundId != 0)
						soundEngine.playSound(rimshotSoundId,
								rimshotVolume);
					if (rimshotMode == 2) {
						if (reverbMode == 2 && snareRoomSoundId != 0)
							soundEngine.playSound(snareRoomSoundId,
									snareVolume);
					} else if (reverbMode == 2 && rimshotRoomSoundId != 0)
						soundEngine.playSound(rimshotRoomSoundId,
								rimshotVolume);
					if (rimshotMode == 2) {
						if (reverbMode == 3 && snareHallSoundId != 0)
							soundEngine.playSound(snareHallSoundId,
									snareVolume);
					} else if (reverbMode == 3 && rimshotHallSoundId != 0)
						soundEngine.playSound(rimshotHallSoundId,
								rimshotVolume);
					return true;
				}
				return false;
			}
		});
		ImageView rimshotPad2 = findViewById(R.id.imageView12);
		// A second rimshot pad with the same logic as the first, under its own view ID.
		rimshotPad2.setOnTouchListener(new OnTouchListener() {
			@Override
			public final boolean onTouch(View v, MotionEvent motionEvent) {
				int action = motionEvent.getAction();
				if (action == MotionEvent.ACTION_DOWN) {
					int id = v.getId();
					if (id != R.id.imageView12)
						return true;
					if (rimshotMode == 2) {
						if (reverbMode == 1 && snareSoundId != 0)
							soundEngine.playSound(snareSoundId,
									snareVolume);
					} else if (reverbMode == 1 && rimshotSoundId != 0)
						soundEngine.playSound(rimshotSoundId,
								rimshotVolume);
					if (rimshotMode == 2) {
						if (reverbMode == 2 && snareRoomSoundId != 0)
							soundEngine.playSound(snareRoomSoundId,
									snareVolume);
					} else if (reverbMode == 2 && rimshotRoomSoundId != 0)
						soundEngine.playSound(rimshotRoomSoundId,
								rimshotVolume);
					if (rimshotMode == 2) {
						if (reverbMode == 3 && snareHallSoundId != 0)
							soundEngine.playSound(snareHallSoundId,
									snareVolume);
					} else if (reverbMode == 3 && rimshotHallSoundId != 0)
						soundEngine.playSound(rimshotHallSoundId,
								rimshotVolume);
					return true;
				}
				return false;
			}
		});
		ImageView sidestickPad = findViewById(R.id.imageView17);
		sidestickPad.setOnTouchListener(new OnTouchListener() {
			@Override
			public final boolean onTouch(View v, MotionEvent motionEvent) {
				int action = motionEvent.getAction();
				if (action == MotionEvent.ACTION_DOWN) {
					soundEngine.playSound(sidestickSoundId,
							sidestickVolume);
					return true;
				}
				return false;
			}
		});
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		soundEngine.release();
		SettingsStore.init(this);
		SettingsStore.unregisterListener(this);
		MediaAdapter.stopPlayback(mediaActive);
		try {
			// The loop player is stopped and released only while it is playing; any exception here
			// is swallowed.
			if (LoopingPlayer.isPlaying()) {
				LoopingPlayer.stop();
				LoopingPlayer.release();
			}
		} catch (Exception e3) {
		}
		// Dismissed and nulled so the popup window isn't left showing after the activity is gone.
		if (recordsPopup != null) {
			recordsPopup.dismiss();
			recordsPopup=null;
		}
	}

	@Override
	public boolean onMenuItemClick(MenuItem item) {
		int itemId = item.getItemId();
		if (itemId == R.id.mp3_id) {
			try {
				// Uses the anchorView saved by showPopUp; exceptions are printed and the item
				// still counts as handled.
				MainActivity.showMediaPopup(this, anchorView);
			} catch (Exception e) {
				e.printStackTrace();
			}
			return true;
		} else if (itemId == R.id.mp3dev_id) {
			Intent intent = new Intent(MediaStore.INTENT_ACTION_MUSIC_PLAYER);
			intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			try {
				// Printing the exception covers devices with no activity for the music-player
				// intent.
				this.startActivity(intent);
			} catch (Exception e) {
				e.printStackTrace();
			}
			return true;
		}
		switch (item.getItemId()) {
		// Stop is done by replacing the current loop with the nosound resource, not by leaving the
		// player empty.
		case R.id.stopplay_id:
			try {
				if (LoopingPlayer.isPlaying()) {
					LoopingPlayer.stop();
					LoopingPlayer.release();
				}
			} catch (Exception e) {

			}
			LoopingPlayer.create(this, R.raw.nosound);
			return true;
		case R.id.loop1_id:
			try {
				if (LoopingPlayer.isPlaying()) {
					LoopingPlayer.stop();
					LoopingPlayer.release();
				}
			} catch (Exception e1) {

			}
			LoopingPlayer.create(this, R.raw.loop_1r);
			return true;
		case R.id.loop2_id:
			try {
				if (LoopingPlayer.isPlaying()) {
					LoopingPlayer.stop();
					LoopingPlayer.release();
				}
			} catch (Exception e2) {

			}
			LoopingPlayer.create(this, R.raw.loop_2r);
			return true;
		case R.id.loop3_id:
			try {
				if (LoopingPlayer.isPlaying()) {
					LoopingPlayer.stop();
					LoopingPlayer.release();
				}
			} catch (Exception e3) {

			}
			LoopingPlayer.create(this, R.raw.loop_3r);
			return true;
		case R.id.loop4_id:
			try {
				if (LoopingPlayer.isPlaying()) {
					LoopingPlayer.stop();
					LoopingPlayer.release();
				}
			} catch (Exception e4) {

			}
			LoopingPlayer.create(this, R.raw.loop_4r);
			return true;
		case R.id.loop5_id:
			try {
				if (LoopingPlayer.isPlaying()) {
					LoopingPlayer.stop();
					LoopingPlayer.release();
				}
			} catch (Exception e5) {

			}
			LoopingPlayer.create(this, R.raw.loop_5r);
			return true;
		case R.id.loop6_id:
			try {
				if (LoopingPlayer.isPlaying()) {
					LoopingPlayer.stop();
					LoopingPlayer.release();
				}
			} catch (Exception e6) {

			}
			LoopingPlayer.create(this, R.raw.loop_6r);
			return true;
		case R.id.loop7_id:
			try {
				if (LoopingPlayer.isPlaying()) {
					LoopingPlayer.stop();
					LoopingPlayer.release();
				}
			} catch (Exception e7) {

			}
			LoopingPlayer.create(this, R.raw.loop_7r);
			return true;
		case R.id.loop8_id:
			try {
				if (LoopingPlayer.isPlaying()) {
					LoopingPlayer.stop();
					LoopingPlayer.release();
				}
			} catch (Exception e8) {

			}
			LoopingPlayer.create(this, R.raw.loop_8r);
			return true;
		case R.id.loop13_id:
			try {
				if (LoopingPlayer.isPlaying()) {
					LoopingPlayer.stop();
					LoopingPlayer.release();
				}
			} catch (Exception e9) {

			}
			LoopingPlayer.create(this, R.raw.loop_1m);
			return true;
		case R.id.loop14_id:
			try {
				if (LoopingPlayer.isPlaying()) {
					LoopingPlayer.stop();
					LoopingPlayer.release();
				}
			} catch (Exception e10) {

			}
			LoopingPlayer.create(this, R.raw.loop_2m);
			return true;
		case R.id.loop15_id:
			try {
				if (LoopingPlayer.isPlaying()) {
					LoopingPlayer.stop();
					LoopingPlayer.release();
				}
			} catch (Exception e11) {

			}
			LoopingPlayer.create(this, R.raw.loop_3m);
			return true;
		case R.id.loop16_id:
			try {
				if (LoopingPlayer.isPlaying()) {
					LoopingPlayer.stop();
					LoopingPlayer.release();
				}
			} catch (Exception e12) {

			}
			LoopingPlayer.create(this, R.raw.loop_4m);
			return true;
		case R.id.loop17_id:
			try {
				if (LoopingPlayer.isPlaying()) {
					LoopingPlayer.stop();
					LoopingPlayer.release();
				}
			} catch (Exception e13) {

			}
			LoopingPlayer.create(this, R.raw.loop_5m);
			return true;
		case R.id.loop18_id:
			try {
				if (LoopingPlayer.isPlaying()) {
					LoopingPlayer.stop();
					LoopingPlayer.release();
				}
			} catch (Exception e14) {

			}
			LoopingPlayer.create(this, R.raw.loop_6m);
			return true;
		case R.id.loop19_id:
			try {
				if (LoopingPlayer.isPlaying()) {
					LoopingPlayer.stop();
					LoopingPlayer.release();
				}
			} catch (Exception e15) {

			}
			LoopingPlayer.create(this, R.raw.loop_7m);
			return true;
		case R.id.loop20_id:
			try {
				if (LoopingPlayer.isPlaying()) {
					LoopingPlayer.stop();
					LoopingPlayer.release();
				}
			} catch (Exception e16) {

			}
			LoopingPlayer.create(this, R.raw.loop_8m);
			return true;
		case R.id.loop21_id:
			try {
				if (LoopingPlayer.isPlaying()) {
					LoopingPlayer.stop();
					LoopingPlayer.release();
				}
			} catch (Exception e17) {

			}
			LoopingPlayer.create(this, R.raw.loop_9m);
			return true;
		case R.id.loop22_id:
			try {
				if (LoopingPlayer.isPlaying()) {
					LoopingPlayer.stop();
					LoopingPlayer.release();
				}
			} catch (Exception e18) {

			}
			LoopingPlayer.create(this, R.raw.loop_10m);
			return true;
		case R.id.loop25_id:
			try {
				if (LoopingPlayer.isPlaying()) {
					LoopingPlayer.stop();
					LoopingPlayer.release();
				}
			} catch (Exception e21) {

			}
			LoopingPlayer.create(this, R.raw.loop_1bj);
			return true;
		case R.id.loop26_id:
			try {
				if (LoopingPlayer.isPlaying()) {
					LoopingPlayer.stop();
					LoopingPlayer.release();
				}
			} catch (Exception e22) {

			}
			LoopingPlayer.create(this, R.raw.loop_2bj);
			return true;
		case R.id.loop27_id:
			try {
				if (LoopingPlayer.isPlaying()) {
					LoopingPlayer.stop();
					LoopingPlayer.release();
				}
			} catch (Exception e23) {

			}
			LoopingPlayer.create(this, R.raw.loop_3bj);
			return true;
		case R.id.loop28_id:
			try {
				if (LoopingPlayer.isPlaying()) {
					LoopingPlayer.stop();
					LoopingPlayer.release();
				}
			} catch (Exception e24) {

			}
			LoopingPlayer.create(this, R.raw.loop_4bj);
			return true;
		case R.id.loop29_id:
			try {
				if (LoopingPlayer.isPlaying()) {
					LoopingPlayer.stop();
					LoopingPlayer.release();
				}
			} catch (Exception e25) {

			}
			LoopingPlayer.create(this, R.raw.loop_5bj);
			return true;
		case R.id.loop30_id:
			try {
				if (LoopingPlayer.isPlaying()) {
					LoopingPlayer.stop();
					LoopingPlayer.release();
				}
			} catch (Exception e26) {

			}
			LoopingPlayer.create(this, R.raw.loop_6bj);
			return true;
		case R.id.loop31_id:
			try {
				if (LoopingPlayer.isPlaying()) {
					LoopingPlayer.stop();
					LoopingPlayer.release();
				}
			} catch (Exception e27) {

			}
			LoopingPlayer.create(this, R.raw.loop_7bj);
			return true;
		}
		return false;
	}

	@Override
	public void onPause() {
		super.onPause();
		soundEngine.stopRecording();
		try {
			MediaAdapter.stopIfPlaying(mediaActive);
			if (LoopingPlayer.isPlaying()) {
				try {
					LoopingPlayer.stop();
					LoopingPlayer.release();
				} catch (Exception e) {

				}
			}
		} catch (Exception e) {
		}
	}

	@Override
	protected void onPostResume() {
		super.onPostResume();
		if (popupPending)
			showMenuPopup();
	}

	@Override
	public void onResume() {
		super.onResume();

	}

	@Override
	public void onSharedPreferenceChanged(SharedPreferences preferences,
			String key) {
		// Keys are matched against the same indexes that onCreate reads. A key without a value
		// falls back to maxVolume. The changed sound is previewed only while soundUpdatesEnabled is set,
		// that is, after onPlayingChanged(false).
		if (key.equals(soundPrefKey(1))) {
			hiopenVolume = preferences.getInt(soundPrefKey(1),
					maxVolume);
			if (soundUpdatesEnabled) {
				soundEngine.playSound(hiopenSoundId, hiopenVolume);
			}
		} else if (key.equals(soundPrefKey(2))) {
			hihatVolume = preferences.getInt(soundPrefKey(2),
					maxVolume);
			if (soundUpdatesEnabled) {
				soundEngine.playSound(hihatSoundId, hihatVolume);
			}
		} else if (key.equals(soundPrefKey(3))) {
			snareVolume = preferences.getInt(soundPrefKey(3),
					maxVolume);
			if (soundUpdatesEnabled) {
				soundEngine.playSound(snareSoundId, snareVolume);
			}
		} else if (key.equals(soundPrefKey(4))) {
			// The rimshot preview plays rimshotSoundId even when rimshotMode 2 makes the pads play
			// the snare.
			rimshotVolume = preferences.getInt(soundPrefKey(4),
					maxVolume);
			if (soundUpdatesEnabled) {
				soundEngine.playSound(rimshotSoundId, rimshotVolume);
			}
		} else if (key.equals(soundPrefKey(5))) {
			sidestickVolume = preferences.getInt(soundPrefKey(5),
					maxVolume);
			if (soundUpdatesEnabled) {
				soundEngine
						.playSound(sidestickSoundId, sidestickVolume);
			}
		} else if (key.equals(soundPrefKey(6))) {
			// The preview always plays the dry sample; here bassSoundId plays at the new
			// bassVolume whatever reverbMode is set to.
			bassVolume = preferences.getInt(soundPrefKey(6),
					maxVolume);
			if (soundUpdatesEnabled) {
				soundEngine.playSound(bassSoundId, bassVolume);
			}
		} else if (key.equals(soundPrefKey(7))) {
			tom1Volume = preferences.getInt(soundPrefKey(7),
					maxVolume);
			if (soundUpdatesEnabled) {
				soundEngine.playSound(tom1SoundId, tom1Volume);
			}
		} else if (key.equals(soundPrefKey(8))) {
			tom2Volume = preferences.getInt(soundPrefKey(8),
					maxVolume);
			if (soundUpdatesEnabled) {
				soundEngine.playSound(tom2SoundId, tom2Volume);
			}
		} else if (key.equals(soundPrefKey(9))) {
			tom3Volume = preferences.getInt(soundPrefKey(9),
					maxVolume);
			if (soundUpdatesEnabled) {
				soundEngine.playSound(tom3SoundId, tom3Volume);
			}
		} else if (key.equals(soundPrefKey(10))) {
			tom4Volume = preferences.getInt(soundPrefKey(10),
					maxVolume);
			if (soundUpdatesEnabled) {
				soundEngine.playSound(tom4SoundId, tom4Volume);
			}
		} else if (key.equals(soundPrefKey(11))) {
			tom5Volume = preferences.getInt(soundPrefKey(11),
					maxVolume);
			if (soundUpdatesEnabled) {
				soundEngine.playSound(tom5SoundId, tom5Volume);
			}
		} else if (key.equals(soundPrefKey(12))) {
			chokeVolume = preferences.getInt(soundPrefKey(12),
					maxVolume);
			if (soundUpdatesEnabled) {
				soundEngine.playSound(chokeSoundId, chokeVolume);
			}
		} else if (key.equals(soundPrefKey(13))) {
			bellVolume = preferences.getInt(soundPrefKey(13),
					maxVolume);
			if (soundUpdatesEnabled) {
				soundEngine.playSound(bellSoundId, bellVolume);
			}
		} else if (key.equals(soundPrefKey(14))) {
			cymbal2Volume = preferences.getInt(soundPrefKey(14),
					maxVolume);
			if (soundUpdatesEnabled) {
				soundEngine.playSound(cymbal2SoundId, cymbal2Volume);
			}
		} else if (key.equals(soundPrefKey(15))) {
			cymbal1Volume = preferences.getInt(soundPrefKey(15),
					maxVolume);
			if (soundUpdatesEnabled) {
				soundEngine.playSound(cymbal1SoundId, cymbal1Volume);
			}
		} else if (key.equals(soundPrefKey(16))) {
			crash2Volume = preferences.getInt(soundPrefKey(16),
					maxVolume);
			if (soundUpdatesEnabled) {
				soundEngine.playSound(crash2SoundId, crash2Volume);
			}
		} else if (key.equals(soundPrefKey(17))) {
			crash3Volume = preferences.getInt(soundPrefKey(17),
					maxVolume);
			if (soundUpdatesEnabled) {
				soundEngine.playSound(crash3SoundId, crash3Volume);
			}
		} else if (key.equals(soundPrefKey(18))) {
			chineseVolume = preferences.getInt(soundPrefKey(18),
					maxVolume);
			if (soundUpdatesEnabled) {
				soundEngine.playSound(chineseSoundId, chineseVolume);
			}
		}
	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		return false;
	}

	/**
	 * Saves the view and its width for the menu dialog, showLoopsMenu and the media popup.
	 */
	public void showPopUp(View view) {
		anchorWidth = view.getWidth(); this.anchorView = view;
		// The dialog is deferred in this branch. popupPending stays set, so onPostResume shows the
		// dialog once the activity resumes. The listener's onAdClosed() starts the next ad load.
		if (interstitialAd.isLoaded()) {
			// When an ad is ready it is shown, and the menu waits for onPostResume, which sees
			// popupPending.
			interstitialAd.show();
			popupPending = true;
			interstitialAd.setAdListener(new AdListener() {
				@Override
				public final void onAdClosed() {
					// Loading the next ad also installs loadInterstitialAd's own listener in place
					// of this one.
					loadInterstitialAd();
				}
			});
		} else {
			// With no ad loaded, the menu dialog opens at once.
			showMenuPopup();
		}
	}
}
