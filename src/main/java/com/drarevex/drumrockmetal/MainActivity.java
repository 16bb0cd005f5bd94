/*
 * Runs the start screen: four buttons open the Metal1 to Metal4 screens, three more open store and
 * web links, and a popup lists local .mp3 and .wav files that MediaAdapter plays. onCreate builds
 * the player, the song list and the adapter. From API 23 without storage permission it starts
 * PermissionTask; otherwise it starts ScanTask, and onRequestPermissionsResult leads back to one
 * of the two. Songs, adapter, player and currentTrack are static, so showMediaPopup and
 * MediaAdapter reach them without an instance. At the same time a consent info update decides
 * whether to show a consent dialog and sets nonPersonalized.
 */
package com.drarevex.drumrockmetal;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.Toast;

import com.google.ads.consent.ConsentInfoUpdateListener;
import com.google.ads.consent.ConsentInformation;
import com.google.ads.consent.ConsentStatus;
import com.google.firebase.analytics.FirebaseAnalytics;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;

public class MainActivity extends Activity {
    /**
     * Shared with the adapter by reference. ScanTask fills a list of its own in the background,
     * and only on the UI thread puts those songs in place of these and notifies the adapter.
     */
    static ArrayList<SongItem> songs;
    /**
     * Created in onCreate over songs. showMediaPopup attaches it to the popup list and ScanTask
     * notifies it; onPostExecute checks it for null before that call.
     */
    public static MediaAdapter adapter;
    /**
     * Name of the song the adapter treats as playing, and empty when none is. Rows match on name
     * alone, so two files with the same name both match.
     */
    public static String currentTrack = "";
    /**
     * Set true by the non-personalized button, or by a NON_PERSONALIZED status reported for the
     * EEA or an unknown location. The personalized button sets it back to false.
     */
    public static boolean nonPersonalized = false;
    /**
     * Created in onCreate and handed to MediaAdapter. The adapter swaps its own static reference
     * for a new player each time a song starts, so after the first play this field and
     * MediaAdapter.player refer to different players.
     */
    public static MediaPlayer player;
    /**
     * Assigned only when the consent dialog is built; onDestroy cancels it if it is still showing.
     */
    AlertDialog consentDialog;
    /**
     * Stays null if getInstance throws; the minimum-session call in onCreate then throws and is
     * caught.
     */
    private FirebaseAnalytics analytics;
    /**
     * Rebuilt on each drum-set click and logged as the parameters of Drum_Select_Event.
     */
    private Bundle eventExtras;
    /**
     * Passed as a list to the consent info update at the end of onCreate.
     */
    public String[] publisherIds = {"pub-0000000000000000"};
    /**
     * Set by a refusal, so that PermissionTask explains rather than asks again: once the user has
     * chosen not to be asked again, a new request is refused at once and would come straight back.
     */
    private boolean permissionRefused;

