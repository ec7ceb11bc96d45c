/*
 * Drives the RecyclerView of filter thumbnails, where adapter positions list the favourite filters
 * first and then the full filter list. bindHolder decides per row whether it is hidden, the NUM0
 * divider that closes the favourites, or a normal thumbnail with name, selection frame and
 * favourite mark. Tapping goes through applySelection, which tracks selectedPosition, refreshes
 * the old and new rows and informs the select listener; long-pressing adds or removes a favourite,
 * shifts selectedPosition to match, and saves the favourites through PreferenceHelper.
 * selectFilter and moveSelection let outside code change the selection using the same position
 * mapping.
 */
package com.zalvilor.android.cameralib;

import android.content.Context;
import android.graphics.drawable.GradientDrawable;
import android.support.v7.widget.RecyclerView;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.zalvilor.android.cameralib.utils.CameraUtils;
import com.zalvilor.android.cameralib.utils.PreferenceHelper;
import com.zalvilor.android.cameralib.utils.RoundedCornerTransform;

import java.util.ArrayList;
import java.util.List;

public class FilterAdapter extends RecyclerView.Adapter {

    /**
     * The full list, placed after the favourites; in favourite mode the constructor inserts NUM102
     * into this same list object.
     */
    private List<FilterType> filters;
    private Context context;
    private int itemWidth;
    private FilterSelectListener selectListener;
    private FilterActionListener actionListener;
    /**
     * Adapter position of the highlighted row, or -1 for none; every favourite insert or removal
     * shifts it so it stays on the same filter.
     */
    private int selectedPosition = -1;
    private boolean clickEnabled = true;
    /**
     * Favourites, ending with a NUM0 divider once any favourite exists; new entries are inserted
     * at index 0 so the divider stays last. Null means there is no favourites section at all.
     */
    private List<FilterType> favoriteFilters;
    private boolean favoriteMode = false;
    private int horizontalPadding = 0;
    private int verticalPadding = 0;

    public FilterAdapter(Context context, List<FilterType> favorites, List<FilterType> all, boolean favMode) {
        favoriteFilters = favorites;
        filters = all;
        favoriteMode = favMode;
        if (favoriteMode) {
            // The caller's list is modified in place, and it must hold at least 64 entries or add
            // throws IndexOutOfBoundsException.
            filters.add(64, FilterType.NUM102);
        }
        this.context = context;
        // Thumbnails are 55dp square; visible rows are padded 5dp left and right and 20dp top and
        // bottom.
        itemWidth = CameraUtils.dpToPx(context, 55.0F);
        horizontalPadding = CameraUtils.dpToPx(context, 5.0F);
        verticalPadding = CameraUtils.dpToPx(context, 20.0F);
    }

    public void updateFilters(List<FilterType> favorites) {
        // When both lists exist the contents are copied into the list already held, so the object
        // the long-press handler edits and saves stays the same; otherwise the new reference,
        // possibly null, replaces it.
        if (favoriteFilters != null && favorites != null) {
            favoriteFilters.clear();
            favoriteFilters.addAll(favorites);
        } else {
            favoriteFilters = favorites;
        }
        notifyDataSetChanged();
    }

    public FilterViewHolder createHolder(ViewGroup parent, int viewType) {
        // Inflating with the parent and attachToRoot false keeps the item's layout params from XML
        // without adding the view to the parent yet.
        View view = LayoutInflater.from(context).inflate(R.layout.filterrecyclerview_item, parent, false);
        FilterViewHolder holder = new FilterViewHolder(view);
        holder.filterItemFrame = (FrameLayout) view.findViewById(R.id.fl_filter_item);
        holder.contentFrame = (FrameLayout) view.findViewById(R.id.fl_filter_item_content);
        holder.thumbImage = (ImageView) view.findViewById(R.id.filter_thumb_image);
        holder.filterName = (TextView) view.findViewById(R.id.filter_thumb_name);
        holder.selectedFrame = (FrameLayout) view.findViewById(R.id.filter_thumb_selected);
        holder.selectedBg = view.findViewById(R.id.filter_thumb_selected_bg);
        holder.favoriteLine = (ImageView) view.findViewById(R.id.favorite_line);
        holder.favoriteMark = (ImageView) view.findViewById(R.id.favorite_mark);
        holder.newBadge = (ImageView) view.findViewById(R.id.new_filter);
        return holder;
    }

