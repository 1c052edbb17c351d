/*
 * Lists image and video files from a folder under the public DCIM directory in a grid, newest
 * first, and lets the user open one in a viewer or select several to share or delete. The list
 * lives in the static Constants.mfavstatus: getsavedWhatsAppStatus fills it, sortByTime orders it,
 * and FavListAdapter reads it by position. MyTask reloads it off the main thread, while a resume
 * after this fragment's startActivity reloads it in place. Selection runs through the grid's modal
 * multi-choice mode and the adapter's itemChecked array, which ShareMultiple and DeleteMultiple
 * walk by the same indexes as the list, so the two must stay aligned.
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
import com.evreno.statussaver.activity.SaveImageViewerActivity;
import com.evreno.statussaver.activity.VideoViewerActivity;
import com.evreno.statussaver.model.FavModel;
import com.evreno.statussaver.model.ImageModel;
import com.evreno.statussaver.utils.AppUtils;
import com.evreno.statussaver.utils.Constants;
import com.evreno.statussaver.utils.DBHelper;
import com.evreno.statussaver.utils.DialogDismiss;
import com.evreno.statussaver.utils.FileOperation;
import com.evreno.statussaver.utils.SharedPreferences;
import com.evreno.statussaver.utils.SquareFrameLayout;
import com.evreno.statussaver.utils.SquareImageView;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;

public class FavoriteListFragment extends Fragment {


    /**
     * Name of the tapped image, used to find its index in mImageslist.
     */
    String name;
    /**
     * Images-only copy of the shared list, rebuilt by getimagelist before an image viewer is
     * opened.
     */
    public ArrayList<ImageModel> mImageslist = new ArrayList<>();
    /**
     * Index into mImageslist passed to the image viewer; it keeps its previous value when no name
     * matches.
     */
    int pos;
    private GridView gridView;
    DBHelper dbhelper;
    View view1;
    int currentposition;
    LinearLayout llnomedia;
    /**
     * Static, so the flag outlives this instance; startActivity sets it and onResume reads and
     * clears it.
     */
    private static boolean RESUME_FROM_ACTIVITY = false;
    FavListAdapter adapter;
    /**
     * Non-null only while a selection is active; getView reads it to decide whether checkboxes
     * show.
     */
    private ActionMode mActionMode;
    /**
     * CheckedCount and gridviewCount are compared by the select-all action to choose between
     * checking and clearing everything.
     */
    int CheckedCount;
    int gridviewCount;
    /**
     * Position of the most recently toggled item.
     */
    int checkedPosition;


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setHasOptionsMenu(true);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.favorite_list_fragment, container, false);
        gridView = view.findViewById(R.id.gvsavedlist);
        dbhelper = new DBHelper(getActivity());
        llnomedia = view.findViewById(R.id.llnomedia);

        // The "gridColumn" preference and the orientation pick the column count, e.g. "3 in
        // portrait(5 in landscape)" in landscape gives 5 columns.
        int orientation = this.getResources().getConfiguration().orientation;
        switch (SharedPreferences.getSharedPrefData(getActivity(), "gridColumn")) {
            case "2 in portrait(4 in landscape)":
                if (orientation == Configuration.ORIENTATION_PORTRAIT) {
                    gridView.setNumColumns(2);
                } else {
                    gridView.setNumColumns(4);
                }
                break;
            case "3 in portrait(5 in landscape)":
                if (orientation == Configuration.ORIENTATION_PORTRAIT) {
                    gridView.setNumColumns(3);
                } else {
                    gridView.setNumColumns(5);
                }
                break;
            case "4 in portrait(6 in landscape)":
                if (orientation == Configuration.ORIENTATION_PORTRAIT) {
                    gridView.setNumColumns(4);
                } else {
                    gridView.setNumColumns(6);
                }
                break;
            // A missing or unrecognised preference falls back to 2 columns in portrait and 4 in
            // landscape.
            default:
                if (orientation == Configuration.ORIENTATION_PORTRAIT) {
                    gridView.setNumColumns(2);
                } else {
                    gridView.setNumColumns(4);
                }

        }


        // Long-pressing an item enters selection mode, but no listener is attached until MyTask
        // has set an adapter, since the listener's callbacks use it.
        gridView.setChoiceMode(GridView.CHOICE_MODE_MULTIPLE_MODAL);
        gridView.setMultiChoiceModeListener(null);
        return view;
    }

    @Override
    public void onResume() {

        super.onResume();
        // After returning from a viewer, the list is rebuilt on the main thread and the existing
        // adapter is refreshed. MyTask runs on other resumes, and when this instance has no adapter
        // yet because it was recreated while the viewer was open.
        if (RESUME_FROM_ACTIVITY && adapter != null) {
            // This check reads the list as it stands before the rescan below replaces it.
            if (Constants.mfavstatus.size() > 0) {
                getsavedWhatsAppStatus();
                sortByTime();
                adapter.notifyDataSetChanged();
            } else {
                llnomedia.setVisibility(View.VISIBLE);
            }
        } else {

            new MyTask().execute();
        }
        // Cleared so that the next resume not caused by a launch from here does a full reload.
        RESUME_FROM_ACTIVITY = false;
        // Unlike onCreateView, none of these switches has a default branch, so an unrecognised
        // preference leaves the current column count unchanged.
        if (adapter != null) {
            int orientation = this.getResources().getConfiguration().orientation;
            switch (SharedPreferences.getSharedPrefData(getActivity(), "gridColumn")) {
                case "2 in portrait(4 in landscape)":
                    if (orientation == Configuration.ORIENTATION_PORTRAIT) {
                        gridView.setNumColumns(2);
                    } else {
                        gridView.setNumColumns(4);
                    }
                    break;
                case "3 in portrait(5 in landscape)":
                    if (orientation == Configuration.ORIENTATION_PORTRAIT) {
                        gridView.setNumColumns(3);
                    } else {
                        gridView.setNumColumns(5);
                    }
                    break;
                case "4 in portrait(6 in landscape)":
                    if (orientation == Configuration.ORIENTATION_PORTRAIT) {
                        gridView.setNumColumns(4);
                    } else {
                        gridView.setNumColumns(6);
                    }
                    break;

            }

        }
    }


    /**
     * Reloads the list off the main thread and builds a new adapter each time it finishes.
     */
    private class MyTask extends AsyncTask<Void, Void, Void> {
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // A selection made on the list that is about to be rewritten ends with it.
            if (mActionMode != null) {
                mActionMode.finish();
            }
            // The grid lets go of the adapter while doInBackground rewrites the list it reads.
            gridView.setAdapter(null);
        }

        @Override
        protected Void doInBackground(Void... params) {
            // The shared list is cleared and refilled here, on the background thread.
            getsavedWhatsAppStatus();
            sortByTime();

            return null;
        }

        @Override
        protected void onPostExecute(Void result) {
            super.onPostExecute(result);
            if (Constants.mfavstatus.size() > 0) {

                // The new adapter's selection arrays stay null until resetData runs when a
                // selection starts.
                adapter = new FavListAdapter(getActivity());
                gridView.setAdapter(adapter);
                llnomedia.setVisibility(View.GONE);
                gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                    @Override
                    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                        view1 = view;
                        currentposition = position;
                        // Videos open directly by path and name; images open by their index among
                        // images only.
                        if (Constants.mfavstatus.get(position).isVideo()) {
                            Intent intent = new Intent(getActivity(), VideoViewerActivity.class);
                            intent.putExtra(Constants.VIDEOPATH, Constants.mfavstatus.get(position).getPath());
                            intent.putExtra(Constants.VIDEONAME, Constants.mfavstatus.get(position).getName());
                            intent.putExtra(Constants.FROM_ALL_STATUS, true);
                            startActivity(intent);
                        } else {
                            // Example: for [video A, image B, image C], tapping position 2 gives
                            // pos 1, because the video is skipped. If two images share a name, the
                            // last one wins.
                            getimagelist();
                            name = Constants.mfavstatus.get(position).getName();
                            for (int i = 0; i < mImageslist.size(); i++) {
                                if (mImageslist.get(i).getName().equals(name)) {
                                    pos = i;
                                }
                            }

                            Intent intent = new Intent(getActivity(), SaveImageViewerActivity.class);
                            intent.putExtra(Constants.IMG_POS, pos);
                            intent.putExtra(Constants.FROM_ALL_STATUS, true);
                            startActivity(intent);
                        }
                    }
                });
                // Attached only once the adapter exists, since every callback of the listener uses
                // it.
                gridView.setMultiChoiceModeListener(new MyActionModeListener());
            } else {
                // With nothing found, the shared list is replaced by a new empty one and the
                // empty-state view is shown.
                Constants.mfavstatus = new ArrayList<>();
                Constants.mfavstatus.clear();
                llnomedia.setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * Runs when the activity handles the configuration change itself instead of being recreated.
     * It applies the same column mapping for the new orientation.
     */
    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        int orientation = this.getResources().getConfiguration().orientation;
        switch (SharedPreferences.getSharedPrefData(getActivity(), "gridColumn")) {
            case "2 in portrait(4 in landscape)":
                if (orientation == Configuration.ORIENTATION_PORTRAIT) {
                    gridView.setNumColumns(2);
                } else {
                    gridView.setNumColumns(4);
                }
                break;
            case "3 in portrait(5 in landscape)":
                if (orientation == Configuration.ORIENTATION_PORTRAIT) {
                    gridView.setNumColumns(3);
                } else {
                    gridView.setNumColumns(5);
                }
                break;
            case "4 in portrait(6 in landscape)":
                if (orientation == Configuration.ORIENTATION_PORTRAIT) {
                    gridView.setNumColumns(4);
                } else {
                    gridView.setNumColumns(6);
                }
                break;

        }
    }

    /**
     * Every launch from this fragment, video or image viewer, sets the flag so the next onResume
     * takes the quick reload path.
     */
    @Override
    public void startActivity(Intent intent) {
        RESUME_FROM_ACTIVITY = true;
        super.startActivity(intent);
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        // Clearing first means only main_menu's items show, whatever the host had already added.
        menu.clear();
        getActivity().getMenuInflater().inflate(R.menu.main_menu, menu);
        super.onCreateOptionsMenu(menu, inflater);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            // The help dialog closes through its OK view. The case returns true so the selection
            // is reported as handled.
            case R.id.menu_help:
                final Dialog dialog = new Dialog(getActivity(), R.style.CustomDialog);
                dialog.setContentView(R.layout.menu_help);
                dialog.show();
                dialog.findViewById(R.id.txtok).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        DialogDismiss.dismissWithCheck(dialog);
                    }
                });

                return true;
            case R.id.menu_select_all:
                // Select all here only enters selection mode with nothing checked; the checking is
                // done by the action mode's own select-all item.
                if (adapter != null) {
                    if (adapter.getCount() > 0) {
                        // Sizes fresh selection arrays to the current list before any checkbox can
                        // write to them.
                        adapter.resetData();
                        // Only children currently laid out are touched; items scrolled off screen
                        // get their checkbox state from getView when shown.
                        for (int i = 0; i < gridView.getChildCount(); i++) {
                            SquareFrameLayout p = (SquareFrameLayout) gridView.getChildAt(i);
                            CheckBox c = p.findViewById(R.id.grid_item_checkbox2);
                            c.setVisibility(View.VISIBLE);
                            c.setChecked(false);
                        }
                        // onCreateActionMode of this new listener calls resetData again and stores
                        // the mode, which makes getView show checkboxes.
                        getActivity().startActionMode(new MyActionModeListener());

                    }
                }
                // Falls through to the superclass, whose result is returned.
                break;

        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Returns true when the package manager knows the package name, and false when it throws
     * NameNotFoundException.
     */
    private boolean appInstalledOrNot(String uri) {
        PackageManager packageManager = getActivity().getPackageManager();
        boolean app_installed = false;
        try {
            packageManager.getPackageInfo(uri, PackageManager.GET_ACTIVITIES);
            app_installed = true;
        } catch (PackageManager.NameNotFoundException e) {
            app_installed = false;
        }
        return app_installed;
    }

    /**
     * Rebuilds the shared list from the folder. It is called both on MyTask's background thread
     * and on the main thread from onResume.
     */
    public void getsavedWhatsAppStatus() {

        Constants.mfavstatus.clear();
        // Constants.saveVideos is appended to the DCIM path as a string, not as a child File.
        File imagesDirWA = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM) + Constants.saveVideos);
        // A missing folder leaves the list empty.
        if (imagesDirWA.isDirectory()) {
            File[] imageFiles = imagesDirWA.listFiles();

            // listFiles gives null for a folder that can't be read, such as without the storage
            // permission.
            for (int i = 0; imageFiles != null && i < imageFiles.length; i++) {
                // The checks use contains, so the extension and prefix may appear anywhere in the
                // name. A file must carry VIDEO_PREFIX or IMG_PREFIX together with a matching
                // extension, or it is skipped.
                if ((imageFiles[i].getName().contains(Constants.MP4) || imageFiles[i].getName().contains(Constants.THREE_GP)) && imageFiles[i].getName().contains(Constants.VIDEO_PREFIX)) {
                    FavModel img = new FavModel();
                    img.setName(imageFiles[i].getName());
                    img.setPath(imageFiles[i].getPath());
                    // The file's last-modified time is the key sortByTime orders by.
                    img.setMediaTakenMilli(imageFiles[i].lastModified());
                    img.setVideo(true);
                    Constants.mfavstatus.add(img);
                } else if ((imageFiles[i].getName().contains(Constants.JPG) || imageFiles[i].getName().contains(Constants.PNG) || imageFiles[i].getName().contains(Constants.JPEG)) && imageFiles[i].getName().contains(Constants.IMG_PREFIX)) {
                    FavModel img = new FavModel();
                    img.setName(imageFiles[i].getName());
                    img.setPath(imageFiles[i].getPath());
                    img.setMediaTakenMilli(imageFiles[i].lastModified());
                    img.setVideo(false);
                    img.setSelected(false);
                    Constants.mfavstatus.add(img);
                }
            }

        }
    }

    /**
     * Keeps the shared list's order and copies each image's selected flag, so indexes here count
     * images only.
     */
    public void getimagelist() {
        mImageslist.clear();
        for (int i = 0; i < Constants.mfavstatus.size(); i++) {
            if (!Constants.mfavstatus.get(i).isVideo()) {
                FavModel favModel = Constants.mfavstatus.get(i);
                ImageModel model = new ImageModel();
                model.setPath(favModel.getPath());
                model.setName(favModel.getName());
                model.setSelected(favModel.isSelected());
                mImageslist.add(model);
            }
        }

    }


    /**
     * Orders newest first by mediaTakenMilli; the two branches give the same order.
     */
    public void sortByTime() {
        Collections.sort(Constants.mfavstatus, new Comparator<FavModel>() {
            public int compare(FavModel o1, FavModel o2) {

                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                    // The operands are swapped. Example: o1 at 100 and o2 at 200 give m1 = 200 and
                    // m2 = 100, so 1 is returned and o2, the newer, sorts first.
                    long m1 = (o2.getMediaTakenMilli());
                    long m2 = (o1.getMediaTakenMilli());
                    return m1 < m2 ? -1 : (m1 == m2) ? 0 : 1;
                } else {
                    return Long.valueOf(o2.getMediaTakenMilli()).compareTo(Long.valueOf(o1.getMediaTakenMilli()));
                }

            }
        });

    }

    /**
     * Mirrors the grid's checked positions into the adapter and runs the share, delete and
     * select-all actions.
     */
    private class MyActionModeListener implements AbsListView.MultiChoiceModeListener {

        @Override
        public void onItemCheckedStateChanged(ActionMode mode, int position, long id,
                                              boolean checked) {
            // The title is the grid's own checked count followed by the Constants.SELECTED text.
            mode.setTitle(gridView.getCheckedItemCount() + Constants.SELECTED);

            // This relies on resetData having sized itemChecked; onCreateActionMode does that
            // before any item can be checked.
            adapter.toggleSelection(position, checked);
            checkedPosition = position;
        }

        @Override
        public boolean onCreateActionMode(ActionMode mode, Menu menu) {
            // Storing the mode makes getView show checkboxes and lets the tasks finish the mode
            // later.
            mActionMode = mode;
            adapter.resetData();
            mode.getMenuInflater().inflate(R.menu.menu_save_select, menu);
            return true;

        }

        @Override
        public boolean onPrepareActionMode(ActionMode mode, Menu menu) {
            // Returning false tells the framework that the menu needs no update.
            return false;
        }

        @Override
        public boolean onActionItemClicked(ActionMode mode, MenuItem item) {

            switch (item.getItemId()) {
                case R.id.menu_share:
                    new ShareMultiple().execute();
                    break;
                case R.id.menu_delete:
                    new DeleteMultiple().execute();
                    break;
                // Example with 5 items: 3 checked becomes all 5 checked, while 5 checked clears
                // all. Each setItemChecked call also reaches onItemCheckedStateChanged, which
                // keeps mSelectedItemsIds in step.
                case R.id.menu_select_all:
                    gridviewCount = adapter.getCount();
                    CheckedCount = adapter.mSelectedItemsIds.size();
                    if (CheckedCount < gridviewCount) {
                        for (int i = 0; i < adapter.itemChecked.length; i++) {
                            adapter.itemChecked[i] = true;
                            gridView.setItemChecked(i, true);
                        }
                    } else if (CheckedCount == gridviewCount) {
                        for (int i = 0; i < adapter.itemChecked.length; i++) {
                            adapter.itemChecked[i] = false;
                            gridView.setItemChecked(i, false);
                        }
                    }
                    break;
            }

            return false;
        }

        /**
         * Clears every flag and the id map, and nulls mActionMode so that the redraw from
         * removeSelection hides the checkboxes.
         */
        @Override
        public void onDestroyActionMode(ActionMode mode) {

            for (int i = 0; i < adapter.itemChecked.length; i++) {
                adapter.itemChecked[i] = false;

            }
            adapter.removeSelection();
            mActionMode = null;

        }
    }


    /**
     * Collects content URIs for the checked positions in the background, then hands them to the
     * share helper once the progress dialog is gone.
     */
    private class ShareMultiple extends AsyncTask<Void, Void, Void> {
        Dialog dialog;
        ArrayList shareList = new ArrayList();

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            dialog = new Dialog(getActivity(), R.style.CustomDialog);
            dialog.setContentView(R.layout.custom_progress_dialog);
            dialog.setCancelable(false);
            dialog.show();
            shareList.clear();
        }

        @Override
        protected Void doInBackground(Void... params) {
            try {
                // itemChecked indexes match the shared list because nothing else changes the list
                // while the selection is open.
                for (int i = 0; i < adapter.itemChecked.length; i++) {

                    if (adapter.itemChecked[i]) {
                        File img = new File(Constants.mfavstatus.get(i).getPath());
                        Uri uri;
                        try {
                            // URIs come from the provider authority; if that throws, for example
                            // for a path the provider does not cover, a plain file URI is used
                            // instead.
                            uri = FileProvider.getUriForFile(getActivity(), "com.evreno.statussaver.provider", img);
                            shareList.add(uri);
                        } catch (Exception e) {
                            e.printStackTrace();
                            uri = Uri.fromFile(img);
                            shareList.add(uri);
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
            DialogDismiss.dismissWithCheck(dialog);
            // Ending the mode clears itemChecked, which is safe here because doInBackground has
            // already read it.
            if (mActionMode != null) {
                mActionMode.finish();
            }

            AppUtils.shareMultipleFile(getActivity(), shareList);
        }
    }

    /**
     * Removes each checked file from the database, the shared list and storage, then restores the
     * grid.
     */
    private class DeleteMultiple extends AsyncTask<Void, Void, Void> {
        Dialog dialog;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            dialog = new Dialog(getActivity(), R.style.CustomDialog);
            dialog.setContentView(R.layout.custom_progress_dialog);
            dialog.setCancelable(false);
            dialog.show();
            // The grid lets go of the adapter while doInBackground removes from the list it reads.
            gridView.setAdapter(null);
        }

        @Override
        protected Void doInBackground(Void... params) {
            try {
                // Walking from the highest index down keeps lower indexes valid. Example: with 1
                // and 3 checked in 5 items, removing 3 first leaves item 1 still at index 1.
                for (int i = adapter.itemChecked.length - 1; i >= 0; i--) {

                    if (adapter.itemChecked[i]) {
                        File img = new File(Constants.mfavstatus.get(i).getPath());
                        // The database record is removed by file name before the list entry it is
                        // read from is removed.
                        dbhelper.removeBySavedName(Constants.mfavstatus.get(i).getName());
                        Constants.mfavstatus.remove(i);
                        FileOperation.deleteFile(img);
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
            DialogDismiss.dismissWithCheck(dialog);
            if (mActionMode != null) {
                mActionMode.finish();
            }
            // With items left, the current adapter is set on the grid again. With none left, the
            // empty-state view is shown over the grid.
            if (Constants.mfavstatus.size() > 0) {
                // Setting the adapter again makes the grid re-read getCount and getViewTypeCount
                // against the shortened list.
                if (adapter != null) {
                    gridView.setAdapter(adapter);
                }
            } else {
                llnomedia.setVisibility(View.VISIBLE);
            }

            Toast.makeText(getActivity(), getResources().getString(R.string.Delete_Successful), Toast.LENGTH_SHORT).show();
        }
    }


    /**
     * Reads Constants.mfavstatus directly instead of keeping its own copy, so any change to that
     * list shows up on the next notify or layout.
     */
    private class FavListAdapter extends BaseAdapter {
        Context context;
        DBHelper dbhelper;
        /**
         * One flag per list position, created by resetData and null before it. Share and delete
         * read these flags.
         */
        public boolean[] itemChecked;
        /**
         * Holds only the checked positions; its size is the checked count used by select all.
         */
        public SparseBooleanArray mSelectedItemsIds;
        int viewTypeCount;


        public FavListAdapter(FragmentActivity activity) {
            this.context = activity;
            dbhelper = new DBHelper(activity);
        }

        @Override
        public int getCount() {
            return Constants.mfavstatus.size();
        }

        @Override
        public Object getItem(int i) {

            // The position itself is returned as the item.
            return i;
        }

        /**
         * Updates the flag and the id map together, then redraws so the visible checkboxes follow.
         */
        public void toggleSelection(int position, boolean value) {

            itemChecked[position] = value;

            if (value) {
                mSelectedItemsIds.put(position, value);
            } else {
                mSelectedItemsIds.delete(position);
            }

            notifyDataSetChanged();
        }

        /**
         * Only the id map is cleared here; onDestroyActionMode clears itemChecked just before
         * calling this.
         */
        public void removeSelection() {
            mSelectedItemsIds.clear();
            notifyDataSetChanged();
        }

        public void resetData() {
            // The arrays are sized to the list at this moment; positions beyond that size would
            // overflow itemChecked until the next reset.
            itemChecked = new boolean[Constants.mfavstatus.size()];
            mSelectedItemsIds = new SparseBooleanArray();
        }

        @Override
        public long getItemId(int i) {
            return i;
        }

        /**
         * Each position is its own view type, so a recycled view handed back to getView was last
         * used for that same position. The type count is the item count at the time the adapter is
         * set, and positions added after that are not recycled.
         */
        @Override
        public int getViewTypeCount() {
            viewTypeCount = getCount();
            return viewTypeCount;
        }

        @Override
        public int getItemViewType(int position) {
            return position < viewTypeCount ? position : IGNORE_ITEM_VIEW_TYPE;
        }

        /**
         * Caches the child views looked up once per inflated cell.
         */
        public class ImageViewHolder {
            SquareImageView imageView;
            ImageView imgvideo;
            AppCompatCheckBox checkbox;
        }

        @Override
        public View getView(final int position, View view, ViewGroup parent) {
            final ImageViewHolder holder;
            if (view == null) {
                // Inflating with a null parent drops the layout root's own layout parameters, so
                // the grid supplies defaults.
                view = LayoutInflater.from(context).inflate(R.layout.fav_list_adapter, null);
                holder = new ImageViewHolder();
                holder.imageView = view.findViewById(R.id.imgView);
                holder.imgvideo = view.findViewById(R.id.imgVideo);
                holder.checkbox = view.findViewById(R.id.grid_item_checkbox2);
                view.setTag(holder);
            } else {
                holder = (ImageViewHolder) view.getTag();
            }

            // Checkboxes show only during a selection, with their state taken from itemChecked.
            if (mActionMode != null) {
                holder.checkbox.setVisibility(View.VISIBLE);
                holder.checkbox.setChecked(itemChecked[position]);
                holder.checkbox.setTag(position);
                holder.checkbox.setOnCheckedChangeListener(null);
            } else {
                holder.checkbox.setVisibility(View.GONE);
            }
            // Both branches do the same thing: the checkbox state is copied into itemChecked and
            // into the grid, which in turn calls onItemCheckedStateChanged.
            holder.checkbox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                    if (isChecked) {
                        itemChecked[position] = isChecked;
                        gridView.setItemChecked(position, isChecked);
                    } else {
                        itemChecked[position] = isChecked;
                        gridView.setItemChecked(position, isChecked);
                    }
                }
            });
            // Glide loads from the file path for both images and videos, so a video cell also
            // shows a thumbnail.
            Glide.with(context).load(Constants.mfavstatus.get(position).getPath()).into(holder.imageView);
            // The play badge marks video entries.
            if (Constants.mfavstatus.get(position).isVideo()) {
                holder.imgvideo.setVisibility(View.VISIBLE);
            } else {
                holder.imgvideo.setVisibility(View.GONE);
            }
            return view;
        }


    }


}