    /**
     * Opens the song list popup over the static adapter. Width is 800 px from API 23 and 600 px
     * below. Any exception is printed and no popup appears.
     */
    public static void showMediaPopup(Activity c, View parent) {
        try {
            final PopupWindow pw;
            // Inflating with a null parent drops the root's layout params, so the popup size comes
            // from the PopupWindow constructor below.
            View popupView = ((LayoutInflater) c.getBaseContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.popuplistmedia, null);
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                pw = new PopupWindow(popupView, 800, ViewGroup.LayoutParams.WRAP_CONTENT);
            } else {
                pw = new PopupWindow(popupView, 600, ViewGroup.LayoutParams.WRAP_CONTENT);
            }
            ListView listView = popupView.findViewById(R.id.listView1n);
            listView.setAdapter(adapter);
            popupView.findViewById(R.id.dismiss).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    pw.dismiss();
                }
            });
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                // The drop-down sits 200 px to the right of parent from API 23 and 100 px below
                // that, in line with the wider popup.
                pw.showAsDropDown(parent, 200, 0);
            } else {
                pw.showAsDropDown(parent, 100, 0);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Walks path depth-first and adds each entry whose name ends in .mp3 or .wav (case-sensitive)
     * to found. Inserting at index 0 puts later finds first: a.mp3 then b.wav in one folder gives
     * [b.wav, a.mp3]. path must end in "/" because child paths are built by plain concatenation. A
     * null listFiles throws inside the try and is swallowed, which ends only that level of the
     * walk.
     */
    private void scanDirectory(String path, ArrayList<SongItem> found) {
        try {
            for (File f : new File(path).listFiles()) {
                String name = f.getName();
                if (name.endsWith(".mp3") || name.endsWith(".wav")) {
                    found.add(0, new SongItem(name, f.getPath()));
                }
                // Every entry, matching or not, is tested as a directory and recursed into with a
                // trailing slash.
                File f2 = new File(path + name + "/");
                if (f2.exists() && f2.isDirectory()) {
                    scanDirectory(path + name + "/", found);
                }
            }
        } catch (Exception e) {
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // requestWindowFeature must run before setContentView.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_main);
        try {
            this.analytics = FirebaseAnalytics.getInstance(this);
        } catch (Exception e) {
            e.printStackTrace();
        }
        // These must exist before either task starts, because ScanTask.onPostExecute fills songs
        // and notifies adapter.
        player = new MediaPlayer();
        songs = new ArrayList<>();
        adapter = new MediaAdapter(this, songs, player);
        try {
            // Below API 23 storage access comes with the install, so the scan starts at once. From
            // 23 a missing runtime grant goes through PermissionTask first.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                if (ContextCompat.checkSelfPermission(this, Manifest.permission.READ_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
                    new PermissionTask().execute();
                } else {
                    new ScanTask().execute();
                }
            } else {
                new ScanTask().execute();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        try {
            this.analytics.setMinimumSessionDuration(5000);
        } catch (Exception e) {
            e.printStackTrace();
        }
        ConsentInformation consentInformation = ConsentInformation.getInstance(this);
        ConsentInformation.getInstance(this).testDevices.add("YOUR-DEVICE-ID");
        ConsentInfoUpdateListener consentListener = new ConsentInfoUpdateListener() {
            @Override
            public final void onConsentInfoUpdated(ConsentStatus consentStatus) {
                // The dialog is shown only when the request location is in the EEA or unknown and
                // the status is UNKNOWN. It cannot be cancelled, so one of the two buttons must be
                // pressed.
                if (ConsentInformation.getInstance(MainActivity.this).isRequestLocationInEeaOrUnknown()) {
                    final MainActivity activity;
                    if (consentStatus == ConsentStatus.UNKNOWN) {
                        activity = MainActivity.this;
                        AlertDialog.Builder builder = new AlertDialog.Builder(activity, R.style.MyAlertDialogStyle);
                        View consentView = activity.getLayoutInflater().inflate(R.layout.eu_consent, null);
                        builder.setView(consentView).setCancelable(false);
                        activity.consentDialog = builder.create();
                        activity.consentDialog.show();
                        Button personalizedButton = consentView.findViewById(R.id.btn_eu_consent_yes);
                        Button nonPersonalizedButton = consentView.findViewById(R.id.btn_eu_consent_no);
                        personalizedButton.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public final void onClick(View view) {
                                activity.consentDialog.cancel();
                                Toast.makeText(activity, activity.getString(R.string.thank_you), Toast.LENGTH_LONG).show();
                                ConsentInformation.getInstance(activity).setConsentStatus(ConsentStatus.PERSONALIZED);
                                MainActivity.nonPersonalized = false;
                            }
                        });
                        nonPersonalizedButton.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public final void onClick(View view) {
                                activity.consentDialog.cancel();
                                Toast.makeText(activity, activity.getString(R.string.thank_you), Toast.LENGTH_LONG).show();
                                ConsentInformation.getInstance(activity).setConsentStatus(ConsentStatus.NON_PERSONALIZED);
                                MainActivity.nonPersonalized = true;
                            }
                        });
                        consentView.findViewById(R.id.tv_eu_privacy_policy).setOnClickListener(new View.OnClickListener() {
                            @Override
                            public final void onClick(View view) {
                                // No app handles the empty address, so the tap is caught rather
                                // than crashing the app.
                                try {
                                    activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("")));
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            }
                        });
                        return;
                    } else if (consentStatus == ConsentStatus.NON_PERSONALIZED) {
                        // A stored NON_PERSONALIZED status sets the flag without a dialog. A
                        // PERSONALIZED status, or any location outside the EEA, leaves the flag
                        // unchanged.
                        MainActivity.nonPersonalized = true;
                    }
                }
            }
        };
        // Starts the consent lookup for publisherIds against the ad service config address;
        // consentListener receives the resulting status.
        new ConsentInformation.ConsentInfoUpdateTask("https://adservice.google.com/getconfig/pubvendors", consentInformation, Arrays.asList(this.publisherIds), consentListener).execute();
    }

    @Override
    public void onDestroy() {
        try {
            // releasePlayer releases the player the adapter holds now and clears currentTrack.
            // This class's own player is released only while it is still playing.
            MediaAdapter.releasePlayer();
            if (player != null && player.isPlaying()) {
                player.release();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Cancelling a showing dialog before super.onDestroy keeps it from outliving the
        // activity's window.
        if (this.consentDialog != null && this.consentDialog.isShowing()) {
            this.consentDialog.cancel();
        }
        super.onDestroy();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // Code 1 is the code PermissionTask uses for its request; any other code is ignored.
        switch (requestCode) {
            case 1:
                // A refusal runs PermissionTask again, which toasts; an empty result (the request
                // was cut off) lets it toast or ask again.
                if (grantResults.length <= 0 || grantResults[0] != PackageManager.PERMISSION_GRANTED) {
                    // For example, a result of {PERMISSION_DENIED} sets the flag true, so the next
                    // PermissionTask only toasts. A result of {} sets it false, so that task may
                    // ask again.
                    permissionRefused = grantResults.length > 0;
                    new PermissionTask().execute();
                    return;
                }
                // Permission granted: the scan onCreate skipped starts now.
                new ScanTask().execute();
                return;
            default:
                return;
        }
    }

    @Override
    public void onStart() {
        // Listeners are set again on every onStart; each setOnClickListener call replaces the
        // button's earlier listener.
        super.onStart();

        findViewById(R.id.button3).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Each of the four drum-set buttons does the same steps: it logs Drum_Select_Event
                // with its set label, opens its screen with a custom transition, and clears every
                // key in mySharedPrefsFilename with a synchronous commit. The new screen starts
                // only after this handler returns on the main thread, so it sees the cleared file.
                eventExtras = new Bundle();
                eventExtras.putString("Selected_Drum_set", "Metal Set 1");
                Intent intent = new Intent(v.getContext(), Metal1.class);
                MainActivity.this.startActivityForResult(intent, 0);
                // overridePendingTransition must come right after the start call to apply to that
                // transition.
                MainActivity.this.overridePendingTransition(R.anim.animation1, R.anim.animation2);
                analytics.logEvent("Drum_Select_Event", eventExtras);
                SharedPreferences settings = getBaseContext().getSharedPreferences("mySharedPrefsFilename", MODE_PRIVATE);
                SharedPreferences.Editor editor1 = settings.edit();
                editor1.clear();
                editor1.commit();
            }
        });

        findViewById(R.id.button2).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                eventExtras = new Bundle();
                eventExtras.putString("Selected_Drum_set", "Metal Set 2");
                Intent intent = new Intent(v.getContext(), Metal2.class);
                MainActivity.this.startActivityForResult(intent, 0);
                MainActivity.this.overridePendingTransition(R.anim.animation1, R.anim.animation2);
                analytics.logEvent("Drum_Select_Event", eventExtras);
                SharedPreferences settings = getBaseContext().getSharedPreferences("mySharedPrefsFilename", MODE_PRIVATE);
                SharedPreferences.Editor editor1 = settings.edit();
                editor1.clear();
                editor1.commit();
            }
        });

        findViewById(R.id.button6).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                eventExtras = new Bundle();
                eventExtras.putString("Selected_Drum_set", "Metal Set 3");
                Intent intent = new Intent(v.getContext(), Metal3.class);
                MainActivity.this.startActivityForResult(intent, 0);
                MainActivity.this.overridePendingTransition(R.anim.animation1, R.anim.animation2);
                analytics.logEvent("Drum_Select_Event", eventExtras);
                SharedPreferences settings = getBaseContext().getSharedPreferences("mySharedPrefsFilename", MODE_PRIVATE);
                SharedPreferences.Editor editor1 = settings.edit();
                editor1.clear();
                editor1.commit();
            }
        });

        findViewById(R.id.button1).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                eventExtras = new Bundle();
                eventExtras.putString("Selected_Drum_set", "Metal Set 4");
                Intent intent = new Intent(v.getContext(), Metal4.class);
                MainActivity.this.startActivityForResult(intent, 0);
                MainActivity.this.overridePendingTransition(R.anim.animation1, R.anim.animation2);
                analytics.logEvent("Drum_Select_Event", eventExtras);
                SharedPreferences settings = getBaseContext().getSharedPreferences("mySharedPrefsFilename", MODE_PRIVATE);
                SharedPreferences.Editor editor1 = settings.edit();
                editor1.clear();
                editor1.commit();
            }
        });

        findViewById(R.id.button4).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Each of the three link buttons hands its URI to whatever app handles ACTION_VIEW
                // for it.
                startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://search?q=pub:examplestudio")));
            }
        });

        findViewById(R.id.button5).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=com.examplestudio.drumrockmetal")));
            }
        });

        findViewById(R.id.button7).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://www.facebook.com/")));
            }
        });

    }

    /**
     * Makes the permission decision off the UI thread. onCreate starts it when the grant is
     * missing, and onRequestPermissionsResult starts it again after each request that is not
     * granted.
     */
    private final class PermissionTask extends AsyncTask {
        private PermissionTask() {
        }

        private String requestStoragePermission() {
            try {
                // After a refusal, or when this check returns true, only a toast is shown and no
                // request is made. Otherwise the permission is requested.
                if (permissionRefused || ActivityCompat.shouldShowRequestPermissionRationale(MainActivity.this, Manifest.permission.READ_EXTERNAL_STORAGE)) {
                    // Toasts must be shown on the main thread
                    MainActivity.this.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            Toast.makeText(MainActivity.this, "READ Storage permission allows us to access Storage data. Please allow in App Settings for mp3 player functionality.", Toast.LENGTH_LONG).show();
                        }
                    });
                } else {
                    // Request code 1 routes the answer to case 1 of onRequestPermissionsResult,
                    // which either scans or runs this task again.
                    ActivityCompat.requestPermissions(MainActivity.this, new String[]{Manifest.permission.READ_EXTERNAL_STORAGE}, 1);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            return "Executed";
        }

        @Override
        protected Object doInBackground(Object[] params) {
            return requestStoragePermission();
        }

        @Override
        protected void onPostExecute(Object result) {
        }

        @Override
        protected void onPreExecute() {
        }
    }

    private final class ScanTask extends AsyncTask {
        /**
         * Only the background scan writes this list, until onPostExecute copies it. Each task gets
         * a list of its own, so two scans never share one.
         */
        private final ArrayList<SongItem> found = new ArrayList<>();

        private ScanTask() {
        }

        private String scanStorage() {
            try {
                // The trailing slash is needed because scanDirectory joins names by concatenation:
                // a root of /sdcard becomes /sdcard/, and its child Music becomes /sdcard/Music/.
                MainActivity.this.scanDirectory(Environment.getExternalStorageDirectory().getPath().toString() + "/", found);
            } catch (Exception e) {
                e.printStackTrace();
            }
            return "Executed";
        }

        @Override
        protected Object doInBackground(Object[] params) {
            return scanStorage();
        }

        @Override
        protected void onPostExecute(Object result) {
            // Runs on the UI thread after the background scan, so the list redraws once with every
            // file found. Clearing first drops the results of any earlier scan, such as one run
            // before a permission grant or by the activity before a rotation.
            MainActivity.songs.clear();
            MainActivity.songs.addAll(found);
            if (MainActivity.adapter != null) {
                MainActivity.adapter.notifyDataSetChanged();
            }
        }

        @Override
        protected void onPreExecute() {
        }
    }
}
