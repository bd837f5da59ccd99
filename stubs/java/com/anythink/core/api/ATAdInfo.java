// Stand-in for the AnyThink ad SDK's ad info: not the real library (not served here). The SDK never
// makes one, because no ad is ever shown here; only a test acting as the ad SDK makes one for onAdShow.
package com.anythink.core.api;

public class ATAdInfo {
}
