package io.ixvalor.androidads.headerbidder;

import com.google.android.gms.ads.admanager.AdManagerAdRequest;

import io.ixvalor.androidads.adslots.AdSizeConfig;
import io.ixvalor.androidads.adslots.AdSlotManager;
import io.ixvalor.androidads.adslots.AdSlotManagerConfig;
import io.ixvalor.androidads.consent.ConsentManager;
import io.ixvalor.androidads.consent.Purpose;
import io.ixvalor.androidads.consent.PurposeListener;

import java.util.ArrayList;
import java.util.List;

import timber.log.Timber;

/**
 * Base of the header bidders. A bidder requests only while it is active and ConsentManager has
 * allowed its required purposes (and vendor). It hears ConsentManager through a PurposeListener
 * of its own, and its answers let AdSlotManager load the slots waiting for header bidders.
 */
public abstract class HeaderBidderWithConsent {

    private volatile boolean active = false;
    private volatile boolean answerReceived = false;
    private volatile boolean running = false;
    private volatile boolean consentGiven = false;
    private boolean registered = false;

    private final PurposeListener purposeListener = new PurposeListener() {
        @Override
        public Integer getRequiredVendor() {
            return HeaderBidderWithConsent.this.getRequiredVendor();
        }

        @Override
        public List<Purpose> getRequiredPurposes() {
            return HeaderBidderWithConsent.this.getRequiredPurposes();
        }

        @Override
        public void onPurposeReceived(boolean allowed) {
            consentGiven = allowed;
            evaluateRequest();
        }

        @Override
        public void onConsentStringReceived(String consentString) {
            HeaderBidderWithConsent.this.onConsentStringReceived(consentString);
        }
    };

    /**
     * null means no specific vendor consent is required.
     */
    public abstract Integer getRequiredVendor();

    public abstract List<Purpose> getRequiredPurposes();

    public abstract String getNameOfHeaderBidder();

    /**
     * Decides from the config whether this bidder is active.
     */
    public abstract void init(AdSlotManagerConfig config);

    public abstract void request();

    public abstract void appendToAdCall(AdManagerAdRequest.Builder builder, ArrayList<AdSizeConfig> adSizeConfigs);

    public abstract void onConsentStringReceived(String consentString);

    /**
     * Adds this bidder to ConsentManager's purpose listeners; later calls do nothing.
     */
    public void registerPurposeListener() {
        if (!registered) {
            registered = true;
            ConsentManager.INSTANCE.addPurposeListener(purposeListener);
        }
    }

    /**
     * Requests when the bidder is active, consent is given and no request is running.
     */
    public void evaluateRequest() {
        if (active && consentGiven && !running) {
            running = true;
            Timber.i("request header bidder %s", getNameOfHeaderBidder());
            request();
        }
    }

    /**
     * Called by a bidder when its request is over, answered or failed.
     */
    public void requestFinished() {
        running = false;
        AdSlotManager.INSTANCE.onHeaderBidderAnswered();
    }

    public boolean getActive() {
        return active;
    }

    public void setActive(boolean active) {
        this.active = active;
    }

    public boolean getAnswerReceived() {
        return answerReceived;
    }

    public void setAnswerReceived(boolean answerReceived) {
        this.answerReceived = answerReceived;
        if (answerReceived) {
            AdSlotManager.INSTANCE.onHeaderBidderAnswered();
        }
    }

    public boolean getRunning() {
        return running;
    }

    public void setRunning(boolean running) {
        this.running = running;
    }

    public boolean getConsentGiven() {
        return consentGiven;
    }
}
