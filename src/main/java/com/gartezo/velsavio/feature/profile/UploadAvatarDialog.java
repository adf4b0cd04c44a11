/*
 * Shows a bottom sheet with a two-tile grid that offers a camera option and a gallery option for
 * the profile picture. setupDialog inflates the sheet, hooks a hide-to-dismiss callback onto its
 * behaviour, and fills the grid from two AvatarOption entries through AvatarOptionAdapter. A tap
 * maps the tile's action id to a call on UploadAvatarListener and then always dismisses the sheet.
 * The listener is passed to newInstance and, when it is a fragment, is also kept as the target
 * fragment so a recreated dialog can find it again.
 */
package com.gartezo.velsavio.feature.profile;

import android.app.Dialog;
import android.content.Context;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.LayerDrawable;
import android.support.design.widget.BottomSheetBehavior;
import android.support.design.widget.BottomSheetDialogFragment;
import android.support.design.widget.CoordinatorLayout;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewCompat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.velsavio.hsbcnow.R;

import java.util.Arrays;
import java.util.List;

/**
 * The type Upload avatar dialog.
 */
public class UploadAvatarDialog extends BottomSheetDialogFragment implements AdapterView.OnItemClickListener {

    /**
     * The constant TAG.
     */
    public static final String TAG = UploadAvatarDialog.class.getCanonicalName();


    /**
     * Set in setupDialog; taps on its tiles arrive in onItemClick.
     */
    private GridView grid;
    /**
     * Set by newInstance. When it is null, onItemClick recovers it from the target fragment on the
     * first tap.
     */
    private UploadAvatarListener listener;
    /**
     * Hiding the sheet, for example by dragging it down, dismisses the dialog so it does not stay
     * open with nothing visible. Slide progress is ignored.
     */
    private BottomSheetBehavior.BottomSheetCallback sheetCallback = new BottomSheetBehavior.BottomSheetCallback() {
        @Override
        public final void onStateChanged(View bottomSheet, int newState) {
            if (newState == BottomSheetBehavior.STATE_HIDDEN) {
                dismiss();
            }
        }

        @Override
        public final void onSlide(View bottomSheet, float slideOffset) {
        }
    };


    /**
     * New instance upload avatar dialog.
     *
     * @param listener the listener
     * @return the upload avatar dialog
     */
    public static UploadAvatarDialog newInstance(UploadAvatarListener listener) {
        UploadAvatarDialog uploadAvatarDialog = new UploadAvatarDialog();
        // A dialog recreated by the system gets its listener back from the target fragment.
        uploadAvatarDialog.listener = listener;
        // Only a Fragment listener can be restored this way. Any other listener is held in the
        // field alone and is lost if the dialog is recreated. The request code 0 is not read in
        // the code shown.
        if (listener instanceof Fragment) {
            uploadAvatarDialog.setTargetFragment((Fragment) listener, 0);
        }
        return uploadAvatarDialog;
    }

    @Override
    public void setupDialog(Dialog dialog, int style) {
        super.setupDialog(dialog, style);
        // The sheet's content is replaced with the selection layout before its parent's layout
        // params are read below.
        View contentView = View.inflate(getContext(), R.layout.fragment_upload_avatar_selection, null);
        dialog.setContentView(contentView);

        // The content view's parent must use CoordinatorLayout layout params, since the cast has
        // no check. Only a BottomSheetBehavior receives the callback.
        CoordinatorLayout.LayoutParams layoutParams = (CoordinatorLayout.LayoutParams) ((View) contentView.getParent()).getLayoutParams();
        CoordinatorLayout.Behavior behavior = layoutParams.getBehavior();
        if (behavior != null && behavior instanceof BottomSheetBehavior) {
            ((BottomSheetBehavior) behavior).setBottomSheetCallback(sheetCallback);
        }

        grid = contentView.findViewById(R.id.upload_profile_picture_grid);
        grid.setOnItemClickListener(this);
        AvatarOptionAdapter adapter = new AvatarOptionAdapter(getContext());
        grid.setAdapter(adapter);
        // Items are assigned after setAdapter, so getCount returns 0 until then, and
        // notifyDataSetChanged below makes the grid pick them up. Action ids 0 and 1 are the
        // values that onItemClick and getView switch on.
        adapter.items = Arrays.asList(

                new AvatarOption(0, R.drawable.ic_camera_mode_photo_active, R.string.edit_profile_upload_from_camera),
                new AvatarOption(1, R.drawable.ic_camera_mode_upload_active, R.string.edit_profile_upload_from_gallery)
        );
        adapter.notifyDataSetChanged();


    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Restores a listener lost when the dialog was recreated, provided the target fragment
        // implements the interface.
        if (listener == null && getTargetFragment() instanceof UploadAvatarListener) {
            listener = (UploadAvatarListener) getTargetFragment();
        }
        // The item id is the option's actionId, taken from getItemId. With no listener the switch
        // sees -1, matches no case and only dismisses; any id other than 0 or 1 does the same.
        switch (listener != null ? (int) id : -1) {
            case 0:
                listener.onCameraSelected();
                break;
            case 1:
                listener.onGallerySelected();
                break;
        }
        // Every tap closes the sheet, whether or not a listener was called.
        dismiss();
    }


