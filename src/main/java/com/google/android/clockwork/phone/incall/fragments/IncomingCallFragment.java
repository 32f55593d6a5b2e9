/*
 * Runs the incoming-call screen. It picks accept, decline and silence buttons from the call's
 * capabilities, offers a drawer of quick text replies gated on SEND_SMS, and fills a source line
 * at the top. Button taps and chosen replies become updateCall requests on the call provider for
 * this call id. A screen wake lock is created in onCreate, held while resumed and released on
 * pause. On local-edition devices the source line shows a carrier name and origin icon; elsewhere
 * it shows only the base-class source text. Accepting a legacy call also starts a confirmation
 * animation.
 */
package com.google.android.clockwork.phone.incall.fragments;

import android.Manifest;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.os.Bundle;
import android.os.PowerManager;
import android.support.percent.PercentFrameLayout;
import android.support.percent.PercentLayoutHelper;
import android.support.percent.PercentRelativeLayout;
import android.support.wearable.activity.ConfirmationActivity;
import android.support.wearable.view.WearableListView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.android.apps.wearable.phone.R;
import com.google.android.clockwork.phone.incall.CallProvider;
import com.google.android.clockwork.phone.incall.views.PhoneControlsView;
import com.google.android.clockwork.settings.utils.FeatureManager;
import com.google.android.wearable.libs.contactpicker.view.CircledAvatarView;
import com.google.i18n.phonenumbers.NumberParseException;
import com.google.i18n.phonenumbers.PhoneNumberToCarrierMapper;
import com.google.i18n.phonenumbers.PhoneNumberUtil;
import com.google.i18n.phonenumbers.Phonenumber;

import java.util.Locale;

/**
 * Show a UI that is solely for an incoming call.
 */
