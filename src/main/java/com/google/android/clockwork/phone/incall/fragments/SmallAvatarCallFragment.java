/*
 * Shows the caller's avatar, the call title and the call source for the current call, and keeps
 * them up to date while the fragment is resumed. The owner must pass the three views through
 * registerViews before onResume, because onResume and the update methods use them without null
 * checks. While resumed, the fragment is registered as a CallProvider callback. Each refresh runs
 * updateTitle, which also makes the accessibility announcement and updates the source line, and
 * updateContact, which picks the avatar. Subclasses supply the phone and watch source title
 * resources and can override updateCallSource.
 */
package com.google.android.clockwork.phone.incall.fragments;

import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.google.android.apps.wearable.phone.R;
import com.google.android.clockwork.phone.common.ContactInfo;
import com.google.android.clockwork.phone.incall.CallProvider;
import com.google.android.clockwork.phone.incall.CallProvider.CallInfo;
import com.google.android.clockwork.util.GraphicsUtil;
import com.google.android.wearable.libs.contactpicker.view.CircledAvatarView;

/** Common base class for Call fragments that show a small avatar image. */
public abstract class SmallAvatarCallFragment extends CallStateFragment
    implements CallProvider.Callback {

  private CircledAvatarView mAvatarView;
  private TextView mCallTitleView;
  private TextView mSourceTitleView;
  /**
   * Last accessibility announcement that was made, kept so that the same title is not announced
   * again on every refresh.
   */
  private CharSequence mIncomingCallAnnouncement;

  public void registerViews(
      CircledAvatarView avatarView, TextView callTitleView, TextView callSourceTitleView) {
    mAvatarView = avatarView;
    mCallTitleView = callTitleView;
    mSourceTitleView = callSourceTitleView;

    // Sets the circle colour once, at registration; the generic avatar in updateContact is tinted
    // with the same colour so it blends with the circle.
    mAvatarView.setCircleColor(getResources().getColor(R.color.avatar_background));
  }

  @Override
  public void onResume() {
    super.onResume();
    // Paired with the unregister in onPause so call updates only arrive while resumed; the views
    // are then refreshed once from the current call info.
    getCallProvider().registerCallback(this);

    CallProvider.CallInfo callInfo = getCallInfo();
    updateTitle(callInfo);
    updateContact(callInfo);
  }

  @Override
  public void onPause() {
    getCallProvider().unregisterCallback(this);
    super.onPause();
  }

  @Override
  public void onCallAdded(int callId) {}

  @Override
  public void onCallUpdated(int callId, CallInfo callInfo, int updateType) {
    // Update type 2: the contact info has changed.
    if (updateType == 2 && getContext() != null && getCallId() == callId) {
      // Reached only while the fragment is attached (getContext() is non-null) and only for this
      // fragment's own call; updates for other calls are dropped.
      updateContact(callInfo);
      updateTitle(callInfo);
    }
  }

  @Override
  public void onCallRemoved(int callId, CallInfo callInfo) {}

  /**
   * Picks the avatar in order: no contact info gives a tinted generic account icon, a contact
   * bitmap is shown as is, and otherwise the first character of a non-empty name is shown. A null
   * callInfo leaves the avatar unchanged.
   */
  private void updateContact(CallInfo callInfo) {
    if (callInfo == null) {
      return;
    }

    ContactInfo contactInfo = callInfo.getContactInfo();
    if (contactInfo == null) {
      Drawable avatar = getResources().getDrawable(R.drawable.ic_account_circle);
      avatar.setTint(getResources().getColor(R.color.avatar_background));
      mAvatarView.setImage(GraphicsUtil.drawableToBitmap(avatar), false);
    } else if (contactInfo.bitmap != null) {
      mAvatarView.setImage(contactInfo.bitmap, true);
    } else if (!TextUtils.isEmpty(contactInfo.name)) {
      mAvatarView.setNoImage(contactInfo.name.charAt(0));
    } else {
      // No useful information: don't change the state
    }
  }

  /**
   * The title is shown only once contact info is acquired, and INVISIBLE keeps its space in the
   * layout. The source line is updated in every case, including a null callInfo.
   */
  private void updateTitle(CallInfo callInfo) {
    if (callInfo == null || !callInfo.isContactInfoAcquired()) {
      mCallTitleView.setVisibility(View.INVISIBLE);
    } else {
      mCallTitleView.setVisibility(View.VISIBLE);
      mCallTitleView.setText(callInfo.getTitle(getContext()));
      announceCall(callInfo);
    }

    updateCallSource(callInfo);
  }

  private void announceCall(CallInfo callInfo) {
    String message =
        getContext()
            .getString(
                R.string.accessibility_incoming_call_message_format,
                callInfo.getTitle(getContext()));
    // Compares with the last announcement, so repeated updates with the same title stay silent and
    // a changed title is announced once.
    if (!TextUtils.equals(message, mIncomingCallAnnouncement)) {
      mCallTitleView.announceForAccessibility(message);
      mIncomingCallAnnouncement = message;
    }
  }

  protected void updateCallSource(CallInfo callInfo) {
    updateCallSourceText(callInfo);
  }

  protected void updateCallSourceText(CallInfo callInfo) {
    // Zero means no source title; it stays zero for a null callInfo or an unknown source type, and
    // the source view is then hidden with GONE.
    int sourceTypeResource = 0;
    if (callInfo != null) {
      // Source type 1 is the phone, 2 is the watch.
      switch (callInfo.getSourceType()) {
        case 2:
          sourceTypeResource = getWatchSourceTitleResourceId();
          break;

        case 1:
          sourceTypeResource = getPhoneSourceTitleResourceId();
          break;

        default:
          sourceTypeResource = 0;
      }
    }

    if (sourceTypeResource == 0) {
      mSourceTitleView.setVisibility(View.GONE);

    } else {
      String sourceTypeText = getResources().getString(sourceTypeResource);
      setSourceTitleText(sourceTypeText);
    }
  }

  /**
   * Sets the text and the visibility together, which undoes the GONE set when no source was known.
   */
  protected void setSourceTitleText(CharSequence text) {
    mSourceTitleView.setText(text);
    mSourceTitleView.setVisibility(View.VISIBLE);
  }

  /** Return the title resource that should be displayed when the call is from a phone. */
  abstract int getPhoneSourceTitleResourceId();

  /** Return the title resource that should be displayed when the call is from a watch. */
  abstract int getWatchSourceTitleResourceId();
}
