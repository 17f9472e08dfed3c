/*
 * Keeps offline copies of guide PDFs and videos in step with the user's settings, and opens a
 * guide from the local copy, from the server, or not at all. A settings change picks a content set
 * and a language. The set's old local files and queued URLs are removed, then its URLs for that
 * language are added to a queue. startDownload runs one queued download at a time; each
 * "status_file_download_complete" QueueEvent starts the next, and an empty queue posts
 * "status_queue_empty". getInstance must run first, since it sets the shared static Activity and
 * the storage directories that every path method reads.
 */
package com.quatano.cruiseamerica.managers;

import android.app.Activity;
import android.app.DownloadManager;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.util.Log;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.core.content.FileProvider;

import com.quatano.cruiseamerica.R;
import com.quatano.cruiseamerica.TabsActivity;
import com.quatano.cruiseamerica.models.QueueEvent;
import com.quatano.cruiseamerica.models.helper.ContentFile;
import com.quatano.cruiseamerica.utils.KeyUtils;
import com.rajat.pdfviewer.PdfViewerActivity;
import com.rajat.pdfviewer.util.saveTo;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.PriorityQueue;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

public class FileDownloadManager {

    /**
     * Base addresses come from KeyUtils: one for PDF downloads, one for video downloads, and a
     * separate one for streaming videos in openVideoOnline.
     */
    private static final String URL = KeyUtils.getFileDownloadUrl();
    private static final String VIDEO_URL = KeyUtils.getVideoDownloadUrl();
    private static final String ONLINE_VIDEO_URL = KeyUtils.getOnlineVideoUrl();

    /**
     * File keys are base names with no extension; the link and path builders append PDF or MP4 to
     * them.
     */
    public static final String WHAT_TO_EXPECT_DUTCH = "What-to-Expect_Nederland_1";
    public static final String WHAT_TO_EXPECT_ENGLISH = "What-to-Expect_English_1";
    public static final String WHAT_TO_EXPECT_GERMAN = "What-to-Expect_Deutsch_1";
    public static final String WHAT_TO_EXPECT_FRENCH = "What-to-Expect_Francais_1";
    public static final String WHAT_TO_EXPECT_SPANISH = "What-to-Expect_Espanol_1";
    public static final String WHAT_TO_EXPECT_DANISH = "What-to-Expect_Dansk_1";

    public static final String RENTERS_ENGLISH = "Renters_Assistance_Guide_English";
    public static final String RENTERS_GERMAN = "Renters_Assistance_Guide_German";
    public static final String RENTERS_FRENCH = "Renters_Assistance_Guide_French";
    public static final String RENTERS_DUTCH = "Renters_Assistance_Guide_Dutch";
    public static final String RENTERS_SPANISH = "Renters_Assistance_Guide_Spanish";

    public static final String ORIENTATION_ENGLISH = "Orientation_English_1";
    public static final String ORIENTATION_GERMAN = "Orientation_Deutsch_1";
    public static final String ORIENTATION_FRENCH = "Orientation_Francais_1";
    public static final String ORIENTATION_DUTCH = "Orientation_Nederland_1";
    public static final String ORIENTATION_SPANISH = "Orientation_Espanol_1";
    public static final String ORIENTATION_DANISH = "Orientation_Dansk_1";
    public static final String ORIENTATION_PORTUGUESE = "Orientation_Portugues_1";

    public static final String LEARN_HOW_TO_SAVE_MAPS_FOR_OFFLINE_USE = "Learn-how-to-save-maps-for-offline-use";

