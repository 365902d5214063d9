/*
 * Starts the Vungle library when an app id is present and the interstitial or rewarded format is
 * enabled in metadata. It then passes init results and auto-cache events on to the registered
 * format listeners. Consent reaches Vungle in two ways: right after init succeeds, and on each
 * later consent change once isSdkInitialized() is true. The first constructed instance serves as
 * the singleton through which adapters register listeners.
 */
package com.sysafen.thirdparty.common;

import android.app.Activity;

import co.enhance.core.DataConsent;

import com.sysafen.enhance.Enhance;
import com.sysafen.enhance.sdks.implementation.CommonSdk;
import com.sysafen.enhance.sdks.implementation.InterstitialAdSdk;
import com.vungle.warren.InitCallback;
import com.vungle.warren.Vungle;
import com.vungle.warren.error.VungleException;

import java.util.ArrayList;
import java.util.List;

/**
 * Wraps the Vungle SDK; interstitial and rewarded adapters register listeners to receive init
 * success, init error and auto-cached placement events.
 */
public class CommonVungle extends CommonSdk {
	//region Properties
	public static final String SDK_ID = "vungle";
	public static final String SDK_NAME = "Vungle";
	/**
	 * This fixed string is what getSdkVersion returns; the version is not queried from the
	 * library.
	 */
	public static final String SDK_VERSION = "6.10.2";


	/**
	 * Set once Vungle.init returns without throwing, which is before the callback reports success
	 * or error.
	 */
	private boolean m_configured;

	private boolean isInterstitialEnabled;
	private boolean isRewardedEnabled;

	/**
	 * Holds the trimmed, non-blank placement ids of the enabled formats, rebuilt on each
	 * initialization, with at most two entries.
	 */
	private List<String> placementList;

	private AdListener interstitialsListener;
	private AdListener rewardedAdsListener;

	private static CommonVungle m_instance;
	//#endregion

	//region Interfaces
	public static abstract class AdListener {
		public void onSdkInitSuccess() {}
		public void onSdkInitError(Throwable cause) {}

		public void onAutoCacheAdAvailable(String placementId) {}
	}
	//#endregion

	//region Constructor
	public CommonVungle() {
		// Only the first constructor call claims the singleton slot.
		if (m_instance == null)
			m_instance = this;
    }
	//#endregion

	//region Lifecycle Implementation
	@Override
	protected void initializeSdkImpl() {
		super.initializeSdkImpl();

		String applicationId = Enhance.getStringMetadata("enhance.vungle.app_id");
		isInterstitialEnabled = InterstitialAdSdk.getBooleanMetadata("enhance.vungle.interstitial.enabled");
		isRewardedEnabled = InterstitialAdSdk.getBooleanMetadata("enhance.vungle.rewarded.enabled");

		placementList = new ArrayList<>();

		// A placement is added only when its format is enabled and its id is non-blank; for
		// example, interstitial enabled with an id of "  " adds nothing.
		if (isInterstitialEnabled) {
			String interstitialPlacementId = this.getPlacementFromManifestVar("enhance.vungle.interstitial.placement_id");
			if (interstitialPlacementId != null)
				placementList.add(interstitialPlacementId);
		}

		if (isRewardedEnabled) {
			String rewardedPlacementId = this.getPlacementFromManifestVar("enhance.vungle.rewarded.placement_id");
			if (rewardedPlacementId != null)
				placementList.add(rewardedPlacementId);
		}

		// Init needs an app id and an enabled format but no placement ids, so it proceeds even
		// when placementList is empty.
		if ((isInterstitialEnabled || isRewardedEnabled) && applicationId != null) {
			try {
				logDebug("initialize SDK");
				Vungle.init(applicationId, Enhance.getApplicationInstance(), new InitCallback() {
					@Override
					public void onSuccess() {
						logDebug("[Vungle.init] onSuccess");

						// The current consent is pushed as soon as init succeeds, because
						// onDataConsentStatusChange forwards to Vungle only once
						// isSdkInitialized() is true.
						Vungle.updateConsentStatus(isDataConsentOptedIn() ? Vungle.Consent.OPTED_IN : Vungle.Consent.OPTED_OUT, "1.0.0");
						Vungle.updateCCPAStatus(isDataConsentOptedIn() ? Vungle.Consent.OPTED_IN : Vungle.Consent.OPTED_OUT);

						if (interstitialsListener != null)
							interstitialsListener.onSdkInitSuccess();

						if (rewardedAdsListener != null)
							rewardedAdsListener.onSdkInitSuccess();
					}

					@Override
					public void onError(VungleException throwable) {
						// Each non-null listener receives the VungleException, while m_configured
						// stays true from the earlier init call.
						logError("[Vungle.init] onError", throwable);

						if (interstitialsListener != null)
							interstitialsListener.onSdkInitError(throwable);

						if (rewardedAdsListener != null)
							rewardedAdsListener.onSdkInitError(throwable);
					}

					@Override
					public void onAutoCacheAdAvailable(String placementId) {
						// Both listeners receive every auto-cached placement id, including ids
						// belonging to the other format.
						logDebug("[Vungle.init] onAutoCacheAdAvailable -> placement: " + placementId);

						if (interstitialsListener != null)
							interstitialsListener.onAutoCacheAdAvailable(placementId);

						if (rewardedAdsListener != null)
							rewardedAdsListener.onAutoCacheAdAvailable(placementId);
					}
				});

				m_configured = true;
			}
			catch (Exception e) {
				// Reached only if init throws, which leaves m_configured false because its
				// assignment is skipped.
				logError("exception initializing Vungle: " + e.toString(), e);
			}
			catch (Error e) {
				logError("error initializing Vungle: " + e.toString(), e);
			}
		}
		else {
			logDebug("not configured");
		}
	}

