/*
 * Shows the video files in WhatsApp's status folder as a grid and lets the user open, save, share
 * or delete them. The list is the shared static Constants.mRecentVideoList. MyTask refills it off
 * the main thread and sorts it newest first, then builds a VideoAdapter that reads it by position
 * and asks DBHelper whether each file is already saved. Long-press selection runs through
 * MyActionModeListener, which keeps the adapter's checked arrays in step with the grid and starts
 * DownloadVideos, ShareMultiple or DeleteMultiple. The column count comes from a saved preference
 * combined with the current orientation.
 */
package com.evreno.statussaver.Fragment;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.util.SparseBooleanArray;
import android.view.ActionMode;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Toast;

import androidx.appcompat.widget.AppCompatCheckBox;
import androidx.core.content.FileProvider;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.bumptech.glide.Glide;
import com.evreno.statussaver.R;
import com.evreno.statussaver.activity.VideoViewerActivity;
import com.evreno.statussaver.model.CopyFiles;
import com.evreno.statussaver.model.VideoModel;
import com.evreno.statussaver.utils.AppUtils;
import com.evreno.statussaver.utils.Constants;
import com.evreno.statussaver.utils.DBHelper;
import com.evreno.statussaver.utils.DialogDismiss;
import com.evreno.statussaver.utils.FileOperation;
import com.evreno.statussaver.utils.SharedPreferences;
import com.evreno.statussaver.utils.SquareFrameLayout;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;

public class RecentVideoStatusListFragment extends Fragment {


    /**
     * Stays null until MyTask finds at least one video. The select-all menu, onResume and
     * DeleteMultiple check it before use; the action-mode listener is only attached once it
     * exists.
     */
    VideoAdapter adapter;
    View view1;
    int currentposition,gridviewCount,CheckedCount;
    private GridView gridview;
    Button whtsappbtn;
    LinearLayout llnoMedia;

    /**
     * Source and destination pairs collected by the download action and then read by
     * DownloadVideos on its background thread. They are cleared before each new collection.
     */
    private ArrayList<CopyFiles> copyFiles = new ArrayList<>();
    private ActionMode mActionMode;
    DBHelper dbhelper;
    /**
     * Static, so the value is shared by every instance of this fragment, not kept per instance.
     */
    private static boolean RESUME_FROM_ACTIVITY = false;
    int checkedPosition;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Without this flag the fragment's onCreateOptionsMenu and onOptionsItemSelected are not
        // called.
        setHasOptionsMenu(true);
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        View root = inflater.inflate(R.layout.videofregment, container, false);

        gridview = root.findViewById(R.id.gvvideolist);

        dbhelper = new DBHelper(getActivity());

        llnoMedia = root.findViewById(R.id.llnomedia);

        final int orientation = getResources().getConfiguration().orientation;
        // The stored text picks a portrait/landscape column pair. For example, "3 in portrait(5 in
        // landscape)" viewed in landscape gives 5 columns.
        String numberOfcolums = SharedPreferences.getSharedPrefData(getActivity(), "gridColumn");

        switch (numberOfcolums) {
            case "2 in portrait(4 in landscape)":
                if (orientation == Configuration.ORIENTATION_PORTRAIT) {
                    gridview.setNumColumns(2);
                } else {
                    gridview.setNumColumns(4);
                }
                break;
            case "3 in portrait(5 in landscape)":
                if (orientation == Configuration.ORIENTATION_PORTRAIT) {
                    gridview.setNumColumns(3);
                } else {
                    gridview.setNumColumns(5);
                }
                break;
            case "4 in portrait(6 in landscape)":
                if (orientation == Configuration.ORIENTATION_PORTRAIT) {
                    gridview.setNumColumns(4);
                } else {
                    gridview.setNumColumns(6);
                }
                break;
            // Any other stored value falls back to 2 columns in portrait and 4 in landscape.
            default:
                if (orientation == Configuration.ORIENTATION_PORTRAIT) {
                    gridview.setNumColumns(2);
                } else {
                    gridview.setNumColumns(4);
                }
                break;
        }


        // Modal multi-choice turns a long press into an action mode once a listener is set. The
        // listener stays null here and is attached by MyTask after data is loaded.
        gridview.setChoiceMode(GridView.CHOICE_MODE_MULTIPLE_MODAL);
        gridview.setMultiChoiceModeListener(null);