    public static final String DRIVING_TIPS = "Cruise_America_RV_Driving_Tips_1";
    public static final String TROUBLESHOOTING_12V_SYSTEM = "Cruise_America_Troubleshooting_12V_System_1";
    public static final String TROUBLESHOOTING_120V_AC_POWER = "Cruise_America_Troubleshooting_120V_AC_Power_1";
    public static final String TROUBLESHOOTING_CITY_WATER = "Cruise_America_Troubleshooting_City_Water_1";
    public static final String TROUBLESHOOTING_DUMP_HOSE = "Cruise_America_Troubleshooting_Dump_Hose_1";
    public static final String TROUBLESHOOTING_EMERGENCY_START = "Cruise_America_Troubleshooting_Emergency_Start_1";
    public static final String TROUBLESHOOTING_FURNACE = "Cruise_America_Troubleshooting_Furnace_1";
    public static final String TROUBLESHOOTING_GENERATOR = "Cruise_America_Troubleshooting_Generator";
    public static final String TROUBLESHOOTING_POWER_OUTLETS = "Cruise_America_Troubleshooting_Power_Outlets_1";
    public static final String TROUBLESHOOTING_ROOFTOP = "Cruise_America_Troubleshooting_Rooftop_AC_1";
    public static final String TROUBLESHOOTING_SHOWER = "Cruise_America_Troubleshooting_Shower_1";
    public static final String TROUBLESHOOTING_THERMOSTAT = "Cruise_America_Troubleshooting_Thermostat_1";
    public static final String TROUBLESHOOTING_WATER_HEATER = "Cruise_America_Troubleshooting_Water_Heater_1";

    /**
     * These extensions are appended to file keys, and openFile also compares ContentFile.getType()
     * against them.
     */
    public static final String PDF = ".pdf";
    public static final String MP4 = ".mp4";

    /**
     * These values are matched against the "preferredLanguage" setting; any other value falls to
     * the English default branches in getFileURLs.
     */
    public static final String ENGLISH = "english";
    public static final String SPANISH = "spanish";
    public static final String GERMAN = "german";
    public static final String DUTCH = "dutch";
    public static final String FRENCH = "french";
    public static final String DANISH = "danish";
    public static final String PORTUGUESE = "portuguese";

    public static final String YOUTUBE_ORIENTATION_ENGLISH = "GKdr4Z1LBKY";
    public static final String YOUTUBE_ORIENTATION_GERMAN = "JZye58k9vbc";
    public static final String YOUTUBE_ORIENTATION_FRENCH = "TH2Ov62qpII";
    public static final String YOUTUBE_ORIENTATION_DUTCH = "LcapeHossTU";
    public static final String YOUTUBE_ORIENTATION_SPANISH = "z5y4JjGtUjc";
    public static final String YOUTUBE_ORIENTATION_DANISH = "u7rt9oWboF0";
    public static final String YOUTUBE_ORIENTATION_PORTUGUESE = "R91HD5-gz94";

    public static final String YOUTUBE_LEARN_HOW_TO_SAVE_MAPS_FOR_OFFLINE_USE = "JBDX1piPVfI";

    private static final String LOG_TAG = "FileDownloadManager";

    /**
     * These set keys are the same strings as the preference keys that onSettingsUpdated switches
     * on.
     */
    public static final String WHAT_TO_EXPECT_ON_DAY_1 = "whatToExpectOnDay1";
    public static final String RENTERS_GUIDE = "rentersGuide";
    public static final String ORIENTATION_VIDEO = "orientationVideo";
    public static final String TROUBLESHOOTING_VIDEOS = "troubleshootingVideos";

    public static final String ORIENTATION_VIDEOS_RESOURCE_PATH = "orientation/";
    public static final String WHAT_TO_EXPECT_VIDEO_RESOURCE_PATH = "what-to-expect/";
    public static final String TROUBLESHOOTING_VIDEOS_RESOURCE_PATH = "troubleshooting/";

    /**
     * The field is volatile so the unlocked null check in getInstance sees a fully built instance
     * published by another thread.
     */
    private static volatile FileDownloadManager instance;
    private static DownloadManager manager;
    /**
     * One Activity is shared by every call and is replaced on each getInstance, so dialogs, Toasts
     * and started screens use whichever Activity asked last.
     */
    private static Activity mActivity;
    /**
     * A PriorityQueue hands out URLs in string order, not in the order they were added. removeFiles
     * takes a set's URLs out again, so a set is queued once in its current language.
     */
    private PriorityQueue<String> downloadQueue = null;

    /**
     * Both directories are the app's external files root with a trailing slash, so videos and PDFs
     * sit side by side.
     */
    private static String fullVideoDir;
    private static String fullPdfDir;

    private FileDownloadManager() {

    }

