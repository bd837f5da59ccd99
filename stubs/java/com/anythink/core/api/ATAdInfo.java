// Stand-in for the AnyThink ad SDK's ad info: not the real library (not served here). Never made,
// because no ad is ever shown here.
package com.anythink.core.api;

public class ATAdInfo {
}