public class IncomingCallFragment extends SmallAvatarCallFragment
        implements QuickReplyAdapter.QuickReplyListener, View.OnClickListener {

    /**
     * Requested with request code 242, which onRequestPermissionsResult matches to read the
     * answer.
     */
    private final static String[] REQUIRED_SMS_PERMISSIONS = {Manifest.permission.SEND_SMS};

    private final static String TAG = "IncomingCallFragment";

    private QuickReplyAdapter mReplyAdapter;
    private WearableListView mReplyList;
    private PercentFrameLayout mPermissionsContent;
    private View mRequestPermissionLayout;
    private CircledAvatarView mAvatarView;
    private TextView mCallTitleView;
    private TextView mSourceTitleView;
    private PhoneControlsView mControlView;
    private View mAcceptView;
    private View mRejectView;
    private View mSilenceView;
    /**
     * Created in onCreate, so it exists by the time onResume or onPause touches it.
     */
    private PowerManager.WakeLock mWakeLock;
    private ImageView mSourceIcon;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        PowerManager powerManager = (PowerManager) getActivity().getSystemService(
                Context.POWER_SERVICE);
        mWakeLock = powerManager.newWakeLock(PowerManager.SCREEN_BRIGHT_WAKE_LOCK
                | PowerManager.ACQUIRE_CAUSES_WAKEUP | PowerManager.ON_AFTER_RELEASE,
                "IncomingCallWakeLock");
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
        Resources res = getResources();
        mControlView = (PhoneControlsView)
                inflater.inflate(R.layout.incoming_call, null /* parent */, false /* attach */);

        mPermissionsContent = mControlView.findViewById(R.id.permissions_content);
        mRequestPermissionLayout = mControlView.findViewById(R.id.request_permission);
        mRequestPermissionLayout.setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The answer arrives in onRequestPermissionsResult, which swaps the
                        // permission prompt for the reply list once the permission is granted.
                        requestPermissions(REQUIRED_SMS_PERMISSIONS, 242);
                    }
                }
        );
        mAvatarView = mControlView.findViewById(R.id.avatar);
        mCallTitleView = mControlView.findViewById(R.id.call_title);
        mSourceTitleView = mControlView.findViewById(R.id.source_title);
        mSourceIcon = mControlView.findViewById(R.id.source_icon);
        mAcceptView = mControlView.findViewById(R.id.accept);
        mRejectView = mControlView.findViewById(R.id.reject);
        mSilenceView = mControlView.findViewById(R.id.silence);

        final CallProvider.CallInfo callInfo = getCallInfo();
        registerViews(mAvatarView, mCallTitleView, mSourceTitleView);
        // Both buttons are wanted by default, and missing call info keeps that default.
        boolean showAccept = true;
        boolean showDecline = true;

        if (callInfo != null) {
            // If both capability checks are true, the silence-only check runs second and wins,
            // hiding both accept and decline and showing only silence.
            if (callInfo.canDeclineOnly()) {
                showDecline = true;
                showAccept = false;
            }
            if (callInfo.canSilenceOnly()) {
                showDecline = false;
                showAccept = false;
                mSilenceView.setVisibility(View.VISIBLE);
                mSilenceView.setOnClickListener(this);
            }
        }

        // Accept and silence are only ever made visible here and never hidden, while decline is
        // hidden when not wanted. Their starting visibility otherwise comes from the layout.
        if (showAccept) {
            mAcceptView.setVisibility(View.VISIBLE);
            mAcceptView.setOnClickListener(this);
        }
        if (showDecline) {
            mRejectView.setOnClickListener(this);
        } else {
            mRejectView.setVisibility(View.GONE);
        }

        // With one or no call buttons left, the container becomes a square sized from the
        // two-button fraction. For example, silence-only leaves showAccept and showDecline both
        // false, so this branch runs.
        if (!showAccept || !showDecline) {
            PercentRelativeLayout buttonLayout = mControlView.findViewById(
                    R.id.holding_call_container);
            PercentRelativeLayout.LayoutParams buttonParams =
                    (PercentRelativeLayout.LayoutParams) buttonLayout.getLayoutParams();
            PercentLayoutHelper.PercentLayoutInfo percentInfo = buttonParams.getPercentLayoutInfo();
            percentInfo.widthPercent = res.getFraction(R.dimen.two_action_button_size, 1, 1);
            percentInfo.aspectRatio = 1.0f;
            buttonLayout.setLayoutParams(buttonParams);
        }

        mReplyAdapter = new QuickReplyAdapter();
        mReplyAdapter.setListener(this);
        // The reply texts come from a string array resource, and each tap reports the chosen text
        // back through onReplyChosen.
        mReplyAdapter.setReplies(res.getStringArray(R.array.incoming_call_text_quick_replies));
        mReplyList = mControlView.findViewById(R.id.reply_picker);
        mReplyList.setAdapter(mReplyAdapter);
        mReplyList.setEnableGestureNavigation(false);

        if (callInfo != null) {
            mControlView.enableDrawer(callInfo.isQuickReplyAvailable(mControlView.getContext()));
        }
        // Each time the view is built, the current SEND_SMS grant decides whether the reply list
        // or the permission prompt is shown.
        updateVisibilityForPermissions(
                getActivity().checkSelfPermission(Manifest.permission.SEND_SMS) ==
                        PackageManager.PERMISSION_GRANTED);
        return mControlView;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Because the lock counts references, the isHeld check stops repeated resumes from
        // stacking acquisitions that a single release in onPause would not undo.
        if (!mWakeLock.isHeld()) {
            mWakeLock.acquire();
        }
    }

    @Override
    public void onPause() {
        if (mWakeLock.isHeld()) {
            mWakeLock.release();
        }
        super.onPause();
    }

    @Override
    public void onReplyChosen(String message) {
        // The reply text goes with update code 2, the same code the decline button sends without
        // text. The drawer is then toggled.
        getCallProvider().updateCall(getCallId(), 2, message);
        mControlView.toggleDrawer(PhoneControlsView.STATE_COLLAPSED);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions,
            int[] grantResults) {
        switch (requestCode) {
            case 242:
                // Only a grant of SEND_SMS in the first entry shows the reply list. Any other
                // result keeps the prompt, including the empty arrays from a cancelled request.
                if (grantResults.length > 0
                        && permissions[0].equals(Manifest.permission.SEND_SMS)
                        && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    updateVisibilityForPermissions(true);
                } else {
                    updateVisibilityForPermissions(false);
                }
                break;
        }
    }

    /**
     * Updates the call source, displayed at the top of the screen, for Local Edition devices.
     * Call source is the name of the carrier when one can be found for the number.
     */
    private void updateCallSourceLocalEdition(CallProvider.CallInfo callInfo) {
        mSourceIcon.setVisibility(View.VISIBLE);
        // Source type 1 shows the smartphone drawable and 2 the watch drawable. Any other type
        // clears the image but leaves the icon view visible.
        switch (callInfo.getSourceType()) {
            case 1:
                mSourceIcon.setImageResource(R.drawable.ic_smartphone);
                break;
            case 2:
                mSourceIcon.setImageResource(R.drawable.ic_watch);
                break;
            default:
                mSourceIcon.setImageDrawable(null);
                break;
        }

        PhoneNumberUtil phoneUtil = PhoneNumberUtil.getInstance();
        try {
            // Numbers without a country prefix are read with "CN" as the default region. If the
            // number cannot be parsed, the code falls back to the plain source text.
            Phonenumber.PhoneNumber phonenumber = phoneUtil.parse(callInfo.getNumber(), "CN");
            PhoneNumberToCarrierMapper mapper = PhoneNumberToCarrierMapper.getInstance();
            // The carrier name is looked up in the device locale. A null or empty result, for
            // example for a number with no known carrier, also falls back to updateCallSourceText.
            String carrierName = mapper.getNameForNumber(phonenumber, Locale.getDefault());
            if (carrierName != null && !carrierName.isEmpty()) {
                setSourceTitleText(carrierName);
            } else {
                updateCallSourceText(callInfo);
            }
        } catch (NumberParseException e) {
            Log.e(TAG, "Couldn't get carrier name from phone number.");
            updateCallSourceText(callInfo);
        }
    }

    /**
     * Updates the call source, displayed at the top of the screen, for any device that is not
     * Local Edition. Call source is always based on where the call is originating
     * (watch / phone).
     */
    private void updateCallSourceRestOfWorld(CallProvider.CallInfo callInfo) {
        // Hiding the icon here keeps the line text-only, even if an earlier local-edition update
        // had made the icon visible.
        mSourceIcon.setVisibility(View.GONE);
        updateCallSourceText(callInfo);
    }

    @Override
    protected void updateCallSource(CallProvider.CallInfo callInfo) {
        // A device-level feature flag picks the branch on every source update; nothing in the call
        // info affects the choice.
        if (FeatureManager.INSTANCE.get(getContext()).isLocalEditionDevice()) {
            updateCallSourceLocalEdition(callInfo);
        } else {
            updateCallSourceRestOfWorld(callInfo);
        }
    }

    /**
     * Supplies the string resource ids the superclass asks for, for calls from the phone and from
     * the watch.
     */
    @Override
    int getPhoneSourceTitleResourceId() {
        return R.string.call_person_source_phone;
    }

    @Override
    int getWatchSourceTitleResourceId() {
        return R.string.call_person_source_watch;
    }

    private void updateVisibilityForPermissions(boolean hasPermissions) {
        // The prompt and the reply list are mutually exclusive, so exactly one of them is visible
        // at a time.
        mPermissionsContent.setVisibility(hasPermissions ? View.GONE : View.VISIBLE);
        mReplyList.setVisibility(hasPermissions ? View.VISIBLE : View.GONE);
    }

    @Override
    public void onClick(View v) {
        // Views are compared by identity, so only the three buttons found in onCreateView are
        // handled and any other view is ignored.
        if (v == mAcceptView) {
            getCallProvider().updateCall(getCallId(), 1);
            // The accept request is already sent before the legacy check decides whether to show
            // the animation.
            if (isLegacy()) {
                showOpenOnPhoneAnimation();
            }
        } else if (v == mRejectView) {
            getCallProvider().updateCall(getCallId(), 2);
        } else if (v == mSilenceView) {
            getCallProvider().updateCall(getCallId(), 5);
        }
    }

    /**
     * Determine whether we are in legacy mode by checking whether the component name is
     * "com.google.android.wearable.app". A call without a component name is treated as legacy; a
     * call that is gone is not.
     */
    private boolean isLegacy() {
        CallProvider.CallInfo callInfo = getCallInfo();
        if (callInfo == null) {
            return false;
        }
        ComponentName componentName = callInfo.getComponentName();
        if(componentName != null) {
            return "com.google.android.wearable.app".equals(componentName.getPackageName());
        }
        return true;
    }

    private void showOpenOnPhoneAnimation() {
        Intent intent = new Intent(getContext(), ConfirmationActivity.class);
        intent.putExtra(ConfirmationActivity.EXTRA_ANIMATION_TYPE,
                ConfirmationActivity.OPEN_ON_PHONE_ANIMATION);
        intent.putExtra(ConfirmationActivity.EXTRA_MESSAGE, getString(R.string.legacy_incoming_message));
        startActivity(intent);
    }
}
