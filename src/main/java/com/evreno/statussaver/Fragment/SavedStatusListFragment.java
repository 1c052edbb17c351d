/*
 * Lists saved images and videos from one folder under the public DCIM directory in a grid, newest
 * first, with tap-to-view and a multi-select mode for deleting or sharing. MyTask scans the folder
 * off the UI thread into the static Constants.mRecentStatus list, sorts it, and then attaches
 * SavedListAdapter, which reads that shared list directly by position. Selection state lives in
 * the adapter's itemChecked array and mSelectedItemsIds, reset by resetData when an action mode
 * starts and driven by the grid's checked-item callbacks. DeleteMultiple and ShareMultiple read
 * itemChecked before finishing the action mode, which clears it. Opening a viewer sets a static
 * flag so that the next onResume rescans on the UI thread and refreshes the existing adapter
 * instead of starting MyTask.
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
import com.evreno.statussaver.activity.SaveImageViewerActivity;
import com.evreno.statussaver.activity.VideoViewerActivity;
import com.evreno.statussaver.model.ImageModel;
import com.evreno.statussaver.model.StatusModel;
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

@SuppressWarnings("FieldCanBeLocal")
public class SavedStatusListFragment extends Fragment {
    private GridView gridView;
    /**
     * Created by MyTask only when a scan finds something, and null before that, which onResume,
     * the select-all menu and DeleteMultiple check for.
     */
    SavedListAdapter adapter;
    DBHelper dbhelper;
    LinearLayout llnomedia;
    /**
     * Image-only copy of the shared list, rebuilt on each image tap so the viewer gets a position
     * that skips videos.
     */
    public ArrayList<ImageModel> mImageslist = new ArrayList<>();
    /**
     * CheckedCount and gridviewCount are captured when the action-mode select-all item is tapped,
     * to choose between checking and clearing everything.
     */
    int CheckedCount;
    int gridviewCount;
    private ActionMode mActionMode;
    int checkedPosition;
    Button image;
    String name;
    int pos;
    /**
     * Static, so it is shared by every instance of this fragment; set by startActivity and cleared
     * at the end of each onResume.
     */
    private static boolean RESUME_FROM_ACTIVITY;
    int currentposition;
    View view1;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Lets this fragment supply the help and select-all items through onCreateOptionsMenu.
        setHasOptionsMenu(true);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.saved_list_fragment, container, false);

        gridView = view.findViewById(R.id.gvsavedlist);
        dbhelper = new DBHelper(getActivity());
        llnomedia = view.findViewById(R.id.llnomedia);

        int orientation = this.getResources().getConfiguration().orientation;
        // The stored gridColumn preference picks a portrait and a landscape column count, so "3 in
        // portrait(5 in landscape)" in landscape gives 5 columns; an unrecognised value falls back
        // to 2 and 4 here only.
        switch (SharedPreferences.getSharedPrefData(getActivity(),"gridColumn")) {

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
                if (orientation == Configuration.ORIENTATION_PORTRAIT) {
                    gridView.setNumColumns(2);
                } else {
                    gridView.setNumColumns(4);
                }
                break;

        }

        // Long-press starts a modal multi-select; its listener is attached by MyTask once an
        // adapter exists.
        gridView.setChoiceMode(GridView.CHOICE_MODE_MULTIPLE_MODAL);
        gridView.setMultiChoiceModeListener(null);

        return view;

    }


    @Override
    public void onResume() {

        super.onResume();
        // Coming back from a viewer started here: rescan on the UI thread and refresh the adapter
        // that MyTask already built, instead of making a new adapter. An instance recreated while
        // the viewer was open has no adapter yet, so it runs MyTask.
        if (RESUME_FROM_ACTIVITY && adapter != null) {
            if (Constants.mRecentStatus.size() > 0) {
                getsavedWhatsAppStatus();
                sortByTime();
                adapter.notifyDataSetChanged();
            } else {
                llnomedia.setVisibility(View.VISIBLE);
            }
        } else {
            new MyTask().execute();
        }

        // Cleared after either branch, so a later resume that did not follow startActivity, such
        // as returning from another app, rescans in the background.
        RESUME_FROM_ACTIVITY = false;

        // The column count is re-applied only once an adapter exists; a preference outside the
        // three listed values leaves the current count unchanged.
        if (adapter != null) {
            int orientation = this.getResources().getConfiguration().orientation;
            switch (SharedPreferences.getSharedPrefData(getActivity(),"gridColumn")) {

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

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Applies the same mapping when rotation does not recreate the fragment; with no default
        // branch an unlisted preference keeps the previous count.
        int orientation = this.getResources().getConfiguration().orientation;
        switch (SharedPreferences.getSharedPrefData(getActivity(),"gridColumn")) {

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


    @Override
    public void startActivity(Intent intent) {
        // Every launch through this overload, including both viewers, marks the next onResume as a
        // return from a viewer.
        RESUME_FROM_ACTIVITY = true;
        super.startActivity(intent);
    }

    @Override
    public void onCreateOptionsMenu(
            Menu menu, MenuInflater inflater) {
        // Clears whatever the menu already holds first, so repeated calls do not stack a second
        // copy of main_menu.
        menu.clear();
        getActivity().getMenuInflater().inflate(R.menu.main_menu, menu);

        super.onCreateOptionsMenu(menu, inflater);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        switch (item.getItemId()) {

            case R.id.menu_help:
                final Dialog dialog = new Dialog(getActivity(), R.style.CustomDialog);
                dialog.setContentView(R.layout.menu_help);
                dialog.show();
                dialog.findViewById(R.id.txtok).setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View view) {
                        DialogDismiss.dismissWithCheck(dialog);
                    }
                });
                return true;


            case R.id.menu_select_all:
                // Starting selection from the toolbar: resetData gives a fresh all-false selection
                // and the checkboxes of the grid's currently attached child views are shown
                // unchecked; cells built later get theirs from getView once mActionMode is set.
                if (adapter != null && adapter.getCount() > 0) {
                    adapter.resetData();
                    for (int i = 0; i < gridView.getChildCount(); i++) {
                        final CheckBox checkBox2;
                        checkBox2 = ((SquareFrameLayout) gridView.getChildAt(i)).findViewById(R.id.grid_item_checkbox2);
                        checkBox2.setVisibility(View.VISIBLE);
                        checkBox2.setChecked(false);
                    }
                    // Uses the same listener as long-press, whose onCreateActionMode records
                    // mActionMode and resets the selection again.
                    getActivity().startActionMode(new MyActionModeListener());


                }
                // Falls through to the superclass result, whereas the help item reports the event
                // as handled.
                break;

        }
        return super.onOptionsItemSelected(item);
    }

    private boolean appInstalledOrNot(String uri) {
        PackageManager pm = getActivity().getPackageManager();
        try {
            // getPackageInfo throws NameNotFoundException for a package that is not installed,
            // which the catch turns into false.
            pm.getPackageInfo(uri, PackageManager.GET_ACTIVITIES);
            return true;


        } catch (PackageManager.NameNotFoundException e) {
        }

        return false;
    }

    public void getsavedWhatsAppStatus() {

        // The shared list is emptied first, so a missing or unreadable folder leaves it empty
        // rather than stale.
        Constants.mRecentStatus.clear();

        // Constants.camera is appended directly to the DCIM path string, so it must carry its own
        // leading separator.
        File file = new File(Environment.getExternalStoragePublicDirectory(Environment
                .DIRECTORY_DCIM) + Constants.camera);


        if (file.isDirectory()) {
            File[] listFile = file.listFiles();

            // listFiles gives null for a folder that can't be read, such as without the storage
            // permission.
            for (int i = 0; listFile != null && i < listFile.length; i++) {

                // Videos need the video prefix; anything else is checked as an image
                if ((listFile[i].getName().contains(Constants.MP4) || listFile[i].getName()
                        .contains(Constants.THREE_GP)) && listFile[i].getName().contains(Constants.VIDEO_PREFIX)) {

                    // Names are matched with contains rather than a suffix test, so an extension
                    // or prefix anywhere in the name qualifies; a name passing neither test is
                    // skipped.
                    StatusModel obj = new StatusModel();
                    obj.setName(listFile[i].getName());
                    obj.setPath(listFile[i].getPath());
                    // lastModified is the sort key for sortByTime; File returns 0 for a file that
                    // vanished after listing.
                    obj.setMediaTakenMilli(listFile[i].lastModified());
                    obj.setVideo(true);

                    Constants.mRecentStatus.add(obj);

                } else if ((listFile[i].getName().contains(Constants.JPG) || listFile[i].getName()
                        .contains(Constants.PNG)||listFile[i].getName().contains(Constants.JPEG))
                        && listFile[i].getName().contains(Constants.IMG_PREFIX)) {
                    StatusModel obj = new StatusModel();
                    obj.setName(listFile[i].getName());
                    obj.setPath(listFile[i].getPath());
                    obj.setMediaTakenMilli(listFile[i].lastModified());
                    obj.setVideo(false);
                    obj.setSelected(false);
                    Constants.mRecentStatus.add(obj);
                }

            }
        }


    }

    /**
     * Keeps the shared list's order, so an image's index here is its rank among images only:
     * [image a, video b, image c] gives [a, c], placing c at 1 rather than 2.
     */
    public void getimagelist() {
        mImageslist.clear();

        for (int i = 0; i < Constants.mRecentStatus.size(); i++) {

            if (!Constants.mRecentStatus.get(i).isVideo()) {

                StatusModel obj = Constants.mRecentStatus.get(i);

                ImageModel addObject = new ImageModel();

                addObject.setPath(obj.getPath());
                addObject.setName(obj.getName());
                addObject.setSelected(obj.isSelected());

                mImageslist.add(addObject);
            }

        }
    }


    /**
     * Sorts the shared list newest first; both branches order by descending mediaTakenMilli. With
     * a at 200 and b at 100, the first branch sets l1=100, l2=200 and returns -1, so a goes before
     * b; ties keep scan order since Collections.sort is stable.
     */
    public void sortByTime() {
        Collections.sort(Constants.mRecentStatus, new Comparator<StatusModel>() {
            @Override
            public int compare(StatusModel statusModel1, StatusModel statusModel2) {
                long l1, l2;
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                    l1 = statusModel2.getMediaTakenMilli();
                    l2 = statusModel1.getMediaTakenMilli();
                    return (l1 < l2) ? -1 : ((l1 == l2) ? 0 : 1);
                } else {
                    return ((Long) statusModel2.getMediaTakenMilli()).compareTo((statusModel1.getMediaTakenMilli()));
                }
            }
        });

    }

    /**
     * The scan and sort run off the UI thread and mutate the shared list. The adapter and click
     * handlers are only attached afterwards, in onPostExecute, and the grid has none meanwhile.
     */
    private class MyTask extends AsyncTask<Void, Void, Void> {
        protected void onPreExecute() {
            super.onPreExecute();
            // A selection made on the list that is about to be rewritten ends with it.
            if (mActionMode != null) {
                mActionMode.finish();
            }
            gridView.setAdapter(null);

        }

        protected Void doInBackground(Void... urls) {
            getsavedWhatsAppStatus();
            sortByTime();
            return null;
        }


        protected void onPostExecute(Void result) {
            super.onPostExecute(result);

            // An empty scan leaves the grid without an adapter and shows the empty-state view.
            if (Constants.mRecentStatus.size() > 0) {


                // A new adapter per scan makes the grid re-read getViewTypeCount for the current
                // list size.
                adapter = new SavedListAdapter(getActivity());
                gridView.setAdapter(adapter);
                llnomedia.setVisibility(View.GONE);
                gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                    @Override
                    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                        view1 = view;
                        currentposition = position;


                        // Grid positions index the shared list directly, since the adapter draws
                        // that list in the same order.
                        if (Constants.mRecentStatus.get(position).isVideo()) {

                            Intent intent = new Intent(getActivity(), VideoViewerActivity.class);
                            intent.putExtra(Constants.VIDEOPATH, Constants.mRecentStatus.get(position).getPath());
                            intent.putExtra(Constants.VIDEONAME, Constants.mRecentStatus.get(position).getName());
                            intent.putExtra(Constants.FROM_ALL_STATUS, true);
                            startActivity(intent);


                        } else {

                            // The image viewer is given a position among images only, found by
                            // name: tapping c at grid position 2 in [a, video b, c] yields 1. The
                            // last matching name wins, and pos keeps its previous value if none
                            // matches.
                            getimagelist();
                            name = Constants.mRecentStatus.get(position).getName();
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
                // Long-press selection becomes available together with the adapter, since every
                // listener callback uses it.
                gridView.setMultiChoiceModeListener(new MyActionModeListener());
            } else {
                // Replaces the shared list with a fresh empty one; the clear after it acts on that
                // new, already empty list.
                Constants.mRecentStatus = new ArrayList<>();
                Constants.mRecentStatus.clear();
                llnomedia.setVisibility(View.VISIBLE);
            }

        }

    }


    /**
     * Draws Constants.mRecentStatus by position and holds selection state; itemChecked and
     * mSelectedItemsIds stay null until resetData runs.
     */
    private class SavedListAdapter extends BaseAdapter {
        Context context;
        DBHelper dbhelper;
        public boolean[] itemChecked;
        public SparseBooleanArray mSelectedItemsIds;
        int viewTypeCount;

        public SavedListAdapter(FragmentActivity c) {
            context = c;

            dbhelper = new DBHelper(context);
        }

        @Override
        public int getCount() {
            // Reads the shared list's size live, so it changes as soon as that list is rescanned
            // or trimmed; notifyDataSetChanged tells the grid.
            return Constants.mRecentStatus.size();
        }

        @Override
        public Object getItem(int position) {
            // Returns the position itself, boxed, rather than the StatusModel.
            return position;
        }

        /**
         * Keeps itemChecked and mSelectedItemsIds in step: the array covers every position, the
         * sparse array only checked ones, so its size is the selection count that select-all
         * compares with getCount. Needs resetData first.
         */
        public void toggleSelection(int position, boolean value) {
            itemChecked[position] = value;
            if (value)
                mSelectedItemsIds.put(position, value);
            else
                mSelectedItemsIds.delete(position);
            notifyDataSetChanged();
        }

        /**
         * Clears only the sparse set; onDestroyActionMode resets the array itself.
         */
        public void removeSelection() {
            mSelectedItemsIds.clear();
            notifyDataSetChanged();
        }

        public void resetData() {
            // Sized to the list at this moment, so it must run again whenever the list length
            // changes before selection is used.
            itemChecked = new boolean[Constants.mRecentStatus.size()];
            mSelectedItemsIds = new SparseBooleanArray();
        }


        /**
         * Every position is its own view type, so a recycled view is only handed back for the same
         * position it was built for. The grid reads the count when the adapter is set, so positions
         * added after that are not recycled.
         */
        public int getViewTypeCount() {

            viewTypeCount = getCount();
            return viewTypeCount;
        }

        @Override
        public int getItemViewType(int position) {

            // With 5 items counted when the adapter was set, positions 0 to 4 return themselves
            // and position 5 returns IGNORE_ITEM_VIEW_TYPE.
            return position < viewTypeCount ? position : IGNORE_ITEM_VIEW_TYPE;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }


        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            ImageViewHolder holder = null;
            // A convertView can only be a cell built earlier for this same position, so its holder
            // is read back from the tag.
            if (convertView == null) {
                convertView = LayoutInflater.from(context).inflate(R.layout.saved_list_adapter, null);
                holder = new ImageViewHolder();

                holder.imageView = convertView.findViewById(R.id.imgView);
                holder.imgvideo = convertView.findViewById(R.id.imgVideo);
                holder.checkbox = convertView.findViewById(R.id.grid_item_checkbox2);


                convertView.setTag(holder);
            } else {

                holder = (ImageViewHolder) convertView.getTag();

            }
            // Checkboxes show only while an action mode is active, taking their state from
            // itemChecked, which resetData has allocated by then.
            if (mActionMode != null) {
                holder.checkbox.setVisibility(View.VISIBLE);
                holder.checkbox.setChecked(itemChecked[position]);
                holder.checkbox.setTag(position);
                holder.checkbox.setOnCheckedChangeListener(null);
            } else {
                holder.checkbox.setVisibility(View.GONE);
            }

            // Replaced on every bind; a checkbox change goes through gridView.setItemChecked, so
            // onItemCheckedStateChanged updates the title and calls toggleSelection, keeping the
            // grid's checked state and the adapter's in step.
            holder.checkbox.setOnCheckedChangeListener(
                    new CompoundButton.OnCheckedChangeListener() {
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

            // Glide loads from the file path for both kinds, decoding a frame for a local video,
            // and imgvideo marks video cells on top.
            Glide.with(context)
                    .load(Constants.mRecentStatus.get(position).getPath())
                    .into(holder.imageView);

            if (Constants.mRecentStatus.get(position).isVideo()) {
                holder.imgvideo.setVisibility(View.VISIBLE);


            } else {
                holder.imgvideo.setVisibility(View.GONE);

            }


            return convertView;
        }

        /**
         * Caches the three child views found once per inflated cell.
         */
        public class ImageViewHolder {
            SquareImageView imageView;
            AppCompatCheckBox checkbox;
            ImageView imgvideo;
        }
    }


    /**
     * Serves both the long-press modal selection and the toolbar-started action mode; every
     * callback assumes adapter is non-null.
     */
    private class MyActionModeListener implements AbsListView.MultiChoiceModeListener {
        @Override
        public void onItemCheckedStateChanged(ActionMode mode, int position, long id, boolean checked) {
            // The title is the grid's own checked count followed by the SELECTED suffix.
            mode.setTitle(gridView.getCheckedItemCount() + Constants.SELECTED);

            adapter.toggleSelection(position, checked);
            checkedPosition = position;


        }

        @Override
        public boolean onCreateActionMode(ActionMode mode, Menu menu) {
            // Kept so getView shows checkboxes and the background tasks can end the mode;
            // resetData here discards any earlier selection.
            mActionMode = mode;
            adapter.resetData();
            MenuInflater inflater = mode.getMenuInflater();
            inflater.inflate(R.menu.menu_save_select, menu);
            return true;
        }

        @Override
        public boolean onPrepareActionMode(ActionMode mode, Menu menu) {
            // Returning false reports that the menu was not changed.
            return false;
        }

        @Override
        public boolean onActionItemClicked(ActionMode mode, MenuItem item) {
            switch (item.getItemId()) {
                case R.id.menu_delete:

                    new DeleteMultiple().execute();


                    break;


                case R.id.menu_share:

                    new ShareMultiple().execute();
                    break;

                case R.id.menu_select_all:

                    // With 6 items and 2 selected, all 6 get checked; with all 6 selected, all are
                    // cleared. Each setItemChecked call re-enters onItemCheckedStateChanged, which
                    // updates mSelectedItemsIds and the title.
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

        @Override
        public void onDestroyActionMode(ActionMode mode) {
            // Ending the mode clears all selection state, so the delete and share tasks must read
            // itemChecked before calling finish.
            for (int i = 0; i < adapter.itemChecked.length; i++) {

                adapter.itemChecked[i] = false;

            }


            adapter.removeSelection();
            mActionMode = null;
        }

    }


    /**
     * Deletes the checked items behind a non-cancellable progress dialog, then ends the action
     * mode and reattaches the adapter.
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
        protected Void doInBackground(Void... voids) {


            try {
                // Walks from the end so removing index i leaves lower indices in place: with a, b,
                // c, d and 1 and 3 checked, d goes first, then b, leaving a, c.
                for (int i = adapter.itemChecked.length - 1; i >= 0; i--) {
                    if (adapter.itemChecked[i]) {

                        File filetoDelete = new File(Constants.mRecentStatus.get(i).getPath());
                        // Each item drops its database record, its list entry and then its file;
                        // an exception anywhere ends the loop, and items already handled stay
                        // removed.
                        dbhelper.removeBySavedName(Constants.mRecentStatus.get(i).getName());
                        Constants.mRecentStatus.remove(i);

                        FileOperation.deleteFile(filetoDelete);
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
            // Finishing the mode only here, after the background loop, lets doInBackground read
            // itemChecked before onDestroyActionMode clears it.
            if (mActionMode != null) {
                mActionMode.finish();
            }
            // Reattaching the adapter makes the grid re-read the view type count for the shorter
            // list.
            if (Constants.mRecentStatus.size() > 0) {
                if (adapter != null) {
                    gridView.setAdapter(adapter);

                }
            } else {

                llnomedia.setVisibility(View.VISIBLE);
            }

            // Shown whether or not every deletion went through.
            Toast.makeText(getActivity(), getResources().getString(R.string.Delete_Successful), Toast.LENGTH_SHORT).show();

        }
    }

    /**
     * Builds URIs for the checked items behind a non-cancellable dialog, then ends the action mode
     * and hands the list to AppUtils.shareMultipleFile.
     */
    private class ShareMultiple extends AsyncTask<Void, Void, Void> {
        ArrayList shareList = new ArrayList<>();
        Dialog dialog;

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
        protected Void doInBackground(Void... voids) {
            try {
                for (int i = 0; i < adapter.itemChecked.length; i++) {

                    if (adapter.itemChecked[i]) {

                        File filetoShare = new File(Constants.mRecentStatus.get(i).getPath());
                        try {
                            // FileProvider.getUriForFile throws IllegalArgumentException for a
                            // file outside the provider's configured paths; that item then falls
                            // back to a file URI.
                            shareList.add(FileProvider.getUriForFile(getActivity(), "com.evreno.statussaver.provider", filetoShare));
                        } catch (Exception e) {
                            e.printStackTrace();
                            shareList.add(Uri.fromFile(filetoShare));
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
            // Finishing after the loop keeps itemChecked intact until every URI is built.
            if (mActionMode != null) {
                mActionMode.finish();
            }


            AppUtils.shareMultipleFile(getActivity(), shareList);
        }
    }
}