    /**
     * Only the first call builds the instance; each call hands it the Activity given, so dialogs
     * and started screens use the current one. The double check under the class lock stops two
     * threads from each creating and registering an instance.
     */
    public static FileDownloadManager getInstance(Activity activity) {
        if (instance == null) {
            synchronized (FileDownloadManager.class) {
                if (instance == null) {
                    instance = new FileDownloadManager(activity);
                    instance.downloadQueue = new PriorityQueue<>();
                    EventBus.getDefault().register(instance);
                }
            }
        }
        mActivity = activity;
        return instance;
    }

    /**
     * Returns only the selected language's file. An unknown language falls back to English, and so
     * do languages a set has no file for. For example, RENTERS_GUIDE with "danish" gives URL +
     * "Renters_Assistance_Guide_English.pdf". Troubleshooting videos ignore the language and
     * return all 13 links. An unmatched key returns an empty list, and a null key or language
     * throws NullPointerException from the String switch.
     */
    public List<String> getFileURLs(String mPreferredLanguage, String key) {
        List<String> urls = new ArrayList<>();
        switch (key) {
            case ORIENTATION_VIDEO:
                switch (mPreferredLanguage) {
                    case FileDownloadManager.ENGLISH:
                        urls.add(makeVideoDownloadLink(FileDownloadManager.ORIENTATION_ENGLISH));
                        break;
                    case FileDownloadManager.SPANISH:
                        urls.add(makeVideoDownloadLink(FileDownloadManager.ORIENTATION_SPANISH));
                        break;
                    case FileDownloadManager.GERMAN:
                        urls.add(makeVideoDownloadLink(FileDownloadManager.ORIENTATION_GERMAN));
                        break;
                    case FileDownloadManager.FRENCH:
                        urls.add(makeVideoDownloadLink(FileDownloadManager.ORIENTATION_FRENCH));
                        break;
                    case FileDownloadManager.DUTCH:
                        urls.add(makeVideoDownloadLink(FileDownloadManager.ORIENTATION_DUTCH));
                        break;
                    case FileDownloadManager.DANISH:
                        urls.add(makeVideoDownloadLink(FileDownloadManager.ORIENTATION_DANISH));
                        break;
                    case FileDownloadManager.PORTUGUESE:
                        urls.add(makeVideoDownloadLink(FileDownloadManager.ORIENTATION_PORTUGUESE));
                        break;
                    default:
                        urls.add(makeVideoDownloadLink(FileDownloadManager.ORIENTATION_ENGLISH));
                }
                break;
            case WHAT_TO_EXPECT_ON_DAY_1:
                switch (mPreferredLanguage) {
                    case FileDownloadManager.ENGLISH:
                        urls.add(makeVideoDownloadLink(FileDownloadManager.WHAT_TO_EXPECT_ENGLISH));
                        break;
                    case FileDownloadManager.SPANISH:
                        urls.add(makeVideoDownloadLink(FileDownloadManager.WHAT_TO_EXPECT_SPANISH));
                        break;
                    case FileDownloadManager.GERMAN:
                        urls.add(makeVideoDownloadLink(FileDownloadManager.WHAT_TO_EXPECT_GERMAN));
                        break;
                    case FileDownloadManager.FRENCH:
                        urls.add(makeVideoDownloadLink(FileDownloadManager.WHAT_TO_EXPECT_FRENCH));
                        break;
                    case FileDownloadManager.DUTCH:
                        urls.add(makeVideoDownloadLink(FileDownloadManager.WHAT_TO_EXPECT_DUTCH));
                        break;
                    case FileDownloadManager.DANISH:
                        urls.add(makeVideoDownloadLink(FileDownloadManager.WHAT_TO_EXPECT_DANISH));
                        break;
                    default:
                        urls.add(makeVideoDownloadLink(FileDownloadManager.WHAT_TO_EXPECT_ENGLISH));
                }
                break;
            case RENTERS_GUIDE:
                switch (mPreferredLanguage) {
                    case FileDownloadManager.ENGLISH:
                        urls.add(makePDFDownloadLink(FileDownloadManager.RENTERS_ENGLISH));
                        break;
                    case FileDownloadManager.SPANISH:
                        urls.add(makePDFDownloadLink(FileDownloadManager.RENTERS_SPANISH));
                        break;
                    case FileDownloadManager.GERMAN:
                        urls.add(makePDFDownloadLink(FileDownloadManager.RENTERS_GERMAN));
                        break;
                    case FileDownloadManager.FRENCH:
                        urls.add(makePDFDownloadLink(FileDownloadManager.RENTERS_FRENCH));
                        break;
                    case FileDownloadManager.DUTCH:
                        urls.add(makePDFDownloadLink(FileDownloadManager.RENTERS_DUTCH));
                        break;
                    default:
                        urls.add(makePDFDownloadLink(FileDownloadManager.RENTERS_ENGLISH));
                }
                break;
            case TROUBLESHOOTING_VIDEOS:
                urls.add(makeVideoDownloadLink(FileDownloadManager.DRIVING_TIPS));
                urls.add(makeVideoDownloadLink(FileDownloadManager.TROUBLESHOOTING_12V_SYSTEM));
                urls.add(makeVideoDownloadLink(FileDownloadManager.TROUBLESHOOTING_120V_AC_POWER));
                urls.add(makeVideoDownloadLink(FileDownloadManager.TROUBLESHOOTING_CITY_WATER));
                urls.add(makeVideoDownloadLink(FileDownloadManager.TROUBLESHOOTING_DUMP_HOSE));
                urls.add(makeVideoDownloadLink(FileDownloadManager.TROUBLESHOOTING_EMERGENCY_START));
                urls.add(makeVideoDownloadLink(FileDownloadManager.TROUBLESHOOTING_FURNACE));
                urls.add(makeVideoDownloadLink(FileDownloadManager.TROUBLESHOOTING_GENERATOR));
                urls.add(makeVideoDownloadLink(FileDownloadManager.TROUBLESHOOTING_POWER_OUTLETS));
                urls.add(makeVideoDownloadLink(FileDownloadManager.TROUBLESHOOTING_ROOFTOP));
                urls.add(makeVideoDownloadLink(FileDownloadManager.TROUBLESHOOTING_SHOWER));
                urls.add(makeVideoDownloadLink(FileDownloadManager.TROUBLESHOOTING_THERMOSTAT));
                urls.add(makeVideoDownloadLink(FileDownloadManager.TROUBLESHOOTING_WATER_HEATER));
                break;
        }
        return urls;
    }

