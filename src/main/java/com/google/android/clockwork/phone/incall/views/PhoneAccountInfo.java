/*
 * Pairs a telecom PhoneAccount with a phone number and classifies the account once, in the
 * constructor, as phone, watch or other. The type then decides the icon and title shown in the
 * account chooser and the sort order, in which phone and watch accounts come before all others.
 */
package com.google.android.clockwork.phone.incall.views;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.telecom.PhoneAccount;
import android.text.TextUtils;

import com.google.android.apps.wearable.phone.R;

/** Wrapper class for PhoneAccount and phone number string. */
public class PhoneAccountInfo implements Comparable<PhoneAccountInfo> {
  private static final String PHONE_APP_PACKAGE_NAME = "com.google.android.apps.wearable.bluetooth";

  /** Account type: 1 for the phone, 2 for the watch, 3 for any other account. */
  public final int type;
  /** The normal PhoneAccount for the phone account. */
  public final PhoneAccount account;
  /** The phone number associated with this account. */
  public final String number;

  private final Context mContext;

  public PhoneAccountInfo(Context context, PhoneAccount account, String number) {
    this.account = account;
    // Checked in order: an account from the fixed package is type 1 even if it also has the SIM
    // subscription capability, other SIM accounts are type 2, and everything else is type 3.
    if (TextUtils.equals(
        account.getAccountHandle().getComponentName().getPackageName(),
        PHONE_APP_PACKAGE_NAME)) {
      this.type = 1;
    } else if ((account.getCapabilities() & PhoneAccount.CAPABILITY_SIM_SUBSCRIPTION) != 0) {
      this.type = 2;
    } else {
      this.type = 3;
    }
    this.number = number;
    this.mContext = context;
  }

  public Drawable getIcon() {
    switch (type) {
      case 1:
        return mContext.getDrawable(R.drawable.ic_call_from_phone);
      case 2:
        return mContext.getDrawable(R.drawable.ic_call_from_watch);
      default:
        // Other accounts use their own icon, loaded in this context, or null when they have none.
        return account.getIcon() == null ? null : account.getIcon().loadDrawable(mContext);
    }
  }

  /** Get the title for this account. */
  public CharSequence getTitle() {
    int resId = getTitleResId();
    // A zero from getTitleResId means there is no fixed title, so the account's own label is used.
    return (resId != 0) ? mContext.getString(resId) : account.getLabel();
  }

  public boolean isEnabled() {
    return account.isEnabled();
  }

  public boolean isSystem() {
    return type != 3;
  }

  private int getTitleResId() {
    switch (type) {
      case 1:
        return R.string.disambig_prompt_option_phone;
      case 2:
        return R.string.disambig_prompt_option_watch;
      default:
        return 0;
    }
  }

  @Override
  public int compareTo(PhoneAccountInfo other) {
    // Compare system ones to land first.
    if (isSystem() && !other.isSystem()) {
      return -1;
    } else if (!isSystem() && other.isSystem()) {
      return 1;
    } else {
      // Ties within a group are ordered by String.compareTo on the titles, which is
      // case-sensitive, so uppercase titles sort before lowercase ones.
      return getTitle().toString().compareTo(other.getTitle().toString());
    }
  }
}
