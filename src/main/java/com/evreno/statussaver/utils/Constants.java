/*
 * Holds the app-wide constants. These are the intent extra keys, file name markers and saved-file
 * prefixes, the saved folder, the user-facing messages, and the ids of the notification channel.
 * It also holds four static mutable lists that the tabs fill and the viewers read by index, so
 * they hold data for as long as the process lives. Code that passes a position in an intent must
 * make sure the receiving screen reads the same list in the same order.
 */
package com.evreno.statussaver.utils;

import com.evreno.statussaver.model.FavModel;
import com.evreno.statussaver.model.ImageModel;
import com.evreno.statussaver.model.StatusModel;
import com.evreno.statussaver.model.VideoModel;

import java.util.ArrayList;

public class Constants {
    // Intent keys
    public static final String IMG_POS = "img_pos";
    /**
     * These keys name the extras that carry a position, a video path and a name between screens.
     */
    public static final String VIDEO_POS = "video_pos";
    public static final String VIDEOPATH = "video_path";
    public static final String VIDEONAME = "video_name";
    public static final String FROM_ALL_STATUS = "from_all_status";

    // Lists shared by the tabs and the viewers
    public static ArrayList<ImageModel> mRecentImageList = new ArrayList<>();
    public static ArrayList<VideoModel> mRecentVideoList = new ArrayList<>();
    public static ArrayList<StatusModel> mRecentStatus = new ArrayList<>();
    public static ArrayList<FavModel> mfavstatus = new ArrayList<>();

    // File name markers
    public static final String JPG = ".jpg";
    public static final String PNG = ".png";
    public static final String JPEG = ".jpeg";
    public static final String MP4 = ".mp4";
    public static final String THREE_GP = ".3gp";
    public static final String IMG_PREFIX = "Image_";
    public static final String VIDEO_PREFIX = "Video_";

    // The folder under DCIM that saved statuses go to; the Saved and Favorites tabs both show it.
    public static final String camera = "/StatusSaver/";
    /**
     * Videos go to the same folder as images, so both saved tabs scan one directory.
     */
    public static final String saveVideos = camera;

    /**
     * The package that isPackageInstalled checks before anything is sent to WhatsApp.
     */
    public static final String WHATSAPP_PKG = "com.whatsapp";
    public static final String EXT_IMAGE = "image/*";
    public static final String EXT_VIDEO = "video/*";

    public static final String IMG_DOWNLOAD = "Image saved to gallery";
    public static final String VIDEO_DOWNLOAD = "Video saved to gallery";
    public static final String WHATSAPP_NOT_INSTALLED = "WhatsApp is not installed";
    public static final String SHARE_APP = "Shared with Status Saver";
    public static final String SHARE_IMG = "Share image via";
    public static final String SHARE_ON = "Share via";
    public static final String SELECTED = " selected";
    public static final String SETTING = "Settings";

    // The ongoing notification of the settings screen
    public static final int MAIN_NOTIFICATION_ID = 1;
    /**
     * The channel ID that AlarmReceiver's builder posts to; it must match the ID of a channel
     * created elsewhere under this name and description.
     */
    public static final String MAIN_ID = "status_saver_main";
    public static final String MAIN_CHANNEL_NAME = "Status Saver";
    public static final String CHANNEL_DESC = "New status notifications";
}