    /**
     * Unlike getFileURLs, this lists every language's local path for the set. Removing a set
     * therefore clears all language versions, which is what lets a language change drop the old
     * copy. An unknown key gives an empty list.
     */
    private List<String> getFilePaths(String key) {
        List<String> paths = new ArrayList<>();
        switch (key) {
            case ORIENTATION_VIDEO:
                paths.add(makeVideoPath(ORIENTATION_ENGLISH));
                paths.add(makeVideoPath(ORIENTATION_GERMAN));
                paths.add(makeVideoPath(ORIENTATION_FRENCH));
                paths.add(makeVideoPath(ORIENTATION_DUTCH));
                paths.add(makeVideoPath(ORIENTATION_SPANISH));
                paths.add(makeVideoPath(ORIENTATION_DANISH));
                paths.add(makeVideoPath(ORIENTATION_PORTUGUESE));
                break;
            case WHAT_TO_EXPECT_ON_DAY_1:
                paths.add(makeVideoPath(WHAT_TO_EXPECT_ENGLISH));
                paths.add(makeVideoPath(WHAT_TO_EXPECT_GERMAN));
                paths.add(makeVideoPath(WHAT_TO_EXPECT_FRENCH));
                paths.add(makeVideoPath(WHAT_TO_EXPECT_DUTCH));
                paths.add(makeVideoPath(WHAT_TO_EXPECT_SPANISH));
                paths.add(makeVideoPath(WHAT_TO_EXPECT_DANISH));
                break;
            case RENTERS_GUIDE:
                paths.add(makePDFPath(RENTERS_ENGLISH));
                paths.add(makePDFPath(RENTERS_GERMAN));
                paths.add(makePDFPath(RENTERS_FRENCH));
                paths.add(makePDFPath(RENTERS_DUTCH));
                paths.add(makePDFPath(RENTERS_SPANISH));
                break;
            case TROUBLESHOOTING_VIDEOS:
                paths.add(makeVideoPath(DRIVING_TIPS));
                paths.add(makeVideoPath(TROUBLESHOOTING_12V_SYSTEM));
                paths.add(makeVideoPath(TROUBLESHOOTING_120V_AC_POWER));
                paths.add(makeVideoPath(TROUBLESHOOTING_CITY_WATER));
                paths.add(makeVideoPath(TROUBLESHOOTING_DUMP_HOSE));
                paths.add(makeVideoPath(TROUBLESHOOTING_EMERGENCY_START));
                paths.add(makeVideoPath(TROUBLESHOOTING_FURNACE));
                paths.add(makeVideoPath(TROUBLESHOOTING_GENERATOR));
                paths.add(makeVideoPath(TROUBLESHOOTING_POWER_OUTLETS));
                paths.add(makeVideoPath(TROUBLESHOOTING_ROOFTOP));
                paths.add(makeVideoPath(TROUBLESHOOTING_SHOWER));
                paths.add(makeVideoPath(TROUBLESHOOTING_THERMOSTAT));
                paths.add(makeVideoPath(TROUBLESHOOTING_WATER_HEATER));
                break;
        }
        return paths;
    }