        return root;

    }

    @Override
    public void onResume() {
        super.onResume();
        // The flag is true only after this fragment's own startActivity. The reload then runs on
        // the main thread and reuses the existing adapter rather than creating a new one. An
        // instance recreated while the viewer was open has no adapter yet, so it runs MyTask.
        if(RESUME_FROM_ACTIVITY && adapter != null){

            // The size tested is the list as it stands on return, before the rescan below refills
            // it.
            if (Constants.mRecentVideoList.size() > 0) {

                        getWhatsAppStatusVideos();
                        sortByTime();
                        // The existing adapter reads the static list directly, so a notify is
                        // enough to show the rescanned and resorted contents.
                        adapter.notifyDataSetChanged();

            } else {

                llnoMedia.setVisibility(View.VISIBLE);

            }
        }else{
            new MyTask().execute();
        }
        // Cleared on every resume, so a later resume that was not caused by this fragment's own
        // startActivity takes the MyTask path.
        RESUME_FROM_ACTIVITY = false;

        // This switch has no default, so a value that matches none of the cases keeps the column
        // count set in onCreateView.
        if(adapter!=null) {
            final int orientation = getResources().getConfiguration().orientation;
            String numberOfcolums = SharedPreferences.getSharedPrefData(getActivity(), "gridColumn");

            switch (numberOfcolums) {
                case "2 in portrait(4 in landscape)":
                    if (orientation == Configuration.ORIENTATION_PORTRAIT) {
                        gridview.setNumColumns(2);
                    } else {
                        gridview.setNumColumns(4);
                    }
                    break;
                case "3 in portrait(5 in landscape)":
                    if (orientation == Configuration.ORIENTATION_PORTRAIT) {
                        gridview.setNumColumns(3);
                    } else {
                        gridview.setNumColumns(5);
                    }
                    break;
                case "4 in portrait(6 in landscape)":
                    if (orientation == Configuration.ORIENTATION_PORTRAIT) {
                        gridview.setNumColumns(4);
                    } else {
                        gridview.setNumColumns(6);
                    }
                    break;
            }
        }

    }




    /**
     * The item-click listener in MyTask calls this method as well, because an unqualified
     * startActivity inside the anonymous class resolves to the fragment.
     */
    @Override
    public void startActivity(Intent intent) {
        RESUME_FROM_ACTIVITY = true;
        super.startActivity(intent);
    }

    @Override
    public void onCreateOptionsMenu(final Menu menu, MenuInflater inflater) {
        // Items already in the menu are removed first, so only main_menu's items remain after
        // inflation.
        menu.clear();

        getActivity().getMenuInflater().inflate(R.menu.main_menu, menu);

        super.onCreateOptionsMenu(menu, inflater);
    }



    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {

            case R.id.menu_select_all:
                if (adapter != null) {
                    if (adapter.getCount() > 0) {

                        // Sizes the checked arrays to the current list before any checkbox is
                        // shown, so getView can index itemChecked.
                        adapter.resetData();

                        // getChildCount covers only rows currently laid out on screen. Rows built
                        // later get their checkbox state from getView.
                        for (int i = 0; i < gridview.getChildCount(); i++) {
                            SquareFrameLayout v = (SquareFrameLayout) gridview.getChildAt(i);
                            CheckBox chk = v.findViewById(R.id.grid_item_checkbox1);
                            chk.setVisibility(View.VISIBLE);
                            chk.setChecked(false);
                        }
                        // Starts the mode from the activity with a fresh listener. Its
                        // onCreateActionMode resets the adapter arrays again and stores the mode
                        // in mActionMode.
                        getActivity().startActionMode(new MyActionModeListener());
                    }
                }

                break;


            case R.id.menu_help:
                final Dialog dialog = new Dialog(getActivity(),R.style.CustomDialog);
                dialog.setContentView(R.layout.menu_help);
                dialog.show();
                View dialogButton = dialog.findViewById(R.id.txtok);
                dialogButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        DialogDismiss.dismissWithCheck(dialog);
                    }
                });

                // Only the help item reports the event as handled here; select-all breaks out and
                // falls through to the superclass.
                return true;

        }

        return super.onOptionsItemSelected(item);
    }

    /**
     * Returns true when the package manager knows the given package name. A NameNotFoundException
     * is the only way it returns false.
     */
    private boolean appInstalledOrNot(String uri) {
        PackageManager pm = getActivity().getPackageManager();
        try {
            pm.getPackageInfo(uri, PackageManager.GET_ACTIVITIES);

            return true;
        } catch (PackageManager.NameNotFoundException e) {

        }

        return false;
    }


    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);

        final int orientation = getResources().getConfiguration().orientation;
        String numberOfcolums = SharedPreferences.getSharedPrefData(getActivity(), "gridColumn");

        // As in onResume, an unmatched preference value leaves the current column count in place.
        switch (numberOfcolums) {
            case "2 in portrait(4 in landscape)":
                if (orientation == Configuration.ORIENTATION_PORTRAIT) {
                    gridview.setNumColumns(2);
                } else {
                    gridview.setNumColumns(4);
                }
                break;
            case "3 in portrait(5 in landscape)":
                if (orientation == Configuration.ORIENTATION_PORTRAIT) {
                    gridview.setNumColumns(3);
                } else {
                    gridview.setNumColumns(5);
                }
                break;
            case "4 in portrait(6 in landscape)":
                if (orientation == Configuration.ORIENTATION_PORTRAIT) {
                    gridview.setNumColumns(4);
                } else {
                    gridview.setNumColumns(6);
                }
                break;
        }

    }

    /**
     * Reads Constants.mRecentVideoList by position on every call rather than holding its own copy,
     * so any change to that list changes what the grid shows.
     */
    private class VideoAdapter extends BaseAdapter {
        Context context;
        /**
         * One flag per list position, indexed like the list. It stays null until resetData runs.
         */
        public boolean[] itemChecked;
        /**
         * Holds only positions that are checked, so its size is the number of selected items,
         * which select-all compares against the item count.
         */
        public SparseBooleanArray mSelectedItemsIds;
        /**
         * A separate helper from the fragment's own field, used for the saved-state lookup and the
         * single-item save.
         */
        DBHelper dbhelper;
        int viewTypeCount;


        public VideoAdapter(FragmentActivity c) {

            context = c;



            dbhelper = new DBHelper(c);

        }

        @Override
        public int getCount() {

            // An empty list yields zero items, which also makes getViewTypeCount return zero.
            return Constants.mRecentVideoList.size();
        }

        @Override
        public Object getItem(int position) {

            // Returns the position boxed as an Integer, not the VideoModel; callers wanting the
            // model read the static list.
            return position;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }


        /**
         * Called from onItemCheckedStateChanged. It keeps both selection stores in step; a
         * deselect removes the key rather than storing false, so the sparse array's size stays
         * equal to the checked count.
         */
        public void toggleSelection(int position, boolean selected) {
            itemChecked[position] = selected;
            if (selected) {
                mSelectedItemsIds.put(position, selected);
            } else {
                mSelectedItemsIds.delete(position);
            }
            notifyDataSetChanged();
        }


        /**
         * Clears only the sparse array; onDestroyActionMode clears itemChecked itself before
         * calling this.
         */
        public void removeSelection() {
            mSelectedItemsIds.clear();
            notifyDataSetChanged();
        }

        /**
         * Both stores are replaced, not cleared. The new array length matches the list size at the
         * moment of the call; for example, 7 videos give 7 false entries.
         */
        public void resetData() {
            itemChecked = new boolean[Constants.mRecentVideoList.size()];
            mSelectedItemsIds = new SparseBooleanArray();
        }

        @Override
        public int getViewTypeCount() {

            // One view type per item, together with getItemViewType, means a recycled row is only
            // ever reused for the same position. Rows therefore never carry another video's icons.
            // The grid reads the count when the adapter is set; later positions are not recycled.
            viewTypeCount = getCount();
            return viewTypeCount;
        }

        @Override
        public int getItemViewType(int position) {

            // With 5 items counted, positions 0 to 4 get their own type. A position of 5 or more,
            // added after the count was read, gets IGNORE_ITEM_VIEW_TYPE and is never recycled.
            return position < viewTypeCount ? position : IGNORE_ITEM_VIEW_TYPE;
        }


        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {

            VideoViewholder videoViewholder;


            if (convertView == null) {
                // Inflated without a parent, so the row's root layout parameters are not taken
                // from the grid.
                convertView = LayoutInflater.from(context).inflate(R.layout.video_row, null);
                videoViewholder = new VideoViewholder();

                videoViewholder.gridvideo = convertView.findViewById(R.id.imgView);

                videoViewholder.llitem = convertView.findViewById(R.id.llsquarelayout);

                videoViewholder.icondownload = convertView.findViewById(R.id.imgdownload);

                videoViewholder.iconsaved = convertView.findViewById(R.id.imgsaved);

                videoViewholder.chkVideo = convertView.findViewById(R.id.grid_item_checkbox1);


                convertView.setTag(videoViewholder);

            } else {
                videoViewholder = (VideoViewholder) convertView.getTag();
            }


            // Checkboxes show only while a selection mode is active; outside it they are hidden
            // and itemChecked may be null.
            if (mActionMode != null) {
                videoViewholder.chkVideo.setVisibility(View.VISIBLE);
                videoViewholder.chkVideo.setChecked(itemChecked[position]);
                videoViewholder.chkVideo.setTag(position);
                videoViewholder.chkVideo.setOnCheckedChangeListener(null);
            } else {
                videoViewholder.chkVideo.setVisibility(View.GONE);
            }


            // Set on every bind, replacing the previous one. A change is pushed into the grid,
            // which in modal mode reports it to MyActionModeListener, which then calls
            // toggleSelection.
            videoViewholder.chkVideo.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                    if (isChecked) {
                        itemChecked[position] = isChecked;
                        gridview.setItemChecked(position, isChecked);
                    } else {
                        itemChecked[position] = isChecked;
                        gridview.setItemChecked(position, isChecked);
                    }
                }
            });

            videoViewholder.icondownload.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {


                    // The single-item save runs on the main thread inside the click handler,
                    // unlike the multi-item copy in DownloadVideos.
                    File sourceFile = new File( Constants.mRecentVideoList.get(position).getPath());
                    // The destination name comes from FileOperation with the video prefix and the
                    // source file's extension.
                    File destFile = FileOperation.getDestinationVideoPath(getActivity(), Constants.VIDEO_PREFIX, FileOperation.getExtension(new File(Constants.mRecentVideoList.get(position).getPath()).getName()));

                    try {
                        FileOperation.copy(sourceFile,destFile);

                    } catch (IOException e) {
                        e.printStackTrace();
                        // On a failed copy the method returns before the database insert and the
                        // icon swap, so the row still shows the download icon.
                        return;
                    }
                    // Records the status file name against the saved file name. The lookup at the
                    // end of getView reads this record, so the row still shows as saved after it
                    // is rebound.
                    dbhelper.insertdata(Constants.mRecentVideoList.get(position).getName(), destFile.getName());

                    videoViewholder.icondownload.setVisibility(View.GONE);
                    videoViewholder.iconsaved.setVisibility(View.VISIBLE);


                    Toast.makeText(getContext(), "Saved To Gallery", Toast.LENGTH_LONG).show();

                }
            });




        // Glide loads a frame of the video from its file path into the thumbnail view.
        Glide.with(context).load(Constants.mRecentVideoList.get(position).getPath()).into(videoViewholder.gridvideo);


            // The saved state is read from the database on each bind, keyed by the status file's
            // name, and decides which of the two icons is visible.
            if (dbhelper.getsavesData(Constants.mRecentVideoList.get(position).getName())) {

                videoViewholder.icondownload.setVisibility(View.GONE);
                videoViewholder.iconsaved.setVisibility(View.VISIBLE);

            } else {
                videoViewholder.icondownload.setVisibility(View.VISIBLE);
                videoViewholder.iconsaved.setVisibility(View.GONE);
            }


            return convertView;


        }
        public class VideoViewholder {
            ImageView gridvideo;
            SquareFrameLayout llitem;
            ImageView like, liked;
            ImageView icondownload, iconsaved;
            AppCompatCheckBox chkVideo;
        }

        }



    //Get All Whatsapp Statuses
    private class MyTask extends AsyncTask<Void, Void, Void> {

        /**
         * Runs on the main thread before the scan starts.
         */
        @Override
        protected void onPreExecute() {
            super.onPreExecute();

            // A selection made on the list that is about to be rewritten ends with it.
            if (mActionMode != null) {
                mActionMode.finish();
            }
            // The grid lets go of the adapter, so that it reads nothing while the list is rewritten.
            gridview.setAdapter(null);
        }

        @Override
        protected Void doInBackground(Void... params) {

            // Runs off the main thread. The scan clears and refills the shared list, and the sort
            // reorders it in place before any adapter reads it again.
            getWhatsAppStatusVideos();
            sortByTime();

            return null;
        }

        @Override
        protected void onPostExecute(Void result) {
            super.onPostExecute(result);


            if (Constants.mRecentVideoList.size() > 0) {


                    // A new adapter is built after each load, which also resets getViewTypeCount
                    // to the new list size.
                    adapter = new VideoAdapter(getActivity());
                    gridview.setAdapter(adapter);
                    llnoMedia.setVisibility(View.GONE);
                    gridview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                        @Override
                        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                            view1 = view;
                            currentposition = position;

                            Intent intent = new Intent(getActivity(), VideoViewerActivity.class);
                            // Passes the grid position and a false FROM_ALL_STATUS flag to
                            // VideoViewerActivity, which uses them to find the same entry in the
                            // shared list.
                            intent.putExtra(Constants.VIDEO_POS, position);
                            intent.putExtra(Constants.FROM_ALL_STATUS, false);
                            startActivity(intent);

                        }

                    });
                    // Long-press selection becomes possible only from here, after data exists and
                    // the adapter is set.
                    gridview.setMultiChoiceModeListener(new MyActionModeListener());



            } else {

                // When the scan found nothing, the shared list is replaced with a new empty one
                // and the empty-state layout is shown instead of the grid.
                Constants.mRecentVideoList = new ArrayList<>();
                Constants.mRecentVideoList.clear();
                llnoMedia.setVisibility(View.VISIBLE);

            }
        }
    }



        /**
         * Called from MyTask on a background thread and from onResume on the main thread. Each
         * call clears the shared list first and then fills it again from the folder.
         */
        public void getWhatsAppStatusVideos(){


        Constants.mRecentVideoList.clear();

        // The folder path is fixed relative to the external storage root; if it is not a
        // directory, the list stays empty.
        String targetPath =Environment.getExternalStorageDirectory()+ "/WhatsApp/Media/.Statuses/";

        File targetDirectory = new File(targetPath);

       if(targetDirectory.isDirectory()){

            File[] files =targetDirectory.listFiles();

            // listFiles gives null for a folder that can't be read, such as without the storage
            // permission.
            for( int i=0; files != null && i<files.length; i++){
                // The test is contains, not endsWith, so a name holding either constant anywhere
                // in it is taken as a video.
                if(files[i].getName().contains(Constants.MP4) ||  files[i].getName().contains(Constants.THREE_GP) ){
                    VideoModel model = new VideoModel();
                    model.setName(files[i].getName());
                    model.setPath(files[i].getPath());
                    // The file's last-modified time is the value the sort below orders by.
                    model.setMediaTakenMilli(files[i].lastModified());
                    Constants.mRecentVideoList.add(model);
                }
            }


        }

    }

    // Sort Video List According To Time
    public void sortByTime(){
        // Sorts the shared list newest first. For lhs at 200 and rhs at 100, rhsTime < lhsTime
        // gives -1, so lhs is placed first; equal times give 0.
        Collections.sort(Constants.mRecentVideoList, new Comparator<VideoModel>() {
            @Override
            public int compare(VideoModel lhs, VideoModel rhs) {
                // Both branches produce the same descending order; only the way the two longs are
                // compared differs.
                if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                    long rhsTime = rhs.getMediaTakenMilli();
                    long lhsTime = lhs.getMediaTakenMilli();
                    return rhsTime < lhsTime ? -1 : (rhsTime == lhsTime ? 0 : 1);
                } else {
                    return Long.valueOf(rhs.getMediaTakenMilli()).compareTo(Long.valueOf(lhs.getMediaTakenMilli()));
                }
            }
        });

    }

    // Download Multiple Videos

    private class DownloadVideos extends AsyncTask<Void, Integer, Long> {

        /**
         * A progress dialog that cannot be cancelled, shown for the whole copy and dismissed in
         * onPostExecute.
         */
        Dialog dialog;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();

            dialog = new Dialog(getActivity(),R.style.CustomDialog);
            dialog.setContentView(R.layout.custom_progress_dialog);
            dialog.setCancelable(false);

            dialog.show();
        }


        @Override
        protected Long doInBackground(Void... params) {

            try {
                // Reads copyFiles as filled by the download action. An IOException ends the loop,
                // so later pairs are neither copied nor recorded, while pairs already done keep
                // their database rows.
                for(int i = 0; i < copyFiles.size(); i++){
                    FileOperation.Videocopy(copyFiles.get(i).getSource(), copyFiles.get(i).getDestination());
                    // The insert follows each successful copy, so a file is only marked as saved
                    // once its copy has returned without error.
                    dbhelper.insertdata(copyFiles.get(i).getSource().getName(), copyFiles.get(i).getDestination().getName());
                }


            } catch (IOException e) {
                e.printStackTrace();
            }

            return null;
        }

        @Override
        protected void onPostExecute(Long result) {
            // Finishing the mode triggers onDestroyActionMode, which clears every selection and
            // hides the checkboxes on the next bind.
            DialogDismiss.dismissWithCheck(dialog);
            if (mActionMode != null) {
                mActionMode.finish();
            }


        }
    }
    //Share Multiple Videos
    private class ShareMultiple extends AsyncTask<Void, Void, Void> {

        /**
         * Holds content Uris, or file Uris as a fallback, for the checked videos. It is cleared in
         * onPreExecute before each run.
         */
        ArrayList shareList = new ArrayList();
        Dialog dialog;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();

            dialog = new Dialog(getActivity(),R.style.CustomDialog);
            dialog.setContentView(R.layout.custom_progress_dialog);
            dialog.setCancelable(false);

            dialog.show();

            shareList.clear();
        }

        @Override
        protected Void doInBackground(Void... params) {
            try {

                // The loop runs over itemChecked, whose length was fixed by resetData, and reads
                // the same index from the shared list.
                for (int i = 0; i < adapter.itemChecked.length; i++) {
                    if (adapter.itemChecked[i]) {
                        File sourceFile = new File(Constants.mRecentVideoList.get(i).getPath());
                        try {
                            // The authority string must match a FileProvider declared by the app.
                            // If building the Uri throws, the file is still shared through a plain
                            // file Uri.
                            shareList.add(FileProvider.getUriForFile(getActivity(), "com.evreno.statussaver.provider", sourceFile));

                        } catch (Exception e) {
                            e.printStackTrace();
                            shareList.add(Uri.fromFile(sourceFile));
                        }

                    }
                }

            } catch (Exception e) {
                e.printStackTrace();
            }
            return null;
        }

        @Override
        protected void onPostExecute(Void result) {
            super.onPostExecute(result);

            // The mode is ended before sharing; the Uri list was already built in the background,
            // so clearing the selection does not affect it.
            DialogDismiss.dismissWithCheck(dialog);
            if (mActionMode != null) {
                mActionMode.finish();
            }

            AppUtils.shareMultipleFile(getActivity(), shareList);

        }
    }
    // Delete Multiple Videos
    private class DeleteMultiple extends AsyncTask<Void, Void, Void> {

        Dialog dialog;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();


            dialog = new Dialog(getActivity(),R.style.CustomDialog);
            dialog.setContentView(R.layout.custom_progress_dialog);
            dialog.setCancelable(false);

            dialog.show();
            // The grid lets go of the adapter while doInBackground removes from the list it reads.
            gridview.setAdapter(null);
        }

        @Override
        protected Void doInBackground(Void... params) {
            try{

                // Walks from the highest index down, so each removal shifts only entries already
                // visited. With positions 1 and 3 of 5 checked, 3 is removed first and index 1
                // still names the same video.
                for (int k = adapter.itemChecked.length - 1; k >= 0; k--) {
                    if (adapter.itemChecked[k]) {

                        File file = new File(Constants.mRecentVideoList.get(k).getPath());
                        // Deletes the file on disk, then the saved record for that status name,
                        // then the list entry. An exception stops the loop, leaving the remaining
                        // checked items in place.
                        FileOperation.deleteFile(file);

                        dbhelper.removeByStatusName(Constants.mRecentVideoList.get(k).getName());
                        Constants.mRecentVideoList.remove(k);
                    }
                }

            }catch (Exception e){
                e.printStackTrace();
            }

            return null;
        }

        @Override
        protected void onPostExecute(Void result) {
            super.onPostExecute(result);
            DialogDismiss.dismissWithCheck(dialog);
            if (mActionMode != null) {
                // onDestroyActionMode still sees the old itemChecked length here; it only clears
                // flags and does not read the list.
                mActionMode.finish();
            }

            // The list shrank in the background, so the adapter is set on the grid again.
            if (Constants.mRecentVideoList.size() > 0) {

                if (adapter != null) {
                    gridview.setAdapter(adapter);
                }
            } else {

                 llnoMedia.setVisibility(View.VISIBLE);

            }

            // The toast is shown on both branches, including when the list became empty.
            Toast.makeText(getActivity(), getResources().getString(R.string.Delete_Successful),Toast.LENGTH_SHORT).show();

        }
    }


    /**
     * Bridges the grid's modal choice mode and the adapter. The grid reports check changes here,
     * and the menu actions start the background tasks.
     */
    private class MyActionModeListener implements AbsListView.MultiChoiceModeListener {

        @Override
        public void onItemCheckedStateChanged(ActionMode mode, int position, long id, boolean checked) {
            // The title is built from the grid's own checked count followed by Constants.SELECTED.
            mode.setTitle(gridview.getCheckedItemCount() + Constants.SELECTED);
            adapter.toggleSelection(position, checked);
            checkedPosition = position;
        }

        @Override
        public boolean onCreateActionMode(ActionMode mode, Menu menu) {

            // Stored so getView knows to show checkboxes, and so each task can finish the mode
            // when it is done.
            mActionMode = mode;
            // Both arrays are resized to the current list before the first check event arrives.
            adapter.resetData();
            MenuInflater inflater = mode.getMenuInflater();
            inflater.inflate(R.menu.menu_select, menu);
            return true;
        }

        @Override
        public boolean onPrepareActionMode(ActionMode mode, Menu menu) {
            // Returning false tells the framework the menu was not changed.
            return false;
        }

        @Override
        public boolean onActionItemClicked(ActionMode mode, MenuItem item) {
            switch (item.getItemId()) {
                case R.id.menu_select_all:
                    // Acts as a toggle. With 2 of 5 checked, all 5 become checked; pressed again
                    // with 5 of 5, all are cleared. Each setItemChecked call comes back through
                    // onItemCheckedStateChanged and updates the sparse array.
                    gridviewCount = adapter.getCount();
                    CheckedCount = adapter.mSelectedItemsIds.size();

                    if (CheckedCount < gridviewCount) {
                        for (int k = 0; k < adapter.itemChecked.length; k++) {
                            adapter.itemChecked[k] = true;

                            gridview.setItemChecked(k, true);
                        }
                    } else if (CheckedCount == gridviewCount) {
                        for (int k = 0; k < adapter.itemChecked.length; k++) {
                            adapter.itemChecked[k] = false;

                            gridview.setItemChecked(k, false);
                        }
                    }
                    break;


                case R.id.menu_download:

                    // Emptied so that pairs from an earlier download are not copied again.
                    copyFiles.clear();

                    for(int i = adapter.itemChecked.length - 1; i >= 0; i--){
                        // Only checked videos that have no saved record are queued, so files
                        // already saved are not copied twice.
                        if(adapter.itemChecked[i] && !dbhelper.getsavesData(Constants.mRecentVideoList.get(i).getName())){

                            CopyFiles copyFile = new CopyFiles();

                            File sourceFile = new File(Constants.mRecentVideoList.get(i).getPath());
                            File destFile = FileOperation.getDestinationVideoPath(getActivity(), Constants.VIDEO_PREFIX, FileOperation.getExtension(new File(Constants.mRecentVideoList.get(i).getPath()).getName()));

                            copyFile.setSource(sourceFile);
                            copyFile.setDestination(destFile);

                            copyFiles.add(copyFile);

                        }

                    }
                    // When nothing new is queued, no task starts and the selection mode stays
                    // open.
                    if(copyFiles.size() > 0){
                        new DownloadVideos().execute();
                    }

                    break;

                case R.id.menu_delete:


                            // The delete runs straight from the menu with the current selection,
                            // with no confirmation step.
                            new DeleteMultiple().execute();


                    break;


                case R.id.menu_share:

                            new ShareMultiple().execute();

                    break;

            }
            // Returning false reports the item as not handled; each task ends the mode itself when
            // it finishes.
            return false;
        }

        @Override
        public void onDestroyActionMode(ActionMode mode) {
            // Clears every flag in place instead of reallocating, so the array keeps its length
            // until the next resetData.
            for (int i = 0; i < adapter.itemChecked.length; i++) {
                adapter.itemChecked[i] = false;
            }
            adapter.removeSelection();
            // With the mode cleared, getView hides the checkboxes on each row it binds from here
            // on.
            mActionMode = null;
        }


    }
}
