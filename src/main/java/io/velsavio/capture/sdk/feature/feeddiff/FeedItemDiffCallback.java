/*
 * Compares an old and a new list of feed items for DiffUtil, treating a null list as empty. Items
 * are matched by feed item id and count as unchanged when six displayed fields are equal. For a
 * changed pair, getChangePayload returns a Bundle holding only the fields that differ, so a bound
 * view can update in place.
 */
package io.velsavio.capture.sdk.feature.feeddiff;

import android.os.Bundle;
import android.support.v7.util.DiffUtil;

import io.velsavio.capture.sdk.data.api.json.VelsavioFeedItem;
import io.velsavio.capture.sdk.util.CaptureUtils;

import java.util.List;

public final class FeedItemDiffCallback extends DiffUtil.Callback {

    private List<VelsavioFeedItem> oldItems;
    private List<VelsavioFeedItem> newItems;

    public FeedItemDiffCallback(List<VelsavioFeedItem> oldItems, List<VelsavioFeedItem> newItems) {
        this.oldItems = oldItems;
        this.newItems = newItems;
    }

    @Override
    public int getOldListSize() {
        // A null list reports size 0, so DiffUtil never asks about positions in it.
        return oldItems != null ? oldItems.size() : 0;
    }

    @Override
    public int getNewListSize() {
        return newItems != null ? newItems.size() : 0;
    }

    @Override
    public boolean areItemsTheSame(int oldItemPosition, int newItemPosition) {
        // Identity is the feed item id alone, so an item whose id stays the same but whose
        // position changes is seen as a move, not a remove and insert.
        return newItems.get(newItemPosition).getFeedItemId().equals(
                oldItems.get(oldItemPosition).getFeedItemId());
    }

    @Override
    public boolean areContentsTheSame(int oldItemPosition, int newItemPosition) {
        final VelsavioFeedItem oldItem = oldItems.get(oldItemPosition);
        final VelsavioFeedItem newItem = newItems.get(newItemPosition);
        // Compares only these six fields; a difference in any other field does not mark the item
        // as changed.
        return CaptureUtils.objectsEqual(oldItem.getThumbnailUrl(), newItem.getThumbnailUrl()) &&
                CaptureUtils.objectsEqual(oldItem.getTitle(), newItem.getTitle()) &&
                CaptureUtils.objectsEqual(oldItem.getFavouriteCount(), newItem.getFavouriteCount()) &&
                CaptureUtils.objectsEqual(oldItem.isShareable(), newItem.isShareable()) &&
                CaptureUtils.objectsEqual(oldItem.getAuthorName(), newItem.getAuthorName()) &&
                CaptureUtils.objectsEqual(oldItem.isStarSet(), newItem.isStarSet());
    }

    @Override
    public Object getChangePayload(int oldItemPosition, int newItemPosition) {
        final VelsavioFeedItem oldItem = oldItems.get(oldItemPosition);
        final VelsavioFeedItem newItem = newItems.get(newItemPosition);

        Bundle diff = new Bundle();
        // When the ids differ, the payload holds only the new id and no other field is compared.
        if (!newItem.getFeedItemId().equals(oldItem.getFeedItemId())){
            diff.putString("feed_item_id", newItem.getFeedItemId());
        } else {
            if (newItem.isShareable() != oldItem.isShareable()) {
                diff.putBoolean("shareable", newItem.isShareable());
            }
            if (!newItem.getThumbnailUrl().equals(oldItem.getThumbnailUrl())) {
                diff.putString("thumbnail_url", newItem.getThumbnailUrl());
            }
            if (!newItem.getAuthorName().equals(oldItem.getAuthorName())) {
                diff.putString("author_name", newItem.getAuthorName());
            }
            // The count is stored as a long under favourite_count.
            if (newItem.getFavouriteCount() != oldItem.getFavouriteCount()) {
                diff.putLong("favourite_count", newItem.getFavouriteCount());
            }
            if (!newItem.getTitle().equals(oldItem.getTitle())) {
                diff.putString("title", newItem.getTitle());
            }
            // Holds when the two flags differ: with new true and old false, (!true) == false is
            // true, so star_set is added.
            if (!newItem.isStarSet() == oldItem.isStarSet()) {
                diff.putBoolean("star_set", newItem.isStarSet());
            }
        }
        // Empty when no compared field differs.
        return diff;
    }
}