    /**
     * Plain concatenation, for example VIDEO_URL + "Orientation_Dansk_1" + ".mp4". The file name
     * after the last '/' matches the one makeVideoPath builds, which startDownload and removeFiles
     * depend on.
     */
    public String makeVideoDownloadLink(String fileKey) {
        return VIDEO_URL + fileKey + MP4;
    }

    /**
     * Uses the streaming base rather than the download base, with the same key and extension.
     */
    public String makeVideoOnlineReference(String fileKey) {
        return ONLINE_VIDEO_URL + fileKey + MP4;
    }

    public String makePDFDownloadLink(String fileKey) {
        return URL + fileKey + PDF;
    }

    /**
     * These paths are valid only after the constructor has set fullVideoDir; before that the
     * result would begin with "null".
     */
    public String makeVideoPath(String fileKey) {
        return fullVideoDir + fileKey + MP4;
    }

    public String makePDFPath(String fileKey) {
        return fullPdfDir + fileKey + PDF;
    }

    /**
     * Runs once, from getInstance, and fills the static download service and directory fields that
     * later calls share.
     */
    private FileDownloadManager(Activity activity) {
        mActivity = activity;
        manager = (DownloadManager) mActivity.getSystemService(Context.DOWNLOAD_SERVICE);

        fullVideoDir = mActivity.getExternalFilesDir(null).getAbsolutePath() + "/";
        fullPdfDir = mActivity.getExternalFilesDir(null).getAbsolutePath() + "/";
    }

    /**
     * Removal runs first so the set's old files are deleted and no stale URLs from an earlier
     * language stay queued. The new URLs are then added but not started, so a separate
     * startDownload call is needed to begin. The fileDirectory argument is not read.
     */
    private void downloadFiles(String mPreferredLanguage, String key, String fileDirectory) {
        Log.d(LOG_TAG, "downloadFiles(): " + mPreferredLanguage + " " + key);

        removeFiles(key);

        for (String url : getFileURLs(mPreferredLanguage, key)) {
            downloadQueue.add(url);
        }
    }

    /**
     * The result of delete is not checked. Files that are already missing are passed over without
     * error. URLs of these files still waiting in the queue are dropped.
     */
    private void removeFiles(String key) {
        Log.d(LOG_TAG, "Removing files");
        // delete any current files
        for (String filePath : getFilePaths(key)) {
            Log.d(LOG_TAG, "removing file: " + filePath);
            File currentFile = new File(filePath);
            currentFile.delete();
            // A queued URL is matched by its trailing "/name". For example, a path ending in
            // "Orientation_Dansk_1.mp4" drops the queued link ending "/Orientation_Dansk_1.mp4".
            for (Iterator<String> queued = downloadQueue.iterator(); queued.hasNext(); ) {
                if (queued.next().endsWith("/" + currentFile.getName())) queued.remove();
            }
        }
    }

    /**
     * poll hands out the smallest URL in string order, not the oldest. The second argument to the
     * task is the text after the last '/'. For example, ".../Renters_Assistance_Guide_English.pdf"
     * gives "Renters_Assistance_Guide_English.pdf", the same name makePDFPath uses. When the queue
     * is empty, only the queue-empty event is posted.
     */
    public void startDownload() {
        String fileDownloadLink = downloadQueue.poll();
        if (fileDownloadLink != null) {
            DownloadFileFromURL fileDownloadTask = new DownloadFileFromURL(mActivity);
            fileDownloadTask.execute(fileDownloadLink, fileDownloadLink.substring(fileDownloadLink.lastIndexOf('/') + 1));
        } else
            EventBus.getDefault().post(new QueueEvent("status_queue_empty"));
    }

