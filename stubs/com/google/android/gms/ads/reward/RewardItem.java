// Stand-in for the AdMob SDK (an ad service): what a rewarded video gives.
package com.google.android.gms.ads.reward;

public interface RewardItem {
}
