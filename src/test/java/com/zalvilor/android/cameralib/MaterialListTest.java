/*
 * Round-trips a downloaded-material list through PreferenceHelper's save and get calls. It starts
 * from an item parsed with Gson from store-style JSON and checks that the list read back keeps its
 * order, ids, tab numbers and names. It also checks that equality lets a freshly parsed listing be
 * found in the list and remove its stored entry.
 */
package com.zalvilor.android.cameralib;

import android.content.Context;

import com.garleTia.android.instacam.DownLoadMaterialArrayList;
import com.google.gson.Gson;
import com.zalvilor.android.cameralib.utils.PreferenceHelper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class MaterialListTest {
    @Test
    public void downloadedPacksSavedByTheStoreAreReadBackByTheEditor() {
        Context context = RuntimeEnvironment.getApplication();
        // The store's item as the server lists it, then downloaded from tab 1.
        MaterialItemData listed = new Gson().fromJson("{\"id\":7,\"materialName\":\"Hats\","
                + "\"coverImgUrl\":\"http://127.0.0.1/c7.png\",\"priceType\":1,\"packageSize\":2048}",
                MaterialItemData.class);
        DownLoadMaterialArrayList<MaterialItemData> downloaded = new DownLoadMaterialArrayList<>();
        // The JSON gives the id as the number 7, yet the read-back copy is expected to return it
        // as the string "7".
        downloaded.add(new MaterialItemData(listed.getId(), 1, listed.getMaterialName(), listed.getCoverImgUrl()));
        downloaded.add(new MaterialItemData("8", 2, "Frames", "http://127.0.0.1/c8.png"));
        // The key is the same string the read below uses. Entries are saved in insertion order:
        // Hats from tab 1, then Frames from tab 2.
        PreferenceHelper.saveMaterialList(context, "downloaded_materials", downloaded);

        List<MaterialItemData> read = PreferenceHelper.getMaterialList(context, "downloaded_materials");
        // Both saved entries must come back, in the order they were added.
        assertEquals(2, read.size());
        assertEquals("7", read.get(0).getId());
        assertEquals(1, read.get(0).getFragmentNum());
        assertEquals("Frames", read.get(1).getMaterialName());
        // The store marks a listed pack as downloaded, and the manager removes it, by equality.
        assertTrue(read.contains(listed));
        assertTrue(read.remove(listed));
        // Removing Hats shifts Frames, saved with tab 2, down to index 0.
        assertEquals(2, read.get(0).getFragmentNum());
    }
}