    /**
     * The key is the changed preference name, and a null key throws from the String switch. The
     * language is read fresh each time and defaults to English. Each set toggle either queues its
     * files or deletes them, and unrelated keys do nothing.
     */
    public void onSettingsUpdated(SharedPreferences sharedPreferences, String key) {
        Log.d(LOG_TAG, "onSettingsUpdated()");
        String mPreferredLanguage = sharedPreferences.getString("preferredLanguage", ENGLISH);

        Log.d(LOG_TAG, "preferredLanguage=" + mPreferredLanguage);
        Log.d(LOG_TAG, "key=" + key);

        switch (key) {
            case "orientationVideo":
                Log.d(LOG_TAG, "orientation video status changed");
                if (sharedPreferences.getBoolean("orientationVideo", false)) {
                     downloadFiles(mPreferredLanguage, ORIENTATION_VIDEO, "");
                } else {
                     removeFiles(ORIENTATION_VIDEO);
                }
                break;

            case "whatToExpectOnDay1":
                Log.d(LOG_TAG, "what to expect video status changed");
                if (sharedPreferences.getBoolean("whatToExpectOnDay1", false)) {
                     downloadFiles(mPreferredLanguage, WHAT_TO_EXPECT_ON_DAY_1, "");
                } else {
                     removeFiles(WHAT_TO_EXPECT_ON_DAY_1);
                }
                break;

            case "rentersGuide":
                Log.d(LOG_TAG, "renters guide status changed");
                 if (sharedPreferences.getBoolean("rentersGuide", false)) {
                     downloadFiles(mPreferredLanguage, RENTERS_GUIDE, "");
                } else {
                     removeFiles(RENTERS_GUIDE);
                }
                break;

            case "troubleshootingVideos":
                Log.d(LOG_TAG, "troubleshooting videos status changed");
                if (sharedPreferences.getBoolean("troubleshootingVideos", false)) {
                     downloadFiles(mPreferredLanguage, TROUBLESHOOTING_VIDEOS, "");
                } else {
                     removeFiles(TROUBLESHOOTING_VIDEOS);
                }
                break;

                // A language change rebuilds only the three sets that have language versions.
                // Troubleshooting videos are left alone because their URLs ignore the language.
                case "preferredLanguage":
                    Log.d(LOG_TAG, "preferred language changed: updating all files");

                     if (sharedPreferences.getBoolean("rentersGuide", false)) {
                         downloadFiles(mPreferredLanguage, RENTERS_GUIDE, "");
                    } else {
                         removeFiles(RENTERS_GUIDE);
                    }

                     if (sharedPreferences.getBoolean("orientationVideo", false)) {
                         downloadFiles(mPreferredLanguage, ORIENTATION_VIDEO, "");
                    } else {
                         removeFiles(ORIENTATION_VIDEO);
                    }

                     if (sharedPreferences.getBoolean("whatToExpectOnDay1", false)) {
                         downloadFiles(mPreferredLanguage, WHAT_TO_EXPECT_ON_DAY_1, "");
                    } else {
                         removeFiles(WHAT_TO_EXPECT_ON_DAY_1);
                    }

                    break;
        }
    }

    /**
     * FileProvider turns the file into a content URI under an authority that must match the
     * provider declared for the app. The read-grant flag lets the outside viewer open that URI,
     * and a missing viewer produces a Toast instead of an exception.
     */
    private void openPDFOffline(File localFile) {
        Log.d(LOG_TAG, "loading PDF offline");
        try {
            Intent intent = new Intent(Intent.ACTION_VIEW);
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            Uri uri = FileProvider.getUriForFile(
                    mActivity, "com.quatano.cruiseamerica.provider",
                    localFile);

            intent.setDataAndType(uri, "application/pdf");
            mActivity.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            Toast.makeText(mActivity, "No PDF Viewer Installed", Toast.LENGTH_LONG).show();
        }
    }

