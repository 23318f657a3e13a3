// Stand-in for MD360Player4Android (com.asha.vrlib.strategy.projection): base of a projection (how the picture maps onto the sphere); nothing is drawn here (no MD360 renderer here).
package com.asha.vrlib.strategy.projection;

public abstract class AbsProjectionStrategy {
}
