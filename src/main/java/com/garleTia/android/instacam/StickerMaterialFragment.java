/*
 * Shows one three-column grid of sticker materials for a path and kind passed as arguments, and
 * forwards taps to a listener set by the host. newInstance stores the arguments, onCreate reads
 * them back, onViewCreated finds the RecyclerView and onActivityCreated attaches the adapter, so
 * the adapter exists only after that last callback.
 */
package com.garleTia.android.instacam;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.garleTia.android.instacam.adapter.StickerAdapter;

/**
 * 此类为贴纸素材列表
 */
public class StickerMaterialFragment extends Fragment implements StickerAdapter.OnStickerClickListener {

    private static final String ARG_PATH = "path";
    private static final String ARG_KIND = "kind";

    private static final int DEFAULT_SPAN_COUNT = 3;

    private String path;
    private int kind;

    private StickerAdapter adapter;
    private RecyclerView recyclerView;
    private OnMaterialSelectedListener listener;

    public StickerMaterialFragment() {
        // Required empty public constructor
    }

    /**
     * Arguments go through setArguments so the framework can restore them when it recreates the
     * fragment with the empty constructor.
     */
    public static StickerMaterialFragment newInstance(String path, int kind) {
        StickerMaterialFragment fragment = new StickerMaterialFragment();
        Bundle args = new Bundle();
        args.putString(ARG_PATH, path);
        args.putInt(ARG_KIND, kind);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle args = getArguments();
        path = args.getString(ARG_PATH);
        kind = args.getInt(ARG_KIND);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_sticker_material, container, false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        recyclerView = (RecyclerView) view.findViewById(R.id.recycler_sticker_material);
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        recyclerView.setHasFixedSize(true);
        recyclerView.setLayoutManager(new GridLayoutManager(getActivity(), DEFAULT_SPAN_COUNT));
        // This fragment is given to the adapter both here and through setOnStickerClickListener.
        adapter = new StickerAdapter(path, kind, this);
        recyclerView.setAdapter(adapter);
        adapter.setOnStickerClickListener(this);
    }

    @Override
    public void onStickerClick(String stickerName, int stickerID) {
        if (listener != null) {
            listener.onMaterialSelected(stickerName, stickerID);
        }
    }

    /**
     * Releases the adapter and drops the reference; a second call skips the release and only asks
     * for garbage collection.
     */
    public void releaseAdapter() {
        if (adapter != null) {
            adapter.release();
            adapter = null;
        }
        System.gc();
    }

    public void setOnMaterialSelectedListener(OnMaterialSelectedListener listener) {
        this.listener = listener;
    }

    public interface OnMaterialSelectedListener {
        void onMaterialSelected(String stickerName, int stickerID);
    }
}
