/*
 * Runs one drum-kit screen: each pad plays a preloaded sample through a Recorder on touch-down, at
 * a per-pad volume read from SettingsStore. onCreate reads the volumes, starts the background
 * SoundLoader that fills the sound-id fields, loads an interstitial ad and wires every pad. The
 * options popup changes reverbMode and rimshotMode, drives recording and playback of saved
 * records, and sets the media stream volume. It also shows per-pad volume rows, whose changes
 * return through onSharedPreferenceChanged. The menu popup can wait behind an interstitial using
 * popupPending and onPostResume, and leaving via switchKit or goToMainMenu clears a preferences
 * file and finishes the activity.
 */
package com.drarevex.drumrockmetal;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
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
import android.view.ViewGroup.LayoutParams;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.PopupMenu;
import android.widget.PopupWindow;
import android.widget.SeekBar;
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

/**
 * Implements the kit-menu, playing-state, preference-change and popup-menu callbacks itself, so
 * the same activity instance is handed to SettingsStore, VolumeListAdapter and PopupMenu as their
 * listener.
 */
public class Metal2 extends Activity implements
		SharedPreferences.OnSharedPreferenceChangeListener,
		View.OnTouchListener, PopupMenu.OnMenuItemClickListener, KitMenuCallbacks, PlayingListener {

	/**
	 * Per-pad volumes passed as the second argument of soundPlayer.playSound. onCreate reads them
	 * from SettingsStore under prefKey(1) to prefKey(19), defaulting to maxVolume, and
	 * onSharedPreferenceChanged overwrites them when a stored value changes.
	 */
	private int snareVolume, bassVolume, tom1Volume, tom2Volume, tom3Volume, tom5Volume, hihatVolume, cymbal1Volume, cymbal2Volume, splashVolume,
	hihatOpenVolume, sidestickVolume, chokeVolume, bellVolume, rimshotVolume, crash2Volume, crash3Volume,
	crash4Volume, chineseVolume;
	

	/**
	 * Sound ids returned by soundPlayer.loadSound inside SoundLoader. They keep the int default of
	 * 0 until their load line has run, which is why the reverb-aware pads test for non-zero before
	 * playing. The Room and Hall ids are read only when reverbMode is 2 or 3.
	 */
	private int snareSoundId, bassSoundId, tom1SoundId, tom2SoundId, tom3SoundId,
	tom5SoundId, hihatSoundId, cymbal1SoundId, cymbal2SoundId, splashSoundId, hihatOpenSoundId,
	sidestickSoundId, chokeSoundId, bellSoundId, rimshotSoundId, crash2SoundId,
	crash3SoundId, crash4SoundId, chineseSoundId, snareRoomSoundId, bassRoomSoundId,
	tom1RoomSoundId, tom2RoomSoundId, tom3RoomSoundId, tom5RoomSoundId, rimshotRoomSoundId,
	snareHallSoundId, bassHallSoundId, tom1HallSoundId, tom2HallSoundId, tom3HallSoundId,
	tom5HallSoundId, rimshotHallSoundId, noSoundId;
	
	/**
	 * Maximum of the music stream. It is the default pad volume, the maximum of the options volume
	 * bar and the maximum handed to VolumeListAdapter.
	 */
	private int maxVolume;
	/**
	 * Set by showPopUp when an interstitial is shown and cleared by showMenuPopup, so onPostResume
	 * opens the menu at most once per ad.
	 */
	private boolean popupPending;
	private InterstitialAd interstitialAd;
	/**
	 * Anchor size and view saved by showPopUp. showLoopsMenu anchors its PopupMenu on anchorView,
	 * and the mp3 menu item passes it to MainActivity.showMediaPopup.
	 */
	private int anchorWidth;
	private View anchorView;
	/**
	 * Inverse of the last playing flag from onPlayingChanged. It starts false, so volume changes
	 * play no preview until that callback has reported not playing.
	 */
	private boolean soundUpdatesEnabled;
	
	 /**
	  * Created in onCreate and released in onDestroy. Every pad, the record, stop and load
	  * buttons, and the volume previews go through this one instance.
	  */
	 Recorder soundPlayer;
	 AudioManager audioManager;
	 /**
	  * Set to false in onCreate and passed unchanged to MediaAdapter in onPause and onDestroy.
	  */
	 boolean musicActive;
	 /**
	  * Created anew by each press of the load button. It is kept as a field so onDestroy can
	  * dismiss whatever list is still open.
	  */
	 PopupWindow loadPopup;
	
	/**
	 * Selects the sample variant for snare, bass, toms and rimshot: 1 plays the dry sample, 2 the
	 * room sample, 3 the hall sample. It is set only by the buttons in showOptions. Any other
	 * value makes those pads play nothing, because each branch tests one exact value.
	 */
	int reverbMode = 1;
	/**
	 * With value 2 the rim pads imageView10 and imageView12 play the snare variant; any other
	 * value plays the rimshot variant. Only the RimShot On and Off buttons change it, to 1 and 2.
	 */
	int rimshotMode = 1;
	/**
	 * Row last tapped in the load list, read by that list's delete and load buttons. It changes
	 * only on a row tap, so a new list starts with the index from an earlier one.
	 */
	int selectedIndex = 0;

	/**
	 * Builds the stored volume key from the local class name, the fixed "_SeekBar_" and the name
	 * at index i. onCreate and onSharedPreferenceChanged both build keys here, so the same index
	 * always refers to the same pad field.
	 */
	private String prefKey(int i) {
		return getLocalClassName() + "_SeekBar_" + SoundNames.names[i];
	}

	private void showMenuPopup() {
		// Cleared before the dialog opens, so a later onPostResume does not open it a second time.
		popupPending = false;
		MenuDialogFragment.showDialog(this, anchorWidth);
	}

	private void loadInterstitialAd() {
		Bundle extras = new Bundle();
		// The "npa" extra with value "1" is added only when MainActivity.nonPersonalized is set;
		// otherwise the bundle is empty.
		if (MainActivity.nonPersonalized) extras.putString("npa", "1");
		AdRequest request = new AdRequest.Builder()
				.addNetworkExtrasBundle(AdMobAdapter.class, extras)
				.build();
		// Replaces any listener set earlier, including the onAdClosed one from showPopUp. From
		// here on, only a no-fill failure triggers a retry; other error codes leave the ad
		// unloaded.
		interstitialAd.setAdListener(new AdListener() {
			@Override
			public final void onAdFailedToLoad(int errorCode) {
				// Retry loading after 20 seconds when no ad was available.
				if (errorCode == AdRequest.ERROR_CODE_NO_FILL)
					new Handler().postDelayed(new Runnable() {
						@Override
						public final void run() { if (!isDestroyed()) loadInterstitialAd(); }
					}, 20000L);
			}
		});
		interstitialAd.loadAd(request);
	}

	@Override
	public final void showLoopsMenu() {
		// Items chosen in this menu are handled by onMenuItemClick, because this activity is set
		// as the click listener.
		PopupMenu popup = new PopupMenu(this, anchorView);
		popup.setOnMenuItemClickListener(this);
		popup.getMenuInflater().inflate(R.menu.popup_metal, popup.getMenu());
		popup.show();
	}

	@Override
	public final void onPlayingChanged(boolean playing) {
		// While something is playing, volume changes still update the fields but play no preview
		// sound.
		soundUpdatesEnabled = !playing;
	}

	@Override
	public final void switchKit() {

		// Opens the Metal2Left kit, clears every entry in the "mySharedPrefsFilename4" preferences
		// file with an asynchronous apply, then finishes this screen.
		Intent kitIntent = new Intent(getApplicationContext(), Metal2Left.class);
		startActivityForResult(kitIntent, 0);

		SharedPreferences prefs = getBaseContext().getSharedPreferences("mySharedPrefsFilename4", Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = prefs.edit();
		editor.clear();
		editor.apply();
		finish();
	}

	@Override
	public final void showOptions() {
		// Each call inflates a new options view and popup. The listeners below capture this
		// optionsPopup, so each button closes only the popup it belongs to.
		LayoutInflater inflater = (LayoutInflater)getBaseContext().getSystemService(LAYOUT_INFLATER_SERVICE);
		View popupView = inflater.inflate(R.layout.options_menu, null);
		final PopupWindow optionsPopup = new PopupWindow(popupView, LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		// The three reverb buttons set reverbMode to 1, 2 or 3. The change applies to the next pad
		// touch, because every pad reads the field when it is touched.
		Button noReverbButton = popupView.findViewById(R.id.button1);
		noReverbButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public final void onClick(View view) {
				reverbMode = 1;
				if (reverbMode == 1) {
					Toast.makeText(getApplicationContext(), "No Reverb", Toast.LENGTH_SHORT).show();
					optionsPopup.dismiss();
				}
			}
		});

		Button roomReverbButton = popupView.findViewById(R.id.button2);
		roomReverbButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public final void onClick(View view) {
				reverbMode = 2;
				if (reverbMode == 2) {
					Toast.makeText(getApplicationContext(), "Room Reverb", Toast.LENGTH_SHORT).show();
					optionsPopup.dismiss();
				}
			}
		});

		Button hallReverbButton = popupView.findViewById(R.id.button3);
		hallReverbButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public final void onClick(View view) {
				reverbMode = 3;
				if (reverbMode == 3) {
					Toast.makeText(getApplicationContext(), "Hall Reverb", Toast.LENGTH_SHORT).show();
					optionsPopup.dismiss();
				}
			}
		});

		// The rimshot buttons set rimshotMode to 1 or 2, which changes what the two rim pads play.
		Button rimshotOnButton = popupView.findViewById(R.id.button4);
		rimshotOnButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public final void onClick(View view) {
				rimshotMode = 1;
				if (rimshotMode == 1) {
					Toast.makeText(getApplicationContext(), "RimShot On", Toast.LENGTH_SHORT).show();
					optionsPopup.dismiss();
				}
			}
		});

		Button rimshotOffButton = popupView.findViewById(R.id.button5);

		rimshotOffButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public final void onClick(View view) {
				rimshotMode = 2;
				if (rimshotMode == 2) {
					Toast.makeText(getApplicationContext(), "RimShot Off", Toast.LENGTH_SHORT).show();
					optionsPopup.dismiss();
				}
			}
		});

		Button record = popupView.findViewById(R.id.button120);
		record.setOnClickListener(new View.OnClickListener() {
			@Override
			public final void onClick(View v) {
				// The popup is dismissed only after startRecording returns. If it throws, the
				// stack trace is printed and the popup stays open.
				try {
					soundPlayer.startRecording();
					optionsPopup.dismiss();
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		});

		Button stop = popupView.findViewById(R.id.button121);
		stop.setOnClickListener(new View.OnClickListener() {
			@Override
			public final void onClick(View v) {
				// Stops all sounds, then playback, dismisses the popup and releases the looping
				// player. An exception at any step skips the steps after it.
				try {
					soundPlayer.stopAll();
					soundPlayer.stopPlayback();
					optionsPopup.dismiss();
					LoopingPlayer.release();
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		});

		Button load = popupView.findViewById(R.id.button122);
		load.setOnClickListener(new View.OnClickListener() {
			@Override
			public final void onClick(View v) {
				// Closes the options popup before building the record list, so only one popup is
				// on screen.
				optionsPopup.dismiss();
				LayoutInflater loadInflater = (LayoutInflater)getBaseContext().getSystemService(LAYOUT_INFLATER_SERVICE);
				View loadView = loadInflater.inflate(R.layout.loadinput, null);
				loadPopup = new PopupWindow(loadView, LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
				final ArrayList<DrumSetRecord> records = soundPlayer.listRecords();
				// With no saved records, a toast replaces the list and the loadPopup just built is
				// never shown.
				if (records.size() == 0) {
					loadPopup.dismiss();
					Toast.makeText(Metal2.this, "No Records For This Drum Set", Toast.LENGTH_LONG).show();
					return;
				}

				RecordListAdapter adapter = new RecordListAdapter(Metal2.this, records);
				final ListView listView = loadView.findViewById(R.id.listViewload1);

				final Button loadButton = loadView.findViewById(R.id.buttonloaded2);
				Button exit = loadView.findViewById(R.id.buttonloaded1);
				final Button delete = loadView.findViewById(R.id.buttonloaded3);

				exit.setOnClickListener(new View.OnClickListener() {
					@Override
					public final void onClick(View v) {
						loadPopup.dismiss();
					}
				});

				delete.setOnClickListener(new View.OnClickListener() {
					@Override
					public final void onClick(View v) {
						// Deletes the record named at selectedIndex and closes the list; a
						// reopened list is built fresh from listRecords.
						soundPlayer.deleteRecord(records.get(selectedIndex).name);
						loadPopup.dismiss();
					}
				});

				loadButton.setOnClickListener(new View.OnClickListener() {
					@Override
					public final void onClick(View v) {
						try {
							// A failure to start playback is swallowed, and the list closes either
							// way.
							soundPlayer.startPlayback(records.get(selectedIndex).name);
						} catch (Exception e) {
						}
						loadPopup.dismiss();
					}
				});

				listView.setAdapter(adapter);
				listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
					public final void onItemClick(AdapterView<?> parent, View v, int position,
							long id) {
						// Remembers the tapped row for the delete and load buttons and makes both
						// buttons visible.
						selectedIndex = position;
						delete.setVisibility(View.VISIBLE);
						loadButton.setVisibility(View.VISIBLE);
					}
				});

				// Makes the list popup focusable and open to outside touches, then centres it on
				// the screen.
				loadPopup.setOutsideTouchable(true);
				loadPopup.setFocusable(true);
				loadPopup.showAtLocation(loadView, Gravity.CENTER, 0, 0);
			}
		});

		// The volume bar mirrors the music stream: its maximum is the stream maximum and its start
		// is the current level. For example, a maximum of 15 and a level of 7 shows the thumb at 7
		// of 15.
		audioManager = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
		maxVolume = audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
		int progress = audioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
		final SeekBar seek = popupView.findViewById(R.id.VolBar0);
		seek.setMax(maxVolume);
		seek.setProgress(progress);
		seek.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
			@Override
			public final void onProgressChanged(SeekBar seekBar, int value, boolean fromTouch) {
				// Each bar change sets the music stream volume directly. Flags 0 means no system
				// volume UI is shown.
				audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, value, 0);
			}

			@Override
			public final void onStartTrackingTouch(SeekBar seekBar) { }

			@Override
			public final void onStopTrackingTouch(SeekBar seekBar) { }
		});

		Button dismissPop = popupView.findViewById(R.id.dismiss);
		dismissPop.setOnClickListener(new View.OnClickListener() {
			@Override
			public final void onClick(View view) {
				optionsPopup.dismiss();
			}
		});

		// Lists one volume row per pad. VolumeListAdapter gets maxVolume as its range and this
		// activity as its callback.
		RecyclerView rv = popupView.findViewById(R.id.recyclerView);
		rv.setHasFixedSize(true);
		rv.setNestedScrollingEnabled(false);
		LinearLayoutManager llm = new LinearLayoutManager(this);
		rv.setLayoutManager(llm);
		VolumeListAdapter volumeAdapter = new VolumeListAdapter(this, maxVolume, this);
		rv.setAdapter(volumeAdapter);

		SettingsStore.init(this);
		// Registers this activity for preference changes, so volume rows that write to
		// SettingsStore reach onSharedPreferenceChanged.
		SettingsStore.registerListener(this);
		optionsPopup.showAtLocation(popupView, Gravity.CENTER, 0, 0);
	}

	@Override
	public final void goToMainMenu() {
		// Opens MainActivity with a custom transition, clears the same "mySharedPrefsFilename4"
		// file as switchKit, and finishes.
		Intent mainIntent = new Intent(Metal2.this, MainActivity.class);
		Metal2.this.startActivityForResult(mainIntent, 0);
		Metal2.this.overridePendingTransition(R.anim.animation1, R.anim.animation2);

		SharedPreferences prefs = getBaseContext().getSharedPreferences("mySharedPrefsFilename4", Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = prefs.edit();
		editor.clear();
		editor.apply();
		finish();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// The window feature is requested and fullscreen is set before setContentView, because a
		// window feature can only be requested before content is added.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);
		setContentView(R.layout.drumset_22);

		audioManager = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
		maxVolume = audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
		

		// Index-to-field mapping used here must match the one in onSharedPreferenceChanged: 1 open
		// hi-hat, 2 hi-hat, 3 snare, and so on up to 19 splash. Each read falls back to maxVolume
		// when no value is stored.
		SettingsStore.init(this);
		hihatOpenVolume = SettingsStore.getInt(prefKey(1), maxVolume);
		SettingsStore.init(this);
		hihatVolume = SettingsStore.getInt(prefKey(2), maxVolume);
		SettingsStore.init(this);
		snareVolume = SettingsStore.getInt(prefKey(3), maxVolume);
		SettingsStore.init(this);
		rimshotVolume = SettingsStore.getInt(prefKey(4), maxVolume);
		SettingsStore.init(this);
		sidestickVolume = SettingsStore.getInt(prefKey(5), maxVolume);
		SettingsStore.init(this);
		bassVolume = SettingsStore.getInt(prefKey(6), maxVolume);
		SettingsStore.init(this);
		tom1Volume = SettingsStore.getInt(prefKey(7), maxVolume);
		SettingsStore.init(this);
		tom2Volume = SettingsStore.getInt(prefKey(8), maxVolume);
		SettingsStore.init(this);
		tom3Volume = SettingsStore.getInt(prefKey(9), maxVolume);
		SettingsStore.init(this);
		tom5Volume = SettingsStore.getInt(prefKey(10), maxVolume);
		SettingsStore.init(this);
		chokeVolume = SettingsStore.getInt(prefKey(11), maxVolume);
		SettingsStore.init(this);
		bellVolume = SettingsStore.getInt(prefKey(12), maxVolume);
		SettingsStore.init(this);
		cymbal2Volume = SettingsStore.getInt(prefKey(13), maxVolume);
		SettingsStore.init(this);
		cymbal1Volume = SettingsStore.getInt(prefKey(14), maxVolume);
		SettingsStore.init(this);
		crash2Volume = SettingsStore.getInt(prefKey(15), maxVolume);
		SettingsStore.init(this);
		crash3Volume = SettingsStore.getInt(prefKey(16), maxVolume);
		SettingsStore.init(this);
		crash4Volume = SettingsStore.getInt(prefKey(17), maxVolume);
		SettingsStore.init(this);
		chineseVolume = SettingsStore.getInt(prefKey(18), maxVolume);
		SettingsStore.init(this);
		splashVolume = SettingsStore.getInt(prefKey(19), maxVolume);

		musicActive = false;
		// Makes the hardware volume keys adjust the music stream, the same stream the options bar
		// controls.
		setVolumeControlStream(AudioManager.STREAM_MUSIC);

		
		// The Recorder gets the application context and this class's simple name.
		soundPlayer = new Recorder(getApplicationContext(), this.getClass().getSimpleName());
		// Loading runs in the background, so pads touched before their load line has run still see
		// id 0.
		new SoundLoader().execute();

		interstitialAd = new InterstitialAd(this);
		interstitialAd.setAdUnitId(getString(R.string.interstitial_ad_unit_id));
		// Starts the first ad load. showPopUp shows the ad only once it reports loaded.
		loadInterstitialAd();

		findViewById(R.id.imageView11).setOnTouchListener(new View.OnTouchListener() {
			@Override
			public final boolean onTouch(View v, MotionEvent event) {

				// Only touch-down plays a sound. Returning true there claims the gesture, and
				// every other action returns false.
				if (event.getAction() == MotionEvent.ACTION_DOWN) {

					switch (v.getId()) {
					case (R.id.imageView11):

						// Plays one snare variant chosen by reverbMode. For example, reverbMode 2
						// with snareRoomSoundId loaded plays the room sample at snareVolume, while
						// the dry and hall tests fail.
						if (reverbMode == 1 && snareSoundId != 0) {
							soundPlayer.playSound(snareSoundId, snareVolume);
						}

						if (reverbMode == 2 && snareRoomSoundId != 0) {
							soundPlayer.playSound(snareRoomSoundId, snareVolume);
						}

						if (reverbMode == 3 && snareHallSoundId != 0) {
							soundPlayer.playSound(snareHallSoundId, snareVolume);
						}
						return true;

					default:
						return true;

					}
				}
				return false;
			}
		});

		findViewById(R.id.imageView16).setOnTouchListener(new View.OnTouchListener() {
			@Override
			public final boolean onTouch(View v, MotionEvent event) {

				if (event.getAction() == MotionEvent.ACTION_DOWN) {

					switch (v.getId()) {
					case (R.id.imageView16):

						// Bass pad; it follows the same variant choice as the snare, using the
						// bass ids and bassVolume.
						if (reverbMode == 1 && bassSoundId != 0) {
							soundPlayer.playSound(bassSoundId, bassVolume);
						}

						if (reverbMode == 2 && bassRoomSoundId != 0) {
							soundPlayer.playSound(bassRoomSoundId, bassVolume);
						}

						if (reverbMode == 3 && bassHallSoundId != 0) {
							soundPlayer.playSound(bassHallSoundId, bassVolume);
						}
						return true;

					default:
						return true;

					}
				}
				return false;
			}
		});

		findViewById(R.id.imageView3).setOnTouchListener(new View.OnTouchListener() {
			@Override
			public final boolean onTouch(View v, MotionEvent event) {

				if (event.getAction() == MotionEvent.ACTION_DOWN) {

					switch (v.getId()) {
					case (R.id.imageView3):

						// The three toms here (imageView3, imageView4, imageView19) and tom1 on
						// imageView9 follow the same one-variant-per-reverbMode rule with their
						// own ids and volumes.
						if (reverbMode == 1 && tom2SoundId != 0) {
							soundPlayer.playSound(tom2SoundId, tom2Volume);
						}

						if (reverbMode == 2 && tom2RoomSoundId != 0) {
							soundPlayer.playSound(tom2RoomSoundId, tom2Volume);
						}

						if (reverbMode == 3 && tom2HallSoundId != 0) {
							soundPlayer.playSound(tom2HallSoundId, tom2Volume);
						}

						return true;

					default:
						return true;

					}
				}
				return false;
			}
		});

		findViewById(R.id.imageView4).setOnTouchListener(new View.OnTouchListener() {
			@Override
			public final boolean onTouch(View v, MotionEvent event) {

				if (event.getAction() == MotionEvent.ACTION_DOWN) {

					switch (v.getId()) {

					case (R.id.imageView4):

						if (reverbMode == 1 && tom3SoundId != 0) {
							soundPlayer.playSound(tom3SoundId, tom3Volume);
						}

						if (reverbMode == 2 && tom3RoomSoundId != 0) {
							soundPlayer.playSound(tom3RoomSoundId, tom3Volume);
						}

						if (reverbMode == 3 && tom3HallSoundId != 0) {
							soundPlayer.playSound(tom3HallSoundId, tom3Volume);
						}

						return true;

					default:
						return true;

					}
				}
				return false;
			}
		});

		findViewById(R.id.imageView19).setOnTouchListener(new View.OnTouchListener() {
			@Override
			public final boolean onTouch(View v, MotionEvent event) {

				if (event.getAction() == MotionEvent.ACTION_DOWN) {

					switch (v.getId()) {

					case (R.id.imageView19):

						if (reverbMode == 1 && tom5SoundId != 0) {
							soundPlayer.playSound(tom5SoundId, tom5Volume);

						}

						if (reverbMode == 2 && tom5RoomSoundId != 0) {
							soundPlayer.playSound(tom5RoomSoundId, tom5Volume);
						}

						if (reverbMode == 3 && tom5HallSoundId != 0) {
							soundPlayer.playSound(tom5HallSoundId, tom5Volume);
						}

						return true;

					
					default:
						return true;

					}
				}

				return false;
			}
		});

		findViewById(R.id.imageView20)
				.setOnTouchListener(new View.OnTouchListener() {
					@Override
					public final boolean onTouch(View v, MotionEvent event) {

						if (event.getAction() == MotionEvent.ACTION_DOWN) {

							// Cymbal and hi-hat pads have a single sample each, so reverbMode is
							// ignored and the id is passed without a zero check.
							soundPlayer.playSound(hihatSoundId, hihatVolume);

							return true;
						}
						return false;
					}
				});

		findViewById(R.id.imageView2)
				.setOnTouchListener(new View.OnTouchListener() {
					@Override
					public final boolean onTouch(View v, MotionEvent event) {

						if (event.getAction() == MotionEvent.ACTION_DOWN) {

							soundPlayer.playSound(cymbal1SoundId, cymbal1Volume);

							return true;
						}
						return false;
					}
				});

		findViewById(R.id.imageView6)
				.setOnTouchListener(new View.OnTouchListener() {
					@Override
					public final boolean onTouch(View v, MotionEvent event) {

						if (event.getAction() == MotionEvent.ACTION_DOWN) {

							soundPlayer.playSound(cymbal2SoundId, cymbal2Volume);

							return true;

						}
						return false;
					}
				});

		findViewById(R.id.imageView14)
				.setOnTouchListener(new View.OnTouchListener() {
					@Override
					public final boolean onTouch(View v, MotionEvent event) {

						if (event.getAction() == MotionEvent.ACTION_DOWN) {

							soundPlayer.playSound(crash3SoundId, crash3Volume);

							return true;

						}

						return false;
					}
				});

		findViewById(R.id.imageView18).setOnTouchListener(new View.OnTouchListener() {
			@Override
			public final boolean onTouch(View v, MotionEvent event) {

				if (event.getAction() == MotionEvent.ACTION_DOWN) {

					switch (v.getId()) {

					case (R.id.imageView18):

						// A second bass pad with the same selection as imageView16, so both play
						// the same bass sample and volume.
						if (reverbMode == 1 && bassSoundId != 0) {
							soundPlayer.playSound(bassSoundId, bassVolume);
						}

						if (reverbMode == 2 && bassRoomSoundId != 0) {
							soundPlayer.playSound(bassRoomSoundId, bassVolume);
						}

						if (reverbMode == 3 && bassHallSoundId != 0) {
							soundPlayer.playSound(bassHallSoundId, bassVolume);
						}
						return true;

					default:
						return true;

					}
				}

				return false;

			}
		});

		findViewById(R.id.imageView5).setOnTouchListener(new View.OnTouchListener() {
			@Override
			public final boolean onTouch(View v, MotionEvent event) {

				if (event.getAction() == MotionEvent.ACTION_DOWN) {

					soundPlayer.playSound(crash2SoundId, crash2Volume);

				return true;
				}
				
				return false;

			}
		});

		findViewById(R.id.imageView9)
				.setOnTouchListener(new View.OnTouchListener() {
					@Override
					public final boolean onTouch(View v, MotionEvent event) {

						if (event.getAction() == MotionEvent.ACTION_DOWN) {

							switch (v.getId()) {

							case (R.id.imageView9):

								if (reverbMode == 1 && tom1SoundId != 0) {
									soundPlayer.playSound(tom1SoundId, tom1Volume);
								}

								if (reverbMode == 2 && tom1RoomSoundId != 0) {
									soundPlayer.playSound(tom1RoomSoundId, tom1Volume);
								}

								if (reverbMode == 3 && tom1HallSoundId != 0) {
									soundPlayer.playSound(tom1HallSoundId, tom1Volume);
								}

								return true;

							default:
								return true;

							}
						}

						return false;
					}
				});

		findViewById(R.id.imageView8)
				.setOnTouchListener(new View.OnTouchListener() {
					@Override
					public final boolean onTouch(View v, MotionEvent event) {

						if (event.getAction() == MotionEvent.ACTION_DOWN) {

							soundPlayer.playSound(splashSoundId, splashVolume);

							return true;
						}
						return false;
					}
				});

		findViewById(R.id.imageView15)
				.setOnTouchListener(new View.OnTouchListener() {
					@Override
					public final boolean onTouch(View v, MotionEvent event) {

						if (event.getAction() == MotionEvent.ACTION_DOWN) {

							soundPlayer.playSound(hihatOpenSoundId, hihatOpenVolume);
							return true;
						}
						return false;
					}
				});

		findViewById(R.id.imageView1)
				.setOnTouchListener(new View.OnTouchListener() {
					@Override
					public final boolean onTouch(View v, MotionEvent event) {

						if (event.getAction() == MotionEvent.ACTION_DOWN) {

							soundPlayer.playSound(chokeSoundId, chokeVolume);
							return true;
						}
						return false;
					}
				});

		findViewById(R.id.imageView7)
				.setOnTouchListener(new View.OnTouchListener() {
					@Override
					public final boolean onTouch(View v, MotionEvent event) {

						if (event.getAction() == MotionEvent.ACTION_DOWN) {

							soundPlayer.playSound(bellSoundId, bellVolume);

							return true;
						}
						return false;
					}
				});

		findViewById(R.id.imageView10).setOnTouchListener(new View.OnTouchListener() {
			@Override
			public final boolean onTouch(View v, MotionEvent event) {

				if (event.getAction() == MotionEvent.ACTION_DOWN) {

					switch (v.getId()) {

					case (R.id.imageView10):

						// With rimshot mode 2 the rim plays the snare sample instead of the rimshot.
						if (rimshotMode == 2) {

							if (reverbMode == 1 && snareSoundId != 0) {
								soundPlayer.playSound(snareSoundId, snareVolume);
							}
						} else {
							if (reverbMode == 1 && rimshotSoundId != 0) {
								soundPlayer.playSound(rimshotSoundId, rimshotVolume);
							}
						}

						if (rimshotMode == 2) {

							if (reverbMode == 2 && snareRoomSoundId != 0) {
								soundPlayer.playSound(snareRoomSoundId, snareVolume);
							}

						} else {
							if (reverbMode == 2 && rimshotRoomSoundId != 0) {
								soundPlayer.playSound(rimshotRoomSoundId, rimshotVolume);
							}
						}

						if (rimshotMode == 2) {

							if (reverbMode == 3 && snareHallSoundId != 0) {
								soundPlayer.playSound(snareHallSoundId, snareVolume);
							}

						} else {
							if (reverbMode == 3 && rimshotHallSoundId != 0) {
								soundPlayer.playSound(rimshotHallSoundId, rimshotVolume);
							}
						}

						return true;

					default:
						return true;

					}
				}
				return false;
			}
		});

		findViewById(R.id.imageView12).setOnTouchListener(new View.OnTouchListener() {
			@Override
			public final boolean onTouch(View v, MotionEvent event) {

				if (event.getAction() == MotionEvent.ACTION_DOWN) {

					switch (v.getId()) {

					case (R.id.imageView12):

						// Same selection as the imageView10 rim pad, so both rim pads switch
						// together when rimshotMode changes.
						if (rimshotMode == 2) {

							if (reverbMode == 1 && snareSoundId != 0) {
								soundPlayer.playSound(snareSoundId, snareVolume);
							}
						} else {
							if (reverbMode == 1 && rimshotSoundId != 0) {
								soundPlayer.playSound(rimshotSoundId, rimshotVolume);
							}
						}

						if (rimshotMode == 2) {

							if (reverbMode == 2 && snareRoomSoundId != 0) {
								soundPlayer.playSound(snareRoomSoundId, snareVolume);
							}

						} else {
							if (reverbMode == 2 && rimshotRoomSoundId != 0) {
								soundPlayer.playSound(rimshotRoomSoundId, rimshotVolume);
							}
						}

						if (rimshotMode == 2) {

							if (reverbMode == 3 && snareHallSoundId != 0) {
								soundPlayer.playSound(snareHallSoundId, snareVolume);
							}

						} else {
							if (reverbMode == 3 && rimshotHallSoundId != 0) {
								soundPlayer.playSound(rimshotHallSoundId, rimshotVolume);
							}
						}

						return true;

					default:
						return true;

					}
				}
				return false;
			}
		});

		findViewById(R.id.imageView17)
				.setOnTouchListener(new View.OnTouchListener() {
					@Override
					public final boolean onTouch(View v, MotionEvent event) {

						if (event.getAction() == MotionEvent.ACTION_DOWN) {

							// Side stick has a single sample, so neither reverbMode nor
							// rimshotMode affects it.
							soundPlayer.playSound(sidestickSoundId, sidestickVolume);
							return true;
						}
						return false;
					}
				});

		findViewById(R.id.imageView222)
				.setOnTouchListener(new View.OnTouchListener() {
					@Override
					public final boolean onTouch(View v, MotionEvent event) {

						if (event.getAction() == MotionEvent.ACTION_DOWN) {

							soundPlayer.playSound(crash4SoundId, crash4Volume);

							return true;

						}

						return false;
					}
				});

		findViewById(R.id.imageView111)
				.setOnTouchListener(new View.OnTouchListener() {
					@Override
					public final boolean onTouch(View v, MotionEvent event) {

						if (event.getAction() == MotionEvent.ACTION_DOWN) {

							soundPlayer.playSound(chineseSoundId, chineseVolume);
							return true;
						}
						return false;
					}
				});

	}

	@Override
	public void onDestroy() {
		// Releases the Recorder, unregisters the preference listener, stops MediaAdapter playback
		// and any running loop, then dismisses an open load list. Loop errors are swallowed so
		// teardown still reaches the popup.
		super.onDestroy();

		soundPlayer.release();
		SettingsStore.init(this);
		SettingsStore.unregisterListener(this);
		MediaAdapter.stopPlayback(musicActive);
		try {
			if (LoopingPlayer.isPlaying()) { LoopingPlayer.stop(); LoopingPlayer.release(); }
		} catch (Exception ignored) { }
		if (loadPopup != null) { loadPopup.dismiss(); loadPopup = null; }

	}

	@Override
	public boolean onMenuItemClick(MenuItem item) {

		int resource;

		switch (item.getItemId()) {
		case R.id.loop1_id:
			try {
				if (LoopingPlayer.isPlaying()) { LoopingPlayer.stop(); LoopingPlayer.release(); }
			} catch (Exception ignored) { }
			resource = R.raw.loop_1r;
			break;
		case R.id.loop2_id:
			try {
				if (LoopingPlayer.isPlaying()) { LoopingPlayer.stop(); LoopingPlayer.release(); }
			} catch (Exception ignored) { }
			resource = R.raw.loop_2r;
			break;
		case R.id.loop3_id:
			try {
				if (LoopingPlayer.isPlaying()) { LoopingPlayer.stop(); LoopingPlayer.release(); }
			} catch (Exception ignored) { }
			resource = R.raw.loop_3r;
			break;
		case R.id.loop4_id:
			try {
				if (LoopingPlayer.isPlaying()) { LoopingPlayer.stop(); LoopingPlayer.release(); }
			} catch (Exception ignored) { }
			resource = R.raw.loop_4r;
			break;
		case R.id.loop5_id:
			try {
				if (LoopingPlayer.isPlaying()) { LoopingPlayer.stop(); LoopingPlayer.release(); }
			} catch (Exception ignored) { }
			resource = R.raw.loop_5r;
			break;
		case R.id.loop6_id:
			try {
				if (LoopingPlayer.isPlaying()) { LoopingPlayer.stop(); LoopingPlayer.release(); }
			} catch (Exception ignored) { }
			resource = R.raw.loop_6r;
			break;
		case R.id.loop7_id:
			try {
				if (LoopingPlayer.isPlaying()) { LoopingPlayer.stop(); LoopingPlayer.release(); }
			} catch (Exception ignored) { }
			resource = R.raw.loop_7r;
			break;
		case R.id.loop8_id:
			try {
				if (LoopingPlayer.isPlaying()) { LoopingPlayer.stop(); LoopingPlayer.release(); }
			} catch (Exception ignored) { }
			resource = R.raw.loop_8r;
			break;
		case R.id.loop13_id:
			try {
				if (LoopingPlayer.isPlaying()) { LoopingPlayer.stop(); LoopingPlayer.release(); }
			} catch (Exception ignored) { }
			resource = R.raw.loop_1m;
			break;
		case R.id.loop14_id:
			try {
				if (LoopingPlayer.isPlaying()) { LoopingPlayer.stop(); LoopingPlayer.release(); }
			} catch (Exception ignored) { }
			resource = R.raw.loop_2m;
			break;
		case R.id.loop15_id:
			try {
				if (LoopingPlayer.isPlaying()) { LoopingPlayer.stop(); LoopingPlayer.release(); }
			} catch (Exception ignored) { }
			resource = R.raw.loop_3m;
			break;
		case R.id.loop16_id:
			try {
				if (LoopingPlayer.isPlaying()) { LoopingPlayer.stop(); LoopingPlayer.release(); }
			} catch (Exception ignored) { }
			resource = R.raw.loop_4m;
			break;
		case R.id.loop17_id:
			try {
				if (LoopingPlayer.isPlaying()) { LoopingPlayer.stop(); LoopingPlayer.release(); }
			} catch (Exception ignored) { }
			resource = R.raw.loop_5m;
			break;
		case R.id.loop18_id:
			try {
				if (LoopingPlayer.isPlaying()) { LoopingPlayer.stop(); LoopingPlayer.release(); }
			} catch (Exception ignored) { }
			resource = R.raw.loop_6m;
			break;
		case R.id.loop19_id:
			try {
				if (LoopingPlayer.isPlaying()) { LoopingPlayer.stop(); LoopingPlayer.release(); }
			} catch (Exception ignored) { }
			resource = R.raw.loop_7m;
			break;
		case R.id.loop20_id:
			try {
				if (LoopingPlayer.isPlaying()) { LoopingPlayer.stop(); LoopingPlayer.release(); }
			} catch (Exception ignored) { }
			resource = R.raw.loop_8m;
			break;
		case R.id.loop21_id:
			try {
				if (LoopingPlayer.isPlaying()) { LoopingPlayer.stop(); LoopingPlayer.release(); }
			} catch (Exception ignored) { }
			resource = R.raw.loop_9m;
			break;
		case R.id.loop22_id:
			try {
				if (LoopingPlayer.isPlaying()) { LoopingPlayer.stop(); LoopingPlayer.release(); }
			} catch (Exception ignored) { }
			resource = R.raw.loop_10m;
			break;
		case R.id.loop25_id:
			try {
				if (LoopingPlayer.isPlaying()) { LoopingPlayer.stop(); LoopingPlayer.release(); }
			} catch (Exception ignored) { }
			resource = R.raw.loop_1bj;
			break;
		case R.id.loop26_id:
			try {
				if (LoopingPlayer.isPlaying()) { LoopingPlayer.stop(); LoopingPlayer.release(); }
			} catch (Exception ignored) { }
			resource = R.raw.loop_2bj;
			break;
		case R.id.loop27_id:
			try {
				if (LoopingPlayer.isPlaying()) { LoopingPlayer.stop(); LoopingPlayer.release(); }
			} catch (Exception ignored) { }
			resource = R.raw.loop_3bj;
			break;
		case R.id.loop28_id:
			try {
				if (LoopingPlayer.isPlaying()) { LoopingPlayer.stop(); LoopingPlayer.release(); }
			} catch (Exception ignored) { }
			resource = R.raw.loop_4bj;
			break;
		case R.id.loop29_id:
			try {
				if (LoopingPlayer.isPlaying()) { LoopingPlayer.stop(); LoopingPlayer.release(); }
			} catch (Exception ignored) { }
			resource = R.raw.loop_5bj;
			break;
		case R.id.loop30_id:
			try {
				if (LoopingPlayer.isPlaying()) { LoopingPlayer.stop(); LoopingPlayer.release(); }
			} catch (Exception ignored) { }
			resource = R.raw.loop_6bj;
			break;
		case R.id.loop31_id:
			try {
				if (LoopingPlayer.isPlaying()) { LoopingPlayer.stop(); LoopingPlayer.release(); }
			} catch (Exception ignored) { }
			resource = R.raw.loop_7bj;
			break;
		case R.id.stopplay_id:
			try {
				if (LoopingPlayer.isPlaying()) { LoopingPlayer.stop(); LoopingPlayer.release(); }
			} catch (Exception ignored) { }
			resource = R.raw.nosound;
			break;
		case R.id.mp3dev_id:
			// Opens the device music player in a new task. If no app can handle the intent, the
			// exception is printed and the item still counts as handled.
			Intent intent = new Intent(MediaStore.INTENT_ACTION_MUSIC_PLAYER);
	        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			try {
				startActivity(intent);
			} catch (Exception e) { e.printStackTrace(); }
			return true;
		case R.id.mp3_id:
			try { MainActivity.showMediaPopup(this, anchorView); }
			catch (Exception e) { e.printStackTrace(); }
			return true;
		default:
			return false;
		}
		// Reached only by the loop and stop cases, each of which has already released the previous
		// loop.
		LoopingPlayer.create(this, resource);
		return true;
	}

	 @Override
	public void onPause() {
		// Stops recording and any media or loop playback when the screen leaves the foreground, so
		// no sound continues behind another activity.
		super.onPause();
		soundPlayer.stopRecording();
		try {
			MediaAdapter.stopIfPlaying(musicActive);
			if (LoopingPlayer.isPlaying()) { LoopingPlayer.stop(); LoopingPlayer.release(); }
		} catch (Exception ignored) { }

	}
	
	 @Override
	protected void onPostResume() {
		super.onPostResume();
		// When showPopUp displayed an interstitial, the menu waits until the ad has closed and
		// this activity resumes, then opens with the saved anchor width.
		if (popupPending) showMenuPopup();
	}

	@Override
	public void onResume() {
		super.onResume();

	}
	@Override
	public void onSharedPreferenceChanged(SharedPreferences prefs, String key) {

		if (key.equals(prefKey(1))) {
			hihatOpenVolume = prefs.getInt(prefKey(1), maxVolume);
			if (soundUpdatesEnabled) soundPlayer.playSound(hihatOpenSoundId, hihatOpenVolume);
		} else if (key.equals(prefKey(2))) {
			hihatVolume = prefs.getInt(prefKey(2), maxVolume);
			if (soundUpdatesEnabled) soundPlayer.playSound(hihatSoundId, hihatVolume);
		} else if (key.equals(prefKey(3))) {
			snareVolume = prefs.getInt(prefKey(3), maxVolume);
			if (soundUpdatesEnabled) soundPlayer.playSound(snareSoundId, snareVolume);
		} else if (key.equals(prefKey(4))) {
			rimshotVolume = prefs.getInt(prefKey(4), maxVolume);
			if (soundUpdatesEnabled) soundPlayer.playSound(rimshotSoundId, rimshotVolume);
		} else if (key.equals(prefKey(5))) {
			sidestickVolume = prefs.getInt(prefKey(5), maxVolume);
			if (soundUpdatesEnabled) soundPlayer.playSound(sidestickSoundId, sidestickVolume);
		} else if (key.equals(prefKey(6))) {
			bassVolume = prefs.getInt(prefKey(6), maxVolume);
			if (soundUpdatesEnabled) soundPlayer.playSound(bassSoundId, bassVolume);
		} else if (key.equals(prefKey(7))) {
			tom1Volume = prefs.getInt(prefKey(7), maxVolume);
			if (soundUpdatesEnabled) soundPlayer.playSound(tom1SoundId, tom1Volume);
		} else if (key.equals(prefKey(8))) {
			tom2Volume = prefs.getInt(prefKey(8), maxVolume);
			if (soundUpdatesEnabled) soundPlayer.playSound(tom2SoundId, tom2Volume);
		} else if (key.equals(prefKey(9))) {
			tom3Volume = prefs.getInt(prefKey(9), maxVolume);
			if (soundUpdatesEnabled) soundPlayer.playSound(tom3SoundId, tom3Volume);
		} else if (key.equals(prefKey(10))) {
			tom5Volume = prefs.getInt(prefKey(10), maxVolume);
			if (soundUpdatesEnabled) soundPlayer.playSound(tom5SoundId, tom5Volume);
		} else if (key.equals(prefKey(11))) {
			chokeVolume = prefs.getInt(prefKey(11), maxVolume);
			if (soundUpdatesEnabled) soundPlayer.playSound(chokeSoundId, chokeVolume);
		} else if (key.equals(prefKey(12))) {
			bellVolume = prefs.getInt(prefKey(12), maxVolume);
			if (soundUpdatesEnabled) soundPlayer.playSound(bellSoundId, bellVolume);
		} else if (key.equals(prefKey(13))) {
			cymbal2Volume = prefs.getInt(prefKey(13), maxVolume);
			if (soundUpdatesEnabled) soundPlayer.playSound(cymbal2SoundId, cymbal2Volume);
		} else if (key.equals(prefKey(14))) {
			cymbal1Volume = prefs.getInt(prefKey(14), maxVolume);
			if (soundUpdatesEnabled) soundPlayer.playSound(cymbal1SoundId, cymbal1Volume);
		} else if (key.equals(prefKey(15))) {
			crash2Volume = prefs.getInt(prefKey(15), maxVolume);
			if (soundUpdatesEnabled) soundPlayer.playSound(crash2SoundId, crash2Volume);
		} else if (key.equals(prefKey(16))) {
			crash3Volume = prefs.getInt(prefKey(16), maxVolume);
			if (soundUpdatesEnabled) soundPlayer.playSound(crash3SoundId, crash3Volume);
		} else if (key.equals(prefKey(17))) {
			crash4Volume = prefs.getInt(prefKey(17), maxVolume);
			if (soundUpdatesEnabled) soundPlayer.playSound(crash4SoundId, crash4Volume);
		} else if (key.equals(prefKey(18))) {
			chineseVolume = prefs.getInt(prefKey(18), maxVolume);
			if (soundUpdatesEnabled) soundPlayer.playSound(chineseSoundId, chineseVolume);
		} else if (key.equals(prefKey(19))) {
			splashVolume = prefs.getInt(prefKey(19), maxVolume);
			if (soundUpdatesEnabled) soundPlayer.playSound(splashSoundId, splashVolume);
		}
	}

	@Override
	public boolean onTouch(View view, MotionEvent event) {
		// Returns false, so any view given this listener passes all touches on unhandled.
		return false;
	}

	/**
	 * Records the anchor for the menu popup and for showLoopsMenu. When the check on
	 * interstitialAd is false, the menu opens at once. Otherwise popupPending is set, the menu
	 * waits for onPostResume, and a listener is attached that calls loadInterstitialAd.
	 */
	public void showPopUp(View anchor) {
		anchorWidth = anchor.getWidth();
		anchorView = anchor;
		if (!interstitialAd.isLoaded()) {
			showMenuPopup();
			return;
		}
		// The ad is shown before popupPending is set. The listener set next is later replaced by
		// loadInterstitialAd's own retry listener once the ad closes.
		interstitialAd.show();
		popupPending = true;
		interstitialAd.setAdListener(new AdListener() {
			@Override
			public final void onAdClosed() { loadInterstitialAd(); }
		});
	}

	/**
	 * Background task that fills the sound-id fields for the pads. Nothing waits for it; pads read
	 * whatever ids have been assigned when they are touched.
	 */
	private final class SoundLoader
			extends AsyncTask<Object, Object, Object> {
		private SoundLoader() {
		}

		private String loadSounds() {

			// Ids are assigned one after another in a single try block. If one load throws, every
			// id after it stays 0, and the reverb-aware pads skip those ids.
			try {
				snareSoundId = soundPlayer.loadSound(R.raw.snare_1m);
				bassSoundId = soundPlayer.loadSound(R.raw.bassmetal_1);
				tom1SoundId = soundPlayer.loadSound(R.raw.tom_1m);
				tom2SoundId = soundPlayer.loadSound(R.raw.tom_2m);
				tom3SoundId = soundPlayer.loadSound(R.raw.tom_3m);
				tom5SoundId = soundPlayer.loadSound(R.raw.tom_5m);
				splashSoundId = soundPlayer.loadSound(R.raw.splash_1);
				cymbal1SoundId = soundPlayer.loadSound(R.raw.cymbal_1j);
				cymbal2SoundId = soundPlayer.loadSound(R.raw.cymbal_2j);
				sidestickSoundId = soundPlayer.loadSound(R.raw.sidestick_1);
				chokeSoundId = soundPlayer.loadSound(R.raw.choke_1j);
				bellSoundId = soundPlayer.loadSound(R.raw.bell_1j);
				rimshotSoundId = soundPlayer.loadSound(R.raw.rimshot_1);
				crash2SoundId = soundPlayer.loadSound(R.raw.crash_2);
				crash3SoundId = soundPlayer.loadSound(R.raw.crash_3);
				crash4SoundId = soundPlayer.loadSound(R.raw.crash_4);
				chineseSoundId = soundPlayer.loadSound(R.raw.chinese_1);
				hihatOpenSoundId = soundPlayer.loadSound(R.raw.hiopen_1r);
				hihatSoundId = soundPlayer.loadSound(R.raw.hihat_1r);
				snareRoomSoundId = soundPlayer.loadSound(R.raw.snare_1_room);
				bassRoomSoundId = soundPlayer.loadSound(R.raw.bassdrum_1m_room);
				tom1RoomSoundId = soundPlayer.loadSound(R.raw.tom_1_room);
				tom2RoomSoundId = soundPlayer.loadSound(R.raw.tom_2_room);
				tom3RoomSoundId = soundPlayer.loadSound(R.raw.tom_3_room);
				tom5RoomSoundId = soundPlayer.loadSound(R.raw.tom_5_room);
				rimshotRoomSoundId = soundPlayer.loadSound(R.raw.rimshot_1_room);
				snareHallSoundId = soundPlayer.loadSound(R.raw.snare_1_hall);
				bassHallSoundId = soundPlayer.loadSound(R.raw.bassdrum_1m_hall);
				tom1HallSoundId = soundPlayer.loadSound(R.raw.tom_1_hall);
				tom2HallSoundId = soundPlayer.loadSound(R.raw.tom_2_hall);
				tom3HallSoundId = soundPlayer.loadSound(R.raw.tom_3_hall);
				tom5HallSoundId = soundPlayer.loadSound(R.raw.tom_5_hall);
				rimshotHallSoundId = soundPlayer.loadSound(R.raw.rimshot_1_hall);
				noSoundId = soundPlayer.loadSound(R.raw.nosound);

			} catch (Exception e) {
				e.printStackTrace();
			}

			// The returned string goes to onPostExecute, which does nothing with it.
			return "Executed";
		}

		@Override
		protected final Object doInBackground(
				Object[] params) {
			return loadSounds();
		}

		@Override
		protected final void onPreExecute() {
		}

		@Override
		protected final void onPostExecute(
				Object result) {
		}
	}

}
