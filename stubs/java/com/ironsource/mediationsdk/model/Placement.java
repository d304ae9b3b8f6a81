// Stand-in for ironSource's Placement (com.ironsource.mediationsdk.model): the placement a rewarded
// video was shown in; the callers read nothing from it.
package com.ironsource.mediationsdk.model;

public final class Placement {
}
