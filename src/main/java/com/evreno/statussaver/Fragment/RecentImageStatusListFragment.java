/*
 * Shows the image files in a hidden statuses folder on external storage as a grid, newest first,
 * and lets the user open, save, share or delete them. The images live in the shared static list
 * Constants.mRecentImageList. MyTask fills and sorts that list off the main thread, then builds a
 * RecentImageAdapter that reads it by position. Tapping a tile opens ImageViewerActivity, and the
 * static RESUME_FROM_ACTIVITY flag makes the next onResume rescan in place instead of rebuilding
 * the adapter. Multi-select runs through MyActionModeListener, whose itemChecked array is indexed
 * like the list and drives DeleteMultiple, ShareMultiple and DownloadImages.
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
import com.evreno.statussaver.activity.ImageViewerActivity;
import com.evreno.statussaver.model.CopyFiles;
import com.evreno.statussaver.model.ImageModel;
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

public class RecentImageStatusListFragment extends Fragment {
    /**
     * Null until MyTask finds at least one image; onResume and the select-all menu item test it
     * before use, and a rescan replaces it with a new instance.
     */
    RecentImageAdapter adapter;
    /**
     * Static, so it is shared by every instance of this fragment and outlives a recreated one;
     * only startActivity sets it, and each onResume resets it to false.
     */
    private static boolean RESUME_FROM_ACTIVITY = false;
    private GridView gridView;
    /**
     * Non-null only while a multi-choice action mode is open: onCreateActionMode sets it and
     * onDestroyActionMode clears it. The adapter reads it to decide whether row checkboxes show.
     */
    private ActionMode mActionMode;
    /**
     * View shown when the folder yields no images; MyTask hides it again once images load.
     */
    LinearLayout llnomedia;
    /**
     * Used by the bulk download action to skip files already saved; the adapter keeps its own
     * DBHelper for the per-row icons.
     */
    DBHelper dbhelper;

    /**
     * Source and destination pairs collected by the download action and then read by
     * DownloadImages on a background thread; the action clears it before each collection.
     */
    private ArrayList<CopyFiles>copyFiles=new ArrayList<>();
    View view1;
    int currentposition;
    Button whtsappbtn;
    /**
     * Scratch values for the select-all toggle inside the action mode: the adapter's item count
     * and how many positions are currently selected.
     */
    int gridviewCount;
    int CheckedCount;
    int checkedPosition;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Without this, onCreateOptionsMenu and onOptionsItemSelected are never called for this
        // fragment.
        setHasOptionsMenu(true);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        View view = inflater.inflate(R.layout.imagefregment, container, false);
        gridView = view.findViewById(R.id.gvimagelist);
        dbhelper=new DBHelper(getContext());
        llnomedia = view.findViewById(R.id.llnomedia);

        // The column count depends on the stored "gridColumn" choice and on orientation. For
        // example, the 3-column choice gives 3 columns in portrait and 5 in landscape.
        int orientation = this.getResources().getConfiguration().orientation;

        switch (SharedPreferences.getSharedPrefData(getActivity(),"gridColumn")){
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

            // Any other stored value falls back to the same 2/4 layout as the first choice.
            default:
                if (orientation == Configuration.ORIENTATION_PORTRAIT) {
                    gridView.setNumColumns(2);
                } else {
                    gridView.setNumColumns(4);
                }break;

        }

        // In modal multiple-choice mode, a long press starts an action mode through the grid's
        // multi-choice listener; MyTask installs that listener only after images have loaded.
        gridView.setChoiceMode(GridView.CHOICE_MODE_MULTIPLE_MODAL);

        gridView.setMultiChoiceModeListener(null);
        gridView.setTextFilterEnabled(true);

        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        // An instance recreated while the viewer was open has no adapter yet, so it runs MyTask.
        if (RESUME_FROM_ACTIVITY && adapter != null) {
            // The size test sees the list as it was before the rescan below. The rescan and sort
            // run on the main thread, and the grid keeps its current adapter, which is then told
            // to redraw.
            if (Constants.mRecentImageList.size() > 0) {
                getWhatsAppStatusImages();
                sortByTime();
                adapter.notifyDataSetChanged();
            } else {
                llnomedia.setVisibility(View.VISIBLE);
            }
        } else {
            // Every other resume, including the first, reloads through MyTask, which also ends any
            // open action mode and detaches the adapter while it scans.
            new MyTask().execute();
        }
        // Cleared here so that a resume not preceded by this fragment's startActivity does a full
        // reload.
        RESUME_FROM_ACTIVITY = false;

        // Re-applies the column setting, for example after it was changed elsewhere, but only once
        // an adapter exists; before that, the count set in onCreateView stands.
        if (adapter != null) {
            int orientation = this.getResources().getConfiguration().orientation;


            // Unknown values keep the current column count here
            switch (SharedPreferences.getSharedPrefData(getActivity(),"gridColumn")){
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

                default:
                    break;

            }
        }
    }

    @Override
    public void startActivity(Intent intent) {
        // Any activity launched through this fragment's startActivity sets the flag, including the
        // viewer opened by a tile click in MyTask, so the following onResume takes the in-place
        // rescan path.
        RESUME_FROM_ACTIVITY = true;
        super.startActivity(intent);
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        // Adds main_menu's items to the host activity's options menu, using the activity's
        // inflater.
        getActivity().getMenuInflater().inflate(R.menu.main_menu, menu);
        super.onCreateOptionsMenu(menu, inflater);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case R.id.menu_help:
                // The click listener is attached after setContentView, because only then can
                // findViewById locate txtok inside the dialog.
                final Dialog dialog = new Dialog(getActivity(),R.style.CustomDialog);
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
                // resetData sizes itemChecked to the current list length, all false, before any
                // checkbox is touched.
                if (adapter != null && adapter.getCount() > 0) {
                    adapter.resetData();
                    for (int i = 0; i < gridView.getChildCount(); i++) {
                        // getChildCount covers only the rows currently on screen, so only their
                        // checkboxes are shown and cleared here; other rows pick up their state in
                        // getView. The cast throws ClassCastException unless each row's root view
                        // is a SquareFrameLayout.
                        SquareFrameLayout squareFrameLayout = (SquareFrameLayout) gridView.getChildAt(i);
                        CheckBox checkBox = squareFrameLayout.findViewById(R.id.grid_item_checkbox);

                        checkBox.setVisibility(View.VISIBLE);
                        checkBox.setChecked(false);

                    }
                    // This starts the mode on the activity with a new listener. Its
                    // onCreateActionMode records mActionMode, which makes getView show checkboxes,
                    // and calls resetData again.
                    getActivity().startActionMode(new MyActionModeListener());
                }

                break;
            default:
                break;
        }
        // The help item returns true above. Select-all and any other item reach the superclass,
        // which returns false, so the activity and other fragments still see the event.
        return super.onOptionsItemSelected(item);
    }



    private boolean appInstalledOrNot(String uri) {
        PackageManager pm = getActivity().getPackageManager();
        try {
            pm.getPackageInfo(uri, PackageManager.GET_ACTIVITIES);

            return true;
        } catch (PackageManager.NameNotFoundException e) {
        }

        return false;
    }
    /**
     * Clears the shared list first, so a missing, unreadable or empty folder leaves it empty. Then
     * it adds one unselected ImageModel per matching file, in the order listFiles returns them, so
     * sortByTime must follow. Both MyTask's background thread and onResume's main thread call it.
     */
    public void getWhatsAppStatusImages() {
        Constants.mRecentImageList.clear();
        File file = new File(Environment.getExternalStorageDirectory() + "/WhatsApp/Media/.Statuses/");


        if (file.isDirectory()) {
            File[] listFile = file.listFiles();
            // listFiles gives null for a folder that can't be read, such as without the storage
            // permission.
            for (int i = 0; listFile != null && i < listFile.length; i++) {
                // Matching tests for the three markers as substrings anywhere in the name, not as
                // suffixes.
                if (listFile[i].getName().contains(Constants.JPG) || listFile[i].getName().contains(Constants.PNG) ||
                        listFile[i].getName().contains(Constants.JPEG)) {
                    ImageModel imageModelCustom = new ImageModel();
                    imageModelCustom.setName(listFile[i].getName());
                    imageModelCustom.setPath(listFile[i].getPath());
                    // The last-modified time is the sort key; File.lastModified gives 0 when the
                    // time can't be read, which sorts that file last.
                    imageModelCustom.setMediaTakenMilli(listFile[i].lastModified());
                    imageModelCustom.setSelected(false);
                    Constants.mRecentImageList.add(imageModelCustom);
                }
            }
        }
    }

    private void checkDataEmpty() {
        if (Constants.mRecentImageList.size() == 0) {
        }
    }
    /**
     * Sorts the shared list in place, newest first. For example, with times 100 and 200,
     * compare(lhs=100, rhs=200) returns 1, so the 200 item comes first. Both branches give the
     * same order, and Collections.sort is stable, so equal times keep folder order.
     */
    public void sortByTime(){
        // Newest first
        Collections.sort(Constants.mRecentImageList, new Comparator<ImageModel>() {
            @Override
            public int compare(ImageModel lhs, ImageModel rhs) {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                    long rhsTime = rhs.getMediaTakenMilli();
                    long lhsTime = lhs.getMediaTakenMilli();
                    return (rhsTime < lhsTime ? -1 : (rhsTime == lhsTime ? 0 : 1));
                }

                return Long.valueOf(rhs.getMediaTakenMilli()).compareTo(lhs.getMediaTakenMilli());
            }
        });
    }

    /**
     * onPreExecute and onPostExecute run on the main thread, and doInBackground runs on a worker
     * thread. The grid has no adapter between the two, so it never reads the list while the list
     * is being rewritten.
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
        protected Void doInBackground(Void... voids) {
            // Rescan and sort happen in this order so the adapter built afterwards sees the final
            // order.
            getWhatsAppStatusImages();
            sortByTime();
            return null;
        }

        @Override
        protected void onPostExecute(Void aVoid) {
            super.onPostExecute(aVoid);
            // A fresh adapter is built on every load; its itemChecked stays null until an action
            // mode calls resetData.
            if (Constants.mRecentImageList.size() > 0) {
                adapter = new RecentImageAdapter(getActivity());
                gridView.setAdapter(adapter);

                llnomedia.setVisibility(View.GONE);

                gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                    @Override
                    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                        // The tapped position is sent as IMG_POS and matches the index in the
                        // shared list, because getItemId and getItem both return the position.
                        view1=view;
                        currentposition =position;
                        Intent intent=new Intent(getActivity(), ImageViewerActivity.class);
                        intent.putExtra(Constants.IMG_POS,position);
                        startActivity(intent);
                    }
                });
                // Installed only once images exist, so long-press selection becomes available
                // together with the adapter it uses.
                gridView.setMultiChoiceModeListener(new MyActionModeListener());

            } else {
                // Replaces the shared list with a new empty one and shows the no-media view; the
                // grid has no adapter, because onPreExecute detached it.
                Constants.mRecentImageList = new ArrayList<>();
                Constants.mRecentImageList.clear();
                llnomedia.setVisibility(View.VISIBLE);
            }
        }

    }

    private class MyActionModeListener implements AbsListView.MultiChoiceModeListener {
        @Override
        public void onItemCheckedStateChanged(ActionMode mode, int position, long id, boolean checked) {
            // The title shows the grid's own checked count followed by the SELECTED text.
            // toggleSelection mirrors the change into the adapter and redraws the rows.
            mode.setTitle(gridView.getCheckedItemCount() + Constants.SELECTED);
            adapter.toggleSelection(position, checked);
            checkedPosition=position;
        }

        @Override
        public boolean onCreateActionMode(ActionMode mode, Menu menu) {
            mActionMode = mode;
            // A fresh all-false itemChecked array sized to the current list. Later actions index
            // both itemChecked and the shared list by the same position, so the list must not
            // change while the mode is open; MyTask ends the mode before it rescans.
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
                // Delete and share each run as a task that ends the action mode itself in
                // onPostExecute.
                case R.id.menu_delete:
                    new DeleteMultiple().execute();
                    break;

                case R.id.menu_share:
                    new ShareMultiple().execute();
                    break;

                case R.id.menu_select_all:
                    gridviewCount = adapter.getCount();
                    CheckedCount = adapter.mSelectedItemsIds.size();
                    // The action toggles between all and none. For example, with 10 items and 3
                    // selected, all 10 become checked; pressed again with all 10 selected, all are
                    // cleared. The grid's checked state is updated alongside itemChecked.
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
                case R.id.menu_download:
                    copyFiles.clear();
                    // Walks the checked positions from the end. Files whose name DBHelper already
                    // records as saved are skipped, and every other file gets a new destination
                    // path from FileOperation.
                    for (int i = adapter.itemChecked.length-1; i >= 0; i--) {
                        if (adapter.itemChecked[i]) {
                            if (dbhelper.getsavesData(Constants.mRecentImageList.get(i).getName())){

                            }else {
                                CopyFiles copyFile=new CopyFiles();
                                copyFile.setSource(new File(Constants.mRecentImageList.get(i).getPath()));
                                copyFile.setDestination(FileOperation.getDestinationImagePath(getActivity(), Constants.IMG_PREFIX));
                                copyFiles.add(copyFile);
                            }

                        }
                    }
                    // When nothing new is selected, no task starts and the action mode stays open.
                    if (copyFiles.size() > 0) {
                        new DownloadImages().execute();
                    }
                    break;
            }
            return false;
        }

        @Override
        public void onDestroyActionMode(ActionMode mode) {
            // Clears both selection records. Because the adapter redraws, rows are rebound, and
            // getView shows or hides checkboxes according to mActionMode.
            for (int i = 0; i < adapter.itemChecked.length; i++) {
                adapter.itemChecked[i] = false;
            }
            adapter.removeSelection();

            mActionMode = null;
        }
    }

    /**
     * Deletes the selected files and removes them from the shared list. A progress dialog that
     * can't be cancelled stays up until onPostExecute.
     */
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
            gridView.setAdapter(null);
        }

        @Override
        protected Void doInBackground(Void... voids) {
            try {
                // The walk runs backwards so that removing index i leaves lower indices unchanged.
                // For example, with positions 2 and 5 checked out of 7, 5 is removed first and
                // index 2 still names the original item.
                for (int i = adapter.itemChecked.length-1; i >= 0; i--) {
                    if (adapter.itemChecked[i]) {
                        FileOperation.deleteFile(new File(Constants.mRecentImageList.get(i).getPath()));
                        Constants.mRecentImageList.remove(i);

                    }
                }
            } catch (Exception e) {
                // The first exception ends the loop; items already handled stay deleted and
                // removed from the list.
                e.printStackTrace();
            }
            return null;
        }

        @Override
        protected void onPostExecute(Void aVoid) {
            super.onPostExecute(aVoid);
            DialogDismiss.dismissWithCheck(dialog);
            // Ending the mode runs onDestroyActionMode, which clears the selection arrays that
            // still carry the old length.
            if (mActionMode != null) {
                mActionMode.finish();
            }
            // When the last items are deleted, the no-media view is shown instead of setting the
            // adapter on the grid again.
            if (Constants.mRecentImageList.size() > 0) {
                if (adapter != null) {
                    // Setting the same adapter again makes the grid read getViewTypeCount afresh
                    // for the shorter list.
                    gridView.setAdapter(adapter);
                }
            } else {
                llnomedia.setVisibility(View.VISIBLE);
            }
            Toast.makeText(getActivity(), getResources().getString(R.string.Delete_Successful), Toast.LENGTH_SHORT).show();
            checkDataEmpty();
        }

    }

    /**
     * Builds one shareable URI per selected file and hands the whole list to
     * AppUtils.shareMultipleFile. The grid keeps its adapter, because the list is not changed.
     */
    private class ShareMultiple extends AsyncTask<Void, Void, Void> {
        Dialog dialog;

        ArrayList shareList = new ArrayList();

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
        protected Void doInBackground(Void... voids) {
            try {
                // Walks forward, so the shared order matches the grid order.
                for (int i = 0; i < adapter.itemChecked.length; i++) {
                    if (adapter.itemChecked[i]) {
                        File share = new File(Constants.mRecentImageList.get(i).getPath());
                        Uri uri;
                        try {
                            // A content URI comes from the FileProvider registered under this
                            // authority. If getUriForFile throws, for example for a path outside
                            // the provider's configured roots, the catch below falls back to a
                            // file URI.
                            uri = FileProvider.getUriForFile(getActivity(), "com.evreno.statussaver.provider", share);
                            shareList.add(uri);
                        } catch (Exception e) {
                            e.printStackTrace();
                            shareList.add(Uri.fromFile(share));
                        }

                    }
                }

            } catch (Exception e) {
                e.printStackTrace();
            }
            return null;
        }

        @Override
        protected void onPostExecute(Void aVoid) {
            super.onPostExecute(aVoid);
            DialogDismiss.dismissWithCheck(dialog);
            if (mActionMode != null) {
                mActionMode.finish();
            }
            // Runs after the mode has ended, with whatever URIs were collected, which may be none.
            AppUtils.shareMultipleFile(getActivity(),shareList);
        }

    }

    /**
     * Binds each position of the shared list to a tile and holds the selection state used by the
     * action mode. getItem and getItemId both return the position itself rather than the model.
     */
    private class RecentImageAdapter extends BaseAdapter {
        Context context;
        public boolean itemChecked[];
        public SparseBooleanArray mSelectedItemsIds;
        DBHelper dbhelper;
        int viewTypeCount;


        public RecentImageAdapter(FragmentActivity activity) {
            context = activity;
            dbhelper=new DBHelper(context);

        }

        @Override
        public int getCount() {
            return Constants.mRecentImageList.size();
        }
        @Override
        public int getViewTypeCount() {

            // Each position gets its own view type, so a recycled view only comes back for the
            // same position. The adapter is only set when the list is non-empty, so the count is
            // at least 1 when the grid reads it. Positions added after that are not recycled.
            viewTypeCount = getCount();
            return viewTypeCount;
        }
        @Override
        public int getItemViewType(int position) {

            return position < viewTypeCount ? position : IGNORE_ITEM_VIEW_TYPE;
        }

        @Override
        public Object getItem(int position) {
            return position;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }



        /**
         * Keeps itemChecked and mSelectedItemsIds in step. The sparse array holds only checked
         * positions, so its size is the selected count that the select-all toggle compares with
         * getCount. The position must be below itemChecked's length.
         */
        public void toggleSelection(int position, boolean checked) {
            itemChecked[position] = checked;
            if (checked) {
                mSelectedItemsIds.put(position, checked);
            } else
                mSelectedItemsIds.delete(position);

            notifyDataSetChanged();
        }

        /**
         * Clears only the sparse set; the caller clears itemChecked separately.
         */
        public void removeSelection() {
            mSelectedItemsIds.clear();
            notifyDataSetChanged();
        }

        /**
         * Must run before toggleSelection or any getView during an action mode, since both read
         * itemChecked, which starts out null.
         */
        public void resetData() {
            itemChecked = new boolean[Constants.mRecentImageList.size()];
            mSelectedItemsIds = new SparseBooleanArray();
        }


        @Override
        public View getView(final int position, View view, ViewGroup parent) {
            ImageViewHolder holder;



                // A view handed back for reuse already carries its holder as a tag, so the lookups
                // above are done once per inflated row.
                if (view == null) {
                    view = LayoutInflater.from(context).inflate(R.layout.image_row, null);
                    holder = new ImageViewHolder();


                    holder.gridimage = view.findViewById(R.id.imgView);
                    holder.chkImage = view.findViewById(R.id.grid_item_checkbox);
                    holder.imgdownload=view.findViewById(R.id.imgdownload);
                    holder.imgsaved=view.findViewById(R.id.imgsaved);

                    view.setTag(holder);
                } else {
                    holder = (ImageViewHolder) view.getTag();
                }



                if (mActionMode != null) {

                    holder.chkImage.setVisibility(View.VISIBLE);
                    // The checkbox state comes from itemChecked for this position, so a rebuilt
                    // row shows the stored selection.
                    holder.chkImage.setChecked(itemChecked[position]);
                    holder.chkImage.setTag(position);
                    holder.chkImage.setOnCheckedChangeListener(null);


                } else {
                    holder.chkImage.setVisibility(View.GONE);

                }


                // A new listener is attached on every bind and captures this position, so toggling
                // the box directly updates itemChecked and the grid's checked state for the row it
                // now shows.
                holder.chkImage.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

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

            // Saves one image from the row's icon. On an IOException it returns before anything is
            // recorded, so the row keeps its download icon.
            holder.imgdownload.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    File source = new File(Constants.mRecentImageList.get(position).getPath());
                    File destination = FileOperation.getDestinationImagePath(getActivity(), Constants.IMG_PREFIX);
                    try {
                        FileOperation.copy(source,destination);

                    } catch (IOException e) {
                        e.printStackTrace();
                        return;
                    }
                    // The record maps the status file's name to the saved copy's name.
                    // getsavesData looks up that same name, so from then on this row and the bulk
                    // download treat the file as saved.
                    dbhelper.insertdata(Constants.mRecentImageList.get(position).getName(),
                            destination.getName());
                    holder.imgdownload.setVisibility(View.GONE);
                    holder.imgsaved.setVisibility(View.VISIBLE);
                    Toast.makeText(getContext(), "Saved To Gallery", Toast.LENGTH_LONG).show();
                }
            });

            // Glide loads the file path into the image view, replacing any image left over from
            // the row's previous use.
            Glide.with(context).load(Constants.mRecentImageList.get(position).getPath()).into(holder.gridimage);

            // The saved state is queried on every bind, so the icons match DBHelper even for rows
            // that are reused.
            if (dbhelper.getsavesData(Constants.mRecentImageList.get(position).getName())){
                holder.imgdownload.setVisibility(View.GONE);
                holder.imgsaved.setVisibility(View.VISIBLE);

            }else {
                holder.imgdownload.setVisibility(View.VISIBLE);
                holder.imgsaved.setVisibility(View.GONE);
            }


            return view;
        }



        /**
         * Caches a row's child views; it is stored as the row's tag.
         */
        public class ImageViewHolder {
            ImageView gridimage;
            AppCompatCheckBox chkImage;
            ImageView like,liked,imgdownload,imgsaved;
        }

    }

    /**
     * Copies each collected pair and records it in DBHelper right after its copy. The first
     * IOException stops the loop, and copies finished before it stay recorded.
     */
    private class DownloadImages extends AsyncTask<Void, Integer, Long> {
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
        protected Long doInBackground(Void... voids) {
            try {
            for (int i = 0; i < copyFiles.size(); i++) {
                FileOperation.copy(copyFiles.get(i).getSource(),copyFiles.get(i).getDestination());
                // The source file's name equals the ImageModel name used for lookups, because both
                // come from File.getName on the same file.
                dbhelper.insertdata(copyFiles.get(i).getSource().getName(), copyFiles.get(i).getDestination().getName());

            }
            } catch (IOException e) {
                e.printStackTrace();
            }
            return null;
        }

        @Override
        protected void onPostExecute(Long result) {
            DialogDismiss.dismissWithCheck(dialog);
            // Ending the mode makes the adapter redraw, and getView's DBHelper check then switches
            // newly saved rows to the saved icon.
            if (mActionMode != null) {
                mActionMode.finish();
            }
        }
    }
}