	/**
	 * Returns null for missing or blank metadata; for example, " abc " becomes "abc" and "   "
	 * becomes null.
	 */
	private String getPlacementFromManifestVar(String manifestVar) {
		String ret = Enhance.getStringMetadata(manifestVar);
		if (ret == null)
			return null;
		ret = ret.trim();
		return ret.equals("") ? null : ret;
	}

	@Override
	protected void onDataConsentStatusChange(DataConsent.Status oldStatus, DataConsent.Status newStatus) {
		// Runs only after isSdkInitialized(); any status other than OPTED_IN is sent to both the
		// GDPR and CCPA calls as OPTED_OUT.
		if(isSdkInitialized()){
			if (newStatus == DataConsent.Status.OPTED_IN) {
				Vungle.updateConsentStatus(Vungle.Consent.OPTED_IN, "1.0.0");
				Vungle.updateCCPAStatus(Vungle.Consent.OPTED_IN);
			} else {
				Vungle.updateConsentStatus(Vungle.Consent.OPTED_OUT, "1.0.0");
				Vungle.updateCCPAStatus(Vungle.Consent.OPTED_OUT);
			}
		}
	}

	@Override
	public DataConsent.Type getRecommendedDataConsentType() {
		return DataConsent.Type.API;
	}

	@Override
	public boolean isConfigured() {
		return m_configured;
	}

	public void setInterstitialsListener(final AdListener listener) {
		interstitialsListener = listener;
	}

	public void setRewardedAdsListener(final AdListener listener) {
		rewardedAdsListener = listener;
	}
	//#endregion

	//region Android Implementation
	@Override
	public void activityOnPause(Activity activity) {
		// When configured, pause is only logged and no Vungle call is made.
		if (m_configured) {
			try {
				logDebug("onPause");
			} catch (Exception e) {
				logError("exception in VunglePub.onPause: " + e.toString(), e);
			}
			catch (Error e) {
				logError("error in VunglePub.onPause: " + e.toString(), e);
			}
		}
	}

	@Override
	public void activityOnResume(Activity activity) {
		// When configured, resume is only logged, the same as pause.
		if (m_configured) {
			try {
				logDebug("onResume");
			} catch (Exception e) {
				logError("exception in VunglePub.onResume: " + e.toString(), e);
			}
			catch (Error e) {
				logError("error in VunglePub.onResume: " + e.toString(), e);
			}
		}
	}
	//#endregion

	//region Getters
	@Override
	public String getSdkVersion() {
		return SDK_VERSION;
	}

	/**
	 * Returns null until an instance has been constructed.
	 */
	public static CommonVungle getInstance() { return m_instance; }

	public boolean requiresDataConsent() { return true; }

	public boolean autoConfirmDataConsentOptIn() { return true; }

	public String getSdkId() {
		return SDK_ID;
	}
	public String getSdkName() {
		return SDK_NAME;
	}
	//#endregion
}