    /**
     * The download link is passed as the online source, so the in-app viewer shows the same server
     * file that would be saved offline. Its title comes from the renters_guide string resource.
     */
    private void openPDFOnline(String onlineReference) {
        mActivity.startActivity(
                PdfViewerActivity.Companion.launchPdfFromUrl(mActivity, onlineReference, mActivity.getString(R.string.renters_guide), saveTo.DOWNLOADS, true, new HashMap<>())
        );
    }

    /**
     * This wraps the file in a FileProvider content URI with a read grant, the same way the PDF
     * path does, but ActivityNotFoundException is not caught here.
     */
    private void openVideoOffline(File localFile) {
        Log.d(LOG_TAG, "Offline video path: " + localFile.getAbsolutePath());
        Intent intent = new Intent(Intent.ACTION_VIEW);
        Uri uri = FileProvider.getUriForFile(
                mActivity, "com.quatano.cruiseamerica.provider",
                localFile);

        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        intent.setDataAndType(uri, "video/mp4");
        mActivity.startActivity(intent);
    }

    /**
     * setDataAndType is needed because setType alone would clear the data URI that the constructor
     * set. This streams from the separate online base, not from the download base.
     */
    private void openVideoOnline(String onlineReference) {
        Log.d(LOG_TAG, "Online video path: " + onlineReference);
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(onlineReference));
        intent.setDataAndType(Uri.parse(onlineReference), "video/mp4");
        mActivity.startActivity(intent);
    }

    /**
     * The type must be exactly ".pdf" or ".mp4"; any other type does nothing. A local copy is
     * preferred, then the online source if a network is present, then an alert. The PDF branch
     * casts mActivity to TabsActivity for its network check, so it throws ClassCastException if
     * the current Activity is any other type. The video branch uses checkNetworkAvailable.
     */
    public void openFile(ContentFile file) {
        String type = file.getType();
        String key = file.getName();

        if (type.equals(FileDownloadManager.PDF)) {
            File localFile = new File(makePDFPath(key));
            Log.d(LOG_TAG, "PDF dir: " + localFile.getAbsolutePath());
            if (localFile.exists()) {
                openPDFOffline(localFile);
            } else {
                Log.d(LOG_TAG, "PDF dir not exist");
                boolean networkAvailable = ((TabsActivity) mActivity).isNetworkAvailable();

                if (networkAvailable) {
                    openPDFOnline(makePDFDownloadLink(key));
                } else {
                    noInternetAlert(R.string.internet_off_file_view);
                }
            }

        } else if (type.equals(FileDownloadManager.MP4)) {
            File localFile = new File(makeVideoPath(key));
            Log.d(LOG_TAG, "Video dir " + localFile.getAbsolutePath());
            if (localFile.exists()) {
                openVideoOffline(localFile);
            } else {
                Log.d(LOG_TAG, "Video dir not exist");
                boolean networkAvailable = checkNetworkAvailable();

                if (networkAvailable) {
                    openVideoOnline(makeVideoOnlineReference(key));
                } else {
                    noInternetAlert(R.string.internet_off_video_play);
                }
            }
        }
    }

    /**
     * The argument is a string resource id for the message, and the single OK button only
     * dismisses the dialog.
     */
    public void noInternetAlert(int currentGuide) {
        AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(mActivity);
        alertDialogBuilder
                .setMessage(currentGuide)
                .setPositiveButton(R.string.ok_dialog,
                        new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int id) {
                                dialog.dismiss();
                            }
                        });
        AlertDialog alertDialog = alertDialogBuilder.create();
        alertDialog.show();
    }

    /**
     * No active network gives null and so false. A network that is still connecting already counts
     * as available.
     */
    private boolean checkNetworkAvailable() {
        ConnectivityManager connectivityManager
                = (ConnectivityManager) mActivity.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo activeNetworkInfo = connectivityManager.getActiveNetworkInfo();
        return activeNetworkInfo != null && activeNetworkInfo.isConnectedOrConnecting();
    }

    /**
     * With EventBus's default delivery this runs on the thread that posted the event. Each
     * completed download therefore starts the next one from the queue, until startDownload finds
     * the queue empty.
     */
    @Subscribe
    public void onMessageEvent(QueueEvent event) {
        if ("status_file_download_complete".equals(event.getStatus())) {
            startDownload();
        }
    }
}
