/*
 * Lists the downloaded materials stored under the preference key downloaded_materials and deletes
 * the ones the user has selected. SelectMaterialAdapter is given the same two list objects. Once
 * the dialog is confirmed, deleteSelected works from whatever selectedMaterials holds: it removes
 * each item's image files and its entry in downloadedMaterials, then refreshes the adapter. The
 * list goes back to preferences through saveAndExit on the back button or back key, or through
 * onDestroy when that path was not taken; the saved flag keeps it from being written twice.
 */
package com.garleTia.android.instacam;

import android.app.Dialog;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.Display;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.Toast;

import com.zalvilor.android.cameralib.MaterialItemData;
import com.zalvilor.android.cameralib.utils.PreferenceHelper;
import com.garleTia.android.instacam.adapter.SelectMaterialAdapter;

import java.io.File;
import java.util.ArrayList;

public class DownloadMaterialActivity extends AppCompatActivity implements View.OnClickListener{

    private DownLoadMaterialArrayList<MaterialItemData> downloadedMaterials;
    private ArrayList<MaterialItemData> selectedMaterials;

    private ImageView deleteButton;
    private RecyclerView recyclerView;

    private SelectMaterialAdapter adapter;

    /**
     * Set by saveAndExit so onDestroy does not save the list a second time.
     */
    private boolean saved = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_download_material);

        initViews();
    }

    private void initViews() {
        findViewById(R.id.iv_back).setOnClickListener(this);
        deleteButton = (ImageView) findViewById(R.id.iv_delete);
        deleteButton.setOnClickListener(this);

        recyclerView = (RecyclerView) findViewById(R.id.recycler_download_material);
        downloadedMaterials = new DownLoadMaterialArrayList<>();
        selectedMaterials = new ArrayList<>();
        downloadedMaterials.addAll(PreferenceHelper.getMaterialList(this, "downloaded_materials"));

        recyclerView.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false));
        recyclerView.setHasFixedSize(true);
        // The adapter shares these list instances, so removals made here show up after
        // notifyDataSetChanged without building a new adapter.
        adapter = new SelectMaterialAdapter(this, downloadedMaterials, selectedMaterials);
        recyclerView.setAdapter(adapter);

        updateEmptyState();
    }

    /**
     * Only switches to the empty look. There is no branch back, which fits because this screen
     * only removes items.
     */
    private void updateEmptyState() {
        if (downloadedMaterials.size()==0) {
            deleteButton.setVisibility(View.GONE);
            findViewById(R.id.iv_no_material).setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_back:
                saveAndExit();

                break;
            case R.id.iv_delete:
                // Deleting with nothing selected just shows a toast and never opens the dialog.
                if (selectedMaterials.size() == 0) {
                    Toast.makeText(this, getResources().getString(R.string.no_seletet_delete_material), Toast.LENGTH_SHORT).show();
                } else {
                    showDeleteDialog();
                }
                break;
        }
    }

    private void saveAndExit() {
        saved = true;
        PreferenceHelper.saveMaterialList(DownloadMaterialActivity.this, "downloaded_materials", downloadedMaterials);
        // setResult must come before finish for the result to reach the caller.
        setResult(RESULT_OK);
        finish();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        // Covers the activity being destroyed without passing through saveAndExit, so deletions
        // made on this screen are still stored.
        if(!saved) {
            PreferenceHelper.saveMaterialList(DownloadMaterialActivity.this, "downloaded_materials", downloadedMaterials);
            setResult(RESULT_OK);
        }
    }

    private void showDeleteDialog() {

        // The dialog closes on back or on an outside touch; only the OK button leads to
        // deleteSelected.
        final Dialog dialog = new Dialog(DownloadMaterialActivity.this, R.style.Dialog);
        dialog.setCancelable(true);
        dialog.setCanceledOnTouchOutside(true);
        View view = View.inflate(DownloadMaterialActivity.this, R.layout.layout_delete_download_material, null);

        view.findViewById(R.id.tv_ok).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Dismiss comes before the deletion, so the dialog is gone while the files are
                // removed.
                if (dialog.isShowing()) {
                    dialog.dismiss();
                }

                deleteSelected();
            }
        });

        view.findViewById(R.id.tv_cancle).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (dialog.isShowing()) {
                    dialog.dismiss();
                }
            }
        });

        dialog.setContentView(view);

        Display display = getWindowManager().getDefaultDisplay();
        Window dialogWindow = dialog.getWindow();
        WindowManager.LayoutParams lp = dialogWindow.getAttributes();
        // The dialog is 80 percent of the display width, e.g. 864 px on a 1080 px display.
        lp.width = (int) (display.getWidth() * 0.8); //设置宽度
        dialogWindow.setAttributes(lp);

        dialog.show();
    }

    private void deleteSelected() {

        for (int i = 0; i < selectedMaterials.size(); i++) {
            MaterialItemData materialItemData = selectedMaterials.get(i);

            // Frames live at files dir/DwoninstaSelfie/<md5 of the cover URL>/alice1.png,
            // alice2.png and so on; this is the path prefix before the number.
            String materialPath = getFilesDir().getAbsolutePath() + "/"
                    + "DwoninstaSelfie" + "/" + CommonUtils.md5(materialItemData.getCoverImgUrl()) + "/" + "alice";
            int sequenceNum = 1;
            // Deletes frames from number 1 upward and stops at the first missing number, so with
            // alice1 to alice3 on disk it deletes three files and stops on alice4.png.
            while (true) {
                String sequenceMaterialPath = materialPath + sequenceNum + ".png";
                File sequenceMaterialFile = new File(sequenceMaterialPath);
                if (sequenceMaterialFile.exists()) {
                    sequenceMaterialFile.delete();
                    sequenceNum++;
                } else {
                    break;
                }
            }

            // Removes the first element equal to the selected item, as decided by MaterialItemData
            // equality.
            downloadedMaterials.remove(materialItemData);

        }
        // Clearing the selection means no stale entries remain, and a second delete tap gets the
        // toast.
        selectedMaterials.clear();

        adapter.notifyDataSetChanged();

        updateEmptyState();

    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {

        // The back key is consumed here so leaving always saves first.
        if (keyCode == KeyEvent.KEYCODE_BACK) {

            saveAndExit();

            return true;
        } else {
            return super.onKeyDown(keyCode, event);
        }
    }
}
