package com.sysafen.enhance.sdks.implementation;

/**
 * Base of the rewarded ad format; the wrappers only read its manifest flags, through the
 * getBooleanMetadata that it inherits.
 */
public abstract class RewardedAdSdk extends CommonSdk {
}