    /**
     * One grid tile. actionId selects the listener call and the background colour; iconRes and
     * titleRes are resource ids.
     */
    private final class AvatarOption {
        /**
         * The Action id.
         */
        final int actionId;
        /**
         * The Icon res.
         */
        final int iconRes;
        /**
         * The Title res.
         */
        final int titleRes;

        /**
         * Instantiates a new Avatar option.
         *
         * @param actionId  the action id
         * @param iconRes   the icon res
         * @param titleRes  the title res
         */
        public AvatarOption(int actionId, int iconRes, int titleRes) {

            this.actionId = actionId;
            this.iconRes = iconRes;
            this.titleRes = titleRes;
        }
    }


    /**
     * Adapter over the items list. Its ids are the options' action ids, which is how onItemClick
     * tells the tiles apart.
     */
    private final class AvatarOptionAdapter extends BaseAdapter {
        /**
         * The Items.
         */
        List<AvatarOption> items;
        private LayoutInflater inflater;

        /**
         * Instantiates a new Avatar option adapter.
         *
         * @param context the context
         */
        public AvatarOptionAdapter(Context context) {
            this.inflater = LayoutInflater.from(context);
        }

        @Override
        public final int getCount() {
            // Before items is assigned, the grid is empty rather than failing.
            return items != null ? items.size() : 0;
        }

        @Override
        public final Object getItem(int position) {
            return items != null ? items.get(position) : null;
        }

        @Override
        public final long getItemId(int position) {
            return ((AvatarOption) getItem(position)).actionId;
        }

        @Override
        public final View getView(int position, View convertView, ViewGroup parent) {
            final View target;


            // Recycled views are reused as they are. Every shown field is set again below, so no
            // old state shows through.
            if (convertView == null) {
                target = inflater.inflate(R.layout.upload_avatar_action_selection_grid_item, parent, false);
            } else {
                target = convertView;
            }
            ImageView icon = target.findViewById(R.id.upload_avatar_action_selection_item_icon);
            TextView title = target.findViewById(R.id.upload_avatar_action_selection_item_title);
            AvatarOption option = items.get(position);

            // mutate gives this tile its own copy of the background, so setting its colour does
            // not change other views sharing the same drawable. The background must be a
            // LayerDrawable with a GradientDrawable layer under that id.
            LayerDrawable bg = (LayerDrawable) icon.getBackground().mutate();
            GradientDrawable shareShape = (GradientDrawable) bg.findDrawableByLayerId(R.id.share_action_share_id);

            // Action 0 gets the get-link colour and action 1 the download colour. Any other id
            // keeps the shape's colour from the layout.
            switch (option.actionId) {
                case 0:
                    shareShape.setColor(getResources().getColor(R.color.com_velsavio_share_action_get_link_background));
                    break;
                case 1:
                    shareShape.setColor(getResources().getColor(R.color.com_velsavio_share_action_download_background));
                    break;
                default:
                    break;
            }
            ViewCompat.setBackground(icon, bg);
            icon.setImageResource(option.iconRes);
            // The icon takes no focus or clicks, so taps pass through to the grid and reach
            // onItemClick.
            icon.setFocusable(false);
            icon.setFocusableInTouchMode(false);
            icon.setClickable(false);
            title.setText(option.titleRes);
            return target;
        }
    }


    /**
     * The interface Upload avatar listener.
     */
    public interface UploadAvatarListener {
        /**
         * On camera selected.
         */
        void onCameraSelected();


        /**
         * On gallery selected.
         */
        void onGallerySelected();
    }

}
