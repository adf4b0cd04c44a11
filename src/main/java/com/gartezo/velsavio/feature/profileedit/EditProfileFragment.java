/*
 * Hosts the profile editing screen. It binds the name, Twitter and Instagram inputs to the
 * presenter and renders what the presenter pushes back. It also runs the avatar pipeline: a camera
 * photo written to a temporary content URI, or a gallery pick, goes to a square crop activity, and
 * the cropped file's URI is handed to the presenter. The presenter's profile subscription starts
 * in onResume and loading is hidden in onPause, while saving and the back action go through the
 * options menu.
 */
package com.gartezo.velsavio.feature.profileedit;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.design.widget.FloatingActionButton;
import android.support.design.widget.TextInputLayout;
import android.support.v4.app.FragmentManager;
import android.support.v4.content.ContextCompat;
import android.support.v4.graphics.drawable.RoundedBitmapDrawable;
import android.support.v4.graphics.drawable.RoundedBitmapDrawableFactory;
import android.support.v7.app.AppCompatActivity;
import android.view.MenuItem;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.BitmapImageViewTarget;
import com.bumptech.glide.request.target.Target;
import com.jakewharton.rxbinding2.widget.RxTextView;
import com.velsavio.hsbcnow.R;
import com.gartezo.velsavio.feature.profile.UploadAvatarDialog;
import com.yalantis.ucrop.UCrop;

import io.velsavio.capture.sdk.Velsavio;
import io.velsavio.capture.sdk.base2.StringCallback;
import io.velsavio.capture.sdk.data.api.json.user.User;
import io.velsavio.capture.sdk.feature.login.BaseAuthActivity;
import io.velsavio.capture.sdk.provider.VelsavioContentProvider;
import io.velsavio.capture.sdk.toolbar.CollapseListener;
import io.velsavio.capture.sdk.util.CaptureUtils;
import io.velsavio.capture.sdk.common.Placeholder;
import io.velsavio.capture.sdk.log.LogUtils;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

/**
 * Besides being the screen's view, it is the upload dialog's callback for the camera versus
 * gallery choice; presenter, logger, close() and showSnackbar are not declared here, so they come
 * from the base class.
 */