    public void bindHolder(final FilterViewHolder holder, final int position) {
        final FilterType filter;
        // Maps the adapter position to a filter: with favourites [A, NUM0] and position 3, the row
        // shows filters.get(1).
        if (favoriteFilters != null) {
            if (position < favoriteFilters.size()) {
                filter = favoriteFilters.get(position);
            } else {
                filter = filters.get(position - favoriteFilters.size());
            }
        } else {
            filter = filters.get(position);
        }
        // Outside favourite mode, NUM102 rows collapse to nothing with no padding, and so does the
        // divider when the only favourite is NUM102.
        if (!favoriteMode && (filter == FilterType.NUM102 || (favoriteFilters != null
                && favoriteFilters.size() == 2
                && favoriteFilters.contains(FilterType.NUM102)
                && filter == FilterType.NUM0))) {
            holder.contentFrame.setPadding(0, 0, 0, 0);
            holder.filterItemFrame.setVisibility(View.GONE);
        } else {
            holder.contentFrame.setPadding(horizontalPadding, verticalPadding, horizontalPadding, verticalPadding);
            holder.filterItemFrame.setVisibility(View.VISIBLE);
        }
        // A recycled row may still show the badge, so it is hidden first and only turned on again
        // for NUM102 below.
        holder.newBadge.setVisibility(View.GONE);
        if (!favoriteMode && (filter == FilterType.NUM102 || (favoriteFilters != null
                && favoriteFilters.size() == 2
                && favoriteFilters.contains(FilterType.NUM102)
                && filter == FilterType.NUM0))) {
            holder.filterName.setVisibility(View.GONE);
            holder.thumbImage.setVisibility(View.GONE);
            holder.favoriteLine.setVisibility(View.GONE);
            holder.favoriteMark.setVisibility(View.GONE);
            holder.selectedFrame.setVisibility(View.GONE);
            // Listeners are cleared because a recycled holder may still carry ones bound for an
            // earlier thumbnail.
            holder.itemView.setOnClickListener(null);
            holder.itemView.setOnLongClickListener(null);
        } else if (filter == FilterType.NUM0){
            holder.filterName.setVisibility(View.GONE);
            holder.thumbImage.setVisibility(View.GONE);
            holder.favoriteLine.setVisibility(View.VISIBLE);
            holder.favoriteMark.setVisibility(View.GONE);
            holder.selectedFrame.setVisibility(View.GONE);
            holder.itemView.setOnClickListener(null);
            holder.itemView.setOnLongClickListener(null);
        } else {
            if (favoriteFilters != null && favoriteFilters.contains(filter)) {
                holder.favoriteMark.setVisibility(View.VISIBLE);
            } else {
                holder.favoriteMark.setVisibility(View.GONE);
            }
            holder.favoriteLine.setVisibility(View.GONE);
            holder.thumbImage.setVisibility(View.VISIBLE);
            holder.filterName.setVisibility(View.VISIBLE);
            FrameLayout.LayoutParams imageParams = (FrameLayout.LayoutParams) holder.thumbImage.getLayoutParams();
            FrameLayout.LayoutParams nameParams = (FrameLayout.LayoutParams) holder.filterName.getLayoutParams();
            // NUM101 gets a 71dp-tall rounded thumbnail, a centred name and a transparent name
            // background; every other filter gets a square thumbnail with its name at the bottom
            // over the filter's own colour.
            if (filter == FilterType.NUM101) {
                nameParams.gravity = Gravity.CENTER;
                imageParams.height = CameraUtils.dpToPx(context, 71.0F);
                imageParams.width = itemWidth;
                holder.thumbImage.setLayoutParams(imageParams);
                com.bumptech.glide.Glide.with(context)
                        .load("file:///android_asset/filterthumb/" + FilterManager.getFilterThumbName(filter) + ".png")
                        .asBitmap()
                        .override(itemWidth, CameraUtils.dpToPx(context, 71.0F))
                        .centerCrop()
                        .dontAnimate()
                        .transform(new RoundedCornerTransform(context, 2))
                        .into(holder.thumbImage);
                GradientDrawable drawable = (GradientDrawable)holder.filterName.getBackground();
                drawable.setColor(context.getResources().getColor(R.color.transparent));
            } else {
                nameParams.gravity = Gravity.BOTTOM | Gravity.CENTER;
                // The preference defaults to "N", so the badge shows until the first tap on NUM102
                // stores "Y".
                if (filter == FilterType.NUM102 && "N".equals(PreferenceHelper.getString(context, "hasClickMirror", "N"))) {
                    holder.newBadge.setVisibility(View.VISIBLE);
                }
                imageParams.height = itemWidth;
                imageParams.width = itemWidth;
                holder.thumbImage.setLayoutParams(imageParams);
                com.bumptech.glide.Glide.with(context)
                        .load("file:///android_asset/filterthumb/" + FilterManager.getFilterThumbName(filter) + ".png")
                        .asBitmap()
                        .override(itemWidth, itemWidth)
                        .centerCrop()
                        .dontAnimate()
                        .into(holder.thumbImage);
                GradientDrawable drawable = (GradientDrawable)holder.filterName.getBackground();

                drawable.setColor(context.getResources().getColor(FilterManager.getFilterColorRes(filter)));
            }
            holder.filterName.setText(FilterManager.getFilterNameRes(filter));
            // Only the row at selectedPosition shows the frame, tinted with the filter's colour at
            // 0.7 alpha.
            if (position == selectedPosition) {
                holder.selectedFrame.setVisibility(View.VISIBLE);
                GradientDrawable drawable = (GradientDrawable)holder.selectedBg.getBackground();
                drawable.setColor(context.getResources().getColor(FilterManager.getFilterColorRes(filter)));
                holder.selectedBg.setAlpha(0.7f);
            } else {
                holder.selectedFrame.setVisibility(View.GONE);
            }
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // clickEnabled is reset before the handler returns, so it only blocks a click
                    // that arrives while the callbacks below are still running.
                    if (clickEnabled) {
                        clickEnabled = false;
                        if (filter == FilterType.NUM102 && "N".equals(PreferenceHelper.getString(context, "hasClickMirror","N"))) {
                            PreferenceHelper.putString(context, "hasClickMirror", "Y");
                            holder.newBadge.setVisibility(View.GONE);
                        }
                        // position and filter are the values captured at bind time; favourite
                        // changes rebind rows through notifyItemRangeChanged so these captures
                        // stay current.
                        applySelection(position, filter);
                        // The action listener is told on every tap, even when the filter was
                        // already selected and applySelection did nothing.
                        if (actionListener != null) {
                            actionListener.onFilterSelected(filter);
                        }
                        clickEnabled = true;
                    }
                }
            });
            holder.itemView.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {
                    if (favoriteFilters != null) {
                        // A long press inside the favourites section removes that favourite.
                        if (position < favoriteFilters.size()) {
                            // Size 2 means one real favourite plus the divider, so both rows go
                            // and everything after moves up by two; a selection at 0 was the
                            // removed favourite and is cleared.
                            if (favoriteFilters.size() == 2) {
                                notifyItemRangeRemoved(0, 2);
                                favoriteFilters.remove(1);
                                favoriteFilters.remove(0);
                                notifyItemRangeChanged(0, getItemCount());
                                if (selectedPosition <= 0) {
                                    selectedPosition = -1;
                                } else {
                                    selectedPosition = selectedPosition - 2;
                                }
                            } else {
                                // Removing a single entry moves later rows up by one. Example:
                                // favourites [A, B, NUM0] with selection 4; long-pressing position
                                // 0 removes A and the selection becomes 3.
                                notifyItemRemoved(position);
                                favoriteFilters.remove(position);
                                if (selectedPosition == position) {
                                    selectedPosition = -1;
                                } else if (selectedPosition > position) {
                                    selectedPosition--;
                                }
                                notifyItemRangeChanged(position, getItemCount() - position);
                            }

                        } else {
                            // A press in the full list on a filter that is already a favourite
                            // removes that favourite entry, using its index in favoriteFilters
                            // rather than the pressed position.
                            if (favoriteFilters.contains(filters.get(position - favoriteFilters.size()))) {
                                int clickPosition = favoriteFilters.indexOf(filters.get(position - favoriteFilters.size()));
                                if (favoriteFilters.size() == 2) {
                                    notifyItemRangeRemoved(0, 2);
                                    favoriteFilters.remove(1);
                                    favoriteFilters.remove(0);
                                    if (selectedPosition <= 0) {
                                        selectedPosition = -1;
                                    } else {
                                        selectedPosition = selectedPosition - 2;
                                    }
                                    notifyItemRangeChanged(0, getItemCount());
                                } else {
                                    notifyItemRemoved(clickPosition);
                                    favoriteFilters.remove(clickPosition);
                                    if (selectedPosition == clickPosition) {
                                        selectedPosition = -1;
                                    } else if (selectedPosition > clickPosition) {
                                        selectedPosition--;
                                    }
                                    notifyItemRangeChanged(clickPosition, getItemCount() - clickPosition);
                                }

                            } else {
                                // The first favourite brings the divider with it, so two rows are
                                // inserted at the front and the selection moves down by two.
                                if (favoriteFilters.size() == 0) {
                                    if (actionListener != null) {
                                        actionListener.onFavoriteAdded(filter);
                                    }
                                    notifyItemRangeInserted(0, 2);
                                    // With an empty favourites list the pressed position already
                                    // indexes filters directly.
                                    favoriteFilters.add(0, filters.get(position));
                                    favoriteFilters.add(FilterType.NUM0);
                                    if (selectedPosition != -1) {
                                        selectedPosition = selectedPosition + 2;
                                    }
                                    notifyItemRangeChanged(0, getItemCount());
                                } else {
                                    if (actionListener != null) {
                                        actionListener.onFavoriteAdded(filter);
                                    }
                                    notifyItemInserted(0);
                                    // New favourites go to the front, ahead of the existing
                                    // entries, so every row moves down by one.
                                    favoriteFilters.add(0, filters.get(position - favoriteFilters.size()));
                                    if (selectedPosition != -1) {
                                        selectedPosition = selectedPosition + 1;
                                    }
                                    notifyItemRangeChanged(0, getItemCount());
                                }
                                // The toast appears only when a favourite was added, not on
                                // removal.
                                Toast.makeText(context, context.getResources().getText(R.string.toast_collection), Toast.LENGTH_SHORT).show();
                            }
                        }
                    } else {
                        // With null favourites a new list is created holding the pressed filter
                        // followed by the divider.
                        if (actionListener != null) {
                            actionListener.onFavoriteAdded(filter);
                        }
                        notifyItemRangeInserted(0, 2);
                        favoriteFilters = new ArrayList<>();
                        favoriteFilters.add(filters.get(position));
                        favoriteFilters.add(FilterType.NUM0);
                        Toast.makeText(context, context.getResources().getText(R.string.toast_collection), Toast.LENGTH_SHORT).show();
                        if (selectedPosition != -1) {
                            selectedPosition = selectedPosition + 2;
                        }
                        notifyItemRangeChanged(0, getItemCount());
                    }
                    // Saved after every long press, whether a favourite was added or removed.
                    PreferenceHelper.putList(context, CameraUtils.FAVORITE_FILTER_KEY, favoriteFilters);
                    // Returning true consumes the long press so no click follows it.
                    return true;
                }
            });
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createHolder(parent, viewType);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindHolder((FilterViewHolder) holder, position);
    }

    class FilterViewHolder extends RecyclerView.ViewHolder {
        FrameLayout filterItemFrame;
        FrameLayout contentFrame;
        ImageView thumbImage;
        TextView filterName;
        FrameLayout selectedFrame;
        View selectedBg;
        ImageView favoriteLine;
        ImageView favoriteMark;
        ImageView newBadge;

        public FilterViewHolder(View itemView) {
            super(itemView);
        }
    }

    /**
     * Apply selected filter
     *
     * @param position position
     * @param type     filter type
     */
    private void applySelection(int position, FilterType type) {
        // Re-selecting the current position does nothing, so onFilterChanged fires only on a real
        // change; both the old and new rows are rebound so the frame moves between them.
        if (selectedPosition != position) {
            int lastPosition = selectedPosition;
            selectedPosition = position;
            if (lastPosition != -1) {
                notifyItemChanged(lastPosition);
            }
            notifyItemChanged(position);
            if (selectListener != null) {
                selectListener.onFilterChanged(type, context);
            }
        }
    }

    /**
     * With fromDefaults, the filter is taken from the default list by index; otherwise it is always
     * NUM63. If the filter is not in filters, indexOf gives -1, which is then offset.
     */
    public int selectFilter(int index, boolean fromDefaults) {
        FilterType filterType;
        if (fromDefaults) {
            filterType = FilterManager.getDefaultFilters().get(index);
        } else {
            filterType = FilterType.NUM63;
        }
        // Example: with favourites [A, NUM0] and the filter at index 10 of filters, the adapter
        // position is 12.
        int changedPosition = filters.indexOf(filterType);
        if (favoriteFilters != null) {
            changedPosition += favoriteFilters.size();
        }
        applySelection(changedPosition, filterType);
        return changedPosition;
    }

    /**
     * Hides the frame on the old row without telling either listener.
     */
    public void clearSelection(){
        if (selectedPosition != -1) {
            int lastPosition = selectedPosition;
            selectedPosition = -1;
            notifyItemChanged(lastPosition);
        }
    }

    /**
     * Select next or previous filter
     *
     * @param step position move
     * @return selected position, or -1 if out of range
     */
    public int moveSelection(int step) {
        int position, nextPosition = -1;
        // nextPosition stays -1 and nothing changes when the target is outside 0 to
        // getItemCount()-1; with no selection (-1), a step of 1 selects position 0.
        if (selectedPosition + step >= 0 && selectedPosition + step <= getItemCount() - 1) {
            FilterType currentFilter;
            if (favoriteFilters != null) {
                if (selectedPosition + step < favoriteFilters.size()) {
                    // The divider sits at favoriteFilters.size()-1 and cannot be selected, so
                    // single steps skip it: with favourites [A, B, NUM0], stepping back from 3
                    // lands on 1 (B), and stepping forward from 1 lands on 3, which is
                    // filters.get(0).
                    if (step == -1 && selectedPosition + step == favoriteFilters.size() - 1) {
                        nextPosition = (position = selectedPosition + step - 1);
                        currentFilter = favoriteFilters.get(position);
                    } else if (step == 1 && selectedPosition + step == favoriteFilters.size() - 1) {
                        nextPosition = (position = selectedPosition + step + 1);
                        currentFilter = filters.get(0);
                    } else {
                        nextPosition = (position = selectedPosition + step);
                        currentFilter = favoriteFilters.get(position);
                    }
                } else {
                    nextPosition = (position = selectedPosition + step);
                    currentFilter = filters.get(position - favoriteFilters.size());
                }
            } else {
                nextPosition = (position = selectedPosition + step);
                currentFilter = filters.get(position);
            }

            applySelection(position, currentFilter);

        }
        return nextPosition;
    }

    @Override
    public int getItemCount() {
        // Favourite rows come first, so the count is their size plus the full list's size.
        return favoriteFilters == null ? filters.size() : favoriteFilters.size() + filters.size();
    }

    public void setSelectListener(FilterSelectListener listener) {
        this.selectListener = listener;
    }

    public void setActionListener(FilterActionListener listener) {
        this.actionListener = listener;
    }

    /**
     * Called from applySelection only when the selected position actually changes.
     */
    public interface FilterSelectListener {

        void onFilterChanged(FilterType filterType, Context context);
    }

    /**
     * onFilterSelected fires on every thumbnail tap; onFavoriteAdded fires just before a filter is
     * added to the favourites.
     */
    public interface FilterActionListener {
        void onFilterSelected(FilterType filterType);

        void onFavoriteAdded(FilterType filterType);

        void onShowFilterName(FilterType filterType);
    }

}