public class EditProfileFragment extends BaseAuthActivity<EditProfileContract2.Presenter>
    implements View.OnClickListener, UploadAvatarDialog.UploadAvatarListener, EditProfileContract2.View {

  public static final String TAG = EditProfileFragment.class.getCanonicalName();

  private static final int CAMERA_REQUEST = 1000;

  private static final int GALLERY_REQUEST = 1001;

  private static final int CROP_REQUEST = 1002;

  /**
   * Shares the value 1000 with CAMERA_REQUEST without clashing, because permission results arrive
   * in onRequestPermissionsResult and activity results in onActivityResult.
   */
  private static final int CAMERA_PERMISSION_REQUEST_CODE = 1000;

  private EditText nameInput;

  private EditText twitterInput;

  private EditText instagramInput;

  private TextInputLayout nameLayout;

  private TextInputLayout twitterLayout;

  private TextInputLayout instagramLayout;

  /**
   * Where the camera app writes its photo. It is created in launchCamera, kept across recreation
   * in the saved state, read when the camera result arrives, and deleted when a result is neither
   * OK nor a crop error.
   */
  private Uri tempAvatarUri;

  private ImageView avatarView;

  private FloatingActionButton changePhotoButton;

  private TextView initialsView;

  private StringCallback listener;

  public static EditProfileFragment newInstance() {
    return new EditProfileFragment();
  }

  @Override public void onAttach(Context context) {
    super.onAttach(context);
    // Fails at attach time if the host does not implement StringCallback, rather than at the first
    // not-authenticated message.
    try {
      listener = (StringCallback) context;
    } catch (ClassCastException e) {
      throw new ClassCastException(getActivity().getClass().getSimpleName()
          + " must implement AuthenticationAwareListener");
    }
  }

  @Override protected final int getLayoutId() {
    return R.layout.fragment_edit_profile;
  }

  @Override public void onViewCreated(View view, Bundle savedInstanceState) {
    super.onViewCreated(view, savedInstanceState);
    nameInput = (EditText) view.findViewById(R.id.edit_profile_name_input);
    twitterInput = (EditText) view.findViewById(R.id.edit_profile_twitter_input);
    instagramInput = (EditText) view.findViewById(R.id.edit_profile_instagram_input);
    nameLayout = (TextInputLayout) view.findViewById(R.id.edit_profile_name_til);
    twitterLayout = (TextInputLayout) view.findViewById(R.id.edit_profile_twitter_til);
    instagramLayout = (TextInputLayout) view.findViewById(R.id.edit_profile_instagram_til);
    avatarView = (ImageView) view.findViewById(R.id.edit_profile_avatar);
    changePhotoButton = (FloatingActionButton) view.findViewById(R.id.edit_profile_change_profile_photo);
    changePhotoButton.setOnClickListener(this);
    initialsView = (TextView) view.findViewById(R.id.profile_avatar_initials);
    setHasOptionsMenu(true);
  }

  @Override public void onResume() {
    super.onResume();
    // The base unsubscribe in onPause disposes of the profile subscription. The text streams are
    // bound again on every resume.
    presenter.subscribeToProfile();
    presenter.bindInputs(RxTextView.textChanges(nameInput), RxTextView.textChanges(twitterInput),
        RxTextView.textChanges(instagramInput));
  }

  @Override public void onSaveInstanceState(Bundle outState) {
    // Saved only when set, so a camera launch survives the activity being recreated while the
    // camera app is in front.
    if (tempAvatarUri != null) {
      outState.putParcelable("io.velsavio.capture.extra.TEMP_AVATAR_URI", tempAvatarUri);
    }
    super.onSaveInstanceState(outState);
  }

  @Override public void onActivityCreated(Bundle savedInstanceState) {
    super.onActivityCreated(savedInstanceState);
    // Restores the camera output URI kept by onSaveInstanceState, so a camera result after
    // recreation still knows which file to crop.
    if (savedInstanceState != null) {
      tempAvatarUri = savedInstanceState.getParcelable("io.velsavio.capture.extra.TEMP_AVATAR_URI");
      new StringBuilder(".onActivityCreated() - mTempAvatarUri is ").append(tempAvatarUri);
    }
  }

  @Override public void onActivityResult(int requestCode, int resultCode, Intent data) {
    super.onActivityResult(requestCode, resultCode, data);
    // Camera and gallery results both go to cropping, and only the crop result reaches the
    // presenter. The camera case uses tempAvatarUri because the photo is written to the
    // EXTRA_OUTPUT location instead of being returned in data.
    if (resultCode == Activity.RESULT_OK) {
      if (requestCode == CAMERA_REQUEST) {
        startCrop(tempAvatarUri);
      } else if (requestCode == GALLERY_REQUEST) {
        startCrop(data.getData());
      } else if (requestCode == CROP_REQUEST) {
        Uri resultUri = UCrop.getOutput(data);
        new StringBuilder("Cropped photo uri: ").append(resultUri);
        presenter.onAvatarSelected(resultUri);
      }
    } else if (resultCode == UCrop.RESULT_ERROR) {
      Throwable cropError = UCrop.getError(data);
      LogUtils.errorWithCause(TAG, "Error starting crop image", cropError);
    } else {
      if (tempAvatarUri != null) {
        getActivity().getContentResolver().delete(tempAvatarUri, null, null);
      }
    }
  }

  @Override public void onPause() {
    super.onPause();
    presenter.hideLoading();
  }

  @Override public void onClick(View v) {
    if (v == changePhotoButton) {
      CaptureUtils.hideKeyboard(v);
      final Activity currentActivity = getActivity();
      // The dialog needs a support FragmentManager, so with any other host type the tap only logs
      // a warning.
      if (currentActivity instanceof AppCompatActivity) {
        final FragmentManager fragmentManager = ((AppCompatActivity) currentActivity).getSupportFragmentManager();
        final UploadAvatarDialog dialog = UploadAvatarDialog.newInstance(this);
        dialog.show(fragmentManager, UploadAvatarDialog.TAG);
      } else {
        logger.warn(TAG, ".onClick() - unsupported parent activity");
      }
    }
  }

  @Override public final void showName(String name) {
    // Hint animation is enabled only for a blank value, and setText is skipped when the field
    // already holds the same trimmed text. For example, typing 'Ann ' saves 'Ann'; when the
    // session echoes 'Ann' back, the field keeps its trailing space and cursor instead of being
    // rewritten and emitting another text change.
    nameLayout.setHintAnimationEnabled(CaptureUtils.isBlank(name));
    if (!isTextEqual(name, nameInput)) {
      nameInput.setText(name);
    }
  }

  @Override public final void showTwitter(String twitter) {
    twitterLayout.setHintAnimationEnabled(CaptureUtils.isBlank(twitter));
    if (!isTextEqual(twitter, twitterInput)) {
      twitterInput.setText(twitter);
    }
  }

  @Override public final void showInstagram(String instagram) {
    instagramLayout.setHintAnimationEnabled(CaptureUtils.isBlank(instagram));
    if (!isTextEqual(instagram, instagramInput)) {
      instagramInput.setText(instagram);
    }
  }

  /**
   * Returns false for null text, so a null value always reaches setText; only the input side is
   * trimmed.
   */
  private static boolean isTextEqual(String text, EditText input) {
    return text != null && text.equals(input.getText().toString().trim());
  }

  @Override public final void onNotAuthenticated(String errorMessage) {
    listener.onMessage(errorMessage);
  }

  @Override public final void showNameEmptyError() {
    showSnackbar(getString(R.string.edit_profile_name_not_empty), getView());
  }

  @Override public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
    super.onRequestPermissionsResult(requestCode, permissions, grantResults);
    if (requestCode == CAMERA_PERMISSION_REQUEST_CODE) {
      // After a grant, launchCamera runs again and now passes its permission check. A denial, or
      // an empty result array, shows a snackbar instead.
      if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
        launchCamera();
      } else {
        showSnackbar(getString(R.string.edit_profile_camera_permission_required), getView());
      }
    }
  }

  @Override public final void loadAvatar(String avatar, final CollapseListener listener) {
    // The current drawable is used as the placeholder, so the old avatar stays visible while the
    // new one loads. The listener is told whether loading succeeded, and the presenter hides the
    // initials only on success.
    Glide.with(avatarView.getContext())
        .load(avatar).asBitmap().placeholder(avatarView.getDrawable()).dontAnimate()
        .listener(new RequestListener<String, Bitmap>() {
          @Override public final boolean onException(Exception e, String model, Target<Bitmap> target,
              boolean isFirstResource) {
            listener.onCollapsed(false);
            // Returning false in both callbacks leaves Glide's own handling in place, so the
            // target below still receives the bitmap.
            return false;
          }

          @Override public final boolean onResourceReady(Bitmap resource, String model, Target<Bitmap> target,
              boolean isFromMemoryCache, boolean isFirstResource) {
            listener.onCollapsed(true);
            return false;
          }
        }).into(new BitmapImageViewTarget(avatarView) {
      @Override protected final void setResource(Bitmap resource) {
        // Wraps the loaded bitmap in a circular drawable rather than setting it directly.
        final RoundedBitmapDrawable roundedDrawable =
            RoundedBitmapDrawableFactory.create(avatarView.getContext().getResources(), resource);
        roundedDrawable.setCircular(true);
        avatarView.setImageDrawable(roundedDrawable);
      }
    });
  }

  @Override public final void loadAvatarUrl(String avatarUrl) {
    CaptureUtils.applyPlaceholderColor(avatarView, avatarUrl, avatarView.getContext());
  }

  @Override public final void showInitials(String initials) {
    initialsView.setVisibility(View.VISIBLE);
    initialsView.setText(initials);
  }

  @Override public final void hideInitials() {
    initialsView.setVisibility(View.GONE);
  }

  @Override public final void closeScreen() {
    close();
  }

  @Override public boolean onOptionsItemSelected(MenuItem item) {
    boolean handled;
    // Home discards edits through goBack. Save passes the app version name and the SDK's current
    // user and email to the presenter, which builds the registration from them.
    switch (item.getItemId()) {
      case android.R.id.home:
        goBack();
        handled = true;
        break;
      case R.id.edit_profile_save:
        String appVersion = CaptureUtils.getVersionName(getActivity());
        Velsavio.getInstance();
        User currentUser = Velsavio.getUser();
        new Placeholder();
        presenter.saveProfile(appVersion, currentUser, Velsavio.getUserEmail());
        handled = true;
        break;
      default:
        handled = super.onOptionsItemSelected(item);
        break;
    }
    return handled;
  }

  @Override public final void goBack() {
    // Closes first, then has the presenter write its load-time snapshot back into the session,
    // undoing edits the text streams already auto-saved.
    close();
    presenter.restoreFields();
  }

  @Override public final void onCameraSelected() {
    launchCamera();
  }

  @Override public final void onGallerySelected() {
    Intent intent = new Intent("android.intent.action.GET_CONTENT");
    intent.addCategory(Intent.CATEGORY_OPENABLE);
    intent.setType("image/*");

    // Single selection is requested only on KitKat and later.
    if (CaptureUtils.isKitKat()) {
      intent.putExtra("android.intent.extra.ALLOW_MULTIPLE", false);
    }
    startActivityForResult(intent, GALLERY_REQUEST);
  }

  private void launchCamera() {
    final int checkPermission = ContextCompat.checkSelfPermission(getActivity(), Manifest.permission.CAMERA);
    // Without the permission this only requests it, and onRequestPermissionsResult calls back in
    // here after a grant.
    if (checkPermission != PackageManager.PERMISSION_GRANTED) {
      requestPermissions(new String[] {Manifest.permission.CAMERA},
          CAMERA_PERMISSION_REQUEST_CODE);
    } else {
      Intent imageCapture = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
      // If no app handles image capture, nothing happens and no temp URI is created.
      if (imageCapture.resolveActivity(getActivity().getPackageManager()) != null) {
        tempAvatarUri = VelsavioContentProvider.createTempUri(getActivity());

        List<ResolveInfo> resInfoList =
            getActivity().getPackageManager().queryIntentActivities(imageCapture, PackageManager.MATCH_DEFAULT_ONLY);

        // Every app able to handle the capture intent gets read and write access to the temp URI,
        // since any of them may be the one that writes the photo.
        for (ResolveInfo resolveInfo : resInfoList) {
          String packageName = resolveInfo.activityInfo.packageName;
          getActivity().grantUriPermission(packageName, tempAvatarUri, Intent.FLAG_GRANT_WRITE_URI_PERMISSION
              | Intent.FLAG_GRANT_READ_URI_PERMISSION);
        }
        imageCapture.putExtra(MediaStore.EXTRA_OUTPUT, tempAvatarUri);
        startActivityForResult(imageCapture, CAMERA_REQUEST);
      }
    }
  }

  private void startCrop(final Uri photoUri) {
    // create a file to save the cropped photo
    final String timeStamp = new SimpleDateFormat("yyyyMMdd_HHmmss").format(new Date());
    File cropFile = new File(getActivity().getCacheDir(), timeStamp + ".jpg");
    Uri croppedUri = Uri.fromFile(cropFile);

    // Create uCrop options
    final UCrop.Options options = new UCrop.Options();
    // Square crop under a circular dimmed overlay, matching the circular avatar display, saved as
    // JPEG.
    options.withAspectRatio(1, 1);
    options.setCircleDimmedLayer(true);
    options.setCompressionFormat(Bitmap.CompressFormat.JPEG);
    options.setShowCropFrame(true);
    options.setStatusBarColor(ContextCompat.getColor(getActivity(), R.color.com_velsavio_statusbar_dark));
    options.setToolbarColor(ContextCompat.getColor(getActivity(), R.color.com_velsavio_header_background));
    options.setActiveWidgetColor(ContextCompat.getColor(getActivity(), R.color.com_velsavio_accent_dark));

    // run crop operation
    final UCrop uCrop = UCrop.of(photoUri, croppedUri).withOptions(options);
    final Intent intent = uCrop.getIntent(getActivity());
    // The result returns to onActivityResult with CROP_REQUEST, where UCrop.getOutput yields
    // croppedUri.
    startActivityForResult(intent, CROP_REQUEST);
  }
}
